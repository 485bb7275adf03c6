package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Screen ids and tables that the screens of the game's flow share.
 */
interface Focusable {
    /** No parameters: the screen opens with its defaults. */
    JSONObject DEFAULT_ARGS = null;
    /** The main menu's state, where an aborted match leaves to. */
    int EXIT_SCREEN = 5;
    /** The match screen that a replay with the sides swapped loads into, as a match start does. */
    int REMATCH_SCREEN = 22;
    /** The element id that the connection popup is tracked with. */
    int POPUP_TRACK_ID = 32;
    /**
     * One row per sprite slot: the slot and 1 where it is loaded with the list, 0 where it is
     * not. The slots left out are those that loadSpriteSet leaves out too.
     */
    int[][] SPRITE_PRELOAD = new int[][]{{0, 0}, {1, 1}, {2, 1}, {3, 1}, {4, 1}, {5, 1}, {6, 1}, {7, 0}, {8, 1}, {9, 1}, {10, 1}, {11, 1}, {12, 1}, {13, 1}, {14, 0}, {15, 0}, {16, 1}, {17, 0}, {18, 1}, {19, 1}};
}
