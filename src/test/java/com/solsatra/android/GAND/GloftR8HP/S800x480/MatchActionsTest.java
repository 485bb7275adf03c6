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
 * shot at 696,426) play a pass that a team-mate takes and shoot at goal; a tap on the pitch opens no
 * popup.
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

    /**
     * The carrier stands in the away side's box, facing its goal, with the ball at his feet; the
     * away keeper has left his goal.
     */
    private static void toTheAwayBox()
    {
        Unit shooter = Board.kicker;
        shooter.x = shooter.targetX = 440 << 8;
        shooter.y = shooter.targetY = 0;
        shooter.resetPosition(2);
        Mover.focus.x = 446 << 8;
        Mover.focus.y = 0;
        Board.awayTeam.players[0].y = 200 << 8;
    }

    /** Holds a touch at the point for n frames of host time, then lets it go. */
    private void hold(int x, int y, int n)
    {
        run.display.getCurrent().pointerPressed(x, y);
        run.play(n);
        run.display.getCurrent().pointerReleased(x, y);
    }

    /**
     * Holds the shot button until its charge is full (power 12, about half a second at the
     * test's pace; longer frames charge it in more host time), then lets it go.
     */
    private void holdTheShotToAFullCharge()
    {
        run.display.getCurrent().pointerPressed(696, 426);
        for (int i = 0; i < 1000 && Unit.power < 12; i++)
            run.play(1);
        run.display.getCurrent().pointerReleased(696, 426);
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
        // A unit counts once he has gone 20 from his place, and as a marker when he is marking
        // then (pendingAction 0). Play goes its own way (the ball may change sides, the sooner the
        // longer the host's frames), but by the 500th frame at least five markers of either side
        // and units of each side have gone.
        boolean[][] gone = new boolean[2][Board.TEAM_SIZE];
        boolean[][] marking = new boolean[2][Board.TEAM_SIZE];
        int markersGone = 0;
        for (int frame = 0; frame < 500; frame++) {
            run.play(1);
            for (int side = 0; side < 2; side++)
                for (int i = 1; i < Board.TEAM_SIZE; i++) {
                    Unit unit = Board.teams[side].players[i];
                    if (unit != Unit.activeUnit && Math.abs(unit.x - start[side][i]) > 20 << 8) {
                        gone[side][i] = true;
                        if (!marking[side][i] && unit.pendingAction == 0) {
                            marking[side][i] = true;
                            markersGone++;
                        }
                    }
                }
        }
        assertTrue("markers gone " + markersGone, markersGone >= 5);
        for (int side = 0; side < 2; side++) {
            int moved = 0;
            for (int i = 1; i < Board.TEAM_SIZE; i++)
                if (gone[side][i])
                    moved++;
            assertTrue("side " + side + " moved " + moved, moved >= 1);
        }
        // A restart ends the marking at once, so the spot of the restart stays where it was set
        // (the restart is the side's without the ball, whose kicker has not the ball yet).
        Board.setRestart(Board.RESTART_KICKOFF, Unit.activeUnit2 != null && Unit.activeUnit2.team.side == 1 ? 0 : 1, 0, 0);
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
    public void aPassFromTheButtonReachesATeamMateAndATapOpensNoPopup()
    {
        Unit passer = Board.kicker;
        assertSame(passer, Unit.activeUnit2);
        assertEquals(11, GameState.buttonKey(576, 426));
        run.display.getCurrent().pointerPressed(576, 426);
        run.play(1);
        // Held, the button is key 11, on which the carrier charges a pass; the touch on it is no
        // stick, so he keeps the ball at his feet.
        assertTrue(GameState.isKeyPressed(11));
        assertFalse(GameState.controlPressed);
        assertEquals(5, Unit.chargeMode);
        run.play(2);
        run.display.getCurrent().pointerReleased(576, 426);
        run.play(1);
        // Let go, he plays the pass (mode 2) at the team-mate that the pass picked, who takes the
        // ball: the passer does not take his own pass back.
        assertEquals(2, passer.mode2);
        Unit mate = Board.passTarget;
        assertSame(passer.team, mate.team);
        assertNotSame(passer, mate);
        for (int i = 0; i < 600 && Unit.activeUnit2 != mate; i++)
            run.play(1);
        assertSame(mate, Unit.activeUnit2);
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
        toTheAwayBox();
        assertEquals(6, GameState.buttonKey(696, 426));
        // Held to a full charge, the shot sends the ball past the goal line.
        holdTheShotToAFullCharge();
        for (int i = 0; i < 400 && Board.homeTeam.score.getValue() == 0; i++)
            run.play(1);
        assertEquals(1, Board.homeTeam.score.getValue());
        assertEquals(0, Board.awayTeam.score.getValue());
    }

    @Test
    public void theShotButtonFromTheOwnHalfShootsAtTheGoalAttacked()
    {
        // On the halfway line, 528 pitch units from the goal, the charged strength times the gap
        // to the goal must not leave the int range: the shot goes at the away side's goal, not
        // back at his own.
        Unit shooter = Board.kicker;
        shooter.x = shooter.targetX = 0;
        shooter.y = shooter.targetY = -250 << 8;
        shooter.resetPosition(2);
        Mover.focus.x = 6 << 8;
        Mover.focus.y = -250 << 8;
        holdTheShotToAFullCharge();
        for (int i = 0; i < 100 && Mover.mode != 2; i++)
            run.play(1);
        assertEquals(2, Mover.mode);
        assertTrue(Mover.focus.anchorX > 6 << 8);
    }

    /** A swiped pass goes to the team-mate farthest forward in the band that its strength picks. */
    @Test
    public void aSwipedPassGoesToTheTeamMateFarthestForwardInItsBand()
    {
        // A swipe on the pass button (the touch moved on it) held for 50 frames, strength 5,
        // kicks the ball ahead of the team-mate farthest forward in the band along the pitch that the
        // strength picks (y from -197 to -77): of the left midfielders 5 and 7 there, 7, who
        // stands ahead.
        Unit passer = Board.kicker;
        run.display.getCurrent().pointerPressed(576, 426);
        run.play(1);
        run.display.getCurrent().pointerDragged(580, 426);
        run.play(50);
        run.display.getCurrent().pointerReleased(580, 426);
        for (int i = 0; i < 200 && Mover.mode == 7; i++)
            run.play(1);
        Unit ahead = Board.homeTeam.players[7];
        Unit behind = Board.homeTeam.players[5];
        assertTrue(ahead.x > behind.x);
        assertTrue(GameState.distance(passer.destX - ahead.x, passer.destY - ahead.y)
                < GameState.distance(passer.destX - behind.x, passer.destY - behind.y));
    }

    /** A swiped lob charged to the full in the box leaves as a shot. */
    @Test
    public void aSwipedLobChargedToTheFullInTheBoxIsAShot()
    {
        // The carrier in the away side's box, as for the shot; a swipe on the lob button (at
        // 636,426) held to a full charge (power 12) plays a kick that leaves as a shot (mode 2),
        // not as a cross.
        toTheAwayBox();
        assertEquals(17, GameState.buttonKey(636, 426));
        run.display.getCurrent().pointerPressed(636, 426);
        run.play(1);
        run.display.getCurrent().pointerDragged(640, 426);
        for (int i = 0; i < 1000 && Unit.power < 12; i++)
            run.play(1);
        run.display.getCurrent().pointerReleased(640, 426);
        for (int i = 0; i < 200 && Mover.mode == 7; i++)
            run.play(1);
        assertEquals(2, Mover.mode);
    }

    /**
     * The pass button held after a lob (whose flag, attackReadyFlag, the lob button leaves set)
     * charges a pass: its power rises while held, and the flag is down.
     */
    @Test
    public void thePassButtonAfterALobChargesAPass()
    {
        Unit.attackReadyFlag = true;
        run.display.getCurrent().pointerPressed(576, 426);
        run.play(20);
        assertEquals(5, Unit.chargeMode);
        assertTrue(Unit.power > 0);
        assertFalse(Unit.attackReadyFlag);
        run.display.getCurrent().pointerReleased(576, 426);
    }

    @Test
    public void aUnitInTheAwayHalfIsOnTheDisplayWhereThePitchShowsHim()
    {
        // The units' view space (screenX, screenY) is the display's already; the view camera puts
        // a unit where the pitch draws him, so one in the away half, below the halfway line,
        // counts as on the display (visible), which his ball checks in Unit.updateAi wait for.
        Unit unit = Board.homeTeam.players[5];
        unit.x = 100 << 8;
        unit.y = 50 << 8;
        run.play(1);
        GameState.project(unit.x, unit.y, 0);
        float[] p = Camera.getViewCamera().project(unit.screenX, unit.screenY, 0);
        assertEquals(GameState.projX, (int) p[0]);
        assertEquals(GameState.projY, (int) p[1]);
        assertTrue(unit.visible);
    }

    @Test
    public void theCameraFollowsTheBallSoTheCarrierByTheTouchlineIsOnTheDisplay()
    {
        // Far from the middle of the pitch, by the touchline, the carrier and the ball at his feet
        // are where the display shows play (the camera follows the ball, GameState.postUpdate), so
        // he counts as on the display (visible), which his input in Unit.updateAi waits for.
        Unit carrier = Board.kicker;
        carrier.x = carrier.targetX = 300 << 8;
        carrier.y = carrier.targetY = -320 << 8;
        Mover.focus.x = 306 << 8;
        Mover.focus.y = -320 << 8;
        run.play(2);
        assertTrue(Math.abs(GameState.cameraX - Mover.focus.x) < 20 << 8);
        assertTrue(Math.abs(GameState.cameraY - Mover.focus.y) < 20 << 8);
        assertTrue(carrier.visible);
    }

    @Test
    public void theKeeperHoldingTheBallPlaysItOutFromTheShotButton()
    {
        // The home keeper holds the ball in his hands (mode2 8, as after a catch) and is the unit
        // steered: the shot button picks a team-mate and kickTo queues the kick, which his hold
        // waits for (actionState4 3) to play the ball out.
        Unit keeper = Board.homeTeam.players[0];
        keeper.processTurn();
        keeper.beginBallHold();
        run.play(20);
        assertSame(keeper, Unit.activeUnit);
        hold(696, 426, 5);
        for (int i = 0; i < 300 && Unit.activeUnit2 == keeper; i++)
            run.play(1);
        assertNotSame(keeper, Unit.activeUnit2);
        run.play(10);
        assertTrue(GameState.distance(Mover.focus.x - keeper.x, Mover.focus.y - keeper.y) > 20 << 8);
    }

    @Test
    public void aComputerCarrierRunsWithTheBallAtTheGoalHeAttacks()
    {
        // An away unit standing with the ball in his own half, facing the goal he attacks, no one
        // near: Board.playBall runs him with the ball that way (a holder's run, turnTo), not
        // standing with it.
        Unit carrier = Board.awayTeam.players[9];
        carrier.x = carrier.targetX = Board.awayTeam.toTeamCoord(-200 << 8);
        carrier.y = carrier.targetY = 150 << 8;
        carrier.resetPosition(Board.awayTeam.attacksRight ? 2 : 6);
        carrier.stopMoving();
        Mover.focus.x = carrier.x;
        Mover.focus.y = carrier.y;
        carrier.processTurn();
        int x = carrier.x;
        run.play(200);
        assertSame(carrier, Unit.activeUnit2);
        assertTrue(Board.awayTeam.toTeamCoord(carrier.x) - Board.awayTeam.toTeamCoord(x) > 40 << 8);
    }

    @Test
    public void theSideWithoutTheBallSendsAUnitOtherThanTheSteeredOneAtTheCarrier()
    {
        // An away carrier alone in the home half: the home unit nearest him is the one the player
        // steers (GameState.selectLeader), so Board.updatePlay sends the nearest of the others at
        // the ball, as the away side does with the home carrier.
        Unit carrier = Board.awayTeam.players[9];
        carrier.x = carrier.targetX = Board.homeTeam.toTeamCoord(-150 << 8);
        carrier.y = carrier.targetY = 0;
        carrier.stopMoving();
        Mover.focus.x = carrier.x;
        Mover.focus.y = carrier.y;
        carrier.processTurn();
        boolean chased = false;
        for (int i = 0; i < 10 && !chased; i++) {
            run.play(1);
            for (int j = 1; j < Board.TEAM_SIZE; j++) {
                Unit unit = Board.homeTeam.players[j];
                if (unit != Unit.activeUnit && GameState.distance(unit.targetX - Mover.focus.x, unit.targetY - Mover.focus.y) < 10 << 8)
                    chased = true;
            }
        }
        assertTrue(chased);
    }

    @Test
    public void aDuelMarksItsOwnPairAloneAndLetsGoOfThemAtItsEnd()
    {
        // Each frame the duel pairs the carrier with an opponent (startDuel marks the first with
        // canFireLeft, the second with canFireRight) and lets the pair go once they are apart, the
        // marks with it; a mark left on a unit would send him at the duel's unit that is gone.
        for (int i = 0; i < 600; i++) {
            run.play(1);
            int left = 0;
            int right = 0;
            for (int side = 0; side < 2; side++)
                for (Unit unit : Board.teams[side].players) {
                    if (unit.canFireLeft) {
                        assertSame(Unit.contactA, unit);
                        left++;
                    }
                    if (unit.canFireRight)
                        right++;
                }
            assertTrue(left <= 1 && right <= 1);
        }
    }
}
