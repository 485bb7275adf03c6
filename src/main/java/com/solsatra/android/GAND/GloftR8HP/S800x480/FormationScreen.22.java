package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static boolean busy;
    static int hoverIndex;
    static int currentIndex;
    static int[] sideSelection = { 0, 0 };
    public static int[][] slotRanges;
    private static int[][] slotTable;
    private static JSONObject[] eventList;
    private static int savedSlotA = -1;
    private static int savedSlotB = -1;
    private static int savedSideFlag = -1;
    public static boolean pendingSelection = false;
    private static int iconVariant = 0;
    private static boolean hasPendingReward = false;
    private static int changeState;
    private static int secondPageSize;
    private static int firstPageSize;
    private static int pendingRewardIndex = -1;
    private static int pageOffset;
    private static int selectedIndex;
    private static int itemSpacing;
    private static int eventCount;

    // Draws the visible rows of the match event list, then the scroll arrows.
    private static void renderMatchEvents() {
        int scrollY = DrawUtil.getScrollY(18, 54);
        int rowHeight = DrawUtil.getRowHeight(18, 54);
        int scrollRemainder = scrollY % rowHeight;
        int currentScroll = DrawUtil.getScrollRows(18, 54) + GameState.scrollRow;
        // scrollRemainder is the pixel offset inside one row. It is dropped at the top when the
        // list would slide down, and at the bottom when it would slide up, so the list never moves
        // past either end.
        if (currentScroll <= 0 && scrollRemainder > 0 || currentScroll >= eventCount - 9 && scrollRemainder < 0) {
            scrollRemainder = 0;
        }
        // Nine rows are fully visible, so the first row can be at most eventCount - 9.
        int startIndex = GameState.clamp(currentScroll, 0, eventCount - 9);
        // With fewer than 9 events the upper bound is negative, so the start is forced back to 0.
        if (startIndex < 0) startIndex = 0;
        DrawUtil.clipToElement(18, 54);
        for (int i = 0; i < eventCount; ++i) {
            // For example, rowHeight 40, startIndex 3, i = 5 and remainder 10 give drawY = 2 * 40
            // + 10 = 90.
            int drawY = (i - startIndex) * rowHeight + scrollRemainder;
            // getInt throws when mainTeamId is missing or not a number. The catch then skips only
            // that event's row, and the rest of the list still draws.
            try {
                // Rows more than one row above the top, or more than ten rows below it, are
                // skipped. Partly visible rows are still drawn and the clip set above trims them.
                if (drawY < -rowHeight || drawY > rowHeight * 10) continue;
                if (GameFlags2.compactLayout) {
                    // The background element is drawn on even rows only, which gives alternating
                    // stripes.
                    if (i % 2 != 1) DrawUtil.drawElement(18, 64, 0, drawY);
                    DrawUtil.drawElement(18, 65, 0, drawY);
                    // Events for the player's team use one set of regions and the opponent's
                    // events use the mirrored set.
                    int eventIconRegion = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 63 : 60;
                    if (eventList[i].get("displayStatus") == "GOAL") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 641);
                    else if (eventList[i].get("displayStatus") == "RED") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 642);
                    else if (eventList[i].get("displayStatus") == "YELLOW") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 643);
                    DrawUtil.drawElement(18, eventIconRegion, 0, drawY);
                    int region = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 62 : 59;
                    DrawUtil.drawText(eventList[i].optString("displayPlayerName"), 18, region, drawY);
                    region = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 61 : 58;
                    DrawUtil.drawText("" + eventList[i].optString("time") + "'", 18, region, drawY);
                    continue;
                }
                if (i % 2 != 1) DrawUtil.drawElement(18, 64, 0, drawY);
                DrawUtil.drawElement(18, 65, 0, drawY);
                int eventIconRegion = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 63 : 60;
                if (eventList[i].get("displayStatus") == "GOAL") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 641);
                else if (eventList[i].get("displayStatus") == "RED") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 642);
                else if (eventList[i].get("displayStatus") == "YELLOW") DrawUtil.setElementProperty(18, eventIconRegion, 6, (int) 643);
                DrawUtil.drawElement(18, eventIconRegion, 0, drawY);
                int region = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 62 : 59;
                String playerLabel;
                if (eventList[i].get("displayStatus") == "OwnGoal") {
                    String shortName = ellipsize(eventList[i].optString("displayPlayerName"), 3, 70);
                    // Language 17 shows the full name. Every other language shows the name passed
                    // through ellipsize(name, 3, 70).
                    if (GameState.languageIndex != 17) playerLabel = GameState.formatText(GameState.getText(3425), shortName);
                    else playerLabel = GameState.formatText(GameState.getText(3425), eventList[i].optString("displayPlayerName"));
                } else if (eventList[i].get("displayStatus") == "Penalty") {
                    String shortName = ellipsize(eventList[i].optString("displayPlayerName"), 3, 70);
                    if (GameState.languageIndex != 17) playerLabel = GameState.formatText(GameState.getText(3426), shortName);
                    else playerLabel = GameState.formatText(GameState.getText(3426), eventList[i].optString("displayPlayerName"));
                } else playerLabel = eventList[i].optString("displayPlayerName");
                DrawUtil.drawText(playerLabel, 18, region, drawY);
                region = eventList[i].getInt("mainTeamId") == Board.playerTeamId ? 61 : 58;
                DrawUtil.drawText("" + eventList[i].optString("time") + "'", 18, region, drawY);
            } catch (Exception e) {
                continue;
            }
        }
        // The clip is restored to the whole screen so the scroll arrows outside the list area are
        // not cut off.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Arrows appear only when there are more events than the nine visible rows. At the top
        // only element 56 is shown, at the bottom only 55, and in between both.
        if (eventCount > 9) {
            if (GameState.scrollRow <= 0) DrawUtil.drawElement(18, 56, 0, 0);
            else if (GameState.scrollRow >= eventCount - 9) DrawUtil.drawElement(18, 55, 0, 0);
            else {
                DrawUtil.drawElement(18, 55, 0, 0);
                DrawUtil.drawElement(18, 56, 0, 0);
            }
        }

    }

    private static void renderScore() {
        DrawUtil.drawElementPart(5, 23, drawStatRowsBarValue(5, 25, 22, 15, 10, GameState.homeStat, false), 0);
        // The stat is scaled by 10 before the decimal point is inserted. For example, homeStat 7
        // passes "70".
        GameState.tempText = GameState.insertDecimalPoint("" + GameState.homeStat * 10);
        DrawUtil.setElementText(GameState.tempText, 5, 16);
        DrawUtil.drawElementPart(5, 37, drawStatRowsBarValue(5, 39, 36, 29, 10, GameState.awayStat, false), 0);
        GameState.tempText = GameState.insertDecimalPoint("" + GameState.awayStat * 10);
        DrawUtil.setElementText(GameState.tempText, 5, 30);
    }

    public static void reset() {
    }

    public static String getSupportUrl() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrl(GameState.languageCode);
    }

    public static String getSupportUrlAlt() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrlAlt(GameState.languageCode);
    }

    public static String getSupportUrlLocal() {
        return com.solsatra.android.wrapper.SupportLinks.getSupportUrlLocal(GameState.languageCode);
    }

    public static String buildCustomerCareUrl() {
        String lang = GameState.languageCode;
        String extra = GameState.accountInfo.getIdentity().toString();
        if (GameState.isFacebookLoggedIn()) {
            SocialCredential fbLink = new SocialCredential("facebook", GameState.getFacebookId(), GameState.getFacebookToken());
            // The social credential is appended to the identity string, separated by ';'.
            extra += ";" + fbLink.toString();
        }
        String url = Platform.buildSupportUrl(GameState.isFacebookLoggedIn(), extra, false, 0, 2, lang, TimeUtil.gameVersion);
        // On either alt portal the URL is rebuilt with the flag set to true, replacing the first
        // one. The language code PT is sent as BR.
        if (GameState.altPortalA || GameState.altPortalB) {
            String region = lang.equals("PT") ? "BR" : lang;
            url = Platform.buildSupportUrl(GameState.isFacebookLoggedIn(), extra, true, 0, 2, region, TimeUtil.gameVersion);
        }
        String logLine = "CustomerCareURL=" + url;
        GameState.logDebug();
        return url;
    }

    private static void updatePageButtons() {
        for (int id = 56; id <= 62; ++id) {
            // Buttons 56..62 stand for pages pageOffset..pageOffset+6. For example, pageOffset 2
            // and id 58 give page 4.
            int page = pageOffset + id - 56;
            boolean visible;
            // A button is visible only for pages 1..firstPageSize.
            if (page != 0 && page != firstPageSize + 1 && page <= firstPageSize) visible = true;
            else visible = false;
            DrawUtil.setElementVisible(111, id, visible);
        }
        for (int id = 63; id <= 69; ++id) {
            int page = pageOffset + id - 63;
            boolean visible;
            if (page != 0 && page != secondPageSize + 1 && page <= secondPageSize) visible = true;
            else visible = false;
            DrawUtil.setElementVisible(111, id, visible);
        }
    }

    static void buildSlotTable() {
        // Each of the 17 rows lists consecutive slot numbers from start to end inclusive, then
        // pads with -1. For example, {5, 8} gives 5, 6, 7, 8, -1, ... Ranges longer than 20 are
        // cut at 20 entries.
        slotTable = new int[17][20];
        for (int i = 0; i < 17; ++i) {
            int count = slotRanges[i][1] - slotRanges[i][0];
            for (int j = 0; j < 20; ++j) {
                if (j <= count) slotTable[i][j] = slotRanges[i][0] + j;
                else slotTable[i][j] = -1;
            }
        }

    }

    public static void storeTeamState() {
        savedSlotA = GameState.teamIds[0];
        savedSlotB = GameState.teamIds[1];
        savedSideFlag = GameState.currentMenu;
        for (int side = 0; side < 2; ++side) {
            // kitColors holds 3 values per kit and 6 per side, for two kits per side. Side 1 with
            // selection 1 reads index 9 as primary and 10 as secondary.
            GameState.kitPrimary[side] = GameState.kitColors[sideSelection[side] * 3 + side * 3 * 2];
            GameState.kitSecondary[side] = GameState.kitColors[sideSelection[side] * 3 + side * 3 * 2 + 1];
        }
        // Leaves this screen by going back to the menu recorded before it was opened.
        GameState.currentMenu = GameState.previousMenu;
    }

    private static boolean prepareState() {
        if (GameState.gameMode != 4 && GameState.gameMode != 3 && GameState.gameMode != 2) {
            // Only controller 1 is treated as human. Modes 2, 3 and 4 keep their existing AI
            // flags.
            GameState.homeAi = GameState.homeController != 1 ? true : false;
            GameState.awayAi = GameState.awayController != 1 ? true : false;
        }
        GameState.menuTimer = 0;
        GameState.previousMenu = GameState.currentMenu;
        busy = false;
        if (GameState.gameMode == 7) {
            try {
                // In mode 7 the play count is increased and saved. Failures are ignored so the
                // match still starts.
                AbilityScreen.playCount.setValue(GameState.increment(AbilityScreen.playCount.getValue(), 1));
                AbilityScreen.saveProgress();
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static void enterMatchState() {
        initSelection(82, 176);
        assignTeamSlots();
        GameFlags.matchPhase = 1;
        GameState.gameMode = 1;
        GameState.matchInProgress = false;
        GameState.resetMatchStats();
        GameState.homeController = 1;
        GameState.awayController = 1;
        GameState.scoreCounter = 0;
        GameState.frameCounter = 0;
    }

    public static void startMatch() {
        prepareState();
        // The intro is shown only once. The first time, state 150 is pushed instead of opening
        // screen 13.
        if (GameState.introShown || !GameState.introEnabled) {
            GameState.openScreen(13, Focusable.DEFAULT_ARGS);
        } else {
            GameState.introShown = true;
            GameState.introPending = true;
            JSONObject params = null;
            GameState.pushState(GameState.createState(150, params), false);
        }
    }

    public static void openMenu() {
        prepareState();
        GameState.goToScreen(111);
    }

    private static void resetBothSides() {
        loadUniform(0);
        loadUniform(1);
    }

    // The away side switches to its second kit when both kits share a code.
    private static void assignTeamSlots() {
        sideSelection[0] = 0;
        sideSelection[1] = 0;
        // Index 6 is the away side's first kit and index 0 the home side's, matching the layout in
        // storeTeamState. The stored values start at 1, hence the - 1.
        if (GameLayout.levelCodes[GameState.kitColors[6] - 1] == GameLayout.levelCodes[GameState.kitColors[0] - 1]) sideSelection[1] = 1;
    }

    private static void updateSelectedPlayer() {
        int index = getActiveSlot();
        boolean validIndex = index != -1;
        boolean canAfford = 66 == GameState.competitionId && !GameState.competitionLocked && (GameState.gameMode == 4 || GameState.currentMenu == 27);
        // The paid option applies only in competition 66 while it is unlocked, in mode 4 or menu
        // 27, and only to an injured player in the active slot.
        boolean isEligible = validIndex && canAfford && GameState.isInjured(0, GameState.lineups[0][index]);
        if (validIndex && canAfford) {
            int matchStatus = GameState.gameMode;
        }
        int edgeColor = Settings.highlightColor;
        if (!isEligible) return;
        String timeStr = GameState.formatInt(CurrencyStore.getPrice(1, 0));
        String tokensStr = GameState.formatInt(CurrencyStore.getTokens());
        GameState.setPriceArgs(timeStr, tokensStr);
        DrawUtil.setElementProperty(90, 91, 10, edgeColor);
        DrawUtil.clearElement(90, 91);
        String freeLabel = CurrencyStore.getTokens() == 0 ? "\\61" : "1";
        DrawUtil.setElementProperty(90, 92, 10, edgeColor);
        DrawUtil.setElementText(freeLabel, 90, 92);

    }

    private static void handleNavigation() {
        GameState.editingAwayTeam = false;
        if (GameState.currentMenu != 13 && GameState.currentMenu != 11) {
            if (GameState.currentMenu == 15) {
                // Slot 0 cannot be chosen here. A message is shown instead.
                if (selectedIndex == 0) GameState.showMessage(2155);
                else if (canProceed()) {
                    currentIndex = selectedIndex;
                    if (hoverIndex != currentIndex) {
                        int newSlot = currentIndex;
                        int storedSlot = Unit.selectionMode;
                        Unit originalSlot = Board.kicker;
                        if (Unit.activeUnit != null) {
                            // release() may change Mover.paused, so its value is saved and put
                            // back.
                            boolean backup = Mover.paused;
                            Unit.activeUnit.release();
                            Mover.paused = backup;
                        }
                        Board.kickerIndex = newSlot;
                        String logLine = "kick player change to:" + Board.kickerIndex;
                        GameState.logDebug();
                        Board.kicker = Board.activeTeam.players[Board.kickerIndex];
                        int cnt;
                        if (Board.setPieceType == 5) {
                            // For set piece type 5 the old kicker takes the new kicker's action
                            // and position. The first teammate in action 13 aimed at the new
                            // kicker is then retargeted to the old one.
                            originalSlot.action = Board.kicker.action;
                            originalSlot.posX = originalSlot.startX = Board.kicker.posX;
                            originalSlot.posY = originalSlot.startY = Board.kicker.posY;
                            for (cnt = 0; cnt < 11; ++cnt) {
                                Unit u = originalSlot.team.players[cnt];
                                if (u.action == 13 && u.target == Board.kicker.index) {
                                    u.target = originalSlot.index;
                                    break;
                                }
                            }
                        }
                        // x, y and facing are swapped so the new kicker stands where the old one
                        // stood.
                        cnt = Board.kicker.x;
                        Board.kicker.x = originalSlot.x;
                        originalSlot.x = cnt;
                        cnt = Board.kicker.y;
                        Board.kicker.y = originalSlot.y;
                        originalSlot.y = cnt;
                        cnt = Board.kicker.facing;
                        Board.kicker.facing = originalSlot.facing;
                        originalSlot.facing = cnt;
                        Board.kicker.resetPosition(originalSlot.role);
                        Board.kicker.controller.select(Board.kicker.index);
                        // Direction and distance to the ball are recomputed from the swapped
                        // position before the state reset.
                        int dX = Mover.ball.x - Board.kicker.x;
                        int dY = Mover.ball.y - Board.kicker.y;
                        Board.kicker.direction = Unit.angleBetween(dX, dY);
                        Board.kicker.targetDistance = GameState.distance(dX, dY);
                        Board.kicker.resetState();
                        Board.kicker.velX = 0;
                        Board.kicker.velY = 0;
                        Board.kicker.velZ = 0;
                        Board.kicker.processTurn();
                        // Restores the selection mode saved before processTurn.
                        Unit.selectionMode = storedSlot;
                        GameState.setHomeUpdated(true);
                        GameState.setAwayUpdated(true);
                        // Restarts the kick wait with the kick marked as not yet taken.
                        Board.kickTimer = 10000;
                        Board.kickTaken = false;
                        Board.kicker.action = -1;
                    }
                    GameState.goToScreen(11);
                }
            } else if (GameState.currentMenu == 27) {
                AbilityScreen.resetSelection();
                AbilityScreen.saveAbilities();
                AbilityScreen.refreshList();
                GameState.goToScreen(96);
                GameState.previousMenu = 0;
            } else if (GameState.currentMenu == 8) {
                FormationScreen.pendingSelection = false;
                GameState.goToScreen(61);
                GameState.previousMenu = 5;
            } else if (GameState.gameMode == 2)
                GameState.goToScreen(15);
            else if (GameState.gameMode == 3)
                GameState.goToScreen(15);
            else if (GameState.gameMode == 7)
                GameState.goToScreen(15);
            else if (GameState.currentMenu == 22) {
                // Career mode blocks this step until stage 17.
                if (GameState.careerStage < 17 && GameState.isCareerMode())
                    GameState.showMessage(356);
                else
                    GameState.goToScreen(15);
            } else if (GameState.gameMode == 8)
                GameState.goToScreen(146);
        } else if (canProceed())
            GameState.goToScreen(11);
    }

    public static void checkEligibility() {
        boolean canProceed = true;
        int minStars = AbilityScreen.getRatingLimit(AbilityScreen.getCurrentLevel());
        int side = 0;
        // A rating above the current level's limit blocks progress while the menu is idle.
        boolean badgeUnlocked = GameState.getTeamRating(side) > minStars;
        if (isMenuIdle() && badgeUnlocked && GameState.gameMode != 8) {
            GameState.showMessage(2964);
            DrawUtil.pendingAction = 38;
            canProceed = false;
        } else if (GameState.gameMode != 8) {
            int scaleLevel = 0;
            boolean hasInvalidInjured;
            // Only the first 11 lineup entries are checked. Suspension is tested first, so its
            // message takes priority over injury.
            for (hasInvalidInjured = false; scaleLevel < 11; ++scaleLevel) {
                if (GameState.isSuspended(0, GameState.lineups[side][scaleLevel])) {
                    hasInvalidInjured = true;
                    break;
                }
            }
            if (hasInvalidInjured) {
                GameState.showMessage(2966);
                canProceed = false;
            } else {
                for (scaleLevel = 0; scaleLevel < 11; ++scaleLevel) {
                    if (GameState.isInjured(0, GameState.lineups[side][scaleLevel])) {
                        hasInvalidInjured = true;
                        break;
                    }
                }
                if (hasInvalidInjured) {
                    GameState.showMessage(2965);
                    canProceed = false;
                    DrawUtil.pendingAction = 38;
                }
            }
        }
        if (canProceed) for (int scaleLevel = 0; scaleLevel < 11; ++scaleLevel) {
            int playerIdx = GameState.lineups[side][scaleLevel];
            // playerStats uses 105 values per player, and offset 96 is this flag. Side 0 needs no
            // team offset.
            if (GameState.playerStats[playerIdx * 105 + 6 * 16] == 1) {
                GameState.showMessage(2648);
                canProceed = false;
                DrawUtil.pendingAction = 38;
                break;
            }
        }
        // The else belongs to the mode test, so the match type selection is pushed only in modes 4
        // and 7.
        if (canProceed) if (GameState.currentMenu != 13 && GameState.currentMenu != 15 && GameState.currentMenu != 11 && GameState.currentMenu != 27) if (!(GameState.gameMode == 4 || GameState.gameMode == 7)) {
            if (GameState.currentMenu == 8 || GameState.gameMode == 8 || GameState.gameMode == 2 || GameState.gameMode == 3 || GameState.gameMode == 9)
                startMatch();
        } else {
            int matchType = 3;
            if (GameState.gameMode == 2 || GameState.gameMode == 3 || GameState.competitionId == 6 || GameState.gameMode == 9) matchType = 1;
            if (GameState.isCareerMode() && GameState.careerStage == 4)
                GameState.trackEvent("258075");
            try {
                JSONObject jRoot = new JSONObject();
                jRoot.put("StateMatchTypeSelection_matchType", matchType);
                JSONObject jSON = jRoot;
                GameState.pushState(GameState.createState(110, jSON), false);
            } catch (JSONException jE) {
            }
        }
    }

    private static boolean canProceed() {
        boolean allowed = true;
        int minStars = AbilityScreen.getRatingLimit(AbilityScreen.getCurrentLevel());
        int side = 0;
        boolean badgeUnlocked = GameState.getTeamRating(side) > minStars;
        if (isMenuIdle() && badgeUnlocked) {
            GameState.showMessage(2967);
            allowed = false;
        }
        return allowed;
    }

    private static void updateButtons() {
        boolean enabled = true;
        // Buttons 4 and 5 are hidden in menus 13, 15, 11 and 27.
        if (GameState.currentMenu != 13 && GameState.currentMenu != 15 && GameState.currentMenu != 11 && GameState.currentMenu != 27)
            enabled = true;
        else
            enabled = false;
        DrawUtil.setElementVisible(itemSpacing, 4, enabled);
        DrawUtil.setElementVisible(itemSpacing, 5, enabled);
        if (isMenuIdle()) enabled = true;
        else enabled = false;
        DrawUtil.setElementVisible(itemSpacing, 99, enabled);
        DrawUtil.setElementVisible(itemSpacing, 100, enabled);
        int index = getActiveSlot();
        boolean hasSlot = index != -1;
        boolean canHeal = 66 == GameState.competitionId && !GameState.competitionLocked && (GameState.gameMode == 4 || GameState.currentMenu == 27);
        boolean showHeal = hasSlot && canHeal && GameState.isInjured(0, GameState.lineups[0][index]);
        if (hasSlot && canHeal) {
            int matchStatus = GameState.gameMode;
        }
        boolean showOptions;
        if (!hasSlot && GameState.careerStage >= 17) showOptions = true;
        else showOptions = false;

        int id;
        for (id = 68; id <= 76; ++id) DrawUtil.setElementVisible(itemSpacing, id, showOptions);

        if (GameState.currentMenu != 13 && GameState.currentMenu != 15 && GameState.currentMenu != 11) {
            DrawUtil.setElementVisible(itemSpacing, 72, false);
        } else {
            DrawUtil.setElementVisible(itemSpacing, 69, false);
            DrawUtil.setElementVisible(itemSpacing, 72, showOptions);
        }
        boolean slotUnlocked = false;
        if (hasSlot && GameState.careerStage >= 17) slotUnlocked = true;
        // These show only for an occupied slot, from career stage 17 on, in the paid-option
        // context.
        for (id = 82; id <= 83; ++id) DrawUtil.setElementVisible(itemSpacing, id, slotUnlocked && canHeal);
        DrawUtil.setElementVisible(itemSpacing, 85, showHeal);
        DrawUtil.setElementVisible(itemSpacing, 84, false);
        for (id = 97; id <= 98; ++id) DrawUtil.setElementVisible(itemSpacing, id, hasSlot && !canHeal);
        boolean showChange = true;
        if (changeState != 2) showChange = false;
        // The change buttons appear only when changeState is 2.
        DrawUtil.setElementVisible(90, 128, showChange);
        DrawUtil.setElementVisible(90, 129, showChange);
        if (iconVariant == 0) DrawUtil.setElementProperty(itemSpacing, 76, 6, (int) 399);
        else DrawUtil.setElementProperty(itemSpacing, 76, 6, (int) 376);
        // This runs last, so elements 73..76 always end hidden whatever showOptions was.
        for (id = 73; id <= 76; ++id) DrawUtil.setElementVisible(itemSpacing, id, false);

    }

    private static void handleSelectionAction() {
        // previousMenu records where to return. Menu 27 returns to 32 instead of itself.
        if (GameState.currentMenu == 13) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentMenu;
            }
        } else if (GameState.currentMenu == 15) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentMenu;
            }
        } else if (GameState.currentMenu == 27) {
            if (selectedIndex >= 0) {
                AbilityScreen.selectItem(GameState.lineups[0][selectedIndex]);
                GameState.previousMenu = 32;
            }
        } else if (GameState.currentMenu == 22) {
            if (selectedIndex >= 0) {
                AbilityScreen.selectItem(GameState.lineups[0][selectedIndex]);
                GameState.previousMenu = GameState.currentMenu;
            }
        } else if (GameState.gameMode == 7) {
            if (selectedIndex >= 0) {
                LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
                GameState.previousMenu = GameState.currentMenu;
            }
        } else if (GameState.currentMenu == 8) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentMenu;
        } else if (GameState.gameMode == 2) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentMenu;
        } else if (GameState.gameMode == 3) {
            LoadSaveScreen.loadSlot(GameState.lineups[0][selectedIndex], selectedIndex);
            GameState.previousMenu = GameState.currentMenu;
        }

    }

    public static boolean hasSpecialPlayer() {
        boolean found = false;
        for (int i = 0; i < 11; ++i)
            if (GameState.lineups[0][i] == 16) {
                found = true;
                break;
            }

        return found;
    }

    // Tries every formation, keeps the one with the best team rating.
    private static void autoArrange() {
        int side = GameState.editingAwayTeam ? 1 : 0;
        // Keeps the current eleven so the result can be compared after trying every formation.
        int[] original = GameState.createArray(GameState.squadSizes[side], -1);
        int originalFormation = GameState.formations[side];
        for (int i = 0; i < 11; ++i) original[i] = GameState.lineups[side][i];
        int bestFormation = 0;
        // Only a rating above 0 is accepted, and ties keep the earlier formation. If nothing
        // scores above 0, formation 0 is used.
        int bestScore = 0;
        for (int f = 0; f < GameState.formationCount; ++f) {
            selectSlot(f);
            optimizeLineup(true);
            int score = GameState.getTeamRating(GameState.editingAwayTeam ? 1 : 0);
            if (score > bestScore) {
                bestScore = score;
                bestFormation = f;
            }
        }

        selectSlot(bestFormation);
        optimizeLineup(true);
        boolean changed = false;
        for (int i = 0; i < 11; ++i)
            if (original[i] != GameState.lineups[side][i]) {
                changed = true;
                break;
            }

        // If neither the lineup nor the formation changed, a dialog is shown instead of moving on.
        if (changed || originalFormation != GameState.formations[side]) GameState.setNextAction(11);
        else {
            GameState.showDialog(68, 175, 176, true, true, null, GameState.getText(3153), Settings.dialogStyle, 0);
            GameState.setNextAction(38);
        }
    }

    public static boolean checkPendingSwaps() {
        boolean didUpdate = false;
        // Runs only outside career mode or from career stage 17 on.
        if (GameState.careerStage >= 17 || !GameState.isCareerMode()) {
            boolean awayChanged = false;
            boolean homeChanged = false;
            // A human-controlled pending player with no claimed reward is marked claimed, and its
            // index is kept for the pending reward. The away player is only marked.
            if (GameState.pendingHomePlayer != null && GameState.pendingHomePlayer.controller.kind == 0 && GameState.homeRewardsClaimed[GameState.pendingHomePlayer.index] == 0) {
                FormationScreen.hasPendingReward = true;
                FormationScreen.pendingRewardIndex = GameState.pendingHomePlayer.index;
                GameState.homeRewardsClaimed[GameState.pendingHomePlayer.index] = 1;
                GameState.pendingHomePlayer = null;
                awayChanged = true;
            }
            if (GameState.pendingAwayPlayer != null && GameState.pendingAwayPlayer.controller.kind == 0 && GameState.awayRewardsClaimed[GameState.pendingAwayPlayer.index] == 0) {
                GameState.awayRewardsClaimed[GameState.pendingAwayPlayer.index] = 1;
                GameState.pendingAwayPlayer = null;
                homeChanged = true;
            }
            // Mode 8 records the claim but stays on this screen.
            if (GameState.gameMode != 8 && (awayChanged || homeChanged)) {
                GameState.currentMenu = 13;
                GameState.goToScreen(66);
            }
            if (awayChanged || homeChanged) didUpdate = true;
        }
        return didUpdate;
    }

    private static void updateSlotIcon(int layer, int team, int slot, int regionIdx, int x, int y) {
        int playerIndex = GameState.lineups[team][slot];
        Board board = Board.homeSide;
        if (GameState.editingAwayTeam) board = Board.awaySide;
        int rarityLevel = GameState.getPlayerRarity(team, playerIndex);
        // Each team block is 3150 values, which is 30 players of 105. Icon priority is blocked,
        // then bookmarked, then sold (only below rarity 11), then favorite. With none of these,
        // nothing is drawn.
        boolean isBlocked = GameState.playerStats[team * 3150 + playerIndex * 105 + 6 * 16] == 1;
        if (isBlocked) DrawUtil.setElementProperty(layer, regionIdx, 6, (int) 405);
        else if (board.bookmarked[playerIndex]) DrawUtil.setElementProperty(layer, regionIdx, 6, (int) 402);
        else if (rarityLevel < 11 && board.sold[playerIndex]) DrawUtil.setElementProperty(layer, regionIdx, 6, (int) 403);
        else {
            if (!board.favorite[playerIndex]) return;
            DrawUtil.setElementProperty(layer, regionIdx, 6, (int) 404);
        }
        DrawUtil.drawElement(layer, regionIdx, x, y);

    }
}
