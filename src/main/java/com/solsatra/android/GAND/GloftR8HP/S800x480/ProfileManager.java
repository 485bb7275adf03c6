package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** Applies the choice made in the profile's selection popup (screen mode 139): the primary selection. */
public final class ProfileManager
{
    private ProfileManager()
    {
    }

    /** Makes selection the primary selection and the one shown. */
    public static void applySelection(int selection)
    {
        GameState.primarySelection = selection;
        GameState.shownPrimarySelection = selection;
    }
}
