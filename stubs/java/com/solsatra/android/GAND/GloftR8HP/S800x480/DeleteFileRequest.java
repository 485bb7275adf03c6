package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: deletes a file of the signed-in credential (storage service); 404
 * when it is absent.
 */
public final class DeleteFileRequest extends RequestParams
{
    private final String name;

    public DeleteFileRequest(String name)
    {
        this.name = name;
    }

    public void run(RequestContext context, RequestHandle handle)
    {
        if (context.remove("file/" + context.credential() + "/" + name))
            handle.answer(200, "");
        else
            handle.answer(404, null);
    }
}
