package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import java.util.ArrayList;

/**
 * The game's low-level drawing: a plain stand-in for its renderer that draws with a Canvas on the
 * display's bitmap. The clip is in screen pixels and is not moved by the transform; each translate,
 * scale or rotate adds one level to the transform, and restoreTransform takes levels off again.
 * GL-only state (blend mode, the flags of setState and setLighting) is kept as state only.
 */
public final class Viewport
{
    private static Canvas canvas;
    private static int width;
    private static int height;
    /** The canvas that a sprite batch's recording stands in for; null while none is recorded. */
    private static Canvas recorded;
    private static Picture recording;

    private static final Matrix matrix = new Matrix();
    private static final ArrayList<Matrix> saved = new ArrayList<Matrix>();

    private static int clipX;
    private static int clipY;
    private static int clipW;
    private static int clipH;

    /** The colour of lines and fills, as ARGB. */
    private static int color = 0xFF000000;
    /** The colour that art is multiplied by, as ARGB: set with setColor(r, g, b, a). */
    private static int tint = 0xFFFFFFFF;

    private static int blendMode;
    private static boolean stateA = true;
    private static boolean stateB;
    private static boolean lighting;

    private static final Paint paint = new Paint();
    private static final Path path = new Path();

    static
    {
        // Lines and edges cover whole pixels.
        paint.setAntiAlias(false);
    }

    private Viewport()
    {
    }

    /**
     * Starts a frame on the canvas: no transform, the clip is the whole canvas. Called at the start
     * of each paint.
     */
    static void begin(Canvas c)
    {
        canvas = c;
        recorded = null;
        recording = null;
        width = c.getWidth();
        height = c.getHeight();
        matrix.reset();
        saved.clear();
        setClip(0, 0, width, height);
    }

    public static void setClip(int x, int y, int w, int h)
    {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
    }

