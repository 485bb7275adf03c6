package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The text entry box that a screen shows for typing. */
public final class TextInput
{
    /** Whether the box is shown. */
    public static boolean visible;

    private TextInput()
    {
    }
}
