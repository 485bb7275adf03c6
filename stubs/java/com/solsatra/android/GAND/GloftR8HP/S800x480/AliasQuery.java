package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: finds the account that has an alias (account service). The answer
 * is {"credential": ...}, the credential that the account was made with; 404 when no account has the
 * alias.
 */
public final class AliasQuery extends RequestParams
{
    private final String alias;

    public AliasQuery(String alias)
    {
        this.alias = alias;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String owner = context.get("alias/" + alias);
        if (owner == null || context.get("account/" + owner) == null)
            handle.answer(404, null);
        else
            handle.answer(200, new JSONObject().put("credential", owner).toString());
    }
}
