/*
 * Screen with id 97 that ignores confirm keys 18, 5 and 11 and sets the "finish" flag on key 19.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ExitOnlyScreen extends ScreenState
{
    public ExitOnlyScreen()
    {
        super.resetTo(97, 0);
    }

    @Override
    public final void updateLogic()
    {
        int i = Platform.getLastKey();
        if (i != 18 && i != 5 && i != 11)
        {
            if (i == 19)
            {
                this.putBoolean("finish", true);
            }
        }
    }
}
