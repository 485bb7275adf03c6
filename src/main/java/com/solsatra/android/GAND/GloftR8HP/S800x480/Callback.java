/*
 * Receives one Unit per call through its single accept method.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public interface Callback
{
    public abstract void accept(Unit unit);
}
