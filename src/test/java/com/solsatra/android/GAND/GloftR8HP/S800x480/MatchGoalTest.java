package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A ball that rolls into a goal scores once for the side that attacks it, the other side kicks off
 * from the centre spot, and its kicker runs to the ball there and takes it, which ends the
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchGoalTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void aGoalCountsOnceAndTheOtherSideKicksOffFromTheCentre()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
        // The kicker lets the ball go a step in front of the away goal, rolling into it.
        Board.kicker.deactivate();
        Mover.focus.x = Board.GOAL_X - 2048;
        Mover.focus.y = 0;
        Mover.launch(0, 3 * Board.GOAL_X, 0, 0, -1, -1);
        // Up to the frame of the goal: the other side's kicker may be near the spot and take the
        // kickoff soon after it.
        for (int i = 0; i < 40 && !Board.restartActive; i++)
            run.play(1);
        assertEquals(1, Board.homeTeam.score.getValue());
        assertEquals(0, Board.awayTeam.score.getValue());
        assertEquals(1, GameState.goalsScored[0]);
        assertEquals(Board.RESTART_KICKOFF, Board.restartType);
        assertEquals(1, Board.restartSide);
        assertTrue(Board.restartActive);
        // The ball is back at rest on the centre spot, out of the net.
        assertTrue(Math.abs(Mover.focus.x) < 0x800 && Math.abs(Mover.focus.y) < 0x800);

        Unit kicker = Board.kicker;
        assertSame(Board.awayTeam, kicker.team);
        for (int i = 0; i < 600 && Board.restartActive; i++)
            run.play(1);
        assertFalse(Board.restartActive);
        assertSame(kicker, Unit.allyUnit);
        assertEquals(1, Board.homeTeam.score.getValue() + Board.awayTeam.score.getValue());

        // At full time the summary builds its events with the goal among them.
        GameState.matchLength = 1;
        run.play(2);
        assertEquals(16, GameState.currentState);
        run.tap(250, 450);
        run.frames(5);
        assertEquals(18, GameState.currentState);
    }
}
