package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each update method takes a phase. Phase 0 sets up the layout, 1 handles input and scrolling, 2
 * draws, and 3 stores the transition. Phase 1 in the list screens maps row buttons to list entries
 * through GameState.scrollOffset.
 */
public final class AbilityScreen implements Listener, Renderable, GameLayout, DrawTarget, GameConfig, Tickable, LookupTables, Resettable, DataTables {
    public static int[] slotIds;
    private static int day;
    public static int[][] slotAssignments;
    static int[][] levelTable2;
    static boolean inSaleMode;
    public static byte[] packedRecords;
    private static int[] activeKeys;
    public static int bonusPercent;
    private static boolean needsRebuild;
    private static ObfuscatedInt difficultyLevel;
    private static boolean[] flagPair;
    public static int[] counters;
    public static int itemCount4;
    private static byte[] recordTemplate;
    private static int currentTab;
    private static int sortReversed;
    /**
     * Offers record n for sale at a price derived from its rating. This needs at least 16 free
     * slots beyond the one used; otherwise message 2600 is shown and pendingAction becomes 38.
     * pendingAction is set to 11 before the later refusal check, so it stays 11 even when the sale
     * is refused.
     */
    private static void submitPriceSale(int n) {
        final int usedCount = usedCount();
        // Free slots left after one more is taken. With 40 slots and 23 used this gives 16, which
        // is allowed. With 24 used it gives 15, which is refused.
        final int n2 = availableSlots() - usedCount - 1;
        if (n2 < 16) {
            GameState.showMessage(2600);
            Painter.pendingAction = 38;
            return;
        }
        Painter.pendingAction = 11;
        final byte[] record = getRecord(n);
        // Price is the rating scaled by bonusPercent, with any fraction dropped by integer
        // division. For example, 2,000,000 at 25 percent gives 500,000.
        final long n3 = getRatingMicro(record) * bonusPercent / 100L;
        // A record whose byte 34 is 0 may only be sold while at least two of countAvailable(0) are
        // not counted by countActiveAvailable(0). Otherwise message 2601 is shown and nothing is
        // sent.
        final boolean b = record[34] == 0;
        final int countActiveAvailable = countActiveAvailable(0);
        final int countAvailable = countAvailable(0);
        if (b && countAvailable - countActiveAvailable <= 1) {
            GameState.showMessage(2601);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("StatePlayerSalePop_price", n3);
            // Every entry is reset to -1 so that only the player being sold stays marked.
            ArrayFill.fill(RewardPopState.markedPlayers, -1);
            RewardPopState.markedPlayers[n] = 1;
            GameState.sendRequest(GameState.buildRequest(57, jsonObject), false);
        }
        catch (JSONException ex2) {}
    }
    /**
     * Puts a player up for auction under the same free-slot and byte-34 rules as submitPriceSale.
     * Only the id is sent, with no price.
     */
    private static void submitAuctionSale(int id) {
        final int usedCount = usedCount();
        final int n = availableSlots() - usedCount - 1;
        if (n < 16) {
            GameState.showMessage(2600);
            Painter.pendingAction = 38;
            return;
        }
        Painter.pendingAction = 11;
        final boolean b = getRecord(id)[34] == 0;
        final int countAvailable = countAvailable(0);
        final int countActiveAvailable = countActiveAvailable(0);
        if (b && countAvailable - countActiveAvailable <= 1) {
            GameState.showMessage(2601);
            return;
        }
        try {
            GameState.sendRequest(GameState.buildRequest(56, new JSONObject().put("StateAuctionSalePop_playerID", id)), false);
        }
        catch (JSONException ex2) {}
    }
    public static void updateSaleMode(final int n) {
        if (n == 0) {
            Painter.loadLayout(93);
            Painter.setVisible(93, 48, false);
            Painter.setVisible(93, 49, false);
            Painter.setVisible(93, 9, false);
            for (int i = 25; i <= 39; ++i) {
                Painter.setVisible(93, i, false);
            }
            Painter.prepareLayout(93);
            BoardScreens.requestCount = Painter.getVisibleRows(93, 40);
            // scrollKept keeps the scroll position when this screen is re-entered. Leaving with
            // key 19 clears it, so the next entry starts at the top.
            if (!GameState.scrollKept) {
                GameState.scrollKept = true;
                GameState.scrollOffset = 0;
            }
            if (AbilityScreen.needsRebuild || AbilityScreen.slotIds == null) {
                rebuildTables();
            }
            for (int j = 52; j <= 56; ++j) {
                Painter.setVisible(93, j, false);
            }
            boolean inSaleMode;
            // A tutorial step whose entry has 51 in column 1 forces sale mode. In that mode the
            // list element 40 is hidden, and the back key does not leave the screen.
            if (GameState.isTutorialActive() && DataTables.entries[GameState.tutorialStep][1] == 51) {
                inSaleMode = true;
            }
            else {
                inSaleMode = false;
            }
            AbilityScreen.inSaleMode = inSaleMode;
            if (AbilityScreen.inSaleMode) {
                Painter.setVisible(93, 40, false);
                HitArea.highlightAll();
                HitArea.setHighlight(11, false);
            }
            GameState.clearSoftKeys();
            GameState.setSoftKeys(new int[] { 50, 51 });
        }
        if (n == 3) {
            GameState.lastTransition = GameState.nextTransition;
        }
        if (n == 1) {
            refreshLayout();
            Painter.updateLayout(93, GameState.deltaTime);
            GameState.handleLayoutInput(93);
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    // heldButton takes the pressed button's position, 10 to 14. This does not
                    // depend on scrolling, unlike the tab screen, which stores the scrolled row.
                    FormationScreen.heldButton = GameState.touchedArea.id - 11 + 10;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = ArrayFill.pollKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    final int n2 = GameState.touchedArea.id - 11 + GameState.scrollOffset;
                    final int n3 = AbilityScreen.slotIds[n2];
                    // A negative id marks an empty slot, so selecting it does nothing.
                    if (n3 < 0) {
                        return;
                    }
                    final byte[] record = getRecord(n3);
                    if (record == null) {
                        return;
                    }

                    // Byte 96 set to 1 means the record cannot be opened; a popup with text 3212
                    // is shown instead of loading it.
                    final boolean b = record[96] == 1;
                    if (b) {
                        GameState.playFeedback(38);
                        GameState.showPopup(GameState.touchedArea.id, 50, 51, true, true, null, GameState.getText(3212));
                    }
                    else {
                        GameState.playFeedback(11);
                        loadAbility(n3);
                        GameState.nextTransition = 30;
                        if (AbilityScreen.inSaleMode) {
                            GameState.trackEvent("258085");
                            GameState.advanceTutorial();
                        }
                    }
                }
                Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                if (!AbilityScreen.inSaleMode) {
                    GameState.scrollKept = false;
                    GameState.changeState(96);
                }
                if (GameState.touchedArea != null) {
                    Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            if (Painter.hasScrollBar(93, 40)) {
                final int scrollDelta = Painter.getScrollDelta(93, 40);
                // While the list is being dragged, the row buttons are hidden so that a drag does
                // not select a row.
                if (Painter.isDragging(93, 40)) {
                    for (int k = 11; k <= 15; ++k) {
                        Painter.setVisible(93, k, false);
                    }
                }
                else {
                    if (scrollDelta != 0) {
                        Painter.resetScrollDelta(93, 40);
                        GameState.scrollOffset += scrollDelta;
                        // scrollOffset stays within 0 to max(0, availableSlots - requestCount).
                        // With 12 slots and 5 visible rows that range is 0 to 7.
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, availableSlots() - BoardScreens.requestCount));
                    }
                    for (int l = 11; l <= 15; ++l) {
                        // Row buttons are shown only when an entry exists for their position. With
                        // 3 slots only buttons 11 to 13 are visible.
                        Painter.setVisible(93, l, l - 11 < availableSlots());
                    }
                }
                GameState.maxScroll = MathUtil.max(0, availableSlots() - BoardScreens.requestCount);
            }
        }
        if (n == 2) {
            Painter.drawLayout(93);
            drawItemList(1);
            if (AbilityScreen.inSaleMode) {
                for (int n4 = 52; n4 <= 56; ++n4) {
                    Painter.drawElement(93, n4, 0, 0, true);
                }
                Painter.setVisible(93, 9, true);
                Painter.setVisible(93, 10, false);
            }
            GameState.drawSoftKeys(93, 7);
        }
    }
    public static void updateSaleView(final int n) {
        if (n == 0) {
            Painter.loadLayout(93);
            Painter.setVisible(93, 48, false);
            Painter.setVisible(93, 49, false);
            for (int i = 25; i <= 39; ++i) {
                Painter.setVisible(93, i, false);
            }
            for (int j = 52; j <= 56; ++j) {
                Painter.setVisible(93, j, false);
            }
            Painter.prepareLayout(93);
            BoardScreens.requestCount = Painter.getVisibleRows(Painter.currentLayer, 40);
            // Unlike updateSaleMode, this view always opens scrolled to the top.
            GameState.scrollOffset = 0;
            if (AbilityScreen.needsRebuild || AbilityScreen.slotIds == null) {
                rebuildTables();
            }
        }
        if (n == 3) {
            GameState.lastTransition = GameState.nextTransition;
        }
        if (n == 1) {
            refreshLayout();
            Painter.updateLayout(93, GameState.deltaTime);
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    FormationScreen.heldButton = GameState.touchedArea.id - 11 + 10;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = ArrayFill.pollKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 11 && GameState.touchedArea.id <= 15) {
                    final int n2 = GameState.touchedArea.id - 11 + GameState.scrollOffset;
                    // This view opens a slot with mode -200, while the tab screen opens one with
                    // mode -100.
                    LoadSaveScreen.loadSlot(AbilityScreen.slotIds[n2], -200);
                }
                Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                GameState.changeState(119);
                if (GameState.touchedArea != null) {
                    Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            final int scrollDelta = Painter.getScrollDelta(Painter.currentLayer, 40);
            if (Painter.isDragging(Painter.currentLayer, 40)) {
                for (int k = 11; k <= 15; ++k) {
                    Painter.setVisible(Painter.currentLayer, k, false);
                }
            }
            else {
                if (scrollDelta != 0) {
                    Painter.resetScrollDelta(Painter.currentLayer, 40);
                    GameState.scrollOffset += scrollDelta;
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, availableSlots() - BoardScreens.requestCount));
                }
                for (int l = 11; l <= 15; ++l) {
                    Painter.setVisible(Painter.currentLayer, l, l - 11 < availableSlots());
                }
            }
            GameState.maxScroll = MathUtil.max(0, availableSlots() - BoardScreens.requestCount);
        }
        if (n == 2) {
            Painter.drawLayout(Painter.currentLayer);
            drawItemList(2);
        }
    }
    // Each packed record is 171 bytes; the first 105 form the header.
    private static byte[] getRecordHeader(final int n) {
        final byte[] record = GameState.copyBytes(GameState.recordHeaderTemplate);
        // Records are packed at a 171-byte stride, so record 2 starts at byte 342. Only the first
        // 105 bytes are copied over a copy of the header template.
        System.arraycopy(AbilityScreen.packedRecords, n * 171 + 0, record, 0, 105);
        return record;
    }
    public static byte[] getRecord2(final int n) {
        final byte[] record = GameState.copyBytes(AbilityScreen.recordTemplate);
        // This copies the full 171-byte record onto a copy of recordTemplate.
        System.arraycopy(AbilityScreen.packedRecords, n * 171 + 0, record, 0, 171);
        return record;
    }
    // The name is stored as a length byte followed by its bytes.
    public static String getRecordName(final int n) {
        // The name's length byte sits 138 bytes into a record, at 105 + 33, and its bytes follow
        // from offset 139. For record 2 the length byte is at 2 * 171 + 138 = 480. The byte is
        // signed, so a stored length above 127 reads as negative and yields " " like an empty
        // name.
        final int n2 = n * 171 + 105 + 33;
        final byte b = AbilityScreen.packedRecords[n2];
        String s;
        if (b <= 0) {
            s = " ";
        }
        else {
            final byte[] array = new byte[b];
            System.arraycopy(AbilityScreen.packedRecords, n2 + 1, array, 0, b);
            String s2 = decodeString(array);
            s = s2;
        }
        return s;
    }
    public static void updateTabScreen(final int n) {
        if (n == 0) {
            Painter.loadLayout(98);
            Painter.prepareLayout(98);
            BoardScreens.requestCount = Painter.getVisibleRows(Painter.currentLayer, 53);
            if (!GameState.scrollKept) {
                GameState.scrollKept = true;
                GameState.scrollOffset = 0;
            }
            // The screen opens on tab 6 in ascending order.
            AbilityScreen.currentTab = 6;
            AbilityScreen.sortReversed = 0;
            selectActiveTable();
            Painter.setVisible(98, 37, false);
        }
        if (n == 3) {
            GameState.lastTransition = GameState.nextTransition;
            // Player records are saved whenever phase 3 runs for this screen.
            savePlayerRecords();
        }
        if (n == 1) {
            Painter.updateLayout(98, GameState.deltaTime);
            reloadRecords();
            if (GameState.touchedArea != null && GameState.touchedArea.state == 1 && GameState.touchedArea.id >= 38 && GameState.touchedArea.id <= 42) {
                // Here heldButton is the absolute list row, including the scroll offset.
                FormationScreen.heldButton = GameState.touchedArea.id - 38 + GameState.scrollOffset;
            }
            else {
                FormationScreen.heldButton = -1;
            }
            final int key = ArrayFill.pollKey();
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.touchedArea.id >= 38 && GameState.touchedArea.id <= 42) {
                    LoadSaveScreen.loadSlot(getOrderedId(GameState.touchedArea.id - 38 + GameState.scrollOffset), -100);
                }
                else if (GameState.touchedArea.id == 9) {
                    // Header buttons 9, 13, 17 and so on up to 33 select tabs 0 to 6. Pressing the
                    // current tab flips the sort order. Switching tabs resets the order to
                    // ascending and scrolls back to the top.
                    if (AbilityScreen.currentTab == 0) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 0;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 13) {
                    if (AbilityScreen.currentTab == 1) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 1;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 17) {
                    if (AbilityScreen.currentTab == 2) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 2;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 21) {
                    if (AbilityScreen.currentTab == 3) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 3;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 25) {
                    if (AbilityScreen.currentTab == 4) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 4;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 29) {
                    if (AbilityScreen.currentTab == 5) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 5;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                else if (GameState.touchedArea.id == 33) {
                    if (AbilityScreen.currentTab == 6) {
                        AbilityScreen.sortReversed = 1 - AbilityScreen.sortReversed;
                    }
                    else {
                        AbilityScreen.currentTab = 6;
                        AbilityScreen.sortReversed = 0;
                        selectActiveTable();
                        GameState.scrollOffset = 0;
                    }
                }
                Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
            }
            else if (key == 19) {
                GameState.scrollKept = false;
                GameState.changeState(96);
                if (GameState.touchedArea != null) {
                    Painter.releaseButton(Painter.currentLayer, GameState.touchedArea.id, 0);
                }
            }
            final int scrollDelta = Painter.getScrollDelta(Painter.currentLayer, 53);
            if (Painter.isDragging(Painter.currentLayer, 53)) {
                HitArea.highlightAll();
            }
            else {
                if (scrollDelta != 0) {
                    Painter.resetScrollDelta(Painter.currentLayer, 53);
                    GameState.scrollOffset += scrollDelta;
                    GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, MathUtil.max(0, AbilityScreen.itemCount4 - BoardScreens.requestCount));
                }
                HitArea.unhighlightAll();
            }
            GameState.maxScroll = MathUtil.max(0, AbilityScreen.itemCount4 - BoardScreens.requestCount);
        }
        if (n == 2) {
            Painter.drawLayout(Painter.currentLayer);
            final int scrollPixels = Painter.getScrollPixels(98, 53);
            final int rowHeight = Painter.getRowHeight(98, 53);
            // Java's % keeps the sign of the dividend, so this sub-row offset is negative when the
            // scroll position is negative. For example, -25 % 40 gives -25 and 65 % 40 gives 25.
            int n2 = scrollPixels % rowHeight;
            final int n3 = GameState.scrollOffset + Painter.getScrollDelta(98, 53);
            int i = AbilityScreen.itemCount4 - BoardScreens.requestCount;
            if (i < 0) {
                i = 0;
            }
            // No partial-row offset when the list is already at either end.
            if (n3 <= 0 && n2 > 0 || n3 >= i && n2 < 0) {
                n2 = 0;
            }
            final int firstRow = GameState.clamp(n3, 0, i);
            Painter.clipToElement(98, 53);
            for (int j = 0; j < AbilityScreen.itemCount4; ++j) {
                final int y = (j - firstRow) * rowHeight + n2;
                // Only rows from one row above the view to one row below it are drawn. With
                // rowHeight 40 and 5 visible rows, that is y from -40 to 240.
                if (y >= -rowHeight && y <= (BoardScreens.requestCount + 1) * rowHeight) {
                    drawResultRow(j, 0, y);
                }
            }
            ClipRenderer.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (AbilityScreen.itemCount4 > BoardScreens.requestCount) {
                if (GameState.scrollOffset <= 0) {
                    Painter.paintElement(98, 54, 0, 0);
                }
                else if (GameState.scrollOffset >= i) {
                    Painter.paintElement(98, 55, 0, 0);
                }
                else {
                    Painter.paintElement(98, 54, 0, 0);
                    Painter.paintElement(98, 55, 0, 0);
                }
            }
            int n4 = 0;
            // The header element for a tab is 11 + 4 * tab. For example, tab 3 uses element 23.
            switch (AbilityScreen.currentTab) {
                case 0: {
                    n4 = 11;
                    break;
                }
                case 1: {
                    n4 = 15;
                    break;
                }
                case 2: {
                    n4 = 19;
                    break;
                }
                case 3: {
                    n4 = 23;
                    break;
                }
                case 4: {
                    n4 = 27;
                    break;
                }
                case 5: {
                    n4 = 31;
                    break;
                }
                case 6: {
                    n4 = 35;
                    break;
                }
            }
            int n5;
            // Frame 367 marks ascending order and frame 10 marks reversed order.
            if (AbilityScreen.sortReversed == 0) {
                n5 = 367;
            }
            else {
                n5 = 10;
            }
            Painter.setElementFrame(98, n4, 6, n5);
            Painter.paintElement(98, n4, 0, 0);
        }
    }
    private static int getOrderedId(final int n) {
        int n2 = AbilityScreen.activeKeys[n];
        if (1 == AbilityScreen.sortReversed) {
            // When reversed, row n reads the key mirrored from the end. With 10 items, row 0 gives
            // activeKeys[9] and row 9 gives activeKeys[0].
            n2 = AbilityScreen.activeKeys[AbilityScreen.itemCount4 - n - 1];
        }
        return n2;
    }
    public static String getSlotLabel(final int n) {
        if (n == 0) {
            // Slot 0 shows its counter as a 1-based number, so a counter of 0 displays "1".
            return GameState.formatText(GameState.getText(396), new String[] { "" + (AbilityScreen.counters[n] + 1) });
        }
        // The index counts down from the number of assignments equal to 1, and negative results
        // clamp to entry 0. With 5 such assignments and countSlot returning 1, the result is entry
        // 2.
        final int index = countSlotsWith(1) - countSlot(AbilityScreen.day, n) - 2;
        return GameState.getText(LookupTables.idList[index >= 0 ? index : 0]);
    }
    private static void resetPurchaseState(final int n) {
        GameState.resetMatch();
        GameState.matchPaused = false;
        // Row 10 of levelTable2 gives the difficulty value for the current difficulty level.
        GameState.difficultyValue = AbilityScreen.levelTable2[10][AbilityScreen.difficultyLevel.getValue()];
        GameState.matchCounter = 0;
        // Values of n other than 0 and 1 leave quickMode and quickModeShown unchanged.
        switch (n) {
            case 0: {
                GameState.quickMode = false;
                GameState.quickModeShown = false;
                break;
            }
            case 1: {
                GameState.quickMode = true;
                GameState.quickModeShown = true;
                break;
            }
        }
    }
    private static int getSlotCount(final int n) {
        return countSlot(n, getSlotIndex(n));
    }
    private static int getSlotIndex(final int n) {
        // Only indices 0 to 42 map to an assignment, matching the 43 entries scanned in
        // countSlotsWith. Any other index gives -1.
        return FormationScreen.isValidIndex(n, 0, 42) ? AbilityScreen.slotAssignments[1][n] : -1;
    }
    public static boolean isSlotUnlocked(final int n) {
        // n must be a valid slot index, because -1 from getSlotIndex would make the flagPair
        // access throw ArrayIndexOutOfBoundsException.
        final int slotIndex = getSlotIndex(n);

        return AbilityScreen.flagPair[slotIndex];
    }
    private static int countSlotsWith(final int n) {
        int n2 = 0;
        for (int i = 0; i < 43; ++i) {
            if (AbilityScreen.slotAssignments[1][i] == n) {
                ++n2;
            }
        }
        return n2;
    }
}
