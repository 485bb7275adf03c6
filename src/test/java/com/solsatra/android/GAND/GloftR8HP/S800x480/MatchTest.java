package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
 * The match (state 13) from the season: the pre-match screens, the match type popup and Play set
 * the match out on the pitch (the ball, the elevens, the kick-off) and the match runs its frames:
 * the ball goes to the kicker. The popup closes as the match starts and the crowd plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest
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

    /**
     * To the match and its kickoff, taken once the pitch takes the input, by the kicker, the unit
     * steered.
     */
    static void toTheKickoff(GameRun run)
    {
        toTheMatch(run);
        run.frames(30);
        assertNull(GameState.activeDialog);
        assertFalse(Board.restartActive);
        assertSame(Board.kicker, Unit.activeUnit);
        assertTrue(Board.kicker.isLeader);
    }

    /** Season hub, pre-match, line-up (state 66). */
    static void toTheLineUp(GameRun run)
    {
        run.tap(90, 115);
        run.frames(20);
        fromTheSeasonHubToTheLineUp(run);
    }

    /** The season hub's match of the day: its pre-match, then the line-up. */
    static void fromTheSeasonHubToTheLineUp(GameRun run)
    {
        run.tap(720, 445);
        run.frames(20);
        run.tap(400, 437);
        run.frames(20);
    }

    /** Season hub, pre-match, line-up, match type, Play. */
    static void toTheMatch(GameRun run)
    {
        toTheLineUp(run);
        fromTheLineUpToTheMatch(run);
    }

    /**
     * The line-up's match type, then Play; twice when the intro popup shows first, as it does once
     * in a run of the program (a later test's taps would land on the pitch).
     */
    static void fromTheLineUpToTheMatch(GameRun run)
    {
        fromTheButtonToTheMatch(run, 660, 28);
    }

    /** The same from the button at x, y that opens the match type (the quick match hub's Play). */
    static void fromTheButtonToTheMatch(GameRun run, int x, int y)
    {
        run.tap(x, y);
        run.frames(20);
        run.tap(240, 200);
        run.frames(20);
        if (GameState.currentState != 13) {
            run.tap(550, 375);
            run.frames(10);
            run.tap(x, y);
            run.frames(20);
            run.tap(240, 200);
        }
        run.frames(30);
    }

    @Test
    public void playFromTheMatchTypePopupStartsTheMatchAndItRuns()
    {
        toTheMatch(run);
        assertEquals(13, GameState.currentState);
        // Play's popup is gone and nothing covers the pitch: the crowd (sound 29) plays.
        assertNull(GameState.activeDialog);
        assertEquals(29, GameState.soundChannels[29 % GameState.soundChannels.length]);
        run.frames(70);

        // The ball is the focus and moves in the match frame: from the centre spot it has gone to
        // the home side's kicker, who has it at his feet.
        assertNotNull(Mover.focus);
        assertSame(Mover.focus, Mover.activeList[0]);
        assertSame(Board.homeTeam, Board.kicker.team);
        assertSame(Board.kicker, Unit.allyUnit);
        assertTrue(Mover.focus.x != 0 || Mover.focus.y != 0);
        assertTrue(GameState.distance(Mover.focus.x - Board.kicker.x, Mover.focus.y - Board.kicker.y) < 0x1000);
        // Each eleven stands in its own half and on the pitch; the home side kicks off.
        for (int side = 0; side < 2; side++)
            for (int slot = 0; slot < 11; slot++) {
                Unit unit = Board.teams[side].players[slot];
                assertTrue(Board.teams[side].toTeamCoord(unit.x) < 0);
                assertTrue(Math.abs(unit.y) < Board.TOUCH_Y);
            }
        assertEquals(Board.RESTART_KICKOFF, Board.restartType);
    }
}
