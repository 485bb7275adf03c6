package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

/**
 * Stand-in for the online client: sends a message to a box of one credential (message service); the
 * recipient is taken whole, not as a list.
 */
public final class SingleRecipientRequest extends MultiRecipientRequest
{
    public SingleRecipientRequest(SocialMessage message, String box, String recipient)
    {
        super(message, box, recipient);
    }

    Vector recipients()
    {
        Vector to = new Vector();
        to.addElement(recipients);
        return to;
    }
}
