package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
 * The arena, with the network on and the game's server as the online client's in-process store: the
 * event that the server holds, the team and score sent to its leaderboard, the rank that the server
 * gives, and the award of the last event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaTest
{
    private static int run;
    private static int toNoon;

    private GameRun game;
    private int clock;
    private int tutorialStep;
    private boolean tutorial;
    private String eventId;
    private String board;
    private String me;

    /** The server's part of the store that holds events, leaderboards and awards. */
    private static RequestContext server()
    {
        return new RequestContext("competitions", null);
    }

    /** A started event on a leaderboard, ending a day after now (or a day before), with awards by rank. */
    private static JSONObject event(String id, String board, boolean ended) throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long end = System.currentTimeMillis() + (ended ? -86400000L : 86400000L);
        JSONArray awards = new JSONArray()
                .put(new JSONObject().put("rank_interval", new JSONArray().put(2).put(10))
                        .put("gifts", new JSONArray().put(new JSONObject().put("name", "Coins").put("value", 500))))
                .put(new JSONObject().put("rank_interval", new JSONArray().put(1).put(1))
                        .put("gifts", new JSONArray().put(new JSONObject().put("name", "Coins").put("value", 1000))));
        return new JSONObject().put("id", id).put("_created_on", id).put("_version", 1).put("status", "started")
                .put("end_date", format.format(new Date(end)))
                .put("tournament", new JSONObject().put("leaderboard", new JSONObject().put("name", board)).put("awards", awards));
    }

    private static JSONObject entry(String credential, int score) throws Exception
    {
        return new JSONObject().put("credential", credential).put("score", score).put("display_name", "Player " + score)
                .put("teamName", "Team " + score).put("teamOverall", "60");
    }

    /**
     * Puts a running event and its leaderboard (two players) on the server, and starts the program
     * as the launcher does, to the main menu. The game's clock (the server time that it keeps) is
     * set to noon (UTC) of its day for the class, far from the day's change that brings the arena's
     * daily reward on the main menu, and ten minutes on for each test, past the times after which
     * it asks for the event, sends the team and looks for awards again; it is set back after, and
     * so is the tutorial step that the arena hub starts its tutorial at.
     */
    @Before
    public void startAtTheMainMenu() throws Exception
    {
        run++;
        tutorialStep = GameState.tutorialStep;
        tutorial = AbilityScreen.inSaleMode;
        clock = BoardScreens.timeOffset;
        if (run == 1)
            toNoon = 43200 - BoardScreens.getTotalTime() % 86400;
        BoardScreens.timeOffset = clock + toNoon + 600 * run;
        eventId = "event-" + run;
        board = "arena_board_" + run;
        me = GameState.socialClient.getCredentials().toString();
        server().put("events", new JSONArray().put(event(eventId, board, false)).toString());
        server().put("leaderboard/" + board, new JSONArray().put(entry("anonymous:player-12", 300)).put(entry("anonymous:player-3", 120)).toString());
        Connectivity.available = true;
        GameState.leaderboardCache = new JSONObject();
        game = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        game.toMainMenu();
    }

    @After
    public void networkOffAndClockBack()
    {
        Connectivity.available = false;
        BoardScreens.timeOffset = clock;
        GameState.tutorialStep = tutorialStep;
        AbilityScreen.inSaleMode = tutorial;
    }

    /** The main menu's arena button (area 97). */
    private void openArena()
    {
        game.tap(411, 207);
        game.frames(5);
    }

    /** Enters the main menu anew, through the extras menu (area 32) and back. */
    private void enterTheMainMenuAgain()
    {
        game.tap(569, 161);
        // The clock set on past midnight: the new day's login calendar shows first, as at a start.
        if (GameState.activeDialog instanceof RewardGridScreen)
            game.key(4);
        assertEquals(6, GameState.currentState);
        game.key(4);
        game.frames(5);
        assertEquals(5, GameState.currentState);
    }

    @Test
    public void theArenaOpensOnTheEventThatTheServerHolds() throws Exception
    {
        openArena();
        assertEquals(137, GameState.currentState);
        assertEquals(eventId, ArenaManager.currentEvent.getString("id"));
        assertEquals(board, ArenaManager.leaderboardName);
        assertFalse(ArenaManager.isEventEnded());
        // The awards come sorted by the first rank of their interval.
        assertEquals(1, ArenaManager.awards.getJSONObject(0).getJSONArray("rank_interval").getInt(0));
        assertEquals(2, ArenaManager.awards.getJSONObject(1).getJSONArray("rank_interval").getInt(0));
    }

    @Test
    public void theTeamAndScoreGoToTheServerAndTheArenaShowsTheRankThatItGives() throws Exception
    {
        ArenaMatchTest.toTheArenaHub(game);

        // The player's entry on the event's board: his team, and the score that the game keeps.
        JSONArray held = server().getArray("leaderboard/" + board);
        int mine = RequestParams.indexOf(held, "credential", me);
        assertTrue(mine >= 0);
        assertEquals(ArenaManager.getPlayerScore(), held.getJSONObject(mine).getInt("score"));
        assertEquals(String.valueOf(AbilityScreen.getTeamOverall()), held.getJSONObject(mine).getString("teamOverall"));
        assertTrue(held.getJSONObject(mine).has("lineUp"));

        // Two players are ahead of him.
        assertEquals(3, GameState.playerRank);
        assertEquals(2, GameState.myLeaderboardIndex);
        // The opponents offered are the two other players of the board, and bots for the rest.
        JSONObject credentials = new JSONObject();
        for (int i = 0; i < ArenaManager.opponentCount; i++)
            credentials.put(ArenaManager.opponents[i].getString("credential"), i);
        assertEquals(5, ArenaManager.opponentCount);
        assertTrue(credentials.has("anonymous:player-12"));
        assertTrue(credentials.has("anonymous:player-3"));
        assertFalse(credentials.has(me));
    }

    @Test
    public void theAwardThatTheServerHoldsForTheLastEventIsGivenOnTheMainMenu() throws Exception
    {
        // The server has the player second on the running event's board.
        server().put("leaderboard/" + board, new JSONArray().put(entry("anonymous:player-12", 300)).put(entry(me, 200)).put(entry("anonymous:player-3", 120)).toString());
        GameState.leaderboardCache = new JSONObject();
        enterTheMainMenuAgain();
        assertEquals(2, GameState.myRank);
        assertEquals(200, GameState.myScore);

        // The event is over: the server runs the next one, and holds the player's award of this one.
        String last = eventId;
        server().put("events", new JSONArray().put(event(last + "-next", board + "-next", false)).toString());
        server().put("award/" + last + "/" + me, new JSONObject().put("rank", "2")
                .put("award", new JSONObject().put("gifts", new JSONArray()
                        .put(new JSONObject().put("name", "Coins").put("value", 700))
                        .put(new JSONObject().put("name", "Coins").put("value", 300)))).toString());
        int coins = CurrencyStore.getCoins();
        BoardScreens.timeOffset += 600;
        // The daily reward of the rank was given today: it does not come first.
        ArenaManager.lastResetDay = BoardScreens.getTotalTime() / 86400;
        enterTheMainMenuAgain();

        assertEquals(last + "-next", ArenaManager.currentEvent.getString("id"));
        assertEquals(coins + 1000, CurrencyStore.getCoins());
        assertTrue(GameState.activeDialog instanceof RewardPopupState);
        // The two gifts of coins show as one, and the server gives the award once.
        assertEquals(1000, ArenaManager.awardValues[0]);
        assertNull(server().get("award/" + last + "/" + me));

        // The next event ends with the player third on its board. His award, 450 coins, a 5-star
        // player card and a classic 7-star one, pays the coins and brings two players, kept over a
        // new start: the 5-star one from the player database, the 7-star one, of which the
        // database's owned ids hold none, generated.
        game.frames(20);
        game.tap(400, 240);
        assertNull(GameState.activeDialog);
        server().put("leaderboard/" + board + "-next", new JSONArray().put(entry("anonymous:player-12", 300)).put(entry("anonymous:player-3", 200)).put(entry(me, 100)).toString());
        GameState.leaderboardCache = new JSONObject();
        enterTheMainMenuAgain();
        assertEquals(3, GameState.myRank);
        server().put("events", new JSONArray().put(event(last + "-third", board + "-third", false)).toString());
        server().put("award/" + last + "-next/" + me, new JSONObject().put("rank", "3")
                .put("award", new JSONObject().put("gifts", new JSONArray()
                        .put(new JSONObject().put("name", "Coins").put("value", 450))
                        .put(new JSONObject().put("name", "Player_5star_Normal").put("value", 1))
                        .put(new JSONObject().put("name", "Player_7star_Classic").put("value", 1)))).toString());
        coins = CurrencyStore.getCoins();
        int squad = AbilityScreen.getPlayerNum();
        BoardScreens.timeOffset += 600;
        enterTheMainMenuAgain();

        assertEquals(coins + 450, CurrencyStore.getCoins());
        assertTrue(GameState.activeDialog instanceof RewardPopupState);
        assertEquals(squad + 2, AbilityScreen.getPlayerNum());
        // The first one's name slot points at the database player (-2 and the id), whose record
        // has 5 stars; the second one's holds his own name.
        int slot = 90 + 66 * squad;
        assertEquals(-2, AbilityScreen.myTeamData[slot]);
        int id = Platform.readInt(AbilityScreen.myTeamData, slot + 1);
        assertEquals(5, AbilityScreen.getTierFromScore(GameState.playerData((short) id)[44] & 0xff));
        assertTrue(AbilityScreen.myTeamData[slot + 66] > 0);
        game = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        game.toMainMenu();
        assertEquals(squad + 2, AbilityScreen.getPlayerNum());
    }

    @Test
    public void withoutANetworkOrARunningEventTheArenaStaysShut() throws Exception
    {
        Connectivity.available = false;
        openArena();
        assertEquals(5, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof PurchasePopup);
        assertEquals("#2376", readText(GameState.activeDialog));
        game.tap(400, 240);
        assertNull(GameState.activeDialog);

        // With the network back, an event that is over does not open the arena either.
        Connectivity.available = true;
        server().put("events", new JSONArray().put(event(eventId + "-over", board, true)).toString());
        BoardScreens.timeOffset += 600;
        enterTheMainMenuAgain();
        openArena();
        assertEquals(5, GameState.currentState);
        assertEquals("#3122", readText(GameState.activeDialog));
    }

    /** The text that a message popup shows. */
    private static String readText(ScreenState popup) throws Exception
    {
        java.lang.reflect.Field text = PurchasePopup.class.getDeclaredField("popText");
        text.setAccessible(true);
        return (String) text.get(popup);
    }

    @Test
    public void aWonMatchScoresByTheRankAndTheOpponent() throws Exception
    {
        ArenaManager.matchHistory = new JSONArray();
        ArenaManager.setPlayerRank(5);

        // A bot: ten a goal, and the percent of the player's rank (ranks up to 10: 150).
        ArenaManager.selectedOpponent = new JSONObject().put("credential", "BOT-3");
        int score = ArenaManager.getPlayerScore();
        ArenaManager.applyMatchResult(3, 1);
        assertEquals(score + 180, ArenaManager.getPlayerScore());

        // A player ranked 15: the rank gap of 10 gives 100 percent, times the rank's 150, and ten a goal.
        ArenaManager.selectedOpponent = new JSONObject().put("credential", "anonymous:player-3").put("rank", 15);
        ArenaManager.selectOpponent(0);
        assertEquals(15, ArenaManager.getOpponentRank());
        score = ArenaManager.getPlayerScore();
        ArenaManager.applyMatchResult(2, 0);
        assertEquals(score + 170, ArenaManager.getPlayerScore());

        // A goalless draw and a lost match add nothing; every match goes in the history.
        ArenaManager.applyMatchResult(0, 0);
        ArenaManager.applyMatchResult(0, 2);
        assertEquals(score + 170, ArenaManager.getPlayerScore());
        assertEquals(4, ArenaManager.matchHistory.length());
        assertEquals(0, ArenaManager.matchHistory.getJSONObject(2).getInt("scoreIncreased"));
        JSONObject lost = ArenaManager.matchHistory.getJSONObject(3);
        assertEquals(0, lost.getInt("resultMe"));
        assertEquals(2, lost.getInt("resultOpponent"));
    }
}
