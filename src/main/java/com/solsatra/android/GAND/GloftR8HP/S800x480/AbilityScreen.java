package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.lang.reflect.Array;
import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
	// ---- fields ----
	public static GameState gameState;
	public static byte[] cachedData;
	/**
	 * This is the day value that cachedJson was taken for; showCachedRecord compares it with day.
	 */
	public static int cachedKey;
	private static JSONObject cachedJson;
	public static ObfuscatedInt[][] counterTable;
	public static int[] slotIds;
	public static String bannerText;
	public static String titleText;
	public static String hintText;
	public static short recordSize;
	public static short headerSize;
	private static int sampleIndex;
	public static int[][] hitTable;
	public static int[][] resourceSizes;
	private static String[] firstNames;
	private static String[] secondNames;
	private static int[] firstNameGroup;
	private static int firstNameCount;
	private static int secondNameCount;
	private static int level;
	private static int day;
	private static int lastLossSlot;
	public static int[] slotOrder;
	private static int filterMode;
	private static int scrollPos;
	private static int lastScrollPos;
	private static int idleTimer;
	public static int seedValue;
	public static int[][] slotAssignments;
	public static int[][] slotRoutes;
	public static int[][] slotRoutesB;
	static int[][] levelTable2;
	static int[][] boardRows;
	static int[][] boardMid;
	static int[][] boardSmall;
	static int[][] boardLarge;
	static int[][] boardExtra;
	private static int cursorX;
	private static int cursorY;
	private static int[] validMoves;
	private static int pendingX;
	private static int[] pendingIds;
	private static int selectCount;
	private static int selectIndex;
	private static int selectMode;
	private static int selectRange;
	private static int lastTick;
	private static int frameCounter;
	private static int phaseIndex;
	static int phaseA;
	static int phaseB;
	private static short[] shuffleOrder;
	private static String pendingText;
	public static PlayerCard npcDialog;
	public static PlayerCard secondDialog;
	private static int[][] moveTable;
	private static byte dirA;
	private static byte dirB;
	private static byte dirC;
	private static byte dirD;
	private static byte dirE;
	private static int lastDragPos;
	private static int dragStartValue;
	private static int dragEndValue;
	private static int minOffset;
	private static int wasMoved;
	private static boolean dragActive;
	private static int dragThreshold;
	private static int scrollMin;
	private static int scrollMax;
	public static int[][] pitchTable;
	public static int[][] pitchTableB;
	public static int baseSlot;
	static boolean inSaleMode;
	private static int selectedMode;
	public static ObfuscatedInt[][] rankCounts;
	private static int[] tierIndices;
	public static int[][] tierTable;
	private static int tierCount;
	private static MenuPanel menuPanel;
	private static int page;
	public static byte[] packedRecords;
	public static int[] potentials;
	private static int[] valuations;
	private static int[] ageGroups;
	private static int[] strengths;
	private static int[] heights;
	private static int[] wages;
	private static int[] contracts;
	private static int[] playerSlots;
	private static int[] activeKeys;
	public static ObfuscatedInt[][] statBars;
	public static ObfuscatedInt[][] statBarsB;
	public static ObfuscatedInt[][] statBarsC;
	public static ObfuscatedInt[][] playerSlotGrid;
	public static int[][] slotFlagGrid;
	public static int[][] slotFlagGridB;
	private static JSONObject[] cachedObjects = new JSONObject[19];
	public static byte[] buffer = new byte[4138];
	public static byte[] cacheBuffer = null;
	private static byte[] benchData = null;
	public static int[][] tableJ = null;
	private static byte[][] byteTable;
	private static byte[] scratchBytes;
	static int scratchIndex;
	private static ObfuscatedInt scratchCounter;
	public static boolean flagReady;
	public static int[][] weightTableB;
	public static int[][] weightTableA;
	public static int[][] rowTable;
	public static int[][] probTable;
	public static int[][] outcomeTable;
	public static int[][] levelTable;
	public static int[][] effectTable;
	public static int[][] effectValues;
	public static int[][] tableF;
	public static int[][] priceTable;
	public static int[][] tableH;
	public static int[][] weightTable;
	public static int[][] shareTable;
	public static int experienceCount;
	public static int baseOffsetA;
	public static int baseOffsetB;
	public static int addExp;
	public static int bonusPercent;
	private static int offsetScaleY;
	private static int offsetScaleX;
	private static int[] polyX;
	private static int[] polyY;
	private static int[] statLevels;
	private static int[] statValues;
	private static int[] shownValues;
	private static int[] activeIds;
	private static int activeCount;
	private static boolean needsRebuild;
	private static int[] resultBuffer;
	private static JSONObject[] entryObjects;
	public static JSONObject[] entries2;
	private static String playerIdKey;
	public static String nameKey;
	private static String playerTeamNameKey;
	private static String playerTeamIdKey;
	public static String playerTeamIdDivisionKey;
	private static String goalPlayerKey;
	private static ObfuscatedInt difficultyLevel;
	private static ObfuscatedInt difficultyCounter;
	public static int pendingCount;
	private static int extraScore1;
	private static int bigLossStreak;
	private static int extraScore3;
	private static int extraScore4;
	public static int extraScore5;
	public static int extraScore6;
	public static int extraScore2;
	public static int extraCounter;
	private static byte[] recentResults;
	public static ObfuscatedInt progressSlot1;
	public static ObfuscatedInt progressSlot2;
	public static ObfuscatedInt progressSlot3;
	private static boolean seasonCompleted;
	private static boolean[] flagPair;
	private static int[] lastTimes;
	public static int[] counters;
	static byte[] extraRecordBuffer;
	private static byte[][] pairScores;
	private static byte[][] matchPairs;
	private static byte[][] distanceTable;
	private static int[][] cellValues;
	public static int gridCols;
	public static int gridRows;
	public static int[][][] cellTable3D;
	private static int cursorPos;
	private static byte[] tmpBytesA;
	private static byte[] tmpBytesB;
	private static int[] tmpIndices;
	private static int moveCount;
	private static int maxMoves;
	private static int[] rollBuffer;
	private static int[] rollBufferB;
	private static ObfuscatedInt pivotA;
	private static ObfuscatedInt pivotB;
	private static ObfuscatedInt pivotC;
	private static boolean isPaused;
	private static boolean isReady;
	public static final int gravity;
	private static int maxCount;
	private static int limit;
	private static int hoverIndex;
	public static int[] dialogOptions;
	public static int[][] countTable;
	private static int lastPick;
	public static AgencyCard[] agencyCards;
	public static int[][] agencyMatrix;
	public static boolean isLoaded;
	private static boolean isSaving;
	private static boolean[] dirtyFlags;
	private static byte[] savePayload;
	public static boolean showPanel;
	public static boolean showMenu;
	private static int lastFocus;
	public static boolean enableInput;
	public static boolean enableDrag;
	private static ObfuscatedInt[][] cellCounters;
	static int[] rankOrder;
	private static String[] pageNames;
	private static String[] playerNames;
	private static byte[][] rawCodes;
	public static boolean unlockedBonus;
	private static int[][] rankTable;
	private static int[][] historyRecords;
	private static int scrollOffset;
	static int[][] eventTable;
	private static int screenId;
	private static int slotId;
	public static int currentAbility;
	private static byte[] abilityData;
	private static int selectedAbility;
	private static int[] effectSlots;
	private static int drawMode;
	private static int slotBase;
	private static int highlightAlpha;
	private static int rowSpacing;
	private static int maxScroll;
	static int[] slotCounts;
	private static int[] orderedIds;
	public static int itemCount4;
	public static int timeScale;
	public static int speedFactor;
	public static int maxRoll;
	public static int bonusMin;
	public static int bonusMax;
	private static byte[] cellBuffer;
	private static int currentTab;
	private static int sortReversed;
	private static boolean wasActive;

	static {
		int[] byteTableDims = {4, 60};
		byteTable = (byte[][]) Array.newInstance(byte.class, byteTableDims);
		scratchBytes = new byte[30];
		scratchIndex = 0;
		scratchCounter = new ObfuscatedInt();
		flagReady = false;
		weightTableB = null;
		weightTableA = null;
		rowTable = null;
		probTable = null;
		outcomeTable = null;
		levelTable = null;
		effectTable = null;
		effectValues = null;
		tableF = null;
		priceTable = null;
		tableH = null;
		weightTable = null;
		shareTable = null;
		experienceCount = 5;
		baseOffsetA = 17;
		baseOffsetB = 38;
		addExp = 1000;
		bonusPercent = 20;
		offsetScaleY = 128;
		offsetScaleX = 222;
		polyX = new int[6];
		polyY = new int[6];
		statLevels = new int[6];
		statValues = new int[6];
		shownValues = new int[6];
		activeIds = new int[30];
		activeCount = 0;
		needsRebuild = false;
		resultBuffer = new int[3];
		entryObjects = null;
		entries2 = null;
		playerIdKey = "playerId";
		nameKey = "playerName";
		playerTeamNameKey = "playerTeamName";
		playerTeamIdKey = "playerTeamId";
		playerTeamIdDivisionKey = "playerTeamIdDivision";
		goalPlayerKey = "goalPlayer";
		difficultyLevel = new ObfuscatedInt(0);
		difficultyCounter = new ObfuscatedInt(0);
		pendingCount = 0;
		extraScore1 = 0;
		bigLossStreak = 0;
		extraScore3 = 0;
		extraScore4 = -1;
		extraScore5 = 0;
		extraScore6 = 0;
		extraScore2 = 0;
		extraCounter = 0;
		recentResults = new byte[5];
		progressSlot1 = new ObfuscatedInt(0);
		progressSlot2 = new ObfuscatedInt(0);
		progressSlot3 = new ObfuscatedInt(0);
		seasonCompleted = true;
		flagPair = new boolean[2];
		lastTimes = new int[2];
		counters = new int[2];
		extraRecordBuffer = new byte[30];
		int[] pairScoresDims = {20, 40};
		pairScores = (byte[][]) Array.newInstance(byte.class, pairScoresDims);
		matchPairs = null;
		int[] distanceTableDims = {20, 20};
		distanceTable = (byte[][]) Array.newInstance(byte.class, distanceTableDims);
		int[] cellValuesDims = {20, 4};
		cellValues = (int[][]) Array.newInstance(int.class, cellValuesDims);
		gridCols = 8;
		gridRows = 10;
		int[] cellTableDims = {19, 3, 1};
		cellTable3D = (int[][][]) Array.newInstance(int.class, cellTableDims);
		cursorPos = 0;
		tmpBytesA = new byte[8];
		tmpBytesB = new byte[8];
		tmpIndices = new int[3];
		moveCount = 0;
		maxMoves = 50;
		rollBuffer = new int[5];
		rollBufferB = new int[8];
		pivotA = new ObfuscatedInt();
		pivotB = new ObfuscatedInt();
		pivotC = new ObfuscatedInt();
		isPaused = false;
		isReady = false;
		// This is read once when the class initializes, so later changes to ScreenMetrics.gravity
		// are not seen here.
		gravity = ScreenMetrics.gravity;
		maxCount = 300;
		limit = 20;
		hoverIndex = 0;
		dialogOptions = new int[2];
		countTable = null;
		lastPick = -1;
		agencyCards = null;
		agencyMatrix = null;
		isLoaded = false;
		isSaving = false;
		dirtyFlags = new boolean[4];
		savePayload = null;
		showPanel = true;
		showMenu = true;
		lastFocus = -1;
		enableInput = true;
		enableDrag = true;
		int[] cellCountersDims = {20, 5};
		cellCounters = (ObfuscatedInt[][]) Array.newInstance(ObfuscatedInt.class, cellCountersDims);
		rankOrder = new int[20];
		pageNames = new String[19];
		playerNames = new String[19];
		int[] rawCodesDims = {19, 5};
		rawCodes = (byte[][]) Array.newInstance(byte.class, rawCodesDims);
		unlockedBonus = false;
		int[] rankTableDims = {38, 3};
		rankTable = (int[][]) Array.newInstance(int.class, rankTableDims);
		int[] historyDims = {5, 3};
		historyRecords = (int[][]) Array.newInstance(int.class, historyDims);
		scrollOffset = 0;
		int[] eventTableDims = {30, 4};
		eventTable = (int[][]) Array.newInstance(int.class, eventTableDims);
		screenId = 112;
		slotId = 25;
		currentAbility = -1;
		// This holds one record of 105 bytes, the same length readRecordField copies.
		abilityData = new byte[105];
		selectedAbility = -1;
		effectSlots = new int[24];
		drawMode = 0;
		slotBase = 0;
		highlightAlpha = 255;
		rowSpacing = 5;
		maxScroll = 0;
		slotCounts = new int[10];
		orderedIds = new int[30];
		itemCount4 = 0;
		timeScale = 1;
		speedFactor = 1;
		maxRoll = 0;
		bonusMin = 150;
		bonusMax = 180;
		cellBuffer = new byte[171];
		currentTab = 6;
		sortReversed = 0;
		wasActive = false;
	}

	// ---- methods ----
	public static int getTimeLeft(byte[] record) {
		// This is the time left until the value in field 97, never below 0.
		int remaining = Platform.readField(record, 97) - BoardScreens.getTotalTime();
		if (remaining < 0) {
			remaining = 0;
		}
		return remaining;
	}
	private static String formatTime(byte[] record) {
		// This uses the same clamp as getTimeLeft, but on field 101.
		int seconds = Platform.readField(record, 101) - BoardScreens.getTotalTime();
		if (seconds < 0) {
			seconds = 0;
		}
		// For example, 3725 seconds gives 1, 2 and 5, shown as 01:02:05. Hours are not capped, so
		// 100 hours prints three digits.
		int hours = seconds / 60 / 60;
		int minutes = (seconds - hours * 60 * 60) / 60;
		int secs = seconds - hours * 60 * 60 - minutes * 60;
		String hourText = new StringBuffer().append(hours < 10 ? "0" : "").append(hours).toString();
		String minuteText = new StringBuffer().append(minutes < 10 ? "0" : "").append(minutes).toString();
		String secondText = new StringBuffer().append(secs < 10 ? "0" : "").append(secs).toString();
		return new StringBuffer().append(hourText).append(":").append(minuteText).append(":").append(secondText).toString();
	}
	public static int[] computeTransfer(byte[] record) {
		int overall = calcOverall(record);
		// overall must lie in 1..99, because it indexes priceTable counted from the end and is
		// also the divisor. Byte 44 is read unsigned. The result is kept ten times too large so
		// the next line can round to the nearest unit before scaling by 10000. For example, base
		// 127 gives 13 and then 130000, while base 124 gives 120000.
		int base = priceTable[99 - overall][0] * (record[44] & 0xff) * 10 / overall;
		int rounded = (base % 10 >= 5 ? (base / 10 + 1) : (base / 10)) * 10000;
		int tier = calcTier(record);
		// calcTier must return at least 1, since the weight column is tier - 1. The floor below
		// keeps the fee at 1 or more.
		int fee = rounded * weightTable[0][tier - 1] / 100;
		if (fee <= 0) {
			fee = 1;
		}
		int tier2 = calcTier(record);
		int[] shares = shareTable[tier2];
		int roll = MathUtil.randomRange(0, 100);
		int idx = 0;
		int acc = 0;
		// This is a weighted pick over the ten share columns of the tier row. Zero shares are
		// skipped, and the first column whose running sum exceeds the roll wins. With shares 30,
		// 0, 70, a roll of 45 passes 30 and stops at column 2. If the shares never exceed the
		// roll, the pick falls back to column 0.
		while (true) {
			if (idx >= 10) {
				idx = 0;
				break;
			}
			if (shares[idx] != 0) {
				acc += shares[idx];
				if (roll < acc) {
					break;
				}
			}
			idx++;
		}
		// For example, fee 60000 with share 80 gives 6000050 / 80 = 75000. The ratio is then
		// (75000 - 60000) * 1000 / 75000 = 200 tenths, which rounds to 20 percent. A zero share in
		// row 0 would divide by zero here.
		int total = (fee * 100 + 50) / shareTable[0][idx];
		int ratio = (total - fee) * 1000 / total;
		int pct = (ratio % 10 >= 5 ? (ratio / 10 + 1) : (ratio / 10));
		// The same static array is returned on every call, so the next call overwrites this
		// result; copy the values out first. The order is percent, total, fee.
		resultBuffer[0] = pct;
		resultBuffer[1] = total;
		resultBuffer[2] = fee;
		return resultBuffer;
	}
	private static void showCachedRecord(int ignored, int slot, int target) {
		JSONObject json;
		// The cache is keyed on day alone. While day equals cachedKey, the stored JSON is reused
		// whatever slot is passed.
		if (day == cachedKey && AbilityScreen.cachedJson != null) {
			json = AbilityScreen.cachedJson;
		} else {
			// slot must be below 19, the length of cachedObjects.
			json = cachedObjects[slot];
			AbilityScreen.cachedJson = json;
			cachedKey = day;
		}
		applyTeamRecord(cachedData = encodeCredentialTeam(json), 1);
		Board.panels[1].setState(1);
		GameState.titles[1] = titleFor(slot);
		if (target >= 0) {
			GameState.selectRow(target);
		}
	}
	public static int readRecordField(int team, int slot, int field) {
		byte[] record = GameState.takeBuffer(GameState.bufferId);
		// Each team owns 3150 bytes of recordTable, which is 30 records of 105 bytes, so slot must
		// stay in 0..29.
		System.arraycopy(GameState.recordTable, team * 3150 + slot * 105, record, 0, 105);
		return calcPlayerValue(record, field);
	}
	public static int readStat(byte[] record, int index, boolean strict) {
		int value;
		if (index < 0) {
			value = -1;
		} else {
			// Bytes 0..24 and 37..39 are stored packed and go through unpack. Every other index is
			// read as a raw signed byte.
			if (index >= 0 && index <= 24 || index >= 37 && index <= 39) {
				value = GameState.unpack(record[index]);
			} else {
				value = record[index];
			}
			if (index == 0) {
				// In each derived stat the weights add up to the second argument of wrap:
				// 81+3+15+1 here, 35+35+30 for index 1, 70+15+15 for 24, 7+2+1 for 23, and
				// 70+20+8+2 for index 2. For indexes 0 and 2 the larger byte of each pair takes
				// the heavier weight, so swapping the two bytes gives the same result.
				int base = GameState.unpack(record[5]) * 81;
				int part = GameState.unpack(record[14]) * 3 + base;
				value = (GameState.wrap((GameState.unpack(record[6]) > GameState.unpack(record[39]) ? (GameState.unpack(record[6]) * 15 + GameState.unpack(record[39])) : (GameState.unpack(record[39]) * 15 + GameState.unpack(record[6]))) + part, 100));
			} else {
				int base;
				int part;
				if (index == 1) {
					int x = GameState.unpack(record[16]) * 35;
					base = (GameState.unpack(record[18]) * 35) + x;
					part = GameState.unpack(record[17]) * 30;
					value = GameState.wrap((part + base), 100);
				} else if (index == 22) {
					value = (GameState.wrap((GameState.unpack(record[9]) + GameState.unpack(record[13])), 2));
				} else if (index == 23) {
					value = (GameState.wrap((GameState.unpack(record[10]) * 7 + (GameState.unpack(record[15]) << 1) + GameState.unpack(record[12])), 10));
				} else if (index == 24) {
					int x = GameState.unpack(record[7]) * 70;
					base = (GameState.unpack(record[8]) * 15) + x;
					part = GameState.unpack(record[37]) * 15;
					value = GameState.wrap((part + base), 100);
				} else if (index == 2) {
					if (GameState.unpack(record[3]) > GameState.unpack(record[4])) {
						base = GameState.unpack(record[3]) * 70 + GameState.unpack(record[4]) * 20;
					} else {
						base = GameState.unpack(record[3]) * 20 + GameState.unpack(record[4]) * 70;
					}
					if (GameState.unpack(record[11]) > GameState.unpack(record[38])) {
						part = (GameState.unpack(record[11]) << 3) + (GameState.unpack(record[38]) << 1);
					} else {
						part = (GameState.unpack(record[11]) << 1) + (GameState.unpack(record[38]) << 3);
					}
					value = (GameState.wrap(part + base, 100));
				}
			}
			// In strict mode, index 0 discards the composite above and uses bytes 19..21 with
			// divisor 3 instead.
			if (strict && index == 0) {
				value = (GameState.wrap((GameState.unpack(record[19]) + GameState.unpack(record[20]) + GameState.unpack(record[21])), 3));
			}
			// Every non-negative index is clamped to 0..99. A negative index skips this and
			// returns -1.
			if (value > 99) {
				value = 99;
			}
			if (value < 0) {
				value = 0;
			}
		}
		return value;
	}
	public static void drawStatBar(int ignored, int fromSprite, int trackSprite, int toSprite, int slot, byte[] record, int offsetX, int offsetY) {
		Painter.drawSprite(53, trackSprite, 0, 0);
		int clipX = Viewport.getClipX();
		int clipY = Viewport.getClipY();
		int clipW = Viewport.getClipW();
		int clipH = Viewport.getClipH();
		int barX = Painter.spriteValue(53, trackSprite, 2) + offsetX;
		int barY = Painter.spriteValue(53, trackSprite, 3) + offsetY;
		short fromValue = Painter.spriteValue(53, fromSprite, 6);
		short toValue = Painter.spriteValue(53, toSprite, 6);
		int toOffset = Painter.sprites[12].offsetOf(toValue);
		int fromOffset = Painter.sprites[12].offsetOf(fromValue);
		int barHeight = Painter.sprites[12].heightOf(fromValue);
		for (int j = 0; j < 6; j++) {
			// Stats are read in strict mode when byte 34 is 0.
			boolean strict = record[34] == 0;
			statValues[j] = readStat(record, GameLayout.stageIndexes[j], strict);
		}
		int stat = statValues[slot];
		// This scales the stat to the track so that 99 fills it. For example, stat 50 on a track
		// 198 wide gives 100.
		int barLen = stat * fromOffset / 99;
		int shift = barLen - toOffset;
		// When the bar starts left of the clip, the hidden part is cut from its length (never
		// below 0) and the bar starts at the clip edge. The width passed below is also cut at the
		// right clip edge.
		if (barX < clipX) {
			barLen -= clipX - barX;
			if (barLen < 0) {
				barLen = 0;
			}
			barX = clipX;
		}
		Viewport.fillRect(barX, barY, barX + barLen > clipX + clipW ? ((clipX + clipW) - barX) : barLen, barHeight);
		Painter.drawSprite(53, fromSprite, 0, 0);
		// At 99 the end sprite is skipped. Otherwise it is drawn at shift, which is the bar end
		// minus the end sprite's offset.
		if (stat < 99) {
			Painter.drawSprite(53, toSprite, shift, 0);
		}
		Viewport.fillRect(clipX, clipY, clipW, clipH);
	}
	public static void drawFlagIcons(int layer, int unusedA, int unusedB, byte[] record, int unusedC, int tint) {
		int flags = readFlagBits(record);
		int spacing = 2;
		// Columns are 3 apart on a screen 480 wide and 2 apart otherwise.
		if (ScreenMetrics.screenWidth == 480) {
			spacing = 3;
		}
		int count = 0;
		// Each of the 21 flag bits that is set takes the next free column and draws its tile, its
		// sprite and the text with id bit + 2168.
		for (int bit = 0; bit < 21; bit++) {
			if (FormationScreen.isBitSet(flags, bit)) {
				Painter.drawTile(layer, count * spacing + 94, 6, bit + 13);
				Painter.drawSprite(layer, count * spacing + 94, 0, tint);
				slotCounts[count] = bit + 2168;
				Painter.drawLabel(GameState.textFor(slotCounts[count]), layer, count * spacing + 95, 0, tint);
				count++;
			}
		}
		// When no bit is set, a single fallback text is drawn instead.
		if (count == 0) {
			Painter.drawText(layer, 87, 0, tint);
		}
	}
	public static void drawStatRow(int layer, int unusedA, byte[] record, boolean unusedB, boolean unusedC, int tint) {
		drawRadarChart(layer, 42, record, false, true, true, 0, tint);
	}

}
