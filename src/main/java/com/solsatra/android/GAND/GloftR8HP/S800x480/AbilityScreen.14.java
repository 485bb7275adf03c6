package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.lang.reflect.Array;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, Renderable, GameLayout, Drawable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static String myRecordUniform;
    public static String myTeamName;
    public static String myUniform;
    public static short myUniformNo;
    public static short myTeamNo;
    private static int rankLevel;
    private static int seasonCount;
    private static int seasonRound;
    public static int[][] seatTable;
    public static int[][] rankRanges;
    public static int[][] divisionSetup;
    static int[][] rankPointsTable;
    private static int[][] myPlayerRankIndex;
    private static JSONObject[] entrys = new JSONObject[19];
    public static byte[] myTeamData = null;
    private static byte[] playerCache = null;
    static int myTeamState;
    private static ObfuscatedInt rankScore;
    public static boolean isNpcTeam;
    private static JSONObject[] rankingEntrys;
    public static JSONObject[] goalEntrys;
    private static String keyPlayNo;
    public static String keyPlayName;
    private static String keyTeamName;
    private static String keyTeamId;
    public static String keyTeamNo;
    private static String keyGoals;
    private static ObfuscatedInt division;
    private static ObfuscatedInt seasonPoints;
    private static boolean isRequestingTeams;
    public static int[] goalCounts;
    static byte[] seasonStats;
    private static int[][] entryStats;
    public static int[][][] goalTable;
    private static int teamCacheState;
    private static byte[] defaultUniform;
    private static String[] entryTeamNames;
    private static String[] entryPlayerNames;
    private static byte[][] entryFlags;
    static int[][] myPlayerGoals;

    private static JSONObject buildMyTeamJson() {
        // Writes the current division into byte 15 first so that "div" below matches it.
        myTeamData[15] = (byte) division.getValue();
        JSONObject object = new JSONObject();
        try {
            object.put("tn", GameState.readShort(myTeamData, 0));
            object.put("texp", getVer());
            object.put("un", GameState.readShort(myTeamData, 7));
            object.put("div", myTeamData[15]);
            object.put("fm", myTeamData[16]);
            object.put("pNo", myTeamData[21]);
            object.put("fnm", getTeamUserName());
            object.put("snm", getTeamMgrName());
            object.put("unm", getTeamMgrId());
            object.put("i_att", Platform.readShort(myTeamData, 58));
            object.put("i_def", Platform.readShort(myTeamData, 60));
            object.put("i_body", Platform.readShort(myTeamData, 62));
            object.put("i_mov", Platform.readShort(myTeamData, 64));
            object.put("i_tech", Platform.readShort(myTeamData, 66));
            object.put("i_men", Platform.readShort(myTeamData, 68));
            object.put("i_gk", Platform.readShort(myTeamData, 70));
            StringBuffer buffer = new StringBuffer(object.toString());
            android.support.v4.a.d.a(buffer, "tactics", myTeamData, 17, 4);
            android.support.v4.a.d.a(buffer, "uni", myTeamData, 72, 18);
            android.support.v4.a.d.a(buffer, "subN", myTeamData, 5219, myTeamData[21]);
            byte[] bs = new byte[49];
            // Player records are 105 bytes each starting at 2069. Only their first 49 bytes are
            // exported, with byte 27 of the copy zeroed.
            for (int i1 = 0; i1 < myTeamData[21]; i1++) {
                System.arraycopy(myTeamData, i1 * 105 + 2069, bs, 0, 49);
                bs[27] = 0;
                android.support.v4.a.d.a(buffer, new StringBuffer("pd").append(i1).toString(), bs, 0, 49);
            }
            android.support.v4.a.d.a(buffer, "flag", myTeamData, 10, 5);
            android.support.v4.a.d.a(buffer, "pn", getPlayerNames(myTeamData), 0, getPlayerNames(myTeamData).length);
            object = new JSONObject(buffer.toString());
        } catch (Exception e1) {}
        return object;
    }

    static void applyUniformColors() {
        // Bytes 72..79 take the default colours. The pairs at 74/75 and 72/73 then alternate
        // through 80..89, filling the 18 bytes exported as "uni".
        for (int i1 = 0; i1 < 8; i1++) {
            myTeamData[i1 + 72] = defaultUniform[i1];
        }
        myTeamData[80] = myTeamData[74];
        myTeamData[82] = myTeamData[72];
        myTeamData[84] = myTeamData[74];
        myTeamData[86] = myTeamData[72];
        myTeamData[88] = myTeamData[74];
        myTeamData[81] = myTeamData[75];
        myTeamData[83] = myTeamData[73];
        myTeamData[85] = myTeamData[75];
        myTeamData[87] = myTeamData[73];
        myTeamData[89] = myTeamData[75];
    }

    private static String getFullLineup() {
        return getLineupString(30);
    }

    private static boolean checkLineup() {
        int playerNum = getPlayerNum();
        String s1 = getLineupString(playerNum);
        for (int i1 = 0; i1 < playerNum; i1++) {
            if (s1.indexOf(new StringBuffer().append(i1).toString()) < 0) {
                new StringBuffer("!!!team line up is wrong!!! Missing  ").append(i1);
                GameState.debugLog();
            }
        }
        // Always returns true; a missing index only reaches the debug log.
        return true;
    }

    private static int getMappedTeamValue() {
        int value = GameState.readTeamValue(0, 136);
        // 79..93 shift up by 9 (79 becomes 88); 94 and above move to start at 295 (94 becomes 295,
        // 100 becomes 301); lower values pass through.
        if (value >= 79 && value <= 93) {
            value += 9;
        } else if (value >= 94) {
            value -= 94;
            value += 295;
        }
        return value;
    }

    public static int getCoachNo() {
        return division.getValue();
    }

    public static String getCoachNoStr() {
        return new StringBuffer().append(LookupTables.digits[division.getValue()] + 1).toString();
    }

    public static int getPlayerNum() {
        return myTeamData == null ? 0 : (int) myTeamData[21];
    }

    public static boolean loadMyTeam() {
        boolean z = true;
        // State 1 means the main record is known to exist, -1 means neither record was found (not
        // rechecked until the state is reset), and 0 means unknown.
        if (myTeamState != 1) {
            if (myTeamState == -1) {
                z = false;
            } else if (GameState.recordIO(false, null, "GAME_save_myTeam") != null) {
                myTeamState = 1;
            } else {
                byte[] bs = GameState.recordIO(false, null, "CUSTOM_save_myTeam_tmp");
                if (bs != null) {
                    // Restores the main record from the temporary copy written first by
                    // saveMyTeam.
                    GameState.recordIO(true, bs, "GAME_save_myTeam");
                    myTeamState = 1;
                } else {
                    myTeamState = -1;
                    z = false;
                }
            }
        }
        return z;
    }

    public static int getVer() {
        return myTeamData == null ? 0 : parseVersion(myTeamData);
    }

    public static int getVer_l() {
        return get_l(getVer());
    }

    public static int getRank() {
        return rankScore.getValue();
    }

    public static void loadMyTeamToMem() {
        if ((myTeamData = GameState.recordIO(false, myTeamData, "GAME_save_myTeam")) != null) {
            myTeamData[15] = (byte) division.getValue();
            loadTeamFromBytes(myTeamData, 0);
            GameState.teamDisplayNames[0] = BoardScreens.sanitizeText(getTeamNameFromRoster(0));
            rankScore.setValue(GameState.getTeamRankScore(0));
            int value = rankScore.getValue();
            // first rank range whose upper bound holds the score, -1 if none does
            int level = 0;
            // Scans the 11 rank ranges for the first upper bound at or above the score; a score
            // above all of them gives -1.
            while (true) {
                if (level >= 11) {
                    level = -1;
                    break;
                }
                if (value <= rankRanges[level][1]) {
                    break;
                }
                level++;
            }
            rankLevel = level;
            myTeamNo = GameState.readShort(myTeamData, 0);
            myUniformNo = GameState.readShort(myTeamData, 7);
            myTeamName = BoardScreens.sanitizeText(getTeamNameFromRoster(0));
            myUniform = getUniformFromRoster(0);
            myRecordUniform = getRecordUniformChar(0);
            try {
                byte[] bs = GameState.loadRecord("CUSTOM_MyTeamPlayerCache");
                // A cache shorter than 5131 bytes is replaced by a zeroed buffer; if loading
                // throws, playerCache keeps its previous value.
                if (bs != null && bs.length >= 5131) {
                    playerCache = bs;
                    return;
                }
                playerCache = new byte[5131];
            } catch (Exception e1) {}
        }
    }

    public static void resetMyTeam() {
        GameState.removeRecord("GAME_save_seasonMode");
        GameState.removeRecord("CUSTOM_save_myTeam_tmp");
        GameState.removeRecord("GAME_save_myTeam");
        GameState.removeRecord("GAME_cache_teams");
        GameState.removeRecord("save_seasonPlayersTable");
        GameState.seasonTable = null;
        GameState.resetSeasonState();
        myTeamState = 0;
        teamCacheState = 0;
        GameState.removeRecord("CUSTOM_MyTeamPlayerCache");
        playerCache = null;
    }

    public static void saveMyTeam() {
        // Writes the temporary copy before the main record, so loadMyTeam can restore the main
        // record from it if the second write never happens. Resetting the state makes the next
        // loadMyTeam check storage again.
        myTeamData = GameState.recordIO(true, myTeamData, "CUSTOM_save_myTeam_tmp");
        myTeamData = GameState.recordIO(true, myTeamData, "GAME_save_myTeam");
        myTeamState = 0;
        teamCacheState = 0;
        try {
            if (playerCache == null) {
                playerCache = new byte[5131];
            }
            GameState.saveRecord("CUSTOM_MyTeamPlayerCache", playerCache);
        } catch (Exception e1) {}
    }

    public static int getTeamNameVer() {
        return playerCache != null ? (int) playerCache[0] : 0;
    }

    public static int getSeatedSlotId() {
        int result = 0;
        if (myTeamData != null) {
            // Reads an int at 58, the same bytes exported as i_att and i_def. Zero is returned as
            // is, and a negative mapped id also yields 0.
            int id = Platform.readInt(myTeamData, 58);
            if (id != 0) {
                id = GameState.mapPlayerId(id);
            }
            if (id >= 0) {
                result = id;
            }
        }
        return result;
    }

    public static int getMySeatedSlotId() {
        return getSeatedSlotId();
    }

    public static void loadRecordsToMem() {
        boolean changed = false;
        // Walks from the last player down, so removing player i1 leaves the lower indices still to
        // visit unchanged even if deletion compacts the roster.
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            byte[] record = getRecord(i1);
            // Byte 96 set to 1 marks a pending departure, and the int at 97 is when it takes
            // effect. Due players produce a mail with the payment and are removed.
            boolean pending = record[96] == 1;
            int time = Platform.readInt(record, 97);
            if (pending && BoardScreens.getTotalTime() >= time) {
                int recordTime = readRecordTime(record, 0);
                int value = Platform.readShort(record, 35) & 0xffff;
                String fullName = getFullName(i1);
                int payment = (int) getScaplePayment(value, recordTime);
                BoardScreens.createMail(0, 2644, 2645, new String[]{fullName}, 0, payment, 0, 0, time, time, null);
                deleteRecord(i1);
                deletePlayer(i1);
                changed = true;
            }
        }
        // Save and reload happen once after all deletions, not per player.
        if (changed) {
            saveMyTeam();
            loadMyTeamToMem();
        }
    }

    public static int getPlayerNum2() {
        int count = 0;
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            if (myTeamData[i1 * 105 + 2069 + 96] == 1) {
                count++;
            }
        }
        return count;
    }

    public static void clearRecordFlags() {
        for (int i1 = getPlayerNum() - 1; i1 >= 0; i1--) {
            myTeamData[i1 * 105 + 2069 + 95] = 0;
        }
    }

    public static String getTeamUserName() {
        // Uses the 9 team-user-name bytes only when a team is loaded; myTeamData must be non-null
        // here.
        String s1 = "";
        for (int i1 = 0; i1 < 9; i1++) {
            // Each byte is masked to 0..255 and taken as one char; the 9 bytes at 22..30 are
            // trimmed before sanitizing.
            s1 = new StringBuffer().append(s1).append((char) (myTeamData[i1 + 22] & 0xff)).toString();
        }
        return BoardScreens.sanitizeText(s1.trim());
    }

    public static String getTeamMgrName() {
        String s1 = "";
        for (int i1 = 0; i1 < 3; i1++) {
            // Same decoding for the 3 bytes at 34..36.
            s1 = new StringBuffer().append(s1).append((char) (myTeamData[i1 + 34] & 0xff)).toString();
        }
        return BoardScreens.sanitizeText(s1.trim());
    }

    private static int requestOpponentTeams() {
        int result = 200;
        int level = divisionSetup[division.getValue()][0] - 1;
        if (hasEmptyEntry() && GameState.serverVersion >= 17) {
            for (int i3 = 1; i3 <= 3; i3++) {
                // Three requests go out, one per group, with the same level offsets as
                // fillMissingEntrys. Only the last request's result is returned; 200 comes back
                // when nothing was requested.
                result = GameState.requestTeams(divisionSetup[division.getValue()][i3], i3 - 2 + level, "credential,_overallLevel,_teamDataKey,_verD,_linkKey");
            }
            isRequestingTeams = true;
            saveEntrysCache(true);
        }
        return result;
    }

    private static void fillMissingEntrys() {
        if (hasEmptyEntry()) {
            int missing = 0;
            for (int i2 = 0; i2 < 19; i2++) {
                if (entrys[i2] == null) {
                    missing++;
                }
            }
            if (missing > 0) {
                // Random team ids are consumed in order, one for each null entry from index 0 up.
                int[] teamIds = pickRandomTeams(missing);
                int next = 0;
                for (int i2 = 0; i2 < 19; i2++) {
                    if (entrys[i2] == null) {
                        entrys[i2] = createNPCTeam(teamIds[next], -1);
                        next++;
                    }
                }
            }
            saveEntrysCache(true);
            if (GameState.currentMode != 0) {
                Platform.loadResource(GameState.getModeOffset(GameState.currentMode) + 26);
                GameState.setMode(0);
            }
            for (int i2 = 0; i2 < 19; i2++) {
                JSONObject object = entrys[i2];
                try {
                    if (object != null) {
                        byte[] bs = teamJsonToBytes(entrys[i2]);
                        // A full 5364-byte record is a stored team; any other length is the short
                        // id-plus-scale form written for NPC teams.
                        if (bs.length != 5364) {
                            int teamId = Platform.readInt(bs, 0);
                            GameState.loadTeam(1, teamId, 1);
                            int score = GameState.getTeamRankScore(1);
                            // rank range follows which of the three groups of this division the entry is in
                            int level = divisionSetup[division.getValue()][0] - 1;
                            int groupEnd = 0;
                            // The three counts in divisionSetup[d][1..3] split the 19 entries into
                            // consecutive groups; the first, second and third group use base level
                            // minus one, base level and base level plus one. With sizes 5,7,7,
                            // entry 3 is in the first group, entry 8 in the second and entry 15 in
                            // the third.
                            for (int i6 = 1; i6 <= 3; i6++) {
                                groupEnd += divisionSetup[division.getValue()][i6];
                                if (i2 < groupEnd) {
                                    level += i6 - 2;
                                    break;
                                }
                            }
                            int low = rankRanges[level][0];
                            int high = rankRanges[level][1];
                            if (score < low || score > high) {
                                if (level != 0) {
                                    high = (high + low) / 2;
                                }
                                // Rescales an out-of-range team toward a target score as a
                                // percentage: range 40..60 with score 80 gives target 50 and scale
                                // 50*100/80 = 62. Level 0 aims at its upper bound instead of the
                                // midpoint.
                                GameState.scaleTeam(1, teamId, 1, high * 100 / score);
                                entrys[i2] = createNPCTeam(teamId, high * 100 / score);
                            }
                            entryTeamNames[i2] = GameState.getTeamName(teamId);
                            entryPlayerNames[i2] = GameState.getPlayerName(teamId, 9);
                            entryFlags[i2] = getTeamFlag(teamId);
                        } else {
                            storeValue(bs, 1);
                            entryTeamNames[i2] = getTeamNameFromRoster(1);
                            entryPlayerNames[i2] = getRecordUniformChar(1);
                            System.arraycopy(bs, 10, entryFlags[i2], 0, 5);
                        }
                        if (entryTeamNames[i2] == null || entryTeamNames[i2].trim().length() == 0) {
                            entryTeamNames[i2] = GameState.getDefaultTeamName(i2);
                        }
                        if (entryPlayerNames[i2] == null || entryPlayerNames[i2].trim().length() == 0) {
                            entryPlayerNames[i2] = GameState.getPlayerName(i2, 9);
                            GameState.debugLog();
                        }
                        // Team names are cut to 9 characters.
                        if (entryTeamNames[i2].length() > 9) {
                            entryTeamNames[i2] = entryTeamNames[i2].substring(0, 9);
                        }
                        TeamStats.fillStats(1, entryStats[i2]);
                        // Column 3 of each entry's stats holds its rank score.
                        entryStats[i2][3] = GameState.getTeamRankScore(1);
                    }
                } catch (Exception e1) {}
            }
            isRequestingTeams = false;
            refreshEntryStats();
            saveEntrysCache(true);
            if (GameState.currentMode != 0) {
                GameState.setMode(GameState.currentMode);
            }
        }
    }

    private static boolean hasEmptyEntry() {
        boolean z = false;
        for (int i1 = 0; i1 < entrys.length; i1++) {
            if (entrys[i1] == null) {
                z = true;
                break;
            }
        }
        return z;
    }

    private static boolean allEntrysEmpty() {
        for (int i1 = 0; i1 < entrys.length; i1++) {
            if (entrys[i1] != null) {
                return false;
            }
        }
        return true;
    }

    public static void clearEntrys() {
        for (int i1 = 0; i1 < entrys.length; i1++) {
            entrys[i1] = null;
        }
        saveEntrysCache(true);
        for (int i1 = 0; i1 < 19; i1++) {
            entryTeamNames[i1] = null;
        }
        for (int i1 = 0; i1 < 19; i1++) {
            entryPlayerNames[i1] = null;
        }
        for (int i1 = 0; i1 < 19; i1++) {
            for (int i2 = 0; i2 < 5; i2++) {
                entryFlags[i1][i2] = 0;
            }
        }
        // entryStats has 20 rows, one more than entrys; row 19 is cleared too.
        for (int i1 = 0; i1 < 20; i1++) {
            for (int i2 = 0; i2 < 4; i2++) {
                entryStats[i1][i2] = 0;
            }
        }
        refreshEntryStats();
    }

    public static String decodeGbk(byte[] bs) {
        String s1;
        try {
            s1 = new String(bs, "GBK");
        } catch (Exception e1) {
            // Falls back to the platform default charset if GBK is not supported.
            s1 = new String(bs);
        }
        return s1;
    }

    public static void drawSlotLabel(int textIndex, int anchorA, int anchorB, int dx, int dy) {
        int x = TextRenderer.getAnchor(anchorA, anchorB, 2) + dx;
        int y = TextRenderer.getAnchor(anchorA, anchorB, 3) + dy;
        String s1 = GameState.getText(textIndex + 330);
        GameState.fonts[0].setPalette(0);
        TextRenderer.drawString(0, s1, x + ScreenLayout.offsetX, y + ScreenLayout.offsetY + FontMetrics.lineOffset, 3);
    }

    public static void setItemDays(int slot, int days, boolean save) {
        int offset;
        switch (slot) {
            case 0:
                offset = 5314;
                break;
            case 1:
                offset = 5349;
                break;
            case 2:
                offset = 5359;
                break;
            default:
                offset = -1;
                break;
        }
        // Slots other than 0..2 write nothing but still save when asked; advanceSeason passes slot
        // 3.
        if (offset != -1) {
            Platform.writeValue(myTeamData, offset, days);
        }
        if (save) {
            saveMyTeam();
        }
    }

    public static void storeValue(byte[] bs, int slot) {
        int scale = -1;
        if (bs != null && bs.length == 5364) {
            // a leading -1 marks a reference to a built-in team
            if (bs[0] == -1) {
                // Team id is little-endian in bytes 1 and 2: bytes 0x2C, 0x01 give 300. This
                // branch returns before the display name is refreshed and leaves isNpcTeam
                // unchanged.
                int teamId = bs[1] & 0xff | (bs[2] & 0xff) << 8;
                GameState.teamIds[slot] = teamId;
                GameState.loadTeam(slot, teamId, 0);
                return;
            }
            loadTeamFromBytes(bs, slot);
            // -2 in teamIds marks a slot loaded from stored team bytes rather than from a built-in
            // id.
            GameState.teamIds[slot] = -2;
            isNpcTeam = false;
        } else {
            int teamId;
            try {
                // Short form holds an int team id at 0 and an int scale at 4. If either read
                // throws, a random team is used. The scale stays -1 only when the id read itself
                // failed.
                teamId = Platform.readInt(bs, 0);
                scale = Platform.readInt(bs, 4);
            } catch (Exception e1) {
                teamId = pickRandomTeams(1)[0];
            }
            GameState.teamIds[slot] = teamId;
            GameState.scaleTeam(slot, teamId, 0, scale);
            isNpcTeam = true;
        }
        GameState.teamDisplayNames[slot] = BoardScreens.sanitizeText(getTeamNameFromRoster(slot));
    }

    private static boolean isValidTeamJson(JSONObject object) {
        boolean z = false;
        try {
            // Valid only if "_teamDataKey" is present and decodes without throwing.
            teamJsonToBytes(object.getJSONObject("_teamDataKey"));
            z = true;
        } catch (Exception e1) {}
        return z;
    }

    public static void advanceSeason() {
        int position = getMyTeamPosition();
        int oldDivision = division.getValue();
        if (ItemShop.getItemCount(0) <= 0) {
            Platform.writeValue(myTeamData, 5318, GameState.encodeStaff(getStaffType(getStaffId(0))));
        }
        seasonCount++;
        // Points column runs from the bottom: position 0 reads column 19. Season points never drop
        // below 0.
        int points = rankPointsTable[oldDivision][19 - position];
        if (seasonPoints.getValue() + points < 0) {
            seasonPoints.setValue(0);
        } else {
            seasonPoints.setValue(GameState.addClamped(seasonPoints.getValue(), points));
        }
        // Positions 16 and above go down a division, positions below 4 go up. The result is
        // clamped to 0..9, and the entry list is rebuilt only when the division actually changed.
        if (position >= 16) {
            changeDivision(-1);
        }
        if (position < 4) {
            changeDivision(1);
        }
        setDivision(GameState.clamp(division.getValue(), 0, 9));
        if (oldDivision != division.getValue()) {
            clearEntrys();
        }
        for (int i3 = 0; i3 < 30; i3++) {
            seasonStats[i3] = 0;
            Board.teamBoards[0].stats[i3] = 0;
        }
        System.arraycopy(Board.teamBoards[0].stats, 0, myTeamData, 5249, 30);
        System.arraycopy(seasonStats, 0, myTeamData, 5279, 30);
        for (int i3 = 0; i3 < 4; i3++) {
            if (getBoostFlag(i3) != 0) {
                int days = getBoostDays(i3);
                if (days > 0) {
                    // Boost days drop by the seated count, floored at -1.
                    setBoostDays(i3, days - getSeatedPlayerCnt() < 0 ? -1 : days - getSeatedPlayerCnt(), true);
                }
            }
        }
        for (int i3 = 0; i3 <= 3; i3++) {
            int days = getTrainingDays(i3);
            if (days != 0) {
                // Remaining days wrap by the seated count: with 8 seated, 20 days become 4 and 5
                // days become -1. Each call saves immediately, and the full save and reload follow
                // at the end.
                setTrainingDays(i3, days >= getSeatedPlayerCnt() ? days % getSeatedPlayerCnt() : -1, true);
            }
        }
        for (int i1 = 0; i1 <= 3; i1++) {
            int days = ItemShop.getItemDays(i1);
            if (days != 0) {
                setItemDays(i1, days >= getSeatedPlayerCnt() ? days % getSeatedPlayerCnt() : -1, true);
            }
        }
        saveMyTeam();
        loadMyTeamToMem();
    }

    public static int getCurrentRoundValue() {
        return getRoundValue(seasonRound);
    }

    public static int getSeatedPlayerCnt() {
        int count = 0;
        for (int i2 = 0; i2 < 43; i2++) {
            // Counts zero cells in row 1 of the seat table across its 43 columns.
            if (seatTable[1][i2] == 0) {
                count++;
            }
        }
        return count;
    }

    public static int getGoalCnt() {
        return goalCounts[0];
    }

    public static void buildGoalRanking() {
        int myCount = 0;
        int[] is = {getPlayerNum(), 1};
        myPlayerRankIndex = (int[][]) Array.newInstance(int.class, is);
        // 57 slots are 19 opponents times 3 scorers, followed by one slot per own player.
        rankingEntrys = new JSONObject[getPlayerNum() + 57];
        int next = 0;
        for (int i3 = 0; i3 < 19; i3++) {
            for (int i4 = 0; i4 < 3; i4++) {
                try {
                    JSONObject object = new JSONObject();
                    object.put(keyPlayName, goalEntrys[i3 * 3 + i4].get(keyPlayName));
                    object.put(keyTeamId, goalEntrys[i3 * 3 + i4].get(keyTeamId));
                    object.put(keyTeamNo, goalEntrys[i3 * 3 + i4].get(keyTeamNo));
                    object.put(keyTeamName, goalEntrys[i3 * 3 + i4].get(keyTeamName));
                    object.put(keyGoals, goalTable[i3][i4][0]);
                    rankingEntrys[next++] = object;
                } catch (Exception e1) {}
            }
        }
        // my own players are stored with team number 19
        for (int i3 = 57; i3 < rankingEntrys.length; i3++) {
            try {
                JSONObject object = new JSONObject();
                object.put(keyPlayName, getMyPlayerName(i3 - 57));
                object.put(keyTeamId, 19);
                object.put(keyTeamNo, 19);
                object.put(keyTeamName, getEntryTeamName(19));
                object.put(keyGoals, myPlayerGoals[i3 - 57][1]);
                rankingEntrys[next++] = object;
            } catch (Exception e1) {}
        }
        sortGoalRanking();
        // After sorting, the position of each own player is recorded in roster order of
        // appearance.
        for (int i3 = 0; i3 < rankingEntrys.length; i3++) {
            try {
                if (rankingEntrys[i3].getInt(keyTeamNo) == 19) {
                    myPlayerRankIndex[myCount][0] = i3;
                    myCount++;
                }
            } catch (Exception e1) {}
        }
    }

    private static void sortGoalRanking() {
        for (int i1 = 0; i1 < rankingEntrys.length - 1; i1++) {
            for (int i2 = i1 + 1; i2 < rankingEntrys.length; i2++) {
                try {
                    // Exchange sort, highest goals first, quadratic in length and not stable for
                    // equal counts.
                    if (rankingEntrys[i1].getInt(keyGoals) < rankingEntrys[i2].getInt(keyGoals)) {
                        JSONObject object = rankingEntrys[i1];
                        rankingEntrys[i1] = rankingEntrys[i2];
                        rankingEntrys[i2] = object;
                    }
                } catch (JSONException e1) {}
            }
        }
    }

    public static JSONObject[] getGoals() {
        JSONObject[] objects = new JSONObject[57];
        int count = 0;
        nextEntry: for (int i2 = 0; i2 < 19; i2++) {
            try {
                if (entrys[i2] == null) {
                    fillMissingEntrys();
                }
                // Entries with "id" are built-in teams. Only players 8, 9 and 10 of each team are
                // listed, giving at most 57 results. Entries that fail to decode are skipped,
                // leaving null slots at the end.
                if (entrys[i2].has("id")) {
                    GameState.loadTeamRoster(entrys[i2].getInt("id"));
                    for (int i4 = 0; i4 < GameState.playerCounts[1]; i4++) {
                        GameState.playerNames[1][i4] = GameState.getPlayerName(entrys[i2].getInt("id"), i4);
                        if (i4 == 8 || i4 == 9 || i4 == 10) {
                            JSONObject object = new JSONObject();
                            object.put(keyPlayNo, i4);
                            object.put(keyPlayName, GameState.playerNames[1][i4]);
                            object.put(keyTeamId, entrys[i2].get("id"));
                            object.put(keyTeamNo, i2);
                            object.put(keyTeamName, entryTeamNames[i2]);
                            objects[count] = object;
                            count++;
                        }
                    }
                    continue;
                }
                try {
                    storeValue(teamJsonToBytes(entrys[i2]), 1);
                } catch (Exception e2) {
                    continue;
                }
                for (int i4 = 0; i4 < GameState.playerCounts[1]; i4++) {
                    if (i4 == 8 || i4 == 9 || i4 == 10) {
                        JSONObject object;
                        try {
                            object = new JSONObject();
                            object.put(keyPlayNo, i4);
                            object.put(keyTeamNo, i2);
                            object.put(keyPlayName, GameState.playerNames[1][i4]);
                            object.put(keyTeamId, entrys[i2].getString("credential"));
                            object.put(keyTeamName, getTeamNameFromRoster(1));
                        } catch (Exception e2) {
                            continue nextEntry;
                        }
                        try {
                            // Writing past the 57 slots throws and ends the current entry's player
                            // loop.
                            objects[count++] = object;
                        } catch (Exception e2) {
                            break;
                        }
                    }
                }
            } catch (JSONException e1) {
                return objects;
            }
        }
        return objects;
    }
}
