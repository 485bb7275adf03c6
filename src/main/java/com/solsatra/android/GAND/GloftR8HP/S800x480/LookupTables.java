/*
 * Holds fixed tables and screen-dependent layout values as constants of a package-private
 * interface. Any class can read them as static finals. Values built from ScreenMetrics and
 * DisplayScale.scaleLevel are computed once, when the interface initializes, so those inputs must
 * already be final then; later changes are not reflected. Fields initialize in textual order, and
 * several are filled by the static helpers below, each of which gives the same contents on every
 * call. Many layout values use integer constants scaled by twenty and divided back, truncating
 * toward zero.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Package-private, so only classes in this package can implement it or name its fields. Every
 * field is implicitly public, static and final, and every method is static, so nothing here is
 * per-instance state. Final fixes only an array reference: any code that sees an array here can
 * overwrite its elements, and every reader sees that change.
 */
interface LookupTables {
    /**
     * Copied from ScreenMetrics when this interface initializes. This value, and every
     * width-derived field below, keeps whatever was read at that moment.
     */
    int screenWidth = ScreenMetrics.screenWidth;
    int screenHeight = ScreenMetrics.screenHeight;
    /**
     * Each step of DisplayScale.scaleLevel moves this up by 5 pixels: 350 at level 0, 340 at level
     * 2. panelTopNarrow, buttonRowY, buttonRowYSmall and topLineY use the same 5-per-level slope,
     * and topLineY equals this field exactly. The two list heights drop 10 per level instead.
     */
    int panelTopWide = 350 - DisplayScale.scaleLevel * 5;
    int panelTopNarrow = 250 - DisplayScale.scaleLevel * 5;
    int listHeightLarge = 600 - DisplayScale.scaleLevel * 10;
    int listHeightSmall = 500 - DisplayScale.scaleLevel * 10;
    int buttonRowY = 400 - DisplayScale.scaleLevel * 5;
    int buttonRowYSmall = 300 - DisplayScale.scaleLevel * 5;
    /**
     * Integer division truncates, so a width of 805 gives 100, the same result as 800.
     */
    int screenWidthEighth = screenWidth / 8;
    /**
     * Multiplying before dividing keeps precision: 800 * 3 / 10 is 240, while dividing first would
     * drop any fraction from a width not divisible by 10.
     */
    int screenWidthThreeTenths = screenWidth * 3 / 10;
    /**
     * Fifteen entries, the same count that computeItemCount returns and that menuItemIds and
     * menuItemIdsB hold.
     */
    int[] keyCodesPrimary = new int[]{0, 1, 2, 3, 4, 5, 15, 12, 10, 11, 16, 20, 17, 9, 7};
    int[] keyCodesSecondary = new int[]{6, 4, 8};
    int[] itemIdsTier = new int[]{323, 324, 325, 326, 327, 328, 329, 2129, 2130, 2134, 2132, 2135, 2137, 2138, 2139, 2141, 2131, 2136, 2133, 2140, 2337, 2342, 2338, 2340, 2341, 2339, 2189, 2190, 2191, 2192, 2193, 2194, 2195, 2196, 2197, 2198, 2199, 2200, 2201, 2202, 2203, 2204, 2205, 2206, 2207, 2208, 2209, 2351};
    int[] itemIdsSetA = new int[]{2343, 2344, 3125, 3126, 3225};
    int[] skillIconsA = new int[]{3174, 3175, 3231, 3232, 3233};
    int[] skillIconsB = new int[]{3177, 3178, 3234, 3235, 3236};
    int[] skillIconsC = new int[]{3129, 3228};
    int[] eventIdsA = new int[]{2345, 2346, 2347, 2348, 2349, 2350};
    int[] eventIdsB = new int[]{2352, 2353, 2354, 2357, 2359, 3230};
    int[] colorPalette = new int[]{16715520, 16753920, 16776704, 6744108};
    /**
     * Twenty-five entries. keyMapAlt differs from this map only at indexes 1 to 4, and its index 4
     * holds -1, so any reader of the alternate map must handle a negative entry before using it as
     * an index.
     */
    int[] keyMapDefault = new int[]{0, 5, 6, 39, 14, 1, 16, 18, 17, 23, 10, 15, 12, 24, 7, 8, 37, 2, 3, 4, 38, 11, 22, 13, 9};
    int[] keyMapAlt = new int[]{0, 19, 21, 20, -1, 1, 16, 18, 17, 23, 10, 15, 12, 24, 7, 8, 37, 2, 3, 4, 38, 11, 22, 13, 9};
    int[] frameDelays = new int[]{9, 9, 3, 9, 9};
    int[] frameDurations = new int[]{205, 115, 60, 115, 115};
    /**
     * The arithmetic shift halves the difference and rounds toward negative infinity. On screens
     * narrower than 965 the result is negative: a width of 800 gives -165 >> 1 = -83, not -82.
     */
    int centerOffset = (screenWidth - 965) >> 1;
    /**
     * sizeLarge, sizeMedium and iconSizes each hold four ascending values.
     */
    int[] sizeLarge = new int[]{100, 125, 150, 200};
    int[] sizeMedium = new int[]{35, 40, 45, 50};
    int[] iconSizes = new int[]{8, 10, 12, 14};
    int[] pairDelays = new int[]{85, 75};
    int[] menuItemIds = new int[]{2110, 2111, 2112, 2113, 2114, 2115, 2116, 2117, 2118, 2120, 2119, 2153, 2314, 2308, 2310};
    int[] menuItemIdsB = new int[]{2128, 2129, 2130, 2134, 2132, 2135, 2137, 2138, 2139, 2131, 2141, 2154, 2133, 2136, 2140};
    /**
     * Fixed at 15 by computeItemCount. It matches the lengths of keyCodesPrimary, menuItemIds and
     * menuItemIdsB, and they stay equal only if all are edited together.
     */
    int itemCount = computeItemCount();
    /**
     * Strictly ascending, eleven entries from 13 to 281.
     */
    int[] thresholds = new int[]{13, 46, 78, 113, 147, 169, 197, 220, 239, 260, 281};
    int[] levelCodes = new int[]{1, 2, 3, 4, 1, 7, 3, 8, 2, 5, 4, 5, 2, 4, 3, 2, 6, 4, 1, 1, 2, 3, 4, 1, 7, 3, 8, 2, 5, 4, 5, 2, 4, 3, 2, 6, 6, 7};
    int[] codeRange = new int[]{60159, 15479551};
    /**
     * Two rows of sixteen values. Within a row, ids alternate with a 0 or 1, and -1 fills both
     * places of an empty slot.
     */
    int[][] tableIds = new int[][]{new int[]{2112, 0, 2311, 1, 2114, 0, 2309, 1, 2115, 0, 2308, 1, 2111, 0, -1, -1}, new int[]{2312, 0, -1, -1, 2126, 0, 2310, 1, 2117, 0, -1, -1, 2111, 0, -1, -1}};
    int[] stageIndexes = new int[]{0, 1, 23, 24, 2, 22};
    /**
     * Scales 512 by a factor kept in twentieths, then divides by 5, truncating at each division.
     * At level 0: 160 * 512 = 81920, / 20 = 4096, / 5 = 819. At level 2: 154 * 512 = 78848, / 20 =
     * 3942, / 5 = 788. viewHeightScaled uses 640 the same way, giving 1024 at level 0.
     */
    int viewWidthScaled = ((160 - DisplayScale.scaleLevel * 3) * 512) / 20 / 5;
    int viewHeightScaled = ((160 - DisplayScale.scaleLevel * 3) * 640) / 20 / 5;
    /**
     * The constants are twenty times the pixel value, so the per-level slope can be fractional.
     * Here 940 / 20 = 47 at level 0 and 910 / 20 = 45 at level 2, a drop of 0.75 per level before
     * truncation. The same twentieths scheme runs through leftColumnX, though spacingA and
     * spacingB grow with the level instead of shrinking.
     */
    int bottomBarY = (940 - DisplayScale.scaleLevel * 15) / 20;
    int bottomBarHeight = (700 - DisplayScale.scaleLevel * 11) / 20;
    int[] statRowBase = new int[]{40, 0, 0, 0, 0};
    /**
     * At scaleLevel 0 the four widths are 148, 140, 140 and 112.
     */
    int[] slotWidths = new int[]{(2960 - DisplayScale.scaleLevel * 58) / 20, (2800 - DisplayScale.scaleLevel * 55) / 20, (2800 - DisplayScale.scaleLevel * 55) / 20, (2240 - DisplayScale.scaleLevel * 42) / 20};
    int cardWidth = (1400 - DisplayScale.scaleLevel * 30) / 20;
    int spacingA = ((DisplayScale.scaleLevel * 22) + 840) / 20;
    int spacingB = ((DisplayScale.scaleLevel * 26) + 1080) / 20;
    int topLineY = 350 - DisplayScale.scaleLevel * 5;
    int rightColumnX = (2140 - DisplayScale.scaleLevel * 43) / 20;
    int leftColumnX = (1340 - DisplayScale.scaleLevel * 27) / 20;
    /**
     * Shifting scaleLevel left by one doubles it. At level 0 this is 100 * 8192 = 819200, / 20 =
     * 40960, / 3 = 13653 after truncation.
     */
    int zoomScale = ((100 - (DisplayScale.scaleLevel << 1)) * 8192) / 20 / 3;
    /**
     * The last entry equals stepUnit, so only that entry follows scaleLevel, and it is 0 at level
     * 0.
     */
    int[] lengthSteps = new int[]{130, 200, 300, DisplayScale.scaleLevel * 10};
    int stepUnit = DisplayScale.scaleLevel * 10;
    /**
     * In pairSetA and pairSetB, a second value of -1 marks a row with a single entry.
     */
    int[][] pairSetA = new int[][]{new int[]{4, -1}, new int[]{33, -1}, new int[]{32, -1}};
    int[][] pairSetB = new int[][]{new int[]{4, -1}, new int[]{24, 23}, new int[]{22, 21}, new int[]{13, -1}, new int[]{30, -1}, new int[]{26, 25}, new int[]{17, 16}, new int[]{15, 14}, new int[]{19, 18}, new int[]{36, -1}, new int[]{33, -1}, new int[]{32, -1}};
    /**
     * indexOf takes a char code, so 48 looks up '0'. The alphabet lists 26 uppercase and 26
     * lowercase letters first, which makes this 52. The same literal is written out in each of
     * these three fields, so any edit to the alphabet must be made in all three.
     */
    int charIndexZero = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00a9@\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00e0\u00e1\u00e2\u00e3\u00e4\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00a1\u00bf\u00df\u06ff\u011e\u0130\u015e\u011f\u0131\u015f\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c\u010c\u010e\u011a\u0147\u0158\u0160\u0164\u016e\u00dd\u017d\u010d\u010f\u011b\u0148\u0159\u0161\u0165\u016f\u00fd\u017e\u00ba\u00b0\u00a5\u0130&\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u042a\u042b\u042c\u042d\u042e\u042f\u044a\u044b\u044c\u044d\u044e\u044f".indexOf(48);
    /**
     * 'A' (65) is the first character, so this is 0.
     */
    int charIndexA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00a9@\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00e0\u00e1\u00e2\u00e3\u00e4\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00a1\u00bf\u00df\u06ff\u011e\u0130\u015e\u011f\u0131\u015f\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c\u010c\u010e\u011a\u0147\u0158\u0160\u0164\u016e\u00dd\u017d\u010d\u010f\u011b\u0148\u0159\u0161\u0165\u016f\u00fd\u017e\u00ba\u00b0\u00a5\u0130&\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u042a\u042b\u042c\u042d\u042e\u042f\u044a\u044b\u044c\u044d\u044e\u044f".indexOf(65);
    /**
     * 'Z' (90) sits at index 25, and adding 1 gives 26, one past the last uppercase letter. So
     * indexes from charIndexA up to but excluding charIndexZ cover A to Z. If Z were removed from
     * the string, indexOf would return -1 and this would become 0.
     */
    int charIndexZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00a9@\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00e0\u00e1\u00e2\u00e3\u00e4\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00a1\u00bf\u00df\u06ff\u011e\u0130\u015e\u011f\u0131\u015f\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c\u010c\u010e\u011a\u0147\u0158\u0160\u0164\u016e\u00dd\u017d\u010d\u010f\u011b\u0148\u0159\u0161\u0165\u016f\u00fd\u017e\u00ba\u00b0\u00a5\u0130&\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u042a\u042b\u042c\u042d\u042e\u042f\u044a\u044b\u044c\u044d\u044e\u044f".indexOf(90) + 1;
    int[] kerningTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 5, 0, 0, 0, 0, -5, 0, 0, 5, 10, 15, 10, 5, 0, 0, 0, -5, 0, 0, 0, 5, 15, 25, 10, 5, 0, 0, 0, 0, 0, 0, 0, 5, 10, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0, 0, 0, 0, -2, 0, 0, 0, 2, 5, 5, 2, 0, 0, 0, 0, -2, 0, 0, 0, 2, 5, 10, 5, 0, 0, 0, 0, -5, 0, 0, 5, 10, 20, 10, 5, 0, 0, -5, -10, -10, -5, 0, 0, 5, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 20, 35, 15, 10, 5, 0, 0, 0, 0, 0, 0, 0, 10, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 10, 5, 0, 0, 0, 0, 0, 0, 0, 10, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 5, 0, 0, -10, -15, -10, -5, 0, 5, 10, 15, 5, 0, 0, 0, -5, -10, -10, -5, 0, 0, 5, 10, 0, 0, 0, 0, 0, 0, -15, -10, 0, 0, 10, 25, 5, 0, 0, 0, 0, 0, -5, 0, 0, 0, 0, 5, 5, 0, 0, 0, 0, 0, -5, 0, 0, 0, 0, 5, 5, 0, 0, 0, 0, 0, -5, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Row i holds i + 1 values, so a row is picked by its count minus one. A count of 0, or one
     * above 6, has no row.
     */
    int[][] columnCounts = new int[][]{new int[]{3}, new int[]{1, 4}, new int[]{2, 3, 5}, new int[]{1, 2, 5, 4}, new int[]{1, 2, 3, 5, 4}, new int[]{1, 2, 3, 3, 5, 4}};
    /**
     * Divides by scaleLevel, so scaleLevel must be nonzero when this interface initializes. At 0
     * the division throws ArithmeticException, which surfaces as ExceptionInInitializerError and
     * leaves the interface unusable. At level 2 the value is 15360.
     */
    int bigScale = 30720 / DisplayScale.scaleLevel;
    /**
     * Twenty-four values in groups of four, each group non-decreasing. gridOffsets holds twenty
     * values, also in groups of four, with 0 as the second of each group.
     */
    int[] gridColumns = new int[]{1, 1, 2, 3, 1, 2, 3, 3, 2, 3, 3, 4, 2, 3, 3, 4, 2, 3, 4, 5, 3, 4, 5, 5};
    int[] gridOffsets = new int[]{-8, 0, 6, 10, -10, 0, 6, 12, -10, 0, 4, 10, -6, 0, 2, 6, -8, 0, 6, 10};
    /**
     * computeSparseOffsets builds a new array on each call; this field keeps the one made at
     * initialization, {8, 1, -5, -11, -16}.
     */
    int[] sparseOffsets = computeSparseOffsets();
    /**
     * Symmetric around the zero at index 2.
     */
    int[] rotationSteps = new int[]{-11, -6, 0, 6, 11};
    int[] angleSteps = new int[]{45, 90, 15, 30};
    /**
     * Half the screen width plus 300: a width of 800 gives 400 + 300 = 700.
     */
    int centerX = (screenWidth >> 1) + 300;
    /**
     * The last pair, {38, 37}, is the only one whose first value exceeds its second, so code must
     * not assume each pair is ordered.
     */
    int[][] rangeTable = computeRangeTable();
    /**
     * Each row holds two values.
     */
    int[][] tripletTable = new int[][]{new int[]{4, 25}, new int[]{6, 26}, new int[]{5, 27}};
    /**
     * Every row in drawCommandsA and drawCommandsB has four values and starts with 1.
     */
    int[][] drawCommandsA = new int[][]{new int[]{1, 40, -2, 245}, new int[]{1, 2, 10, 122}, new int[]{1, 5, 10, 122}, new int[]{1, 6, 10, 122}, new int[]{1, 22, 7, 126}, new int[]{1, 23, 7, 122}, new int[]{1, 24, 7, 122}, new int[]{1, 25, 7, 122}};
    int[][] drawCommandsB = new int[][]{new int[]{1, 26, -3, 255}, new int[]{1, 29, 0, 255}, new int[]{1, 30, 1, 255}, new int[]{1, 47, 11, 127}, new int[]{1, 48, 11, 255}, new int[]{1, 49, 11, 127}, new int[]{1, 40, -2, 249}, new int[]{1, 41, 11, 127}, new int[]{1, 42, 11, 127}, new int[]{1, 43, 11, 127}, new int[]{1, 44, 11, 123}, new int[]{1, 45, 11, 123}, new int[]{1, 46, 11, 123}, new int[]{1, 50, 11, 123}, new int[]{1, 51, 11, 123}, new int[]{1, 52, 11, 31}, new int[]{1, 54, 11, 31}, new int[]{1, 55, 11, 31}, new int[]{1, 56, 32, 123}, new int[]{1, 57, 32, 123}, new int[]{1, 58, 32, 123}, new int[]{1, 59, 11, 27}, new int[]{1, 60, 32, 123}, new int[]{1, 53, 23, 47}, new int[]{1, 53, 13, 79}, new int[]{1, 27, 20, 127}, new int[]{1, 28, 20, 127}, new int[]{1, 61, 3, 127}, new int[]{1, 62, 3, 127}, new int[]{1, 63, 3, 127}, new int[]{1, 64, 3, 127}, new int[]{1, 65, 3, 127}, new int[]{1, 66, 3, 123}, new int[]{1, 67, 3, 123}, new int[]{1, 68, 3, 123}, new int[]{1, 69, 3, 123}, new int[]{1, 70, 3, 123}, new int[]{1, 71, 3, 123}, new int[]{1, 72, 3, 123}, new int[]{1, 73, 3, 123}, new int[]{1, 74, 3, 123}, new int[]{1, 75, 3, 123}, new int[]{1, 76, 3, 123}, new int[]{1, 77, 3, 123}, new int[]{1, 78, 3, 123}, new int[]{1, 79, 3, 123}, new int[]{1, 80, 3, 123}, new int[]{1, 81, 3, 123}, new int[]{1, 82, 3, 123}, new int[]{1, 83, 3, 123}, new int[]{1, 84, 3, 123}, new int[]{1, 85, 3, 123}, new int[]{1, 86, 3, 123}, new int[]{1, 87, 3, 123}, new int[]{1, 88, 3, 123}, new int[]{1, 89, 3, 123}, new int[]{1, 90, 3, 123}, new int[]{1, 91, 3, 123}, new int[]{1, 92, 3, 123}, new int[]{1, 93, 3, 123}, new int[]{1, 94, 3, 123}, new int[]{1, 95, 3, 123}, new int[]{1, 96, 3, 123}, new int[]{1, 97, 3, 123}, new int[]{1, 98, 3, 123}, new int[]{1, 99, 3, 123}, new int[]{1, 100, 3, 123}, new int[]{1, 101, 3, 123}, new int[]{1, 102, 3, 123}, new int[]{1, 103, 3, 123}, new int[]{1, 104, 3, 123}, new int[]{1, 14, 22, 28799}, new int[]{1, 15, 22, 4223}, new int[]{1, 16, 22, 12415}, new int[]{1, 17, 22, 4223}, new int[]{1, 38, 32, 255}, new int[]{1, 39, 11, 255}, new int[]{1, 18, 22, 28799}, new int[]{1, 19, 22, 28799}, new int[]{1, 0, 22, 4223}, new int[]{1, 1, 22, 4223}, new int[]{1, 20, 0, 28799}, new int[]{1, 21, 0, 28799}, new int[]{1, 7, 12, 4223}, new int[]{1, 8, 12, 4223}, new int[]{1, 9, 24, 4223}, new int[]{1, 10, 24, 12415}, new int[]{1, 11, 24, 4223}, new int[]{1, 12, 24, 12415}, new int[]{1, 13, 24, 12415}, new int[]{1, 31, 24, 4223}, new int[]{1, 32, 24, 12415}, new int[]{1, 34, 24, 4223}, new int[]{1, 33, 24, 4223}, new int[]{1, 35, 24, 12415}, new int[]{1, 36, 24, 4223}, new int[]{1, 37, 24, 12415}};
    /**
     * The keys are selected by position, so reordering them changes which key each numeric index
     * picks.
     */
    String[] currencyKeys = new String[]{"soft_currency", "hard_currency", "energy", "medikit", "stamina", "modify_player_name", "total_cost_coin"};
    String[] positionNames = new String[]{"GK", "DF", "MF", "FW"};
    /**
     * Filled by computeAgencyIds, which supplies the three ints {8, 2, 3}.
     */
    int[] agencyNames = computeAgencyIds();
    int[] rankIds = new int[]{1, 6, 7, 5, 4};
    int[] rankIdsB = new int[]{11, 12, 10, 13, 14};
    int[] zeroList = new int[]{0};
    /**
     * Equals rankIdsB with a 0 placed in front, so index i here matches index i - 1 there.
     */
    int[] tierIds = new int[]{0, 11, 12, 10, 13, 14};
    /**
     * trainingIdsA and trainingIdsB together run from 3272 to 3279 with no gaps.
     */
    int[] trainingIdsA = new int[]{3272, 3273, 3274, 3275};
    int[] trainingIdsB = new int[]{3276, 3277, 3278, 3279};
    /**
     * Twelve ids, while formationNames holds five strings and formationExtra three, so the three
     * arrays cannot line up index by index.
     */
    int[] formationIds = new int[]{206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 275, 276};
    String[] formationNames = computeFormationNames();
    String[] formationExtra = new String[]{"3-2", "2-3", "4-1"};
    /**
     * posGroupA, posGroupB and posGroupC share no value and together hold 24. posOrder is a
     * reordering of exactly those 24 values.
     */
    int[] posGroupA = new int[]{16, 8, 14, 15, 19, 20};
    int[] posGroupB = new int[]{9, 3, 4, 5, 21, 22, 23, 24, 25};
    int[] posGroupC = new int[]{1, 11, 17, 18, 26, 27, 28, 29, 30};
    int[] posOrder = new int[]{5, 1, 11, 17, 18, 16, 8, 14, 15, 9, 3, 4, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    /**
     * Each side map has ten entries with values from 0 to 2, the same count as the pairs in each
     * pointTable set.
     */
    int[] sideMapA = new int[]{0, 0, 1, 1, 2, 1, 0, 1, 2, 0};
    int[] sideMapB = new int[]{0, 1, 1, 2, 2, 1, 0, 2, 2, 0};
    int[] sideMapC = new int[]{1, 2, 2, 1, 0, 1, 2, 1, 2, 0};
    /**
     * Each set holds ten {x, y} pairs. Many sets repeat the same list. The sets at indexes 3 and 4
     * mirror each other with every second coordinate negated, so editing one of them does not
     * update the other.
     */
    int[][][] pointTable = new int[][][]{new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{-10000, -3500}, new int[]{-10000, 2000}, new int[]{0, -21000}, new int[]{0, -5000}, new int[]{0, 21000}, new int[]{0, 5000}, new int[]{0, 0}}, new int[][]{new int[]{-33792, 0}, new int[]{-16000, 64704}, new int[]{0, 2000}, new int[]{-16000, -64704}, new int[]{0, -6500}, new int[]{81376, 64704}, new int[]{81376, 0}, new int[]{81376, -64704}, new int[]{50688, 41568}, new int[]{50688, -41568}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{-10000, -3500}, new int[]{-10000, 2000}, new int[]{0, -21000}, new int[]{0, -5000}, new int[]{0, 21000}, new int[]{0, 5000}, new int[]{0, 0}}, new int[][]{new int[]{67584, 0}, new int[]{77584, 76272}, new int[]{101376, 21568}, new int[]{101376, -47584}, new int[]{111376, -10000}, new int[]{81376, 31568}, new int[]{91376, 5000}, new int[]{101376, -21568}, new int[]{62584, 43136}, new int[]{91376, -43136}}, new int[][]{new int[]{67584, 0}, new int[]{77584, -76272}, new int[]{101376, -21568}, new int[]{101376, 47584}, new int[]{111376, 10000}, new int[]{81376, -31568}, new int[]{91376, -5000}, new int[]{101376, 21568}, new int[]{62584, -43136}, new int[]{91376, 43136}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{91376, 53136}, new int[]{91376, -53136}, new int[]{91376, -21568}, new int[]{91376, 21568}, new int[]{96376, 0}, new int[]{77584, 0}, new int[]{86376, 11568}, new int[]{86376, -11568}, new int[]{81376, 38136}, new int[]{81376, -38136}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-91376, 0}, new int[]{-67584, 60032}, new int[]{-10000, 31568}, new int[]{-50688, -60032}, new int[]{-5000, -43136}, new int[]{5000, 0}, new int[]{91376, 0}, new int[]{-16896, -26568}, new int[]{-55688, 16568}, new int[]{-66584, -21568}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{-33792, 21568}, new int[]{53792, 16568}, new int[]{67584, 64704}, new int[]{-16000, -26568}, new int[]{67584, -43136}, new int[]{33792, 21568}, new int[]{82584, 43136}, new int[]{-16896, 21568}, new int[]{50688, -64704}, new int[]{5000, -21568}}, new int[][]{new int[]{33792, 43136}, new int[]{50688, 10000}, new int[]{62584, 70488}, new int[]{55688, -15000}, new int[]{77584, -75488}, new int[]{67584, 64704}, new int[]{101376, -5000}, new int[]{72584, -20000}, new int[]{67584, 20000}, new int[]{23792, -43136}}, new int[][]{new int[]{-15000, 75488}, new int[]{-20000, -5000}, new int[]{0, 33136}, new int[]{75056, -4000}, new int[]{18792, -75488}, new int[]{15000, 43136}, new int[]{50056, 20000}, new int[]{31292, -75488}, new int[]{-30000, 5000}, new int[]{-33792, -64704}}, new int[][]{new int[]{-16000, 21000}, new int[]{-28000, 0}, new int[]{-16000, -21000}, new int[]{0, -3500}, new int[]{0, 2000}, new int[]{16000, -21000}, new int[]{25000, -5000}, new int[]{16000, 21000}, new int[]{25000, 5000}, new int[]{28000, 0}}, new int[][]{new int[]{25344, 53136}, new int[]{0, -76272}, new int[]{67584, 71272}, new int[]{60688, 32352}, new int[]{82584, -20784}, new int[]{12000, 21568}, new int[]{55688, 15000}, new int[]{72584, -33136}, new int[]{36896, -32352}, new int[]{50688, -50440}}, new int[][]{new int[]{16896, 64704}, new int[]{-16896, -64704}, new int[]{5000, -10000}, new int[]{47584, 20000}, new int[]{67584, -33136}, new int[]{26896, 54704}, new int[]{96376, 28136}, new int[]{81376, 5000}, new int[]{12000, -5000}, new int[]{-5000, -59704}}, new int[][]{new int[]{-20000, 74704}, new int[]{-20000, -5000}, new int[]{5000, 38136}, new int[]{67584, 5000}, new int[]{33792, -74704}, new int[]{50688, 26568}, new int[]{93376, 5000}, new int[]{50688, -74704}, new int[]{18000, 53136}, new int[]{-25000, 10000}}, new int[][]{new int[]{20000, 43136}, new int[]{-20000, -5000}, new int[]{67584, 5000}, new int[]{43792, 74704}, new int[]{33792, -64704}, new int[]{81376, 31568}, new int[]{93376, -31568}, new int[]{55792, -54704}, new int[]{38792, 48136}, new int[]{7000, -5000}}, new int[][]{new int[]{38792, 53136}, new int[]{23792, -53136}, new int[]{-20000, 5000}, new int[]{74584, 48136}, new int[]{67584, 2000}, new int[]{85584, 46136}, new int[]{79584, 5000}, new int[]{40792, -50136}, new int[]{48792, 43136}, new int[]{25000, -5000}}, new int[][]{new int[]{35792, 64704}, new int[]{33792, -64704}, new int[]{2000, 0}, new int[]{69480, 43136}, new int[]{76480, -33136}, new int[]{66480, 26568}, new int[]{93376, 0}, new int[]{66480, -26568}, new int[]{23792, 21568}, new int[]{28792, -49704}}, new int[][]{new int[]{38792, 53136}, new int[]{25792, -55136}, new int[]{-43792, 0}, new int[]{80584, 50136}, new int[]{62584, -21568}, new int[]{53792, 45136}, new int[]{85584, 38136}, new int[]{84584, -21568}, new int[]{28792, 0}, new int[]{31792, -43136}}, new int[][]{new int[]{5000, 48136}, new int[]{46792, -43136}, new int[]{38792, 8000}, new int[]{67584, 64704}, new int[]{82584, -21568}, new int[]{80584, 54704}, new int[]{93376, -14568}, new int[]{56792, -33136}, new int[]{31792, 64704}, new int[]{51792, 18000}}, new int[][]{new int[]{-15000, 43136}, new int[]{-5000, -20000}, new int[]{48792, 5000}, new int[]{82584, 56136}, new int[]{67584, -53136}, new int[]{89376, 21568}, new int[]{86376, -21568}, new int[]{43792, -43136}, new int[]{63792, 23568}, new int[]{33792, -15000}}, new int[][]{new int[]{45792, 53136}, new int[]{43792, -44136}, new int[]{-15000, 7000}, new int[]{77584, 21568}, new int[]{67584, -5000}, new int[]{85584, 16568}, new int[]{55792, 4000}, new int[]{33792, -43136}, new int[]{53792, 55136}, new int[]{5000, -5000}}, new int[][]{new int[]{33792, 64704}, new int[]{-33792, -21568}, new int[]{10000, 12000}, new int[]{60584, 33136}, new int[]{47584, -25792}, new int[]{82584, 31136}, new int[]{82584, -12000}, new int[]{62584, -31568}, new int[]{57584, 64704}, new int[]{36792, 15000}}, new int[][]{new int[]{80584, 31568}, new int[]{8000, -58136}, new int[]{57584, 15000}, new int[]{96376, 34568}, new int[]{89376, -15136}, new int[]{104376, 29568}, new int[]{77584, 21568}, new int[]{85584, -23136}, new int[]{47584, 5000}, new int[]{43792, -33136}}, new int[][]{new int[]{-42584, 43136}, new int[]{-28000, -25000}, new int[]{0, 8000}, new int[]{59584, 38136}, new int[]{49584, -43136}, new int[]{82584, 38136}, new int[]{54584, -5000}, new int[]{74584, -38136}, new int[]{46792, 21568}, new int[]{30792, -16568}}};
    /**
     * initLookups always returns true, so this field is true once initialization has run.
     */
    boolean lookupsReady = initLookups();

    /**
     * Always returns 15.
     */
    static int computeItemCount() {
        return 15;
    }

    /**
     * Returns a new five-entry, strictly decreasing array on each call.
     */
    static int[] computeSparseOffsets() {
        int[] o1 = new int[]{3, 3, 5, 6, 6, 6};
        int[] o2 = new int[]{-3, 1, 10, -8, -2, 6, -9, -6, 4, -12, -9, 2, -15, -12, 0};
        return new int[]{8, 1, -5, -11, -16};
    }

    /**
     * Returns a new array of eight two-value rows on each call.
     */
    static int[][] computeRangeTable() {
        String[] labels = new String[]{"", ".", "..", "..."};
        return new int[][]{{14, 17}, {16, 19}, {15, 21}, {28, 33}, {29, 34}, {30, 35}, {31, 36}, {38, 37}};
    }

    /**
     * Returns a new {8, 2, 3} on each call.
     */
    static int[] computeAgencyIds() {
        String[] names = new String[]{"Agency_Rookie_GK", "Agency_Rookie_DF", "Agency_Rookie_MF", "Agency_Rookie_FW", "Agency_Experienced_GK", "Agency_Experienced_DF", "Agency_Experienced_MF", "Agency_Experienced_FW", "Agency_Elite_GK", "Agency_Elite_DF", "Agency_Elite_MF", "Agency_Elite_FW"};
        return new int[]{8, 2, 3};
    }

    /**
     * Returns the five-string array built here, a new one on each call.
     */
    static String[] computeFormationNames() {
        int[] ids = new int[]{216, 217, 218, 219};
        String[] primary = new String[]{"2-1-2", "1-1-3", "2-2-1", "1-2-2", "1-3-1"};
        return primary;
    }

    /**
     * Returns true on every call. The tables built here hold 22 rows of four values each.
     */
    static boolean initLookups() {
        int[][][] tableA = new int[][][]{
            {{384000, 384000, 0, 0}, {384000, 384000, 0, 1}, {384000, 384000, 0, 2}, {384000, 384000, 0, 3}, {384000, 384000, 0, 4}, {384000, 384000, 0, 5}, {384000, 384000, 0, 6}, {384000, 384000, 0, 7}, {384000, 384000, 0, 8}, {384000, 384000, 0, 9}, {0, 0, 0, 10}, {135168, 0, 1, 0}, {384000, 384000, 1, 1}, {384000, 384000, 1, 2}, {384000, 384000, 1, 3}, {384000, 384000, 1, 4}, {384000, 384000, 1, 5}, {384000, 384000, 1, 6}, {384000, 384000, 1, 7}, {384000, 384000, 1, 8}, {384000, 384000, 1, 9}, {384000, 384000, 1, 10}},
            {{384000, 384000, 0, 0}, {384000, 384000, 0, 1}, {384000, 384000, 0, 2}, {384000, 384000, 0, 3}, {384000, 384000, 0, 4}, {384000, 384000, 0, 5}, {384000, 384000, 0, 6}, {384000, 384000, 0, 7}, {384000, 384000, 0, 8}, {0, 5000, 0, 9}, {0, -10000, 0, 10}, {135168, 0, 1, 0}, {384000, 384000, 1, 1}, {384000, 384000, 1, 2}, {384000, 384000, 1, 3}, {384000, 384000, 1, 4}, {384000, 384000, 1, 5}, {384000, 384000, 1, 6}, {384000, 384000, 1, 7}, {384000, 384000, 1, 8}, {384000, 384000, 1, 9}, {384000, 384000, 1, 10}}
        };
        return true;
    }

    /**
     * Fields declared after the methods are still interface constants. They initialize in textual
     * order, after lookupsReady.
     */
    int[] codes2 = new int[]{0, 12, 10, 10, 11, 5, 6, 1, 6, 4, 8, 0, 10, 6, 7, 8};
    int[] pairA = new int[]{394, 2943};
    int[] pairB = new int[]{3154, 3155};
    byte[] flags = new byte[]{0, 0, 1, 2, 0};
    /**
     * Counts down, so digits[i] is 9 - i for i from 0 to 9.
     */
    int[] digits = new int[]{9, 8, 7, 6, 5, 4, 3, 2, 1, 0};
    /**
     * Filled by initKeys with {110, 111, 222, 108, 113, 221, 3108}.
     */
    int[] keys = initKeys();

    /**
     * Each call returns a new seven-entry array with the same values.
     */
    static int[] initKeys() {
        int[][] groups = {{10, 12, 11, 14, 13}, {6, 1, 7, 4, 5}, {8, 1, 6, 2, 3}};
        return new int[]{110, 111, 222, 108, 113, 221, 3108};
    }

    int[] idList = new int[]{75, 78, 77, 76, 395};
    /**
     * After its first two ids, this matches idList after that list's first id: 78, 77, 76, 395.
     */
    int[] idListB = new int[]{2057, 2512, 78, 77, 76, 395};
    /**
     * Three consecutive ids.
     */
    int[] idListC = new int[]{3342, 3343, 3344};
    /**
     * Added to the speed of a ground shot, in 1/256 units, when no fixed boost replaces it.
     */
    int shotSpeedBonus = 2560;
    /**
     * Friction on a slow rolling ball; a ball knocked loose in a tackle (mode 4) takes the
     * stronger one.
     */
    int rollFriction = 40;
    /**
     * Twice rollFriction. Fields set to a plain int literal, such as this one, shotSpeedBonus and
     * rollFriction, are compile-time constants. The compiler copies them into every class that
     * reads them, so changing a value means those classes must be recompiled too.
     */
    int goalRollFriction = 80;
}
