package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Marks a sprite that takes taps.
 */
interface Clickable {
}
