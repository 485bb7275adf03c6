package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** Animations that the units play outside their actions. */
public final class Animations
{
    /** The animation of a challenger who wins the ball from close by. */
    public static int blockAnimation;

    private Animations()
    {
    }
}
