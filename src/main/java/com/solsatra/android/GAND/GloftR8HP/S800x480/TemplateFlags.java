package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The tables that a page element's attributes index: its text alignment and the key that a touch
 * area stands for.
 */
public final class TemplateFlags
{
    /**
     * The anchor of each text alignment, in the anchor bits that the fonts and DrawUtil read: 1
     * centred across, 2 centred down, 4 left, 8 right, 0x10 top, 0x20 bottom. The alignments are
     * top, middle and bottom, each left, centre and right: 0 is top left, 4 the centre, 8 bottom
     * right.
     */
    public static final int[] anchors = { 0x14, 0x11, 0x18, 0x06, 0x03, 0x0A, 0x24, 0x21, 0x28 };

    /**
     * The game key code of each of the 14 keys that a touch area can stand for: the digits 0 to 9
     * are the codes 6 to 15 (11, the 5, confirms as the centre key does), and the four keys after
     * them 16 to 19 (18 confirms and 19 is back, as the screens read them).
     */
    public static final int[] keyCodes = { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };

    private TemplateFlags()
    {
    }
}
