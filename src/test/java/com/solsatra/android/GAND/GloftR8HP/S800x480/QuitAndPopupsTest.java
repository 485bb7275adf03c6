package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the main menu: the quit that it asks for on back, the credits (state 10), the name entry
 * (state 91) left with an edit, a tap where the help index (125) hides a row, the message of a
 * locked cup on the cups' hub (128), and the results and the auction that the core opens for the
 * screens that call openResults and openAuction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitAndPopupsTest
{
    private GameRun run;

    /** Starts the program as the launcher does and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
    }

    @Test
    public void yesToTheQuitOfTheMainMenuEndsTheProgram()
    {
        GameState.exitConfirmed = false;
        run.key(4);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        assertFalse(run.midlet.isDestroyed());
        run.tap(520, 325);
        assertTrue("the player's leave is told", GameState.exitConfirmed);
        assertTrue("the MIDlet has ended", run.midlet.isDestroyed());
    }

    @Test
    public void theCreditsScrollUntilTheirLastLineHasComeIntoTheBox()
    {
        run.tap(569, 161);
        run.tap(253, 40);
        run.tap(95, 40);
        assertEquals(10, GameState.currentState);
        int textHeight = DrawUtil.getField(23, 15, 21);
        int boxHeight = DrawUtil.getField(23, 15, 6);
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < 800; i++) {
            run.frames(1);
            lowest = Math.min(lowest, DrawUtil.getField(23, 15, 20));
        }
        assertTrue("the text's end reached the box: " + lowest, lowest + textHeight < boxHeight);
    }

    /** Main menu, profile hub (its area 17), the nickname's entry (23), A B C D typed. */
    private void typeANickname()
    {
        run.tap(95, 160);
        run.tap(253, 180);
        assertEquals(91, GameState.currentState);
        for (int key = 0; key < 4; key++)
            run.tap(56 + key * 76, 170);
        assertEquals("ABCD", GameState.firstInput.toString());
    }

    @Test
    public void backWithAnEditInTheNameEntryAsksNoKeepsTheEditYesThrowsItAway()
    {
        String nickname = Profile.nickname;
        typeANickname();
        run.key(4);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        run.tap(280, 325);
        assertEquals(91, GameState.currentState);
        assertEquals("ABCD", GameState.firstInput.toString());

        run.key(4);
        run.tap(520, 325);
        assertEquals(88, GameState.currentState);
        assertEquals(nickname, Profile.nickname);
    }

    @Test
    public void theNameEntrysCursorBlinksAfterTheTypedText()
    {
        typeANickname();
        // The field's text is centred at (270, 68): ABCD spans 250 to 290, the cursor stands after it.
        boolean after = false;
        boolean over = false;
        for (int i = 0; i < 20; i++) {
            run.frames(1);
            after |= run.pixel(293, 70) == 0xffffff;
            over |= run.pixel(277, 78) == 0xffffff;
        }
        assertTrue("the cursor after the text", after);
        assertFalse("no cursor over its first letters", over);
    }

    @Test
    public void aTapWhereTheHelpIndexHidesARowDoesNothing()
    {
        run.tap(569, 161);
        run.tap(253, 40);
        run.tap(569, 40);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        // The first right-hand row (area 17) is hidden at scroll 0.
        run.tap(600, 60);
        assertEquals(125, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpMenuScreen);
        run.tap(600, 100);
        assertEquals("a shown row opens its topic", 126, GameState.currentState);
    }

    @Test
    public void theStartOfALockedCupShowsItsMessageUntilATouch()
    {
        run.tap(250, 205);
        assertEquals(128, GameState.currentState);
        // Below each cup's lock (at 170,80 and 560,80), in its own panel.
        int first = run.pixel(200, 135);
        int second = run.pixel(590, 135);
        run.tap(100, 80);
        assertEquals("the cup does not start", 128, GameState.currentState);
        assertEquals(GameState.formatText(GameState.getText(2167), "3"), GameState.popupText);
        assertEquals("the bubble drawn at the first cup's lock (element 62)", 0x303850, run.pixel(200, 135));
        assertEquals("the second cup's panel stays", second, run.pixel(590, 135));
        run.tap(400, 450);
        assertEquals(-1, GameState.popupAnchor);
        assertEquals(first, run.pixel(200, 135));
        run.tap(500, 80);
        assertEquals("the bubble drawn at the second cup's lock (element 59)", 0x303850, run.pixel(590, 135));
        assertEquals("the first cup's panel stays", first, run.pixel(200, 135));
    }

    @Test
    public void theRewardsBeforeTheLoginMachineOpenTheResultsAndATipOfType2TheAuction() throws Exception
    {
        // As RewardResultState opens it at the end of the tutorial's rewards.
        JSONObject rewards = new JSONObject().put("title", "").put("message", "")
                .put("reward type", new int[] {0}).put("reward amount", new int[] {1000}).put("next state", 73);
        GameState.showPopup(GameState.createMessage(106, rewards), false);
        run.frames(20);
        run.tap(400, 240);
        assertTrue("the login machine runs", GameState.currentState == 73 || GameState.previousState == 73);
        assertTrue("the results over it", GameState.activeDialog instanceof ResultScreen);
        run.key(4);
        assertEquals(6, GameState.currentState);

        GameState.resetPopups();
        GameState.activeDialog = null;
        JSONObject tip = new JSONObject().put("tip type", 2).put("tutor text", new int[] {3000, 3001});
        GameState.showPopup(GameState.createMessage(104, tip), false);
        run.frames(2);
        run.key(4);
        assertTrue(GameState.activeDialog instanceof TutorialTipState);
        run.key(4);
        assertTrue(GameState.activeDialog instanceof AuctionSaleScreen);
    }
}
