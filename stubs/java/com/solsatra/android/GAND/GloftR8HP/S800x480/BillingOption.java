package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Stand-in for the store SDK: one way to pay for a store item, with its price and the price that it
 * replaces, each a list of {"currency", "amount"} entries. An option that lacks a part is marked
 * invalid.
 */
public final class BillingOption
{
    public final Prices price = new Prices();
    public final Prices replacedPrice = new Prices();
    public boolean valid = true;

    public void markInvalid()
    {
        valid = false;
    }

    /** A price in one or more currencies. */
    public static final class Prices
    {
        public final Vector entries = new Vector();

        public void setEntries(JSONObject[] prices)
        {
            entries.removeAllElements();
            for (int i = 0; i < prices.length; i++)
                entries.addElement(prices[i]);
        }

        public String getCurrency(int index)
        {
            return ((JSONObject) entries.elementAt(index)).optString("currency");
        }

        public double getAmount(int index)
        {
            return ((JSONObject) entries.elementAt(index)).optDouble("amount");
        }
    }
}
