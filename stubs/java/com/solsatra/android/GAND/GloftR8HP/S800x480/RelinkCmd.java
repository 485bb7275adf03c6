package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: links a credential ("type:name", with its password or token) to
 * the signed-in account (account service). Mode "relink_all" brings every credential of the account
 * that the credential belongs to; any other mode ("relink") moves that credential alone. An account
 * left without credentials is gone. The password is not checked here.
 */
public final class RelinkCmd extends RequestParams
{
    private final String credential;
    private final String mode;

    public RelinkCmd(String credential, String password, String mode)
    {
        this.credential = credential;
        this.mode = mode;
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
        String theirs = context.get("link/" + credential);
        JSONArray moved = new JSONArray().put(credential);
        if (theirs != null && !theirs.equals(mine))
        {
            JSONObject other = context.getObject("account/" + theirs);
            JSONArray left = other.getJSONArray("credentials");
            if ("relink_all".equals(mode))
            {
                moved = left;
                left = new JSONArray();
            }
            else
            {
                left.remove(indexOf(left, credential));
            }
            if (left.length() == 0)
                context.remove("account/" + theirs);
            else
                context.put("account/" + theirs, other.put("credentials", left).toString());
        }
        JSONArray linked = account.getJSONArray("credentials");
        for (int i = 0; i < moved.length(); i++)
        {
            String c = moved.getString(i);
            if (indexOf(linked, c) < 0)
                linked.put(c);
            context.put("link/" + c, mine);
        }
        context.put("account/" + mine, account.toString());
        handle.answer(200, "");
    }
}
