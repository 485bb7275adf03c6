/*
 * Shows a popup listing rewards. The constructor reads the title, message and parallel type and
 * amount arrays from a JSONObject and reorders the rewards. init places the reward icons and
 * shifts layout areas to fit the reward count and an empty message. updateLogic first runs a sweep
 * animation driven by scrollY, then accepts a key that either pushes nextState or finishes with
 * pop values. release hands each index that has pages to PagedListState, using the card or message
 * text id.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RewardPopup extends ScreenState
{
    /**
     * This is static, so every popup shares it. It is the step added to scrollY on each frame of
     * the sweep.
     */
    private static int scrollSpeed = 100;
    private String title;
    private String message;
    private int rewardCount;
    /**
     * The value is 3 in every path shown. Reward k uses icon area firstRowY + 3k and amount area
     * amountRowY + 3k.
     */
    private int rowSpacing;
    private int firstRowY;
    private int amountRowY;
    private int nextState;
    private int cardTextId;
    private int messageTextId;
    private int rewardTypes[];
    private int rewardAmounts[];
    /**
     * The sweep runs from minus half the screen width up to 1.5 times the width. Keys are ignored
     * until the sweep ends.
     */
    private int scrollY;
    
    public RewardPopup(JSONObject jsonobject)
    {
        messageTextId = -1;
        rewardCount = 0;
        rowSpacing = 3;
        firstRowY = 0;
        amountRowY = 0;
        nextState = -1;
        cardTextId = -1;
        super.resetTo(14, 0);
        title = jsonobject.optString("title", null);
        message = jsonobject.optString("message");
        // These casts require both values to have been put as int arrays. The type array must be
        // at least as long as the amount array. With no amount array, rewardCount stays 0 and the
        // reward arrays stay null, which the count-bounded loops never touch.
        int ai[] = (int[])jsonobject.opt("reward type");
        int ai1[] = (int[])jsonobject.opt("reward amount");
        boolean ai2[];
        if(ai1 != null)
        {
            rewardCount = ai1.length;
            ai2 = new boolean[rewardCount];
            rewardTypes = new int[rewardCount];
            rewardAmounts = new int[rewardCount];
            int j1 = 0;
            // types from 19 up come first, the rest follow in their order
            for(int k1 = 0; k1 < rewardCount; k1++)
                if(ai[k1] >= 19)
                {
                    // Types of 19 or more are stored reduced by 19. For instance, types {3, 20,
                    // 25} become {1, 6, 3}: 20 and 25 come first as 1 and 6, then the flagged 3 is
                    // appended unchanged.
                    rewardTypes[j1] = ai[k1] - 19;
                    rewardAmounts[j1] = ai1[k1];
                    j1++;
                } else
                {
                    ai2[k1] = true;
                }

            for(int l1 = 0; l1 < rewardCount; l1++)
                if(ai2[l1])
                {
                    rewardTypes[j1] = ai[l1];
                    rewardAmounts[j1] = ai1[l1];
                    j1++;
                }

        }
        // A text id, when present, replaces the "message" string read above.
        messageTextId = jsonobject.optInt("message_textID", -1);
        if(messageTextId != -1)
            message = GameState.getText(messageTextId);
        nextState = jsonobject.optInt("next state", -1);
        cardTextId = jsonobject.optInt("cardTextID", -1);
    }
    
    @Override
    public final void init()
    {
        super.init();
        // A single reward uses areas 39 and 40. Any other count starts at areas 9 and 10.
        if(rewardCount == 1)
        {
            firstRowY = 39;
            amountRowY = 40;
            rowSpacing = 3;
        } else
        {
            firstRowY = 9;
            amountRowY = 10;
            rowSpacing = 3;
        }
        // j ends as the icon area of the last reward. With no rewards it stays 0 and is set to 9.
        int j = 0;
        for(int k = 0; k < rewardCount; k++)
        {
            currentView.setValue(firstRowY + k * rowSpacing, 5, GameState.iconTypeOf(rewardTypes[k]));
            currentView.setValue(firstRowY + k * rowSpacing, 6, GameState.iconFrameOf(rewardTypes[k]));
            if(k == rewardCount - 1)
                j = firstRowY + k * rowSpacing;
        }

        if(j == 0)
            j = 9;
        // l is the attribute-3 gap between area 30 (for up to 4 rewards) or area 36 and the last
        // reward row. It is subtracted from areas 6, 7 and 8 further down.
        int l = 0;
        if(rewardCount <= 4)
            l = currentView.getAttrRaw(30, 3) - currentView.getAttrRaw(j, 3);
        else
            l = currentView.getAttrRaw(36, 3) - currentView.getAttrRaw(j, 3);
        // Unary minus binds before the shift, so a width of 800 gives -800 >> 1 = -400.
        scrollY = -Platform.getScreenWidth() >> 1;
        short word0 = DrawUtil.getField(currentView.type, 5, 6);
        // With no message, areas 1 to 4 each get two thirds of word0 added to attribute 3. A word0
        // of 30 adds 20.
        if("".equals(message))
        {
            SpriteGroup spritegroup = currentView;
            int i1 = spritegroup.getAttrRaw(1, 3);
            int j1 = (word0 << 1) / 3;
            spritegroup.setValue(1, 3, j1 + i1);
            SpriteGroup spritegroup1 = currentView;
            int k1 = spritegroup1.getAttrRaw(2, 3);
            int l1 = (word0 << 1) / 3;
            spritegroup1.setValue(2, 3, l1 + k1);
            SpriteGroup spritegroup2 = currentView;
            int i2 = spritegroup2.getAttrRaw(3, 3);
            int j2 = (word0 << 1) / 3;
            spritegroup2.setValue(3, 3, j2 + i2);
            SpriteGroup spritegroup3 = currentView;
            int k2 = spritegroup3.getAttrRaw(4, 3);
            int l2 = (word0 << 1) / 3;
            spritegroup3.setValue(4, 3, l2 + k2);
        }
        currentView.getAttrRaw(j, 3);
        SpriteGroup spritegroup4 = currentView;
        SpriteGroup spritegroup5 = currentView;
        int k3 = spritegroup5.getAttrRaw(6, 3);
        spritegroup4.setValue(6, 3, k3 - l);
        SpriteGroup spritegroup6 = currentView;
        SpriteGroup spritegroup7 = currentView;
        int l3 = spritegroup7.getAttrRaw(7, 3);
        spritegroup6.setValue(7, 3, l3 - l);
        SpriteGroup spritegroup8 = currentView;
        SpriteGroup spritegroup9 = currentView;
        int i4 = spritegroup9.getAttrRaw(8, 3);
        spritegroup8.setValue(8, 3, i4 - l);
    }
    
    @Override
    public final boolean release()
    {
        super.release();
        boolean flag = false;
        // Each of the 9 indices with pages gets its own showText call. cardTextId falls back to
        // messageTextId and keeps that value afterwards. The method returns true only when no
        // index had pages.
        for(int i = 0; i < 9; i++)
            if(PagedListState.hasPages(i))
            {
                int s;
                if(cardTextId < 0)
                    s = messageTextId;
                else
                    s = cardTextId;
                cardTextId = s;
                PagedListState.showText(null, cardTextId, parentScreen, nextState, i);
                flag = true;
            }

        boolean flag1 = !flag;
        return flag1;
    }
    
    @Override
    public final void updateLogic()
    {
        // With a width of 800, scrollY goes from -400 to at least 1200 in 16 frames of 100. Only
        // after that are keys read.
        if(scrollY < Platform.getScreenWidth() + (Platform.getScreenWidth() >> 1))
        {
            scrollY += scrollSpeed;
            return;
        }
        int i = Platform.getLastKey();
        if(i == 18 || i == 5 || i == 11 || i == 19)
        {
            // Text 2442 sets the pop values even when the path below pushes nextState instead of
            // finishing.
            if(messageTextId == 2442)
            {
                putInt("pop_id", 106);
                putInt("pop_text_id", messageTextId);
                putInt("pop_result", 1);
            }
            // With no pages pending and a next state set, the popup pushes that state. Otherwise
            // it finishes with pop_id 106 and pop_result 1.
            if(!PagedListState.hasAnyPages(true) && nextState != -1)
                GameState.pushState(nextState);
            else
            {
                putInt("pop_result", 1);
                putInt("pop_id", 106);
                putBoolean("finish", true);
            }
        }
    }
    
    @Override
    public final void drawOverlay()
    {
        SpriteGroup spritegroup = currentView;
        String s = title;
        spritegroup.setTextAt(s, 1, 0, 0);
        GameState.drawRichText(message, -1, currentView.type, 5, 0);
        // The sweep sprite moves horizontally at scrollY, centred vertically, until the animation
        // ends.
        if(scrollY < Platform.getScreenWidth() + (Platform.getScreenWidth() >> 1))
            DrawUtil.sprites[13].drawFrame(8, scrollY, Platform.getScreenHeight() >> 1);
        // Until scrollY passes half the width, every reward icon is unselected. After that, each
        // icon is selected when its reward is unclaimed. The amount label goes one area further
        // for a claimed reward: with amountRowY 10, a claimed reward 1 uses area 14.
        if(scrollY < Platform.getScreenWidth() >> 1)
        {
            int i = 0;
            do
            {
                if(i >= rewardCount)
                    break;
                SpriteGroup spritegroup5 = currentView;
                int j = firstRowY;
                int k = i * rowSpacing;
                spritegroup5.setSelected(j + k, false);
                i++;
            } while(true);
        } else
        {
            for(int l = 0; l < rewardCount; l++)
            {
                SpriteGroup spritegroup1 = currentView;
                int i1 = firstRowY;
                int j1 = l * rowSpacing;
                boolean flag = !GameState.isRewardClaimed(rewardTypes[l]);
                spritegroup1.setSelected(i1 + j1, flag);
                SpriteGroup spritegroup2 = currentView;
                String s1 = GameState.formatReward(rewardTypes[l], rewardAmounts[l]);
                int k1 = amountRowY;
                int l1 = l * rowSpacing;
                int i2 = k1 + l1;
                int j2;
                if(GameState.isRewardClaimed(rewardTypes[l]))
                    j2 = 1;
                else
                    j2 = 0;
                spritegroup2.setLabel(s1, j2 + i2);
            }

        }
    }
    
}
