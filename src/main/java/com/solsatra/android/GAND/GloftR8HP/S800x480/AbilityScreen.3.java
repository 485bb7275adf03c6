package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    public static String bannerText;
    public static String titleText;
    public static String hintText;
    public static short recordSize;
    public static short headerSize;
    public static int[][] resourceSizes;
    private static String[] firstNames;
    private static String[] secondNames;
    private static int[] firstNameGroup;
    private static int firstNameCount;
    private static int secondNameCount;
    private static int level;
    private static int day;
    private static int lastLossSlot;
    public static int yellowsA;
    public static int[][] slotOrder;
    static int[][] baseCostTable;
    static int[][] tierTable20;
    static int[][] tierTable6;
    static int[][] tierTable3;
    private static int[] validMoves;
    private static String pendingText;
    public static PlayerCard npcDialog;
    private static AnimatedPanel menu;
    public static BoundedValue[][] statBars;
    public static byte[] cacheBuffer = null;
    private static BoundedValue difficultyLevel;
    private static BoundedValue bestScore;
    public static int stageValue;
    public static int firstCounter;
    public static int secondCounter;
    private static byte[] slotMarks;
    private static boolean[] penaltyFlags;
    private static int[] stages;
    public static int[] counters;
    private static byte[][] distanceTable;
    public static int[][][] boardRows;
    private static byte[] cellValues2;
    public static int[] dialogOptions;
    public static int[][] countTable;
    private static int[][] rankThresholds;
    static int[][] levelTable2;

    private static void buildMoveList(final int n, final int n2, final int n3) {
        int length = 1;
        validMoves = null;
        // Move 9 always comes first. A lead adds a margin move (1, 2 or 3), plus 8 when n3 is 1.
        // For example, n=5, n2=2, n3=1 gives 9, 3, 8, 6 before cost filtering.
        final int[] moves = new int[11];
        moves[0] = 9;
        if (n == n2) {
            moves[1] = 0;
            length = 2;
        }
        else if (n > n2) {
            if (n - n2 >= 3) {
                moves[1] = 3;
            }
            else if (n - n2 >= 2) {
                moves[1] = 2;
            }
            else {
                moves[1] = 1;
            }
            if (1 == n3) {
                moves[2] = 8;
                length = 3;
            }
            else {
                length = 2;
            }
        }
        if (n >= 4) {
            moves[length++] = 6;
        }
        else if (n >= 3) {
            moves[length++] = 5;
        }
        else if (n >= 2) {
            moves[length++] = 4;
        }
        if (n2 == 0) {
            moves[length++] = 7;
        }
        int length2 = length;
        // Drops the moves whose cost at the current difficulty is negative.
        for (int i = 0; i < length; ++i) {
            if (scaledCost(moves[i], difficultyLevel.getValue()) < 0) {
                --length2;
                System.arraycopy(moves, i + 1, moves, i, length - i);
                --i;
            }
        }
        if (length2 > 0) {
            validMoves = new int[length2];
            System.arraycopy(moves, 0, validMoves, 0, length2);
        }
    }

    public static void resetGame(final boolean b) {
        cacheBuffer = new byte[5364];
        headerSize = 8;
        GameCore.putShort(cacheBuffer, 0, headerSize);
        for (int i = 0; i < 4; ++i) {
            cacheBuffer[i + 2] = 0;
        }
        cacheBuffer[6] = 0;
        // A negative save version falls back to a record size of 8.
        recordSize = GameCore.getSaveVersion() >= 0 ? GameCore.getSaveVersion() : (short) 8;
        GameCore.putShort(cacheBuffer, 7, recordSize);
        cacheBuffer[10] = 0;
        cacheBuffer[11] = 0;
        cacheBuffer[12] = 0;
        cacheBuffer[13] = 0;
        cacheBuffer[14] = 8;
        cacheBuffer[15] = 0;
        cacheBuffer[21] = 16;
        bestScore.setValue(0);
        titleText = "";
        writeSaveString("", 12, 22);
        hintText = "";
        writeSaveString("", 3, 34);
        bannerText = "";
        writeSaveString("", 9, 37);
        cellValues2[0] = 2;
        cellValues2[1] = 2;
        cellValues2[2] = 2;
        cellValues2[3] = 2;
        cellValues2[4] = 2;
        cellValues2[5] = 2;
        cellValues2[6] = 2;
        cellValues2[7] = 2;
        initRankTables();
        cacheBuffer[16] = 1;
        cacheBuffer[5309] = GameCore.encodeByte((byte) 0);
        Platform.putInt(cacheBuffer, 5318, GameCore.encodeInt(0));
        cacheBuffer[5322] = GameCore.encodeByte((byte) 0);
        cacheBuffer[5344] = GameCore.encodeByte((byte) 0);
        cacheBuffer[5353] = GameCore.encodeByte((byte) 0);
        cacheBuffer[5354] = GameCore.encodeByte((byte) 0);
        cacheBuffer[5363] = GameCore.encodeByte((byte) 0);
        for (int i = 0; i <= 2; ++i) {
            writeSaveSlot(i, 0, false);
            setSlotValue(i, counters[0] + FacilityTimerScreen.getDuration(i), false);
        }
        // Each record is 2069 bytes. The name is the 9 bytes at offset 37, read one byte per char
        // and trimmed; for example, record 2 starts reading at 4175.
        for (int j = 0; j < 4; ++j) {
            storeValue(j, -getMenuOffset(), false);
        }
        // difficultyLevel must be zeroed before initBoard, which loads the level resource for the
        // current difficulty.
        refreshTables();
        difficultyLevel.setValue(0);
        level = 0;
        initBoard(b);
    }

    private static void showPlayerName(final int n, final int n2, final int n3) {
        if (n >= 0) {
            dialogOptions[1] = n2;
            if ((pendingText = lookupPlayerName(n3)) == null) {
                final int at = GameCore.random(0, firstNameCount - 1);
                final int at2 = GameCore.random(0, firstNameCount - 1);
                int n4 = firstNameGroup[at2];
                // Needs firstNameGroup to hold at least two distinct groups, or this loop never
                // ends. The surname index is a group number that differs from the first name's
                // group.
                while (n4 == firstNameGroup[at]) {
                    n4 = firstNameGroup[GameCore.random(0, firstNameCount - 1)];
                }
                pendingText = firstNames[at] + " " + secondNames[n4];
            }
            new StringBuffer("**#** playerName=").append(pendingText);
            GameCore.debugLog();
        }
    }

    public static void initBoard(final boolean b) {
        day = 0;
        // The table is sized for half the teams plus one.
        final int n2 = getTeamCount(0) / 2 + 1;
        final byte[][] array2 = new byte[n2][n2];
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n2; ++j) {
                array2[i][j] = 0;
            }
        }
        // Round-robin table: [a][b] holds the round of the first meeting, [b][a] that round plus n2 - 1.
        for (byte b7 = 1; b7 < n2; ++b7) {
            array2[0][b7] = (byte) b7;
            array2[b7][0] = (byte) (b7 + n2 - 1);
        }
        for (byte b8 = 1; b8 < n2 - 1; ++b8) {
            for (int b9 = b8 + 1; b9 < n2; ++b9) {
                // Start one round after the pairing in the row above, wrap back into 1..n2-1, and
                // step past any round already used in column b8 of an earlier row.
                byte b10 = (byte) (array2[b8 - 1][b9] + 1);
                boolean b11 = false;
                while (!b11) {
                    if (b10 > n2 - 1) {
                        b10 = (byte) (b10 - (n2 - 1));
                    }
                    boolean b12 = false;
                    for (int i = 0; i < b8; ++i) {
                        if (array2[i][b8] == b10) {
                            b10 += 1;
                            b12 = true;
                            break;
                        }
                    }
                    if (!b12) {
                        b11 = true;
                    }
                }
                array2[b8][b9] = b10;
                array2[b9][b8] = (byte) (b10 + n2 - 1);
            }
        }
        distanceTable = array2;
        penaltyFlags[0] = true;
        penaltyFlags[1] = true;
        lastLossSlot = -1;
        stageValue = 0;
        for (int j = 0; j < stages.length; ++j) {
            stages[j] = GameCore.encodeInt(0);
        }
        for (int k = 0; k < 2; ++k) {
            counters[k] = 0;
        }
        for (int l = 0; l < 5; ++l) {
            slotMarks[l] = -1;
        }
        firstCounter = 0;
        secondCounter = 0;
        yellowsA = getSlotIndex(day);
        resetTimers();
        if (b) {
            // The save is written before levelTable2 and boardRows are reallocated below.
            writeSave();
        }
        levelTable2 = new int[30][4];
        boardRows = new int[19][3][1];
        GameCore.loadResource(levelResourceId(difficultyLevel.getValue()));
    }

    private static void drawResultRow(final int n, final int i, final int n2) {
        try {
            final int n3 = getOrderedId(n);
            final byte[] record = getRecordHeader(n3);
            if (record != null) {
                if (FormationScreen.heldButton == n) {
                    Widgets.drawRowBackground(98, 37, 0, n2, true);
                }
                else {
                    Widgets.drawRowBackground(98, 37, 0, n2, false);
                }
                Ui.drawLabel(GameCore.currentText = getRecordName(n3), 98, 43, 0, n2);
                final byte b = record[34];
                final int n4 = Ui.getElementParam(98, 44, 2) + 0;
                final int n5 = Ui.getElementParam(98, 44, 3) + n2;
                // Ranks outside 0..3 keep the default frame 113.
                final int rank = classifyRank(b);
                final String rankText = GameCore.getText(b + 330);
                int frame = 113;
                switch (rank) {
                    case 0:
                        frame = 347;
                        break;
                    case 1:
                        frame = 346;
                        break;
                    case 2:
                        frame = 345;
                        break;
                    case 3:
                        frame = 344;
                        break;
                    default:
                        break;
                }
                Ui.sprites[2].paint(frame, n4, n5);
                GameCore.fonts[0].setPalette(0);
                Ui.drawText(0, rankText, n4 + Offsets.labelX, n5 + Offsets.labelY, 3);
                final int value = calcPlayerValue(record, -1);
                Ui.drawLabel(new StringBuffer().append(value).toString(), 98, 48, 0, n2);
                drawBonus(98, 51, getRankIndex(record), 0, n2);
                FormationScreen.drawRating(readRating(record), 98, 45, 0, n2, (Screen.sizeBonus << 1) + 50);
                Ui.drawLabel(GameCore.currentText = new StringBuffer().append(GameCore.formatByteValue(record[41])).append(" ").toString(), 98, 47, 0, n2);
                // Only the low 16 bits of the int at offset 35 are shown.
                Ui.drawLabel(formatAmount(Platform.getInt(record, 35) & 0xFFFF), 98, 49, 0, n2);
                Ui.drawElementFrame(98, 52, 0, n2);
                GameCore.currentText = formatDuration(getTimeLeft(record));
                final int offsetForTime = getOffsetForTime(getTimeLeft(record));
                Ui.drawColoredLabel(GameCore.currentText, 98, 50, 0, n2, offsetForTime);
            }
        }
        catch (Exception ex) {}
    }

    public static void setMenuPanel(final boolean b) {
        // Passing false requires an earlier call with true, since it resets the existing panel's
        // animation.
        if (b) {
            menu = new AnimatedPanel(Ui.sprites[13], 1);
        }
        else {
            menu.animation.frame = 0;
        }
    }

    public static String readNameAt(final int n, final byte[] array) {
        String concat = "";
        final int n2 = n * 2069 + 37;
        if (array != null) {
            for (int i = 0; i < 9; ++i) {
                concat = concat + (char) (array[n2 + i] & 0xFF);
            }
        }
        return concat.trim();
    }

    private static void drawRing(final int screenX, final int screenY, final int animBase, final int n, final int n2, final int n3, final int n4, final int n5) {
        // n5 is a scale in percent and also scales the ring offsets. The ring is skipped when the
        // scaled position lies left of or above the screen.
        final int n6 = Offsets.ringX * n5 / 100;
        final int n7 = Offsets.ringY * n5 / 100;
        if (screenX + n6 >= 0 && screenY + n7 >= 0) {
            Ui.sprites[4].setPalette(n);
            Ui.sprites[4].paintScaled(11, screenX + n6, screenY + n7, n5, n5, 0.0f);
            Ui.sprites[4].setPalette(n2);
            Ui.sprites[4].paintScaled(animBase + 11, screenX + n6, screenY + n7, n5, n5, 0.0f);
            Ui.sprites[4].setPalette(n4);
            Ui.sprites[4].paintScaled(n3 + 0, screenX + n6, screenY + n7, n5, n5, 0.0f);
            // The badge is drawn unscaled except at the 50, 70 and 70 + sizeBonus scales. A
            // 480-high screen in layout 4 at 50 uses half the vertical badge offset.
            if (n5 != 50 && n5 != 70 && n5 != Screen.sizeBonus + 70) {
                Ui.sprites[10].paint(339, screenX, screenY);
            }
            else if (Screen.height == 480 && n5 == 50 && GameCore.layoutMode == 4) {
                Ui.sprites[10].paintScaled(339, screenX, screenY - Screen.badgeOffsetY / 2, n5, n5, 0.0f);
            }
            else {
                Ui.sprites[10].paintScaled(339, screenX - Screen.badgeOffsetX, screenY - Screen.badgeOffsetY, n5, n5, 0.0f);
            }
        }
    }

    static void drawRingBytes(final int n, final int n2, final byte[] array, final int n3) {
        // The palette bytes are reduced modulo 9, which keeps non-negative values in 0..8.
        drawRing(n, n2, array[0], array[1] % 9, array[2] % 9, array[3], array[4] % 9, n3);
    }

    public static byte[] loadNameData(final int i, final boolean b, final boolean b2) {
        final int length = resourceIndex(i);
        final int length2 = resourceSizes[length][0];
        try {
            byte[] fn = null;
            ResourcePack.open("/1");
            fn = ResourcePack.readEntry(length2 + 16);
            ResourcePack.close();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(fn));
            // Entry layout: two 16-bit little-endian counts, then a 16-bit byte length for each
            // first name and each second name, then one group-size byte per second name, then the
            // UTF-8 name bytes. The high byte is signed, so counts above 32767 read as negative.
            final int byte1 = dataInputStream.readByte();
            final int byte2 = dataInputStream.readByte();
            firstNameCount = byte2 << 8 | (byte1 & 0xFF);
            final int byte3 = dataInputStream.readByte();
            final int byte4 = dataInputStream.readByte();
            secondNameCount = byte4 << 8 | (byte3 & 0xFF);
            final int[] array = new int[firstNameCount];
            firstNameGroup = new int[firstNameCount];
            final int[] array2 = new int[secondNameCount];
            for (int j = 0; j < firstNameCount; ++j) {
                final int byte5 = dataInputStream.readByte();
                final int byte6 = dataInputStream.readByte();
                array[j] = (byte5 & 0xFF | byte6 << 8);
            }
            for (int k = 0; k < secondNameCount; ++k) {
                final int byte7 = dataInputStream.readByte();
                final int byte8 = dataInputStream.readByte();
                array2[k] = (byte7 & 0xFF | byte8 << 8);
            }
            int l = 0;
            // Group n claims the next n2 first names in order. Any first names left unclaimed keep
            // group 0.
            for (int n = 0; n < secondNameCount; ++n) {
                final int n2 = dataInputStream.readByte() & 0xFF;
                for (int n3 = 0; n3 < n2 && l < firstNameCount; ++l, ++n3) {
                    firstNameGroup[l] = n;
                }
            }
            firstNames = new String[firstNameCount];
            secondNames = new String[secondNameCount];
            for (int n4 = 0; n4 < firstNames.length; ++n4) {
                final byte[] b3 = new byte[array[n4]];
                dataInputStream.read(b3);
                firstNames[n4] = new String(b3, 0, b3.length, "UTF-8").trim();
            }
            for (int n5 = 0; n5 < secondNames.length; ++n5) {
                final byte[] b4 = new byte[array2[n5]];
                dataInputStream.read(b4);
                secondNames[n5] = new String(b4, 0, b4.length, "UTF-8").trim();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
        final byte[] array3 = new byte[66];
        final int at = GameCore.random(0, firstNameCount - 1);
        final int at2 = GameCore.random(0, firstNameCount - 1);
        int n6 = firstNameGroup[at2];
        // Same rule as in showPlayerName: at least two distinct groups must be loaded, or this
        // loop never ends.
        while (n6 == firstNameGroup[at]) {
            n6 = firstNameGroup[MathUtil.toIndex(GameCore.random(0, firstNameCount - 1))];
        }
        final String s = firstNames[at];
        new StringBuffer("firstName=").append(s);
        GameCore.debugLog();
        final String s2 = secondNames[n6];
        new StringBuffer("secondName=").append(s2);
        GameCore.debugLog();
        // Without b, only the second name's bytes come back, in the platform default charset.
        if (!b) {
            return s2.getBytes();
        }
        // With b, the 66-byte layout is: length at 0, chars from 1, second length at 33, chars
        // from 34. Each length is capped at 31, and chars keep only their low 8 bits.
        final int length3 = s.length();
        int n7;
        if ((n7 = length3) >= 32) {
            n7 = 31;
        }
        array3[0] = (byte) n7;
        for (int length4 = n7, n8 = 0; n8 < length4; ++n8) {
            array3[n8 + 1] = (byte) s.charAt(n8);
        }
        final int length5 = s2.length();
        int n9;
        if ((n9 = length5) >= 32) {
            n9 = 31;
        }
        array3[33] = (byte) n9;
        for (int length6 = n9, n10 = 0; n10 < length6; ++n10) {
            array3[n10 + 34] = (byte) s2.charAt(n10);
        }
        return array3;
    }

    /**
     * Each entry is a 4-byte length followed by its JSON text bytes in the default charset. A null
     * entry writes length 0 with no body.
     */
    private static byte[] packJsonObjects(final JSONObject[] array) {
        final byte[][] array2 = new byte[array.length][];
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == null) {
                n += 4;
            }
            else {
                n += 4;
                n += (array2[i] = array[i].toString().getBytes()).length;
            }
            ++n;
        }
        final byte[] array3 = new byte[n];
        int n2 = 0;
        for (int j = 0; j < array.length; ++j) {
            if (array2[j] == null) {
                GameCore.putInt(array3, n2, 0);
                n2 += 4;
            }
            else {
                GameCore.putInt(array3, n2, array2[j].length);
                n2 += 4;
                System.arraycopy(array2[j], 0, array3, n2, array2[j].length);
                n2 += array2[j].length;
            }
        }
        return array3;
    }

    private static JSONObject createNpcJson(final int n, final int n2) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", n);
            jsonObject.put("target overall", n2);
            jsonObject.put("credential", new StringBuffer("NPC").append(n).toString());
            jsonObject.put("time", 0);
            jsonObject.put("state", 0);
            jsonObject.put("_verD", 0);
        }
        catch (JSONException ex) {}
        return jsonObject;
    }

    /**
     * Every word but the last becomes its first char plus ". ". For example, "ab cd ef" gives "a.
     * c. ef".
     */
    public static String abbreviateName(String s) {
        String s2 = "";
        int index;
        for (s = s.trim(), index = s.indexOf(" "); index != -1; index = s.indexOf(" ")) {
            s2 = s2 + s.charAt(0) + ". ";
            s = s.substring(index + 1);
        }
        return new StringBuffer().append(s2).append(s).toString();
    }

    /**
     * Keeps at most the first 6 chars, then trims them before inserting them into text 2058.
     */
    public static String formatShortName(String s) {
        if (s.length() > 6) {
            s = s.substring(0, 6);
        }
        return GameCore.formatText(GameCore.getText(2058), new String[] { s.trim() });
    }

    /**
     * Counts ASCII letters and digits anywhere in the string. Other characters are allowed, and at
     * least 3 counted ones pass.
     */
    public static boolean isValidName(final String s) {
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int i = 0; i < charArray.length; ++i) {
            if ((charArray[i] >= '0' && charArray[i] <= '9') || (charArray[i] >= 'a' && charArray[i] <= 'z') || (charArray[i] >= 'A' && charArray[i] <= 'Z')) {
                ++n;
            }
        }
        return n >= 3;
    }

    public static String readTitleAt(final int n, final byte[] array) {
        String concat = "";
        // Same 2069-byte stride as readNameAt, with the 9-byte title at offset 22.
        final int n2 = n * 2069 + 22;
        if (array != null) {
            for (int i = 0; i < 9; ++i) {
                concat = concat + (char) (array[n2 + i] & 0xFF);
            }
        }
        return concat.trim();
    }

    private static boolean containsInt(final int[] array, final int n) {
        boolean b = false;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == n) {
                b = true;
                break;
            }
        }
        return b;
    }

    public static byte byteAt(final int n, final int n2) {
        return (byte) GameCore.random(n, n2);
    }

    public static byte[] buildBasicRecord(final int n, final int n2) {
        return buildPlayerRecord(n, n2, -1, -1, 0);
    }

    private static int estimateCost(final int i, final int n) {
        // Integer arithmetic gives 100 - n*90/7. For example, n=7 gives 10, and n=8 gives -2.
        return 100 - n * 10 * 9 / 7;
    }

    public static void addLevelTime(final int n, final int n2) {
        writeRecordByte(getBaseTime() + n2);
    }

    private static void drawTierPanel(final int n, final int n2) {
        // n equal to 1 selects the first tier table and its element params; any other value
        // selects the second.
        Ui.setElementParam(56, 69, 6, n == 1 ? 3261 : 3262);
        Ui.setElementParam(56, 71, 6, n == 1 ? 4 : 5);
        for (int i = 66; i <= 73; ++i) {
            Ui.drawElement(56, i, n2, 0, true);
        }
        final int value = difficultyLevel.getValue();
        Ui.drawLabel(GameCore.formatNumber((long) (n == 1 ? gridValueA(0, value) : gridValueB(0, value)), GameCore.numberGrouping, " "), 56, 76, n2, 0);
    }

    private static int rankValue(final int n, final int n2) {
        final int rank = rankIndexOf(n) + 1;
        // With n2 of 0, the result is the threshold of the row after n's rank; otherwise it is 5
        // minus that row index.
        return n2 == 0 ? rankThresholds[rank][0] : 5 - rank;
    }

    /**
     * Starts at -1, so it returns the number of matches among the first n entries minus one, and
     * -1 when none match.
     */
    private static int countRecords(final int n, final int n2) {
        int n3 = -1;
        for (int i = 0; i < n; ++i) {
            if (slotOrder[1][i] == n2) {
                ++n3;
            }
        }
        return n3;
    }

    private static void addSlotBits(final int n, final int n2) {
        stages[n] = GameCore.addEncoded(stages[n], n2);
    }

    private static int gridValueA(final int n, final int n2) {
        if (tierTable20 != null && n >= 0 && n < 20 && n2 >= 0 && n2 < 10) {
            // Columns are read in reverse, so n=0 reads column 19. An out-of-range n, a difficulty
            // outside 0..9, or a null table gives 0.
            return GameCore.decodeInt(tierTable20[n2][19 - n]);
        }
        return 0;
    }

    private static int gridValueB(final int n, final int n2) {
        if (tierTable6 != null && n >= 0 && n <= 5 && n2 >= 0 && n2 < 10) {
            return GameCore.decodeInt(tierTable6[n2][5 - n]);
        }
        return 0;
    }

    private static int gridValueShort(final int n, final int n2) {
        if (tierTable3 != null && n >= 0 && n <= 2 && n2 >= 0 && n2 < 10) {
            return GameCore.decodeInt(tierTable3[n2][2 - n]);
        }
        return 0;
    }

    private static int scaledCost(final int i, final int j) {
        final int n = GameCore.decodeInt(baseCostTable[i][j]);
        // Stat bar 6 adds a percentage of the base. For example, a base of 200 with the stat at 15
        // gives 230, and a negative stat lowers the cost.
        return n + statBars[activeStatIndex(0)][6].getValue() * n / 100;
    }

    private static void buildCards(final int n, final int n2) {
        final HashSet set = new HashSet();
        // at1 picks the weighted tier. at2 is a percent roll against countTable[n][8] that decides
        // whether a stored player is tried first.
        final int at1 = GameCore.random(0, 999);
        final int at2 = GameCore.random(0, 99);
        npcDialog = new PlayerCard();
        int tier;
        if (GameCore.forceTopTier) {
            tier = 7;
        }
        else {
            tier = pickWeightedIndex(n, at1);
        }
        if (at2 < countTable[n][8]) {
            final byte[] picked = pickPlayers(tier, set, n2, 0);
            // With no matching player, a generated record is used and dialogOptions[0] is set to
            // 0.
            if (picked == null) {
                npcDialog.parseData(buildDialogBytes(tier, n2));
                dialogOptions[0] = 0;
            }
            else {
                npcDialog.setData(picked, pendingText);
                dialogOptions[0] = 1;
            }
        }
        else {
            npcDialog.parseData(buildDialogBytes(tier, n2));
            dialogOptions[0] = 0;
        }
    }

    public static byte[] buildDialogBytes(int n, final int n2) {
        // Tiers above 7 mark the card upgraded with quality 2, then build as tier 7.
        npcDialog.upgraded = n > 7;
        int quality;
        if (n > 7) {
            quality = 2;
        }
        else {
            quality = 1;
        }
        if (n > 7) {
            n = 7;
        }
        byte[] bytes;
        switch (n2) {
            case 1:
                bytes = buildPlayerRecord(n, -1, 3, GameLayout.firstCategoryTraits[0], quality);
                break;
            case 2:
                bytes = buildPlayerRecord(n, -1, 3, GameLayout.secondCategoryTraits[GameCore.random(0, 4)], quality);
                break;
            case 3:
                bytes = buildPlayerRecord(n, -1, 3, GameLayout.thirdCategoryTraits[GameCore.random(0, 4)], quality);
                break;
            case 4:
                bytes = buildPlayerRecord(n, -1, 3, GameLayout.fourthCategoryTraits[GameCore.random(0, 2)], quality);
                break;
            default:
                bytes = buildPlayerRecord(n, -1, 3, -1, quality);
                break;
        }
        if (bytes != null) {
            bytes[95] = 1;
        }
        return bytes;
    }

    // Walks the weights in countTable[n][0..7] with the roll n2 and returns a tier from 1 to 8.
    private static int pickWeightedIndex(final int n, int n2) {
        int index = 0;
        while (index <= 7 && n2 >= countTable[n][index]) {
            n2 -= countTable[n][index];
            index++;
        }
        if (index > 7) {
            index = 0;
        }
        return index % 8 + 1;
    }
}
