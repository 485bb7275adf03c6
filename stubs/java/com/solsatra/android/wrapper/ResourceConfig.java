package com.solsatra.android.wrapper;

/**
 * Stand-in for the maker's wrapper: its configured links (the launch target, the pages by locale and
 * by launch context). The wrapper's configuration can't be had, so no link is configured here: each
 * is null.
 */
public final class ResourceConfig
{
    private static int platformVersion;

    /** Configures the links for a platform version. */
    public static void configure(int version)
    {
        platformVersion = version;
    }

    public static String getLaunchTarget()
    {
        return null;
    }

    public static String getLocaleUrl(String locale)
    {
        return null;
    }

    public static String getPrimaryLink(int context)
    {
        return null;
    }

    public static String getSecondaryLink(int context)
    {
        return null;
    }
}
