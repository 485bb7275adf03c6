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
}
