package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so only one formation screen exists at a time. Both handlers take an action
 * code: 0 loads the layout and resets state, 1 reads input each frame, 2 draws, and 3 commits
 * choices as the screen closes.
 */
public final class FormationScreen implements Renderable, GameLayout, Drawable, Settings, Focusable, Divisions, Resettable, ScriptTable {

    public static GameState activeState;
    private static boolean resultReady;           // true while the team carousel is being dragged
    private static int selectedIndex;
    public static int[] benchSlots;
    private static byte[] bestHomeData;
    private static byte[] awayLineup;
    private static int bestHomeIndex;
    private static int awayCursor;
    private static int[][] homeStats;             // [0]=values, [1]=stat ids
    private static int[][] awayStats;
    public static int cursorCol;
    private static int formationRow;
    private static int awayFormationIndex;
    static int[] sideSelection = {0, 0};          // selection per side (0 or 1)
    public static boolean dirtyFlag = false;
    private static int viewMode = 0;
    private static int lastHeld = -1;
    public static int[] slotOrder = new int[30];  // slot order indices
    private static int changeState;
    public static int pickedId;
    public static int countA;
    public static int countB;
    private static boolean initialized;
    private static int[] savedRatings;
    public static int currentSlot2;
    public static boolean reselected;
    public static boolean awaitingPop;

