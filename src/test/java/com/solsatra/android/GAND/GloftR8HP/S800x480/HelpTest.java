package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Help from the menus: the help index (HelpMenuScreen, state 125) reached from the main menu
 * through the extras menu (6) and its about menu (69), and the help pages (HelpTopicState, state
 * 126) that its rows open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest
{
    /** Background colour of a help page's placeholder (page 29). */
    private static final int PAGE_29 = 0x141e28;

    private GameRun run;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.currentScreen = -1;
        run.toMainMenu();
    }

    /** Main menu, extras (its button 32), about (13), help (26). */
    private void openHelp()
    {
        run.tap(569, 161);
        assertEquals(6, GameState.currentState);
        run.tap(253, 40);
        assertEquals(69, GameState.currentState);
        run.tap(569, 40);
        assertEquals(125, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
    }

    /** The text and the picture that the help page shows. */
    private void assertPage(int text, int picture)
    {
        assertEquals(126, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpTopicState);
        assertEquals(text, DrawUtil.getField(29, 11, 8));
        assertEquals(picture, DrawUtil.getField(29, 15, 6));
    }

    @Test
    public void helpOpensFromTheMenusShowsThePickedTopicAndBackLeavesItTheWayItCame()
    {
        openHelp();
        run.tap(200, 100);
        assertPage(3012, 3011);
        boolean drawn = false;
        for (int x = 300; x < 360 && !drawn; x++)
            for (int y = 60; y < 80 && !drawn; y++)
                drawn = run.pixel(x, y) != PAGE_29;
        assertTrue("the page's text is drawn", drawn);

        run.key(4);
        assertEquals(125, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        run.key(4);
        assertEquals(69, GameState.currentState);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void aDragMovesTheIndexByWholeRowsWithinItsFiveRowsAndTheRowsOpenTheirTopics()
    {
        openHelp();
        run.tap(600, 100);
        assertPage(3238, 3040);
        run.key(4);

        run.drag(400, 300, 180, 6, 15);
        assertEquals(2, GameState.helpMenuIndex);
        run.tap(200, 100);
        assertPage(3016, 3015);
        run.key(4);
        assertEquals("the index opens at its first row again", 0, GameState.helpMenuIndex);

        run.drag(400, 300, 60, 8, 15);
        assertEquals(4, GameState.helpMenuIndex);
        run.tap(600, 220);
        assertPage(3033, 2664);
        run.key(4);

        run.drag(400, 100, 340, 8, 15);
        assertEquals(0, GameState.helpMenuIndex);
    }

    /** Whether the index draws anything but its background (at 400,20) in the left column's labels between y0 and y1. */
    private boolean labelDrawn(int y0, int y1)
    {
        for (int x = 84; x < 140; x++)
            for (int y = y0; y < y1; y++)
                if (run.pixel(x, y) != run.pixel(400, 20))
                    return true;
        return false;
    }

    /**
     * The list draws its rows where they take the touch: at scroll 0 its last touched row (6) is
     * drawn and none below it; at its last scroll (4) the top row is drawn and opens its topic.
     */
    @Test
    public void aTouchedRowIsTheRowThatTheListDrawsThere()
    {
        openHelp();
        assertTrue(labelDrawn(280, 318));
        assertFalse(labelDrawn(320, 360));
        run.tap(200, 300);
        assertPage(3024, 3023);
        run.key(4);

        run.drag(400, 300, 60, 8, 15);
        assertEquals(4, GameState.helpMenuIndex);
        assertTrue(labelDrawn(40, 78));
        run.tap(200, 60);
        assertPage(3018, 3017);
    }

    @Test
    public void backOnTheHelpOpenedFromThePauseMenuGoesBackToThePause()
    {
        // What the pause menu leaves when its help entry is picked (FormationScreen.handleMenu).
        GameState.currentScreen = 14;
        GameState.changeState(125);
        run.frames(2);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        run.key(4, 1);
        assertEquals(11, GameState.nextState);
    }
}
