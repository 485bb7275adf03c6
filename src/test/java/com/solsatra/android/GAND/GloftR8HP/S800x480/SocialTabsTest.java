package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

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
 * (the send gives him a gift) and no tab opens, and the tabs open their pages.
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
            friends.append(i > 1 ? "," : "").append("\"anonymous:friend-").append(i).append('"');
            board.append(i > 1 ? "," : "").append("{\"credential\": \"anonymous:friend-").append(i)
                    .append("\", \"score\": ").append(100 * i).append(", \"display_name\": \"Player ").append(i)
                    .append("\", \"teamName\": \"Team ").append(i).append("\", \"flag\": \"0,0,0,0,0\"}");
        }
        new RequestContext("friends", null).put("friends/" + GameState.socialClient.getCredentials(), "[" + friends + "]");
        new RequestContext("competitions", null).put("leaderboard/RF18_FRIEND_LB", "[" + board + "]");
        run.toMainMenu();
        return run;
    }

    @Before
    public void startAtTheMainMenu() throws Exception
    {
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
}
