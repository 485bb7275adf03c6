package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The state of the game's sound. */
public final class AudioFlags
{
    /** Whether the sound is paused. */
    public static boolean paused;

    private AudioFlags()
    {
    }
}
