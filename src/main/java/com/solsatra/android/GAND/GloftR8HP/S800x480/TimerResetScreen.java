/*
 * Screen that zeroes the match time on init and, every frame, restarts both Mover timers at the
 * current time and consumes the last key without acting on it.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class TimerResetScreen extends ScreenState implements SizeConstants, Focusable
{

    public TimerResetScreen()
    {
        super.resetTo(118, 0);
    }

    @Override
    public final void init()
    {
        super.init();
        GameState.matchTime = 0L;
    }

    @Override
    public final void updateLogic()
    {
        Mover.timeMarkA = GameState.currentTime();
        Mover.elapsedA = 0L;
        Mover.timeMarkB = GameState.currentTime();
        Mover.elapsedB = 0L;
        Platform.getLastKey();
    }

    @Override
    public final void drawOverlay()
    {
    }
}
