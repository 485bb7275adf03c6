package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbilityScreen
  implements Listener, Renderable, LookupTables, Drawable, Settings, Tickable, Divisions, Resettable, DataTables
{

    private static int offsetScaleY;
    private static int offsetScaleX;
    private static JSONObject[] cachedTeams = new JSONObject[19];
    private static boolean needsRebuild;
    private static byte[] benchData = null;
    public static byte[] cacheBuffer = null;

    static byte[] extraRecordBuffer;
    private static byte[] selectedPlayerRecord;

    private static Counter difficultyLevel;
    public static PlayerCard npcDialog;

    private static int statLevels[];
    private static int statValues[];
    private static int polyX[];
    private static int polyY[];

    private static short topTierIndexes[];


    public static void setTeamSlot(int i, int k, int l)
    {
        drawTile(i, k, l, 0, 0);
    }

    public static void drawPlayerRatings(byte playerRecord[], boolean flag, int i, int j, int k, int l, int m)
    {
        int ai[] = flag ? statIdsAlt : statIds;
        for(int i1 = 0; i1 < 25; i1++)
        {
            // Label and value IDs come in even/odd pairs from 0x80. Stat 3 uses 0x86 for its label
            // and 0x87 for its value.
            DrawUtil.drawLabel(ColorUtils.getStatLabel(ai[i1], flag), i, i1 << 1 | 0x80, 0, m);
            int j1 = readStat(playerRecord, ai[i1], flag);
            // Values of 0 or below are not drawn; only the label shows.
            if(j1 > 0)
            {
                int k1 = ColorUtils.tierForLevel(j1);
                DrawUtil.drawTextColor((new StringBuffer()).append(j1).toString(), i, i1 << 1 | 0x81, 0, m, k1);
            }
        }

    }

    /* Draws the six-stat hexagon around the anchor, with optional axis labels and values */
    private static void drawRadarChart(int i, int j, byte playerRecord[], boolean flag, boolean flag1, boolean flag2, int k, int l)
    {
        if(flag2)
            DrawUtil.drawShadow(i, j, 0, l);
        if(flag1)
        {
            // Byte 34 of the record chooses between the two stat tables, both here and in
            // readStat.
            boolean flag3 = playerRecord[34] == 0;
            int i1 = Constants.radius;
            int j1 = DrawUtil.getAnchor(i, j, 2);
            int k1 = l + DrawUtil.getAnchor(i, j, 3);
            int ai1[] = GameState.copyInts(polyX);
            int ai2[] = GameState.copyInts(polyY);
            // Vertices go clockwise from the top: 0 top, 1 upper right, 2 lower right, 3 bottom, 4
            // lower left, 5 upper left. The offset scales are in 1/256 units, so a scale of 222
            // with radius 40 gives 40 * 222 >> 8 = 34.
            ai1[0] = j1;
            ai2[0] = k1 - i1;
            ai1[1] = j1 + (offsetScaleX * i1 >> 8);
            ai2[1] = k1 - (offsetScaleY * i1 >> 8);
            ai1[2] = j1 + (offsetScaleX * i1 >> 8);
            ai2[2] = k1 + (offsetScaleY * i1 >> 8);
            ai1[3] = j1;
            ai2[3] = k1 + i1;
            ai1[4] = j1 - (offsetScaleX * i1 >> 8);
            ai2[4] = k1 + (offsetScaleY * i1 >> 8);
            ai1[5] = j1 - (offsetScaleX * i1 >> 8);
            ai2[5] = k1 - (offsetScaleY * i1 >> 8);
            if(flag3)
                DrawUtil.drawText(GameState.textOf(3108), ai1[0], ai2[0], 0, 0, 33);
            else
                DrawUtil.drawText(GameState.textOf(110), ai1[0], ai2[0], 0, 0, 33);
            DrawUtil.drawText(GameState.textOf(108), ai1[1], ai2[1], 0, 0, 36);
            DrawUtil.drawText(GameState.textOf(221), ai1[2], ai2[2], 0, 0, 6);
            DrawUtil.drawText(GameState.textOf(111), ai1[3], ai2[3], 0, 0, 17);
            DrawUtil.drawText(GameState.textOf(222), ai1[4], ai2[4], 0, 0, 10);
            DrawUtil.drawText(GameState.textOf(113), ai1[5], ai2[5], 0, 0, 40);
        }
        int k2 = LookupTables.codeRange[0];
        int cx = DrawUtil.getAnchor(i, j, 2);
        int cy = DrawUtil.getAnchor(i, j, 3) + l;
        int l2 = Math.round(ScreenMetrics.scale * 5F);
        for(int l1 = 0; l1 < 6; l1++)
        {
            boolean flag4 = playerRecord[34] == 0;
            statLevels[l1] = readStat(playerRecord, stageIndexes[l1], flag4);
            // Tiers are inverted, so a lower tier number gives a longer axis.
            statLevels[l1] = 7 - GameState.toTier(statLevels[l1]);
        }

        // The stat-to-vertex mapping is 0, 3, 5, 1, 2, 4. The labels and the value texts below
        // must use the same order.
        polyX[0] = cx;
        polyY[0] = cy - (calcPercent(10, statLevels[0]) * l2) / 10;
        polyX[1] = cx + (((calcPercent(10, statLevels[3]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[1] = cy - (((calcPercent(10, statLevels[3]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[2] = cx + (((calcPercent(10, statLevels[5]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[2] = cy + (((calcPercent(10, statLevels[5]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[3] = cx;
        polyY[3] = cy + (calcPercent(10, statLevels[1]) * l2) / 10;
        polyX[4] = cx - (((calcPercent(10, statLevels[2]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[4] = cy + (((calcPercent(10, statLevels[2]) * l2) / 10 * offsetScaleY) >> 8);
        polyX[5] = cx - (((calcPercent(10, statLevels[4]) * l2) / 10 * offsetScaleX) >> 8);
        polyY[5] = cy - (((calcPercent(10, statLevels[4]) * l2) / 10 * offsetScaleY) >> 8);
        Viewport.setColor(k2);
        for(int i2 = 0; i2 < 6; i2++)
        {
            // The wrap from vertex 5 back to 0 closes the hexagon.
            int j2 = (i2 + 1) % 6;
            ColorUtils.drawLine(polyX[i2], polyY[i2], polyX[j2], polyY[j2], 2);
        }

        if(flag)
        {
            int i3 = Settings.sizeF;
            for(int k1 = 0; k1 < 6; k1++)
            {
                boolean flag5 = playerRecord[34] == 0;
                statValues[k1] = readStat(playerRecord, stageIndexes[k1], flag5);
            }

            int j3 = DrawUtil.getAnchor(i, j, 2);
            int k3 = l + DrawUtil.getAnchor(i, j, 3);
            int ai3[] = GameState.copyInts(polyX);
            int ai4[] = GameState.copyInts(polyY);
            ai3[0] = j3;
            ai4[0] = k3 - i3;
            ai3[1] = j3 + (offsetScaleX * i3 >> 8);
            ai4[1] = k3 - (offsetScaleY * i3 >> 8);
            ai3[2] = j3 + (offsetScaleX * i3 >> 8);
            ai4[2] = k3 + (offsetScaleY * i3 >> 8);
            ai3[3] = j3;
            ai4[3] = k3 + i3;
            ai3[4] = j3 - (offsetScaleX * i3 >> 8);
            ai4[4] = k3 + (offsetScaleY * i3 >> 8);
            ai3[5] = j3 - (offsetScaleX * i3 >> 8);
            ai4[5] = k3 - (offsetScaleY * i3 >> 8);
            int l3 = ColorUtils.tierForLevel(statValues[0]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[0]).toString(), ai3[0], ai4[0], 2, l3, 33);
            int j4 = ColorUtils.tierForLevel(statValues[3]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[3]).toString(), ai3[1], ai4[1], 2, j4, 36);
            int k4 = ColorUtils.tierForLevel(statValues[5]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[5]).toString(), ai3[2], ai4[2], 2, k4, 6);
            int l4 = ColorUtils.tierForLevel(statValues[1]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[1]).toString(), ai3[3], ai4[3], 2, l4, 17);
            int i5 = ColorUtils.tierForLevel(statValues[2]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[2]).toString(), ai3[4], ai4[4], 2, i5, 10);
            int j5 = ColorUtils.tierForLevel(statValues[4]);
            DrawUtil.drawText((new StringBuffer()).append(statValues[4]).toString(), ai3[5], ai4[5], 2, j5, 40);
        }
    }

    static void writeAscii(String s, int i, int j, byte input[])
    {
        s = BoardScreens.sanitizeText(s);
        // The buffer is at least i bytes, so shorter text is zero-padded and longer text is cut to
        // i bytes at offset j.
        byte buffer[] = new byte[MathUtil.max(i, s.length())];
        System.arraycopy(s.getBytes(), 0, buffer, 0, s.length());
        System.arraycopy(buffer, 0, input, j, i);
    }


    static void addNewPlayer(byte input[], String s, int i, int j)
    {
        addNewPlayerFull(input, s, i, true, false, j);
    }

    private static void addNewPlayerWithFlag(byte input[], String s, int i, boolean flag, int j )
    {
        addNewPlayerFull(input, s, i, true, flag, j);
    }

    private static void addNewPlayerFull(byte input[], String s, int i, boolean flag, boolean flag1, int j )
    {
        (new StringBuffer()).append("MyTeam Add New Player, START,playerNum=").append(getTeamSize()).append(", Current Line up=").append(getLineupSummary());
        GameState.logLine();
        verifyRoster();
        int k = getTeamSize();
        if(k < 30)
        {
            needsRebuild = true;
            // Team records are 105 bytes each from offset 2069; 30 of them end exactly at 5219,
            // where the order table begins. Keep that limit in step with the k < 30 check.
            System.arraycopy(input, 0, cacheBuffer, 2069 + k * 105, 105);
            int l = 90 + k * 66;
            if(s == null)
            {
                System.arraycopy(input, 105, cacheBuffer, l, 66);
            } else
            {
                byte buffer[] = toPlayerRecord(s);
                // A -2 marker followed by an int at offset 1 marks a name slot that points to a
                // database player. tryChoosePlayer reads this form to skip players already owned.
                buffer[0] = -2;
                ArrayFill.writeInt(buffer, 1, i);
                System.arraycopy(buffer, 0, cacheBuffer, l, 66);
            }
            cacheBuffer[21]++;
            // Byte 26 of a record holds the slot ID it was stored under. Team IDs run 0 to 29 and
            // bench IDs start at 30, so the two lists never share an ID.
            cacheBuffer[2069 + k * 105 + 26] = (byte)k;
            cacheBuffer[5219 + k] = (byte)k;
            PagedListState.addPage(k, j);
            if(flag1)
                PagedListState.markNew(j);
            (new StringBuffer()).append("MyTeam Add New Player, Normal, ID=").append(k);
            GameState.logLine();
            (new StringBuffer()).append("MyTeam Add New Player, Normal, Current Line up=").append(getLineupSummary());
            GameState.logLine();
        } else
        {
            // The bench slot is the team overflow past 30 plus the current bench size. Bench
            // records start at offset 1, after the count byte, and names start at 3151, since 1 +
            // 30 * 105 = 3151.
            k -= 30;
            int i1 = k + getBenchSize();
            System.arraycopy(input, 0, benchData, 1 + i1 * 105, 105);
            int j1 = 3151 + i1 * 66;
            if(s == null)
            {
                System.arraycopy(input, 105, benchData, j1, 66);
            } else
            {
                byte abyte1[] = toPlayerRecord(s);
                abyte1[0] = -2;
                ArrayFill.writeInt(abyte1, 1, i);
                System.arraycopy(abyte1, 0, benchData, j1, 66);
            }
            benchData[0]++;
            benchData[(1 + i1 * 105) + 26] = (byte)(getBenchSize() + 30);
            k = (30 + getBenchSize()) - 1;
            PagedListState.addPage(k, j);
            if(flag1)
                PagedListState.markNew(j);
            (new StringBuffer()).append("MyTeam Add New Player, Cache, ID=").append(k);
            GameState.logLine();
            (new StringBuffer()).append("MyTeam Add New Player, Cache, Current Line up=").append(getLineupSummary());
            GameState.logLine();
        }
        // Adding to page list 1 resets its count.
        if(j == 1)
            PagedListState.pageCounts[1] = 0;
        rebuildCaches();
        refreshIndices();
        (new StringBuffer()).append("MyTeam Add New Player, END playerNum=").append(getTeamSize()).append(", Current Line up=").append(getLineupSummary());
        GameState.logLine();
        verifyRoster();
    }



    private static void writePlayerNames(String as[], byte abyte0[])
    {
        for(int i = 0; i < as.length; i++)
        {
            // Each 66-byte name slot holds two names, at offsets 0 and 33. For example, i = 3
            // gives 90 + 66 + 33 = 189.
            int j = 90 + (i / 2) * 66 + (i % 2) * 33;
            // A leading "-" means the rest of the string is a database ID, stored as -2 plus an
            // int. Otherwise the name is stored as a length byte followed by the GBK bytes.
            if(as[i].startsWith("-"))
            {
                abyte0[j] = (byte)-2;
                j++;
                ArrayFill.writeInt(abyte0, j, Integer.parseInt(as[i].substring(1)));
            } else
            {
                byte abyte1[] = encodeGbk(as[i]);
                abyte0[j] = (byte)abyte1.length;
                j++;
                System.arraycopy(abyte1, 0, abyte0, j, abyte1.length);
            }
        }

    }



    /**
     * Checks whether a database player may be chosen for the requested difficulty. Players already in
     * the team or the bench are skipped. Above difficulty 7 only players passing isEligible with an
     * overall rating above 75 are taken; otherwise the player must fail isEligible and match the tier.
     * On success the player is added to the used set and its record is loaded.
     */
    private static boolean tryChoosePlayer(int difficulty, int rosterFix, int rosterIdx, int slot, Set usedSet)
    {
        boolean ok = false;

        /* a player that's already in my team or bench is never eligible */
        for(int i = 0; i < getTeamSize(); i++)
            if(cacheBuffer[90 + 66 * i] == -2 && ArrayFill.readInt(cacheBuffer, 90 + 66 * i + 1) == rosterFix)
                return ok;
        for(int i = 0; i < getBenchSize(); i++)
            if(benchData[3151 + 66 * i] == -2 && ArrayFill.readInt(benchData, 3151 + 66 * i + 1) == rosterFix)
                return ok;

        // Requested difficulty above 7 still matches tier 7, but only through the stricter branch
        // below.
        int tier = difficulty > 7 ? 7 : difficulty;
        // The highlight is cleared on every call and set again only when a difficulty above 7
        // finds a match.
        if(npcDialog != null) npcDialog.highlighted = false;
        if(difficulty > 7)
        {
            if(isEligible(rosterFix) && getOverall(rosterFix) > 75)
            {
                if(npcDialog != null) npcDialog.highlighted = true;
                (new StringBuffer()).append("**#** previous chosenDBPlayersIdSet=").append(usedSet.toString());
                GameState.logLine();
                usedSet.add(new Integer(rosterIdx));
                showPlayerName(slot, rosterIdx, rosterFix);
                selectedPlayerRecord = GameState.loadPlayerRecord(rosterFix);
                (new StringBuffer()).append("**#** current chosenDBPlayersIdSet=").append(usedSet.toString());
                GameState.logLine();
                (new StringBuffer()).append("**#** orderId=").append(rosterIdx).append(", dbIndex=").append(rosterFix);
                GameState.logLine();
                ok = true;
            }
            return ok;
        }

        // At difficulty 7 and below, the player must fail isEligible and its overall tier must
        // equal the requested tier exactly.
        if(!isEligible(rosterFix) && tier == overallTier(rosterFix))
        {
            (new StringBuffer()).append("**#** previous chosenDBPlayersIdSet=").append(usedSet.toString());
            GameState.logLine();
            usedSet.add(new Integer(rosterIdx));
            showPlayerName(slot, rosterIdx, rosterFix);
            selectedPlayerRecord = GameState.loadPlayerRecord(rosterFix);
            (new StringBuffer()).append("**#** current chosenDBPlayersIdSet=").append(usedSet.toString());
            GameState.logLine();
            (new StringBuffer()).append("**#** orderId=").append(rosterIdx).append(", dbIndex=").append(rosterFix);
            GameState.logLine();
            ok = true;
        }
        return ok;
    }

    public static boolean isFirstBehind(MatchRules rules, Matchup matchup)
    {
        // True only when the matchup is accepted and the first side's value at index 0 is lower
        // than the second's.
        return MatchRules.accepts(matchup) && matchup.getFirst().valueAt(0) < matchup.getSecond().valueAt(0);
    }

    /**
     * Picks a random database player for the requested difficulty that is not yet in the used set,
     * restricted by the given filter. Scanning starts at a random offset and wraps around.
     * Returns the chosen player's record, or null if none was found.
     */
    public static byte[] pickPlayers(int difficulty, Set usedSet, int field, int attempt)
    {
        (new StringBuffer()).append("**#** dbFilter=").append(field);
        GameState.logLine();

        // The top-tier index list is built once, on first use, and trimmed to its real length. It
        // is not rebuilt if playerCount changes later.
        if(topTierIndexes == null)
        {
            topTierIndexes = new short [GameState.playerCount];
            int idx = 0;
            for(int i = 0; i < GameState.playerCount; i++)
                if(overallTier(GameState.getSlotIndex(i)) == 7)
                    topTierIndexes[idx++] = (short)i;
            short aword1[] = new short [idx];
            for(int j = 0; j < aword1.length; j++)
                aword1[j] = topTierIndexes[j];
            topTierIndexes = aword1;
        }

        int i1 = GameState.randomBetween(0, GameState.playerCount - 1);
        selectedPlayerRecord = null;
        short candidateCount = GameState.playerCount;

        switch(field)
        {
        case 0:
            if(difficulty != 7 && difficulty != 8)
            {
                boolean flag = false;
                for(int l = 0; l < candidateCount; l++)
                {
                    int l2 = (l + i1) % candidateCount;
                    int i3 = l2;
                    // Once the scan wraps past index 0, every later index gets a random shift of 0
                    // to 30 and the flag stays set. From then on, some indices may be visited
                    // twice and others skipped.
                    if(flag || l > 0 && i3 == 0)
                    {
                        i3 = (i3 + GameState.randomBetween(0, 30)) % candidateCount;
                        flag = true;
                    }
                    int j3 = GameState.getSlotIndex(i3);
                    // usedSet holds order indices (i3), not database indices (j3). tryChoosePlayer
                    // adds the same kind of key.
                    if(j3 == -1 || usedSet.contains(new Integer(i3)))
                        continue;
                    if(tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                        break;
                }
                break;
            }
            // Difficulty 7 draws only from the cached top-tier list and difficulty 8 from
            // getIndexList(true). Both lists are shuffled, so the pick does not depend on database
            // order.
            short aword0[] = difficulty == 8 ? GameState.getIndexList(true) : topTierIndexes;
            aword0 = shuffleIndices(aword0);
            for(int k1 = 0; k1 < aword0.length; k1++)
            {
                int l1 = aword0[k1];
                int j2 = GameState.getSlotIndex(l1);
                if(j2 != -1 && !usedSet.contains(new Integer(l1)) && tryChoosePlayer(difficulty, j2, l1, 0, usedSet))
                    break;
            }
            break;

        case 1:
            for(int i2 = 0; i2 < candidateCount; i2++)
            {
                int i3 = (i2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.zeroList, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 2:
            for(int j2 = 0; j2 < candidateCount; j2++)
            {
                int i3 = (j2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.rankIdsB, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 3:
            for(int k2 = 0; k2 < candidateCount; k2++)
            {
                int i3 = (k2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.rankIds, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        case 4:
            for(int l2 = 0; l2 < candidateCount; l2++)
            {
                int i3 = (l2 + i1) % candidateCount;
                int j3 = GameState.getSlotIndex(i3);
                int k3 = GameState.getRating(j3);
                if(j3 != -1 && !usedSet.contains(new Integer(i3)) && containsInt(LookupTables.agencyNames, k3) && tryChoosePlayer(difficulty, j3, i3, 0, usedSet))
                    break;
            }
            break;

        default:
            break;
        }

        // Byte 95 set to 1 flags a record returned by this picker. Null means no candidate passed
        // the filter and tryChoosePlayer.
        if(selectedPlayerRecord != null)
            selectedPlayerRecord[95] = 1;
        return selectedPlayerRecord;
    }

    /* Random shuffle into a new array (nondestructive) */
    private static short[] shuffleIndices(short a[])
    {
        short out[] = new short [a.length];
        boolean used[] = new boolean [a.length];
        for(int i = 0; i < a.length; i++)
        {
            int p = GameState.randomBetween(0, a.length - 1);
            // Linear probe to the next unused source slot. At step i, a.length - i slots are still
            // free, so the loop always ends. An empty input returns an empty array.
            while(used[p])
                p = (p + 1) % a.length;
            out[i] = a[p];
            used[p] = true;
        }
        return out;
    }

    /* Build a 66-byte name slot holding a display name of at most 32 chars at offset 33 */
    private static byte[] toPlayerRecord(String s)
    {
        byte buffer1[] = new byte[66];
        byte buffer2[];
        if(s != null)
        {
            // Names are cut to 32 chars so that the length byte plus the text fit in the 33 bytes
            // from offset 33. Each char is narrowed to one byte.
            int j = s.length();
            if(j >= 32)
                j = 32;
            buffer2 = new byte[j + 1];
            buffer2[0] = (byte)j;
            for(int k = 0; k < j; k++)
                buffer2[k + 1] = (byte)s.charAt(k);
        } else
        {
            buffer2 = null;
        }
        System.arraycopy(buffer2, 0, buffer1, 33, buffer2.length);
        return buffer1;
    }

    private static byte[] encodeGbk(String s)
    {
        byte abyte0[];
        try
        {
            abyte0 = s.getBytes("GBK");
        }
        catch(Exception exception)
        {
            // Falls back to the platform default charset when GBK is not available.
            abyte0 = s.getBytes();
        }
        return abyte0;
    }

    private static void drawPositionLabel(int index, int x, int y)
    {
        // Frame 113 is used for any group other than 1 to 3.
        int frame = 113;
        int group = positionGroupOf(index);
        String s = GameState.textOf(index + 330);
        switch(group)
        {
        case 1:
            frame = 112;
            break;
        case 2:
            frame = 111;
            break;
        case 3:
            frame = 110;
            break;
        default:
            break;
        }
        DrawUtil.sprites[2].drawFrame(frame, x, y);
        GameState.fonts[0].setPalette(0);
        DrawUtil.drawString(0, s, Constants.labelOffsetX + x, Constants.labelOffsetY + y, 3);
    }


    private static void loadTeamsCache(boolean flag)
    {
        try
        {
            int i = 0;
            if(flag)
            {
                byte abyte0[] = packJsonObjects(cachedTeams);
                GameState.saveBytes("GAME_cache_teams", abyte0);
            } else
            {
                byte abyte1[] = GameState.loadBytes("GAME_cache_teams");
                if(abyte1 != null)
                {
                    JSONObject[] teams = cachedTeams;
                    for(int j = 0; j < teams.length; j++)
                    {
                        // Blob format: for each of the 19 teams, a 4-byte length followed by that
                        // many bytes. A length of 0 restores a null entry.
                        int i1 = GameState.readLength(abyte1, i);
                        i += 4;
                        if(i1 == 0)
                        {
                            teams[j] = null;
                        } else
                        {
                            byte abyte2[] = new byte[i1];
                            System.arraycopy(abyte1, i, abyte2, 0, i1);
                            try
                            {
                                teams[j] = new JSONObject(GameState.decodeJson(new String(abyte2)));
                                if(teams[j].has("_linkKey"))
                                    BoardScreens.storeFacebookLink(teams[j].optString("credential", null), new JSONObject(teams[j].getString("_linkKey")));
                            }
                            catch(JSONException jsonexception)
                            {

                            }
                            // The offset advances even after a JSONException, so one bad entry
                            // does not shift the entries after it. That failed slot keeps its
                            // previous value.
                            i += i1;
                        }
                    }

                } else
                {
                    // With no saved blob, the current in-memory teams are written out so that
                    // later loads find data.
                    byte abyte3[] = packJsonObjects(cachedTeams);
                    GameState.saveBytes("GAME_cache_teams", abyte3);
                }
            }
        }
        catch(Exception exception)
        {

        }
        return;
    }

    public static void refreshTeamState(boolean flag)
    {
        int i = getTeamSize();
        for(int j = 0; j < i; j++)
        {
            byte byte0 = GameState.rosterIndexes[0][j];
            if(GameState.getCount(0, byte0) > 0)
            {
                if(GameState.isLocked(0, byte0))
                {
                    GameState.setField(0, byte0, -1);
                    GameState.clearLock(0, byte0);
                }
                if(GameState.isPending(0, byte0))
                {
                    GameState.setField(0, byte0, -1);
                    if(GameState.getCount(0, byte0) <= 0)
                        GameState.clearPending(0, byte0);
                }
                continue;
            }
            if(Config.rosterState[0].bonusFlag[byte0])
            {
                GameState.resetRecord(0, byte0);
                int k = difficultyLevel.getValue();
                int l;
                // Picks the highest levelTable row from 3 down to 1 whose threshold in column 0
                // does not exceed the difficulty. If none qualifies, row 1 is used.
                for(l = 3; l > 0 && k < GameState.levelTable[l][0]; l--);
                if(l <= 0)
                    l = 1;
                int i1 = 0;
                int j1 = MathUtil.randomInRange(0, 100);
                int bonus = 0;
                // Cumulative weighted roll over columns 1 to 15, with the bonus value taken from
                // row 0. For example, weights 50, 30, 20 and a roll of 65 stop at column 2,
                // because 65 < 80. A roll past the total weight leaves the bonus at 0.
                for(int k1 = 1; k1 < 16; k1++)
                {
                    i1 += GameState.levelTable[l][k1];
                    if(j1 < i1)
                    {
                        bonus = GameState.levelTable[0][k1];
                        break;
                    }
                }

                GameState.setField(0, byte0, bonus);
            }
            if(Config.rosterState[0].resetFlag[byte0])
            {
                GameState.markUsed(0, byte0);
                GameState.setField(0, byte0, 1);
            }
        }

        // 3150 bytes is 30 records of 105, the whole team record area.
        System.arraycopy(GameState.teamBytes, 0, cacheBuffer, 2069, 3150);
        byte abyte0[] = new byte[30];
        System.arraycopy(cacheBuffer, 5279, abyte0, 0, 30);
        // Morale is capped at 99 in the stored state itself. The per-member decay result is then
        // clamped to 0..100.
        for(int l1 = 0; l1 < 30; l1++)
            if(Config.rosterState[0].morale[l1] > 99)
                Config.rosterState[0].morale[l1] = 99;

        byte abyte1[] = new byte[30];
        System.arraycopy(Config.rosterState[0].morale, 0, abyte1, 0, 30);
        for(int i2 = 0; i2 < i; i2++)
        {
            byte byte1 = GameState.rosterIndexes[0][i2];
            abyte1[byte1] -= GameState.computeDecay(abyte0[byte1]);
            abyte1[byte1] = (byte)GameState.clampValue(abyte1[byte1], 0, 100);
        }

        System.arraycopy(abyte1, 0, cacheBuffer, 5249, 30);
        // The first 11 lineup entries blend toward the level cap minus base health, or toward 90
        // when flag is set. The rest of the team, handled below, blends toward 0.
        for(int j2 = 0; j2 < 11; j2++)
        {
            byte byte2 = GameState.rosterIndexes[0][j2];
            Unit user = Config.rosterState[0].units[j2];
            int k2 = GameState.getLevelCap() - user.baseHealth;
            if(flag)
                k2 = 90;
            extraRecordBuffer[byte2] = (byte)GameState.blendValue(k2, ColorUtils.rowIndexes[j2], extraRecordBuffer[byte2], GameState.weight(0, byte2, 12));
        }

        for(int k3 = 11; k3 < i; k3++)
        {
            byte byte3 = GameState.rosterIndexes[0][k3];
            extraRecordBuffer[byte3] = (byte)GameState.blendValue(0, GameState.getPositionFor(0, byte3), extraRecordBuffer[byte3], GameState.weight(0, byte3, 12));
        }

        System.arraycopy(extraRecordBuffer, 0, cacheBuffer, 5279, 30);
        rebuildCaches();
    }

}
