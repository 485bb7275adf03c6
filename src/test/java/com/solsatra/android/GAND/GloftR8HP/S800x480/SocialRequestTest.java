package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The friend requests' tab (state 75, page 39) of the social hub (state 84), with the network on:
 * a request that waits on the server for the player is listed, and accepted from its row; the
 * game then knows the requester as a friend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialRequestTest
{
    private GameRun run;
    private String me;

    @Before
    public void startAtTheMainMenu() throws Exception
    {
        run = startWithARequest();
        me = GameState.socialClient.getCredentials().toString();
    }

    /** Starts with the network on and a friend request from Player 2 waiting on the server. */
    static GameRun startWithARequest() throws Exception
    {
        Connectivity.available = true;
        GameRun run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        GameState.offlineMode = false;
        new RequestContext("friends", null).put("requests/" + GameState.socialClient.getCredentials(),
                "[{\"id\": \"request-1\", \"type\": \"friend\", \"requester\": {\"credential\": \"anonymous:friend-2\", \"name\": \"Player 2\"}}]");
        run.toMainMenu();
        return run;
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void aRequestAcceptedFromItsRowMakesTheTwoFriendsOnTheServerAndInTheGame() throws Exception
    {
        // Main menu, social hub (its area 28), the friend requests' tab (the hub's area 79).
        run.tap(411, 161);
        assertEquals(84, GameState.currentState);
        run.tap(665, 98);
        assertEquals(75, GameState.currentState);
        run.frames(3);
        // The request's row shows its accept button (area 31).
        assertTrue(DrawUtil.isVisible(39, 31));
        // Above the list no loading box and text (45, 46), no empty list's text (47) and, no mail
        // unread, no mail badge box (60): the strip is as bare as one below the rows.
        assertEquals(run.drawnIn(20, 300, 660, 340), run.drawnIn(20, 0, 660, 40));
        // Not yet answered: no status box (24, 26) under its name, no fetch marker (15) left of it.
        int bg = run.pixel(300, 140);
        assertEquals(bg, run.pixel(170, 140));
        assertEquals(bg, run.pixel(70, 130));
        run.tap(465, 118);
        run.frames(3);
        assertNotEquals(bg, run.pixel(170, 140));
        RequestContext friends = new RequestContext("friends", null);
        assertEquals("anonymous:friend-2", friends.getArray("friends/" + me).getString(0));
        assertEquals(me, friends.getArray("friends/anonymous:friend-2").getString(0));
        assertEquals(0, friends.getArray("requests/" + me).length());
        assertTrue(BoardScreens.isFriendListed("anonymous:friend-2"));
        // The hub (area 49), none waiting and no mail unread: no requests' or mail badge box (84, 86).
        run.tap(95, 62);
        run.frames(3);
        int hub = run.pixel(300, 300);
        assertEquals(hub, run.pixel(616, 56));
        assertEquals(hub, run.pixel(706, 56));
        // The tab entered again, none left: no row boxes, no avatar frame (23) either.
        run.tap(665, 98);
        run.frames(3);
        assertEquals(bg, run.pixel(110, 100));
        assertEquals(bg, run.pixel(170, 140));
        assertEquals(bg, run.pixel(70, 130));
    }
}
