package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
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
 * The social hub (state 84, page 36) with four friends on the friend board: the gift buttons of
 * its rows and its tabs have places of their own, so a row's gift button selects that friend
 * (the send gives him a gift) and no tab opens, and the tabs open their pages; the requests' badge
 * counts the friend requests that the server holds, and once one is accepted each row keeps its
 * own friend's gift; the hub's, the requests' and the mail's tabs
 * open the add-a-friend page (state 45, page 37), whose send asks the player of a typed alias to
 * be a friend, and answers an alias of a friend as one already; the friend list drawn follows its
 * drags, and a row's gift goes to the friend drawn on it; the gifts that friends send are listed on
 * their rows, before the hub is first opened as well, and each is received once in its own kind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTabsTest
{
    private GameRun run;

    /** Starts with the network on and n friends, each on the friend board. */
    static GameRun startWithFriends(int n) throws Exception
    {
        Connectivity.available = true;
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        StringBuilder friends = new StringBuilder(), board = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // Of as many digits each (friend-01 of 15): the hub takes a credential within a gifted one as gifted.
            String id = String.format("%0" + String.valueOf(n).length() + "d", i);
            friends.append(i > 1 ? "," : "").append("\"anonymous:friend-").append(id).append('"');
            board.append(i > 1 ? "," : "").append("{\"credential\": \"anonymous:friend-").append(id)
                    .append("\", \"score\": ").append(100 * i).append(", \"display_name\": \"Player ").append(i)
                    .append("\", \"teamName\": \"Team ").append(i).append("\", \"flag\": \"0,0,0,0,0\"}");
        }
        new RequestContext("friends", null).put("friends/" + GameState.socialClient.getCredentials(), "[" + friends + "]");
        new RequestContext("competitions", null).put("leaderboard/RF18_FRIEND_LB", "[" + board + "]");
        // The board that an earlier start of this JVM fetched is not this start's.
        GameState.leaderboardCache = new JSONObject();
        run.toMainMenu();
        return run;
    }

    @Before
    public void startAtTheMainMenu() throws Exception
    {
        forgetGifts();
        run = startWithFriends(4);
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void theGiftButtonsOfRowsTwoToFourSelectTheirFriendsAndOpenNoTab() throws Exception
    {
        run.tap(411, 161);
        assertEquals(84, GameState.currentState);
        run.frames(3);
        // The gift buttons (areas 53 to 55) of rows 2 to 4, then send (area 19).
        for (int row = 2; row <= 4; row++) {
            run.tap(670, 90 + 60 * row);
            assertEquals("row " + row, 84, GameState.currentState);
        }
        run.tap(390, 452);
        run.frames(3);
        // The board lists the best first: rows 2 to 4 are friends 3 to 1, row 1 friend 4.
        RequestContext messages = new RequestContext("messages", null);
        assertEquals(0, messages.getArray("box/anonymous:friend-4/inbox").length());
        for (int friend = 1; friend <= 3; friend++)
            assertEquals("friend " + friend, 1, messages.getArray("box/anonymous:friend-" + friend + "/inbox").length());
    }

    @Test
    public void theTabsOpenTheRequestsAndTheMailAndBackLeavesForTheMainMenu()
    {
        run.tap(411, 161);
        run.tap(665, 98);
        assertEquals(75, GameState.currentState);
        run.key(4);
        assertEquals(5, GameState.currentState);
        run.tap(411, 161);
        run.tap(750, 98);
        assertEquals(82, GameState.currentState);
        run.key(4);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void theRequestsBadgeCountsWhatTheServerHoldsOnceOneIsAcceptedAndTheRowsKeepTheirFriendsGifts() throws Exception
    {
        String me = GameState.socialClient.getCredentials().toString();
        RequestContext friends = new RequestContext("friends", null);
        friends.put("requests/" + me, "[{\"id\": \"request-1\", \"type\": \"friend\", \"requester\": {\"credential\": \"anonymous:friend-9\"}}]");
        // Friend 9, the requester, has the best score on the friend board: once a friend, row 1.
        RequestContext competitions = new RequestContext("competitions", null);
        competitions.put("leaderboard/RF18_FRIEND_LB", competitions.getArray("leaderboard/RF18_FRIEND_LB")
                .put(new JSONObject("{\"credential\": \"anonymous:friend-9\", \"score\": 900, \"display_name\": \"Player 9\", \"flag\": \"0,0,0,0,0\"}")).toString());
        // The badge asks the server again once its last answer is five minutes old.
        BoardScreens.addMinutes(6);
        run.frames(3);
        run.tap(411, 161);
        assertEquals(1, BoardScreens.countPendingRequests());
        // Row 2's friend (friend 3) is given a gift (area 53, send area 19).
        run.tap(670, 210);
        run.tap(390, 452);
        run.frames(3);
        run.tap(400, 240);
        // The requests' tab, the request accepted (area 31), the hub's tab (area 49).
        run.tap(665, 98);
        run.tap(465, 118);
        assertEquals(0, friends.getArray("requests/" + me).length());
        run.tap(95, 62);
        assertEquals(84, GameState.currentState);
        run.frames(3);
        assertEquals(0, BoardScreens.countPendingRequests());
        // Friend 9 first, friends 4 to 1 a row lower: friend 3's row 3 shows his wait (no gift
        // button, area 54), friend 4's row 2 its gift button (area 53), which gives him a gift.
        assertFalse(DrawUtil.isVisible(36, 54));
        assertTrue(DrawUtil.isVisible(36, 53));
        run.tap(670, 210);
        run.tap(390, 452);
        run.frames(3);
        assertEquals(1, new RequestContext("messages", null).getArray("box/anonymous:friend-4/inbox").length());
    }

    @Test
    public void theTabsOfTheHubTheRequestsAndTheMailOpenTheAddFriendPageAndItsTabsAndBackLeaveIt()
    {
        // The hub, its tab (area 76), then page 37's requests tab (area 8), the requests' tab (area
        // 52), page 37's mail tab (area 11), the mail's tab (area 79), page 37's hub tab (area 2),
        // the hub's tab again: each tap's x, y and the state that it opens.
        int[][] taps = {{411, 161, 84}, {580, 98, 45}, {415, 62, 75}, {255, 62, 45}, {575, 62, 82},
                {255, 62, 45}, {95, 62, 84}, {580, 98, 45}};
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            assertEquals("tap " + tap[0] + "," + tap[1], tap[2], GameState.currentState);
        }
        run.key(4);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void anAliasTypedOnTheAddFriendPageIsSentToItsPlayerAsAFriendRequest() throws Exception
    {
        RequestContext accounts = new RequestContext("account", null);
        accounts.put("alias/abba", "anonymous:friend-8");
        accounts.put("account/anonymous:friend-8", "{\"credentials\": [\"anonymous:friend-8\"]}");
        run.tap(411, 161);
        run.tap(580, 98);
        // The field (area 16) opens the name entry; a, b, b, a typed and confirmed (area 6).
        run.tap(200, 178);
        assertEquals(91, GameState.currentState);
        for (int x : new int[] {56, 132, 132, 56})
            run.tap(x, 170);
        run.tap(700, 442);
        assertEquals(45, GameState.currentState);
        // The send (area 20).
        run.tap(120, 278);
        JSONArray waiting = new RequestContext("friends", null).getArray("requests/anonymous:friend-8");
        assertEquals(1, waiting.length());
        assertEquals(GameState.socialClient.getCredentials().toString(),
                waiting.getJSONObject(0).getJSONObject("requester").getString("credential"));
        assertEquals(2326, BoardScreens.aliasMap.getInt("alias"));
    }

    @Test
    public void anAliasOfAFriendOnTheFriendBoardIsAnsweredAsAFriendAlready() throws Exception
    {
        RequestContext accounts = new RequestContext("account", null);
        accounts.put("alias/ab", "anonymous:friend-2");
        accounts.put("account/anonymous:friend-2", "{\"credentials\": [\"anonymous:friend-2\"]}");
        // The hub fetches the friend board; then the add-a-friend page's send asks for the alias.
        run.tap(411, 161);
        run.frames(3);
        BoardScreens.linkAlias("ab");
        assertEquals(3435, BoardScreens.aliasMap.getInt("alias"));
        assertEquals(0, new RequestContext("friends", null).getArray("requests/anonymous:friend-2").length());
    }

    @Test
    public void theFriendListDrawsTheRowsThatItsDragsReachAndItsTapsSelect() throws Exception
    {
        run = startWithFriends(8);
        run.tap(411, 161);
        run.frames(3);
        // Five rows of 60 pixels from y 120, best first: friends 8 to 4; the third row is friend 6.
        long third = rowPixels(3);
        // Two short drags up (each a row once it snaps): the first row drawn is friend 6.
        run.drag(300, 390, 360, 6, 20);
        run.drag(300, 390, 360, 6, 20);
        assertEquals(2, GameState.listOffset);
        assertEquals(third, rowPixels(1));
        // Its gift button (area 52), then send (area 19): the gift goes to friend 6.
        run.tap(670, 150);
        run.tap(390, 452);
        run.frames(3);
        RequestContext messages = new RequestContext("messages", null);
        assertEquals(1, messages.getArray("box/anonymous:friend-6/inbox").length());
        assertEquals(0, messages.getArray("box/anonymous:friend-8/inbox").length());
    }

    @Test
    public void giftsThatFriendsSendBeforeTheHubIsOpenedAreListedAndEachPaysOnceInItsOwnKind() throws Exception
    {
        sendGifts("anonymous:friend-1,Coin_20K,1", "anonymous:friend-2,Medical_Kit,1");
        run.tap(411, 161);
        run.frames(3);
        // Rows 3 and 4 (friends 2 and 1) show their receive buttons (areas 62 and 63), rows 1 and 2 none.
        assertFalse(DrawUtil.isVisible(36, 61));
        assertTrue(DrawUtil.isVisible(36, 62));
        assertTrue(DrawUtil.isVisible(36, 63));
        int coins = CurrencyStore.getCoins(), kits = CurrencyStore.getTokens();
        // Friend 1's receive and again, each popup closed once its banner has passed: 20,000 coins once.
        for (int i = 0; i < 2; i++) {
            run.tap(745, 330);
            run.frames(20);
            run.tap(400, 240);
        }
        assertEquals(coins + 20000, CurrencyStore.getCoins());
        assertEquals(kits, CurrencyStore.getTokens());
        // Friend 2's: one medical kit.
        run.tap(745, 270);
        assertEquals(coins + 20000, CurrencyStore.getCoins());
        assertEquals(kits + 1, CurrencyStore.getTokens());
    }

    @Test
    public void aGiftThatComesOnANewStartBeforeTheHubIsListedWithTheGiftKeptBefore() throws Exception
    {
        sendGifts("anonymous:friend-3,Coin_20K,1");
        // A new start on the same saves, as a new process of the program, with a gift sent while
        // the program was closed: the start's mail task brings it before the friend board comes.
        forgetGifts();
        putGifts("anonymous:friend-4,Medical_Kit,1");
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.leaderboardCache = new JSONObject();
        run.toMainMenu();
        run.tap(411, 161);
        run.frames(3);
        // Rows 1 and 2: friends 4 and 3.
        assertTrue(DrawUtil.isVisible(36, 60));
        assertTrue(DrawUtil.isVisible(36, 61));
    }

    /** No friend's gift unopened nor sent in memory, as in a new process of the program. */
    private static void forgetGifts() throws Exception
    {
        setField("credentialArray", new JSONArray());
        setField("credentialsSent", "");
    }

    /**
     * Puts friends' gifts (template 16, "sender,gift,quantity") in the player's inbox; the mail
     * task, which runs every five minutes, is due and brings them.
     */
    private void sendGifts(String... bodies) throws Exception
    {
        putGifts(bodies);
        run.frames(3);
    }

    private static void putGifts(String... bodies) throws Exception
    {
        JSONArray inbox = new JSONArray();
        for (String body : bodies)
            inbox.put(new JSONObject().put("id", "gift-" + inbox.length()).put("body", body).put("template", "16"));
        new RequestContext("messages", null).put("box/" + GameState.socialClient.getCredentials() + "/inbox", inbox.toString());
        setField("lastMailTime", 0);
    }

    private static void setField(String name, Object value) throws Exception
    {
        Field field = BoardScreens.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * A hash of the pixels of a row of the friend list where its friend's picture and names are
     * drawn (x 100 to 178, left of the page's own elements that stand over the first row).
     */
    private long rowPixels(int row)
    {
        long hash = 0;
        for (int x = 100; x < 178; x++)
            for (int y = 60 + 60 * row; y < 120 + 60 * row; y++)
                hash = hash * 31 + run.pixel(x, y);
        return hash;
    }
}
