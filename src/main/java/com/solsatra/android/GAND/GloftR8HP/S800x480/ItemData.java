package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** The record of a player's entry: the name that it shows and whether it is active. */
public final class ItemData
{
    boolean active;
    private final String name;

    public ItemData(String name, boolean active)
    {
        this.name = name;
        this.active = active;
    }

    public final String getName()
    {
        return name;
    }
}
