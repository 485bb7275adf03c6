package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rewards list (state 67), its first tab: the fifth row counts the friends given a gift today
 * (the game's counter 4) up to its target, 5. Before, a tap on it opens the social hub; once the
 * gifts reach the target, the tap pays the row's reward: 20 of its type, gems (reward type 1,
 * as the first tab gives a row whose config has no coins in field 2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsGiftsTest
{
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
}
