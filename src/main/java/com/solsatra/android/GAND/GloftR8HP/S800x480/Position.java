package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** A point in the scene: its x, y and z. */
public final class Position
{
    private float x;
    private float y;
    private float z;

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }

    public final float getZ()
    {
        return z;
    }
}
