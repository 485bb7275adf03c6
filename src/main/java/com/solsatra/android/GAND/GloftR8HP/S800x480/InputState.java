package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The key that a page's touch areas are tested for when the back key is pressed. */
public final class InputState
{
    /**
     * The key code that a page's back button carries (TemplateFlags.keyCodes: 19, back). A page has
     * an active touch area for it while a shown area carries this code; otherwise the back key is
     * answered by the core.
     */
    public static int activeTag = 19;

    private InputState()
    {
    }
}
