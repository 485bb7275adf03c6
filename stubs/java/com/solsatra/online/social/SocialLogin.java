package com.solsatra.online.social;

import com.solsatra.android.GAND.GloftR8HP.S800x480.Connectivity;

/**
 * Stand-in for the social network's SDK login. The network and its accounts are not rebuilt: while
 * the network is on (Connectivity) a login is answered at once, as the game expects a login to
 * answer, with the user id and token of one made-up account (USER_ID); without a network there is
 * no answer. No real account is kept.
 */
public final class SocialLogin
{
    /** The user id that every login answers. */
    public static final String USER_ID = "user-1";

    private SocialLogin()
    {
    }

    /** Logs in to the network (such as "facebook"): {user id, token}, or null without a network. */
    public static String[] login(String network)
    {
        if (!Connectivity.isAvailable())
            return null;
        return new String[] { USER_ID, "token-" + USER_ID };
    }
}
