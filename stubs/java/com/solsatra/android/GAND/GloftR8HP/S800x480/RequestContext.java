package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: what a request runs against. The maker's server is not rebuilt;
 * in its place one in-process store, shared by the whole process, keeps text under keys, so what a
 * request puts a later one gets back, and what was never put is absent. Each service of the client
 * has its own part of the store (its space), and a request runs as the credential that the session
 * signed in with. Nothing goes over the network.
 */
public final class RequestContext
{
    private static final HashMap<String, String> store = new HashMap<String, String>();
    private static int lastId;

    private final String space;
    private final String credential;

    public RequestContext(String space, String credential)
    {
        this.space = space;
        this.credential = credential;
    }

    /** The credential that the request runs as ("type:name"). */
    public String credential()
    {
        return credential;
    }

    /** The text kept under key in this space; null when nothing was put there. */
    public String get(String key)
    {
        synchronized (store)
        {
            return store.get(space + "/" + key);
        }
    }

    public void put(String key, String value)
    {
        synchronized (store)
        {
            store.put(space + "/" + key, value);
        }
    }

    /** Drops what is kept under key; false when nothing was there. */
    public boolean remove(String key)
    {
        synchronized (store)
        {
            return store.remove(space + "/" + key) != null;
        }
    }

    /** The JSON object kept under key; null when nothing was put there. */
    public JSONObject getObject(String key) throws JSONException
    {
        String text = get(key);
        return text == null ? null : new JSONObject(text);
    }

    /** The JSON array kept under key; empty when nothing was put there. */
    public JSONArray getArray(String key) throws JSONException
    {
        String text = get(key);
        return text == null ? new JSONArray() : new JSONArray(text);
    }

    /** A new id, unique in the store (messages, friend requests, aliases). */
    public String nextId()
    {
        synchronized (store)
        {
            return String.valueOf(++lastId);
        }
    }
}
