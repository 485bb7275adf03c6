package android.support.v4.a;

import com.solsatra.android.GAND.GloftR8HP.S800x480.BitConfig;
import com.solsatra.android.GAND.GloftR8HP.S800x480.DeviceLevel;
import com.solsatra.android.GAND.GloftR8HP.S800x480.GameState;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Platform;
import com.solsatra.android.GAND.GloftR8HP.S800x480.ScreenMetrics;

/**
 * The game's own helpers under this name: the 800x480 screen set beside ScreenSettings (update, e)
 * and the checksum that Counter keeps beside its value (d).
 */
public final class d {
	private static final int[] tierValues = { 4, 5, 6, 6 };

	/** The 800x480 metric set, used when the display's area is at most that of 1024x768. */
	public static void update() {
		ScreenMetrics.screenWidth = 800;
		ScreenMetrics.screenHeight = 480;
		ScreenMetrics.configFileName = "config_800x480.data";
		ScreenMetrics.centerX = ((Platform.getScreenWidth() - ScreenMetrics.screenWidth) >> 1);
		ScreenMetrics.centerY = ((Platform.getScreenHeight() - ScreenMetrics.screenHeight) >> 1);
	}

	/** The memory profile of the 800x480 set: cache levels by tier, half the buffer on low memory. */
	public static void e() {
		BitConfig.shortDelay = 15000;
		BitConfig.longDelay = 20000;
		BitConfig.preloadLevel = (BitConfig.cacheLevel = tierValues[DeviceLevel.tier]);
		BitConfig.bufferSize = GameState.lowMemory ? 1048576 : 2097152;
	}

	/** Checksum of a value: a 64-bit mix that changes with every bit of the value. */
	public static long d(int value) {
		long x = (value & 0xffffffffL) * 0x9E3779B97F4A7C15L;
		return x ^ (x >>> 29);
	}
}
