package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rewards, facilities and their timers: the login reward claimed from the rewards screen, the
 * config's first launch gift, a facility upgrade run to its end, the youth camp and the cups, as
 * the program reaches them from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsTest
{
    private GameRun run;

    /** Starts the program as the launcher does, on a first run, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        // A first run: no saves of an earlier test, no coins, today's login reward waiting.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (File save : files.listFiles())
            save.delete();
        run = new GameRun(files);
        // The core keeps these from an earlier start: the balances, the career record's state
        // (it must look for the record) and the login calendar.
        CurrencyStore.resetAll();
        AbilityScreen.resetMyTeam();
        GameState.claimedCount = 0;
        GameState.canClaim = true;
        GameState.lastClaimDay = 0;
        run.toMainMenu();
        assertNull(GameState.activeDialog);
    }

    /** A later start in this JVM must look for the career record again, as a first run does. */
    @After
    public void forgetTheCareerRecord()
    {
        AbilityScreen.resetMyTeam();
    }

    private int page()
    {
        return GameState.activeDialog == null ? -1 : GameState.activeDialog.getCurrentId();
    }

    /** The display's pixels of the pure green that a touch area's outline draws in (HitArea.draw, state 0). */
    private int outlinePixels()
    {
        int count = 0;
        for (int x = 0; x < 800; x++)
            for (int y = 0; y < 480; y++)
                if (run.pixel(x, y) == 0x00FF00)
                    count++;
        return count;
    }

    /** The season's day, the clock of the facility timers: the season moves it on each matchday. */
    private static void setSeasonDay(int day) throws Exception
    {
        Field field = AbilityScreen.class.getDeclaredField("day");
        field.setAccessible(true);
        field.setInt(null, day);
    }

    /**
     * To the facilities: the season's hub (96), as the season opens it (its area 18; the launcher
     * script goes there from the main menu through the season), then the hub's facilities area.
     */
    private void openFacilities()
    {
        GameState.changeState(96);
        run.frames(2);
        assertEquals(96, GameState.currentState);
        run.tap(692, 120);
        assertEquals(114, GameState.currentState);
        assertEquals(95, page());
    }

    @Test
    public void theDaysLoginRewardIsClaimedOnceFromTheRewardsAndKeptInTheSave()
    {
        int coins = CurrencyStore.getCoins();
        run.tap(250, 160);
        assertEquals("the main menu's rewards", 67, GameState.currentState);
        assertEquals(54, page());
        assertEquals("no touch area's outline (HitArea.draw's green)", 0, outlinePixels());
        run.tap(730, 60);
        assertEquals("the login calendar", 55, page());
        assertEquals(0, outlinePixels());
        // Each day's reward icon stands in its own row: the 5th, 10th and 15th days' (one kind).
        assertNotEquals(run.pixel(700, 100), run.pixel(640, 135));
        assertEquals(run.pixel(640, 135), run.pixel(640, 235));
        assertEquals(run.pixel(640, 135), run.pixel(640, 335));

        run.tap(660, 435);
        assertEquals("the reward popup", 15, page());
        int amount = GameState.scaledAmount(GameState.rewardTable[0][1]);
        assertEquals(coins + amount, CurrencyStore.getCoins());
        assertFalse(GameState.canClaim);
        assertEquals(1, GameState.claimedCount);

        // The popup takes input once its banner has crossed the screen.
        run.frames(20);
        run.tap(400, 240);
        assertEquals(55, page());
        run.tap(660, 435);
        assertEquals("claimed today: nothing more", 55, page());
        assertEquals(coins + amount, CurrencyStore.getCoins());

        run.key(4);
        assertEquals(54, page());
        run.key(4);
        assertEquals(5, GameState.currentState);
        assertNull(GameState.activeDialog);

        // The saves that a start reads back hold the day claimed and the coins.
        GameState.claimedCount = 0;
        GameState.canClaim = true;
        CurrencyStore.resetAll();
        GameState.loadGame();
        assertEquals(1, GameState.claimedCount);
        assertFalse(GameState.canClaim);
        assertEquals(coins + amount, CurrencyStore.getCoins());
    }

    @Test
    public void aNewDayMakesTheRewardClaimableOnceAndTheCalendarStartsAgainAfterItsLastDay()
    {
        int today = BoardScreens.getTotalTime() / 86400;
        GameState.needsDataReset();
        GameState.claimedCount = 4;
        GameState.canClaim = false;
        GameState.lastClaimDay = today;
        GameState.onNewDay();
        assertFalse("claimed today already", GameState.canClaim);
        assertTrue("the day's reset is due once", GameState.needsDataReset());
        assertFalse(GameState.needsDataReset());

        GameState.lastClaimDay = today - 1;
        GameState.onNewDay();
        assertTrue(GameState.canClaim);
        assertEquals(4, GameState.claimedCount);

        GameState.claimedCount = GameState.rewardTable.length;
        GameState.canClaim = false;
        GameState.onNewDay();
        assertTrue(GameState.canClaim);
        assertEquals("after the last day, the first again", 0, GameState.claimedCount);
    }

    @Test
    public void aFirstRunGetsTheConfigsFirstLaunchGiftOnceOnTheMainMenu()
    {
        RewardConfig config = RewardConfig.getInstance();
        assertEquals(1, config.firstLaunchRewardsType.length);
        assertEquals(GameState.rewardTypes[0][0], config.firstLaunchRewardsType[0]);
        int gift = config.firstLaunchRewardsAmount[0];
        assertTrue(gift > 0);
        assertEquals(gift, CurrencyStore.getCoins());
        assertTrue("the agency's costs come from the config", config.agencyEliteCost.getValue() > 0);

        // A lineup change is not a first launch: the main menu entered again gives nothing.
        FormationScreen.reselected = true;
        GameState.changeState(5);
        run.frames(3);
        assertEquals(gift, CurrencyStore.getCoins());
        // Nor does a new start that finds the team saved.
        new GameState(run.midlet, run.display);
        run.frames(3);
        assertEquals(5, GameState.currentState);
        assertEquals(gift, CurrencyStore.getCoins());
    }

    @Test
    public void theConfigsBadOrMissingEntriesLeaveTheOthersRead() throws Exception
    {
        RewardConfig config = new RewardConfig();
        config.loadRewards(null);
        assertNull(config.firstLaunchRewardsType);

        JSONObject json = new JSONObject();
        json.put("_Reward_Finish_Tutorial", "{not json");
        json.put("_Reward_First_Launch", "{\"Card_Amount\":2,\"Coins\":300,\"Training_Point\":4}");
        json.put("_Agency_Rookie_Cost", "{\"Coins\":700}");
        json.put("_American_Rewards", "{\"Coins\":9}");
        config.loadRewards(json);
        assertNull("a bad tutorial entry is skipped", config.finishTutorialRewardsType);
        assertEquals(700, config.agencyRookieCost.getValue());
        // The gifts in the order of the known names, each of its type; the array keeps a slot
        // for every key.
        assertEquals(3, config.firstLaunchRewardsType.length);
        assertEquals(BoardScreens.giftTypeIndex("Coins"), config.firstLaunchRewardsType[0]);
        assertEquals(300, config.firstLaunchRewardsAmount[0]);
        assertEquals(BoardScreens.giftTypeIndex("Training_Point"), config.firstLaunchRewardsType[1]);
        assertEquals(4, config.firstLaunchRewardsAmount[1]);
        assertEquals("the card amount is its own entry", 2, config.firstLaunchRewardsAmount[2]);
        assertEquals("the American reward reads the card amount", 0, config.american);
    }

    @Test
    public void aFacilityUpgradeCountsDownOnTheSeasonsDaysAndRaisesTheLevelAtItsEnd() throws Exception
    {
        openFacilities();
        int level = AbilityScreen.readSlotLevel(1);
        int now = AbilityScreen.getNow();
        int days = AbilityScreen.statBarsB[level + 1][0].getValue();
        run.tap(505, 199);
        assertEquals(101, page());
        run.tap(220, 390);
        assertEquals(95, page());
        assertEquals(now + days, AbilityScreen.readSlotValue(1));
        assertEquals(days, FacilityTimerScreen.getCountDown(1));

        // Frames do not move the timer: it runs on the season's days.
        run.frames(10);
        assertEquals(days, FacilityTimerScreen.getCountDown(1));
        assertEquals(level, AbilityScreen.readSlotLevel(1));

        setSeasonDay(now + days - 1);
        run.frames(2);
        assertEquals(1, FacilityTimerScreen.getCountDown(1));
        assertEquals(level, AbilityScreen.readSlotLevel(1));
        setSeasonDay(now + days);
        run.frames(2);
        assertEquals("the upgrade is over", 0, AbilityScreen.readSlotValue(1));
        assertEquals(level + 1, AbilityScreen.readSlotLevel(1));

        run.key(4);
        assertEquals("back to the season hub", 96, GameState.currentState);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void upgradesEndingTogetherFinishOneAFrameAndAStoredEndWrapsToTheSeason() throws Exception
    {
        openFacilities();
        int now = AbilityScreen.getNow();
        AbilityScreen.writeSaveSlot(0, now + 1, false);
        AbilityScreen.writeSaveSlot(3, now + 1, false);
        setSeasonDay(now + 1);
        run.frames(1);
        assertEquals("the stadium first", 0, AbilityScreen.readSlotValue(0));
        assertEquals(now + 1, AbilityScreen.readSlotValue(3));
        run.frames(1);
        assertEquals(0, AbilityScreen.readSlotValue(3));

        // An end further off than the upgrade lasts is taken within the season's days.
        int duration = FacilityTimerScreen.getUpgradeDuration(2);
        int end = now + 1 + AbilityScreen.getMaxTime() * 2;
        AbilityScreen.writeSaveSlot(2, end, false);
        assertEquals(end % AbilityScreen.getMaxTime() - (now + 1), FacilityTimerScreen.getCountDown(2));
        assertTrue(end - (now + 1) > duration);
    }

    @Test
    public void theHospitalsStockGrowsByItsYieldEachPeriodUpToItsCap() throws Exception
    {
        openFacilities();
        int level = AbilityScreen.readSlotLevel(1);
        int yield = AbilityScreen.getStatB(level);
        int cap = AbilityScreen.statBarsB[level][6].getValue();
        int period = FacilityTimerScreen.getDuration(1);
        assertEquals(0, FacilityTimerScreen.getProgress(1));
        int start = FacilityTimerScreen.getStartTime(1);
        assertTrue("production runs from the start", start > AbilityScreen.getNow());

        setSeasonDay(start);
        run.frames(1);
        assertEquals(yield, FacilityTimerScreen.getProgress(1));
        assertEquals("the next period", start + period, FacilityTimerScreen.getStartTime(1));
        for (int day = start + period; FacilityTimerScreen.getStartTime(1) != 0 && day <= start + cap * period; day += period) {
            setSeasonDay(day);
            run.frames(1);
        }
        assertEquals("full: the timer stops at the cap", cap, FacilityTimerScreen.getProgress(1));
    }

    @Test
    public void theYouthCampOpensFromTheFacilitiesAndBackReturnsToThem()
    {
        openFacilities();
        run.tap(300, 344);
        assertEquals(117, GameState.currentState);
        assertEquals(96, page());
        run.key(4);
        assertEquals(114, GameState.currentState);
        assertEquals(95, page());
    }

    /**
     * A camp slot started, then due on a later day: the season hub brings its player to the squad
     * and sets the slot idle again; its popup follows with his card inside its list (layers/13.bin
     * element 2), and the save keeps him.
     */
    @Test
    public void aDueYouthCampSlotBringsItsPlayerToTheSquadOnTheSeasonHub() throws Exception
    {
        openFacilities();
        run.tap(300, 344);
        run.tap(520, 108);
        int due = AbilityScreen.readSlotSetting(0);
        assertTrue("slot 1 runs", due > AbilityScreen.getNow());
        int players = AbilityScreen.getPlayerNum();

        setSeasonDay(due);
        GameState.changeState(40);
        run.frames(3);
        assertEquals(players + 1, AbilityScreen.getPlayerNum());
        assertEquals("idle again", -AbilityScreen.getMaxTime(), AbilityScreen.readSlotSetting(0));
        assertEquals(35, GameState.currentState);
        assertTrue(PagedListState.hasPages(3));
        // His card, the list's only one, stands in its middle from element 1's top (44) and draws
        // his name 120 below (layers/53.bin element 4): with another name it draws otherwise.
        long name = run.drawnIn(300, 154, 500, 176);
        Field cards = PagedListState.class.getDeclaredField("cards");
        cards.setAccessible(true);
        ((PlayerCard[]) cards.get(GameState.activeDialog))[0].name = "";
        run.frames(2);
        assertNotEquals(name, run.drawnIn(300, 154, 500, 176));
        AbilityScreen.resetMyTeam();
        AbilityScreen.loadMyTeam();
        assertEquals(players + 1, AbilityScreen.getPlayerNum());
    }

    /**
     * The rewards list's second tab, its first row (locked: the facilities), whose back leads to the
     * career hub before the season hub was ever entered: its schedule (state 44) draws its teams,
     * and a new start on the same saves names the same teams there.
     */
    @Test
    public void theScheduleOpenedFromTheCareerHubThatTheRewardsReachDrawsItsTeams() throws Exception
    {
        // A new game has no season's teams; the core keeps those that an earlier test built.
        AbilityScreen.clearEntrys();
        toTheScheduleFromTheRewards();
        String[] teams = seasonTeams();
        run = GameRun.startAgain(RuntimeEnvironment.getApplication().getFilesDir());
        toTheScheduleFromTheRewards();
        assertArrayEquals(teams, seasonTeams());
    }

    /**
     * A season under way (a match day played from the season hub), then a new start on its saves:
     * the schedule reached from the rewards keeps the saved teams, and its green button opens the
     * day's pre-match (15) against the saved opponent, in the season's mode.
     */
    @Test
    public void aSeasonUnderWayKeepsItsTeamsOnTheScheduleThatTheRewardsReach() throws Exception
    {
        AbilityScreen.clearEntrys();
        MatchTest.toTheMatch(run);
        GameState.matchLength = 1500;
        run.toFullTime();
        // The summary, the tally, the level-up popup, the matchday's results (42), the season's
        // rewards (39) taken and their popup closed: the season hub (40), its next day's pre-match.
        int[][] taps = { {250, 450}, {700, 450}, {700, 450}, {600, 390}, {700, 450}, {690, 440}, {690, 440}, {720, 445} };
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            run.frames(20);
        }
        assertEquals(15, GameState.currentState);
        String opponent = GameState.teamNames[1 - Board.playerSide];
        String[] teams = seasonTeams();
        run = GameRun.startAgain(RuntimeEnvironment.getApplication().getFilesDir());
        toTheScheduleFromTheRewards();
        assertArrayEquals(teams, seasonTeams());
        run.tap(720, 440);
        run.frames(20);
        assertEquals(15, GameState.currentState);
        assertEquals(4, GameState.gameMode);
        assertEquals(opponent, GameState.teamNames[1 - Board.playerSide]);
    }

    /** The rewards list's second tab, its first row: the facilities (114); back: the career hub (96), its schedule (44). */
    private void toTheScheduleFromTheRewards()
    {
        run.tap(250, 160);
        run.tap(540, 70);
        run.tap(400, 140);
        assertEquals(114, GameState.currentState);
        run.key(4);
        assertEquals(96, GameState.currentState);
        run.tap(280, 325);
        run.frames(5);
        assertEquals(44, GameState.currentState);
    }

    /** The names of the season's 19 other teams. */
    private static String[] seasonTeams()
    {
        String[] teams = new String[19];
        for (int i = 0; i < 19; i++)
            teams[i] = AbilityScreen.teamName(i);
        return teams;
    }

    @Test
    public void theCupsOpenFromTheMainMenuAndBackReturnsToIt()
    {
        run.tap(250, 207);
        assertEquals(128, GameState.currentState);
        assertEquals(65, page());
        run.key(4);
        assertEquals(5, GameState.currentState);
        assertNull(GameState.activeDialog);
    }
}
