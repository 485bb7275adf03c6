package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The two team views of the kit screen (page 66), each showing the team of the index that it is
 * given: the first the home team (0), the second the away team (1).
 */
public final class TeamViews
{
    public static final TeamViews firstTeamView = new TeamViews();
    public static final TeamViews secondTeamView = new TeamViews();

    int teamIndex;

    public final void setTeamIndex(int index)
    {
        teamIndex = index;
    }
}
