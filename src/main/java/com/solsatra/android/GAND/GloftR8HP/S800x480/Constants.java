package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Values derived from the final screen metrics; ScreenMetrics.initScreenMetrics calls update last.
 */
public final class Constants {
	/** The layout width that mirrored elements flip across. */
	public static int referenceWidth = ScreenMetrics.screenWidth;
	/**
	 * Ticks that a player stays down after a stumble (action 16). Its slide runs 18 ticks
	 * (Board.slideFrames); a fall (action 17) keeps a player down for 40.
	 */
	public static final int TACKLE_SPEED = 30;
	/** How far the selection cursor frame stands out from its cell on each side. */
	public static int cursorOffset = Math.round(ScreenMetrics.scale * 5F);
	/** Width that a player's name is cut to on the line-up cards: 70 at 800 wide. */
	public static int nameWidth = Math.round(ScreenMetrics.scale * 112F);
	/** Offset of a label's text from its badge. */
	public static int labelOffsetX = 0;
	public static int labelOffsetY = 0;
	/** Offset of the ring from the point that it is drawn around, at 100 percent. */
	public static int ringX = 0;
	public static int ringY = 0;
	/** Radius of the player's stat hexagon: 40 at 800 wide. */
	public static int radius = Math.round(ScreenMetrics.scale * 64F);
	/** Height of the clip that reveals a row as it scrolls in: the whole layout height. */
	public static int clipHeight = ScreenMetrics.screenHeight;

	public static void update() {
		referenceWidth = ScreenMetrics.screenWidth;
		cursorOffset = Math.round(ScreenMetrics.scale * 5F);
		nameWidth = Math.round(ScreenMetrics.scale * 112F);
		radius = Math.round(ScreenMetrics.scale * 64F);
		clipHeight = ScreenMetrics.screenHeight;
	}
}
