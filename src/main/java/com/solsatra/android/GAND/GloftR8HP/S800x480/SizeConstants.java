package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface SizeConstants {
    int sizeA = ScreenMetrics.fontSizeLarge;
    int sizeB = ScreenMetrics.maxX;
    int sizeC = ScreenMetrics.maxY;
    int sizeD = ScreenMetrics.minOffset;
    int sizeE = ScreenMetrics.maxOffset;
    int sizeF = (int) (115.0f * ScreenMetrics.scale);
    int sizeG = ScreenMetrics.fontSize;
}