    // Main formation phase handler
    public static void handlePhase(int action) throws JSONException {
        if (action == 0) {
            Layout.load(116);
            Layout.setVisible(116, 93, GameState.infoVisible);
            Layout.setVisible(116, 94, GameState.infoVisible);
            Layout.setVisible(116, 95, GameState.infoVisible);
            Layout.setVisible(116, 96, GameState.infoVisible);
            Layout.setVisible(116, 97, GameState.infoVisible);
            Layout.setVisible(116, 98, GameState.infoVisible);
            Layout.finishLoad(116);
            GameState.controlMode = GameState.playerIsHome ? 1 : 2;
            GameState.sideStates[0] = 2;
            GameState.sideStates[1] = 2;
            Board.home.status = 0;
            Board.away.status = 0;
            GameState.resetSetup();
            if (GameState.gameMode == 40 || GameState.gameMode == 38 || GameState.gameMode == 44) {
                AbilityScreen.prepareTournament();
            }
            Layout.setParam(116, 12, 6, getModeIndex());

            GameState.setupDone = false;
            for (int i = 0; i < slotOrder.length; i++) {
                slotOrder[i] = i;
            }
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;
            int mySide = Board.playerSide;
            int oppSide = Board.opponentSide;
            int formationId;
            char formationChar;
            // The online opponent's formation is used only when the match is not offline and
            // dirtyFlag is clear. Otherwise the away formation is chosen at random, and both the
            // id and its letter come from that random pick.
            if (!SeasonMapState.offlineMatch && !dirtyFlag) {
                formationId = ArenaManager.currentOpponent.optInt("formation_id");
                applyFormations();
                // The online path takes the formation letter from character 6 of the away
                // formation code, so that code must be at least seven characters long.
                formationChar = GameState.formationCodes[1].charAt(6);
            } else {
                formationId = GameState.randomRange(0, GameState.formationCount - 1);
                Board.away.formationId = formationId;
                formationChar = indexToLetter(formationId);
            }

            // These run after the away formation id is known. The three calls keep this order:
            // reset both sides, then assign slots, then load the best players.
            resetBothSides();
            assignTeamSlots();
            loadBestTeams();

            // Formation column from the formation letter
            if (formationChar == 'A' || formationChar == 'D') { awayFormationIndex = 0; }
            else if (formationChar == 'B' || formationChar == 'E') { awayFormationIndex = 1; }
            else if (formationChar == 'C' || formationChar == 'F') { awayFormationIndex = 2; }

            // Formation ids run three per row. For example, id 7 with column 1 gives row (7 - 1) /
            // 3 = 2.
            formationRow = (formationId - awayFormationIndex) / 3;

            setSlotFrames(116, 37, 36, 42, 41, 39, 44,
                    mySide, sideSelection[mySide] == 0);
            setSlotFrames(116, 69, 68, 74, 73, 71, 76,
                    oppSide, sideSelection[oppSide] == 0);

            // Clearing this makes the first update reload the best teams once. In modes other than
            // 61, 62 and 65, that reload waits until the opponent team bytes have arrived.
            initialized = false;
        }
        if (action == 1) {
            // The action is polled once per frame, and every branch below reads this same value.
            // Codes 18, 5 and 11 act as "select" and 19 acts as "back".
            int os = Platform.pollAction();
            if ((os == 18 || os == 5 || os == 11) &&
                    (GameState.focused.id == 39 || GameState.focused.id == 44 ||
                            GameState.focused.id == 71 || GameState.focused.id == 76)) {
                // Selecting a kit button queues layout action 12 as well as changing the kit
                // below.
                Layout.pendingAction = 12;
            }
            Layout.updateTouch(116, GameState.touchState);
            // A pending popup answer takes the whole frame, and the early return skips all other
            // input. Removing pop_result means the answer is handled only once. pop_id is left in
            // place.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int itemId = GameState.popupResult.optInt("pop_id", -1);
                int textId = GameState.popupResult.optInt("pop_text_id", -1);
                if (99 == itemId) {
                    if (textId == 0x19E || textId == 0x938) {
                        GameState.abortMatch();
                        GameState.switchScreen(GameState.gameMode, Focusable.EXIT_SCREEN);
                        awaitingPop = false;
                        SeasonMapState.offlineMatch = false;
                        dirtyFlag = false;
                    } else if (textId == 0xA68) {
                        GameState.setScreen(137);
                    }
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            if (os != 18 && os != 5 && os != 11) {
                if (os == 19) {
                    if (GameState.matchType == 7) {
                        SeasonMapState.offlineMatch = true;
                        GameState.setScreen(83);
                        GameState.sendRequest(GameState.createRequest(110, (JSONObject) null), false);
                    } else if (GameState.matchType == 8) {
                        awaitingPop = false;
                        if (GameState.gameMode == 83) {
                            GameState.setScreen(83);
                            GameState.sendRequest(GameState.createRequest(110, (JSONObject) null), false);
                            GameState.matchType = 4;
                        } else if (GameState.gameMode == 61 || GameState.gameMode == 62 || GameState.gameMode == 65) {
                            GameState.matchType = 1;
                            GameState.setScreen(61);
                            GameState.sendRequest(GameState.createRequest(110, (JSONObject) null), false);
                        } else if (!AbilityScreen.inSaleMode) {
                            GameState.setScreen(GameState.gameMode);
                        }
                    }
                }
            } else if (GameState.focused.id == 39) {
                // Buttons 39 and 44 choose kit 0 or 1 for the player's own side. Buttons 71 and 76
                // choose it for the opponent's side. The array index flips with playerIsHome.
                sideSelection[GameState.playerIsHome ? 0 : 1] = 0;
            } else if (GameState.focused.id == 44) {
                sideSelection[GameState.playerIsHome ? 0 : 1] = 1;
            } else if (GameState.focused.id == 71) {
                sideSelection[GameState.playerIsHome ? 1 : 0] = 0;
            } else if (GameState.focused.id == 76) {
                sideSelection[GameState.playerIsHome ? 1 : 0] = 1;
            } else if (GameState.focused.id == 4) {
                if (GameState.hasUnsavedChanges()) {
                    GameState.saveChanges();
                }
                applyFormations();
                if (SeasonMapState.offlineMatch || dirtyFlag) {
                    // pickedId is refreshed only for offline or dirty matches, the same case in
                    // which the away formation was chosen locally.
                    pickedId = GameState.getTeamRating(1);
                    setCurrentLevel(1, Board.away.formationId);
                }
                checkEligibility();
            }

            if (os == 6 || os == 7) {
                // Action 6 gives side 1 and action 7 gives side 0. When side is 1, home gets
                // controller 3 and away gets 0; when side is 0 it is the reverse.
                int side = os != 6 ? 0 : 1;
                GameFlags.transition = 1;
                GameState.prepareKickoff();
                Board.home.setController(side != 0 ? 3 : 0);
                Board.away.setController(side != 0 ? 0 : 3);
                GameState.nextEvent = 99;
                GameState.eventTimer = 0;
                GameState.startKickoff();
                GameState.setScreen(18);
            }

            // Update formation sides
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;

            int mySide = Board.playerSide;
            int oppSide = Board.opponentSide;
            setSlotFrames(116, 37, 36, 42, 41, 39, 44,
                    mySide, sideSelection[mySide] == 0);
            setSlotFrames(116, 69, 68, 74, 73, 71, 76,
                    oppSide, sideSelection[oppSide] == 0);

            // Show or hide elements 101 and 102 depending on the mode
            if (GameState.gameMode == 61 || GameState.gameMode == 62 || GameState.gameMode == 65) {
                if (!initialized) {
                    loadBestTeams();
                    initialized = true;
                }
                Layout.setVisible(116, 101, false);
                Layout.setVisible(116, 102, false);
            } else {
                if (ArenaManager.opponentTeamBytes != null && !initialized) {
                    loadBestTeams();
                    initialized = true;
                }
                if (ArenaManager.opponentTeamBytes != null) {
                    Layout.setVisible(116, 101, false);
                    Layout.setVisible(116, 102, false);
                } else {
                    Layout.setVisible(116, 101, true);
                    Layout.setVisible(116, 102, true);
                }
            }

            // This only takes effect in sale mode, and only while the current hint entry has 146
            // in column 1.
            if (AbilityScreen.inSaleMode && ScriptTable.entries[GameState.hintIndex][1] == 146) {
                Layout.setParam(116, 3, 6, 161);
                Layout.setParam(116, 3, 8, 207);
                Layout.setParam(116, 3, 10, 207);
            }
        }

        if (action == 3) {
            Board.home.ready = true;
            Board.away.ready = true;
            Board.paused = false;
            // kitColors holds three entries per kit. Home kits start at 0 and away kits at 6. For
            // example, an away selection of 1 uses primary index 9 and secondary index 10.
            GameState.primaryColors[0] = GameState.kitColors[sideSelection[0] * 3 + 0];
            GameState.primaryColors[1] = GameState.kitColors[sideSelection[1] * 3 + 6 + 0];
            GameState.secondaryColors[0] = GameState.kitColors[sideSelection[0] * 3 + 1];
            GameState.secondaryColors[1] = GameState.kitColors[sideSelection[1] * 3 + 6 + 1];

            // The stored opponent is dropped only for online matches entered from mode 136 or 139.
            if (GameState.matchType == 8 && (GameState.previousMode == 136 || GameState.previousMode == 139)) {
                ArenaManager.selectedOpponent = null;
                ArenaManager.currentOpponent = null;
            }
        }
        if (action == 2) {
            Layout.draw(116);

            // Update formation sides and labels
            Board.playerSide = GameState.playerIsHome ? 0 : 1;
            Board.opponentSide = 1 - Board.playerSide;
            int mySideDraw = Board.playerSide;
            int oppSideDraw = Board.opponentSide;
            int myScore = GameState.getTeamRank(Board.playerSide);
            int oppScore = GameState.getTeamRank(1 - Board.playerSide);
            drawMarker(myScore, 116, 24, 100);
            drawMarker(oppScore, 116, 57, 100);

            Layout.setText(GameState.teamNames[mySideDraw], 116, 25);

            // Opponent info comes from the server data when playing online
            boolean onlineOpponent = GameState.matchType == 8 && ArenaManager.currentOpponent != null
                    && !SeasonMapState.offlineMatch && !dirtyFlag;
            if (onlineOpponent) {
                if (ArenaManager.currentOpponent.has("flag")) {
                    BoardScreens.setFlagImage(116, 57, BoardScreens.parseByteList(ArenaManager.currentOpponent.getString("flag")), 0, 0, 100);
                }
                Layout.setText(ArenaManager.currentOpponent.optString("teamName"), 116, 65);
                Layout.setText(GameState.numberText(AbilityScreen.teamOverall()), 116, 27);
                Layout.setText(GameState.numberText(ArenaManager.currentOpponent.optInt("teamOverall")), 116, 64);
            } else {
                Layout.setText(GameState.teamNames[oppSideDraw], 116, 65);
                Layout.setText(GameState.numberText(GameState.getTeamRating(Board.playerSide)), 116, 27);
                Layout.setText(GameState.numberText(GameState.getTeamRating(Board.opponentSide)), 116, 64);
            }

            // Draw team skill values
            for (int side = 0; side < 2; side++) {
                int actualSide = side == 0 ? mySideDraw : oppSideDraw;
                int[] skills = new int[3];

                // Server skill values are used only when all three are positive. If any is zero or
                // below, all three are recomputed locally.
                if (onlineOpponent && actualSide == 1) {
                    skills[0] = ArenaManager.currentOpponent.optInt("team_off");
                    skills[1] = ArenaManager.currentOpponent.optInt("team_mid");
                    skills[2] = ArenaManager.currentOpponent.optInt("team_def");
                    if (skills[0] <= 0 || skills[1] <= 0 || skills[2] <= 0) {
                        computeAverages(side, skills);
                    }
                } else {
                    computeAverages(side, skills);
                }

                // Only two of the three skills are shown for each side. Side 0 shows skills 0 and
                // 1 in elements 28 and 29. Side 1 shows skills 1 and 2 in elements 62 and 63.
                for (int i = 0; i < 2; i++) {
                    int slot = actualSide == 0 ? 28 : 62;
                    int skillIdx = actualSide == 0 ? i : i + 1;
                    Layout.setParam(116, slot + i, 9,
                            tierForLevel(skills[skillIdx]));
                    Layout.setText(new StringBuffer().append(skills[skillIdx]).toString(),
                            116, slot + i);
                }
            }

            // Draw match info
            if (GameState.matchType == 4 || GameState.matchType == 7) {
                // Match type 7 always shows team labels. Match type 4 shows 1-based seeds when
                // seedValue is 0, and rank labels otherwise.
                if (GameState.matchType != 4) {
                    Layout.setText(AbilityScreen.teamLabel(mySideDraw), 116, 26);
                    Layout.setText(AbilityScreen.teamLabel(oppSideDraw), 116, 66);
                } else if (AbilityScreen.seedValue == 0) {
                    int mySeed = GameState.playerIsHome ? AbilityScreen.homeSeed() : AbilityScreen.awaySeed();
                    Layout.setText(GameState.fillText(GameState.getText(2677), mySeed + 1), 116, 26);
                    int oppSeed = GameState.playerIsHome ? AbilityScreen.awaySeed() : AbilityScreen.homeSeed();
                    Layout.setText(GameState.fillText(GameState.getText(2677), oppSeed + 1), 116, 66);
                } else {
                    // A negative rank falls back to the team label.
                    Layout.setText(myScore < 0 ? AbilityScreen.teamLabel(mySideDraw) : AbilityScreen.rankLabel(myScore),
                            116, 26);
                    Layout.setText(oppScore < 0 ? AbilityScreen.teamLabel(oppSideDraw) : AbilityScreen.rankLabel(oppScore),
                            116, 66);
                }
            }

            // Draw both team names
            GameState.drawFittedText(GameState.playerIsHome ? GameState.profile.getName().toString() : GameState.opponentName, 116, 23, 45, 0, 60);
            GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.profile.getName().toString(), 116, 55, 56, 0, 60);

            Layout.setText(GameState.getText(GameState.getVenueTextId()), 116, 11);

            for (int i = 85; i <= 90; i++) {
                Layout.setVisible(116, i, true);
            }

            // Show formation names
            Layout.setText(GameLayout.formationNames[cursorCol], 116, 91);
            Layout.setText(GameLayout.formationExtra[awayFormationIndex], 116, 92);

            if (sideSelection[mySideDraw] == 0) {
                Layout.drawElement(116, 35, 0, 0);
            } else {
                Layout.drawElement(116, 40, 0, 0);
            }
            if (sideSelection[oppSideDraw] == 0) {
                Layout.drawElement(116, 67, 0, 0);
            } else {
                Layout.drawElement(116, 72, 0, 0);
            }

            // Draw lineup stat comparison
            if (GameState.gameMode == 61 || GameState.gameMode == 62 || GameState.gameMode == 65) {
                drawLineupStats(116);
            } else if (ArenaManager.opponentTeamBytes != null) {
                drawLineupStats(116);
            }
        }
    }

