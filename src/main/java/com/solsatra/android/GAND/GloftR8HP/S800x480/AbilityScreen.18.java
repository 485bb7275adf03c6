package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class AbilityScreen implements SaveKeys, CheatStrings,
        GameLayout, Resettable, SizeConstants, Focusable, LookupTables,
        MaskTable, ScriptTable {
    public static short headerSize;
    private static String pendingText = null;
    public static DialogData npcDialog;
    public static int[][] levelTable3;
    public static int baseSlot;
    private static int selectedMode;
    public static byte[] packedRecords;
    public static int[] potentials;
    private static int[] valuations;
    private static int[] ageGroups;
    private static int[] strengths;
    private static int[] heights;
    private static int[] wages;
    private static int[] contracts;
    // scratch buffer holding the sort keys while the rank tables are built
    private static int[] playerSlots;
    private static int[] activeKeys = null;

    public static byte[] buffer = new byte[4138];
    public static byte[] cacheBuffer = null;
    public static int[][] attributeMasks;
    public static int[][] priceTable;
    public static int maxAge;
    private static byte[][] resultRows;
    public static int[] dialogOptions;
    private static byte[][] teamBadges;
    private static int visibleRows;
    public static int itemCount4;
    public static int timeScale;
    public static int speedFactor;
    private static int currentTab;

    public static void reloadRecords() {
        boolean v_reflag = false;
        try {
            for (int v_k = 0; v_k < AbilityScreen.itemCount4; v_k++) {
                byte[] v_pdata = getRecordHeader(v_k);
                // The int at offset 97 is the time after which the record is regenerated. The
                // contracts table ranks by the same field, and setMorale writes a byte at that
                // offset.
                int v_flag = Platform.readIntAt(v_pdata, 97);
                if (GameCanvas.getTotalTime() >= v_flag) {
                    byte[] v_tmpdata = AbilityScreen.generatePlayerRecord();
                    System.arraycopy(
                            v_tmpdata,
                            0,
                            AbilityScreen.packedRecords,
                            v_k * 171 + 0, 171);
                    v_reflag = true;
                }

            }
        } catch (Exception v_e) {
            // Any exception drops the rebuild and the save. Records already copied into
            // packedRecords before the exception stay there.
            v_reflag = false;
        }
        // Rank tables are rebuilt before saving, and only when at least one record was replaced.
        if (v_reflag) {
            AbilityScreen.buildIndexTables();
            AbilityScreen.savePlayerRecords();
        }
    }

    // builds one rank order table per sortable column
    public static void buildIndexTables() {
        // Each table and the shared scratch array are sized to itemCount4 on first use and reused
        // afterwards, so itemCount4 must not grow after the first call.
        if (potentials == null) {
            potentials = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(potentials, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = v_pdata[34];
        }
        int v_ridx[] = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            potentials[v_k] = v_ridx[v_k];
        }
        if (valuations == null) {
            valuations = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(valuations, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            // readRating yields -1 for records with no rating, so those rank as the lowest key.
            playerSlots[v_k] = readRating(v_pdata);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            valuations[v_k] = v_ridx[v_k];
        }
        if (ageGroups == null) {
            ageGroups = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(ageGroups, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = GameState.clampByte(v_pdata[41]);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            ageGroups[v_k] = v_ridx[v_k];
        }
        if (strengths == null) {
            strengths = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(strengths, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = calcPlayerValue(v_pdata, -1);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            strengths[v_k] = v_ridx[v_k];
        }
        if (heights == null) {
            heights = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(heights, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = getRankIndex(v_pdata);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            heights[v_k] = v_ridx[v_k];
        }
        if (wages == null) {
            wages = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(wages, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            int v_salary = Platform.readShortAt(v_pdata, 35);
            // Salary is an unsigned 16-bit value. A stored short of -1 ranks as 65535.
            playerSlots[v_k] = v_salary & 65535;
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            wages[v_k] = v_ridx[v_k];
        }
        if (contracts == null) {
            contracts = new int[itemCount4];
        }
        if (playerSlots == null) {
            playerSlots = new int[itemCount4];
        }
        Platform.fill(contracts, -1);
        Platform.fill(playerSlots, -1);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            byte[] v_pdata = getRecordHeader(v_k);
            playerSlots[v_k] = Platform.readIntAt(v_pdata, 97);
        }
        v_ridx = MathUtil.rankValues(playerSlots);
        for (int v_k = 0; v_k < itemCount4; v_k++) {
            contracts[v_k] = v_ridx[v_k];
        }
    }

    private static void selectActiveTable() {
        // Tabs 0..6 pick a rank table. Any other tab leaves activeKeys unchanged.
        switch (currentTab) {
            case 0:
                activeKeys = potentials;
                break;
            case 1:
                activeKeys = valuations;
                break;
            case 2:
                activeKeys = ageGroups;
                break;
            case 3:
                activeKeys = strengths;
                break;
            case 4:
                activeKeys = heights;
                break;
            case 5:
                activeKeys = wages;
                break;
            case 6:
                activeKeys = contracts;
                break;
            default:
                break;
        }
    }

    public static void refreshTables() {
        for (int v_k = 0; v_k < 4; v_k++) {
            refreshOne(v_k);
        }
    }

    public static int readRating(byte[] p_pdata) {
        int v_vskill;
        byte v_stata;
        byte v_statb;

        v_stata = p_pdata[47];
        v_statb = p_pdata[48];
        // Both bytes equal to 0xFF mark a missing rating, returned as -1.
        if (v_stata != -1 || v_statb != -1) {
            v_vskill = GameState.readOffsetField(p_pdata, 47) - 4096;
        } else {
            v_vskill = -1;
        }
        return v_vskill;
    }

    private static int calcAdjustedPrice(byte[] p_pdata, int p_vadjust) {
        int v_vscore = p_pdata[44] & 255;
        int v_value;
        // Rows are indexed by 99 - score, so both the byte 44 score and the overall must lie in
        // 0..99. When the overall is higher, its row is scaled by score/overall. For example,
        // score 60 and overall 80 gives priceTable[19][0] * 60 / 80.
        v_value = priceTable[99 - v_vscore][0];
        int v_bscore = calcOverall(p_pdata);
        if (v_bscore > v_vscore) {
            v_value = priceTable[99 - v_bscore][0] * v_vscore / v_bscore;
        }
        return v_value;
    }

    public static void drawTile(int x, int y, int col, int row, int col_end) {
        Painter.drawFrame(x, y, 6, col - 1 + 355);
        Painter.paintAt(x, y, row, col_end);
    }

    public static void setActivePlayer(int p_id, boolean p_tag) {
        // Both options start at -1 on every call. A first option of -1 adds no record below.
        dialogOptions = new int[2];
        pendingText = null;
        dialogOptions[0] = -1;
        dialogOptions[1] = -1;
        // Ids 0..15 pick dialog 1..4 by id % 4. Other ids prepare nothing.
        switch (p_id) {
            case 0:
            case 4:
            case 8:
            case 12:
                prepareDialog(baseSlot + 0, 1);
                break;
            case 1:
            case 5:
            case 9:
            case 13:
                prepareDialog(baseSlot + 0, 2);
                break;
            case 2:
            case 6:
            case 10:
            case 14:
                prepareDialog(baseSlot + 0, 3);
                break;
            case 3:
            case 7:
            case 11:
            case 15:
                prepareDialog(baseSlot + 0, 4);
                break;
            default:
                break;
        }
        if (p_tag) {
            selectedMode = ScriptTable.entries[GameState.levelIndex][2];

            byte[] v_tmpbfuff = loadPlayerRecord(6, headerSize, -1, 8, 0);
            dialogOptions[0] = 0;
            // Byte 95 is set to 1 before the record is parsed into npcDialog.
            v_tmpbfuff[95] = 1;
            npcDialog.parseData(v_tmpbfuff);
            GameState.logEvent("258065");
        }
        switch (dialogOptions[0]) {
            case 0:
                addPlayerRecord(npcDialog.data, null, -1, npcDialog.compact, 4);
                break;
            case 1: {
                String v_tmpstr = "LLLL"
                        + "LLLL"
                        + "LLLL"
                        + "LLLL"
                        + "LL   ADD DB player, id=" + GameState.getPlayerId(dialogOptions[1]);
                GameState.saveState();
                v_tmpstr = AbilityScreen.getPlayerName(GameState.getPlayerId(dialogOptions[1]));
                addPlayerRecord(
                        npcDialog.data,
                        v_tmpstr,
                        GameState.getPlayerId(dialogOptions[1]),
                        npcDialog.compact, 4);
                // Clears the slot's 16-bit entry (byte offset id * 2) to -1 after the player has
                // been added.
                Platform.setShortAt(GameState.slotBuffer, dialogOptions[1] << 1, (short) -1);
                break;
            }
            default:
                break;
        }
    }

    public static int getRankIndex(byte[] p_pdata) {
        int v_vscore = p_pdata[44] & 255;

        return getTierFromScore(v_vscore);
    }

    // p_pos selects the position formula; -1 uses the player's own position (byte 34)
    public static int calcPlayerValue(byte[] p_pdata, int p_pos) {
        byte v_rating = 0;
        try {
            long v_score = 0L;
            byte v_age = GameState.clampByte(p_pdata[41]);
            byte v_stat7 = GameState.clampByte(p_pdata[7]);
            byte v_stat12 = GameState.clampByte(p_pdata[12]);
            byte v_stat10 = GameState.clampByte(p_pdata[10]);
            byte v_stat9 = GameState.clampByte(p_pdata[9]);
            byte v_stat13 = GameState.clampByte(p_pdata[13]);
            byte v_stat19 = GameState.clampByte(p_pdata[19]);
            byte v_stat21 = GameState.clampByte(p_pdata[21]);
            byte v_stat15 = GameState.clampByte(p_pdata[15]);
            byte v_stat20 = GameState.clampByte(p_pdata[20]);
            byte v_stat14 = GameState.clampByte(p_pdata[14]);
            byte v_stat4 = GameState.clampByte(p_pdata[4]);
            byte v_stat5 = GameState.clampByte(p_pdata[5]);
            byte v_stat6 = GameState.clampByte(p_pdata[6]);
            byte v_stat8 = GameState.clampByte(p_pdata[8]);
            byte v_stat3 = GameState.clampByte(p_pdata[3]);
            byte v_stat11 = GameState.clampByte(p_pdata[11]);
            byte v_stat16 = GameState.clampByte(p_pdata[16]);
            byte v_stat17 = GameState.clampByte(p_pdata[17]);
            byte v_stat18 = GameState.clampByte(p_pdata[18]);
            byte v_stat38 = GameState.clampByte(p_pdata[38]);
            int v_bonus = readStatSum(p_pdata, 23, false);
            byte v_stat39 = GameState.clampByte(p_pdata[39]);
            byte v_stat37 = GameState.clampByte(p_pdata[37]);
            int v_traits = readTraitFlags(p_pdata);
            byte v_stat2 = GameState.clampByte(p_pdata[2]);
            int v_high = p_pdata[32] << 7;
            int v_posmask = p_pdata[33] | v_high;
            byte v_ownpos = p_pdata[34];
            if (p_pos == -1) {
                p_pos = v_ownpos;
            }
            switch (p_pos) {
                case 0:
                    v_score = (long) (v_stat19 * 350 + v_stat21 * 350 + v_stat9 * 100 + v_stat15 * 40 + v_stat20 * 150)
                            + (MathUtil.scaleStep((v_age - 9) / 10) << 1) * 100;
                    break;
                case 1:
                case 9:
                    v_score = (long) (v_stat12 * 40 + v_stat10 * 40 + v_stat7 * 80 + v_stat9 * 85 + v_stat13 * 50
                            + v_stat14 * 55 + v_stat4 * 119) + v_stat5 * 100 + v_stat39 * 50 + v_stat6 * 25
                            + v_stat8 * 75 + v_stat3 * 150 + v_stat15 * 25 + v_stat17 * 10 + v_stat16 * 12
                            + v_stat11 * 75 + v_stat38 * 10 + v_stat18 * 12 + v_stat37 * 40;
                    break;
                case 2:
                case 3:
                    v_score = (long) (v_stat12 * 30 + v_stat10 * 30 + v_stat7 * 130 + v_stat9 * 40 + v_stat13 * 10
                            + v_stat14 * 60 + v_stat4 * 60 + v_stat5 * 110) + v_stat39 * 40 + v_stat6 * 30
                            + v_stat8 * 110 + v_stat37 * 40 + v_stat3 * 185 + v_stat15 * 20 + v_stat17 * 10
                            + v_stat16 * 10 + v_stat11 * 60 + v_stat18 * 10 + v_stat38 * 56;
                    break;
                case 4:
                case 5:
                    v_score = (long) (v_stat12 * 115 + v_stat10 * 40 + v_stat7 * 148 + v_stat9 * 50 + v_stat13 * 40
                            + v_stat14 * 30 + v_stat4 * 135) + v_stat5 * 25 + v_stat39 * 30 + v_stat37 * 25
                            + v_stat6 * 15 + v_stat8 * 110 + v_stat3 * 140 + v_stat15 * 20 + v_stat17 * 10
                            + v_stat16 * 30 + v_stat11 * 10 + v_stat38 * 50 + v_stat18 * 30;
                    break;
                case 6:
                    v_score = (long) (v_stat12 * 100 + v_stat10 * 90 + v_stat7 * 25 + v_stat9 * 100 + v_stat13 * 130
                            + v_stat14 * 40 + v_stat38 * 5 + v_stat4 * 220 + v_stat5 * 25) + v_stat39 * 30
                            + v_stat6 * 15 + v_stat8 * 15 + v_stat3 * 30 + v_stat15 * 15 + v_stat37 * 20
                            + v_stat17 * 38 + v_stat16 * 50 + v_stat11 * 45 + v_stat18 * 50;
                    break;
                case 7:
                    v_score = (long) (v_stat12 * 115 + v_stat10 * 110 + v_stat7 * 55 + v_stat9 * 45 + v_stat13 * 72
                            + v_stat14 * 10 + v_stat4 * 110 + v_stat5 * 5) + v_stat39 * 15 + v_stat6 * 30
                            + v_stat8 * 30 + v_stat3 * 10 + v_stat15 * 55 + v_stat17 * 160 + v_stat16 * 90
                            + v_stat11 * 28 + (v_stat38 << 1) + v_stat18 * 90 + v_stat37 * 10;
                    break;
                case 8:
                    v_score = (v_stat12 * 550 + ((v_stat10 - 45) * (v_stat10 - 45) / 100 + 770) * v_stat10
                            + ((v_stat7 - 40) * (v_stat7 - 40) * 6 / 100 + 510) * v_stat7 + v_stat9 * 1200
                            + v_stat13 * 80 + v_stat14 * 350 + v_stat4 * 400 + v_stat5 * 2600 + v_stat39 * 450
                            + v_stat6 * 1400 + v_stat8 * 400 + v_stat3 * 1000 + v_stat15 * 470 + v_stat17 * 50
                            + v_stat16 * 40 + v_stat11 * 200 + v_stat18 * 40 + v_stat37 * 280) / 10L;
                    break;
                case 10:
                    // Only position 10 uses the stat sum from byte 23 and stat 2, and it subtracts
                    // a fixed 1416.
                    v_score = (long) (v_stat11 * 3 + v_stat38 + v_stat17 * 118 + v_stat12 * 5 + v_stat10 * 84
                            + v_stat7 * 70 + v_stat9 * 140) + v_bonus + v_stat4 * 13 + v_stat5 * 3
                            + (v_stat39 << 1) + v_stat6 * 60 + v_stat8 * 50 + (v_stat3 << 1) + v_stat37
                            + v_stat15 * 60 + (v_stat13 << 3) + v_stat16 * 205 + v_stat18 * 205 + v_stat2 * 24
                            - 1416L;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    v_score = (long) (v_stat12 * 145 + v_stat10 * 20 + v_stat7 * 168 + v_stat9 * 95 + v_stat13 * 30
                            + v_stat14 * 15 + v_stat4 * 80 + v_stat5 * 3) + v_stat39 * 5 + v_stat6 * 10
                            + v_stat8 * 80 + v_stat3 * 65 + v_stat37 * 30 + v_stat15 * 10 + v_stat17 * 100
                            + v_stat16 * 80 + v_stat11 * 15 + v_stat38 * 50 + v_stat18 * 45;
                    break;
                default:
                    break;
            }
            // penalty when the player cannot play the evaluated position
            if (((1 << (14 - p_pos)) & v_posmask) == 0) {
                v_score -= 7500L;
            }
            // Position 8 divides by 105 instead of 100. Its formula has already divided by 10.
            long v_scaled = 8 == p_pos ? v_score / 105L : v_score / 100L;
            int v_extra = 0;
            if ((v_traits & 1) != 0) {
                v_extra = 1000;
            }
            if ((v_traits & 4) != 0) {
                v_extra += 500;
            }
            if ((v_traits & 0x40) != 0) {
                v_extra += 600;
            }
            if ((v_traits & 8) != 0) {
                v_extra += 900;
            }
            if ((v_traits & 0x10) != 0) {
                v_extra += 900;
            }
            if ((v_traits & 0x20) != 0) {
                v_extra += 1000;
            }
            // The trait bonus is summed in hundredths and added to the scaled score, then mapped
            // as (x - 200) / 3 * 38 / 10. For example, scaled 500 with traits worth 1500 gives 15
            // + 500 - 200 = 315, then 105, then 399.
            long v_result = (((0x80000 & v_traits) != 0 ? v_extra + 500 : v_extra) / 100 + v_scaled - 200L)
                    / 3L * 38L / 10L;
            // Rounds to the nearest ten before scaling down, so 399 becomes 40 and 394 becomes 39.
            // Any exception in the calculation leaves the rating at 0.
            v_rating = GameState.toRatingByte(
                    (int) (v_result % 10L >= 5L ? v_result / 10L + 1L : v_result / 10L));
        } catch (Exception v_e) {}
        return v_rating;
    }

    private static void drawCell(int p_sprite, int p_frame, int p_span, int p_target, int p_dy) {
        drawPairAt(p_sprite, p_frame, p_span, p_target, 0, p_dy);
    }

    public static int parsePosition(String p_posit, String data) {
        String v_key = p_posit;
        int v_idx = -1;
        if (data.indexOf(v_key) != -1) {
            // Expects data to start with the key followed by one separator character, so
            // "Agency=Elite_FW" yields "Elite_FW". Only the key "Agency" maps anything, and
            // unknown values give -1.
            String v_sval = data.substring(v_key.length() + 1, data.length());
            if (p_posit.equals("Agency")) {
                // The index is group * 4 + role, with role 0..3 being GK, DF, MF, FW.
                // setActivePlayer groups ids by the same id % 4.
                if (v_sval.equals("Goalkeeper"))
                    v_idx = 0;
                else if (v_sval.equals("Defender"))
                    v_idx = 1;
                else if (v_sval.equals("Midfielder"))
                    v_idx = 2;
                else if (v_sval.equals("Forward"))
                    v_idx = 3;
                else if (v_sval.equals("Rookie_GK"))
                    v_idx = 4;
                else if (v_sval.equals("Rookie_DF"))
                    v_idx = 5;
                else if (v_sval.equals("Rookie_MF"))
                    v_idx = 6;
                else if (v_sval.equals("Rookie_FW"))
                    v_idx = 7;
                else if (v_sval.equals("Experienced_GK"))
                    v_idx = 8;
                else if (v_sval.equals("Experienced_DF"))
                    v_idx = 9;
                else if (v_sval.equals("Experienced_MF"))
                    v_idx = 10;
                else if (v_sval.equals("Experienced_FW"))
                    v_idx = 11;
                else if (v_sval.equals("Elite_GK"))
                    v_idx = 12;
                else if (v_sval.equals("Elite_DF"))
                    v_idx = 13;
                else if (v_sval.equals("Elite_MF"))
                    v_idx = 14;
                else if (v_sval.equals("Elite_FW"))
                    v_idx = 15;
            }
        }
        return v_idx;
    }

    public static int getRating(byte[] p_pdata) {
        return calcAdjustedPrice(p_pdata, 0);
    }

    private static int getAttributeLevel(byte[] p_pdata, int p_code) {
        int v_field = mapCodeToIndex(p_code);
        // The same field split as hasRoomToGrow: fields 0..24 and 37..39 go through clampByte, and
        // all others stay raw.
        return scaleAttribute(v_field >= 0 && v_field <= 24 || v_field >= 37 && v_field <= 39
                ? (int) GameState.clampByte(p_pdata[v_field])
                : (int) p_pdata[v_field]);
    }

    private static void drawPair(int r1, int r2, int col, int p_dy1, int p_dy2) {
        short v_dx1 = Painter.getAnchor(r1, r2, 2);
        short v_dy1 = Painter.getAnchor(r1, r2, 3);

        Painter.paintAt(r1, p_dy1, Painter.getAnchor(r1, r2 + col, 2) - v_dx1,
                Painter.getAnchor(r1, r2 + col, 3) - v_dy1 + p_dy2);
    }

    private static void drawPairAt(int p_sprite, int p_frame, int p_slot, int p_size, int p_dx, int p_dy) {
        drawAvatarAt(Painter.getAnchor(p_sprite, p_frame, 2) + p_dx,
                Painter.getAnchor(p_sprite, p_frame, 3) + p_dy, p_slot, p_size);
    }

    public static long getRatingMicro(byte[] p_pdata) {
        // Multiplies as long, since a price of 300000 times 10000 would exceed the int range.
        return calcAdjustedPrice(p_pdata, 0) * 10000L;
    }

    // team 19 is drawn as an avatar, lower ids use their badge image
    private static void drawBadge(int p_team, int p_sprite, int p_frame, int p_dx, int p_dy, int p_size) {
        // Team ids above 19 draw nothing. Badge images are needed only for ids 0..18.
        if (p_team <= 19) {
            if (p_team == 19) {
                drawPairAt(p_sprite, p_frame, 0, p_size, p_dx, p_dy);
            } else {
                GameCanvas.drawImage(p_sprite, p_frame, teamBadges[p_team], p_dx, p_dy, p_size);
            }
        }
    }

    public static void setFieldsTo(byte[] p_pstats, int p_bvalue) {
        int v_listid = 0;
        // Visits codes 51, 53, ... 91, which is 21 attributes.
        for (int v_flags = 51; v_flags < 93; v_flags += 2) {
            v_listid = mapCodeToIndex(v_flags);
            adjustClamped(p_pstats, v_listid, p_bvalue);
        }
    }

    private static int getGradeLevel(byte[] p_pdata) {
        int v_grade = 9;
        // Overall divided by 10, kept within 1..9. For example, 57 gives 5, 5 gives 1, and 120
        // gives 9.
        int v_level = calcOverall(p_pdata) / 10;
        if (v_level <= 0) {
            v_grade = 1;
        } else if (v_level <= 9) {
            v_grade = v_level;
        }
        return v_grade;
    }

    // true when any attribute selected by the mask is still below 99
    private static boolean hasRoomToGrow(byte[] p_pdata, int p_mask) {
        boolean v_found = false;
        // The array is sized by countMaskBits, so that count must equal the number of nonzero
        // entries in attributeMasks[p_mask]. A mask with no set entries returns false.
        int[] v_codes = new int[countMaskBits(p_mask)];
        int[] v_mask = attributeMasks[p_mask];
        int v_count = 0;
        for (int v_k = 0; v_k < v_mask.length; v_k++) {
            if (v_mask[v_k] != 0) {
                // Mask entry k stands for attribute code 51 + 2k, the same odd-code series that
                // setFieldsTo walks.
                v_codes[v_count] = (v_k << 1) + 51;
                v_count++;
            }
        }
        for (int v_k = 0; v_k < v_codes.length; v_k++) {
            int v_field = mapCodeToIndex(v_codes[v_k]);
            int v_open;
            // Fields 0..24 and 37..39 are read through clampByte; every other field is compared as
            // a raw signed byte.
            if (v_field >= 0 && v_field <= 24 || v_field >= 37 && v_field <= 39) {
                if (GameState.clampByte(p_pdata[v_field]) >= 99) {
                    v_open = 0;
                } else {
                    v_open = 1;
                }
            } else if (p_pdata[v_field] >= 99) {
                v_open = 0;
            } else {
                v_open = 1;
            }
            if (v_open != 0) {
                v_found = true;
                break;
            }
        }
        return v_found;
    }

    private static int calcOverall(byte[] p_pdata) {
        int v_bage = GameState.clampByte(p_pdata[41]) & 255;
        int v_vskill;
        // For example, value 70 and age 25 gives 70 * 101 / 5 - 1100 = 314, plus 7 * 100 / 15 =
        // 46, which is 360, and /10 gives 36. Ages over 32 subtract, and the result never drops
        // below 1.
        v_vskill = calcPlayerValue(p_pdata, -1) * 101 / 5 - 1100;
        v_vskill += (32 - v_bage) * 100 / 15;
        v_vskill /= 10;
        if (v_vskill <= 0) {
            v_vskill = 1;
        }
        return v_vskill;
    }

    public static void setMorale(byte[] p_pdata, int p_vmorale) {
        Platform.writeByteAt(p_pdata, 97, p_vmorale);
    }

    private static int getAgeBand(byte[] p_pdata) {
        byte v_age = GameState.clampByte(p_pdata[41]);
        byte v_upper = p_pdata[50];
        // Byte 49 is the lower age threshold and byte 50 the upper one. The result is 0 below byte
        // 49, 1 below byte 50, and 2 otherwise.
        return v_age < p_pdata[49] ? 0 : v_age < v_upper ? 1 : 2;
    }

    public static void setFitness(byte[] p_pdata, int p_vfit) {
        Platform.writeByteAt(p_pdata, 101, p_vfit);
    }

    private static byte[] fetchPlayerRecord(int p_type, int p_id, int p_slot, int p_kind) {
        return loadPlayerRecord(p_type, p_id, p_slot, p_kind, 0);
    }

    static void drawCellAt(int p_sprite, int p_frame, int p_unused, int p_target) {
        drawCell(p_sprite, p_frame, 0, p_target, 0);
    }

    public static void storeCacheRecord(byte[] p_pdata, int p_ridx) {
        if (p_pdata != null) {
            System.arraycopy(
                    p_pdata,
                    0,
                    cacheBuffer,
                    p_ridx * 105 + 2069,
                    105);
        }
    }

    private static boolean isOverAge(byte[] p_pdata) {
        // Strictly greater, so a player exactly at maxAge is not over age.
        return GameState.clampByte(p_pdata[41]) > maxAge;
    }

    static void drawAvatarAt(int p_x, int p_y, int p_slot, int p_size) {
        // Each slot is 2069 bytes and buffer holds 4138, so only slots 0 and 1 exist. The % 9
        // keeps 0..8 only for non-negative bytes, because Java's remainder of a negative byte is
        // negative.
        int v_base = p_slot * 2069;
        drawAvatar(p_x, p_y, buffer[v_base + 10], buffer[v_base + 11] % 9, buffer[v_base + 12] % 9,
                buffer[v_base + 13], buffer[v_base + 14] % 9, p_size);
    }

    private static void drawResultRow(byte[] p_row, int p_idx) {
        int v_rowh = Painter.getRowHeight(64, 15);
        int v_shift = Painter.getScrollPixels(64, 15) % v_rowh;
        int v_scroll = Painter.getScrollRows(64, 15);
        int v_top = GameState.scrollOffset + v_scroll;
        int v_max = resultRows.length - visibleRows;
        if (v_max < 0) {
            v_max = 0;
        }
        // no partial scroll offset once the list is at either end
        int v_offset = v_top <= 0 && v_shift > 0 || v_top >= v_max && v_shift < 0 ? 0 : v_shift;
        int v_y = (p_idx - GameState.clamp(v_top, 0, v_max)) * v_rowh + v_offset;
        // Draws only rows from one row above the view down to eight rows below it. Even rows get
        // the background frame 7.
        if (v_y >= -v_rowh && v_y <= v_rowh << 3 && p_idx >= 0 && p_idx < resultRows.length) {
            if (p_idx % 2 == 0) {
                Painter.paintAt(64, 7, 0, v_y);
            }
            // A row holds team, goals, team, goals in bytes 0..3. The same swap reverses the score
            // text below.
            byte v_left = p_row[0];
            byte v_right = p_row[2];
            // the player's own team is shown on its side
            if (getTeamName(p_row[2]).equals(GameState.teamNames[Match.playerSide])
                    && getTeamName(p_row[0]).equals(GameState.teamNames[1 - Match.playerSide])) {
                v_left = p_row[2];
                v_right = p_row[0];
            }
            drawBadge(v_left, 64, 8, 0, v_y, Skin.baseFrame + 70);
            if (v_left == 19) {
                Painter.paintAt(64, 13, 0, v_y);
                Painter.drawTextAnchored(getTeamName(v_left), 64, 9, 0, v_y, 4);
            } else {
                Painter.drawText(getTeamName(v_left), 64, 9, 0, v_y);
            }
            drawBadge(v_right, 64, 10, 0, v_y, Skin.baseFrame + 70);
            if (v_right == 19) {
                Painter.paintAt(64, 14, 0, v_y);
                Painter.drawTextAnchored(getTeamName(v_right), 64, 11, 0, v_y, 4);
            } else {
                Painter.drawText(getTeamName(v_right), 64, 11, 0, v_y);
            }
            String v_score = Utils.join(new StringBuffer().append(p_row[1]).append(" ").toString(),
                    new StringBuffer(" ").append(p_row[3]).toString(), ":");
            Painter.drawText(getTeamName(p_row[2]).equals(GameState.teamNames[Match.playerSide])
                    && getTeamName(p_row[0]).equals(GameState.teamNames[1 - Match.playerSide])
                    ? Utils.join(new StringBuffer().append(p_row[3]).append(" ").toString(),
                    new StringBuffer(" ").append(p_row[1]).toString(), ":") : v_score, 64, 12, 0, v_y);
        }
    }

    private static boolean isBelowTier(byte[] p_pdata) {
        return calcPlayerValue(p_pdata, -1) < getTierThreshold(getRankIndex(p_pdata));
    }

    public static int getPositionMask(byte[] p_pdata) {
        // Byte 33 should use only bits 0..6, since its bit 7 overlaps bit 0 of byte 32 after the
        // shift.
        return (p_pdata[32] & 0xff) << 7 | p_pdata[33] & 0xff;
    }

    public static int calcSalaryRate(byte[] p_pdata, int p_mode) {
        // For example, score 50, table value 2, timeScale 0 and speedFactor 1 gives 50 * 200 *
        // 3600 / 100000 = 360.
        return (int) ((p_pdata[44] & 255) * (levelTable3[0][p_mode] * 100 + timeScale) * speedFactor
                * 60L * 60L / 100L / 100L / 10L);
    }

    // 24-bit trait flags stored little endian at bytes 28..30
    public static int readTraitFlags(byte[] p_pdata) {
        return p_pdata[28] & 0xff | p_pdata[29] << 8 & 0xff00 | p_pdata[30] << 16 & 0xff0000;
    }

    public static int countTraits(byte[] p_pdata) {
        int v_count = 0;
        int v_traits = readTraitFlags(p_pdata);
        // Only bits 0..20 are counted, so flags in bits 21..23 never add to the count.
        for (int v_k = 0; v_k < 21; v_k++) {
            if (Utils.isBitSet(v_traits, v_k)) {
                v_count++;
            }
        }
        return v_count;
    }
}
