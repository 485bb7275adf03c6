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
 * A ball that the home side plays over a touch line, deep in its own half, is a throw-in for the
 * away side: the assistants turn to it, the ball is put back on the line where it went out, and
 * the away side's unit nearest it runs there from its own half and takes it, which ends the
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchRestartTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void aBallOverTheTouchLineIsTakenBackInByTheOtherSide()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
        Board.kicker.deactivate();
        Mover.focus.x = -(400 << 8);
        Mover.focus.y = Board.TOUCH_Y - 2048;
        Mover.launch(0, -(400 << 8), 3 * Board.TOUCH_Y, 0, -1, -1);
        for (int i = 0; i < 100 && Board.restartType != 3; i++)
            run.play(1);
        assertEquals(3, Board.restartType);
        assertEquals(1, Board.restartSide);
        assertTrue(Board.restartActive);
        assertEquals(Board.TOUCH_Y, Mover.focus.y);
        // A set piece of its type, short of its kick until the kicker has the ball.
        assertEquals(3, Board.setPieceType);
        assertEquals(0, Board.setPieceStage);

        Unit kicker = Board.kicker;
        assertSame(Board.awayTeam, kicker.team);
        // It starts far off the screen: a unit there thinks as its running animation comes round.
        for (int i = 0; i < 2000 && Board.restartActive; i++)
            run.play(1);
        assertFalse(Board.restartActive);
        assertEquals(5, Board.setPieceStage);
        // The kicker took the ball, which ended the restart. Play runs on in that frame, so an
        // opponent next to him may already have won it off him: then he is the touch before.
        if (Unit.allyUnit != kicker) {
            assertSame(kicker, Unit.formerUnit);
            assertSame(Board.homeTeam, Unit.allyUnit.team);
        }
        // With the ball another's, or kept by the kicker instead of kicked, the set piece is over
        // (unless the ball went out again: a new restart).
        for (int i = 0; i < 100 && Board.setPieceType != 0 && !Board.restartActive; i++)
            run.play(1);
        assertTrue(Board.restartActive || Board.setPieceType == 0);
    }
}
