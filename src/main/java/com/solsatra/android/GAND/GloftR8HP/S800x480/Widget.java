package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A running animation: a sprite, a place and the animation that it plays, stepped by the time that
 * passes. A layout element's is drawn at its place on the screen with flush; a match object's at
 * its place in view space (see Camera) with render, scaled and tinted.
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
    /** Height above the ground in view space, for render. */
    private int z;
    /** Scale in percent; a negative one flips that way. */
    private float scaleX = 100F;
    private float scaleY = 100F;
    /** The colour that the frames are multiplied by, as ARGB; -1 (white) leaves them as they are. */
    private int color = -1;
    /** Whether the animation has ended its last run and stays on its last frame. */
    private boolean finished;
    /** Whether a repeating animation came round to its start in the last step of time. */
    private boolean wrapped;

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
        finished = false;
        wrapped = false;
    }

    /** Shows the animation's frame at the given step, from its start. */
    void setFrame(int step)
    {
        this.step = step;
        time = 0;
    }

    /** The animation that plays. */
    int getAnim()
    {
        return anim;
    }

    /** The step of the animation that shows, 0 for its first frame. */
    int getFrame()
    {
        return step;
    }

    /** How many frames the animation runs through; 0 while none plays. */
    int getFrameCount()
    {
        return sprite == null || anim < 0 ? 0 : sprite.getFrameCount(anim);
    }

    /**
     * Whether the animation has ended a run: its last one, or, for one that repeats, the run that
     * it came round from in the last step of time.
     */
    boolean isFinished()
    {
        return finished || wrapped;
    }

    /** 0 while no animation plays, 1 while it runs, 2 once it has ended its last run. */
    int getState()
    {
        if (sprite == null || anim < 0)
            return 0;
        return finished ? 2 : 1;
    }

    /** The sprite whose animations play. */
    Sprite getSheet()
    {
        return sprite;
    }

    /** The palette that the frames are drawn in: the sprite's. */
    int getPaletteId()
    {
        return sprite == null ? 0 : sprite.getPalette();
    }

    /** Sets the scale in percent, as 100 for the art's size; a negative scale flips the frames. */
    void setScale(float scaleX, float scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Sets the colour that the frames are multiplied by, as ARGB; -1 leaves them as they are. */
    void setColor(int color)
    {
        this.color = color;
    }

    /** Places the widget at a point of view space, for render. */
    void setPosition(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The animation's frames, read by step: see frameHeight and frameOffset. */
    Widget getAnimation()
    {
        return this;
    }

    /** The height of the animation's frame at the given step. */
    int frameHeight(int step)
    {
        return sprite.getFrameHeight(sprite.getAnimFrame(anim, step));
    }

    /** How far the top of the animation's frame at the given step lies below the point it is drawn at. */
    int frameOffset(int step)
    {
        return sprite.getFrameOffsetY(sprite.getAnimFrame(anim, step));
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
        wrapped = false;
        while (time >= frameTime) {
            time -= frameTime;
            if (step + 1 < count) {
                step++;
            } else if (loops < 0 || loops > 1) {
                if (loops > 0)
                    loops--;
                step = 0;
                wrapped = true;
            } else {
                time = 0;
                finished = true;
            }
        }
    }

    /** Draws the animation's current frame at the widget's place on the screen. */
    void flush()
    {
        if (sprite == null || anim < 0)
            return;
        int tint = color == -1 ? 0 : Viewport.swapTint(color);
        sprite.drawFrame(sprite.getAnimFrame(anim, step), x, y, scaleX, scaleY, 0F);
        if (color != -1)
            Viewport.swapTint(tint);
    }

    /** Draws the animation's current frame at the widget's place in view space. */
    void render()
    {
        if (sprite == null || anim < 0)
            return;
        int tint = color == -1 ? 0 : Viewport.swapTint(color);
        sprite.drawFrame(sprite.getAnimFrame(anim, step), x, y, z, scaleX, scaleY, 0F);
        if (color != -1)
            Viewport.swapTint(tint);
    }
}
