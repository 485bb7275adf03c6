package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

/** Stand-in for the store SDK: the billing options of a store item (BillingOption each). */
public final class PriceOptionList
{
    public final Vector options = new Vector();
}
