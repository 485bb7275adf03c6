package com.solsatra.android.GAND.GloftR8HP.S800x480;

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
 * Input during the match reaches the player's unit: once the kickoff is taken (the opening dialog
 * closes with the kicker on the ball), a drag on the pitch turns and runs the kicker the drag's
 * way. The tap is MatchTapTest's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchInputTest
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

    @Test
    public void aDragUpAndRightRunsTheKickerUpAndRight()
    {
        Unit kicker = Board.kicker;
        int x = kicker.x;
        int y = kicker.y;
        boolean turned = false;
        run.display.getCurrent().pointerPressed(400, 240);
        for (int i = 1; i <= 30; i++) {
            // The units move by host time: let some pass in each frame.
            run.play(1);
            run.display.getCurrent().pointerDragged(400 + 2 * i, 240 - 2 * i);
            turned |= kicker.facing == 1;
        }
        // The stick's way is direction 1 (up and right), and the kicker turns to it.
        assertEquals(1, GameState.inputDirection);
        assertTrue(turned);
        assertTrue(GameState.controlPressed);
        // He runs that way (the pitch's y grows downwards, as the screen's does), knocking the
        // ball on ahead of him and running after it; he stays the one steered.
        assertTrue(kicker.x > x);
        assertTrue(kicker.y < y);
        assertSame(kicker, Unit.backupUnit);
        assertSame(kicker, Unit.activeUnit);
        run.display.getCurrent().pointerReleased(460, 180);
    }

    /**
     * A steered unit away from the ball with a tackle pending (pendingAction 1), the stick away
     * from the ball and neither an opponent marked (activeUnit2) nor a team-mate backing
     * (backupUnit) to take the facing from: his input turns him to the stick.
     */
    @Test
    public void aPendingTackleWithNobodyToTurnWithTurnsToTheStick() throws Exception
    {
        // In a formation other than 1 (the tutorial's match, where it was seen).
        Board.homeTeam.setFormation(2);
        Unit unit = Board.homeTeam.players[5];
        unit.pendingAction = 1;
        unit.canSearch = false;
        unit.distance = 6400;
        unit.defaultHeading = 0;
        unit.facing = 2;
        Unit.activeUnit2 = null;
        Unit.backupUnit = null;
        GameState.queuedDirection = 4;
        java.lang.reflect.Method input = Unit.class.getDeclaredMethod("updateInput");
        input.setAccessible(true);
        input.invoke(unit);
        assertEquals(4, unit.targetDirection);
    }
}
