package com.solsatra.online.social;

import com.solsatra.android.GAND.GloftR8HP.S800x480.Connectivity;
import com.solsatra.android.GAND.GloftR8HP.S800x480.RequestContext;
import com.solsatra.android.GAND.GloftR8HP.S800x480.RequestHandle;
import com.solsatra.android.GAND.GloftR8HP.S800x480.RequestParams;

import org.json.JSONException;

/**
 * Stand-in for the maker's online SDK: one service of the social session (storage, account,
 * messages, friends, competitions). Here a request sent to it runs at once against the service's part
 * of the in-process store, as the session's signed-in credential; while Connectivity is off it is
 * answered with status 0 (no connection). No network.
 */
public final class SocialService
{
    private final String space;

    SocialService(String space)
    {
        this.space = space;
    }

    /** Sends the request; its answer goes to the listener (when there is one) and stays in the handle. */
    public RequestHandle send(RequestParams request, String tag, ResponseListener listener)
    {
        RequestHandle handle = new RequestHandle(tag);
        if (!Connectivity.isAvailable())
        {
            handle.answer(0, null);
        }
        else
        {
            try
            {
                request.run(new RequestContext(space, SocialSession.signIn()), handle);
            }
            catch (JSONException e)
            {
                handle.answer(400, null);
            }
        }
        if (listener != null)
            listener.onResponse(tag, handle.status, handle.body);
        return handle;
    }

    /** Ends the signed-in session: the next request signs in with the credentials set by then. */
    public void resetSession()
    {
        SocialSession.resetSession();
    }
}
