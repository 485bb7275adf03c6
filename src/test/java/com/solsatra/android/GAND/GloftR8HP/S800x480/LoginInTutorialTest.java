package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The social login of a new game, in the tutorial's first steps, with the network on: its end
 * shows the level selection over the main menu, whose confirm goes on through the season's
 * loading (state 37) to the season.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginInTutorialTest
{
    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void theLevelSelectionsConfirmClosesItAndOpensTheSeason() throws Exception
    {
        Connectivity.available = true;
        GameRun run = new GameRun(Files.createTempDirectory("tutorial").toFile());
        run.toMainMenu();
        assertTrue(GameState.tutorialStep < 17 && GameState.isTutorialActive());
        CloudLoginTest.link(run);

        // The login's message, then its reward: the main menu with the level selection over it.
        run.tap(400, 240);
        run.frames(25);
        run.tap(400, 240);
        run.frames(2);
        assertEquals(5, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof LevelSelectState);

        // The centre key confirms: the selection closes and the season (state 40) opens.
        run.key(23);
        assertEquals(37, GameState.previousState);
        assertEquals(40, GameState.currentState);
        assertNull(GameState.activeDialog);
    }
}
