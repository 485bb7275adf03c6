/*
 * Shows one of four tiers at its current level. init hides areas 11 to 24, then shows one area per
 * entry in the tier's text list, at every second id. It also sets the header text and a frame
 * offset by the level. drawOverlay fills labels from the AbilityScreen stat tables for that level.
 * updateLogic finishes on key 19 or on a confirm with area 2 selected.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class TierRewardScreen extends ScreenState
{
    /**
     * Expected to be 0 to 3. Any other value leaves the list empty, area 8 unchanged and only
     * label 10 drawn.
     */
    private int tier = -1;
    
    public TierRewardScreen(int i)
    {
        super.resetTo(103, 0);
        tier = i;
    }
    
    @Override
    public final void init()
    {
        // This stays -1 for an unknown tier, so area 8's text is not overwritten.
        int i = -1;
        super.init();
        int i2 = 11;
        do
        {
            // The hiding pass runs through ids 11 to 24 first. Only then are the tier's areas
            // shown, so ids from earlier calls never stay visible.
            if(i2 > 24)
            {
                int[] ai1;
                int j = 87;
                // tiers 0 and 1 fill the rows from 11, tiers 2 and 3 from 17
                int firstRow = 11;
                if(tier == 0)
                {
                    i = 2893;
                    ai1 = (new int[] {
                        2664, 2714, 2570
                    });
                } else
                if(tier == 1)
                {
                    i = 2895;
                    ai1 = (new int[] {
                        2532, 2715, 2716
                    });
                    j = 104;
                } else
                if(tier == 2)
                {
                    i = 2896;
                    ai1 = new int[] {
                        2715, 2717, 2531, 2718
                    };
                    j = 113;
                    firstRow = 17;
                } else
                if(tier == 3)
                {
                    i = 2894;
                    ai1 = (new int[] {
                        2719, 2720
                    });
                    j = 95;
                    firstRow = 17;
                } else
                {
                    ai1 = new int[0];
                }
                for(int i3 = 0; i3 < ai1.length; i3++)
                {
                    // Tier 2 starts at 17, so its four entries go to areas 17, 19, 21 and 23.
                    int i4 = i3 * 2 + firstRow;
                    currentView.setSelected(i4, true);
                    currentView.setValue(i4, 6, ai1[i3]);
                }

                if(i != -1)
                    currentView.setValue(8, 8, i);
                // Frame attribute 6 of area 9 is the tier's base plus its level. Tier 1 at level 2
                // gives 104 + 2 = 106.
                int l = AbilityScreen.readSlotLevel(tier);
                currentView.setValue(9, 6, j + l);
                return;
            }
            currentView.setSelected(i2, false);
            i2++;
        } while(true);
    }
    
    @Override
    public final void updateLogic()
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
            // Among confirms, only area 2 closes the screen. Other areas are ignored.
            if(j == 2)
                putBoolean("finish", true);
        } else
        if(i == 19)
            putBoolean("finish", true);
    }
    
    @Override
    public final void drawOverlay()
    {
        // The level is used both as the row into each stat table and, plus 1, as the number in
        // text 2832.
        int i = AbilityScreen.readSlotLevel(tier);
        currentView.setLabel(GameState.formatText(GameState.getText(2832), (new StringBuffer()).append(i + 1).toString()), 10);
        String s;
        switch(tier)
        {
        default:
            return;

        case 0:
            // Tiers 0 and 1 fill labels 12, 14 and 16. Tiers 2 and 3 fill labels from 18 upward,
            // matching the rows their lists start on.
            currentView.setLabel(GameState.formatNumber(AbilityScreen.getStatA(i)), 12);
            s = (new StringBuffer()).append(AbilityScreen.statBars[i][6].getValue()).toString();
            currentView.setLabel(GameState.formatValue(s), 14);
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.statBars[i][7].getValue()).toString(), 16);
            return;

        case 1:
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.getStatB(i)).toString(), 12);
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.statBarsB[i][6].getValue()).toString(), 14);
            String s1 = (new StringBuffer()).append(AbilityScreen.statBarsB[i][7].getValue()).toString();
            currentView.setLabel(GameState.formatNumber(GameState.parseNumber(s1)), 16);
            return;

        case 2:
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.statBarsC[i][6].getValue()).toString(), 18);
            String s2 = (new StringBuffer()).append(AbilityScreen.statBarsC[i][7].getValue()).toString();
            currentView.setLabel(GameState.formatValue(s2), 20);
            String s3 = (new StringBuffer()).append(AbilityScreen.statBarsC[i][8].getValue()).toString();
            currentView.setLabel(GameState.formatNumber(GameState.parseNumber(s3)), 24);
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.getStatC(i)).toString(), 22);
            return;

        case 3:
            currentView.setLabel((new StringBuffer()).append(AbilityScreen.sumStatRow(i)).toString(), 18);
            currentView.setLabel(AbilityScreen.formatPosition(i), 20);
            return;
        }
    }
}
