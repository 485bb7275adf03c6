/*
 * Single shared store that reads item prices and a promotion end date from a text buffer. Both
 * initialize and load run the buffer through d.d, take its "offline_store" JSON object, and pass
 * that object to parseBuffer. parseBuffer fills the PriceList first, then the PromotionInfo, and
 * finally turns a non-empty end date into epoch milliseconds in endTime. initialize succeeds only
 * once and swaps in fresh objects. load may run any number of times and reuses the current
 * objects. Both return 0 on success and a negative code otherwise.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineStore {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static OfflineStore instance      = null;
    /**
     * Set to true only by a successful initialize. load never reads or changes it.
     */
    private boolean            initialized    = false;
    private PriceList          priceList      = new PriceList();
    private PromotionInfo      promotionInfo  = new PromotionInfo();
    /**
     * Promotion end time in milliseconds since the epoch, GMT. It stays 0 until a non-empty end
     * date is parsed, and parseEndDate also yields 0 when the date text fails to parse.
     */
    private long               endTime        = 0;

    /**
     * The promotion is parsed only after the prices succeed, and the return value comes from the
     * price parse alone. A null json returns the failure code without touching any state. endTime
     * changes only when an end date is present, so otherwise it keeps its earlier value.
     */
    private int parseBuffer(JSONObject json) {
        int result = -2147483622;
        if (json != null) {
            result = priceList.parse(json);
            if (result != 0) {
                Platform.logError("Offline Store failed to parse the items buffer.");
            } else {
                // PromotionInfo.parse writes endDate only when "end_date" exists. Clearing it
                // first stops a buffer with no end date from reusing the date left by an earlier
                // load.
                promotionInfo.endDate = "";
                promotionInfo.parse(json);
                if (result != 0) {
                    Platform.logError("Offline Store failed to parse the promotion buffer.");
                } else {
                    String endDate = getEndDate();
                    if (endDate != null && !endDate.isEmpty()) {
                        endTime = parseEndDate(endDate);
                        // The time values are read but not kept.
                        if ((AppServices.getInstance().market != null
                                ? AppServices.getInstance().market.serverClock.getTime() : 0) <= 0) {
                            System.currentTimeMillis();
                        }
                        SystemClock.elapsedRealtime();
                    }
                }
            }
        }
        return result;
    }

    /**
     * The pattern is read with the US locale in GMT, so the result does not depend on the device's
     * locale or zone. On a ParseException the stack trace is printed and 0 is returned.
     */
    private static long parseEndDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        long result = 0;
        try {
            Date date = sdf.parse(dateString);
            result = date.getTime();
        } catch (ParseException exc) {
            exc.printStackTrace();
        }
        return result;
    }

    public static OfflineStore getInstance() {
        if (instance == null) instance = new OfflineStore();
        return instance;
    }

    /**
     * If initialize has already succeeded, it returns its own code and leaves all state alone.
     * Otherwise it replaces priceList and promotionInfo, which drops whatever an earlier load put
     * in them. A bad JSON string or a missing "offline_store" key raises JSONException and returns
     * -2147483622. Only JSONException is caught here, whereas load catches every Exception.
     */
    public final int initialize(String plainBuffer) {
        int result = 0;
        if (initialized) {
            Platform.logError("Offline Store is already initialized.");
            result = -2147483645;
        } else {
            priceList = new PriceList();
            promotionInfo = new PromotionInfo();
            try {
                JSONObject json = new JSONObject(android.support.v4.a.d.d(plainBuffer)).getJSONObject("offline_store");
                result = parseBuffer(json);
                if (result != 0) {
                    Platform.logError("Offline Store failed to parse the buffer.");
                } else {
                    initialized = true;
                }
            } catch (JSONException exc) {
                Platform.logException(exc);
                result = -2147483622;
            }
        }
        return result;
    }

    /**
     * Works whether or not initialize ran and never sets initialized. It parses into the existing
     * priceList, whose parse clears the old items first. Any exception is logged, and the failure
     * code is returned.
     */
    public final int load(String plainBuffer) {
        int result = -2147483622;
        try {
            JSONObject json = new JSONObject(android.support.v4.a.d.d(plainBuffer)).getJSONObject("offline_store");
            if (parseBuffer(json) != 0) {
                Platform.logError("Offline Store failed to parse the buffer.");
            } else {
                result = 0;
            }
        } catch (Exception exc) {
            Platform.logException(exc);
        }
        return result;
    }

    /**
     * Returns the live object, not a copy. A later successful initialize replaces it, so a
     * reference held from before that call no longer reflects the store.
     */
    public final PriceList getPriceList() {
        return priceList;
    }

    /**
     * Null until some promotion parse has stored a date, which is why parseBuffer checks for null
     * before using it.
     */
    public final String getEndDate() {
        return promotionInfo.endDate;
    }

}
