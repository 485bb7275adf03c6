/*
 * ef builds the static GameState engine on its first call only, passing this object and the value
 * of o.b(this).
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public class GloftR8HP extends javax.microedition.b.f
{
    private static GameState engine;
    
    @Override
    public final void ef()
    {
        if (engine == null)
            engine = new GameState(this, javax.microedition.lcdui.o.b(this));
    }
}
