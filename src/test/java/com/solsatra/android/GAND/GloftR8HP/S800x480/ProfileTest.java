package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    private GameRun run;

    /** Starts the program as the launcher does, with the network on, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        Connectivity.available = true;
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        run.toMainMenu();
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    /** Main menu, friends hub (its button 28), the own profile (the hub's 32). */
    private void openOwnProfile()
    {
        run.tap(411, 161);
        assertEquals(84, GameState.currentState);
        run.tap(540, 452);
        assertEquals(83, GameState.currentState);
    }

    /**
     * A hash of the glyphs from..to (each 10 pixels wide) of the profile's squad size (page 22,
     * element 49).
     */
    private long squadGlyphs(int from, int to)
    {
        int x = DrawUtil.getField(22, 49, 2), y = DrawUtil.getField(22, 49, 3);
        long hash = 0;
        for (int i = x + 10 * from; i < x + 10 * to; i++)
            for (int j = y; j < y + 20; j++)
                hash = hash * 31 + run.pixel(i, j);
        return hash;
    }

    /** Drags up over the team list by 280 pixels (between five and six rows) and lets it settle. */
    private void dragUp()
    {
        run.drag(300, 420, 140, 7, 20);
    }

    @Test
    public void theOwnProfileOpensFromTheFriendsHubWithoutChallengesAndBackReturnsThere()
    {
        openOwnProfile();
        assertTrue(GameState.activeDialog instanceof SeasonMapState);
        assertEquals(22, GameState.activeDialog.getCurrentId());
        for (int i = 54; i <= 56; i++)
            assertFalse("no challenge on the own account", DrawUtil.isVisible(22, i));

        run.key(4);
        assertEquals(84, GameState.currentState);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void theSquadsSizeReadsItsCountOfThirty()
    {
        openOwnProfile();
        // "16/30": a player less changes the count's second glyph, before the slash, and leaves the
        // limit after it as it was.
        long count = squadGlyphs(0, 2), limit = squadGlyphs(3, 5);
        GameState.squadSizes[0]--;
        run.frames(1);
        assertNotEquals(count, squadGlyphs(0, 2));
        assertEquals(limit, squadGlyphs(3, 5));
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
