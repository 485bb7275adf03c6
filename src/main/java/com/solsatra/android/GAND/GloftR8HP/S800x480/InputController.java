package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The host's input switches that the game sets: whether touches reach the game, whether the host
 * shows its soft keys, and a key pressed on the game's behalf.
 */
public final class InputController
{
    /** Whether the host hands touches to the game. */
    static boolean touchEnabled = true;
    /** Whether the host shows its soft keys. */
    static boolean softKeysShown;

    private InputController()
    {
    }

    public static void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
    }

    public static void setSoftKeys(boolean shown)
    {
        softKeysShown = shown;
    }

    /** Presses and releases a host key, as the display does when the key is hit. */
    public static void pressKey(int keyCode)
    {
        Platform.keyPressed(keyCode);
        Platform.keyReleased(keyCode);
    }
}
