package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Scale of the display against the layouts: one level for each 240 pixels of the layout's height,
 * so the 480x320 set is level 1 and the 800x480 set level 2.
 */
public final class DisplayScale {
	public static int scaleLevel = ScreenMetrics.screenHeight / 240;
	/**
	 * Steps of the match's motion a second. A path step is 25 ms (Mover.advanceTimer), so a speed
	 * given per step moves frameDelta * scaleFactor / 1000 steps' worth in a frame.
	 */
	public static int scaleFactor = 40;
	/** Animation frames a second: frames are counted at 20 a second. */
	public static int frameCap = 20;
	/** Bits after the point of the fixed-point sines and cosines: 1.0 is 1 << fixedShift. */
	public static int fixedShift = 8;
}
