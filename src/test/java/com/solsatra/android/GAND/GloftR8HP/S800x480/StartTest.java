/*
 * Checks that a new game run shows the game state's screen at an 800-pixel width, then that one
 * display step enters the boot state and the next enters the new team's setup with a level-start
 * dialog open.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.o;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
    @Test
    public void startEntersTheBootStateThenTheNewTeamsSetup()
    {
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        o display = run.display;
        assertSame(GameState.instance, display.getCurrent());
        assertEquals(800, ScreenMetrics.screenWidth);
        // Each step is checked on its own, so the boot state must come one step before the setup.
        display.step();
        assertEquals(GameState.BOOT_STATE, GameState.currentState);
        display.step();
        assertEquals(GameState.SETUP_STATE, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof LevelStartState);
    }
}
