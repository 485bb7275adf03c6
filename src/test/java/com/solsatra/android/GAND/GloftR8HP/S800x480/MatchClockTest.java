package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The match clock of a season match: it goes on across the pause menu, it and the play stand
 * while the set piece's hints show, its length is the one chosen in the options, half of it played
 * is half time, after which the teams play the second half at the other ends, and all of it is full
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchClockTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
    }

    @Test
    public void theClockGoesOnFromWhereItStoodAfterThePauseMenu()
    {
        MatchTest.toTheKickoff(run);
        run.play(60);
        assertTrue(GameState.playedTime > 0);

        // Back: the pause menu (11), where the clock stands; back again resumes the match.
        run.key(4);
        assertEquals(11, GameState.currentState);
        long played = GameState.playedTime;
        int minute = GameState.matchMinute();
        run.play(30);
        assertEquals(played, GameState.playedTime);
        run.key(4);
        assertEquals(13, GameState.currentState);
        // Nothing covers the pitch on the way back, and the clock runs on from where it stood.
        assertNull(GameState.activeDialog);
        assertTrue(GameState.playedTime >= played);
        run.play(20);
        assertTrue(GameState.playedTime > played);
        assertTrue(GameState.matchMinute() >= minute);
    }

    /**
     * The one-time hints that a set piece's kick opens (message 129, BackToMenuState and its
     * panels) hold the play as they hold the clock: the units, the ball and the score stand until
     * the last panel is closed.
     */
    @Test
    public void theHintsHoldThePlayAndTheClockUntilTheyAreClosed()
    {
        MatchTest.toTheKickoff(run);
        run.play(60);
        GameState.showPopup(GameState.createMessage(129, null), false);
        run.frames(1);
        assertTrue(GameState.activeDialog instanceof BackToMenuState);
        long played = GameState.playedTime;
        int score = Board.homeTeam.score.getValue() * 100 + Board.awayTeam.score.getValue();
        int ballX = Mover.focus.x;
        int ballY = Mover.focus.y;
        int[] places = places();
        run.play(100);
        assertEquals(played, GameState.playedTime);
        assertEquals(score, Board.homeTeam.score.getValue() * 100 + Board.awayTeam.score.getValue());
        assertEquals(ballX, Mover.focus.x);
        assertEquals(ballY, Mover.focus.y);
        assertArrayEquals(places, places());

        // A tap closes each panel (their button at 300,330); then the play goes on.
        for (int i = 0; i < 5 && GameState.activeDialog != null; i++)
            run.tap(300, 330);
        assertNull(GameState.activeDialog);
        run.play(60);
        assertTrue(GameState.playedTime > played);
        assertFalse(java.util.Arrays.equals(places, places()));
    }

    /** Where each unit of both sides stands. */
    private static int[] places()
    {
        int[] places = new int[4 * Board.TEAM_SIZE];
        for (int side = 0; side < 2; side++)
            for (int slot = 0; slot < Board.TEAM_SIZE; slot++) {
                Unit unit = Board.teams[side].players[slot];
                places[(side * Board.TEAM_SIZE + slot) * 2] = unit.x;
                places[(side * Board.TEAM_SIZE + slot) * 2 + 1] = unit.y;
            }
        return places;
    }

    @Test
    public void theHalvesChangeEndsAndFullTimeComesAtTheLengthChosenInTheOptions()
    {
        // The quick match's menu (main menu area 70, state 61), its options (65): 3 minutes, back.
        run.tap(36, 206);
        run.tap(700, 380);
        assertEquals(65, GameState.currentState);
        run.tap(262, 95);
        run.tap(80, 440);
        assertEquals(61, GameState.currentState);
        run.key(4);
        assertEquals(5, GameState.currentState);
        MatchTest.toTheKickoff(run);
        assertEquals(3 * 60000, GameState.matchLength);
        assertTrue(Board.homeTeam.attacksRight);
        assertEquals(0, Board.stage);

        // Half the length played: half time (stage 9) at minute 45. The teams have changed ends
        // and stand in their new halves, the ball waits on the centre spot for the away side, and
        // the pitch and the clock stand still.
        GameState.playedTime = GameState.matchLength / 2;
        run.play(1);
        assertEquals(9, Board.stage);
        assertEquals(45, GameState.matchMinute());
        long half = GameState.playedTime;
        Unit kicker = Board.kicker;
        int kickerX = kicker.x;
        run.play(100);
        assertEquals(half, GameState.playedTime);
        assertEquals(kickerX, kicker.x);
        assertFalse(Board.homeTeam.attacksRight);
        assertTrue(Board.awayTeam.attacksRight);
        assertSame(Board.awayTeam, kicker.team);
        assertEquals(Board.RESTART_START, Board.restartType);
        for (int slot = 0; slot < Board.TEAM_SIZE; slot++) {
            assertTrue(Board.homeTeam.players[slot].x > 0);
            assertTrue(Board.awayTeam.players[slot].x < 0);
        }

        // After the break the away side kicks off (stage 1 until taken) and the second half runs.
        run.frames(400);
        assertEquals(1, Board.stage);
        for (int i = 0; i < 600 && Board.restartActive; i++)
            run.play(1);
        assertFalse(Board.restartActive);
        assertEquals(0, Board.stage);
        run.play(5);
        assertTrue(GameState.playedTime > half);

        // The whole length played: full time, the line-ups after the match (16).
        GameState.playedTime = GameState.matchLength - 1;
        run.play(2);
        assertEquals(16, GameState.currentState);
    }
}
