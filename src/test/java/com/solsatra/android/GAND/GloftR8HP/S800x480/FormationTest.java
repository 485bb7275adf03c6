package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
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
 * is kept. Its formations' tab (state 64) changes the team's formation, never its squad; the
 * centre key presses nothing.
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
     * Holds starter i by the middle of a box drawn for him (element 25 his coloured box, 28 his
     * green box, placed from his slot, element 46 + i) past the hold time, drags to the point and
     * holds there past the bench's hold time, then lets go.
     */
    private void dragStarter(int i, int box, int x, int y) throws InterruptedException
    {
        dragStarter(run, i, box, x, y);
    }

    static void dragStarter(GameRun run, int i, int box, int x, int y) throws InterruptedException
    {
        run.display.getCurrent().pointerPressed(middle(i, box, 2), middle(i, box, 3));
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

    /** The middle (field 2 x, 3 y) of the 32-pixel box that element box draws for starter i. */
    private static int middle(int i, int box, int field)
    {
        return DrawUtil.getField(90, 46 + i, field) + DrawUtil.getField(90, box, field) + 16;
    }

    /** Drags starter i by his coloured box onto starter j's green box. */
    private void dragStarterOnto(int i, int j) throws InterruptedException
    {
        dragStarter(i, 25, middle(j, 28, 2), middle(j, 28, 3));
    }

    /**
     * Drags starter 10 by his green box onto the first bench row, whose player comes on (the bench
     * is sorted by the lines of the players, the held starter's first).
     */
    private void dragStarterOntoTheBench() throws InterruptedException
    {
        dragStarterOntoTheBench(run, 10, 0);
    }

    /** Drags starter i by his green box onto bench row k (page 90's element 118 + k, 56 pixels apart). */
    static void dragStarterOntoTheBench(GameRun run, int i, int k) throws InterruptedException
    {
        dragStarter(run, i, 28, 600, 100 + 56 * k);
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
        assertFalse("the drop selects no one: no player's panel", DrawUtil.isVisible(90, 97));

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
     * The formations' tab (state 64, the line-up's element 11): its carousel opens at the team's
     * formation; dragged one row up, the next formation is the team's, its starters at the new
     * places; then the line-up's tab (element 9). The squad and its names are left as they were.
     */
    private void pickTheNextFormation()
    {
        String[] names = GameState.playerNames[0].clone();
        byte[] lineup = GameState.lineups[0].clone();
        int formation = GameState.formations[0];
        String places = places();
        run.tap(232, 28);
        run.frames(20);
        assertEquals(64, GameState.currentState);
        assertFalse("the tutorial's slot marks are hidden", DrawUtil.isVisible(90, 198));
        run.drag(640, 271, 215, 20, 5);
        assertEquals(formation + 1, GameState.formations[0]);
        assertEquals(GameState.formationCode(formation + 1), GameState.formationCodes[0]);
        assertEquals(GameState.formations[0], Board.homeTeam.formation);
        assertNotEquals("the starters stand elsewhere", places, places());
        run.tap(80, 28);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertArrayEquals(names, GameState.playerNames[0]);
        assertArrayEquals(lineup, GameState.lineups[0]);
    }

    /** The places of the eleven pitch slots (elements 46 to 56). */
    private static String places()
    {
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < 11; i++)
            places.append(DrawUtil.getField(90, 46 + i, 2)).append(',').append(DrawUtil.getField(90, 46 + i, 3)).append(' ');
        return places.toString();
    }

    /** The hub's line-up: a formation picked on the formations' tab is saved with the team, whose squad stays. */
    @Test
    public void aFormationPickedOnTheHubsLineUpIsSavedWithTheTeam()
    {
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        String team = GameState.teamDisplayNames[0];
        String[] names = GameState.playerNames[0].clone();
        pickTheNextFormation();
        int formation = GameState.formations[0];

        run.key(4, 20);
        assertEquals(96, GameState.currentState);
        assertEquals(formation, GameState.loadRecord("GAME_save_myTeam")[16]);
        run.tap(300, 240);
        run.frames(20);
        assertEquals(formation, GameState.formations[0]);
        assertEquals(team, GameState.teamDisplayNames[0]);
        assertArrayEquals(names, GameState.playerNames[0]);
    }

    /** The season's line-up: after a formation is picked, the pre-match and the match are the player's team in it. */
    @Test
    public void aFormationPickedBeforeAMatchKeepsThePlayersTeam()
    {
        GameState.finishTutorial();
        MatchTest.toTheLineUp(run);
        String team = GameState.teamDisplayNames[0];
        String[] names = GameState.playerNames[0].clone();
        pickTheNextFormation();
        int formation = GameState.formations[0];

        run.key(4, 20);
        assertEquals(15, GameState.currentState);
        assertEquals(team, GameState.teamDisplayNames[0]);
        run.tap(400, 437);
        run.frames(20);
        MatchTest.fromTheLineUpToTheMatch(run);
        assertEquals(13, GameState.currentState);
        assertEquals(team, GameState.teamDisplayNames[0]);
        assertArrayEquals(names, GameState.playerNames[0]);
        assertEquals(formation, GameState.formations[0]);
    }

    /**
     * The pre-match writes each side's tactic beside its formation (elements 47 and 74): a new team's
     * first as the opponent's first, then the one picked on the tactics' tab (state 63, its spinner
     * dragged a row up, then down again).
     */
    @Test
    public void thePreMatchNamesTheTacticPicked()
    {
        GameState.finishTutorial();
        MatchTest.toTheLineUp(run);
        run.key(4, 20);
        assertEquals(15, GameState.currentState);
        assertEquals(run.drawnIn(530, 300, 630, 330), run.drawnIn(130, 300, 230, 330));
        pickATactic(215);
        assertEquals(1, Board.homeTeam.tactics[0]);
        assertNotEquals(run.drawnIn(530, 300, 630, 330), run.drawnIn(130, 300, 230, 330));
        pickATactic(327);
        assertEquals(run.drawnIn(530, 300, 630, 330), run.drawnIn(130, 300, 230, 330));
    }

    /** From the pre-match: its line-up, the tactics' tab, its spinner dragged from 271 to y, back to the pre-match. */
    private void pickATactic(int y)
    {
        run.tap(400, 437);
        run.frames(20);
        run.tap(442, 28);
        run.frames(20);
        run.drag(640, 271, y, 5, 20);
        run.tap(80, 28);
        run.frames(20);
        run.key(4, 20);
    }

    /**
     * The formations' tab's arrange (300,442): the carousel's middle row is the formation that it
     * picked, drawn as the tab entered again (from the line-up's tab) draws it.
     */
    private void arrangeOnTheFormationsTab()
    {
        run.tap(300, 442);
        run.frames(20);
        long arranged = run.drawnIn(500, 190, 800, 240);
        run.tap(80, 28);
        run.frames(20);
        run.tap(232, 28);
        run.frames(20);
        assertEquals("the carousel's middle is the arranged formation", arranged, run.drawnIn(500, 190, 800, 240));
    }

    /**
     * The formations' tab's arrange brings its formation to the carousel's middle, also after the
     * carousel was dragged a row off it (the squad is random, so the team's own formation may be
     * the best); after the hub's line-up and its formations' tab, the season's line-up goes back to
     * its pre-match.
     */
    @Test
    public void theSeasonsLineUpGoesBackToItsPreMatchAfterTheHubsTabs()
    {
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        run.tap(232, 28);
        run.frames(20);
        assertEquals(64, GameState.currentState);
        arrangeOnTheFormationsTab();
        run.drag(640, 271, 215, 20, 5);
        arrangeOnTheFormationsTab();
        run.tap(80, 28);
        run.frames(20);
        run.key(4, 20);
        assertEquals(96, GameState.currentState);
        run.key(4, 20);
        MatchTest.toTheLineUp(run);
        assertEquals(66, GameState.currentState);
        run.key(4, 20);
        assertEquals(15, GameState.currentState);
    }

    /** The line-up's arrange (area 69), with a change and again with none (#3153), stays on the line-up. */
    @Test
    public void theLineUpsArrangeStaysOnTheLineUp()
    {
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        run.tap(300, 442);
        assertEquals(66, GameState.currentState);
        run.tap(300, 442);
        assertEquals(66, GameState.currentState);
    }

    /**
     * A starter held past the hold time and dragged to the empty pitch is drawn at the finger's
     * height while held (his card, element 24 on, placed from the touch) and is gone once let go.
     */
    @Test
    public void aHeldStarterIsDrawnWhereHeIsDraggedUntilLetGo() throws Exception
    {
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        long band = run.drawnIn(0, 80, 490, 136);
        run.display.getCurrent().pointerPressed(middle(2, 25, 2), middle(2, 25, 3));
        run.frames(1);
        Thread.sleep(150);
        run.frames(2);
        run.display.getCurrent().pointerDragged(300, 80);
        run.frames(1);
        assertNotEquals("the card is drawn in the finger's band", band, run.drawnIn(0, 80, 490, 136));

        run.display.getCurrent().pointerReleased(300, 80);
        run.frames(2);
        assertEquals(band, run.drawnIn(0, 80, 490, 136));
    }

    /** The centre key on the line-up and on its tactics' tab presses none of their buttons: nothing happens. */
    @Test
    public void theCentreKeyOnTheLineUpDoesNothing()
    {
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        byte[] lineup = GameState.lineups[0].clone();
        run.key(23, 5);
        assertEquals(66, GameState.currentState);
        assertArrayEquals(lineup, GameState.lineups[0]);
        run.tap(442, 28);
        run.key(23, 5);
        assertEquals(63, GameState.currentState);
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

    /**
     * In a match the pause menu's line-up brings a bench player on as a substitution: the starters
     * stay as the match set them out, the pair is recorded and the player who came on is the first
     * on the bench; the starter's slot is his (FormationScreen.resolveCardIndex, Mover's kit).
     */
    @Test
    public void thePauseMenusLineUpBringsABenchPlayerOnAsASubstitution() throws Exception
    {
        MatchTest.toTheMatch(run);
        run.key(4);
        PauseMenuTest.tapEntry(run, 147);
        run.frames(10);
        byte[] before = GameState.lineups[0].clone();
        dragStarterOntoTheBench();
        byte joined = GameState.lineups[0][11];
        assertTrue(onTheBench(before, joined));
        assertArrayEquals(java.util.Arrays.copyOf(before, 11), java.util.Arrays.copyOf(GameState.lineups[0], 11));
        assertEquals(1, GameState.substitutionCount(0));
        assertEquals(before[10], GameState.substitutionPairs[0][0]);
        assertEquals(joined, GameState.substitutionPairs[0][1]);
        assertEquals(joined, FormationScreen.resolveCardIndex(0, 10));
    }

    /**
     * A match takes three substitutions: a player who came on is not brought on again (-7, text
     * 2942), and a fourth is refused (-8, text 2963); neither changes the line-up.
     */
    @Test
    public void aMatchTakesThreeSubstitutionsAndRefusesAFourth() throws Exception
    {
        MatchTest.toTheMatch(run);
        run.key(4);
        PauseMenuTest.tapEntry(run, 147);
        run.frames(10);
        dragStarterOntoTheBench(run, 10, 0);
        dragStarterOntoTheBench(run, 9, 1);
        byte[] two = GameState.lineups[0].clone();
        dragStarterOntoTheBench(run, 8, 0);
        assertEquals(GameState.getText(2942), GameState.popupText);
        assertArrayEquals(two, GameState.lineups[0]);
        dragStarterOntoTheBench(run, 8, 2);
        assertEquals(3, GameState.substitutionCount(0));
        byte[] three = GameState.lineups[0].clone();
        dragStarterOntoTheBench(run, 7, 3);
        assertEquals(GameState.getText(2963), GameState.popupText);
        assertArrayEquals(three, GameState.lineups[0]);
        assertEquals(3, GameState.substitutionCount(0));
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

    /** The display between the team grid's bottom row and the page list (x 260 to 540, y 240 to 290). */
    private int[] aboveThePageList()
    {
        int[] shown = new int[280 * 50];
        for (int i = 0; i < shown.length; i++)
            shown[i] = run.pixel(260 + i % 280, 240 + i / 280);
        return shown;
    }

    /** The page list scrolled draws its rows inside its area (element 39) only: above it the grid stays as it was. */
    @Test
    public void theScrolledPageListDrawsNothingOutsideItsArea()
    {
        run.tap(95, 207);
        run.tap(120, 390);
        run.frames(20);
        int[] before = aboveThePageList();
        run.drag(400, 440, 330, 6, 20);
        assertTrue("the list scrolled", GameState.scrollRow > 0);
        assertArrayEquals(before, aboveThePageList());
    }
}
