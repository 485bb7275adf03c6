/*
 * One constant table of five ints, implicitly public static final.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface MaskTable {
    int[] masks = new int[]{3, 2, 13, 29, 40};
}
