package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static GameState gameController;
    private static boolean resultReady;
    private static boolean spinPending;
    private static int selectedIndex;
    public static int[] benchSlots;
    private static int viewMode = 0;
    private static int lastHeld = -1;
    private static int changeState;
    public static int countA;
    public static int countB;
    private static int[] savedRatings;
    public static int currentSlot;
    public static boolean reselected;


    public static void runPhase(int phase) {
        int drawMode = 1;
        if (phase == 0) {
            Painter.openLayout(90);
            for (int i2 = 184; i2 <= 201; i2++) Painter.setVisible(90, i2, false);
            // Order matters here: everything is shown, then 4..181 are hidden, and the later calls
            // re-show or hide individual ranges on top of that.
            Painter.setAllVisible(90, true);
            for (int i3 = 4; i3 <= 181; i3++) Painter.setVisible(90, i3, false);
            Painter.setVisible(90, 204, false);
            for (int i4 = 6; i4 <= 17; i4++) Painter.setVisible(90, i4, true);
            for (int i5 = 61; i5 <= 65; i5++) Painter.setVisible(90, i5, true);
            for (int i6 = 99; i6 <= 100; i6++) Painter.setVisible(90, i6, true);
            for (int i7 = 58; i7 <= 60; i7++) Painter.setVisible(90, i7, false);
            Painter.setVisible(90, 66, false);
            Painter.setVisible(90, 101, true);
            for (int i8 = 46; i8 <= 56; i8++) Painter.setVisible(90, i8, true);
            Painter.setVisible(90, 18, true);
            Painter.setVisible(90, 145, true);
            Painter.setParam(90, 70, 8, 3470);
            Painter.setParam(90, 8, 6, 36);
            Painter.setParam(90, 10, 6, 36);
            Painter.setParam(90, 12, 6, 37);
            Painter.setParam(90, 103, 6, 19);
            // Selection, spinner and view state are reset each time the screen opens.
            selectedIndex = -1;
            resultReady = false;
            spinPending = false;
            lastHeld = -1;
            viewMode = 0;
            refreshRows(90, 57, 46);
            int[] formation = GameState.selectedIndices;
            // savedRatings must be at least as long as tactics, or this copy throws.
            for (int i9 = 0; i9 < Board.instance.tactics.length; i9++) {
                savedRatings[i9] = Board.instance.tactics[i9];
            }
            currentSlot = GameState.selectedIndices[0];
            GameState.prepareSelection();
            GameState.preloadImages(new int[]{171, 172, 173, 174, 175, 176});
            Painter.setVisible(90, 19, true);
            Painter.setVisible(90, 21, true);
            changeState = 0;
        }
        if (phase == 1) {
            if (GameState.popupData != null && GameState.popupData.has("pop_result")) {
                int popId = GameState.popupData.optInt("pop_id", -1);
                int popResult = GameState.popupData.optInt("pop_result", -1);
                int popTextId = GameState.popupData.optInt("pop_text_id", -1);
                // Only popup 99 with text 414 or 2376 leads to state 5; any other result is just
                // consumed.
                if (!(100 == popId && popResult == 1) &&
                        99 == popId && (popTextId == 414 || popTextId == 2376)) {
                    GameState.switchTo(5);
                }
                // pop_result is removed so the same popup result is handled only once. Both
                // branches return, so no other input is processed on this frame.
                GameState.popupData.remove("pop_result");
                if (GameState.popupData.has("pop_text_id")) {
                    GameState.popupData.remove("pop_text_id");
                    return;
                }
                return;
            }
            Painter.beginUpdate(90, GameState.touchState);
            updateSelectTimer();
            int osId = Platform.getEventType();
            if (osId == 18 || osId == 5 || osId == 11) {
                toggleSelection(GameState.pressedItem.itemId);
                if (GameState.pressedItem.itemId == 5) {
                    if (SeasonMapState.seasonMode) {
                        GameFlags.matchMode = 1;
                        AbilityScreen.selectedRow = 0;
                        AbilityScreen.selectedColumn = 0;
                        GameFlags2.reset();
                        startMatch();
                    } else {
                        countA = GameState.countOf(Board.firstGroup);
                        countB = GameState.countOf(Board.secondGroup);
                        checkEligibility();
                    }
                } else if (GameState.pressedItem.itemId != 83 && GameState.pressedItem.itemId != 98) {
                    if (GameState.pressedItem.itemId == 69) {
                        autoArrange();
                    } else if (GameState.pressedItem.itemId == 100) {
                        GameState.showPopup(66, 173, 174, true, true, null, GameState.getText(2751), ScreenMetrics.minX, ScreenMetrics.minY);
                        GameState.popupTimeout = 15000L;
                    } else if (GameState.pressedItem.itemId == 74) {
                        // viewMode flips between 0 and 1.
                        viewMode = 1 - viewMode;
                    } else if (GameState.pressedItem.itemId == 11) {
                        GameState.switchTo(64);
                        // previousState is assigned after switchTo, so it stores currentState as
                        // switchTo left it.
                        GameState.previousState = GameState.currentState;
                    } else if (GameState.pressedItem.itemId == 13) {
                        GameState.switchTo(63);
                        GameState.previousState = GameState.currentState;
                    } else if (GameState.pressedItem.itemId == 9) {
                        GameState.switchTo(66);
                        GameState.previousState = GameState.currentState;
                    }
                } else {
                    handleSelectionAction();
                }
                if (GameState.pressedItem != null) {
                    Painter.markPressed(Painter.currentLayer, GameState.pressedItem.itemId, 0);
                }
            } else if (osId == 19) {
                handleNavigation();
                if (GameState.pressedItem != null) {
                    Painter.markPressed(Painter.currentLayer, GameState.pressedItem.itemId, 0);
                }
            }
            if (Painter.isHeld(90, 145)) {
                HitArea.highlightAll();
                // While the spinner is held, spinPending makes the draw phase preview the drag
                // offset without changing tactics[0] yet.
                spinPending = true;
            } else {
                HitArea.unhighlightAll();
                for (int i = 118; i <= 122; i++) {
                    Painter.setVisible(90, i, false);
                }
                Painter.setVisible(90, 137, false);
                Painter.setVisible(90, 140, false);
                Painter.setVisible(90, 143, false);
                for (int i2 = 162; i2 <= 164; i2++) {
                    Painter.setVisible(90, i2, false);
                }

                Painter.setVisible(90, 13, false);
                int held = Painter.getDragOffset(90, 145);
                // The new value is committed once per release. Clearing spinPending stops the same
                // drag offset from being added again on later frames.
                if (held != 0 && spinPending != false) {
                    // wrap the spinner value into 0..8
                    int slot = (held + Board.instance.tactics[0]) % 9;
                    // Java's % keeps the sign of the dividend, so a backward drag gives a negative
                    // remainder. Adding 9 maps it into 0..8; for example, held -3 with tactics[0]
                    // 1 gives -2 % 9 = -2, which becomes 7.
                    if (slot < 0) {
                        slot += 9;
                    }
                    Board.instance.tactics[0] = slot;
                    reselected = true;
                    spinPending = false;
                    Painter.pendingAction = 12;
                }
            }
            GameState.processLayout(90);
            updateButtons();
            Painter.setParam(90, 71, 6, 278);
            Painter.endUpdate(90, GameState.touchState);
        }
        if (phase == 2) {
            if (GameState.currentState == 11) {
                gameController.update();
            }
            Painter.beginDraw(90);
            // drawMode stays 1 only while detailMode is on.
            if (!(GameState.detailMode)) {
                drawMode = 0;
            }
            drawSlots(drawMode);
            drawTeamStats(drawMode, 90, 58, 66);
            Painter.clipTo(90, 145);
            Painter.drawElement(90, 153, 0, 0);
            Painter.drawElement(90, 148, 0, 0);
            int xOff = -2;
            // This draws five rows, two above and two below the current value.
            while (xOff <= 2) {
                int posA = Painter.getScrollOffset(90, 145);
                int posB = Painter.getItemHeight(90, 145);
                int rem = posA % posB;
                int spin = spinPending ? Painter.getDragOffset(90, 145) : 0;
                // This wraps the same way as the commit. With tactics[0] 0 and xOff -2 the raw
                // value is -2, which becomes 7.
                int idx = (spin + Board.instance.tactics[0] + xOff) % 9;
                if (idx < 0) {
                    idx += 9;
                }
                // Each row sits one item height from the centre, shifted by the scroll remainder
                // so the rows move between whole-item steps.
                int yOff = (xOff * posB) + rem;
                Painter.setParam(90, 139, 6, idx + 0);
                Painter.drawElementAt(90, 139, 0, yOff);
                Painter.drawText(GameState.getText(2248 + idx), 90, 141, 0, yOff);
                xOff++;
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            Painter.drawElement(90, 149, 0, 0);
            Painter.drawElement(90, 159, 0, 0);
            Painter.drawElement(90, 160, 0, 0);
            Painter.drawChildren(90, 103);
            Painter.drawElement(90, 102, 0, 0);
            updateSelectedPlayer();
            GameState.drawOverlay(90, 105);
        }
        if (phase == 3) {
            if (GameState.currentState == 27) {
                AbilityScreen.syncPreview();
                AbilityScreen.refreshList();
            }
            // Leaving the screen restores the state saved in previousState.
            GameState.currentState = GameState.previousState;
        }
    }

    private static void toggleSelection(int slot) {
        boolean detail = GameState.detailMode;
        int osId = Platform.getEventType();
        // Items 46..56 map to selectedIndex 0..10. Tapping the selected slot again clears the
        // selection to -1.
        if ((osId == 18 || osId == 5 || osId == 11) && slot >= 46 && slot <= 56) {
            int index = slot - 46;
            if (selectedIndex == index) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }
            Painter.pendingAction = 12;
        }
    }

    private static void selectSlot(int slot) {
        if (slot < 0) {
            slot = 0;
        }
        // The index is clamped to 0..entryCount-1. With entryCount 0 it becomes -1.
        int clamped = slot >= GameState.entryCount ? GameState.entryCount - 1 : slot;
        GameState.selectedIndices[0] = clamped;
        Board.instance.select(GameState.selectedIndices[0]);
        benchSlots = lookupRecord(GameState.selectedKeys[0]);
        reselected = true;
        currentSlot = GameState.selectedIndices[0];
        refreshRows(90, 57, 46);
    }

    public static String buildLabel(int row) {
        // The label has 7 bytes. Even positions take bytes 1..4 of the row's 67-byte record, and
        // odd positions hold 45 ('-'). For row 2 that reads bytes 135..138.
        byte[] buf = new byte[7];
        for (int j = 0; j < 7; j++) {
            if ((j & 1) == 1) {
                buf[j] = 45;
            } else {
                buf[j] = GameState.entryData[(row * 67) + 1 + (j / 2)];
            }
        }
        // The bytes are decoded with the platform default charset.
        return new String(buf);
    }
}
