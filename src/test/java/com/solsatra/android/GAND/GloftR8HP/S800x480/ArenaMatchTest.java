package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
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

    @Test
    public void aMatchAgainstAnOpponentOfTheBoardIsCountedOnTheArenasResult() throws Exception
    {
        serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        toTheArenaHub(run);
        assertEquals(8, GameState.gameMode);

        // The first opponent: the pre-match, with his team from the server.
        run.tap(80, 200);
        run.frames(10);
        assertEquals(146, GameState.currentState);
        // The pre-match shows the opponent of the board: it reads him in the arena's match type.
        assertEquals(8, GameState.matchType);
        assertNotNull(ArenaManager.opponentTeamBytes);
        String opponent = ArenaManager.currentOpponent.getString("credential");

        // Start, past the intro popup, and the match to full time.
        startFromThePreMatch(run);
        assertEquals(13, GameState.currentState);
        int played = ArenaManager.matchHistory.length();
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(145, GameState.currentState);
        JSONObject counted = ArenaManager.matchHistory.getJSONObject(played);
        assertEquals(opponent, counted.getString("credential"));
        assertEquals(Board.teams[Board.playerSide].score.getValue(), counted.getInt("resultMe"));

        // Continue: the hub, which does not start the match again.
        run.tap(695, 445);
        run.frames(20);
        assertEquals(136, GameState.currentState);
        assertEquals(played + 1, ArenaManager.matchHistory.length());
    }
}