    private static void drawLineupStats(int gid) {
        Layout.drawText(ellipsize(GameState.playerNames[0][bestHomeIndex], 3, 40 + Metrics.textMargin),
                116, 46, 0, 0);
        Layout.drawText(ellipsize(GameState.playerNames[1][awayCursor], 3, 40 + Metrics.textMargin),
                116, 80, 0, 0);

        // Home side best player
        byte pos0 = bestHomeData[34];
        Layout.setParam(116, 50, 9, tierForLevel(AbilityScreen.calcPlayerValue(bestHomeData, pos0)));
        Layout.setText(GameState.numberText(AbilityScreen.calcPlayerValue(bestHomeData, pos0)), 116, 50);
        drawPositionIcon(116, AbilityScreen.classifyRank(pos0), pos0, 33, 0, 0);

        // Away side best player
        byte pos0r = awayLineup[34];
        Layout.setParam(116, 84, 9, tierForLevel(AbilityScreen.calcPlayerValue(awayLineup, pos0r)));
        Layout.setText(GameState.numberText(AbilityScreen.calcPlayerValue(awayLineup, pos0r)), 116, 84);
        drawPositionIcon(116, AbilityScreen.classifyRank(pos0r), pos0r, 58, 0, 0);

        // Top 3 stats per side with type label
        for (int i = 0; i < 3; i++) {
            // Each stats array must hold at least three values and three ids.
            Layout.setParam(116, 51 + i, 9, tierForLevel(homeStats[0][i]));
            Layout.setText(GameState.numberText(homeStats[0][i]), 116, 51 + i);
            Layout.setText(getStatLabel(homeStats[1][i], bestHomeData[34] == 0), 116, 47 + i);

            Layout.setParam(116, 81 + i, 9, tierForLevel(awayStats[0][i]));
            Layout.setText(GameState.numberText(awayStats[0][i]), 116, 81 + i);
            Layout.setText(getStatLabel(awayStats[1][i], awayLineup[34] == 0), 116, 77 + i);
        }
    }

