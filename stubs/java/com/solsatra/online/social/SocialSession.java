package com.solsatra.online.social;

import java.util.UUID;

import com.solsatra.android.GAND.GloftR8HP.S800x480.RequestContext;
import com.solsatra.android.GAND.GloftR8HP.S800x480.SocialCredential;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's online SDK: the social session, the game's online client. It holds the
 * credentials (an anonymous one of its own at first, short enough for the social hub's top bar)
 * and gives the services that requests are sent to. The maker's server is not rebuilt: the services answer from an in-process store (see
 * RequestContext). Signing in, on the first request after a reset, registers the credential as an
 * account of its own unless it is linked to one already. No network.
 */
public class SocialSession
{
    private static final SocialCredential credentials = new SocialCredential("anonymous", UUID.randomUUID().toString().substring(0, 8), null);
    /** The credential that the session signed in with; null until the next request signs in. */
    private static String signedIn;

    private final SocialService storage = new SocialService("storage");
    private final SocialService account = new SocialService("account");
    private final SocialService messages = new SocialService("messages");
    private final SocialService friends = new SocialService("friends");
    private final SocialService competitions = new SocialService("competitions");

    /** Sets the credential to sign in with, "type:name" or a name alone; the session signs in again. */
    public static void setCredential(String credential)
    {
        synchronized (credentials)
        {
            int colon = credential.indexOf(':');
            if (colon >= 0)
            {
                credentials.setCredentialType(credential.substring(0, colon));
                credential = credential.substring(colon + 1);
            }
            credentials.setUsername(credential);
        }
        resetSession();
    }

    public SocialCredential getCredentials()
    {
        return credentials;
    }

    /** Profiles (their fields by credential) and files. */
    public SocialService storage()
    {
        return storage;
    }

    /** Accounts: the credentials linked to each, and aliases. */
    public SocialService getAuthService()
    {
        return account;
    }

    /** Message boxes. */
    public SocialService getMessageService()
    {
        return messages;
    }

    /** Friend requests and friends. */
    public SocialService getFriendService()
    {
        return friends;
    }

    /** Competition events and their awards. */
    public SocialService getCompetitionService()
    {
        return competitions;
    }

    static synchronized String signIn() throws JSONException
    {
        if (signedIn == null)
        {
            String credential;
            synchronized (credentials)
            {
                credential = credentials.toString();
            }
            RequestContext accounts = new RequestContext("account", credential);
            if (accounts.get("link/" + credential) == null)
            {
                accounts.put("link/" + credential, credential);
                accounts.put("account/" + credential, new JSONObject().put("credentials", new JSONArray().put(credential)).toString());
            }
            signedIn = credential;
        }
        return signedIn;
    }

    static synchronized void resetSession()
    {
        signedIn = null;
    }
}
