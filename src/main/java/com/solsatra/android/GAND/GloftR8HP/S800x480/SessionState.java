package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The state of the online session: whether it runs restricted, which keeps the opponent's own kit out of a match. */
public final class SessionState
{
    public static boolean restrictedMode;

    private SessionState()
    {
    }
}
