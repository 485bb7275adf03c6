package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An arena match from the hub: the opponent picked there, his team from the server, the match in
 * the arena's mode, and at full time the arena's result, which counts it, then the hub again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaMatchTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private static int run;
    private int clock;

    /**
     * The game's clock (the server time that it keeps) ten minutes on for each test, past the time
     * after which it asks for the event again, as ArenaTest sets it; set back after.
     */
    @Before
    public void clockOn()
    {
        clock = BoardScreens.timeOffset;
        BoardScreens.timeOffset = clock + 600 * ++run;
    }

    @After
    public void clockBack()
    {
        BoardScreens.timeOffset = clock;
    }

    private static String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(Paths.get("stubs/scripts", name)), "UTF-8");
    }

    /**
     * The server of the launcher's arena script: the event, its board of two players and their
     * teams; and the network on.
     */
    static void serveTheArena() throws Exception
    {
        new RequestContext("competitions", null).put("events", read("arena_events.json"));
        new RequestContext("competitions", null).put("leaderboard/arena_board_1", read("arena_board.json"));
        for (String player : new String[] { "anonymous:player-12", "anonymous:player-3" })
            new RequestContext("storage", null).put("profile/" + player, read("arena_team.json"));
        Connectivity.available = true;
    }

    /** The main menu's arena (area 97), then the squad's continue: the arena's hub (136). */
    static void toTheArenaHub(GameRun run)
    {
        run.tap(411, 207);
        run.frames(5);
        run.tap(130, 28);
        run.frames(10);
        assertEquals(136, GameState.currentState);
    }

    /** An opponent's pre-match: start, the intro popup closed, start again: the match. */
    static void startFromThePreMatch(GameRun run)
    {
        run.tap(695, 447);
        run.frames(20);
        run.tap(550, 375);
        run.frames(10);
        run.tap(695, 447);
        run.frames(30);
    }

    /** From the pre-match, a short match to the arena's result (145); the matches in the history before it. */
    private static int playToTheResult(GameRun run)
    {
        startFromThePreMatch(run);
        assertEquals(13, GameState.currentState);
        int played = ArenaManager.matchHistory.length();
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(145, GameState.currentState);
        return played;
    }

    /** The slot of the hub's first bot (credential "BOT-" and his team's id), whose team is built locally. */
    private static int firstBot() throws Exception
    {
        for (int i = 0; i < ArenaManager.opponentCount; i++)
            if (ArenaManager.opponents[i].getString("credential").startsWith("BOT-"))
                return i;
        throw new AssertionError("no bot on the hub");
    }

    /** An opponent's slot on the hub, one every 158 pixels from the first at 80,200. */
    private static void pick(GameRun run, int slot)
    {
        run.tap(80 + 158 * slot, 200);
        run.frames(10);
        assertEquals(146, GameState.currentState);
    }

    @Test
    public void aMatchAgainstAnOpponentOfTheBoardIsCountedOnTheArenasResult() throws Exception
    {
        serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        toTheArenaHub(run);
        assertEquals(8, GameState.gameMode);
        // The hub's count of the matches played ("0/30", element 127).
        long counted = run.drawnAt(106, 127);

        // The first opponent: the pre-match, with his team from the server.
        run.tap(80, 200);
        run.frames(10);
        assertEquals(146, GameState.currentState);
        // The pre-match shows the opponent of the board: it reads him in the arena's match type.
        assertEquals(8, GameState.matchType);
        assertNotNull(ArenaManager.opponentTeamBytes);
        String opponent = ArenaManager.currentOpponent.getString("credential");

        // Start, past the intro popup, and the match to full time.
        int played = playToTheResult(run);
        JSONObject entry = ArenaManager.matchHistory.getJSONObject(played);
        assertEquals(opponent, entry.getString("credential"));
        assertEquals(Board.teams[Board.playerSide].score.getValue(), entry.getInt("resultMe"));
        // The result draws the shots of the player's side that the match counts (element 36).
        long shots = run.drawnAt(115, 36);
        GameState.matchStats[Board.playerSide][0] += 3;
        run.frames(2);
        assertNotEquals(shots, run.drawnAt(115, 36));

        // Continue: the hub, which does not start the match again, and counts it ("1/30").
        run.tap(695, 445);
        run.frames(20);
        assertEquals(136, GameState.currentState);
        assertEquals(played + 1, ArenaManager.matchHistory.length());
        assertNotEquals(counted, run.drawnAt(106, 127));
    }

    @Test
    public void aBotOpensItsPreMatchAndIsPlayedToTheArenasResult() throws Exception
    {
        serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        toTheArenaHub(run);
        int bot = firstBot();
        String credential = ArenaManager.opponents[bot].getString("credential");

        // The bot has no uniform of his own on the board: his pre-match takes his team's.
        pick(run, bot);
        assertEquals(credential, ArenaManager.currentOpponent.getString("credential"));
        int played = playToTheResult(run);
        assertEquals(credential, ArenaManager.matchHistory.getJSONObject(played).getString("credential"));
    }

    @Test
    public void aPreMatchLeftWithBackReturnsToTheHubAndItsPickStartsNothingLater() throws Exception
    {
        serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        toTheArenaHub(run);
        pick(run, 1);
        run.key(4);
        run.frames(10);
        assertEquals(136, GameState.currentState);

        // Two more visits by the main menu: the hub stays, with no popup and no match.
        for (int visit = 0; visit < 2; visit++) {
            run.key(4);
            run.frames(10);
            assertEquals(5, GameState.currentState);
            toTheArenaHub(run);
            run.frames(30);
            assertEquals(136, GameState.currentState);
            assertNull(GameState.activeDialog);
        }
    }

    @Test
    public void theOverallOfTheTeamAndOfTheBotsIsTheirTeamsRating() throws Exception
    {
        serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        toTheArenaHub(run);
        // The rating that the other modes' pre-match shows where the arena's shows the overall,
        // the mean of the eleven's ratings, as the board's players' overall is.
        assertEquals(GameState.getTeamRating(0), AbilityScreen.getTeamOverall());
        JSONObject bot = ArenaManager.opponents[firstBot()];
        GameState.loadTeam(1, Integer.parseInt(bot.getString("credential").substring(4)), 0);
        assertEquals(GameState.getTeamRating(1), bot.getInt("teamOverall"));
    }
}
