package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The device's memory tier, 0 to 3, from the memory that the runtime may use.
 */
public final class DeviceLevel {
	public static int tier = tierFor(Runtime.getRuntime().maxMemory());

	static int tierFor(long maxMemory) {
		if (maxMemory < (64L << 20))
			return 0;
		if (maxMemory < (128L << 20))
			return 1;
		if (maxMemory < (256L << 20))
			return 2;
		return 3;
	}
}