    // Roster sub-screen handler
    public static void handleRosterPhase(int action) {
        if (action == 0) {
            Layout.load(90);
            // Order matters. Elements 4 to 181 are hidden first, and the loops after that show
            // some sub-ranges again. Swapping them would hide those sub-ranges.
            for (int i = 184; i <= 201; i++) {
                Layout.setVisible(90, i, false);
            }
            Layout.setFlag(90, true);
            for (int i = 4; i <= 181; i++) {
                Layout.setVisible(90, i, false);
            }
            Layout.setVisible(90, 204, false);
            for (int i = 6; i <= 17; i++) {
                Layout.setVisible(90, i, true);
            }
            for (int i = 61; i <= 65; i++) {
                Layout.setVisible(90, i, true);
            }
            for (int i = 99; i <= 100; i++) {
                Layout.setVisible(90, i, true);
            }
            for (int i = 58; i <= 60; i++) {
                Layout.setVisible(90, i, false);
            }
            Layout.setVisible(90, 66, false);
            Layout.setVisible(90, 101, true);

            for (int i = 46; i <= 56; i++) {
                Layout.setVisible(90, i, true);
            }

            Layout.setVisible(90, 18, true);
            Layout.setVisible(90, 145, true);

            Layout.setParam(90, 70, 8, 3470);
            Layout.setParam(90, 8, 6, 0x24);
            Layout.setParam(90, 10, 6, 0x25);
            Layout.setParam(90, 12, 6, 0x24);

            Layout.setVisible(90, 19, true);
            Layout.setVisible(90, 21, true);
            Layout.setParam(90, 103, 6, 0x2A);

            selectedIndex = -1;
            resultReady = false;
            lastHeld = -1;
            viewMode = 0;

            refreshRows(90, 57, 46);

            // Save current lineup
            for (int i = 0; i < Board.home.lineup.length; i++) {
                // savedRatings must hold at least as many entries as the home lineup.
                savedRatings[i] = Board.home.lineup[i];
            }
            currentSlot2 = GameState.selectedTeams[0];

            GameState.backupSelection();

            GameState.loadImages(new int[]{171, 172, 173, 174, 175, 176});

            changeState = 0;
        }
        if (action == 1) {
            // Check popup result
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                int id = GameState.popupResult.optInt("pop_id", -1);
                int result = GameState.popupResult.optInt("pop_result", -1);
                int detail = GameState.popupResult.optInt("pop_text_id", -1);
                // The net effect is that only popup 99 with text 0x19E or 0x938 leaves to screen
                // 5. pop_id is kept, and pop_text_id is removed only if it is present.
                if ((100 != id || result != 1) && 99 == id && (detail == 0x19E || detail == 0x938)) {
                    GameState.setScreen(5);
                }
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                }
                return;
            }
            Layout.beginTouch(90, GameState.touchState);
            updateSelectTimer();

