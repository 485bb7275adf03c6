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
 * A tap on the pitch during the match reaches the player's unit: once the kickoff is taken (the
 * opening dialog closes with the kicker on the ball), a tap is the touch key (16) that the ball
 * holder acts on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTapTest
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
    public void aTapIsTheTouchKeyForTheBallHolder()
    {
        Unit kicker = Board.kicker;
        assertSame(kicker, Unit.activeUnit2);
        run.display.getCurrent().pointerPressed(400, 240);
        run.display.getCurrent().pointerReleased(400, 240);
        // The press is no key; the release of a touch that did not move is key 16, which the
        // holder takes as his action key (charge mode 6) with the ball at his feet.
        run.frames(1);
        assertEquals(0, Unit.chargeMode);
        run.frames(1);
        assertEquals(6, Unit.chargeMode);
        assertSame(kicker, Unit.activeUnit2);

        // The pad's keys held are the stick: up and right is direction 1, none is no direction.
        run.display.getCurrent().keyPressed(19);
        run.frames(1);
        run.display.getCurrent().keyPressed(22);
        run.frames(1);
        assertEquals(1, GameState.inputDirection);
        run.display.getCurrent().keyReleased(19);
        run.frames(1);
        run.display.getCurrent().keyReleased(22);
        run.frames(2);
        assertEquals(-1, GameState.inputDirection);
    }
}
