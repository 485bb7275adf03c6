package com.solsatra.sdk.online;

import java.util.UUID;

import com.solsatra.android.GAND.GloftR8HP.S800x480.Connectivity;

import org.json.JSONObject;

/**
 * Stand-in for the maker's online SDK: the online session, with its configuration and id. Here a
 * session starts only while the network is on (Connectivity) and gets a new id unless it resumes
 * one; the SDK opens one of its own once the network is on, as it does when the app starts online.
 * Nothing goes over the network.
 */
public final class OnlineSession
{
    private static String sessionId;
    private static JSONObject config;

    /** The id of the session; null until one started, or the SDK opened one with the network on. */
    public static String getSessionId()
    {
        if (sessionId == null)
            startSession(null);
        return sessionId;
    }

    public static void setConfig(JSONObject config)
    {
        OnlineSession.config = config;
    }

    /** Starts the session with an id (a new one when it is null or empty). */
    public static void startSession(String id)
    {
        if (!Connectivity.isAvailable())
            return;
        sessionId = id == null || id.length() == 0 ? UUID.randomUUID().toString() : id;
    }
}
