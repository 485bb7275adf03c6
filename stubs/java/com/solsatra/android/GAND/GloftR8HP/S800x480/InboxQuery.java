package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for the messages in a box of the signed-in credential
 * (message service). The answer is {"json": [...]}; with remove the messages given are taken out of
 * the box, else they stay until a MessageRef deletes them.
 */
public final class InboxQuery extends RequestParams
{
    private final String box;
    private final boolean remove;

    public InboxQuery(String box, boolean remove)
    {
        this.box = box;
        this.remove = remove;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String key = "box/" + context.credential() + "/" + box;
        JSONArray kept = context.getArray(key);
        if (remove)
            context.remove(key);
        handle.answer(200, new JSONObject().put("json", kept).toString());
    }
}
