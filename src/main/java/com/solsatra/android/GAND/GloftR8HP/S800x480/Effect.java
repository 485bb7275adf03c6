package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * How a piece of 3D geometry is drawn: an effect names the renderer that draws it. A stand-in for
 * the GL side, which keeps only that choice.
 */
public class Effect
{
    /** The renderer that draws this effect: the plain one unless an effect asks for its own. */
    public Renderer getRenderer()
    {
        return Renderer.BASIC;
    }
}
