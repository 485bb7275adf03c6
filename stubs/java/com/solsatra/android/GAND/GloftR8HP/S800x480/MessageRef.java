package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the online client: one message in a box of the signed-in credential, by its id; sent
 * to the message service it deletes the message (404 when it is not there).
 */
public final class MessageRef extends RequestParams
{
    private final String box;
    private final String id;

    public MessageRef(String box, String id)
    {
        this.box = box;
        this.id = id;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String key = "box/" + context.credential() + "/" + box;
        JSONArray kept = context.getArray(key);
        int index = indexOf(kept, "id", id);
        if (index < 0)
        {
            handle.answer(404, null);
            return;
        }
        kept.remove(index);
        context.put(key, kept.toString());
        handle.answer(200, "");
    }
}
