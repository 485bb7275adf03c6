package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.Hashtable;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {

    /**
     * -1 means no button is held.
     */
    public static int heldButton = -1;
    private static int pageBase = 0;
    private static int listState = 0;
    /**
     * -400 is the closed position used by updateListPanel, and 0 is fully open.
     */
    private static int listOffset = -400;
    private static int listCount = 0;
    private static int pageHalfCount = 0;
    private static int selectTimer = 0;
    private static int lastHeld = -1;
    private static int changeState;

    public static int[] altItemIds;
    private static int selectedIndex;
    private static int dragState;
    private static int dragStartX;
    private static int dragStartY;
    private static int dragDeltaX;
    private static int dragDeltaY;
    private static int holdIndex;
    private static int fallbackIndex;

    public static void updateScreen(int nUIState) {
        if (nUIState == 0) {
            pendingText = "";
            TextInput.visible = false;
            UiLayout.loadLayout(108);
            UiLayout.initLayout(108);
            RankList.rowHeight = UiLayout.getItemHeight(108, 14);
            if (Game.screenMode != 8) {
                Game.screenMode = 8;
            }
            RankList.reset(0);
            Game.rankScreenStartTime = (int) Platform.currentTimeMillis();
            Game.rankTab = 1;
            Game.rankScroll = -1;
            Game.rankRequestKey = (new StringBuffer()).append(OnlineRanking.keyPrefix).append(Game.rankTab).toString();
            if (Game.launchMode == 5) {
                Game.screenMode = 8;
                Game.activeFormation = Game.storedFormation;
                Game.activeTactics = Game.storedTactics;
                Game.activeLineup = Game.storedLineup;
                applyFormations();
            }
            // Cached rankings are used when present, and a network request is made only on a cache
            // miss.
            if (!Game.loadCachedRanking(Game.rankRequestKey, true)) {
                Game.rankRequestPending = true;
                OnlineRanking.requestRanking();
            } else {
                Game.rankRequestPending = false;
            }
            UiLayout.setVisible(108, 34, false);
        }
        if (nUIState == 1) {
            // A pending popup answer is consumed first and the rest of the update is skipped that
            // frame. Answers to texts 414, 2376 and 3122 leave the screen through state 5.
            if (Game.popupResult != null && Game.popupResult.has("pop_result")) {
                int pop_id = Game.popupResult.optInt("pop_id", -1);
                int pop_text_id = Game.popupResult.optInt("pop_text_id", -1);
                if (99 == pop_id) {
                    switch (pop_text_id) {
                        case 414:
                        case 2376:
                        case 3122:
                            Game.setState(5);
                            Game.stateSubStep = 0;
                            break;
                    }
                }
                Game.popupResult.remove("pop_result");
                Game.popupResult.remove("pop_text_id");
            } else {
                UiLayout.beginUpdate(108, Game.frameTime);
                // On an error or missing data the error popup opens and endUpdate is not reached
                // this frame. Its answer is then handled by the popup branch above.
                if (OnlineRanking.hasError() || OnlineRanking.rankData == null) {
                    Game.showErrorPopup(3122);
                    return;
                }
                if (Game.rankRequestPending) {
                    UiLayout.setVisible(108, 22, true);
                    UiLayout.setVisible(108, 23, true);
                    Game.rankRequestPending = false;
                }
                if (Game.isSocialConnected() && OnlineRanking.getPlayerRank() > 0) {
                    UiLayout.setVisible(108, 36, true);
                    UiLayout.setVisible(108, 33, true);
                    UiLayout.setVisible(108, 34, true);
                }
                if (!Game.rankListComplete || Game.rankListStart() != Game.rankListEnd()) {
                    OnlineRanking.updateVisibleRange(Game.playerRowPos);
                    if (UiLayout.getParam(108, 22, 10) == 1) {
                        UiLayout.setVisible(108, 22, false);
                        UiLayout.setVisible(108, 23, false);
                        if (Game.rankTab != 1) {
                            Game.rankScroll = Game.rankListStart();
                        } else {
                            // centre the player's own row, kept inside the list bounds
                            Game.rankScroll = MathUtil.max(Game.rankListStart(), MathUtil.min(Game.playerRowPos - RankList.rowHeight / 2, Game.rankListEnd() - RankList.rowHeight));
                        }
                        Game.rankScroll = Game.rankScroll < 0 ? 0 : Game.rankScroll;
                    }
                }
                if (Game.rankListComplete || RankList.isLoaded(true)) {
                    int _nResult;
                    // -1 means "not positioned yet". Tab 1 centres the player's row, other tabs
                    // start at the top, and the result is never negative.
                    if (Game.rankScroll == -1) {
                        if (Game.rankTab != 1) {
                            Game.rankScroll = 0;
                        } else {
                            Game.rankScroll = MathUtil.max(Game.rankListStart(), MathUtil.min(Game.playerRowPos - RankList.rowHeight / 2, Game.rankListEnd() - RankList.rowHeight));
                        }
                        Game.rankScroll = Game.rankScroll < 0 ? 0 : Game.rankScroll;
                    }
                    _nResult = Platform.pollCommand();
                    switch (_nResult) {
                        case 5:
                        case 11:
                        case 18:
                            if (Game.touchedControl.id == 44) {
                                Game.setState(136);
                            } else if (Game.touchedControl.id == 47) {
                                Game.setState(137);
                            } else if (Game.touchedControl.id == 53) {
                                Game.setState(139);
                            } else if (Game.touchedControl.id == 56) {
                                Game.setState(140);
                            } else if (Game.touchedControl.id == 59) {
                                Game.setState(141);
                            } else if (Game.touchedControl.id == 30) {
                                UiLayout.touchState = 12;
                                if (1 == Game.rankTab) {
                                    changeState = 0;
                                    transitionTick = 1;
                                } else if (Game.rankTab == 0) {
                                    changeState = 1;
                                    transitionTick = 2;
                                }
                            } else if (Game.touchedControl.id == 34 && Game.isSocialConnected()) {
                                String s = Game.formatText(Game.getText(3472, false), new String[]{Game.getPlayerName(), Game.formatNumber(OnlineRanking.getPlayerRank())});
                                String s2 = Game.formatText(Game.getText(2728, false), new String[]{Game.getPlayerName(), Game.formatNumber(OnlineRanking.getPlayerRank())});
                                String s3 = Game.getText(2099, false);
                                String sImg = "1_The_World_Arena_Weekly_Rank.png";
                                Game.shareToSocial(s, s2, s3, sImg);
                            }
                            // The touched control goes back to state 0 after any handled command.
                            if(Game.touchedControl != null)
                          	    UiLayout.setControlState(UiLayout.currentLayoutId, Game.touchedControl.id, 0);
                            break;
                        case 19:
                            Game.setState(5);
                            if(Game.touchedControl != null)
                        	    UiLayout.setControlState(UiLayout.currentLayoutId, Game.touchedControl.id, 0);
                            break;
                    }
                    // After a share, the share controls 34 to 36 are hidden.
                    if (Game.hasShared() && Game.isSocialConnected()) {
                        for (int i = 34; i <= 36; i++) {
                            UiLayout.setVisible(108, i, false);
                        }
                    }
                    if (UiLayout.isScrolling(108, 14)) {
                        int _delta = UiLayout.getScrollDelta(108, 14);
                        // Fling deltas are applied only once the finger has lifted. The upper
                        // bound max(start, end - rowHeight) keeps the last row visible and never
                        // drops below start when the list is shorter than one row.
                        if (!UiLayout.isDragging(108, 14) && _delta != 0) {
                            UiLayout.resetScrollDelta(108, 14);
                            Game.rankScroll += _delta;
                            Game.rankScroll = Game.clamp(Game.rankScroll, Game.rankListStart(), MathUtil.max(Game.rankListStart(), Game.rankListEnd() - RankList.rowHeight));
                        }
                        Game.rankScrollMax = MathUtil.max(Game.rankListStart(), Game.rankListEnd() - RankList.rowHeight);
                    }
                    int w = UiLayout.getParam(108, 14, 5);
                    switch (Game.rankTab) {
                        case 0:
                            UiLayout.setParam(108, 31, 6, 2438);
                            UiLayout.setParam(108, 32, 6, 381);
                            UiLayout.setParam(108, 16, 6, 69);
                            break;
                        case 1:
                            UiLayout.setParam(108, 31, 6, 2439);
                            UiLayout.setParam(108, 32, 6, 380);
                            UiLayout.setParam(108, 16, 6, 69);
                            break;
                        default:
                            break;

                    }
                    changeIndex += Game.frameTime;
                    // slides the ranking list sideways while switching tabs
                    switch (transitionTick) {
                        case 0:
                            transitionTick = 0;
                            changeIndexOffset = 0;
                            changeIndex = 0;
                            changeState = 2;
                            UiLayout.setVisible(108, 30, true);
                            break;
                        case 1:
                            // Offset grows as elapsed * width / 500, so a full slide takes about
                            // 500 ms. Example: w = 400 and changeIndex = 250 give -200. Passing
                            // the width clamps it and moves to step 3.
                            changeIndexOffset = -(changeIndex * w / 500);
                            if(changeIndexOffset < -w) {
                                changeIndexOffset = -w;
                                transitionTick = 3;
                            }
                            UiLayout.setVisible(108, 30, false);
                            break;
                        case 2:
                            changeIndexOffset = (changeIndex * w / 500);
                            if(changeIndexOffset > w) {
                                changeIndexOffset = w;
                                transitionTick = 3;
                            }
                            UiLayout.setVisible(108, 30, false);
                            break;
                        // changeState picks the new tab. The ranking key is rebuilt from it, and
                        // rankScroll goes back to -1 so the list is positioned again once the new
                        // data is loaded.
                        case 3:
                            if(changeState == 0) {
                                Game.rankTab = 0;
                            } else if(1 == changeState) {
                                Game.rankTab = 1;
                            } else {
                                Game.rankTab = 2;
                            }
                            Game.rankRequestKey = (new StringBuffer()).append(OnlineRanking.keyPrefix).append(Game.rankTab).toString();
                            if (!Game.loadCachedRanking(Game.rankRequestKey, true)) {
                                Game.rankRequestPending = true;
                                OnlineRanking.requestRanking();
                            }
                            UiLayout.setVisible(108, 30, false);
                            transitionTick = 0;
                            Game.rankScroll = -1;
                            break;

                    }
                    UiLayout.endUpdate(108, Game.frameTime);
                }
            }
        }
        if (nUIState == 2) {
            UiLayout.drawLayout(108);
            CardHelper.placeTeamBadge(108, 25, 0, (Metrics.borderWidth << 1) + 50);
            UiLayout.setText(CardHelper.getTeamName(0), 108, 28);
            UiLayout.setText((new StringBuffer()).append(CardHelper.getTeamRating()).toString(), 108, 26);
            if (OnlineRanking.getPlayerRank() > 0) {
                UiLayout.setText(Game.replaceParam(Game.getString(2677), Game.formatNumber(OnlineRanking.getPlayerRank())), 108, 27);
            }
            int x = UiLayout.getParam(108, 21, 2);
            int y = UiLayout.getParam(108, 21, 3);
            int w = UiLayout.getParam(108, 21, 5);
            int h = UiLayout.getParam(108, 21, 6);
            Painter.setClip(x, y, w, h);
            drawRankings(108, 14, 1);
            // The clip is set again before each of the three passes so every tab is drawn inside
            // control 21. It is widened to the full screen before controls 22 and 23 are drawn on
            // top.
            Painter.setClip(x, y, w, h);
            drawRankings(108, 14, 0);
            Painter.setClip(x, y, w, h);
            drawRankings(108, 14, 2);
            Painter.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            UiLayout.drawControl(108, 22);
            UiLayout.drawControl(108, 23);
        }
    }

    // returns the index of the touched cell in a grid of 5 columns, or -1 outside the control
    public static int hitTestCell(int pointerX, int pointerY, int containerId, int layoutId, int gridRows, int reserved) {
        int _containerX = UiLayout.getParam(containerId, layoutId, 2);
        int _containerY = UiLayout.getParam(containerId, layoutId, 3);
        int _containerW = UiLayout.getParam(containerId, layoutId, 5);
        int _containerH = UiLayout.getParam(containerId, layoutId, 6);
        if (!Game.pointInRect(pointerX, pointerY,
                _containerX, _containerY, _containerW, _containerH)) {
            return -1;
        }
        // Precondition: gridRows > 0 and the container is at least 5 px wide, or the integer
        // division throws. Example: container at (100,50), 500x200, 2 rows gives 100x100 cells, so
        // a touch at (330,170) returns 2 + 1*5 = 7.
        int _cellW = _containerW / 5;
        int _cellH = _containerH / gridRows;
        int _index = (pointerX - _containerX) / _cellW + (pointerY - _containerY) / _cellH * 5;
        return _index;
    }

    private static void drawSelectedSlot(int slotIndex, int containerId, int layoutId, int x, int y) {
        // Drawn only for the slot last held, and -1 never matches.
        if (lastHeld >= 0 && lastHeld == slotIndex) {
            UiLayout.drawControlAt(containerId, layoutId, x, y);
        }
    }

    private static void setSlotIcons(int frameIndex, int containerId, boolean highlighted) {
        int _iconOn;
        int _iconOff;
        // Image types 0 to 2 each have an on/off frame pair. Any other value uses 2111 whether or
        // not highlighted.
        for (int i = 0; i < 4; i++) {
            if (activeImage[i] == 0) {
                _iconOn = 2125;
                _iconOff = 2122;
            } else if (activeImage[i] == 1) {
                _iconOn = 2124;
                _iconOff = 2126;
            } else if (activeImage[i] == 2) {
                _iconOn = 2115;
                _iconOff = 2127;
            } else {
                _iconOn = _iconOff = 2111;
            }
            UiLayout.setParam(9, i + 24, 6, highlighted ? _iconOn : _iconOff);
        }
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int width) {
        int dx = MathUtil.abs(x2 - x1);
        int dy = MathUtil.abs(y2 - y1);
        // steps is the longer axis, so a diagonal gets one 2x2 dot per pixel along it, with no
        // gaps. Example: (0,0) to (4,2) puts dots at y = 0,0,1,1,2 because integer division
        // truncates.
        int steps = dx > dy ? dx : dy;
        // Axis-aligned lines are a single 2 px thick rectangle. A zero-length line draws a
        // rectangle of zero length.
        if (x1 == x2) {
            Painter.fillRect(x1 - 1, y1 >= y2 ? y2 : y1, 2.0F, dy);
        } else if (y1 == y2) {
            Painter.fillRect(x1 >= x2 ? x2 : x1, y1 - 1, dx, 2.0F);
        } else {
            for (int i = 0; i <= steps; i++) {
                Painter.fillRect(x1 - 1 + i * (x2 - x1) / steps, y1 - 1 + i * (y2 - y1) / steps, 2.0F, 2.0F);
            }

        }
    }

    static void drawBadgeSprite(int frameId, int containerId, int layoutId, int offsetX, int offsetY, int drawFlags) {
        int overallOffsetX = UiLayout.getParam(containerId, layoutId, 2) + offsetX;
        int overallOffsetY = UiLayout.getParam(containerId, layoutId, 3) + offsetY;
        // For language 17 with flag param 17 set, param 18 is written into the control's x
        // permanently, so later calls read the replaced x. Param 19 supplies y.
        if (Game.languageId == 17 && UiLayout.getParam(containerId, layoutId, 17) == 1) {
            UiLayout.setParam(containerId, layoutId, 2, UiLayout.getParam(containerId, layoutId, 18));
            overallOffsetX = UiLayout.getParam(containerId, layoutId, 2) + offsetX;
            overallOffsetY = UiLayout.getParam(containerId, layoutId, 19) + offsetY;
        }
        // Only the low frameIdBits bits of frameId are kept. Example: with 10 bits, 1030 becomes
        // 6. A negative frameId stays negative under %.
        showAt(frameId % (1 << BitConfig.frameIdBits), overallOffsetX, overallOffsetY, drawFlags);
    }

    public static void drawPreviewCard(int from, int to, boolean direction) {
        int panelId = 72;
        int unitIndex;
        int cardWidth;
        int containerId = 40;
        int panelWidth;
        int panelHeight;
        int rarityLevel = Game.getTier(to);
        if (direction) {
            unitIndex = 75;
            int panelStartX = UiLayout.getParam(containerId, 72, 2);
            int panelStartY = UiLayout.getParam(containerId, 72, 3);
            cardWidth = UiLayout.sprites[UiLayout.getParam(containerId, 73, 5)].getFrameWidth(UiLayout.getParam(containerId, 73, 6));
            short panelSprite = UiLayout.getParam(containerId, 72, 5);
            short panelFrame = UiLayout.getParam(containerId, 72, 6);
            panelHeight = UiLayout.sprites[panelSprite].getFrameHeight(panelFrame);
            panelWidth = UiLayout.sprites[panelSprite].getFrameWidth(panelFrame);
            // Each missing tier step hides one card width. Example: panel 300, card 80, tier 1
            // hides 160 and leaves a clip width of 140. The left panel is clipped on its right
            // side.
            Painter.setClip(panelStartX, panelStartY, panelWidth - (3 - rarityLevel) * cardWidth, panelHeight);
        } else {
            unitIndex = 105;
            cardWidth = UiLayout.sprites[UiLayout.getParam(containerId, 103, 5)].getFrameWidth(UiLayout.getParam(containerId, 103, 6));
            short panelSprite = UiLayout.getParam(containerId, 102, 5);
            short panelFrame = UiLayout.getParam(containerId, 102, 6);
            panelHeight = UiLayout.sprites[panelSprite].getFrameHeight(panelFrame);
            panelWidth = UiLayout.sprites[panelSprite].getFrameWidth(panelFrame);
            // The right-hand panel is clipped from its left edge instead, by the same hidden
            // width.
            Painter.setClip(UiLayout.getParam(containerId, 102, 2) + (3 - rarityLevel) * cardWidth,
                    UiLayout.getParam(containerId, 102, 3), panelWidth - (3 - rarityLevel) * cardWidth, panelHeight);
            panelId = 102;
        }
        UiLayout.drawControlAt(containerId, panelId, 0, 0);
        // The card group is shifted by half the hidden width, left for the first panel and right
        // for the second, so it stays centred in the visible part.
        UiLayout.drawGroupAt(containerId, unitIndex, (direction ? -1 : 1) * ((3 - rarityLevel) * cardWidth / 2), 0);
        Painter.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    public static void drawFrameSprite(int frameId, int containerId, int layoutId, int offsetX, int offsetY, int drawFlags) {
        int overallOffsetX = UiLayout.getParam(containerId, layoutId, 2) + offsetX;
        int overallOffsetY = UiLayout.getParam(containerId, layoutId, 3) + offsetY;
        if (Game.languageId == 17 && UiLayout.getParam(containerId, layoutId, 17) == 1) {
            UiLayout.setParam(containerId, layoutId, 2, UiLayout.getParam(containerId, layoutId, 18));
            overallOffsetX = UiLayout.getParam(containerId, layoutId, 2) + offsetX;
            overallOffsetY = UiLayout.getParam(containerId, layoutId, 19) + offsetY;
        }
        setRowState(frameId % (1 << BitConfig.frameIdBits), overallOffsetX, overallOffsetY, drawFlags);
    }

    private static void drawRowEntry(int rowIndex, int frameValue, boolean flag) {
        // Each row owns five consecutive control ids from 24 in layout 5. Example: row 2 uses
        // frame control 40 and tile controls 44, 43 and 41.
        int base = rowIndex * 5;
        UiLayout.setParam(5, base + 24 + 16, 6, frameValue);
        setTileStates(5, base + 24 + 20, base + 24 + 19, base + 24 + 17, 72, 71, flag);
    }

    // splits a '|' separated byte list into lower-case entries keyed by their index
    public static void loadAltTexts(byte[] s) {
        StringBuffer sbuff = new StringBuffer("");
        int index = 0;
        // Bytes are read as 8-bit characters. Entries are keyed "0", "1", and so on in order,
        // empty entries between two bars are kept as "", and text after the last '|' is dropped.
        // allowedWords must already exist, and keys from an earlier load are overwritten.
        for (int i = 0; i < s.length; i++) {
            if ((char) (s[i] & 0xFF) == '|') {
                allowedWords.put((new StringBuffer()).append(index).toString(), sbuff.toString().toLowerCase());
                sbuff = new StringBuffer("");
                index++;
            } else {
                sbuff.append((char) (s[i] & 0xFF));
            }
        }
    }

    private static boolean checkTextFits(String textString, int fontIndex) {
        boolean fits = false;
        int _width = measureText(textString, 3);
        // Returns true and sets Game.textTooLong when the width measured with font 3 reaches the
        // limit for the current text area. Equal width counts as too long.
        if (_width >= GameLayout.frameDurations[Game.textAreaIndex]) {
            fits = true;
            Game.textTooLong = true;
        } else {
            Game.textTooLong = false;
        }
        return fits;
    }

    private static void updateListPanel(int containerId, int itemCount, int firstRowId, int rowStartId, int rowEndId, int downBtnId) {
        int _containerX = UiLayout.getParam(containerId, 39, 2);
        int _containerY = UiLayout.getParam(containerId, 39, 3);
        int _containerW = UiLayout.getParam(containerId, 39, 5);
        // Touch area height is one row per pair of entries plus 40 px. A press outside it while
        // the list is open starts the slide out and drops the touched control.
        int _containerH = pageHalfCount * UiLayout.getRowHeight(containerId, 39) + 40;
        if (Touch.isPressed() && !Touch.isInside(2, _containerX, _containerY, _containerW, _containerH)
                && listState == 2) {
            Game.touchedControl = null;
            Game.touchedControlIndex = -1;
            listState = 3;
            UiLayout.touchState = 12;
        }
        // State 0 is closed, 1 slides in 30 px per frame from -400 to 0 (14 frames), 2 is open and
        // 3 slides back out to -400.
        switch (listState) {
            case 0:
                for (int i = 0; i < 14; i++) {
                    UiLayout.setVisible(containerId, firstRowId + i, false);
                }
                UiLayout.setVisible(containerId, 39, false);
                for (int i = rowStartId; i <= rowEndId; i++) {
                    UiLayout.setVisible(containerId, i, true);
                }
                if (listCount > 1) {
                    UiLayout.setVisible(containerId, downBtnId, true);
                } else {
                    UiLayout.setVisible(containerId, downBtnId, false);
                }
                break;
            case 1:
                listOffset += 30;
                if (listOffset >= 0) {
                    listOffset = 0;
                    listState = 2;
                }
                break;
            case 2:
                if (listCount > 14) {
                    UiLayout.setVisible(containerId, 39, true);
                    int _delta = UiLayout.getScrollDelta(containerId, 39);
                    // Rows are hidden while a drag is in progress and shown again once it ends.
                    if (UiLayout.isDragging(containerId, 39)) {
                        for (int i = 0; i < 14; i++) {
                            UiLayout.setVisible(containerId, firstRowId + i, false);
                        }
                    } else {
                        for (int i = 0; i < 14; i++) {
                            UiLayout.setVisible(containerId, firstRowId + i, true);
                        }
                        if (_delta != 0) {
                            UiLayout.resetScrollDelta(containerId, 39);
                            // Each row holds two entries, so one scroll step moves pageBase by 2.
                            // The upper bound leaves the last 14 entries (7 rows) on screen.
                            // Example: pageHalfCount 10 allows pageBase 0..6.
                            pageBase += _delta * 2;
                            pageBase = Game.clamp(pageBase, 0, pageHalfCount * 2 - 14);
                        }
                    }
                } else {
                    for (int i = 0; i < listCount; i++) {
                        UiLayout.setVisible(containerId, firstRowId + i, true);
                    }
                }
                for (int i = rowStartId; i <= rowEndId; i++) {
                    UiLayout.setVisible(containerId, i, false);
                }
                break;
            case 3:
                for (int i = 0; i < 14; i++) {
                    UiLayout.setVisible(containerId, firstRowId + i, false);
                }
                UiLayout.setVisible(containerId, 39, false);
                listOffset -= 30;
                if (listOffset <= -400) {
                    listOffset = -400;
                    listState = 0;
                }
                break;
        }
    }

    private static void drawListRow(int containerId, int rowIndex, boolean isPressedRow) {
        int _offsetY = rowIndex * UiLayout.getRowHeight(containerId, 39);
        int _leftBgFrame = 17;
        int _rightBgFrame = 20;
        if (isPressedRow) {
            _leftBgFrame = 18;
            _rightBgFrame = 21;
        }
        UiLayout.setControlOffset(containerId, _leftBgFrame, 0, listOffset + _offsetY);
        UiLayout.setControlOffset(containerId, _rightBgFrame, 0, listOffset + _offsetY);
        // The first row is raised by half its background height.
        if (rowIndex == 0) {
            short _bgFrame = UiLayout.getParam(containerId, _leftBgFrame, 6);
            int _bgH = UiLayout.sprites[2].getFrameHeight(UiLayout.sprites[2].getBaseFrame(_bgFrame));
            UiLayout.setControlOffset(containerId, _leftBgFrame, 0, listOffset + _offsetY - _bgH / 2);
            UiLayout.setControlOffset(containerId, _rightBgFrame, 0, listOffset + _offsetY - _bgH / 2);
        }
        // A row shows entries 2r and 2r+1. An entry past maxPageIndex (inclusive bound) is left
        // blank, which happens on an odd final count.
        int _leftIndex = rowIndex * 2 + 0;
        int _leftX = UiLayout.getParam(containerId, _leftBgFrame, 2);
        int _leftY = UiLayout.getParam(containerId, _leftBgFrame, 3) + listOffset + _offsetY;
        if (_leftIndex <= maxPageIndex) {
            if (heldButton != -1 && heldButton == _leftIndex) {
                UiLayout.sprites[2].paintFrame(isPressedRow ? 15 : 13, _leftX, _leftY);
            }
            UiLayout.drawTextAt(slotText(_leftIndex), containerId, 19, 0, listOffset + _offsetY);
        }
        int _rightIndex = _leftIndex + 1;
        int _rightX = UiLayout.getParam(containerId, _rightBgFrame, 2);
        int _rightY = UiLayout.getParam(containerId, _rightBgFrame, 3) + listOffset + _offsetY;
        if (_rightIndex <= maxPageIndex) {
            if (heldButton != -1 && heldButton == _rightIndex) {
                UiLayout.sprites[2].paintFrame(isPressedRow ? 17 : 13, _rightX, _rightY);
            }
            UiLayout.drawTextAt(slotText(_rightIndex), containerId, 22, 0, listOffset + _offsetY);
        }
    }

    // splits a '|' separated byte list into lower-case entries keyed by their index
    public static void loadTexts(byte[] s) {
        StringBuffer _buff = new StringBuffer("");
        int _index = 0;
        // Same format as loadAltTexts, stored into blockedWords, which must already exist.
        for (int i = 0; i < s.length; i++) {
            if ((char) (s[i] & 0xFF) == '|') {
                blockedWords.put((new StringBuffer()).append(_index).toString(), _buff.toString().toLowerCase());
                _buff = new StringBuffer("");
                _index++;
            } else {
                _buff.append((char) (s[i] & 0xFF));
            }
        }
    }

    // the buffer starts with a table of block offsets; block 0 and 1 are copied out
    static void loadStreamBlock(byte buff[], int _index) {
        // The buffer opens with a count N and N two-byte entries, so the header is 2N+2 bytes and
        // each entry gives where a block starts relative to the header end. Block 0 starts at the
        // header end, and block k starts at entry k-1. Because of precedence, (_index - 1 << 1) is
        // (_index - 1) * 2. Example: N = 3 gives an 8-byte header, and _index 1 with entry 0 = 10
        // seeks to 18.
        int _seek = (Game.readShort(buff, 0) << 1) + 2;
        if (_index != 0) {
            _seek += Game.readShort(buff, (_index - 1 << 1) + 2);
        }
        if (_index == 2) {
            Game.readShort(buff, _seek);
        } else {
            // Every block begins with its own two-byte size, followed by that many data bytes.
            // Block 2 only has its size read and nothing is stored.
            short _streamSize = Game.readShort(buff, _seek);
            _seek += 2;
            byte _streamBuff[] = new byte[_streamSize];
            System.arraycopy(buff, _seek, _streamBuff, 0, _streamSize);
            if (_index == 0) {
                Game.firstStreamData = _streamBuff;
            } else if (_index == 1) {
                Game.secondStreamData = _streamBuff;
            }
        }
    }

    private static void drawIconSlot(int containerId, int iconId, int layoutId, int frameId, int x, int y) {
        drawIcon(containerId, -1, iconId, layoutId, frameId, x, y);
    }

    public static int[] benchSlots;


    static byte[] activeImage;

    private static Hashtable blockedWords;
    private static Hashtable allowedWords;
    private static String pendingText;
    private static int maxPageIndex;
    private static int changeIndex;
    private static int changeIndexOffset;
    private static int transitionTick;

    static int getDefaultSlot() {
        return 0;
    }

    static int measureText(String text, int fontType) {
        int width = 0;
        int length = text.length();
        InputController currentFont = Game.fonts[fontType];
        for (int i = 0; i < length; i++) {
            char currentChar = text.charAt(i);
            // Characters without a glyph count as 4 px.
            if (Game.glyphIndex(currentChar) != -1) {
                width += currentFont.charWidth(currentChar);
            } else width += 4;
        }
        return width;
    }

    private static boolean isNormalMode() {
        return Game.matchType != 15;
    }

    /**
     * True for every screen mode other than 1, 2 and 3.
     */
    public static boolean isMenuMode() {
        return Game.screenMode != 1 && Game.screenMode != 2 && Game.screenMode != 3;
    }

    private static void hideArenaWidgets() {
        HitArea.unhighlightAll();
        // Controls 136 to 170 and 9 are always hidden. Match type 15 also hides 8 to 17 except 14,
        // and 118 to 122.
        for (int index = 136; index <= 170; index++) {
            UiLayout.setVisible(90, index, false);
        }
        UiLayout.setVisible(90, 9, false);
        if (Game.matchType == 15) {
            for (int index = 8; index <= 17; index++) {
                if (index != 14) {
                    UiLayout.setVisible(90, index, false);
                }
            }
            for (int index = 118; index <= 122; index++) {
                UiLayout.setVisible(90, index, false);
            }
        }
    }

    private static int getActiveSlot() {
        int targetIndex = -1;
        // Priority: an explicit selection, then the held card during a drag when there is no
        // fallback, then the fallback during a drag. Otherwise -1.
        if (selectedIndex != -1) {
            targetIndex = selectedIndex;
        } else if (2 == dragState && holdIndex != -1 && fallbackIndex == -1) {

            targetIndex = holdIndex;

        } else if (2 == dragState && fallbackIndex != -1) {

            targetIndex = fallbackIndex;

        }
        return targetIndex;
    }

    private static void updateSelectTimer() {
        // A held slot stays highlighted for 500 ms. The timer resets only on the next frame with
        // nothing held.
        if (lastHeld >= 0) {
            selectTimer += Game.frameTime;
            if (selectTimer >= 500) {
                lastHeld = -1;
            }
        } else {
            selectTimer = 0;
            lastHeld = -1;
        }
    }

    private static void refreshSlotIcons() {
        int activeCardTypeIndex = 0;
        for (int cardIndex = 0; cardIndex < 4; cardIndex++) {
            if (activeImage[cardIndex] != 0 && activeImage[cardIndex] != 1 && activeImage[cardIndex] == 2) {
                activeCardTypeIndex = cardIndex;
            }
        }
        for (int cardIndex = 0; cardIndex < 4; cardIndex++) {
            if (cardIndex + 20 == 20) {
                if (cardIndex == activeCardTypeIndex) {
                    UiLayout.setParam(9, cardIndex + 20, 6, 45);
                } else {
                    UiLayout.setParam(9, cardIndex + 20, 6, 18);
                }
            } else {
                if (cardIndex == activeCardTypeIndex) {
                    UiLayout.setParam(9, cardIndex + 20, 6, 47);
                } else {
                    UiLayout.setParam(9, cardIndex + 20, 6, 16);
                }
            }
        }
        boolean isFullyEquip = Game.useAltIcons;
    }


    private static void drawSelectedDetail() {
        int baseScreen = 90;
        int dragItemX = 0;
        int dragItemY = 0;
        // Only drag state 2 draws the dragged card. holdIndex must then be a valid squad index,
        // since it indexes squadPlayerIds directly.
        switch (dragState) {
            case 2:
                int[] cardSet;
                int id1 = 0;
                // showOpponent switches to side 1 and its altItemIds.
                if (Game.showOpponent) {
                    id1 = 1;
                    cardSet = altItemIds;
                } else {
                    id1 = 0;
                    cardSet = benchSlots;
                }
                int rowCount = Game.squadSizes[id1];
                for (int idx = 0; idx < rowCount; idx++) {
                    if (holdIndex != idx) continue;
                    if (idx < 11) {
                        dragItemX = dragStartX;
                        dragItemY = dragStartY;
                    } else {
                        UiLayout.getRowHeight(90, 125);
                        dragItemX = dragStartX;
                        dragItemY = dragStartY;
                    }
                    break;
                }
                // The card follows the drag start plus the drag delta, shifted by the card and top
                // bar offsets.
                dragItemX += dragDeltaX - Metrics.cardOffsetX * 4;
                dragItemY += dragDeltaY - Metrics.cardOffsetY - Metrics.topBarHeight;
                int cardIdx = holdIndex;
                byte cardDetailIdx = Game.squadPlayerIds[id1][cardIdx];
                byte cardDetailId = getCardData(id1, cardIdx)[34];
                // The first 11 slots take the id from the side's slot table, and the rest use byte
                // 34 of the card data.
                int displayId = cardIdx < 11 ? cardSet[cardIdx] : cardDetailId;
                int rating = CardHelper.getRating(id1, cardDetailIdx, displayId);
                String cardSetLabel = ellipsize(Game.playerNames[id1][cardDetailIdx], 3, 70);
                UiLayout.drawControlAt(baseScreen, 24, dragItemX, dragItemY);
                CardHelper.drawCardAt(displayId, 90, 25, dragItemX, dragItemY);
                UiLayout.drawTextAt(String.valueOf(rating), 90, 31, dragItemX, dragItemY);
                UiLayout.drawTextAt(cardSetLabel, 90, 32, dragItemX, dragItemY);
                drawStatRows(baseScreen, id1, cardIdx, 27, dragItemX, dragItemY);
                drawIconSlot(baseScreen, cardDetailIdx, 28, 28, dragItemX, dragItemY);
                break;
            default:
                break;
        }
    }

}
