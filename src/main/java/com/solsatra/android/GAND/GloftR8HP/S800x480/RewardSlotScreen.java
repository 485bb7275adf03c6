package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Four reward slots, each laid out rowHeight (10) rows apart. Slot i's start button is 19 + 10 *
 * i, giving 19, 29, 39 and 49.
 */
public final class RewardSlotScreen extends ScreenState
{
    /**
     * Static because the static reward methods read it. Every construction resets it from tier 3's
     * offset.
     */
    private static int slot = 0;
    private int rowHeight;
    
    public RewardSlotScreen()
    {
        rowHeight = 10;
        super.resetTo(96, 0);
        slot = AbilityScreen.readSlotLevel(3);
    }
    
    /**
     * Returns the time left, or -getMaxTime() for an idle slot. Any other negative stored time
     * becomes -1. The sentinel is tested before the general negative case because it is negative
     * too.
     */
    private static int remainingTime(int i)
    {
        AbilityScreen.playerSlotGrid[slot][7].getValue();
        int j = AbilityScreen.readSlotSetting(i);
        int k = AbilityScreen.getNow();
        int l;
        if(j == -AbilityScreen.getMaxTime())
            l = -AbilityScreen.getMaxTime();
        else
        if(j < 0)
            l = -1;
        else
            l = j - k;
        return l;
    }
    
    /**
     * Collects every unlocked slot (state != 0) whose time has run out, excluding idle slots. Each
     * collected slot is set back to idle, so a second call does not pay it again. The save is
     * flushed once, and only if something was collected.
     */
    private static boolean collectReadyRewards()
    {
        boolean flag = false;
        int i = 0;
        do
        {
            if(i >= 4)
                break;
            if(AbilityScreen.computeGroupIndex(i) != 0)
            {
                int j = remainingTime(i);
                if(j <= 0 && j != -AbilityScreen.getMaxTime())
                {
                    flag = true;
                    int k = AbilityScreen.readGroupBits(i);
                    // Clamped to 1 to 4 so it indexes tierWeights rows 0 to 3.
                    if(k <= 0)
                        k = 1;
                    if(k > 4)
                        k = 4;
                    // weighted roll over the tier's table
                    int l = GameState.getRandomNumber(0, 99);
                    int i1 = 0;
                    int j1;
                    // Cumulative weights against a roll of 0 to 99. With weights {50, 30, ...} a
                    // roll of 60 stops at j1 = 1, giving k1 = 2. If the seven weights sum to 100
                    // or less and the roll is not below the total, j1 ends at 7 and k1 at 8.
                    for(j1 = 0; j1 <= 6; j1++)
                    {
                        i1 += AbilityScreen.tierWeights[k - 1][j1];
                        if(l < i1)
                            break;
                    }
                    int k1 = j1 + 1;
                    int l1 = GameState.getRandomNumber(0, 99);
                    int i2 = 0;
                    int j2;
                    // Same roll over four weights. A roll past the total leaves j2 = 4, so k2
                    // ranges from 17 to 21.
                    for(j2 = 0; j2 <= 3; j2++)
                    {
                        i2 += AbilityScreen.levelWeights[0][j2];
                        if(l1 < i2)
                            break;
                    }
                    int k2 = 17 + j2;
                    byte abyte0[] = AbilityScreen.loadPlayerBytes(k1);
                    int i3;
                    // Uses the old value at index 41, which is overwritten only after the
                    // adjustment. For 40 and k2 = 18 this gives 8 + 6 = 14; for 30 and k2 = 18 it
                    // gives 6.
                    if(GameState.toUnsigned(abyte0[41]) > 34)
                        i3 = (34 - k2) / 2 + GameState.toUnsigned(abyte0[41]) - 34;
                    else
                        i3 = (GameState.toUnsigned(abyte0[41]) - k2) / 2;
                    AbilityScreen.setFieldsTo(abyte0, -i3);
                    abyte0[41] = GameState.toSigned((byte)k2);
                    int k3 = BoardScreens.levelTier(k1);
                    String s = "279114";
                    if(k3 == 1)
                        s = "279115";
                    else
                    if(k3 == 2)
                        s = "279116";
                    GameState.trackEvent("255054", 1, s, 0);
                    AbilityScreen.addNewPlayer(abyte0, null, -1, 3);
                    // Marks the slot idle so the next pass skips it.
                    AbilityScreen.storeValue(i, -AbilityScreen.getMaxTime(), false);
                }
            }
            i++;
        } while(true);
        if(flag)
            AbilityScreen.saveMyTeam();
        return flag;
    }
    
    public static boolean claimReadyRewards()
    {
        boolean flag = collectReadyRewards();
        if(flag)
        {
            GameState.changeState(35);
            PagedListState.show(2836, null, 3);
        }
        return flag;
    }
    
