package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The texts of a purchase in the offline store: the price of an item in a currency, and the terms
 * of sale, which are a text of the store that is not shipped and show as a placeholder.
 */
public final class ShopItem
{
    private ShopItem()
    {
    }

    /**
     * The price of the item at index in the store's price list, in currency, as "amount currency";
     * the item's first billing option is read. Empty when the item or that price is missing.
     */
    public static String getCurrencyText(int index, String currency, int option)
    {
        PriceList list = OfflineStore.getInstance().getPriceList();
        if (index < 0 || index >= list.size())
            return "";
        BillingOption billing = list.getItem(index).getBillingOption(option);
        if (billing == null)
            return "";
        for (int i = 0; i < billing.price.entries.size(); i++)
        {
            if (billing.price.getCurrency(i).equals(currency))
            {
                double amount = billing.price.getAmount(i);
                String text = amount == (long) amount ? String.valueOf((long) amount) : String.valueOf(amount);
                return new StringBuffer().append(text).append(" ").append(currency).toString();
            }
        }
        return "";
    }

    /** The terms of sale: the store's text, which is not shipped. */
    public static String getTermsText()
    {
        return "#terms";
    }
}
