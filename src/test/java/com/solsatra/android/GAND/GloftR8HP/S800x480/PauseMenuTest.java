package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The match's pause menu (state 11) and its options (state 12), reached from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void theOptionsOfThePauseMenuToggleTheSoundAndBackLeadsToThePauseAndTheMatch()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheMatch(run);
        assertEquals(13, GameState.currentState);
        GameState.resetPopups();
        GameState.activeDialog = null;

        run.key(4);
        assertEquals(11, GameState.currentState);
        // The row whose entry is the options (text 148): its entry text sits two elements on.
        int row = 0;
        while (DrawUtil.getField(41, row * 4 + 5, 6) != 148)
            row++;
        assertTrue(row < 8);
        run.tap(400, 63 + row * 52);
        assertEquals(12, GameState.currentState);

        boolean sound = GameState.soundEnabled;
        run.tap(340, 210);
        assertEquals(!sound, GameState.soundEnabled);
        run.key(4);
        assertEquals(11, GameState.currentState);
        run.key(4);
        assertEquals(13, GameState.currentState);
    }
}
