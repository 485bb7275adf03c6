package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONObject;

public final class FormationScreen implements Renderable, LookupTables, Drawable, SizeConstants, Focusable, Divisions, Resettable, DataTables
{
    public static GameState gameController;
    public static boolean sceneReady;
    static byte[] activeImage;
    static byte[] dataHigh;
    static byte[] dataLow;
    private static int savedScrollX;
    private static int savedScrollY;
    private static boolean r8hpPunished;
    
    /**
     * Each event code is checked with its own if, so one call runs only the matching block, and
     * unknown codes do nothing. Event 1 updates the frame and event 2 paints it.
     */
    public static void onSceneEvent(int eventType)
    {
        if(eventType == 0)
        {
            if(GameState.mode == 8)
            {
                GameActor.flagGrid[2][0] = false;
                GameState.forceFlag = false;
                GameActor.flagY = false;
            }
            GameState.clearBoard();
            
            DrawUtil.pushLayer(40);
            DrawUtil.popLayer(40);
            
            GameState.refreshView();
            // activeImage refers to one of the two shared arrays; it is not a copy.
            if(Board.teams[0].kind == 1)
            {
                activeImage = dataHigh;
            } else
            {
                activeImage = dataLow;
            }
            
            GameState.pending = null;
            GameState.skipInput = false;
            GameState.lockA = false;
            GameState.lockB = false;
            // && binds tighter than ||: play when an action is pending, or during stage 9 before
            // tick 500.
            if(
                    GameState.pendingAction
                            || Board.stage == 9
                            && Board.stageTick < 500
                    )
            {
                AudioPlayer.playDefault();
            }
            // One-time placement guarded by sceneReady. This file only sets it to true, so later
            // entries skip it.
            if(!sceneReady)
            {
                // centerOn fills centerX/centerY, which are copied to the focus unit before
                // moveCamera reads them, so this order must stay.
                GameState.centerOn(GameActor.focus.x,
                        GameActor.focus.y, 0);
                GameActor.focus.screenX = GameState.centerX;
                GameActor.focus.screenY = GameState.centerY;
                GameState.moveCamera(true,
                        GameActor.focus.screenX,
                        GameActor.focus.screenY, 0, -1);
                GameState.setHudVisible(true);
                GameState.setMenuOpen(false);
                Board.boardLocked = false;
                if(GameState.mode == 8
                        || GameState.mode == 9)
                {
                    GameState.setupTeams();
                    
                    // Both units get the same position; they differ only in facing and facing2.
                    GameActor.units[GameActor.homeIndex].facing2 = 0;
                    GameActor.units[GameActor.homeIndex].facing = 4;
                    GameActor.units[GameActor.homeIndex].isReady = true;
                    GameActor.units[GameActor.homeIndex].setPosition2(
                            0, 384000);
                            
                    GameActor.units[GameActor.awayIndex].facing2 = 1;
                    GameActor.units[GameActor.awayIndex].facing = 0;
                    GameActor.units[GameActor.awayIndex].isReady = true;
                    GameActor.units[GameActor.awayIndex].setPosition2(
                            0, 384000);
                            
                    DrawUtil.pushLayer(40);
                    DrawUtil.popLayer(40);
                } else
                {
                    GameState.setPhase(0);
                    GameState.moveCamera(true, 0, 0, 0, -1); //move to 0, 0
                }
                
                GameState.updateLayout();
                
                sceneReady = true;
                GameState.markReady();
            }
            if(GameState.mode == 8)
            {
                DrawUtil.setTile(40, 6, 10, 1);
            }else
            {
                DrawUtil.setTile(40, 6, 10, 0);
            }
            
            if(GameState.refreshFlag)
            {
                GameState.refreshButtons();
            }
            if(GameState.mode != 8)
            {
                if(!GameState.hideHud)
                {
                    GameState.openDialog(29, 100);
                    GameState.queueMessage(29);
                }
            }else
            {
                GameState.queueMessage(40);
            }
            GameState.selected = -1;
            
            if (GameState.mode != 9)
            {
                DrawUtil.showAt(40, 150, false);
            }
        }
        
        if(eventType == 3)
        {
            // leaveState is skipped in states 14 and 66.
            if(GameState.activeState != 14 && GameState.activeState != 66)
            {
                GameState.leaveState();
            }
            gameController.cancelTouch();
            // clear the controller's touch and gesture tracking
            GameState state = gameController;
            state.touchStartX = 0;
            state.touchStartY = 0;
            state.touchTarget = -1;
            state.touchPrevTarget = -1;
            state.touchItem = -1;
            state.swipeX = 0;
            state.swipeY = 0;
            state.swipeDX = 0;
            state.swipeDY = 0;
            state.touchDownTime = 0L;
            state.touchUpTime = 0L;
            state.lastMoveTime = 0L;
            state.lastTapTime = 0L;
            GameState.inputCleared = true;
            // In state 14 the messages queued on entry are left in place.
            if(GameState.activeState != 14)
            {
                if(GameState.mode != 8)
                {
                    if(!GameState.hideHud)
                    {
                        GameState.cancelMessage(29);
                    }
                }else
                {
                    GameState.cancelMessage(40);
                }
            }
        }
        
        if(eventType == 1)
        {
            if(GameState.mode != 8)
            {
                // The isPending checks keep the message from being queued again every frame.
                if(!GameState.hideHud
                        && !GameState.isPending(29))
                {
                    GameState.openDialog(29, 100);
                    GameState.queueMessage(29);
                }
            }else if(!GameState.isPending(40))
            {
                GameState.queueMessage(40);
            }
            Camera cam = GameState.camera;
            cam.update();
            
            // The hit rectangle comes from cells 2, 3, 5 and 6 of row 3 in layer 40. A primary
            // touch only marks inside.
            if(GameState.hasRect)
            {
                short x1 = DrawUtil.readCell(40, 3, 2);
                short y1 = DrawUtil.readCell(40, 3, 3);
                short x2 = DrawUtil.readCell(40, 3, 5);
                short y2 = DrawUtil.readCell(40, 3, 6);
                GameState.inside = false;
                if(GameState.hitRect(GameState.touchX,
                        GameState.touchY, x1, y1, x2, y2))
                {
                    GameState.inside = true;
                }else if(GameState.hitRect(GameState.altX,
                        GameState.altY, x1, y1, x2, y2))
                {
                    // The alternate point switches to screen 11 and returns early, skipping
                    // updateFrame and postUpdate for this frame.
                    if(GameState.altHit)
                    {
                        GameState.setScreen(11);
                        DrawUtil.setLayerFrame(DrawUtil.currentLayer,
                                GameState.selection.id,
                                0);
                        ArrayFill.consumeTap();
                        GameState.selectedIndex = -1;
                        return;
                    }
                }
            }
            if(Board.stage == 9
                    && Board.stageTick == 1)
            {
                AudioPlayer.playDefault();
            }
            int key = ArrayFill.pollKey();
            // && binds tighter than ||: keys 19 or 26, or a held input while input is not being
            // skipped.
            if(key == 19
                    || key == 26
                    || ArrayFill.holdFlag
                    && !GameState.skipInput)
            {
                // Setting skipInput stops a held input from re-entering this branch on following
                // frames.
                if(!GameState.pendingAction || ArrayFill.holdFlag
                        && !GameState.skipInput)
                {
                    GameState.setScreen(11);
                    ArrayFill.consumeTap();
                    GameState.skipInput = true;
                }
                // Any exception while resetting the button frame is ignored so the update
                // continues.
                try
                {
                    if(GameState.selection != null)
                    {
                        DrawUtil
                                .setLayerFrame(
                                        DrawUtil.currentLayer,
                                        GameState.selection.id,
                                        0);
                    }
                }catch(Exception _ex)
                {
                }
            }else if(key == 18)
            {
                if(GameState.selection.id == 47)
                {
                    GameState.altView = !GameState.altView;
                }else if(GameState.selection.id == 150)
                {
                    GameState.showDialog(
                            GameState.loadScreen(
                                    149,
                                    (JSONObject)null),
                            false);
                }
            }
            
            gameController.updateFrame();
            
            if(Board.stage == 0)
            {
                int stepBuffer = GameState.levelStep;
                if(GameState.levelKind != 99)
                {
                    if(GameState.mode != 8)
                    {
                        if(GameState.alternate)
                        {
                            // Message 207 fires once per 1800 frames, at frame 200 of each cycle
                            // when alternate and at frame 100 otherwise, e.g. frames 100, 1900,
                            // 3700.
                            if(GameState.frameCount % 1800 == 200)
                            {
                                GameState.queueMessage(207);
                            }
                        }else if(GameState.frameCount % 1800 == 100)
                        {
                            GameState.queueMessage(207);
                        }
                        // Hint 210 repeats every 250 frames until hintShown is set.
                        if(GameState.frameCount % 250 == 0
                                && !GameState.hintShown)
                        {
                            GameState.queueMessage(210);
                        }
                    }else if(GameState.frameCount % 200 == 0)
                    {
                        GameState.queueMessage(211);
                    }
                }
            }
            gameController.postUpdate();
        }
        if(eventType == 2)
        {
            gameController.paintFrame();
        }
        if(eventType == 4)
        {
            // && binds tighter than ||: running with screen id 45 to 47 or 114, or mode 8 with
            // screen id 117. Both flags are always set together.
            if(
                            GameState.isRunning()
                                    && GameState.currentScreen
                                    != null
                                    && (
                                    (
                                            GameState.currentScreen.getCurrentId()
                                                    >= 45
                                                    && GameState.currentScreen.getCurrentId()
                                                    <= 47
                                    )
                                            || GameState.currentScreen.getCurrentId()
                                            == 114
                            )
                            || GameState.mode == 8
                            && GameState.currentScreen
                            != null
                            && GameState.currentScreen.getCurrentId() == 117
                    )
            {
                GameState.showInfo = true;
                GameState.skipInput = true;
            }else
            {
                GameState.showInfo = false;
                GameState.skipInput = false;
            }
            
            if(GameState.mode == 8)
            {
                GameActor.timerReset = true;
            }
        }
        if(eventType == 5)
        {
            GameState.skipInput = true;
        }
    }
    
