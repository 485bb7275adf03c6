package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A layout element's running animation: a sprite, a place on the screen and the animation that it
 * plays, stepped by the time that passes and drawn with flush.
 */
public class Widget
{
    private Sprite sprite;
    private int x;
    private int y;
    private int anim = -1;
    /** How many times the animation runs, this time included; negative repeats it for ever. */
    private int loops;
    private int step;
    /** Time into the current step, in milliseconds. */
    private int time;

    Widget(Sprite sprite, int x, int y)
    {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
    }

    /** Plays the sprite's animations from now on; the animation and its step stay. */
    void attach(Sprite sprite)
    {
        this.sprite = sprite;
    }

    void setPos(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /** Starts the animation from its first frame, to run loops times; negative repeats it for ever. */
    void setFrame(int anim, int loops)
    {
        this.anim = anim;
        this.loops = loops;
        step = 0;
        time = 0;
    }

    /** The animation that plays. */
    int getFrame()
    {
        return anim;
    }

    /**
     * Moves the animation on by the time passed, in milliseconds, at DisplayScale.frameCap frames a
     * second. After its last run the animation stays on its last frame.
     */
    void setAnim(int elapsed)
    {
        if (sprite == null || anim < 0)
            return;
        int frameTime = 1000 / DisplayScale.frameCap;
        int count = sprite.getFrameCount(anim);
        time += elapsed;
        while (time >= frameTime) {
            time -= frameTime;
            if (step + 1 < count) {
                step++;
            } else if (loops < 0 || loops > 1) {
                if (loops > 0)
                    loops--;
                step = 0;
            } else {
                time = 0;
            }
        }
    }

    /** Draws the animation's current frame at the widget's place. */
    void flush()
    {
        if (sprite == null || anim < 0)
            return;
        sprite.drawFrame(sprite.getAnimFrame(anim, step), x, y);
    }
}
