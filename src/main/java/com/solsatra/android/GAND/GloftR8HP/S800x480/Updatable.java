package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Something that the match steps once a frame.
 */
interface Updatable {
    void update();
}
