package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class AbilityScreen implements Listener, Renderable, LookupTables, Drawable, Settings, Tickable, Divisions, Resettable, DataTables
{

    public static int[][] resourceSizes;
    private static int day;
    private static int lastLossSlot;
    private static int scrollStart;
    private static int scrollMax;
    /**
     * Two 2069-byte team records.
     */
    public static byte[] teamBuffer = new byte[4138];
    public static byte[] careerData = null;
    private static byte[] reserveData = null;
    public static int[][] levelTable = null;
    private static byte[][] roleCandidates;
    private static byte[] candidateBuffer;
    private static ValueHolder playerPoints;
    private static ValueHolder storedCounter;
    private static byte[][] matchPairs;
    private static int[][] entryStats;
    private static String[] entryNames;
    private static int[][] firstStageResults;
    private static int[][] secondStageResults;
    private static int scrollOffset;

    public static void handleScreenPhase(int phase)
    {
        if (phase == 0)
        {
            DrawUtil.loadLayout(12);
            DrawUtil.initLayout(12);
            DrawUtil.setElementVisible(12, 6, false);
            DrawUtil.setElementParam(12, 2, 6, 362);
            DrawUtil.setElementParam(12, 5, 8, 3246);
            if (isCareerReady())
            {
                GameState.loadAutosave();
            }
        }
        if (phase == 1)
        {
            DrawUtil.updateLayout(12, GameState.touchState);
            // The season is rebuilt unless setup is skipped and the career is ready.
            if (!GameState.skipSetup || !isCareerReady())
            {
                prepareSeason();
                resumeSeason();
            }
        }
        if (phase == 2)
        {
            DrawUtil.drawLayout(12);
        }
    }

    public static int getDivision(int index)
    {
        return Divisions.pairA[index];
    }

    /**
     * Remove a reserve player by index, shifting the following entries down.
     * Records are 105 bytes each starting at [1]; the extra blocks are 66 bytes each starting at [3151].
     */
    private static void removeBenchPlayer(int index)
    {
        int count = getReserveCount();
        if (index < count - 1)
        {
            // Records after the removed one move down one slot. With count 5 and index 1, records
            // 2..4 (315 bytes) copy from offset 211 to 106, and their 66-byte blocks move the same
            // way.
            System.arraycopy(reserveData, (index + 1) * 105 + 1, reserveData, index * 105 + 1, (count - index - 1) * 105);
            System.arraycopy(reserveData, (index + 1) * 66 + 3151, reserveData,
                    index * 66 + 3151, (count - index - 1) * 66);
            for (; index < count; index++)
            {
                // Byte 26 of each record holds its own slot number, as in setupRoles, so every
                // moved record's slot drops by one to match its new position.
                reserveData[index * 105 + 1 + 26]--;
            }
        }
        // Byte 0 is the reserve count. When the last entry is removed nothing is moved and only
        // this count drops.
        reserveData[0]--;
    }

    /**
     * Finds the best-rated squad or reserve player whose role matches the given position.
     */
    private static int findBestBenchPlayer(int typeId)
    {
        // At most 19 candidates are considered: squad players first, then reserves, and anything
        // past 19 is ignored. roleCandidates[0] must have at least this many columns.
        int count = 19;
        int targetRole = classifyRank(typeId);
        int squadCount = GameState.squadSizes[0] - FormationScreen.fixedSlotCount;
        int total = getReserveCount() + squadCount;
        if (total <= 19)
        {
            count = total;
        }
        // clear candidate pool
        for (int i = 0; i < roleCandidates.length; i++)
        {
            for (int j = 0; j < roleCandidates[0].length; j++)
            {
                roleCandidates[i][j] = -1;
            }
        }
        for (int i = 0; i < squadCount; i++)
        {
            byte playerIdx = GameState.squadPlayers[0][FormationScreen.fixedSlotCount + i];
            byte bestPos = careerData[playerIdx * 105 + 2069 + 34];
            int role = classifyRank(bestPos);
            roleCandidates[role][i] = playerIdx;
            new StringBuffer("find role for player :: player_id = ").append(playerIdx)
                    .append(", bestPos=").append(bestPos).append(", role=").append(role);
            GameState.logDebug();
        }
        // reserve players are stored with an offset of 30
        for (int i = squadCount; i < count; i++)
        {
            byte reserveIdx = (byte)(i - squadCount);
            byte bestPos = reserveData[reserveIdx * 105 + 1 + 34];
            int role = classifyRank(bestPos);
            // Reserve candidates are stored as reserve index + 30, so a returned id of 30 or more
            // means reserve slot id - 30. Squad ids are stored as they are.
            roleCandidates[role][i] = (byte)(reserveIdx + 30);
            new StringBuffer("find role for player :: player_id = ").append(reserveIdx + 30)
                    .append(", bestPos=").append(bestPos).append(", role=").append(role);
            GameState.logDebug();
        }
        // If no candidate has the target role, found stays 0 and the result is whatever byte 0 of
        // candidateBuffer holds.
        byte[] playerIds = GameState.copyBytes(candidateBuffer);
        int found = 0;
        for (int j = 0; j < count; j++)
        {
            if (roleCandidates[targetRole][j] != -1)
            {
                playerIds[found] = roleCandidates[targetRole][j];
                found++;
            }
        }
        new StringBuffer("find target role :: counter = ").append(found);
        GameState.logDebug();
        // sort by rating, best first
        sortByRating(playerIds, found, typeId);
        // This only logs; the id is returned either way.
        if (playerIds[0] < FormationScreen.fixedSlotCount)
        {
            new StringBuffer("Not find Best Bench player!! :: playerList[0] = ").append(playerIds[0]);
            GameState.logDebug();
        }
        return playerIds[0];
    }

    private static String buildRosterText(int endIndex)
    {
        String result = "";
        // The roster order list starts at careerData[5219], one player id per byte. Each id also
        // indexes rosterValues[0], so it must be non-negative.
        for (int j = 5219; j < endIndex + 5219; j++)
        {
            result = new StringBuffer().append(result).append(careerData[j]).append("(")
                    .append(GameState.rosterValues[0][careerData[j]]).append(")\n").toString();
        }
        return result;
    }

    public static String getPlayerName(int index)
    {
        // Custom ids are matched against index + 1, so they are 1-based, while index itself is
        // 0-based.
        int mappedIndex = GameState.indexOf(index + 1, GameState.customIds);
        String result;
        if (mappedIndex != -1)
        {
            result = GameState.getCustomName(mappedIndex);
        }
        else
        {
            // Each name entry is 32 bytes from 98565. Bytes 0-1 hold an unsigned text start, and
            // byte 2 packs a start offset (high nibble) and a second argument (low nibble). For
            // example, start 1000 with byte 0x35 gives getPackedString(1003, 5).
            int offset = 98565 + index * 32;
            int textStart = GameState.readShort(GameState.resourceData, offset) & 0xffff;
            int packed = GameState.resourceData[offset + 2] & 0xff;
            result = GameState.getPackedString(textStart + (packed >> 4), packed & 0xf);
        }
        return result;
    }

    private static int mapIdCode(int idCode)
    {
        // 79..87 map to 70..78 and 295 upward maps to 94 upward (295 -> 94, 300 -> 99). All other
        // codes pass through unchanged.
        if (idCode >= 79 && idCode < 88)
        {
            return idCode - 9;
        }
        if (idCode >= 295)
        {
            return idCode - 295 + 94;
        }
        return idCode;
    }

    static void setupRoles(int typeId)
    {
        byte slot = 0;
        int[] rankPool = new int[16];
        int fixedCount = MathUtil.randomInt(8, 12);
        // Between 8 and 12 of the 16 entries get typeId. The rest are rerolled until they differ
        // from it.
        for (int i = 0; i < fixedCount; i++)
        {
            rankPool[i] = typeId;
        }
        for (; fixedCount < 16; fixedCount++)
        {
            rankPool[fixedCount] = rollRandomType();
            while (rankPool[fixedCount] == typeId)
            {
                rankPool[fixedCount] = rollRandomType();
            }
        }
        for (int i = 0; i < 16; i++)
        {
            int j = GameState.randomRange(0, 15);
            int tmp = rankPool[i];
            rankPool[i] = rankPool[j];
            rankPool[j] = tmp;
        }
        int[] groupSlots = new int[16];
        for (int i = 0; i < 16; i++)
        {
            groupSlots[i] = -1;
        }
        MathUtil.randomInt(0, 16);
        // Five slots get group 0 and six get group 1, with retries until a free slot is hit. The
        // remaining five become group 2.
        for (int i = 0; i < 5; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomInt(0, 16);
            } while (groupSlots[j] != -1);
            groupSlots[j] = 0;
        }
        for (int i = 0; i < 6; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomInt(0, 16);
            } while (groupSlots[j] != -1);
            groupSlots[j] = 1;
        }
        for (int i = 0; i < 16; i++)
        {
            if (groupSlots[i] == -1)
            {
                groupSlots[i] = 2;
            }
        }
        int[] tierSlots = new int[16];
        int[] tierCount = new int[5];
        // Exactly one slot is tier 4. Tier 3 and tier 2 get random counts, and every slot still 0
        // afterwards becomes tier 1, so tierCount[1] equals the number of leftover slots.
        tierCount[4] = 1;
        tierCount[3] = MathUtil.randomInt(1, 3);
        tierCount[2] = MathUtil.randomInt(3, 6);
        tierCount[1] = 16 - tierCount[4] - tierCount[3] - tierCount[2];
        tierSlots[MathUtil.randomInt(0, 16)] = 4;
        for (int i = 0; i < tierCount[3]; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomInt(0, 16);
            } while (tierSlots[j] != 0);
            tierSlots[j] = 3;
        }
        for (int i = 0; i < tierCount[2]; i++)
        {
            int j;
            do
            {
                j = MathUtil.randomInt(0, 16);
            } while (tierSlots[j] != 0);
            tierSlots[j] = 2;
        }
        for (int i = 0; i < 16; i++)
        {
            if (tierSlots[i] == 0)
            {
                tierSlots[i] = 1;
            }
        }
        int[] candidates = new int[16];
        int candidateCount = 0;
        for (int i = 0; i < 16; i++)
        {
            if (3 == classifyRank(Divisions.codes2[i]))
            {
                candidates[candidateCount] = i;
                candidateCount++;
            }
        }
        // One slot whose code classifies as role 3 is forced to the wanted tier. It is swapped
        // with the first slot already holding that tier, or with slot 0 if none does.
        int chosen = candidates[MathUtil.randomInt(0, candidateCount)];
        int wanted = MathUtil.randomInt(3, 5);
        if (tierSlots[chosen] != wanted)
        {
            int other;
            for (other = 0; other < 16; other++)
            {
                if (tierSlots[other] == wanted)
                {
                    break;
                }
            }
            if (other >= 16)
            {
                other = 0;
            }
            int tmp = tierSlots[chosen];
            tierSlots[chosen] = tierSlots[other];
            tierSlots[other] = tmp;
        }
        for (int i = 0; i < 16; i++)
        {
            // Each kit record is at least 171 bytes. Bytes 0-104 go to the 105-byte block at 2069
            // + i*105, and bytes 105-170 go to the 66-byte block at 90 + i*66. Byte 26 stores the
            // slot number.
            byte[] record = getKitBytes(tierSlots[i], rankPool[i], groupSlots[i], Divisions.codes2[i]);
            record[26] = (byte)i;
            System.arraycopy(record, 0, careerData, i * 105 + 2069, 105);
            System.arraycopy(record, 105, careerData, i * 66 + 90, 66);
        }
        // The roster order at 5219 starts as the identity order 0..15.
        for (; slot < 16; slot++)
        {
            careerData[slot + 5219] = slot;
        }
    }

    public static void setCounter(int value)
    {
        storedCounter.setValue(value);
        saveCounter();
    }

    public static void addToCounter(int amount)
    {
        // Unlike setCounter, this does not save, so the change is only kept once something else
        // saves.
        storedCounter.setValue(GameState.safeAdd(storedCounter.getValue(), amount));
    }

    public static void setStatusFlag(int flag)
    {
        // The profile is saved only when the flag actually changes.
        if (!hasStatusFlag(flag))
        {
            careerData[6] = (byte)(careerData[6] | flag);
            saveProfile();
        }
    }

    public static boolean hasStatusFlag(int flag)
    {
        return (careerData[6] & flag) > 0;
    }

    public static int getLevelStep(int level)
    {
        // Level 0 or below gives 0 and level 10 or above gives -1. Otherwise the result is the
        // threshold gap between this level and the one before.
        return level >= 10 ? -1 : level <= 0 ? 0 : getLevelThreshold(level) - getLevelThreshold(level - 1);
    }

    public static int getLevelThreshold(int level)
    {
        return level >= 10 ? GameState.decodeValue(levelTable[9][0]) : GameState.decodeValue(levelTable[level][0]);
    }

    public static int getLevelGap(int level)
    {
        // Valid only for levels 1..9, since level 0 would read row -1.
        return level >= 10 ? -1 : GameState.decodeValue(levelTable[level][0]) - GameState.decodeValue(levelTable[level - 1][0]);
    }

    public static int getPointsPastLevel(int level)
    {
        return level >= 10 ? getTotalPoints() - GameState.decodeValue(levelTable[9][0])
                : getTotalPoints() - GameState.decodeValue(levelTable[level - 1][0]);
    }

    public static int getLevelForPoints(int points)
    {
        // Row L holds the threshold for leaving level L. Level L covers points from row L-1 up to,
        // but not including, row L, and level 10 starts at row 9.
        for (int level = 1; level < 10; level++)
        {
            if (points < GameState.decodeValue(levelTable[level][0]))
            {
                return level;
            }
        }
        return 10;
    }

    public static int getNextUnlockLevel(int mask)
    {
        int level;
        // Skips levels whose unlock mask is unchanged from the previous row or lacks the requested
        // bits, stopping at 9. The result is one past the stop, so it is at most 10.
        for (level = getLevelForPoints(getTotalPoints());
             level < 9 && ((levelTable[level][2] ^ levelTable[level - 1][2]) == 0 || (levelTable[level][2] & mask) == 0);
             level++)
        {
        }
        level++;
        return level;
    }

    public static boolean isUnlockMissing(int mask)
    {
        // The row for level L is L-1, as in getLevelUnlockMask.
        return (levelTable[getLevelForPoints(getTotalPoints()) - 1][2] & mask) == 0;
    }

    public static int getLevelReward(int level)
    {
        return GameState.decodeValue(levelTable[level][1]);
    }

    public static int getLevelUnlockMask(int level)
    {
        return levelTable[level - 1][2];
    }

    private static int getBufferByte(int playerOffset)
    {
        // teamBuffer holds two 2069-byte records (4138 bytes), so playerOffset is 0 or 1.
        return teamBuffer[playerOffset * 2069 + 9 + 12];
    }

    public static String getNameKey(int playerOffset)
    {
        return BoardScreens.sanitizeText(getTitleText(playerOffset));
    }

    public static String readShortName(int playerOffset)
    {
        String result = "";
        int charOffset = playerOffset * 2069 + 34;
        for (int i = 0; i < 3; i++)
        {
            // Three bytes at record offset 34, each taken as an unsigned char, then trimmed.
            result = new StringBuffer().append(result).append((char)(teamBuffer[charOffset + i] & 255)).toString();
        }
        return result.trim();
    }

    public static String getNameText(int playerOffset)
    {
        return BoardScreens.sanitizeText(readNameAt(playerOffset, teamBuffer));
    }

    public static String getTitleText(int playerOffset)
    {
        return BoardScreens.sanitizeText(readTitleAt(playerOffset, teamBuffer));
    }

    public static byte[] loadPlayerBytes(int slot)
    {
        return buildPlayerRecord(slot, -1, -1, -1, 0);
    }

    /**
     * Rolls three weighted values from the weight table and packs them into one byte.
     */
    private static byte rollSlot(int playerType)
    {
        int[] weights = resourceSizes[playerType];
        // Each group rolls 0..99 against cumulative percentages. Zero-weight entries never match,
        // and if no entry matches the value stays 0. With weights 20,30,0,50,0 in slots 1..5 and a
        // roll of 45, slot 2 matches and defanim is 1.
        int pos = GameState.randomRange(0, 99);
        int currentPercent = 0;
        byte defanim = 0;

        for (int anim_phase = 1; anim_phase <= 5; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                defanim = (byte)((anim_phase - 1) % 3);
                break;
            }
        }
        pos = GameState.randomRange(0, 99);
        currentPercent = 0;
        byte animation = 0;
        for (int anim_phase = 6; anim_phase <= 10; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                animation = Divisions.flags[anim_phase - 6];
                break;
            }
        }
        pos = GameState.randomRange(0, 99);
        currentPercent = 0;
        byte bodySlot = 0;
        for (int anim_phase = 11; anim_phase <= 17; anim_phase++)
        {
            currentPercent += weights[anim_phase];
            if (weights[anim_phase] > 0 && pos < currentPercent)
            {
                bodySlot = (byte)(anim_phase - 11);
                break;
            }
        }
        // Bits 7-6 hold defanim (0..2), bits 5-4 the animation clamped to 0..2, and bits 3-1 the
        // body slot (0..6); bit 0 is always 0. For example, 1, 2 and 5 pack to 0x6A.
        byte breaches = (byte)((defanim & 3) << 6
                | ((byte)GameState.clamp(animation, 0, 2) & 3) << 4 | (bodySlot & 7) << 1);

        return breaches;
    }

    public static int resolveTeamId(int teamId, JSONObject object)
    {
        if (GameState.isInvalidTeam(teamId))
        {
            teamId = getFallbackTeamId();
        }
        // A team still invalid after the fallback is mapped before the lookup. An invalid lookup
        // result falls back to the default id.
        int result = OnlineData.readTeamId(GameState.isInvalidTeam(teamId) ? BoardScreens.mapTeamId(teamId) : teamId, object);
        return GameState.isInvalidTeam(result) ? getDefaultTeamId() : result;
    }

    /**
     * Entry 19 is the player's own entry.
     */
    private static String getEntryName(int index)
    {
        // Indexes above 19 give null here and 0 in getEntryScore.
        return index > 19 ? null : index == 19 ? getNameText(0) : BoardScreens.sanitizeText(entryNames[index]);
    }

    private static int getEntryScore(int index)
    {
        return index > 19 ? 0 : index == 19 ? playerPoints.getValue() : entryStats[index][3];
    }

    public static byte[] buildAppearance(int seed)
    {
        byte[] colors = GameState.getTeamColors(seed);
        // For seed 13 this gives {4, c0, c1, 6, c0}.
        return new byte[]{(byte)(seed % 9), colors[0], colors[1], (byte)(seed / 2 % 9), colors[0]};
    }

    public static String getCodeString(int value)
    {
        return GameState.toBaseString(value, 9);
    }

    public static int computeTeamScore(int index)
    {
        int[] roles = FormationScreen.getRoles(FormationScreen.getFormationLayout(GameState.getFormation(index)));
        int total = 0;
        for (int i = 0; i < 11; i++)
        {
            // Lineup ids are 1-based, while player records are 0-based.
            byte[] player = GameState.getPlayerRecord(GameState.getLineupPlayer(index, i) - 1);
            total += getRoleRating(player, roles[i]);
        }
        return total;
    }

    public static void drawRankPhase(int phase)
    {
        if (phase == 0)
        {
            DrawUtil.loadLayout(59);
            for (int i = 14; i <= 28; i++)
            {
                DrawUtil.setElementVisible(59, i, false);
            }
            DrawUtil.initLayout(59);
            scrollStart = day;
            // The start day is clamped to 0..42 and the scroll is snapped down to a page of 5
            // rows, so day 23 starts the view at row 20.
            scrollStart = GameState.clamp(scrollStart, 0, 42);
            GameState.scrollPos = scrollStart / 5 * 5;
            // 43 rows with 5 visible, so the last scroll position is 38.
            scrollMax = 38;
        }

        if (phase == 3)
        {
            GameState.returnScreen = GameState.currentScreen;
        }

        if (phase == 1)
        {
            DrawUtil.updateLayout(59, GameState.touchState);

            switch (Platform.getKeyEvent())
            {
                case 18:
                case 5:
                case 11:
                    if (GameState.selectedButton.id == 8)
                    {
                        advanceCareer();
                    }
                    else
                    {
                        if (GameState.selectedButton.id == 38)
                        {
                            GameState.changeScreen(40);
                        }
                        else if (GameState.selectedButton.id == 44)
                        {
                            GameState.changeScreen(38);
                        }
                        else if (GameState.selectedButton.id == 47)
                        {
                            GameState.changeScreen(96);
                        }
                    }
                    break;

                case 19:
                    GameState.changeScreen(5);
                    if (GameState.selectedButton != null)
                    {
                        DrawUtil.handleAction(DrawUtil.currentLayout, GameState.selectedButton.id, 0);
                    }
                    break;
            }

            if (DrawUtil.isElementActive(59, 31))
            {
                int _dragOffset = DrawUtil.getDragOffset(59, 31);
                // A drag is applied to scrollPos only after it ends, and the result is clamped to
                // 0..scrollMax.
                if (DrawUtil.isDragging(59, 31))
                {
                    HitArea.highlightAll();
                }
                else
                {
                    HitArea.unhighlightAll();
                    if (_dragOffset != 0)
                    {
                        DrawUtil.resetDrag(59, 31);
                        GameState.scrollPos += _dragOffset;
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos, 0, scrollMax);
                    }
                }
                GameState.scrollLimit = scrollMax;
            }
        }

        if (phase == 2)
        {
            DrawUtil.drawLayout(59);
            DrawUtil.clipToElement(59, 31);
            for (int i = 0; i < 38 + 5; i++)
            {
                int rowHeight = DrawUtil.getRowHeight(59, 31);
                int dragPixels = DrawUtil.getDragPixels(59, 31);
                // rowShift is the part-row drag offset. It is zeroed at either end so the list
                // cannot be pulled past its first or last row.
                int rowShift = dragPixels % rowHeight;
                int dragOffset = DrawUtil.getDragOffset(59, 31);
                int scroll = GameState.scrollPos + dragOffset;
                int maxScroll = scrollMax;
                if (maxScroll < 0)
                {
                    maxScroll = 0;
                }
                if (scroll <= 0 && rowShift > 0 || scroll >= maxScroll && rowShift < 0)
                {
                    rowShift = 0;
                }
                int y = (i - GameState.clamp(scroll, 0, maxScroll)) * rowHeight + rowShift;
                // Rows are drawn only inside the 5-row window. While dragging, one extra row above
                // the window is allowed so it can slide in.
                if (y >= (dragPixels == 0 ? 0 : -rowHeight) && y < rowHeight * 5)
                {
                    if (i % 2 == 0)
                    {
                        DrawUtil.drawElement(59, 10, 0, y);
                    }
                    if (AbilityScreen.day == i)
                    {
                        DrawUtil.drawElement(59, 14, 0, y);
                    }
                    int stage = getSlotIndex(i);
                    int firstPos = countSlot(i, 0) + 1;
                    int secondPos = countSlot(i, 1) + 1;
                    int maxPos;
                    // With no recorded loss, the limit is the second-stage position reached by the
                    // current day.
                    if (AbilityScreen.lastLossSlot < 0)
                    {
                        maxPos = countSlot(AbilityScreen.day, 1) + 1;
                    }
                    else
                    {
                        maxPos = AbilityScreen.lastLossSlot;
                    }
                    int lblPos = rankLookup(i, stage);
                    String rank;
                    if (stage == 0)
                    {
                        rank = GameState.replaceNumber(GameState.getString(396), firstPos + 1);
                    }
                    else
                    {
                        int rounds = getRoundCount(1);
                        // The label index counts back from the last round and never goes below 0.
                        // With 4 rounds, position 1 uses label 2 and position 5 uses label 0.
                        int limitPos = secondPos >= rounds ? rounds - 1 : secondPos;
                        rank = GameState.getString(Divisions.roundLabels[rounds - 1 - limitPos]);
                    }

                    DrawUtil.getElementParam(59, 25, 2);
                    DrawUtil.drawElement(59, 27, 0, y);

                    if (stage == 1 && secondPos > maxPos)
                    {
                        DrawUtil.drawElement(59, 24, 0, y);
                        DrawUtil.drawElement(59, 25, 0, y);
                        DrawUtil.setElementParam(59, 18, 6, 698);
                        DrawUtil.drawElement(59, 18, 0, y);
                        DrawUtil.drawText(rank, 59, 19, 0, y);
                    }
                    else
                    {
                        // On even first-stage positions the two sides swap elements, and the
                        // scores below swap in the same way to keep them aligned.
                        if (firstPos % 2 == 0 && stage != 1)
                        {
                            drawSlot(lblPos, 59, 24, 0, y, ScreenMetrics.jumpOffset + 70);
                            drawPairAt(59, 25, 0, ScreenMetrics.jumpOffset + 70, 0, y);
                            DrawUtil.drawText(getTitleText(0), 59, 22, 0, y);
                            DrawUtil.drawText(getRankLabel(lblPos), 59, 21, 0, y);
                        }
                        else
                        {
                            drawSlot(lblPos, 59, 25, 0, y, ScreenMetrics.jumpOffset + 70);
                            drawPairAt(59, 24, 0, ScreenMetrics.jumpOffset + 70, 0, y);
                            DrawUtil.drawText(getTitleText(0), 59, 21, 0, y);
                            DrawUtil.drawText(getRankLabel(lblPos), 59, 22, 0, y);
                        }

                        DrawUtil.setElementParam(59, 18, 6,
                                stage == 0 ? 697 : 698);
                        DrawUtil.drawElement(59, 18, 0, y);
                        DrawUtil.drawText(rank, 59, 19, 0, y);
                    }

                    if ((stage == 1 && secondPos > maxPos) || i >= AbilityScreen.day)
                    {
                        DrawUtil.drawText(GameState.formatString(GameState.loadString(3493, false),
                                new String[]{
                                        "-", "-"
                                }), 59, 28, 0, y);
                    }
                    else
                    {
                        int homeScore = stage == 0 ? firstStageResults[firstPos][1] : secondStageResults[secondPos][1];
                        int awayScore = stage == 0 ? firstStageResults[firstPos][2] : secondStageResults[secondPos][2];
                        // Colour 3 when the home score is higher and 6 when it is lower. A draw
                        // gives -1.
                        int align = homeScore > awayScore ? 3 : 6;
                        align = homeScore == awayScore ? -1 : align;
                        if (firstPos % 2 == 0 && stage != 1)
                        {
                            DrawUtil.drawTextColored(GameState.formatString(GameState.loadString(3493, false),
                                    new String[]{
                                            new StringBuffer().append(awayScore).toString(), new StringBuffer().append(homeScore).toString()
                                    }), 59, 28, 0, y, align);
                        }
                        else
                        {
                            DrawUtil.drawTextColored(GameState.formatString(GameState.loadString(3493, false),
                                    new String[]{
                                            new StringBuffer().append(homeScore).toString(), new StringBuffer().append(awayScore).toString()
                                    }), 59, 28, 0, y, align);
                        }
                    }
                }
            }
            ScreenUtil.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (GameState.scrollPos <= 0)
            {
                DrawUtil.drawElement(59, 33, 0, 0);
            }
            else if (GameState.scrollPos >= scrollMax)
            {
                DrawUtil.drawElement(59, 34, 0, 0);
            }
            else
            {
                DrawUtil.drawElement(59, 34, 0, 0);
                DrawUtil.drawElement(59, 33, 0, 0);
            }
        }
    }

    /**
     * Match history list; pairs involving entry 19 are listed first.
     */
    public static void drawHistoryPhase(int phase)
    {
        int i;
        int row;
        if (phase == 0)
        {
            DrawUtil.loadLayout(64);
            DrawUtil.setElementParam(64, 3, 6, 3);
            DrawUtil.initLayout(64);
            GameState.scrollPos = 0;
            // The number of rows visible in the list element.
            scrollOffset = DrawUtil.getElementParam(64, 15, 6) / DrawUtil.getRowHeight(64, 15);
        }

        if (phase == 3)
        {
            GameState.returnScreen = GameState.currentScreen;
        }

        if (phase == 1)
        {
            DrawUtil.updateLayout(64, GameState.touchState);

            switch (Platform.getKeyEvent())
            {
                case 18:
                case 5:
                case 11:
                    if (GameState.selectedButton.id == 5)
                    {
                        if ((GameState.currentRound < 17 && GameState.isPreseason()) ||
                                (!hasPendingMatch() && !isStartWeek()))
                        {
                            GameState.changeScreen(40);
                        }
                        else
                        {
                            GameState.changeScreen(39);
                        }
                    }
                    // This runs for every confirmed button, including 5 after its screen change.
                    DrawUtil.handleAction(64, GameState.selectedButton.id, 0);
                    break;
                default:
                    break;
            }

            int _dragOffset = DrawUtil.getDragOffset(64, 15);
            if (!DrawUtil.isDragging(64, 15) && _dragOffset != 0)
            {
                DrawUtil.resetDrag(64, 15);
                GameState.scrollPos += _dragOffset;
                GameState.scrollPos =
                        GameState.clamp(GameState.scrollPos, 0, matchPairs.length - scrollOffset);
                GameState.scrollPos = GameState.scrollPos < 0 ? 0 : GameState.scrollPos;
            }
            GameState.scrollLimit = matchPairs.length - scrollOffset;
        }

        if (phase == 2)
        {
            DrawUtil.drawLayout(64);
            DrawUtil.clipToElement(64, 15);

            row = 0;

            for (i = 0; i < matchPairs.length; i++)
            {
                if (matchPairs[i][0] == 19 || matchPairs[i][2] == 19)
                {
                    drawCardLayoutPart(matchPairs[i], row);
                    row++;
                }
            }

            // A second pass draws every pair without entry 19, so each pair is drawn exactly once.
            for (i = 0; i < matchPairs.length; i++)
            {
                if (!(matchPairs[i][0] == 19 || matchPairs[i][2] == 19))
                {
                    drawCardLayoutPart(matchPairs[i], row);
                    row++;
                }
            }

            ScreenUtil.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            if (GameState.scrollPos <= 0)
            {
                DrawUtil.drawElement(64, 16, 0, 0);
            }
            else if (GameState.scrollPos >= matchPairs.length - scrollOffset)
            {
                DrawUtil.drawElement(64, 17, 0, 0);
            }
            else
            {
                DrawUtil.drawElement(64, 16, 0, 0);
                DrawUtil.drawElement(64, 17, 0, 0);
            }
        }
    }

}
