package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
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
 * The arena's history page (state 139) and help topics (state 141), reached from the main menu
 * through the arena hub with a running event on the game's server (the online client's in-process
 * store).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaPagesTest
{
    private static int started;

    private final int tutorialStep = GameState.tutorialStep;
    private final int clock = BoardScreens.timeOffset;

    @After
    public void networkOffClockAndTutorialBack()
    {
        Connectivity.available = false;
        BoardScreens.timeOffset = clock;
        GameState.tutorialStep = tutorialStep;
    }

    private GameRun run;

    /**
     * Puts a running event on the server, and starts the program and goes to the arena hub. The
     * game's clock is set ten minutes on for each test, past the times after which it asks for the
     * event again.
     */
    @Before
    public void startAtTheArenaHub() throws Exception
    {
        started++;
        BoardScreens.timeOffset = clock + 600 * started;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject event = new JSONObject().put("id", "event-1").put("_created_on", "event-1").put("_version", 1)
                .put("status", "started").put("end_date", format.format(new Date(System.currentTimeMillis() + 86400000L)))
                .put("tournament", new JSONObject().put("leaderboard", new JSONObject().put("name", "board-1"))
                        .put("awards", new JSONArray()));
        RequestContext server = new RequestContext("competitions", null);
        server.put("events", new JSONArray().put(event).toString());
        server.put("leaderboard/board-1", new JSONArray().toString());
        Connectivity.available = true;
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        run.toMainMenu();

        run.tap(411, 207);
        run.frames(5);
        assertEquals(137, GameState.currentState);
        // The arena's tutorial is done: the hub's tabs take taps.
        GameState.tutorialStep = 21;
        run.tap(130, 28);
        run.frames(10);
        assertEquals(136, GameState.currentState);
    }

    @Test
    public void theHistoryShowsThePlayedMatchesAChallengeIsAskedOnceAndBackLeadsToTheHub() throws Exception
    {
        // The match mail that waits: a match played and a player who played against the team; the
        // page opens on the matches played.
        ArenaManager.pendingMail = new JSONArray()
                .put(new JSONObject().put("historyType", 0).put("credential", "anonymous:player-4"))
                .put(new JSONObject().put("historyType", 1).put("credential", "anonymous:player-7"));
        run.tap(413, 28);
        assertEquals(139, GameState.currentState);
        assertEquals(1, ArenaManager.activeHistory.length());
        assertEquals("anonymous:player-4", ArenaManager.activeHistory.getJSONObject(0).getString("credential"));

        // The row's challenge button asks the player for a match once.
        assertTrue(DrawUtil.isVisible(109, 48));
        run.tap(745, 148);
        assertEquals(3, FormationScreen.challengeStates.getInt("anonymous:player-4"));
        assertFalse(DrawUtil.isVisible(109, 48));
        run.key(4);
        assertEquals(136, GameState.currentState);
    }

    /**
     * A history of eight matches dragged up by two rows: the rows drawn move with the row buttons'
     * offset (scrollOffset), so the list's top shows the row drawn third before.
     */
    @Test
    public void theHistoryDraggedUpDrawsItsRowsFromTheButtonsOffset() throws Exception
    {
        ArenaManager.pendingMail = new JSONArray();
        for (int i = 0; i < 8; i++)
            ArenaManager.pendingMail.put(historyEntry(0, i));
        run.tap(413, 28);
        assertEquals(139, GameState.currentState);
        // The rows are 80 high from y 110; the third one's name and team.
        long third = run.drawnIn(55, 275, 250, 335);
        run.drag(400, 400, 200, 10, 20);
        assertEquals(2, GameState.scrollOffset);
        assertEquals(third, run.drawnIn(55, 115, 250, 175));
        // On to the list's end, four rows shown: the drawn rows follow the buttons there too.
        third = run.drawnIn(55, 275, 250, 335);
        run.drag(400, 400, 200, 10, 20);
        assertEquals(4, GameState.scrollOffset);
        assertEquals(third, run.drawnIn(55, 115, 250, 175));
    }

    /**
     * The history's tabs draw their own matches: the played ones (tab 0) and, once its tab
     * (element 16) is tapped, those played against the team (tab 1).
     */
    @Test
    public void eachHistoryTabDrawsItsOwnMatches() throws Exception
    {
        ArenaManager.pendingMail = new JSONArray().put(historyEntry(0, 4)).put(historyEntry(1, 7));
        run.tap(413, 28);
        long played = run.drawnIn(55, 115, 250, 175);
        assertEquals("no second row", run.drawnIn(55, 275, 250, 335), run.drawnIn(55, 195, 250, 255));

        run.tap(555, 28);
        run.frames(20);
        assertEquals("anonymous:player-7", ArenaManager.activeHistory.getJSONObject(0).getString("credential"));
        assertFalse(played == run.drawnIn(55, 115, 250, 175));
    }

    /** A full history entry of the type for player i. */
    private static JSONObject historyEntry(int type, int i) throws Exception
    {
        return new JSONObject().put("historyType", type).put("credential", "anonymous:player-" + i)
                .put("rank", "" + i).put("display_name", "Player " + i).put("teamName", "Team " + i)
                .put("time", 1000000 + 3600 * i).put("scoreIncreased", 5).put("resultMe", 2).put("resultOpponent", 1);
    }

    @Test
    public void aHelpTopicOpensItsPageAndBackLeadsToTheTopicsAndThenToTheHub()
    {
        run.tap(673, 28);
        assertEquals(141, GameState.currentState);
        run.tap(205, 145);
        assertEquals(126, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof HelpTopicState);
        run.key(4);
        assertEquals(141, GameState.currentState);
        run.key(4);
        assertEquals(136, GameState.currentState);
    }
}
