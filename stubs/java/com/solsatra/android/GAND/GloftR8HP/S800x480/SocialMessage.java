package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: a message to send, from a credential, with its body, an attachment
 * and named parameters. It reads as its JSON, which is how a message box keeps it.
 */
public final class SocialMessage
{
    private final JSONObject fields = new JSONObject();

    public SocialMessage(String from, String body)
    {
        set("from", from);
        set("body", body);
    }

    public void setAttachment(String attachment)
    {
        set("attachment", attachment);
    }

    /** Parameters as name, value, name, value... */
    public void setParams(String[] params)
    {
        for (int i = 0; i + 1 < params.length; i += 2)
            set(params[i], params[i + 1]);
    }

    private void set(String name, String value)
    {
        try
        {
            fields.put(name, value);
        }
        catch (JSONException e)
        {
        }
    }

    public String toString()
    {
        return fields.toString();
    }
}
