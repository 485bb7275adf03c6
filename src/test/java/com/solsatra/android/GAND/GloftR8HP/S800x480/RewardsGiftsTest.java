package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rewards list (state 67), its first tab: the fifth row counts the friends given a gift today
 * (the game's counter 4) up to its target, 5. Before, a tap on it opens the social hub; once the
 * gifts reach the target, the tap pays the row's reward: 20 of its type, gems (reward type 1,
 * as the first tab gives a row whose config has no coins in field 2). The second tab's fifth row
 * counts the same gifts to its tier's target, 5, 10, then 15, and pays the tier's 20, 40, 60
 * coins. Each tab's button shows its list as often as it is tapped; the first tab's sixth row
 * counts to 6.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsGiftsTest
{
    /** The reward slots as a new process has them: no tier or alternate reward claimed, no count. */
    @Before
    public void noRewardSlots() throws Exception
    {
        for (String name : new String[] { "slotTiers", "slotAltClaims", "counterValues" }) {
            Field field = GameState.class.getDeclaredField(name);
            field.setAccessible(true);
            Object slots = field.get(null);
            if (slots instanceof byte[])
                Arrays.fill((byte[]) slots, (byte) 0);
            else
                Arrays.fill((int[]) slots, 0);
        }
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void theGiftsRowPaysItsCoinsOnceTheDaysGiftsReachItsTarget() throws Exception
    {
        GameRun run = SocialTabsTest.startWithFriends(5);
        int coins = CurrencyStore.getCoins();
        // The rewards (main menu area 23), the fifth row (area 41): not reached, it opens the hub.
        run.tap(250, 160);
        assertEquals(67, GameState.currentState);
        run.tap(400, 380);
        run.frames(3);
        assertEquals(84, GameState.currentState);
        assertEquals(coins, CurrencyStore.getCoins());

        // All five friends selected (area 23) and given a gift (area 19).
        run.tap(145, 452);
        run.tap(390, 452);
        assertEquals(5, GameState.getSlotValue(4));
        run.tap(400, 240);
        run.key(4);
        assertEquals(5, GameState.currentState);
        int gems = CurrencyStore.getGems();

        run.tap(250, 160);
        run.frames(3);
        run.tap(400, 380);
        assertEquals(gems + 20, CurrencyStore.getGems());
        assertEquals(true, GameState.isAltDone(4));
    }

    @Test
    public void theCareerHubCountsTheGemsThatTheCurrencySaveHolds() throws Exception
    {
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        run.toTheCareerHub();
        // Beside the coins, the gems (element 59); 20 paid, as the gifts' row pays them.
        long drawn = run.drawnAt(91, 59);
        GameState.collectReward(1, 20, new java.util.HashSet());
        run.frames(2);
        assertNotEquals(drawn, run.drawnAt(91, 59));
    }

    @Test
    public void eachTabsButtonShowsItsListAgainAfterTheOthers() throws Exception
    {
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        Field mode = RewardScreen.class.getDeclaredField("mode");
        mode.setAccessible(true);
        // The rewards open on the first tab (mode 0); the second tab's button (area 49), the
        // first's (area 46), then the second's again.
        run.tap(250, 160);
        run.tap(540, 70);
        assertEquals(1, mode.getInt(GameState.activeDialog));
        run.tap(330, 70);
        assertEquals(0, mode.getInt(GameState.activeDialog));
        run.tap(540, 70);
        assertEquals(1, mode.getInt(GameState.activeDialog));
    }

    @Test
    public void theFirstTabsSixthRowPaysAtItsCountOfSix() throws Exception
    {
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        Field counters = GameState.class.getDeclaredField("counterValues");
        counters.setAccessible(true);
        ((int[]) counters.get(null))[6] = 2;
        // The rewards' first tab dragged to its last rows: row 6 is the fifth shown (area 41); at
        // a count of 2 its tap claims nothing, at 6 it pays.
        run.tap(250, 160);
        run.drag(400, 380, 140, 12, 20);
        run.tap(400, 380);
        assertFalse(GameState.isAltDone(6));
        ((int[]) counters.get(null))[6] = 6;
        int gems = CurrencyStore.getGems();
        run.tap(400, 380);
        assertTrue(GameState.isAltDone(6));
        // The other tests count the gems that their rows pay up to the cap, 99.
        CurrencyStore.addGems(gems - CurrencyStore.getGems());
    }

    /** Friends given a gift from the social hub (area 28): all selected (area 23), sent (area 19). */
    private static GameRun startAndGiveGifts(int friends) throws Exception
    {
        GameRun run = SocialTabsTest.startWithFriends(friends);
        run.tap(411, 161);
        run.frames(10);
        run.tap(145, 452);
        run.tap(390, 452);
        run.tap(400, 240);
        run.key(4);
        assertEquals(5, GameState.currentState);
        return run;
    }

    /**
     * Taps the rewards list's fifth row (area 41): its reward popup shows until back, once its
     * banner has crossed, closes it alone, and the list stays.
     */
    private static void claimTheFifthRow(GameRun run)
    {
        run.tap(400, 380);
        run.frames(25);
        assertTrue(GameState.activeDialog.hasSub());
        run.key(4);
        assertEquals(67, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof RewardScreen);
        assertFalse(GameState.activeDialog.hasSub());
    }

    @Test
    public void theSecondTabsClaimLeavesTheFirstTabsRowReadyAndBackFromTheRewardPopupKeepsTheList() throws Exception
    {
        GameRun run = startAndGiveGifts(5);
        int coins = CurrencyStore.getCoins();
        // The rewards, the second tab (area 49): its fifth row's first tier pays 20 coins.
        run.tap(250, 160);
        run.tap(540, 70);
        claimTheFifthRow(run);
        assertEquals(coins + 20, CurrencyStore.getCoins());
        // The second tab's row is at its next tier (5 of 10).
        assertEquals(1, GameState.getSlotCount(4));
        assertFalse(GameState.isReady(4));

        // Back to the main menu and the rewards again, on the first tab: its fifth row still pays.
        run.key(4);
        assertEquals(5, GameState.currentState);
        int gems = CurrencyStore.getGems();
        run.tap(250, 160);
        assertTrue(GameState.isAltReady(4));
        claimTheFifthRow(run);
        assertEquals(gems + 20, CurrencyStore.getGems());
        assertTrue(GameState.isAltDone(4));
        assertEquals(1, GameState.getSlotCount(4));
    }

    @Test
    public void bothTabsClaimsAndTheDaysGiftsAreKeptByANewStart() throws Exception
    {
        GameRun run = startAndGiveGifts(5);
        // The rewards: the first tab's fifth row claimed, then the second tab's, still ready.
        run.tap(250, 160);
        claimTheFifthRow(run);
        run.tap(540, 70);
        assertTrue(GameState.isReady(4));
        claimTheFifthRow(run);
        run.key(4);
        assertEquals(5, GameState.currentState);

        // A new start on the same saves, as a new process of the program.
        LoginCalendarRestartTest.asInANewProcess();
        noRewardSlots();
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        run.frames(5);
        assertEquals(5, GameState.getSlotValue(4));
        assertTrue(GameState.isAltDone(4));
        assertEquals(1, GameState.getSlotCount(4));

        // Neither row pays again: the first tab's is claimed, the second tab's is at its next tier.
        int coins = CurrencyStore.getCoins(), gems = CurrencyStore.getGems();
        run.tap(250, 160);
        run.tap(400, 380);
        run.tap(540, 70);
        run.tap(400, 380);
        assertEquals(coins, CurrencyStore.getCoins());
        assertEquals(gems, CurrencyStore.getGems());
    }

    @Test
    public void theSecondTabsGiftsRowPaysItsThirdTierAtFifteenGifts() throws Exception
    {
        GameRun run = startAndGiveGifts(15);
        int coins = CurrencyStore.getCoins();
        // The rewards, the second tab: the fifth row's tiers (5, 10, 15 gifts) pay 20, 40 and 60 coins.
        run.tap(250, 160);
        run.tap(540, 70);
        for (int tier = 1; tier <= 3; tier++) {
            assertTrue(GameState.isReady(4));
            claimTheFifthRow(run);
            assertEquals(coins += 20 * tier, CurrencyStore.getCoins());
        }
        // All three claimed: its tap pays no more.
        assertTrue(GameState.isDone(4));
        run.tap(400, 380);
        assertEquals(coins, CurrencyStore.getCoins());
    }
}
