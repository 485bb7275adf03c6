package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for one field of a credential's profile (storage service).
 * The answer is the field's value as text; 404 when the profile or the field is absent.
 */
public final class TeamDataRequest extends RequestParams
{
    private String credential;
    private String key;

    public void setCredential(String credential)
    {
        this.credential = credential;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        JSONObject profile = context.getObject("profile/" + resolve(context, credential));
        if (profile == null || !profile.has(key))
            handle.answer(404, null);
        else
            handle.answer(200, profile.get(key).toString());
    }
}
