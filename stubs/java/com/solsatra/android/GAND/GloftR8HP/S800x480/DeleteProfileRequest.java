package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: deletes the signed-in credential's profile (storage service); 404
 * when it has none.
 */
public final class DeleteProfileRequest extends RequestParams
{
    public void run(RequestContext context, RequestHandle handle)
    {
        if (context.remove("profile/" + context.credential()))
            handle.answer(200, "");
        else
            handle.answer(404, null);
    }
}
