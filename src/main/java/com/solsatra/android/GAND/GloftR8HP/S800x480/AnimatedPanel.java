package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** A panel that plays one animation of a sprite; its animation keeps the frame that it has reached. */
public final class AnimatedPanel
{
    public final Sprite sprite;
    public final Animation animation;

    public AnimatedPanel(Sprite sprite, int anim)
    {
        this.sprite = sprite;
        this.animation = new Animation(anim);
    }

    /** An animation of the panel's sprite and the frame of it that is shown. */
    public static final class Animation
    {
        public final int anim;
        public int frame;

        Animation(int anim)
        {
            this.anim = anim;
        }
    }
}
