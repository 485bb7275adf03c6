package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The login calendar's claim, saved, is read back by a new start of the program on the same folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginCalendarRestartTest
{
    /** The day check's memory, as a new process of the program has it: no day seen, none checked. */
    static void asInANewProcess() throws Exception
    {
        for (String name : new String[] { "lastDayCheckTime", "lastLoginDay" }) {
            Field field = BoardScreens.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
    }

    @Test
    public void theDayClaimedStaysClaimedAfterANewStart() throws Exception
    {
        File files = Files.createTempDirectory("calendar").toFile();
        asInANewProcess();
        GameRun run = new GameRun(files);
        run.toMainMenu();
        // The rewards (main menu area 23), the login calendar, claim.
        run.tap(250, 160);
        run.tap(730, 60);
        run.tap(660, 435);
        assertEquals(1, GameState.claimedCount);
        int coins = CurrencyStore.getCoins();
        // The reward popup (once its banner has crossed), the calendar and the rewards closed.
        run.frames(25);
        run.tap(400, 240);
        run.key(4);
        run.key(4);
        assertEquals(5, GameState.currentState);

        asInANewProcess();
        GameState.claimedCount = 0;
        GameState.canClaim = true;
        run = new GameRun(files);
        run.toMainMenu();
        run.frames(5);
        assertEquals(1, GameState.claimedCount);
        assertFalse(GameState.canClaim);
        assertEquals(coins, CurrencyStore.getCoins());
    }
}
