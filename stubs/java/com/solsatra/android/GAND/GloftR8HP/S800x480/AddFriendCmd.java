package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks a credential to become a friend of the signed-in one (friend
 * service), as a request of a kind ("friend") in that credential's list. 409 when the two are
 * friends already or the same request waits already.
 */
public final class AddFriendCmd extends RequestParams
{
    private final String credential;
    private final String kind;

    public AddFriendCmd(String credential, String kind)
    {
        this.credential = credential;
        this.kind = kind;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String me = context.credential();
        JSONArray waiting = context.getArray("requests/" + credential);
        boolean asked = false;
        for (int i = 0; i < waiting.length(); i++)
            if (me.equals(waiting.getJSONObject(i).getJSONObject("requester").optString("credential")))
                asked = true;
        if (asked || indexOf(context.getArray("friends/" + me), credential) >= 0)
        {
            handle.answer(409, null);
            return;
        }
        waiting.put(new JSONObject().put("id", context.nextId()).put("type", kind)
                .put("requester", new JSONObject().put("credential", me)));
        context.put("requests/" + credential, waiting.toString());
        handle.answer(200, "");
    }
}
