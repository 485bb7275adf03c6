package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.lang.reflect.Array;
import org.json.JSONObject;
import java.util.Set;
import org.json.JSONException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import com.solsatra.sdk.tracking.Tracker;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONArray;

/**
 * Each update method takes a phase. Phase 0 sets up the layout, 1 handles input and scrolling, 2
 * draws, and 3 stores the transition. Phase 1 in the list screens maps row buttons to list entries
 * through GameState.scrollOffset.
 *
 * Two scrolling selection screens. Screen A picks five seeds from button rows, and screen B picks
 * eight cell codes. Both snap between offset 0 and minOffset.
 *
 * All state here is static and shared, so the screens that draw from it and the routines that fill
 * it work on the same buffers, and every drawing method reads whatever was last stored.
 */
public final class AbilityScreen implements SaveKeys, CheatStrings, LookupTables, Resettable, SizeConstants, Focusable, MaskTable, ScriptTable {
	// ---- fields ----
	public static GameState gameState;
	public static byte[] cachedData;
	/**
	 * This is the day value that cachedJson was taken for; showCachedRecord compares it with day.
	 */
	public static int cachedKey;
	private static JSONObject cachedJson;
	public static Counter[][] counterTable;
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
	static int day;
	private static int lastLossSlot;
	public static int[][] slotOrder;
	private static int filterMode;
	private static int scrollPos;
	private static int lastScrollPos;
	private static int idleTimer;
	public static int seedValue;
	public static int[][] slotAssignments;
	public static int[][] slotRoutes;
	public static int[][] slotRoutesB;
	static int[][] levelTable2;
	public static int[][][] boardRows;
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
	private static String pendingText = null;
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
	/**
	 * Set to 0 when a settle ends at offset 0, and to 1 otherwise.
	 */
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
	public static Counter[][] rankCounts;
	private static int[] tierIndices;
	public static int[][] tierTable;
	private static int tierCount;
	private static ParticleEffect menuPanel;
	private static int page;
	public static byte[] packedRecords;
	public static int[] potentials;
	private static int[] valuations;
	private static int[] ageGroups;
	private static int[] strengths;
	private static int[] heights;
	private static int[] wages;
	private static int[] contracts;
	// scratch buffer holding the sort keys while the rank tables are built
	private static int[] playerSlots;
	private static int[] activeKeys = null;
	public static Counter[][] statBars;
	public static Counter[][] statBarsB;
	public static Counter[][] statBarsC;
	public static Counter[][] playerSlotGrid;
	public static int[][] slotFlagGrid;
	public static int[][] slotFlagGridB;
	private static JSONObject[] cachedObjects = new JSONObject[19];
	/**
	 * Sized for two 2069-byte team headers, indexed by uid 0 and 1.
	 */
	public static byte[] buffer = new byte[4138];
	public static byte[] cacheBuffer = null;
	private static byte[] benchData = null;
	public static int[][] tableJ = null;
	private static byte[][] byteTable;
	private static byte[] scratchBytes;
	static int scratchIndex;
	private static Counter scratchCounter;
	public static boolean flagReady;
	public static int[][] weightTableB;
	public static int[][] weightTableA;
	public static int[][] rowTable;
	public static int[][] probTable;
	public static int[][] outcomeTable;
	public static int[][] levelTable = null;
	/** The manager's levels 1 to 10 and a row for the top: points that reach the level, length of the level bar, features unlocked as bits. */
	public static int[][] managerLevels;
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
	private static Counter difficultyLevel;
	private static Counter difficultyCounter;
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
	public static Counter progressSlot1;
	public static Counter progressSlot2;
	public static Counter progressSlot3;
	private static boolean seasonCompleted;
	private static boolean[] flagPair;
	private static int[] lastTimes;
	public static int[] counters;
	static byte[] extraRecordBuffer;
	private static byte[][] pairScores;
	static byte[][] matchPairs;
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
	private static Counter pivotA;
	private static Counter pivotB;
	private static Counter pivotC;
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
	private static Counter[][] cellCounters;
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

    private static JSONObject[] cachedTeams = new JSONObject[19];
    private static byte[] selectedPlayerRecord;
    private static short topTierIndexes[];
    public static int yellowsA;
    static int[][] baseCostTable;
    static int[][] tierTable20;
    static int[][] tierTable6;
    static int[][] tierTable3;
    private static AnimatedPanel menu;
    private static Counter     bestScore;
    public static int stageValue;
    public static int firstCounter;
    public static int secondCounter;
    private static byte[] slotMarks;
    private static boolean[] penaltyFlags;
    private static int[] stages;
    private static byte[] cellValues2;
    private static int[][] rankThresholds;
    public static int levelTable3[][];
    public static Counter morale;
    public static int rangeStart;
    public static int rangeEnd;
    public static int cardDeck[][][];
    static int[] dayOrder;
    private static Counter playerName;
    private static int scrollStart;

    /**
     * Two 2069-byte team records.
     */
    public static byte[] teamBuffer = new byte[4138];
    public static byte[] careerData = null;
    private static byte[] reserveData = null;
    private static byte[][] roleCandidates;
    private static byte[] candidateBuffer;
    private static Counter playerPoints;
    private static Counter storedCounter;
    private static int[][] entryStats;
    private static String[] entryNames;
    private static int[][] firstStageResults;
    private static int[][] secondStageResults;
    public static Counter levelCounter;

    /**
     * The five seeds are the current choices on screen A. Each is an offset inside its button row.
     */
    private static byte seedC;
    private static byte seedB;
    private static byte seedD;
    private static byte seedE;
    private static byte seedA;

    /**
     * Three recent drag samples. A value of -1 marks an empty slot.
     */
    private static int[] swipeHistory;

    /**
     * 0 idle, 1 dragging, 2 stepping toward minOffset, 3 stepping toward 0, 4 settling.
     */
    private static int dragState;
    private static int stepSpeed;
    private static int[] savedSelection;
    private static int[] backupCells;
    private static int pendingAction;
	private static int teamIndex;
	private static int positionA;
	private static int totalCost;
	private static int[] rewardAmounts;
	private static int phase;
	private static int stepDelay;
	private static int stepTimer;
	private static int revealIndex;
	private static int perStep;
	private static int progress;
	private static int slotCount;
	private static int[][] rosterTable;
	private static Counter rewardA;
	private static Counter rewardB;
	private static Counter rewardC;
	private static boolean rewardShown;
	private static boolean trophyShown;
	public static final int unitSize = 6;
	private static int scrollRange;
	private static int activeTab;
    private static int[] savedOrder;
    private static boolean[] slotLocked;
    static int savedLevel;
    static int newLevel;
    private static int timerSnapshot;
    public static PlayerCard detailCard;
    public static boolean pendingDialog;
    private static int focusSlot;
    private static int screenPhase;
    public static boolean panelToggled;
    public static String myRecordUniform;
    public static String myTeamName;
    public static String myUniform;
    public static short myUniformNo;
    public static short myTeamNo;
    private static int rankLevel;
    private static int seasonCount;
    private static int seasonRound;
    public static int[][] seatTable;
    public static int[][] rankRanges;
    public static int[][] divisionSetup;
    static int[][] rankPointsTable;
    private static int[][] myPlayerRankIndex;
    private static JSONObject[] entrys = new JSONObject[19];
    public static byte[] myTeamData = null;
    private static byte[] playerCache = null;
    static int myTeamState;
    private static Counter rankScore;
    public static boolean isNpcTeam;
    private static JSONObject[] rankingEntrys;
    public static JSONObject[] goalEntrys;
    private static String keyPlayNo;
    public static String keyPlayName;
    private static String keyTeamName;
    private static String keyTeamId;
    public static String keyTeamNo;
    private static String keyGoals;
    private static Counter division;
    private static Counter seasonPoints;
    private static boolean isRequestingTeams;
    public static int[] goalCounts;
    static byte[] seasonStats;
    public static int[][][] goalTable;
    private static int teamCacheState;
    private static byte[] defaultUniform;
    private static String[] entryTeamNames;
    private static String[] entryPlayerNames;
    private static byte[][] entryFlags;
    static int[][] myPlayerGoals;
    public static int[] scores;
    public static int currentMatch;
    static boolean eventPending;
    private static int returnScreen;
    private static int[] inputHistory;
    public static AgencyCard[] teams;
    public static int[][] seasonTable;
    public static boolean refreshPending;
    private static boolean saveInit;
    private static boolean[] benched;
    public static boolean keepState;
    private static int listScreenId;
    private static int animTime;
    private static int scrollStep;
    private static byte[] cellValueBytes;
    private static int         saveState;
    public static Counter morale2;

    /**
     * storeValue writes 4-byte ints into this buffer starting at byte 5328.
     */
    public static byte[] ameRecordBuffer = null;
    private static int[] statGrowthDeltas;
    private static int[] baseStatValues;
    private static Counter auctionBidCost;
    private static byte[] creatureBuffer;
    private static int selectedCreatureId;

    /**
     * Holds six ints per listed effect: code, rank, requirement, experience and cost in slots 0 to
     * 4; drawPlayerList never reads slot 5.
     */
    private static int[] creatureAbilityData;

    /**
     * Holds itemCount4 records of 171 bytes each, placed back to back.
     */
    public static byte[] challengeRecordBuffer;
    private static int[] creatureIds;
    private static int[] teamIndices;
    private static int countdownValue;
    private static int drawModeIdx;
    public static int[][] attributeMasks;
    public static int maxAge;
    private static byte[][] resultRows;
    private static byte[][] teamBadges;
    private static int visibleRows;

	static {
		int[] byteTableDims = {4, 60};
		byteTable = (byte[][]) Array.newInstance(byte.class, byteTableDims);
		scratchBytes = new byte[30];
		scratchIndex = 0;
		scratchCounter = new Counter();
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
		difficultyLevel = new Counter(0);
		difficultyCounter = new Counter(0);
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
		slotMarks = recentResults;
		stages = new int[2];
		progressSlot1 = new Counter(0);
		progressSlot2 = new Counter(0);
		progressSlot3 = new Counter(0);
		bestScore = new Counter(0);
		morale = new Counter(0);
		levelCounter = new Counter(0);
		morale2 = new Counter(0);
		rankScore = new Counter(0);
		division = new Counter(0);
		seasonPoints = new Counter(0);
		playerName = new Counter(0);
		playerPoints = new Counter(0);
		storedCounter = new Counter(0);
		rewardA = new Counter(0);
		rewardB = new Counter(0);
		rewardC = new Counter(0);
		auctionBidCost = new Counter(0);
		cellValues2 = new byte[8];
		cellValueBytes = new byte[8];
		defaultUniform = cellValues2;
		entryStats = new int[20][4];
		entryTeamNames = new String[19];
		entryPlayerNames = new String[19];
		entryFlags = new byte[19][5];
		seasonStats = new byte[30];
		seasonCompleted = true;
		flagPair = new boolean[2];
		penaltyFlags = flagPair;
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
		cardDeck = cellTable3D;
		cursorPos = 0;
		tmpBytesA = new byte[8];
		tmpBytesB = new byte[8];
		tmpIndices = swipeHistory = inputHistory = new int[3];
		moveCount = 0;
		stepSpeed = maxMoves = 50;
		rollBuffer = savedSelection = new int[5];
		rollBufferB = backupCells = new int[8];
		pivotA = new Counter();
		pivotB = new Counter();
		pivotC = new Counter();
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
		slotLocked = benched = new boolean[4];
		savePayload = null;
		showPanel = true;
		showMenu = true;
		lastFocus = -1;
		enableInput = true;
		enableDrag = true;
		int[] cellCountersDims = {20, 5};
		cellCounters = (Counter[][]) Array.newInstance(Counter.class, cellCountersDims);
		rankOrder = new int[20];
		pageNames = entryTeamNames;
		playerNames = entryPlayerNames;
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
		// findBestBenchPlayer's pool: the four roles of classifyRank, 19 candidates each.
		roleCandidates = new byte[4][19];
		candidateBuffer = new byte[19];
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
		teamBuffer = buffer;
		cachedTeams = entrys = cachedObjects;
		keyPlayNo = playerIdKey;
		keyPlayName = nameKey;
		keyTeamName = playerTeamNameKey;
		keyTeamId = playerTeamIdKey;
		keyTeamNo = playerTeamIdDivisionKey;
		keyGoals = goalPlayerKey;
	}

	// ---- methods ----
	public static int getTimeLeft(byte[] record) {
		// This is the time left until the value in field 97, never below 0.
		int remaining = Platform.readInt(record, 97) - BoardScreens.getTotalTime();
		if (remaining < 0) {
			remaining = 0;
		}
		return remaining;
	}
	private static String formatTime(byte[] record) {
		// This uses the same clamp as getTimeLeft, but on field 101.
		int seconds = Platform.readInt(record, 101) - BoardScreens.getTotalTime();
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
		int tier = getGradeLevel(record);
		// calcTier must return at least 1, since the weight column is tier - 1. The floor below
		// keeps the fee at 1 or more.
		int fee = rounded * weightTable[0][tier - 1] / 100;
		if (fee <= 0) {
			fee = 1;
		}
		int tier2 = getGradeLevel(record);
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
		storeValue(cachedData = encodeCredentialTeam(json), 1);
		Board.teams[1].setState(1);
		GameState.titles[1] = getPageLabel(slot);
		if (target >= 0) {
			GameState.selectRow(target);
		}
	}
	public static int readRecordField(int team, int slot, int field) {
		byte[] record = GameState.takeBuffer(GameState.bufferId);
		// Each team owns 3150 bytes of recordTable, which is 30 records of 105 bytes, so slot must
		// stay in 0..29.
		System.arraycopy(GameState.playerData, team * 3150 + slot * 105, record, 0, 105);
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
		DrawUtil.drawWidgetAt(53, trackSprite, 0, 0);
		int clipX = Viewport.getClipX();
		int clipY = Viewport.getClipY();
		int clipW = Viewport.getClipWidth();
		int clipH = Viewport.getClipHeight();
		int barX = DrawUtil.getField(53, trackSprite, 2) + offsetX;
		int barY = DrawUtil.getField(53, trackSprite, 3) + offsetY;
		short fromValue = DrawUtil.getField(53, fromSprite, 6);
		short toValue = DrawUtil.getField(53, toSprite, 6);
		int toOffset = DrawUtil.sprites[12].getFrameWidth(toValue);
		int fromOffset = DrawUtil.sprites[12].getFrameWidth(fromValue);
		int barHeight = DrawUtil.sprites[12].getFrameHeight(fromValue);
		for (int j = 0; j < 6; j++) {
			// Stats are read in strict mode when byte 34 is 0.
			boolean strict = record[34] == 0;
			statValues[j] = readStat(record, LookupTables.stageIndexes[j], strict);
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
		Viewport.setClip(barX, barY, barX + barLen > clipX + clipW ? ((clipX + clipW) - barX) : barLen, barHeight);
		DrawUtil.drawWidgetAt(53, fromSprite, 0, 0);
		// At 99 the end sprite is skipped. Otherwise it is drawn at shift, which is the bar end
		// minus the end sprite's offset.
		if (stat < 99) {
			DrawUtil.drawWidgetAt(53, toSprite, shift, 0);
		}
		Viewport.setClip(clipX, clipY, clipW, clipH);
	}
	public static void drawFlagIcons(int layer, int unusedA, int unusedB, byte[] record, int unusedC, int tint) {
		int flags = readTraitFlags(record);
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
				DrawUtil.setField(layer, count * spacing + 94, 6, bit + 13);
				DrawUtil.drawWidgetAt(layer, count * spacing + 94, 0, tint);
				slotCounts[count] = bit + 2168;
				DrawUtil.drawTextEntryAt(GameState.getText(slotCounts[count]), layer, count * spacing + 95, 0, tint);
				count++;
			}
		}
		// When no bit is set, a single fallback text is drawn instead.
		if (count == 0) {
			DrawUtil.drawAtNoAnim(layer, 87, 0, tint);
		}
	}
	public static void drawStatRow(int layer, int unusedA, byte[] record, boolean unusedB, boolean unusedC, int tint) {
		drawRadarChart(layer, 42, record, false, true, true, 0, tint);
	}

    public static void setTeamSlot(int i, int k, int l)
    {
        drawTile(i, k, l, 0, 0);
    }

    public static void drawPlayerRatings(byte playerRecord[], boolean flag, int i, int j, int k, int l, int m)
    {
        int ai[] = flag ? keyMapAlt : keyMapDefault;
        for(int i1 = 0; i1 < 25; i1++)
        {
            // Label and value IDs come in even/odd pairs from 0x80. Stat 3 uses 0x86 for its label
            // and 0x87 for its value.
            DrawUtil.drawTextEntryAt(FormationScreen.getStatLabel(ai[i1], flag), i, i1 << 1 | 0x80, 0, m);
            int j1 = readStat(playerRecord, ai[i1], flag);
            // Values of 0 or below are not drawn; only the label shows.
            if(j1 > 0)
            {
                int k1 = FormationScreen.tierForLevel(j1);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(j1).toString(), i, i1 << 1 | 0x81, 0, m, k1);
            }
        }

    }

    /* Draws the six-stat hexagon around the anchor, with optional axis labels and values */
    private static void drawRadarChart(int i, int j, byte playerRecord[], boolean flag, boolean flag1, boolean flag2, int k, int l)
    {
        if(flag2)
            DrawUtil.drawElement(i, j, 0, l);
        if(flag1)
        {
            // Byte 34 of the record chooses between the two stat tables, both here and in
            // readStat.
            boolean flag3 = playerRecord[34] == 0;
            int i1 = Constants.radius;
            int j1 = DrawUtil.getField(i, j, 2);
            int k1 = l + DrawUtil.getField(i, j, 3);
            int ai1[] = GameState.copyInts(polyX);
            int ai2[] = GameState.copyInts(polyY);
            // Vertices go clockwise from the top: 0 top, 1 upper right, 2 lower right, 3 bottom, 4
            // lower left, 5 upper left. The offset scales are in 1/256 units, so a scale of 222
            // with radius 40 gives 40 * 222 >> 8 = 34.
            ai1[0] = j1;
            ai2[0] = k1 - i1;
            ai1[1] = j1 + (offsetScaleX * i1 >> 8);
            ai2[1] = k1 - (offsetScaleY * i1 >> 8);
            ai1[2] = j1 + (offsetScaleX * i1 >> 8);
            ai2[2] = k1 + (offsetScaleY * i1 >> 8);
            ai1[3] = j1;
            ai2[3] = k1 + i1;
            ai1[4] = j1 - (offsetScaleX * i1 >> 8);
            ai2[4] = k1 + (offsetScaleY * i1 >> 8);
            ai1[5] = j1 - (offsetScaleX * i1 >> 8);
            ai2[5] = k1 - (offsetScaleY * i1 >> 8);
            if(flag3)
                DrawUtil.drawTextCore(GameState.getText(3108), ai1[0], ai2[0], 0, 0, 33);
            else
                DrawUtil.drawTextCore(GameState.getText(110), ai1[0], ai2[0], 0, 0, 33);
            DrawUtil.drawTextCore(GameState.getText(108), ai1[1], ai2[1], 0, 0, 36);
            DrawUtil.drawTextCore(GameState.getText(221), ai1[2], ai2[2], 0, 0, 6);
            DrawUtil.drawTextCore(GameState.getText(111), ai1[3], ai2[3], 0, 0, 17);
            DrawUtil.drawTextCore(GameState.getText(222), ai1[4], ai2[4], 0, 0, 10);
            DrawUtil.drawTextCore(GameState.getText(113), ai1[5], ai2[5], 0, 0, 40);
        }
        int k2 = LookupTables.codeRange[0];
        int cx = DrawUtil.getField(i, j, 2);
        int cy = DrawUtil.getField(i, j, 3) + l;
        int l2 = Math.round(ScreenMetrics.scale * 5F);
        for(int l1 = 0; l1 < 6; l1++)
        {
            boolean flag4 = playerRecord[34] == 0;
            statLevels[l1] = readStat(playerRecord, stageIndexes[l1], flag4);
            // Tiers are inverted, so a lower tier number gives a longer axis.
            statLevels[l1] = 7 - GameState.toTier(statLevels[l1]);
        }

        // The stat-to-vertex mapping is 0, 3, 5, 1, 2, 4. The labels and the value texts below
        // must use the same order.
        polyX[0] = cx;
        polyY[0] = cy - (calcPercent(10, statLevels[0]) * l2) / 10;
        polyX[1] = cx + (((calcPercent(10, statLevels[3]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[1] = cy - (((calcPercent(10, statLevels[3]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[2] = cx + (((calcPercent(10, statLevels[5]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[2] = cy + (((calcPercent(10, statLevels[5]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[3] = cx;
        polyY[3] = cy + (calcPercent(10, statLevels[1]) * l2) / 10;
        polyX[4] = cx - (((calcPercent(10, statLevels[2]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[4] = cy + (((calcPercent(10, statLevels[2]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[5] = cx - (((calcPercent(10, statLevels[4]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[5] = cy - (((calcPercent(10, statLevels[4]) * l2) / 10 * offsetScaleY) >> 8);
        Viewport.setColor(k2);
        for(int i2 = 0; i2 < 6; i2++)
        {
            // The wrap from vertex 5 back to 0 closes the hexagon.
            int j2 = (i2 + 1) % 6;
            FormationScreen.drawLine(polyX[i2], polyY[i2], polyX[j2], polyY[j2], 2);
        }

        if(flag)
        {
            int i3 = SizeConstants.sizeF;
            for(int k1 = 0; k1 < 6; k1++)
            {
                boolean flag5 = playerRecord[34] == 0;
                statValues[k1] = readStat(playerRecord, stageIndexes[k1], flag5);
            }

            int j3 = DrawUtil.getField(i, j, 2);
            int k3 = l + DrawUtil.getField(i, j, 3);
            int ai3[] = GameState.copyInts(polyX);
            int ai4[] = GameState.copyInts(polyY);
            ai3[0] = j3;
            ai4[0] = k3 - i3;
            ai3[1] = j3 + (offsetScaleX * i3 >> 8);
            ai4[1] = k3 - (offsetScaleY * i3 >> 8);
            ai3[2] = j3 + (offsetScaleX * i3 >> 8);
            ai4[2] = k3 + (offsetScaleY * i3 >> 8);
            ai3[3] = j3;
            ai4[3] = k3 + i3;
            ai3[4] = j3 - (offsetScaleX * i3 >> 8);
            ai4[4] = k3 + (offsetScaleY * i3 >> 8);
            ai3[5] = j3 - (offsetScaleX * i3 >> 8);
            ai4[5] = k3 - (offsetScaleY * i3 >> 8);
            int l3 = FormationScreen.tierForLevel(statValues[0]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[0]).toString(), ai3[0], ai4[0], 2, l3, 33);
            int j4 = FormationScreen.tierForLevel(statValues[3]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[3]).toString(), ai3[1], ai4[1], 2, j4, 36);
            int k4 = FormationScreen.tierForLevel(statValues[5]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[5]).toString(), ai3[2], ai4[2], 2, k4, 6);
            int l4 = FormationScreen.tierForLevel(statValues[1]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[1]).toString(), ai3[3], ai4[3], 2, l4, 17);
            int i5 = FormationScreen.tierForLevel(statValues[2]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[2]).toString(), ai3[4], ai4[4], 2, i5, 10);
            int j5 = FormationScreen.tierForLevel(statValues[4]);
            DrawUtil.drawTextCore((new StringBuffer()).append(statValues[4]).toString(), ai3[5], ai4[5], 2, j5, 40);
        }
    }

    static void writeAscii(String s, int i, int j, byte input[])
    {
        s = BoardScreens.sanitizeText(s);
        // The buffer is at least i bytes, so shorter text is zero-padded and longer text is cut to
        // i bytes at offset j.
        byte buffer[] = new byte[MathUtil.max(i, s.length())];
        System.arraycopy(s.getBytes(), 0, buffer, 0, s.length());
        System.arraycopy(buffer, 0, input, j, i);
    }

    static void addNewPlayer(byte input[], String s, int i, int j)
    {
        addNewPlayerFull(input, s, i, true, false, j);
    }

    private static void addNewPlayerWithFlag(byte input[], String s, int i, boolean flag, int j )
    {
        addNewPlayerFull(input, s, i, true, flag, j);
    }

    private static void addNewPlayerFull(byte input[], String s, int i, boolean flag, boolean flag1, int j )
    {
        (new StringBuffer()).append("MyTeam Add New Player, START,playerNum=").append(getPlayerNum()).append(", Current Line up=").append(getFullLineup());
        GameState.debugLog();
        checkLineup();
        int k = getPlayerNum();
        if(k < 30)
        {
            needsRebuild = true;
            // Team records are 105 bytes each from offset 2069; 30 of them end exactly at 5219,
            // where the order table begins. Keep that limit in step with the k < 30 check.
            System.arraycopy(input, 0, cacheBuffer, 2069 + k * 105, 105);
            int l = 90 + k * 66;
            if(s == null)
            {
                System.arraycopy(input, 105, cacheBuffer, l, 66);
            } else
            {
                byte buffer[] = toPlayerRecord(s);
                // A -2 marker followed by an int at offset 1 marks a name slot that points to a
                // database player. tryChoosePlayer reads this form to skip players already owned.
                buffer[0] = -2;
                Platform.writeInt(buffer, 1, i);
                System.arraycopy(buffer, 0, cacheBuffer, l, 66);
            }
            cacheBuffer[21]++;
            // Byte 26 of a record holds the slot ID it was stored under. Team IDs run 0 to 29 and
            // bench IDs start at 30, so the two lists never share an ID.
            cacheBuffer[2069 + k * 105 + 26] = (byte)k;
            cacheBuffer[5219 + k] = (byte)k;
            PagedListState.addPage(k, j);
            if(flag1)
                PagedListState.markNew(j);
            (new StringBuffer()).append("MyTeam Add New Player, Normal, ID=").append(k);
            GameState.debugLog();
            (new StringBuffer()).append("MyTeam Add New Player, Normal, Current Line up=").append(getFullLineup());
            GameState.debugLog();
        } else
        {
            // The bench slot is the team overflow past 30 plus the current bench size. Bench
            // records start at offset 1, after the count byte, and names start at 3151, since 1 +
            // 30 * 105 = 3151.
            k -= 30;
            int i1 = k + getTeamNameVer();
            System.arraycopy(input, 0, benchData, 1 + i1 * 105, 105);
            int j1 = 3151 + i1 * 66;
            if(s == null)
            {
                System.arraycopy(input, 105, benchData, j1, 66);
            } else
            {
                byte abyte1[] = toPlayerRecord(s);
                abyte1[0] = -2;
                Platform.writeInt(abyte1, 1, i);
                System.arraycopy(abyte1, 0, benchData, j1, 66);
            }
            benchData[0]++;
            benchData[(1 + i1 * 105) + 26] = (byte)(getTeamNameVer() + 30);
            k = (30 + getTeamNameVer()) - 1;
            PagedListState.addPage(k, j);
            if(flag1)
                PagedListState.markNew(j);
            (new StringBuffer()).append("MyTeam Add New Player, Cache, ID=").append(k);
            GameState.debugLog();
            (new StringBuffer()).append("MyTeam Add New Player, Cache, Current Line up=").append(getFullLineup());
            GameState.debugLog();
        }
        // Adding to page list 1 resets its count.
        if(j == 1)
            PagedListState.pageCounts[1] = 0;
        loadScores();
        prepareMatch();
        (new StringBuffer()).append("MyTeam Add New Player, END playerNum=").append(getPlayerNum()).append(", Current Line up=").append(getFullLineup());
        GameState.debugLog();
        checkLineup();
    }

    private static void writePlayerNames(String as[], byte abyte0[])
    {
        for(int i = 0; i < as.length; i++)
        {
            // Each 66-byte name slot holds two names, at offsets 0 and 33. For example, i = 3
            // gives 90 + 66 + 33 = 189.
            int j = 90 + (i / 2) * 66 + (i % 2) * 33;
            // A leading "-" means the rest of the string is a database ID, stored as -2 plus an
            // int. Otherwise the name is stored as a length byte followed by the GBK bytes.
            if(as[i].startsWith("-"))
            {
                abyte0[j] = (byte)-2;
                j++;
                Platform.writeInt(abyte0, j, Integer.parseInt(as[i].substring(1)));
            } else
            {
                byte abyte1[] = encodeGbk(as[i]);
                abyte0[j] = (byte)abyte1.length;
                j++;
                System.arraycopy(abyte1, 0, abyte0, j, abyte1.length);
            }
        }

    }

    /**
     * Checks whether a database player may be chosen for the requested difficulty. Players already in
     * the team or the bench are skipped. Above difficulty 7 only players passing isEligible with an
     * overall rating above 75 are taken; otherwise the player must fail isEligible and match the tier.
     * On success the player is added to the used set and its record is loaded.
     */
    private static boolean tryChoosePlayer(int difficulty, int rosterFix, int rosterIdx, int slot, Set usedSet)
    {
        boolean ok = false;

        /* a player that's already in my team or bench is never eligible */
        for(int i = 0; i < getPlayerNum(); i++)
            if(cacheBuffer[90 + 66 * i] == -2 && Platform.readInt(cacheBuffer, 90 + 66 * i + 1) == rosterFix)
                return ok;
        for(int i = 0; i < getTeamNameVer(); i++)
            if(benchData[3151 + 66 * i] == -2 && Platform.readInt(benchData, 3151 + 66 * i + 1) == rosterFix)
                return ok;

        // Requested difficulty above 7 still matches tier 7, but only through the stricter branch
        // below.
        int tier = difficulty > 7 ? 7 : difficulty;
        // The highlight is cleared on every call and set again only when a difficulty above 7
        // finds a match.
        if(npcDialog != null) npcDialog.compact = false;
        if(difficulty > 7)
        {
            if(isEligible(rosterFix) && ratingValue(rosterFix) > 75)
            {
                if(npcDialog != null) npcDialog.compact = true;
                (new StringBuffer()).append("**#** previous chosenDBPlayersIdSet=").append(usedSet.toString());
                GameState.debugLog();
                usedSet.add(new Integer(rosterIdx));
                showPlayerName(slot, rosterIdx, rosterFix);
                selectedPlayerRecord = GameState.playerData((short) rosterFix);
                (new StringBuffer()).append("**#** current chosenDBPlayersIdSet=").append(usedSet.toString());
                GameState.debugLog();
                (new StringBuffer()).append("**#** orderId=").append(rosterIdx).append(", dbIndex=").append(rosterFix);
                GameState.debugLog();
                ok = true;
            }
            return ok;
        }

        // At difficulty 7 and below, the player must fail isEligible and its overall tier must
        // equal the requested tier exactly.
        if(!isEligible(rosterFix) && tier == ratingTier(rosterFix))
        {
            (new StringBuffer()).append("**#** previous chosenDBPlayersIdSet=").append(usedSet.toString());
            GameState.debugLog();
            usedSet.add(new Integer(rosterIdx));
            showPlayerName(slot, rosterIdx, rosterFix);
            selectedPlayerRecord = GameState.playerData((short) rosterFix);
            (new StringBuffer()).append("**#** current chosenDBPlayersIdSet=").append(usedSet.toString());
            GameState.debugLog();
            (new StringBuffer()).append("**#** orderId=").append(rosterIdx).append(", dbIndex=").append(rosterFix);
            GameState.debugLog();
            ok = true;
        }
        return ok;
    }

    public static boolean isFirstBehind(StoreItem rules, BillingOption matchup)
    {
        // True only when the matchup is accepted and the first side's value at index 0 is lower
        // than the second's.
        return StoreItem.isSingleOption(matchup) && matchup.price.getAmount(0) < matchup.replacedPrice.getAmount(0);
    }

    /**
     * Picks a random database player for the requested difficulty that is not yet in the used set,
     * restricted by the given filter. Scanning starts at a random offset and wraps around.
     * Returns the chosen player's record, or null if none was found.
     */
    public static byte[] pickPlayers(int difficulty, Set usedSet, int field, int attempt)
    {
        (new StringBuffer()).append("**#** dbFilter=").append(field);
        GameState.debugLog();

        // The top-tier index list is built once, on first use, and trimmed to its real length. It
        // is not rebuilt if playerCount changes later.
        if(topTierIndexes == null)
        {
            topTierIndexes = new short [GameState.playerCount];
            int idx = 0;
            for(int i = 0; i < GameState.playerCount; i++)
                if(ratingTier(GameState.getSlotIndex(i)) == 7)
                    topTierIndexes[idx++] = (short)i;
            short aword1[] = new short [idx];
            for(int j = 0; j < aword1.length; j++)
                aword1[j] = topTierIndexes[j];
            topTierIndexes = aword1;
        }

        int i1 = GameState.getRandomNumber(0, GameState.playerCount - 1);
        selectedPlayerRecord = null;
        short candidateCount = GameState.playerCount;

        switch(field)
        {
        case 0:
            if(difficulty != 7 && difficulty != 8)
            {
                boolean flag = false;
                for(int l = 0; l < candidateCount; l++)
                {
                    int l2 = (l + i1) % candidateCount;
                    int i3 = l2;
                    // Once the scan wraps past index 0, every later index gets a random shift of 0
                    // to 30 and the flag stays set. From then on, some indices may be visited
                    // twice and others skipped.
                    if(flag || l > 0 && i3 == 0)
                    {
                        i3 = (i3 + GameState.getRandomNumber(0, 30)) % candidateCount;
                        flag = true;
                    }
                    int j3 = GameState.getSlotIndex(i3);
                    // usedSet holds order indices (i3), not database indices (j3). tryChoosePlayer
                    // adds the same kind of key.
                    if(j3 == -1 || usedSet.contains(new Integer(i3)))
                        continue;
                    if(tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                        break;
                }
                break;
            }
            // Difficulty 7 draws only from the cached top-tier list and difficulty 8 from
            // getIndexList(true). Both lists are shuffled, so the pick does not depend on database
            // order.
            short aword0[] = difficulty == 8 ? GameState.getIndexList(true) : topTierIndexes;
            aword0 = shuffleIndices(aword0);
            for(int k1 = 0; k1 < aword0.length; k1++)
            {
                int l1 = aword0[k1];
                int j2 = GameState.getSlotIndex(l1);
                if(j2 != -1 && !usedSet.contains(new Integer(l1)) && tryChoosePlayer(difficulty, j2, l1, 0, usedSet))
                    break;
            }
            break;

        case 1:
            for(int i2 = 0; i2 < candidateCount; i2++)
            {
                int i3 = (i2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.zeroList, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 2:
            for(int j2 = 0; j2 < candidateCount; j2++)
            {
                int i3 = (j2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.rankIdsB, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 3:
            for(int k2 = 0; k2 < candidateCount; k2++)
            {
                int i3 = (k2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.rankIds, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 4:
            for(int l2 = 0; l2 < candidateCount; l2++)
            {
                int i3 = (l2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.agencyNames, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        default:
            break;
        }

        // Byte 95 set to 1 flags a record returned by this picker. Null means no candidate passed
        // the filter and tryChoosePlayer.
        if(selectedPlayerRecord != null)
            selectedPlayerRecord[95] = 1;
        return selectedPlayerRecord;
    }

    /* Random shuffle into a new array (nondestructive) */
    private static short[] shuffleIndices(short a[])
    {
        short out[] = new short [a.length];
        boolean used[] = new boolean [a.length];
        for(int i = 0; i < a.length; i++)
        {
            int p = GameState.getRandomNumber(0, a.length - 1);
            // Linear probe to the next unused source slot. At step i, a.length - i slots are still
            // free, so the loop always ends. An empty input returns an empty array.
            while(used[p])
                p = (p + 1) % a.length;
            out[i] = a[p];
            used[p] = true;
        }
        return out;
    }

    /* Build a 66-byte name slot holding a display name of at most 32 chars at offset 33 */
    private static byte[] toPlayerRecord(String s)
    {
        byte buffer1[] = new byte[66];
        byte buffer2[];
        if(s != null)
        {
            // Names are cut to 32 chars so that the length byte plus the text fit in the 33 bytes
            // from offset 33. Each char is narrowed to one byte.
            int j = s.length();
            if(j >= 32)
                j = 32;
            buffer2 = new byte[j + 1];
            buffer2[0] = (byte)j;
            for(int k = 0; k < j; k++)
                buffer2[k + 1] = (byte)s.charAt(k);
        } else
        {
            buffer2 = null;
        }
        System.arraycopy(buffer2, 0, buffer1, 33, buffer2.length);
        return buffer1;
    }

    private static byte[] encodeGbk(String s)
    {
        byte abyte0[];
        try
        {
            abyte0 = s.getBytes("GBK");
        }
        catch(Exception exception)
        {
            // Falls back to the platform default charset when GBK is not available.
            abyte0 = s.getBytes();
        }
        return abyte0;
    }

    private static void drawPositionLabel(int index, int x, int y)
    {
        // Frame 113 is used for any group other than 1 to 3.
        int frame = 113;
        int group = classifyRank(index);
        String s = GameState.getText(index + 330);
        switch(group)
        {
        case 1:
            frame = 112;
            break;
        case 2:
            frame = 111;
            break;
        case 3:
            frame = 110;
            break;
        default:
            break;
        }
        DrawUtil.sprites[2].drawFrame(frame, x, y);
        GameState.fonts[0].setPalette(0);
        DrawUtil.drawFontText(0, s, Constants.labelOffsetX + x, Constants.labelOffsetY + y, 3);
    }

    private static void loadTeamsCache(boolean flag)
    {
        try
        {
            int i = 0;
            if(flag)
            {
                byte abyte0[] = packJsonObjects(cachedTeams);
                GameState.saveRecord("GAME_cache_teams", abyte0);
            } else
            {
                byte abyte1[] = GameState.loadRecord("GAME_cache_teams");
                if(abyte1 != null)
                {
                    JSONObject[] teams = cachedTeams;
                    for(int j = 0; j < teams.length; j++)
                    {
                        // Blob format: for each of the 19 teams, a 4-byte length followed by that
                        // many bytes. A length of 0 restores a null entry.
                        int i1 = GameState.readInt(abyte1, i);
                        i += 4;
                        if(i1 == 0)
                        {
                            teams[j] = null;
                        } else
                        {
                            byte abyte2[] = new byte[i1];
                            System.arraycopy(abyte1, i, abyte2, 0, i1);
                            try
                            {
                                teams[j] = new JSONObject(GameState.decodeText(new String(abyte2)));
                                if(teams[j].has("_linkKey"))
                                    BoardScreens.storeFacebookLink(teams[j].optString("credential", null), new JSONObject(teams[j].getString("_linkKey")));
                            }
                            catch(JSONException jsonexception)
                            {

                            }
                            // The offset advances even after a JSONException, so one bad entry
                            // does not shift the entries after it. That failed slot keeps its
                            // previous value.
                            i += i1;
                        }
                    }

                } else
                {
                    // With no saved blob, the current in-memory teams are written out so that
                    // later loads find data.
                    byte abyte3[] = packJsonObjects(cachedTeams);
                    GameState.saveRecord("GAME_cache_teams", abyte3);
                }
            }
        }
        catch(Exception exception)
        {

        }
        return;
    }

    public static void refreshTeamState(boolean flag)
    {
        int i = getPlayerNum();
        for(int j = 0; j < i; j++)
        {
            byte byte0 = GameState.lineups[0][j];
            if(GameState.getCount(0, byte0) > 0)
            {
                if(GameState.isLocked(0, byte0))
                {
                    GameState.setField(0, byte0, -1);
                    GameState.clearLock(0, byte0);
                }
                if(GameState.isPending(0, byte0))
                {
                    GameState.setField(0, byte0, -1);
                    if(GameState.getCount(0, byte0) <= 0)
                        GameState.clearPending(0, byte0);
                }
                continue;
            }
            if(Board.teams[0].bonusFlag[byte0])
            {
                GameState.resetRecord(0, byte0);
                int k = difficultyLevel.getValue();
                int l;
                // Picks the highest levelTable row from 3 down to 1 whose threshold in column 0
                // does not exceed the difficulty. If none qualifies, row 1 is used.
                for(l = 3; l > 0 && k < GameState.levelTable[l][0]; l--);
                if(l <= 0)
                    l = 1;
                int i1 = 0;
                int j1 = MathUtil.randomRange(0, 100);
                int bonus = 0;
                // Cumulative weighted roll over columns 1 to 15, with the bonus value taken from
                // row 0. For example, weights 50, 30, 20 and a roll of 65 stop at column 2,
                // because 65 < 80. A roll past the total weight leaves the bonus at 0.
                for(int k1 = 1; k1 < 16; k1++)
                {
                    i1 += GameState.levelTable[l][k1];
                    if(j1 < i1)
                    {
                        bonus = GameState.levelTable[0][k1];
                        break;
                    }
                }

                GameState.setField(0, byte0, bonus);
            }
            if(Board.teams[0].resetFlag[byte0])
            {
                GameState.markUsed(0, byte0);
                GameState.setField(0, byte0, 1);
            }
        }

        // 3150 bytes is 30 records of 105, the whole team record area.
        System.arraycopy(GameState.playerData, 0, cacheBuffer, 2069, 3150);
        byte abyte0[] = new byte[30];
        System.arraycopy(cacheBuffer, 5279, abyte0, 0, 30);
        // Morale is capped at 99 in the stored state itself. The per-member decay result is then
        // clamped to 0..100.
        for(int l1 = 0; l1 < 30; l1++)
            if(Board.teams[0].morale[l1] > 99)
                Board.teams[0].morale[l1] = 99;

        byte abyte1[] = new byte[30];
        System.arraycopy(Board.teams[0].morale, 0, abyte1, 0, 30);
        for(int i2 = 0; i2 < i; i2++)
        {
            byte byte1 = GameState.lineups[0][i2];
            abyte1[byte1] -= GameState.computeDecay(abyte0[byte1]);
            abyte1[byte1] = (byte)GameState.clamp(abyte1[byte1], 0, 100);
        }

        System.arraycopy(abyte1, 0, cacheBuffer, 5249, 30);
        // The first 11 lineup entries blend toward the level cap minus base health, or toward 90
        // when flag is set. The rest of the team, handled below, blends toward 0.
        for(int j2 = 0; j2 < 11; j2++)
        {
            byte byte2 = GameState.lineups[0][j2];
            Unit user = Board.teams[0].players[j2];
            int k2 = GameState.getLevelCap() - user.baseHealth;
            if(flag)
                k2 = 90;
            extraRecordBuffer[byte2] = (byte)GameState.blendValue(k2, FormationScreen.benchSlots[j2], extraRecordBuffer[byte2], GameState.weight(0, byte2, 12));
        }

        for(int k3 = 11; k3 < i; k3++)
        {
            byte byte3 = GameState.lineups[0][k3];
            extraRecordBuffer[byte3] = (byte)GameState.blendValue(0, GameState.getPlayerPosition(0, byte3), extraRecordBuffer[byte3], GameState.weight(0, byte3, 12));
        }

        System.arraycopy(extraRecordBuffer, 0, cacheBuffer, 5279, 30);
        loadScores();
    }

    private static void buildMoveList(final int n, final int n2, final int n3) {
        int length = 1;
        validMoves = null;
        // Move 9 always comes first. A lead adds a margin move (1, 2 or 3), plus 8 when n3 is 1.
        // For example, n=5, n2=2, n3=1 gives 9, 3, 8, 6 before cost filtering.
        final int[] moves = new int[11];
        moves[0] = 9;
        if (n == n2) {
            moves[1] = 0;
            length = 2;
        }
        else if (n > n2) {
            if (n - n2 >= 3) {
                moves[1] = 3;
            }
            else if (n - n2 >= 2) {
                moves[1] = 2;
            }
            else {
                moves[1] = 1;
            }
            if (1 == n3) {
                moves[2] = 8;
                length = 3;
            }
            else {
                length = 2;
            }
        }
        if (n >= 4) {
            moves[length++] = 6;
        }
        else if (n >= 3) {
            moves[length++] = 5;
        }
        else if (n >= 2) {
            moves[length++] = 4;
        }
        if (n2 == 0) {
            moves[length++] = 7;
        }
        int length2 = length;
        // Drops the moves whose cost at the current difficulty is negative.
        for (int i = 0; i < length; ++i) {
            if (scaledCost(moves[i], difficultyLevel.getValue()) < 0) {
                --length2;
                System.arraycopy(moves, i + 1, moves, i, length - i);
                --i;
            }
        }
        if (length2 > 0) {
            validMoves = new int[length2];
            System.arraycopy(moves, 0, validMoves, 0, length2);
        }
    }

    public static void resetGame(final boolean b) {
        cacheBuffer = new byte[5364];
        careerData = ameRecordBuffer = myTeamData = cacheBuffer;
        headerSize = 8;
        GameState.writeShort(cacheBuffer, 0, headerSize);
        for (int i = 0; i < 4; ++i) {
            cacheBuffer[i + 2] = 0;
        }
        cacheBuffer[6] = 0;
        // A negative save version falls back to a record size of 8.
        recordSize = GameState.getSaveVersion() >= 0 ? GameState.getSaveVersion() : (short) 8;
        GameState.writeShort(cacheBuffer, 7, recordSize);
        cacheBuffer[10] = 0;
        cacheBuffer[11] = 0;
        cacheBuffer[12] = 0;
        cacheBuffer[13] = 0;
        cacheBuffer[14] = 8;
        cacheBuffer[15] = 0;
        cacheBuffer[21] = 16;
        bestScore.setValue(0);
        titleText = "";
        writeRosterText("", 12, 22);
        hintText = "";
        writeRosterText("", 3, 34);
        bannerText = "";
        writeRosterText("", 9, 37);
        cellValues2[0] = 2;
        cellValues2[1] = 2;
        cellValues2[2] = 2;
        cellValues2[3] = 2;
        cellValues2[4] = 2;
        cellValues2[5] = 2;
        cellValues2[6] = 2;
        cellValues2[7] = 2;
        initRankTables();
        cacheBuffer[16] = 1;
        cacheBuffer[5309] = GameState.encodeByte((byte) 0);
        Platform.writeInt(cacheBuffer, 5318, GameState.encodeValue(0));
        cacheBuffer[5322] = GameState.encodeByte((byte) 0);
        cacheBuffer[5344] = GameState.encodeByte((byte) 0);
        cacheBuffer[5353] = GameState.encodeByte((byte) 0);
        cacheBuffer[5354] = GameState.encodeByte((byte) 0);
        cacheBuffer[5363] = GameState.encodeByte((byte) 0);
        for (int i = 0; i <= 2; ++i) {
            writeSaveSlot(i, 0, false);
            setItemDays(i, counters[0] + FacilityTimerScreen.getDuration(i), false);
        }
        // Each record is 2069 bytes. The name is the 9 bytes at offset 37, read one byte per char
        // and trimmed; for example, record 2 starts reading at 4175.
        for (int j = 0; j < 4; ++j) {
            storeValue(j, -getMaxTime(), false);
        }
        // difficultyLevel must be zeroed before initBoard, which loads the level resource for the
        // current difficulty.
        refreshTables();
        difficultyLevel.setValue(0);
        level = 0;
        initBoard(b);
    }

    private static void showPlayerName(final int n, final int n2, final int n3) {
        if (n >= 0) {
            dialogOptions[1] = n2;
            if ((pendingText = getPlayerName(n3)) == null) {
                final int at = GameState.getRandomNumber(0, firstNameCount - 1);
                final int at2 = GameState.getRandomNumber(0, firstNameCount - 1);
                int n4 = firstNameGroup[at2];
                // Needs firstNameGroup to hold at least two distinct groups, or this loop never
                // ends. The surname index is a group number that differs from the first name's
                // group.
                while (n4 == firstNameGroup[at]) {
                    n4 = firstNameGroup[GameState.getRandomNumber(0, firstNameCount - 1)];
                }
                pendingText = firstNames[at] + " " + secondNames[n4];
            }
            new StringBuffer("**#** playerName=").append(pendingText);
            GameState.debugLog();
        }
    }

    public static void initBoard(final boolean b) {
        day = 0;
        // The table is sized for half the teams plus one.
        final int n2 = countSlotsWith(0) / 2 + 1;
        final byte[][] array2 = new byte[n2][n2];
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n2; ++j) {
                array2[i][j] = 0;
            }
        }
        // Round-robin table: [a][b] holds the round of the first meeting, [b][a] that round plus n2 - 1.
        for (byte b7 = 1; b7 < n2; ++b7) {
            array2[0][b7] = (byte) b7;
            array2[b7][0] = (byte) (b7 + n2 - 1);
        }
        for (byte b8 = 1; b8 < n2 - 1; ++b8) {
            for (int b9 = b8 + 1; b9 < n2; ++b9) {
                // Start one round after the pairing in the row above, wrap back into 1..n2-1, and
                // step past any round already used in column b8 of an earlier row.
                byte b10 = (byte) (array2[b8 - 1][b9] + 1);
                boolean b11 = false;
                while (!b11) {
                    if (b10 > n2 - 1) {
                        b10 = (byte) (b10 - (n2 - 1));
                    }
                    boolean b12 = false;
                    for (int i = 0; i < b8; ++i) {
                        if (array2[i][b8] == b10) {
                            b10 += 1;
                            b12 = true;
                            break;
                        }
                    }
                    if (!b12) {
                        b11 = true;
                    }
                }
                array2[b8][b9] = b10;
                array2[b9][b8] = (byte) (b10 + n2 - 1);
            }
        }
        distanceTable = array2;
        penaltyFlags[0] = true;
        penaltyFlags[1] = true;
        lastLossSlot = -1;
        stageValue = 0;
        for (int j = 0; j < stages.length; ++j) {
            stages[j] = GameState.encodeValue(0);
        }
        for (int k = 0; k < 2; ++k) {
            counters[k] = 0;
        }
        for (int l = 0; l < 5; ++l) {
            slotMarks[l] = -1;
        }
        firstCounter = 0;
        secondCounter = 0;
        yellowsA = getSlotIndex(day);
        resetTimers();
        if (b) {
            // The save is written before eventTable and cardDeck are reallocated below.
            writeSave();
        }
        eventTable = new int[30][4];
        cardDeck = new int[19][3][1];
        GameState.loadResource(getLevelReward(difficultyLevel.getValue()));
    }

    private static void drawResultRow(final int n, final int i, final int n2) {
        try {
            final int n3 = getOrderedId(n);
            final byte[] record = getRecordHeader(n3);
            if (record != null) {
                if (FormationScreen.heldButton == n) {
                    DrawUtil.drawElement(98, 37, 0, n2, true);
                }
                else {
                    DrawUtil.drawElement(98, 37, 0, n2, false);
                }
                DrawUtil.drawTextEntryAt(GameState.tempText = getRecordName(n3), 98, 43, 0, n2);
                final byte b = record[34];
                final int n4 = DrawUtil.getField(98, 44, 2) + 0;
                final int n5 = DrawUtil.getField(98, 44, 3) + n2;
                // Ranks outside 0..3 keep the default frame 113.
                final int rank = classifyRank(b);
                final String rankText = GameState.getText(b + 330);
                int frame = 113;
                switch (rank) {
                    case 0:
                        frame = 347;
                        break;
                    case 1:
                        frame = 346;
                        break;
                    case 2:
                        frame = 345;
                        break;
                    case 3:
                        frame = 344;
                        break;
                    default:
                        break;
                }
                DrawUtil.sprites[2].drawFrame(frame, n4, n5);
                GameState.fonts[0].setPalette(0);
                DrawUtil.drawFontText(0, rankText, n4 + Constants.labelOffsetX, n5 + Constants.labelOffsetY, 3);
                final int value = calcPlayerValue(record, -1);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(value).toString(), 98, 48, 0, n2);
                drawTile(98, 51, getRankIndex(record), 0, n2);
                FormationScreen.drawFrameSprite(readRating(record), 98, 45, 0, n2, (ScreenMetrics.jumpOffset << 1) + 50);
                DrawUtil.drawTextEntryAt(GameState.tempText = new StringBuffer().append(GameState.decodeByte(record[41])).append(" ").toString(), 98, 47, 0, n2);
                // The short at offset 35 is shown unsigned.
                DrawUtil.drawTextEntryAt(formatAmount(Platform.readShort(record, 35) & 0xFFFF), 98, 49, 0, n2);
                DrawUtil.drawElement(98, 52, 0, n2);
                GameState.tempText = formatDuration(getTimeLeft(record));
                final int offsetForTime = getOffsetForTime(getTimeLeft(record));
                DrawUtil.drawTextEntryAt(GameState.tempText, 98, 50, 0, n2, offsetForTime);
            }
        }
        catch (Exception ex) {}
    }

    public static void setMenuPanel(final boolean b) {
        // Passing false requires an earlier call with true, since it resets the existing panel's
        // animation.
        if (b) {
            menu = new AnimatedPanel(DrawUtil.sprites[13], 1);
        }
        else {
            menu.animation.frame = 0;
        }
    }

    public static String readNameAt(final int n, final byte[] array) {
        String concat = "";
        final int n2 = n * 2069 + 37;
        if (array != null) {
            for (int i = 0; i < 9; ++i) {
                concat = concat + (char) (array[n2 + i] & 0xFF);
            }
        }
        return concat.trim();
    }

    private static void drawRing(final int screenX, final int screenY, final int animBase, final int n, final int n2, final int n3, final int n4, final int n5) {
        // n5 is a scale in percent and also scales the ring offsets. The ring is skipped when the
        // scaled position lies left of or above the screen.
        final int n6 = Constants.ringX * n5 / 100;
        final int n7 = Constants.ringY * n5 / 100;
        if (screenX + n6 >= 0 && screenY + n7 >= 0) {
            DrawUtil.sprites[4].setPalette(n);
            DrawUtil.sprites[4].drawFrame(11, screenX + n6, screenY + n7, n5, n5, 0.0f);
            DrawUtil.sprites[4].setPalette(n2);
            DrawUtil.sprites[4].drawFrame(animBase + 11, screenX + n6, screenY + n7, n5, n5, 0.0f);
            DrawUtil.sprites[4].setPalette(n4);
            DrawUtil.sprites[4].drawFrame(n3 + 0, screenX + n6, screenY + n7, n5, n5, 0.0f);
            // The badge is drawn unscaled except at the 50, 70 and 70 + sizeBonus scales. A
            // 480-high screen in layout 4 at 50 uses half the vertical badge offset.
            if (n5 != 50 && n5 != 70 && n5 != ScreenMetrics.jumpOffset + 70) {
                DrawUtil.sprites[10].drawFrame(339, screenX, screenY);
            }
            else if (GameState.screenHeight == 480 && n5 == 50 && GameState.layoutMode == 4) {
                DrawUtil.sprites[10].drawFrame(339, screenX, screenY - DrawUtil.badgeOffsetY / 2, n5, n5, 0.0f);
            }
            else {
                DrawUtil.sprites[10].drawFrame(339, screenX - DrawUtil.badgeOffsetX, screenY - DrawUtil.badgeOffsetY, n5, n5, 0.0f);
            }
        }
    }

    static void drawRingBytes(final int n, final int n2, final byte[] array, final int n3) {
        // The palette bytes are reduced modulo 9, which keeps non-negative values in 0..8.
        drawRing(n, n2, array[0], array[1] % 9, array[2] % 9, array[3], array[4] % 9, n3);
    }

    public static byte[] loadNameData(final int i, final boolean b, final boolean b2) {
        final int length = mapIdCode(i);
        final int length2 = resourceSizes[length][0];
        try {
            byte[] fn = null;
            ResourceLoader.open("/1");
            fn = ResourceLoader.readEntry(length2 + 16);
            ResourceLoader.close();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(fn));
            // Entry layout: two 16-bit little-endian counts, then a 16-bit byte length for each
            // first name and each second name, then one group-size byte per second name, then the
            // UTF-8 name bytes. The high byte is signed, so counts above 32767 read as negative.
            final int byte1 = dataInputStream.readByte();
            final int byte2 = dataInputStream.readByte();
            firstNameCount = byte2 << 8 | (byte1 & 0xFF);
            final int byte3 = dataInputStream.readByte();
            final int byte4 = dataInputStream.readByte();
            secondNameCount = byte4 << 8 | (byte3 & 0xFF);
            final int[] array = new int[firstNameCount];
            firstNameGroup = new int[firstNameCount];
            final int[] array2 = new int[secondNameCount];
            for (int j = 0; j < firstNameCount; ++j) {
                final int byte5 = dataInputStream.readByte();
                final int byte6 = dataInputStream.readByte();
                array[j] = (byte5 & 0xFF | byte6 << 8);
            }
            for (int k = 0; k < secondNameCount; ++k) {
                final int byte7 = dataInputStream.readByte();
                final int byte8 = dataInputStream.readByte();
                array2[k] = (byte7 & 0xFF | byte8 << 8);
            }
            int l = 0;
            // Group n claims the next n2 first names in order. Any first names left unclaimed keep
            // group 0.
            for (int n = 0; n < secondNameCount; ++n) {
                final int n2 = dataInputStream.readByte() & 0xFF;
                for (int n3 = 0; n3 < n2 && l < firstNameCount; ++l, ++n3) {
                    firstNameGroup[l] = n;
                }
            }
            firstNames = new String[firstNameCount];
            secondNames = new String[secondNameCount];
            for (int n4 = 0; n4 < firstNames.length; ++n4) {
                final byte[] b3 = new byte[array[n4]];
                dataInputStream.read(b3);
                firstNames[n4] = new String(b3, 0, b3.length, "UTF-8").trim();
            }
            for (int n5 = 0; n5 < secondNames.length; ++n5) {
                final byte[] b4 = new byte[array2[n5]];
                dataInputStream.read(b4);
                secondNames[n5] = new String(b4, 0, b4.length, "UTF-8").trim();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
        final byte[] array3 = new byte[66];
        final int at = GameState.getRandomNumber(0, firstNameCount - 1);
        final int at2 = GameState.getRandomNumber(0, firstNameCount - 1);
        int n6 = firstNameGroup[at2];
        // Same rule as in showPlayerName: at least two distinct groups must be loaded, or this
        // loop never ends.
        while (n6 == firstNameGroup[at]) {
            n6 = firstNameGroup[MathUtil.abs(GameState.getRandomNumber(0, firstNameCount - 1))];
        }
        final String s = firstNames[at];
        new StringBuffer("firstName=").append(s);
        GameState.debugLog();
        final String s2 = secondNames[n6];
        new StringBuffer("secondName=").append(s2);
        GameState.debugLog();
        // Without b, only the second name's bytes come back, in the platform default charset.
        if (!b) {
            return s2.getBytes();
        }
        // With b, the 66-byte layout is: length at 0, chars from 1, second length at 33, chars
        // from 34. Each length is capped at 31, and chars keep only their low 8 bits.
        final int length3 = s.length();
        int n7;
        if ((n7 = length3) >= 32) {
            n7 = 31;
        }
        array3[0] = (byte) n7;
        for (int length4 = n7, n8 = 0; n8 < length4; ++n8) {
            array3[n8 + 1] = (byte) s.charAt(n8);
        }
        final int length5 = s2.length();
        int n9;
        if ((n9 = length5) >= 32) {
            n9 = 31;
        }
        array3[33] = (byte) n9;
        for (int length6 = n9, n10 = 0; n10 < length6; ++n10) {
            array3[n10 + 34] = (byte) s2.charAt(n10);
        }
        return array3;
    }

    /**
     * Each entry is a 4-byte length followed by its JSON text bytes in the default charset. A null
     * entry writes length 0 with no body.
     */
    private static byte[] packJsonObjects(final JSONObject[] array) {
        final byte[][] array2 = new byte[array.length][];
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == null) {
                n += 4;
            }
            else {
                n += 4;
                n += (array2[i] = array[i].toString().getBytes()).length;
            }
            ++n;
        }
        final byte[] array3 = new byte[n];
        int n2 = 0;
        for (int j = 0; j < array.length; ++j) {
            if (array2[j] == null) {
                GameState.putInt(array3, n2, 0);
                n2 += 4;
            }
            else {
                GameState.putInt(array3, n2, array2[j].length);
                n2 += 4;
                System.arraycopy(array2[j], 0, array3, n2, array2[j].length);
                n2 += array2[j].length;
            }
        }
        return array3;
    }

    private static JSONObject createNpcJson(final int n, final int n2) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", n);
            jsonObject.put("target overall", n2);
            jsonObject.put("credential", new StringBuffer("NPC").append(n).toString());
            jsonObject.put("time", 0);
            jsonObject.put("state", 0);
            jsonObject.put("_verD", 0);
        }
        catch (JSONException ex) {}
        return jsonObject;
    }

    /**
     * Every word but the last becomes its first char plus ". ". For example, "ab cd ef" gives "a.
     * c. ef".
     */
    public static String abbreviateName(String s) {
        String s2 = "";
        int index;
        for (s = s.trim(), index = s.indexOf(" "); index != -1; index = s.indexOf(" ")) {
            s2 = s2 + s.charAt(0) + ". ";
            s = s.substring(index + 1);
        }
        return new StringBuffer().append(s2).append(s).toString();
    }

    /**
     * Keeps at most the first 6 chars, then trims them before inserting them into text 2058.
     */
    public static String formatShortName(String s) {
        if (s.length() > 6) {
            s = s.substring(0, 6);
        }
        return GameState.formatText(GameState.getText(2058), new String[] { s.trim() });
    }

    /**
     * Counts ASCII letters and digits anywhere in the string. Other characters are allowed, and at
     * least 3 counted ones pass.
     */
    public static boolean isValidName(final String s) {
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int i = 0; i < charArray.length; ++i) {
            if ((charArray[i] >= '0' && charArray[i] <= '9') || (charArray[i] >= 'a' && charArray[i] <= 'z') || (charArray[i] >= 'A' && charArray[i] <= 'Z')) {
                ++n;
            }
        }
        return n >= 3;
    }

    public static String readTitleAt(final int n, final byte[] array) {
        String concat = "";
        // Same 2069-byte stride as readNameAt, with the 9-byte title at offset 22.
        final int n2 = n * 2069 + 22;
        if (array != null) {
            for (int i = 0; i < 9; ++i) {
                concat = concat + (char) (array[n2 + i] & 0xFF);
            }
        }
        return concat.trim();
    }

    private static boolean containsInt(final int[] array, final int n) {
        boolean b = false;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == n) {
                b = true;
                break;
            }
        }
        return b;
    }

    public static byte byteAt(final int n, final int n2) {
        return (byte) GameState.getRandomNumber(n, n2);
    }

    public static byte[] buildBasicRecord(final int n, final int n2) {
        return buildPlayerRecord(n, n2, -1, -1, 0);
    }

    private static int estimateCost(final int i, final int n) {
        // Integer arithmetic gives 100 - n*90/7. For example, n=7 gives 10, and n=8 gives -2.
        return 100 - n * 10 * 9 / 7;
    }

    public static void addLevelTime(final int n, final int n2) {
        writeRecordByte(getBaseTime() + n2);
    }

    private static void drawTierPanel(final int n, final int n2) {
        // n equal to 1 selects the first tier table and its element params; any other value
        // selects the second.
        DrawUtil.setField(56, 69, 6, n == 1 ? 3261 : 3262);
        DrawUtil.setField(56, 71, 6, n == 1 ? 4 : 5);
        for (int i = 66; i <= 73; ++i) {
            DrawUtil.drawElement(56, i, n2, 0, true);
        }
        final int value = difficultyLevel.getValue();
        DrawUtil.drawTextEntryAt(GameState.formatNumber((long) (n == 1 ? gridValueA(0, value) : gridValueB(0, value)), GameState.language, " "), 56, 76, n2, 0);
    }

    private static int rankValue(final int n, final int n2) {
        final int rank = rankIndexOf(n) + 1;
        // With n2 of 0, the result is the threshold of the row after n's rank; otherwise it is 5
        // minus that row index.
        return n2 == 0 ? rankThresholds[rank][0] : 5 - rank;
    }

    /**
     * Starts at -1, so it returns the number of matches among the first n entries minus one, and
     * -1 when none match.
     */
    private static int countRecords(final int n, final int n2) {
        int n3 = -1;
        for (int i = 0; i < n; ++i) {
            if (slotOrder[1][i] == n2) {
                ++n3;
            }
        }
        return n3;
    }

    private static void addSlotBits(final int n, final int n2) {
        stages[n] = GameState.addEncoded(stages[n], n2);
    }

    private static int gridValueA(final int n, final int n2) {
        if (tierTable20 != null && n >= 0 && n < 20 && n2 >= 0 && n2 < 10) {
            // Columns are read in reverse, so n=0 reads column 19. An out-of-range n, a difficulty
            // outside 0..9, or a null table gives 0.
            return GameState.decodeValue(tierTable20[n2][19 - n]);
        }
        return 0;
    }

    private static int gridValueB(final int n, final int n2) {
        if (tierTable6 != null && n >= 0 && n <= 5 && n2 >= 0 && n2 < 10) {
            return GameState.decodeValue(tierTable6[n2][5 - n]);
        }
        return 0;
    }

    private static int gridValueShort(final int n, final int n2) {
        if (tierTable3 != null && n >= 0 && n <= 2 && n2 >= 0 && n2 < 10) {
            return GameState.decodeValue(tierTable3[n2][2 - n]);
        }
        return 0;
    }

    private static int scaledCost(final int i, final int j) {
        final int n = GameState.decodeValue(baseCostTable[i][j]);
        // Stat bar 6 adds a percentage of the base. For example, a base of 200 with the stat at 15
        // gives 230, and a negative stat lowers the cost.
        return n + statBars[readSlotLevel(0)][6].getValue() * n / 100;
    }

    private static void buildCards(final int n, final int n2) {
        final HashSet set = new HashSet();
        // at1 picks the weighted tier. at2 is a percent roll against countTable[n][8] that decides
        // whether a stored player is tried first.
        final int at1 = GameState.getRandomNumber(0, 999);
        final int at2 = GameState.getRandomNumber(0, 99);
        npcDialog = new PlayerCard();
        int tier;
        if (GameState.forceTopTier) {
            tier = 7;
        }
        else {
            tier = pickWeightedIndex(n, at1);
        }
        if (at2 < countTable[n][8]) {
            final byte[] picked = pickPlayers(tier, set, n2, 0);
            // With no matching player, a generated record is used and dialogOptions[0] is set to
            // 0.
            if (picked == null) {
                npcDialog.parseData(buildDialogBytes(tier, n2));
                dialogOptions[0] = 0;
            }
            else {
                npcDialog.setData(picked, pendingText);
                dialogOptions[0] = 1;
            }
        }
        else {
            npcDialog.parseData(buildDialogBytes(tier, n2));
            dialogOptions[0] = 0;
        }
    }

    public static byte[] buildDialogBytes(int n, final int n2) {
        // Tiers above 7 mark the agency's card, when there is one, upgraded with quality 2, then
        // build as tier 7.
        if (npcDialog != null) npcDialog.compact = n > 7;
        int quality;
        if (n > 7) {
            quality = 2;
        }
        else {
            quality = 1;
        }
        if (n > 7) {
            n = 7;
        }
        byte[] bytes;
        switch (n2) {
            case 1:
                bytes = buildPlayerRecord(n, -1, 3, LookupTables.zeroList[0], quality);
                break;
            case 2:
                bytes = buildPlayerRecord(n, -1, 3, LookupTables.rankIdsB[GameState.getRandomNumber(0, 4)], quality);
                break;
            case 3:
                bytes = buildPlayerRecord(n, -1, 3, LookupTables.rankIds[GameState.getRandomNumber(0, 4)], quality);
                break;
            case 4:
                bytes = buildPlayerRecord(n, -1, 3, LookupTables.agencyNames[GameState.getRandomNumber(0, 2)], quality);
                break;
            default:
                bytes = buildPlayerRecord(n, -1, 3, -1, quality);
                break;
        }
        if (bytes != null) {
            bytes[95] = 1;
        }
        return bytes;
    }

    // Walks the weights in countTable[n][0..7] with the roll n2 and returns a tier from 1 to 8.
    private static int pickWeightedIndex(final int n, int n2) {
        int index = 0;
        while (index <= 7 && n2 >= countTable[n][index]) {
            n2 -= countTable[n][index];
            index++;
        }
        if (index > 7) {
            index = 0;
        }
        return index % 8 + 1;
    }

    /**
     * j selects one of three groups, and any other j returns an empty string. Within a group, i
     * values 0..15 repeat every four: i=6 gives the same id as i=2. Other i values fall back to
     * the first id of the group.
     */
    public static String lookupAssetId(int i, int j)
    {
        String s = "";
        switch(j)
        {
        default:
            break;

        case 0: // '\0'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275878";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275879";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275880";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275881";
                break;

            default:
                s = "275878";
                break;
            }
            break;

        case 1: // '\001'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275882";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275883";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275884";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275885";
                break;

            default:
                s = "275882";
                break;
            }
            break;

        case 2: // '\002'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275886";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275887";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275888";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275889";
                break;

            default:
                s = "275886";
                break;
            }
            break;
        }
        return s;
    }

    /**
     * Same layout as lookupAssetId: three groups chosen by j, with i repeating every four.
     */
    public static String lookupIconId(int i, int j)
    {
        String s = "";
        switch(j)
        {
        default:
            break;

        case 0: // '\0'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275864";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275865";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275866";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275867";
                break;

            default:
                s = "275864";
                break;
            }
            break;

        case 1: // '\001'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275868";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275869";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275870";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275871";
                break;

            default:
                s = "275868";
                break;
            }
            break;

        case 2: // '\002'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275872";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275873";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275874";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275875";
                break;

            default:
                s = "275872";
                break;
            }
            break;
        }
        return s;
    }

    public static long computeScaledValue(int i, int j)
    {
        int k = 8;
        // i is clamped to 0..8 before indexing row 1 of levelTable3.
        if(i < 0)
            i = 0;
        i = i > k ? k : i;
        k = levelTable3[1][i];
        // The order of division differs by branch and integer division drops the remainder. For j
        // > 100 it divides first: k=7, j=150 gives 1050/100 = 10, times 10000 = 100000. For j <=
        // 100 it divides last: k=7, j=50 gives 3500000/100 = 35000.
        return j > 100 ? (long)(((k * j) / 100) * 10000) : (long)((k * j * 10000) / 100);
    }

    /**
     * recentResults is a 5-entry window in which -1 marks an empty slot. Until the last slot is
     * filled, the first empty slot is used. After that the oldest entry is dropped and the new one
     * is appended at index 4.
     */
    private static void pushResult(byte byte0)
    {
        if(recentResults[4] == -1)
        {
            for(int i = 0; i < 5; i++)
                if(recentResults[i] < 0)
                {
                    recentResults[i] = byte0;
                    return;
                }

        } else
        {
            System.arraycopy(recentResults, 1, recentResults, 0, 4);
            recentResults[4] = byte0;
        }
    }

    static void writeRosterText(String s, int i, int j)
    {
        writeAscii(s, i, j, cacheBuffer);
    }

    /**
     * Ids below 30 are team records and 30 and above are bench players at id - 30. The ids are
     * sorted in place by value, highest first. The bubble sort swaps only on strictly lower
     * values, so ties keep their order.
     */
    private static void sortByRating(byte abyte0[], int i, int j)
    {
        int ai[] = new int[i];
        for(int k = 0; k < i; k++)
        {
            byte byte0 = abyte0[k];
            byte abyte1[];
            if(byte0 < 30)
            {
                abyte1 = getRecord(byte0);
            } else
            {
                byte0 -= 30;
                abyte1 = getBenchPlayer(byte0);
            }
            ai[k] = calcPlayerValue(abyte1, j);
        }

        for(int l = 0; l < i - 1; l++)
        {
            for(int i1 = 0; i1 < (i - 1) - l; i1++)
                if(ai[i1] < ai[i1 + 1])
                {
                    int j1 = ai[i1];
                    ai[i1] = ai[i1 + 1];
                    ai[i1 + 1] = j1;
                    byte byte1 = abyte0[i1];
                    abyte0[i1] = abyte0[i1 + 1];
                    abyte0[i1 + 1] = byte1;
                }

        }

    }

    /**
     * Adds j experience to field i and returns how many stat points were gained. Each time the
     * total passes the current threshold, one point is bought and the threshold is subtracted. The
     * leftover is stored as a short.
     */
    private static int consumeEnergy(byte abyte0[], int i, int j)
    {
        int k = mapCodeToIndex(i);
        int l = GameState.readValue(abyte0, i);
        int i1 = getAttributeLevel(abyte0, i);
        int j1 = l + j;
        int k1 = 0;
        do
        {
            if(j1 <= i1)
                break;
            // A return of 0 means the stat is already at its bound, so the experience is capped at
            // the threshold instead of carried over.
            int l1 = adjustClamped(abyte0, k, 1);
            if(l1 == 0)
                j1 = i1;
            else
                j1 -= i1;
            // A gain that lifts the player's value above the limit for their rank is undone.
            // Experience is then held at the threshold.
            if(calcPlayerValue(abyte0, -1) > getPercentForLevel(getRankIndex(abyte0)))
            {
                adjustClamped(abyte0, k, -1);
                j1 = i1;
                l1 = 0;
            }
            if(l1 == 0)
                break;
            // The threshold is read again because it may change with the raised stat.
            i1 = getAttributeLevel(abyte0, i);
            k1 += l1;
        } while(true);
        GameState.setExperience(abyte0, i, (short)j1);
        return k1;
    }

    /**
     * Returns the delta actually applied. It is 0 when i is -1, or when the value already sits at
     * 99 going up or at 0 going down. Stored values are kept within 0..99.
     */
    private static int adjustClamped(byte abyte0[], int i, int j)
    {
        int k;
        if(-1 == i)
        {
            j = 0;
        } else
        {
            // fields 0..24 and 37..39 are stored encoded
            if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                k = GameState.decodeByte(abyte0[i]);
            else
                k = abyte0[i];
            if((k >= 99 && j > 0) || (k <= 0 && j < 0))
            {
                j = 0;
            } else
            {
                if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                {
                    k += j;
                    abyte0[i] = GameState.encodeByte((byte)k);
                } else
                {
                    abyte0[i] += j;
                }
                if(k > 99)
                    if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                        abyte0[i] = GameState.encodeByte((byte)99);
                    else
                        abyte0[i] = 99;
                if(k <= 0)
                    if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                        abyte0[i] = GameState.encodeByte((byte)0);
                    else
                        abyte0[i] = 0;
            }
        }
        return j;
    }

    /**
     * i1 is a 15-bit mask read from bit 14 (position 0) down to bit 0. Each set bit draws one
     * icon, stepping k to the right. After every fifth icon it returns to the anchor x and moves
     * down by j. A mask of 0x7FFF draws three rows of five.
     */
    public static void applyFormation(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        short l1 = DrawUtil.getField(i, 36, 2);
        int i2 = DrawUtil.getField(i, 36, 3) + k1;
        int l2 = l1;
        int j2 = 0;
        for(int k2 = 0; k2 < 15; k2++)
            if((i1 & 1 << 14 - k2) != 0)
            {
                drawPositionLabel(k2, l2, i2);
                l2 += k;
                j2++;
                if(j2 % 5 == 0)
                {
                    l2 = DrawUtil.getField(i, 36, 2);
                    i2 += j;
                }
            }

    }

    /**
     * i is this team's goals, j the opponent's, and k the competition (0 or 1). Everything is
     * saved only at the end, after all counters, tables and player records are updated.
     */
    public static void recordMatchResult(int i, int j, int k, boolean flag)
    {
        matchPairs = null;
        // pendingCount is a signed streak, positive for wins and negative for losses. The first
        // result against the current streak resets it to 0 instead of starting at ±1. For example,
        // -3 followed by a win gives 0, and a second win gives 1. A draw always resets it.
        if(i > j)
        {
            if(pendingCount < 0)
                pendingCount = 0;
            else
                pendingCount++;
        } else
        if(i == j)
            pendingCount = 0;
        else
        if(pendingCount > 0)
            pendingCount = 0;
        else
            pendingCount--;
        // extraScore1 counts consecutive losses. bigLossStreak counts consecutive losses by three
        // or more goals. extraScore3 counts consecutive matches without a goal.
        if(i >= j)
        {
            extraScore1 = 0;
            bigLossStreak = 0;
        } else
        {
            extraScore1++;
            if(i <= j - 3)
                bigLossStreak++;
            else
                bigLossStreak = 0;
        }
        if(i == 0)
            extraScore3++;
        else
            extraScore3 = 0;
        switch(k)
        {
        case 0: // '\0'
            if(i > j)
            {
                // A win is worth 3 and a draw 1. The same value goes into the recent-results
                // window.
                addSlotBits(k, 3);
                pushResult((byte)3);
                morale.setValue(GameState.addScore(morale.getValue(), 1));
            } else
            if(i == j)
            {
                addSlotBits(k, 1);
                pushResult((byte)1);
            } else
            {
                pushResult((byte)0);
            }
            // Fixtures of this round are the distanceTable cells equal to round + 1, where round
            // is countSlot(day, 0) + 1. day is only advanced at the end of this method, so the
            // round must be read here.
            int i1 = countRecords(day, 0) + 1;
            int i2 = 0;
            // Each row is {team, its goals, opponent, opponent's goals}. There is room for 10
            // fixtures.
            matchPairs = (byte[][])Array.newInstance(Byte.TYPE, new int[] {
                10, 4
            });
            for(int l2 = 0; l2 < distanceTable.length; l2++)
            {
                for(int i3 = 0; i3 < distanceTable[l2].length; i3++)
                    if(distanceTable[l2][i3] == i1 + 1)
                    {
                        // team 19 plays the real match, the others are simulated
                        if(l2 == 19)
                        {
                            pairScores[l2][i1] = (byte)i;
                            pairScores[i3][i1] = (byte)j;
                        } else
                        if(i3 == 19)
                        {
                            pairScores[l2][i1] = (byte)j;
                            pairScores[i3][i1] = (byte)i;
                        } else
                        {
                            pairScores[l2][i1] = (byte)GameState.simulateScore(cellValues[l2], cellValues[i3]);
                            pairScores[i3][i1] = (byte)GameState.simulateScore(cellValues[i3], cellValues[l2]);
                            if(pairScores[l2][i1] > 0)
                            {
                                for(int j1 = 0; j1 < pairScores[l2][i1]; j1++)
                                {
                                    // Each simulated goal is credited to a random entry in
                                    // rangeStart..rangeEnd of that team's cardDeck.
                                    int j2 = GameState.getRandomNumber(rangeStart, rangeEnd);
                                    cardDeck[l2][j2 - rangeStart][0]++;
                                }

                            }
                            if(pairScores[i3][i1] > 0)
                            {
                                for(int k1 = 0; k1 < pairScores[i3][i1]; k1++)
                                {
                                    int k2 = GameState.getRandomNumber(rangeStart, rangeEnd);
                                    cardDeck[i3][k2 - rangeStart][0]++;
                                }

                            }
                        }
                        matchPairs[i2][0] = (byte)l2;
                        matchPairs[i2][1] = pairScores[l2][i1];
                        matchPairs[i2][2] = (byte)i3;
                        matchPairs[i2][3] = pairScores[i3][i1];
                        i2++;
                    }

            }

            break;

        case 1: // '\001'
            int j1 = countRecords(day, 1) + 1;
            // Results are recorded only while flagPair[k] is still set. The first loss clears it
            // and remembers the slot.
            if(flagPair[k])
            {
                historyRecords[j1][0] = currentRank();
                historyRecords[j1][1] = i;
                historyRecords[j1][2] = j;
            }
            if(i < j)
            {
                flagPair[k] = false;
                lastLossSlot = j1;
            }
            break;
        }
        byte abyte0[] = new byte[5];
        System.arraycopy(buffer, 2079, abyte0, 0, 5);
        // Copies all 30 player records of 105 bytes each (3150 bytes) before experience is
        // applied.
        System.arraycopy(GameState.playerData, 0, GameState.playerTableBackup, 0, 3150);
        // Covers the starting 11 plus the substitutes.
        int k1 = GameState.getSubstituteCount(0) + 11;
        for(int k2 = 0; k2 < k1; k2++)
        {
            int l1 = FormationScreen.resolveCardIndex(0, k2);
            byte abyte1[] = FormationScreen.getCardBytes(0, l1);
            new StringBuffer("==========team0Goal=").append(i).append(", team1Goal=").append(j);
            GameState.debugLog();
            int l2 = getAgeBand(abyte1);
            // 0 for a win, 1 for a draw, 2 for a loss. Together with the grade tier it selects the
            // experience amount from outcomeTable.
            int k3 = i <= j ? ((byte) (i >= j ? 1 : 2)) : 0;
            int l3 = outcomeTable[l2][k3];
            byte byte0 = abyte1[34];
            int ai[] = new int[experienceCount];
            // pick distinct experience slots
            for(int i4 = 0; i4 < ai.length; i4++)
            {
                // A -1 roll is retried. A duplicate is rerolled and the scan restarts from j4 = 0,
                // since j4 = -1 becomes 0 after the increment. The loop ends only if rollSlot can
                // yield experienceCount distinct non-negative slots.
                ai[i4] = rollSlot(byte0);
                if(ai[i4] == -1)
                {
                    i4--;
                    GameState.debugLog();
                    continue;
                }
                for(int j4 = 0; j4 < i4; j4++)
                    if(ai[j4] == ai[i4])
                    {
                        new StringBuffer("==========This experience is duplicated, index = ").append(ai[i4]);
                        GameState.debugLog();
                        ai[i4] = rollSlot(byte0);
                        j4 = -1;
                    }

                new StringBuffer("==========final experience index = ").append(ai[i4]);
                GameState.debugLog();
            }

            // A -1 can still remain after a duplicate reroll. Such entries are skipped here.
            for(int j3 = 0; j3 < ai.length; j3++)
                if(ai[j3] != -1)
                    consumeEnergy(abyte1, ai[j3], l3);

            // The updated card is written back to the player table at slot l1.
            System.arraycopy(abyte1, 0, GameState.playerData, l1 * 105, 105);
        }

        refreshTeamState(false);
        buildMoveList(i, j, k);
        day++;
        counters[k]++;
        if(k == 0)
            recomputeStandings();
        writeSave();
    }

    /**
     * A name record starts at 64 + 26 + i*66. It holds a length byte followed by up to 31
     * characters. Capping at 31 keeps the name clear of the nickname at offset +33. Each character
     * keeps only its low byte.
     */
    public static void setPlayerName(int i, String s)
    {
        int j = (i * 66 + 64) + 26;
        byte byte0 = (byte)s.length();
        if(byte0 >= 32)
            byte0 = 31;
        cacheBuffer[j] = byte0;
        j++;
        for(int k = 0; k < byte0; k++)
            cacheBuffer[j + k] = (byte)s.charAt(k);

    }

    /**
     * Amounts are kept in units of 10000 and scaled before formatting.
     */
    public static String formatAmount(int i)
    {
        return GameState.formatNumber(i * 10000);
    }

    /**
     * Returns i ids taken from tier sampleIndex.
     */
    public static int[] pickRandomIds(int i)
    {
        int k = sampleIndex;
        int ai[] = GameState.getIdsForTier(k);
        int ai1[] = new int[i];
        int i1 = ai.length;
        // When the tier is too small, it is copied whole and then topped up in order from the next
        // tiers. The search moves upward while sampleIndex < 5 and downward otherwise. The
        // neighbouring tiers must hold enough ids.
        if(i1 < i)
        {
            // not enough ids in this tier: fill up from the neighbouring tiers
            System.arraycopy(ai, 0, ai1, 0, i1);
            int l;
            for(int j = k; i1 < i; i1 += l)
            {
                if(sampleIndex < 5)
                    j++;
                else
                    j--;
                ai = GameState.getIdsForTier(j);
                l = ai.length;
                if(i1 + l > i)
                    l = i - i1;
                System.arraycopy(ai, 0, ai1, i1, l);
            }

        } else
        {
            // draw distinct ids at random
            int j1 = 0;
            do
            {
                // Rejection sampling repeats until i distinct ids are found. It ends only if the
                // tier holds at least i distinct values.
                int k1 = ai[MathUtil.randomRange(0, ai.length)];
                int i2 = 0;
                do
                {
                    if(i2 >= j1)
                        break;
                    if(ai1[i2] == k1)
                        break;
                    i2++;
                } while(true);
                if(i2 == j1)
                {
                    ai1[j1] = k1;
                    j1++;
                }
            } while(j1 < ai1.length);
        }
        return ai1;
    }

    /**
     * Shifts rows i+1..29 of the 30-row table down by one, then saves.
     */
    static void removeRecord(int i)
    {
        if(i < getPlayerNum())
        {
            eventTable[i][3] = 0;
            eventTable[i][0] = 0;
            eventTable[i][2] = 0;
            eventTable[i][1] = 0;
            for(; i < 29; i++)
            {
                eventTable[i][3] = eventTable[i + 1][3];
                eventTable[i][0] = eventTable[i + 1][0];
                eventTable[i][2] = eventTable[i + 1][2];
                eventTable[i][1] = eventTable[i + 1][1];
            }

            writeSave();
        }
    }

    /**
     * Ids below 30 are team players. Ids from 30 up are cache players, indexed by id - 30. Team
     * stats sit at 2069 + n*105, name records at 90 + n*66, the line-up order at 5219, and the
     * player count at cacheBuffer[21].
     */
    static void deletePlayer(int i)
    {
        int l = 11;
        int j1 = -1;
        if(i >= 0)
        {
            GameState.debugLog();
            new StringBuffer("MyTeam Delete Player, START, playerNum = ").append(getPlayerNum()).append(", Current Line up =/n").append(getFullLineup());
            GameState.debugLog();
            checkLineup();
            int j = getPlayerNum();
            if(i < j)
            {
                needsRebuild = true;
                // A name record starting with -2 belongs to a database player. Its id, stored in
                // the next four bytes, is returned to the season table.
                if(cacheBuffer[64 + i * 66 + 26] == -2)
                {
                    GameState.debugLog();
                    restoreDbPlayer(Platform.readInt(cacheBuffer, 64 + i * 66 + 26 + 1));
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", DB player");
                    GameState.debugLog();
                }
                int i1 = GameState.findLineUpSlot(0, i);
                if(i1 >= 0 && i1 < 11)
                {
                    GameState.debugLog();
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", player in start 11");
                    GameState.debugLog();
                    // A starter is replaced by the best bench player. A team member found after
                    // slot 11 is removed from its old place. A cache pick (30 or more) leaves the
                    // marker 30 in the slot until that player is moved into the team below.
                    j1 = findBestBenchPlayer(FormationScreen.benchSlots[i1]);
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", Find best Bench Player is ").append(j1);
                    GameState.debugLog();
                    if(j1 < 30)
                    {
                        // look for the substitute on the bench, after the starting 11
                        while(true)
                        {
                            if(l >= GameState.lineups[0].length)
                            {
                                l = -1;
                                break;
                            }
                            if(GameState.lineups[0][l] == j1)
                                break;
                            l++;
                        }
                        new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", Find best Bench Player DisplayID = ").append(l);
                        GameState.debugLog();
                        if(-1 != l)
                            GameState.lineups[0][i1] = (byte)j1;
                        else
                            l = i1;
                        System.arraycopy(GameState.lineups[0], l + 1, GameState.lineups[0], l, (j - l) - 1);
                        GameState.squadSizes[0] = j - 1;
                    } else
                    {
                        GameState.lineups[0][i1] = 30;
                    }
                } else
                {
                    System.arraycopy(GameState.lineups[0], i1 + 1, GameState.lineups[0], i1, (j - i1) - 1);
                    GameState.squadSizes[0] = j - 1;
                }
                syncPreview();
                new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", middle - 1 Line up = /n").append(getFullLineup());
                GameState.debugLog();
                if(i < j - 1)
                {
                    // Later stat and name records move down one place. Their self-index at byte 26
                    // of the stat record, and line-up entries above i, are lowered to match.
                    System.arraycopy(cacheBuffer, (i + 1) * 105 + 2069, cacheBuffer, i * 105 + 2069, ((j - i) - 1) * 105);
                    System.arraycopy(cacheBuffer, 64 + (i + 1) * 66 + 26, cacheBuffer, 64 + i * 66 + 26, ((j - i) - 1) * 66);
                    int i2 = i;
                    do
                    {
                        if(i2 >= j)
                            break;
                        cacheBuffer[i2 * 105 + 2069 + 26]--;
                        i2++;
                    } while(true);
                    for(int j2 = 0; j2 < j; j2++)
                        if(cacheBuffer[j2 + 5219] > i)
                            cacheBuffer[j2 + 5219]--;

                }
                cacheBuffer[21]--;
                new StringBuffer("MyTeam Delete Player, Normal, middle - 2 Line up = /n").append(getFullLineup());
                GameState.debugLog();
                int k1 = getPlayerNum();
                // If there is room and the cache is not empty, a cache player joins the team. The
                // chosen replacement is used if it came from the cache; otherwise the first cache
                // player is added at the end.
                if(k1 < 30 && getTeamNameVer() > 0)
                {
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", number < 30 && cache has player: move cache palyer to team");
                    GameState.debugLog();
                    if(j1 >= 30)
                    {
                        j1 -= 30;
                    } else
                    {
                        i1 = k1;
                        j1 = 0;
                    }
                    System.arraycopy(benchData, j1 * 105 + 1, cacheBuffer, k1 * 105 + 2069, 105);
                    System.arraycopy(benchData, 3151 + j1 * 66, cacheBuffer, 64 + 26 + k1 * 66, 66);
                    cacheBuffer[21]++;
                    cacheBuffer[k1 * 105 + 2069 + 26] = (byte)k1;
                    cacheBuffer[i1 + 5219] = (byte)k1;
                    removeBenchPlayer(j1);
                    GameState.squadSizes[0] = getPlayerNum();
                    new StringBuffer("MyTeam Delete Player, Normal, move cache palyer to team , Current Line up = /n").append(getFullLineup());
                    GameState.debugLog();
                }
            } else
            {
                int k = i - 30;
                if(k >= 0 && k < getTeamNameVer())
                {
                    if(benchData[k * 66 + 3151] == -2)
                        restoreDbPlayer(Platform.readInt(benchData, 3151 + k * 66 + 1));
                    removeBenchPlayer(k);
                    new StringBuffer("MyTeam Delete Player, Cache, ID = ").append(k + 30);
                    GameState.debugLog();
                    new StringBuffer("MyTeam Delete Player, Cache, Current Line up = /n").append(getFullLineup());
                    GameState.debugLog();
                } else
                {
                    return;
                }
            }
            // The line-up is rebuilt from the stored order at 5219 after all shifts.
            GameState.initTeamPlayers(0);
            System.arraycopy(cacheBuffer, 5219, GameState.lineups[0], 0, GameState.squadSizes[0]);
            new StringBuffer("MyTeam Delete Player,END, playerNum = ").append(getPlayerNum()).append(", Current Line up = /n").append(getFullLineup());
            GameState.debugLog();
            checkLineup();
            GameState.debugLog();
        }
    }

    /**
     * Searches from the end and writes the id back as a 2-byte value at index j, then stores the
     * table.
     */
    private static void restoreDbPlayer(int i)
    {
        int ai[] = GameState.getSeasonPlayerIds();
        for(int j = ai.length - 1; j >= 0; j--)
            if(ai[j] == i)
            {
                new StringBuffer("MyTeam_restoreDBPlayer, id=").append(i);
                GameState.debugLog();
                Platform.writeShort(GameState.seasonPlayersTable, j << 1, (short)i);
                GameState.seasonPlayersTable = GameState.accessRecord(true, GameState.seasonPlayersTable, "save_seasonPlayersTable");
                break;
            }

    }

    static void applyPlayerStats(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        drawRing(DrawUtil.getField(i, j, 2), DrawUtil.getField(i, j, 3), k, l, i1, j1, k1, 100);
    }

    public static void setPlayerNickname(int i, String s)
    {
        int j = (i * 66 + 64) + 26 + 33;
        byte byte0 = (byte)s.length();
        if(byte0 >= 32)
            byte0 = 31;
        cacheBuffer[j] = byte0;
        j++;
        for(int k = 0; k < byte0; k++)
            cacheBuffer[j + k] = (byte)s.charAt(k);

    }

    /**
     * Returns a fresh copy built from the template, or null for a negative index. Bench stats
     * start at byte 1 + i*105, so changes to the copy do not reach benchData.
     */
    public static byte[] getBenchPlayer(int i)
    {
        byte abyte0[];
        if(i < 0)
        {
            abyte0 = null;
        } else
        {
            abyte0 = GameState.copyBytes(GameState.playerTemplate);
            System.arraycopy(benchData, i * 105 + 1, abyte0, 0, 105);
        }
        return abyte0;
    }

    /**
     * Counts cache players whose byte 34 is 0.
     */
    public static int countReadyPlayers(int i)
    {
        int j = 0;
        for(int k = 0; k < getTeamNameVer(); k++)
            if(getBenchPlayer(k)[34] == 0)
                j++;

        return j;
    }

    public static String getLabelText(final int n) {
        final StringBuffer sb = new StringBuffer();
        // benchData entries are 66 bytes each, starting at 3151. Each entry is two 33-byte
        // strings, and each string is one length byte followed by its bytes. Entry 2 starts at
        // 3283 and its second string at 3316.
        int offset = n * 66 + 3151;
        final byte length = AbilityScreen.benchData[offset];
        String text;
        // A zero or negative length gives " ", and a length byte above 127 reads as negative. The
        // trim in getLabelText removes these spaces when a part is empty.
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.benchData, offset, bytes, 0, length);
            text = decodeGbk(bytes);
        }
        return sb.append(text).append(" ").append(getDetailText(n)).toString().trim();
    }

    public static String getDetailText(final int n) {
        int offset = n * 66 + 3151 + 33;
        final byte length = AbilityScreen.benchData[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.benchData, offset, bytes, 0, length);
            text = decodeGbk(bytes);
        }
        return text;
    }

    /**
     * n is 1-based, so n=0 throws. The tier index is shifted by weightTableA[0][0] and
     * baseOffsetA, and the byte cast wraps on overflow.
     */
    public static byte rollTierA(final int n) {
        final int n2 = AbilityScreen.weightTableA[0][0];
        final int[] array = AbilityScreen.weightTableA[n - 1];
        final int ds = MathUtil.randomRange(0, 100);
        int i = 1;
        int n3 = 0;
        int n4 = 0;
        // Only columns 1 to 9 of the row are weights, and zero weights are skipped. For example,
        // with weights 30, 50, 20, a draw of 45 passes 30 and stops at 80, so n3 is 1. If the
        // weights never exceed the draw, n3 stays 0.
        while (i < 10) {
            if (array[i] != 0) {
                n4 += array[i];
                if (ds < n4) {
                    n3 = i - 1;
                    break;
                }
            }
            ++i;
        }
        return (byte)((byte)AbilityScreen.baseOffsetA + (n3 + n2));
    }

    /**
     * Same weighted draw as rollTierA, but the index and weightTableB[0][0] are subtracted from
     * baseOffsetB+1 instead of added.
     */
    public static byte rollTierB(final int n) {
        final int n2 = AbilityScreen.weightTableB[0][0];
        final int[] array = AbilityScreen.weightTableB[n - 1];
        final int ds = MathUtil.randomRange(0, 100);
        int i = 1;
        int n3 = 0;
        int n4 = 0;
        while (i < 10) {
            if (array[i] != 0) {
                n4 += array[i];
                if (ds < n4) {
                    n3 = i - 1;
                    break;
                }
            }
            ++i;
        }
        return (byte)((byte)(AbilityScreen.baseOffsetB + 1) - (n3 + n2));
    }

    private static int rollSlot(final int n) {
        int n2 = 1;
        final int ds = MathUtil.randomRange(0, 100);
        // The cumulative sum starts at 1, not 0. For example, if probTable[0][0] is 20, a draw
        // below 21 picks group 1. If no group is reached after the five columns, n2 stays 1.
        int n3 = 1;
        for (int i = 0; i <= 4; ++i) {
            n3 += AbilityScreen.probTable[0][i];
            if (ds < n3) {
                n2 = i + 1;
                break;
            }
        }
        final int[] array = AbilityScreen.rowTable[n];
        int n4 = 0;
        for (int j = 0; j < 22; ++j) {
            if (array[j] == n2) {
                ++n4;
            }
        }
        final int ds2 = MathUtil.randomRange(0, n4);
        int n5 = 0;
        int n6 = -1;
        for (int k = 0; k < 22; ++k) {
            if (array[k] == n2) {
                if (n5 == ds2) {
                    n6 = k;
                    break;
                }
                ++n5;
            }
        }
        int n7 = -1;
        if (n6 != -1) {
            // The code is 51 plus twice the column index, so only odd values from 51 to 93 come
            // out. Column 3 gives 57. If no column in rowTable[n] holds group n2, or ds2 matches
            // no position, n6 stays -1 and the method returns -1.
            n7 = (n6 << 1) + 51;
            // For row 0, codes 51 to 57 are swapped for 89 plus twice a random value. For every
            // other row, 89 to 93 are swapped for 51 plus twice a random value. So each row keeps
            // to its own code range.
            if (n == 0) {
                if (n7 == 51 || n7 == 53 || n7 == 55 || n7 == 57) {
                    n7 = (GameState.getRandomNumber(0, 2) << 1) + 89;
                }
            }
            else if (n7 == 89 || n7 == 91 || n7 == 93) {
                n7 = (GameState.getRandomNumber(0, 3) << 1) + 51;
            }
        }
        return n7;
    }

    /**
     * Maps the odd codes from rollSlot to indices. Any code not listed, including rollSlot's -1,
     * maps to -1.
     */
    private static int mapCodeToIndex(final int n) {
        int n2 = -1;
        switch (n) {
            case 89: {
                n2 = 19;
                break;
            }
            case 51: {
                n2 = 5;
                break;
            }
            case 53: {
                n2 = 6;
                break;
            }
            case 91: {
                n2 = 21;
                break;
            }
            case 81: {
                n2 = 3;
                break;
            }
            case 55: {
                n2 = 39;
                break;
            }
            case 83: {
                n2 = 4;
                break;
            }
            case 85: {
                n2 = 38;
                break;
            }
            case 87: {
                n2 = 11;
                break;
            }
            case 71: {
                n2 = 7;
                break;
            }
            case 93: {
                n2 = 20;
                break;
            }
            case 73: {
                n2 = 8;
                break;
            }
            case 75: {
                n2 = 37;
                break;
            }
            case 77: {
                n2 = 13;
                break;
            }
            case 79: {
                n2 = 9;
                break;
            }
            case 61: {
                n2 = 18;
                break;
            }
            case 63: {
                n2 = 17;
                break;
            }
            case 65: {
                n2 = 10;
                break;
            }
            case 67: {
                n2 = 15;
                break;
            }
            case 69: {
                n2 = 12;
                break;
            }
            case 57: {
                n2 = 14;
                break;
            }
            case 59: {
                n2 = 16;
                break;
            }
        }
        return n2;
    }

    public static int getTierFromScore(final int n) {
        // Divides by 10, then clamps to 1..7. 35 gives 3, 5 or -15 gives 1, and 120 gives 7. The
        // result fits getPercentForLevel's cases.
        final int n2 = n / 10;
        return (n2 <= 0) ? 1 : ((n2 > 7) ? 7 : n2);
    }

    public static int classifyRank(final int n) {
        // 0 gives 0, and 10 or more gives 1. 1 and 4 to 7 give 2. 2, 3, 8, 9 and any negative
        // value give 3.
        return (n < 10) ? ((n == 0) ? 0 : (((n < 4 || n > 7) && n != 1) ? 3 : 2)) : 1;
    }

    private static int getLevelValue(int n) {
        // Clamps to 1..99, so levelTable needs at least 99 rows. Zero or negative input reads row
        // 0.
        n = ((n > 0) ? ((n > 99) ? 99 : n) : 1);
        return AbilityScreen.levelTable[n - 1][0];
    }

    private static int getPercentForLevel(final int n) {
        // Levels 1 to 6 give 70 to 95 in steps of 5, and level 7 gives 99. Any other value gives
        // 0.
        int n2 = 0;
        switch (n) {
            case 1: {
                n2 = 70;
                break;
            }
            case 2: {
                n2 = 75;
                break;
            }
            case 3: {
                n2 = 80;
                break;
            }
            case 4: {
                n2 = 85;
                break;
            }
            case 5: {
                n2 = 90;
                break;
            }
            case 6: {
                n2 = 95;
                break;
            }
            case 7: {
                n2 = 99;
                break;
            }
        }
        return n2;
    }

    public static String formatDuration(final int n) {
        // Seconds become zero-padded HH:MM:SS, so 3725 gives 01:02:05. Hours are not capped:
        // 360000 gives 100:00:00.
        final int n2 = n / 60 / 60;
        final int n3 = (n - n2 * 60 * 60) / 60;
        final int n4 = n - n2 * 60 * 60 - n3 * 60;
        return new StringBuffer().append((n2 < 10) ? "0" : "").append(n2).toString() + ":" + new StringBuffer().append((n3 < 10) ? "0" : "").append(n3).toString() + ":" + new StringBuffer().append((n4 < 10) ? "0" : "").append(n4).toString();
    }

    public static int getOffsetForTime(final int n) {
        // Durations under one hour (3600 seconds) get offset 6.
        return (n < 3600) ? 6 : 0;
    }

    public static byte[] getRecord(final int n) {
        try {
            byte[] e = null;
            // Records are 105 bytes each, starting at 2069 in cacheBuffer. Record 3 starts at
            // 2384. Any index outside 0..countPlayers()-1, including the -1 filler in orderedIds,
            // gives null. GameState.recordSize must be at least 105, or the copy throws and null
            // is returned.
            if (n >= 0 && n < getPlayerNum()) {
                e = GameState.allocBytes(GameState.recordSize);
                System.arraycopy(AbilityScreen.cacheBuffer, 2069 + n * 105, e, 0, 105);
            }
            return e;
        }
        catch (Exception ex) {
            return null;
        }
    }

    private static void writeRecordByte(final int n) {
        // Stores the encoded value as an int at offset 58 of cacheBuffer.
        Platform.writeInt(AbilityScreen.cacheBuffer, 58, GameState.encodeValue(n));
    }

    private static void addRecord(final int n) {
        final byte[] loadPlayerRecord = fetchPlayerRecord(MathUtil.randomRange(1, 3), -1, -1, n);
        // Byte 95 of the new record is set to 1 before the record is added.
        loadPlayerRecord[95] = 1;
        addNewPlayerWithFlag(loadPlayerRecord, null, -1, false, 1);
    }

    public static int countAvailable(final int n) {
        int n2 = 0;
        for (int i = 0; i < getPlayerNum(); ++i) {
            // A record counts when its byte 34 is 0.
            if (AbilityScreen.cacheBuffer[2069 + i * 105 + 34] == 0) {
                ++n2;
            }
        }
        return n2;
    }

    public static int countActiveAvailable(final int n) {
        int n2 = 0;
        for (int i = 0; i < getPlayerNum(); ++i) {
            // A record also needs byte 96 set to 1.
            if (AbilityScreen.cacheBuffer[2069 + i * 105 + 34] == 0 && AbilityScreen.cacheBuffer[2069 + i * 105 + 96] == 1) {
                ++n2;
            }
        }
        return n2;
    }

    public static String getFullName(final int n) {
        return new StringBuffer().append(getPrimaryName(n)).append(" ").append(getSecondaryName(n)).toString().trim();
    }

    public static String getPrimaryName(final int n) {
        // cacheBuffer names use the same 66-byte, two-string layout, based at 90. Name 1's second
        // string starts at 90+66+33=189.
        int offset = n * 66 + 90;
        final byte length = AbilityScreen.cacheBuffer[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.cacheBuffer, offset, bytes, 0, length);
            text = decodeGbk(bytes);
        }
        return text;
    }

    public static String getSecondaryName(final int n) {
        int offset = n * 66 + 90 + 33;
        final byte length = AbilityScreen.cacheBuffer[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.cacheBuffer, offset, bytes, 0, length);
            text = decodeGbk(bytes);
        }
        return text;
    }

    /**
     * Phase 0 sets up the screen, 1 runs input and logic each frame, 2 draws, and 3 returns to the
     * previous screen.
     */
    public static void updateScreen(final int n) {
        if (n == 0) {
            GameState.screenId = 21;
            DrawUtil.loadLayer(62);
            DrawUtil.loadLayer(58);
            DrawUtil.loadLayer(112);
            DrawUtil.loadLayer(56);
            // Sale mode is on only while the tutorial step's column 1 equals 40. It later blocks
            // the back key and limits which buttons respond.
            AbilityScreen.inSaleMode = (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 40);
            DrawUtil.setLayer(56);
            for (int i = 32; i <= 77; ++i) {
                DrawUtil.setVisible(56, i, false);
            }
            initState();
            AbilityScreen.entries2 = getGoals();
            buildGoalRanking();
            AbilityScreen.filterMode = 0;
            GameState.scrollOffset = 0;
            SeasonMapState.pendingSeasonExit = false;
            FormationScreen.dirtyFlag = false;
            final int slotIndex = getSlotIndex(AbilityScreen.day);
            DrawUtil.setField(56, 50, 6, (slotIndex == 0) ? 6 : 7);
            AbilityScreen.scrollPos = ((slotIndex == 0) ? 1 : 2);
            for (int j = 0; j < 20; ++j) {
                if (AbilityScreen.dayOrder[j] == 19) {
                    final int n2 = DrawUtil.getField(62, 27, 6) / DrawUtil.getField(62, 27, 7);
                    if (j > n2 / 2 - 1) {
                        if (j > 20 - n2 / 2) {
                            GameState.scrollOffset = 20 - n2 / 2 - 1;
                        }
                        else {
                            GameState.scrollOffset = j - n2 / 2 + 1;
                        }
                    }
                }
            }
            AbilityScreen.extraScore4 = -1;
            AbilityScreen.idleTimer = 0;
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(56, 83);
            GameState.scrollOffset = 0;
            // orderedIds is filled with -1 first, so unused slots read as empty in paintEntryList.
            // It must hold activeCount plus all squad ids.
            Platform.fill(AbilityScreen.orderedIds, -1);
            int activeCount = AbilityScreen.activeCount;
            Platform.copyArray(AbilityScreen.activeIds, 0, AbilityScreen.orderedIds, 0, AbilityScreen.activeCount);
            // append squad ids that are not already in the active list
            for (int k = 0; k < GameState.lineups[0].length; ++k) {
                final byte b = GameState.lineups[0][k];
                boolean b2 = false;
                int l = 0;
                while (l < AbilityScreen.activeCount) {
                    if (b == AbilityScreen.activeIds[l]) {
                        b2 = true;
                        break;
                    }
                    ++l;
                }
                if (!b2) {
                    AbilityScreen.orderedIds[activeCount] = b;
                    ++activeCount;
                }
            }
            for (int n3 = 86; n3 <= 95; ++n3) {
                DrawUtil.setVisible(56, n3, false);
            }
            AbilityScreen.lastScrollPos = AbilityScreen.scrollPos;
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] { 96, 97 });
        }
        if (n == 3) {
            GameState.screenId = GameState.previousScreenId;
        }
        if (n == 1) {
            if (!AbilityScreen.inSaleMode) {
                for (int n4 = 86; n4 <= 95; ++n4) {
                    DrawUtil.setVisible(56, n4, false);
                }
            }
            if (RewardSlotScreen.claimReadyRewards()) {
                return;
            }
            DrawUtil.updateLayerWithSound(56, GameState.frameTime);
            GameState.handleLayerInput(56);
            // After 200 updates with no scroll, panel 85 is nudged one step on its own. The modulo
            // restarts the count, and a manual scroll resets it to 0.
            if (++AbilityScreen.idleTimer > 200) {
                DrawUtil.setField(56, 85, 14, 1);
                DrawUtil.setField(56, 85, 8, -1);
                AbilityScreen.idleTimer %= 200;
            }
            final int os = Platform.getLastKey();
            if (os == 18 || os == 5 || os == 11) {
                if (GameState.touchedButton.id == 5) {
                    resumeMatchday();
                }
                else if (GameState.touchedButton.id == 21) {
                    // Button 21 cycles filterMode 0, 1, 2 and back to 0. The header text and the
                    // visible list (82, 84, 83) follow the mode.
                    if (++AbilityScreen.filterMode > 2) {
                        AbilityScreen.filterMode = 0;
                    }
                }
                else if (GameState.touchedButton.id == 16) {
                    // Before tutorial step 17, buttons 16 and 14 show message 3250 instead of
                    // changing screen.
                    if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                        GameState.showMessage(3250);
                        DrawUtil.pendingAction = 38;
                    }
                    else {
                        GameState.changeState(38);
                    }
                }
                else if (GameState.touchedButton.id == 14) {
                    if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                        GameState.showMessage(3250);
                        DrawUtil.pendingAction = 38;
                    }
                    else {
                        GameState.changeState(44);
                    }
                }
                else if (GameState.touchedButton.id == 18) {
                    if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][2] == 15) {
                        GameState.showMessage(3250);
                        DrawUtil.pendingAction = 38;
                    }
                    else {
                        if (AbilityScreen.inSaleMode) {
                            GameState.trackEvent("258068");
                            GameState.advanceTutorial();
                        }
                        GameState.changeState(96);
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedButton.id, 0);
            }
            else if (os == 19) {
                if (GameState.touchedButton != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedButton.id, 0);
                }
                // In sale mode the back key only releases the button and stays on this screen.
                if (!AbilityScreen.inSaleMode) {
                    GameState.changeState(5);
                }
            }
            int n5 = 0;
            if (AbilityScreen.filterMode == 0) {
                n5 = 394;
            }
            else if (AbilityScreen.filterMode == 1) {
                n5 = 2943;
            }
            else if (AbilityScreen.filterMode == 2) {
                n5 = 3270;
            }
            DrawUtil.setField(56, 27, 6, n5);
            if (GameState.language == 15) {
                DrawUtil.setField(56, 39, 8, 0);
            }
            DrawUtil.setVisible(56, 82, AbilityScreen.filterMode == 0);
            DrawUtil.setVisible(56, 84, AbilityScreen.filterMode == 1);
            DrawUtil.setVisible(56, 83, AbilityScreen.filterMode == 2);
            if (DrawUtil.isVisible(56, 85)) {
                final int cD = DrawUtil.getScrollIndex(56, 85);
                if (DrawUtil.isScrolling(56, 85)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD != 0) {
                        DrawUtil.resetScrollIndex(56, 85);
                        AbilityScreen.scrollPos = cD + AbilityScreen.scrollPos;
                        // The scroll sound is queued only when the position changed, and only if
                        // it is not already playing. The comparison uses the unwrapped value.
                        if (AbilityScreen.lastScrollPos != AbilityScreen.scrollPos) {
                            if (!GameState.isSoundPlaying(12)) {
                                DrawUtil.pendingAction = 12;
                            }
                            AbilityScreen.lastScrollPos = AbilityScreen.scrollPos;
                        }
                        // Adding 4 keeps a one-step move below zero in range: 0 plus -1 gives 3.
                        AbilityScreen.scrollPos = (AbilityScreen.scrollPos + 4) % 4;
                        AbilityScreen.idleTimer = 0;
                    }
                }
            }
            if (DrawUtil.isVisible(56, 82)) {
                final int cD2 = DrawUtil.getScrollIndex(56, 82);
                if (DrawUtil.isScrolling(56, 82)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD2 != 0) {
                        DrawUtil.resetScrollIndex(56, 82);
                        GameState.scrollOffset += cD2;
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, 14);
                    }
                }
                GameState.scrollMax = 14;
            }
            else if (DrawUtil.isVisible(56, 84)) {
                final int cD3 = DrawUtil.getScrollIndex(56, 84);
                if (DrawUtil.isScrolling(56, 84)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD3 != 0) {
                        DrawUtil.resetScrollIndex(56, 84);
                        if (!GameState.isSoundPlaying(12)) {
                            DrawUtil.pendingAction = 12;
                        }
                        AbilityScreen.page += cD3;
                        AbilityScreen.page = GameState.clamp(AbilityScreen.page, 0, 2);
                    }
                }
                GameState.scrollOffset = AbilityScreen.page;
                GameState.scrollMax = 2;
            }
            else if (DrawUtil.isVisible(56, 83)) {
                final int cD4 = DrawUtil.getScrollIndex(56, 83);
                if (DrawUtil.isScrolling(56, 83)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD4 != 0) {
                        DrawUtil.resetScrollIndex(56, 83);
                        GameState.scrollOffset += cD4;
                        // The upper limit keeps the last page full. With 16 players and 6 visible
                        // rows, the index can reach 10.
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
                    }
                }
            }
            if (GameState.scrollOffset != 0) {
                final int qd = GameState.scrollOffset;
                final int qe = GameState.scrollMax;
            }
            // The list is topped up to 16 players. If no record has byte 34 equal to 0, one is
            // added with argument 0 first. The loop bound is read after that add.
            if (getPlayerNum() < 16) {
                if (countAvailable(0) <= 0) {
                    addRecord(0);
                }
                for (int n6 = getPlayerNum(); n6 < 16; ++n6) {
                    addRecord(-1);
                }
                GameState.showMessage(2999);
            }
            if (AbilityScreen.inSaleMode) {
                HitArea.highlightAll();
                if (ScriptTable.entries[GameState.tutorialStep][2] == 15) {
                    HitArea.setHighlight(7, false);
                    HitArea.setHighlight(21, false);
                    HitArea.setHighlight(5, false);
                    HitArea.setHighlight(18, false);
                    HitArea.setHighlight(14, false);
                    HitArea.setHighlight(16, false);
                }
                else if (ScriptTable.entries[GameState.tutorialStep][2] == 96) {
                    HitArea.setHighlight(18, false);
                }
            }
            if (AbilityScreen.inSaleMode && ScriptTable.entries[GameState.tutorialStep][0] == 3) {
                DrawUtil.setField(56, 4, 6, 161);
                DrawUtil.setField(56, 4, 8, 207);
                DrawUtil.setField(56, 4, 10, 207);
            }
            int n7 = 0;
            for (int n8 = 0; n8 <= 3; ++n8) {
                // Timer slots 0 to 3 count as running only if active with a positive countdown.
                if (readSlotValue(n8) != 0 && FacilityTimerScreen.getCountDown(n8) > 0) {
                    n7 = 1;
                }
            }
            int n9 = 0;
            if (n7 != 0) {
                AbilityScreen.wasActive = true;
            }
            else if (AbilityScreen.wasActive && n7 == 0) {
                AbilityScreen.wasActive = false;
                n9 = 1;
            }
            if (n9 != 0) {
                GameState.showPopup(17, 96, 97, true, true, null, GameState.getText(3485), 0, ScreenMetrics.dialogAnchor);
            }
        }
        if (n == 2) {
            if (!DrawUtil.isVisible(56, 20)) {
                DrawUtil.setVisible(56, 20, true);
            }
            DrawUtil.drawLayer(56);
            drawCellAt(56, 19, 0, ScreenMetrics.jumpOffset + 70);
            DrawUtil.drawTextEntryAt(getTitleText(0), 56, 22);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.playerName.getValue()).toString(), 56, 23);
            DrawUtil.drawTextEntryAt(getRecordText(), 56, 25);
            DrawUtil.clipToElement(56, 85);
            final int cB = DrawUtil.getScrollStep(56, 85);
            final int n10 = DrawUtil.getScrollOffset(56, 85) % cB;
            for (int n11 = 0; n11 < 4; ++n11) {
                // The four pages form a ring. Each page is offset by its distance from scrollPos,
                // then wrapped into about -cB..cB. For example, with cB=480, scrollPos=0 and
                // n10=0, page 3 gets 1440, which becomes -480, so it sits just left of page 0.
                int n12 = (n11 - AbilityScreen.scrollPos) * cB + n10;
                if (n12 < -cB) {
                    n12 += cB * 4;
                }
                else if (n12 > cB) {
                    n12 -= cB * 4;
                }
                if (n11 == 0) {
                    DrawUtil.drawElement(56, 32, n12, 0, true);
                    DrawUtil.drawElement(56, 33, n12, 0, true);
                    DrawUtil.drawElement(56, 49, n12, 0, true);
                    DrawUtil.drawElement(56, 50, n12, 0, true);
                    DrawUtil.drawElement(56, 38, n12, 0, true);
                    DrawUtil.drawElement(56, 39, n12, 0, true);
                    // Id 19 and currentRank() swap sides depending on playerIsHome, and the team
                    // names below swap the same way.
                    final int n13 = GameState.playerIsHome ? 19 : currentRank();
                    drawBadge(n13, 56, 36, n12, 0, (ScreenMetrics.jumpOffset << 1) + 50);
                    DrawUtil.drawTextEntryAt(getEntryName(n13), 56, 41, n12, 0);
                    DrawUtil.drawTextEntryAt(getRoleDetail(n13), 56, 42, n12, 0);
                    DrawUtil.drawTextEntryAt(new StringBuffer().append(getEntryScore(n13)).toString(), 56, 40, n12, 0);
                    if (GameState.language == 15) {
                        DrawUtil.drawElement(56, 39, n12, -2);
                    }
                    final int n14 = GameState.playerIsHome ? currentRank() : 19;
                    drawBadge(n14, 56, 37, n12, 0, (ScreenMetrics.jumpOffset << 1) + 50);
                    DrawUtil.drawTextEntryAt(getEntryName(n14), 56, 45, n12, 0);
                    DrawUtil.drawTextEntryAt(getRoleDetail(n14), 56, 46, n12, 0);
                    DrawUtil.drawTextEntryAt(new StringBuffer().append(getEntryScore(n14)).toString(), 56, 44, n12, 0);
                    DrawUtil.drawTextEntryAt(getSlotLabel(getSlotIndex(AbilityScreen.day)), 56, 48, n12, 0);
                    if (ScreenMetrics.screenWidth != 480) {
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 56, 35, 35, n12, 0, 100);
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 56, 34, 34, n12, 0, 100);
                    }
                    else {
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 56, 35, 35, n12, 0, 100);
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 56, 34, 34, n12, 0, 100);
                    }
                }
                else if (n11 == 3) {
                    paintEntryList(n12);
                }
                else {
                    drawTierPanel(n11, n12);
                }
            }
            Viewport.setClip(0, 0, GameState.viewWidth, GameState.viewHeight);
            DrawUtil.drawElement(56, 78, 0, 0, true);
            DrawUtil.drawElement(56, 79, 0, 0, true);
            if (AbilityScreen.filterMode == 0) {
                drawRankList();
            }
            else if (AbilityScreen.filterMode == 1) {
                drawTeamPanel();
            }
            else {
                drawHeader();
            }
            if (AbilityScreen.inSaleMode) {
                if (ScriptTable.entries[GameState.tutorialStep][2] == 96) {
                    if (GameState.language == 17) {
                        for (int n15 = 91; n15 <= 95; ++n15) {
                            DrawUtil.drawElement(56, n15, 0, 0, true);
                        }
                    }
                    else {
                        for (int n16 = 86; n16 <= 90; ++n16) {
                            DrawUtil.drawElement(56, n16, 0, 0, true);
                        }
                    }
                    DrawUtil.setField(56, 17, 6, 200);
                    DrawUtil.setField(56, 17, 8, 203);
                    DrawUtil.setField(56, 17, 10, 203);
                }
            }
            else {
                DrawUtil.drawElement(56, 96);
            }
        }
    }

    private static void paintEntryList(final int n) {
        final int rowHeight = ScreenMetrics.lineSpacing;
        for (int i = 51; i <= 61; ++i) {
            DrawUtil.drawElement(56, i, n, 0, true);
        }
        // Rows are drawn only after day 0. The loop stops at the first orderedIds entry with no
        // record, so -1 fillers end the list. entryObjects needs at least 10 entries.
        if (AbilityScreen.day > 0) {
            for (int j = 0; j < 10; ++j) {
                if (getRecord(AbilityScreen.orderedIds[j]) == null) {
                    break;
                }
                final JSONObject jsonObject = AbilityScreen.entryObjects[j];
                try {
                    final String optString = jsonObject.optString(nameKey);
                    // Rows whose team field equals getRoleLabel(19) are drawn with style 4.
                    if (jsonObject.optString(playerTeamNameKey).equals(getEntryName(19))) {
                        DrawUtil.drawTextEntryAt(optString, 56, 62, n, j * rowHeight, 4);
                    }
                    else {
                        DrawUtil.drawTextEntryAt(optString, 56, 62, n, j * rowHeight, 0);
                    }
                    final String optString2 = jsonObject.optString(playerTeamNameKey);
                    if (jsonObject.optString(playerTeamNameKey).equals(getEntryName(19))) {
                        FormationScreen.drawOption(56, 63, 65, optString2, true, n, j * rowHeight, 4);
                    }
                    else {
                        FormationScreen.drawOption(56, 63, 65, optString2, true, n, j * rowHeight, 0);
                    }
                    final String optString3 = jsonObject.optString(goalPlayerKey);
                    if (jsonObject.optString(playerTeamNameKey).equals(getEntryName(19))) {
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(optString3).toString(), 56, 64, n, j * rowHeight, 4);
                    }
                    else {
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(optString3).toString(), 56, 64, n, j * rowHeight);
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    public static void handleScreenPhase(int phase)
    {
        if (phase == 0)
        {
            DrawUtil.loadLayer(12);
            DrawUtil.setLayer(12);
            DrawUtil.setVisible(12, 6, false);
            DrawUtil.setField(12, 2, 6, 362);
            DrawUtil.setField(12, 5, 8, 3246);
            if (loadMyTeam())
            {
                GameState.loadAutosave();
            }
        }
        if (phase == 1)
        {
            DrawUtil.updateLayerWithSound(12, GameState.touchState);
            // The season is rebuilt unless setup is skipped and the career is ready.
            if (!GameState.skipSetup || !loadMyTeam())
            {
                prepareSeason();
                resumeSeason();
            }
        }
        if (phase == 2)
        {
            DrawUtil.drawLayer(12);
        }
    }

    public static int getDivision(int index)
    {
        return LookupTables.pairA[index];
    }

    /**
     * Remove a reserve player by index, shifting the following entries down.
     * Records are 105 bytes each starting at [1]; the extra blocks are 66 bytes each starting at [3151].
     */
    private static void removeBenchPlayer(int index)
    {
        int count = getTeamNameVer();
        if (index < count - 1)
        {
            // Records after the removed one move down one slot. With count 5 and index 1, records
            // 2..4 (315 bytes) copy from offset 211 to 106, and their 66-byte blocks move the same
            // way.
            System.arraycopy(reserveData, (index + 1) * 105 + 1, reserveData, index * 105 + 1, (count - index - 1) * 105);
            System.arraycopy(reserveData, (index + 1) * 66 + 3151, reserveData,
                    index * 66 + 3151, (count - index - 1) * 66);
            for (; index < count; index++)
            {
                // Byte 26 of each record holds its own slot number, as in setupRoles, so every
                // moved record's slot drops by one to match its new position.
                reserveData[index * 105 + 1 + 26]--;
            }
        }
        // Byte 0 is the reserve count. When the last entry is removed nothing is moved and only
        // this count drops.
        reserveData[0]--;
    }

    /**
     * Finds the best-rated squad or reserve player whose role matches the given position.
     */
    private static int findBestBenchPlayer(int typeId)
    {
        // At most 19 candidates are considered: squad players first, then reserves, and anything
        // past 19 is ignored. roleCandidates[0] must have at least this many columns.
        int count = 19;
        int targetRole = classifyRank(typeId);
        int squadCount = GameState.squadSizes[0] - FormationScreen.fixedSlotCount;
        int total = getTeamNameVer() + squadCount;
        if (total <= 19)
        {
            count = total;
        }
        // clear candidate pool
        for (int i = 0; i < roleCandidates.length; i++)
        {
            for (int j = 0; j < roleCandidates[0].length; j++)
            {
                roleCandidates[i][j] = -1;
            }
        }
        for (int i = 0; i < squadCount; i++)
        {
            byte playerIdx = GameState.lineups[0][FormationScreen.fixedSlotCount + i];
            byte bestPos = careerData[playerIdx * 105 + 2069 + 34];
            int role = classifyRank(bestPos);
            roleCandidates[role][i] = playerIdx;
            new StringBuffer("find role for player :: player_id = ").append(playerIdx)
                    .append(", bestPos=").append(bestPos).append(", role=").append(role);
            GameState.debugLog();
        }
        // reserve players are stored with an offset of 30
        for (int i = squadCount; i < count; i++)
        {
            byte reserveIdx = (byte)(i - squadCount);
            byte bestPos = reserveData[reserveIdx * 105 + 1 + 34];
            int role = classifyRank(bestPos);
            // Reserve candidates are stored as reserve index + 30, so a returned id of 30 or more
            // means reserve slot id - 30. Squad ids are stored as they are.
            roleCandidates[role][i] = (byte)(reserveIdx + 30);
            new StringBuffer("find role for player :: player_id = ").append(reserveIdx + 30)
                    .append(", bestPos=").append(bestPos).append(", role=").append(role);
            GameState.debugLog();
        }
        // If no candidate has the target role, found stays 0 and the result is whatever byte 0 of
        // candidateBuffer holds.
        byte[] playerIds = GameState.copyBytes(candidateBuffer);
        int found = 0;
        for (int j = 0; j < count; j++)
        {
            if (roleCandidates[targetRole][j] != -1)
            {
                playerIds[found] = roleCandidates[targetRole][j];
                found++;
            }
        }
        new StringBuffer("find target role :: counter = ").append(found);
        GameState.debugLog();
        // sort by rating, best first
        sortByRating(playerIds, found, typeId);
        // This only logs; the id is returned either way.
        if (playerIds[0] < FormationScreen.fixedSlotCount)
        {
            new StringBuffer("Not find Best Bench player!! :: playerList[0] = ").append(playerIds[0]);
            GameState.debugLog();
        }
        return playerIds[0];
    }

    private static String buildRosterText(int endIndex)
    {
        String result = "";
        // The roster order list starts at careerData[5219], one player id per byte. Each id also
        // indexes rosterValues[0], so it must be non-negative.
        for (int j = 5219; j < endIndex + 5219; j++)
        {
            result = new StringBuffer().append(result).append(careerData[j]).append("(")
                    .append(GameState.rosterValues[0][careerData[j]]).append(")\n").toString();
        }
        return result;
    }

    public static String getPlayerName(int index)
    {
        // Custom ids are matched against index + 1, so they are 1-based, while index itself is
        // 0-based.
        int mappedIndex = GameState.indexOf(index + 1, GameState.customIds);
        String result;
        if (mappedIndex != -1)
        {
            result = GameState.getCustomName(mappedIndex);
        }
        else
        {
            // Each name entry is 32 bytes from 98565. Bytes 0-1 hold an unsigned text start, and
            // byte 2 packs a start offset (high nibble) and a second argument (low nibble). For
            // example, start 1000 with byte 0x35 gives getPackedString(1003, 5).
            int offset = 98565 + index * 32;
            int textStart = GameState.readShort(GameState.resourceData, offset) & 0xffff;
            int packed = GameState.resourceData[offset + 2] & 0xff;
            result = GameState.getPackedString(textStart + (packed >> 4), packed & 0xf);
        }
        return result;
    }

    private static int mapIdCode(int idCode)
    {
        // 79..87 map to 70..78 and 295 upward maps to 94 upward (295 -> 94, 300 -> 99). All other
        // codes pass through unchanged.
        if (idCode >= 79 && idCode < 88)
        {
            return idCode - 9;
        }
        if (idCode >= 295)
        {
            return idCode - 295 + 94;
        }
        return idCode;
    }

    static void setupRoles(int typeId)
    {
        byte slot = 0;
        int[] rankPool = new int[16];
        int fixedCount = MathUtil.randomRange(8, 12);
        // Between 8 and 12 of the 16 entries get typeId. The rest are rerolled until they differ
        // from it.
        for (int i = 0; i < fixedCount; i++)
        {
            rankPool[i] = typeId;
        }
        for (; fixedCount < 16; fixedCount++)
        {
            rankPool[fixedCount] = rollWeightedValue();
            while (rankPool[fixedCount] == typeId)
            {
                rankPool[fixedCount] = rollWeightedValue();
            }
        }
        for (int i = 0; i < 16; i++)
        {
            int j = GameState.getRandomNumber(0, 15);
            int tmp = rankPool[i];
            rankPool[i] = rankPool[j];
            rankPool[j] = tmp;
        }
        int[] groupSlots = new int[16];
        for (int i = 0; i < 16; i++)
        {
            groupSlots[i] = -1;
        }
        MathUtil.randomRange(0, 16);
        // Five slots get group 0 and six get group 1, with retries until a free slot is hit. The
        // remaining five become group 2.
        for (int i = 0; i < 5; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomRange(0, 16);
            } while (groupSlots[j] != -1);
            groupSlots[j] = 0;
        }
        for (int i = 0; i < 6; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomRange(0, 16);
            } while (groupSlots[j] != -1);
            groupSlots[j] = 1;
        }
        for (int i = 0; i < 16; i++)
        {
            if (groupSlots[i] == -1)
            {
                groupSlots[i] = 2;
            }
        }
        int[] tierSlots = new int[16];
        int[] tierCount = new int[5];
        // Exactly one slot is tier 4. Tier 3 and tier 2 get random counts, and every slot still 0
        // afterwards becomes tier 1, so tierCount[1] equals the number of leftover slots.
        tierCount[4] = 1;
        tierCount[3] = MathUtil.randomRange(1, 3);
        tierCount[2] = MathUtil.randomRange(3, 6);
        tierCount[1] = 16 - tierCount[4] - tierCount[3] - tierCount[2];
        tierSlots[MathUtil.randomRange(0, 16)] = 4;
        for (int i = 0; i < tierCount[3]; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomRange(0, 16);
            } while (tierSlots[j] != 0);
            tierSlots[j] = 3;
        }
        for (int i = 0; i < tierCount[2]; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomRange(0, 16);
            } while (tierSlots[j] != 0);
            tierSlots[j] = 2;
        }
        for (int i = 0; i < 16; i++)
        {
            if (tierSlots[i] == 0)
            {
                tierSlots[i] = 1;
            }
        }
        int[] candidates = new int[16];
        int candidateCount = 0;
        for (int i = 0; i < 16; i++)
        {
            if (3 == classifyRank(LookupTables.codes2[i]))
            {
                candidates[candidateCount] = i;
                candidateCount++;
            }
        }
        // One slot whose code classifies as role 3 is forced to the wanted tier. It is swapped
        // with the first slot already holding that tier, or with slot 0 if none does.
        int chosen = candidates[MathUtil.randomRange(0, candidateCount)];
        int wanted = MathUtil.randomRange(3, 5);
        if (tierSlots[chosen] != wanted)
        {
            int other;
            for (other = 0; other < 16; other++)
            {
                if (tierSlots[other] == wanted)
                {
                    break;
                }
            }
            if (other >= 16)
            {
                other = 0;
            }
            int tmp = tierSlots[chosen];
            tierSlots[chosen] = tierSlots[other];
            tierSlots[other] = tmp;
        }
        for (int i = 0; i < 16; i++)
        {
            // Each kit record is at least 171 bytes. Bytes 0-104 go to the 105-byte block at 2069
            // + i*105, and bytes 105-170 go to the 66-byte block at 90 + i*66. Byte 26 stores the
            // slot number.
            byte[] record = fetchPlayerRecord(tierSlots[i], rankPool[i], groupSlots[i], LookupTables.codes2[i]);
            record[26] = (byte)i;
            System.arraycopy(record, 0, careerData, i * 105 + 2069, 105);
            System.arraycopy(record, 105, careerData, i * 66 + 90, 66);
        }
        // The roster order at 5219 starts as the identity order 0..15.
        for (; slot < 16; slot++)
        {
            careerData[slot + 5219] = slot;
        }
    }

    public static void setCounter(int value)
    {
        storedCounter.setValue(value);
        saveCounter();
    }

    public static void addToCounter(int amount)
    {
        // Unlike setCounter, this does not save, so the change is only kept once something else
        // saves.
        storedCounter.setValue(GameState.addScore(storedCounter.getValue(), amount));
    }

    public static void setStatusFlag(int flag)
    {
        // The profile is saved only when the flag actually changes.
        if (!hasStatusFlag(flag))
        {
            careerData[6] = (byte)(careerData[6] | flag);
            saveMyTeam();
        }
    }

    public static boolean hasStatusFlag(int flag)
    {
        return (careerData[6] & flag) > 0;
    }

    public static int getLevelStep(int level)
    {
        // Level 0 or below gives 0 and level 10 or above gives -1. Otherwise the result is the
        // threshold gap between this level and the one before.
        return level >= 10 ? -1 : level <= 0 ? 0 : getLevelThreshold(level) - getLevelThreshold(level - 1);
    }

    public static int getLevelThreshold(int level)
    {
        return level >= 10 ? GameState.decodeValue(managerLevels[9][0]) : GameState.decodeValue(managerLevels[level][0]);
    }

    public static int getLevelGap(int level)
    {
        // Valid only for levels 1..9, since level 0 would read row -1.
        return level >= 10 ? -1 : GameState.decodeValue(managerLevels[level][0]) - GameState.decodeValue(managerLevels[level - 1][0]);
    }

    public static int getPointsPastLevel(int level)
    {
        return level >= 10 ? getVer() - GameState.decodeValue(managerLevels[9][0])
                : getVer() - GameState.decodeValue(managerLevels[level - 1][0]);
    }

    public static int getLevelForPoints(int points)
    {
        // Row L holds the threshold for leaving level L. Level L covers points from row L-1 up to,
        // but not including, row L, and level 10 starts at row 9.
        for (int level = 1; level < 10; level++)
        {
            if (points < GameState.decodeValue(managerLevels[level][0]))
            {
                return level;
            }
        }
        return 10;
    }

    public static int getNextUnlockLevel(int mask)
    {
        int level;
        // Skips levels whose unlock mask is unchanged from the previous row or lacks the requested
        // bits, stopping at 9. The result is one past the stop, so it is at most 10.
        for (level = getLevelForPoints(getVer());
             level < 9 && ((managerLevels[level][2] ^ managerLevels[level - 1][2]) == 0 || (managerLevels[level][2] & mask) == 0);
             level++)
        {
        }
        level++;
        return level;
    }

    public static boolean isUnlockMissing(int mask)
    {
        // The row for level L is L-1, as in getLevelUnlockMask.
        return (managerLevels[getLevelForPoints(getVer()) - 1][2] & mask) == 0;
    }

    public static int getLevelReward(int level)
    {
        return GameState.decodeValue(managerLevels[level][1]);
    }

    public static int getLevelUnlockMask(int level)
    {
        return managerLevels[level - 1][2];
    }

    private static int getBufferByte(int playerOffset)
    {
        // teamBuffer holds two 2069-byte records (4138 bytes), so playerOffset is 0 or 1.
        return teamBuffer[playerOffset * 2069 + 9 + 12];
    }

    public static String getNameKey(int playerOffset)
    {
        return BoardScreens.sanitizeText(getTitleText(playerOffset));
    }

    public static String readShortName(int playerOffset)
    {
        String result = "";
        int charOffset = playerOffset * 2069 + 34;
        for (int i = 0; i < 3; i++)
        {
            // Three bytes at record offset 34, each taken as an unsigned char, then trimmed.
            result = new StringBuffer().append(result).append((char)(teamBuffer[charOffset + i] & 255)).toString();
        }
        return result.trim();
    }

    public static String getNameText(int playerOffset)
    {
        return BoardScreens.sanitizeText(readNameAt(playerOffset, teamBuffer));
    }

    public static String getTitleText(int playerOffset)
    {
        return BoardScreens.sanitizeText(readTitleAt(playerOffset, teamBuffer));
    }

    public static byte[] loadPlayerBytes(int slot)
    {
        return buildPlayerRecord(slot, -1, -1, -1, 0);
    }

    /**
     * Rolls three weighted values from the weight table and packs them into one byte.
     */
    private static byte rollSlotPacked(int playerType)
    {
        int[] weights = resourceSizes[playerType];
        // Each group rolls 0..99 against cumulative percentages. Zero-weight entries never match,
        // and if no entry matches the value stays 0. With weights 20,30,0,50,0 in slots 1..5 and a
        // roll of 45, slot 2 matches and defanim is 1.
        int pos = GameState.getRandomNumber(0, 99);
        int currentPercent = 0;
        byte defanim = 0;

        for (int anim_phase = 1; anim_phase <= 5; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                defanim = (byte)((anim_phase - 1) % 3);
                break;
            }
        }
        pos = GameState.getRandomNumber(0, 99);
        currentPercent = 0;
        byte animation = 0;
        for (int anim_phase = 6; anim_phase <= 10; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                animation = LookupTables.flags[anim_phase - 6];
                break;
            }
        }
        pos = GameState.getRandomNumber(0, 99);
        currentPercent = 0;
        byte bodySlot = 0;
        for (int anim_phase = 11; anim_phase <= 17; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                bodySlot = (byte)(anim_phase - 11);
                break;
            }
        }
        // Bits 7-6 hold defanim (0..2), bits 5-4 the animation clamped to 0..2, and bits 3-1 the
        // body slot (0..6); bit 0 is always 0. For example, 1, 2 and 5 pack to 0x6A.
        byte breaches = (byte)((defanim & 3) << 6
                | ((byte)GameState.clamp(animation, 0, 2) & 3) << 4 | (bodySlot & 7) << 1);

        return breaches;
    }

    public static int resolveTeamId(int teamId, JSONObject object)
    {
        if (GameState.isInvalidTeam(teamId))
        {
            teamId = getFallbackTeamId();
        }
        // A team still invalid after the fallback is mapped before the lookup. An invalid lookup
        // result falls back to the default id.
        int result = ArenaManager.readTeamId(GameState.isInvalidTeam(teamId) ? BoardScreens.mapTeamId(teamId) : teamId, object);
        return GameState.isInvalidTeam(result) ? getDefaultTeamId() : result;
    }

    /**
     * Entry 19 is the player's own entry.
     */
    private static String getEntryName(int index)
    {
        // Indexes above 19 give null here and 0 in getEntryScore.
        return index > 19 ? null : index == 19 ? getNameText(0) : BoardScreens.sanitizeText(entryTeamNames[index]);
    }

    private static int getEntryScore(int index)
    {
        return index > 19 ? 0 : index == 19 ? playerPoints.getValue() : entryStats[index][3];
    }

    public static byte[] buildAppearance(int seed)
    {
        byte[] colors = GameState.getTeamColors(seed);
        // For seed 13 this gives {4, c0, c1, 6, c0}.
        return new byte[]{(byte)(seed % 9), colors[0], colors[1], (byte)(seed / 2 % 9), colors[0]};
    }

    public static String getCodeString(int value)
    {
        return GameState.toBaseString(value, 9);
    }

    public static int computeTeamScore(int index)
    {
        int[] roles = FormationScreen.lookupRecord(FormationScreen.getFormationName(GameState.getFormation(index)));
        int total = 0;
        for (int i = 0; i < 11; i++)
        {
            // Lineup ids are 1-based, while player records are 0-based.
            byte[] player = GameState.getPlayerRecord(GameState.getLineupPlayer(index, i) - 1);
            total += calcPlayerValue(player, roles[i]);
        }
        return total;
    }

    public static void drawRankPhase(int phase)
    {
        if (phase == 0)
        {
            DrawUtil.loadLayer(59);
            for (int i = 14; i <= 28; i++)
            {
                DrawUtil.setVisible(59, i, false);
            }
            DrawUtil.setLayer(59);
            entries2 = buildEntries();
            writeSave();
            initState();
            scrollStart = day;
            // The start day is clamped to 0..42 and the scroll is snapped down to a page of 5
            // rows, so day 23 starts the view at row 20.
            scrollStart = GameState.clamp(scrollStart, 0, 42);
            GameState.scrollPos = scrollStart / 5 * 5;
            // 43 rows with 5 visible, so the last scroll position is 38.
            scrollMax = 38;
        }

        if (phase == 3)
        {
            GameState.returnScreen = GameState.currentScreen;
        }

        if (phase == 1)
        {
            DrawUtil.updateLayerWithSound(59, GameState.touchState);

            switch (Platform.getLastKey())
            {
                case 18:
                case 5:
                case 11:
                    if (GameState.selectedButton.id == 8)
                    {
                        advanceMatchday();
                    }
                    else
                    {
                        if (GameState.selectedButton.id == 38)
                        {
                            GameState.changeState(40);
                        }
                        else if (GameState.selectedButton.id == 44)
                        {
                            GameState.changeState(38);
                        }
                        else if (GameState.selectedButton.id == 47)
                        {
                            GameState.changeState(96);
                        }
                    }
                    break;

                case 19:
                    GameState.changeState(5);
                    if (GameState.selectedButton != null)
                    {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
                    }
                    break;
            }

            if (DrawUtil.isVisible(59, 31))
            {
                int _dragOffset = DrawUtil.getScrollIndex(59, 31);
                // A drag is applied to scrollPos only after it ends, and the result is clamped to
                // 0..scrollMax.
                if (DrawUtil.isScrolling(59, 31))
                {
                    HitArea.highlightAll();
                }
                else
                {
                    HitArea.unhighlightAll();
                    if (_dragOffset != 0)
                    {
                        DrawUtil.resetScrollIndex(59, 31);
                        GameState.scrollPos += _dragOffset;
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos, 0, scrollMax);
                    }
                }
                GameState.scrollLimit = scrollMax;
            }
        }

        if (phase == 2)
        {
            DrawUtil.drawLayer(59);
            DrawUtil.clipToElement(59, 31);
            for (int i = 0; i < 38 + 5; i++)
            {
                int rowHeight = DrawUtil.getScrollStep(59, 31);
                int dragPixels = DrawUtil.getScrollOffset(59, 31);
                // rowShift is the part-row drag offset. It is zeroed at either end so the list
                // cannot be pulled past its first or last row.
                int rowShift = dragPixels % rowHeight;
                int dragOffset = DrawUtil.getScrollIndex(59, 31);
                int scroll = GameState.scrollPos + dragOffset;
                int maxScroll = scrollMax;
                if (maxScroll < 0)
                {
                    maxScroll = 0;
                }
                if (scroll <= 0 && rowShift > 0 || scroll >= maxScroll && rowShift < 0)
                {
                    rowShift = 0;
                }
                int y = (i - GameState.clamp(scroll, 0, maxScroll)) * rowHeight + rowShift;
                // Rows are drawn only inside the 5-row window. While dragging, one extra row above
                // the window is allowed so it can slide in.
                if (y >= (dragPixels == 0 ? 0 : -rowHeight) && y < rowHeight * 5)
                {
                    if (i % 2 == 0)
                    {
                        DrawUtil.drawElement(59, 10, 0, y);
                    }
                    if (AbilityScreen.day == i)
                    {
                        DrawUtil.drawElement(59, 14, 0, y);
                    }
                    int stage = getSlotIndex(i);
                    int firstPos = countRecords(i, 0) + 1;
                    int secondPos = countRecords(i, 1) + 1;
                    int maxPos;
                    // With no recorded loss, the limit is the second-stage position reached by the
                    // current day.
                    if (AbilityScreen.lastLossSlot < 0)
                    {
                        maxPos = countRecords(AbilityScreen.day, 1) + 1;
                    }
                    else
                    {
                        maxPos = AbilityScreen.lastLossSlot;
                    }
                    int lblPos = rankLookup(i, stage);
                    String rank;
                    if (stage == 0)
                    {
                        rank = GameState.formatText(GameState.getText(396), firstPos + 1);
                    }
                    else
                    {
                        int rounds = countSlotsWith(1);
                        // The label index counts back from the last round and never goes below 0.
                        // With 4 rounds, position 1 uses label 2 and position 5 uses label 0.
                        int limitPos = secondPos >= rounds ? rounds - 1 : secondPos;
                        rank = GameState.getText(LookupTables.idList[rounds - 1 - limitPos]);
                    }

                    DrawUtil.getField(59, 25, 2);
                    DrawUtil.drawElement(59, 27, 0, y);

                    if (stage == 1 && secondPos > maxPos)
                    {
                        DrawUtil.drawElement(59, 24, 0, y);
                        DrawUtil.drawElement(59, 25, 0, y);
                        DrawUtil.setField(59, 18, 6, 698);
                        DrawUtil.drawElement(59, 18, 0, y);
                        DrawUtil.drawTextEntryAt(rank, 59, 19, 0, y);
                    }
                    else
                    {
                        // On even first-stage positions the two sides swap elements, and the
                        // scores below swap in the same way to keep them aligned.
                        if (firstPos % 2 == 0 && stage != 1)
                        {
                            drawBadge(lblPos, 59, 24, 0, y, ScreenMetrics.jumpOffset + 70);
                            drawPairAt(59, 25, 0, ScreenMetrics.jumpOffset + 70, 0, y);
                            DrawUtil.drawTextEntryAt(getTitleText(0), 59, 22, 0, y);
                            DrawUtil.drawTextEntryAt(getPageLabel(lblPos), 59, 21, 0, y);
                        }
                        else
                        {
                            drawBadge(lblPos, 59, 25, 0, y, ScreenMetrics.jumpOffset + 70);
                            drawPairAt(59, 24, 0, ScreenMetrics.jumpOffset + 70, 0, y);
                            DrawUtil.drawTextEntryAt(getTitleText(0), 59, 21, 0, y);
                            DrawUtil.drawTextEntryAt(getPageLabel(lblPos), 59, 22, 0, y);
                        }

                        DrawUtil.setField(59, 18, 6,
                                stage == 0 ? 697 : 698);
                        DrawUtil.drawElement(59, 18, 0, y);
                        DrawUtil.drawTextEntryAt(rank, 59, 19, 0, y);
                    }

                    if ((stage == 1 && secondPos > maxPos) || i >= AbilityScreen.day)
                    {
                        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3493, false),
                                new String[]{
                                        "-", "-"
                                }), 59, 28, 0, y);
                    }
                    else
                    {
                        // The league's rounds (rankTable) and the cup's (historyRecords) keep
                        // {opponent, own score, opponent's score}.
                        int homeScore = stage == 0 ? rankTable[firstPos][1] : historyRecords[secondPos][1];
                        int awayScore = stage == 0 ? rankTable[firstPos][2] : historyRecords[secondPos][2];
                        // Colour 3 when the home score is higher and 6 when it is lower. A draw
                        // gives -1.
                        int align = homeScore > awayScore ? 3 : 6;
                        align = homeScore == awayScore ? -1 : align;
                        if (firstPos % 2 == 0 && stage != 1)
                        {
                            DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3493, false),
                                    new String[]{
                                            new StringBuffer().append(awayScore).toString(), new StringBuffer().append(homeScore).toString()
                                    }), 59, 28, 0, y, align);
                        }
                        else
                        {
                            DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3493, false),
                                    new String[]{
                                            new StringBuffer().append(homeScore).toString(), new StringBuffer().append(awayScore).toString()
                                    }), 59, 28, 0, y, align);
                        }
                    }
                }
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (GameState.scrollPos <= 0)
            {
                DrawUtil.drawElement(59, 33, 0, 0);
            }
            else if (GameState.scrollPos >= scrollMax)
            {
                DrawUtil.drawElement(59, 34, 0, 0);
            }
            else
            {
                DrawUtil.drawElement(59, 34, 0, 0);
                DrawUtil.drawElement(59, 33, 0, 0);
            }
        }
    }

    /**
     * Match history list; pairs involving entry 19 are listed first.
     */
    public static void drawHistoryPhase(int phase)
    {
        int i;
        int row;
        if (phase == 0)
        {
            DrawUtil.loadLayer(64);
            DrawUtil.setField(64, 3, 6, 3);
            DrawUtil.setLayer(64);
            GameState.scrollPos = 0;
            // The number of rows visible in the list element.
            scrollOffset = DrawUtil.getField(64, 15, 6) / DrawUtil.getScrollStep(64, 15);
            visibleRows = scrollOffset;
            resultRows = matchPairs;
        }

        if (phase == 3)
        {
            GameState.returnScreen = GameState.currentScreen;
        }

        if (phase == 1)
        {
            DrawUtil.updateLayerWithSound(64, GameState.touchState);

            switch (Platform.getLastKey())
            {
                case 18:
                case 5:
                case 11:
                    if (GameState.selectedButton.id == 5)
                    {
                        if ((GameState.tutorialStep < 17 && GameState.isTutorialActive()) ||
                                (!hasPendingMatch() && !isStartWeek()))
                        {
                            GameState.changeState(40);
                        }
                        else
                        {
                            GameState.changeState(39);
                        }
                    }
                    // This runs for every confirmed button, including 5 after its screen change.
                    DrawUtil.setButtonStateAt(64, GameState.selectedButton.id, 0);
                    break;
                default:
                    break;
            }

            int _dragOffset = DrawUtil.getScrollIndex(64, 15);
            if (!DrawUtil.isScrolling(64, 15) && _dragOffset != 0)
            {
                DrawUtil.resetScrollIndex(64, 15);
                GameState.scrollPos += _dragOffset;
                GameState.scrollPos =
                        GameState.clamp(GameState.scrollPos, 0, matchPairs.length - scrollOffset);
                GameState.scrollPos = GameState.scrollPos < 0 ? 0 : GameState.scrollPos;
            }
            GameState.scrollLimit = matchPairs.length - scrollOffset;
        }

        if (phase == 2)
        {
            DrawUtil.drawLayer(64);
            DrawUtil.clipToElement(64, 15);

            row = 0;

            for (i = 0; i < matchPairs.length; i++)
            {
                if (matchPairs[i][0] == 19 || matchPairs[i][2] == 19)
                {
                    drawResultRow(matchPairs[i], row);
                    row++;
                }
            }

            // A second pass draws every pair without entry 19, so each pair is drawn exactly once.
            for (i = 0; i < matchPairs.length; i++)
            {
                if (!(matchPairs[i][0] == 19 || matchPairs[i][2] == 19))
                {
                    drawResultRow(matchPairs[i], row);
                    row++;
                }
            }

            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            if (GameState.scrollPos <= 0)
            {
                DrawUtil.drawElement(64, 16, 0, 0);
            }
            else if (GameState.scrollPos >= matchPairs.length - scrollOffset)
            {
                DrawUtil.drawElement(64, 17, 0, 0);
            }
            else
            {
                DrawUtil.drawElement(64, 16, 0, 0);
                DrawUtil.drawElement(64, 17, 0, 0);
            }
        }
    }

    public static void updateStage(int currentStage)
    {
        if(currentStage == 0)
        {
            DrawUtil.loadLayer(screenId);
            DrawUtil.setLayer(screenId);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(DrawUtil.currentLayer, slotId);
            GameState.score = 0;
            // Sets every position to -1 first, so entries past the last appended id stay -1.
            // orderedIds must hold activeCount plus every first-row id that is not active.
            Platform.fill(orderedIds, -1);
            int i = activeCount;
            // Active ids keep their order at the front. Row ids that are not active follow in row
            // order from index activeCount.
            Platform.copyArray(activeIds, 0, orderedIds, 0, activeCount);
            // append every id of the first row that is not already among the active ids
            for(int j = 0; j < GameState.lineups[0].length; j++)
            {
                byte byte0 = GameState.lineups[0][j];
                boolean flag = false;
                for(int k = 0; k < activeCount; k++)
                {
                    if(byte0 != activeIds[k])
                        continue;
                    flag = true;
                    break;
                }

                if(!flag)
                {
                    orderedIds[i] = byte0;
                    i++;
                }
            }

        }
        if(currentStage == 3)
            GameState.pendingState = GameState.nextState;
        if(currentStage == 1)
        {
            DrawUtil.updateLayer(screenId, GameState.layerIndex);
            // Branches on the id minus 5, so an id of 19 lands in case 14 and ids 5, 11 and 18
            // share the item-reset branch.
            switch(Platform.getLastKey() - 5)
            {
            default:
                break;

            case 14: // '\016'
                if(!inSaleMode)
                    GameState.changeState(5);
                if(GameState.selectedItem != null)
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedItem.id, 0);
                break;

            case 0: // '\0'
            case 6: // '\006'
            case 13: // '\r'
                if(GameState.selectedItem != null)
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedItem.id, 0);
                break;
            }
            // The layer is popped before the slot is read, so the count comes from
            // Painter.currentLayer after the pop.
            DrawUtil.playActionSound(screenId, GameState.layerIndex);
            int iCount = DrawUtil.getScrollIndex(DrawUtil.currentLayer, slotId);
            // A locked or empty slot leaves the score untouched. Otherwise the slot is cleared so
            // its count is added only once.
            if(!DrawUtil.isScrolling(DrawUtil.currentLayer, slotId) && iCount != 0)
            {
                DrawUtil.resetScrollIndex(DrawUtil.currentLayer, slotId);
                GameState.score += iCount;
                GameState.score = GameState.clamp(GameState.score, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
            }
        }
        if(currentStage == 2)
        {
            DrawUtil.resetLayer(DrawUtil.currentLayer);
            drawHeader();
        }
    }

    public static void runAbilityStage(int currentStage)
    {
        if(currentStage == 0)
        {
            DrawUtil.loadLayer(94);
            for(int i = 45; i <= 48; i++)
                DrawUtil.setVisible(94, i, false);

            DrawUtil.setLayer(94);
            // -1 means no ability is selected, which stage 2 checks before drawing the selection
            // sprite.
            selectedAbility = -1;
            drawMode = 0;
            GameState.resetState();
            GameState.setLocks(
                new int[] {
                    90, 91
                });
            // Flag 9 makes this popup appear only on the first visit.
            if(!GameState.isFlagSet(9))
            {
                GameState.showPopup(84, 90, 91, true, true, null, GameState.getText(3132));
                GameState.setFlag(9, true);
            }
            // Sale mode applies only during the tutorial when the current entry's second field is
            // 47. It also hides elements 7 to 9.
            inSaleMode = GameState.isTutorialActive() && entries[GameState.tutorialStep][1] == 47;
            if(inSaleMode)
            {
                for(int j = 7; j <= 9; j++)
                    DrawUtil.setVisible(94, j, false);

            }
        }
        if(currentStage == 3)
        {
            // The record is cached before commit and before the view is refreshed, so the
            // refreshed view shows the saved data.
            GameState.pendingState = GameState.nextState;
            storeCacheRecord(abilityData, currentAbility);
            saveMyTeam();
            loadMyTeamToMem();
        }
        if(currentStage == 1)
        {
            DrawUtil.updateLayer(94, GameState.layerIndex);
            GameState.prepareScreen(94);
            int i = selectedAbility;
            DrawUtil.setVisible(94, 49, false);
            DrawUtil.setVisible(94, 50, false);
            DrawUtil.setVisible(94, 51, false);
            DrawUtil.setVisible(94, 54, false);
            DrawUtil.setVisible(94, 52, false);
            DrawUtil.setVisible(94, 53, false);
            DrawUtil.setField(94, 49, 6, 30);
            DrawUtil.setField(94, 49, 8, 31);
            DrawUtil.setField(94, 49, 10, 30);
            switch(Platform.getLastKey() - 5)
            {
            default:
                break;

            case 14: // '\016'
                if(inSaleMode)
                {
                    GameState.trackEvent("258086");
                    if(entries[GameState.tutorialStep][1] == 96)
                        GameState.changeState(entries[GameState.tutorialStep][1]);
                } else
                {
                    handleStateChange();
                }
                if(GameState.selectedItem != null)
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedItem.id, 0);
                break;

            case 0: // '\0'
            case 6: // '\006'
            case 13: // '\r'
                if(GameState.selectedItem.id == 74 || GameState.selectedItem.id == 77 || GameState.selectedItem.id == 80 || GameState.selectedItem.id == 83 || GameState.selectedItem.id == 86 || GameState.selectedItem.id == 89)
                {
                    switch(GameState.selectedItem.id)
                    {
                    // Item 74 maps to ability 6 when record byte 34 is zero and to ability 0
                    // otherwise. The other five items map to abilities 1 to 5.
                    case 74: // 'J'
                        if(abilityData[34] == 0)
                            selectedAbility = 6;
                        else
                            selectedAbility = 0;
                        break;

                    case 77: // 'M'
                        selectedAbility = 1;
                        break;

                    case 80: // 'P'
                        selectedAbility = 2;
                        break;

                    case 83: // 'S'
                        selectedAbility = 3;
                        break;

                    case 86: // 'V'
                        selectedAbility = 4;
                        break;

                    case 89: // 'Y'
                        selectedAbility = 5;
                        break;
                    }
                    drawMode = 2;
                    // Choosing the ability that was already selected gives -2; a new choice gives
                    // 12.
                    if(selectedAbility == i)
                        DrawUtil.pendingAction = -2;
                    else
                        DrawUtil.pendingAction = 12;
                } else
                if(GameState.selectedItem.id == 38)
                {
                    // drawMode is non-zero only after an ability was chosen (2) or run (1). Only
                    // then are effects re-rolled for the current selection.
                    if(drawMode != 0)
                    {
                        GameState.refreshView();
                        rollAbilityEffects(selectedAbility);
                        GameState.refreshView();
                    }
                    boolean flag = false;
                    int ai[] = effectSlots;
                    byte abyte0[] = abilityData;
                    int k1 = selectedAbility;
                    if(abyte0 != null)
                    {
                        int k3 = getBaseTime();
                        new StringBuffer("XXXX-value-XXX : ").append(k3);
                        GameState.refreshView();
                        if(k3 > 0)
                        {
                            int l5 = 0;
                            switch(k1)
                            {
                            default:
                                l5 = -1;
                                break;

                            case 0: // '\0'
                            case 6: // '\006'
                                l5 = 0;
                                break;

                            case 1: // '\001'
                                l5 = 1;
                                break;

                            case 2: // '\002'
                                l5 = 23;
                                break;

                            case 3: // '\003'
                                l5 = 24;
                                break;

                            case 4: // '\004'
                                l5 = 2;
                                break;

                            case 5: // '\005'
                                l5 = 22;
                                break;
                            }
                            new StringBuffer("XXXX-abilityIndex-XXX : ").append(l5);
                            GameState.refreshView();
                            addExp = 0;
                            new StringBuffer("XXXX-Cost Add Exp-XXX : ").append(addExp);
                            GameState.refreshView();
                            if(CurrencyStore.tryBuy(addExp))
                            {
                                // One point is spent per successful purchase. The count never
                                // drops below zero before it is written back.
                                k3--;
                                if(k3 < 0)
                                    k3 = 0;
                                writeRecordByte(k3);
                                new StringBuffer("XXXX-Count-XXX : ").append(countActiveEffects(k1));
                                GameState.refreshView();
                                int l6 = countActiveEffects(k1);
                                // effectSlots holds six ints per effect: [0] effect index, [1]
                                // value read from the record, [2] the rolled value, [3] stat, [4]
                                // result of consumeEnergy, [5] reset to -1.
                                for(int j7 = 0; j7 < l6; j7++)
                                {
                                    // Each effect owns two record bytes starting at offset 51, so
                                    // effect index 3 reads offset 57 (3 << 1 = 6, plus 51).
                                    int l7 = (ai[j7 * 6] << 1) + 51;
                                    new StringBuffer("XXXX-index-XXX : ").append(l7);
                                    GameState.refreshView();
                                    ai[j7 * 6 + 1] = GameState.readValue(abyte0, l7);
                                    ai[j7 * 6 + 3] = readStat(abyte0, mapCodeToIndex(l7), abyte0[34] == 0);
                                    ai[j7 * 6 + 5] = -1;
                                    ai[j7 * 6 + 4] = consumeEnergy(abyte0, l7, ai[j7 * 6 + 2]);
                                }

                                // The record is cached before commitAbility so the committed data
                                // includes the rewritten effect values.
                                storeCacheRecord(abilityData, currentAbility);
                                saveMyTeam();
                                Tracker b1 = GameState.tracker;
                                // analytics event describing the upgrade
                                String as[] = new String[7];
                                as[0] = "1";
                                as[1] = (new StringBuffer()).append(GameState.decodeByte(abyte0[41])).toString();
                                as[2] = "249104";
                                String s = "";
                                switch(abyte0[34])
                                {
                                default:
                                    s = "";
                                    break;

                                case 9: // '\t'
                                    s = "";
                                    break;

                                case 10: // '\n'
                                    s = "237303";
                                    break;

                                case 8: // '\b'
                                    s = "237296";
                                    break;

                                case 0: // '\0'
                                    s = "237304";
                                    break;

                                case 1: // '\001'
                                    s = "237298";
                                    break;

                                case 2: // '\002'
                                    s = "279629";
                                    break;

                                case 3: // '\003'
                                    s = "279630";
                                    break;

                                case 4: // '\004'
                                    s = "279631";
                                    break;

                                case 5: // '\005'
                                    s = "279632";
                                    break;

                                case 6: // '\006'
                                    s = "237300";
                                    break;

                                case 7: // '\007'
                                    s = "237301";
                                    break;

                                case 11: // '\013'
                                    s = "279633";
                                    break;

                                case 12: // '\f'
                                    s = "279634";
                                    break;

                                case 13: // '\r'
                                    s = "279635";
                                    break;

                                case 14: // '\016'
                                    s = "279636";
                                    break;
                                }
                                as[3] = s;
                                as[4] = (new StringBuffer()).append(getRankIndex(abyte0)).toString();
                                as[5] = (new StringBuffer()).append(getRank(difficultyLevel.getValue())).toString();
                                as[6] = (new StringBuffer()).append(calcPlayerValue(abyte0, -1)).toString();
                                Tracker.logEvent(237312, as);
                                flag = true;
                            }
                        }
                    }
                    // Runs only after a completed purchase. It starts the run, bumps levelCounter
                    // by one, writes the save, then moves to stage 3.
                    if(flag)
                    {
                        GameState.refreshView();
                        DrawUtil.pendingAction = 36;
                        resetAnimation();
                        drawMode = 1;
                        levelCounter.setValue(GameState.addScore(levelCounter.getValue(), 1));
                        writeSave();
                        GameState.setStage(3);
                        // In sale mode, element 4 is repositioned for three layout variants; the
                        // training moves the tutorial on only while its step is this page's (47).
                        if(inSaleMode)
                        {
                            DrawUtil.setField(94, 4, 6, 160);
                            DrawUtil.setField(94, 4, 8, 208);
                            DrawUtil.setField(94, 4, 10, 208);
                            if(entries[GameState.tutorialStep][1] == 47)
                                GameState.advanceTutorial();
                        }
                    }
                } else
                if(GameState.selectedItem.id == 50)
                    GameState.refreshView();
                else
                if(GameState.selectedItem.id == 8)
                {
                    storeCacheRecord(abilityData, currentAbility);
                    saveMyTeam();
                    loadMyTeamToMem();
                    // Pending states 30, 31, 32 and 22 become the next state after reselecting the
                    // current ability. Any other pending state leaves nextState unchanged.
                    if(GameState.pendingState == 30)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 30;
                    } else
                    if(GameState.pendingState == 31)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 31;
                    } else
                    if(GameState.pendingState == 32)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 32;
                    } else
                    if(GameState.pendingState == 22)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = GameState.pendingState;
                    }
                }
                // Reset after every item in these cases so the same press is not handled again on
                // the next update.
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedItem.id, 0);
                break;
            }
            updateAnimation();
            // With an ability selected, controls 37 to 40 show only when points remain and both
            // record checks pass. Otherwise they stay hidden.
            if(selectedAbility >= 0)
            {
                DrawUtil.setVisible(DrawUtil.currentLayer, 43, false);
                int i2 = getBaseTime();
                if(i2 <= 0)
                {
                    for(int j4 = 37; j4 <= 40; j4++)
                        DrawUtil.setVisible(DrawUtil.currentLayer, j4, false);

                } else
                if(isBelowTier(abilityData) && hasRoomToGrow(abilityData, selectedAbility))
                {
                    for(int k4 = 37; k4 <= 40; k4++)
                        DrawUtil.setVisible(DrawUtil.currentLayer, k4, true);

                    if(inSaleMode)
                    {
                        DrawUtil.setField(94, 37, 6, 159);
                        DrawUtil.setField(94, 37, 8, 206);
                        DrawUtil.setField(94, 37, 10, 206);
                    }
                } else
                {
                    for(int l4 = 37; l4 <= 40; l4++)
                        DrawUtil.setVisible(DrawUtil.currentLayer, l4, false);

                }
                // Flag 10 makes this popup appear only once, the first time points are available
                // while the record is undervalued.
                if(!GameState.isFlagSet(10) && getBaseTime() > 0 && isBelowTier(abilityData))
                {
                    GameState.setFlag(10, true);
                    GameState.showPopup(37, 90, 91, true, true, null, GameState.getText(2651));
                }
            } else
            {
                DrawUtil.setVisible(DrawUtil.currentLayer, 43, true);
                for(int j3 = 37; j3 <= 40; j3++)
                    DrawUtil.setVisible(DrawUtil.currentLayer, j3, false);

            }
            DrawUtil.playActionSound(94, GameState.layerIndex);
        }
        if(currentStage == 2)
        {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            DrawUtil.drawTextEntryAt(getSecondaryName(currentAbility), DrawUtil.currentLayer, 58);
            highlightPlayerSlot(abilityData[34], DrawUtil.currentLayer, 59, 0, 0);
            int i1 = calcPlayerValue(abilityData, -1);
            FormationScreen.getDefaultSlot();
            DrawUtil.drawTextEntryAt((new StringBuffer()).append(i1).toString(), DrawUtil.currentLayer, 61, 0, 0, 0);
            int l1 = getRankIndex(abilityData);
            setTeamSlot(DrawUtil.currentLayer, 62, l1);
            DrawUtil.drawElement(DrawUtil.currentLayer, 63, 0, 0);
            if(selectedAbility != -1)
            {
                // Fields 2 and 3 of element 65 give where the selection sprite is drawn.
                short word0 = DrawUtil.getField(DrawUtil.currentLayer, 65, 2);
                short word1 = DrawUtil.getField(DrawUtil.currentLayer, 65, 3);
                int j2 = 0;
                // Six values 60 apart, one per ability. Abilities 0 and 6 share 0.
                switch(selectedAbility)
                {
                default:
                    j2 = 0;
                    break;

                case 0: // '\0'
                case 6: // '\006'
                    j2 = 0;
                    break;

                case 1: // '\001'
                    j2 = 180;
                    break;

                case 2: // '\002'
                    j2 = 240;
                    break;

                case 3: // '\003'
                    j2 = 60;
                    break;

                case 4: // '\004'
                    j2 = 300;
                    break;

                case 5: // '\005'
                    j2 = 120;
                    break;
                }
                DrawUtil.sprites[2].drawFrame(371, word0, word1, 100F, 100F, j2);
            }
            drawRadarChart(DrawUtil.currentLayer, 63, abilityData, true, true, false, 0, 0);
            DrawUtil.drawTextEntryAt((new StringBuffer()).append(GameState.getText(2570)).append(" ").append(GameState.formatNumber(getBaseTime())).toString(), DrawUtil.currentLayer, 18);
            drawPlayerList();
            DrawUtil.drawElement(DrawUtil.currentLayer, 37);
        }
    }

    private static void loadAbility(int i)
    {
        // A negative index is ignored, and nothing changes when no record exists.
        if(i >= 0)
        {
            currentAbility = i;
            byte abyte0[] = getRecord(currentAbility);
            if(abyte0 != null)
            {
                // Copies exactly 105 bytes, so both the stored record and abilityData must be at
                // least that long.
                System.arraycopy(abyte0, 0, abilityData, 0, 105);
                GameState.changeState(47);
            }
        }
    }

    private static void rollAbilityEffects(int i)
    {
        // Clearing to -1 marks every slot as empty before rolling. effectSlots must hold six ints
        // for each non-zero entry of effectTable[i].
        Platform.fill(effectSlots, -1);
        int ai[] = effectTable[i];
        // pairs of (effect index, weight) for every non-zero entry
        int ai1[] = new int[ai.length << 1];
        int j = 0;
        for(int l = 0; l < ai.length; l++)
            if(ai[l] != 0)
            {
                ai1[j] = l;
                j++;
                ai1[j] = ai[l];
                j++;
            }

        int l1 = 0;
        for(int i2 = 0; i2 < j; i2 += 2)
        {
            int k = ai1[i2] + 1;
            // Holds up to four (value, weight) pairs. Row 0 of effectValues gives the values, and
            // row k = effect index + 1 gives their weights.
            int ai2[] = new int[8];
            int byte0 = 0;
            for(int j1 = 0; j1 < 4; j1++)
                if(effectValues[k][j1] != 0)
                {
                    ai2[byte0] = effectValues[0][j1];
                    byte0++;
                    ai2[byte0] = effectValues[k][j1];
                    byte0++;
                }

            int ai3[] = new int[byte0];
            Platform.copyArray(ai2, 0, ai3, 0, byte0);
            // weighted random pick out of 100
            int l2 = MathUtil.randomRange(0, 100);
            // Walks cumulative weights until the roll falls below the running sum. With weights
            // 50, 30 and 20, a roll of 65 passes 50 and stops at 80, so the second value is taken.
            int j3 = 0;
            for(int k3 = 0; k3 < ai3.length; k3 += 2)
            {
                j3 += ai3[k3 + 1];
                if(l2 < j3)
                {
                    // l1 advances only on a hit. If a row's weights sum below the roll, that
                    // effect gets no slot and later effects move down into the freed position.
                    effectSlots[l1 * 6] = ai1[i2];
                    effectSlots[l1 * 6 + 2] = ai3[k3];
                    l1++;
                    break;
                }
            }

        }

    }

    /**
     * Counts the same non-zero entries that rollAbilityEffects builds pairs from, so callers use
     * it as the number of slots to read back.
     */
    private static int countActiveEffects(int i)
    {
        int ai[] = effectTable[i];
        int j = 0;
        for(int l = 0; l < ai.length; l++)
            if(ai[l] != 0)
                j++;

        return j;
    }

    /**
     * Mode 0 enters the screen, 1 updates input and visibility, 2 draws, and 3 restores the back
     * state.
     */
    public static void handleState(int mode) {
        if (mode == 0) {
            DrawUtil.loadLayer(92);
            for (int shI = 64; shI <= 75; shI++) {
                DrawUtil.setVisible(92, shI, false);
            }
            if (GameState.screenMode == 17) {
                DrawUtil.setField(92, 124, 6, 337);
            }
            DrawUtil.setLayer(92);
            FormationScreen.scrollOffset = 0;
            // Content height minus viewport height (property 6 of elements 89 and 181).
            // scrollOffset then ranges from −maxScroll to 0, so 900 and 400 give −500..0.
            maxScroll = DrawUtil.getField(DrawUtil.currentLayer, 89, 6) - DrawUtil.getField(DrawUtil.currentLayer, 181, 6);
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] { 182, 183, 76, 77, 124, 125 });
            // When byte 96 is 1 this hint popup is skipped, and so is the auction action below.
            // Hint 0 appears at most once, after which setHintShown records it.
            boolean flag = abilityData[96] == 1;
            if (!GameState.isFlagSet(0) && !flag) {
                String str = GameState.getText(2756);
                StringBuffer stringbuffer = new StringBuffer();
                RewardConfig.getInstance();
                GameState.showPopup(26, 182, 183, false, false, null, GameState.formatText(str, stringbuffer.append(0).toString()), 0, 0);
                GameState.setHintShown(0, true);
            }
            Platform.fill(slotCounts, -1);
        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            // A pending popup result is handled and removed before any input is read, and the
            // frame ends there. Each result therefore acts once, and input waits for the next
            // frame.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int pop_result = GameState.popupResult.optInt("pop_result", -1);
                int pop_id = GameState.popupResult.optInt("pop_id", -1);
                int pop_text_id = GameState.popupResult.optInt("pop_text_id", -1);
                if (106 == pop_id && 2442 == pop_text_id) {
                    handleStateChange();
                } else if (56 == pop_id && 1 == pop_result) {
                    // Reloads abilityData from the stored record of currentAbility, 105 bytes, the
                    // record length copied everywhere in this class.
                    System.arraycopy(getRecord(currentAbility), 0, abilityData, 0, 105);
                }
                GameState.popupResult.remove("pop_result");
                return;
            }
            DrawUtil.updateLayerWithSound(92, GameState.inputEvents);
            GameState.updateScreen(DrawUtil.currentLayer);
            int special_key = Platform.getLastKey();
            // Keys 18, 5 and 11 all run the same activation branch.
            if (special_key == 18 || special_key == 5 || special_key == 11) {
                if (GameState.selectedButton.id == 14) {
                    loadAbility(currentAbility);
                    GameState.nextBackState = GameState.backState;
                } else if (GameState.selectedButton.id == 48) {
                    submitPriceSale(currentAbility);
                } else if (GameState.selectedButton.id == 52) {
                    boolean flag1 = abilityData[96] == 1;
                    if (!flag1) {
                        submitAuctionSale(currentAbility);
                    }
                } else if (GameState.selectedButton.id == 27) {
                    GameState.menuTab = 3;
                    GameState.setState(30);
                }
                if (GameState.selectedButton.id >= 114 && GameState.selectedButton.id <= 123) {
                    int i = GameState.selectedButton.id - 114;
                    // slotCounts is reset to −1 on entry, so a slot shows its popup only once a
                    // positive count is stored. The text id is that count plus 21.
                    if (slotCounts[i] > 0) {
                        GameState.tempText = GameState.getText(slotCounts[i] + 21);
                        // In screen mode 17 the popup is shifted by −sizeA; otherwise it has no
                        // offset.
                        int j = GameState.screenMode != 17 ? 0 : -SizeConstants.sizeA;
                        GameState.showPopup(GameState.selectedButton.id, 124, 125, false, false, null, GameState.tempText, j, 0);
                        DrawUtil.setField(DrawUtil.currentLayer, 125, 8, slotCounts[i] + 21);
                        FormationScreen.decayValue(DrawUtil.currentLayer, 125);
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
            } else if (special_key == 19) {
                handleStateChange();
                if (GameState.selectedButton != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
                }
            }
            // Slot buttons give 0..9. Buttons 14, 48, 52 and 27, and any other pressed element,
            // give 0. When nothing is pressed the value is −1.
            if (GameState.selectedButton != null && GameState.selectedButton.state == 1) {
                if (GameState.selectedButton.id >= 114 && GameState.selectedButton.id <= 123) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 114;
                } else if (GameState.selectedButton.id == 14) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 14;
                } else if (GameState.selectedButton.id == 48) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 48;
                } else if (GameState.selectedButton.id == 52) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 52;
                } else if (GameState.selectedButton.id == 27) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 27;
                } else {
                    FormationScreen.heldButton = 0;
                }
            } else {
                FormationScreen.heldButton = -1;
            }
            short word0 = DrawUtil.getField(DrawUtil.currentLayer, 181, 6);
            int i1 = DrawUtil.getDragDelta(DrawUtil.currentLayer, 181);
            boolean flag2 = DrawUtil.isScrolling(DrawUtil.currentLayer, 181);
            // While the area is dragged these buttons stay hidden. They return once the drag ends
            // and the visibility pass below runs.
            if (flag2) {
                DrawUtil.setVisible(DrawUtil.currentLayer, 27, false);
                DrawUtil.setVisible(DrawUtil.currentLayer, 48, false);
                DrawUtil.setVisible(DrawUtil.currentLayer, 52, false);
                for (int j1 = 114; j1 <= 123; j1++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, j1, false);
                }
            } else {
                DrawUtil.setVisible(DrawUtil.currentLayer, 27, true);
                DrawUtil.setVisible(DrawUtil.currentLayer, 48, true);
                DrawUtil.setVisible(DrawUtil.currentLayer, 52, true);
                if (i1 != 0) {
                    DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 181);
                    // keep the scroll offset between -maxScroll and 0
                    FormationScreen.scrollOffset -= i1;
                    FormationScreen.scrollOffset = FormationScreen.scrollOffset <= 0 ? FormationScreen.scrollOffset : 0;
                    FormationScreen.scrollOffset = FormationScreen.scrollOffset < -maxScroll ? -maxScroll : FormationScreen.scrollOffset;
                    // Each y is rebuilt from the element's base value plus the total offset, so
                    // repeated scroll steps do not add up.
                    DrawUtil.setField(DrawUtil.currentLayer, 27, 3, DrawUtil.getRawField(DrawUtil.currentLayer, 27, 3) + FormationScreen.scrollOffset);
                    DrawUtil.setField(DrawUtil.currentLayer, 48, 3, DrawUtil.getRawField(DrawUtil.currentLayer, 48, 3) + FormationScreen.scrollOffset);
                    DrawUtil.setField(DrawUtil.currentLayer, 52, 3, DrawUtil.getRawField(DrawUtil.currentLayer, 52, 3) + FormationScreen.scrollOffset);
                    for (int k1 = 114; k1 <= 123; k1++) {
                        DrawUtil.setField(DrawUtil.currentLayer, k1, 3, DrawUtil.getRawField(DrawUtil.currentLayer, k1, 3) + FormationScreen.scrollOffset);
                    }

                }
                // hide buttons scrolled outside the visible area
                short word1 = DrawUtil.getField(DrawUtil.currentLayer, 181, 3);
                short word2 = DrawUtil.getField(DrawUtil.currentLayer, 27, 3);
                // Property 3 is used as y (as in the drawFrame calls) and property 6 as height, so
                // a button stays visible only while its y lies inside the viewport.
                if (word2 < word1 || word2 > word1 + word0) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, 27, false);
                }
                short word3 = DrawUtil.getField(DrawUtil.currentLayer, 48, 3);
                if (word3 < word1 || word3 > word1 + word0) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, 48, false);
                }
                short word4 = DrawUtil.getField(DrawUtil.currentLayer, 52, 3);
                if (word4 < word1 || word4 > word1 + word0) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, 52, false);
                }
                int i2 = countTraits(abilityData);
                for (int l1 = 114; l1 <= 123; l1++) {
                    short word5 = DrawUtil.getField(DrawUtil.currentLayer, l1, 3);
                    // Slot buttons beyond countFlags(abilityData) are hidden even inside the
                    // viewport, so only that many slots can be picked.
                    if (word5 < word1 || word5 > word1 + word0 || l1 - 114 >= i2) {
                        DrawUtil.setVisible(DrawUtil.currentLayer, l1, false);
                    } else {
                        DrawUtil.setVisible(DrawUtil.currentLayer, l1, true);
                    }

                }

            }
            boolean flag3 = abilityData[96] == 1;
            // With byte 96 at 1, the sale groups are hidden and 61..63 are shown. Otherwise 59..63
            // and 50 are hidden, and 51..54 as well when flag 16 is set.
            if (flag3) {
                for (int i3 = 26; i3 <= 30; i3++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, i3, false);
                }

                for (int j3 = 45; j3 <= 54; j3++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, j3, false);
                }

                for (int k3 = 10; k3 <= 15; k3++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, k3, false);
                }

                for (int l3 = 61; l3 <= 63; l3++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, l3, true);
                }

            } else {
                for (int i4 = 59; i4 <= 63; i4++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, i4, false);
                }

                DrawUtil.setVisible(DrawUtil.currentLayer, 50, false);
                if (isUnlockMissing(16)) {
                    for (int j4 = 51; j4 <= 54; j4++) {
                        DrawUtil.setVisible(DrawUtil.currentLayer, j4, false);
                    }

                }
            }
        }
        if (mode == 2) {
            // Elements 0..16 stay fixed; only 17..184 move with the scroll offset below.
            for (int k = 0; k <= 16; k++) {
                DrawUtil.drawElement(DrawUtil.currentLayer, k, 0, 0);
            }

            // With nothing held, the selected element is reset to state 0 on every draw.
            if (FormationScreen.heldButton == -1 && GameState.selectedButton != null) {
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
            }
            DrawUtil.clipToElement(DrawUtil.currentLayer, 181);
            // The committed offset plus the pending drag, clamped to the same range. An offset of
            // −450 with a −80 drag gives −530, which is clamped to −500.
            int j2 = DrawUtil.getScrollOffset(DrawUtil.currentLayer, 181) + FormationScreen.scrollOffset;
            if (j2 > 0) {
                j2 = 0;
            }
            if (j2 < -maxScroll) {
                j2 = -maxScroll;
            }
            for (int k4 = 17; k4 < 185; k4++) {
                DrawUtil.drawElement(DrawUtil.currentLayer, k4, 0, j2);
            }

            boolean flag4 = abilityData[96] == 1;
            if (!flag4) {
                StringBuffer stringbuffer1 = new StringBuffer();
                RewardConfig.getInstance();
                DrawUtil.drawTextEntryAt(stringbuffer1.append(0).toString(), DrawUtil.currentLayer, 29, 0, j2);
            }
            if (!flag4) {
                // bonusPercent percent of the rating: a rating of 2,000,000 at 15 gives 300,000.
                long l4 = getRatingMicro(abilityData) * bonusPercent / 100L;
                DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3215), GameState.formatNumber(l4)), DrawUtil.currentLayer, 50, 0, j2);
            }
            DrawUtil.drawTextEntryAt(getFullName(currentAbility), DrawUtil.currentLayer, 25, 0, j2);
            highlightPlayerSlot(abilityData[34], DrawUtil.currentLayer, 22, 0, j2);
            int k2 = calcPlayerValue(abilityData, -1);
            FormationScreen.getDefaultSlot();
            DrawUtil.drawTextEntryAt((new StringBuffer()).append(k2).toString(), DrawUtil.currentLayer, 23, 0, j2, 0);
            int i5 = getRankIndex(abilityData);
            drawTile(DrawUtil.currentLayer, 21, i5, 0, j2);
            drawStatRow(DrawUtil.currentLayer, 42, abilityData, false, true, j2);
            FormationScreen.drawFrameSprite(readRating(abilityData), DrawUtil.currentLayer, 31, 0, j2, ScreenMetrics.jumpOffset + 70);
            DrawUtil.drawTextEntryAt(readName(abilityData), DrawUtil.currentLayer, 33, 0, j2);
            DrawUtil.drawTextEntryAt(GameState.tempText = (new StringBuffer()).append(GameState.decodeByte(abilityData[41])).append(" ").append(GameState.getText(2109)).toString(), DrawUtil.currentLayer, 35, 0, j2);
            drawCell(DrawUtil.currentLayer, 32, 0, ScreenMetrics.jumpOffset + 70, j2);
            DrawUtil.drawTextEntryAt(getNameText(0), DrawUtil.currentLayer, 34, 0, j2);
            int l4 = DrawUtil.getField(DrawUtil.currentLayer, 38, 3) - DrawUtil.getField(DrawUtil.currentLayer, 36, 3);
            int l5 = DrawUtil.getField(DrawUtil.currentLayer, 40, 2) - DrawUtil.getField(DrawUtil.currentLayer, 36, 2);
            applyFormation(DrawUtil.currentLayer, l4, l5, 36, getPositionMask(abilityData), 0, j2);
            DrawUtil.getField(DrawUtil.currentLayer, 98, 3);
            DrawUtil.getField(DrawUtil.currentLayer, 94, 3);
            DrawUtil.getField(DrawUtil.currentLayer, 96, 2);
            DrawUtil.getField(DrawUtil.currentLayer, 94, 2);
            drawFlagIcons(DrawUtil.currentLayer, 94, 95, abilityData, 0, j2);
            DrawUtil.drawMarqueeTextAt(buildDescription(abilityData, k2), DrawUtil.currentLayer, 84, 0, j2);
            boolean flag5 = abilityData[34] == 0;
            drawPlayerRatings(abilityData, flag5, DrawUtil.currentLayer, 128, 129, 0, j2);
            if (flag4) {
                int j5 = calcAdjustedPrice(abilityData, 0);
                // Masking with 0xffff reads the short as unsigned, giving 0..65535 rather than
                // −32768..32767.
                DrawUtil.drawTextEntryAt(GameState.formatNumber(computeScaledValue(Platform.readShort(abilityData, 35) & 0xffff, j5)), 92, 59, 0, j2);
                DrawUtil.drawTextEntryAt(GameState.tempText = formatTime(abilityData), 92, 60, 0, j2);
            } else {
                DrawUtil.drawTextEntryAt(formatAmount(calcAdjustedPrice(abilityData, 0)), 92, 45, 0, j2);
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenWidth);
            // Element 126 is drawn once content is scrolled off the top, and 127 while more
            // content lies below.
            if (j2 < 0) {
                DrawUtil.drawElement(DrawUtil.currentLayer, 126, 0, 0);
            }
            if (j2 > -maxScroll) {
                DrawUtil.drawElement(DrawUtil.currentLayer, 127, 0, 0);
            }
            // The scroll bar receives the current offset and −maxScroll, both zero or negative.
            GameState.scrollOffset = j2;
            GameState.scrollMax = -maxScroll;
            DrawUtil.drawElement(DrawUtil.currentLayer, 5);
        }
    }

    /**
     * Negative indexes are ignored. For a null record the state does not change, but
     * currentAbility is already updated.
     */
    public static void selectItem(int i) {
        if (i >= 0) {
            currentAbility = i;
            byte abyte0[] = getRecord(i);
            if (abyte0 != null) {
                System.arraycopy(abyte0, 0, abilityData, 0, 105);
                GameState.setState(48);
            }
        }
    }

    public static void handleListState(int mode) {
        if (mode == 0) {
            DrawUtil.loadLayer(74);
            DrawUtil.setLayer(74);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(DrawUtil.currentLayer, 23);
            GameState.scrollOffset = 0;
            loadMyTeamToMem();
            for (int i = 0; i < getPlayerNum(); i++) {
                byte abyte0[] = getRecord(i);
                // Byte 41 is stored encoded, so it is decoded, incremented and re-encoded. Every
                // record's value grows by one each time this screen is entered.
                abyte0[41] = GameState.encodeByte((byte) (GameState.decodeByte(abyte0[41]) + 1));
                // Records of grade tier 2 have their fields set to −1 before being cached.
                if (2 == getAgeBand(abyte0)) {
                    setFieldsTo(abyte0, -1);
                }
                storeCacheRecord(abyte0, i);
            }

            // Saving and then reloading makes the scan below see the updated records.
            saveMyTeam();
            loadMyTeamToMem();
            Platform.fill(activeIds, -1);
            activeCount = 0;
            for (int j = 0; j < getPlayerNum(); j++) {
                byte abyte1[] = getRecord(j);
                if (isOverAge(abyte1)) {
                    // activeIds must be large enough for every record that passes isAboveMaxLevel.
                    activeIds[activeCount++] = j;
                }
            }

            // active ids first, then the squad ids not already listed
            Platform.fill(orderedIds, -1);
            // For example, active {2, 5} and squad {5, 7, 1} give {2, 5, 7, 1}. Squad ids repeated
            // within the squad itself are kept, so orderedIds needs room for activeCount plus the
            // squad length.
            int k = activeCount;
            Platform.copyArray(activeIds, 0, orderedIds, 0, activeCount);
            for (int l = 0; l < GameState.lineups[0].length; l++) {
                byte byte0 = GameState.lineups[0][l];
                boolean flag = false;
                for (int k1 = 0; k1 < activeCount; k1++) {
                    if (byte0 == activeIds[k1]) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    orderedIds[k] = byte0;
                    k++;
                }
            }

        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            DrawUtil.updateLayerWithSound(74, GameState.inputEvents);
            int i1 = Platform.getLastKey();
            if (i1 == 18 || i1 == 5 || i1 == 11) {
                if (GameState.selectedButton.id == 5) {
                    int j1 = countAvailable(0);
                    int j3 = 0;
                    int i4 = 0;
                    for (int j4 = 0; j4 < getPlayerNum(); j4++) {
                        byte abyte3[] = getRecord(j4);
                        if (isOverAge(abyte3)) {
                            i4++;
                            if (abyte3[34] == 0) {
                                j3++;
                            }
                        }
                    }

                    // Pads the records outside activeIds up to 11: 15 records with 6 active leaves
                    // 9, so addRecord(−1) runs twice. The loop start is read after the optional
                    // addRecord(0), so that record counts toward the 11.
                    if (getPlayerNum() - i4 < 11) {
                        // countAvailable(0) minus the active records whose byte 34 is 0. At zero
                        // or below, one addRecord(0) is made.
                        if (j1 - j3 <= 0) {
                            addRecord(0);
                        }
                        for (int k4 = getPlayerNum() - i4; k4 < 11; k4++) {
                            addRecord(-1);
                        }

                    } else {
                        if (j1 - j3 <= 0) {
                            addRecord(0);
                        }
                    }
                    GameState.setState(43);
                    extraScore4 = 43;
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
            } else if (i1 == 19 && GameState.selectedButton != null) {
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
            }
            int k1 = DrawUtil.getScrollIndex(DrawUtil.currentLayer, 23);
            if (!DrawUtil.isScrolling(DrawUtil.currentLayer, 23)) {
                if (k1 != 0) {
                    DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 23);
                    GameState.scrollOffset += k1;
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
                }
                // scrollMax updates only while the list is not dragged.
                GameState.scrollMax = MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount);
            }
        }
        if (mode == 2) {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            // The record count out of 30.
            DrawUtil.drawTextEntryAt(GameState.formatRatio("30", (new StringBuffer()).append(getPlayerNum()).toString()), DrawUtil.currentLayer, 26);
            drawPlayerRows();
        }
    }

    public static void handlePageState(int mode) {
        if (mode == 0) {
            DrawUtil.loadLayer(93);
            for (int shI = 52; shI <= 56; shI++) {
                DrawUtil.setVisible(93, shI, false);
            }
            DrawUtil.setLayer(93);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(DrawUtil.currentLayer, 40);
            // The list position survives re-entry to this screen; only the key-19 branch clears
            // scrollInitialized.
            if (!GameState.scrollInitialized) {
                GameState.scrollOffset = 0;
                GameState.scrollInitialized = true;
            }
            // Rebuilt on entry, and again on every update whenever needsRebuild is set or nothing
            // has been built yet.
            if (needsRebuild || slotIds == null) {
                loadScores();
            }
        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            loadRecordsToMem();
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int pop_result = GameState.popupResult.optInt("pop_result", -1);
                int pop_id = GameState.popupResult.optInt("pop_id", -1);
                // Popup 57 confirmed with result 1 sends the list back to the top.
                if (57 == pop_id && 1 == pop_result) {
                    GameState.scrollOffset = 0;
                }
                GameState.popupResult.remove("pop_result");
            }
            DrawUtil.updateLayerWithSound(93, GameState.inputEvents);
            if (GameState.selectedButton != null && GameState.selectedButton.state == 1) {
                if (GameState.selectedButton.id >= 27 && GameState.selectedButton.id <= 31) {
                    // Held-button codes: 27..31 give 0..4, 11..15 give 10..14 and 33..37 give
                    // 20..24. drawItemList decodes these to pick the pressed frames.
                    FormationScreen.heldButton = GameState.selectedButton.id - 27;
                } else if (GameState.selectedButton.id >= 11 && GameState.selectedButton.id <= 15) {
                    FormationScreen.heldButton = (GameState.selectedButton.id - 11) + 10;
                } else if (GameState.selectedButton.id >= 33 && GameState.selectedButton.id <= 37) {
                    FormationScreen.heldButton = (GameState.selectedButton.id - 33) + 20;
                } else {
                    FormationScreen.heldButton = -1;
                }
            } else {
                FormationScreen.heldButton = -1;
            }
            int special_key = Platform.getLastKey();
            if (special_key == 18 || special_key == 5 || special_key == 11) {
                if (GameState.selectedButton.id >= 27 && GameState.selectedButton.id <= 31) {
                    // The button's slot plus scrollIndex indexes slotIds, so slotIds must reach
                    // scrollIndex + 4 for the last visible button.
                    int pos = (GameState.selectedButton.id - 27) + GameState.scrollOffset;
                    int ids = slotIds[pos];
                    boolean flag = getRecord(ids)[96] == 1;
                    // A record whose byte 96 is 1 is not offered for price or auction sale.
                    if (!flag) {
                        currentAbility = ids;
                        submitPriceSale(ids);
                    }
                } else if (GameState.selectedButton.id >= 33 && GameState.selectedButton.id <= 37) {
                    int pos = (GameState.selectedButton.id - 33) + GameState.scrollOffset;
                    int ids = slotIds[pos];
                    boolean flag = getRecord(ids)[96] == 1;
                    if (!flag) {
                        currentAbility = ids;
                        submitAuctionSale(ids);
                    }
                } else if (GameState.selectedButton.id >= 11 && GameState.selectedButton.id <= 15) {
                    int pos = (GameState.selectedButton.id - 11) + GameState.scrollOffset;
                    selectItem(slotIds[pos]);
                    GameState.nextBackState = 31;
                    // pendingAction is set only when state 11 is not already active.
                    if (!GameState.isStateActive(11)) {
                        DrawUtil.pendingAction = 11;
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
            } else if (special_key == 19) {
                GameState.scrollInitialized = false;
                GameState.setState(96);
                if (GameState.selectedButton != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedButton.id, 0);
                }
            }
            if (needsRebuild || slotIds == null) {
                loadScores();
            }
            int i4 = DrawUtil.getScrollIndex(DrawUtil.currentLayer, 40);
            if (DrawUtil.isScrolling(DrawUtil.currentLayer, 40)) {
                for (int j1 = 27; j1 <= 31; j1++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, j1, false);
                }
                for (int k1 = 11; k1 <= 15; k1++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, k1, false);
                }
                for (int k1 = 33; k1 <= 37; k1++) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, k1, false);
                }
            } else {
                if (i4 != 0) {
                    DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 40);
                    GameState.scrollOffset += i4;
                    // scrollIndex stays within 0..max(0, count minus visible rows). For example,
                    // 12 records with 5 visible allow 0..7.
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
                }
                for (int k1 = 11; k1 <= 15; k1++) {
                    // Buttons are shown by on-screen slot against the record count, so with 3
                    // records only slots 0..2 appear, whatever scrollIndex is.
                    DrawUtil.setVisible(DrawUtil.currentLayer, k1, (k1 - 11) < getPlayerNum());
                }
                for (int j1 = 33; j1 <= 37; j1++) {
                    boolean inRange = j1 - 33 < getPlayerNum();
                    int pos = (j1 - 33) + GameState.scrollOffset;
                    byte abyte0[] = getRecord(slotIds[pos]);
                    // A null record leaves the button's visibility as it was on the previous
                    // frame.
                    if (abyte0 != null) {
                        boolean onSale = abyte0[96] == 1;
                        DrawUtil.setVisible(DrawUtil.currentLayer, j1, inRange && !onSale);
                    }
                }
                for (int k = 27; k <= 31; k++) {
                    boolean inRange = k - 27 < getPlayerNum();
                    int pos = (k - 27) + GameState.scrollOffset;
                    byte abyte0[] = getRecord(slotIds[pos]);
                    if (abyte0 != null) {
                        boolean onSale = abyte0[96] == 1;
                        DrawUtil.setVisible(DrawUtil.currentLayer, k, inRange && !onSale);
                    }
                }
            }
            GameState.scrollMax = MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount);
        }
        if (mode == 2) {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            drawItemList(0);
        }
    }

    private static void drawItemList(int i) {
        int j = DrawUtil.getScrollOffset(93, 40);
        int k = DrawUtil.getScrollStep(93, 40);
        // Java's % keeps the sign of the dividend, so the partial offset lies strictly between −k
        // and k and is negative when the offset is negative.
        int j1 = j % k;
        int l = DrawUtil.getScrollIndex(93, 40);
        // Adds the scroll delta not yet folded into scrollIndex, so rows follow an ongoing drag.
        int i2 = GameState.scrollOffset + l;
        int j2 = getPlayerNum() - BoardScreens.requestCount;
        if (j2 < 0) {
            j2 = 0;
        }
        // no partial row offset when scrolled past either end
        if (i2 <= 0 && j1 > 0 || i2 >= j2 && j1 < 0) {
            j1 = 0;
        }
        i2 = GameState.clamp(i2, 0, j2);
        DrawUtil.clipToElement(93, 40);
        for (int k1 = 0; k1 < getPlayerNum(); k1++) {
            // Each row's y is relative to the list top: (row minus first row) times row height,
            // plus the partial offset. With height 60, i2 of 3 and j1 of −20, row 5 lands at 100.
            int l1 = (k1 - i2) * k + j1;
            // Only rows from one height above the top to one extra row below the visible count are
            // drawn. With 5 visible rows of 60, y from −60 to 360 is drawn and row 10 at 420 is
            // skipped.
            if (l1 < -k || l1 > (BoardScreens.requestCount + 1) * k) {
                continue;
            }
            // Any exception while drawing a row is swallowed, so only that row is skipped and the
            // rest of the list still draws.
            try {
                int l2 = slotIds[k1];
                byte abyte0[] = getRecord(l2);
                if (abyte0 != null) {
                    // Codes 10..14 mean row button 11..15 is held. Subtracting scrollIndex maps
                    // the data row to its on-screen slot: with scrollIndex 3, holding button 12
                    // gives 11, which matches row 4.
                    if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == (k1 - GameState.scrollOffset) + 10) {
                        BoardScreens.paintHighlight(93, 10, 0, l1, true);
                    } else {
                        BoardScreens.paintHighlight(93, 10, 0, l1, false);
                    }
                    DrawUtil.drawTextEntryAt(getSecondaryName(l2), 93, 18, 0, l1);
                    highlightPlayerSlot(abyte0[34], 93, 16, 0, l1);
                    int i3 = calcPlayerValue(abyte0, -1);
                    FormationScreen.getDefaultSlot();
                    DrawUtil.drawTextEntryAt((new StringBuffer()).append(i3).toString(), 93, 19, 0, l1, 0);
                    int j3 = getRankIndex(abyte0);
                    drawTile(93, 24, j3, 0, l1);
                    int k3 = readRating(abyte0);
                    FormationScreen.drawFrameSprite(k3, 93, 20, 0, l1, (ScreenMetrics.jumpOffset << 1) + 50);
                    DrawUtil.drawTextEntryAt(GameState.tempText = (new StringBuffer()).append(GameState.decodeByte(abyte0[41])).append(" ").toString(), 93, 21, 0, l1);
                    int l3 = calcAdjustedPrice(abyte0, 0);
                    DrawUtil.drawTextEntryAt(formatAmount(l3), 93, 22, 0, l1);
                    DrawUtil.drawElement(93, 23, 0, l1);
                    // Mode 0 draws the price and auction buttons. Mode 1 draws only the timer, and
                    // only for records whose byte 96 is 1.
                    if (i == 0) {
                        boolean flag = abyte0[96] == 1;
                        short word0 = DrawUtil.getField(93, 26, 2);
                        int word1 = DrawUtil.getField(93, 26, 3) + l1;
                        // Price buttons are coded 0..4 and auction buttons 20..24 (see
                        // handlePageState), so the same row test uses offsets 0 and 20.
                        if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == k1 - GameState.scrollOffset) {
                            DrawUtil.sprites[2].drawFrame(107, word0, word1);
                        } else if (flag) {
                            DrawUtil.sprites[2].drawFrame(107, word0, word1);
                        } else {
                            DrawUtil.sprites[2].drawFrame(106, word0, word1);
                        }
                        if (flag) {
                            DrawUtil.drawTextEntryAt(GameState.tempText = formatTime(abyte0), 93, 39, 0, l1);
                            DrawUtil.drawElement(93, 38, 0, l1);
                        } else {
                            word0 = DrawUtil.getField(93, 32, 2);
                            word1 = DrawUtil.getField(93, 32, 3) + l1;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == (k1 - GameState.scrollOffset) + 20) {
                                DrawUtil.sprites[2].drawFrame(109, word0, word1);
                            } else {
                                DrawUtil.sprites[2].drawFrame(108, word0, word1);
                            }
                        }
                    } else if (1 == i) {
                        boolean flag = abyte0[96] == 1;
                        if (flag) {
                            DrawUtil.drawTextEntryAt(GameState.tempText = formatTime(abyte0), 93, 39, 0, l1);
                            DrawUtil.drawElement(93, 38, 0, l1);
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }

        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Arrows appear only when there are more records than visible rows. At the top only 41 is
        // drawn, at the end only 42, and in between both.
        if (getPlayerNum() > BoardScreens.requestCount) {
            if (GameState.scrollOffset <= 0) {
                DrawUtil.drawElement(93, 41, 0, 0);
            } else if (GameState.scrollOffset >= j2) {
                DrawUtil.drawElement(93, 42, 0, 0);
            } else {
                DrawUtil.drawElement(93, 41, 0, 0);
                DrawUtil.drawElement(93, 42, 0, 0);
            }
        }
    }

    /**
     * Offers record n for sale at a price derived from its rating. This needs at least 16 free
     * slots beyond the one used; otherwise message 2600 is shown and pendingAction becomes 38.
     * pendingAction is set to 11 before the later refusal check, so it stays 11 even when the sale
     * is refused.
     */
    private static void submitPriceSale(int n) {
        final int usedCount = getPlayerNum2();
        // Free slots left after one more is taken. With 40 slots and 23 used this gives 16, which
        // is allowed. With 24 used it gives 15, which is refused.
        final int n2 = getPlayerNum() - usedCount - 1;
        if (n2 < 16) {
            GameState.showMessage(2600);
            DrawUtil.pendingAction = 38;
            return;
        }
        DrawUtil.pendingAction = 11;
        final byte[] record = getRecord(n);
        // Price is the rating scaled by bonusPercent, with any fraction dropped by integer
        // division. For example, 2,000,000 at 25 percent gives 500,000.
        final long n3 = getRatingMicro(record) * bonusPercent / 100L;
        // A record whose byte 34 is 0 may only be sold while at least two of countAvailable(0) are
        // not counted by countActiveAvailable(0). Otherwise message 2601 is shown and nothing is
        // sent.
        final boolean b = record[34] == 0;
        final int countActiveAvailable = countActiveAvailable(0);
        final int countAvailable = countAvailable(0);
        if (b && countAvailable - countActiveAvailable <= 1) {
            GameState.showMessage(2601);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("StatePlayerSalePop_price", n3);
            // Every entry is reset to -1 so that only the player being sold stays marked.
            Platform.fill(RewardPopState.rewardCounts, -1);
            RewardPopState.rewardCounts[n] = 1;
            GameState.showPopup(GameState.createMessage(57, jsonObject), false);
        }
        catch (JSONException ex2) {}
    }

    /**
     * Puts a player up for auction under the same free-slot and byte-34 rules as submitPriceSale.
     * Only the id is sent, with no price.
     */
    private static void submitAuctionSale(int id) {
        final int usedCount = getPlayerNum2();
        final int n = getPlayerNum() - usedCount - 1;
        if (n < 16) {
            GameState.showMessage(2600);
            DrawUtil.pendingAction = 38;
            return;
        }
        DrawUtil.pendingAction = 11;
        final boolean b = getRecord(id)[34] == 0;
        final int countAvailable = countAvailable(0);
        final int countActiveAvailable = countActiveAvailable(0);
        if (b && countAvailable - countActiveAvailable <= 1) {
            GameState.showMessage(2601);
            return;
        }
        try {
            GameState.showPopup(GameState.createMessage(56, new JSONObject().put("StateAuctionSalePop_playerID", id)), false);
        }
        catch (JSONException ex2) {}
    }

    public static void updateSaleMode(final int n) {
        if (n == 0) {
            DrawUtil.loadLayer(93);
            DrawUtil.setVisible(93, 48, false);
            DrawUtil.setVisible(93, 49, false);
            DrawUtil.setVisible(93, 9, false);
            for (int i = 25; i <= 39; ++i) {
                DrawUtil.setVisible(93, i, false);
            }
            DrawUtil.setLayer(93);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(93, 40);
            // scrollKept keeps the scroll position when this screen is re-entered. Leaving with
            // key 19 clears it, so the next entry starts at the top.
            if (!GameState.scrollKept) {
                GameState.scrollKept = true;
                GameState.scrollOffset = 0;
            }
            if (AbilityScreen.needsRebuild || AbilityScreen.slotIds == null) {
                loadScores();
            }
            for (int j = 52; j <= 56; ++j) {
                DrawUtil.setVisible(93, j, false);
            }
            boolean inSaleMode;
            // A tutorial step whose entry has 51 in column 1 forces sale mode. In that mode the
            // list element 40 is hidden, and the back key does not leave the screen.
            if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 51) {
                inSaleMode = true;
            }
            else {
                inSaleMode = false;
            }
            AbilityScreen.inSaleMode = inSaleMode;
            if (AbilityScreen.inSaleMode) {
                DrawUtil.setVisible(93, 40, false);
                HitArea.highlightAll();
                HitArea.setHighlight(11, false);
            }
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] { 50, 51 });
        }
        if (n == 3) {
            GameState.pendingState = GameState.nextTransition;
        }
        if (n == 1) {
            loadRecordsToMem();
            DrawUtil.updateLayerWithSound(93, GameState.frameTime);
            GameState.handleLayerInput(93);
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    // heldButton takes the pressed button's position, 10 to 14. This does not
                    // depend on scrolling, unlike the tab screen, which stores the scrolled row.
                    FormationScreen.heldButton = GameState.touchedArea.id - 11 + 10;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = Platform.getLastKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    final int n2 = GameState.touchedArea.id - 11 + GameState.scrollOffset;
                    final int n3 = AbilityScreen.slotIds[n2];
                    // A negative id marks an empty slot, so selecting it does nothing.
                    if (n3 < 0) {
                        return;
                    }
                    final byte[] record = getRecord(n3);
                    if (record == null) {
                        return;
                    }

                    // Byte 96 set to 1 means the record cannot be opened; a popup with text 3212
                    // is shown instead of loading it.
                    final boolean b = record[96] == 1;
                    if (b) {
                        GameState.playSound(38);
                        GameState.showPopup(GameState.touchedArea.id, 50, 51, true, true, null, GameState.getText(3212));
                    }
                    else {
                        GameState.playSound(11);
                        loadAbility(n3);
                        GameState.nextTransition = 30;
                        if (AbilityScreen.inSaleMode) {
                            GameState.trackEvent("258085");
                            GameState.advanceTutorial();
                        }
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                if (!AbilityScreen.inSaleMode) {
                    GameState.scrollKept = false;
                    GameState.changeState(96);
                }
                if (GameState.touchedArea != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            if (DrawUtil.isVisible(93, 40)) {
                final int scrollDelta = DrawUtil.getScrollIndex(93, 40);
                // While the list is being dragged, the row buttons are hidden so that a drag does
                // not select a row.
                if (DrawUtil.isScrolling(93, 40)) {
                    for (int k = 11; k <= 15; ++k) {
                        DrawUtil.setVisible(93, k, false);
                    }
                }
                else {
                    if (scrollDelta != 0) {
                        DrawUtil.resetScrollIndex(93, 40);
                        GameState.scrollOffset += scrollDelta;
                        // scrollOffset stays within 0 to max(0, availableSlots - requestCount).
                        // With 12 slots and 5 visible rows that range is 0 to 7.
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
                    }
                    for (int l = 11; l <= 15; ++l) {
                        // Row buttons are shown only when an entry exists for their position. With
                        // 3 slots only buttons 11 to 13 are visible.
                        DrawUtil.setVisible(93, l, l - 11 < getPlayerNum());
                    }
                }
                GameState.maxScroll = MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount);
            }
        }
        if (n == 2) {
            DrawUtil.drawLayer(93);
            drawItemList(1);
            if (AbilityScreen.inSaleMode) {
                for (int n4 = 52; n4 <= 56; ++n4) {
                    DrawUtil.drawElement(93, n4, 0, 0, true);
                }
                DrawUtil.setVisible(93, 9, true);
                DrawUtil.setVisible(93, 10, false);
            }
            DrawUtil.drawElement(93, 7);
        }
    }

    public static void updateSaleView(final int n) {
        if (n == 0) {
            DrawUtil.loadLayer(93);
            DrawUtil.setVisible(93, 48, false);
            DrawUtil.setVisible(93, 49, false);
            for (int i = 25; i <= 39; ++i) {
                DrawUtil.setVisible(93, i, false);
            }
            for (int j = 52; j <= 56; ++j) {
                DrawUtil.setVisible(93, j, false);
            }
            DrawUtil.setLayer(93);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(DrawUtil.currentLayer, 40);
            // Unlike updateSaleMode, this view always opens scrolled to the top.
            GameState.scrollOffset = 0;
            if (AbilityScreen.needsRebuild || AbilityScreen.slotIds == null) {
                loadScores();
            }
        }
        if (n == 3) {
            GameState.lastTransition = GameState.nextTransition;
        }
        if (n == 1) {
            loadRecordsToMem();
            DrawUtil.updateLayerWithSound(93, GameState.frameTime);
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    FormationScreen.heldButton = GameState.touchedArea.id - 11 + 10;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = Platform.getLastKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    final int n2 = GameState.touchedArea.id - 11 + GameState.scrollOffset;
                    // This view opens a slot with mode -200, while the tab screen opens one with
                    // mode -100.
                    LoadSaveScreen.loadSlot(AbilityScreen.slotIds[n2], -200);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                GameState.changeState(119);
                if (GameState.touchedArea != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            final int scrollDelta = DrawUtil.getScrollIndex(DrawUtil.currentLayer, 40);
            if (DrawUtil.isScrolling(DrawUtil.currentLayer, 40)) {
                for (int k = 11; k <= 15; ++k) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, k, false);
                }
            }
            else {
                if (scrollDelta != 0) {
                    DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 40);
                    GameState.scrollOffset += scrollDelta;
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount));
                }
                for (int l = 11; l <= 15; ++l) {
                    DrawUtil.setVisible(DrawUtil.currentLayer, l, l - 11 < getPlayerNum());
                }
            }
            GameState.maxScroll = MathUtil.max(0, getPlayerNum() - BoardScreens.requestCount);
        }
        if (n == 2) {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            drawItemList(2);
        }
    }

    // Each packed record is 171 bytes; the first 105 form the header.
    private static byte[] getRecordHeader(final int n) {
        final byte[] record = GameState.copyBytes(GameState.recordHeaderTemplate);
        // Records are packed at a 171-byte stride, so record 2 starts at byte 342. Only the first
        // 105 bytes are copied over a copy of the header template.
        System.arraycopy(AbilityScreen.packedRecords, n * 171 + 0, record, 0, 105);
        return record;
    }

    public static byte[] getRecord2(final int n) {
        final byte[] record = GameState.copyBytes(AbilityScreen.cellBuffer);
        // This copies the full 171-byte record onto a copy of cellBuffer (171 zero bytes).
        System.arraycopy(AbilityScreen.packedRecords, n * 171 + 0, record, 0, 171);
        return record;
    }

    // The name is stored as a length byte followed by its bytes.
    public static String getRecordName(final int n) {
        // The name's length byte sits 138 bytes into a record, at 105 + 33, and its bytes follow
        // from offset 139. For record 2 the length byte is at 2 * 171 + 138 = 480. The byte is
        // signed, so a stored length above 127 reads as negative and yields " " like an empty
        // name.
        final int n2 = n * 171 + 105 + 33;
        final byte b = AbilityScreen.packedRecords[n2];
        String s;
        if (b <= 0) {
            s = " ";
        }
        else {
            final byte[] array = new byte[b];
            System.arraycopy(AbilityScreen.packedRecords, n2 + 1, array, 0, b);
            String s2 = decodeGbk(array);
            s = s2;
        }
        return s;
    }

    public static void updateTabScreen(final int n) {
        if (n == 0) {
            DrawUtil.loadLayer(98);
            DrawUtil.setLayer(98);
            BoardScreens.requestCount = DrawUtil.getVisibleItemCount(DrawUtil.currentLayer, 53);
            if (!GameState.scrollKept) {
                GameState.scrollKept = true;
                GameState.scrollOffset = 0;
            }
            // The screen opens on tab 6 in ascending order.
            AbilityScreen.currentTab = 6;
            AbilityScreen.sortReversed = 0;
            selectActiveTable();
            DrawUtil.setVisible(98, 37, false);
        }
        if (n == 3) {
            GameState.lastTransition = GameState.nextTransition;
            // Player records are saved whenever phase 3 runs for this screen.
            savePlayerRecords();
        }
        if (n == 1) {
            DrawUtil.updateLayerWithSound(98, GameState.frameTime);
            reloadRecords();
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1 && GameState.touchedArea.id >= 38 && GameState.touchedArea.id <= 42) {
                // Here heldButton is the absolute list row, including the scroll offset.
                FormationScreen.heldButton = GameState.touchedArea.id - 38 + GameState.scrollOffset;
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = Platform.getLastKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 38 && GameState.touchedArea.id <= 42) {
                    LoadSaveScreen.loadSlot(getOrderedId(GameState.touchedArea.id - 38 + GameState.scrollOffset), -100);
                }
                else if (GameState.touchedArea.id == 9) {
                    // Header buttons 9, 13, 17 and so on up to 33 select tabs 0 to 6. Pressing the
                    // current tab flips the sort order. Switching tabs resets the order to
                    // ascending and scrolls back to the top.
                    if (AbilityScreen.currentTab == 0) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 0;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 13) {
                    if (AbilityScreen.currentTab == 1) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 1;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 17) {
                    if (AbilityScreen.currentTab == 2) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 2;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 21) {
                    if (AbilityScreen.currentTab == 3) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 3;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 25) {
                    if (AbilityScreen.currentTab == 4) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 4;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 29) {
                    if (AbilityScreen.currentTab == 5) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 5;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 33) {
                    if (AbilityScreen.currentTab == 6) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 6;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                GameState.scrollKept = false;
                GameState.changeState(96);
                if (GameState.touchedArea != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            final int scrollDelta = DrawUtil.getScrollIndex(DrawUtil.currentLayer, 53);
            if (DrawUtil.isScrolling(DrawUtil.currentLayer, 53)) {
                HitArea.highlightAll();
            }
            else {
                if (scrollDelta != 0) {
                    DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 53);
                    GameState.scrollOffset += scrollDelta;
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, AbilityScreen.itemCount4 - BoardScreens.requestCount));
                }
                HitArea.unhighlightAll();
            }
            GameState.maxScroll = MathUtil.max(0, AbilityScreen.itemCount4 - BoardScreens.requestCount);
        }
        if (n == 2) {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            final int scrollPixels = DrawUtil.getScrollOffset(98, 53);
            final int rowHeight = DrawUtil.getScrollStep(98, 53);
            // Java's % keeps the sign of the dividend, so this sub-row offset is negative when the
            // scroll position is negative. For example, -25 % 40 gives -25 and 65 % 40 gives 25.
            int n2 = scrollPixels % rowHeight;
            final int n3 = GameState.scrollOffset + DrawUtil.getScrollIndex(98, 53);
            int i = AbilityScreen.itemCount4 - BoardScreens.requestCount;
            if (i < 0) {
                i = 0;
            }
            // No partial-row offset when the list is already at either end.
            if (n3 <= 0 && n2 > 0 || n3 >= i && n2 < 0) {
                n2 = 0;
            }
            final int firstRow = GameState.clamp(n3, 0, i);
            DrawUtil.clipToElement(98, 53);
            for (int j = 0; j < AbilityScreen.itemCount4; ++j) {
                final int y = (j - firstRow) * rowHeight + n2;
                // Only rows from one row above the view to one row below it are drawn. With
                // rowHeight 40 and 5 visible rows, that is y from -40 to 240.
                if (y >= -rowHeight && y <= (BoardScreens.requestCount + 1) * rowHeight) {
                    drawResultRow(j, 0, y);
                }
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (AbilityScreen.itemCount4 > BoardScreens.requestCount) {
                if (GameState.scrollOffset <= 0) {
                    DrawUtil.drawElement(98, 54, 0, 0);
                }
                else if (GameState.scrollOffset >= i) {
                    DrawUtil.drawElement(98, 55, 0, 0);
                }
                else {
                    DrawUtil.drawElement(98, 54, 0, 0);
                    DrawUtil.drawElement(98, 55, 0, 0);
                }
            }
            int n4 = 0;
            // The header element for a tab is 11 + 4 * tab. For example, tab 3 uses element 23.
            switch (AbilityScreen.currentTab) {
                case 0: {
                    n4 = 11;
                    break;
                }
                case 1: {
                    n4 = 15;
                    break;
                }
                case 2: {
                    n4 = 19;
                    break;
                }
                case 3: {
                    n4 = 23;
                    break;
                }
                case 4: {
                    n4 = 27;
                    break;
                }
                case 5: {
                    n4 = 31;
                    break;
                }
                case 6: {
                    n4 = 35;
                    break;
                }
            }
            int n5;
            // Frame 367 marks ascending order and frame 10 marks reversed order.
            if (AbilityScreen.sortReversed == 0) {
                n5 = 367;
            }
            else {
                n5 = 10;
            }
            DrawUtil.setField(98, n4, 6, n5);
            DrawUtil.drawElement(98, n4, 0, 0);
        }
    }

    private static int getOrderedId(final int n) {
        int n2 = AbilityScreen.activeKeys[n];
        if (1 == AbilityScreen.sortReversed) {
            // When reversed, row n reads the key mirrored from the end. With 10 items, row 0 gives
            // activeKeys[9] and row 9 gives activeKeys[0].
            n2 = AbilityScreen.activeKeys[AbilityScreen.itemCount4 - n - 1];
        }
        return n2;
    }

    public static String getSlotLabel(final int n) {
        if (n == 0) {
            // Slot 0 shows its counter as a 1-based number, so a counter of 0 displays "1".
            return GameState.formatText(GameState.getText(396), new String[] { "" + (AbilityScreen.counters[n] + 1) });
        }
        // The index counts down from the number of assignments equal to 1, and negative results
        // clamp to entry 0. With 5 such assignments and countSlot returning 1, the result is entry
        // 2.
        final int index = countSlotsWith(1) - countRecords(AbilityScreen.day, n) - 2;
        return GameState.getText(LookupTables.idList[index >= 0 ? index : 0]);
    }

    private static void resetPurchaseState(final int n) {
        GameState.resetMatch();
        GameState.matchPaused = false;
        // Row 10 of levelTable2 gives the difficulty value for the current difficulty level.
        GameState.difficultyValue = AbilityScreen.levelTable2[10][AbilityScreen.difficultyLevel.getValue()];
        GameState.matchCounter = 0;
        // Values of n other than 0 and 1 leave quickMode and quickModeShown unchanged.
        switch (n) {
            case 0: {
                GameState.quickMode = false;
                GameState.quickModeShown = false;
                break;
            }
            case 1: {
                GameState.quickMode = true;
                GameState.quickModeShown = true;
                break;
            }
        }
    }

    private static int getSlotCount(final int n) {
        return countRecords(n, getSlotIndex(n));
    }

    private static int getSlotIndex(final int n) {
        // Only indices 0 to 42 map to an assignment, matching the 43 entries scanned in
        // countSlotsWith. Any other index gives -1.
        return FormationScreen.isValidIndex(n, 0, 42) ? AbilityScreen.slotAssignments[1][n] : -1;
    }

    public static boolean isSlotUnlocked(final int n) {
        // n must be a valid slot index, because -1 from getSlotIndex would make the flagPair
        // access throw ArrayIndexOutOfBoundsException.
        final int slotIndex = getSlotIndex(n);

        return AbilityScreen.flagPair[slotIndex];
    }

    private static int countSlotsWith(final int n) {
        int n2 = 0;
        for (int i = 0; i < 43; ++i) {
            if (AbilityScreen.slotAssignments[1][i] == n) {
                ++n2;
            }
        }
        return n2;
    }

    /**
     * i == 0 sets up the screen, 1 handles input and scrolling each frame, 2 draws, and 3 copies
     * pendingTransition.
     */
    public static void updateSliderScreenA(int i) {
        if (i == 0) {
            loadSeeds();
            copyCellValues();
            GameState.scrollOffset = 0;
            dragState = 0;
            DrawUtil.loadLayer(26);
            DrawUtil.setLayer(26);
            for (int j = 0; j < 132; j++) {
                // These three rows start fully disabled. Touching one later re-enables every
                // button in that row except the one touched.
                if ((j >= 81 && j <= 90) || (j >= 102 && j <= 110) || (j >= 122 && j <= 130)) {
                    DrawUtil.setVisible(26, j, false);
                }
            }
            // scrollOffset always stays within [minOffset, 0]. For example, an extent of 400 gives
            // minOffset -400 and dragThreshold 100, a quarter of the range.
            minOffset = -DrawUtil.getField(26, 134, 6);
            dragActive = false;
            dragThreshold = -minOffset / 4;
            dragStartValue = 0;
            dragEndValue = 0;
            wasMoved = 0;
            savedSelection[0] = seedC;
            savedSelection[1] = seedB;
            savedSelection[2] = seedD;
            savedSelection[3] = seedE;
            savedSelection[4] = seedA;
        }
        if (i == 3) {
            GameState.currentTransition = GameState.nextTransition;
        }
        if (i == 1) {
            DrawUtil.updateLayerWithSound(26, GameState.frameTime);
            // A fling that reaches either end is clamped there and moves to the settle state.
            switch (dragState) {
                case 2:
                    GameState.scrollOffset -= stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 3:
                    GameState.scrollOffset += stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 4:
                    // Settling frees the hit areas, records which end was reached, and returns
                    // to idle.
                    HitArea.unhighlightAll();
                    if (GameState.scrollOffset == 0)
                        wasMoved = 0;
                    else
                        wasMoved = 1;
                    resetLeftmostTiles();
                    dragState = 0;
                    break;
            }
            // A press only counts when idle or already dragging. Touches during a fling (2, 3) or
            // a settle (4) are ignored until dragState returns to 0.
            if (DrawUtil.isScrolling(26, 134) && dragState < 2) {
                if (!dragActive) {
                    int touchStart = GameState.touchPos;
                    dragStartValue = GameState.scrollOffset;
                    dragActive = true;
                }
                dragState = 1;
                // A lastDragPos of 0 means there is no previous sample yet, so the first frame of
                // a drag never moves the content.
                if (lastDragPos != 0 && GameState.touchPos != 0) {
                    // For example, going from 300 to 280 gives d = 20, and the offset moves 20
                    // toward minOffset.
                    int d = lastDragPos - GameState.touchPos;
                    GameState.scrollOffset -= d;
                    if (GameState.scrollOffset <= minOffset)
                        GameState.scrollOffset = minOffset;
                    else if (GameState.scrollOffset > 0)
                        GameState.scrollOffset = 0;
                }
                HitArea.highlightAll();
                recordInputHistory();
                // 0 and Integer.MAX_VALUE never replace the last position, so the next delta is
                // still measured from the last real sample.
                if (GameState.touchPos == 0 || GameState.touchPos == Integer.MAX_VALUE) {
                    ;
                }
                else
                    lastDragPos = GameState.touchPos;
                dragEndValue = GameState.scrollOffset;
            }
            else {
                if (dragActive) {
                    dragActive = false;
                    if (dragState == 1) {
                        int dir;
                        int i1;
                        i1 = 0;
                        for (i1 = 0; i1 < 3; i1++) {
                            // A value of -1 marks an empty slot. Fewer than three samples means no
                            // swipe.
                            if (swipeHistory[i1] == -1) {
                                break;
                            }
                        }
                        if (i1 < 3) {
                            dir = 0;
                        }
                        else {
                            // A swipe needs three monotonic samples spanning at least 15 units
                            dir = 0;
                            // The product is non-negative when both steps share a sign or one is
                            // zero. For example, samples 100, 92, 80 give (-8)*(-12) >= 0 and a
                            // fall of 20, so dir becomes 3.
                            if ((swipeHistory[1] - swipeHistory[0]) * (swipeHistory[2] - swipeHistory[1]) >= 0) {
                                if (swipeHistory[0] > swipeHistory[2] && swipeHistory[0] - swipeHistory[2] >= 15) {
                                    dir = 3;
                                }
                                else if (swipeHistory[2] > swipeHistory[0] && swipeHistory[2] - swipeHistory[0] >= 15) {
                                    dir = 2;
                                }
                            }
                        }
                        dragState = dir;
                    }
                    // This else-if always holds when reached. Any swipe direction restarts the
                    // hit-area lock.
                    if (dragState == 0) {
                        // Without a swipe, the net drag decides. For example, with a threshold of
                        // 100, +150 keeps going toward 0 (state 3), while +40 heads back toward
                        // minOffset (state 2). Short drags return to the end they started from,
                        // and long ones carry on to the other end.
                        if (dragEndValue - dragStartValue > dragThreshold)
                            dragState = 3;
                        else if (dragEndValue - dragStartValue < -dragThreshold)
                            dragState = 2;
                        else if (dragEndValue - dragStartValue < 0)
                            dragState = 3;
                        else if (dragEndValue - dragStartValue > 0)
                            dragState = 2;
                        else if (dragEndValue - dragStartValue == 0) {
                            // With zero net movement the content settles at once, and dragState
                            // stays 0.
                            HitArea.unhighlightAll();
                            resetLeftmostTiles();
                        }
                    }
                    else if (dragState != 0) {
                        HitArea.highlightAll();
                    }
                    // Clearing the history makes every new gesture start with no samples.
                    for (int k = 0; k < 3; k++)
                        swipeHistory[k] = -1;
                }
                // These reset on every frame without a press, so the next press starts a fresh
                // delta.
                lastDragPos = 0;
                dragEndValue = 0;
                dragStartValue = 0;
            }
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int r1 = GameState.popupResult.optInt("pop_id", -1);
                int r2 = GameState.popupResult.optInt("pop_result", -1);
                if (100 == r1 && 1 == r2)
                    GameState.changeState(88);
                // Removing the keys makes a popup result get handled only once.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            int os = Platform.getLastKey();
            // Actions 18, 5 and 11 go to the touch handling below. Of the other actions, only 19
            // does anything.
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    // Compares against the snapshot taken when the screen was set up. Any change
                    // asks for confirmation with popup 47; otherwise the screen leaves straight to
                    // state 88.
                    boolean changed = savedSelection[0] != seedC || savedSelection[1] != seedB || savedSelection[2] != seedD || savedSelection[3] != seedE || savedSelection[4] != seedA;
                    if (changed)
                        GameState.showConfirm(47);
                    else
                        GameState.changeState(88);
                }
            }
            else {
                int touch = GameState.touchEvent.id;
                int k;
                // The stored value is the offset within the row (0..9 here). The chosen button is
                // disabled so it can't be picked again, and all the others in the row are enabled.
                if (touch >= 38 && touch <= 47) {
                    seedE = (byte) (touch - 38);
                    for (k = 38; k <= 47; k++) {
                        if (k == touch)
                            DrawUtil.setVisible(26, k, false);
                        else
                            DrawUtil.setVisible(26, k, true);
                    }
                }
                else if (touch >= 59 && touch <= 67) {
                    seedA = (byte) (touch - 59);
                    for (k = 59; k <= 67; k++) {
                        if (k == touch)
                            DrawUtil.setVisible(26, k, false);
                        else
                            DrawUtil.setVisible(26, k, true);
                    }
                }
                // This is a separate if, but the row ranges don't overlap, so at most one row
                // matches a touch.
                if (touch >= 81 && touch <= 90) {
                    seedC = (byte) (touch - 81);
                    for (k = 81; k <= 90; k++) {
                        if (k == touch)
                            DrawUtil.setVisible(26, k, false);
                        else
                            DrawUtil.setVisible(26, k, true);
                    }
                }
                else if (touch >= 102 && touch <= 110) {
                    seedB = (byte) (touch - 102);
                    for (k = 102; k <= 110; k++) {
                        if (k == touch)
                            DrawUtil.setVisible(26, k, false);
                        else
                            DrawUtil.setVisible(26, k, true);
                    }
                }
                else if (touch >= 122 && touch <= 130) {
                    seedD = (byte) (touch - 122);
                    for (k = 122; k <= 130; k++) {
                        if (k == touch)
                            DrawUtil.setVisible(26, k, false);
                        else
                            DrawUtil.setVisible(26, k, true);
                    }
                }
                if (touch == 23) {
                    // The random choices don't change which buttons are enabled.
                    seedA = (byte) GameState.getRandomNumber(1, 8);
                    seedE = (byte) GameState.getRandomNumber(0, 9);
                    seedC = (byte) GameState.getRandomNumber(0, 9);
                    seedB = (byte) GameState.getRandomNumber(0, 8);
                    seedD = (byte) GameState.getRandomNumber(0, 8);
                    // Repeats until seedD differs from seedB.
                    while (seedD == seedB)
                        seedD = (byte) GameState.getRandomNumber(0, 8);
                }
                else if (touch == 138) {
                    // pendingAction is 0 for this screen and 1 in updateSliderScreenB.
                    pendingAction = 0;
                    performPendingAction();
                    GameState.changeState(88);
                }
            }
            // Even cells feed elements 12-15 and odd cells feed 17-20. Cells 0/1 are passed as raw
            // codes, 2/3 as code+20, 4/5 as slot+89, and 6/7 as slot+80. For example, code 12 in
            // cell 4 gives 4+89 = 93.
            DrawUtil.setField(26, 12, 6, cellValues2[0]);
            DrawUtil.setField(26, 14, 6, cellValues2[2] + 20);
            DrawUtil.setField(26, 15, 6, toSlotIndex(cellValues2[4]) + 89);
            DrawUtil.setField(26, 13, 6, toSlotIndex(cellValues2[6]) + 80);
            DrawUtil.setField(26, 17, 6, cellValues2[1]);
            DrawUtil.setField(26, 19, 6, cellValues2[3] + 20);
            DrawUtil.setField(26, 20, 6, toSlotIndex(cellValues2[5]) + 89);
            DrawUtil.setField(26, 18, 6, toSlotIndex(cellValues2[7]) + 80);
        }
        if (i == 2) {
            // Elements 0-24 are drawn without scroll; the scrolled content is shifted by
            // scrollOffset below.
            for (int j = 0; j <= 24; j++) {
                DrawUtil.drawElement(26, j, 0, 0);
            }
            DrawUtil.drawElement(26, 137, 0, 0);
            applyPlayerStats(26, 11, seedC, seedB, seedD, seedE, seedA);
            DrawUtil.clipToElement(26, 134);
            for (int j = 26; j <= 131; j++) {
                if ((j >= 38 && j <= 47) || (j >= 59 && j <= 67) || (j >= 81 && j <= 90) || (j >= 102 && j <= 110) || (j >= 122 && j <= 130)) {
                    DrawUtil.setField(26, j, 3, DrawUtil.getRawField(26, j, 3) + GameState.scrollOffset);
                }
                DrawUtil.drawElement(26, j, 0, GameState.scrollOffset);
            }
            int l = GameState.scrollOffset;
            drawPair(26, 28, seedE, 48, l);
            drawPair(26, 50, seedA, 68, l);
            drawPair(26, 71, seedC, 91, l);
            drawPair(26, 93, seedB, 111, l);
            drawPair(26, 113, seedD, 131, l);
            Viewport.setClip(0, 0, GameState.clipExtent, GameState.clipExtent);
            DrawUtil.drawElement(26, 134, 0, 0);
            // 133 is drawn whenever the offset isn't 0, and 132 whenever it isn't minOffset. If
            // minOffset is 0, only 133 appears.
            if (GameState.scrollOffset == minOffset) {
                DrawUtil.drawElement(26, 133, 0, 0);
            }
            else if (GameState.scrollOffset == 0) {
                DrawUtil.drawElement(26, 132, 0, 0);
            }
            else {
                DrawUtil.drawElement(26, 133, 0, 0);
                DrawUtil.drawElement(26, 132, 0, 0);
            }
            GameState.scrollMin = minOffset;
        }
    }

    /**
     * Same phases and snapping scroll as updateSliderScreenA, but the eight cells hold codes from
     * toCellCode rather than row offsets.
     */
    public static void updateSliderScreenB(int i) {
        if (i == 0) {
            loadSeeds();
            copyCellValues();
            GameState.scrollOffset = 0;
            dragState = 0;
            DrawUtil.loadLayer(27);
            DrawUtil.setLayer(27);
            wasMoved = 0;
            // This settles before minOffset is recomputed below.
            resetRightmostTiles();
            minOffset = -DrawUtil.getField(27, 189, 6);
            dragActive = false;
            dragThreshold = -minOffset / 4;
            dragStartValue = 0;
            dragEndValue = 0;
            // backupCells is the snapshot that action 19 compares against.
            for (int j = 0; j < 8; j++) {
                backupCells[j] = cellValues2[j];
            }
        }
        if (i == 3) {
            GameState.currentTransition = GameState.nextTransition;
        }
        if (i == 1) {
            DrawUtil.updateLayerWithSound(27, GameState.frameTime);
            switch (dragState) {
                case 2:
                    GameState.scrollOffset -= stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 3:
                    GameState.scrollOffset += stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 4:
                    HitArea.unhighlightAll();
                    if (GameState.scrollOffset == 0)
                        wasMoved = 0;
                    else
                        wasMoved = 1;
                    resetRightmostTiles();
                    dragState = 0;
                    break;
            }
            if (DrawUtil.isScrolling(27, 189) && dragState < 2) {
                int value;
                if (!dragActive) {
                    int touchStart = GameState.touchPos;
                    dragStartValue = GameState.scrollOffset;
                    dragActive = true;
                }
                dragState = 1;
                if (lastDragPos != 0 && GameState.touchPos != 0) {
                    // Integer.MAX_VALUE counts as no movement: the delta becomes 0.
                    if (GameState.touchPos == Integer.MAX_VALUE)
                        value = lastDragPos;
                    else
                        value = GameState.touchPos;
                    int d = lastDragPos - value;
                    GameState.scrollOffset -= d;
                    if (GameState.scrollOffset <= minOffset)
                        GameState.scrollOffset = minOffset;
                    else if (GameState.scrollOffset > 0)
                        GameState.scrollOffset = 0;
                }
                HitArea.highlightAll();
                recordInputHistory();
                if (GameState.touchPos == 0 || GameState.touchPos == Integer.MAX_VALUE) {
                    ;
                }
                else
                    lastDragPos = GameState.touchPos;
                dragEndValue = GameState.scrollOffset;
            }
            else {
                if (dragActive) {
                    dragActive = false;
                    // The hit areas are locked on every release. A zero-delta release frees them
                    // again right below.
                    HitArea.highlightAll();
                    // This matches the fallback in screen A, but screen B has no swipe detection.
                    if (dragEndValue - dragStartValue > 0 && MathUtil.abs(dragEndValue - dragStartValue) > dragThreshold)
                        dragState = 3;
                    else if (dragEndValue - dragStartValue < 0 && MathUtil.abs(dragEndValue - dragStartValue) > dragThreshold)
                        dragState = 2;
                    else if (dragEndValue - dragStartValue < 0)
                        dragState = 3;
                    else if (dragEndValue - dragStartValue > 0)
                        dragState = 2;
                    else if (dragEndValue - dragStartValue == 0) {
                        HitArea.unhighlightAll();
                        resetRightmostTiles();
                    }
                }
                lastDragPos = 0;
                dragEndValue = 0;
                dragStartValue = 0;
                // Button states only refresh when resting at an end. At 0 that covers the rows for
                // cells 0, 2, 4 and 6; at minOffset, the rows for 1, 3, 5 and 7. The current slot
                // is disabled.
                if (GameState.scrollOffset == 0) {
                    for (int j = 37; j <= 45; j++) {
                        if (j - 37 == toSlotIndex(cellValues2[0]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 57; j <= 65; j++) {
                        if (j - 57 == toSlotIndex(cellValues2[2]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 77; j <= 85; j++) {
                        if (j - 77 == toSlotIndex(cellValues2[4]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 97; j <= 105; j++) {
                        if (j - 97 == toSlotIndex(cellValues2[6]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                }
                else if (GameState.scrollOffset == minOffset) {
                    for (int j = 119; j <= 127; j++) {
                        if (j - 119 == toSlotIndex(cellValues2[1]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 139; j <= 147; j++) {
                        if (j - 139 == toSlotIndex(cellValues2[3]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 159; j <= 167; j++) {
                        if (j - 159 == toSlotIndex(cellValues2[5]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                    for (int j = 179; j <= 187; j++) {
                        if (j - 179 == toSlotIndex(cellValues2[7]))
                            DrawUtil.setVisible(27, j, false);
                        else
                            DrawUtil.setVisible(27, j, true);
                    }
                }
            }
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int r1 = GameState.popupResult.optInt("pop_id", -1);
                int r2 = GameState.popupResult.optInt("pop_result", -1);
                if (100 == r1 && 1 == r2)
                    GameState.changeState(88);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            int os = Platform.getLastKey();
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    boolean changed = false;
                    for (int k = 0; k < 8; k++) {
                        if (backupCells[k] != cellValues2[k])
                            changed = true;
                    }
                    if (changed)
                        GameState.showConfirm(47);
                    else
                        GameState.changeState(88);
                }
            }
            else {
                int touch = GameState.touchEvent.id;
                if (touch >= 37 && touch <= 45) {
                    // The cell stores a code rather than the button offset. For example, button 38
                    // gives offset 1 and code 8.
                    cellValues2[0] = (byte) toCellCode(touch - 37);
                }
                else if (touch >= 57 && touch <= 65) {
                    cellValues2[2] = (byte) toCellCode(touch - 57);
                }
                else if (touch >= 77 && touch <= 85) {
                    cellValues2[4] = (byte) toCellCode(touch - 77);
                }
                else if (touch >= 97 && touch <= 105) {
                    cellValues2[6] = (byte) toCellCode(touch - 97);
                }
                if (touch >= 119 && touch <= 127) {
                    cellValues2[1] = (byte) toCellCode(touch - 119);
                }
                else if (touch >= 139 && touch <= 147) {
                    cellValues2[3] = (byte) toCellCode(touch - 139);
                }
                else if (touch >= 159 && touch <= 167) {
                    cellValues2[5] = (byte) toCellCode(touch - 159);
                }
                else if (touch >= 179 && touch <= 187) {
                    cellValues2[7] = (byte) toCellCode(touch - 179);
                }
                if (touch == 23) {
                    // seedA is used directly as a slot index for cell 0.
                    cellValues2[0] = (byte) toCellCode(seedA);
                    cellValues2[2] = (byte) toCellCode((byte) GameState.getRandomNumber(0, 8));
                    // Comparing codes here is the same as comparing slots, because toCellCode
                    // gives a different code for each slot from 0 to 8.
                    while (cellValues2[0] == cellValues2[2])
                        cellValues2[2] = (byte) toCellCode((byte) GameState.getRandomNumber(0, 8));
                    byte roll = (byte) GameState.getRandomNumber(0, 8);
                    if (roll == seedA)
                        roll = (byte) (9 - seedA);
                    cellValues2[1] = (byte) toCellCode(roll);
                    cellValues2[3] = (byte) toCellCode((byte) GameState.getRandomNumber(0, 8));
                    while (cellValues2[1] == cellValues2[3])
                        cellValues2[3] = (byte) toCellCode((byte) GameState.getRandomNumber(0, 8));
                    // Cells 4-7 have no uniqueness constraint.
                    for (int p = 4; p < 8; p++)
                        cellValues2[p] = (byte) toCellCode((byte) GameState.getRandomNumber(0, 8));
                }
                else if (touch == 195) {
                    pendingAction = 1;
                    performPendingAction();
                    GameState.changeState(88);
                }
            }
            DrawUtil.setField(27, 12, 6, cellValues2[0]);
            DrawUtil.setField(27, 14, 6, cellValues2[2] + 20);
            DrawUtil.setField(27, 15, 6, toSlotIndex(cellValues2[4]) + 89);
            DrawUtil.setField(27, 13, 6, toSlotIndex(cellValues2[6]) + 80);
            DrawUtil.setField(27, 17, 6, cellValues2[1]);
            DrawUtil.setField(27, 19, 6, cellValues2[3] + 20);
            DrawUtil.setField(27, 20, 6, toSlotIndex(cellValues2[5]) + 89);
            DrawUtil.setField(27, 18, 6, toSlotIndex(cellValues2[7]) + 80);
        }
        if (i == 2) {
            for (int j = 0; j <= 24; j++) {
                DrawUtil.drawElement(27, j, 0, 0);
            }
            DrawUtil.drawElement(27, 194, 0, 0);
            applyPlayerStats(27, 11, seedC, seedB, seedD, seedE, seedA);
            DrawUtil.clipToElement(27, 189);
            for (int j = 25; j <= 188; j++) {
                if ((j >= 37 && j <= 45) || (j >= 57 && j <= 65) || (j >= 77 && j <= 85) || (j >= 97
                        && j <= 105) || (j >= 119 && j <= 127) || (j >= 139 && j <= 147) || (j >= 159
                        && j <= 167) || (j >= 179 && j <= 187)) {
                    DrawUtil.setField(27, j, 3, DrawUtil.getRawField(27, j, 3) + GameState.scrollOffset);
                }
                DrawUtil.drawElement(27, j, 0, GameState.scrollOffset);
            }
            int l = GameState.scrollOffset;
            drawPair(27, 28, toSlotIndex(cellValues2[0]), 46, l);
            drawPair(27, 48, toSlotIndex(cellValues2[2]), 66, l);
            drawPair(27, 68, toSlotIndex(cellValues2[4]), 86, l);
            drawPair(27, 88, toSlotIndex(cellValues2[6]), 106, l);
            drawPair(27, 110, toSlotIndex(cellValues2[1]), 128, l);
            drawPair(27, 130, toSlotIndex(cellValues2[3]), 148, l);
            drawPair(27, 150, toSlotIndex(cellValues2[5]), 168, l);
            drawPair(27, 170, toSlotIndex(cellValues2[7]), 188, l);
            Viewport.setClip(0, 0, GameState.clipExtent, GameState.clipExtent);
            DrawUtil.drawElement(27, 189, 0, 0);
            if (GameState.scrollOffset == minOffset) {
                DrawUtil.drawElement(27, 190, 0, 0);
            }
            else if (GameState.scrollOffset == 0) {
                DrawUtil.drawElement(27, 191, 0, 0);
            }
            else {
                DrawUtil.drawElement(27, 190, 0, 0);
                DrawUtil.drawElement(27, 191, 0, 0);
            }
            GameState.scrollMin = minOffset;
        }
    }

    // Maps a cell code to its slot index; inverse of toCellCode
    private static int toSlotIndex(int input) {
        // Code 2 has no case and comes back as slot 0 through the default, as does any unlisted
        // code, so toCellCode(0) == 2 still round-trips.
        int result = 0;
        switch (input) {
            case 1:
                result = 6;
                break;
            case 3:
                result = 7;
                break;
            case 4:
                result = 3;
                break;
            case 6:
                result = 8;
                break;
            case 8:
                result = 1;
                break;
            case 12:
                result = 4;
                break;
            case 14:
                result = 2;
                break;
            case 19:
                result = 5;
                break;
        }
        return result;
    }

    // Maps a slot index to its cell code
    private static int toCellCode(int input) {
        // Inputs outside 0..8 give 0. toSlotIndex also reads 0 as slot 0.
        int result = 0;
        switch (input) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 8;
                break;
            case 2:
                result = 14;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 12;
                break;
            case 5:
                result = 19;
                break;
            case 6:
                result = 1;
                break;
            case 7:
                result = 3;
                break;
            case 8:
                result = 6;
                break;
        }
        return result;
    }

	public static void handleRewardState(int state)
			throws JSONException
	{
		if (state == 0)
		{
			DrawUtil.loadLayer(70);
			rewardShown = false;
			trophyShown = false;

			DrawUtil.setLayer(70);
			if (isStartWeek())
				DrawUtil.setField(70, 45, 6, 3395);
			else
				DrawUtil.setField(70, 45, 6, 3396);

			for (int i = 18; i <= 23; i++)
				DrawUtil.setVisible(70, i, false);

			for (int i = 33; i <= 38; i++)
				DrawUtil.setVisible(70, i, false);

			int diff = difficultyLevel.getValue();
			rewardA.setValue(gridValueA(findLeaderIndex(), diff));

			if (isSeasonOver())
			{
				// Maps the stored slot to a rewardB row in reverse: slot 2 gives row 3, slot 5
				// gives row 0. A negative slot falls back to row 0. drawCostColumn lists these
				// same six rows.
				int bSlot = lastLossSlot >= 0 ? 5 - lastLossSlot : 0;
				rewardB.setValue(gridValueB(bSlot, diff));
			}
			else
				rewardB.setValue(0);

			if (isSeasonOver())
			{
				if (rosterTable == null)
				{
					entries2 = getGoals();
					buildGoalRanking();
				}
				buildGoalRanking();
				int cTotal = 0;
				int[] cSlot = new int[3];
				for (int i = 0; i < rosterTable.length; i++)
				{
					// Only roster rows whose first column is below 3 add to rewardC.
					if (rosterTable[i][0] < 3)
					{
						cSlot[i] = gridValueShort(rosterTable[i][0], diff);
						cTotal = cTotal + cSlot[i];
					}
				}
				rewardC.setValue(cTotal);
			}
			else
				rewardC.setValue(0);

			teamIndex = findLeaderIndex();
			boolean keepFocus = teamIndex == 0;
			if (isSeasonOver())
				DrawUtil.setVisible(70, 17, keepFocus);

			positionA = getPositionA();
			boolean isTop = positionA == 397;

			if (isSeasonOver())
			{
				DrawUtil.setVisible(70, 32, isTop);
				DrawUtil.setField(70, 39, 8, positionA);
			}
			
			if (GameState.isSocialAvailable() && !GameState.trophyAlertShown) {
				if (isSeasonOver() && isTop)
					for (int i = 36; i <= 38; i++)
						DrawUtil.setVisible(70, i, true);
			}

			// These unconditional settings override the season-over-only ones above, so elements
			// 17, 11, 32 and 27 end up visible whenever the condition holds, season over or not.
			DrawUtil.setVisible(70, 17, keepFocus);
			DrawUtil.setVisible(70, 11, keepFocus);

			keepFocus = positionA == 397;
			DrawUtil.setVisible(70, 32, keepFocus);
			DrawUtil.setVisible(70, 27, keepFocus);

			DrawUtil.setVisible(70, 39, false);
			DrawUtil.setField(70, 40, 8, positionA);
			
			GameState.trophyAlertShown = false;
			GameState.clearSoftKeys();
			GameState.setSoftKeys(new int[]
			{ 62, 63 });

			// Both counters are built before any coins are added; coins are credited only when
			// button 8 is pressed. For example, 1000 coins with A 200 and B 50 count from 1000 to
			// 1250. rewardC is not part of this sum.
			BoardScreens.coinsAfter = GameState.createCounter(CurrencyStore.getCoins()
					+ rewardA.getValue() + rewardB.getValue());
			BoardScreens.coinsBefore = GameState.createCounter(CurrencyStore.getCoins());
		}

		if (state == 3)
		{
			GameState.lastState = GameState.currentState;
			BoardScreens.rewardCounter = null;
			BoardScreens.bonusCounter = null;
			BoardScreens.coinsBefore = null;
			BoardScreens.coinsAfter = null;
		}

		if (state == 1)
		{
			DrawUtil.updateLayer(70, GameState.frameTime);
			GameState.handleLayerInput(70);

			int key = Platform.getLastKey();
			// Any of keys 18, 5 or 11 activates the pressed button; the other handlers in this
			// class use the same set.
			if (key == 18 || key == 5 || key == 11)
			{
				if (GameState.pressedButton.id == 8)
				{
					// Coins and level time are credited before writeSave and saveResults run.
					CurrencyStore.addCoins(rewardA.getValue());
					CurrencyStore.addCoins(rewardB.getValue());
					addLevelTime(0, rewardC.getValue());
					extraScore4 = 49;
					writeSave();
					saveMyTeam();
					GameState.trackEvent("237361", 0, "", rewardA.getValue());

					if (isSeasonOver())
					{
						GameState.trackEvent("237362", 0, "", rewardB.getValue());
						if (rewardC.getValue() > 0)
							GameState.trackEvent("279113", 0, "", rewardC.getValue());

					}

					if (teamIndex == 0)
						GameState.unlockAchievement(0);

					if (positionA == 397)
						GameState.unlockAchievement(1);

					if (isSeasonOver())
					{
						// teamIndex is sent one-based, matching the rank label drawn in state 2.
						GameState.trackEvent("237317", new StringBuffer().append(teamIndex + 1).toString(), playerName.getValue());
						GameState.trackEvent("237318", GameState.getText(getPositionB()), playerName.getValue());
					}

					int rewardType[] = new int[]
					{ GameState.itemTypes[0][0], GameState.itemTypes[2][0] };
					// Amounts line up index by index with rewardType: A+B goes with
					// itemTypes[0][0] and rewardC with itemTypes[2][0].
					int items[] = new int[]
					{ rewardA.getValue() + rewardB.getValue(), rewardC.getValue() };
					org.json.JSONObject obj = new org.json.JSONObject();
					obj.put("reward type", ((Object) (rewardType)));
					obj.put("reward amount", ((Object) (items)));
					// The next state is 49 when the season is over, otherwise 40.
					if (isSeasonOver())
						obj.put("next state", 49);
					else
						obj.put("next state", 40);

					ScreenState message = GameState.createMessage(106, obj);
					GameState.showPopup(message, false);
					if (GameState.pressedButton != null)
						DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
				} else if (GameState.pressedButton.id == 22){
				
				} else {
					
					if (GameState.pressedButton.id == 37){
						if ( GameState.isSocialAvailable())
						{
							if (positionA == 397) {// trophy
								
								if (!GameState.isLoggedIn()){
									
									String dlgTitle = GameState.getText(2376);
									GameState.showPopup(GameState.pressedButton.id, 62, 63, true, true, null, dlgTitle);
								} else {
									String title = GameState.formatText(GameState.getText(2726, false), new String[] {GameState.getPlayerName()});
									String message = GameState.getText(2097, false);
									message = GameState.formatText(message, new String[] {Board.homeTeam.score.getValue() + GameState.getText(266, false) + Board.awayTeam.score.getValue(), GameState.getText(LookupTables.pairA[seedValue], false)});
									String okText = GameState.getText(2099, false);
									GameState.shareToSocial(title, message, okText, "1_Win_A_Trophy_In_Champion.png");
									trophyShown = true;
								}
							}
						}
					}
				}
			}
			
			// The trophy elements 36 to 38 hide once the share dialog has closed.
			if (GameState.isDialogClosed() && GameState.isSocialAvailable() && trophyShown)
			{
				for (int i = 36; i <= 38; i++)
					DrawUtil.setVisible(70, i, false);
			}
		}

		if (state == 2)
		{
			DrawUtil.drawLayer(70);
			
			String ss = GameState.formatText(GameState.getText(2677), teamIndex + 1);
			DrawUtil.drawTextEntryAt(ss, 70,
					39, 0, 0);
			DrawUtil.drawTextEntryAt(
					GameState.formatNumber(rewardA.getValue(), GameState.language, " "), 70,
					51);
			if (isSeasonOver())
			{
				DrawUtil.setVisible(70, 56, true);
				DrawUtil.setVisible(70, 58, true);
				DrawUtil.setVisible(70, 59, true);
				DrawUtil.setVisible(70, 61, true);
				DrawUtil.drawTextEntryAt(
						GameState.formatNumber(rewardB.getValue(), GameState.language, " "), 70,
						57);
				DrawUtil.drawTextEntryAt(
						GameState.formatNumber(rewardC.getValue(), GameState.language, " "), 70,
						60);
				DrawUtil.drawElement(70, 19);
			}
		}
	}

	public static void handleTallyState(int state)
	{
		int colSpacing = 0;

		// Row spacing is half the y distance from element 18 down to element 16. For example, y
		// values 300 and 100 give 100.
		colSpacing = (DrawUtil.getField(19, 16, 3) - DrawUtil
				.getField(19, 18, 3)) / 2;

		if (state == 0)
		{
			DrawUtil.loadLayer(19);
			DrawUtil.setLayer(19);
			DrawUtil.guiFlag = false;

			int cost = 0;

			if (validMoves != null)
			{
				int size = validMoves.length;
				int diff = difficultyLevel.getValue();
				for (int i = 0; i < size; i++)
					cost += scaledCost(validMoves[i], diff);

			}
			totalCost = cost;
			// The balance is credited here, on entry, while the tally below only animates it: it
			// shows coins - totalCost + progress. For example, with 5000 coins after crediting,
			// totalCost 1000 and progress 400, it displays 4400, counting up to 5000.
			CurrencyStore.addCoins(totalCost);
			
			GameState.pendingUnlock = 0;
			

			// items
			rewardAmounts = null;
			// rewardAmounts ends up empty or of length one, never null, so the length checks below
			// can index it directly.
			int ai[] = new int[] {};
			int slot = readSlotLevel(0);
			int items = statBars[slot][7].getValue();
			if(items > 0)
				ai = new int[1];
			
			HashSet rewardItemSet = new HashSet();
			rewardAmounts = ai;
			new StringBuffer("totalItem ").append(ai.length).append("   s_seasonRewardIngredient.l ").append(rewardAmounts.length);
			if (items > 0)
			{
				rewardAmounts[0] = items;
				GameState.collectReward(GameState.itemTypes[2][0], items, rewardItemSet);
			}
			DrawUtil.setVisible(19, 48, true);
			DrawUtil.setVisible(19, 27, false);
			DrawUtil.setVisible(19, 24, false);
			DrawUtil.setVisible(19, 26, false);
			phase = 0;
			revealIndex = 0;
			slotCount = 20;
			perStep = totalCost / slotCount;
			progress = 0;

			stepDelay = 300 + ScreenMetrics.timerA;

			if (validMoves != null)
			{
				int size = validMoves.length;
				int diff = difficultyLevel.getValue();
				for (int i = 0; i < size; i++)
				{
					int t = validMoves[i];
					int amount = scaledCost(t, diff);
					String s = "";

					// Move types 0 to 9 each map to a tracking id. Any other type is reported with
					// an empty id.
					switch (t)
					{
					case 0: // '\0'
						s = "237365";
						break;

					case 1: // '\001'
						s = "237364";
						break;

					case 2: // '\002'
						s = "237366";
						break;

					case 3: // '\003'
						s = "237367";
						break;

					case 4: // '\004'
						s = "237369";
						break;

					case 5: // '\005'
						s = "237370";
						break;

					case 6: // '\006'
						s = "237368";
						break;

					case 7: // '\007'
						s = "237371";
						break;

					case 8: // '\b'
						s = "237372";
						break;

					case 9: // '\t'
						s = "237363";
						break;

					default:
						s = "";
						break;
					}

					GameState.trackEvent(s, 0, "", amount);

				}

			}

			int t = GameState.itemTypes[2][0];
			if (rewardAmounts.length > 0)
				GameState.trackEvent("237363", t, rewardAmounts[0]);
			// Advances the tutorial only when the current script entry's column 1 is 42.
			if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 42)
				GameState.advanceTutorial();

			if (ScreenMetrics.screenWidth == 480)
				try
				{
					Thread.sleep(100L);
				}
				catch (Exception _ex)
				{
				}
		}

		if (state == 3)
		{
			DrawUtil.guiFlag = true;
			GameState.lastState = GameState.currentState;
		}

		if (state == 1)
		{
			DrawUtil.updateLayer(19, GameState.frameTime);
			int key = Platform.getLastKey();
			if (key == 18 || key == 5 || key == 11)
			{
				if (GameState.pressedButton.id == 6)
				{
					if (GameState.tutorialStep < 17 && GameState.isTutorialActive())
						GameState.trackEvent("258081");

					// Priority: pending matchPairs go to 42, otherwise season over or start week
					// go to 39, otherwise 40.
					int nextId = 40;
					if (matchPairs != null)
						nextId = 42;
					else if (isSeasonOver() || isStartWeek())
						nextId = 39;

					// The manager's experience (kept in the team record) grows by what the match's
					// results earned on the tally; the level-up popup counts it up, shows the level
					// reached, then goes on to the next state.
					int level = getVer_l();
					setCounter(getVer() + totalCost);
					JSONObject levelUp = new JSONObject();
					try {
						levelUp.put("originalLevel", level).put("currentLevel", getVer_l()).put("expAdded", totalCost).put("nextState", nextId);
					} catch (JSONException e) {
					}
					if (totalCost > 0)
						GameState.showPopup(GameState.createMessage(83, levelUp), false);
					else
						GameState.changeState(nextId);
				}
				else if (GameState.pressedButton.id == 1)
				{
					// Skip: every row is marked revealed and the tally jumps straight to phase 4,
					// where it shows the final balance.
					revealIndex = validMoves.length - 1;
					phase = 4;
					DrawUtil.setVisible(19, 1, false);
					DrawUtil.pendingAction = 12;
				}

				DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
			}
			// Phase 0 starts the reveal, 1 reveals one row per stepDelay, 2 shows the coin
			// elements, 3 scrolls the tally. Phase 4 has no case and stays put.
			switch (phase)
			{
			case 0: // start
				phase = 1;
				DrawUtil.pendingAction = 12;
				break;

			case 1: // staggered item rows

				stepTimer += GameState.frameTime;
				if (stepTimer > stepDelay)
				{
					DrawUtil.pendingAction = 12;
					// Subtracting stepDelay instead of zeroing the timer carries leftover time
					// forward, so the reveal cadence does not drift. For example, delay 300 and
					// timer 320 leave 20 for the next row.
					stepTimer -= stepDelay;
					revealIndex++;
					if (revealIndex >= validMoves.length)
					{
						revealIndex = validMoves.length - 1;
						phase = 2;
						stepTimer = 0;
					}
				}
				break;

			case 2: // prep coin scroll
				phase = 3;
				DrawUtil.setVisible(19, 24, true);
				DrawUtil.setVisible(19, 26, true);

				if (ScreenMetrics.screenWidth == 480 && ((validMoves.length == 1)))
				{
					try
					{
						Thread.sleep(400L);
					}
					catch (Exception _ex)
					{}
				}

				DrawUtil.pendingAction = 34;
				break;

			case 3: // coin tally scroll
				// Progress advances one perStep per frame until it reaches totalCost. For example,
				// 1000 at 50 per step takes 20 frames. A totalCost of 0 finishes on the first
				// frame.
				progress += perStep;
				DrawUtil.pendingAction = 42;
				if (totalCost <= progress)
				{
					if (GameState.isSoundLoaded(42))
						GameState.playSound(42);
					phase = 4;
					DrawUtil.setVisible(19, 1, false);
				}
				break;
			}

			DrawUtil.playActionSound(19, GameState.frameTime);
		}

		if (state == 2)
		{
			DrawUtil.drawLayer(19);
			String text = null;
			text = GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName;
			GameState.drawFittedText(text, 19, 13, 13,
					0, 0x3c);
			text = GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString();
			GameState.drawFittedText(text, 19, 8, 8, 0,
					0x3c);
			FormationScreen.drawMarker(GameState.teamLogos[Board.playerSide], 19, 12, 2 * ScreenMetrics.jumpOffset + 0x32);
			FormationScreen.drawMarker(GameState.teamLogos[1 - Board.playerSide], 19, 9,
					2 * ScreenMetrics.jumpOffset + 0x32);
			DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 19, 11);
			DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide], 19, 10);
			text = FormationScreen.formatPair(Board.homeTeam.score.getValue(), Board.awayTeam.score.getValue());
			DrawUtil.drawTextEntryAt(text, 19, 14);
			DrawUtil.setVisible(19, 47, false);
			DrawUtil.setVisible(19, 48, false);

			for (int i = 0; i < validMoves.length; i++)
			{
				if (i <= revealIndex)
				{

					int x = 0 + i * colSpacing;
					int t = validMoves[i];
					// Move type 7 uses element 33, types 4 to 6 use 32, all others 31.
					int mType = 31;
					if (t == 7)
						mType = 33;
					else if (t >= 4 && t <= 6)
						mType = 32;

					DrawUtil.drawElement(19, mType, 0, x);
					// String id is 2884 + type (type 3 gives 2887), except type 9 uses 2897 and
					// type 8 uses 2433.
					int tID = t == 9 ? 2897 : t + 2884;
					
					if (t == 8)
						tID = 2433;

					if(ScreenMetrics.screenWidth != 480)
						DrawUtil.drawTextEntryAt(GameState.getText(tID), 19, 29, x);

					DrawUtil.drawTextEntryAt(
							GameState.formatNumber(
									scaledCost(t, difficultyLevel.getValue()),
									GameState.language, " "), 19, 28, x);
					DrawUtil.drawElement(19, 30, 0, x);

				}

			}

			if (rewardAmounts != null && rewardAmounts.length == 1)
			{
				int t = GameState.itemTypes[2][0];
				int amount = rewardAmounts[0];

				DrawUtil.setField(19, 45, 5, GameState.iconTypeOf(t));
				DrawUtil.setField(19, 45, 6, GameState.iconFrameOf(t));
				DrawUtil.drawElement(19, 45, 0, 0);
				DrawUtil.drawTextEntryAt(GameState.getItemName(t), 19, 44, 0);
				DrawUtil.drawTextEntryAt(GameState.formatNumber(amount), 19, 43, 0);
				
			}

			if (phase >= 2)
			{
				DrawUtil.drawElement(19, 24);
				DrawUtil.drawElement(19, 26, 0, 0);
				int coins = CurrencyStore.getCoins();
				short coinsId = DrawUtil.getField(19, 27, 5);
				short coinsTid = DrawUtil.getField(19, 27, 6);
				int coinHeight = DrawUtil.sprites[coinsId].getFrameHeight(coinsTid);
				short tallyId = DrawUtil.getField(19, 23, 5);
				int scrollDir;
				int scrollAmount = 1;
				int rowShift;
				float startX;
				// Language 17 mirrors the tally: negative direction, start at -100, a two-row
				// offset, and rowShift 1 except on 480-wide screens.
				if (GameState.language == 17)
				{
					startX = -100f;
					scrollAmount = 2;
					scrollDir = -1;
					if (ScreenMetrics.screenWidth != 480)
						rowShift = 1;
					else
						rowShift = 0;
				}
				else
				{
					startX = 100f;
					rowShift = 0;
					scrollDir = 1;
				}
				
				

				String displayText = text;
				// Until phase 4 the figure counts up from the pre-credit balance. Progress may
				// overshoot totalCost by up to one perStep, so phase 4 switches to the real
				// balance.
				if (phase != 4)
					displayText = GameState.formatNumber(coins - totalCost + progress,
							GameState.language, " ");
				else if (phase == 4)
					displayText = GameState.formatNumber(coins, GameState.language, " ");

				DrawUtil.drawTextEntryAt(displayText, 19, 22, 0, 0);
				// The second line is placed left of the first by the first line's text width plus
				// scrollAmount coin heights plus a scaled margin. scrollDir flips the side.
				int scrollY = (int) (0.0F - (DrawUtil.measureText(tallyId, displayText)
						+ scrollAmount * coinHeight + unitSize * ScreenMetrics.scale));

				DrawUtil.drawScaled(19, 27, scrollDir * scrollY, 0, startX, 100F);
				GameState.fonts[tallyId].measure(displayText);
				scrollY = (int) (rowShift * coinHeight
						- unitSize * ScreenMetrics.scale + scrollY);

				DrawUtil.drawTextEntryAt(
						GameState.formatNumber(coins - totalCost, GameState.language, " "), 19,
						23, scrollY * scrollDir, 0);
			}
		}
	}

	public static void handleSlideState(int state)
	{
		if (state == 0)
		{
			DrawUtil.loadLayer(73);
			for (int i = 37; i <= 103; i++)
				DrawUtil.setVisible(73, i, false);

			DrawUtil.setVisible(73, 99, true);
			DrawUtil.setVisible(73, 97, true);
			DrawUtil.setVisible(73, 34, true);
			DrawUtil.setVisible(73, 35, true);
			DrawUtil.setLayer(73);
			GameState.listScroll = 0;
			activeTab = 0;
			// scrollRange is the visible height minus the content height, so it is zero or
			// negative. It is the lower clamp bound, with 0 as the upper. For example, 300 visible
			// and 800 content give -500.
			scrollRange = DrawUtil.getField(73, 99, 6)
					- DrawUtil.getField(73, 104, 6);

			new StringBuffer("cGui.GUI_GetParamValue(layerId, slideElementRightId, GtsData.GUI_SLIDERECT_HEIGHT) ").append(DrawUtil.getField(73, 99, 6));
			new StringBuffer("cGui.GUI_GetParamValue(layerId, GuiData.k_MOD31_Season_Reward_GUI_FillRect_2391, GtsData.GUI_FILLRECT_HEIGHT)").append(DrawUtil.getField(73, 104, 6));
		}

		if (state == 3)
			GameState.lastState = GameState.currentState;

		if (state == 1)
		{
			DrawUtil.updateLayer(73, GameState.frameTime);
			short paramValueThing2 = DrawUtil.getField(73, 30, 6);
			short fillRectHeight = DrawUtil.getField(73, 30, 21);

			// Scrolls only when the content height h exceeds the visible height; dragOffset then
			// stays within [-(h - visible), 0].
			int h = fillRectHeight + ScreenMetrics.minZ;
			int cPartVal = DrawUtil.getScrollOffset(73, 31);
			if (h > paramValueThing2)
			{
				DrawUtil.tickElement(31, DrawUtil.elements[73][31], GameState.frameTime);
				int j = DrawUtil.getDragDelta(73, 31);
				// A drag delta is applied only once the drag ends, then cleared. The draw branch
				// repeats this step, so whichever runs first consumes it.
				if (!DrawUtil.isScrolling(73, 31) && j != 0)
				{
					DrawUtil.resetScrollIndex(73, 31);
					FormationScreen.dragOffset -= j;
					FormationScreen.dragOffset = GameState.clamp(FormationScreen.dragOffset, -MathUtil.max(
							0, h - paramValueThing2), 0);

				}
				DrawUtil.setField(73, 30, 20, GameState
						.clamp(cPartVal + FormationScreen.dragOffset,
								-MathUtil.max(0, h - paramValueThing2), 0));
			}

			int dKey = Platform.getLastKey();

			if (dKey == 18 || dKey == 5 || dKey == 11)
			{
				if (GameState.pressedButton.id == 19)
					leaveScreen();
				else if (GameState.pressedButton.id == 5)
					GameState.changeState(40);
				else if (GameState.pressedButton.id == 9)
					GameState.changeState(44);
				else if (GameState.pressedButton.id == 7)
					GameState.changeState(96);
				else if (GameState.pressedButton.id == 107)
				{
					activeTab = 0;
					scrollRange = DrawUtil.getField(73, 99, 6)
							- DrawUtil.getField(73, 104, 6);

					DrawUtil.setField(73, 97, 6, 2941);
					DrawUtil.setVisible(73, 107, false);
				}
				else if (GameState.pressedButton.id == 111)
				{
					activeTab = 1;
					scrollRange = DrawUtil.getField(73, 99, 6)
							- DrawUtil.getField(73, 105, 6);

					DrawUtil.setField(73, 97, 6, 2940);
					DrawUtil.setVisible(73, 111, false);
				}
				else if (GameState.pressedButton.id == 115)
				{
					activeTab = 2;
					scrollRange = DrawUtil.getField(73, 99, 6)
							- DrawUtil.getField(73, 104, 6);

					DrawUtil.setField(73, 97, 6, 3341);
					DrawUtil.setVisible(73, 109, true);
					DrawUtil.setVisible(73, 115, false);
				}

				// The active tab's element gets 256, the others 255.
				DrawUtil.setField(73, 106, 6, activeTab == 0 ? 256
						: 255);
				DrawUtil.setField(73, 110, 6, activeTab == 1 ? 256
						: 255);
				DrawUtil.setField(73, 114, 6, activeTab == 2 ? 256
						: 255);
			}
			else if (dKey == 19)
			{
				GameState.changeState(5);
				if (GameState.pressedButton != null)
					DrawUtil.setButtonStateAt(73, GameState.pressedButton.id, 0);
			}

			if (DrawUtil.isScrolling(73, 99)
					|| DrawUtil.isScrolling(73, 31))
			{
				// Only tab 1 scrolls its list, so a list drag on the other tabs cancels
				// dragActive.
				if (DrawUtil.isScrolling(73, 99) && activeTab != 1)
					DrawUtil.scrollMoved = false;

				HitArea.highlightAll();
			}
			else
			{
				HitArea.unhighlightAll();
				int n = DrawUtil.getDragDelta(73, 99);
				if (n != 0)
				{
					DrawUtil.resetScrollIndex(73, 99);
					GameState.listScroll -= n;
					// The list offset stays in [scrollRange, 0].
					GameState.listScroll = GameState.clamp(GameState.listScroll, scrollRange, 0);

				}
			}
			if (DrawUtil.isScrolling(73, 31))
			{
				GameState.listScroll = FormationScreen.dragOffset;
				GameState.listScrollMax = -MathUtil.max(0, h - paramValueThing2);
			}
			else
				GameState.listScrollMax = scrollRange;
			
			if (activeTab == 0) {
				DrawUtil.setVisible(73, 107, false);
				DrawUtil.setVisible(73, 111, true);
				DrawUtil.setVisible(73, 115, true);
			}
			
			if (activeTab == 1) {
				DrawUtil.setVisible(73, 111, false);
				DrawUtil.setVisible(73, 107, true);
				DrawUtil.setVisible(73, 115, true);
			}
			
			
			if (activeTab == 2) {
				DrawUtil.setVisible(73, 115, false);
				DrawUtil.setVisible(73, 111, true);
				DrawUtil.setVisible(73, 107, true);
			}
			
			
			
			FormationScreen.showPopup(73, 97,
					98);

		}

		if (state == 2)
		{
			DrawUtil.drawLayer(73);
			int tempScroll = DrawUtil.getDragDelta(73, 99);
			// While dragging, the pending delta is subtracted so the list follows the drag before
			// release. For example, -100 with delta 30 draws at -130.
			int sY = GameState.clamp(GameState.listScroll - tempScroll,
					scrollRange, 0);
			DrawUtil.clipToElement(73, 99);
			// Only tab 1 receives the scroll offset; the other columns always draw at 0.
			if (activeTab == 0)
				drawCostColumn(0);
			else if (activeTab == 1)
				drawLevelColumn(sY);
			else
				drawLevelMarkers(0);
			
			// Restores the full-canvas clip after the clipped column.
			Viewport.setClip(0, 0, GameState.canvasWidth,  GameState.canvasHeight);
			
			if (activeTab == 1) {
				
				// Arrow 100 shows when the list is scrolled away from the top; arrow 101 shows
				// while more content lies beyond.
				if (GameState.listScroll < 0)
				{
					DrawUtil.drawElement(73, 100, 0, 0);
				}

				if (GameState.listScroll > scrollRange)
				{
					DrawUtil.drawElement(73, 101, 0, 0);
				}
			}
			

			short paramValueThing2 = DrawUtil.getField(73, 30, 6);
			short fillRectHeight = DrawUtil.getField(73, 30, 21);
			int h = fillRectHeight + ScreenMetrics.minZ;
			int cPartVal = DrawUtil.getScrollOffset(73, 31);
			if (h > paramValueThing2)
			{
				int j = DrawUtil.getDragDelta(73, 31);
				if (!DrawUtil.isScrolling(73, 31) && j != 0)
				{
					DrawUtil.resetScrollIndex(73, 31);

					FormationScreen.dragOffset -= j;
					FormationScreen.dragOffset = GameState.clamp(FormationScreen.dragOffset, -MathUtil.max(
							0, h - paramValueThing2), 0);

				}

				j = GameState.clamp(cPartVal
						+ FormationScreen.dragOffset, -MathUtil
						.max(0, h - paramValueThing2), 0);
				// Indicator 32 shows while scrolling further up is possible, 33 while the offset
				// is below zero.
				if (j > -MathUtil.max(0, h - paramValueThing2))
					DrawUtil.drawElement(73, 32, 0, 0);
				if (j < 0)
					DrawUtil.drawElement(73, 33, 0, 0);
			}
		}
	}

	private static void drawCostColumn(int baseY)
	{
		
		int diff = difficultyLevel.getValue();
		DrawUtil.drawElement(73, 102, 0, 0);
		DrawUtil.drawElement(73, 103, 0, 0);
		DrawUtil.drawElement(73, 97, 0, 0);
		short ySpacing = DrawUtil.getField(73, 81, 3);
		// Row pitch is the y distance between elements 84 and 81. Labels always draw; amount and
		// icon only when the value is positive.
		int rowHeight = DrawUtil.getField(73, 84, 3) - ySpacing;
		for (int i = 0; i < 6; i++)
		{
			int rowY = 0 + i * rowHeight;
			DrawUtil.drawTextEntryAt(GameState.getText(idListB[i]), 73, 81,
					0, rowY);
			int value = gridValueB(i, diff);
			if (value > 0)
			{
				DrawUtil.drawTextEntryAt(GameState.formatNumber(value), 73, 80, rowY);
				DrawUtil.drawElement(73, 79, 0,
						rowY);
			}
		}

	}

	private static void drawLevelColumn(int baseY)
	{
		int diff = difficultyLevel.getValue();
		short ySpacing = DrawUtil.getField(73, 39, 3);
		int rowHeight = DrawUtil.getField(73, 42, 3) - ySpacing;
		for (int i = 0; i < 20; i++)
		{
			// Rows with zero value are skipped but keep their slot, so gaps stay where ranks have
			// no reward. Labels show rank i + 1.
			int rowY = baseY + i * rowHeight;
			int value = gridValueA(i, diff);
			if (value > 0)
			{
				DrawUtil.drawTextEntryAt(GameState.formatText(2677, i + 1), 73, 39, 0, rowY);
				DrawUtil.drawTextEntryAt(GameState.formatNumber(value), 73, 38, rowY);
				DrawUtil.drawElement(73, 37, 0, rowY);
			}
		}

		DrawUtil.drawElement(73, 36, 0, baseY);
		DrawUtil.drawElement(73, 34, 0, baseY);
	}

    private static void drawLevelMarkers(int layer)
    {
        int level = levelCounter.getValue();

        DrawUtil.drawElement(73, 102, 0, 0);
        DrawUtil.drawElement(73, 103, 0, 0);
        DrawUtil.drawElement(73, 69, 0, 0);

        short yA = DrawUtil.getField(73, 72, 3);
        short yB = DrawUtil.getField(73, 75, 3);
        // Row spacing is the y gap between elements 72 and 75; with 100 and 140 the rows sit at 0,
        // 40 and 80.
        int rowH = yB - yA;

        for(int r = 0; r < 3; r++)
        {
            int rowY = 0 + rowH * r;
            String label = GameState.getText(LookupTables.idListC[r]);
            DrawUtil.drawTextEntryAt(label, 73, 72, 0, rowY);

            int cv = gridValueShort(r, level);
            // Value text and marker are drawn only for rows with a positive value.
            if(cv > 0)
            {
                String cs = GameState.formatNumber(cv);
                DrawUtil.drawTextEntryAt(cs, 73, 71, rowY);
            }
        }

        for(int r2 = 0; r2 < 3; r2++)
        {
            int rowY2 = 0 + rowH * r2;
            int cv2 = gridValueShort(r2, level);
            if(cv2 > 0)
                DrawUtil.drawElement(73, 70, 0, rowY2);
        }
    }

    public static void handleLevelState(int layer)
    {
        if(layer == 0)
        {
            DrawUtil.loadLayer(75);
            for(int i = 13; i <= 18; i++)
                DrawUtil.setVisible(75, i, false);
            if(GameState.isSocialAvailable() && !GameState.socialShared)
            {
                for(int i = 16; i <= 18; i++)
                    DrawUtil.setVisible(75, i, true);
            }
            DrawUtil.setLayer(75);
            // Hidden again after initLayout; 16..18 come back below only on a level rise with
            // sharing available and not yet shared.
            for(int i = 13; i <= 18; i++)
                DrawUtil.setVisible(75, i, false);
            try
            {
                // Level is sampled before and after snapshotLevel(); if anything throws,
                // savedLevel and newLevel keep the values of the previous visit.
                timerSnapshot = getTimerValue();
                GameState.socialShared = false;
                savedLevel = levelCounter.getValue();
                snapshotLevel();
                newLevel = levelCounter.getValue();
                initBoard(true);
            }
            catch(Exception e)
            {
            }
            for(int i = 21; i <= 33; i++)
                DrawUtil.setVisible(75, i, false);
            int startIdx;
            int endIdx;
            // Rise shows elements 21..25, no change shows 30..33, drop shows 26..29.
            if(savedLevel < newLevel)
            {
                startIdx = 21;
                endIdx = 25;
            }
            else
            if(savedLevel == newLevel)
            {
                startIdx = 30;
                endIdx = 33;
                // Only an unchanged level of 9 swaps the params of elements 33 and 32.
                if(newLevel == 9)
                {
                    DrawUtil.setField(75, 33, 6, 3217);
                    DrawUtil.setField(75, 32, 8, 3218);
                }
            } else
            {
                startIdx = 26;
                endIdx = 29;
            }
            for(int i = startIdx; i <= endIdx; i++)
                DrawUtil.setVisible(75, i, true);
            // A negative saved level means no previous level: element 35 is hidden and painted
            // with text 322 instead of a number.
            if(savedLevel < 0)
                DrawUtil.setVisible(75, 35, false);
            if(savedLevel < newLevel && GameState.isSocialAvailable() && !GameState.socialShared)
            {
                for(int i = 16; i <= 18; i++)
                    DrawUtil.setVisible(75, i, true);
            }
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] {
                19, 20
            });
            GameState.applySoftkeys();
        }
        if(layer == 3)
            GameState.returnState = GameState.nextReturnState;
        if(layer == 1)
        {
            DrawUtil.updateLayerWithSound(75, GameState.inputState);
            GameState.updateScreen(75);
            int os = Platform.getLastKey();
            if(os == 18 || os == 5 || os == 11)
            {
                if(GameState.lastEvent.id == 12)
                {
                    if(activeCount > 0)
                    {
                        ItemListScreen.setItems(activeIds, activeCount);
                        // setItems runs before this in-place sort. The loop then takes the last
                        // activeCount entries of the sorted array from the end, removing ids in
                        // descending order; with length 5 and count 2 it visits indices 4 then 3.
                        MathUtil.sort(activeIds);
                        int startI = activeIds.length;
                        int endI = startI - activeCount;
                        for(int i = startI; i > endI; i--)
                        {
                            int id = activeIds[i - 1];
                            removeRecord(id);
                            deletePlayer(id);
                        }

                        saveMyTeam();
                        loadScores();
                        GameState.changeState(119);
                        extraScore4 = 119;
                    } else
                    {
                        resumeSeason();
                        extraScore4 = 40;
                    }
                } else
                if(GameState.lastEvent.id == 17)
                    if(savedLevel < newLevel && GameState.isSocialAvailable())
                    {
                        if(!GameState.isFacebookLinked())
                        {
                            String p_text = GameState.getText(2376);
                            GameState.showPopup(GameState.lastEvent.id, 19, 20, true, true, null, p_text);
                        }
                        else
                        {
                            // Levels are shown 1-based via the digits table.
                            String p1 = GameState.formatNumber(LookupTables.digits[newLevel] + 1);

                            String[] p_temp = {
                                GameState.getPlayerName(),
                                p1
                            };
                            String p_replace = GameState.getText(2093, false);
                            String p_original = GameState.formatText(p_replace, p_temp);

                            String p_text = GameState.getPlayerName();
                            String p_currentAgent = readCachedName();
                            String p2 = GameState.formatNumber(LookupTables.digits[savedLevel] + 1);
                            String p3 = GameState.formatNumber(timerSnapshot);
                            String[] p_params = {
                                p_text,
                                p_currentAgent,
                                p2,
                                p3
                            };
                            String p_body = GameState.getText(2096, false);
                            String p_text2 = GameState.formatText(p_body, p_params);

                            String p_caption = GameState.getText(2099, false);
                            String p_dialogTitle = "1_Lastest_Ranking_In_Social_Penalty.png";
                            GameState.shareToSocial(p_original, p_text2, p_caption, p_dialogTitle);
                        }
                    }
                DrawUtil.setButtonStateAt(75, GameState.lastEvent.id, 0);
            }
            // Share buttons stay hidden while a social request is in progress.
            if(GameState.isLoading && GameState.isSocialAvailable())
            {
                for(int i = 16; i <= 18; i++)
                    DrawUtil.setVisible(75, i, false);
            }
        }
        if(layer == 2)
        {
            DrawUtil.drawLayer(75);
            String endText = (new StringBuilder()).append(LookupTables.digits[newLevel] + 1).toString();
            if(savedLevel < 0)
            {
                String p_text = GameState.getText(322);
                DrawUtil.drawTextEntryAt(p_text, 75, 35);
            } else
            {
                String startText = (new StringBuilder()).append(LookupTables.digits[savedLevel] + 1).toString();
                DrawUtil.drawTextEntryAt(startText, 75, 36);
            }
            DrawUtil.drawTextEntryAt(endText, 75, 39);
            DrawUtil.drawElement(75, 14);
        }
    }

    public static void handleSelectionState(int layer)
    {
        if(layer == 0)
        {
            DrawUtil.loadLayer(51);
            DrawUtil.setLayer(51);
            FormationScreen.currentIndex = 0;
            GameState.scrollOffset = 0;
            FormationScreen.hoverIndex = -1;
            GameState.selectionIndex = 0;
            savedOrder = snapshotOrder();
            buildTeams();
            assignRanks();

            for(int i = 0; i < 4; i++)
                if(!slotLocked[i])
                {
                    short x = DrawUtil.getField(51, 8 + i, 2);
                    short y = DrawUtil.getField(51, 8 + i, 3);
                    agencyCards[i].setPosition(x, y);
                }

            for(int i = 23; i <= 29; i++)
                DrawUtil.setVisible(51, i, false);

            // Sale mode only applies in career mode when the current script entry's second field
            // is 85; all cards are disabled and only card 3 is highlighted.
            inSaleMode = GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 85;
            if(inSaleMode)
            {
                HitArea.highlightAll();
                for(int i = 0; i < 4; i++)
                    agencyCards[i].sprites.markHidden();
                agencyCards[3].sprites.resetStates();
            }
            // Both params switch together when all four slots are locked, and are re-evaluated
            // after every button press.
            if(slotLocked[0] && slotLocked[1] && slotLocked[2] && slotLocked[3])
            {
                DrawUtil.setField(51, 45, 11, 1);
                DrawUtil.setField(51, 46, 8, 1);
            } else
            {
                DrawUtil.setField(51, 45, 11, 0);
                DrawUtil.setField(51, 46, 8, 0);
            }
        }
        if(layer == 1)
        {
            DrawUtil.updateLayerWithSound(51, GameState.inputState);
            int[] cur = snapshotOrder();
            // Any change in order since entry re-runs the entry setup and skips the rest of this
            // frame.
            if(savedOrder != null && cur != null)
            {
                // A shorter current order throws on cur[i] and leaves to state 85, as does a null
                // on only one side.
                try
                {
                    for(int i = 0; i < savedOrder.length; i++)
                        if(savedOrder[i] != cur[i])
                        {
                            handleSelectionState(0);
                            return;
                        }

                }
                catch(Exception ex)
                {
                    GameState.changeState(85);
                    return;
                }
            } else
            if(savedOrder == null && cur != null || savedOrder != null && cur == null)
            {
                GameState.changeState(85);
                return;
            }
            // A closed dialog re-enables card taps.
            if(GameState.isDialogClosed())
                pendingDialog = false;
            // Taps are checked before pendingDialog is set for this frame, so a card tap can only
            // open state 86 when no dialog was active on an earlier frame.
            for(int i = 0; i < 4; i++)
                if(!slotLocked[i] && !pendingDialog && agencyCards[i].handleClick())
                {
                    GameState.changeState(86);
                    focusSlot = i;
                }

            if(GameState.activeDialog != null)
                pendingDialog = true;
            int os = Platform.getLastKey();
            if(os == 18 || os == 5 || os == 11)
            {
                pendingDialog = false;
                if(GameState.lastEvent.id == 13)
                    GameState.goBack();
                else
                if(GameState.lastEvent.id == 36)
                {
                    baseSlot = 0;
                    buildTeams();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = DrawUtil.getField(51, 8 + i, 2);
                        short y = DrawUtil.getField(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    assignRanks();
                } else
                if(GameState.lastEvent.id == 39)
                {
                    baseSlot = 1;
                    buildTeams();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = DrawUtil.getField(51, 8 + i, 2);
                        short y = DrawUtil.getField(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    assignRanks();
                } else
                if(GameState.lastEvent.id == 42)
                {
                    baseSlot = 2;
                    buildTeams();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = DrawUtil.getField(51, 8 + i, 2);
                        short y = DrawUtil.getField(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    assignRanks();
                }
                // The selected page's tab gets frame 37, the others 36.
                DrawUtil.setField(51, 35, 6, baseSlot != 0 ? 36 : 37);
                DrawUtil.setField(51, 38, 6, baseSlot != 1 ? 36 : 36 + 1);
                DrawUtil.setField(51, 41, 6, baseSlot != 2 ? 36 : 36 + 1);
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastEvent.id, 0);
                if(slotLocked[0] && slotLocked[1] && slotLocked[2] && slotLocked[3])
                {
                    DrawUtil.setField(51, 45, 11, 1);
                    DrawUtil.setField(51, 46, 8, 1);
                } else
                {
                    DrawUtil.setField(51, 45, 11, 0);
                    DrawUtil.setField(51, 46, 8, 0);
                }
            } else
            if(os == 19 && !inSaleMode)
                GameState.changeState(96);
            // Hides the button for the page already shown and shows the other two.
            if(!inSaleMode)
                if(baseSlot == 0)
                {
                    DrawUtil.setVisible(51, 36, false);
                    DrawUtil.setVisible(51, 39, true);
                    DrawUtil.setVisible(51, 42, true);
                } else
                if(baseSlot == 2)
                {
                    DrawUtil.setVisible(51, 42, false);
                    DrawUtil.setVisible(51, 36, true);
                    DrawUtil.setVisible(51, 39, true);
                } else
                if(baseSlot == 1)
                {
                    DrawUtil.setVisible(51, 39, false);
                    DrawUtil.setVisible(51, 36, true);
                    DrawUtil.setVisible(51, 42, true);
                }
        }
        if(layer == 2)
        {
            DrawUtil.drawLayer(51);
            DrawUtil.setField(51, 35, 6, baseSlot != 0 ? 36 : 37);
            DrawUtil.setField(51, 38, 6, baseSlot != 1 ? 36 : 36 + 1);
            DrawUtil.setField(51, 41, 6, baseSlot != 2 ? 36 : 36 + 1);
            for(int i = 0; i < 4; i++)
                if(!slotLocked[i])
                    agencyCards[i].draw();

            if(inSaleMode)
                for(int i = 23; i <= 29; i++)
                    DrawUtil.drawElement(51, i, 0, 0, true);

        }
    }

    public static boolean canBuy(int index)
    {
        return CurrencyStore.tryBuy(index);
    }

    public static void handleAbilityState(int layer)
    {
        if(layer == 0)
        {
            DrawUtil.loadLayer(52);
            DrawUtil.setLayer(52);
            inSaleMode = GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 86;
            Mover.initPools();
            // Sprite 18 is loaded only if absent and freed on exit only under low memory, so it is
            // otherwise reused on the next entry.
            if(DrawUtil.sprites[18] == null)
            {
                ResourceLoader.open("/4");
                DrawUtil.sprites[18] = GameState.loadSprite(18);
                ResourceLoader.close();
            }
            ResourceLoader.open("/5");
            GameState.loadTableData(ResourceLoader.readEntry(4));
            GameState.loadFrameData(ResourceLoader.readEntry(3));
            ResourceLoader.close();
            // The bought player's card, where its offer was, is the scene's mover 0.
            detailCard = new PlayerCard();
            detailCard.setPosition(agencyCards[focusSlot].x, agencyCards[focusSlot].getY());
            Mover.pool[Mover.poolSize++] = detailCard;
            detailCard.setData(npcDialog.data, npcDialog.name);
            // Phase starts at the focused card index; entered from the main menu (5), phase 4.
            screenPhase = focusSlot + 0;
            if(GameState.previousState == 5)
            {
                screenPhase = 4;
                for(int i = 0; i < 4; i++)
                    if(focusSlot == i)
                        agencyCards[i].state = 103;
                    else
                        agencyCards[i].state = -1;

            }
            GameState.setPhase(screenPhase);
        }
        if(layer == 3)
        {
            Mover.releaseAll();
            GameState.unloadResources();
            menuPanel = null;
            if(GameState.lowMemory)
                if(DrawUtil.sprites[18] != null)
                {
                    DrawUtil.sprites[18].unload();
                    DrawUtil.sprites[18] = null;
                }
        }
        if(layer == 1)
        {
            // Popup 33 hides itself 3.5 s after popupTime; -1 marks no pending timeout.
            if(ScreenMetrics.debugMode && GameState.isPopupShown(33) && GameState.popupTime != -1L)
            {
                long delta = System.currentTimeMillis() - GameState.popupTime;
                if(delta > 3500L)
                {
                    GameState.popupTime = -1L;
                    GameState.hidePopup(33);
                }
            }
            DrawUtil.updateLayerWithSound(52, GameState.inputState);
            for(int i = 0; i <= Mover.poolSize - 1; i++)
                Mover.pool[i].tick();

            if(menuPanel != null)
            {
                ParticleEffect p = menuPanel;
                int frameTime = Platform.getFrameTime();
                p.emitter.update(frameTime);
                ParticlePool.tickAll(frameTime);
            }
            // Movers and particles still update while paused; only the phase logic waits.
            if(GameState.paused)
            {
                gameState.updatePaused();
                return;
            }
            // Any phase up to 4 sets card states once and moves to 5.
            if(screenPhase <= 4)
            {
                for(int i = 0; i < 4; i++)
                    if(focusSlot == i)
                        agencyCards[i].state = 103;
                    else
                        agencyCards[i].state = -1;

                screenPhase = 5;
                GameState.setPhase(5);
            } else
            if(screenPhase == 5)
            {
                int mode = inSaleMode ? selectedMode : GameState.previousState;
                PagedListState.showText(GameState.getText(2931), 2834, null, mode, 4);
                GameState.playSound(5);
                GameState.saveGame();
                // Moving past 5 makes the text, sound, save and achievement run once per visit.
                screenPhase++;
                if(GameState.tutorialStep < 17 && GameState.isTutorialActive())
                    GameState.unlockAchievement("258066");
            }
        }
        if(layer == 2)
        {
            DrawUtil.drawLayer(52);
            if(screenPhase == 5)
                DrawUtil.drawStatic(52, 1, 0, 0);
            // Mover 0 is drawn under the particles and every other mover above them.
            Mover.pool[0].draw();
            if(menuPanel != null)
            {
                ParticleEffect p = menuPanel;
                for(int i2 = 0; i2 < ParticlePool.pool.length; i2++)
                    if(ParticlePool.pool[i2].isActive())
                    {
                        // frame chosen by how far the particle is through its lifetime
                        int imgId = p.sprite.getFrameCount(p.animationId);
                        // Elapsed time scales the frame count: with 8 frames, duration 2000 and
                        // 500 left, frame 8 * 1500 / 2000 = 6. Duration must be non-zero.
                        int imgIdx = p.sprite.getAnimFrame(p.animationId, imgId * (ParticlePool.pool[i2].getDuration() - ParticlePool.pool[i2].getTimeLeft()) / ParticlePool.pool[i2].getDuration());
                        Position pos = ParticlePool.pool[i2].getPosition();
                        // Size shrinks linearly with time left: 2000 left gives 150, 1000 gives
                        // 75.
                        int size = ParticlePool.pool[i2].getTimeLeft() * 150 / 2000;
                        p.sprite.drawFrame(imgIdx, pos.getX(), pos.getY(), size, size, 0.0F);
                    }

            }

            for(int i = 1; i <= Mover.poolSize - 1; i++)
                Mover.pool[i].draw();

        }
    }

    /**
     * True only if i is an owned id whose rating exceeds 75; no owned ids gives false.
     */
    private static boolean hasHighRating(int i)
    {
        boolean valid = false;
        short ids[] = GameState.getIndexList(true);
        for(int t = 0; t < ids.length; t++)
        {
            int id = i;
            if(id == ids[t])
                if(ratingValue(id) > 75)
                {
                    valid = true;
                    break;
                }
        }

        return valid;
    }

    private static int ratingTier(int id)
    {
        int value = ratingValue(id);
        int tier = getTierFromScore(value);
        return tier;
    }

    private static int ratingValue(int id)
    {
        // Each id owns a 32-byte record starting at 98565; byte 27 of it is the rating. Id 2 reads
        // 98565 + 64 + 27 = 98656.
        int base = 98565 + id * 32;
        int offset = 27;
        byte val = GameState.resourceData[base + offset];
        // Masking reads the byte unsigned, so the rating is 0..255.
        return val & 0xFF;
    }

    public static void handlePanelState(int layer)
    {
        if(layer == 0)
        {
            DrawUtil.loadLayer(21);
            // Alt layout hides elements 6..8, the normal one hides 4..5.
            if(GameState.altLayout)
            {
                for(int i = 6; i <= 8; i++)
                    DrawUtil.setVisible(21, i, false);
            } else
            {
                for(int i = 4; i <= 5; i++)
                    DrawUtil.setVisible(21, i, false);
            }

            DrawUtil.setLayer(21);
            loadSeeds();
            // cacheBuffer must be non-null here; indices 72..75 are read right after
            // refreshPanel().
            DrawUtil.setField(21, 62, 6, cacheBuffer[72]);
            DrawUtil.setField(21, 64, 6, cacheBuffer[74] + 20);
            DrawUtil.setField(21, 61, 6, cacheBuffer[73]);
            DrawUtil.setField(21, 63, 6, cacheBuffer[75] + 20);

            panelToggled = false;
            clearPanelState();
        }
        if(layer == 3)
            GameState.returnState = GameState.nextReturnState;
        if(layer == 1)
        {
            // A pending "pop_result" is consumed and this frame's input is skipped.
            if(GameState.popupResult != null && GameState.popupResult.has("pop_result"))
            {
                GameState.popupResult.remove("pop_result");
                return;
            }
            DrawUtil.updateLayerWithSound(21, GameState.inputState);
            int os = Platform.getLastKey();
            if(os == 18 || os == 5 || os == 11)
            {
                if(GameState.lastEvent.id == 17)
                {
                    GameState.shopTab = 0;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 23)
                {
                    GameState.nameEntryType = 1;
                    GameState.changeState(91);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 37)
                {
                    GameState.shopTab = 1;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 43)
                {
                    GameState.shopTab = 2;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 49)
                {
                    GameState.changeState(35);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 55)
                {
                    GameState.changeState(36);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.id == 5)
                {
                    clearPanelState();
                    if(GameState.altLayout)
                        openAltPanel();
                    else
                        GameState.changeState(5);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastEvent.id, 0);
            } else
            if(os == 19)
            {
                // Back leaves only in the normal layout; in the alt layout it just resets the
                // button.
                if(!GameState.altLayout)
                {
                    clearPanelState();
                    GameState.changeState(5);
                    GameState.nextReturnState = 0;
                }
                if(GameState.lastEvent != null)
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastEvent.id, 0);
            }
        }
        if(layer == 2)
        {
            DrawUtil.drawLayer(DrawUtil.currentLayer);
            GameState.drawTitle(DrawUtil.currentLayer, 15, -1);
            applyPlayerStats(DrawUtil.currentLayer, 53, cacheBuffer[10], cacheBuffer[11], cacheBuffer[12], cacheBuffer[13], cacheBuffer[14]);
            String name = Profile.nickname;
            FormationScreen.drawHighlight(recordSize, DrawUtil.currentLayer, 21, 100);
            DrawUtil.drawTextEntryAt(name, DrawUtil.currentLayer, 20);
            name = GameState.getName(headerSize);
            DrawUtil.drawTextEntryAt(bannerText, DrawUtil.currentLayer, 14);
            DrawUtil.drawTextEntryAt(titleText, DrawUtil.currentLayer, 41);
            DrawUtil.drawTextEntryAt(hintText, DrawUtil.currentLayer, 47);
        }
    }

    private static int getStatValue(int i)
    {
        return cellCounters[i][4].getValue();
    }

    private static String getPageLabel(int id)
    {
        // Id 19 maps to the default label and anything above 19 to null.
        if(id > 19)
            return null;
        return id == 19 ? readCachedName() : BoardScreens.sanitizeText(pageNames[id]);
    }

    /**
     * Each value is a 4-byte int stored one byte after that slot's level byte (see readSlotLevel).
     * Slots outside 0..3 read as 0.
     */
    public static int readSlotValue(int slot)
    {
        int offset = -1;
        switch(slot)
        {
            case 0:
                offset = 5310;
                break;

            case 1:
                offset = 5345;
                break;

            case 2:
                offset = 5355;
                break;

            case 3:
                offset = 5323;
                break;
        }
        if(offset != -1)
            return Platform.readInt(cacheBuffer, offset);
        else
            return 0;
    }

    /**
     * An unknown slot gives -1 even when cacheBuffer is null; a known slot with no buffer gives 0.
     */
    public static int readSlotLevel(int slot)
    {
        int offset = -1;
        byte defaultVal = -1;
        switch(slot)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;
        }
        if(offset != -1)
            if(cacheBuffer == null)
                return 0;
            else
                return GameState.decodeByte(cacheBuffer[offset]);
        else
            return defaultVal;
    }

    public static int readNextLevel(int slot)
    {
        return readSlotLevel(slot) + 1;
    }

    /**
     * Slot 0 may level only while every other slot is strictly above it; slots 1..3 may level only
     * while not above slot 0. A maxed slot never may.
     */
    public static boolean canUpgrade(int slot)
    {
        boolean canLevel = false;
        if(!isMaxed(slot))
        {
            canLevel = true;
            int value = readSlotLevel(0);
            switch(slot)
            {
                case 0:
                    for(int i = 1; i <= 3; i++)
                        if(readSlotLevel(i) <= value)
                        {
                            canLevel = false;
                            break;
                        }

                    break;

                case 1:
                case 2:
                case 3:
                    if(readSlotLevel(slot) > value)
                        canLevel = false;
                    break;

                default:
                    break;
            }
        }
        return canLevel;
    }

    public static int getStatA(int i2)
    {
        return statBars[i2][4].getValue();
    }

    public static int getStatB(int i2)
    {
        return statBarsB[i2][4].getValue();
    }

    public static int getStatC(int i2)
    {
        return statBarsC[i2][4].getValue();
    }

    public static boolean isMaxed(int slot)
    {
        int max = 0;
        boolean miss;
        switch(slot)
        {
            case 0:
                max = statBars.length - 1;
                break;

            case 1:
                max = statBarsB.length - 1;
                break;

            case 2:
                max = statBarsC.length - 1;
                break;

            case 3:
                max = playerSlotGrid.length - 1;
                break;

            default:
                break;
        }
        // The last row index of the slot's table is the cap; with 10 rows a slot is maxed at level
        // 9.
        miss = readSlotLevel(slot) >= max;

        return miss;
    }

    public static boolean tryIncrement(int i)
    {
        int offset = -1;
        switch(i)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;

            default:
                break;
        }
        if(offset == -1)
            return false;
        // No bound is checked here; canUpgrade and isMaxed are the checks in this class. The byte
        // cast wraps past 127.
        cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) + 1));
        saveMyTeam();
        return true;
    }

    public static void resetSlot(int i)
    {
        int offset = -1;
        switch(i)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;

            default:
                break;
        }
        if(offset != -1)
        {
            cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) + 1));
            // The increment above is overwritten here: decode(x) - decode(x) is always 0, so the
            // slot always ends at an encoded level 0 whatever it held.
            cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) - GameState.decodeByte(cacheBuffer[offset])));
            saveMyTeam();
        }
    }

    /**
     * Writes 0 through writeSaveSlot, then bumps the level; saveAndRefresh runs inside
     * tryIncrement and again here.
     */
    public static void clearSlot(int slot)
    {
        writeSaveSlot(slot, 0, false);
        tryIncrement(slot);
        saveMyTeam();
    }

    /**
     * Four ints, 4 bytes apart: slot 0 at 5328, slot 3 at 5340, right after the group-bits byte
     * 5327.
     */
    public static int readSlotSetting(int slot)
    {
        int offset = 5328 + (slot << 2);
        return Platform.readInt(cacheBuffer, offset);
    }

    public static int computeGroupIndex(int slot)
    {
        int count = 0;
        int sum = 0;
        int level = readSlotLevel(3);
        // Walks columns 4..6 of the row for slot 3's level, summing as it goes, and returns 1, 2
        // or 3 for the first column where the running total exceeds slot. With values 2, 3, 4 and
        // slot 3 the sums are 2 then 5, so it returns 2. It returns 0 when even the full sum does
        // not exceed slot.
        for(int col = 4; col <= 6; col++)
        {
            sum += playerSlotGrid[level][col].getValue();
            if(sum > slot)
            {
                count = (col + 1) - 4;
                break;
            }
        }

        return count;
    }

    public static void updateGroupBits(int slot)
    {
        int bits = 0;
        // Repacks only when this slot's setting equals the negated flag count; otherwise byte 5327
        // is left untouched.
        if(readSlotSetting(slot) == -getMaxTime())
        {
            int idx = computeGroupIndex(slot);
            // two bits per slot
            for(int i = 0; i < 4; i++)
            {
                if(i == slot)
                    bits |= idx << (i << 1);
                else
                    bits |= readGroupBits(i) << (i << 1);
            }

            cacheBuffer[5327] = (byte)bits;
        }
    }

    public static int readGroupBits(int index)
    {
        // The shift sign-extends the stored byte, but the mask keeps two bits, so index 3 (bits
        // 6-7) still yields 0..3.
        int bits = (cacheBuffer[5327] >> (index << 1)) & 3;
        return bits;
    }

    /**
     * Same total computeGroupIndex reaches after all three columns.
     */
    public static int sumStatRow(int index)
    {
        int total = 0;
        for(int i = 4; i <= 6; i++)
            total += playerSlotGrid[index][i].getValue();
        return total;
    }

	/**
	 * Only the last match in each loop sticks. So lft ends as the lowest set column among 4..6 and
	 * rgt as the highest, both counted from 4, and each stays 0 when none is set. The second loop
	 * then takes the lowest set flag in row lft and the highest in row rgt. The result is 1-based
	 * "low-high"; for example, flags at 2 and 5 give "3-6". Language 17 puts the high number
	 * first.
	 */
	public static String formatPosition(int idx) {
		int lft = 0;
		int rgt = 0;
		int flip = 0;
		int cent = 0;
		for (int i = 0; i <= 2; i++) {
			if (playerSlotGrid[idx][6 - i].getValue() != 0) {
				lft = 2 - i;
			}
			if (playerSlotGrid[idx][i + 4].getValue() != 0) {
				rgt = i;
			}
		}
		for (int i = 0; i <= 6; i++) {
			if (slotFlagGrid[lft][6 - i] != 0) {
				cent = 6 - i;
			}
			if (slotFlagGrid[rgt][i + 0] != 0) {
				flip = i;
			}
		}
		return GameState.language == 17 ? new StringBuffer().append(flip + 1).append("-").append(cent + 1).toString() : new StringBuffer().append(cent + 1).append("-").append(flip + 1).toString();
	}

	/**
	 * Counts leading entries whose start time is at most cnt. It stops at the first one past cnt,
	 * so later entries are not checked. The result lies in 0..playerSlotGrid.length.
	 */
	public static int countLevelsUpTo(int cnt) {
		int i;
		for (i = 0; i < playerSlotGrid.length && sumStatRow(i) <= cnt; i++) {
		}
		return i;
	}

	/**
	 * Fills cachedTeams in order with teams that pass isValidTeam and carry a credential, stopping
	 * after requestedTeams of them. A slot that is already filled keeps its data but still counts.
	 * Any exception, whether from a malformed entry or an index past the 19 slots, ends the load
	 * quietly and keeps what was stored so far.
	 */
	public static void loadTeamsFromJson(String source, int requestedTeams) {
		try {
			JSONObject jsonFull = new JSONObject(GameState.decodeText(source));
			JSONObject[] teams = android.support.v4.a.d.d(jsonFull, "json");
			if (teams.length > 0) {
				// This first pass only decides whether any qualifying team exists.
				int credentialCount = 0;
				int startAt;
				for (startAt = 0; startAt < teams.length; ++startAt) {
					if (isValidTeamJson(teams[startAt]) && teams[startAt].has("credential")) {
						++credentialCount;
					}
				}
				if (credentialCount > 0) {
					startAt = 0;
					int remaining;
					for (remaining = 0; remaining < teams.length; ++remaining) {
						if (isValidTeamJson(teams[remaining]) && teams[remaining].has("credential")) {
							if (startAt >= requestedTeams) {
								return;
							}
							if (cachedTeams[startAt] == null) {
								JSONObject team = teams[remaining];
								JSONObject teamData = new JSONObject(GameState.decodeText(team.getString("_teamDataKey")));
								teamData.put("credential", team.getString("credential"));
								// time stamp in hours
								teamData.put("time", (int) (Platform.currentTimeMillis() / 1000L / 60L / 60L));
								teamData.put("state", 0);
								teamData.put("_verD", team.has("_verD") ? team.getInt("_verD") : 0);
								if (team.has("_linkKey")) {
									teamData.put("_linkKey", team.getString("_linkKey"));
									BoardScreens.storeFacebookLink(team.optString("credential", null), team.getJSONObject("_linkKey"));
								}
								cachedTeams[startAt] = teamData;
							}
							++startAt;
						}
					}
				}
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	/**
	 * Builds a 171-byte record: 105 bytes of player data followed by 66 name bytes. A negative
	 * star i returns null. Each filter below keeps the candidate order and narrows the list to its
	 * overlap with a pool.
	 */
	public static byte[] buildPlayerRecord(int i, int uid, int agetype, int bespos, int posAsPlayer) {
		if (i < 0) {
			return null;
		}
		byte[] data = new byte[171];
		short[] composite = GameState.playersByStar(i);
		short[] playerOfAge = null;
		if (agetype >= 0) {
			int startAge = 16;
			int endAge = 37;
			// Age bands: 0 is 16..24, 1 is 25..30 and 2 is 31..37. Type 3 and any other value keep
			// the full 16..37.
			switch (agetype) {
			case 0: {
				endAge = 24;
				break;
			}
			case 1: {
				startAge = 25;
				endAge = 30;
				break;
			}
			case 2: {
				startAge = 31;
				break;
			}
			case 3: {
				endAge = 37;
				break;
			}
			default:
				break;
			}
			playerOfAge = GameState.playersByAge(startAge, endAge);
		}
		short[] teamSppPlayers = new short[composite.length];
		int num = 0;
		if (playerOfAge != null) {
			for (int j = 0; j < composite.length; ++j) {
				short shortJPlayer = composite[j];
				for (int k = 0; k < playerOfAge.length; ++k) {
					if (shortJPlayer != playerOfAge[k]) continue;
					teamSppPlayers[num] = shortJPlayer;
					++num;
					break;
				}
			}
			composite = new short[num];
			Platform.copyShorts(teamSppPlayers, 0, composite, 0, num);
		}
		playerOfAge = null;
		// posAsPlayer 2 uses only pool entries rated 75 or less. Any other positive value also
		// puts playerPool(false) in front of them.
		if (posAsPlayer > 0) {
			boolean is_team = false;
			if (2 == posAsPlayer) {
				is_team = true;
			}
			short[] teamSppGK = GameState.playerPool(is_team);
			short[] playersOfPos = GameState.playerPool(true);
			JSONArray arrayOfSppPlayers = new JSONArray();
			for (int jj = 0; jj < playersOfPos.length; ++jj) {
				if (AbilityScreen.ratingValue(playersOfPos[jj]) > 75) continue;
				arrayOfSppPlayers.put(playersOfPos[jj]);
			}
			playerOfAge = new short[arrayOfSppPlayers.length()];
			for (int jj = 0; jj < playerOfAge.length; ++jj) {
				playerOfAge[jj] = (short)arrayOfSppPlayers.optInt(jj);
			}
			if (!is_team) {
				short[] sppPlayers = new short[teamSppGK.length + playerOfAge.length];
				Platform.copyShorts(teamSppGK, 0, sppPlayers, 0, teamSppGK.length);
				Platform.copyShorts(playerOfAge, 0, sppPlayers, teamSppGK.length, playerOfAge.length);
				playerOfAge = sppPlayers;
			}
		}
		if (playerOfAge != null) {
			teamSppPlayers = new short[playerOfAge.length];
			num = 0;
			for (int j = 0; j < composite.length; ++j) {
				short shortJPlayer = composite[j];
				for (int k = 0; k < playerOfAge.length; ++k) {
					if (shortJPlayer != playerOfAge[k]) continue;
					teamSppPlayers[num] = shortJPlayer;
					++num;
					break;
				}
			}
			composite = new short[num];
			Platform.copyShorts(teamSppPlayers, 0, composite, 0, num);
		}
		int bidx = 0;
		if (bespos >= 0) {
			int filter_pos = bespos;
			short[] filtered_list = new short[composite.length];
			for (int i1 = 0; i1 < composite.length; ++i1) {
				short cur_num = composite[i1];
				// Positions 12 and 14 match each other, as do 11 and 13. Other positions must
				// match exactly.
				if (filter_pos == 12 || filter_pos == 14) {
					if (GameState.playerPosition(cur_num) == 12 || GameState.playerPosition(cur_num) == 14) {
						filtered_list[bidx] = composite[i1];
						++bidx;
					}
				} else if (filter_pos == 11 || filter_pos == 13) {
					if (GameState.playerPosition(cur_num) == 11 || GameState.playerPosition(cur_num) == 13) {
						filtered_list[bidx] = composite[i1];
						++bidx;
					}
				} else if (GameState.playerPosition(cur_num) == filter_pos) {
					filtered_list[bidx] = composite[i1];
					++bidx;
				}
			}
			// With no match, the list from the earlier filters is kept unchanged.
			if (bidx == 0) {
				new StringBuffer("No such player in DB, star = ").append(i).append(",agetype=").append(agetype).append(", bespos=").append(bespos);
				GameState.debugLog();
				if (bespos == 9) {
					bespos = 8;
					new StringBuffer("Change position coz there is no SS, star = ").append(i).append(",agetype=").append(agetype).append(", bespos=8");
					GameState.debugLog();
				}
				data[34] = (byte)bespos;
			} else {
				composite = new short[bidx];
				Platform.copyShorts(filtered_list, 0, composite, 0, bidx);
			}
		}
		short uniq_id = composite[MathUtil.randomRange(0, composite.length)];
		byte[] player = GameState.playerData(uniq_id);
		Platform.copyBytes(player, 0, data, 0, 105);
		int dice_rraindom = MathUtil.randomRange(0, 100);
		int pot = 0;
		// Potential is drawn 2% of the time from the 158..165 or 198..204 bands, 26% from 165..173
		// or 190..198, and otherwise from 173..190.
		if (dice_rraindom < 2) {
			pot = MathUtil.abs(MathUtil.nextRandom()) % 2 == 0 ? MathUtil.randomRange(158, 165) : MathUtil.randomRange(198, 204);
		} else if (dice_rraindom < 28) {
			pot = MathUtil.abs(MathUtil.nextRandom()) % 2 == 0 ? MathUtil.randomRange(165, 173) : MathUtil.randomRange(190, 198);
		} else {
			pot = MathUtil.randomRange(173, 190);
		}
		int cur_div = MathUtil.randomRange(100, 111);
		// These are stored as bytes, so values above 127 read back negative unless masked with
		// 0xFF. Byte 43 is pot less 100..110; for example, 180 - 105 = 75.
		data[42] = (byte)pot;
		data[43] = (byte)(pot - cur_div);
		data[27] = 0;
		data[45] = -1;
		data[46] = -1;
		data[49] = AbilityScreen.rollTierA(i);
		data[50] = AbilityScreen.rollTierB(i);
		if (uid < 0) {
			uid = generateTeamId();
		}
		// Stored offset by 4096, so uid 5 is written as 4101.
		GameState.writeShort(data, 47, (short)(uid + 4096));
		int uid2 = AbilityScreen.teamIndexFor(uid);
		data[40] = AbilityScreen.encodeTeamIndex(uid2);
		byte[] name = AbilityScreen.loadNameData(uid2, true, true);
		System.arraycopy(name, 0, data, 105, 66);
		return data;
	}

	/**
	 * Rank classes 3, 2 and 1 draw frames 65, 66 and 67; anything else draws frame 68. Text id
	 * 0x14A + data is drawn over the frame.
	 */
	public static void highlightPlayerSlot(int data, int row, int col, int xOffset, int yOffset) {
		int x = DrawUtil.getField(row, col, 2);
		int y = DrawUtil.getField(row, col, 3);
		int rateType = AbilityScreen.classifyRank(data);
		String pot = GameState.getText(0x14A + data);
		if (rateType == 3) {
			DrawUtil.sprites[2].drawFrame(65, xOffset + x, yOffset + y);
		} else if (rateType == 2) {
			DrawUtil.sprites[2].drawFrame(66, xOffset + x, yOffset + y);
		} else if (rateType == 1) {
			DrawUtil.sprites[2].drawFrame(67, xOffset + x, yOffset + y);
		} else {
			DrawUtil.sprites[2].drawFrame(68, xOffset + x, yOffset + y);
		}
		GameState.fonts[0].setPalette(0);
		DrawUtil.drawFontText(0, pot, Constants.labelOffsetX + xOffset + x, Constants.labelOffsetY + yOffset + y + ScreenMetrics.cursorFrame, 3);
	}

	static void restoreTeamRecord(byte[] data, int uid) {
		AbilityScreen.addNewPlayer(data, null, -1, uid);
	}

	/**
	 * Two layouts. With "id" the record is 8 bytes: the id, then the target overall. Otherwise it
	 * is the 5364-byte team record that loadTeamRecord reads: a header up to 2069, then 30 player
	 * blocks of 105 bytes from 2069 (2069 + 30 × 105 = 5219), then the lineup order from 5219.
	 */
	public static byte[] encodeTeamRecord(JSONObject temp_team_data) throws JSONException {
		byte[] onlineData;
		if (temp_team_data.has("id")) {
			onlineData = new byte[8];
			Platform.writeInt(onlineData, 0, temp_team_data.getInt("id"));
			Platform.writeInt(onlineData, 4, temp_team_data.getInt("target overall"));
		} else {
			onlineData = new byte[5364];
			GameState.writeShort(onlineData, 0, (short)temp_team_data.getInt("tn"));
			int team_exp = temp_team_data.optInt("texp", 0);
			// Team experience goes into bytes 2..5 big-endian, the layout readBigEndianInt reads
			// back.
			onlineData[2] = (byte)(team_exp >> 24);
			onlineData[3] = (byte)(team_exp >> 16);
			onlineData[4] = (byte)(team_exp >> 8);
			onlineData[5] = (byte)team_exp;
			GameState.writeShort(onlineData, 7, (short)temp_team_data.getInt("un"));
			onlineData[15] = (byte)temp_team_data.getInt("div");
			onlineData[16] = (byte)temp_team_data.getInt("fm");
			int playerCount = temp_team_data.getInt("pNo");
			// The cap of 30 keeps the pd blocks and the subN copy inside their 30-slot areas. A
			// count of 0 writes no players.
			if (playerCount < 0 || playerCount > 30) {
				throw new JSONException("pNo out of range");
			}
			onlineData[21] = (byte)playerCount;
			AbilityScreen.writeAscii(temp_team_data.getString("fnm"), 12, 22, onlineData);
			AbilityScreen.writeAscii(temp_team_data.getString("snm"), 3, 34, onlineData);
			AbilityScreen.writeAscii(temp_team_data.getString("unm"), 9, 37, onlineData);
			Platform.writeShort(onlineData, 58, (short)temp_team_data.getInt("i_att"));
			Platform.writeShort(onlineData, 60, (short)temp_team_data.getInt("i_def"));
			Platform.writeShort(onlineData, 62, (short)temp_team_data.getInt("i_body"));
			Platform.writeShort(onlineData, 64, (short)temp_team_data.getInt("i_mov"));
			Platform.writeShort(onlineData, 66, (short)temp_team_data.getInt("i_tech"));
			Platform.writeShort(onlineData, 68, (short)temp_team_data.getInt("i_men"));
			Platform.writeShort(onlineData, 70, (short)temp_team_data.getInt("i_gk"));
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "flag"), 0, onlineData, 10, 5);
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "tactics"), 0, onlineData, 17, 4);
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "uni"), 0, onlineData, 72, 18);
			byte[] subN = android.support.v4.a.d.b(temp_team_data, "subN");
			if (subN == null || subN.length < onlineData[21]) {
				throw new JSONException("subN too short");
			}
			System.arraycopy(subN, 0, onlineData, 5219, onlineData[21]);
			for (int j = 0; j < onlineData[21]; ++j) {
				byte[] temp_data = android.support.v4.a.d.b(temp_team_data, new StringBuffer("pd").append(j).toString());
				// A shorter pd array is accepted and leaves the rest of its 105-byte block zero.
				if (temp_data == null || temp_data.length > 105) {
					throw new JSONException("pd length out of range");
				}
				System.arraycopy(temp_data, 0, onlineData, 2069 + j * 105, temp_data.length);
			}
			String[] names = android.support.v4.a.d.a(temp_team_data, "pn");
			AbilityScreen.writePlayerNames(names, onlineData);
		}
		return onlineData;
	}

	/**
	 * Returns seven ids. The home kit ignores index; otherwise index below 5, 5..6, and 7 or more
	 * each pick a set. Entry 6 is 110 except for kitType 0, which gives 3108. An unknown kitType
	 * matches type 0 in entries 4 and 5 only.
	 */
	public static int[] getKitIds(int index, int kitType, boolean isHomeKit) {
		int[] kitIds = new int[7];
		if (isHomeKit) {
			kitIds[0] = 4;
			kitIds[1] = 220;
			kitIds[2] = 217;
			kitIds[3] = 94;
		} else if (index < 5) {
			kitIds[0] = 1;
			kitIds[1] = 218;
			kitIds[2] = 215;
			kitIds[3] = 92;
		} else if (index < 7) {
			kitIds[0] = 2;
			kitIds[1] = 464;
			kitIds[2] = 465;
			kitIds[3] = 463;
		} else {
			kitIds[0] = 3;
			kitIds[1] = 219;
			kitIds[2] = 216;
			kitIds[3] = 93;
		}
		kitIds[6] = 110;
		switch (kitType) {
		case 0: {
			kitIds[4] = 214;
			kitIds[5] = 210;
			kitIds[6] = 3108;
			break;
		}
		case 1: {
			kitIds[4] = 213;
			kitIds[5] = 209;
			break;
		}
		case 2: {
			kitIds[4] = 212;
			kitIds[5] = 208;
			break;
		}
		case 3: {
			kitIds[4] = 211;
			kitIds[5] = 207;
			break;
		}
		default: {
			kitIds[4] = 214;
			kitIds[5] = 210;
			break;
		}
		}
		return kitIds;
	}

	private static String[] decodeTeamNames(byte[] data_team) {
		String[] tmpNames = new String[data_team[21] << 1];
		for (int i = 0; i < tmpNames.length; ++i) {
			String tmp;
			byte len;
			// Each player owns 66 name bytes from offset 90, split into two 33-byte halves. For i
			// = 3, that is player 1's second half at 90 + 66 + 33 = 189.
			int cur_pos = 90 + i / 2 * 66 + i % 2 * 33;
			// A length byte of -2 marks a number in the next four bytes, returned as "-" followed
			// by that number. Any other negative length leaves the entry null.
			if ((len = data_team[cur_pos]) == -2) {
				tmp = new StringBuffer("-").append(Platform.readInt(data_team, cur_pos + 1)).toString();
			} else {
				if (len < 0) continue;
				byte[] tmpData = new byte[len];
				System.arraycopy(data_team, cur_pos + 1, tmpData, 0, len);
				tmp = AbilityScreen.decodeGbk(tmpData);
			}
			tmpNames[i] = tmp;
		}
		return tmpNames;
	}

	/**
	 * Reads bytes 2..5 as one big-endian int, matching the texp field. For example, 00 00 01 2C
	 * gives 300. A null buffer gives 0.
	 */
	public static int readBigEndianInt(byte[] buf) {
		int pos = 0;
		if (buf != null) {
			for (int i = 0; i < 4; ++i) {
				pos |= 255 & buf[i + 2];
				if (i >= 3) continue;
				pos <<= 8;
			}
		}
		return pos;
	}

	public static void markPlayerSlot(int data, int row, int col, int xOffset, int yOffset) {
		int x = DrawUtil.getField(row, col, 2);
		int y = DrawUtil.getField(row, col, 3);
		int rateType = AbilityScreen.classifyRank(data);
		GameState.getText(0x14A + data);
		if (rateType == 3) {
			DrawUtil.sprites[2].drawFrame(65, xOffset + x, yOffset + y);
		} else if (rateType == 2) {
			DrawUtil.sprites[2].drawFrame(66, xOffset + x, yOffset + y);
		} else if (rateType == 1) {
			DrawUtil.sprites[2].drawFrame(67, xOffset + x, yOffset + y);
		} else {
			DrawUtil.sprites[2].drawFrame(68, xOffset + x, yOffset + y);
		}
	}

	/**
	 * Slots 0, 3, 1 and 2 map to ascending offsets in cacheBuffer. An unknown slot writes nothing,
	 * yet save still flushes.
	 */
	public static void writeSaveSlot(int slot, int flags, boolean save) {
		int idx;
		switch (slot) {
		case 0: {
			idx = 5310;
			break;
		}
		case 3: {
			idx = 5323;
			break;
		}
		case 1: {
			idx = 5345;
			break;
		}
		case 2: {
			idx = 5355;
			break;
		}
		default: {
			idx = -1;
		}
		}
		if (idx != -1) {
			Platform.writeInt(cacheBuffer, idx, flags);
		}
		if (save) {
			AbilityScreen.saveMyTeam();
		}
	}

	public static void loadTeamRecord(byte[] data, int uid) {
		// Each uid has a 2069-byte header in buffer and 3150 bytes (30 × 105) of player data in
		// teamPlayerData.
		System.arraycopy(data, 0, buffer, uid * 2069, 2069);
		System.arraycopy(data, 2069, GameState.playerData, uid * 3150, 3150);
		// teamSizes must be set before the copy below, which takes that many bytes of stored
		// lineup order.
		GameState.squadSizes[uid] = AbilityScreen.getBufferByte(uid);
		GameState.initTeamPlayers(uid);
		GameState.initTeamLineup(uid);
		System.arraycopy(data, 5219, GameState.lineups[uid], 0, GameState.squadSizes[uid]);
		boolean bubble = false;
		for (int i = 0; i < GameState.squadSizes[uid]; ++i) {
			if (GameState.lineups[uid][i] < GameState.squadSizes[uid]) continue;
			bubble = true;
			break;
		}
		// an out-of-range entry invalidates the stored order, so fall back to the identity order
		if (bubble) {
			for (int i = 0; i < GameState.squadSizes[uid]; ++i) {
				GameState.lineups[uid][i] = (byte)i;
			}
		}
		Board.teams[uid].reset(uid);
		// Lineup slots come from bytes 5249..5278, and the first 11 of them are assigned to the
		// field positions.
		System.arraycopy(data, 5249, Board.teams[uid].morale, 0, 30);
		for (int i = 0; i < 11; ++i) {
			Board.teams[uid].players[i].assign(Board.teams[uid].morale[i]);
		}
		for (int i = 0; i < GameState.squadSizes[uid]; ++i) {
			Board.teams[uid].slotPlayers[i] = GameState.slotAt(uid, i);
			Board.teams[uid].slotStates[i] = GameState.slotState(uid, i);
		}
		// extraRecordBuffer must already hold at least 30 bytes.
		System.arraycopy(data, 5279, extraRecordBuffer, 0, 30);
		if (uid == 0) {
			// Header byte 16 is the formation, the same field encodeTeamRecord fills from "fm".
			// uid 0 sets the home side; any other uid sets the away side.
			GameState.formations[0] = buffer[uid * 2069 + 16];
			GameState.formationSides[0] = 1;
			GameState.formationModes[0] = 2;
			Board.homeTeam.setFormation(GameState.formations[0]);
			FormationScreen.benchSlots = FormationScreen.lookupRecord(GameState.tacticIds[0]);
		} else {
			GameState.formations[1] = buffer[uid * 2069 + 16];
			GameState.formationSides[1] = 1;
			GameState.formationModes[1] = 2;
			Board.awayTeam.setFormation(GameState.formations[1]);
			FormationScreen.altItemIds = FormationScreen.lookupRecord(GameState.tacticIds[1]);
		}
		int[] uiclr = new int[4];
		for (int i = 0; i < 4; ++i) {
			// Tactics bytes 17..20 are copied as signed values.
			uiclr[i] = buffer[uid * 2069 + 17 + i];
		}
		System.arraycopy(uiclr, 0, Board.teams[uid].tactics, 0, 4);
		int len = AbilityScreen.getBufferByte(uid);
		for (int i = 0; i < len; ++i) {
			String cur_name;
			String[] names = GameState.playerNames[uid];
			// Only the second 33-byte half of each name block is read here. A length of zero or
			// less becomes a single space.
			int cur_pos = uid * 2069 + i * 66 + 90 + 33;
			byte bl = buffer[cur_pos];
			if (bl <= 0) {
				cur_name = " ";
			} else {
				byte[] cname = new byte[bl];
				System.arraycopy(buffer, cur_pos + 1, cname, 0, bl);
				cur_name = AbilityScreen.decodeGbk(cname);
			}
			names[i] = cur_name;
			GameState.playerDisplayNames[uid][i] = Platform.shapeText(GameState.playerNames[uid][i], GameState.language);
		}
	}

	/**
	 * The credential is stored in GameState before encoding, so it changes even when the encoding
	 * then fails. Any failure returns null.
	 */
	private static byte[] encodeCredentialTeam(JSONObject teamJson) {
		byte[] onlineData = null;
		try {
			GameState.credential = teamJson.getString("credential");
			onlineData = AbilityScreen.encodeTeamRecord(teamJson);
		} catch (Exception e) {
			// empty catch block
		}
		return onlineData;
	}

	public static int syncOnlineProfile() {
		int err = 200;
		GameState.debugLog();
		try {
			BoardScreens.resetInventoryJson();
			GameState.debugLog();
			if (hasOnlineProfile()) {
				GameState.debugLog();
				new StringBuffer("++++++++++ getMyPrestige : ").append(getVer_l());
				GameState.debugLog();
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_tLevel", getVer_l());
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "level", getVer_l());
				new StringBuffer("++++++++++ getMyOnlineInfoJson : ").append(AbilityScreen.buildMyTeamJson());
				GameState.debugLog();
				// _tLevel is also put directly, but only when the team data object was accepted.
				if (BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_teamDataKey", AbilityScreen.buildMyTeamJson())) {
					BoardScreens.inventoryRoot.put("_tLevel", getVer_l());
					BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_verD", (int)Platform.currentTimeMillis());
				}
				new StringBuffer("++++++++++ getMyDivision : ").append(getCoachNoStr());
				GameState.debugLog();
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "_division", AbilityScreen.getCoachNoStr());
				new StringBuffer("++++++++++ s_myTeamOverallLevel : ").append(sampleIndex);
				GameState.debugLog();
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_overallLevel", sampleIndex);
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_OptOverallLevel", sampleIndex);
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "level", getVer_l());
				new StringBuffer("++++++++++ getMyScialInfoString : ").append(AbilityScreen.buildCompetitionInfo());
				GameState.debugLog();
				BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_scialKey", AbilityScreen.buildCompetitionInfo());
			}
			// popupStage 2 sends no gender; 0 sends male and any other value female.
			if (BoardScreens.popupStage != 2) {
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "gender", BoardScreens.popupStage == 0 ? "male" : "female");
			}
			// The birthdate is today moved back popupTimer years. Calendar fields 1, 11, 12 and 13
			// are YEAR, HOUR_OF_DAY, MINUTE and SECOND; the last three are set to midnight.
			if (BoardScreens.popupTimer != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
				calendar.set(1, calendar.get(1) - BoardScreens.popupTimer);
				calendar.set(11, 0);
				calendar.set(12, 0);
				calendar.set(13, 0);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateForPrint = dateFormat.format(calendar.getTime());
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "birthdate", new StringBuffer().append(dateForPrint).append("Z").toString());
			}
			if (BoardScreens.linkProfile != null) {
				BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_linkKey", BoardScreens.linkProfile);
			}
			BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "total_playtime", GameState.totalPlayTime);
			BoardScreens.buildInventoryJson();
			err = BoardScreens.uploadProfile(BoardScreens.inventoryRoot);
			new StringBuffer("++++++++++ s_batchDataForProfile : ").append(BoardScreens.inventoryRoot.toString());
			GameState.debugLog();
		} catch (Exception e) {
			// empty catch block
		}
		new StringBuffer("++++++++++ err : ").append(err);
		GameState.debugLog();
		GameState.debugLog();
		return err;
	}

	/**
	 * Most of these names are keys that syncOnlineProfile sets, with a CUSTOM_ prefix added, so
	 * keep the two lists in step.
	 */
	public static void clearCustomProfileKeys() {
		try {
			android.support.v4.a.d.c("CUSTOM__tLevel");
			android.support.v4.a.d.c("CUSTOM__teamDataKey");
			android.support.v4.a.d.c("CUSTOM__verD");
			android.support.v4.a.d.c("CUSTOM__division");
			android.support.v4.a.d.c("CUSTOM__overallLevel");
			android.support.v4.a.d.c("CUSTOM__OptOverallLevel");
			android.support.v4.a.d.c("CUSTOM__scialKey");
			android.support.v4.a.d.c("CUSTOM_gender");
			android.support.v4.a.d.c("CUSTOM_birthdate");
			android.support.v4.a.d.c("CUSTOM__linkKey");
			android.support.v4.a.d.c("CUSTOM__inventory");
			android.support.v4.a.d.c("CUSTOM_RF18_FRIEND_LB");
		} catch (Exception ex) {
			// empty catch block
		}
	}

	/**
	 * Competition results 0..4 go to the five keys. A JSON error returns the object with only the
	 * keys put so far.
	 */
	public static JSONObject buildCompetitionInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("season_league", GameState.competitionResult(0));
			info.put("season_cup", GameState.competitionResult(1));
			info.put("euro_cup", GameState.competitionResult(2));
			info.put("america_cup", GameState.competitionResult(3));
			info.put("social_tour", GameState.competitionResult(4));
		} catch (JSONException ex) {
			// empty catch block
		}
		return info;
	}

    private static JSONObject buildMyTeamJson() {
        // Writes the current division into byte 15 first so that "div" below matches it.
        myTeamData[15] = (byte) division.getValue();
        JSONObject object = new JSONObject();
        try {
            object.put("tn", GameState.readShort(myTeamData, 0));
            object.put("texp", getVer());
            object.put("un", GameState.readShort(myTeamData, 7));
            object.put("div", myTeamData[15]);
            object.put("fm", myTeamData[16]);
            object.put("pNo", myTeamData[21]);
            object.put("fnm", getTeamUserName());
            object.put("snm", getTeamMgrName());
            object.put("unm", readCachedName());
            object.put("i_att", Platform.readShort(myTeamData, 58));
            object.put("i_def", Platform.readShort(myTeamData, 60));
            object.put("i_body", Platform.readShort(myTeamData, 62));
            object.put("i_mov", Platform.readShort(myTeamData, 64));
            object.put("i_tech", Platform.readShort(myTeamData, 66));
            object.put("i_men", Platform.readShort(myTeamData, 68));
            object.put("i_gk", Platform.readShort(myTeamData, 70));
            StringBuffer buffer = new StringBuffer(object.toString());
            android.support.v4.a.d.a(buffer, "tactics", myTeamData, 17, 4);
            android.support.v4.a.d.a(buffer, "uni", myTeamData, 72, 18);
            android.support.v4.a.d.a(buffer, "subN", myTeamData, 5219, myTeamData[21]);
            byte[] bs = new byte[49];
            // Player records are 105 bytes each starting at 2069. Only their first 49 bytes are
            // exported, with byte 27 of the copy zeroed.
            for (int i1 = 0; i1 < myTeamData[21]; i1++) {
                System.arraycopy(myTeamData, i1 * 105 + 2069, bs, 0, 49);
                bs[27] = 0;
                android.support.v4.a.d.a(buffer, new StringBuffer("pd").append(i1).toString(), bs, 0, 49);
            }
            android.support.v4.a.d.a(buffer, "flag", myTeamData, 10, 5);
            android.support.v4.a.d.a(buffer, "pn", getPlayerNames(myTeamData), 0, getPlayerNames(myTeamData).length);
            object = new JSONObject(buffer.toString());
        } catch (Exception e1) {}
        return object;
    }

    static void applyUniformColors() {
        // Bytes 72..79 take the default colours. The pairs at 74/75 and 72/73 then alternate
        // through 80..89, filling the 18 bytes exported as "uni".
        for (int i1 = 0; i1 < 8; i1++) {
            myTeamData[i1 + 72] = defaultUniform[i1];
        }
        myTeamData[80] = myTeamData[74];
        myTeamData[82] = myTeamData[72];
        myTeamData[84] = myTeamData[74];
        myTeamData[86] = myTeamData[72];
        myTeamData[88] = myTeamData[74];
        myTeamData[81] = myTeamData[75];
        myTeamData[83] = myTeamData[73];
        myTeamData[85] = myTeamData[75];
        myTeamData[87] = myTeamData[73];
        myTeamData[89] = myTeamData[75];
    }

    private static String getFullLineup() {
        return buildRosterText(30);
    }

    private static boolean checkLineup() {
        int playerNum = getPlayerNum();
        String s1 = buildRosterText(playerNum);
        for (int i1 = 0; i1 < playerNum; i1++) {
            if (s1.indexOf(new StringBuffer().append(i1).toString()) < 0) {
                new StringBuffer("!!!team line up is wrong!!! Missing  ").append(i1);
                GameState.debugLog();
            }
        }
        // Always returns true; a missing index only reaches the debug log.
        return true;
    }

    private static int getMappedTeamValue() {
        int value = GameState.readTeamValue(0, 136);
        // 79..93 shift up by 9 (79 becomes 88); 94 and above move to start at 295 (94 becomes 295,
        // 100 becomes 301); lower values pass through.
        if (value >= 79 && value <= 93) {
            value += 9;
        } else if (value >= 94) {
            value -= 94;
            value += 295;
        }
        return value;
    }

    public static int getCoachNo() {
        return division.getValue();
    }

    public static String getCoachNoStr() {
        return new StringBuffer().append(LookupTables.digits[division.getValue()] + 1).toString();
    }

    public static int getPlayerNum() {
        return myTeamData == null ? 0 : (int) myTeamData[21];
    }

    public static boolean loadMyTeam() {
        boolean z = true;
        // State 1 means the main record is known to exist, -1 means neither record was found (not
        // rechecked until the state is reset), and 0 means unknown.
        if (myTeamState != 1) {
            if (myTeamState == -1) {
                z = false;
            } else if (GameState.accessRecord(false, null, "GAME_save_myTeam") != null) {
                myTeamState = 1;
            } else {
                byte[] bs = GameState.accessRecord(false, null, "CUSTOM_save_myTeam_tmp");
                if (bs != null) {
                    // Restores the main record from the temporary copy written first by
                    // saveMyTeam.
                    GameState.accessRecord(true, bs, "GAME_save_myTeam");
                    myTeamState = 1;
                } else {
                    myTeamState = -1;
                    z = false;
                }
            }
        }
        return z;
    }

    public static int getVer() {
        return myTeamData == null ? 0 : readBigEndianInt(myTeamData);
    }

    public static int getVer_l() {
        return getLevelForPoints(getVer());
    }

    public static int getRank() {
        return rankScore.getValue();
    }

    public static void loadMyTeamToMem() {
        if ((myTeamData = GameState.accessRecord(false, myTeamData, "GAME_save_myTeam")) != null) {
            careerData = ameRecordBuffer = cacheBuffer = myTeamData;
            myTeamData[15] = (byte) division.getValue();
            loadTeamRecord(myTeamData, 0);
            GameState.teamDisplayNames[0] = BoardScreens.sanitizeText(getNameKey(0));
            rankScore.setValue(GameState.getTeamRating(0));
            int value = rankScore.getValue();
            // first rank range whose upper bound holds the score, -1 if none does
            int level = 0;
            // Scans the 11 rank ranges for the first upper bound at or above the score; a score
            // above all of them gives -1.
            while (true) {
                if (level >= 11) {
                    level = -1;
                    break;
                }
                if (value <= rankRanges[level][1]) {
                    break;
                }
                level++;
            }
            rankLevel = level;
            myTeamNo = headerSize = GameState.readShort(myTeamData, 0);
            recordSize = GameState.readShort(myTeamData, 7);
            titleText = BoardScreens.sanitizeText(getNameKey(0));
            hintText = readShortName(0);
            bannerText = getNameText(0);
            try {
                byte[] bs = GameState.loadRecord("CUSTOM_MyTeamPlayerCache");
                // A cache shorter than 5131 bytes is replaced by a zeroed buffer; if loading
                // throws, playerCache keeps its previous value.
                if (bs != null && bs.length >= 5131) {
                    playerCache = bs;
                    reserveData = benchData = playerCache;
                    return;
                }
                playerCache = new byte[5131];
                reserveData = benchData = playerCache;
            } catch (Exception e1) {}
        }
    }

    public static void resetMyTeam() {
        GameState.removeRecord("GAME_save_seasonMode");
        GameState.removeRecord("CUSTOM_save_myTeam_tmp");
        GameState.removeRecord("GAME_save_myTeam");
        GameState.removeRecord("GAME_cache_teams");
        GameState.removeRecord("save_seasonPlayersTable");
        GameState.seasonTable = null;
        GameState.resetSeasonState();
        myTeamState = 0;
        teamCacheState = 0;
        GameState.removeRecord("CUSTOM_MyTeamPlayerCache");
        playerCache = null;
    }

    public static void saveMyTeam() {
        // Writes the temporary copy before the main record, so loadMyTeam can restore the main
        // record from it if the second write never happens. Resetting the state makes the next
        // loadMyTeam check storage again.
        myTeamData = GameState.accessRecord(true, myTeamData, "CUSTOM_save_myTeam_tmp");
        myTeamData = GameState.accessRecord(true, myTeamData, "GAME_save_myTeam");
        myTeamState = 0;
        teamCacheState = 0;
        try {
            if (playerCache == null) {
                playerCache = new byte[5131];
                reserveData = benchData = playerCache;
            }
            GameState.saveRecord("CUSTOM_MyTeamPlayerCache", playerCache);
        } catch (Exception e1) {}
    }

    public static int getTeamNameVer() {
        return playerCache != null ? (int) playerCache[0] : 0;
    }

    public static int getSeatedSlotId() {
        int result = 0;
        if (myTeamData != null) {
            // Reads an int at 58, the same bytes exported as i_att and i_def. Zero is returned as
            // is, and a negative mapped id also yields 0.
            int id = Platform.readInt(myTeamData, 58);
            if (id != 0) {
                id = GameState.getSlotIndex(id);
            }
            if (id >= 0) {
                result = id;
            }
        }
        return result;
    }

    public static int getMySeatedSlotId() {
        return getSeatedSlotId();
    }

    public static void loadRecordsToMem() {
        boolean changed = false;
        // Walks from the last player down, so removing player i1 leaves the lower indices still to
        // visit unchanged even if deletion compacts the roster.
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            byte[] record = getRecord(i1);
            // Byte 96 set to 1 marks a pending departure, and the int at 97 is when it takes
            // effect. Due players produce a mail with the payment and are removed.
            boolean pending = record[96] == 1;
            int time = Platform.readInt(record, 97);
            if (pending && BoardScreens.getTotalTime() >= time) {
                int recordTime = calcAdjustedPrice(record, 0);
                int value = Platform.readShort(record, 35) & 0xffff;
                String fullName = getFullName(i1);
                int payment = (int) computeScaledValue(value, recordTime);
                BoardScreens.createMail(0, 2644, 2645, new String[]{fullName}, 0, payment, 0, 0, time, time, null);
                removeRecord(i1);
                deletePlayer(i1);
                changed = true;
            }
        }
        // Save and reload happen once after all deletions, not per player.
        if (changed) {
            saveMyTeam();
            loadMyTeamToMem();
        }
    }

    public static int getPlayerNum2() {
        int count = 0;
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            if (myTeamData[i1 * 105 + 2069 + 96] == 1) {
                count++;
            }
        }
        return count;
    }

    public static void clearRecordFlags() {
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            myTeamData[i1 * 105 + 2069 + 95] = 0;
        }
    }

    public static String getTeamUserName() {
        // Uses the 9 team-user-name bytes only when a team is loaded; myTeamData must be non-null
        // here.
        String s1 = "";
        for (int i1 = 0; i1 < 9; i1++) {
            // Each byte is masked to 0..255 and taken as one char; the 9 bytes at 22..30 are
            // trimmed before sanitizing.
            s1 = new StringBuffer().append(s1).append((char) (myTeamData[i1 + 22] & 0xff)).toString();
        }
        return BoardScreens.sanitizeText(s1.trim());
    }

    public static String getTeamMgrName() {
        String s1 = "";
        for (int i1 = 0; i1 < 3; i1++) {
            // Same decoding for the 3 bytes at 34..36.
            s1 = new StringBuffer().append(s1).append((char) (myTeamData[i1 + 34] & 0xff)).toString();
        }
        return BoardScreens.sanitizeText(s1.trim());
    }

    private static int requestOpponentTeams() {
        int result = 200;
        int level = divisionSetup[division.getValue()][0] - 1;
        if (hasEmptyEntry() && GameState.serverVersion >= 17) {
            for (int i3 = 1; i3 <= 3; i3++) {
                // Three requests go out, one per group, with the same level offsets as
                // fillMissingEntrys. Only the last request's result is returned; 200 comes back
                // when nothing was requested.
                result = GameState.requestTeams(divisionSetup[division.getValue()][i3], i3 - 2 + level, "credential,_overallLevel,_teamDataKey,_verD,_linkKey");
            }
            isRequestingTeams = true;
            loadTeamsCache(true);
        }
        return result;
    }

    private static void fillMissingEntrys() {
        if (hasEmptyEntry()) {
            int missing = 0;
            for (int i2 = 0; i2 < 19; i2++) {
                if (entrys[i2] == null) {
                    missing++;
                }
            }
            if (missing > 0) {
                // Random team ids are consumed in order, one for each null entry from index 0 up.
                int[] teamIds = pickRandomIds(missing);
                int next = 0;
                for (int i2 = 0; i2 < 19; i2++) {
                    if (entrys[i2] == null) {
                        entrys[i2] = createNpcJson(teamIds[next], -1);
                        next++;
                    }
                }
            }
            loadTeamsCache(true);
            if (GameState.currentMode != 0) {
                Platform.loadResource(GameState.getModeOffset(GameState.currentMode) + 26);
                GameState.setMode(0);
            }
            for (int i2 = 0; i2 < 19; i2++) {
                JSONObject object = entrys[i2];
                try {
                    if (object != null) {
                        byte[] bs = encodeTeamRecord(entrys[i2]);
                        // A full 5364-byte record is a stored team; any other length is the short
                        // id-plus-scale form written for NPC teams.
                        if (bs.length != 5364) {
                            int teamId = Platform.readInt(bs, 0);
                            GameState.loadTeam(1, teamId, 1);
                            int score = GameState.getTeamRating(1);
                            // rank range follows which of the three groups of this division the entry is in
                            int level = divisionSetup[division.getValue()][0] - 1;
                            int groupEnd = 0;
                            // The three counts in divisionSetup[d][1..3] split the 19 entries into
                            // consecutive groups; the first, second and third group use base level
                            // minus one, base level and base level plus one. With sizes 5,7,7,
                            // entry 3 is in the first group, entry 8 in the second and entry 15 in
                            // the third.
                            for (int i6 = 1; i6 <= 3; i6++) {
                                groupEnd += divisionSetup[division.getValue()][i6];
                                if (i2 < groupEnd) {
                                    level += i6 - 2;
                                    break;
                                }
                            }
                            int low = rankRanges[level][0];
                            int high = rankRanges[level][1];
                            if (score < low || score > high) {
                                if (level != 0) {
                                    high = (high + low) / 2;
                                }
                                // Rescales an out-of-range team toward a target score as a
                                // percentage: range 40..60 with score 80 gives target 50 and scale
                                // 50*100/80 = 62. Level 0 aims at its upper bound instead of the
                                // midpoint.
                                GameState.scaleTeam(1, teamId, 1, high * 100 / score);
                                entrys[i2] = createNpcJson(teamId, high * 100 / score);
                            }
                            entryTeamNames[i2] = GameState.getTeamName(teamId);
                            entryPlayerNames[i2] = GameState.getPlayerName(teamId, 9);
                            entryFlags[i2] = buildAppearance(teamId);
                        } else {
                            storeValue(bs, 1);
                            entryTeamNames[i2] = getNameKey(1);
                            entryPlayerNames[i2] = getNameText(1);
                            System.arraycopy(bs, 10, entryFlags[i2], 0, 5);
                        }
                        if (entryTeamNames[i2] == null || entryTeamNames[i2].trim().length() == 0) {
                            entryTeamNames[i2] = GameState.getTeamName(i2);
                        }
                        if (entryPlayerNames[i2] == null || entryPlayerNames[i2].trim().length() == 0) {
                            entryPlayerNames[i2] = GameState.getPlayerName(i2, 9);
                            GameState.debugLog();
                        }
                        // Team names are cut to 9 characters.
                        if (entryTeamNames[i2].length() > 9) {
                            entryTeamNames[i2] = entryTeamNames[i2].substring(0, 9);
                        }
                        FormationScreen.computeAverages(1, entryStats[i2]);
                        // Column 3 of each entry's stats holds its rank score.
                        entryStats[i2][3] = GameState.getTeamRating(1);
                    }
                } catch (Exception e1) {}
            }
            isRequestingTeams = false;
            refreshEntryStats();
            loadTeamsCache(true);
            if (GameState.currentMode != 0) {
                GameState.setMode(GameState.currentMode);
            }
        }
    }

    private static boolean hasEmptyEntry() {
        boolean z = false;
        for (int i1 = 0; i1 < entrys.length; i1++) {
            if (entrys[i1] == null) {
                z = true;
                break;
            }
        }
        return z;
    }

    private static boolean allEntrysEmpty() {
        for (int i1 = 0; i1 < entrys.length; i1++) {
            if (entrys[i1] != null) {
                return false;
            }
        }
        return true;
    }

    public static void clearEntrys() {
        for (int i1 = 0; i1 < entrys.length; i1++) {
            entrys[i1] = null;
        }
        loadTeamsCache(true);
        for (int i1 = 0; i1 < 19; i1++) {
            entryTeamNames[i1] = null;
        }
        for (int i1 = 0; i1 < 19; i1++) {
            entryPlayerNames[i1] = null;
        }
        for (int i1 = 0; i1 < 19; i1++) {
            for (int i2 = 0; i2 < 5; i2++) {
                entryFlags[i1][i2] = 0;
            }
        }
        // entryStats has 20 rows, one more than entrys; row 19 is cleared too.
        for (int i1 = 0; i1 < 20; i1++) {
            for (int i2 = 0; i2 < 4; i2++) {
                entryStats[i1][i2] = 0;
            }
        }
        refreshEntryStats();
    }

    public static String decodeGbk(byte[] bs) {
        String s1;
        try {
            s1 = new String(bs, "GBK");
        } catch (Exception e1) {
            // Falls back to the platform default charset if GBK is not supported.
            s1 = new String(bs);
        }
        return s1;
    }

    public static void drawSlotLabel(int textIndex, int anchorA, int anchorB, int dx, int dy) {
        int x = DrawUtil.getField(anchorA, anchorB, 2) + dx;
        int y = DrawUtil.getField(anchorA, anchorB, 3) + dy;
        String s1 = GameState.getText(textIndex + 330);
        GameState.fonts[0].setPalette(0);
        DrawUtil.drawFontText(0, s1, x + Constants.labelOffsetX, y + Constants.labelOffsetY + ScreenMetrics.cursorFrame, 3);
    }

    public static void setItemDays(int slot, int days, boolean save) {
        int offset;
        switch (slot) {
            case 0:
                offset = 5314;
                break;
            case 1:
                offset = 5349;
                break;
            case 2:
                offset = 5359;
                break;
            default:
                offset = -1;
                break;
        }
        // Slots other than 0..2 write nothing but still save when asked; advanceSeason passes slot
        // 3.
        if (offset != -1) {
            Platform.writeInt(myTeamData, offset, days);
        }
        if (save) {
            saveMyTeam();
        }
    }

    public static void storeValue(byte[] bs, int slot) {
        int scale = -1;
        if (bs != null && bs.length == 5364) {
            // a leading -1 marks a reference to a built-in team
            if (bs[0] == -1) {
                // Team id is little-endian in bytes 1 and 2: bytes 0x2C, 0x01 give 300. This
                // branch returns before the display name is refreshed and leaves isNpcTeam
                // unchanged.
                int teamId = bs[1] & 0xff | (bs[2] & 0xff) << 8;
                GameState.teamIds[slot] = teamId;
                GameState.loadTeam(slot, teamId, 0);
                return;
            }
            loadTeamRecord(bs, slot);
            // -2 in teamIds marks a slot loaded from stored team bytes rather than from a built-in
            // id.
            GameState.teamIds[slot] = -2;
            isNpcTeam = false;
        } else {
            int teamId;
            try {
                // Short form holds an int team id at 0 and an int scale at 4. If either read
                // throws, a random team is used. The scale stays -1 only when the id read itself
                // failed.
                teamId = Platform.readInt(bs, 0);
                scale = Platform.readInt(bs, 4);
            } catch (Exception e1) {
                teamId = pickRandomIds(1)[0];
            }
            GameState.teamIds[slot] = teamId;
            GameState.scaleTeam(slot, teamId, 0, scale);
            isNpcTeam = true;
        }
        GameState.teamDisplayNames[slot] = BoardScreens.sanitizeText(getNameKey(slot));
    }

    private static boolean isValidTeamJson(JSONObject object) {
        boolean z = false;
        try {
            // Valid only if "_teamDataKey" is present and decodes without throwing.
            encodeTeamRecord(object.getJSONObject("_teamDataKey"));
            z = true;
        } catch (Exception e1) {}
        return z;
    }

    public static void advanceSeason() {
        int position = findLeaderIndex();
        int oldDivision = division.getValue();
        if (FacilityTimerScreen.getProgress(0) <= 0) {
            Platform.writeInt(myTeamData, 5318, GameState.encodeValue(getStatA(readSlotLevel(0))));
        }
        seasonCount++;
        // Points column runs from the bottom: position 0 reads column 19. Season points never drop
        // below 0.
        int points = rankPointsTable[oldDivision][19 - position];
        if (seasonPoints.getValue() + points < 0) {
            seasonPoints.setValue(0);
        } else {
            seasonPoints.setValue(GameState.addScore(seasonPoints.getValue(), points));
        }
        // Positions 16 and above go down a division, positions below 4 go up. The result is
        // clamped to 0..9, and the entry list is rebuilt only when the division actually changed.
        if (position >= 16) {
            changeDivision(-1);
        }
        if (position < 4) {
            changeDivision(1);
        }
        setDivision(GameState.clamp(division.getValue(), 0, 9));
        if (oldDivision != division.getValue()) {
            clearEntrys();
        }
        for (int i3 = 0; i3 < 30; i3++) {
            seasonStats[i3] = 0;
            Board.teams[0].morale[i3] = 0;
        }
        System.arraycopy(Board.teams[0].morale, 0, myTeamData, 5249, 30);
        System.arraycopy(seasonStats, 0, myTeamData, 5279, 30);
        for (int i3 = 0; i3 < 4; i3++) {
            if (computeGroupIndex(i3) != 0) {
                int days = readSlotSetting(i3);
                if (days > 0) {
                    // Boost days drop by the seated count, floored at -1.
                    storeValue(i3, days - getSeatedPlayerCnt() < 0 ? -1 : days - getSeatedPlayerCnt(), true);
                }
            }
        }
        for (int i3 = 0; i3 <= 3; i3++) {
            int days = readSlotValue(i3);
            if (days != 0) {
                // Remaining days wrap by the seated count: with 8 seated, 20 days become 4 and 5
                // days become -1. Each call saves immediately, and the full save and reload follow
                // at the end.
                writeSaveSlot(i3, days >= getSeatedPlayerCnt() ? days % getSeatedPlayerCnt() : -1, true);
            }
        }
        for (int i1 = 0; i1 <= 3; i1++) {
            int days = FacilityTimerScreen.getStartTime(i1);
            if (days != 0) {
                setItemDays(i1, days >= getSeatedPlayerCnt() ? days % getSeatedPlayerCnt() : -1, true);
            }
        }
        saveMyTeam();
        loadMyTeamToMem();
    }

    public static int getCurrentRoundValue() {
        return getRoundValue(seasonRound);
    }

    public static int getSeatedPlayerCnt() {
        int count = 0;
        for (int i2 = 0; i2 < 43; i2++) {
            // Counts zero cells in row 1 of the seat table across its 43 columns.
            if (seatTable[1][i2] == 0) {
                count++;
            }
        }
        return count;
    }

    public static int getGoalCnt() {
        return goalCounts[0];
    }

    public static void buildGoalRanking() {
        goalEntrys = entries2;
        int myCount = 0;
        int[] is = {getPlayerNum(), 1};
        myPlayerRankIndex = (int[][]) Array.newInstance(int.class, is);
        // 57 slots are 19 opponents times 3 scorers, followed by one slot per own player.
        rankingEntrys = new JSONObject[getPlayerNum() + 57];
        int next = 0;
        for (int i3 = 0; i3 < 19; i3++) {
            for (int i4 = 0; i4 < 3; i4++) {
                try {
                    JSONObject object = new JSONObject();
                    object.put(keyPlayName, goalEntrys[i3 * 3 + i4].get(keyPlayName));
                    object.put(keyTeamId, goalEntrys[i3 * 3 + i4].get(keyTeamId));
                    object.put(keyTeamNo, goalEntrys[i3 * 3 + i4].get(keyTeamNo));
                    object.put(keyTeamName, goalEntrys[i3 * 3 + i4].get(keyTeamName));
                    object.put(keyGoals, cardDeck[i3][i4][0]);
                    rankingEntrys[next++] = object;
                } catch (Exception e1) {}
            }
        }
        // my own players are stored with team number 19
        for (int i3 = 57; i3 < rankingEntrys.length; i3++) {
            try {
                JSONObject object = new JSONObject();
                object.put(keyPlayName, getFullName(i3 - 57));
                object.put(keyTeamId, 19);
                object.put(keyTeamNo, 19);
                object.put(keyTeamName, getEntryName(19));
                object.put(keyGoals, eventTable[i3 - 57][1]);
                rankingEntrys[next++] = object;
            } catch (Exception e1) {}
        }
        sortGoalRanking();
        entryObjects = rankingEntrys;
        rosterTable = myPlayerRankIndex;
        // After sorting, the position of each own player is recorded in roster order of
        // appearance.
        for (int i3 = 0; i3 < rankingEntrys.length; i3++) {
            try {
                if (rankingEntrys[i3].getInt(keyTeamNo) == 19) {
                    myPlayerRankIndex[myCount][0] = i3;
                    myCount++;
                }
            } catch (Exception e1) {}
        }
    }

    private static void sortGoalRanking() {
        for (int i1 = 0; i1 < rankingEntrys.length - 1; i1++) {
            for (int i2 = i1 + 1; i2 < rankingEntrys.length; i2++) {
                try {
                    // Exchange sort, highest goals first, quadratic in length and not stable for
                    // equal counts.
                    if (rankingEntrys[i1].getInt(keyGoals) < rankingEntrys[i2].getInt(keyGoals)) {
                        JSONObject object = rankingEntrys[i1];
                        rankingEntrys[i1] = rankingEntrys[i2];
                        rankingEntrys[i2] = object;
                    }
                } catch (Exception e1) {}
            }
        }
    }

    /**
     * The scorer entries of the season's opponents as they were saved: the teams' cache is read
     * back, then their entries are built (getGoals), which draws teams only for the places that the
     * cache leaves empty.
     */
    public static JSONObject[] buildEntries() {
        loadTeamsCache(false);
        return getGoals();
    }

    public static JSONObject[] getGoals() {
        JSONObject[] objects = new JSONObject[57];
        int count = 0;
        nextEntry: for (int i2 = 0; i2 < 19; i2++) {
            try {
                if (entrys[i2] == null) {
                    fillMissingEntrys();
                }
                // Entries with "id" are built-in teams. Only players 8, 9 and 10 of each team are
                // listed, giving at most 57 results. Entries that fail to decode are skipped,
                // leaving null slots at the end.
                if (entrys[i2].has("id")) {
                    GameState.loadTeamRoster(entrys[i2].getInt("id"));
                    for (int i4 = 0; i4 < GameState.playerCounts[1]; i4++) {
                        GameState.playerNames[1][i4] = GameState.getPlayerName(entrys[i2].getInt("id"), i4);
                        if (i4 == 8 || i4 == 9 || i4 == 10) {
                            JSONObject object = new JSONObject();
                            object.put(keyPlayNo, i4);
                            object.put(keyPlayName, GameState.playerNames[1][i4]);
                            object.put(keyTeamId, entrys[i2].get("id"));
                            object.put(keyTeamNo, i2);
                            object.put(keyTeamName, entryTeamNames[i2]);
                            objects[count] = object;
                            count++;
                        }
                    }
                    continue;
                }
                try {
                    storeValue(encodeTeamRecord(entrys[i2]), 1);
                } catch (Exception e2) {
                    continue;
                }
                for (int i4 = 0; i4 < GameState.playerCounts[1]; i4++) {
                    if (i4 == 8 || i4 == 9 || i4 == 10) {
                        JSONObject object;
                        try {
                            object = new JSONObject();
                            object.put(keyPlayNo, i4);
                            object.put(keyTeamNo, i2);
                            object.put(keyPlayName, GameState.playerNames[1][i4]);
                            object.put(keyTeamId, entrys[i2].getString("credential"));
                            object.put(keyTeamName, getNameKey(1));
                        } catch (Exception e2) {
                            continue nextEntry;
                        }
                        try {
                            // Writing past the 57 slots throws and ends the current entry's player
                            // loop.
                            objects[count++] = object;
                        } catch (Exception e2) {
                            break;
                        }
                    }
                }
            } catch (JSONException e1) {
                return objects;
            }
        }
        return objects;
    }

    /** Shifts the input history and stores the latest non-zero input code at the front. */
    private static void recordInputHistory() {
        // Zero means no input and leaves the history unchanged. Only the three latest codes are
        // kept, newest at index 0.
        if (GameState.lastInputCode != 0) {
            for (int i = 2; i > 0; i--) {
                inputHistory[i] = inputHistory[i - 1];
            }
            inputHistory[0] = GameState.lastInputCode;
        }
    }

    private static void resetRightmostTiles() {
        // Tile rows are 20 apart. wasMoved 0 hides columns 119..127 of four rows, and 1 hides
        // 37..45 of four rows. Any other value changes nothing.
        if (wasMoved == 0) {
            for (int t = 119; t <= 127; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 139; t <= 147; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 159; t <= 167; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 179; t <= 187; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
        } else if (wasMoved == 1) {
            for (int t = 37; t <= 45; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 57; t <= 65; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 77; t <= 85; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
            for (int t = 97; t <= 105; t++) DrawUtil.setVisible(DrawUtil.currentLayer, t, false);
        }
    }

    private static void resetLeftmostTiles() {
        for (int i = 0; i < 132; i++) {
            if (wasMoved == 0) {
                // wasMoved 0 and 1 swap which of the two tile groups is shown and which is hidden.
                // Indices above 131 are never touched.
                if ((i >= 38 && i <= 47) || (i >= 59 && i <= 67)) DrawUtil.setVisible(DrawUtil.currentLayer, i, true);
                if ((i >= 81 && i <= 90) || (i >= 102 && i <= 110) || (i >= 122 && i <= 130))
                    DrawUtil.setVisible(DrawUtil.currentLayer, i, false);
            } else if (wasMoved == 1) {
                if ((i >= 38 && i <= 47) || (i >= 59 && i <= 67)) DrawUtil.setVisible(DrawUtil.currentLayer, i, false);
                if ((i >= 81 && i <= 90) || (i >= 102 && i <= 110) || (i >= 122 && i <= 130))
                    DrawUtil.setVisible(DrawUtil.currentLayer, i, true);
            }
        }
    }

    private static void performPendingAction() {
        switch (pendingAction) {
            case 1:
                // The kit goes to bytes 72..89, where loadSeeds reads it, before the record is written.
                AbilityScreen.applyUniformColors();
                AbilityScreen.saveMyTeam();
                break;
            case 0:
                // Bytes 10..14 keep the seed order used by loadSeeds and saveState. Any other
                // pendingAction only changes the screen.
                cacheBuffer[10] = seedC;
                cacheBuffer[11] = seedB;
                cacheBuffer[12] = seedD;
                cacheBuffer[13] = seedE;
                cacheBuffer[14] = seedA;
        }
        GameState.changeState(88);
    }

    private static void loadSeeds() {
        seedC = cacheBuffer[10];
        seedB = cacheBuffer[11];
        seedD = cacheBuffer[12];
        seedE = cacheBuffer[13];
        seedA = cacheBuffer[14];
        // Bytes 72..79 go to cellValues2, and copyCellValues passes them on to cellValueBytes. Loading
        // must therefore come before copying.
        for (int i = 0; i < 8; i++)
            cellValues2[i] = cacheBuffer[72 + i];
    }

    private static void copyCellValues() {
        for (int i = 0; i < 8; i++)
            cellValueBytes[i] = cellValues2[i];
    }

    /**
     * Picks the season entry for the current time, cycling through the four
     * entries of the season table by their length in days.
     */
    private static int[] pickSeasonSlot() {
        // Season lengths in seasonTable[i][2] are whole days and 86400 is seconds per day. For
        // example, lengths {10, 20, 30, 40} make a 100-day cycle. A remainder of 2,000,000 s
        // passes the first 864,000 s and stops inside the second entry's 1,728,000 s, so entry 1
        // is returned. If all lengths are zero, the modulo divides by zero. A negative time
        // difference gives a negative remainder, which always picks entry 0.
        int n3 = BoardScreens.getTotalTime() - 946828800;
        int n4 = 0;
        for (int i = 0; i < 4; ++i) {
            n4 += seasonTable[i][2];
        }
        // n4 * 86400 is int arithmetic, so the cycle length overflows once the four lengths add up
        // to more than about 24,855 days.
        int n5 = n3 % (n4 * 86400);
        for (int j = 0; j < 4; ++j) {
            if (n5 < seasonTable[j][2] * 86400) {
                return new int[]{seasonTable[j][0], seasonTable[j][1]};
            }
            n5 -= seasonTable[j][2] * 86400;
        }
        return null;
    }

    private static void buildTeams() {
        String string2;
        AbilityScreen.refreshPending = false;
        if (!saveInit) {
            AgencyCard.syncSave(false);
            saveInit = true;
        }
        if ((string2 = OfflineStore.getInstance().getEndDate()) != null && !string2.equals("")) {
            GameState.parseDate(string2).getTime().getTime();
        }
        final PriceList v = OfflineStore.getInstance().getPriceList();
        final int v2 = v.size();
        AbilityScreen.teams = new AgencyCard[4];
        agencyCards = AbilityScreen.teams;
        final AgencyCard[] array = new AgencyCard[12];
        final String[] array2 = new String[12];
        AbilityScreen.pickSeasonSlot();
        final int[] array4 = new int[3];
        final int[] array5 = new int[3];
        for (int i = 0; i < v2; ++i) {
            final String pl = v.getItem(i).getItemName();
            // Names must be at least 11 characters, or substring(7, 11) throws. Only the first
            // four letters of each tier word are compared. Tier start indices in array4 assume the
            // price list groups Rookie, then Experienced, then Elite items together.
            if (pl.substring(7, 11).equals("Rookie".substring(0, 4))) {
                array4[0] = 0;
                // Both branches add one, so array5 ends up holding the item count per tier.
                if (array5[0] == 0) {
                    array5[0] = 1;
                }
                else {
                    final int[] array6 = array5;
                    final int n = 0;
                    ++array6[n];
                }
            }
            else if (pl.substring(7, 11).equals("Experienced".substring(0, 4))) {
                array4[1] = array5[0];
                if (array5[1] == 0) {
                    array5[1] = 1;
                }
                else {
                    final int[] array7 = array5;
                    final int n2 = 1;
                    ++array7[n2];
                }
            }
            else if (pl.substring(7, 11).equals("Elite".substring(0, 4))) {
                array4[2] = array5[0] + array5[1];
                if (array5[2] == 0) {
                    array5[2] = 1;
                }
                else {
                    final int[] array8 = array5;
                    final int n3 = 2;
                    ++array8[n3];
                }
            }
        }
        // baseSlot must be 0..2 to index array5 and array4. When the chosen tier has no items,
        // every position is benched and teams stays a fresh array of nulls.
        if (array5[AbilityScreen.baseSlot] == 0) {
            for (int j = 0; j < AbilityScreen.benched.length; ++j) {
                AbilityScreen.benched[j] = true;
            }
            return;
        }
        int n5;
        int n4 = n5 = 0;
        for (int k = 0; k < 4; ++k) {
            // 95 is '_'. The suffix after the last underscore must match positionNames[k]. Each
            // missing position raises n4, so later positions look at the same list item again
            // instead of skipping one.
            array2[AbilityScreen.baseSlot * 4 + k] = v.getItem(array4[AbilityScreen.baseSlot] + k - n4).getItemName();
            final String s2 = array2[AbilityScreen.baseSlot * 4 + k];
            if (s2.substring(s2.lastIndexOf(95) + 1).equals(LookupTables.positionNames[k])) {
                AbilityScreen.benched[k] = false;
            }
            else {
                AbilityScreen.benched[k] = true;
                ++n4;
            }
        }
        for (int l = 0; l < 4; ++l) {
            array[AbilityScreen.baseSlot * 4 + l] = new AgencyCard();
            final String s3 = array2[AbilityScreen.baseSlot * 4 + l];
            boolean b = false;
            if (s3.substring(7, 11).equals("Rookie".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[0];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                // Only matched positions advance n5 and are kept in array. A benched position
                // still gets a card bound to the current item, but that card is stored only in
                // teams.
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                }
            }
            else if (s3.substring(7, 11).equals("Experienced".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[1];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                }
            }
            else if (s3.substring(7, 11).equals("Elite".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[2];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findItem(v.getItem(n5).getItemName()), v.getItem(n5).getItemName());
                }
            }
        }
    }

    /** Sets each active team's range from the first and last non-zero entries of its count table row. */
    private static void assignRanks() {
        for (int n9 = 0; n9 < 4; ++n9) {
            // The benched check comes first. After buildTeams' early return, teams holds nulls
            // that must not be dereferenced.
            if (!AbilityScreen.benched[n9] && AbilityScreen.teams[n9].agencyName != null) {
                int n11 = 0;
                while (true) {
                    if (n11 > 6) {
                        n11 = 6;
                        break;
                    }
                    // A baseSlot outside 0..2 makes this test false every time, the same as an
                    // all-zero row.
                    if (AbilityScreen.baseSlot == 0 ? AbilityScreen.countTable[0][n11] != 0 : AbilityScreen.baseSlot == 1 ? AbilityScreen.countTable[1][n11] != 0 : AbilityScreen.baseSlot == 2 && AbilityScreen.countTable[2][n11] != 0) {
                        break;
                    }
                    n11++;
                }
                int n12 = 6;
                while (true) {
                    if (n12 < 0) {
                        n12 = 0;
                        break;
                    }
                    if (AbilityScreen.baseSlot == 0 ? AbilityScreen.countTable[0][n12] != 0 : AbilityScreen.baseSlot == 1 ? AbilityScreen.countTable[1][n12] != 0 : AbilityScreen.baseSlot == 2 && AbilityScreen.countTable[2][n12] != 0) {
                        break;
                    }
                    n12--;
                }
                // For example, row {0,0,3,0,5,0,0} gives coinCount 3 (first non-zero index 2, plus
                // 1) and gemCount 5 (last non-zero index 4, plus 1). An all-zero row gives
                // coinCount 7 and gemCount 1.
                AbilityScreen.teams[n9].gemCount = n12 + 1;
                AbilityScreen.teams[n9].coinCount = n11 + 1;
            }
        }
    }

    public static void saveState() {
        // Cache layout: a short at 0, a short at 7, seeds at 10..14, then text blocks at 22 (12
        // bytes), 34 (3 bytes) and 37 (9 bytes). 22+12=34 and 34+3=37, so the blocks touch without
        // overlapping. readCachedName reads the same 9 bytes at 37.
        GameState.writeShort(AbilityScreen.cacheBuffer, 0, AbilityScreen.headerSize);
        GameState.writeShort(AbilityScreen.cacheBuffer, 7, AbilityScreen.recordSize);
        writeRosterText(AbilityScreen.titleText, 12, 22);
        writeRosterText(AbilityScreen.hintText, 3, 34);
        writeRosterText(AbilityScreen.bannerText, 9, 37);
        AbilityScreen.cacheBuffer[10] = AbilityScreen.seedC;
        AbilityScreen.cacheBuffer[11] = AbilityScreen.seedB;
        AbilityScreen.cacheBuffer[12] = AbilityScreen.seedD;
        AbilityScreen.cacheBuffer[13] = AbilityScreen.seedE;
        AbilityScreen.cacheBuffer[14] = AbilityScreen.seedA;
        // The seeds must be in the buffer before writeCache. setActiveRecord then reads the short
        // at 7 back from the buffer, not from recordSize.
        saveMyTeam();
        loadMyTeamToMem();
        GameState.setActiveRecord(GameState.readShort(AbilityScreen.cacheBuffer, 7));
        GameState.saveGame();
    }

    public static void resetAndReturn() {
        writeSave();
        applyHeaderSize(AbilityScreen.headerSize);
        AbilityScreen.loadMyTeamToMem();
        // The false call runs before the true call. Swapping them changes which state is left in
        // CurrencyStore.
        CurrencyStore.sync(false);
        CurrencyStore.sync(true);
        GameState.sessionActive = false;
        GameState.sessionDirty = false;
        GameState.saveGame();
        GameState.changeState(73);
        BoardScreens.account_state = 18;
        GameState.resetInput();
        // The event is logged only while progressStage is below 17 and logging is allowed.
        if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
            GameState.trackEvent("258063");
        }
    }

    /**
     * Builds an upper-case tag of at most three characters from the title text,
     * with the localized prefix or suffix text removed.
     */
    public static String buildHeaderText() {
        String bL = GameState.getText(2058).trim();
        if (bL.endsWith("")) {
            bL = bL.substring(0, bL.length());
        }
        // The "%s0" placeholder is removed from only one end. The start is checked first.
        if (bL.startsWith("%s0")) {
            bL = bL.substring(3);
        } else if (bL.endsWith("%s0")) {
            bL = bL.substring(0, bL.length() - 3);
        }
        final String trim = bL.trim();
        final char[] charArray = AbilityScreen.titleText.toCharArray();
        final char[] array = new char[charArray.length];
        int bd = 0;
        for (int i = 0; i < charArray.length; ++i) {
            // Only ASCII letters and digits are kept. The unused tail of array is '\0', and trim()
            // drops it because it is below ' '.
            if ((charArray[i] >= '0' && charArray[i] <= '9') || (charArray[i] >= 'a' && charArray[i] <= 'z') || (charArray[i] >= 'A' && charArray[i] <= 'Z')) {
                array[bd++] = charArray[i];
            }
        }
        String s = new String(array).trim();
        // The localized text is stripped only if at least three characters remain. For example,
        // title "XY Lions" with text "XY" becomes "XYLions", then "LIONS", then "LIO".
        if (s.startsWith(trim) && s.length() >= trim.length() + 3) {
            s = s.substring(trim.length(), s.length()).toUpperCase();
        }
        else if (s.endsWith(trim) && s.length() >= trim.length() + 3) {
            s = s.substring(0, s.length() - trim.length());
        }
        s = s.toUpperCase().trim();
        if (s.length() > 3) {
            s = s.substring(0, 3);
        }
        return s;
    }

    private static void resetCellCounters() {
        for (int n3 = 0; n3 < 20; ++n3) {
            for (int j = 0; j < 5; ++j) {
                if (j == 4) {
                    if (AbilityScreen.cellCounters[n3][j] == null) {
                        AbilityScreen.cellCounters[n3][j] = new Counter(0);
                    }
                    else {
                        AbilityScreen.cellCounters[n3][j].setValue(0);
                    }
                }
                else if (AbilityScreen.cellCounters[n3][j] == null) {
                    AbilityScreen.cellCounters[n3][j] = new Counter(0);
                }
                else {
                    AbilityScreen.cellCounters[n3][j].setValue(0);
                }
            }
        }
    }

    /**
     * Tallies wins, draws, losses, goal difference and points from the played
     * rounds, records the results of team 19, and sorts the teams into dayOrder
     * by points and then goal difference.
     */
    private static void recomputeStandings() {
        resetCellCounters();
        // Only rounds numbered 1..n (n2 <= n) are counted. Later rounds still fill in team 19's
        // opponent column in rankTable, but not its scores.
        final int n = countRecords(AbilityScreen.day, 0) + 1;
        for (int i = 0; i < AbilityScreen.distanceTable.length; ++i) {
            for (int j = 0; j < AbilityScreen.distanceTable[i].length; ++j) {
                // distanceTable[i][j] holds the 1-based round in which i meets j, and 0 means they
                // do not meet. pairScores[team][round-1] is that team's score in the round.
                final int n2 = AbilityScreen.distanceTable[i][j];
                if (n2 > 0) {
                    // For team 19, rankTable[round-1] holds {opponent, own score, opponent score}.
                    if (i == 19) {
                        AbilityScreen.rankTable[n2 - 1][0] = j;
                    }
                    else if (j == 19) {
                        AbilityScreen.rankTable[n2 - 1][0] = i;
                    }
                    if (n2 < n + 1) {
                        final byte b = AbilityScreen.pairScores[i][n2 - 1];
                        final byte b2 = AbilityScreen.pairScores[j][n2 - 1];
                        AbilityScreen.cellCounters[i][3].setValue(AbilityScreen.cellCounters[i][3].getValue() + (b - b2));
                        AbilityScreen.cellCounters[j][3].setValue(AbilityScreen.cellCounters[j][3].getValue() + (b2 - b));
                        if (b > b2) {
                            AbilityScreen.cellCounters[i][0].setValue(AbilityScreen.cellCounters[i][0].getValue() + 1);
                            AbilityScreen.cellCounters[j][2].setValue(AbilityScreen.cellCounters[j][2].getValue() + 1);
                            AbilityScreen.cellCounters[i][4].setValue(GameState.addScore(AbilityScreen.cellCounters[i][4].getValue(), 3));
                        }
                        else if (b == b2) {
                            Counter[] array = AbilityScreen.cellCounters[i];
                            final int n3 = 1;
                            array[n3].setValue(array[n3].getValue() + 1);
                            Counter[] array2 = AbilityScreen.cellCounters[j];
                            final int n4 = 1;
                            array2[n4].setValue(array2[n4].getValue() + 1);
                            Counter[] array3 = AbilityScreen.cellCounters[i];
                            final int n5 = 4;
                            array3[n5].setValue(GameState.addScore(array3[n5].getValue(), 1));
                            Counter[] array4 = AbilityScreen.cellCounters[j];
                            final int n6 = 4;
                            array4[n6].setValue(GameState.addScore(array4[n6].getValue(), 1));
                        }
                        else {
                            AbilityScreen.cellCounters[i][2].setValue(AbilityScreen.cellCounters[i][2].getValue() + 1);
                            AbilityScreen.cellCounters[j][0].setValue(AbilityScreen.cellCounters[j][0].getValue() + 1);
                            // Points go through addScore: 3 for a win and 1 to each side for a
                            // draw. A loss adds nothing.
                            AbilityScreen.cellCounters[j][4].setValue(GameState.addScore(AbilityScreen.cellCounters[j][4].getValue(), 3));
                        }
                        if (i == 19) {
                            AbilityScreen.rankTable[n2 - 1][1] = b;
                            AbilityScreen.rankTable[n2 - 1][2] = b2;
                        }
                        else if (j == 19) {
                            AbilityScreen.rankTable[n2 - 1][1] = b2;
                            AbilityScreen.rankTable[n2 - 1][2] = b;
                        }
                    }
                }
            }
        }
        for (int n11 = 0; n11 < 20; ++n11) {
            AbilityScreen.dayOrder[n11] = n11;
        }
        // This is a descending bubble sort on points, then on goal difference (column 3). Swaps
        // happen only on a strict difference, so tied teams keep ascending index order. For
        // example, two teams on 10 points with +3 and +1 come out with the +3 team first.
        for (int n12 = 0; n12 < 20; ++n12) {
            for (int n13 = 0; n13 < 19 - n12; ++n13) {
                if (getStatValue(AbilityScreen.dayOrder[n13]) < getStatValue(AbilityScreen.dayOrder[n13 + 1]) || (getStatValue(AbilityScreen.dayOrder[n13]) == getStatValue(AbilityScreen.dayOrder[n13 + 1]) && AbilityScreen.cellCounters[AbilityScreen.dayOrder[n13]][3].getValue() < AbilityScreen.cellCounters[AbilityScreen.dayOrder[n13 + 1]][3].getValue())) {
                    int n14 = AbilityScreen.dayOrder[n13 + 1];
                    AbilityScreen.dayOrder[n13 + 1] = AbilityScreen.dayOrder[n13];
                    AbilityScreen.dayOrder[n13] = n14;
                }
            }
        }
    }

    public static int findLeaderIndex() {
        // This returns team 19's position in dayOrder. If the team is absent it returns 0, which
        // looks the same as first place.
        for (int i = 0; i < 20; i++) if (AbilityScreen.dayOrder[i] == 19) return i;
        return 0;
    }

    public static int currentRankIndex() {
        int dayRank = rankLookup(AbilityScreen.day, 0);
        for (int i = 0; i < 20; i++) if (AbilityScreen.dayOrder[i] == dayRank) return i;
        return 0;
    }

    /** Draws the scrollable record list with its visible rows and scroll arrows. */
    private static void drawList() {
        int yOffset;
        AbilityScreen.listScreenId = 112;
        int scrollOffset = DrawUtil.getScrollOffset(56, 83);
        int rowHeight = DrawUtil.getScrollStep(56, 83);
        int partialScroll = scrollOffset % rowHeight;
        int scrollIndex = GameState.scrollOffset + DrawUtil.getScrollIndex(56, 83);
        // With fewer records than visible rows, maxScroll is 0 and the list cannot scroll.
        int maxScroll = AbilityScreen.getPlayerNum() - BoardScreens.requestCount;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // At either end of the list, the sub-row scroll is cancelled so rows do not drift past the
        // first or last position.
        if ((scrollIndex <= 0 && partialScroll > 0) || (scrollIndex >= maxScroll && partialScroll < 0)) {
            partialScroll = 0;
        }
        int firstVisible = GameState.clamp(scrollIndex, 0, maxScroll);
        GameState.maxScrollIndex = maxScroll;
        DrawUtil.clipToElement(56, 83);
        for (int i = 0; i < BoardScreens.requestCount; i++) {
            yOffset = (i - firstVisible) * rowHeight + partialScroll;
            if ((i & 1) == 0) {
                DrawUtil.drawElement(AbilityScreen.listScreenId, 12, 0, yOffset);
            }
        }
        for (int i2 = 0; i2 < AbilityScreen.getPlayerNum(); i2++) {
            yOffset = (i2 - firstVisible) * rowHeight + partialScroll;
            // Only rows within one row height above or below the visible area are drawn.
            if ((yOffset >= (-rowHeight) && (yOffset <= rowHeight * (BoardScreens.requestCount + 1)))) {
                try {
                    int recordIdx = AbilityScreen.orderedIds[i2];
                    byte[] rec = AbilityScreen.getRecord(recordIdx);
                    if (rec != null) {
                        if ((i2 & 1) == 0) {
                            DrawUtil.drawElement(AbilityScreen.listScreenId, 12, 0, yOffset);
                        }
                        DrawUtil.drawTextEntryAt(AbilityScreen.getSecondaryName(recordIdx), AbilityScreen.listScreenId, 14, 0, yOffset);
                        FormationScreen.drawFrameSprite(AbilityScreen.readRating(rec), AbilityScreen.listScreenId, 13, 0, yOffset, (ScreenMetrics.jumpOffset << 1) + 50);
                        AbilityScreen.highlightPlayerSlot(rec[34], AbilityScreen.listScreenId, 17, 0, yOffset);
                        int posIdx = AbilityScreen.getRankIndex(rec);
                        AbilityScreen.drawTile(AbilityScreen.listScreenId, 16, posIdx, 0, yOffset);
                        DrawUtil.drawTextEntryAt(GameState.lastText = new StringBuffer().append(GameState.decodeByte(rec[41])).toString(), AbilityScreen.listScreenId, 15, 0, yOffset);
                        int playerVal = AbilityScreen.calcPlayerValue(rec, -1);
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(playerVal).toString(), AbilityScreen.listScreenId, 19, 0, yOffset);
                        int minVal = AbilityScreen.eventTable[recordIdx][0];
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(minVal).toString(), AbilityScreen.listScreenId, 20, 0, yOffset);
                        int maxVal = AbilityScreen.eventTable[recordIdx][1];
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(maxVal).toString(), AbilityScreen.listScreenId, 21, 0, yOffset);
                        int avgVal = AbilityScreen.eventTable[recordIdx][2];
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(avgVal).toString(), AbilityScreen.listScreenId, 22, 0, yOffset);
                        int curVal = AbilityScreen.eventTable[recordIdx][3];
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(curVal).toString(), AbilityScreen.listScreenId, 23, 0, yOffset);
                    }
                } catch (Exception ex) {
                }
            }
        }
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Element 27 alone is drawn at the top, element 26 alone at or past maxScroll, and both in
        // between. With maxScroll 0 only 27 shows.
        if (GameState.scrollOffset <= 0) {
            DrawUtil.drawElement(AbilityScreen.listScreenId, 27, 0, 0);
        } else if (GameState.scrollOffset >= maxScroll) {
            DrawUtil.drawElement(AbilityScreen.listScreenId, 26, 0, 0);
        } else {
            DrawUtil.drawElement(AbilityScreen.listScreenId, 27, 0, 0);
            DrawUtil.drawElement(AbilityScreen.listScreenId, 26, 0, 0);
        }
    }

    private static void updateAnimation() {
        switch (AbilityScreen.drawMode) {
            case 1: {
                AbilityScreen.animTime += GameState.frameTime;
                // Alpha falls linearly from 255 to 0 over 1500 units of frameDelta. For example,
                // animTime 750 gives 255*750/1500 = 127.
                AbilityScreen.highlightAlpha = 255 - AbilityScreen.animTime * 255 / 1500;
                if (AbilityScreen.highlightAlpha < 0) {
                    AbilityScreen.highlightAlpha = 0;
                }
                int activeEffects = AbilityScreen.countActiveEffects(AbilityScreen.selectedAbility);
                for (int i = 0; i < activeEffects; i++) {
                    // Each effect uses 6 ints. Index 1 is elapsed, 2 is duration, 3 is cycle and 5
                    // is offset. Offset -2 marks an effect that has finished advancing.
                    int elapsed = AbilityScreen.effectSlots[6 * i + 1];
                    int cycle = AbilityScreen.effectSlots[6 * i + 3];
                    int duration = AbilityScreen.effectSlots[6 * i + 2];
                    int offset = AbilityScreen.effectSlots[6 * i + 5];
                    if (-2 == offset) {
                        continue;
                    }
                    if (offset < 0) {
                        offset = 0;
                    }
                    int maxY = AbilityScreen.getLevelValue(cycle);
                    offset += AbilityScreen.scrollStep;
                    // Past the duration, only the part left before the limit is added. For
                    // example, duration 10, offset 8 and step 5 give offset 13, so elapsed gains
                    // 10-8=2 and offset becomes -2.
                    if (offset > duration) {
                        elapsed += duration - (offset - AbilityScreen.scrollStep);
                        offset = -2;
                    } else {
                        elapsed += AbilityScreen.scrollStep;
                    }

                    // At most one cycle is carried per frame. A step larger than the level value
                    // leaves elapsed above maxY until the next frame.
                    if (elapsed > maxY) {
                        cycle++;
                        elapsed -= maxY;
                    }
                    AbilityScreen.effectSlots[6 * i + 1] = elapsed;
                    AbilityScreen.effectSlots[6 * i + 3] = cycle;
                    AbilityScreen.effectSlots[6 * i + 5] = offset;
                }
                // Mode 1 fades until animTime exceeds 1500. Mode 2 then rolls the effects once,
                // and mode 0 restores full alpha.
                if (AbilityScreen.animTime > 1500) {
                    AbilityScreen.drawMode = 2;
                    return;
                }
                break;
            }
            case 2: {
                AbilityScreen.rollAbilityEffects(AbilityScreen.selectedAbility);
                AbilityScreen.drawMode = 0;
                break;
            }
            case 0: {
                resetAnimation();
                break;
            }
        }
    }

    private static void resetAnimation() {
        AbilityScreen.animTime = 0;
        AbilityScreen.highlightAlpha = 255;
    }

    public static String readCachedName() {
        String s = "";
        for (int i = 0; i < 9; ++i) {
            // Each byte is masked to 0..255 so that values above 127 become chars 128..255 rather
            // than negative values.
            s = new StringBuffer().append(s).append((char) (AbilityScreen.cacheBuffer[37 + i] & 0xFF)).toString();
        }
        return BoardScreens.sanitizeText(s.trim());
    }

    private static void loadScores() {
        if (AbilityScreen.slotIds == null) {
            AbilityScreen.slotIds = new int[30];
        }
        if (AbilityScreen.scores == null) {
            AbilityScreen.scores = new int[30];
        }
        // Empty slots keep score -1. The slot order is the reverse of what rankValues returns.
        Platform.fill(AbilityScreen.slotIds, -1);
        Platform.fill(AbilityScreen.scores, -1);
        for (int i = 0; i < 30; i++) {
            byte[] array = AbilityScreen.getRecord(i);
            if (array != null) {
                AbilityScreen.scores[i] = AbilityScreen.getRankIndex(array);
            }
        }
        int[] array2 = MathUtil.rankValues(AbilityScreen.scores);
        for (int j = 0; j < 30; j++) {
            AbilityScreen.slotIds[29 - j] = array2[j];
        }
        AbilityScreen.needsRebuild = false;
    }

    /**
     * Picks an offset from the base value in weightTable[0][0], using the
     * percentage weights in entries 1 to 7.
     */
    public static byte rollWeightedValue() {
        int base = weightTable[0][0];
        int[] weights = weightTable[0];
        // Entries 1..7 of weightTable[0] are cumulative percentage weights, and entry 0 is the
        // base, not a weight. For example, with base 3 and weights 0,50,30,20, a roll of 40 lands
        // on index 2 and returns 4. A roll of 85 lands on index 4 and returns 6. A roll beyond the
        // weight total gives offset 0.
        int roll = MathUtil.randomRange(0, 100);
        int index = 1;
        int total = 0;
        int offset;
        while (true) {
            if (index >= 8) {
                offset = 0;
                break;
            }
            if (weights[index] != 0) {
                total += weights[index];
                if (roll < total) {
                    offset = index - 1;
                    break;
                }
            }
            index++;
        }
        // The byte cast wraps results above 127.
        return (byte) (offset + base);
    }

    public static void advanceMatchday() {
        if (isSeasonOver()) {
            // A returnScreen of 0 or below falls back to screen 39.
            if (returnScreen > 0) {
                GameState.changeState(returnScreen);
            } else {
                GameState.changeState(39);
            }
        } else {
            resetPurchaseState(0);
            prepareMatch();
            loadMatch(currentMatch = currentRank());
            startTransition(1, nextSceneId(), 15);
            GameState.nextScreen = 22;
        }
    }

    public static void resumeMatchday() {
        // With keepState set, the previous match state is kept instead of reset.
        if (!keepState) {
            resetPurchaseState(0);
        }
        prepareMatch();
        loadMatch(currentMatch = currentRank());
        nextSceneId();
        GameState.nextScreen = 22;
    }

    public static void finishMatchday() {
        currentMatch = currentRank();
        // day advances only when there is no match for it, and the end of the season is checked
        // right after.
        if (isSlotUnlocked(day)) {
            loadMatch(currentMatch);
            startTransition(1, nextSceneId(), 15);
            GameState.nextScreen = 22;
        } else {
            day++;
            if (isSeasonOver()) {
                GameState.changeState(39);
            }
        }
        if (eventPending) {
            GameState.trackEvent("258073");
            GameState.flushEvents();
        }
    }

    private static void initState()
    {
        GameState.gameMode = 4;
        GameState.subPhase = 0;
        GameState.paused = false;
        GameState.dirty = false;
        GameState.slots[0] = -1;

        // Advances to the next unlocked day. The loop stops at the latest once day reaches 43,
        // because isSeasonOver then holds.
        while ( !AbilityScreen.isSeasonOver() && !AbilityScreen.isSlotUnlocked( AbilityScreen.day ) ) {
            AbilityScreen.day++;
        }

        if ( AbilityScreen.isSeasonOver() ) {
            GameState.changeState( 39 );
        }
        else {
            // The player moves first when the slot count of the chosen day is even.
            GameState.playerTurn = ( AbilityScreen.getSlotCount( AbilityScreen.day ) & 0x1 ) == 0x0;

            if ( !AbilityScreen.isSeasonLive() && AbilityScreen.unlockedBonus ) {
                showCachedRecord( 1, currentRank(), -1 );
            }
        }
    }

    private static void drawHeader()
    {
        for ( int i = 0; i <= 11; i++ ) {
            DrawUtil.drawElement( 112, i );
        }

        DrawUtil.drawElement( 112, 25 );
        drawList();
    }

    /**
     * Draws the list in layers: row backgrounds and icons first, then names, stats and rank
     * numbers. Slot 19's row gets its text last with style 4, so its text is skipped in the
     * earlier passes.
     */
    private static void drawRankList()
    {
        for ( int i = 0; i <= 10; i++ ) {
            DrawUtil.drawElement( 62, i );
        }

        DrawUtil.clipToElement( 62, 27 );

        int i = DrawUtil.getScrollOffset( 56, 82 );
        final int j = DrawUtil.getScrollStep( 56, 82 );
        // k is the sub-cell part of the drag. It is dropped at either end of the 0..14 scroll
        // range so the list cannot be pulled past its first or last row.
        int k = i % j;

        int m = DrawUtil.getScrollIndex( 56, 82 ) + GameState.scrollOffset;
        if ( ( m <= 0 && k > 0 ) || ( m >= 14 && k < 0 ) ) {
            k = 0;
        }

        m = GameState.clamp( m, 0, 14 );
        for ( int n = 0; n < 20; n++ ) {
            // A row is drawn only while partly inside seven cell widths. With width j = 40, m = 2
            // and k = 0, row 2 sits at x = 0, row 8 at 240 (shown) and row 9 at 280 (skipped).
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                if ( n % 2 == 1 ) {
                    DrawUtil.drawWidgetAt( 62, 11, 0, i );
                }

                if ( n < 4 ) {
                    DrawUtil.drawWidgetAt( 62, 14, 0, i );
                } else if ( n >= 16 && AbilityScreen.difficultyLevel.getValue() != 0 ) {
                    DrawUtil.drawWidgetAt( 62, 15, 0, i );
                }

                final int slot = AbilityScreen.dayOrder[n];
                if ( slot == 19 ) {
                    DrawUtil.drawWidgetAt( 62, 23, 0, i );
                }

                drawBadge( slot, 62, 22, 0, i, ( ScreenMetrics.jumpOffset << 1 ) + 50 );
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];
                if ( slot != 19 ) {
                    DrawUtil.drawTextEntryAt( AbilityScreen.getPageLabel( slot ), 62, 21, i );
                }
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];

                if ( slot != 19 ) {
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][0].getValue() ).toString(), 62, 20, i );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][1].getValue() ).toString(), 62, 19, i );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][2].getValue() ).toString(), 62, 18, i );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][3].getValue() ).toString(), 62, 16, i );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.getStatValue( slot ) ).toString(), 62, 17, i );
                }
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( !( i > -j ) || !( i < j * 7 ) ) {
                continue;
            }

            final int slot = AbilityScreen.dayOrder[n];
            if ( slot != 19 ) {
                DrawUtil.drawTextEntryAt( new StringBuffer().append( n + 1 ).toString(), 62, 24, i );
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];
                if ( slot == 19 ) {
                    DrawUtil.drawTextEntryAt( AbilityScreen.getPageLabel( slot ), 62, 21, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][0].getValue() ).toString(), 62, 20, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][1].getValue() ).toString(), 62, 19, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][2].getValue() ).toString(), 62, 18, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellCounters[slot][3].getValue() ).toString(), 62, 16, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.getStatValue( slot ) ).toString(), 62, 17, 0, i, 4 );
                    DrawUtil.drawTextEntryAt( new StringBuffer().append( n + 1 ).toString(), 62, 24, 0, i, 4 );
                    // Only the first row holding slot 19 is drawn here.
                    break;
                }
            }
        }

        Viewport.setClip( 0, 0, GameState.screenWidth, GameState.screenHeight );
        // The arrow sprites test GameState.scrollOffset against the same 0..14 bounds used for m.
        if ( GameState.scrollOffset > 0 ) {
            DrawUtil.drawWidgetAt( 62, 26, 0, 0 );
        }

        if ( GameState.scrollOffset < 14 ) {
            DrawUtil.drawWidgetAt( 62, 25, 0, 0 );
        }
    }

    /**
     * Shows five columns, and up to three pages fit, so the page position is clamped to 0..2. A
     * column outside -k..4k is skipped.
     */
    private static void drawTeamPanel()
    {
        for ( int i = 0; i <= 1; i++ ) {
            DrawUtil.drawElement( 58, i );
        }

        // The column in focus is one past the count for the current day, unless lastLossSlot is
        // set (non-negative), in which case that column is used.
        final int i = countRecords( AbilityScreen.day, 1 ) + 1;
        DrawUtil.clipToElement( 58, 21 );
        for ( int j = 0; j < 5; j++ ) {
            final int k = DrawUtil.getScrollStep( 56, 84 );

            int l = DrawUtil.getScrollOffset( 56, 84 ) % k;
            final int scroll = DrawUtil.getScrollIndex( 56, 84 );
            final int pagePos = AbilityScreen.page + scroll;
            final int shownSlot = ( AbilityScreen.lastLossSlot < 0 ) ? i : AbilityScreen.lastLossSlot;
            if ( ( pagePos <= 0 && l > 0 ) || ( pagePos >= 2 && l < 0 ) ) {
                l = 0;
            }

            final int x = ( j - GameState.clamp( pagePos, 0, 2 ) ) * k + l;
            if ( x < -k || x > k << 2 ) {
                continue;
            }

            if ( shownSlot == j ) {
                DrawUtil.drawWidgetAt( 58, 2, x, 0 );
            }

            DrawUtil.drawWidgetAt( 58, 3, x, 0 );
            DrawUtil.drawWidgetAt( 58, 7, x, 0 );
            // The labels run in reverse column order: column 0 takes idList[4] and column 4 takes
            // idList[0].
            DrawUtil.drawTextEntryAt( GameState.getText( LookupTables.idList[5 - j - 1] ), 58, 4, x, 0 );

            final int slot = rankLookup( j, 1 );

            // Columns after the focused one show only the empty slot sprite, not slot details.
            if ( j <= shownSlot ) {
                drawBadge( slot, 58, 8, x, 0, ( ScreenMetrics.jumpOffset << 1 ) + 50 );
                DrawUtil.drawTextEntryAt( getSlotLabel( slot ), 58, 5, x, 0 );
                DrawUtil.drawTextEntryAt( getPageLabel( slot ), 58, 6, x, 0 );
                DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.cellValues[slot][3] ).toString(), 58, 9, x, 0 );
            } else {
                DrawUtil.drawWidgetAt( 58, 8, x, 0 );
            }

            // History values appear only for columns before the focused one or for the loss column
            // itself. Other columns show "-".
            if ( j >= shownSlot && AbilityScreen.lastLossSlot != j ) {
                DrawUtil.drawTextEntryAt( "-", 58, 14, x, 0 );
                DrawUtil.drawTextEntryAt( "-", 58, 12, x, 0 );
            } else {
                if ( AbilityScreen.lastLossSlot == j ) {
                    DrawUtil.drawWidgetAt( 58, 10, x, 0 );
                    DrawUtil.drawElement( 58, 11, x, 0 );
                }

                DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.historyRecords[j][1] ).toString(), 58, 14, x, 0 );
                DrawUtil.drawTextEntryAt( new StringBuffer().append( AbilityScreen.historyRecords[j][2] ).toString(), 58, 12, x, 0 );
            }

            DrawUtil.drawElement( 58, 13, x, 0 );
        }

        Viewport.setClip( 0, 0, GameState.screenWidth, GameState.screenHeight );
        if ( AbilityScreen.page > 0 ) {
            DrawUtil.drawWidgetAt( 58, 19, 0, 0 );
        }

        if ( AbilityScreen.page < 2 ) {
            DrawUtil.drawWidgetAt( 58, 20, 0, 0 );
        }
    }

    private static int currentRank()
    {
        final int i = AbilityScreen.getSlotIndex( AbilityScreen.day );
        return rankLookup( AbilityScreen.day, i );
    }

    public static String getCurrentName()
    {
        return AbilityScreen.getNameText( 0 );
    }

    public static int getTimerValue()
    {
        return GameState.getDuration( AbilityScreen.lastTimes[0] );
    }

    public static int getLevel()
    {
        return AbilityScreen.level;
    }

    public static int getPositionA()
    {
        final int i = AbilityScreen.lastLossSlot;
        final int j = countSlotsWith( 1 );
        // When flagPair[1] is set and no loss slot is recorded, one of two fixed ids is chosen by
        // isStartWeek. Otherwise the id counts back from the last slot: with 5 slots and
        // lastLossSlot 2, this gives 398 + 2 = 400.
        return ( AbilityScreen.flagPair[1] && i < 0 ) ? ( isStartWeek() ? 395 : 397 ) : ( 398 + ( j - 1 - i ) );
    }

    private static int getPositionB()
    {
        final int i = AbilityScreen.lastLossSlot;
        final int j = countSlotsWith( 1 );
        // This follows the same rule as getPositionA with its own base ids. For example, 5 slots
        // and lastLossSlot 2 give 435 + 2 = 437.
        return ( AbilityScreen.flagPair[1] && i < 0 ) ? ( isStartWeek() ? 442 : 434 ) : ( 435 + ( j - 1 - i ) );
    }

    public static void resumeSeason()
    {
        if ( isSeasonOver() ) {
            // A positive extraScore4 is used directly as the screen id. Otherwise the season ends
            // on screen 39.
            if ( AbilityScreen.extraScore4 > 0 ) {
                GameState.changeState( AbilityScreen.extraScore4 );
            } else {
                GameState.changeState( 39 );
            }
        } else {
            loadTeamsCache( false );

            if ( isSeasonLive() && GameState.canContinue() ) {
                GameState.changeState( 41 );
            } else {
                if ( needsReset() ) {
                    clearRound();
                }

                GameState.changeState( 40 );
                // loadSave runs after commitSeason, so the in-memory fields are refilled from the
                // stored record.
                writeSave();
                loadSave();
            }
        }
    }

    public static void lockSeason()
    {
        resetGame( true );
    }

    /**
     * cacheBuffer starts out null, so it must be allocated with at least 15 bytes before this
     * runs. The seeds go to cacheBuffer[10..14].
     */
    public static void generateKeys()
    {
        AbilityScreen.seedA = (byte)GameState.getRandomNumber( 1, 8 );
        AbilityScreen.seedE = (byte)GameState.getRandomNumber( 0, 9 );
        AbilityScreen.seedC = (byte)GameState.getRandomNumber( 0, 9 );
        AbilityScreen.seedB = (byte)GameState.getRandomNumber( 0, 8 );
        AbilityScreen.seedD = (byte)GameState.getRandomNumber( 0, 8 );

        // seedD is redrawn until it differs from seedB, and the two loops below apply the same
        // rule to cellValues2 pairs [0]/[2] and [1]/[3].
        while ( AbilityScreen.seedD == AbilityScreen.seedB ) {
            AbilityScreen.seedD = (byte)GameState.getRandomNumber( 0, 8 );
        }

        AbilityScreen.cellValues2[0] = (byte)toCellCode( AbilityScreen.seedA );
        AbilityScreen.cellValues2[2] = (byte)toCellCode( (byte)GameState.getRandomNumber( 0, 8 ) );
        while ( AbilityScreen.cellValues2[0] == AbilityScreen.cellValues2[2] ) {
            AbilityScreen.cellValues2[2] = (byte)toCellCode( (byte)GameState.getRandomNumber( 0, 8 ) );
        }

        AbilityScreen.cellValues2[1] = (byte)toCellCode( 0 );
        AbilityScreen.cellValues2[3] = (byte)toCellCode( (byte)GameState.getRandomNumber( 0, 8 ) );
        while ( AbilityScreen.cellValues2[1] == AbilityScreen.cellValues2[3] ) {
            AbilityScreen.cellValues2[3] = (byte)toCellCode( (byte)GameState.getRandomNumber( 0, 8 ) );
        }

        for ( int i = 4; i < 8; i++ ) {
            AbilityScreen.cellValues2[i] = (byte)toCellCode( (byte)GameState.getRandomNumber( 0, 8 ) );
        }

        AbilityScreen.cacheBuffer[10] = AbilityScreen.seedC;
        AbilityScreen.cacheBuffer[11] = AbilityScreen.seedB;
        AbilityScreen.cacheBuffer[12] = AbilityScreen.seedD;
        AbilityScreen.cacheBuffer[13] = AbilityScreen.seedE;
        AbilityScreen.cacheBuffer[14] = AbilityScreen.seedA;
    }

    /**
     * The lookup result is cached in saveState: 1 means found, -1 means absent, and any other
     * value triggers one storage query. Once cached, later calls never query storage again.
     */
    public static boolean hasSavedGame()
    {
        boolean flag = true;
        if ( AbilityScreen.saveState != 1 ) {
            if ( AbilityScreen.saveState == -1 ) {
                flag = false;
            } else if ( GameState.accessRecord( false, null, "GAME_save_seasonMode" ) != null ) {
                AbilityScreen.saveState = 1;
            } else {
                AbilityScreen.saveState = -1;
                flag = false;
            }
        }

        return flag;
    }

    public static void loadSave()
    {
        GameState.saveBytes = GameState.accessRecord( false, null, "GAME_save_seasonMode" );
        if ( GameState.saveBytes != null ) {
            AbilityScreen.difficultyLevel = GameState.readCounter( GameState.saveBytes, 0 );
            AbilityScreen.level = Platform.readByte( GameState.saveBytes, 16 );
            // The header has fixed offsets: a 16-byte counter at 0, level at 16, day at 17, a
            // 16-byte counter at 18 and an int at 34. Sequential fields start at 38 and must be
            // read in exactly the order writeSave writes them.
            AbilityScreen.day = Platform.readByte( GameState.saveBytes, 17 );
            AbilityScreen.bestScore = GameState.readCounter( GameState.saveBytes, 18 );
            AbilityScreen.pendingCount = Platform.readInt( GameState.saveBytes, 34 );

            int i = 38;
            for ( int j = 0; j < 2; j++ ) {
                AbilityScreen.flagPair[j] = ( Platform.readByte( GameState.saveBytes, i++ ) == 1 );
            }

            for ( int k = 0; k < 5; k++ ) {
                AbilityScreen.recentResults[k] = Platform.readByte( GameState.saveBytes, i++ );
            }

            for ( int l = 0; l < 2; l++ ) {
                AbilityScreen.lastTimes[l] = Platform.readInt( GameState.saveBytes, i );
                i += 4;
            }

            for ( int n = 0; n < 2; n++ ) {
                AbilityScreen.counters[n] = Platform.readByte( GameState.saveBytes, i++ );
            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 20; col++ ) {
                    AbilityScreen.distanceTable[row][col] = Platform.readByte( GameState.saveBytes, i++ );
                }

            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 40; col++ ) {
                    AbilityScreen.pairScores[row][col] = Platform.readByte( GameState.saveBytes, i++ );
                }

            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 4; col++ ) {
                    AbilityScreen.cellValues[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }
            }

            // The names are read as fixed 9-byte fields and trimmed, so padding from the write
            // side does not survive into pageNames and playerNames.
            for ( int n = 0; n < 19; n++ ) {
                final byte[] nameBytes = new byte[9];
                System.arraycopy( GameState.saveBytes, i, nameBytes, 0, 9 );
                AbilityScreen.pageNames[n] = decodeGbk( nameBytes ).trim();
                i += 9;
            }

            for ( int n = 0; n < 19; n++ ) {
                final byte[] nameBytes = new byte[9];
                System.arraycopy( GameState.saveBytes, i, nameBytes, 0, 9 );
                AbilityScreen.playerNames[n] = decodeGbk( nameBytes ).trim();
                i += 9;
            }

            for ( int n = 0; n < 19; n++ ) {
                System.arraycopy( GameState.saveBytes, i, AbilityScreen.rawCodes[n], 0, 5 );
                i += 5;
            }

            AbilityScreen.lastLossSlot = Platform.readInt( GameState.saveBytes, i );
            i += 4;

            for ( int row = 0; row < 5; row++ ) {
                for ( int col = 0; col < 3; col++ ) {
                    AbilityScreen.historyRecords[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }

            }

            for ( int row = 0; row < 30; row++ ) {
                for ( int col = 0; col < 4; col++ ) {
                    AbilityScreen.eventTable[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }

            }

            for ( int row = 0; row < 19; row++ ) {
                for ( int col = 0; col < 3; col++ ) {
                    // The third dimension is read only at depth 0, matching writeSave.
                    for ( int depth = 0; depth <= 0; depth++ ) {
                        AbilityScreen.cardDeck[row][col][depth] = Platform.readInt( GameState.saveBytes, i );
                        i += 4;
                    }

                }

            }

            AbilityScreen.morale = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.levelCounter = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.morale2 = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.seasonCompleted = ( Platform.readByte( GameState.saveBytes, i++ ) == 1 );
            recomputeStandings();
            // A save of 2125 bytes holds none of the trailing values
            if ( GameState.saveBytes.length == 2125 ) {
                AbilityScreen.extraScore1 = 0;
                AbilityScreen.bigLossStreak = 0;
                AbilityScreen.extraScore3 = 0;
                AbilityScreen.extraScore4 = 0;
                AbilityScreen.extraScore5 = 0;
                AbilityScreen.extraScore6 = 0;
            } else {
                AbilityScreen.extraScore1 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.bigLossStreak = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore3 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore4 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore5 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore6 = Platform.readInt(GameState.saveBytes, i);
            }
        }
    }

    public static void writeSave()
    {
        final boolean flag = true;
        GameState.saveBytes = new byte[3072];
        GameState.writeCounter( GameState.saveBytes, 0, AbilityScreen.difficultyLevel );
        Platform.writeByte( GameState.saveBytes, 16, (byte)AbilityScreen.level );
        Platform.writeByte( GameState.saveBytes, 17, (byte)AbilityScreen.day );
        GameState.writeCounter( GameState.saveBytes, 18, AbilityScreen.bestScore );
        Platform.writeInt( GameState.saveBytes, 34, AbilityScreen.pendingCount );

        // This layout must stay byte-for-byte identical to loadSave. Any added, removed or
        // reordered field shifts every later offset and misreads existing saves.
        int i = 38;
        for ( int j = 0; j < 2; j++ ) {
            Platform.writeByte( GameState.saveBytes, i++, (byte)(AbilityScreen.flagPair[j] ? 1 : 0) );
        }

        for ( int k = 0; k < 5; k++ ) {
            Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.recentResults[k] );
        }

        for ( int l = 0; l < 2; l++ ) {
            Platform.writeInt( GameState.saveBytes, i, AbilityScreen.lastTimes[l] );
            i += 4;
        }

        for ( int n = 0; n < 2; n++ ) {
            Platform.writeByte( GameState.saveBytes, i++, (byte)AbilityScreen.counters[n] );
        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 20; col++ ) {
                Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.distanceTable[row][col] );
            }

        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 40; col++ ) {
                Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.pairScores[row][col] );
            }

        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 4; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.cellValues[row][col] );
                i += 4;
            }
        }

        // Each name has a fixed 9-byte field. A null name leaves its field zero, and the full
        // encoded length is copied, so a name must encode to at most 9 bytes to stay inside its
        // field.
        for ( int n = 0; n < 19; n++ ) {
            if ( AbilityScreen.pageNames[n] != null ) {
                final byte[] encoded = encodeGbk( AbilityScreen.pageNames[n] );
                System.arraycopy( encoded, 0, GameState.saveBytes, i, encoded.length );
            }

            i += 9;
        }

        for ( int n = 0; n < 19; n++ ) {
            if ( AbilityScreen.playerNames[n] != null ) {
                final byte[] encoded = encodeGbk( AbilityScreen.playerNames[n] );
                System.arraycopy( encoded, 0, GameState.saveBytes, i, encoded.length );
            }

            i += 9;
        }

        for ( int n = 0; n < 19; n++ ) {
            System.arraycopy( AbilityScreen.rawCodes[n], 0, GameState.saveBytes, i, 5 );
            i += 5;
        }

        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.lastLossSlot );
        i += 4;

        for ( int row = 0; row < 5; row++ ) {
            for ( int col = 0; col < 3; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.historyRecords[row][col] );
                i += 4;
            }

        }

        for ( int row = 0; row < 30; row++ ) {
            for ( int col = 0; col < 4; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.eventTable[row][col] );
                i += 4;
            }

        }

        // Only index 0 of the third dimension is stored, as in loadSave: 19 * 3 ints = 228 bytes.
        for ( int row = 0; row < 19; row++ ) {
            for ( int col = 0; col < 3; col++ ) {
                for ( int depth = 0; depth <= 0; depth++ ) {
                    Platform.writeInt( GameState.saveBytes, i, AbilityScreen.cardDeck[row][col][depth] );
                    i += 4;
                }

            }

        }

        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.morale );
        i += 16;
        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.levelCounter );
        i += 16;
        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.morale2 );
        i += 16;
        Platform.writeByte( GameState.saveBytes, i++, (byte)(AbilityScreen.seasonCompleted ? 1 : 0) );
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore1 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.bigLossStreak );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore3 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore4 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore5 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore6 );
        // GameState.saveBytes is released after the write. loadSave, by contrast, leaves it
        // pointing at the record it read.
        GameState.accessRecord( true, GameState.saveBytes, "GAME_save_seasonMode" );
        GameState.saveBytes = null;

        // unlockedBonus is only ever switched on here, once the last page name is filled in after
        // a save. Nothing in this class clears it.
        if ( !AbilityScreen.unlockedBonus && AbilityScreen.pageNames[18] != null ) {
            AbilityScreen.unlockedBonus = flag;
        }
    }

    /**
     * cacheBuffer must hold at least 5219 + squadSizes[0] bytes. buffer[16..20] receives the code
     * and four board values, and the same five bytes are mirrored into cacheBuffer.
     */
    public static void syncPreview()
    {
        System.arraycopy( GameState.lineups[0], 0, AbilityScreen.cacheBuffer, 5219, GameState.squadSizes[0] );
        AbilityScreen.cacheBuffer[16] = (byte)GameState.formations[0];
        AbilityScreen.buffer[16] = (byte)GameState.formations[0];
        final int[] values = Board.teams[0].tactics;
        for ( int i = 0; i < 4; i++ ) {
            AbilityScreen.buffer[i + 17] = (byte)values[i];
        }

        System.arraycopy( AbilityScreen.buffer, 17, AbilityScreen.cacheBuffer, 17, 4 );
    }

    public static void restartSeason()
    {
        initBoard( true );
    }

    private static boolean isStartWeek()
    {
        return AbilityScreen.day == 20;
    }

    public static boolean isSeasonOver()
    {
        return AbilityScreen.day >= 43;
    }

    public static String readName(final byte[] data )
    {
        boolean flag = true;
        // Bytes 47 and 48 both equal to -1 (0xFF) mark an absent name, and an empty string is
        // returned. data must have at least 49 bytes.
        if ( data[47] == -1 && data[48] == -1 ) {
            flag = false;
        }
        return flag ? GameState.getText( GameState.readCode( data, 47 ) ) : "";
    }

    public static String buildDescription(byte[] creatureData, int qualityInput) {
        byte statusModifier = creatureData[45];

        byte creatureFlag = creatureData[46];
        // Bytes 45 and 46 form one 16-bit string id, high byte first: 0x18 and 0x05 give 0x1805,
        // which is 6149.
        int combinedBonusCode = (statusModifier & 0xFF) << 8 | creatureFlag & 0xFF;

        // A stored string is used only when neither byte is -1; otherwise the text is built from
        // the record's stats.
        if (-1 != statusModifier && -1 != creatureFlag) {
            GameState.textBuffer = GameState.getText(combinedBonusCode);
        } else {

            // Decoded stats are signed bytes, so they range from -128 to 127 when compared with
            // thresholds such as 85.
            byte creatureClass = GameState.decodeByte(creatureData[41]);
            int creatureAttributesMask = readTraitFlags(creatureData);
            byte creatureSubtype = creatureData[34];

            byte creatureHealth = GameState.decodeByte(creatureData[7]);
            byte creatureStamina = GameState.decodeByte(creatureData[12]);
            byte creatureCharisma = GameState.decodeByte(creatureData[10]);
            byte creatureIntelligence = GameState.decodeByte(creatureData[9]);
            byte creatureEndurance = GameState.decodeByte(creatureData[13]);
            byte creatureMorale = GameState.decodeByte(creatureData[19]);
            byte creatureExperience = GameState.decodeByte(creatureData[21]);
            byte creatureStrength = GameState.decodeByte(creatureData[15]);
            byte creatureSpeed = GameState.decodeByte(creatureData[20]);
            byte creatureAgility = GameState.decodeByte(creatureData[14]);
            byte creatureDefense = GameState.decodeByte(creatureData[4]);
            byte creatureAccuracy = GameState.decodeByte(creatureData[5]);
            byte creatureHP = GameState.decodeByte(creatureData[6]);
            byte creatureMovementSpeed = GameState.decodeByte(creatureData[8]);
            byte creatureMana = GameState.decodeByte(creatureData[3]);
            byte creatureMagicResistance = GameState.decodeByte(creatureData[11]);
            byte creatureMagicPower = GameState.decodeByte(creatureData[16]);
            byte creatureHealResistance = GameState.decodeByte(creatureData[17]);
            byte creatureRangedAccuracy = GameState.decodeByte(creatureData[18]);
            byte creatureMagicCritical = GameState.decodeByte(creatureData[38]);
            byte creatureMagicEvasion = GameState.decodeByte(creatureData[39]);
            byte creatureHealingAbility = GameState.decodeByte(creatureData[37]);
            int creatureHealPoints = readStat(creatureData, 23, false);
            int creatureManaPoints = readStat(creatureData, 2, false);
            int creatureDamageResistance = readStat(creatureData, 22, false);
            int creatureDodgeChance = readStat(creatureData, 1, false);
            int creatureAttackPower = readStat(creatureData, 0, false);
            String creatureName = readName(creatureData);
            // The text starts empty and takes exactly one sentence from the first chain, because
            // that chain ends in a plain else.
            GameState.textBuffer = "";

            // The following block modifies `GameState.textBuffer`, a String

            if (creatureClass >= 25 && creatureClass < 34 && qualityInput >= 84) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.formatText(GameState.getText(6144), creatureName))
                        .toString();
            } else if (creatureClass < 25 && qualityInput >= 83) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer)
                        .append(GameState.formatText(GameState.getText(6145), creatureName)).toString();
            } else if (creatureClass > 20 && creatureClass < 30 && qualityInput >= 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6146)).toString();
            } else if (creatureClass > 31 && qualityInput > 84) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6147)).toString();
            } else if (creatureClass < 21 && qualityInput > 79) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6148)).toString();
            } else if (creatureSubtype == 0 && creatureClass >= 30) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6149)).toString();
            } else if (creatureSubtype == 0 && creatureClass < 30) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6150)).toString();
            } else if (creatureClass < 30 && qualityInput > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6151)).toString();
            } else if (creatureClass > 20 && qualityInput < 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6152)).toString();
            } else if (creatureClass >= 26 && creatureClass <= 32) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6153)).toString();
            } else if (qualityInput > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6154)).toString();
            } else {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6155)).toString();
            }

            // The space is appended even when the second chain matches nothing, so the result can
            // end in a space.
            GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(" ").toString();

            // This second chain also stops at its first match, and tests on the flag mask from
            // readFlagBits gate most branches.
            if (creatureSubtype == 8 && creatureMana > 85 && creatureDefense > 85 && creatureAccuracy > 85
                    && creatureHP > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6156)).toString();
            } else if (creatureSubtype == 0 && creatureMorale > 85 && (creatureAttributesMask & 0x80) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6157)).toString();
            } else if (creatureCharisma > 70 && creatureMagicEvasion > 85 && creatureAccuracy > 85
                    && (creatureAttributesMask & 0x4) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6158)).toString();
            } else if (creatureCharisma > 85 && creatureStamina > 85 && (creatureAttributesMask & 0x2000) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6159)).toString();
            } else if (creatureMana > 85 && creatureManaPoints > 85 && creatureHealingAbility > 85
                    && (creatureAttributesMask & 0x10) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6160)).toString();
            } else if (creatureAgility >= 85 && (creatureAttributesMask & 0x200) != 0 && (creatureAttributesMask & 0x2) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6161)).toString();
            } else if (creatureDefense > 85 && creatureDamageResistance > 85 && creatureMagicCritical > 85
                    && (creatureAttributesMask & 0x8) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6162)).toString();
            } else if (creatureMagicResistance > 80 && creatureMagicEvasion > 80 && (0x40000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6163)).toString();
            } else if (creatureDodgeChance > 85 && creatureRangedAccuracy > 85 && (creatureAttributesMask & 0x20) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6164)).toString();
            } else if (creatureEndurance > 85 && (creatureAttributesMask & 0x800) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6165)).toString();
            } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                    && creatureHealth >= 85 && creatureMovementSpeed >= 85 && (creatureAttributesMask & 0x100) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6166)).toString();
            } else if (creatureDodgeChance > 85 && creatureRangedAccuracy > 85 && (0x10000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6167)).toString();
            } else if (qualityInput < 70 && creatureStamina < 70 && (creatureAttributesMask & 0x1000) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6168)).toString();
            } else if (creatureManaPoints > 85 && creatureDefense > 85 && (0x80000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6169)).toString();
            } else if (creatureStrength > 80 && creatureHP >= 80 && creatureHealPoints > 80
                    && (creatureAttributesMask & 0x40) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6170)).toString();
            } else if (creatureSubtype == 8 && creatureAccuracy >= 85 && creatureAttackPower > 80
                    && (creatureAttributesMask & 0x1) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6171)).toString();
            } else if (creatureSubtype == 10 && creatureMagicResistance >= 70 && creatureDefense >= 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6172)).toString();
            } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureMagicPower > 75 && creatureDefense > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6173)).toString();
            } else if (creatureSubtype == 8 && creatureHealResistance > 75 && creatureStamina > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6174)).toString();
            } else if (creatureSubtype == 8 && creatureAccuracy > 80 && creatureDefense > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6175)).toString();
            } else if (creatureSubtype == 8 && creatureMana > 80 && creatureEndurance > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6176)).toString();
            } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureRangedAccuracy > 75 && creatureStamina > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6177)).toString();
            } else if (creatureSubtype == 0 && creatureSpeed > creatureExperience) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6178)).toString();
            } else if (creatureSubtype == 0 && creatureSpeed <= creatureExperience) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6179)).toString();
            } else if (creatureSubtype == 10 && creatureMagicPower > creatureRangedAccuracy) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6180)).toString();
            } else if (creatureSubtype == 10 && creatureMagicPower <= creatureRangedAccuracy) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6181)).toString();
            } else if ((creatureSubtype == 12 || creatureSubtype == 11 || creatureSubtype == 14 || creatureSubtype == 13)
                    && creatureMagicCritical < 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6182)).toString();
            } else {
                // This inner chain has no final else, so some subtypes and stat mixes add no
                // second sentence.
                if ((creatureSubtype == 12 || creatureSubtype == 11 || creatureSubtype == 14
                        || creatureSubtype == 13) && creatureMagicCritical >= 70) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6183)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense > creatureMagicPower
                        && creatureAttackPower > creatureDodgeChance) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6184)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense > creatureMagicPower
                        && creatureAttackPower <= creatureDodgeChance) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6185)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense <= creatureMagicPower) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6186)).toString();
                } else if (creatureSubtype == 1 && creatureDefense > creatureAccuracy) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6187)).toString();
                } else if (creatureSubtype == 1 && creatureDefense <= creatureAccuracy) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6188)).toString();
                } else if (creatureSubtype == 8 && creatureAccuracy > creatureIntelligence) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6189)).toString();
                } else if (creatureSubtype == 8 && creatureAccuracy <= creatureIntelligence) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6190)).toString();
                } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                        && creatureAccuracy >= creatureDefense) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6191)).toString();
                } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                        && creatureAccuracy < creatureDefense) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getText(6192)).toString();
                }
            }
        }

        return GameState.textBuffer;
    }

    public static void drawRow(int row, int second, int third, int fourth, int offset) {
        // The icon goes at element 24 of frame 28, using its properties 2 and 3, with offset added
        // only to property 3.
        short y = DrawUtil.getField(28, 24, 2);
        int x = DrawUtil.getField(28, 24, 3) + offset;
        drawPositionLabel(row, y, x);
    }

    public static void storeValue(int index, int value, boolean refresh) {
        // Each index takes 4 bytes after byte 5328, so index 3 writes bytes 5340 to 5343.
        Platform.writeInt(ameRecordBuffer, (index << 2) + 5328, value);
        if (refresh) {
            saveMyTeam();
        }
    }

    private static void drawPlayerList() {
        // Nothing is drawn while no creature is selected.
        if (AbilityScreen.selectedAbility != -1) {

            boolean isAttacker = (AbilityScreen.abilityData[34] == 0);

            int effectsLen = AbilityScreen.countActiveEffects(AbilityScreen.selectedAbility);

            DrawUtil.drawTextEntryAt(GameState.getText(LookupTables.keys[AbilityScreen.selectedAbility]), DrawUtil.currentLayer,
                    36);

            int statIdx = selectedAbility;
            // For a record whose byte 34 is 0, slot 6 reads its growth delta from index 0.
            if (isAttacker && selectedAbility == 6)
                statIdx = 0;

            int prowess = FormationScreen.tierForLevel(AbilityScreen.statValues[statIdx]);

            DrawUtil.setField(DrawUtil.currentLayer, 34, 9, prowess);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(statValues[statIdx]).toString(), DrawUtil.currentLayer,
                    34);
            DrawUtil.drawElement(DrawUtil.currentLayer, 19, 0, 0);

            // Mode 0 copies the current value into the baseline, so no delta shows. Modes 1 and 2
            // keep the old baseline and show the difference.
            if (statValues[statIdx] != AbilityScreen.shownValues[statIdx]) {
                switch (drawMode) {
                    case 0:
                        shownValues[statIdx] = statValues[statIdx];
                        break;
                    case 1:
                    case 2:
                        DrawUtil.drawTextEntryAt(GameState.formatDelta(statValues[statIdx] - AbilityScreen.shownValues[statIdx]),
                                94, 35);
                        break;
                }
            }

            int sy = DrawUtil.getField(DrawUtil.currentLayer, 28, 3)
                    - DrawUtil.getField(DrawUtil.currentLayer, 20, 3);

            for (int i = 0; i < effectsLen; ++i) {
                int code = AbilityScreen.effectSlots[i * 6 + 0];
                int rank = AbilityScreen.effectSlots[i * 6 + 1];
                // Codes map to odd label ids, 51 + 2 × code, so code 0 gives 51 and code 21 gives
                // 93. Any other code leaves the label empty.
                int stat = code << 1;
                int slot = i * 6;
                int szString = 51 + stat;
                int experience = effectSlots[slot + 3];
                int req = effectSlots[slot + 2];
                int effectiveCost = effectSlots[slot + 4];
                // From here on, slot holds this row's y offset and no longer indexes the data
                // array.
                slot = sy * i;
                int abilityIdx = AbilityScreen.mapCodeToIndex(szString);
                int curRank = AbilityScreen.readStat(AbilityScreen.abilityData, abilityIdx,
                        AbilityScreen.abilityData[34] == 0);
                int newRank = FormationScreen.tierForLevel(curRank);
                String expString = "";
                switch (szString) {
                    case 51: {
                        expString = GameState.getText(120);
                        break;
                    }
                    case 53: {
                        expString = GameState.getText(121);
                        break;
                    }
                    case 55: {
                        expString = GameState.getText(2662);
                        break;
                    }
                    case 57: {
                        expString = GameState.getText(129);
                        break;
                    }
                    case 59: {
                        expString = GameState.getText(131);
                        break;
                    }
                    case 61: {
                        expString = GameState.getText(133);
                        break;
                    }
                    case 63: {
                        expString = GameState.getText(132);
                        break;
                    }
                    case 65: {
                        expString = GameState.getText(125);
                        break;
                    }
                    case 67: {
                        expString = GameState.getText(130);
                        break;
                    }
                    case 69: {
                        expString = GameState.getText(127);
                        break;
                    }
                    case 71: {
                        expString = GameState.getText(122);
                        break;
                    }
                    case 73: {
                        expString = GameState.getText(123);
                        break;
                    }
                    case 75: {
                        expString = GameState.getText(2663);
                        break;
                    }
                    case 77: {
                        expString = GameState.getText(128);
                        break;
                    }
                    case 79: {
                        expString = GameState.getText(124);
                        break;
                    }
                    case 81: {
                        expString = GameState.getText(118);
                        break;
                    }
                    case 83: {
                        expString = GameState.getText(119);
                        break;
                    }
                    case 85: {
                        expString = GameState.getText(2121);
                        break;
                    }
                    case 87: {
                        expString = GameState.getText(126);
                        break;
                    }
                    case 89: {
                        expString = GameState.getText(134);
                        break;
                    }
                    case 91: {
                        expString = GameState.getText(136);
                        break;
                    }
                    case 93: {
                        expString = GameState.getText(135);
                        break;
                    }
                }
                DrawUtil.drawTextEntryAt(expString, 94, 20, 0, slot);
                DrawUtil.setField(DrawUtil.currentLayer, 21, 9, newRank);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(curRank).toString(), 94, 21, 0, slot);
                DrawUtil.drawElement(94, 24, 0, slot);
                int startXLoc = DrawUtil.getField(94, 24, 2);
                int startYLoc = DrawUtil.getField(94, 24, 3) + slot;
                short rankBarIdx = DrawUtil.getField(94, 24, 6);
                int rankBarWidth = DrawUtil.sprites[2].getFrameWidth(rankBarIdx);
                int rankBarHeight = DrawUtil.sprites[2].getFrameHeight(rankBarIdx);
                int length;
                // A negative rank means the rank is read from the creature record.
                rank = rank < 0 ? GameState.readAttribute(abilityData, szString) : rank;
                // A negative experience falls back to the creature's current rank as the level
                // code.
                int levelCode = experience < 0 ? curRank : experience;
                int result = AbilityScreen.getLevelValue(levelCode);
                // A level code of 99 or more counts as capped. The bar is drawn full, and the
                // progress text is replaced by string 3237.
                boolean isExpLimit = !(levelCode >= 99) ? false : true;
                boolean isExpChanged;
                switch (drawMode) {
                    case 0: {
                        isExpChanged = false;
                        break;
                    }
                    case 1:
                    case 2: {
                        // In modes 1 and 2 the bar is layered while the rank gap stays below the
                        // cost. A capped level never gets the layered bar.
                        isExpChanged = curRank - levelCode >= effectiveCost ? false : true;
                        if (isExpLimit) {
                            isExpChanged = false;
                            break;
                        }
                        // The fill width is proportional to the rank: rank 30 with a 120 px bar
                        // and a level value of 200 gives 18 px.
                        int percentX = (rank * rankBarWidth) / result;

                        Viewport.setClip(startXLoc, startYLoc, percentX, rankBarHeight);
                        DrawUtil.drawElement(94, 26, 0, slot);
                        // The clip is reset to the full screen after each clipped draw so later
                        // elements are not cut off.
                        Viewport.setClip(0, 0, Platform.getScreenWidth(), Platform.getScreenHeight());

                        Viewport.setBlendMode(0);

                        // The overlay layer uses highlightAlpha as its alpha, and the tint is set
                        // back to opaque before the text is drawn.
                        Viewport.setColor(255, 255, 255, highlightAlpha);
                        Viewport.setClip(startXLoc, startYLoc, percentX, rankBarHeight);
                        DrawUtil.drawElement(94, 25, 0, slot);
                        Viewport.setClip(0, 0, Platform.getScreenWidth(), Platform.getScreenHeight());

                        Viewport.setColor(255, 255, 255, 255);
                        DrawUtil.drawTextEntryAt(GameState.formatDelta(req), 94, 22, 0, slot);

                        if (effectiveCost > 0) {
                            DrawUtil.drawTextEntryAt(GameState.formatDelta(effectiveCost), 94, 23, 0, slot);
                        }
                        break;
                    }
                    default: {
                        isExpChanged = false;
                        break;
                    }
                }
                // A plain bar is drawn whenever the layered path is not active; a capped level
                // uses its full level value here.
                if (!isExpChanged) {
                    if (isExpLimit)
                        rank = result;

                    length = (rank * rankBarWidth) / result;

                    Viewport.setClip(startXLoc, startYLoc, length, rankBarHeight);
                    DrawUtil.drawElement(94, 26, 0, slot);
                    Viewport.setClip(0, 0, Platform.getScreenWidth(), Platform.getScreenHeight());
                }

                GameState.textBuffer = GameState.formatRatio(GameState.toText(result), GameState.toText(rank));
                if (isExpLimit) {
                    GameState.textBuffer = GameState.getText(3237);
                }
                DrawUtil.setField(94, 27, 10, ScreenMetrics.idleSpeed);
                DrawUtil.drawTextEntryAt(GameState.textBuffer, 94, 27, 0, slot);
            }

            // Only one warning shows, in this priority: nothing remaining, then the undervalued
            // check, then the low-field check.
            if (0 >= getBaseTime())
                DrawUtil.drawMarqueeTextAt(GameState.getText(2652), DrawUtil.currentLayer, 44, 0, 0);
            else if (!isBelowTier(abilityData))
                DrawUtil.drawMarqueeTextAt(GameState.getText(2646), DrawUtil.currentLayer, 44, 0, 0);
            else if (!hasRoomToGrow(abilityData, selectedAbility))
                DrawUtil.drawMarqueeTextAt(GameState.getText(2962), DrawUtil.currentLayer, 44, 0, 0);
        }
    }

    private static void handleStateChange() {
        // Only states 31, 30, 32 and 22 lead anywhere; any other state leaves the state unchanged.
        if (GameState.currentState == 31) {
            GameState.setState(50);
            GameState.returnState = 31;
        } else if (GameState.currentState == 30) {
            GameState.setState(51);
            GameState.returnState = 30;
        } else if (GameState.currentState == 32) {
            GameState.setState(66);
            GameState.stateFlag = false;

            // State 32 returns to 27, not to itself.
            GameState.returnState = 27;
        } else if (GameState.currentState == 22) {
            GameState.setState(66);
            GameState.stateFlag = false;
            // currentState is read after setState(66), so this stores whatever setState left in
            // currentState.
            GameState.returnState = GameState.currentState;
        }
    }

    private static void drawPlayerRows() {
        int actualOffset = DrawUtil.getScrollOffset(74, 23);
        int itemHeight = DrawUtil.getScrollStep(74, 23);
        // The remainder is the pixel shift within a row. Scrolling 130 px with 50 px rows gives a
        // 30 px shift.
        int startOffset = actualOffset % itemHeight;

        int defaultIndex = DrawUtil.getScrollIndex(74, 23);
        int listIndex = GameState.scrollOffset + defaultIndex;

        int listLength = AbilityScreen.getPlayerNum();
        // With 10 entries and 6 visible rows, the last start index is 4. With fewer entries than
        // rows, it is 0.
        int maxIndex = (listLength - BoardScreens.requestCount);
        if (maxIndex < 0)
            maxIndex = 0;

        // The pixel shift is dropped at either end so the list cannot be dragged past its first or
        // last row.
        if ((listIndex <= 0 && startOffset > 0) || (listIndex >= maxIndex && startOffset < 0))
            startOffset = 0;
        listIndex = GameState.clamp(listIndex, 0, maxIndex);

        DrawUtil.resetScrollIndex(74, 23);
        int yPos;

        // Stripes go on even rows, so the zebra background fills the visible rows even when the
        // list is short.
        for (int i = 0; i < BoardScreens.requestCount; ++i) {
            int rowIndex = i - listIndex;
            yPos = rowIndex * itemHeight + startOffset;

            if ((i & 1) == 0) {
                DrawUtil.drawElement(74, 9, 0, yPos);
            }
        }

        int entryIndex = 0;
        for (int i = 0; i < AbilityScreen.getPlayerNum(); i++) {

            int rowIndex = i - listIndex;
            yPos = rowIndex * itemHeight + startOffset;

            // Rows more than one row outside the visible area are skipped before any record is
            // read.
            if (yPos < -itemHeight || yPos > (BoardScreens.requestCount + 1) * itemHeight) {
                continue;
            }

            // An exception on one row skips only that row, and the remaining rows are still drawn.
            try {
                entryIndex = AbilityScreen.orderedIds[i];

                byte[] listEntry = AbilityScreen.getRecord(entryIndex);
                if (listEntry == null)
                    continue;

                if ((i & 1) == 0) {
                    DrawUtil.drawElement(74, 9, 0, yPos);
                }

                DrawUtil.drawTextEntryAt(AbilityScreen.getSecondaryName(entryIndex), 74, 14, 0, yPos);

                highlightPlayerSlot(listEntry[34], 74, 12, 0, yPos);
                int powerVal = AbilityScreen.calcPlayerValue(listEntry, -1);

                DrawUtil.drawTextEntryAt(new StringBuffer().append(powerVal).toString(), 74, 15, 0, yPos);

                int rankValue = AbilityScreen.getRankIndex(listEntry);
                drawTile(74, 21, rankValue, 0, yPos);
                FormationScreen.drawFrameSprite(AbilityScreen.readRating(listEntry), 74, 16, 0, yPos, 50);

                int mask = 0;
                // Records above the max level get text style 6 and a highlight. Their icon also
                // takes priority over the grade-tier icons below.
                if (AbilityScreen.isOverAge(listEntry)) {
                    mask = 6;
                    DrawUtil.drawElement(74, 22, 0, yPos);
                    DrawUtil.drawElement(74, 11, 0, yPos);
                }

                GameState.textBuffer = new StringBuffer().append(GameState.decodeByte(listEntry[41])).toString();
                DrawUtil.drawTextEntryAt(GameState.textBuffer, 74, 17, 0, yPos, mask);

                int morale = AbilityScreen.getAgeBand(listEntry);

                int upgradeImageId = -1;
                if (AbilityScreen.isOverAge(listEntry))
                    upgradeImageId = 20;
                else if (2 == morale)
                    upgradeImageId = 19;
                else if (0 == morale)
                    upgradeImageId = 18;

                if (upgradeImageId != -1)
                    DrawUtil.drawElement(74, upgradeImageId, 0, yPos);

            } catch (Exception e) {
            }
        }

        // The clip is reset to the full screen so the scroll arrows are not clipped by the list
        // area.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Only the down arrow shows at the top, only the up arrow at the end, and both in between.
        // An empty list counts as the top.
        if (GameState.scrollOffset <= 0) {
            DrawUtil.drawElement(74, 24, 0, 0);
        } else if (GameState.scrollOffset >= maxIndex) {
            DrawUtil.drawElement(74, 25, 0, 0);
        } else {
            DrawUtil.drawElement(74, 24, 0, 0);
            DrawUtil.drawElement(74, 25, 0, 0);
        }
    }

    public static void initPlayerRecords() {
        /* AUCTION PLAYER RAM */
        int len = itemCount4 * 171;
        // With zero or fewer items, the existing buffers and index tables stay as they are.
        if (itemCount4 > 0) {
            challengeRecordBuffer = new byte[len];
            packedRecords = challengeRecordBuffer;
            teamIndices = new int[itemCount4];

            for (int a = 0; a < itemCount4; a++) {
                byte[] tmp = generatePlayerRecord();

                int offset = 0;
                // Record a starts at a × 171, so 5 items take 855 bytes and the fifth record
                // starts at byte 684.
                offset += a * 171;
                System.arraycopy(tmp, 0, challengeRecordBuffer, offset, 171);
            }
            // The index tables are built only after every record has been copied in.
            buildIndexTables();
        }
    }

    public static void savePlayerRecords() {
        try {
            // Save failures are ignored, so the in-memory list stays current even if storage is
            // not.
            GameState.saveRecord("CUSTOM_AuctionPlayerList", challengeRecordBuffer);
        } catch (Exception e) {
        }
    }

    public static void loadPlayerRecords() {
        try {
            byte[] tmp = GameState.loadRecord("CUSTOM_AuctionPlayerList");
            // A missing record keeps the buffer already in memory, while a read error clears it to
            // null.
            if (tmp != null)
                challengeRecordBuffer = tmp;
                packedRecords = challengeRecordBuffer;
        } catch (Exception e) {
            challengeRecordBuffer = null;
        }
    }

    private static byte[] generatePlayerRecord() {
        int difficulty = AbilityScreen.auctionBidCost.getValue() + 1;
        // The weights are parts of 10000. With a stored value of 0, difficulty is 1 and the
        // threshold is 600. The weights are then 15, 75 and 200 for tiers 6, 5 and 4, 1200 for
        // tier 3 and 8510 for tier 2.
        int threshold = difficulty * 600;

        int[] rarityWeights = new int[7];
        // Tiers 0 and 1 have zero weight, so only a roll below the starting cumulative of 1
        // reaches rarity 1.
        rarityWeights[0] = rarityWeights[1] = 0;
        rarityWeights[6] = threshold / 40;
        rarityWeights[5] = threshold / 8;
        rarityWeights[4] = threshold / 3;

        int total = rarityWeights[6] + rarityWeights[5] + rarityWeights[4];

        rarityWeights[3] = threshold << 1;
        // Tier 3 is capped so the top tiers plus tier 3 never exceed 10000. Difficulty 25 gives a
        // total of 7250, tier 3 is capped at 2750, and tier 2 gets 0.
        rarityWeights[3] = rarityWeights[3] > 10000 - total ? 10000 - total : rarityWeights[3];

        rarityWeights[2] = 10000 - total - rarityWeights[3];

        // Weighted roll over the seven tiers; falls back to tier 1
        int roll = MathUtil.randomRange(0, 10000);
        int cumulative = 1;
        int rarity = 0;
        for (int i = 0; i < 7; ++i) {
            cumulative += rarityWeights[i];
            if (roll < cumulative) {
                // Rarity is the tier index plus one, so a roll landing in tier 2's weight produces
                // rarity 3.
                rarity = i + 1;
                break;
            }
        }
        if (rarity == 0)
            rarity = 1;

        byte[] tmpRecord = loadPlayerBytes(rarity);

        int powerVal = calcAdjustedPrice(tmpRecord, 0);
        // The value at byte 35 is the base value scaled by a random percentage: 200 at 110 percent
        // stores 220. The cast to short keeps only the low 16 bits.
        Platform.writeShort(tmpRecord, 35, (short) (powerVal * MathUtil.randomRange(bonusMin, bonusMax) / 100));

        // Morale is a random roll up to maxRoll, shifted by BoardScreens.getTotalTime().
        setMorale(tmpRecord, MathUtil.randomRange(0, maxRoll) + BoardScreens.getTotalTime());

        return tmpRecord;
    }

    public static void reloadRecords() {
        boolean v_reflag = false;
        try {
            for (int v_k = 0; v_k < AbilityScreen.itemCount4; v_k++) {
                byte[] v_pdata = getRecordHeader(v_k);
                // The int at offset 97 is the time after which the record is regenerated. The
                // contracts table ranks by the same field, and setMorale writes an int at that
                // offset.
                int v_flag = Platform.readInt(v_pdata, 97);
                if (BoardScreens.getTotalTime() >= v_flag) {
                    byte[] v_tmpdata = AbilityScreen.generatePlayerRecord();
                    System.arraycopy(
                            v_tmpdata,
                            0,
                            AbilityScreen.packedRecords,
                            v_k * 171 + 0, 171);
                    v_reflag = true;
                }

            }
        } catch (Exception v_e) {
            // Any exception drops the rebuild and the save. Records already copied into
            // packedRecords before the exception stay there.
            v_reflag = false;
        }
        // Rank tables are rebuilt before saving, and only when at least one record was replaced.
        if (v_reflag) {
            AbilityScreen.buildIndexTables();
            AbilityScreen.savePlayerRecords();
        }
    }

    // builds one rank order table per sortable column
    public static void buildIndexTables() {
        // Each table and the shared scratch array are sized to itemCount4 on first use and reused
        // afterwards, so itemCount4 must not grow after the first call.
        if (potentials == null) {
            potentials = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(potentials, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = v_pdata[34];
        }
        int v_ridx[] = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            potentials[v_k] = v_ridx[v_k];
        }
        if (valuations == null) {
            valuations = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(valuations, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            // readRating yields -1 for records with no rating, so those rank as the lowest key.
            playerSlots[v_k] = readRating(v_pdata);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            valuations[v_k] = v_ridx[v_k];
        }
        if (ageGroups == null) {
            ageGroups = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(ageGroups, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = GameState.decodeByte(v_pdata[41]);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            ageGroups[v_k] = v_ridx[v_k];
        }
        if (strengths == null) {
            strengths = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(strengths, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = calcPlayerValue(v_pdata, -1);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            strengths[v_k] = v_ridx[v_k];
        }
        if (heights == null) {
            heights = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(heights, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = getRankIndex(v_pdata);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            heights[v_k] = v_ridx[v_k];
        }
        if (wages == null) {
            wages = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(wages, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            int v_salary = Platform.readShort(v_pdata, 35);
            // Salary is an unsigned 16-bit value. A stored short of -1 ranks as 65535.
            playerSlots[v_k] = v_salary & 65535;
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            wages[v_k] = v_ridx[v_k];
        }
        if (contracts == null) {
            contracts = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(contracts, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = Platform.readInt(v_pdata, 97);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            contracts[v_k] = v_ridx[v_k];
        }
    }

    private static void selectActiveTable() {
        // Tabs 0..6 pick a rank table. Any other tab leaves activeKeys unchanged.
        switch (currentTab) {
            case 0:
                activeKeys = potentials;
                break;
            case 1:
                activeKeys = valuations;
                break;
            case 2:
                activeKeys = ageGroups;
                break;
            case 3:
                activeKeys = strengths;
                break;
            case 4:
                activeKeys = heights;
                break;
            case 5:
                activeKeys = wages;
                break;
            case 6:
                activeKeys = contracts;
                break;
            default:
                break;
        }
    }

    public static void refreshTables() {
        for (int v_k = 0; v_k < 4; v_k++) {
            updateGroupBits(v_k);
        }
    }

    public static int readRating(byte[] p_pdata) {
        int v_vskill;
        byte v_stata;
        byte v_statb;

        v_stata = p_pdata[47];
        v_statb = p_pdata[48];
        // Both bytes equal to 0xFF mark a missing rating, returned as -1.
        if (v_stata != -1 || v_statb != -1) {
            v_vskill = GameState.readOffsetField(p_pdata, 47) - 4096;
        } else {
            v_vskill = -1;
        }
        return v_vskill;
    }

    private static int calcAdjustedPrice(byte[] p_pdata, int p_vadjust) {
        int v_vscore = p_pdata[44] & 255;
        int v_value;
        // Rows are indexed by 99 - score, so both the byte 44 score and the overall must lie in
        // 0..99. When the overall is higher, its row is scaled by score/overall. For example,
        // score 60 and overall 80 gives priceTable[19][0] * 60 / 80.
        v_value = priceTable[99 - v_vscore][0];
        int v_bscore = calcOverall(p_pdata);
        if (v_bscore > v_vscore) {
            v_value = priceTable[99 - v_bscore][0] * v_vscore / v_bscore;
        }
        return v_value;
    }

    public static void drawTile(int x, int y, int col, int row, int col_end) {
        DrawUtil.setField(x, y, 6, col - 1 + 355);
        DrawUtil.drawElement(x, y, row, col_end);
    }

    public static void setActivePlayer(int p_id, boolean p_tag) {
        // Both options start at -1 on every call. A first option of -1 adds no record below.
        dialogOptions = new int[2];
        pendingText = null;
        dialogOptions[0] = -1;
        dialogOptions[1] = -1;
        // Ids 0..15 pick dialog 1..4 by id % 4. Other ids prepare nothing.
        switch (p_id) {
            case 0:
            case 4:
            case 8:
            case 12:
                buildCards(baseSlot + 0, 1);
                break;
            case 1:
            case 5:
            case 9:
            case 13:
                buildCards(baseSlot + 0, 2);
                break;
            case 2:
            case 6:
            case 10:
            case 14:
                buildCards(baseSlot + 0, 3);
                break;
            case 3:
            case 7:
            case 11:
            case 15:
                buildCards(baseSlot + 0, 4);
                break;
            default:
                break;
        }
        if (p_tag) {
            selectedMode = ScriptTable.entries[GameState.tutorialStep][2];

            byte[] v_tmpbfuff = buildPlayerRecord(6, headerSize, -1, 8, 0);
            dialogOptions[0] = 0;
            // Byte 95 is set to 1 before the record is parsed into npcDialog.
            v_tmpbfuff[95] = 1;
            npcDialog.parseData(v_tmpbfuff);
            GameState.trackEvent("258065");
        }
        switch (dialogOptions[0]) {
            case 0:
                addNewPlayerWithFlag(npcDialog.data, null, -1, npcDialog.compact, 4);
                break;
            case 1: {
                String v_tmpstr = "LLLL"
                        + "LLLL"
                        + "LLLL"
                        + "LLLL"
                        + "LL   ADD DB player, id=" + GameState.getSlotIndex(dialogOptions[1]);
                GameState.saveGame();
                v_tmpstr = AbilityScreen.getPlayerName(GameState.getSlotIndex(dialogOptions[1]));
                addNewPlayerWithFlag(
                        npcDialog.data,
                        v_tmpstr,
                        GameState.getSlotIndex(dialogOptions[1]),
                        npcDialog.compact, 4);
                // Clears the slot's 16-bit entry (byte offset id * 2) to -1 after the player has
                // been added.
                Platform.writeShort(GameState.slotBuffer, dialogOptions[1] << 1, (short) -1);
                break;
            }
            default:
                break;
        }
    }

    public static int getRankIndex(byte[] p_pdata) {
        int v_vscore = p_pdata[44] & 255;

        return getTierFromScore(v_vscore);
    }

    // p_pos selects the position formula; -1 uses the player's own position (byte 34)
    public static int calcPlayerValue(byte[] p_pdata, int p_pos) {
        byte v_rating = 0;
        try {
            long v_score = 0L;
            byte v_age = GameState.decodeByte(p_pdata[41]);
            byte v_stat7 = GameState.decodeByte(p_pdata[7]);
            byte v_stat12 = GameState.decodeByte(p_pdata[12]);
            byte v_stat10 = GameState.decodeByte(p_pdata[10]);
            byte v_stat9 = GameState.decodeByte(p_pdata[9]);
            byte v_stat13 = GameState.decodeByte(p_pdata[13]);
            byte v_stat19 = GameState.decodeByte(p_pdata[19]);
            byte v_stat21 = GameState.decodeByte(p_pdata[21]);
            byte v_stat15 = GameState.decodeByte(p_pdata[15]);
            byte v_stat20 = GameState.decodeByte(p_pdata[20]);
            byte v_stat14 = GameState.decodeByte(p_pdata[14]);
            byte v_stat4 = GameState.decodeByte(p_pdata[4]);
            byte v_stat5 = GameState.decodeByte(p_pdata[5]);
            byte v_stat6 = GameState.decodeByte(p_pdata[6]);
            byte v_stat8 = GameState.decodeByte(p_pdata[8]);
            byte v_stat3 = GameState.decodeByte(p_pdata[3]);
            byte v_stat11 = GameState.decodeByte(p_pdata[11]);
            byte v_stat16 = GameState.decodeByte(p_pdata[16]);
            byte v_stat17 = GameState.decodeByte(p_pdata[17]);
            byte v_stat18 = GameState.decodeByte(p_pdata[18]);
            byte v_stat38 = GameState.decodeByte(p_pdata[38]);
            int v_bonus = readStat(p_pdata, 23, false);
            byte v_stat39 = GameState.decodeByte(p_pdata[39]);
            byte v_stat37 = GameState.decodeByte(p_pdata[37]);
            int v_traits = readTraitFlags(p_pdata);
            byte v_stat2 = GameState.decodeByte(p_pdata[2]);
            int v_high = p_pdata[32] << 7;
            int v_posmask = p_pdata[33] | v_high;
            byte v_ownpos = p_pdata[34];
            if (p_pos == -1) {
                p_pos = v_ownpos;
            }
            switch (p_pos) {
                case 0:
                    v_score = (long) (v_stat19 * 350 + v_stat21 * 350 + v_stat9 * 100 + v_stat15 * 40 + v_stat20 * 150)
                            + (MathUtil.abs((v_age - 9) / 10) << 1) * 100;
                    break;
                case 1:
                case 9:
                    v_score = (long) (v_stat12 * 40 + v_stat10 * 40 + v_stat7 * 80 + v_stat9 * 85 + v_stat13 * 50
                            + v_stat14 * 55 + v_stat4 * 119) + v_stat5 * 100 + v_stat39 * 50 + v_stat6 * 25
                            + v_stat8 * 75 + v_stat3 * 150 + v_stat15 * 25 + v_stat17 * 10 + v_stat16 * 12
                            + v_stat11 * 75 + v_stat38 * 10 + v_stat18 * 12 + v_stat37 * 40;
                    break;
                case 2:
                case 3:
                    v_score = (long) (v_stat12 * 30 + v_stat10 * 30 + v_stat7 * 130 + v_stat9 * 40 + v_stat13 * 10
                            + v_stat14 * 60 + v_stat4 * 60 + v_stat5 * 110) + v_stat39 * 40 + v_stat6 * 30
                            + v_stat8 * 110 + v_stat37 * 40 + v_stat3 * 185 + v_stat15 * 20 + v_stat17 * 10
                            + v_stat16 * 10 + v_stat11 * 60 + v_stat18 * 10 + v_stat38 * 56;
                    break;
                case 4:
                case 5:
                    v_score = (long) (v_stat12 * 115 + v_stat10 * 40 + v_stat7 * 148 + v_stat9 * 50 + v_stat13 * 40
                            + v_stat14 * 30 + v_stat4 * 135) + v_stat5 * 25 + v_stat39 * 30 + v_stat37 * 25
                            + v_stat6 * 15 + v_stat8 * 110 + v_stat3 * 140 + v_stat15 * 20 + v_stat17 * 10
                            + v_stat16 * 30 + v_stat11 * 10 + v_stat38 * 50 + v_stat18 * 30;
                    break;
                case 6:
                    v_score = (long) (v_stat12 * 100 + v_stat10 * 90 + v_stat7 * 25 + v_stat9 * 100 + v_stat13 * 130
                            + v_stat14 * 40 + v_stat38 * 5 + v_stat4 * 220 + v_stat5 * 25) + v_stat39 * 30
                            + v_stat6 * 15 + v_stat8 * 15 + v_stat3 * 30 + v_stat15 * 15 + v_stat37 * 20
                            + v_stat17 * 38 + v_stat16 * 50 + v_stat11 * 45 + v_stat18 * 50;
                    break;
                case 7:
                    v_score = (long) (v_stat12 * 115 + v_stat10 * 110 + v_stat7 * 55 + v_stat9 * 45 + v_stat13 * 72
                            + v_stat14 * 10 + v_stat4 * 110 + v_stat5 * 5) + v_stat39 * 15 + v_stat6 * 30
                            + v_stat8 * 30 + v_stat3 * 10 + v_stat15 * 55 + v_stat17 * 160 + v_stat16 * 90
                            + v_stat11 * 28 + (v_stat38 << 1) + v_stat18 * 90 + v_stat37 * 10;
                    break;
                case 8:
                    v_score = (v_stat12 * 550 + ((v_stat10 - 45) * (v_stat10 - 45) / 100 + 770) * v_stat10
                            + ((v_stat7 - 40) * (v_stat7 - 40) * 6 / 100 + 510) * v_stat7 + v_stat9 * 1200
                            + v_stat13 * 80 + v_stat14 * 350 + v_stat4 * 400 + v_stat5 * 2600 + v_stat39 * 450
                            + v_stat6 * 1400 + v_stat8 * 400 + v_stat3 * 1000 + v_stat15 * 470 + v_stat17 * 50
                            + v_stat16 * 40 + v_stat11 * 200 + v_stat18 * 40 + v_stat37 * 280) / 10L;
                    break;
                case 10:
                    // Only position 10 uses the stat sum from byte 23 and stat 2, and it subtracts
                    // a fixed 1416.
                    v_score = (long) (v_stat11 * 3 + v_stat38 + v_stat17 * 118 + v_stat12 * 5 + v_stat10 * 84
                            + v_stat7 * 70 + v_stat9 * 140) + v_bonus + v_stat4 * 13 + v_stat5 * 3
                            + (v_stat39 << 1) + v_stat6 * 60 + v_stat8 * 50 + (v_stat3 << 1) + v_stat37
                            + v_stat15 * 60 + (v_stat13 << 3) + v_stat16 * 205 + v_stat18 * 205 + v_stat2 * 24
                            - 1416L;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    v_score = (long) (v_stat12 * 145 + v_stat10 * 20 + v_stat7 * 168 + v_stat9 * 95 + v_stat13 * 30
                            + v_stat14 * 15 + v_stat4 * 80 + v_stat5 * 3) + v_stat39 * 5 + v_stat6 * 10
                            + v_stat8 * 80 + v_stat3 * 65 + v_stat37 * 30 + v_stat15 * 10 + v_stat17 * 100
                            + v_stat16 * 80 + v_stat11 * 15 + v_stat38 * 50 + v_stat18 * 45;
                    break;
                default:
                    break;
            }
            // penalty when the player cannot play the evaluated position
            if (((1 << (14 - p_pos)) & v_posmask) == 0) {
                v_score -= 7500L;
            }
            // Position 8 divides by 105 instead of 100. Its formula has already divided by 10.
            long v_scaled = 8 == p_pos ? v_score / 105L : v_score / 100L;
            int v_extra = 0;
            if ((v_traits & 1) != 0) {
                v_extra = 1000;
            }
            if ((v_traits & 4) != 0) {
                v_extra += 500;
            }
            if ((v_traits & 0x40) != 0) {
                v_extra += 600;
            }
            if ((v_traits & 8) != 0) {
                v_extra += 900;
            }
            if ((v_traits & 0x10) != 0) {
                v_extra += 900;
            }
            if ((v_traits & 0x20) != 0) {
                v_extra += 1000;
            }
            // The trait bonus is summed in hundredths and added to the scaled score, then mapped
            // as (x - 200) / 3 * 38 / 10. For example, scaled 500 with traits worth 1500 gives 15
            // + 500 - 200 = 315, then 105, then 399.
            long v_result = (((0x80000 & v_traits) != 0 ? v_extra + 500 : v_extra) / 100 + v_scaled - 200L)
                    / 3L * 38L / 10L;
            // Rounds to the nearest ten before scaling down, so 399 becomes 40 and 394 becomes 39.
            // Any exception in the calculation leaves the rating at 0.
            v_rating = GameState.toRatingByte(
                    (int) (v_result % 10L >= 5L ? v_result / 10L + 1L : v_result / 10L));
        } catch (Exception v_e) {}
        return v_rating;
    }

    private static void drawCell(int p_sprite, int p_frame, int p_span, int p_target, int p_dy) {
        drawPairAt(p_sprite, p_frame, p_span, p_target, 0, p_dy);
    }

    public static int parsePosition(String p_posit, String data) {
        String v_key = p_posit;
        int v_idx = -1;
        if (data.indexOf(v_key) != -1) {
            // Expects data to start with the key followed by one separator character, so
            // "Agency=Elite_FW" yields "Elite_FW". Only the key "Agency" maps anything, and
            // unknown values give -1.
            String v_sval = data.substring(v_key.length() + 1, data.length());
            if (p_posit.equals("Agency")) {
                // The index is group * 4 + role, with role 0..3 being GK, DF, MF, FW.
                // setActivePlayer groups ids by the same id % 4.
                if (v_sval.equals("Goalkeeper"))
                    v_idx = 0;
                else if (v_sval.equals("Defender"))
                    v_idx = 1;
                else if (v_sval.equals("Midfielder"))
                    v_idx = 2;
                else if (v_sval.equals("Forward"))
                    v_idx = 3;
                else if (v_sval.equals("Rookie_GK"))
                    v_idx = 4;
                else if (v_sval.equals("Rookie_DF"))
                    v_idx = 5;
                else if (v_sval.equals("Rookie_MF"))
                    v_idx = 6;
                else if (v_sval.equals("Rookie_FW"))
                    v_idx = 7;
                else if (v_sval.equals("Experienced_GK"))
                    v_idx = 8;
                else if (v_sval.equals("Experienced_DF"))
                    v_idx = 9;
                else if (v_sval.equals("Experienced_MF"))
                    v_idx = 10;
                else if (v_sval.equals("Experienced_FW"))
                    v_idx = 11;
                else if (v_sval.equals("Elite_GK"))
                    v_idx = 12;
                else if (v_sval.equals("Elite_DF"))
                    v_idx = 13;
                else if (v_sval.equals("Elite_MF"))
                    v_idx = 14;
                else if (v_sval.equals("Elite_FW"))
                    v_idx = 15;
            }
        }
        return v_idx;
    }

    public static int getRating(byte[] p_pdata) {
        return calcAdjustedPrice(p_pdata, 0);
    }

    private static int getAttributeLevel(byte[] p_pdata, int p_code) {
        int v_field = mapCodeToIndex(p_code);
        // The same field split as hasRoomToGrow: fields 0..24 and 37..39 go through clampByte, and
        // all others stay raw.
        return getLevelValue(v_field >= 0 && v_field <= 24 || v_field >= 37 && v_field <= 39
                ? (int) GameState.decodeByte(p_pdata[v_field])
                : (int) p_pdata[v_field]);
    }

    private static void drawPair(int r1, int r2, int col, int p_dy1, int p_dy2) {
        short v_dx1 = DrawUtil.getField(r1, r2, 2);
        short v_dy1 = DrawUtil.getField(r1, r2, 3);

        DrawUtil.drawElement(r1, p_dy1, DrawUtil.getField(r1, r2 + col, 2) - v_dx1,
                DrawUtil.getField(r1, r2 + col, 3) - v_dy1 + p_dy2);
    }

    private static void drawPairAt(int p_sprite, int p_frame, int p_slot, int p_size, int p_dx, int p_dy) {
        drawAvatarAt(DrawUtil.getField(p_sprite, p_frame, 2) + p_dx,
                DrawUtil.getField(p_sprite, p_frame, 3) + p_dy, p_slot, p_size);
    }

    public static long getRatingMicro(byte[] p_pdata) {
        // Multiplies as long, since a price of 300000 times 10000 would exceed the int range.
        return calcAdjustedPrice(p_pdata, 0) * 10000L;
    }

    // team 19 is drawn as an avatar, lower ids use their badge image
    private static void drawBadge(int p_team, int p_sprite, int p_frame, int p_dx, int p_dy, int p_size) {
        // Team ids above 19 draw nothing. Badge images are needed only for ids 0..18.
        if (p_team <= 19) {
            if (p_team == 19) {
                drawPairAt(p_sprite, p_frame, 0, p_size, p_dx, p_dy);
            } else {
                GameState.drawImage(p_sprite, p_frame, entryFlags[p_team], p_dx, p_dy, p_size);
            }
        }
    }

    public static void setFieldsTo(byte[] p_pstats, int p_bvalue) {
        int v_listid = 0;
        // Visits codes 51, 53, ... 91, which is 21 attributes.
        for (int v_flags = 51; v_flags < 93; v_flags += 2) {
            v_listid = mapCodeToIndex(v_flags);
            adjustClamped(p_pstats, v_listid, p_bvalue);
        }
    }

    private static int getGradeLevel(byte[] p_pdata) {
        int v_grade = 9;
        // Overall divided by 10, kept within 1..9. For example, 57 gives 5, 5 gives 1, and 120
        // gives 9.
        int v_level = calcOverall(p_pdata) / 10;
        if (v_level <= 0) {
            v_grade = 1;
        } else if (v_level <= 9) {
            v_grade = v_level;
        }
        return v_grade;
    }

    // true when any attribute selected by the mask is still below 99
    private static boolean hasRoomToGrow(byte[] p_pdata, int p_mask) {
        boolean v_found = false;
        // The array is sized by countMaskBits, so that count must equal the number of nonzero
        // entries in attributeMasks[p_mask]. A mask with no set entries returns false.
        int[] v_codes = new int[countMaskBits(p_mask)];
        int[] v_mask = attributeMasks[p_mask];
        int v_count = 0;
        for (int v_k = 0; v_k < v_mask.length; v_k++) {
            if (v_mask[v_k] != 0) {
                // Mask entry k stands for attribute code 51 + 2k, the same odd-code series that
                // setFieldsTo walks.
                v_codes[v_count] = (v_k << 1) + 51;
                v_count++;
            }
        }
        for (int v_k = 0; v_k < v_codes.length; v_k++) {
            int v_field = mapCodeToIndex(v_codes[v_k]);
            int v_open;
            // Fields 0..24 and 37..39 are read through clampByte; every other field is compared as
            // a raw signed byte.
            if (v_field >= 0 && v_field <= 24 || v_field >= 37 && v_field <= 39) {
                if (GameState.decodeByte(p_pdata[v_field]) >= 99) {
                    v_open = 0;
                } else {
                    v_open = 1;
                }
            } else if (p_pdata[v_field] >= 99) {
                v_open = 0;
            } else {
                v_open = 1;
            }
            if (v_open != 0) {
                v_found = true;
                break;
            }
        }
        return v_found;
    }

    private static int calcOverall(byte[] p_pdata) {
        int v_bage = GameState.decodeByte(p_pdata[41]) & 255;
        int v_vskill;
        // For example, value 70 and age 25 gives 70 * 101 / 5 - 1100 = 314, plus 7 * 100 / 15 =
        // 46, which is 360, and /10 gives 36. Ages over 32 subtract, and the result never drops
        // below 1.
        v_vskill = calcPlayerValue(p_pdata, -1) * 101 / 5 - 1100;
        v_vskill += (32 - v_bage) * 100 / 15;
        v_vskill /= 10;
        if (v_vskill <= 0) {
            v_vskill = 1;
        }
        return v_vskill;
    }

    public static void setMorale(byte[] p_pdata, int p_vmorale) {
        Platform.writeInt(p_pdata, 97, p_vmorale);
    }

    private static int getAgeBand(byte[] p_pdata) {
        byte v_age = GameState.decodeByte(p_pdata[41]);
        byte v_upper = p_pdata[50];
        // Byte 49 is the lower age threshold and byte 50 the upper one. The result is 0 below byte
        // 49, 1 below byte 50, and 2 otherwise.
        return v_age < p_pdata[49] ? 0 : v_age < v_upper ? 1 : 2;
    }

    public static void setFitness(byte[] p_pdata, int p_vfit) {
        Platform.writeInt(p_pdata, 101, p_vfit);
    }

    private static byte[] fetchPlayerRecord(int p_type, int p_id, int p_slot, int p_kind) {
        return buildPlayerRecord(p_type, p_id, p_slot, p_kind, 0);
    }

    static void drawCellAt(int p_sprite, int p_frame, int p_unused, int p_target) {
        drawCell(p_sprite, p_frame, 0, p_target, 0);
    }

    public static void storeCacheRecord(byte[] p_pdata, int p_ridx) {
        if (p_pdata != null) {
            System.arraycopy(
                    p_pdata,
                    0,
                    cacheBuffer,
                    p_ridx * 105 + 2069,
                    105);
        }
    }

    private static boolean isOverAge(byte[] p_pdata) {
        // Strictly greater, so a player exactly at maxAge is not over age.
        return GameState.decodeByte(p_pdata[41]) > maxAge;
    }

    static void drawAvatarAt(int p_x, int p_y, int p_slot, int p_size) {
        // Each slot is 2069 bytes and buffer holds 4138, so only slots 0 and 1 exist. The % 9
        // keeps 0..8 only for non-negative bytes, because Java's remainder of a negative byte is
        // negative.
        int v_base = p_slot * 2069;
        drawRing(p_x, p_y, buffer[v_base + 10], buffer[v_base + 11] % 9, buffer[v_base + 12] % 9,
                buffer[v_base + 13], buffer[v_base + 14] % 9, p_size);
    }

    private static void drawResultRow(byte[] p_row, int p_idx) {
        int v_rowh = DrawUtil.getScrollStep(64, 15);
        int v_shift = DrawUtil.getScrollOffset(64, 15) % v_rowh;
        int v_scroll = DrawUtil.getScrollIndex(64, 15);
        int v_top = GameState.scrollPos + v_scroll;
        int v_max = resultRows.length - visibleRows;
        if (v_max < 0) {
            v_max = 0;
        }
        // no partial scroll offset once the list is at either end
        int v_offset = v_top <= 0 && v_shift > 0 || v_top >= v_max && v_shift < 0 ? 0 : v_shift;
        int v_y = (p_idx - GameState.clamp(v_top, 0, v_max)) * v_rowh + v_offset;
        // Draws only rows from one row above the view down to eight rows below it. Even rows get
        // the background frame 7.
        if (v_y >= -v_rowh && v_y <= v_rowh << 3 && p_idx >= 0 && p_idx < resultRows.length) {
            if (p_idx % 2 == 0) {
                DrawUtil.drawElement(64, 7, 0, v_y);
            }
            // A row holds team, goals, team, goals in bytes 0..3. The same swap reverses the score
            // text below.
            byte v_left = p_row[0];
            byte v_right = p_row[2];
            // the player's own team is shown on its side
            if (getPageLabel(p_row[2]).equals(GameState.teamNames[Board.playerSide])
                    && getPageLabel(p_row[0]).equals(GameState.teamNames[1 - Board.playerSide])) {
                v_left = p_row[2];
                v_right = p_row[0];
            }
            drawBadge(v_left, 64, 8, 0, v_y, ScreenMetrics.jumpOffset + 70);
            if (v_left == 19) {
                DrawUtil.drawElement(64, 13, 0, v_y);
                DrawUtil.drawTextEntryAt(getPageLabel(v_left), 64, 9, 0, v_y, 4);
            } else {
                DrawUtil.drawTextEntryAt(getPageLabel(v_left), 64, 9, 0, v_y);
            }
            drawBadge(v_right, 64, 10, 0, v_y, ScreenMetrics.jumpOffset + 70);
            if (v_right == 19) {
                DrawUtil.drawElement(64, 14, 0, v_y);
                DrawUtil.drawTextEntryAt(getPageLabel(v_right), 64, 11, 0, v_y, 4);
            } else {
                DrawUtil.drawTextEntryAt(getPageLabel(v_right), 64, 11, 0, v_y);
            }
            String v_score = Platform.join(new StringBuffer().append(p_row[1]).append(" ").toString(),
                    new StringBuffer(" ").append(p_row[3]).toString(), ":");
            DrawUtil.drawTextEntryAt(getPageLabel(p_row[2]).equals(GameState.teamNames[Board.playerSide])
                    && getPageLabel(p_row[0]).equals(GameState.teamNames[1 - Board.playerSide])
                    ? Platform.join(new StringBuffer().append(p_row[3]).append(" ").toString(),
                    new StringBuffer(" ").append(p_row[1]).toString(), ":") : v_score, 64, 12, 0, v_y);
        }
    }

    private static boolean isBelowTier(byte[] p_pdata) {
        return calcPlayerValue(p_pdata, -1) < getTierThreshold(getRankIndex(p_pdata));
    }

    public static int getPositionMask(byte[] p_pdata) {
        // Byte 33 should use only bits 0..6, since its bit 7 overlaps bit 0 of byte 32 after the
        // shift.
        return (p_pdata[32] & 0xff) << 7 | p_pdata[33] & 0xff;
    }

    public static int calcSalaryRate(byte[] p_pdata, int p_mode) {
        // For example, score 50, table value 2, timeScale 0 and speedFactor 1 gives 50 * 200 *
        // 3600 / 100000 = 360.
        return (int) ((p_pdata[44] & 255) * (levelTable3[0][p_mode] * 100 + timeScale) * speedFactor
                * 60L * 60L / 100L / 100L / 10L);
    }

    // 24-bit trait flags stored little endian at bytes 28..30
    public static int readTraitFlags(byte[] p_pdata) {
        return p_pdata[28] & 0xff | p_pdata[29] << 8 & 0xff00 | p_pdata[30] << 16 & 0xff0000;
    }

    public static int countTraits(byte[] p_pdata) {
        int v_count = 0;
        int v_traits = readTraitFlags(p_pdata);
        // Only bits 0..20 are counted, so flags in bits 21..23 never add to the count.
        for (int v_k = 0; v_k < 21; v_k++) {
            if (FormationScreen.isBitSet(v_traits, v_k)) {
                v_count++;
            }
        }
        return v_count;
    }

    // ---- members that callers use under these names ----

    /** Fields that other screens set and read. */
    public static short nameId;
    public static short currentNameId;
    public static boolean needsSetup;
    public static boolean hasTeam;
    public static boolean saved;
    public static boolean shortNameEnabled;
    public static boolean summaryEnabled;
    public static boolean showHeadName;
    public static boolean spectating;
    public static boolean purchaseFailed;
    public static int disconnectCount;
    public static int lagCount;
    public static int eventCountA;
    public static int eventCountB;
    public static int matchMinute;
    public static int matchSecond;
    public static int saleFlag;
    public static int scrollX;
    public static int scrollY;
    public static int selectedColumn;
    public static int selectedRow;
    public static int selectedSlot;
    public static int[][] tierWeights;
    public static int[][] levelWeights;
    public static Counter playCount = new Counter(0);

    /**
     * Stores the team id short at byte 0 of the team record, where saveState also writes it.
     */
    public static void applyHeaderSize(short value)
    {
        headerSize = value;
        GameState.writeShort(cacheBuffer, 0, value);
    }

    /**
     * part out of total as a percentage; a total of 0 or less gives 0.
     */
    public static int calcPercent(int total, int part)
    {
        return total <= 0 ? 0 : part * 100 / total;
    }

    /**
     * Moves the division by delta (promotion +1, relegation -1). setDivision clamps it afterwards.
     */
    public static void changeDivision(int delta)
    {
        division.setValue(division.getValue() + delta);
    }

    public static void setDivision(int value)
    {
        division.setValue(value);
        // Byte 15 of the team record mirrors the division, as buildMyTeamJson writes it.
        if(myTeamData != null)
            myTeamData[15] = (byte)value;
    }

    /**
     * Number of nonzero entries in attributeMasks[mask]; hasRoomToGrow sizes its code list by it.
     */
    public static int countMaskBits(int mask)
    {
        int count = 0;
        int[] bits = attributeMasks[mask];
        for(int i = 0; i < bits.length; i++)
            if(bits[i] != 0)
                count++;
        return count;
    }

    /**
     * Training points: the encoded int at byte 58 of the team record that writeRecordByte stores.
     */
    public static int getBaseTime()
    {
        return cacheBuffer == null ? 0 : GameState.decodeValue(Platform.readInt(cacheBuffer, 58));
    }

    /**
     * Length of the season in days (day 0 to 42); isSeasonOver holds from day 43. Slot times and
     * facility timers that are counted in days wrap at this length, and its negative marks an idle
     * slot.
     */
    public static int getMaxTime()
    {
        return 43;
    }

    /**
     * The current season day, the clock for the slot and facility timers.
     */
    public static int getNow()
    {
        return day;
    }

    /**
     * The value a record must reach for its rank (getRankIndex, 1..7); a lower value counts as
     * below its tier.
     */
    public static int getTierThreshold(int rank)
    {
        return getPercentForLevel(rank);
    }

    /**
     * True when the database player id is among the owned ids, the same list hasHighRating checks.
     */
    private static boolean isEligible(int id)
    {
        short ids[] = GameState.getIndexList(true);
        for(int t = 0; t < ids.length; t++)
            if(ids[t] == id)
                return true;
        return false;
    }

    /**
     * Opponent of team 19 on schedule day n in competition comp (0 league, 1 cup). A league round
     * is found in distanceTable (1-based rounds, as recordMatchResult reads them); a cup round takes
     * the opponent stored in historyRecords, or the best placed other team while that round is
     * still to come. Returns -1 when there is none.
     */
    public static int rankLookup(int n, int comp)
    {
        if(comp == 0)
        {
            int round = countRecords(n, 0) + 2;
            for(int j = 0; j < distanceTable.length; j++)
                if(j != 19 && (distanceTable[19][j] == round || distanceTable[j][19] == round))
                    return j;
            return -1;
        }
        int cupRound = n < historyRecords.length ? n : countRecords(n, 1) + 1;
        if(cupRound < 0 || cupRound >= historyRecords.length)
            return -1;
        if(cupRound < countRecords(day, 1) + 1 || lastLossSlot == cupRound)
            return historyRecords[cupRound][0];
        for(int i = 0; i < 20; i++)
            if(dayOrder[i] != 19)
                return dayOrder[i];
        return -1;
    }

    /**
     * Wins, draws and losses of team 19 in the league table, as "W-D-L".
     */
    private static String getRecordText()
    {
        return new StringBuffer().append(cellCounters[19][0].getValue()).append("-")
                .append(cellCounters[19][1].getValue()).append("-")
                .append(cellCounters[19][2].getValue()).toString();
    }

    /**
     * The manager name of entry n; entry 19 is the player's own.
     */
    private static String getRoleDetail(int n)
    {
        if(n > 19)
            return null;
        return n == 19 ? readCachedName() : BoardScreens.sanitizeText(entryPlayerNames[n]);
    }

    /**
     * The names of all players in a team record, as exported under "pn": two parts for each player,
     * from the halves of his 66-byte name slot, in the form that writePlayerNames reads back ("-"
     * and the id for a name of the database, else the name).
     */
    private static String[] getPlayerNames(byte[] team)
    {
        String[] names = new String[team[21] * 2];
        for (int i = 0; i < names.length; i++) {
            int at = 90 + (i / 2) * 66 + (i % 2) * 33;
            if (team[at] == -2)
                names[i] = "-" + Platform.readInt(team, at + 1);
            else
                names[i] = decodeGbk(java.util.Arrays.copyOfRange(team, at + 1, at + 1 + Math.max(0, (int) team[at])));
        }
        return names;
    }

    /**
     * A team record is loaded and has at least one player.
     */
    private static boolean hasOnlineProfile()
    {
        return myTeamData != null && getPlayerNum() > 0;
    }

    /**
     * A match is still to be played on the current day.
     */
    private static boolean hasPendingMatch()
    {
        return !isSeasonOver() && isSlotUnlocked(day);
    }

    /**
     * The season has started and is not over yet.
     */
    private static boolean isSeasonLive()
    {
        return day > 0 && !isSeasonOver();
    }

    /**
     * A completed season must be cleared before the next one starts.
     */
    private static boolean needsReset()
    {
        return seasonCompleted;
    }

    private static void clearRound()
    {
        seasonCompleted = false;
        initBoard(false);
    }

    /**
     * Loads the player's team record into match slot 0, with its line-up.
     */
    public static void prepareMatch()
    {
        if(cacheBuffer != null)
            loadTeamRecord(cacheBuffer, 0);
    }

    /**
     * Starts a new season schedule when no season is saved yet.
     */
    private static void prepareSeason()
    {
        if(!hasSavedGame())
            initBoard(true);
    }

    /**
     * Goes to the screen before the match of the current day, the pre-match setup (state 15),
     * and gives its id.
     */
    private static int nextSceneId()
    {
        GameState.changeState(15);
        return 15;
    }

    private static void startTransition(int kind, int screen, int frames)
    {
        GameState.changeState(screen);
    }

    /**
     * Loads the opponent entry into match slot 1, in the stored or the id-plus-scale form.
     */
    private static void loadMatch(int team)
    {
        if(team < 0 || team >= entrys.length || entrys[team] == null)
            return;
        try
        {
            storeValue(encodeTeamRecord(entrys[team]), 1);
        }
        catch(Exception e)
        {
        }
    }

    private static void leaveScreen()
    {
        GameState.changeState(5);
    }

    private static void clearPanelState()
    {
        panelToggled = false;
        lastFocus = -1;
    }

    /**
     * In the alt layout, button 5 swaps the panel elements instead of leaving.
     */
    private static void openAltPanel()
    {
        panelToggled = !panelToggled;
        for(int i = 4; i <= 5; i++)
            DrawUtil.setVisible(21, i, panelToggled);
        for(int i = 6; i <= 8; i++)
            DrawUtil.setVisible(21, i, !panelToggled);
    }

    /**
     * Applies the season result to the level: the top four go up, positions 16 and below go down,
     * then levelCounter takes the new level.
     */
    private static void snapshotLevel()
    {
        int position = findLeaderIndex();
        int value = difficultyLevel.getValue();
        if(position < 4 && value < LookupTables.digits.length - 1)
            value++;
        else
        if(position >= 16 && value > 0)
            value--;
        difficultyLevel.setValue(value);
        levelCounter.setValue(value);
    }

    /**
     * The order of the store's price list, compared frame to frame to see whether it changed.
     */
    private static int[] snapshotOrder()
    {
        PriceList list = OfflineStore.getInstance().getPriceList();
        if(list == null)
            return null;
        int[] order = new int[list.size()];
        for(int i = 0; i < order.length; i++)
            order[i] = list.getItem(i).getItemName().hashCode();
        return order;
    }

    private static int getRoundValue(int round)
    {
        return LookupTables.pairB[round];
    }

    /**
     * Position in the league table of the home and of the away team of the current match.
     */
    public static int homeSeed()
    {
        return GameState.playerIsHome ? findLeaderIndex() : currentRankIndex();
    }

    public static int awaySeed()
    {
        return GameState.playerIsHome ? currentRankIndex() : findLeaderIndex();
    }

    /**
     * Draws the avatar of team slot (0 own, 1 opponent) at the anchor of the element.
     */
    public static void drawPlayerCard(int sprite, int frame, int slot, int size)
    {
        drawCell(sprite, frame, slot, size, 0);
    }

    /**
     * Levels are shown from 1; anything outside 1..10 is kept in that range.
     */
    public static int getDisplayLevel(int level)
    {
        return level <= 0 ? 1 : level > 10 ? 10 : level;
    }

    /**
     * The profile level reached with the team's experience points.
     */
    public static int getPlayerLevel()
    {
        return getLevelForPoints(getVer());
    }

    public static byte getCurrentLevel()
    {
        return (byte)getPlayerLevel();
    }

    public static String getLevelText(int slot)
    {
        return new StringBuffer().append(getPlayerLevel()).toString();
    }

    /**
     * Experience bar: the points past the current level out of the level's span.
     */
    public static void drawExpBar(int layer, int element, int dx, int dy)
    {
        int level = getPlayerLevel();
        FormationScreen.showHint(layer, element, getLevelStep(level), getPointsPastLevel(level), dx, dy);
    }

    public static int getStageFrame(int level)
    {
        return getDisplayLevel(level) - 1;
    }

    /**
     * The team overall: the rating of side 0's team (GameState.getTeamRating), the scale of the
     * overall that the arena's board and the pre-match show.
     */
    public static int getTeamOverall()
    {
        return GameState.getTeamRating(0);
    }

    /**
     * Overall of a built-in team, loaded into match slot 1 for the count.
     */
    public static int getBotTeamOverall(int botId)
    {
        GameState.loadTeam(1, botId, 0);
        return GameState.getTeamRating(1);
    }

    public static String getBotDisplayName(int botId)
    {
        return GameState.getPlayerName(botId, 9);
    }

    /**
     * The player's side in the current match.
     */
    public static int getSelectedTeam()
    {
        return Board.playerSide;
    }

    public static int getPlayerId()
    {
        return myTeamNo;
    }

    /**
     * The number of seasons finished so far.
     */
    public static int currentSeason()
    {
        return seasonCount;
    }

    public static int getMoney()
    {
        return CurrencyStore.getCoins();
    }

    public static int getRound()
    {
        return day;
    }

    /**
     * Rank range level of the team record, as loadMyTeamToMem works it out.
     */
    public static int getRank(int slot)
    {
        return rankLevel;
    }

    /**
     * Builds a new 16-player roster around a randomly weighted position type.
     */
    public static void rebuildRoster()
    {
        setupRoles(rollWeightedValue());
    }

    /**
     * Forgets the opponent team kept from an earlier match.
     */
    public static void resetPlayers()
    {
        isNpcTeam = false;
        cachedData = null;
        cachedJson = null;
    }

    public static void loadStickers()
    {
        loadTeamsCache(false);
    }

    public static void updateBanner()
    {
        titleText = formatShortName(bannerText);
    }

    /**
     * Drops the cached answer of hasSavedGame, so the next call queries storage again.
     */
    public static void clearSeasonState()
    {
        saveState = 0;
    }

    /**
     * Players waiting in the cache beyond the squad's 30: the sale screen opens until a sale has
     * made room for them.
     */
    public static int getPendingCount()
    {
        return getTeamNameVer();
    }

    /**
     * Reads the seeds and colours back from the team record for the team panel.
     */
    public static void prepareLayout()
    {
        loadSeeds();
        copyCellValues();
    }

    public static int getTeamLevel(byte[] team)
    {
        return getLevelForPoints(readBigEndianInt(team));
    }

    public static String teamLabel(int side)
    {
        return GameState.teamNames[side];
    }

    public static String rankLabel(int rank)
    {
        return GameState.formatText(GameState.getText(2677), rank + 1);
    }

    public static String teamName(int index)
    {
        return getPageLabel(index);
    }

    /**
     * Fitness of a player record (byte 101, written by setFitness).
     */
    public static int getStamina(byte[] record)
    {
        return record[101] & 0xff;
    }

    /**
     * Nation code of a player record (byte 40).
     */
    public static int getCountry(byte[] record)
    {
        return record[40];
    }

    public static void drawValue(int layer, int element, int value, int dx, int dy)
    {
        DrawUtil.drawTextEntryAt(formatAmount(value), layer, element, dx, dy);
    }

    /**
     * A random name id, one of the rows of the name resources.
     */
    private static int generateTeamId()
    {
        return GameState.getRandomNumber(0, resourceSizes.length - 1);
    }

    private static int teamIndexFor(int uid)
    {
        return uid % resourceSizes.length;
    }

    /**
     * Nation byte of a record: the resource index in the compact form that mapIdCode reads.
     */
    private static byte encodeTeamIndex(int index)
    {
        return (byte)index;
    }

    private static int getFallbackTeamId()
    {
        return myTeamNo;
    }

    private static int getDefaultTeamId()
    {
        return myTeamNo;
    }

    /**
     * Row 19 of entryStats holds the player's own team: its stats and, in column 3, its rank
     * score.
     */
    private static void refreshEntryStats()
    {
        FormationScreen.computeAverages(0, entryStats[19]);
        entryStats[19][3] = GameState.getTeamRating(0);
    }

    /**
     * Table order starts as team index order, with every counter of the league table at 0.
     */
    public static void initRankTables()
    {
        if(dayOrder == null)
            dayOrder = new int[20];
        for(int i = 0; i < 20; i++)
            dayOrder[i] = i;
        resetCellCounters();
    }

    /**
     * Both season timers restart from the current total time; getTimerValue measures from there.
     */
    private static void resetTimers()
    {
        for(int i = 0; i < lastTimes.length; i++)
            lastTimes[i] = BoardScreens.getTotalTime();
    }

    /**
     * The last rankThresholds row whose threshold n has reached, 0 when n is below all of them.
     */
    private static int rankIndexOf(int n)
    {
        int row = 0;
        while(row < rankThresholds.length - 1 && n >= rankThresholds[row + 1][0])
            row++;
        return row;
    }

    /**
     * Keeps storedCounter in the team record (the int at byte 2, cleared by resetGame) and saves
     * the record.
     */
    private static void saveCounter()
    {
        Platform.writeInt(cacheBuffer, 2, storedCounter.getValue());
        saveMyTeam();
    }

    /**
     * Base rank level of a division (column 0 of divisionSetup); values outside the table are
     * kept at its ends.
     */
    public static int divisionRating(int division)
    {
        return divisionSetup[GameState.clamp(division, 0, divisionSetup.length - 1)][0];
    }

    /**
     * Seasons are numbered from 1.
     */
    public static int getSeasonId(int index)
    {
        return index + 1;
    }

    /**
     * Loads the built-in team teamId into match slot slot.
     */
    public static void selectTeam(int teamId, int slot)
    {
        GameState.teamIds[slot] = teamId;
        GameState.loadTeam(slot, teamId, 0);
        GameState.teamDisplayNames[slot] = BoardScreens.sanitizeText(getNameKey(slot));
        isNpcTeam = true;
    }

    /**
     * A price can be read only when the store item and its option pair are both present.
     */
    public static boolean isValidPair(StoreItem item, BillingOption pair)
    {
        return item != null && pair != null;
    }
}
