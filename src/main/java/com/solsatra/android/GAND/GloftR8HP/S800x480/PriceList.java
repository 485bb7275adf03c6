/*
 * Ordered list of StoreItem entries built from a "prices" JSON array, with lookup by item name or
 * by position.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PriceList {

    private Vector items = new Vector();

    /**
     * Items are cleared before anything else. A missing "prices" key therefore leaves the list
     * empty and returns -2147483646. A JSONException partway through the array keeps the items
     * already added and returns the same failure code.
     */
    public final int parse(JSONObject json) {
        int result = -2147483646;
        items.removeAllElements();
        if (json.has("prices")) {
            try {
                JSONArray priceArray = json.getJSONArray("prices");
                for (int i = 0; i < priceArray.length(); i++) {
                    StoreItem storeItem = new StoreItem();
                    JSONObject priceObject = priceArray.getJSONObject(i);
                    storeItem.parse(priceObject);
                    items.addElement(storeItem);
                }
                result = 0;
            } catch (JSONException exc) {
                result = -2147483646;
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first item whose name matches, or null when none does.
     */
    public final StoreItem findItem(String itemName) {
        for (int i = 0; i < items.size(); i++) {
            StoreItem item = (StoreItem) items.elementAt(i);
            if (item.getItemName().equals(itemName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public final StoreItem getItem(int index) {
        return (StoreItem) items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

}
