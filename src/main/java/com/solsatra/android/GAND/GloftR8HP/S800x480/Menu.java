package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Parameters that menu screens are opened with.
 */
interface Menu {
    /** No parameters: the main menu opens with its defaults. */
    JSONObject INFO = null;
}
