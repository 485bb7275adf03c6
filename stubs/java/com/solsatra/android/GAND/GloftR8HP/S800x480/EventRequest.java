package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for the competition events (competition service) with an id
 * (any when empty) and a status. The answer is {"json": [...]}, the events kept in the store that
 * match.
 */
public final class EventRequest extends RequestParams
{
    private final String id;
    private String status;

    public EventRequest(String id)
    {
        this.id = id;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        JSONArray events = context.getArray("events");
        JSONArray found = new JSONArray();
        for (int i = 0; i < events.length(); i++)
        {
            JSONObject event = events.getJSONObject(i);
            if ((id.length() == 0 || id.equals(event.optString("id")))
                    && (status == null || status.equals(event.optString("status"))))
                found.put(event);
        }
        handle.answer(200, new JSONObject().put("json", found).toString());
    }
}
