/*
 * Runs the program to its main menu (state 5) and checks the popups over it: which ScreenState
 * each message id makes, which page it shows, which keys and taps close it, and where its answer
 * goes. Tests tell which panel is on top from pixel colours. Several tests tap 30,150, which moves
 * the menu to state 88, to see whether the menu takes input again. Shared static fields of
 * GameState and BoardScreens are reset in setup or in a finally.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens on the display: the core's screens and popups over the main menu, drawn on the display's
 * bitmap, driven by keys and taps between frames as the host delivers them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest
{
    /** Panel colours of the pages' placeholders: page 78 (yes/no), and pages 81, 85 and 97. */
    private static final int PANEL_78 = 0x28325a;
    /**
     * At 110,70 page 85's panel shows but page 78's does not, so the stacked-popup test reads 85
     * there and 78 at 160,120.
     */
    private static final int PANEL_85 = 0x1e283c;

    private GameRun run;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        // A pending restore offer opens a ConfirmPopup over the menu within two frames, as the
        // restore test shows, so it is cleared before the menu is reached, where no dialog is
        // expected.
        BoardScreens.restoreSave = null;
        run.toMainMenu();
        assertNull(GameState.activeDialog);
    }

    /** Whether anything but the colour fills the box: a text drawn there. */
    private boolean drawnOver(int colour, int left, int top, int right, int bottom)
    {
        // Scans the half-open box from left to right and from top to bottom, and stops at the
        // first pixel of another colour; an empty box gives false.
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if (run.pixel(x, y) != colour)
                    return true;
        return false;
    }

    private void show(ScreenState screen)
    {
        GameState.showPopup(screen, false);
        // Two frames let the popup draw and take input before any pixel is read.
        run.frames(2);
    }

    @Test
    public void backOnTheMainMenuAsksWhetherToQuitAndBackClosesTheQuestion()
    {
        // Kept to show that the menu is drawn again here once the question closes; the differing
        // pixel at 30,20 shows the menu is not one flat colour.
        int menuPixel = run.pixel(160, 120);
        assertNotEquals(menuPixel, run.pixel(30, 20));

        // Key 4 is Android's back key; on the bare menu it opens the quit question, page 78.
        run.key(4, 2);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        assertEquals(78, GameState.activeDialog.getCurrentId());
        assertEquals(PANEL_78, run.pixel(160, 120));
        assertTrue("the question's text", drawnOver(PANEL_78, 330, 205, 470, 240));

        run.key(4, 2);
        assertNull(GameState.activeDialog);
        assertEquals(5, GameState.currentState);
        assertEquals(menuPixel, run.pixel(160, 120));
        // From the menu, a tap at 30,150 moves to state 88, which proves the menu's touch areas
        // answer again.
        run.tap(30, 150);
        assertEquals("the menu takes its taps again", 88, GameState.currentState);
    }

    @Test
    public void aRestartThroughTheBootStateBindsTheMainMenusTapsAgain()
    {
        // restart(true) passes through the boot state, and three frames bring the menu back.
        GameState.restart(true);
        run.frames(3);
        assertEquals(5, GameState.currentState);
        run.tap(30, 150);
        assertEquals(88, GameState.currentState);
    }

    @Test
    public void yesOnTheQuitQuestionClosesItAndHidesTheMenusButtons()
    {
        run.key(4, 2);
        // 520,325 is yes; after it, the menu's tap no longer leaves state 5.
        run.tap(520, 325);
        assertNull(GameState.activeDialog);
        run.tap(30, 150);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void theQuitQuestionStaysOpenOffItsButtonsAndNoKeepsTheMenu()
    {
        run.key(4, 2);
        // This tap is inside the popup but off both buttons, and key 23, Android's centre key,
        // does not answer the popup either.
        run.tap(400, 250);
        run.key(23, 2);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        assertEquals(5, GameState.currentState);

        // 280,325 is the no button.
        run.tap(280, 325);
        assertNull(GameState.activeDialog);
        run.tap(30, 150);
        assertEquals(88, GameState.currentState);
    }

    @Test
    public void aRestoreOfferAcceptedOnTheMainMenuStartsTheCloudRestore() throws Exception
    {
        // Both are reset first, so their values after yes can come only from accepting the offer.
        BoardScreens.account_state = 0;
        BoardScreens.cloudTag = null;
        BoardScreens.restoreSave = new JSONObject().put("type", "OptionalRestoreSave").put("id", "3");
        // Taken before any frame runs; cloudTag must equal this text after yes.
        String info = BoardScreens.restoreSave.toString();
        run.frames(2);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);

        run.tap(520, 325);
        assertNull(GameState.activeDialog);
        assertEquals(73, GameState.currentState);
        assertEquals(10, BoardScreens.account_state);
        assertEquals(info, BoardScreens.cloudTag);
    }

    @Test
    public void aPopupOverAPopupTakesTheInputAndItsFinishReleasesOnlyItself() throws Exception
    {
        show(GameState.createMessage(85, null));
        // Message 100 opens over the page-85 screen: the active dialog stays one MenuBackScreen
        // whose current id becomes 78, with page 85 still drawn around it.
        show(GameState.createMessage(100, new JSONObject().put("pop_text_id", 7)));
        ScreenState under = GameState.activeDialog;
        assertTrue(under instanceof MenuBackScreen);
        assertEquals(78, under.getCurrentId());
        assertEquals(PANEL_85, run.pixel(110, 70));
        assertEquals(PANEL_78, run.pixel(160, 120));

        // Back answers the top page only: the same screen returns to id 85 and holds the answer 0,
        // while GameState.popupResult gets none.
        run.key(4, 2);
        assertSame(under, GameState.activeDialog);
        assertEquals(85, under.getCurrentId());
        assertEquals("the answer goes to the screen under it", 0, under.getInt("pop_result"));
        assertFalse(GameState.popupResult.has("pop_result"));
        assertEquals(PANEL_85, run.pixel(160, 120));

        // A back on the bare menu would open the quit question, so a null dialog shows the menu
        // did not also get this back.
        run.key(4, 2);
        assertNull("the menu under the screens got no back", GameState.activeDialog);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void quitPopupConfirmsTheExitOnlyOnItsYesButtonAndBackClearsIt()
    {
        GameState.exitConfirmed = false;
        run.tap(30, 150);
        show(GameState.createMessage(78, null));
        assertTrue(GameState.activeDialog instanceof QuitPopup);
        run.key(23, 2);
        assertNull(GameState.activeDialog);
        assertEquals(5, GameState.currentState);
        assertFalse(GameState.exitConfirmed);

        run.tap(30, 150);
        show(GameState.createMessage(78, null));
        // The record is removed so that finding it after yes proves yes wrote it.
        GameState.removeRecord("GAME_RF2018");
        run.tap(520, 325);
        assertNull(GameState.activeDialog);
        assertEquals(5, GameState.currentState);
        assertTrue(GameState.exitConfirmed);
        assertTrue("saved before leaving", GameState.loadRecord("GAME_RF2018") != null);

        // Back on a new QuitPopup clears the exitConfirmed that yes set.
        show(GameState.createMessage(78, null));
        run.key(4, 2);
        assertNull(GameState.activeDialog);
        assertFalse(GameState.exitConfirmed);
    }

    @Test
    public void theSetPieceHintGoesOnToItsNextPanelOnConfirmAndOnBack()
    {
        show(GameState.createMessage(129, null));
        assertTrue(GameState.activeDialog instanceof BackToMenuState);
        // Set to -1 so that a value of 11 afterwards can come only from this tap.
        GameState.lastSoundPlayed = -1;
        run.tap(400, 240);
        assertTrue(GameState.activeDialog instanceof BackToMenuState);
        assertEquals("the next panel on top", 46, GameState.activeDialog.getCurrentId());
        assertEquals(11, GameState.lastSoundPlayed);
        assertEquals("the menu under it got no tap", 5, GameState.currentState);

        // Popups are reset and the dialog is dropped, so the second half starts from the menu
        // alone.
        GameState.resetPopups();
        GameState.activeDialog = null;
        show(GameState.createMessage(129, null));
        GameState.lastSoundPlayed = -1;
        run.key(4, 2);
        assertEquals(46, GameState.activeDialog.getCurrentId());
        assertNotEquals(11, GameState.lastSoundPlayed);
    }

    @Test
    public void theSetPieceHintClosesOnItsLastPanel()
    {
        // A tap takes the hint (45) to its next panel (46), whose first button (300,330) opens the
        // last one (114); a tap there ends the hints (closePanel), so the clock runs on.
        show(GameState.createMessage(129, null));
        run.tap(400, 240);
        assertEquals(46, GameState.activeDialog.getCurrentId());
        run.tap(300, 330);
        assertEquals(114, GameState.activeDialog.getCurrentId());
        run.tap(300, 330);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void exitOnlyScreenClosesOnBackAlone()
    {
        // ExitOnlyScreen draws page 85's panel; key 23 leaves it open, and only back closes it.
        show(new ExitOnlyScreen());
        assertEquals(PANEL_85, run.pixel(110, 70));
        run.key(23, 2);
        assertTrue(GameState.activeDialog instanceof ExitOnlyScreen);
        run.key(4, 2);
        assertNull(GameState.activeDialog);
    }

    @Test
    public void menuBackScreenClosesOnATapThatTheMenuUnderItDoesNotGet()
    {
        show(GameState.createMessage(85, null));
        run.key(21, 2);
        assertTrue(GameState.activeDialog instanceof MenuBackScreen);
        run.tap(250, 160);
        assertNull(GameState.activeDialog);
        // Two more frames still at state 5 show that the menu did not act on the closing tap.
        run.frames(2);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void noticeLabelAndTextFollowItsFlagsAndOfflineItShowsTheNoConnectionToast()
    {
        GameState.noticeText = null;
        GameState.linkNotice = true;
        GameState.supportNotice = GameState.cloudNotice = false;
        try {
            show(GameState.createMessage(108, null));
            assertTrue(GameState.activeDialog instanceof ToastNoticeScreen);
            // With linkNotice alone this field reads 201, and the popup sets noticeText.
            assertEquals(201, DrawUtil.getField(81, 7, 6));
            assertEquals("#2642", GameState.noticeText);
            // One frame after supportNotice is set, the field reads 354, so the popup follows the
            // flags after it opens.
            GameState.supportNotice = true;
            run.frames(1);
            assertEquals(354, DrawUtil.getField(81, 7, 6));

            // Offline, the tap at 400,380 shows the no-connection toast and keeps the notice open.
            GameState.offlineMode = true;
            run.tap(400, 380);
            assertEquals("#2376", ShadowToast.getTextOfLatestToast());
            assertTrue(GameState.activeDialog instanceof ToastNoticeScreen);
        } finally {
            // These flags are restored even when an assert fails, so later tests do not inherit
            // this notice's settings.
            GameState.linkNotice = GameState.supportNotice = false;
            GameState.offlineMode = false;
            GameState.noticeText = null;
        }
    }
}
