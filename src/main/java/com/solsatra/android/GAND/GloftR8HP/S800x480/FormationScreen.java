package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.android.wrapper.ResourceConfig;
import com.solsatra.lib.platform.PlatformServices;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every screen drawn through this class shares one set of values.
 */
public final class FormationScreen implements CheatStrings, LookupTables, Resettable, SizeConstants, Focusable, MaskTable, ScriptTable, Menu, ScreenConstants, LayoutConstants, TextConstants
{
	private static int viewOriginX;
	private static int viewOriginY;
	public static GameState activeState;
	private static int listAreaX;
	private static int listAreaY;
	private static int listAreaWidth;
	private static int listAreaHeight;
	private static int listRowHeight;
	public static int listSelection;
	private static int listFirstRow;
	private static int listRowCount;
	private static int listScrollTarget;
	private static int listScrollSpeed;
	private static int listScrollOffset;
	private static int dragStartX;
	private static int dragStartY;
	private static int dragLastX;
	private static int dragLastY;
	public static int[][] slotPositions;
	private static int[][] savedSlotPositions;
	private static int slotCount;
	private static int selectedSlot;
	private static int hoveredSlot;
	private static boolean slotDragging;
	private static boolean slotDropped;
	public static boolean lineupChanged;
	private static int tacticIndex;
	private static int[] tacticValues;
	private static boolean tacticsDirty;
	static boolean popupVisible;
	private static int popupTimer;
	private static boolean popupClosing;
	private static int popupResult;
	public static int[] homeLineup;
	public static int[] awayLineup;
	private static int[] benchOrder;
	private static int[] benchOrderBackup;
	public static boolean substitutionPending;
	public static boolean substitutionDone;
	private static byte[] homeRoles;
	private static byte[] awayRoles;
	private static int homeRoleCount;
	private static int awayRoleCount;
	private static int[][] homeStats;             // [0]=values, [1]=stat ids
	private static int[][] awayStats;
	public static boolean statsReady;
	private static int scoreHome;
	private static int scoreAway;
	private static int matchMinute;
	private static int matchSecond;
	private static int periodIndex;
	private static int eventCount;
	private static int eventCursor;
	private static int eventScroll;
	private static int eventTimer;
	static int[] teamColors;
	public static int replayFrame;
	private static int[] rankTabs;
	private static String rankTitle;
	private static String rankSubtitle;
	public static boolean rankLoaded;
	private static int rankPage;
	static int rankPageCount;
	public static int[][] rankColumns;
	private static int rankRowHeight;
	private static int[][] cupBrackets;
	private static int[][] cupScores;
	private static int[][] cupTeams;
	private static boolean[][] cupPlayed;
	private static boolean[][] cupWon;
	private static JSONObject[] cupEntries;
	private static boolean[] tabUnlocked;
	private static boolean[] tabNew;
	private static boolean[] tabHighlighted;
	private static boolean[] tabVisible;
	private static int[] tabOffsets;
	private static int tabCount;
	private static int tabSelected;
	private static int tabScrollX;
	private static int tabScrollTarget;
	private static int tabAnimTimer;
	private static int tabWidth;
	private static int tabHeight;
	public static int rewardAmount;
	public static int rewardType;
	private static int rewardTimer;
	private static int rewardFrame;
	public static int coinBalance;
	public static int gemBalance;
	private static boolean shopOpen;
	private static boolean shopBusy;
	private static boolean shopError;
	public static boolean purchaseDone;
	private static int purchaseItem;
	private static int purchaseState;
	public static int purchaseResult;
	public static JSONArray leaderboardData;
	public static int screenId = -1;

	/**
	 * -1 means no button is held.
	 */
	public static int heldButton = -1;
	private static int cursorMode = 0;
	private static int pendingOffset = 0;
	private static int cursorRow = 0;
	private static int cursorColumn = 0;
	private static int cursorTimer = 0;
	private static int lastTouchedItem = -1;
	private static int lastPressedItem = -1;
	private static int lastReleasedItem = -1;
	static int[] touchDelta = {0, 0};
	private static int popupBgX = 0;
	private static int popupStartY = -400;
	private static int popupEndY = 0;
	private static int popupAnimStep = 0;
	public static boolean hasPrevious = false;
	/**
	 * The two arrays pair by position and must stay the same length.
	 */
	private static int[] uiSlotKeys = {72, 74, 78, 73, 75, 79};
	private static int[] uiSlotIndices = {0, 2, 6, 1, 3, 7};
	private static boolean menuActive = false;
	private static int pendingIndex = 0;
	private static boolean menuEnabled = true;
	private static boolean menuLocked = false;
	private static int menuFocus = -1;
	private static int menuScroll = 0;
	private static int menuResult = -1;
	public static int[] grid = new int[30];
	public static int cursorCol = 11;
	private static byte[][] playerAttributes;
	private static byte[] attributeBuffer;
	static int editedPlayer;
	static int editedAttribute;
	private static int attributeMin;
	private static int attributeMax;
	private static int attributeSelected;
	private static int attributeDelta;
	private static int trainingPoints;
	private static int trainingSpent;
	private static int trainingTimer;
	private static int trainingStep;
	private static int trainingResult;
	private static int compareLeft;
	private static int compareRight;
	private static int compareMode;
	private static double ratingScale;
	private static double ratingOffset;
	private static boolean ratingLocked;
	private static boolean autoFocus;
	private static boolean statsExpanded;
	static boolean statsRefresh;
	private static String statsCaption;
	public static boolean statsVisible;
	public static int statsTeam;
	public static long statsTimestamp;
	public static boolean syncPending;
	public static boolean syncFailed;
	private static int headerX;
	private static int headerY;
	private static int headerWidth;
	private static int headerHeight;
	private static int panelLeft;
	private static int panelTop;
	public static boolean panelOpen;
	public static boolean panelEnabled;
	private static int focusedItem;
	private static int focusedGroup;
	private static boolean focusLocked;
	public static boolean hintsEnabled;
	private static boolean hintShown;
	private static boolean[] sideFlags;
	static byte[] homeOrder;
	static byte[] awayOrder;
	static byte[] neutralOrder;
	private static int orderCursor;
	private static int orderTimer;
	private static long lastUpdateTime;
	public static boolean updateRequested;
	private static boolean updateRunning;
	private static int fadeAlpha;
	private static int fadeStep;
	private static boolean fadeIn;
	public static int scrollX;
	public static int scrollY;
	public static int scrollMax;
	private static boolean scrollLocked;
	private static int[] scrollMarks;
	public static int selectedTeam;
	public static boolean teamConfirmed;
	static int markerX;
	static int markerY;
	public static JSONObject matchInfo;
	private static int matchInfoState;
	private static int matchInfoTimer;
	private static int loadingStep;
	private static int loadingTotal;
	private static int loadingTimer;
	private static int loadingFrame;
	private static boolean loadingDone;
	private static boolean loadingFailed;
	private static boolean loadingCancelled;
	private static boolean downloadActive;
	private static boolean downloadDone;
	public static byte[] requestBuffer;
	private static Hashtable imageCache;
	private static Hashtable nameCache;
	private static boolean cacheEnabled;
	private static int entryX;
	private static int entryY;
	private static int entryWidth;
	private static int entryHeight;
	private static int entryGap;
	private static int entryCount;
	private static int entryScroll;
	private static int entryTimer;
	private static int[] menuStringIds;
	private static int menuItemCount;
	private static int menuVisibleCount;
	private static int menuFirstVisible;
	private static String knownCredentials;
	private static int leaderboardMode;
	private static int leaderboardOffsetX;
	private static int leaderboardScroll;
	private static int leaderboardPages;
	private static byte[] optionValues;
	private static boolean optionsChanged;
	private static String[][] newsTexts;
	private static byte[][] newsImages;
	public static int[] newsIds;
	private static int[] newsState;
	private static int[] newsRowY;
	private static int primarySelection;
	public static boolean newsUpdated;
	private static int newsTimer;
	private static int scrollStage;
	private static int popupItem;
	private static int deltaA;
	private static int pendingSelection;
	private static int secondarySelection;
	private static int popupOffset;
	private static boolean popupDone;

	static
	{
		// This builds a byte[4][19], with each row matching sourceOrderBytes's length.
		int[] dimensions = {4, 19};
		bucketTable = (byte[][]) Array.newInstance(byte.class, dimensions);
		sourceOrderBytes = new byte[19];
		editedPlayer = -1;
		editedAttribute = 0;
		attributeMin = 0;
		attributeMax = 100;
		attributeSelected = -1;
		attributeDelta = 0;
		trainingPoints = 0;
		trainingSpent = 0;
		trainingTimer = 0;
		trainingStep = 0;
		trainingResult = 0;
		compareLeft = -1;
		compareRight = -1;
		compareMode = -1;
		ratingScale = 0.0;
		ratingOffset = 0.0;
		ratingLocked = false;
		autoFocus = true;
		statsExpanded = false;
		statsRefresh = false;
		statsCaption = null;
		statsVisible = false;
		statsTeam = -1;
		statsTimestamp = 0L;
		syncPending = false;
		syncFailed = false;
		headerX = 0;
		headerY = 0;
		headerWidth = 0;
		headerHeight = 0;
		// Minus binds tighter than >>, so this is (width - panelWidth) / 2. For example, 800 and
		// 600 give 100. It is the screen width at class load.
		panelLeft = Platform.getScreenWidth() - ScreenMetrics.panelWidth >> 1;
		panelTop = 0;
		panelOpen = false;
		panelEnabled = true;
		focusedItem = -1;
		focusedGroup = -1;
		focusLocked = false;
		hintsEnabled = true;
		hintShown = false;
		sideFlags = new boolean[4];
		homeOrder = new byte[]{0, 1, 2, 3};
		awayOrder = new byte[]{0, 1, 2, 3};
		neutralOrder = new byte[]{0, 1, 2, 3};
		orderCursor = 0;
		orderTimer = 0;
		lastUpdateTime = 0L;
		updateRequested = false;
		updateRunning = false;
		fadeAlpha = 0;
		fadeStep = 0;
		fadeIn = true;
		scrollX = 0;
		scrollY = 0;
		scrollMax = 0;
		scrollLocked = false;
		scrollMarks = new int[4];
		selectedTeam = -1;
		teamConfirmed = false;
		markerX = 0;
		markerY = 0;
		matchInfo = new JSONObject();
		matchInfoState = 0;
		matchInfoTimer = 0;
		loadingStep = 0;
		loadingTotal = 0;
		loadingTimer = 0;
		loadingFrame = 0;
		loadingDone = false;
		loadingFailed = false;
		loadingCancelled = false;
		downloadActive = false;
		downloadDone = false;
		requestBuffer = new byte[16];
		imageCache = new Hashtable<>();
		nameCache = new Hashtable<>();
		cacheEnabled = true;
		entryX = 0;
		entryY = 0;
		entryWidth = 0;
		entryHeight = 0;
		entryGap = 0;
		entryCount = 0;
		entryScroll = 0;
		entryTimer = 0;
		// menuItemCount and menuVisibleCount must match the six ids here.
		menuStringIds = new int[]{203, 204, 72, 2484, 2485, 207};
		menuItemCount = 6;
		menuVisibleCount = 6;
		menuFirstVisible = 0;
		knownCredentials = "";
		leaderboardMode = 0;
		leaderboardOffsetX = 0;
		leaderboardScroll = 0;
		leaderboardPages = 2;
		optionValues = new byte[6];
		optionsChanged = false;
		int[] newsDimensions = {5, 5};
		newsTexts = (String[][]) Array.newInstance(String.class, newsDimensions);
		newsImages = new byte[5][];
		newsIds = new int[5];
		newsState = new int[5];
		// Five news rows spaced 15 pixels apart, one per slot of the five-entry news arrays.
		newsRowY = new int[]{33, 48, 63, 78, 93};
		primarySelection = 0;
		newsUpdated = false;
		newsTimer = 0;
		scrollStage = 0;
		popupItem = 0;
		deltaA = 0;
		pendingSelection = 0;
		secondarySelection = 0;
		popupOffset = 0;
		popupDone = false;
	}

	/**
	 * Writes eleven positions into blocks dstBlock through dstBlock+10, fields 2 and 3. All eleven
	 * share the srcBlock fields 2, 3, 5 and 6.
	 */
	private static void refreshRows(int id, int srcBlock, int dstBlock)
	{
		for (int i = 0; i < 11; i++)
		{
			int formation = (GameState.isSecondTeam ? Board.awayTeam : Board.homeTeam).formation;
			// computeMarkerPosition reports through markerX and markerY, so they are read straight
			// after the call. The formation is chosen per call from the line-up's side, team 1 when
			// GameState.isSecondTeam.
			computeMarkerPosition(formation, i, DrawUtil.getField(id, srcBlock, 2), DrawUtil.getField(id, srcBlock, 3), DrawUtil.getField(id, srcBlock, 5), DrawUtil.getField(id, srcBlock, 6));
			int x = markerX;
			// Stored y is relative to the area below the header.
			int y = markerY - ScreenMetrics.headerOffset;
			DrawUtil.setField(id, dstBlock + i, 2, x);
			DrawUtil.setField(id, dstBlock + i, 3, y);
		}
	}

	public static boolean isValidIndex(int repeat, int index, int skipIdx)
	{
		// Accepts 0 through 42 inclusive: 42 is valid, 43 is not.
		return repeat >= 0 && repeat <= 42;
	}

	private static int scaledValue(int id, int y, int armor)
	{
		float value = AbilityScreen.readRecordField(id, y, armor);
		float inverted = 99 - Board.teams[id].ratings[y];
		if (autoFocus)
		{
			// A rating of 99 maps to 0.01 and a rating of 0 maps to 1.0.
			float normalized = (inverted + 1.0F) / 100.0F;
			float positive = computeBoost(normalized, 2.3F);
			float positiveAgain = computeBoost(normalized, 2.3F);
			// Rearranged, value = value/2 + value/2 * p/(p+q), where p and q are the boosts of
			// normalized and 1-normalized. Example: value 80 with p equal to q gives 60. The int
			// cast truncates toward zero.
			value -= value / 2.0F - positive / (computeBoost(1.0F - normalized, 2.3F) + positiveAgain) * (value / 2.0F);
		}
		return (int) value;
	}

	/**
	 * The swap is symmetric, so argument order does not matter.
	 */
	public static void swapByIndex(int id, int slotIndex, int slot)
	{
		swapEntries(id, GameState.slotAt(id, slot), GameState.slotAt(id, slotIndex));
	}

	/**
	 * Swaps two bytes in GameState.lineups[id]. Equal indices leave it unchanged.
	 */
	public static void swapEntries(int id, int a, int b)
	{
		byte tmp = GameState.lineups[id][a];
		GameState.lineups[id][a] = GameState.lineups[id][b];
		GameState.lineups[id][b] = tmp;
	}

	private static void drawMatchEvent(int layer, int element, int entryIndex)
	{
		int drawTeamId;
		String eventDescription;
		int eventIconId;
		int iconBlock = 6;
		JSONObject[] arr = MatchReport.instance.getEvents();
		int span = DrawUtil.getScrollStep(layer, element);
		int iRamStart = DrawUtil.getScrollOffset(layer, element) % span;
		int drawY = GameState.scrollOffset + DrawUtil.getScrollIndex(layer, element);
		int drawYLimit = arr.length - 6;
		if (drawYLimit < 0)
		{
			drawYLimit = 0;
		}
		if ((drawY <= 0 && iRamStart > 0) || (drawY >= drawYLimit && iRamStart < 0))
		{
			iRamStart = 0;
		}
		// Same row placement as the leaderboard. With span 40, remainder 15 and clamped top 3,
		// entry 5 lands at 15 + 2*40 = 95. The first visible entry is clamped to 0..length-6.
		int drawY2 = iRamStart + (entryIndex - GameState.clamp(drawY, 0, drawYLimit)) * span;
		// Rows more than one span above the view, or beyond seven spans, are skipped before the
		// entry itself is read.
		if (drawY2 < -span || drawY2 > 7 * span)
		{
			return;
		}
		// Out-of-range and null entries draw nothing at all, not even the row background.
		if (entryIndex < 0 || entryIndex >= arr.length)
		{
			return;
		}
		JSONObject entryData = arr[entryIndex];
		if (entryData == null)
		{
			return;
		}
		DrawUtil.drawElement(layer, 27, 0, drawY2);
		drawTeamId = entryData.optInt("mainTeamId", 0);
		// optString yields "" for a missing time, so the row then shows only the apostrophe.
		String time = entryData.optString("time");
		DrawUtil.drawTextEntryAt(new StringBuffer().append(time).append("'").toString(), layer, 22, drawY2);
		// A missing displayStatus or mainTeamId throws and is swallowed. The background and time
		// stay drawn, but the row's text is skipped.
		try
		{
			if (entryData.get("displayStatus").equals("GOAL"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 641;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				DrawUtil.drawElement(layer, 21, 0, drawY2);
				// A non-zero team id selects block 7 instead of 6 for the description text.
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("RED"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 642;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				// Only GOAL, RED and YELLOW also place element 21 on the row. The statuses below
				// set its icon field without placing it.
				DrawUtil.drawElement(layer, 21, 0, drawY2);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("YELLOW"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 643;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				DrawUtil.drawElement(layer, 21, 0, drawY2);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("SHOT_OFF_TARGET"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 649;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("SHOT_ON_TARGET"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 648;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("CORNER"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 650;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else if (entryData.get("displayStatus").equals("RANDOM_EVENT"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				// CORNER and RANDOM_EVENT share icon 650.
				eventIconId = 650;
				DrawUtil.setField(layer, 21, 6, eventIconId);
				if (entryData.getInt("mainTeamId") != 0)
				{
					iconBlock = 7;
				}
			}
			else
			{
				// Unknown statuses draw empty text with block -1.
				iconBlock = -1;
				eventDescription = "";
			}
			DrawUtil.drawTextEntryAt(eventDescription, layer, 23, 0, drawY2, iconBlock);
		}
		catch (Exception e)
		{
		}
	}

	public static void showPopup(int layer, int element, int item)
	{
		drawOption(layer, element, item, "", false, 0, 0);
	}

	/**
	 * Draws one leaderboard page on layer 108, offset by leaderboardOffsetX.
	 */
	private static void drawLeaderboard(int layer, int element, int mode)
	{
		int x = 0;
		// One page width plus a 10 pixel gap. An unknown mode draws at x 0 with only the header
		// tiles.
		int pageWidth = DrawUtil.getField(108, 14, 5) + 10;
		// mode 0 draws the current page, 1 and 2 the pages sliding in from either side
		switch (mode)
		{
			case 0:
				x = leaderboardOffsetX;
				break;
			case 1:
				x = leaderboardOffsetX - pageWidth;
				break;
			case 2:
				x = leaderboardOffsetX + pageWidth;
				break;
			default:
				break;
		}
		DrawUtil.drawElement(108, 1, x, 0);
		DrawUtil.drawElement(108, 15, x, 0);
		for (int tile = 16; tile <= 20; tile++)
		{
			DrawUtil.drawElement(108, tile, x, 0);
		}
		switch (mode)
		{
			case 0:
			{
				int rows = BoardScreens.visibleRows;
				int cellValue = DrawUtil.getScrollOffset(108, 14);
				int rowHeight = DrawUtil.getScrollStep(108, 14);
				// The sub-row scroll offset follows Java's % sign rule, so it takes the sign of
				// cellValue and is negative when scrolling the other way. Example: value 130,
				// height 60, clamped top 4 puts index 6 at (6-4)*60+10 = 130.
				int scrollRemainder = cellValue % rowHeight;
				int cellOffset = DrawUtil.getScrollIndex(108, 14);
				int first = GameState.rankRangeStart();
				int top = GameState.scrollPos + cellOffset;
				int maxTop = GameState.rankRangeEnd() - rows;
				if (maxTop < 0)
				{
					maxTop = 0;
				}
				// At either end of the list, a remainder that would scroll further past that end
				// is dropped, so the first or last row lines up exactly with the view.
				if (top <= first && scrollRemainder > 0 || top >= maxTop && scrollRemainder < 0)
				{
					scrollRemainder = 0;
				}
				int clampedTop = GameState.clamp(top, first, maxTop);
				for (int index = GameState.rankRangeStart(); index < GameState.rankRangeStart() + rows; index++)
				{
					int rowY = (index - clampedTop) * rowHeight + scrollRemainder;
					// This branch only draws when the range is empty (start equals end). The list
					// then shows alternating stripe rows up to visibleRows in place of entries.
					if ((index & 1) == 1 && GameState.rankRangeStart() == GameState.rankRangeEnd())
					{
						DrawUtil.drawElement(108, 3, x, rowY);
					}
				}
				DrawUtil.clipToElement(108, 14);
				for (int index = GameState.rankRangeStart(); index < GameState.rankRangeEnd(); index++)
				{
					int rowCellValue = DrawUtil.getScrollOffset(108, 14);
					int rowSpan = DrawUtil.getScrollStep(108, 14);
					int rowRemainder = rowCellValue % rowSpan;
					int rowCellOffset = DrawUtil.getScrollIndex(108, 14);
					int rowFirst = GameState.rankRangeStart();
					int rowTop = GameState.scrollPos + rowCellOffset;
					int rowMaxTop = GameState.rankRangeEnd() - BoardScreens.visibleRows;
					if (rowMaxTop < 0)
					{
						rowMaxTop = 0;
					}
					if (rowTop <= rowFirst && rowRemainder > 0 || rowTop >= rowMaxTop && rowRemainder < 0)
					{
						rowRemainder = 0;
					}
					int rowY = (index - GameState.clamp(rowTop, rowFirst, rowMaxTop)) * rowSpan + rowRemainder;
					if (rowY >= -rowSpan && rowY <= (BoardScreens.visibleRows + 1) * rowSpan)
					{
						if (index < GameState.rankRangeStart() || index >= GameState.rankRangeEnd())
						{
							continue;
						}
						JSONObject entry = null;
						try
						{
							try
							{
								entry = GameState.getLeaderboardEntry(index);
							}
							catch (Exception e)
							{
							}
							// Entries that fail to load are skipped. A JSON error on rank, name,
							// score, team name or credential abandons the rest of that row, while
							// teamOverall defaults to 0.
							if (entry != null)
							{
								int rank = entry.getInt("rank");
								String name = BoardScreens.sanitizeText(entry.getString("display_name"));
								int score = entry.getInt("score");
								String teamName = BoardScreens.sanitizeText(entry.getString("teamName"));
								String overall = GameState.formatNumber(entry.optInt("teamOverall"));
								String credential = entry.getString("credential");
								String ownCredential = GameState.localPlayer.getUserId().toString();
								// Both tests must hold. The same user id at a rank other than
								// ArenaManager.getPlayerRank() is drawn as a plain row.
								boolean isOwn = credential.equals(ownCredential) && ArenaManager.getPlayerRank() == rank;
								// Stripes follow rank parity here, not the row index.
								if (rank % 2 == 0)
								{
									DrawUtil.drawElement(108, 3, x, rowY);
								}
								// pictures are only drawn for entries already seen once, or for the own entry
								String key = new StringBuffer().append(credential).append(rank).toString();
								// A non-own picture is drawn only once its credential+rank key is
								// already in knownCredentials, so a newly seen entry shows the
								// empty picture on its first frame and its real picture from a
								// later frame. The own entry always gets its picture.
								if (knownCredentials.indexOf(key) >= 0 && !credential.equals(ownCredential) || isOwn)
								{
									GameState.drawProfilePicture(credential, name, 108, 4, -1, x, rowY, 50);
									if (knownCredentials.indexOf(credential) == -1 && isOwn)
									{
										knownCredentials = new StringBuffer().append(knownCredentials).append(" , ").append(credential)
												.append(rank).toString();
									}
								}
								else
								{
									GameState.drawProfilePicture("", name, 108, 4, -1, x, rowY, 50);
								}
								// Entries are appended as " , " + credential + rank, but the check
								// is on the credential alone. A credential already recorded under
								// one rank is not recorded again under a new rank, so its new key
								// never matches above.
								if (knownCredentials.indexOf(credential) == -1 && !credential.equals(ownCredential))
								{
									knownCredentials = new StringBuffer().append(knownCredentials).append(" , ").append(credential).append(rank)
											.toString();
								}
								int medalFrame = -1;
								// Only ranks 1 to 3 get a medal, using frames 78, 77 and 76.
								if (1 == rank)
								{
									medalFrame = 78;
								}
								else if (2 == rank)
								{
									medalFrame = 77;
								}
								else if (3 == rank)
								{
									medalFrame = 76;
								}
								if (medalFrame >= 0)
								{
									DrawUtil.setField(108, 11, 6, medalFrame);
									DrawUtil.drawElement(108, 11, x, rowY);
								}
								if (isOwn)
								{
									DrawUtil.drawTextEntryAt(name, 108, 5, x, rowY, 4);
									DrawUtil.drawTextEntryAt(overall, 108, 7, x, rowY, 4);
									DrawUtil.drawTextEntryAt(teamName, 108, 8, x, rowY, 4);
									DrawUtil.drawTextEntryAt(GameState.formatNumber(score), 108, 9, x, rowY, 4);
									DrawUtil.drawTextEntryAt(new StringBuffer().append(rank).toString(), 108, 2, x, rowY, 4);
								}
								else
								{
									DrawUtil.drawTextEntryAt(name, 108, 5, x, rowY);
									DrawUtil.drawTextEntryAt(overall, 108, 7, x, rowY);
									DrawUtil.drawTextEntryAt(teamName, 108, 8, x, rowY);
									DrawUtil.drawTextEntryAt(GameState.formatNumber(score), 108, 9, x, rowY);
									DrawUtil.drawTextEntryAt(new StringBuffer().append(rank).toString(), 108, 2, x, rowY);
								}
								if (entry.has("flag"))
								{
									BoardScreens.drawBitmapAt(108, 6, BoardScreens.parseByteList(entry.getString("flag")), x, rowY, (ScreenMetrics.jumpOffset << 1) + 50);
								}
								else
								{
									DrawUtil.drawElement(108, 6, x, rowY);
								}
								if (isOwn)
								{
									DrawUtil.drawElement(108, 10, x, rowY);
								}
							}
						}
						catch (JSONException e)
						{
						}
					}
				}
				// The clip is reset to the full screen before the scroll arrows are drawn.
				Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				// Arrows appear only when there are more entries than visible rows. At the top
				// only tile 13 shows, at the bottom only tile 12, and in between both.
				if (GameState.rankRangeEnd() - GameState.rankRangeStart() > BoardScreens.visibleRows)
				{
					if (GameState.scrollPos <= GameState.rankRangeStart())
					{
						DrawUtil.drawElement(108, 13, 0, 0);
						break;
					}
					if (GameState.scrollPos >= GameState.rankRangeEnd() - BoardScreens.visibleRows)
					{
						DrawUtil.drawElement(108, 12, 0, 0);
						break;
					}
					DrawUtil.drawElement(108, 12, 0, 0);
					DrawUtil.drawElement(108, 13, 0, 0);
				}
				break;
			}
			// Neighbouring pages show only stripe rows on odd positions, with no entries, while
			// they slide.
			case 1:
			case 2:
			{
				int rowHeight = DrawUtil.getScrollStep(108, 14);
				for (int row = 0; row < BoardScreens.visibleRows; row++)
				{
					int rowY = rowHeight * row;
					if ((row & 1) == 1)
					{
						DrawUtil.drawElement(108, 3, x, rowY);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The limit itself counts as beyond on both sides. With val 5 and limit 5, both sides return
	 * true. Side 0 is true for val >= limit; any other side is true for val <= limit.
	 */
	private static boolean isBeyondLimit(int val, int limit, int side)
	{
		boolean _val = true;
		if (side == 0)
		{
			if (val < limit)
			{
				_val = false;
			}
		}
		else
		{
			if (val > limit)
			{
				_val = false;
			}
		}
		return _val;
	}

	private static void updatePointerPos(int nCol, int nRow, int nArg)
	{
		DrawUtil.getField(nCol, nArg, 5);
		// Accumulates every call, whatever the stage.
		deltaA += GameState.frameTime;
		switch (scrollStage)
		{
			// Stages 1 and 2 behave the same here: both hide element 13 and move to 3, so the
			// choice is applied on the following call. In stage 3, screen modes other than 139 and
			// 140 apply nothing, and the stage returns to 0 either way.
			case 0:
				openSelectionPopup();
				DrawUtil.setVisible(nCol, 13, true);
				break;
			case 1:
				scrollStage = 3;
				DrawUtil.setVisible(nCol, 13, false);
				break;
			case 2:
				scrollStage = 3;
				DrawUtil.setVisible(nCol, 13, false);
				break;
			case 3:
				// apply the pending choice to whichever screen opened the popup
				if (GameState.screenMode == 139)
				{
					ProfileManager.applySelection(primarySelection = pendingSelection);
				}
				else if (GameState.screenMode == 140)
				{
					applySecondarySelection(secondarySelection = pendingSelection);
				}
				DrawUtil.setVisible(nCol, 13, false);
				scrollStage = 0;
				break;
			default:
				break;
		}
	}

    /*
     * All members are static. The class holds the lineup optimizer and the drawing helpers for the
     * formation and ranking screens.
     */
    static boolean dirty;
    public static int[] benchSlots;
    public static int[] altItemIds;
    /**
     * Gates the salary-cap rebuild in optimizeLineup.
     */
    private static boolean enabled = true;
    /**
     * Refers to dataHigh or dataLow, as chosen by setActiveImage.
     */
    static byte[] activeImage;

    /**
     * dataHigh is written when scrollDirection is 1, dataLow otherwise. Both start in the order
     * 0, 1, 2, 3 and are kept in the game save.
     */
    static byte[] dataHigh = {0, 1, 2, 3};
    static byte[] dataLow = {0, 1, 2, 3};

    /**
     * Reorders the active side's lineup so the first 11 entries are starters and the rest form the
     * bench. In mode 4 with enabled set, a lineup whose slot costs exceed the league salary cap is
     * rebuilt to fit it. Otherwise the orderItems result is used unchanged. silent suppresses both
     * the popup and the state change.
     */
    private static void optimizeLineup(boolean silent) {
        // Does nothing in states 11, 13 and 15. A changed lineup sets state 11, so a second call
        // right after returns at once.
        if (GameState.currentState == 13 || GameState.currentState == 15 || GameState.currentState == 11) return;

        boolean isSwap = GameState.secondTeamSelected;
        int side = isSwap ? 1 : 0;

        int[] topPlayers = autoSelectLineup(side, null);
        int budget = TeamManager.salaryCap(AbilityScreen.getCoachNo());

        int[] candidate = autoSelectLineup(side, topPlayers);
        int[] slotOrder = Board.teams[side].side == 1 ? altItemIds : benchSlots;
        int[] placed;

        // The cost check sums only the first slots.length entries, one per slot type.
        if (enabled && GameState.gameMode == 4 && totalCost(side, candidate, slotOrder) > budget) {
            int[] slots;
            if (Board.teams[side].side == 1) {
                slots = altItemIds;
            } else {
                slots = benchSlots;
            }

            int numSlots = GameState.squadSizes[side];
            // placed spans the whole squad, and its first slots.length entries are the starters.
            placed = GameState.newFilledArray(numSlots, -1);
            boolean[] assigned = new boolean[numSlots];

            int cap = TeamManager.salaryCap(AbilityScreen.getCoachNo());
            // row 0: slot type, row 1: player taken out of that slot type
            int[][] swaps = GameState.newFilledMatrix(2, slots.length * numSlots, -1);
            // Entries past swapCount stay -1. Every scan over swaps stops at the first -1, so the
            // matrix must keep at least one unused column.
            int swapCount = 0;

            for (int j = 0; j < slots.length; j++) {
                placed[j] = candidate[j];
            }

            int startSearch = 0;
            int endSearch = 0;
            for (int j = 0; j < slots.length; j++) {
                // A starter is too expensive when his cost passes an even share of the cap, e.g. a
                // cap of 1100 over 11 slots gives 100. endSearch ends as the last such slot, or 0
                // when there is none.
                if (AbilityScreen.readRecordField(side, candidate[j], slots[j]) > cap / slots.length) {
                    endSearch = j;
                }
            }

            boolean overBudget = true;

            // Each pass takes one player out, refills, improves and rechecks. The loop ends once
            // overBudget is false, or once startSearch passes endSearch with the total within the
            // cap.
            while (startSearch <= endSearch && overBudget) {
                // A pass that starts from slot 0 rebuilds the taken marks from scratch.
                if (startSearch == 0) {
                    for (int s = 0; s < numSlots; s++) {
                        assigned[s] = false;
                    }
                }

                // take out at most one too expensive player per pass
                boolean removed = false;
                for (int j = startSearch; j < slots.length; j++) {
                    if (AbilityScreen.readRecordField(side, placed[j], slots[j]) > cap / slots.length && !removed) {
                        if (swapCount <= 0) {
                            swaps[0][swapCount] = slots[j];
                            swaps[1][swapCount] = placed[j];
                            // The removed player is free again, but his pair in swaps keeps him
                            // out of this slot type during refills.
                            assigned[placed[j]] = false;
                            placed[j] = -1;
                            swapCount++;
                            removed = true;
                            startSearch = j;
                        } else {
                            boolean notTried = true;
                            for (int s = 0; s < swapCount; s++) {
                                // A (slot type, player) pair already in swaps is never taken out
                                // twice. That player stays marked as taken instead.
                                if (slots[j] == swaps[0][s] && placed[j] == swaps[1][s]) {
                                    notTried = false;
                                    break;
                                }
                            }
                            if (notTried) {
                                swaps[0][swapCount] = slots[j];
                                swaps[1][swapCount] = placed[j];
                                assigned[placed[j]] = false;
                                placed[j] = -1;
                                swapCount++;
                                removed = true;
                                startSearch = j;
                            } else {
                                assigned[placed[j]] = true;
                            }
                        }
                    } else {
                        assigned[placed[j]] = true;
                    }
                    if (startSearch == endSearch) startSearch++;
                }

                // fill the emptied slots, lowering the required score step by step
                int threshold = 80;
                // Thresholds run 80, 70, 60, then 0. At 0 the position mask is ignored, so any
                // free player can fill a slot.
                while (threshold >= 0) {
                    for (int j = 0; j < slots.length; j++) {
                        if (placed[j] == -1) {
                            int slotType = slots[j];
                            int bestScore = -1;
                            int bestIdx = -1;
                            int squad = GameState.squadSizes[side];

                            for (int s = 0; s < squad; s++) {
                                boolean isAssigned = assigned[s];
                                boolean isInjured = Board.teams[side].injured[s];
                                boolean isSuspended = Board.teams[side].suspended[s];
                                // This reads byte 96 of the player's 105-byte record, with 3150
                                // bytes (30 records) per side. A value of 1 keeps the player out.
                                boolean isLocked = GameState.playerData[side * 3150 + s * 105 + 96] == 1;

                                if (!isAssigned && !isInjured && !isSuspended && !isLocked) {
                                    boolean inSwap = false;
                                    // Skips players already taken out of this same slot type.
                                    for (int k = 0; swaps[0][k] != -1; k++) {
                                        if (slotType == swaps[0][k] && s == swaps[1][k]) {
                                            inSwap = true;
                                            break;
                                        }
                                    }
                                    if (!inSwap) {
                                        int slotRatings = GameState.positionMask(side, s);
                                        boolean usable;
                                        if (threshold == 0) {
                                            usable = true;
                                        } else {
                                            // Slot type t checks bit 14 - t of the mask, e.g. type
                                            // 0 reads bit 14 and type 14 reads bit 0.
                                            usable = (slotRatings & 1 << 14 - slotType) != 0;
                                        }
                                        if (usable && candidate != null) {
                                            int slotInfo = GameState.roleFlag(side, s);
                                            // Slot type 0 takes only players whose roleFlag is 0,
                                            // and every other type takes only players with a
                                            // nonzero roleFlag. This holds even at threshold 0.
                                            if (slotType == 0 && slotInfo != 0 || slotType != 0 && slotInfo == 0) {
                                                usable = false;
                                            }
                                        }
                                        if (usable) {
                                            int score = scaledValue(side, s, slotType);
                                            // On equal scores the lower squad index is kept.
                                            if (score >= threshold && bestScore < score) {
                                                bestScore = score;
                                                bestIdx = s;
                                            }
                                        }
                                    }
                                }
                            }
                            // The slot stays -1 when nobody qualifies, and the next, lower
                            // threshold retries it.
                            placed[j] = bestIdx;
                            if (placed[j] != -1) {
                                assigned[placed[j]] = true;
                            }
                        }
                    }

                    int filled;
                    // Lowering stops only once every squad member, bench included, is marked
                    // taken.
                    for (filled = 0; filled < numSlots && assigned[filled]; filled++) {}
                    if (filled == numSlots) {
                        break;
                    }
                    if (threshold > 60) {
                        threshold -= 10;
                    } else if (threshold > 0) {
                        threshold = 0;
                    } else {
                        break;
                    }
                }

                // unused players go to the end of the list
                int usedCount = 0;
                // Taken entries are expected at the front. The free squad indices are written
                // after them in ascending order, so placed lists each squad member once.
                for (int i = 0; i < numSlots; i++) {
                    if (assigned[i]) usedCount++;
                }
                for (int i = 0; i < numSlots; i++) {
                    if (!assigned[i]) {
                        placed[usedCount] = i;
                        assigned[i] = true;
                        usedCount++;
                    }
                }

                // From here only the first 11 entries count as taken, so bench players compete in
                // the improvement pass.
                for (int s = 0; s < numSlots; s++) {
                    assigned[s] = false;
                }
                for (int s = 0; s < 11; s++) {
                    assigned[placed[s]] = true;
                }

                // replace each starter by a better free player where possible
                for (int j = 0; j < slots.length; j++) {
                    int currentSlot = placed[j];
                    int slotType = slots[j];
                    int bestScore = scaledValue(side, currentSlot, slots[j]);
                    int bestSlot = -1;
                    int squad = GameState.squadSizes[side];

                    for (int s = 0; s < squad; s++) {
                        boolean isAssigned = assigned[s];
                        boolean isInjured = Board.teams[side].injured[s];
                        boolean isSuspended = Board.teams[side].suspended[s];
                        boolean isLocked = GameState.playerData[side * 3150 + s * 105 + 96] == 1;

                        if (!isAssigned && !isInjured && !isSuspended && !isLocked) {
                            boolean inSwap = false;
                            for (int k = 0; swaps[0][k] != -1; k++) {
                                if (slotType == swaps[0][k] && s == swaps[1][k]) {
                                    inSwap = true;
                                    break;
                                }
                            }
                            // Unlike the refill, this pass always needs the position bit and
                            // applies no score threshold or roleFlag check.
                            if (!inSwap && (GameState.positionMask(side, s) & 1 << 14 - slotType) != 0) {
                                int score = scaledValue(side, s, slotType);
                                if (bestScore < score) {
                                    bestScore = score;
                                    bestSlot = s;
                                }
                            }
                        }
                    }

                    // The replaced starter is freed for the remaining slots of this pass.
                    if (bestSlot != -1 && bestSlot != currentSlot) {
                        assigned[currentSlot] = false;
                        placed[j] = bestSlot;
                        currentSlot = bestSlot;
                    }
                    if (placed[j] != -1) {
                        assigned[currentSlot] = true;
                    }
                }

                boolean allFilled = true;
                for (int j = 0; j < slots.length; j++) {
                    if (placed[j] == -1) {
                        allFilled = false;
                        overBudget = true;
                        break;
                    }
                }
                if (allFilled) {
                    // A full lineup that is still over the cap keeps the loop running.
                    overBudget = totalCost(side, placed, slots) > cap;
                }

                // After the window passes endSearch, an over-cap total restarts the search at slot
                // 0, which also clears the taken marks.
                if (startSearch > endSearch && totalCost(side, placed, slots) > cap) {
                    startSearch = 0;
                }
            }

            // This repeats the compaction above so the bench lists every non-starter once.
            int pending = 0;
            for (int s = 0; s < numSlots; s++) {
                if (assigned[s]) pending++;
            }
            for (int s = 0; s < numSlots; s++) {
                if (!assigned[s]) {
                    placed[pending] = s;
                    assigned[s] = true;
                    pending++;
                }
            }

            // spend what is left of the cap on bringing taken-out players back
            if (cap - totalCost(side, placed, slots) > 0) {
                for (int k = 0; swaps[0][k] != -1; k++) {
                    int remaining = cap - totalCost(side, placed, slots);
                    boolean alreadyPlaced = false;
                    for (int j = 0; j < slots.length; j++) {
                        if (placed[j] == swaps[1][k]) {
                            alreadyPlaced = true;
                            break;
                        }
                    }
                    if (!alreadyPlaced) {
                        int bestUpgrade = -1;
                        int bestDelta = 0;

                        // Among starter slots of the same type, this picks the one whose cost
                        // rises the most while the rise stays within the remaining cap.
                        for (int j = 0; j < slots.length; j++) {
                            if (slots[j] == swaps[0][k]) {
                                int curVal = AbilityScreen.readRecordField(side, placed[j], slots[j]);
                                int newVal = AbilityScreen.readRecordField(side, swaps[1][k], swaps[0][k]);
                                if (curVal < newVal
                                    && newVal - curVal <= remaining
                                    && newVal - curVal > bestDelta) {
                                    bestDelta = newVal - curVal;
                                    bestUpgrade = j;
                                }
                            }
                        }
                        if (bestUpgrade != -1) {
                            int swapOut = -1;
                            // swapOut is the taken-out player's bench position, and the two
                            // players trade places.
                            for (int i = 0; i < placed.length; i++) {
                                if (placed[i] == swaps[1][k]) {
                                    swapOut = i;
                                    break;
                                }
                            }
                            placed[swapOut] = placed[bestUpgrade];
                            placed[bestUpgrade] = swaps[1][k];
                            assigned[placed[swapOut]] = false;
                            assigned[placed[bestUpgrade]] = true;
                        }
                    }
                }
            }

            // Compacts again so the demoted starter lands on the bench.
            pending = 0;
            for (int s = 0; s < numSlots; s++) {
                if (assigned[s]) pending++;
            }
            for (int s = 0; s < numSlots; s++) {
                if (!assigned[s]) {
                    placed[pending] = s;
                    assigned[s] = true;
                    pending++;
                }
            }
        } else {
            // Without the budget path, placed has the length of candidate.
            placed = candidate;
        }

        boolean formationChanged = false;
        for (int i = 0; i < placed.length; i++) {
            int newPlayer = placed[i];
            byte oldPlayer = GameState.lineups[side][i];
            if (oldPlayer != newPlayer) {
                // Only differences among the first 11 count as a change, so a bench-only reorder
                // still shows the no-change popup.
                if (i < 11) formationChanged = true;
                GameState.swapPlayers(side, newPlayer, oldPlayer);
            }
        }

        // Shows text 3153 and plays sound 38 when the starters stayed the same; otherwise plays
        // sound 11.
        if (!formationChanged && !silent) {
            GameState.showPopup(68, 175, 176, true, true, null, GameState.getText(3153),
                 ScreenMetrics.minOffsetY, 0);
            GameState.playSound(38);
        } else if (!silent) {
            GameState.playSound(11);
        }
    }

    private static void drawRankReward(int rankIdx, int x, int y) {
        // Any exception, such as an out-of-range rankIdx, ends drawing of this row partway.
        try {
            // Tier layout: [0] reward amount, [1] first rank, [2] last rank.
            int[] tier = ArenaManager.rewardTiers[rankIdx];
            int startRank = tier[1];
            int endRank = tier[2];

            String rankLabel = GameState.toText(startRank);
            String endLabel = GameState.toText(endRank);
            String title = GameState.getText(172) + " " + rankLabel + " - " + endLabel;

            // A one-rank tier shows only that rank.
            if (startRank == endRank) {
                title = GameState.getText(172) + " " + rankLabel;
            }

            drawHeaderIcon(rankIdx);

            if (rankIdx % 2 != 0) {
                DrawUtil.drawElement(110, 19, x, y);
            }

            DrawUtil.drawElement(110, 20, x, y);
            DrawUtil.drawElement(110, 22, x, y);
            DrawUtil.drawTextEntryAt(title, 110, 21, x, y);
            int[][] ia = GameState.rewardTable;
            DrawUtil.drawTextEntryAt(GameState.toDisplayText(GameState.formatNumber(tier[0])), 110, 23, x, y);
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Switches to match type 1, game mode 1 and screen 61, and resets the selection and subState.
     * arg is not read.
     */
    private static void resetGameMode(boolean arg) {
        GameState.matchType = 1;
        GameState.resetPending = true;
        GameState.gameMode = 1;
        GameState.changeState(61);
        GameState.menuSelection = 0;
        GameState.subState = 5;
    }

    private static void drawRankGifts(int rankIdx, int x, int y) {
        try {
            JSONObject rankObj = ArenaManager.awards.getJSONObject(rankIdx);
            String interval = rankObj.getString("rank_interval");
            // rank_interval loses one character at each end and is split at the first comma, e.g.
            // "[1,10]" gives 1 and 10. A space after the comma makes parseInt throw, and the row
            // is dropped.
            interval = interval.substring(1, interval.length());
            interval = interval.substring(0, interval.length() - 1);
            int comma = interval.indexOf(",");

            String startRank = interval.substring(0, comma);
            String endRank = interval.substring(comma + 1, interval.length());

            String rankLabel = GameState.toText(Integer.parseInt(startRank));
            String endLabel = GameState.toText(Integer.parseInt(endRank));
            String title = GameState.getText(172) + " " + rankLabel + " - " + endLabel;

            // The comparison uses the formatted labels, so equal numbers give the one-rank title.
            if (rankLabel.equals(endLabel)) {
                title = GameState.getText(172) + " " + rankLabel;
            }

            JSONArray awards = rankObj.getJSONArray("gifts");

            if (rankIdx % 2 != 0) {
                DrawUtil.drawElement(110, 19, x, y);
            }

            drawHeaderIcon(rankIdx);
            DrawUtil.drawElement(110, 20, x, y);
            DrawUtil.drawTextEntryAt(title, 110, 21, x, y);

            awards = ArenaManager.mergeAwardsByType(awards);

            // At most four entries of the merged list are drawn.
            for (int i = 0; i < awards.length() && i < 4; ++i) {
                int type = awards.getJSONObject(i).optInt("type");
                int value = awards.getJSONObject(i).optInt("value");

                // Icon sprite and frame go into params 5 and 6 before the item is drawn.
                DrawUtil.setField(110, 24 + i, 5, GameState.iconTypeOf(type));
                DrawUtil.setField(110, 24 + i, 6, GameState.iconFrameOf(type));
                DrawUtil.drawElement(110, 24 + i, x, y);
                DrawUtil.drawTextEntryAt(GameState.getItemName(type), 110, 27 + i, x, y);
                DrawUtil.drawTextEntryAt(GameState.toDisplayText(GameState.formatNumber(value)), 110, 30 + i, x, y);
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    public static void setActiveImage(boolean alt) {
        if (alt) {
            // Only the reference is assigned, so activeImage shares the array.
            activeImage = dataHigh;
        } else {
            activeImage = dataLow;
        }
        loadAttributes(40, 29);
        gameController.refreshLayout(40, 29, 30, 31, 32);
    }

    private static void hideButtonsA(boolean arg) {
        // Hides items 14 to 21 of layer 115. arg is not read.
        DrawUtil.setVisible(115, 17, false);
        DrawUtil.setVisible(115, 16, false);
        DrawUtil.setVisible(115, 15, false);
        DrawUtil.setVisible(115, 14, false);
        DrawUtil.setVisible(115, 21, false);
        DrawUtil.setVisible(115, 20, false);
        DrawUtil.setVisible(115, 19, false);
        DrawUtil.setVisible(115, 18, false);
    }

    private static void setPanelVisible(boolean arg) {
        // The logic is inverted: true hides items 78 to 81, false shows them.
        DrawUtil.setVisible(115, 78, !arg);
        DrawUtil.setVisible(115, 79, !arg);
        DrawUtil.setVisible(115, 80, !arg);
        DrawUtil.setVisible(115, 81, !arg);
    }

    /**
     * Only the first slotTypes.length entries of candidate count, so bench entries never do.
     * candidate must be at least that long.
     */
    private static int totalCost(int mode, int[] candidate, int[] slotTypes) {
        int cost = 0;
        for (int i = 0; i < slotTypes.length; i++) {
            cost += AbilityScreen.readRecordField(mode, candidate[i], slotTypes[i]);
        }
        return cost;
    }

    private static void drawItemSlot(int layer, int item, int progress, int w, int totalW,
                                     int filledW, int x, int y) {
        int posX = DrawUtil.getField(layer, item, 2) + x;
        int posY = DrawUtil.getField(layer, item, 3) + y;
        short img = DrawUtil.getField(layer, item, 5);
        short seq = DrawUtil.getField(layer, item, 6);
        int barW = DrawUtil.sprites[img].getFrameWidth(seq);
        int barH = DrawUtil.sprites[img].getFrameHeight(seq);

        // Scales the frame width by filled/total, multiplying first to keep integer precision: a
        // width of 200 with 30 of 120 gives 50. A negative totalW draws the full frame and no
        // text.
        if (totalW >= 0) {
            barW = filledW * barW / totalW;
        }

        // clip the bar to its filled part
        Viewport.setClip(posX, posY, barW, barH);
        DrawUtil.drawElement(layer, item, x, y);
        // Restores the full-screen clip, not any clip set before the call.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        if (w >= 0 && totalW >= 0) {
            DrawUtil.drawTextEntryAt(
                GameState.progressText(totalW, filledW, layer, w),
                layer, w, x, y);
        }
    }

    private static void drawLabel(int layer, int bgId, int textId, int iconId, int frameItem, int textItem, int x, int y, String text) {
        DrawUtil.drawElement(layer, frameItem, scrollSlot(layer, bgId, textId, iconId, x, y, true), 0);
        DrawUtil.drawTextEntryAt(text, layer, textItem);
    }

    private static void setSlotFrames(int layer, int idx0, int idx1, int idx2, int idx3,
                                      int idx4, int idx5, int variant, boolean active) {
        if (active) {
            // colorFrames holds 6 entries per variant, and only 0, 1, 3 and 4 are used. Active
            // adds 0, 20, 40 and 60 to them; inactive adds 40, 60, 0 and 20.
            DrawUtil.setField(layer, idx0, 6, GameState.colorFrames[variant * 6 + 0]);
            DrawUtil.setField(layer, idx1, 6, GameState.colorFrames[variant * 6 + 1] + 20);
            DrawUtil.setField(layer, idx2, 6, GameState.colorFrames[variant * 6 + 3] + 40);
            DrawUtil.setField(layer, idx3, 6, GameState.colorFrames[variant * 6 + 4] + 60);
            DrawUtil.setVisible(layer, idx4, false);
            DrawUtil.setVisible(layer, idx5, true);
        } else {
            DrawUtil.setField(layer, idx0, 6, GameState.colorFrames[variant * 6 + 0] + 40);
            DrawUtil.setField(layer, idx1, 6, GameState.colorFrames[variant * 6 + 1] + 60);
            DrawUtil.setField(layer, idx2, 6, GameState.colorFrames[variant * 6 + 3]);
            DrawUtil.setField(layer, idx3, 6, GameState.colorFrames[variant * 6 + 4] + 20);
            DrawUtil.setVisible(layer, idx4, true);
            DrawUtil.setVisible(layer, idx5, false);
        }
    }

    private static void setTileStates(int layer, int onTile, int offTile, int iconTile,
                                      int spareTile1, int spareTile2, boolean active) {
        // spareTile1 and spareTile2 are not read. The icon uses frame 72 when active and 71 when
        // not.
        DrawUtil.setField(layer, offTile, 8, active ? 0 : 1);
        DrawUtil.setField(layer, onTile, 8, active ? 1 : 0);
        DrawUtil.setField(layer, iconTile, 6, active ? 72 : 71);
        DrawUtil.setField(layer, iconTile, 8, active ? 72 : 71);
        DrawUtil.setField(layer, iconTile, 10, active ? 72 : 71);
    }

    private static void updateToggle(int mode, int availOffset1, int availOffset2, int selOffset1, int selOffset2,
                                     boolean arg) {
        // This local shadows the static field. It only decides whether settings are saved, while
        // FormationScreen.dirty is set only on a primary change.
        boolean dirty = false;
        // Both sliders span 0 to 10, which fits a byte.
        byte vf = (byte) handleSlider(mode, 25, 22, 0, 10, GameState.musicVolume, false);
        byte vg = (byte) handleSlider(mode, 39, 36, 0, 10, GameState.soundVolume, true);

        if (vf != GameState.musicVolume) {
            FormationScreen.dirty = true;
            // A primary change invalidates the resource cache and forces three redraw frames.
            GameState.setLoaded(false);
            GameState.redrawFrames = 3;
            boolean vh = GameState.settingFlag;
            GameState.musicVolume = vf;

            int prevSel;
            // The music restarts: the first active music slot among 0 to 4, else sound 2 when
            // entered from the pause menu (state 11), else 3.
            if (GameState.previousState == 11) {
                prevSel = 2;
            } else {
                prevSel = 3;
            }

            boolean found = false;
            for (int i = 0; i <= 4; i++) {
                if (GameState.isMusicSlotActive(i)) {
                    found = true;
                    prevSel = i;
                    break;
                }
            }

            if (found) {
                GameState.playMusic(prevSel, GameState.musicResource(prevSel));
                dirty = true;
            } else {
                GameState.playSound(prevSel);
                dirty = true;
            }
        }

        if (vg != GameState.soundVolume) {
            GameState.soundVolume = vg;
            dirty = true;
        }

        if (dirty) {
            GameState.saveSettings(true);
        }
    }

    private static void drawBonusInfo(int layer, int slot, int mode, String title) {
        // Mode 4 or state 27 uses items 78 to 81; otherwise 93 to 96 are used.
        boolean secondary = (GameState.gameMode == 4 || GameState.currentState == 27);

        int slotLabel = secondary ? 79 : 94;
        int slotValue = secondary ? 80 : 95;
        int slotRating = secondary ? 81 : 96;
        int slotPosition = secondary ? 78 : 93;

        DrawUtil.drawElement(90, 77, 0, 0);

        byte[] cardData = getCardData(mode, slot);
        DrawUtil.drawTextEntryAt(title, layer, slotLabel);
        // & 0xFF shows the decoded byte as 0 to 255 instead of a negative number.
        String valueStr = "" + (GameState.decodeByte(cardData[41]) & 0xFF);
        DrawUtil.drawTextEntryAt(valueStr, layer, slotValue);
        AbilityScreen.setTeamSlot(layer, slotRating, AbilityScreen.getRankIndex(cardData));
        drawHighlight(AbilityScreen.readRating(cardData), layer, slotPosition, 50);
    }

    private static void drawOption(int layer, int selectedSlot, int slot, String text, boolean active,
                                   int scrollX, int frameIdx) {
        // Draws with scrollY 0 and no frame override.
        drawOption(layer, selectedSlot, slot, text, active, scrollX, 0, -1);
    }

    public static void drawOption(int layer, int selectedSlot, int slot, String text, boolean active,
                                  int scrollX, int scrollY, int frameIdx) {
        boolean withinViewport = true;
        // The slot starts hidden and is shown again only in the inactive branch.
        DrawUtil.setVisible(layer, slot, false);

        short[] slotData = DrawUtil.elements[layer][slot];
        short iconId = slotData[5];
        // Empty text falls back to the text id in field 6 of selectedSlot's template.
        String displayText = text.equals("") ? GameState.getText(DrawUtil.elements[layer][selectedSlot][6]) : text;

        // True when the text is wider than the slot width in field 7. Such text scrolls while it
        // is in view.
        boolean textFits = DrawUtil.measureText(iconId, displayText) > slotData[7];
        // The slot is out of view when its span, x in field 2 plus the width, misses the clip. The
        // vertical test uses one line height.
        if (slotData[2] + scrollX + slotData[7] <= Viewport.getClipX()
            || slotData[2] + scrollX >= Viewport.getClipX() + Viewport.getClipWidth()) {
            withinViewport = false;
        }
        if (slotData[3] + scrollY + GameState.fonts[iconId].getLineHeight() <= Viewport.getClipY()
            || slotData[3] + scrollY >= Viewport.getClipY() + Viewport.getClipHeight()) {
            withinViewport = false;
        }

        if (active) {
            if (textFits && withinViewport) {
                // frameIdx -1 keeps the current frame.
                if (frameIdx != -1) {
                    DrawUtil.setField(layer, slot, 8, frameIdx);
                }
                DrawUtil.drawScrollingTextAt(displayText, layer, slot, scrollX, scrollY);
            } else {
                if (frameIdx != -1) {
                    DrawUtil.drawTextEntryAt(
                        displayText,
                        layer, selectedSlot, scrollX, scrollY, frameIdx);
                } else {
                    DrawUtil.drawTextEntryAt(displayText, layer, selectedSlot, scrollX, scrollY);
                }
            }
        } else {
            DrawUtil.setField(layer, slot, 6,
                DrawUtil.elements[layer][selectedSlot][6]);
            // When inactive, the slot shows over-wide text that is in view, and selectedSlot shows
            // text that fits.
            DrawUtil.setVisible(layer, slot, textFits && withinViewport);
            DrawUtil.setVisible(layer, selectedSlot, !textFits);
        }
    }

    /**
     * Looks up key in the name table of formationData and returns 11 ints: [0] is always 0, and
     * [1..10] are the 10 signed bytes of the matching record.
     */
    public static int[] lookupRecord(String key) {
        int[] results = new int[11];
        results[0] = 0;

        int tableEnd;
        int pos;
        if (GameState.gameMode == 8) {
            // Mode 8 uses a 90-byte name table and other modes a 144-byte one. Records of 10 bytes
            // each follow right after it.
            tableEnd = 90;
            pos = 0;
        } else {
            tableEnd = 144;
            pos = 0;
        }

        // each entry: name length, name characters, record index
        byte index;
        while (true) {
            if (pos >= tableEnd) {
                index = -1;
                break;
            }
            String name = "";
            byte nameLen = GameState.formationData[pos];
            int nameStart = pos + 1;
            for (int i = 0; i < nameLen; i++) {
                // Characters are joined with '-', e.g. length 3 with a, b, c gives "a-b-c".
                name = name + (char) GameState.formationData[nameStart + i];
                if (i != nameLen - 1) {
                    name = name + "-";
                }
            }
            int indexPos = nameStart + nameLen;
            if (name.equals(key)) {
                index = GameState.formationData[indexPos];
                break;
            }
            pos = indexPos + 1;
        }

        // Record k starts at tableEnd + 10k, e.g. index 2 with a 144-byte table reads bytes 164 to
        // 173. An unmatched key leaves index -1, so the read covers the 10 bytes before tableEnd.
        int offset = tableEnd + index * 10;
        for (int i = 0; i < 10; i++) {
            results[i + 1] = GameState.formationData[offset + i];
        }
        return results;
    }

    public static void sendReport(String reason) {
        // Parameters are sent as strings: reason, salary cap of the current league, level and
        // coins.
        String[] eventParams = GameState.isOnline()
            ? new String[]{reason, TeamManager.salaryCap(AbilityScreen.getCoachNo()) + "",
                GameState.getLevel() + "", CurrencyStore.getCoins() + ""}
            : new String[]{reason, TeamManager.salaryCap(AbilityScreen.getCoachNo()) + "",
                GameState.getLevel() + "", CurrencyStore.getCoins() + ""};

        GameState.tracker.prepare();
        GameState.tracker.logEvent(51904, eventParams);
    }

	private static int[][] candidateTable;
	private static int maxPageIndex;
	static int[] cachedStats;
	private static int scrollOffsetSelf;
	private static int scrollOffsetOther;
	private static int rowCountSelf;
	private static int rowCountOther;
	private static int pageBase = 0;
	private static int cursorColumnIndex = 0;
	static int[] sideSelection = {0, 0};          // selection per side (0 or 1)
	/**
	 * -400 is the closed position used by updateListPanel, and 0 is fully open.
	 */
	private static int listOffset = -400;
	private static int pageHalfCount = 0;
	private static boolean pendingBonusFlag = false;
	public static int fixedSlotCount = 11;
	
	private static byte[][] bucketTable;
	private static byte[] sourceOrderBytes;

	private static Hashtable blockedWords;
	private static Hashtable allowedWords;

	/**
	 * An exact match in allowedWords skips the whole check. Otherwise every non-empty substring is
	 * tested, so the cost grows with the square of the length. An empty string returns false.
	 * Hashtable.contains searches values, not keys, so both tables must hold the words as values.
	 */
	public static boolean containsBlockedWord(String inputString)
	{
		boolean foundViolation = false;
		if(!allowedWords.contains(inputString))
		{
			for (int start = 0; start < inputString.length(); start++)
			{
				// This is the exclusive end index passed to substring, not a length.
				for(int substringLength = start + 1; substringLength <= inputString.length(); substringLength++)
				{
					if(blockedWords.contains(inputString.substring(start, substringLength)))
					{
						return true;
					}
				}
			}
		}
		return foundViolation;
	}

	private static float computeBoost(float flipSpeed, float val2){		
		
		float result = (float) Math.pow(flipSpeed, 2.3f);
		
		return result;
	}
	
	private static int computeCellReward(int i, int j, int gridIndex1, int gridIndex2, int unit, int result, boolean hasFlag)
	{
		int spacing = DrawUtil.getScrollStep(i, j);
		int base = DrawUtil.getField(i, gridIndex1, 2) - unit * spacing;
		if ( rectsOverlap(i, j) )
		{
			// While the pointer is inside, the incoming result is replaced by whole rows from
			// base. The leftover pixels go to param 8. With spacing 40 and delta 130, result is 3
			// and the offset is 10.
			int delta = -base + GameState.touchX;
			result = delta / spacing;
			DrawUtil.setField(i, j, 8, delta % spacing);
			DrawUtil.setField(i, j, 14, 1);
			// This arms a sound that plays once, on the first later call with hasFlag where the
			// pointer is outside, and then clears.
			if ( j == 39 )
				pendingBonusFlag = true;
		}
		else
		{
			int scrollPos = DrawUtil.getScrollOffset(i, j);
			if ( !DrawUtil.isScrolling(i, j) )
			{
				// snap to the nearer row once the drag is released
				if ( scrollPos >= (spacing >> 1) )
					++result;
				DrawUtil.setField(i, j, 8, 0);
				DrawUtil.setField(i, j, 14, 0);
			}
			if ( hasFlag && pendingBonusFlag )
			{
				GameState.playSound(12);
				pendingBonusFlag = false;
			}
		}
		int clamped = GameState.clamp(result, 0, unit);
		if ( clamped < 0 )
			clamped = 0;
		return clamped;
	}
	
	private static void drawSlot(int i, int j, int k, int l, boolean flag)
	{
		// In these modes a negative id draws a player card, and -2 selects variant 1. In other
		// modes other than 4, a negative id draws nothing.
		if ( (GameState.gameMode == 4 || GameState.gameMode == 7 || GameState.gameMode == 8) && i < 0 )
		{
			AbilityScreen.drawPlayerCard(j, k, i == -2 ? 1 : 0, l);
		}
		else
		{
			if ( GameState.gameMode == 4 )
			{
				AbilityScreen.drawRingBytes(j, k, AbilityScreen.buildAppearance(i), l);
			}
			else
			{
				Sprite nanoScript9 = DrawUtil.sprites[10];
				int idx = i + 1;
				
				if ( i >= 0 )
				{					
					nanoScript9.drawFrame(idx, j, k, l, l, 0.0F);
					nanoScript9.drawFrame(339, j, k, l, l, 0.0F);
				}
			}
		}
	}
	
	private static void drawRowPair(int i, int j, boolean flag, boolean flag2)
	{
		int symbolIndex = DrawUtil.getScrollStep(i, 39);
		// Each row shows two labels, so scrollRow counts labels (2 * row) and shift halves it back
		// into rows.
		GameState.scrollRow = 2 * DrawUtil.getScrollIndex(i, 39) + pageBase;
		int shift;
		int nAppend;
		int nGroup;
		
		if ( flag )
		{
			int rem = DrawUtil.getScrollOffset(i, 39) % symbolIndex;
			if (GameState.scrollRow <= 0 && rem > 0)
			{
				rem = 0;
			}
			if (GameState.scrollRow >= 2 * pageHalfCount - 14 && rem < 0)
			{
				rem = 0;
			}
			// The scroll is limited to 0..2 * pageHalfCount - 14. pageHalfCount 20 gives a limit
			// of 26.
			GameState.scrollRow = GameState.clamp(GameState.scrollRow, 0, 2 * pageHalfCount - 14);
			GameState.scrollRowLimit = 2 * pageHalfCount - 14;
			shift = symbolIndex * (j - (GameState.scrollRow >> 1)) + rem;
		}
		else
		{
			shift = symbolIndex * j;
		}
		int offset = listOffset + shift;
		if ( flag2 )
		{
			nAppend = 20;
			nGroup = 23;
		}
		else
		{
			nAppend = 19;
			nGroup = 22;
		}
		DrawUtil.drawElement(i, nAppend, 0, offset);
		DrawUtil.drawElement(i, nGroup, 0, offset);
		
		// Row j shows labels 2j and 2j + 1. A label past maxPageIndex is not drawn, so an odd
		// total leaves the right cell empty.
		int base = 0 + j * 2;		
		int frameX = DrawUtil.getField(i, nAppend, 2);
		int frameY = offset + DrawUtil.getField(i, nAppend, 3);
		int labelIndex = base;
		
		if ( labelIndex <= maxPageIndex )
		{
			// heldButton is relative to the first visible label.
			if ( heldButton != -1 && GameState.scrollRow + heldButton == labelIndex )
			{
				DrawUtil.sprites[2].drawFrame(13, frameX, frameY);
			}
			DrawUtil.drawTextEntryAt(mapToDisplayIndex(labelIndex), i, 21, 0, offset);
		}
		frameX = DrawUtil.getField(i, nGroup, 2);
		frameY = offset + DrawUtil.getField(i, nGroup, 3);
		labelIndex = 1 + base;
		if ( labelIndex <= maxPageIndex )
		{
			if ( heldButton != -1 && GameState.scrollRow + heldButton == labelIndex )
			{
				DrawUtil.sprites[2].drawFrame(13, frameX, frameY);
			}
			DrawUtil.drawTextEntryAt(mapToDisplayIndex(labelIndex), i, 24, 0, offset);
		}
	}
	
	public static void computeAverages(int i, int[] out)
	{
		int n1 = 0;
		int n2 = 0;
		int n3 = 0;
		int c1 = 0;
		int c2 = 0;
		int c3 = 0;
		for ( int i1 = 0; i1 < 11; i1++ )
		{
			byte cardValue = GameState.lineups[i][i1];
			int lineVal = Board.teams[i].players[i1].formationLine;
			int statValue = -1;
			if ( i1 < 11 )
			{
				if ( i == 1 )
					statValue = altItemIds[i1];
				else
					statValue = benchSlots[i1];
			}
			switch ( lineVal )
			{
				case 0:
				case 1:
					++c1;
					n1 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
				case 2:
					++c2;
					n2 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
				case 3:
					++c3;
					n3 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
			}
		}
		out[0] = n3 / c3;
		out[1] = n2 / c2;
		out[2] = n1 / c1;
	}
	
	private static void initSelection(int firstId, int secondId)
	{
		if ( firstId != -1 )
		{
			GameState.chosenIds[0] = firstId;
		}
		else
		{
			GameState.chosenIds[0] = pickRandomCandidate(0, 4);
		}
		GameState.loadTeam(0, GameState.chosenIds[0], 0);
		setActiveSlot(GameState.chosenIds[0]);
		if ( secondId != -1 )
		{
			GameState.chosenIds[1] = secondId;
		}
		else
		{
			GameState.chosenIds[1] = pickRandomCandidate(0, 4);
		}
		GameState.loadTeam(1, GameState.chosenIds[1], 1);
	}
	
	/**
	 * Loops until it draws an entry other than -1. The rows drawn from must hold at least one such
	 * entry, or this never returns.
	 */
	private static int pickRandomCandidate(int i, int j)
	{
		while ( true )
		{
			int row = GameState.getRandomNumber(i, j);
			int column = GameState.getRandomNumber(0, slotTable[row].length - 1);
			int result = slotTable[row][column];
			if ( result != -1 )
				return result;
		}
	}
	
	static boolean isBitSet(int i, int j)
	{
		// Java masks the shift count to 5 bits, so j = 32 tests bit 0.
		return (i & 1 << j) != 0;
	}
	
	private static void selectCandidate(int i, int k)
	{
		if ( cursorIndex != k )
			DrawUtil.pendingAction = 0xC;
		else
			DrawUtil.pendingAction = -2;
		cursorIndex = k;
		GameState.chosenIds[i] = slotTable[currentPage][cursorIndex];
		GameState.loadTeam(i, GameState.chosenIds[i], 0);
		// The primary kit is restored before the clash check, so the alternate kit is used only
		// when the colours really clash.
		sideSelection[i] = 0;
		// Each side has 6 kit entries, 3 per kit choice, and the first entry of each kit is
		// 1-based. Side 1, kit 0 reads index 6.
		int classId1 = GameState.kitColors[i * 6 + sideSelection[i] * 3] - 1;
		int classId2 = GameState.kitColors[(1 - i) * 6 + sideSelection[1 - i] * 3] - 1;
		// switch to the alternate kit when both sides would wear the same colour
		if ( LookupTables.levelCodes[classId1] == LookupTables.levelCodes[classId2] )
			sideSelection[i] = 1;
	}
	
	public static byte[] getCardData(int i, int j)
	{
		return j < 0 ? null : getCardBytes(i, GameState.lineups[i][j]);
	}
	
	public static byte[] getCardBytes(int player, int slot)
	{
		if ( slot < 0 )
			return null;
		else
		{
			// Each player owns 30 records of 105 bytes (3150 = 30 * 105), so player 1, slot 2
			// starts at 3150 + 210 = 3360. The caller gets a fresh copy, so writing to it leaves
			// playerRecords unchanged.
			int off = player * 3150 + slot * 105;
			
			byte[] buf = new byte[105];
			System.arraycopy(GameState.playerData, off, buf, 0, 105);
			return buf;
		}
	}
	
	private static void drawColumn(int player, int column)
	{
		int scroll = Board.playerSide == player ? scrollOffsetSelf : scrollOffsetOther;
		int cnt = Board.playerSide == player ? rowCountSelf : rowCountOther;
		int scrollPos = DrawUtil.getScrollOffset(16, column);
		int wid = DrawUtil.getScrollStep(16, column);
		int rem = scrollPos % wid;
		int scroll2 = scroll + DrawUtil.getScrollIndex(16, column);
		// Scrolling stops once the last requestCount rows are in view, and never goes below 0.
		int maxScroll = cnt - BoardScreens.requestCount;
		if ( maxScroll < 0 )
			maxScroll = 0;
		// The partial-row offset is dropped at either end so the list cannot drift past its first
		// or last row.
		if ( scroll2 <= 0 && rem > 0 )
			rem = 0;
		if ( scroll2 >= maxScroll && rem < 0 )
			rem = 0;
		scroll2 = GameState.clamp(scroll2, 0, maxScroll);
		int[] icm = Board.playerSide == player ? altItemIds : benchSlots;
		if ( GameState.playerIsHome ) icm = Board.playerSide == player ? benchSlots : altItemIds;
		DrawUtil.clipToElement(16, column);
		
		for ( int i8 = 0; i8 < cnt; i8++ )
		{
			int rowY = rem + (i8 - scroll2) * wid;
			// Only rows from one row above the view to one row below it are drawn.
			if ( rowY >= -wid && rowY <= (1 + BoardScreens.requestCount) * wid )
			{
				int cardIndex = resolveCardIndex(player, i8);
				byte[] arr = getCardBytes(player, cardIndex);
				DrawUtil.drawTextEntryAt(GameState.playerNames[player][cardIndex], 16, Board.playerSide == player ? 30 : 47, 0, rowY);
				int cm;
				// Starters take their slot from the formation table, and reserves use byte 34 of
				// their own record.
				if ( i8 < 11 )
					cm = icm[i8];
				else
					cm = arr[34];
				AbilityScreen.highlightPlayerSlot(cm, 16, Board.playerSide == player ? 25 : 42, 0, rowY);
				int score = AbilityScreen.calcPlayerValue(arr, cm);
				int _label = Board.playerSide == player ? 28 : 45;
				DrawUtil.drawTextEntryAt(new StringBuffer().append(score).toString(), 16, _label, 0, rowY);
				drawStatBar(16, player, cardIndex, Board.playerSide == player ? 26 : 43, Board.playerSide == player ? 27 : 44, 0, rowY);
				if(GameState.gameMode == 1||GameState.matchType == 1){
					int value = getCardValue(player, i8);
					int valslotA = Board.playerSide == player ? 31 : 48;
					// Values are stored in tenths, so 73 shows as 7 and 3 joined by the language's
					// decimal separator.
					DrawUtil.drawTextEntryAt(new StringBuffer().append(value / 10).append(GameState.decimalSeparator(GameState.language)).append(value % 10).toString(), 16, valslotA, 0, rowY);
				}else{
					int value2 = MatchReport.instance.getRating(player, cardIndex);
					int valslotA = Board.playerSide == player ? 31 : 48;
					DrawUtil.drawTextEntryAt(new StringBuffer().append(value2 / 10).append(GameState.decimalSeparator(GameState.language)).append(value2 % 10).toString(), 16, valslotA, 0, rowY);
				}
				
				AbilityScreen.drawTile(16, Board.playerSide == player ? 24 : 41, AbilityScreen.getRankIndex(arr), 0, rowY);
			}
		}
		
		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		int slot1 = Board.playerSide == player ? 37 : 55;
		int slot2 = Board.playerSide == player ? 38 : 54;
		// scroll arrows: only the ones that can still move the list
		if ( scroll2 <= 0 )
		{
			DrawUtil.drawElement(16, slot2, 0, 0);
		}
		else if ( scroll2 >= cnt - BoardScreens.requestCount )
		{
			DrawUtil.drawElement(16, slot1, 0, 0);
		}
		else
		{
			DrawUtil.drawElement(16, slot1, 0, 0);
			DrawUtil.drawElement(16, slot2, 0, 0);
		}
	}
	
	private static int getCardValue(int i, int j)
	{
		// Rows past the starters plus the substitutes used have no value.
		if ( j >= GameState.substitutionCount(i) + 11 )
		{
			return -1;
		}
		else
		{
			int cardIndex = resolveCardIndex(i, j);
			int position = GameState.findLineUpSlot(i, cardIndex);
			
			// A player at a bench position takes the rating of the substitution that brought them
			// on. Pairs are stored as (out, in) at 2k and 2k + 1, for up to 3 substitutions.
			if ( position >= 11 )
			{
				for ( int i1 = 0; i1 < 3; ++i1 )
				{
					if ( GameState.substitutionPairs[i][(i1 << 1) + 1] == cardIndex )
						return GameState.substitutionRatings[i][i1];
				}
				return 0;
			}
			else
				return Board.teams[i].players[position].rating;
		}
	}
	
	private static void sortCards(int selector, int who)
	{
		// Only side 0's reserves (entries from fixedSlotCount on) are reordered. Cards in the
		// selector's group come first, highest value first. The other groups follow in group
		// order, each keeping its previous order. At most 19 reserves fit in a bucket row.
		int group = AbilityScreen.classifyRank(selector);
		int reserveCount = GameState.squadSizes[0] - fixedSlotCount;
		
		for ( int i2 = 0; i2 < 4; i2++ )
		{
			for ( int i4 = 0; i4 < 19; i4++ )
			{
				bucketTable[i2][i4] = -1;
			}
		}
		
		for ( int i2 = 0; i2 < reserveCount; i2++ )
		{
			byte card = GameState.lineups[0][fixedSlotCount + i2];
			int cardGroup = AbilityScreen.classifyRank(GameState.playerRole(0, card));
			// Buckets are indexed by reserve position, so reading them in index order preserves
			// the original order.
			bucketTable[cardGroup][i2] = card;
		}
		
		int count = 0;
		
		for ( int i2 = 0; i2 < reserveCount; i2++ )
		{
			if ( bucketTable[group][i2] != -1 )
			{
				GameState.lineups[0][fixedSlotCount + count] = bucketTable[group][i2];
				count++;
			}
		}
		
		byte[] sorted = GameState.reuseBuffer(sourceOrderBytes);
		System.arraycopy(GameState.lineups[0], fixedSlotCount, sorted, 0, count);
		int[] values = new int[count];
		
		for ( int i4 = 0; i4 < count; i4++ )
			values[i4] = AbilityScreen.readRecordField(0, sorted[i4], selector);
			
		// bubble sort, highest value first
		for ( int i6 = 0; i6 < count - 1; i6++ )
		{
			for ( int i7 = 0; i7 < count - 1 - i6; i7++ )
			{
				// Swapping only on strict less keeps equal values in their prior order.
				if ( values[i7] < values[i7 + 1] )
				{
					int tmpValue = values[i7];
					values[i7] = values[i7 + 1];
					values[i7 + 1] = tmpValue;
					byte tmpCard = sorted[i7];
					sorted[i7] = sorted[i7 + 1];
					sorted[i7 + 1] = tmpCard;
				}
			}
		}
		
		System.arraycopy(sorted, 0, GameState.lineups[0], fixedSlotCount, count);
		
		for ( int i2 = 0; i2 < 4; i2++ )
		{
			if ( i2 != group )
			{
				for ( int i4 = 0; i4 < reserveCount; i4++ )
				{
					if ( bucketTable[i2][i4] != -1 )
					{
						GameState.lineups[0][fixedSlotCount + count] = bucketTable[i2][i4];
						count++;
					}
				}
			}
		}
	}
	
	// Tests whether the pointer touches the element's box.
	public static boolean rectsOverlap(int group1, int idx1)
	{
		boolean result = false;
		int[] pos1 = new int[4];
		int[] pos2 = new int[4];
		
		short x1 = DrawUtil.getField(group1, idx1, 2);
		short y1 = DrawUtil.getField(group1, idx1, 3);
		short w1 = DrawUtil.getField(group1, idx1, 5);
		short h1 = DrawUtil.getField(group1, idx1, 6);
		
		short[] prog = DrawUtil.elements[group1][idx1];
		
		if(prog != null)
		{
			switch(prog[0])
			{
				case 205:
				case 210:
				case 211:
				case 212:
				case 213:
				case 216:
				{
					w1 = h1 = 0;
					break;						
				}
				
				case 202:
				case 209:
				case 214:
				case 217:
				case 218:
				case 219:
				{
					w1 = DrawUtil.getField(group1, idx1, 5);
					h1 = DrawUtil.getField(group1, idx1, 6);
					break;						
				}
			}
		}
		
		pos1[0] = GameState.touchX;
		pos1[1] = GameState.touchY;
		pos1[3] = 1;
		pos1[2] = 1;
		pos2[0] = x1;
		pos2[1] = y1;
		pos2[2] = w1;
		pos2[3] = h1;
		
		int pointLeft = pos1[0];
		int boxLeft = pos2[0];
		int pointRight = pos1[0] + pos1[2];
		int boxRight = pos2[0] + pos2[2];
		int pointTop = pos1[1];
		int boxTop = pos2[1];
		int boxBottom = pos2[1] + pos2[3];
		int pointBottom = pos1[1] + pos1[3];
		
		// The pointer counts as a 1x1 box and edges are inclusive. A box at x = 10 with w = 20 is
		// hit for pointer x from 9 to 30. Script types that zero w and h shrink the box to a
		// point.
		boolean noOverlap = (pointBottom < boxTop ? true : (pointTop > boxBottom ? true : (pointRight < boxLeft ? true : (pointLeft > boxRight ? true : false))));
		
		result = noOverlap ? false : true;		
		
		return result;
	}
	
	static void loadAttributes(int groupId, int z)
	{
		if ( cachedStats == null )
		{
			cachedStats = new int[16];
		}
		for ( int i1 = 0; i1 < 4; i1++ )
		{
			int d = activeImage[i1] + z;
			short w1 = DrawUtil.getField(groupId, d, 5);
			short h1 = DrawUtil.getField(groupId, d, 6);
			
			// Four ints per element (x, y, frame width, frame height), so activeImage values must
			// stay within 0..3 to fit the 16 slots. Params 5 and 6 are used here as sprite and
			// frame indices.
			cachedStats[activeImage[i1] << 2] =     DrawUtil.getField(groupId, d, 2);
			cachedStats[(activeImage[i1] << 2) + 1] = DrawUtil.getField(groupId, d, 3);
			cachedStats[(activeImage[i1] << 2) + 2] = DrawUtil.sprites[w1].getFrameWidth(DrawUtil.sprites[w1].getFrameModule(h1, 0));
			cachedStats[(activeImage[i1] << 2) + 3] = DrawUtil.sprites[w1].getFrameHeight(DrawUtil.sprites[w1].getFrameModule(h1, 0));
		}
	}
	
	public static String formatPair(int idx1, int idx2)
	{
		// The player's side is named first (Board.playerSide): unless he plays at home, idx2 is
		// printed first.
		int first = GameState.playerIsHome ? idx1 : idx2;
		int second = !GameState.playerIsHome ? idx1 : idx2;
		return new StringBuffer().append(first).append(" ").append(GameState.getText(224)).append(" ").append(second).toString();
	}
	
	public static int resolveCardIndex(int i, int j)
	{
		// Rows 0-10 follow the substitution chain from the starter. Rows from 11 on come from the
		// substitute list.
		int result = GameState.lineups[i][j];
		if ( j >= 11 )
		{
			int reserveIndex = j - 11;
			result = GameState.substituteAt(i, reserveIndex);
		}
		else if ( GameState.isSubstituted(i, result) )
			result = followRedirect(i, result);
		return result;
	}
	
	// Follows the substitution chain until a card that was not replaced is reached.
	private static int followRedirect(int i, int j)
	{
		while ( true )
		{
			int next = -1;
			for ( int i1 = 0; i1 < 3; i1++ )
			{
				if ( GameState.substitutionPairs[i][i1 << 1] == j )
				{
					next = GameState.substitutionPairs[i][(i1 << 1) + 1];
					break;
				}
			}
			j = next;
			if ( !GameState.isSubstituted(i, next) )
				break;
		}
		return j;
	}
	
	public static void decayValue(int i, int j)
	{
		short height = DrawUtil.getField(i, j, 6);
		short limit = DrawUtil.getField(i, j, 21);
		if ( height < limit )
		{
			// The step is 2 * scale rounded, for example 3 at scale 1.5. Once the value falls
			// below -limit it restarts at height, and it never exceeds height.
			int next = DrawUtil.getField(i, j, 20) - Math.round(2.0f * ScreenMetrics.scale);
			if ( next < -limit )
				next = height;
			DrawUtil.setField(i, j, 20, next <= height ? next : height);
		}
	}
	
	public static void setCurrentLevel(int index, int value)
	{
		// Changing formation resets tactic, mentality and tempo to their defaults.
		GameState.currentTactic = GameState.defaultTactic;
		GameState.currentMentality = GameState.defaultMentality;
		GameState.currentTempo = GameState.defaultTempo;
		GameState.formations[index] = value;
		Board.teams[index].setFormation(GameState.formations[index]);
		if ( index == 0 )
		{
			benchSlots = lookupRecord(GameState.formationCodes[index]);
		}
		else
			altItemIds = lookupRecord(GameState.formationCodes[index]);
	}
	
	private static int scrollSlot(int subgroup, int subtitleIndex, int scrollIndex, int index, int viewId, int offset, boolean useBottom)
	{
		int rowHeight = DrawUtil.getScrollStep(subgroup, subtitleIndex);
		int curScroll = DrawUtil.getScrollOffset(subgroup, subtitleIndex);
		short viewX = DrawUtil.getField(subgroup, index, 2);
		short viewY = DrawUtil.getField(subgroup, index, 3);
		int scroll = 0;
		int start = 1;
		int end = viewId;
		if ( useBottom )
		{
			scroll = curScroll + offset * rowHeight + scroll;
			if ( scroll < 0 )
				scroll = 0;
		}
		else
		{
			scroll = curScroll + offset * rowHeight;
			if ( scroll < 0 )
				scroll = 0;
		}
		// The clip width grows with the scroll, reveals the element progressively, and is capped
		// at (viewId + 1) rows. rowHeight 30 with viewId 3 caps it at 120.
		if ( scroll > (1 + viewId) * rowHeight )
			scroll = (1 + viewId) * rowHeight;
		int clipWidth = scroll + 5;
		int clipHeight = Constants.clipHeight;
		Viewport.setClip(viewX, viewY, clipWidth, clipHeight);
		DrawUtil.drawElement(subgroup, index, 0, 0);
		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		// The bottom variant draws viewId repeats, and the other draws one fewer.
		if ( useBottom )
		{
			start = 1;
			end = viewId;
		}
		else
		{
			start = 1;
			end = viewId - 1;
		}
		for ( int i = start; i <= end; i++ )
		{
			DrawUtil.drawElement(subgroup, scrollIndex, -(i * rowHeight), 0);
		}
		return scroll;
	}
	
	public static String ellipsize(String oldstr, int len, int x)
	{
		if ( measureText(oldstr, 3) > x )
		{
			String tmp = oldstr;
			int i;
			// Characters are dropped from the end until the text measures strictly under x, then
			// the text is trimmed and a "." is appended.
			for ( i = oldstr.length() - 1; i >= 0; --i )
			{
				tmp = oldstr.substring(0, i);
				if ( measureText(tmp, 3) < x )
				{
					oldstr = new StringBuffer().append(tmp.trim()).append(".").toString();
					break;
				}
			}
			if ( i < 0 )
				oldstr = tmp;
		}
		
		// The text is wrapped in Unicode left-to-right embedding and pop marks for this language.
		if ( 17 == GameState.language)
			return new StringBuffer().append("\u202a").append(oldstr).append("\u202c").toString();
		else
			return oldstr;
	}
	
	public static String joinOrdered(String a, String b, String sep)
	{
		// This language puts b before a.
		if ( GameState.language == 17)
			return new StringBuffer().append(b).append(sep).append(a).toString();
		else
			return new StringBuffer().append(a).append(sep).append(b).toString();
	}

    private static int[] eventIconIds;
    private static int itemSpacing;
    private static boolean skipFirst; // Skip the first item of the list when drawing rows
    private static int scrollPad;

	private static int viewMode = 0;

	// Player records are stored flat: 3150 bytes per team, 105 bytes per player.

	private static void drawItemRows(int teamIndex, int layer, int textDx,
			int fontColor, int skillIconId, int listId, int listSize) {
		int lay = layer;
		int w = DrawUtil.getScrollStep(lay, listId);
		int cur = DrawUtil.getScrollOffset(lay, listId) % w;
		int coord = DrawUtil.getScrollIndex(lay, listId);
		// Number of rows that fit in the list element.
		scrollPad = DrawUtil.getField(lay, listId, 6) / w;
		coord += GameState.scrollDelta;

		// Drops the partial offset at either end so the list cannot scroll past its first or last
		// row.
		if ((coord <= 0 && cur > 0) || (coord >= listSize - scrollPad && cur < 0)) cur = 0;
		// The clamp applies only when there are more rows than fit. A shorter list keeps its
		// computed start.
		if (listSize - scrollPad > 0) coord = GameState.clamp(coord, 0, listSize - scrollPad);
		
		DrawUtil.clipToElement(lay, listId);
		int scrollStatus = -1; // -1 = neither end; 1 = top; 2 = bottom
		
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue; // skip first item for display

			byte contractYears;
			byte playerId;
			// Row offset in pixels. With coord 2, w 40 and cur 10, row 3 sits at 50. Rows are
			// bench slots, which start at squad index 11.
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			// Keeps rows partly inside the clip: one row above the first visible row and up to
			// scrollPad rows below it.
			if (rx < -w || rx > scrollPad * w) continue;
			
			byte[] cardData = getCardData(teamIndex, 11 + i);
			contractYears = cardData[34];
			int slot = 11 + i;
			playerId = GameState.lineups[teamIndex][slot];

			// backdrop on every second row
			if (i % 2 == 0) DrawUtil.drawElement(lay, textDx, 0, rx);

			if (isSelectedSlot(slot)) DrawUtil.drawElement(lay, 105, 0, rx);

			AbilityScreen.highlightPlayerSlot(contractYears, itemSpacing, fontColor, 0, rx);
			AbilityScreen.readRecordField(teamIndex, playerId, contractYears);
			if (viewMode == 0) {
				drawPlayerStatus(lay, teamIndex, 11 + i, 113, 0, rx);
				boolean inReferees = (cardData[95] == 1);
				if (inReferees) DrawUtil.drawElement(lay, 110, 0, rx);
			}
			else {
				// Byte 44 of the 105-byte player record, read unsigned (0..255). For team 1,
				// player 2, the index is 3150 + 210 + 44 = 3404.
				int tier = AbilityScreen.getTierFromScore(GameState.playerData[teamIndex*3150 + playerId*105 + 44] & 0xFF);
				AbilityScreen.drawTile(lay, 117, tier, 0, rx);
			}
			
			// draw for every item
			drawSelectedSlot(11 + i, lay, 114, 0, rx);
		}
		
		
		// === END FIRST LOOP ===
		
		
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue;
			

			byte playerId;
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;
			
			playerId = GameState.lineups[teamIndex][11 + i]; 
			
			if (viewMode == 0) drawIconSlot(lay, playerId, 115, 115, 0, rx);
		}
		
		
		
		// === END SECOND LOOP ===
	
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue;
			

		byte contractYears;
		byte playerId;
		int rx = (i - coord) * w + cur;
		if (i == 0) 
		{ // Check for scrolling
			if (rx == 0) {
				scrollStatus = 1;
			} else if (rx == -w * (listSize - scrollPad)) {
				scrollStatus = 2;
			}
		}
		// if out of region, skip
		if (rx < -w || rx > scrollPad * w) {
			continue;
		}
		contractYears = getCardData(teamIndex, 11 + i)[34]; 
		playerId = GameState.lineups[teamIndex][11 + i]; 

		AbilityScreen.highlightPlayerSlot(contractYears, itemSpacing, fontColor, ScreenMetrics.marginLeft + 0, rx);

		DrawUtil.drawTextEntryAt("" + AbilityScreen.readRecordField(teamIndex, playerId, contractYears),
				itemSpacing, 109, 0, rx);

		if (viewMode == 0) DrawUtil.drawTextEntryAt(GameState.playerNames[teamIndex][playerId], lay, skillIconId, 0, rx);
		
} // end for
		
		Viewport.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);

		// Draw bonus info for the active slot
		int slID = getActiveSlot();
		// Bonus info is shown only for a bench slot (index 11 or more), and only when the list has
		// more than one row.
		if (slID != -1 && slID >= 11 && listSize > 1) {
			final byte playerId = GameState.lineups[teamIndex][slID];
			drawBonusInfo(lay, slID, teamIndex, GameState.playerNames[teamIndex][playerId]);
			if (GameState.hasBonus(0, playerId) && 0x42 == GameState.currentState && !GameState.boostMode) {
	    		int count = GameState.getBonusCount(0, playerId);
	    		String str = GameState.formatText(GameState.getText(2736), count);
	    		DrawUtil.drawTextEntryAt(str, itemSpacing, 0x54);
	    	}
		}
		

		// Arrow 159 alone at the top, 160 alone at the bottom, both in between. A list that fits
		// shows no arrows.
		if (scrollStatus == 1 && listSize > scrollPad) {
			DrawUtil.drawElement(lay, 159, 0, 0);
		}
		else if (scrollStatus == 1 && listSize <= scrollPad) {
			// everything fits: no scroll arrows
		} else if (scrollStatus == 2) {
			DrawUtil.drawElement(lay, 160, 0, 0);
		} else {
			DrawUtil.drawElement(lay, 159, 0, 0);
			DrawUtil.drawElement(lay, 160, 0, 0);
		}
	}

	/**
	 * leftSide steps columns by the frame width of element 73. The other side steps backwards by
	 * the width of element 103.
	 */
	public static void drawStatRows(int teamIndex, int extra, int backgroundId, int sortMode, boolean leftSide) {
		try {
			int count = GameState.getListedCount(teamIndex);
			int line = 0, r10 = 0, barIcon = 0;
			int r6;
			int coord;

			if (leftSide) {
				short lay = DrawUtil.getField(40, 73, 5);
				short idx = DrawUtil.getField(40, 73, 6);
				coord = DrawUtil.sprites[lay].getFrameWidth(idx);

				// Any sortMode other than 0 or 3 leaves line, r10 and barIcon at 0.
				if (sortMode == 3) {
					line = 81;
					r10 = 78;
					barIcon = 87;
				} else if (sortMode == 0) {
					line = 92;
					r10 = 91;
					barIcon = 100;
				}

				r6 = 73;
			} else {
				short lay = DrawUtil.getField(40, 103, 5);
				short idx = DrawUtil.getField(40, 103, 6);
				int addBar = DrawUtil.sprites[lay].getFrameWidth(idx);

				if (sortMode == 0) {
					line = 122;
					r10 = 119;
					barIcon = 126;
				} else if (sortMode == 3) {
					line = 109;
					r10 = 106;
					barIcon = 113;
				}
				r6 = 103;
				coord = -addBar;
			}
			DrawUtil.drawElement(40, backgroundId, 0, 0);
			for (int i = 0; i < count; i++) {
				String addLine;
				int id;

				if (sortMode == 3) {
					id = GameState.getRankedPlayer(teamIndex, i);
				} else {
					id = GameState.slotAt(teamIndex, i);
				}
				addLine = GameState.playerNames[teamIndex][id];
				
				// Names are cut shorter on 480-wide screens.
				DrawUtil.drawTextEntryAt(ScreenMetrics.screenWidth == 480 ? ellipsize(addLine, 3, 35) : ellipsize(addLine, 3, 90),
						40, line, coord * i, 0);
				DrawUtil.drawElement(40, r6, coord * i, 0);

				int cardRating;
				// With a custom lineup, a starter's position comes from the side's position table.
				// Everyone else uses the position in the card data.
				if (id < 11 && GameState.customLineup[0] != -1) {
					int arr[] = (teamIndex == 0) ? benchSlots : altItemIds;
					cardRating = arr[id];
				} else {
					getCardData(teamIndex, id);
					cardRating = GameState.getPlayerPosition(teamIndex, id);
				}
				AbilityScreen.highlightPlayerSlot(cardRating, 40, r10, coord * i, 0);
				cardRating = AbilityScreen.readRecordField(teamIndex, id, cardRating);

				DrawUtil.drawTextEntryAt(cardRating + "", 40, barIcon, coord * i, 0, 0);
			}
		} catch (Exception ex) {
		}

	}

	// Picks the best available player for each formation position, lowering the
	// required rating step by step; the remaining players fill the rest of the list.
	private static int[] autoSelectLineup(int teamIndex, int[] currentLineup) {
		int[] positions;
		// Side 1 takes its formation positions from altItemIds, every other side from benchSlots.
		if (Board.teams[teamIndex].side == 1) {
			positions = altItemIds;
		} else {
			positions = benchSlots;
		}
		int squadSize = GameState.squadSizes[teamIndex];
		int[] lineup = GameState.newFilledArray(squadSize, -1);
		boolean[] taken = new boolean[squadSize];
		int minRating = 80;
		for (int p = 0; p < squadSize; p++) {
			taken[p] = false;
		}
		if (currentLineup == null) {
			for (int slot = 0; slot < positions.length; slot++) {
				int position = positions[slot];
				int bestRating = -1;
				int best = -1;
				int count = GameState.squadSizes[teamIndex];
				for (int p = 0; p < count; p++) {
					boolean injured = Board.teams[teamIndex].injured[p];
					boolean suspended = Board.teams[teamIndex].suspended[p];
					boolean excluded = GameState.playerData[teamIndex * 3150 + p * 105 + 96] == 1;
					if (!taken[p] && !injured && !suspended && !excluded && position == GameState.getPlayerPosition(teamIndex, p)) {
						int rating = scaledValue(teamIndex, p, position);
						if (bestRating < rating) {
							best = p;
							bestRating = rating;
						}
					}
				}
				lineup[slot] = best;
				if (lineup[slot] != -1) {
					taken[lineup[slot]] = true;
				}
			}
		} else {
			// keep only the players rated at least the lineup's average
			int total = 0;
			for (int slot = 0; slot < positions.length; slot++) {
				total += AbilityScreen.readRecordField(teamIndex, currentLineup[slot], positions[slot]);
			}
			// Integer average. For ratings 70, 80 and 90 the total is 240 and the average is 80,
			// so only the 70 is dropped. positions must not be empty.
			int average = total / positions.length;
			for (int slot = 0; slot < positions.length; slot++) {
				lineup[slot] = currentLineup[slot];
				if (AbilityScreen.readRecordField(teamIndex, lineup[slot], positions[slot]) < average) {
					lineup[slot] = -1;
				} else {
					taken[lineup[slot]] = true;
				}
			}
		}
		// Required ratings step 80, 70, 60, then 0. At 0 the position mask is ignored, so any fit
		// player may fill a slot. The loop ends early once every squad member is taken.
		while (minRating >= 0) {
			for (int slot = 0; slot < positions.length; slot++) {
				if (lineup[slot] == -1) {
					int position = positions[slot];
					int bestRating = -1;
					int best = -1;
					int count = GameState.squadSizes[teamIndex];
					for (int p = 0; p < count; p++) {
						boolean used = taken[p];
						boolean injured = Board.teams[teamIndex].injured[p];
						boolean suspended = Board.teams[teamIndex].suspended[p];
						boolean excluded = GameState.playerData[teamIndex * 3150 + p * 105 + 96] == 1;
						if (!used && !injured && !suspended && !excluded) {
							int mask = GameState.getPositionMask(teamIndex, p);
							// The shift binds after the subtraction, so this tests bit (14 -
							// position). Position 0 tests bit 14 and position 3 tests bit 11.
							if (minRating == 0 || (mask & 1 << 14 - position) != 0) {
								// When refining an existing lineup, position 0 is swapped only
								// with position-0 players, in both directions.
								if (currentLineup != null) {
									// position 0 is only swapped with players of position 0
									int playerPosition = GameState.getPlayerPosition(teamIndex, p);
									if (position == 0 && playerPosition != 0 || position != 0 && playerPosition == 0) {
										continue;
									}
								}
								int rating = scaledValue(teamIndex, p, position);
								if (rating >= minRating && bestRating < rating) {
									best = p;
									bestRating = rating;
								}
							}
						}
					}
					lineup[slot] = best;
					if (lineup[slot] != -1) {
						taken[lineup[slot]] = true;
					}
				}
			}
			int p;
			for (p = 0; p < squadSize && taken[p]; p++) {}
			if (p == squadSize) {
				break;
			}
			if (minRating > 60) {
				minRating -= 10;
				continue;
			}
			if (minRating <= 0) {
				break;
			}
			minRating = 0;
		}
		int filled = 0;
		for (int p = 0; p < squadSize; p++) {
			if (taken[p]) {
				filled++;
			}
		}
		// Untaken players are appended after the taken count in squad order, so every squad member
		// appears in the lineup.
		for (int p = 0; p < squadSize; p++) {
			if (!taken[p]) {
				lineup[filled] = p;
				filled++;
				taken[p] = true;
			}
		}
		// Only the first 11 lineup entries stay marked, so the swap pass below can pull any player
		// from the rest of the squad. Those 11 entries must not be -1.
		for (int p = 0; p < squadSize; p++) {
			taken[p] = false;
		}
		for (int slot = 0; slot < 11; slot++) {
			taken[lineup[slot]] = true;
		}
		// swap in a better rated unused player where one fits the position
		for (int slot = 0; slot < positions.length; slot++) {
			// The current player's rating is the bar to beat. Ties keep the current player.
			int current = lineup[slot];
			int position = positions[slot];
			int bestRating = scaledValue(teamIndex, current, positions[slot]);
			int best = -1;
			int count = GameState.squadSizes[teamIndex];
			for (int p = 0; p < count; p++) {
				boolean used = taken[p];
				boolean injured = Board.teams[teamIndex].injured[p];
				boolean suspended = Board.teams[teamIndex].suspended[p];
				boolean excluded = GameState.playerData[teamIndex * 3150 + p * 105 + 96] == 1;
				if (!used && !injured && !suspended && !excluded && (GameState.getPositionMask(teamIndex, p) & 1 << 14 - position) != 0) {
					int rating = scaledValue(teamIndex, p, position);
					if (bestRating < rating) {
						best = p;
						bestRating = rating;
					}
				}
			}
			if (best != -1 && best != current) {
				// The displaced player returns to the pool and is written back into the tail by
				// the final fill.
				taken[current] = false;
				lineup[slot] = best;
			} else {
				best = current;
			}
			if (lineup[slot] != -1) {
				taken[best] = true;
			}
		}
		filled = 0;
		for (int p = 0; p < squadSize; p++) {
			if (taken[p]) {
				filled++;
			}
		}
		// Exactly 11 players are taken here, so this rewrites the whole tail from index 11 in
		// squad order.
		for (int p = 0; p < squadSize; p++) {
			if (!taken[p]) {
				lineup[filled] = p;
				filled++;
				taken[p] = true;
			}
		}
		return lineup;
	}

	private static void drawStatBar(int layer, int teamIndex, int playerIndex, int frameId, int elementId, int dx, int dy) {
		int x = DrawUtil.getField(layer, elementId, 2) + dx;
		int y = DrawUtil.getField(layer, elementId, 3) + dy;
		Board current = Board.homeTeam;
		// Freshness is 99 minus fatigue. Board.homeTeam is used for team 0.
		int value = 99 - (teamIndex > 0 ? Board.teams[teamIndex] : current).fatigue[playerIndex];
		// Caps negative fatigue at full freshness.
		if (value > 99) {
			value = 99;
		}
		Sprite sprite = DrawUtil.sprites[DrawUtil.getField(layer, elementId, 5)];
		short frame = DrawUtil.getField(layer, elementId, 6);
		int width = sprite.getFrameWidth(frame);
		int height = sprite.getFrameHeight(frame);
		// Fatigue 33 gives value 66. With a 120-pixel frame the bar is 66 * 120 / 99 = 80 pixels.
		int barWidth = value * width / 99;
		DrawUtil.drawElement(layer, frameId, dx, dy);
		// Above 80 uses colour 3, above 60 colour 2, above 45 colour 1, otherwise colour 0.
		Viewport.setColor(value > 80 ? LookupTables.colorPalette[3] : value > 60 ? LookupTables.colorPalette[2] : value > 45 ? LookupTables.colorPalette[1] : LookupTables.colorPalette[0]);
		Viewport.fillRect(x, y, barWidth, height);
		if (GameState.showValues) {
			StringBuffer buffer = new StringBuffer();
			// The shown number is one higher than the bar value, so full freshness reads 100.
			value++;
			DrawUtil.drawMessage(buffer.append(value).toString(), x, y, 0, 4, 20, 100, true, -1);
		}
	}

	private static String getLabel(int index, String func) {
		// Looks up the text id for this event index and replaces its token with func.
		return GameState.formatText(GameState.getText(FormationScreen.eventIconIds[index]), func);
	}

	// Horizontal variant of drawItemRows.
	private static void drawItemColumns(int teamIndex, int layer, int textDx,
			int fontColor, int skillIconId, int listId, int listSize) {
		int lay = layer;
		int w = DrawUtil.getScrollStep(lay, listId);
		int cur = DrawUtil.getScrollOffset(lay, listId) % w;
		int coord = DrawUtil.getScrollIndex(lay, listId);
		// The horizontal list measures its width (param 5) instead of its height (param 6). Unlike
		// rows, no first item is skipped here.
		scrollPad = DrawUtil.getField(lay, listId, 5) / w;
		coord += GameState.scrollDelta;

		if ((coord <= 0 && cur > 0) || (coord >= listSize - scrollPad && cur < 0)) cur = 0;
		if (listSize - scrollPad > 0) coord = GameState.clamp(coord, 0, listSize - scrollPad);

		DrawUtil.clipToElement(lay, listId);
		int scrollStatus = -1; // -1 = neither end; 1 = start; 2 = end

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			byte[] cardData = getCardData(teamIndex, 11 + i);
			byte contractYears = cardData[34];
			int slot = 11 + i;
			byte playerId = GameState.lineups[teamIndex][slot];

			if (i % 2 == 0) DrawUtil.drawElement(lay, textDx, rx, 0);
			if (isSelectedSlot(slot)) DrawUtil.drawElement(lay, 103, rx, 0);

			AbilityScreen.highlightPlayerSlot(contractYears, 107, fontColor, rx, 0);
			AbilityScreen.readRecordField(teamIndex, playerId, contractYears);
			drawPlayerStatus(lay, teamIndex, 11 + i, 119, rx, 0);
			if (cardData[95] == 1) DrawUtil.drawElement(lay, 120, rx, 0);
			drawSelectedSlot(11 + i, lay, 121, rx, 0);
		}

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			drawIconSlot(lay, GameState.lineups[teamIndex][11 + i], 113, 113, rx, 0);
		}

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			byte contractYears = getCardData(teamIndex, 11 + i)[34];
			byte playerId = GameState.lineups[teamIndex][11 + i];
			AbilityScreen.highlightPlayerSlot(contractYears, 107, fontColor, rx, 0);
			DrawUtil.drawTextEntryAt("" + AbilityScreen.readRecordField(teamIndex, playerId, contractYears), 107, 112, rx, 0);
			DrawUtil.drawTextEntryAt(GameState.playerNames[teamIndex][playerId], lay, skillIconId, rx, 0);
		}

		Viewport.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);

		// Arrow 101 alone at the start, 100 alone at the end, both in between.
		if (scrollStatus == 1 && listSize > scrollPad) {
			DrawUtil.drawElement(lay, 101, 0, 0);
		}
		else if (scrollStatus == 1 && listSize <= scrollPad) {
			// everything fits: no scroll arrows
		} else if (scrollStatus == 2) {
			DrawUtil.drawElement(lay, 100, 0, 0);
		} else {
			DrawUtil.drawElement(lay, 100, 0, 0);
			DrawUtil.drawElement(lay, 101, 0, 0);
		}
	}

	/**
	 * Selection sort, highest rating first. itemCodes moves in step with ratings and must be at
	 * least as long. Long-range swaps make the order of equal ratings unstable.
	 */
	private static void sortDescending(int[] ratings, int[] itemCodes) {
		int mx = ratings.length;
		for (int i = 0; i < mx - 1; ++i) {
			int best = i;
			for (int j = i 	+ 1; j < mx; ++j) {
				if (ratings[j] > ratings[best]) {
					best = j;
				}
			}
			// interchange
			if (best != i) {
				int tmp = ratings[i];
				ratings[i] = ratings[best];
				ratings[best] = tmp;
				tmp = itemCodes[i];
				itemCodes[i] = itemCodes[best];
				itemCodes[best] = tmp;
			}
		}
	}

    public static int savedSecondOption;
    private static int savedFirstOption;
    private static int firstOption;
    private static int secondOption;
    private static int savedSettingOne;
    private static int savedSettingTwo;
    private static int savedSettingThree;
    private static int savedSettingFour;
    private static int savedPrimarySelection;
    private static int savedSecondarySelection;
    /**
     * slotTable[page][cell] holds the item in that grid cell; negative entries are empty cells.
     */
    private static int[][] slotTable;
    private static int lastPageIndex;
    public static int highlightedPageButton = -1;
    private static int pageButtonIndex = 0;
    private static int scrollPos = 0;
    private static int currentPage = 0;
    private static int savedFirstItem = -1;
    private static int savedSecondItem = -1;
    private static int savedActiveSide = -1;
    /**
     * Per side, 0 or 1 selects which uniform is shown; index 0 is the first side and index 1 the
     * second.
     */
    static int[] uniformSelectIdx = {
        0, 0
    };
    /**
     * 0 and 2 are resting states; 1 and 3 are in-motion states that draw a partial list.
     */
    private static int listAnimState = 0;
    private static int listSlideOffset = -400;
    private static int listItemCount = 0;
    public static boolean navDirty = false;
    /**
     * Parallel to leftColorNewIndices: both hold six entries, one per colour slot.
     */
    private static int[] leftColorIndices = {
        72, 74, 78, 73, 75, 79
    };
    private static int[] leftColorNewIndices = {
        0, 2, 6, 1, 3, 7
    };
    public static int savedCtxId;
    public static boolean lockConfirm;

    // step 0: enter, 1: update, 2: paint, 3: leave
    public static void updateFormationScreen(int step)
    {
        if(step == 0)
        {
            DrawUtil.loadLayer(66);
            DrawUtil.setVisible(66, 13, false);
            DrawUtil.setVisible(66, 14, false);
            DrawUtil.setLayer(66);
            TeamViews.firstTeamView.setTeamIndex(0);
            TeamViews.secondTeamView.setTeamIndex(1);
            scrollPos = 0;
            lastPageIndex = 16;
            listOffset = 0;
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] {
                84, 85, 86, 87
            });
            // lastPageIndex 16 gives 17 pages, which is 9 rows. That is more than the 14 buttons
            // (25..38), so the list can scroll.
            resetPageList(lastPageIndex + 1);
            cursorIndex = -1;
            // Coming back from screens 5 or 67, the selection is rebuilt from the saved context.
            // Any other entry restores the saved side and items directly.
            if(GameState.previousScreen == 5 || GameState.previousScreen == 67)
            {
                initSelection(savedCtxId, -1);
                GameState.syncSelection();
                resetBothSides();
            } else
            {
                // Side 6 is the second selection (index 1); any other side uses the first.
                GameState.activeSide = savedActiveSide;
                if(GameState.activeSide == 6)
                    setActiveSlot(savedSecondItem);
                else
                    setActiveSlot(savedFirstItem);
                GameState.selectedItems[0] = savedFirstItem;
                GameState.selectedItems[1] = savedSecondItem;
            }
            GameState.primarySelection = savedPrimarySelection;
            GameState.secondarySelection = savedSecondarySelection;
            GameState.shownPrimarySelection = GameState.primarySelection;
            GameState.shownSecondarySelection = GameState.secondarySelection;
            firstOption = savedFirstOption;
            secondOption = savedSecondOption;
            GameState.settingOne = savedSettingOne;
            GameState.settingTwo = savedSettingTwo;
            GameState.settingThree = savedSettingThree;
            GameState.settingFour = savedSettingFour;
            // Re-entry from screens 66, 64 or 63 repeats the unavailable-feature popup, as
            // pressing element 8 does.
            if(!GameState.isFeatureAvailable() && (GameState.previousScreen == 66 || GameState.previousScreen == 64 || GameState.previousScreen == 63))
                GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
            navDirty = false;
        }
        if(step == 1)
        {
            DrawUtil.updateLayer(66, GameState.frameTime);
            int touchEvent = Platform.getLastKey();
            if((touchEvent == 18 || touchEvent == 5 || touchEvent == 11)
                    && (GameState.pressedElement.id == 56 || GameState.pressedElement.id == 60
                        || GameState.pressedElement.id == 78 || GameState.pressedElement.id == 82))
                DrawUtil.pendingAction = 12;
            // Page buttons are elements 25..38, giving highlight indices 0..13. Any other pressed
            // element clears the highlight.
            if(GameState.pressedElement != null && GameState.pressedElement.state == 1
                    && GameState.pressedElement.id >= 25 && GameState.pressedElement.id <= 38)
                highlightedPageButton = GameState.pressedElement.id - 25;
            else
                highlightedPageButton = -1;
            boolean pageChanged = false;
            if(touchEvent != 18 && touchEvent != 5 && touchEvent != 11)
            {
                if(touchEvent == 19)
                {
                    GameState.changeState(5);
                    GameState.currentScreen = 0;
                    // The pressed element's state is cleared so it does not stay highlighted when
                    // this layout is shown again.
                    if(GameState.pressedElement != null) DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedElement.id, 0);
                }
            } else
            {
                int elementId = GameState.pressedElement.id;
                if(elementId == 8)
                {
                    if(GameState.isFeatureAvailable())
                    {
                        GameState.changeState(66);
                        GameState.currentScreen = 8;
                    } else
                    {
                        GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                    }
                } else if(elementId == 44)
                {
                    GameState.activeSide = 5;
                    setActiveSlot(GameState.selectedItems[0]);
                } else if(elementId == 66)
                {
                    GameState.activeSide = 6;
                    setActiveSlot(GameState.selectedItems[1]);
                } else if(elementId == 56)
                {
                    uniformSelectIdx[0] = 0;
                } else if(elementId == 60)
                {
                    uniformSelectIdx[0] = 1;
                } else if(elementId == 78)
                {
                    uniformSelectIdx[1] = 0;
                } else if(elementId == 82)
                {
                    uniformSelectIdx[1] = 1;
                } else if(elementId == 12)
                {
                    int page = currentPage;
                    // Pages past lastPageIndex wrap back onto the table; with lastPageIndex 16,
                    // page 18 reads slotTable[1].
                    if(page > lastPageIndex)
                        page = page - lastPageIndex - 1;
                    // The grid is 4 rows by 5 columns, so cells are 0..19, indexed row * 5 + col.
                    int cell = hitTestCell(GameState.touchX, GameState.touchY, 66, 12, 4, 5);
                    // A touch counts only when it lands inside this page's row and on a filled
                    // slot (entry >= 0); anything else gives feedback -2 and leaves the selection
                    // alone.
                    if(cell >= 0 && cell < slotTable[page].length && slotTable[page][cell] >= 0)
                        selectCandidate(GameState.activeSide == 6 ? 1 : 0, cell);
                    else
                        DrawUtil.pendingAction = -2;
                } else if(elementId == 17)
                {
                    // The list toggle only acts in the resting states (0 or 2). A press during an
                    // animation (1 or 3) is ignored.
                    if(listAnimState == 0)
                        listAnimState = 1;
                    else if(listAnimState == 2)
                        listAnimState = 3;
                } else if(elementId >= 25 && elementId <= 38)
                {
                    int button = elementId - 25;
                    int page = scrollPos + button;
                    // Only buttons that map to an existing page are accepted. Any valid press
                    // starts the closing animation, even on the current page.
                    if(page <= lastPageIndex)
                    {
                        listAnimState = 3;
                        if(page != currentPage)
                        {
                            pageButtonIndex = button;
                            pageChanged = true;
                            GameState.playSound(12);
                        }
                    } else
                    {
                        DrawUtil.pendingAction = -2;
                    }
                } else if(elementId == 97)
                {
                    GameState.changeState(65);
                    GameState.currentScreen = 10;
                } else if(elementId == 94)
                {
                    GameState.changeState(62);
                    GameState.currentScreen = 7;
                }
                if(GameState.pressedElement != null)
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedElement.id, 0);
            }
            if(pageChanged)
            {
                // The new page is recomputed from the button index and the scroll offset as they
                // stand after the input step.
                int page = scrollPos + pageButtonIndex;
                currentPage = page;
                int side = 0;
                if(GameState.activeSide == 6)
                    side = 1;
                // select the first filled slot of the new page
                boolean found = false;
                for(int slot = 0; slot < slotTable[page].length; slot++)
                {
                    if(slotTable[page][slot] >= 0)
                    {
                        selectCandidate(side, slot);
                        found = true;
                        break;
                    }
                }
                // A page with no filled slot leaves no cursor shown.
                if(!found)
                    cursorIndex = -1;
            }
            setSlotFrames(66, 53, 54, 57, 58, 56, 60, 0, uniformSelectIdx[0] == 0);
            setSlotFrames(66, 75, 76, 79, 80, 78, 82, 1, uniformSelectIdx[1] == 0);
            boolean showSecondAltUniform;
            if(GameState.activeSide == 5)
            {
                // Only the active side's header gets frame 25 or 26, picked by playerTeamId; the
                // other side always gets frame 27.
                DrawUtil.setField(66, 40, 6, 17 == GameState.playerTeamId ? 26 : 25);
                DrawUtil.setField(66, 62, 6, 27);
                DrawUtil.setVisible(66, 44, false);
                // For the active side, only the uniform button not already chosen is visible; the
                // inactive side shows none.
                DrawUtil.setVisible(66, 56, uniformSelectIdx[0] != 0);
                DrawUtil.setVisible(66, 60, uniformSelectIdx[0] != 1);
                DrawUtil.setVisible(66, 66, true);
                DrawUtil.setVisible(66, 78, false);
                showSecondAltUniform = false;
            } else
            {
                DrawUtil.setField(66, 40, 6, 27);
                DrawUtil.setField(66, 62, 6, 17 == GameState.playerTeamId ? 25 : 26);
                DrawUtil.setVisible(66, 44, true);
                DrawUtil.setVisible(66, 56, false);
                DrawUtil.setVisible(66, 60, false);
                DrawUtil.setVisible(66, 66, false);
                DrawUtil.setVisible(66, 78, uniformSelectIdx[1] != 0);
                showSecondAltUniform = uniformSelectIdx[1] != 1;
            }
            DrawUtil.setVisible(66, 82, showSecondAltUniform);
            GameState.updateScreen(66);
            layoutPageButtons(66, 39, 25, 12, 12, 17);
            DrawUtil.playActionSound(66, GameState.frameTime);
        }
        if(step == 2)
        {
            DrawUtil.drawLayer(66);
            DrawUtil.drawTextEntryAt(GameState.formatText(AbilityScreen.getTitleText(0)), 66, 42);
            DrawUtil.drawTextEntryAt(GameState.formatText(AbilityScreen.getTitleText(1)), 66, 64);
            for(int team = 0; team < 2; team++)
            {
                // Each team fills three stats, shown in elements 50..52 for team 0 and 72..74 for
                // team 1.
                int[] stats = new int[3];
                computeAverages(team, stats);
                for(int k = 0; k < 3; k++)
                {
                    DrawUtil.setField(66, (team == 0 ? 50 : 72) + k, 9, tierForLevel(stats[k]));
                    DrawUtil.drawTextEntryAt(String.valueOf(stats[k]), 66, (team == 0 ? 50 : 72) + k);
                }
            }
            // Only the preview of the currently chosen uniform is drawn for each side.
            if(uniformSelectIdx[0] == 0)
                DrawUtil.drawElement(66, 55, 0, 0);
            else
                DrawUtil.drawElement(66, 59, 0, 0);
            if(uniformSelectIdx[1] == 0)
                DrawUtil.drawElement(66, 77, 0, 0);
            else
                DrawUtil.drawElement(66, 81, 0, 0);
            int page = currentPage;
            int[] bounds = getCellBounds(66, 12, 4, 5);
            for(int row = 0; row < 4; row++)
            {
                for(int col = 0; col < 5; col++)
                {
                    int item = slotTable[page][row * 5 + col];
                    int x = bounds[0] + bounds[2] * col;
                    int y = bounds[1] + bounds[3] * row;
                    if(item != -1)
                        drawSlot(item, x, y, 100, true);
                    if(GameState.selectedItems[0] == item)
                    {
                        if(ScreenMetrics.screenWidth == 480)
                            DrawUtil.sprites[2].drawFrame(18, x - 3, y - 3);
                        else
                            DrawUtil.sprites[2].drawFrame(18, x, y);
                    }
                    if(GameState.selectedItems[1] == item)
                    {
                        if(ScreenMetrics.screenWidth == 480)
                            DrawUtil.sprites[2].drawFrame(19, x + 40 - 22, y - 3);
                        else if(ScreenMetrics.screenWidth == 800)
                            DrawUtil.sprites[2].drawFrame(19, x + 40 - 17, y);
                        else
                            DrawUtil.sprites[2].drawFrame(19, x + 40 - 3, y);
                    }
                }
            }
            if(cursorIndex >= 0)
            {
                // cursorIndex is row-major over 5 columns; cursor 7 sits at column 2, row 1.
                int cursorX = bounds[0] + cursorIndex % 5 * bounds[2];
                int cursorY = bounds[1] + cursorIndex / 5 * bounds[3];
                // At width 480 frame 21 is not drawn here; the side-specific branch below paints
                // it with its own offset instead.
                if(ScreenMetrics.screenWidth != 480)
                    DrawUtil.sprites[2].drawFrame(21, cursorX - Constants.cursorOffset, cursorY - Constants.cursorOffset);
                Sprite sheet = DrawUtil.sprites[2];
                if(GameState.activeSide != 6)
                {
                    if(ScreenMetrics.screenWidth == 480)
                        sheet.drawFrame(21, (float) (cursorX - 3), cursorY - 3);
                    else
                        sheet.drawFrame(18, (float) cursorX, cursorY);
                } else if(ScreenMetrics.screenWidth == 480)
                {
                    sheet.drawFrame(21, (float) (cursorX + 40 - 43), cursorY - 3);
                } else if(ScreenMetrics.screenWidth == 800)
                {
                    sheet.drawFrame(19, (float) (cursorX + 40 - 17), cursorY);
                } else
                {
                    sheet.drawFrame(19, (float) (cursorX + 40 - 3), cursorY);
                }
            }
            short firstIconX = DrawUtil.getField(66, 43, 2);
            short firstIconY = DrawUtil.getField(66, 43, 3);
            drawSlot(GameState.selectedItems[0], firstIconX, firstIconY, 100, true);
            short secondIconX = DrawUtil.getField(66, 65, 2);
            short secondIconY = DrawUtil.getField(66, 65, 3);
            drawSlot(GameState.selectedItems[1], secondIconX, secondIconY, 100, true);
            DrawUtil.drawTextEntryAt(GameState.teamNames[0], 66, 41);
            DrawUtil.drawTextEntryAt(GameState.teamNames[1], 66, 63);
            DrawUtil.drawElement(66, 11);
            drawPageList(66);
        }
        if(step == 3)
            unloadFormationScreen();
    }

    /**
     * Moves the cursor and page to the first slot holding item, searching pages 0..lastPageIndex
     * in order. If item is in no slot, cursorIndex and currentPage keep their old values.
     */
    private static void setActiveSlot(int item)
    {
        boolean found = false;
        for(int page = 0; page <= lastPageIndex && !found; page++)
        {
            for(int slot = 0; slot < slotTable[page].length; slot++)
            {
                if(item != slotTable[page][slot])
                    continue;
                // pageBase + pageInRow always equals page, so currentPage ends up as the matched
                // page; for page 13 this is 10 + 3.
                int pageBase = page / 5 * 5;
                int pageInRow = page % 5;
                cursorIndex = slot;
                currentPage = pageBase + pageInRow;
                // The break leaves only the slot loop; this flag is what stops the page loop.
                found = true;
                break;
            }
        }
    }

    /**
     * Text ids run at page + 203, except pages 14, 15 and 16, which use their own ids; page 3
     * reads text 206.
     */
    private static String mapToDisplayIndex(int page)
    {
        String s = GameState.getText(page + 203);
        switch(page)
        {
        case 14: // '\016'
            s = GameState.getText(287);
            break;

        case 15: // '\017'
            s = GameState.getText(352);
            break;

        case 16: // '\020'
            s = GameState.getText(353);
            break;

        default:
            break;
        }
        return s;
    }

    private static void initFormationData(int side)
    {
        int item = GameState.selectedItems[side];
        // Colours are filled in only for a side with no real selection (-1, -2 or 0). A chosen
        // item keeps its current colours.
        if(item == -1 || item == -2 || item == 0)
        {
            if(GameState.gameMode == 8 && !lockConfirm && !SessionState.restrictedMode)
            {
                byte abyte0[] = BoardScreens.parseByteList(ArenaManager.currentOpponent.optString("team_uniform"));
                for(int k = 0; k < leftColorIndices.length; k++)
                {
                    // Each side owns six consecutive colour entries: side 0 uses 0..5 and side 1
                    // uses 6..11. A bot opponent has no uploaded uniform: its colours are those of
                    // its team, loaded on side 1.
                    int index = leftColorIndices.length * side + k;
                    if(side == 0 || abyte0 == null)
                        GameState.uniformColors[index] = AbilityScreen.teamBuffer[(side * 2069) + leftColorIndices[k]];
                    else
                        GameState.uniformColors[index] = abyte0[leftColorNewIndices[k]];
                }

            } else
            {
                for(int k = 0; k < leftColorIndices.length; k++)
                {
                    int index = leftColorIndices.length * side + k;
                    GameState.uniformColors[index] = AbilityScreen.teamBuffer[(side * 2069) + leftColorIndices[k]];
                }

            }
            // The two sides map useDefaultColor to opposite uniform indices.
            if(side == 0)
                uniformSelectIdx[side] = !GameState.useDefaultColor ? 1 : 0;
            else
                uniformSelectIdx[side] = !GameState.useDefaultColor ? 0 : 1;
        }
    }

    /**
     * The list shows two items per row, so the row count is the item count divided by two, rounded
     * up. For 17 items this gives 9 rows.
     */
    private static void resetPageList(int itemCount)
    {
        listAnimState = 0;
        listSlideOffset = -400;
        listItemCount = itemCount;
        listRowCount = itemCount >> 1;
        if(listItemCount % 2 == 1)
            listRowCount++;
    }

    /**
     * Runs the page list (its state, slide and page buttons) as updateListPanel runs the formation
     * picker's list, on the fields that it and drawRowPair read: they take the page list's state,
     * size, rows, first page and last page, and its state and first page come back after.
     */
    private static void layoutPageButtons(int containerId, int itemCount, int firstRowId, int rowStartId, int rowEndId, int downBtnId)
    {
        listState = listAnimState;
        listCount = listItemCount;
        pageHalfCount = listRowCount;
        pageBase = scrollPos;
        maxPageIndex = lastPageIndex;
        updateListPanel(containerId, itemCount, firstRowId, rowStartId, rowEndId, downBtnId);
        listAnimState = listState;
        scrollPos = pageBase;
    }

    private static void drawPageList(int layoutId)
    {
        int rowCount = listRowCount;
        boolean scrollable = listItemCount > 14;
        switch(listAnimState)
        {
        case 1:
        case 3:
            if(scrollable)
                rowCount = (scrollPos >> 1) + 7;
            // fall through
        case 2:
            DrawUtil.drawElement(66, 13, 0, 0);
            DrawUtil.drawElement(66, 14, 0, 0);
            DrawUtil.clipToElement(66, 39);
            for(int row = 0; row < rowCount - 1; row++)
                drawRowPair(66, row, scrollable, false);
            rowCount--;
            drawRowPair(66, rowCount, scrollable, true);
            // The clip is reset after the list container so that later drawing is not cut to the
            // list area.
            Viewport.setClip(0, 0, GameState.clipWidth, GameState.clipHeight);
            break;

        default:
            break;
        }
        // The flipped counterpart, element 16, is drawn only when the list holds more than one
        // item.
        if(listItemCount > 1)
        {
            DrawUtil.drawElement(66, 15, 0, 0);
            DrawUtil.drawElement(66, 16, 0, 0);
        } else
        {
            DrawUtil.drawElement(66, 15, 0, 0);
        }
        DrawUtil.drawTextEntryAt(mapToDisplayIndex(currentPage), 66, 18);
        if(scrollable && listAnimState == 2)
        {
            if(scrollPos > 0)
                DrawUtil.drawElement(66, 88, 0, 0);
            // The down arrow stays up while rows remain below; with 9 rows this is 18 - 14 = 4, so
            // it shows while scrollPos < 4.
            if(scrollPos < (listRowCount << 1) - 14)
                DrawUtil.drawElement(66, 89, 0, 0);
        }
    }

    /**
     * These hold the four choices and the team as they were at the end of the last input frame,
     * for the repeat-selection check.
     */
    private static int lastSlotJ;
    private static int lastSlotI;
    private static int lastSlotM;
    private static int lastSlotH;
    private static int lastNF;
    public static int rowCursor;
    private static int colCursor;
    private static int lastColCursor;
    private static int lastRowCursor;
    /**
     * These keep the choices, time limit index and AI level while both menus are closed, and phase
     * 0 copies them back into GameState.
     */
    private static int pendingSlotJ;
    private static int pendingSlotI;
    private static int pendingSlotM;
    private static int pendingSlotH;
    private static int pendingNs;
    private static int pendingMF;

    /**
     * Menu 67: phase 0 opens it, 1 handles input, 2 draws it, 3 closes it.
     */
    public static void runMenuPhase(int cmd) {
            short sx, sy;
            if (cmd == 0) {
                ResourceLoader.open("/4");
            DrawUtil.sprites[15] = GameState.loadSprite(15);
                ResourceLoader.close();
                DrawUtil.loadLayer(67);
            if (17 == GameState.language) {
                DrawUtil.setField(67, 56, 6, 414);
            }
                DrawUtil.setLayer(67);
                GameState.resetMenuState();
                GameState.hideElements(new int[]{56, 57});
                // Map and team are restored from the cursors kept while closed. Elements 78 and 69
                // get the frames the draw phase would give them, before the first draw.
                lastColCursor = colCursor;
                lastRowCursor = rowCursor;
                GameState.modeChoice=pendingSlotJ;
                GameState.levelChoice=pendingSlotI;
                GameState.styleChoice=pendingSlotM;
                GameState.countChoice=pendingSlotH;
                GameState.mapChoice=lastColCursor;
                GameState.teamChoice=lastRowCursor;
            // Time limit and AI level come from the same pending fields that menu 68 writes.
            GameState.timeLimitIndex=pendingNs;
                GameState.aiLevel=pendingMF;

                DrawUtil.setField(67, 78, 6, 3345 + lastColCursor);
            DrawUtil.setField(67, 69, 6, 94 + lastRowCursor);
            }
        if (cmd == 1) {
                int k = Platform.getLastKey();
            // Sound 12 is queued for any confirmed id from 27 to 52, and the check further down
            // may replace it with -2.
            if ((k == 18 || k == 5 || k == 11) && GameState.selectedElement.id >= 27 &&
                    GameState.selectedElement.id <= 52) {
                    DrawUtil.pendingAction = 12;
                }
            DrawUtil.updateLayer(67, GameState.frameTime);
            // Actions 18, 5 and 11 all count as confirm and 19 as back, here and in the options
            // menu.
            if (k == 18 || k == 5 || k == 11) {
                // The buttons of each group are two ids apart, starting at 27 for mode, 34 for
                // style, 39 for level and 46 for count. The draw phase finds the selected button
                // as base plus choice times 2, so ids here and there must change together.
                if (GameState.selectedElement.id == 27) {
                    GameState.modeChoice = 0;
                } else if (GameState.selectedElement.id == 29) {
                    GameState.modeChoice = 1;
                } else if (GameState.selectedElement.id == 31) {
                    GameState.modeChoice = 2;
                } else if (GameState.selectedElement.id == 46) {
                    GameState.countChoice = 0;
                } else if (GameState.selectedElement.id == 48) {
                    GameState.countChoice = 1;
                } else if (GameState.selectedElement.id == 50) {
                    GameState.countChoice = 2;
                } else if (GameState.selectedElement.id == 52) {
                    GameState.countChoice = 3;
                } else if (GameState.selectedElement.id == 39) {
                    GameState.levelChoice = 0;
                } else if (GameState.selectedElement.id == 41) {
                    GameState.levelChoice = 1;
                } else if (GameState.selectedElement.id == 43) {
                    GameState.levelChoice = 2;
                } else if (GameState.selectedElement.id == 34) {
                    GameState.styleChoice = 0;
                } else if (GameState.selectedElement.id == 36) {
                    GameState.styleChoice = 1;
                } else if (GameState.selectedElement.id == 8) {
                        GameState.trackEvent(11);
                        if (GameState.isOnline()) {
                            GameState.changeState(66);
                        GameState.nextScreenState = 8;
                        } else {
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                        }
                    } else if (GameState.selectedElement.id == 59) {
                        GameState.changeState(61);
                    GameState.nextScreenState = 5;
                    } else if (GameState.selectedElement.id == 65) {
                        GameState.changeState(65);
                    GameState.nextScreenState = 10;
                }
                    // These are stored after every confirm so that the next phase 0 restores them
                    // when the menu opens again.
                    pendingSlotJ=GameState.modeChoice;
                    pendingSlotI=GameState.levelChoice;
                    pendingSlotM=GameState.styleChoice;
                    pendingSlotH=GameState.countChoice;
                // Selecting the choice that is already active plays another sound
                if (GameState.selectedElement.id >= 27 && GameState.selectedElement.id <= 31) {
                        if (GameState.modeChoice == lastSlotJ) {
                            DrawUtil.pendingAction = -2;
                        }
                    } else if (GameState.selectedElement.id >= 39 && GameState.selectedElement.id <= 43) {
                        if (GameState.levelChoice == lastSlotI) {
                            DrawUtil.pendingAction = -2;
                        }
                    } else if (GameState.selectedElement.id >= 34 &&
                            GameState.selectedElement.id <= 36) {
                        if (GameState.styleChoice == lastSlotM) {
                            DrawUtil.pendingAction = -2;
                        }
                    } else if (GameState.selectedElement.id >= 46 && GameState.selectedElement.id <= 52) {
                        if (GameState.countChoice == lastSlotH) {
                            DrawUtil.pendingAction = -2;
                        }
                    } else if (GameState.selectedElement.id <= 14) {
                        if (GameState.teamChoice == lastNF) {
                            DrawUtil.pendingAction = -2;
                        }
                    }
                if (GameState.selectedElement != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedElement.id, 0);
                    }
            } else if (k == 19) {
                // Back leaves this menu only when screenState is 7; in any other state the screen
                // stays.
                if (GameState.screenState == 7) {
                        GameState.changeState(5);
                    GameState.nextScreenState = 0;
                    }
                if (GameState.selectedElement != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedElement.id, 0);
                    }
            }
                if (DrawUtil.isVisible(67, 70)) {
                    int dist = DrawUtil.getScrollIndex(67, 70);
                    // All hit areas are highlighted while the strip is dragged. The cursor moves
                    // only after the drag ends and a step is reported.
                    if (DrawUtil.isScrolling(67, 70)) {
                        HitArea.highlightAll();
                    } else {
                        HitArea.unhighlightAll();
                    if (dist != 0) {
                            // The step is cleared once applied, so the next frame does not add it
                            // again.
                            DrawUtil.resetScrollIndex(67, 70);
                            rowCursor += dist;
                        if (lastRowCursor != rowCursor) {
                                lastRowCursor = rowCursor;
                                DrawUtil.pendingAction = 12;
                            }
                            // wrap into 0..2
                            rowCursor = (rowCursor + 3) % 3;
                        }
                    }
                }
                if (DrawUtil.isVisible(67, 79)) {
                    int dist = DrawUtil.getScrollIndex(67, 79);
                    if (DrawUtil.isScrolling(67, 79)) {
                        HitArea.highlightAll();
                    } else {
                        HitArea.unhighlightAll();
                    if (dist != 0) {
                            DrawUtil.resetScrollIndex(67, 79);
                            colCursor += dist;
                        if (lastColCursor != colCursor) {
                                lastColCursor = colCursor;
                                DrawUtil.pendingAction = 12;
                            }
                            // wrap into 0..7
                            colCursor = (colCursor + 8) % 8;
                        }
                    }
                }
                // The row cursor does not map straight onto teamChoice: row 0 gives 1, row 1 gives
                // 0 and row 2 gives 2.
                if (rowCursor == 0) {
                    GameState.teamChoice=1;
                } else if (rowCursor == 1) {
                    GameState.teamChoice=0;
                } else if (rowCursor == 2) {
                    GameState.teamChoice=2;
                }
                // The column cursor maps one to one onto mapChoice, and any value outside 0 to 6
                // falls to 7.
                if (colCursor == 0) {
                    GameState.mapChoice=0;
                } else if (colCursor == 1) {
                    GameState.mapChoice=1;
                } else if (colCursor == 2) {
                    GameState.mapChoice=2;
                } else if (colCursor == 3) {
                    GameState.mapChoice=3;
                } else if (colCursor == 4) {
                    GameState.mapChoice=4;
                } else if (colCursor == 5) {
                    GameState.mapChoice=5;
                } else if (colCursor == 6) {
                    GameState.mapChoice=6;
                } else {
                    GameState.mapChoice=7;
                }
                    // This snapshot at the end of every input frame feeds the repeat check in the
                    // next one.
                    lastSlotJ=GameState.modeChoice;
                    lastSlotI=GameState.levelChoice;
                    lastSlotM=GameState.styleChoice;
                    lastSlotH=GameState.countChoice;
                k = GameState.mapChoice;
                    lastNF=GameState.teamChoice;
                GameState.handleLayerInput(67);
                DrawUtil.playActionSound(67, GameState.frameTime);
            }
        if (cmd == 2) {
                DrawUtil.drawLayer(67);
                int k = 27;
                int n = 2;
                // Params 2 and 3 of element 27 are the origin for all four marker offsets below.
                sx = DrawUtil.getField(67, k, n);
                k = 27;
                n = 3;
                sy = DrawUtil.getField(67, k, n);
            // choice << 1 is choice times 2, the id step inside a group, so mode 2 resolves to
            // element 31. Marker 55 is drawn at that button's offset from element 27.
            k = (GameState.modeChoice << 1) + 27;
                n = 2;
                int n2 = DrawUtil.getField(67, k, n);
            k = (GameState.modeChoice << 1) + 27;
                n = 3;
                int n3 = DrawUtil.getField(67, k, n);
                DrawUtil.drawElement(67, 55, n2 - sx, n3 - sy);
            k = (GameState.levelChoice << 1) + 39;
            n = 2;
                n2 = DrawUtil.getField(67, k, n);
            k = (GameState.levelChoice << 1) + 39;
            n = 3;
                n3 = DrawUtil.getField(67, k, n);
                DrawUtil.drawElement(67, 55, n2 - sx, n3 - sy);
            k = (GameState.styleChoice << 1) + 34;
                n = 2;
                n2 = DrawUtil.getField(67, k, n);
            k = (GameState.styleChoice << 1) + 34;
                n = 3;
                n3 = DrawUtil.getField(67, k, n);
                DrawUtil.drawElement(67, 55, n2 - sx, n3 - sy);
            k = (GameState.countChoice << 1) + 46;
                n = 2;
                n2 = DrawUtil.getField(67, k, n);
            k = (GameState.countChoice << 1) + 46;
                n = 3;
                n3 = DrawUtil.getField(67, k, n);
                DrawUtil.drawElement(67, 55, n2 - sx, n3 - sy);
                DrawUtil.clipToElement(67, 70);
            int k2 = DrawUtil.getScrollStep(67, 70);
            // The remainder is the part of a step still being dragged, and zero means the strip
            // rests on an item. getScrollItemSize must not return 0, or the % throws
            // ArithmeticException.
            int k3 = DrawUtil.getScrollOffset(67, 70) % k2;
                int k4 = 3;
            for (n2 = 0; n2 < k4; ++n2) {
                    n3 = (n2 - rowCursor) * k2 + k3;
                // wrap items that scrolled past either side
                if (n3 < -k2) {
                        n3 += k2 * 3;
                } else if (n3 > k2) {
                        n3 -= k2 * 3;
                    }
                int n4;
                if (n2 == 0) {
                        n4 = 0;
                    } else {
                    // Frames 0, 1 and 2 follow the item index.
                    n4 = n2 == 1 ? 1 : 2;
                    }
                DrawUtil.setField(67, 74, 6, n4);
                DrawUtil.setField(67, 74, 8, n4);
                DrawUtil.setField(67, 74, 10, n4);
                DrawUtil.drawElement(67, 74, n3, 0, true);
                }
            k4 = 94;
                // Highlights and element 69 change only while the strip is at rest, so during a
                // drag they keep the last settled state.
                if (k3 == 0) {
                // The highlight runs against the cursor: row 0 lights element 73, row 1 lights 72
                // and row 2 lights 71. Element 69 gets 94 plus the row, the same value phase 0
                // sets.
                if (rowCursor == 0) {
                    k4 = 94;
                    DrawUtil.setField(67, 71, 6, 41);
                    DrawUtil.setField(67, 72, 6, 41);
                    DrawUtil.setField(67, 73, 6, 40);
                } else if (rowCursor == 1) {
                    k4 = 95;
                    DrawUtil.setField(67, 71, 6, 41);
                    DrawUtil.setField(67, 72, 6, 40);
                    DrawUtil.setField(67, 73, 6, 41);
                } else if (rowCursor == 2) {
                    k4 = 96;
                    DrawUtil.setField(67, 71, 6, 40);
                    DrawUtil.setField(67, 72, 6, 41);
                    DrawUtil.setField(67, 73, 6, 41);
                }
                DrawUtil.setField(67, 69, 6, k4);
                }
            DrawUtil.drawElement(67, 68, 0, 0, true);
            DrawUtil.drawElement(67, 71, 0, 0, true);
            DrawUtil.drawElement(67, 72, 0, 0, true);
            DrawUtil.drawElement(67, 73, 0, 0, true);
            DrawUtil.drawElement(67, 69, 0, 0, true);
                // The clip is reset to the full screen after each strip.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                DrawUtil.clipToElement(67, 79);
                k2 = DrawUtil.getScrollStep(67, 79);
                k3 = DrawUtil.getScrollOffset(67, 79) % k2;
            k4 = 8;
                for (n2 = 0; n2 < k4; ++n2) {
                    n3 = (n2 - colCursor) * k2 + k3;
                // This loops the column strip like the row strip, over eight items. With width 100
                // and colCursor 0, item 7 at 700 moves to -100.
                if (n3 < -k2) {
                        n3 += k2 * 8;
                } else if (n3 > k2) {
                        n3 -= k2 * 8;
                    }
                int n4;
                if (n2 == 0) {
                    // Item frames are 3 to 10 when styleChoice is 0 and 11 to 18 otherwise, so the
                    // column strip follows the style choice.
                    n4 = GameState.styleChoice == 0 ? 3 : 11;
                } else if (n2 == 1) {
                    n4 = GameState.styleChoice == 0 ? 4 : 12;
                } else if (n2 == 2) {
                    n4 = GameState.styleChoice == 0 ? 5 : 13;
                } else if (n2 == 3) {
                    n4 = GameState.styleChoice == 0 ? 6 : 14;
                } else if (n2 == 4) {
                    n4 = GameState.styleChoice == 0 ? 7 : 15;
                } else if (n2 == 5) {
                    n4 = GameState.styleChoice == 0 ? 8 : 16;
                } else if (n2 == 6) {
                    n4 = GameState.styleChoice == 0 ? 9 : 17;
                } else {
                    n4 = GameState.styleChoice == 0 ? 10 : 18;
                    }
                DrawUtil.setField(67, 88, 6, n4);
                DrawUtil.setField(67, 88, 8, n4);
                DrawUtil.setField(67, 88, 10, n4);
                DrawUtil.drawElement(67, 88, n3, 0, true);
                }
            k4 = 3345;
                if (k3 == 0) {
                // Column highlights are not in order. Columns 0, 1 and 2 light elements 82, 81 and
                // 80, and columns 3 to 7 light 87 down to 83. Element 78 gets 3345 plus the
                // column, matching phase 0.
                if (colCursor == 0) {
                    k4 = 3345;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 40);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 1) {
                    k4 = 3346;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 40);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 2) {
                    k4 = 3347;
                    DrawUtil.setField(67, 80, 6, 40);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 3) {
                    k4 = 3348;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 40);
                } else if (colCursor == 4) {
                    k4 = 3349;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 40);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 5) {
                    k4 = 3350;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 40);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 6) {
                    k4 = 3351;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 41);
                    DrawUtil.setField(67, 84, 6, 40);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                } else if (colCursor == 7) {
                    k4 = 3352;
                    DrawUtil.setField(67, 80, 6, 41);
                    DrawUtil.setField(67, 81, 6, 41);
                    DrawUtil.setField(67, 82, 6, 41);
                    DrawUtil.setField(67, 83, 6, 40);
                    DrawUtil.setField(67, 84, 6, 41);
                    DrawUtil.setField(67, 85, 6, 41);
                    DrawUtil.setField(67, 86, 6, 41);
                    DrawUtil.setField(67, 87, 6, 41);
                }
                DrawUtil.setField(67, 78, 6, k4);
                }
            DrawUtil.drawElement(67, 77, 0, 0, true);
            DrawUtil.drawElement(67, 80, 0, 0, true);
            DrawUtil.drawElement(67, 81, 0, 0, true);
            DrawUtil.drawElement(67, 82, 0, 0, true);
            DrawUtil.drawElement(67, 83, 0, 0, true);
            DrawUtil.drawElement(67, 84, 0, 0, true);
            DrawUtil.drawElement(67, 85, 0, 0, true);
            DrawUtil.drawElement(67, 86, 0, 0, true);
            DrawUtil.drawElement(67, 87, 0, 0, true);
            DrawUtil.drawElement(67, 78, 0, 0, true);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            DrawUtil.drawElement(67, 39);
            }
        if (cmd == 3) {
                GameState.screenState = GameState.nextScreenState;
            // The slot is set to null after release so that a repeated close does not release it
            // again.
            if (DrawUtil.sprites[15] != null) {
                DrawUtil.sprites[15].unload();
                DrawUtil.sprites[15] = null;
                }
            }
        }

    /**
     * Menu 68: phase 0 opens it, 1 handles input, 3 closes it, 2 draws it.
     */
    public static void runOptionsPhase(int cmd) {
        if (cmd == 0) {
                DrawUtil.loadLayer(68);
                DrawUtil.setLayer(68);
                setTileStates(68, 46, 45, 43, 72, 71, GameState.firstOptionOn);
                setTileStates(68, 51, 50, 48, 72, 71, GameState.secondOptionOn);
                setTileStates(68, 56, 55, 53, 72, 71, GameState.thirdOptionOn);
                setTileStates(68, 61, 60, 58, 72, 71, GameState.fourthOptionOn);
                // The saved copies start equal to the current values, so ids 26 and 40 find no
                // difference until a value moves.
                GameState.timeLimitIndex = pendingNs;
                GameState.aiLevel = pendingMF;
                GameState.savedTimeLimitIndex = GameState.timeLimitIndex;
                GameState.savedAiLevel = GameState.aiLevel;
            }
        if (cmd == 1) {
                DrawUtil.updateLayerWithSound(68, GameState.frameTime);
                // The time index is given the range 0 to the last timeLimits entry and the AI
                // level the range 0 to 5. A change updates the current, saved and pending values
                // together and plays sound 12.
                int n = computeCellReward(DrawUtil.currentLayer, 27, 24, 0, GameState.timeLimits.length-1, GameState.timeLimitIndex, false);
            if (n != GameState.timeLimitIndex) {
                    GameState.savedTimeLimitIndex=GameState.timeLimitIndex = n;
                    pendingNs=n;
                    DrawUtil.pendingAction = 12;
                }
                n = computeCellReward(DrawUtil.currentLayer, 41, 38, 0, 5, GameState.aiLevel, false);
            if (n != GameState.aiLevel) {
                    GameState.savedAiLevel=GameState.aiLevel = n;
                    pendingMF=n;
                    DrawUtil.pendingAction = 12;
                }
                int k = Platform.getLastKey();
            if (k == 18 || k == 5 || k == 11) {
                if (GameState.selectedElement.id == 44) {
                        GameState.firstOptionOn = !GameState.firstOptionOn;
                    setTileStates(68, 46, 45, 43, 72, 71, GameState.firstOptionOn);
                } else if (GameState.selectedElement.id == 49) {
                        GameState.secondOptionOn = !GameState.secondOptionOn;
                    setTileStates(68, 51, 50, 48, 72, 71, GameState.secondOptionOn);
                } else if (GameState.selectedElement.id == 54) {
                        GameState.thirdOptionOn = !GameState.thirdOptionOn;
                    setTileStates(68, 56, 55, 53, 72, 71, GameState.thirdOptionOn);
                } else if (GameState.selectedElement.id == 59) {
                        GameState.fourthOptionOn = !GameState.fourthOptionOn;
                    setTileStates(68, 61, 60, 58, 72, 71, GameState.fourthOptionOn);
                } else if (GameState.selectedElement.id == 8) {
                        if (GameState.isOnline()) {
                            GameState.changeState(66);
                        GameState.nextScreenState = 8;
                        } else {
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                        }
                    } else if (GameState.selectedElement.id == 63) {
                        GameState.changeState(61);
                    GameState.nextScreenState = 5;
                    } else if (GameState.selectedElement.id == 66) {
                        GameState.changeState(62);
                    GameState.nextScreenState = 7;
                    } else if (GameState.selectedElement.id == 26) {
                        if (GameState.savedTimeLimitIndex != GameState.timeLimitIndex) {
                        GameState.savedTimeLimitIndex = GameState.timeLimitIndex;
                        pendingNs=GameState.savedTimeLimitIndex;
                            DrawUtil.pendingAction = 12;
                        }
                    } else if (GameState.selectedElement.id == 40) {
                        if (GameState.savedAiLevel != GameState.aiLevel) {
                        GameState.savedAiLevel = GameState.aiLevel;
                        pendingMF=GameState.savedAiLevel;
                            DrawUtil.pendingAction = 12;
                        }
                    }
                    // Settings are saved after every confirm and again on back, not only on close.
                    GameState.saveSettings(true);
                if (GameState.selectedElement != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedElement.id, 0);
                    }
            } else if (k == 19) {
                    GameState.saveSettings(true);
                // Back changes menu only when screenState is 10.
                if (GameState.screenState == 10) {
                        GameState.changeState(5);
                    GameState.nextScreenState = 0;
                    }
                if (GameState.selectedElement != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedElement.id, 0);
                    }
                }
            }
        if (cmd == 3) {
                GameState.screenState = GameState.nextScreenState;
            // timeLimits holds minutes, so an entry of 5 gives 300000 ms. The index is read here,
            // before it is reset from pendingNs below.
            GameState.timeLimitMillis=GameState.timeLimits[GameState.timeLimitIndex] * 60 * 1000;
                GameState.timeLimitIndex=pendingNs;
                GameState.aiLevel=pendingMF;
                GameState.saveSettings(true);
            }
        if (cmd == 2) {
                DrawUtil.drawLayer(68);
                // The time label shows the timeLimits entry as a number. The AI label shows text
                // id 98 plus the level, which is 98 to 103 for levels 0 to 5.
                drawLabel(DrawUtil.currentLayer, 27, 24, 17, 25, 19, GameState.timeLimits.length-1,
                        GameState.timeLimitIndex, new StringBuffer().append(GameState.timeLimits[GameState.timeLimitIndex]).toString());
                drawLabel(DrawUtil.currentLayer, 41, 38, 31, 39, 32, 5,
                        GameState.aiLevel, GameState.getText(GameState.aiLevel + 98));
            }
        }

	public static GameState gameController;
	private static int selectedIndex;
	private static boolean canPlay;
	public static int remapTable[];
	public static int s_buttonHeld = -1;
	private static boolean hasPendingReward = false;
	private static int pendingRewardIndex = -1;
	private static int fallbackIndex = -1;
	static int hoverIndex;
	static int previousIndex;
	private static int changeState;
	private static int holdTimer;
	private static int lastDirection;
	private static int dragOriginX;
	private static int dragOriginY;
	private static int dragDeltaX;
	private static int dragDeltaY;
	private static int holdIndex;
	private static int to;
	private static int scrollAtHold;
	private static double holdStartSec;
	private static double currentSec;
	private static boolean s_holdPlayer;
	public static int countA;
	public static int countB;

	/** Phase 0 initialises the screen, 1 updates it, 2 draws it, 3 leaves it. */
	public static void dispatchPhase(int phase)
	{
		if( phase == 0 )
		{
			itemSpacing = 90;
			DrawUtil.loadLayer( 90 );

			DrawUtil.reloadLayer( itemSpacing, true );

			for(int i = 198; i <= 201; i++)
				DrawUtil.setVisible( itemSpacing, i, false );

			// Enables the tutorial drag hint: tutorial step type 66 with no special player yet.
			canPlay = GameState.isTutorialActive() && 66 == ScriptTable.entries[ GameState.tutorialStep ][ 1 ] && !hasSpecialPlayer();

			//SHOW CONTROL GROUPS
			for( int i = 4; i <= 181; i++ )
				DrawUtil.setVisible( itemSpacing, i, false );
			for( int i = 4; i <= 17; i++ )
				DrawUtil.setVisible( itemSpacing, i, true );
			for( int i = 61; i <= 65; i++ )
				DrawUtil.setVisible( itemSpacing, i, true );
			for( int i = 99; i <= 100; i++ )
				DrawUtil.setVisible( itemSpacing, i, true );
			DrawUtil.setVisible( itemSpacing, 18, true );
			DrawUtil.setVisible( itemSpacing, 125, true );
			DrawUtil.setVisible( itemSpacing, 101, true );
			//Player Info
			for( int i = 46; i <= 56; i++ )
				DrawUtil.setVisible( itemSpacing, i, true );
			for( int i = 118; i <= 122; i++ )
				DrawUtil.setVisible( itemSpacing, i, true );

			DrawUtil.setField(itemSpacing, 70, 8, 2961);
			DrawUtil.setField(itemSpacing, 8, 6, 0x25);
			DrawUtil.setVisible(itemSpacing, 9, false);
			DrawUtil.setField(itemSpacing, 10, 6, 0x24);
			DrawUtil.setField(itemSpacing, 12, 6, 0x24);

			previousIndex = -1;
			GameState.scrollOffset = 0;
			hoverIndex = -1;
			selectedIndex = -1;
			fallbackIndex = -1;
			viewMode = 0;
			// With no more bench players than the list holds, the scroll bar is hidden.
			if (GameState.squadSizes[GameState.isSecondTeam?1:0] - 11 <= DrawUtil.getVisibleItemCount( 90, 125 ))
				DrawUtil.setVisible( 90, 125, false );

			refreshRows( 90, 57, 46 );

			if( GameState.currentMode == 15 )
			{
				selectedIndex = Board.kickerIndex;
				if(Board.teams[0].players[selectedIndex].cardLevel>1)
				{
					selectedIndex = Board.findPlayer(10, 0, -1, 2, null, false);
				}
				hoverIndex = -1;
				// Scroll so a selected player past index 6 is in view, for example index 9 gives
				// offset 3.
				if( selectedIndex > 6 )
					GameState.scrollOffset = selectedIndex - 6;
			}

			sortCards( 0, 0 );
			GameState.prepareScreen();

			GameState.setSoftKeys( new int[] {171, 172, 173, 174, 175, 176} );
			// The pending reward popup is shown at most once. The flag is cleared even when there
			// is no index to show.
			if( hasPendingReward )
			{
				hasPendingReward = false;
				if( -1 != pendingRewardIndex )
				{
					DrawUtil.setField( 90, 171, 6, 0x150);
					int popupX = ScreenMetrics.spawnY;
					int popupY = ScreenMetrics.spawnRadius;
					GameState.showPopup( pendingRewardIndex + 46, 171, 172, false, false, null
, GameState.getText( 2336 ), popupX, popupY );
					pendingRewardIndex = -1;
				}
			}

			// Must follow the general show step above, or mode 15 would get these controls back.
			if( GameState.currentMode == 15 )
			{
				for( int i = 8; i <= 17; i++ )
					if( i != 14 )
						DrawUtil.setVisible( itemSpacing, i, false );
				for( int i = 118; i <= 122; i++ )
					DrawUtil.setVisible( itemSpacing, i, false );
			}

			for( int i = 184; i <= 197; i++ )
				DrawUtil.setVisible( itemSpacing, i, false );

			boolean saleMode = GameState.isTutorialActive() && ScriptTable.entries[ GameState.tutorialStep ][ 1 ] == 66 && ScriptTable.entries[ GameState.tutorialStep ][ 2 ] == 5;
			AbilityScreen.inSaleMode = saleMode;
			if( saleMode )
			{
				DrawUtil.setVisible( 90, 125, false );
				sortCards( 8, 0 );
			}

			DrawUtil.setVisible( 90, 204, false );
			DrawUtil.setVisible( 90, 19, true );
			DrawUtil.setVisible( 90, 21, true );

			updateButtons();

			if( GameState.currentMode == 13 )
				GameState.specialModeActive = true;
			else
				GameState.specialModeActive = false;

			changeState = 0;
		}

		if( phase == 1 )
		{
			if( GameState.popupResult != null && GameState.popupResult.has( "pop_result" ) )
			{
				int popupId = GameState.popupResult.optInt( "pop_id", -1 );
				int popupResult = GameState.popupResult.optInt( "pop_result", -1 );
				int popupTextId = GameState.popupResult.optInt( "pop_text_id", -1 );

				// Only popup 99 closing with text 414 or 2376 leaves this screen for state 5.
				if( !( 100 == popupId && 1 == popupResult ) && 99 == popupId && ( 414 == popupTextId || 2376 == popupTextId ) )
				{
					GameState.changeState( 5 );
				}
				// Consume the result so it is handled once, and skip the rest of this frame's
				// update.
				GameState.popupResult.remove( "pop_result" );
				if( GameState.popupResult.has( "pop_text_id" ) )
					GameState.popupResult.remove( "pop_text_id" );
				return;
			}

			if( GameState.currentMode == 13 )
				gameController.update();
			DrawUtil.updateLayer( itemSpacing, GameState.frameTime );

			// Cleared every frame, so it is -1 unless a slot button is held right now.
			s_buttonHeld = -1;
			currentSec = Platform.currentTimeMillis()/1000d;

			// -1: no scroll arrow held, 0: up arrow, 1: down arrow
			int state = -1;

			//Manage the selection
			if( !GameState.isPopupOpen() && GameState.currentMode != 15 )
			{
				// Only a press in state 1 counts as held. Any other state ends a bench hold, so
				// the next hold restarts the delay.
				if( GameState.pressedButton == null || GameState.pressedButton.state != 1 )
				{
					s_holdPlayer = false;
				}
				else if( GameState.pressedButton.id >= 46 && GameState.pressedButton.id <= 56 )
				{
					s_buttonHeld = GameState.pressedButton.id - 46;
				}
				else if( GameState.pressedButton.id >= 118 && GameState.pressedButton.id <= 122 )
				{
					if( !s_holdPlayer )
					{
						s_holdPlayer = true;
						holdStartSec = Platform.currentTimeMillis()/1000d;
					}
					else if( currentSec - holdStartSec >= 0.30000001192092896 || ScreenMetrics.screenWidth != 800 )
					{
						int _team = GameState.isSecondTeam?1:0;
						int benchCount = GameState.squadSizes[ _team ] - 11;
						int rows = benchCount / 6;
						if( benchCount % 6 != 0 )
							rows++;

						// Bench buttons 118..122 map onto lineup slots from 11 upward, wrapped
						// over the bench rounded up to whole rows of 6. Example: team size 25
						// gives bench 14, so 3 rows and modulus 18; button 120 with scrollOffset 4
						// gives (2+4)%18+11 = slot 17.
						s_buttonHeld = (GameState.pressedButton.id - 118 + GameState.scrollOffset) % (rows * 6) + 11;
					}
				}
				else if( GameState.pressedButton.id == 128 )
					state = 0;
				else if( GameState.pressedButton.id == 129 )
					state = 1;
			}
			else
			{
				// While a dialog is open or in mode 15, dragging is cancelled and the machine
				// resets.
				changeState = 0;
				s_holdPlayer = false;
			}

			// Drag-to-swap state machine. 0 is idle, 1 counts down a held press, 2 follows the
			// drag, 3 performs the drop, and 4 just returns to idle.
			switch( changeState )
			{
			case 0:
				holdTimer = 100;
				lastDirection = -1;
				holdIndex = -1;
				to = -1;
				scrollAtHold = -1;
				dragStartX = 0;
				dragStartY = 0;
				dragOriginX = 0;
				dragOriginY = 0;
				dragDeltaX = 0;
				dragDeltaY = 0;
				if( s_buttonHeld != -1 )
				{
					changeState = 1;
					holdIndex = s_buttonHeld;
					GameState.debugLog();
				}
				break;
			case 1:
				// If the held button changes or is released before holdTimer runs out, the hold is
				// abandoned and nothing is dragged.
				if( holdIndex == s_buttonHeld )
				{
					holdTimer -= GameState.frameTime;

					if( holdTimer < 0 )
					{
						// Remember where the list and the touch were when the drag began.
						scrollAtHold = GameState.scrollOffset;

						dragStartX = dragOriginX = GameState.touchX;
						dragStartY = dragOriginY = GameState.touchY;
						changeState = 2;
						new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex );
						GameState.debugLog();
						GameState.debugLog();
						holdTimer = 100;
					}
				}
				else
				{
					changeState = 0;
					new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex )
							.append( ",cGameMode.s_buttonHeld=" ).append( s_buttonHeld );
					GameState.debugLog();
					GameState.debugLog();
				}
				break;
			case 2:
				{
				new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex )
						.append( ",cGameMode.s_buttonHeld=" ).append( s_buttonHeld );
				GameState.debugLog();

				selectedIndex = -1;

				int num = GameState.touchStates[ 0 ];
				// touchStates[0] 3 is treated as still moving and 2 as released. A release only
				// leads to a drop if a target slot was recorded while moving.
				if( num == 3 )
				{
					dragStartX = dragOriginX;
					dragStartY = dragOriginY;
					dragDeltaX = GameState.touchX - dragOriginX;
					dragDeltaY = GameState.touchY - dragOriginY;
					to = s_buttonHeld;
					// Scroll-arrow auto-repeat. A new direction rearms the timer at 500. Holding
					// the same arrow counts it down, and each time it passes zero the list steps
					// once and the timer rearms.
					if( lastDirection != state )
					{
						lastDirection = state;
						holdTimer = 500;
					}
					else if( lastDirection == state && state != -1 )
						holdTimer -= GameState.frameTime;
				}
				else if( num == 2 )
				{
					lastDirection = -1;
					holdTimer = 500;
					if( to != -1 )
					{
						changeState = 3;
						GameState.debugLog();
					}
					else
					{
						changeState = 0;
						GameState.debugLog();
					}
				}
				if( holdTimer < 0 )
				{
					// Arrow 0 (up) scrolls by -1, arrow 1 (down) by +1, and no arrow gives 0.
					int dir = lastDirection == 0  ? -1 :  1 == lastDirection  ? 1 : 0;
					DrawUtil.setField( 90, 125, 9, 0 );
					DrawUtil.setField( 90, 125, 14, 0 );
					DrawUtil.setField( 90, 125, 10, dir );
					holdTimer = 500;
				}
				else
				{
					DrawUtil.resetScrollIndex( 90, 125 );
					DrawUtil.setField( 90, 125, 9, 0 );
					DrawUtil.setField( 90, 125, 14, 0 );
				}

				break;
				}
			case 3:
				if( !GameState.isSoundPlaying( 12 ) )
				{
					DrawUtil.pendingAction = 12;
				}

				if( isNormalMode() )
				{
					// A swap is tried only when both ends are known and differ, so dropping a slot
					// on itself does nothing.
					if( holdIndex != -1 && to != -1 && holdIndex != to )
					{
						int moveRet = GameState.swapPlayers( 0, holdIndex, to );
						if( moveRet == 1 )
						{
							holdIndex = -1;
							to = -1;

							// 160 equals 0xA0, the special-player frame. Once that frame is set,
							// later successful swaps leave the button styling alone.
							if( DrawUtil.getField( 90, 6, 6 ) != 160 )
							{
								// The tutorial drag hint ends with the first successful swap.
								canPlay = false;
								boolean isSpecialPlayer = GameState.isTutorialActive() && ScriptTable.entries[ GameState.tutorialStep ][ 0 ] == 4 && hasSpecialPlayer();
								if( isSpecialPlayer )
									GameState.trackEvent( "258070" );
								int skillSrc = isSpecialPlayer ? 0xA0 : 0x00;
								int skillColor = isSpecialPlayer ? 0xD0 : 0x01;
								DrawUtil.setField( 90, 6, 6, skillSrc );
								DrawUtil.setField( 90, 6, 8, skillColor );
								DrawUtil.setField( 90, 6, 10, skillColor );
							}
						}
						else
						{
							fallbackIndex = to;
							to = -1;
							// Each negative swap result picks its own message string. Unlisted
							// results keep the generic 200.
							int alertType = 200;
							switch( moveRet )
							{
							case -8:
								alertType = 2963;
								break;
							case -7:
								alertType = 2942;
								break;
							case -6:
								alertType = 2833;
								break;
							case -5:
								alertType = 2213;
								break;
							case -4:
								alertType = 2212;
								break;
							case -3:
								alertType = 2211;
								break;
							case -2:
								alertType = 2210;
								break;
							case -1:
								alertType = 200;
								break;
							default:
								break;
							}

							int popupFrame = 0x150;
							int anchorId = fallbackIndex + 46;
							int w = SizeConstants.sizeB;
							int h = SizeConstants.sizeC;

							// Decide where the error popup points. A bench target points at its
							// visible bench button, for example fallbackIndex 14 with scrollOffset
							// 1 gives 14-11-1+118 = 120, with zero size. For -4 with an available
							// target, it points at the dragged starter slot instead.
							if( fallbackIndex >= 11 )
							{
								if( moveRet == -4 && !GameState.isUnavailable( 0, GameState.lineups[ 0 ][ fallbackIndex ] ) )
								{
									anchorId = holdIndex + 46;
									popupFrame = 0x150;
									w = SizeConstants.sizeB;
									h = SizeConstants.sizeC;
								}
								else
								{
									anchorId = fallbackIndex - 11 - GameState.scrollOffset + 118;
									popupFrame = 0x14E;
									w = 0;
									h = 0;
								}
							}
							else if( fallbackIndex < 11 && ( GameState.isUnavailable( 0, GameState.lineups[ 0 ][ holdIndex ] ) || GameState.isUnavailable( 0, GameState.lineups[ 0 ][ fallbackIndex ] ) || moveRet == -8 || moveRet == -7 ) )
							{
								anchorId = holdIndex - 11 - GameState.scrollOffset + 118;
								popupFrame = 0x14E;
								w = 0;
								h = 0;
							}

							DrawUtil.setField( 90, 171, 6, popupFrame );

							GameState.showPopup( anchorId, 171, 172, true, true, null, GameState.getText( alertType ), w, h );
							DrawUtil.pendingAction = 38;
						}
					}
					if( Board.phase == 12 )
						Board.phaseTimer = 0;
				}
				// Whatever the swap result, the drop ends back in idle with input and button
				// selection cleared, so the same release is not handled again.
				changeState = 0;
				GameState.debugLog();
				Platform.resetInput();
				GameState.selectedButton = null;
				break;
			case 4:
				changeState = 0;
				GameState.debugLog();
				break;
			default:
				break;
			}

			updateSelectTimer();

			int tap = Platform.getPointerEvent();
			if( tap == 18||tap == 5||tap == 11)
			{
				if( GameState.pressedButton.id == 5 )
				{
					if( SeasonMapState.pendingSeasonExit )
					{
						GameState.matchType = 1;
						AbilityScreen.scrollX = 0;
						AbilityScreen.scrollY = 0;
						MatchSetup.reset();
						startMatch();
					}
					else
					{
						countA  = GameState.getTeamRating( Board.playerSide );
						countB  = GameState.getTeamRating( Board.opponentSide );
						checkEligibility();
					}
				}
				else
				if(GameState.pressedButton.id== 83||GameState.pressedButton.id== 98)
				{
					handleSelectionAction();
				}
				else
				if(GameState.pressedButton.id== 11)
				{
					// Before tutorial step 17, these two buttons show a message instead of
					// leaving.
					if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
					{
						GameState.showMessage( 3250 );
						DrawUtil.pendingAction = 38;
					}
					else
					{
						GameState.changeState( 64 );
						GameState.previousMode = GameState.currentMode;
					}
				}
				else
				if(GameState.pressedButton.id== 13)
				{
					if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
					{
						GameState.showMessage( 3250 );
						DrawUtil.pendingAction = 38;
					}
					else
					{
						GameState.changeState( 63 );
						GameState.previousMode = GameState.currentMode;
					}
				}
				else if(GameState.pressedButton.id== 69)
				{
					optimizeLineup(false);
				}
				else if(GameState.pressedButton.id== 100)
				{
					GameState.showPopup( 66, 173, 174, true, true, null, GameState.getText( 2751 ), ScreenMetrics.minX, ScreenMetrics.minY );
					GameState.popupDuration = 15000L;
				}
				else
				if( GameState.pressedButton.id >= 46 && GameState.pressedButton.id <= 56 )
				{
					int _btn = GameState.pressedButton.id - 46;
					// Tapping the selected starter again deselects it.
					if( selectedIndex == _btn )
					{
						selectedIndex = -1;
					}
					else
					{
						selectedIndex = _btn;
						if( !AbilityScreen.inSaleMode )
						{
							sortCards( benchSlots[ selectedIndex ], 0 );
						}
					}

					if( !GameState.isSoundPlaying( 12 ) )
					{
						DrawUtil.pendingAction = 12;
					}
				}
				else if( GameState.pressedButton.id >= 118 && GameState.pressedButton.id <= 122 )
				{
					int _team = GameState.isSecondTeam?1:0;

					if( GameState.currentMode == 15 )
						return;

					// Same mapping as the hold code. Rounding up to full rows can yield slots past
					// the team end, for example slots 25..28 with team size 25. The size check
					// below ignores those.
					int _row = (GameState.pressedButton.id - 118 + GameState.scrollOffset) % (( ( GameState.squadSizes[ _team ] - 11 ) / 6 + (( ( GameState.squadSizes[ _team ] - 11 ) % 6 != 0 ) ? 1 : 0 )) * 6);

					int _owner = 11 + _row;

					if( _owner < GameState.squadSizes[ _team ] )
						selectedIndex = selectedIndex == _owner ? -1 : _owner;

					DrawUtil.pendingAction = 12;
				}
				else if( GameState.pressedButton.id == 74 )
				{
					// Toggles between 0 (names) and 1 (tier tiles).
					viewMode = 1 - viewMode;
				}
				else if ( GameState.pressedButton.id == 129 || GameState.pressedButton.id == 128){
					DrawUtil.pendingAction = -2;
				}

				if( GameState.pressedButton != null )
				{
					DrawUtil.setButtonStateAt( DrawUtil.currentLayer, GameState.pressedButton.id, 0 );
				}
			}
			else if( tap == 19 )
			{
				if( AbilityScreen.inSaleMode )
				{
					if( !canPlay && 132 == ScriptTable.entries[ GameState.tutorialStep ][ 2 ] )
					{
						GameState.trackEvent( "258071" );
						GameState.advanceTutorial();
						AbilityScreen.clearRecordFlags();
						AbilityScreen.syncPreview();
						AbilityScreen.saveMyTeam();
						GameState.changeState( 132 );
					}
				}
				else
				{
					handleNavigation();
				}

				if( GameState.pressedButton != null )
				{
					DrawUtil.setButtonStateAt( DrawUtil.currentLayer, GameState.pressedButton.id, 0 );
				}
			}

			int seled = DrawUtil.getScrollIndex( 90, 125 );
			int _team = GameState.isSecondTeam?1:0;

			if( DrawUtil.isScrolling( 90, 125 ) )
			{
				HitArea.highlightAll();
			}
			else
			{
				hideArenaWidgets();

				if( seled != 0 )
				{
					DrawUtil.resetScrollIndex( 90, 125 );
					GameState.scrollOffset += seled;
					// Keep the scroll within 0..bench-scrollPad. Example: a bench of 14 with
					// scrollPad 5 allows 0..9.
					GameState.scrollOffset = GameState.clamp( GameState.scrollOffset, 0, GameState.squadSizes[ _team ] - 11 - scrollPad );
				}
			}
			GameState.scrollPos = GameState.scrollOffset;
			GameState.scrollMax = GameState.squadSizes[ _team ] - 11 - scrollPad;

			if( !GameState.isFlagSet( 2 ) && !GameState.isTutorialActive() )
			{
				if( isMenuMode() )
				{
					GameState.showPopup( 66, 173, 174, true, true, null, GameState.getText( 2751 ), ScreenMetrics.minX, ScreenMetrics.minY );
					GameState.setFlag(2, true );
					GameState.popupDuration = 15000L;
				}
			}
			GameState.updateScreen( 90 );

			updateButtons();

			DrawUtil.setField( itemSpacing, 71, 6, 0x117);

			if( canPlay )
			{
				HitArea.highlightAll();
				DrawUtil.setVisible( 90, 118, true );
				DrawUtil.setVisible( 90, 56, true );
			}

			DrawUtil.playActionSound( itemSpacing, GameState.frameTime );
			if( GameState.isTutorialActive() && ScriptTable.entries[ GameState.tutorialStep ][ 1 ] == 110 )
			{
				DrawUtil.setField( 90, 4, 6, 0xA1 );
				DrawUtil.setField( 90, 4, 8, 0xCF );
				DrawUtil.setField( 90, 4, 10, 0xCF );
			}
		}

		if( phase == 2 )
		{
			if( GameState.currentMode == 13 )
				gameController.paintFrame();

			int n = itemSpacing;
			DrawUtil.drawLayer(n);

			int _team = GameState.isSecondTeam?1:0;

			//draw all slot
			drawSlots(_team);
			drawItemRows(_team, n, 104, 106, 108, 125, GameState.squadSizes[ _team ] - 11 );

			//Draw team stats
			drawTeamStats(_team, n, 58, 66);

			DrawUtil.drawElement(n, 103);
			DrawUtil.drawElement( n, 102, 0, 0 );
			updateSelectedPlayer();
			DrawUtil.drawElement( n, 105 );

			//SHOW UNAVAILABLE SLOT ICON
			if(canPlay)
			{
				for(int slot = 198; slot <= 201; slot++ )
				{
					DrawUtil.drawElement( 90, slot, 0, 0, true );
				}

				drawItemEntry(0, 10, true );
				//Show selectable position
				drawItemRows(0, 90, 104, 106, 108, 125, 1);

				DrawUtil.drawElement( 90, 204, 0, 0, true );
			}

			drawSelectedDetail();
		}

		if( phase == 3 )
		{
			if( GameState.currentMode == 27 )
			{
				AbilityScreen.syncPreview();
				AbilityScreen.saveMyTeam();
			}

			// Leaving restores the mode that was active before this screen.
			GameState.currentMode = GameState.previousMode;
		}
	}


	private static void drawSlots(int team)
	{
		boolean s = GameState.isSecondTeam;
		boolean isYourTurn = false;


		// Three passes over the starters: frames, then icons, then text. Selected or dragged slots
		// are skipped and drawn last, so they sit above the others.
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			// With the tutorial hint active, slot 10 is drawn separately as the highlighted entry.
			if( canPlay && i == 10 )
				continue;

			byte unitIdx = GameState.lineups[ team ][ i ];
			// The second team reads its slot entries through remapTable instead of benchSlots.
			int benchentry = (GameState.isSecondTeam ? remapTable : benchSlots)[ i ];
			int slotX = DrawUtil.getField( 90, i + 46, 2 ) - ScreenMetrics.centerX;
			int slotY = DrawUtil.getField( 90, i + 46, 3 ) - ScreenMetrics.centerY;

			isYourTurn = isSelectedSlot( i );

			if( isYourTurn )
			{
				DrawUtil.drawElement( 90, 23, slotX, slotY );
			}


			DrawUtil.drawElement( 90, 22, slotX, slotY );
			AbilityScreen.markPlayerSlot(benchentry, 90, 25, slotX, slotY);

			AbilityScreen.readRecordField( team, unitIdx, benchentry );

			if( viewMode == 0 )
			{
				ellipsize( GameState.playerNames[ team ][ unitIdx ], 3, Constants.nameWidth );
				updateSlotIcon( 90, team, i, 27, slotX, slotY );
			}
			else
			{
				// playerData stride is 105 per player and 3150 (30 × 105) per team, and field 44
				// is read unsigned. Example: team 1, unit 2 reads index 2*105+3150+44 = 3404.
				int tierBitmap = AbilityScreen.getTierFromScore( GameState.playerData[ unitIdx * 105 + team * 3150 + 44 ] & 0xff );

				AbilityScreen.drawTile( 90, 34, tierBitmap, slotX, slotY );
			}

			drawSelectedSlot( i, 90, 33, slotX, slotY );

			if(getActiveSlot() == i)
			{
				GameState.hasBonus(0, GameState.lineups[0][i]);
			}
		}

		//Draw players
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			if( canPlay && i == 10 )
				continue;
			drawIconSlot( 90, GameState.lineups[ team ][ i ], 28, 28, DrawUtil.getField( 90, i + 46, 2 ) - ScreenMetrics.centerX, DrawUtil.getField( 90, i + 46, 3 ) - ScreenMetrics.centerY );
		}

		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			if( canPlay && i == 10 )
				continue;

			byte unitIdx = GameState.lineups[ team ][ i ];
			int benchentry = (GameState.isSecondTeam ? remapTable : benchSlots)[ i ];

			int slotX = DrawUtil.getField( 90, i + 46, 2 ) - ScreenMetrics.centerX;
			int slotY = DrawUtil.getField( 90, i + 46, 3 ) - ScreenMetrics.centerY;

			//Draw star
			AbilityScreen.drawSlotLabel(benchentry, 90, 25, slotX, slotY);

			//draw level
			DrawUtil.drawTextEntryAt( String.valueOf( AbilityScreen.readRecordField( team, unitIdx, benchentry ) ), 90, 31, slotX, slotY );

			if( viewMode == 0 )
			{
				DrawUtil.drawTextEntryAt( ellipsize( GameState.playerNames[ team ][ unitIdx ], 3, Constants.nameWidth ), 90, 32, slotX, slotY );
			}

			if(getActiveSlot() == i)
			{
				drawBonusInfo(90, i, team, GameState.playerNames[team][unitIdx]);
				if(GameState.hasBonus(0, GameState.lineups[0][i]))
				{
					int upgradeValue = GameState.getBonusCount(0, unitIdx);
					DrawUtil.drawTextEntryAt( GameState.formatText(GameState.getText( 2736 ), upgradeValue), 90, 84 );
				}
			}
		}

		// selected slot
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) == false )
				continue;
			drawItemEntry(team, i, false );
		}
	}

	/**
	 * While dragging (state 2), both the held slot and the current target count as selected.
	 */
	private static boolean isSelectedSlot(int i) {
		return selectedIndex == i
				|| 2 == changeState && holdIndex == i
				|| 2 == changeState && to == i;
	}
	public static int tierForLevel(final int lv) {
		// Levels below 60 give tier 0, with no tiers 1 or 2. Each further 10 levels adds one up to
		// 6, for example 75 gives 4.
		return (lv >= 90) ? 6 : (lv >= 80) ? 5 : (lv >= 70) ? 4 : (lv >= 60) ? 3 : 0;
	}

    private static boolean resultReady;           // true while the team carousel is being dragged
    private static boolean spinPending;
    private static int lastHeld = -1;
    /** The home side's tactics as the formation tabs (states 63 and 64) found them: one for each of its four. */
    private static int[] savedRatings = new int[4];
    public static int currentSlot;
    public static boolean reselected;
    /** Whether the first launch's gifts (RewardConfig) wait to be given on the main menu. */
    public static boolean firstLaunchGift;


    public static void runPhase(int phase) {
        int drawMode = 1;
        if (phase == 0) {
            DrawUtil.loadLayer(90);
            for (int i2 = 184; i2 <= 201; i2++) DrawUtil.setVisible(90, i2, false);
            // The layer's areas are set up as the line-up's (dispatchPhase) are; then 4..181 are
            // hidden, and the later calls re-show or hide individual ranges on top of that.
            DrawUtil.reloadLayer(90, true);
            for (int i3 = 4; i3 <= 181; i3++) DrawUtil.setVisible(90, i3, false);
            DrawUtil.setVisible(90, 204, false);
            for (int i4 = 6; i4 <= 17; i4++) DrawUtil.setVisible(90, i4, true);
            for (int i5 = 61; i5 <= 65; i5++) DrawUtil.setVisible(90, i5, true);
            for (int i6 = 99; i6 <= 100; i6++) DrawUtil.setVisible(90, i6, true);
            for (int i7 = 58; i7 <= 60; i7++) DrawUtil.setVisible(90, i7, false);
            DrawUtil.setVisible(90, 66, false);
            DrawUtil.setVisible(90, 101, true);
            for (int i8 = 46; i8 <= 56; i8++) DrawUtil.setVisible(90, i8, true);
            DrawUtil.setVisible(90, 18, true);
            DrawUtil.setVisible(90, 145, true);
            DrawUtil.setField(90, 70, 8, 3470);
            DrawUtil.setField(90, 8, 6, 36);
            DrawUtil.setField(90, 10, 6, 36);
            DrawUtil.setField(90, 12, 6, 37);
            DrawUtil.setField(90, 103, 6, 19);
            // Selection, spinner and view state are reset each time the screen opens.
            selectedIndex = -1;
            resultReady = false;
            spinPending = false;
            lastHeld = -1;
            viewMode = 0;
            refreshRows(90, 57, 46);
            int[] formation = GameState.selectedIndices;
            // savedRatings must be at least as long as tactics, or this copy throws.
            for (int i9 = 0; i9 < Board.homeTeam.tactics.length; i9++) {
                savedRatings[i9] = Board.homeTeam.tactics[i9];
            }
            currentSlot = GameState.selectedIndices[0];
            GameState.prepareSelection();
            GameState.preloadImages(new int[]{171, 172, 173, 174, 175, 176});
            DrawUtil.setVisible(90, 19, true);
            DrawUtil.setVisible(90, 21, true);
            changeState = 0;
        }
        if (phase == 1) {
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popId = GameState.popupResult.optInt("pop_id", -1);
                int popResult = GameState.popupResult.optInt("pop_result", -1);
                int popTextId = GameState.popupResult.optInt("pop_text_id", -1);
                // Only popup 99 with text 414 or 2376 leads to state 5; any other result is just
                // consumed.
                if (!(100 == popId && popResult == 1) &&
                        99 == popId && (popTextId == 414 || popTextId == 2376)) {
                    GameState.changeState(5);
                }
                // pop_result is removed so the same popup result is handled only once. Both
                // branches return, so no other input is processed on this frame.
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                    return;
                }
                return;
            }
            DrawUtil.updateLayer(90, GameState.touchState);
            updateSelectTimer();
            int osId = Platform.getLastKey();
            if (osId == 18 || osId == 5 || osId == 11) {
                toggleSelection(GameState.pressedItem.id);
                if (GameState.pressedItem.id == 5) {
                    if (SeasonMapState.pendingSeasonExit) {
                        GameState.matchMode = 1;
                        AbilityScreen.selectedRow = 0;
                        AbilityScreen.selectedColumn = 0;
                        GameState.reset();
                        startMatch();
                    } else {
                        countA = GameState.getTeamRating(Board.playerSide);
                        countB = GameState.getTeamRating(Board.opponentSide);
                        checkEligibility();
                    }
                } else if (GameState.pressedItem.id != 83 && GameState.pressedItem.id != 98) {
                    if (GameState.pressedItem.id == 69) {
                        autoArrange();
                    } else if (GameState.pressedItem.id == 100) {
                        GameState.showPopup(66, 173, 174, true, true, null, GameState.getText(2751), ScreenMetrics.minX, ScreenMetrics.minY);
                        GameState.popupTimeout = 15000L;
                    } else if (GameState.pressedItem.id == 74) {
                        // viewMode flips between 0 and 1.
                        viewMode = 1 - viewMode;
                    } else if (GameState.pressedItem.id == 11) {
                        GameState.changeState(64);
                        // previousState is assigned after switchTo, so it stores currentState as
                        // switchTo left it.
                        GameState.previousState = GameState.currentState;
                    } else if (GameState.pressedItem.id == 13) {
                        GameState.changeState(63);
                        GameState.previousState = GameState.currentState;
                    } else if (GameState.pressedItem.id == 9) {
                        GameState.changeState(66);
                        GameState.previousState = GameState.currentState;
                    }
                } else {
                    handleSelectionAction();
                }
                if (GameState.pressedItem != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedItem.id, 0);
                }
            } else if (osId == 19) {
                handleNavigation();
                if (GameState.pressedItem != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedItem.id, 0);
                }
            }
            if (DrawUtil.isScrolling(90, 145)) {
                HitArea.highlightAll();
                // While the spinner is held, spinPending makes the draw phase preview the drag
                // offset without changing tactics[0] yet.
                spinPending = true;
            } else {
                HitArea.unhighlightAll();
                for (int i = 118; i <= 122; i++) {
                    DrawUtil.setVisible(90, i, false);
                }
                DrawUtil.setVisible(90, 137, false);
                DrawUtil.setVisible(90, 140, false);
                DrawUtil.setVisible(90, 143, false);
                for (int i2 = 162; i2 <= 164; i2++) {
                    DrawUtil.setVisible(90, i2, false);
                }

                DrawUtil.setVisible(90, 13, false);
                int held = DrawUtil.getScrollIndex(90, 145);
                // The new value is committed once per release. Clearing spinPending stops the same
                // drag offset from being added again on later frames.
                if (held != 0 && spinPending != false) {
                    // wrap the spinner value into 0..8
                    int slot = (held + Board.homeTeam.tactics[0]) % 9;
                    // Java's % keeps the sign of the dividend, so a backward drag gives a negative
                    // remainder. Adding 9 maps it into 0..8; for example, held -3 with tactics[0]
                    // 1 gives -2 % 9 = -2, which becomes 7.
                    if (slot < 0) {
                        slot += 9;
                    }
                    Board.homeTeam.tactics[0] = slot;
                    reselected = true;
                    spinPending = false;
                    DrawUtil.pendingAction = 12;
                }
            }
            GameState.updateScreen(90);
            updateButtons();
            DrawUtil.setField(90, 71, 6, 278);
            DrawUtil.playActionSound(90, GameState.touchState);
        }
        if (phase == 2) {
            if (GameState.currentState == 11) {
                gameController.update();
            }
            DrawUtil.drawLayer(90);
            // drawMode stays 1 only while detailMode is on.
            if (!(GameState.detailMode)) {
                drawMode = 0;
            }
            drawSlots(drawMode);
            drawTeamStats(drawMode, 90, 58, 66);
            DrawUtil.clipToElement(90, 145);
            DrawUtil.drawElement(90, 153, 0, 0);
            DrawUtil.drawElement(90, 148, 0, 0);
            int xOff = -2;
            // This draws five rows, two above and two below the current value.
            while (xOff <= 2) {
                int posA = DrawUtil.getScrollOffset(90, 145);
                int posB = DrawUtil.getScrollStep(90, 145);
                int rem = posA % posB;
                int spin = spinPending ? DrawUtil.getScrollIndex(90, 145) : 0;
                // This wraps the same way as the commit. With tactics[0] 0 and xOff -2 the raw
                // value is -2, which becomes 7.
                int idx = (spin + Board.homeTeam.tactics[0] + xOff) % 9;
                if (idx < 0) {
                    idx += 9;
                }
                // Each row sits one item height from the centre, shifted by the scroll remainder
                // so the rows move between whole-item steps.
                int yOff = (xOff * posB) + rem;
                DrawUtil.setField(90, 139, 6, idx + 0);
                DrawUtil.drawElement(90, 139, 0, yOff);
                DrawUtil.drawTextEntryAt(GameState.getText(2248 + idx), 90, 141, 0, yOff);
                xOff++;
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            DrawUtil.drawElement(90, 149, 0, 0);
            DrawUtil.drawElement(90, 159, 0, 0);
            DrawUtil.drawElement(90, 160, 0, 0);
            DrawUtil.drawElement(90, 103);
            DrawUtil.drawElement(90, 102, 0, 0);
            updateSelectedPlayer();
            DrawUtil.drawElement(90, 105);
        }
        if (phase == 3) {
            if (GameState.currentState == 27) {
                AbilityScreen.syncPreview();
                AbilityScreen.loadRecordsToMem();
            }
            // Leaving the screen restores the state saved in previousState.
            GameState.currentState = GameState.previousState;
        }
    }

    private static void toggleSelection(int slot) {
        boolean detail = GameState.detailMode;
        int osId = Platform.getLastKey();
        // Items 46..56 map to selectedIndex 0..10. Tapping the selected slot again clears the
        // selection to -1.
        if ((osId == 18 || osId == 5 || osId == 11) && slot >= 46 && slot <= 56) {
            int index = slot - 46;
            if (selectedIndex == index) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }
            DrawUtil.pendingAction = 12;
        }
    }

    private static void selectSlot(int slot) {
        if (slot < 0) {
            slot = 0;
        }
        // The index is clamped to 0..formationCount-1. With formationCount 0 it becomes -1.
        int clamped = slot >= GameState.formationCount ? GameState.formationCount - 1 : slot;
        GameState.selectedIndices[0] = clamped;
        Board.homeTeam.setFormation(GameState.selectedIndices[0]);
        benchSlots = lookupRecord(GameState.selectedKeys[0]);
        reselected = true;
        currentSlot = GameState.selectedIndices[0];
        refreshRows(90, 57, 46);
    }

    public static String buildLabel(int row) {
        // The label has 7 bytes. Even positions take bytes 1..4 of the row's 67-byte record, and
        // odd positions hold 45 ('-'). For row 2 that reads bytes 135..138.
        byte[] buf = new byte[7];
        for (int j = 0; j < 7; j++) {
            if ((j & 1) == 1) {
                buf[j] = 45;
            } else {
                buf[j] = GameState.entryData[(row * 67) + 1 + (j / 2)];
            }
        }
        // The bytes are decoded with the platform default charset.
        return new String(buf);
    }

	//--- static fields ---
	public static int selectedStat;
	private static int secondaryStat;
	private static int[] savedCell;
	private static boolean popupConfirmed;
	// number of pending cup matches (0..2)
	private static int pendingClaim;
	private static int cupSlideState;
	// which cup panel is in front: 0 first cup, 1 second cup
	private static int matchResult;
	private static int offerPanelState;
	private static int offerSlideState;
	private static int offerPage;
	private static int savedScrollOffset;
	private static int offerSlideOffset;
	public static boolean dirtyFlag = false;
	static int itemScrollB;
	private static boolean welcomeShown;
	static boolean pendingRewardPopup;
	public static boolean needsSyncNotice;
	public static boolean needsSyncNoticeAlt;
	private static int transitionState;
	private static int slideOffset;
	private static int slideLimit;
	private static int pendingReward;
	public static boolean showSponsorPopup;
	public static boolean menuStateFlag;

	//--- methods ---

	/** run a screen state phase. */
	public static void runStatePhase(int phase)
	{
		// Only the draw phase uses this flag. It stays true unless a branch there turns the event
		// button off.
		boolean showEventButton = true;
		// phase 0: enter
		if (phase == 0)
		{
			dirtyFlag = false;
			popupConfirmed = false;
			if (!ArenaManager.eventLoaded)
				ArenaManager.unlockPending = true;
			showSponsorPopup = true;
			SeasonMapState.pendingSeasonExit = false;
			GameState.levelA = GameState.levelASaved;
			GameState.levelB = GameState.levelBSaved;
			GameState.levelC = GameState.levelCSaved;
			if (firstLaunchGift)
			{
				DrawUtil.guiFlag = false;
				RewardConfig firstBonusDataC = RewardConfig.getInstance();
				// Gifts are applied between two saves. A single HashSet is shared by every gift
				// call of this launch. Drawing is turned off until the state is refreshed.
				if ((firstBonusDataC.firstLaunchRewardsType != null) && (firstBonusDataC.firstLaunchRewardsAmount != null))
				{
					int giftCountC = firstBonusDataC.firstLaunchRewardsType.length;
					GameState.saveGame();
					HashSet previousStarsListC = new HashSet();
					for (int i = 0; i < giftCountC; i++)
					{
						GameState.collectReward(firstBonusDataC.firstLaunchRewardsType[i], firstBonusDataC.firstLaunchRewardsAmount[i], previousStarsListC);
					}
					GameState.saveGame();
				}
				firstLaunchGift = false;
				GameState.refreshState();
				DrawUtil.guiFlag = true;
			}
			// The cast applies to the millisecond difference before the division, so the
			// difference must fit in an int. For example, 90500 ms gives 90.
			int timeInSecond = (int)(Platform.currentTimeMillis() - GameState.startTimeMs) / 1000;
			if (GameState.pendingTag != null)
			{
				GameState.tracker.prepare();
				GameState.tracker.logEvent(51903, new String[] {
					  GameState.pendingTag
					, "" + timeInSecond
				});
			}
			GameState.pendingTag = null;
			if (GameState.refreshFlag)
			{
				GameState.refreshFlag = false;
				GameState.refreshState();
			}
			BoardScreens.resetTimeBase();
			Unit.activeUnit2 = null;
			Unit.allyUnit = null;
			Unit.formerUnit = null;
			Unit.blockingUnit = null;
			Unit.pendingUnit = null;
			Board.resetBoard();

			Unit.backupUnit = null;
			Unit.clearCachedUnits();
			Board.cachedLayoutA = null;
			Board.cachedLayoutB = null;
			Board.cachedLayoutC = null;
			// The sprite is released before its slot is cleared.
			if (DrawUtil.sprites[0] != null)
			{
				DrawUtil.sprites[0].unload();
				DrawUtil.sprites[0] = null;
			}

			DrawUtil.loadLayer(3);
			DrawUtil.setLayer(3);
			for (int idx = 7; idx <= 10; idx++)
				DrawUtil.setVisible(3, idx, false);
			for (int idx = 202; idx <= 222; idx++)
				DrawUtil.setVisible(3, idx, false);

			// Career stages below 17 are remapped through column 3 of their entry. This is marked
			// dirty, so the change is kept.
			if ((GameState.tutorialStep < 17) && GameState.isTutorialActive())
			{
				GameState.tutorialStep = ScriptTable.entries[GameState.tutorialStep][3];
				GameState.setDirty(true);
			}

			// Sale mode requires career mode, a stage whose column 1 is 5, and a column 2 other
			// than -1.
			AbilityScreen.inSaleMode = ((GameState.isTutorialActive() && (ScriptTable.entries[GameState.tutorialStep][1] == 5)) && ScriptTable.entries[GameState.tutorialStep][2] != -1);
			if (AbilityScreen.inSaleMode && (ScriptTable.entries[GameState.tutorialStep][0] == 7))
				DrawUtil.setField(3, 0xdd, 8, 3101);
			// Copies cells 0x39 through 0xc1 of column 2, which is 137 entries (0x89). Cell 0x39
			// lands in savedCell[0] and cell 0xc1 in savedCell[136]. Leaving the screen (phase 3)
			// drops the copy.
			savedCell = new int[0x89];
			for (int i = 0x39; i < 0xc2; i++)
			{
				savedCell[i - 0x39] = DrawUtil.getField(3, i, 2);
			}

			slideLimit = GameState.fieldWidth;
			slideOffset = 0;
			itemScrollB = GameState.savedIndex;
			GameState.reloadBoard();
			Board.homeSide = 0;
			Board.awaySide = 1;
			GameState.selectedIndex = -1;
			GameState.pendingCount = 0;
			GameState.pendingDelay = 0;
			GameState.timeLimit = 100;
			GameState.setDirty(false);
			DefaultScreen.create();
			GameState.resetStage();
			Board.homeTeam.setController(0);
			Board.awayTeam.setController(1);
			Board.homeTeam.controlType = 0;
			GameState.flagState = 1;
			GameState.skipIntro = false;
			GameState.showHelp = false;
			GameState.soundOn = false;
			GameState.tutorialDone = false;
			GameState.matchOver = false;
			menuStateFlag = false;
			GameState.lastEvent = null;
			GameState.selectedIndex = -1;
			if (GameState.isPopupOpen())
				android.support.v4.a.d.p();
			AbilityScreen.cachedData = null;
			GameState.clearSelection();
			GameState.pressedArea = null;
			BoardScreens.syncSocialMail(false);
			if (!BoardScreens.friendListRequested)
			{
				BoardScreens.friendListRequested = true;
			}
			GameState.refreshView();
			if (AbilityScreen.hasSavedGame() && !AbilityScreen.isSeasonOver())
			{
				DrawUtil.setVisible(3, 98, false);
				for (int i = 99; i <= 113; i++)
				{
					// Items 99, 101, 104, 106, 109 and 110 are left unchanged. Only the others in
					// 99..113 are shown.
					if ((i != 99) && (i != 101) && (i != 0x6d) && (i != 110) && (i != 106) && (i != 104))
					{
						DrawUtil.setVisible(3, i, true);
					}
				}
				AbilityScreen.clearSeasonState();
				AbilityScreen.loadSave();
			}
			else
			{
				DrawUtil.setVisible(3, 98, true);
				for (int i = 99; i <= 113; i++)
				{
					DrawUtil.setVisible(3, i, false);
				}
			}
			if (AbilityScreen.hasSavedGame() && AbilityScreen.isSeasonOver())
			{
				DrawUtil.setVisible(3, 103, true);
				DrawUtil.setVisible(3, 100, true);
				DrawUtil.setVisible(3, 102, true);
			}
			DrawUtil.setVisible(3, 120, true);
			GameState.setDirty(false);
			DrawUtil.setVisible(3, 21, false);
			// pendingClaim counts the cup saves that are not yet finished, so it is 0, 1 or 2.
			// matchResult ends up naming the last cup counted.
			pendingClaim = 0;
			if (BoardScreens.hasEuroCupSave())
			{
				BoardScreens.loadEuroCupSave();
				if (!BoardScreens.euroCupDone)
				{
					GameState.teamIds[0] = BoardScreens.leagueTeam;
					BoardScreens.slotColumn = BoardScreens.indexOfSlotColumn(BoardScreens.leagueTeam);
					BoardScreens.opponentTeam = BoardScreens.findOpponentTeam();
					if (BoardScreens.opponentTeam >= 0)
					{
						GameState.teamIds[1] = BoardScreens.opponentTeam;
						GameState.setTeam(1, BoardScreens.opponentTeam, 0);
					}
					// teamIds[0] and [1] are overwritten by each unfinished cup. If both are
					// pending, the second cup's teams win.
					pendingClaim++;
					matchResult = 0;
				}
			}
			if (BoardScreens.hasAmericaCupSave())
			{
				BoardScreens.loadAmericaCupSave();
				if (!BoardScreens.americaCupDone)
				{
					GameState.teamIds[0] = BoardScreens.americaCupStage;
					BoardScreens.scrollOffset = BoardScreens.findTeamColumn(BoardScreens.americaCupStage);
					BoardScreens.selectedItem = BoardScreens.pairedValue(BoardScreens.americaCupStage, BoardScreens.americaCupGroup);
					if (BoardScreens.selectedItem >= 0)
					{
						GameState.teamIds[1] = BoardScreens.selectedItem;
						GameState.setTeam(1, BoardScreens.selectedItem, 0);
					}
					pendingClaim++;
					matchResult = 1;
				}
			}
			DrawUtil.setVisible(3, 167, false);
			// When both cups are pending, the first cup always starts in front and no slide is
			// running.
			if (pendingClaim == 2)
			{
				cupSlideState = 0;
				matchResult = 0;
			}
			savedScrollOffset = 0;
			for (int idx = 127; idx <= 135; idx++)
				DrawUtil.setVisible(3, idx, false);
			for (int idx = 138; idx <= 145; idx++)
				DrawUtil.setVisible(3, idx, false);
			if (!AbilityScreen.hasStatusFlag(8))
			{
				offerPanelState = 1;
				offerPage = 0;
			}
			else
				offerPanelState = 0;
			offerSlideOffset = 0;
			offerSlideState = 0;
			if (!PagedListState.popupActive && (AbilityScreen.getPendingCount() > 0))
			{
				GameState.showPopup(GameState.createMessage(53, (JSONObject)null), false);
			}
			if (needsSyncNotice)
			{
				sendReport("193997");
				needsSyncNotice = false;
				GameState.refreshState();
			}
			// welcomeShown is set only when the report was sent for a first run rather than for
			// needsSyncNoticeAlt. A pending alt notice therefore still lets the first-run report
			// go out on a later entry.
			if (needsSyncNoticeAlt || ((!welcomeShown) && GameState.isFirstRun))
			{
				sendReport("193996");
				if (needsSyncNoticeAlt)
					needsSyncNoticeAlt = false;
				else
					welcomeShown = true;
			}
			// Outside the first run, 193994 is sent at most once, because welcomeShown is static.
			if ((!welcomeShown) && (!GameState.isFirstRun))
			{
				sendReport("193994");
				welcomeShown = true;
			}
			if (pendingRewardPopup || GameState.pendingRefresh)
			{
				sendReport("193995");
				if (pendingRewardPopup)
					pendingRewardPopup = false;
				if (GameState.pendingRefresh)
				{
					GameState.pendingRefresh = false;
					GameState.refreshState();
				}
			}

			// Cards are placed, then the pending list is cleared and saved, so the same cards are
			// not placed again on the next entry.
			if (BoardScreens.hasPendingCards)
			{
				for (int i = 0; i < BoardScreens.pendingCardCount; i++)
					BoardScreens.placeGiftCard(BoardScreens.pendingCardTypes[i], BoardScreens.pendingCardSets[i], 0);

				PagedListState.show(3427, null, 0);
				BoardScreens.hasPendingCards = false;
				BoardScreens.pendingCardTypes = null;
				BoardScreens.pendingCardSets = null;
				BoardScreens.pendingCardCount = 0;
				GameState.saveGame();
			}

			ArenaManager.initArenaMode();
			GameState.nextScreen = -1;
			GameState.prevScreen = -1;
			new StringBuffer().append("enter MM : check s_isWSFirstTime is ").append(GameState.firstLaunch);
			GameState.saveGame();
		}
		// phase 3: leave
		if (phase == 3)
		{
			savedCell = null;
			GameState.prevScreen = GameState.nextScreen;
			// firstLaunch is cleared only when leaving outside career mode.
			if (GameState.firstLaunch && (!GameState.isTutorialActive()))
			{
				GameState.firstLaunch = false;
				GameState.saveGame();
				GameState.refreshState();
			}
			if (GameState.pendingPurchase)
			{
				// The match is handed over only when connected and the purchase is ready. Mode 2
				// is set either way.
				if (AppServices.getInstance().isConnected() && PurchaseService.getInstance().isReady())
				{
					AppServices.getInstance().setMatch(GameState.currentMatch);
				}
				GameState.saveGame();
				AppServices.getInstance().setMode(2);
				GameState.pendingPurchase = false;
			}
		}
		// phase 1: update
		if (phase == 1)
		{
			if (!GameState.introShown)
			{
				if (GameState.hasRewardPending)
				{
					GameState.introShown = true;
					GameState.showPopup(GameState.createMessage(150, (JSONObject)null), false);
					// Showing dialog 150 ends this update. introShown makes sure it is offered
					// only once this way.
					return;
				}
			}
			if (!GameState.currentMatch.isFinished() && GameState.isOnline())
			{
				GameState.startMatch();
			}
			boolean networkEnabled = GameState.isOnline() && (!BoardScreens.retryPending);
			DrawUtil.setVisible(3, 3, networkEnabled);
			DrawUtil.setVisible(3, 4, networkEnabled);
			// The pending flags are cleared unless all three are set.
			if (!GameState.pendingA || !GameState.pendingB || !GameState.pendingC)
				GameState.clearPending();
			if (GameState.needsPopup)
			{
				if (GameState.pendingA || GameState.pendingB || GameState.pendingC)
				{
					GameState.showPopup(GameState.createMessage(108, (JSONObject)null), false);
					return;
				}
			}
			if (BoardScreens.restoreSave != null)
			{
				// A restore offer waits until no dialog with a sub dialog is open.
				if ((GameState.activeDialog == null) || (!GameState.activeDialog.hasSub()))
				{
					try
					{
						JSONObject json = new JSONObject();
						// Only the optional restore sends request 18 with the save id. The
						// mandatory one shows its dialog without it.
						if (BoardScreens.restoreSave.optString("type").equals("OptionalRestoreSave"))
						{
							json.put("pop_title", GameState.getText(354));
							json.put("pop_text_id", 3086);
							json.put("cc_cloud_info", BoardScreens.restoreSave.toString());
							GameState.showPopup(GameState.createMessage(100, json), false);
							sendReport("193997");
							BoardScreens.logFourFields("CC_Cloud", "1", "253818", "0");
							json = new JSONObject();
							json.put("id", BoardScreens.restoreSave.optString("id"));
							json.put("type", "OptionalRestoreSave");
							GameState.sendRequest(18, json);
						}
						else if (BoardScreens.restoreSave.optString("type").equals("MandatoryRestoreSave"))
						{
							json.put("pop_title", GameState.getText(354));
							json.put("pop_text_id", 3133);
							json.put("cc_cloud_info", BoardScreens.restoreSave.toString());
							GameState.showPopup(GameState.createMessage(99, json), false);
							sendReport("193997");
							BoardScreens.logFourFields("CC_Cloud", "1", "253818", "0");
						}
						// This is only reached when no exception was thrown. If one was,
						// restoreSave stays set and the offer is retried next update.
						BoardScreens.restoreSave = null;
					}
					catch (Exception e)
					{
					}
				}
			}

			if ((GameState.popupResult != null) && GameState.popupResult.has("pop_result"))
			{
				int popId = GameState.popupResult.optInt("pop_id", -1);
				int textId = GameState.popupResult.optInt("pop_text_id", -1);
				int result = GameState.popupResult.optInt("pop_result", -1);
				// Text id 226 is the one phase 19 passes to showConfirm, so only that confirmation
				// sets popupConfirmed.
				if (100 == popId && textId == 226)
				{
					if (result == 1)
					{
						popupConfirmed = true;
						GameState.onPopupAccepted();
					}
				}
				if (popId == 106)
				{
					// The arena reward is paid only when the dialog was accepted. If it was not
					// accepted, pendingReward is left as it is.
					if ((pendingReward > 0) && (result == 1))
					{
						// Store the day number by dividing by 86400, the seconds in a day. A total
						// of 200000 gives day 2.
						ArenaManager.lastResetDay = BoardScreens.getTotalTime() / 86400;
						CurrencyStore.addCoins(pendingReward);
						GameState.trackEvent("","277102",new StringBuffer().append(GameState.matchCount).toString(),0,"",pendingReward);
						ArenaManager.saveMyData();
						pendingReward = 0;
					}
				}
				else if ((BoardScreens.pendingBonus > 0) && (100 == popId))
				{
					if (result == 1)
					{
						BoardScreens.adjustScrollOffset(1, BoardScreens.pendingBonus);
						BoardScreens.pendingBonus = -1;
					}
				}
				// Removing pop_result makes each popup result handled only once. The return skips
				// the rest of the update for this frame.
				GameState.popupResult.remove("pop_result");
				GameState.popupResult.remove("pop_text_id");
				return;
			}
			DrawUtil.updateLayer(3, -1, GameState.pendingIndex);
			if (BoardScreens.processPendingGift())
				return;
			if ((GameState.pressedArea != null) && (GameState.pressedArea.state == 1))
			{
				if (GameState.pressedArea.id == 137)
					DrawUtil.setField(3, 134, 6, 151);
				else if (GameState.pressedArea.id == 0x88)
					DrawUtil.setField(3, 135, 6, 153);
				else if (GameState.pressedArea.id == 168)
					DrawUtil.setField(3, 167, 6, 163);
			}
			else
			{
				DrawUtil.setField(3, 134, 6, 150);
				DrawUtil.setField(3, 135, 6, 152);
				DrawUtil.setField(3, 167, 6, 162);
			}
			// A transition in state 1 finishes (state 4) once the slide reaches either end, 0 or
			// -slideLimit.
			if ((transitionState == 1) && ((slideOffset == 0) || (slideOffset == -slideLimit)))
				transitionState = 4;
			DrawUtil.setVisible(3, 3, networkEnabled);
			DrawUtil.setVisible(3, 4, networkEnabled);
			int phaseId = -1;
			// After the confirm popup is accepted, no input is read, so phaseId stays -1 and no
			// button handler runs.
			if (!popupConfirmed)
				phaseId = Platform.getLastKey();
			if ((phaseId == 18) || (phaseId == 5) || (phaseId == 11))
			{
				if (GameState.pressedArea.id == 112)
				{
					if (GameState.tutorialStep >= 17)
						AbilityScreen.advanceSeason();
					AbilityScreen.clearSeasonState();
					AbilityScreen.loadSave();
					AbilityScreen.entries2 = AbilityScreen.buildEntries();
				}
				else if (GameState.pressedArea.id == 60)
				{
					AbilityScreen.entries2 = AbilityScreen.buildEntries();
					AbilityScreen.resetPlayers();
					AbilityScreen.resumeSeason();
					if (AbilityScreen.inSaleMode)
					{
						GameState.trackEvent("258072");
						GameState.openLeaderboard();
					}
				}
				else if (GameState.pressedArea.id == 4)
				{
					if (GameState.isOnline())
					{
						int placeholder = GameState.lastCode;
						// lastCode 20 is passed on as 4. Every other code is passed through
						// unchanged.
						if (placeholder == 20)
							placeholder = 4;
						android.support.v4.a.d.a(placeholder, false);
					}
					else
					{
						GameState.changeState(60);
						GameState.nextScreen = 1;
						GameState.refreshState();
					}
				}
				else if (GameState.pressedArea.id == 6)
				{
					GameState.resetPurchase();
					int pendingIdx = GameState.pendingIndex;
					DrawUtil.playActionSound();
					return;
				}
				else if (GameState.pressedArea.id == 17)
				{
					GameState.changeState(88);
				}
				else if (GameState.pressedArea.id == 70)
				{
					selectedStat = GameState.getStat(0, 2);
					secondaryStat = GameState.getStat(0, 7);
					resetGameMode(false);
					GameState.waitingForInput = false;
				}
				else if (GameState.pressedArea.id == 74)
				{
					GameState.nextScreen = -1;
					GameState.prevScreen = -1;
					GameState.waitingForInput = false;
					GameState.changeState(128);
				}
				else if (GameState.pressedArea.id == 137)
				{
					// The checks run in a fixed order: no network or a pending retry first (alert
					// 2376), then an ended or missing event (alert 3122), then a pending reward
					// (dialog 150).
					if ((!GameState.isOnline()) || BoardScreens.retryPending)
					{
						GameState.showMessage(2376);
						return;
					}
					else if (ArenaManager.isEventEnded() || (ArenaManager.currentEvent == null))
					{
						GameState.showMessage(3122);
						return;
					}
					else
					{
						if (GameState.hasRewardPending && GameState.isOnline())
						{
							GameState.showPopup(GameState.createMessage(150, (JSONObject)null), false);
							return;
						}
						if (GameState.isHomeMatch && (GameState.getFixtureTeam(0) == GameState.getFixtureTeam(1)))
						{
							BoardScreens.savedSlot = 3;
							GameState.changeState(137);
						}
						else
						{
							BoardScreens.savedSlot = 3;
							GameState.changeState(138);
						}
					}
				}
				else if (GameState.pressedArea.id == 97)
				{
					if ((!GameState.isOnline()) || BoardScreens.retryPending)
					{
						GameState.showMessage(2376);
						return;
					}
					else if (ArenaManager.isEventEnded() || (ArenaManager.currentEvent == null))
					{
						GameState.showMessage(3122);
						return;
					}
					else
					{
						if (GameState.hasRewardPending && GameState.isOnline())
						{
							GameState.showPopup(GameState.createMessage(150, (JSONObject)null), false);
							return;
						}
						// Besides the same-team home match, a matchCount of zero or less also
						// leads to screen 137.
						if ((GameState.isHomeMatch && (GameState.getFixtureTeam(0) == GameState.getFixtureTeam(1))) || (GameState.matchCount <= 0))
						{
							BoardScreens.savedSlot = 3;
							GameState.changeState(137);
						}
						else
						{
							BoardScreens.savedSlot = 3;
							GameState.changeState(136);
						}
					}
				}
				else if (GameState.pressedArea.id == 28)
				{
					if ((!GameState.isOnline()) || BoardScreens.retryPending)
					{
						// pendingAction is set to -2 before the alert, as the 0xab button does.
						DrawUtil.pendingAction = -2;
						GameState.showMessage(2376);
						return;
					}
					GameState.changeState(84);
					GameState.nextScreen = 34;
				}
				else if (GameState.pressedArea.id == 23)
				{
					GameState.changeState(67);
				}
				else if (GameState.pressedArea.id == 32)
				{
					GameState.changeState(6);
					GameState.nextScreen = 2;
				}
				else if (GameState.pressedArea.id == 168)
				{
					DrawUtil.pendingAction = 12;
					cupSlideState = 1;
				}
				else if (GameState.pressedArea.id == 0x88)
				{
					DrawUtil.pendingAction = 12;
					offerSlideState = 1;
				}
				else if (GameState.pressedArea.id == 0xab) {
					DrawUtil.pendingAction = -2;
				}

				int pendingIdx = GameState.pendingIndex;
				DrawUtil.playActionSound();
				if (GameState.pressedArea != null)
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedArea.id, 0);
			}
			else if (phaseId == 19)
			{
				// The confirm appears only outside sale mode, and in career mode only when the
				// stage's column 0 is neither 5 nor 6. Otherwise alert 356 is shown.
				if (!AbilityScreen.inSaleMode && (!GameState.isTutorialActive() || ((ScriptTable.entries[GameState.tutorialStep][0] != 5) && (ScriptTable.entries[GameState.tutorialStep][0] != 6))))
					GameState.showConfirm(226);
				else
					GameState.showMessage(356);
				int pendingIdx = GameState.pendingIndex;
				DrawUtil.playActionSound();
			}
			AbilityScreen.updateBanner();
			if (GameState.isPopupOpen())
			{
				for (int idx = 5; idx <= 6; idx++)
					DrawUtil.setVisible(3, idx, false);
			}
			ArenaManager.clearEvent();
			// Arena rewards are skipped for a home match where both teams are the same.
			if ((!GameState.isHomeMatch) || (GameState.getFixtureTeam(0) != GameState.getFixtureTeam(1)))
			{
				// The dialog returns at once. pendingReward is kept until popup 106 is accepted.
				pendingReward = ArenaManager.getPendingReward();
				if (pendingReward > 0)
				{
					try
					{
						JSONObject json = new JSONObject();
						json.put("message", GameState.formatText(3151, GameState.matchCount));
						json.put("reward type", new int[] {GameState.rewardTypes[0][0]});
						json.put("reward amount", new int[] {pendingReward});
						GameState.showPopup(GameState.createMessage(106, json), false);
						return;
					}
					catch (Exception e)
					{
						// A failure while building the dialog still ends this update.
						return;
					}
				}
				ArenaManager.requestAwardDelivery();
				if ((ArenaManager.awardCount > 0) && ArenaManager.awardsReady)
				{
					try
					{
						JSONObject json = new JSONObject();
						json.put("message", ArenaManager.awardMessage);
						json.put("cardTextID", 2838);
						json.put("reward type", ArenaManager.awardTypes);
						json.put("reward amount", ArenaManager.awardValues);
						GameState.showPopup(GameState.createMessage(106, json), false);
						// Clear the awards so the award dialog is shown once.
						ArenaManager.awardCount = 0;
						ArenaManager.awardsReady = false;
						return;
					}
					catch (Exception e)
					{
						return;
					}
				}
			}
			// In sale mode, or in career stages whose column 0 is 5, every hit area is highlighted
			// except the one that matches column 2.
			if (AbilityScreen.inSaleMode || (GameState.isTutorialActive() && (ScriptTable.entries[GameState.tutorialStep][0] == 5)))
			{
				HitArea.highlightAll();
				DrawUtil.setVisible(3, 194, false);
				if (ScriptTable.entries[GameState.tutorialStep][2] == 40)
				{
					HitArea.setHighlight(60, false);
				}
				else if (ScriptTable.entries[GameState.tutorialStep][2] == 96)
				{
					HitArea.setHighlight(64, false);
				}
				else if (ScriptTable.entries[GameState.tutorialStep][2] == 85)
				{
					HitArea.setHighlight(62, false);
				}
			}
			if (pendingClaim == 2)
			{
				DrawUtil.setVisible(3, 168, true);
			}
			else
			{
				DrawUtil.setVisible(3, 168, false);
			}
			if (offerPanelState == 2)
			{
				DrawUtil.setVisible(3, 136, true);
			}
			else
			{
				DrawUtil.setVisible(3, 136, false);
			}
			if (BoardScreens.initialized && ((GameState.tutorialStep >= 17) || (!GameState.isTutorialActive())))
			{
				GameState.showPopup(GameState.createMessage(87, (JSONObject)null), false);
				BoardScreens.initialized = false;
			}
			// With the confirm accepted, every button of this screen is hidden.
			if (popupConfirmed)
			{
				DrawUtil.setVisible(3, 112, false);
				DrawUtil.setVisible(3, 60, false);
				DrawUtil.setVisible(3, 4, false);
				DrawUtil.setVisible(3, 6, false);
				DrawUtil.setVisible(3, 8, false);
				DrawUtil.setVisible(3, 10, false);
				DrawUtil.setVisible(3, 17, false);
				DrawUtil.setVisible(3, 70, false);
				DrawUtil.setVisible(3, 74, false);
				DrawUtil.setVisible(3, 137, false);
				DrawUtil.setVisible(3, 97, false);
				DrawUtil.setVisible(3, 28, false);
				DrawUtil.setVisible(3, 23, false);
				DrawUtil.setVisible(3, 32, false);
				DrawUtil.setVisible(3, 168, false);
				DrawUtil.setVisible(3, 0x88, false);
				DrawUtil.setVisible(3, 171, false);
			}
		}
		if (phase == 2)
		{
			// draw phase: compose the info panel
			DrawUtil.drawLayer(3);
			DrawUtil.setVisible(3, 1, true);
			DrawUtil.drawElement(3, 1, 0, 0);
			DrawUtil.drawElement(3, 0x10, 0, 0);
			GameState.drawFittedText(GameState.currentMatch.getSummary().toString(), 3, 0xb, -1, 0, 80);
			DrawUtil.drawElement(3, 20, 0, 0);
			DrawUtil.drawElement(3, 12, 0, 0);
			DrawUtil.drawElement(3, 13, 0, 0);
			DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), GameState.formatNumber(AbilityScreen.getPlayerLevel())), 3, 0x12);
			int seasonStage = AbilityScreen.getPlayerLevel();
			drawItemSlot(3, 0xf, -1, 0x13, AbilityScreen.getLevelReward(seasonStage), AbilityScreen.getStageFrame(seasonStage), 0, 0);
			// The player's side is 0 when at home. The away side is always the other one.
			Board.homeSide = GameState.playerIsHome ? 0 : 1;
			Board.awaySide = 1 - Board.homeSide;
			int sideA = Board.homeSide;
			int sideB = Board.awaySide;
			int valA = GameState.getTeamRating(Board.homeSide);
			int valB = GameState.getTeamRating(1 - Board.homeSide);
			if (AbilityScreen.hasSavedGame() && (!AbilityScreen.isSeasonOver()))
			{
				DrawUtil.drawTextEntryAt(GameState.getText(202), 3, 0x6d);
				AbilityScreen.prepareLayout();
				// On a 480-wide screen jumpOffset counts twice. With jumpOffset 10 the marker uses
				// 70 instead of 60.
				int layoutFactor = (ScreenMetrics.screenWidth == 480 ? 2 : 1);
				drawMarker(valA, 3, 0x6a, 50 + (ScreenMetrics.jumpOffset * layoutFactor));
				drawMarker(valB, 3, 0x6c, 0x32 + (ScreenMetrics.jumpOffset * layoutFactor));
			}
			if (AbilityScreen.hasSavedGame())
			{
				AbilityScreen.drawCellAt(3, 0x6b, 0, 0x46 + ScreenMetrics.jumpOffset);
				DrawUtil.drawTextEntryAt(AbilityScreen.getTitleText(0), 3, 0x6e);
				DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2750), AbilityScreen.getLevel() + 1), 3, 0x65);
				DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2102), AbilityScreen.readCachedName()), 3, 0x63);
				if (AbilityScreen.isSeasonOver())
				{
					DrawUtil.drawTextEntryAt(GameState.getText(AbilityScreen.getPositionA()), 3, 0x68, 0, 0);
				}
				else
				{
					DrawUtil.drawTextEntryAt(AbilityScreen.getSlotLabel(1), 3, 0x68, 0, 0);
				}
			}
			DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(DrawUtil.getField(3, 0x79, 6)), GameState.formatNumber(AbilityScreen.getBaseTime())), 3, 0x79, 0, 0);
			DrawUtil.drawTextEntryAt(GameState.formatRatio("30", new StringBuffer().append(AbilityScreen.getRound()).toString()), 3, 0x76);
			int friendCount = BoardScreens.countFriends();
			int requestCount = BoardScreens.countPendingRequests();
			int mailCount = BoardScreens.countUnreadMail();
			if ((requestCount > 0) || (friendCount > 0) || (mailCount > 0) || (BoardScreens.newGiftCount > 0))
			{
				DrawUtil.drawElement(3, 36, 0, 0);
				StringBuffer sb = new StringBuffer();
				// Only positive counts are added, so a negative count cannot lower the badge.
				// Counts of 2, 0, 3 and 1 show 6.
				int total = ((friendCount > 0) ? friendCount : 0)
					+ ((requestCount > 0) ? requestCount : 0)
					+ ((mailCount > 0) ? mailCount : 0)
					+ ((BoardScreens.newGiftCount > 0) ? BoardScreens.newGiftCount : 0);
				DrawUtil.drawTextEntryAt(sb.append(total).toString(), 3, 0x27);
			}
			if (GameState.getPendingCount() > 0)
			{
				DrawUtil.drawElement(3, 0x25, 0, 0);
				DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.getPendingCount()).toString(), 3, 0x28);
			}
			DrawUtil.drawTextEntryAt(AbilityScreen.bannerText, 3, 21);
			// The panel is moved to centerX when flag 2 or flag 4 is neither held nor set.
			if ((!AbilityScreen.hasStatusFlag(2) && !AbilityScreen.isUnlockMissing(2)) || (!AbilityScreen.hasStatusFlag(4) && !AbilityScreen.isUnlockMissing(4)))
			{
				DrawUtil.drawElement(3, 0x56, ScreenMetrics.centerX, 0);
				DrawUtil.drawElement(3, 150, ScreenMetrics.centerX, 0);
			}
			// notifCount can reach at most 3: flag 1, plus flags 16 and 64 when flag 16 is not
			// held.
			int notifCount = 0;
			if (!(AbilityScreen.hasStatusFlag(1)) && !AbilityScreen.isUnlockMissing(1))
				notifCount++;
			if (!AbilityScreen.hasStatusFlag(16))
			{
				if (!AbilityScreen.isUnlockMissing(16))
					notifCount++;
				if (!AbilityScreen.isUnlockMissing(64))
					notifCount++;
			}
			if (notifCount > 0)
			{
				DrawUtil.drawElement(3, 0x53, 0, 0);
				DrawUtil.drawTextEntryAt(new StringBuffer().append(notifCount).toString(), 3, 122, 0, 0);
			}
			switch (pendingClaim) {
				case 1:
					if (matchResult == 0)
					{
						DrawUtil.drawElement(3, 0x97, slideOffset, 0);
						DrawUtil.drawElement(3, 0x98, slideOffset, 0);
						DrawUtil.drawTextEntryAt(BoardScreens.getEuroCupStatus(), 3, 0x99, slideOffset, 0);
						drawBadgeSprite(BoardScreens.leagueTeam, 3, 0x9a, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
						DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.leagueTeam), 3, 0x9c, slideOffset, 0);
						DrawUtil.drawElement(3, 158, slideOffset, 0);
						DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.opponentTeam), 3, 0x9d, slideOffset, 0);
						drawBadgeSprite(BoardScreens.opponentTeam, 3, 0x9b, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
					}
					else if (matchResult == 1)
					{
						DrawUtil.drawElement(3, 0x9f, slideOffset, 0);
						DrawUtil.drawElement(3, 0xa0, slideOffset, 0);
						DrawUtil.drawTextEntryAt(BoardScreens.getStageTitle(), 3, 0xa1, slideOffset, 0);
						drawBadgeSprite(BoardScreens.americaCupStage, 3, 0xa2, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
						DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.americaCupStage), 3, 0xa4, slideOffset, 0);
						DrawUtil.drawElement(3, 0xa6, slideOffset, 0);
						DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.selectedItem), 3, 0xa5, slideOffset, 0);
						drawBadgeSprite(BoardScreens.selectedItem, 3, 0xa3, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
					}
					break;
				case 2:
				{
					// both cup panels slide vertically inside the clip of element 159
					int clipX = DrawUtil.getField(3, 0x9f, 2) + slideOffset;
					short clipY = DrawUtil.getField(3, 0x9f, 3);
					short spriteId = DrawUtil.getField(3, 0x9f, 5);
					short frameId = DrawUtil.getField(3, 0x9f, 6);
					int frameW = DrawUtil.sprites[spriteId].getFrameWidth(frameId);
					int frameH = DrawUtil.sprites[spriteId].getFrameHeight(frameId);
					Viewport.setClip(clipX, clipY, frameW, frameH);
					switch (cupSlideState) {
						case 1:
							// Each draw frame moves the front cup panel down 4 pixels. Once the
							// offset passes the frame height, the other cup comes to the front and
							// the slide stops. For frameH 60 that takes 16 frames, since 64 is the
							// first step above 60.
							savedScrollOffset += 4;
							if (savedScrollOffset > frameH)
							{
								savedScrollOffset = 0;
								cupSlideState = 0;
								matchResult = (matchResult == 0) ? 1 : 0;
							}
							break;
					}
					int euroY = 0;
					int americaY = 0;
					// The back panel sits exactly one frame height above the front one, so the two
					// move as a strip and the clip shows only the part inside the frame.
					if (matchResult == 0)
					{
						euroY = savedScrollOffset;
						americaY = euroY - frameH;
					}
					else if (matchResult == 1)
					{
						americaY = savedScrollOffset;
						euroY = americaY - frameH;
					}
					DrawUtil.drawElement(3, 0x97, slideOffset, euroY);
					DrawUtil.drawElement(3, 0x98, slideOffset, euroY);
					DrawUtil.drawTextEntryAt(BoardScreens.getEuroCupStatus(), 3, 0x99, slideOffset, euroY);
					drawBadgeSprite(BoardScreens.leagueTeam, 3, 0x9a, slideOffset, euroY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.leagueTeam), 3, 0x9c, slideOffset, euroY);
					DrawUtil.drawElement(3, 158, slideOffset, euroY);
					DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.opponentTeam), 3, 0x9d, slideOffset, euroY);
					drawBadgeSprite(BoardScreens.opponentTeam, 3, 0x9b, slideOffset, euroY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					DrawUtil.drawElement(3, 0x9f, slideOffset, americaY);
					DrawUtil.drawElement(3, 0xa0, slideOffset, americaY);
					DrawUtil.drawTextEntryAt(BoardScreens.getStageTitle(), 3, 0xa1, slideOffset, americaY);
					drawBadgeSprite(BoardScreens.americaCupStage, 3, 0xa2, slideOffset, americaY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.americaCupStage), 3, 0xa4, slideOffset, americaY);
					DrawUtil.drawElement(3, 0xa6, slideOffset, americaY);
					DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.selectedItem), 3, 0xa5, slideOffset, americaY);
					drawBadgeSprite(BoardScreens.selectedItem, 3, 0xa3, slideOffset, americaY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					DrawUtil.drawElement(3, 0xa7, slideOffset, 0);
					// Restore the full-field clip. Everything drawn after this point would
					// otherwise be cut to the cup frame. Element 0xa7 is drawn before this reset,
					// so it is still clipped.
					Viewport.setClip(0, 0, GameState.fieldWidth, GameState.fieldHeight);
					break;
				}
			}
			switch (offerPanelState) {
				case 2:
				{
					int clipX = DrawUtil.getField(3, 0x8a, 2) + slideOffset;
					short clipY = DrawUtil.getField(3, 0x8a, 3);
					short spriteId = DrawUtil.getField(3, 0x8a, 5);
					short frameId = DrawUtil.getField(3, 0x8a, 6);
					int frameW = DrawUtil.sprites[spriteId].getFrameWidth(frameId);
					int frameH = DrawUtil.sprites[spriteId].getFrameHeight(frameId);
					Viewport.setClip(clipX, clipY, frameW, frameH);
					switch (offerSlideState) {
						case 1:
							// The offer panel uses the same 4-pixel slide as the cups, but at the
							// end it flips offerPage between 0 and 1.
							offerSlideOffset += 4;
							if (offerSlideOffset > frameH)
							{
								offerSlideOffset = 0;
								offerSlideState = 0;
								offerPage = (offerPage == 0) ? 1 : 0;
							}
							break;
					}
					break;
				}
			}
			if (AbilityScreen.inSaleMode)
			{
				// The visible row range depends on column 2 of the stage. 85 shows 0xd1 to 0xd7,
				// 96 shows 0xd8 to 0xde, and any other value shows 0xca to 0xce. All ranges are
				// inclusive.
				int inS2 = 0xce;
				int i;
				if (ScriptTable.entries[GameState.tutorialStep][2] == 85)
				{
					i = 0xd1;
					inS2 = 0xd7;
				}
				else if (ScriptTable.entries[GameState.tutorialStep][2] == 96)
				{
					i = 0xd8;
					inS2 = 0xde;
				}
				else if (ScriptTable.entries[GameState.tutorialStep][2] == 40)
				{
					i = 0xca;
					inS2 = 0xce;
				}
				else
				{
					i = 0xca;
				}
				while (i <= inS2)
				{
					DrawUtil.drawElement(3, i, 0, 0, true);
					i++;
				}
			}
			// The event panel is shown only when a match can be played, it is not a same-team home
			// match, an event exists, the stage is past 17 or not in career mode, no retry is
			// pending, and matchCount is positive. The panel then replaces the event button.
			if (GameState.canPlayMatch() && ((!GameState.isHomeMatch) || (GameState.getFixtureTeam(0) != GameState.getFixtureTeam(1))) && (ArenaManager.currentEvent != null)
					&& ((GameState.tutorialStep >= 17) || (!GameState.isTutorialActive())) && (!BoardScreens.retryPending) && (GameState.matchCount > 0))
			{
				int rank = GameState.matchCount;
				ArenaManager.setPlayerRank(rank);
				ArenaManager.chooseOpponents();
				DrawUtil.setVisible(3, 0x7f, true);
				DrawUtil.drawElement(3, 0x80, 0, 0);
				if (ArenaManager.getPlayerRank() > 0)
				{
					drawOption(3, 130, 0x85, GameState.formatText(GameState.getText(2677), new StringBuffer().append(ArenaManager.getPlayerRank()).toString()), true, 0, 0);
				}
				DrawUtil.drawElement(3, 0x81, 0, 0);
				DrawUtil.drawTextEntryAt(ArenaManager.formatTimeLeft(), 3, 0x84, 0, 0);
				DrawUtil.drawElement(3, 0x86, 0, 0);
				DrawUtil.setVisible(3, 0x89, true);
				showEventButton = false;
			}
			else
			{
				DrawUtil.setVisible(3, 0x89, false);
				DrawUtil.setVisible(3, 0x7f, false);
				DrawUtil.setVisible(3, 0x80, false);
				DrawUtil.setVisible(3, 130, false);
				DrawUtil.setVisible(3, 0x83, false);
				DrawUtil.setVisible(3, 0x81, false);
				DrawUtil.setVisible(3, 0x84, false);
				DrawUtil.setVisible(3, 0x86, false);
				DrawUtil.setVisible(3, 0x89, false);
				// Without a panel, the event button still shows unless one of the panel's base
				// conditions fails. So it stays visible when only matchCount or the same-team rule
				// blocked the panel.
				if (!GameState.canPlayMatch() || (ArenaManager.currentEvent == null) || ((GameState.tutorialStep < 17) && GameState.isTutorialActive()) || BoardScreens.retryPending)
				{
					showEventButton = false;
				}
			}
			DrawUtil.setVisible(3, 0x5e, showEventButton);
		}
		// Phase 4 saves only while the check returns true.
		if ((phase == 4) && android.support.v4.a.d.isRunning())
		{
			GameState.saveGame();
		}
	}

   private static boolean swapHintActive;
   private static int visibleBenchCount;
   private static int pageDirection;
   public static int awayTacticIndex;
   public static int cursorIndex;
   private static byte[] prevStarters = new byte[11];
   private static int holdSlot;
   private static int dropSlot;
   private static int holdScroll;
   private static int holdX;
   private static int holdY;
   static int currentIndex;
   private static double nowSec;
   private static boolean holdActive;
   private static int baseIndex;
   private static int listLength;
   private static boolean useAltIcon;

   // event: 0 = enter, 3 = leave, 1 = update, 2 = draw
   public static void handleOptionsEvent(int event) {
      if (event == 0) {
         DrawUtil.loadLayer(5);
         DrawUtil.setLayer(5);
         setTileStates(5, 44, 43, 41, 72, 71, GameState.firstOptionEnabled);
         setTileStates(5, 54, 53, 51, 72, 71, GameState.thirdOptionEnabled);
         setTileStates(5, 49, 48, 46, 72, 71, GameState.secondOptionEnabled);
         if (GameState.isFourthOptionAvailable()) {
            setTileStates(5, 59, 58, 56, 72, 71, GameState.fourthOptionEnabled);
         } else {
            for (int element = 55; element <= 59; element++) {
               DrawUtil.setVisible(5, element, false);
            }
         }
         dirty = false;
         GameState.shownMusicVolume = GameState.musicVolume;
         GameState.shownSoundVolume = GameState.soundVolume;
         GameState.activeSlider = -1;
      }
      if (event == 3) {
         GameState.saveSettings(true);
         GameState.applyOptions();
         GameState.lastState = GameState.returnState;
         dirty = false;
         GameState.activeSlider = -1;
         GameState.setVolume(GameState.soundVolume);
         // the first active music slot restarts
         int pending = -1;
         for (int slot = 0; slot <= 4; slot++) {
            if (GameState.isMusicSlotActive(slot)) {
               pending = slot;
               slot = 5;
            }
         }
         if (pending != -1) {
            GameState.playMusic(pending, GameState.musicResource(pending));
         }
      }
      if (event == 1) {
         DrawUtil.updateLayerWithSound(5, GameState.frameTime);
         int action = Platform.getLastKey();
         if (action == 18 || action == 5 || action == 11) {
            if (GameState.touchedElement.id == 42) {
               GameState.firstOptionEnabled = !GameState.firstOptionEnabled;
               setTileStates(5, 44, 43, 41, 72, 71, GameState.firstOptionEnabled);
            } else if (GameState.touchedElement.id == 57) {
               if (GameState.isFourthOptionAvailable()) {
                  GameState.fourthOptionEnabled = !GameState.fourthOptionEnabled;
                  setTileStates(5, 59, 58, 56, 72, 71, GameState.fourthOptionEnabled);
                  PlatformServices.setEnabled(GameState.fourthOptionEnabled);
               }
            } else if (GameState.touchedElement.id == 52) {
               GameState.thirdOptionEnabled = !GameState.thirdOptionEnabled;
               setTileStates(5, 54, 53, 51, 72, 71, GameState.thirdOptionEnabled);
            } else if (GameState.touchedElement.id == 47) {
               GameState.secondOptionEnabled = !GameState.secondOptionEnabled;
               setTileStates(5, 49, 48, 46, 72, 71, GameState.secondOptionEnabled);
            } else if (GameState.touchedElement.id == 38) {
               if (GameState.shownSoundVolume != GameState.soundVolume) {
                  GameState.shownSoundVolume = GameState.soundVolume;
               }
            } else if (GameState.touchedElement.id == 24
                  && GameState.shownMusicVolume != GameState.musicVolume) {
               GameState.shownMusicVolume = GameState.musicVolume;
            }
            GameState.applyOptions();
            GameState.saveSettings(true);
            if (GameState.touchedElement != null) {
               DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
            }
         }
         if (action == 19) {
            GameState.saveSettings(true);
            GameState.setState(6);
            if (GameState.touchedElement != null) {
               DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
            }
         }
         updateToggle(DrawUtil.currentLayer, 25, 39, 22, 36, true);
      }
      if (event == 2) {
         DrawUtil.drawLayer(5);
         renderScore();
      }
   }

   public static void handleScrollEvent(int event) {
      screenId = 10;
      if (event == 0) {
         DrawUtil.loadLayer(screenId);
         DrawUtil.setLayer(screenId);
         baseIndex = 0;
         listLength = LookupTables.itemCount;
         GameState.scrollPos = 0;
         if (GameState.soundTestEnabled) {
            GameState.stopSounds();
            GameState.testSoundId = 0;
            GameState.testSoundStart = Platform.currentTimeMillis();
            GameState.playSound(GameState.testSoundId);
         }
         for (int element = 15; element <= 25; element++) {
            DrawUtil.setVisible(screenId, element, false);
         }
         for (int element = 8; element <= 10; element++) {
            DrawUtil.setVisible(screenId, element, false);
         }
      }
      if (event == 3) {
         GameState.lastState = GameState.returnState;
      }
      if (event == 1) {
         // sound test: step to the next sound once the current one has finished
         if (GameState.soundTestEnabled && GameState.testSoundId < 203
               && !GameState.isSoundPlaying(GameState.testSoundId)) {
            new StringBuffer("sound ID: ").append(GameState.testSoundId).append(
                  "; time: ").append(Platform.currentTimeMillis() - GameState.testSoundStart);
            GameState.debugLog();
            GameState.testSoundId++;
            GameState.testSoundStart = Platform.currentTimeMillis();
            GameState.playSound(GameState.testSoundId);
         }
         DrawUtil.updateLayerWithSound(screenId, GameState.frameTime);
         int action = Platform.getLastKey();
         if (action == 18 || action == 5 || action == 11) {
            if (GameState.touchedElement.id == 28) {
               DrawUtil.pendingAction = 12;
               pageDirection = 1;
               GameState.setState(9);
            } else if (GameState.touchedElement.id == 31) {
               DrawUtil.pendingAction = 12;
               pageDirection = -1;
               GameState.setState(9);
            } else if (GameState.touchedElement.id == 37) {
               if (GameState.lastState == 18) {
                  GameState.returnState = 18;
               } else {
                  GameState.returnState = 20;
               }
               GameState.setState(143);
            }
         }
         if (action == 19) {
            if (GameState.lastState == 18) {
               GameState.setState(11);
               GameState.returnState = 4;
            } else {
               GameState.setState(6);
            }
            if (GameState.touchedElement != null) DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
         }
         int delta = DrawUtil.getScrollIndex(DrawUtil.currentLayer, 12);
         if (!DrawUtil.isScrolling(DrawUtil.currentLayer, 12) && delta != 0) {
            DrawUtil.resetScrollIndex(DrawUtil.currentLayer, 12);
            GameState.scrollPos += delta;
            GameState.scrollPos = GameState.clamp(GameState.scrollPos, 0, listLength - 6);
         }
         GameState.scrollMax = listLength - 6;
      }
      if (event == 2) {
         DrawUtil.drawLayer(screenId);
         DrawUtil.clipToElement(DrawUtil.currentLayer, 12);
         for (int row = 0; row < listLength; row++) {
            int offset = DrawUtil.getScrollOffset(10, 12);
            int rowHeight = DrawUtil.getScrollStep(10, 12);
            offset %= rowHeight;
            int scroll = DrawUtil.getScrollIndex(10, 12) + GameState.scrollPos;
            if (scroll <= 0 && offset > 0 || scroll >= listLength - 6 && offset < 0) {
               offset = 0;
            }
            int rowY = offset
                  + (row - GameState.clamp(scroll, 0, listLength - 6)) * rowHeight;
            if (row % 2 == 0) {
               DrawUtil.drawElement(10, 10, 0, rowY);
            }
            if (rowY >= -rowHeight
                  && rowY <= rowHeight * (listLength + 1)) {
               int textId = LookupTables.menuItemIds[baseIndex + row];
               int width = ScreenMetrics.screenWidth;
               DrawUtil.drawTextEntryAt(GameState.getText(textId), 10, 25, rowY);
               DrawUtil.drawTextEntryAt(
                     GameState.getText(LookupTables.menuItemIdsB[baseIndex + row]), 10,
                     26, 0, rowY);
            }
         }
         Viewport.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);
         if (GameState.scrollPos <= 0) {
            DrawUtil.drawElement(DrawUtil.currentLayer, 13, 0, 0);
         } else if (GameState.scrollPos >= listLength - 6) {
            DrawUtil.drawElement(DrawUtil.currentLayer, 14, 0, 0);
         } else {
            DrawUtil.drawElement(DrawUtil.currentLayer, 14, 0, 0);
            DrawUtil.drawElement(DrawUtil.currentLayer, 13, 0, 0);
         }
      }
   }

   private static void drawItemEntry(int team, int slot, boolean selected) {
      byte player = GameState.lineups[team][slot];
      int position = (GameState.useAltLineup ? altItemIds : benchSlots)[slot];
      int x = DrawUtil.getField(90, slot + 46, 2) - ScreenMetrics.centerX;
      int y = DrawUtil.getField(90, slot + 46, 3) - ScreenMetrics.centerY;
      if (isSelectedSlot(slot)) {
         DrawUtil.drawElement(90, 23, x, y);
      }
      AbilityScreen.highlightPlayerSlot(position, 90, 25, x, y);
      DrawUtil.drawTextEntryAt(String.valueOf(AbilityScreen.readRecordField(team, player, position)), 90, 31, x, y);
      if (viewMode == 0) {
         DrawUtil.drawTextEntryAt(ellipsize(GameState.playerNames[team][player], 3, Constants.nameWidth), 90, 32, x, y);
         updateSlotIcon(90, team, slot, 27, x, y);
         drawIconSlot(90, player, 28, 28, x, y);
      } else {
         AbilityScreen.drawTile(90, 34, AbilityScreen.getTierFromScore(GameState.playerData[team * 3150 + player * 105 + 44] & 255), x, y);
      }
      if (!selected) {
         drawSelectedSlot(slot, 90, 33, x, y);
         if (getActiveSlot() == slot) {
            drawBonusInfo(90, slot, team, GameState.playerNames[team][player]);
            if (GameState.hasBonus(0, GameState.lineups[0][slot])
                  && 66 == GameState.currentEventId
                  && !GameState.hintDismissed) {
               int value = GameState.getBonusCount(0, player);
               DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2736), value), 90, 84);
            }
         }
      }
   }

   public static void handlePlayerSelectEvent(int event) {
      int lineup = 1;
      if (event == 0) {
         DrawUtil.loadLayer(107);
         DrawUtil.setLayer(107);
         refreshRows(107, 64, 53);
         TeamEditor.beginEdit(0);
         GameState.lineupMode = 8;
         currentIndex = -1;
         GameState.benchScroll = 0;
         hoverIndex = -1;
         selectedIndex = -1;
         lastHeld = -1;
         changeState = 0;
         for (int i = 0; i < 30; i++) {
            GameState.instance.slotFlags[i] = 0;
         }
         cursorCol = 0;
         awayTacticIndex = 0;
         cursorIndex = cursorCol * 3 + awayTacticIndex;
         setCurrentLevel(0, cursorIndex);
         updateLineupButtons();
         GameState.clearSoftKeys();
         GameState.setSoftKeys(new int[]{129, 130, 132, 133});
      }
      if (event == 3) {
         clearAuctionFlags();
         int changed = 0;
         for (int i = 0; i < prevStarters.length; i++) {
            if (prevStarters[i] != GameState.lineups[0][i]) {
               changed = 1;
            }
            if (changed != 0) {
               break;
            }
         }
         TeamEditor.endEdit(0);
         if (changed != 0) {
            for (int i = 0; i < prevStarters.length; i++) {
               prevStarters[i] = GameState.lineups[0][i];
            }
            ArenaManager.saveLineup();
         }
      }
      if (event == 1) {
         if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
            int popupId = GameState.popupResult.optInt("pop_id", -1);
            GameState.popupResult.optInt("pop_result", -1);
            int textId = GameState.popupResult.optInt("pop_text_id", -1);
            if (99 == popupId && textId == 3122) {
               GameState.setState(5);
               GameState.returnState = 0;
            }
            GameState.popupResult.remove("pop_result");
            if (GameState.popupResult.has("pop_text_id")) {
               GameState.popupResult.remove("pop_text_id");
            }
            return;
         }
         if (ArenaManager.isEventEnded() || ArenaManager.currentEvent == null) {
            GameState.showMessage(3122);
            return;
         }
         if (!GameState.introShown && GameState.introPending) {
            GameState.introShown = true;
            GameState.showPopup(GameState.createMessage(150, (JSONObject) null), false);
            return;
         }
         DrawUtil.updateLayer(107, GameState.frameTime);
         updateSelectTimer();
         heldButton = -1;
         nowSec = Platform.currentTimeMillis() / 1.0E3;
         if (!GameState.isPopupOpen() && GameState.lastState != 15) {
            if (GameState.touchedElement != null
                  && GameState.touchedElement.state == 1) {
               if (GameState.touchedElement.id >= 53 && GameState.touchedElement.id <= 63) {
                  heldButton = GameState.touchedElement.id - 53;
               } else if (GameState.touchedElement.id >= 104 && GameState.touchedElement.id <= 108) {
                  if (!holdActive) {
                     holdActive = true;
                     holdStartSec = Platform.currentTimeMillis() / 1000.0;
                  } else {
                     // bench buttons only count as held after a short delay
                     if (nowSec - holdStartSec >= 0.30000001192092896 || ScreenMetrics.screenWidth != 800) {
                        int squad = GameState.useAltLineup ? 1 : 0;
                        int benchCount = GameState.squadSizes[squad] - 11;
                        int slotSpan = benchCount / 6 + (benchCount % 6 != 0 ? 1 : 0);
                        slotSpan *= 6;
                        heldButton =
                              (GameState.touchedElement.id - 104 + GameState.benchScroll) % slotSpan + 11;
                        if (GameState.touchedElement.id == 108) {
                           useAltIcon = true;
                        } else useAltIcon = false;
                     }
                  }
               }
            } else holdActive = false;
         } else {
            changeState = 0;
            holdActive = false;
         }
         // drag-and-drop player swap: 0 idle, 1 holding, 2 dragging, 3 dropped
         switch (changeState) {
            case 0:
               holdTimer = 100;
               lastDirection = -1;
               holdSlot = -1;
               dropSlot = -1;
               holdScroll = -1;
               dragStartX = 0;
               dragStartY = 0;
               holdX = 0;
               holdY = 0;
               dragDeltaX = 0;
               dragDeltaY = 0;
               if (heldButton != -1) {
                  changeState = 1;
                  holdSlot = heldButton;
                  GameState.debugLog();
               }
               break;
            case 1:
               if (holdSlot == heldButton) {
                  holdTimer -= GameState.frameTime;
                  if (holdTimer < 0) {
                     holdScroll = GameState.benchScroll;
                     dragStartX = holdX = GameState.touchX;
                     dragStartY = holdY = GameState.touchY;
                     changeState = 2;
                     new StringBuffer(
                           "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                              holdSlot);
                     GameState.debugLog();
                     GameState.debugLog();
                     holdTimer = 100;
                  }
               } else {
                  changeState = 0;
                  new StringBuffer(
                        "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                              holdSlot).append(",cGameMode.s_buttonHeld=").append(
                                    heldButton);
                  GameState.debugLog();
                  GameState.debugLog();
               }
               break;
            case 2:
               new StringBuffer(
                     "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                           holdSlot).append(
                                 ",cGameMode.s_buttonHeld=").append(
                                       heldButton);
               GameState.debugLog();
               selectedIndex = -1;
               int touchState = GameState.touchStates[0];
               if (touchState == 3) {
                  dragStartX = holdX;
                  dragStartY = holdY;
                  dragDeltaX = GameState.touchX - holdX;
                  dragDeltaY = GameState.touchY - holdY;
                  dropSlot = heldButton;
                  if (lastDirection != -1) {
                     lastDirection = -1;
                     holdTimer = 500;
                  } else if (lastDirection == -1);
               } else if (touchState == 2) {
                  lastDirection = -1;
                  holdTimer = 500;
                  if (dropSlot != -1) {
                     changeState = 3;
                     GameState.debugLog();
                  } else {
                     changeState = 0;
                     GameState.debugLog();
                  }
               }
               if (holdTimer < 0) {
                  int direction = lastDirection == 0 ? -1 : 1 == lastDirection ? 1 : 0;
                  DrawUtil.setField(107, 114, 9, 0);
                  DrawUtil.setField(107, 114, 14, 0);
                  DrawUtil.setField(107, 114, 10, direction);
                  holdTimer = 500;
               } else {
                  DrawUtil.resetScrollIndex(107, 114);
                  DrawUtil.setField(107, 114, 9, 0);
                  DrawUtil.setField(107, 114, 14, 0);
               }
               break;
            case 3:
               DrawUtil.pendingAction = 12;
               if (isNormalMode()) {
                  if (holdSlot != -1 && dropSlot != -1) {
                     if (holdSlot != dropSlot) {
                        int result = GameState.swapPlayers(0, holdSlot, dropSlot);
                        if (result == 1) {
                           holdSlot = -1;
                           dropSlot = -1;
                           if (DrawUtil.getField(107, 9, 6) != 160) {
                              swapHintActive = false;
                              boolean bool =
                                 GameState.isTutorialActive()
                                       && ScriptTable.entries[GameState.tutorialStep][0] == 4
                                       && hasSpecialPlayer();
                              if (bool) {
                                 GameState.trackEvent("258070");
                              }
                              int style = bool ? 160 : 0;
                              int frame = bool ? 208 : 1;
                              DrawUtil.setField(107, 9, 6, style);
                              DrawUtil.setField(107, 9, 8, frame);
                              DrawUtil.setField(107, 9, 10, frame);
                           }
                        } else {
                           lastHeld = dropSlot;
                           dropSlot = -1;
                           int messageId = 200;
                           switch (result) {
                              case -8:
                                 messageId = 2963;
                                 break;
                              case -7:
                                 messageId = 2942;
                                 break;
                              case -6:
                                 messageId = 2833;
                                 break;
                              case -5:
                                 messageId = 2213;
                                 break;
                              case -4:
                                 messageId = 2212;
                                 break;
                              case -3:
                                 messageId = 2211;
                                 break;
                              case -2:
                                 messageId = 2210;
                                 break;
                              case -1:
                                 messageId = 200;
                                 break;
                              default:
                                 messageId = 200;
                           }
                          
                           int tooltipStyle;
                           int anchorElement;
                           int offsetX;
                           int offsetY;
                           if (lastHeld >= 11) {
                              if (result == -4) {
                                 tooltipStyle = 336;
                                 anchorElement = holdSlot + 53;
                                 offsetX = sizeD / 20;
                                 offsetY = sizeE;
                              } else {
                                 anchorElement = lastHeld - 11 - GameState.benchScroll + 104;
                                 tooltipStyle = 414;
                                 if (useAltIcon) {
                                    tooltipStyle = 337;
                                    offsetX = 50 + sizeD * 2;
                                    useAltIcon = false;
                                    offsetY = 0;
                                 } else {
                                    offsetY = 0;
                                    offsetX = 0;
                                 }
                              }
                           } else if (lastHeld >= 0 && lastHeld < 11
                                 && result != -8) {
                              if (lastHeld <= 5) {
                                 tooltipStyle = 336;
                                 anchorElement = lastHeld + 53;
                                 offsetY = sizeE;
                                 offsetX = 0;
                              } else {
                                 tooltipStyle = 335;
                                 anchorElement = lastHeld + 53;
                                 offsetX = sizeD * 2;
                                 offsetY = sizeE;
                              }
                           } else {
                              anchorElement = holdSlot - 11 - GameState.benchScroll + 104;
                              tooltipStyle = 414;
                              if (useAltIcon) {
                                 tooltipStyle = 337;
                                 offsetX = 50 + sizeD * 2;
                                 useAltIcon = false;
                                 offsetY = 0;
                              } else {
                                 offsetY = 0;
                                 offsetX = 0;
                              }
                           }
                           DrawUtil.setField(107, 129, 6, tooltipStyle);
                           GameState.showPopup(anchorElement, 129, 130, true, true, null,
                                 GameState.getText(messageId),
                                 offsetX, offsetY);
                           DrawUtil.pendingAction = 38;
                        }
                     }
                  }
                  if (GameState.tutorialStep == 12) {
                     GameState.tutorialTimer = 0;
                  }
               }
               changeState = 0;
               GameState.debugLog();
               Platform.resetInput();
               GameState.focusedElement = -1;
               break;
            case 4:
               changeState = 0;
               GameState.debugLog();
         }
         int action = Platform.getLastKey();
         if (action == 18 || action == 5 || action == 11) {
            if (GameState.touchedElement.id == 13) {
               if (checkAuctionedPlayers()) return; else GameState.setState(136);
            } else if (GameState.touchedElement.id == 19) {
               if (checkAuctionedPlayers()) return; else GameState.setState(138);
            } else if (GameState.touchedElement.id == 22) {
               if (checkAuctionedPlayers()) return; else GameState.setState(139);
            } else if (GameState.touchedElement.id == 25) {
               if (checkAuctionedPlayers()) return; else GameState.setState(140);
            } else if (GameState.touchedElement.id == 28) {
               if (checkAuctionedPlayers()) return; else GameState.setState(141);
            } else if (GameState.touchedElement.id >= 104 && GameState.touchedElement.id <= 108) {
               int squad = GameState.useAltLineup ? 1 : 0;
               int benchCount = GameState.squadSizes[squad] - 11;
               int slotSpan = benchCount / 6 + (benchCount % 6 != 0 ? 1 : 0);
               slotSpan *= 6;
               int benchSlot = (GameState.touchedElement.id - 104 + GameState.benchScroll) % slotSpan + 11;
               if (benchSlot < GameState.squadSizes[squad]) {
                  if (selectedIndex == benchSlot) {
                     selectedIndex = -1;
                  } else {
                     selectedIndex = benchSlot;
                  }
                  DrawUtil.pendingAction = 12;
               }
            } else if (GameState.touchedElement.id >= 53 && GameState.touchedElement.id <= 63) {
               int fieldSlot = GameState.touchedElement.id - 53;
               if (selectedIndex == fieldSlot) {
                  selectedIndex = -1;
               } else {
                  selectedIndex = fieldSlot;
                  if (!AbilityScreen.inSaleMode) { 
                     sortCards(benchSlots[selectedIndex], 0);
                  }
               }
               DrawUtil.pendingAction = 12;
            } else if (GameState.touchedElement.id == 123) {
               applyLineupChanges();
            }
            if (GameState.touchedElement != null) {
               DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
            }
         }
         if (action == 19) {
            if (checkAuctionedPlayers()) return;
            GameState.setState(5);
            if (GameState.touchedElement != null) {
               DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
            }
         }
         int delta = DrawUtil.getScrollIndex(107, 114);
         if (!GameState.useAltLineup) {
            lineup = 0;
         }
         if (GameState.squadSizes[lineup] > 16) {
            if (DrawUtil.isScrolling(107, 114)) {
               HitArea.highlightAll();
            } else {
               HitArea.unhighlightAll();
               if (delta != 0) {
                  DrawUtil.resetScrollIndex(107, 114);
                  GameState.benchScroll += delta;
                  GameState.benchScroll = GameState.clamp(GameState.benchScroll, 0, GameState.squadSizes[lineup] - 11 - visibleBenchCount);
               }
            }
         }
         GameState.scrollPos = GameState.benchScroll;
         GameState.scrollMax = GameState.squadSizes[lineup] - 11 - visibleBenchCount;
         updateLineupButtons();
         DrawUtil.playActionSound(107, GameState.frameTime);
         GameState.handleLayerInput(107);
      }
      if (event == 2) {
         DrawUtil.drawLayer(107);
         refreshRows(107, 64, 53);
         for (int slot = 0; slot < 11; slot++) {
            byte player = GameState.lineups[0][slot];
            int position = (GameState.useAltLineup ? altItemIds : benchSlots)[slot];
            int x = DrawUtil.getField(107, slot + 53, 2) - ScreenMetrics.centerX;
            int y = DrawUtil.getField(107, slot + 53, 3) - ScreenMetrics.centerY;
            if (isSelectedSlot(slot)) {
               DrawUtil.drawElement(107, 37, x, y);
            }
            DrawUtil.drawElement(107, 36, x, y);
            AbilityScreen.markPlayerSlot(position, 107, 30, x, y);
            AbilityScreen.drawSlotLabel(position, 107, 30, x, y);
            DrawUtil.drawTextEntryAt(String.valueOf(AbilityScreen.readRecordField(0, player, position)), 107, 33, x + ScreenMetrics.flagB, y);
            DrawUtil.drawTextEntryAt(ellipsize(GameState.playerNames[0][player], 3, Constants.nameWidth), 107, 34, x, y);
            drawIconSlot(107, player, 35, 35, x, y);
            drawSelectedSlot(slot, 107, 40, x, y);
            updateSlotIcon(107, 0, slot, 39, x, y);
         }
         drawItemColumns(0, 107, 102, 109, 110, 114, GameState.squadSizes[0] - 11);
         drawSelectedPlayer();
         DrawUtil.drawElement(107, 102);
      }
   }

   private static char indexToLetter(int index) {
      char c = '\u0000';
      switch (index) {
         case 0:
         case 3:
         case 12:
            c = 'A';
            break;
         case 1:
         case 4:
         case 13:
            c = 'B';
            break;
         case 2:
         case 5:
         case 14:
            c = 'C';
            break;
         case 6:
         case 9:
            c = 'D';
            break;
         case 7:
         case 10:
            c = 'E';
            break;
         case 8:
         case 11:
            c = 'F';
      }
      return c;
   }

    /*
     * Screen logic for the arena opponent list (layout 106) and the match history list (layout 109),
     * kept in static fields. Each update method is driven by nState: 0 sets up, 1 handles input and
     * per-frame logic, 2 draws, and for the arena only, 3 tears down.
     */
    private static boolean rankValueDropped;
    private static boolean rankValueRose;
    private static boolean showRankChange;
    public static boolean waitingForOpponents;
    private static int selectedOpponentIndex;
    private static int rankGain;
    public static int slotSpacing;
    public static int highlightedRow = -1;
    public static boolean arenaHandled = false;
    // challenge state per opponent credential
    public static org.json.JSONObject challengeStates = new org.json.JSONObject();
    /**
     * Indexed [slot][field] for the five opponent slots: 0 name, 1 team, 2 index text, 3 rank
     * text, 4 overall text.
     */
    private static String[][] opponentTexts;
    private static byte[][] opponentFlags;
    public static int[] opponentFlagStyles;
    /**
     * Tier per slot, computed as rank tier plus division tier minus one. It selects the tier text
     * (98 + tier), the colour (tierColor) and the icon frame (46 + tier).
     */
    private static int[] opponentTiers;
    private static int[] avatarElementIds;
    private static int historyTab;
    private static int historyFilter;
    private static int lastHistoryTab;

    public static void updateArena(int nState) throws org.json.JSONException {
        if (nState == 0) {
            opponentTexts = new String[5][5];
            opponentFlags = new byte[5][];
            opponentFlagStyles = new int[5];
            opponentTiers = new int[5];
            avatarElementIds = new int[] { 33, 48, 63, 78, 93 };
            GameState.refreshPending = false;
            waitingForOpponents = true;
            DrawUtil.loadLayer(106);
            DrawUtil.setLayer(106);
            // Half the x distance between elements 36 and 33. For example, x values 300 and 200
            // give a spacing of 50.
            slotSpacing = (DrawUtil.getField(106, 36, 2) - DrawUtil.getField(106, 33, 2)) / 2;

            GameState.gameMode = 8;
            GameState.matchType = 8;
            GameState.useFormations();
            GameState.formationCount = 1;
            GameState.formationSlots[0] = -1;
            GameState.formationSource = BoardScreens.defaultFormation;
            GameState.activeLineup = GameState.savedLineup;
            GameState.activeTactics = GameState.savedTactics;
            GameState.activeRoles = GameState.savedRoles;
            BoardScreens.loadFromSlot(0);
            applyFormations();
            GameState.teamChanged = true;
            SeasonMapState.pendingSeasonExit = false;

            arenaHandled = false;

            // Placeholder texts until fillOpponentSlot overwrites them. Slot 0 starts as "Enemy1",
            // "Club1", "0", "Rank: 0".
            for (int i = 0; i < opponentTexts.length; i++) {
                opponentTexts[i][0] = new StringBuffer().append("Enemy").append(i + 1).toString();
                opponentTexts[i][1] = new StringBuffer().append("Club").append(i + 1).toString();
                opponentTexts[i][2] = new StringBuffer().append(i).toString();
                opponentTexts[i][3] = new StringBuffer().append("Rank: ").append(i).toString();
                opponentTexts[i][4] = "OVR: 9999";
            }
            // The rank change marker is only turned on when arriving from state 145. It is turned
            // off only when this screen leaves to state 5.
            if (GameState.previousState == 145) showRankChange = true;
            // Arriving from state 5 suppresses both rank arrows. Otherwise they compare the
            // current rank with the previous arena rank.
            if (GameState.previousState != 5) {
                rankValueDropped = GameState.playerRank < ArenaManager.getPlayerRank();
                rankValueRose = GameState.playerRank > ArenaManager.getPlayerRank();
            } else {
                rankValueDropped = false;
                rankValueRose = false;
            }

            // When opponentCount is nonzero, exactly five opponents are read, so opponents must
            // hold at least five entries. A non-negative lb_index replaces the stored record with
            // the leaderboard entry before division and rank are read.
            if (ArenaManager.opponentCount != 0) {
                for (int i = 0; i < 5; i++) {
                    org.json.JSONObject jSON = ArenaManager.opponents[i];
                    int type = -1;
                    if (jSON.has("lb_index")) type = jSON.optInt("lb_index", -1);
                    if (type >= 0) jSON = GameState.getLeaderboardEntry(type);
                    int division = jSON.optInt("division", 0);
                    int rank = jSON.optInt("rank", 0);
                    int div = GameState.divisionTier(division);
                    int rk = GameState.rankTier(rank);
                    opponentTiers[i] = rk + div - 1;
                    fillOpponentSlot(i);
                }
            }
            // Element 24 stays hidden until the matches played reach the recentScores value.
            if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                DrawUtil.setVisible(106, 24, false);
            } else {
                DrawUtil.setVisible(106, 24, true);
            }
            if (checkPendingSwaps()) return;
        }
        // Teardown blanks every text and then drops the array. State 0 must run again before slots
        // are filled.
        if (nState == 3) {
            ArenaManager.clearOpponents();
            for (int i = 0; i < opponentTexts.length; i++) {
                opponentTexts[i][0] = "";
                opponentTexts[i][1] = "";
                opponentTexts[i][2] = "";
                opponentTexts[i][3] = "";
                opponentTexts[i][4] = "";
            }
            opponentTexts = null;
        }
        if (nState == 1) {
            // This runs every frame until scriptStep is 21. A skipped script is finished;
            // otherwise the script starts in sale mode at step 18.
            if (GameState.tutorialStep != 21) {
                if (GameState.scriptSkipped) {
                    GameState.finishScript();
                } else {
                    GameState.startScript();
                    AbilityScreen.inSaleMode = true;
                    GameState.tutorialStep = 18;
                }
            }
            // A popup result is handled once. Its keys are removed and the rest of the frame,
            // including input, is skipped. Text 3122 is the one raised below when the event ends,
            // so dismissing it returns to state 5.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popup_id = GameState.popupResult.optInt("pop_id", -1);
                int popup_text_id = GameState.popupResult.optInt("pop_text_id", -1);
                if (99 == popup_id && (popup_text_id == 414 || popup_text_id == 2376 || popup_text_id == 3122)) {
                    GameState.changeState(5);
                    GameState.menuSelection = 0;
                }
                if (99 == popup_id && (popup_text_id == 2648)) GameState.changeState(137);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }

            DrawUtil.updateLayer(106, GameState.inputQueue);

            // With no event, or an ended one, nothing on this screen is usable, so only the error
            // popup is shown.
            if (ArenaManager.isEventEnded() || ArenaManager.currentEvent == null) {
                GameState.showMessage(3122);
                return;
            }

            int event = Platform.getLastKey();

            // set when the pending input must not be finished this frame
            boolean skipFinishInput = false;

            // Events 18, 5 and 11 share the touch handling below. Event 19 takes the back path.
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.lastTouch.id == 15) {
                    GameState.changeState(137);
                } else if (GameState.lastTouch.id == 18) {
                    GameState.changeState(138);
                } else if (GameState.lastTouch.id == 21) {
                    GameState.changeState(139);
                } else if (GameState.lastTouch.id == 27) {
                    GameState.changeState(140);
                } else if (GameState.lastTouch.id == 29) {
                    GameState.changeState(141);
                } else if (GameState.lastTouch.id == 23) {
                    // Below the recentScores value this clears opponentCount, so slot filling is
                    // skipped. Otherwise finishInput is skipped for this frame.
                    if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                        ArenaManager.opponentCount = 0;
                    } else {
                        skipFinishInput = true;
                    }
                } else if (GameState.lastTouch.id == 10 && !AbilityScreen.inSaleMode) {
                    GameState.changeState(5);
                    showRankChange = false;
                }

                int j = 0;
                // Slot buttons are 32, 47, 62, 77 and 92, one every 15 ids, with j counting slots
                // 0 to 4.
                for (int i = 32; i <= 92; i += 15) {

                    // When offline, any touch event shows popup 2376 on the first pass and
                    // returns. finishInput is then not called.
                    if (GameState.isOnline()) {
                        if (GameState.lastTouch.id == i) {
                            if (AbilityScreen.inSaleMode)
                                GameState.advanceTutorial();
                            ArenaManager.selectedOpponent = ArenaManager.opponents[j];
                            // Credentials starting with "BOT-" are used as stored. A credential
                            // shorter than four characters throws here.
                            if (ArenaManager.selectedOpponent.optString("credential").substring(0, 4).equals("BOT-")) {
                                ArenaManager.currentOpponent = ArenaManager.selectedOpponent;
                            } else {
                                try {
                                    int lb_index = ArenaManager.selectedOpponent.optInt("lb_index", -1);
                                    if (lb_index >= 0) {
                                        // Parsing toString() creates a separate object, so later
                                        // changes do not touch the leaderboard entry. Any failure
                                        // leaves currentOpponent null.
                                        ArenaManager.selectedOpponent = new org.json.JSONObject(GameState.getLeaderboardEntry(lb_index).toString());

                                    }

                                    ArenaManager.currentOpponent = ArenaManager.selectedOpponent;

                                } catch (Exception e) {
                                    ArenaManager.currentOpponent = null;
                                }
                            }

                            GameState.teamChanged = true;

                            selectedOpponentIndex = j;
                            // An empty credential is used when the record has none.
                            GameState.opponentCredential = (ArenaManager.selectedOpponent.has("credential") ? ArenaManager.selectedOpponent.getString("credential") : "");
                            ArenaManager.pendingTarget = selectedOpponentIndex;
                            ArenaManager.selectOpponent(j);
                            GameState.changeState(146);

                            HitArea.highlightAll();
                        }
                    } else {
                        GameState.showMessage(2376);
                        return;
                    }

                    j++;
                }
                // Returns the touched element to frame 0 after it is handled.
                if (GameState.lastTouch != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastTouch.id, 0);
                }
            } else if (event == 19) {
                if (!AbilityScreen.inSaleMode) {
                    GameState.changeState(5);
                    showRankChange = false;
                }
                if (GameState.lastTouch != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastTouch.id, 0);
                }
            }

            if (!skipFinishInput) DrawUtil.playActionSound(106, GameState.inputQueue);

            ArenaManager.validateOpponents();

            // Element 126 param 10 equal to 1 marks the waiting widgets as still shown. They are
            // hidden once, elements 11 to 121 are revealed, and avatars are hidden. From element
            // 31 on, elements whose param 0 is 210 stay hidden.
            if (!GameState.opponentsLoaded || GameState.requestsDone() != GameState.requestsTotal()) {
                if (DrawUtil.getField(106, 126, 10) == 1) {
                    DrawUtil.setVisible(106, 126, false);
                    DrawUtil.setVisible(106, 125, false);

                    for (int i = 11; i <= 121; i++) {
                        if (i < 31 || DrawUtil.getField(106, i, 0) != 210)
                            DrawUtil.setVisible(106, i, true);
                    }
                    for (int i = 0; i < 5; i++) DrawUtil.setVisible(106, avatarElementIds[i], false);
                }
                waitingForOpponents = false;
                ArenaManager.setPlayerRank(GameState.playerRank);
                ArenaManager.chooseOpponents();
            }
            // A pick opens the pre-match (146), whose start starts the match: the hub starts none
            // in the frame that leaves for it.
            if (GameState.nextState != 146) ArenaManager.startSelectedMatch();

            // In sale mode, when the current script entry targets state 146 (the state entered
            // after picking a slot), button 32 loses its highlight. Element 31 also gets fixed
            // frames and avatars are hidden.
            if (AbilityScreen.inSaleMode) {
                HitArea.highlightAll();
                if (ScriptTable.entries[GameState.tutorialStep][2] == 146) {
                    HitArea.setHighlight(32, false);

                    DrawUtil.setField(106, 31, 6, 26);
                    DrawUtil.setField(106, 31, 8, 27);
                    DrawUtil.setField(106, 31, 10, 27);

                    for (int i = 0; i < 5; i++) DrawUtil.setVisible(106, avatarElementIds[i], false);
                }
            }
        }
        if (nState == 2) {
            int avatarIndex = GameState.getTeamIcon(0);

            // While waiting, only elements 11 to 19 of the range are shown, together with 125 and
            // 126.
            if (waitingForOpponents) {
                DrawUtil.setVisible(106, 126, true);
                DrawUtil.setVisible(106, 125, true);

                for (int j = 11; j <= 121; j++) {
                    DrawUtil.setVisible(106, j, j >= 11 && j <= 19);
                }

                DrawUtil.drawLayer(106);

            } else {
                DrawUtil.setVisible(106, 114, false);
                DrawUtil.setVisible(106, 116, false);
                DrawUtil.setVisible(106, 117, false);

                // Per slot, j is 39, 54, 69, 84 or 99, and j - 7 and j - 8 are that slot's button
                // and frame. For j = 39 these are 32 and 31. "> value - 1" equals ">= value" for
                // these ints.
                for (int j = 39; j <= 99; j += 15) {
                    if (ArenaManager.getMatchesPlayed() > ArenaManager.recentScores.getValue() - 1) {
                        DrawUtil.setVisible(106, j, false);

                        DrawUtil.setVisible(106, j - 7, false);
                        DrawUtil.setVisible(106, j - 8, false);
                    } else {
                        DrawUtil.setVisible(106, j, true);
                        // Slot buttons stay hidden in sale mode.
                        if (!AbilityScreen.inSaleMode) DrawUtil.setVisible(106, j - 7, true);
                        DrawUtil.setVisible(106, j - 8, true);
                    }
                }

                DrawUtil.drawLayer(106);

                GameState.drawAvatar(GameState.localPlayer.getId().toString(), 106, 122, -1, 0, 60);

                drawMarker(avatarIndex, 106, 121, (ScreenMetrics.jumpOffset << 1) + 50);

                DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.getTitleText(0)).toString(), 106, 114);

                drawOption(106, 115, 124, new StringBuffer().append(AbilityScreen.bannerText).toString(), true, 0, 0);

                DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3432), ArenaManager.getPlayerScore()), 106, 118);

                // Falls back to GameState.playerRank until the arena reports a positive rank.
                DrawUtil.drawTextEntryAt(String.valueOf(ArenaManager.getPlayerRank() > 0 ? ArenaManager.getPlayerRank() :  GameState.playerRank), 106, 119);

                DrawUtil.drawTextEntryAt(GameState.formatText(3403, AbilityScreen.getTeamOverall()), 106, 117);

                if (showRankChange) {
                    // A drop shows image 0 as configured. A rise first switches param 7 to 237.
                    if (rankValueDropped) {
                        DrawUtil.drawElement(106, 123, 0, 0);
                    } else if (rankValueRose) {
                        DrawUtil.setField(106, 123, 7, 237);
                        DrawUtil.drawElement(106, 123, 0, 0);
                    }

                    // The gain text is only drawn when positive, for example "(+3)".
                    if (rankGain > 0) {
                        DrawUtil.setField(106, 120, 9, 3);
                        DrawUtil.drawTextEntryAt(new StringBuffer().append("(+").append(rankGain).append(")").toString(), 106, 120);
                    }
                }

                // Tiers and slot widgets are refilled every draw frame, so leaderboard changes
                // show at once.
                if (ArenaManager.opponentCount != 0) {
                    for (int i1 = 0; i1 < 5; i1++) {
                        org.json.JSONObject jSON = ArenaManager.opponents[i1];
                        int lb_index = -1;
                        if (jSON.has("lb_index")) lb_index = jSON.optInt("lb_index", -1);
                        if (lb_index >= 0) jSON = GameState.getLeaderboardEntry(lb_index);
                        int division = jSON.optInt("division", 0);
                        int rank = jSON.optInt("rank", 0);
                        int div = GameState.divisionTier(division);
                        int rk = GameState.rankTier(rank);
                        opponentTiers[i1] = rk + div - 1;
                        fillOpponentSlot(i1);
                    }
                }

                if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                    DrawUtil.setVisible(106, 24, false);

                    // Frame 41 is used below the recentScores value and frame 40 once it is
                    // reached.
                    DrawUtil.setField(106, 22, 8, 41);
                    DrawUtil.setField(106, 22, 10, 41);
                } else {
                    DrawUtil.setVisible(106, 24, true);

                    DrawUtil.setField(106, 22, 8, 40);
                    DrawUtil.setField(106, 22, 10, 40);
                }
                if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                    int attempts = ArenaManager.getMatchesPlayed();
                    // The ratio is built from the fixed "30" and the matches played so far.
                    DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(3489), GameState.formatRatio("30", new StringBuffer().append(attempts).toString())), 106, 127);
                } else {
                    DrawUtil.drawTextEntryAt(GameState.getText(3490), 106, 127);
                }
            }
        }
    }

    /**
     * nState is the slot index 0 to 4. Any other value leaves every element id at 0. Any
     * exception, such as a missing key read by getString, ends the fill silently and keeps the
     * widgets already updated.
     */
    private static void fillOpponentSlot(int nState) {
        org.json.JSONObject jSON = ArenaManager.opponents[nState];

        try {
            // element ids of this slot's widgets
            int rankLabelId = 0;
            int tierIconId = 0;
            int tierFrameId = 0;
            int tierTextId = 0;
            int textStart = 0;

            // Each slot's five texts use textStart to textStart + 4 in the order name, team, flag,
            // rank, overall. For slot 1 these are 49 to 53.
            if (nState == 0) {
                rankLabelId = 42;
                tierIconId = 44;
                tierFrameId = 37;
                tierTextId = 43;
                textStart = 34;
            } else if (nState == 1) {
                rankLabelId = 55;
                tierIconId = 58;
                tierFrameId = 52;
                tierTextId = 59;
                textStart = 49;
            } else if (nState == 2) {
                rankLabelId = 72;
                tierIconId = 74;
                tierFrameId = 67;
                tierTextId = 73;
                textStart = 64;
            } else if (nState == 3) {
                rankLabelId = 87;
                tierIconId = 85;
                tierFrameId = 82;
                tierTextId = 86;
                textStart = 79;
            } else if (nState == 4) {
                rankLabelId = 102;
                tierIconId = 104;
                tierFrameId = 97;
                tierTextId = 103;
                textStart = 94;
            }

            int lb_index = -1;
            if (jSON.has("lb_index")) lb_index = jSON.optInt("lb_index", -1);
            if (lb_index >= 0) jSON = GameState.getLeaderboardEntry(lb_index);
            opponentTexts[nState][3] = GameState.formatText(GameState.getText(2677), jSON.getString("rank"));

            GameState.drawAvatar(jSON.getString("credential"), 106, avatarElementIds[nState], -1, 0, 60);
            opponentTexts[nState][0] = jSON.getString("display_name");
            // An empty display name falls back to the team name.
            if (opponentTexts[nState][0].equals(null) || opponentTexts[nState][0].equals(""))
                opponentTexts[nState][0] = jSON.getString("teamName");

            // Without a "flag" key, the slot's static flag image is set and opponentFlags keeps
            // whatever it held before. That value is still passed to drawFlag below.
            if (jSON.has("flag")) {
                byte[] imgBytes = BoardScreens.parseByteList(jSON.getString("flag"));
                opponentFlags[nState] = imgBytes;
            } else {
                int flagId = 0;
                // These ids equal textStart + 2, the same element drawFlag uses.
                if (nState == 0) {
                    flagId = 36;
                } else if (nState == 1) {
                    flagId = 51;
                } else if (nState == 2) {
                    flagId = 66;
                } else if (nState == 3) {
                    flagId = 81;
                } else if (nState == 4) {
                    flagId = 96;
                }
                DrawUtil.drawElement(106, flagId, 0, 0);
            }

            opponentTexts[nState][1] = BoardScreens.sanitizeText(jSON.getString("teamName"));

            opponentTexts[nState][4] = GameState.formatText(GameState.getText(3403), GameState.formatNumber(jSON.optInt("teamOverall")));

            // Each text element is hidden before its text is set.
            DrawUtil.setVisible(106, textStart, false);
            DrawUtil.drawTextEntryAt(opponentTexts[nState][0], 106, textStart++);
            DrawUtil.setVisible(106, textStart, false);
            DrawUtil.drawTextEntryAt(opponentTexts[nState][1], 106, textStart++);
            DrawUtil.setVisible(106, textStart, false);

            BoardScreens.drawBitmapAt(106, textStart++, opponentFlags[nState], opponentFlagStyles[nState], 0, 100);
            DrawUtil.setVisible(106, textStart, false);

            int xfix = 0;
            // Only at width 480 with language 16 is the rank text moved by -11 and the rank label
            // param 15 set to -8.
            if (ScreenMetrics.screenWidth == 480) {
                if (GameState.language == 16) {
                    xfix = -11;
                    DrawUtil.setField(106, rankLabelId, 15, -8);
                }
            }
            DrawUtil.drawTextEntryAt(opponentTexts[nState][3], 106, textStart++, xfix, 0);
            DrawUtil.setVisible(106, textStart, false);
            DrawUtil.drawTextEntryAt(opponentTexts[nState][4], 106, textStart);

            // For example, tier 3 uses text 101, colour 5 and icon frame 49.
            DrawUtil.drawTextEntryAt(GameState.getText(opponentTiers[nState] + 98), 106, tierTextId, 0, 0, tierColor(opponentTiers[nState]));
            DrawUtil.setField(106, tierFrameId, 9, tierColor(opponentTiers[nState]));
            // Param 15 is -5 only at width 480, tier 3 and language 0 or 5. Every other case
            // resets it to 0 so a slot reused with another tier loses the offset.
            if (ScreenMetrics.screenWidth == 480) {
                if (opponentTiers[nState] == 3) {
                    if (GameState.language == 0 || GameState.language == 5) {
                        DrawUtil.setField(106, tierIconId, 15, -5);
                    } else {
                        DrawUtil.setField(106, tierIconId, 15, 0);
                    }
                } else
                    DrawUtil.setField(106, tierIconId, 15, 0);
            } else
                DrawUtil.setField(106, tierIconId, 15, 0);
            DrawUtil.setField(106, tierIconId, 6, 46 + opponentTiers[nState]);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Maps a tier to a colour: 0 to 2 give 3, 3 and 4 give 5, 5 gives 6, and anything else gives
     * 3.
     */
    private static int tierColor(int nState) {
        switch (nState) {
            case 0:
            case 1:
            case 2:
                return 3;
            case 3:
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 3;
        }
    }

    /**
     * Maps ids 33, 48, 63, 78 and 93 to slots 0 to 4, one id above each slot button. Any other id
     * gives -1.
     */
    public static int slotForButton(int nState) {
        switch (nState) {
            case 33:
                return 0;
            case 48:
                return 1;
            case 63:
                return 2;
            case 78:
                return 3;
            case 93:
                return 4;
            default:
                return -1;
        }
    }

    public static void updateHistory(int nState) throws org.json.JSONException {

        if (nState == 0) {
            DrawUtil.loadLayer(109);
            DrawUtil.setLayer(109);

            // pendingMail and matchHistory must exist before flushing and splitting, so empty
            // arrays stand in for null.
            if (ArenaManager.pendingMail == null) ArenaManager.pendingMail = new org.json.JSONArray();
            ArenaManager.flushMailToHistory();
            if (ArenaManager.matchHistory == null) {
                ArenaManager.matchHistory = new org.json.JSONArray();

            }
            ArenaManager.splitHistoryByType();

            // requestCount is the number of rows list 38 shows at once. It bounds scrolling and
            // the challenge buttons, and as visibleRows the rows drawn.
            BoardScreens.requestCount = BoardScreens.visibleRows = DrawUtil.getVisibleItemCount(109, 38);
            GameState.scrollOffset = 0;
            historyTab = 0;
            ArenaManager.selectHistory(0);
            refreshHistoryList();

            ArenaManager.pendingTarget = -1;
            ArenaManager.selectedOpponent = null;

        }
        if (nState == 1) {

            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popup_id = GameState.popupResult.optInt("pop_id", -1);
                int popup_text_id = GameState.popupResult.optInt("pop_text_id", -1);
                if (99 == popup_id && popup_text_id == 3122) {
                    GameState.changeState(5);
                    GameState.menuSelection = 0;
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.updateLayer(109, GameState.inputQueue);

            if (ArenaManager.isEventEnded() || ArenaManager.currentEvent == null) {
                GameState.showMessage(3122);
                return;
            }

            int event = Platform.getLastKey();
            if (event == 18 || event == 5 || event == 11) {
                // Element 18 selects tab 0 with filter 2. Element 16 selects tab 1 with filter 1,
                // and pendingCount becomes the opponent history length, or 0 when there is none.
                // Either way the tab's own history becomes the list shown.
                if (GameState.lastTouch.id == 18) {
                    GameState.scrollOffset = 0;
                    DrawUtil.pendingAction = 12;
                    historyTab = 0;
                    lastHistoryTab = 0;
                    historyFilter = 2;
                    ArenaManager.selectHistory(historyTab);
                } else if (GameState.lastTouch.id == 16) {
                    GameState.scrollOffset = 0;
                    DrawUtil.pendingAction = 12;
                    historyTab = 1;
                    lastHistoryTab = 1;
                    historyFilter = 1;
                    ArenaManager.selectHistory(historyTab);
                    ArenaManager.pendingCount = ArenaManager.opponentHistory == null ? 0 : ArenaManager.opponentHistory.length();
                } else if (GameState.lastTouch.id >= 44 && GameState.lastTouch.id <= 47) {
                    // Row buttons only act on tab 1. The entry is the row plus the scroll offset,
                    // so row 46 at offset 3 is entry 5.
                    if (historyTab == 1) {
                        int target = GameState.lastTouch.id - 44 + GameState.scrollOffset;
                        org.json.JSONObject rec = ArenaManager.activeHistory.getJSONObject(target);
                        ArenaManager.selectedOpponent = new org.json.JSONObject(rec.toString());

                        ArenaManager.selectOpponent(target);

                        String cred = ArenaManager.activeHistory.getJSONObject(target).getString("credential");

                        try {
                            // look the opponent up in the leaderboard by credential
                            int pos = -1;
                            // The search reads 200 leaderboard entries. A shorter leaderboard or
                            // any read failure leaves currentOpponent null.
                            for (int k = 0; k < 200; k++) {
                                if (cred.equals(GameState.leaderboard[k].getString("credential"))) {
                                    pos = k;
                                    break;
                                }
                            }
                            if (pos >= 0)
                                ArenaManager.selectedOpponent = new org.json.JSONObject(GameState.getLeaderboardEntry(pos).toString());
                            ArenaManager.currentOpponent = ArenaManager.selectedOpponent;

                        } catch (Exception e) {
                            ArenaManager.currentOpponent = null;
                        }
                    }
                } else if (GameState.lastTouch.id >= 48 && GameState.lastTouch.id <= 51) {
                    // Sends request 2 for the row's credential and marks it with state 3 so its
                    // button is hidden until the state is cleared.
                    int id = GameState.lastTouch.id - 48 + GameState.scrollOffset;

                    String cred = ArenaManager.activeHistory.getJSONObject(id).getString("credential");
                    GameState.sendRequest(2, (new org.json.JSONObject()).put("credential", cred).put("_type", 0));
                    challengeStates.put(cred, 3);
                }
            } else if (event == 19) {
                GameState.changeState(136);
                if (GameState.lastTouch != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.lastTouch.id, 0);
                }
            }

            // highlightedRow is the row 0 to 3 under a phase-1 touch on either row column, and -1
            // otherwise.
            if (GameState.lastTouch != null && GameState.lastTouch.state == 1) {
                if (GameState.lastTouch.id >= 44 && GameState.lastTouch.id <= 47) {
                    highlightedRow = GameState.lastTouch.id - 44;
                } else if (GameState.lastTouch.id >= 48 && GameState.lastTouch.id <= 51) {
                    highlightedRow = GameState.lastTouch.id - 48;
                } else {
                    highlightedRow = -1;
                }
            } else highlightedRow = -1;

            boolean changed = false;
            // State 4 entries for listed credentials are removed first. Only if any was removed
            // are the remaining state 3 entries cleared too. challengeStates must not be null
            // here.
            for (int m = 0; ArenaManager.activeHistory != null && ArenaManager.activeHistory.length() > m; m++) {
                String cred = ArenaManager.activeHistory.getJSONObject(m).getString("credential");
                if (challengeStates.has(cred)) {
                    if (challengeStates.getInt(cred) == 4) {
                        challengeStates.remove(cred);
                        changed = true;
                    }
                }
            }
            if (changed) {
                for (int m = 0; ArenaManager.activeHistory != null && ArenaManager.activeHistory.length() > m; m++) {
                    String cred = ArenaManager.activeHistory.getJSONObject(m).getString("credential");
                    if (challengeStates.has(cred)) {
                        if (challengeStates.getInt(cred) == 3) {
                            challengeStates.remove(cred);
                        }
                    }
                }
            }

            if (DrawUtil.isVisible(109, 38)) {
                int sc = DrawUtil.getScrollIndex(109, 38);
                if (DrawUtil.isScrolling(109, 38)) {
                    // While dragging, all row buttons are hidden. With 4 or fewer entries every
                    // row fits, so the drag is stopped.
                    for (int i = 44; i <= 47; i++) {
                        DrawUtil.setVisible(109, i, false);
                    }
                    for (int i = 48; i <= 51; i++) {
                        DrawUtil.setVisible(109, i, false);
                    }
                    if (ArenaManager.activeHistory.length() <= 4) {
                        DrawUtil.scrollMoved = false;
                    }
                } else {
                    if (sc != 0) {
                        DrawUtil.resetScrollIndex(109, 38);
                        GameState.scrollOffset += sc;
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, ArenaManager.activeHistory.length() - BoardScreens.requestCount);

                        // With fewer entries than rows the clamp maximum is negative, so this
                        // forces 0. For example, 3 entries and 4 rows give a maximum of -1 and an
                        // offset of 0.
                        GameState.scrollOffset = (GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset;
                    }

                    if (historyTab == 1) {
                        for (int i = 44; i <= 47; i++) {
                            // Out-of-range entries count as not beyond the limit, so only the
                            // length check hides those rows.
                            boolean isFirst = hasWonHistoryEntry(i - 44 + GameState.scrollOffset);
                            DrawUtil.setVisible(109, i, (i - 44) < ArenaManager.activeHistory.length() && !isFirst);
                        }
                    } else {
                        for (int i = 44; i <= 47; i++) {
                            DrawUtil.setVisible(109, i, false);
                        }
                    }

                    // A challenge button shows only for an existing entry with no challenge state
                    // that is not ignored.
                    for (int i = 0; i < BoardScreens.requestCount; i++) {
                        boolean enabled;
                        if (GameState.scrollOffset + i<ArenaManager.activeHistory.length() && GameState.scrollOffset +i >= 0) {
                            String cred = ArenaManager.activeHistory.getJSONObject(GameState.scrollOffset + i).getString("credential");
                            enabled = !challengeStates.has(cred) && !BoardScreens.isFriendListed(cred);
                        } else {
                            enabled = false;
                        }
                        DrawUtil.setVisible(109, 48 + i, enabled);
                    }
                }

                // This is negative when the list is shorter than the visible rows.
                GameState.scrollMax = ArenaManager.activeHistory.length() - BoardScreens.requestCount;
            }

            // The tab widgets swap: element 16 or 18 is hidden, and the frames of 12 and 15
            // exchange 36 and 37.
            switch (historyTab) {
                case 0:
                    DrawUtil.setVisible(109, 18, false);
                    DrawUtil.setVisible(109, 16, true);
                    DrawUtil.setField(109, 12, 6, 37);
                    DrawUtil.setField(109, 15, 6, 36);
                    break;
                case 1:
                    DrawUtil.setVisible(109, 16, false);
                    DrawUtil.setVisible(109, 18, true);
                    DrawUtil.setField(109, 12, 6, 36);
                    DrawUtil.setField(109, 15, 6, 37);
                    break;
                default:
                    break;
            }

            updatePointerPos(109, 13, 38);
            ArenaManager.startSelectedMatch();

            // While an opponent is pending, the list is hidden and highlights are reset.
            if (ArenaManager.pendingTarget < 0) {
                DrawUtil.setVisible(109, 38, true);
            } else {
                HitArea.highlightAll();
                DrawUtil.setVisible(109, 38, false);
            }
            DrawUtil.playActionSound(109, GameState.inputQueue);
        }
        if (nState == 2) {
            DrawUtil.drawLayer(109);
            AbilityScreen.drawCellAt(109, 8, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            DrawUtil.drawTextEntryAt(AbilityScreen.getTitleText(0) , 109, 11);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.getTeamOverall()).toString(), 109, 9);
            if(ArenaManager.getPlayerRank() > 0) DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2677), GameState.formatNumber(ArenaManager.getPlayerRank())), 109, 10);

            // The clip comes from element 37's x, y, width and height params.
            short vx = DrawUtil.getField(109, 37, 2);
            short vy = DrawUtil.getField(109, 37, 3);
            short vw = DrawUtil.getField(109, 37, 5);
            short vh = DrawUtil.getField(109, 37, 6);

            // The clip is set again before each layer so every layer starts from the same
            // viewport. The full canvas is restored afterwards so later drawing is not clipped.
            Viewport.setClip(vx, vy, vw, vh);
            drawTableRows(1);
            Viewport.setClip(vx, vy, vw, vh);
            drawTableRows(0);
            Viewport.setClip(vx, vy, vw, vh);
            drawTableRows(2);
            Viewport.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        }

    }

    /**
     * Returns false when pos is out of range or any result key is missing. Otherwise it returns
     * isBeyondLimit for the entry's two results and history type.
     */
    private static boolean hasWonHistoryEntry(int pos) {
        org.json.JSONObject rec = null;
        try {
            rec = ArenaManager.activeHistory.getJSONObject(pos);
        } catch (Exception e) {
        }
        boolean firstResult = false;
        if (rec != null) {
            try {
                int histType = rec.getInt("historyType");
                firstResult = isBeyondLimit(rec.getInt("resultMe"), rec.getInt("resultOpponent"), histType);
            } catch (Exception e) {
            }
        }
        return firstResult;
    }

    /*
     * Match history list, rank reward list and post-match result screen.
     */
    public static boolean busy;
    private static int bonusAmount;
    public static JSONArray selectedHistory;
    public static JSONObject credentialStates = new JSONObject();
    /** The level of each row of the league table (rows 0..10), as the table rows show it. */
    public static int[] rankLevels = new int[11];
    /** Whether the gift reward screen is showing, and whether the gift tracking event went out. */
    public static boolean rewardScreenOpen;
    public static boolean giftEventSent;
    public static boolean awaitingPop;
    private static int historyIndex;
    private static int dragStartX2;
    private static int dragOffsetY;
    private static int activeTab;
    private static int rowTotal;

    private static boolean resumedState;

    /** Draws one page of the match history table; pages 1 and 2 are the neighbours shown while swiping. */
    private static void drawTableRows(int pageDir) {
        // Neighbour pages sit one list width plus a 10 px gap to the left (1) or right (2).
        int pageWidth = DrawUtil.getField(109, 38, 5) + 10;
        int baseY = 0;
        int offsetX;
        switch (pageDir) {
            case 0: {
                offsetX = 0;
                break;
            }
            case 1: {
                offsetX = -pageWidth;
                break;
            }
            case 2: {
                offsetX = pageWidth;
                break;
            }
            default: {
                offsetX = 0;
                break;
            }
        }

        DrawUtil.drawElement(109, 19, offsetX, baseY);
        DrawUtil.drawElement(109, 31, offsetX, baseY);
        for (int i = 32; i <= 36; i++) {
            DrawUtil.drawElement(109, i, offsetX, baseY);
        }

        switch (pageDir) {
            case 0: {
                int scrollPixels = DrawUtil.getScrollOffset(109, 38);
                int rowHeight = DrawUtil.getScrollStep(109, 38);
                // Java's % keeps the sign of the dividend, so this is the signed part-row pixel
                // offset: 130 px at 50 px rows gives 30, and -70 gives -20.
                int scrollRem = scrollPixels % rowHeight;
                int scrollDelta = DrawUtil.getScrollIndex(109, 38);
                int firstRow = GameState.scrollOffset + scrollDelta;
                int maxRow = ArenaManager.activeHistory.length() - BoardScreens.visibleRows;

                // With fewer entries than visible rows the limit would go negative (3 entries, 6
                // rows gives -3), so it is floored at 0 and the list stays at its top.
                maxRow = (maxRow < 0) ? 0 : maxRow;
                // At the top while pulling down, or at the bottom while pulling up, the part-row
                // offset is dropped so the list cannot be dragged past its ends.
                if ((firstRow <= 0 && scrollRem > 0) || (firstRow >= maxRow && scrollRem < 0)) {
                    scrollRem = 0;
                }

                firstRow = GameState.clamp(firstRow, 0, maxRow);
                DrawUtil.clipToElement(109, 38);
                for (int row = 0; row < BoardScreens.visibleRows; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    // An empty history still gets its alternating stripes, so the table does not
                    // look blank.
                    if (((row & 1) == 1) && (ArenaManager.activeHistory.length() == 0)) {
                        DrawUtil.drawElement(109, 20, offsetX, rowY);
                    }
                }

                for (int row = 0; row < ArenaManager.activeHistory.length(); row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    // Rows more than one row above the list or past visibleRows + 1 rows below are
                    // skipped. The one-row margin on each side keeps part-visible rows drawn while
                    // scrolling.
                    if ((rowY < (-rowHeight)) || (rowY > ((BoardScreens.visibleRows + 1) * rowHeight))) {
                        continue;
                    }

                    JSONObject entry = null;
                    // A row that cannot be read leaves entry null and is skipped. All required
                    // fields are read before anything is drawn, so a missing field skips the whole
                    // row.
                    try {
                        try {
                            entry = ArenaManager.activeHistory.getJSONObject(row);
                        } catch (Exception ignored) {
                        }

                        if (entry != null) {
                            String credential = entry.getString("credential");
                            String rank = entry.getString("rank");
                            String displayName = BoardScreens.sanitizeText(entry.getString("display_name"));
                            String teamName = BoardScreens.sanitizeText(entry.getString("teamName"));
                            String teamOverall = GameState.formatNumber(entry.optInt("teamOverall"));
                            int time = entry.getInt("time");
                            int scoreIncreased = entry.getInt("scoreIncreased");
                            int historyType = entry.getInt("historyType");
                            int resultMe = entry.getInt("resultMe");
                            int resultOpponent = entry.getInt("resultOpponent");
                            boolean beyondLimit = isBeyondLimit(resultMe, resultOpponent, historyType);

                            if ((row & 1) == 1) {
                                DrawUtil.drawElement(109, 20, offsetX, rowY);
                            }

                            GameState.drawAvatar(credential, 109, 21, -1, offsetX, rowY, 60);
                            DrawUtil.drawTextEntryAt(new StringBuffer().append(rank).toString(), 109, 27, offsetX, rowY);
                            DrawUtil.drawTextEntryAt(displayName, 109, 22, offsetX, rowY);
                            DrawUtil.drawTextEntryAt(teamOverall, 109, 24, offsetX, rowY);
                            if (entry.has("flag")) {
                                BoardScreens.drawBitmapAt(109, 23, BoardScreens.parseByteList(entry.getString("flag")), offsetX, rowY, 50);
                            } else {
                                DrawUtil.drawElement(109, 23, offsetX, rowY);
                            }

                            DrawUtil.drawTextEntryAt(teamName, 109, 25, offsetX, rowY);
                            Calendar calendar = BoardScreens.toCalendar(time);
                            DrawUtil.drawTextEntryAt(Platform.formatDate(calendar, GameState.language), 109, 28, offsetX, rowY);
                            DrawUtil.drawTextEntryAt(GameState.formatText(Platform.formatTime(calendar, GameState.language)), 109, 29, offsetX, rowY);
                            // The attribute sits on a layout element that every row shares, so it
                            // is reset each row. Without the reset, one row's colour would carry
                            // over to the next.
                            DrawUtil.setField(109, 26, 9, 6);
                            if (beyondLimit) {
                                DrawUtil.setField(109, 26, 9, 3);
                            }

                            String resultText = new StringBuffer().append(resultMe).toString();
                            if (historyType == 1) {
                                resultText = beyondLimit ? new StringBuffer().append(resultOpponent).toString()
                                        : new StringBuffer().append(resultMe).toString();
                            }
                            DrawUtil.drawTextEntryAt(resultText, 109, 26, offsetX, rowY);
                            if ((beyondLimit) && (historyType == 0) && (scoreIncreased != 0)) {
                                DrawUtil.drawTextEntryAt(GameState.formatDelta(scoreIncreased), 109, 30, offsetX, rowY);
                            }

                            if (BoardScreens.isFriendListed(credential)) {
                                DrawUtil.drawElement(109, 41, offsetX, rowY);
                            } else if (credentialStates.has(credential)) {
                                DrawUtil.drawElement(109, 42, offsetX, rowY);
                            } else if ((heldButton != -1) && (heldButton == (row - GameState.scrollOffset + 10))) {
                                BoardScreens.paintHighlight(109, 43, offsetX, rowY, true);
                            } else {
                                BoardScreens.paintHighlight(109, 43, offsetX, rowY, false);
                            }
                            if (!beyondLimit) {
                                if (historyType == 1) {
                                    if (ArenaManager.pendingTarget == row) {
                                        DrawUtil.drawElement(109, 52, offsetX, rowY);
                                        // historyIndex is relative to scrollOffset, so the entry
                                        // taken from historyEntries depends on the current scroll.
                                        // selectedHistory is rebuilt with that single entry every
                                        // time the selected row is drawn.
                                        historyIndex = (row - GameState.scrollOffset);
                                        selectedHistory = new JSONArray();
                                        selectedHistory.put(ArenaManager.activeHistory.get(historyIndex));
                                    } else if ((heldButton != -1) && (heldButton == (row - GameState.scrollOffset))) {
                                        BoardScreens.paintHighlight(109, 39, offsetX, rowY, true);
                                        DrawUtil.drawElement(109, 40, offsetX, rowY);
                                    } else {
                                        BoardScreens.paintHighlight(109, 39, offsetX, rowY, false);
                                        DrawUtil.drawElement(109, 40, offsetX, rowY);
                                    }
                                }
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }

                // The clip is restored to the full screen so later drawing is not confined to the
                // list area.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                return;
            }
            // Neighbour pages show only the row stripes, not the entries, while they slide in.
            case 1:
            case 2: {
                int rowHeight = DrawUtil.getScrollStep(109, 38);
                for (int row = 0; row < BoardScreens.visibleRows; row++) {
                    int rowY = row * rowHeight;
                    if ((row & 1) == 1) {
                        DrawUtil.drawElement(109, 20, offsetX, rowY);
                    }
                }

            }
        }
    }

    /**
     * 0 loads and resets the screen, 1 handles input and scrolling, 2 draws. A call with 1 returns
     * before drawing.
     */
    public static void updateScreen(int pageDir) {
        if (pageDir == 0) {
            DrawUtil.loadLayer(110);
            DrawUtil.setLayer(110);
            GameState.listScroll = 0;
            activeTab = 0;
            setRowCount(0);
            resetDragState();
        }

        if (pageDir == 1) {
            /*
             * A pending popup result is consumed first and ends this update.
             */
            if ((GameState.popupResult != null) && (GameState.popupResult.has("pop_result"))) {
                int popupId = GameState.popupResult.optInt("pop_id", -1);
                int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                // 3122 is the same text shown below when data is missing, so dismissing that popup
                // leaves this screen for state 5.
                if ((99 == popupId) && (popupTextId == 3122)) {
                    GameState.changeState(5);
                    GameState.stateStep = 0;
                }
                // Only pop_result and pop_text_id are removed; pop_id stays in popupResult.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }

            DrawUtil.updateLayer(110, GameState.frameTime);

            // Input is not handled while data is loading or no ranking data exists.
            boolean noData = ArenaManager.isEventEnded() || (ArenaManager.currentEvent == null);
            if (noData) {
                GameState.showMessage(3122);
                return;
            }

            int inputEvent = Platform.getLastKey();
            if ((inputEvent == 18) || (inputEvent == 5) || (inputEvent == 11)) {
                // Element 13 selects tab 0 and element 16 tab 1. Both reset listScroll so the new
                // tab starts at its first row.
                if (GameState.touchedElement.id == 13) {
                    GameState.listScroll = 0;
                    DrawUtil.pendingAction = 12;
                    activeTab = 0;
                    dragOffsetY = 0;
                    dragStartX2 = 2;
                } else if (GameState.touchedElement.id == 16) {
                    GameState.listScroll = 0;
                    DrawUtil.pendingAction = 12;
                    activeTab = 1;
                    dragOffsetY = 1;
                    dragStartX2 = 1;
                }

                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
            } else if (inputEvent == 19) {
                GameState.changeState(GameState.previousState);
                if (GameState.touchedElement != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
                }
            }

            // scrolling of the reward list
            if (DrawUtil.isVisible(110, 37)) {
                int scrollDelta = DrawUtil.getScrollIndex(110, 37);
                if (DrawUtil.isScrolling(110, 37)) {
                    HitArea.highlightAll();
                } else {
                    if (scrollDelta != 0) {
                        DrawUtil.resetScrollIndex(110, 37);
                        GameState.listScroll += scrollDelta;
                        // With fewer than 4 rows the upper bound is negative; the next line keeps
                        // the scroll at 0 or above. Two rows give a bound of -2.
                        GameState.listScroll = GameState.clamp(GameState.listScroll, 0, rowTotal - 4);
                        GameState.listScroll = (GameState.listScroll < 0) ? 0 : GameState.listScroll;
                    }
                    HitArea.unhighlightAll();
                }

                // This is negative when there are fewer than 4 rows.
                GameState.listScrollMax = rowTotal - 4;
            }

            // The selected tab's element gets attribute value 37 and the other gets 36.
            switch (activeTab) {
                case 0:
                    DrawUtil.setField(110, 12, 6, 37);
                    DrawUtil.setField(110, 15, 6, 36);
                    break;
                case 1:
                    DrawUtil.setField(110, 12, 6, 36);
                    DrawUtil.setField(110, 15, 6, 37);
                    break;
            }

            updatePointerPos(110, 13, 37);
            DrawUtil.playActionSound(110, GameState.frameTime);

            // The active tab's touch element is hidden so it cannot be chosen again.
            if (activeTab == 0) {
                DrawUtil.setVisible(110, 13, false);
            } else if (activeTab == 1) {
                DrawUtil.setVisible(110, 16, false);
            }
        }

        if (pageDir != 2) {
            return;
        }

        DrawUtil.drawLayer(110);

        AbilityScreen.drawCellAt(110, 8, 0, (ScreenMetrics.jumpOffset << 1) + 50);

        DrawUtil.drawTextEntryAt(AbilityScreen.getTitleText(0), 110, 11);
        DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.getTeamOverall()).toString(), 110, 9);
        // The rank line is set only for a positive rank.
        if (ArenaManager.getPlayerRank() > 0) {
            DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2677), GameState.formatNumber(ArenaManager.getPlayerRank())), 110, 10);
        }

        /*
         * The previous, current and next page are each drawn clipped to the list area.
         */
        short rectX = DrawUtil.getField(110, 36, 2);
        short rectY = DrawUtil.getField(110, 36, 3);
        short rectW = DrawUtil.getField(110, 36, 5);
        short rectH = DrawUtil.getField(110, 36, 6);

        // The clip is set before each page because drawBenchRows resets it to the full screen
        // after the current page.
        Viewport.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(1);
        Viewport.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(0);
        Viewport.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(2);

        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    private static void drawBenchRows(int pageDir) {
        int pageWidth = DrawUtil.getField(110, 37, 5) + 10;
        int baseY = 0;
        int offsetX;
        switch (pageDir) {
            case 0: {
                offsetX = 0;
                break;
            }
            case 1: {
                offsetX = -pageWidth;
                break;
            }
            case 2: {
                offsetX = pageWidth + 0;
                break;
            }
            default: {
                offsetX = 0;
                break;
            }
        }

        DrawUtil.drawElement(110, 18, offsetX, baseY);
        DrawUtil.drawElement(110, 33, offsetX, baseY);
        for (int i = 34; i <= 35; i++) {
            DrawUtil.drawElement(110, i, offsetX, baseY);
        }

        switch (pageDir) {
            case 0: {
                int scrollPixels = DrawUtil.getScrollOffset(110, 37);
                int rowHeight = DrawUtil.getScrollStep(110, 37);
                int scrollRem = scrollPixels % rowHeight;
                // Rows per page is the list height divided by the row height: 240 px at 60 px rows
                // gives 4. The input code uses a fixed 4.
                int rowsPerPage = DrawUtil.getField(110, 37, 6) / DrawUtil.getScrollStep(110, 37);
                int firstRow = DrawUtil.getScrollIndex(110, 37) + GameState.listScroll;
                int maxRow = rowTotal - rowsPerPage;
                maxRow = (maxRow < 0) ? 0 : maxRow;
                if (((firstRow >= maxRow) && (scrollRem < 0)) || ((firstRow <= 0) && (scrollRem > 0))) {
                    scrollRem = 0;
                }

                firstRow = GameState.clamp(firstRow, 0, maxRow);
                DrawUtil.clipToElement(110, 37);
                for (int row = 0; row < BoardScreens.visibleRows; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    if (((row & 1) == 1) && (rowTotal == 0)) {
                        DrawUtil.drawElement(110, 19, offsetX, rowY);
                    }
                }

                for (int row = 0; row < rowTotal; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    if ((rowY >= (-rowHeight)) && (rowY <= ((BoardScreens.visibleRows + 1) * rowHeight))) {
                        // Tab 0 lists rank rewards and tab 1 lists rank gifts.
                        if (activeTab == 0) {
                            drawRankReward(row, offsetX, rowY);
                        } else {
                            drawRankGifts(row, offsetX, rowY);
                        }
                    }
                }

                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                break;
            }
            case 1:
            case 2: {
                int rowHeight = DrawUtil.getScrollStep(110, 37);
                for (int row = 0; row < BoardScreens.visibleRows; row++) {
                    int rowY = row * rowHeight;
                    if ((row & 1) == 1) {
                        DrawUtil.drawElement(110, 19, offsetX, rowY);
                    }
                }

                break;
            }
        }

        // The arrows are drawn at offset 0 so they do not slide with the page. Up shows when rows
        // lie above, down when rows lie below.
        if (GameState.listScroll > 0) {
            DrawUtil.drawElement(110, 38, 0, 0);
        }

        if (GameState.listScroll < (rowTotal - (DrawUtil.getField(110, 37, 6) / DrawUtil.getScrollStep(110, 37)))) {
            DrawUtil.drawElement(110, 39, 0, 0);
        }

    }

    /**
     * 0 counts the reward array; any other value counts the gifts JSON array.
     */
    private static void setRowCount(int pageDir) {
        if (pageDir == 0) {
            rowTotal = ArenaManager.rewardTiers.length;
        } else {
            rowTotal = ArenaManager.awards.length();
        }
    }

    private static void drawHeaderIcon(int pageDir) {
        switch (pageDir) {
            case 0: {
                DrawUtil.setField(110, 20, 6, 78);
                break;
            }
            case 1: {
                DrawUtil.setField(110, 20, 6, 77);
                break;
            }
            default: {
                DrawUtil.setField(110, 20, 6, 76);
                break;
            }
        }

    }

    /**
     * 0 sets the screen up, 1 handles input, 2 draws, and 3 clears resumedState.
     */
    public static void handleScreenState(int stateId) throws JSONException {
        boolean rankLocked;
        if (stateId == 0) {
            DrawUtil.loadLayer(115);
            DrawUtil.setLayer(115);
            OnlineHelper.cachedList = OnlineHelper.copyList(OnlineHelper.getList());
            // A ranking update is requested only for a non-friendly match when dirtyFlag is clear.
            if (!MatchSetup.friendlyMatch && !dirtyFlag) {
                ArenaManager.requestLeaderboard();
                ArenaManager.selectHistory(0);
            }

            resumedState = false;
            if (GameState.hasResumeData()) {
                AbilityScreen.inSaleMode = false;
                GameState.resumeMatch();
                resumedState = true;
            }

            // The rank is written back before stats are updated, and stats are updated before they
            // are saved.
            ArenaManager.setPlayerRank(ArenaManager.getPlayerRank());
            ArenaManager.updateStats();
            ArenaManager.saveMyData();
            scrollOffsetSelf = 0;
            // Eleven starters plus the substitutes: 5 substitutes give 16 rows.
            rowCountSelf = 11 + GameState.getSubstituteCount(Board.playerSide);
            // visibleRows is a shared static that drawTableRows also reads. It is overwritten here
            // with this screen's list height.
            BoardScreens.visibleRows = DrawUtil.getVisibleItemCount(115, 75);
            GameState.resetTouches();

            GameState.setSoftKeys(new int[]{62, 63});
            // Buttons are set up only for a fresh result. A resumed result with dirtyFlag set has
            // them hidden instead.
            if (!dirtyFlag && !resumedState) {
                BoardScreens.openPanel(115, 14, 18);
            } else if (resumedState && dirtyFlag) {
                hideButtonsA(false);
            }

            if ((!GameState.hasResumeData()) && (!resumedState) && (!dirtyFlag)) {
                // Flag 3 is set once the popup is shown, so it is offered again only after the
                // flag is cleared.
                if ((GameState.opponentId != null) && (BoardScreens.bindCredentialSlots(14, GameState.opponentId)) && (!GameState.isFlagSet(3))) {
                    GameState.showPopup(14, 62, 63, true, true, null, GameState.getText(3009));
                    GameState.setFlag(3, true);
                }
            }

            for (int i = 64; i <= 66; i++) {
                DrawUtil.setVisible(115, i, false);
            }

            GameState.refreshView();

            // A friendly match costs one credit. A failure to deduct or save is ignored and the
            // screen still opens.
            if (MatchSetup.friendlyMatch) {
                try {
                    TeamManager.credits.setValue(GameState.subtract(TeamManager.credits.getValue(), 1));
                    TeamManager.save();
                } catch (Exception ignored) {
                }
            }
        }

        if (stateId == 3) {
            resumedState = false;
        }

        if (stateId == 1) {
            /*
             * If a pop result is present, consume it and stop this tick.
             */
            if ((GameState.popupResult != null) && (GameState.popupResult.has("pop_result"))) {
                int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                    // 414 and 2376 are the popups this screen raises for a pending request and for
                    // no connection. Dismissing either moves to state 5.
                    if ((popupTextId == 414) || (popupTextId == 2376)) {
                        GameState.changeState(5);
                    }
                }
            } else {
                DrawUtil.updateLayerWithSound(115, GameState.frameTime);
                GameState.handleLayerInput(115);

                if (GameState.pendingAction == 16) {
                    gameController.processPendingAction();
                }

                int inputEvent = Platform.getLastKey();
                if ((inputEvent == 18) || (inputEvent == 5) || (inputEvent == 11)) {
                    // awaitingPop is cleared before the menu button is handled.
                    if (GameState.touchedElement.id == 5) {
                        if (awaitingPop) {
                            awaitingPop = false;
                        }
                        handleMenuButton();
                    } else if ((GameState.touchedElement.id == 17) && (!dirtyFlag) && (!resumedState)) {
                        if (!GameState.isOnline()) {
                            GameState.showPopup(14, 62, 63, true, true, null, GameState.getText(2376));
                        } else {
                            BoardScreens.registerCredential(GameState.opponentId);
                        }
                    } else if ((GameState.touchedElement.id == 79) && !dirtyFlag) {
                        // The screen is closed and the method returns, so no element press is
                        // reported for element 79.
                        GameState.prepareExit();
                        int time = GameState.frameTime;
                        DrawUtil.playActionSound();
                        return;
                    }
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
                }

                if ((GameState.opponentId != null) && (!resumedState) && (!dirtyFlag) && (BoardScreens.resolveCredential(GameState.opponentId))) {
                    GameState.showPopup(14, 62, 63, true, true, null, GameState.getText(414));
                }

                int scrollDelta = DrawUtil.getScrollIndex(115, 75);
                if (!DrawUtil.isScrolling(115, 75)) {
                    if (scrollDelta != 0) {
                        DrawUtil.resetScrollIndex(115, 75);
                        scrollOffsetSelf += scrollDelta;
                        // The upper bound is the row count minus the visible rows. 16 rows with 6
                        // visible allow offsets 0 to 10.
                        scrollOffsetSelf = GameState.clamp(scrollOffsetSelf, 0, rowCountSelf - BoardScreens.visibleRows);
                    }
                }

                // matchCompleted is only ever set to true here, never cleared.
                if (GameState.isMatchCompleted()) {
                    GameState.matchCompleted = true;
                }
                boolean completed = GameState.matchCompleted;
            }
        }

        if (stateId == 2) {
            int rank = ArenaManager.getPlayerRank();
            // With dirtyFlag set there is no opponent rank and the bonus is 0.
            int opponentRank = dirtyFlag ? 0 : ArenaManager.selectedOpponent.optInt("rank", 0);
            int bonus;
            String bonusText;
            if (dirtyFlag) {
                bonus = 0;
            } else {
                int playerScore = Board.playerTeam.score.getValue();
                int opponentScore = Board.opponentTeam.score.getValue();
                int rankDifference = opponentRank - rank;
                int bracketBonus = 100;
                for (int bracket = 0; bracket < 4; bracket++) {
                    // Brackets 0 to 2 match on their upper bound (rank at most column 1), and
                    // bracket 3 on its lower bound (rank at least column 0). The first match wins,
                    // and 100 applies if none match.
                    if ((bracket != 3) ? (rank <= ArenaManager.tierRules[bracket][1]) : (rank >= ArenaManager.tierRules[bracket][0])) {
                        bracketBonus = (bracket == 3) ? ArenaManager.tierRules[bracket][2] : ArenaManager.tierRules[bracket][2];
                        break;
                    }

                }

                int differenceFactor = 1;
                // The first range holding the rank difference gives the factor; if no range holds
                // it, the factor stays 1. The factor is a percentage of the bracket bonus.
                for (int range = 0; range < 6; range++) {
                    if ((rankDifference <= ArenaManager.scoreBands[range][1]) && (rankDifference >= ArenaManager.scoreBands[range][0])) {
                        differenceFactor = ArenaManager.scoreBands[range][2];
                        break;
                    }

                }

                // && binds tighter than ||, so a 0-0 draw, a friendly match, dirtyFlag or a loss
                // gives 0. A scoring draw such as 1-1 still earns a bonus.
                if ((playerScore == 0) && (opponentScore == 0) || (MatchSetup.friendlyMatch) || (dirtyFlag) || (playerScore < opponentScore)) {
                    bonus = 0;
                } else {
                    // substring needs a credential of at least four characters and throws on a
                    // shorter or missing one.
                    boolean botOpponent = ArenaManager.selectedOpponent.optString("credential").substring(0, 4).equals("BOT-");
                    if (botOpponent) {
                        // Against a bot the factor is fixed at 100%: bracket 200 and 2 goals give
                        // 200 + 20 = 220.
                        bonus = (100 * bracketBonus) / 100 + (10 * playerScore);
                    } else {
                        // Bracket 200 at factor 150 with 2 goals gives 300 + 20 = 320.
                        bonus = (bracketBonus * differenceFactor) / 100 + (10 * playerScore);
                    }
                }

            }

            bonusText = new StringBuffer().append(bonus).toString();
            bonusAmount = bonus;
            boolean pointsLost;
            // This is true when league points are higher now than the previous value.
            if (GameState.previousLeaguePoints < ArenaManager.getPlayerScore()) {
                pointsLost = true;
            } else {
                pointsLost = false;
            }

            boolean pointsUnchanged;
            if (GameState.previousLeaguePoints == ArenaManager.getPlayerScore()) {
                pointsUnchanged = true;
            } else {
                pointsUnchanged = false;
            }

            if (!dirtyFlag) {
                setPanelVisible(GameState.isRankingEnabled());
            } else {
                setPanelVisible(true);
            }

            if ((MatchSetup.friendlyMatch) || (dirtyFlag) || (awaitingPop)) {
                DrawUtil.setVisible(115, 60, false);
                DrawUtil.setVisible(115, 45, false);
                DrawUtil.setVisible(115, 48, false);
                rankLocked = false;
            } else {
                rankLocked = GameState.rankLocked;
                DrawUtil.setVisible(115, 42, false);
                DrawUtil.setVisible(115, 43, false);
                DrawUtil.setVisible(115, 44, true);
                // These three are overridden below by the point change. In the end 45 shows when
                // points changed, 46 when they rose, and 47 when they fell.
                DrawUtil.setVisible(115, 45, !rankLocked);
                DrawUtil.setVisible(115, 46, !rankLocked);
                DrawUtil.setVisible(115, 47, !rankLocked);
                DrawUtil.setVisible(115, 48, rankLocked);
                DrawUtil.setVisible(115, 46, (pointsUnchanged) ? false : pointsLost);
                DrawUtil.setVisible(115, 47, (pointsUnchanged) ? false : !pointsLost);
                DrawUtil.setVisible(115, 45, !pointsUnchanged);
                if (GameState.language == 17) {
                    DrawUtil.setField(115, 45, 6, 730);
                }

                // Value 3 applies when points rose, and 6 otherwise.
                DrawUtil.setField(115, 43, 9, (pointsLost) ? 3 : 6);
            }

            if ((dirtyFlag) || (resumedState)) {
                hideButtonsA(false);
            }

            DrawUtil.drawLayer(115);

            // The y offset is twice jumpOffset plus 50: a jumpOffset of 5 gives 60.
            drawMarker(GameState.getTeamIcon(Board.playerSide), 115, 9, (ScreenMetrics.jumpOffset << 1) + 50);

            if (dirtyFlag) {
                drawMarker(GameState.defaultFlags[1], 115, 10, (ScreenMetrics.jumpOffset << 1) + 50);
            } else {
                BoardScreens.drawBitmapAt(115, 10, BoardScreens.parseByteList(ArenaManager.selectedOpponent.getString("flag")), 0, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            }

            DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 115, 11);
            // 1 - playerSide gives the other side, which holds for sides 0 and 1.
            DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide], 115, 12);
            if (!dirtyFlag) {
                // The home team's avatar goes to element 7 and the away team's to element 8.
                GameState.drawAvatar((GameState.isHomeTeam) ? GameState.localPlayer.getCredential().toString() : GameState.opponentId, 115, 7, 7, 0, 60);
                GameState.drawAvatar((GameState.isHomeTeam) ? GameState.opponentId : GameState.localPlayer.getCredential().toString(), 115, 8, 8, 0, 60);
            }

            // While busy, the score and bonus texts are not set.
            if (!busy) {
                if (Board.playerTeam.score.getValue() > 0) {
                    DrawUtil.setField(115, 40, 9, 3);
                }
                DrawUtil.drawTextEntryAt(new StringBuffer().append(Board.playerTeam.score.getValue()).toString(), 115, 40);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][0]).toString(), 115, 36);
                // Misses are shots minus goals: 9 shots and 3 goals give 6.
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][0] - Board.playerTeam.score.getValue()).toString(), 115, 38);
                // Only a positive bonus gets a sign and colour 3; zero stays "0".
                if (bonus > 0) {
                    bonusText = GameState.formatDelta(bonus);
                    DrawUtil.setField(115, 58, 9, 3);
                }

                if ((MatchSetup.friendlyMatch) || (dirtyFlag) || (awaitingPop)) {
                    DrawUtil.setVisible(115, 44, false);
                    DrawUtil.setVisible(115, 59, false);
                } else {
                    DrawUtil.setVisible(115, 44, true);
                    DrawUtil.drawTextEntryAt(new StringBuffer().append(ArenaManager.getPlayerScore()).toString(), 115, 57);
                    DrawUtil.setVisible(115, 59, true);
                    DrawUtil.setVisible(115, 60, true);
                    if (GameState.language == 17) {
                        DrawUtil.setField(115, 60, 6, 730);
                    }

                    DrawUtil.drawTextEntryAt(bonusText, 115, 58);
                    if (!rankLocked) {
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.previousLeaguePoints).toString(), 115, 42);
                    }

                    if (!pointsUnchanged) {
                        // The change is shown without a sign because elements 46 and 47 already
                        // show its direction.
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(MathUtil.abs(GameState.previousLeaguePoints - ArenaManager.getPlayerScore())).toString(), 115, 43);
                    }
                }

                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }

            drawCellRows(75);
            if ((GameState.isRankingEnabled()) && (!dirtyFlag)) {
                drawRanking();
            } else if ((dirtyFlag) || (resumedState)) {
                hideButtonsA(false);
            }

            if ((!dirtyFlag) && (!resumedState)) {
                DrawUtil.drawElement(115, 14);
            }
        }
    }

    private static void drawCellRows(int rowsContainerCell) {
        int scrollOffset = scrollOffsetSelf;
        int rowCount = rowCountSelf;
        int scrollPixels = DrawUtil.getScrollOffset(115, 75);
        int rowHeight = DrawUtil.getScrollStep(115, 75);
        int scrollRem = scrollPixels % rowHeight;
        int firstRow = DrawUtil.getScrollIndex(115, 75) + scrollOffset;
        int maxRow = rowCount - BoardScreens.visibleRows;
        maxRow = (maxRow < 0) ? 0 : maxRow;
        // This list starts at row 6, so the scroll is clamped to 6 at the top and the part-row
        // offset is dropped there.
        if (((firstRow <= 6) && (scrollRem > 0)) || ((firstRow >= maxRow) && (scrollRem < 0))) {
            scrollRem = 0;
        }

        firstRow = GameState.clamp(firstRow, 6, maxRow);
        int[] slots = benchSlots;

        DrawUtil.clipToElement(115, 75);
        // Rows 6 up to rowCount - 1 are drawn: 16 rows give 10 lines.
        for (int row = 6; row < rowCount; row++) {
            int rowY = (row - firstRow) * rowHeight + scrollRem;
            if ((rowY >= (-rowHeight)) && (rowY <= ((BoardScreens.visibleRows + 1) * rowHeight))) {
                int cardIndex = resolveCardIndex(0, row);
                byte[] cardData = getCardBytes(0, cardIndex);
                DrawUtil.drawTextEntryAt(GameState.playerNames[0][cardIndex], 115, 73, 0, rowY);

                // the first eleven rows take the lineup position, the rest the card's own
                int position = (row < 11) ? slots[row] : (int) cardData[34];
                AbilityScreen.highlightPlayerSlot(position, 115, 68, 0, rowY);
                int rating = AbilityScreen.calcPlayerValue(cardData, position);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(rating).toString(), 115, 71, 0, rowY);
                drawStatBar(115, 0, cardIndex, 69, 70, 0, rowY);

                // In this mode the value is looked up by row; otherwise it is looked up by card
                // index.
                int value = (GameState.matchType == 1 || GameState.gameMode == 1) ? getCardValue(0, row)
                        : MatchReport.instance.getRating(0, cardIndex);

                // Values are in tenths: 125 prints as "12", the language's decimal separator, then
                // "5".
                DrawUtil.drawTextEntryAt(new StringBuffer().append(value / 10).append(GameState.decimalSeparator(GameState.language)).append(value % 10).toString(), 115, 74, 0, rowY);
                AbilityScreen.drawTile(115, 67, AbilityScreen.getRankIndex(cardData), 0, rowY);
            }
        }

        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /*
     * Static handlers for several screens. Each takes a phase: 0 builds the layer, 1 reads input and
     * updates, 2 draws, and 3 runs on leaving and makes nextScreen current.
     */
    private static int scrollDirection = 0;
    private static boolean slotsReady = false;
    private static boolean slotsLocked = false;
    private static boolean rankingPending = false;
    public static int scrollOffset = 0;
    private static int[] menuIds;
    private static int[] menuIcons;
    public static boolean pendingPopup = false;
    public static boolean popupWaiting = false;
    private static long waitStart;

    public static void handleFormation(int state) {
        screenId = 113;
        if (state == 0) {
            DrawUtil.loadLayer(screenId);
            DrawUtil.setLayer(screenId);
            if (GameState.soundActive) {
                GameState.stopSounds();
                GameState.soundIndex = 0;
                GameState.soundStart = Platform.currentTimeMillis();
                GameState.playSound(GameState.soundIndex);
            }
        }
        if (state == 3) {
            GameState.currentScreen = GameState.nextScreen;
        }
        if (state == 1) {
            // Advances one sound id per frame, up to 202, while the current one is not yet loaded,
            // and restarts the timer for each.
            if (GameState.soundActive && GameState.soundIndex < 203 && !GameState.isSoundPlaying(GameState.soundIndex)) {
                new StringBuffer("sound ID: ").append(GameState.soundIndex).append("; time: ").append(Platform.currentTimeMillis() - GameState.soundStart);
                GameState.stopSounds();
                GameState.soundIndex++;
                GameState.soundStart = Platform.currentTimeMillis();
                GameState.playSound(GameState.soundIndex);
            }
            DrawUtil.updateLayerWithSound(screenId, GameState.cursor);
            int event = Platform.getLastKey();
            // Events 18, 5 and 11 all activate the selected area; event 19 acts as back.
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 10) {
                    DrawUtil.pendingAction = 12;
                    // The direction set here decides whether handleSlots edits dataHigh (1) or
                    // dataLow (-1).
                    scrollDirection = 1;
                    GameState.changeState(9);
                } else if (GameState.selectedArea.id == 13) {
                    DrawUtil.pendingAction = 12;
                    scrollDirection = -1;
                    GameState.changeState(9);
                } else if (GameState.selectedArea.id == 16) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                        GameState.changeState(8);
                    } else {
                        GameState.nextScreen = 20;
                        GameState.changeState(8);
                    }
                }
            } else if (event == 19) {
                if (GameState.currentScreen == 18) {
                    GameState.changeState(11);
                    GameState.nextScreen = 4;
                } else {
                    GameState.changeState(6);
                }
                if (GameState.selectedArea != null) DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
            }
        }
        if (state == 2) {
            DrawUtil.drawLayer(screenId);
        }
    }

    public static void handleSlots(int state) {
        if (state == 0) {
            DrawUtil.loadLayer(9);
            DrawUtil.setLayer(9);
            HitArea.allocSlot(0, 549, 0, DrawUtil.getField(9, 12, 2), DrawUtil.getField(9, 12, 3), DrawUtil.getField(9, 12, 5), DrawUtil.getField(9, 12, 6), 53, null, null);
            slotsLocked = false;
            slotsReady = false;
            // slotsReady was just cleared, so this always sets 2333 here.
            DrawUtil.setField(9, 11, 8, slotsReady ? 2334 : 2333);
            GameState.resetSelection();
            // Only direction 1 selects dataHigh; both 0 and -1 use dataLow.
            if (scrollDirection == 1) {
                activeImage = dataHigh;
            } else {
                activeImage = dataLow;
            }
            refreshSlotView();
            loadAttributes(9, 20);
            gameController.setSlots(9, 20, 21, 22, 23);
            GameState.prepareSlots();
            GameState.setSoftKeys(new int[] {62, 63});
            if (pendingPopup) {
                GameState.showPopup(GameState.createMessage(103, (JSONObject) null), false);
                pendingPopup = false;
                GameState.setInputEnabled(true);
            }
            refreshSlotIcons();
            if (GameState.hasOwned) {
                DrawUtil.setField(9, 13, 6, 55);
            } else {
                DrawUtil.setField(9, 13, 6, 15);
            }
        }
        if (state == 3) {
            // Runs before currentScreen is replaced. When the screen was entered as 18, slot data
            // is also loaded into layer 40 and the image chosen from Board.settingsMode.
            if (GameState.currentScreen == 18) {
                loadAttributes(40, 29);
                gameController.setSlots(40, 29, 30, 31, 32);
                setActiveImage(Board.settingsMode == 1);
            }
            GameState.currentScreen = GameState.nextScreen;
        }
        if (state == 1) {
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popId = GameState.popupResult.optInt("pop_id", -1);
                int popResult = GameState.popupResult.optInt("pop_result", -1);
                // Only result 1 commits, but any answer to popup 100 resets the selection and
                // clears the ready state.
                if (100 == popId) {
                    if (popResult == 1) {
                        GameState.saveGame();
                    }
                    GameState.resetSelection();
                    clearSlotSelection();
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    slotsLocked = false;
                    slotsReady = false;
                    DrawUtil.setField(9, 11, 8, 2333);
                    refreshSlotIcons();
                }
                // Keeps the highlight of area 549 in step with slotsReady after every popup
                // answer.
                HitArea.setHighlight(549, slotsReady);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            GameState.changeState(9);
            DrawUtil.updateLayer(9, -1, GameState.cursor);
            int event = Platform.getLastKey();
            // Saved so the slot view is rebuilt after flush only when the direction changed. The
            // 65 and 69 branches switch the image but leave the view rebuild to that check.
            int prevScrollDirection = scrollDirection;
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 65) {
                    DrawUtil.pendingAction = 12;
                    scrollDirection = 1;
                    activeImage = dataHigh;
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    refreshSlotIcons();
                } else if (GameState.selectedArea.id == 69) {
                    DrawUtil.pendingAction = 12;
                    scrollDirection = -1;
                    activeImage = dataLow;
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    refreshSlotIcons();
                } else if (GameState.selectedArea.id == 76) {
                    if (!slotsReady) {
                        // Resets the first four entries to the order 0, 1, 2, 3, so activeImage
                        // must hold at least four bytes. Has no effect while slotsReady is set.
                        activeImage[0] = 0;
                        activeImage[1] = 1;
                        activeImage[2] = 2;
                        activeImage[3] = 3;
                        refreshSlotView();
                        refreshSlotIcons();
                        clearSlotSelection();
                        loadAttributes(9, 20);
                        gameController.setSlots(9, 20, 21, 22, 23);
                        slotsLocked = false;
                        GameState.saveGame();
                        GameState.resetSelection();
                    }
                } else if (GameState.selectedArea.id == 73) {
                    // Commits when leaving the ready state, that is, when slotsReady was true
                    // before the toggle.
                    if (slotsReady) {
                        GameState.saveGame();
                    }
                    slotsReady = !slotsReady;
                    HitArea.setHighlight(549, slotsReady);
                    DrawUtil.setField(9, 11, 8, slotsReady ? 2334 : 2333);
                } else if (GameState.selectedArea.id == 549) {
                    GameState.showPopup(72, 62, 63, false, true, null, GameState.getText(2333));
                    GameState.setState(38);
                } else if (slotsReady) {
                    slotsLocked = true;
                    GameState.showMessage(GameState.getText(409));
                } else if (GameState.selectedArea.id == 15) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                        GameState.changeState(8);
                    } else {
                        GameState.nextScreen = 20;
                        GameState.changeState(8);
                    }
                } else if (GameState.selectedArea.id == 18) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                    } else {
                        GameState.nextScreen = 20;
                    }
                    GameState.changeState(143);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
            } else if (event == 19) {
                // Back is blocked the same way while the slots are ready.
                if (slotsReady) {
                    GameState.showMessage(GameState.getText(409));
                    slotsLocked = true;
                } else {
                    // currentScreen 18 sends back to screen 11 with 4 queued; any other screen
                    // goes back to 6.
                    if (GameState.currentScreen == 18) {
                        GameState.changeState(11);
                        GameState.nextScreen = 4;
                    } else {
                        GameState.changeState(6);
                    }
                    if (GameState.selectedArea != null) {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
                    }
                }
            }
            int savedCursor = GameState.cursor;
            DrawUtil.playActionSound();
            if (prevScrollDirection != scrollDirection) {
                refreshSlotView();
            }
            // Labels follow slotsReady every frame: element 74 shows 201 or 2300, just as element
            // 11 shows 2334 or 2333.
            DrawUtil.setField(9, 74, 6, slotsReady ? 201 : 2300);
            // A direction of 0 leaves both arrows as they are.
            if (scrollDirection == 1) {
                DrawUtil.setVisible(9, 65, false);
                DrawUtil.setVisible(9, 69, true);
            } else if (scrollDirection == -1) {
                DrawUtil.setVisible(9, 69, false);
                DrawUtil.setVisible(9, 65, true);
            }
        }
        if (state == 2) {
            DrawUtil.drawLayer(9);
            GameState.updateHint(9, 72);
        }
    }

    public static void handleScroll(int s) {
        if (s == 0) {
            DrawUtil.loadLayer(23);
            // Joins text ids 8193 to 8204, twelve entries, each after three newlines. Only the
            // first is formatted with the MIDlet-Version property.
            for (int textId = 8193; textId < 8205; textId++) {
                if (textId == 8193) {
                    GameState.statsText = GameState.getText(textId);
                    GameState.statsText = GameState.formatText(GameState.statsText, new String[] {Platform.getAppProperty("MIDlet-Version")});
                } else {
                    GameState.statsText += "\n\n\n" + GameState.getText(textId);
                }
            }
            if (GameState.currentScreen == 41) {
                DrawUtil.setVisible(23, 4, false);
                DrawUtil.setVisible(23, 5, false);
                DrawUtil.setVisible(23, 7, true);
                DrawUtil.setVisible(23, 8, true);
            } else {
                DrawUtil.setVisible(23, 4, true);
                DrawUtil.setVisible(23, 5, true);
                DrawUtil.setVisible(23, 7, false);
                DrawUtil.setVisible(23, 8, false);
            }
            DrawUtil.setLayer(23);
            String text = GameState.statsText;
            short fontId = DrawUtil.getField(23, 15, 7);
            short boxWidth = DrawUtil.getField(23, 15, 5);
            short boxHeight = DrawUtil.getField(23, 15, 6);
            short[] textLayout = GameState.fonts[fontId].wrapText(text, boxWidth, boxHeight,
                    GameState.scales[fontId] / Platform.fontScaleBase);
            // Field 21 stores the width of textLayout[0]; states 1 and 2 read it back as the text
            // height.
            DrawUtil.setField(23, 15, 21, (short) GameState.fonts[fontId].getTextHeight(textLayout[0]));
            scrollOffset = 10;
            // With flag 3 set, flag 2 is consumed. Without it, flag 2 delays sound 3 by one
            // second, and with neither flag sound 3 plays at once.
            if (!GameState.isFlagSet(3)) {
                if (GameState.isFlagSet(2)) {
                    GameState.setFlag(2, 0);
                    popupWaiting = true;
                    waitStart = System.currentTimeMillis();
                } else {
                    GameState.clearState();
                    GameState.playSound(3);
                }
            } else {
                GameState.setFlag(2, 0);
            }
        }
        if (s == 3) {
            GameState.currentScreen = GameState.nextScreen;
        }
        if (s == 1) {
            // Sound 3 waits until more than 1000 ms have passed since waitStart.
            if (popupWaiting && System.currentTimeMillis() - waitStart > 1000L) {
                popupWaiting = false;
                GameState.clearState();
                GameState.playSound(3);
            }
            DrawUtil.updateLayerWithSound(23, GameState.cursor);
            int event = Platform.getLastKey();
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 8) {
                    GameState.changeState(5);
                    GameState.nextScreen = 0;
                }
                if (GameState.selectedArea != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
                }
            } else if (event == 19) {
                if (GameState.currentScreen == 41) {
                    GameState.showMessage(356);
                } else {
                    GameState.changeState(69);
                }
                if (GameState.selectedArea != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
                }
            }
            short fontId = DrawUtil.getField(23, 15, 7);
            float[] allScales = GameState.scales;
            int boxHeight = DrawUtil.getField(23, 15, 6);
            float textHeight = DrawUtil.getField(23, 15, 21);
            // The scroll range scales the stored height by the font scale over fontScaleBase. For
            // example, height 400, scale 150 and fontScaleBase 100 give 600.
            int maxScroll = (int) (GameState.scales[fontId] / Platform.fontScaleBase * textHeight);
            int heldCount = DrawUtil.getDragDelta(23, 16);
            // While held, or with no drag count pending, nothing is applied from dragging. A
            // release with a count applies it once, clears it and plays sound 12.
            if (DrawUtil.isScrolling(23, 16) || heldCount == 0) {
                // Scroll automatically while the text is not being dragged
                if (!DrawUtil.isScrolling(23, 16)) {
                    // Moves up by about two scaled units per frame.
                    scrollOffset -= Math.round(2.0F * ScreenMetrics.scale);
                }
            } else {
                DrawUtil.resetScrollIndex(23, 16);
                GameState.playSound(12);
                scrollOffset -= heldCount;
            }
            // Wrap around once the text has scrolled out, and never start below the box
            scrollOffset = scrollOffset < -maxScroll ? boxHeight : scrollOffset;
            // For example, with boxHeight 300 and maxScroll 600, an offset of -601 becomes 300,
            // and 350 is clamped to 300.
            scrollOffset = scrollOffset <= boxHeight ? scrollOffset : boxHeight;
        }
        if (s == 2) {
            DrawUtil.drawLayer(23);
            int count = DrawUtil.getScrollOffset(23, 16);
            int boxHeight = DrawUtil.getField(23, 15, 6);
            short textHeight = DrawUtil.getField(23, 15, 21);
            // Adds the current count of element 16 for drawing only; scrollOffset itself is
            // unchanged. This wrap uses the unscaled textHeight, not the scaled range from state
            // 1.
            int offset = count + scrollOffset;
            offset = offset < -textHeight ? boxHeight : offset;
            DrawUtil.setField(23, 15, 20, offset <= boxHeight ? offset : boxHeight);
            DrawUtil.drawTextPage(GameState.statsText, 23, 15);
        }
    }

    public static void handleMenu(int s) {
        if (s == 0) {
            rankingPending = false;
            GameState.clearState();
            GameState.resetState();
            HitArea.releaseAll();
            DrawUtil.currentLayer = -1;
            DrawUtil.loadLayer(41);
            Mover.timerReset = true;
            // Choose the menu entries that fit the current situation
            if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                menuIds = new int[] {
                        145, 148, 2476
                };
            } else if (GameState.locked || GameState.teamId == 99 || GameState.inTournament) {
                menuIds = new int[] {
                        145, 148, 190, 2476, 151
                };
            } else {
                // The first slot's projected position decides whether the longer lists apply. A
                // point exactly on an edge (0, screenW or screenH) counts as out of view.
                float[] projected = Camera.getViewCamera().project(Mover.firstSlot.screenX, Mover.firstSlot.screenY, Mover.firstSlot.screenZ);
                int px = (int) projected[0];
                int py = (int) projected[1];
                boolean inView = px > 0 && px < GameState.screenWidth && py > 0 && py < GameState.screenHeight
                        && (Board.mapType == 0 || Board.mapType == 1 || Board.mapType == 12);
                if (!inView) {
                    if ((Board.tier == 6 || Board.tier == 7 || Board.tier == 8 || Board.tier == 5)
                            && Board.mapVariant == 0
                            && (Board.mapType == 5 || Board.mapType == 9 || Board.mapType == 6)) {
                        if (GameState.hasExtra) {
                            menuIds = new int[] {
                                    145, 147, 150, 146, 148, 190, 2476, 151
                            };
                        } else {
                            menuIds = new int[] {
                                    145, 147, 150, 148, 190, 2476, 151
                            };
                        }
                    } else if (Board.tier != 2 && GameState.hasExtra) {
                        menuIds = new int[] {
                                145, 147, 146, 148, 190, 2476, 151
                        };
                    } else {
                        menuIds = new int[] {
                                145, 147, 148, 190, 2476, 151
                        };
                    }
                } else {
                    menuIds = new int[] {
                            145, 148, 190, 2476, 151
                    };
                }
            }
            // Mode 8 replaces every list chosen above, so entries for that mode must be changed
            // here.
            if (GameState.mode == 8) {
                if (GameState.isTutorialActive()) {
                    menuIds = new int[] {
                            145, 148, 190, 2476
                    };
                } else {
                    menuIds = new int[] {
                            145, 148, 190, 2476, 151
                    };
                }
            }
            // Icon shown next to each menu entry
            menuIcons = new int[menuIds.length];
            for (int slot = 0; slot < menuIds.length; slot++) {
                int entryId = menuIds[slot];
                switch (entryId) {
                    case 145:
                        menuIcons[slot] = 186;
                        break;
                    case 146:
                        menuIcons[slot] = 49;
                        break;
                    case 147:
                        menuIcons[slot] = 47;
                        break;
                    case 148:
                        menuIcons[slot] = 45;
                        break;
                    case 149:
                        menuIcons[slot] = 50;
                        break;
                    case 150:
                    case 415:
                        menuIcons[slot] = 48;
                        break;
                    case 151:
                        menuIcons[slot] = 46;
                        break;
                    case 190:
                        menuIcons[slot] = 228;
                        break;
                    case 354:
                    default:
                        menuIcons[slot] = 44;
                        break;
                    case 2476:
                        menuIcons[slot] = 43;
                        break;
                }
            }
            DrawUtil.setLayer(41);
            if (GameState.lastMode == 13) {
                GameState.stopSounds();
                GameState.setState(11);
            }
            // Hides all 32 ids from 2 to 33. That is enough for the longest list of eight entries
            // at four ids each, so rows left from an earlier, longer list do not stay visible.
            for (int index = 0; index < 32; index++) {
                DrawUtil.setVisible(41, index + 2, false);
            }
            // Slot n owns element ids n*4+2 to n*4+5: +5 holds the entry text id and +4 the icon.
            // Slot 1 therefore uses ids 6 to 9.
            for (int slot = 0; slot < menuIds.length; slot++) {
                DrawUtil.setField(41, (slot << 2) + 5, 6, menuIds[slot]);
                DrawUtil.setField(41, (slot << 2) + 4, 6, menuIcons[slot]);
                DrawUtil.setVisible(41, (slot << 2) + 3, true);
                DrawUtil.setVisible(41, (slot << 2) + 4, true);
                DrawUtil.setVisible(41, (slot << 2) + 2, true);
                DrawUtil.setVisible(41, (slot << 2) + 5, true);
            }
        }
        if (s == 3) {
            // Clearing nextScreen and selectedArea stops a stale target or touched area from
            // acting on the next screen.
            DrawUtil.resetLayer(DrawUtil.currentLayer);
            GameState.currentScreen = GameState.nextScreen;
            GameState.nextScreen = -1;
            GameState.selectedArea = null;
        }
        if (s == 1) {
            // Popup answers are handled before any input and consumed by removing pop_result, so
            // each answer acts once and that frame ends here.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popId = GameState.popupResult.optInt("pop_id", -1);
                int popTextId = GameState.popupResult.optInt("pop_text_id", -1);
                int popResult = GameState.popupResult.optInt("pop_result", -1);
                // Only a confirmed popup 100 acts. Text ids 227 and 2271 call reward; 392 and 2378
                // call finish, clear both save flags and open screen 5.
                if (100 == popId && popResult == 1) {
                    if (popTextId == 227 || popTextId == 2271) {
                        GameState.reward();
                    } else if (popTextId == 392 || popTextId == 2378) {
                        GameState.finish();
                        Board.saveNeeded = false;
                        GameState.dirty = false;
                        GameState.openScreen(5, Menu.INFO);
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            gameController.postUpdate();
            DrawUtil.updateLayerWithSound(DrawUtil.currentLayer, GameState.cursor);
            int event = Platform.getLastKey();
            if (event == 18 || event == 5 || event == 11) {
                // A pick counts only when the area id maps to a filled slot. Slot areas are 3, 7,
                // 11 and so on up to 31 (eight entries), and (id - 3) / 4 gives the slot, so id 11
                // is slot 2.
                if (GameState.selectedArea != null
                        && GameState.selectedArea.id >= 3
                        && GameState.selectedArea.id <= 31
                        && (GameState.selectedArea.id - 3) / 4 < menuIds.length) {
                    // The entry id is read back from field 6 of the element two ids above the
                    // touched area, which state 0 filled from menuIds.
                    int entryId = DrawUtil.getField(DrawUtil.currentLayer, GameState.selectedArea.id + 2, 6);
                    if (entryId == 145) {
                        if ((GameState.mode == 8) && Board.restartType == 21) {
                            Mover.blocked[2][0] = false;
                        }
                        GameState.changeState(13);
                    } else if (entryId == 144) {
                        GameState.nextScreen = 11;
                        GameState.changeState(63);
                    } else if (entryId == 146) {
                        GameState.nextScreen = 12;
                        GameState.savedTeam = GameState.currentTeam;
                        GameState.teamChanged = true;
                        Board.autoSave = false;
                        GameState.dirty = true;
                        GameState.changeState(14);
                    } else if (entryId == 147) {
                        GameState.nextScreen = 13;
                        GameState.changeState(66);
                    } else if (entryId == 148) {
                        GameState.changeState(12);
                        GameState.nextScreen = 14;
                    } else if (entryId == 151) {
                        // Returns before dispatch. The answer arrives on a later frame through
                        // popupResult and is handled at the top of this state.
                        GameState.showConfirm(392);
                        return;
                    } else if (entryId == 149) {
                        GameState.showConfirm(227);
                    } else if (entryId == 150) {
                        GameState.nextScreen = 15;
                        GameState.changeState(66);
                    } else if (entryId == 354) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.customerUrl = buildCustomerCareUrl();
                        GameState.urlMode = 2;
                    } else if (entryId == 2476) {
                        // The s == 3 step copies nextScreen 18 into currentScreen. handleSlots and
                        // handleFormation test for 18 to send back to screen 11 instead of 6.
                        // Direction 1 makes handleSlots start on dataHigh.
                        GameState.nextScreen = 18;
                        scrollDirection = 1;
                        GameState.changeState(9);
                    } else if (entryId == 190) {
                        GameState.nextScreen = 14;
                        if (GameState.mode == 8) {
                            rankingPending = true;
                            GameState.changeState(141);
                        } else {
                            GameState.changeState(125);
                        }
                    }
                }
                if (GameState.selectedArea != null) DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.selectedArea.id, 0);
            } else if (event == 26 || event == 19) {
                GameState.helpState = 13;
                GameState.changeState(13);
            }
            // Counts update frames only, not draw frames.
            Board.frames++;
        }
        if (s == 2) {
            gameController.paintFrame();
            DrawUtil.drawLayer(DrawUtil.currentLayer);
        }
    }

    public static boolean sceneReady;
    private static int savedScrollX;
    private static int savedScrollY;
    private static boolean r8hpPunished;
    
    /**
     * Each event code is checked with its own if, so one call runs only the matching block, and
     * unknown codes do nothing. Event 1 updates the frame and event 2 paints it.
     */
    public static void onSceneEvent(int eventType)
    {
        if(eventType == 0)
        {
            if(GameState.mode == 8)
            {
                Mover.blocked[2][0] = false;
                GameState.forceFlag = false;
                Mover.timeExpired = false;
            }
            GameState.clearBoard();
            
            DrawUtil.loadLayer(40);
            DrawUtil.setLayer(40);
            
            GameState.refreshView();
            // activeImage refers to one of the two shared arrays; it is not a copy.
            if(Board.teams[0].kind == 1)
            {
                activeImage = dataHigh;
            } else
            {
                activeImage = dataLow;
            }
            loadAttributes(40, 29);
            gameController.setSlots(40, 29, 30, 31, 32);
            
            GameState.pending = null;
            GameState.skipInput = false;
            GameState.lockA = false;
            GameState.lockB = false;
            // && binds tighter than ||: play when an action is pending, or during stage 9 before
            // tick 500.
            if(
                    (GameState.pendingAction != -1)
                            || Board.stage == 9
                            && Board.stageTick < 500
                    )
            {
                DrawUtil.playActionSound();
            }
            // One-time placement guarded by sceneReady. This file only sets it to true, so later
            // entries of the same match skip it; GameState.finish clears it as the match ends.
            if(!sceneReady)
            {
                GameState.placeMatch();
                // centerOn fills centerX/centerY, which are copied to the focus unit before
                // moveCamera reads them, so this order must stay.
                GameState.centerOn(Mover.focus.x,
                        Mover.focus.y, 0);
                Mover.focus.screenX = GameState.centerX;
                Mover.focus.screenY = GameState.centerY;
                GameState.startCameraPan(true,
                        Mover.focus.screenX,
                        Mover.focus.screenY, 0, -1);
                GameState.setHudVisible(true);
                GameState.setMenuOpen(false);
                Board.boardLocked = false;
                if(GameState.mode == 8
                        || GameState.mode == 9)
                {
                    GameState.setupTeams();
                    
                    // Both units get the same position; they differ only in facing and facing2.
                    Mover.leaders[Mover.slotA].facing2 = 0;
                    Mover.leaders[Mover.slotA].facing = 4;
                    Mover.leaders[Mover.slotA].isReady = true;
                    Mover.leaders[Mover.slotA].setPosition2(
                            0, 384000);
                            
                    Mover.leaders[Mover.slotB].facing2 = 1;
                    Mover.leaders[Mover.slotB].facing = 0;
                    Mover.leaders[Mover.slotB].isReady = true;
                    Mover.leaders[Mover.slotB].setPosition2(
                            0, 384000);
                            
                    DrawUtil.loadLayer(40);
                    DrawUtil.setLayer(40);
                } else
                {
                    GameState.setPhase(0);
                    GameState.startCameraPan(true, 0, 0, 0, -1); //move to 0, 0
                }
                
                GameState.updateLayout();
                
                sceneReady = true;
                GameState.markReady();
            }
            if(GameState.mode == 8)
            {
                DrawUtil.setField(40, 6, 10, 1);
            }else
            {
                DrawUtil.setField(40, 6, 10, 0);
            }
            
            if(GameState.refreshFlag)
            {
                GameState.refreshButtons();
            }
            if(GameState.mode != 8)
            {
                if(!GameState.hideHud)
                {
                    GameState.setChannelVolume(29, 100);
                    GameState.playSound(29);
                }
            }else
            {
                GameState.playSound(40);
            }
            GameState.selected = -1;
            
            if (GameState.mode != 9)
            {
                DrawUtil.setVisible(40, 150, false);
            }
        }
        
        if(eventType == 3)
        {
            // leaveState is skipped in states 14 and 66.
            if(GameState.nextState != 14 && GameState.nextState != 66)
            {
                GameState.prepareExit();
            }
            gameController.resetTouches();
            // clear the controller's touch and gesture tracking
            GameState state = gameController;
            state.touchStartX = 0;
            state.touchStartY = 0;
            state.touchTarget = null;
            state.touchPrevTarget = -1;
            state.touchItem = -1;
            state.swipeX = 0;
            state.swipeY = 0;
            state.swipeDX = 0;
            state.swipeDY = 0;
            state.touchDownTime = 0L;
            state.touchUpTime = 0L;
            state.lastMoveTime = 0L;
            state.lastTapTime = 0L;
            GameState.inputCleared = true;
            // In state 14 the crowd sound started on entry plays on.
            if(GameState.nextState != 14)
            {
                if(GameState.mode != 8)
                {
                    if(!GameState.hideHud)
                    {
                        GameState.stopChannel(29);
                    }
                }else
                {
                    GameState.stopChannel(40);
                }
            }
        }
        
        if(eventType == 1)
        {
            if(GameState.mode != 8)
            {
                // The crowd sound (29, the arena's 40) starts again when it is not playing.
                if(!GameState.hideHud
                        && !GameState.isSoundPlaying(29))
                {
                    GameState.setChannelVolume(29, 100);
                    GameState.playSound(29);
                }
            }else if(!GameState.isSoundPlaying(40))
            {
                GameState.playSound(40);
            }
            Camera cam = GameState.camera;
            cam.update();
            
            // The hit rectangle comes from cells 2, 3, 5 and 6 of row 3 in layer 40. A primary
            // touch only marks inside.
            if(GameState.hasRect)
            {
                short x1 = DrawUtil.getField(40, 3, 2);
                short y1 = DrawUtil.getField(40, 3, 3);
                short x2 = DrawUtil.getField(40, 3, 5);
                short y2 = DrawUtil.getField(40, 3, 6);
                GameState.inside = false;
                if(GameState.isPointInRect(GameState.touchX,
                        GameState.touchY, x1, y1, x2, y2))
                {
                    GameState.inside = true;
                }else if(GameState.isPointInRect(GameState.altX,
                        GameState.altY, x1, y1, x2, y2))
                {
                    // The alternate point switches to screen 11 and returns early, skipping
                    // updateFrame and postUpdate for this frame.
                    if(GameState.altHit)
                    {
                        GameState.changeState(11);
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer,
                                GameState.selection.id,
                                0);
                        Platform.resetInput();
                        GameState.selectedIndex = -1;
                        return;
                    }
                }
            }
            if(Board.stage == 9
                    && Board.stageTick == 1)
            {
                DrawUtil.playActionSound();
            }
            int key = Platform.getLastKey();
            // && binds tighter than ||: keys 19 or 26, or a held input while input is not being
            // skipped.
            if(key == 19
                    || key == 26
                    || Platform.holdFlag
                    && !GameState.skipInput)
            {
                // Setting skipInput stops a held input from re-entering this branch on following
                // frames.
                if(GameState.pendingAction == -1 || Platform.holdFlag
                        && !GameState.skipInput)
                {
                    GameState.changeState(11);
                    Platform.resetInput();
                    GameState.skipInput = true;
                }
                // Any exception while resetting the button frame is ignored so the update
                // continues.
                try
                {
                    if(GameState.selection != null)
                    {
                        DrawUtil
                                .setButtonStateAt(
                                        DrawUtil.currentLayer,
                                        GameState.selection.id,
                                        0);
                    }
                }catch(Exception _ex)
                {
                }
            }else if(key == 18)
            {
                if(GameState.selection.id == 47)
                {
                    GameState.altView = !GameState.altView;
                }else if(GameState.selection.id == 150)
                {
                    GameState.showPopup(
                            GameState.createMessage(
                                    149,
                                    (JSONObject)null),
                            false);
                }
            }
            
            gameController.updateFrame();
            
            if(Board.stage == 0)
            {
                int stepBuffer = GameState.levelStep;
                if(GameState.levelKind != 99)
                {
                    if(GameState.mode != 8)
                    {
                        if(GameState.alternate)
                        {
                            // Sound 207 plays once per 1800 frames, at frame 200 of each cycle
                            // when alternate and at frame 100 otherwise, e.g. frames 100, 1900,
                            // 3700.
                            if(GameState.frameCount % 1800 == 200)
                            {
                                GameState.playSound(207);
                            }
                        }else if(GameState.frameCount % 1800 == 100)
                        {
                            GameState.playSound(207);
                        }
                        // Sound 210 repeats every 250 frames until hintShown is set.
                        if(GameState.frameCount % 250 == 0
                                && !GameState.hintShown)
                        {
                            GameState.playSound(210);
                        }
                    }else if(GameState.frameCount % 200 == 0)
                    {
                        GameState.playSound(211);
                    }
                }
            }
            gameController.postUpdate();
        }
        if(eventType == 2)
        {
            gameController.paintFrame();
        }
        if(eventType == 4)
        {
            // && binds tighter than ||: running with screen id 45 to 47 or 114, or mode 8 with
            // screen id 117. Both flags are always set together.
            if(
                            GameState.isRunning()
                                    && GameState.activeDialog
                                    != null
                                    && (
                                    (
                                            GameState.activeDialog.getCurrentId()
                                                    >= 45
                                                    && GameState.activeDialog.getCurrentId()
                                                    <= 47
                                    )
                                            || GameState.activeDialog.getCurrentId()
                                            == 114
                            )
                            || GameState.mode == 8
                            && GameState.activeDialog
                            != null
                            && GameState.activeDialog.getCurrentId() == 117
                    )
            {
                GameState.showInfo = true;
                GameState.skipInput = true;
            }else
            {
                GameState.showInfo = false;
                GameState.skipInput = false;
            }
            
            if(GameState.mode == 8)
            {
                Mover.timerReset = true;
            }
        }
        if(eventType == 5)
        {
            GameState.skipInput = true;
        }
    }
    
    public static void onLevelEvent(int eventType)
    {
        if(eventType == 0)
        {
            DrawUtil.loadLayer(42);
            DrawUtil.setLayer(42);

            // Scroll is saved here and restored in event 3. An event 3 without a prior event 0
            // restores the last saved values, which start at 0.
            savedScrollX = GameState.scrollX;
            savedScrollY = GameState.scrollY;
            
            GameState.scrollX = 0;
            GameState.scrollY = 0;
            DrawUtil.resetScroll();
            (GameState.camera).moveTo(0, -1, -1);
            Platform.resetInput();
            // Every entry except exitState 12 sets the flag. While it is set, the level screen
            // leaves on its own when rowIndex reaches rowCount - 1, and any manual row navigation
            // clears it.
            if(GameState.exitState == 12)
            {
                r8hpPunished = false;
            }else
            {
                r8hpPunished = true;
            }
            GameState.clearBoard();
            if(GameState.mode != 8)
            {
                if(!GameState.hideHud)
                {
                    GameState.setChannelVolume(29, 70);
                    GameState.playSound(29);
                    if(GameState.isSoundPlaying(29))
                    {
                        GameState.setChannelVolume(29, 70);
                    }
                }
            }else
            {
                GameState.playSound(40);
            }
            GameState.selection = null;
            GameState.reset();
            GameState.setSoftKeys(new int[] { 17, 18 });
            
            // The panel is opened only if panel 1 is not already present; its buttons 17 and 18
            // match those set above.
            if(!GameState.isPopupShown(1))
            {
                GameState
                        .showPopup(
                                5,
                                17,
                                18,
                                true,
                                true,
                                null,
                                GameState
                                        .getText(2316));
            }
            
        }
        if(eventType == 3)
        {
            // The camera is restored only when the board actor is in state 0.
            if(Mover.focus.state == 0)
            {
                (GameState.camera).moveTo(Board.stage,
                        GameState.camX, GameState.camY);
            }
            GameState.scrollX = savedScrollX;
            GameState.scrollY = savedScrollY;
            if(Board.hasTutorial
                    && GameState.exitState != 12)
            {
                GameState.selectUnit(false,
                        Unit.formerUnit, false);
            }
            // exitState 12 is consumed by resetting it to -1 and skips the fade; every other exit
            // fades.
            if(GameState.exitState == 12)
            {
                GameState.exitState = -1;
            }else
            {
                GameState.fade(1, 255, 10);
            }
            // Replaces lineData with a fresh zeroed array, dropping the reference to the shared
            // row held since event 1.
            GameState.lineData = new short[1204];
            GameState.setBackground(1, true);
        }
        if(eventType == 1)
        {
            GameState.prepareFrame(42);
            DrawUtil.updateLayerWithSound(42, GameState.theme);
            gameController.updateLevelSelect();
            ISceneTheme s = (GameState.camera).sceneTheme;
            if(s != null)
            {
                s.applyTheme(GameState.theme);
            }
            int width0 = DrawUtil.sprites[5].getFrameWidth(157);
            int hitIndex = DrawUtil.getSliderOffset(GameState.touchX,
                    GameState.touchY);
            if(hitIndex >= 0)
            {
                // The touch position maps linearly onto rows rowStart..rowCount-1, multiplying
                // before dividing to keep integer precision. With rowStart 2, rowCount 12, bar
                // width 200 and hit 100, this gives 9 * 100 / 200 + 2 = 6.
                int width1 = GameState.rowCount
                        - GameState.rowStart - 1;
                GameState.rowIndex = width1 * hitIndex / width0
                        + GameState.rowStart;
                if(GameState.rowIndex >= GameState.rowCount)
                {
                    GameState.rowIndex = GameState.rowCount - 1;
                }
                // Rows are looked up modulo lengthSteps for the device level, so rowIndex may
                // exceed the stored row count and wraps. lineData holds the row array itself, not
                // a copy.
                GameState.rowHead = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceLevel.tier]][0];
                GameState.lineData = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceLevel.tier]];
            }else if(DrawUtil.layerX != 0
                    && DrawUtil.layerY != 0)
            {
                DrawUtil.layerX = 0;
                DrawUtil.layerY = 0;
                GameState.playSound(12);
            }
            boolean buffer = GameState.blink;
            int key = Platform.getLastKey();
            // && binds tighter than ||: exit on key 19, or by itself once a punished entry has
            // reached the last row.
            if(key == 19
                    || r8hpPunished
                    && GameState.rowIndex == GameState.rowCount - 1)
            {
                if(GameState.screenKind == 13)
                {
                    GameState.clearBoard();
                }else
                {
                    GameState.goBack();
                }
                // Leaving from stage 18 also sets level 1 and next stage 4.
                if(Board.stage == 18)
                {
                    if(GameState.mode == 8)
                    {
                        Board.phase = 2;
                    }
                    Board.setLevel(1);
                    Board.nextStage  = 4;
                }
                Board.exitFlag = true;
                if(Board.stage == 1
                        && GameState.exitState != 12)
                {
                    GameState.playSound(8);
                }
                // exitState 12 returns to screen 11; other exits go to screen 13 and, with a
                // tutorial, post event 21 at the focus unit.
                if(GameState.exitState == 12)
                {
                    GameState.changeState(11);
                }else
                {
                    if(Board.hasTutorial)
                    {
                        Board.setRestart(21,
                                Board.eventSource,
                                Mover.focus.x,
                                Mover.focus.y);
                    }
                    GameState.changeState(13);
                }
            }else if(key == 11
                    && GameState.selection != null
                    && GameState.selection.id == 16)
            {
                // Expanded mode advances one row per frame through the branch below until the last
                // row or event 5.
                GameState.expanded = !GameState.expanded;
                r8hpPunished = false;
            }else if(GameState.selection != null
                    && GameState.selection.id == 12
                    && GameState.selection.state == 1)
            {
                if(GameState.rowIndex > GameState.rowStart)
                {
                    GameState.rowIndex--;
                    GameState.rowHead = GameState.rows[(GameState.rowIndex)
                            % lengthSteps[DeviceLevel.tier]][0];
                    GameState.lineData = GameState.rows[(GameState.rowIndex)
                            % lengthSteps[DeviceLevel.tier]];
                }
                r8hpPunished = false;
            }else if(
                            GameState.selection != null
                                    && GameState.selection.id == 14
                                    && GameState.selection.state == 1
                                    || GameState.expanded
                    )
            {
                // Stepping only happens when no touch hit the bar this frame. If button 14 is
                // pressed while expanded, both increments run and the row advances by 2.
                if(hitIndex < 0)
                {
                    if(GameState.selection != null
                            && GameState.selection.id == 14
                            && GameState.selection.state == 1)
                    {
                        GameState.rowIndex++;
                    }
                    if(GameState.expanded)
                    {
                        GameState.rowIndex++;
                    }
                }
                // Clamping at the last row also ends expanded mode, so auto-advance stops there.
                if(GameState.rowIndex >= GameState.rowCount)
                {
                    GameState.rowIndex = GameState.rowCount - 1;
                    if(GameState.expanded)
                    {
                        GameState.expanded = false;
                    }
                }
                GameState.rowHead = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceLevel.tier]][0];
                GameState.lineData = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceLevel.tier]];
                // Auto-advance leaves the flag set, so after a punished entry the auto-exit at the
                // last row still fires on the following frame; a manual step clears it.
                if(!GameState.expanded)
                {
                    r8hpPunished = false;
                }
            }
            // Buttons 12 and 14 in state 2 are reset to frame 0.
            if(GameState.selection != null
                    && GameState.selection.state == 2
                    && (GameState.selection.id == 12 || GameState.selection.id == 14))
            {
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer,
                        GameState.selection.id, 0);
            }
            if(!GameState.expanded)
            {
                DrawUtil.setField(42, 15, 6,
                        51);
                DrawUtil.setField(42, 15, 8,
                        52);
                DrawUtil.setField(42, 15, 10,
                        51);
            }else
            {
                DrawUtil.setField(42, 15, 6,
                        2);
                DrawUtil.setField(42, 15, 8,
                        3);
                DrawUtil.setField(42, 15, 10,
                        2);
            }
            // Forward arrows appear only before the last row and when not expanded; back arrows
            // only past rowStart.
            if(GameState.rowIndex < GameState.rowCount - 1
                    && !GameState.expanded)
            {
                DrawUtil.setField(42, 13, 18,
                        1);
                DrawUtil.setField(42, 14,
                        10, 1);
                DrawUtil.setField(42, 15, 18,
                        1);
                DrawUtil.setField(42, 16,
                        10, 1);
            }else if(GameState.rowIndex >= GameState.rowCount - 1)
            {
            }
            if(GameState.rowIndex > GameState.rowStart
                    && !GameState.expanded)
            {
                DrawUtil.setField(42, 11, 18,
                        1);
                DrawUtil.setField(42, 12, 10,
                        1);
            }
        }
        if(eventType == 2)
        {
            gameController.paintLevelSelect();
            // Progress is rowIndex - rowStart out of rowCount - rowStart - 1. A negative offset or
            // an empty span is widened by lengthSteps before it is used as a divisor. With
            // rowStart 2, rowCount 12, rowIndex 6 and a 180-wide bar, the clip is 180 * 4 / 9 = 80
            // wide.
            int width0 = GameState.rowIndex - GameState.rowStart;
            int width1 = GameState.rowCount - GameState.rowStart - 1;
            if(width0 < 0)
            {
                width0 = GameState.rowIndex
                        + lengthSteps[DeviceLevel.tier]
                        - GameState.rowStart;
            }
            if(width1 <= 0)
            {
                width1 = GameState.rowCount
                        + lengthSteps[DeviceLevel.tier] - GameState.rowStart;
            }
            short x0 = DrawUtil.getField(42, 6, 2);
            short y0 = DrawUtil.getField(42, 6, 3);
            short x1 = DrawUtil.getField(42, 8, 2);
            short y1 = DrawUtil.getField(42, 8, 3);
            DrawUtil.drawLayer(42);
            Sprite spr = DrawUtil.sprites[5];
            int barWidth = spr.getFrameWidth(157);
            int height = spr.getFrameHeight(157);
            // Shows the current row offset centred 110 pixels above the bottom edge.
            if(GameState.showFrame)
            {
                (GameState.textBoxes[0]).drawString(
                        new StringBuffer("Frame : ").append(GameState.rowIndex
                                - GameState.rowStart).toString(),
                        (float) (GameState.screenWidth / 2),
                        (float) (GameState.screenHeight - 110), 33);
            }
            DrawUtil.drawElement(42, 7, 0, 0);
            // clip the bar image to the current progress
            Viewport.setClip(x0, y0, barWidth * width0 / width1, height);
            DrawUtil.sprites[5].drawFrame(157, x0, y0);
            if(GameState.showOverlay)
            {
                Overlay.show();
            }
            // Restores the full-screen clip so the marker and later layers are not cut to the bar
            // width. The overlay above is still drawn inside the bar clip.
            Viewport.setClip(0, 0, GameState.screenWidth,
                    GameState.screenHeight);
            short minX = DrawUtil.getField(42, 8, 2);
            short maxX = DrawUtil.getField(42, 9, 2);
            // The marker sits at the same fraction along the bar, here x1 + 80, held between the
            // cells of rows 8 and 9.
            DrawUtil.sprites[5].drawFrame(
                    20, GameState.clamp(
                            width0 * barWidth / width1 + x1, minX, maxX), y1);
            DrawUtil.drawElement(42, 15, 0, 0);
            DrawUtil.drawElement(42, 13, 0, 0);
            GameState.drawTitle(42, 5, 0);
        }
        // Event 5 clears expanded, stopping auto-advance.
        if (eventType == 5)
        {
            GameState.expanded = false;
        }
    }

    // Formation and team-setup screen.
    private static int homeTacticIndex;
    private static int awayFormationIndex;
    private static int savedSlot;
    public static int[] slotOrder = new int[30];  // slot order indices
    public static int pickedId;

    // dir: 0 = set up, 1 = update, 3 = leave, 2 = draw
    public static void refreshFormationScreen(int dir) throws JSONException {
        if (0 == dir) {
            DrawUtil.loadLayer(11);
            // Elements 85–90 are enabled only when the extra slots are shown.
            DrawUtil.setVisible(11, 85, GameState.showExtraSlots);
            DrawUtil.setVisible(11, 86, GameState.showExtraSlots);
            DrawUtil.setVisible(11, 87, GameState.showExtraSlots);
            DrawUtil.setVisible(11, 88, GameState.showExtraSlots);
            DrawUtil.setVisible(11, 89, GameState.showExtraSlots);
            DrawUtil.setVisible(11, 90, GameState.showExtraSlots);
            DrawUtil.setLayer(11);

            GameState.activeTeam = GameState.playerIsHome ? 1 : 2;
            // Both team states are reset to 2 before prepareTeams runs.
            GameState.teamStates[1] = GameState.teamStates[0] = 2;
            Board.homeTeam.formationIndex = Board.awayTeam.formationIndex = 0;
            GameState.prepareTeams();

            // Arriving from states 40, 38 or 44 rebuilds the lineup first.
            if (GameState.previousState == 40 || GameState.previousState == 38 || GameState.previousState == 44) {
                AbilityScreen.prepareMatch();
            }
            DrawUtil.setField(11, 12, 6, getModeIndex());

            GameState.setupDone = false;

            // Each setup resets slot order to the identity 0..29.
            for (int i = 0; i < slotOrder.length; i++) {
                slotOrder[i] = i;
            }

            // otherSide is always the complement of userSide, so the home and away locals index
            // different boards.
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = Board.playerSide == 0 ? 1 : 0;
            int homeSide = Board.playerSide;
            int awaySide = Board.opponentSide;
            Board homeBoard = Board.teams[homeSide];
            Board awayBoard = Board.teams[awaySide];

            resetBothSides();
            assignTeamSlots();

            if (GameState.gameMode != 8) {
                int j = 0;
                DrawUtil.setField(11, 34, 6, homeBoard.formations[0] + j);
                DrawUtil.setVisible(11, 34, true);
                DrawUtil.setField(11, 35, 6, awayBoard.formations[0] + j);
                DrawUtil.setVisible(11, 35, true);
            } else {
                int formId;
                char formLetter;
                if (!SeasonMapState.pendingSeasonExit) {
                    formId = ArenaManager.currentOpponent.optInt("formation_id");
                    applyFormations();
                    // applyFormations must run before this read. It fills the formation codes, and
                    // charAt(6) needs the away code to be at least seven characters or it throws.
                    formLetter = GameState.formationCodes[1].charAt(6);
                } else {
                    // An offline opponent gets a random formation in 0..formationCount-1, stored
                    // on team B so that confirming can reuse it.
                    formId = GameState.getRandomNumber(0, GameState.formationCount - 1);
                    Board.awayTeam.formationId = formId;
                    formLetter = indexToLetter(formId);
                }

                // Letters A/D, B/E and C/F share variants 0, 1 and 2. The default case
                // deliberately leaves the variant unchanged.
                switch (formLetter) {
                    default:
                        break;
                    case 'A':
                    case 'D':
                        awayFormationIndex = 0;
                        break;
                    case 'B':
                    case 'E':
                        awayFormationIndex = 1;
                        break;
                    case 'C':
                    case 'F':
                        awayFormationIndex = 2;
                        break;
                }

                // In mode 8 the formation id is read as a tactic group of three plus a variant, so
                // the tactic is (formId - variant) / 3. For example, formId 7 with letter B or E
                // gives variant 1 and tactic (7 - 1) / 3 = 2. A letter outside A–F leaves
                // awayFormationIndex at its value from an earlier visit, because the field is
                // static.
                homeTacticIndex = (formId - awayFormationIndex) / 3;
            }

            setSlotFrames(11, 38, 37, 43, 42, 40, 45, homeSide, (0 == sideSelection[homeSide]));
            setSlotFrames(11, 65, 64, 70, 69, 67, 72, awaySide, (0 == sideSelection[awaySide]));

            if ((GameState.gameMode == 2) || (GameState.gameMode == 3)) {
                int stripW = 0;
                int stripRight = 0;

                // Language 17 uses a mirrored layout. The strip and name positions are measured
                // from the right edge, with different padding.
                if (17 != GameState.language) {
                    stripW = DrawUtil.getField(11, 36, 2);
                    stripRight = DrawUtil.getField(11, 63, 2) + DrawUtil.getField(11, 67, 5) + 10;
                    DrawUtil.setField(11, 23, 2, DrawUtil.getField(11, 41, 2));
                    DrawUtil.setField(11, 61, 2, stripRight - 10);
                } else {
                    if (17 == GameState.language) {
                        // mirrored layout
                        stripW = DrawUtil.getField(11, 36, 2);
                        stripRight = DrawUtil.getField(11, 63, 2) - DrawUtil.getField(11, 67, 5) - 20;
                        DrawUtil.setField(11, 23, 2, DrawUtil.getField(11, 41, 2) + DrawUtil.getField(11, 67, 5) + ScreenMetrics.labelH);
                        DrawUtil.setField(11, 61, 2, DrawUtil.getField(11, 67, 5) + stripRight + 20);
                    }
                }
                DrawUtil.setField(11, 22, 2, stripW);
                DrawUtil.setField(11, 53, 2, stripRight);
            }
        }

        if (1 == dir) {
            int vKey = Platform.getLastKey();

            // A select key on one of the four kit buttons queues pending action 12 before
            // updateScreen runs, so the screen can process it this frame.
            if (((vKey == 18) || (vKey == 5) || (vKey == 11)) &&
                    (GameState.touchedItem.id == 40 || GameState.touchedItem.id == 45 ||
                    GameState.touchedItem.id == 67 || GameState.touchedItem.id == 72)) {
                DrawUtil.pendingAction = 12;
            }

            DrawUtil.updateLayerWithSound(11, GameState.frameTime);

            // A pending popup result is consumed before any key handling. pop_result and
            // pop_text_id are removed so the same answer is not acted on next frame, and the early
            // return skips the rest of this update.
            if ((null != GameState.popupResult) && (GameState.popupResult.has("pop_result"))) {
                int vId = GameState.popupResult.optInt("pop_id", -1);
                int vText = GameState.popupResult.optInt("pop_text_id", -1);
                // Only popup 99 answered with text 414 or 2376 leaves the screen. In mode 8 it
                // also clears awaitingPop and the offline flag before switching.
                if (99 == vId && ((vText == 414) || (vText == 2376))) {
                    if (8 == GameState.gameMode) {
                        GameState.setState(136);
                        awaitingPop = false;
                        SeasonMapState.pendingSeasonExit = false;
                    } else {
                        GameState.setState(5);
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }

            // Keys 18, 5 and 11 act as select on the touched item. Any other key is only checked
            // for 19, which means back.
            if ((vKey != 18) && (vKey != 5) && (vKey != 11)) {
                if (19 == vKey) {
                    if (GameState.gameMode == 2) {
                        GameState.setState(20);
                    } else if (GameState.gameMode == 3) {
                        GameState.setState(26);
                    } else if (GameState.gameMode == 7) {
                        SeasonMapState.pendingSeasonExit = true;
                        GameState.setState(83);
                        if (!GameState.isLoggedIn()) {
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                        }
                    } else if (GameState.gameMode == 8) {
                        awaitingPop = false;
                        // Backing out of mode 8 after arriving from state 83 returns there, sends
                        // request 110 and drops the mode to 4. From any other state it simply
                        // returns to the previous state.
                        if (83 == GameState.previousState) {
                            GameState.setState(83);
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                            GameState.gameMode = 4;
                        } else {
                            GameState.setState(GameState.previousState);
                        }
                    } else if (22 == GameState.nextScreen) {
                        // In menu source 22, a logged-in player below level 17 gets dialog 356
                        // instead of leaving.
                        if ((GameState.tutorialStep < 17) && (GameState.isLoggedIn())) {
                            GameState.showMessage(356);
                        } else {
                            AbilityScreen.prepareMatch();
                            GameState.setState(40);
                        }
                    }
                }
            } else if (40 == GameState.touchedItem.id) {
                // sideSelection is indexed by board side, not by screen column. Buttons 40/45
                // belong to the player's side and 67/72 to the other side, so which index they
                // write depends on playerIsHome.
                int sideIdx = (GameState.playerIsHome) ? 0 : 1;
                sideSelection[sideIdx] = 0;
            } else if (45 == GameState.touchedItem.id) {
                int sideIdx = (GameState.playerIsHome) ? 0 : 1;
                sideSelection[sideIdx] = 1;
            } else if (67 == GameState.touchedItem.id) {
                int sideIdx = (GameState.playerIsHome) ? 1 : 0;
                sideSelection[sideIdx] = 0;
            } else if (72 == GameState.touchedItem.id) {
                int sideIdx = (GameState.playerIsHome) ? 1 : 0;
                sideSelection[sideIdx] = 1;
            } else if (4 == GameState.touchedItem.id) {
                if (8 == GameState.gameMode) {
                    applyFormations();
                    // An online opponent that is not awaiting a popup has its saved arena slot
                    // released, and savedSlot is set to -1 to mark it free. An offline opponent
                    // instead records the away rating as pickedId and uses its random formation.
                    if ((!awaitingPop) && (!SeasonMapState.pendingSeasonExit)) {
                        ArenaManager.incrementAttempts(savedSlot);
                        savedSlot = -1;
                    } else if (SeasonMapState.pendingSeasonExit) {
                        pickedId = GameState.teamRating(1);
                        setCurrentLevel(1, Board.awayTeam.formationId);
                    }
                    checkEligibility();
                } else {
                    GameState.setState(66);
                }
            }

            if ((6 == vKey) || (7 == vKey)) {
                // Key 6 gives team A controller 3 and team B controller 0. Key 7 swaps them.
                int fromTransitionToIntro = (6 == vKey) ? 1 : 0;
                MatchTypeSelectionState.lastMode = 1;
                GameState.resetMatch();
                Board.homeTeam.setController(0 != fromTransitionToIntro ? 3 : 0);
                Board.awayTeam.setController(0 != fromTransitionToIntro ? 0 : 3);
                GameState.matchLimit = 99;
                GameState.matchCounter = 0;
                GameState.startMatch();
                GameState.setState(18);
            }

            // The side mapping and slot frames are rebuilt every update, so a selection change
            // made above shows in the same frame.
            Board.playerSide = (GameState.playerIsHome) ? 0 : 1;
            Board.opponentSide = Board.playerSide == 0 ? 1 : 0;
            int homeSide = Board.playerSide;
            int awaySide = Board.opponentSide;
            setSlotFrames(11, 38, 37, 43, 42, 40, 45, homeSide, 0 == sideSelection[homeSide]);
            setSlotFrames(11, 65, 64, 70, 69, 67, 72, awaySide, 0 == sideSelection[awaySide]);

            // During the tutorial step whose script entry is 110, element 3 is forced to fixed
            // parameter values.
            if (GameState.isTutorialActive() && (ScriptTable.entries[GameState.tutorialStep][1] == 110)) {
                DrawUtil.setField(11, 3, 6, 161);
                DrawUtil.setField(11, 3, 8, 207);
                DrawUtil.setField(11, 3, 10, 207);
            }
        }

        if (3 == dir) {
            Board.homeTeam.ready = true;
            Board.awayTeam.ready = true;
            Board.paused = false;

            // Each side owns three kitTable entries per choice, and side 1's block starts at
            // offset 6. For example, sideSelection {0, 1} picks primaries 0 and 9 and secondaries
            // 1 and 10, so the table needs at least 11 entries for choices 0 and 1.
            GameState.primaryKits[0] = GameState.kitColors[sideSelection[0] * 3];
            GameState.primaryKits[1] = GameState.kitColors[(sideSelection[1] * 3) + 6];
            GameState.secondaryKits[0] = GameState.kitColors[sideSelection[0] * 3 + 1];
            GameState.secondaryKits[1] = GameState.kitColors[(sideSelection[1] * 3 + 6) + 1];

            // Arena opponent data is dropped only when mode 8 leaves for state 136 or 139, so
            // other exits keep it.
            if ((GameState.gameMode == 8) &&
                    ((GameState.nextState == 136) || (GameState.nextState == 139))) {
                ArenaManager.selectedOpponent = null;
                ArenaManager.currentOpponent = null;
            }
        }

        if (2 == dir) {
            DrawUtil.drawLayer(11);

            Board.playerSide = (GameState.playerIsHome) ? 0 : 1;
            Board.opponentSide = Board.playerSide == 0 ? 1 : 0;
            int homeSide = Board.playerSide;
            int awaySide = Board.opponentSide;

            int homeIdx = GameState.teamBadge(Board.playerSide);
            int awayIdx = GameState.teamBadge(1 - Board.playerSide);

            drawMarker(homeIdx, 11, 22, 100);
            drawMarker(awayIdx, 11, 53, 100);

            DrawUtil.drawTextEntryAt(GameState.teamNames[homeSide], 11, 23);

            if ((GameState.gameMode == 8) && (ArenaManager.currentOpponent != null) && (!SeasonMapState.pendingSeasonExit)) {
                if (ArenaManager.currentOpponent.has("flag")) {
                    BoardScreens.drawBitmapAt(11, 53, BoardScreens.parseByteList(ArenaManager.currentOpponent.getString("flag")), 0, 0, 100);
                }
                DrawUtil.drawTextEntryAt(ArenaManager.currentOpponent.optString("teamName"), 11, 61);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(AbilityScreen.getTeamOverall()), 11, 25);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(ArenaManager.currentOpponent.optInt("teamOverall")), 11, 60);

                for (int pass = 0; pass < 2; pass++) {
                    int teamIdx;
                    if (pass == 0) {
                        teamIdx = homeSide;
                    } else {
                        teamIdx = awaySide;
                    }
                    int[] teamAvg = new int[3];
                    // the opponent's line ratings come from the arena data
                    if (1 == teamIdx) {
                        teamAvg[0] = ArenaManager.currentOpponent.optInt("team_off");
                        teamAvg[1] = ArenaManager.currentOpponent.optInt("team_mid");
                        teamAvg[2] = ArenaManager.currentOpponent.optInt("team_def");
                    } else {
                        computeAverages(pass, teamAvg);
                    }
                    for (int row = 0; row < 3; row++) {
                        // Side 0 writes rows 26–28 and side 1 writes rows 57–59. Each row gets a
                        // tier before its number.
                        DrawUtil.setField(11, (teamIdx == 0) ? (26 + row) : (57 + row), 9, tierForLevel(teamAvg[row]));
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(teamAvg[row]).toString(), 11, (teamIdx == 0) ? (26 + row) : (57 + row));
                    }
                }
            } else {
                DrawUtil.drawTextEntryAt(GameState.teamNames[awaySide], 11, 61);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.teamRating(Board.playerSide)), 11, 25);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.teamRating(Board.opponentSide)), 11, 60);

                for (int pass = 0; pass < 2; pass++) {
                    int teamIdx;
                    if (pass == 0) {
                        teamIdx = homeSide;
                    } else {
                        teamIdx = awaySide;
                    }
                    int[] teamAvg = new int[3];
                    computeAverages(pass, teamAvg);
                    for (int row = 0; row < 3; row++) {
                        DrawUtil.setField(11, (teamIdx == 0) ? (26 + row) : (57 + row), 9, tierForLevel(teamAvg[row]));
                        DrawUtil.drawTextEntryAt(new StringBuffer().append(teamAvg[row]).toString(), 11, (teamIdx == 0) ? (26 + row) : (57 + row));
                    }
                }
            }

            if ((GameState.gameMode == 4) || (GameState.gameMode == 7)) {
                String Name;
                if (GameState.gameMode == 4) {
                    if (0 == AbilityScreen.yellowsA) {
                        int side;
                        if (GameState.playerIsHome) {
                            side = AbilityScreen.homeSeed();
                        } else {
                            side = AbilityScreen.awaySeed();
                        }
                        Name = GameState.getText(2677);
                        // Ranks are zero-based, so 1 is added for display.
                        DrawUtil.drawTextEntryAt(GameState.formatText(Name, side + 1), 11, 24);

                        if (GameState.playerIsHome) {
                            side = AbilityScreen.awaySeed();
                        } else {
                            side = AbilityScreen.homeSeed();
                        }
                        Name = GameState.getText(2677);
                        DrawUtil.drawTextEntryAt(GameState.formatText(Name, side + 1), 11, 62);
                    } else {
                        // A negative team index falls back to the generic side name.
                        DrawUtil.drawTextEntryAt(homeIdx < 0 ? AbilityScreen.teamLabel(homeSide) : AbilityScreen.teamName(homeIdx), 11, 24);
                        DrawUtil.drawTextEntryAt(awayIdx < 0 ? AbilityScreen.teamLabel(awaySide) : AbilityScreen.teamName(awayIdx), 11, 62);
                    }
                } else {
                    DrawUtil.drawTextEntryAt(AbilityScreen.teamLabel(homeSide), 11, 24);
                    DrawUtil.drawTextEntryAt(AbilityScreen.teamLabel(awaySide), 11, 62);
                }
            }

            if ((GameState.gameMode == 4) || (GameState.gameMode == 7) || (GameState.gameMode == 8)) {
                GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 11, 21, 48, 0, 60);
                GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 11, 51, 52, 0, 60);
            }

            if (GameState.gameMode == 4) {
                DrawUtil.setField(11, 9, 6, LookupTables.pairB[AbilityScreen.yellowsA]);
                DrawUtil.drawElement(11, 9);
                DrawUtil.drawTextEntryAt(AbilityScreen.getSlotLabel(AbilityScreen.yellowsA), 11, 10);
            } else {
                DrawUtil.drawTextEntryAt(GameState.getText(GameState.modeTitleId()), 11, 11);
            }

            Board homeBoard = Board.teams[homeSide];
            Board awayBoard = Board.teams[awaySide];

            if (GameState.gameMode != 8) {
                DrawUtil.drawTextEntryAt(GameState.formatText(GameState.formationCodes[homeSide]), 11, 46);
                DrawUtil.drawTextEntryAt(GameState.formatText(GameState.formationCodes[awaySide]), 11, 73);
                DrawUtil.drawTextEntryAt(GameState.getText(homeBoard.formations[Board.homeTeam.formationIndex] + 2248), 11, 47);
                DrawUtil.drawTextEntryAt(GameState.getText(awayBoard.formations[Board.awayTeam.formationIndex] + 2248), 11, 74);
            } else {
                // Elements 75–80 are only switched on in mode 8, which shows four formation texts
                // instead of the two labels.
                for (int element = 75; element <= 80; element++) {
                    DrawUtil.setVisible(11, element, true);
                }
                DrawUtil.drawTextEntryAt(LookupTables.formationNames[cursorCol], 11, 81);
                DrawUtil.drawTextEntryAt(LookupTables.formationExtra[awayTacticIndex], 11, 82);
                DrawUtil.drawTextEntryAt(LookupTables.formationNames[homeTacticIndex], 11, 83);
                DrawUtil.drawTextEntryAt(LookupTables.formationExtra[awayFormationIndex], 11, 84);
            }

            // The kit preview draws element 36 or 41 for the home side according to that side's
            // selection.
            if (0 == sideSelection[homeSide]) {
                DrawUtil.drawElement(11, 36, 0, 0);
            } else {
                DrawUtil.drawElement(11, 41, 0, 0);
            }

            if (0 == sideSelection[awaySide]) {
                DrawUtil.drawElement(11, 63, 0, 0);
            } else {
                DrawUtil.drawElement(11, 68, 0, 0);
            }
        }
    }

    /*
     * All state is static, so only one formation screen exists at a time. Both handlers take an action
     * code: 0 loads the layout and resets state, 1 reads input each frame, 2 draws, and 3 commits
     * choices as the screen closes.
     */
    private static byte[] bestHomeData;
    private static byte[] bestAwayData;
    private static int bestHomeIndex;
    private static int awayCursor;
    private static boolean initialized;
    public static int currentSlot2;

    // Main formation phase handler
    public static void handlePhase(int action) throws JSONException {
        if (action == 0) {
            DrawUtil.loadLayer(116);
            DrawUtil.setVisible(116, 93, GameState.infoVisible);
            DrawUtil.setVisible(116, 94, GameState.infoVisible);
            DrawUtil.setVisible(116, 95, GameState.infoVisible);
            DrawUtil.setVisible(116, 96, GameState.infoVisible);
            DrawUtil.setVisible(116, 97, GameState.infoVisible);
            DrawUtil.setVisible(116, 98, GameState.infoVisible);
            DrawUtil.setLayer(116);
            GameState.controlMode = GameState.playerIsHome ? 1 : 2;
            GameState.sideStates[0] = 2;
            GameState.sideStates[1] = 2;
            Board.homeTeam.status = 0;
            Board.awayTeam.status = 0;
            GameState.resetSetup();
            if (GameState.gameMode == 40 || GameState.gameMode == 38 || GameState.gameMode == 44) {
                AbilityScreen.prepareMatch();
            }
            DrawUtil.setField(116, 12, 6, getModeIndex());

            GameState.setupDone = false;
            for (int i = 0; i < slotOrder.length; i++) {
                slotOrder[i] = i;
            }
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;
            int mySide = Board.playerSide;
            int oppSide = Board.opponentSide;
            int formationId;
            char formationChar;
            // The online opponent's formation is used only when the match is not offline and
            // dirtyFlag is clear. Otherwise the away formation is chosen at random, and both the
            // id and its letter come from that random pick.
            if (!SeasonMapState.pendingSeasonExit && !dirtyFlag) {
                formationId = ArenaManager.currentOpponent.optInt("formation_id");
                applyFormations();
                // The online path takes the formation letter from character 6 of the away
                // formation code, so that code must be at least seven characters long.
                formationChar = GameState.formationCodes[1].charAt(6);
            } else {
                formationId = GameState.getRandomNumber(0, GameState.formationCount - 1);
                Board.awayTeam.formationId = formationId;
                formationChar = indexToLetter(formationId);
            }

            // These run after the away formation id is known. The three calls keep this order:
            // reset both sides, then assign slots, then load the best players.
            resetBothSides();
            assignTeamSlots();
            loadBestTeams();

            // Formation column from the formation letter
            if (formationChar == 'A' || formationChar == 'D') { awayFormationIndex = 0; }
            else if (formationChar == 'B' || formationChar == 'E') { awayFormationIndex = 1; }
            else if (formationChar == 'C' || formationChar == 'F') { awayFormationIndex = 2; }

            // Formation ids run three per row. For example, id 7 with column 1 gives row (7 - 1) /
            // 3 = 2.
            formationRow = (formationId - awayFormationIndex) / 3;

            setSlotFrames(116, 37, 36, 42, 41, 39, 44,
                    mySide, sideSelection[mySide] == 0);
            setSlotFrames(116, 69, 68, 74, 73, 71, 76,
                    oppSide, sideSelection[oppSide] == 0);

            // Clearing this makes the first update reload the best teams once. In modes other than
            // 61, 62 and 65, that reload waits until the opponent team bytes have arrived.
            initialized = false;
        }
        if (action == 1) {
            // The action is polled once per frame, and every branch below reads this same value.
            // Codes 18, 5 and 11 act as "select" and 19 acts as "back".
            int os = Platform.getLastKey();
            if ((os == 18 || os == 5 || os == 11) &&
                    (GameState.focused.id == 39 || GameState.focused.id == 44 ||
                            GameState.focused.id == 71 || GameState.focused.id == 76)) {
                // Selecting a kit button queues layout action 12 as well as changing the kit
                // below.
                DrawUtil.pendingAction = 12;
            }
            DrawUtil.updateLayerWithSound(116, GameState.touchState);
            // A pending popup answer takes the whole frame, and the early return skips all other
            // input. Removing pop_result means the answer is handled only once. pop_id is left in
            // place.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int itemId = GameState.popupResult.optInt("pop_id", -1);
                int textId = GameState.popupResult.optInt("pop_text_id", -1);
                if (99 == itemId) {
                    if (textId == 0x19E || textId == 0x938) {
                        GameState.abortMatch();
                        GameState.switchScreen(GameState.gameMode, Focusable.EXIT_SCREEN);
                        awaitingPop = false;
                        SeasonMapState.pendingSeasonExit = false;
                        dirtyFlag = false;
                    } else if (textId == 0xA68) {
                        GameState.changeState(137);
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    if (GameState.matchType == 7) {
                        SeasonMapState.pendingSeasonExit = true;
                        GameState.changeState(83);
                        GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                    } else if (GameState.matchType == 8) {
                        awaitingPop = false;
                        if (GameState.previousState == 83) {
                            GameState.changeState(83);
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                            GameState.matchType = 4;
                        } else if (GameState.previousState == 61 || GameState.previousState == 62 || GameState.previousState == 65) {
                            GameState.matchType = 1;
                            GameState.changeState(61);
                            GameState.showPopup(GameState.createMessage(110, (JSONObject) null), false);
                        } else if (!AbilityScreen.inSaleMode) {
                            // Back to the state that opened the pre-match: the arena's hub (136).
                            GameState.changeState(GameState.previousState);
                        }
                    }
                }
            } else if (GameState.focused.id == 39) {
                // Buttons 39 and 44 choose kit 0 or 1 for the player's own side. Buttons 71 and 76
                // choose it for the opponent's side. The array index flips with playerIsHome.
                sideSelection[GameState.playerIsHome ? 0 : 1] = 0;
            } else if (GameState.focused.id == 44) {
                sideSelection[GameState.playerIsHome ? 0 : 1] = 1;
            } else if (GameState.focused.id == 71) {
                sideSelection[GameState.playerIsHome ? 1 : 0] = 0;
            } else if (GameState.focused.id == 76) {
                sideSelection[GameState.playerIsHome ? 1 : 0] = 1;
            } else if (GameState.focused.id == 4) {
                if (GameState.dirty) {
                    GameState.saveGame();
                }
                applyFormations();
                if (SeasonMapState.pendingSeasonExit || dirtyFlag) {
                    // pickedId is refreshed only for offline or dirty matches, the same case in
                    // which the away formation was chosen locally.
                    pickedId = GameState.getTeamRating(1);
                    setCurrentLevel(1, Board.awayTeam.formationId);
                }
                checkEligibility();
            }

            if (os == 6 || os == 7) {
                // Action 6 gives side 1 and action 7 gives side 0. When side is 1, home gets
                // controller 3 and away gets 0; when side is 0 it is the reverse.
                int side = os != 6 ? 0 : 1;
                GameState.transition = 1;
                GameState.prepareKickoff();
                Board.homeTeam.setController(side != 0 ? 3 : 0);
                Board.awayTeam.setController(side != 0 ? 0 : 3);
                GameState.nextEvent = 99;
                GameState.eventTimer = 0;
                GameState.startKickoff();
                GameState.changeState(18);
            }

            // Update formation sides
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;

            int mySide = Board.playerSide;
            int oppSide = Board.opponentSide;
            setSlotFrames(116, 37, 36, 42, 41, 39, 44,
                    mySide, sideSelection[mySide] == 0);
            setSlotFrames(116, 69, 68, 74, 73, 71, 76,
                    oppSide, sideSelection[oppSide] == 0);

            // Show or hide elements 101 and 102 depending on the mode
            if (GameState.gameMode == 61 || GameState.gameMode == 62 || GameState.gameMode == 65) {
                if (!initialized) {
                    loadBestTeams();
                    initialized = true;
                }
                DrawUtil.setVisible(116, 101, false);
                DrawUtil.setVisible(116, 102, false);
            } else {
                if (ArenaManager.opponentTeamBytes != null && !initialized) {
                    loadBestTeams();
                    initialized = true;
                }
                if (ArenaManager.opponentTeamBytes != null) {
                    DrawUtil.setVisible(116, 101, false);
                    DrawUtil.setVisible(116, 102, false);
                } else {
                    DrawUtil.setVisible(116, 101, true);
                    DrawUtil.setVisible(116, 102, true);
                }
            }

            // This only takes effect in sale mode, and only while the current hint entry has 146
            // in column 1.
            if (AbilityScreen.inSaleMode && ScriptTable.entries[GameState.tutorialStep][1] == 146) {
                DrawUtil.setField(116, 3, 6, 161);
                DrawUtil.setField(116, 3, 8, 207);
                DrawUtil.setField(116, 3, 10, 207);
            }
        }

        if (action == 3) {
            Board.homeTeam.ready = true;
            Board.awayTeam.ready = true;
            Board.paused = false;
            // kitColors holds three entries per kit. Home kits start at 0 and away kits at 6. For
            // example, an away selection of 1 uses primary index 9 and secondary index 10.
            GameState.primaryColors[0] = GameState.kitColors[sideSelection[0] * 3 + 0];
            GameState.primaryColors[1] = GameState.kitColors[sideSelection[1] * 3 + 6 + 0];
            GameState.secondaryColors[0] = GameState.kitColors[sideSelection[0] * 3 + 1];
            GameState.secondaryColors[1] = GameState.kitColors[sideSelection[1] * 3 + 6 + 1];
            // Leaving the pre-match, to the match or back, ends the pick on the hub, so the hub
            // does not start it when it is entered next (ArenaManager.startSelectedMatch).
            ArenaManager.pendingTarget = -1;

            // The stored opponent is dropped only for online matches entered from mode 136 or 139.
            if (GameState.matchType == 8 && (GameState.previousMode == 136 || GameState.previousMode == 139)) {
                ArenaManager.selectedOpponent = null;
                ArenaManager.currentOpponent = null;
            }
        }
        if (action == 2) {
            DrawUtil.drawLayer(116);

            // Update formation sides and labels
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;
            int mySideDraw = Board.playerSide;
            int oppSideDraw = Board.opponentSide;
            int myScore = GameState.getTeamIcon(Board.playerSide);
            int oppScore = GameState.getTeamIcon(1 - Board.playerSide);
            drawMarker(myScore, 116, 24, 100);
            drawMarker(oppScore, 116, 57, 100);

            DrawUtil.drawTextEntryAt(GameState.teamNames[mySideDraw], 116, 25);

            // Opponent info comes from the server data when playing online
            boolean onlineOpponent = GameState.matchType == 8 && ArenaManager.currentOpponent != null
                    && !SeasonMapState.pendingSeasonExit && !dirtyFlag;
            if (onlineOpponent) {
                if (ArenaManager.currentOpponent.has("flag")) {
                    BoardScreens.drawBitmapAt(116, 57, BoardScreens.parseByteList(ArenaManager.currentOpponent.getString("flag")), 0, 0, 100);
                }
                DrawUtil.drawTextEntryAt(ArenaManager.currentOpponent.optString("teamName"), 116, 65);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(AbilityScreen.getTeamOverall()), 116, 27);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(ArenaManager.currentOpponent.optInt("teamOverall")), 116, 64);
            } else {
                DrawUtil.drawTextEntryAt(GameState.teamNames[oppSideDraw], 116, 65);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.getTeamRating(Board.playerSide)), 116, 27);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.getTeamRating(Board.opponentSide)), 116, 64);
            }

            // Draw team skill values
            for (int side = 0; side < 2; side++) {
                int actualSide = side == 0 ? mySideDraw : oppSideDraw;
                int[] skills = new int[3];

                // Server skill values are used only when all three are positive. If any is zero or
                // below, all three are recomputed locally.
                if (onlineOpponent && actualSide == 1) {
                    skills[0] = ArenaManager.currentOpponent.optInt("team_off");
                    skills[1] = ArenaManager.currentOpponent.optInt("team_mid");
                    skills[2] = ArenaManager.currentOpponent.optInt("team_def");
                    if (skills[0] <= 0 || skills[1] <= 0 || skills[2] <= 0) {
                        computeAverages(side, skills);
                    }
                } else {
                    computeAverages(side, skills);
                }

                // Only two of the three skills are shown for each side. Side 0 shows skills 0 and
                // 1 in elements 28 and 29. Side 1 shows skills 1 and 2 in elements 62 and 63.
                for (int i = 0; i < 2; i++) {
                    int slot = actualSide == 0 ? 28 : 62;
                    int skillIdx = actualSide == 0 ? i : i + 1;
                    DrawUtil.setField(116, slot + i, 9,
                            tierForLevel(skills[skillIdx]));
                    DrawUtil.drawTextEntryAt(new StringBuffer().append(skills[skillIdx]).toString(),
                            116, slot + i);
                }
            }

            // Draw match info
            if (GameState.matchType == 4 || GameState.matchType == 7) {
                // Match type 7 always shows team labels. Match type 4 shows 1-based seeds when
                // seedValue is 0, and rank labels otherwise.
                if (GameState.matchType != 4) {
                    DrawUtil.drawTextEntryAt(AbilityScreen.teamLabel(mySideDraw), 116, 26);
                    DrawUtil.drawTextEntryAt(AbilityScreen.teamLabel(oppSideDraw), 116, 66);
                } else if (AbilityScreen.seedValue == 0) {
                    int mySeed = GameState.playerIsHome ? AbilityScreen.homeSeed() : AbilityScreen.awaySeed();
                    DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2677), mySeed + 1), 116, 26);
                    int oppSeed = GameState.playerIsHome ? AbilityScreen.awaySeed() : AbilityScreen.homeSeed();
                    DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2677), oppSeed + 1), 116, 66);
                } else {
                    // A negative rank falls back to the team label.
                    DrawUtil.drawTextEntryAt(myScore < 0 ? AbilityScreen.teamLabel(mySideDraw) : AbilityScreen.rankLabel(myScore),
                            116, 26);
                    DrawUtil.drawTextEntryAt(oppScore < 0 ? AbilityScreen.teamLabel(oppSideDraw) : AbilityScreen.rankLabel(oppScore),
                            116, 66);
                }
            }

            // Draw both team names
            GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 116, 23, 45, 0, 60);
            GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 116, 55, 56, 0, 60);

            DrawUtil.drawTextEntryAt(GameState.getText(GameState.getVenueTextId()), 116, 11);

            for (int i = 85; i <= 90; i++) {
                DrawUtil.setVisible(116, i, true);
            }

            // Show formation names
            DrawUtil.drawTextEntryAt(LookupTables.formationNames[cursorCol], 116, 91);
            DrawUtil.drawTextEntryAt(LookupTables.formationExtra[awayFormationIndex], 116, 92);

            if (sideSelection[mySideDraw] == 0) {
                DrawUtil.drawElement(116, 35, 0, 0);
            } else {
                DrawUtil.drawElement(116, 40, 0, 0);
            }
            if (sideSelection[oppSideDraw] == 0) {
                DrawUtil.drawElement(116, 67, 0, 0);
            } else {
                DrawUtil.drawElement(116, 72, 0, 0);
            }

            // Draw lineup stat comparison
            if (GameState.gameMode == 61 || GameState.gameMode == 62 || GameState.gameMode == 65) {
                drawLineupStats(116);
            } else if (ArenaManager.opponentTeamBytes != null) {
                drawLineupStats(116);
            }
        }
    }

    private static void drawLineupStats(int gid) {
        DrawUtil.drawTextEntryAt(ellipsize(GameState.playerNames[0][bestHomeIndex], 3, 40 + ScreenMetrics.textMargin),
                116, 46, 0, 0);
        DrawUtil.drawTextEntryAt(ellipsize(GameState.playerNames[1][awayCursor], 3, 40 + ScreenMetrics.textMargin),
                116, 80, 0, 0);

        // Home side best player
        byte pos0 = bestHomeData[34];
        DrawUtil.setField(116, 50, 9, tierForLevel(AbilityScreen.calcPlayerValue(bestHomeData, pos0)));
        DrawUtil.drawTextEntryAt(GameState.formatNumber(AbilityScreen.calcPlayerValue(bestHomeData, pos0)), 116, 50);
        drawPositionIcon(116, AbilityScreen.classifyRank(pos0), pos0, 33, 0, 0);

        // Away side best player
        byte pos0r = bestAwayData[34];
        DrawUtil.setField(116, 84, 9, tierForLevel(AbilityScreen.calcPlayerValue(bestAwayData, pos0r)));
        DrawUtil.drawTextEntryAt(GameState.formatNumber(AbilityScreen.calcPlayerValue(bestAwayData, pos0r)), 116, 84);
        drawPositionIcon(116, AbilityScreen.classifyRank(pos0r), pos0r, 58, 0, 0);

        // Top 3 stats per side with type label
        for (int i = 0; i < 3; i++) {
            // Each stats array must hold at least three values and three ids.
            DrawUtil.setField(116, 51 + i, 9, tierForLevel(homeStats[0][i]));
            DrawUtil.drawTextEntryAt(GameState.formatNumber(homeStats[0][i]), 116, 51 + i);
            DrawUtil.drawTextEntryAt(getStatLabel(homeStats[1][i], bestHomeData[34] == 0), 116, 47 + i);

            DrawUtil.setField(116, 81 + i, 9, tierForLevel(awayStats[0][i]));
            DrawUtil.drawTextEntryAt(GameState.formatNumber(awayStats[0][i]), 116, 81 + i);
            DrawUtil.drawTextEntryAt(getStatLabel(awayStats[1][i], bestAwayData[34] == 0), 116, 77 + i);
        }
    }

    // Roster sub-screen handler
    public static void handleRosterPhase(int action) {
        if (action == 0) {
            DrawUtil.loadLayer(90);
            // Order matters. Elements 4 to 181 are hidden first, and the loops after that show
            // some sub-ranges again. Swapping them would hide those sub-ranges.
            for (int i = 184; i <= 201; i++) {
                DrawUtil.setVisible(90, i, false);
            }
            DrawUtil.reloadLayer(90, true);
            for (int i = 4; i <= 181; i++) {
                DrawUtil.setVisible(90, i, false);
            }
            DrawUtil.setVisible(90, 204, false);
            for (int i = 6; i <= 17; i++) {
                DrawUtil.setVisible(90, i, true);
            }
            for (int i = 61; i <= 65; i++) {
                DrawUtil.setVisible(90, i, true);
            }
            for (int i = 99; i <= 100; i++) {
                DrawUtil.setVisible(90, i, true);
            }
            for (int i = 58; i <= 60; i++) {
                DrawUtil.setVisible(90, i, false);
            }
            DrawUtil.setVisible(90, 66, false);
            DrawUtil.setVisible(90, 101, true);

            for (int i = 46; i <= 56; i++) {
                DrawUtil.setVisible(90, i, true);
            }

            DrawUtil.setVisible(90, 18, true);
            DrawUtil.setVisible(90, 145, true);

            DrawUtil.setField(90, 70, 8, 3470);
            DrawUtil.setField(90, 8, 6, 0x24);
            DrawUtil.setField(90, 10, 6, 0x25);
            DrawUtil.setField(90, 12, 6, 0x24);

            DrawUtil.setVisible(90, 19, true);
            DrawUtil.setVisible(90, 21, true);
            DrawUtil.setField(90, 103, 6, 0x2A);

            selectedIndex = -1;
            resultReady = false;
            lastHeld = -1;
            viewMode = 0;

            refreshRows(90, 57, 46);

            // Save current lineup
            for (int i = 0; i < Board.homeTeam.tactics.length; i++) {
                // savedRatings must hold at least as many entries as the home lineup.
                savedRatings[i] = Board.homeTeam.tactics[i];
            }
            // The carousel's rows are the formations (buildLabel): it opens at the team's own.
            currentSlot2 = GameState.formations[0];

            GameState.backupSelection();

            GameState.loadImages(new int[]{171, 172, 173, 174, 175, 176});

            changeState = 0;
        }
        if (action == 1) {
            // Check popup result
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int id = GameState.popupResult.optInt("pop_id", -1);
                int result = GameState.popupResult.optInt("pop_result", -1);
                int detail = GameState.popupResult.optInt("pop_text_id", -1);
                // The net effect is that only popup 99 with text 0x19E or 0x938 leaves to screen
                // 5. pop_id is kept, and pop_text_id is removed only if it is present.
                if ((100 != id || result != 1) && 99 == id && (detail == 0x19E || detail == 0x938)) {
                    GameState.changeState(5);
                }
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                }
                return;
            }
            DrawUtil.updateLayer(90, GameState.touchState);
            updateSelectTimer();

            int os = Platform.getLastKey();

            if (os == 18 || os == 5 || os == 11) {
                // Every select press toggles the focused element first, before any button-specific
                // handling.
                toggleSelection(GameState.focused.id);
                if (GameState.focused.id == 5) {
                    if (SeasonMapState.pendingSeasonExit) {
                        GameState.transition = 1;
                        AbilityScreen.matchMinute = 0;
                        AbilityScreen.matchSecond = 0;
                        GameState.reset();
                        startMatch();
                    } else {
                        countA = GameState.getTeamRating(Board.playerSide);
                        countB = GameState.getTeamRating(Board.opponentSide);
                        checkEligibility();
                    }
                } else if (GameState.focused.id == 83 || GameState.focused.id == 98) {
                    handleSelectionAction();
                } else if (GameState.focused.id == 69) {
                    autoArrange();
                    currentSlot2 = GameState.formations[0];
                } else if (GameState.focused.id == 100) {
                    GameState.showPopup(66, 173, 174, true, true,
                            null, GameState.getText(2751), ScreenMetrics.minX, ScreenMetrics.minY);
                    GameState.popupTimeout = 15000L;
                } else if (GameState.focused.id == 74) {
                    viewMode = 1 - viewMode;
                } else if (GameState.focused.id == 11) {
                    GameState.changeState(64);
                    // The sub-screen saved here is put back when action 3 runs.
                    GameState.prevSubScreen = GameState.subScreen;
                } else if (GameState.focused.id == 13) {
                    GameState.changeState(63);
                    GameState.prevSubScreen = GameState.subScreen;
                } else if (GameState.focused.id == 9) {
                    GameState.changeState(66);
                    GameState.prevSubScreen = GameState.subScreen;
                }
                // The focused element may be null after a screen change, so it is checked before
                // the press is reported.
                if (GameState.focused != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.focused.id, 0);
                }
            } else if (os == 19) {
                handleNavigation();
                if (GameState.focused != null) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.focused.id, 0);
                }
            }
            // Team carousel dragging
            if (DrawUtil.isScrolling(90, 145)) {
                HitArea.highlightAll();
                resultReady = true;
            } else {
                HitArea.unhighlightAll();
                for (int i = 118; i <= 122; i++) {
                    DrawUtil.setVisible(90, i, false);
                }
                DrawUtil.setVisible(90, 137, false);
                DrawUtil.setVisible(90, 140, false);
                DrawUtil.setVisible(90, 143, false);
                for (int i = 162; i <= 164; i++) {
                    DrawUtil.setVisible(90, i, false);
                }
                DrawUtil.setVisible(90, 11, false);
                int code = DrawUtil.getScrollIndex(90, 145);
                // resultReady makes each drag change the team at most once. A release with zero
                // offset changes nothing.
                if (code != 0 && resultReady) {
                    // Java's remainder keeps the sign of the dividend, so negative results are
                    // wrapped. For example, offset -3, current 1 and 20 teams give -2, which
                    // becomes 18. teamCount must be nonzero.
                    int newIdx = (code + currentSlot2) % GameState.teamCount;
                    if (newIdx < 0) {
                        newIdx += GameState.teamCount;
                    }
                    // The row shows a formation's code (buildLabel): the home side takes that
                    // formation, its squad stays.
                    GameState.formations[0] = GameState.formationIndex(buildLabel(newIdx));
                    Board.homeTeam.setFormation(GameState.formations[0]);
                    // Bench slots are rebuilt from the new formation's code, so the formation
                    // must be set first.
                    benchSlots = lookupRecord(GameState.formationCodes[0]);
                    reselected = true;
                    currentSlot2 = GameState.formations[0];
                    refreshRows(90, 57, 46);
                    resultReady = false;
                    DrawUtil.pendingAction = 12;
                }
            }
            GameState.updateScreen(90);
            updateButtons();
            DrawUtil.setField(90, 71, 6, 0x116);
            DrawUtil.playActionSound(90, GameState.touchState);
        }
        if (action == 3) {
            if (GameState.subScreen == 27) {
                AbilityScreen.syncPreview();
                AbilityScreen.loadRecordsToMem();
            }
            GameState.subScreen = GameState.prevSubScreen;
        }
        if (action == 2) {
            if (GameState.subScreen == 11) {
                activeState.refreshView();
            }
            DrawUtil.drawLayer(90);

            int redirect = GameState.altView ? 1 : 0;
            drawSlots(redirect);

            drawTeamStats(redirect, 90, 58, 66);

            DrawUtil.clipToElement(90, 145);

            DrawUtil.drawElement(90, 134, 0, 0);

            // Draw 5-item team carousel
            for (int offset = -2; offset <= 2; offset++) {
                // The carousel draws five rows, from two above to two below the current team. For
                // example, scroll 130 with item height 50 gives yOff 30, so offset -2 is drawn at
                // -70.
                int frameHeight = DrawUtil.getScrollOffset(90, 145);
                int itemHeight = DrawUtil.getScrollStep(90, 145);
                int yOff = frameHeight % itemHeight;
                // During a drag the live offset is added so the names follow the finger. After
                // release only currentSlot2 is used.
                int effectiveHeight = (resultReady ? DrawUtil.getScrollIndex(90, 145) : 0) + currentSlot2 + offset;
                int rosterIdx = effectiveHeight % GameState.teamCount;
                if (rosterIdx < 0) {
                    rosterIdx += GameState.teamCount;
                }
                int drawY = itemHeight * offset + yOff;

                // Each team has its own frame, numbered from 0x21 by team index.
                DrawUtil.setField(90, 139, 6, rosterIdx + 0x21);
                DrawUtil.drawElement(90, 139, 0, drawY);

                DrawUtil.drawTextEntryAt(GameState.formatText(buildLabel(rosterIdx)),
                        90, 141, 0, drawY);
            }
            // Restore the full-screen clip
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            DrawUtil.drawElement(90, 148, 0, 0);
            DrawUtil.drawElement(90, 149, 0, 0);
            DrawUtil.drawElement(90, 159, 0, 0);
            DrawUtil.drawElement(90, 160, 0, 0);
            DrawUtil.drawElement(90, 103);
            DrawUtil.drawElement(90, 102, 0, 0);

            updateSelectedPlayer();
            DrawUtil.drawElement(90, 105);
        }
    }

    /*
     * Match summary screen (layout 18) and match event list (layout 105), each run as numbered stages
     * that share static state.
     */
    
    // Stage 0 sets the match screen up, stage 1 updates it, stage 2 paints it.
    public static void runMatchStage(final int stage) throws JSONException {
        // Host and guest use different button and item ids; the defaults here are the host's
        // buttons.
        int firstButton = 88;
        int secondButton = 89;
        int challengeItem;
        int popupItem;
        if (!GameState.playerIsHome) {
            firstButton = 86;
            secondButton = 87;
            challengeItem = 16;
            popupItem = 13;
        }
        else {
            challengeItem = 12;
            popupItem = 9;
        }
        if (stage == 0) {
            if (GameState.gameMode == 8) {
                ArenaManager.validateOpponents();
                ArenaManager.chooseOpponents();
            }
            DrawUtil.loadLayer(18);
            for (int i = 71; i <= 78; ++i) {
                DrawUtil.setVisible(18, i, GameState.gameMode != 8);
            }
            // These parameters are set before initLayout so the layout starts with them.
            if (GameState.layoutVariant == 17) {
                DrawUtil.setField(18, 86, 6, 335);
                DrawUtil.setField(18, 88, 6, 336);
            }
            DrawUtil.setLayer(18);
            GameState.resetMenuState();
            GameState.setSoftKeys(new int[] { 86, 87, 88, 89 });
            if (AbilityScreen.spectating) {
                for (int j = 9; j <= 16; ++j) {
                    DrawUtil.setVisible(18, j, false);
                }
            }
            else {
                BoardScreens.openPanel(18, 9, 13);
                // Flag 3 is set right after the popup, so this warning shows at most once while
                // the flag stays set.
                if (GameState.gameMode == 4 && GameState.onlineState != 16 && !GameState.isPopupOpen() && GameState.opponentName != null && BoardScreens.bindCredentialSlots(popupItem, GameState.opponentName) && !GameState.isFlagSet(3)) {
                    GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(3009));
                    GameState.setFlag(3, true);
                }
            }
            for (int k = 90; k <= 92; ++k) {
                DrawUtil.setVisible(18, k, false);
            }
            if (FormationScreen.busy) {
                for (int l = 71; l <= 78; ++l) {
                    DrawUtil.setVisible(18, l, false);
                }
            }
            if (!FormationScreen.busy && GameState.connectionType == 2) {
                final int state = Board.teams[0].status;
                int warningType = 0;
                // A disconnect gives 2 and lag adds 1, so 1 means lag only, 2 disconnect only and
                // 3 both. Both counters are cleared whether or not a message was sent.
                if (AbilityScreen.disconnectCount > 0) {
                    warningType = 2;
                }
                if (AbilityScreen.lagCount > 0) {
                    ++warningType;
                }
                if (warningType > 0) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("match warning type", warningType);
                    GameState.showPopup(GameState.createMessage(134, jsonObject), false);
                }
                AbilityScreen.disconnectCount = 0;
                AbilityScreen.lagCount = 0;
            }
            GameState.updateNotifications();
            buildGoalEvents();
            // Nine or fewer events fit without scrolling, so item 24 of page 17 is hidden (page
            // 18's own 24 is the label of its first statistic row).
            if (FormationScreen.eventCount <= 9) {
                DrawUtil.setVisible(17, 24, false);
            }
        }
        if (stage == 1) {
            // A popup answer is consumed first; nothing else is updated in that frame.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                // The text id is read before it is removed. 414 and 2376 are the texts this screen
                // passes to showPopup, and answering either one leaves for state 5.
                final int optInt = GameState.popupResult.optInt("pop_text_id", -1);
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                    if (optInt == 414 || optInt == 2376) {
                        GameState.changeState(5);
                    }
                }
                // A frame that consumes a popup answer skips all other updates.
                return;
            }
            DrawUtil.updateLayerWithSound(18, GameState.frameTime);
            // Once a result is ready items 71 to 78 are hidden; until then items 79 to 83 are
            // hidden.
            if (MatchReport.eventsActive) {
                for (int i = 71; i <= 78; ++i) {
                    DrawUtil.setVisible(18, i, false);
                }
            }
            else {
                for (int i = 79; i <= 83; ++i) {
                    DrawUtil.setVisible(18, i, false);
                }
            }
            GameState.updateScreen(18);
            if (GameState.onlineState == 16) {
                FormationScreen.gameController.refreshConnection();
            }
            int touchState = Platform.getLastKey();
            if (touchState == 18 || touchState == 5 || touchState == 11) {
                if (GameState.touch.id == 70) {
                    handleMenuButton();
                }
                else if (GameState.touch.id == 77 || GameState.touch.id == 82) {
                    GameState.changeState(19);
                }
                else if (GameState.touch.id == challengeItem) {
                    if (!GameState.isOnline()) {
                        GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(2376));
                    }
                    else {
                        BoardScreens.registerCredential(GameState.opponentName);
                    }
                }
                // The touched item returns to state 0 whether or not it was handled.
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touch.id, 0);
            }
            if (!AbilityScreen.spectating && GameState.gameMode == 4 && GameState.onlineState != 16 && GameState.opponentName != null && BoardScreens.resolveCredential(GameState.opponentName)) {
                GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(414));
            }
            if (GameState.hasPendingUpdate()) {
                GameState.needsRefresh = true;
            }
            final boolean needsRefresh = GameState.needsRefresh;
            final int scrollDelta = DrawUtil.getScrollIndex(18, 54);
            if (!DrawUtil.isScrolling(18, 54) && scrollDelta != 0) {
                DrawUtil.resetScrollIndex(18, 54);
                GameState.scrollOffset += scrollDelta;
                // The list shows nine rows, so the offset is limited to eventCount - 9. The offset
                // only changes once the scroll gesture has stopped.
                GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, FormationScreen.eventCount - 9);
                // With nine or fewer events the upper bound eventCount - 9 is zero or negative (5
                // events give -4), so the offset is floored at 0 afterwards.
                GameState.scrollOffset = ((GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset);
            }
            // scrollLimit is eventCount - 9 but never below 0; 14 events give 5.
            if (FormationScreen.eventCount <= 9) {
                GameState.scrollLimit = 0;
            }
            else {
                GameState.scrollLimit = FormationScreen.eventCount - 9;
            }
            if (AbilityScreen.spectating) {
                for (int i = 9; i <= 16; ++i) {
                    DrawUtil.setVisible(18, i, false);
                }
            }
        }
        if (stage == 2) {
            DrawUtil.drawLayer(18);
            // Marker size is twice the scale plus 50, so scale 2 gives 54. Sides are 0 and 1, so 1
            // - localSide is the opponent.
            drawMarker(GameState.getTeamIcon(Board.playerSide), 18, 4, (ScreenMetrics.jumpOffset << 1) + 50);
            drawMarker(GameState.getTeamIcon(1 - Board.playerSide), 18, 5, (ScreenMetrics.jumpOffset << 1) + 50);
            DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 18, 6);
            DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide], 18, 7);
            if ((GameState.gameMode == 4 || GameState.gameMode == 7 || GameState.gameMode == 2 || GameState.gameMode == 3) && GameState.onlineState != 16) {
                // Item 2 always shows the home side's name and item 3 the away side's.
                GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 18, 2, 2, 0, 60);
                GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 18, 3, 3, 0, 60);
            }
            DrawUtil.drawTextEntryAt(formatPair(Board.homeTeam.score.getValue(), Board.awayTeam.score.getValue()), 18, 8);
            if (!FormationScreen.busy) {
                // Stat n for the local side goes to item 26 + 3n and for the other side to the
                // item just below it. For example, stat 8 uses items 50 and 49.
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][0]).toString(), 18, 26);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][0]).toString(), 18, 25);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][1]).toString(), 18, 29);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][1]).toString(), 18, 28);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][2]).toString(), 18, 32);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][2]).toString(), 18, 31);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][3]).toString(), 18, 35);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][3]).toString(), 18, 34);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][4]).toString(), 18, 38);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][4]).toString(), 18, 37);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][5]).toString(), 18, 41);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][5]).toString(), 18, 40);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][6]).toString(), 18, 44);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][6]).toString(), 18, 43);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.playerSide][7]).toString(), 18, 47);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.matchStats[Board.opponentSide][7]).toString(), 18, 46);
                DrawUtil.drawTextEntryAt(GameState.formatValue(new StringBuffer().append(GameState.matchStats[Board.playerSide][8]).toString()), 18, 50);
                DrawUtil.drawTextEntryAt(GameState.formatValue(new StringBuffer().append(GameState.matchStats[Board.opponentSide][8]).toString()), 18, 49);
            }
            else {
                // While busy, items 90 to 92 are painted in place of the stats.
                DrawUtil.drawElement(18, 90, 0, 0, true);
                DrawUtil.drawElement(18, 91, 0, 0, true);
                DrawUtil.drawElement(18, 92, 0, 0, true);
            }
            renderMatchEvents();
            if (!AbilityScreen.spectating) {
                DrawUtil.drawElement(18, popupItem);
            }
            // In mode 8 items 71 to 78 stay hidden whatever stage 1 chose.
            if (GameState.gameMode == 8) {
                for (int i = 71; i <= 78; ++i) {
                    DrawUtil.setVisible(18, i, false);
                }
            }
        }
    }
    
    /**
     * The per-event arrays are sized to the event count in runEventStage stage 0 and indexed by
     * event position.
     */
    private static boolean[] eventVisible;
    private static boolean[] eventSoundPlayed;
    private static boolean[] goalCounted;
    private static boolean[] eventSkipped;
    private static int shownEventCount;
    private static int goalSlot;
    private static int eventInterval;
    private static int statTotal;
    private static int tickCounter;
    private static int homeScore;
    private static int awayScore;
    private static boolean eventsFinished;
    private static boolean matchSkipped;
    private static boolean finalScorePending;
    
    // Stage 0 sets the event list up, 3 resets the running score, 1 updates and 2 paints.
    public static void runEventStage(final int stage) {
        if (stage == 0) {
            DrawUtil.loadLayer(105);
            DrawUtil.setLayer(105);
            GameState.scrollOffset = 0;
            // Several terms cancel: matchStats[s][1] and matchReport.stats[s][0] are each added
            // once and subtracted once. What is left is report stats 15 and 16, matchStats 0 and
            // 2, and extraStats 0, each summed over both sides.
            FormationScreen.statTotal = MatchReport.instance.teamStats[0][0] + MatchReport.instance.teamStats[1][0] + MatchReport.instance.teamStats[0][15] + MatchReport.instance.teamStats[1][15] + MatchReport.instance.teamStats[0][16] + MatchReport.instance.teamStats[1][16] + GameState.matchStats[0][0] - GameState.matchStats[0][1] + GameState.matchStats[1][0] - GameState.matchStats[1][1] + GameState.matchStats[0][1] - MatchReport.instance.teamStats[0][0] + GameState.matchStats[1][1] - MatchReport.instance.teamStats[1][0] + GameState.matchStats[0][2] + GameState.matchStats[1][2] + MatchReport.eventRandom[0][0] + MatchReport.eventRandom[1][0];
            FormationScreen.shownEventCount = 0;
            FormationScreen.eventInterval = 30;
            if (GameState.soundVolume != 0) {
                // The event list plays channels 2 and 3 at 85 percent; soundVolume 10 gives 85.
                // Stage 3 sets them back to the full level, where 10 gives 100.
                final int volume = GameState.soundVolume * 85 / 10;
                if (GameState.isChannelActive(2)) {
                    GameState.setChannelVolume(2, volume);
                }
                if (GameState.isChannelActive(3)) {
                    GameState.setChannelVolume(3, volume);
                }
            }
            // Item 18 is hidden when the total is six or less.
            if (FormationScreen.statTotal <= 6) {
                DrawUtil.setVisible(105, 18, false);
            }
            if (MatchReport.instance != null) {
                final JSONObject[] events = MatchReport.instance.getEvents();
                FormationScreen.eventIconIds = new int[events.length];
                for (int i = 0; i < events.length; ++i) {
                    final JSONObject jsonObject = events[i];
                    // The first null entry ends the loop, and later slots keep id 0.
                    if (jsonObject == null) {
                        break;
                    }
                    // Each event type picks a random text from its own range.
                    try {
                        if (jsonObject.get("displayStatus").equals((Object)"GOAL")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3280, 3284);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"RED")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3309, 3310);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"YELLOW")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3302, 3308);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"SHOT_OFF_TARGET")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3285, 3291);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"SHOT_ON_TARGET")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3292, 3301);
                            // Ids 3292 and 3296 are never kept; they are moved to 3293 and 3297.
                            if (FormationScreen.eventIconIds[i] == 3292 || FormationScreen.eventIconIds[i] == 3296) {
                                final int[] eventIconIds = FormationScreen.eventIconIds;
                                final int index = i;
                                ++eventIconIds[index];
                            }
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"CORNER")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3311, 3315);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"RANDOM_EVENT")) {
                            FormationScreen.eventIconIds[i] = GameState.getRandomNumber(3321, 3339);
                        }
                    }
                    catch (Exception ex) {}
                }
            }
            final JSONObject[] events = MatchReport.instance.getEvents();
            FormationScreen.eventVisible = new boolean[events.length];
            FormationScreen.eventSoundPlayed = new boolean[events.length];
            for (int j = 0; j < FormationScreen.eventVisible.length; ++j) {
                FormationScreen.eventVisible[j] = false;
                FormationScreen.eventSoundPlayed[j] = false;
            }
            // There is one slot per goal in the final score, so 2-1 gives three slots.
            FormationScreen.goalCounted = new boolean[Board.homeTeam.score.getValue() + Board.awayTeam.score.getValue()];
            FormationScreen.goalSlot = 0;
            for (int k = 0; k < FormationScreen.goalCounted.length; ++k) {
                FormationScreen.goalCounted[k] = false;
            }
            FormationScreen.eventSkipped = new boolean[events.length];
            for (int l = 0; l < FormationScreen.eventSkipped.length; ++l) {
                FormationScreen.eventSkipped[l] = false;
            }
            DrawUtil.setVisible(105, 4, false);
            DrawUtil.setVisible(105, 5, false);
            GameState.playSound(8);
        }
        // Resets the running score and skip state and restores the channel volume lowered in stage
        // 0.
        if (stage == 3) {
            FormationScreen.eventsFinished = false;
            FormationScreen.matchSkipped = false;
            FormationScreen.finalScorePending = false;
            FormationScreen.homeScore = 0;
            FormationScreen.awayScore = 0;
            if (GameState.soundVolume != 0) {
                final int volume = GameState.soundVolume * 100 / 10;
                if (GameState.isChannelActive(2)) {
                    GameState.setChannelVolume(2, volume);
                }
                if (GameState.isChannelActive(3)) {
                    GameState.setChannelVolume(3, volume);
                }
            }
        }
        if (stage == 1) {
            DrawUtil.updateLayerWithSound(105, GameState.frameTime);
            int scrollDelta = DrawUtil.getScrollIndex(105, 18);
            if (!DrawUtil.isScrolling(105, 18)) {
                if (scrollDelta != 0) {
                    DrawUtil.resetScrollIndex(105, 18);
                    GameState.scrollOffset += scrollDelta;
                    if (FormationScreen.eventsFinished) {
                        // While events are still being revealed the offset may only reach the
                        // newest six rows, shownEventCount - 6. Once finished, the whole list is
                        // reachable.
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MatchReport.instance.getEvents().length - 6);
                    }
                    else {
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, FormationScreen.shownEventCount - 6);
                    }
                    GameState.scrollOffset = ((GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset);
                }
                else if (FormationScreen.shownEventCount >= 6) {
                    // Follow the newest event while the list is still being revealed.
                    if (FormationScreen.tickCounter > FormationScreen.eventInterval && !FormationScreen.eventsFinished) {
                        ++GameState.scrollOffset;
                    }
                    if (FormationScreen.eventsFinished) {
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MatchReport.instance.getEvents().length - 6);
                    }
                }
            }
            GameState.scrollLimit = MatchReport.instance.getEvents().length - 6;
            final int touchState = Platform.getLastKey();
            if (touchState == 18 || touchState == 5 || touchState == 11) {
                if (GameState.touch.id == 5) {
                    GameState.changeState(18);
                }
                else if (GameState.touch.id == 7) {
                    // Skipping jumps to the last six rows and hides the skip controls.
                    FormationScreen.matchSkipped = true;
                    GameState.scrollOffset = MatchReport.instance.getEvents().length - 6;
                    DrawUtil.setVisible(105, 7, false);
                    DrawUtil.setVisible(105, 6, false);
                    DrawUtil.setVisible(105, 8, false);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touch.id, 0);
            }
            // Reveal one more event each time the interval has passed.
            if (FormationScreen.tickCounter > FormationScreen.eventInterval && !FormationScreen.matchSkipped) {
                if (FormationScreen.shownEventCount < FormationScreen.eventVisible.length) {
                    FormationScreen.eventVisible[FormationScreen.shownEventCount] = true;
                    ++FormationScreen.shownEventCount;
                    FormationScreen.tickCounter = 0;
                }
                else {
                    FormationScreen.eventsFinished = true;
                    FormationScreen.eventInterval = 100;
                }
            }
            if (FormationScreen.eventsFinished) {
                DrawUtil.setVisible(105, 7, false);
                DrawUtil.setVisible(105, 6, false);
                DrawUtil.setVisible(105, 8, false);
                DrawUtil.setVisible(105, 4, true);
                DrawUtil.setVisible(105, 5, true);
                // Item 29 is hidden on frames 0 to 10 of every 30 and shown on the rest, so it
                // blinks while item 28 stays visible.
                if (FormationScreen.tickCounter % 30 < 0 || FormationScreen.tickCounter % 30 > 10) {
                    DrawUtil.setVisible(105, 28, true);
                    DrawUtil.setVisible(105, 29, true);
                }
                else {
                    DrawUtil.setVisible(105, 28, true);
                    DrawUtil.setVisible(105, 29, false);
                }
            }
            // The counter is bumped after the reveal check, so a reveal resets it to 0 and the
            // paint stage of that frame sees 1. The tickCounter == 1 checks below rely on this to
            // act only on the frame just after a reveal.
            ++FormationScreen.tickCounter;
        }
        if (stage == 2) {
            DrawUtil.drawLayer(105);
            drawMarker(GameState.getTeamIcon(Board.playerSide), 105, 12, (ScreenMetrics.jumpOffset << 1) + 50);
            drawMarker(GameState.getTeamIcon(1 - Board.playerSide), 105, 13, (ScreenMetrics.jumpOffset << 1) + 50);
            if (GameState.playerIsHome) {
                // Only the team name in the host's slot gets parameter 9 set to 6.
                DrawUtil.setField(105, 14, 9, 6);
                DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 105, 14);
                DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide], 105, 15);
            }
            else {
                DrawUtil.setField(105, 15, 9, 6);
                DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 105, 14);
                DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide], 105, 15);
            }
            if ((GameState.gameMode == 4 || GameState.gameMode == 7) && GameState.onlineState != 16) {
                GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString() : GameState.opponentName, 105, 10, 10, 0, 60);
                GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.localPlayer.getName().toString(), 105, 11, 11, 0, 60);
            }
            // Before the end the shown score is the running count of revealed goals. After that it
            // is the final board score.
            String score = formatPair(FormationScreen.homeScore, FormationScreen.awayScore);
            if (FormationScreen.eventsFinished) {
                score = formatPair(Board.homeTeam.score.getValue(), Board.awayTeam.score.getValue());
                FormationScreen.finalScorePending = true;
            }
            DrawUtil.drawTextEntryAt(score, 105, 16);
            DrawUtil.clipToElement(105, 18);
            if (MatchReport.instance != null) {
                final JSONObject[] events = MatchReport.instance.getEvents();
                for (int l = 0; l < events.length; ++l) {
                    // After a skip every event is drawn each frame and the list counts as finished
                    // with a 60-frame interval.
                    if (FormationScreen.matchSkipped) {
                        drawMatchEvent(105, 18, l);
                        FormationScreen.eventsFinished = true;
                        FormationScreen.eventInterval = 60;
                    }
                    else if (FormationScreen.eventVisible[l]) {
                        drawMatchEvent(105, 18, l);
                        // Sounds and goals are handled only on the first frame an event is shown.
                        try {
                            if (events[l].get("displayStatus").equals("GOAL")) {
                                // mainTeamId 0 feeds homeScore and 1 feeds awayScore. Each counted
                                // goal marks the current goalSlot and moves to the next one, but
                                // goalSlot never passes the last index.
                                if (events[l].getInt("mainTeamId") == 0 && !FormationScreen.goalCounted[FormationScreen.goalSlot] && FormationScreen.tickCounter == 1 && !FormationScreen.eventSkipped[l]) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(44);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                    ++FormationScreen.homeScore;
                                    FormationScreen.goalCounted[FormationScreen.goalSlot] = true;
                                    if (FormationScreen.goalSlot < FormationScreen.goalCounted.length - 1) {
                                        ++FormationScreen.goalSlot;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.goalCounted[FormationScreen.goalSlot] && FormationScreen.tickCounter == 1 && !FormationScreen.eventSkipped[l]) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(46);
                                    }
                                    ++FormationScreen.awayScore;
                                    FormationScreen.goalCounted[FormationScreen.goalSlot] = true;
                                    if (FormationScreen.goalSlot < FormationScreen.goalCounted.length - 1) {
                                        ++FormationScreen.goalSlot;
                                    }
                                }
                            }
                            else if (events[l].get("displayStatus").equals("RED") || events[l].get("displayStatus").equals("YELLOW")) {
                                if (events[l].getInt("mainTeamId") == 0) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(46);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.eventSoundPlayed[l]) {
                                    GameState.playSound(45);
                                    FormationScreen.eventSoundPlayed[l] = true;
                                }
                            }
                            else if (events[l].get("displayStatus").equals("SHOT_ON_TARGET") || events[l].get("displayStatus").equals("SHOT_OFF_TARGET") || events[l].get("displayStatus").equals("CORNER")) {
                                if (events[l].getInt("mainTeamId") == 0) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(45);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.eventSoundPlayed[l]) {
                                    GameState.playSound(46);
                                    FormationScreen.eventSoundPlayed[l] = true;
                                }
                            }
                            // On that first frame every visible event gets marked, the new one
                            // included, so each goal adds to the running score exactly once.
                            // Earlier events cannot count again when a later one appears.
                            if (FormationScreen.tickCounter == 1) {
                                FormationScreen.eventSkipped[l] = true;
                            }
                        }
                        catch (Exception ex2) {}
                    }
                }
                // Restores the full-screen clip after the events were drawn clipped to item 18.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Scroll arrows for lists longer than six events.
                if (events.length > 6) {
                    if (GameState.scrollOffset > 0 || !FormationScreen.eventsFinished) {
                        if ((FormationScreen.shownEventCount <= 6 || FormationScreen.eventsFinished) && (!FormationScreen.eventsFinished || GameState.scrollOffset < events.length - 6)) {
                            if (FormationScreen.eventsFinished && GameState.scrollOffset > 0 && GameState.scrollOffset < events.length - 6) {
                                DrawUtil.drawElement(105, 19, 0, 0);
                                DrawUtil.drawElement(105, 20, 0, 0);
                            }
                        }
                        else {
                            DrawUtil.drawElement(105, 19, 0, 0);
                        }
                    }
                    else {
                        DrawUtil.drawElement(105, 20, 0, 0);
                    }
                }
            }
            if (FormationScreen.finalScorePending) {
                if (FormationScreen.tickCounter > FormationScreen.eventInterval) {
                }
                else {
                    GameState.playSound(5);
                    FormationScreen.finalScorePending = false;
                }
            }
        }
    }

    private static int[] optionTextIds;
    private static boolean slider1Dirty, slider2Dirty;
    /**
     * j selects the phase: 0 builds the layer, 1 handles input and scrolling, 2 draws.
     */
    public static void runSlotScreen(int j)
            throws JSONException {

        // The popup check types and the action button depend on the side. The home and away sets
        // must be kept paired.
        int softkeyGCheckType, softKeyJCheckType;
        int softKeyFCheckType, actionButtonId;
        if(GameState.playerIsHome){
            softkeyGCheckType = 14;
            softKeyJCheckType = 71;
            softKeyFCheckType = 72;
            actionButtonId = 17;
        }else{
            softkeyGCheckType = 18;
            softKeyJCheckType = 69;
            softKeyFCheckType = 70;
            actionButtonId = 21;
        }
        if(j == 0) {
            DrawUtil.loadLayer(16);
            if (GameState.formationMode == 17) {//show buttons
                DrawUtil.setField(16, 69, 6, 335);
                DrawUtil.setField(16, 71, 6, 336);
            }
            DrawUtil.setLayer(16);

            int topScore = 0;
            for (int start = 0, end = GameState.substituteCount(0) + 11; start < end; start++) {
                int score = getCardValue(0, start);
                if (score > topScore) {
                    topScore = score;
                }
            }
            scrollOffsetSelf = 0;
            scrollOffsetOther = 0;
            BoardScreens.requestCount = BoardScreens.visibleRows = DrawUtil.getVisibleItemCount(16, 36);
            // Each list has 11 rows plus that team's substitutes. For example, 5 substitutes give
            // 16 rows.
            rowCountSelf = 11 + GameState.substituteCount(Board.playerSide);
            rowCountOther = GameState.substituteCount(1 - Board.playerSide) + 11;
            DrawUtil.setField(16, 32, 6, GameState.teamEmblems[Board.playerSide] + 31);
            DrawUtil.setField(16, 49, 6, GameState.teamEmblems[1 - Board.playerSide] + 31);
            int val1 = GameState.playerIsHome ?
                    Board.homeTeam.tactics[Board.homeTeam.tacticIndex] : Board.awayTeam.tactics[Board.awayTeam.tacticIndex];
            int val2 = GameState.playerIsHome ?
                    Board.awayTeam.tactics[Board.awayTeam.tacticIndex] : Board.homeTeam.tactics[Board.homeTeam.tacticIndex];
            DrawUtil.setField(16, 34, 6, val1 + 0);
            DrawUtil.setField(16, 51, 6, val2 + 0);
            GameState.refreshFormation();
            GameState.setSoftKeys(new int[]{71, 72, 69, 70});

            if (Profile.guestMode) {
                for (int i = 14; i <= 21; i++) {
                    DrawUtil.setVisible(16, i, false);
                }
            } else {
                BoardScreens.openPanel(16, 14, 18);
                // Hint 3 is marked as shown, so this popup appears at most once until the flag is
                // reset.
                if (GameState.gameMode == 4 && GameState.currentScreen != 16 && GameState.opponentName != null && BoardScreens.bindCredentialSlots(softkeyGCheckType, GameState.opponentName) && !GameState.isFlagSet(3)) {
                    String s = GameState.getText(3009);
                    GameState.showPopup(
                            softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true, true, null, s);
                    GameState.setHintShown(3, true);
                }
            }

        }
        if (j == 1) {
            DrawUtil.updateLayerWithSound(16, GameState.inputState);

            // The altLayout choice is reapplied every frame, so a flag change takes effect without
            // reinitialising the layer.
            if (GameState.altLayout) {
                for (int i = 56; i <= 63; i++) {
                    DrawUtil.setVisible(16, i, false);
                }
            } else {
                for (int i = 64; i <= 68; i++) {
                    DrawUtil.setVisible(16, i, false);
                }
            }

            GameState.updateScreen(16);

            final int key = Platform.getLastKey();
            // Game.pressedButton is only read after one of these three key actions.
            if (key == 18 || key == 5 || key == 11) {

                if (GameState.pressedButton.id == 5) {
                    handleMenuButton();
                } else if (GameState.pressedButton.id == 57 || GameState.pressedButton.id == 65) {
                    GameState.changeState(18);
                } else if (GameState.pressedButton.id == actionButtonId) {
                    // Offline the press shows the no-connection popup. Online it registers the
                    // opponent.
                    if (!GameState.isOnline()) {
                        GameState.showPopup(softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true,
                                true, null, GameState.getText(2376));
                    } else {
                        BoardScreens.registerCredential(GameState.opponentName);
                    }
                }
                DrawUtil.setButtonStateAt(
                        DrawUtil.currentLayer, GameState.pressedButton.id, 0);
            }

            if (!Profile.guestMode && GameState.gameMode == 4 && GameState.currentScreen != 16 && GameState.opponentName != null && BoardScreens.resolveCredential(GameState.opponentName)) {
                String s1 = GameState.getText(414);
                GameState.showPopup(
                        softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true, true, null, s1);
            }

            //slider1
            int selfDelta = DrawUtil.getScrollIndex(16, 36);
            // While the list is being dragged, only the dirty flag is set. The drag delta is
            // applied once the drag ends, clamped between 0 and rows minus visible rows. For
            // example, 16 rows with 7 visible gives 0 to 9.
            if (DrawUtil.isScrolling(16, 36)) {
                slider1Dirty = true;
            } else if (selfDelta != 0) {
                DrawUtil.resetScrollIndex(16, 36);
                scrollOffsetSelf += selfDelta;
                scrollOffsetSelf = GameState.clamp(
                        scrollOffsetSelf, 0, rowCountSelf - BoardScreens.visibleRows);
            }
            // Both lists publish into the same Game.sliderPosition and Game.sliderRange, so
            // whichever one is flagged last in a frame wins.
            if (slider1Dirty) {
                GameState.sliderPosition = scrollOffsetSelf;
                GameState.sliderRange = rowCountSelf - BoardScreens.visibleRows;
                slider1Dirty = false;
            }
            //slider2
            int otherDelta = DrawUtil.getScrollIndex(16, 53);
            if (DrawUtil.isScrolling(16, 53)) {
                slider2Dirty = true;
            } else if (otherDelta != 0) {
                DrawUtil.resetScrollIndex(16, 53);
                scrollOffsetOther += otherDelta;
                scrollOffsetOther = GameState.clamp(
                        scrollOffsetOther, 0, rowCountOther - BoardScreens.visibleRows);
            }
            if (slider2Dirty) {
                GameState.sliderPosition = scrollOffsetOther;
                GameState.sliderRange = rowCountOther - BoardScreens.visibleRows;
                slider2Dirty = false;
            }

            // Guest mode hides elements 14 to 21 on every update, as well as at init.
            if (Profile.guestMode) {
                for (int i = 14; i <= 21; i++) {
                    DrawUtil.setVisible(16, i, false);
                }
            }
        }
        if (j == 2) {
            DrawUtil.drawLayer(16);
            // The marker offset is twice the jump offset plus 50. For example, a jump offset of 5
            // gives 60.
            int config1 = (ScreenMetrics.jumpOffset << 1) + 50;
            drawMarker(GameState.teamBadge(Board.playerSide), 16, 9, config1);
            drawMarker(
                    GameState.teamBadge(1 - Board.playerSide), 16, 10, config1);
            DrawUtil.drawTextEntryAt(GameState.teamNames[Board.playerSide], 16, 11);
            DrawUtil.drawTextEntryAt(GameState.teamNames[1 - Board.playerSide],
                    16, 12);

            // user info
            if (GameState.gameMode == 4 || GameState.gameMode == 7 || GameState.gameMode == 2 || GameState.gameMode == 3) {
                if (GameState.currentScreen != 16) {
                    // Element 7 always shows the home side's name and element 8 the away side's,
                    // whichever side the local player is on.
                    GameState.drawFittedText(GameState.playerIsHome ? GameState.localPlayer.getName().toString()
                            : GameState.opponentName, 16, 7, 7, 0, 60);
                    GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName :GameState.localPlayer.getName().toString(), 16, 8, 8, 0, 60);
                }
            }
            // The score puts the player's team first, as the other rows do (formatPair).
            DrawUtil.drawTextEntryAt(formatPair(Board.homeTeam.score.getValue(),
                    Board.awayTeam.score.getValue()), 16, 13);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.teamRatings[Board.playerSide]), 16, 33);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(GameState.teamRatings[1 - Board.playerSide]), 16, 50);

            int val1 = GameState.playerIsHome ?
                    Board.homeTeam.tactics[Board.homeTeam.tacticIndex] : Board.awayTeam.tactics[Board.awayTeam.tacticIndex];
            int val2= GameState.playerIsHome ?
                    Board.awayTeam.tactics[Board.awayTeam.tacticIndex] : Board.homeTeam.tactics[Board.homeTeam.tacticIndex];
            // Tactic names are drawn only when the width is not 480. The text id is the tactic id
            // + 2248, so tactic 3 uses text 2251.
            if (ScreenMetrics.screenWidth != 480) {
                val1 += 2248;
                DrawUtil.drawTextEntryAt(
                        GameState.getText(val1), 16, 35);
                val2 += 2248;
                DrawUtil.drawTextEntryAt(
                        GameState.getText(val2), 16, 52);
            }

            // Columns 36 and 53 match the two scroll lists handled in the update step.
            drawColumn(Board.playerSide, 36);
            drawColumn(1 - Board.playerSide, 53);

            if (!Profile.guestMode) {
                DrawUtil.drawElement(16, softkeyGCheckType);
            }
        }

    }

    /**
     * state selects the phase: 0 builds the layer, 1 handles input, 2 draws, 3 leaves and persists
     * the settings.
     */
    public static void runSettingsScreen(int state) {
        if (state == 0) {
            DrawUtil.loadLayer(5);
            // Mode 8 omits the fourth option (text 146).
            if (GameState.gameMode == 8) {
                optionTextIds = new int[]{2274, 82, 349};
            } else {
                optionTextIds = new int[]{2274, 82, 349, 146};
            }
            int optionCount;
            if (optionTextIds == null) {
                optionCount = 0;
            } else {
                optionCount = optionTextIds.length;
            }
            // hide the rows of the unused options, five elements per row
            for (int row = optionCount; row < 4; row++) {
                int firstElement = row * 5 + 40;
                for (int k = 0; k < 5; k++) {
                    DrawUtil.setVisible(5, firstElement + k, false);
                }
            }
            DrawUtil.setLayer(5);
            for (int row = 0; row < optionCount; row++) {
                drawRowEntry(row, optionTextIds[row], isOptionEnabled(optionTextIds[row]));
            }
            dirty = false;
            GameState.shownMusicVolume = GameState.musicVolume;
            GameState.shownSoundVolume = GameState.soundVolume;
            GameState.draggedSlider = -1;
        }
        if (state == 3) {
            GameState.draggedSlider = -1;
            GameState.currentScreen = GameState.returnScreen;
            GameState.applyAudioSettings(true);
            GameState.saveSettings();
            optionTextIds = null;
            dirty = false;
            Prefs.store(GameState.audioSettings);
            Prefs.store(GameState.audioSettings);
            // restart the first active music slot
            for (int slot = 0; slot <= 4; slot++) {
                if (GameState.isMusicSlotActive(slot)) {
                    GameState.playMusic(slot, GameState.musicResource(slot));
                    break;
                }
            }
        }
        if (state == 1) {
            DrawUtil.updateLayerWithSound(5, GameState.inputState);
            final int key = Platform.getLastKey();
            if (key != 18 && key != 5 && key != 11) {
                if (key == 19) {
                    GameState.changeState(11);
                    GameState.returnScreen = 4;
                }
            } else {
                // Each row's toggle is its third element, 42 + 5 * row, which gives 42, 47, 52 and
                // 57.
                if (GameState.pressedButton.id == 42) {
                    setFlagByCode(optionTextIds[0], !isOptionEnabled(optionTextIds[0]));
                    drawRowEntry(0, optionTextIds[0], isOptionEnabled(optionTextIds[0]));
                } else if (GameState.pressedButton.id == 47) {
                    setFlagByCode(optionTextIds[1], !isOptionEnabled(optionTextIds[1]));
                    drawRowEntry(1, optionTextIds[1], isOptionEnabled(optionTextIds[1]));
                } else if (GameState.pressedButton.id == 52) {
                    setFlagByCode(optionTextIds[2], !isOptionEnabled(optionTextIds[2]));
                    drawRowEntry(2, optionTextIds[2], isOptionEnabled(optionTextIds[2]));
                } else if (GameState.pressedButton.id == 57) {
                    setFlagByCode(optionTextIds[3], !isOptionEnabled(optionTextIds[3]));
                    drawRowEntry(3, optionTextIds[3], isOptionEnabled(optionTextIds[3]));
                }
                // When a volume control button is released, the shown volume catches up with the
                // real one.
                if (GameState.pressedButton.id == 24 && GameState.shownMusicVolume != GameState.musicVolume) {
                    GameState.shownMusicVolume = GameState.musicVolume;
                }
                if (GameState.pressedButton.id == 38 && GameState.shownSoundVolume != GameState.soundVolume) {
                    GameState.shownSoundVolume = GameState.soundVolume;
                }
                // Settings are applied and saved after every button press, not only when the
                // screen is left.
                GameState.applyAudioSettings(true);
                GameState.saveSettings();
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
            }
            updateToggle(5, 25, 39, 22, 36, true);
            Board.tickCount += 1L;
        }
        if (state == 2) {
            DrawUtil.drawLayer(5);
            renderScore();
        }
    }

    /**
     * Text ids not listed here, and those whose flag is off, report false.
     */
    private static boolean isOptionEnabled(int textId) {
        boolean enabled = false;
        switch (textId) {
            case 82:
                enabled = GameState.vibrationEnabled;
                break;
            case 146:
                enabled = GameState.autoSaveEnabled;
                break;
            case 349:
                enabled = GameState.hintsEnabled;
                break;
            case 2241:
                enabled = GameState.tutorialEnabled;
                break;
            case 2274:
                enabled = GameState.soundEnabled;
                break;
            default:
                break;
        }
        return enabled;
    }

    private static String originalText,
            originalSecondText;
    public static boolean showSpaceWarning;
    private static boolean uppercaseMode;

    /**
     * state selects the phase: 0 sets up the fields for Game.nameEntryType, 1 handles input, 2
     * draws, 3 leaves.
     */
    public static void runNameEntryScreen(
            int state) {
        if (state == 0) {
            uppercaseMode = true;
            showSpaceWarning = false;
            GameState.activeField = 0;
            originalText = "";
            originalSecondText = "";
            GameState.firstInitial = "";
            GameState.secondInitial = "";
            GameState.firstInput = new StringBuffer(
                    GameState.firstInitial);
            GameState.firstCursor = new StringBuffer(GameState.firstInput).length();
            GameState.secondInput = new StringBuffer(GameState.secondInitial);
            GameState.secondCursor = new StringBuffer(GameState.secondInput).length();
            DrawUtil.loadLayer(24);
            // Type 3 shows the two-field group (16 to 21). Every other type shows the single-field
            // group (12 to 15).
            if (GameState.nameEntryType == 3) {
                for (int j = 12; j <= 15; j++) {
                    DrawUtil.setVisible(24, j, false);
                }
                for (int j = 16; j <= 21; j++) {
                    DrawUtil.setVisible(24, j, true);
                }
            } else {
                for (int j = 12; j <= 15; j++) {
                    DrawUtil.setVisible(24, j, true);
                }
                for (int j = 16; j <= 21; j++) {
                    DrawUtil.setVisible(24, j, false);
                }
            }
            DrawUtil.setVisible(24, 14, false);
            DrawUtil.setVisible(24, 18, false);
            DrawUtil.setVisible(24, 21, false);
            DrawUtil.setLayer(24);
            // Tournament name entry starts in lowercase and is prefilled with the current
            // tournament name.
            if (GameState.nameEntryType == 4) {
                uppercaseMode = false;

                DrawUtil.setField(
                        24, 3, 6, 2323);

                DrawUtil.setField(
                        24, 11, 6, 0x182);
                DrawUtil.setVisible(
                        24, 137, false);
                DrawUtil.setVisible(
                        24, 139, false);
                DrawUtil.setVisible(
                        24, 138, false);
                String defaultName = BoardScreens.tournamentName;
                GameState.firstInput = new StringBuffer(defaultName);
                GameState.firstCursor = new StringBuffer(
                        GameState.firstInput).length();
                GameState.firstInitial = "";

            } else if (GameState.nameEntryType == 3) {
                DrawUtil.setField(
                        24, 3, 6, 2653);

                // Setting up name and nickname...
                originalText = AbilityScreen.getPlayerName(Profile.currentPlayer);
                originalSecondText = Profile.getPlayerNickname(Profile.currentPlayer);

                GameState.firstInitial = originalText;
                GameState.secondInitial = originalSecondText;
                GameState.firstInput = new StringBuffer(
                        GameState.firstInitial);
                GameState.firstCursor = new StringBuffer(GameState.firstInput).length();
                GameState.secondInput = new StringBuffer(GameState.secondInitial);
                GameState.secondCursor = new StringBuffer(GameState.secondInput).length();

                // Start with the second field active
                GameState.activeField = 1;
            } else {
                switch (GameState.nameEntryType) {
                    case 0:
                        originalText = Profile.fullName;
                        DrawUtil.setField(
                                24, 3, 6, 3392);
                        break;
                    case 1:
                        originalText = Profile.nickname;
                        DrawUtil.setField(
                                24, 3, 6, 3394);
                        break;
                    case 2:
                        originalText = Profile.country;
                        DrawUtil.setField(
                                24, 3, 6, 3393);
                        break;
                }
                GameState.firstInitial = originalText;
                GameState.firstInput = new StringBuffer(
                        GameState.firstInitial);
                GameState.firstCursor = new StringBuffer(GameState.firstInput).length();
            }

            if (GameState.nameEntryType == 2) {
                DrawUtil.setVisible(
                        24, 137, false);
                DrawUtil.setVisible(
                        24, 139, false);
                DrawUtil.setVisible(
                        24, 138, false);

                DrawUtil.setVisible(24, 131, false);
                DrawUtil.setVisible(24, 132, false);
            }

            checkTextFits(GameState.firstInput.toString(), 3);
            // This clears any press left over from the previous screen before input is read.
            GameState.pressedButton = null;

            int q, i;
            // The letter labels use text ids 230 to 255 in uppercase and 293 to 318 in lowercase.
            if (uppercaseMode) {
                q = 230;
            } else {
                q = 293;
            }
            for (i = 0; i < 26; i++) {
                final int qqw = 55;
                DrawUtil.setField(24, (i * 3) + qqw, 6, q + i);
            }

            DrawUtil.setVisible(24, 13, false);

        }

        if (state == 3) {
            GameState.currentScreen = GameState.returnScreen;
            GameState.firstInitial = "";
            GameState.secondInitial = "";
        }

        if (state == 1) {

            // answer to the confirmation popup
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                if (GameState.nameEntryType == 2) {
                    DrawUtil.setVisible(24, 138, false);
                    DrawUtil.setVisible(24, 132, false);
                }
                int popup_id = GameState.popupResult.optInt("pop_id", -1);
                int clickedButton = GameState.popupResult.optInt("pop_result", -1);
                if (100 == popup_id) {

                    // Button 1 on popup 100 discards the edit. Types 0 to 2 restore the original
                    // text, and type 3 saves the player without applying the typed names.
                    if (1 == clickedButton) {

                        switch (GameState.nameEntryType) {
                            case 0:
                                Profile.fullName = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 2:
                                Profile.country = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 3:
                                Profile.savePlayer(Profile.currentPlayer);
                                GameState.returnScreen = GameState.currentScreen;
                                break;
                        }
                    }
                }

                // The keys are removed so the same answer is not handled again on the next frame.
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                }

                return;
            }

            DrawUtil.updateLayer(24, GameState.inputState);

            final int key = Platform.getLastKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.pressedButton.id == 132) {

                    final boolean flag = !uppercaseMode;
                    uppercaseMode = flag;
                    int j;
                    if (flag) {
                        j = 230;
                    } else {
                        j = 293;
                    }
                    for (int i = 0; i < 26; i++) {
                        DrawUtil.setField(24,
                                (i * 3) + 55, 6, j + i);
                    }
                } else if (GameState.pressedButton.id == 17) {
                    GameState.activeField = 0;
                    checkTextFits(GameState.firstInput.toString(), 3);
                } else if (GameState.pressedButton.id == 20) {
                    GameState.activeField = 1;
                    checkTextFits(GameState.secondInput.toString(), 3);
                } else if (GameState.pressedButton.id == 136) { // back space code
                    // The cursor steps left first, then the character at the new cursor index is
                    // removed. For example, "ABC" with the cursor at 3 moves it to 2 and leaves
                    // "AB".
                    if (GameState.activeField == 1) {
                        if (GameState.secondCursor > 0) {
                            GameState.secondCursor--;
                        }
                        if (GameState.secondInput.length() != 0) {
                            if (GameState.secondCursor == GameState.secondInput.length() - 1) {
                                GameState.secondInput.setLength(GameState.secondInput
                                        .length() - 1);
                            } else {
                                GameState.secondInput.delete(GameState.secondCursor, GameState.secondCursor + 1);
                            }
                        }
                        checkTextFits(GameState.secondInput.toString(), 3);
                    } else {
                        if (GameState.firstCursor > 0) {
                            GameState.firstCursor--;
                        }
                        if (GameState.firstInput.length() != 0) {
                            if (GameState.firstCursor == GameState.firstInput.length() - 1) {
                                GameState.firstInput.setLength(GameState.firstInput
                                        .length() - 1);
                            } else {
                                GameState.firstInput.delete(GameState.firstCursor, GameState.firstCursor + 1);
                            }
                        }
                        checkTextFits(GameState.firstInput.toString(), 3);
                    }
                } else if (GameState.pressedButton.id == 6) {

                    // The checks run in order and only the first failure is reported. For type 3,
                    // the second field is validated before the first.
                    if (GameState.nameEntryType == 3 && GameState.secondInput.toString().trim().length() < 3) {
                        GameState.showMessage(2087);
                    } else if (GameState.nameEntryType == 3 && GameState.firstInput.toString().trim().length() < 3) {
                        GameState.showMessage(2087);
                    } else if (GameState.nameEntryType == 0 && GameState.firstInput.toString().trim().length() <= 0) {
                        GameState.showMessage(2085);
                    } else if (GameState.nameEntryType == 1 && GameState.firstInput.toString().trim().length() < 4) {
                        GameState.showMessage(2086);
                    } else if (GameState.nameEntryType == 1 && !Profile.isValidNickname(GameState.firstInput.toString().trim())) {
                        GameState.showMessage(3084);
                    } else if (GameState.nameEntryType == 2 && GameState.firstInput.toString().trim().length() < 3) {
                        GameState.showMessage(2087);
                    } else if (GameState.nameEntryType == 3 && (GameState.firstInitial.trim().equals(GameState.firstInput.toString().trim()) && GameState.secondInitial.trim().equals(GameState.secondInput.toString().trim()))) {
                        GameState.showMessage(2755);
                    } else if (GameState.nameEntryType == 4) {
                        if (GameState.firstInput.toString().trim().length() < 4) {
                            GameState.showMessage(2086);
                        } else {
                            BoardScreens.tournamentName = GameState.firstInput.toString().trim();
                            GameState.changeState(45);
                        }
                    } else if (GameState.firstInput.toString().trim().length() == 0 && GameState.nameEntryType != 3) {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer,
                                GameState.pressedButton.id, 0);
                        GameState.showMessage(GameState.nameEntryType + 49);
                    } else if (containsBlockedWord(GameState.firstInput.toString().trim().toLowerCase())) {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
                        GameState.showMessage(2150);
                        // The pending action is set only when the first field fails this check,
                        // not the second.
                        DrawUtil.pendingAction = 38;
                     } else if (containsBlockedWord(GameState.secondInput.toString().trim().toLowerCase())) {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
                        GameState.showMessage(2150);
                    } else {
                        switch (GameState.nameEntryType) {
                            case 0:
                                Profile.fullName = GameState.firstInput
                                        .toString().trim();
                                // the name was entered by hand
                                Profile.autoNamed = false;

                                // A new full name regenerates the nickname only while it is still
                                // suggested. The country is refreshed only while it too is still
                                // suggested.
                                if(Profile.nicknameSuggested) {
                                    if(!Profile.fullName.equals(originalText)) {
                                        Profile.nickname = Profile.makeNickname(Profile.fullName);
                                        if(Profile.countrySuggested){
                                            Profile.country = Profile.suggestCountry();
                                        }
                                    }
                                }
                                Profile.saveProfile();
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = GameState.firstInput
                                        .toString().trim();
                                // Once the nickname is edited by hand, it stops being treated as
                                // suggested.
                                if(Profile.nicknameSuggested){
                                    if (!Profile.nickname.equals(originalText)) {
                                        Profile.nicknameSuggested = false;
                                    }
                                }
                                // refresh the suggested country
                                if(Profile.countrySuggested){
                                    if (!Profile.nickname.equals(originalText)) {
                                        Profile.country = Profile.suggestCountry();
                                    }
                                }
                                Profile.saveProfile();
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 2:
                                Profile.country = GameState.firstInput
                                        .toString().trim();
                                // in case user changes something from suggested Country, we change the flag to disable suggest -> user changes
                                if (!Profile.country.equals(originalText)) {
                                    Profile.countrySuggested = false;
                                }
                                Profile.saveProfile();
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 3:
                                AbilityScreen.setPlayerName(Profile.currentPlayer,
                                        GameState.firstInput.toString().trim());
                                AbilityScreen.setPlayerNickname(Profile.currentPlayer,
                                        GameState.secondInput.toString().trim());
                                Profile.saveProfile();
                                Profile.refreshProfile();
                                Profile.savePlayer(Profile.currentPlayer);
                                GameState.returnScreen = GameState.currentScreen;
                                break;
                            default:
                                GameState.showMessage(407);
                                break;
                        }

                    }
                } else {
                    // Only the active field's length is checked against
                    // GameLayout.frameDelays[nameEntryType]. When a field is inactive, its half of
                    // the condition is always true, so a full inactive field never blocks typing.
                    if ((GameState.firstInput.length() < LookupTables.frameDelays[GameState.nameEntryType] || GameState.activeField != 0)
                            && (GameState.secondInput.length() < LookupTables.frameDelays[GameState.nameEntryType] || GameState.activeField != 1)
                            && !GameState.inputLocked) {
                        if (GameState.pressedButton.id >= 54
                                && GameState.pressedButton.id <= 129) {
                            if (GameState.activeField == 1) {

                                int ii;
                                if (uppercaseMode) {
                                    ii = 65;
                                } else {
                                    ii = 97;
                                }
                                GameState.secondInput.insert(GameState.secondCursor,
                                        (char) (ii + ((GameState.pressedButton.id - 54) / 3)));
                                GameState.secondCursor++;
                                checkTextFits(GameState.secondInput.toString(), 3);
                            } else {
                                int ii;
                                if (uppercaseMode) {
                                    ii = 65;
                                } else {
                                    ii = 97;
                                }
                                GameState.firstInput.insert(GameState.firstCursor,
                                        (char) (ii + ((GameState.pressedButton.id - 54) / 3)));
                                GameState.firstCursor++;
                                checkTextFits(GameState.firstInput.toString(), 3);
                            }
                            showSpaceWarning = false;
                        } else if (GameState.pressedButton.id >= 24 && GameState.pressedButton.id <= 51) {
                            if (GameState.activeField == 1) {
                                // Digit keys also use three ids each. For example, id 24 gives '0'
                                // and id 51 gives (51 - 24) / 3 + 48, which is '9'.
                                GameState.secondInput.insert(GameState.secondCursor,
                                        (char) (((GameState.pressedButton.id - 24) / 3) + 48));
                                GameState.secondCursor++;
                                checkTextFits(GameState.secondInput.toString(), 3);
                            } else {
                                GameState.firstInput.insert(GameState.firstCursor,
                                        (char) (((GameState.pressedButton.id - 24) / 3) + 48));
                                GameState.firstCursor++;
                                checkTextFits(GameState.firstInput.toString(), 3);
                            }
                            showSpaceWarning = false;
                        } else if (GameState.pressedButton.id == 138) {
                            if (GameState.activeField == 1) {
                                // A space is refused at the start of a field, and the warning is
                                // shown instead.
                                if (GameState.secondCursor <= 0) {
                                    showSpaceWarning = true;
                                } else {

                                    GameState.secondInput.insert(GameState.secondCursor, ' ');
                                    GameState.secondCursor++;
                                }
                                checkTextFits(GameState.secondInput.toString(), 3);
                            } else {
                                if (GameState.firstCursor <= 0) {
                                    showSpaceWarning = true;
                                } else {

                                    GameState.firstInput.insert(GameState.firstCursor, ' ');
                                    GameState.firstCursor++;
                                }
                                checkTextFits(GameState.firstInput.toString(), 3);
                            }
                        }
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer,
                        GameState.pressedButton.id, 0);
            } else if (key == 19) {
                // Tournament name entry leaves to screen 45 without comparing or confirming.
                if (GameState.nameEntryType == 4) {
                    GameState.changeState(45);
                } else {
                    // compare the edited texts with the original ones
                    boolean changed;
                    // Two texts count as unchanged only when both lengths match and every
                    // character matches. For single-field types both second texts are empty, so
                    // only the first field decides.
                    if (GameState.firstInput.length() == originalText.length() && GameState.secondInput.length() == originalSecondText.length()) {
                        changed = false;
                        for (int c = 0; c < originalText.length(); c++) {
                            if (originalText.charAt(c) != GameState.firstInput.charAt(c)) {
                                changed = true;
                                break;
                            }
                        }
                        for (int c = 0; c < originalSecondText.length(); c++) {
                            if (originalSecondText.charAt(c) != GameState.secondInput.charAt(c)) {
                                changed = true;
                                break;
                            }
                        }
                    } else {
                        changed = true;
                    }
                    // Leaving with edits asks for confirmation. Leaving without edits restores the
                    // original value and exits right away.
                    if (changed) {
                        GameState.showConfirm(47);
                    } else {
                        switch (GameState.nameEntryType) {
                            case 0:
                                Profile.fullName = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 2:
                                Profile.country = originalText;
                                GameState.changeState(GameState.previousScreen);
                                break;
                            case 3:
                                Profile.savePlayer(Profile.currentPlayer);
                                GameState.returnScreen = GameState.currentScreen;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            DrawUtil.playActionSound(24, GameState.inputState);
        }
        if (state == 2) { // drawing

            DrawUtil.drawLayer(24);

            if (showSpaceWarning) { 
                DrawUtil.drawElement(DrawUtil.currentLayer, 134,
                        0, 0);

                DrawUtil.drawTextEntryAt(GameState.getText(2144), DrawUtil.currentLayer, 133,
                        0, 0);
            }

            // Text field being edited
            int drawIndex = 14;
            GameState.displayedText = GameState.firstInput.toString();

            // Type 3 draws the active field in its own element (18 or 21) and fills the other one
            // as plain text.
            if (GameState.nameEntryType == 3) { // editing name and nickname
                if (GameState.activeField == 1) {
                    drawIndex = 21;
                    GameState.displayedText = GameState.secondInput.toString();

                    DrawUtil.drawTextEntryAt(GameState.firstInput.toString(), 24, 18);
                } else {
                    drawIndex = 18;
                    GameState.displayedText = GameState.firstInput.toString();

                    DrawUtil.drawTextEntryAt(GameState.secondInput.toString(), 24, 21);
                }
            }

            DrawUtil.drawTextEntryAt(GameState.displayedText, 24, drawIndex);

            // draw a cursor
            final short x = DrawUtil.getField(24, drawIndex, 2);
            final short y = DrawUtil.getField(24, drawIndex, 3);
            // The width of the text just drawn is scaled by this element's font size over the base
            // size. For example, a width of 10 at size 24 over base 16 gives 15.
            final int cW = (int) (GameFont.getLastWidth() * GameState.fontScales[DrawUtil.getField(24,
                    drawIndex, 5)] / Platform.fontScaleBase);
            final float charHeight = GameFont.charHeight();
            final int cH = (int) (GameState.fontScales[DrawUtil.getField(24,
                    drawIndex, 5)] * charHeight / Platform.fontScaleBase);

            // The cursor blinks, visible for 10 frames and hidden for the next 10.
            if ((GameState.frameCount / 10) % 2 == 0) {
                Viewport.setColor(0xffffffff);
                Viewport.fillRect(x + (cW >> 1) + 2, y - (cH >> 1),
                        2.0f, cH + 5);
            }
        }
    }

	private static int leftColumn;
	private static int rightColumn;
	private static int pageCol;
	private static int savedId;
	static int resumeFlag;
	public static int[][]    cellGrid;
	private static int pageOffset;
	private static int pageRow      = 0;
	private static int listState    = 0;
	private static int listCount    = 0;
	private static boolean hasRequest;
	private static int         gridX;
	private static int         gridY;
	private static int         gridWidth;
	private static int         gridHeight;
	private static int   cellW;
	private static int   cellH;
	private static int   originX;
	private static int   originY;
	private static int[] rowNameIds;
	private static int   secondPageSize;
	private static int   firstPageSize;
	private static int   rowStride;

	/**
	 * Runs one phase of the formation picker, chosen by action: 0 sets up layer 25, 1 handles
	 * input, 2 draws, and 3 copies returnScreen into savedReturnScreen. The back action restores
	 * that saved value.
	 */
	public static void handleFormationPicker(int action) {
		if (action == 0) {
			DrawUtil.loadLayer(25);

			DrawUtil.setLayer(25);

			pageBase = 0;
			pageRow = pageCol = 0;

			lastPageIndex = 0;
			maxPageIndex = 5;

			GameState.listScroll = 0;

			// On resume, every page of cellGrid is searched for the saved id. If the id occurs
			// more than once, the last match wins. If it is absent, the cursor stays at page 0,
			// row 0, column 0.
			if (resumeFlag == 1) {
				savedId = AbilityScreen.recordSize;
				for (int j = 0; j < cellGrid.length; j++) {
					for (int k = 0; k < cellGrid[j].length; k++) {
						if (cellGrid[j][k] == savedId) {
							lastPageIndex = j;
							// Cells are stored row-major, seven per row. For example, k = 17 gives
							// row 2, column 3.
							pageRow = k / 7;
							pageCol = k % 7;
						}
					}
				}
			}
			GameState.selectedIds[0] = cellGrid[lastPageIndex][pageRow * 7 + pageCol];

			GameState.selectedIds[0] = AbilityScreen.recordSize;

			gridX = DrawUtil.getField(25, 10, 2);
			gridY = DrawUtil.getField(25, 10, 3);
			gridWidth = DrawUtil.getField(25, 10, 5);
			gridHeight = DrawUtil.getField(25, 10, 6);

			// The grid area is split into 7 columns and 4 rows. This matches the k / 7 and k % 7
			// mapping above.
			cellW = gridWidth / 7;
			cellH = gridHeight / 4;
			Sprite cellSprite = DrawUtil.sprites[10];
			// Centres frame 1 of sprite 10 inside a cell at 100 percent scale. For example, cellW
			// 100 and a frame width of 60 put the sprite 20 pixels in from the cell edge.
			originX = gridX + (cellW - (cellSprite.getFrameWidth(1) * (100) / 100)) / 2;
			originY = gridY + (cellH - (cellSprite.getFrameHeight(1) * (100) / 100)) / 2;

			// maxPageIndex 5 gives six pages.
			setPageCount(maxPageIndex + 1);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {

			DrawUtil.updateLayer(25, GameState.frameTime);

			if (GameState.touchedElement != null
					&& GameState.touchedElement.state == 1
					&& (GameState.touchedElement.id >= 23 && GameState.touchedElement.id <= 36)) {
				// Buttons 23..36 map to 0..13. The value stays -1 while nothing in that range is
				// pressed.
				heldButton = GameState.touchedElement.id - 23;
			} else {
				heldButton = -1;
			}

			int platformAction = Platform.getLastKey();
			// Actions 18, 5 and 11 are all treated as the same activation.
			if (platformAction == 18 || platformAction == 5
					|| platformAction == 11) {

				if (GameState.touchedElement.id == 15) {
					// Element 15 only advances the list from state 0 to 1 or from 2 to 3. Any
					// other state is left as it is.
					if (listState == 0) {
						listState = 1;
					} else {
						if (listState == 2) {
							listState = 3;
						}
					}
				} else if (GameState.touchedElement.id >= 23 && GameState.touchedElement.id <= 36) {
					int page = GameState.touchedElement.id - 23;
					// Buttons past the last page are ignored. An accepted page always moves the
					// cursor to the top-left cell, but the selected id is not changed here.
					if (page <= maxPageIndex) {
						listState = 3;
						lastPageIndex = page;
						pageRow = 0;
						pageCol = 0;
					}
				}

				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			else if (platformAction == 19) {
				// The selection is written to both fields at once, narrowed to a short.
				AbilityScreen.recordSize = AbilityScreen.recordSize = (short) GameState.selectedIds[0];
				if (GameState.nameDisplayEnabled && AbilityScreen.showHeadName) {
					// reload the name until it fits in 9 characters
					while ((AbilityScreen.bannerText = new String(
							AbilityScreen.loadNameData(AbilityScreen.recordSize, false,
									true))).length() > 9) {
					}
					AbilityScreen.writeRosterText(AbilityScreen.bannerText, 9, 37);
					if (AbilityScreen.shortNameEnabled) {
						AbilityScreen.titleText = AbilityScreen.formatShortName(AbilityScreen.bannerText);
						if (AbilityScreen.summaryEnabled) {
							AbilityScreen.hintText = AbilityScreen.buildHeaderText();
						}
					}
				}

				// Leaving restores the return screen captured when action 3 ran.
				GameState.changeState(GameState.previousScreen);
				GameState.returnScreen = GameState.savedReturnScreen;
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			else if (platformAction == 16) {

				// The touch position is converted to a cell by integer division. For example, devX
				// 250 with cellW 100 gives column 2.
				int devX = GameState.touchX - gridX;
				int devY = GameState.touchY - gridY;

				int col = devX / cellW;
				int row = devY / cellH;

				if (col < 7 && row < 4) {

					int slot = cellGrid[lastPageIndex][row * 7 + col];

					// -1 marks an empty cell. Touching one leaves the cursor and selection
					// unchanged, but the element is still reset.
					if (-1 != slot) {
						pageRow = row;
						pageCol = col;

						// The sound plays only when the selection actually changes.
						if (GameState.selectedIds[0] != slot) {
							GameState.playSound(12);
						}

						GameState.selectedIds[0] = slot;
					}
					if (GameState.touchedElement != null) {
						DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
					}
				}
			}

			updateListPanel(DrawUtil.currentLayer, 39, 23, 10, 10, 15);
			DrawUtil.playActionSound(25, GameState.frameTime);
		}
		if (action == 2) {
			DrawUtil.drawLayer(25);

			drawCells(lastPageIndex);
			drawRows(25);

			drawHighlight(GameState.selectedIds[0], 25, 44, 100);
			DrawUtil.drawTextEntryAt(GameState.getItemName(GameState.selectedIds[0]), 25, 43);
		}
	}

	/**
	 * Paints every non-empty cell of one page in the same 4 by 7 layout used for touch. The
	 * selected cell also gets frame 21 of sprite 2, shifted by the cursor offsets.
	 */
	private static void drawCells(int index) {
		for (int j = 0; j < 4; j++) {
			for (int k = 0; k < 7; k++) {
				int scp = cellGrid[index][j * 7 + k];
				if (scp != -1) {
					setRowState(scp, originX + cellW * k,
							originY + cellH * j, 100);
					if (GameState.selectedIds[0] == scp) {
						Sprite cellSprite = DrawUtil.sprites[2];
						cellSprite.drawFrame(21,
								originX + cellW * k - Constants.cursorOffset, originY
										+ cellH * j - Constants.cursorOffset);
					}
				}
			}
		}
	}

	/**
	 * States 1 and 3 recount the rows when the list is longer than 14, then fall through to state
	 * 2, which draws them. Any other state draws no rows. For example, lastPageIndex 4 gives (4 >>
	 * 1) + 7 = 9 rows: rows 0..7 plain and row 8 highlighted.
	 */
	private static void drawRows(int layer) {
		int tempListCount = pageHalfCount;
		boolean longList = listCount > 14;
		switch (listState) {
		default:
			break;

		case 1:
		case 3:
			if (longList) {
				tempListCount = (lastPageIndex >> 1) + 7;
			}
			// fall through

		case 2:
			DrawUtil.clipToElement(25, 39);
			for (int k = 0; k < tempListCount - 1; k++) {
				drawListRow(25, k, false);
			}

			tempListCount--;
			drawListRow(25, tempListCount, true);

			// The clip set for element 39 is widened back to the full screen so the later elements
			// are not cut off.
			Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			break;
		}
		DrawUtil.setField(25, 13, 6, 9);
		DrawUtil.drawElement(25, 13, 0, 0);
		DrawUtil.drawAtNoAnim(25, 14, 0, 0);
		DrawUtil.drawTextEntryAt(getRowLabel(lastPageIndex), 25, 16);
	}

	private static String getRowLabel(int index) {
		// index must be a valid position in rowNameIds.
		return GameState.getText(rowNameIds[index]);
	}

	public static void handleSupportMenu(int action) {
		if (action == 0) {
			DrawUtil.loadLayer(4);

			// Elements 8..11 are shown only when the URL-SUPPORT config exists and is not "0".
			// Elements 45..52 are always hidden.
			for (int j = 45; j <= 52; j++) {
				DrawUtil.setVisible(4, j, false);
			}
			String str = Platform.getAppProperty("URL-SUPPORT");
			int k = str != null && !str.equals("0") ? 1 : 0;

			for (int i = 8; i <= 11; i++) {
				DrawUtil.setVisible(4, i, k != 0);
			}
			DrawUtil.setLayer(4);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			DrawUtil.updateLayer(4, GameState.frameTime);
			int platformAction = Platform.getLastKey();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {
				switch (GameState.touchedElement.id) {
				case 9:
					GameState.pendingUrl = buildCustomerCareUrl();
					GameState.urlMode = 2;
					break;

				case 13:
					GameState.changeState(69);
					break;

				case 17:
					GameState.changeState(7);
					break;

				case 21:
					GameState.changeState(34);
					break;

				case 31:
					scrollDirection = 1;
					GameState.changeState(9);
					break;

				case 26:
					GameState.changeState(148);
					break;

				case 36:
					GameState.startLinkRequest();
					DrawUtil.pendingAction = 30;
					break;

				case 41:
					// Without sync, the message is shown and pendingAction is still set to 30,
					// just as on the sync path.
					if (!GameState.isOnline()) {
						GameState.showMessage(2376);
						DrawUtil.pendingAction = 30;
						break;
					}
					GameState.startSyncRequest();
					GameState.syncData = new JSONObject();

					DrawUtil.pendingAction = 30;
					break;

				default:
					break;
				}
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			else if (platformAction == 19) {
				GameState.changeState(5);
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
				GameState.returnScreen = 0;
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			// Runs on every update, so the linked and unlinked element groups follow the link
			// state as it changes.
			if (GameState.isFacebookLinked()) {
				for (int i = 35; i <= 38; i++) {
					DrawUtil.setVisible(DrawUtil.currentLayer, i, false);
				}
				for (int i = 40; i <= 43; i++) {
					DrawUtil.setVisible(DrawUtil.currentLayer, i, true);
				}
			} else {
				for (int i = 35; i <= 38; i++) {
					DrawUtil.setVisible(DrawUtil.currentLayer, i, true);
				}
				for (int i = 40; i <= 43; i++) {
					DrawUtil.setVisible(DrawUtil.currentLayer, i, false);
				}
			}
			DrawUtil.playActionSound(4, GameState.frameTime);
			showPopup(4, 27, 29);
			showPopup(4, 32, 34);
		}

		if (action == 2) {
			DrawUtil.drawLayer(4);
		}
	}

	public static void handleStoreMenu(int action) {
		if (action == 0) {
			DrawUtil.loadLayer(7);
			DrawUtil.setLayer(7);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			DrawUtil.updateLayerWithSound(7, GameState.frameTime);
			int platformAction = Platform.getLastKey();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				if (GameState.touchedElement.id == 20) {

					// Returns at once, so on this path the pressed element is not reset below.
					if (!GameState.isOnline()) {
						GameState.showMessage(2376);
						return;
					}
					GameState.pendingUrl = ResourceConfig.getPrimaryLink(GameState.launchContext);
					GameState.urlMode = 2;
				} else if (GameState.touchedElement.id == 8) {

					GameState.changeState(10);
				} else if (GameState.touchedElement.id == 14) {

					if (!GameState.isOnline()) {
						GameState.showMessage(2376);
						return;
					}
					GameState.pendingUrl = ResourceConfig.getSecondaryLink(GameState.launchContext);
					GameState.urlMode = 2;
				} else if (GameState.touchedElement.id == 26) {

					GameState.changeState(125);
				}
				DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
			}

			else if (platformAction == 19) {
				GameState.changeState(6);

				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}
		}
		if (action == 2) {
			DrawUtil.drawLayer(7);
		}
	}

	public static void handleMainMenu(int action) {
		if (action == 0) {
			DrawUtil.loadLayer(91);
			DrawUtil.setLayer(91);
			AbilityScreen.loadMyTeamToMem();

			// The frame shown is offset from 31 by the first status level. The rank frame is
			// offset from 87.
			DrawUtil.setField(91, 60, 6,
					GameState.statusLevels[0] + 31);
			DrawUtil.setField(91, 39, 6,
					AbilityScreen.getRank(0) + 87);
			updateNavButtons(91);

			GameState.refreshView();
			GameState.setSoftKeys(new int[] { 79, 80, 81, 82 });

			for (int j = 83; j <= 97; j++) {
				DrawUtil.setVisible(91, j, false);
			}

			// Sale mode depends on the current script's target column being 66, 51 or 85. These
			// are the screens that elements 53, 44 and 63 open below. The highlight of the element
			// leading to the current target is turned off.
			AbilityScreen.inSaleMode = GameState.isTutorialActive() && (ScriptTable.entries[GameState.tutorialStep][2] == 66 || ScriptTable.entries[GameState.tutorialStep][2] == 51 || ScriptTable.entries[GameState.tutorialStep][2] == 85);

			if (AbilityScreen.inSaleMode) {

				HitArea.highlightAll();

				if (ScriptTable.entries[GameState.tutorialStep][2] == 66) {
					HitArea.setHighlight(53, false);
				} else if (ScriptTable.entries[GameState.tutorialStep][2] == 51) {
					HitArea.setHighlight(44, false);
				}

				if (ScriptTable.entries[GameState.tutorialStep][2] == 85) {
					HitArea.setHighlight(63, false);
				}
			}
		}
		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			DrawUtil.updateLayer(91, GameState.frameTime);
			GameState.refreshLayer(91);
			updateNavButtons(91);
			int platformAction = Platform.getLastKey();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				if (GameState.touchedElement.id == 53) {
					GameState.changeState(66);
					GameState.currentMode = 27;
					if (AbilityScreen.inSaleMode) {
						// In sale mode, opening the target screen records the event and applies
						// the sale.
						GameState.trackEvent("258069");
						GameState.advanceTutorial();
					}
				} else
				if (GameState.touchedElement.id == 44) {
					GameState.changeState(51);
					GameState.returnScreen = 28;
					if (AbilityScreen.inSaleMode) {
						GameState.trackEvent("258084");
						GameState.advanceTutorial();
					}
				} else if (GameState.touchedElement.id == 32) {

					// While an item is pending, a confirm popup shows the pending amount.
					// Otherwise the item is requested and its screen opens.
					if (AbilityScreen.isUnlockMissing(1)) {
						GameState.showPopup(40, 81, 82, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(1)).toString()), 38);
					} else {
						AbilityScreen.setStatusFlag(1);
						GameState.changeState(114);
					}
				} else if (GameState.touchedElement.id == 12) {

					if (AbilityScreen.isUnlockMissing(16)) {
						GameState.showPopup(GameState.touchedElement.id, 79, 80,
								true, true, null, GameState.formatText(
										GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(16))
												.toString()), 38);
					} else {
						AbilityScreen.setStatusFlag(16);
						GameState.changeState(54);
					}
				} else if (GameState.touchedElement.id == 22) {
					if (AbilityScreen.isUnlockMissing(16)) {
						GameState.showPopup(GameState.touchedElement.id, 79, 80, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(16)).toString()), 38);
					} else {
						AbilityScreen.setStatusFlag(64);
						GameState.changeState(50);
						GameState.returnScreen = 28;
					}
				} else if (GameState.touchedElement.id == 63) {
					GameState.changeState(85);
					AbilityScreen.saleFlag = 0;
					if (AbilityScreen.inSaleMode) {
						GameState.trackEvent("258064");
						GameState.advanceTutorial();
						AbilityScreen.saleFlag = 1;
					}
				} else if (GameState.touchedElement.id == 99) {
					GameState.changeState(40);
				} else if (GameState.touchedElement.id == 105) {
					GameState.changeState(44);
				} else if (GameState.touchedElement.id == 108) {
					GameState.changeState(38);
				} else if (GameState.touchedElement.id == 5) {
					GameState.changeState(40);
					AbilityScreen.resetPlayers();
				}

				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			else if (platformAction == 19) {
				// In sale mode, back does not change screen.
				if (!AbilityScreen.inSaleMode) {
					GameState.changeState(5);
					GameState.returnScreen = 0;
				}
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			// This check runs on every update once the hub has run 500 ms and nothing is pending
			// for 16. Records are created and saved when none are packed, and loaded otherwise.
			// The index tables are built only once.
			if (!AbilityScreen.isUnlockMissing(16) && GameState.stateTime > 500) {
				if (AbilityScreen.packedRecords == null) {
					AbilityScreen.initPlayerRecords();
					AbilityScreen.savePlayerRecords();
				} else {
					AbilityScreen.loadPlayerRecords();
				}
				AbilityScreen.reloadRecords();
				if (AbilityScreen.potentials == null) {
					AbilityScreen.buildIndexTables();
				}
			}
			DrawUtil.playActionSound(91, GameState.frameTime);
		}

		if (action == 2) {
			DrawUtil.drawLayer(91);
			DrawUtil.drawTextEntryAt(GameState.formatRatio("30", new StringBuffer()
					.append(AbilityScreen.getPlayerNum()).toString()), 91,
					56);
			DrawUtil.drawTextEntryAt(GameState.formatNumber(CurrencyStore.getGems()), 91,
					59);
			DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2582), GameState.formatNumber(AbilityScreen.getMoney())), 91, 50, 0, 0);
			DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), new StringBuffer().append(AbilityScreen.getRank(0) + 1).toString()), 91, 38);

			if (!AbilityScreen.isUnlockMissing(1) && !AbilityScreen.hasStatusFlag(1)) {
				DrawUtil.drawElement(91, 41, 0, 0);
				DrawUtil.drawElement(91, 42);
			}
			if (!AbilityScreen.isUnlockMissing(16)) {
				if (!AbilityScreen.hasStatusFlag(16)) {
					DrawUtil.drawElement(91, 17, 0, 0);
					DrawUtil.drawElement(91, 18);
				}
				if (!AbilityScreen.hasStatusFlag(64)) {
					DrawUtil.drawElement(91, 27, 0, 0);
					DrawUtil.drawElement(91, 28);
				}
			}
			DrawUtil.drawElement(91, 12);

			// The element range and label are chosen by the script target: 66 uses 83..87 and
			// label 51, 85 uses 93..97 and label 62, and any other target uses 88..92 and label
			// 43.
			if (AbilityScreen.inSaleMode) {
				int first = 0;
				int last = 0;
				int labelId = 0;
				if (ScriptTable.entries[GameState.tutorialStep][2] == 66) {
					first = 83;
					last = 87;
					labelId = 51;
				} else
				if (ScriptTable.entries[GameState.tutorialStep][2] == 85) {
					first = 93;
					last = 97;
					labelId = 62;
				} else {
					first = 88;
					last = 92;
					labelId = 43;
				}

				for (; first <= last; first++) {
					DrawUtil.drawElement(91, first, 0, 0, true);
				}

				DrawUtil.setField(91, labelId, 6, 21);
				DrawUtil.setField(91, labelId, 8, 23);
				DrawUtil.setField(91, labelId, 10,
						23);
			}
		}
	}

	/**
	 * Always writes to layer 91, whatever layer is passed. Element 31 is shown exactly when 40 and
	 * 33 are hidden.
	 */
	private static void updateNavButtons(int layer) {
		DrawUtil.setVisible(91, 19, AbilityScreen.isUnlockMissing(16));
		DrawUtil.setVisible(91, 29, AbilityScreen.isUnlockMissing(16));
		DrawUtil.setVisible(91, 40, AbilityScreen.isUnlockMissing(1));
		DrawUtil.setVisible(91, 33, AbilityScreen.isUnlockMissing(1));
		DrawUtil.setVisible(91, 31, !AbilityScreen.isUnlockMissing(1));
	}

	public static void handleHelpTopics(int action) {
		if (action == 0) {
			DrawUtil.loadLayer(111);
			DrawUtil.setLayer(111);
			DrawUtil.setVisible(111, 0, true);
			// Only elements 28..55 whose property 0 is 214 stay visible after setup.
			for (int i = 28; i <= 55; i++) {
				if (214 != DrawUtil.getField(111, i, 0)) {
					DrawUtil.setVisible(111, i, false);
				}
			}

			int rowGap = Math.abs(DrawUtil.getField(111, 54, 3)
					- DrawUtil.getField(111, 52, 3));

			rowStride = 2;
			firstPageSize = 6;

			// Each element of type 210 takes the y of the element rowStride places before it. The
			// loop runs downward so each source is read before it is itself moved.
			for (int i = 55; i >= 50; i--) {
				if (210 != DrawUtil.getField(111, i, 0)) {
					continue;
				}
				DrawUtil.setField(111, i, 3,
						DrawUtil.getField(111, i - rowStride, 3));
			}

		}

		if (action == 1) {
			// A popup result is handled once: its keys are removed and the frame ends early. Only
			// popup 99 with text 3122 leaves for screen 5, and 3122 is the same text id shown
			// below when the arena is busy.
			if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
				int popId = GameState.popupResult.optInt("pop_id", -1);
				int popTextId = GameState.popupResult.optInt("pop_text_id", -1);
				if (99 == popId && popTextId == 3122) {
					GameState.changeState(5);
					GameState.returnScreen = 0;
				}
				GameState.popupResult.remove("pop_result");
				GameState.popupResult.remove("pop_text_id");
				return;
			}
			DrawUtil.updateLayer(111, GameState.frameTime);

			if (ArenaManager.isEventEnded() || ArenaManager.currentEvent == null) {
				GameState.showMessage(3122);
				return;
			}
			DrawUtil.getScrollOffset(111, 70);
			DrawUtil.getScrollStep(111, 70);

			// Every type-212 element is reset to its normal frame before the pressed one is marked
			// below.
			for (int i = 29; i <= 40; i++) {
				if (DrawUtil.getField(111, i, 0) != 212) {
					continue;
				}
				DrawUtil.setField(111, i, 6, 148);
			}

			for (int i = 42; i <= 55; i++) {
				if (DrawUtil.getField(111, i, 0) != 212) {
					continue;
				}
				DrawUtil.setField(111, i, 6, ScreenMetrics.hudLeftX);
			}

			if (GameState.touchedElement != null
					&& GameState.touchedElement.state == 1) {
				leftColumn = -1;
				rightColumn = -1;

				// Elements 56..62 form the left column and 63..69 the right. Both values are only
				// compared with -1.
				if (GameState.touchedElement.id >= 56 && GameState.touchedElement.id <= 62) {
					leftColumn = GameState.touchedElement.id - 56 + pageOffset;
				} else if (GameState.touchedElement.id >= 63 && GameState.touchedElement.id <= 69) {
					rightColumn = GameState.touchedElement.id - 56 + pageOffset;
				}

				if (-1 != leftColumn) {
					// The entry number is 1-based. For example, element 58 with pageOffset 0 is
					// entry 3, which marks element 29 + 2 * 2 = 33.
					if (GameState.touchedElement.id + pageOffset - 56 <= firstPageSize) {
						DrawUtil.setField(
								111,
								29 + (GameState.touchedElement.id + pageOffset - 56 - 1) * rowStride,
								6, 149);
					}

				} else if (-1 != rightColumn) {
					if (GameState.touchedElement.id + pageOffset - 63 <= secondPageSize) {
						DrawUtil.setField(
								111,
								42 + (GameState.touchedElement.id + pageOffset - 63 - 1) * rowStride,
								6, ScreenMetrics.hudRightX);
					}
				}
			}

			int platformAction = Platform.getLastKey();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				int touchedId = -1;

				if (null != GameState.touchedElement) {
					touchedId = GameState.touchedElement.id;
				}

				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
				if (touchedId >= 56 && touchedId <= 62) {
					// Entries within firstPageSize open topic 5 at a 0-based content index. For
					// example, element 57 with offset 0 opens content 0. Entries past the page
					// open topic 0, content 0.
					int contentIndex = touchedId + pageOffset - 56;
					int topicIndex;
					if (contentIndex <= firstPageSize) {
						topicIndex = 5;
						contentIndex--;
					} else {
						contentIndex = 0;
						topicIndex = 0;
					}
					// If building the parameters throws, the screen does not change.
					try {
						GameState.screenParams = new JSONObject();
						GameState.screenParams.put("helpTopicIndex", topicIndex);
						GameState.screenParams.put("helpContentIndex", contentIndex);
						GameState.screenParams.put("helpMenuIndex", pageOffset);
						GameState.changeState(126);
					} catch (JSONException jsonexception) {
					}
				} else if (touchedId >= 63 && touchedId <= 69) {
					int topicIndex = 6;
					int contentIndex = touchedId + pageOffset - 63;
					if (contentIndex <= secondPageSize) {
						contentIndex--;
					} else {
						contentIndex = 0;
						topicIndex = 0;
					}
					try {
						GameState.screenParams = new JSONObject();
						GameState.screenParams.put("helpTopicIndex", topicIndex);
						GameState.screenParams.put("helpContentIndex", contentIndex);
						GameState.screenParams.put("helpMenuIndex", pageOffset);
						GameState.changeState(126);
					} catch (JSONException jsonexception1) {
					}
				}
			}

			else if (platformAction == 19) {
				// Back goes to screen 11 when the pause menu opened the topics, otherwise to screen 136.
				if (rankingPending) {
					GameState.changeState(11);
				} else {
					GameState.changeState(136);
				}
				if (GameState.touchedElement != null) {
					DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
				}
			}

			int sliderDelta = DrawUtil.getScrollIndex(111, 70);
			HitArea.unhighlightAll();

			if (0 != sliderDelta) {
				DrawUtil.resetScrollIndex(111, 70);
				pageOffset += sliderDelta;

				if (pageOffset <= 0) {
					pageOffset = 0;
				}

				else if (pageOffset >= 0) {
					pageOffset = 0;

				}

			}

			updatePageButtons();

			DrawUtil.playActionSound(111, GameState.frameTime);
		}

		if (action == 2) {

			DrawUtil.drawLayer(111);
			DrawUtil.getScrollOffset(111, 70);
			int sliderStep = DrawUtil.getScrollStep(111, 70);

			DrawUtil.clipToElement(111, 70);

			// Rows are shifted up by one slider step per page of offset. Element 49 is never drawn
			// here.
			int scrollY = -pageOffset * sliderStep;
			for (int i = 28; i <= 55; i++) {
				if (214 != DrawUtil.getField(111, i, 0) && i != 49) {
					DrawUtil.drawElement(111, i, 0, scrollY, true);
				}
			}

			Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

    private static int selectTimer = 0;
    private static int dragState;

    public static void updateRankingScreen(int nUIState) {
        if (nUIState == 0) {
            pendingText = "";
            TextInput.visible = false;
            DrawUtil.loadLayer(108);
            DrawUtil.setLayer(108);
            RankList.rowHeight = DrawUtil.getScrollStep(108, 14);
            if (GameState.screenMode != 8) {
                GameState.screenMode = 8;
            }
            RankList.reset(0);
            GameState.rankScreenStartTime = (int) Platform.currentTimeMillis();
            GameState.rankTab = 1;
            GameState.rankScroll = -1;
            GameState.rankRequestKey = (new StringBuffer()).append(ArenaManager.leaderboardName).append(GameState.rankTab).toString();
            if (GameState.launchMode == 5) {
                GameState.screenMode = 8;
                GameState.activeFormation = GameState.storedFormation;
                GameState.activeTactics = GameState.storedTactics;
                GameState.activeLineup = GameState.storedLineup;
                applyFormations();
            }
            // Cached rankings are used when present, and a network request is made only on a cache
            // miss.
            if (!GameState.hasLeaderboard(GameState.rankRequestKey, true)) {
                GameState.rankRequestPending = true;
                ArenaManager.requestLeaderboard();
            } else {
                GameState.rankRequestPending = false;
            }
            DrawUtil.setVisible(108, 34, false);
        }
        if (nUIState == 1) {
            // A pending popup answer is consumed first and the rest of the update is skipped that
            // frame. Answers to texts 414, 2376 and 3122 leave the screen through state 5.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int pop_id = GameState.popupResult.optInt("pop_id", -1);
                int pop_text_id = GameState.popupResult.optInt("pop_text_id", -1);
                if (99 == pop_id) {
                    switch (pop_text_id) {
                        case 414:
                        case 2376:
                        case 3122:
                            GameState.setState(5);
                            GameState.stateSubStep = 0;
                            break;
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            } else {
                DrawUtil.updateLayer(108, GameState.frameTime);
                // On an error or missing data the error popup opens and endUpdate is not reached
                // this frame. Its answer is then handled by the popup branch above.
                if (ArenaManager.isEventEnded() || ArenaManager.currentEvent == null) {
                    GameState.showMessage(3122);
                    return;
                }
                if (GameState.rankRequestPending) {
                    DrawUtil.setVisible(108, 22, true);
                    DrawUtil.setVisible(108, 23, true);
                    GameState.rankRequestPending = false;
                }
                if (GameState.isFacebookLinked() && ArenaManager.getPlayerRank() > 0) {
                    DrawUtil.setVisible(108, 36, true);
                    DrawUtil.setVisible(108, 33, true);
                    DrawUtil.setVisible(108, 34, true);
                }
                if (!GameState.rankListComplete || GameState.rankListStart() != GameState.rankListEnd()) {
                    ArenaManager.updateVisibleRange(GameState.playerRowPos);
                    if (DrawUtil.getField(108, 22, 10) == 1) {
                        DrawUtil.setVisible(108, 22, false);
                        DrawUtil.setVisible(108, 23, false);
                        if (GameState.rankTab != 1) {
                            GameState.rankScroll = GameState.rankListStart();
                        } else {
                            // centre the player's own row, kept inside the list bounds
                            GameState.rankScroll = MathUtil.max(GameState.rankListStart(), MathUtil.min(GameState.playerRowPos - RankList.rowHeight / 2, GameState.rankListEnd() - RankList.rowHeight));
                        }
                        GameState.rankScroll = GameState.rankScroll < 0 ? 0 : GameState.rankScroll;
                    }
                }
                if (GameState.rankListComplete || GameState.hasLeaderboard(GameState.rankRequestKey, true)) {
                    int _nResult;
                    // -1 means "not positioned yet". Tab 1 centres the player's row, other tabs
                    // start at the top, and the result is never negative.
                    if (GameState.rankScroll == -1) {
                        if (GameState.rankTab != 1) {
                            GameState.rankScroll = 0;
                        } else {
                            GameState.rankScroll = MathUtil.max(GameState.rankListStart(), MathUtil.min(GameState.playerRowPos - RankList.rowHeight / 2, GameState.rankListEnd() - RankList.rowHeight));
                        }
                        GameState.rankScroll = GameState.rankScroll < 0 ? 0 : GameState.rankScroll;
                    }
                    _nResult = Platform.getLastKey();
                    switch (_nResult) {
                        case 5:
                        case 11:
                        case 18:
                            if (GameState.touchedControl.id == 44) {
                                GameState.setState(136);
                            } else if (GameState.touchedControl.id == 47) {
                                GameState.setState(137);
                            } else if (GameState.touchedControl.id == 53) {
                                GameState.setState(139);
                            } else if (GameState.touchedControl.id == 56) {
                                GameState.setState(140);
                            } else if (GameState.touchedControl.id == 59) {
                                GameState.setState(141);
                            } else if (GameState.touchedControl.id == 30) {
                                DrawUtil.pendingAction = 12;
                                if (1 == GameState.rankTab) {
                                    changeState = 0;
                                    transitionTick = 1;
                                } else if (GameState.rankTab == 0) {
                                    changeState = 1;
                                    transitionTick = 2;
                                }
                            } else if (GameState.touchedControl.id == 34 && GameState.isFacebookLinked()) {
                                String s = GameState.formatText(GameState.getText(3472, false), new String[]{GameState.getPlayerName(), GameState.formatNumber(ArenaManager.getPlayerRank())});
                                String s2 = GameState.formatText(GameState.getText(2728, false), new String[]{GameState.getPlayerName(), GameState.formatNumber(ArenaManager.getPlayerRank())});
                                String s3 = GameState.getText(2099, false);
                                String sImg = "1_The_World_Arena_Weekly_Rank.png";
                                GameState.shareToSocial(s, s2, s3, sImg);
                            }
                            // The touched control goes back to state 0 after any handled command.
                            if(GameState.touchedControl != null)
                          	    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedControl.id, 0);
                            break;
                        case 19:
                            GameState.setState(5);
                            if(GameState.touchedControl != null)
                        	    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedControl.id, 0);
                            break;
                    }
                    // After a share, the share controls 34 to 36 are hidden.
                    if (GameState.socialShared && GameState.isFacebookLinked()) {
                        for (int i = 34; i <= 36; i++) {
                            DrawUtil.setVisible(108, i, false);
                        }
                    }
                    if (DrawUtil.isVisible(108, 14)) {
                        int _delta = DrawUtil.getDragDelta(108, 14);
                        // Fling deltas are applied only once the finger has lifted. The upper
                        // bound max(start, end - rowHeight) keeps the last row visible and never
                        // drops below start when the list is shorter than one row.
                        if (!DrawUtil.isScrolling(108, 14) && _delta != 0) {
                            DrawUtil.resetScrollIndex(108, 14);
                            GameState.rankScroll += _delta;
                            GameState.rankScroll = GameState.clamp(GameState.rankScroll, GameState.rankListStart(), MathUtil.max(GameState.rankListStart(), GameState.rankListEnd() - RankList.rowHeight));
                        }
                        GameState.rankScrollMax = MathUtil.max(GameState.rankListStart(), GameState.rankListEnd() - RankList.rowHeight);
                    }
                    int w = DrawUtil.getField(108, 14, 5);
                    switch (GameState.rankTab) {
                        case 0:
                            DrawUtil.setField(108, 31, 6, 2438);
                            DrawUtil.setField(108, 32, 6, 381);
                            DrawUtil.setField(108, 16, 6, 69);
                            break;
                        case 1:
                            DrawUtil.setField(108, 31, 6, 2439);
                            DrawUtil.setField(108, 32, 6, 380);
                            DrawUtil.setField(108, 16, 6, 69);
                            break;
                        default:
                            break;

                    }
                    changeIndex += GameState.frameTime;
                    // slides the ranking list sideways while switching tabs
                    switch (transitionTick) {
                        case 0:
                            transitionTick = 0;
                            changeIndexOffset = 0;
                            changeIndex = 0;
                            changeState = 2;
                            DrawUtil.setVisible(108, 30, true);
                            break;
                        case 1:
                            // Offset grows as elapsed * width / 500, so a full slide takes about
                            // 500 ms. Example: w = 400 and changeIndex = 250 give -200. Passing
                            // the width clamps it and moves to step 3.
                            changeIndexOffset = -(changeIndex * w / 500);
                            if(changeIndexOffset < -w) {
                                changeIndexOffset = -w;
                                transitionTick = 3;
                            }
                            DrawUtil.setVisible(108, 30, false);
                            break;
                        case 2:
                            changeIndexOffset = (changeIndex * w / 500);
                            if(changeIndexOffset > w) {
                                changeIndexOffset = w;
                                transitionTick = 3;
                            }
                            DrawUtil.setVisible(108, 30, false);
                            break;
                        // changeState picks the new tab. The ranking key is rebuilt from it, and
                        // rankScroll goes back to -1 so the list is positioned again once the new
                        // data is loaded.
                        case 3:
                            if(changeState == 0) {
                                GameState.rankTab = 0;
                            } else if(1 == changeState) {
                                GameState.rankTab = 1;
                            } else {
                                GameState.rankTab = 2;
                            }
                            GameState.rankRequestKey = (new StringBuffer()).append(ArenaManager.leaderboardName).append(GameState.rankTab).toString();
                            if (!GameState.hasLeaderboard(GameState.rankRequestKey, true)) {
                                GameState.rankRequestPending = true;
                                ArenaManager.requestLeaderboard();
                            }
                            DrawUtil.setVisible(108, 30, false);
                            transitionTick = 0;
                            GameState.rankScroll = -1;
                            break;

                    }
                    DrawUtil.playActionSound(108, GameState.frameTime);
                }
            }
        }
        if (nUIState == 2) {
            DrawUtil.drawLayer(108);
            GameState.placeTeamBadge(108, 25, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            DrawUtil.drawTextEntryAt(AbilityScreen.getTitleText(0), 108, 28);
            DrawUtil.drawTextEntryAt((new StringBuffer()).append(GameState.getTeamRating(0)).toString(), 108, 26);
            if (ArenaManager.getPlayerRank() > 0) {
                DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2677), GameState.formatNumber(ArenaManager.getPlayerRank())), 108, 27);
            }
            int x = DrawUtil.getField(108, 21, 2);
            int y = DrawUtil.getField(108, 21, 3);
            int w = DrawUtil.getField(108, 21, 5);
            int h = DrawUtil.getField(108, 21, 6);
            Viewport.setClip(x, y, w, h);
            drawLeaderboard(108, 14, 1);
            // The clip is set again before each of the three passes so every tab is drawn inside
            // control 21. It is widened to the full screen before controls 22 and 23 are drawn on
            // top.
            Viewport.setClip(x, y, w, h);
            drawLeaderboard(108, 14, 0);
            Viewport.setClip(x, y, w, h);
            drawLeaderboard(108, 14, 2);
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            DrawUtil.drawElement(108, 22);
            DrawUtil.drawElement(108, 23);
        }
    }

    // returns the index of the touched cell in a grid of 5 columns, or -1 outside the control
    public static int hitTestCell(int pointerX, int pointerY, int containerId, int layoutId, int gridRows, int reserved) {
        int _containerX = DrawUtil.getField(containerId, layoutId, 2);
        int _containerY = DrawUtil.getField(containerId, layoutId, 3);
        int _containerW = DrawUtil.getField(containerId, layoutId, 5);
        int _containerH = DrawUtil.getField(containerId, layoutId, 6);
        if (!GameState.isPointInRect(pointerX, pointerY,
                _containerX, _containerY, _containerW, _containerH)) {
            return -1;
        }
        // Precondition: gridRows > 0 and the container is at least 5 px wide, or the integer
        // division throws. Example: container at (100,50), 500x200, 2 rows gives 100x100 cells, so
        // a touch at (330,170) returns 2 + 1*5 = 7.
        int _cellW = _containerW / 5;
        int _cellH = _containerH / gridRows;
        int _index = (pointerX - _containerX) / _cellW + (pointerY - _containerY) / _cellH * 5;
        return _index;
    }

    private static void drawSelectedSlot(int slotIndex, int containerId, int layoutId, int x, int y) {
        // Drawn only for the slot last held, and -1 never matches.
        if (lastHeld >= 0 && lastHeld == slotIndex) {
            DrawUtil.drawElement(containerId, layoutId, x, y);
        }
    }

    private static void setSlotIcons(int frameIndex, int containerId, boolean highlighted) {
        int _iconOn;
        int _iconOff;
        // Image types 0 to 2 each have an on/off frame pair. Any other value uses 2111 whether or
        // not highlighted.
        for (int i = 0; i < 4; i++) {
            if (activeImage[i] == 0) {
                _iconOn = 2125;
                _iconOff = 2122;
            } else if (activeImage[i] == 1) {
                _iconOn = 2124;
                _iconOff = 2126;
            } else if (activeImage[i] == 2) {
                _iconOn = 2115;
                _iconOff = 2127;
            } else {
                _iconOn = _iconOff = 2111;
            }
            DrawUtil.setField(9, i + 24, 6, highlighted ? _iconOn : _iconOff);
        }
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int width) {
        int dx = MathUtil.abs(x2 - x1);
        int dy = MathUtil.abs(y2 - y1);
        // steps is the longer axis, so a diagonal gets one 2x2 dot per pixel along it, with no
        // gaps. Example: (0,0) to (4,2) puts dots at y = 0,0,1,1,2 because integer division
        // truncates.
        int steps = dx > dy ? dx : dy;
        // Axis-aligned lines are a single 2 px thick rectangle. A zero-length line draws a
        // rectangle of zero length.
        if (x1 == x2) {
            Viewport.fillRect(x1 - 1, y1 >= y2 ? y2 : y1, 2.0F, dy);
        } else if (y1 == y2) {
            Viewport.fillRect(x1 >= x2 ? x2 : x1, y1 - 1, dx, 2.0F);
        } else {
            for (int i = 0; i <= steps; i++) {
                Viewport.fillRect(x1 - 1 + i * (x2 - x1) / steps, y1 - 1 + i * (y2 - y1) / steps, 2.0F, 2.0F);
            }

        }
    }

    static void drawBadgeSprite(int frameId, int containerId, int layoutId, int offsetX, int offsetY, int drawFlags) {
        int overallOffsetX = DrawUtil.getField(containerId, layoutId, 2) + offsetX;
        int overallOffsetY = DrawUtil.getField(containerId, layoutId, 3) + offsetY;
        // For language 17 with flag param 17 set, param 18 is written into the control's x
        // permanently, so later calls read the replaced x. Param 19 supplies y.
        if (GameState.language == 17 && DrawUtil.getField(containerId, layoutId, 17) == 1) {
            DrawUtil.setField(containerId, layoutId, 2, DrawUtil.getField(containerId, layoutId, 18));
            overallOffsetX = DrawUtil.getField(containerId, layoutId, 2) + offsetX;
            overallOffsetY = DrawUtil.getField(containerId, layoutId, 19) + offsetY;
        }
        // Only the low frameIdBits bits of frameId are kept. Example: with 10 bits, 1030 becomes
        // 6. A negative frameId stays negative under %.
        showAt(frameId % (1 << BitConfig.frameIdBits), overallOffsetX, overallOffsetY, drawFlags);
    }

    public static void drawPreviewCard(int from, int to, boolean direction) {
        int panelId = 72;
        int unitIndex;
        int cardWidth;
        int containerId = 40;
        int panelWidth;
        int panelHeight;
        int rarityLevel = GameState.getTier(to);
        if (direction) {
            unitIndex = 75;
            int panelStartX = DrawUtil.getField(containerId, 72, 2);
            int panelStartY = DrawUtil.getField(containerId, 72, 3);
            cardWidth = DrawUtil.sprites[DrawUtil.getField(containerId, 73, 5)].getFrameWidth(DrawUtil.getField(containerId, 73, 6));
            short panelSprite = DrawUtil.getField(containerId, 72, 5);
            short panelFrame = DrawUtil.getField(containerId, 72, 6);
            panelHeight = DrawUtil.sprites[panelSprite].getFrameHeight(panelFrame);
            panelWidth = DrawUtil.sprites[panelSprite].getFrameWidth(panelFrame);
            // Each missing tier step hides one card width. Example: panel 300, card 80, tier 1
            // hides 160 and leaves a clip width of 140. The left panel is clipped on its right
            // side.
            Viewport.setClip(panelStartX, panelStartY, panelWidth - (3 - rarityLevel) * cardWidth, panelHeight);
        } else {
            unitIndex = 105;
            cardWidth = DrawUtil.sprites[DrawUtil.getField(containerId, 103, 5)].getFrameWidth(DrawUtil.getField(containerId, 103, 6));
            short panelSprite = DrawUtil.getField(containerId, 102, 5);
            short panelFrame = DrawUtil.getField(containerId, 102, 6);
            panelHeight = DrawUtil.sprites[panelSprite].getFrameHeight(panelFrame);
            panelWidth = DrawUtil.sprites[panelSprite].getFrameWidth(panelFrame);
            // The right-hand panel is clipped from its left edge instead, by the same hidden
            // width.
            Viewport.setClip(DrawUtil.getField(containerId, 102, 2) + (3 - rarityLevel) * cardWidth,
                    DrawUtil.getField(containerId, 102, 3), panelWidth - (3 - rarityLevel) * cardWidth, panelHeight);
            panelId = 102;
        }
        DrawUtil.drawElement(containerId, panelId, 0, 0);
        // The card group is shifted by half the hidden width, left for the first panel and right
        // for the second, so it stays centred in the visible part.
        DrawUtil.drawElement(containerId, unitIndex, (direction ? -1 : 1) * ((3 - rarityLevel) * cardWidth / 2), 0);
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public static void drawFrameSprite(int frameId, int containerId, int layoutId, int offsetX, int offsetY, int drawFlags) {
        int overallOffsetX = DrawUtil.getField(containerId, layoutId, 2) + offsetX;
        int overallOffsetY = DrawUtil.getField(containerId, layoutId, 3) + offsetY;
        if (GameState.language == 17 && DrawUtil.getField(containerId, layoutId, 17) == 1) {
            DrawUtil.setField(containerId, layoutId, 2, DrawUtil.getField(containerId, layoutId, 18));
            overallOffsetX = DrawUtil.getField(containerId, layoutId, 2) + offsetX;
            overallOffsetY = DrawUtil.getField(containerId, layoutId, 19) + offsetY;
        }
        setRowState(frameId % (1 << BitConfig.frameIdBits), overallOffsetX, overallOffsetY, drawFlags);
    }

    private static void drawRowEntry(int rowIndex, int frameValue, boolean flag) {
        // Each row owns five consecutive control ids from 24 in layout 5. Example: row 2 uses
        // frame control 40 and tile controls 44, 43 and 41.
        int base = rowIndex * 5;
        DrawUtil.setField(5, base + 24 + 16, 6, frameValue);
        setTileStates(5, base + 24 + 20, base + 24 + 19, base + 24 + 17, 72, 71, flag);
    }

    // splits a '|' separated byte list into lower-case entries keyed by their index
    public static void loadAltTexts(byte[] s) {
        StringBuffer sbuff = new StringBuffer("");
        int index = 0;
        // Bytes are read as 8-bit characters. Entries are keyed "0", "1", and so on in order,
        // empty entries between two bars are kept as "", and text after the last '|' is dropped.
        // allowedWords must already exist, and keys from an earlier load are overwritten.
        for (int i = 0; i < s.length; i++) {
            if ((char) (s[i] & 0xFF) == '|') {
                allowedWords.put((new StringBuffer()).append(index).toString(), sbuff.toString().toLowerCase());
                sbuff = new StringBuffer("");
                index++;
            } else {
                sbuff.append((char) (s[i] & 0xFF));
            }
        }
    }

    private static boolean checkTextFits(String textString, int fontIndex) {
        boolean fits = false;
        int _width = measureText(textString, 3);
        // Returns true and sets Game.textTooLong when the width measured with font 3 reaches the
        // limit for the current text area. Equal width counts as too long.
        if (_width >= LookupTables.frameDurations[GameState.textAreaIndex]) {
            fits = true;
            GameState.textTooLong = true;
        } else {
            GameState.textTooLong = false;
        }
        return fits;
    }

    private static void updateListPanel(int containerId, int itemCount, int firstRowId, int rowStartId, int rowEndId, int downBtnId) {
        int _containerX = DrawUtil.getField(containerId, 39, 2);
        int _containerY = DrawUtil.getField(containerId, 39, 3);
        int _containerW = DrawUtil.getField(containerId, 39, 5);
        // Touch area height is one row per pair of entries plus 40 px. A press outside it while
        // the list is open starts the slide out and drops the touched control.
        int _containerH = pageHalfCount * DrawUtil.getScrollStep(containerId, 39) + 40;
        if (Touch.isPressed() && !Touch.isInside(2, _containerX, _containerY, _containerW, _containerH)
                && listState == 2) {
            GameState.touchedControl = null;
            GameState.touchedControlIndex = -1;
            listState = 3;
            DrawUtil.pendingAction = 12;
        }
        // State 0 is closed, 1 slides in 30 px per frame from -400 to 0 (14 frames), 2 is open and
        // 3 slides back out to -400.
        switch (listState) {
            case 0:
                for (int i = 0; i < 14; i++) {
                    DrawUtil.setVisible(containerId, firstRowId + i, false);
                }
                DrawUtil.setVisible(containerId, 39, false);
                for (int i = rowStartId; i <= rowEndId; i++) {
                    DrawUtil.setVisible(containerId, i, true);
                }
                if (listCount > 1) {
                    DrawUtil.setVisible(containerId, downBtnId, true);
                } else {
                    DrawUtil.setVisible(containerId, downBtnId, false);
                }
                break;
            case 1:
                listOffset += 30;
                if (listOffset >= 0) {
                    listOffset = 0;
                    listState = 2;
                }
                break;
            case 2:
                if (listCount > 14) {
                    DrawUtil.setVisible(containerId, 39, true);
                    int _delta = DrawUtil.getScrollIndex(containerId, 39);
                    // Rows are hidden while a drag is in progress and shown again once it ends.
                    if (DrawUtil.isScrolling(containerId, 39)) {
                        for (int i = 0; i < 14; i++) {
                            DrawUtil.setVisible(containerId, firstRowId + i, false);
                        }
                    } else {
                        for (int i = 0; i < 14; i++) {
                            DrawUtil.setVisible(containerId, firstRowId + i, true);
                        }
                        if (_delta != 0) {
                            DrawUtil.resetScrollIndex(containerId, 39);
                            // Each row holds two entries, so one scroll step moves pageBase by 2.
                            // The upper bound leaves the last 14 entries (7 rows) on screen.
                            // Example: pageHalfCount 10 allows pageBase 0..6.
                            pageBase += _delta * 2;
                            pageBase = GameState.clamp(pageBase, 0, pageHalfCount * 2 - 14);
                        }
                    }
                } else {
                    for (int i = 0; i < listCount; i++) {
                        DrawUtil.setVisible(containerId, firstRowId + i, true);
                    }
                }
                for (int i = rowStartId; i <= rowEndId; i++) {
                    DrawUtil.setVisible(containerId, i, false);
                }
                break;
            case 3:
                for (int i = 0; i < 14; i++) {
                    DrawUtil.setVisible(containerId, firstRowId + i, false);
                }
                DrawUtil.setVisible(containerId, 39, false);
                listOffset -= 30;
                if (listOffset <= -400) {
                    listOffset = -400;
                    listState = 0;
                }
                break;
        }
    }

    private static void drawListRow(int containerId, int rowIndex, boolean isPressedRow) {
        int _offsetY = rowIndex * DrawUtil.getScrollStep(containerId, 39);
        int _leftBgFrame = 17;
        int _rightBgFrame = 20;
        if (isPressedRow) {
            _leftBgFrame = 18;
            _rightBgFrame = 21;
        }
        DrawUtil.drawElement(containerId, _leftBgFrame, 0, listOffset + _offsetY);
        DrawUtil.drawElement(containerId, _rightBgFrame, 0, listOffset + _offsetY);
        // The first row is raised by half its background height.
        if (rowIndex == 0) {
            short _bgFrame = DrawUtil.getField(containerId, _leftBgFrame, 6);
            int _bgH = DrawUtil.sprites[2].getFrameHeight(DrawUtil.sprites[2].getAnimFrame(_bgFrame, 0));
            DrawUtil.drawElement(containerId, _leftBgFrame, 0, listOffset + _offsetY - _bgH / 2);
            DrawUtil.drawElement(containerId, _rightBgFrame, 0, listOffset + _offsetY - _bgH / 2);
        }
        // A row shows entries 2r and 2r+1. An entry past maxPageIndex (inclusive bound) is left
        // blank, which happens on an odd final count.
        int _leftIndex = rowIndex * 2 + 0;
        int _leftX = DrawUtil.getField(containerId, _leftBgFrame, 2);
        int _leftY = DrawUtil.getField(containerId, _leftBgFrame, 3) + listOffset + _offsetY;
        if (_leftIndex <= maxPageIndex) {
            if (heldButton != -1 && heldButton == _leftIndex) {
                DrawUtil.sprites[2].drawFrame(isPressedRow ? 15 : 13, _leftX, _leftY);
            }
            DrawUtil.drawTextEntryAt(getRowLabel(_leftIndex), containerId, 19, 0, listOffset + _offsetY);
        }
        int _rightIndex = _leftIndex + 1;
        int _rightX = DrawUtil.getField(containerId, _rightBgFrame, 2);
        int _rightY = DrawUtil.getField(containerId, _rightBgFrame, 3) + listOffset + _offsetY;
        if (_rightIndex <= maxPageIndex) {
            if (heldButton != -1 && heldButton == _rightIndex) {
                DrawUtil.sprites[2].drawFrame(isPressedRow ? 17 : 13, _rightX, _rightY);
            }
            DrawUtil.drawTextEntryAt(getRowLabel(_rightIndex), containerId, 22, 0, listOffset + _offsetY);
        }
    }

    // splits a '|' separated byte list into lower-case entries keyed by their index
    public static void loadTexts(byte[] s) {
        StringBuffer _buff = new StringBuffer("");
        int _index = 0;
        // Same format as loadAltTexts, stored into blockedWords, which must already exist.
        for (int i = 0; i < s.length; i++) {
            if ((char) (s[i] & 0xFF) == '|') {
                blockedWords.put((new StringBuffer()).append(_index).toString(), _buff.toString().toLowerCase());
                _buff = new StringBuffer("");
                _index++;
            } else {
                _buff.append((char) (s[i] & 0xFF));
            }
        }
    }

    /**
     * Loads the name filter that containsBlockedWord reads from a buffer of blocks (see
     * loadStreamBlock): block 0 the blocked words, block 1 the words allowed as they are. Without
     * a buffer both lists are empty.
     */
    static void loadWordFilter(byte[] buff) {
        blockedWords = new Hashtable();
        allowedWords = new Hashtable();
        if (buff == null) {
            return;
        }
        loadStreamBlock(buff, 0);
        loadStreamBlock(buff, 1);
        loadTexts(GameState.firstStreamData);
        loadAltTexts(GameState.secondStreamData);
    }

    // the buffer starts with a table of block offsets; block 0 and 1 are copied out
    static void loadStreamBlock(byte buff[], int _index) {
        // The buffer opens with a count N and N two-byte entries, so the header is 2N+2 bytes and
        // each entry gives where a block starts relative to the header end. Block 0 starts at the
        // header end, and block k starts at entry k-1. Because of precedence, (_index - 1 << 1) is
        // (_index - 1) * 2. Example: N = 3 gives an 8-byte header, and _index 1 with entry 0 = 10
        // seeks to 18.
        int _seek = (GameState.readShort(buff, 0) << 1) + 2;
        if (_index != 0) {
            _seek += GameState.readShort(buff, (_index - 1 << 1) + 2);
        }
        if (_index == 2) {
            GameState.readShort(buff, _seek);
        } else {
            // Every block begins with its own two-byte size, followed by that many data bytes.
            // Block 2 only has its size read and nothing is stored.
            short _streamSize = GameState.readShort(buff, _seek);
            _seek += 2;
            byte _streamBuff[] = new byte[_streamSize];
            System.arraycopy(buff, _seek, _streamBuff, 0, _streamSize);
            if (_index == 0) {
                GameState.firstStreamData = _streamBuff;
            } else if (_index == 1) {
                GameState.secondStreamData = _streamBuff;
            }
        }
    }

    private static void drawIconSlot(int containerId, int iconId, int layoutId, int frameId, int x, int y) {
        drawStatBar(containerId, -1, iconId, layoutId, frameId, x, y);
    }
    private static String pendingText;
    private static int changeIndex;
    private static int changeIndexOffset;
    private static int transitionTick;

    static int getDefaultSlot() {
        return 0;
    }

    static int measureText(String text, int fontType) {
        int width = 0;
        int length = text.length();
        GameFont currentFont = GameState.fonts[fontType];
        for (int i = 0; i < length; i++) {
            char currentChar = text.charAt(i);
            // Characters without a glyph count as 4 px.
            if (GameState.glyphIndex(currentChar) != -1) {
                width += currentFont.charWidth(currentChar);
            } else width += 4;
        }
        return width;
    }

    private static boolean isNormalMode() {
        return GameState.matchType != 15;
    }

    /**
     * True for every screen mode other than 1, 2 and 3.
     */
    public static boolean isMenuMode() {
        return GameState.screenMode != 1 && GameState.screenMode != 2 && GameState.screenMode != 3;
    }

    private static void hideArenaWidgets() {
        HitArea.unhighlightAll();
        // Controls 136 to 170 and 9 are always hidden. Match type 15 also hides 8 to 17 except 14,
        // and 118 to 122.
        for (int index = 136; index <= 170; index++) {
            DrawUtil.setVisible(90, index, false);
        }
        DrawUtil.setVisible(90, 9, false);
        if (GameState.matchType == 15) {
            for (int index = 8; index <= 17; index++) {
                if (index != 14) {
                    DrawUtil.setVisible(90, index, false);
                }
            }
            for (int index = 118; index <= 122; index++) {
                DrawUtil.setVisible(90, index, false);
            }
        }
    }

    private static int getActiveSlot() {
        int targetIndex = -1;
        // Priority: an explicit selection, then the held card during a drag when there is no
        // fallback, then the fallback during a drag. Otherwise -1.
        if (selectedIndex != -1) {
            targetIndex = selectedIndex;
        } else if (2 == changeState && holdIndex != -1 && fallbackIndex == -1) {

            targetIndex = holdIndex;

        } else if (2 == changeState && fallbackIndex != -1) {

            targetIndex = fallbackIndex;

        }
        return targetIndex;
    }

    private static void updateSelectTimer() {
        // A held slot stays highlighted for 500 ms. The timer resets only on the next frame with
        // nothing held.
        if (lastHeld >= 0) {
            selectTimer += GameState.frameTime;
            if (selectTimer >= 500) {
                lastHeld = -1;
            }
        } else {
            selectTimer = 0;
            lastHeld = -1;
        }
    }

    private static void refreshSlotIcons() {
        int activeCardTypeIndex = 0;
        for (int cardIndex = 0; cardIndex < 4; cardIndex++) {
            if (activeImage[cardIndex] != 0 && activeImage[cardIndex] != 1 && activeImage[cardIndex] == 2) {
                activeCardTypeIndex = cardIndex;
            }
        }
        for (int cardIndex = 0; cardIndex < 4; cardIndex++) {
            if (cardIndex + 20 == 20) {
                if (cardIndex == activeCardTypeIndex) {
                    DrawUtil.setField(9, cardIndex + 20, 6, 45);
                } else {
                    DrawUtil.setField(9, cardIndex + 20, 6, 18);
                }
            } else {
                if (cardIndex == activeCardTypeIndex) {
                    DrawUtil.setField(9, cardIndex + 20, 6, 47);
                } else {
                    DrawUtil.setField(9, cardIndex + 20, 6, 16);
                }
            }
        }
        boolean isFullyEquip = GameState.useAltIcons;
    }


    private static void drawSelectedDetail() {
        int baseScreen = 90;
        int dragItemX = 0;
        int dragItemY = 0;
        // Only drag state 2 draws the dragged card. holdIndex must then be a valid squad index,
        // since it indexes squadPlayerIds directly.
        switch (changeState) {
            case 2:
                int[] cardSet;
                int id1 = 0;
                // showOpponent switches to side 1 and its altItemIds.
                if (GameState.showOpponent) {
                    id1 = 1;
                    cardSet = altItemIds;
                } else {
                    id1 = 0;
                    cardSet = benchSlots;
                }
                int rowCount = GameState.squadSizes[id1];
                for (int idx = 0; idx < rowCount; idx++) {
                    if (holdIndex != idx) continue;
                    if (idx < 11) {
                        dragItemX = dragStartX;
                        dragItemY = dragStartY;
                    } else {
                        DrawUtil.getScrollStep(90, 125);
                        dragItemX = dragStartX;
                        dragItemY = dragStartY;
                    }
                    break;
                }
                // The card follows the drag start plus the drag delta, shifted by the card and top
                // bar offsets.
                dragItemX += dragDeltaX - ScreenMetrics.cellWidth * 4;
                dragItemY += dragDeltaY - ScreenMetrics.marginTop - ScreenMetrics.headerOffset;
                int cardIdx = holdIndex;
                byte cardDetailIdx = GameState.lineups[id1][cardIdx];
                byte cardDetailId = getCardData(id1, cardIdx)[34];
                // The first 11 slots take the id from the side's slot table, and the rest use byte
                // 34 of the card data.
                int displayId = cardIdx < 11 ? cardSet[cardIdx] : cardDetailId;
                int rating = GameState.getRating(id1, cardDetailIdx, displayId);
                String cardSetLabel = ellipsize(GameState.playerNames[id1][cardDetailIdx], 3, 70);
                DrawUtil.drawElement(baseScreen, 24, dragItemX, dragItemY);
                GameState.drawCardAt(displayId, 90, 25, dragItemX, dragItemY);
                DrawUtil.drawTextEntryAt(String.valueOf(rating), 90, 31, dragItemX, dragItemY);
                DrawUtil.drawTextEntryAt(cardSetLabel, 90, 32, dragItemX, dragItemY);
                updateSlotIcon(baseScreen, id1, cardIdx, 27, dragItemX, dragItemY);
                drawIconSlot(baseScreen, cardDetailIdx, 28, 28, dragItemX, dragItemY);
                break;
            default:
                break;
        }
    }

    private static int[][] scorerIndex;

    private static int[][] eventPlayerIds;

    private static int[][] eventTimes;

    private static boolean[][] ownGoalFlags;

    private static boolean[][] penaltyFlags;

    private static JSONObject[] eventList;

    /**
     * Indexed by slot, not by the position value stored in activeImage.
     */
    private static boolean[] slotSelected = new boolean[4];

    private static int touchStartX;

    private static int touchStartY;

    private static int extraEventCount;

    public static void onIdle()
    {
    }

    /**
     * Modes 2, 3 and 4 map to 1, 2 and 3, and mode 7 to 8; every other mode, including 1 and 8,
     * gives 0.
     */
    private static int getModeIndex()
    {
        int i = 0;

        switch (GameState.gameMode)
        {
            case 2:
                i = 1;
                break;

            case 3:
                i = 2;
                break;

            case 4:
                i = 3;
                break;

            case 7:
                i = 8;
                break;

            default:
                break;
        }

        return i;
    }

    /**
     * Handles action codes 1 (press), 3 (move) and 2 (release) on the four formation slots.
     * Returns true only when two selected slots were swapped in activeImage; other codes return
     * false, though refreshSlotIcons always runs first.
     */
    static boolean handleSlotTouch()
    {
        refreshSlotIcons();

        if (!slotsReady || slotsLocked)
            return false;

        int action = GameState.touchActions[0];

        int x = 0;
        int y = 0;
        int dx = 0;
        int dy = 0;

        if (action == 1)
        {
            Platform.onPress();
            touchStartX = x = GameState.touchX;
            touchStartY = y = GameState.touchY;
        }
        else if (action == 3)
        {
            x = touchStartX;
            y = touchStartY;
            // On move, dx and dy are offsets from the stored start, while x and y stay at the
            // start, so the hit tests below use where the drag began.
            dx = GameState.touchX - touchStartX;
            dy = GameState.touchY - touchStartY;
        }
        else if (action == 2)
        {
            // Release zeroes the start point; its hit tests use releaseX and releaseY further
            // down.
            touchStartX = touchStartY = 0;
        }
        else
        {
            return false;
        }
        // Find the slot that currently holds each of the four positions
        int slot0 = 0;
        int slot1 = 0;
        int slot2 = 0;
        int slot3 = 0;

        // Values other than 0, 1 and 2 all map to slot3, and if a value repeats, the later index
        // wins.
        for (int z = 0; z < 4; z++)
        {
            if (activeImage[z] == 0)
                slot0 = z;
            else if (activeImage[z] == 1)
                slot1 = z;
            else if (activeImage[z] == 2)
                slot2 = z;
            else
                slot3 = z;
        }

        int hitSlot = -1;

        // A move only selects when its start matches pressX and pressY, and then only turns a slot
        // on, never off; a press toggles and plays sound 11.
        if ((action == 1) || (action == 3 && x == GameState.pressX && y == GameState.pressY))
        {
            // A press outside every slot clears the whole selection.
            if (action != 1 || gameController.inFirstSlot(x, y) || gameController.inSecondSlot(x, y) || gameController.inThirdSlot(x, y)||
                gameController.inFourthSlot(x, y))
            {
                if (gameController.inFirstSlot(x, y) && (action == 1 || !slotSelected[slot0]))
                {
                    slotSelected[slot0] = !slotSelected[slot0];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inSecondSlot(x, y) && (action == 1 || !slotSelected[slot1]))
                {
                    slotSelected[slot1] = !slotSelected[slot1];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inThirdSlot(x, y) && (action == 1 || !slotSelected[slot2]))
                {
                    slotSelected[slot2] = !slotSelected[slot2];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inFourthSlot(x, y) && (action == 1 || !slotSelected[slot3]))
                {
                    slotSelected[slot3] = !slotSelected[slot3];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
            }
            else
            {
                clearSlotSelection();
            }
        }

        // Dragging is shown only while the pointer stays inside the area from element 12's params
        // 2, 3, 5 and 6. Only the first selected slot in slot0..slot3 order is offset, and hitSlot
        // is another slot under the pointer.
        if (action == 3 && GameState.isPointInRect(GameState.touchX, GameState.touchY, DrawUtil.getField(9, 12, 2), DrawUtil.getField(9, 12, 3), DrawUtil.getField(9, 12, 5), DrawUtil.getField(9, 12, 6)))
        {
            // Drag the selected slot and find the slot under the pointer
            if (slotSelected[slot0])
            {
                DrawUtil.setField(9, slot0 + 20, 16, dx);
                DrawUtil.setField(9, slot0 + 20, 17, dy);
                DrawUtil.setField(9, slot0 + 24, 13, dx);
                DrawUtil.setField(9, slot0 + 24, 14, dy);
                if (gameController.inSecondSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inThirdSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot2;
                }
                else if (gameController.inFourthSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot1])
            {
                DrawUtil.setField(9, slot1 + 20, 16, dx);
                DrawUtil.setField(9, slot1 + 20, 17, dy);
                DrawUtil.setField(9, slot1 + 24, 13, dx);
                DrawUtil.setField(9, slot1 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inThirdSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot2;
                }
                else if (gameController.inFourthSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot2])
            {
                DrawUtil.setField(9, slot2 + 20, 16, dx);
                DrawUtil.setField(9, slot2 + 20, 17, dy);
                DrawUtil.setField(9, slot2 + 24, 13, dx);
                DrawUtil.setField(9, slot2 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inSecondSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inFourthSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot3])
            {
                DrawUtil.setField(9, slot3 + 20, 16, dx);
                DrawUtil.setField(9, slot3 + 20, 17, dy);
                DrawUtil.setField(9, slot3 + 24, 13, dx);
                DrawUtil.setField(9, slot3 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inSecondSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inThirdSlot(GameState.touchX, GameState.touchY))
                {
                    hitSlot = slot2;
                }
            }
        }
        else
        {
            // Outside that area, or on release, every drag offset returns to zero.
            for (int z = 0; z < 4; z++)
            {
                DrawUtil.setField(9, z + 20, 16, 0);
                DrawUtil.setField(9, z + 20, 17, 0);
                DrawUtil.setField(9, z + 24, 13, 0);
                DrawUtil.setField(9, z + 24, 14, 0);
            }

            // Dragging out of the area cancels the selection.
            if (action == 3)
            {
                clearSlotSelection();
                hitSlot = -1;
            }
            else if (action == 2)
            {
                hitSlot = -1;

                // Releasing over another slot while one is selected selects it too, giving the two
                // selections that trigger the swap below; releasing elsewhere clears everything.
                if (gameController.inFirstSlot(GameState.releaseX, GameState.releaseY) || gameController.inSecondSlot(GameState.releaseX, GameState.releaseY) ||
                    gameController.inThirdSlot(GameState.releaseX, GameState.releaseY) || gameController.inFourthSlot(GameState.releaseX, GameState.releaseY))
                {
                    if (gameController.inFirstSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot1] || slotSelected[slot2] ||
                            slotSelected[slot3]))
                    {
                        slotSelected[slot0] = true;
                    }
                    else if (gameController.inSecondSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot2] ||
                            slotSelected[slot3]))
                    {
                        slotSelected[slot1] = true;
                    }
                    else if (gameController.inThirdSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot1] ||
                             slotSelected[slot3]))
                    {
                        slotSelected[slot2] = true;
                    }
                    else if (gameController.inFourthSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot1] ||
                             slotSelected[slot2]))
                    {
                        slotSelected[slot3] = true;
                    }
                }
                else
                {
                    clearSlotSelection();
                }
            }
        }

        // Element 20 (z == 0) has its own frame pair, and the slot holding position 2 uses frames
        // 45..48 instead of 16..19; in each pair the selected frame is the higher number.
        for (int z = 0; z < 4; z++)
        {
            if (z + 20 == 20)
            {
                if (z == slot2)
                    DrawUtil.setField(9, z + 20, 6, (slotSelected[z]) ? 46 : 45);
                else
                    DrawUtil.setField(9, z + 20, 6, (slotSelected[z]) ? 19 : 18);
            }
            else
            {
                if (z == slot2)
                    DrawUtil.setField(9, z + 20, 6, (slotSelected[z]) ? 48 : 47);
                else
                    DrawUtil.setField(9, z + 20, 6, (slotSelected[z]) ? 17 : 16);
            }

            DrawUtil.setField(9, z + 24, 9, (slotSelected[z]) ? 1 : 0);
        }

        // The slot under a drag gets the selected look without being marked selected.
        if (hitSlot >= 0)
        {
            if (hitSlot + 20 == 20)
            {
                if (hitSlot == slot2)
                    DrawUtil.setField(9, hitSlot + 20, 6, 46);
                else
                    DrawUtil.setField(9, hitSlot + 20, 6, 19);
            }
            else
            {
                if (hitSlot == slot2)
                    DrawUtil.setField(9, hitSlot + 20, 6, 48);
                else
                    DrawUtil.setField(9, hitSlot + 20, 6, 17);
            }

            DrawUtil.setField(9, hitSlot + 24, 9, 1);
        }

        int selectedCount = 0;
        int selA = -1;
        int selB = -1;

        // With three or more selected, selA is the first and selB the last, so only those two
        // swap.
        for (int z = 0; z < 4; z++)
        {
            if (slotSelected[z])
            {
                selectedCount++;
                if (selA == -1)
                    selA = z;
                else
                    selB = z;
            }
        }

        if (selectedCount < 2)
            return false;

        byte swapTmp = activeImage[selA];
        activeImage[selA] = activeImage[selB];
        activeImage[selB] = swapTmp;

        // This stores the same array, not a copy, so dataHigh or dataLow follows later changes to
        // activeImage.
        if (scrollDirection == 1)
        {
            dataHigh = activeImage;
        }
        else
        {
            dataLow = activeImage;
        }

        // The swap may have moved position 2, so slot2 is found again before the frames are reset.
        for (int slot = 0; slot < 4; slot++)
        {
            if (activeImage[slot] == 2)
                slot2 = slot;
        }

        gameController.applyLayout(cachedStats);
        setSlotIcons(9, 24, scrollDirection == 1);

        for (int z = 0; z < 4; z++)
        {
            if (z + 20 == 20)
            {
                if (z == slot2)
                    DrawUtil.setField(9, z + 20, 6, 45);
                else
                    DrawUtil.setField(9, z + 20, 6, 18);
            }
            else
            {
                if (z == slot2)
                    DrawUtil.setField(9, z + 20, 6, 47);
                else
                    DrawUtil.setField(9, z + 20, 6, 16);
            }

            DrawUtil.setField(9, z + 24, 9, 0);
        }

        // Clearing selection and start point after a swap makes the next gesture start fresh.
        clearSlotSelection();
        touchStartX = 0;
        touchStartY = 0;
        return true;
    }

    private static void clearSlotSelection()
    {
        for (int i = 0; i < 4; i++)
        {
            slotSelected[i] = false;
        }
    }

    private static void refreshSlotView()
    {
        int altFrame = 37;
        boolean forward;
        if (scrollDirection == 1)
        {
            forward = true;
        }
        else
        {
            forward = false;
        }
        // Elements 64 and 68 trade frames 36 and 37 by direction, so exactly one of them shows 37.
        DrawUtil.setField(9, 64, 6, forward ? 37 : 36);
        DrawUtil.setField(9, 68, 6, forward ? 36 : altFrame);
        setSlotIcons(9, 24, forward);
        drawSlotPlayers();
    }

    /**
     * Row i uses three element pairs from rowFrames[i*3] to rowFrames[i*3+2] and four tableIds
     * entries starting at activeImage[i]*4; position 3, for example, reads entries 12..15. Table
     * row 0 is used when scrollDirection is 1, row 1 otherwise.
     */
    static void drawSlotPlayers()
    {
        int[] rowFrames = new int[]
        {
            52, 54, 56, 28, 36, 38, 40, 42, 44, 46, 48, 50
        };
        int tableIndex;
        int frameOn;
        if (scrollDirection == 1)
        {
            frameOn = 339;
            tableIndex = 0;
        }
        else
        {
            frameOn = 340;
            tableIndex = 1;
        }
        for (int i = 0; i < 4; i++)
        {
            // Entry +2 equal to -1 marks a one-item row: the first two pairs are hidden and the
            // third shows entry 0, framed by flag entry 1.
            if (LookupTables.tableIds[tableIndex][(activeImage[i] << 2) + 2] == -1)
            {
                for (int j = 0; j < 2; j++)
                {
                    DrawUtil.setVisible(9, rowFrames[i * 3] + j, false);
                    DrawUtil.setVisible(9, rowFrames[i * 3 + 1] + j, false);
                    DrawUtil.setVisible(9, (rowFrames[i * 3 + 2]) + j, true);
                }
                DrawUtil.setField(9, rowFrames[i * 3 + 2], 6, LookupTables.tableIds[tableIndex][(activeImage[i] << 2) + 1] == 1 ? frameOn : 338);
                DrawUtil.setField(9, rowFrames[i * 3 + 2] + 1, 6, LookupTables.tableIds[tableIndex][activeImage[i] << 2]);
            }
            else
            {
                for (int j = 0; j < 2; j++)
                {
                    DrawUtil.setVisible(9, rowFrames[i * 3] + j, true);
                    DrawUtil.setVisible(9, rowFrames[i * 3 + 1] + j, true);
                    DrawUtil.setVisible(9, (rowFrames[i * 3 + 2]) + j, false);
                }
                // Otherwise the first pair shows entry 0 with flag entry 1 and the second shows
                // entry 2 with flag entry 3; a flag of 1 picks frameOn, anything else 338.
                DrawUtil.setField(9, rowFrames[i * 3], 6, LookupTables.tableIds[tableIndex][(activeImage[i] << 2) + 1] == 1 ? frameOn : 338);
                DrawUtil.setField(9, rowFrames[i * 3] + 1, 6, LookupTables.tableIds[tableIndex][activeImage[i] << 2]);
                DrawUtil.setField(9, rowFrames[i * 3 + 1], 6, LookupTables.tableIds[tableIndex][(activeImage[i] << 2) + 3] == 1 ? frameOn : 338);
                DrawUtil.setField(9, rowFrames[i * 3 + 1] + 1, 6, LookupTables.tableIds[tableIndex][(activeImage[i] << 2) + 2]);
            }
        }
    }

    /**
     * Keeps the highest-valued card from home slots 6..10 and from away slots 0..5, plus six of
     * its stats.
     */
    private static void loadBestTeams()
    {

        int homeBestOverall = 0;
        for (int i = 6; i < 11; i++)
        {
            int idx = FormationScreen.resolveCardIndex(0, i);
            byte[] data = FormationScreen.getCardBytes(0, idx);
            int overall = AbilityScreen.calcPlayerValue(data, benchSlots[i]);
            new StringBuffer(" tempoverall ").append(homeBestOverall).append(" overall ").append(overall);
            GameState.debugLog();
            // With >= a later card wins a tie; since the best starts at 0, a negative value never
            // replaces it, and if no card reaches 0 the data from an earlier call is kept.
            if (overall >= homeBestOverall)
            {
                new StringBuffer(" bestPLAYERDATA :: ").append(overall);
                GameState.debugLog();
                homeBestOverall = overall;
                bestHomeData = data;
                bestHomeIndex = idx;
            }
        }
        // Row 0 holds stats 0, 1, 2, 22, 23 and 24 read with the flag from byte 34; row 1 holds
        // those ids in the same column order and is passed with the values to sortDescending.
        homeStats = new int[][]
        {
            {
                AbilityScreen.readStat(bestHomeData,0, bestHomeData[34] == 0),  AbilityScreen.readStat(bestHomeData,1, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,2, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,22, bestHomeData[34] == 0),  AbilityScreen.readStat(bestHomeData,23, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,24, bestHomeData[34] == 0)
            },
            {
                0, 1, 2, 22, 23,24
            }
        };
        FormationScreen.sortDescending(homeStats[0], homeStats[1]);

        int awayBestOverall = 0;
        for (int i = 0; i < 6; i++)
        {
            int idx = FormationScreen.resolveCardIndex(1, i);
            byte[] data = FormationScreen.getCardBytes(1, idx);
            int overall = AbilityScreen.calcPlayerValue(data, altItemIds[i]);
            // Same tie and negative-value rule as the home loop.
            if (overall >= awayBestOverall)
            {
                awayBestOverall = overall;
                bestAwayData = data;
                awayCursor = idx;
            }
        }

        awayStats = new int[][]
        {
            {
                AbilityScreen.readStat(bestAwayData,0, bestAwayData[34] == 0),  AbilityScreen.readStat(bestAwayData,1, bestAwayData[34] == 0),
                AbilityScreen.readStat(bestAwayData,2, bestAwayData[34] == 0),
                AbilityScreen.readStat(bestAwayData,22, bestAwayData[34] == 0),  AbilityScreen.readStat(bestAwayData,23, bestAwayData[34] == 0),
                AbilityScreen.readStat(bestAwayData,24, bestAwayData[34] == 0)
            },
            {
                0, 1, 2, 22, 23, 24
            }
        };
        FormationScreen.sortDescending(awayStats[0], awayStats[1]);
    }
    /**
     * menuState 16 replays the match with sides swapped; any other state leaves to the screen for
     * the current mode. Both paths end by copying nextMenuState into menuState, so the replay
     * keeps whatever nextMenuState already held.
     */
    private static void handleMenuButton()
    {
        boolean flag = true;
        GameState.menuCursor = 0;
        if (GameState.menuState == 16)
        {
            if (GameState.isTutorialActive())
                GameState.trackEvent("258060");
            Board.activeSide = 1 - Board.activeSide;
            Board.homeTeam.attacksRight = !Board.homeTeam.attacksRight;
            // flag is always true, so this toggles like the line above.
            Board.awayTeam.attacksRight = Board.awayTeam.attacksRight ? false : flag;
            if (GameState.gameMode == 8)
                Mover.mode = 2;
            Board.setRestart(2, Board.activeSide, 0, 1536);
            GameState.resetMatch();
            GameState.matchStarted = false;
            GameState.nextScreen = Focusable.REMATCH_SCREEN;
            GameState.nextScreenStep = 13;
            GameState.setState(3);
        } else
        {
            // The exit is tracked only before stage 17 and when canTrackExit allows it.
            if (GameState.tutorialStep < 17 && GameState.isTutorialActive())
                GameState.trackEvent("258079");
            try
            {
                if (GameState.gameMode == 2)
                    GameState.setState(23);
                else
                if (GameState.gameMode == 3)
                    GameState.setState(29);
                else
                if (GameState.gameMode == 1)
                {
                    GameState.setState(61);
                    GameState.nextMenuState = 5;
                } else
                if (GameState.gameMode == 4)
                    GameState.setState(113);
                else
                if (GameState.gameMode == 7)
                {
                    GameState.setState(84);
                    GameState.nextMenuState = 34;
                } else
                if (GameState.gameMode == 8)
                {
                    // Mode 8 with a pending result or dirtyFlag goes back to mode 4 with the
                    // stored selection; dirtyFlag takes precedence, and both flags are cleared.
                    if (SeasonMapState.pendingSeasonExit || dirtyFlag)
                    {
                        GameState.gameMode = 4;
                        GameState.currentSelection = GameState.storedSelection;
                        GameState.currentSubSelection = GameState.storedSubSelection;
                        GameState.currentOption = GameState.storedOption;
                        if (dirtyFlag)
                            resetGameMode(false);
                        else
                        if (SeasonMapState.pendingSeasonExit)
                            GameState.setState(84);
                        SeasonMapState.pendingSeasonExit = false;
                        dirtyFlag = false;
                    } else
                    {
                        GameState.setState(136);
                    }
                } else
                {
                    GameState.setState(5);
                }
            }
            catch(Exception exception) { }
            // Exceptions from the state change are swallowed, so mode 1 still updates quick play.
            if (GameState.gameMode == 1)
                GameState.updateQuickPlay(true);
            
        }
        GameState.menuState = GameState.nextMenuState;
    }

    private static void buildGoalEvents()
    {
        GameState.eventScroll = 0;
        // extraEventCount is the goals of both teams; eventCount adds teamStats columns 6 and 7
        // of both sides, and eventList is sized to that total, so slots never filled stay null.
        extraEventCount = Board.homeTeam.cardCount.getValue() + Board.awayTeam.cardCount.getValue();
        eventCount = GameState.teamStats[Board.homeIndex][6] + GameState.teamStats[Board.awayIndex][6] +
                               GameState.teamStats[Board.homeIndex][7] + GameState.teamStats[Board.awayIndex][7] + extraEventCount;

        eventList = new JSONObject[eventCount];

        if (GameState.onlineMatchMode)
        {
            // Only GOAL, RED and YELLOW entries are copied, each with the same four fields; other
            // statuses are dropped, and this list is not sorted.
            JSONObject[] liveEvents = GameState.currentMatch.getEvents();

            int eventIndex = 0;

            // A missing mainTeamId, or more matches than eventCount, throws and ends the copy,
            // leaving later slots null.
            try
            {
                for(int i=0;i<liveEvents.length;i++)
                {
                    JSONObject eventg= new JSONObject();

                    if("GOAL".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                    else if("RED".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                    else if("YELLOW".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        else
        {
            scorerIndex = new int[2][extraEventCount];
            eventPlayerIds = new int[2][extraEventCount];
            eventTimes = new int[2][extraEventCount];
            ownGoalFlags = new boolean[2][extraEventCount];
            penaltyFlags = new boolean[2][extraEventCount];

            for (int side = 0; side < 2; ++side)
            {
                for (int slot = 0; slot < extraEventCount; ++slot)
                {
                    scorerIndex[side][slot] = -1;
                    ownGoalFlags[side][slot] = false;
                    penaltyFlags[side][slot] = false;
                }
            }
            int[] sideCounters = new int[]
            {
                0, 0
            };
            int eventIndex = 0;

            // Each goal record takes 6 bytes: side, player id, team, minute, ...
            for (int goal = 0; goal < GameState.goalCount; ++goal)
            {
                JSONObject eventg = new JSONObject();
                byte teamSide = GameState.goalRecords[goal * 6];
                eventPlayerIds[teamSide][sideCounters[teamSide]] = GameState.goalRecords[goal * 6 + 2];

                // An exception here skips this record without advancing eventIndex or the side
                // counter, so the next goal reuses the same slots.
                try
                {
                    for (int player = 0; player < GameState.squadSizes[eventPlayerIds[teamSide][sideCounters[teamSide]]]; ++player)
                    {
                        // Player records are 105 bytes, 30 to a 3150-byte team block, and byte 26
                        // is matched against record byte 1; for team 2, player 5 that reads index
                        // 2*3150 + 5*105 + 26 = 6851.
                        if (GameState.goalRecords[goal * 6 + 1] == GameState.playerData[eventPlayerIds[teamSide][sideCounters[teamSide]] * 3150 + player * 105 + 26])
                        {
                            scorerIndex[teamSide][sideCounters[teamSide]] = player;

                            eventg.put("displayPlayerName", GameState.playerNames[eventPlayerIds[teamSide][sideCounters[teamSide]]][scorerIndex[teamSide][sideCounters[teamSide]]]);
                            eventg.put("mainTeamId", teamSide);
                        }
                    }

                    // When the scoring side in byte 0 differs from the team index in byte 2, the
                    // goal is flagged as an own goal for the scoring side.
                    if (GameState.goalRecords[goal * 6] != GameState.goalRecords[goal * 6 + 2])
                    {
                        ownGoalFlags[teamSide][sideCounters[teamSide]] = true;

                        eventg.put("displayStatus", "OwnGoal");
                        eventg.put("mainTeamId", teamSide);
                    }
                    else if (GameState.goalRecords[goal * 6 + 3] != -2 && GameState.goalRecords[goal * 6 + 3] != -1)
                    {
                        eventg.put("displayStatus", "GOAL");
                    }
                    else
                    {
                        // Only minute values -1 and -2 reach this branch, so both are shown as
                        // penalties.
                        penaltyFlags[teamSide][sideCounters[teamSide]] = true;
                        eventg.put("displayStatus", "Penalty");
                    }

                    // A minute of -2 leaves the event without a "time" key, so sortEventsByTime
                    // cannot order it; -1 is shown as full time, 120 after extra time, otherwise
                    // 90.
                    if (GameState.goalRecords[goal * 6 + 3] != -2)
                    {
                        if (GameState.goalRecords[goal * 6 + 3] == -1)
                        {
                            eventTimes[teamSide][sideCounters[teamSide]] = GameState.extraTime ? 120 : 90;
                        }
                        else
                        {
                            eventTimes[teamSide][sideCounters[teamSide]] = GameState.goalRecords[goal * 6 + 3];
                        }
                        eventg.put("time", eventTimes[teamSide][sideCounters[teamSide]]);
                    }
                    eventList[eventIndex] = eventg;
                    eventIndex++;
                    sideCounters[teamSide]++;
                } catch (Exception e) { }
            }
            for (int i=0;i<eventList.length - extraEventCount;i++)
            {
                eventList[eventIndex] = Unit.cardEvents[i];
                eventIndex++;
            }
            sortEventsByTime();
        }
    }

    /**
     * Exchange sort, ascending by "time", quadratic in the list length. A pair where either entry
     * has no integer time throws JSONException and keeps its order.
     */
    private static void sortEventsByTime()
    {
        for (int i = 0; i < eventList.length-1; i++)
        {
            for (int i2 = i+1; i2 < eventList.length; i2++)
            {
                try
                {
                    if (eventList[i].getInt("time") > eventList[i2].getInt("time"))
                    {
                        JSONObject tempGoal = eventList[i];
                        eventList[i] = eventList[i2];
                        eventList[i2] = tempGoal;
                    }
                }
                catch (JSONException ignored) { }
            }
        }
    }

    public static int[][] slotRanges;
    private static int savedSlotA = -1;
    private static int savedSlotB = -1;
    private static int savedSideFlag = -1;
    public static boolean pendingSelectionFlag = false;
    private static int iconVariant = 0;

    // Draws the visible rows of the match event list, then the scroll arrows.
    private static void renderMatchEvents() {
        int scrollY = DrawUtil.getScrollOffset(18, 54);
        int rowHeight = DrawUtil.getScrollStep(18, 54);
        int scrollRemainder = scrollY % rowHeight;
        int currentScroll = DrawUtil.getScrollIndex(18, 54) + GameState.scrollRow;
        // scrollRemainder is the pixel offset inside one row. It is dropped at the top when the
        // list would slide down, and at the bottom when it would slide up, so the list never moves
        // past either end.
        if (currentScroll <= 0 && scrollRemainder > 0 || currentScroll >= eventCount - 9 && scrollRemainder < 0) {
            scrollRemainder = 0;
        }
        // Nine rows are fully visible, so the first row can be at most eventCount - 9.
        int startIndex = GameState.clamp(currentScroll, 0, eventCount - 9);
        // With fewer than 9 events the upper bound is negative, so the start is forced back to 0.
        if (startIndex < 0) startIndex = 0;
        DrawUtil.clipToElement(18, 54);
        for (int i = 0; i < eventCount; ++i) {
            // For example, rowHeight 40, startIndex 3, i = 5 and remainder 10 give drawY = 2 * 40
            // + 10 = 90.
            int drawY = (i - startIndex) * rowHeight + scrollRemainder;
            // getInt throws when mainTeamId is missing or not a number. The catch then skips only
            // that event's row, and the rest of the list still draws.
            try {
                // Rows more than one row above the top, or more than ten rows below it, are
                // skipped. Partly visible rows are still drawn and the clip set above trims them.
                if (drawY < -rowHeight || drawY > rowHeight * 10) continue;
                if (GameState.compactLayout) {
                    // The background element is drawn on even rows only, which gives alternating
                    // stripes.
                    if (i % 2 != 1) DrawUtil.drawElement(18, 64, 0, drawY);
                    DrawUtil.drawElement(18, 65, 0, drawY);
                    // Events for the player's team use one set of regions and the opponent's
                    // events use the mirrored set.
                    int eventIconRegion = eventList[i].getInt("mainTeamId") == Board.playerSide ? 63 : 60;
                    if (eventList[i].get("displayStatus").equals("GOAL")) DrawUtil.setField(18, eventIconRegion, 6, (int) 641);
                    else if (eventList[i].get("displayStatus").equals("RED")) DrawUtil.setField(18, eventIconRegion, 6, (int) 642);
                    else if (eventList[i].get("displayStatus").equals("YELLOW")) DrawUtil.setField(18, eventIconRegion, 6, (int) 643);
                    DrawUtil.drawElement(18, eventIconRegion, 0, drawY);
                    int region = eventList[i].getInt("mainTeamId") == Board.playerSide ? 62 : 59;
                    DrawUtil.drawTextEntryAt(eventList[i].optString("displayPlayerName"), 18, region, drawY);
                    region = eventList[i].getInt("mainTeamId") == Board.playerSide ? 61 : 58;
                    DrawUtil.drawTextEntryAt("" + eventList[i].optString("time") + "'", 18, region, drawY);
                    continue;
                }
                if (i % 2 != 1) DrawUtil.drawElement(18, 64, 0, drawY);
                DrawUtil.drawElement(18, 65, 0, drawY);
                int eventIconRegion = eventList[i].getInt("mainTeamId") == Board.playerSide ? 63 : 60;
                if (eventList[i].get("displayStatus").equals("GOAL")) DrawUtil.setField(18, eventIconRegion, 6, (int) 641);
                else if (eventList[i].get("displayStatus").equals("RED")) DrawUtil.setField(18, eventIconRegion, 6, (int) 642);
                else if (eventList[i].get("displayStatus").equals("YELLOW")) DrawUtil.setField(18, eventIconRegion, 6, (int) 643);
                DrawUtil.drawElement(18, eventIconRegion, 0, drawY);
                int region = eventList[i].getInt("mainTeamId") == Board.playerSide ? 62 : 59;
                String playerLabel;
                if (eventList[i].get("displayStatus").equals("OwnGoal")) {
                    String shortName = ellipsize(eventList[i].optString("displayPlayerName"), 3, 70);
                    // Language 17 shows the full name. Every other language shows the name passed
                    // through ellipsize(name, 3, 70).
                    if (GameState.language != 17) playerLabel = GameState.formatText(GameState.getText(3425), shortName);
                    else playerLabel = GameState.formatText(GameState.getText(3425), eventList[i].optString("displayPlayerName"));
                } else if (eventList[i].get("displayStatus").equals("Penalty")) {
                    String shortName = ellipsize(eventList[i].optString("displayPlayerName"), 3, 70);
                    if (GameState.language != 17) playerLabel = GameState.formatText(GameState.getText(3426), shortName);
                    else playerLabel = GameState.formatText(GameState.getText(3426), eventList[i].optString("displayPlayerName"));
                } else playerLabel = eventList[i].optString("displayPlayerName");
                DrawUtil.drawTextEntryAt(playerLabel, 18, region, drawY);
                region = eventList[i].getInt("mainTeamId") == Board.playerSide ? 61 : 58;
                DrawUtil.drawTextEntryAt("" + eventList[i].optString("time") + "'", 18, region, drawY);
            } catch (Exception e) {
                continue;
            }
        }
        // The clip is restored to the whole screen so the scroll arrows outside the list area are
        // not cut off.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Arrows appear only when there are more events than the nine visible rows. At the top
        // only element 56 is shown, at the bottom only 55, and in between both.
        if (eventCount > 9) {
            if (GameState.scrollRow <= 0) DrawUtil.drawElement(18, 56, 0, 0);
            else if (GameState.scrollRow >= eventCount - 9) DrawUtil.drawElement(18, 55, 0, 0);
            else {
                DrawUtil.drawElement(18, 55, 0, 0);
                DrawUtil.drawElement(18, 56, 0, 0);
            }
        }

    }

    private static void renderScore() {
        DrawUtil.drawElement(5, 23, drawStatRowsBarValue(5, 25, 22, 15, 10, GameState.musicVolume, false), 0);
        // The volume is scaled by 10 before the decimal point is inserted. For example, musicVolume 7
        // passes "70".
        GameState.tempText = GameState.insertDecimalPoint("" + GameState.musicVolume * 10);
        DrawUtil.drawTextEntryAt(GameState.tempText, 5, 16);
        DrawUtil.drawElement(5, 37, drawStatRowsBarValue(5, 39, 36, 29, 10, GameState.soundVolume, false), 0);
        GameState.tempText = GameState.insertDecimalPoint("" + GameState.soundVolume * 10);
        DrawUtil.drawTextEntryAt(GameState.tempText, 5, 30);
    }

    public static void reset() {
    }

    public static String getSupportUrl() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrl(GameState.languageCode);
    }

    public static String getSupportUrlAlt() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrlAlt(GameState.languageCode);
    }

    public static String getSupportUrlLocal() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrlLocal(GameState.languageCode);
    }

    public static String buildCustomerCareUrl() {
        String lang = GameState.languageCode;
        String extra = GameState.localPlayer.getIdentity().toString();
        if (GameState.isFacebookLinked()) {
            SocialCredential fbLink = new SocialCredential("facebook", GameState.getSocialUserId(), GameState.getSocialToken());
            // The social credential is appended to the identity string, separated by ';'.
            extra += ";" + fbLink.toString();
        }
        String url = Platform.buildSupportUrl(GameState.isFacebookLinked(), extra, false, 0, 2, lang, TimeUtil.gameVersion);
        // On either alt portal the URL is rebuilt with the flag set to true, replacing the first
        // one. The language code PT is sent as BR.
        if (GameState.altPortalA || GameState.altPortalB) {
            String region = lang.equals("PT") ? "BR" : lang;
            url = Platform.buildSupportUrl(GameState.isFacebookLinked(), extra, true, 0, 2, region, TimeUtil.gameVersion);
        }
        String logLine = "CustomerCareURL=" + url;
        GameState.debugLog();
        return url;
    }

    private static void updatePageButtons() {
        for (int id = 56; id <= 62; ++id) {
            // Buttons 56..62 stand for pages pageOffset..pageOffset+6. For example, pageOffset 2
            // and id 58 give page 4.
            int page = pageOffset + id - 56;
            boolean visible;
            // A button is visible only for pages 1..firstPageSize.
            if (page != 0 && page != firstPageSize + 1 && page <= firstPageSize) visible = true;
            else visible = false;
            DrawUtil.setVisible(111, id, visible);
        }
        for (int id = 63; id <= 69; ++id) {
            int page = pageOffset + id - 63;
            boolean visible;
            if (page != 0 && page != secondPageSize + 1 && page <= secondPageSize) visible = true;
            else visible = false;
            DrawUtil.setVisible(111, id, visible);
        }
    }

    static void buildSlotTable() {
        // Each of the 17 rows lists consecutive slot numbers from start to end inclusive, then
        // pads with -1. For example, {5, 8} gives 5, 6, 7, 8, -1, ... Ranges longer than 20 are
        // cut at 20 entries.
        slotTable = new int[17][20];
        for (int i = 0; i < 17; ++i) {
            int count = slotRanges[i][1] - slotRanges[i][0];
            for (int j = 0; j < 20; ++j) {
                if (j <= count) slotTable[i][j] = slotRanges[i][0] + j;
                else slotTable[i][j] = -1;
            }
        }

    }

    public static void storeTeamState() {
        savedSlotA = GameState.teamIds[0];
        savedSlotB = GameState.teamIds[1];
        savedSideFlag = GameState.currentScreen;
        for (int side = 0; side < 2; ++side) {
            // kitColors holds 3 values per kit and 6 per side, for two kits per side. Side 1 with
            // selection 1 reads index 9 as primary and 10 as secondary.
            GameState.primaryColors[side] = GameState.kitColors[sideSelection[side] * 3 + side * 3 * 2];
            GameState.secondaryColors[side] = GameState.kitColors[sideSelection[side] * 3 + side * 3 * 2 + 1];
        }
        // Leaves this screen by going back to the menu recorded before it was opened.
        GameState.currentScreen = GameState.previousMenu;
    }

    private static boolean prepareState() {
        if (GameState.gameMode != 4 && GameState.gameMode != 3 && GameState.gameMode != 2) {
            // Only controller 1 is treated as human. Modes 2, 3 and 4 keep their existing AI
            // flags.
            GameState.homeAi = GameState.homeController != 1 ? true : false;
            GameState.awayAi = GameState.awayController != 1 ? true : false;
        }
        GameState.menuTimer = 0;
        GameState.previousMenu = GameState.currentScreen;
        busy = false;
        if (GameState.gameMode == 7) {
            try {
                // In mode 7 the play count is increased and saved. Failures are ignored so the
                // match still starts.
                AbilityScreen.playCount.setValue(GameState.increment(AbilityScreen.playCount.getValue(), 1));
                AbilityScreen.saveMyTeam();
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static void enterMatchState() {
        initSelection(82, 176);
        assignTeamSlots();
        GameState.matchPhase = 1;
        GameState.gameMode = 1;
        GameState.matchInProgress = false;
        GameState.resetMatchStats();
        GameState.homeController = 1;
        GameState.awayController = 1;
        GameState.scoreCounter = 0;
        GameState.frameCount = 0;
    }

    public static void startMatch() {
        prepareState();
        // The intro is shown only once. The first time, state 150 is pushed instead of opening
        // screen 13.
        if (GameState.introShown || !GameState.introEnabled) {
            GameState.openScreen(13, Focusable.DEFAULT_ARGS);
        } else {
            GameState.introShown = true;
            GameState.introPending = true;
            JSONObject params = null;
            GameState.showPopup(GameState.createMessage(150, params), false);
        }
    }

    public static void openMenu() {
        prepareState();
        GameState.changeState(111);
    }

    private static void resetBothSides() {
        initFormationData(0);
        initFormationData(1);
    }

    // The away side switches to its second kit when both kits share a code.
    private static void assignTeamSlots() {
        sideSelection[0] = 0;
        sideSelection[1] = 0;
        // Index 6 is the away side's first kit and index 0 the home side's, matching the layout in
        // storeTeamState. The stored values start at 1, hence the - 1.
        if (LookupTables.levelCodes[GameState.kitColors[6] - 1] == LookupTables.levelCodes[GameState.kitColors[0] - 1]) sideSelection[1] = 1;
    }

    private static void updateSelectedPlayer() {
        int index = getActiveSlot();
        boolean validIndex = index != -1;
        boolean canAfford = 66 == GameState.competitionId && !GameState.competitionLocked && (GameState.gameMode == 4 || GameState.currentScreen == 27);
        // The paid option applies only in competition 66 while it is unlocked, in mode 4 or menu
        // 27, and only to an injured player in the active slot.
        boolean isEligible = validIndex && canAfford && GameState.isInjured(0, GameState.lineups[0][index]);
        if (validIndex && canAfford) {
            int matchStatus = GameState.gameMode;
        }
        int edgeColor = SizeConstants.highlightColor;
        if (!isEligible) return;
        String timeStr = GameState.formatNumber(CurrencyStore.getLevel(1, 0));
        String tokensStr = GameState.formatNumber(CurrencyStore.getTokens());
        GameState.setPriceArgs(timeStr, tokensStr);
        DrawUtil.setField(90, 91, 10, edgeColor);
        DrawUtil.drawElement(90, 91);
        String freeLabel = CurrencyStore.getTokens() == 0 ? "\\61" : "1";
        DrawUtil.setField(90, 92, 10, edgeColor);
        DrawUtil.drawTextEntryAt(freeLabel, 90, 92);

    }

    private static void handleNavigation() {
        GameState.editingAwayTeam = false;
        if (GameState.currentScreen != 13 && GameState.currentScreen != 11) {
            if (GameState.currentScreen == 15) {
                // Slot 0 cannot be chosen here. A message is shown instead.
                if (selectedIndex == 0) GameState.showMessage(2155);
                else if (canProceed()) {
                    currentIndex = selectedIndex;
                    if (hoverIndex != currentIndex) {
                        int newSlot = currentIndex;
                        int storedSlot = Unit.selectedSlot;
                        Unit originalSlot = Board.kicker;
                        if (Unit.activeUnit != null) {
                            // release() may change Mover.paused, so its value is saved and put
                            // back.
                            boolean backup = Unit.paused;
                            Unit.activeUnit.deactivate();
                            Unit.paused = backup;
                        }
                        Board.kickerIndex = newSlot;
                        String logLine = "kick player change to:" + Board.kickerIndex;
                        GameState.debugLog();
                        Board.kicker = Board.activeTeam.players[Board.kickerIndex];
                        int cnt;
                        if (Board.setPieceType == 5) {
                            // For set piece type 5 the old kicker takes the new kicker's action
                            // and position. The first teammate in action 13 aimed at the new
                            // kicker is then retargeted to the old one.
                            originalSlot.actionId = Board.kicker.actionId;
                            originalSlot.x = originalSlot.targetX = Board.kicker.x;
                            originalSlot.y = originalSlot.targetY = Board.kicker.y;
                            for (cnt = 0; cnt < 11; ++cnt) {
                                Unit u = originalSlot.team.players[cnt];
                                if (u.actionId == 13 && u.target == Board.kicker.slot) {
                                    u.target = originalSlot.slot;
                                    break;
                                }
                            }
                        }
                        // x, y and facing are swapped so the new kicker stands where the old one
                        // stood.
                        cnt = Board.kicker.x;
                        Board.kicker.x = originalSlot.x;
                        originalSlot.x = cnt;
                        cnt = Board.kicker.y;
                        Board.kicker.y = originalSlot.y;
                        originalSlot.y = cnt;
                        cnt = Board.kicker.facing;
                        Board.kicker.facing = originalSlot.facing;
                        originalSlot.facing = cnt;
                        Board.kicker.resetPosition(originalSlot.targetDirection);
                        Board.kicker.takeControl();
                        // Direction and distance to the ball are recomputed from the swapped
                        // position before the state reset.
                        int dX = Mover.focus.x - Board.kicker.x;
                        int dY = Mover.focus.y - Board.kicker.y;
                        Board.kicker.direction = Unit.angleBetween(dX, dY);
                        Board.kicker.distance = GameState.distance(dX, dY);
                        Board.kicker.resetAction(true);
                        Board.kicker.velX = 0;
                        Board.kicker.velY = 0;
                        Board.kicker.velZ = 0;
                        Board.kicker.processTurn();
                        // Restores the selection mode saved before processTurn.
                        Unit.selectedSlot = storedSlot;
                        GameState.setHomeUpdated(true);
                        GameState.setAwayUpdated(true);
                        // Restarts the kick wait with the kick marked as not yet taken.
                        Board.activeTeam.kickTimer = 10000;
                        Board.kickTaken = false;
                        Board.kicker.actionId = -1;
                    }
                    GameState.changeState(11);
                }
            } else if (GameState.currentMode == 27) {
                AbilityScreen.resetPlayers();
                AbilityScreen.saveMyTeam();
                AbilityScreen.loadRecordsToMem();
                GameState.changeState(96);
                GameState.previousMenu = 0;
                GameState.previousMode = 0;
            } else if (GameState.currentScreen == 8) {
                FormationScreen.pendingSelectionFlag = false;
                GameState.changeState(61);
                GameState.previousMenu = 5;
            } else if (GameState.gameMode == 2)
                GameState.changeState(15);
            else if (GameState.gameMode == 3)
                GameState.changeState(15);
            else if (GameState.gameMode == 7)
                GameState.changeState(15);
            else if (GameState.nextScreen == 22) {
                // Career mode blocks this step until stage 17.
                if (GameState.tutorialStep < 17 && GameState.isTutorialActive())
                    GameState.showMessage(356);
                else
                    GameState.changeState(15);
            } else if (GameState.gameMode == 8)
                GameState.changeState(146);
        } else if (canProceed())
            GameState.changeState(11);
    }

    public static void checkEligibility() {
        boolean canProceed = true;
        int minStars = AbilityScreen.getTierThreshold(AbilityScreen.getCurrentLevel());
        int side = 0;
        // A rating above the current level's limit blocks progress while the menu is idle.
        boolean badgeUnlocked = GameState.getTeamRating(side) > minStars;
        if (isMenuMode() && badgeUnlocked && GameState.gameMode != 8) {
            GameState.showMessage(2964);
            DrawUtil.pendingAction = 38;
            canProceed = false;
        } else if (GameState.gameMode != 8) {
            int scaleLevel = 0;
            boolean hasInvalidInjured;
            // Only the first 11 lineup entries are checked. Suspension is tested first, so its
            // message takes priority over injury.
            for (hasInvalidInjured = false; scaleLevel < 11; ++scaleLevel) {
                if (GameState.isSuspended(0, GameState.lineups[side][scaleLevel])) {
                    hasInvalidInjured = true;
                    break;
                }
            }
            if (hasInvalidInjured) {
                GameState.showMessage(2966);
                canProceed = false;
            } else {
                for (scaleLevel = 0; scaleLevel < 11; ++scaleLevel) {
                    if (GameState.isInjured(0, GameState.lineups[side][scaleLevel])) {
                        hasInvalidInjured = true;
                        break;
                    }
                }
                if (hasInvalidInjured) {
                    GameState.showMessage(2965);
                    canProceed = false;
                    DrawUtil.pendingAction = 38;
                }
            }
        }
        if (canProceed) for (int scaleLevel = 0; scaleLevel < 11; ++scaleLevel) {
            int playerIdx = GameState.lineups[side][scaleLevel];
            // playerStats uses 105 values per player, and offset 96 is this flag. Side 0 needs no
            // team offset.
            if (GameState.playerData[playerIdx * 105 + 6 * 16] == 1) {
                GameState.showMessage(2648);
                canProceed = false;
                DrawUtil.pendingAction = 38;
                break;
            }
        }
        // The else belongs to the mode test, so the match type selection is pushed only in modes 4
        // and 7.
        if (canProceed) if (GameState.currentScreen != 13 && GameState.currentScreen != 15 && GameState.currentScreen != 11 && GameState.currentScreen != 27) if (!(GameState.gameMode == 4 || GameState.gameMode == 7)) {
            if (GameState.currentScreen == 8 || GameState.gameMode == 8 || GameState.gameMode == 2 || GameState.gameMode == 3 || GameState.gameMode == 9)
                startMatch();
        } else {
            int matchType = 3;
            if (GameState.gameMode == 2 || GameState.gameMode == 3 || GameState.competitionId == 6 || GameState.gameMode == 9) matchType = 1;
            if (GameState.isTutorialActive() && GameState.tutorialStep == 4)
                GameState.trackEvent("258075");
            try {
                JSONObject jRoot = new JSONObject();
                jRoot.put("StateMatchTypeSelection_matchType", matchType);
                JSONObject jSON = jRoot;
                GameState.showPopup(GameState.createMessage(110, jSON), false);
            } catch (JSONException jE) {
            }
        }
    }

    private static boolean canProceed() {
        boolean allowed = true;
        int minStars = AbilityScreen.getTierThreshold(AbilityScreen.getCurrentLevel());
        int side = 0;
        boolean badgeUnlocked = GameState.getTeamRating(side) > minStars;
        if (isMenuMode() && badgeUnlocked) {
            GameState.showMessage(2967);
            allowed = false;
        }
        return allowed;
    }

    private static void updateButtons() {
        boolean enabled = true;
        // Buttons 4 and 5 are hidden in menus 13, 15, 11 and 27.
        if (GameState.currentScreen != 13 && GameState.currentScreen != 15 && GameState.currentScreen != 11 && GameState.currentScreen != 27)
            enabled = true;
        else
            enabled = false;
        DrawUtil.setVisible(itemSpacing, 4, enabled);
        DrawUtil.setVisible(itemSpacing, 5, enabled);
        if (isMenuMode()) enabled = true;
        else enabled = false;
        DrawUtil.setVisible(itemSpacing, 99, enabled);
        DrawUtil.setVisible(itemSpacing, 100, enabled);
        int index = getActiveSlot();
        boolean hasSlot = index != -1;
        boolean canHeal = 66 == GameState.competitionId && !GameState.competitionLocked && (GameState.gameMode == 4 || GameState.currentScreen == 27);
        boolean showHeal = hasSlot && canHeal && GameState.isInjured(0, GameState.lineups[0][index]);
        if (hasSlot && canHeal) {
            int matchStatus = GameState.gameMode;
        }
        boolean showOptions;
        if (!hasSlot && GameState.tutorialStep >= 17) showOptions = true;
        else showOptions = false;

        int id;
        for (id = 68; id <= 76; ++id) DrawUtil.setVisible(itemSpacing, id, showOptions);

        if (GameState.currentScreen != 13 && GameState.currentScreen != 15 && GameState.currentScreen != 11) {
            DrawUtil.setVisible(itemSpacing, 72, false);
        } else {
            DrawUtil.setVisible(itemSpacing, 69, false);
            DrawUtil.setVisible(itemSpacing, 72, showOptions);
        }
        boolean slotUnlocked = false;
        if (hasSlot && GameState.tutorialStep >= 17) slotUnlocked = true;
        // These show only for an occupied slot, from career stage 17 on, in the paid-option
        // context.
        for (id = 82; id <= 83; ++id) DrawUtil.setVisible(itemSpacing, id, slotUnlocked && canHeal);
        DrawUtil.setVisible(itemSpacing, 85, showHeal);
        DrawUtil.setVisible(itemSpacing, 84, false);
        for (id = 97; id <= 98; ++id) DrawUtil.setVisible(itemSpacing, id, hasSlot && !canHeal);
        boolean showChange = true;
        if (changeState != 2) showChange = false;
        // The change buttons appear only when changeState is 2.
        DrawUtil.setVisible(90, 128, showChange);
        DrawUtil.setVisible(90, 129, showChange);
        if (iconVariant == 0) DrawUtil.setField(itemSpacing, 76, 6, (int) 399);
        else DrawUtil.setField(itemSpacing, 76, 6, (int) 376);
        // This runs last, so elements 73..76 always end hidden whatever showOptions was.
        for (id = 73; id <= 76; ++id) DrawUtil.setVisible(itemSpacing, id, false);

    }

    private static void handleSelectionAction() {
        // previousMenu records where to return. Menu 27 returns to 32 instead of itself.
        if (GameState.currentScreen == 13) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentScreen;
            }
        } else if (GameState.currentScreen == 15) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentScreen;
            }
        } else if (GameState.currentScreen == 27) {
            if (selectedIndex >= 0) {
                AbilityScreen.selectItem(GameState.lineups[0][selectedIndex]);
                GameState.previousMenu = 32;
            }
        } else if (GameState.currentScreen == 22) {
            if (selectedIndex >= 0) {
                AbilityScreen.selectItem(GameState.lineups[0][selectedIndex]);
                GameState.previousMenu = GameState.currentScreen;
            }
        } else if (GameState.gameMode == 7) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentScreen;
            }
        } else if (GameState.currentScreen == 8) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentScreen;
        } else if (GameState.gameMode == 2) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentScreen;
        } else if (GameState.gameMode == 3) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentScreen;
        }

    }

    public static boolean hasSpecialPlayer() {
        boolean found = false;
        for (int i = 0; i < 11; ++i)
            if (GameState.lineups[0][i] == 16) {
                found = true;
                break;
            }

        return found;
    }

    // Tries every formation, keeps the one with the best team rating.
    private static void autoArrange() {
        int side = GameState.editingAwayTeam ? 1 : 0;
        // Keeps the current eleven so the result can be compared after trying every formation.
        int[] original = GameState.newFilledArray(GameState.squadSizes[side], -1);
        int originalFormation = GameState.formations[side];
        for (int i = 0; i < 11; ++i) original[i] = GameState.lineups[side][i];
        int bestFormation = 0;
        // Only a rating above 0 is accepted, and ties keep the earlier formation. If nothing
        // scores above 0, formation 0 is used.
        int bestScore = 0;
        for (int f = 0; f < GameState.formationCount; ++f) {
            selectSlot(f);
            optimizeLineup(true);
            int score = GameState.getTeamRating(GameState.editingAwayTeam ? 1 : 0);
            if (score > bestScore) {
                bestScore = score;
                bestFormation = f;
            }
        }

        selectSlot(bestFormation);
        optimizeLineup(true);
        boolean changed = false;
        for (int i = 0; i < 11; ++i)
            if (original[i] != GameState.lineups[side][i]) {
                changed = true;
                break;
            }

        // If neither the lineup nor the formation changed, a dialog is shown instead of moving on.
        if (changed || originalFormation != GameState.formations[side]) GameState.setNextAction(11);
        else {
            GameState.showPopup(68, 175, 176, true, true, null, GameState.getText(3153), SizeConstants.dialogStyle, 0);
            GameState.setNextAction(38);
        }
    }

    public static boolean checkPendingSwaps() {
        boolean didUpdate = false;
        // Runs only outside career mode or from career stage 17 on.
        if (GameState.tutorialStep >= 17 || !GameState.isTutorialActive()) {
            boolean awayChanged = false;
            boolean homeChanged = false;
            // A human-controlled pending player with no claimed reward is marked claimed, and its
            // index is kept for the pending reward. The away player is only marked.
            if (GameState.pendingHomePlayer != null && GameState.pendingHomePlayer.team.controlType == 0 && GameState.homeRewardsClaimed[GameState.pendingHomePlayer.slot] == 0) {
                FormationScreen.hasPendingReward = true;
                FormationScreen.pendingRewardIndex = GameState.pendingHomePlayer.slot;
                GameState.homeRewardsClaimed[GameState.pendingHomePlayer.slot] = 1;
                GameState.pendingHomePlayer = null;
                awayChanged = true;
            }
            if (GameState.pendingAwayPlayer != null && GameState.pendingAwayPlayer.team.controlType == 0 && GameState.awayRewardsClaimed[GameState.pendingAwayPlayer.slot] == 0) {
                GameState.awayRewardsClaimed[GameState.pendingAwayPlayer.slot] = 1;
                GameState.pendingAwayPlayer = null;
                homeChanged = true;
            }
            // Mode 8 records the claim but stays on this screen.
            if (GameState.gameMode != 8 && (awayChanged || homeChanged)) {
                GameState.currentScreen = 13;
                GameState.changeState(66);
            }
            if (awayChanged || homeChanged) didUpdate = true;
        }
        return didUpdate;
    }

    private static void updateSlotIcon(int layer, int team, int slot, int regionIdx, int x, int y) {
        int playerIndex = GameState.lineups[team][slot];
        Board board = Board.homeTeam;
        if (GameState.editingAwayTeam) board = Board.awayTeam;
        int rarityLevel = GameState.getPlayerRarity(team, playerIndex);
        // Each team block is 3150 values, which is 30 players of 105. Icon priority is blocked,
        // then bookmarked, then sold (only below rarity 11), then favorite. With none of these,
        // nothing is drawn.
        boolean isBlocked = GameState.playerData[team * 3150 + playerIndex * 105 + 6 * 16] == 1;
        if (isBlocked) DrawUtil.setField(layer, regionIdx, 6, (int) 405);
        else if (board.bookmarked[playerIndex]) DrawUtil.setField(layer, regionIdx, 6, (int) 402);
        else if (rarityLevel < 11 && board.sold[playerIndex]) DrawUtil.setField(layer, regionIdx, 6, (int) 403);
        else {
            if (!board.favorite[playerIndex]) return;
            DrawUtil.setField(layer, regionIdx, 6, (int) 404);
        }
        DrawUtil.drawElement(layer, regionIdx, x, y);

    }

    
    static final int SelectedPlayerOpenForm = 107;
    public static int formationRow;
    public static int formationColumn;
    public static int formationIndex;
    private static int dragOffsetX;
    private static int dragStartY2;

    public static void applyFormations() {
        // If either coordinate is negative, both are reset, so a derived index starts from 0.
        if (formationRow < 0 || formationColumn < 0) {
            formationRow = 0;
            formationColumn = 0;
        }
        // Three formations per row
        if (formationIndex < 0) {
            // Only derived when no index is set yet. Example: row 1, column 2 gives 1 + 2 + 2 = 5.
            formationIndex = formationRow + formationRow * 2 + formationColumn;
        }
        Board.homeTeam.formation = formationIndex;
        setCurrentLevel(0, formationIndex);
        int opponentFormation;
        if (ArenaManager.currentOpponent == null) {
            opponentFormation = GameState.getRandomNumber(0, GameState.formationCount - 1);
            new StringBuffer("RANDOM OPPONENT FORMATION:      ").append(opponentFormation);
            GameState.debugLog();
        } else {
            // optInt yields 0 when the opponent JSON has no formation_id.
            opponentFormation = ArenaManager.currentOpponent.optInt("formation_id");
        }
        // The opponent formation is always chosen and logged, but it is applied to the away team
        // only when the opponent is not locked and dirtyFlag is clear.
        if (!MatchSetup.opponentLocked && !dirtyFlag) {
            Board.awayTeam.formation = opponentFormation;
            setCurrentLevel(1, opponentFormation);
        }
        new StringBuffer("TEAM 0 FORM:  ").append(formationIndex).append(" (").append(GameState.teamLabels[0]).append(")   TEAM 1 FORM:  ")
                .append(opponentFormation).append(" (").append(GameState.teamLabels[1]).append(")");
        GameState.debugLog();
    }

    private static void drawSelectedPlayer() {
        int[] slots;
        int side;
        int d1;
        int d2;

        switch (changeState) {
            case 0: case 1:
            default:
                break;

            case 2:
                if (GameState.playingAway) {
                    side = 1;
                    slots = altItemIds;
                } else {
                    side = 0;
                    slots = benchSlots;
                }

                int i = 0;
                // Finds the held slot among the squad. If holdIndex is outside 0 to squadSize - 1,
                // the card is drawn from origin 0, 0.
                do {
                    if (i >= GameState.squadSizes[side]) {
                        d1 = 0;
                        d2 = 0;
                        break;
                    }
                    if (holdIndex == i) {
                        if (i < 11) {
                            d1 = dragStartX;
                            d2 = dragStartY;
                        } else {
                            DrawUtil.resetScrollIndex(107, 114);
                            d1 = dragStartX;
                            d2 = dragStartY;
                        }
                        break;
                    }
                    i++;
                } while (true);

                // Drag offset relative to the grab point, shifted left by four cell widths and up
                // by the top margin and header height.
                int kx = d1 + (dragDeltaX - ScreenMetrics.cellWidth * 4);
                int ky = d2 + (dragDeltaY - ScreenMetrics.marginTop - ScreenMetrics.headerOffset);

                int slot = FormationScreen.holdIndex;
                byte nxVal = GameState.lineups[side][slot];
                byte[] NVrec = getCardData(side, slot);
                byte NVval = NVrec[34];
                // Starters (slots 0 to 10) take their position from the side's slot table; bench
                // players use byte 34 of their card record.
                int posVal = (slot < 11) ? slots[slot] : NVval;
                int adjVal = AbilityScreen.readRecordField(side, nxVal, posVal);

                String playerName = GameState.playerNames[side][nxVal];
                String name = ellipsize(playerName, 3, 70);
                
                int bgFrame = 38;
                DrawUtil.drawElement(SelectedPlayerOpenForm, bgFrame, kx, ky);

                AbilityScreen.highlightPlayerSlot(posVal, SelectedPlayerOpenForm, 30, kx, ky);

                DrawUtil.drawTextEntryAt(String.valueOf(adjVal), SelectedPlayerOpenForm, 33, kx, ky);

                DrawUtil.drawTextEntryAt(name, SelectedPlayerOpenForm, 34, kx, ky);

                int portraitX = DrawUtil.getField(SelectedPlayerOpenForm, 39, 2) + kx;
                int portraitY = DrawUtil.getField(SelectedPlayerOpenForm, 39, 3) + ky;
                
                updateSlotIcon(SelectedPlayerOpenForm, side, slot, 30, portraitX, portraitY);

                drawIconSlot(SelectedPlayerOpenForm, nxVal, 35, 35, kx, ky);
                break;
        }
    }

    private static void applyLineupChanges() {
        boolean startersChanged;
        int side;
        int[] currentOrder;

        if (GameState.gameMode == 13 || GameState.gameMode == 15 || GameState.gameMode == 11) {
            return;
        }

        startersChanged = false;

        if (GameState.playingAway) {
            side = 1;
        } else {
            side = 0;
        }

        // The order is computed once and, when enabled, recomputed from that first result.
        currentOrder = autoSelectLineup(side, null);
        
        int result = enabled ? 1 : 0;
        if (result != 0) {
            currentOrder = autoSelectLineup(side, currentOrder);
        }

        int i = 0;
        // Any mismatch triggers a swap, but only a mismatch in the first 11 slots counts as a
        // starter change.
        while (i < currentOrder.length) {
            int linkedSlot = currentOrder[i];
            byte currentValue = GameState.lineups[side][i];
            if (currentValue != linkedSlot) {
                if (i < 11) {
                    startersChanged = true;
                }
                GameState.swapPlayers(side, linkedSlot, currentValue);
            }
            i++;
        }
        
        int confirmStatus;
        int useOwnTable;
        
        // If no starter changed, the popup is shown and sound 38 plays; otherwise sound 11 plays.
        if (!startersChanged) {
            if (17 == GameState.language) {
                confirmStatus = -ScreenMetrics.fontSizeLarge;
                useOwnTable = 770;
            } else {
                confirmStatus = 0;
                useOwnTable = 769;
            }
            DrawUtil.setField(SelectedPlayerOpenForm, 132, 6, useOwnTable);
            GameState.showPopup(122, 132, 133, true, true, null, GameState.getText(3153), confirmStatus, 160);
            GameState.playSound(38);
        } else {
            GameState.playSound(11);
        }
    }

    private static void updateLineupButtons() {
        // Elements 123 and 125 are always shown one at a time. Element 123 appears only outside
        // modes 13, 15 and 11 and only when findInvalidSlot returns -1.
        if (GameState.gameMode == 13 || GameState.gameMode == 15 || GameState.gameMode == 11) {
            DrawUtil.setVisible(SelectedPlayerOpenForm, 123, false);
            DrawUtil.setVisible(SelectedPlayerOpenForm, 125, true);
            return;
        }
        if (findInvalidSlot() == -1) {
            DrawUtil.setVisible(SelectedPlayerOpenForm, 123, true);
            DrawUtil.setVisible(SelectedPlayerOpenForm, 125, false);
            return;
        }
        DrawUtil.setVisible(SelectedPlayerOpenForm, 123, false);
        DrawUtil.setVisible(SelectedPlayerOpenForm, 125, true);
    }

    private static boolean checkAuctionedPlayers() {
        boolean hasAuctioned;
        int i, cardIndex, offset;

		for (hasAuctioned = false, i = 0; i < 11; i++) {
			cardIndex = GameState.lineups[0][i];
			// 105 bytes per player record, auction flag at 96
			offset = cardIndex * 105 + 0 + 96;
			if (GameState.playerData[offset] == 1) {
				hasAuctioned = true;
				new StringBuffer("cekcekcek [").append(i).append("] isAuctioned:true");
				GameState.debugLog();
				break;
			}
		}

        // On a hit, shows message 2648 and sets the next state to 38 before returning true.
        if (hasAuctioned) {
            GameState.debugLog();
            GameState.showMessage(2648);
            GameState.nextState = 38;
        }

        return hasAuctioned;
    }

    public static void clearAuctionFlags() {
        int count = AbilityScreen.itemCount4;
        int i;

        for (i = count - 1; i >= 0; i--) {
            // Zeroes byte 95 of each of the first count records of the team 0 block, from the last
            // record down. A count of 0 or less touches nothing.
            GameState.playerData[i * 105 + 0 + 95] = 0;
        }
    }

    private static void resetDragState() {
		// Only the second start pair and the offsets are cleared; dragStartX, dragStartY and the
		// deltas keep their values.
		dragStartX2 = 0;
		dragStartY2 = 0;
        dragOffsetX = 0;
        dragOffsetY = 0;
    }

    private static void drawRanking() {
        // Row stride is the x distance between elements 90 and 84. Entry i is drawn shifted right
        // by i * rowH.
        int rowH = DrawUtil.getField(115, 90, 2)
                 - DrawUtil.getField(115, 84, 2);
        DrawUtil.clipToElement(115, 103);

        if (BoardScreens.credentialList != null) {
            DrawUtil.drawElement(115, 82, 0, 0);
            DrawUtil.drawElement(115, 101, 0, 0);
            DrawUtil.drawElement(115, 102, 0, 0);
        }

        int i = 0;
        // At most three entries are drawn. Entries past the list end, or without a "credential"
        // string, are skipped. Because the catch takes any Exception, a null entry is skipped too.
        while (i < 3) {
            JSONObject entry = null;

            if (BoardScreens.credentialList != null) {
                if (i < BoardScreens.credentialList.length) {
                    try {
                        entry = BoardScreens.credentialList[i];
                        entry.getString("credential");
                    } catch (Exception e) {
                        entry = null;
                    }
                }
            }

            if (entry != null) {
                int xPos = i * rowH;
                int yPos = 0;
                try {
                    String displayName = entry.getString("display_name");
                    BoardScreens.sanitizeText(displayName);
                    int score = entry.getInt("score");
                    String rawTeam = entry.getString("teamName");
                    String teamName = BoardScreens.sanitizeText(rawTeam);
                    String credential = entry.getString("credential");
                    String rank = entry.getString("rank");

                    DrawUtil.drawTextEntryAt(new StringBuffer().append(rank).toString(), 115, 87, xPos, yPos);
                    GameState.drawAvatar(credential, 115, 83, -1, xPos, yPos, 60);
                    drawOption(115, 85, 88, teamName, true, xPos, yPos);

                    String teamFlag = entry.getString("flag");
                    BoardScreens.drawBitmapAt(115, 84, BoardScreens.parseByteList(teamFlag), xPos, yPos, 50);
                    String fmtScore = GameState.formatNumber(score);
                    DrawUtil.drawTextEntryAt(fmtScore, 115, 86, xPos, yPos);

                    String socialType = BoardScreens.socialProviderOf(credential);
                    if (socialType != null) {
                        String socialSite = BoardScreens.socialProviderOf(credential);
                        if (socialSite.equals("facebook")) {
                            GameState.onFacebookEntry();
                        }
                    }
                } catch (JSONException ex) {
                    // ignore
                }
            }
            i++;
        }

        // Restores the full-screen clip set narrower by clipToElement above.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public static String getStatLabel(int statIndex, boolean alt) {
        int key;
        switch (statIndex) {
            // Only index 0 depends on alt. Indices 1 to 21 map to keys 116 to 136 (index + 115).
            // Indices 25 to 36, negatives and anything above 39 give an empty string.
            case 0:
                key = alt ? 2145 : 115;
                return GameState.getText(key);
            case 1: key = 116; break;
            case 2: key = 117; break;
            case 3: key = 118; break;
            case 4: key = 119; break;
            case 5: key = 120; break;
            case 6: key = 121; break;
            case 7: key = 122; break;
            case 8: key = 123; break;
            case 9: key = 124; break;
            case 10: key = 125; break;
            case 11: key = 126; break;
            case 12: key = 127; break;
            case 13: key = 128; break;
            case 14: key = 129; break;
            case 15: key = 130; break;
            case 16: key = 131; break;
            case 17: key = 132; break;
            case 18: key = 133; break;
            case 19: key = 134; break;
            case 20: key = 135; break;
            case 21: key = 136; break;
            case 22: key = 141; break;
            case 23: key = 2152; break;
            case 24: key = 2106; break;
            case 37: key = 2663; break;
            case 38: key = 2121; break;
            case 39: key = 2662; break;
            default:
                return "";
        }
        return GameState.getText(key);
    }

    private static void drawPlayerStatus(int layer, int team, int slotIdx, int strKey, int colorIdx, int dataIdx) {
        byte cardIndex = GameState.lineups[team][slotIdx];
        Board teamConfig = Board.homeTeam;
		if (GameState.playingAway) {
			teamConfig = Board.awayTeam;
		}
		// Status priority: in mode 13 unavailability wins; otherwise auctioned, injured,
		// suspended, booked, in that order. A player with none of these gets nothing drawn. The
		// injured, suspended and booked flags come from the away or home config by playingAway,
		// not by the team argument.
		if (GameState.gameMode == 13 && GameState.isUnavailable(team, cardIndex)) {
			DrawUtil.setField(layer, strKey, 6, 384);
		} else {
			// 3150 bytes per team, 105 per player record, auction flag at 96
			int statusOffset = team * 3150 + cardIndex * 105 + 96;
			if (GameState.playerData[statusOffset] == 1) {
				DrawUtil.setField(layer, strKey, 6, 388);
			} else if (teamConfig.injured[cardIndex]) {
				DrawUtil.setField(layer, strKey, 6, 385);
			} else if (teamConfig.suspended[cardIndex]) {
				DrawUtil.setField(layer, strKey, 6, 386);
			} else if (teamConfig.booked[cardIndex]) {
				DrawUtil.setField(layer, strKey, 6, 387);
			} else {
				return;
			}
		}
        DrawUtil.drawElement(layer, strKey, colorIdx, dataIdx);
	}

    static void drawMarker(int imgId, int rowAmount, int slot, int colorIdx) {
        drawBadgeSprite(imgId, rowAmount, slot, 0, 0, colorIdx);
    }

    private static void drawPositionIcon(int layer, int position, int x, int y, int w, int h) {
        int bgId = 113;
        int xPos = DrawUtil.getField(layer, y, 2);
        int yPos = DrawUtil.getField(layer, y, 3);

        // Positions 1, 2 and 3 pick frames 112, 111 and 110; any other value keeps 113.
        switch (position) {
            case 1:
                bgId = 112;
                break;
            case 2:
                bgId = 111;
                break;
            case 3:
                bgId = 110;
                break;
            default:
                break;
        }

        Sprite sprite = DrawUtil.sprites[2];
        sprite.drawFrame(bgId, (short) xPos, (short) yPos);
        AbilityScreen.highlightPlayerSlot(x, 116, y, -10, 0);
    }

    private static void setFlagByCode(int code, boolean flag) {
        switch (code) {
            case 82:
                GameState.vibrationEnabled = flag;
                break;
            case 2241:
                GameState.tutorialEnabled = flag;
            // There is no break after the 2241 case, so code 2241 sets autoSaveEnabled to the same
            // flag as well as tutorialEnabled.
            case 146:
                GameState.autoSaveEnabled = flag;
                break;
            case 349:
                GameState.hintsEnabled = flag;
                break;
            case 2274:
                // Code 2274 also records the screen position of element 27 on screen 40 and marks
                // the option as changed.
                GameState.soundEnabled = flag;
                GameState.option2274X = DrawUtil.getField(40, 27, 2);
                GameState.option2274Y = DrawUtil.getField(40, 27, 3);
                GameState.option2274Changed = true;
                break;
            default:
                break;
        }
    }

    public static void showAt(int layer, int x, int y, int idx) {
        drawSlot(layer, x, y, idx, true);
    }

    static void computeMarkerPosition(int count, int idx, int itemX, int itemY, int itemW, int itemH) {
        int baseTile;
        if (GameState.pitchLayout == 8) {
            baseTile = count + 212;
        } else {
            baseTile = count + 180;
        }

        Sprite sprite = DrawUtil.sprites[5];
        int frame = 0;
        int baseW = sprite.getFrameWidth(baseTile);
        int baseH = sprite.getFrameHeight(baseTile);
        // Module indices start at 1 here, so idx 0 reads module 1.
        int offsetX = sprite.getFModuleX(baseTile, idx + 1);
        int offsetY = sprite.getFModuleY(baseTile, idx + 1);

        // Scales the module offset from the sprite frame size to the item size, using integer
        // division after the multiply. Example: offset 20 in a 100-wide frame with itemW 200 and
        // itemX 5 gives 20 * 200 / 100 + 5 = 45. A zero frame width or height throws
        // ArithmeticException.
        markerX = offsetX * itemW / baseW + itemX;
        markerY = offsetY * itemH / baseH + itemY;
    }

    static void drawHighlight(int layer, int rowAmount, int x, int y) {
        drawFrameSprite(layer, rowAmount, x, 0, 0, y);
    }

    public static void showHint(int layer, int hintId, int txtId, int colorIdx, int dataIdx, int colorIdx2) {
        drawItemSlot(layer, hintId, -1, -1, txtId, colorIdx, 0, 0);
    }

    private static void setRowState(int row, int x, int y, int r) {
        Sprite sprite = DrawUtil.sprites[10];
        int tileKey = row + 1;
        float angle = 0.0f;
        // A negative row draws nothing. Otherwise frame row + 1 is drawn and overlaid with frame
        // 339 at the same point and scale.
        if (row >= 0) {
            sprite.drawFrame(tileKey, x, y, r, r, angle);
            sprite.drawFrame(339, x, y, r, r, angle);
        }
    }

    public static int[] getCellBounds(int layer, int row, int col, int tileId) {
        int[] result = new int[4];
        int baseX = DrawUtil.getField(layer, row, 2);
        int baseY = DrawUtil.getField(layer, row, 3);
        int baseW = DrawUtil.getField(layer, row, 5);
        int baseH = DrawUtil.getField(layer, row, 6);
        // The width is always split into 5 cells, but the height is split by col, so col 0 throws
        // ArithmeticException. Result is {x, y, cellW, cellH}.
        int cellW = baseW / 5;
        int cellH = baseH / col;
        Sprite sprite = DrawUtil.sprites[10];
        int hintX = sprite.getModuleWidth(1) * 100 / 100;
        int hintY = sprite.getModuleHeight(1) * 100 / 100;
        // Centres module 1 of sprite 10 in the first cell. Example: baseX 10, baseW 500 gives
        // cellW 100; a module width of 40 gives 10 + (100 - 40) / 2 = 40.
        int centerX = baseX + (cellW - hintX) / 2;
        int centerY = baseY + (cellH - hintY) / 2;
        result[0] = centerX;
        result[1] = centerY;
        result[2] = cellW;
        result[3] = cellH;
        return result;
    }

    private static void drawTeamStats(int offsetX, int offsetY, int targetX, int targetY) {
        int[] vals = new int[3];
        computeAverages(offsetX, vals);
        int i = 0;
        while (i < 3) {
            // The three values go to elements 58, 59 and 60, each colored by its own value.
            DrawUtil.setField(offsetY, 58 + i, 9, tierForLevel(vals[i]));
            DrawUtil.drawTextEntryAt(new StringBuilder(String.valueOf(vals[i])).toString(), offsetY, i + 58);
            i++;
        }

        if (isNormalMode()) {
            int shotsA = GameState.getTeamStat(offsetX);
            String shotStr = new StringBuffer().append(shotsA).toString();
            // Language 17 puts a prefix before the number; every other language appends "/".
            if (GameState.language == 17) {
                shotStr = new StringBuffer("反").append(shotStr).toString();
            } else {
                shotStr = new StringBuffer().append(shotStr).append("/").toString();
            }

            DrawUtil.drawTextEntryAt(shotStr, offsetY, 66);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.formatNumber(AbilityScreen.computeTeamScore(AbilityScreen.getSelectedTeam()))).toString(),
                    offsetY, 67);
        }
    }

    static void drawCellInfo(int layer, int cellId, int cellIndex, int rowAmount) {
        // Size comes from element 9 of layer 0. The layer argument is passed on as the tile count
        // and cellId as the module index.
        int baseW = DrawUtil.getField(0, 9, 5);
        int baseH = DrawUtil.getField(0, 9, 6);
        computeMarkerPosition(layer, cellId, 0, 0, baseW, baseH);
    }

    /**
     * Stage 0 of updatePointerPos: once the selection popup of screen mode 139 or 140 has closed
     * with a pick, the pick is kept in pendingSelection and the stage moves on, to 1 for 139 and
     * to 2 for 140.
     */
    private static void openSelectionPopup() {
        if ((GameState.screenMode == 139 || GameState.screenMode == 140)
                && GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
            pendingSelection = GameState.popupResult.optInt("pop_result", 0);
            GameState.popupResult.remove("pop_result");
            scrollStage = GameState.screenMode == 139 ? 1 : 2;
        }
    }

    /**
     * Makes selection the secondary choice, both as set and as shown.
     */
    private static void applySecondarySelection(int selection) {
        GameState.secondarySelection = selection;
        GameState.shownSecondarySelection = selection;
    }

    /**
     * One slider of the settings layer, for values min to max along element bar. While the touch
     * area or the bar is held, the value follows the touch x across the bar, min at its left end
     * and max at its right end; otherwise value is kept. Returns the value.
     */
    private static int handleSlider(int layer, int area, int bar, int min, int max, int value, boolean second) {
        int barX = DrawUtil.getField(layer, bar, 2);
        int barW = DrawUtil.getField(layer, bar, 5);
        boolean held = Touch.isPressed()
                && (Touch.isInside(2, DrawUtil.getField(layer, area, 2), DrawUtil.getField(layer, area, 3),
                        DrawUtil.getField(layer, area, 5), DrawUtil.getField(layer, area, 6))
                    || Touch.isInside(2, barX, DrawUtil.getField(layer, bar, 3), barW, DrawUtil.getField(layer, bar, 6)));
        if (held) {
            // A touch 30 px into a 100 px bar for 0 to 10 gives 3.
            value = GameState.clamp(min + (GameState.touchX - barX) * (max - min) / barW, min, max);
        }
        return value;
    }

    /**
     * The x offset, from the left end of element bar, at which a slider for value out of max
     * stands: 7 of 10 on a 200 px bar gives 140.
     */
    private static int drawStatRowsBarValue(int layer, int area, int bar, int label, int max, int value, boolean second) {
        return value * DrawUtil.getField(layer, bar, 5) / max;
    }

    /**
     * Step 3 of updateFormationScreen: keeps the side, the selections and the settings that step 0
     * restores on the next visit. The first team is also the saved context that a return from
     * screens 5 and 67 rebuilds the selection from.
     */
    private static void unloadFormationScreen() {
        savedActiveSide = GameState.activeSide;
        savedFirstItem = GameState.selectedItems[0];
        savedSecondItem = GameState.selectedItems[1];
        savedCtxId = savedFirstItem;
        savedPrimarySelection = GameState.primarySelection;
        savedSecondarySelection = GameState.secondarySelection;
        savedFirstOption = firstOption;
        savedSecondOption = secondOption;
        savedSettingOne = GameState.settingOne;
        savedSettingTwo = GameState.settingTwo;
        savedSettingThree = GameState.settingThree;
        savedSettingFour = GameState.settingFour;
    }

    /**
     * Shows the entries of the chosen history tab (0 the player's own, 1 the received ones) from
     * the top of list 38.
     */
    private static void refreshHistoryList() {
        ArenaManager.selectHistory(historyTab);
        GameState.scrollOffset = 0;
        DrawUtil.resetScrollIndex(109, 38);
    }

    /**
     * Sets up the closed page list of layer 25 for count entries, two per row: 6 entries give 3
     * rows and 7 give 4.
     */
    private static void setPageCount(int count) {
        listState = 0;
        listOffset = -400;
        pageBase = 0;
        listCount = count;
        pageHalfCount = count >> 1;
        if (listCount % 2 == 1)
            pageHalfCount++;
    }

    /**
     * Returns the first of the eleven starters of side 0 who cannot play (suspended, injured or
     * put up for auction), or -1 when all can.
     */
    private static int findInvalidSlot() {
        for (int i = 0; i < 11; i++) {
            byte player = GameState.lineups[0][i];
            if (GameState.isSuspended(0, player) || GameState.isInjured(0, player)
                    || GameState.playerData[player * 105 + 96] == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Quick match from the match type choice: the two teams are picked on screen 66.
     */
    public static void openTeamSelection() {
        prepareState();
        GameState.changeState(66);
    }

    /**
     * Back from the arena: both sides take their own kits again.
     */
    public static void resetFormation() {
        resetBothSides();
    }

    /**
     * Name of formation index: its code in the formation table ("4-4-2"), as lookupRecord finds it.
     */
    public static String getFormationName(int index) {
        return GameState.formationCode(index);
    }

    /**
     * Draws a fitness bar in element elementId of layer, moved by dx and dy: the element's frame,
     * at scale percent, filled in proportion to stamina out of 99 in the colours of drawStatBar.
     */
    public static void drawStaminaBar(int stamina, int layer, int elementId, int dx, int dy, int scale) {
        int value = stamina > 99 ? 99 : stamina;
        int x = DrawUtil.getField(layer, elementId, 2) + dx;
        int y = DrawUtil.getField(layer, elementId, 3) + dy;
        Sprite sprite = DrawUtil.sprites[DrawUtil.getField(layer, elementId, 5)];
        short frame = DrawUtil.getField(layer, elementId, 6);
        int width = sprite.getFrameWidth(frame) * scale / 100;
        int height = sprite.getFrameHeight(frame) * scale / 100;
        Viewport.setColor(value > 80 ? LookupTables.colorPalette[3] : value > 60 ? LookupTables.colorPalette[2] : value > 45 ? LookupTables.colorPalette[1] : LookupTables.colorPalette[0]);
        Viewport.fillRect(x, y, value * width / 99, height);
    }

    /**
     * Scroll offset of list 31 of layer 73 while it is dragged.
     */
    public static int dragOffset;
    /**
     * A name id that wins over the language default when the player's name is picked; -1 for
     * none.
     */
    public static int presetNameId = -1;
    /**
     * Set together when the profile is deleted, before the game restarts.
     */
    public static boolean resetPending, reloadPending, redrawPending;
    /**
     * Time of the last event check on screen 5, in seconds; checks run 600 s apart.
     */
    public static long lastEventCheck;
}
