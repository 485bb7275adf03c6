package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The touch as the screens test it: whether it is held, and whether it lies in a box. */
public final class Touch
{
    private Touch()
    {
    }

    /** Whether the touch is held down. */
    public static boolean isPressed()
    {
        return GameState.touchActive;
    }

    /**
     * Whether a point of the touch lies in the box at (x, y), w wide and h high. The point is named
     * as GameState.touchPhase counts: 1 where the touch was pressed, 4 where it was released, and 2
     * (or any other) where it is now.
     */
    public static boolean isInside(int point, int x, int y, int w, int h)
    {
        switch (point)
        {
            case 1:
                return GameState.isPointInRect(GameState.pressX, GameState.pressY, x, y, w, h);
            case 4:
                return GameState.isPointInRect(GameState.releaseX, GameState.releaseY, x, y, w, h);
            default:
                return GameState.isPointInRect(GameState.touchX, GameState.touchY, x, y, w, h);
        }
    }
}
