package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: a plain HTTP request to the game's server. The server is not
 * rebuilt and nothing goes over the network: a request with a body puts the body under its URL in
 * the in-process store, one without gets what was put there (404 when nothing was). The answer is
 * ready at once; while Connectivity is off it is status 0 with an error. The server's account
 * lookup (Account_Info) is answered from the account service's part of the store.
 */
public final class HttpRequest
{
    private HttpResponse response;

    public void send(String url, String body, int method, String tag, boolean async)
    {
        if (!Connectivity.isAvailable())
        {
            response = new HttpResponse(0, null, new java.io.IOException("no network"));
            return;
        }
        int info = url.indexOf("Account_Info/");
        if (info >= 0)
        {
            response = accountInfo(url.substring(url.indexOf("/mdc/", info) + 5));
            return;
        }
        RequestContext server = new RequestContext("http", null);
        if (body != null && body.length() > 0)
        {
            server.put(url, body);
            response = new HttpResponse(200, "", null);
        }
        else
        {
            String found = server.get(url);
            response = new HttpResponse(found == null ? 404 : 200, found, null);
        }
    }

    /**
     * The server's account lookup (".../Account_Info/ME/mdc/CREDENTIAL"), read from the account
     * service's part of the store: the credentials linked to the account that the credential
     * belongs to, as a JSON array; {"_status": 404} when it belongs to none.
     */
    private static HttpResponse accountInfo(String credential)
    {
        RequestContext accounts = new RequestContext("account", null);
        try
        {
            String account = accounts.get("link/" + credential);
            JSONObject found = account == null ? null : accounts.getObject("account/" + account);
            if (found == null)
                return new HttpResponse(200, new JSONObject().put("_status", 404).toString(), null);
            return new HttpResponse(200, found.getJSONArray("credentials").toString(), null);
        }
        catch (JSONException e)
        {
            return new HttpResponse(500, null, e);
        }
    }

    /** The answer; null before send and after cancel. */
    public HttpResponse poll()
    {
        return response;
    }

    public void cancel()
    {
        response = null;
    }
}
