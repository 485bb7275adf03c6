/*
 * Screen with id 85 that sets the "finish" flag on any of keys 18, 5, 11 or 19; its init only
 * calls the base class.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class MenuBackScreen extends ScreenState
{
    public MenuBackScreen()
    {
        super.resetTo(85, 0);
    }

    @Override
    public final void init()
    {
        super.init();
    }

    @Override
    public final void updateLogic()
    {
        int i = Platform.getLastKey();
        if (((i == 18 || i ==  5 || i == 11) || i == 19))
        {
            this.putBoolean("finish", true);
        }
    }
}
