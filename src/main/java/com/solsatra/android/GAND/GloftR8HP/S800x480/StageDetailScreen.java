/*
 * Shows the upgrade panel for one of tiers 0–3, chosen at construction, and lets the player pay
 * for the next level. init hides the stat rows and re-shows the ones the tier uses with their
 * icons. It also sets two level fields from a per-tier base plus the current and next levels, and
 * stores the next level in tierLevel. updateLogic closes the screen on element 2 or key 19. On
 * element 4 it checks showLockPopup, charges getCurrentValue through CurrencyStore.tryBuy, and
 * writes a timed save slot. drawOverlay prints the price, both level labels and the tier's stats
 * for the current and next levels.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class StageDetailScreen extends ScreenState
{
    /**
     * Tier set by the caller; any value outside 0..3 makes getCurrentValue return 0 and leaves the
     * init switch without changes.
     */
    private int tierIndex;
    /**
     * Next level from readNextLevel, filled in by init; until then it is 0.
     */
    private int tierLevel;

    public StageDetailScreen(int tier)
    {
        this.tierIndex = -1;
        this.tierLevel = 0;
        super.resetTo(101, 0);
        this.tierIndex = tier;
    }

    /**
     * Price of the next level, read from column 2 of the tier's table at tierLevel; for example,
     * tier 1 reads statBarsB[tierLevel][2].
     */
    private int getCurrentValue()
    {
        int value;
        switch(this.tierIndex)
        {
            case 0:
            {
                value = AbilityScreen.statBars[this.tierLevel][2].getValue();
                break;
            }

            case 1:
            {
                value =  AbilityScreen.statBarsB[this.tierLevel][2].getValue();
                break;
            }

            case 2:
            {
                value = AbilityScreen.statBarsC[this.tierLevel][2].getValue();
                break;
            }

            case 3:
            {
                value =  AbilityScreen.playerSlotGrid[this.tierLevel][2].getValue();
                break;
            }

            default:
            {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Returns true after setting pendingAction to 38 and showing popup 99 when canUpgrade fails or
     * any other tier's readSlotValue is non-zero. Otherwise it returns false so the purchase can
     * go ahead.
     */
    private boolean showLockPopup()
    {
        boolean complete = AbilityScreen.canUpgrade(this.tierIndex);
        boolean otherLocked = false;

        // The other three tiers are checked; a single non-zero value is enough to block.
        for(int other = 0; other <= 3; ++other)
        {
            if(other != this.tierIndex && AbilityScreen.readSlotValue(other) != 0)
            {
                otherLocked = true;
            }
        }

        if(!complete || otherLocked)
        {
            DrawUtil.pendingAction = 38;

            try
            {
                JSONObject params = new JSONObject();
                int textId = 0;

                // When no upgrade is possible the text is 2745 for tier 0 and 2746 for other
                // tiers; otherwise the only way to reach here is another tier's non-zero slot,
                // which uses text 2744.
                if(complete)
                {
                    if(otherLocked)
                    {
                        textId = 2744;
                    }
                }
                else
                {
                	textId = this.tierIndex == 0 ? 2745 : 2746;
                }

                params.put("pop_text", GameState.getText(textId));
                // A failure while building the popup is swallowed, and the method still returns
                // true, so nothing is charged.
                GameState.showPopup(GameState.createMessage(99, params), false);
            }
            catch (Exception e)
            {
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final void init()
    {
        super.init();
        // Element 6 and the ranges 15–28 and 31–44 are hidden; each tier below re-shows only the
        // rows it uses.
        DrawUtil.setVisible(currentView.type, 6, false);

        int row;
        for(row = 15; row <= 28; ++row)
        {
            DrawUtil.setVisible(currentView.type, row, false);
        }

        for(row = 31; row <= 44; ++row)
        {
            DrawUtil.setVisible(currentView.type, row, false);
        }

        // Element 13 gets base plus the current level and element 29 gets base plus the next
        // level; for example, tier 2 at level 3 with next level 4 gives 116 and 117.
        int base = 87;
        int currentLevel = AbilityScreen.readSlotLevel(this.tierIndex);
        this.tierLevel = AbilityScreen.readNextLevel(this.tierIndex);
        int slot;
        switch(this.tierIndex)
        {
            case 0:
            {
                base = 87;
                int[] frames = new int[2];
                frames[0] = 2714;
                frames[1] = 2570;

                // Tiers with two entries use 21 and 23 for the current column, and 37 and 39 with
                // companions 38 and 40 for the next; for example, slot 1 maps to 23, 39 and 40.
                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 21, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 21, 6, frames[slot]);
                }

                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 37, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 37, 6, frames[slot]);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 5, 2);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 9, 3);
                }
            	break;
            }
            
            // Tier 1 has a single entry, which uses elements 17, 33 and 34 directly.
            case 1:
            {
                base = 104;
                int[] frames = new int[1];
                frames[0] = 2716;

                for(slot = 0; slot <= 0; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, 17, true);
                    DrawUtil.setField(currentView.type, 17, 6, frames[0]);
                }

                for(slot = 0; slot <= 0; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, 33, true);
                    DrawUtil.setField(currentView.type, 33, 6, frames[0]);
                    DrawUtil.setField(currentView.type, 34, 5, 2);
                    DrawUtil.setField(currentView.type, 34, 9, 3);
                }
            	break;
            }

            case 2:
            {
                base = 113;
                int[] frames = new int[]{2717, 2718};
                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 21, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 21, 6, frames[slot]);
                }

                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 37, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 37, 6, frames[slot]);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 5, 2);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 9, 3);
                }
            	break;
            }

            case 3:
            {
                base = 95;
                int[] frames = new int[]{2719, 2720};
                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 21, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 21, 6, frames[slot]);
                }

                for(slot = 0; slot < 2; ++slot)
                {
                    DrawUtil.setVisible(currentView.type, (slot << 1) + 37, true);
                    DrawUtil.setField(currentView.type, (slot << 1) + 37, 6, frames[slot]);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 5, 2);
                    DrawUtil.setField(currentView.type, (slot << 1) + 38, 9, 3);
                }
            	break;
            }

            default:
                break;
        }

        DrawUtil.setField(currentView.type, 13, 6, currentLevel + base);
        DrawUtil.setField(currentView.type, 29, 6, base + this.tierLevel);
        AbilityScreen.canUpgrade(this.tierIndex);

        for(int other = 0; other <= 3; ++other)
        {
            if(other != this.tierIndex)
            {
                AbilityScreen.readSlotValue(other);
            }
        }

        // Title text id per tier: 2592, 2593, 2594 and 2591 for tiers 0 to 3, and 0 for any other
        // tier.
        int titleId = this.tierIndex == 0 ? 2592 : this.tierIndex == 1 ? 2593 : this.tierIndex == 2 ? 2594 : this.tierIndex == 3 ? 2591 : 0;

        DrawUtil.setField(currentView.type, 12, 8, titleId);
        DrawUtil.setVisible(currentView.type, 4, true);
        DrawUtil.setVisible(currentView.type, 5, false);
        // Mode 17 sets field 6 of elements 45 and 46 to 202 and 203.
        if(GameState.gameMode == 17)
        {
            DrawUtil.setField(currentView.type, 45, 6, 202);
            DrawUtil.setField(currentView.type, 46, 6, 203);
        }

    }

    @Override
    public final void updateLogic()
    {
        int i = Platform.getLastKey();
        // Confirm keys act on the focused hit area, which counts as -1 when nothing is focused.
        if(i == 18 || i == 5 || i == 11)
        {
            HitArea focused = currentView.selected;
            int focusedId = -1;
            if(focused != null)
            {
                focusedId = focused.id;
            }

            // Focus 2 closes the screen. For focus 4, the && order means tryBuy runs only when no
            // lock popup was shown, so a blocked upgrade is never charged.
            if(focusedId == 2)
            {
                this.putBoolean("finish", true);
            }
            else if(focusedId == 4 && !this.showLockPopup() && CurrencyStore.tryBuy(this.getCurrentValue()))
            {
                // The price is read again for the event after tryBuy has succeeded.
                GameState.trackEvent("1", "237333", "0", new StringBuffer().append(AbilityScreen.getSeasonId(AbilityScreen.currentSeason())).toString(), new StringBuffer().append(this.getCurrentValue()).toString());
                // This tier's save slot gets an end time of now plus the tier's upgrade duration.
                AbilityScreen.writeSaveSlot(this.tierIndex, AbilityScreen.getNow() + FacilityTimerScreen.getUpgradeDuration(this.tierIndex), true);
                this.putBoolean("finish", true);
            }
        }
        else if(i == 19)
        {
            this.putBoolean("finish", true);
        }
    }

    @Override
    public final void drawOverlay()
    {
        // Price text goes to element 6 on every frame.
        DrawUtil.drawTextEntryAt(GameState.describeReward(this.getCurrentValue()), currentView.type, 6);
        int currentLevel = AbilityScreen.readSlotLevel(this.tierIndex);
        int nextLevel = AbilityScreen.readNextLevel(this.tierIndex);
        // Levels are shown 1-based; for example, a stored level of 2 appears as 3.
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), new StringBuffer().append(currentLevel + 1).toString()), currentView.type, 14);
        DrawUtil.drawTextEntryAt(GameState.formatText(GameState.getText(2832), new StringBuffer().append(nextLevel + 1).toString()), currentView.type, 30);
        // Current-level values go to 18, 22 and 24, and next-level values to 34, 38 and 40,
        // depending on the tier.
        switch(this.tierIndex)
        {
            case 0:
            {

                // Tier 0 shows column 6 of statBars formatted and column 7 as a raw number.
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBars[currentLevel][6].getValue()).toString())), currentView.type, 22);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.statBars[currentLevel][7].getValue()).toString(), currentView.type, 24);
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBars[nextLevel][6].getValue()).toString())), currentView.type, 38);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.statBars[nextLevel][7].getValue()).toString(), currentView.type, 40);
            	break;
            }

            case 1:
            {
                // Tier 1 shows only column 7 of statBarsB, formatted.
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsB[currentLevel][7].getValue()).toString())), currentView.type, 18);
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsB[nextLevel][7].getValue()).toString())), currentView.type, 34);
                break;
            }
                
            case 2:
            {
                // Tier 2 shows columns 7 and 8 of statBarsC, both formatted.
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsC[currentLevel][7].getValue()).toString())), currentView.type, 22);
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsC[currentLevel][8].getValue()).toString())), currentView.type, 24);
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsC[nextLevel][7].getValue()).toString())), currentView.type, 38);
                DrawUtil.drawTextEntryAt(GameState.formatValue(GameState.toStringValue(new StringBuffer().append(AbilityScreen.statBarsC[nextLevel][8].getValue()).toString())), currentView.type, 40);
            	break;
            }
            

            case 3:
            {
                // Tier 3 shows sumStatRow and formatPosition for each level instead of table
                // columns.
                DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.sumStatRow(currentLevel)).toString(), currentView.type, 22);
                DrawUtil.drawTextEntryAt(AbilityScreen.formatPosition(currentLevel), currentView.type, 24);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.sumStatRow(nextLevel)).toString(), currentView.type, 38);
                DrawUtil.drawTextEntryAt(AbilityScreen.formatPosition(nextLevel), currentView.type, 40);
                break;
            }

            default:
                break;
        }

    }
}
