package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The extras menu's pages reached from the main menu: the options (state 34), the credits of the
 * about menu (state 10), the slot screen (state 9) with its tabs, the key list (8) and the layout
 * page (143), the quick match hub (state 61) with its two menus (62, 65), and the name entry
 * (state 91) of the profile hub, with its name filter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest
{
    private GameRun run;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
    }

    /** The name filter as it ships: empty. */
    @After
    public void shippedFilter()
    {
        FormationScreen.loadWordFilter(null);
    }

    /** The filter's buffer: a table of one offset, then the blocked and the allowed words. */
    private static byte[] filter(String blocked, String allowed) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(2 + blocked.length());
        out.writeShort(blocked.length());
        out.writeBytes(blocked);
        out.writeShort(allowed.length());
        out.writeBytes(allowed);
        return bytes.toByteArray();
    }

    /** Main menu, profile hub (its area 17), name entry (23). */
    private void openNameEntry()
    {
        run.tap(95, 160);
        assertEquals(88, GameState.currentState);
        run.tap(253, 180);
        assertEquals(91, GameState.currentState);
    }

    /** Types the letters on the name entry's keys (A to Z on page 24's rows of ten). */
    private void type(String letters)
    {
        for (char c : letters.toCharArray()) {
            int key = c - 'A';
            run.tap(56 + key % 10 * 76, 170 + key / 10 * 50);
        }
    }

    @Test
    public void theOptionsOfTheExtrasMenuToggleAndAreKeptInTheSave()
    {
        run.tap(569, 161);
        run.tap(514, 40);
        assertEquals(34, GameState.currentState);
        boolean before = GameState.firstOptionEnabled;

        run.tap(340, 210);
        assertEquals(!before, GameState.firstOptionEnabled);
        run.key(4);
        assertEquals(6, GameState.currentState);

        GameState.firstOptionEnabled = before;
        GameState.loadGame();
        assertEquals(!before, GameState.firstOptionEnabled);
    }

    /**
     * The options' two sliders (page 5's bars 22 and 36, 300 px from x 110) set the music and the
     * sound volume, 0 to 10; each knob is drawn where it was set, the options stay, the save keeps them.
     */
    @Test
    public void theOptionsSlidersSetTheVolumesDrawnThereAndKeptInTheSave()
    {
        run.tap(569, 161);
        run.tap(514, 40);
        run.drag(260, 56, 56, 1, 2);
        assertEquals(34, GameState.currentState);
        assertEquals(5, GameState.musicVolume);
        assertEquals(run.pixel(120, 56), run.pixel(270, 56));
        run.drag(200, 126, 126, 1, 2);
        assertEquals(34, GameState.currentState);
        assertEquals(3, GameState.soundVolume);
        assertEquals(run.pixel(120, 126), run.pixel(210, 126));

        GameState.musicVolume = GameState.soundVolume = 10;
        GameState.loadGame();
        assertEquals(5, GameState.musicVolume);
        assertEquals(3, GameState.soundVolume);
    }

    @Test
    public void theCreditsOfTheAboutMenuScrollUpAndBackLeavesToTheAboutMenu()
    {
        run.tap(569, 161);
        run.tap(253, 40);
        assertEquals(69, GameState.currentState);
        run.tap(95, 40);
        assertEquals(10, GameState.currentState);

        int top = DrawUtil.getField(23, 15, 20);
        run.frames(10);
        assertTrue("the text moves up", DrawUtil.getField(23, 15, 20) < top);
        run.key(4);
        assertEquals(69, GameState.currentState);
    }

    /**
     * A drag on the credits moves the text by the drag's length, which page 23's list (element 16)
     * counts in rows of 20 pixels from where the finger passed its threshold (the first of the six
     * steps) to the last move that a frame took (the fifth); the frames not held scroll it up by a step.
     */
    @Test
    public void aDragMovesTheCreditsByItsLength()
    {
        run.tap(569, 161);
        run.tap(253, 40);
        run.tap(95, 40);
        assertEquals(10, GameState.currentState);
        int top = DrawUtil.getField(23, 15, 20);
        run.drag(400, 330, 150, 6, 20);
        int moved = top - DrawUtil.getField(23, 15, 20);
        int step = Math.round(2.0F * ScreenMetrics.scale);
        assertTrue(moved + " px", moved >= 120 && moved <= 180 + 22 * step);
    }

    /** Main menu, extras menu (its area 32), slot screen (31). */
    private void openSlots()
    {
        run.tap(569, 161);
        run.tap(253, 86);
        assertEquals(9, GameState.currentState);
    }

    @Test
    public void theSlotScreenShowsEitherOrderAndItsResetIsKeptInTheSave()
    {
        FormationScreen.dataHigh = new byte[] {3, 2, 1, 0};
        openSlots();
        assertSame(FormationScreen.dataHigh, FormationScreen.activeImage);
        run.tap(720, 215);
        assertSame(FormationScreen.dataLow, FormationScreen.activeImage);
        run.tap(720, 115);
        assertSame(FormationScreen.dataHigh, FormationScreen.activeImage);

        // Ready: the first slot tapped, then the second, swap what stands in them.
        run.tap(690, 320);
        run.tap(60, 130);
        run.tap(200, 130);
        assertArrayEquals(new byte[] {3, 2, 0, 1}, FormationScreen.dataHigh);
        run.tap(690, 320);

        run.tap(690, 370);
        assertArrayEquals(new byte[] {0, 1, 2, 3}, FormationScreen.dataHigh);
        FormationScreen.dataHigh[0] = 3;
        GameState.loadGame();
        assertArrayEquals(new byte[] {0, 1, 2, 3}, FormationScreen.dataHigh);
        run.key(4);
        assertEquals(6, GameState.currentState);
    }

    @Test
    public void theSlotScreensTabsOpenTheKeyListAndTheLayoutPageWhoseBackLeadsToTheExtrasMenu()
    {
        openSlots();
        run.tap(180, 425);
        assertEquals(8, GameState.currentState);
        run.key(4);
        assertEquals(6, GameState.currentState);

        run.tap(253, 86);
        run.tap(310, 440);
        assertEquals(143, GameState.currentState);
        run.tap(400, 135);
        assertEquals(9, GameState.currentState);
        run.tap(310, 440);
        run.key(4);
        assertEquals(6, GameState.currentState);
    }

    /** The extras menu's area 26: the list of ten (state 148); each box its page (state 4, page 8). */
    @Test
    public void theListOfTenOpensEachBoxsPageWithItsOwnCountAndBackLeadsToTheListThenTheMenu()
    {
        run.tap(569, 161);
        run.tap(95, 86);
        assertEquals(148, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof ResultScreen);
        run.tap(255, 106);
        assertEquals(4, GameState.currentState);
        // "1/10", then the fourth box's "4/10" (element 8).
        long first = run.drawnAt(8, 8);
        run.key(4);
        assertEquals(148, GameState.currentState);
        run.tap(545, 168);
        assertEquals(4, GameState.currentState);
        assertNotEquals(first, run.drawnAt(8, 8));
        run.key(4);
        run.key(4);
        assertEquals(6, GameState.currentState);
    }

    @Test
    public void theQuickMatchHubPicksASidesTeamFromThePageOfItsListAndItsMenusLeadBackToIt()
    {
        run.tap(95, 207);
        assertEquals(61, GameState.currentState);
        // The page list: open it and take its first page.
        run.tap(120, 390);
        run.frames(20);
        run.tap(330, 303);
        run.frames(20);
        run.tap(665, 150);
        run.tap(343, 87);
        assertEquals("the second team of page 0", 1, GameState.chosenIds[1]);

        run.tap(615, 384);
        assertEquals(62, GameState.currentState);
        run.tap(80, 440);
        assertEquals(61, GameState.currentState);
        run.tap(735, 384);
        assertEquals(65, GameState.currentState);
        run.tap(80, 440);
        assertEquals(61, GameState.currentState);
        assertEquals(1, GameState.chosenIds[1]);
        run.key(4);
        assertEquals(5, GameState.currentState);

        // With the network on, its Play opens the line-up (66), whose back returns to the hub and
        // whose Play (after the intro popup, the first time) reaches the pitch.
        Connectivity.available = true;
        try {
            run.tap(95, 207);
            run.tap(720, 440);
            assertEquals(66, GameState.currentState);
            run.key(4);
            assertEquals(61, GameState.currentState);
            run.tap(720, 440);
            run.tap(660, 28);
            run.frames(20);
            run.tap(550, 375);
            run.frames(10);
            run.tap(660, 28);
            run.frames(20);
            assertEquals(13, GameState.currentState);
        } finally {
            Connectivity.available = false;
        }
    }

    @Test
    public void aNicknameTypedAndAcceptedIsKeptTheEntryOpensOnItAndANewStartReadsItBack()
    {
        openNameEntry();
        type("ABCD");
        run.tap(700, 442);
        assertEquals("back where it came from", 88, GameState.currentState);
        assertEquals("ABCD", Profile.nickname);

        run.tap(253, 180);
        assertEquals("ABCD", GameState.firstInput.toString());

        // A new start (whose process knows no nickname yet) reads it back from the save.
        Profile.nickname = "";
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        assertEquals("ABCD", Profile.nickname);
    }

    @Test
    public void aNicknameWithABlockedWordIsRefused() throws IOException
    {
        String nickname = Profile.nickname;
        FormationScreen.loadWordFilter(filter("bc|", ""));
        openNameEntry();
        type("ABCD");
        run.tap(700, 442);
        assertEquals(91, GameState.currentState);
        assertNotNull(GameState.activeDialog);
        assertEquals(nickname, Profile.nickname);
    }

    @Test
    public void theFilterFindsABlockedWordInsideANameUnlessTheWholeNameIsAllowed() throws IOException
    {
        FormationScreen.loadWordFilter(filter("Qk|xy|", "aqkb|"));
        assertTrue(FormationScreen.containsBlockedWord("mqkn"));
        assertTrue(FormationScreen.containsBlockedWord("axyz"));
        assertFalse("an allowed name as a whole", FormationScreen.containsBlockedWord("aqkb"));
        assertTrue(FormationScreen.containsBlockedWord("aqkbc"));
        assertFalse(FormationScreen.containsBlockedWord("abcd"));

        FormationScreen.loadWordFilter(filter("qk", ""));
        assertFalse("a word without its closing bar is dropped", FormationScreen.containsBlockedWord("qk"));
    }

    @Test
    public void theProfileHubsLookAndKitPagesTakeADragAndTheKitsChangeAsksOnBack()
    {
        run.tap(95, 160);
        run.tap(60, 230);
        assertEquals(35, GameState.currentState);
        int firstRowsCell = run.pixel(210, 172);
        run.drag(300, 400, 200, 10, 20);
        assertEquals("the drag takes the look page to its end", GameState.scrollMin, GameState.scrollOffset);
        assertEquals("its fifth row's cell drawn in its view", firstRowsCell, run.pixel(210, 316));
        run.drag(300, 160, 440, 10, 20);
        assertEquals("and back to its first rows", 0, GameState.scrollOffset);
        run.key(4);
        assertEquals(88, GameState.currentState);
        run.tap(220, 230);
        assertEquals(36, GameState.currentState);
        run.tap(400, 250);
        run.key(4);
        assertTrue("the changed kit is offered to be kept", GameState.activeDialog instanceof ConfirmPopup);
    }

    @Test
    public void aKitCellPickedInALowerRowAndSavedIsReadBackAfterANewStart()
    {
        run.tap(95, 160);
        run.tap(220, 230);
        run.drag(300, 420, 140, 10, 20);
        assertEquals("the kit page at its last rows", GameState.scrollMin, GameState.scrollOffset);
        int shown = DrawUtil.getField(27, 19, 6);
        run.tap(466, 244);
        int picked = DrawUtil.getField(27, 19, 6);
        assertNotEquals("a cell of the sixth row picked", shown, picked);
        run.tap(700, 45);
        assertEquals(88, GameState.currentState);

        // A new start reads the kit back from the save.
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        run.tap(95, 160);
        run.tap(220, 230);
        assertEquals(picked, DrawUtil.getField(27, 19, 6));
    }
}
