/*
 * One constant table of six ints that fall from 4000 to 200.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface LimitTable {
    int[] limits = new int[]{4000, 3000, 2000, 1500, 1000, 200};
}
