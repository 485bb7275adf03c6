/*
 * Receives the player entry that a finished request produced.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public interface ResultCallback
{

	public void onResult(PlayerEntry entry);
}
