package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * How the next match is set up: whether it is a friendly match, which asks for no ranking update
 * and earns no win bonus, and whether the opponent keeps its own formation.
 */
public final class MatchSetup
{
    public static boolean friendlyMatch;
    /** While set, the opponent's formation is not replaced by the one chosen for it. */
    public static boolean opponentLocked;

    private MatchSetup()
    {
    }

    /** Sets up a plain match: not friendly, the opponent's formation chosen. */
    public static void reset()
    {
        friendlyMatch = false;
        opponentLocked = false;
    }
}
