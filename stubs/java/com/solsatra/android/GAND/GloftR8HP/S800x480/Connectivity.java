package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the wrapper's network check. Whether the device has a network is a setting here,
 * off by default; while it is off the online stand-ins answer as without a connection.
 */
public final class Connectivity
{
    public static boolean available;

    public static boolean isAvailable()
    {
        return available;
    }
}
