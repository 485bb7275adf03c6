package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The prize of a cup match, as the server's configuration sets it (RewardConfig): the cards that the cup pays. */
public final class PrizeCalculator
{
    /** The prize worked out last. */
    public static int prize;

    private PrizeCalculator()
    {
    }

    /** Works the prize out again from the configuration and returns it. */
    public static int update()
    {
        prize = RewardConfig.getInstance().american;
        return prize;
    }
}
