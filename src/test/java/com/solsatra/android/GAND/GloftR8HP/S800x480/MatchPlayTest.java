package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The computer's team plays: with the player idle after the kickoff, its unit nearest the ball
 * comes for the player's kicker and, where the level lets it tackle in the kicker's own half,
 * knocks the ball off him. Its units' estimate of the steps to a point ends for every pair of
 * points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchPlayTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void theComputersTeamComesForTheBallAndTacklesTheIdleKicker()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
        Unit kicker = Board.kicker;
        assertTrue(gap(kicker) > 12800);
        for (int i = 0; i < 600 && gap(kicker) >= 5120; i++)
            run.play(1);
        // Its nearest unit comes within a tackle's reach of the kicker, who keeps the ball: on
        // the lowest level the player's carrier in his own half is not tackled.
        assertTrue(gap(kicker) < 5120);
        run.play(100);
        assertTrue(gap(kicker) < 5120);
        assertSame(kicker, Unit.activeUnit2);

        // A tackle takes the ball at random, and the tries come some 115 frames apart: the wait
        // allows some 25 of them. A tackle holds off the next for 4 s of the host's clock (one of
        // an earlier test too), so the wait is 5 s of it at least.
        GameState.difficulty = 1;
        long end = System.currentTimeMillis() + 5000;
        for (int i = 0; (i < 3000 || System.currentTimeMillis() < end) && Unit.activeUnit2 == kicker; i++)
            run.play(1);
        assertNotSame(kicker, Unit.activeUnit2);
        assertSame(Board.awayTeam, Unit.allyUnit.team);
    }

    /**
     * A tackle that goes ahead holds every unit of both sides off tackling for 4 s of the host's
     * clock: from the kickoff, the player idle on a level that tackles his carrier, no tackle
     * (action 90) starts within 4 s of the one before.
     */
    @Test
    public void aTackleHoldsOffTheNextOneForFourSeconds()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        MatchTest.toTheKickoff(run);
        GameState.difficulty = 1;
        boolean[] tackling = new boolean[2 * Board.TEAM_SIZE];
        long last = -1;
        // Ten seconds of the host's clock, by which the hold-off counts (a tackle of an earlier
        // test may hold off the first one here), in a match that lasts them on a fast host too.
        GameState.matchLength = 3600000;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            long before = System.currentTimeMillis();
            run.play(1);
            for (int j = 0; j < tackling.length; j++) {
                boolean now = Board.teams[j / Board.TEAM_SIZE].players[j % Board.TEAM_SIZE].actionId == 90;
                if (now && !tackling[j]) {
                    // This tackle began by the end of its frame, the last one not before its own
                    // frame began.
                    long gap = System.currentTimeMillis() - last;
                    assertTrue("gap " + gap, last < 0 || gap > 4000);
                    last = before;
                }
                tackling[j] = now;
            }
        }
        assertTrue(last >= 0);
    }

    @Test
    public void theStepsEstimateEndsWhereItsStepsPassThePointNearest() throws Exception
    {
        // Steps of 265 from (120295, -36837) toward (-90723, 55204) round to (-243, 105), which
        // pass the point nearest after 870 steps, 794 from it, outside the 780 within which they
        // stop.
        // A test's timeout only interrupts its thread, so the estimate runs on one of its own.
        int[] count = new int[1];
        Thread estimate = new Thread(() -> count[0] = Unit.computeWeightedChance(265, 120295, -36837, -90723, 55204));
        estimate.setDaemon(true);
        estimate.start();
        estimate.join(10000);
        assertEquals(2 + 870, count[0]);
        // Steps of 300 along x come within 812 of a point 30000 away after 98 steps, as before.
        assertEquals(2 + 98, Unit.computeWeightedChance(300, 0, 0, 30000, 0));
    }

    /** The distance from the computer's unit nearest the kicker to him. */
    private static int gap(Unit kicker)
    {
        Board team = Board.opponentTeam;
        Unit nearest = team.players[team.nearestUnitIndex(kicker.x, kicker.y, false, true, false, false)];
        return GameState.distance(nearest.x - kicker.x, nearest.y - kicker.y);
    }
}
