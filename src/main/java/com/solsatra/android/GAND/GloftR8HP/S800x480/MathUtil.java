package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Random;

/**
 * The game's integer maths: absolute values and bounds, a sine table in fixed point, square roots,
 * random draws and rank orders.
 */
public final class MathUtil {
	/** Entries of the sine table, one a degree: a full turn. */
	public static final int angleCount = 360;
	/** 1.0 in the table's fixed point, 1 << DisplayScale.fixedShift: sin and cos give values scaled by it. */
	public static final int fixedOne = 1 << DisplayScale.fixedShift;

	private static final int[] sines = new int[angleCount];
	private static final Random random = new Random();

	static {
		for (int i = 0; i < angleCount; i++)
			sines[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * fixedOne);
	}

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	public static int max(int a, int b) {
		return a > b ? a : b;
	}

	public static int min(int a, int b) {
		return a < b ? a : b;
	}

	/** One step from current toward target: half the way, the last unit whole. */
	public static long approach(long current, long target) {
		long step = (target - current) / 2;
		if (step == 0)
			step = target - current;
		return current + step;
	}

	/** The table index of an angle in degrees, any sign: 0 to angleCount - 1. */
	public static int toAngleIndex(int degrees) {
		int index = degrees % angleCount;
		return index < 0 ? index + angleCount : index;
	}

	/** Sine of a table index, times fixedOne. */
	public static int sin(int index) {
		return sines[toAngleIndex(index)];
	}

	/** Cosine of a table index, times fixedOne. */
	public static int cos(int index) {
		return sines[toAngleIndex(index + 90)];
	}

	/** The integer square root, rounded down; 0 for a negative value. */
	public static int sqrt(int value) {
		return (int) Math.sqrt(value);
	}

	/** A random value from min up to but not including max; min when the range is empty. */
	public static int randomRange(int min, int max) {
		return max > min ? min + random.nextInt(max - min) : min;
	}

	/** A random int of any value. */
	public static int nextRandom() {
		return random.nextInt();
	}

	/** The indices of values in rising order of their values; equal values keep their order. */
	public static int[] rankValues(int[] values) {
		int[] order = new int[values.length];
		for (int i = 0; i < order.length; i++) {
			int j = i;
			while (j > 0 && values[order[j - 1]] > values[i]) {
				order[j] = order[j - 1];
				j--;
			}
			order[j] = i;
		}
		return order;
	}

	/** Sorts the values in rising order, in place. */
	public static void sort(int[] values) {
		java.util.Arrays.sort(values);
	}
}
