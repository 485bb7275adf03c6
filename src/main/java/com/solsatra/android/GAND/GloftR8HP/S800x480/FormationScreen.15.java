package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONException;
import org.json.JSONObject;

// Formation and team-setup screen.
public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static int cursorCol;
    public static int awayTacticIndex;
    private static int homeTacticIndex;
    private static int awayFormationIndex;
    private static int savedSlot;
    static int[] sideSelection = { 0, 0 };
    public static int[] slotOrder = new int[30];
    public static int pickedId;
    public static boolean awaitingPop;

    // dir: 0 = set up, 1 = update, 3 = leave, 2 = draw
    public static void refreshFormationScreen(int dir) throws JSONException {
        if (0 == dir) {
            Painter.loadScreen(11);
            // Elements 85–90 are enabled only when the extra slots are shown.
            Painter.setElementFlag(11, 85, GameState.showExtraSlots);
            Painter.setElementFlag(11, 86, GameState.showExtraSlots);
            Painter.setElementFlag(11, 87, GameState.showExtraSlots);
            Painter.setElementFlag(11, 88, GameState.showExtraSlots);
            Painter.setElementFlag(11, 89, GameState.showExtraSlots);
            Painter.setElementFlag(11, 90, GameState.showExtraSlots);
            Painter.initScreen(11);

            GameState.activeTeam = GameState.playerIsHome ? 1 : 2;
            // Both team states are reset to 2 before prepareTeams runs.
            GameState.teamStates[1] = GameState.teamStates[0] = 2;
            Board.teamA.formationIndex = Board.teamB.formationIndex = 0;
            GameState.prepareTeams();

            // Arriving from states 40, 38 or 44 rebuilds the lineup first.
            if (GameState.previousState == 40 || GameState.previousState == 38 || GameState.previousState == 44) {
                AbilityScreen.resetLineup();
            }
            Painter.setParam(11, 12, 6, getModeIndex());

            GameState.setupDone = false;

            // Each setup resets slot order to the identity 0..29.
            for (int i = 0; i < slotOrder.length; i++) {
                slotOrder[i] = i;
            }

            // otherSide is always the complement of userSide, so the home and away locals index
            // different boards.
            Board.userSide = GameState.playerIsHome ? 0 : 1;
            Board.otherSide = Board.userSide == 0 ? 1 : 0;
            int homeSide = Board.userSide;
            int awaySide = Board.otherSide;
            Board homeBoard = Board.teams[homeSide];
            Board awayBoard = Board.teams[awaySide];

            resetBothSides();
            assignTeamSlots();

            if (GameState.gameMode != 8) {
                int j = 0;
                Painter.setParam(11, 34, 6, homeBoard.formations[0] + j);
                Painter.setElementFlag(11, 34, true);
                Painter.setParam(11, 35, 6, awayBoard.formations[0] + j);
                Painter.setElementFlag(11, 35, true);
            } else {
                int formId;
                char formLetter;
                if (!SeasonMapState.offlineOpponent) {
                    formId = ArenaManager.opponentData.optInt("formation_id");
                    applyFormations();
                    // applyFormations must run before this read. It fills the formation codes, and
                    // charAt(6) needs the away code to be at least seven characters or it throws.
                    formLetter = GameState.formationCodes[1].charAt(6);
                } else {
                    // An offline opponent gets a random formation in 0..formationCount-1, stored
                    // on team B so that confirming can reuse it.
                    formId = GameState.randomInt(0, GameState.formationCount - 1);
                    Board.teamB.formationId = formId;
                    formLetter = indexToLetter(formId);
                }

                // Letters A/D, B/E and C/F share variants 0, 1 and 2. The default case
                // deliberately leaves the variant unchanged.
                switch (formLetter) {
                    default:
                        break;
                    case 'A':
                    case 'D':
                        awayFormationIndex = 0;
                        break;
                    case 'B':
                    case 'E':
                        awayFormationIndex = 1;
                        break;
                    case 'C':
                    case 'F':
                        awayFormationIndex = 2;
                        break;
                }

                // In mode 8 the formation id is read as a tactic group of three plus a variant, so
                // the tactic is (formId - variant) / 3. For example, formId 7 with letter B or E
                // gives variant 1 and tactic (7 - 1) / 3 = 2. A letter outside A–F leaves
                // awayFormationIndex at its value from an earlier visit, because the field is
                // static.
                homeTacticIndex = (formId - awayFormationIndex) / 3;
            }

            setSlotFrames(11, 38, 37, 43, 42, 40, 45, homeSide, (0 == sideSelection[homeSide]));
            setSlotFrames(11, 65, 64, 70, 69, 67, 72, awaySide, (0 == sideSelection[awaySide]));

            if ((GameState.gameMode == 2) || (GameState.gameMode == 3)) {
                int stripW = 0;
                int stripRight = 0;

                // Language 17 uses a mirrored layout. The strip and name positions are measured
                // from the right edge, with different padding.
                if (17 != GameState.languageId) {
                    stripW = Painter.getParam(11, 36, 2);
                    stripRight = Painter.getParam(11, 63, 2) + Painter.getParam(11, 67, 5) + 10;
                    Painter.setParam(11, 23, 2, Painter.getParam(11, 41, 2));
                    Painter.setParam(11, 61, 2, stripRight - 10);
                } else {
                    if (17 == GameState.languageId) {
                        // mirrored layout
                        stripW = Painter.getParam(11, 36, 2);
                        stripRight = Painter.getParam(11, 63, 2) - Painter.getParam(11, 67, 5) - 20;
                        Painter.setParam(11, 23, 2, Painter.getParam(11, 41, 2) + Painter.getParam(11, 67, 5) + ScreenMetrics.labelH);
                        Painter.setParam(11, 61, 2, Painter.getParam(11, 67, 5) + stripRight + 20);
                    }
                }
                Painter.setParam(11, 22, 2, stripW);
                Painter.setParam(11, 53, 2, stripRight);
            }
        }

        if (1 == dir) {
            int vKey = Platform.pollEvent();

            // A select key on one of the four kit buttons queues pending action 12 before
            // updateScreen runs, so the screen can process it this frame.
            if (((vKey == 18) || (vKey == 5) || (vKey == 11)) &&
                    (GameState.touchedItem.itemId == 40 || GameState.touchedItem.itemId == 45 ||
                    GameState.touchedItem.itemId == 67 || GameState.touchedItem.itemId == 72)) {
                Painter.pendingAction = 12;
            }

            Painter.updateScreen(11, GameState.frameDelta);

            // A pending popup result is consumed before any key handling. pop_result and
            // pop_text_id are removed so the same answer is not acted on next frame, and the early
            // return skips the rest of this update.
            if ((null != GameState.popupData) && (GameState.popupData.has("pop_result"))) {
                int vId = GameState.popupData.optInt("pop_id", -1);
                int vText = GameState.popupData.optInt("pop_text_id", -1);
                // Only popup 99 answered with text 414 or 2376 leaves the screen. In mode 8 it
                // also clears awaitingPop and the offline flag before switching.
                if (99 == vId && ((vText == 414) || (vText == 2376))) {
                    if (8 == GameState.gameMode) {
                        GameState.setState(136);
                        awaitingPop = false;
                        SeasonMapState.offlineOpponent = false;
                    } else {
                        GameState.setState(5);
                    }
                }
                GameState.popupData.remove("pop_result");
                GameState.popupData.remove("pop_text_id");
                return;
            }

            // Keys 18, 5 and 11 act as select on the touched item. Any other key is only checked
            // for 19, which means back.
            if ((vKey != 18) && (vKey != 5) && (vKey != 11)) {
                if (19 == vKey) {
                    if (GameState.gameMode == 2) {
                        GameState.setState(20);
                    } else if (GameState.gameMode == 3) {
                        GameState.setState(26);
                    } else if (GameState.gameMode == 7) {
                        SeasonMapState.offlineOpponent = true;
                        GameState.setState(83);
                        if (!GameState.isLoggedIn()) {
                            GameState.sendRequest(GameState.buildRequest(110, (JSONObject) null), false);
                        }
                    } else if (GameState.gameMode == 8) {
                        awaitingPop = false;
                        // Backing out of mode 8 after arriving from state 83 returns there, sends
                        // request 110 and drops the mode to 4. From any other state it simply
                        // returns to the previous state.
                        if (83 == GameState.previousState) {
                            GameState.setState(83);
                            GameState.sendRequest(GameState.buildRequest(110, (JSONObject) null), false);
                            GameState.gameMode = 4;
                        } else {
                            GameState.setState(GameState.previousState);
                        }
                    } else if (22 == GameState.menuSource) {
                        // In menu source 22, a logged-in player below level 17 gets dialog 356
                        // instead of leaving.
                        if ((GameState.currentLevel < 17) && (GameState.isLoggedIn())) {
                            GameState.showDialog(356);
                        } else {
                            AbilityScreen.resetLineup();
                            GameState.setState(40);
                        }
                    }
                }
            } else if (40 == GameState.touchedItem.itemId) {
                // sideSelection is indexed by board side, not by screen column. Buttons 40/45
                // belong to the player's side and 67/72 to the other side, so which index they
                // write depends on playerIsHome.
                int sideIdx = (GameState.playerIsHome) ? 0 : 1;
                sideSelection[sideIdx] = 0;
            } else if (45 == GameState.touchedItem.itemId) {
                int sideIdx = (GameState.playerIsHome) ? 0 : 1;
                sideSelection[sideIdx] = 1;
            } else if (67 == GameState.touchedItem.itemId) {
                int sideIdx = (GameState.playerIsHome) ? 1 : 0;
                sideSelection[sideIdx] = 0;
            } else if (72 == GameState.touchedItem.itemId) {
                int sideIdx = (GameState.playerIsHome) ? 1 : 0;
                sideSelection[sideIdx] = 1;
            } else if (4 == GameState.touchedItem.itemId) {
                if (8 == GameState.gameMode) {
                    applyFormations();
                    // An online opponent that is not awaiting a popup has its saved arena slot
                    // released, and savedSlot is set to -1 to mark it free. An offline opponent
                    // instead records the away rating as pickedId and uses its random formation.
                    if ((!awaitingPop) && (!SeasonMapState.offlineOpponent)) {
                        ArenaManager.releaseSlot(savedSlot);
                        savedSlot = -1;
                    } else if (SeasonMapState.offlineOpponent) {
                        pickedId = GameState.teamRating(1);
                        setCurrentLevel(1, Board.teamB.formationId);
                    }
                    checkEligibility();
                } else {
                    GameState.setState(66);
                }
            }

            if ((6 == vKey) || (7 == vKey)) {
                // Key 6 gives team A controller 3 and team B controller 0. Key 7 swaps them.
                int fromTransitionToIntro = (6 == vKey) ? 1 : 0;
                MatchTypeSelectionState.matchType = 1;
                GameState.resetMatch();
                Board.teamA.setController(0 != fromTransitionToIntro ? 3 : 0);
                Board.teamB.setController(0 != fromTransitionToIntro ? 0 : 3);
                GameState.matchLimit = 99;
                GameState.matchCounter = 0;
                GameState.startMatch();
                GameState.setState(18);
            }

            // The side mapping and slot frames are rebuilt every update, so a selection change
            // made above shows in the same frame.
            Board.userSide = (GameState.playerIsHome) ? 0 : 1;
            Board.otherSide = Board.userSide == 0 ? 1 : 0;
            int homeSide = Board.userSide;
            int awaySide = Board.otherSide;
            setSlotFrames(11, 38, 37, 43, 42, 40, 45, homeSide, 0 == sideSelection[homeSide]);
            setSlotFrames(11, 65, 64, 70, 69, 67, 72, awaySide, 0 == sideSelection[awaySide]);

            // During the tutorial step whose script entry is 110, element 3 is forced to fixed
            // parameter values.
            if ((AbilityScreen.tutorialActive) && (ScriptTable.entries[GameState.currentLevel][1] == 110)) {
                Painter.setParam(11, 3, 6, 161);
                Painter.setParam(11, 3, 8, 207);
                Painter.setParam(11, 3, 10, 207);
            }
        }

        if (3 == dir) {
            Board.teamA.ready = true;
            Board.teamB.ready = true;
            Board.paused = false;

            // Each side owns three kitTable entries per choice, and side 1's block starts at
            // offset 6. For example, sideSelection {0, 1} picks primaries 0 and 9 and secondaries
            // 1 and 10, so the table needs at least 11 entries for choices 0 and 1.
            GameState.primaryKits[0] = GameState.kitTable[sideSelection[0] * 3];
            GameState.primaryKits[1] = GameState.kitTable[(sideSelection[1] * 3) + 6];
            GameState.secondaryKits[0] = GameState.kitTable[sideSelection[0] * 3 + 1];
            GameState.secondaryKits[1] = GameState.kitTable[(sideSelection[1] * 3 + 6) + 1];

            // Arena opponent data is dropped only when mode 8 leaves for state 136 or 139, so
            // other exits keep it.
            if ((GameState.gameMode == 8) &&
                    ((GameState.nextState == 136) || (GameState.nextState == 139))) {
                ArenaManager.opponentList = null;
                ArenaManager.opponentData = null;
            }
        }

        if (2 == dir) {
            Painter.drawScreen(11);

            Board.userSide = (GameState.playerIsHome) ? 0 : 1;
            Board.otherSide = Board.userSide == 0 ? 1 : 0;
            int homeSide = Board.userSide;
            int awaySide = Board.otherSide;

            int homeIdx = GameState.teamIndex(Board.userSide);
            int awayIdx = GameState.teamIndex(1 - Board.userSide);

            drawMarker(homeIdx, 11, 22, 100);
            drawMarker(awayIdx, 11, 53, 100);

            Painter.setText(GameState.teamNames[homeSide], 11, 23);

            if ((GameState.gameMode == 8) && (ArenaManager.opponentData != null) && (!SeasonMapState.offlineOpponent)) {
                if (ArenaManager.opponentData.has("flag")) {
                    BoardScreens.drawBitmapAt(11, 53, BoardScreens.parseByteList(ArenaManager.opponentData.getString("flag")), 0, 0, 100);
                }
                Painter.setText(ArenaManager.opponentData.optString("teamName"), 11, 61);
                Painter.setText(GameState.formatNumber(AbilityScreen.playerRating()), 11, 25);
                Painter.setText(GameState.formatNumber(ArenaManager.opponentData.optInt("teamOverall")), 11, 60);

                for (int pass = 0; pass < 2; pass++) {
                    int teamIdx;
                    if (pass == 0) {
                        teamIdx = homeSide;
                    } else {
                        teamIdx = awaySide;
                    }
                    int[] teamAvg = new int[3];
                    // the opponent's line ratings come from the arena data
                    if (1 == teamIdx) {
                        teamAvg[0] = ArenaManager.opponentData.optInt("team_off");
                        teamAvg[1] = ArenaManager.opponentData.optInt("team_mid");
                        teamAvg[2] = ArenaManager.opponentData.optInt("team_def");
                    } else {
                        computeAverages(pass, teamAvg);
                    }
                    for (int row = 0; row < 3; row++) {
                        // Side 0 writes rows 26–28 and side 1 writes rows 57–59. Each row gets a
                        // tier before its number.
                        Painter.setParam(11, (teamIdx == 0) ? (26 + row) : (57 + row), 9, tierForLevel(teamAvg[row]));
                        Painter.setText(new StringBuffer().append(teamAvg[row]).toString(), 11, (teamIdx == 0) ? (26 + row) : (57 + row));
                    }
                }
            } else {
                Painter.setText(GameState.teamNames[awaySide], 11, 61);
                Painter.setText(GameState.formatNumber(GameState.teamRating(Board.userSide)), 11, 25);
                Painter.setText(GameState.formatNumber(GameState.teamRating(Board.otherSide)), 11, 60);

                for (int pass = 0; pass < 2; pass++) {
                    int teamIdx;
                    if (pass == 0) {
                        teamIdx = homeSide;
                    } else {
                        teamIdx = awaySide;
                    }
                    int[] teamAvg = new int[3];
                    computeAverages(pass, teamAvg);
                    for (int row = 0; row < 3; row++) {
                        Painter.setParam(11, (teamIdx == 0) ? (26 + row) : (57 + row), 9, tierForLevel(teamAvg[row]));
                        Painter.setText(new StringBuffer().append(teamAvg[row]).toString(), 11, (teamIdx == 0) ? (26 + row) : (57 + row));
                    }
                }
            }

            if ((GameState.gameMode == 4) || (GameState.gameMode == 7)) {
                String Name;
                if (GameState.gameMode == 4) {
                    if (0 == AbilityScreen.roundIndex) {
                        int side;
                        if (GameState.playerIsHome) {
                            side = AbilityScreen.firstRank();
                        } else {
                            side = AbilityScreen.secondRank();
                        }
                        Name = GameState.getText(2677);
                        // Ranks are zero-based, so 1 is added for display.
                        Painter.setText(GameState.formatText(Name, side + 1), 11, 24);

                        if (GameState.playerIsHome) {
                            side = AbilityScreen.secondRank();
                        } else {
                            side = AbilityScreen.firstRank();
                        }
                        Name = GameState.getText(2677);
                        Painter.setText(GameState.formatText(Name, side + 1), 11, 62);
                    } else {
                        // A negative team index falls back to the generic side name.
                        Painter.setText(homeIdx < 0 ? AbilityScreen.sideName(homeSide) : AbilityScreen.teamName(homeIdx), 11, 24);
                        Painter.setText(awayIdx < 0 ? AbilityScreen.sideName(awaySide) : AbilityScreen.teamName(awayIdx), 11, 62);
                    }
                } else {
                    Painter.setText(AbilityScreen.sideName(homeSide), 11, 24);
                    Painter.setText(AbilityScreen.sideName(awaySide), 11, 62);
                }
            }

            if ((GameState.gameMode == 4) || (GameState.gameMode == 7) || (GameState.gameMode == 8)) {
                GameState.drawTeamName(GameState.playerIsHome ? GameState.playerProfile.getName().toString() : GameState.opponentName, 11, 21, 48, 0, 60);
                GameState.drawTeamName(GameState.playerIsHome ? GameState.opponentName : GameState.playerProfile.getName().toString(), 11, 51, 52, 0, 60);
            }

            if (GameState.gameMode == 4) {
                Painter.setParam(11, 9, 6, LookupTables.pairB[AbilityScreen.roundIndex]);
                Painter.refreshElement(11, 9);
                Painter.setText(AbilityScreen.roundName(AbilityScreen.roundIndex), 11, 10);
            } else {
                Painter.setText(GameState.getText(GameState.modeTitleId()), 11, 11);
            }

            Board homeBoard = Board.teams[homeSide];
            Board awayBoard = Board.teams[awaySide];

            if (GameState.gameMode != 8) {
                Painter.setText(GameState.formationLabel(GameState.formationCodes[homeSide]), 11, 46);
                Painter.setText(GameState.formationLabel(GameState.formationCodes[awaySide]), 11, 73);
                Painter.setText(GameState.getText(homeBoard.formations[Board.teamA.formationIndex] + 2248), 11, 47);
                Painter.setText(GameState.getText(awayBoard.formations[Board.teamB.formationIndex] + 2248), 11, 74);
            } else {
                // Elements 75–80 are only switched on in mode 8, which shows four formation texts
                // instead of the two labels.
                for (int element = 75; element <= 80; element++) {
                    Painter.setElementFlag(11, element, true);
                }
                Painter.setText(GameLayout.formationNames[cursorCol], 11, 81);
                Painter.setText(GameLayout.formationExtra[awayTacticIndex], 11, 82);
                Painter.setText(GameLayout.formationNames[homeTacticIndex], 11, 83);
                Painter.setText(GameLayout.formationExtra[awayFormationIndex], 11, 84);
            }

            // The kit preview draws element 36 or 41 for the home side according to that side's
            // selection.
            if (0 == sideSelection[homeSide]) {
                Painter.drawElement(11, 36, 0, 0);
            } else {
                Painter.drawElement(11, 41, 0, 0);
            }

            if (0 == sideSelection[awaySide]) {
                Painter.drawElement(11, 63, 0, 0);
            } else {
                Painter.drawElement(11, 68, 0, 0);
            }
        }
    }
}
