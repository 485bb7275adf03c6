package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Two scrolling selection screens. Screen A picks five seeds from button rows, and screen B picks
 * eight cell codes. Both snap between offset 0 and minOffset.
 */
public final class AbilityScreen implements Listener, Renderable, LookupTables, Drawable, Settings, Tickable, Divisions, Resettable, DataTables {

    /**
     * The five seeds are the current choices on screen A. Each is an offset inside its button row.
     */
    private static byte seedC;
    private static byte seedB;
    private static byte seedD;
    private static byte seedE;
    private static byte seedA;
    private static int lastDragPos;
    private static int dragStartValue;
    private static int dragEndValue;
    private static int minOffset;
    /**
     * Set to 0 when a settle ends at offset 0, and to 1 otherwise.
     */
    private static int wasMoved;
    private static boolean dragActive;
    private static int dragThreshold;
    private static byte[] cellValues2;
    /**
     * Three recent drag samples. A value of -1 marks an empty slot.
     */
    private static int[] swipeHistory;
    /**
     * 0 idle, 1 dragging, 2 stepping toward minOffset, 3 stepping toward 0, 4 settling.
     */
    private static int dragState;
    private static int stepSpeed;
    private static int[] savedSelection;
    private static int[] backupCells;
    private static int pendingAction;

