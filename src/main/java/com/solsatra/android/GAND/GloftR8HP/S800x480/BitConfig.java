package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Cache and timing settings that the chosen screen set fills in.
 */
public final class BitConfig {
	public static int cacheLevel;
	public static int preloadLevel;
	public static int bufferSize;
	public static int shortDelay;
	public static int longDelay;
	/** Bits of a frame id that name the frame; the bits above them are dropped. */
	public static int frameIdBits = 10;
	/** Update ticks a second: a time counted in twentieths of a second is scaled by this / 20. */
	public static int tickScale = 30;
}
