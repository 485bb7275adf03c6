package com.solsatra.android.GAND.GloftR8HP.S800x480;

final class SeedGenerator {
    private static int seed;

    static {
        seed = 2016;
    }

    // Multiplies by 1581 and adds 1, modulo 100000000, using 4-digit halves to avoid overflow.
    public static int next() {
        seed = ((((((seed / 10000) * 1581) + 0) % 10000) * 10000) + ((seed % 10000) * 1581)) % 100000000;
        seed = (seed + 1) % 100000000;
        return seed;
    }
}
