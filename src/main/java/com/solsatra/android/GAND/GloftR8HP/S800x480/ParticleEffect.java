package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A particle effect: the particle that it comes from, and the sprite animation that the particles
 * of ParticlePool are drawn with while it runs.
 */
public final class ParticleEffect
{
    /** The effect's source, stepped each frame with the pool's particles. */
    Particle emitter;
    Sprite sprite;
    /** The animation of sprite that a particle runs through over its life. */
    int animationId;
}
