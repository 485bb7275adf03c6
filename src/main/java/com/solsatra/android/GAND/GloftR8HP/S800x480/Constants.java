package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Values derived from the final screen metrics; ScreenMetrics.initScreenMetrics calls update last.
 */
public final class Constants {
	/** The layout width that mirrored elements flip across. */
	public static int referenceWidth = ScreenMetrics.screenWidth;

	public static void update() {
		referenceWidth = ScreenMetrics.screenWidth;
	}
}
