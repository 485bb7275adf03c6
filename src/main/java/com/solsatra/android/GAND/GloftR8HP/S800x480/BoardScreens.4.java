package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Cup state and screen handlers for the connectivity check and the three-group cup (standings,
 * bracket, fixtures, team overview and team selection). All state is static, so every screen reads
 * and writes the same cup data.
 */
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static short americaCupStage;
    public static byte americaCupGroup;
    public static boolean americaCupDone;
    private static int americaCupBonus;
    private static int americaCupTimer;
    private static boolean cupCanContinue;
    static int selectedItem;
    static boolean cupRefresh;
    static boolean cupDone;

    public static int scrollOffset;
    private static int selectedIndex3;
    private static int selectedTeamId;
    private static long elapsedPercent;
    public static boolean retryPending;
    private static long elapsedTime;
    public static boolean deleteMandatoryMsgDone;
    private static byte[][][] americaCupResults;
    private static byte[][] americaCupGroups;
    private static int[][][] americaCupScores;
    public static int[][] cupTeamTable;
    private static int[][][] cupStandings;
    private static int[][] cupOrder;
    private static int[] selectedTriple;
    private static byte[][] activeBoard;

    // Screen handlers take a phase: 0 = init, 1 = update, 2 = paint, 3 = exit.

    // =======================================================================
    // Screen 12: online connectivity check with a progress bar
    // =======================================================================
    public static void runConnectivityState(final int phase) throws com.google.android.gms.c.an {
        if (phase == 0) {
            final int screenId = 12;
            FormationScreen.screenId = screenId;
            Painter.openScreen(screenId);
            Painter.layoutScreen(FormationScreen.screenId);
            Painter.setElementParam(FormationScreen.screenId, 2, 6, 2267);
            Painter.setElementParam(FormationScreen.screenId, 7, 6, 362);
            GameState.loadingTextId = GameState.defaultLoadingTextId;
            Painter.setElementVisible(12, 8, false);
            Painter.setElementVisible(FormationScreen.screenId, 5, false);
            // Pack loaded here is released in phase 3. The two must stay paired.
            ResourceLoader.loadPack("/13");
            BoardScreens.elapsedTime = 0L;
        }
        if (phase == 1) {
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                final int popupId = GameState.popupResult.optInt("pop_id", -1);
                final int textId = GameState.popupResult.optInt("pop_text_id", -1);
                final int result = GameState.popupResult.optInt("pop_result", -1);
                // Only answers to popup 100 with text 2268 are acted on. Any other result is still
                // cleared below.
                if (100 == popupId && textId == 2268) {
                    BoardScreens.retryPending = false;
                    // Yes: if still offline, leave through nextState(false), otherwise go to state
                    // 13. No: flag a retry and leave.
                    if (result == 1) {
                        if (!GameState.isConnected()) {
                            GameState.debugLog();
                            GameState.setState(nextState(false));
                        }
                        else {
                            GameState.debugLog();
                            GameState.enterState(13);
                        }
                    }
                    else if (result == 0) {
                        BoardScreens.retryPending = true;
                        GameState.setState(nextState(false));
                    }
                }
                // Clearing the result and text keys makes one answer handled only once. pop_id is
                // left in place.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            Painter.updateScreen(FormationScreen.screenId, GameState.frameTime);
            BoardScreens.elapsedTime += GameState.frameTime;
            if (Platform.getKeyAction() == 19) {
                GameState.onBackKey();
            }
            final int next = nextState(true);
            if (next != GameState.currentState) {
                new StringBuffer("checkConnectivity :: nextState != cGame.s_stateCurrent :").append(next).append(" current : ").append(GameState.currentState);
                GameState.debugLog();
                // The state change waits until 3000 ms have passed, so this screen always stays up
                // at least three seconds before moving on.
                if (BoardScreens.elapsedTime > 3000L) {
                    GameState.setState(next);
                }
                // The target is elapsed time as a share of 3000 ms. At 1500 ms the bar approaches
                // 50.
                BoardScreens.elapsedPercent = MathUtil.approach(BoardScreens.elapsedPercent, BoardScreens.elapsedTime * 100L / 3000L);
            }
            else if (!GameState.checkingOnline) {
                try {
                    GameState.debugLog();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pop_text_id", 2268);
                    jsonObject.put("Confirm Yes ID", 2269);
                    jsonObject.put("Confirm No ID", 2270);
                    GameState.showPopup(GameState.createPopup(100, jsonObject), false);
                }
                catch (Exception ex) {}
            }
            else {
                // While the online check runs, progress is time since the check started as a
                // percentage of the check timeout.
                BoardScreens.elapsedPercent = (Platform.now() - GameState.checkStartTime) * 100L / Constants.onlineCheckTimeout;
                new StringBuffer("checkConnectivity :: s_checkOnlineTimeRemain ").append(BoardScreens.elapsedPercent);
                GameState.debugLog();
            }
        }
        if (phase == 2) {
            Painter.beginPaint(FormationScreen.screenId);
            final String text = GameState.getText(GameState.loadingTextId);
            final short barX = Painter.getElementParam(12, 9, 2);
            final short barY = Painter.getElementParam(12, 9, 3);
            final int barWidth = Painter.getElementParam(12, 9, 5);
            final short barHeight = Painter.getElementParam(12, 9, 6);
            Viewport.setColor(0);
            Viewport.fillRect(barX, barY, barWidth, barHeight);
            // One is taken off before scaling, and exactly 100 is special-cased to a full bar.
            // With barWidth 200 and 50 percent the bar is 49 * 200 / 100 = 98 px. At 0 percent it
            // would be -2, which is clamped to 0 below.
            final int percent = (int)BoardScreens.elapsedPercent - 1;
            final int fullWidth = barWidth;
            final int partWidth = percent * fullWidth / 100;
            int width;
            if (BoardScreens.elapsedPercent == 100L) {
                width = fullWidth;
            }
            else {
                width = partWidth;
            }
            int clampedWidth = width;
            if (width < 0) {
                clampedWidth = 0;
            }
            Viewport.setColor(14417920);
            Viewport.fillRect(barX, barY, clampedWidth, barHeight);
            Painter.drawTextBlock(text, FormationScreen.screenId, 5, 0, 0);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
            ResourceLoader.releasePack();
        }
    }
    
    public static int requestCredentials(final int error, final JSONObject jsonObject) {
        GameState.debugLog();
        new StringBuffer("+++++++++ err : ").append(error);
        GameState.debugLog();
        new StringBuffer("+++++++++ isNoOLError : ").append(GameState.isNoOnlineError(error));
        GameState.debugLog();
        // getString throws if "Credential" or "tag" is missing. The exception is swallowed, so no
        // request goes out.
        try {
            final String credential = jsonObject.getString("Credential");
            new StringBuffer("+++++++++ Credential : ").append(credential);
            GameState.debugLog();
            final String tag = jsonObject.getString("tag");
            final CredentialQuery query = new CredentialQuery();
            query.setCredential(credential);
            query.setFields("credential,_teamDataKey,_verD,_linkKey");
            // The same "get" + tag string names the request and the run.
            GameState.runRequest(GameState.onlineClient.userDataService().fetch(query, new StringBuffer("get").append(tag).toString(), GameState.requestListener), new StringBuffer("get").append(tag).toString());
            GameState.debugLog();
        }
        catch (Exception ex) {}
        GameState.debugLog();
        // Always returns 200, including when the JSON lacks a key and no request is sent.
        return 200;
    }
    
    public static int deleteSecuredMessage(final JSONObject jsonObject) {
        // optString yields an empty string when "id" is absent, so the delete is still sent.
        final String messageId = jsonObject.optString("id");
        final RequestHandle handle = GameState.onlineClient.messageService().delete(new MessageRef("secured", messageId), "del_secured_message", GameState.requestListener);
        GameState.debugLog();
        GameState.runRequest(handle, "del_secured_message");
        final int result = GameState.getLastResult();
        // The flag is set only when the delete did not fail for lack of connection and the message
        // type is MandatoryRestoreSave.
        if (GameState.isNoOnlineError(result) && jsonObject.optString("type").equals("MandatoryRestoreSave")) {
            BoardScreens.deleteMandatoryMsgDone = true;
        }
        return result;
    }

    // =======================================================================
    // Screen 63: group standings and the next match
    // =======================================================================
    public static void runSquadScreen(final int phase) {
        if (phase == 0) {
            Painter.openScreen(63);
            // Order matters: the ranges hidden here include 74..85 and 102..118, which the loops
            // below make visible again in bracket mode.
            for (int i = 10; i <= 142; ++i) {
                Painter.setElementVisible(63, i, false);
            }
            for (int j = 153; j <= 164; ++j) {
                Painter.setElementVisible(63, j, false);
            }
            for (int k = 143; k <= 151; ++k) {
                // Elements 143..151 and 165..171 belong to the standings view and show only when
                // cupCanContinue is set.
                Painter.setElementVisible(63, k, BoardScreens.cupCanContinue);
            }
            for (int l = 165; l <= 171; ++l) {
                Painter.setElementVisible(63, l, BoardScreens.cupCanContinue);
            }
            updateSquadSlots(BoardScreens.scrollOffset);
            for (int n = 74; n <= 85; ++n) {
                Painter.setElementVisible(63, n, !BoardScreens.cupCanContinue);
            }
            for (int n2 = 102; n2 <= 118; ++n2) {
                Painter.setElementVisible(63, n2, !BoardScreens.cupCanContinue);
            }
            Painter.setElementParam(63, 2, 6, 2585);
            Painter.setElementParam(63, 3, 6, 2);
            Painter.setElementParam(63, 117, 6, 197);
            Painter.layoutScreen(63);
            GameState.loadedTeams[0] = americaCupStage;
            GameState.loadTeam(0, americaCupStage, 0);
            // The standings page is reset to the page that holds the player's team.
            BoardScreens.scrollOffset = stageIndex(americaCupStage);
            // The assignment sits inside the condition. The opponent is loaded into team slot 1
            // only while the cup runs and a pairing exists.
            if (!BoardScreens.americaCupDone && (BoardScreens.selectedItem = pairedValue(americaCupStage, americaCupGroup)) >= 0) {
                GameState.loadedTeams[1] = BoardScreens.selectedItem;
                GameState.loadTeam(1, BoardScreens.selectedItem, 0);
            }
            // One-shot message. Text 2517 gets the current stage label inserted.
            if (BoardScreens.cupRefresh) {
                final String message = GameState.getText(BoardScreens.americaCupTimer);
                GameState.showMessage((2517 == BoardScreens.americaCupTimer) ? GameState.formatText(message, labelForIndex(BoardScreens.americaCupGroup, 6)) : message);
                BoardScreens.cupRefresh = false;
            }
            GameState.matchBonus = BoardScreens.americaCupBonus;
            GameState.matchFlags = 0;
            // Rounds 0 to 2 are group rounds with no extra time or penalties. From round 3 on,
            // both are enabled, matching the knockout check in update.
            if (BoardScreens.americaCupGroup < 3) {
                GameState.extraTimeEnabled = false;
                GameState.penaltiesEnabled = false;
            }
            else {
                GameState.extraTimeEnabled = true;
                GameState.penaltiesEnabled = true;
            }
            if (BoardScreens.cupCanContinue) {
                Painter.setElementState(63, 196, 0);
            }
            else {
                Painter.setElementState(63, 193, 0);
            }
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
            BoardScreens.cupDone = false;
        }
        if (phase == 1) {
            Painter.updateScreen(63, GameState.frameTime);
            final int action = Platform.getKeyAction();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.pressedId == 8) {
                    if (!BoardScreens.americaCupDone && BoardScreens.americaCupGroup < 6) {
                        // If cupDone is set, confirm only switches to the bracket view and re-runs
                        // init instead of leaving the screen.
                        if (BoardScreens.cupDone) {
                            BoardScreens.cupCanContinue = false;
                            // Init is re-run so that all element visibility is rebuilt for the new
                            // view.
                            runSquadScreen(0);
                            BoardScreens.cupDone = false;
                            return;
                        }
                        GameState.setState(15);
                        GameState.nextTransition = -1;
                    }
                    else {
                        GameState.setState(25);
                    }
                }
                else if (GameState.input.pressedId == 193) {
                    BoardScreens.cupCanContinue = true;
                    runSquadScreen(0);
                }
                else if (GameState.input.pressedId == 196) {
                    BoardScreens.cupCanContinue = false;
                    runSquadScreen(0);
                }
                // Release the pressed element so it does not stay in the pressed state.
                Painter.setElementState(Painter.currentScreen, GameState.input.pressedId, 0);
            }
            else if (action == 19) {
                GameState.setState(128);
            }
            if (Painter.isListActive(63, 171)) {
                final int step = Painter.getScrollStep(63, 171);
                // While dragging, the rest of the update is skipped for this frame, including the
                // button visibility below.
                if (Painter.isListDragging(63, 171)) {
                    HitArea.highlightAll();
                    return;
                }
                HitArea.unhighlightAll();
                if (step != 0) {
                    Painter.consumeScrollStep(63, 171);
                    // Three group pages, so the offset stays within 0..2.
                    BoardScreens.scrollOffset = GameState.clamp(BoardScreens.scrollOffset + step, 0, 2);
                }
                updateSquadSlots(BoardScreens.scrollOffset);
                GameState.scrollPos = BoardScreens.scrollOffset;
                GameState.scrollMax = 2;
            }
            final boolean knockout = BoardScreens.americaCupGroup >= 3;
            for (int n4 = 192; n4 <= 197; ++n4) {
                Painter.setElementVisible(63, n4, knockout);
            }
            // The button for the active view is shown pressed and hidden, so only the button for
            // the other view remains.
            if (BoardScreens.cupCanContinue) {
                Painter.setElementState(63, 193, 1);
                Painter.setElementVisible(63, 193, false);
            }
            else {
                Painter.setElementState(63, 196, 1);
                Painter.setElementVisible(63, 196, false);
            }
        }
        if (phase == 2) {
            Painter.beginPaint(63);
            if (BoardScreens.cupCanContinue) {
                Painter.clipToElement(63, 171);
                for (int group = 0; group < 3; ++group) {
                    final int scrollPixels = Painter.getScrollPixels(63, 171);
                    final int itemSize = Painter.getItemSize(63, 171);
                    // The remainder is the part of a drag not yet turned into a whole page step.
                    int remainder = scrollPixels % itemSize;
                    final int page = Painter.getScrollStep(63, 171) + BoardScreens.scrollOffset;
                    // At the first and last page the remainder is dropped, so the content cannot
                    // be dragged beyond page 0 or page 2.
                    if ((page <= 0 && remainder > 0) || (page >= 2 && remainder < 0)) {
                        remainder = 0;
                    }
                    // Each group page sits one item width from the next, plus the drag remainder.
                    // With itemSize 300, page 1 and remainder -40, group 0 lands at -340 and is
                    // skipped, group 1 at -40 and group 2 at 260.
                    final int offsetX = (group - GameState.clamp(page, 0, 2)) * itemSize + remainder;
                    if (offsetX < -itemSize || offsetX > itemSize) {}
                    else {
                        for (int rank = 0; rank < 4; ++rank) {
                            // cupOrder maps a rank in a group to the team index used by
                            // cupStandings and cupTeamTable.
                            final int teamIndex = BoardScreens.cupOrder[rank][group];
                            final int[] stats = BoardScreens.cupStandings[teamIndex][group];
                            // Rows split the list height evenly into four.
                            final int offsetY = rank * (Painter.getElementParam(63, 171, 6) / 4);
                            // Odd ranks get the striped row background.
                            if (rank % 2 != 0) {
                                Painter.drawElementAt(63, 153, offsetX, offsetY);
                            }
                            // The top two ranks get marker 155.
                            if (rank < 2) {
                                Painter.drawElementAt(63, 155, offsetX, offsetY);
                            }
                            final int teamId = BoardScreens.cupTeamTable[teamIndex][group];
                            // The player's team is drawn with text style 4.
                            if (teamId == BoardScreens.americaCupStage) {
                                Painter.drawElementAt(63, 163, offsetX, offsetY);
                                FormationScreen.drawTeamLogo(teamId, 63, 162, offsetX, offsetY, (ScreenMetrics.jumpOffset << 1) + 50);
                                Painter.drawTextStyled(GameState.getTeamName(teamId), 63, 161, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(stats[0]).toString(), 63, 160, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(stats[1]).toString(), 63, 159, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(stats[2]).toString(), 63, 158, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(stats[3]).toString(), 63, 156, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(stats[4]).toString(), 63, 157, offsetX, offsetY, 4);
                                Painter.drawTextStyled(new StringBuffer().append(rank + 1).toString(), 63, 164, offsetX, offsetY, 4);
                            }
                            else {
                                FormationScreen.drawTeamLogo(teamId, 63, 162, offsetX, offsetY, (ScreenMetrics.jumpOffset << 1) + 50);
                                Painter.drawText(GameState.getTeamName(teamId), 63, 161, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(stats[0]).toString(), 63, 160, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(stats[1]).toString(), 63, 159, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(stats[2]).toString(), 63, 158, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(stats[3]).toString(), 63, 156, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(stats[4]).toString(), 63, 157, offsetX, offsetY);
                                Painter.drawText(new StringBuffer().append(rank + 1).toString(), 63, 164, offsetX, offsetY);
                            }
                        }
                    }
                }
                // Clip is reset before drawing outside the list.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Page titles are texts 230..232, one per group page.
                Painter.drawText(GameState.getText(BoardScreens.scrollOffset + 230), 63, 152, 0, 0);
                // Arrows show only when there is a page in that direction.
                if (BoardScreens.scrollOffset > 0) {
                    Painter.drawElementAt(63, 199, 0, 0);
                }
                if (BoardScreens.scrollOffset < 2) {
                    Painter.drawElementAt(63, 200, 0, 0);
                }
            }
            else {
                drawCupBracket();
            }
            // The next fixture is shown only while the cup is still running. Otherwise stage
            // labels are shown.
            if (!BoardScreens.cupDone && !BoardScreens.americaCupDone && BoardScreens.americaCupGroup < 6) {
                Painter.drawElement(63, 188);
                Painter.drawLabel(getStageTitle(), 63, 187);
                GameState.drawFittedText(GameState.onlineClient.currentUser().toString(), 63, 177, -1, 0, 80);
                Painter.drawElementAt(63, 182, 0, 0);
                Painter.drawElementAt(63, 175, 0, 0);
                Painter.drawElement(63, 176);
                Painter.drawElement(63, 180);
                Painter.drawElement(63, 185);
                final int homeTeam = GameState.getFixtureTeam(0);
                final int[] statsFor = statsFor(homeTeam);
                FormationScreen.drawTeamLogoInElement(homeTeam, 63, 178, 70 + ScreenMetrics.jumpOffset);
                Painter.drawLabel(GameState.getTeamName(homeTeam), 63, 181);
                Painter.drawLabel(new StringBuffer().append(statsFor[3]).toString(), 63, 179);
                final int awayTeam = GameState.getFixtureTeam(1);
                final int[] statsFor2 = statsFor(awayTeam);
                FormationScreen.drawTeamLogoInElement(awayTeam, 63, 183, 70 + ScreenMetrics.jumpOffset);
                Painter.drawLabel(GameState.getTeamName(awayTeam), 63, 186);
                Painter.drawLabel(new StringBuffer().append(statsFor2[3]).toString(), 63, 184);
            }
            else {
                // The label equal to text 2511 is drawn 16 px lower.
                if (stageLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6).equals(GameState.getText(2511))) {
                    Painter.drawText(stageLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6), 63, 188, 0, 16);
                }
                else {
                    Painter.drawText(stageLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6), 63, 188, 0, 0);
                }
                Painter.drawTextBlock(stageLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, false, 6), 63, 198, 0, 0);
            }
        }
    }

    /**
     * Page indicators: slots 165..167 are reset to 41 and the current page's slot is set to 40.
     * Slots 168..170 are hidden. n is expected in 0..2.
     */
    private static void updateSquadSlots(final int n) {
        int i;
        for (i = 0; i < 6; ++i) {
            if (i < 3) {
                Painter.setElementParam(63, i + 165, 6, 41);
            }
            else {
                Painter.setElementVisible(63, i + 165, false);
            }
        }
        Painter.setElementParam(63, n + 165, 6, 40);
    }

    // =======================================================================
    // Screen 64: fixture list of the current round
    // =======================================================================
    public static void runRosterScreen(final int phase) {
        if (phase == 0) {
            Painter.openScreen(64);
            Painter.layoutScreen(64);
            int group;
            if (BoardScreens.americaCupDone) {
                group = BoardScreens.americaCupGroup;
            }
            else {
                // While the cup runs this shows the last played round, so americaCupGroup must be
                // at least 1 here. Otherwise the index is -1.
                group = BoardScreens.americaCupGroup - 1;
            }
            if (group < 3) {
                // Group rounds read one of the three 6-fixture tables directly.
                activeBoard = americaCupResults[group];
            }
            else {
                // Knockout rounds take height rows from the flat table, starting at the offset for
                // this round.
                final int height = getHeightForLevel(group);
                final int sumShiftedBits = sumShiftedBits(group, 4);
                BoardScreens.activeBoard = new byte[height][4];
                // System.arraycopy on a byte[][] copies row references, so after this activeBoard
                // shares its rows with americaCupGroups and the rows allocated just above are
                // replaced.
                System.arraycopy(BoardScreens.americaCupGroups, sumShiftedBits, BoardScreens.activeBoard, 0, height);
            }
            GameState.scrollPos = 0;
            // Eight rows fit in the list, so the scroll control is shown only beyond that.
            Painter.setElementVisible(64, 15, BoardScreens.activeBoard.length > 8);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            Painter.updateScreen(64, GameState.frameTime);
            final int action = Platform.getKeyAction();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.pressedId == 5) {
                    GameState.setState(26);
                }
                Painter.setElementState(Painter.currentScreen, GameState.input.pressedId, 0);
            }
            if (Painter.isListActive(64, 15)) {
                final int step = Painter.getScrollStep(64, 15);
                if (Painter.isListDragging(64, 15)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (step != 0) {
                        Painter.consumeScrollStep(64, 15);
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos + step, 0, BoardScreens.activeBoard.length - 8);
                    }
                }
                // The scroll range is the number of rows beyond the eight visible ones.
                GameState.scrollMax = BoardScreens.activeBoard.length - 8;
            }
        }
        if (phase == 2) {
            Painter.beginPaint(64);
            Painter.clipToElement(64, 15);
            for (int i = 0; i < BoardScreens.activeBoard.length; ++i) {
                drawMailEntry(BoardScreens.activeBoard[i], i);
            }
            final int itemSize = Painter.getItemSize(64, 15);
            // When there are fewer than eight rows, the empty slots still get the even-row stripe
            // so the list looks complete.
            for (int j = BoardScreens.activeBoard.length; j < 8; ++j) {
                if (j % 2 == 0) {
                    Painter.drawElementAt(64, 7, 0, j * itemSize);
                }
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
    }

    // =======================================================================
    // Screen 71: overview of all group teams
    // =======================================================================
    public static void runFormationScreen(final int phase) {
        if (phase == 0) {
            Painter.openScreen(71);
            Painter.layoutScreen(71);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            Painter.updateScreen(71, GameState.frameTime);
            final int action = Platform.getKeyAction();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.pressedId == 5) {
                    GameState.setState(26);
                }
                Painter.setElementState(Painter.currentScreen, GameState.input.pressedId, 0);
            }
        }
        if (phase == 2) {
            Painter.beginPaint(71);
            // Three groups of four teams. Each group is a 2x2 block of logos.
            for (int i = 0; i < 3; ++i) {
                final int cupScoreDiff = cupScoreDiff(71, 6, 12, 2);
                final int cupScoreDiff2 = cupScoreDiff(71, 25, 28, 2);
                final int cupScoreDiff3 = cupScoreDiff(71, 25, 28, 3);
                for (int j = 0; j < 4; ++j) {
                    // With spacings d1, d2 and d3, group 1 team 3 is drawn at (d1 + d2, d3).
                    final int offsetX = i % 3 * cupScoreDiff + j % 2 * cupScoreDiff2;
                    final int offsetY = j / 2 * cupScoreDiff3;
                    // Layout variant 17 shifts the logo and the marker but not the short name.
                    if (GameState.layoutVariant == 17) {
                        FormationScreen.drawTeamLogo(BoardScreens.cupTeamTable[j][i], 71, 25, ScreenMetrics.menuOffsetB + offsetX, offsetY, 70 + ScreenMetrics.jumpOffset);
                    }
                    else {
                        FormationScreen.drawTeamLogo(BoardScreens.cupTeamTable[j][i], 71, 25, offsetX, offsetY, 70 + ScreenMetrics.jumpOffset);
                    }
                    if (BoardScreens.cupTeamTable[j][i] == BoardScreens.americaCupStage) {
                        if (GameState.layoutVariant == 17) {
                            Painter.drawElementAt(71, 24, ScreenMetrics.menuOffsetC + offsetX, offsetY);
                        }
                        else {
                            Painter.drawElementAt(71, 24, offsetX, offsetY);
                        }
                        Painter.drawTextStyled(GameState.getTeamShortName(BoardScreens.cupTeamTable[j][i]), 71, 29, offsetX, offsetY, 4);
                    }
                    else {
                        Painter.drawText(GameState.getTeamShortName(BoardScreens.cupTeamTable[j][i]), 71, 29, offsetX, offsetY);
                    }
                }
            }
        }
    }

    // =======================================================================
    // Screen 60: team selection grid
    // =======================================================================
    public static void runLineupScreen(final int phase) {
        if (phase == 0) {
            Painter.openScreen(60);
            Painter.layoutScreen(60);
            BoardScreens.selectedIndex3 = 0;
            // cupTeamTable is 4 rows by 3 columns. A selection index 0..11 maps to row index / 3
            // and column index % 3.
            BoardScreens.selectedTeamId = BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
            GameState.loadTeam(0, BoardScreens.selectedTeamId, 0);
            FormationScreen.getTeamStats(0, BoardScreens.selectedTriple);
            GameState.scrollPos = 0;
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            Painter.updateScreenBegin(60, GameState.frameTime);
            final int action = Platform.getKeyAction();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.pressedId == 8) {
                    // The confirmed team becomes the player's team, and the cup restarts from
                    // round 0.
                    BoardScreens.americaCupStage = (short)BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
                    BoardScreens.americaCupDone = false;
                    for (int i = 0; i < 3; ++i) {
                        for (int j = 0; j < 6; ++j) {
                            for (int k = 0; k < 4; ++k) {
                                // Each of the three rounds has 6 fixtures of 4 bytes, all cleared
                                // to -1.
                                BoardScreens.americaCupResults[i][j][k] = -1;
                            }
                        }
                        // collect each team once, paired with its opponent for this round
                        int count = 0;
                        for (int col = 0; col < 3; ++col) {
                            for (int row = 0; row < 4; ++row) {
                                final int teamId = BoardScreens.cupTeamTable[row][col];
                                boolean found = false;
                                // A team already listed as either side of a fixture is skipped, so
                                // every team appears in only one fixture per round.
                                for (int m = 0; m < count; ++m) {
                                    if (BoardScreens.americaCupResults[i][m][0] == teamId || BoardScreens.americaCupResults[i][m][2] == teamId) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    // Team ids are stored as bytes, so they must fit in -128..127.
                                    BoardScreens.americaCupResults[i][count][0] = (byte)teamId;
                                    BoardScreens.americaCupResults[i][count][2] = (byte)ringNeighbourB(teamId, i);
                                    ++count;
                                }
                            }
                        }
                    }
                    // Each team is loaded into slot 1 in turn to fill its stats. Entry 3 is then
                    // overwritten with the team rating. Slot 0 keeps the selected team.
                    for (int col = 0; col < 3; ++col) {
                        for (int row = 0; row < 4; ++row) {
                            GameState.loadTeam(1, BoardScreens.cupTeamTable[row][col], 0);
                            FormationScreen.getTeamStats(1, BoardScreens.americaCupScores[row][col]);
                            BoardScreens.americaCupScores[row][col][3] = GameState.getTeamRating(1);
                        }
                    }
                    // Standings are computed before saving so the saved progress includes them.
                    BoardScreens.computeCupStandings();
                    BonusRewardScreen.rewardShownB = true;
                    BoardScreens.saveCupProgress();
                    GameState.setState(28);
                }
                else if (GameState.input.pressedId == 10) {
                    // The grid is 5 by 5 but only its first 12 cells hold teams.
                    final int cell = FormationScreen.hitGridCell(GameState.touchX, GameState.touchY, 60, 10, 5, 5);
                    // A new cell plays sound 12, the same cell or a tap outside the teams plays
                    // -2.
                    if (cell >= 0 && cell < 12) {
                        if (cell != BoardScreens.selectedIndex3) {
                            Painter.pendingSound = 12;
                        }
                        else {
                            Painter.pendingSound = -2;
                        }
                        BoardScreens.selectedIndex3 = cell;
                        BoardScreens.selectedTeamId = BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
                        GameState.loadTeam(0, BoardScreens.selectedTeamId, 0);
                        FormationScreen.getTeamStats(0, BoardScreens.selectedTriple);
                        // A new team resets its stats scroll.
                        GameState.scrollPos = 0;
                    }
                    else {
                        Painter.pendingSound = -2;
                    }
                }
                Painter.setElementState(Painter.currentScreen, GameState.input.pressedId, 0);
            }
            else if (action == 19) {
                GameState.setState(24);
            }
            if (Painter.isListActive(60, 31)) {
                final int step = Painter.getScrollStep(60, 31);
                if (Painter.isListDragging(60, 31)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (step != 0) {
                        Painter.consumeScrollStep(60, 31);
                        // The stats list scrolls over 0..5.
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos + step, 0, 5);
                    }
                }
                GameState.scrollMax = 5;
            }
            Painter.updateScreenEnd(60, GameState.frameTime);
        }
        if (phase == 2) {
            Painter.beginPaint(60);
            FormationScreen.drawTeamLogo(BoardScreens.selectedTeamId, 60, 13, 0, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            Painter.drawText(GameState.getTeamName(BoardScreens.selectedTeamId), 60, 14, 0, 0);
            Painter.drawTextStyled(new StringBuffer().append(BoardScreens.selectedTriple[0]).toString(), 60, 18, 0, 0, FormationScreen.statStyle(BoardScreens.selectedTriple[0]));
            Painter.drawTextStyled(new StringBuffer().append(BoardScreens.selectedTriple[1]).toString(), 60, 17, 0, 0, FormationScreen.statStyle(BoardScreens.selectedTriple[1]));
            Painter.drawTextStyled(new StringBuffer().append(BoardScreens.selectedTriple[2]).toString(), 60, 16, 0, 0, FormationScreen.statStyle(BoardScreens.selectedTriple[2]));
            final int[] grid = FormationScreen.getGridMetrics(60, 10, 5, 5);
            for (int l = 0; l < 5; ++l) {
                for (int n7 = 0; n7 < 5; ++n7) {
                    // The grid uses 5 columns while cupTeamTable uses 3. Index 7 is drawn at grid
                    // column 2, row 1, and shows cupTeamTable[2][1].
                    final int n8 = l * 5 + n7;
                    if (n8 < 12) {
                        FormationScreen.drawTeamLogoAt(BoardScreens.cupTeamTable[n8 / 3][n8 % 3], grid[0] + grid[2] * n7, grid[1] + grid[3] * l, 100);
                    }
                }
            }
            // The cursor uses the same 5-column mapping as the grid, offset by half its size to
            // centre it on the cell.
            Painter.sprites[2].paintFrame(21, grid[0] + BoardScreens.selectedIndex3 % 5 * grid[2] - CursorMetrics.halfSize, grid[1] + BoardScreens.selectedIndex3 / 5 * grid[3] - CursorMetrics.halfSize);
            Painter.clipToElement(60, 31);
            drawLeagueLines();
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (GameState.scrollPos > 0) {
                Painter.drawElementAt(60, 34, 0, 0);
            }
            if (GameState.scrollPos < 5) {
                Painter.drawElementAt(60, 33, 0, 0);
            }
        }
    }

}
