/*
 * Runs a 30-day reward calendar laid out as six rows of five cells. init measures the cell width
 * and picks a starting scroll row from the claim count. updateLogic handles the close and claim
 * buttons, a confirm popup for large gem rewards, and paging the view by row. drawOverlay draws
 * the visible cells and the detail panel for selectedIndex. Claims go through claimReward, which
 * grants and logs the reward, increments GameState.claimedCount and clears canClaim.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashSet;

import org.json.JSONObject;

public final class RewardGridScreen extends ScreenState implements  LookupTables, ScriptTable
{
	
    public RewardGridScreen()
    {
    	super.resetTo(55, -1);
    }

    /**
     * The amount is column 1 of rewardTable for that row, passed through GameState.scaledAmount.
     */
    private static int getRewardAmount(int idx)
    {
    	return GameState.scaledAmount(GameState.rewardTable[idx][1]);
    }


    /**
     * Row 17 of a type equal to rewardTypes[10][0] goes through grantReward; every other claim
     * goes through collectReward. Each call is given a new empty HashSet.
     */
    private void claimReward(int idx)
    {
    	int type = GameState.rewardTable[idx][0];
        int val = getRewardAmount(idx);
        if (idx == 17 && type == GameState.rewardTypes[10][0])
        {
            GameState.grantReward(type, val, new HashSet());
        }
        else
        {
            GameState.collectReward(type, val, new HashSet());
        }
        // The event carries the 1-based day; for example, idx 4 is logged as "5".
        GameState.trackEvent("275877", new StringBuffer().append(idx + 1).toString(), type, val);
        GameState.claimedCount++;
        GameState.canClaim = false;
        // Integer division by 86400; for example, a total of 172900 gives 2.
        GameState.lastClaimDay = BoardScreens.getTotalTime() / 86400;
        GameState.resetSelection();
        GameState.markDirty(1);

        // A failure while building or attaching message 106 is swallowed after all the state
        // changes above have already been made.
        try
        {
            JSONObject params = new JSONObject();
            params.put("reward type", new int[]{type});
            params.put("reward amount", new int[]{val});
            attachSub(GameState.createMessage(106, params));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Horizontal distance between cells: 202 until init measures it.
     */
    private int cellWidth = 202;
    /**
     * Number of rows; init sets it to 6, so pageCount - 3 = 3 is the last scroll row.
     */
    private int pageCount = 0;
    private int selectedIndex = 0;

    /**
     * Row waiting for popup 100's answer; -1 until a confirmation is requested.
     */
    private int pendingIndex = -1;

    @Override
    public final void init()
    {
        super.init();
        // Field 2 of element 31 minus field 2 of element 30; for example, 412 and 210 give a width
        // of 202.
        this.cellWidth = DrawUtil.getField(currentView.type, 31, 2) - DrawUtil.getField(currentView.type, 30, 2);
        this.pageCount = 6;
        GameState.refreshState();
        int currentDay;
        // With a claim open, both the day and the selection are claimedCount; otherwise the day is
        // one ahead and the selection is the last claimed row.
        if (GameState.canClaim)
        {
            currentDay = GameState.claimedCount;
            this.selectedIndex = GameState.claimedCount;
        }
        else
        {
            currentDay = GameState.claimedCount + 1;
            this.selectedIndex = GameState.claimedCount - 1;
        }

        // Start row from the day: rows 0 and 1 map to 0, row 5 maps to 3, and anything else moves
        // one row back. For example, day 12 gives row 2 and then 1; day 27 gives row 5 and then 3.
        GameState.scrollPage = currentDay / 5;
        if (GameState.scrollPage <= 1)
        {
            GameState.scrollPage = 0;
        }
        else if (GameState.scrollPage >= pageCount - 1)
        {
            GameState.scrollPage = pageCount - 3;
        }
        else
        {
            --GameState.scrollPage;
        }

    }

    @Override
    public final void updateLogic()
    {
        // State is refreshed each frame before the popup result and the keys are read.
        GameState.refreshState();
        if (this.hasKey("pop_result"))
        {
            int popupId = this.getInt("pop_id");
            int result = this.getInt("pop_result");
            // Popup 100 confirms claiming a reward that exceeds the cap
            if (100 == popupId && result == 1 && this.pendingIndex >= 0)
            {
                this.claimReward(this.pendingIndex);
            }
        }

        int i = Platform.getLastKey();
        // Keys other than 18, 5 and 11 only close the screen, and only on key 19.
        if (i != 18 && i != 5 && i != 11)
        {
            if (i == 19)
            {
                this.putBoolean("finish", true);
            }
        }
        else
        {
            // Focus id 46 closes the screen; 50 is the claim button.
            int focusedId = currentView.selected == null ? -1 : currentView.selected.id;
            if (focusedId == 46)
            {
                this.putBoolean("finish", true);
            }
            else if (focusedId == 50)
            {
                int selIdx = this.selectedIndex;
                // A claim happens only when the selection is the current unclaimed day and a claim
                // is open; otherwise pendingAction is set to -2.
                if (selIdx == GameState.claimedCount && GameState.canClaim)
                {
                    int rewardType = GameState.rewardTable[selIdx][0];
                    int rewardVal = getRewardAmount(selIdx);
                    // The expression is 1 only when the type equals rewardTypes[8][0] and
                    // getGems() plus the amount is over 99. For example, 90 + 15 = 105 asks for
                    // confirmation, while 90 + 9 = 99 claims at once.
                    if ((rewardType != GameState.rewardTypes[8][0] || CurrencyStore.getGems() + rewardVal <= 99 ? 0 : 1) != 0)
                    {
                        try
                        {
                            // The row is stored before the popup so the pop_result branch can
                            // claim it later; returning here also skips paging for this frame.
                            this.pendingIndex = selIdx;
                            JSONObject params = new JSONObject();
                            params.put("pop_text_id", 3214);
                            this.attachSub(GameState.createMessage(100, params));
                            return;
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                    }

                    this.claimReward(selIdx);
                }
                else
                {
                    DrawUtil.pendingAction = -2;
                }
            }
        }

        // Paging is applied only after scrolling stops: the index is reset, added to scrollPage,
        // and the result clamped to 0..3.
        int scrollDelta = DrawUtil.getScrollIndex(currentView.type, 25);
        if (!DrawUtil.isScrolling(currentView.type, 25) && scrollDelta != 0)
        {
            DrawUtil.resetScrollIndex(currentView.type, 25);
            GameState.scrollPage += scrollDelta;
            GameState.scrollPage = GameState.clamp(GameState.scrollPage, 0, pageCount - 3);
        }

        // maxPage is set to the last row on every frame.
        GameState.maxPage = pageCount - 3;
    }

    @Override
    public final void drawOverlay()
    {
        DrawUtil.clipToElement(currentView.type, 25);
        int scrollPos = DrawUtil.getScrollOffset(currentView.type, 25);
        int scrollStep = DrawUtil.getScrollStep(currentView.type, 25);
        // The part of a step left over from scrolling shifts all rows. It is zeroed at row 0 when
        // moving positive or at row 3 when moving negative, so the grid stays put at either end.
        int scrollRemainder = scrollPos % scrollStep;
        int editCursor = GameState.scrollPage + DrawUtil.getScrollIndex(currentView.type, 25);
        if (editCursor <= 0 && scrollRemainder > 0 || editCursor >= pageCount - 3 && scrollRemainder < 0)
        {
            scrollRemainder = 0;
        }

        // firstRow is the scroll row, including any pending scroll index, clamped to 0..3.
        int firstRow = GameState.clamp(editCursor, 0, pageCount - 3);

        // Day d sits in row d/5 and column d%5. For example, day 13 is row 2, column 3, at x = 3 *
        // cellWidth and y = remainder + (2 - firstRow) * scrollStep.
        for (int day = 0; day < 30; ++day)
        {
            int curRow = day / 5;
            int curCol = day % 5;
            int xPos = curCol * this.cellWidth;
            int yPos = scrollRemainder + (curRow - firstRow) * scrollStep;
            // Only cells from one step above to four steps below the top are drawn.
            if (yPos >= -scrollStep && yPos <= scrollStep << 2)
            {
                // Widget 12 marks the claimable cell; 14 is used for all the others.
                if (day == GameState.claimedCount && GameState.canClaim)
                {
                    DrawUtil.drawWidgetAt(currentView.type, 12, xPos, yPos);
                }
                else
                {
                    DrawUtil.drawWidgetAt(currentView.type, 14, xPos, yPos);
                }

                byte xShift;
                int iconSize;
                // Modes 2, 7 and 9 use ScreenMetrics.idleDelay as the icon size and shift the
                // content 5 to the left; other modes use size 100 and no shift.
                if (2 != GameState.gameMode && 7 != GameState.gameMode && 9 != GameState.gameMode)
                {
                    xShift = 0;
                    iconSize = 100;
                }
                else
                {
                    iconSize = ScreenMetrics.idleDelay;
                    xShift = -5;
                }

                int rewardType = GameState.rewardTable[day][0];
                int rewardAmt = getRewardAmount(day);
                // Fields 5 and 6 of element 15 are set per cell, before it is drawn, from the
                // reward type's icon and kind.
                DrawUtil.setField(currentView.type, 15, 5, GameState.rewardIcon(rewardType));
                DrawUtil.setField(currentView.type, 15, 6, GameState.rewardKind(rewardType));
                DrawUtil.drawScaled(currentView.type, 15, xPos + xShift, yPos, iconSize, iconSize);
                // The amount text takes the icon size in field 10 of element 16 before it is
                // drawn.
                DrawUtil.setField(currentView.type, 16, 10, iconSize);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(rewardAmt), currentView.type, 16, xPos + xShift, yPos);
                String dayLabel = GameState.formatText(GameState.getText(3423), new String[]{String.valueOf(day + 1)});
                DrawUtil.drawTextEntryAt(dayLabel, currentView.type, 17, xPos + xShift, yPos);
                // Widgets 23 and 24 are skipped for the last day, 29.
                if (day < 29)
                {
                    DrawUtil.drawWidgetAt(currentView.type, 23, xPos, yPos);
                    DrawUtil.drawWidgetAt(currentView.type, 24, xPos, yPos);
                }

                // Widget 18 is drawn over each day before claimedCount.
                if (day < GameState.claimedCount)
                {
                    DrawUtil.drawWidgetAt(currentView.type, 18, xPos, yPos);
                }
            }
        }

        // The clip is restored to the full area before the arrows and the detail panel are drawn.
        Viewport.setClip(0, 0, GameState.clipWidth, GameState.clipHeight);
        // Arrow widgets 27 and 26 appear only when there are more rows above or below.
        if (GameState.scrollPage > 0)
        {
            DrawUtil.drawWidgetAt(currentView.type, 27, 0, 0);
        }

        if (GameState.scrollPage < pageCount - 3)
        {
            DrawUtil.drawWidgetAt(currentView.type, 26, 0, 0);
        }

        // The detail panel is labelled with the selection's 1-based day.
        String dayStr = GameState.formatText(GameState.getText(3423), new String[]{String.valueOf(this.selectedIndex + 1)});
        DrawUtil.drawTextEntryAt(dayStr, currentView.type, 22, 0, 0);
        int selIdx = this.selectedIndex;
        int selType = GameState.rewardTable[selIdx][0];
        DrawUtil.setField(currentView.type, 21, 5, GameState.rewardIcon(selType));
        DrawUtil.setField(currentView.type, 21, 6, GameState.rewardKind(selType));
        // Field 6 of element 19 is set for five reward kinds; any other kind keeps the previous
        // value.
        if (GameState.rewardKind(selType) == 556)
        {
            DrawUtil.setField(currentView.type, 19, 6, 2570);
        }
        else if (GameState.rewardKind(selType) == 36)
        {
            DrawUtil.setField(currentView.type, 19, 6, 2878);
        }
        else if (GameState.rewardKind(selType) == 245)
        {
            DrawUtil.setField(currentView.type, 19, 6, 2879);
        }
        else if (GameState.rewardKind(selType) == 244)
        {
            DrawUtil.setField(currentView.type, 19, 6, 2880);
        }
        else if (GameState.rewardKind(selType) == 55)
        {
            DrawUtil.setField(currentView.type, 19, 6, 2877);
        }

        String selAmt = GameState.formatNumber(getRewardAmount(this.selectedIndex));
        DrawUtil.drawTextEntryAt(selAmt, currentView.type, 20, 0, 0);
        // With no claim open, element 52 is shown and element 50 is hidden.
        if (!GameState.canClaim)
        {
            DrawUtil.setVisible(currentView.type, 52, true);
            DrawUtil.setVisible(currentView.type, 50, false);
        }

    }
}
