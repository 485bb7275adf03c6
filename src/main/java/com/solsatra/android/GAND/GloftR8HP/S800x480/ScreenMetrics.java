package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Defaults target a 1280x720 layout; initScreenMetrics may overwrite them.
 */
public final class ScreenMetrics {
	public static String configFileName = "config.data";
	private static int baseScreenWidth = 1280;
	public static int screenWidth = 1280;
	public static int screenHeight = 720;
	public static int cellWidth = 128;
	public static int cellHeight = 128;
	public static int originX = 0;
	public static int originY = 0;
	public static int marginLeft = 0;
	public static int marginTop = 0;
	public static int marginRight = 0;
	public static int marginBottom = 0;
	public static int realWidth = 0;
	public static int realHeight = 0;
	public static int paddingX = 0;
	public static int paddingY = 0;
	public static int scrollX = 0;
	public static int scrollY = 0;
	public static int cursorFrame = 0;
	public static int idleDelay = 70;
	public static int idleSpeed = 64;
	public static int jumpHeight = 15;
	public static int jumpOffset = 0;
	public static int gravity = 25;
	public static int spawnY = 0;
	public static int spawnZ = 460;
	public static int spawnRadius = 80;
	public static int minX = 0;
	public static int minY = 0;
	public static int minZ = 0;
	public static int maxX = 460;
	public static int maxY = 80;
	public static int minOffset = (-200);
	public static int maxOffset = 200;
	public static int minOffsetY = (-60);
	public static int layoutMode = 0;
	public static int lives = 3;
	public static int score = 0;
	public static int screenLongSide = 0;
	public static int screenShortSide = 0;
	public static float scale = 1.0F;
	/**
	 * Computed once at class load with cellWidth 128, giving 0.78125. Later cellWidth changes do
	 * not update it.
	 */
	public static float pixelToUnit = 100.0F / cellWidth;
	public static boolean debugMode = false;
	public static float zoomFactor = 1.0F;
	public static int selectedIndex = 0;
	public static int selectedCount = 0;
	public static int animDuration = 0;
	public static int animDelay = 0;
	public static int centerX = 0;
	public static int centerY = 0;
	public static int hudLeftX = 148;
	public static int hudRightX = 149;
	public static int hudIconW = 30;
	public static int hudIconH = 20;
	public static int buttonW = 48;
	public static int buttonH = 61;
	public static int headerOffset = 0;
	public static int menuOffsetA = 0;
	public static int menuOffsetB = 0;
	public static int menuOffsetC = 0;
	public static int dialogW = 289;
	public static int dialogH = 205;
	public static int panelW = 211;
	public static int panelH = 201;
	public static int bannerW = 263;
	public static int bannerH = 201;
	public static int iconW = 175;
	public static int iconH = 201;
	public static int listW = 201;
	public static int listH = 148;
	public static int textW = 198;
	public static int textH = 200;
	public static int lineH = 48;
	public static int lineSpacing = 30;
	public static int listMode = 0;
	public static int labelH = 40;
	public static int textBoxW = 370;
	public static int textBoxH = 30;
	public static int portraitW = 180;
	public static int portraitH = 450;
	public static int thumbW = 450;
	public static int thumbH = 30;
	public static int fontSize = 12;
	public static int fontSizeLarge = 70;
	public static int fontOffset = (-130);
	/** Width of the panel that is centred on the screen: 600 leaves 100 each side of 800. */
	public static int panelWidth = 600;
	/** Shift of the sprites of image 13, types 3 to 8, while they are drawn. */
	public static int xOffset = 0;
	/** Gap between a text and the icon linked beside it. */
	public static int iconGap = 5;
	/** Added to the 300 ms step of the tally that counts a cost down. */
	public static int timerA = 0;
	/** Shift of the rating text from its slot on the line-up card. */
	public static int flagB = 0;
	/** Pixels that a touch must move before a list takes it as a drag. */
	public static int dragThreshold = 10;
	/** Y of the popup that shows once the last running timer has ended. */
	public static int dialogAnchor = 0;
	/** Added to the 40 pixels that the best players' names are cut to on the line-up stats. */
	public static int textMargin = 30;
	/** Height above a player's head at which his marker is drawn. */
	public static int markerOffset = 30;

	public static void initScreenMetrics()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		screenLongSide = metrics.widthPixels;
		screenShortSide = metrics.heightPixels;
		// The measured size is replaced by a fixed 800x480, so the branch below never depends on
		// the real display.
		screenLongSide = 800;
		screenShortSide = 480;
		new StringBuffer("Screen WH real ").append(screenLongSide).append("x").append(screenShortSide);
		// Swap so the long side is never smaller than the short side.
		if (screenLongSide < screenShortSide) {
			int temp = screenShortSide;
			screenShortSide = screenLongSide;
			screenLongSide = temp;
		}
		// Under 480 uses the 480x320 set. Up to 786432 pixels, the area of 1024x768, takes the
		// second branch; with 800x480 (384000) that branch runs. Larger keeps the defaults.
		if (screenShortSide < 480) {
			ScreenSettings.update();
			ScreenSettings.applyMemoryProfile();
		} else if (screenLongSide * screenShortSide <= 786432) {
			android.support.v4.a.d.update();
			android.support.v4.a.d.e();
		}
		// Recomputed after the settings so it uses the chosen height. The subtraction binds
		// tighter than >>, so the difference is halved.
		centerY = Platform.getScreenHeight() - screenHeight >> 1;
		// Scale relative to 1280, e.g. a 480 width gives 0.375.
		scale = 1.0F * screenWidth / baseScreenWidth;
		// Runs last so it sees the final metrics.
		Constants.update();
		new StringBuffer("CMNR Screen WH ").append(screenWidth).append("x").append(screenHeight).append(" k_SCALE ").append(scale);
	}
}
