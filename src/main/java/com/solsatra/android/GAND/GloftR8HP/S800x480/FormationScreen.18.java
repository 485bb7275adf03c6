package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONException;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    static boolean dirty;
    private static int[] optionTextIds;
    private static int scrollOffsetSelf, scrollOffsetOther, rowCountSelf, rowCountOther;
    private static boolean slider1Dirty, slider2Dirty;
    /**
     * j selects the phase: 0 builds the layer, 1 handles input and scrolling, 2 draws.
     */
    public static void runSlotScreen(int j)
            throws JSONException {

        // The popup check types and the action button depend on the side. The home and away sets
        // must be kept paired.
        int softkeyGCheckType, softKeyJCheckType;
        int softKeyFCheckType, actionButtonId;
        if(Game.playerIsHome){
            softkeyGCheckType = 14;
            softKeyJCheckType = 71;
            softKeyFCheckType = 72;
            actionButtonId = 17;
        }else{
            softkeyGCheckType = 18;
            softKeyJCheckType = 69;
            softKeyFCheckType = 70;
            actionButtonId = 21;
        }
        if(j == 0) {
            Gui.loadLayer(16);
            if (Game.formationMode == 17) {//show buttons
                Gui.setParam(16, 69, 6, 335);
                Gui.setParam(16, 71, 6, 336);
            }
            Gui.initLayer(16);

            int topScore = 0;
            for (int start = 0, end = Game.substituteCount(0) + 11; start < end; start++) {
                int score = getCardValue(0, start);
                if (score > topScore) {
                    topScore = score;
                }
            }
            scrollOffsetSelf = 0;
            scrollOffsetOther = 0;
            BoardScreens.visibleRowCount = Gui.visibleRows(16, 36);
            // Each list has 11 rows plus that team's substitutes. For example, 5 substitutes give
            // 16 rows.
            rowCountSelf = 11 + Game.substituteCount(Match.playerTeam);
            rowCountOther = Game.substituteCount(1 - Match.playerTeam) + 11;
            Gui.setParam(16, 32, 6, Game.teamEmblems[Match.playerTeam] + 31);
            Gui.setParam(16, 49, 6, Game.teamEmblems[1 - Match.playerTeam] + 31);
            int val1 = Game.playerIsHome ?
                    Match.homeTeam.tacticIds[Match.homeTeam.tacticIndex] : Match.awayTeam.tacticIds[Match.awayTeam.tacticIndex];
            int val2 = Game.playerIsHome ?
                    Match.awayTeam.tacticIds[Match.awayTeam.tacticIndex] : Match.homeTeam.tacticIds[Match.homeTeam.tacticIndex];
            Gui.setParam(16, 34, 6, val1 + 0);
            Gui.setParam(16, 51, 6, val2 + 0);
            Game.refreshFormation();
            Game.setupSoftKeys(new int[]{71, 72, 69, 70});

            if (Profile.guestMode) {
                for (int i = 14; i <= 21; i++) {
                    Gui.setVisible(16, i, false);
                }
            } else {
                BoardScreens.initNameFields(16, 14, 18);
                // Hint 3 is marked as shown, so this popup appears at most once until the flag is
                // reset.
                if (Game.gameMode == 4 && Game.currentScreen != 16 && Game.opponentName != null && BoardScreens.canSendRequest(softkeyGCheckType, Game.opponentName) && !Game.isHintShown(3)) {
                    String s = Game.getText(3009);
                    Game.showPopup(
                            softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true, true, null, s);
                    Game.setHintShown(3, true);
                }
            }

        }
        if (j == 1) {
            Gui.handleInput(16, Game.inputState);

            // The altLayout choice is reapplied every frame, so a flag change takes effect without
            // reinitialising the layer.
            if (GameFlags2.altLayout) {
                for (int i = 56; i <= 63; i++) {
                    Gui.setVisible(16, i, false);
                }
            } else {
                for (int i = 64; i <= 68; i++) {
                    Gui.setVisible(16, i, false);
                }
            }

            Game.updateScreen(16);

            final int key = Platform.readKeyAction();
            // Game.pressedButton is only read after one of these three key actions.
            if (key == 18 || key == 5 || key == 11) {

                if (Game.pressedButton.id == 5) {
                    handleMenuButton();
                } else if (Game.pressedButton.id == 57 || Game.pressedButton.id == 65) {
                    Game.changeScreen(18);
                } else if (Game.pressedButton.id == actionButtonId) {
                    // The first press opens the popup. A press while a popup is loaded registers
                    // the opponent instead.
                    if (!Game.isPopupLoaded()) {
                        Game.showPopup(softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true,
                                true, null, Game.getText(2376));
                    } else {
                        BoardScreens.registerCredential(Game.opponentName);
                    }
                }
                Gui.releaseButton(
                        Gui.currentLayer, Game.pressedButton.id, 0);
            }

            if (!Profile.guestMode && Game.gameMode == 4 && Game.currentScreen != 16 && Game.opponentName != null && BoardScreens.resolveCredential(Game.opponentName)) {
                String s1 = Game.getText(414);
                Game.showPopup(
                        softkeyGCheckType, softKeyJCheckType, softKeyFCheckType, true, true, null, s1);
            }

            //slider1
            int selfDelta = Gui.scrollDelta(16, 36);
            // While the list is being dragged, only the dirty flag is set. The drag delta is
            // applied once the drag ends, clamped between 0 and rows minus visible rows. For
            // example, 16 rows with 7 visible gives 0 to 9.
            if (Gui.isDragging(16, 36)) {
                slider1Dirty = true;
            } else if (selfDelta != 0) {
                Gui.clearScroll(16, 36);
                scrollOffsetSelf += selfDelta;
                scrollOffsetSelf = Game.clamp(
                        scrollOffsetSelf, 0, rowCountSelf - BoardScreens.visibleRowCount);
            }
            // Both lists publish into the same Game.sliderPosition and Game.sliderRange, so
            // whichever one is flagged last in a frame wins.
            if (slider1Dirty) {
                Game.sliderPosition = scrollOffsetSelf;
                Game.sliderRange = rowCountSelf - BoardScreens.visibleRowCount;
                slider1Dirty = false;
            }
            //slider2
            int otherDelta = Gui.scrollDelta(16, 53);
            if (Gui.isDragging(16, 53)) {
                slider2Dirty = true;
            } else if (otherDelta != 0) {
                Gui.clearScroll(16, 53);
                scrollOffsetOther += otherDelta;
                scrollOffsetOther = Game.clamp(
                        scrollOffsetOther, 0, rowCountOther - BoardScreens.visibleRowCount);
            }
            if (slider2Dirty) {
                Game.sliderPosition = scrollOffsetOther;
                Game.sliderRange = rowCountOther - BoardScreens.visibleRowCount;
                slider2Dirty = false;
            }

            // Guest mode hides elements 14 to 21 on every update, as well as at init.
            if (Profile.guestMode) {
                for (int i = 14; i <= 21; i++) {
                    Gui.setVisible(16, i, false);
                }
            }
        }
        if (j == 2) {
            Gui.drawLayer(16);
            // The marker offset is twice the jump offset plus 50. For example, a jump offset of 5
            // gives 60.
            int config1 = (ScreenMetrics.jumpOffset << 1) + 50;
            drawMarker(Game.teamBadge(Match.playerTeam), 16, 9, config1);
            drawMarker(
                    Game.teamBadge(1 - Match.playerTeam), 16, 10, config1);
            Gui.setText(Game.teamNames[Match.playerTeam], 16, 11);
            Gui.setText(Game.teamNames[1 - Match.playerTeam],
                    16, 12);

            // user info
            if (Game.gameMode == 4 || Game.gameMode == 7 || Game.gameMode == 2 || Game.gameMode == 3) {
                if (Game.currentScreen != 16) {
                    // Element 7 always shows the home side's name and element 8 the away side's,
                    // whichever side the local player is on.
                    Game.drawName(Game.playerIsHome ? Game.localPlayer.getName().toString()
                            : Game.opponentName, 16, 7, 7, 0, 60);
                    Game.drawName(Game.playerIsHome ? Game.opponentName :Game.localPlayer.getName().toString(), 16, 8, 8, 0, 60);
                }
            }
            // The score is always home then away, unlike the other rows, which put the player's
            // team first.
            Gui.setText(formatPair(Match.homeTeam.score.getValue(),
                    Match.awayTeam.score.getValue()), 16, 13);
            Gui.setText(Game.formatNumber(Game.teamRatings[Match.playerTeam]), 16, 33);
            Gui.setText(Game.formatNumber(Game.teamRatings[1 - Match.playerTeam]), 16, 50);

            int val1 = Game.playerIsHome ?
                    Match.homeTeam.tacticIds[Match.homeTeam.tacticIndex] : Match.awayTeam.tacticIds[Match.awayTeam.tacticIndex];
            int val2= Game.playerIsHome ?
                    Match.awayTeam.tacticIds[Match.awayTeam.tacticIndex] : Match.homeTeam.tacticIds[Match.homeTeam.tacticIndex];
            // Tactic names are drawn only when the width is not 480. The text id is the tactic id
            // + 2248, so tactic 3 uses text 2251.
            if (ScreenMetrics.screenWidth != 480) {
                val1 += 2248;
                Gui.setText(
                        Game.getText(val1), 16, 35);
                val2 += 2248;
                Gui.setText(
                        Game.getText(val2), 16, 52);
            }

            // Columns 36 and 53 match the two scroll lists handled in the update step.
            drawColumn(Match.playerTeam, 36);
            drawColumn(1 - Match.playerTeam, 53);

            if (!Profile.guestMode) {
                Game.drawHint(16, softkeyGCheckType);
            }
        }

    }

    /**
     * state selects the phase: 0 builds the layer, 1 handles input, 2 draws, 3 leaves and persists
     * the settings.
     */
    public static void runSettingsScreen(int state) {
        if (state == 0) {
            Gui.loadLayer(5);
            // Mode 8 omits the fourth option (text 146).
            if (Game.gameMode == 8) {
                optionTextIds = new int[]{2274, 82, 349};
            } else {
                optionTextIds = new int[]{2274, 82, 349, 146};
            }
            int optionCount;
            if (optionTextIds == null) {
                optionCount = 0;
            } else {
                optionCount = optionTextIds.length;
            }
            // hide the rows of the unused options, five elements per row
            for (int row = optionCount; row < 4; row++) {
                int firstElement = row * 5 + 40;
                for (int k = 0; k < 5; k++) {
                    Gui.setVisible(5, firstElement + k, false);
                }
            }
            Gui.initLayer(5);
            for (int row = 0; row < optionCount; row++) {
                updateOptionRow(row, optionTextIds[row], isOptionEnabled(optionTextIds[row]));
            }
            dirty = false;
            Game.shownMusicVolume = Game.musicVolume;
            Game.shownSoundVolume = Game.soundVolume;
            Game.draggedSlider = -1;
        }
        if (state == 3) {
            Game.draggedSlider = -1;
            Game.currentScreen = Game.returnScreen;
            Game.applyAudioSettings(true);
            Game.saveSettings();
            optionTextIds = null;
            dirty = false;
            Prefs.store(Game.audioSettings);
            Prefs.store(Game.audioSettings);
            // restart the first active music slot
            for (int slot = 0; slot <= 4; slot++) {
                if (Game.isMusicSlotActive(slot)) {
                    Game.playMusic(slot, Game.musicResource(slot));
                    break;
                }
            }
        }
        if (state == 1) {
            Gui.handleInput(5, Game.inputState);
            final int key = Platform.readKeyAction();
            if (key != 18 && key != 5 && key != 11) {
                if (key == 19) {
                    Game.changeScreen(11);
                    Game.returnScreen = 4;
                }
            } else {
                // Each row's toggle is its third element, 42 + 5 * row, which gives 42, 47, 52 and
                // 57.
                if (Game.pressedButton.id == 42) {
                    setOptionEnabled(optionTextIds[0], !isOptionEnabled(optionTextIds[0]));
                    updateOptionRow(0, optionTextIds[0], isOptionEnabled(optionTextIds[0]));
                } else if (Game.pressedButton.id == 47) {
                    setOptionEnabled(optionTextIds[1], !isOptionEnabled(optionTextIds[1]));
                    updateOptionRow(1, optionTextIds[1], isOptionEnabled(optionTextIds[1]));
                } else if (Game.pressedButton.id == 52) {
                    setOptionEnabled(optionTextIds[2], !isOptionEnabled(optionTextIds[2]));
                    updateOptionRow(2, optionTextIds[2], isOptionEnabled(optionTextIds[2]));
                } else if (Game.pressedButton.id == 57) {
                    setOptionEnabled(optionTextIds[3], !isOptionEnabled(optionTextIds[3]));
                    updateOptionRow(3, optionTextIds[3], isOptionEnabled(optionTextIds[3]));
                }
                // When a volume control button is released, the shown volume catches up with the
                // real one.
                if (Game.pressedButton.id == 24 && Game.shownMusicVolume != Game.musicVolume) {
                    Game.shownMusicVolume = Game.musicVolume;
                }
                if (Game.pressedButton.id == 38 && Game.shownSoundVolume != Game.soundVolume) {
                    Game.shownSoundVolume = Game.soundVolume;
                }
                // Settings are applied and saved after every button press, not only when the
                // screen is left.
                Game.applyAudioSettings(true);
                Game.saveSettings();
                Gui.releaseButton(Gui.currentLayer, Game.pressedButton.id, 0);
            }
            updateVolumeSliders(5, 25, 39, 22, 36, true);
            Match.tickCount += 1L;
        }
        if (state == 2) {
            Gui.drawLayer(5);
            drawSettings();
        }
    }

    /**
     * Text ids not listed here, and those whose flag is off, report false.
     */
    private static boolean isOptionEnabled(int textId) {
        boolean enabled = false;
        switch (textId) {
            case 82:
                enabled = Game.vibrationEnabled;
                break;
            case 146:
                enabled = Game.autoSaveEnabled;
                break;
            case 349:
                enabled = Game.hintsEnabled;
                break;
            case 2241:
                enabled = Game.tutorialEnabled;
                break;
            case 2274:
                enabled = Game.soundEnabled;
                break;
            default:
                break;
        }
        return enabled;
    }

    private static String originalText,
            originalSecondText;
    public static boolean showSpaceWarning;
    private static boolean uppercaseMode;

    /**
     * state selects the phase: 0 sets up the fields for Game.nameEntryType, 1 handles input, 2
     * draws, 3 leaves.
     */
    public static void runNameEntryScreen(
            int state) {
        if (state == 0) {
            uppercaseMode = true;
            showSpaceWarning = false;
            Game.activeField = 0;
            originalText = "";
            originalSecondText = "";
            Game.firstInitial = "";
            Game.secondInitial = "";
            Game.firstInput = new StringBuffer(
                    Game.firstInitial);
            Game.firstCursor = new StringBuffer(Game.firstInput).length();
            Game.secondInput = new StringBuffer(Game.secondInitial);
            Game.secondCursor = new StringBuffer(Game.secondInput).length();
            Gui.loadLayer(24);
            // Type 3 shows the two-field group (16 to 21). Every other type shows the single-field
            // group (12 to 15).
            if (Game.nameEntryType == 3) {
                for (int j = 12; j <= 15; j++) {
                    Gui.setVisible(24, j, false);
                }
                for (int j = 16; j <= 21; j++) {
                    Gui.setVisible(24, j, true);
                }
            } else {
                for (int j = 12; j <= 15; j++) {
                    Gui.setVisible(24, j, true);
                }
                for (int j = 16; j <= 21; j++) {
                    Gui.setVisible(24, j, false);
                }
            }
            Gui.setVisible(24, 14, false);
            Gui.setVisible(24, 18, false);
            Gui.setVisible(24, 21, false);
            Gui.initLayer(24);
            // Tournament name entry starts in lowercase and is prefilled with the current
            // tournament name.
            if (Game.nameEntryType == 4) {
                uppercaseMode = false;

                Gui.setParam(
                        24, 3, 6, 2323);

                Gui.setParam(
                        24, 11, 6, 0x182);
                Gui.setVisible(
                        24, 137, false);
                Gui.setVisible(
                        24, 139, false);
                Gui.setVisible(
                        24, 138, false);
                String defaultName = BoardScreens.tournamentName;
                Game.firstInput = new StringBuffer(defaultName);
                Game.firstCursor = new StringBuffer(
                        Game.firstInput).length();
                Game.firstInitial = "";

            } else if (Game.nameEntryType == 3) {
                Gui.setParam(
                        24, 3, 6, 2653);

                // Setting up name and nickname...
                originalText = Profile.getPlayerName(Profile.currentPlayer);
                originalSecondText = Profile.getPlayerNickname(Profile.currentPlayer);

                Game.firstInitial = originalText;
                Game.secondInitial = originalSecondText;
                Game.firstInput = new StringBuffer(
                        Game.firstInitial);
                Game.firstCursor = new StringBuffer(Game.firstInput).length();
                Game.secondInput = new StringBuffer(Game.secondInitial);
                Game.secondCursor = new StringBuffer(Game.secondInput).length();

                // Start with the second field active
                Game.activeField = 1;
            } else {
                switch (Game.nameEntryType) {
                    case 0:
                        originalText = Profile.fullName;
                        Gui.setParam(
                                24, 3, 6, 3392);
                        break;
                    case 1:
                        originalText = Profile.nickname;
                        Gui.setParam(
                                24, 3, 6, 3394);
                        break;
                    case 2:
                        originalText = Profile.country;
                        Gui.setParam(
                                24, 3, 6, 3393);
                        break;
                }
                Game.firstInitial = originalText;
                Game.firstInput = new StringBuffer(
                        Game.firstInitial);
                Game.firstCursor = new StringBuffer(Game.firstInput).length();
            }

            if (Game.nameEntryType == 2) {
                Gui.setVisible(
                        24, 137, false);
                Gui.setVisible(
                        24, 139, false);
                Gui.setVisible(
                        24, 138, false);

                Gui.setVisible(24, 131, false);
                Gui.setVisible(24, 132, false);
            }

            checkTextFits(Game.firstInput.toString(), 3);
            // This clears any press left over from the previous screen before input is read.
            Game.pressedButton = null;

            int q, i;
            // The letter labels use text ids 230 to 255 in uppercase and 293 to 318 in lowercase.
            if (uppercaseMode) {
                q = 230;
            } else {
                q = 293;
            }
            for (i = 0; i < 26; i++) {
                final int qqw = 55;
                Gui.setParam(24, (i * 3) + qqw, 6, q + i);
            }

            Gui.setVisible(24, 13, false);

        }

        if (state == 3) {
            Game.currentScreen = Game.returnScreen;
            Game.firstInitial = "";
            Game.secondInitial = "";
        }

        if (state == 1) {

            // answer to the confirmation popup
            if (Game.popupResult != null && Game.popupResult.has("pop_result")) {
                if (Game.nameEntryType == 2) {
                    Gui.setVisible(24, 138, false);
                    Gui.setVisible(24, 132, false);
                }
                int popup_id = Game.popupResult.optInt("pop_id", -1);
                int clickedButton = Game.popupResult.optInt("pop_result", -1);
                if (100 == popup_id) {

                    // Button 1 on popup 100 discards the edit. Types 0 to 2 restore the original
                    // text, and type 3 saves the player without applying the typed names.
                    if (1 == clickedButton) {

                        switch (Game.nameEntryType) {
                            case 0:
                                Profile.fullName = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 2:
                                Profile.country = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 3:
                                Profile.savePlayer(Profile.currentPlayer);
                                Game.returnScreen = Game.currentScreen;
                                break;
                        }
                    }
                }

                // The keys are removed so the same answer is not handled again on the next frame.
                Game.popupResult.remove("pop_result");
                if (Game.popupResult.has("pop_text_id")) {
                    Game.popupResult.remove("pop_text_id");
                }

                return;
            }

            Gui.handleInputStart(24, Game.inputState);

            final int key = Platform.readKeyAction();
            if (key == 18 || key == 5 || key == 11) {
                if (Game.pressedButton.id == 132) {

                    final boolean flag = !uppercaseMode;
                    uppercaseMode = flag;
                    int j;
                    if (flag) {
                        j = 230;
                    } else {
                        j = 293;
                    }
                    for (int i = 0; i < 26; i++) {
                        Gui.setParam(24,
                                (i * 3) + 55, 6, j + i);
                    }
                } else if (Game.pressedButton.id == 17) {
                    Game.activeField = 0;
                    checkTextFits(Game.firstInput.toString(), 3);
                } else if (Game.pressedButton.id == 20) {
                    Game.activeField = 1;
                    checkTextFits(Game.secondInput.toString(), 3);
                } else if (Game.pressedButton.id == 136) { // back space code
                    // The cursor steps left first, then the character at the new cursor index is
                    // removed. For example, "ABC" with the cursor at 3 moves it to 2 and leaves
                    // "AB".
                    if (Game.activeField == 1) {
                        if (Game.secondCursor > 0) {
                            Game.secondCursor--;
                        }
                        if (Game.secondInput.length() != 0) {
                            if (Game.secondCursor == Game.secondInput.length() - 1) {
                                Game.secondInput.setLength(Game.secondInput
                                        .length() - 1);
                            } else {
                                Game.secondInput.delete(Game.secondCursor, Game.secondCursor + 1);
                            }
                        }
                        checkTextFits(Game.secondInput.toString(), 3);
                    } else {
                        if (Game.firstCursor > 0) {
                            Game.firstCursor--;
                        }
                        if (Game.firstInput.length() != 0) {
                            if (Game.firstCursor == Game.firstInput.length() - 1) {
                                Game.firstInput.setLength(Game.firstInput
                                        .length() - 1);
                            } else {
                                Game.firstInput.delete(Game.firstCursor, Game.firstCursor + 1);
                            }
                        }
                        checkTextFits(Game.firstInput.toString(), 3);
                    }
                } else if (Game.pressedButton.id == 6) {

                    // The checks run in order and only the first failure is reported. For type 3,
                    // the second field is validated before the first.
                    if (Game.nameEntryType == 3 && Game.secondInput.toString().trim().length() < 3) {
                        Game.showMessage(2087);
                    } else if (Game.nameEntryType == 3 && Game.firstInput.toString().trim().length() < 3) {
                        Game.showMessage(2087);
                    } else if (Game.nameEntryType == 0 && Game.firstInput.toString().trim().length() <= 0) {
                        Game.showMessage(2085);
                    } else if (Game.nameEntryType == 1 && Game.firstInput.toString().trim().length() < 4) {
                        Game.showMessage(2086);
                    } else if (Game.nameEntryType == 1 && !Profile.isValidNickname(Game.firstInput.toString().trim())) {
                        Game.showMessage(3084);
                    } else if (Game.nameEntryType == 2 && Game.firstInput.toString().trim().length() < 3) {
                        Game.showMessage(2087);
                    } else if (Game.nameEntryType == 3 && (Game.firstInitial.trim().equals(Game.firstInput.toString().trim()) && Game.secondInitial.trim().equals(Game.secondInput.toString().trim()))) {
                        Game.showConfirm(2755);
                    } else if (Game.nameEntryType == 4) {
                        if (Game.firstInput.toString().trim().length() < 4) {
                            Game.showMessage(2086);
                        } else {
                            BoardScreens.tournamentName = Game.firstInput.toString().trim();
                            Game.changeScreen(45);
                        }
                    } else if (Game.firstInput.toString().trim().length() == 0 && Game.nameEntryType != 3) {
                        Gui.releaseButton(Gui.currentLayer,
                                Game.pressedButton.id, 0);
                        Game.showMessage(Game.nameEntryType + 49);
                    } else if (containWord(Game.firstInput.toString().trim().toLowerCase())) {
                        Gui.releaseButton(Gui.currentLayer, Game.pressedButton.id, 0);
                        Game.showMessage(2150);
                        // The pending action is set only when the first field fails this check,
                        // not the second.
                        Gui.pendingAction = 38;
                     } else if (containWord(Game.secondInput.toString().trim().toLowerCase())) {
                        Gui.releaseButton(Gui.currentLayer, Game.pressedButton.id, 0);
                        Game.showMessage(2150);
                    } else {
                        switch (Game.nameEntryType) {
                            case 0:
                                Profile.fullName = Game.firstInput
                                        .toString().trim();
                                // the name was entered by hand
                                Profile.autoNamed = false;

                                // A new full name regenerates the nickname only while it is still
                                // suggested. The country is refreshed only while it too is still
                                // suggested.
                                if(Profile.nicknameSuggested) {
                                    if(!Profile.fullName.equals(originalText)) {
                                        Profile.nickname = Profile.makeNickname(Profile.fullName);
                                        if(Profile.countrySuggested){
                                            Profile.country = Profile.suggestCountry();
                                        }
                                    }
                                }
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = Game.firstInput
                                        .toString().trim();
                                // Once the nickname is edited by hand, it stops being treated as
                                // suggested.
                                if(Profile.nicknameSuggested){
                                    if (!Profile.nickname.equals(originalText)) {
                                        Profile.nicknameSuggested = false;
                                    }
                                }
                                // refresh the suggested country
                                if(Profile.countrySuggested){
                                    if (!Profile.nickname.equals(originalText)) {
                                        Profile.country = Profile.suggestCountry();
                                    }
                                }
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 2:
                                Profile.country = Game.firstInput
                                        .toString().trim();
                                // in case user changes something from suggested Country, we change the flag to disable suggest -> user changes
                                if (!Profile.country.equals(originalText)) {
                                    Profile.countrySuggested = false;
                                }
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 3:
                                Profile.setPlayerName(Profile.currentPlayer,
                                        Game.firstInput.toString().trim());
                                Profile.setPlayerNickname(Profile.currentPlayer,
                                        Game.secondInput.toString().trim());
                                Profile.saveProfile();
                                Profile.refreshProfile();
                                Profile.savePlayer(Profile.currentPlayer);
                                Game.returnScreen = Game.currentScreen;
                                break;
                            default:
                                Game.showMessage(407);
                                break;
                        }

                    }
                } else {
                    // Only the active field's length is checked against
                    // GameLayout.frameDelays[nameEntryType]. When a field is inactive, its half of
                    // the condition is always true, so a full inactive field never blocks typing.
                    if ((Game.firstInput.length() < GameLayout.frameDelays[Game.nameEntryType] || Game.activeField != 0)
                            && (Game.secondInput.length() < GameLayout.frameDelays[Game.nameEntryType] || Game.activeField != 1)
                            && !Game.inputLocked) {
                        if (Game.pressedButton.id >= 54
                                && Game.pressedButton.id <= 129) {
                            if (Game.activeField == 1) {

                                int ii;
                                if (uppercaseMode) {
                                    ii = 65;
                                } else {
                                    ii = 97;
                                }
                                Game.secondInput.insert(Game.secondCursor,
                                        (char) (ii + ((Game.pressedButton.id - 54) / 3)));
                                Game.secondCursor++;
                                checkTextFits(Game.secondInput.toString(), 3);
                            } else {
                                int ii;
                                if (uppercaseMode) {
                                    ii = 65;
                                } else {
                                    ii = 97;
                                }
                                Game.firstInput.insert(Game.firstCursor,
                                        (char) (ii + ((Game.pressedButton.id - 54) / 3)));
                                Game.firstCursor++;
                                checkTextFits(Game.firstInput.toString(), 3);
                            }
                            showSpaceWarning = false;
                        } else if (Game.pressedButton.id >= 24 && Game.pressedButton.id <= 51) {
                            if (Game.activeField == 1) {
                                // Digit keys also use three ids each. For example, id 24 gives '0'
                                // and id 51 gives (51 - 24) / 3 + 48, which is '9'.
                                Game.secondInput.insert(Game.secondCursor,
                                        (char) (((Game.pressedButton.id - 24) / 3) + 48));
                                Game.secondCursor++;
                                checkTextFits(Game.secondInput.toString(), 3);
                            } else {
                                Game.firstInput.insert(Game.firstCursor,
                                        (char) (((Game.pressedButton.id - 24) / 3) + 48));
                                Game.firstCursor++;
                                checkTextFits(Game.firstInput.toString(), 3);
                            }
                            showSpaceWarning = false;
                        } else if (Game.pressedButton.id == 138) {
                            if (Game.activeField == 1) {
                                // A space is refused at the start of a field, and the warning is
                                // shown instead.
                                if (Game.secondCursor <= 0) {
                                    showSpaceWarning = true;
                                } else {

                                    Game.secondInput.insert(Game.secondCursor, ' ');
                                    Game.secondCursor++;
                                }
                                checkTextFits(Game.secondInput.toString(), 3);
                            } else {
                                if (Game.firstCursor <= 0) {
                                    showSpaceWarning = true;
                                } else {

                                    Game.firstInput.insert(Game.firstCursor, ' ');
                                    Game.firstCursor++;
                                }
                                checkTextFits(Game.firstInput.toString(), 3);
                            }
                        }
                    }
                }
                Gui.releaseButton(Gui.currentLayer,
                        Game.pressedButton.id, 0);
            } else if (key == 19) {
                // Tournament name entry leaves to screen 45 without comparing or confirming.
                if (Game.nameEntryType == 4) {
                    Game.changeScreen(45);
                } else {
                    // compare the edited texts with the original ones
                    boolean changed;
                    // Two texts count as unchanged only when both lengths match and every
                    // character matches. For single-field types both second texts are empty, so
                    // only the first field decides.
                    if (Game.firstInput.length() == originalText.length() && Game.secondInput.length() == originalSecondText.length()) {
                        changed = false;
                        for (int c = 0; c < originalText.length(); c++) {
                            if (originalText.charAt(c) != Game.firstInput.charAt(c)) {
                                changed = true;
                                break;
                            }
                        }
                        for (int c = 0; c < originalSecondText.length(); c++) {
                            if (originalSecondText.charAt(c) != Game.secondInput.charAt(c)) {
                                changed = true;
                                break;
                            }
                        }
                    } else {
                        changed = true;
                    }
                    // Leaving with edits asks for confirmation. Leaving without edits restores the
                    // original value and exits right away.
                    if (changed) {
                        Game.showConfirm(47);
                    } else {
                        switch (Game.nameEntryType) {
                            case 0:
                                Profile.fullName = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 1:
                                Profile.nickname = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 2:
                                Profile.country = originalText;
                                Game.changeScreen(Game.previousScreen);
                                break;
                            case 3:
                                Profile.savePlayer(Profile.currentPlayer);
                                Game.returnScreen = Game.currentScreen;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            Gui.handleInputEnd(24, Game.inputState);
        }
        if (state == 2) { // drawing

            Gui.drawLayer(24);

            if (showSpaceWarning) { 
                Gui.drawElement(Gui.currentLayer, 134,
                        0, 0);

                Gui.drawText(Game.getText(2144), Gui.currentLayer, 133,
                        0, 0);
            }

            // Text field being edited
            int drawIndex = 14;
            Game.displayedText = Game.firstInput.toString();

            // Type 3 draws the active field in its own element (18 or 21) and fills the other one
            // as plain text.
            if (Game.nameEntryType == 3) { // editing name and nickname
                if (Game.activeField == 1) {
                    drawIndex = 21;
                    Game.displayedText = Game.secondInput.toString();

                    Gui.setText(Game.firstInput.toString(), 24, 18);
                } else {
                    drawIndex = 18;
                    Game.displayedText = Game.firstInput.toString();

                    Gui.setText(Game.secondInput.toString(), 24, 21);
                }
            }

            Gui.setText(Game.displayedText, 24, drawIndex);

            // draw a cursor
            final short x = Gui.getParam(24, drawIndex, 2);
            final short y = Gui.getParam(24, drawIndex, 3);
            // Character width is scaled by this element's font size over the base size. For
            // example, a width of 10 at size 24 over base 16 gives 15.
            final int cW = (int) (TextMetrics.charWidth() * Game.fontSizes[Gui.getParam(24,
                    drawIndex, 5)] / Platform.baseFontSize);
            final float charHeight = TextMetrics.charHeight();
            final int cH = (int) (Game.fontSizes[Gui.getParam(24,
                    drawIndex, 5)] * charHeight / Platform.baseFontSize);

            // The cursor blinks, visible for 10 frames and hidden for the next 10.
            if ((Game.frameCounter / 10) % 2 == 0) {
                Viewport.setColor(0xffffffff);
                Viewport.fillRect(x + (cW >> 1) + 2, y - (cH >> 1),
                        2.0f, cH + 5);
            }
        }
    }

}
