package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static int[] slotIds;
    public static int bonusPercent;
    private static int[] activeIds;
    private static int activeCount;
    private static boolean needsRebuild;
    private static int extraScore4;
    public static int currentAbility;
    private static byte[] abilityData;
    private static int maxScroll;
    static int[] slotCounts;
    private static int[] orderedIds;

    /**
     * Mode 0 enters the screen, 1 updates input and visibility, 2 draws, and 3 restores the back
     * state.
     */
    public static void handleState(int mode) {
        if (mode == 0) {
            Painter.loadScreen(92);
            for (int shI = 64; shI <= 75; shI++) {
                Painter.setVisible(92, shI, false);
            }
            if (GameState.screenMode == 17) {
                Painter.setProperty(92, 124, 6, 337);
            }
            Painter.prepareScreen(92);
            FormationScreen.scrollOffset = 0;
            // Content height minus viewport height (property 6 of elements 89 and 181).
            // scrollOffset then ranges from −maxScroll to 0, so 900 and 400 give −500..0.
            maxScroll = Painter.getProperty(Painter.currentLayer, 89, 6) - Painter.getProperty(Painter.currentLayer, 181, 6);
            GameState.resetElements();
            GameState.registerElements(new int[] { 182, 183, 76, 77, 124, 125 });
            // When byte 96 is 1 this hint popup is skipped, and so is the auction action below.
            // Hint 0 appears at most once, after which setHintShown records it.
            boolean flag = abilityData[96] == 1;
            if (!GameState.wasHintShown(0) && !flag) {
                String str = GameState.getString(2756);
                StringBuffer stringbuffer = new StringBuffer();
                RewardConfig.getInstance();
                GameState.showPopup(26, 182, 183, false, false, null, GameState.formatString(str, stringbuffer.append(0).toString()), 0, 0);
                GameState.setHintShown(0, true);
            }
            Platform.fill(slotCounts, -1);
        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            // A pending popup result is handled and removed before any input is read, and the
            // frame ends there. Each result therefore acts once, and input waits for the next
            // frame.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int pop_result = GameState.popupResult.optInt("pop_result", -1);
                int pop_id = GameState.popupResult.optInt("pop_id", -1);
                int pop_text_id = GameState.popupResult.optInt("pop_text_id", -1);
                if (106 == pop_id && 2442 == pop_text_id) {
                    handleStateChange();
                } else if (56 == pop_id && 1 == pop_result) {
                    // Reloads abilityData from the stored record of currentAbility, 105 bytes, the
                    // record length copied everywhere in this class.
                    System.arraycopy(getRecord(currentAbility), 0, abilityData, 0, 105);
                }
                GameState.popupResult.remove("pop_result");
                return;
            }
            Painter.updateInput(92, GameState.inputEvents);
            GameState.updateFocus(Painter.currentLayer);
            int special_key = Platform.getPressedKey();
            // Keys 18, 5 and 11 all run the same activation branch.
            if (special_key == 18 || special_key == 5 || special_key == 11) {
                if (GameState.selectedButton.id == 14) {
                    loadAbility(currentAbility);
                    GameState.nextBackState = GameState.backState;
                } else if (GameState.selectedButton.id == 48) {
                    submitPriceSale(currentAbility);
                } else if (GameState.selectedButton.id == 52) {
                    boolean flag1 = abilityData[96] == 1;
                    if (!flag1) {
                        submitAuctionSale(currentAbility);
                    }
                } else if (GameState.selectedButton.id == 27) {
                    GameState.menuTab = 3;
                    GameState.setState(30);
                }
                if (GameState.selectedButton.id >= 114 && GameState.selectedButton.id <= 123) {
                    int i = GameState.selectedButton.id - 114;
                    // slotCounts is reset to −1 on entry, so a slot shows its popup only once a
                    // positive count is stored. The text id is that count plus 21.
                    if (slotCounts[i] > 0) {
                        GameState.tempText = GameState.getString(slotCounts[i] + 21);
                        // In screen mode 17 the popup is shifted by −sizeA; otherwise it has no
                        // offset.
                        int j = GameState.screenMode != 17 ? 0 : -SizeConstants.sizeA;
                        GameState.showPopup(GameState.selectedButton.id, 124, 125, false, false, null, GameState.tempText, j, 0);
                        Painter.setProperty(Painter.currentLayer, 125, 8, slotCounts[i] + 21);
                        FormationScreen.decayValue(Painter.currentLayer, 125);
                    }
                }
                Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
            } else if (special_key == 19) {
                handleStateChange();
                if (GameState.selectedButton != null) {
                    Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
                }
            }
            // Slot buttons give 0..9. Buttons 14, 48, 52 and 27, and any other pressed element,
            // give 0. When nothing is pressed the value is −1.
            if (GameState.selectedButton != null && GameState.selectedButton.state == 1) {
                if (GameState.selectedButton.id >= 114 && GameState.selectedButton.id <= 123) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 114;
                } else if (GameState.selectedButton.id == 14) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 14;
                } else if (GameState.selectedButton.id == 48) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 48;
                } else if (GameState.selectedButton.id == 52) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 52;
                } else if (GameState.selectedButton.id == 27) {
                    FormationScreen.heldButton = GameState.selectedButton.id - 27;
                } else {
                    FormationScreen.heldButton = 0;
                }
            } else {
                FormationScreen.heldButton = -1;
            }
            short word0 = Painter.getProperty(Painter.currentLayer, 181, 6);
            int i1 = Painter.getScrollDelta(Painter.currentLayer, 181);
            boolean flag2 = Painter.isDragging(Painter.currentLayer, 181);
            // While the area is dragged these buttons stay hidden. They return once the drag ends
            // and the visibility pass below runs.
            if (flag2) {
                Painter.setVisible(Painter.currentLayer, 27, false);
                Painter.setVisible(Painter.currentLayer, 48, false);
                Painter.setVisible(Painter.currentLayer, 52, false);
                for (int j1 = 114; j1 <= 123; j1++) {
                    Painter.setVisible(Painter.currentLayer, j1, false);
                }
            } else {
                Painter.setVisible(Painter.currentLayer, 27, true);
                Painter.setVisible(Painter.currentLayer, 48, true);
                Painter.setVisible(Painter.currentLayer, 52, true);
                if (i1 != 0) {
                    Painter.clearScrollDelta(Painter.currentLayer, 181);
                    // keep the scroll offset between -maxScroll and 0
                    FormationScreen.scrollOffset -= i1;
                    FormationScreen.scrollOffset = FormationScreen.scrollOffset <= 0 ? FormationScreen.scrollOffset : 0;
                    FormationScreen.scrollOffset = FormationScreen.scrollOffset < -maxScroll ? -maxScroll : FormationScreen.scrollOffset;
                    // Each y is rebuilt from the element's base value plus the total offset, so
                    // repeated scroll steps do not add up.
                    Painter.setProperty(Painter.currentLayer, 27, 3, Painter.getBaseProperty(Painter.currentLayer, 27, 3) + FormationScreen.scrollOffset);
                    Painter.setProperty(Painter.currentLayer, 48, 3, Painter.getBaseProperty(Painter.currentLayer, 48, 3) + FormationScreen.scrollOffset);
                    Painter.setProperty(Painter.currentLayer, 52, 3, Painter.getBaseProperty(Painter.currentLayer, 52, 3) + FormationScreen.scrollOffset);
                    for (int k1 = 114; k1 <= 123; k1++) {
                        Painter.setProperty(Painter.currentLayer, k1, 3, Painter.getBaseProperty(Painter.currentLayer, k1, 3) + FormationScreen.scrollOffset);
                    }

                }
                // hide buttons scrolled outside the visible area
                short word1 = Painter.getProperty(Painter.currentLayer, 181, 3);
                short word2 = Painter.getProperty(Painter.currentLayer, 27, 3);
                // Property 3 is used as y (as in the drawFrame calls) and property 6 as height, so
                // a button stays visible only while its y lies inside the viewport.
                if (word2 < word1 || word2 > word1 + word0) {
                    Painter.setVisible(Painter.currentLayer, 27, false);
                }
                short word3 = Painter.getProperty(Painter.currentLayer, 48, 3);
                if (word3 < word1 || word3 > word1 + word0) {
                    Painter.setVisible(Painter.currentLayer, 48, false);
                }
                short word4 = Painter.getProperty(Painter.currentLayer, 52, 3);
                if (word4 < word1 || word4 > word1 + word0) {
                    Painter.setVisible(Painter.currentLayer, 52, false);
                }
                int i2 = countFlags(abilityData);
                for (int l1 = 114; l1 <= 123; l1++) {
                    short word5 = Painter.getProperty(Painter.currentLayer, l1, 3);
                    // Slot buttons beyond countFlags(abilityData) are hidden even inside the
                    // viewport, so only that many slots can be picked.
                    if (word5 < word1 || word5 > word1 + word0 || l1 - 114 >= i2) {
                        Painter.setVisible(Painter.currentLayer, l1, false);
                    } else {
                        Painter.setVisible(Painter.currentLayer, l1, true);
                    }

                }

            }
            boolean flag3 = abilityData[96] == 1;
            // With byte 96 at 1, the sale groups are hidden and 61..63 are shown. Otherwise 59..63
            // and 50 are hidden, and 51..54 as well when flag 16 is set.
            if (flag3) {
                for (int i3 = 26; i3 <= 30; i3++) {
                    Painter.setVisible(Painter.currentLayer, i3, false);
                }

                for (int j3 = 45; j3 <= 54; j3++) {
                    Painter.setVisible(Painter.currentLayer, j3, false);
                }

                for (int k3 = 10; k3 <= 15; k3++) {
                    Painter.setVisible(Painter.currentLayer, k3, false);
                }

                for (int l3 = 61; l3 <= 63; l3++) {
                    Painter.setVisible(Painter.currentLayer, l3, true);
                }

            } else {
                for (int i4 = 59; i4 <= 63; i4++) {
                    Painter.setVisible(Painter.currentLayer, i4, false);
                }

                Painter.setVisible(Painter.currentLayer, 50, false);
                if (isFlagSet(16)) {
                    for (int j4 = 51; j4 <= 54; j4++) {
                        Painter.setVisible(Painter.currentLayer, j4, false);
                    }

                }
            }
        }
        if (mode == 2) {
            // Elements 0..16 stay fixed; only 17..184 move with the scroll offset below.
            for (int k = 0; k <= 16; k++) {
                Painter.setOffset(Painter.currentLayer, k, 0, 0);
            }

            // With nothing held, the selected element is reset to state 0 on every draw.
            if (FormationScreen.heldButton == -1 && GameState.selectedButton != null) {
                Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
            }
            Painter.setClipToElement(Painter.currentLayer, 181);
            // The committed offset plus the pending drag, clamped to the same range. An offset of
            // −450 with a −80 drag gives −530, which is clamped to −500.
            int j2 = Painter.getScrollOffset(Painter.currentLayer, 181) + FormationScreen.scrollOffset;
            if (j2 > 0) {
                j2 = 0;
            }
            if (j2 < -maxScroll) {
                j2 = -maxScroll;
            }
            for (int k4 = 17; k4 < 185; k4++) {
                Painter.setOffset(Painter.currentLayer, k4, 0, j2);
            }

            boolean flag4 = abilityData[96] == 1;
            if (!flag4) {
                StringBuffer stringbuffer1 = new StringBuffer();
                RewardConfig.getInstance();
                Painter.drawText(stringbuffer1.append(0).toString(), Painter.currentLayer, 29, 0, j2);
            }
            if (!flag4) {
                // bonusPercent percent of the rating: a rating of 2,000,000 at 15 gives 300,000.
                long l4 = getRatingMicro(abilityData) * bonusPercent / 100L;
                Painter.drawText(GameState.formatString(GameState.getString(3215), GameState.formatNumber(l4)), Painter.currentLayer, 50, 0, j2);
            }
            Painter.drawText(getFullName(currentAbility), Painter.currentLayer, 25, 0, j2);
            highlightPlayerSlot(abilityData[34], Painter.currentLayer, 22, 0, j2);
            int k2 = calcPlayerValue(abilityData, -1);
            FormationScreen.getDefaultSlot();
            Painter.drawTextAligned((new StringBuffer()).append(k2).toString(), Painter.currentLayer, 23, 0, j2, 0);
            int i5 = getRankIndex(abilityData);
            drawTile(Painter.currentLayer, 21, i5, 0, j2);
            drawStatRow(Painter.currentLayer, 42, abilityData, false, true, j2);
            FormationScreen.drawFrameSprite(readRating(abilityData), Painter.currentLayer, 31, 0, j2, ScreenMetrics.jumpOffset + 70);
            Painter.drawText(readName(abilityData), Painter.currentLayer, 33, 0, j2);
            Painter.drawText(GameState.tempText = (new StringBuffer()).append(GameState.decodeByte(abilityData[41])).append(" ").append(GameState.getString(2109)).toString(), Painter.currentLayer, 35, 0, j2);
            drawCell(Painter.currentLayer, 32, 0, ScreenMetrics.jumpOffset + 70, j2);
            Painter.drawText(getSubtitle(0), Painter.currentLayer, 34, 0, j2);
            int l4 = Painter.getProperty(Painter.currentLayer, 38, 3) - Painter.getProperty(Painter.currentLayer, 36, 3);
            int l5 = Painter.getProperty(Painter.currentLayer, 40, 2) - Painter.getProperty(Painter.currentLayer, 36, 2);
            applyFormation(Painter.currentLayer, l4, l5, 36, readPackedId(abilityData), 0, j2);
            Painter.getProperty(Painter.currentLayer, 98, 3);
            Painter.getProperty(Painter.currentLayer, 94, 3);
            Painter.getProperty(Painter.currentLayer, 96, 2);
            Painter.getProperty(Painter.currentLayer, 94, 2);
            drawFlagIcons(Painter.currentLayer, 94, 95, abilityData, 0, j2);
            Painter.drawWrappedText(buildDescription(abilityData, k2), Painter.currentLayer, 84, 0, j2);
            boolean flag5 = abilityData[34] == 0;
            drawPlayerRatings(abilityData, flag5, Painter.currentLayer, 128, 129, 0, j2);
            if (flag4) {
                int j5 = calcAdjustedPrice(abilityData, 0);
                // Masking with 0xffff reads the short as unsigned, giving 0..65535 rather than
                // −32768..32767.
                Painter.drawText(GameState.formatNumber(computeScaledValue(Platform.readShort(abilityData, 35) & 0xffff, j5)), 92, 59, 0, j2);
                Painter.drawText(GameState.tempText = formatTime(abilityData), 92, 60, 0, j2);
            } else {
                Painter.drawText(formatAmount(calcAdjustedPrice(abilityData, 0)), 92, 45, 0, j2);
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenWidth);
            // Element 126 is drawn once content is scrolled off the top, and 127 while more
            // content lies below.
            if (j2 < 0) {
                Painter.drawElement(Painter.currentLayer, 126, 0, 0);
            }
            if (j2 > -maxScroll) {
                Painter.drawElement(Painter.currentLayer, 127, 0, 0);
            }
            // The scroll bar receives the current offset and −maxScroll, both zero or negative.
            GameState.scrollIndex = j2;
            GameState.scrollMax = -maxScroll;
            GameState.drawScrollBar(Painter.currentLayer, 5);
        }
    }

    /**
     * Negative indexes are ignored. For a null record the state does not change, but
     * currentAbility is already updated.
     */
    public static void selectItem(int i) {
        if (i >= 0) {
            currentAbility = i;
            byte abyte0[] = getRecord(i);
            if (abyte0 != null) {
                System.arraycopy(abyte0, 0, abilityData, 0, 105);
                GameState.setState(48);
            }
        }
    }

    public static void handleListState(int mode) {
        if (mode == 0) {
            Painter.loadScreen(74);
            Painter.prepareScreen(74);
            BoardScreens.requestCount = Painter.getVisibleCount(Painter.currentLayer, 23);
            GameState.scrollIndex = 0;
            loadRecords();
            for (int i = 0; i < getRecordCount(); i++) {
                byte abyte0[] = getRecord(i);
                // Byte 41 is stored encoded, so it is decoded, incremented and re-encoded. Every
                // record's value grows by one each time this screen is entered.
                abyte0[41] = GameState.encodeByte((byte) (GameState.decodeByte(abyte0[41]) + 1));
                // Records of grade tier 2 have their fields set to −1 before being cached.
                if (2 == getGradeTier(abyte0)) {
                    setFieldsTo(abyte0, -1);
                }
                storeCacheRecord(abyte0, i);
            }

            // Saving and then reloading makes the scan below see the updated records.
            saveRecords();
            loadRecords();
            Platform.fill(activeIds, -1);
            activeCount = 0;
            for (int j = 0; j < getRecordCount(); j++) {
                byte abyte1[] = getRecord(j);
                if (isAboveMaxLevel(abyte1)) {
                    // activeIds must be large enough for every record that passes isAboveMaxLevel.
                    activeIds[activeCount++] = j;
                }
            }

            // active ids first, then the squad ids not already listed
            Platform.fill(orderedIds, -1);
            // For example, active {2, 5} and squad {5, 7, 1} give {2, 5, 7, 1}. Squad ids repeated
            // within the squad itself are kept, so orderedIds needs room for activeCount plus the
            // squad length.
            int k = activeCount;
            Platform.arrayCopy(activeIds, 0, orderedIds, 0, activeCount);
            for (int l = 0; l < GameState.squadIds[0].length; l++) {
                byte byte0 = GameState.squadIds[0][l];
                boolean flag = false;
                for (int k1 = 0; k1 < activeCount; k1++) {
                    if (byte0 == activeIds[k1]) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    orderedIds[k] = byte0;
                    k++;
                }
            }

        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            Painter.updateInput(74, GameState.inputEvents);
            int i1 = Platform.getPressedKey();
            if (i1 == 18 || i1 == 5 || i1 == 11) {
                if (GameState.selectedButton.id == 5) {
                    int j1 = countAvailable(0);
                    int j3 = 0;
                    int i4 = 0;
                    for (int j4 = 0; j4 < getRecordCount(); j4++) {
                        byte abyte3[] = getRecord(j4);
                        if (isAboveMaxLevel(abyte3)) {
                            i4++;
                            if (abyte3[34] == 0) {
                                j3++;
                            }
                        }
                    }

                    // Pads the records outside activeIds up to 11: 15 records with 6 active leaves
                    // 9, so addRecord(−1) runs twice. The loop start is read after the optional
                    // addRecord(0), so that record counts toward the 11.
                    if (getRecordCount() - i4 < 11) {
                        // countAvailable(0) minus the active records whose byte 34 is 0. At zero
                        // or below, one addRecord(0) is made.
                        if (j1 - j3 <= 0) {
                            addRecord(0);
                        }
                        for (int k4 = getRecordCount() - i4; k4 < 11; k4++) {
                            addRecord(-1);
                        }

                    } else {
                        if (j1 - j3 <= 0) {
                            addRecord(0);
                        }
                    }
                    GameState.setState(43);
                    extraScore4 = 43;
                }
                Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
            } else if (i1 == 19 && GameState.selectedButton != null) {
                Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
            }
            int k1 = Painter.getScrollDelta(Painter.currentLayer, 23);
            if (!Painter.isDragging(Painter.currentLayer, 23)) {
                if (k1 != 0) {
                    Painter.clearScrollDelta(Painter.currentLayer, 23);
                    GameState.scrollIndex += k1;
                    GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, MathUtil.max(0, getRecordCount() - BoardScreens.requestCount));
                }
                // scrollMax updates only while the list is not dragged.
                GameState.scrollMax = MathUtil.max(0, getRecordCount() - BoardScreens.requestCount);
            }
        }
        if (mode == 2) {
            Painter.drawScreen(Painter.currentLayer);
            // The placeholder "30" in element 26's text is replaced by the record count.
            Painter.setText(GameState.replaceParam("30", (new StringBuffer()).append(getRecordCount()).toString()), Painter.currentLayer, 26);
            drawPlayerRows();
        }
    }

    public static void handlePageState(int mode) {
        if (mode == 0) {
            Painter.loadScreen(93);
            for (int shI = 52; shI <= 56; shI++) {
                Painter.setVisible(93, shI, false);
            }
            Painter.prepareScreen(93);
            BoardScreens.requestCount = Painter.getVisibleCount(Painter.currentLayer, 40);
            // The list position survives re-entry to this screen; only the key-19 branch clears
            // scrollInitialized.
            if (!GameState.scrollInitialized) {
                GameState.scrollIndex = 0;
                GameState.scrollInitialized = true;
            }
            // Rebuilt on entry, and again on every update whenever needsRebuild is set or nothing
            // has been built yet.
            if (needsRebuild || slotIds == null) {
                rebuildSlotIds();
            }
        }
        if (mode == 3) {
            GameState.backState = GameState.nextBackState;
        }
        if (mode == 1) {
            refreshList();
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int pop_result = GameState.popupResult.optInt("pop_result", -1);
                int pop_id = GameState.popupResult.optInt("pop_id", -1);
                // Popup 57 confirmed with result 1 sends the list back to the top.
                if (57 == pop_id && 1 == pop_result) {
                    GameState.scrollIndex = 0;
                }
                GameState.popupResult.remove("pop_result");
            }
            Painter.updateInput(93, GameState.inputEvents);
            if (GameState.selectedButton != null && GameState.selectedButton.state == 1) {
                if (GameState.selectedButton.id >= 27 && GameState.selectedButton.id <= 31) {
                    // Held-button codes: 27..31 give 0..4, 11..15 give 10..14 and 33..37 give
                    // 20..24. drawItemList decodes these to pick the pressed frames.
                    FormationScreen.heldButton = GameState.selectedButton.id - 27;
                } else if (GameState.selectedButton.id >= 11 && GameState.selectedButton.id <= 15) {
                    FormationScreen.heldButton = (GameState.selectedButton.id - 11) + 10;
                } else if (GameState.selectedButton.id >= 33 && GameState.selectedButton.id <= 37) {
                    FormationScreen.heldButton = (GameState.selectedButton.id - 33) + 20;
                } else {
                    FormationScreen.heldButton = -1;
                }
            } else {
                FormationScreen.heldButton = -1;
            }
            int special_key = Platform.getPressedKey();
            if (special_key == 18 || special_key == 5 || special_key == 11) {
                if (GameState.selectedButton.id >= 27 && GameState.selectedButton.id <= 31) {
                    // The button's slot plus scrollIndex indexes slotIds, so slotIds must reach
                    // scrollIndex + 4 for the last visible button.
                    int pos = (GameState.selectedButton.id - 27) + GameState.scrollIndex;
                    int ids = slotIds[pos];
                    boolean flag = getRecord(ids)[96] == 1;
                    // A record whose byte 96 is 1 is not offered for price or auction sale.
                    if (!flag) {
                        currentAbility = ids;
                        submitPriceSale(ids);
                    }
                } else if (GameState.selectedButton.id >= 33 && GameState.selectedButton.id <= 37) {
                    int pos = (GameState.selectedButton.id - 33) + GameState.scrollIndex;
                    int ids = slotIds[pos];
                    boolean flag = getRecord(ids)[96] == 1;
                    if (!flag) {
                        currentAbility = ids;
                        submitAuctionSale(ids);
                    }
                } else if (GameState.selectedButton.id >= 11 && GameState.selectedButton.id <= 15) {
                    int pos = (GameState.selectedButton.id - 11) + GameState.scrollIndex;
                    selectItem(slotIds[pos]);
                    GameState.nextBackState = 31;
                    // pendingAction is set only when state 11 is not already active.
                    if (!GameState.isStateActive(11)) {
                        Painter.pendingAction = 11;
                    }
                }
                Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
            } else if (special_key == 19) {
                GameState.scrollInitialized = false;
                GameState.setState(96);
                if (GameState.selectedButton != null) {
                    Painter.setElementState(Painter.currentLayer, GameState.selectedButton.id, 0);
                }
            }
            if (needsRebuild || slotIds == null) {
                rebuildSlotIds();
            }
            int i4 = Painter.getScrollDelta(Painter.currentLayer, 40);
            if (Painter.isDragging(Painter.currentLayer, 40)) {
                for (int j1 = 27; j1 <= 31; j1++) {
                    Painter.setVisible(Painter.currentLayer, j1, false);
                }
                for (int k1 = 11; k1 <= 15; k1++) {
                    Painter.setVisible(Painter.currentLayer, k1, false);
                }
                for (int k1 = 33; k1 <= 37; k1++) {
                    Painter.setVisible(Painter.currentLayer, k1, false);
                }
            } else {
                if (i4 != 0) {
                    Painter.clearScrollDelta(Painter.currentLayer, 40);
                    GameState.scrollIndex += i4;
                    // scrollIndex stays within 0..max(0, count minus visible rows). For example,
                    // 12 records with 5 visible allow 0..7.
                    GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, MathUtil.max(0, getRecordCount() - BoardScreens.requestCount));
                }
                for (int k1 = 11; k1 <= 15; k1++) {
                    // Buttons are shown by on-screen slot against the record count, so with 3
                    // records only slots 0..2 appear, whatever scrollIndex is.
                    Painter.setVisible(Painter.currentLayer, k1, (k1 - 11) < getRecordCount());
                }
                for (int j1 = 33; j1 <= 37; j1++) {
                    boolean inRange = j1 - 33 < getRecordCount();
                    int pos = (j1 - 33) + GameState.scrollIndex;
                    byte abyte0[] = getRecord(slotIds[pos]);
                    // A null record leaves the button's visibility as it was on the previous
                    // frame.
                    if (abyte0 != null) {
                        boolean onSale = abyte0[96] == 1;
                        Painter.setVisible(Painter.currentLayer, j1, inRange && !onSale);
                    }
                }
                for (int k = 27; k <= 31; k++) {
                    boolean inRange = k - 27 < getRecordCount();
                    int pos = (k - 27) + GameState.scrollIndex;
                    byte abyte0[] = getRecord(slotIds[pos]);
                    if (abyte0 != null) {
                        boolean onSale = abyte0[96] == 1;
                        Painter.setVisible(Painter.currentLayer, k, inRange && !onSale);
                    }
                }
            }
            GameState.scrollMax = MathUtil.max(0, getRecordCount() - BoardScreens.requestCount);
        }
        if (mode == 2) {
            Painter.drawScreen(Painter.currentLayer);
            drawItemList(0);
        }
    }

    private static void drawItemList(int i) {
        int j = Painter.getScrollOffset(93, 40);
        int k = Painter.getItemHeight(93, 40);
        // Java's % keeps the sign of the dividend, so the partial offset lies strictly between −k
        // and k and is negative when the offset is negative.
        int j1 = j % k;
        int l = Painter.getScrollDelta(93, 40);
        // Adds the scroll delta not yet folded into scrollIndex, so rows follow an ongoing drag.
        int i2 = GameState.scrollIndex + l;
        int j2 = getRecordCount() - BoardScreens.requestCount;
        if (j2 < 0) {
            j2 = 0;
        }
        // no partial row offset when scrolled past either end
        if (i2 <= 0 && j1 > 0 || i2 >= j2 && j1 < 0) {
            j1 = 0;
        }
        i2 = GameState.clamp(i2, 0, j2);
        Painter.setClipToElement(93, 40);
        for (int k1 = 0; k1 < getRecordCount(); k1++) {
            // Each row's y is relative to the list top: (row minus first row) times row height,
            // plus the partial offset. With height 60, i2 of 3 and j1 of −20, row 5 lands at 100.
            int l1 = (k1 - i2) * k + j1;
            // Only rows from one height above the top to one extra row below the visible count are
            // drawn. With 5 visible rows of 60, y from −60 to 360 is drawn and row 10 at 420 is
            // skipped.
            if (l1 < -k || l1 > (BoardScreens.requestCount + 1) * k) {
                continue;
            }
            // Any exception while drawing a row is swallowed, so only that row is skipped and the
            // rest of the list still draws.
            try {
                int l2 = slotIds[k1];
                byte abyte0[] = getRecord(l2);
                if (abyte0 != null) {
                    // Codes 10..14 mean row button 11..15 is held. Subtracting scrollIndex maps
                    // the data row to its on-screen slot: with scrollIndex 3, holding button 12
                    // gives 11, which matches row 4.
                    if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == (k1 - GameState.scrollIndex) + 10) {
                        BoardScreens.drawRowBackground(93, 10, 0, l1, true);
                    } else {
                        BoardScreens.drawRowBackground(93, 10, 0, l1, false);
                    }
                    Painter.drawText(getSecondaryName(l2), 93, 18, 0, l1);
                    highlightPlayerSlot(abyte0[34], 93, 16, 0, l1);
                    int i3 = calcPlayerValue(abyte0, -1);
                    FormationScreen.getDefaultSlot();
                    Painter.drawTextAligned((new StringBuffer()).append(i3).toString(), 93, 19, 0, l1, 0);
                    int j3 = getRankIndex(abyte0);
                    drawTile(93, 24, j3, 0, l1);
                    int k3 = readRating(abyte0);
                    FormationScreen.drawFrameSprite(k3, 93, 20, 0, l1, (ScreenMetrics.jumpOffset << 1) + 50);
                    Painter.drawText(GameState.tempText = (new StringBuffer()).append(GameState.decodeByte(abyte0[41])).append(" ").toString(), 93, 21, 0, l1);
                    int l3 = calcAdjustedPrice(abyte0, 0);
                    Painter.drawText(formatAmount(l3), 93, 22, 0, l1);
                    Painter.drawElement(93, 23, 0, l1);
                    // Mode 0 draws the price and auction buttons. Mode 1 draws only the timer, and
                    // only for records whose byte 96 is 1.
                    if (i == 0) {
                        boolean flag = abyte0[96] == 1;
                        short word0 = Painter.getProperty(93, 26, 2);
                        int word1 = Painter.getProperty(93, 26, 3) + l1;
                        // Price buttons are coded 0..4 and auction buttons 20..24 (see
                        // handlePageState), so the same row test uses offsets 0 and 20.
                        if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == k1 - GameState.scrollIndex) {
                            Painter.sprites[2].drawFrame(107, word0, word1);
                        } else if (flag) {
                            Painter.sprites[2].drawFrame(107, word0, word1);
                        } else {
                            Painter.sprites[2].drawFrame(106, word0, word1);
                        }
                        if (flag) {
                            Painter.drawText(GameState.tempText = formatTime(abyte0), 93, 39, 0, l1);
                            Painter.drawHighlighted(93, 38, 0, l1);
                        } else {
                            word0 = Painter.getProperty(93, 32, 2);
                            word1 = Painter.getProperty(93, 32, 3) + l1;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == (k1 - GameState.scrollIndex) + 20) {
                                Painter.sprites[2].drawFrame(109, word0, word1);
                            } else {
                                Painter.sprites[2].drawFrame(108, word0, word1);
                            }
                        }
                    } else if (1 == i) {
                        boolean flag = abyte0[96] == 1;
                        if (flag) {
                            Painter.drawText(GameState.tempText = formatTime(abyte0), 93, 39, 0, l1);
                            Painter.drawHighlighted(93, 38, 0, l1);
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }

        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Arrows appear only when there are more records than visible rows. At the top only 41 is
        // drawn, at the end only 42, and in between both.
        if (getRecordCount() > BoardScreens.requestCount) {
            if (GameState.scrollIndex <= 0) {
                Painter.drawElement(93, 41, 0, 0);
            } else if (GameState.scrollIndex >= j2) {
                Painter.drawElement(93, 42, 0, 0);
            } else {
                Painter.drawElement(93, 41, 0, 0);
                Painter.drawElement(93, 42, 0, 0);
            }
        }
    }
}
