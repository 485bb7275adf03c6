package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * What draws 3D geometry: a layer of the match's scene, or the way that an Effect is drawn. A
 * stand-in: there is no GL renderer here, so a renderer keeps only its state; Shader is the kind
 * with a GL program.
 */
public class Renderer
{
    /** The plain renderer: the one that an effect is drawn with when it asks for nothing else. */
    static final Renderer BASIC = new Renderer();

    /** The effect that what this renderer draws is passed through, or null for none. */
    Effect filter;

    /** Passes what this renderer draws through the effect from now on; null draws it plainly. */
    public void setFilter(Effect filter)
    {
        this.filter = filter;
    }
}
