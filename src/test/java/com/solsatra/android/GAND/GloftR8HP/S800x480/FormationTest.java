package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The line-up (state 66): the starters at their formation's places; a starter held and dragged onto
 * another starter or the bench swaps the two players, the next frames draw the new line-up, and the swap stays when the line-up is left and entered again: from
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
     * Holds starter i's pitch slot (element 46 + i, placed by its formation) past the hold time,
     * drags to the point and holds there past the bench's hold time, then lets go.
     */
    private void dragStarter(int i, int x, int y) throws InterruptedException
    {
        run.display.getCurrent().pointerPressed(DrawUtil.getField(90, 46 + i, 2) + 19, DrawUtil.getField(90, 46 + i, 3) + 19);
        run.frames(1);
        Thread.sleep(150);
        // A frame counts the time of the frame before it.
        run.frames(2);
        run.display.getCurrent().pointerDragged(x, y);
        run.frames(1);
        Thread.sleep(350);
        run.frames(1);
        run.display.getCurrent().pointerReleased(x, y);
        run.frames(2);
    }

    /** Drags starter i onto starter j's slot. */
    private void dragStarterOnto(int i, int j) throws InterruptedException
    {
        dragStarter(i, DrawUtil.getField(90, 46 + j, 2) + 19, DrawUtil.getField(90, 46 + j, 3) + 19);
    }

    /**
     * Drags starter 10 onto the first bench row, whose player comes on (the bench is sorted by the
     * lines of the players, the held starter's first).
     */
    private void dragStarterOntoTheBench() throws InterruptedException
    {
        dragStarter(10, 600, 100);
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

    /**
     * The line-up shows the starters at their formation's places; two starters (neither the top
     * one) swapped, and a starter with a bench player, both kept in the save and shown again.
     */
    @Test
    public void swapsOnTheHubsLineUpShowAndAreSavedWithTheTeam() throws Exception
    {
        // Main menu -> season hub -> career hub -> its line-up button.
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        // Eleven slots, each at its own place, the keeper the furthest back.
        java.util.Set<Integer> places = new java.util.HashSet<Integer>();
        for (int i = 0; i < 11; i++) {
            places.add(DrawUtil.getField(90, 46 + i, 2) * 1000 + DrawUtil.getField(90, 46 + i, 3));
            if (i > 0)
                assertTrue(DrawUtil.getField(90, 46, 2) < DrawUtil.getField(90, 46 + i, 2));
        }
        assertEquals(11, places.size());
        byte[] before = GameState.lineups[0].clone();
        int row = benchRow();

        dragStarterOnto(2, 8);
        dragStarterOntoTheBench();
        assertEquals(before[8], GameState.lineups[0][2]);
        assertEquals(before[2], GameState.lineups[0][8]);
        byte joined = GameState.lineups[0][10];
        assertTrue("a bench player came on", onTheBench(before, joined));
        assertTrue("the striker went to the bench", onTheBench(GameState.lineups[0], before[10]));
        assertNotEquals(row, benchRow());

        // Back to the hub, which reads the team from its save, and into the line-up again.
        run.key(4, 20);
        assertEquals(96, GameState.currentState);
        byte[] saved = GameState.loadRecord("GAME_save_myTeam");
        assertEquals(before[8], saved[5219 + 2]);
        assertEquals(joined, saved[5219 + 10]);
        run.tap(300, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertEquals(before[8], GameState.lineups[0][2]);
        assertEquals(before[2], GameState.lineups[0][8]);
        assertEquals(joined, GameState.lineups[0][10]);
        assertTrue(onTheBench(GameState.lineups[0], before[10]));
    }

    /** Past the tutorial, the season line-up's back goes to the pre-match, and the swap is kept. */
    @Test
    public void theSeasonsLineUpGoesBackToThePreMatchAndKeepsTheSwap() throws Exception
    {
        GameState.finishTutorial();
        MatchTest.toTheLineUp(run);
        assertEquals(66, GameState.currentState);
        byte[] before = GameState.lineups[0].clone();
        dragStarterOntoTheBench();
        byte bench = GameState.lineups[0][10];
        assertTrue(onTheBench(before, bench));

        run.key(4, 20);
        assertEquals(15, GameState.currentState);
        run.tap(400, 437);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertEquals(bench, GameState.lineups[0][10]);
        assertTrue(onTheBench(GameState.lineups[0], before[10]));
    }

    /**
     * The line-up that the pause menu opens (text 147, menu 13) takes a swap of two starters, and
     * its back leads to the pause menu, whence the match goes on.
     */
    @Test
    public void thePauseMenusLineUpTakesASwapAndGoesBackToTheMatch() throws Exception
    {
        MatchTest.toTheMatch(run);
        run.key(4);
        assertEquals(11, GameState.currentState);
        PauseMenuTest.tapEntry(run, 147);
        run.frames(10);
        assertEquals(66, GameState.currentState);
        byte[] before = GameState.lineups[0].clone();
        dragStarterOnto(2, 8);
        assertEquals(before[8], GameState.lineups[0][2]);
        assertEquals(before[2], GameState.lineups[0][8]);

        run.key(4, 10);
        assertEquals(11, GameState.currentState);
        run.key(4);
        assertEquals(13, GameState.currentState);
        assertEquals(before[8], GameState.lineups[0][2]);
    }

    /** Whether the player stands on the bench of the line-up (after the eleven). */
    private static boolean onTheBench(byte[] lineup, byte player)
    {
        for (int i = 11; i < GameState.squadSizes[0]; i++)
            if (lineup[i] == player)
                return true;
        return false;
    }

    /**
     * The quick match hub (state 61, the main menu's element 59): its toggle (element 17) opens the
     * list of the team pages (buttons 25 to 38), a button takes its page and closes the list, and
     * that page's teams are picked; a touch outside the open list closes it.
     */
    @Test
    public void theQuickMatchsSecondPageOfTeamsIsPicked()
    {
        run.tap(95, 207);
        assertEquals(61, GameState.currentState);
        assertFalse(DrawUtil.isVisible(66, 26));
        run.tap(120, 390);
        run.frames(20);
        assertTrue("the page buttons show", DrawUtil.isVisible(66, 26));
        assertFalse("the grid's touch is off", DrawUtil.isVisible(66, 12));
        run.tap(700, 100);
        run.frames(20);
        assertFalse("a touch outside closes the list", DrawUtil.isVisible(66, 26));

        run.tap(120, 390);
        run.frames(20);
        // The second page's button: the list closes on the second page (teams 2 and 3).
        run.tap(470, 303);
        run.frames(20);
        assertFalse(DrawUtil.isVisible(66, 26));
        // The side being picked for (the second when activeSide is 6) has the page's first team.
        int side = GameState.activeSide == 6 ? 1 : 0;
        assertEquals("the first team of page 1", 2, GameState.chosenIds[side]);
        run.tap(343, 87);
        assertEquals("the second team of page 1", 3, GameState.chosenIds[side]);
    }
}
