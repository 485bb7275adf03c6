package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Typeface;

/**
 * One of the game's fonts. The font art is missing, so every font is a plain placeholder: each
 * character takes a cell CHAR_WIDTH pixels wide and LINE_HEIGHT high and is drawn with the host's
 * monospace type, in a light colour that tells the font and its palette apart, so that a text
 * placeholder such as "#2168" stays readable. Sizes are in the font's own pixels; callers scale
 * them by GameState.fontScales.
 * <p>
 * A wrapped text is a short array: its first value is the line count, then four values a line:
 * where the line starts in the text, how many characters it holds, its width, and the space below
 * it. Anchors are the bits of TemplateFlags.anchors: 1 centred across, 2 centred down, 4 left, 8
 * right, 0x10 top, 0x20 bottom, 0x40 the baseline.
 */
public class GameFont
{
    /** The width of every character, the height of a line and the space between lines. */
    static final int CHAR_WIDTH = 10;
    static final int LINE_HEIGHT = 18;
    static final int LINE_SPACING = 2;
    /** The size of the type, and where its baseline lies below the top of a line. */
    private static final float TYPE_SIZE = 16F;
    private static final int BASELINE = 14;

    private static final int HCENTER = 1;
    private static final int VCENTER = 2;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 0x20;
    private static final int ANCHOR_BASELINE = 0x40;

    /** The width that the last measure found. */
    private static int lastWidth;

    /** The font's number, as in GameState.fonts. */
    final int id;
    private int palette;
    private final Paint paint = new Paint();
    /** Batches recorded with beginBatch, by number. */
    private final Viewport.Batches batches = new Viewport.Batches();

    GameFont(int id)
    {
        this.id = id;
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(TYPE_SIZE);
        paint.setAntiAlias(true);
    }

    int getPalette()
    {
        return palette;
    }

    void setPalette(int palette)
    {
        this.palette = palette;
    }

    int getLineHeight()
    {
        return LINE_HEIGHT;
    }

    int getLineSpacing()
    {
        return LINE_SPACING;
    }

    /** The width of one character: none for a line break. */
    int charWidth(char c)
    {
        return c == '\n' ? 0 : CHAR_WIDTH;
    }

    /** The width of a character cell, which every placeholder font shares. */
    static int charWidth()
    {
        return CHAR_WIDTH;
    }

    /** The height of a character cell, which every placeholder font shares. */
    static int charHeight()
    {
        return LINE_HEIGHT;
    }

    /** The height of the given number of lines, with the space between them. */
    int getTextHeight(int lines)
    {
        return lines <= 0 ? 0 : lines * LINE_HEIGHT + (lines - 1) * LINE_SPACING;
    }

    /** Measures the text's width; getLastWidth gives it. */
    void measure(String text)
    {
        lastWidth = width(text, 0, text.length());
    }

    static int getLastWidth()
    {
        return lastWidth;
    }

    private int width(String text, int start, int end)
    {
        int w = 0;
        for (int i = start; i < end; i++)
            w += charWidth(text.charAt(i));
        return w;
    }

    /**
     * Breaks the text into lines that fit a box width wide when drawn at scale (1 is the font's own
     * size): at each line break, and else before the word that would pass the box's edge, or inside
     * a word that is wider than the box. Lines past the box's height are kept; the callers scroll
     * or measure them.
     */
    short[] wrapText(String text, int width, int height, float scale)
    {
        int maxWidth = scale > 0 ? (int) (width / scale) : width;
        int n = text.length();
        short[] lines = new short[1 + 4 * 4];
        int count = 0;
        int start = 0;
        while (true)
        {
            int end = start;
            int w = 0;
            int space = -1;
            while (end < n && text.charAt(end) != '\n')
            {
                int cw = charWidth(text.charAt(end));
                if (w + cw > maxWidth && end > start)
                    break;
                if (text.charAt(end) == ' ')
                    space = end;
                w += cw;
                end++;
            }
            int next = end;
            if (end < n && text.charAt(end) == '\n')
            {
                next = end + 1;
            }
            else if (end < n && space > start)
            {
                end = space;
                next = space + 1;
            }
            if (1 + 4 * (count + 1) > lines.length)
            {
                short[] more = new short[lines.length * 2];
                System.arraycopy(lines, 0, more, 0, lines.length);
                lines = more;
            }
            int at = 1 + 4 * count;
            lines[at] = (short) start;
            lines[at + 1] = (short) (end - start);
            lines[at + 2] = (short) width(text, start, end);
            lines[at + 3] = (short) LINE_SPACING;
            count++;
            if (end >= n)
                break;
            start = next;
        }
        short[] result = new short[1 + 4 * count];
        System.arraycopy(lines, 0, result, 0, result.length);
        result[0] = (short) count;
        return result;
    }

