package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ParticlePool
{
    public static Particle[] pool;
    private static Particle fallback;

    /**
     * Requires allocate to have run, since pool is null until then; inactive units are skipped.
     */
    public static final void tickAll(int dt)
    {
        int i = 0;
        while (i < ParticlePool.pool.length) {
            if (ParticlePool.pool[i].isActive()) {
                ParticlePool.pool[i].update(dt);
            }
            ++i;
        }
    }

    public static final void allocate(int count)
    {
        int i;
        // Replaces any earlier pool, and every slot gets a Particle so no loop here meets a null
        // entry.
        ParticlePool.pool = new Particle[count];
        i = 0;
        while (i < ParticlePool.pool.length) {
            ParticlePool.pool[i] = new Particle();
            ++i;
        }
    }

    // Returns a free unit, or the shared fallback when the pool is exhausted.
    public static final Particle acquire()
    {
        int i = 0;
        while (i < ParticlePool.pool.length) {
            if (!ParticlePool.pool[i].isActive()) {
                return ParticlePool.pool[i];
            }
            ++i;
        }
        return ParticlePool.fallback;
    }

    public static final void checkCollisions()
    {
        int i = 0;
        while (i < ParticlePool.pool.length) {
            // Only active units with positive Z are projected; the rest never reach
            // Camera.project.
            if (ParticlePool.pool[i].isActive() && ParticlePool.pool[i].getPosition().getZ() > 0f) {
                float[] screen = Camera.getViewCamera().project(ParticlePool.pool[i].getPosition().getX(), ParticlePool.pool[i].getPosition().getY(), ParticlePool.pool[i].getPosition().getZ());
                // notify units whose projected position lies on screen
                if (GameState.isPointInRect((int) screen[0], (int) screen[1], 0, 0, GameState.screenWidth, GameState.screenHeight)) {
                    ParticlePool.pool[i].onVisible();
                }
            }
            ++i;
        }
    }

    static {
        // Built once at class load, so acquire never returns null once the pool is allocated.
        fallback = new Particle();
    }
}
