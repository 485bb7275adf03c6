package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * All state here is static and shared, so the screens that draw from it and the routines that fill
 * it work on the same buffers, and every drawing method reads whatever was last stored.
 */
public final class AbilityScreen implements Listener, Renderable, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    /**
     * storeValue writes 4-byte ints into this buffer starting at byte 5328.
     */
    public static byte[] ameRecordBuffer = null;
    private static int[] statGrowthDeltas;
    private static int[] baseStatValues;
    private static ObfuscatedInt auctionBidCost;
    private static byte[] creatureBuffer;
    private static int selectedCreatureId;
    /**
     * Holds six ints per listed effect: code, rank, requirement, experience and cost in slots 0 to
     * 4; drawPlayerList never reads slot 5.
     */
    private static int[] creatureAbilityData;
    /**
     * Holds itemCount4 records of 171 bytes each, placed back to back.
     */
    public static byte[] challengeRecordBuffer;
    private static int[] creatureIds;
    private static int[] teamIndices;
    private static int countdownValue;
    private static int drawModeIdx;
    public static int itemCount4;
    public static int maxRoll;
    public static int bonusMin;
    public static int bonusMax;

    public static String buildDescription(byte[] creatureData, int qualityInput) {
        byte statusModifier = creatureData[45];

        byte creatureFlag = creatureData[46];
        // Bytes 45 and 46 form one 16-bit string id, high byte first: 0x18 and 0x05 give 0x1805,
        // which is 6149.
        int combinedBonusCode = (statusModifier & 0xFF) << 8 | creatureFlag & 0xFF;

        // A stored string is used only when neither byte is -1; otherwise the text is built from
        // the record's stats.
        if (-1 != statusModifier && -1 != creatureFlag) {
            GameState.textBuffer = GameState.getString(combinedBonusCode);
        } else {

            // Decoded stats are signed bytes, so they range from -128 to 127 when compared with
            // thresholds such as 85.
            byte creatureClass = GameState.decodeByte(creatureData[41]);
            int creatureAttributesMask = readFlagBits(creatureData);
            byte creatureSubtype = creatureData[34];

            byte creatureHealth = GameState.decodeByte(creatureData[7]);
            byte creatureStamina = GameState.decodeByte(creatureData[12]);
            byte creatureCharisma = GameState.decodeByte(creatureData[10]);
            byte creatureIntelligence = GameState.decodeByte(creatureData[9]);
            byte creatureEndurance = GameState.decodeByte(creatureData[13]);
            byte creatureMorale = GameState.decodeByte(creatureData[19]);
            byte creatureExperience = GameState.decodeByte(creatureData[21]);
            byte creatureStrength = GameState.decodeByte(creatureData[15]);
            byte creatureSpeed = GameState.decodeByte(creatureData[20]);
            byte creatureAgility = GameState.decodeByte(creatureData[14]);
            byte creatureDefense = GameState.decodeByte(creatureData[4]);
            byte creatureAccuracy = GameState.decodeByte(creatureData[5]);
            byte creatureHP = GameState.decodeByte(creatureData[6]);
            byte creatureMovementSpeed = GameState.decodeByte(creatureData[8]);
            byte creatureMana = GameState.decodeByte(creatureData[3]);
            byte creatureMagicResistance = GameState.decodeByte(creatureData[11]);
            byte creatureMagicPower = GameState.decodeByte(creatureData[16]);
            byte creatureHealResistance = GameState.decodeByte(creatureData[17]);
            byte creatureRangedAccuracy = GameState.decodeByte(creatureData[18]);
            byte creatureMagicCritical = GameState.decodeByte(creatureData[38]);
            byte creatureMagicEvasion = GameState.decodeByte(creatureData[39]);
            byte creatureHealingAbility = GameState.decodeByte(creatureData[37]);
            int creatureHealPoints = readStat(creatureData, 23, false);
            int creatureManaPoints = readStat(creatureData, 2, false);
            int creatureDamageResistance = readStat(creatureData, 22, false);
            int creatureDodgeChance = readStat(creatureData, 1, false);
            int creatureAttackPower = readStat(creatureData, 0, false);
            String creatureName = readName(creatureData);
            // The text starts empty and takes exactly one sentence from the first chain, because
            // that chain ends in a plain else.
            GameState.textBuffer = "";

            // The following block modifies `GameState.textBuffer`, a String

            if (creatureClass >= 25 && creatureClass < 34 && qualityInput >= 84) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.replaceToken(GameState.getString(6144), creatureName))
                        .toString();
            } else if (creatureClass < 25 && qualityInput >= 83) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer)
                        .append(GameState.replaceToken(GameState.getString(6145), creatureName)).toString();
            } else if (creatureClass > 20 && creatureClass < 30 && qualityInput >= 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6146)).toString();
            } else if (creatureClass > 31 && qualityInput > 84) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6147)).toString();
            } else if (creatureClass < 21 && qualityInput > 79) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6148)).toString();
            } else if (creatureSubtype == 0 && creatureClass >= 30) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6149)).toString();
            } else if (creatureSubtype == 0 && creatureClass < 30) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6150)).toString();
            } else if (creatureClass < 30 && qualityInput > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6151)).toString();
            } else if (creatureClass > 20 && qualityInput < 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6152)).toString();
            } else if (creatureClass >= 26 && creatureClass <= 32) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6153)).toString();
            } else if (qualityInput > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6154)).toString();
            } else {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6155)).toString();
            }

            // The space is appended even when the second chain matches nothing, so the result can
            // end in a space.
            GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(" ").toString();

            // This second chain also stops at its first match, and tests on the flag mask from
            // readFlagBits gate most branches.
            if (creatureSubtype == 8 && creatureMana > 85 && creatureDefense > 85 && creatureAccuracy > 85
                    && creatureHP > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6156)).toString();
            } else if (creatureSubtype == 0 && creatureMorale > 85 && (creatureAttributesMask & 0x80) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6157)).toString();
            } else if (creatureCharisma > 70 && creatureMagicEvasion > 85 && creatureAccuracy > 85
                    && (creatureAttributesMask & 0x4) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6158)).toString();
            } else if (creatureCharisma > 85 && creatureStamina > 85 && (creatureAttributesMask & 0x2000) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6159)).toString();
            } else if (creatureMana > 85 && creatureManaPoints > 85 && creatureHealingAbility > 85
                    && (creatureAttributesMask & 0x10) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6160)).toString();
            } else if (creatureAgility >= 85 && (creatureAttributesMask & 0x200) != 0 && (creatureAttributesMask & 0x2) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6161)).toString();
            } else if (creatureDefense > 85 && creatureDamageResistance > 85 && creatureMagicCritical > 85
                    && (creatureAttributesMask & 0x8) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6162)).toString();
            } else if (creatureMagicResistance > 80 && creatureMagicEvasion > 80 && (0x40000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6163)).toString();
            } else if (creatureDodgeChance > 85 && creatureRangedAccuracy > 85 && (creatureAttributesMask & 0x20) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6164)).toString();
            } else if (creatureEndurance > 85 && (creatureAttributesMask & 0x800) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6165)).toString();
            } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                    && creatureHealth >= 85 && creatureMovementSpeed >= 85 && (creatureAttributesMask & 0x100) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6166)).toString();
            } else if (creatureDodgeChance > 85 && creatureRangedAccuracy > 85 && (0x10000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6167)).toString();
            } else if (qualityInput < 70 && creatureStamina < 70 && (creatureAttributesMask & 0x1000) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6168)).toString();
            } else if (creatureManaPoints > 85 && creatureDefense > 85 && (0x80000 & creatureAttributesMask) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6169)).toString();
            } else if (creatureStrength > 80 && creatureHP >= 80 && creatureHealPoints > 80
                    && (creatureAttributesMask & 0x40) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6170)).toString();
            } else if (creatureSubtype == 8 && creatureAccuracy >= 85 && creatureAttackPower > 80
                    && (creatureAttributesMask & 0x1) != 0) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6171)).toString();
            } else if (creatureSubtype == 10 && creatureMagicResistance >= 70 && creatureDefense >= 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6172)).toString();
            } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureMagicPower > 75 && creatureDefense > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6173)).toString();
            } else if (creatureSubtype == 8 && creatureHealResistance > 75 && creatureStamina > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6174)).toString();
            } else if (creatureSubtype == 8 && creatureAccuracy > 80 && creatureDefense > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6175)).toString();
            } else if (creatureSubtype == 8 && creatureMana > 80 && creatureEndurance > 80) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6176)).toString();
            } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureRangedAccuracy > 75 && creatureStamina > 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6177)).toString();
            } else if (creatureSubtype == 0 && creatureSpeed > creatureExperience) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6178)).toString();
            } else if (creatureSubtype == 0 && creatureSpeed <= creatureExperience) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6179)).toString();
            } else if (creatureSubtype == 10 && creatureMagicPower > creatureRangedAccuracy) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6180)).toString();
            } else if (creatureSubtype == 10 && creatureMagicPower <= creatureRangedAccuracy) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6181)).toString();
            } else if ((creatureSubtype == 12 || creatureSubtype == 11 || creatureSubtype == 14 || creatureSubtype == 13)
                    && creatureMagicCritical < 70) {
                GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6182)).toString();
            } else {
                // This inner chain has no final else, so some subtypes and stat mixes add no
                // second sentence.
                if ((creatureSubtype == 12 || creatureSubtype == 11 || creatureSubtype == 14
                        || creatureSubtype == 13) && creatureMagicCritical >= 70) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6183)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense > creatureMagicPower
                        && creatureAttackPower > creatureDodgeChance) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6184)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense > creatureMagicPower
                        && creatureAttackPower <= creatureDodgeChance) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6185)).toString();
                } else if ((creatureSubtype == 7 || creatureSubtype == 6) && creatureDefense <= creatureMagicPower) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6186)).toString();
                } else if (creatureSubtype == 1 && creatureDefense > creatureAccuracy) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6187)).toString();
                } else if (creatureSubtype == 1 && creatureDefense <= creatureAccuracy) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6188)).toString();
                } else if (creatureSubtype == 8 && creatureAccuracy > creatureIntelligence) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6189)).toString();
                } else if (creatureSubtype == 8 && creatureAccuracy <= creatureIntelligence) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6190)).toString();
                } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                        && creatureAccuracy >= creatureDefense) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6191)).toString();
                } else if ((creatureSubtype == 5 || creatureSubtype == 3 || creatureSubtype == 4 || creatureSubtype == 2)
                        && creatureAccuracy < creatureDefense) {
                    GameState.textBuffer = new StringBuffer().append(GameState.textBuffer).append(GameState.getString(6192)).toString();
                }
            }
        }

        return GameState.textBuffer;
    }

    public static void drawRow(int row, int second, int third, int fourth, int offset) {
        // The icon goes at element 24 of frame 28, using its properties 2 and 3, with offset added
        // only to property 3.
        short y = Painter.getProperty(28, 24, 2);
        int x = Painter.getProperty(28, 24, 3) + offset;
        drawPositionIcon(row, y, x);
    }

    public static void storeValue(int index, int value, boolean refresh) {
        // Each index takes 4 bytes after byte 5328, so index 3 writes bytes 5340 to 5343.
        Platform.writeInt(ameRecordBuffer, (index << 2) + 5328, value);
        if (refresh) {
            commitChanges();
        }
    }

    private static void drawPlayerList() {
        // Nothing is drawn while no creature is selected.
        if (AbilityScreen.selectedCreatureId != -1) {

            boolean isAttacker = (AbilityScreen.creatureBuffer[34] == 0);

            int effectsLen = AbilityScreen.countActiveEffects(AbilityScreen.selectedCreatureId);

            Painter.setText(GameState.getString(LookupTables.keys[AbilityScreen.selectedCreatureId]), Painter.FRAME_SLOT11,
                    36);

            int statIdx = selectedCreatureId;
            // For a record whose byte 34 is 0, slot 6 reads its growth delta from index 0.
            if (isAttacker && selectedCreatureId == 6)
                statIdx = 0;

            int prowess = FormationScreen.getValueColor(AbilityScreen.statGrowthDeltas[statIdx]);

            Painter.setProperty(Painter.FRAME_SLOT11, 34, 9, prowess);
            Painter.setText(new StringBuffer().append(statGrowthDeltas[statIdx]).toString(), Painter.FRAME_SLOT11,
                    34);
            Painter.drawElement(Painter.FRAME_SLOT11, 19, 0, 0);

            // Mode 0 copies the current value into the baseline, so no delta shows. Modes 1 and 2
            // keep the old baseline and show the difference.
            if (statGrowthDeltas[statIdx] != AbilityScreen.baseStatValues[statIdx]) {
                switch (drawModeIdx) {
                    case 0:
                        baseStatValues[statIdx] = statGrowthDeltas[statIdx];
                        break;
                    case 1:
                    case 2:
                        Painter.setText(GameState.formatDelta(statGrowthDeltas[statIdx] - AbilityScreen.baseStatValues[statIdx]),
                                94, 35);
                        break;
                }
            }

            int sy = Painter.getProperty(Painter.FRAME_SLOT11, 28, 3)
                    - Painter.getProperty(Painter.FRAME_SLOT11, 20, 3);

            for (int i = 0; i < effectsLen; ++i) {
                int code = AbilityScreen.creatureAbilityData[i * 6 + 0];
                int rank = AbilityScreen.creatureAbilityData[i * 6 + 1];
                // Codes map to odd label ids, 51 + 2 × code, so code 0 gives 51 and code 21 gives
                // 93. Any other code leaves the label empty.
                int stat = code << 1;
                int slot = i * 6;
                int szString = 51 + stat;
                int experience = creatureAbilityData[slot + 3];
                int req = creatureAbilityData[slot + 2];
                int effectiveCost = creatureAbilityData[slot + 4];
                // From here on, slot holds this row's y offset and no longer indexes the data
                // array.
                slot = sy * i;
                int abilityIdx = AbilityScreen.mapCodeToIndex(szString);
                int curRank = AbilityScreen.readStat(AbilityScreen.creatureBuffer, abilityIdx,
                        AbilityScreen.creatureBuffer[34] == 0);
                int newRank = FormationScreen.getValueColor(curRank);
                String expString = "";
                switch (szString) {
                    case 51: {
                        expString = GameState.getString(120);
                        break;
                    }
                    case 53: {
                        expString = GameState.getString(121);
                        break;
                    }
                    case 55: {
                        expString = GameState.getString(2662);
                        break;
                    }
                    case 57: {
                        expString = GameState.getString(129);
                        break;
                    }
                    case 59: {
                        expString = GameState.getString(131);
                        break;
                    }
                    case 61: {
                        expString = GameState.getString(133);
                        break;
                    }
                    case 63: {
                        expString = GameState.getString(132);
                        break;
                    }
                    case 65: {
                        expString = GameState.getString(125);
                        break;
                    }
                    case 67: {
                        expString = GameState.getString(130);
                        break;
                    }
                    case 69: {
                        expString = GameState.getString(127);
                        break;
                    }
                    case 71: {
                        expString = GameState.getString(122);
                        break;
                    }
                    case 73: {
                        expString = GameState.getString(123);
                        break;
                    }
                    case 75: {
                        expString = GameState.getString(2663);
                        break;
                    }
                    case 77: {
                        expString = GameState.getString(128);
                        break;
                    }
                    case 79: {
                        expString = GameState.getString(124);
                        break;
                    }
                    case 81: {
                        expString = GameState.getString(118);
                        break;
                    }
                    case 83: {
                        expString = GameState.getString(119);
                        break;
                    }
                    case 85: {
                        expString = GameState.getString(2121);
                        break;
                    }
                    case 87: {
                        expString = GameState.getString(126);
                        break;
                    }
                    case 89: {
                        expString = GameState.getString(134);
                        break;
                    }
                    case 91: {
                        expString = GameState.getString(136);
                        break;
                    }
                    case 93: {
                        expString = GameState.getString(135);
                        break;
                    }
                }
                Painter.drawText(expString, 94, 20, 0, slot);
                Painter.setProperty(Painter.FRAME_SLOT11, 21, 9, newRank);
                Painter.drawText(new StringBuffer().append(curRank).toString(), 94, 21, 0, slot);
                Painter.drawElement(94, 24, 0, slot);
                int startXLoc = Painter.getProperty(94, 24, 2);
                int startYLoc = Painter.getProperty(94, 24, 3) + slot;
                short rankBarIdx = Painter.getProperty(94, 24, 6);
                int rankBarWidth = Painter.sprites[2].getFrameWidth(rankBarIdx);
                int rankBarHeight = Painter.sprites[2].getFrameHeight(rankBarIdx);
                int length;
                // A negative rank means the rank is read from the creature record.
                rank = rank < 0 ? GameState.readAttribute(creatureBuffer, szString) : rank;
                // A negative experience falls back to the creature's current rank as the level
                // code.
                int levelCode = experience < 0 ? curRank : experience;
                int result = AbilityScreen.getLevelValue(levelCode);
                // A level code of 99 or more counts as capped. The bar is drawn full, and the
                // progress text is replaced by string 3237.
                boolean isExpLimit = !(levelCode >= 99) ? false : true;
                boolean isExpChanged;
                switch (drawModeIdx) {
                    case 0: {
                        isExpChanged = false;
                        break;
                    }
                    case 1:
                    case 2: {
                        // In modes 1 and 2 the bar is layered while the rank gap stays below the
                        // cost. A capped level never gets the layered bar.
                        isExpChanged = curRank - levelCode >= effectiveCost ? false : true;
                        if (isExpLimit) {
                            isExpChanged = false;
                            break;
                        }
                        // The fill width is proportional to the rank: rank 30 with a 120 px bar
                        // and a level value of 200 gives 18 px.
                        int percentX = (rank * rankBarWidth) / result;

                        Viewport.setClip(startXLoc, startYLoc, percentX, rankBarHeight);
                        Painter.drawElement(94, 26, 0, slot);
                        // The clip is reset to the full screen after each clipped draw so later
                        // elements are not cut off.
                        Viewport.setClip(0, 0, Platform.getWidth(), Platform.getHeight());

                        Viewport.setMode(0);

                        // The overlay layer uses countdownValue as its alpha, and the tint is set
                        // back to opaque before the text is drawn.
                        Viewport.setTint(255, 255, 255, countdownValue);
                        Viewport.setClip(startXLoc, startYLoc, percentX, rankBarHeight);
                        Painter.drawElement(94, 25, 0, slot);
                        Viewport.setClip(0, 0, Platform.getWidth(), Platform.getHeight());

                        Viewport.setTint(255, 255, 255, 255);
                        Painter.drawText(GameState.formatDelta(req), 94, 22, 0, slot);

                        if (effectiveCost > 0) {
                            Painter.drawText(GameState.formatDelta(effectiveCost), 94, 23, 0, slot);
                        }
                        break;
                    }
                    default: {
                        isExpChanged = false;
                        break;
                    }
                }
                // A plain bar is drawn whenever the layered path is not active; a capped level
                // uses its full level value here.
                if (!isExpChanged) {
                    if (isExpLimit)
                        rank = result;

                    length = (rank * rankBarWidth) / result;

                    Viewport.setClip(startXLoc, startYLoc, length, rankBarHeight);
                    Painter.drawElement(94, 26, 0, slot);
                    Viewport.setClip(0, 0, Platform.getWidth(), Platform.getHeight());
                }

                GameState.textBuffer = GameState.formatProgress(GameState.toText(result), GameState.toText(rank));
                if (isExpLimit) {
                    GameState.textBuffer = GameState.getString(3237);
                }
                Painter.setProperty(94, 27, 10, ScreenMetrics.idleSpeed);
                Painter.drawText(GameState.textBuffer, 94, 27, 0, slot);
            }

            // Only one warning shows, in this priority: nothing remaining, then the undervalued
            // check, then the low-field check.
            if (0 >= getRemainingCount())
                Painter.drawMessage(GameState.getString(2652), Painter.FRAME_SLOT11, 44, 0, 0);
            else if (!isUnderValued(creatureBuffer))
                Painter.drawMessage(GameState.getString(2646), Painter.FRAME_SLOT11, 44, 0, 0);
            else if (!hasLowField(creatureBuffer, selectedCreatureId))
                Painter.drawMessage(GameState.getString(2962), Painter.FRAME_SLOT11, 44, 0, 0);
        }
    }

    private static void handleStateChange() {
        // Only states 31, 30, 32 and 22 lead anywhere; any other state leaves the state unchanged.
        if (GameState.currentState == 31) {
            GameState.setState(50);
            GameState.returnState = 31;
        } else if (GameState.currentState == 30) {
            GameState.setState(51);
            GameState.returnState = 30;
        } else if (GameState.currentState == 32) {
            GameState.setState(66);
            GameState.stateFlag = false;

            // State 32 returns to 27, not to itself.
            GameState.returnState = 27;
        } else if (GameState.currentState == 22) {
            GameState.setState(66);
            GameState.stateFlag = false;
            // currentState is read after setState(66), so this stores whatever setState left in
            // currentState.
            GameState.returnState = GameState.currentState;
        }
    }

    private static void drawPlayerRows() {
        int actualOffset = Painter.getScrollOffset(74, 23);
        int itemHeight = Painter.getRowHeight(74, 23);
        // The remainder is the pixel shift within a row. Scrolling 130 px with 50 px rows gives a
        // 30 px shift.
        int startOffset = actualOffset % itemHeight;

        int defaultIndex = Painter.getScrollRow(74, 23);
        int listIndex = GameState.scrollIndex + defaultIndex;

        int listLength = AbilityScreen.getListCount();
        // With 10 entries and 6 visible rows, the last start index is 4. With fewer entries than
        // rows, it is 0.
        int maxIndex = (listLength - BoardScreens.requestCount);
        if (maxIndex < 0)
            maxIndex = 0;

        // The pixel shift is dropped at either end so the list cannot be dragged past its first or
        // last row.
        if ((listIndex <= 0 && startOffset > 0) || (listIndex >= maxIndex && startOffset < 0))
            startOffset = 0;
        listIndex = GameState.clamp(listIndex, 0, maxIndex);

        Painter.resetScroll(74, 23);
        int yPos;

        // Stripes go on even rows, so the zebra background fills the visible rows even when the
        // list is short.
        for (int i = 0; i < BoardScreens.requestCount; ++i) {
            int rowIndex = i - listIndex;
            yPos = rowIndex * itemHeight + startOffset;

            if ((i & 1) == 0) {
                Painter.drawElement(74, 9, 0, yPos);
            }
        }

        int entryIndex = 0;
        for (int i = 0; i < AbilityScreen.getListCount(); i++) {

            int rowIndex = i - listIndex;
            yPos = rowIndex * itemHeight + startOffset;

            // Rows more than one row outside the visible area are skipped before any record is
            // read.
            if (yPos < -itemHeight || yPos > (BoardScreens.requestCount + 1) * itemHeight) {
                continue;
            }

            // An exception on one row skips only that row, and the remaining rows are still drawn.
            try {
                entryIndex = AbilityScreen.creatureIds[i];

                byte[] listEntry = AbilityScreen.getRecord(entryIndex);
                if (listEntry == null)
                    continue;

                if ((i & 1) == 0) {
                    Painter.drawElement(74, 9, 0, yPos);
                }

                Painter.drawText(AbilityScreen.getSecondaryName(entryIndex), 74, 14, 0, yPos);

                drawCell(listEntry[34], 74, 12, 0, yPos);
                int powerVal = AbilityScreen.calcPlayerValue(listEntry, -1);

                Painter.drawText(new StringBuffer().append(powerVal).toString(), 74, 15, 0, yPos);

                int rankValue = AbilityScreen.getRankIndex(listEntry);
                drawTile(74, 21, rankValue, 0, yPos);
                FormationScreen.drawRating(AbilityScreen.readRating(listEntry), 74, 16, 0, yPos, 50);

                int mask = 0;
                // Records above the max level get text style 6 and a highlight. Their icon also
                // takes priority over the grade-tier icons below.
                if (AbilityScreen.isAboveMaxLevel(listEntry)) {
                    mask = 6;
                    Painter.highlightElement(74, 22, 0, yPos);
                    Painter.drawElement(74, 11, 0, yPos);
                }

                GameState.textBuffer = new StringBuffer().append(GameState.decodeByte(listEntry[41])).toString();
                Painter.drawTextStyled(GameState.textBuffer, 74, 17, 0, yPos, mask);

                int morale = AbilityScreen.getGradeTier(listEntry);

                int upgradeImageId = -1;
                if (AbilityScreen.isAboveMaxLevel(listEntry))
                    upgradeImageId = 20;
                else if (2 == morale)
                    upgradeImageId = 19;
                else if (0 == morale)
                    upgradeImageId = 18;

                if (upgradeImageId != -1)
                    Painter.drawElement(74, upgradeImageId, 0, yPos);

            } catch (Exception e) {
            }
        }

        // The clip is reset to the full screen so the scroll arrows are not clipped by the list
        // area.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Only the down arrow shows at the top, only the up arrow at the end, and both in between.
        // An empty list counts as the top.
        if (GameState.scrollIndex <= 0) {
            Painter.drawElement(74, 24, 0, 0);
        } else if (GameState.scrollIndex >= maxIndex) {
            Painter.drawElement(74, 25, 0, 0);
        } else {
            Painter.drawElement(74, 24, 0, 0);
            Painter.drawElement(74, 25, 0, 0);
        }
    }

    public static void initPlayerRecords() {
        /* AUCTION PLAYER RAM */
        int len = itemCount4 * 171;
        // With zero or fewer items, the existing buffers and index tables stay as they are.
        if (itemCount4 > 0) {
            challengeRecordBuffer = new byte[len];
            teamIndices = new int[itemCount4];

            for (int a = 0; a < itemCount4; a++) {
                byte[] tmp = generatePlayerRecord();

                int offset = 0;
                // Record a starts at a × 171, so 5 items take 855 bytes and the fifth record
                // starts at byte 684.
                offset += a * 171;
                System.arraycopy(tmp, 0, challengeRecordBuffer, offset, 171);
            }
            // The index tables are built only after every record has been copied in.
            buildIndexTables();
        }
    }

    public static void savePlayerRecords() {
        try {
            // Save failures are ignored, so the in-memory list stays current even if storage is
            // not.
            GameState.saveRecord("CUSTOM_AuctionPlayerList", challengeRecordBuffer);
        } catch (Exception e) {
        }
    }

    public static void loadPlayerRecords() {
        try {
            byte[] tmp = GameState.loadRecord("CUSTOM_AuctionPlayerList");
            // A missing record keeps the buffer already in memory, while a read error clears it to
            // null.
            if (tmp != null)
                challengeRecordBuffer = tmp;
        } catch (Exception e) {
            challengeRecordBuffer = null;
        }
    }

    private static byte[] generatePlayerRecord() {
        int difficulty = AbilityScreen.auctionBidCost.getValue() + 1;
        // The weights are parts of 10000. With a stored value of 0, difficulty is 1 and the
        // threshold is 600. The weights are then 15, 75 and 200 for tiers 6, 5 and 4, 1200 for
        // tier 3 and 8510 for tier 2.
        int threshold = difficulty * 600;

        int[] rarityWeights = new int[7];
        // Tiers 0 and 1 have zero weight, so only a roll below the starting cumulative of 1
        // reaches rarity 1.
        rarityWeights[0] = rarityWeights[1] = 0;
        rarityWeights[6] = threshold / 40;
        rarityWeights[5] = threshold / 8;
        rarityWeights[4] = threshold / 3;

        int total = rarityWeights[6] + rarityWeights[5] + rarityWeights[4];

        rarityWeights[3] = threshold << 1;
        // Tier 3 is capped so the top tiers plus tier 3 never exceed 10000. Difficulty 25 gives a
        // total of 7250, tier 3 is capped at 2750, and tier 2 gets 0.
        rarityWeights[3] = rarityWeights[3] > 10000 - total ? 10000 - total : rarityWeights[3];

        rarityWeights[2] = 10000 - total - rarityWeights[3];

        // Weighted roll over the seven tiers; falls back to tier 1
        int roll = MathUtil.randomRange(0, 10000);
        int cumulative = 1;
        int rarity = 0;
        for (int i = 0; i < 7; ++i) {
            cumulative += rarityWeights[i];
            if (roll < cumulative) {
                // Rarity is the tier index plus one, so a roll landing in tier 2's weight produces
                // rarity 3.
                rarity = i + 1;
                break;
            }
        }
        if (rarity == 0)
            rarity = 1;

        byte[] tmpRecord = createRecord(rarity);

        int powerVal = readBaseValue(tmpRecord, 0);
        // The value at byte 35 is the base value scaled by a random percentage: 200 at 110 percent
        // stores 220. The cast to short keeps only the low 16 bits.
        Platform.writeShort(tmpRecord, 35, (short) (powerVal * MathUtil.randomRange(bonusMin, bonusMax) / 100));

        // Morale is a random roll up to maxRoll, shifted by BoardScreens.getTotalTime().
        setMorale(tmpRecord, MathUtil.randomRange(0, maxRoll) + BoardScreens.getTotalTime());

        return tmpRecord;
    }

}
