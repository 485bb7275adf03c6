/*
 * Runs four slot timers kept in AbilityScreen's static tables and cache buffer, and drives the
 * screen that shows them. Slots 0–3 each have an upgrade countdown started from readSlotValue.
 * Slots 0–2 also have a second timer, whose start is stored at a fixed buffer offset and whose
 * progress value is stored scrambled. Each updateLogic call first expires finished timers and
 * grants rewards. It then handles key input, refreshes element visibility and icons, and schedules
 * one notification per running timer; drawOverlay writes the countdown, ratio and level text. The
 * class has no fields of its own, so the static getters read the same shared state from any
 * caller.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacilityTimerScreen extends ScreenState
{

    public FacilityTimerScreen()
    {
        super.resetTo(95, 0);
    }

    /**
     * Returns the time left on slot i's second timer: the stored start value minus getNow().
     * Column 5 of the slot's table row at its current level is the largest gap accepted; a larger
     * gap is recomputed from the start value modulo getMaxTime(). Example: start 1000, now 400 and
     * cap 500 give 600, which is above 500, so with getMaxTime() 900 the result is 100 - 400 =
     * -300. For a slot outside 0–2, start and cap are both 0, so the result is -getNow().
     */
    public static int getRemainingTime(int i)
    {
        int j = 0;
        int k = getStartTime(i);
        switch(i)
        {
        case 0: // '\0'
            j = AbilityScreen.statBars[AbilityScreen.readSlotLevel(0)][5].getValue();
            break;

        case 1: // '\001'
            j = AbilityScreen.statBarsB[AbilityScreen.readSlotLevel(1)][5].getValue();
            break;

        case 2: // '\002'
            j = AbilityScreen.statBarsC[AbilityScreen.readSlotLevel(2)][5].getValue();
            break;
        }
        int l = k - AbilityScreen.getNow();
        if(l > j)
            l = k % AbilityScreen.getMaxTime() - AbilityScreen.getNow();
        return l;
    }

    /**
     * Returns the upgrade countdown for slot i (0–3). It uses the same cap-and-modulo rule as
     * getRemainingTime, with readSlotValue(i) as the start and getUpgradeDuration(i) as the cap.
     * updateTimers treats a result of 0 or less as a finished upgrade.
     */
    public static int getCountDown(int i)
    {
        int k = AbilityScreen.readSlotValue(i);
        int j = getUpgradeDuration(i);
        int l = k - AbilityScreen.getNow();
        if(l > j)
            l = k % AbilityScreen.getMaxTime() - AbilityScreen.getNow();
        return l;
    }

    /**
     * Returns column 5 of the row at slot i's current level, or 0 for any slot outside 0–2.
     * updateLogic multiplies it by 3600 when it builds notification countdowns.
     */
    public static int getDuration(int i)
    {
        int j = 0;
        int k = AbilityScreen.readSlotLevel(i);
        switch(i)
        {
        case 0: // '\0'
            j = AbilityScreen.statBars[k][5].getValue();
            break;

        case 1: // '\001'
            j = AbilityScreen.statBarsB[k][5].getValue();
            break;

        case 2: // '\002'
            j = AbilityScreen.statBarsC[k][5].getValue();
            break;
        }
        return j;
    }

    /**
     * Returns column 0 of the row for the slot's next level, taken from readNextLevel. Slot 3
     * reads playerSlotGrid instead of a statBars table, and any slot outside 0–3 gives 0.
     */
    public static int getUpgradeDuration(int i)
    {
        int j = 0;
        int k = AbilityScreen.readNextLevel(i);
        switch(i)
        {
        case 0: // '\0'
            j = AbilityScreen.statBars[k][0].getValue();
            break;

        case 1: // '\001'
            j = AbilityScreen.statBarsB[k][0].getValue();
            break;

        case 2: // '\002'
            j = AbilityScreen.statBarsC[k][0].getValue();
            break;

        case 3: // '\003'
            j = AbilityScreen.playerSlotGrid[k][0].getValue();
            break;
        }
        return j;
    }

    /**
     * Reads the start value of slot i's second timer from the cache buffer. A slot outside 0–2
     * keeps k at -1, skips the read and returns 0, which the callers that test the result treat as
     * no timer running.
     */
    public static int getStartTime(int i)
    {
        int j = 0;
        int k = -1;
        // offsets of the timers in the save buffer
        switch(i)
        {
        case 0: // '\0'
            k = 5314;
            break;

        case 1: // '\001'
            k = 5349;
            break;

        case 2: // '\002'
            k = 5359;
            break;
        }
        if(k != -1)
            j = Platform.readInt(AbilityScreen.cacheBuffer, k);
        return j;
    }

    /**
     * Adds one reward step to slot i's stored progress, unless isReady already reports it full.
     * Slot 0 replaces its stored int with the scrambled getStatA value. Slots 1 and 2 add getStatB
     * or getStatC to the unscrambled byte and clamp the sum to column 6 of the level row. Example:
     * cap 10, stored 7 and gain 5 give 12, which is above 10, so 10 is written.
     */
    private void claimReward(int i)
    {
        if(isReady(i))
            return;
        int j = AbilityScreen.readSlotLevel(i);
        switch(i)
        {
        case 0: // '\0'
            Platform.writeInt(AbilityScreen.cacheBuffer, 5318, GameState.scrambleInt(AbilityScreen.getStatA(j)));
            break;

        case 1: // '\001'
            byte k = (byte)AbilityScreen.statBarsB[j][6].getValue();
            byte stored = GameState.unscrambleByte(AbilityScreen.cacheBuffer[5353]);
            // The sum is cast to byte, so a total above 127 wraps to a negative value before it is
            // compared with the cap.
            AbilityScreen.cacheBuffer[5353] = GameState.scrambleByte((byte)(AbilityScreen.getStatB(j) + stored));
            if(k < GameState.unscrambleByte(AbilityScreen.cacheBuffer[5353]))
                AbilityScreen.cacheBuffer[5353] = GameState.scrambleByte(k);
            break;

        case 2: // '\002'
            // Same add-and-clamp as slot 1, applied to the byte at 5363 with the statBarsC cap.
            byte l = (byte)AbilityScreen.statBarsC[j][6].getValue();
            byte storedStamina = GameState.unscrambleByte(AbilityScreen.cacheBuffer[5363]);
            AbilityScreen.cacheBuffer[5363] = GameState.scrambleByte((byte)(AbilityScreen.getStatC(j) + storedStamina));
            if(l < GameState.unscrambleByte(AbilityScreen.cacheBuffer[5363]))
                AbilityScreen.cacheBuffer[5363] = GameState.scrambleByte(l);
            break;
        }
        isReady(i);
        // Item days are reset with false here; when updateTimers is the caller, it calls
        // setItemDays again for the same slot with true. saveMyTeam runs only after the buffer has
        // been written.
        AbilityScreen.setItemDays(i, 0, false);
        AbilityScreen.saveMyTeam();
    }

    /**
     * Reports whether slot i's stored progress counts as full. Slot 0 is full whenever its stored
     * int passed through scrambleInt is nonzero. Slots 1 and 2 compare the scrambleByte of their
     * stored byte with column 6 of the current level row. Any other slot is reported full.
     */
    private static boolean isReady(int i)
    {
        boolean flag = true;
        int j = AbilityScreen.readSlotLevel(i);
        switch(i)
        {
        case 0: // '\0'
            if(GameState.scrambleInt(Platform.readInt(AbilityScreen.cacheBuffer, 5318)) == 0)
                flag = false;
            break;

        case 1: // '\001'
            if(GameState.scrambleByte(AbilityScreen.cacheBuffer[5353]) < AbilityScreen.statBarsB[j][6].getValue())
                flag = false;
            break;

        case 2: // '\002'
            if(GameState.scrambleByte(AbilityScreen.cacheBuffer[5363]) < AbilityScreen.statBarsC[j][6].getValue())
                flag = false;
            break;
        }
        return flag;
    }

    /**
     * Returns slot i's unscrambled progress value. Slots 1 and 2 mask the byte with 0xff, which
     * gives 0–255 instead of a signed value, so a stored -1 reads as 255. Slot 0 returns the whole
     * int, and other slots return 0.
     */
    static int getProgress(int i)
    {
        int j = 0;
        switch(i)
        {
        case 0: // '\0'
            j = GameState.unscrambleInt(Platform.readInt(AbilityScreen.cacheBuffer, 5318));
            break;

        case 1: // '\001'
            j = GameState.unscrambleByte(AbilityScreen.cacheBuffer[5353]) & 0xff;
            break;

        case 2: // '\002'
            j = GameState.unscrambleByte(AbilityScreen.cacheBuffer[5363]) & 0xff;
            break;
        }
        return j;
    }

    /**
     * Each slot owns eight consecutive element ids: 89–96 for slot 0, 65–72 for slot 3, 45–52 for
     * slot 1 and 21–28 for slot 2. A maxed slot hides all eight. Otherwise the first four show
     * only while the slot holds no upgrade value, and offsets 4 and 7 show only while it does.
     * Offsets 5 and 6 are left to init and drawOverlay.
     */
    private void updateButtonStates()
    {
        boolean flag = true;
        if(AbilityScreen.isMaxed(0))
        {
            for(int i = 89; i <= 96; i++)
                DrawUtil.setVisible(currentView.type, i, false);

        } else
        {
            boolean flag3 = false;
            if(AbilityScreen.readSlotValue(0) != 0)
                flag3 = true;
            DrawUtil.setVisible(currentView.type, 89, !flag3);
            DrawUtil.setVisible(currentView.type, 90, !flag3);
            DrawUtil.setVisible(currentView.type, 92, !flag3);
            DrawUtil.setVisible(currentView.type, 91, !flag3);
            DrawUtil.setVisible(currentView.type, 93, flag3);
            DrawUtil.setVisible(currentView.type, 96, flag3);
        }
        if(AbilityScreen.isMaxed(3))
        {
            for(int j = 65; j <= 72; j++)
                DrawUtil.setVisible(currentView.type, j, false);

        } else
        {
            boolean flag2 = false;
            if(AbilityScreen.readSlotValue(3) != 0)
                flag2 = true;
            DrawUtil.setVisible(currentView.type, 65, !flag2);
            DrawUtil.setVisible(currentView.type, 66, !flag2);
            DrawUtil.setVisible(currentView.type, 68, !flag2);
            DrawUtil.setVisible(currentView.type, 67, !flag2);
            DrawUtil.setVisible(currentView.type, 69, flag2);
            DrawUtil.setVisible(currentView.type, 72, flag2);
        }
        if(AbilityScreen.isMaxed(1))
        {
            for(int k = 45; k <= 52; k++)
                DrawUtil.setVisible(currentView.type, k, false);

        } else
        {
            boolean flag1 = false;
            if(AbilityScreen.readSlotValue(1) != 0)
                flag1 = true;
            DrawUtil.setVisible(currentView.type, 45, !flag1);
            DrawUtil.setVisible(currentView.type, 46, !flag1);
            DrawUtil.setVisible(currentView.type, 48, !flag1);
            DrawUtil.setVisible(currentView.type, 47, !flag1);
            DrawUtil.setVisible(currentView.type, 49, flag1);
            DrawUtil.setVisible(currentView.type, 52, flag1);
        }
        if(AbilityScreen.isMaxed(2))
        {
            for(int l = 21; l <= 28; l++)
                DrawUtil.setVisible(currentView.type, l, false);

        } else
        {
            boolean flag4 = false;
            if(AbilityScreen.readSlotValue(2) != 0)
                flag4 = true;
            DrawUtil.setVisible(currentView.type, 21, !flag4);
            DrawUtil.setVisible(currentView.type, 22, !flag4);
            DrawUtil.setVisible(currentView.type, 24, !flag4);
            DrawUtil.setVisible(currentView.type, 23, !flag4);
            DrawUtil.setVisible(currentView.type, 25, flag4);
            DrawUtil.setVisible(currentView.type, 28, flag4);
        }
        // Element 41 shows only when slot 1 has nonzero progress, and element 17 only when slot 2
        // does, because flag stays true. Their neighbours 40, 44, 16 and 20 are always hidden
        // here.
        int i1 = getProgress(1);
        DrawUtil.setVisible(currentView.type, 41, i1 != 0);
        DrawUtil.setVisible(currentView.type, 40, false);
        DrawUtil.setVisible(currentView.type, 44, false);
        int j1 = getProgress(2);
        boolean flag5;
        if(j1 != 0)
            flag5 = flag;
        else
            flag5 = false;
        DrawUtil.setVisible(currentView.type, 17, flag5);
        DrawUtil.setVisible(currentView.type, 16, false);
        DrawUtil.setVisible(currentView.type, 20, false);
    }

    /**
     * Expires finished timers. The upgrade checks form one else-if chain, so at most one of slots
     * 0, 3, 1 and 2 is cleared per call, in that order; the others are cleared on later calls.
     * Then each second timer whose start is set and whose remaining time is 0 or less grants a
     * reward.
     */
    private void updateTimers()
    {
        if(AbilityScreen.readSlotValue(0) != 0 && getCountDown(0) <= 0)
            AbilityScreen.clearSlot(0);
        else
        if(AbilityScreen.readSlotValue(3) != 0 && getCountDown(3) <= 0)
        {
            // Only slot 3 also refreshes the AbilityScreen tables after it is cleared.
            AbilityScreen.clearSlot(3);
            AbilityScreen.refreshTables();
        } else
        if(AbilityScreen.readSlotValue(1) != 0 && getCountDown(1) <= 0)
            AbilityScreen.clearSlot(1);
        else
        if(AbilityScreen.readSlotValue(2) != 0 && getCountDown(2) <= 0)
            AbilityScreen.clearSlot(2);
        if(getStartTime(0) != 0 && getRemainingTime(0) <= 0)
        {
            claimReward(0);
            // Slot 0's item days always go back to 0 after its reward, whereas slots 1 and 2 may
            // restart.
            AbilityScreen.setItemDays(0, 0, true);
        }
        // Start and duration are read before claimReward runs, so a restart uses the values from
        // before the reward.
        int i = getStartTime(1);
        int j = AbilityScreen.statBarsB[AbilityScreen.readSlotLevel(1)][5].getValue();
        if(i != 0 && getRemainingTime(1) <= 0)
        {
            claimReward(1);
            // While progress is still below its limit, the timer restarts at the old start plus
            // the duration; for example, start 1000 and duration 300 give 1300. Once progress is
            // full, 0 is passed instead.
            if(!isReady(1))
                AbilityScreen.setItemDays(1, i + j, true);
            else
                AbilityScreen.setItemDays(1, 0, true);
        }
        int k = getStartTime(2);
        int l = AbilityScreen.statBarsC[AbilityScreen.readSlotLevel(2)][5].getValue();
        if(k != 0 && getRemainingTime(2) <= 0)
        {
            claimReward(2);
            // Same restart rule as slot 1, using the statBarsC duration.
            if(!isReady(2))
                AbilityScreen.setItemDays(2, k + l, true);
            else
                AbilityScreen.setItemDays(2, 0, true);
        }
    }

    /**
     * Sets field 6 of elements 80, 36, 12 and 60 to each slot's current level plus a per-slot
     * base. Example: slot 0 at level 2 gets 87 + 2 = 89.
     */
    private void updateIcons()
    {
        DrawUtil.setField(currentView.type, 80, 6, AbilityScreen.readSlotLevel(0) + 87);
        DrawUtil.setField(currentView.type, 36, 6, AbilityScreen.readSlotLevel(1) + 104);
        DrawUtil.setField(currentView.type, 12, 6, AbilityScreen.readSlotLevel(2) + 113);
        DrawUtil.setField(currentView.type, 60, 6, AbilityScreen.readSlotLevel(3) + 95);
    }

    @Override
    public final void init()
    {
        super.init();
        // Hides the offset 5 and 6 elements of each slot group, plus 18, 19, 42, 43 and 99–104.
        // drawOverlay writes text into several of these later.
        DrawUtil.setVisible(currentView.type, 95, false);
        DrawUtil.setVisible(currentView.type, 94, false);
        DrawUtil.setVisible(currentView.type, 70, false);
        DrawUtil.setVisible(currentView.type, 71, false);
        DrawUtil.setVisible(currentView.type, 51, false);
        DrawUtil.setVisible(currentView.type, 50, false);
        DrawUtil.setVisible(currentView.type, 42, false);
        DrawUtil.setVisible(currentView.type, 43, false);
        DrawUtil.setVisible(currentView.type, 27, false);
        DrawUtil.setVisible(currentView.type, 26, false);
        DrawUtil.setVisible(currentView.type, 18, false);
        DrawUtil.setVisible(currentView.type, 19, false);
        DrawUtil.setVisible(currentView.type, 99, false);
        DrawUtil.setVisible(currentView.type, 100, false);
        DrawUtil.setVisible(currentView.type, 101, false);
        DrawUtil.setVisible(currentView.type, 102, false);
        DrawUtil.setVisible(currentView.type, 104, false);
        DrawUtil.setVisible(currentView.type, 103, false);
        // updateTimers runs before updateButtonStates because the buttons read readSlotValue, so a
        // slot cleared here already shows its idle elements.
        updateTimers();
        updateButtonStates();
        updateIcons();
    }

    @Override
    public final void updateLogic()
    {
        updateTimers();
        JSONObject jsonobject = null;
        int i = Platform.getLastKey();
        // Keys 18, 5 and 11 act on the selected element, and key 19 switches to state 96. Any
        // other key does nothing here.
        if(i != 18 && i != 5 && i != 11)
        {
            if(i == 19)
                GameState.changeState(96);
        } else
        {
            int j = -1;
            if(currentView.selected != null)
                j = currentView.selected.id;
            // Ids 22, 46, 66 and 90 each lie in one slot's eight-id group and map to slots 2, 1, 3
            // and 0. The message that carries that slot as "facility type" is attached only while
            // the slot holds no upgrade value. Any exception raised while building it is
            // swallowed.
            if(j == 22 || j == 46 || j == 66 || j == 90)
            {
                int k = 0;
                switch(j)
                {
                default:
                    break;

                case 22: // '\026'
                    k = 2;
                    break;

                case 46: // '.'
                    k = 1;
                    break;

                case 66: // 'B'
                    k = 3;
                    break;

                case 90: // 'Z'
                    k = 0;
                    break;
                }
                try
                {
                    jsonobject = new JSONObject();
                    jsonobject.put("facility type", k);
                    if(AbilityScreen.readSlotValue(k) == 0)
                        attachSub(GameState.createMessage(115, jsonobject));
                }
                catch(Exception exception) { }
            } else
            if(j == 63)
                GameState.changeState(117);
        }
        updateButtonStates();
        updateIcons();
        // Each running timer schedules a notification under its own tag on every call. count_down
        // is duration × 3600 − (getTotalTime() − start), and time_then is the current milliseconds
        // divided by 1000. Example: duration 2, total time 5000 and start 4000 give 7200 − 1000 =
        // 6200. A start of 0 schedules nothing, and a JSONException is swallowed.
        int l = getStartTime(1);
        if(l != 0)
        {
            int i1 = getDuration(1) * 60 * 60 - (BoardScreens.getTotalTime() - l);
            try
            {
                JSONObject jsonobject2 = new JSONObject();
                jsonobject2.put("count_down", i1);
                jsonobject2.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject2, "medikit_finished");
            }
            catch(JSONException jsonexception2) { }
        }
        int j1 = getStartTime(2);
        if(j1 != 0)
        {
            int k1 = getDuration(2) * 60 * 60 - (BoardScreens.getTotalTime() - j1);
            try
            {
                JSONObject jsonobject1 = new JSONObject();
                jsonobject1.put("count_down", k1);
                jsonobject1.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject1, "stamina_finished");
            }
            catch(JSONException jsonexception1) { }
        }
        // The upgrade notifications use the readSlotValue start and getUpgradeDuration instead of
        // the second timer's start and duration.
        int l1 = AbilityScreen.readSlotValue(0);
        if(l1 != 0)
        {
            int i2 = getUpgradeDuration(0) * 60 * 60 - (BoardScreens.getTotalTime() - l1);
            try
            {
                JSONObject jsonobject4 = new JSONObject();
                jsonobject4.put("count_down", i2);
                jsonobject4.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject4, "stadium_upgrade");
            }
            catch(JSONException jsonexception4) { }
        }
        int j2 = AbilityScreen.readSlotValue(3);
        if(j2 != 0)
        {
            int k2 = getUpgradeDuration(3) * 60 * 60 - (BoardScreens.getTotalTime() - j2);
            try
            {
                JSONObject jsonobject3 = new JSONObject();
                jsonobject3.put("count_down", k2);
                jsonobject3.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject3, "youth_camp_upgrade");
            }
            catch(JSONException jsonexception3) { }
        }
        int l2 = AbilityScreen.readSlotValue(1);
        if(l2 != 0)
        {
            int i3 = getUpgradeDuration(1) * 60 * 60 - (BoardScreens.getTotalTime() - l2);
            try
            {
                JSONObject jsonobject6 = new JSONObject();
                jsonobject6.put("count_down", i3);
                jsonobject6.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject6, "hospitcal_upgrade");
            }
            catch(JSONException jsonexception6) { }
        }
        int j3 = AbilityScreen.readSlotValue(2);
        if(j3 != 0)
        {
            int k3 = getUpgradeDuration(2) * 60 * 60 - (BoardScreens.getTotalTime() - j3);
            try
            {
                JSONObject jsonobject5 = new JSONObject();
                jsonobject5.put("count_down", k3);
                jsonobject5.put("time_then", Platform.currentTimeMillis() / 1000L);
                GameState.scheduleNotification(jsonobject5, "physio_centre_upgrade");
            }
            catch(JSONException jsonexception5) { }
        }
    }

    /**
     * Each busy upgrade slot hides the offset 0 and 1 elements of its group and writes its
     * countdown into the offset 6 element (95, 71, 51 or 27).
     */
    @Override
    public final void drawOverlay()
    {
        if(AbilityScreen.readSlotValue(0) != 0)
        {
            DrawUtil.setVisible(currentView.type, 89, false);
            DrawUtil.setVisible(currentView.type, 90, false);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getCountDown(0)), currentView.type, 95);
        }
        if(AbilityScreen.readSlotValue(3) != 0)
        {
            DrawUtil.setVisible(currentView.type, 65, false);
            DrawUtil.setVisible(currentView.type, 66, false);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getCountDown(3)), currentView.type, 71);
        }
        if(AbilityScreen.readSlotValue(1) != 0)
        {
            DrawUtil.setVisible(currentView.type, 45, false);
            DrawUtil.setVisible(currentView.type, 46, false);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getCountDown(1)), currentView.type, 51);
        }
        if(AbilityScreen.readSlotValue(2) != 0)
        {
            DrawUtil.setVisible(currentView.type, 21, false);
            DrawUtil.setVisible(currentView.type, 22, false);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getCountDown(2)), currentView.type, 27);
        }
        // Slot 1 shows its remaining time in element 43 only while its timer runs and progress is
        // 0. Otherwise element 42 shows column 6 of the level row against current progress through
        // formatRatio. Slot 2 does the same with elements 19 and 18.
        int j = getStartTime(1);
        int k = getProgress(1);
        if(j != 0 && k <= 0)
        {
            getDuration(1);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getRemainingTime(1)), currentView.type, 43);
        } else
        {
            DrawUtil.drawTextEntryAt(GameState.formatRatio((new StringBuilder()).append(AbilityScreen.statBarsB[AbilityScreen.readSlotLevel(1)][6].getValue()).toString(), (new StringBuilder()).append(k).toString()), currentView.type, 42);
        }
        int l = getStartTime(2);
        int i1 = getProgress(2);
        if(l != 0 && i1 <= 0)
        {
            getDuration(2);
            DrawUtil.drawTextEntryAt(GameState.formatTimer(GameState.getText(3340), getRemainingTime(2)), currentView.type, 19);
        } else
        {
            DrawUtil.drawTextEntryAt(GameState.formatRatio((new StringBuilder()).append(AbilityScreen.statBarsC[AbilityScreen.readSlotLevel(2)][6].getValue()).toString(), (new StringBuilder()).append(i1).toString()), currentView.type, 18);
        }
        
        // Levels are shown one-based, so a stored level 0 reads as 1.
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), GameState.formatNumber(1 + AbilityScreen.readSlotLevel(0))), currentView.type, 81);
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), GameState.formatNumber(1 + AbilityScreen.readSlotLevel(3))), currentView.type, 61);
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), GameState.formatNumber(1 + AbilityScreen.readSlotLevel(1))), currentView.type, 37);
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), GameState.formatNumber(1 + AbilityScreen.readSlotLevel(2))), currentView.type, 13);
    }
}
