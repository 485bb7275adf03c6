/*
 * A signed-in credential with no account also gives 404; a success drops both the account's list
 * entry and the link key.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: unlinks a credential from the signed-in account (account
 * service); 404 when it is not linked to it.
 */
public final class DeleteCredentialRequest extends RequestParams
{
    private final String credential;

    public DeleteCredentialRequest(String credential)
    {
        this.credential = credential;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String mine = accountOf(context);
        JSONObject account = mine == null ? null : context.getObject("account/" + mine);
        if (account == null)
        {
            handle.answer(404, null);
            return;
        }
        JSONArray linked = account.getJSONArray("credentials");
        int index = indexOf(linked, credential);
        if (index < 0)
        {
            handle.answer(404, null);
            return;
        }
        linked.remove(index);
        context.remove("link/" + credential);
        context.put("account/" + mine, account.toString());
        handle.answer(200, "");
    }
}
