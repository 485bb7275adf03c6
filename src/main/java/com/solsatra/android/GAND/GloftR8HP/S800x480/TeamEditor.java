package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Arrays;

/** The editing of a team's lineup on the lineup screens: the lineup as it stood when the edit began. */
public final class TeamEditor
{
    private static final byte[][] startLineups = new byte[2][];

    private TeamEditor()
    {
    }

    /** Keeps a copy of the team's lineup as it stands before the edit. */
    public static void beginEdit(int team)
    {
        startLineups[team] = (byte[]) GameState.lineups[team].clone();
    }

    /** Ends the edit: a lineup that differs from the one kept at its start has the formation drawn again. */
    public static void endEdit(int team)
    {
        if (startLineups[team] != null && !Arrays.equals(startLineups[team], GameState.lineups[team]))
            GameState.refreshFormation();
        startLineups[team] = null;
    }
}
