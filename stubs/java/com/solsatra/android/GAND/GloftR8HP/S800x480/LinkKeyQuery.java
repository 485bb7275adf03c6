package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for fields of the profiles of some credentials (storage
 * service). Both lists are comma-separated; without fields every field is given. The answer is
 * {"json": [...]}, one object for each credential that has a profile, with the asked fields that it
 * holds.
 */
public final class LinkKeyQuery extends RequestParams
{
    private String credentials;
    private String fields;

    public void setCredentials(String credentials)
    {
        this.credentials = credentials;
    }

    public void setFields(String fields)
    {
        this.fields = fields;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        Vector owners = split(credentials);
        Vector asked = fields == null ? null : split(fields);
        JSONArray found = new JSONArray();
        for (int i = 0; i < owners.size(); i++)
        {
            JSONObject profile = context.getObject("profile/" + resolve(context, (String) owners.elementAt(i)));
            if (profile == null)
                continue;
            if (asked != null)
            {
                JSONObject picked = new JSONObject();
                for (int k = 0; k < asked.size(); k++)
                {
                    String field = (String) asked.elementAt(k);
                    if (profile.has(field))
                        picked.put(field, profile.get(field));
                }
                profile = picked;
            }
            found.put(profile);
        }
        handle.answer(200, new JSONObject().put("json", found).toString());
    }
}
