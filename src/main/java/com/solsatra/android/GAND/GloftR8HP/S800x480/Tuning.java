package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** Tuning values of the match play. */
public final class Tuning
{
    /**
     * The speed that a tackle lunges with, in the units' fixed point: along the pitch it is the
     * velocity 6144 that Unit's tackle takes and loses a twelfth of (512) each step.
     */
    public static int tackleStep = 6144;

    private Tuning()
    {
    }
}
