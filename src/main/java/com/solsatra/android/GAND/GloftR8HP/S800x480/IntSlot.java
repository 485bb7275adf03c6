/*
 * Mutable int holder; Counter keeps its mask and its masked value in two of these.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

final class IntSlot {
    int value;

    IntSlot() {
    }
}
