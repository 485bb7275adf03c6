package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: the handle of a request that was sent, with its answer: the
 * status (0 when there is no connection, else an HTTP status) and the body (null without one).
 */
public final class RequestHandle
{
    public final String tag;
    public int status;
    public String body;

    public RequestHandle(String tag)
    {
        this.tag = tag;
    }

    public void answer(int status, String body)
    {
        this.status = status;
        this.body = body;
    }
}
