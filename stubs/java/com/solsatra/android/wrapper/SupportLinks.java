package com.solsatra.android.wrapper;

/**
 * Stand-in for the maker's wrapper: its support page links by language. The wrapper's configuration
 * can't be had, so no link is configured here: each is null.
 */
public final class SupportLinks
{
    public static String getSupportUrl(String language)
    {
        return null;
    }

    public static String getSupportUrlAlt(String language)
    {
        return null;
    }

    public static String getSupportUrlLocal(String language)
    {
        return null;
    }
}
