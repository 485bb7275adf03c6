package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Wi-Fi prompt: where the connectivity check finds no network, the core asks for one with the
 * prompt (page 80), and it is left as its code allows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiPromptTest
{
    private GameRun run;

    /** Starts the program as the launcher does, with the network off, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        Connectivity.available = false;
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    /** Runs the connectivity check (state 72) until it has moved on; it stays three seconds. */
    private void checkConnectivity()
    {
        GameState.changeState(72);
        run.frames(1);
        long end = System.currentTimeMillis() + 30000;
        while (GameState.currentState == 72 && System.currentTimeMillis() < end)
            run.frames(1);
        run.frames(1);
    }

    @Test
    public void withoutANetworkTheCheckAsksForOneAndClosingTheAskGoesToTheMainMenu()
    {
        checkConnectivity();
        assertEquals(89, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof WifiPromptScreen);
        assertEquals(80, GameState.activeDialog.getCurrentId());

        // Connect, with no network: the ask stays, with text 3090 (no network) in its status line.
        run.tap(545, 225);
        assertTrue(GameState.activeDialog instanceof WifiPromptScreen);
        assertEquals(3090, DrawUtil.getField(80, 2, 8));
        assertTrue(DrawUtil.isVisible(80, 10));
        assertFalse(DrawUtil.isVisible(80, 4));

        // Close (the retry layout's close button): the prompt goes and the game goes on offline.
        run.tap(205, 325);
        run.frames(2);
        assertNull(GameState.activeDialog);
        assertEquals(5, GameState.currentState);
        assertEquals(0, GameState.onlineMode);
    }

    @Test
    public void connectingOnceTheNetworkIsOnStartsTheSessionAndLeavesTheAsk()
    {
        checkConnectivity();
        assertTrue(GameState.activeDialog instanceof WifiPromptScreen);
        Connectivity.available = true;
        run.tap(545, 225);
        run.frames(2);
        assertNull(GameState.activeDialog);
        assertNotNull(com.solsatra.sdk.online.OnlineSession.getSessionId());
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void withANetworkTheCheckDoesNotAsk()
    {
        Connectivity.available = true;
        assertEquals(5, BoardScreens.connectivityCode(false));
        Connectivity.available = false;
        assertEquals(89, BoardScreens.connectivityCode(false));
        assertEquals(89, BoardScreens.connectivityCode(true));
    }
}
