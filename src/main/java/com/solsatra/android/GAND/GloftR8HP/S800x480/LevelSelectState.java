/*
 * Shows a scrollable list of squad 0's cards with rating, rank, stamina and a gain marker where
 * the current rating beats the backup copy in playerTableBackup. init sizes the list, updateLogic
 * handles keys and turns a finished wheel move into GameState.scrollOffset, and drawOverlay draws
 * rows from that offset plus any drag still in progress. The scroll offset and maxScroll are
 * shared GameState fields, so init must run before the first update to reset them.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

// -------------------- LevelSelectState --------------------
// Scrollable list of the player's cards, showing rating gains against the
// previously stored records.

public final class LevelSelectState extends ScreenState {

    private static final int SUBSCREEN_ID       = 28;
    private static final int TEAM_LIST_AREA     = 10;

    private static final int IMAGE_EDGE_MARGIN  = 6;

    // Card records used while drawing the rows
    private static byte[] previousBytes = new byte[105];
    /**
     * Reassigned on each drawn row to the array FormationScreen returns, while previousBytes is
     * filled in place by arraycopy.
     */
    private static byte[] cardBytes = new byte[105];

    /**
     * Substitutes of squad 0 plus 11; set in init.
     */
    private int totalRows = 0;
    /**
     * Rows that fit in list area 10, as reported by DrawUtil.
     */
    private int visibleRows = 0;

    public LevelSelectState() {
        super.resetTo(SUBSCREEN_ID, 0);
    }

    @Override
    public final void init() {
        super.init();
        GameState.scrollOffset = 0;
        visibleRows = DrawUtil.getVisibleItemCount(SUBSCREEN_ID, TEAM_LIST_AREA);
        // For example, 5 substitutes give 16 rows.
        totalRows = GameState.getSubstituteCount(0) + 11;
    }

    @Override
    public final void updateLogic() {
        int os = Platform.getLastKey();
        boolean isKeyReleased = false;

        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        GameState.showMessage(356);
                    }
                } else {
                    isKeyReleased = true;
                }
            } else {
                isKeyReleased = true;
            }
        } else {
            isKeyReleased = true;
        }

            if (isKeyReleased) {
                // An event is tracked only when tutorialStep is below 17 and the game is online;
                // state 37 is entered in every case.
                int currentLevel = GameState.tutorialStep;
                int dialogThreshold = 17;

                if (currentLevel < dialogThreshold) {
                    boolean isPending = GameState.isOnline();
                    if (isPending) {
                        String confirmMsg = "258080";
                        GameState.trackEvent(confirmMsg);
                    }
                }

                int action = 37;
                GameState.changeState(action);
            }

        // A wheel move is applied only once dragging has stopped: the index is reset so the move
        // is consumed once, then the offset is clamped to 0..totalRows-visibleRows. With 16 rows,
        // 6 visible, offset 8 and a move of 5, 13 clamps to 10.
        int wheelMove = DrawUtil.getScrollIndex(currentView.type, TEAM_LIST_AREA);
        boolean isHolding = DrawUtil.isScrolling(currentView.type, TEAM_LIST_AREA);
        if (!isHolding && wheelMove != 0) {
            DrawUtil.resetScrollIndex(currentView.type, TEAM_LIST_AREA);
            GameState.scrollOffset += wheelMove;
            int diff = totalRows - visibleRows;
            GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, diff);
        }

        // Published every frame so shared scroll code sees the current limit.
        GameState.maxScroll = totalRows - visibleRows;

        // In sale mode, when the current script entry's second value is 42, three fields (6, 8 and
        // 10) of element 6 on subscreen 28 are set on every update.
        if (AbilityScreen.inSaleMode) {
            int jt = ScriptTable.entries[GameState.tutorialStep][1];
            if (42 == jt) {
                int tx = IMAGE_EDGE_MARGIN;
                int ty = IMAGE_EDGE_MARGIN;
                int tt = 161;
                DrawUtil.setField(SUBSCREEN_ID, tx, ty, tt);
                ty = 8;
                DrawUtil.setField(SUBSCREEN_ID, tx, ty, 207);
                ty = 10;
                DrawUtil.setField(SUBSCREEN_ID, tx, ty, 207);
            }
        }
    }

    @Override
    public final void drawOverlay() {
        // Row drawing is clipped to the list area; the full-screen clip is restored after the
        // loop.
        DrawUtil.clipToElement(currentView.type, TEAM_LIST_AREA);

        int wheelMove = DrawUtil.getScrollIndex(currentView.type, TEAM_LIST_AREA);
        int spacing = DrawUtil.getScrollStep(currentView.type, TEAM_LIST_AREA);
        int wheelRemainder = DrawUtil.getScrollOffset(currentView.type, TEAM_LIST_AREA);
        // Only the part of the pixel offset below one row step is used for smooth motion; whole
        // rows come from the scroll index.
        wheelRemainder = wheelRemainder % spacing;

        int diff = totalRows - visibleRows;
        // Adds the uncommitted wheel move so rows follow the drag before updateLogic commits it.
        int subOffset = wheelMove + GameState.scrollOffset;
        subOffset = GameState.clamp(subOffset, 0, diff);

        // At the top a positive remainder, and at the bottom a negative one, is dropped so the
        // list can't be dragged past either end.
        if (subOffset <= 0 && wheelRemainder > 0) {
            wheelRemainder = 0;
        } else if (subOffset >= totalRows - visibleRows && wheelRemainder < 0) {
            wheelRemainder = 0;
        }

        int verticalMargin = spacing;

        // Every row is visited but only those from one step above the area to visibleRows+1 steps
        // below are drawn. With spacing 40, 6 visible and subOffset 2, row 1 sits at -40 and is
        // drawn, row 9 at 280 is drawn, row 10 at 320 and row 0 at -80 are skipped.
        for (int i = 0; i < totalRows; ++i) {
            int y = (i - subOffset) * spacing + wheelRemainder;
            if (y >= -verticalMargin && y <= (visibleRows + 1) * spacing) {
                int orderByIndex = 0;
                int cardIndex = FormationScreen.resolveCardIndex(orderByIndex, i);
                byte[] record = AbilityScreen.getRecord(cardIndex);
                cardBytes = FormationScreen.getCardBytes(orderByIndex, cardIndex);
                // Each card's backup is 105 bytes at cardIndex*105; its rating is compared below.
                System.arraycopy(GameState.playerTableBackup, cardIndex * 105, previousBytes, 0, 105);

                // Even rows get background element 19 for striping.
                if (i % 2 == 0) {
                    int gamma = 19;
                    DrawUtil.drawElement(currentView.type, gamma, 0, y);
                }

                DrawUtil.drawTextEntryAt(GameState.playerNames[0][cardIndex], currentView.type, 21, 0, y);
                int listType = 28;
                int slot = 20;
                // Passed as the last drawStaminaBar argument: jumpOffset doubled plus 50.
                int listCount = (ScreenMetrics.jumpOffset << 1) + 50;
                FormationScreen.drawStaminaBar(AbilityScreen.getStamina(cardBytes), listType, slot, 0, y, listCount);

                slot = 24;
                AbilityScreen.highlightPlayerSlot(record[34], listType, slot, 0, y);

                int playerValue = AbilityScreen.calcPlayerValue(cardBytes, -1);
                String greaterThanCount = new StringBuffer().append(playerValue).toString();
                DrawUtil.drawTextEntryAt(greaterThanCount, currentView.type, 26, 0, y);

                slot = 23;
                int value = AbilityScreen.getRankIndex(cardBytes);
                AbilityScreen.drawTile(listType, slot, value, 0, y);

                GameState.tempText = new StringBuffer().append(GameState.decodeByte(cardBytes[41])).toString();
                slot = 22;
                DrawUtil.drawTextEntryAt(GameState.tempText, currentView.type, slot, 0, y);

                // Rating increase indicator
                int prevOvr = AbilityScreen.calcPlayerValue(previousBytes, -1);
                int textId;
                // A marker is shown only when the current rating is higher: the difference goes to
                // slot 27 and element 28 gets text 383 in field 6. Equal or lower ratings draw
                // nothing.
                if (playerValue > prevOvr) {
                    textId = 383;
                    int delta = playerValue - prevOvr;
                    GameState.tempText = GameState.formatDelta(delta);
                    DrawUtil.drawTextEntryAt(GameState.tempText, currentView.type, 27, 0, y);
                } else {
                    textId = -1;
                }
                if (textId != -1) {
                    int viewportTop = 28;
                    DrawUtil.setField(currentView.type, viewportTop, 6, textId);
                    int xTranslate = 0;
                    DrawUtil.drawElement(currentView.type, viewportTop, xTranslate, y);
                }
            }
        }

        // Restores the full-screen clip so the scroll hints outside the list area are visible.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        // At the top only element 12 is drawn, at the bottom only element 11, in between both.
        // When every row fits, the offset stays 0 and the top case applies.
        if (GameState.scrollOffset <= 0) {
            int hudX = 12;
            int hudY = 0;
            DrawUtil.drawElement(currentView.type, hudX, hudY, hudY);
        } else if (GameState.scrollOffset >= totalRows - visibleRows) {
            int hudX = 11;
            int hudY = 0;
            DrawUtil.drawElement(currentView.type, hudX, hudY, hudY);
        } else {
            int hudX = 11;
            int hudY = 0;
            DrawUtil.drawElement(currentView.type, hudX, hudY, hudY);
            hudX = 12;
            DrawUtil.drawElement(currentView.type, hudX, hudY, hudY);
        }
    }
}
