package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {

    public static int[] slotIds;
    public static String bannerText;
    public static String titleText;
    public static String hintText;
    public static short recordSize;
    public static short headerSize;
    private static int day;
    public static int[] scores;
    public static int currentMatch;
    private static byte seedC;
    private static byte seedB;
    private static byte seedD;
    private static byte seedE;
    private static byte seedA;
    private static int wasMoved;
    public static int baseSlot;
    static boolean eventPending;
    public static byte[] cacheBuffer = null;
    public static int[][] weightTable;
    private static int returnScreen;
    private static int[] inputHistory;
    public static int[][] countTable;
    public static AgencyCard[] teams;
    public static int[][] seasonTable;
    public static boolean refreshPending;
    private static boolean saveInit;
    private static boolean[] benched;
    private static int pendingAction;
    private static ObfuscatedInt[][] cellCounters;
    static int[] dayOrder;
    public static boolean keepState;
    private static int[][] rankTable;
    static int[][] eventTable;
    private static int listScreenId;
    private static int screenId;
    private static int selectedAbility;
    private static int[] effectSlots;
    private static int drawMode;
    private static int animTime;
    private static int highlightAlpha;
    private static int scrollStep;
    private static int[] orderedIds;

    /** Shifts the input history and stores the latest non-zero input code at the front. */
    private static void recordInputHistory() {
        // Zero means no input and leaves the history unchanged. Only the three latest codes are
        // kept, newest at index 0.
        if (GameState.lastInputCode != 0) {
            for (int i = 2; i > 0; i--) {
                inputHistory[i] = inputHistory[i - 1];
            }
            inputHistory[0] = GameState.lastInputCode;
        }
    }

    private static void resetRightmostTiles() {
        // Tile rows are 20 apart. wasMoved 0 hides columns 119..127 of four rows, and 1 hides
        // 37..45 of four rows. Any other value changes nothing.
        if (wasMoved == 0) {
            for (int t = 119; t <= 127; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 139; t <= 147; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 159; t <= 167; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 179; t <= 187; t++) Painter.setVisible(Painter.currentLayer, t, false);
        } else if (wasMoved == 1) {
            for (int t = 37; t <= 45; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 57; t <= 65; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 77; t <= 85; t++) Painter.setVisible(Painter.currentLayer, t, false);
            for (int t = 97; t <= 105; t++) Painter.setVisible(Painter.currentLayer, t, false);
        }
    }
    private static void resetLeftmostTiles() {
        for (int i = 0; i < 132; i++) {
            if (wasMoved == 0) {
                // wasMoved 0 and 1 swap which of the two tile groups is shown and which is hidden.
                // Indices above 131 are never touched.
                if ((i >= 38 && i <= 47) || (i >= 59 && i <= 67)) Painter.setVisible(Painter.currentLayer, i, true);
                if ((i >= 81 && i <= 90) || (i >= 102 && i <= 110) || (i >= 122 && i <= 130))
                    Painter.setVisible(Painter.currentLayer, i, false);
            } else if (wasMoved == 1) {
                if ((i >= 38 && i <= 47) || (i >= 59 && i <= 67)) Painter.setVisible(Painter.currentLayer, i, false);
                if ((i >= 81 && i <= 90) || (i >= 102 && i <= 110) || (i >= 122 && i <= 130))
                    Painter.setVisible(Painter.currentLayer, i, true);
            }
        }
    }

    private static void performPendingAction() {
        switch (pendingAction) {
            case 1:
                AbilityScreen.writeCache();
                break;
            case 0:
                // Bytes 10..14 keep the seed order used by loadSeeds and saveState. Any other
                // pendingAction only changes the screen.
                cacheBuffer[10] = seedC;
                cacheBuffer[11] = seedB;
                cacheBuffer[12] = seedD;
                cacheBuffer[13] = seedE;
                cacheBuffer[14] = seedA;
        }
        GameState.changeScreen(88);
    }

    private static void loadSeeds() {
        seedC = cacheBuffer[10];
        seedB = cacheBuffer[11];
        seedD = cacheBuffer[12];
        seedE = cacheBuffer[13];
        seedA = cacheBuffer[14];
        // Bytes 72..79 go to cellValues2, and copyCellValues passes them on to cellValues. Loading
        // must therefore come before copying.
        for (int i = 0; i < 8; i++)
            cellValues2[i] = cacheBuffer[72 + i];
    }

    private static void copyCellValues() {
        for (int i = 0; i < 8; i++)
            cellValues[i] = cellValues2[i];
    }

    /**
     * Picks the season entry for the current time, cycling through the four
     * entries of the season table by their length in days.
     */
    private static int[] pickSeasonSlot() {
        // Season lengths in seasonTable[i][2] are whole days and 86400 is seconds per day. For
        // example, lengths {10, 20, 30, 40} make a 100-day cycle. A remainder of 2,000,000 s
        // passes the first 864,000 s and stops inside the second entry's 1,728,000 s, so entry 1
        // is returned. If all lengths are zero, the modulo divides by zero. A negative time
        // difference gives a negative remainder, which always picks entry 0.
        int n3 = BoardScreens.getTotalTime() - 946828800;
        int n4 = 0;
        for (int i = 0; i < 4; ++i) {
            n4 += seasonTable[i][2];
        }
        // n4 * 86400 is int arithmetic, so the cycle length overflows once the four lengths add up
        // to more than about 24,855 days.
        int n5 = n3 % (n4 * 86400);
        for (int j = 0; j < 4; ++j) {
            if (n5 < seasonTable[j][2] * 86400) {
                return new int[]{seasonTable[j][0], seasonTable[j][1]};
            }
            n5 -= seasonTable[j][2] * 86400;
        }
        return null;
    }
    private static void buildTeams() {
        String string2;
        AbilityScreen.refreshPending = false;
        if (!saveInit) {
            AgencyCard.syncSave(false);
            saveInit = true;
        }
        if ((string2 = OfflineStore.getInstance().getLastSyncTime()) != null && !string2.equals("")) {
            GameState.parseDate(string2).getTime().getTime();
        }
        final PriceList v = OfflineStore.getInstance().getPriceList();
        final int v2 = v.size();
        AbilityScreen.teams = new AgencyCard[4];
        final AgencyCard[] array = new AgencyCard[12];
        final String[] array2 = new String[12];
        AbilityScreen.pickSeasonSlot();
        final int[] array4 = new int[3];
        final int[] array5 = new int[3];
        for (int i = 0; i < v2; ++i) {
            final String pl = v.getItem(i).getName();
            // Names must be at least 11 characters, or substring(7, 11) throws. Only the first
            // four letters of each tier word are compared. Tier start indices in array4 assume the
            // price list groups Rookie, then Experienced, then Elite items together.
            if (pl.substring(7, 11).equals("Rookie".substring(0, 4))) {
                array4[0] = 0;
                // Both branches add one, so array5 ends up holding the item count per tier.
                if (array5[0] == 0) {
                    array5[0] = 1;
                }
                else {
                    final int[] array6 = array5;
                    final int n = 0;
                    ++array6[n];
                }
            }
            else if (pl.substring(7, 11).equals("Experienced".substring(0, 4))) {
                array4[1] = array5[0];
                if (array5[1] == 0) {
                    array5[1] = 1;
                }
                else {
                    final int[] array7 = array5;
                    final int n2 = 1;
                    ++array7[n2];
                }
            }
            else if (pl.substring(7, 11).equals("Elite".substring(0, 4))) {
                array4[2] = array5[0] + array5[1];
                if (array5[2] == 0) {
                    array5[2] = 1;
                }
                else {
                    final int[] array8 = array5;
                    final int n3 = 2;
                    ++array8[n3];
                }
            }
        }
        // baseSlot must be 0..2 to index array5 and array4. When the chosen tier has no items,
        // every position is benched and teams stays a fresh array of nulls.
        if (array5[AbilityScreen.baseSlot] == 0) {
            for (int j = 0; j < AbilityScreen.benched.length; ++j) {
                AbilityScreen.benched[j] = true;
            }
            return;
        }
        int n5;
        int n4 = n5 = 0;
        for (int k = 0; k < 4; ++k) {
            // 95 is '_'. The suffix after the last underscore must match positionNames[k]. Each
            // missing position raises n4, so later positions look at the same list item again
            // instead of skipping one.
            array2[AbilityScreen.baseSlot * 4 + k] = v.getItem(array4[AbilityScreen.baseSlot] + k - n4).getName();
            final String s2 = array2[AbilityScreen.baseSlot * 4 + k];
            if (s2.substring(s2.lastIndexOf(95) + 1).equals(GameLayout.positionNames[k])) {
                AbilityScreen.benched[k] = false;
            }
            else {
                AbilityScreen.benched[k] = true;
                ++n4;
            }
        }
        for (int l = 0; l < 4; ++l) {
            array[AbilityScreen.baseSlot * 4 + l] = new AgencyCard();
            final String s3 = array2[AbilityScreen.baseSlot * 4 + l];
            boolean b = false;
            if (s3.substring(7, 11).equals("Rookie".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[0];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                // Only matched positions advance n5 and are kept in array. A benched position
                // still gets a card bound to the current item, but that card is stored only in
                // teams.
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                }
            }
            else if (s3.substring(7, 11).equals("Experienced".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[1];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                }
            }
            else if (s3.substring(7, 11).equals("Elite".substring(0, 4))) {
                if (l == 0) {
                    n5 = array4[2];
                }
                if ((s3.substring(s3.lastIndexOf(95) + 1).equals("GK") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("DF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("MF") && !AbilityScreen.benched[l]) || (s3.substring(s3.lastIndexOf(95) + 1).equals("FW") && !AbilityScreen.benched[l])) {
                    b = true;
                }
                if (b) {
                    array[AbilityScreen.baseSlot * 4 + l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                    ++n5;
                    AbilityScreen.teams[l] = array[AbilityScreen.baseSlot * 4 + l];
                }
                else {
                    AbilityScreen.teams[l] = new AgencyCard();
                    AbilityScreen.teams[l].bind(v.findEntry(v.getItem(n5).getName()), v.getItem(n5).getName());
                }
            }
        }
    }

    /** Sets each active team's range from the first and last non-zero entries of its count table row. */
    private static void assignRanks() {
        for (int n9 = 0; n9 < 4; ++n9) {
            // The benched check comes first. After buildTeams' early return, teams holds nulls
            // that must not be dereferenced.
            if (!AbilityScreen.benched[n9] && AbilityScreen.teams[n9].agencyName != null) {
                int n11 = 0;
                while (true) {
                    if (n11 > 6) {
                        n11 = 6;
                        break;
                    }
                    // A baseSlot outside 0..2 makes this test false every time, the same as an
                    // all-zero row.
                    if (AbilityScreen.baseSlot == 0 ? AbilityScreen.countTable[0][n11] != 0 : AbilityScreen.baseSlot == 1 ? AbilityScreen.countTable[1][n11] != 0 : AbilityScreen.baseSlot == 2 && AbilityScreen.countTable[2][n11] != 0) {
                        break;
                    }
                    n11++;
                }
                int n12 = 6;
                while (true) {
                    if (n12 < 0) {
                        n12 = 0;
                        break;
                    }
                    if (AbilityScreen.baseSlot == 0 ? AbilityScreen.countTable[0][n12] != 0 : AbilityScreen.baseSlot == 1 ? AbilityScreen.countTable[1][n12] != 0 : AbilityScreen.baseSlot == 2 && AbilityScreen.countTable[2][n12] != 0) {
                        break;
                    }
                    n12--;
                }
                // For example, row {0,0,3,0,5,0,0} gives coinCount 3 (first non-zero index 2, plus
                // 1) and gemCount 5 (last non-zero index 4, plus 1). An all-zero row gives
                // coinCount 7 and gemCount 1.
                AbilityScreen.teams[n9].gemCount = n12 + 1;
                AbilityScreen.teams[n9].coinCount = n11 + 1;
            }
        }
    }
    public static void saveState() {
        // Cache layout: a short at 0, a short at 7, seeds at 10..14, then text blocks at 22 (12
        // bytes), 34 (3 bytes) and 37 (9 bytes). 22+12=34 and 34+3=37, so the blocks touch without
        // overlapping. readCachedName reads the same 9 bytes at 37.
        GameState.writeShort(AbilityScreen.cacheBuffer, 0, AbilityScreen.headerSize);
        GameState.writeShort(AbilityScreen.cacheBuffer, 7, AbilityScreen.recordSize);
        writeRosterText(AbilityScreen.titleText, 12, 22);
        writeRosterText(AbilityScreen.hintText, 3, 34);
        writeRosterText(AbilityScreen.bannerText, 9, 37);
        AbilityScreen.cacheBuffer[10] = AbilityScreen.seedC;
        AbilityScreen.cacheBuffer[11] = AbilityScreen.seedB;
        AbilityScreen.cacheBuffer[12] = AbilityScreen.seedD;
        AbilityScreen.cacheBuffer[13] = AbilityScreen.seedE;
        AbilityScreen.cacheBuffer[14] = AbilityScreen.seedA;
        // The seeds must be in the buffer before writeCache. setActiveRecord then reads the short
        // at 7 back from the buffer, not from recordSize.
        writeCache();
        refreshBoard();
        GameState.setActiveRecord(GameState.readShort(AbilityScreen.cacheBuffer, 7));
        GameState.flushSave();
    }

    public static void resetAndReturn() {
        writeSave();
        markRecord(AbilityScreen.headerSize);
        AbilityScreen.refreshBoard();
        // The false call runs before the true call. Swapping them changes which state is left in
        // CurrencyStore.
        CurrencyStore.saveOrLoad(false);
        CurrencyStore.saveOrLoad(true);
        GameState.sessionActive = false;
        GameState.sessionDirty = false;
        GameState.flushSave();
        GameState.changeScreen(73);
        BoardScreens.accountState = 18;
        GameState.resetInput();
        // The event is logged only while progressStage is below 17 and logging is allowed.
        if (GameState.progressStage < 17 && GameState.canLogEvents()) {
            GameState.logEvent("258063");
        }
    }

    /**
     * Builds an upper-case tag of at most three characters from the title text,
     * with the localized prefix or suffix text removed.
     */
    public static String buildHeaderText() {
        String bL = GameState.getString(2058).trim();
        if (bL.endsWith("")) {
            bL = bL.substring(0, bL.length());
        }
        // The "%s0" placeholder is removed from only one end. The start is checked first.
        if (bL.startsWith("%s0")) {
            bL = bL.substring(3);
        } else if (bL.endsWith("%s0")) {
            bL = bL.substring(0, bL.length() - 3);
        }
        final String trim = bL.trim();
        final char[] charArray = AbilityScreen.titleText.toCharArray();
        final char[] array = new char[charArray.length];
        int bd = 0;
        for (int i = 0; i < charArray.length; ++i) {
            // Only ASCII letters and digits are kept. The unused tail of array is '\0', and trim()
            // drops it because it is below ' '.
            if ((charArray[i] >= '0' && charArray[i] <= '9') || (charArray[i] >= 'a' && charArray[i] <= 'z') || (charArray[i] >= 'A' && charArray[i] <= 'Z')) {
                array[bd++] = charArray[i];
            }
        }
        String s = new String(array).trim();
        // The localized text is stripped only if at least three characters remain. For example,
        // title "XY Lions" with text "XY" becomes "XYLions", then "LIONS", then "LIO".
        if (s.startsWith(trim) && s.length() >= trim.length() + 3) {
            s = s.substring(trim.length(), s.length()).toUpperCase();
        }
        else if (s.endsWith(trim) && s.length() >= trim.length() + 3) {
            s = s.substring(0, s.length() - trim.length());
        }
        s = s.toUpperCase().trim();
        if (s.length() > 3) {
            s = s.substring(0, 3);
        }
        return s;
    }

    private static void resetCellCounters() {
        for (int n3 = 0; n3 < 20; ++n3) {
            for (int j = 0; j < 5; ++j) {
                if (j == 4) {
                    if (AbilityScreen.cellCounters[n3][j] == null) {
                        AbilityScreen.cellCounters[n3][j] = new ObfuscatedInt(0);
                    }
                    else {
                        AbilityScreen.cellCounters[n3][j].setValue(0);
                    }
                }
                else if (AbilityScreen.cellCounters[n3][j] == null) {
                    AbilityScreen.cellCounters[n3][j] = new ObfuscatedInt(0);
                }
                else {
                    AbilityScreen.cellCounters[n3][j].setValue(0);
                }
            }
        }
    }

    /**
     * Tallies wins, draws, losses, goal difference and points from the played
     * rounds, records the results of team 19, and sorts the teams into dayOrder
     * by points and then goal difference.
     */
    private static void recomputeStandings() {
        resetCellCounters();
        // Only rounds numbered 1..n (n2 <= n) are counted. Later rounds still fill in team 19's
        // opponent column in rankTable, but not its scores.
        final int n = roundLookup(AbilityScreen.day, 0) + 1;
        for (int i = 0; i < AbilityScreen.distanceTable.length; ++i) {
            for (int j = 0; j < AbilityScreen.distanceTable[i].length; ++j) {
                // distanceTable[i][j] holds the 1-based round in which i meets j, and 0 means they
                // do not meet. pairScores[team][round-1] is that team's score in the round.
                final int n2 = AbilityScreen.distanceTable[i][j];
                if (n2 > 0) {
                    // For team 19, rankTable[round-1] holds {opponent, own score, opponent score}.
                    if (i == 19) {
                        AbilityScreen.rankTable[n2 - 1][0] = j;
                    }
                    else if (j == 19) {
                        AbilityScreen.rankTable[n2 - 1][0] = i;
                    }
                    if (n2 < n + 1) {
                        final byte b = AbilityScreen.pairScores[i][n2 - 1];
                        final byte b2 = AbilityScreen.pairScores[j][n2 - 1];
                        AbilityScreen.cellCounters[i][3].setValue(AbilityScreen.cellCounters[i][3].getValue() + (b - b2));
                        AbilityScreen.cellCounters[j][3].setValue(AbilityScreen.cellCounters[j][3].getValue() + (b2 - b));
                        if (b > b2) {
                            AbilityScreen.cellCounters[i][0].setValue(AbilityScreen.cellCounters[i][0].getValue() + 1);
                            AbilityScreen.cellCounters[j][2].setValue(AbilityScreen.cellCounters[j][2].getValue() + 1);
                            AbilityScreen.cellCounters[i][4].setValue(GameState.addScore(AbilityScreen.cellCounters[i][4].getValue(), 3));
                        }
                        else if (b == b2) {
                            ObfuscatedInt[] array = AbilityScreen.cellCounters[i];
                            final int n3 = 1;
                            array[n3].setValue(array[n3].getValue() + 1);
                            ObfuscatedInt[] array2 = AbilityScreen.cellCounters[j];
                            final int n4 = 1;
                            array2[n4].setValue(array2[n4].getValue() + 1);
                            ObfuscatedInt[] array3 = AbilityScreen.cellCounters[i];
                            final int n5 = 4;
                            array3[n5].setValue(GameState.addScore(array3[n5].getValue(), 1));
                            ObfuscatedInt[] array4 = AbilityScreen.cellCounters[j];
                            final int n6 = 4;
                            array4[n6].setValue(GameState.addScore(array4[n6].getValue(), 1));
                        }
                        else {
                            AbilityScreen.cellCounters[i][2].setValue(AbilityScreen.cellCounters[i][2].getValue() + 1);
                            AbilityScreen.cellCounters[j][0].setValue(AbilityScreen.cellCounters[j][0].getValue() + 1);
                            // Points go through addScore: 3 for a win and 1 to each side for a
                            // draw. A loss adds nothing.
                            AbilityScreen.cellCounters[j][4].setValue(GameState.addScore(AbilityScreen.cellCounters[j][4].getValue(), 3));
                        }
                        if (i == 19) {
                            AbilityScreen.rankTable[n2 - 1][1] = b;
                            AbilityScreen.rankTable[n2 - 1][2] = b2;
                        }
                        else if (j == 19) {
                            AbilityScreen.rankTable[n2 - 1][1] = b2;
                            AbilityScreen.rankTable[n2 - 1][2] = b;
                        }
                    }
                }
            }
        }
        for (int n11 = 0; n11 < 20; ++n11) {
            AbilityScreen.dayOrder[n11] = n11;
        }
        // This is a descending bubble sort on points, then on goal difference (column 3). Swaps
        // happen only on a strict difference, so tied teams keep ascending index order. For
        // example, two teams on 10 points with +3 and +1 come out with the +3 team first.
        for (int n12 = 0; n12 < 20; ++n12) {
            for (int n13 = 0; n13 < 19 - n12; ++n13) {
                if (getRankScore(AbilityScreen.dayOrder[n13]) < getRankScore(AbilityScreen.dayOrder[n13 + 1]) || (getRankScore(AbilityScreen.dayOrder[n13]) == getRankScore(AbilityScreen.dayOrder[n13 + 1]) && AbilityScreen.cellCounters[AbilityScreen.dayOrder[n13]][3].getValue() < AbilityScreen.cellCounters[AbilityScreen.dayOrder[n13 + 1]][3].getValue())) {
                    int n14 = AbilityScreen.dayOrder[n13 + 1];
                    AbilityScreen.dayOrder[n13 + 1] = AbilityScreen.dayOrder[n13];
                    AbilityScreen.dayOrder[n13] = n14;
                }
            }
        }
    }
    public static int findLeaderIndex() {
        // This returns team 19's position in dayOrder. If the team is absent it returns 0, which
        // looks the same as first place.
        for (int i = 0; i < 20; i++) if (AbilityScreen.dayOrder[i] == 19) return i;
        return 0;
    }
    public static int currentRankIndex() {
        int dayRank = rankLookup(AbilityScreen.day, 0);
        for (int i = 0; i < 20; i++) if (AbilityScreen.dayOrder[i] == dayRank) return i;
        return 0;
    }

    /** Draws the scrollable record list with its visible rows and scroll arrows. */
    private static void drawList() {
        int yOffset;
        AbilityScreen.screenId = 83;
        int scrollOffset = Painter.getScrollOffset(56, AbilityScreen.screenId);
        int rowHeight = Painter.getRowHeight(56, AbilityScreen.screenId);
        int partialScroll = scrollOffset % rowHeight;
        int scrollIndex = GameState.scrollIndex + Painter.getScrollDelta(56, AbilityScreen.screenId);
        // With fewer records than visible rows, maxScroll is 0 and the list cannot scroll.
        int maxScroll = AbilityScreen.getListSize() - BoardScreens.requestCount;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // At either end of the list, the sub-row scroll is cancelled so rows do not drift past the
        // first or last position.
        if ((scrollIndex <= 0 && partialScroll > 0) || (scrollIndex >= maxScroll && partialScroll < 0)) {
            partialScroll = 0;
        }
        int firstVisible = GameState.clamp(scrollIndex, 0, maxScroll);
        GameState.maxScrollIndex = maxScroll;
        Painter.beginClip(56, AbilityScreen.screenId);
        for (int i = 0; i < BoardScreens.requestCount; i++) {
            yOffset = (i - firstVisible) * rowHeight + partialScroll;
            if ((i & 1) == 0) {
                Painter.drawElement(AbilityScreen.listScreenId, 12, 0, yOffset);
            }
        }
        for (int i2 = 0; i2 < AbilityScreen.getListSize(); i2++) {
            yOffset = (i2 - firstVisible) * rowHeight + partialScroll;
            // Only rows within one row height above or below the visible area are drawn.
            if ((yOffset >= (-rowHeight) && (yOffset <= rowHeight * (BoardScreens.requestCount + 1)))) {
                try {
                    int recordIdx = AbilityScreen.orderedIds[i2];
                    byte[] rec = AbilityScreen.getRecord(recordIdx);
                    if (rec != null) {
                        if ((i2 & 1) == 0) {
                            Painter.drawElement(AbilityScreen.listScreenId, 12, 0, yOffset);
                        }
                        Painter.drawText(AbilityScreen.getSecondaryName(recordIdx), AbilityScreen.listScreenId, 14, 0, yOffset);
                        FormationScreen.drawFrameSprite(AbilityScreen.readRating(rec), AbilityScreen.listScreenId, 13, 0, yOffset, (ScreenMetrics.jumpOffset << 1) + 50);
                        AbilityScreen.highlightPlayerSlot(rec[34], AbilityScreen.listScreenId, 17, 0, yOffset);
                        int posIdx = AbilityScreen.getRankIndex(rec);
                        AbilityScreen.drawTile(AbilityScreen.listScreenId, 16, posIdx, 0, yOffset);
                        Painter.drawText(GameState.lastText = new StringBuffer().append(GameState.formatValue(rec[41])).toString(), AbilityScreen.listScreenId, 15, 0, yOffset);
                        int playerVal = AbilityScreen.calcPlayerValue(rec, -1);
                        Painter.drawText(new StringBuffer().append(playerVal).toString(), AbilityScreen.listScreenId, 19, 0, yOffset);
                        int minVal = AbilityScreen.eventTable[recordIdx][0];
                        Painter.drawText(new StringBuffer().append(minVal).toString(), AbilityScreen.listScreenId, 20, 0, yOffset);
                        int maxVal = AbilityScreen.eventTable[recordIdx][1];
                        Painter.drawText(new StringBuffer().append(maxVal).toString(), AbilityScreen.listScreenId, 21, 0, yOffset);
                        int avgVal = AbilityScreen.eventTable[recordIdx][2];
                        Painter.drawText(new StringBuffer().append(avgVal).toString(), AbilityScreen.listScreenId, 22, 0, yOffset);
                        int curVal = AbilityScreen.eventTable[recordIdx][3];
                        Painter.drawText(new StringBuffer().append(curVal).toString(), AbilityScreen.listScreenId, 23, 0, yOffset);
                    }
                } catch (Exception ex) {
                }
            }
        }
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Element 27 alone is drawn at the top, element 26 alone at or past maxScroll, and both in
        // between. With maxScroll 0 only 27 shows.
        if (GameState.scrollIndex <= 0) {
            Painter.drawElement(AbilityScreen.listScreenId, 27, 0, 0);
        } else if (GameState.scrollIndex >= maxScroll) {
            Painter.drawElement(AbilityScreen.listScreenId, 26, 0, 0);
        } else {
            Painter.drawElement(AbilityScreen.listScreenId, 27, 0, 0);
            Painter.drawElement(AbilityScreen.listScreenId, 26, 0, 0);
        }
    }
    private static void updateAnimation() {
        switch (AbilityScreen.drawMode) {
            case 1: {
                AbilityScreen.animTime += GameState.frameDelta;
                // Alpha falls linearly from 255 to 0 over 1500 units of frameDelta. For example,
                // animTime 750 gives 255*750/1500 = 127.
                AbilityScreen.highlightAlpha = 255 - AbilityScreen.animTime * 255 / 1500;
                if (AbilityScreen.highlightAlpha < 0) {
                    AbilityScreen.highlightAlpha = 0;
                }
                int activeEffects = AbilityScreen.countActiveEffects(AbilityScreen.selectedAbility);
                for (int i = 0; i < activeEffects; i++) {
                    // Each effect uses 6 ints. Index 1 is elapsed, 2 is duration, 3 is cycle and 5
                    // is offset. Offset -2 marks an effect that has finished advancing.
                    int elapsed = AbilityScreen.effectSlots[6 * i + 1];
                    int cycle = AbilityScreen.effectSlots[6 * i + 3];
                    int duration = AbilityScreen.effectSlots[6 * i + 2];
                    int offset = AbilityScreen.effectSlots[6 * i + 5];
                    if (-2 == offset) {
                        continue;
                    }
                    if (offset < 0) {
                        offset = 0;
                    }
                    int maxY = AbilityScreen.getLevelValue(cycle);
                    offset += AbilityScreen.scrollStep;
                    // Past the duration, only the part left before the limit is added. For
                    // example, duration 10, offset 8 and step 5 give offset 13, so elapsed gains
                    // 10-8=2 and offset becomes -2.
                    if (offset > duration) {
                        elapsed += duration - (offset - AbilityScreen.scrollStep);
                        offset = -2;
                    } else {
                        elapsed += AbilityScreen.scrollStep;
                    }

                    // At most one cycle is carried per frame. A step larger than the level value
                    // leaves elapsed above maxY until the next frame.
                    if (elapsed > maxY) {
                        cycle++;
                        elapsed -= maxY;
                    }
                    AbilityScreen.effectSlots[6 * i + 1] = elapsed;
                    AbilityScreen.effectSlots[6 * i + 3] = cycle;
                    AbilityScreen.effectSlots[6 * i + 5] = offset;
                }
                // Mode 1 fades until animTime exceeds 1500. Mode 2 then rolls the effects once,
                // and mode 0 restores full alpha.
                if (AbilityScreen.animTime > 1500) {
                    AbilityScreen.drawMode = 2;
                    return;
                }
                break;
            }
            case 2: {
                AbilityScreen.rollAbilityEffects(AbilityScreen.selectedAbility);
                AbilityScreen.drawMode = 0;
                break;
            }
            case 0: {
                resetAnimation();
                break;
            }
        }
    }

    private static void resetAnimation() {
        AbilityScreen.animTime = 0;
        AbilityScreen.highlightAlpha = 255;
    }

    public static String readCachedName() {
        String s = "";
        for (int i = 0; i < 9; ++i) {
            // Each byte is masked to 0..255 so that values above 127 become chars 128..255 rather
            // than negative values.
            s = new StringBuffer().append(s).append((char) (AbilityScreen.cacheBuffer[37 + i] & 0xFF)).toString();
        }
        return BoardScreens.sanitizeText(s.trim());
    }

    private static void loadScores() {
        if (AbilityScreen.slotIds == null) {
            AbilityScreen.slotIds = new int[30];
        }
        if (AbilityScreen.scores == null) {
            AbilityScreen.scores = new int[30];
        }
        // Empty slots keep score -1. The slot order is the reverse of what sortedIndices returns.
        Platform.fill(AbilityScreen.slotIds, -1);
        Platform.fill(AbilityScreen.scores, -1);
        for (int i = 0; i < 30; i++) {
            byte[] array = AbilityScreen.getRecord(i);
            if (array != null) {
                AbilityScreen.scores[i] = AbilityScreen.getRankIndex(array);
            }
        }
        int[] array2 = MathUtil.sortedIndices(AbilityScreen.scores);
        for (int j = 0; j < 30; j++) {
            AbilityScreen.slotIds[29 - j] = array2[j];
        }
        AbilityScreen.needsRebuild = false;
    }

    /**
     * Picks an offset from the base value in weightTable[0][0], using the
     * percentage weights in entries 1 to 7.
     */
    public static byte rollWeightedValue() {
        int base = weightTable[0][0];
        int[] weights = weightTable[0];
        // Entries 1..7 of weightTable[0] are cumulative percentage weights, and entry 0 is the
        // base, not a weight. For example, with base 3 and weights 0,50,30,20, a roll of 40 lands
        // on index 2 and returns 4. A roll of 85 lands on index 4 and returns 6. A roll beyond the
        // weight total gives offset 0.
        int roll = MathUtil.randomRange(0, 100);
        int index = 1;
        int total = 0;
        int offset;
        while (true) {
            if (index >= 8) {
                offset = 0;
                break;
            }
            if (weights[index] != 0) {
                total += weights[index];
                if (roll < total) {
                    offset = index - 1;
                    break;
                }
            }
            index++;
        }
        // The byte cast wraps results above 127.
        return (byte) (offset + base);
    }

    public static void advanceMatchday() {
        if (isSeasonFinished()) {
            // A returnScreen of 0 or below falls back to screen 39.
            if (returnScreen > 0) {
                GameState.changeScreen(returnScreen);
            } else {
                GameState.changeScreen(39);
            }
        } else {
            resetMatchState(false);
            prepareMatch();
            loadMatch(currentMatch = matchForDay(day));
            startTransition(1, nextSceneId(), 15);
            GameState.nextScreen = 22;
        }
    }

    public static void resumeMatchday() {
        // With keepState set, the previous match state is kept instead of reset.
        if (!keepState) {
            resetMatchState(false);
        }
        prepareMatch();
        loadMatch(currentMatch = matchForDay(day));
        nextSceneId();
        GameState.nextScreen = 22;
    }

    public static void finishMatchday() {
        currentMatch = matchForDay(day);
        // day advances only when there is no match for it, and the end of the season is checked
        // right after.
        if (hasMatch(day)) {
            loadMatch(currentMatch);
            startTransition(1, nextSceneId(), 15);
            GameState.nextScreen = 22;
        } else {
            day++;
            if (isSeasonFinished()) {
                GameState.changeScreen(39);
            }
        }
        if (eventPending) {
            GameState.logEvent("258073");
            GameState.flushEvents();
        }
    }

    private static boolean needsRebuild;
    private static byte[][] pairScores;
    private static byte[][] distanceTable;
    private static byte[] cellValues2;
    private static byte[] cellValues;
}
