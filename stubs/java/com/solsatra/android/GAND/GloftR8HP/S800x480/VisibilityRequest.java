package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: sets who may see the fields of the signed-in credential's profile
 * (storage service): a JSON object of field (or "*") to visibility, kept in the profile's
 * "_visibility". Operation "merge" keeps the entries that it does not name.
 */
public final class VisibilityRequest extends RequestParams
{
    private final String operation;
    private JSONObject visibility;

    public VisibilityRequest(String operation)
    {
        this.operation = operation;
    }

    public VisibilityRequest setVisibility(JSONObject visibility)
    {
        this.visibility = visibility;
        return this;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String owner = context.credential();
        JSONObject profile = context.getObject("profile/" + owner);
        if (profile == null)
            profile = new JSONObject().put("credential", owner);
        JSONObject kept = "merge".equals(operation) ? profile.optJSONObject("_visibility") : null;
        if (kept == null)
            kept = new JSONObject();
        for (Iterator keys = visibility.keys(); keys.hasNext(); )
        {
            String key = (String) keys.next();
            kept.put(key, visibility.get(key));
        }
        profile.put("_visibility", kept);
        context.put("profile/" + owner, profile.toString());
        handle.answer(200, "");
    }
}
