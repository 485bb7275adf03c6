package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONObject;

// Members used here but declared in other parts of this class:
//   private static void setTileStates(int menu, int id1, int id2, int id3, int id4, int id5, boolean on)
//   private static void drawLabel(int menu, int id1, int id2, int id3, int id4, int id5, int max, int value, String text)
//   private static int computeCellReward(int menu, int id1, int id2, int min, int max, int value, boolean flag)
public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {

    /**
     * These hold the four choices and the team as they were at the end of the last input frame,
     * for the repeat-selection check.
     */
    private static int lastSlotJ;
    private static int lastSlotI;
    private static int lastSlotM;
    private static int lastSlotH;
    private static int lastNF;
    public static int rowCursor;
    private static int colCursor;
    private static int lastColCursor;
    private static int lastRowCursor;
    /**
     * These keep the choices, time limit index and AI level while both menus are closed, and phase
     * 0 copies them back into GameState.
     */
    private static int pendingSlotJ;
    private static int pendingSlotI;
    private static int pendingSlotM;
    private static int pendingSlotH;
    private static int pendingNs;
    private static int pendingMF;

    /**
     * Menu 67: phase 0 opens it, 1 handles input, 2 draws it, 3 closes it.
     */
    public static void runMenuPhase(int cmd) {
            short sx, sy;
            if (cmd == 0) {
                ResourceLoader.openPack("/4");
            Painter.sprites[15] = GameState.loadSprite(15);
                ResourceLoader.closePack();
                Painter.loadMenu(67);
            if (17 == GameState.language) {
                Painter.setElementParam(67, 56, 6, 414);
            }
                Painter.initMenu(67);
                GameState.resetMenuState();
                GameState.hideElements(new int[]{56, 57});
                // Map and team are restored from the cursors kept while closed. Elements 78 and 69
                // get the frames the draw phase would give them, before the first draw.
                lastColCursor = colCursor;
                lastRowCursor = rowCursor;
                GameState.modeChoice=pendingSlotJ;
                GameState.levelChoice=pendingSlotI;
                GameState.styleChoice=pendingSlotM;
                GameState.countChoice=pendingSlotH;
                GameState.mapChoice=lastColCursor;
                GameState.teamChoice=lastRowCursor;
            // Time limit and AI level come from the same pending fields that menu 68 writes.
            GameState.timeLimitIndex=pendingNs;
                GameState.aiLevel=pendingMF;

                Painter.setElementParam(67, 78, 6, 3345 + lastColCursor);
            Painter.setElementParam(67, 69, 6, 94 + lastRowCursor);
            }
        if (cmd == 1) {
                int k = ArrayFill.getLastAction();
            // Sound 12 is queued for any confirmed id from 27 to 52, and the check further down
            // may replace it with -2.
            if ((k == 18 || k == 5 || k == 11) && GameState.selectedElement.id >= 27 &&
                    GameState.selectedElement.id <= 52) {
                    Painter.pendingSound = 12;
                }
            Painter.beginMenuInput(67, GameState.frameTime);
            // Actions 18, 5 and 11 all count as confirm and 19 as back, here and in the options
            // menu.
            if (k == 18 || k == 5 || k == 11) {
                // The buttons of each group are two ids apart, starting at 27 for mode, 34 for
                // style, 39 for level and 46 for count. The draw phase finds the selected button
                // as base plus choice times 2, so ids here and there must change together.
                if (GameState.selectedElement.id == 27) {
                    GameState.modeChoice = 0;
                } else if (GameState.selectedElement.id == 29) {
                    GameState.modeChoice = 1;
                } else if (GameState.selectedElement.id == 31) {
                    GameState.modeChoice = 2;
                } else if (GameState.selectedElement.id == 46) {
                    GameState.countChoice = 0;
                } else if (GameState.selectedElement.id == 48) {
                    GameState.countChoice = 1;
                } else if (GameState.selectedElement.id == 50) {
                    GameState.countChoice = 2;
                } else if (GameState.selectedElement.id == 52) {
                    GameState.countChoice = 3;
                } else if (GameState.selectedElement.id == 39) {
                    GameState.levelChoice = 0;
                } else if (GameState.selectedElement.id == 41) {
                    GameState.levelChoice = 1;
                } else if (GameState.selectedElement.id == 43) {
                    GameState.levelChoice = 2;
                } else if (GameState.selectedElement.id == 34) {
                    GameState.styleChoice = 0;
                } else if (GameState.selectedElement.id == 36) {
                    GameState.styleChoice = 1;
                } else if (GameState.selectedElement.id == 8) {
                        GameState.trackEvent(11);
                        if (GameState.isOnline()) {
                            GameState.changeMenu(66);
                        GameState.nextScreenState = 8;
                        } else {
                            GameState.showMessage(GameState.buildMessage(110, (JSONObject) null), false);
                        }
                    } else if (GameState.selectedElement.id == 59) {
                        GameState.changeMenu(61);
                    GameState.nextScreenState = 5;
                    } else if (GameState.selectedElement.id == 65) {
                        GameState.changeMenu(65);
                    GameState.nextScreenState = 10;
                }
                    // These are stored after every confirm so that the next phase 0 restores them
                    // when the menu opens again.
                    pendingSlotJ=GameState.modeChoice;
                    pendingSlotI=GameState.levelChoice;
                    pendingSlotM=GameState.styleChoice;
                    pendingSlotH=GameState.countChoice;
                // Selecting the choice that is already active plays another sound
                if (GameState.selectedElement.id >= 27 && GameState.selectedElement.id <= 31) {
                        if (GameState.modeChoice == lastSlotJ) {
                            Painter.pendingSound = -2;
                        }
                    } else if (GameState.selectedElement.id >= 39 && GameState.selectedElement.id <= 43) {
                        if (GameState.levelChoice == lastSlotI) {
                            Painter.pendingSound = -2;
                        }
                    } else if (GameState.selectedElement.id >= 34 &&
                            GameState.selectedElement.id <= 36) {
                        if (GameState.styleChoice == lastSlotM) {
                            Painter.pendingSound = -2;
                        }
                    } else if (GameState.selectedElement.id >= 46 && GameState.selectedElement.id <= 52) {
                        if (GameState.countChoice == lastSlotH) {
                            Painter.pendingSound = -2;
                        }
                    } else if (GameState.selectedElement.id <= 14) {
                        if (GameState.teamChoice == lastNF) {
                            Painter.pendingSound = -2;
                        }
                    }
                if (GameState.selectedElement != null) {
                    Painter.resetElementState(Painter.currentMenu, GameState.selectedElement.id, 0);
                    }
            } else if (k == 19) {
                // Back leaves this menu only when screenState is 7; in any other state the screen
                // stays.
                if (GameState.screenState == 7) {
                        GameState.changeMenu(5);
                    GameState.nextScreenState = 0;
                    }
                if (GameState.selectedElement != null) {
                    Painter.resetElementState(Painter.currentMenu, GameState.selectedElement.id, 0);
                    }
            }
                if (Painter.isScrollActive(67, 70)) {
                    int dist = Painter.getScrollStep(67, 70);
                    // All hit areas are highlighted while the strip is dragged. The cursor moves
                    // only after the drag ends and a step is reported.
                    if (Painter.isScrollDragging(67, 70)) {
                        HitArea.highlightAll();
                    } else {
                        HitArea.unhighlightAll();
                    if (dist != 0) {
                            // The step is cleared once applied, so the next frame does not add it
                            // again.
                            Painter.clearScrollStep(67, 70);
                            rowCursor += dist;
                        if (lastRowCursor != rowCursor) {
                                lastRowCursor = rowCursor;
                                Painter.pendingSound = 12;
                            }
                            // wrap into 0..2
                            rowCursor = (rowCursor + 3) % 3;
                        }
                    }
                }
                if (Painter.isScrollActive(67, 79)) {
                    int dist = Painter.getScrollStep(67, 79);
                    if (Painter.isScrollDragging(67, 79)) {
                        HitArea.highlightAll();
                    } else {
                        HitArea.unhighlightAll();
                    if (dist != 0) {
                            Painter.clearScrollStep(67, 79);
                            colCursor += dist;
                        if (lastColCursor != colCursor) {
                                lastColCursor = colCursor;
                                Painter.pendingSound = 12;
                            }
                            // wrap into 0..7
                            colCursor = (colCursor + 8) % 8;
                        }
                    }
                }
                // The row cursor does not map straight onto teamChoice: row 0 gives 1, row 1 gives
                // 0 and row 2 gives 2.
                if (rowCursor == 0) {
                    GameState.teamChoice=1;
                } else if (rowCursor == 1) {
                    GameState.teamChoice=0;
                } else if (rowCursor == 2) {
                    GameState.teamChoice=2;
                }
                // The column cursor maps one to one onto mapChoice, and any value outside 0 to 6
                // falls to 7.
                if (colCursor == 0) {
                    GameState.mapChoice=0;
                } else if (colCursor == 1) {
                    GameState.mapChoice=1;
                } else if (colCursor == 2) {
                    GameState.mapChoice=2;
                } else if (colCursor == 3) {
                    GameState.mapChoice=3;
                } else if (colCursor == 4) {
                    GameState.mapChoice=4;
                } else if (colCursor == 5) {
                    GameState.mapChoice=5;
                } else if (colCursor == 6) {
                    GameState.mapChoice=6;
                } else {
                    GameState.mapChoice=7;
                }
                    // This snapshot at the end of every input frame feeds the repeat check in the
                    // next one.
                    lastSlotJ=GameState.modeChoice;
                    lastSlotI=GameState.levelChoice;
                    lastSlotM=GameState.styleChoice;
                    lastSlotH=GameState.countChoice;
                k = GameState.mapChoice;
                    lastNF=GameState.teamChoice;
                GameState.finishMenuUpdate(67);
                Painter.endMenuInput(67, GameState.frameTime);
            }
        if (cmd == 2) {
                Painter.drawMenu(67);
                int k = 27;
                int n = 2;
                // Params 2 and 3 of element 27 are the origin for all four marker offsets below.
                sx = Painter.getElementParam(67, k, n);
                k = 27;
                n = 3;
                sy = Painter.getElementParam(67, k, n);
            // choice << 1 is choice times 2, the id step inside a group, so mode 2 resolves to
            // element 31. Marker 55 is drawn at that button's offset from element 27.
            k = (GameState.modeChoice << 1) + 27;
                n = 2;
                int n2 = Painter.getElementParam(67, k, n);
            k = (GameState.modeChoice << 1) + 27;
                n = 3;
                int n3 = Painter.getElementParam(67, k, n);
                Painter.drawElementAt(67, 55, n2 - sx, n3 - sy);
            k = (GameState.levelChoice << 1) + 39;
            n = 2;
                n2 = Painter.getElementParam(67, k, n);
            k = (GameState.levelChoice << 1) + 39;
            n = 3;
                n3 = Painter.getElementParam(67, k, n);
                Painter.drawElementAt(67, 55, n2 - sx, n3 - sy);
            k = (GameState.styleChoice << 1) + 34;
                n = 2;
                n2 = Painter.getElementParam(67, k, n);
            k = (GameState.styleChoice << 1) + 34;
                n = 3;
                n3 = Painter.getElementParam(67, k, n);
                Painter.drawElementAt(67, 55, n2 - sx, n3 - sy);
            k = (GameState.countChoice << 1) + 46;
                n = 2;
                n2 = Painter.getElementParam(67, k, n);
            k = (GameState.countChoice << 1) + 46;
                n = 3;
                n3 = Painter.getElementParam(67, k, n);
                Painter.drawElementAt(67, 55, n2 - sx, n3 - sy);
                Painter.updateScroll(67, 70);
            int k2 = Painter.getScrollItemSize(67, 70);
            // The remainder is the part of a step still being dragged, and zero means the strip
            // rests on an item. getScrollItemSize must not return 0, or the % throws
            // ArithmeticException.
            int k3 = Painter.getScrollOffset(67, 70) % k2;
                int k4 = 3;
            for (n2 = 0; n2 < k4; ++n2) {
                    n3 = (n2 - rowCursor) * k2 + k3;
                // wrap items that scrolled past either side
                if (n3 < -k2) {
                        n3 += k2 * 3;
                } else if (n3 > k2) {
                        n3 -= k2 * 3;
                    }
                int n4;
                if (n2 == 0) {
                        n4 = 0;
                    } else {
                    // Frames 0, 1 and 2 follow the item index.
                    n4 = n2 == 1 ? 1 : 2;
                    }
                Painter.setElementParam(67, 74, 6, n4);
                Painter.setElementParam(67, 74, 8, n4);
                Painter.setElementParam(67, 74, 10, n4);
                Painter.drawElement(67, 74, n3, 0, true);
                }
            k4 = 94;
                // Highlights and element 69 change only while the strip is at rest, so during a
                // drag they keep the last settled state.
                if (k3 == 0) {
                // The highlight runs against the cursor: row 0 lights element 73, row 1 lights 72
                // and row 2 lights 71. Element 69 gets 94 plus the row, the same value phase 0
                // sets.
                if (rowCursor == 0) {
                    k4 = 94;
                    Painter.setElementParam(67, 71, 6, 41);
                    Painter.setElementParam(67, 72, 6, 41);
                    Painter.setElementParam(67, 73, 6, 40);
                } else if (rowCursor == 1) {
                    k4 = 95;
                    Painter.setElementParam(67, 71, 6, 41);
                    Painter.setElementParam(67, 72, 6, 40);
                    Painter.setElementParam(67, 73, 6, 41);
                } else if (rowCursor == 2) {
                    k4 = 96;
                    Painter.setElementParam(67, 71, 6, 40);
                    Painter.setElementParam(67, 72, 6, 41);
                    Painter.setElementParam(67, 73, 6, 41);
                }
                Painter.setElementParam(67, 69, 6, k4);
                }
            Painter.drawElement(67, 68, 0, 0, true);
            Painter.drawElement(67, 71, 0, 0, true);
            Painter.drawElement(67, 72, 0, 0, true);
            Painter.drawElement(67, 73, 0, 0, true);
            Painter.drawElement(67, 69, 0, 0, true);
                // The clip is reset to the full screen after each strip.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                Painter.updateScroll(67, 79);
                k2 = Painter.getScrollItemSize(67, 79);
                k3 = Painter.getScrollOffset(67, 79) % k2;
            k4 = 8;
                for (n2 = 0; n2 < k4; ++n2) {
                    n3 = (n2 - colCursor) * k2 + k3;
                // This loops the column strip like the row strip, over eight items. With width 100
                // and colCursor 0, item 7 at 700 moves to -100.
                if (n3 < -k2) {
                        n3 += k2 * 8;
                } else if (n3 > k2) {
                        n3 -= k2 * 8;
                    }
                int n4;
                if (n2 == 0) {
                    // Item frames are 3 to 10 when styleChoice is 0 and 11 to 18 otherwise, so the
                    // column strip follows the style choice.
                    n4 = GameState.styleChoice == 0 ? 3 : 11;
                } else if (n2 == 1) {
                    n4 = GameState.styleChoice == 0 ? 4 : 12;
                } else if (n2 == 2) {
                    n4 = GameState.styleChoice == 0 ? 5 : 13;
                } else if (n2 == 3) {
                    n4 = GameState.styleChoice == 0 ? 6 : 14;
                } else if (n2 == 4) {
                    n4 = GameState.styleChoice == 0 ? 7 : 15;
                } else if (n2 == 5) {
                    n4 = GameState.styleChoice == 0 ? 8 : 16;
                } else if (n2 == 6) {
                    n4 = GameState.styleChoice == 0 ? 9 : 17;
                } else {
                    n4 = GameState.styleChoice == 0 ? 10 : 18;
                    }
                Painter.setElementParam(67, 88, 6, n4);
                Painter.setElementParam(67, 88, 8, n4);
                Painter.setElementParam(67, 88, 10, n4);
                Painter.drawElement(67, 88, n3, 0, true);
                }
            k4 = 3345;
                if (k3 == 0) {
                // Column highlights are not in order. Columns 0, 1 and 2 light elements 82, 81 and
                // 80, and columns 3 to 7 light 87 down to 83. Element 78 gets 3345 plus the
                // column, matching phase 0.
                if (colCursor == 0) {
                    k4 = 3345;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 40);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 1) {
                    k4 = 3346;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 40);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 2) {
                    k4 = 3347;
                    Painter.setElementParam(67, 80, 6, 40);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 3) {
                    k4 = 3348;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 40);
                } else if (colCursor == 4) {
                    k4 = 3349;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 40);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 5) {
                    k4 = 3350;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 40);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 6) {
                    k4 = 3351;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 41);
                    Painter.setElementParam(67, 84, 6, 40);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                } else if (colCursor == 7) {
                    k4 = 3352;
                    Painter.setElementParam(67, 80, 6, 41);
                    Painter.setElementParam(67, 81, 6, 41);
                    Painter.setElementParam(67, 82, 6, 41);
                    Painter.setElementParam(67, 83, 6, 40);
                    Painter.setElementParam(67, 84, 6, 41);
                    Painter.setElementParam(67, 85, 6, 41);
                    Painter.setElementParam(67, 86, 6, 41);
                    Painter.setElementParam(67, 87, 6, 41);
                }
                Painter.setElementParam(67, 78, 6, k4);
                }
            Painter.drawElement(67, 77, 0, 0, true);
            Painter.drawElement(67, 80, 0, 0, true);
            Painter.drawElement(67, 81, 0, 0, true);
            Painter.drawElement(67, 82, 0, 0, true);
            Painter.drawElement(67, 83, 0, 0, true);
            Painter.drawElement(67, 84, 0, 0, true);
            Painter.drawElement(67, 85, 0, 0, true);
            Painter.drawElement(67, 86, 0, 0, true);
            Painter.drawElement(67, 87, 0, 0, true);
            Painter.drawElement(67, 78, 0, 0, true);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            GameState.drawMenuOverlay(67, 39);
            }
        if (cmd == 3) {
                GameState.screenState = GameState.nextScreenState;
            // The slot is set to null after release so that a repeated close does not release it
            // again.
            if (Painter.sprites[15] != null) {
                Painter.sprites[15].release();
                Painter.sprites[15] = null;
                }
            }
        }

    /**
     * Menu 68: phase 0 opens it, 1 handles input, 3 closes it, 2 draws it.
     */
    public static void runOptionsPhase(int cmd) {
        if (cmd == 0) {
                Painter.loadMenu(68);
                Painter.initMenu(68);
                setTileStates(68, 46, 45, 43, 72, 71, GameState.firstOptionOn);
                setTileStates(68, 51, 50, 48, 72, 71, GameState.secondOptionOn);
                setTileStates(68, 56, 55, 53, 72, 71, GameState.thirdOptionOn);
                setTileStates(68, 61, 60, 58, 72, 71, GameState.fourthOptionOn);
                // The saved copies start equal to the current values, so ids 26 and 40 find no
                // difference until a value moves.
                GameState.timeLimitIndex = pendingNs;
                GameState.aiLevel = pendingMF;
                GameState.savedTimeLimitIndex = GameState.timeLimitIndex;
                GameState.savedAiLevel = GameState.aiLevel;
            }
        if (cmd == 1) {
                Painter.updateMenuInput(68, GameState.frameTime);
                // The time index is given the range 0 to the last timeLimits entry and the AI
                // level the range 0 to 5. A change updates the current, saved and pending values
                // together and plays sound 12.
                int n = computeCellReward(Painter.currentMenu, 27, 24, 0, GameState.timeLimits.length-1, GameState.timeLimitIndex, false);
            if (n != GameState.timeLimitIndex) {
                    GameState.savedTimeLimitIndex=GameState.timeLimitIndex = n;
                    pendingNs=n;
                    Painter.pendingSound = 12;
                }
                n = computeCellReward(Painter.currentMenu, 41, 38, 0, 5, GameState.aiLevel, false);
            if (n != GameState.aiLevel) {
                    GameState.savedAiLevel=GameState.aiLevel = n;
                    pendingMF=n;
                    Painter.pendingSound = 12;
                }
                int k = ArrayFill.getLastAction();
            if (k == 18 || k == 5 || k == 11) {
                if (GameState.selectedElement.id == 44) {
                        GameState.firstOptionOn = !GameState.firstOptionOn;
                    setTileStates(68, 46, 45, 43, 72, 71, GameState.firstOptionOn);
                } else if (GameState.selectedElement.id == 49) {
                        GameState.secondOptionOn = !GameState.secondOptionOn;
                    setTileStates(68, 51, 50, 48, 72, 71, GameState.secondOptionOn);
                } else if (GameState.selectedElement.id == 54) {
                        GameState.thirdOptionOn = !GameState.thirdOptionOn;
                    setTileStates(68, 56, 55, 53, 72, 71, GameState.thirdOptionOn);
                } else if (GameState.selectedElement.id == 59) {
                        GameState.fourthOptionOn = !GameState.fourthOptionOn;
                    setTileStates(68, 61, 60, 58, 72, 71, GameState.fourthOptionOn);
                } else if (GameState.selectedElement.id == 8) {
                        if (GameState.isOnline()) {
                            GameState.changeMenu(66);
                        GameState.nextScreenState = 8;
                        } else {
                            GameState.showMessage(GameState.buildMessage(110, (JSONObject) null), false);
                        }
                    } else if (GameState.selectedElement.id == 63) {
                        GameState.changeMenu(61);
                    GameState.nextScreenState = 5;
                    } else if (GameState.selectedElement.id == 66) {
                        GameState.changeMenu(62);
                    GameState.nextScreenState = 7;
                    } else if (GameState.selectedElement.id == 26) {
                        if (GameState.savedTimeLimitIndex != GameState.timeLimitIndex) {
                        GameState.savedTimeLimitIndex = GameState.timeLimitIndex;
                        pendingNs=GameState.savedTimeLimitIndex;
                            Painter.pendingSound = 12;
                        }
                    } else if (GameState.selectedElement.id == 40) {
                        if (GameState.savedAiLevel != GameState.aiLevel) {
                        GameState.savedAiLevel = GameState.aiLevel;
                        pendingMF=GameState.savedAiLevel;
                            Painter.pendingSound = 12;
                        }
                    }
                    // Settings are saved after every confirm and again on back, not only on close.
                    GameState.saveSettings(true);
                if (GameState.selectedElement != null) {
                    Painter.resetElementState(Painter.currentMenu, GameState.selectedElement.id, 0);
                    }
            } else if (k == 19) {
                    GameState.saveSettings(true);
                // Back changes menu only when screenState is 10.
                if (GameState.screenState == 10) {
                        GameState.changeMenu(5);
                    GameState.nextScreenState = 0;
                    }
                if (GameState.selectedElement != null) {
                    Painter.resetElementState(Painter.currentMenu, GameState.selectedElement.id, 0);
                    }
                }
            }
        if (cmd == 3) {
                GameState.screenState = GameState.nextScreenState;
            // timeLimits holds minutes, so an entry of 5 gives 300000 ms. The index is read here,
            // before it is reset from pendingNs below.
            GameState.timeLimitMillis=GameState.timeLimits[GameState.timeLimitIndex] * 60 * 1000;
                GameState.timeLimitIndex=pendingNs;
                GameState.aiLevel=pendingMF;
                GameState.saveSettings(true);
            }
        if (cmd == 2) {
                Painter.drawMenu(68);
                // The time label shows the timeLimits entry as a number. The AI label shows text
                // id 98 plus the level, which is 98 to 103 for levels 0 to 5.
                drawLabel(Painter.currentMenu, 27, 24, 17, 25, 19, GameState.timeLimits.length-1,
                        GameState.timeLimitIndex, new StringBuffer().append(GameState.timeLimits[GameState.timeLimitIndex]).toString());
                drawLabel(Painter.currentMenu, 41, 38, 31, 39, 32, 5,
                        GameState.aiLevel, GameState.getText(GameState.aiLevel + 98));
            }
        }
    }
