package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for the signed-in account (account service): its
 * "credentials", every credential linked to it, and its "alias" once it has one.
 */
public final class ProfileRequest extends RequestParams
{
    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String mine = accountOf(context);
        JSONObject account = mine == null ? null : context.getObject("account/" + mine);
        if (account == null)
            handle.answer(404, null);
        else
            handle.answer(200, account.toString());
    }
}
