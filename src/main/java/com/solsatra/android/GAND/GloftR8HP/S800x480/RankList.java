package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The ranking list of the ranking page: the height of its rows, and the entries of it loaded so far. */
public final class RankList
{
    /** Height of a row of the list, in pixels. */
    public static int rowHeight;

    private RankList()
    {
    }

    /** Starts the list again from its entry first: nothing of it loaded yet. */
    public static void reset(int first)
    {
        GameState.rankEntries = null;
        GameState.rankFirst = first;
        GameState.rankListComplete = false;
    }
}
