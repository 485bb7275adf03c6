package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The match view: the point of view space it looks at, its view mode, its shake,
 * and the projection of view space onto the display. There is one view camera.
 * <p>
 * View space is what Mover keeps in screenX, screenY and screenZ: x across the display, y down it
 * and z up from the ground. The looked-at point lands in the middle of the display.
 */
public class Camera {
    /** Length of a shake in milliseconds, and its largest offset in pixels. */
    private static final int SHAKE_TIME = 300;
    private static final int SHAKE_SIZE = 6;

    /** While set, the view is not following play. */
    public static boolean freeCamera;

    private static Camera viewCamera;

    /** The theme of the scene the view shows, or null. */
    public ISceneTheme sceneTheme;
    /** 0 follows play; any other mode is a cinematic view set by moveTo. */
    private int mode;
    private int lookX;
    private int lookY;
    private int shakeLeft;
    private long elapsed;

    public static Camera getViewCamera() {
        if (viewCamera == null) {
            viewCamera = new Camera();
        }
        return viewCamera;
    }

    public static boolean isCinematic() {
        return getViewCamera().mode != 0;
    }

    /** The view keeps one distance from the pitch, so it is never the close view. */
    public static boolean isCloseView() {
        return false;
    }

    /** Turn of the view in eighths of a circle; the view is not turned. */
    public static int rotation() {
        return 0;
    }

    public static void shake() {
        getViewCamera().shakeLeft = SHAKE_TIME;
    }

    /** Moves the view camera on by delta milliseconds. */
    public static void update(float delta) {
        getViewCamera().advance((int) delta);
    }

    /** Moves this camera on by one frame of the game's clock. */
    public final void update() {
        advance((int) GameState.frameTime);
    }

    private void advance(int delta) {
        elapsed += delta;
        if (shakeLeft > 0) {
            shakeLeft -= delta;
            if (shakeLeft < 0) {
                shakeLeft = 0;
            }
        }
    }

    /** Sets the view mode and the point of view space to look at. */
    public final void moveTo(int viewMode, int x, int y) {
        mode = viewMode;
        lookX = x;
        lookY = y;
    }

    /**
     * The display position of view space point (x, y, z): z lifts it up the display, and a shake in
     * progress moves it by a few pixels.
     */
    public final float[] project(float x, float y, float z) {
        float offset = 0.0F;
        if (shakeLeft > 0) {
            // The offset swings from side to side every 40 ms and dies down as the shake ends.
            offset = ((elapsed / 40 & 1) == 0 ? 1 : -1) * SHAKE_SIZE * shakeLeft / (float) SHAKE_TIME;
        }
        // Following play, view space is the display's already: GameState.project (setCamera) has put
        // the followed point (cameraX, cameraY) in its middle.
        int lookX = mode == 0 ? ScreenMetrics.screenWidth / 2 : this.lookX;
        int lookY = mode == 0 ? ScreenMetrics.screenHeight / 2 : this.lookY;
        return new float[] {
                x - lookX + ScreenMetrics.screenWidth / 2 + offset,
                y - z - lookY + ScreenMetrics.screenHeight / 2
        };
    }
}
