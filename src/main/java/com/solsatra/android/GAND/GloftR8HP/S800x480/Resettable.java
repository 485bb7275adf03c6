package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Marks a class whose shared state is reset to start again.
 */
interface Resettable {
}
