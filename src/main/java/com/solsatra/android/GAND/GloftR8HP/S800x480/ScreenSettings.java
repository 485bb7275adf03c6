/*
 * Holds the small-screen profile that ScreenMetrics.initScreenMetrics applies when the short side
 * is under 480: update overwrites the layout fields with values for a 480x320 layout and picks its
 * own config file, and applyMemoryProfile then sets the BitConfig cache levels and buffer size.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ScreenSettings {
	/**
	 * Indexed by DeviceLevel.tier, so the tier must be 0 to 3; tiers 2 and 3 both give 5.
	 */
	private static int[] tierValues = { 3, 4, 5, 5 };

	public static void applyMemoryProfile() {
		BitConfig.cacheLevel = 3;
		BitConfig.preloadLevel = 3;
		BitConfig.bufferSize = 1048576;
		BitConfig.shortDelay = 15000;
		BitConfig.longDelay = 20000;
		// Replaces the 3 set above: both levels take the tier's value, e.g. tier 1 gives 4.
		BitConfig.preloadLevel = (BitConfig.cacheLevel = tierValues[DeviceLevel.tier]);
		// Low-memory devices get half the buffer, 512 KiB instead of 1 MiB.
		if (GameState.lowMemory)
			BitConfig.bufferSize = 524288;
	}

	public final static void update() {
		ScreenMetrics.screenWidth = 480;
		ScreenMetrics.screenHeight = 320;
		ScreenMetrics.cellWidth = 32;
		ScreenMetrics.cellHeight = 32;
		ScreenMetrics.originX = (-3);
		ScreenMetrics.originY = 0;
		ScreenMetrics.marginLeft = 0;
		ScreenMetrics.marginTop = 0;
		ScreenMetrics.marginRight = 0;
		ScreenMetrics.marginBottom = 0;
		ScreenMetrics.realWidth = 0;
		ScreenMetrics.realHeight = 0;
		ScreenMetrics.paddingX = 0;
		ScreenMetrics.score = 0;
		ScreenMetrics.paddingY = 0;
		ScreenMetrics.scrollX = 0;
		ScreenMetrics.scrollY = 0;
		ScreenMetrics.cursorFrame = 1;
		// Must follow the cellWidth assignment: 39 / 32 gives 1.21875.
		ScreenMetrics.pixelToUnit = 39.0F / ScreenMetrics.cellWidth;
		ScreenMetrics.idleDelay = 100;
		ScreenMetrics.idleSpeed = 100;
		ScreenMetrics.jumpHeight = 4;
		ScreenMetrics.jumpOffset = 10;
		ScreenMetrics.selectedIndex = 1;
		ScreenMetrics.selectedCount = 2;
		ScreenMetrics.gravity = 10;
		ScreenMetrics.debugMode = true;
		ScreenMetrics.animDuration = 300;
		ScreenMetrics.animDelay = 0;
		ScreenMetrics.zoomFactor = 0.7F;
		ScreenMetrics.maxX = 185;
		ScreenMetrics.maxY = 25;
		ScreenMetrics.minOffset = (-65);
		ScreenMetrics.maxOffset = 70;
		ScreenMetrics.minOffsetY = (-20);
		// Centers the 480-wide area on the real screen, e.g. (800 - 480) >> 1 = 160;
		// initScreenMetrics later sets centerY again with the same formula.
		ScreenMetrics.centerX = ((Platform.getScreenWidth() - ScreenMetrics.screenWidth) >> 1);
		ScreenMetrics.centerY = ((Platform.getScreenHeight() - ScreenMetrics.screenHeight) >> 1);
		ScreenMetrics.hudIconW = 13;
		ScreenMetrics.hudIconH = 7;
		ScreenMetrics.buttonW = 20;
		ScreenMetrics.buttonH = 25;
		ScreenMetrics.configFileName = "config_480x320.data";
		ScreenMetrics.spawnY = 0;
		ScreenMetrics.spawnZ = 174;
		ScreenMetrics.spawnRadius = 20;
		ScreenMetrics.minX = 50;
		ScreenMetrics.minY = 39;
		ScreenMetrics.minZ = 3;
		ScreenMetrics.menuOffsetA = (-5);
		ScreenMetrics.menuOffsetB = 4;
		ScreenMetrics.menuOffsetC = (-5);
		ScreenMetrics.lineSpacing = 16;
		ScreenMetrics.dialogW = 108;
		ScreenMetrics.dialogH = 75;
		ScreenMetrics.panelW = 79;
		ScreenMetrics.panelH = 75;
		ScreenMetrics.bannerW = 99;
		ScreenMetrics.bannerH = 75;
		ScreenMetrics.iconW = 66;
		ScreenMetrics.iconH = 75;
		ScreenMetrics.listW = 75;
		ScreenMetrics.listH = 55;
		ScreenMetrics.textW = 75;
		ScreenMetrics.textH = 75;
		ScreenMetrics.lineH = 17;
		ScreenMetrics.labelH = 13;
		ScreenMetrics.textBoxH = 1;
		ScreenMetrics.portraitW = 120;
		ScreenMetrics.portraitH = 187;
		ScreenMetrics.thumbW = 177;
		ScreenMetrics.thumbH = 12;
		ScreenMetrics.fontSize = 10;
		ScreenMetrics.fontOffset = (-69);
	}
}
