package javax.microedition.lcdui;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's wrapper: the display. {@link #b(javax.microedition.b.f)} gives a MIDlet's
 * display, which owns the 800x480 bitmap, shows one canvas, steps its frames and hands key and touch
 * input to it.
 * <p>
 * Under Robolectric the sandbox loads javax.* from the plain class path, not through its own loader,
 * so this class names no android type: it makes its android.graphics.Bitmap through the MIDlet's class
 * loader, and the canvas that it shows draws on that bitmap.
 */
public class o
{
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    /** What a display can show: a canvas that runs one frame at a time and takes input. */
    public interface Shown
    {
        void frame();

        void keyPressed(int keyCode);

        void keyReleased(int keyCode);

        void pointerPressed(int x, int y);

        void pointerDragged(int x, int y);

        void pointerReleased(int x, int y);
    }

    private static final Map<javax.microedition.b.f, o> displays = new HashMap<>();

    /** The display's android.graphics.Bitmap, 800x480, ARGB_8888. */
    public final Object bitmap;
    private Shown current;
    /** The size that the shown canvas is fitted to; the bitmap stays 800x480. */
    private int width = WIDTH;
    private int height = HEIGHT;

    private o(ClassLoader loader)
    {
        try {
            Class<?> bitmapClass = Class.forName("android.graphics.Bitmap", true, loader);
            Class<?> config = Class.forName("android.graphics.Bitmap$Config", true, loader);
            bitmap = bitmapClass.getMethod("createBitmap", int.class, int.class, config)
                    .invoke(null, WIDTH, HEIGHT, config.getField("ARGB_8888").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no android.graphics.Bitmap for the display", e);
        }
    }

    public static o b(javax.microedition.b.f midlet)
    {
        return displays.computeIfAbsent(midlet, m -> new o(m.getClass().getClassLoader()));
    }

    public void setCurrent(Shown shown)
    {
        current = shown;
    }

    public Shown getCurrent()
    {
        return current;
    }

    /** Fits the shown canvas to width x height from now on. */
    public void resize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /** Runs one frame of the shown canvas on the display's bitmap. */
    public void step()
    {
        if (current != null)
            current.frame();
    }
}
