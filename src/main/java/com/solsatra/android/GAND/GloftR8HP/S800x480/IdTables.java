/*
 * A single four-element int constant, implicitly public static final as an interface field.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface IdTables {
    int[] ids = new int[]{76, 77, 78, 75};
}
