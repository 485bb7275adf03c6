package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the online client: drops a friend request waiting for the signed-in credential, by
 * its id (friend service); 404 when it is not there.
 */
public final class IgnoreRequestCmd extends RequestParams
{
    private final String id;

    public IgnoreRequestCmd(String id)
    {
        this.id = id;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String key = "requests/" + context.credential();
        JSONArray waiting = context.getArray(key);
        int index = indexOf(waiting, "id", id);
        if (index < 0)
        {
            handle.answer(404, null);
            return;
        }
        waiting.remove(index);
        context.put(key, waiting.toString());
        handle.answer(200, "");
    }
}
