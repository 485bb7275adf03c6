package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: asks for a file of the signed-in credential (storage service). The
 * answer is the file's content; 404 when it is absent.
 */
public final class GetRequest extends RequestParams
{
    private final String name;

    public GetRequest(String name)
    {
        this.name = name;
    }

    public void run(RequestContext context, RequestHandle handle)
    {
        String content = context.get("file/" + context.credential() + "/" + name);
        handle.answer(content == null ? 404 : 200, content);
    }
}
