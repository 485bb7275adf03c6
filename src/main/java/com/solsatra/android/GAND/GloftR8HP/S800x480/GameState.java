package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Vector;
import org.json.JSONObject;

/**
 * The game core: the canvas that the display shows. It owns the frame (update, then paint) and the
 * game state machine. A state's handler is called with a message: 0 enters, 1 runs logic, 2 draws,
 * 3 leaves. A state change asked for with changeState or setState takes effect at the start of the
 * next frame, so a handler always finishes the frame in the state that it began.
 */
public class GameState implements javax.microedition.lcdui.o.Shown
{
    /** The state that the core starts in: the boot state, entered on the first frame. */
    public static final int BOOT_STATE = 0;

    public static GameState instance;
    public static boolean lowMemory;

    /** Text tables: filled when the text pack is loaded. */
    public static String[][] texts;
    public static int[][] textIds;

    /** The state that runs now; -1 until the first frame enters BOOT_STATE. */
    public static int currentState = -1;
    /** The state asked for, entered at the start of the next frame; -1 when none is pending. */
    public static int nextState = -1;
    /** The state that ran before the current one. */
    public static int previousState = -1;
    /** Frames run since the core started. */
    public static int frameCount;

    protected final javax.microedition.b.f midlet;
    protected final javax.microedition.lcdui.o display;
    /** Draws on the display's bitmap; null without a display. */
    protected final Canvas canvas;

    public GameState(javax.microedition.b.f midlet, javax.microedition.lcdui.o display)
    {
        this.midlet = midlet;
        this.display = display;
        this.canvas = display != null ? new Canvas((Bitmap) display.bitmap) : null;
        instance = this;
        lowMemory = Runtime.getRuntime().maxMemory() < (64L << 20);
        ScreenMetrics.initScreenMetrics();
        currentState = -1;
        activeDialog = null;
        changeState(BOOT_STATE);
        if (display != null)
            display.setCurrent(this);
    }

    /** Where the host keeps the app's files; null without a MIDlet. */
    public java.io.File getFilesDir()
    {
        return midlet == null ? null : midlet.getFilesDir();
    }

    /** Asks for a state change; it takes effect at the start of the next frame. */
    public static void changeState(int state)
    {
        nextState = state;
    }

    public static void setState(int state)
    {
        changeState(state);
    }

    @Override
    public void frame()
    {
        update();
        if (canvas != null)
            paint(canvas);
        Platform.endFrame();
        frameCount++;
    }

    /**
     * One frame's logic: the frame time and the touch of the frame are read and the page's hit
     * areas tested, a state change asked for is made, the screens shown update, then the state
     * runs its logic (it reads what a screen answered in the same frame; a screen that it opens
     * takes input from the next frame on). The state's timers count the frame.
     */
    protected void update()
    {
        frameTime = Platform.getFrameTime();
        // The play time counts the frames' time in whole seconds.
        playTimeMillis += frameTime;
        totalPlayTime += playTimeMillis / 1000;
        playTimeMillis %= 1000;
        // The pages are handed the frame time under these names as well.
        inputState = inputEvent = inputEvents = inputQueue = touchState = frameTime;
        readTouch();
        // A touch, or its time over, closes the dialog bubble shown in an earlier frame.
        if (popupAnchor != -1 && (touchPhase != 0 || popupTimeout > 0 && System.currentTimeMillis() - popupTime > popupTimeout))
            popupAnchor = -1;
        sampleKeys();
        hitTest();
        // The game's services of every frame: the mail and friend checks and the day's reset,
        // once the boot has loaded the saves that they read and write.
        if (currentState > BOOT_STATE && nextState != BOOT_STATE)
            BoardScreens.update();
        // A change to the state that runs is none: a handler that rebuilds itself calls its own
        // enter message (the slot screen names its own state every frame).
        if (nextState == currentState)
            nextState = -1;
        if (nextState != -1) {
            // The state left reads the state being entered in nextState; a change that it asks
            // for itself is kept for the next frame.
            int state = nextState;
            // The dialog bubble shown on the state's page goes with the page, which draws it.
            if (popupLayer == DrawUtil.currentLayer)
                popupAnchor = -1;
            if (currentState != -1)
                runState(currentState, 3);
            if (nextState == state)
                nextState = -1;
            previousState = currentState;
            // The screens read the state that they came from as previousScreen as well.
            previousScreen = previousState;
            currentState = state;
            clearState();
            useFormations();
            stepTutorial(previousState, state);
            runState(currentState, 0);
            openTutorialTip();
        }
        // A screen shown takes the frame's input: the state under it gets no event.
        boolean shown = activeDialog != null;
        updateScreens();
        if (activeDialog == null && nextDialog != null) {
            showPopup(nextDialog, false);
            nextDialog = null;
        }
        if (shown)
            Platform.postKey(-1);
        runState(currentState, 1);
        sendQueuedRequests();
        stateTime += frameTime;
        stateFrameCounter++;
    }

    /** One frame's drawing: the state draws, then the screens shown draw over it. */
    protected void paint(Canvas canvas)
    {
        Viewport.begin(canvas);
        canvas.drawColor(Color.BLACK);
        runState(currentState, 2);
        if (activeDialog != null)
            activeDialog.paint();
        drawPanel();
    }

    /** Calls the handler of a state with a message (0 enter, 1 logic, 2 draw, 3 leave). */
    static void runState(int state, int message)
    {
        // A state without a handler does nothing. Ids and handlers follow the code: the pages
        // that each handler loads, the ids that it changes to and the tutorial table.
        try {
        switch (state) {
            case BOOT_STATE: boot(message); break;
            case 5: FormationScreen.runStatePhase(message); break;
            // 148, the list of ten (ResultScreen, built under 118) that the extras menu opens; a box
            // opens its page, 4 (page 8), whose key 19 goes back to 148.
            case 4: BoardScreens.handleLevelState(message); break;
            case 6: FormationScreen.handleSupportMenu(message); break;
            case 148: runScreenState(118, message); break;
            case 7: case 69: FormationScreen.handleStoreMenu(message); break;
            case 8: FormationScreen.handleScrollEvent(message); break;
            // The slot screen's four slots take the frame's touch after the page (handleSlotTouch).
            case 9: FormationScreen.handleSlots(message); if (message == 1) FormationScreen.handleSlotTouch(); break;
            case 10: FormationScreen.handleScroll(message); break;
            case 11: FormationScreen.handleMenu(message); break;
            case 12: FormationScreen.runSettingsScreen(message); break;
            case 13: FormationScreen.onSceneEvent(message); break;
            case 14: FormationScreen.onLevelEvent(message); break;
            case 15: FormationScreen.refreshFormationScreen(message); break;
            case 16: FormationScreen.runSlotScreen(message); break;
            case 18: FormationScreen.runMatchStage(message); break;
            case 113: AbilityScreen.handleTallyState(message); break;
            case 19: FormationScreen.runEventStage(message); break;
            case 20: BoardScreens.handleCupScreen(message); break;
            case 21: BoardScreens.handleSeedScreen(message); break;
            case 22: BoardScreens.drawLeagueScreen(message); break;
            case 23: BoardScreens.handleGroupScreen(message); break;
            case 24: BoardScreens.handleStageScreen(message); break;
            // The cup's result screen reads the cup played as cupMode: its game mode, 2 or 3.
            case 25: cupMode = gameMode; BoardScreens.updateStage(message); break;
            case 26: BoardScreens.runSquadScreen(message); break;
            case 27: BoardScreens.runLineupScreen(message); break;
            case 28: BoardScreens.runFormationScreen(message); break;
            case 29: BoardScreens.runRosterScreen(message); break;
            case 30: case 32: case 48: AbilityScreen.handleState(message); break;
            case SETUP_STATE: setup(message); break;
            // A tip shows over its step's screen: the step's state, the one before, draws under it.
            case TIP_STATE: if (message == 2) runState(previousState, 2); runScreenState(state, message); break;
            // 132, the tutorial's end after its line-up (step 16), leads to the main menu.
            case 132: if (message == 0) changeState(5); break;
            // 71, where the finish reward's popup leads (RewardResultState): the reward's screens
            // close and the main menu opens.
            case 71: if (message == 0) { resetPopups(); activeDialog = null; changeState(5); } break;
            case 34: FormationScreen.handleOptionsEvent(message); break;
            case 35: AbilityScreen.updateSliderScreenA(message); break;
            case 36: AbilityScreen.updateSliderScreenB(message); break;
            // The season's loading (page 12), asked for by the level selection's confirm
            // (LevelSelectState, shown over the main menu in the tutorial's first steps): the
            // selection closes, the team and the season are loaded, and the season opens.
            case 37: if (message == 0) hidePopup(28); AbilityScreen.handleScreenPhase(message); break;
            case 38: AbilityScreen.handleSlideState(message); break;
            case 39: AbilityScreen.handleRewardState(message); break;
            case 40: AbilityScreen.updateScreen(message); break;
            // 41, the season that a save holds continued (AbilityScreen.resumeSeason): it is read
            // back from its save and its hub opens.
            case 41: if (message == 0) { loadAutosave(); changeState(40); } break;
            case 42: AbilityScreen.drawHistoryPhase(message); break;
            case 43: AbilityScreen.handleLevelState(message); break;
            case 44: AbilityScreen.drawRankPhase(message); break;
            case 47: AbilityScreen.runAbilityStage(message); break;
            case 49: AbilityScreen.handleListState(message); break;
            case 50: AbilityScreen.handlePageState(message); break;
            case 51: AbilityScreen.updateSaleMode(message); break;
            case 52: AbilityScreen.updateSaleView(message); break;
            case 119: runScreenState(76, message); break;
            case 61: FormationScreen.updateFormationScreen(message); break;
            case 62: FormationScreen.runMenuPhase(message); break;
            case 63: FormationScreen.runPhase(message); break;
            case 64: FormationScreen.handleRosterPhase(message); break;
            case 65: FormationScreen.runOptionsPhase(message); break;
            case 66: FormationScreen.dispatchPhase(message); break;
            case 72: BoardScreens.runConnectivityState(message); break;
            case 54: AbilityScreen.updateTabScreen(message); break;
            case 55: runScreenState(92, message); break;
            case 73: if (message == 1) openCloudData(); BoardScreens.onFBLoginSucceeded(message); break;
            case 45: BoardScreens.handleAddFriend(message); break;
            case 75: BoardScreens.handleFriendRequests(message); break;
            case 82: BoardScreens.updateState(message); break;
            case 84: BoardScreens.handleScreenState(message); break;
            case 85: AbilityScreen.handleSelectionState(message); break;
            case 86: AbilityScreen.handleAbilityState(message); break;
            case 88: AbilityScreen.handlePanelState(message); break;
            case 89: noNetwork(message); break;
            case 91: FormationScreen.runNameEntryScreen(message); break;
            case 96: FormationScreen.handleMainMenu(message); break;
            case 136: FormationScreen.updateArena(message); break;
            case 137: FormationScreen.handlePlayerSelectEvent(message); break;
            case 138: FormationScreen.updateRankingScreen(message); break;
            case 139: FormationScreen.updateHistory(message); break;
            case 140: FormationScreen.updateScreen(message); break;
            case 141: FormationScreen.handleHelpTopics(message); break;
            case 143: FormationScreen.handleFormation(message); break;
            case 145: FormationScreen.handleScreenState(message); break;
            case 146: FormationScreen.handlePhase(message); break;
            case 83: runScreenState(22, message); break;
            case 125: case 126: runScreenState(state, message); break;
            case 67: case 114: case 117: case 128: runScreenState(state, message); break;
            default:
                break;
        }
        } catch (org.json.JSONException e) {
            // A page's data that does not parse leaves the state as it is for this frame.
            Platform.logException(e);
        }
    }

    /**
     * A state whose page is a screen class (125 the help menu, 126 a help page, 83 a player's
     * profile, built under 22; 67 the rewards, 114 the facilities, 117 the youth camp, 128 the
     * cups; 55 the player's card, built under 92; 119 the players who leave the team, offered
     * back, built under 76; 148 the list of ten, built under 118): entering builds the screen under the
     * state's id with the parameters handed to the state (screenParams, used once) and shows it;
     * leaving releases it. A state screen that finishes has ended its state: the core goes back to
     * the state before.
     */
    static void runScreenState(int state, int message)
    {
        if (message == 0) {
            ScreenState screen = createMessage(state, screenParams);
            screenParams = null;
            showPopup(screen, false);
        } else if (message == 1 && activeDialog == null && nextState == -1) {
            goBack();
        } else if (message == 3 && activeDialog != null) {
            activeDialog.release();
            activeDialog = null;
        }
    }

    /**
     * The customer-care save that the login machine waits for in its step 9
     * (BoardScreens.account_state, FB_WAIT_CLOUD_DATA_1): once the storage service's file cc_cloud
     * is at hand, its screen (82, CloudDataScreen) opens over the wait to restore or delete it
     * (not once the state is left); without the file the wait times out as the machine says.
     */
    static void openCloudData()
    {
        if (BoardScreens.account_state == 9 && activeDialog == null && nextState == -1 && CloudStorage.open("cc_cloud") == 0) {
            CloudStorage.close();
            showPopup(createMessage(82, (JSONObject) null), false);
        }
    }

    /**
     * Loads the game config's reward amounts and costs into RewardConfig: the shipped config
     * (reward_config.json), one entry a key, each the JSON of its amounts.
     */
    static void loadRewardConfig()
    {
        try {
            RewardConfig.getInstance().loadRewards(new JSONObject(ResourceLoader.readText("/reward_config.json")));
        } catch (org.json.JSONException e) {
            Platform.logException(e);
        }
    }

    /**
     * The boot state: makes the GUI layer's tables and the fonts (missing art: placeholders), loads the base sprites and the
     * sprite set that the pages draw with, the data tables and the saves (the game state, the career
     * record, the currencies, the login date, the gifts, the config and the event), then opens the
     * main menu, state 5, where every "back" of the game leads.
     */
    static void boot(int message)
    {
        if (message == 0) {
            DrawUtil.init();
            // Every page that ships is loaded up front: a state may read a page's fields before
            // it loads the page (the tally reads page 19's on each message).
            for (int page = 0; page < DrawUtil.elements.length; page++)
                if (ResourceLoader.hasLayer(page))
                    DrawUtil.loadLayer(page);
            // No page is set on the new tables yet: the next page set binds its hit areas.
            DrawUtil.currentLayer = -1;
            fonts = new GameFont[8];
            for (int i = 0; i < fonts.length; i++)
                fonts[i] = new GameFont(i);
            textBoxes[0] = new GameFont(0);
            DrawUtil.loadBaseSprites();
            DrawUtil.loadSpriteSet();
            ResourceLoader.close();
            loadTables();
            // The offline store's offers, the price list of the agency's players (see OfflineStore).
            OfflineStore.getInstance().initialize(ResourceLoader.readText("/offline_store.json"));
            createPlayers();
            // A first run is one without the game's save (or with one cut short): the first
            // launch's gifts (RewardConfig) wait for the main menu.
            FormationScreen.firstLaunchGift = !loadGame();
            // The career record: the saved team, made when there is none as a team is made anew
            // (the gift "reset_Player_Team": the defaults, a squad drawn, its 20 training points,
            // saved).
            if (!AbilityScreen.loadMyTeam()) {
                AbilityScreen.resetGame(false);
                completeTeam();
            } else
                AbilityScreen.loadMyTeamToMem();
            // The league table in its first order, into which a saved season is read back.
            AbilityScreen.initRankTables();
            localPlayer = new ProfileData(socialClient.getCredentials().toString(), AbilityScreen.getNameText(0));
            CurrencyStore.sync(false);
            Profile.refreshProfile();
            BoardScreens.loadLastLoginDate();
            BoardScreens.loadGiftMail();
            // The friends' gifts kept (CUSTOM_MYFRIEND), which the mail task adds to before the
            // social hub is opened.
            BoardScreens.loadSaveData();
            BoardScreens.loadConfigTemplates();
            loadRewardConfig();
            ArenaManager.loadEventCache();
        } else if (message == 1) {
            // A new game, whose tutorial stands at its start, begins with the new team's setup;
            // a game on its saves opens the main menu.
            if (tutorialStep == 0) {
                pendingLevelStart = true;
                AbilityScreen.needsSetup = true;
                changeState(SETUP_STATE);
            } else
                changeState(5);
        }
    }

    /**
     * State 89, where the game goes when there is no network (see BoardScreens.connectivityCode):
     * the Wi-Fi prompt (factory id 80) asks for a connection, in mode 1, where any network will do.
     * The state waits while the prompt is shown; once it is closed, or done after connecting, the
     * game goes on to the main menu. Leaving puts the prompt's mode back to 0.
     */
    static void noNetwork(int message)
    {
        if (message == 0) {
            onlineMode = 1;
            showPopup(createMessage(80, (JSONObject) null), false);
        } else if (message == 1) {
            if (activeDialog == null)
                changeState(5);
        } else if (message == 3)
            onlineMode = 0;
    }

    /**
     * Loads the career's data tables from the data pack ("/1"), one row a line:
     * 10 to 12 the levels of the stadium, the hospital and the physio centre, 13 those of the youth
     * camp (each row: upgrade days, -, upgrade price, -, yield, production days, bonus or stock
     * cap, shown values);
     * 14 the season's calendar (the days, then each day's kind: 0 a league round, 1 a cup round);
     * 15 the manager's levels 1 to 10 and a row for the top (points that reach the level, length
     * of the level bar, features unlocked as bits);
     * 16 the divisions from the lowest (base rank level, then the teams of its three groups, a
     * level below, at and above the base);
     * 17 the rank levels (lowest and highest team rating);
     * 18 the season points of each finishing place by division, the last place first;
     * 19 the agency's offer tiers, Rookie, Experienced and Elite (the chances in 1000 of a player
     * of quality 1 to 8, then the chance in 100 that a stored player is offered first);
     * 20 the four parts of the year that the agency cycles through (two values, then the length in
     * days);
     * 21 the currencies' limits (the energy that stops its refill and the refill time, then the
     * cap of the tokens);
     * 22 the exchange of the currencies (units bought with money, and the coins that they are
     * worth);
     * 23 the players' prices by rating, 99 down to 0 (in 10000 coins);
     * 24 the shares of a transfer's price (row 0: the share in 100 of each of ten columns; rows 1
     * to 9: the chances in 100 of each column for the players' grades 1 to 9);
     * 25 the auction's asking levels 0 to 8 (row 0: the length of the sale, row 1: the price in
     * percent of the player's);
     * 30 the players' levels 1 to 99 (the experience that the level takes);
     * 31 the draw of a new player's nation (row 0: the first nation, then the chance in 100 of
     * each nation from it on);
     * 32 and 33 the draws of a new player's two age limits (a row for each star grade from 1: the
     * base, then the chance in 100 of each step);
     * 34 the nations (the entry of their name list from entry 16, then the chances in 100 of the
     * looks);
     * 35 the match's difficulty (row 10: its value for each difficulty level);
     * 40 to 43 the arena's: the percent of a won match's score by the player's rank (rows 0 to 2
     * up to a rank, row 3 from one: lowest rank, highest rank, percent), the percent by the rank
     * gap to a player opponent (lowest gap, highest gap, percent), the daily rewards by rank
     * (coins, first rank, last rank; the last row from its first rank on), and the chances in 100
     * of a 5, 6 or 7 star player for each player award (Player_7star_Classic, _7star_Normal,
     * _6star_7star_Normal, _5star_6star_Normal, _5star_Normal);
     * 50 the attributes that a training of each ability (0 to 6) trains: one column an attribute
     * code, not 0 where it trains it; 51 the experience that a training adds (row 0, four values)
     * and, a row for each attribute code, the chances in 100 of each value;
     * 52 the star grades 1 to 7 (a column each, the chance in 100 of it, not 0 where the row gives
     * it) of the youth camp's yield columns (AbilityScreen.formatPosition, and the grade of the
     * player that a due slot brings, RewardSlotScreen.collectReadyRewards); 53 the number of
     * players on the auction list;
     * 57 the reward type of each mail bonus type (bonusTypeTable), 58 that of the season's rewards
     * (itemTypes: row 0 the coins of the places, row 2 the item); 59 the age of that player (row
     * 0: the chances in 100 of 17 to 20);
     * and the entries: 1 the formations (see loadFormations), 2 the built-in teams (entryData, 67
     * bytes a team: the squad size, the 4 characters of the formation's code, the indexes of its
     * 30 players in the player table as shorts, -1 for none, and two kit colours), 3 the player
     * table (105-byte player records; bytes 47 and 48 hold the index plus 4096), 4 the player
     * database (resourceData: from 98565 a 32-byte record for each player id, bytes 0 to 2 its
     * name, byte 27 its rating; see AbilityScreen.getPlayerName and ratingValue), 16 the name list
     * (see AbilityScreen.loadNameData).
     */
    static void loadTables()
    {
        ResourceLoader.open("/1");
        AbilityScreen.statBars = toCounters(ResourceLoader.readTable(10));
        AbilityScreen.statBarsB = toCounters(ResourceLoader.readTable(11));
        AbilityScreen.statBarsC = toCounters(ResourceLoader.readTable(12));
        AbilityScreen.playerSlotGrid = toCounters(ResourceLoader.readTable(13));
        AbilityScreen.seatTable = AbilityScreen.slotOrder = AbilityScreen.slotAssignments = ResourceLoader.readTable(14);
        AbilityScreen.managerLevels = ResourceLoader.readTable(15);
        AbilityScreen.divisionSetup = ResourceLoader.readTable(16);
        AbilityScreen.rankRanges = ResourceLoader.readTable(17);
        AbilityScreen.rankPointsTable = ResourceLoader.readTable(18);
        AbilityScreen.levelTable = ResourceLoader.readTable(30);
        AbilityScreen.weightTable = ResourceLoader.readTable(31);
        AbilityScreen.weightTableA = ResourceLoader.readTable(32);
        AbilityScreen.weightTableB = ResourceLoader.readTable(33);
        AbilityScreen.resourceSizes = ResourceLoader.readTable(34);
        AbilityScreen.levelTable2 = ResourceLoader.readTable(35);
        // The experience that a match gives: by age band and result, the attribute groups' odds,
        // and each position's group of each attribute.
        AbilityScreen.outcomeTable = ResourceLoader.readTable(36);
        AbilityScreen.probTable = ResourceLoader.readTable(37);
        AbilityScreen.rowTable = ResourceLoader.readTable(38);
        // The coins of each kind of result (AbilityScreen.buildMoveList) at each level.
        AbilityScreen.baseCostTable = ResourceLoader.readTable(39);
        // The season's rewards at each level: by finishing place, by the six rows of the season's
        // end (AbilityScreen.drawCostColumn) and by the top scorers' three places.
        AbilityScreen.tierTable20 = ResourceLoader.readTable(54);
        AbilityScreen.tierTable6 = ResourceLoader.readTable(55);
        AbilityScreen.tierTable3 = ResourceLoader.readTable(56);
        // The training's attributes of each ability and the experience that a training adds.
        AbilityScreen.effectTable = AbilityScreen.attributeMasks = ResourceLoader.readTable(50);
        AbilityScreen.effectValues = ResourceLoader.readTable(51);
        AbilityScreen.slotFlagGrid = AbilityScreen.tierWeights = ResourceLoader.readTable(52);
        AbilityScreen.levelWeights = ResourceLoader.readTable(59);
        // The auction's cards: how many, and the most seconds that a card stays on sale.
        int[] auction = ResourceLoader.readTable(53)[0];
        AbilityScreen.itemCount4 = auction[0];
        AbilityScreen.maxRoll = auction[1];
        // The reward type that a mail's bonus type and the season's rewards pay.
        bonusTypeTable = ResourceLoader.readTable(57);
        itemTypes = ResourceLoader.readTable(58);
        loadFormations(ResourceLoader.readEntry(1));
        modeFormations = formationData;
        arenaFormations = ResourceLoader.readEntry(6);
        entryData = ResourceLoader.readEntry(2);
        teamCount = entryData.length / 67;
        playerTable = ResourceLoader.readEntry(3);
        resourceData = ResourceLoader.readEntry(4);
        // The player database's count, and its order table: two bytes a player, its id (the
        // database order, see getSlotIndex), -1 once given.
        playerCount = (short) ((resourceData.length - 98565) / 32);
        slotBuffer = new byte[playerCount << 1];
        for (int i = 0; i < playerCount; i++) writeShort(slotBuffer, i << 1, (short) i);
        // The name filter's word lists.
        FormationScreen.loadWordFilter(ResourceLoader.readEntry(5));
        // The teams of each page of the quick match's team lists: first and last team.
        FormationScreen.slotRanges = ResourceLoader.readTable(49);
        FormationScreen.buildSlotTable();
        AbilityScreen.countTable = ResourceLoader.readTable(19);
        AbilityScreen.seasonTable = ResourceLoader.readTable(20);
        CurrencyStore.levelTable = ResourceLoader.readTable(21);
        CurrencyStore.costTable = ResourceLoader.readTable(22);
        CurrencyStore.recalcPerItem();
        AbilityScreen.priceTable = ResourceLoader.readTable(23);
        AbilityScreen.shareTable = ResourceLoader.readTable(24);
        AbilityScreen.levelTable3 = ResourceLoader.readTable(25);
        ArenaManager.tierRules = ResourceLoader.readTable(40);
        ArenaManager.scoreBands = ResourceLoader.readTable(41);
        ArenaManager.rewardTiers = ResourceLoader.readTable(42);
        ArenaManager.rewardWeights = ResourceLoader.readTable(43);
        // The cups: each one's stage rows (the reward of each round reached, then the row of
        // tier weights), the tier weights, the seeded teams ([seed][group]), the knock-out row of
        // each group's winner, runner-up and third, and the thirds' knock-out rows by the groups
        // whose thirds go through.
        BoardScreens.levelGridMain = toCounters(ResourceLoader.readTable(26));
        BoardScreens.levelGridAlt = toCounters(ResourceLoader.readTable(27));
        BoardScreens.occupancyGrid = ResourceLoader.readTable(28);
        BoardScreens.leagueSeeds = ResourceLoader.readTable(29);
        BoardScreens.cupTeamTable = ResourceLoader.readTable(44);
        BoardScreens.leagueGroups = ResourceLoader.readTable(45);
        BoardScreens.leagueBracketTable = ResourceLoader.readTable(46);
        BoardScreens.cupGroups = ResourceLoader.readTable(47);
        BoardScreens.cupBracketTable = ResourceLoader.readTable(48);
        ResourceLoader.close();
    }

    /**
     * Makes the players of the two teams of the board, one unit a slot, each knowing its slot, its
     * team and the other team, as a match scene places them (see Mover.init); the screens read
     * the teams before any match is played.
     */
    static void createPlayers()
    {
        for (int side = 0; side < 2; side++)
            for (int slot = 0; slot < Board.teams[side].players.length; slot++) {
                Unit unit = new Unit();
                unit.slot = slot;
                unit.team = Board.teams[side];
                unit.arena = Board.teams[1 - side];
                Board.teams[side].players[slot] = unit;
            }
    }

    /** A table's values, each kept in a Counter. */
    static Counter[][] toCounters(int[][] table)
    {
        Counter[][] counters = new Counter[table.length][];
        for (int i = 0; i < table.length; i++) {
            counters[i] = new Counter[table[i].length];
            for (int j = 0; j < table[i].length; j++)
                counters[i][j] = new Counter(table[i][j]);
        }
        return counters;
    }

    /**
     * Runs the screens shown for the frame: the shown screen (activeDialog, whose chain holds the
     * screens pushed on it) updates. A screen without a parent that finishes puts "finish" in
     * popupResult (see ScreenState.putBoolean); that releases it and the key is removed, as
     * ScreenState.update does for a child.
     */
    static void updateScreens()
    {
        ScreenState screen = activeDialog;
        if (screen == null)
            return;
        screen.update();
        if (popupResult.optBoolean("finish", false)) {
            popupResult.remove("finish");
            // A screen that shows the next one as it is released (see PagedListState.release)
            // leaves it in its place; one that stays returns false.
            if (activeDialog == screen) {
                activeDialog = null;
                if (!screen.release() && activeDialog == null)
                    activeDialog = screen;
            }
        }
    }

    /**
     * Reads the touch of the frame, which goes with Platform's event of the frame. A press (event
     * 16) puts the touch at the press point (pressX, pressY) and holds it; a release puts
     * it at the release point (releaseX, releaseY), ends the hold and counts a tap (taps less than
     * 200 ms apart add up). While held, a move of the pointer moves the touch; a hold whose release
     * was dropped with the input not handled ends. touchPhase is 1 pressed, 4 moving, 2 released
     * (as the pages' lists read it) and 0 without a touch, which then lies nowhere (-1, -1) from
     * the frame after the release on; dragDeltaX and dragDeltaY are the drag from the press.
     * touchPos and lastInputCode are the touch's y while it is held, 0 without one: the place along
     * the page by which the profile hub's look and kit pages scroll and keep their swipe history.
     */
    static void readTouch()
    {
        int event = Platform.getLastKey();
        if (touchPhase == 2) {
            touchPhase = 0;
            touchX = touchY = -1;
        }
        if (event == 16) {
            touchX = pressX;
            touchY = pressY;
            touchActive = touchHeld = true;
            touchPhase = 1;
        } else if (Platform.isRelease()) {
            touchX = releaseX;
            touchY = releaseY;
            touchActive = touchHeld = false;
            touchPhase = 2;
            long now = Platform.currentTimeMillis();
            tapCount = now - lastTapTime < 200L ? tapCount + 1 : 1;
            lastTapTime = now;
        } else if (touchActive && !Platform.pointerDown && event == -1) {
            touchActive = touchHeld = false;
            touchPhase = 0;
        } else if (touchActive && (Platform.pointerX != touchX || Platform.pointerY != touchY)) {
            touchX = Platform.pointerX;
            touchY = Platform.pointerY;
            touchPhase = 4;
        }
        if (touchActive || touchPhase == 2) {
            dragDeltaX = touchX - pressX;
            dragDeltaY = touchY - pressY;
        }
        // The touch's action code as the slot screen reads it: 1 press, 3 move, 2 release, 0 none.
        touchActions[0] = touchPhase == 4 ? 3 : touchPhase;
        touchPos = lastInputCode = touchActive ? touchY : 0;
    }

