/*
 * A GameState built with two null arguments; its create method does nothing.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class DefaultScreen extends GameState
{
    protected DefaultScreen()
    {
        super(null, null);
    }

    public static void create()
    {
    }
}
