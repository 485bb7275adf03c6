package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The set-up of the drill scene (scene 9). */
public final class DrillConfig
{
    /**
     * The home slot at which the drill splits the team: by the side that the home team attacks,
     * Mover moves the slots up to this one, or the slots after it, off the pitch.
     */
    public static int activePlayers;

    private DrillConfig()
    {
    }
}
