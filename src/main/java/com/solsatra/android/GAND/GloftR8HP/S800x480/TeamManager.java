package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The player's team in the online modes: the credits that friendly matches cost, kept in a record of
 * their own, and the salary cap of a league.
 */
public final class TeamManager
{
    private static final String RECORD = "CUSTOM_teamCredits";

    public static Counter credits = load();

    private TeamManager()
    {
    }

    private static Counter load()
    {
        byte[] data = GameState.loadRecord(RECORD);
        return data != null && data.length >= 16 ? Counter.fromBytes(data) : new Counter(0);
    }

    /** Stores the credits; a failed write leaves the ones stored before. */
    public static void save()
    {
        GameState.saveRecord(RECORD, credits.toBytes());
    }

    /**
     * The most that the starters of a lineup may be worth together in a league (a division): each of
     * the eleven at the top team rating of the division's rank level. For example, a level whose
     * ratings end at 70 gives 770.
     */
    public static int salaryCap(int league)
    {
        int level = AbilityScreen.divisionSetup[league][0] - 1;
        return AbilityScreen.rankRanges[level][1] * 11;
    }
}
