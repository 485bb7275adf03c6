package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match history list, rank reward list and post-match result screen.
 */
public final class FormationScreen implements Renderable, LookupTables, Drawable, Settings, Tickable, Divisions, Resettable, DataTables {
    public static GameState gameController;
    public static int[] benchSlots;
    public static boolean busy;
    // scroll position and row count of the player list on screen 115
    private static int scrollOffsetSelf, rowCountSelf;
    private static int bonusAmount;
    public static JSONArray selectedHistory;
    public static int heldButton = -1;
    public static boolean dirtyFlag = false;
    public static JSONObject credentialStates;
    public static boolean awaitingPop;
    private static int historyIndex;
    private static int dragStartX2;
    private static int dragOffsetY;
    private static int activeTab;
    private static int rowTotal;

    private static boolean resumedState;

    /** Draws one page of the match history table; pages 1 and 2 are the neighbours shown while swiping. */
    private static void drawTableRows(int pageDir) {
        // Neighbour pages sit one list width plus a 10 px gap to the left (1) or right (2).
        int pageWidth = ScreenLayout.getElementProperty(109, 38, 5) + 10;
        int baseY = 0;
        int offsetX;
        switch (pageDir) {
            case 0: {
                offsetX = 0;
                break;
            }
            case 1: {
                offsetX = -pageWidth;
                break;
            }
            case 2: {
                offsetX = pageWidth;
                break;
            }
            default: {
                offsetX = 0;
                break;
            }
        }

        ScreenLayout.drawElement(109, 19, offsetX, baseY);
        ScreenLayout.drawElement(109, 31, offsetX, baseY);
        for (int i = 32; i <= 36; i++) {
            ScreenLayout.drawElementFrame(109, i, offsetX, baseY);
        }

        switch (pageDir) {
            case 0: {
                int scrollPixels = ScreenLayout.getScrollOffset(109, 38);
                int rowHeight = ScreenLayout.getRowHeight(109, 38);
                // Java's % keeps the sign of the dividend, so this is the signed part-row pixel
                // offset: 130 px at 50 px rows gives 30, and -70 gives -20.
                int scrollRem = scrollPixels % rowHeight;
                int scrollDelta = ScreenLayout.getScrollDelta(109, 38);
                int firstRow = GameState.listScroll + scrollDelta;
                int maxRow = OnlineData.matchHistory.length() - OnlineHelper.visibleRows;

                // With fewer entries than visible rows the limit would go negative (3 entries, 6
                // rows gives -3), so it is floored at 0 and the list stays at its top.
                maxRow = (maxRow < 0) ? 0 : maxRow;
                // At the top while pulling down, or at the bottom while pulling up, the part-row
                // offset is dropped so the list cannot be dragged past its ends.
                if ((firstRow <= 0 && scrollRem > 0) || (firstRow >= maxRow && scrollRem < 0)) {
                    scrollRem = 0;
                }

                firstRow = GameState.clamp(firstRow, 0, maxRow);
                ScreenLayout.beginScrollList(109, 38);
                for (int row = 0; row < OnlineHelper.visibleRows; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    // An empty history still gets its alternating stripes, so the table does not
                    // look blank.
                    if (((row & 1) == 1) && (OnlineData.matchHistory.length() == 0)) {
                        ScreenLayout.drawElement(109, 20, offsetX, rowY);
                    }
                }

                for (int row = 0; row < OnlineData.matchHistory.length(); row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    // Rows more than one row above the list or past visibleRows + 1 rows below are
                    // skipped. The one-row margin on each side keeps part-visible rows drawn while
                    // scrolling.
                    if ((rowY < (-rowHeight)) || (rowY > ((OnlineHelper.visibleRows + 1) * rowHeight))) {
                        continue;
                    }

                    JSONObject entry = null;
                    // A row that cannot be read leaves entry null and is skipped. All required
                    // fields are read before anything is drawn, so a missing field skips the whole
                    // row.
                    try {
                        try {
                            entry = OnlineData.matchHistory.getJSONObject(row);
                        } catch (Exception ignored) {
                        }

                        if (entry != null) {
                            String credential = entry.getString("credential");
                            String rank = entry.getString("rank");
                            String displayName = OnlineHelper.sanitizeName(entry.getString("display_name"));
                            String teamName = OnlineHelper.sanitizeName(entry.getString("teamName"));
                            String teamOverall = GameState.formatNumber(entry.optInt("teamOverall"));
                            int time = entry.getInt("time");
                            int scoreIncreased = entry.getInt("scoreIncreased");
                            int historyType = entry.getInt("historyType");
                            int resultMe = entry.getInt("resultMe");
                            int resultOpponent = entry.getInt("resultOpponent");
                            boolean beyondLimit = isBeyondLimit(resultMe, resultOpponent, historyType);

                            if ((row & 1) == 1) {
                                ScreenLayout.drawElement(109, 20, offsetX, rowY);
                            }

                            GameState.drawAvatarAt(credential, 109, 21, -1, offsetX, rowY, 60);
                            ScreenLayout.drawElementText(new StringBuffer().append(rank).toString(), 109, 27, offsetX, rowY);
                            ScreenLayout.drawElementText(displayName, 109, 22, offsetX, rowY);
                            ScreenLayout.drawElementText(teamOverall, 109, 24, offsetX, rowY);
                            if (entry.has("flag")) {
                                OnlineHelper.drawFlagAt(109, 23, OnlineHelper.getFlagId(entry.getString("flag")), offsetX, rowY, 50);
                            } else {
                                ScreenLayout.drawElement(109, 23, offsetX, rowY);
                            }

                            ScreenLayout.drawElementText(teamName, 109, 25, offsetX, rowY);
                            Calendar calendar = OnlineHelper.toCalendar(time);
                            ScreenLayout.drawElementText(DeviceUtils.formatDate(calendar, GameState.language), 109, 28, offsetX, rowY);
                            ScreenLayout.drawElementText(GameState.formatLabel(DeviceUtils.formatTime(calendar, GameState.language)), 109, 29, offsetX, rowY);
                            // The attribute sits on a layout element that every row shares, so it
                            // is reset each row. Without the reset, one row's colour would carry
                            // over to the next.
                            ScreenLayout.setElementAttribute(109, 26, 9, 6);
                            if (beyondLimit) {
                                ScreenLayout.setElementAttribute(109, 26, 9, 3);
                            }

                            String resultText = new StringBuffer().append(resultMe).toString();
                            if (historyType == 1) {
                                resultText = beyondLimit ? new StringBuffer().append(resultOpponent).toString()
                                        : new StringBuffer().append(resultMe).toString();
                            }
                            ScreenLayout.drawElementText(resultText, 109, 26, offsetX, rowY);
                            if ((beyondLimit) && (historyType == 0) && (scoreIncreased != 0)) {
                                ScreenLayout.drawElementText(GameState.formatSigned(scoreIncreased), 109, 30, offsetX, rowY);
                            }

                            if (OnlineHelper.isLocalUser(credential)) {
                                ScreenLayout.drawElement(109, 41, offsetX, rowY);
                            } else if (credentialStates.has(credential)) {
                                ScreenLayout.drawElement(109, 42, offsetX, rowY);
                            } else if ((heldButton != -1) && (heldButton == (row - GameState.listScroll + 10))) {
                                OnlineHelper.drawButton(109, 43, offsetX, rowY, true);
                            } else {
                                OnlineHelper.drawButton(109, 43, offsetX, rowY, false);
                            }
                            if (!beyondLimit) {
                                if (historyType == 1) {
                                    if (OnlineData.selectedHistoryRow == row) {
                                        ScreenLayout.drawElement(109, 52, offsetX, rowY);
                                        // historyIndex is relative to listScroll, so the entry
                                        // taken from historyEntries depends on the current scroll.
                                        // selectedHistory is rebuilt with that single entry every
                                        // time the selected row is drawn.
                                        historyIndex = (row - GameState.listScroll);
                                        selectedHistory = new JSONArray();
                                        selectedHistory.put(OnlineData.historyEntries.get(historyIndex));
                                    } else if ((heldButton != -1) && (heldButton == (row - GameState.listScroll))) {
                                        OnlineHelper.drawButton(109, 39, offsetX, rowY, true);
                                        ScreenLayout.drawElementFrame(109, 40, offsetX, rowY);
                                    } else {
                                        OnlineHelper.drawButton(109, 39, offsetX, rowY, false);
                                        ScreenLayout.drawElementFrame(109, 40, offsetX, rowY);
                                    }
                                }
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }

                // The clip is restored to the full screen so later drawing is not confined to the
                // list area.
                Painter.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                return;
            }
            // Neighbour pages show only the row stripes, not the entries, while they slide in.
            case 1:
            case 2: {
                int rowHeight = ScreenLayout.getRowHeight(109, 38);
                for (int row = 0; row < OnlineHelper.visibleRows; row++) {
                    int rowY = row * rowHeight;
                    if ((row & 1) == 1) {
                        ScreenLayout.drawElement(109, 20, offsetX, rowY);
                    }
                }

            }
        }
    }

    /**
     * 0 loads and resets the screen, 1 handles input and scrolling, 2 draws. A call with 1 returns
     * before drawing.
     */
    public static void updateScreen(int pageDir) {
        if (pageDir == 0) {
            ScreenLayout.loadScreen(110);
            ScreenLayout.initScreen(110);
            GameState.listScroll = 0;
            activeTab = 0;
            setRowCount(0);
            resetDragState();
        }

        if (pageDir == 1) {
            /*
             * A pending popup result is consumed first and ends this update.
             */
            if ((GameState.popupResult != null) && (GameState.popupResult.has("pop_result"))) {
                int popupId = GameState.popupResult.optInt("pop_id", -1);
                int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                // 3122 is the same text shown below when data is missing, so dismissing that popup
                // leaves this screen for state 5.
                if ((99 == popupId) && (popupTextId == 3122)) {
                    GameState.changeState(5);
                    GameState.stateStep = 0;
                }
                // Only pop_result and pop_text_id are removed; pop_id stays in popupResult.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }

            ScreenLayout.beginUpdate(110, GameState.frameTime);

            // Input is not handled while data is loading or no ranking data exists.
            boolean noData = OnlineData.isLoading() || (OnlineData.rankingData == null);
            if (noData) {
                GameState.showErrorPopup(3122);
                return;
            }

            int inputEvent = DeviceUtils.getInputEvent();
            if ((inputEvent == 18) || (inputEvent == 5) || (inputEvent == 11)) {
                // Element 13 selects tab 0 and element 16 tab 1. Both reset listScroll so the new
                // tab starts at its first row.
                if (GameState.touchedElement.elementId == 13) {
                    GameState.listScroll = 0;
                    ScreenLayout.transitionType = 12;
                    activeTab = 0;
                    dragOffsetY = 0;
                    dragStartX2 = 2;
                } else if (GameState.touchedElement.elementId == 16) {
                    GameState.listScroll = 0;
                    ScreenLayout.transitionType = 12;
                    activeTab = 1;
                    dragOffsetY = 1;
                    dragStartX2 = 1;
                }

                ScreenLayout.onElementPressed(ScreenLayout.activeScreen, GameState.touchedElement.elementId, 0);
            } else if (inputEvent == 19) {
                GameState.changeState(GameState.previousState);
                if (GameState.touchedElement != null) {
                    ScreenLayout.onElementPressed(ScreenLayout.activeScreen, GameState.touchedElement.elementId, 0);
                }
            }

            // scrolling of the reward list
            if (ScreenLayout.isTouched(110, 37)) {
                int scrollDelta = ScreenLayout.getScrollDelta(110, 37);
                if (ScreenLayout.isDragging(110, 37)) {
                    ScrollIndicator.startDrag();
                } else {
                    if (scrollDelta != 0) {
                        ScreenLayout.resetScrollDelta(110, 37);
                        GameState.listScroll += scrollDelta;
                        // With fewer than 4 rows the upper bound is negative; the next line keeps
                        // the scroll at 0 or above. Two rows give a bound of -2.
                        GameState.listScroll = GameState.clamp(GameState.listScroll, 0, rowTotal - 4);
                        GameState.listScroll = (GameState.listScroll < 0) ? 0 : GameState.listScroll;
                    }
                    ScrollIndicator.stopDrag();
                }

                // This is negative when there are fewer than 4 rows.
                GameState.listScrollMax = rowTotal - 4;
            }

            // The selected tab's element gets attribute value 37 and the other gets 36.
            switch (activeTab) {
                case 0:
                    ScreenLayout.setElementAttribute(110, 12, 6, 37);
                    ScreenLayout.setElementAttribute(110, 15, 6, 36);
                    break;
                case 1:
                    ScreenLayout.setElementAttribute(110, 12, 6, 36);
                    ScreenLayout.setElementAttribute(110, 15, 6, 37);
                    break;
            }

            updateState(110, 13, 37);
            ScreenLayout.endUpdate(110, GameState.frameTime);

            // The active tab's touch element is hidden so it cannot be chosen again.
            if (activeTab == 0) {
                ScreenLayout.setElementVisible(110, 13, false);
            } else if (activeTab == 1) {
                ScreenLayout.setElementVisible(110, 16, false);
            }
        }

        if (pageDir != 2) {
            return;
        }

        ScreenLayout.drawScreen(110);

        TeamManager.drawLogo(110, 8, 0, (Metrics.jumpOffset << 1) + 50);

        ScreenLayout.setElementText(TeamManager.getTeamName(0), 110, 11);
        ScreenLayout.setElementText(new StringBuffer().append(TeamManager.getTeamRating()).toString(), 110, 9);
        // The rank line is set only for a positive rank.
        if (OnlineData.getRank() > 0) {
            ScreenLayout.setElementText(GameState.formatText(GameState.getString(2677), GameState.formatNumber(OnlineData.getRank())), 110, 10);
        }

        /*
         * The previous, current and next page are each drawn clipped to the list area.
         */
        short rectX = ScreenLayout.getElementProperty(110, 36, 2);
        short rectY = ScreenLayout.getElementProperty(110, 36, 3);
        short rectW = ScreenLayout.getElementProperty(110, 36, 5);
        short rectH = ScreenLayout.getElementProperty(110, 36, 6);

        // The clip is set before each page because drawBenchRows resets it to the full screen
        // after the current page.
        Painter.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(1);
        Painter.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(0);
        Painter.setClip(rectX, rectY, rectW, rectH);
        drawBenchRows(2);

        Painter.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    private static void drawBenchRows(int pageDir) {
        int pageWidth = ScreenLayout.getElementProperty(110, 37, 5) + 10;
        int baseY = 0;
        int offsetX;
        switch (pageDir) {
            case 0: {
                offsetX = 0;
                break;
            }
            case 1: {
                offsetX = -pageWidth;
                break;
            }
            case 2: {
                offsetX = pageWidth + 0;
                break;
            }
            default: {
                offsetX = 0;
                break;
            }
        }

        ScreenLayout.drawElement(110, 18, offsetX, baseY);
        ScreenLayout.drawElement(110, 33, offsetX, baseY);
        for (int i = 34; i <= 35; i++) {
            ScreenLayout.drawElementFrame(110, i, offsetX, baseY);
        }

        switch (pageDir) {
            case 0: {
                int scrollPixels = ScreenLayout.getScrollOffset(110, 37);
                int rowHeight = ScreenLayout.getRowHeight(110, 37);
                int scrollRem = scrollPixels % rowHeight;
                // Rows per page is the list height divided by the row height: 240 px at 60 px rows
                // gives 4. The input code uses a fixed 4.
                int rowsPerPage = ScreenLayout.getElementProperty(110, 37, 6) / ScreenLayout.getRowHeight(110, 37);
                int firstRow = ScreenLayout.getScrollDelta(110, 37) + GameState.listScroll;
                int maxRow = rowTotal - rowsPerPage;
                maxRow = (maxRow < 0) ? 0 : maxRow;
                if (((firstRow >= maxRow) && (scrollRem < 0)) || ((firstRow <= 0) && (scrollRem > 0))) {
                    scrollRem = 0;
                }

                firstRow = GameState.clamp(firstRow, 0, maxRow);
                ScreenLayout.beginScrollList(110, 37);
                for (int row = 0; row < OnlineHelper.visibleRows; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    if (((row & 1) == 1) && (rowTotal == 0)) {
                        ScreenLayout.drawElement(110, 19, offsetX, rowY);
                    }
                }

                for (int row = 0; row < rowTotal; row++) {
                    int rowY = (row - firstRow) * rowHeight + scrollRem;
                    if ((rowY >= (-rowHeight)) && (rowY <= ((OnlineHelper.visibleRows + 1) * rowHeight))) {
                        // Tab 0 lists rank rewards and tab 1 lists rank gifts.
                        if (activeTab == 0) {
                            drawRankReward(row, offsetX, rowY);
                        } else {
                            drawRankGifts(row, offsetX, rowY);
                        }
                    }
                }

                Painter.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                break;
            }
            case 1:
            case 2: {
                int rowHeight = ScreenLayout.getRowHeight(110, 37);
                for (int row = 0; row < OnlineHelper.visibleRows; row++) {
                    int rowY = row * rowHeight;
                    if ((row & 1) == 1) {
                        ScreenLayout.drawElement(110, 19, offsetX, rowY);
                    }
                }

                break;
            }
        }

        // The arrows are drawn at offset 0 so they do not slide with the page. Up shows when rows
        // lie above, down when rows lie below.
        if (GameState.listScroll > 0) {
            ScreenLayout.drawElement(110, 38, 0, 0);
        }

        if (GameState.listScroll < (rowTotal - (ScreenLayout.getElementProperty(110, 37, 6) / ScreenLayout.getRowHeight(110, 37)))) {
            ScreenLayout.drawElement(110, 39, 0, 0);
        }

    }

    /**
     * 0 counts the reward array; any other value counts the gifts JSON array.
     */
    private static void setRowCount(int pageDir) {
        if (pageDir == 0) {
            rowTotal = OnlineData.rankRewards.length;
        } else {
            rowTotal = OnlineData.rankGifts.length();
        }
    }

    private static void drawHeaderIcon(int pageDir) {
        switch (pageDir) {
            case 0: {
                ScreenLayout.setElementAttribute(110, 20, 6, 78);
                break;
            }
            case 1: {
                ScreenLayout.setElementAttribute(110, 20, 6, 77);
                break;
            }
            default: {
                ScreenLayout.setElementAttribute(110, 20, 6, 76);
                break;
            }
        }

    }

    /**
     * 0 sets the screen up, 1 handles input, 2 draws, and 3 clears resumedState.
     */
    public static void handleScreenState(int stateId) throws JSONException {
        boolean rankLocked;
        if (stateId == 0) {
            ScreenLayout.loadScreen(115);
            ScreenLayout.initScreen(115);
            OnlineHelper.cachedList = OnlineHelper.copyList(OnlineHelper.getList());
            // A ranking update is requested only for a non-friendly match when dirtyFlag is clear.
            if (!MatchSetup.friendlyMatch && !dirtyFlag) {
                OnlineData.requestUpdate(1);
                OnlineHelper.setListMode(0);
            }

            resumedState = false;
            if (GameState.hasResumeData()) {
                TeamManager.inSaleMode = false;
                GameState.resumeMatch();
                resumedState = true;
            }

            // The rank is written back before stats are updated, and stats are updated before they
            // are saved.
            OnlineData.setRank(OnlineData.getRank());
            OnlineData.updateStats();
            OnlineData.saveStats();
            scrollOffsetSelf = 0;
            // Eleven starters plus the substitutes: 5 substitutes give 16 rows.
            rowCountSelf = 11 + GameState.getSubstituteCount(Match.playerSide);
            // visibleRows is a shared static that drawTableRows also reads. It is overwritten here
            // with this screen's list height.
            OnlineHelper.visibleRows = ScreenLayout.getVisibleRowCount(115, 75);
            GameState.resetTouches();

            GameState.setPopupElements(new int[]{62, 63});
            // Buttons are set up only for a fresh result. A resumed result with dirtyFlag set has
            // them hidden instead.
            if (!dirtyFlag && !resumedState) {
                OnlineHelper.initButtons(115, 14, 18);
            } else if (resumedState && dirtyFlag) {
                hideButtonsA(false);
            }

            if ((!GameState.hasResumeData()) && (!resumedState) && (!dirtyFlag)) {
                // Flag 3 is set once the popup is shown, so it is offered again only after the
                // flag is cleared.
                if ((GameState.opponentId != null) && (OnlineHelper.canSendRequest(14, GameState.opponentId)) && (!GameState.isFlagSet(3))) {
                    GameState.showPopup(14, 62, 63, true, true, null, GameState.getString(3009));
                    GameState.setFlag(3, true);
                }
            }

            for (int i = 64; i <= 66; i++) {
                ScreenLayout.setElementVisible(115, i, false);
            }

            GameState.refreshMenu();

            // A friendly match costs one credit. A failure to deduct or save is ignored and the
            // screen still opens.
            if (MatchSetup.friendlyMatch) {
                try {
                    TeamManager.credits.setValue(GameState.subtract(TeamManager.credits.getValue(), 1));
                    TeamManager.save();
                } catch (Exception ignored) {
                }
            }
        }

        if (stateId == 3) {
            resumedState = false;
        }

        if (stateId == 1) {
            /*
             * If a pop result is present, consume it and stop this tick.
             */
            if ((GameState.popupResult != null) && (GameState.popupResult.has("pop_result"))) {
                int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                    // 414 and 2376 are the popups this screen raises for a pending request and for
                    // no connection. Dismissing either moves to state 5.
                    if ((popupTextId == 414) || (popupTextId == 2376)) {
                        GameState.changeState(5);
                    }
                }
            } else {
                ScreenLayout.update(115, GameState.frameTime);
                GameState.handleCommonInput(115);

                if (GameState.pendingAction == 16) {
                    gameController.processPendingAction();
                }

                int inputEvent = DeviceUtils.getInputEvent();
                if ((inputEvent == 18) || (inputEvent == 5) || (inputEvent == 11)) {
                    // awaitingPop is cleared before the menu button is handled.
                    if (GameState.touchedElement.elementId == 5) {
                        if (awaitingPop) {
                            awaitingPop = false;
                        }
                        handleMenuButton();
                    } else if ((GameState.touchedElement.elementId == 17) && (!dirtyFlag) && (!resumedState)) {
                        if (!GameState.isConnected()) {
                            GameState.showPopup(14, 62, 63, true, true, null, GameState.getString(2376));
                        } else {
                            OnlineHelper.sendRequest(GameState.opponentId);
                        }
                    } else if ((GameState.touchedElement.elementId == 79) && !dirtyFlag) {
                        // The screen is closed and the method returns, so no element press is
                        // reported for element 79.
                        GameState.prepareExit();
                        int time = GameState.frameTime;
                        ScreenLayout.closeScreen();
                        return;
                    }
                    ScreenLayout.onElementPressed(ScreenLayout.activeScreen, GameState.touchedElement.elementId, 0);
                }

                if ((GameState.opponentId != null) && (!resumedState) && (!dirtyFlag) && (OnlineHelper.isRequestPending(GameState.opponentId))) {
                    GameState.showPopup(14, 62, 63, true, true, null, GameState.getString(414));
                }

                int scrollDelta = ScreenLayout.getScrollDelta(115, 75);
                if (!ScreenLayout.isDragging(115, 75)) {
                    if (scrollDelta != 0) {
                        ScreenLayout.resetScrollDelta(115, 75);
                        scrollOffsetSelf += scrollDelta;
                        // The upper bound is the row count minus the visible rows. 16 rows with 6
                        // visible allow offsets 0 to 10.
                        scrollOffsetSelf = GameState.clamp(scrollOffsetSelf, 0, rowCountSelf - OnlineHelper.visibleRows);
                    }
                }

                // matchCompleted is only ever set to true here, never cleared.
                if (GameState.isMatchCompleted()) {
                    GameState.matchCompleted = true;
                }
                boolean completed = GameState.matchCompleted;
            }
        }

        if (stateId == 2) {
            int rank = OnlineData.getRank();
            // With dirtyFlag set there is no opponent rank and the bonus is 0.
            int opponentRank = dirtyFlag ? 0 : OnlineData.opponent.optInt("rank", 0);
            int bonus;
            String bonusText;
            if (dirtyFlag) {
                bonus = 0;
            } else {
                int playerScore = Match.playerTeam.score.getValue();
                int opponentScore = Match.opponentTeam.score.getValue();
                int rankDifference = opponentRank - rank;
                int bracketBonus = 100;
                for (int bracket = 0; bracket < 4; bracket++) {
                    // Brackets 0 to 2 match on their upper bound (rank at most column 1), and
                    // bracket 3 on its lower bound (rank at least column 0). The first match wins,
                    // and 100 applies if none match.
                    if ((bracket != 3) ? (rank <= OnlineData.rankBrackets[bracket][1]) : (rank >= OnlineData.rankBrackets[bracket][0])) {
                        bracketBonus = (bracket == 3) ? OnlineData.rankBrackets[bracket][2] : OnlineData.rankBrackets[bracket][2];
                        break;
                    }

                }

                int differenceFactor = 1;
                // The first range holding the rank difference gives the factor; if no range holds
                // it, the factor stays 1. The factor is a percentage of the bracket bonus.
                for (int range = 0; range < 6; range++) {
                    if ((rankDifference <= OnlineData.rankDiffFactors[range][1]) && (rankDifference >= OnlineData.rankDiffFactors[range][0])) {
                        differenceFactor = OnlineData.rankDiffFactors[range][2];
                        break;
                    }

                }

                // && binds tighter than ||, so a 0-0 draw, a friendly match, dirtyFlag or a loss
                // gives 0. A scoring draw such as 1-1 still earns a bonus.
                if ((playerScore == 0) && (opponentScore == 0) || (MatchSetup.friendlyMatch) || (dirtyFlag) || (playerScore < opponentScore)) {
                    bonus = 0;
                } else {
                    // substring needs a credential of at least four characters and throws on a
                    // shorter or missing one.
                    boolean botOpponent = OnlineData.opponent.optString("credential").substring(0, 4).equals("BOT-");
                    if (botOpponent) {
                        // Against a bot the factor is fixed at 100%: bracket 200 and 2 goals give
                        // 200 + 20 = 220.
                        bonus = (100 * bracketBonus) / 100 + (10 * playerScore);
                    } else {
                        // Bracket 200 at factor 150 with 2 goals gives 300 + 20 = 320.
                        bonus = (bracketBonus * differenceFactor) / 100 + (10 * playerScore);
                    }
                }

            }

            bonusText = new StringBuffer().append(bonus).toString();
            bonusAmount = bonus;
            boolean pointsLost;
            // This is true when league points are higher now than the previous value.
            if (GameState.previousLeaguePoints < OnlineData.getLeaguePoints()) {
                pointsLost = true;
            } else {
                pointsLost = false;
            }

            boolean pointsUnchanged;
            if (GameState.previousLeaguePoints == OnlineData.getLeaguePoints()) {
                pointsUnchanged = true;
            } else {
                pointsUnchanged = false;
            }

            if (!dirtyFlag) {
                setPanelVisible(GameState.isRankingEnabled());
            } else {
                setPanelVisible(true);
            }

            if ((MatchSetup.friendlyMatch) || (dirtyFlag) || (awaitingPop)) {
                ScreenLayout.setElementVisible(115, 60, false);
                ScreenLayout.setElementVisible(115, 45, false);
                ScreenLayout.setElementVisible(115, 48, false);
                rankLocked = false;
            } else {
                rankLocked = GameState.rankLocked;
                ScreenLayout.setElementVisible(115, 42, false);
                ScreenLayout.setElementVisible(115, 43, false);
                ScreenLayout.setElementVisible(115, 44, true);
                // These three are overridden below by the point change. In the end 45 shows when
                // points changed, 46 when they rose, and 47 when they fell.
                ScreenLayout.setElementVisible(115, 45, !rankLocked);
                ScreenLayout.setElementVisible(115, 46, !rankLocked);
                ScreenLayout.setElementVisible(115, 47, !rankLocked);
                ScreenLayout.setElementVisible(115, 48, rankLocked);
                ScreenLayout.setElementVisible(115, 46, (pointsUnchanged) ? false : pointsLost);
                ScreenLayout.setElementVisible(115, 47, (pointsUnchanged) ? false : !pointsLost);
                ScreenLayout.setElementVisible(115, 45, !pointsUnchanged);
                if (GameState.language == 17) {
                    ScreenLayout.setElementAttribute(115, 45, 6, 730);
                }

                // Value 3 applies when points rose, and 6 otherwise.
                ScreenLayout.setElementAttribute(115, 43, 9, (pointsLost) ? 3 : 6);
            }

            if ((dirtyFlag) || (resumedState)) {
                hideButtonsA(false);
            }

            ScreenLayout.drawScreen(115);

            // The y offset is twice jumpOffset plus 50: a jumpOffset of 5 gives 60.
            drawMarker(GameState.getTeamBadge(Match.playerSide), 115, 9, (Metrics.jumpOffset << 1) + 50);

            if (dirtyFlag) {
                drawMarker(GameState.defaultFlags[1], 115, 10, (Metrics.jumpOffset << 1) + 50);
            } else {
                OnlineHelper.drawFlag(115, 10, OnlineHelper.getFlagId(OnlineData.opponent.getString("flag")), (Metrics.jumpOffset << 1) + 50);
            }

            ScreenLayout.setElementText(GameState.teamNames[Match.playerSide], 115, 11);
            // 1 - playerSide gives the other side, which holds for sides 0 and 1.
            ScreenLayout.setElementText(GameState.teamNames[1 - Match.playerSide], 115, 12);
            if (!dirtyFlag) {
                // The home team's avatar goes to element 7 and the away team's to element 8.
                GameState.drawAvatar((GameState.isHomeTeam) ? GameState.localUser.getCredential().toString() : GameState.opponentId, 115, 7, 7, 0, 60);
                GameState.drawAvatar((GameState.isHomeTeam) ? GameState.opponentId : GameState.localUser.getCredential().toString(), 115, 8, 8, 0, 60);
            }

            // While busy, the score and bonus texts are not set.
            if (!busy) {
                if (Match.playerTeam.score.getValue() > 0) {
                    ScreenLayout.setElementAttribute(115, 40, 9, 3);
                }
                ScreenLayout.setElementText(new StringBuffer().append(Match.playerTeam.score.getValue()).toString(), 115, 40);
                ScreenLayout.setElementText(new StringBuffer().append(Match.totalShots).toString(), 115, 36);
                // Misses are shots minus goals: 9 shots and 3 goals give 6.
                ScreenLayout.setElementText(new StringBuffer().append(Match.totalShots - Match.playerTeam.score.getValue()).toString(), 115, 38);
                // Only a positive bonus gets a sign and colour 3; zero stays "0".
                if (bonus > 0) {
                    bonusText = GameState.formatSigned(bonus);
                    ScreenLayout.setElementAttribute(115, 58, 9, 3);
                }

                if ((MatchSetup.friendlyMatch) || (dirtyFlag) || (awaitingPop)) {
                    ScreenLayout.setElementVisible(115, 44, false);
                    ScreenLayout.setElementVisible(115, 59, false);
                } else {
                    ScreenLayout.setElementVisible(115, 44, true);
                    ScreenLayout.setElementText(new StringBuffer().append(OnlineData.getTotalPoints()).toString(), 115, 57);
                    ScreenLayout.setElementVisible(115, 59, true);
                    ScreenLayout.setElementVisible(115, 60, true);
                    if (GameState.language == 17) {
                        ScreenLayout.setElementAttribute(115, 60, 6, 730);
                    }

                    ScreenLayout.setElementText(bonusText, 115, 58);
                    if (!rankLocked) {
                        ScreenLayout.setElementText(new StringBuffer().append(GameState.previousLeaguePoints).toString(), 115, 42);
                    }

                    if (!pointsUnchanged) {
                        // The change is shown without a sign because elements 46 and 47 already
                        // show its direction.
                        ScreenLayout.setElementText(new StringBuffer().append(MathUtil.abs(GameState.previousLeaguePoints - OnlineData.getLeaguePoints())).toString(), 115, 43);
                    }
                }

                Painter.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }

            drawCellRows(75);
            if ((GameState.isRankingEnabled()) && (!dirtyFlag)) {
                drawRanking();
            } else if ((dirtyFlag) || (resumedState)) {
                hideButtonsA(false);
            }

            if ((!dirtyFlag) && (!resumedState)) {
                GameState.drawTutorial(115, 14);
            }
        }
    }

    private static void drawCellRows(int rowsContainerCell) {
        int scrollOffset = scrollOffsetSelf;
        int rowCount = rowCountSelf;
        int scrollPixels = ScreenLayout.getScrollOffset(115, 75);
        int rowHeight = ScreenLayout.getRowHeight(115, 75);
        int scrollRem = scrollPixels % rowHeight;
        int firstRow = ScreenLayout.getScrollDelta(115, 75) + scrollOffset;
        int maxRow = rowCount - OnlineHelper.visibleRows;
        maxRow = (maxRow < 0) ? 0 : maxRow;
        // This list starts at row 6, so the scroll is clamped to 6 at the top and the part-row
        // offset is dropped there.
        if (((firstRow <= 6) && (scrollRem > 0)) || ((firstRow >= maxRow) && (scrollRem < 0))) {
            scrollRem = 0;
        }

        firstRow = GameState.clamp(firstRow, 6, maxRow);
        int[] slots = benchSlots;

        ScreenLayout.beginScrollList(115, 75);
        // Rows 6 up to rowCount - 1 are drawn: 16 rows give 10 lines.
        for (int row = 6; row < rowCount; row++) {
            int rowY = (row - firstRow) * rowHeight + scrollRem;
            if ((rowY >= (-rowHeight)) && (rowY <= ((OnlineHelper.visibleRows + 1) * rowHeight))) {
                int cardIndex = resolveCardIndex(0, row);
                byte[] cardData = getCardBytes(0, cardIndex);
                ScreenLayout.drawElementText(GameState.playerNames[0][cardIndex], 115, 73, 0, rowY);

                // the first eleven rows take the lineup position, the rest the card's own
                int position = (row < 11) ? slots[row] : (int) cardData[34];
                TeamManager.drawPosition(position, 115, 68, 0, rowY);
                int rating = TeamManager.getPositionRating(cardData, position);
                ScreenLayout.drawElementText(new StringBuffer().append(rating).toString(), 115, 71, 0, rowY);
                drawStatBar(115, 0, cardIndex, 69, 70, 0, rowY);

                // In this mode the value is looked up by row; otherwise it is looked up by card
                // index.
                int value = (GameState.matchType == 1 || Options.mode == 1) ? getCardValue(0, row)
                        : LookupTables2.instance.getPlayerValue(0, cardIndex);

                // Values are in tenths: 125 prints as "12", the language's decimal separator, then
                // "5".
                ScreenLayout.drawElementText(new StringBuffer().append(value / 10).append(GameState.getDecimalSeparator(GameState.language)).append(value % 10).toString(), 115, 74, 0, rowY);
                TeamManager.drawRatingBadge(115, 67, TeamManager.getOverallRating(cardData), 0, rowY);
            }
        }

        Painter.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

}
