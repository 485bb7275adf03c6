package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A renderer with a GL program made of a vertex and a fragment shader. A stand-in: nothing is
 * compiled here, the sources are kept and each shader gets a program id of its own, which the GL
 * calls of a subclass (no-ops under Robolectric) are made with.
 */
public abstract class Shader extends Renderer
{
    /** The program ids handed out so far. */
    private static int programCount;

    protected final int programId;
    final String vertexSource;
    final String fragmentSource;

    protected Shader(String vertexSource, String fragmentSource)
    {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.programId = ++programCount;
    }

    /** Hands the effect's values to the program's uniforms before the effect is drawn. */
    protected abstract void applyParams(Effect fx);
}
