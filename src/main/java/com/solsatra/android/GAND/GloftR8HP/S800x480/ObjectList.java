/*
 * Wraps one Vector of items, which starts empty.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

public final class ObjectList {

    Vector items;

    public ObjectList() {
        items = new Vector();
    }
}
