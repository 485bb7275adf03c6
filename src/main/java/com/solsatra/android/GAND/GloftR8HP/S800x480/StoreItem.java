/*
 * Parses one price entry: the item name, quantity, optional replaced quantity, categories and
 * billing methods. Each billing method becomes a BillingOption holding price and replaced_price
 * entry lists. calculateDiscount uses those two lists to give a percentage reduction, and only for
 * options that have one entry each in the same currency.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreItem {

    /**
     * Set to the length of the last "category" array read. categories is never cleared, so parsing
     * twice into one object appends the names again.
     */
    private int             categoryCount;
    private Vector          categories   = new Vector();
    private PriceOptionList priceOptions = new PriceOptionList();
    String                  itemName;

    public StoreItem() {
        Platform.consumeValue(-1);
    }

    /**
     * True only when price and replacedPrice each hold exactly one entry and both entries use the
     * same currency.
     */
    public static boolean isSingleOption(BillingOption option) {
        int priceCount = option.price.entries.size();
        int disPriceCount = option.replacedPrice.entries.size();
        return ((priceCount == 1) && (disPriceCount == 1) && (option.price.getCurrency(0).equals(option.replacedPrice
                .getCurrency(0))));
    }

    /**
     * "item" and "quantity" are required, and a failure there returns at once. json.get throws
     * when "replaced_quantity" is absent, so the key must exist, but it may be JSON null.
     * Categories are optional, and errors reading them are ignored. When "billing_methods" is
     * absent, the result stays 0.
     */
    public final int parse(JSONObject json) {
        int result = 0;

        try {
            itemName = json.getString("item");
            Platform.consumeValue(json.getInt("quantity"));
        } catch (JSONException exc) {
            result = -2147483646;
            return result;
        }

        try {
            // Parse the replaced quantity
            Object obj = json.get("replaced_quantity");
            if (obj != JSONObject.NULL) {
                int replacedQuantity = json.getInt("replaced_quantity");
                Platform.consumeValue(replacedQuantity);
            }
        } catch (Exception exc) {
            result = -2147483646;
            return result;
        }

        try {
            // Parse the categories
            JSONArray categoryArray = json.getJSONArray("category");
            categoryCount = categoryArray.length();
            for (int i = 0; i < categoryCount; i++) {
                String category = categoryArray.getString(i);
                categories.addElement(category);
            }
        } catch (JSONException exc) {
        }

        // Parse the pricing options
        if (json.has("billing_methods")) {
            try {
                JSONArray priceOptionsArray = json.getJSONArray("billing_methods");
                JSONObject[] priceOptionList = new JSONObject[priceOptionsArray.length()];
                for (int i = 0; i < priceOptionsArray.length(); i++) {
                    JSONObject option = priceOptionsArray.getJSONObject(i);
                    priceOptionList[i] = option;
                }
                PriceOptionList pol = priceOptions;
                pol.options.removeAllElements();
                for (int i = 0; i < priceOptionList.length; i++) {
                    BillingOption option = new BillingOption();
                    JSONObject priceOption = priceOptionList[i];

                    // org.json's get throws JSONException when a key is missing. A billing method
                    // without "type", "name" or "price" therefore ends the loop, and only the
                    // options added before it are kept.
                    Object obj = priceOption.get("type");
                    if (obj == null) {
                        option.markInvalid();
                    }

                    obj = priceOption.get("name");
                    if (obj == null) {
                        option.markInvalid();
                    }

                    obj = priceOption.get("price");
                    if (obj == null) {
                        option.markInvalid();
                    } else {
                        // Price entries are set only when "price" is a JSON array. Any other type
                        // leaves the option with no price entries.
                        if (obj instanceof JSONArray) {
                            JSONArray val = (JSONArray) obj;
                            JSONObject[] entries = new JSONObject[val.length()];
                            for (int j = 0; j < entries.length; j++) {
                                JSONObject price = val.getJSONObject(j);
                                entries[j] = price;
                            }
                            option.price.setEntries(entries);
                        }
                    }

                    // replaced_price is read only for options that have price entries. For those
                    // options the key must exist, or get throws and the loop ends.
                    if (option.price.entries.size() > 0) {
                        obj = priceOption.get("replaced_price");
                        if (obj != null && (obj instanceof JSONArray)) {
                            JSONArray val = (JSONArray) obj;
                            JSONObject[] entries = new JSONObject[val.length()];
                            for (int j = 0; j < entries.length; j++) {
                                JSONObject price = val.getJSONObject(j);
                                entries[j] = price;
                            }
                            option.replacedPrice.setEntries(entries);
                        }
                    }

                    // The option is added even after markInvalid has been called on it.
                    pol.options.addElement(option);

                }
            } catch (JSONException exc) {
            }

            // When billing methods are present, success requires at least one collected option,
            // even if a later method failed.
            if (priceOptions.options.size() > 0) {
                result = 0;
            } else {
                result = -2147483646;
            }
        }

        return result;
    }

    /**
     * Computes (replaced - price) * 100 / replaced from the first entry of each list. For example,
     * replaced 10.0 and price 7.5 give 2.5 * 100 / 10.0 = 25.0. A replaced amount of 0 gives an
     * infinite or NaN double rather than an exception. Options that are not single return 0.
     */
    public final double calculateDiscount(BillingOption option) {
        double discount = 0;
        if (isSingleOption(option)) {
            double tempdiscount = (option.replacedPrice.getAmount(0) - option.price.getAmount(0));
            double percentDiscount = 100 * tempdiscount / option.replacedPrice.getAmount(0);
            discount = percentDiscount;
        }
        return discount;
    }

    /**
     * Returns null when the item has no billing options.
     */
    public final BillingOption getBillingOption(int index) {
        BillingOption opt = null;
        PriceOptionList pol = priceOptions;
        if (0 < pol.options.size()) {
            opt = (BillingOption) pol.options.elementAt(0);
        }
        return opt;
    }

    public final String getItemName() {
        return itemName;
    }

    @Override
    public final String toString() {
        // Falls back to Object's default text when no name has been parsed.
        return itemName != null ? itemName : super.toString();
    }
}
