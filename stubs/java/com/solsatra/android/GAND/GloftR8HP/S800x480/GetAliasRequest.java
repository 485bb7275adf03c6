package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for the signed-in account's alias, the short name by which
 * other players find it (account service). The store names an account on the first ask and keeps
 * that name. The answer is {"alias": ...}.
 */
public final class GetAliasRequest extends RequestParams
{
    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        String mine = accountOf(context);
        JSONObject account = mine == null ? null : context.getObject("account/" + mine);
        if (account == null)
        {
            handle.answer(404, null);
            return;
        }
        if (!account.has("alias"))
        {
            String alias = context.nextId();
            account.put("alias", alias);
            context.put("account/" + mine, account.toString());
            context.put("alias/" + alias, mine);
        }
        handle.answer(200, new JSONObject().put("alias", account.getString("alias")).toString());
    }
}
