package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for the friend requests waiting for the signed-in credential
 * (friend service). The answer is {"json": [...]}, each with its "id", "type" and "requester".
 */
public final class RequestListQuery extends RequestParams
{
    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        handle.answer(200, new JSONObject().put("json", context.getArray("requests/" + context.credential())).toString());
    }
}
