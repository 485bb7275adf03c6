package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
    private static int day;
    private static int filterMode;
    private static JSONObject[] entryObjects;
    private static int[] activeIds;
    private static int activeCount;
    static int[] dayOrder;
    private static int scrollPos;
    private static int lastScrollPos;
    private static int idleTimer;
    static boolean inSaleMode;
    private static int page;
    private static int[] orderedIds;
    public static byte[] cacheBuffer = null;
    private static byte[] benchData = null;
    public static JSONObject[] entries2;
    private static ObfuscatedInt playerName;
    private static boolean wasActive;
    public static int[][] weightTableB;
    public static int[][] weightTableA;
    public static int[][] rowTable;
    public static int[][] probTable;
    public static int[][] levelTable;
    public static int baseOffsetA;
    public static int baseOffsetB;
    public static String nameKey;
    private static String playerTeamNameKey;
    private static String goalPlayerKey;
    private static int extraScore4;

    public static String getLabelText(final int n) {
        final StringBuffer sb = new StringBuffer();
        // benchData entries are 66 bytes each, starting at 3151. Each entry is two 33-byte
        // strings, and each string is one length byte followed by its bytes. Entry 2 starts at
        // 3283 and its second string at 3316.
        int offset = n * 66 + 3151;
        final byte length = AbilityScreen.benchData[offset];
        String text;
        // A zero or negative length gives " ", and a length byte above 127 reads as negative. The
        // trim in getLabelText removes these spaces when a part is empty.
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.benchData, offset, bytes, 0, length);
            text = decodeString(bytes);
        }
        return sb.append(text).append(" ").append(getDetailText(n)).toString().trim();
    }

    public static String getDetailText(final int n) {
        int offset = n * 66 + 3151 + 33;
        final byte length = AbilityScreen.benchData[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.benchData, offset, bytes, 0, length);
            text = decodeString(bytes);
        }
        return text;
    }

    /**
     * n is 1-based, so n=0 throws. The tier index is shifted by weightTableA[0][0] and
     * baseOffsetA, and the byte cast wraps on overflow.
     */
    public static byte rollTierA(final int n) {
        final int n2 = AbilityScreen.weightTableA[0][0];
        final int[] array = AbilityScreen.weightTableA[n - 1];
        final int ds = MathUtil.random(0, 100);
        int i = 1;
        int n3 = 0;
        int n4 = 0;
        // Only columns 1 to 9 of the row are weights, and zero weights are skipped. For example,
        // with weights 30, 50, 20, a draw of 45 passes 30 and stops at 80, so n3 is 1. If the
        // weights never exceed the draw, n3 stays 0.
        while (i < 10) {
            if (array[i] != 0) {
                n4 += array[i];
                if (ds < n4) {
                    n3 = i - 1;
                    break;
                }
            }
            ++i;
        }
        return (byte)((byte)AbilityScreen.baseOffsetA + (n3 + n2));
    }

    /**
     * Same weighted draw as rollTierA, but the index and weightTableB[0][0] are subtracted from
     * baseOffsetB+1 instead of added.
     */
    public static byte rollTierB(final int n) {
        final int n2 = AbilityScreen.weightTableB[0][0];
        final int[] array = AbilityScreen.weightTableB[n - 1];
        final int ds = MathUtil.random(0, 100);
        int i = 1;
        int n3 = 0;
        int n4 = 0;
        while (i < 10) {
            if (array[i] != 0) {
                n4 += array[i];
                if (ds < n4) {
                    n3 = i - 1;
                    break;
                }
            }
            ++i;
        }
        return (byte)((byte)(AbilityScreen.baseOffsetB + 1) - (n3 + n2));
    }

    private static int rollSlot(final int n) {
        int n2 = 1;
        final int ds = MathUtil.random(0, 100);
        // The cumulative sum starts at 1, not 0. For example, if probTable[0][0] is 20, a draw
        // below 21 picks group 1. If no group is reached after the five columns, n2 stays 1.
        int n3 = 1;
        for (int i = 0; i <= 4; ++i) {
            n3 += AbilityScreen.probTable[0][i];
            if (ds < n3) {
                n2 = i + 1;
                break;
            }
        }
        final int[] array = AbilityScreen.rowTable[n];
        int n4 = 0;
        for (int j = 0; j < 22; ++j) {
            if (array[j] == n2) {
                ++n4;
            }
        }
        final int ds2 = MathUtil.random(0, n4);
        int n5 = 0;
        int n6 = -1;
        for (int k = 0; k < 22; ++k) {
            if (array[k] == n2) {
                if (n5 == ds2) {
                    n6 = k;
                    break;
                }
                ++n5;
            }
        }
        int n7 = -1;
        if (n6 != -1) {
            // The code is 51 plus twice the column index, so only odd values from 51 to 93 come
            // out. Column 3 gives 57. If no column in rowTable[n] holds group n2, or ds2 matches
            // no position, n6 stays -1 and the method returns -1.
            n7 = (n6 << 1) + 51;
            // For row 0, codes 51 to 57 are swapped for 89 plus twice a random value. For every
            // other row, 89 to 93 are swapped for 51 plus twice a random value. So each row keeps
            // to its own code range.
            if (n == 0) {
                if (n7 == 51 || n7 == 53 || n7 == 55 || n7 == 57) {
                    n7 = (GameState.randomInt(0, 2) << 1) + 89;
                }
            }
            else if (n7 == 89 || n7 == 91 || n7 == 93) {
                n7 = (GameState.randomInt(0, 3) << 1) + 51;
            }
        }
        return n7;
    }

    /**
     * Maps the odd codes from rollSlot to indices. Any code not listed, including rollSlot's -1,
     * maps to -1.
     */
    private static int mapCodeToIndex(final int n) {
        int n2 = -1;
        switch (n) {
            case 89: {
                n2 = 19;
                break;
            }
            case 51: {
                n2 = 5;
                break;
            }
            case 53: {
                n2 = 6;
                break;
            }
            case 91: {
                n2 = 21;
                break;
            }
            case 81: {
                n2 = 3;
                break;
            }
            case 55: {
                n2 = 39;
                break;
            }
            case 83: {
                n2 = 4;
                break;
            }
            case 85: {
                n2 = 38;
                break;
            }
            case 87: {
                n2 = 11;
                break;
            }
            case 71: {
                n2 = 7;
                break;
            }
            case 93: {
                n2 = 20;
                break;
            }
            case 73: {
                n2 = 8;
                break;
            }
            case 75: {
                n2 = 37;
                break;
            }
            case 77: {
                n2 = 13;
                break;
            }
            case 79: {
                n2 = 9;
                break;
            }
            case 61: {
                n2 = 18;
                break;
            }
            case 63: {
                n2 = 17;
                break;
            }
            case 65: {
                n2 = 10;
                break;
            }
            case 67: {
                n2 = 15;
                break;
            }
            case 69: {
                n2 = 12;
                break;
            }
            case 57: {
                n2 = 14;
                break;
            }
            case 59: {
                n2 = 16;
                break;
            }
        }
        return n2;
    }

    public static int getTierFromScore(final int n) {
        // Divides by 10, then clamps to 1..7. 35 gives 3, 5 or -15 gives 1, and 120 gives 7. The
        // result fits getPercentForLevel's cases.
        final int n2 = n / 10;
        return (n2 <= 0) ? 1 : ((n2 > 7) ? 7 : n2);
    }

    public static int classifyRank(final int n) {
        // 0 gives 0, and 10 or more gives 1. 1 and 4 to 7 give 2. 2, 3, 8, 9 and any negative
        // value give 3.
        return (n < 10) ? ((n == 0) ? 0 : (((n < 4 || n > 7) && n != 1) ? 3 : 2)) : 1;
    }

    private static int getLevelValue(int n) {
        // Clamps to 1..99, so levelTable needs at least 99 rows. Zero or negative input reads row
        // 0.
        n = ((n > 0) ? ((n > 99) ? 99 : n) : 1);
        return AbilityScreen.levelTable[n - 1][0];
    }

    private static int getPercentForLevel(final int n) {
        // Levels 1 to 6 give 70 to 95 in steps of 5, and level 7 gives 99. Any other value gives
        // 0.
        int n2 = 0;
        switch (n) {
            case 1: {
                n2 = 70;
                break;
            }
            case 2: {
                n2 = 75;
                break;
            }
            case 3: {
                n2 = 80;
                break;
            }
            case 4: {
                n2 = 85;
                break;
            }
            case 5: {
                n2 = 90;
                break;
            }
            case 6: {
                n2 = 95;
                break;
            }
            case 7: {
                n2 = 99;
                break;
            }
        }
        return n2;
    }

    public static String formatDuration(final int n) {
        // Seconds become zero-padded HH:MM:SS, so 3725 gives 01:02:05. Hours are not capped:
        // 360000 gives 100:00:00.
        final int n2 = n / 60 / 60;
        final int n3 = (n - n2 * 60 * 60) / 60;
        final int n4 = n - n2 * 60 * 60 - n3 * 60;
        return new StringBuffer().append((n2 < 10) ? "0" : "").append(n2).toString() + ":" + new StringBuffer().append((n3 < 10) ? "0" : "").append(n3).toString() + ":" + new StringBuffer().append((n4 < 10) ? "0" : "").append(n4).toString();
    }

    public static int getOffsetForTime(final int n) {
        // Durations under one hour (3600 seconds) get offset 6.
        return (n < 3600) ? 6 : 0;
    }

    public static byte[] getRecord(final int n) {
        try {
            byte[] e = null;
            // Records are 105 bytes each, starting at 2069 in cacheBuffer. Record 3 starts at
            // 2384. Any index outside 0..countPlayers()-1, including the -1 filler in orderedIds,
            // gives null. GameState.recordSize must be at least 105, or the copy throws and null
            // is returned.
            if (n >= 0 && n < countPlayers()) {
                e = GameState.allocBytes(GameState.recordSize);
                System.arraycopy(AbilityScreen.cacheBuffer, 2069 + n * 105, e, 0, 105);
            }
            return e;
        }
        catch (Exception ex) {
            return null;
        }
    }

    private static void writeRecordByte(final int n) {
        // Stores the encoded value as an int at offset 58 of cacheBuffer.
        Platform.writeInt(AbilityScreen.cacheBuffer, 58, GameState.encodeValue(n));
    }

    private static void addRecord(final int n) {
        final byte[] loadPlayerRecord = loadPlayerRecord(MathUtil.random(1, 3), -1, -1, n);
        // Byte 95 of the new record is set to 1 before the record is added.
        loadPlayerRecord[95] = 1;
        addNewPlayerWithFlag(loadPlayerRecord, null, -1, false, 1);
    }

    public static int countAvailable(final int n) {
        int n2 = 0;
        for (int i = 0; i < countPlayers(); ++i) {
            // A record counts when its byte 34 is 0.
            if (AbilityScreen.cacheBuffer[2069 + i * 105 + 34] == 0) {
                ++n2;
            }
        }
        return n2;
    }

    public static int countActiveAvailable(final int n) {
        int n2 = 0;
        for (int i = 0; i < countPlayers(); ++i) {
            // A record also needs byte 96 set to 1.
            if (AbilityScreen.cacheBuffer[2069 + i * 105 + 34] == 0 && AbilityScreen.cacheBuffer[2069 + i * 105 + 96] == 1) {
                ++n2;
            }
        }
        return n2;
    }

    public static String getFullName(final int n) {
        return new StringBuffer().append(getPrimaryName(n)).append(" ").append(getSecondaryName(n)).toString().trim();
    }

    public static String getPrimaryName(final int n) {
        // cacheBuffer names use the same 66-byte, two-string layout, based at 90. Name 1's second
        // string starts at 90+66+33=189.
        int offset = n * 66 + 90;
        final byte length = AbilityScreen.cacheBuffer[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.cacheBuffer, offset, bytes, 0, length);
            text = decodeString(bytes);
        }
        return text;
    }

    public static String getSecondaryName(final int n) {
        int offset = n * 66 + 90 + 33;
        final byte length = AbilityScreen.cacheBuffer[offset];
        String text;
        if (length <= 0) {
            text = " ";
        }
        else {
            final byte[] bytes = new byte[length];
            ++offset;
            System.arraycopy(AbilityScreen.cacheBuffer, offset, bytes, 0, length);
            text = decodeString(bytes);
        }
        return text;
    }

    /**
     * Phase 0 sets up the screen, 1 runs input and logic each frame, 2 draws, and 3 returns to the
     * previous screen.
     */
    public static void updateScreen(final int n) {
        if (n == 0) {
            GameState.screenId = 21;
            Painter.loadLayout(62);
            Painter.loadLayout(58);
            Painter.loadLayout(112);
            Painter.loadLayout(56);
            // Sale mode is on only while the tutorial step's column 1 equals 40. It later blocks
            // the back key and limits which buttons respond.
            AbilityScreen.inSaleMode = (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 40);
            Painter.resetLayout(56);
            for (int i = 32; i <= 77; ++i) {
                Painter.setVisible(56, i, false);
            }
            initState();
            AbilityScreen.entries2 = buildOrderedList();
            resetLists();
            AbilityScreen.filterMode = 0;
            GameState.scrollIndex = 0;
            SeasonMapState.needsRefresh = false;
            FormationScreen.dirtyFlag = false;
            final int slotIndex = getSlotIndex(AbilityScreen.day);
            Painter.setParam(56, 50, 6, (slotIndex == 0) ? 6 : 7);
            AbilityScreen.scrollPos = ((slotIndex == 0) ? 1 : 2);
            for (int j = 0; j < 20; ++j) {
                if (AbilityScreen.dayOrder[j] == 19) {
                    final int n2 = Painter.getParam(62, 27, 6) / Painter.getParam(62, 27, 7);
                    if (j > n2 / 2 - 1) {
                        if (j > 20 - n2 / 2) {
                            GameState.scrollIndex = 20 - n2 / 2 - 1;
                        }
                        else {
                            GameState.scrollIndex = j - n2 / 2 + 1;
                        }
                    }
                }
            }
            AbilityScreen.extraScore4 = -1;
            AbilityScreen.idleTimer = 0;
            BoardScreens.requestCount = Painter.getItemCount(56, 83);
            GameState.scrollIndex = 0;
            // orderedIds is filled with -1 first, so unused slots read as empty in paintEntryList.
            // It must hold activeCount plus all squad ids.
            Platform.fill(AbilityScreen.orderedIds, -1);
            int activeCount = AbilityScreen.activeCount;
            Platform.copy(AbilityScreen.activeIds, 0, AbilityScreen.orderedIds, 0, AbilityScreen.activeCount);
            // append squad ids that are not already in the active list
            for (int k = 0; k < GameState.squadIds[0].length; ++k) {
                final byte b = GameState.squadIds[0][k];
                boolean b2 = false;
                int l = 0;
                while (l < AbilityScreen.activeCount) {
                    if (b == AbilityScreen.activeIds[l]) {
                        b2 = true;
                        break;
                    }
                    ++l;
                }
                if (!b2) {
                    AbilityScreen.orderedIds[activeCount] = b;
                    ++activeCount;
                }
            }
            for (int n3 = 86; n3 <= 95; ++n3) {
                Painter.setVisible(56, n3, false);
            }
            AbilityScreen.lastScrollPos = AbilityScreen.scrollPos;
            GameState.resetButtons();
            GameState.setButtons(new int[] { 96, 97 });
        }
        if (n == 3) {
            GameState.screenId = GameState.previousScreenId;
        }
        if (n == 1) {
            if (!AbilityScreen.inSaleMode) {
                for (int n4 = 86; n4 <= 95; ++n4) {
                    Painter.setVisible(56, n4, false);
                }
            }
            if (PlayerSelectScreen.claimReadyRewards()) {
                return;
            }
            Painter.update(56, GameState.frameTime);
            GameState.handleLayerInput(56);
            // After 200 updates with no scroll, panel 85 is nudged one step on its own. The modulo
            // restarts the count, and a manual scroll resets it to 0.
            if (++AbilityScreen.idleTimer > 200) {
                Painter.setParam(56, 85, 14, 1);
                Painter.setParam(56, 85, 8, -1);
                AbilityScreen.idleTimer %= 200;
            }
            final int os = Platform.pollEvent();
            if (os == 18 || os == 5 || os == 11) {
                if (GameState.touchedButton.buttonId == 5) {
                    cancelRequest();
                }
                else if (GameState.touchedButton.buttonId == 21) {
                    // Button 21 cycles filterMode 0, 1, 2 and back to 0. The header text and the
                    // visible list (82, 84, 83) follow the mode.
                    if (++AbilityScreen.filterMode > 2) {
                        AbilityScreen.filterMode = 0;
                    }
                }
                else if (GameState.touchedButton.buttonId == 16) {
                    // Before tutorial step 17, buttons 16 and 14 show message 3250 instead of
                    // changing screen.
                    if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                        GameState.showMessage(3250);
                        Painter.pendingAction = 38;
                    }
                    else {
                        GameState.changeScreen(38);
                    }
                }
                else if (GameState.touchedButton.buttonId == 14) {
                    if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                        GameState.showMessage(3250);
                        Painter.pendingAction = 38;
                    }
                    else {
                        GameState.changeScreen(44);
                    }
                }
                else if (GameState.touchedButton.buttonId == 18) {
                    if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][2] == 15) {
                        GameState.showMessage(3250);
                        Painter.pendingAction = 38;
                    }
                    else {
                        if (AbilityScreen.inSaleMode) {
                            GameState.logEvent("258068");
                            GameState.advanceTutorial();
                        }
                        GameState.changeScreen(96);
                    }
                }
                Painter.onButtonReleased(Painter.currentLayer, GameState.touchedButton.buttonId, 0);
            }
            else if (os == 19) {
                if (GameState.touchedButton != null) {
                    Painter.onButtonReleased(Painter.currentLayer, GameState.touchedButton.buttonId, 0);
                }
                // In sale mode the back key only releases the button and stays on this screen.
                if (!AbilityScreen.inSaleMode) {
                    GameState.changeScreen(5);
                }
            }
            int n5 = 0;
            if (AbilityScreen.filterMode == 0) {
                n5 = 394;
            }
            else if (AbilityScreen.filterMode == 1) {
                n5 = 2943;
            }
            else if (AbilityScreen.filterMode == 2) {
                n5 = 3270;
            }
            Painter.setParam(56, 27, 6, n5);
            if (GameState.languageId == 15) {
                Painter.setParam(56, 39, 8, 0);
            }
            Painter.setVisible(56, 82, AbilityScreen.filterMode == 0);
            Painter.setVisible(56, 84, AbilityScreen.filterMode == 1);
            Painter.setVisible(56, 83, AbilityScreen.filterMode == 2);
            if (Painter.isVisible(56, 85)) {
                final int cD = Painter.getScrollSteps(56, 85);
                if (Painter.isScrolling(56, 85)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD != 0) {
                        Painter.consumeScroll(56, 85);
                        AbilityScreen.scrollPos = cD + AbilityScreen.scrollPos;
                        // The scroll sound is queued only when the position changed, and only if
                        // it is not already playing. The comparison uses the unwrapped value.
                        if (AbilityScreen.lastScrollPos != AbilityScreen.scrollPos) {
                            if (!GameState.isSoundPlaying(12)) {
                                Painter.pendingAction = 12;
                            }
                            AbilityScreen.lastScrollPos = AbilityScreen.scrollPos;
                        }
                        // Adding 4 keeps a one-step move below zero in range: 0 plus -1 gives 3.
                        AbilityScreen.scrollPos = (AbilityScreen.scrollPos + 4) % 4;
                        AbilityScreen.idleTimer = 0;
                    }
                }
            }
            if (Painter.isVisible(56, 82)) {
                final int cD2 = Painter.getScrollSteps(56, 82);
                if (Painter.isScrolling(56, 82)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD2 != 0) {
                        Painter.consumeScroll(56, 82);
                        GameState.scrollIndex += cD2;
                        GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, 14);
                    }
                }
                GameState.scrollMax = 14;
            }
            else if (Painter.isVisible(56, 84)) {
                final int cD3 = Painter.getScrollSteps(56, 84);
                if (Painter.isScrolling(56, 84)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD3 != 0) {
                        Painter.consumeScroll(56, 84);
                        if (!GameState.isSoundPlaying(12)) {
                            Painter.pendingAction = 12;
                        }
                        AbilityScreen.page += cD3;
                        AbilityScreen.page = GameState.clamp(AbilityScreen.page, 0, 2);
                    }
                }
                GameState.scrollIndex = AbilityScreen.page;
                GameState.scrollMax = 2;
            }
            else if (Painter.isVisible(56, 83)) {
                final int cD4 = Painter.getScrollSteps(56, 83);
                if (Painter.isScrolling(56, 83)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (cD4 != 0) {
                        Painter.consumeScroll(56, 83);
                        GameState.scrollIndex += cD4;
                        // The upper limit keeps the last page full. With 16 players and 6 visible
                        // rows, the index can reach 10.
                        GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, MathUtil.max(0, countPlayers() - BoardScreens.requestCount));
                    }
                }
            }
            if (GameState.scrollIndex != 0) {
                final int qd = GameState.scrollIndex;
                final int qe = GameState.scrollMax;
            }
            // The list is topped up to 16 players. If no record has byte 34 equal to 0, one is
            // added with argument 0 first. The loop bound is read after that add.
            if (countPlayers() < 16) {
                if (countAvailable(0) <= 0) {
                    addRecord(0);
                }
                for (int n6 = countPlayers(); n6 < 16; ++n6) {
                    addRecord(-1);
                }
                GameState.showMessage(2999);
            }
            if (AbilityScreen.inSaleMode) {
                HitArea.highlightAll();
                if (ScriptTable.entries[GameState.tutorialStep][2] == 15) {
                    HitArea.setHighlight(7, false);
                    HitArea.setHighlight(21, false);
                    HitArea.setHighlight(5, false);
                    HitArea.setHighlight(18, false);
                    HitArea.setHighlight(14, false);
                    HitArea.setHighlight(16, false);
                }
                else if (ScriptTable.entries[GameState.tutorialStep][2] == 96) {
                    HitArea.setHighlight(18, false);
                }
            }
            if (AbilityScreen.inSaleMode && ScriptTable.entries[GameState.tutorialStep][0] == 3) {
                Painter.setParam(56, 4, 6, 161);
                Painter.setParam(56, 4, 8, 207);
                Painter.setParam(56, 4, 10, 207);
            }
            int n7 = 0;
            for (int n8 = 0; n8 <= 3; ++n8) {
                // Timer slots 0 to 3 count as running only if active with a positive countdown.
                if (slotActive(n8) != 0 && FacilityTimerScreen.getCountDown(n8) > 0) {
                    n7 = 1;
                }
            }
            int n9 = 0;
            if (n7 != 0) {
                AbilityScreen.wasActive = true;
            }
            else if (AbilityScreen.wasActive && n7 == 0) {
                AbilityScreen.wasActive = false;
                n9 = 1;
            }
            if (n9 != 0) {
                GameState.showDialog(17, 96, 97, true, true, null, GameState.getText(3485), 0, ScreenMetrics.dialogAnchor);
            }
        }
        if (n == 2) {
            if (!Painter.isVisible(56, 20)) {
                Painter.setVisible(56, 20, true);
            }
            Painter.drawLayout(56);
            drawIcon(56, 19, 0, ScreenMetrics.jumpOffset + 70);
            Painter.setText(getRankText(0), 56, 22);
            Painter.setText(new StringBuffer().append(AbilityScreen.playerName.getValue()).toString(), 56, 23);
            Painter.setText(getRecordText(), 56, 25);
            Painter.updateScroll(56, 85);
            final int cB = Painter.getPageSize(56, 85);
            final int n10 = Painter.getScrollOffset(56, 85) % cB;
            for (int n11 = 0; n11 < 4; ++n11) {
                // The four pages form a ring. Each page is offset by its distance from scrollPos,
                // then wrapped into about -cB..cB. For example, with cB=480, scrollPos=0 and
                // n10=0, page 3 gets 1440, which becomes -480, so it sits just left of page 0.
                int n12 = (n11 - AbilityScreen.scrollPos) * cB + n10;
                if (n12 < -cB) {
                    n12 += cB * 4;
                }
                else if (n12 > cB) {
                    n12 -= cB * 4;
                }
                if (n11 == 0) {
                    Painter.drawElement(56, 32, n12, 0, true);
                    Painter.drawElement(56, 33, n12, 0, true);
                    Painter.drawElement(56, 49, n12, 0, true);
                    Painter.drawElement(56, 50, n12, 0, true);
                    Painter.drawElement(56, 38, n12, 0, true);
                    Painter.drawElement(56, 39, n12, 0, true);
                    // Id 19 and currentRank() swap sides depending on playerIsHome, and the team
                    // names below swap the same way.
                    final int n13 = GameState.playerIsHome ? 19 : currentRank();
                    drawSlot(n13, 56, 36, n12, 0, (ScreenMetrics.jumpOffset << 1) + 50);
                    Painter.drawText(getRoleLabel(n13), 56, 41, n12, 0);
                    Painter.drawText(getRoleDetail(n13), 56, 42, n12, 0);
                    Painter.drawText(new StringBuffer().append(getRoleCode(n13)).toString(), 56, 40, n12, 0);
                    if (GameState.languageId == 15) {
                        Painter.drawElementOffset(56, 39, n12, -2);
                    }
                    final int n14 = GameState.playerIsHome ? currentRank() : 19;
                    drawSlot(n14, 56, 37, n12, 0, (ScreenMetrics.jumpOffset << 1) + 50);
                    Painter.drawText(getRoleLabel(n14), 56, 45, n12, 0);
                    Painter.drawText(getRoleDetail(n14), 56, 46, n12, 0);
                    Painter.drawText(new StringBuffer().append(getRoleCode(n14)).toString(), 56, 44, n12, 0);
                    Painter.drawText(getSlotLabel(getSlotIndex(AbilityScreen.day)), 56, 48, n12, 0);
                    if (ScreenMetrics.screenWidth != 480) {
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.ownTeamName.getName().toString() : GameState.opponentName, 56, 35, 35, n12, 0, 100);
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.ownTeamName.getName().toString(), 56, 34, 34, n12, 0, 100);
                    }
                    else {
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.ownTeamName.getName().toString() : GameState.opponentName, 56, 35, 35, n12, 0, 100);
                        GameState.drawFittedText(GameState.playerIsHome ? GameState.opponentName : GameState.ownTeamName.getName().toString(), 56, 34, 34, n12, 0, 100);
                    }
                }
                else if (n11 == 3) {
                    paintEntryList(n12);
                }
                else {
                    drawStats(n11, n12);
                }
            }
            Viewport.setClip(0, 0, GameState.viewWidth, GameState.viewHeight);
            Painter.drawElement(56, 78, 0, 0, true);
            Painter.drawElement(56, 79, 0, 0, true);
            if (AbilityScreen.filterMode == 0) {
                drawRankList();
            }
            else if (AbilityScreen.filterMode == 1) {
                drawTeamPanel();
            }
            else {
                drawHeader();
            }
            if (AbilityScreen.inSaleMode) {
                if (ScriptTable.entries[GameState.tutorialStep][2] == 96) {
                    if (GameState.languageId == 17) {
                        for (int n15 = 91; n15 <= 95; ++n15) {
                            Painter.drawElement(56, n15, 0, 0, true);
                        }
                    }
                    else {
                        for (int n16 = 86; n16 <= 90; ++n16) {
                            Painter.drawElement(56, n16, 0, 0, true);
                        }
                    }
                    Painter.setParam(56, 17, 6, 200);
                    Painter.setParam(56, 17, 8, 203);
                    Painter.setParam(56, 17, 10, 203);
                }
            }
            else {
                GameState.drawButtonBar(56, 96);
            }
        }
    }

    private static void paintEntryList(final int n) {
        final int rowHeight = ScreenMetrics.lineSpacing;
        for (int i = 51; i <= 61; ++i) {
            Painter.drawElement(56, i, n, 0, true);
        }
        // Rows are drawn only after day 0. The loop stops at the first orderedIds entry with no
        // record, so -1 fillers end the list. entryObjects needs at least 10 entries.
        if (AbilityScreen.day > 0) {
            for (int j = 0; j < 10; ++j) {
                if (getRecord(AbilityScreen.orderedIds[j]) == null) {
                    break;
                }
                final JSONObject jsonObject = AbilityScreen.entryObjects[j];
                try {
                    final String optString = jsonObject.optString(nameKey);
                    // Rows whose team field equals getRoleLabel(19) are drawn with style 4.
                    if (jsonObject.optString(playerTeamNameKey).equals(getRoleLabel(19))) {
                        Painter.drawStyledText(optString, 56, 62, n, j * rowHeight, 4);
                    }
                    else {
                        Painter.drawStyledText(optString, 56, 62, n, j * rowHeight, 0);
                    }
                    final String optString2 = jsonObject.optString(playerTeamNameKey);
                    if (jsonObject.optString(playerTeamNameKey).equals(getRoleLabel(19))) {
                        FormationScreen.drawTeamName(56, 63, 65, optString2, true, n, j * rowHeight, 4);
                    }
                    else {
                        FormationScreen.drawTeamName(56, 63, 65, optString2, true, n, j * rowHeight, 0);
                    }
                    final String optString3 = jsonObject.optString(goalPlayerKey);
                    if (jsonObject.optString(playerTeamNameKey).equals(getRoleLabel(19))) {
                        Painter.drawStyledText(new StringBuffer().append(optString3).toString(), 56, 64, n, j * rowHeight, 4);
                    }
                    else {
                        Painter.drawText(new StringBuffer().append(optString3).toString(), 56, 64, n, j * rowHeight);
                    }
                }
                catch (Exception ex) {}
            }
        }
    }
}
