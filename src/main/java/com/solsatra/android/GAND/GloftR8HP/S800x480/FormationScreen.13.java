package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONObject;

/**
 * Static handlers for several screens. Each takes a phase: 0 builds the layer, 1 reads input and
 * updates, 2 draws, and 3 runs on leaving and makes nextScreen current.
 */
public final class FormationScreen implements GameLayout, SizeConstants, LookupTables, ScriptTable, Menu, ScreenConstants, LayoutConstants, TextConstants {

    public static GameState gameController;
    public static int screenId = -1;
    private static int scrollDirection = 0;
    private static boolean slotsReady = false;
    private static boolean slotsLocked = false;
    private static boolean rankingPending = false;
    public static int scrollOffset = 0;
    private static int[] menuIds;
    private static int[] menuIcons;
    public static boolean pendingPopup = false;
    public static boolean popupWaiting = false;
    private static long waitStart;
    static byte[] dataHigh;
    static byte[] dataLow;
    static byte[] activeImage;

    public static void handleFormation(int state) {
        screenId = 113;
        if (state == 0) {
            Painter.resetLayer(screenId);
            Painter.initLayer(screenId);
            if (GameState.soundActive) {
                GameState.stopSounds();
                GameState.soundIndex = 0;
                GameState.soundStart = Platform.nowMillis();
                GameState.playSound(GameState.soundIndex);
            }
        }
        if (state == 3) {
            GameState.currentScreen = GameState.nextScreen;
        }
        if (state == 1) {
            // Advances one sound id per frame, up to 202, while the current one is not yet loaded,
            // and restarts the timer for each.
            if (GameState.soundActive && GameState.soundIndex < 203 && !ResourceCache.isLoaded(GameState.soundIndex)) {
                new StringBuffer("sound ID: ").append(GameState.soundIndex).append("; time: ").append(Platform.nowMillis() - GameState.soundStart);
                GameState.releaseSound();
                GameState.soundIndex++;
                GameState.soundStart = Platform.nowMillis();
                GameState.playSound(GameState.soundIndex);
            }
            Painter.focus(screenId, GameState.cursor);
            int event = Platform.pollEvent();
            // Events 18, 5 and 11 all activate the selected area; event 19 acts as back.
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 10) {
                    Painter.pendingAction = 12;
                    // The direction set here decides whether handleSlots edits dataHigh (1) or
                    // dataLow (-1).
                    scrollDirection = 1;
                    GameState.gotoScreen(9);
                } else if (GameState.selectedArea.id == 13) {
                    Painter.pendingAction = 12;
                    scrollDirection = -1;
                    GameState.gotoScreen(9);
                } else if (GameState.selectedArea.id == 16) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                        GameState.gotoScreen(8);
                    } else {
                        GameState.nextScreen = 20;
                        GameState.gotoScreen(8);
                    }
                }
            } else if (event == 19) {
                if (GameState.currentScreen == 18) {
                    GameState.gotoScreen(11);
                    GameState.nextScreen = 4;
                } else {
                    GameState.gotoScreen(6);
                }
                Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
            }
        }
        if (state == 2) {
            Painter.drawLayer(screenId);
        }
    }

    public static void handleSlots(int state) {
        if (state == 0) {
            Painter.resetLayer(9);
            Painter.initLayer(9);
            HitArea.allocSlot(0, 549, 0, Painter.getField(9, 12, 2), Painter.getField(9, 12, 3), Painter.getField(9, 12, 5), Painter.getField(9, 12, 6), 53, null, null);
            slotsLocked = false;
            slotsReady = false;
            // slotsReady was just cleared, so this always sets 2333 here.
            Painter.setValue(9, 11, 8, slotsReady ? 2334 : 2333);
            GameState.resetSelection();
            // Only direction 1 selects dataHigh; both 0 and -1 use dataLow.
            if (scrollDirection == 1) {
                activeImage = dataHigh;
            } else {
                activeImage = dataLow;
            }
            refreshSlotView();
            loadAttributes(9, 20);
            gameController.setSlots(9, 20, 21, 22, 23);
            GameState.prepareSlots();
            GameState.setVisibleIds(new int[] {62, 63});
            if (pendingPopup) {
                GameState.showPopup(GameState.buildPopup(103, (JSONObject) null), false);
                pendingPopup = false;
                GameState.setInputEnabled(true);
            }
            refreshSlotIcons();
            if (GameState.hasOwned) {
                Painter.setValue(9, 13, 6, 55);
            } else {
                Painter.setValue(9, 13, 6, 15);
            }
        }
        if (state == 3) {
            // Runs before currentScreen is replaced. When the screen was entered as 18, slot data
            // is also loaded into layer 40 and the image chosen from Board.settings.mode.
            if (GameState.currentScreen == 18) {
                loadAttributes(40, 29);
                gameController.setSlots(40, 29, 30, 31, 32);
                setActiveImage(Board.settings.mode == 1);
            }
            GameState.currentScreen = GameState.nextScreen;
        }
        if (state == 1) {
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popId = GameState.popupResult.optInt("pop_id", -1);
                int popResult = GameState.popupResult.optInt("pop_result", -1);
                // Only result 1 commits, but any answer to popup 100 resets the selection and
                // clears the ready state.
                if (100 == popId) {
                    if (popResult == 1) {
                        GameState.commit();
                    }
                    GameState.resetSelection();
                    clearSlotSelection();
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    slotsLocked = false;
                    slotsReady = false;
                    Painter.setValue(9, 11, 8, 2333);
                    refreshSlotIcons();
                }
                // Keeps the highlight of area 549 in step with slotsReady after every popup
                // answer.
                HitArea.setHighlight(549, slotsReady);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            GameState.setScreen(9);
            Painter.focusAt(9, -1, GameState.cursor);
            int event = Platform.pollEvent();
            // Saved so the slot view is rebuilt after flush only when the direction changed. The
            // 65 and 69 branches switch the image but leave the view rebuild to that check.
            int prevScrollDirection = scrollDirection;
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 65) {
                    Painter.pendingAction = 12;
                    scrollDirection = 1;
                    activeImage = dataHigh;
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    refreshSlotIcons();
                } else if (GameState.selectedArea.id == 69) {
                    Painter.pendingAction = 12;
                    scrollDirection = -1;
                    activeImage = dataLow;
                    loadAttributes(9, 20);
                    gameController.setSlots(9, 20, 21, 22, 23);
                    refreshSlotIcons();
                } else if (GameState.selectedArea.id == 76) {
                    if (!slotsReady) {
                        // Resets the first four entries to the order 0, 1, 2, 3, so activeImage
                        // must hold at least four bytes. Has no effect while slotsReady is set.
                        activeImage[0] = 0;
                        activeImage[1] = 1;
                        activeImage[2] = 2;
                        activeImage[3] = 3;
                        refreshSlotView();
                        refreshSlotIcons();
                        clearSlotSelection();
                        loadAttributes(9, 20);
                        gameController.setSlots(9, 20, 21, 22, 23);
                        slotsLocked = false;
                        GameState.commit();
                        GameState.resetSelection();
                    }
                } else if (GameState.selectedArea.id == 73) {
                    // Commits when leaving the ready state, that is, when slotsReady was true
                    // before the toggle.
                    if (slotsReady) {
                        GameState.commit();
                    }
                    slotsReady = !slotsReady;
                    HitArea.setHighlight(549, slotsReady);
                    Painter.setValue(9, 11, 8, slotsReady ? 2334 : 2333);
                } else if (GameState.selectedArea.id == 549) {
                    GameState.openPage(72, 62, 63, false, true, null, GameState.getText(2333));
                    GameState.setState(38);
                } else if (slotsReady) {
                    slotsLocked = true;
                    GameState.showMessage(GameState.getText(409));
                } else if (GameState.selectedArea.id == 15) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                        GameState.gotoScreen(8);
                    } else {
                        GameState.nextScreen = 20;
                        GameState.gotoScreen(8);
                    }
                } else if (GameState.selectedArea.id == 18) {
                    if (GameState.currentScreen == 18) {
                        GameState.nextScreen = 18;
                    } else {
                        GameState.nextScreen = 20;
                    }
                    GameState.gotoScreen(143);
                }
                Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
            } else if (event == 19) {
                // Back is blocked the same way while the slots are ready.
                if (slotsReady) {
                    GameState.showMessage(GameState.getText(409));
                    slotsLocked = true;
                } else {
                    // currentScreen 18 sends back to screen 11 with 4 queued; any other screen
                    // goes back to 6.
                    if (GameState.currentScreen == 18) {
                        GameState.gotoScreen(11);
                        GameState.nextScreen = 4;
                    } else {
                        GameState.gotoScreen(6);
                    }
                    if (GameState.selectedArea != null) {
                        Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
                    }
                }
            }
            int savedCursor = GameState.cursor;
            Painter.flush();
            if (prevScrollDirection != scrollDirection) {
                refreshSlotView();
            }
            // Labels follow slotsReady every frame: element 74 shows 201 or 2300, just as element
            // 11 shows 2334 or 2333.
            Painter.setValue(9, 74, 6, slotsReady ? 201 : 2300);
            // A direction of 0 leaves both arrows as they are.
            if (scrollDirection == 1) {
                Painter.setVisible(9, 65, false);
                Painter.setVisible(9, 69, true);
            } else if (scrollDirection == -1) {
                Painter.setVisible(9, 69, false);
                Painter.setVisible(9, 65, true);
            }
        }
        if (state == 2) {
            Painter.drawLayer(9);
            GameState.updateHint(9, 72);
        }
    }

    public static void handleScroll(int s) {
        if (s == 0) {
            Painter.resetLayer(23);
            // Joins text ids 8193 to 8204, twelve entries, each after three newlines. Only the
            // first is formatted with the MIDlet-Version property.
            for (int textId = 8193; textId < 8205; textId++) {
                if (textId == 8193) {
                    GameState.statsText = GameState.getText(textId);
                    GameState.statsText = GameState.formatText(GameState.statsText, new String[] {Platform.getAppProperty("MIDlet-Version")});
                } else {
                    GameState.statsText += "\n\n\n" + GameState.getText(textId);
                }
            }
            if (GameState.currentScreen == 41) {
                Painter.setVisible(23, 4, false);
                Painter.setVisible(23, 5, false);
                Painter.setVisible(23, 7, true);
                Painter.setVisible(23, 8, true);
            } else {
                Painter.setVisible(23, 4, true);
                Painter.setVisible(23, 5, true);
                Painter.setVisible(23, 7, false);
                Painter.setVisible(23, 8, false);
            }
            Painter.initLayer(23);
            String text = GameState.statsText;
            short fontId = Painter.getField(23, 15, 7);
            short boxWidth = Painter.getField(23, 15, 5);
            short boxHeight = Painter.getField(23, 15, 6);
            short[] textLayout = GameState.fonts[fontId].layout(text, boxWidth, boxHeight,
                    GameState.scales[fontId] / Platform.timeScale);
            // Field 21 stores the width of textLayout[0]; states 1 and 2 read it back as the text
            // height.
            Painter.setValue(23, 15, 21, (short) GameState.fonts[fontId].getWidth(textLayout[0]));
            scrollOffset = 10;
            // With flag 3 set, flag 2 is consumed. Without it, flag 2 delays state 3 by one
            // second, and with neither flag state 3 is set at once.
            if (!GameState.hasFlag(3)) {
                if (GameState.hasFlag(2)) {
                    GameState.setFlag(2, 0);
                    popupWaiting = true;
                    waitStart = System.currentTimeMillis();
                } else {
                    GameState.clearState();
                    GameState.setState(3);
                }
            } else {
                GameState.consume(2);
            }
        }
        if (s == 3) {
            GameState.currentScreen = GameState.nextScreen;
        }
        if (s == 1) {
            // State 3 waits until more than 1000 ms have passed since waitStart.
            if (popupWaiting && System.currentTimeMillis() - waitStart > 1000L) {
                popupWaiting = false;
                GameState.clearState();
                GameState.setState(3);
            }
            Painter.focus(23, GameState.cursor);
            int event = Platform.pollEvent();
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.selectedArea.id == 8) {
                    GameState.gotoScreen(5);
                    GameState.nextScreen = 0;
                }
                if (GameState.selectedArea != null) {
                    Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
                }
            } else if (event == 19) {
                if (GameState.currentScreen == 41) {
                    GameState.showMenu(356);
                } else {
                    GameState.gotoScreen(69);
                }
                if (GameState.selectedArea != null) {
                    Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
                }
            }
            short fontId = Painter.getField(23, 15, 7);
            float[] allScales = GameState.scales;
            int boxHeight = Painter.getField(23, 15, 6);
            float textHeight = Painter.getField(23, 15, 21);
            // The scroll range scales the stored height by the font scale over timeScale. For
            // example, height 400, scale 1.5 and timeScale 1 give 600.
            int maxScroll = (int) (GameState.scales[fontId] / Platform.timeScale * textHeight);
            int heldCount = Painter.getHeldCount(23, 16);
            // While held, or with no drag count pending, nothing is applied from dragging. A
            // release with a count applies it once, clears it and sets state 12.
            if (Painter.isHeld(23, 16) || heldCount == 0) {
                // Scroll automatically while the text is not being dragged
                if (!Painter.isHeld(23, 16)) {
                    // Moves up by about two scaled units per frame.
                    scrollOffset -= Math.round(2.0F * ScreenMetrics.scale);
                }
            } else {
                Painter.clearHeld(23, 16);
                GameState.setState(12);
                scrollOffset -= heldCount;
            }
            // Wrap around once the text has scrolled out, and never start below the box
            scrollOffset = scrollOffset < -maxScroll ? boxHeight : scrollOffset;
            // For example, with boxHeight 300 and maxScroll 600, an offset of -601 becomes 300,
            // and 350 is clamped to 300.
            scrollOffset = scrollOffset <= boxHeight ? scrollOffset : boxHeight;
        }
        if (s == 2) {
            Painter.drawLayer(23);
            int count = Painter.getCount(23, 16);
            int boxHeight = Painter.getField(23, 15, 6);
            short textHeight = Painter.getField(23, 15, 21);
            // Adds the current count of element 16 for drawing only; scrollOffset itself is
            // unchanged. This wrap uses the unscaled textHeight, not the scaled range from state
            // 1.
            int offset = count + scrollOffset;
            offset = offset < -textHeight ? boxHeight : offset;
            Painter.setValue(23, 15, 20, offset <= boxHeight ? offset : boxHeight);
            Painter.setText(GameState.statsText, 23, 15);
        }
    }

    public static void handleMenu(int s) {
        if (s == 0) {
            rankingPending = false;
            GameState.clearState();
            GameState.resetState();
            Painter.clearAll();
            Painter.resetLayer(41);
            Mover.timerReset = true;
            // Choose the menu entries that fit the current situation
            if (GameState.level < 17 && GameState.isSpecialUnlocked()) {
                menuIds = new int[] {
                        145, 148, 2476
                };
            } else if (GameState.locked || GameState.teamId == 99 || GameState.inTournament) {
                menuIds = new int[] {
                        145, 148, 190, 2476, 151
                };
            } else {
                // The first slot's projected position decides whether the longer lists apply. A
                // point exactly on an edge (0, screenW or screenH) counts as out of view.
                float[] projected = Camera.current().project(Mover.firstSlot.screenX, Mover.firstSlot.screenY, Mover.firstSlot.screenZ);
                int px = (int) projected[0];
                int py = (int) projected[1];
                boolean inView = px > 0 && px < GameState.screenW && py > 0 && py < GameState.screenH
                        && (Board.mapType == 0 || Board.mapType == 1 || Board.mapType == 12);
                if (!inView) {
                    if ((Board.tier == 6 || Board.tier == 7 || Board.tier == 8 || Board.tier == 5)
                            && Board.variant == 0
                            && (Board.mapType == 5 || Board.mapType == 9 || Board.mapType == 6)) {
                        if (GameState.hasExtra) {
                            menuIds = new int[] {
                                    145, 147, 150, 146, 148, 190, 2476, 151
                            };
                        } else {
                            menuIds = new int[] {
                                    145, 147, 150, 148, 190, 2476, 151
                            };
                        }
                    } else if (Board.tier != 2 && GameState.hasExtra) {
                        menuIds = new int[] {
                                145, 147, 146, 148, 190, 2476, 151
                        };
                    } else {
                        menuIds = new int[] {
                                145, 147, 148, 190, 2476, 151
                        };
                    }
                } else {
                    menuIds = new int[] {
                            145, 148, 190, 2476, 151
                    };
                }
            }
            // Mode 8 replaces every list chosen above, so entries for that mode must be changed
            // here.
            if (GameState.mode == 8) {
                if (GameState.isSpecialUnlocked()) {
                    menuIds = new int[] {
                            145, 148, 190, 2476
                    };
                } else {
                    menuIds = new int[] {
                            145, 148, 190, 2476, 151
                    };
                }
            }
            // Icon shown next to each menu entry
            menuIcons = new int[menuIds.length];
            for (int slot = 0; slot < menuIds.length; slot++) {
                int entryId = menuIds[slot];
                switch (entryId) {
                    case 145:
                        menuIcons[slot] = 186;
                        break;
                    case 146:
                        menuIcons[slot] = 49;
                        break;
                    case 147:
                        menuIcons[slot] = 47;
                        break;
                    case 148:
                        menuIcons[slot] = 45;
                        break;
                    case 149:
                        menuIcons[slot] = 50;
                        break;
                    case 150:
                    case 415:
                        menuIcons[slot] = 48;
                        break;
                    case 151:
                        menuIcons[slot] = 46;
                        break;
                    case 190:
                        menuIcons[slot] = 228;
                        break;
                    case 354:
                    default:
                        menuIcons[slot] = 44;
                        break;
                    case 2476:
                        menuIcons[slot] = 43;
                        break;
                }
            }
            Painter.initLayer(41);
            if (GameState.lastMode == 13) {
                GameState.stopSounds();
                GameState.setState(11);
            }
            // Hides all 32 ids from 2 to 33. That is enough for the longest list of eight entries
            // at four ids each, so rows left from an earlier, longer list do not stay visible.
            for (int index = 0; index < 32; index++) {
                Painter.setVisible(41, index + 2, false);
            }
            // Slot n owns element ids n*4+2 to n*4+5: +5 holds the entry text id and +4 the icon.
            // Slot 1 therefore uses ids 6 to 9.
            for (int slot = 0; slot < menuIds.length; slot++) {
                Painter.setValue(41, (slot << 2) + 5, 6, menuIds[slot]);
                Painter.setValue(41, (slot << 2) + 4, 6, menuIcons[slot]);
                Painter.setVisible(41, (slot << 2) + 3, true);
                Painter.setVisible(41, (slot << 2) + 4, true);
                Painter.setVisible(41, (slot << 2) + 2, true);
                Painter.setVisible(41, (slot << 2) + 5, true);
            }
        }
        if (s == 3) {
            // Clearing nextScreen and selectedArea stops a stale target or touched area from
            // acting on the next screen.
            Painter.resetLayer(Painter.currentLayer);
            GameState.currentScreen = GameState.nextScreen;
            GameState.nextScreen = -1;
            GameState.selectedArea = null;
        }
        if (s == 1) {
            // Popup answers are handled before any input and consumed by removing pop_result, so
            // each answer acts once and that frame ends here.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int popId = GameState.popupResult.optInt("pop_id", -1);
                int popTextId = GameState.popupResult.optInt("pop_text_id", -1);
                int popResult = GameState.popupResult.optInt("pop_result", -1);
                // Only a confirmed popup 100 acts. Text ids 227 and 2271 call reward; 392 and 2378
                // call finish, clear both save flags and open screen 5.
                if (100 == popId && popResult == 1) {
                    if (popTextId == 227 || popTextId == 2271) {
                        GameState.reward();
                    } else if (popTextId == 392 || popTextId == 2378) {
                        GameState.finish();
                        Board.saveNeeded = false;
                        GameState.dirty = false;
                        GameState.openScreen(5, Menu.INFO);
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            gameController.update();
            Painter.focus(Painter.currentLayer, GameState.cursor);
            int event = Platform.pollEvent();
            if (event == 18 || event == 5 || event == 11) {
                // A pick counts only when the area id maps to a filled slot. Slot areas are 3, 7,
                // 11 and so on up to 27, and (id - 3) / 4 gives the slot, so id 11 is slot 2.
                if (GameState.selectedArea == null
                        || GameState.selectedArea.id < 3
                        || GameState.selectedArea.id > 27
                        || (GameState.selectedArea.id - 3) / 4 < menuIds.length) {
                    // The entry id is read back from field 6 of the element two ids above the
                    // touched area, which state 0 filled from menuIds.
                    int entryId = Painter.getField(Painter.currentLayer, GameState.selectedArea.id + 2, 6);
                    if (entryId == 145) {
                        if ((GameState.mode == 8) && Mover.state == 21) {
                            Mover.flags[2][0] = false;
                        }
                        GameState.gotoScreen(13);
                    } else if (entryId == 144) {
                        GameState.nextScreen = 11;
                        GameState.gotoScreen(63);
                    } else if (entryId == 146) {
                        GameState.nextScreen = 12;
                        GameState.savedTeam = GameState.currentTeam;
                        GameState.teamChanged = true;
                        Board.autoSave = false;
                        GameState.dirty = true;
                        GameState.gotoScreen(14);
                    } else if (entryId == 147) {
                        GameState.nextScreen = 13;
                        GameState.gotoScreen(66);
                    } else if (entryId == 148) {
                        GameState.gotoScreen(12);
                        GameState.nextScreen = 14;
                    } else if (entryId == 151) {
                        // Returns before dispatch. The answer arrives on a later frame through
                        // popupResult and is handled at the top of this state.
                        GameState.showDialog(392);
                        return;
                    } else if (entryId == 149) {
                        GameState.showDialog(227);
                    } else if (entryId == 150) {
                        GameState.nextScreen = 15;
                        GameState.gotoScreen(66);
                    } else if (entryId == 354) {
                        if (!GameState.canBuy()) {
                            GameState.showMenu(2376);
                            return;
                        }
                        GameState.customerUrl = buildCustomerCareUrl();
                        GameState.urlMode = 2;
                    } else if (entryId == 2476) {
                        // The s == 3 step copies nextScreen 18 into currentScreen. handleSlots and
                        // handleFormation test for 18 to send back to screen 11 instead of 6.
                        // Direction 1 makes handleSlots start on dataHigh.
                        GameState.nextScreen = 18;
                        scrollDirection = 1;
                        GameState.gotoScreen(9);
                    } else if (entryId == 190) {
                        GameState.nextScreen = 14;
                        if (GameState.mode == 8) {
                            rankingPending = true;
                            GameState.gotoScreen(141);
                        } else {
                            GameState.gotoScreen(125);
                        }
                    }
                }
                Painter.dispatch(Painter.currentLayer, GameState.selectedArea.id, 0);
            } else if (event == 26 || event == 19) {
                GameState.helpState = 13;
                GameState.gotoScreen(13);
            }
            // Counts update frames only, not draw frames.
            Board.frames++;
        }
        if (s == 2) {
            gameController.onExit();
            Painter.drawLayer(Painter.currentLayer);
        }
    }

}