    /** Narrows the clip to its overlap with the given box. */
    public static void clipRect(int x, int y, int w, int h)
    {
        int left = Math.max(clipX, x);
        int top = Math.max(clipY, y);
        int right = Math.min(clipX + clipW, x + w);
        int bottom = Math.min(clipY + clipH, y + h);
        setClip(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    public static int getClipX()
    {
        return clipX;
    }

    public static int getClipY()
    {
        return clipY;
    }

    public static int getClipWidth()
    {
        return clipW;
    }

    public static int getClipHeight()
    {
        return clipH;
    }

    /** A colour with no alpha byte, as in 0xDC0000, is opaque. */
    public static void setColor(int argb)
    {
        color = (argb >>> 24) == 0 ? argb | 0xFF000000 : argb;
    }

    /** Sets the colour of lines and fills and the colour that art is multiplied by. */
    public static void setColor(int r, int g, int b, int a)
    {
        color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        tint = color;
    }

    /** Sets the colour that art is multiplied by, as ARGB, and gives the one that it replaces. */
    static int swapTint(int argb)
    {
        int old = tint;
        tint = argb;
        return old;
    }

    /** 0 blends by alpha, the only mode that the game asks for. */
    public static void setBlendMode(int mode)
    {
        blendMode = mode;
    }

    public static void setState(boolean a, boolean b)
    {
        stateA = a;
        stateB = b;
    }

    public static void setLighting(boolean on)
    {
        lighting = on;
    }

    public static void translate(float x, float y)
    {
        push();
        matrix.preTranslate(x, y);
    }

    public static void scale(float sx, float sy)
    {
        push();
        matrix.preScale(sx, sy);
    }

    /** Turns by degrees, clockwise on the screen. */
    public static void rotate(float degrees)
    {
        push();
        matrix.preRotate(degrees);
    }

    private static void push()
    {
        saved.add(new Matrix(matrix));
    }

    /** Takes the last levels off the transform; never more than there are. */
    public static void restoreTransform(int levels)
    {
        for (int i = 0; i < levels && !saved.isEmpty(); i++)
            matrix.set(saved.remove(saved.size() - 1));
    }

    /** How many levels the transform has: 0 when drawing is not moved, scaled or turned. */
    public static int getTransformDepth()
    {
        return saved.size();
    }

    public static void fillRect(float x, float y, float w, float h)
    {
        if (w <= 0 || h <= 0 || !open())
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(x, y, x + w, y + h, paint);
        canvas.restore();
    }

    public static void drawRect(int x, int y, int w, int h)
    {
        if (!open())
            return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setColor(color);
        canvas.drawRect(x, y, x + w, y + h, paint);
        canvas.restore();
    }

    public static void drawLine(int x1, int y1, int x2, int y2)
    {
        if (!open())
            return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
        canvas.restore();
    }

    /**
     * Draws the texture region (sx, sy, sw, sh) on the quad whose corners are given clockwise from
     * the top left. The texture is missing art: the quad is one solid placeholder shape.
     */
    public static void drawQuad(int sx, int sy, int sw, int sh, float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4)
    {
        if (!open())
            return;
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(modulate(placeholder(sx + sw, sy + sh)));
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Fills a w by h placeholder for a piece of art whose top left is at (x, y): scaled in percent
     * and turned by degrees about (x, y), flipped to the left of x when mirrored. The colour, as RGB,
     * is multiplied by the current tint.
     */
    static void fillArt(float x, float y, float w, float h, float scaleX, float scaleY, float degrees,
            boolean mirrored, int rgb)
    {
        if (!open())
            return;
        canvas.translate(x, y);
        canvas.rotate(degrees);
        canvas.scale(mirrored ? -scaleX / 100F : scaleX / 100F, scaleY / 100F);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(modulate(rgb));
        canvas.drawRect(0, 0, w, h, paint);
        canvas.restore();
    }

    /** A mid-tone colour, as RGB, that differs with each of the two numbers; text stays readable on it. */
    static int placeholder(int a, int b)
    {
        float hue = ((a * 47 + b * 137) % 360 + 360) % 360 / 60F;
        int sector = (int) hue;
        float f = hue - sector;
        int high = 180;
        int low = 70;
        int up = (int) (low + (high - low) * f);
        int down = (int) (high - (high - low) * f);
        switch (sector)
        {
            case 0:
                return high << 16 | up << 8 | low;
            case 1:
                return down << 16 | high << 8 | low;
            case 2:
                return low << 16 | high << 8 | up;
            case 3:
                return low << 16 | down << 8 | high;
            case 4:
                return up << 16 | low << 8 | high;
            default:
                return high << 16 | low << 8 | down;
        }
    }

    private static int modulate(int rgb)
    {
        int r = (rgb >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255;
        int g = (rgb >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255;
        int b = (rgb & 0xFF) * (tint & 0xFF) / 255;
        return (tint >>> 24) << 24 | r << 16 | g << 8 | b;
    }

    /** Starts recording what is drawn, instead of drawing it, until stopRecording. */
    static Picture startRecording()
    {
        Picture picture = new Picture();
        if (canvas != null && recording == null) {
            recorded = canvas;
            recording = picture;
            canvas = picture.beginRecording(width, height);
        }
        return picture;
    }

    static void stopRecording(Picture picture)
    {
        if (picture == recording && recording != null) {
            picture.endRecording();
            canvas = recorded;
            recorded = null;
            recording = null;
        }
    }

    /**
     * Numbered batches of drawing, as a sprite or a font records them: what is drawn between begin
     * and end is recorded, not drawn, and draw draws a batch by its number.
     */
    static final class Batches
    {
        private final ArrayList<Picture> batches = new ArrayList<Picture>();
        private Picture recording;

        /** Starts a batch and gives its number. */
        int begin()
        {
            recording = startRecording();
            batches.add(recording);
            return batches.size() - 1;
        }

        void end()
        {
            if (recording != null)
                stopRecording(recording);
            recording = null;
        }

        void draw(int batch)
        {
            if (batch >= 0 && batch < batches.size())
                drawRecording(batches.get(batch));
        }

        /** Ends the batch being recorded and drops them all. */
        void clear()
        {
            end();
            batches.clear();
        }
    }

    /** Draws what was recorded, inside the clip and moved by the transform. */
    static void drawRecording(Picture picture)
    {
        if (picture == null || !open())
            return;
        canvas.drawPicture(picture);
        canvas.restore();
    }

    /** Saves the canvas and applies the clip and the transform; false when there is no canvas. */
    private static boolean open()
    {
        if (canvas == null)
            return false;
        canvas.save();
        canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
        canvas.concat(matrix);
        return true;
    }
}
