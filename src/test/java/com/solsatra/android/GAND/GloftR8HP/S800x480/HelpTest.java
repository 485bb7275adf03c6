package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import javax.microedition.lcdui.o;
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

    private o display;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        GloftR8HP midlet = new GloftR8HP();
        midlet.setFilesDir(RuntimeEnvironment.getApplication().getFilesDir());
        midlet.ef();
        display = o.b(midlet);
        if (display.getCurrent() == null)
            new GameState(midlet, display);
        GameState.resetPopups();
        Platform.resetInput();
        GameState.currentScreen = -1;
        frames(10);
        assertEquals(5, GameState.currentState);
    }

    private void frames(int n)
    {
        for (int i = 0; i < n; i++)
            display.step();
    }

    private void key(int code)
    {
        display.getCurrent().keyPressed(code);
        display.getCurrent().keyReleased(code);
        frames(3);
    }

    private void tap(int x, int y)
    {
        display.getCurrent().pointerPressed(x, y);
        display.getCurrent().pointerReleased(x, y);
        frames(3);
    }

    /** Drags vertically over the given frames, then lets go and lets the list settle on a row. */
    private void drag(int x, int y1, int y2, int n)
    {
        display.getCurrent().pointerPressed(x, y1);
        for (int i = 1; i <= n; i++) {
            frames(1);
            display.getCurrent().pointerDragged(x, y1 + (y2 - y1) * i / n);
        }
        display.getCurrent().pointerReleased(x, y2);
        frames(15);
    }

    /** Main menu, extras (its button 32), about (13), help (26). */
    private void openHelp()
    {
        tap(569, 161);
        assertEquals(6, GameState.currentState);
        tap(253, 40);
        assertEquals(69, GameState.currentState);
        tap(569, 40);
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
        tap(200, 100);
        assertPage(3012, 3011);
        Bitmap shown = (Bitmap) display.bitmap;
        boolean drawn = false;
        for (int x = 300; x < 360 && !drawn; x++)
            for (int y = 60; y < 80 && !drawn; y++)
                drawn = (shown.getPixel(x, y) & 0xffffff) != PAGE_29;
        assertTrue("the page's text is drawn", drawn);

        key(4);
        assertEquals(125, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        key(4);
        assertEquals(69, GameState.currentState);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void aDragMovesTheIndexByWholeRowsWithinItsFiveRowsAndTheRowsOpenTheirTopics()
    {
        openHelp();
        tap(600, 100);
        assertPage(3238, 3040);
        key(4);

        drag(400, 300, 180, 6);
        assertEquals(2, GameState.helpMenuIndex);
        tap(200, 100);
        assertPage(3016, 3015);
        key(4);
        assertEquals("the index opens at its first row again", 0, GameState.helpMenuIndex);

        drag(400, 340, 100, 8);
        assertEquals(4, GameState.helpMenuIndex);
        tap(600, 220);
        assertPage(3033, 2664);
        key(4);

        drag(400, 100, 340, 8);
        assertEquals(0, GameState.helpMenuIndex);
    }

    @Test
    public void backOnTheHelpOpenedFromThePauseMenuGoesBackToThePause()
    {
        // What the pause menu leaves when its help entry is picked (FormationScreen.handleMenu).
        GameState.currentScreen = 14;
        GameState.changeState(125);
        frames(2);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        display.getCurrent().keyPressed(4);
        display.getCurrent().keyReleased(4);
        frames(1);
        assertEquals(11, GameState.nextState);
    }
}
