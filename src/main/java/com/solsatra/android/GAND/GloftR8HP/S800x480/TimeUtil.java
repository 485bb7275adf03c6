package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The game's version, as its application properties give it (MIDlet-Version). */
public final class TimeUtil
{
    public static String gameVersion = Platform.getAppProperty("MIDlet-Version");

    private TimeUtil()
    {
    }
}
