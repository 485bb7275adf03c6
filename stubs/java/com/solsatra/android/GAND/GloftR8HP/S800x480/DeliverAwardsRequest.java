package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: asks for the signed-in credential's award of a competition event
 * (competition service). The award kept in the store is the answer, given once; 404 when there is
 * none.
 */
public final class DeliverAwardsRequest extends RequestParams
{
    private final String eventId;

    public DeliverAwardsRequest(String eventId)
    {
        this.eventId = eventId;
    }

    public void run(RequestContext context, RequestHandle handle)
    {
        String key = "award/" + eventId + "/" + context.credential();
        String award = context.get(key);
        context.remove(key);
        handle.answer(award == null ? 404 : 200, award);
    }
}
