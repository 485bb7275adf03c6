package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The friend list of the social hub (state 84, page 36), with the network on: a friend of the
 * player on the server, with a score on the friend board, is listed, and a gift sent to him from
 * the hub reaches his inbox on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialGiftTest
{
    private GameRun run;
    private String me;

    @Before
    public void startAtTheMainMenu() throws Exception
    {
        Connectivity.available = true;
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        me = GameState.socialClient.getCredentials().toString();
        new RequestContext("friends", null).put("friends/" + me, "[\"anonymous:friend-1\"]");
        new RequestContext("competitions", null).put("leaderboard/RF18_FRIEND_LB",
                "[{\"credential\": \"anonymous:friend-1\", \"score\": 200, \"display_name\": \"Player 1\", \"teamName\": \"Team 1\", \"flag\": \"0,0,0,0,0\"}]");
        run.toMainMenu();
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void aGiftSentToTheSelectedFriendReachesHisInboxOnTheServer() throws Exception
    {
        run.tap(411, 161);
        assertEquals(84, GameState.currentState);
        run.frames(3);
        // One row, the friend's: its gift button shows, the next row's does not.
        assertTrue(DrawUtil.isVisible(36, 52));
        assertFalse(DrawUtil.isVisible(36, 53));

        // The row's gift button (area 52) selects the friend, the send button (area 19) sends.
        run.tap(670, 150);
        run.tap(390, 452);
        run.frames(3);
        JSONArray inbox = new RequestContext("messages", null).getArray("box/anonymous:friend-1/inbox");
        assertEquals(1, inbox.length());
        JSONObject gift = inbox.getJSONObject(0);
        assertEquals(me, gift.getString("from"));
        assertEquals("16", gift.getString("template"));
        assertTrue(gift.getString("body").endsWith(",Coin_20K,1"));
    }
}
