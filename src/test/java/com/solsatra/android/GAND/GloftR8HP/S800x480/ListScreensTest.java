package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The list screens over the main menu, opened the way their callers open them: the new players'
 * cards (PagedListState, 124), which the code shows after it adds players (AbilityScreen's new
 * player, rewards, gifts), and the scrolling list of the match hints (ScrollListState, 131), which
 * the hint panel pushes. Their callers' paths need the player database and a match, which the
 * program does not reach yet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreensTest
{
    private GameRun run;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        java.util.Arrays.fill(PagedListState.pageCounts, 0);
        PagedListState.popupActive = false;
        run.toMainMenu();
    }

    /** Drags up over the list by 300 pixels (about seven rows) and lets it settle. */
    private void dragUp()
    {
        run.drag(400, 380, 80, 10, 20);
    }

    @Test
    public void theNewPlayersShowInAListThatClosesToItsStateOnceAndEmptyGoesThereAtOnce()
    {
        PagedListState.addPage(0, 3);
        PagedListState.addPage(1, 3);
        PagedListState.showText("title", 2836, null, 88, 3);
        run.frames(2);
        assertTrue(GameState.activeDialog instanceof PagedListState);
        assertEquals(13, GameState.activeDialog.getCurrentId());
        assertTrue(PagedListState.popupActive);
        assertEquals(5, GameState.currentState);

        run.tap(580, 400);
        assertNull(GameState.activeDialog);
        assertFalse(PagedListState.hasPages(3));
        assertEquals("its state once closed", 88, GameState.currentState);

        PagedListState.showText(null, 2836, null, 5, 3);
        run.frames(2);
        assertNull("nothing to show", GameState.activeDialog);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void theHintListScrollsByWholeRowsUpToItsLastPageAndItsCloseWaitsTenFrames()
    {
        GameState.showPopup(GameState.createMessage(131, (JSONObject) null), false);
        run.frames(1);
        assertTrue(GameState.activeDialog instanceof ScrollListState);
        run.tap(675, 69);
        assertTrue("too early to close", GameState.activeDialog instanceof ScrollListState);

        dragUp();
        assertEquals(6, GameState.scrollOffset);
        dragUp();
        assertEquals("15 rows, 8 shown", 7, GameState.scrollOffset);

        run.tap(675, 69);
        assertNull(GameState.activeDialog);
    }
}
