package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The mail tab (state 82, page 38) of the social hub (state 84), with the network on: a gift mail
 * (template 17) that waits in the player's inbox on the server comes with the mail task, is kept
 * in the mail box's save over a new start, and is claimed from the tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialMailTest
{
    private GameRun run;
    private String me;

    @Before
    public void startAtTheMainMenu() throws Exception
    {
        Connectivity.available = true;
        forgetTheMail();
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        me = GameState.socialClient.getCredentials().toString();
        new RequestContext("messages", null).put("box/" + me + "/inbox",
                "[{\"id\": \"mail-1\", \"from\": \"anonymous:friend-1\", \"body\": \"Player 1\", \"template\": \"17\"}]");
        run.toMainMenu();
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void anUnclaimedGiftMailIsKeptByANewStartAndPaysItsBonusInItsOwnKind() throws Exception
    {
        // Main menu, social hub (its area 28), the mail tab (the hub's area 82).
        run.tap(411, 161);
        run.tap(750, 98);
        assertEquals(82, GameState.currentState);
        run.frames(3);
        assertEquals(1, BoardScreens.countUnreadMail());
        // The mail task took the message off the server's inbox; the mail box's save holds it.
        assertEquals(0, new RequestContext("messages", null).getArray("box/" + me + "/inbox").length());
        assertEquals(1, Platform.readInt(GameState.loadRecord("GAME_s_m_sav"), 0));

        newStartToTheMailTab();
        assertEquals(1, BoardScreens.countUnreadMail());
        int coins = CurrencyStore.getCoins(), points = CurrencyStore.getTokens();

        // The mail's row (area 38) opens it as read, its claim button (area 58) takes the gift.
        run.tap(200, 114);
        assertEquals(0, BoardScreens.countUnreadMail());
        run.tap(130, 415);
        run.frames(3);
        // A mail of template 17 holds a bonus of 2 of bonus type 2, which bonusTypeTable (pack 1
        // table 57) gives as reward type 2, training points; no coins.
        assertTrue(GameState.activeDialog instanceof RewardPopupState);
        assertEquals(points + 2, CurrencyStore.getTokens());
        assertEquals(coins, CurrencyStore.getCoins());
    }

    @Test
    public void deleteAllAsksNoKeepsBothMailsYesDeletesThemAndANewStartFindsNone() throws Exception
    {
        // The start took mail 1 off the server's inbox; mail 2 comes at the new start's mail task.
        new RequestContext("messages", null).put("box/" + me + "/inbox",
                "[{\"id\": \"mail-2\", \"from\": \"anonymous:friend-2\", \"body\": \"Player 2\", \"template\": \"17\"}]");
        newStartToTheMailTab();
        assertEquals(2, BoardScreens.countUnreadMail());
        // Delete-all (area 21) asks with the yes/no popup (100): no (area 6) keeps both mails.
        run.tap(620, 445);
        run.tap(280, 325);
        run.frames(3);
        assertEquals(2, BoardScreens.countUnreadMail());
        // Yes (area 9) deletes them, and the mail box's save holds none over a new start.
        run.tap(620, 445);
        run.tap(520, 325);
        run.frames(3);
        assertEquals(0, BoardScreens.countUnreadMail());
        newStartToTheMailTab();
        assertEquals(0, BoardScreens.countUnreadMail());
    }

    @Test
    public void aDragUpDrawsTheSecondMailFirstAndATapOnItOpensIt() throws Exception
    {
        // The start took mail 1 off the server's inbox; mails 2 to 7 come at the new start's mail
        // task: seven mails, one more than the list's six rows (50 pixels a row).
        StringBuilder inbox = new StringBuilder("[");
        for (int i = 2; i <= 7; i++)
            inbox.append(i > 2 ? ", " : "").append("{\"id\": \"mail-").append(i).append("\", \"from\": \"anonymous:friend-")
                    .append(i).append("\", \"body\": \"Player ").append(i).append("\", \"template\": \"17\"}");
        new RequestContext("messages", null).put("box/" + me + "/inbox", inbox.append("]").toString());
        newStartToTheMailTab();
        assertEquals(7, BoardScreens.countUnreadMail());
        // The third row (area 40) opens mail 3: its row's mark (element 22) turns to the read one,
        // and the highlight (elements 14, 35, 36) is on that row alone.
        run.tap(200, 214);
        int read = run.pixel(80, 215), unread = run.pixel(80, 115);
        assertNotEquals(read, unread);
        int[] highlight = { run.pixel(40, 215), run.pixel(436, 215), run.pixel(476, 215) };
        assertHighlightOnlyOnRow(2, highlight);
        // A drag up by one row: mail 3 is drawn in the second row, so the first is mail 2.
        run.drag(300, 340, 290, 10, 10);
        assertEquals(unread, run.pixel(80, 115));
        assertEquals(read, run.pixel(80, 165));
        // The highlight moved with mail 3 to the second row, and the third, mail 4's, has no
        // loading animation (69, 70) on it.
        assertHighlightOnlyOnRow(1, highlight);
        assertEquals(run.pixel(300, 215), run.pixel(376, 215));
        assertEquals(run.pixel(300, 215), run.pixel(416, 215));
        // A tap on the first drawn row opens mail 2: the read mark on the row tapped.
        run.tap(200, 114);
        assertEquals(5, BoardScreens.countUnreadMail());
        assertEquals(read, run.pixel(80, 115));
    }

    /** The highlight's colours at its three places on the given row of the six, on no other. */
    private void assertHighlightOnlyOnRow(int openRow, int[] highlight)
    {
        int[] xs = { 40, 436, 476 };
        for (int row = 0; row < 6; row++)
            for (int k = 0; k < 3; k++)
                if (row == openRow)
                    assertEquals(highlight[k], run.pixel(xs[k], 115 + 50 * row));
                else
                    assertNotEquals(highlight[k], run.pixel(xs[k], 115 + 50 * row));
    }

    /** A new start on the same saves, as a new process of the program, to the mail tab. */
    private void newStartToTheMailTab() throws Exception
    {
        forgetTheMail();
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();
        run.tap(411, 161);
        run.tap(750, 98);
        run.frames(3);
    }

    /** No mail in memory and the mail task due, as in a new process. */
    private static void forgetTheMail() throws Exception
    {
        for (String name : new String[] { "mailCount", "mails", "lastMailTime" }) {
            Field field = BoardScreens.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mails") ? new JSONObject[100] : (Object) 0);
        }
    }
}
