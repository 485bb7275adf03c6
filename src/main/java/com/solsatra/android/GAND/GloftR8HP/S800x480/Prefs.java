package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The player's preferences, kept as a record of their own in the host's files folder. */
public final class Prefs
{
    private static final String RECORD = "CUSTOM_prefs";

    private Prefs()
    {
    }

    /** Stores settings as the preferences; a failed write leaves the ones stored before. */
    public static void store(byte[] settings)
    {
        GameState.saveRecord(RECORD, settings);
    }
}