    @Override
    public final void init()
    {
        super.init();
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
        // Collection runs every frame, before input is read.
        if(collectReadyRewards())
        {
            GameState.changeState(35);
            PagedListState.show(2836, null, 3);
        } else
        {
            int i = Platform.getLastKey();
            if(i == 18 || i == 5 || i == 11)
            {
                int j;
                HitArea hitarea = currentView.selected;
                if(hitarea == null)
                    j = -1;
                else
                    j = hitarea.id;
                if(j == 19 || j == 29 || j == 39 || j == 49)
                {
                    int k = (j - 19) / 10;
                    // Only an idle slot can be started.
                    if(remainingTime(k) == -AbilityScreen.getMaxTime())
                    {
                        AbilityScreen.updateGroupBits(k);
                        // The end time is now plus the duration in slotStatBars[slot][7].
                        int l = AbilityScreen.getNow() + AbilityScreen.playerSlotGrid[slot][7].getValue();
                        boolean flag = false;
                        int i1 = 0;
                        // search forward for an unlocked time, wrapping back at the end
                        do
                        {
                            if(flag)
                                break;
                            if(AbilityScreen.isSlotUnlocked(l % AbilityScreen.getMaxTime() + i1))
                            {
                                l += i1;
                                flag = true;
                            } else
                            if(l % AbilityScreen.getMaxTime() + i1 == AbilityScreen.getMaxTime() - 1)
                                i1 = -(l % AbilityScreen.getMaxTime());
                            else
                                i1++;
                        } while(true);
                        AbilityScreen.storeValue(k, l, true);
                    }
                } else
                if(j == 11)
                    attachSub(GameState.createMessage(118, (JSONObject)null));
            } else
            if(i == 19)
                GameState.pushState(114);
            // Per slot: 17 shows when locked. 18 to 20 show when unlocked with a negative time; 21
            // and 22 show when unlocked with a running time.
            for(int i2 = 0; i2 < 4; i2++)
            {
                int l1 = AbilityScreen.computeGroupIndex(i2);
                int j2 = AbilityScreen.readSlotSetting(i2);
                currentView.setValue(15 + i2 * rowHeight, 6, 125 + l1);
                currentView.setSelected(17 + i2 * rowHeight, l1 == 0);
                SpriteGroup spritegroup = currentView;
                int k2 = 18 + i2 * rowHeight;
                boolean flag2 = false;
                if(l1 != 0)
                {
                    boolean flag3 = j2 < 0;
                    flag2 = false;
                    if(flag3)
                        flag2 = true;
                }
                spritegroup.setSelected(k2, flag2);
                SpriteGroup spritegroup1 = currentView;
                int l2 = 19 + i2 * rowHeight;
                boolean flag4 = false;
                if(l1 != 0)
                {
                    boolean flag5 = j2 < 0;
                    flag4 = false;
                    if(flag5)
                        flag4 = true;
                }
                spritegroup1.setSelected(l2, flag4);
                SpriteGroup spritegroup2 = currentView;
                int i3 = 20 + i2 * rowHeight;
                boolean flag6 = false;
                if(l1 != 0)
                {
                    boolean flag7 = j2 < 0;
                    flag6 = false;
                    if(flag7)
                        flag6 = true;
                }
                spritegroup2.setSelected(i3, flag6);
                currentView.setSelected(16 + i2 * rowHeight, l1 != 0);
                SpriteGroup spritegroup3 = currentView;
                int j3 = 21 + i2 * rowHeight;
                boolean flag8 = false;
                if(l1 != 0)
                {
                    boolean flag9 = j2 >= 0;
                    flag8 = false;
                    if(flag9)
                        flag8 = true;
                }
                spritegroup3.setSelected(j3, flag8);
                SpriteGroup spritegroup4 = currentView;
                int k3 = 22 + i2 * rowHeight;
                boolean flag10 = false;
                if(l1 != 0)
                {
                    boolean flag11 = j2 >= 0;
                    flag10 = false;
                    if(flag11)
                        flag10 = true;
                }
                spritegroup4.setSelected(k3, flag10);
                if(l1 != 0)
                {
                    int l3;
                    if(j2 < 0)
                        l3 = 2451;
                    else
                        l3 = 2452;
                    currentView.setValue(16 + i2 * rowHeight, 8, l3);
                }
            }

        }
    }
    
    @Override
    public final void drawOverlay()
    {
        currentView.setLabel((new StringBuffer()).append(GameState.getText(2366)).append(" ").append(slot + 1).toString(), 8);
        for(int i = 0; i < 4; i++)
            if(AbilityScreen.computeGroupIndex(i) == 0)
            {
                int k = AbilityScreen.countLevelsUpTo(i);
                String s1 = GameState.formatText(GameState.getText(2615), (new StringBuffer()).append(k + 1).toString());
                currentView.setText(s1, 16 + i * rowHeight, 0, 0);
            } else
            {
                int l = remainingTime(i);
                if(l > 0)
                {
                    currentView.setLabel(GameState.formatTimer(GameState.getText(3340), remainingTime(i)), 24 + i * rowHeight);
                    SpriteGroup spritegroup = currentView;
                    // The price is whole hours left plus one, times the rate. 5400 gives 2 times
                    // the rate, and an exact 3600 also gives 2.
                    StringBuffer stringbuffer1 = (new StringBuffer()).append((l / 60 / 60 + 1) * AbilityScreen.playerSlotGrid[slot][8].getValue());
                    spritegroup.setLabel(stringbuffer1.toString(), 23 + i * rowHeight);
                }
            }

    }
}
