package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.o;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A player's profile (SeasonMapState, state 83), opened on the player's own account from the
 * friends hub (state 84), which the main menu opens while the network is on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest
{
    private o display;

    /** Starts the program as the launcher does, with the network on, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        Connectivity.available = true;
        GloftR8HP midlet = new GloftR8HP();
        midlet.setFilesDir(RuntimeEnvironment.getApplication().getFilesDir());
        midlet.ef();
        display = o.b(midlet);
        if (display.getCurrent() == null)
            new GameState(midlet, display);
        GameState.resetPopups();
        Platform.resetInput();
        GameState.offlineMode = false;
        frames(10);
        assertEquals(5, GameState.currentState);
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    private void frames(int n)
    {
        for (int i = 0; i < n; i++)
            display.step();
    }

    private void tap(int x, int y)
    {
        display.getCurrent().pointerPressed(x, y);
        display.getCurrent().pointerReleased(x, y);
        frames(3);
    }

    /** Main menu, friends hub (its button 28), the own profile (the hub's 32). */
    private void openOwnProfile()
    {
        tap(411, 161);
        assertEquals(84, GameState.currentState);
        tap(540, 452);
        assertEquals(83, GameState.currentState);
    }

    /** Drags up over the team list by 280 pixels (between five and six rows) and lets it settle. */
    private void dragUp()
    {
        display.getCurrent().pointerPressed(300, 420);
        for (int i = 1; i <= 7; i++) {
            frames(1);
            display.getCurrent().pointerDragged(300, 420 - 40 * i);
        }
        display.getCurrent().pointerReleased(300, 140);
        frames(20);
    }

    @Test
    public void theOwnProfileOpensFromTheFriendsHubWithoutChallengesAndBackReturnsThere()
    {
        openOwnProfile();
        assertTrue(GameState.activeDialog instanceof SeasonMapState);
        assertEquals(22, GameState.activeDialog.getCurrentId());
        for (int i = 54; i <= 56; i++)
            assertFalse("no challenge on the own account", DrawUtil.isVisible(22, i));

        display.getCurrent().keyPressed(4);
        display.getCurrent().keyReleased(4);
        frames(3);
        assertEquals(84, GameState.currentState);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void theTeamListHoldsTheOwnPlayersAndScrollsUpToItsLastPage()
    {
        openOwnProfile();
        int players = GameState.squadSizes[0];
        int shown = DrawUtil.getVisibleItemCount(22, 64);
        assertTrue("more players than rows shown", players > shown);
        assertEquals(players - shown, GameState.maxScroll);
        dragUp();
        assertTrue(GameState.scrollOffset > 0);
        dragUp();
        dragUp();
        assertEquals(players - shown, GameState.scrollOffset);
    }
}
