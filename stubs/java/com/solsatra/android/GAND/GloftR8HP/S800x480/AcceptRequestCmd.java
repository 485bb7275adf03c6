package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the online client: accepts a friend request waiting for the signed-in credential, by
 * its id (friend service): the request goes and the two become friends of each other; 404 when it is
 * not there.
 */
public final class AcceptRequestCmd extends RequestParams
{
    private final String id;

    public AcceptRequestCmd(String id)
    {
        this.id = id;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String me = context.credential();
        JSONArray waiting = context.getArray("requests/" + me);
        int index = indexOf(waiting, "id", id);
        if (index < 0)
        {
            handle.answer(404, null);
            return;
        }
        String requester = waiting.getJSONObject(index).getJSONObject("requester").getString("credential");
        waiting.remove(index);
        context.put("requests/" + me, waiting.toString());
        befriend(context, me, requester);
        befriend(context, requester, me);
        handle.answer(200, "");
    }

    private static void befriend(RequestContext context, String owner, String friend) throws JSONException
    {
        JSONArray friends = context.getArray("friends/" + owner);
        if (indexOf(friends, friend) < 0)
            context.put("friends/" + owner, friends.put(friend).toString());
    }
}
