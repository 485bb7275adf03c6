package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Marks the layout constants that a screen class shares.
 */
interface LayoutConstants {
}
