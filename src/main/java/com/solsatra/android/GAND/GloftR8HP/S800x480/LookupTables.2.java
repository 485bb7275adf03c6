package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface LookupTables {
    int[] codes2 = new int[]{0, 12, 10, 10, 11, 5, 6, 1, 6, 4, 8, 0, 10, 6, 7, 8};
    int[] pairA = new int[]{394, 2943};
    int[] pairB = new int[]{3154, 3155};
    byte[] flags = new byte[]{0, 0, 1, 2, 0};
    int[] digits = new int[]{9, 8, 7, 6, 5, 4, 3, 2, 1, 0};
    int[] keys = initKeys();

    static int[] initKeys() {
        int[][] groups = {{10, 12, 11, 14, 13}, {6, 1, 7, 4, 5}, {8, 1, 6, 2, 3}};
        return new int[]{110, 111, 222, 108, 113, 221, 3108};
    }

    int[] idList = new int[]{75, 78, 77, 76, 395};
    int[] idListB = new int[]{2057, 2512, 78, 77, 76, 395};
    int[] idListC = new int[]{3342, 3343, 3344};
}