    /** The hit area that the last hit test found, or null, and the layer that it was on. */
    private static HitArea lastHit;
    private static int lastHitLayer;
    /** The hit area that the touch was pressed on, or null. */
    private static HitArea pressHit;

    /**
     * Finds the element of the current page under the touch, among the page's hit areas
     * (HitArea.slots; hidden ones, state 3, are left out), while the touch is held and on the
     * frame of its release. While held, the element has state 1 and its pressed look; once the
     * touch has left it (on the same page), it goes back to 0 and its plain look. The screens read
     * the element under the names below. On the release, the area tapped posts its key (its
     * element's key, TemplateFlags.keyCodes) as the event of the frame: the dialog's area when a
     * dialog shows (its checkReady tests its areas on every input), else the page's, if the touch
     * was pressed on it (a drag that ends on another area taps none); a release on no area, or on
     * one without a key, posts nothing. The centre key (5) confirms the area under the touch as a
     * tap does: a shown dialog takes it as its code says, and with neither a dialog nor an area it
     * is no event, for the states read the confirmed area from the names below.
     */
    static void hitTest()
    {
        HitArea hit = touchActive || touchPhase == 2 ? findArea(touchX, touchY) : null;
        if (lastHit != null && lastHit != hit && lastHit.state != 3 && lastHitLayer == DrawUtil.currentLayer) {
            lastHit.state = 0;
            DrawUtil.setButtonStateAt(DrawUtil.currentLayer, lastHit.id, 0);
        }
        if (hit != null) {
            hit.state = touchActive ? 1 : 0;
            if (touchActive)
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, hit.id, 1);
        }
        lastHit = hit;
        lastHitLayer = DrawUtil.currentLayer;
        if (touchPhase == 1)
            pressHit = hit;
        pressedArea = pressedButton = pressedElement = pressedItem = hit;
        selectedArea = selectedButton = selectedElement = selectedItem = selection = hit;
        touch = touchedArea = touchedButton = touchedControl = touchedElement = touchedItem = hit;
        touchTarget = touchEvent = focused = lastTouch = lastEvent = currentEvent = input = hit;
        if (activeDialog != null && (touchActive || touchPhase == 2)) {
            activeDialog.checkReady();
            activeDialog.dispatchInput();
        }
        if (hit == null && activeDialog == null && Platform.getLastKey() == 5)
            Platform.postKey(-1);
        if (touchPhase == 2) {
            HitArea tapped = activeDialog != null ? activeDialog.getCurrentFrame() : hit == pressHit ? hit : null;
            if (tapped != null && tapped.keyCode != -1)
                Platform.postKey(tapped.keyCode);
        }
    }

    /** The topmost hit area of the current page that holds the point and is not hidden, or null. */
    static HitArea findArea(int x, int y)
    {
        if (HitArea.slots == null)
            return null;
        for (int list = 0; list < 3; list++)
            for (int i = HitArea.slots[list].size() - 1; i >= 0; i--) {
                HitArea area = HitArea.getSlot(list, i);
                if (area.state != 3 && area.contains(x, y))
                    return area;
            }
        return null;
    }

    @Override
    public void keyPressed(int keyCode)
    {
        Platform.keyPressed(keyCode);
    }

    @Override
    public void keyReleased(int keyCode)
    {
        Platform.keyReleased(keyCode);
    }

    @Override
    public void pointerPressed(int x, int y)
    {
        Platform.pointerPressed(x, y);
        pressX = x;
        pressY = y;
    }

    @Override
    public void pointerDragged(int x, int y)
    {
        Platform.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y)
    {
        Platform.pointerReleased(x, y);
        releaseX = x;
        releaseY = y;
    }

    // ---- Screens: the factory and the screen state ----

    /** The dialog or popup screen shown over the current screen; null when none is open. */
    public static ScreenState activeDialog;
    /** Page id of the screen on top; -1 once it is released. */
    public static int activeScreenId = -1;
    /**
     * Sub-screen id inside the current state (menus, tabs); set by the screens themselves. A screen
     * that the pause menu opens finds there where it came from (the line-up reads it as its menu).
     */
    public static int currentScreen;
    public static int currentMode;
    public static int backState;
    public static int backTarget = -1;
    public static boolean backRequested;
    public static int exitState = -1;
    public static boolean exitConfirmed;
    public static int activeTab;
    public static int activeView;
    public static int currentTransition;
    public static int defaultTransition;

    /**
     * Builds the screen that a factory id names and hands it data where its constructor takes one.
     * A factory id is the id that callers pass here, not the page id that the screen passes to
     * resetTo: the data keys that callers put, the keys that each screen reads and the pop_id that
     * it answers with tell which screen an id builds (99 the message popup, 100 the confirm popup,
     * 106 the reward popup, 107 the reward popup whose rows may be resets, types from 19 up).
     * 129 opens the match hint panels: 130, 131 and 144 are the panels that they push; 147 is
     * the paged hint. Screens that
     * no caller opens by a factory id keep their page id here, and those that a state
     * shows (see runScreenState) are built under the state's id. The facility screens take their
     * facility (0 to 3) from the data's "facility type", -1 without. An id that no screen class
     * claims gives a plain screen that shows that page.
     */
    public static ScreenState createMessage(int id, JSONObject data)
    {
        int facility = data != null ? data.optInt("facility type", -1) : -1;
        switch (id) {
            case 12: return new MatchResultState(data);
            case 22: return new SeasonMapState();
            case 28: return new LevelSelectState();
            case 29: return new TimerResetScreen();
            case 31: return new LevelStartState();
            case 35: return new RewardResultState();
            case 48: return new CelebrationState();
            case 53: return new ItemSaleState();
            case 54: case 67: return new RewardScreen();
            case 56: return new AuctionSaleScreen(data);
            case 57: return new RewardPopState(data);
            case 65: case 128: return new BonusRewardScreen();
            case 76: return new ItemListScreen();
            case 78: return new QuitPopup();
            case 79:
            case 80: return new WifiPromptScreen();
            case 82: return new CloudDataScreen();
            case 83: return new LevelUpPopState(data);
            case 85: return new MenuBackScreen();
            case 87: return new RewardGridScreen();
            case 90: return new ResultSummaryState();
            case 92: return new LoadSaveScreen();
            case 95: case 114: return new FacilityTimerScreen();
            case 96: case 117: return new RewardSlotScreen();
            case 97: return new CloudSaveConflictScreen(data);
            case 99: return new PurchasePopup(data);
            case 100: return new ConfirmPopup(data);
            case 103: return new TierRewardScreen(facility);
            case 104: return new TutorialTipState(data);
            case 106: return new RewardPopupState(data);
            case 107: return new RewardPopup(data);
            case 108: return new ToastNoticeScreen();
            case 110: return new MatchTypeSelectionState(data);
            case 115: return new StageDetailScreen(facility);
            case 118: return new ResultScreen();
            case 120: return new FinishPopState();
            case 124: return new PagedListState(data);
            case 125: return new HelpMenuScreen(data);
            case 126: return new HelpTopicState(data);
            case 129: return new BackToMenuState();
            case 130: return new RetryCountState();
            case 131: return new ScrollListState();
            case 134: return new MatchWarningState(data);
            case 144: return new FinishRewardState();
            case 147: return new RetryLimitState();
            case 150: return new ResultPopState();
            default:
                ScreenState screen = new ScreenState();
                screen.resetTo(id, 0);
                return screen;
        }
    }

    // ---- Records: local saves, one file each in the host's files folder ----

    /**
     * Reads (write false) or writes (write true) the record called name. A read gives the stored
     * bytes, or the buffer handed in (null for none) when the record was never written; a write
     * stores data and gives it back.
     */
    public static byte[] accessRecord(boolean write, byte[] data, String name)
    {
        File dir = instance != null && instance.midlet != null ? instance.midlet.getFilesDir() : null;
        if (dir == null || name == null)
            return write ? data : null;
        File file = new File(dir, name);
        try {
            if (write) {
                if (data == null) {
                    file.delete();
                    return null;
                }
                File tmp = new File(dir, name + ".tmp");
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file))
                    tmp.delete();
                return data;
            }
            if (!file.isFile())
                return data;
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0)
                        break;
                    read += n;
                }
            } finally {
                in.close();
            }
            return bytes;
        } catch (java.io.IOException e) {
            return write ? data : null;
        }
    }

    /** Reports whether a season save exists to continue from. */
    public static boolean canContinue()
    {
        return accessRecord(false, null, "GAME_save_seasonMode") != null;
    }

    /** Whether the account data were just deleted. */
    public static boolean dataCleared;
    public static boolean autoSaveEnabled = true;
    public static boolean autoSync;
    public static String credential;
    /** The kind of the linked social credential, as stored beside its id ("facebook"). */
    public static String credentialType = "facebook";
    public static Object cachedProfile;

    /** Forgets the signed-in account: its credential, its cached profile and its friend list. */
    public static void clearAccount()
    {
        credential = null;
        cachedProfile = null;
        friends = new JSONObject();
        removeRecord("CUSTOM_FRIEND_LIST");
    }

    /** Adds a friend's credential to the friend list (friends), which is kept with the account. */
    public static void addFriendCredential(String friendCredential)
    {
        byte[] stored = accessRecord(false, null, "CUSTOM_FRIEND_LIST");
        try {
            if (stored != null)
                friends = new JSONObject(new String(stored, "UTF-8"));
            friends.put(friendCredential, "1");
            accessRecord(true, friends.toString().getBytes("UTF-8"), "CUSTOM_FRIEND_LIST");
        } catch (Exception e) {
        }
    }

    // ---- Value codec: values kept in the saves and tables ----
    // The saves and data tables that this build writes and ships hold plain values, so the codec is
    // a matched pair that keeps them as they are.

    public static byte encodeByte(byte value)
    {
        return value;
    }

    public static byte decodeByte(byte value)
    {
        return value;
    }

    public static int encodeValue(int value)
    {
        return value;
    }

    public static long encodeValue(long value)
    {
        return value;
    }

    public static int decodeValue(int value)
    {
        return value;
    }

    public static long decodeValue(long value)
    {
        return value;
    }

    /** Adds amount to an encoded value and gives it back encoded. */
    public static int addEncoded(int encoded, int amount)
    {
        return encodeValue(decodeValue(encoded) + amount);
    }

    /**
     * The JSON text of a stored or served body. The saves and the online stand-in keep bodies as
     * plain JSON, so the text is given back as it is.
     */
    public static String decodeText(String body)
    {
        return body;
    }

    // ---- Numbers ----

    /** value limited to min..max. */
    public static int clamp(int value, int min, int max)
    {
        return value < min ? min : value > max ? max : value;
    }

    /** value plus amount, held at 0 and at the largest int. */
    public static int addScore(int value, int amount)
    {
        long sum = (long) value + amount;
        return sum < 0 ? 0 : sum > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sum;
    }

    /** A stat of 0..99 in eight buckets: 0 for 0..12, up to 7 for 88 and above. */
    public static int bucket(int value)
    {
        return clamp(value, 0, 99) / 13;
    }

    /** Length of the vector (dx, dy). */
    public static int distance(int dx, int dy)
    {
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /**
     * Distance from point (px, py) to the line through (ax, ay) and (bx, by); the distance to
     * (ax, ay) when the two line points are the same.
     */
    public static int distanceToLine(int px, int py, int ax, int ay, int bx, int by)
    {
        long dx = (long) bx - ax;
        long dy = (long) by - ay;
        double length = Math.sqrt((double) dx * dx + (double) dy * dy);
        if (length == 0)
            return distance(px - ax, py - ay);
        double cross = (double) dx * ((long) py - ay) - (double) dy * ((long) px - ax);
        return (int) Math.abs(cross / length);
    }

    /**
     * Whether the move from (prevX, prevY) to (x, y) crossed the vertical line through the anchor
     * (anchorX, anchorY) in either direction.
     */
    public static boolean crossedLine(int anchorX, int anchorY, int x, int y, int prevX, int prevY)
    {
        return (prevX < anchorX && x >= anchorX) || (prevX > anchorX && x <= anchorX);
    }

    /** One of 16 directions for the vector (dx, dy): 0 up, counting clockwise; 0 for no vector. */
    public static int angleOf(int dx, int dy)
    {
        if (dx == 0 && dy == 0)
            return 0;
        double angle = Math.atan2(dx, -dy);
        int dir = (int) Math.round(angle * 8 / Math.PI);
        return dir & 15;
    }

    /** Shortest signed step from direction a to direction b, both of 16: -7..8. */
    public static int angleDelta(int a, int b)
    {
        int delta = (b - a) & 15;
        return delta > 8 ? delta - 16 : delta;
    }

    public static byte[] allocBytes(int length)
    {
        return new byte[length];
    }

    /** A copy of bytes; null for null. */
    public static byte[] copyBytes(byte[] bytes)
    {
        return bytes != null ? (byte[]) bytes.clone() : null;
    }

    /** A copy of ints; null for null. */
    public static int[] copyInts(int[] ints)
    {
        return ints != null ? (int[]) ints.clone() : null;
    }

    /** Number of slots in group that hold an entry (not -1). */
    public static int countOf(int[] group)
    {
        int count = 0;
        if (group != null)
            for (int i = 0; i < group.length; i++)
                if (group[i] != -1)
                    count++;
        return count;
    }

    /** The decimal separator of the given language, for values shown in tenths. */
    public static String decimalSeparator(int lang)
    {
        java.util.Locale locale = languageCode != null ? new java.util.Locale(languageCode.toLowerCase()) : java.util.Locale.ENGLISH;
        return String.valueOf(java.text.DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
    }

    /** Parts the thousands in amounts shown in popups. */
    public static String amountFormat = ",";

    // ---- Logging ----

    /** Writes the log line that the caller has built; this build keeps no log. */
    public static void debugLog()
    {
    }

    public static boolean debugDraw;

    // ---- Match setup and play ----

    public static boolean active;
    public static boolean busy;
    public static boolean dirty;
    public static int activeField;
    /** The side that the quick match hub picks a team for: 5 the first, 6 the second. */
    public static int activeSide = 5;
    public static int activeSlider = -1;
    public static int draggedSlider = -1;
    public static int activeTeam;
    /** The lineup, tactics, roles and formation records in use; copied from the saved or stored ones. */
    public static byte[] activeLineup;
    public static byte[] activeTactics;
    public static byte[] activeRoles;
    public static byte[] activeFormation;
    public static int aiLevel;
    /** The direction (one of 8) that the player aims a pass or shot at; -1 when none is set. */
    public static int aimDirection = -1;
    public static boolean charging;
    public static boolean directionQueued;
    public static boolean controlPressed;
    public static int controlMode;
    public static int[] controlTypes = new int[2];
    public static boolean autoAssist = true;
    public static boolean easyMode;
    public static boolean cutsceneActive;
    public static boolean clockStopped;
    public static boolean cameraLocked;
    public static boolean ballLoose;
    public static Unit claimingUnit;
    public static int dribbleCount;
    public static int eventCounter;
    public static int eventTimer;
    public static int basePower = 20;
    public static int dragDeltaX;
    public static int dragDeltaY;
    public static int difficulty;
    public static int defaultDifficulty;
    public static int difficultyValue;
    public static int defaultMatchLength = 90000;
    public static int defaultWeather;
    public static boolean extraTime;
    public static boolean extraTimeEnabled;
    public static boolean awayAi;
    public static int awayController;
    public static boolean awayGoalShown;
    public static boolean awayEventShown;
    public static int[] awayRewardsClaimed = new int[32];
    public static boolean editingAwayTeam;
    public static int currentTactic;
    public static int currentMentality;
    public static int currentTempo;
    public static int defaultTactic;
    public static int defaultMentality;
    public static int defaultTempo;
    public static int currentTeam;
    public static int[] customLineup = newFilledArray(11, -1);
    public static int[] chosenIds = newFilledArray(2, -1);
    public static int countChoice;
    public static int connectionType;
    public static boolean boostMode;

    /**
     * Pitch geometry in pitch units, ten to the metre (positions are these shifted left by 8): the
     * goal lines at x = -528 and 528, the penalty boxes 36.3 m from the centre line and 20.2 m to
     * either side of the middle, the crossbar 2.4 m high.
     */
    public static int awayGoalX = 528;
    public static int awayGoalY = 0;
    public static int boxTop = -202;
    public static int boxBottom = 202;
    public static int boxDepth = 363;
    public static int boxLineX = 363;
    public static int crossbarZ = 24;

    /** Camera of the match view and the point that it is moved to. */
    public static Camera camera = Camera.getViewCamera();
    public static int camX;
    public static int camY;
    public static int cameraX;
    public static int cameraY;
    public static int centerX;
    public static int centerY;

    /** Ends the match being set up or played without a result. */
    public static void abortMatch()
    {
        matchOver = true;
        playedTime = 0L;
    }

    /** Counts one more of stat (a matchStats column) for the team on side. */
    public static void addStat(int side, int stat)
    {
        matchStats[side][stat]++;
    }

    /**
     * Turns the pitch point (x, y, z) into the screen point that puts it at the middle of the
     * screen and leaves it in centerX and centerY; z lifts the point up the screen.
     */
    public static void centerOn(int x, int y, int z)
    {
        centerX = (x >> 8) + (ScreenMetrics.screenWidth >> 1);
        centerY = (y >> 8) - (z >> 8) + (ScreenMetrics.screenHeight >> 1);
    }

    /** The match minute shown on the clock: the played part of the match length, up to 120. */
    public static int currentMinute()
    {
        if (matchLength <= 0)
            return 0;
        long minute = playedTime * 90L / matchLength;
        return minute > 120 ? 120 : (int) minute;
    }

    /** Milliseconds since the clock's origin; the timers of the match clock are marked with it. */
    public static long currentTime()
    {
        return Platform.currentTimeMillis();
    }

    /**
     * Pitch units per metre times four, by which the distance run is scaled to the tenths of a
     * kilometre kept in the statistics: the half pitch of 52.5 m is 528 units long.
     */
    public static int distanceScale()
    {
        return 528 * 4 * 10 / 525;
    }

    /** Kit slot n of side when the side has that kit, -1 otherwise; callers take the first found. */
    public static int customKitIndex(int side, int n)
    {
        return moveTable[side] != null && n < moveTable[side].length && moveTable[side][n] != null ? n : -1;
    }

    // ---- Tutorial ----

    /**
     * Moves the tutorial on to its next step, which is saved with the game; past its last step the
     * tutorial has ended.
     */
    public static void advanceTutorial()
    {
        // Past the last step the script is finished, as its skip finishes it (sale mode ends).
        if (isTutorialActive() && ++tutorialStep == ScriptTable.entries.length)
            finishScript();
        stepStateSeen = false;
        saveGame();
    }

    /** The state where a new game begins: the new team's setup (LevelStartState, page 31). */
    static final int SETUP_STATE = 31;
    /** The setup's continue: the touch area of page 31 that starts the tutorial's match. */
    static final int SETUP_CONTINUE = 47;
    /** The state that shows a tutorial tip (TutorialTipState, factory 104) over the step's state. */
    static final int TIP_STATE = 104;
    /** Whether the player has been in the state of the tutorial's step (ScriptTable column 1). */
    static boolean stepStateSeen;

    /**
     * State 31, the new team's setup: its screen shows until the player skips the tutorial there
     * (area 39, finishTutorial), which opens the main menu, or goes on, once its intro has been
     * dismissed (area 44 gone), with the page's continue (area 47, which the setup leaves to the
     * core), which starts the tutorial's match, step 0: a match of no listed game mode, after which
     * the game goes to the main menu. Its screen shows and is released as a state's screen does
     * (runScreenState), but it stays until the player leaves it.
     */
    static void setup(int message)
    {
        boolean made = pendingLevelStart && AbilityScreen.needsSetup;
        if (message != 1)
            runScreenState(SETUP_STATE, message);
        if (message == 0) {
            // The entry that made the new team's record, its kit and its name (the banner, written
            // there), without a squad, completes it here. Each entry writes the title that the screens
            // name the team by, and the player's profile takes the manager's name, as the boot gives
            // it from a saved team (the name entry, which returns here, changes them).
            AbilityScreen.writeRosterText(AbilityScreen.titleText, 12, 22);
            if (made)
                completeTeam();
            localPlayer = new ProfileData(localPlayer.getCredential(), AbilityScreen.getNameText(0));
        } else if (message == 1 && activeDialog != null) {
            HitArea area = activeDialog.getCurrentFrame();
            if (!isTutorialActive()) {
                scriptSkipped = true;
                saveGame();
                changeState(5);
            } else if (area != null && area.id == SETUP_CONTINUE && !DrawUtil.isVisible(SETUP_STATE, 44)) {
                // The new team against a built-in team drawn as the quick match draws one.
                gameMode = 0;
                AbilityScreen.prepareMatch();
                AbilityScreen.selectTeam(getRandomNumber(0, teamCount - 1), 1);
                FormationScreen.applyFormations();
                changeState(13);
            }
        }
    }

    /** Gives the new team record its squad (drawn) and its 20 training points, and saves it. */
    static void completeTeam()
    {
        AbilityScreen.rebuildRoster();
        AbilityScreen.addLevelTime(0, 20);
        AbilityScreen.saveMyTeam();
        AbilityScreen.loadMyTeamToMem();
    }

    /**
     * The tutorial's step of a pointed button (ScriptTable type 2 or 3) moves on when the player,
     * having been in the step's state (column 1), enters its target (column 2), unless a screen
     * moved it on itself; a step without a target moves on as its state is left, but for the one
     * that the main menu resumes at (17, which the arena's hub takes on).
     */
    static void stepTutorial(int from, int to)
    {
        if (!isTutorialActive())
            return;
        int[] step = ScriptTable.entries[tutorialStep];
        if (step[1] == from)
            stepStateSeen = true;
        if ((step[0] == 2 || step[0] == 3) && stepStateSeen
                && (step[2] == to || step[2] == -1 && from == step[1] && step[3] != tutorialStep))
            advanceTutorial();
        if (isTutorialActive() && ScriptTable.entries[tutorialStep][1] == to)
            stepStateSeen = true;
    }

    /**
     * A text tip of the tutorial (ScriptTable type 1) opens as the player enters its state: the
     * tip state shows the text of column 4 and goes back to the step's state, where the step
     * moves on once that state has been entered again (so that its screen is set up for the tip's
     * step, as the line-up's guide of step 14 is for step 15). The main menu that the tutorial's
     * last pointed step (16) leads to shows the tutorial's finish reward (RewardResultState),
     * whose close goes back through 132.
     */
    static void openTutorialTip()
    {
        // The walked tutorial's end (step 16, from state 132 to the main menu): its finish reward,
        // after the notice that the line-up's back (its way to 132) raised, when one shows; the
        // reward's own close comes back through 132 too.
        if (tutorialStep == 17 && previousState == 132 && !(activeDialog instanceof RewardResultState))
            nextDialog = createMessage(35, (JSONObject) null);
        if (!isTutorialActive() || currentState == TIP_STATE)
            return;
        int[] step = ScriptTable.entries[tutorialStep];
        if (step[0] == 1 && step[1] == currentState && previousState == TIP_STATE) {
            advanceTutorial();
        } else if (step[0] == 1 && step[1] == currentState && nextState == -1) {
            JSONObject params = new JSONObject();
            try {
                params.put("tip type", 1);
                params.put("tutor text", new int[] { step[4] });
            } catch (org.json.JSONException e) {
                Platform.logException(e);
            }
            openScreen(TIP_STATE, params);
        }
    }

    // ---- Options, audio and settings ----

    public static byte[] audioSettings = new byte[4];
    public static boolean altLayout;
    public static boolean compactLayout;
    public static boolean batchingDisabled;
    public static boolean buttonOn;
    public static boolean blink;
    public static boolean expanded;
    public static boolean detailMode;
    public static int deviceLayout;
    public static int dbMode;

    /** Applies the volume chosen in the options: the set level when on, silence when off. */
    public static void applyAudioSettings(boolean on)
    {
        setVolume(on ? soundVolume : 0);
    }

    /** Applies the options chosen on the options screen: the sound volume. */
    public static void applyOptions()
    {
        applyAudioSettings(soundVolume > 0);
    }

    // ---- Soft keys ----

    /** Clears the soft keys of the current screen; the next setSoftKeys gives new ones. */
    public static void clearSoftKeys()
    {
        setSoftKeys(new int[0]);
    }

    // ---- Rewards and currency ----

    /**
     * The login reward calendar (rewardTable): whether today's reward waits (a new game starts
     * with the first day's waiting) and the days claimed.
     */
    public static boolean canClaim = true;
    public static int claimedCount;
    public static int cupMode;
    public static int cupBonus;
    public static int[][] bonusTypeTable = new int[16][1];
    public static int[] badgeIds = new int[1];

    /**
     * Grants amount of the reward of type: the currencies (0 coins, 1 gems, 2 training points)
     * go to the wallet. granted collects the types given in one batch.
     */
    public static void collectReward(int type, int amount, HashSet granted)
    {
        if (amount <= 0)
            return;
        if (type >= 0 && type < 3)
            CurrencyStore.addCurrency(type, amount);
        granted.add(String.valueOf(type));
    }

    /** Converts an amount read from the reward config into the amount that is granted. */
    public static int convertConfigValue(int value)
    {
        return value < 0 ? 0 : value;
    }

    /** A counter holding value, for the counting-up display of a reward. */
    public static Counter createCounter(int value)
    {
        return new Counter(value);
    }

    /** Text that names the reward value: its amount. */
    public static String describeReward(int value)
    {
        return formatNumber(value);
    }

    /** Marks cup (2 the euro cup, 3 the america cup) as won, so its bonus is given once. */
    public static void completeCup(int cup)
    {
        removeRecord(cup == 2 ? "GAME_euro_cup_save" : "GAME_america_cup_save");
        cupMode = 0;
    }

    /** Whether competition (0 league, 1 cup, 2 euro cup, 3 america cup, 4 tour) is finished: 1 or 0. */
    public static int competitionResult(int competition)
    {
        switch (competition) {
            case 1: return BoardScreens.cupDone ? 1 : 0;
            case 2: return BoardScreens.euroCupDone ? 1 : 0;
            case 3: return BoardScreens.americaCupDone ? 1 : 0;
            default: return 0;
        }
    }

    // ---- Screens' own values kept by the core ----

    public static boolean altHit;
    public static int altX;
    public static int altY;
    public static boolean altView;
    public static boolean alternate;
    public static boolean altPortalA;
    public static boolean altPortalB;
    public static int benchScroll;
    public static int cursor;
    public static int cursorX;
    public static int cursorY;
    public static int currentSelection;
    public static int currentSubSelection;
    public static int currentOption;
    public static int entryCount;
    public static byte[] entryData;
    public static int eventScroll;
    public static int clipExtent = 800;
    public static int clipWidth = 800;
    public static int clipHeight = 480;
    public static int canvasWidth = 800;
    public static int canvasHeight = 480;
    public static int displayWidth = 800;
    public static int displayHeight = 480;
    public static int[] colorFrames = new int[12];
    public static int[] defaultFlags = new int[2];
    public static int[] customIds = new int[0];
    public static int defaultLoadingTextId;
    public static String displayedText = "";
    public static String errorMessage;
    public static String customerUrl;
    public static boolean cloudNotice;
    public static StringBuffer cloudNoticeText;
    public static boolean checkingOnline;
    public static long checkStartTime;
    public static int competitionId;
    public static boolean competitionLocked;
    public static int currentEventId;
    /** The element that the current input event hit. */
    public static HitArea currentEvent;
    public static int bufferId;

    /** The match that the online service plays now; it is handed to AppServices.setMatch. */
    public static OnlineMatch currentMatch = new OnlineMatch();

    /**
     * A match that the online service plays: whether it is over, and its events, each a JSON object
     * with displayStatus, mainTeamId (the side, 0 or 1), displayPlayerName and time, the form that
     * MatchReport writes its events in. No service plays one here, so the match is over and has
     * no events.
     */
    public static final class OnlineMatch
    {
        public boolean finished = true;
        public JSONObject[] events = new JSONObject[0];

        public boolean isFinished()
        {
            return finished;
        }

        /** The score from the events: the goals of side 0, " - ", the goals of side 1. */
        public StringBuffer getSummary()
        {
            int[] goals = new int[2];
            for (int i = 0; i < events.length; i++)
                if (events[i] != null && "GOAL".equals(events[i].optString("displayStatus")))
                    goals[events[i].optInt("mainTeamId") == 1 ? 1 : 0]++;
            return new StringBuffer().append(goals[0]).append(" - ").append(goals[1]);
        }

        public JSONObject[] getEvents()
        {
            return events;
        }
    }

    /** The host display that the view is fitted to. */
    public static javax.microedition.lcdui.o displayManager;

    /** Keeps the current selection so that leaving the screen can bring it back. */
    public static void backupSelection()
    {
        storedSelection = currentSelection;
        storedSubSelection = currentSubSelection;
        storedOption = currentOption;
    }

    /**
     * Moves a player's value toward target by his weight in percent: weight 100 gives target,
     * weight 0 keeps current. base is added to the target first.
     */
    public static int blendValue(int target, int base, int current, int weight)
    {
        int goal = target + base;
        return current + (goal - current) * clamp(weight, 0, 100) / 100;
    }

    /** How much a value falls between matches: a tenth of it, at least 1 while above 0. */
    public static int computeDecay(byte value)
    {
        return value <= 0 ? 0 : value / 10 > 0 ? value / 10 : 1;
    }

    /** An online event match needs the connection. */
    public static boolean canPlayMatch()
    {
        return isOnline();
    }

    /**
     * The social login's reward was claimed: it pays out once (rewardGranted), so the claim is
     * saved with the game state.
     */
    public static void claimReward()
    {
        rewardGranted = true;
        saveGame();
    }

    /** Starts the board of the state afresh: nothing selected or pressed. */
    public static void clearBoard()
    {
        currentEvent = null;
        cursor = 0;
    }

    /** Forgets the selected entry and the pressed button. */
    public static void clearSelection()
    {
        currentSelection = 0;
        currentSubSelection = 0;
        currentEvent = null;
    }

    /** Clears the pending flags of the three restore checks. */
    public static void clearPending()
    {
        pendingA = false;
        pendingB = false;
        pendingC = false;
    }

    /** Resets the timers of the state that is left. */
    public static void clearState()
    {
        stateTime = 0;
        stateFrameCounter = 0;
    }

    /** The reward tier that the slot reached: the claimed count, at most maxTier(). */
    public static int currentTier()
    {
        return claimedCount < maxTier() ? claimedCount : maxTier();
    }

    /** The tier of a division: divisions 1 to 10 give tiers 3 down to 1 (1 the top). */
    public static int divisionTier(int division)
    {
        return division <= 3 ? 1 : division <= 6 ? 2 : 3;
    }

    /** Text of a text pack entry with its escaped line breaks turned into real ones. */
    public static String expandText(String text)
    {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** Makes sure the core exists before screens read it. */
    public static void ensureInstance()
    {
        if (instance == null)
            new DefaultScreen();
    }

    // ---- Drawing ----

    /**
     * Draws the picture of the user with credential into element index of layer (its frame in
     * frameIndex, whatever its visible flag, when that is not -1), y below the element's place;
     * size is the picture's size in percent of the element. Pictures are missing art: each user gets
     * a plain square in a colour of its own.
     */
    public static void drawAvatar(String credential, int layer, int index, int frameIndex, int y, int size)
    {
        drawAvatar(credential, layer, index, frameIndex, 0, y, size);
    }

    public static void drawAvatar(String credential, int layer, int index, int frameIndex, int x, int y, int size)
    {
        if (frameIndex != -1)
            DrawUtil.drawElement(layer, frameIndex, x, y, true);
        int px = DrawUtil.getField(layer, index, 2) + x;
        int py = DrawUtil.getField(layer, index, 3) + y;
        int side = size * 48 / 100;
        int hash = credential != null ? credential.hashCode() : 0;
        Viewport.setColor(0xff000000 | (hash & 0x7f7f7f) | 0x404040);
        Viewport.fillRect(px, py, side, side);
    }

    /**
     * Draws text into element index of layer (after its frame in frameIndex when that is not -1),
     * moved by x and y; size is the text's size in percent.
     */
    public static void drawFittedText(String text, int layer, int index, int frameIndex, int y, int size)
    {
        drawFittedText(text, layer, index, frameIndex, 0, y, size);
    }

    public static void drawFittedText(String text, int layer, int index, int frameIndex, int x, int y, int size)
    {
        if (frameIndex != -1 && frameIndex != index)
            DrawUtil.drawElement(layer, frameIndex, x, y);
        DrawUtil.drawTextEntryAt(text, layer, index, x, y);
    }

    /** Draws a user's picture and name: the picture into element index, the name beside it. */
    public static void drawProfilePicture(String credential, String name, int layer, int index, int frameIndex, int x, int y, int size)
    {
        drawAvatar(credential, layer, index, frameIndex, x, y, size);
        drawFittedText(name, layer, index + 1, -1, x, y, size);
    }

    /** Draws text, in palette (-1 the element's own), into element index of layer, y lower. */
    public static void drawRichText(String text, int palette, int layer, int index, int y)
    {
        DrawUtil.drawTextEntryAt(text, layer, index, 0, y, palette);
    }

    /** Draws the title element index of layer, y lower (-1 one pixel up). */
    public static void drawTitle(int layer, int index, int y)
    {
        DrawUtil.drawElement(layer, index, 0, y);
    }

    /** Draws the picture of card id into element index of layer, moved by x and y: a plain card shape. */
    public static void drawCardAt(int id, int layer, int index, int x, int y)
    {
        int px = DrawUtil.getField(layer, index, 2) + x;
        int py = DrawUtil.getField(layer, index, 3) + y;
        Viewport.setColor(0xff000000 | ((id * 0x2f4b1d) & 0x7f7f7f) | 0x303030);
        Viewport.fillRect(px, py, 40, 56);
    }

    /** Draws image id centred on (x, y): image art is missing, so a plain grey box stands in. */
    public static void drawImage(int id, int x, int y, int anchor)
    {
        Viewport.setColor(0xff000000 | ((id * 0x1f3d5b) & 0x7f7f7f) | 0x404040);
        Viewport.fillRect(x - 16, y - 16, 32, 32);
    }

    /** Draws frame of sprite at (dx, dy) from the badge image in data, size percent: a plain badge shape. */
    public static void drawImage(int sprite, int frame, byte[] data, int dx, int dy, int size)
    {
        int side = 48 * size / 100;
        int hash = data != null ? java.util.Arrays.hashCode(data) : sprite * 31 + frame;
        Viewport.setColor(0xff000000 | (hash & 0x7f7f7f) | 0x404040);
        Viewport.fillRect(dx - side / 2, dy - side / 2, side, side);
    }

    // ---- Texts and number formatting ----

    /**
     * The text with the given id from the loaded text pack: textIds[pack][i] names the id of
     * texts[pack][i]. While no pack holds the id, a placeholder naming it ("#2168").
     */
    public static String getText(int id)
    {
        if (texts != null && textIds != null) {
            for (int pack = 0; pack < texts.length && pack < textIds.length; pack++) {
                String[] packTexts = texts[pack];
                int[] ids = textIds[pack];
                if (packTexts == null || ids == null)
                    continue;
                for (int i = 0; i < ids.length && i < packTexts.length; i++)
                    if (ids[i] == id)
                        return packTexts[i];
            }
        }
        return "#" + id;
    }

    /**
     * The same text, for callers that send it off the device (shares, notifications) and pass
     * false; the pack keeps one form of each text, so both give it as loaded.
     */
    public static String getText(int id, boolean forDisplay)
    {
        return getText(id);
    }

    /**
     * Fills the placeholders %s0, %s1 ... of a text with the values, in order. A value whose
     * placeholder the text lacks (a text of the missing pack shows as its "#id") follows the text.
     */
    public static String formatText(String text, String[] values)
    {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text);
        for (int i = 0; values != null && i < values.length; i++) {
            String key = "%s" + i;
            String value = values[i] != null ? values[i] : "";
            int at = sb.toString().indexOf(key);
            if (at < 0)
                sb.append(' ').append(value);
            while (at >= 0) {
                sb.replace(at, at + key.length(), value);
                at = sb.toString().indexOf(key, at + value.length());
            }
        }
        return sb.toString();
    }

    /** Fills the placeholder %s0 of a text. */
    public static String formatText(String text, String value)
    {
        return formatText(text, new String[] { value });
    }

    /** Fills the placeholder %s0 of a text with a number. */
    public static String formatText(String text, int value)
    {
        return formatText(text, String.valueOf(value));
    }

    /** Fills the placeholder %s0 of the text with the given id with a number. */
    public static String formatText(int textId, int value)
    {
        return formatText(getText(textId), value);
    }

    /** A text ready to show: null shows as empty, and placeholders left unfilled are dropped. */
    public static String formatText(String text)
    {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text);
        int at = sb.toString().indexOf("%s");
        while (at >= 0) {
            int end = at + 2;
            while (end < sb.length() && Character.isDigit(sb.charAt(end)))
                end++;
            sb.delete(at, end);
            at = sb.toString().indexOf("%s", at);
        }
        return sb.toString();
    }

    /** A text with the value of a timer in seconds in its placeholder %s0. */
    public static String formatTimer(String text, int seconds)
    {
        return formatText(text, AbilityScreen.formatDuration(seconds));
    }

    /** A number with its thousands grouped by commas: 1234567 gives "1,234,567". */
    public static String formatNumber(long value)
    {
        return formatNumber(value, language, ",");
    }

    /**
     * A number with its thousands grouped by the given separator. Grouping is by three digits in
     * every language; the language is taken for the callers that pass it.
     */
    public static String formatNumber(long value, int language, String separator)
    {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer sb = new StringBuffer();
        if (value < 0)
            sb.append('-');
        int head = digits.length() % 3;
        if (head == 0)
            head = 3;
        sb.append(digits.substring(0, head));
        for (int i = head; i < digits.length(); i += 3)
            sb.append(separator).append(digits.substring(i, i + 3));
        return sb.toString();
    }

    /** A change with its sign: 5 gives "+5", -5 gives "-5" and 0 gives "0". */
    public static String formatDelta(int value)
    {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /** A percentage: "30" gives "30%". */
    public static String formatValue(String value)
    {
        return value + "%";
    }

    /** A count against its limit, the limit given first: ("30", "16") gives "16/30". */
    public static String formatRatio(String limit, String count)
    {
        return count + "/" + limit;
    }

    /** Two values joined in the order given: ("3", "10") gives "3/10". */
    public static String joinPair(String first, String second)
    {
        return first + "/" + second;
    }

    /** A value in tenths written with the decimal point: "70" gives "7.0", "5" gives "0.5". */
    public static String insertDecimalPoint(String tenths)
    {
        if (tenths == null || tenths.length() == 0)
            return "";
        String whole = tenths.length() > 1 ? tenths.substring(0, tenths.length() - 1) : "0";
        return whole + decimalSeparator(language) + tenths.charAt(tenths.length() - 1);
    }

    /**
     * A name from the packed name pool of the player database, given its start and length. The
     * pool is not shipped, so the start gives a neutral name that tells entries apart.
     */
    public static String getPackedString(int start, int length)
    {
        return "Player " + start;
    }

    /** The text of a reward amount, shown beside the reward's icon. */
    public static String formatReward(int type, int amount)
    {
        return formatNumber(amount);
    }

    /** The id under which a reward row keeps its amount for the label; see getIconIndex. */
    public static int getRewardIconId(int amount)
    {
        return amount;
    }

    /** The amount that a reward row kept with getRewardIconId. */
    public static int getIconIndex(int id)
    {
        return id;
    }

    /** The sprite sheet that holds the reward and item icons; one frame per type. */
    private static final int ITEM_ICON_SPRITE = 18;

    /** The sprite of a reward or item type's icon. */
    public static int iconTypeOf(int type)
    {
        return ITEM_ICON_SPRITE;
    }

    /** The frame of a reward or item type's icon in its sprite. */
    public static int iconFrameOf(int type)
    {
        return type < 0 ? 0 : type;
    }

    /**
     * The name of an item or reward type. The item table is not shipped, so a neutral name that
     * tells the types apart.
     */
    public static String getItemName(int type)
    {
        return "Item " + type;
    }

    // ---- Screens, states and the GUI pages ----

    /** The state to go to after the current screen's flow ends; -1 when none is set. */
    public static int nextScreen = -1;
    /** The state that a help or cloud screen hands on to when it closes. */
    public static int nextScreenId = -1;
    /** The menu sub-state to take next; see screenState. */
    public static int nextScreenState;
    /** The step of the screen flow to take next. */
    public static int nextScreenStep;
    /** The back state to take when the current dialog closes. */
    public static int nextBackState;
    /** The menu state to take next; see menuState. */
    public static int nextMenuState;
    /** The return state to take when the current list closes. */
    public static int nextReturnState;
    /** The page transition to run next, and the last one that ran. */
    public static int nextTransition = -1;
    public static int lastTransition = -1;
    /** The state that was shown before the current menu's state. */
    public static int lastState = -1;
    /** The screen shown before the current one. */
    public static int lastScreen = -1;
    /** The page id of the screen shown before the current screen; see ScreenState.handleNavigation. */
    public static int lastScreenId = -1;
    /** The menu's sub-state, its cursor, selection, tab, counter, timer and source. */
    public static int menuState;
    public static int menuCursor;
    public static int menuSelection;
    public static int menuTab;
    public static int menuCounter;
    public static int menuTimer;
    public static int menuSource;
    /** The mode of the league screen. */
    public static int leagueScreenMode;
    /** The layer that the ability pages push and pop. */
    public static int layerIndex;
    /** The page layout: 4 compact, 17 right to left. */
    public static int layoutMode;
    public static int layoutVariant;
    /** The help page's scroll row, kept within 0 to 4. */
    public static int helpMenuIndex;
    /** The help state to return to. */
    public static int helpState;
    /** The overlay's mode and state; 99 is off. */
    public static int overlayMode;
    public static int overlayState;
    /** Whether the overlay may show over a page. */
    public static boolean overlayEnabled;
    /** The HUD's mode (99 off) and its highlight and lock. */
    public static int hudMode = 99;
    public static boolean hudHighlight;
    public static boolean hudLocked;
    public static boolean hideHud;
    /** Whether the info elements of the match screen show. */
    public static boolean infoVisible;
    /** The list's first index, last index, offset, scroll and their limits. */
    public static int listIndex;
    public static int listLastIndex;
    public static int listOffset;
    public static int listScroll;
    public static int listScrollMax;
    public static int maxListOffset;
    public static int maxScroll;
    public static int maxScrollIndex;
    public static int maxPage;
    /** The focused element of the page, and the id of the element to focus (-1 none). */
    public static HitArea focused;
    public static int focusedElement = -1;
    /** The element that the last touch on the page reached, and the last element event. */
    public static HitArea lastTouch;
    public static HitArea lastEvent;
    /** The pointer position that hovers over a page (-1 when none). */
    public static int hoverX = -1;
    public static int hoverY = -1;
    /** The input events handed to the pages that take them this frame. */
    public static int inputEvent;
    public static int inputEvents;
    public static int inputQueue;
    /** The page input state: 2 clears an overlay, bits 1 and 4 keep it; see ScreenState.isReady. */
    public static int inputState;

    /**
     * Opens a screen with parameters: the parameters go to the screen that the state builds, then
     * the state changes at the start of the next frame.
     */
    public static void openScreen(int id, JSONObject params)
    {
        screenParams = params;
        changeState(id);
    }

    /** Goes back to the state that ran before the current one. */
    public static void goBack()
    {
        if (previousState != -1)
            changeState(previousState);
    }

    /** Whether the given state runs now or is the one asked for next. */
    public static boolean isStateActive(int state)
    {
        return currentState == state || nextState == state;
    }

    /** Hides the given elements of the current page. */
    public static void hideElements(int[] ids)
    {
        for (int i = 0; i < ids.length; i++)
            DrawUtil.setVisible(DrawUtil.currentLayer, ids[i], false);
    }

    /** Gets the given pages ready to show: each is loaded, or reset when it is loaded already. */
    public static void markLayers(int[] pages)
    {
        for (int i = 0; i < pages.length; i++)
            DrawUtil.loadLayer(pages[i]);
    }

    /**
     * Finishes a page's input for the frame, after the page has updated: the sound that its
     * elements asked for plays, and a back press on a page without a selection clicks.
     */
    public static void handleLayerInput(int page)
    {
        DrawUtil.playActionSound();
    }

    /** Whether a popup or dialog shows now. */
    public static boolean isPopupOpen()
    {
        return activeDialog != null;
    }

    /** Whether the dialog that was shown has closed. */
    public static boolean isDialogClosed()
    {
        return activeDialog == null;
    }

    /** Whether the popup with the given page id is the one that shows. */
    public static boolean isPopupShown(int id)
    {
        return activeDialog != null && activeDialog.getCurrentId() == id;
    }

    /** Closes the popup with the given page id if it is the one that shows. */
    public static void hidePopup(int id)
    {
        if (isPopupShown(id)) {
            activeDialog.release();
            activeDialog = null;
        }
    }

    /** Called when a popup has closed: no dialog shows any more. */
    public static void onPopupClosed()
    {
        activeDialog = null;
    }

    /**
     * Called when the player accepts the quit (the main menu's confirm 226): the program ends as a
     * MIDlet ends. The core saves, tells the app SDK that the player confirmed leaving, and the
     * MIDlet tells its wrapper that it has ended.
     */
    public static void onPopupAccepted()
    {
        saveGame();
        exitConfirmed = true;
        com.solsatra.sdk.app.AppState.notifyExit(exitConfirmed);
        if (instance != null && instance.midlet != null)
            instance.midlet.notifyDestroyed();
    }

    /** The text that a screen shows under the text id base (the login screen's line, screenBase). */
    public static String getScreenBase(int base)
    {
        return getText(base);
    }

    /** The last list index that the list of state 138 may scroll to. */
    public static int getListEnd()
    {
        return listLastIndex;
    }

    /**
     * Opens the league's table, the season hub (40), where the main menu's season button leads;
     * a change to another state that the button asked for (the season's end) stands.
     */
    public static void openLeaderboard()
    {
        if (nextState == -1)
            changeState(LEADERBOARD_STATE);
    }

    /** Opens the level selection: its screen (LevelSelectState, page 28) over the state. */
    public static void openLevelSelect()
    {
        showPopup(createMessage(LEVEL_SELECT_STATE, (JSONObject) null), false);
    }

    /**
     * Opens the results: ResultScreen (factory 118), over the state that its caller changes to.
     * The caller is a screen that closes in the same frame, so it shows once that one is gone.
     */
    public static void openResults()
    {
        nextDialog = createMessage(RESULTS_SCREEN, (JSONObject) null);
    }

    /**
     * Opens the auction: AuctionSaleScreen (factory 56; without data it sells the first player's
     * record), once the screen that calls it, which closes in the same frame, is gone.
     */
    public static void openAuction()
    {
        nextDialog = createMessage(AUCTION_SCREEN, (JSONObject) null);
    }

    /** The screen that openResults or openAuction opened, shown once no screen shows; null none. */
    private static ScreenState nextDialog;

    /**
     * The states that openLeaderboard and openLevelSelect go to, the season hub 40 and
     * LevelSelectState's page 28, and the factory ids of the screens that openResults and
     * openAuction open.
     */
    private static final int LEADERBOARD_STATE = 40;
    private static final int LEVEL_SELECT_STATE = 28;
    private static final int RESULTS_SCREEN = 118;
    private static final int AUCTION_SCREEN = 56;

    // ---- Input ----

    /** The game key codes held in the current and in the previous frame, as bits. */
    private static int keysDown;
    private static int keysDownBefore;
    /** The keys still held after this frame: pressed and not yet released. */
    private static int keysHeld;
    /** The frame in which keysDown was last read from the host. */
    private static int keysFrame = -1;

    /**
     * Reads the held keys once a frame from the host's presses and releases; the previous frame's
     * keys move to keysDownBefore. A key pressed in this frame is held in it even when it is
     * released in the same frame. A tap, a touch let go where it went down, is event 16 (a touch at
     * the pointer) in the frame of its release; a drag is the stick alone (see updateTouch). A
     * touch that went down on one of the match page's action buttons (the slots of layer 40, see
     * setSlots) holds that button's key for as long as it is held, and is no tap: holdDuration is
     * how long it has been held, and swipeActive is set once it has moved.
     */
    private static void sampleKeys()
    {
        if (keysFrame == frameCount)
            return;
        keysFrame = frameCount;
        keysDownBefore = keysDown;
        int pressed = Platform.pressedKey();
        int released = Platform.releasedKey();
        keysDown = keysHeld | (pressed >= 0 && pressed < 32 ? 1 << pressed : 0);
        keysHeld = keysDown & ~(released >= 0 && released < 32 ? 1 << released : 0);
        int button = buttonKey(pressX, pressY);
        if (touchPhase == 1)
            holdDuration = 0;
        if (touchActive && button >= 0) {
            keysDown |= 1 << button;
            holdDuration += frameTime;
            swipeActive |= touchPhase == 4;
        }
        if (touchPhase == 2 && dragDeltaX == 0 && dragDeltaY == 0 && button < 0)
            keysDown |= 1 << 16;
    }

    /** The keys of the match's action buttons by the action that the controls page puts on them. */
    private static final int[] BUTTON_KEYS = { 11, 17, 6, 16 };

    /**
     * The key of the match page's action button at the point: slot i holds the action
     * FormationScreen.activeImage[i] (0 pass, 1 lob, 2 shot, 3 tackle or skill); -1 off them.
     */
    static int buttonKey(int x, int y)
    {
        if (slotLayer != 40 || DrawUtil.currentLayer != 40)
            return -1;
        for (int i = 0; i < 4; i++)
            if (inSlot(i, x, y))
                return BUTTON_KEYS[FormationScreen.activeImage == null ? i : FormationScreen.activeImage[i]];
        return -1;
    }

    /** Whether the game key is held in this frame. */
    public static boolean isKeyPressed(int key)
    {
        sampleKeys();
        return key >= 0 && key < 32 && (keysDown & (1 << key)) != 0;
    }

    /** Whether the game key was held in the previous frame. */
    public static boolean keyHeldBefore(int key)
    {
        sampleKeys();
        return key >= 0 && key < 32 && (keysDownBefore & (1 << key)) != 0;
    }

    /** Whether the game key went down in this frame. */
    public static boolean isKeyJustPressed(int key)
    {
        return isKeyPressed(key) && !keyHeldBefore(key);
    }

    /** The stick direction (0 to 7, as a unit's facing), or -1 while the stick is not held. */
    public static int inputDirection = -1;
    /** The stick direction in fine steps, or -1 while the stick is not held. */
    public static int inputFineDirection = -1;

    /** Whether the stick is held in some direction. */
    public static boolean hasStickInput()
    {
        return inputDirection != -1;
    }

    /** Whether the player aims a shot with the stick: the stick is held while the aim is forced or a key charges. */
    public static boolean isAiming()
    {
        return forcedAimActive || hasStickInput() && charging;
    }

    /** Whether assisted play helps the active unit: on in the easier control modes. */
    public static boolean isAssisted()
    {
        return controlMode != 0;
    }

    /** Whether a touch on a unit triggers its quick action: only with touch control. */
    public static boolean isQuickActionEnabled()
    {
        return controlMode == 0;
    }

    /** Whether the player's input drives the active unit, and the input counters of the charge. */
    public static boolean inputActive;
    public static boolean inputCleared;
    public static int inputCount;
    public static long inputTime;
    public static long inputTimer;
    /** How long the charge key has been held, in time units. */
    public static int holdDuration;
    /** The time of the last tap, 0 when none. */
    public static long lastTapTime;
    /** The touch's y while it is held, 0 without one (see readTouch): what the swipe history takes. */
    public static int lastInputCode;
    /** Whether this touch is the first touch of the ball. */
    public static boolean firstTouch;
    /** The shot aim forced by the tutorial: whether it is on, its frames and its y. */
    public static boolean forcedAimActive;
    public static boolean forceAimFrames;
    public static int forcedAimY;
    /** The element of the page that the touch hit (see hitTest). */
    public static HitArea input;

    /** The name entry: its type, the two inputs with their cursors and texts, and which field takes keys. */
    public static int nameEntryType;
    public static StringBuffer firstInput = new StringBuffer();
    public static int firstCursor;
    public static String firstInitial = "";
    public static StringBuffer nameInput = new StringBuffer();
    public static StringBuffer nameInput2 = new StringBuffer();
    public static int inputField;
    public static boolean inputLocked;

    /** The index of a character's glyph in the font, or -1 when the font has none. */
    public static int glyphIndex(char c)
    {
        return c >= ' ' && c < 0x7f || Character.isLetterOrDigit(c) ? c : -1;
    }

    // ---- Time ----

    /** The total play time in seconds. */
    public static int getTotalTime()
    {
        return totalPlayTime;
    }

    /** The time between this frame and the previous one, in milliseconds: 33 at 30 frames a second. */
    public static int frameTime = 33;

    // ---- The pitch and its geometry (pixels; callers shift by 8 for fixed point) ----

    /** The pitch: 1056 by 674 pixels around the centre spot, goal lines at x = -528 and 528. */
    public static final int fieldLeft = -528;
    public static final int fieldTop = -337;
    public static final int fieldBottom = 337;
    public static final int fieldWidth = 1056;
    public static final int fieldHeight = 674;
    /** How far from the centre a unit may be sent along the pitch. */
    public static final int fieldLimitX = 500;
    /** The goal: its front on the goal line, its back net, its mouth between the posts and its height. */
    public static final int goalFrontX = 528;
    public static final int goalBackX = 552;
    public static final int goalNetX = 548;
    public static final int goalMinY = -36;
    public static final int goalMaxY = 36;
    public static final int goalHeight = 24;
    /** The centre of the home goal (the away goal is its mirror). */
    public static final int homeGoalX = -528;
    public static final int homeGoalY = 0;
    /** The boards around the pitch and their height. */
    public static final int fenceMinX = -580;
    public static final int fenceMaxX = 580;
    public static final int fenceMinY = -360;
    public static final int fenceMaxY = 360;
    public static final int fenceHeight = 10;
    /** The top touchline, the lower limit of the pitch's y. */
    public static final int lowerLimit = -337;
    /** The lane along which a wide unit runs. */
    public static final int laneY = 240;
    /** How far a keeper reaches for a ball. */
    public static final int keeperRange = 48;

    /** Whether a point (fixed point) lies on the pitch, widened by the margin in pixels. */
    public static boolean isOnPitch(int x, int y, int margin)
    {
        return Math.abs(x) <= (goalFrontX + margin) << 8 && Math.abs(y) <= (fieldBottom + margin) << 8;
    }

    /**
     * Whether a point (fixed point) is in play: on the pitch widened by the margin. A ball inside a
     * goal is out of it, which the ball's update tells from the other ways out (Mover.isInsideGoal).
     */
    public static boolean isWalkable(int x, int y, int margin)
    {
        return isOnPitch(x, y, margin);
    }

    /** The world height (fixed point) between two screen rows. */
    public static int heightBetween(int top, int bottom)
    {
        return (bottom - top) << 8;
    }

    /**
     * The square root of a fixed point value, in fixed point (8 fraction bits): 0x100 gives
     * 0x100, 0x400 gives 0x200. Negative values give 0.
     */
    public static int limitSpeed(int value)
    {
        if (value <= 0)
            return 0;
        return (int) Math.sqrt((double) value * 256.0);
    }

    /**
     * Whether point p lies within radius of the segment from (x1, y1) to (x2, y2).
     */
    public static boolean nearSegment(int px, int py, int x1, int y1, int x2, int y2, int radius)
    {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long len2 = dx * dx + dy * dy;
        long t = len2 == 0 ? 0 : ((long) (px - x1) * dx + (long) (py - y1) * dy);
        double cx;
        double cy;
        if (len2 == 0 || t <= 0) {
            cx = x1;
            cy = y1;
        } else if (t >= len2) {
            cx = x2;
            cy = y2;
        } else {
            cx = x1 + dx * (double) t / len2;
            cy = y1 + dy * (double) t / len2;
        }
        double ex = px - cx;
        double ey = py - cy;
        return ex * ex + ey * ey <= (double) radius * radius;
    }

    /**
     * Whether point p lies between two points: its projection falls on the segment from (x1, y1)
     * to (x2, y2) and it is within 16 pixels of it.
     */
    public static boolean isBetween(int px, int py, int x1, int y1, int x2, int y2)
    {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long t = (long) (px - x1) * dx + (long) (py - y1) * dy;
        return t > 0 && t < dx * dx + dy * dy && nearSegment(px, py, x1, y1, x2, y2, 16 << 8);
    }

    /** Whether a point lies in the rectangle with corner (x, y), width w and height h. */
    public static boolean isPointInRect(int px, int py, int x, int y, int w, int h)
    {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** A random number from min to max, both included; the bounds may come in either order. */
    public static int getRandomNumber(int min, int max)
    {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + randomSource.nextInt(max - min + 1);
    }

    /** The generator behind getRandomNumber. */
    private static final java.util.Random randomSource = new java.util.Random();

    /** A new array of n entries, each set to value. */
    public static int[] newFilledArray(int n, int value)
    {
        int[] a = new int[n];
        java.util.Arrays.fill(a, value);
        return a;
    }

    /** A new rows by columns table, each entry set to value. */
    public static int[][] newFilledMatrix(int rows, int columns, int value)
    {
        int[][] a = new int[rows][];
        for (int i = 0; i < rows; i++)
            a[i] = newFilledArray(columns, value);
        return a;
    }

    /** The index of a value in an array, or -1. */
    public static int indexOf(int value, int[] values)
    {
        for (int i = 0; values != null && i < values.length; i++)
            if (values[i] == value)
                return i;
        return -1;
    }

    /** A value raised by a step. */
    public static int increment(int value, int step)
    {
        return value + step;
    }

    // ---- Tutorial, script and flags ----

    /** Whether the tutorial script runs: its step lies within the script table. */
    public static boolean isTutorialActive()
    {
        return tutorialStep >= 0 && tutorialStep < ScriptTable.entries.length;
    }

    /** Ends the tutorial: the step moves past the script table. */
    public static void finishTutorial()
    {
        tutorialStep = ScriptTable.entries.length;
    }

    /** Ends a skipped script: it stands at its last step, 21, and sale mode ends. */
    public static void finishScript()
    {
        tutorialStep = 21;
        AbilityScreen.inSaleMode = false;
    }

    /** The flags that are set once (a popup shown, a hint seen); see isFlagSet. */
    private static final boolean[] onceFlags = new boolean[64];

    /** Whether the once-only flag is set; setFlag and setHintShown set it. */
    public static boolean isFlagSet(int flag)
    {
        return flag >= 0 && flag < onceFlags.length && onceFlags[flag];
    }

    /** The message ids queued for the match HUD; see queueMessage. */
    private static final Vector queuedMessages = new Vector();

    /** Whether the hints of the match and the intro may show, and which have shown. */
    public static boolean hintsEnabled = true;
    public static boolean hintShown;
    public static boolean hintDismissed;
    public static boolean hintEnterArea = true;
    public static boolean hintGoalArea = true;
    public static boolean hintOwnHalf = true;
    public static long hintEnterAreaTime;
    public static long hintGoalAreaTime;
    public static long hintOwnHalfTime;
    public static boolean modeHintShown;
    public static boolean introEnabled = true;
    public static boolean introPending;
    public static boolean introShown;
    public static boolean firstLaunch = true;
    public static boolean isFirstRun = true;

    // ---- Settings ----

    /** The language of the texts: 0 is the first; 17 reads right to left. */
    public static int language;
    /** The language's code for the support pages. */
    public static String languageCode = "en";
    /** The options of the settings pages, their sliders and the numbered options. */
    public static boolean firstOptionEnabled;
    public static boolean firstOptionOn;
    public static boolean fourthOptionEnabled;
    public static boolean fourthOptionOn;
    public static boolean option2274Changed;
    public static int option2274X;
    public static int option2274Y;
    /** Whether the effects and the detailed drawing are on, and the names above the players. */
    public static boolean fxEnabled = true;
    public static boolean highDetail = true;
    public static boolean nameDisplayEnabled = true;
    /** The music volume (0 to 10) and the loudest sound. */
    public static int musicVolume = 10;
    public static int maxVolume = 100;

    /** Whether the fourth option may be changed: only where the platform offers it. */
    public static boolean isFourthOptionAvailable()
    {
        return fourthOptionEnabled || fourthOptionOn;
    }

    /** Fonts of the pages and their scale in percent of Platform.fontScaleBase. */
    public static GameFont[] fonts;
    public static float[] fontScales = { 100F, 100F, 100F, 100F, 100F, 100F, 100F, 100F };

    // ---- Sound ----

    /** The music played in each slot, -1 when the slot is free. */
    private static final int[] musicSlots = { -1, -1, -1, -1, -1 };
    /** The volume of each sound channel in percent. */
    private static final int[] channelVolumes = { 100, 100, 100, 100, 100, 100, 100, 100 };

    /** Whether a music slot holds music to play. */
    public static boolean isMusicSlotActive(int slot)
    {
        return slot >= 0 && slot < musicSlots.length && musicSlots[slot] != -1;
    }

    /** The music resource of a slot. */
    public static int musicResource(int slot)
    {
        return musicSlots[slot];
    }

    /** Whether a sound channel plays: its volume is above zero. */
    public static boolean isChannelActive(int channel)
    {
        return channel >= 0 && channel < channelVolumes.length && channelVolumes[channel] > 0;
    }

    /** The volume of a sound channel in percent. */
    public static int getChannelVolume(int channel)
    {
        return channel >= 0 && channel < channelVolumes.length ? channelVolumes[channel] : 0;
    }

    /** Whether a sound is loaded: the sounds are not shipped, so none is. */
    public static boolean isSoundLoaded(int sound)
    {
        return false;
    }

    /** Whether a sound plays now: no sound is loaded, so none plays. */
    public static boolean isSoundPlaying(int sound)
    {
        return false;
    }

    // ---- Match ----

    /** The game mode (1 quick match, 4 online, 8 event ...), the match mode and type, and the mode of the match screen. */
    public static int gameMode;
    public static int gameType;
    public static int matchMode;
    public static int matchType;
    public static int mode;
    public static int modeChoice;
    public static int levelChoice;
    public static int mapChoice;
    /** Whether the match is running, paused, over or completed, and its phase, state and result. */
    public static boolean matchInProgress;
    public static boolean matchStarted;
    public static boolean matchPaused;
    public static boolean matchOver;
    public static boolean matchCompleted;
    public static boolean matchStartRequested;
    public static boolean newMatch;
    public static boolean isPaused;
    public static boolean isReplay;
    public static int matchPhase;
    public static int matchState;
    public static int matchResult;
    public static int matchFlags;
    public static int matchBonus;
    /** Matches played and left, and the limit of the match counter. */
    public static int matchCount;
    public static int matchCounter;
    public static int matchLimit;
    /**
     * The match clock in milliseconds (playedTime, which placeMatch starts), and the length of a
     * match in the same unit. matchTime is what the match's screens set back (TimerResetScreen,
     * ResultScreen); the clock does not run on it.
     */
    public static long matchTime;
    public static long playedTime;
    public static int matchLength = 90000;
    /** The statistics of each side: shots, shots on target, corners, fouls ... ; row 8 is possession. */
    public static int[][] matchStats = new int[2][12];
    /** The goals of the match: six bytes each (side, scorer, assist, minute ...). */
    public static byte[] goalRecords = new byte[6 * 32];
    public static int goalCount;
    /** Whether the ball crossed the line, and whether the goal line was reached. */
    public static boolean lineCrossed;
    public static boolean goalLineFlag;
    public static boolean outsideBox;
    public static boolean kickStarted;
    public static boolean kickResolved;
    public static int keeperHoldTime;
    public static int keeperSaves;
    /** The markers of the pitch: five ints each (direction, age, x, y, time), ten at most. */
    public static int[] markers = new int[50];
    public static int markerIndex;
    /** The camera point that a mirrored pan goes to. */
    public static int mirroredCamX;
    public static int mirroredCamY;
    /** The HUD icon tint. */
    public static int lastIcon;
    /** The time of the last HUD message. */
    public static long lastMessageTime;
    /** The home side: whether its AI plays, and its controller (1 the player). */
    public static boolean homeAi;
    public static int homeController;
    public static boolean homeEventShown;
    public static boolean homeGoalShown;
    /** Whether each home player's reward was claimed. */
    public static int[] homeRewardsClaimed = new int[32];
    /** Whether the match is at home, for the home side, with the home team, and whether this device hosts. */
    public static boolean isHomeMatch;
    public static boolean isHomeTeam;
    public static boolean isHost;
    public static boolean isSecondTeam;
    /** The level of the match's difficulty and its kerning variant, and the saved levels. */
    public static int level;
    public static int levelA;
    public static int levelB;
    public static int levelC;
    public static int levelASaved;
    public static int levelBSaved;
    public static int levelCSaved;
    public static int levelKind;
    public static int levelStep;
    public static int levelType;
    public static boolean levelReady;
    /** The bonus per level: row 0 the base, rows 1 to 3 the thresholds in column 0. */
    public static int[][] levelTable = new int[4][12];
    public static int lives = 3;

    /** The minute of the match, 0 to 90. */
    public static int matchMinute()
    {
        if (matchLength <= 0)
            return 0;
        long minute = playedTime * 90 / matchLength;
        return (int) (minute > 90 ? 90 : minute);
    }

    /** Whether the match has ended. */
    public static boolean isMatchCompleted()
    {
        return matchOver || matchCompleted;
    }

    /**
     * Ends the match that runs, at full time (endMatch) or by the pause menu's quit: the bench is
     * the line-up's own again (FormationScreen.fixedSlotCount) and the next match is set out anew.
     */
    public static void finish()
    {
        matchOver = true;
        matchInProgress = false;
        FormationScreen.fixedSlotCount = 11;
        FormationScreen.sceneReady = false;
    }

    /** Starts a screen fade: direction 1 to black, 0 from black, to the alpha, by a step a frame. */
    public static void fade(int direction, int alpha, int step)
    {
        fadeDirection = direction;
        fadeTarget = alpha;
        fadeStep = step;
    }

    /** The fade that fade() started. */
    private static int fadeDirection;
    private static int fadeTarget;
    private static int fadeStep;

    /** Notes that the ball crossed the half-way line or left the walkable area. */
    public static void notifyBallCross()
    {
        lineCrossed = true;
    }

    /** A unit's speed factor: 2 on normal speed. */
    public static int getSpeedFactor()
    {
        return 2;
    }

    /** The frame offsets of the unit animations, and the stat table; both read from the pack. */
    public static byte[] frameOffsets = new byte[0];

    /** Takes the frame offsets read from the pack. */
    public static void loadFrameData(byte[] data)
    {
        frameOffsets = data != null ? data : new byte[0];
    }

    /** Takes the stat table read from the pack. */
    public static void loadTableData(byte[] data)
    {
        tableData = data;
    }

    /** The layer that an animation draws on: the pitch layer 0, the players above it. */
    public static int layerForAnim(int animId)
    {
        return animId < 0 ? 0 : 1;
    }

    // ---- Teams and players ----

    /** The players of each side in lineup order: the first 11 start, the rest sit on the bench. */
    public static byte[][] lineups = new byte[2][30];
    /** The lineup mode of the squad page. */
    public static int lineupMode;
    /** The formation of each side, its mode and source, and the formation codes ("4-4-2 ..."). */
    public static int[] formations = new int[2];
    public static int[] formationModes = new int[2];
    public static int[] formationSides = new int[2];
    public static int[] formationSlots = new int[2];
    public static String[] formationCodes = new String[2];
    public static byte[] formationData = new byte[0];
    public static int formationCount = 1;
    public static int formationId;
    public static int formationMode;
    public static int formationSource;
    /** The kits: three values per kit, two kits per side, home kits from 0 and away kits from 6. */
    public static int[] kitColors = { 1, 2, 1, 3, 4, 1, 5, 6, 1, 7, 8, 1 };
    /** The kit colour parts of each side and kit: five values each. */
    public static int[][][] moveTable = new int[2][32][5];
    /** The palette base of each side. */
    public static int[] moveBase = new int[2];
    /** The teams loaded into the two sides. */
    public static int[] loadedTeams = { -1, -1 };
    /** The bonus rows of the units: the row's threshold in column 0, then its sixteen stat bonuses. */
    public static int[][] idTable = new int[16][17];
    /** The item ids of the shop rows and the item types of the rewards. */
    public static int[][] itemTable = new int[3][11];
    public static int[][] itemTypes = new int[3][1];

    /** The slot of a player in a side's lineup, or -1. */
    public static int findLineUpSlot(int side, int player)
    {
        byte[] lineup = lineups[side];
        for (int i = 0; i < lineup.length; i++)
            if (lineup[i] == player)
                return i;
        return -1;
    }

    /** The lineup slot that holds a player of a side, as a byte, or -1. */
    public static byte findSlotIndex(int side, byte player)
    {
        return (byte) findLineUpSlot(side, player);
    }

    /** The 1-based id of the player in a lineup slot. */
    public static int getLineupPlayer(int side, int slot)
    {
        return lineups[side][slot] + 1;
    }

    /** The player at position i of a side's list ranked by rating, best first. */
    public static int getRankedPlayer(int side, int i)
    {
        int count = squadSizes[side];
        int[] order = new int[count];
        for (int k = 0; k < count; k++)
            order[k] = lineups[side][k];
        for (int a = 0; a < count; a++)
            for (int b = a + 1; b < count; b++)
                if (getRating(side, order[b]) > getRating(side, order[a])) {
                    int t = order[a];
                    order[a] = order[b];
                    order[b] = t;
                }
        return order[i];
    }

    /** How many players a side's list shows. */
    public static int getListedCount(int side)
    {
        return squadSizes[side];
    }

    /** How many substitutes a side has beyond its eleven. */
    public static int getSubstituteCount(int side)
    {
        int extra = squadSizes[side] - 11;
        return extra > 0 ? extra : 0;
    }

    /** The record of one of the player's own players (0-based). */
    public static byte[] getPlayerRecord(int player)
    {
        return FormationScreen.getCardBytes(0, player);
    }

    /** The position code of a player (record byte 34). */
    public static int getPlayerPosition(int side, int player)
    {
        return FormationScreen.getCardBytes(side, player)[34];
    }

    /** The positions a player may take, as bits: position p is bit 14 - p. */
    public static int getPositionMask(int side, int player)
    {
        int position = getPlayerPosition(side, player);
        return position >= 0 && position <= 14 ? 1 << (14 - position) : 0;
    }

    /** The rating of a player (record byte 44, 0 to 255). */
    public static int getRating(int side, int player)
    {
        return FormationScreen.getCardBytes(side, player)[44] & 0xff;
    }

    /** The rating of a player at a position: the full rating on its own position, 9 in 10 elsewhere. */
    public static int getRating(int side, int player, int position)
    {
        int rating = getRating(side, player);
        return getPlayerPosition(side, player) == position ? rating : rating * 9 / 10;
    }

    /** The position code of a player of the player database, by its index. */
    public static int getRating(int index)
    {
        return FormationScreen.getCardBytes(0, index % 30)[34];
    }

    /** The rarity tier of a value: 0 below 60, then one tier for each ten up to 7. */
    public static int getTier(int value)
    {
        int tier = (value - 50) / 10;
        return tier < 0 ? 0 : tier > 7 ? 7 : tier;
    }

    /** The rarity tier of a player. */
    public static int getPlayerRarity(int side, int player)
    {
        return getTier(getRating(side, player));
    }

    /** The highest rarity tier. */
    public static int maxTier()
    {
        return 7;
    }

    /** The built-in teams whose tier (of the mean rating of their eleven) is the given one. */
    public static int[] getIdsForTier(int tier)
    {
        int count = 0;
        int[] ids = new int[teamCount];
        for (int team = 0; team < teamCount; team++)
            if (getTier(tableTeamRating(team)) == tier)
                ids[count++] = team;
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /** The indexes of the player database: all of them, or only the owned ones. */
    public static short[] getIndexList(boolean owned)
    {
        int count = owned ? squadSizes[0] : 30;
        short[] ids = new short[count];
        for (int i = 0; i < count; i++)
            ids[i] = (short) (owned ? lineups[0][i] : i);
        return ids;
    }

    /** The ids of the players of the season table. */
    public static int[] getSeasonPlayerIds()
    {
        int[] ids = new int[squadSizes[0]];
        for (int i = 0; i < ids.length; i++)
            ids[i] = lineups[0][i];
        return ids;
    }

    /**
     * The database index of the player at position i of the database order. The database is kept
     * in index order, so a position is its index.
     */
    public static int getSlotIndex(int i)
    {
        return i;
    }

    /** Whether a player of a side is injured. */
    public static boolean isInjured(int side, int player)
    {
        return Board.teams[side].injured[player];
    }

    /** Whether a player of a side is suspended. */
    public static boolean isSuspended(int side, int player)
    {
        return Board.teams[side].suspended[player];
    }

    /** Whether a player of a side may not play: injured or suspended. */
    public static boolean isUnavailable(int side, int player)
    {
        return isInjured(side, player) || isSuspended(side, player);
    }

    /**
     * Whether a player of a side was substituted: a substitution (substitutionPairs) takes him off.
     * A player from beyond the eleven whom the line-up put among the starters is not.
     */
    public static boolean isSubstituted(int side, int player)
    {
        for (int i = 0; i < 5; i++)
            if (substitutionPairs[side][i << 1] == player)
                return true;
        return false;
    }

    /** The bonus counts of the players of each side. */
    private static final int[][] playerBonus = new int[2][30];

    /** Whether a player of a side has a bonus to show. */
    public static boolean hasBonus(int side, int player)
    {
        return getBonusCount(side, player) > 0;
    }

    /** The bonus count of a player of a side. */
    public static int getBonusCount(int side, int player)
    {
        return player >= 0 && player < 30 ? playerBonus[side][player] : 0;
    }

    /** The name of a team: the team table is not shipped, so a neutral name ("Team 3"). */
    public static String getTeamName(int team)
    {
        return "Team " + team;
    }

    /** The short name of a team shown in the cup tree. */
    public static String getTeamShortName(int team)
    {
        return "T" + team;
    }

    /** The name of the local player's profile, empty while no profile is signed in. */
    public static String getPlayerName()
    {
        return localPlayer != null ? localPlayer.getName().toString() : "";
    }

    /**
     * The name of player i of a built-in team: a neutral name that numbers the players of the
     * player table ("Player 12"); by i alone for a team or a player that the table lacks.
     */
    public static String getPlayerName(int team, int i)
    {
        int player = team >= 0 && team < teamCount && i < 30 ? teamPlayer(team, i) : -1;
        return "Player " + ((player >= 0 ? player : i) + 1);
    }

    /** The name of a team by its index, as the screens name it (getTeamName). */
    public static String getName(int index)
    {
        return getTeamName(index);
    }

    /** The name that the player gave a custom player, by its index in the custom ids. */
    public static String getCustomName(int index)
    {
        return "Player " + (index + 1);
    }

    /** The team of a side of the fixture: 0 home, 1 away. */
    public static int getFixtureTeam(int side)
    {
        return teamIds[side];
    }

    /** The marker of a side's team. */
    public static int getTeamIcon(int side)
    {
        return teamIds[side] < 0 ? 0 : teamIds[side];
    }

    /** The rating of a side's team: the mean rating of its eleven. */
    public static int getTeamRating(int side)
    {
        int total = 0;
        for (int i = 0; i < 11; i++)
            total += getRating(side, lineups[side][i]);
        return total / 11;
    }

    /** A statistic of a side: its shots. */
    public static int getTeamStat(int side)
    {
        return matchStats[side][0];
    }

    /** The two colours of a team's kit, from its seed. */
    public static byte[] getTeamColors(int seed)
    {
        return new byte[] { (byte) (seed % 8), (byte) ((seed / 8 + 1) % 8) };
    }

    /** Whether a side wears a custom kit: 1 for the player's own side. */
    public static int hasCustomKit(int side)
    {
        return side == 0 && teamIds[0] >= 0 ? 1 : 0;
    }

    /** The variant of a kit of a side: 0 the first kit, 1 the second. */
    public static int kitVariant(int side, int kit)
    {
        return kit & 1;
    }

    /**
     * The team of a side as an opponent record, in the form of the online opponents: its name,
     * overall, formation code and id, and the ratings of its attack, midfield and defence.
     */
    public static JSONObject getTeamData(int side)
    {
        int[] lineRatings = new int[3];
        FormationScreen.computeAverages(side, lineRatings);
        JSONObject team = new JSONObject();
        try {
            team.put("teamName", getTeamName(teamIds[side])).put("teamOverall", getTeamRating(side));
            team.put("formation", formationCodes[side]).put("formation_id", Board.teams[side].formationId);
            team.put("team_off", lineRatings[0]).put("team_mid", lineRatings[1]).put("team_def", lineRatings[2]);
        } catch (org.json.JSONException e) {
        }
        return team;
    }

    /** The formation of a bot team. */
    public static int getBotFormation(int bot)
    {
        return formationCount > 0 ? bot % formationCount : 0;
    }

    /** The formation at an index of the formation list. */
    public static int getFormation(int index)
    {
        return formations[index & 1];
    }

    /** Whether a team id names no team of the table. */
    public static boolean isInvalidTeam(int team)
    {
        return team < 0;
    }

    /** Sets up the players of a team slot: all 30 in their order. */
    public static void initTeamPlayers(int slot)
    {
        for (int i = 0; i < lineups[slot].length; i++)
            lineups[slot][i] = (byte) i;
    }

    /** Sets up the lineup of a team slot: its first eleven start. */
    public static void initTeamLineup(int slot)
    {
        initTeamPlayers(slot);
    }

    /**
     * Loads a built-in team into a side. Its record is made from the team table (entryData) and
     * the player table as a team record of the save is kept, and read as one is read
     * (AbilityScreen.loadTeamRecord): the squad in the table's order, so the eleven of the
     * team's formation start, each player with its slot and name, the formation of the team's
     * code, and the team's name as its title (at 22), which the side's name (teamDisplayNames) is.
     */
    public static void loadTeam(int side, int team, int source)
    {
        byte[] record = new byte[5364];
        int count = entryData[team * 67];
        writeShort(record, 0, (short) team);
        record[16] = (byte) formationIndex(FormationScreen.buildLabel(team));
        record[21] = (byte) count;
        for (int i = 0; i < count; i++) {
            System.arraycopy(playerTable, teamPlayer(team, i) * 105, record, 2069 + i * 105, 105);
            record[2069 + i * 105 + 26] = (byte) i;
            byte[] name = getPlayerName(team, i).getBytes();
            record[90 + i * 66 + 33] = (byte) name.length;
            System.arraycopy(name, 0, record, 90 + i * 66 + 34, name.length);
            record[5219 + i] = (byte) i;
        }
        byte[] title = getTeamName(team).getBytes();
        System.arraycopy(title, 0, record, 22, Math.min(title.length, 9));
        AbilityScreen.loadTeamRecord(record, side);
        teamDisplayNames[side] = AbilityScreen.getNameKey(side);
        teamIds[side] = team;
        loadedTeams[side] = team;
        playerCounts[side] = count;
    }

    /** The player table index of player i of a built-in team, or -1. */
    static int teamPlayer(int team, int i)
    {
        return readShort(entryData, team * 67 + 5 + i * 2);
    }

    /** The mean rating (byte 44) of the eleven of a built-in team. */
    static int tableTeamRating(int team)
    {
        int total = 0;
        for (int i = 0; i < 11; i++)
            total += playerTable[teamPlayer(team, i) * 105 + 44] & 0xff;
        return total / 11;
    }

    /**
     * Takes the formation table: its name table (144 bytes; 90 in the arena's mode 8), each entry
     * the length of a formation's code, its characters and the index of its record, then the
     * 10-byte records, the places of slots 1 to 10 (see FormationScreen.lookupRecord). The
     * formations are the entries in order.
     */
    static void loadFormations(byte[] data)
    {
        formationData = data;
        formationCount = 0;
        while (formationCode(formationCount) != null)
            formationCount++;
    }

    /** The formation tables: the other modes' (pack entry 1) and the arena's (mode 8, entry 6). */
    static byte[] modeFormations = new byte[0];
    static byte[] arenaFormations = new byte[0];

    /** Takes the formation table of the game mode: the arena's in mode 8, else the other modes'. */
    static void useFormations()
    {
        formationData = gameMode == 8 ? arenaFormations : modeFormations;
    }

    /** The code of a formation ("4-4-1-1"): its entry's characters joined with '-'; null past the last. */
    public static String formationCode(int id)
    {
        int tableEnd = gameMode == 8 ? 90 : 144;
        int pos = 0;
        for (int i = 0; pos < tableEnd && formationData[pos] > 0; i++) {
            int len = formationData[pos];
            if (i == id) {
                StringBuffer code = new StringBuffer();
                for (int c = 0; c < len; c++)
                    code.append(c == 0 ? "" : "-").append((char) formationData[pos + 1 + c]);
                return code.toString();
            }
            pos += len + 2;
        }
        return null;
    }

    /** The formation whose code is the given one, or 0. */
    public static int formationIndex(String code)
    {
        for (int id = 0; id < formationCount; id++)
            if (formationCode(id).equals(code))
                return id;
        return 0;
    }

    /** Loads the roster of a team into the away side. */
    public static void loadTeamRoster(int team)
    {
        loadTeam(1, team, 0);
    }

    /** The level cap of a player's health. */
    public static int getLevelCap()
    {
        return 100;
    }

    /** The player's level: the profile level that the team's experience reached. */
    public static int getLevel()
    {
        return AbilityScreen.getPlayerLevel();
    }

    /** The lock and the pending mark of each roster player; clearLock and clearPending clear them. */
    private static boolean[][] rosterLocks = new boolean[2][30];
    private static boolean[][] rosterPending = new boolean[2][30];

    /** The bonus count of a roster player: byte 95 of its record, which setField sets. */
    public static int getCount(int side, byte player)
    {
        return playerData[side * 3150 + player * 105 + 95];
    }

    /** Whether a roster player is locked. */
    public static boolean isLocked(int side, byte player)
    {
        return rosterLocks[side][player];
    }

    /** Whether a roster player has a pending change. */
    public static boolean isPending(int side, byte player)
    {
        return rosterPending[side][player];
    }

    /** Marks a roster player as used: it is locked until clearLock. */
    public static void markUsed(int side, byte player)
    {
        rosterLocks[side][player] = true;
    }

    /** Unlocks a roster player that markUsed locked. */
    public static void clearLock(int side, byte player)
    {
        rosterLocks[side][player] = false;
    }

    /** Clears the pending mark of a roster player. */
    public static void clearPending(int side, byte player)
    {
        rosterPending[side][player] = false;
    }

    // ---- Reward slots (missions) ----

    /** Tiers claimed and claimed alternate rewards of each reward slot. */
    private static final byte[] slotTiers = new byte[16];
    private static final byte[] slotAltClaims = new byte[16];
    /** The tiers that each reward slot has. */
    private static final int SLOT_TIERS = 3;

    /** The tiers of a reward slot claimed so far. */
    public static byte getSlotCount(int slot)
    {
        return slotTiers[slot];
    }

    /** The tiers that a reward slot has. */
    public static int getSlotLimit(int slot)
    {
        return SLOT_TIERS;
    }

    /** The progress of a reward slot: the day's count of its counter (incrementCounter). */
    public static int getSlotValue(int slot)
    {
        return counterValues[slot];
    }

    /** The progress that completes a reward slot's current tier. */
    public static int getSlotMax(int slot)
    {
        return readSlotField(slot, getSlotCount(slot), 0);
    }

    /** The progress still missing for a slot's alternate reward (readField), 0 to 127. */
    public static byte getSlotRemaining(int slot)
    {
        int left = readField(slot, 0) - getSlotValue(slot);
        return (byte) (left < 0 ? 0 : left > 127 ? 127 : left);
    }

    /** Whether a reward slot's current tier is complete and may be claimed. */
    public static boolean isReady(int slot)
    {
        return !isDone(slot) && getSlotValue(slot) >= getSlotMax(slot);
    }

    /** Whether all tiers of a reward slot are claimed. */
    public static boolean isDone(int slot)
    {
        return getSlotCount(slot) >= getSlotLimit(slot);
    }

    /** Marks tiers of a reward slot as claimed. */
    public static void markClaimed(int slot, byte tiers)
    {
        slotTiers[slot] += tiers;
    }

    /** Whether a reward slot's alternate reward may be claimed: its progress reached its target. */
    public static boolean isAltReady(int slot)
    {
        return getSlotValue(slot) >= readField(slot, 0);
    }

    /** Whether a reward slot's alternate reward was claimed. */
    public static boolean isAltDone(int slot)
    {
        return slotAltClaims[slot] != 0;
    }

    /** Marks a reward slot's alternate reward as claimed. */
    public static void markClaimedAlt(int slot, byte value)
    {
        slotAltClaims[slot] = value;
    }

    /** The HUD counts of the reward page: slots ready to claim, and alternate rewards ready. */
    public static int getHudCountA()
    {
        int n = 0;
        for (int i = 0; i < slotTiers.length; i++)
            if (isReady(i))
                n++;
        return n;
    }

    public static int getHudCountB()
    {
        int n = 0;
        for (int i = 0; i < slotTiers.length; i++)
            if (isAltReady(i) && !isAltDone(i))
                n++;
        return n;
    }

    /** The reward types that were granted. */
    private static final HashSet grantedTypes = new HashSet();
    /** The amounts granted per reward type beyond the three currencies. */
    private static final int[] grantedAmounts = new int[64];

    /**
     * Grants a reward: types 0 to 2 are the currencies (coins, gems, tokens); other types are
     * counted. The type is added to the given set of types granted in this batch.
     */
    public static void grantReward(int type, int amount, HashSet given)
    {
        if (type >= 0 && type <= 2)
            CurrencyStore.addCurrency(type, amount);
        else if (type >= 0 && type < grantedAmounts.length)
            grantedAmounts[type] += amount;
        Integer key = new Integer(type);
        grantedTypes.add(key);
        if (given != null)
            given.add(key);
    }

    /** Whether a reward type was granted. */
    public static boolean isRewardClaimed(int type)
    {
        return grantedTypes.contains(new Integer(type));
    }

    /** The daily reward of an arena reward tier: the coins that its row gives (table 42). */
    public static int getDailyReward(int tier)
    {
        return tier;
    }

    /** The level difference for a finishing place: first place gives 3, then one less a place, never below 0. */
    public static int ordinalToLevelDiff(int ordinal)
    {
        int diff = 3 - ordinal;
        return diff < 0 ? 0 : diff;
    }

    /** The counters that complete after a number of steps. */
    private static final int[] counterValues = new int[16];

    /** Raises a counter by one. */
    public static void incrementCounter(int counter)
    {
        if (!isCounterComplete(counter))
            counterValues[counter]++;
    }

    /** Whether a counter reached its target: its reward slot's last tier (slotTierTable). */
    public static boolean isCounterComplete(int counter)
    {
        return counterValues[counter] >= readSlotField(counter, getSlotLimit(counter) - 1, 0);
    }

    /** The seconds passed since a timer started (in the clock's seconds, BoardScreens.getTotalTime). */
    public static int getDuration(long start)
    {
        return (int) (BoardScreens.getTotalTime() - start);
    }

    /** The number of mails waiting, shown on the badge. */
    public static int getPendingCount()
    {
        return mailQueue.size();
    }

    // ---- Online, social and leaderboards ----

    /** Whether the online services may be used; the online stand-in is always reachable. */
    public static boolean onlineEnabled = true;
    /** The mode of the Wi-Fi prompt (1, 2 ask; 4, 5 warn) and the online match state (16 over). */
    public static int onlineMode;
    public static int onlineState;
    /**
     * Whether the match's events come from the server's match (currentMatch) rather than from the
     * match played on this device; no server's match is played here, so it stays false.
     */
    public static boolean onlineMatchMode;
    /** Whether the game runs offline, and how long a lost connection is tolerated in seconds. */
    public static boolean offlineMode;
    public static int offlineGracePeriod = 600;
    /** The configuration handed to the online session. */
    public static JSONObject onlineConfig;
    /**
     * The local player's profile: the session's credential (its own anonymous one until a sign-in)
     * and the manager's name, made at boot; the screens show its name beside the team's.
     */
    public static ProfileData localPlayer;
    /** Whether the session has signed in online. */
    public static boolean signedIn;
    /** Where the player signed in from ("facebook" or empty), and the step of the login. */
    public static String loginSource = "";
    public static int loginStep;
    /** The linked social account's user id and token; null while none is linked. */
    private static String socialUserId;
    private static String socialToken;
    /** The link notice and the link state of the cloud page. */
    public static boolean linkNotice;
    public static int linkState;
    /** Whether a request is loading. */
    public static boolean isLoading;
    /** The status code, body and time of the last response. */
    public static int lastCode;
    public static String lastResponse;
    public static long lastResponseTimestamp;
    /**
     * The friends by credential (kept with the account as CUSTOM_FRIEND_LIST, see
     * addFriendCredential), the credentials seen and the new ones, and whether the list changed.
     */
    public static JSONObject friends = new JSONObject();
    public static JSONObject knownCredentials = new JSONObject();
    public static JSONObject newCredentials = new JSONObject();
    public static boolean friendsChanged;
    public static String friendsData = "";
    /** The mails waiting to be handled. */
    public static Vector mailQueue = new Vector();
    /** The opponent of an online match: its name, id and credential, and whether the opponents loaded. */
    public static String opponentName;
    public static String opponentId;
    public static String opponentCredential;
    public static boolean opponentsLoaded;
    /** The leaderboard: its entries, its cache by key, its key, type and time, and the player's place. */
    public static JSONObject[] leaderboard = new JSONObject[0];
    public static JSONObject leaderboardCache = new JSONObject();
    public static String leaderboardKey = "";
    public static int leaderboardType;
    public static long leaderboardTime;
    public static boolean leaderboardRequested;
    public static int myLeaderboardIndex = -1;
    public static int myRank = -1;
    public static int myScore;
    /** The text shown by the notice toast. */
    public static String noticeText;

    /** Whether the online services can be reached. */
    public static boolean isOnline()
    {
        return onlineEnabled && !offlineMode && Connectivity.isAvailable();
    }

    /** Whether the player is signed in online. */
    public static boolean isLoggedIn()
    {
        return signedIn;
    }

    /** Whether a social account is linked. */
    public static boolean isFacebookLinked()
    {
        return socialUserId != null;
    }

    /** Whether the social features may be offered: the game is online. */
    public static boolean isSocialAvailable()
    {
        return isOnline();
    }

    /** The linked social account's user id, or null. */
    public static String getSocialUserId()
    {
        return socialUserId;
    }

    /** The linked social account's token, or null. */
    public static String getSocialToken()
    {
        return socialToken;
    }

    /** Unlinks the social account. */
    public static void logoutFacebook()
    {
        socialUserId = null;
        socialToken = null;
        loginSource = "";
    }

    /** Notes that a social entry came from Facebook. */
    public static void onFacebookEntry()
    {
        loginSource = "facebook";
    }

    /** Whether a response status means success: 200 to 299. */
    public static boolean isSuccess(int status)
    {
        return status >= 200 && status < 300;
    }

    /** Whether a failed status still reached the server: 0 means no connection. */
    public static boolean isNoOnlineError(int status)
    {
        return status != 0;
    }

    /** Whether a result asks for the score to be submitted to the leaderboard: it was not found. */
    public static boolean isLeaderboardRequest(int result)
    {
        return result == 404;
    }

    /** The status code of the last response. */
    public static int getLastStatus()
    {
        return lastCode;
    }

    /** The text of a response buffer. */
    public static String getResponse(Object buffer)
    {
        return buffer != null ? buffer.toString() : lastResponse;
    }

    /** Whether the online state changed and the pages should refresh. */
    public static boolean hasPendingUpdate()
    {
        return friendsChanged;
    }

    /** Notes that the online state changed: the pages refresh. */
    public static void notifyStateChanged()
    {
        needsRefresh = true;
    }

    /** Whether a notice waits to be shown. */
    public static boolean hasNotification()
    {
        return noticeText != null && noticeText.length() > 0;
    }

    /** Whether the online ranking, the report button and the online features show: while online. */
    public static boolean isRankingEnabled()
    {
        return isOnline();
    }

    public static boolean isReportEnabled()
    {
        return isOnline();
    }

    public static boolean isFeatureAvailable()
    {
        return isOnline();
    }

    /** Whether the analytics tracker is there. */
    public static boolean isTrackingEnabled()
    {
        return tracker != null;
    }

    /** The tracking context of a side's event: the game mode. */
    public static int getTrackingContext(int side)
    {
        return gameMode;
    }

    /**
     * Whether a premium purchase was made. Billing answers unpaid in this build, and no purchase
     * is recorded, so the answer is no.
     */
    public static boolean isPremium()
    {
        return false;
    }

    /** The host platform's version. */
    public static int getPlatformVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** Whether the leaderboard with a key is cached, and when fresh is set, younger than ten minutes. */
    public static boolean hasLeaderboard(String key, boolean fresh)
    {
        if (key == null || !leaderboardCache.has(key))
            return false;
        return !fresh || (int) Platform.currentTimeMillis() - leaderboardCache.optJSONObject(key).optInt("time") < 600000;
    }

    /** An entry of the leaderboard. */
    public static JSONObject getLeaderboardEntry(int index)
    {
        return leaderboard[index];
    }

    /** The first and the end index of the leaderboard range that was loaded. */
    public static int getRangeStart()
    {
        return 0;
    }

    public static int getRangeEnd()
    {
        return leaderboard.length;
    }

    /** Whether the day's reset is due (see onNewDay); once asked, it counts as done. */
    public static boolean needsDataReset()
    {
        boolean due = dailyResetDue;
        dailyResetDue = false;
        return due;
    }

    private static boolean dailyResetDue;

    /**
     * A new day began: the daily counters start again, the day's reset is due, and the day's login
     * reward may be claimed unless it was claimed today (lastClaimDay, in days of
     * BoardScreens.getTotalTime()); once the calendar's last day (rewardTable) is claimed, it
     * starts again from its first day.
     */
    public static void onNewDay()
    {
        java.util.Arrays.fill(counterValues, 0);
        dailyResetDue = true;
        if (lastClaimDay != BoardScreens.getTotalTime() / 86400) {
            if (claimedCount >= rewardTable.length)
                claimedCount = 0;
            canClaim = true;
        }
    }

    // ---- Saves and resources ----

    /** The version of the save format. */
    private static final short SAVE_VERSION = 8;

    /** The version of the save format. */
    public static short getSaveVersion()
    {
        return SAVE_VERSION;
    }

    /** The bytes of a record kept in the app's files folder, or null when there is none. */
    public static byte[] loadRecord(String name)
    {
        return accessRecord(false, null, name);
    }

    /** Whether a saved match waits to be resumed. */
    public static boolean hasResumeData()
    {
        return loadRecord("GAME_game_sav") != null;
    }

    /** Whether a cloud save waits: the cloud save ("game_cloud") that the login got is at hand. */
    public static boolean hasCloudSave()
    {
        return CloudStorage.has("game_cloud");
    }

    /** Loads the autosaved season. */
    public static void loadAutosave()
    {
        AbilityScreen.loadSave();
    }

    /** A sprite of the open resource pack: a placeholder that the art stand-in draws. */
    public static Sprite loadSprite(int id)
    {
        return new Sprite(id);
    }

    /** Loads the images with the given ids into the sprite table. */
    public static void loadImages(int[] ids)
    {
        for (int i = 0; i < ids.length; i++)
            if (DrawUtil.sprites != null && ids[i] >= 0 && ids[i] < DrawUtil.sprites.length && DrawUtil.sprites[ids[i]] == null)
                DrawUtil.sprites[ids[i]] = loadSprite(ids[i]);
    }

    /** Loads a resource of the pack. */
    public static void loadResource(int id)
    {
        Platform.loadResource(id);
    }

    /** The resource offset of a game mode's pack. */
    public static int getModeOffset(int mode)
    {
        return mode;
    }

    /** The assets loaded with the pack's table 0. */
    public static Object loadedAssets;
    /** The first stream of a pack read by the font loader. */
    public static byte[] firstStreamData;
    /** The line data of the current row of the pitch script. */
    public static short[] lineData;
    /** The text id shown while loading. */
    public static int loadingTextId;

    /**
     * Gets the stats of the result screen ready for a round and group (-1 for the current ones):
     * the first round of a competition starts them anew.
     */
    public static void loadStats(int round, int group, boolean firstRound)
    {
        if (firstRound)
            for (int side = 0; side < matchStats.length; side++)
                java.util.Arrays.fill(matchStats[side], 0);
    }

    // ---- Other state of the pages ----

    public static boolean flagged;
    public static int flagState;
    public static boolean forceFlag;
    public static boolean forceTopTier;
    public static boolean hasExtra;
    public static boolean hasOwned;
    public static boolean hasPending;
    public static boolean hasRect;
    public static boolean hasRewardPending;
    public static boolean inTournament;
    public static boolean inside;
    public static boolean locked;
    public static boolean lockA;
    public static boolean lockB;
    public static boolean needsPopup;
    public static boolean needsRefresh;
    public static int lastClaimDay;
    public static int lastMode;
    public static String lastText;
    public static int launchContext;
    public static int launchMode;
    public static int nextEvent;
    /** The show and hide states of the multi-state elements, with the reward type first. */
    public static int[][] isMultiState4ShowAndHide = new int[4][2];

    /** A value of a side's stats. */
    public static int getStat(int side, int stat)
    {
        return matchStats[side][stat];
    }

    /** Whether a roster item is owned by a side. */
    public static boolean hasItem(int side, int item)
    {
        return item >= 0 && item < grantedAmounts.length && grantedAmounts[item] > 0;
    }

    /** Whether a match runs. */
    public static boolean isRunning()
    {
        return matchInProgress;
    }

    /** The scene of the match is ready. */
    public static void markReady()
    {
        levelReady = true;
    }

    /** Marks the save as changed. */
    public static void markDirty(int what)
    {
        dirty = true;
    }

    /** The current code of the result screen: the state that runs. */
    public static int getCurrentCode()
    {
        return currentState;
    }

    /** The label of a team's rating: the player's team overall. */
    public static String getRatingLabel(int team)
    {
        return String.valueOf(AbilityScreen.getTeamOverall());
    }

    /**
     * The text id of the title of the game mode: a cup's (modes 2 and 3) is the title that its hub
     * shows (2440, 2585). The venue's, and the other modes', are not in the tree: -1.
     */
    public static int modeTitleId()
    {
        return gameMode == 2 ? 2440 : gameMode == 3 ? 2585 : -1;
    }

    public static int getVenueTextId()
    {
        return -1;
    }

    /** The analytics stand-in sends each event as it is tracked, so no event waits. */
    public static void flushEvents()
    {
    }

    /** The board tables come with the pack that the boot loads; nothing is left to load here. */
    public static void loadBoard()
    {
    }

    // ---- p ----

    /** The page state that the friend pages run in. */
    public static int pageState;

    /** Draws the match frame: every active unit and the ball, then the HUD layer of the match screen. */
    public static void paintFrame()
    {
        // The pitch and its players as plain placeholders (the renderer's art is missing): the
        // grass, the halfway line, each unit a square in its side's colour (the player's unit
        // outlined), the ball a small white square; the camera follows the ball.
        Viewport.setColor(0xff1e5a28);
        Viewport.fillRect(0, 0, screenWidth, screenHeight);
        project(-Board.GOAL_X, -Board.TOUCH_Y, 0);
        int left = projX, top = projY;
        project(Board.GOAL_X, Board.TOUCH_Y, 0);
        Viewport.setColor(0xff2e8b3c);
        Viewport.fillRect(left, top, projX - left, projY - top);
        int bottom = projY;
        project(0, 0, 0);
        Viewport.setColor(0xffffffff);
        Viewport.fillRect(projX - 1, top, 2, bottom - top);
        for (int side = 0; side < 2; side++)
            for (int slot = 0; slot < Board.TEAM_SIZE; slot++) {
                Unit unit = Board.teams[side].players[slot];
                if (unit == null || unit.team == null)
                    continue;
                project(unit.x, unit.y, 0);
                if (unit == Unit.activeUnit) {
                    Viewport.setColor(0xffffee00);
                    Viewport.fillRect(projX - 8, projY - 8, 16, 16);
                }
                Viewport.setColor(side == 0 ? 0xff2850c8 : 0xffc83228);
                Viewport.fillRect(projX - 6, projY - 6, 12, 12);
            }
        if (Mover.focus != null) {
            project(Mover.focus.x, Mover.focus.y, Mover.focus.z);
            Viewport.setColor(0xffffffff);
            Viewport.fillRect(projX - 3, projY - 3, 6, 6);
        }
        if (Mover.activeList != null)
            for (int i = 0; i < Mover.activeList.length; i++)
                if (Mover.activeList[i] != null)
                    Mover.activeList[i].draw();
        DrawUtil.drawLayer(40);
    }

    /** Draws the level select layer with the selected row highlighted. */
    public static void paintLevelSelect()
    {
        DrawUtil.drawLayer(42);
    }

    /**
     * A kit palette id from its 12 packed colour bits: bits 9..11 shirt, 7..8 sleeves, 5..6 shorts,
     * 3..4 socks and 0..2 the side or base. The sheets keep 16 palettes, so the bits fold onto
     * that range.
     */
    public static int paletteFor(int bits)
    {
        return ((bits >> 9) * 5 + (bits >> 7 & 3) + (bits >> 5 & 3) + (bits >> 3 & 3) + (bits & 7)) & 15;
    }

    /** Left edge of the touch panel that splits the screen into a left and a right half. */
    public static int panelX;

    /** Parses a date and time as "yyyy-MM-dd HH:mm:ss" (UTC); unparsable text gives the epoch. */
    public static java.util.Calendar parseDate(String text)
    {
        java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(0L);
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            calendar.setTime(format.parse(text.trim()));
        } catch (Exception e) {
        }
        return calendar;
    }

    /** The number that a text holds, ignoring anything that is not a digit or a leading minus. */
    public static int parseNumber(String text)
    {
        int value = 0;
        boolean negative = false;
        if (text == null)
            return 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '-' && i == 0)
                negative = true;
            else if (c >= '0' && c <= '9')
                value = value * 10 + (c - '0');
        }
        return negative ? -value : value;
    }

    /** Passes made in a row by the side in possession. */
    public static int passChain;
    /** Height of a lofted pass, in whole pitch units. */
    public static int passHeight = 40;
    /** Reach of a pass, in whole pitch units. */
    public static int passLength = 300;

    public static boolean paused;

    /** Pauses the match while a popup shows; the popup's closing resumes it. */
    public static void pauseForPopup()
    {
        paused = true;
        popupOpen = true;
    }

    public static boolean penaltiesEnabled = true;
    public static boolean penaltyShootout;

    /** A value held for the next frame of the match state; cleared on entry. */
    public static Object pending;
    public static boolean pendingA;
    public static boolean pendingB;
    public static boolean pendingC;
    /** An action asked for from a popup, run by the screen that reads it; -1 when none. */
    public static int pendingAction = -1;
    /** The away player waiting for his reward check, or null. */
    public static Unit pendingAwayPlayer;
    public static int pendingCount;
    public static int pendingDelay;
    /** The home player waiting for his reward check, or null. */
    public static Unit pendingHomePlayer;
    public static int pendingIndex;
    public static boolean pendingLevelStart;
    public static boolean pendingMatchEntry;
    /** Arguments that a screen leaves for the screen that it opens next. */
    public static JSONObject pendingParams;
    public static JSONObject pendingPayload;
    public static boolean pendingPurchase;
    public static boolean pendingRefresh;
    public static JSONObject pendingRequest;
    public static boolean pendingReturn;
    /** The state kept aside while a popup runs, entered again when it closes. */
    public static int pendingState = -1;
    public static boolean pendingSync;
    public static int pendingTab;
    /** The tracking tag of the screen now shown, sent with its time when it closes. */
    public static String pendingTag;
    public static boolean pendingTransition;
    public static int pendingUnlock;
    /** A web address to open once the current popup closes. */
    public static String pendingUrl;
    public static int pendingUrlMode;
    public static int pendingX = -1;
    public static int pendingY = -1;
    public static int phase;
    /** The ball physics: 0 normal, 1 a bouncing ball that stops on the ground, 2 a rolling ball. */
    public static int physicsMode;
    /** Lateral bounds of the pitch, in whole pitch units. */
    public static int pitchBottom = 337;
    public static int pitchTop = -337;
    public static int pitchLayout;

    /** Places the team badge of element index in layer at x, y. */
    public static void placeTeamBadge(int layer, int index, int x, int y)
    {
        DrawUtil.setField(layer, index, 2, x);
        DrawUtil.setField(layer, index, 3, y);
        DrawUtil.setField(layer, index, 6, teamBadge(0));
    }

    /**
     * Sets the match out on the pitch as its scene places it (see Mover.init): the ball (type 80)
     * is the focus, then the elevens of both teams (type 100), each unit with its player's record
     * (Unit.loadStats: its ratings and speeds) in its own half at its slot's place in the team's
     * formation, as the line-up shows it (FormationScreen.computeMarkerPosition, the keeper at
     * the back, the lines towards the halfway line); all of them move in the match
     * frame (activeList), and the officials are made. Each side's team rating (getTeamRating) is
     * kept in teamRatings for the line-ups after the match, and no substitution is made yet
     * (substitutionPairs). The home side kicks off from the centre spot: its kicker has the ball.
     * The match's sprite sheets that unloadResources freed are loaded again.
     */
    public static void placeMatch()
    {
        for (int i = 0; i < spriteSheets.length; i++)
            if (spriteSheets[i] == null)
                spriteSheets[i] = loadSprite(i);
        Mover.initPools();
        // No keeper holds the ball (his aim, which skips the goal check, may be left on by a match left off).
        Mover.setAimActive(false);
        // Nor is a charge of the action buttons (or a skill queued by them) carried over, nor a
        // chase of the loose ball (Unit.pairUnits), nor the freeze of a duel (Unit.aiFrozen).
        Unit.chargeMode = 0;
        Unit.clearCachedUnits();
        Unit.aiFrozen = false;
        Mover.focus = new Mover();
        Mover.focus.init(80, null, false);
        Mover.activeList[Mover.poolSize++] = Mover.focus;
        if (Unit.halfTimeDone)
            changeEnds();
        for (int side = 0; side < 2; side++) {
            teamRatings[side] = getTeamRating(side);
            java.util.Arrays.fill(substitutionPairs[side], -1);
            for (int slot = 0; slot < Board.TEAM_SIZE; slot++) {
                Unit unit = Board.teams[side].players[slot];
                int idx = slot + ((side == 0) != teamsSwapped ? 11 : 0);
                unit.init(100, new int[] { 0, 0, 0, 0, idx }, false);
                unit.loadStats(false);
                Mover.activeList[Mover.poolSize++] = unit;
            }
        }
        placeTeams();
        // The officials (type 102): the referee, then the two assistants of Mover.leaders whom
        // the restarts turn; they take no part in play, and move by Unit.update (updateFrame).
        while (Mover.leaders[Mover.slotB] == null)
            new Unit().init(102, new int[3], false);
        Mover.leaders[Mover.slotB].facing2 = 1;
        Board.resetBoard();
        Board.homeTeam.reset(0);
        Board.awayTeam.reset(1);
        matchOver = false;
        playedTime = 0L;
        if (timeLimitMillis > 0)
            matchLength = timeLimitMillis;
        goalCount = 0;
        Board.setRestart(Board.RESTART_KICKOFF, 0, 0, 0);
        Board.kicker.processTurn();
    }

    /** Puts each eleven in its own half at its formation's places (the line-up's slot places, see FormationScreen.computeMarkerPosition). */
    static void placeTeams()
    {
        for (int side = 0; side < 2; side++) {
            Board team = Board.teams[side];
            for (int slot = 0; slot < Board.TEAM_SIZE; slot++) {
                Unit unit = team.players[slot];
                // The place's depth, 480 for the keeper's (x 1 of the frame's 32) to 40 for the
                // front line's (x 26), and its place across the pitch between the touch lines.
                FormationScreen.computeMarkerPosition(team.formation, slot, -17, Board.TOUCH_Y / 8 - Board.TOUCH_Y, 563, Board.TOUCH_Y * 2);
                unit.x = team.toTeamCoord(-((480 - FormationScreen.markerX) << 8));
                unit.y = FormationScreen.markerY;
                // Each faces the goal that his side attacks (2 right, 6 left).
                unit.resetPosition(team.directionFor(2));
            }
        }
    }

    /**
     * The teams change ends, as at half time: each attacks the other goal. Unit.halfTimeDone tells
     * that they have, so the next match's placeMatch changes them back.
     */
    static void changeEnds()
    {
        Unit.halfTimeDone = !Unit.halfTimeDone;
        Board.homeTeam.attacksRight = !Board.homeTeam.attacksRight;
        Board.awayTeam.attacksRight = !Board.awayTeam.attacksRight;
    }

    /** The host platform: 32 the store build without social login, 89 the one with it. */
    public static int platformType = 32;

    /** Plays a team's crowd cheer (a sound id) for the team that scored. */
    public static void playEffect(int teamId, int cheer)
    {
        playSound(cheer);
    }

    /** The players' records of both teams: 30 records of 105 bytes per team, team 1 at 3150. */
    public static byte[] playerData = new byte[2 * 3150];
    /** The player table: every player of the game, a 105-byte record each (pack 1, entry 3). */
    public static byte[] playerTable = new byte[0];

    /** The 105-byte record of the player with the given unique id, from the player table. */
    public static byte[] playerData(short uid)
    {
        byte[] record = new byte[105];
        int i = playerSlotOf(uid);
        if (i >= 0)
            System.arraycopy(playerTable, i * 105, record, 0, 105);
        return record;
    }

    /** The index of the record whose unique id (bytes 47 and 48, kept plus 4096) is uid, or -1. */
    static int playerSlotOf(short uid)
    {
        for (int i = 0; i < playerTable.length / 105; i++)
            if (playerUid(i) == uid)
                return i;
        return -1;
    }

    /** The unique id of record i of the player table. */
    static short playerUid(int i)
    {
        return (short) (readOffsetField(playerTable, i * 105 + 47) - 4096);
    }

    /** Display names of the players by team, made from playerNames for the current language. */
    public static String[][] playerDisplayNames = new String[2][30];

    /** The flag bits of a roster entry: byte 96 (excluded) and byte 95 (marked). */
    public static int playerFlags(int team, byte rosterIndex)
    {
        int base = team * 3150 + rosterIndex * 105;
        return (playerData[base + 96] & 1) | (playerData[base + 95] & 1) << 1;
    }

    /** True while the user's team plays at home. */
    public static boolean playerIsHome = true;

    /** Players' names by team and roster index. */
    public static String[][] playerNames = new String[2][30];

    /**
     * The ids of the players that may be offered: with goalkeepers only those whose position is
     * the keeper's (0), otherwise all the others.
     */
    public static short[] playerPool(boolean goalkeepers)
    {
        int count = 0;
        short[] ids = new short[playerTable.length / 105];
        for (int i = 0; i < ids.length; i++) {
            boolean keeper = playerTable[i * 105 + 34] == 0;
            if (keeper == goalkeepers)
                ids[count++] = playerUid(i);
        }
        short[] result = new short[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /** The position code (byte 34) of the player with the given id, or -1. */
    public static int playerPosition(short uid)
    {
        int i = playerSlotOf(uid);
        return i < 0 ? -1 : playerTable[i * 105 + 34];
    }

    /** The user's place in the online ranking; 0 while unknown. */
    public static int playerRank;

    /** The role of a roster entry of a team: his position (byte 34), which classifyRank groups by line. */
    public static int playerRole(int team, byte rosterIndex)
    {
        return playerData[team * 3150 + rosterIndex * 105 + 34];
    }

    /** Roles by team and slot, as stored in the match events. */
    public static int[][] playerRoles = new int[2][30];
    /** The events of the match just played (goals and the rest), as the match result reads them; null when none. */
    public static JSONObject[] events;
    /** Goals of the match just played, by side and role. */
    public static int[][] goals = new int[2][30];
    /** Stamina of each side's players by role, now and at most. */
    public static byte[][] currentStamina = new byte[2][30];
    public static byte[][] maxStamina = new byte[2][30];
    /** The user's row in the ranking list, in pixels from its top. */
    public static int playerRowPos;

    /** Ids of the players whose age (byte 41) lies in from..to. */
    public static short[] playersByAge(int from, int to)
    {
        int count = 0;
        short[] ids = new short[playerTable.length / 105];
        for (int i = 0; i < ids.length; i++) {
            int age = decodeByte(playerTable[i * 105 + 41]);
            if (age >= from && age <= to)
                ids[count++] = playerUid(i);
        }
        short[] result = new short[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /** Ids of the players of a star grade (the tier of rating byte 44). */
    public static short[] playersByStar(int star)
    {
        int count = 0;
        short[] ids = new short[playerTable.length / 105];
        for (int i = 0; i < ids.length; i++) {
            if (AbilityScreen.getTierFromScore(playerTable[i * 105 + 44] & 0xff) == star)
                ids[count++] = playerUid(i);
        }
        short[] result = new short[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /** Players in the tables: the count of the player pool, and the players of each table row. */
    public static short playerCount;
    public static int[] playerCounts = new int[2];

    /** The user's team backup, taken before its players change. */
    public static byte[] playerTableBackup = new byte[3150];
    public static int playerTeamId;
    /** The template of a new player record. */
    public static byte[] playerTemplate = new byte[105];
    public static boolean playerTurn;

    public static boolean playingAway;

    /** Starts the music of a slot: the slot holds the music resource that plays. */
    public static void playMusic(int slot, int resource)
    {
        musicSlots[slot] = resource;
    }

    /** Sound channels: the sound that each plays, -1 none (their volumes are channelVolumes). */
    public static int[] soundChannels = { -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Plays a sound: it takes the channel of its kind (the id modulo the channel count) at the
     * channel's volume. Nothing plays while sound is off or the volume is 0. There is no audio
     * here, so playing means the channel holds the id.
     */
    public static void playSound(int soundId)
    {
        if (soundId < 0 || !soundEnabled || soundVolume == 0)
            return;
        soundChannels[soundId % soundChannels.length] = soundId;
        lastSoundPlayed = soundId;
    }

    /** The last sound played; -1 before any. */
    public static int lastSoundPlayed = -1;

    /** Plays a sound at a volume in percent of the full volume. */
    public static void playSoundAtVolume(int soundId, int volume)
    {
        if (soundId < 0)
            return;
        channelVolumes[soundId % channelVolumes.length] = clamp(volume, 0, 100);
        playSound(soundId);
    }

    /** Points collected by team, row 0 the user's. */
    public static int[] pointCounts = new int[2];

    /** The popup's answer: pop_id, pop_text_id and pop_result written by the popup that closes. */
    public static JSONObject popupResult = new JSONObject();
    public static boolean popupCancelled;
    public static long popupDuration;
    public static boolean popupOpen;
    /** When the timed popup opened, in ms; -1 when none shows. */
    public static long popupTime = -1L;
    public static long popupTimeout;

    /** The positions that a roster entry can play as a bit mask: bit 14 - t for its position t (byte 34). */
    public static int positionMask(int side, int slot)
    {
        int position = playerData[side * 3150 + lineups[side][slot] * 105 + 34];
        return position >= 0 && position <= 14 ? 1 << 14 - position : 0;
    }

    /** True once the ball hit a post in this attack. */
    public static boolean postHit;
    /** The goal posts' y in whole pitch units (the goal mouth, as goalMinY and goalMaxY), and their width. */
    public static final int postMaxY = 36;
    public static final int postMinY = -36;
    public static final int postWidth = 2;
    /** The width of a post, as postWidth. */
    public static final int postSize = 2;

    /** Ends the match frame: the camera follows the ball, the HUD layer ticks. */
    public static void postUpdate()
    {
        if (Mover.focus != null)
            startCameraPan(true, Mover.focus.x, Mover.focus.y, 0, -1);
        DrawUtil.updateLayer(40, frameTime);
    }

    public static boolean practiceMode;
    /** Commentary lines that praise a pass. */
    public static int[] praiseComments = { 87, 88, 89 };

    /** Marks the images with the given ids as loaded for the screen that draws them next. */
    public static void preloadImages(int[] ids)
    {
        preloadedImages = ids;
    }

    /** The images loaded for the screen that shows next. */
    public static int[] preloadedImages = new int[0];

    /** Leaves the match screen: sound stops and the match pauses. */
    public static void prepareExit()
    {
        stopSounds();
        paused = true;
    }

    /** Loads layer for this frame and makes it the current one. */
    public static void prepareFrame(int layer)
    {
        DrawUtil.setLayer(layer);
    }

    /** Puts both teams in their kick-off places. */
    public static void prepareKickoff()
    {
        Mover.resetTo(0, 0);
        paused = false;
        matchStarted = false;
    }

    /** Readies the text of the notice toast: the notice waiting, or none. */
    public static void prepareNotice()
    {
        tempText = noticeText != null ? noticeText : "";
    }

    /** Readies the popup layer for a new popup. */
    public static void preparePopup()
    {
        popupCancelled = false;
        popupTime = System.currentTimeMillis();
    }

    /** Readies the current layer of a screen: its buttons unpressed. */
    public static void prepareScreen()
    {
        prepareScreen(DrawUtil.currentLayer);
    }

    /** Readies layer: no button pressed, no element touched, scroll at the top. */
    public static void prepareScreen(int layer)
    {
        DrawUtil.setLayer(layer);
        pressedButton = null;
        touchedElement = null;
        scrollOffset = 0;
    }

    /** Readies the selection of the formation screen: the first slot selected. */
    public static void prepareSelection()
    {
        selectedIndex = 0;
        selection = null;
    }

    /** Readies the slots layer: nothing selected, nothing pressed. */
    public static void prepareSlots()
    {
        selectedIndex = -1;
        pressedArea = null;
    }

    /**
     * Readies the game's flow for a purchase in the tutorial: the flow stands at its first stage
     * (see setStage). The tutorial's step stays: the purchase moves it on itself.
     */
    public static void prepareStage()
    {
        flowStage = 0;
    }

    /** Readies both teams for the match: their sizes, lineups and kits. */
    public static void prepareTeams()
    {
        for (int side = 0; side < 2; side++) {
            if (squadSizes[side] == 0)
                squadSizes[side] = 11;
            teamStates[side] = 2;
        }
        teamChanged = false;
    }

    /** The button that a touch pressed down, or null. */
    public static HitArea pressedArea;
    public static HitArea pressedButton;
    public static HitArea pressedElement;
    public static HitArea pressedItem;
    /** Where the current touch went down. */
    public static int pressX;
    public static int pressY;
    /** The side shown in the kit preview (2 both); -1 none. */
    public static int previewSide = -1;
    public static int previousLeaguePoints;
    public static int previousMenu;
    public static int previousMode;
    public static int previousReturnScreen = -1;
    /** The state that ran before the current one (previousState); -1 none. */
    public static int previousScreen = -1;
    public static int previousScreenId = -1;
    public static int previousView;
    public static int prevScreen = -1;
    public static int prevSubScreen;
    /** The kits' main and second colours of both sides. */
    public static int[] primaryColors = new int[2];
    public static int[] primaryKits = new int[2];
    public static int primarySelection;

    /** Runs the action left by a popup (its sound, as DrawUtil's actions do) and clears it. */
    public static void processPendingAction()
    {
        if (pendingAction != -1)
            playSound(pendingAction);
        pendingAction = -1;
    }

    /** A profile that the friend list loaded and not yet used; null when none. */
    public static byte[] profileData;
    public static boolean progressSaved;

    /**
     * The "filled of total" text of a progress bar: the filled part in percent, "75%". The layer
     * and width are those of the bar.
     */
    public static String progressText(int total, int filled, int layer, int width)
    {
        return (total <= 0 ? 0 : filled * 100 / total) + "%";
    }

    /**
     * Projects a pitch point (1/256 units) to the screen: the camera centre is the screen's
     * centre and height raises the point. Sets projX, projY and projectedX, Y, Z.
     */
    public static void project(int x, int y, int z)
    {
        projX = (x - cameraX >> 8) + (screenWidth >> 1);
        projY = (y - cameraY >> 8) - (z >> 8) + (screenHeight >> 1);
        projectedX = projX;
        projectedY = projY;
        projectedZ = z >> 8;
    }

    public static int projectedX;
    public static int projectedY;
    public static int projectedZ;
    public static int projX;
    public static int projY;
    public static boolean promoEnabled;
    public static boolean promoShown;

    /**
     * Shows a screen built by the core: with nothing showing it becomes the shown screen, else it
     * goes on the chain of the shown one (replace puts it in place of the open child's child).
     */
    public static void showPopup(ScreenState screen, boolean replace)
    {
        if (screen == null)
            return;
        if (activeDialog == null) {
            activeDialog = screen;
            screen.init();
        } else
            activeDialog.pushScreen(screen, replace);
    }

    /** Goes to a state: the state changes at the start of the next frame (see changeState). */
    public static void pushState(int state)
    {
        changeState(state);
    }

    /** Writes a 4-byte big-endian int at offset. */
    public static void putInt(byte[] data, int offset, int value)
    {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    // ---- q, r ----

    /** Quality of the drawing in percent; below 100 the text effects are left out. */
    public static float qualityLevel = 100F;

    /** A pass direction asked for by a swipe, used by the next frame that reads no direction; -1 none. */
    public static int queuedDirection = -1;

    /** The sprite frames that the units drew this frame; updateFrame clears them. */
    static int[][] drawQueue = new int[64][10];
    static int drawQueueCount;

    /**
     * Records a sprite frame that a unit drew: its sheet, screen place and depth, flips, animation,
     * frame and palette, and whether it is drawn in front.
     */
    public static void queueDraw(int sheet, int x, int y, int z, boolean flipX, boolean flipY, int anim, int frame, int palette, boolean front)
    {
        if (drawQueueCount == drawQueue.length) {
            int[][] grown = new int[drawQueue.length * 2][];
            System.arraycopy(drawQueue, 0, grown, 0, drawQueue.length);
            for (int i = drawQueue.length; i < grown.length; i++)
                grown[i] = new int[10];
            drawQueue = grown;
        }
        int[] entry = drawQueue[drawQueueCount++];
        entry[0] = sheet;
        entry[1] = x;
        entry[2] = y;
        entry[3] = z;
        entry[4] = flipX ? 1 : 0;
        entry[5] = flipY ? 1 : 0;
        entry[6] = anim;
        entry[7] = frame;
        entry[8] = palette;
        entry[9] = front ? 1 : 0;
    }

    /** Queues a HUD message; one already queued is not queued again. */
    public static void queueMessage(int id)
    {
        Integer message = new Integer(id);
        if (!queuedMessages.contains(message))
            queuedMessages.addElement(message);
    }


    /** Online tasks queued by id, with their arguments; run by sendQueuedRequests. */
    public static int[] taskQueue = new int[16];
    public static JSONObject[] taskArgs = new JSONObject[16];
    public static int taskCount;

    /** Queues an online task without arguments; true when it can run (see sendRequest). */
    public static boolean queueTask(int task)
    {
        return sendRequest(task, (JSONObject) null);
    }

    public static boolean quickMode;
    public static boolean quickModeShown;

    /** Rank rows loaded into the friend ranking: 105 bytes per player. */
    public static byte[] rankData = new byte[0];
    /** True once the whole ranking list is loaded. */
    public static boolean rankListComplete;

    /** The first and the end row (in pixels) of the loaded ranking list. */
    public static int rankListEnd()
    {
        return rankRangeEnd() * rankRowHeight;
    }

    public static int rankListStart()
    {
        return rankRangeStart() * rankRowHeight;
    }

    /** Height of a ranking row, in pixels. */
    public static int rankRowHeight = 40;
    public static boolean rankLocked;
    /** Ranking tables: names and order of the ranks, row 0 the current one. */
    public static String[][] rankNames = new String[1][0];
    public static int[][] rankOrder = new int[1][0];

    /** The index of the first and the end entry of the ranking list loaded so far. */
    public static int rankRangeEnd()
    {
        return rankEntries == null ? 0 : rankFirst + rankEntries.length();
    }

    public static int rankRangeStart()
    {
        return rankFirst;
    }

    /** The ranking entries loaded, and the index of the first of them. */
    public static org.json.JSONArray rankEntries;
    public static int rankFirst;
    public static String rankRequestKey;
    public static boolean rankRequestPending;
    public static int rankScreenStartTime;
    public static int rankScroll;
    public static int rankScrollMax;
    public static int rankTab;

    /** The tier of a ranking place: 1 for the top 10, 2 to 100, 3 to 1000, 4 beyond, 5 unranked. */
    public static int rankTier(int rank)
    {
        if (rank <= 0)
            return 5;
        if (rank <= 10)
            return 1;
        if (rank <= 100)
            return 2;
        return rank <= 1000 ? 3 : 4;
    }

    /** A player attribute coded at offset: the 12-bit value of two bytes. */
    public static int readAttribute(byte[] data, int offset)
    {
        return (data[offset] & 0x0f) << 8 | data[offset + 1] & 0xff;
    }

    /** A text code stored at offset as a big-endian short. */
    public static int readCode(byte[] data, int offset)
    {
        return readShort(data, offset) & 0xffff;
    }

    /** A counter stored at offset by writeCounter (the 16 bytes that Counter.toBytes gives). */
    public static Counter readCounter(byte[] data, int offset)
    {
        byte[] bytes = new byte[16];
        System.arraycopy(data, offset, bytes, 0, 16);
        return Counter.fromBytes(bytes);
    }

    /** The direction that the stick points to (0 up, clockwise to 7), or -1 when centred. */
    public static int readDirection()
    {
        if (stickX == 0 && stickY == 0)
            return -1;
        return toDirection8(angleOf(stickX, stickY));
    }

    /**
     * A field of a slot's alternate reward (the rewards list's first tab): the slot's first row,
     * which the tiers claimed on the second tab (getSlotCount) do not move.
     */
    public static int readField(int slot, int field)
    {
        return readSlotField(slot, 0, field);
    }

    /** A value stored big-endian in two bytes at offset, read unsigned (ids are kept plus 4096). */
    public static int readOffsetField(byte[] data, int offset)
    {
        return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
    }

    /** A 4-byte big-endian int at offset. */
    public static int readInt(byte[] data, int offset)
    {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /** A 2-byte big-endian short at offset. */
    public static short readShort(byte[] data, int offset)
    {
        return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
    }

    /**
     * The fields of the reward slots 0 to 9: the reward config keeps one row per slot and the
     * queue (the slot's entry) picks the row; field is the column.
     */
    public static int readSlotField0(byte queue, int field)
    {
        return readSlotField(0, queue, field);
    }

    public static int readSlotField1(byte queue, int field)
    {
        return readSlotField(1, queue, field);
    }

    public static int readSlotField2(byte queue, int field)
    {
        return readSlotField(2, queue, field);
    }

    public static int readSlotField3(byte queue, int field)
    {
        return readSlotField(3, queue, field);
    }

    public static int readSlotField4(byte queue, int field)
    {
        return readSlotField(4, queue, field);
    }

    public static int readSlotField5(byte queue, int field)
    {
        return readSlotField(5, queue, field);
    }

    public static int readSlotField6(byte queue, int field)
    {
        return readSlotField(6, queue, field);
    }

    public static int readSlotField7(byte queue, int field)
    {
        return readSlotField(7, queue, field);
    }

    public static int readSlotField8(byte queue, int field)
    {
        return readSlotField(8, queue, field);
    }

    public static int readSlotField9(byte queue, int field)
    {
        return readSlotField(9, queue, field);
    }

    /**
     * The reward slots' tiers: for each slot three tiers of (target, amount, reward type, second
     * amount, second reward type). Type 0 is coins, 8 gems; slots 6 and 7 also give gems. Slot 6
     * counts to 6 (the rewards list's first tab shows its row out of 6), then 12 and 18.
     */
    static final int[][][] slotTierTable = new int[16][3][5];
    static {
        for (int slot = 0; slot < slotTierTable.length; slot++)
            for (int tier = 0; tier < 3; tier++) {
                int[] row = slotTierTable[slot][tier];
                row[0] = (tier + 1) * (slot == 6 ? 6 : slot % 5 + 1);
                row[1] = (tier + 1) * 20;
                row[2] = 0;
                row[3] = slot == 6 || slot == 7 ? tier + 1 : 0;
                row[4] = slot == 6 || slot == 7 ? 8 : 0;
            }
    }

    static int readSlotField(int slot, int tier, int field)
    {
        int[][] tiers = slotTierTable[slot];
        return tiers[tier < 0 ? 0 : tier >= tiers.length ? tiers.length - 1 : tier][field];
    }

    /** A byte of a team's header record (2069 bytes per team, kept in AbilityScreen.buffer). */
    public static int readTeamValue(int team, int offset)
    {
        return AbilityScreen.buffer[team * 2069 + offset] & 0xff;
    }

    /** The experience of a record at an attribute's code: the two bytes (big-endian) at that offset. */
    public static int readValue(byte[] data, int index)
    {
        return ((data[index] & 0xff) << 8) | (data[index + 1] & 0xff);
    }

    /** The count that a counter holds. */
    public static int readValue(Counter counter)
    {
        return counter.getValue();
    }

    /** Rebuilds the screen layers after new assets loaded: every layer loads again. */
    public static void rebuildUi()
    {
        DrawUtil.init();
    }

    /** Bytes of the record being read or written by the save code. */
    public static byte[] recordBuffer;
    /** What a packed record's 105-byte header is copied over (AbilityScreen.getRecordHeader). */
    public static byte[] recordHeaderTemplate = new byte[105];
    /** The credential whose record is open. */
    public static String recordName;
    public static int recordSize = 105;
    public static int redrawFrames;

    /** Redraws everything; with true also in the frames after. */
    public static void refresh(boolean keep)
    {
        redrawFrames = keep ? 3 : redrawFrames;
    }

    /** Applies the sound and music volumes to the playing channels. */
    public static void refreshAudio()
    {
        setVolume(soundVolume);
    }

    /** Sets every sound channel to a volume level of 0 to 10 (10 the full volume). */
    public static void setVolume(int level)
    {
        for (int i = 0; i < channelVolumes.length; i++)
            channelVolumes[i] = clamp(level * 10, 0, 100);
    }

    /**
     * Marks the loaded resources current, or stale with false: the stale ones are dropped from
     * the cache and load again when next asked for.
     */
    public static void setLoaded(boolean loaded)
    {
        if (!loaded)
            Platform.clearCache();
    }

    /** Releases sound id: the channels that play it stop. */
    public static void releaseResource(int id)
    {
        for (int i = 0; i < soundChannels.length; i++)
            if (soundChannels[i] == id)
                soundChannels[i] = -1;
    }

    /** Redraws the buttons of the match screen once their state changed. */
    public static void refreshButtons()
    {
        refreshFlag = false;
    }

    /** Checks the connection again while the online match waits for it. */
    public static void refreshConnection()
    {
        if (isOnline())
            onlineState = 0;
    }

    public static boolean refreshFlag;

    /** Marks the formation to be drawn again with the new lineup. */
    public static void refreshFormation()
    {
        teamChanged = true;
    }

    /** Marks the friend list to be fetched again. */
    public static void refreshFriendList()
    {
        friendsChanged = true;
    }

    /** Marks the friend list of a tab to be fetched again. */
    public static void refreshFriends(int tab)
    {
        pendingTab = tab;
        friendsChanged = true;
    }

    /**
     * Readies layer to be drawn again this frame. The layer shown is drawn from its widgets as they
     * stand, and keeps the frame's input (the hub asks for this every frame, before it reads the
     * tap); another layer is made anew from its elements.
     */
    public static void refreshLayer(int layer)
    {
        if (layer != DrawUtil.currentLayer)
            DrawUtil.reloadLayer(layer, true);
    }

    /** Lays out the slot elements a to d of layer again. */
    public static void refreshLayout(int layer, int a, int b, int c, int d)
    {
        setSlots(layer, a, b, c, d);
        DrawUtil.reloadLayer(layer, true);
    }

    public static boolean refreshPending;

    /** Redraws the screen after its state changed. */
    public static void refreshState()
    {
        refreshPending = false;
    }

    /** Redraws the whole view. */
    public static void refreshView()
    {
    }

    /** Redraws the whole view; keep also redraws the frames after, resize lays it out again. */
    public static void refreshView(boolean keep, boolean resize)
    {
        refresh(keep);
        if (resize)
            DrawUtil.init();
    }

    /** Counts a goal of a side: its score and the match's goal count. */
    public static void registerGoal(int side, Unit scorer)
    {
        goalsScored[side]++;
        // The goal's record for the match summary: the side that scored, the scorer's id (byte 26
        // of his record), the scorer's team (another than the side for an own goal), the minute.
        if (scorer == null || goalCount >= goalRecords.length / 6)
            return;
        int team = scorer.team.side;
        goalRecords[goalCount * 6] = (byte) side;
        goalRecords[goalCount * 6 + 1] = playerData[team * 3150 + slotAt(team, scorer.slot) * 105 + 26];
        goalRecords[goalCount * 6 + 2] = (byte) team;
        goalRecords[goalCount * 6 + 3] = (byte) matchMinute();
        goalCount++;
    }

    /** Goals scored by side in this match. */
    public static int[] goalsScored = new int[2];

    /** Where the current touch was let go. */
    public static int releaseX;
    public static int releaseY;

    /** Loads the board screen again: its layer and the board's state. */
    public static void reloadBoard()
    {
        Board.homeSide = 0;
        Board.awaySide = 1;
    }

    /**
     * Fetches the friend list again: it comes with the friend board, which lists the player's
     * friends and which the social hub asks for again right after this call.
     */
    public static void reloadFriends()
    {
        friendsChanged = false;
    }

    /** Deletes a local record. */
    public static void removeRecord(String name)
    {
        accessRecord(true, null, name);
    }

    /** While set, each layer drawn (SpriteGroup.reset) draws the outlines of its touch areas too. */
    public static boolean repaintAll;
    public static boolean replayEnabled = true;
    public static boolean replayMode;

    /** Reports a cloud save conflict that could not be settled. */
    public static void reportConflict()
    {
        trackEvent("cloud_conflict");
    }

    /** The context handed to the online requests. */
    public static Object requestContext;
    public static JSONObject requestData;
    public static long requestEndTime;
    public static boolean requestInProgress;

    /** Asks for a leaderboard page. */
    public static void requestLeaderboard(int page)
    {
        sendRequest(20, leaderboardArgs(page));
    }

    static JSONObject leaderboardArgs(int page)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
        } catch (Exception e) {
        }
        return args;
    }

    /** The listener handed to the online client's requests; none, the answer stays in the handle. */
    public static com.solsatra.online.social.ResponseListener requestListener;
    public static boolean requestPending;

    /** Requests done and asked for in the current batch. */
    public static int requestsDone()
    {
        return requestsDone;
    }

    public static int requestsTotal()
    {
        return requestsTotal;
    }

    static int requestsDone;
    static int requestsTotal;
    public static long requestStartTime;

    /**
     * Asks the server for teams of a division near a level, with the given fields. Answers 200
     * when the request went out, the error code otherwise.
     */
    public static int requestTeams(int division, int level, String fields)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("division", division).put("level", level).put("fields", fields);
        } catch (Exception e) {
        }
        return sendRequest(21, args) ? 200 : getLastStatus();
    }

    /** Time stamps of the online requests by credential. */
    public static JSONObject requestTimers = new JSONObject();

    /** Starts a screen fresh: nothing pressed, nothing selected, no popup answer. */
    public static void reset()
    {
        pressedButton = null;
        selectedButton = null;
        selection = null;
        touchedElement = null;
        popupResult.remove("pop_result");
    }

    /** Points the camera back at the ball; with true it jumps there. */
    public static void resetCamera(boolean jump)
    {
        if (Mover.focus != null)
            startCameraPan(jump, Mover.focus.x, Mover.focus.y, 0, -1);
    }

    /** Forgets the input of this frame. */
    public static void resetInput()
    {
        touchX = touchY = -1;
        pressX = pressY = -1;
        releaseX = releaseY = -1;
        touchActive = false;
        touchHeld = false;
    }

    /** Clears the match of the last one: scores, events and pauses. */
    public static void resetMatch()
    {
        goalsScored[0] = goalsScored[1] = 0;
        paused = false;
        replayMode = false;
        matchStarted = false;
        queuedMessages.removeAllElements();
    }

    /** Clears both teams' match stats. */
    public static void resetMatchStats()
    {
        for (int i = 0; i < teamStats.length; i++)
            for (int j = 0; j < teamStats[i].length; j++)
                teamStats[i][j] = 0;
        scoreCounter = 0;
        goalsScored[0] = goalsScored[1] = 0;
    }

    /** Back to the top of a menu: first entry, nothing pressed. */
    public static void resetMenuState()
    {
        selectedIndex = 0;
        pressedButton = null;
        scrollOffset = 0;
    }

    /** Clears the options to their defaults. */
    public static void resetOptionData()
    {
        soundVolume = 10;
        musicVolume = 10;
        soundEnabled = true;
        vibrationEnabled = true;
    }

    /** Clears the players' records of both teams. */
    public static void resetPlayerData()
    {
        for (int i = 0; i < playerData.length; i++)
            playerData[i] = 0;
        squadSizes[0] = squadSizes[1] = 0;
    }

    /**
     * Closes the dialog bubble (showPopup with an anchor) and forgets the popups' answers; the
     * screen that calls it, shown itself, stays.
     */
    public static void resetPopups()
    {
        popupAnchor = -1;
        nextDialog = null;
        popupResult = new JSONObject();
    }

    /** Forgets a purchase that was asked for. */
    public static void resetPurchase()
    {
        pendingPurchase = false;
    }

    /** Clears the bonus of a roster entry: byte 95 of its record. */
    public static void resetRecord(int team, byte rosterIndex)
    {
        playerData[team * 3150 + rosterIndex * 105 + 95] = 0;
    }

    /** Starts a new round of a season: no match played yet. */
    public static void resetRound()
    {
        matchStarted = false;
    }

    /** Scroll back to the top. */
    public static void resetScrollState()
    {
        scrollOffset = 0;
        scrollPos = 0;
        scrollInitialized = false;
    }

    /** Forgets the season: table and stats. */
    public static void resetSeasonState()
    {
        seasonTable = null;
        seasonStats = null;
        seasonMode = false;
    }

    /** Clears the selection of a screen. */
    public static void resetSelection()
    {
        selectedIndex = -1;
        selection = null;
        selectedItem = null;
    }

    /** Clears the match setup: teams, kits and settings chosen. */
    public static void resetSetup()
    {
        setupDone = false;
        teamChanged = false;
        selectedTeams[0] = selectedTeams[1] = -1;
    }

    /** Puts the game's flow back at its first stage (see setStage); the tutorial's step stays. */
    public static void resetStage()
    {
        flowStage = 0;
    }

    /** Clears the per-state counters: a state starts at time 0. */
    public static void resetState()
    {
        stateTime = 0;
        stateFrameCounter = 0;
        stateStep = 0;
        stateSubStep = 0;
    }

    public static boolean resetPending;

    /** Clears both teams of the match: none chosen. */
    public static void resetTeams()
    {
        selectedTeams[0] = selectedTeams[1] = -1;
        teamIds[0] = teamIds[1] = -1;
    }

    /** Forgets the touches of this frame and any drag. */
    public static void resetTouches()
    {
        resetInput();
        swipeActive = false;
        tapCount = 0;
    }

    /**
     * Looks a player's name up among the online credentials: the lookup goes out as online task
     * 12 with the name, as typed or (with the flags) lower-cased, without spaces and with its
     * credential prefix. Answers 200 when the lookup went out, 0 while offline.
     */
    public static int resolveName(String name, boolean lowerCase, boolean noSpaces, boolean keepPrefix)
    {
        if (name == null)
            return 0;
        String key = name.trim();
        if (lowerCase)
            key = key.toLowerCase();
        if (noSpaces)
            key = key.replace(" ", "");
        if (!keepPrefix && key.indexOf(':') >= 0)
            key = key.substring(key.indexOf(':') + 1);
        JSONObject args = new JSONObject();
        try {
            args.put("name", key);
        } catch (Exception e) {
        }
        return sendRequest(12, args) ? 200 : 0;
    }

    /** The player database (pack 1, entry 4), read by offset; see loadTables. */
    public static byte[] resourceData = new byte[0];
    /** The body, code and data of the last online answer. */
    public static String responseBody;
    public static byte[] responseBuffer;
    public static int responseCode;
    public static byte[] responseData;
    public static boolean responseReceived;

    /**
     * Starts the game again from its boot state; with reload the saves are read again into a game
     * as a first start has it: the game state that saveGame keeps and the balances go back to
     * their defaults first, so that a record that the boot refuses leaves nothing of the game that
     * was in memory; the player list's order of the squad in memory goes too.
     */
    public static void restart(boolean reload)
    {
        activeDialog = null;
        popupResult = new JSONObject();
        if (reload) {
            clearGame();
            CurrencyStore.resetAll();
            AbilityScreen.slotIds = null;
        }
        changeState(BOOT_STATE);
    }

    /** Carries on with the match that was saved when the game closed. */
    public static void resumeMatch()
    {
        paused = false;
        matchStarted = true;
    }

    public static int returnLayout;
    /** The screen to go back to; -1 none. */
    public static int returnScreen = -1;
    /** The state to go back to. */
    public static int returnState;

    /** The same buffer, cleared, when it is long enough; a new one otherwise. */
    public static byte[] reuseBuffer(byte[] buffer)
    {
        if (buffer == null || buffer.length < 30)
            return new byte[30];
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;
        return buffer;
    }

    /** Grants the reward that the confirmed popup offered. */
    public static void reward()
    {
        rewardGranted = true;
    }

    public static boolean rewardGranted;

    /** Icon frame of a reward type. */
    public static int rewardIcon(int type)
    {
        return rewardTypes[clamp(type, 0, rewardTypes.length - 1)][1];
    }

    /** Label frame of a reward type. */
    public static int rewardKind(int type)
    {
        return rewardTypes[clamp(type, 0, rewardTypes.length - 1)][2];
    }

    /** Sprite of the reward icons. */
    public static int rewardSpriteId(int type)
    {
        return 38;
    }

    /** The login reward calendar (30 days): for each day its reward type and amount. */
    public static int[][] rewardTable = {
        { 0, 100 }, { 0, 200 }, { 0, 300 }, { 0, 400 }, { 8, 1 },
        { 0, 500 }, { 0, 600 }, { 0, 700 }, { 0, 800 }, { 8, 2 },
        { 0, 900 }, { 0, 1000 }, { 0, 1100 }, { 0, 1200 }, { 8, 3 },
        { 0, 1300 }, { 0, 1400 }, { 10, 1 }, { 0, 1500 }, { 8, 4 },
        { 0, 1600 }, { 0, 1700 }, { 0, 1800 }, { 0, 1900 }, { 8, 5 },
        { 0, 2000 }, { 0, 2100 }, { 0, 2200 }, { 0, 2300 }, { 10, 2 },
    };

    /** Reward types: code, icon frame and label frame; type 0 coins, 8 gems. */
    public static int[][] rewardTypes = {
        { 0, 0, 36 }, { 1, 1, 55 }, { 2, 2, 244 }, { 3, 3, 245 }, { 4, 4, 55 }, { 5, 5, 55 }, { 6, 6, 55 },
        { 7, 7, 55 }, { 8, 8, 556 }, { 9, 9, 55 }, { 10, 10, 556 }, { 11, 11, 55 }, { 12, 12, 55 },
        { 13, 13, 55 }, { 14, 14, 55 }, { 15, 15, 55 }, { 16, 16, 55 }, { 17, 17, 55 }, { 18, 18, 55 },
    };

    /** The role flag of a roster entry: 0 for a goalkeeper (position byte 34 is 0), 1 otherwise. */
    public static int roleFlag(int side, int slot)
    {
        return playerData[side * 3150 + lineups[side][slot] * 105 + 34] == 0 ? 0 : 1;
    }

    /** Roles by side and slot. */
    public static int[][] roleTable = new int[2][30];

    /** Values shown for the career data rows: the names of the team's players by index. */
    public static String[][] rosterValues = playerDisplayNames;
    public static int roundNumber;
    /** Rows of the scrolling text, with the head and data of the shown one. */
    public static int rowCount;
    public static short rowHead;
    public static int rowIndex;
    public static short[][] rows = new short[0][];
    public static int rowStart;

    /** The row of an animation inside its sheet: the sheets keep 16 animations each. */
    public static int rowForAnim(int animId)
    {
        return animId & 15;
    }

    // ---- s ----

    /** The squad as the sale screen lists it: row 0 its players in line-up order (ItemSaleState fills it). */
    public static byte[][] saleItems = new byte[1][0];
    /** Bytes of the record being read or written by the save code. */
    public static byte[] saveBuffer;
    /** Bytes of the season save being read or written. */
    public static byte[] saveBytes;
    /** Bytes of the lottery save. */
    public static byte[] saveData;
    public static int savedAiLevel;
    public static int savedIndex;
    public static int savedBackState;
    public static byte[] savedLineup;
    public static byte[] savedRoles;
    public static int savedScroll;
    public static int savedReturnScreen = -1;
    public static byte[] savedTactics;
    public static int savedTeam;
    public static int savedTimeLimitIndex;
    public static long saveMarkA;
    public static long saveMarkB;

    /**
     * Saves the game state that the core keeps: the options, the tutorial progress, the hints
     * shown, the rewards list's claims and counts and the play time (at 153, where the cloud saves'
     * screens read it), as the game's own record of saveNames, "GAME_RF2018"; and the team, once it
     * is loaded (the card screen saves the player just bought with this, before the career hub reads
     * the team back from its save).
     */
    public static void saveGame()
    {
        byte[] data = new byte[157];
        data[0] = (byte) soundVolume;
        data[1] = (byte) musicVolume;
        data[2] = (byte) (soundEnabled ? 1 : 0);
        data[3] = (byte) (vibrationEnabled ? 1 : 0);
        data[4] = (byte) language;
        data[6] = (byte) tutorialStep;
        for (int i = 0; i < 32; i++)
            if (isFlagSet(i))
                data[8 + (i >> 3)] |= (byte) (1 << (i & 7));
        putInt(data, 12, timeLimitIndex);
        data[5] = (byte) (firstLaunch ? 1 : 0);
        // The login reward calendar: the days claimed, the day of the last claim, whether today's
        // reward waits.
        putInt(data, 16, claimedCount);
        putInt(data, 20, lastClaimDay);
        data[24] = (byte) (canClaim ? 1 : 0);
        data[25] = (byte) (rewardGranted ? 1 : 0);
        // The extras menu's options and the slot screen's two orders.
        data[26] = (byte) (firstOptionEnabled ? 1 : 0);
        data[27] = (byte) (secondOptionEnabled ? 1 : 0);
        data[28] = (byte) (thirdOptionEnabled ? 1 : 0);
        data[29] = (byte) (fourthOptionEnabled ? 1 : 0);
        System.arraycopy(FormationScreen.dataHigh, 0, data, 30, 4);
        System.arraycopy(FormationScreen.dataLow, 0, data, 34, 4);
        // The rewards list: the tiers claimed, the alternate rewards claimed, the day's counters.
        System.arraycopy(slotTiers, 0, data, 42, 16);
        System.arraycopy(slotAltClaims, 0, data, 58, 16);
        for (int i = 0; i < 16; i++)
            data[74 + i] = (byte) counterValues[i];
        putInt(data, 153, totalPlayTime);
        saveRecord("GAME_RF2018", data);
        if (AbilityScreen.myTeamData != null)
            AbilityScreen.saveMyTeam();
    }

    /** Puts the game state that saveGame keeps back to its defaults, those of a first start. */
    static void clearGame()
    {
        resetOptionData();
        language = 0;
        firstLaunch = true;
        tutorialStep = 0;
        java.util.Arrays.fill(onceFlags, false);
        timeLimitIndex = 1;
        claimedCount = lastClaimDay = 0;
        canClaim = true;
        rewardGranted = false;
        firstOptionEnabled = secondOptionEnabled = thirdOptionEnabled = fourthOptionEnabled = false;
        for (int i = 0; i < 4; i++)
            FormationScreen.dataHigh[i] = FormationScreen.dataLow[i] = (byte) i;
        java.util.Arrays.fill(slotTiers, (byte) 0);
        java.util.Arrays.fill(slotAltClaims, (byte) 0);
        java.util.Arrays.fill(counterValues, 0);
        totalPlayTime = 0;
    }

    /**
     * Reads back the game state that saveGame keeps; without the record, or with one too short for
     * what is read here, the defaults stay and false is answered, as for a first start.
     */
    public static boolean loadGame()
    {
        byte[] data = loadRecord("GAME_RF2018");
        if (data == null || data.length < 157)
            return false;
        soundVolume = data[0];
        musicVolume = data[1];
        soundEnabled = data[2] == 1;
        vibrationEnabled = data[3] == 1;
        language = data[4];
        firstLaunch = data[5] == 1;
        tutorialStep = data[6];
        for (int i = 0; i < 32; i++)
            onceFlags[i] = (data[8 + (i >> 3)] & (1 << (i & 7))) != 0;
        timeLimitIndex = readInt(data, 12);
        claimedCount = readInt(data, 16);
        lastClaimDay = readInt(data, 20);
        canClaim = data[24] == 1;
        rewardGranted = data[25] == 1;
        firstOptionEnabled = data[26] == 1;
        secondOptionEnabled = data[27] == 1;
        thirdOptionEnabled = data[28] == 1;
        fourthOptionEnabled = data[29] == 1;
        System.arraycopy(data, 30, FormationScreen.dataHigh, 0, 4);
        System.arraycopy(data, 34, FormationScreen.dataLow, 0, 4);
        System.arraycopy(data, 42, slotTiers, 0, 16);
        System.arraycopy(data, 58, slotAltClaims, 0, 16);
        for (int i = 0; i < 16; i++)
            counterValues[i] = data[74 + i];
        totalPlayTime = readInt(data, 153);
        return true;
    }

    /** Saves the options (sound, music, vibration, language) with the rest of the game state. */
    public static void saveSettings()
    {
        saveGame();
    }

    /** Saves the settings; the flag asks for the save even when nothing changed. */
    public static void saveSettings(boolean force)
    {
        saveGame();
    }

    /** Writes a local record in the host's files folder; a failure leaves the old one. */
    public static void saveRecord(String name, byte[] data)
    {
        if (data != null)
            accessRecord(true, data, name);
    }

    /** A frame offset scaled from the 240-line art to the display (DisplayScale.scaleLevel). */
    public static int scaled(int value)
    {
        return value * DisplayScale.scaleLevel;
    }

    /** Reward amounts as the player gets them: the config's multiplier applies (100 = 1x). */
    public static int scaledAmount(int amount)
    {
        return amount * rewardMultiplier / 100;
    }

    /** The multiplier of the rewards, in percent. */
    public static int rewardMultiplier = 100;

    /** Font scales by font id: the fonts' scales in percent of Platform.fontScaleBase (fontScales). */
    public static float[] scales = fontScales;

    /**
     * Loads built-in team teamId into a slot (mode is the source that loadTeam takes) and scales
     * it to a strength: each player's stats and rating are set to percent of their value, capped
     * at 99. A negative percent, an entry's "target overall" of -1, keeps the team as it is.
     */
    public static void scaleTeam(int slot, int teamId, int mode, int percent)
    {
        loadTeam(slot, teamId, mode);
        int base = slot * 3150;
        for (int p = 0; p < 30 && percent >= 0; p++)
            for (int s = 2; s <= 24; s++) {
                int value = (playerData[base + p * 105 + s] & 0xff) * percent / 100;
                playerData[base + p * 105 + s] = (byte) (value > 99 ? 99 : value);
            }
        // The ratings follow, so the team's rating comes to the target.
        for (int p = 0; p < 30 && percent >= 0; p++) {
            int rating = (playerData[base + p * 105 + 44] & 0xff) * percent / 100;
            playerData[base + p * 105 + 44] = (byte) (rating > 99 ? 99 : rating);
        }
        teamIds[slot] = teamId;
    }

    /** The scene: 8 the training pitch, 9 the penalty scene, other values the match. */
    public static int sceneId;

    /** Notifications scheduled on the host, by tag. */
    public static JSONObject scheduledNotifications = new JSONObject();

    /** Schedules a local notification, replacing one with the same tag. */
    public static void scheduleNotification(JSONObject data, String tag)
    {
        try {
            scheduledNotifications.put(tag, data);
        } catch (Exception e) {
        }
    }

    public static int score;
    public static int scoreCounter;
    public static int[] scores = new int[2];

    /**
     * Masks a stored byte: the facility stocks, which the career record also keeps through
     * encodeByte, so the two are one codec, and it keeps the value as it is (see encodeByte).
     */
    public static byte scrambleByte(byte value)
    {
        return value;
    }

    /** Masks a stored int: one codec with encodeValue (see scrambleByte). */
    public static int scrambleInt(int value)
    {
        return value;
    }

    public static int screenAlt;
    public static int screenBase;
    /** The size of the display. */
    public static int screenHeight = Platform.getScreenHeight();
    public static int screenWidth = Platform.getScreenWidth();
    public static int screenId;
    public static int screenKind;
    public static int screenMode;
    public static int screenOpenTime;
    public static int screenParam;
    /** Arguments that a screen leaves for the screen that it opens. */
    public static JSONObject screenParams;
    /** The render layers of the match, eight, the last (7) drawn over the rest. */
    public static Renderer[] screens = { new Renderer(), new Renderer(), new Renderer(), new Renderer(),
            new Renderer(), new Renderer(), new Renderer(), new Renderer() };
    public static int screenState;
    public static boolean scriptSkipped;
    public static int scrollDelta;
    public static boolean scrollInitialized;
    public static boolean scrollKept;
    public static int scrollLimit;
    public static int scrollMax;
    public static int scrollMin;
    public static int scrollOffset;
    public static int scrollPage;
    public static int scrollPos;
    public static int scrollRow;
    public static int scrollRowLimit;
    public static int scrollX;
    public static int scrollY;
    public static boolean seasonMode;
    public static byte[] seasonPlayersTable = new byte[60];
    public static JSONObject seasonStats;
    public static byte[] seasonTable;
    public static int[] secondaryColors = new int[2];
    public static int[] secondaryKits = new int[2];
    public static int secondarySelection;
    /** The second line of the name entry, its first text and its cursor. */
    public static int secondCursor;
    public static String secondInitial = "";
    public static StringBuffer secondInput = new StringBuffer();
    public static boolean secondModeSelected;
    public static boolean secondOptionEnabled;
    public static boolean secondOptionOn;
    public static byte[] secondStreamData;
    public static boolean secondTeamSelected;
    public static int selected = -1;
    /** The area, button, element and item that the user selected, or null. */
    public static HitArea selectedArea;
    public static HitArea selectedButton;
    public static int[] selectedCells = { -1 };
    public static HitArea selectedElement;
    public static int selectedId = -1;
    public static int[] selectedIds = new int[1];
    public static int selectedIndex = -1;
    public static int[] selectedIndices = formations;
    public static HitArea selectedItem;
    public static int[] selectedItems = { -1, -1 };
    public static String[] selectedKeys = formationCodes;
    public static int[] selectedSlots = { -1, -1 };
    public static int[] selectedTeams = { -1, -1 };
    public static HitArea selection;
    public static int selectionIndex;

    /** Selects a row of the current list: it becomes the selected index and shows. */
    public static void selectRow(int row)
    {
        selectedIndex = row;
        scrollOffset = row;
    }

    /** Selects a unit for the user (or the CPU); the camera keeps it in view. */
    public static void selectUnit(boolean cpu, Unit unit, boolean jump)
    {
        if (unit == null)
            return;
        selectedUnit = unit;
        if (jump)
            startCameraPan(true, unit.x, unit.y, 0, -1);
    }

    /** The unit selected last. */
    public static Unit selectedUnit;

    /** Sends a push notification to one credential. */
    public static void sendNotification(String to, String title, String body, String badge, String sound, String tag, String kind)
    {
        sendNotifications(new String[] { to }, title, body, badge, sound, tag, kind);
    }

    /** Sends a push notification to each credential: it is queued as online task 25. */
    public static void sendNotifications(String[] to, String title, String body, String badge, String sound, String tag, String kind)
    {
        for (int i = 0; i < to.length; i++) {
            JSONObject args = new JSONObject();
            try {
                args.put("to", to[i]).put("title", title).put("body", body).put("badge", badge).put("sound", sound).put("tag", tag).put("kind", kind);
            } catch (Exception e) {
            }
            sendRequest(25, args);
        }
    }

    /** Runs the queued online tasks: each is handed to the online client in turn. */
    public static void sendQueuedRequests()
    {
        while (taskCount > 0) {
            int task = taskQueue[0];
            JSONObject args = taskArgs[0];
            System.arraycopy(taskQueue, 1, taskQueue, 0, taskCount - 1);
            System.arraycopy(taskArgs, 1, taskArgs, 0, taskCount - 1);
            taskArgs[--taskCount] = null;
            runTask(task, args);
        }
    }

    /** Results of the online tasks run, by task id: a status, 0 while the network is out. */
    public static JSONObject taskResults = new JSONObject();

    /**
     * Runs an online task: the session signs in (status 200 while the network is on, 0 without
     * one; the first sign-in makes the player's online profile), then the task's handler runs with
     * that status and the task's arguments and gives its result: 3 (the mail task) gets the
     * inbox's mail (friends' gifts, cup and arena mails) and the secured messages, the gifts and the
     * restore offers of customer care; 2 adds a friend or answers a friend request, 5 fetches the
     * friend requests, 9 sends a message to friends; 19 sends the arena team and score, 20 fetches
     * the friend board (the player and his friends), 21 fetches the event's leaderboard of a type,
     * 22 the running event, 23 the award of the last event, 24 an opponent's team. Other tasks keep
     * the sign-in status.
     */
    static void runTask(int task, JSONObject args)
    {
        requestInProgress = true;
        requestStartTime = System.currentTimeMillis();
        int result = isOnline() ? 200 : 0;
        if (isSuccess(result))
            signedIn = true;
        if (args == null)
            args = new JSONObject();
        switch (task) {
            case 2: if (isSuccess(result)) result = BoardScreens.handleFriendRequest(result, args); break;
            case 3: if (isSuccess(result)) result = BoardScreens.fetchMail();
                if (isSuccess(result)) result = BoardScreens.receiveGiftsFromServer(); break;
            case 5: if (isSuccess(result)) result = BoardScreens.fetchRequestList(); break;
            case 6: result = BoardScreens.handleFbRequest(result, args); break;
            case 9: if (isSuccess(result)) result = BoardScreens.sendSocialMessage(args); break;
            case 19: result = ArenaManager.submitTeamScore(result, args); break;
            case 20: if (isSuccess(result)) result = BoardScreens.resolveFriendRank(BoardScreens.fetchLeaderboardScore("RF18_FRIEND_LB", 2)); break;
            case 21: result = ArenaManager.resolveScore(result, args.optInt("type")); break;
            case 22: if (isSuccess(result)) result = ArenaManager.fetchEvent(); break;
            case 23: if (isSuccess(result)) result = ArenaManager.deliverAwards(); break;
            case 24: if (isSuccess(result)) result = ArenaManager.loadOpponentTeam(args); break;
            default: break;
        }
        try {
            taskResults.put(String.valueOf(task), result);
        } catch (Exception e) {
        }
        requestsDone++;
        requestEndTime = System.currentTimeMillis();
        requestInProgress = false;
    }

    /**
     * Takes the answer of a request that the online client sent, which its handle holds: the
     * status goes to lastCode and the body to responseBody and lastResponse. The tag names the
     * request.
     */
    public static void sendRequest(Object handle, String tag)
    {
        lastRequestTag = tag;
        if (handle instanceof RequestHandle) {
            RequestHandle answer = (RequestHandle) handle;
            lastCode = answer.status;
            responseBody = lastResponse = answer.body;
            lastResponseTimestamp = System.currentTimeMillis();
        }
        requestInProgress = false;
        requestEndTime = System.currentTimeMillis();
    }

    /** The tag of the last request run. */
    public static String lastRequestTag;

    /**
     * Queues an online task with its arguments; sendQueuedRequests runs the queue, and a request
     * is in progress until it has. Answers true when the task was queued, false while the network
     * is out.
     */
    public static boolean sendRequest(int task, JSONObject args)
    {
        if (taskCount == taskQueue.length) {
            int[] tasks = new int[taskQueue.length * 2];
            JSONObject[] argsGrown = new JSONObject[taskQueue.length * 2];
            System.arraycopy(taskQueue, 0, tasks, 0, taskCount);
            System.arraycopy(taskArgs, 0, argsGrown, 0, taskCount);
            taskQueue = tasks;
            taskArgs = argsGrown;
        }
        taskQueue[taskCount] = task;
        taskArgs[taskCount++] = args;
        requestsTotal++;
        requestInProgress = true;
        return isOnline();
    }

    public static boolean serverBusy;

    /** The base address of the game's server; empty, no server is reached from here. */
    public static String serverUrl()
    {
        return "";
    }

    public static int serverVersion;
    public static boolean sessionActive;
    public static boolean sessionDirty;
    public static boolean sessionExpired;

    /** Switches between the local account (false) and the cloud account (true). */
    public static void setAccountMode(boolean cloud)
    {
        accountMode = cloud;
    }

    public static boolean accountMode;

    /** True once the social alias is known. */
    public static void setAliasLoaded(boolean loaded)
    {
        aliasLoaded = loaded;
    }

    public static boolean aliasLoaded;

    /** Marks the away side's lineup as sent. */
    public static void setAwayUpdated(boolean updated)
    {
        awayUpdated = updated;
    }

    public static boolean awayUpdated;

    /** Picks the background of the scrolling text screen; with true it shows. */
    public static void setBackground(int background, boolean visible)
    {
        backgroundId = visible ? background : -1;
    }

    public static int backgroundId = -1;

    /**
     * Projects a pitch point (1/256 units) with the camera where it stands: projectedX, Y and Z
     * are its screen position.
     */
    public static void setCamera(int x, int y, int z)
    {
        project(x, y, z);
    }

    /** Sets a sound channel's volume in percent. */
    public static void setChannelVolume(int channel, int volume)
    {
        channelVolumes[channel % channelVolumes.length] = clamp(volume, 0, 100);
    }

    /** Marks the game state as changed since it was last saved. */
    public static void setDirty(boolean dirty)
    {
        stateDirty = dirty;
    }

    public static boolean stateDirty;

    /** Stores the experience of a record at an attribute's code: two bytes (big-endian) at that offset. */
    public static void setExperience(byte[] data, int offset, short experience)
    {
        writeShort(data, offset, experience);
    }

    /** Sets the bonus field (byte 95) of a roster entry of a team. */
    public static void setField(int team, byte rosterIndex, int value)
    {
        playerData[team * 3150 + rosterIndex * 105 + 95] = (byte) value;
    }

    /** Sets or clears a one-time flag (see isFlagSet). */
    public static void setFlag(int flag, boolean on)
    {
        if (flag >= 0 && flag < onceFlags.length)
            onceFlags[flag] = on;
    }

    /** Sets a one-time flag to a value (0 clears it). */
    public static void setFlag(int flag, int value)
    {
        setFlag(flag, value != 0);
    }

    /** Records a hint as shown (or not); hints are once-only flags. */
    public static void setHintShown(int hint, boolean shown)
    {
        setFlag(hint, shown);
    }

    /** Marks the home side's lineup as sent. */
    public static void setHomeUpdated(boolean updated)
    {
        homeUpdated = updated;
    }

    public static boolean homeUpdated;

    /** Shows or hides the match HUD. */
    public static void setHudVisible(boolean visible)
    {
        hudVisible = visible;
    }

    public static boolean hudVisible = true;

    /** Lets the input through again, or holds it. */
    public static void setInputEnabled(boolean enabled)
    {
        inputEnabled = enabled;
    }

    public static boolean inputEnabled = true;

    /** Sets the text id shown by an element of a layer (-1 hides the label). */
    public static void setLabelId(int layer, int index, int textId)
    {
        DrawUtil.setField(layer, index, 6, textId);
    }

    /** Marks the account as linked to the social service. */
    public static void setLinked(boolean linked)
    {
        accountLinked = linked;
    }

    public static boolean accountLinked;

    /** Locks the elements with the given ids: a touch on them does nothing. */
    public static void setLocks(int[] ids)
    {
        lockedIds = ids;
    }

    public static int[] lockedIds = new int[0];

    /**
     * Opens or closes the menu shown over the match; closing it also closes the screen still shown
     * over the state before (the match type popup whose Play started the match), so that the
     * match's own dialogs show and time out and the pitch gets the input.
     */
    public static void setMenuOpen(boolean open)
    {
        menuOpen = open;
        if (!open && activeDialog != null) {
            activeDialog.release();
            activeDialog = null;
        }
    }

    public static boolean menuOpen;

    /** Sets the game mode. */
    public static void setMode(int mode)
    {
        gameMode = mode;
    }

    /**
     * Sets the action that the frame's end runs: the sound that the page plays (DrawUtil's
     * pendingAction, as the pages' own elements ask for theirs); the match's pending flag stays.
     */
    public static void setNextAction(int action)
    {
        DrawUtil.pendingAction = action;
    }

    /** Pauses or resumes the game. */
    public static void setPaused(boolean pause)
    {
        paused = pause;
    }

    /** Sets the phase of the current screen. */
    public static void setPhase(int value)
    {
        phase = value;
    }

    public static boolean setPieceFlag;
    public static boolean setPieceHintShown;

    /** Delay before the next popup shows, in frames. */
    public static void setPopupDelay(int frames)
    {
        popupDelay = frames;
    }

    public static int popupDelay;

    /** The two values put in the price text: the time and the tokens. */
    public static void setPriceArgs(String time, String tokens)
    {
        priceArgs[0] = time;
        priceArgs[1] = tokens;
    }

    public static String[] priceArgs = new String[2];

    /** The size of the records of the open cache. */
    public static void setActiveRecord(short size)
    {
        recordSize = size;
    }

    /** Selects an entry of the current list. */
    public static void setSelection(int index)
    {
        selectedIndex = index;
    }

    /** Where the last shot was taken, in pitch units (1/256). */
    public static void setShotOrigin(int x, int y, int z)
    {
        shotOrigin[0] = x;
        shotOrigin[1] = y;
        shotOrigin[2] = z;
    }

    public static int[] shotOrigin = new int[3];

    /** Puts a team in a slot of the cup screen: its id, and its players in the slot's table. */
    public static void setSlot(int slot, int teamId, int mode)
    {
        slotIds[slot] = teamId;
        teamIds[slot] = teamId;
    }

    /**
     * Sets the four slot elements of a layer (the player cards of a formation row): their
     * rectangles (x and y from cells 2 and 3, the size of their sprite frame) become the slots
     * that inFirstSlot to inFourthSlot test.
     */
    public static void setSlots(int layer, int a, int b, int c, int d)
    {
        slotLayer = layer;
        slotElements[0] = a;
        slotElements[1] = b;
        slotElements[2] = c;
        slotElements[3] = d;
        for (int i = 0; i < 4; i++) {
            slotRects[i << 2] = DrawUtil.getField(layer, slotElements[i], 2);
            slotRects[(i << 2) + 1] = DrawUtil.getField(layer, slotElements[i], 3);
            // Sprite elements: the size is the frame's (sprite in cell 5, frame in cell 6), as
            // FormationScreen.loadAttributes takes it.
            Sprite sprite = DrawUtil.sprites[DrawUtil.getField(layer, slotElements[i], 5)];
            int frame = sprite.getFrameModule(DrawUtil.getField(layer, slotElements[i], 6), 0);
            slotRects[(i << 2) + 2] = sprite.getFrameWidth(frame);
            slotRects[(i << 2) + 3] = sprite.getFrameHeight(frame);
        }
    }

    public static int slotLayer;
    public static int[] slotElements = new int[4];
    /** The four slot rectangles, four ints each (x, y, width, height). */
    static int[] slotRects = new int[16];

    /** Takes the four slot rectangles from rects, four ints each (x, y, width, height). */
    public static void applyLayout(int[] rects)
    {
        System.arraycopy(rects, 0, slotRects, 0, 16);
    }

    /** Whether a point lies in the first, second, third or fourth slot (see setSlots and applyLayout). */
    public static boolean inFirstSlot(int x, int y)
    {
        return inSlot(0, x, y);
    }

    public static boolean inSecondSlot(int x, int y)
    {
        return inSlot(1, x, y);
    }

    public static boolean inThirdSlot(int x, int y)
    {
        return inSlot(2, x, y);
    }

    public static boolean inFourthSlot(int x, int y)
    {
        return inSlot(3, x, y);
    }

    /** Whether a point lies in slot rectangle slot. */
    static boolean inSlot(int slot, int x, int y)
    {
        int at = slot << 2;
        return isPointInRect(x, y, slotRects[at], slotRects[at + 1], slotRects[at + 2], slotRects[at + 3]);
    }

    /** The soft keys of the current layer: the element ids that act as its keys. */
    public static int[] softKeys = new int[0];

    /** Sets the soft keys of the current layer. */
    public static void setSoftKeys(int[] ids)
    {
        softKeys = ids;
    }

    /** Shows the soft keys that setSoftKeys gave on the current layer. */
    public static void applySoftkeys()
    {
        for (int i = 0; i < softKeys.length; i++)
            DrawUtil.setVisible(DrawUtil.currentLayer, softKeys[i], true);
    }

    /** The stage that the game's flow reached, as setStage sets it: 3 after a completed training. */
    public static int flowStage;

    /**
     * Sets the stage of the game's flow (a completed training sets 3). It is not the tutorial's
     * step: a training in the tutorial moves the tutorial on by advanceTutorial.
     */
    public static void setStage(int stage)
    {
        flowStage = stage;
    }

    /** Puts a team in a side of the match: its id, as with setSlot. */
    public static void setTeam(int side, int teamId, int mode)
    {
        setSlot(side, teamId, mode);
    }

    public static boolean settingFlag;
    public static int settingFour;
    public static int settingOne;
    public static int settingThree;
    public static int settingTwo;
    public static boolean setupDone;

    /** Sets up both teams for a penalty or training scene: lineups in roster order. */
    public static void setupTeams()
    {
        initTeamPlayers(0);
        initTeamPlayers(1);
        setupDone = true;
    }

    /** Shares a text and an image on the social service; the share goes out as online task 26. */
    public static void shareToSocial(String title, String text, String caption, String image)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("title", title).put("text", text).put("caption", caption).put("image", image);
        } catch (Exception e) {
        }
        socialShared = sendRequest(26, args);
    }

    /** The sprite sheet of an animation. */
    public static Sprite sheetForAnim(int animId)
    {
        int sheet = layerForAnim(animId);
        return sheet >= 0 && sheet < spriteSheets.length ? spriteSheets[sheet] : null;
    }

    public static int shopTab;
    public static int shotDistanceDisplay;
    public static boolean shotFlag;
    public static boolean showDecor = true;
    public static boolean showExtraSlots;
    public static boolean showFrame;
    public static boolean showHelp;
    public static boolean showInfo;
    public static boolean showOpponent;
    public static boolean showOverlay;

    /** Shows the overlay (Overlay.show) over what is drawn from now on. */
    public void showOverlay()
    {
        showOverlay = true;
    }
    public static boolean showValues;
    public static int[] sideStates = new int[2];
    public static int shownMusicVolume;
    public static int shownPrimarySelection;
    public static int shownSecondarySelection;
    public static int shownSoundVolume;

    /** Shows a hint of the match: the hint message for the current tutorial step. */
    public static void showHint()
    {
        queueMessage(210);
    }

    /** Shows element index of layer. */
    public static void showLayer(int layer, int index)
    {
        DrawUtil.setVisible(layer, index, true);
    }

    /** Shows a message popup with the text of an id. */
    public static void showMessage(int textId)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("pop_text_id", textId);
        } catch (Exception e) {
        }
        showPopup(createMessage(99, args), false);
    }

    /**
     * Asks the player to confirm a text: the yes/no popup (100), which answers with pop_id 100, the
     * text's id and pop_result 1 for yes, 0 for no.
     */
    public static void showConfirm(int textId)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("pop_text_id", textId);
        } catch (Exception e) {
        }
        showPopup(createMessage(100, args), false);
    }

    /** Shows a message popup with a text. */
    public static void showMessage(String text)
    {
        JSONObject args = new JSONObject();
        try {
            args.put("pop_text", text);
        } catch (Exception e) {
        }
        showPopup(createMessage(99, args), false);
    }

    /** Shows a match message with its commentary line for a time (-1 the default time). */
    public static void showMessage(int messageId, int commentary, int time)
    {
        queueMessage(messageId);
        playSound(commentary);
    }

    /** Shows the first notification waiting, then forgets it. */
    public static void showNotification()
    {
        java.util.Iterator keys = scheduledNotifications.keys();
        if (!keys.hasNext())
            return;
        String tag = (String) keys.next();
        JSONObject note = scheduledNotifications.optJSONObject(tag);
        scheduledNotifications.remove(tag);
        if (note != null)
            showMessage(note.optString("body", tag));
    }

    /** Shows the name of the player in control. */
    public static void showPlayerName(int rosterIndex)
    {
        shownPlayer = rosterIndex;
    }

    /** The roster index of the player whose name shows; -1 none. */
    public static int shownPlayer = -1;

    /**
     * Shows a dialog bubble on the current layer (the page of the screen shown, else the state's),
     * anchored at element anchor: two element ids (a and b) frame it, the flags say whether each
     * acts as a button, and the text fills it. x, y move it and style picks its frame (0 the
     * default). The frame draws it over the page (drawPanel) until the next touch, or until
     * popupTimeout ms when a caller sets one.
     */
    public static void showPopup(int anchor, int a, int b, boolean aActive, boolean bActive, String icon, String text, int x, int y, int style)
    {
        popupLayer = activeDialog != null ? activeDialog.getCurrentId() : DrawUtil.currentLayer;
        popupTimeout = 0;
        popupAnchor = anchor;
        popupElements[0] = a;
        popupElements[1] = b;
        popupButtons[0] = aActive;
        popupButtons[1] = bActive;
        popupIcon = icon;
        popupText = text;
        popupX = x;
        popupY = y;
        popupStyle = style;
        popupOpen = true;
        popupTime = System.currentTimeMillis();
    }

    public static void showPopup(int anchor, int a, int b, boolean aActive, boolean bActive, String icon, String text)
    {
        showPopup(anchor, a, b, aActive, bActive, icon, text, 0, 0, 0);
    }

    public static void showPopup(int anchor, int a, int b, boolean aActive, boolean bActive, String icon, String text, int x, int y)
    {
        showPopup(anchor, a, b, aActive, bActive, icon, text, x, y, 0);
    }

    public static void showPopup(int anchor, int a, int b, boolean aActive, boolean bActive, String icon, String text, int style)
    {
        showPopup(anchor, a, b, aActive, bActive, icon, text, 0, 0, style);
    }

    /** The dialog bubble that shows: its layer, anchor element, frame elements, text and place. */
    public static int popupLayer;
    public static int popupAnchor = -1;
    public static int[] popupElements = new int[2];
    public static boolean[] popupButtons = new boolean[2];
    public static String popupIcon;
    public static String popupText;
    public static int popupX;
    public static int popupY;
    public static int popupStyle;

    /**
     * Closes the popup that shows, with the panels pushed on it: the last of the match's hint
     * panels (FinishRewardState, RetryLimitState) ends them so, and the clock goes on.
     */
    public static void closePanel()
    {
        popupOpen = false;
        if (activeDialog != null) {
            activeDialog.release();
            activeDialog = null;
        }
    }

    /**
     * Draws the dialog bubble that shows: a plain box (its frame's art is missing) below its anchor
     * element, moved by its x and y and kept on the display, with its text wrapped in it.
     */
    static void drawPanel()
    {
        short[][] layer = DrawUtil.getLayer(popupLayer);
        if (popupAnchor < 0 || layer == null || popupAnchor >= layer.length)
            return;
        GameFont font = fonts[0];
        short[] lines = font.wrapText(popupText, 320, screenHeight, 1F);
        int w = 340;
        int h = font.getTextHeight(lines[0]) + 20;
        int x = Math.max(0, Math.min(screenWidth - w, DrawUtil.getField(popupLayer, popupAnchor, 2) + popupX));
        int y = Math.max(0, Math.min(screenHeight - h, DrawUtil.getField(popupLayer, popupAnchor, 3) + popupY));
        Viewport.setColor(0xff303850);
        Viewport.fillRect(x, y, w, h);
        Viewport.setColor(0xffd0d0d0);
        Viewport.drawRect(x, y, w, h);
        font.drawWrapped(popupText, lines, x + 10, y + 10, 0, -1, 0x14, Platform.fontScaleBase);
    }

    /**
     * Simulates the goals of one side of a match from the two sides' slot data (rating at 3): a
     * random 0 to 2, plus one for each 10 points that the side's rating is ahead, at most 9.
     */
    public static int simulateScore(int[] own, int[] other)
    {
        int edge = own[3] - other[3];
        int goals = getRandomNumber(0, 2) + (edge > 0 ? edge / 10 : 0);
        return goals < 0 ? 0 : goals > 9 ? 9 : goals;
    }

    public static int skillLevel = 1;
    public static boolean skipEnabled;
    public static boolean skipInput;
    public static boolean skipIntro;
    public static boolean skipPrompt;
    public static boolean skipSetup;
    public static int sliderPosition;
    public static int sliderRange;

    /** The player (roster index) in a slot of a team's lineup. */
    public static byte slotAt(int team, int slot)
    {
        return lineups[team][slot];
    }

    /** The player database's order table (two bytes a player, -1 once given), sized in loadTables. */
    public static byte[] slotBuffer = new byte[60];
    public static int[] slotFlags = new int[30];
    public static int[] slotIds = new int[2];

    /** The rating of the team in a slot: the mean of its starters' ratings (byte 44). */
    public static int slotRating(int slot)
    {
        return teamRating(slot);
    }

    public static int[] slots = new int[1];

    /** The state of a slot of a team: 1 excluded (byte 96 of the player's record), 0 free. */
    public static byte slotState(int team, int slot)
    {
        return playerData[team * 3150 + lineups[team][slot] * 105 + 96];
    }

    public static int[] slotTeams = new int[2];

    /** The card in an option of the card list. */
    public static short slotValue(int option)
    {
        return readShort(slotBuffer, option << 1);
    }

    public static boolean slowMotion;
    /** The social network of the account, as the prefix of its credential. */
    public static String snsType = "facebook";
    /** The online client: the social session with its account, storage, message and friend services. */
    public static com.solsatra.online.social.SocialSession socialClient = new com.solsatra.online.social.SocialSession();
    public static boolean socialReady;
    public static boolean socialShared;
    public static boolean soundActive;
    public static boolean soundEnabled = true;
    public static int soundIndex;
    public static boolean soundOn = true;
    public static long soundStart;
    public static boolean soundTestEnabled;
    /** The sound volume, 0 to 10. */
    public static int soundVolume = 10;
    public static int sourceState;

    /** Shows an effect at a screen point: the effect id plays once (-1 loops none). */
    public static void spawnEffect(boolean front, int x, int y, int effect, int loops)
    {
        effectX = x;
        effectY = y;
        effectId = effect;
    }

    public static int effectX;
    public static int effectY;
    public static int effectId = -1;
    public static boolean specialModeActive;
    public static int specialTargetY;
    public static int specialTargetZ;
    public static float speedFactor = 1F;
    /** The sprite sheets of the match, by sheet index. */
    public static Sprite[] spriteSheets = new Sprite[16];
    /** Squad size of both teams. */
    public static int[] squadSizes = new int[2];

    /** Pans the camera to a point over frames; the last argument is the unit to follow (-1 none). */
    public static void startCameraPan(boolean jump, int x, int y, int frames, int follow)
    {
        if (jump || frames <= 0) {
            cameraX = x;
            cameraY = y;
            return;
        }
        cameraX += (x - cameraX) / frames;
        cameraY += (y - cameraY) / frames;
    }

    /** Starts the kick-off of the match. */
    public static void startKickoff()
    {
        paused = false;
        matchStarted = true;
    }

    /**
     * Links the account to the social network: the player logs in there (the network's SDK gives
     * the user id and token), and the connectivity check (state 72) runs, which leads on to the
     * login machine (state 73, BoardScreens.onFBLoginSucceeded) from its first step, or to the
     * Wi-Fi prompt without a network.
     */
    public static void startLinkRequest()
    {
        String[] login = com.solsatra.online.social.SocialLogin.login(snsType);
        if (login != null) {
            socialUserId = login[0];
            socialToken = login[1];
        }
        BoardScreens.account_state = 0;
        changeState(72);
    }

    /** Starts the match: kick-off with nothing paused. */
    public static void startMatch()
    {
        resetMatch();
        startKickoff();
    }

    /** Starts the tutorial script: it is no longer skipped. */
    public static void startScript()
    {
        scriptSkipped = false;
    }

    /** Syncs the save to the cloud: the local saves go up as the cloud save ("game_cloud", CloudStorage). */
    public static void startSyncRequest()
    {
        syncPending = true;
        CloudStorage.upload("game_cloud");
    }

    public static long startTimeMs;
    public static boolean stateFlag;
    public static int stateFrameCounter;
    public static int stateStep;
    public static int stateSubStep;
    /** Time spent in the current state, in ms. */
    public static int stateTime;

    /** The level of a stat value (0 to 99) in 8 steps. */
    public static int statLevel(int value)
    {
        return clamp(value * 8 / 100, 0, 7);
    }

    public static String statsText;
    public static int[][] statTable;
    public static int[] statusLevels = new int[1];
    public static StringBuffer statusLine = new StringBuffer();
    public static String statusText;

    /** The stick (or drag) direction in pixels; 0, 0 when centred. */
    public static int stickX;
    public static int stickY;

    /** Stops a sound channel. */
    public static void stopChannel(int channel)
    {
        soundChannels[channel % soundChannels.length] = -1;
    }

    /** Stops every sound. */
    public static void stopSounds()
    {
        for (int i = 0; i < soundChannels.length; i++)
            soundChannels[i] = -1;
    }

    public static byte[] storedFormation;
    public static byte[] storedLineup;
    public static int storedOption;
    public static int storedSelection;
    public static int storedSubSelection;
    public static byte[] storedTactics;
    public static int styleChoice;
    public static int subPhase;
    public static int subScreen;
    public static int subState;

    /** The roster index of a team's substitute at a reserve index. */
    public static int substituteAt(int team, int reserveIndex)
    {
        return lineups[team][11 + reserveIndex];
    }

    /** The substitutes of a team: its squad beyond the 11 starters. */
    public static int substituteCount(int team)
    {
        return squadSizes[team] > 11 ? squadSizes[team] - 11 : 0;
    }

    /** The player that came on for a substituted roster entry. */
    public static byte substituteFor(int team, byte rosterIndex)
    {
        for (int i = 0; i < 5; i++)
            if (substitutionPairs[team][i << 1] == rosterIndex)
                return (byte) substitutionPairs[team][(i << 1) + 1];
        return rosterIndex;
    }

    /** The substitutions that a team made in the match (pairs recorded in substitutionPairs). */
    public static int substitutionCount(int team)
    {
        int used = 0;
        while (used < 3 && substitutionPairs[team][used << 1] != -1)
            used++;
        return used;
    }

    /**
     * Substitutions of both teams in the match: pairs of (off, on) roster indexes, and the match
     * ratings of the players who came on (endMatch); placeMatch clears them.
     */
    public static int[][] substitutionPairs = { { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
    public static int[][] substitutionRatings = new int[2][5];

    /**
     * Submits the player's score to a leaderboard, with the name that his entry shows and its
     * fields (name and value pairs), as the request of the online task that runs it. Answers the
     * request's status (0 without a network).
     */
    public static int submitScore(String board, Object player, int score, String[] fields)
    {
        JSONObject entry = new JSONObject();
        try {
            entry.put("display_name", String.valueOf(player));
            for (int i = 0; i + 1 < fields.length; i += 2)
                entry.put(fields[i], fields[i + 1]);
        } catch (Exception e) {
        }
        sendRequest(socialClient.getCompetitionService().send(new LeaderboardScoreRequest(board, score, entry), "SubmitScore", requestListener), "SubmitScore");
        return getLastStatus();
    }

    /** a - b, kept at 0 or above. */
    public static int subtract(int a, int b)
    {
        return a - b < 0 ? 0 : a - b;
    }

    public static boolean supportNotice;
    public static boolean suspended;

    /**
     * Swaps two lineup slots of a team. Answers 1 when swapped, -1 when a slot is out of the
     * squad. In a match (the line-up that the pause menu opens: currentScreen 11, 13 or 15) a
     * starter and a bench player are a substitution: the starters stay as the match set them out
     * (Mover and the line-ups after the match follow substitutionPairs from them), the pair (the
     * player at the starter's slot, the bench player) is recorded, and the player who came on
     * goes after the substitutes used, first on the bench, where the line-ups list them and the
     * bench's sort leaves them (FormationScreen.fixedSlotCount). At most three: a fourth answers
     * -8; a player who came on is not moved again (-7).
     */
    public static int swapPlayers(int team, int a, int b)
    {
        if (a < 0 || b < 0 || a >= squadSizes[team] && squadSizes[team] > 0 || b >= squadSizes[team] && squadSizes[team] > 0)
            return -1;
        if (currentScreen == 11 || currentScreen == 13 || currentScreen == 15) {
            int used = substitutionCount(team);
            if ((a < 11) != (b < 11) && used == 3)
                return -8;
            if (a >= 11 && a < 11 + used || b >= 11 && b < 11 + used)
                return -7;
            if ((a < 11) != (b < 11)) {
                substitutionPairs[team][used << 1] = FormationScreen.resolveCardIndex(team, Math.min(a, b));
                substitutionPairs[team][(used << 1) + 1] = lineups[team][Math.max(a, b)];
                a = Math.max(a, b);
                b = 11 + used;
                FormationScreen.fixedSlotCount = 11 + substitutionCount(0);
            }
        }
        byte t = lineups[team][a];
        lineups[team][a] = lineups[team][b];
        lineups[team][b] = t;
        return 1;
    }

    /** Puts roster entry player in the slot of roster entry other of a team. */
    public static int swapPlayers(int team, int player, byte other)
    {
        int a = -1;
        int b = -1;
        for (int i = 0; i < lineups[team].length; i++) {
            if (lineups[team][i] == player)
                a = i;
            if (lineups[team][i] == other)
                b = i;
        }
        return swapPlayers(team, a, b);
    }

    public static boolean swipeActive;
    /** When the touch last moved, in ms; 0 when it was cleared. */
    public static long lastMoveTime;
    public static int swipeDX;
    public static int swipeDY;
    public static int swipeX;
    public static int swipeY;
    public static boolean switchRequested;

    /** Leaves a mode for a screen: the mode is kept and the screen's state is entered. */
    public static void switchScreen(int mode, int screen)
    {
        gameMode = mode;
        changeState(screen);
    }

    public static long switchTime;
    public static JSONObject syncData;
    public static boolean syncPending;

    /** Makes the shown selection the saved one. */
    public static void syncSelection()
    {
        shownPrimarySelection = primarySelection;
        shownSecondarySelection = secondarySelection;
    }

    // ---- t to z ----

    /** The pack's player table: 30 records of 105 bytes per team, by team id (see loadTableData). */
    public static byte[] tableData = new byte[0];

    /** Tactic ids of the user's two lineups, by formation name. */
    public static String[] tacticIds = formationCodes;

    /** The reusable record buffer of an id: a fresh 105-byte record each call. */
    public static byte[] takeBuffer(int bufferId)
    {
        return new byte[105];
    }

    /** Taps counted for a double tap. */
    public static int tapCount;

    /** The badge (marker frame) of the team on a side. */
    public static int teamBadge(int side)
    {
        return teamLogos[side];
    }

    public static boolean teamChanged;
    public static int teamChoice;
    /** Teams that can be picked. */
    public static int teamCount = 20;
    public static int[] teamCounts = new int[1];
    public static String[] teamDisplayNames = new String[20];
    public static int[] teamEmblems = new int[2];
    public static int teamId;
    /** The team id on each side (-2 an online opponent, -1 none). */
    public static int[] teamIds = { -1, -1 };

    /** The team id in a cup slot. */
    public static int teamInSlot(int slot)
    {
        return slotTeams[slot];
    }

    public static String[] teamLabels = new String[2];
    /** The logo (marker frame) of the team on each side. */
    public static int[] teamLogos = new int[2];

    /**
     * A built-in team's name by id: a placeholder that names it. (teamDisplayNames is by side, not
     * by team id.)
     */
    public static String teamName(int teamId)
    {
        return "Team " + teamId;
    }

    /** The names of the teams on both sides, as they are loaded (teamDisplayNames). */
    public static String[] teamNames = teamDisplayNames;

    /** A team's overall rating: the mean rating (byte 44) of the players in its first 11 slots. */
    public static int teamOverall(byte[] lineup, byte[] players)
    {
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            int p = lineup[i];
            if (p >= 0 && p * 105 + 44 < players.length)
                sum += players[p * 105 + 44] & 0xff;
        }
        return sum / 11;
    }

    /** The rating of the team on a side, from its starters. */
    public static int teamRating(int side)
    {
        byte[] players = new byte[3150];
        System.arraycopy(playerData, side * 3150, players, 0, 3150);
        return teamOverall(lineups[side], players);
    }

    /** Each side's team rating as the match was set out (placeMatch), shown by the line-ups after it (page 16). */
    public static int[] teamRatings = new int[2];

    /** A team's short name: the first three letters of its name, in capitals. */
    public static String teamShortName(int teamId)
    {
        String name = teamName(teamId).replace(" ", "");
        return (name.length() > 3 ? name.substring(0, 3) : name).toUpperCase();
    }

    public static boolean teamsSwapped;
    public static int[] teamStates = new int[2];
    /** Match stats by side: index 6 goals, 7 cards. */
    public static int[][] teamStats = new int[2][16];
    /** A text built for the next draw call. */
    public static String tempText;
    public static int testSoundId;
    public static long testSoundStart;
    public static int textAreaIndex;
    /** The fonts of the debug texts. */
    public static GameFont[] textBoxes = new GameFont[1];
    /** The text being built for a message. */
    public static String textBuffer = "";
    public static boolean textTooLong;
    public static int theme;
    public static boolean thirdOptionEnabled;
    public static boolean thirdOptionOn;
    public static boolean tierLimited;
    public static int timeLimit;
    /** The match length chosen, as an index into timeLimits (minutes). */
    public static int timeLimitIndex = 1;
    public static int timeLimitMillis;
    public static int[] timeLimits = { 3, 5, 8, 10 };
    public static long timeMarkA;
    public static long timeMarkB;
    public static String[] titles = new String[2];

    /** A number in a base (2 to 36), in lower case. */
    public static String toBaseString(int value, int base)
    {
        return Integer.toString(value, base);
    }

    /** One of 16 directions turned into one of 8 (0 up, clockwise). */
    public static int toDirection8(int direction16)
    {
        return ((direction16 + 1) & 15) >> 1;
    }

    /** A text ready to draw: null shows as empty. */
    public static String toDisplayText(String text)
    {
        return text == null ? "" : text;
    }

    /** A rating as the byte a record keeps, 0 to 99. */
    public static byte toRatingByte(int rating)
    {
        return (byte) clamp(rating, 0, 99);
    }

    /** A reward slot's amount as the reward list's rows show and pay it: the amount itself. */
    public static int toRewardId(int amount)
    {
        return amount;
    }

    /** An unsigned value 0 to 255 stored as a byte. */
    public static byte toSigned(byte value)
    {
        return value;
    }

    /** A number held in a text, as its text without leading zeros. */
    public static String toStringValue(String text)
    {
        return String.valueOf(parseNumber(text));
    }

    /** A number as text. */
    public static String toText(int value)
    {
        return String.valueOf(value);
    }

    /** The tier (0 to 7) of a stat value 0 to 99: 0 the best. */
    public static int toTier(int value)
    {
        return clamp((99 - value) / 13, 0, 7);
    }

    /** A score as the level sent to tracking: tens of points. */
    public static int toTrackingLevel(int score)
    {
        return score / 10;
    }

    /** A byte read as 0 to 255. */
    public static int toUnsigned(byte value)
    {
        return value & 0xff;
    }

    /** The play time in seconds, kept in GAME_RF2018; playTimeMillis is the part of a second counted so far. */
    public static int totalPlayTime;
    private static int playTimeMillis;
    /** The item or area that the touch hit. */
    public static HitArea touch;
    public static int[] touchActions = new int[1];
    public static boolean touchActive;
    public static int[] touchCooldown = new int[22];
    public static long touchDownTime;
    public static HitArea touchedArea;
    public static HitArea touchedButton;
    public static HitArea touchedControl;
    public static int touchedControlIndex = -1;
    public static HitArea touchedElement;
    public static HitArea touchedItem;
    public static HitArea touchEvent;
    public static boolean touchHeld;
    public static int touchItem = -1;
    /** The touch phase: 1 pressed, 4 moving, 2 released. */
    public static int touchPhase;
    public static int touchPos;
    public static int touchPrevTarget = -1;
    public static int touchStartX;
    public static int touchStartY;
    public static int touchState;
    /** The touch's action code as the line-up's drag reads it: the same array as touchActions. */
    public static int[] touchStates = touchActions;
    public static HitArea touchTarget;
    public static long touchUpTime;
    /** Where the pointer is now. */
    public static int touchX = -1;
    public static int touchY = -1;

    /** Tracked events, as "id:arg,arg" lines in the order sent. */
    public static java.util.Vector trackedEvents = new java.util.Vector();

    /**
     * Sends a tracking event with its fields (awards, income, items, ranks, rewards and the
     * rest alike): it is kept as its id, then a colon and the fields joined by commas when there
     * are any.
     */
    public static void trackEvent(Object id, Object... fields)
    {
        StringBuffer sb = new StringBuffer(String.valueOf(id));
        for (int i = 0; i < fields.length; i++)
            sb.append(i == 0 ? ":" : ",").append(fields[i]);
        trackedEvents.addElement(sb.toString());
    }

    /** The analytics tracker. */
    public static com.solsatra.sdk.tracking.Tracker tracker;
    public static boolean trainingMode;
    /** The screen transition running: 0 none. */
    public static int transition;
    public static boolean transitionDone;
    public static boolean trophyAlertShown;
    public static boolean turboMode;
    public static boolean tutorialDone;
    public static boolean tutorialEnabled = true;
    public static boolean tutorialMode;
    public static boolean tutorialSeen;
    public static int tutorialSlots[] = new int[8];
    /** The tutorial step; 17 and above once the tutorial is over. */
    public static int tutorialStep;
    public static int tutorialTicks;
    public static int tutorialTimer;
    public static int uiLayer;
    public static int[] uniformColors = new int[12];

    /** Frees the match resources: the sprite sheets and the queued draws. */
    public static void unloadResources()
    {
        for (int i = 0; i < spriteSheets.length; i++)
            spriteSheets[i] = null;
        drawQueueCount = 0;
    }

    /** Achievements unlocked, by id. */
    public static java.util.Vector achievementsUnlocked = new java.util.Vector();

    /** Unlocks an achievement by its index. */
    public static void unlockAchievement(int index)
    {
        unlockAchievement(String.valueOf(index));
    }

    /** Unlocks an achievement by its id; once only. */
    public static void unlockAchievement(String id)
    {
        if (!achievementsUnlocked.contains(id))
            achievementsUnlocked.addElement(id);
    }

    /** A packed attribute byte: its low 7 bits. */
    public static int unpack(byte value)
    {
        return value & 0x7f;
    }

    /** Unmasks a stored byte (see scrambleByte). */
    public static byte unscrambleByte(byte value)
    {
        return scrambleByte(value);
    }

    /** Unmasks a stored int (see scrambleInt). */
    public static int unscrambleInt(int value)
    {
        return scrambleInt(value);
    }

    /**
     * Runs a layer for this frame: its elements tick with the frame time, a touch on it plays its
     * sound and an action left by it is handled. Back is the page's own: its callers answer it
     * (DrawUtil.updateLayer or updateLayerWithSound, or their own back), so it shows no notice.
     */
    public static void updateScreen(int layer)
    {
        for (int i = 0; i < DrawUtil.elements[layer].length; i++)
            DrawUtil.tickElement(i, DrawUtil.elements[layer][i], frameTime);
        DrawUtil.playActionSound();
    }

    /**
     * Runs one frame of the match: the frame's time becomes path steps (Mover.advanceTimer), the
     * touch is read, a pending restart is taken while the pitch takes the input
     * (Board.takeRestart), the player's unit is picked, the teams play their part
     * (Board.updatePlay) and the ball's physics run (updatePhysics), the duel's pair is chosen and
     * its contact measured (Unit.assignDuelPlayers, checkDuelEnd), every active unit and the ball
     * move and the units think (updateAi), the duel and the contacts are resolved
     * (Unit.updateDuel, resolveContacts), the officials move (Unit.update), and the match clock
     * runs (updateClock); at half time the clock alone runs. While a dialog shows (the set piece's
     * hints among them) the play waits, as the clock does. postUpdate, which follows, moves the
     * camera.
     */
    public static void updateFrame()
    {
        drawQueueCount = 0;
        if (activeDialog != null)
            return;
        if (Board.stage == 9) {
            updateClock();
            return;
        }
        Mover.advanceTimer(frameTime);
        updateTouch();
        Board.takeRestart();
        selectLeader();
        if (Mover.focus != null) {
            Board.updatePlay();
            Mover.focus.updatePhysics();
            Unit.assignDuelPlayers();
            Unit.checkDuelEnd();
        }
        if (Mover.activeList != null)
            for (int i = 0; i < Mover.activeList.length; i++)
                if (Mover.activeList[i] != null) {
                    Mover.activeList[i].tick();
                    if (Mover.activeList[i] instanceof Unit)
                        ((Unit) Mover.activeList[i]).updateAi();
                }
        if (Mover.focus != null) {
            Unit.updateDuel();
            Unit.resolveContacts();
        }
        for (int i = 0; i < Mover.leaders.length; i++)
            if (Mover.leaders[i] != null)
                Mover.leaders[i].update();
        updateClock();
    }

    /** The frames of half time (Board.stage 9). */
    static final int HALF_TIME_FRAMES = 500;

    /**
     * The match clock and its stages (Board.stage, counted in Board.stageTick), while the pitch
     * takes the input. With half the length played it is half time (stage 9): the whistle (sound
     * 8, left in DrawUtil.pendingAction for the match's handler to play), the teams change ends
     * and take their places with the ball on the centre spot for the away side, and the pitch and
     * the clock stand still. After its frames the second half's kick-off (stage 1, from
     * Board.setRestart) goes on as the first half's did; at the match's length it is full time.
     */
    static void updateClock()
    {
        if (matchOver || activeDialog != null)
            return;
        Board.stageTick++;
        if (Board.stage == 9) {
            if (Board.stageTick >= HALF_TIME_FRAMES)
                Board.setLevel(1);
            return;
        }
        playedTime += frameTime;
        if (!Unit.halfTimeDone && playedTime >= matchLength / 2) {
            changeEnds();
            placeTeams();
            Board.setRestart(Board.RESTART_START, 1, 0, 0);
            Board.kicker.processTurn();
            DrawUtil.pendingAction = 8;
            Board.setLevel(9);
        } else if (playedTime >= matchLength)
            endMatch();
    }

    /**
     * Full time: the summary's statistics and events are made from the score played
     * (MatchReport.generate with both goal counts), a season match is recorded for the player's
     * team (AbilityScreen.recordMatchResult, in the competition of the day) and a cup match in its
     * cup (mode 2 recordLeagueResult, mode 3 recordCupResult), the next match is set out anew, and
     * the line-ups of both teams after the match (state 16, FormationScreen.runSlotScreen) follow,
     * whence the summary (18) and the way on (handleMenuButton). An arena match (mode 8) goes to
     * the arena's result (state 145, FormationScreen.handleScreenState), which counts it
     * (ArenaManager.updateStats) and asks the event's leaderboard for the rank.
     */
    static void endMatch()
    {
        finish();
        if (MatchReport.instance == null)
            MatchReport.init();
        int home = Board.homeTeam.score.getValue();
        int away = Board.awayTeam.score.getValue();
        MatchReport.instance.generate(home, away, false);
        // Each unit's match rating (Unit.rating, which the quick match's line-ups show) is the one generated for its player.
        // The players who came on keep theirs in substitutionRatings.
        for (int side = 0; side < 2; side++) {
            for (int slot = 0; slot < Board.TEAM_SIZE; slot++)
                Board.teams[side].players[slot].rating = MatchReport.instance.getRating(side, lineups[side][slot]);
            for (int k = 0; k < substitutionCount(side); k++)
                substitutionRatings[side][k] = MatchReport.instance.getRating(side, substitutionPairs[side][(k << 1) + 1]);
        }
        if (gameMode == 4)
            AbilityScreen.recordMatchResult(Board.teams[Board.playerSide].score.getValue(),
                    Board.teams[Board.opponentSide].score.getValue(),
                    Math.max(0, AbilityScreen.slotAssignments[1][AbilityScreen.day]), false);
        else if (gameMode == 2)
            BoardScreens.recordLeagueResult(teamIds[0], home, teamIds[1], away);
        else if (gameMode == 3)
            BoardScreens.recordCupResult(teamIds[0], home, teamIds[1], away);
        changeState(gameMode == 8 ? 145 : 16);
    }

    /**
     * Picks the unit that the player steers: on the player's team (controller 0), the one that has
     * the ball, else the outfield one nearest to it. It is Unit.activeUnit and has isLeader, so it
     * alone reads the stick and the action keys; the one before is let go (Unit.clearFocus).
     */
    static void selectLeader()
    {
        Board team = Board.playerTeam;
        if (team == null || team.controlType != 0 || Mover.focus == null)
            return;
        Unit unit = Unit.allyUnit != null && Unit.allyUnit.team == team ? Unit.allyUnit
                : team.players[team.nearestUnitIndex(Mover.focus.x, Mover.focus.y, true, true, false, false)];
        if (Unit.activeUnit != unit) {
            Unit.clearFocus();
            Unit.activeUnit = unit;
            unit.playerIndex = team.side;
            unit.isLeader = true;
            unit.selected = true;
        }
    }

    /** Shows hint element of layer while a hint is due. */
    public static void updateHint(int layer, int index)
    {
        DrawUtil.setVisible(layer, index, !hintShown);
    }

    /** Lays out the match HUD for the current mode. */
    public static void updateLayout()
    {
        DrawUtil.updateLayer(40, frameTime);
    }

    /** Runs the level select layer for this frame. */
    public static void updateLevelSelect()
    {
        DrawUtil.updateLayer(42, frameTime);
    }

    /** Sends the notifications that are due. */
    public static void updateNotifications()
    {
        notificationsDue = scheduledNotifications.length() > 0;
    }

    public static boolean notificationsDue;

    /** Runs the pause screen for this frame. */
    public static void updatePaused()
    {
        paused = true;
    }

    /** Turns the quick play on or off. */
    public static void updateQuickPlay(boolean on)
    {
        quickMode = on;
    }

    /**
     * Reads the touch of this frame into the stick: the drag from where it began, or else the pad's
     * keys held (1 up, 2 down, 3 left, 4 right); its direction (inputDirection), and whether the
     * control is held (controlPressed): a touch held on an action button (buttonKey) holds its key,
     * not the control, so that a carrier does not knock the ball on while the button is held.
     */
    public static void updateTouch()
    {
        if (touchActive && pressX >= 0) {
            stickX = touchX - pressX;
            stickY = touchY - pressY;
        } else {
            stickX = (isKeyPressed(4) ? 100 : 0) - (isKeyPressed(3) ? 100 : 0);
            stickY = (isKeyPressed(2) ? 100 : 0) - (isKeyPressed(1) ? 100 : 0);
        }
        inputDirection = readDirection();
        controlPressed = touchActive && buttonKey(pressX, pressY) < 0;
    }

    /** The upper and lower lateral bound of the play, in whole pitch units. */
    public static final int upperLimit = 337;
    public static int urlMode;
    public static boolean useAltIcons;
    public static boolean useAltLineup;
    public static boolean useDefaultColor;

    public static boolean vibrationEnabled = true;
    public static int viewHeight = Platform.getScreenHeight();
    public static int viewWidth = Platform.getScreenWidth();
    public static int visibleRows;
    public static boolean waitingForInput;

    public static int weather;

    /** The weight of a roster entry's position for a blend: the given base, halved for keepers. */
    public static int weight(int team, byte rosterIndex, int base)
    {
        return playerData[team * 3150 + rosterIndex * 105 + 34] == 0 ? base >> 1 : base;
    }

    /** A weighted sum brought back to the scale of its weights, whose total is limit. */
    public static int wrap(int value, int limit)
    {
        return value / limit;
    }

    /** A price text with its currency mark. */
    public static String wrap(String price)
    {
        return price;
    }

    /** Stores a counter at offset: the 16 bytes that Counter.toBytes gives. */
    public static void writeCounter(byte[] data, int offset, Counter counter)
    {
        System.arraycopy(counter.toBytes(), 0, data, offset, 16);
    }

    /** Writes a 2-byte big-endian short at offset. */
    public static void writeShort(byte[] data, int offset, short value)
    {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }
}
