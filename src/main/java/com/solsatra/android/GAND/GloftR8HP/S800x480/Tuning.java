package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** Tuning values of the match play. */
public final class Tuning
{
    /**
     * The speed that a tackle lunges with, in the units' fixed point; Unit.setFacing turns it into
     * the velocity. Unit's tackle gives the figures: a velocity of 6144 loses a twelfth, 512, a
     * step.
     */
    public static int tackleStep = 6144;

    private Tuning()
    {
    }
}
