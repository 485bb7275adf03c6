package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.lang.reflect.Array;

public final class AbilityScreen
    implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

    private static int sampleIndex;
    private static int day;
    private static int lastLossSlot;
    public static int levelTable3[][];
    public static byte buffer[] = new byte[4138];
    public static byte cacheBuffer[] = null;
    private static byte benchData[] = null;
    public static int outcomeTable[][];
    public static int experienceCount;
    private static boolean needsRebuild;
    public static int pendingCount;
    private static int extraScore1;
    private static int bigLossStreak;
    private static int extraScore3;
    private static byte recentResults[];
    public static ObfuscatedInt morale;
    private static boolean flagPair[];
    public static int counters[];
    private static byte pairScores[][];
    private static byte matchPairs[][];
    private static byte distanceTable[][];
    private static int cellValues[][];
    public static int rangeStart;
    public static int rangeEnd;
    public static int cardDeck[][][];
    private static int historyRecords[][];
    static int eventTable[][];

    /**
     * j selects one of three groups, and any other j returns an empty string. Within a group, i
     * values 0..15 repeat every four: i=6 gives the same id as i=2. Other i values fall back to
     * the first id of the group.
     */
    public static String lookupAssetId(int i, int j)
    {
        String s = "";
        switch(j)
        {
        default:
            break;

        case 0: // '\0'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275878";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275879";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275880";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275881";
                break;

            default:
                s = "275878";
                break;
            }
            break;

        case 1: // '\001'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275882";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275883";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275884";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275885";
                break;

            default:
                s = "275882";
                break;
            }
            break;

        case 2: // '\002'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275886";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275887";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275888";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275889";
                break;

            default:
                s = "275886";
                break;
            }
            break;
        }
        return s;
    }

    /**
     * Same layout as lookupAssetId: three groups chosen by j, with i repeating every four.
     */
    public static String lookupIconId(int i, int j)
    {
        String s = "";
        switch(j)
        {
        default:
            break;

        case 0: // '\0'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275864";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275865";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275866";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275867";
                break;

            default:
                s = "275864";
                break;
            }
            break;

        case 1: // '\001'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275868";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275869";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275870";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275871";
                break;

            default:
                s = "275868";
                break;
            }
            break;

        case 2: // '\002'
            switch(i)
            {
            case 0: // '\0'
            case 4: // '\004'
            case 8: // '\b'
            case 12: // '\f'
                s = "275872";
                break;

            case 1: // '\001'
            case 5: // '\005'
            case 9: // '\t'
            case 13: // '\r'
                s = "275873";
                break;

            case 2: // '\002'
            case 6: // '\006'
            case 10: // '\n'
            case 14: // '\016'
                s = "275874";
                break;

            case 3: // '\003'
            case 7: // '\007'
            case 11: // '\013'
            case 15: // '\017'
                s = "275875";
                break;

            default:
                s = "275872";
                break;
            }
            break;
        }
        return s;
    }

    public static long computeScaledValue(int i, int j)
    {
        int k = 8;
        // i is clamped to 0..8 before indexing row 1 of levelTable3.
        if(i < 0)
            i = 0;
        i = i > k ? k : i;
        k = levelTable3[1][i];
        // The order of division differs by branch and integer division drops the remainder. For j
        // > 100 it divides first: k=7, j=150 gives 1050/100 = 10, times 10000 = 100000. For j <=
        // 100 it divides last: k=7, j=50 gives 3500000/100 = 35000.
        return j > 100 ? (long)(((k * j) / 100) * 10000) : (long)((k * j * 10000) / 100);
    }

    /**
     * recentResults is a 5-entry window in which -1 marks an empty slot. Until the last slot is
     * filled, the first empty slot is used. After that the oldest entry is dropped and the new one
     * is appended at index 4.
     */
    private static void pushResult(byte byte0)
    {
        if(recentResults[4] == -1)
        {
            for(int i = 0; i < 5; i++)
                if(recentResults[i] < 0)
                {
                    recentResults[i] = byte0;
                    return;
                }

        } else
        {
            System.arraycopy(recentResults, 1, recentResults, 0, 4);
            recentResults[4] = byte0;
        }
    }

    static void writeRosterText(String s, int i, int j)
    {
        writeAscii(s, i, j, cacheBuffer);
    }

    /**
     * Ids below 30 are team records and 30 and above are bench players at id - 30. The ids are
     * sorted in place by value, highest first. The bubble sort swaps only on strictly lower
     * values, so ties keep their order.
     */
    private static void sortByRating(byte abyte0[], int i, int j)
    {
        int ai[] = new int[i];
        for(int k = 0; k < i; k++)
        {
            byte byte0 = abyte0[k];
            byte abyte1[];
            if(byte0 < 30)
            {
                abyte1 = getRecord(byte0);
            } else
            {
                byte0 -= 30;
                abyte1 = getBenchPlayer(byte0);
            }
            ai[k] = calcPlayerValue(abyte1, j);
        }

        for(int l = 0; l < i - 1; l++)
        {
            for(int i1 = 0; i1 < (i - 1) - l; i1++)
                if(ai[i1] < ai[i1 + 1])
                {
                    int j1 = ai[i1];
                    ai[i1] = ai[i1 + 1];
                    ai[i1 + 1] = j1;
                    byte byte1 = abyte0[i1];
                    abyte0[i1] = abyte0[i1 + 1];
                    abyte0[i1 + 1] = byte1;
                }

        }

    }

    /**
     * Adds j experience to field i and returns how many stat points were gained. Each time the
     * total passes the current threshold, one point is bought and the threshold is subtracted. The
     * leftover is stored as a short.
     */
    private static int consumeEnergy(byte abyte0[], int i, int j)
    {
        int k = mapCodeToIndex(i);
        int l = GameData.getExperience(abyte0, i);
        int i1 = readFieldValue(abyte0, i);
        int j1 = l + j;
        int k1 = 0;
        do
        {
            if(j1 <= i1)
                break;
            // A return of 0 means the stat is already at its bound, so the experience is capped at
            // the threshold instead of carried over.
            int l1 = adjustClamped(abyte0, k, 1);
            if(l1 == 0)
                j1 = i1;
            else
                j1 -= i1;
            // A gain that lifts the player's value above the limit for their rank is undone.
            // Experience is then held at the threshold.
            if(calcPlayerValue(abyte0, -1) > getPercentForLevel(getRankIndex(abyte0)))
            {
                adjustClamped(abyte0, k, -1);
                j1 = i1;
                l1 = 0;
            }
            if(l1 == 0)
                break;
            // The threshold is read again because it may change with the raised stat.
            i1 = readFieldValue(abyte0, i);
            k1 += l1;
        } while(true);
        GameData.setExperience(abyte0, i, (short)j1);
        return k1;
    }

    /**
     * Returns the delta actually applied. It is 0 when i is -1, or when the value already sits at
     * 99 going up or at 0 going down. Stored values are kept within 0..99.
     */
    private static int adjustClamped(byte abyte0[], int i, int j)
    {
        int k;
        if(-1 == i)
        {
            j = 0;
        } else
        {
            // fields 0..24 and 37..39 are stored encoded
            if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                k = GameData.decodeStat(abyte0[i]);
            else
                k = abyte0[i];
            if((k >= 99 && j > 0) || (k <= 0 && j < 0))
            {
                j = 0;
            } else
            {
                if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                {
                    k += j;
                    abyte0[i] = GameData.encodeStat((byte)k);
                } else
                {
                    abyte0[i] += j;
                }
                if(k > 99)
                    if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                        abyte0[i] = GameData.encodeStat((byte)99);
                    else
                        abyte0[i] = 99;
                if(k <= 0)
                    if(i >= 0 && i <= 24 || i >= 37 && i <= 39)
                        abyte0[i] = GameData.encodeStat((byte)0);
                    else
                        abyte0[i] = 0;
            }
        }
        return j;
    }

    /**
     * i1 is a 15-bit mask read from bit 14 (position 0) down to bit 0. Each set bit draws one
     * icon, stepping k to the right. After every fifth icon it returns to the anchor x and moves
     * down by j. A mask of 0x7FFF draws three rows of five.
     */
    public static void applyFormation(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        short l1 = Painter.getAnchorCoord(i, 36, 2);
        int i2 = Painter.getAnchorCoord(i, 36, 3) + k1;
        int l2 = l1;
        int j2 = 0;
        for(int k2 = 0; k2 < 15; k2++)
            if((i1 & 1 << 14 - k2) != 0)
            {
                drawPositionIcon(k2, l2, i2);
                l2 += k;
                j2++;
                if(j2 % 5 == 0)
                {
                    l2 = Painter.getAnchorCoord(i, 36, 2);
                    i2 += j;
                }
            }

    }

    /**
     * i is this team's goals, j the opponent's, and k the competition (0 or 1). Everything is
     * saved only at the end, after all counters, tables and player records are updated.
     */
    public static void recordMatchResult(int i, int j, int k, boolean flag)
    {
        matchPairs = null;
        // pendingCount is a signed streak, positive for wins and negative for losses. The first
        // result against the current streak resets it to 0 instead of starting at ±1. For example,
        // -3 followed by a win gives 0, and a second win gives 1. A draw always resets it.
        if(i > j)
        {
            if(pendingCount < 0)
                pendingCount = 0;
            else
                pendingCount++;
        } else
        if(i == j)
            pendingCount = 0;
        else
        if(pendingCount > 0)
            pendingCount = 0;
        else
            pendingCount--;
        // extraScore1 counts consecutive losses. bigLossStreak counts consecutive losses by three
        // or more goals. extraScore3 counts consecutive matches without a goal.
        if(i >= j)
        {
            extraScore1 = 0;
            bigLossStreak = 0;
        } else
        {
            extraScore1++;
            if(i <= j - 3)
                bigLossStreak++;
            else
                bigLossStreak = 0;
        }
        if(i == 0)
            extraScore3++;
        else
            extraScore3 = 0;
        switch(k)
        {
        case 0: // '\0'
            if(i > j)
            {
                // A win is worth 3 and a draw 1. The same value goes into the recent-results
                // window.
                addSlotBits(k, 3);
                pushResult((byte)3);
                morale.setValue(GameData.addValue(morale.getValue(), 1));
            } else
            if(i == j)
            {
                addSlotBits(k, 1);
                pushResult((byte)1);
            } else
            {
                pushResult((byte)0);
            }
            // Fixtures of this round are the distanceTable cells equal to round + 1, where round
            // is countSlot(day, 0) + 1. day is only advanced at the end of this method, so the
            // round must be read here.
            int i1 = countSlot(day, 0) + 1;
            int i2 = 0;
            // Each row is {team, its goals, opponent, opponent's goals}. There is room for 10
            // fixtures.
            matchPairs = (byte[][])Array.newInstance(Byte.TYPE, new int[] {
                10, 4
            });
            for(int l2 = 0; l2 < distanceTable.length; l2++)
            {
                for(int i3 = 0; i3 < distanceTable[l2].length; i3++)
                    if(distanceTable[l2][i3] == i1 + 1)
                    {
                        // team 19 plays the real match, the others are simulated
                        if(l2 == 19)
                        {
                            pairScores[l2][i1] = (byte)i;
                            pairScores[i3][i1] = (byte)j;
                        } else
                        if(i3 == 19)
                        {
                            pairScores[l2][i1] = (byte)j;
                            pairScores[i3][i1] = (byte)i;
                        } else
                        {
                            pairScores[l2][i1] = (byte)GameData.simulateGoals(cellValues[l2], cellValues[i3]);
                            pairScores[i3][i1] = (byte)GameData.simulateGoals(cellValues[i3], cellValues[l2]);
                            if(pairScores[l2][i1] > 0)
                            {
                                for(int j1 = 0; j1 < pairScores[l2][i1]; j1++)
                                {
                                    // Each simulated goal is credited to a random entry in
                                    // rangeStart..rangeEnd of that team's cardDeck.
                                    int j2 = GameData.randomBetween(rangeStart, rangeEnd);
                                    cardDeck[l2][j2 - rangeStart][0]++;
                                }

                            }
                            if(pairScores[i3][i1] > 0)
                            {
                                for(int k1 = 0; k1 < pairScores[i3][i1]; k1++)
                                {
                                    int k2 = GameData.randomBetween(rangeStart, rangeEnd);
                                    cardDeck[i3][k2 - rangeStart][0]++;
                                }

                            }
                        }
                        matchPairs[i2][0] = (byte)l2;
                        matchPairs[i2][1] = pairScores[l2][i1];
                        matchPairs[i2][2] = (byte)i3;
                        matchPairs[i2][3] = pairScores[i3][i1];
                        i2++;
                    }

            }

            break;

        case 1: // '\001'
            int j1 = countSlot(day, 1) + 1;
            // Results are recorded only while flagPair[k] is still set. The first loss clears it
            // and remembers the slot.
            if(flagPair[k])
            {
                historyRecords[j1][0] = currentRank();
                historyRecords[j1][1] = i;
                historyRecords[j1][2] = j;
            }
            if(i < j)
            {
                flagPair[k] = false;
                lastLossSlot = j1;
            }
            break;
        }
        byte abyte0[] = new byte[5];
        System.arraycopy(buffer, 2079, abyte0, 0, 5);
        // Copies all 30 player records of 105 bytes each (3150 bytes) before experience is
        // applied.
        System.arraycopy(GameData.playerTable, 0, GameData.playerTableBackup, 0, 3150);
        // Covers the starting 11 plus the substitutes.
        int k1 = GameData.getSubstituteCount(0) + 11;
        for(int k2 = 0; k2 < k1; k2++)
        {
            int l1 = FormationScreen.resolveCardIndex(0, k2);
            byte abyte1[] = FormationScreen.getCardBytes(0, l1);
            new StringBuffer("==========team0Goal=").append(i).append(", team1Goal=").append(j);
            GameData.debugLog();
            int l2 = getGradeTier(abyte1);
            // 0 for a win, 1 for a draw, 2 for a loss. Together with the grade tier it selects the
            // experience amount from outcomeTable.
            int k3 = i <= j ? ((byte) (i >= j ? 1 : 2)) : 0;
            int l3 = outcomeTable[l2][k3];
            byte byte0 = abyte1[34];
            int ai[] = new int[experienceCount];
            // pick distinct experience slots
            for(int i4 = 0; i4 < ai.length; i4++)
            {
                // A -1 roll is retried. A duplicate is rerolled and the scan restarts from j4 = 0,
                // since j4 = -1 becomes 0 after the increment. The loop ends only if rollSlot can
                // yield experienceCount distinct non-negative slots.
                ai[i4] = rollSlot(byte0);
                if(ai[i4] == -1)
                {
                    i4--;
                    GameData.debugLog();
                    continue;
                }
                for(int j4 = 0; j4 < i4; j4++)
                    if(ai[j4] == ai[i4])
                    {
                        new StringBuffer("==========This experience is duplicated, index = ").append(ai[i4]);
                        GameData.debugLog();
                        ai[i4] = rollSlot(byte0);
                        j4 = -1;
                    }

                new StringBuffer("==========final experience index = ").append(ai[i4]);
                GameData.debugLog();
            }

            // A -1 can still remain after a duplicate reroll. Such entries are skipped here.
            for(int j3 = 0; j3 < ai.length; j3++)
                if(ai[j3] != -1)
                    consumeEnergy(abyte1, ai[j3], l3);

            // The updated card is written back to the player table at slot l1.
            System.arraycopy(abyte1, 0, GameData.playerTable, l1 * 105, 105);
        }

        updateAfterMatch();
        buildMoveList(i, j, k);
        day++;
        counters[k]++;
        if(k == 0)
            onLeagueMatchPlayed();
        writeSave();
    }

    /**
     * A name record starts at 64 + 26 + i*66. It holds a length byte followed by up to 31
     * characters. Capping at 31 keeps the name clear of the nickname at offset +33. Each character
     * keeps only its low byte.
     */
    public static void setPlayerName(int i, String s)
    {
        int j = (i * 66 + 64) + 26;
        byte byte0 = (byte)s.length();
        if(byte0 >= 32)
            byte0 = 31;
        cacheBuffer[j] = byte0;
        j++;
        for(int k = 0; k < byte0; k++)
            cacheBuffer[j + k] = (byte)s.charAt(k);

    }

    /**
     * Amounts are kept in units of 10000 and scaled before formatting.
     */
    public static String formatAmount(int i)
    {
        return GameData.formatMoney(i * 10000);
    }

    /**
     * Returns i ids taken from tier sampleIndex.
     */
    public static int[] pickRandomIds(int i)
    {
        int k = sampleIndex;
        int ai[] = GameData.getIdsForTier(k);
        int ai1[] = new int[i];
        int i1 = ai.length;
        // When the tier is too small, it is copied whole and then topped up in order from the next
        // tiers. The search moves upward while sampleIndex < 5 and downward otherwise. The
        // neighbouring tiers must hold enough ids.
        if(i1 < i)
        {
            // not enough ids in this tier: fill up from the neighbouring tiers
            System.arraycopy(ai, 0, ai1, 0, i1);
            int l;
            for(int j = k; i1 < i; i1 += l)
            {
                if(sampleIndex < 5)
                    j++;
                else
                    j--;
                ai = GameData.getIdsForTier(j);
                l = ai.length;
                if(i1 + l > i)
                    l = i - i1;
                System.arraycopy(ai, 0, ai1, i1, l);
            }

        } else
        {
            // draw distinct ids at random
            int j1 = 0;
            do
            {
                // Rejection sampling repeats until i distinct ids are found. It ends only if the
                // tier holds at least i distinct values.
                int k1 = ai[MathUtil.randomInt(0, ai.length)];
                int i2 = 0;
                do
                {
                    if(i2 >= j1)
                        break;
                    if(ai1[i2] == k1)
                        break;
                    i2++;
                } while(true);
                if(i2 == j1)
                {
                    ai1[j1] = k1;
                    j1++;
                }
            } while(j1 < ai1.length);
        }
        return ai1;
    }

    /**
     * Shifts rows i+1..29 of the 30-row table down by one, then saves.
     */
    static void removeRecord(int i)
    {
        if(i < getPlayerCount())
        {
            eventTable[i][3] = 0;
            eventTable[i][0] = 0;
            eventTable[i][2] = 0;
            eventTable[i][1] = 0;
            for(; i < 29; i++)
            {
                eventTable[i][3] = eventTable[i + 1][3];
                eventTable[i][0] = eventTable[i + 1][0];
                eventTable[i][2] = eventTable[i + 1][2];
                eventTable[i][1] = eventTable[i + 1][1];
            }

            writeSave();
        }
    }

    /**
     * Ids below 30 are team players. Ids from 30 up are cache players, indexed by id - 30. Team
     * stats sit at 2069 + n*105, name records at 90 + n*66, the line-up order at 5219, and the
     * player count at cacheBuffer[21].
     */
    static void deletePlayer(int i)
    {
        int l = 11;
        int j1 = -1;
        if(i >= 0)
        {
            GameData.debugLog();
            new StringBuffer("MyTeam Delete Player, START, playerNum = ").append(getPlayerCount()).append(", Current Line up =/n").append(describeLineUp());
            GameData.debugLog();
            checkLineUp();
            int j = getPlayerCount();
            if(i < j)
            {
                needsRebuild = true;
                // A name record starting with -2 belongs to a database player. Its id, stored in
                // the next four bytes, is returned to the season table.
                if(cacheBuffer[64 + i * 66 + 26] == -2)
                {
                    GameData.debugLog();
                    restoreDbPlayer(Platform.readInt(cacheBuffer, 64 + i * 66 + 26 + 1));
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", DB player");
                    GameData.debugLog();
                }
                int i1 = GameData.findLineUpSlot(0, i);
                if(i1 >= 0 && i1 < 11)
                {
                    GameData.debugLog();
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", player in start 11");
                    GameData.debugLog();
                    // A starter is replaced by the best bench player. A team member found after
                    // slot 11 is removed from its old place. A cache pick (30 or more) leaves the
                    // marker 30 in the slot until that player is moved into the team below.
                    j1 = findBestBenchPlayer(FormationScreen.benchSlots[i1]);
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", Find best Bench Player is ").append(j1);
                    GameData.debugLog();
                    if(j1 < 30)
                    {
                        // look for the substitute on the bench, after the starting 11
                        while(true)
                        {
                            if(l >= GameData.lineUps[0].length)
                            {
                                l = -1;
                                break;
                            }
                            if(GameData.lineUps[0][l] == j1)
                                break;
                            l++;
                        }
                        new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", Find best Bench Player DisplayID = ").append(l);
                        GameData.debugLog();
                        if(-1 != l)
                            GameData.lineUps[0][i1] = (byte)j1;
                        else
                            l = i1;
                        System.arraycopy(GameData.lineUps[0], l + 1, GameData.lineUps[0], l, (j - l) - 1);
                        GameData.lineUpSizes[0] = j - 1;
                    } else
                    {
                        GameData.lineUps[0][i1] = 30;
                    }
                } else
                {
                    System.arraycopy(GameData.lineUps[0], i1 + 1, GameData.lineUps[0], i1, (j - i1) - 1);
                    GameData.lineUpSizes[0] = j - 1;
                }
                syncPreview();
                new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", middle - 1 Line up = /n").append(describeLineUp());
                GameData.debugLog();
                if(i < j - 1)
                {
                    // Later stat and name records move down one place. Their self-index at byte 26
                    // of the stat record, and line-up entries above i, are lowered to match.
                    System.arraycopy(cacheBuffer, (i + 1) * 105 + 2069, cacheBuffer, i * 105 + 2069, ((j - i) - 1) * 105);
                    System.arraycopy(cacheBuffer, 64 + (i + 1) * 66 + 26, cacheBuffer, 64 + i * 66 + 26, ((j - i) - 1) * 66);
                    int i2 = i;
                    do
                    {
                        if(i2 >= j)
                            break;
                        cacheBuffer[i2 * 105 + 2069 + 26]--;
                        i2++;
                    } while(true);
                    for(int j2 = 0; j2 < j; j2++)
                        if(cacheBuffer[j2 + 5219] > i)
                            cacheBuffer[j2 + 5219]--;

                }
                cacheBuffer[21]--;
                new StringBuffer("MyTeam Delete Player, Normal, middle - 2 Line up = /n").append(describeLineUp());
                GameData.debugLog();
                int k1 = getPlayerCount();
                // If there is room and the cache is not empty, a cache player joins the team. The
                // chosen replacement is used if it came from the cache; otherwise the first cache
                // player is added at the end.
                if(k1 < 30 && getCacheCount() > 0)
                {
                    new StringBuffer("MyTeam Delete Player, Normal, ID = ").append(i).append(", number < 30 && cache has player: move cache palyer to team");
                    GameData.debugLog();
                    if(j1 >= 30)
                    {
                        j1 -= 30;
                    } else
                    {
                        i1 = k1;
                        j1 = 0;
                    }
                    System.arraycopy(benchData, j1 * 105 + 1, cacheBuffer, k1 * 105 + 2069, 105);
                    System.arraycopy(benchData, 3151 + j1 * 66, cacheBuffer, 64 + 26 + k1 * 66, 66);
                    cacheBuffer[21]++;
                    cacheBuffer[k1 * 105 + 2069 + 26] = (byte)k1;
                    cacheBuffer[i1 + 5219] = (byte)k1;
                    removeCachePlayer(j1);
                    GameData.lineUpSizes[0] = getPlayerCount();
                    new StringBuffer("MyTeam Delete Player, Normal, move cache palyer to team , Current Line up = /n").append(describeLineUp());
                    GameData.debugLog();
                }
            } else
            {
                int k = i - 30;
                if(k >= 0 && k < getCacheCount())
                {
                    if(benchData[k * 66 + 3151] == -2)
                        restoreDbPlayer(Platform.readInt(benchData, 3151 + k * 66 + 1));
                    removeCachePlayer(k);
                    new StringBuffer("MyTeam Delete Player, Cache, ID = ").append(k + 30);
                    GameData.debugLog();
                    new StringBuffer("MyTeam Delete Player, Cache, Current Line up = /n").append(describeLineUp());
                    GameData.debugLog();
                } else
                {
                    return;
                }
            }
            // The line-up is rebuilt from the stored order at 5219 after all shifts.
            GameData.rebuildLineUp(0);
            System.arraycopy(cacheBuffer, 5219, GameData.lineUps[0], 0, GameData.lineUpSizes[0]);
            new StringBuffer("MyTeam Delete Player,END, playerNum = ").append(getPlayerCount()).append(", Current Line up = /n").append(describeLineUp());
            GameData.debugLog();
            checkLineUp();
            GameData.debugLog();
        }
    }

    /**
     * Searches from the end and writes the id back as a 2-byte value at index j, then stores the
     * table.
     */
    private static void restoreDbPlayer(int i)
    {
        int ai[] = GameData.getSeasonPlayerIds();
        for(int j = ai.length - 1; j >= 0; j--)
            if(ai[j] == i)
            {
                new StringBuffer("MyTeam_restoreDBPlayer, id=").append(i);
                GameData.debugLog();
                Platform.writeShort(GameData.seasonPlayersTable, j << 1, (short)i);
                GameData.seasonPlayersTable = GameData.storeRecord(true, GameData.seasonPlayersTable, "save_seasonPlayersTable");
                break;
            }

    }

    static void applyPlayerStats(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        drawRing(Painter.getAnchorCoord(i, j, 2), Painter.getAnchorCoord(i, j, 3), k, l, i1, j1, k1, 100);
    }

    public static void setPlayerNickname(int i, String s)
    {
        int j = (i * 66 + 64) + 26 + 33;
        byte byte0 = (byte)s.length();
        if(byte0 >= 32)
            byte0 = 31;
        cacheBuffer[j] = byte0;
        j++;
        for(int k = 0; k < byte0; k++)
            cacheBuffer[j + k] = (byte)s.charAt(k);

    }

    /**
     * Returns a fresh copy built from the template, or null for a negative index. Bench stats
     * start at byte 1 + i*105, so changes to the copy do not reach benchData.
     */
    public static byte[] getBenchPlayer(int i)
    {
        byte abyte0[];
        if(i < 0)
        {
            abyte0 = null;
        } else
        {
            abyte0 = GameData.cloneBytes(GameData.playerTemplate);
            System.arraycopy(benchData, i * 105 + 1, abyte0, 0, 105);
        }
        return abyte0;
    }

    /**
     * Counts cache players whose byte 34 is 0.
     */
    public static int countReadyPlayers(int i)
    {
        int j = 0;
        for(int k = 0; k < getCacheCount(); k++)
            if(getBenchPlayer(k)[34] == 0)
                j++;

        return j;
    }

}
