package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: a plain HTTP request to the game's server. The server is not
 * rebuilt and nothing goes over the network: a request with a body puts the body under its URL in
 * the in-process store, one without gets what was put there (404 when nothing was). The answer is
 * ready at once; while Connectivity is off it is status 0 with an error.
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
