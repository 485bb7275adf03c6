package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Scale of the display against the layouts: one level for each 240 pixels of the layout's height,
 * so the 480x320 set is level 1 and the 800x480 set level 2.
 */
public final class DisplayScale {
	public static int scaleLevel = ScreenMetrics.screenHeight / 240;
}