    static int lineCount(short[] lines)
    {
        return lines[0];
    }

    static int lineStart(short[] lines, int line)
    {
        return lines[1 + 4 * line];
    }

    static int lineLength(short[] lines, int line)
    {
        return lines[2 + 4 * line];
    }

    static int lineWidth(short[] lines, int line)
    {
        return lines[3 + 4 * line];
    }

    /** The space below a line, beyond the line's height. */
    static int getLineOffset(short[] lines, int line)
    {
        return lines[4 + 4 * line];
    }

    /** Draws the text on one line at (x, y) as the anchor places it. */
    void drawString(String text, float x, float y, int anchor)
    {
        int w = width(text, 0, text.length());
        float left = (anchor & HCENTER) != 0 ? x - (w >> 1) : (anchor & RIGHT) != 0 ? x - w : x;
        float top = y;
        if ((anchor & VCENTER) != 0)
            top -= LINE_HEIGHT >> 1;
        else if ((anchor & BOTTOM) != 0)
            top -= LINE_HEIGHT;
        else if ((anchor & ANCHOR_BASELINE) != 0)
            top -= BASELINE;
        drawChars(text, 0, text.length(), left, top);
    }

    /**
     * Draws wrapped lines, from the first one given and at most max of them (-1 for all), at scale
     * percent of the font's size. The anchor places the block of lines on (x, y) down the display,
     * and each line on x across it.
     */
    void drawWrapped(String text, short[] lines, int x, int y, int first, int max, int anchor, float scale)
    {
        int count = lineCount(lines);
        int last = max < 0 ? count : Math.min(count, first + max);
        if (first >= last)
            return;
        int blockHeight = getTextHeight(last - first);
        int top = (anchor & VCENTER) != 0 ? -(blockHeight >> 1) : (anchor & BOTTOM) != 0 ? -blockHeight : 0;
        float s = scale / Platform.fontScaleBase;
        Viewport.translate(x, y);
        Viewport.scale(s, s);
        for (int i = first; i < last; i++)
        {
            int w = lineWidth(lines, i);
            int left = (anchor & HCENTER) != 0 ? -(w >> 1) : (anchor & RIGHT) != 0 ? -w : 0;
            drawChars(text, lineStart(lines, i), lineStart(lines, i) + lineLength(lines, i), left, top);
            top += LINE_HEIGHT + getLineOffset(lines, i);
        }
        Viewport.restoreTransform(2);
    }

    /** Draws the characters start to end, one a cell, with the line's top left at (x, y). */
    private void drawChars(String text, int start, int end, float x, float y)
    {
        int w = width(text, start, end);
        if (w <= 0)
            return;
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(w, LINE_HEIGHT);
        paint.setColor(color());
        int cx = 0;
        for (int i = start; i < end; i++)
        {
            char c = text.charAt(i);
            canvas.drawText(String.valueOf(c), cx, BASELINE, paint);
            cx += charWidth(c);
        }
        picture.endRecording();
        Viewport.translate(x, y);
        Viewport.drawRecording(picture);
        Viewport.restoreTransform(1);
    }

    /** A light colour, as ARGB, that differs with the font and its palette. */
    private int color()
    {
        int rgb = Viewport.placeholder(id * 5 + 3, palette * 3 + 1);
        int r = ((rgb >> 16 & 0xFF) + 2 * 255) / 3;
        int g = ((rgb >> 8 & 0xFF) + 2 * 255) / 3;
        int b = ((rgb & 0xFF) + 2 * 255) / 3;
        return 0xFF000000 | r << 16 | g << 8 | b;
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
}
