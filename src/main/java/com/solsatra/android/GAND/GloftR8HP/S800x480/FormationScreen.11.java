package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Screen logic for the arena opponent list (layout 106) and the match history list (layout 109),
 * kept in static fields. Each update method is driven by nState: 0 sets up, 1 handles input and
 * per-frame logic, 2 draws, and for the arena only, 3 tears down.
 */
public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    private static boolean rankValueDropped;
    private static boolean rankValueRose;
    private static boolean showRankChange;
    public static boolean waitingForOpponents;
    private static int selectedOpponentIndex;
    private static int rankGain;
    public static int slotSpacing;
    public static int highlightedRow = -1;
    public static boolean arenaHandled = false;
    // challenge state per opponent credential
    public static org.json.JSONObject challengeStates;
    /**
     * Indexed [slot][field] for the five opponent slots: 0 name, 1 team, 2 index text, 3 rank
     * text, 4 overall text.
     */
    private static String[][] opponentTexts;
    private static byte[][] opponentFlags;
    public static int[] opponentFlagStyles;
    /**
     * Tier per slot, computed as rank tier plus division tier minus one. It selects the tier text
     * (98 + tier), the colour (tierColor) and the icon frame (46 + tier).
     */
    private static int[] opponentTiers;
    private static int[] avatarElementIds;
    private static int historyTab;
    private static int historyFilter;
    private static int lastHistoryTab;

    public static void updateArena(int nState) throws org.json.JSONException {
        if (nState == 0) {
            opponentTexts = new String[5][5];
            GameFlags2.refreshPending = false;
            waitingForOpponents = true;
            Painter.loadLayout(106);
            Painter.initLayout(106);
            // Half the x distance between elements 36 and 33. For example, x values 300 and 200
            // give a spacing of 50.
            slotSpacing = (Painter.getParam(106, 36, 2) - Painter.getParam(106, 33, 2)) / 2;

            GameState.formationMode = 8;
            GameState.formationCount = 1;
            GameState.formationSlots[0] = -1;
            GameState.formationSource = BoardScreens.defaultFormation;
            GameState.activeLineup = GameState.savedLineup;
            GameState.activeTactics = GameState.savedTactics;
            GameState.activeRoles = GameState.savedRoles;
            BoardScreens.selectFormation(0);
            applyFormations();
            GameState.teamChanged = true;
            SeasonMapState.mapShown = false;

            arenaHandled = false;

            // Placeholder texts until fillOpponentSlot overwrites them. Slot 0 starts as "Enemy1",
            // "Club1", "0", "Rank: 0".
            for (int i = 0; i < opponentTexts.length; i++) {
                opponentTexts[i][0] = new StringBuffer().append("Enemy").append(i + 1).toString();
                opponentTexts[i][1] = new StringBuffer().append("Club").append(i + 1).toString();
                opponentTexts[i][2] = new StringBuffer().append(i).toString();
                opponentTexts[i][3] = new StringBuffer().append("Rank: ").append(i).toString();
                opponentTexts[i][4] = "OVR: 9999";
            }
            // The rank change marker is only turned on when arriving from state 145. It is turned
            // off only when this screen leaves to state 5.
            if (GameState.previousState == 145) showRankChange = true;
            // Arriving from state 5 suppresses both rank arrows. Otherwise they compare the
            // current rank with the previous arena rank.
            if (GameState.previousState != 5) {
                rankValueDropped = GameState.playerRank < ArenaManager.getPreviousRank();
                rankValueRose = GameState.playerRank > ArenaManager.getPreviousRank();
            } else {
                rankValueDropped = false;
                rankValueRose = false;
            }

            // When opponentCount is nonzero, exactly five opponents are read, so opponents must
            // hold at least five entries. A non-negative lb_index replaces the stored record with
            // the leaderboard entry before division and rank are read.
            if (ArenaManager.opponentCount != 0) {
                for (int i = 0; i < 5; i++) {
                    org.json.JSONObject jSON = ArenaManager.opponents[i];
                    int type = -1;
                    if (jSON.has("lb_index")) type = jSON.optInt("lb_index", -1);
                    if (type >= 0) jSON = GameState.leaderboardEntry(type);
                    int division = jSON.optInt("division", 0);
                    int rank = jSON.optInt("rank", 0);
                    int div = GameState.divisionTier(division);
                    int rk = GameState.rankTier(rank);
                    opponentTiers[i] = rk + div - 1;
                    fillOpponentSlot(i);
                }
            }
            // Element 24 stays hidden until the matches played reach the recentScores value.
            if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                Painter.setVisible(106, 24, false);
            } else {
                Painter.setVisible(106, 24, true);
            }
            if (checkPendingExit()) return;
        }
        // Teardown blanks every text and then drops the array. State 0 must run again before slots
        // are filled.
        if (nState == 3) {
            ArenaManager.clearOpponents();
            for (int i = 0; i < opponentTexts.length; i++) {
                opponentTexts[i][0] = "";
                opponentTexts[i][1] = "";
                opponentTexts[i][2] = "";
                opponentTexts[i][3] = "";
                opponentTexts[i][4] = "";
            }
            opponentTexts = null;
        }
        if (nState == 1) {
            // This runs every frame until scriptStep is 21. A skipped script is finished;
            // otherwise the script starts in sale mode at step 18.
            if (GameState.scriptStep != 21) {
                if (GameState.scriptSkipped) {
                    GameState.finishScript();
                } else {
                    GameState.startScript();
                    AbilityScreen.inSaleMode = true;
                    GameState.scriptStep = 18;
                }
            }
            // A popup result is handled once. Its keys are removed and the rest of the frame,
            // including input, is skipped. Text 3122 is the one raised below when the event ends,
            // so dismissing it returns to state 5.
            if (GameState.popupState != null && GameState.popupState.has("pop_result")) {
                int popup_id = GameState.popupState.optInt("pop_id", -1);
                int popup_text_id = GameState.popupState.optInt("pop_text_id", -1);
                if (99 == popup_id && (popup_text_id == 414 || popup_text_id == 2376 || popup_text_id == 3122)) {
                    GameState.changeState(5);
                    GameState.menuSelection = 0;
                }
                if (99 == popup_id && (popup_text_id == 2648)) GameState.changeState(137);
                GameState.popupState.remove("pop_result");
                GameState.popupState.remove("pop_text_id");
                return;
            }

            Painter.handleInput(106, GameState.inputQueue);

            // With no event, or an ended one, nothing on this screen is usable, so only the error
            // popup is shown.
            if (ArenaManager.isEventOver() || ArenaManager.currentEvent == null) {
                GameState.showErrorPopup(3122);
                return;
            }

            int event = Platform.getInputEvent();

            // set when the pending input must not be finished this frame
            boolean skipFinishInput = false;

            // Events 18, 5 and 11 share the touch handling below. Event 19 takes the back path.
            if (event == 18 || event == 5 || event == 11) {
                if (GameState.lastTouch.elementId == 15) {
                    GameState.changeState(137);
                } else if (GameState.lastTouch.elementId == 18) {
                    GameState.changeState(138);
                } else if (GameState.lastTouch.elementId == 21) {
                    GameState.changeState(139);
                } else if (GameState.lastTouch.elementId == 27) {
                    GameState.changeState(140);
                } else if (GameState.lastTouch.elementId == 29) {
                    GameState.changeState(141);
                } else if (GameState.lastTouch.elementId == 23) {
                    // Below the recentScores value this clears opponentCount, so slot filling is
                    // skipped. Otherwise finishInput is skipped for this frame.
                    if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                        ArenaManager.opponentCount = 0;
                    } else {
                        skipFinishInput = true;
                    }
                } else if (GameState.lastTouch.elementId == 10 && !AbilityScreen.inSaleMode) {
                    GameState.changeState(5);
                    showRankChange = false;
                }

                int j = 0;
                // Slot buttons are 32, 47, 62, 77 and 92, one every 15 ids, with j counting slots
                // 0 to 4.
                for (int i = 32; i <= 92; i += 15) {

                    // When offline, any touch event shows popup 2376 on the first pass and
                    // returns. finishInput is then not called.
                    if (GameState.isOnline()) {
                        if (GameState.lastTouch.elementId == i) {
                            if (AbilityScreen.inSaleMode)
                                GameState.advanceScript();
                            ArenaManager.selectedOpponent = ArenaManager.opponents[j];
                            // Credentials starting with "BOT-" are used as stored. A credential
                            // shorter than four characters throws here.
                            if (ArenaManager.selectedOpponent.optString("credential").substring(0, 4).equals("BOT-")) {
                                ArenaManager.currentOpponent = ArenaManager.selectedOpponent;
                            } else {
                                try {
                                    int lb_index = ArenaManager.selectedOpponent.optInt("lb_index", -1);
                                    if (lb_index >= 0) {
                                        // Parsing toString() creates a separate object, so later
                                        // changes do not touch the leaderboard entry. Any failure
                                        // leaves currentOpponent null.
                                        ArenaManager.selectedOpponent = new org.json.JSONObject(GameState.leaderboardEntry(lb_index).toString());

                                    }

                                    ArenaManager.currentOpponent = ArenaManager.selectedOpponent;

                                } catch (Exception e) {
                                    ArenaManager.currentOpponent = null;
                                }
                            }

                            GameState.teamChanged = true;

                            selectedOpponentIndex = j;
                            // An empty credential is used when the record has none.
                            GameState.opponentCredential = (ArenaManager.selectedOpponent.has("credential") ? ArenaManager.selectedOpponent.getString("credential") : "");
                            ArenaManager.pendingTarget = selectedOpponentIndex;
                            ArenaManager.selectOpponent(j);
                            GameState.changeState(146);

                            HitArea.highlightAll();
                        }
                    } else {
                        GameState.showErrorPopup(2376);
                        return;
                    }

                    j++;
                }
                // Returns the touched element to frame 0 after it is handled.
                if (GameState.lastTouch != null) {
                    Painter.resetElement(Painter.currentLayer, GameState.lastTouch.elementId, 0);
                }
            } else if (event == 19) {
                if (!AbilityScreen.inSaleMode) {
                    GameState.changeState(5);
                    showRankChange = false;
                }
                if (GameState.lastTouch != null) {
                    Painter.resetElement(Painter.currentLayer, GameState.lastTouch.elementId, 0);
                }
            }

            if (!skipFinishInput) Painter.finishInput(106, GameState.inputQueue);

            ArenaManager.validateOpponents();

            // Element 126 param 10 equal to 1 marks the waiting widgets as still shown. They are
            // hidden once, elements 11 to 121 are revealed, and avatars are hidden. From element
            // 31 on, elements whose param 0 is 210 stay hidden.
            if (!GameState.opponentsLoaded || GameState.requestsDone() != GameState.requestsTotal()) {
                if (Painter.getParam(106, 126, 10) == 1) {
                    Painter.setVisible(106, 126, false);
                    Painter.setVisible(106, 125, false);

                    for (int i = 11; i <= 121; i++) {
                        if (i < 31 || Painter.getParam(106, i, 0) != 210)
                            Painter.setVisible(106, i, true);
                    }
                    for (int i = 0; i < 5; i++) Painter.setVisible(106, avatarElementIds[i], false);
                }
                waitingForOpponents = false;
                ArenaManager.setPlayerRank(GameState.playerRank);
                ArenaManager.chooseOpponents();
            }
            ArenaManager.startSelectedMatch();

            // In sale mode, when the current script entry targets state 146 (the state entered
            // after picking a slot), button 32 loses its highlight. Element 31 also gets fixed
            // frames and avatars are hidden.
            if (AbilityScreen.inSaleMode) {
                HitArea.highlightAll();
                if (ScriptTable.entries[GameState.scriptStep][2] == 146) {
                    HitArea.setHighlight(32, false);

                    Painter.setParam(106, 31, 6, 26);
                    Painter.setParam(106, 31, 8, 27);
                    Painter.setParam(106, 31, 10, 27);

                    for (int i = 0; i < 5; i++) Painter.setVisible(106, avatarElementIds[i], false);
                }
            }
        }
        if (nState == 2) {
            int avatarIndex = GameState.getAvatarIndex(0);

            // While waiting, only elements 11 to 19 of the range are shown, together with 125 and
            // 126.
            if (waitingForOpponents) {
                Painter.setVisible(106, 126, true);
                Painter.setVisible(106, 125, true);

                for (int j = 11; j <= 121; j++) {
                    Painter.setVisible(106, j, j >= 11 && j <= 19);
                }

                Painter.drawLayout(106);

            } else {
                Painter.setVisible(106, 114, false);
                Painter.setVisible(106, 116, false);
                Painter.setVisible(106, 117, false);

                // Per slot, j is 39, 54, 69, 84 or 99, and j - 7 and j - 8 are that slot's button
                // and frame. For j = 39 these are 32 and 31. "> value - 1" equals ">= value" for
                // these ints.
                for (int j = 39; j <= 99; j += 15) {
                    if (ArenaManager.getMatchesPlayed() > ArenaManager.recentScores.getValue() - 1) {
                        Painter.setVisible(106, j, false);

                        Painter.setVisible(106, j - 7, false);
                        Painter.setVisible(106, j - 8, false);
                    } else {
                        Painter.setVisible(106, j, true);
                        // Slot buttons stay hidden in sale mode.
                        if (!AbilityScreen.inSaleMode) Painter.setVisible(106, j - 7, true);
                        Painter.setVisible(106, j - 8, true);
                    }
                }

                Painter.drawLayout(106);

                GameState.loadAvatar(GameState.profile.getId().toString(), 106, 122, -1, 0, 60);

                drawMarker(avatarIndex, 106, 121, (ScreenMetrics.jumpOffset << 1) + 50);

                Painter.setText(new StringBuffer().append(AbilityScreen.getTeamName(0)).toString(), 106, 114);

                drawOption(106, 115, 124, new StringBuffer().append(AbilityScreen.bannerText).toString(), true, 0, 0);

                Painter.setText(GameState.formatText(GameState.getText(3432), ArenaManager.getPlayerScore()), 106, 118);

                // Falls back to GameState.playerRank until the arena reports a positive rank.
                Painter.setText(String.valueOf(ArenaManager.getPlayerRank() > 0 ? ArenaManager.getPlayerRank() :  GameState.playerRank), 106, 119);

                Painter.setText(GameState.formatTextId(3403, AbilityScreen.getTeamOverall()), 106, 117);

                if (showRankChange) {
                    // A drop shows image 0 as configured. A rise first switches param 7 to 237.
                    if (rankValueDropped) {
                        Painter.setImage(106, 123, 0, 0);
                    } else if (rankValueRose) {
                        Painter.setParam(106, 123, 7, 237);
                        Painter.setImage(106, 123, 0, 0);
                    }

                    // The gain text is only drawn when positive, for example "(+3)".
                    if (rankGain > 0) {
                        Painter.setParam(106, 120, 9, 3);
                        Painter.setText(new StringBuffer().append("(+").append(rankGain).append(")").toString(), 106, 120);
                    }
                }

                // Tiers and slot widgets are refilled every draw frame, so leaderboard changes
                // show at once.
                if (ArenaManager.opponentCount != 0) {
                    for (int i1 = 0; i1 < 5; i1++) {
                        org.json.JSONObject jSON = ArenaManager.opponents[i1];
                        int lb_index = -1;
                        if (jSON.has("lb_index")) lb_index = jSON.optInt("lb_index", -1);
                        if (lb_index >= 0) jSON = GameState.leaderboardEntry(lb_index);
                        int division = jSON.optInt("division", 0);
                        int rank = jSON.optInt("rank", 0);
                        int div = GameState.divisionTier(division);
                        int rk = GameState.rankTier(rank);
                        opponentTiers[i1] = rk + div - 1;
                        fillOpponentSlot(i1);
                    }
                }

                if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                    Painter.setVisible(106, 24, false);

                    // Frame 41 is used below the recentScores value and frame 40 once it is
                    // reached.
                    Painter.setParam(106, 22, 8, 41);
                    Painter.setParam(106, 22, 10, 41);
                } else {
                    Painter.setVisible(106, 24, true);

                    Painter.setParam(106, 22, 8, 40);
                    Painter.setParam(106, 22, 10, 40);
                }
                if (ArenaManager.getMatchesPlayed() < ArenaManager.recentScores.getValue()) {
                    int attempts = ArenaManager.getMatchesPlayed();
                    // The ratio is built from the fixed "30" and the matches played so far.
                    Painter.setText(GameState.replaceParam(GameState.getText(3489), GameState.formatRatio("30", new StringBuffer().append(attempts).toString())), 106, 127);
                } else {
                    Painter.setText(GameState.getText(3490), 106, 127);
                }
            }
        }
    }

    /**
     * nState is the slot index 0 to 4. Any other value leaves every element id at 0. Any
     * exception, such as a missing key read by getString, ends the fill silently and keeps the
     * widgets already updated.
     */
    private static void fillOpponentSlot(int nState) {
        org.json.JSONObject jSON = ArenaManager.opponents[nState];

        try {
            // element ids of this slot's widgets
            int rankLabelId = 0;
            int tierIconId = 0;
            int tierFrameId = 0;
            int tierTextId = 0;
            int textStart = 0;

            // Each slot's five texts use textStart to textStart + 4 in the order name, team, flag,
            // rank, overall. For slot 1 these are 49 to 53.
            if (nState == 0) {
                rankLabelId = 42;
                tierIconId = 44;
                tierFrameId = 37;
                tierTextId = 43;
                textStart = 34;
            } else if (nState == 1) {
                rankLabelId = 55;
                tierIconId = 58;
                tierFrameId = 52;
                tierTextId = 59;
                textStart = 49;
            } else if (nState == 2) {
                rankLabelId = 72;
                tierIconId = 74;
                tierFrameId = 67;
                tierTextId = 73;
                textStart = 64;
            } else if (nState == 3) {
                rankLabelId = 87;
                tierIconId = 85;
                tierFrameId = 82;
                tierTextId = 86;
                textStart = 79;
            } else if (nState == 4) {
                rankLabelId = 102;
                tierIconId = 104;
                tierFrameId = 97;
                tierTextId = 103;
                textStart = 94;
            }

            int lb_index = -1;
            if (jSON.has("lb_index")) lb_index = jSON.optInt("lb_index", -1);
            if (lb_index >= 0) jSON = GameState.leaderboardEntry(lb_index);
            opponentTexts[nState][3] = GameState.replaceParam(GameState.getText(2677), jSON.getString("rank"));

            GameState.loadAvatar(jSON.getString("credential"), 106, avatarElementIds[nState], -1, 0, 60);
            opponentTexts[nState][0] = jSON.getString("display_name");
            // An empty display name falls back to the team name.
            if (opponentTexts[nState][0].equals(null) || opponentTexts[nState][0].equals(""))
                opponentTexts[nState][0] = jSON.getString("teamName");

            // Without a "flag" key, the slot's static flag image is set and opponentFlags keeps
            // whatever it held before. That value is still passed to drawFlag below.
            if (jSON.has("flag")) {
                byte[] imgBytes = BoardScreens.decodeFlag(jSON.getString("flag"));
                opponentFlags[nState] = imgBytes;
            } else {
                int flagId = 0;
                // These ids equal textStart + 2, the same element drawFlag uses.
                if (nState == 0) {
                    flagId = 36;
                } else if (nState == 1) {
                    flagId = 51;
                } else if (nState == 2) {
                    flagId = 66;
                } else if (nState == 3) {
                    flagId = 81;
                } else if (nState == 4) {
                    flagId = 96;
                }
                Painter.setImage(106, flagId, 0, 0);
            }

            opponentTexts[nState][1] = BoardScreens.shortenName(jSON.getString("teamName"));

            opponentTexts[nState][4] = GameState.replaceParam(GameState.getText(3403), GameState.formatNumber(jSON.optInt("teamOverall")));

            // Each text element is hidden before its text is set.
            Painter.setVisible(106, textStart, false);
            Painter.setText(opponentTexts[nState][0], 106, textStart++);
            Painter.setVisible(106, textStart, false);
            Painter.setText(opponentTexts[nState][1], 106, textStart++);
            Painter.setVisible(106, textStart, false);

            BoardScreens.drawFlag(106, textStart++, opponentFlags[nState], opponentFlagStyles[nState], 0, 100);
            Painter.setVisible(106, textStart, false);

            int xfix = 0;
            // Only at width 480 with language 16 is the rank text moved by -11 and the rank label
            // param 15 set to -8.
            if (ScreenMetrics.screenWidth == 480) {
                if (GameState.languageIndex == 16) {
                    xfix = -11;
                    Painter.setParam(106, rankLabelId, 15, -8);
                }
            }
            Painter.setTextOffset(opponentTexts[nState][3], 106, textStart++, xfix, 0);
            Painter.setVisible(106, textStart, false);
            Painter.setText(opponentTexts[nState][4], 106, textStart);

            // For example, tier 3 uses text 101, colour 5 and icon frame 49.
            Painter.setTextColored(GameState.getText(opponentTiers[nState] + 98), 106, tierTextId, 0, 0, tierColor(opponentTiers[nState]));
            Painter.setParam(106, tierFrameId, 9, tierColor(opponentTiers[nState]));
            // Param 15 is -5 only at width 480, tier 3 and language 0 or 5. Every other case
            // resets it to 0 so a slot reused with another tier loses the offset.
            if (ScreenMetrics.screenWidth == 480) {
                if (opponentTiers[nState] == 3) {
                    if (GameState.languageIndex == 0 || GameState.languageIndex == 5) {
                        Painter.setParam(106, tierIconId, 15, -5);
                    } else {
                        Painter.setParam(106, tierIconId, 15, 0);
                    }
                } else
                    Painter.setParam(106, tierIconId, 15, 0);
            } else
                Painter.setParam(106, tierIconId, 15, 0);
            Painter.setParam(106, tierIconId, 6, 46 + opponentTiers[nState]);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Maps a tier to a colour: 0 to 2 give 3, 3 and 4 give 5, 5 gives 6, and anything else gives
     * 3.
     */
    private static int tierColor(int nState) {
        switch (nState) {
            case 0:
            case 1:
            case 2:
                return 3;
            case 3:
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 3;
        }
    }

    /**
     * Maps ids 33, 48, 63, 78 and 93 to slots 0 to 4, one id above each slot button. Any other id
     * gives -1.
     */
    public static int slotForButton(int nState) {
        switch (nState) {
            case 33:
                return 0;
            case 48:
                return 1;
            case 63:
                return 2;
            case 78:
                return 3;
            case 93:
                return 4;
            default:
                return -1;
        }
    }

    public static void updateHistory(int nState) throws org.json.JSONException {

        if (nState == 0) {
            Painter.loadLayout(109);
            Painter.initLayout(109);

            // pendingMail and matchHistory must exist before flushing and splitting, so empty
            // arrays stand in for null.
            if (ArenaManager.pendingMail == null) ArenaManager.pendingMail = new org.json.JSONArray();
            ArenaManager.flushMailToHistory();
            if (ArenaManager.matchHistory == null) {
                ArenaManager.matchHistory = new org.json.JSONArray();

            }
            ArenaManager.splitHistoryByType();

            // requestCount is the number of rows list 38 shows at once. It bounds scrolling and
            // the challenge buttons.
            BoardScreens.requestCount = Painter.getVisibleRows(109, 38);
            GameState.scrollOffset = 0;
            historyTab = 0;
            ArenaManager.selectHistory(0);
            refreshHistoryList();

            ArenaManager.pendingTarget = -1;
            ArenaManager.selectedOpponent = null;

        }
        if (nState == 1) {

            if (GameState.popupState != null && GameState.popupState.has("pop_result")) {
                int popup_id = GameState.popupState.optInt("pop_id", -1);
                int popup_text_id = GameState.popupState.optInt("pop_text_id", -1);
                if (99 == popup_id && popup_text_id == 3122) {
                    GameState.changeState(5);
                    GameState.menuSelection = 0;
                }
                GameState.popupState.remove("pop_result");
                GameState.popupState.remove("pop_text_id");
                return;
            }
            Painter.handleInput(109, GameState.inputQueue);

            if (ArenaManager.isEventOver() || ArenaManager.currentEvent == null) {
                GameState.showErrorPopup(3122);
                return;
            }

            int event = Platform.getInputEvent();
            if (event == 18 || event == 5 || event == 11) {
                // Element 18 selects tab 0 with filter 2. Element 16 selects tab 1 with filter 1,
                // and pendingCount becomes the opponent history length, or 0 when there is none.
                if (GameState.lastTouch.elementId == 18) {
                    GameState.scrollOffset = 0;
                    Painter.pendingAction = 12;
                    historyTab = 0;
                    lastHistoryTab = 0;
                    historyFilter = 2;
                } else if (GameState.lastTouch.elementId == 16) {
                    GameState.scrollOffset = 0;
                    Painter.pendingAction = 12;
                    historyTab = 1;
                    lastHistoryTab = 1;
                    historyFilter = 1;
                    ArenaManager.pendingCount = ArenaManager.opponentHistory == null ? 0 : ArenaManager.opponentHistory.length();
                } else if (GameState.lastTouch.elementId >= 44 && GameState.lastTouch.elementId <= 47) {
                    // Row buttons only act on tab 1. The entry is the row plus the scroll offset,
                    // so row 46 at offset 3 is entry 5.
                    if (historyTab == 1) {
                        int target = GameState.lastTouch.elementId - 44 + GameState.scrollOffset;
                        org.json.JSONObject rec = ArenaManager.activeHistory.getJSONObject(target);
                        ArenaManager.selectedOpponent = new org.json.JSONObject(rec.toString());

                        ArenaManager.selectOpponent(target);

                        String cred = ArenaManager.activeHistory.getJSONObject(target).getString("credential");

                        try {
                            // look the opponent up in the leaderboard by credential
                            int pos = -1;
                            // The search reads 200 leaderboard entries. A shorter leaderboard or
                            // any read failure leaves currentOpponent null.
                            for (int k = 0; k < 200; k++) {
                                if (cred.equals(GameState.leaderboard[k].getString("credential"))) {
                                    pos = k;
                                    break;
                                }
                            }
                            if (pos >= 0)
                                ArenaManager.selectedOpponent = new org.json.JSONObject(GameState.leaderboardEntry(pos).toString());
                            ArenaManager.currentOpponent = ArenaManager.selectedOpponent;

                        } catch (Exception e) {
                            ArenaManager.currentOpponent = null;
                        }
                    }
                } else if (GameState.lastTouch.elementId >= 48 && GameState.lastTouch.elementId <= 51) {
                    // Sends request 2 for the row's credential and marks it with state 3 so its
                    // button is hidden until the state is cleared.
                    int id = GameState.lastTouch.elementId - 48 + GameState.scrollOffset;

                    String cred = ArenaManager.activeHistory.getJSONObject(id).getString("credential");
                    GameState.sendRequest(2, (new org.json.JSONObject()).put("credential", cred).put("_type", 0));
                    challengeStates.put(cred, 3);
                }
            } else if (event == 19) {
                GameState.changeState(136);
                if (GameState.lastTouch != null) {
                    Painter.resetElement(Painter.currentLayer, GameState.lastTouch.elementId, 0);
                }
            }

            // highlightedRow is the row 0 to 3 under a phase-1 touch on either row column, and -1
            // otherwise.
            if (GameState.lastTouch != null && GameState.lastTouch.touchPhase == 1) {
                if (GameState.lastTouch.elementId >= 44 && GameState.lastTouch.elementId <= 47) {
                    highlightedRow = GameState.lastTouch.elementId - 44;
                } else if (GameState.lastTouch.elementId >= 48 && GameState.lastTouch.elementId <= 51) {
                    highlightedRow = GameState.lastTouch.elementId - 48;
                } else {
                    highlightedRow = -1;
                }
            } else highlightedRow = -1;

            boolean changed = false;
            // State 4 entries for listed credentials are removed first. Only if any was removed
            // are the remaining state 3 entries cleared too. challengeStates must not be null
            // here.
            for (int m = 0; ArenaManager.activeHistory != null && ArenaManager.activeHistory.length() > m; m++) {
                String cred = ArenaManager.activeHistory.getJSONObject(m).getString("credential");
                if (challengeStates.has(cred)) {
                    if (challengeStates.getInt(cred) == 4) {
                        challengeStates.remove(cred);
                        changed = true;
                    }
                }
            }
            if (changed) {
                for (int m = 0; ArenaManager.activeHistory != null && ArenaManager.activeHistory.length() > m; m++) {
                    String cred = ArenaManager.activeHistory.getJSONObject(m).getString("credential");
                    if (challengeStates.has(cred)) {
                        if (challengeStates.getInt(cred) == 3) {
                            challengeStates.remove(cred);
                        }
                    }
                }
            }

            if (Painter.isListActive(109, 38)) {
                int sc = Painter.getScrollDelta(109, 38);
                if (Painter.isDragging(109, 38)) {
                    // While dragging, all row buttons are hidden. With 4 or fewer entries every
                    // row fits, so the drag is stopped.
                    for (int i = 44; i <= 47; i++) {
                        Painter.setVisible(109, i, false);
                    }
                    for (int i = 48; i <= 51; i++) {
                        Painter.setVisible(109, i, false);
                    }
                    if (ArenaManager.activeHistory.length() <= 4) {
                        Painter.dragActive = false;
                    }
                } else {
                    if (sc != 0) {
                        Painter.resetScroll(109, 38);
                        GameState.scrollOffset += sc;
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, ArenaManager.activeHistory.length() - BoardScreens.requestCount);

                        // With fewer entries than rows the clamp maximum is negative, so this
                        // forces 0. For example, 3 entries and 4 rows give a maximum of -1 and an
                        // offset of 0.
                        GameState.scrollOffset = (GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset;
                    }

                    if (historyTab == 1) {
                        for (int i = 44; i <= 47; i++) {
                            // Out-of-range entries count as not beyond the limit, so only the
                            // length check hides those rows.
                            boolean isFirst = hasWonHistoryEntry(i - 44 + GameState.scrollOffset);
                            Painter.setVisible(109, i, (i - 44) < ArenaManager.activeHistory.length() && !isFirst);
                        }
                    } else {
                        for (int i = 44; i <= 47; i++) {
                            Painter.setVisible(109, i, false);
                        }
                    }

                    // A challenge button shows only for an existing entry with no challenge state
                    // that is not ignored.
                    for (int i = 0; i < BoardScreens.requestCount; i++) {
                        boolean enabled;
                        if (GameState.scrollOffset + i<ArenaManager.activeHistory.length() && GameState.scrollOffset +i >= 0) {
                            String cred = ArenaManager.activeHistory.getJSONObject(GameState.scrollOffset + i).getString("credential");
                            enabled = !challengeStates.has(cred) && !BoardScreens.isIgnored(cred);
                        } else {
                            enabled = false;
                        }
                        Painter.setVisible(109, 48 + i, enabled);
                    }
                }

                // This is negative when the list is shorter than the visible rows.
                GameState.scrollMax = ArenaManager.activeHistory.length() - BoardScreens.requestCount;
            }

            // The tab widgets swap: element 16 or 18 is hidden, and the frames of 12 and 15
            // exchange 36 and 37.
            switch (historyTab) {
                case 0:
                    Painter.setVisible(109, 18, false);
                    Painter.setVisible(109, 16, true);
                    Painter.setParam(109, 12, 6, 37);
                    Painter.setParam(109, 15, 6, 36);
                    break;
                case 1:
                    Painter.setVisible(109, 16, false);
                    Painter.setVisible(109, 18, true);
                    Painter.setParam(109, 12, 6, 36);
                    Painter.setParam(109, 15, 6, 37);
                    break;
                default:
                    break;
            }

            updateState(109, 13, 38);
            ArenaManager.startSelectedMatch();

            // While an opponent is pending, the list is hidden and highlights are reset.
            if (ArenaManager.pendingTarget < 0) {
                Painter.setVisible(109, 38, true);
            } else {
                HitArea.highlightAll();
                Painter.setVisible(109, 38, false);
            }
            Painter.finishInput(109, GameState.inputQueue);
        }
        if (nState == 2) {
            Painter.drawLayout(109);
            AbilityScreen.drawIcon(109, 8, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            Painter.setText(AbilityScreen.getTeamName(0) , 109, 11);
            Painter.setText(new StringBuffer().append(AbilityScreen.getTeamOverall()).toString(), 109, 9);
            if(ArenaManager.getPlayerRank() > 0) Painter.setText(GameState.replaceParam(GameState.getText(2677), GameState.formatNumber(ArenaManager.getPlayerRank())), 109, 10);

            // The clip comes from element 37's x, y, width and height params.
            short vx = Painter.getParam(109, 37, 2);
            short vy = Painter.getParam(109, 37, 3);
            short vw = Painter.getParam(109, 37, 5);
            short vh = Painter.getParam(109, 37, 6);

            // The clip is set again before each layer so every layer starts from the same
            // viewport. The full canvas is restored afterwards so later drawing is not clipped.
            Viewport.setClip(vx, vy, vw, vh);
            drawLayer(1);
            Viewport.setClip(vx, vy, vw, vh);
            drawLayer(0);
            Viewport.setClip(vx, vy, vw, vh);
            drawLayer(2);
            Viewport.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        }

    }

    /**
     * Returns false when pos is out of range or any result key is missing. Otherwise it returns
     * isBeyondLimit for the entry's two results and history type.
     */
    private static boolean hasWonHistoryEntry(int pos) {
        org.json.JSONObject rec = null;
        try {
            rec = ArenaManager.activeHistory.getJSONObject(pos);
        } catch (Exception e) {
        }
        boolean firstResult = false;
        if (rec != null) {
            try {
                int histType = rec.getInt("historyType");
                firstResult = isBeyondLimit(rec.getInt("resultMe"), rec.getInt("resultOpponent"), histType);
            } catch (Exception e) {
            }
        }
        return firstResult;
    }

}
