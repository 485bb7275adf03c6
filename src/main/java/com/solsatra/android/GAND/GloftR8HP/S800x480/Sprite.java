package com.solsatra.android.GAND.GloftR8HP.S800x480;


/**
 * One of the game's sprites: frames made of modules, and animations that run through frames. The
 * art is missing, so each frame draws as one solid placeholder box of the frame's size, in a colour
 * that tells the sprite, the frame and the palette apart. No frame data ships either: every frame
 * is FRAME_SIZE pixels square (save the sizes that ship, the main menu's cup panel frame of sprite
 * 9) with its top left at the point it is drawn at, holds one module (the
 * module with the frame's number) at its top left (save the module places that ship, the
 * formations' slots of sprite 5), and every animation shows the one frame that has the animation's
 * number for ANIM_STEPS steps, so that the steps at which the game's actions strike the ball (up to
 * the ninth, Unit.getRange) come.
 */
public class Sprite
{
    /** The width and height, in pixels, of every module, and of every frame whose size does not ship. */
    static final int FRAME_SIZE = 32;
    /** The steps of every animation while no animation data is known. */
    static final int ANIM_STEPS = 10;

    /** Whether frames are drawn flipped left to right. */
    static boolean mirrored;

    /** The sprite's number, as in DrawUtil.sprites. */
    final int id;
    private int palette;
    /** The colour variant drawn over the palette, as a kit's tint. */
    private int variant;
    /** The effect that the frames are passed through; null draws them plainly. Kept as state only. */
    private Effect filter;
    private boolean loaded = true;
    /** The module places of the frames that ship them (see modulePlace); read on first use. */
    private int[][] places;
    /** The sizes of the frames that ship them (see frameSize); read on first use. */
    private int[][] sizes;
    /** Batches recorded with beginBatch, by number. */
    private final Viewport.Batches batches = new Viewport.Batches();

    Sprite(int id)
    {
        this.id = id;
    }

    static void setMirrored(boolean on)
    {
        mirrored = on;
    }

    int getPalette()
    {
        return palette;
    }

    void setPalette(int palette)
    {
        this.palette = palette;
    }

    /** Sets the colour variant that the frames are drawn in over the palette. */
    void setTint(int variant)
    {
        this.variant = variant;
    }

    int getVariant()
    {
        return variant;
    }

    void setFilter(Effect filter)
    {
        this.filter = filter;
    }

    int getFrameWidth(int frame)
    {
        return frameSize(frame, 1);
    }

    int getFrameHeight(int frame)
    {
        return frameSize(frame, 2);
    }

    /**
     * The frame's width (i 1) or height (i 2) as the sprite's data ships it (sprites/ID.sizes.txt,
     * one frame a line: its number, its width and height), else FRAME_SIZE.
     */
    private int frameSize(int frame, int i)
    {
        if (sizes == null)
            sizes = readFrameRows(".sizes");
        int[] row = frameRow(sizes, frame);
        return row != null ? row[i] : FRAME_SIZE;
    }

    /** How far the frame's left edge lies right of the point it is drawn at. */
    int getFrameOffsetX(int frame)
    {
        return 0;
    }

    /** How far the frame's top edge lies below the point it is drawn at. */
    int getFrameOffsetY(int frame)
    {
        return 0;
    }

    /** Writes the frame's box when drawn at (x, y): left, top, width, height. */
    void getFrameRect(int[] rect, int frame, int x, int y)
    {
        rect[0] = x + getFrameOffsetX(frame);
        rect[1] = y;
        rect[2] = getFrameWidth(frame);
        rect[3] = getFrameHeight(frame);
    }

    int getModuleWidth(int module)
    {
        return FRAME_SIZE;
    }

    int getModuleHeight(int module)
    {
        return FRAME_SIZE;
    }

    /** The number of the frame's module at the given place in its module list. */
    int getFrameModule(int frame, int index)
    {
        return frame;
    }

    /** Where, from the frame's top left, the frame's module at the given place lies. */
    int getFModuleX(int frame, int index)
    {
        return modulePlace(frame, index * 2);
    }

    int getFModuleY(int frame, int index)
    {
        return modulePlace(frame, index * 2 + 1);
    }

    /**
     * A coordinate of a module's place as the sprite's data ships it (sprites/ID.txt, one frame a
     * line: its number, then x and y of each module of its list from the first), else 0.
     */
    private int modulePlace(int frame, int i)
    {
        if (places == null)
            places = readFrameRows("");
        int[] row = frameRow(places, frame);
        return row != null && i + 1 < row.length ? row[i + 1] : 0;
    }

    /** The lines of the sprite's data file sprites/ID + kind + .txt (none when it doesn't ship). */
    private int[][] readFrameRows(String kind)
    {
        int[][] rows = ResourceLoader.readRows("/sprites/" + id + kind + ".txt");
        return rows != null ? rows : new int[0][];
    }

    /** The line that begins with the frame's number, else null. */
    private static int[] frameRow(int[][] rows, int frame)
    {
        for (int[] row : rows)
            if (row[0] == frame)
                return row;
        return null;
    }

    /** How many frames the animation runs through. */
    int getFrameCount(int anim)
    {
        return ANIM_STEPS;
    }

    /** The frame that the animation shows at the given step. */
    int getAnimFrame(int anim, int step)
    {
        return anim;
    }

    /** Draws the frame with its top left at (x, y). */
    void drawFrame(int frame, float x, float y)
    {
        drawFrame(frame, x, y, 100F, 100F, 0F);
    }

    /** Draws the frame at (x, y), scaled in percent and turned by degrees about that point. */
    void drawFrame(int frame, float x, float y, float scaleX, float scaleY, float degrees)
    {
        if (!loaded)
            return;
        Viewport.fillArt(x + getFrameOffsetX(frame), y + getFrameOffsetY(frame), getFrameWidth(frame),
                getFrameHeight(frame), scaleX, scaleY, degrees, mirrored,
                Viewport.placeholder(id * 7 + frame, (palette + variant * 5) * 11 + id));
    }

    /** Draws the frame at the display position of view space point (x, y, z), as Camera projects it. */
    void drawFrame(int frame, float x, float y, float z, float scaleX, float scaleY, float degrees)
    {
        float[] point = Camera.getViewCamera().project(x, y, z);
        drawFrame(frame, point[0], point[1], scaleX, scaleY, degrees);
    }

    /**
     * Starts a batch: what is drawn until endBatch is recorded, not drawn, and drawBatch draws it.
     * Gives the batch's number.
     */
    int beginBatch()
    {
        return batches.begin();
    }

    void endBatch()
    {
        batches.end();
    }

    void drawBatch(int batch)
    {
        batches.draw(batch);
    }

    /** Frees the sprite's art and batches; it draws nothing after. */
    void unload()
    {
        batches.clear();
        loaded = false;
    }
}