            int os = Platform.pollAction();

            if (os == 18 || os == 5 || os == 11) {
                // Every select press toggles the focused element first, before any button-specific
                // handling.
                toggleSelection(GameState.focused.id);
                if (GameState.focused.id == 5) {
                    if (SeasonMapState.offlineMatch) {
                        GameFlags.transition = 1;
                        AbilityScreen.matchMinute = 0;
                        AbilityScreen.matchSecond = 0;
                        GameFlags2.reset();
                        startMatch();
                    } else {
                        countA = GameState.getTeamRating(Board.playerSide);
                        countB = GameState.getTeamRating(Board.opponentSide);
                        checkEligibility();
                    }
                } else if (GameState.focused.id == 83 || GameState.focused.id == 98) {
                    handleSelectionAction();
                } else if (GameState.focused.id == 69) {
                    autoArrange();
                } else if (GameState.focused.id == 100) {
                    GameState.showPopup(66, 173, 174, true, true,
                            null, GameState.getText(2751), ScreenMetrics.minX, ScreenMetrics.minY);
                    GameState.popupTimeout = 15000L;
                } else if (GameState.focused.id == 74) {
                    viewMode = 1 - viewMode;
                } else if (GameState.focused.id == 11) {
                    GameState.setScreen(64);
                    // The sub-screen saved here is put back when action 3 runs.
                    GameState.prevSubScreen = GameState.subScreen;
                } else if (GameState.focused.id == 13) {
                    GameState.setScreen(63);
                    GameState.prevSubScreen = GameState.subScreen;
                } else if (GameState.focused.id == 9) {
                    GameState.setScreen(66);
                    GameState.prevSubScreen = GameState.subScreen;
                }
                // The focused element may be null after a screen change, so it is checked before
                // the press is reported.
                if (GameState.focused != null) {
                    Layout.onPressed(Layout.currentLayer, GameState.focused.id, 0);
                }
            } else if (os == 19) {
                handleNavigation();
                if (GameState.focused != null) {
                    Layout.onPressed(Layout.currentLayer, GameState.focused.id, 0);
                }
            }
            // Team carousel dragging
            if (Layout.isDragging(90, 145)) {
                Painter.highlightAll();
                resultReady = true;
            } else {
                Painter.unhighlightAll();
                for (int i = 118; i <= 122; i++) {
                    Layout.setVisible(90, i, false);
                }
                Layout.setVisible(90, 137, false);
                Layout.setVisible(90, 140, false);
                Layout.setVisible(90, 143, false);
                for (int i = 162; i <= 164; i++) {
                    Layout.setVisible(90, i, false);
                }
                Layout.setVisible(90, 11, false);
                int code = Layout.getDragOffset(90, 145);
                // resultReady makes each drag change the team at most once. A release with zero
                // offset changes nothing.
                if (code != 0 && resultReady) {
                    // Java's remainder keeps the sign of the dividend, so negative results are
                    // wrapped. For example, offset -3, current 1 and 20 teams give -2, which
                    // becomes 18. teamCount must be nonzero.
                    int newIdx = (code + currentSlot2) % GameState.teamCount;
                    if (newIdx < 0) {
                        newIdx += GameState.teamCount;
                    }
                    GameState.selectedTeams[0] = newIdx;
                    Board.home.loadTeam(GameState.selectedTeams[0]);
                    // Bench slots are rebuilt from the newly loaded team's formation code, so
                    // loadTeam must run first.
                    benchSlots = lookupRecord(GameState.formationCodes[0]);
                    reselected = true;
                    currentSlot2 = GameState.selectedTeams[0];
                    refreshRows(90, 57, 46);
                    resultReady = false;
                    Layout.pendingAction = 12;
                }
            }
            GameState.updateScroll(90);
            updateButtons();
            Layout.setParam(90, 71, 6, 0x116);
            Layout.endTouch(90, GameState.touchState);
        }
        if (action == 3) {
            if (GameState.subScreen == 27) {
                AbilityScreen.syncPreview();
                AbilityScreen.refreshList();
            }
            GameState.subScreen = GameState.prevSubScreen;
        }
        if (action == 2) {
            if (GameState.subScreen == 11) {
                activeState.refresh();
            }
            Layout.draw(90);

            int redirect = GameState.altView ? 1 : 0;
            drawSlots(redirect);

            drawTeamStats(redirect, 90, 58, 66);

            Layout.clipTo(90, 145);

            Layout.drawElement(90, 134, 0, 0);

            // Draw 5-item team carousel
            for (int offset = -2; offset <= 2; offset++) {
                // The carousel draws five rows, from two above to two below the current team. For
                // example, scroll 130 with item height 50 gives yOff 30, so offset -2 is drawn at
                // -70.
                int frameHeight = Layout.getScrollPos(90, 145);
                int itemHeight = Layout.getItemSize(90, 145);
                int yOff = frameHeight % itemHeight;
                // During a drag the live offset is added so the names follow the finger. After
                // release only currentSlot2 is used.
                int effectiveHeight = (resultReady ? Layout.getDragOffset(90, 145) : 0) + currentSlot2 + offset;
                int rosterIdx = effectiveHeight % GameState.teamCount;
                if (rosterIdx < 0) {
                    rosterIdx += GameState.teamCount;
                }
                int drawY = itemHeight * offset + yOff;

                // Each team has its own frame, numbered from 0x21 by team index.
                Layout.setParam(90, 139, 6, rosterIdx + 0x21);
                Layout.drawElementAt(90, 139, 0, drawY);

                Layout.drawText(GameState.formatLabel(buildLabel(rosterIdx)),
                        90, 141, 0, drawY);
            }
            // Restore the full-screen clip
            Renderer.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            Layout.drawElement(90, 148, 0, 0);
            Layout.drawElement(90, 149, 0, 0);
            Layout.drawElement(90, 159, 0, 0);
            Layout.drawElement(90, 160, 0, 0);
            Layout.drawAnimated(90, 103);
            Layout.drawElement(90, 102, 0, 0);

            updateSelectedPlayer();
            GameState.drawOverlay(90, 105);
        }
    }

}
