package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.lang.reflect.Array;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every screen drawn through this class shares one set of values.
 */
public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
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
	private static int[][] homeStats;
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
		// This builds a byte[4][19], with each row matching attributeBuffer's length.
		int[] dimensions = {4, 19};
		playerAttributes = (byte[][]) Array.newInstance(byte.class, dimensions);
		attributeBuffer = new byte[19];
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
		panelLeft = ScreenInfo.getWidth() - ScreenMetrics.panelWidth >> 1;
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
			int formation = (GameState.isHomeSide ? Board.homeBoard : Board.awayBoard).formation;
			// computeMarkerPosition reports through markerX and markerY, so they are read straight
			// after the call. The formation is chosen per call from the side in
			// GameState.isHomeSide.
			computeMarkerPosition(formation, i, Painter.getField(id, srcBlock, 2), Painter.getField(id, srcBlock, 3), Painter.getField(id, srcBlock, 5), Painter.getField(id, srcBlock, 6));
			int x = markerX;
			// Stored y is relative to the area below the header.
			int y = markerY - ScreenMetrics.HEADER_HEIGHT;
			Painter.setField(id, dstBlock + i, 2, x);
			Painter.setField(id, dstBlock + i, 3, y);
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
	 * Swaps two bytes in GameState.slotMatrix[id]. Equal indices leave it unchanged.
	 */
	public static void swapEntries(int id, int a, int b)
	{
		byte tmp = GameState.slotMatrix[id][a];
		GameState.slotMatrix[id][a] = GameState.slotMatrix[id][b];
		GameState.slotMatrix[id][b] = tmp;
	}

	private static void drawMatchEvent(int layer, int element, int entryIndex)
	{
		int drawTeamId;
		String eventDescription;
		int eventIconId;
		int iconBlock = 6;
		JSONObject[] arr = ArenaManager.history.getEntries();
		int span = Painter.getCellSpan(layer, element);
		int iRamStart = Painter.getCellValue(layer, element) % span;
		int drawY = GameState.scrollPos + Painter.getCellOffset(layer, element);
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
		int drawY2 = iRamStart + (entryIndex - GameState.clampInt(drawY, 0, drawYLimit)) * span;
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
		Painter.setTile(layer, 27, 0, drawY2);
		drawTeamId = entryData.optInt("mainTeamId", 0);
		// optString yields "" for a missing time, so the row then shows only the apostrophe.
		String time = entryData.optString("time");
		Painter.drawText(new StringBuffer().append(time).append("'").toString(), layer, 22, drawY2);
		// A missing displayStatus or mainTeamId throws and is swallowed. The background and time
		// stay drawn, but the row's text is skipped.
		try
		{
			if (entryData.get("displayStatus").equals("GOAL"))
			{
				drawTeamId = entryData.getInt("mainTeamId");
				eventDescription = getLabel(entryIndex, entryData.optString("displayPlayerName"));
				eventIconId = 641;
				Painter.setField(layer, 21, 6, eventIconId);
				Painter.setTile(layer, 21, 0, drawY2);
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
				Painter.setField(layer, 21, 6, eventIconId);
				// Only GOAL, RED and YELLOW also place element 21 on the row. The statuses below
				// set its icon field without placing it.
				Painter.setTile(layer, 21, 0, drawY2);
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
				Painter.setField(layer, 21, 6, eventIconId);
				Painter.setTile(layer, 21, 0, drawY2);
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
				Painter.setField(layer, 21, 6, eventIconId);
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
				Painter.setField(layer, 21, 6, eventIconId);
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
				Painter.setField(layer, 21, 6, eventIconId);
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
				Painter.setField(layer, 21, 6, eventIconId);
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
			Painter.drawText(eventDescription, layer, 23, 0, drawY2, iconBlock);
		}
		catch (Exception e)
		{
		}
	}

	public static void showPopup(int layer, int element, int item)
	{
		showPopupText(layer, element, item, "", false, 0, 0);
	}

	/**
	 * Draws one leaderboard page on layer 108, offset by leaderboardOffsetX.
	 */
	private static void drawLeaderboard(int layer, int element, int mode)
	{
		int x = 0;
		// One page width plus a 10 pixel gap. An unknown mode draws at x 0 with only the header
		// tiles.
		int pageWidth = Painter.getField(108, 14, 5) + 10;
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
		Painter.setTile(108, 1, x, 0);
		Painter.setTile(108, 15, x, 0);
		for (int tile = 16; tile <= 20; tile++)
		{
			Painter.addTile(108, tile, x, 0);
		}
		switch (mode)
		{
			case 0:
			{
				int rows = RankingView.visibleRows;
				int cellValue = Painter.getCellValue(108, 14);
				int rowHeight = Painter.getCellSpan(108, 14);
				// The sub-row scroll offset follows Java's % sign rule, so it takes the sign of
				// cellValue and is negative when scrolling the other way. Example: value 130,
				// height 60, clamped top 4 puts index 6 at (6-4)*60+10 = 130.
				int scrollRemainder = cellValue % rowHeight;
				int cellOffset = Painter.getCellOffset(108, 14);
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
				int clampedTop = GameState.clampInt(top, first, maxTop);
				for (int index = GameState.rankRangeStart(); index < GameState.rankRangeStart() + rows; index++)
				{
					int rowY = (index - clampedTop) * rowHeight + scrollRemainder;
					// This branch only draws when the range is empty (start equals end). The list
					// then shows alternating stripe rows up to visibleRows in place of entries.
					if ((index & 1) == 1 && GameState.rankRangeStart() == GameState.rankRangeEnd())
					{
						Painter.setTile(108, 3, x, rowY);
					}
				}
				Painter.resetCellRow(108, 14);
				for (int index = GameState.rankRangeStart(); index < GameState.rankRangeEnd(); index++)
				{
					int rowCellValue = Painter.getCellValue(108, 14);
					int rowSpan = Painter.getCellSpan(108, 14);
					int rowRemainder = rowCellValue % rowSpan;
					int rowCellOffset = Painter.getCellOffset(108, 14);
					int rowFirst = GameState.rankRangeStart();
					int rowTop = GameState.scrollPos + rowCellOffset;
					int rowMaxTop = GameState.rankRangeEnd() - RankingView.visibleRows;
					if (rowMaxTop < 0)
					{
						rowMaxTop = 0;
					}
					if (rowTop <= rowFirst && rowRemainder > 0 || rowTop >= rowMaxTop && rowRemainder < 0)
					{
						rowRemainder = 0;
					}
					int rowY = (index - GameState.clampInt(rowTop, rowFirst, rowMaxTop)) * rowSpan + rowRemainder;
					if (rowY >= -rowSpan && rowY <= (RankingView.visibleRows + 1) * rowSpan)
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
								entry = GameState.getRankEntry(index);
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
								String name = RankingView.cleanText(entry.getString("display_name"));
								int score = entry.getInt("score");
								String teamName = RankingView.cleanText(entry.getString("teamName"));
								String overall = GameState.formatNumber(entry.optInt("teamOverall"));
								String credential = entry.getString("credential");
								String ownCredential = GameState.account.getUserId().toString();
								// Both tests must hold. The same user id at a rank other than
								// ProfileManager.getRank() is drawn as a plain row.
								boolean isOwn = credential.equals(ownCredential) && ProfileManager.getRank() == rank;
								// Stripes follow rank parity here, not the row index.
								if (rank % 2 == 0)
								{
									Painter.setTile(108, 3, x, rowY);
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
									Painter.setField(108, 11, 6, medalFrame);
									Painter.setTile(108, 11, x, rowY);
								}
								if (isOwn)
								{
									Painter.drawText(name, 108, 5, x, rowY, 4);
									Painter.drawText(overall, 108, 7, x, rowY, 4);
									Painter.drawText(teamName, 108, 8, x, rowY, 4);
									Painter.drawText(GameState.formatNumber(score), 108, 9, x, rowY, 4);
									Painter.drawText(new StringBuffer().append(rank).toString(), 108, 2, x, rowY, 4);
								}
								else
								{
									Painter.drawPlainText(name, 108, 5, x, rowY);
									Painter.drawPlainText(overall, 108, 7, x, rowY);
									Painter.drawPlainText(teamName, 108, 8, x, rowY);
									Painter.drawPlainText(GameState.formatNumber(score), 108, 9, x, rowY);
									Painter.drawPlainText(new StringBuffer().append(rank).toString(), 108, 2, x, rowY);
								}
								if (entry.has("flag"))
								{
									RankingView.drawFlag(108, 6, RankingView.flagIndex(entry.getString("flag")), x, rowY, (ScreenMetrics.iconSize << 1) + 50);
								}
								else
								{
									Painter.setTile(108, 6, x, rowY);
								}
								if (isOwn)
								{
									Painter.setTile(108, 10, x, rowY);
								}
							}
						}
						catch (JSONException e)
						{
						}
					}
				}
				// The clip is reset to the full screen before the scroll arrows are drawn.
				GfxContext.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				// Arrows appear only when there are more entries than visible rows. At the top
				// only tile 13 shows, at the bottom only tile 12, and in between both.
				if (GameState.rankRangeEnd() - GameState.rankRangeStart() > RankingView.visibleRows)
				{
					if (GameState.scrollPos <= GameState.rankRangeStart())
					{
						Painter.setTile(108, 13, 0, 0);
						break;
					}
					if (GameState.scrollPos >= GameState.rankRangeEnd() - RankingView.visibleRows)
					{
						Painter.setTile(108, 12, 0, 0);
						break;
					}
					Painter.setTile(108, 12, 0, 0);
					Painter.setTile(108, 13, 0, 0);
				}
				break;
			}
			// Neighbouring pages show only stripe rows on odd positions, with no entries, while
			// they slide.
			case 1:
			case 2:
			{
				int rowHeight = Painter.getCellSpan(108, 14);
				for (int row = 0; row < RankingView.visibleRows; row++)
				{
					int rowY = rowHeight * row;
					if ((row & 1) == 1)
					{
						Painter.setTile(108, 3, x, rowY);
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
		Painter.getField(nCol, nArg, 5);
		// Accumulates every call, whatever the stage.
		deltaA += GameState.frameDelta;
		switch (scrollStage)
		{
			// Stages 1 and 2 behave the same here: both hide element 13 and move to 3, so the
			// choice is applied on the following call. In stage 3, screen modes other than 139 and
			// 140 apply nothing, and the stage returns to 0 either way.
			case 0:
				openSelectionPopup();
				Painter.setVisible(nCol, 13, true);
				break;
			case 1:
				scrollStage = 3;
				Painter.setVisible(nCol, 13, false);
				break;
			case 2:
				scrollStage = 3;
				Painter.setVisible(nCol, 13, false);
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
				Painter.setVisible(nCol, 13, false);
				scrollStage = 0;
				break;
			default:
				break;
		}
	}
}
