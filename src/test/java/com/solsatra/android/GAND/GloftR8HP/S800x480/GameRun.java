package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.microedition.lcdui.o;
import org.json.JSONObject;

/** A test's run of the program: started as the launcher does, stepped frame by frame, given input between frames. */
final class GameRun
{
    final GloftR8HP midlet;
    final o display;

    /**
     * Makes GloftR8HP on the files folder and calls ef(). The core is static: when an earlier test in
     * this JVM built it, ef() builds none, so it is built again. Popups and input left over are
     * dropped, the team is read from its save again, the match scene is placed anew on its next entry,
     * the match's movers are let go, the tutorial stands at its start until a save says otherwise,
     * the match length and the match type (a quick match's 1) that were chosen are forgotten, the
     * line-up belongs to no screen (GameState.currentMode) nor to the pause menu (currentScreen),
     * its bench is its own (FormationScreen.fixedSlotCount) and no friend is known until the
     * friend board comes, as at a new start.
     */
    GameRun(File files)
    {
        midlet = new GloftR8HP();
        midlet.setFilesDir(files);
        midlet.ef();
        display = o.b(midlet);
        if (display.getCurrent() == null)
            new GameState(midlet, display);
        GameState.resetPopups();
        GameState.activeDialog = null;
        Platform.resetInput();
        AbilityScreen.myTeamState = 0;
        GameState.tutorialStep = 0;
        GameState.scriptSkipped = false;
        FormationScreen.sceneReady = false;
        Mover.releaseAll();
        GameState.timeLimitMillis = 0;
        GameState.matchType = 0;
        GameState.currentMode = 0;
        GameState.currentScreen = 0;
        FormationScreen.fixedSlotCount = 11;
        GameState.friends = new JSONObject();
    }

    /**
     * A new start on the same saves, to the main menu: the program begins with no season's teams in
     * memory nor their names, and looks for the season's record again.
     */
    static GameRun startAgain(File files) throws Exception
    {
        for (String name : new String[] {"entrys", "entryTeamNames"}) {
            Field field = AbilityScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            Arrays.fill((Object[]) field.get(null), null);
        }
        AbilityScreen.clearSeasonState();
        GameRun run = new GameRun(files);
        run.toMainMenu();
        return run;
    }

    /**
     * Runs the start to the main menu (state 5). A new game begins on the new team's setup (state
     * 31), whose intro is dismissed and whose skip ends the tutorial; the day's login calendar that
     * the main menu then shows is closed.
     */
    void toMainMenu()
    {
        frames(10);
        if (GameState.currentState == GameState.SETUP_STATE) {
            tap(400, 240);
            tap(680, 440);
            frames(10);
        }
        if (GameState.activeDialog instanceof RewardGridScreen)
            key(4);
        assertEquals(5, GameState.currentState);
    }

    /**
     * Runs a new game's start through the setup's continue and the tutorial's match, played to
     * full time, to the main menu at the tutorial's step 1.
     */
    void toTutorialMenu()
    {
        frames(10);
        GameState.matchLength = 1500;
        tap(400, 240);
        tap(640, 350);
        frames(5);
        assertEquals(13, GameState.currentState);
        frames(130);
        toFullTime();
        tap(250, 450);
        frames(10);
        tap(700, 450);
        frames(10);
        assertEquals(5, GameState.currentState);
        assertEquals(1, GameState.tutorialStep);
    }

    /** The main menu's season (area 60), then the season hub's career hub button (state 96). */
    void toTheCareerHub()
    {
        tap(90, 115);
        frames(20);
        tap(470, 445);
        frames(20);
        assertEquals(96, GameState.currentState);
    }

    void frames(int n)
    {
        for (int i = 0; i < n; i++)
            display.step();
    }

    /** The frame time that play gives each frame: a step of the match's (25 ms) each fifth frame. */
    static final int PLAY_FRAME_TIME = 5;

    /**
     * Steps frames of PLAY_FRAME_TIME each, whatever the host's pace: the units and the ball move
     * by it.
     */
    void play(int n)
    {
        for (int i = 0; i < n; i++) {
            Platform.frameTime = PLAY_FRAME_TIME;
            frames(1);
        }
    }

    /** Steps the match (state 13) until its clock, which runs on the host's, ends it; 20 s at most. */
    void toFullTime()
    {
        long end = System.currentTimeMillis() + 20000;
        while (GameState.currentState == 13 && System.currentTimeMillis() < end)
            frames(1);
    }

    /** Presses and releases the key, then steps the given frames. */
    void key(int code, int n)
    {
        display.getCurrent().keyPressed(code);
        display.getCurrent().keyReleased(code);
        frames(n);
    }

    void key(int code)
    {
        key(code, 3);
    }

    void tap(int x, int y)
    {
        display.getCurrent().pointerPressed(x, y);
        display.getCurrent().pointerReleased(x, y);
        frames(3);
    }

    /** Drags vertically from y1 to y2 over n frames, lets go, then steps the frames to settle. */
    void drag(int x, int y1, int y2, int n, int settle)
    {
        drag(x, y1, x, y2, n, settle);
    }

    /** Drags from x1,y1 to x2,y2 over n frames, lets go, then steps the frames to settle. */
    void drag(int x1, int y1, int x2, int y2, int n, int settle)
    {
        display.getCurrent().pointerPressed(x1, y1);
        for (int i = 1; i <= n; i++) {
            frames(1);
            display.getCurrent().pointerDragged(x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
        }
        display.getCurrent().pointerReleased(x2, y2);
        frames(settle);
    }

    /** The display's colour at the point, without its alpha. */
    int pixel(int x, int y)
    {
        return ((Bitmap) display.bitmap).getPixel(x, y) & 0xffffff;
    }

    /** A hash of the pixels drawn around a text element of a page: 120 to either side of its place, 20 above and below. */
    long drawnAt(int page, int element)
    {
        short[] e = DrawUtil.getLayer(page)[element];
        int x0 = e[2] + e[13], y0 = e[3] + e[14];
        return drawnIn(Math.max(0, x0 - 120), Math.max(0, y0 - 20), Math.min(800, x0 + 120), Math.min(480, y0 + 20));
    }

    /** A hash of what the last frame drew from (x0, y0) up to, not including, (x1, y1). */
    long drawnIn(int x0, int y0, int x1, int y1)
    {
        long hash = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                hash = hash * 31 + pixel(x, y);
        return hash;
    }
}
