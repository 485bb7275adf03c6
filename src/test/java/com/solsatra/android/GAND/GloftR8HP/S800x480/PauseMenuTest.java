package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The match's pause menu (state 11), its options (state 12) and its quit, reached from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void theOptionsOfThePauseMenuToggleTheSoundAndBackLeadsToThePauseAndTheMatch()
    {
        GameRun run = toThePauseMenu();
        tapEntry(run, 148);
        assertEquals(12, GameState.currentState);

        boolean sound = GameState.soundEnabled;
        run.tap(340, 210);
        assertEquals(!sound, GameState.soundEnabled);
        run.key(4);
        assertEquals(11, GameState.currentState);
        run.key(4);
        assertEquals(13, GameState.currentState);
    }

    /** The options' music slider (MenusTest) on the pause menu's options: they stay, and the match goes on after. */
    @Test
    public void theMusicSliderOfThePauseMenusOptionsLeavesThePauseAndTheMatchOn()
    {
        GameRun run = toThePauseMenu();
        tapEntry(run, 148);

        run.drag(350, 56, 56, 1, 2);
        assertEquals(12, GameState.currentState);
        assertEquals(8, GameState.musicVolume);
        run.key(4);
        assertEquals(11, GameState.currentState);
        run.key(4);
        assertEquals(13, GameState.currentState);
    }

    /** Its help (text 190) and a topic, left by back: the pause menu's entries answer again, resume leads to the match. */
    @Test
    public void afterItsHelpThePauseMenusResumeLeadsBackToTheMatch()
    {
        GameRun run = toThePauseMenu();
        tapEntry(run, 190);
        assertEquals(125, GameState.currentState);
        run.tap(200, 100);
        assertEquals(126, GameState.currentState);
        run.key(4);
        run.key(4);
        run.frames(5);
        assertEquals(11, GameState.currentState);

        tapEntry(run, 145);
        run.frames(5);
        assertEquals(13, GameState.currentState);
    }

    /** A new game's match (state 13), its popups dropped, paused by back: the pause menu (11). */
    private GameRun toThePauseMenu()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheMatch(run);
        assertEquals(13, GameState.currentState);
        GameState.resetPopups();
        GameState.activeDialog = null;
        run.key(4);
        assertEquals(11, GameState.currentState);
        return run;
    }

    /** Taps the pause menu's row whose entry is the text: its entry text sits two elements on. */
    static void tapEntry(GameRun run, int text)
    {
        int row = 0;
        while (DrawUtil.getField(41, row * 4 + 5, 6) != text)
            row++;
        assertTrue(row < 8);
        run.tap(400, 63 + row * 52);
    }

    /** The quit (text 151) asks on the yes/no popup: no stays in the pause menu, yes leaves for the main menu. */
    @Test
    public void theQuitAsksAndOnlyYesLeavesTheMatchForTheMainMenu()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheMatch(run);
        run.key(4);
        assertEquals(11, GameState.currentState);

        tapEntry(run, 151);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        run.tap(280, 325);
        run.frames(5);
        assertNull(GameState.activeDialog);
        assertEquals(11, GameState.currentState);

        tapEntry(run, 151);
        run.tap(520, 325);
        run.frames(5);
        assertEquals(5, GameState.currentState);
    }

    /**
     * A match left by the quit is ended as one played to full time is (GameState.finish): the next
     * match, a quick one, is set out anew, its match type popup closed and its kick-off taken, and
     * back pauses it.
     */
    @Test
    public void theNextMatchAfterTheQuitStartsOnThePitch()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheMatch(run);
        run.key(4);
        tapEntry(run, 151);
        run.tap(520, 325);
        run.frames(5);
        assertEquals(5, GameState.currentState);

        run.tap(95, 207);
        run.frames(10);
        MatchTest.fromTheButtonToTheMatch(run, 720, 440);
        run.frames(30);
        assertEquals(13, GameState.currentState);
        assertNull(GameState.activeDialog);
        assertSame(Board.kicker, Unit.activeUnit);
        run.key(4);
        assertEquals(11, GameState.currentState);
    }
}
