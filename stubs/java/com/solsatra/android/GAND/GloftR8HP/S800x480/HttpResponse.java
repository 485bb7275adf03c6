package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: the answer of an HttpRequest: its status (0 without a
 * connection), its body (null without one) and the error that stopped it (null when none did).
 */
public final class HttpResponse
{
    private final int status;
    private final String body;
    private final Exception error;

    public HttpResponse(int status, String body, Exception error)
    {
        this.status = status;
        this.body = body;
        this.error = error;
    }

    public int status()
    {
        return status;
    }

    public String body()
    {
        return body;
    }

    public Exception error()
    {
        return error;
    }
}
