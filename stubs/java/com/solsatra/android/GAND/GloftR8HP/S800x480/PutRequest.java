package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: puts a file of the signed-in credential (storage service), its
 * content replacing what the file held; a GetRequest of the same name gives it back.
 */
public final class PutRequest extends RequestParams
{
    private final String name;
    private final String content;

    public PutRequest(String name, String content)
    {
        this.name = name;
        this.content = content;
    }

    public void run(RequestContext context, RequestHandle handle)
    {
        context.put("file/" + context.credential() + "/" + name, content);
        handle.answer(200, "");
    }
}