    /**
     * i == 0 sets up the screen, 1 handles input and scrolling each frame, 2 draws, and 3 copies
     * pendingTransition.
     */
    public static void updateSliderScreenA(int i) {
        if (i == 0) {
            initSliderA();
            initSliderB();
            GameState.scrollOffset = 0;
            dragState = 0;
            DrawUtil.loadLayout(26);
            DrawUtil.resetLayout(26);
            for (int j = 0; j < 132; j++) {
                // These three rows start fully disabled. Touching one later re-enables every
                // button in that row except the one touched.
                if ((j >= 81 && j <= 90) || (j >= 102 && j <= 110) || (j >= 122 && j <= 130)) {
                    DrawUtil.setElementEnabled(26, j, false);
                }
            }
            // scrollOffset always stays within [minOffset, 0]. For example, an extent of 400 gives
            // minOffset -400 and dragThreshold 100, a quarter of the range.
            minOffset = -DrawUtil.getElementExtent(26, 134, 6);
            dragActive = false;
            dragThreshold = -minOffset / 4;
            dragStartValue = 0;
            dragEndValue = 0;
            wasMoved = 0;
            savedSelection[0] = seedC;
            savedSelection[1] = seedB;
            savedSelection[2] = seedD;
            savedSelection[3] = seedE;
            savedSelection[4] = seedA;
        }
        if (i == 3) {
            GameState.currentTransition = GameState.pendingTransition;
        }
        if (i == 1) {
            DrawUtil.updateLayout(26, GameState.frameDelta);
            // A fling that reaches either end is clamped there and moves to the settle state.
            switch (dragState) {
                case 2:
                    GameState.scrollOffset -= stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 3:
                    GameState.scrollOffset += stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 4:
                    // Settling stops the scroll sound, records which end was reached, and returns
                    // to idle.
                    AudioPlayer.endScroll();
                    if (GameState.scrollOffset == 0)
                        wasMoved = 0;
                    else
                        wasMoved = 1;
                    settleSliderA();
                    dragState = 0;
                    break;
            }
            // A press only counts when idle or already dragging. Touches during a fling (2, 3) or
            // a settle (4) are ignored until dragState returns to 0.
            if (DrawUtil.isElementPressed(26, 134) && dragState < 2) {
                if (!dragActive) {
                    int touchStart = GameState.touchPos;
                    dragStartValue = GameState.scrollOffset;
                    dragActive = true;
                }
                dragState = 1;
                // A lastDragPos of 0 means there is no previous sample yet, so the first frame of
                // a drag never moves the content.
                if (lastDragPos != 0 && GameState.touchPos != 0) {
                    // For example, going from 300 to 280 gives d = 20, and the offset moves 20
                    // toward minOffset.
                    int d = lastDragPos - GameState.touchPos;
                    GameState.scrollOffset -= d;
                    if (GameState.scrollOffset <= minOffset)
                        GameState.scrollOffset = minOffset;
                    else if (GameState.scrollOffset > 0)
                        GameState.scrollOffset = 0;
                }
                AudioPlayer.beginScroll();
                trackDragMovement();
                // 0 and Integer.MAX_VALUE never replace the last position, so the next delta is
                // still measured from the last real sample.
                if (GameState.touchPos == 0 || GameState.touchPos == Integer.MAX_VALUE) {
                    ;
                }
                else
                    lastDragPos = GameState.touchPos;
                dragEndValue = GameState.scrollOffset;
            }
            else {
                if (dragActive) {
                    dragActive = false;
                    if (dragState == 1) {
                        int dir;
                        int i1;
                        i1 = 0;
                        for (i1 = 0; i1 < 3; i1++) {
                            // A value of -1 marks an empty slot. Fewer than three samples means no
                            // swipe.
                            if (swipeHistory[i1] == -1) {
                                break;
                            }
                        }
                        if (i1 < 3) {
                            dir = 0;
                        }
                        else {
                            // A swipe needs three monotonic samples spanning at least 15 units
                            dir = 0;
                            // The product is non-negative when both steps share a sign or one is
                            // zero. For example, samples 100, 92, 80 give (-8)*(-12) >= 0 and a
                            // fall of 20, so dir becomes 3.
                            if ((swipeHistory[1] - swipeHistory[0]) * (swipeHistory[2] - swipeHistory[1]) >= 0) {
                                if (swipeHistory[0] > swipeHistory[2] && swipeHistory[0] - swipeHistory[2] >= 15) {
                                    dir = 3;
                                }
                                else if (swipeHistory[2] > swipeHistory[0] && swipeHistory[2] - swipeHistory[0] >= 15) {
                                    dir = 2;
                                }
                            }
                        }
                        dragState = dir;
                    }
                    // This else-if always holds when reached. Any swipe direction restarts the
                    // scroll sound.
                    if (dragState == 0) {
                        // Without a swipe, the net drag decides. For example, with a threshold of
                        // 100, +150 keeps going toward 0 (state 3), while +40 heads back toward
                        // minOffset (state 2). Short drags return to the end they started from,
                        // and long ones carry on to the other end.
                        if (dragEndValue - dragStartValue > dragThreshold)
                            dragState = 3;
                        else if (dragEndValue - dragStartValue < -dragThreshold)
                            dragState = 2;
                        else if (dragEndValue - dragStartValue < 0)
                            dragState = 3;
                        else if (dragEndValue - dragStartValue > 0)
                            dragState = 2;
                        else if (dragEndValue - dragStartValue == 0) {
                            // With zero net movement the content settles at once, and dragState
                            // stays 0.
                            AudioPlayer.endScroll();
                            settleSliderA();
                        }
                    }
                    else if (dragState != 0) {
                        AudioPlayer.beginScroll();
                    }
                    // Clearing the history makes every new gesture start with no samples.
                    for (int k = 0; k < 3; k++)
                        swipeHistory[k] = -1;
                }
                // These reset on every frame without a press, so the next press starts a fresh
                // delta.
                lastDragPos = 0;
                dragEndValue = 0;
                dragStartValue = 0;
            }
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int r1 = GameState.popupResult.optInt("pop_id", -1);
                int r2 = GameState.popupResult.optInt("pop_result", -1);
                if (100 == r1 && 1 == r2)
                    GameState.changeState(88);
                // Removing the keys makes a popup result get handled only once.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            int os = ArrayFill.getAction();
            // Actions 18, 5 and 11 go to the touch handling below. Of the other actions, only 19
            // does anything.
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    // Compares against the snapshot taken when the screen was set up. Any change
                    // asks for confirmation with popup 47; otherwise the screen leaves straight to
                    // state 88.
                    boolean changed = savedSelection[0] != seedC || savedSelection[1] != seedB || savedSelection[2] != seedD || savedSelection[3] != seedE || savedSelection[4] != seedA;
                    if (changed)
                        GameState.showConfirmPopup(47);
                    else
                        GameState.changeState(88);
                }
            }
            else {
                int touch = GameState.touchEvent.hitId;
                int k;
                // The stored value is the offset within the row (0..9 here). The chosen button is
                // disabled so it can't be picked again, and all the others in the row are enabled.
                if (touch >= 38 && touch <= 47) {
                    seedE = (byte) (touch - 38);
                    for (k = 38; k <= 47; k++) {
                        if (k == touch)
                            DrawUtil.setElementEnabled(26, k, false);
                        else
                            DrawUtil.setElementEnabled(26, k, true);
                    }
                }
                else if (touch >= 59 && touch <= 67) {
                    seedA = (byte) (touch - 59);
                    for (k = 59; k <= 67; k++) {
                        if (k == touch)
                            DrawUtil.setElementEnabled(26, k, false);
                        else
                            DrawUtil.setElementEnabled(26, k, true);
                    }
                }
                // This is a separate if, but the row ranges don't overlap, so at most one row
                // matches a touch.
                if (touch >= 81 && touch <= 90) {
                    seedC = (byte) (touch - 81);
                    for (k = 81; k <= 90; k++) {
                        if (k == touch)
                            DrawUtil.setElementEnabled(26, k, false);
                        else
                            DrawUtil.setElementEnabled(26, k, true);
                    }
                }
                else if (touch >= 102 && touch <= 110) {
                    seedB = (byte) (touch - 102);
                    for (k = 102; k <= 110; k++) {
                        if (k == touch)
                            DrawUtil.setElementEnabled(26, k, false);
                        else
                            DrawUtil.setElementEnabled(26, k, true);
                    }
                }
                else if (touch >= 122 && touch <= 130) {
                    seedD = (byte) (touch - 122);
                    for (k = 122; k <= 130; k++) {
                        if (k == touch)
                            DrawUtil.setElementEnabled(26, k, false);
                        else
                            DrawUtil.setElementEnabled(26, k, true);
                    }
                }
                if (touch == 23) {
                    // The random choices don't change which buttons are enabled.
                    seedA = (byte) GameState.randomRange(1, 8);
                    seedE = (byte) GameState.randomRange(0, 9);
                    seedC = (byte) GameState.randomRange(0, 9);
                    seedB = (byte) GameState.randomRange(0, 8);
                    seedD = (byte) GameState.randomRange(0, 8);
                    // Repeats until seedD differs from seedB.
                    while (seedD == seedB)
                        seedD = (byte) GameState.randomRange(0, 8);
                }
                else if (touch == 138) {
                    // pendingAction is 0 for this screen and 1 in updateSliderScreenB.
                    pendingAction = 0;
                    commitSelection();
                    GameState.changeState(88);
                }
            }
            // Even cells feed elements 12-15 and odd cells feed 17-20. Cells 0/1 are passed as raw
            // codes, 2/3 as code+20, 4/5 as slot+89, and 6/7 as slot+80. For example, code 12 in
            // cell 4 gives 4+89 = 93.
            DrawUtil.setElementParam(26, 12, 6, cellValues2[0]);
            DrawUtil.setElementParam(26, 14, 6, cellValues2[2] + 20);
            DrawUtil.setElementParam(26, 15, 6, toSlotIndex(cellValues2[4]) + 89);
            DrawUtil.setElementParam(26, 13, 6, toSlotIndex(cellValues2[6]) + 80);
            DrawUtil.setElementParam(26, 17, 6, cellValues2[1]);
            DrawUtil.setElementParam(26, 19, 6, cellValues2[3] + 20);
            DrawUtil.setElementParam(26, 20, 6, toSlotIndex(cellValues2[5]) + 89);
            DrawUtil.setElementParam(26, 18, 6, toSlotIndex(cellValues2[7]) + 80);
        }
        if (i == 2) {
            // Elements 0-24 are drawn without scroll; the scrolled content is shifted by
            // scrollOffset below.
            for (int j = 0; j <= 24; j++) {
                DrawUtil.setElementOffset(26, j, 0, 0);
            }
            DrawUtil.drawElement(26, 137, 0, 0);
            applyPlayerStats(26, 11, seedC, seedB, seedD, seedE, seedA);
            DrawUtil.drawScrollArea(26, 134);
            for (int j = 26; j <= 131; j++) {
                if ((j >= 38 && j <= 47) || (j >= 59 && j <= 67) || (j >= 81 && j <= 90) || (j >= 102 && j <= 110) || (j >= 122 && j <= 130)) {
                    DrawUtil.setElementParam(26, j, 3, DrawUtil.getElementParam(26, j, 3) + GameState.scrollOffset);
                }
                DrawUtil.setElementOffset(26, j, 0, GameState.scrollOffset);
            }
            int l = GameState.scrollOffset;
            drawPair(26, 28, seedE, 48, l);
            drawPair(26, 50, seedA, 68, l);
            drawPair(26, 71, seedC, 91, l);
            drawPair(26, 93, seedB, 111, l);
            drawPair(26, 113, seedD, 131, l);
            Graphics.setClipRect(0, 0, GameState.clipExtent, GameState.clipExtent);
            DrawUtil.setElementOffset(26, 134, 0, 0);
            // 133 is drawn whenever the offset isn't 0, and 132 whenever it isn't minOffset. If
            // minOffset is 0, only 133 appears.
            if (GameState.scrollOffset == minOffset) {
                DrawUtil.drawOverlay(26, 133, 0, 0);
            }
            else if (GameState.scrollOffset == 0) {
                DrawUtil.drawOverlay(26, 132, 0, 0);
            }
            else {
                DrawUtil.drawOverlay(26, 133, 0, 0);
                DrawUtil.drawOverlay(26, 132, 0, 0);
            }
            GameState.scrollMin = minOffset;
        }
    }

    /**
     * Same phases and snapping scroll as updateSliderScreenA, but the eight cells hold codes from
     * toCellCode rather than row offsets.
     */
    public static void updateSliderScreenB(int i) {
        if (i == 0) {
            initSliderA();
            initSliderB();
            GameState.scrollOffset = 0;
            dragState = 0;
            DrawUtil.loadLayout(27);
            DrawUtil.resetLayout(27);
            wasMoved = 0;
            // This settles before minOffset is recomputed below.
            settleSliderB();
            minOffset = -DrawUtil.getElementExtent(27, 189, 6);
            dragActive = false;
            dragThreshold = -minOffset / 4;
            dragStartValue = 0;
            dragEndValue = 0;
            // backupCells is the snapshot that action 19 compares against.
            for (int j = 0; j < 8; j++) {
                backupCells[j] = cellValues2[j];
            }
        }
        if (i == 3) {
            GameState.currentTransition = GameState.pendingTransition;
        }
        if (i == 1) {
            DrawUtil.updateLayout(27, GameState.frameDelta);
            switch (dragState) {
                case 2:
                    GameState.scrollOffset -= stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 3:
                    GameState.scrollOffset += stepSpeed;
                    if (GameState.scrollOffset <= minOffset) {
                        GameState.scrollOffset = minOffset;
                        dragState = 4;
                    } else if (GameState.scrollOffset > 0) {
                        GameState.scrollOffset = 0;
                        dragState = 4;
                    }
                    break;
                case 4:
                    AudioPlayer.endScroll();
                    if (GameState.scrollOffset == 0)
                        wasMoved = 0;
                    else
                        wasMoved = 1;
                    settleSliderB();
                    dragState = 0;
                    break;
            }
            if (DrawUtil.isElementPressed(27, 189) && dragState < 2) {
                int value;
                if (!dragActive) {
                    int touchStart = GameState.touchPos;
                    dragStartValue = GameState.scrollOffset;
                    dragActive = true;
                }
                dragState = 1;
                if (lastDragPos != 0 && GameState.touchPos != 0) {
                    // Integer.MAX_VALUE counts as no movement: the delta becomes 0.
                    if (GameState.touchPos == Integer.MAX_VALUE)
                        value = lastDragPos;
                    else
                        value = GameState.touchPos;
                    int d = lastDragPos - value;
                    GameState.scrollOffset -= d;
                    if (GameState.scrollOffset <= minOffset)
                        GameState.scrollOffset = minOffset;
                    else if (GameState.scrollOffset > 0)
                        GameState.scrollOffset = 0;
                }
                AudioPlayer.beginScroll();
                trackDragMovement();
                if (GameState.touchPos == 0 || GameState.touchPos == Integer.MAX_VALUE) {
                    ;
                }
                else
                    lastDragPos = GameState.touchPos;
                dragEndValue = GameState.scrollOffset;
            }
            else {
                if (dragActive) {
                    dragActive = false;
                    // The scroll sound restarts on every release. A zero-delta release stops it
                    // again right below.
                    AudioPlayer.beginScroll();
                    // This matches the fallback in screen A, but screen B has no swipe detection.
                    if (dragEndValue - dragStartValue > 0 && MathUtil.abs(dragEndValue - dragStartValue) > dragThreshold)
                        dragState = 3;
                    else if (dragEndValue - dragStartValue < 0 && MathUtil.abs(dragEndValue - dragStartValue) > dragThreshold)
                        dragState = 2;
                    else if (dragEndValue - dragStartValue < 0)
                        dragState = 3;
                    else if (dragEndValue - dragStartValue > 0)
                        dragState = 2;
                    else if (dragEndValue - dragStartValue == 0) {
                        AudioPlayer.endScroll();
                        settleSliderB();
                    }
                }
                lastDragPos = 0;
                dragEndValue = 0;
                dragStartValue = 0;
                // Button states only refresh when resting at an end. At 0 that covers the rows for
                // cells 0, 2, 4 and 6; at minOffset, the rows for 1, 3, 5 and 7. The current slot
                // is disabled.
                if (GameState.scrollOffset == 0) {
                    for (int j = 37; j <= 45; j++) {
                        if (j - 37 == toSlotIndex(cellValues2[0]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 57; j <= 65; j++) {
                        if (j - 57 == toSlotIndex(cellValues2[2]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 77; j <= 85; j++) {
                        if (j - 77 == toSlotIndex(cellValues2[4]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 97; j <= 105; j++) {
                        if (j - 97 == toSlotIndex(cellValues2[6]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                }
                else if (GameState.scrollOffset == minOffset) {
                    for (int j = 119; j <= 127; j++) {
                        if (j - 119 == toSlotIndex(cellValues2[1]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 139; j <= 147; j++) {
                        if (j - 139 == toSlotIndex(cellValues2[3]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 159; j <= 167; j++) {
                        if (j - 159 == toSlotIndex(cellValues2[5]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                    for (int j = 179; j <= 187; j++) {
                        if (j - 179 == toSlotIndex(cellValues2[7]))
                            DrawUtil.setElementEnabled(27, j, false);
                        else
                            DrawUtil.setElementEnabled(27, j, true);
                    }
                }
            }
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int r1 = GameState.popupResult.optInt("pop_id", -1);
                int r2 = GameState.popupResult.optInt("pop_result", -1);
                if (100 == r1 && 1 == r2)
                    GameState.changeState(88);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            int os = ArrayFill.getAction();
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    boolean changed = false;
                    for (int k = 0; k < 8; k++) {
                        if (backupCells[k] != cellValues2[k])
                            changed = true;
                    }
                    if (changed)
                        GameState.showConfirmPopup(47);
                    else
                        GameState.changeState(88);
                }
            }
            else {
                int touch = GameState.touchEvent.hitId;
                if (touch >= 37 && touch <= 45) {
                    // The cell stores a code rather than the button offset. For example, button 38
                    // gives offset 1 and code 8.
                    cellValues2[0] = (byte) toCellCode(touch - 37);
                }
                else if (touch >= 57 && touch <= 65) {
                    cellValues2[2] = (byte) toCellCode(touch - 57);
                }
                else if (touch >= 77 && touch <= 85) {
                    cellValues2[4] = (byte) toCellCode(touch - 77);
                }
                else if (touch >= 97 && touch <= 105) {
                    cellValues2[6] = (byte) toCellCode(touch - 97);
                }
                if (touch >= 119 && touch <= 127) {
                    cellValues2[1] = (byte) toCellCode(touch - 119);
                }
                else if (touch >= 139 && touch <= 147) {
                    cellValues2[3] = (byte) toCellCode(touch - 139);
                }
                else if (touch >= 159 && touch <= 167) {
                    cellValues2[5] = (byte) toCellCode(touch - 159);
                }
                else if (touch >= 179 && touch <= 187) {
                    cellValues2[7] = (byte) toCellCode(touch - 179);
                }
                if (touch == 23) {
                    // seedA is used directly as a slot index for cell 0.
                    cellValues2[0] = (byte) toCellCode(seedA);
                    cellValues2[2] = (byte) toCellCode((byte) GameState.randomRange(0, 8));
                    // Comparing codes here is the same as comparing slots, because toCellCode
                    // gives a different code for each slot from 0 to 8.
                    while (cellValues2[0] == cellValues2[2])
                        cellValues2[2] = (byte) toCellCode((byte) GameState.randomRange(0, 8));
                    byte roll = (byte) GameState.randomRange(0, 8);
                    if (roll == seedA)
                        roll = (byte) (9 - seedA);
                    cellValues2[1] = (byte) toCellCode(roll);
                    cellValues2[3] = (byte) toCellCode((byte) GameState.randomRange(0, 8));
                    while (cellValues2[1] == cellValues2[3])
                        cellValues2[3] = (byte) toCellCode((byte) GameState.randomRange(0, 8));
                    // Cells 4-7 have no uniqueness constraint.
                    for (int p = 4; p < 8; p++)
                        cellValues2[p] = (byte) toCellCode((byte) GameState.randomRange(0, 8));
                }
                else if (touch == 195) {
                    pendingAction = 1;
                    commitSelection();
                    GameState.changeState(88);
                }
            }
            DrawUtil.setElementParam(27, 12, 6, cellValues2[0]);
            DrawUtil.setElementParam(27, 14, 6, cellValues2[2] + 20);
            DrawUtil.setElementParam(27, 15, 6, toSlotIndex(cellValues2[4]) + 89);
            DrawUtil.setElementParam(27, 13, 6, toSlotIndex(cellValues2[6]) + 80);
            DrawUtil.setElementParam(27, 17, 6, cellValues2[1]);
            DrawUtil.setElementParam(27, 19, 6, cellValues2[3] + 20);
            DrawUtil.setElementParam(27, 20, 6, toSlotIndex(cellValues2[5]) + 89);
            DrawUtil.setElementParam(27, 18, 6, toSlotIndex(cellValues2[7]) + 80);
        }
        if (i == 2) {
            for (int j = 0; j <= 24; j++) {
                DrawUtil.setElementOffset(27, j, 0, 0);
            }
            DrawUtil.drawElement(27, 194, 0, 0);
            applyPlayerStats(27, 11, seedC, seedB, seedD, seedE, seedA);
            DrawUtil.drawScrollArea(27, 189);
            for (int j = 25; j <= 188; j++) {
                if ((j >= 37 && j <= 45) || (j >= 57 && j <= 65) || (j >= 77 && j <= 85) || (j >= 97
                        && j <= 105) || (j >= 119 && j <= 127) || (j >= 139 && j <= 147) || (j >= 159
                        && j <= 167) || (j >= 179 && j <= 187)) {
                    DrawUtil.setElementParam(27, j, 3, DrawUtil.getElementParam(27, j, 3) + GameState.scrollOffset);
                }
                DrawUtil.setElementOffset(27, j, 0, GameState.scrollOffset);
            }
            int l = GameState.scrollOffset;
            drawPair(27, 28, toSlotIndex(cellValues2[0]), 46, l);
            drawPair(27, 48, toSlotIndex(cellValues2[2]), 66, l);
            drawPair(27, 68, toSlotIndex(cellValues2[4]), 86, l);
            drawPair(27, 88, toSlotIndex(cellValues2[6]), 106, l);
            drawPair(27, 110, toSlotIndex(cellValues2[1]), 128, l);
            drawPair(27, 130, toSlotIndex(cellValues2[3]), 148, l);
            drawPair(27, 150, toSlotIndex(cellValues2[5]), 168, l);
            drawPair(27, 170, toSlotIndex(cellValues2[7]), 188, l);
            Graphics.setClipRect(0, 0, GameState.clipExtent, GameState.clipExtent);
            DrawUtil.setElementOffset(27, 189, 0, 0);
            if (GameState.scrollOffset == minOffset) {
                DrawUtil.drawOverlay(27, 190, 0, 0);
            }
            else if (GameState.scrollOffset == 0) {
                DrawUtil.drawOverlay(27, 191, 0, 0);
            }
            else {
                DrawUtil.drawOverlay(27, 190, 0, 0);
                DrawUtil.drawOverlay(27, 191, 0, 0);
            }
            GameState.scrollMin = minOffset;
        }
    }

    // Maps a cell code to its slot index; inverse of toCellCode
    private static int toSlotIndex(int input) {
        // Code 2 has no case and comes back as slot 0 through the default, as does any unlisted
        // code, so toCellCode(0) == 2 still round-trips.
        int result = 0;
        switch (input) {
            case 1:
                result = 6;
                break;
            case 3:
                result = 7;
                break;
            case 4:
                result = 3;
                break;
            case 6:
                result = 8;
                break;
            case 8:
                result = 1;
                break;
            case 12:
                result = 4;
                break;
            case 14:
                result = 2;
                break;
            case 19:
                result = 5;
                break;
        }
        return result;
    }

    // Maps a slot index to its cell code
    private static int toCellCode(int input) {
        // Inputs outside 0..8 give 0. toSlotIndex also reads 0 as slot 0.
        int result = 0;
        switch (input) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 8;
                break;
            case 2:
                result = 14;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 12;
                break;
            case 5:
                result = 19;
                break;
            case 6:
                result = 1;
                break;
            case 7:
                result = 3;
                break;
            case 8:
                result = 6;
                break;
        }
        return result;
    }
}
