package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface SizeConstants {
    int sizeA = ScreenMetrics.fontSizeLarge;
    int sizeB = ScreenMetrics.maxX;
    int sizeC = ScreenMetrics.maxY;
    int sizeD = ScreenMetrics.minOffset;
    int sizeE = ScreenMetrics.maxOffset;
    int sizeF = (int) (115.0f * ScreenMetrics.scale);
    int sizeG = ScreenMetrics.fontSize;
    /** Colour (field 10) of the paid-treatment button and its label on the line-up screen. */
    int highlightColor = 1;
    /** X of the popup that asks to leave the line-up unchanged. */
    int dialogStyle = 0;
}
