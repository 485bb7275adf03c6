/*
 * Three constant level tables, each non-decreasing, plus an eight-element scratch array that
 * starts at zero; interface fields are implicitly static final, but the array contents stay
 * writable.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface LevelTables {
    int[] levelsA = new int[]{1, 2, 3, 4, 5, 6, 6, 6};
    int[] levelsB = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 9, 10, 11, 11, 11};
    int[] levelsC = initLevelsC();
    int[] scratch = new int[8];

    static int[] initLevelsC() {
        int[] alternate = {1, 2, 3, 4, 4, 4, 4, 5, 6, 7, 7, 7};
        return new int[] {1, 2, 3, 4, 5, 5, 5, 5, 6, 7, 8, 8, 8};
    }
}
