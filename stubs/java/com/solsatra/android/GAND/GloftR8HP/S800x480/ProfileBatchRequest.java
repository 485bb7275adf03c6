package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: sets fields of a credential's profile (storage service). The data
 * is a JSON object of fields; operation "merge" keeps the fields that it does not name, any other
 * operation replaces the profile. The profile also holds its "credential".
 */
public final class ProfileBatchRequest extends RequestParams
{
    private String credential;
    private String data;
    private String operation;

    public void setCredential(String credential)
    {
        this.credential = credential;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String owner = resolve(context, credential);
        JSONObject fields = new JSONObject(data);
        JSONObject profile = "merge".equals(operation) ? context.getObject("profile/" + owner) : null;
        if (profile == null)
            profile = new JSONObject();
        for (Iterator keys = fields.keys(); keys.hasNext(); )
        {
            String key = (String) keys.next();
            profile.put(key, fields.get(key));
        }
        profile.put("credential", owner);
        context.put("profile/" + owner, profile.toString());
        handle.answer(200, "");
    }
}
