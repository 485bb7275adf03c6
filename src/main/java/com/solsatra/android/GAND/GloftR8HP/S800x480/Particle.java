package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** One particle of ParticlePool: a point in the scene that lives for a set time. */
public final class Particle
{
    private final Position position = new Position();
    private boolean active;
    /** The particle's whole life and what is left of it, in milliseconds. */
    private int duration;
    private int timeLeft;
    /** Whether the last checkCollisions found the particle on the display. */
    private boolean onScreen;

    public final boolean isActive()
    {
        return active;
    }

    /** Runs the particle's life on by dt milliseconds; it goes inactive when nothing is left. */
    public final void update(int dt)
    {
        onScreen = false;
        timeLeft -= dt;
        if (timeLeft <= 0) {
            timeLeft = 0;
            active = false;
        }
    }

    public final Position getPosition()
    {
        return position;
    }

    /** Told by ParticlePool.checkCollisions that the particle's point lies on the display. */
    public final void onVisible()
    {
        onScreen = true;
    }

    public final int getDuration()
    {
        return duration;
    }

    public final int getTimeLeft()
    {
        return timeLeft;
    }
}
