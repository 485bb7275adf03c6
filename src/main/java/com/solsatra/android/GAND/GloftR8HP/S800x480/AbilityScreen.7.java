package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.analytics.events.StatsLogger;

public final class AbilityScreen
    implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

    public static void updateStage(int currentStage)
    {
        if(currentStage == 0)
        {
            Painter.beginScreen(screenId);
            Painter.endScreen(screenId);
            BoardScreens.requestCount = Painter.getSlotValue(Painter.currentLayer, slotId);
            GameState.score = 0;
            // Sets every position to -1 first, so entries past the last appended id stay -1.
            // orderedIds must hold activeCount plus every first-row id that is not active.
            Platform.fill(orderedIds, -1);
            int i = activeCount;
            // Active ids keep their order at the front. Row ids that are not active follow in row
            // order from index activeCount.
            Platform.copyArray(activeIds, 0, orderedIds, 0, activeCount);
            // append every id of the first row that is not already among the active ids
            for(int j = 0; j < GameState.slotRows[0].length; j++)
            {
                byte byte0 = GameState.slotRows[0][j];
                boolean flag = false;
                for(int k = 0; k < activeCount; k++)
                {
                    if(byte0 != activeIds[k])
                        continue;
                    flag = true;
                    break;
                }

                if(!flag)
                {
                    orderedIds[i] = byte0;
                    i++;
                }
            }

        }
        if(currentStage == 3)
            GameState.pendingState = GameState.nextState;
        if(currentStage == 1)
        {
            Painter.pushLayer(screenId, GameState.layerIndex);
            // Branches on the id minus 5, so an id of 19 lands in case 14 and ids 5, 11 and 18
            // share the item-reset branch.
            switch(Platform.platformId() - 5)
            {
            default:
                break;

            case 14: // '\016'
                if(!inSaleMode)
                    GameState.changeScreen(5);
                if(GameState.selectedItem != null)
                    Painter.setItemState(Painter.currentLayer, GameState.selectedItem.itemId, 0);
                break;

            case 0: // '\0'
            case 6: // '\006'
            case 13: // '\r'
                if(GameState.selectedItem != null)
                    Painter.setItemState(Painter.currentLayer, GameState.selectedItem.itemId, 0);
                break;
            }
            // The layer is popped before the slot is read, so the count comes from
            // Painter.currentLayer after the pop.
            Painter.popLayer(screenId, GameState.layerIndex);
            int iCount = Painter.getSlotCount(Painter.currentLayer, slotId);
            // A locked or empty slot leaves the score untouched. Otherwise the slot is cleared so
            // its count is added only once.
            if(!Painter.isSlotLocked(Painter.currentLayer, slotId) && iCount != 0)
            {
                Painter.clearSlot(Painter.currentLayer, slotId);
                GameState.score += iCount;
                GameState.score = GameState.clampAdd(GameState.score, 0, MathUtil.clamp(0, currentTime() - BoardScreens.requestCount));
            }
        }
        if(currentStage == 2)
        {
            Painter.resetLayer(Painter.currentLayer);
            clearAbilityView();
        }
    }

    public static void runAbilityStage(int currentStage)
    {
        if(currentStage == 0)
        {
            Painter.beginScreen(94);
            for(int i = 45; i <= 48; i++)
                Painter.setVisible(94, i, false);

            Painter.endScreen(94);
            // -1 means no ability is selected, which stage 2 checks before drawing the selection
            // sprite.
            selectedAbility = -1;
            drawMode = 0;
            GameState.resetState();
            GameState.setLocks(
                new int[] {
                    90, 91
                });
            // Flag 9 makes this popup appear only on the first visit.
            if(!GameState.hasFlag(9))
            {
                GameState.showPopup(84, 90, 91, true, true, null, GameState.getText(3132));
                GameState.setFlag(9, true);
            }
            // Sale mode applies only during the tutorial when the current entry's second field is
            // 47. It also hides elements 7 to 9.
            inSaleMode = GameState.hasTutorial() && entries[GameState.currentIndex][1] == 47;
            if(inSaleMode)
            {
                for(int j = 7; j <= 9; j++)
                    Painter.setVisible(94, j, false);

            }
        }
        if(currentStage == 3)
        {
            // The record is cached before commit and before the view is refreshed, so the
            // refreshed view shows the saved data.
            GameState.pendingState = GameState.nextState;
            storeCacheRecord(abilityData, currentAbility);
            commitAbility();
            refreshAbilityView();
        }
        if(currentStage == 1)
        {
            Painter.pushLayer(94, GameState.layerIndex);
            GameState.prepareScreen(94);
            int i = selectedAbility;
            Painter.setVisible(94, 49, false);
            Painter.setVisible(94, 50, false);
            Painter.setVisible(94, 51, false);
            Painter.setVisible(94, 54, false);
            Painter.setVisible(94, 52, false);
            Painter.setVisible(94, 53, false);
            Painter.setPosition(94, 49, 6, 30);
            Painter.setPosition(94, 49, 8, 31);
            Painter.setPosition(94, 49, 10, 30);
            switch(Platform.platformId() - 5)
            {
            default:
                break;

            case 14: // '\016'
                if(inSaleMode)
                {
                    GameState.logEvent("258086");
                    if(entries[GameState.currentIndex][1] == 96)
                        GameState.changeScreen(entries[GameState.currentIndex][1]);
                } else
                {
                    handleStateChange();
                }
                if(GameState.selectedItem != null)
                    Painter.setItemState(Painter.currentLayer, GameState.selectedItem.itemId, 0);
                break;

            case 0: // '\0'
            case 6: // '\006'
            case 13: // '\r'
                if(GameState.selectedItem.itemId == 74 || GameState.selectedItem.itemId == 77 || GameState.selectedItem.itemId == 80 || GameState.selectedItem.itemId == 83 || GameState.selectedItem.itemId == 86 || GameState.selectedItem.itemId == 89)
                {
                    switch(GameState.selectedItem.itemId)
                    {
                    // Item 74 maps to ability 6 when record byte 34 is zero and to ability 0
                    // otherwise. The other five items map to abilities 1 to 5.
                    case 74: // 'J'
                        if(abilityData[34] == 0)
                            selectedAbility = 6;
                        else
                            selectedAbility = 0;
                        break;

                    case 77: // 'M'
                        selectedAbility = 1;
                        break;

                    case 80: // 'P'
                        selectedAbility = 2;
                        break;

                    case 83: // 'S'
                        selectedAbility = 3;
                        break;

                    case 86: // 'V'
                        selectedAbility = 4;
                        break;

                    case 89: // 'Y'
                        selectedAbility = 5;
                        break;
                    }
                    drawMode = 2;
                    // Choosing the ability that was already selected gives -2; a new choice gives
                    // 12.
                    if(selectedAbility == i)
                        Painter.pendingAction = -2;
                    else
                        Painter.pendingAction = 12;
                } else
                if(GameState.selectedItem.itemId == 38)
                {
                    // drawMode is non-zero only after an ability was chosen (2) or run (1). Only
                    // then are effects re-rolled for the current selection.
                    if(drawMode != 0)
                    {
                        GameState.refreshView();
                        rollAbilityEffects(selectedAbility);
                        GameState.refreshView();
                    }
                    boolean flag = false;
                    int ai[] = effectSlots;
                    byte abyte0[] = abilityData;
                    int k1 = selectedAbility;
                    if(abyte0 != null)
                    {
                        int k3 = countPoints();
                        new StringBuffer("XXXX-value-XXX : ").append(k3);
                        GameState.refreshView();
                        if(k3 > 0)
                        {
                            int l5 = 0;
                            switch(k1)
                            {
                            default:
                                l5 = -1;
                                break;

                            case 0: // '\0'
                            case 6: // '\006'
                                l5 = 0;
                                break;

                            case 1: // '\001'
                                l5 = 1;
                                break;

                            case 2: // '\002'
                                l5 = 23;
                                break;

                            case 3: // '\003'
                                l5 = 24;
                                break;

                            case 4: // '\004'
                                l5 = 2;
                                break;

                            case 5: // '\005'
                                l5 = 22;
                                break;
                            }
                            new StringBuffer("XXXX-abilityIndex-XXX : ").append(l5);
                            GameState.refreshView();
                            addExp = 0;
                            new StringBuffer("XXXX-Cost Add Exp-XXX : ").append(addExp);
                            GameState.refreshView();
                            if(CurrencyStore.tryBuy(addExp))
                            {
                                // One point is spent per successful purchase. The count never
                                // drops below zero before it is written back.
                                k3--;
                                if(k3 < 0)
                                    k3 = 0;
                                writeRecordByte(k3);
                                new StringBuffer("XXXX-Count-XXX : ").append(countActiveEffects(k1));
                                GameState.refreshView();
                                int l6 = countActiveEffects(k1);
                                // effectSlots holds six ints per effect: [0] effect index, [1]
                                // value read from the record, [2] the rolled value, [3] stat, [4]
                                // result of consumeEnergy, [5] reset to -1.
                                for(int j7 = 0; j7 < l6; j7++)
                                {
                                    // Each effect owns two record bytes starting at offset 51, so
                                    // effect index 3 reads offset 57 (3 << 1 = 6, plus 51).
                                    int l7 = (ai[j7 * 6] << 1) + 51;
                                    new StringBuffer("XXXX-index-XXX : ").append(l7);
                                    GameState.refreshView();
                                    ai[j7 * 6 + 1] = GameState.readValue(abyte0, l7);
                                    ai[j7 * 6 + 3] = readStat(abyte0, mapCodeToIndex(l7), abyte0[34] == 0);
                                    ai[j7 * 6 + 5] = -1;
                                    ai[j7 * 6 + 4] = consumeEnergy(abyte0, l7, ai[j7 * 6 + 2]);
                                }

                                // The record is cached before commitAbility so the committed data
                                // includes the rewritten effect values.
                                storeCacheRecord(abilityData, currentAbility);
                                commitAbility();
                                StatsLogger b1 = GameState.statsLogger;
                                // analytics event describing the upgrade
                                String as[] = new String[7];
                                as[0] = "1";
                                as[1] = (new StringBuffer()).append(GameState.formatByte(abyte0[41])).toString();
                                as[2] = "249104";
                                String s = "";
                                switch(abyte0[34])
                                {
                                default:
                                    s = "";
                                    break;

                                case 9: // '\t'
                                    s = "";
                                    break;

                                case 10: // '\n'
                                    s = "237303";
                                    break;

                                case 8: // '\b'
                                    s = "237296";
                                    break;

                                case 0: // '\0'
                                    s = "237304";
                                    break;

                                case 1: // '\001'
                                    s = "237298";
                                    break;

                                case 2: // '\002'
                                    s = "279629";
                                    break;

                                case 3: // '\003'
                                    s = "279630";
                                    break;

                                case 4: // '\004'
                                    s = "279631";
                                    break;

                                case 5: // '\005'
                                    s = "279632";
                                    break;

                                case 6: // '\006'
                                    s = "237300";
                                    break;

                                case 7: // '\007'
                                    s = "237301";
                                    break;

                                case 11: // '\013'
                                    s = "279633";
                                    break;

                                case 12: // '\f'
                                    s = "279634";
                                    break;

                                case 13: // '\r'
                                    s = "279635";
                                    break;

                                case 14: // '\016'
                                    s = "279636";
                                    break;
                                }
                                as[3] = s;
                                as[4] = (new StringBuffer()).append(getRankIndex(abyte0)).toString();
                                as[5] = (new StringBuffer()).append(getRank(difficultyLevel.getValue())).toString();
                                as[6] = (new StringBuffer()).append(calcPlayerValue(abyte0, -1)).toString();
                                StatsLogger.report(237312, as);
                                flag = true;
                            }
                        }
                    }
                    // Runs only after a completed purchase. It starts the run, bumps levelCounter
                    // by one, writes the save, then moves to stage 3.
                    if(flag)
                    {
                        GameState.refreshView();
                        Painter.pendingAction = 36;
                        beginAbilityRun();
                        drawMode = 1;
                        levelCounter.setValue(GameState.addClamped(levelCounter.getValue(), 1));
                        writeSave();
                        GameState.setStage(3);
                        // In sale mode, element 4 is repositioned for three layout variants before
                        // the ability is finished.
                        if(inSaleMode)
                        {
                            Painter.setPosition(94, 4, 6, 160);
                            Painter.setPosition(94, 4, 8, 208);
                            Painter.setPosition(94, 4, 10, 208);
                            GameState.finishAbility();
                        }
                    }
                } else
                if(GameState.selectedItem.itemId == 50)
                    GameState.refreshView();
                else
                if(GameState.selectedItem.itemId == 8)
                {
                    storeCacheRecord(abilityData, currentAbility);
                    commitAbility();
                    refreshAbilityView();
                    // Pending states 30, 31, 32 and 22 become the next state after reselecting the
                    // current ability. Any other pending state leaves nextState unchanged.
                    if(GameState.pendingState == 30)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 30;
                    } else
                    if(GameState.pendingState == 31)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 31;
                    } else
                    if(GameState.pendingState == 32)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = 32;
                    } else
                    if(GameState.pendingState == 22)
                    {
                        selectItem(currentAbility);
                        GameState.nextState = GameState.pendingState;
                    }
                }
                // Reset after every item in these cases so the same press is not handled again on
                // the next update.
                Painter.setItemState(Painter.currentLayer, GameState.selectedItem.itemId, 0);
                break;
            }
            updateSlotStates();
            // With an ability selected, controls 37 to 40 show only when points remain and both
            // record checks pass. Otherwise they stay hidden.
            if(selectedAbility >= 0)
            {
                Painter.setVisible(Painter.currentLayer, 43, false);
                int i2 = countPoints();
                if(i2 <= 0)
                {
                    for(int j4 = 37; j4 <= 40; j4++)
                        Painter.setVisible(Painter.currentLayer, j4, false);

                } else
                if(isUnderValued(abilityData) && hasLowField(abilityData, selectedAbility))
                {
                    for(int k4 = 37; k4 <= 40; k4++)
                        Painter.setVisible(Painter.currentLayer, k4, true);

                    if(inSaleMode)
                    {
                        Painter.setPosition(94, 37, 6, 159);
                        Painter.setPosition(94, 37, 8, 206);
                        Painter.setPosition(94, 37, 10, 206);
                    }
                } else
                {
                    for(int l4 = 37; l4 <= 40; l4++)
                        Painter.setVisible(Painter.currentLayer, l4, false);

                }
                // Flag 10 makes this popup appear only once, the first time points are available
                // while the record is undervalued.
                if(!GameState.hasFlag(10) && countPoints() > 0 && isUnderValued(abilityData))
                {
                    GameState.setFlag(10, true);
                    GameState.showPopup(37, 90, 91, true, true, null, GameState.getText(2651));
                }
            } else
            {
                Painter.setVisible(Painter.currentLayer, 43, true);
                for(int j3 = 37; j3 <= 40; j3++)
                    Painter.setVisible(Painter.currentLayer, j3, false);

            }
            Painter.popLayer(94, GameState.layerIndex);
        }
        if(currentStage == 2)
        {
            Painter.resetLayer(Painter.currentLayer);
            Painter.setText(getSecondaryName(currentAbility), Painter.currentLayer, 58);
            highlightPlayerSlot(abilityData[34], Painter.currentLayer, 59, 0, 0);
            int i1 = calcPlayerValue(abilityData, -1);
            FormationScreen.getDefaultSlot();
            Painter.setTextAt((new StringBuffer()).append(i1).toString(), Painter.currentLayer, 61, 0, 0, 0);
            int l1 = getRankIndex(abilityData);
            setTeamSlot(Painter.currentLayer, 62, l1);
            Painter.setDefault(Painter.currentLayer, 63, 0, 0);
            if(selectedAbility != -1)
            {
                // Fields 2 and 3 of element 65 give where the selection sprite is drawn.
                short word0 = Painter.getPosition(Painter.currentLayer, 65, 2);
                short word1 = Painter.getPosition(Painter.currentLayer, 65, 3);
                int j2 = 0;
                // Six values 60 apart, one per ability. Abilities 0 and 6 share 0.
                switch(selectedAbility)
                {
                default:
                    j2 = 0;
                    break;

                case 0: // '\0'
                case 6: // '\006'
                    j2 = 0;
                    break;

                case 1: // '\001'
                    j2 = 180;
                    break;

                case 2: // '\002'
                    j2 = 240;
                    break;

                case 3: // '\003'
                    j2 = 60;
                    break;

                case 4: // '\004'
                    j2 = 300;
                    break;

                case 5: // '\005'
                    j2 = 120;
                    break;
                }
                Painter.sprites[2].drawSprite(371, word0, word1, 100F, 100F, j2);
            }
            drawRadarChart(Painter.currentLayer, 63, abilityData, true, true, false, 0, 0);
            Painter.setText((new StringBuffer()).append(GameState.getText(2570)).append(" ").append(GameState.formatNumber(countPoints())).toString(), Painter.currentLayer, 18);
            drawPlayerList();
            GameState.drawLayer(Painter.currentLayer, 37);
        }
    }

    private static void loadAbility(int i)
    {
        // A negative index is ignored, and nothing changes when no record exists.
        if(i >= 0)
        {
            currentAbility = i;
            byte abyte0[] = getRecord(currentAbility);
            if(abyte0 != null)
            {
                // Copies exactly 105 bytes, so both the stored record and abilityData must be at
                // least that long.
                System.arraycopy(abyte0, 0, abilityData, 0, 105);
                GameState.changeScreen(47);
            }
        }
    }

    private static void rollAbilityEffects(int i)
    {
        // Clearing to -1 marks every slot as empty before rolling. effectSlots must hold six ints
        // for each non-zero entry of effectTable[i].
        Platform.fill(effectSlots, -1);
        int ai[] = effectTable[i];
        // pairs of (effect index, weight) for every non-zero entry
        int ai1[] = new int[ai.length << 1];
        int j = 0;
        for(int l = 0; l < ai.length; l++)
            if(ai[l] != 0)
            {
                ai1[j] = l;
                j++;
                ai1[j] = ai[l];
                j++;
            }

        int l1 = 0;
        for(int i2 = 0; i2 < j; i2 += 2)
        {
            int k = ai1[i2] + 1;
            // Holds up to four (value, weight) pairs. Row 0 of effectValues gives the values, and
            // row k = effect index + 1 gives their weights.
            int ai2[] = new int[8];
            int byte0 = 0;
            for(int j1 = 0; j1 < 4; j1++)
                if(effectValues[k][j1] != 0)
                {
                    ai2[byte0] = effectValues[0][j1];
                    byte0++;
                    ai2[byte0] = effectValues[k][j1];
                    byte0++;
                }

            int ai3[] = new int[byte0];
            Platform.copyArray(ai2, 0, ai3, 0, byte0);
            // weighted random pick out of 100
            int l2 = MathUtil.randomInt(0, 100);
            // Walks cumulative weights until the roll falls below the running sum. With weights
            // 50, 30 and 20, a roll of 65 passes 50 and stops at 80, so the second value is taken.
            int j3 = 0;
            for(int k3 = 0; k3 < ai3.length; k3 += 2)
            {
                j3 += ai3[k3 + 1];
                if(l2 < j3)
                {
                    // l1 advances only on a hit. If a row's weights sum below the roll, that
                    // effect gets no slot and later effects move down into the freed position.
                    effectSlots[l1 * 6] = ai1[i2];
                    effectSlots[l1 * 6 + 2] = ai3[k3];
                    l1++;
                    break;
                }
            }

        }

    }

    /**
     * Counts the same non-zero entries that rollAbilityEffects builds pairs from, so callers use
     * it as the number of slots to read back.
     */
    private static int countActiveEffects(int i)
    {
        int ai[] = effectTable[i];
        int j = 0;
        for(int l = 0; l < ai.length; l++)
            if(ai[l] != 0)
                j++;

        return j;
    }

    static boolean inSaleMode;
    public static int effectTable[][];
    public static int effectValues[][];
    public static int addExp;
    private static int activeIds[];
    private static int activeCount;
    private static ObfuscatedInt difficultyLevel;
    public static ObfuscatedInt levelCounter;
    private static int screenId;
    private static int slotId;
    public static int currentAbility;
    private static byte abilityData[];
    private static int selectedAbility;
    private static int effectSlots[];
    private static int drawMode;
    private static int orderedIds[];
}
