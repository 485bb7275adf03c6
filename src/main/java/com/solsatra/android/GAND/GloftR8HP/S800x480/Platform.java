package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The game's view of the host: the display's size and the key and touch input that the display
 * hands to the core. Input is latched until the end of the frame in which the game can read it.
 */
public final class Platform {
	private static int lastKey = -1;
	private static int heldKey = -1;
	static int pointerX = -1;
	static int pointerY = -1;
	static boolean pointerDown;

	public static int getScreenWidth() {
		return javax.microedition.lcdui.o.WIDTH;
	}

	public static int getScreenHeight() {
		return javax.microedition.lcdui.o.HEIGHT;
	}

	/** The key pressed in this frame, or -1. */
	public static int getLastKey() {
		return lastKey;
	}

	static void keyPressed(int keyCode) {
		lastKey = keyCode;
		heldKey = keyCode;
	}

	static void keyReleased(int keyCode) {
		if (heldKey == keyCode)
			heldKey = -1;
	}

	static void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = true;
	}

	static void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	static void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = false;
	}

	static void endFrame() {
		lastKey = -1;
	}
}