    public static void onLevelEvent(int eventType)
    {
        if(eventType == 0)
        {
            DrawUtil.pushLayer(42);
            DrawUtil.popLayer(42);

            // Scroll is saved here and restored in event 3. An event 3 without a prior event 0
            // restores the last saved values, which start at 0.
            savedScrollX = GameState.scrollX;
            savedScrollY = GameState.scrollY;
            
            GameState.scrollX = 0;
            GameState.scrollY = 0;
            DrawUtil.resetScroll();
            (GameState.camera).moveTo(0, -1, -1);
            ArrayFill.resetInput();
            // Every entry except exitState 12 sets the flag. While it is set, the level screen
            // leaves on its own when rowIndex reaches rowCount - 1, and any manual row navigation
            // clears it.
            if(GameState.exitState == 12)
            {
                r8hpPunished = false;
            }else
            {
                r8hpPunished = true;
            }
            GameState.clearBoard();
            if(GameState.mode != 8)
            {
                if(!GameState.hideHud)
                {
                    GameState.openDialog(29, 70);
                    GameState.queueMessage(29);
                    if(GameState.isPending(29))
                    {
                        GameState.openDialog(29, 70);
                    }
                }
            }else
            {
                GameState.queueMessage(40);
            }
            GameState.selection = null;
            GameState.reset();
            GameState.setButtons(new int[] { 17, 18 });
            
            // The panel is opened only if panel 1 is not already present; its buttons 17 and 18
            // match those set above.
            if(!GameState.hasPanel(1))
            {
                GameState
                        .openPanel(
                                5,
                                17,
                                18,
                                true,
                                true,
                                null,
                                GameState
                                        .text(2316));
            }
            
        }
        if(eventType == 3)
        {
            // The camera is restored only when the board actor is in state 0.
            if(Board.gameActor.state == 0)
            {
                (GameState.camera).moveTo(Board.stage,
                        GameState.camX, GameState.camY);
            }
            GameState.scrollX = savedScrollX;
            GameState.scrollY = savedScrollY;
            if(Board.hasTutorial
                    && GameState.exitState != 12)
            {
                GameState.selectUnit(false,
                        Unit.formerUnit, false);
            }
            // exitState 12 is consumed by resetting it to -1 and skips the fade; every other exit
            // fades.
            if(GameState.exitState == 12)
            {
                GameState.exitState = -1;
            }else
            {
                GameState.fade(1, 255, 10);
            }
            // Replaces lineData with a fresh zeroed array, dropping the reference to the shared
            // row held since event 1.
            GameState.lineData = new short[1204];
            GameState.setBackground(1, true);
        }
        if(eventType == 1)
        {
            GameState.prepareFrame(42);
            DrawUtil.applyLayer(42, GameState.theme);
            gameController.updateLevelSelect();
            ISceneTheme s = (GameState.camera).sceneTheme;
            if(s != null)
            {
                s.applyTheme(GameState.theme);
            }
            int width0 = DrawUtil.sprites[5].frameWidth(157);
            int hitIndex = DrawUtil.hitIndex(GameState.touchX,
                    GameState.touchY);
            if(hitIndex >= 0)
            {
                // The touch position maps linearly onto rows rowStart..rowCount-1, multiplying
                // before dividing to keep integer precision. With rowStart 2, rowCount 12, bar
                // width 200 and hit 100, this gives 9 * 100 / 200 + 2 = 6.
                int width1 = GameState.rowCount
                        - GameState.rowStart - 1;
                GameState.rowIndex = width1 * hitIndex / width0
                        + GameState.rowStart;
                if(GameState.rowIndex >= GameState.rowCount)
                {
                    GameState.rowIndex = GameState.rowCount - 1;
                }
                // Rows are looked up modulo lengthSteps for the device level, so rowIndex may
                // exceed the stored row count and wraps. lineData holds the row array itself, not
                // a copy.
                GameState.rowHead = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceProfile.deviceLevel]][0];
                GameState.lineData = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceProfile.deviceLevel]];
            }else if(DrawUtil.layerX != 0
                    && DrawUtil.layerY != 0)
            {
                DrawUtil.layerX = 0;
                DrawUtil.layerY = 0;
                GameState.queueMessage(12);
            }
            boolean buffer = GameState.blink;
            int key = ArrayFill.pollKey();
            // && binds tighter than ||: exit on key 19, or by itself once a punished entry has
            // reached the last row.
            if(key == 19
                    || r8hpPunished
                    && GameState.rowIndex == GameState.rowCount - 1)
            {
                if(GameState.screenKind == 13)
                {
                    GameState.clearBoard();
                }else
                {
                    GameState.goBack();
                }
                // Leaving from stage 18 also sets level 1 and next stage 4.
                if(Board.stage == 18)
                {
                    if(GameState.mode == 8)
                    {
                        GameActor.phase = 2;
                    }
                    Board.setLevel(1);
                    Board.nextStage  = 4;
                }
                Board.exitFlag = true;
                if(Board.stage == 1
                        && GameState.exitState != 12)
                {
                    GameState.queueMessage(8);
                }
                // exitState 12 returns to screen 11; other exits go to screen 13 and, with a
                // tutorial, post event 21 at the focus unit.
                if(GameState.exitState == 12)
                {
                    GameState.setScreen(11);
                }else
                {
                    if(Board.hasTutorial)
                    {
                        Board.post(21,
                                Board.eventSource,
                                GameActor.focus.x,
                                GameActor.focus.y);
                    }
                    GameState.setScreen(13);
                }
            }else if(key == 11
                    && GameState.selection != null
                    && GameState.selection.id == 16)
            {
                // Expanded mode advances one row per frame through the branch below until the last
                // row or event 5.
                GameState.expanded = !GameState.expanded;
                r8hpPunished = false;
            }else if(GameState.selection != null
                    && GameState.selection.id == 12
                    && GameState.selection.state == 1)
            {
                if(GameState.rowIndex > GameState.rowStart)
                {
                    GameState.rowIndex--;
                    GameState.rowHead = GameState.rows[(GameState.rowIndex)
                            % lengthSteps[DeviceProfile.deviceLevel]][0];
                    GameState.lineData = GameState.rows[(GameState.rowIndex)
                            % lengthSteps[DeviceProfile.deviceLevel]];
                }
                r8hpPunished = false;
            }else if(
                            GameState.selection != null
                                    && GameState.selection.id == 14
                                    && GameState.selection.state == 1
                                    || GameState.expanded
                    )
            {
                // Stepping only happens when no touch hit the bar this frame. If button 14 is
                // pressed while expanded, both increments run and the row advances by 2.
                if(hitIndex < 0)
                {
                    if(GameState.selection != null
                            && GameState.selection.id == 14
                            && GameState.selection.state == 1)
                    {
                        GameState.rowIndex++;
                    }
                    if(GameState.expanded)
                    {
                        GameState.rowIndex++;
                    }
                }
                // Clamping at the last row also ends expanded mode, so auto-advance stops there.
                if(GameState.rowIndex >= GameState.rowCount)
                {
                    GameState.rowIndex = GameState.rowCount - 1;
                    if(GameState.expanded)
                    {
                        GameState.expanded = false;
                    }
                }
                GameState.rowHead = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceProfile.deviceLevel]][0];
                GameState.lineData = GameState.rows[(GameState.rowIndex)
                        % lengthSteps[DeviceProfile.deviceLevel]];
                // Auto-advance leaves the flag set, so after a punished entry the auto-exit at the
                // last row still fires on the following frame; a manual step clears it.
                if(!GameState.expanded)
                {
                    r8hpPunished = false;
                }
            }
            // Buttons 12 and 14 in state 2 are reset to frame 0.
            if(GameState.selection != null
                    && GameState.selection.state == 2
                    && (GameState.selection.id == 12 || GameState.selection.id == 14))
            {
                DrawUtil.setLayerFrame(DrawUtil.currentLayer,
                        GameState.selection.id, 0);
            }
            if(!GameState.expanded)
            {
                DrawUtil.setTile(42, 15, 6,
                        51);
                DrawUtil.setTile(42, 15, 8,
                        52);
                DrawUtil.setTile(42, 15, 10,
                        51);
            }else
            {
                DrawUtil.setTile(42, 15, 6,
                        2);
                DrawUtil.setTile(42, 15, 8,
                        3);
                DrawUtil.setTile(42, 15, 10,
                        2);
            }
            // Forward arrows appear only before the last row and when not expanded; back arrows
            // only past rowStart.
            if(GameState.rowIndex < GameState.rowCount - 1
                    && !GameState.expanded)
            {
                DrawUtil.setTile(42, 13, 18,
                        1);
                DrawUtil.setTile(42, 14,
                        10, 1);
                DrawUtil.setTile(42, 15, 18,
                        1);
                DrawUtil.setTile(42, 16,
                        10, 1);
            }else if(GameState.rowIndex >= GameState.rowCount - 1)
            {
            }
            if(GameState.rowIndex > GameState.rowStart
                    && !GameState.expanded)
            {
                DrawUtil.setTile(42, 11, 18,
                        1);
                DrawUtil.setTile(42, 12, 10,
                        1);
            }
        }
        if(eventType == 2)
        {
            gameController.paintLevelSelect();
            // Progress is rowIndex - rowStart out of rowCount - rowStart - 1. A negative offset or
            // an empty span is widened by lengthSteps before it is used as a divisor. With
            // rowStart 2, rowCount 12, rowIndex 6 and a 180-wide bar, the clip is 180 * 4 / 9 = 80
            // wide.
            int width0 = GameState.rowIndex - GameState.rowStart;
            int width1 = GameState.rowCount - GameState.rowStart - 1;
            if(width0 < 0)
            {
                width0 = GameState.rowIndex
                        + lengthSteps[DeviceProfile.deviceLevel]
                        - GameState.rowStart;
            }
            if(width1 <= 0)
            {
                width1 = GameState.rowCount
                        + lengthSteps[DeviceProfile.deviceLevel] - GameState.rowStart;
            }
            short x0 = DrawUtil.readCell(42, 6, 2);
            short y0 = DrawUtil.readCell(42, 6, 3);
            short x1 = DrawUtil.readCell(42, 8, 2);
            short y1 = DrawUtil.readCell(42, 8, 3);
            DrawUtil.beginDraw(42);
            Sprite spr = DrawUtil.sprites[5];
            int barWidth = spr.frameWidth(157);
            int height = spr.frameHeight(157);
            // Shows the current row offset centred 110 pixels above the bottom edge.
            if(GameState.showFrame)
            {
                (GameState.textBoxes[0]).drawText(
                        new StringBuffer("Frame : ").append(GameState.rowIndex
                                - GameState.rowStart).toString(),
                        (float) (GameState.screenW / 2),
                        (float) (GameState.screenH - 110), 33);
            }
            DrawUtil.drawGroup(42, 7, 0, 0);
            // clip the bar image to the current progress
            Painter.setClip(x0, y0, barWidth * width0 / width1, height);
            DrawUtil.sprites[5].drawFrame(157, x0, y0);
            if(GameState.showOverlay)
            {
                Overlay.show();
            }
            // Restores the full-screen clip so the marker and later layers are not cut to the bar
            // width. The overlay above is still drawn inside the bar clip.
            Painter.setClip(0, 0, GameState.screenW,
                    GameState.screenH);
            short minX = DrawUtil.readCell(42, 8, 2);
            short maxX = DrawUtil.readCell(42, 9, 2);
            // The marker sits at the same fraction along the bar, here x1 + 80, held between the
            // cells of rows 8 and 9.
            DrawUtil.sprites[5].drawFrame(
                    20, GameState.clampX(
                            width0 * barWidth / width1 + x1, minX, maxX), y1);
            DrawUtil.clearGroup(42, 15, 0, 0);
            DrawUtil.clearGroup(42, 13, 0, 0);
            GameState.finish(42, 5);
        }
        // Event 5 clears expanded, stopping auto-advance.
        if (eventType == 5)
        {
            GameState.expanded = false;
        }
    }
}
