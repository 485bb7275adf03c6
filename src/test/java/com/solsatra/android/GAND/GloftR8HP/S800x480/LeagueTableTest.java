package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The league table of the season hub (state 40, page 56, list 82): six of its twenty rows show;
 * a drag scrolls it, so the player's team (dayOrder 19) comes into view wherever it stands, and at
 * its end (scroll 14) the last place stands in its last row, with no row below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeagueTableTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void aDragScrollsTheTableToThePlayersTeam()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        run.tap(95, 115);
        run.frames(20);
        assertEquals(40, GameState.currentState);
        int team = 0;
        while (AbilityScreen.dayOrder[team] != 19)
            team++;
        // The table dragged down snaps down; a drag left on the left pager (element 85) shorter
        // than its snap speed (47) then keeps the pager on its page.
        run.drag(640, 200, 300, 8, 10);
        long pager = run.drawnIn(10, 60, 480, 360);
        run.drag(300, 220, 260, 220, 8, 10);
        assertEquals("the pager keeps its page", pager, run.drawnIn(10, 60, 480, 360));
        int firstRow = run.pixel(505, 120);
        long below = belowTheList(run);

        // A drag up of six rows' height shows the rows below: the first visible row is drawn anew.
        run.drag(640, 360, 120, 12, 10);
        assertTrue(GameState.scrollOffset > 0);
        assertNotEquals(firstRow, run.pixel(505, 120));
        while (team > GameState.scrollOffset + 5 && GameState.scrollOffset < 14)
            run.drag(640, 360, 120, 12, 10);
        while (team < GameState.scrollOffset)
            run.drag(640, 120, 360, 12, 10);
        assertTrue(GameState.scrollOffset <= team && team <= GameState.scrollOffset + 5);
        while (GameState.scrollOffset < 14)
            run.drag(640, 320, 120, 12, 10);
        assertEquals("no row drawn below the sixth", below, belowTheList(run));

        // Dragged down, it goes back to the top.
        run.drag(640, 120, 440, 12, 10);
        run.drag(640, 120, 440, 12, 10);
        run.drag(640, 120, 440, 12, 10);
        assertEquals(0, GameState.scrollOffset);
        assertEquals(firstRow, run.pixel(505, 120));
    }

    /** A hash of the band below the table's sixth row (y 340 to 380, where a seventh would stand). */
    private static long belowTheList(GameRun run)
    {
        return run.drawnIn(490, 341, 760, 380);
    }
}
