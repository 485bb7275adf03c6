package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The set-up of the drill scene (scene 9). */
public final class DrillConfig
{
    /** The last home slot that Mover moves off the pitch in the drill (slots 0 to this one). */
    public static int activePlayers;

    private DrillConfig()
    {
    }
}
