package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The line-up (state 66): a starter held and dragged onto the bench swaps the two players, the next
 * frames draw the new line-up, and the swap stays when the line-up is left and entered again: from
 * the career hub (96) it is saved with the team and read back, from the season's pre-match (15) it
 * is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormationTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private final int tutorialStep = GameState.tutorialStep;
    private GameRun run;

    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
    }

    @After
    public void tutorialBack()
    {
        GameState.tutorialStep = tutorialStep;
    }

    /**
     * Holds the pitch slots (starter 10 lies on top) past the hold time, drags onto the first bench
     * row (bench player 11) and holds there past the bench's hold time, then lets go.
     */
    private void dragStarterOntoTheBench() throws InterruptedException
    {
        run.display.getCurrent().pointerPressed(25, 85);
        run.frames(1);
        Thread.sleep(150);
        // A frame counts the time of the frame before it.
        run.frames(2);
        run.display.getCurrent().pointerDragged(600, 100);
        run.frames(1);
        Thread.sleep(350);
        run.frames(1);
        run.display.getCurrent().pointerReleased(600, 100);
        run.frames(2);
    }

    /** A sum of the first bench row's pixels as drawn. */
    private int benchRow()
    {
        int sum = 0;
        for (int y = 80; y < 136; y++)
            for (int x = 500; x < 790; x++)
                sum = sum * 31 + run.pixel(x, y);
        return sum;
    }

    @Test
    public void aSwapOnTheHubsLineUpShowsAndIsSavedWithTheTeam() throws Exception
    {
        // Main menu -> season hub -> career hub -> its line-up button.
        run.tap(90, 115);
        run.frames(20);
        run.tap(470, 445);
        run.frames(20);
        assertEquals(96, GameState.currentState);
        run.tap(300, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        byte starter = GameState.lineups[0][10];
        byte bench = GameState.lineups[0][11];
        int row = benchRow();

        dragStarterOntoTheBench();
        assertEquals(bench, GameState.lineups[0][10]);
        assertEquals(starter, GameState.lineups[0][11]);
        int swapped = benchRow();
        assertNotEquals(row, swapped);

        // Back to the hub, which reads the team from its save, and into the line-up again.
        run.key(4, 20);
        assertEquals(96, GameState.currentState);
        byte[] saved = GameState.loadRecord("GAME_save_myTeam");
        assertEquals(bench, saved[5219 + 10]);
        assertEquals(starter, saved[5219 + 11]);
        run.tap(300, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertEquals(bench, GameState.lineups[0][10]);
        assertEquals(starter, GameState.lineups[0][11]);
        assertEquals(swapped, benchRow());
    }

    /** Past the tutorial, the season line-up's back goes to the pre-match, and the swap is kept. */
    @Test
    public void theSeasonsLineUpGoesBackToThePreMatchAndKeepsTheSwap() throws Exception
    {
        GameState.finishTutorial();
        MatchTest.toTheLineUp(run);
        assertEquals(66, GameState.currentState);
        byte starter = GameState.lineups[0][10];
        byte bench = GameState.lineups[0][11];
        dragStarterOntoTheBench();

        run.key(4, 20);
        assertEquals(15, GameState.currentState);
        run.tap(400, 437);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertEquals(bench, GameState.lineups[0][10]);
        assertEquals(starter, GameState.lineups[0][11]);
    }
}
