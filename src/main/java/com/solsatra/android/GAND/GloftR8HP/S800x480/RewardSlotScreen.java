/*
 * Runs four timed slots that each yield a new player record when their timer expires. A stored
 * time of -getMaxTime() marks a slot as ready to start. Starting a slot stores now plus a
 * duration, moved forward to an unlocked time. collectReadyRewards scans all four slots, rolls a
 * grade and an age for each finished one, adds the player, resets the slot and saves the team
 * once. updateLogic tries collecting first on every frame, then handles input and refreshes the
 * slot areas. claimReadyRewards gives other callers the same collect-and-announce step.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RewardSlotScreen extends ScreenState
{
    /**
     * This is static and set by each new screen from readSlotLevel(3). It selects the
     * playerSlotGrid row used for the duration (column 7) and the price (column 8), including from
     * the static methods.
     */
    private static int slot = 0;
    /**
     * Slot i uses area ids base + 10i, so slot 2's start area is 19 + 20 = 39.
     */
    private int rowHeight;
    
    public RewardSlotScreen()
    {
        rowHeight = 10;
        super.resetTo(96, 0);
        slot = AbilityScreen.readSlotLevel(3);
    }
    
    /**
     * Returns -getMaxTime() for a ready slot, -1 for any other negative stored time, or the stored
     * time minus now. A stored 5000 with now 4200 gives 800.
     */
    private static int remainingTime(int slotIndex)
    {
        AbilityScreen.playerSlotGrid[slot][7].getValue();
        int storedTime = AbilityScreen.readSlotSetting(slotIndex);
        int now = AbilityScreen.getNow();
        int timeLeft;
        if(storedTime == -AbilityScreen.getMaxTime())
            timeLeft = -AbilityScreen.getMaxTime();
        else
        if(storedTime < 0)
            timeLeft = -1;
        else
            timeLeft = storedTime - now;
        return timeLeft;
    }
    
    private static boolean collectReadyRewards()
    {
        boolean collected = false;
        int slotIndex = 0;
        do
        {
            // There are exactly four slots. Slots whose group index is 0 are skipped, and
            // drawOverlay shows unlock text for them instead.
            if(slotIndex >= 4)
                break;
            if(AbilityScreen.computeGroupIndex(slotIndex) != 0)
            {
                int timeLeft = remainingTime(slotIndex);
                // A slot is collected when its time has run out or was stored as another negative.
                // Only the ready marker is excluded.
                if(timeLeft <= 0 && timeLeft != -AbilityScreen.getMaxTime())
                {
                    collected = true;
                    // The value is clamped to 1 to 4 so that it picks row 0 to 3 of tierWeights.
                    int yieldColumn = AbilityScreen.readGroupBits(slotIndex);
                    if(yieldColumn <= 0)
                        yieldColumn = 1;
                    if(yieldColumn > 4)
                        yieldColumn = 4;
                    // weighted roll over the tier's table
                    int gradeRoll = GameState.getRandomNumber(0, 99);
                    int gradeTotal = 0;
                    int gradeIndex;
                    // Cumulative weights against a roll of 0 to 99. With weights {50, 30, ...} a
                    // roll of 60 stops at gradeIndex = 1, giving starGrade = 2. If the seven weights
                    // sum to 100 or less and the roll is not below the total, gradeIndex ends at 7
                    // and starGrade at 8.
                    for(gradeIndex = 0; gradeIndex <= 6; gradeIndex++)
                    {
                        gradeTotal += AbilityScreen.tierWeights[yieldColumn - 1][gradeIndex];
                        if(gradeRoll < gradeTotal)
                            break;
                    }
                    int starGrade = gradeIndex + 1;
                    int ageRoll = GameState.getRandomNumber(0, 99);
                    int ageTotal = 0;
                    int ageIndex;
                    // Same roll over four weights. A roll past the total leaves ageIndex = 4, so age
                    // ranges from 17 to 21.
                    for(ageIndex = 0; ageIndex <= 3; ageIndex++)
                    {
                        ageTotal += AbilityScreen.levelWeights[0][ageIndex];
                        if(ageRoll < ageTotal)
                            break;
                    }
                    int age = 17 + ageIndex;
                    // The record is built for the rolled grade. Only byte 41 is rewritten here,
                    // after the adjustment below has read its old value.
                    byte playerRecord[] = AbilityScreen.loadPlayerBytes(starGrade);
                    int ageAdjustment;
                    // Uses the old value at index 41, which is overwritten only after the
                    // adjustment. For 40 and age = 18 this gives 8 + 6 = 14; for 30 and age = 18 it
                    // gives 6.
                    if(GameState.toUnsigned(playerRecord[41]) > 34)
                        ageAdjustment = (34 - age) / 2 + GameState.toUnsigned(playerRecord[41]) - 34;
                    else
                        ageAdjustment = (GameState.toUnsigned(playerRecord[41]) - age) / 2;
                    AbilityScreen.setFieldsTo(playerRecord, -ageAdjustment);
                    playerRecord[41] = GameState.toSigned((byte)age);
                    // Tiers 1 and 2 pick their own event labels. Any other tier keeps the first
                    // label.
                    int gradeTier = BoardScreens.levelTier(starGrade);
                    String eventLabel = "279114";
                    if(gradeTier == 1)
                        eventLabel = "279115";
                    else
                    if(gradeTier == 2)
                        eventLabel = "279116";
                    GameState.trackEvent("255054", 1, eventLabel, 0);
                    AbilityScreen.addNewPlayer(playerRecord, null, -1, 3);
                    // Storing the ready marker stops the next scan from collecting this slot again
                    // and lets the player start it anew.
                    AbilityScreen.storeValue(slotIndex, -AbilityScreen.getMaxTime(), false);
                }
            }
            slotIndex++;
        } while(true);
        // The team is saved once after the loop, and only if at least one slot was collected.
        if(collected)
            AbilityScreen.saveMyTeam();
        return collected;
    }
    
    /**
     * Does the same as the start of updateLogic: if anything was collected, it moves to state 35
     * and shows text 2836. It returns whether a reward was collected.
     */
    public static boolean claimReadyRewards()
    {
        boolean collected = collectReadyRewards();
        if(collected)
        {
            GameState.changeState(35);
            PagedListState.show(2836, null, 3);
        }
        return collected;
    }
    
    @Override
    public final void init()
    {
        super.init();
        // This clears area 8 and, for each slot, the timer and price areas that drawOverlay fills
        // only while a slot has time left.
        currentView.setSelected(8, false);
        for(int i = 0; i < 4; i++)
        {
            currentView.setSelected(24 + i * rowHeight, false);
            currentView.setSelected(23 + i * rowHeight, false);
        }

    }
    
    @Override
    public final void updateLogic()
    {
        // Collection runs before input on every frame. When it succeeds, input and the slot
        // refresh are skipped for that frame.
        if(collectReadyRewards())
        {
            GameState.changeState(35);
            PagedListState.show(2836, null, 3);
        } else
        {
            int key = Platform.getLastKey();
            if(key == 18 || key == 5 || key == 11)
            {
                int areaId;
                HitArea selectedArea = currentView.selected;
                if(selectedArea == null)
                    areaId = -1;
                else
                    areaId = selectedArea.id;
                if(areaId == 19 || areaId == 29 || areaId == 39 || areaId == 49)
                {
                    // Areas 19, 29, 39 and 49 map to slots 0 to 3. For example, 49 gives (49 - 19)
                    // / 10 = 3.
                    int slotIndex = (areaId - 19) / 10;
                    // Only a ready slot starts. Pressing a running or finished slot does nothing.
                    if(remainingTime(slotIndex) == -AbilityScreen.getMaxTime())
                    {
                        AbilityScreen.updateGroupBits(slotIndex);
                        // The end time is now plus the duration in column 7 of the current slot
                        // row.
                        int endTime = AbilityScreen.getNow() + AbilityScreen.playerSlotGrid[slot][7].getValue();
                        boolean found = false;
                        int probeOffset = 0;
                        // search forward for an unlocked time, wrapping back at the end
                        do
                        {
                            if(found)
                                break;
                            // If getMaxTime() were 10 and endTime % 10 were 8, the probes would be
                            // 8 and 9, then the offset would become -8 and probing would continue
                            // at 0, 1 and so on. endTime moves by the offset that hit, which may
                            // be negative.
                            if(AbilityScreen.isSlotUnlocked(endTime % AbilityScreen.getMaxTime() + probeOffset))
                            {
                                endTime += probeOffset;
                                found = true;
                            } else
                            if(endTime % AbilityScreen.getMaxTime() + probeOffset == AbilityScreen.getMaxTime() - 1)
                                probeOffset = -(endTime % AbilityScreen.getMaxTime());
                            else
                                probeOffset++;
                        } while(true);
                        AbilityScreen.storeValue(slotIndex, endTime, true);
                    }
                } else
                if(areaId == 11)
                    attachSub(GameState.createMessage(118, (JSONObject)null));
            } else
            if(key == 19)
                GameState.pushState(114);
            // Each slot is refreshed from its group index and stored time. Index 0 shows area 17
            // (locked). Otherwise area 16 is shown, areas 18 to 20 appear while the stored time is
            // negative, and areas 21 and 22 appear while it is running. Attribute 6 of area 15 is
            // set to 125 plus the index.
            for(int i = 0; i < 4; i++)
            {
                int yieldColumn = AbilityScreen.computeGroupIndex(i);
                int storedTime = AbilityScreen.readSlotSetting(i);
                currentView.setValue(15 + i * rowHeight, 6, 125 + yieldColumn);
                currentView.setSelected(17 + i * rowHeight, yieldColumn == 0);
                SpriteGroup firstIdleView = currentView;
                int firstIdleArea = 18 + i * rowHeight;
                boolean showFirstIdle = false;
                if(yieldColumn != 0)
                {
                    boolean timeNegative = storedTime < 0;
                    showFirstIdle = false;
                    if(timeNegative)
                        showFirstIdle = true;
                }
                firstIdleView.setSelected(firstIdleArea, showFirstIdle);
                SpriteGroup secondIdleView = currentView;
                int secondIdleArea = 19 + i * rowHeight;
                boolean showSecondIdle = false;
                if(yieldColumn != 0)
                {
                    boolean timeNegative = storedTime < 0;
                    showSecondIdle = false;
                    if(timeNegative)
                        showSecondIdle = true;
                }
                secondIdleView.setSelected(secondIdleArea, showSecondIdle);
                SpriteGroup thirdIdleView = currentView;
                int thirdIdleArea = 20 + i * rowHeight;
                boolean showThirdIdle = false;
                if(yieldColumn != 0)
                {
                    boolean timeNegative = storedTime < 0;
                    showThirdIdle = false;
                    if(timeNegative)
                        showThirdIdle = true;
                }
                thirdIdleView.setSelected(thirdIdleArea, showThirdIdle);
                currentView.setSelected(16 + i * rowHeight, yieldColumn != 0);
                SpriteGroup firstRunningView = currentView;
                int firstRunningArea = 21 + i * rowHeight;
                boolean showFirstRunning = false;
                if(yieldColumn != 0)
                {
                    boolean timeRunning = storedTime >= 0;
                    showFirstRunning = false;
                    if(timeRunning)
                        showFirstRunning = true;
                }
                firstRunningView.setSelected(firstRunningArea, showFirstRunning);
                SpriteGroup secondRunningView = currentView;
                int secondRunningArea = 22 + i * rowHeight;
                boolean showSecondRunning = false;
                if(yieldColumn != 0)
                {
                    boolean timeRunning = storedTime >= 0;
                    showSecondRunning = false;
                    if(timeRunning)
                        showSecondRunning = true;
                }
                secondRunningView.setSelected(secondRunningArea, showSecondRunning);
                if(yieldColumn != 0)
                {
                    int statusTextId;
                    if(storedTime < 0)
                        statusTextId = 2451;
                    else
                        statusTextId = 2452;
                    // Text 2451 is used for a negative stored time and 2452 for a running one.
                    currentView.setValue(16 + i * rowHeight, 8, statusTextId);
                }
            }

        }
    }
    
    @Override
    public final void drawOverlay()
    {
        // Area 8 shows text 2366 followed by the slot row number, counting from 1.
        currentView.setLabel((new StringBuffer()).append(GameState.getText(2366)).append(" ").append(slot + 1).toString(), 8);
        for(int i = 0; i < 4; i++)
            if(AbilityScreen.computeGroupIndex(i) == 0)
            {
                // A locked slot shows text 2615 with countLevelsUpTo(i) + 1.
                int unlockLevel = AbilityScreen.countLevelsUpTo(i);
                String unlockText = GameState.formatText(GameState.getText(2615), (new StringBuffer()).append(unlockLevel + 1).toString());
                currentView.setText(unlockText, 16 + i * rowHeight, 0, 0);
            } else
            {
                int timeLeft = remainingTime(i);
                // Only slots with time left show the timer and a price. The price is (whole
                // multiples of 3600 left + 1) times column 8. A timeLeft of 5400 gives 1 + 1 = 2
                // times that value.
                if(timeLeft > 0)
                {
                    currentView.setLabel(GameState.formatTimer(GameState.getText(3340), remainingTime(i)), 24 + i * rowHeight);
                    SpriteGroup view = currentView;
                    StringBuffer priceText = (new StringBuffer()).append((timeLeft / 60 / 60 + 1) * AbilityScreen.playerSlotGrid[slot][8].getValue());
                    view.setLabel(priceText.toString(), 23 + i * rowHeight);
                }
            }

    }
}
