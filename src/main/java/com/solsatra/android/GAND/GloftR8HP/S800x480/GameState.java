package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * The game core: the canvas that the display shows. It owns the frame (update, then paint) and the
 * game state machine. A state's handler is called with a message: 0 enters, 1 runs logic, 2 draws,
 * 3 leaves. A state change asked for with changeState or setState takes effect at the start of the
 * next frame, so a handler always finishes the frame in the state that it began.
 */
public class GameState implements javax.microedition.lcdui.o.Shown
{
    /** The state that the core starts in: the boot state, entered on the first frame. */
    public static final int BOOT_STATE = 0;

    public static GameState instance;
    public static boolean lowMemory;

    /** Text tables: filled when the text pack is loaded. */
    public static String[][] texts;
    public static int[][] textIds;

    /** The state that runs now; -1 until the first frame enters BOOT_STATE. */
    public static int currentState = -1;
    /** The state asked for, entered at the start of the next frame; -1 when none is pending. */
    public static int nextState = -1;
    /** The state that ran before the current one. */
    public static int previousState = -1;
    /** Frames run since the core started. */
    public static int frameCount;

    protected final javax.microedition.b.f midlet;
    protected final javax.microedition.lcdui.o display;
    /** Draws on the display's bitmap; null without a display. */
    protected final Canvas canvas;

    public GameState(javax.microedition.b.f midlet, javax.microedition.lcdui.o display)
    {
        this.midlet = midlet;
        this.display = display;
        this.canvas = display != null ? new Canvas((Bitmap) display.bitmap) : null;
        instance = this;
        lowMemory = Runtime.getRuntime().maxMemory() < (64L << 20);
        ScreenMetrics.initScreenMetrics();
        currentState = -1;
        changeState(BOOT_STATE);
        if (display != null)
            display.setCurrent(this);
    }

    /** Where the host keeps the app's files; null without a MIDlet. */
    public java.io.File getFilesDir()
    {
        return midlet == null ? null : midlet.getFilesDir();
    }

    /** Asks for a state change; it takes effect at the start of the next frame. */
    public static void changeState(int state)
    {
        nextState = state;
    }

    public static void setState(int state)
    {
        changeState(state);
    }

    @Override
    public void frame()
    {
        update();
        if (canvas != null)
            paint(canvas);
        Platform.endFrame();
        frameCount++;
    }

    protected void update()
    {
        if (nextState != -1) {
            int state = nextState;
            nextState = -1;
            if (currentState != -1)
                runState(currentState, 3);
            previousState = currentState;
            currentState = state;
            runState(currentState, 0);
        }
        runState(currentState, 1);
    }

    protected void paint(Canvas canvas)
    {
        Viewport.begin(canvas);
        canvas.drawColor(Color.BLACK);
        runState(currentState, 2);
    }

    /** Calls the handler of a state with a message (0 enter, 1 logic, 2 draw, 3 leave). */
    static void runState(int state, int message)
    {
        switch (state) {
            case BOOT_STATE:
            default:
                break;
        }
    }

    @Override
    public void keyPressed(int keyCode)
    {
        Platform.keyPressed(keyCode);
    }

    @Override
    public void keyReleased(int keyCode)
    {
        Platform.keyReleased(keyCode);
    }

    @Override
    public void pointerPressed(int x, int y)
    {
        Platform.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y)
    {
        Platform.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y)
    {
        Platform.pointerReleased(x, y);
    }
}
