package com.solsatra.lib.platform;

/**
 * Stand-in for the maker's platform library: its services, which the player turns on or off in the
 * options. Here the setting is kept; there is no service behind it.
 */
public final class PlatformServices
{
    private static boolean enabled;

    public static void setEnabled(boolean on)
    {
        enabled = on;
    }
}
