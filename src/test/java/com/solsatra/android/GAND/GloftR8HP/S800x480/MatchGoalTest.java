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

    /** The kicker lets the ball go a step in front of the away goal, rolling into it, until it counts. */
    static void rollTheBallIntoTheAwayGoal(GameRun run)
    {
        Board.kicker.deactivate();
        Mover.focus.x = Board.GOAL_X - 2048;
        Mover.focus.y = 0;
        Mover.launch(0, 3 * Board.GOAL_X, 0, 0, -1, -1);
        for (int i = 0; i < 40 && Board.homeTeam.score.getValue() == 0; i++)
            run.play(1);
    }

    @Test
    public void aGoalCountsOnceAndTheOtherSideKicksOffFromTheCentre() throws Exception
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
        // The kicker's shot, which the away keeper touched last: the kicker's goal, no own goal.
        Unit shooter = Unit.shooterUnit = Board.kicker;
        Unit.allyUnit = Board.awayTeam.players[0];
        rollTheBallIntoTheAwayGoal(run);
        assertEquals(1, Board.homeTeam.score.getValue());
        assertEquals(0, Board.awayTeam.score.getValue());
        assertEquals(1, GameState.goalsScored[0]);
        assertEquals(0, GameState.goalRecords[2]);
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
        run.toFullTime();
        assertEquals(16, GameState.currentState);
        run.tap(250, 450);
        run.frames(5);
        assertEquals(18, GameState.currentState);
        // The goal is the home side's, named from its players, and listed in its column, which
        // lies as its name does, left of the away side's.
        java.lang.reflect.Field field = FormationScreen.class.getDeclaredField("eventList");
        field.setAccessible(true);
        org.json.JSONObject goal = null;
        for (org.json.JSONObject event : (org.json.JSONObject[]) field.get(null))
            if (event != null && "GOAL".equals(event.optString("displayStatus")))
                goal = event;
        assertEquals(0, goal.getInt("mainTeamId"));
        assertEquals(GameState.playerNames[0][GameState.slotAt(0, shooter.slot)], goal.getString("displayPlayerName"));
        assertTrue(DrawUtil.getField(18, 6, 2) < DrawUtil.getField(18, 7, 2));
        assertTrue(DrawUtil.getField(18, 62, 2) < DrawUtil.getField(18, 59, 2));
    }
}
