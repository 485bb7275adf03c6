package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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
 * The match as Unit's code plays it, from the kickoff of a season match: the units off the ball of
 * both sides move (the side without the ball marks, the side with it supports and runs), the
 * player steers his carrier with a drag, and the action buttons of the match page (pass at 576,426,
 * shot at 696,426) aim a pass at a team-mate and shoot at goal; a tap on the pitch opens no popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchActionsTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    @Before
    public void startAtTheKickoff()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
    }

    /** Holds a touch at the point for n frames of host time, then lets it go. */
    private void hold(int x, int y, int n)
    {
        run.display.getCurrent().pointerPressed(x, y);
        run.play(n);
        run.display.getCurrent().pointerReleased(x, y);
    }

    @Test
    public void offBallUnitsOfBothSidesMoveAndTheSideWithoutTheBallMarks()
    {
        int[][] start = new int[2][Board.TEAM_SIZE];
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < Board.TEAM_SIZE; i++)
                start[side][i] = Board.teams[side].players[i].x;
        // Off the ball the away side marks: each outfield unit but its chaser is on an opponent of
        // his own, never the carrier.
        run.play(5);
        boolean[] taken = new boolean[Board.TEAM_SIZE];
        int markers = 0;
        for (int i = 1; i < Board.TEAM_SIZE; i++) {
            Unit unit = Board.awayTeam.players[i];
            if (unit.pendingAction == 0) {
                assertFalse(taken[unit.markedSlot]);
                assertNotSame(Unit.activeUnit2, Board.homeTeam.players[unit.markedSlot]);
                taken[unit.markedSlot] = true;
                markers++;
            }
        }
        assertTrue(markers >= 8);
        run.play(500);
        for (int side = 0; side < 2; side++) {
            int moved = 0;
            for (int i = 1; i < Board.TEAM_SIZE; i++) {
                Unit unit = Board.teams[side].players[i];
                if (unit != Unit.activeUnit && Math.abs(unit.x - start[side][i]) > 20 << 8)
                    moved++;
            }
            // The side with the ball: its supporter (none of its units is ahead of the ball, so
            // none makes a run yet); the other: its markers.
            assertTrue("side " + side + " moved " + moved, moved >= (side == 0 ? 1 : 5));
        }
        // A restart ends the marking at once, so the spot of the restart stays where it was set.
        Board.setRestart(Board.RESTART_KICKOFF, 1, 0, 0);
        run.play(1);
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < Board.TEAM_SIZE; i++)
                assertTrue(Board.teams[side].players[i].pendingAction != 0);
        assertEquals(0, Board.ballX);
        assertEquals(0, Board.ballY);
    }

    @Test
    public void aDragRightRunsTheCarrierRightAndHeStaysOnThePitch()
    {
        Unit kicker = Board.kicker;
        int x = kicker.x;
        run.display.getCurrent().pointerPressed(400, 240);
        for (int i = 1; i <= 60; i++) {
            run.play(1);
            run.display.getCurrent().pointerDragged(400 + i, 240);
        }
        assertEquals(2, GameState.inputDirection);
        assertTrue(kicker.x > x + (10 << 8));
        // Held on for long, the drag keeps every unit of his side on the pitch.
        for (int i = 0; i < 1500; i++)
            run.play(1);
        run.display.getCurrent().pointerReleased(460, 240);
        for (int i = 0; i < Board.TEAM_SIZE; i++) {
            Unit unit = Board.homeTeam.players[i];
            assertTrue(Math.abs(unit.x) <= Board.GOAL_X + (10 << 8) && Math.abs(unit.y) <= Board.TOUCH_Y + (10 << 8));
        }
    }

    @Test
    public void thePassButtonAimsAPassAtATeamMateAndATapOpensNoPopup()
    {
        Unit passer = Board.kicker;
        assertSame(passer, Unit.activeUnit2);
        // He faces his own half, a team-mate 10 m that way.
        Unit mate = Board.homeTeam.players[7];
        mate.x = -140 << 8;
        mate.y = 0;
        passer.resetPosition(6);
        Mover.focus.x = passer.x - (6 << 8);
        assertEquals(11, GameState.buttonKey(576, 426));
        run.display.getCurrent().pointerPressed(576, 426);
        run.play(1);
        // Held, the button is key 11, on which the carrier charges a pass.
        assertTrue(GameState.isKeyPressed(11));
        assertEquals(5, Unit.chargeMode);
        run.play(2);
        run.display.getCurrent().pointerReleased(576, 426);
        run.play(1);
        // Let go, he plays the pass (mode 2) at the team-mate that the pass picked.
        assertEquals(2, passer.mode2);
        assertSame(mate, Board.passTarget);
        assertTrue(Math.abs(passer.targetX - mate.x) < 10 << 8 && Math.abs(passer.targetY - mate.y) < 10 << 8);
        // A tap on the pitch is the touch key of the unit steered; no popup opens and the clock
        // runs on.
        long time = GameState.playedTime;
        run.tap(300, 300);
        run.play(10);
        assertNull(GameState.activeDialog);
        assertTrue(GameState.playedTime > time);
    }

    @Test
    public void theShotButtonHeldInTheBoxScores()
    {
        Unit shooter = Board.kicker;
        // The carrier stands in the away side's box, facing its goal, with the ball at his feet.
        shooter.x = 440 << 8;
        shooter.y = 0;
        shooter.resetPosition(2);
        Mover.focus.x = 446 << 8;
        Mover.focus.y = 0;
        // The away keeper has left his goal.
        Board.awayTeam.players[0].y = 200 << 8;
        assertEquals(6, GameState.buttonKey(696, 426));
        // Held for half a second, the charge sends the ball past the goal line.
        hold(696, 426, 120);
        for (int i = 0; i < 400 && Board.homeTeam.score.getValue() == 0; i++)
            run.play(1);
        assertEquals(1, Board.homeTeam.score.getValue());
        assertEquals(0, Board.awayTeam.score.getValue());
    }
}
