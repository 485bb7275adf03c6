package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: sends a message to a box ("inbox") of each credential of a
 * comma-separated list, or of a JSON array of them (message service). Each copy gets an "id" of
 * its own.
 */
public class MultiRecipientRequest extends RequestParams
{
    private final SocialMessage message;
    private final String box;
    final String recipients;

    public MultiRecipientRequest(SocialMessage message, String box, String recipients)
    {
        this.message = message;
        this.box = box;
        this.recipients = recipients;
    }

    Vector recipients()
    {
        if (recipients == null || !recipients.trim().startsWith("["))
            return split(recipients);
        Vector to = new Vector();
        try
        {
            JSONArray list = new JSONArray(recipients);
            for (int i = 0; i < list.length(); i++)
                to.addElement(list.getString(i));
        }
        catch (JSONException e)
        {
        }
        return to;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        Vector to = recipients();
        for (int i = 0; i < to.size(); i++)
        {
            String key = "box/" + to.elementAt(i) + "/" + box;
            JSONArray kept = context.getArray(key);
            kept.put(new JSONObject(message.toString()).put("id", context.nextId()));
            context.put(key, kept.toString());
        }
        handle.answer(200, "");
    }
}
