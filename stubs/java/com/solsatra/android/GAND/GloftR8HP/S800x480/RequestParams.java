package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the online client: the parameters of one request. Each request runs against the
 * in-process store of its service (see RequestContext) and leaves its answer in the handle.
 */
public abstract class RequestParams
{
    public abstract void run(RequestContext context, RequestHandle handle) throws JSONException;

    /** "me" names the credential that the request runs as. */
    static String resolve(RequestContext context, String credential)
    {
        return "me".equals(credential) ? context.credential() : credential;
    }

    /** The account that the request's credential is linked to; null when it is linked to none. */
    static String accountOf(RequestContext context)
    {
        return context.get("link/" + context.credential());
    }

    /** The items of a comma-separated list, without empty ones. */
    static Vector split(String list)
    {
        Vector items = new Vector();
        if (list == null)
            return items;
        int start = 0;
        while (start <= list.length())
        {
            int end = list.indexOf(',', start);
            if (end < 0)
                end = list.length();
            String item = list.substring(start, end).trim();
            if (item.length() > 0)
                items.addElement(item);
            start = end + 1;
        }
        return items;
    }

    /** The index of the object in array whose key holds value; -1 when none does. */
    static int indexOf(JSONArray array, String key, String value) throws JSONException
    {
        for (int i = 0; i < array.length(); i++)
            if (value.equals(array.getJSONObject(i).optString(key)))
                return i;
        return -1;
    }

    /** The index of value in an array of strings; -1 when it is not there. */
    static int indexOf(JSONArray array, String value) throws JSONException
    {
        for (int i = 0; i < array.length(); i++)
            if (value.equals(array.getString(i)))
                return i;
        return -1;
    }
}
