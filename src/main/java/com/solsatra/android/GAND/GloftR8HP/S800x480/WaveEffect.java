package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** Effect whose vertices are displaced by an animated wave. */
public final class WaveEffect extends Effect {
    private static WaveShader sharedShader; // cached WaveShader instance
    float speed     = 40.0f; // wave speed
    float amplitude = 16.0f; // wave amplitude

    int time   = 1000; // animation time; the wave shader is used while it is at most 1000

    /**
     * Past a time of 1000, the base renderer is used instead. One WaveShader is created lazily and
     * shared by all WaveEffects.
     */
    @Override
    public final Renderer getRenderer() {
        if (time > 1000) return super.getRenderer();
        if (sharedShader == null) sharedShader = new WaveShader();
        return sharedShader;
    }
}
