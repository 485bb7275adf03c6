package com.solsatra.sdk.app;

/**
 * Stand-in for the maker's app SDK: what the game tells it of the app's state. Here it keeps whether
 * the player confirmed leaving the app; it reports to no one.
 */
public final class AppState
{
    private static boolean exitConfirmed;

    /** The player leaves the app (true) or stays (false). */
    public static void notifyExit(boolean confirmed)
    {
        exitConfirmed = confirmed;
    }
}
