/*
 * Reads the "promotion" object of a JSON buffer, keeping its end_date and requiring a description.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionInfo {

    /**
     * Null until a parse finds "end_date". OfflineStore reads and resets it directly.
     */
    String endDate;

    /**
     * A missing "promotion" key returns its own code. endDate is stored before "description" is
     * checked, so it stays set even when that check fails. A JSONException is swallowed, and the
     * initial failure code is returned.
     */
    public final int parse(JSONObject json) {
        int result = -2147483646;
        if (!json.has("promotion")) {
            result = -2147479542;
        } else {
            try {
                JSONObject promo = json.getJSONObject("promotion");
                if (!promo.has("end_date")) {
                    result = -2147483646;
                } else {
                    endDate = promo.getString("end_date");
                    if (!promo.has("description")) {
                        result = -2147483646;
                    } else {
                        promo.getString("description");
                        result = 0;
                    }
                }
            } catch (JSONException exc) {
            }
        }
        return result;
    }

}
