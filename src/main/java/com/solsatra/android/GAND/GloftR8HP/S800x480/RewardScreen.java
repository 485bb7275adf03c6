/*
 * Runs a scrollable screen of two reward lists. The primary list has ten rows whose rewards come
 * from per-row GameState slot tables, and the alternate list has seven rows read through
 * GameState.readField. updateLogic first handles a pending popup answer; otherwise it tracks the
 * pressed row, switches lists through tab ids 46 and 49, and either claims a ready row's rewards
 * or sends the player to another state. A claim that would push gems past 99 waits behind a
 * confirm popup and completes when the answer arrives. drawOverlay draws the visible rows in
 * layered passes, and init must run first because it captures the list's saved position and sets
 * the starting mode.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashSet;

import org.json.JSONObject;

public final class RewardScreen extends ScreenState
{
    
    /**
     * Description text id for each primary row, indexed by row 0 to 9; the last mode 1 draw pass
     * fills it with that row's current value.
     */
    private int[] rowTextIds = new int[]{2844, 2846, 2848, 2850, 2852, 2854, 2856, 2860, 2864, 2866};

    
    /**
     * Icon frame for each primary row, set on element 22; rows 0 to 3 add an ability level to this
     * base before drawing.
     */
    private int[] rowIconIds = new int[]{148, 156, 165, 174, 8, 8, 204, 141, 147, 143};

    
    /**
     * Alternate list icon frames, indexed by slotTextOffset, whose results run from 0 to 12, so
     * all 13 entries are reachable.
     */
    private int[] rewardIconIds = new int[]{8, 145, 144, 130 ,1, 129, 12, 53, 147, 9, 10, 277, 146};

    // 1 shows the primary reward list, 0 the alternate one
    private int mode = -1;

    
    /**
     * Quotient of list element 44's attr 6 by its attr 7, recomputed by refreshLayout. maxRows
     * minus this value is the largest scroll offset, and it also bounds how far down a row may be
     * drawn.
     */
    private int hiddenRows = 0;

    
    /**
     * Title text id for each primary row, drawn at element 23, indexed by the absolute row 0 to 9.
     */
    public static final int[] popupTextIds = new int[]{2843, 2845, 2847, 2849, 2851, 2853, 2855, 2859, 2863, 2865};

    /**
     * Shared by every instance: refreshed from GameState on each updateLogic frame and drawn with
     * its badge only when positive.
     */
    private static int hudCountA = 0;

    /**
     * Same lifecycle as hudCountA, drawn with sprites 60 and 61 instead of 58 and 59.
     */
    private static int hudCountB = 0;

    
    /**
     * Visible position 0 to 4 of the row button in hit state 1 (ids 37 to 41 minus 37), or -1 when
     * no row button is in that state. isFocused adds scrollOffset to map it back to a row.
     */
    private int focusIndex2 = -1;

    
    /**
     * Attr 6 of element 44 as read in init; refreshLayout writes it back each time, so later
     * changes to that attr do not last.
     */
    private int savedPosition = 0;

    /**
     * Row whose claim waits for the over-cap confirm popup; it stays -1 until such a claim is
     * deferred.
     */
    private int pendingRewardIndex = -1;

    /**
     * Index of the first visible row, kept within 0 to maxRows minus hiddenRows; setMode resets it
     * to 0.
     */
    private int scrollOffset = 0;

    /**
     * When true, updateLogic copies scrollOffset into GameState.savedScroll. Pressing id 12 clears
     * it, and each drawOverlay resets it from GameState.touchActive.
     */
    private boolean syncCursor = true;

    
     public RewardScreen()
    {
        // Uses 54, the same id that open passes to GameState.createMessage.
        super.resetTo(54, 0);
    }

    // Whether claiming would push the gem count above 99
     private static boolean hasCappedReward(int[] plain, int[] tvtype, int count)
    {
        boolean limited = false;

        // Stops at the first reward whose type equals GameState.rewardTypes[8][0] and whose amount
        // would lift the gem count over 99. Example: 95 gems plus an amount of 5 gives 100, so it
        // returns true. Both arrays need at least count entries.
        for (int i = 0; i < count; ++i)
        {
            if (plain[i] == GameState.rewardTypes[8][0] && tvtype[i] + CurrencyStore.getGems() > 99)
            {
                limited = true;
                break;
            }
        }

        return limited;
    }

    private static int[] rewardTypes(int rowIndex)
    {
        int[] rewards = null;
        // The number of claims already made on the row selects which entry of the row's slot table
        // is next, so each claim moves the row to its following entry.
        byte queue = GameState.getSlotCount(rowIndex);

        // Once the count reaches the row's limit the row has nothing left and null is returned;
        // every caller checks for null before indexing.
        if (queue < GameState.getSlotLimit(rowIndex))
        {
            switch (rowIndex)
            {
                // Each row reads its own table; field 2 holds the reward type, and rows 6 and 7
                // also read a second type from field 4.
                case 0 :
                    rewards = new int[]{GameState.readSlotField0(queue, 2)};

                    break;

                case 1 :
                    rewards = new int[]{GameState.readSlotField1(queue, 2)};

                    break;

                case 2 :
                    rewards = new int[]{GameState.readSlotField2(queue, 2)};

                    break;

                case 3 :
                    rewards = new int[]{GameState.readSlotField3(queue, 2)};

                    break;

                case 4 :
                    rewards = new int[]{GameState.readSlotField4(queue, 2)};

                    break;

                case 5 :
                    rewards = new int[]{GameState.readSlotField5(queue, 2)};

                    break;

                // The two-entry rows pair with the two amounts from fields 1 and 3 in
                // rewardAmounts, so callers can index both arrays with the same loop bound.
                case 6 :
                    rewards = new int[]{GameState.readSlotField6(queue, 2), GameState.readSlotField6(queue, 4)};

                    break;

                case 7 :
                    rewards = new int[]{GameState.readSlotField7(queue, 2), GameState.readSlotField7(queue, 4)};

                    break;

                case 8 :
                    rewards = new int[]{GameState.readSlotField8(queue, 2)};

                    break;

                case 9 :
                    rewards = new int[]{GameState.readSlotField9(queue, 2)};

            }
        }

        return rewards;
    }

     private static int[] rewardAmounts(int rowIndex)
    {
        int[] amounts = null;

        // Checks the same limit and reads the same table entry as rewardTypes, so the two arrays
        // are null together and have equal lengths. Fields 1 and 3 hold the amounts.
        if (GameState.getSlotCount(rowIndex) < GameState.getSlotLimit(rowIndex))
        {
            switch (rowIndex)
            {
                case 0 :
                    amounts = new int[]{GameState.readSlotField0(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 1 :
                    amounts = new int[]{GameState.readSlotField1(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 2 :
                    amounts = new int[]{GameState.readSlotField2(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 3 :
                    amounts = new int[]{GameState.readSlotField3(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 4 :
                    amounts = new int[]{GameState.readSlotField4(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 5 :
                    amounts = new int[]{GameState.readSlotField5(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 6 :
                    amounts = new int[]{GameState.readSlotField6(GameState.getSlotCount(rowIndex), 1), GameState.readSlotField6(GameState.getSlotCount(rowIndex), 3)};

                    break;

                case 7 :
                    amounts = new int[]{GameState.readSlotField7(GameState.getSlotCount(rowIndex), 1), GameState.readSlotField7(GameState.getSlotCount(rowIndex), 3)};

                    break;

                case 8 :
                    amounts = new int[]{GameState.readSlotField8(GameState.getSlotCount(rowIndex), 1)};

                    break;

                case 9 :
                    amounts = new int[]{GameState.readSlotField9(GameState.getSlotCount(rowIndex), 1)};

            }
        }

        return amounts;
    }

     private static boolean isSlotUnlocked(int slot)
    {
        boolean unlocked = false;

        // Rows 0 to 3 report AbilityScreen.hasStatusFlag(1), with case 3 falling into the default
        // return; any other slot returns false.
        switch (slot)
        {
            case 0 :
            case 1 :
            case 2 :
            case 3 :
                unlocked = AbilityScreen.hasStatusFlag(1);

            default :
                return unlocked;
        }
    }

     private void setMode(int activeMode)
    {
        this.mode = activeMode;
        this.scrollOffset = 0;
        int enabledId = this.mode == 1 ? 36 : 37;
        int disabledId = this.mode == 1 ? 37 : 36;
        this.currentView.setValue(45, 6, enabledId);
        this.currentView.setValue(45, 10, disabledId);
        this.currentView.setValue(48, 6, disabledId);
        this.currentView.setValue(48, 10, enabledId);
        this.currentView.setSelected(18, false);
    }

    public static int slotTextOffset(int rowIndex)
    {
        // Maps a row to an offset from 2898 that serves both as a text id offset and as an index
        // into rewardIconIds. Example: row 3 gives 2904 - 2898 = 6. Row 0 and rows 7 and up keep
        // the base and give 0.
        int base = 2898;

        switch (rowIndex)
        {
            case 1 :
                base = 2908;

                break;

            case 2 :
                base = 2909;

                break;

            case 3 :
                base = 2904;

                break;

            case 4 :
                base = 2905;

                break;

            case 5 :
                base = 2907;

                break;

            case 6 :
                base = 2910;

                break;

            default :
                break;
        }

        return base - 2898;
    }

    private static int[] altRewardTypes(int slot)
    {
        // Type list for an alternate row: rewardTypes[0][0], or rewardTypes[1][0] when field 2 is
        // zero or negative.
        int primaryType = GameState.rewardTypes[0][0];

        if (GameState.readField(slot, 2) <= 0)
        {
            primaryType = GameState.rewardTypes[1][0];
        }

        int secondaryAmount = GameState.readField(slot, 4);

        // A positive field 4 adds a second element holding that field's own value, and
        // altRewardAmounts tests the same field, so the two arrays always have matching lengths.
        return secondaryAmount > 0 ? new int[]{primaryType, secondaryAmount} : new int[]{primaryType};
    }

    private static int[] altRewardAmounts(int slot)
    {
        // Falls back to field 1 when field 2 is zero or negative, the same test that makes
        // altRewardTypes choose rewardTypes[1][0].
        int primaryAmount = GameState.readField(slot, 2);

        if (primaryAmount <= 0)
        {
            primaryAmount = GameState.readField(slot, 1);
        }

        int secondaryAmount = GameState.readField(slot, 4);

        // Amounts pass through GameState.toRewardId, and the second entry is always toRewardId(1).
        // Callers apply GameState.scaledAmount to these values before showing or granting them.
        return secondaryAmount > 0 ? new int[]{GameState.toRewardId(primaryAmount), GameState.toRewardId(1)} : new int[]{GameState.toRewardId(primaryAmount)};
    }

    private boolean isFocused(int rowIndex)
    {
        // A focused row is highlighted only while list 44 is not being dragged. Example:
        // scrollOffset 3 and focusIndex2 1 make row 4 the focused one.
        return this.focusIndex2 != -1 && !this.currentView.isActive(44) && rowIndex - this.scrollOffset == this.focusIndex2;
    }

    // Draws the row description, using the wrapping text box when it is too wide
     private void showLabel(String text, int rowOffset)
    {
        int viewId = this.currentView.type;

        // Skips rows whose text element would start at or below the bottom edge of the current
        // clip, because the text would not be visible.
        if (DrawUtil.getField(viewId, 25, 3) + rowOffset < Viewport.getClipY() + Viewport.getClipHeight())
        {
            // Measures the text with the element's field 5 and compares it to the width in field
            // 7. Wider text goes through the wrapping entry of element 25; shorter text is placed
            // directly at element 24.
            short minWidth = DrawUtil.elements[viewId][25][5];

            if (DrawUtil.measureText(minWidth, text) > DrawUtil.elements[viewId][25][7])
            {
                DrawUtil.drawTextEntryAt(text, this.currentView.type, 25, 0, rowOffset);
            }
            else
            {
                this.currentView.setTextAt(text, 24, 0, rowOffset);
            }
        }
    }

     private void refreshLayout(boolean dimmed)
    {
        // Clears selection on elements 51 to 54 each time the layout is reapplied.
        for (int index = 51; index <= 54; ++index)
        {
            this.currentView.setSelected(index, false);
        }

        // Attr 7 of element 44 is the value drawOverlay uses as the row height. It must be
        // non-zero, or the division below throws ArithmeticException.
        short columns = this.currentView.getAttr(44, 7);
        // Writes the position saved in init back into attr 6 before hiddenRows is derived from it.
        // Example: attr 6 of 300 and attr 7 of 60 give hiddenRows 5, so mode 1 can scroll to at
        // most 10 - 5 = 5.
        this.currentView.setValue(44, 6, this.savedPosition);
        this.currentView.setSelected(1, true);
        this.currentView.setSelected(2, false);
        this.hiddenRows = this.currentView.getAttr(44, 6) / columns;
    }

    @Override
    public final void init()
    {
        super.init();
        // Read before refreshLayout runs, because refreshLayout overwrites attr 6 with
        // savedPosition.
        this.savedPosition = this.currentView.getAttr(44, 6);
        this.refreshLayout(false);

        // Clears selection on elements 62 to 70 once, when the screen starts.
        for (int index = 62; index <= 70; ++index)
        {
            this.currentView.setSelected(index, false);
        }

        // The screen opens on the alternate list, with scroll reset to 0 and the tab values set
        // accordingly.
        this.setMode(0);
        this.syncCursor = true;
    }

    @Override
    public final void updateLogic()
    {
        // A pending popup answer takes the whole frame: no input, focus or scroll handling happens
        // until it is consumed.
        if (this.hasKey("pop_result"))
        {
            int messageId = this.getInt("pop_id");
            int action = this.getInt("pop_result");

            // Popup 100 is the over-cap confirm that a row press opens, and action 1 accepts it.
            // Any other answer only finishes the popup and drops its keys.
            if (100 == messageId && action == 1)
            {
                this.setFlag("finish", true);
                this.removeKey("pop_result");
                this.removeKey("pop_text_id");

                // The deferred claim repeats the normal claim steps but skips the gem check the
                // player has just accepted: grant each reward, log it, show popup 106 with the
                // arrays, mark the row claimed, then save.
                if (this.pendingRewardIndex >= 0)
                {
                    int[] rewards = rewardTypes(this.pendingRewardIndex);
                    int[] amounts = rewardAmounts(this.pendingRewardIndex);

                    if (rewards != null)
                    {
                        int total = rewards.length;
                        // One key set is shared by every collectReward call of this claim, so all
                        // rewards of a two-reward row go into the same batch.
                        HashSet<String> batchKeys = new HashSet<String>();

                        for (int i = 0; i < total; ++i)
                        {
                            GameState.collectReward(rewards[i], amounts[i], batchKeys);
                            GameState.trackEvent("237379", rewards[i], amounts[i]);
                        }

                        try
                        {
                            JSONObject dialogData = new JSONObject();
                            dialogData.put("reward type", rewards);
                            dialogData.put("reward amount", amounts);
                            // A failure while building the JSON only skips popup 106; the row is
                            // still marked claimed and saved below.
                            this.attachSub(GameState.createMessage(106, dialogData));
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        GameState.markClaimed(this.pendingRewardIndex, (byte)1);
                        GameState.saveGame();
                    }
                }

                // The answer is also removed from GameState.popupResult, so it is not read again
                // as a new result.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            else
            {
                this.setFlag("finish", true);
                this.removeKey("pop_result");
                this.removeKey("pop_text_id");
            }
        }
        else
        {
            HitArea selectedArea = this.currentView.selected;

            // Only a row button in hit state 1 sets the focus; anything else, including no hit
            // area, clears it.
            if (selectedArea != null && selectedArea.state == 1)
            {
                if (selectedArea.id >= 37 && selectedArea.id <= 41)
                {
                    this.focusIndex2 = selectedArea.id - 37;
                }
                else
                {
                    this.focusIndex2 = -1;
                }
            }
            else
            {
                this.focusIndex2 = -1;
            }

            hudCountA = GameState.getHudCountA();
            hudCountB = GameState.getHudCountB();
            int os = Platform.getLastKey();

            // Keys 18, 5 and 11 act on the selected hit area, and key 19 changes state to 5.
            if (os != 18 && os != 5 && os != 11)
            {
                if (os == 19)
                {
                    GameState.changeState(5);
                }
            }
            else
            {
                // -1 stands for no selection and matches none of the ids tested below.
                int id = this.currentView.selected != null ? this.currentView.selected.id : -1;

                if (id == 46)
                {
                    this.setMode(0);
                }
                else if (id == 49)
                {
                    this.setMode(1);
                }
                else if (id >= 37 && id <= 41)
                {
                    // Converts a visible button to an absolute row. Example: button 39 with
                    // scrollOffset 4 is row 39 + 4 - 37 = 6.
                    int actualSlot = id + this.scrollOffset - 37;

                    if (this.mode == 1)
                    {
                        // A row whose count has reached its limit ignores presses.
                        if (GameState.getSlotCount(actualSlot) < GameState.getSlotLimit(actualSlot))
                        {
                            if (GameState.isReady(actualSlot))
                            {
                                int[] rewards = rewardTypes(actualSlot);
                                int[] amounts = rewardAmounts(actualSlot);

                                if (rewards != null)
                                {
                                    int total = rewards.length;

                                    // Before anything is granted, a claim that would exceed the
                                    // gem cap stores the row and opens confirm popup 100. The
                                    // claim finishes in the popup branch at the top of
                                    // updateLogic.
                                    if (hasCappedReward(rewards, amounts, total))
                                    {
                                        try
                                        {
                                            this.pendingRewardIndex = actualSlot;
                                            JSONObject confirmData = new JSONObject();
                                            confirmData.put("pop_text_id", 3214);
                                            this.attachSub(GameState.createMessage(100, confirmData));

                                            // Returns at once, so this frame skips the scroll
                                            // update and the savedScroll copy; the next frame then
                                            // handles the popup.
                                            return;
                                        }
                                        catch (Exception ex)
                                        {
                                            return;
                                        }
                                    }

                                    HashSet<String> claimedKeys = new HashSet<String>();

                                    for (int i = 0; i < total; ++i)
                                    {
                                        GameState.collectReward(rewards[i], amounts[i], claimedKeys);

                                        // Only positive amounts are logged, although every reward
                                        // is still passed to collectReward.
                                        if (amounts[i] > 0)
                                        {
                                            GameState.trackEvent("237379", "", rewards[i], amounts[i]);
                                        }
                                    }

                                    try
                                    {
                                        JSONObject rewardData = new JSONObject();
                                        rewardData.put("reward type", rewards);
                                        rewardData.put("reward amount", amounts);
                                        this.attachSub(GameState.createMessage(106, rewardData));
                                    }
                                    catch (Exception e)
                                    {
                                        ;
                                    }

                                    // The row is marked claimed only after its rewards are
                                    // granted, and the save follows so the claim is stored with
                                    // them.
                                    GameState.markClaimed(actualSlot, (byte)1);
                                    GameState.saveGame();
                                }
                            }
                            else
                            {
                                // A row that is not ready sends the player to the state for that
                                // row; rows 0 to 3 do so only when isSlotUnlocked is false.
                                switch (actualSlot)
                                {
                                    case 6 :
                                        GameState.changeState(51);

                                        break;

                                    case 8 :
                                    case 9 :
                                        GameState.changeState(84);
                                        GameState.nextScreenId = 34;

                                        break;

                                    case 5 :
                                        AbilityScreen.resumeSeason();

                                        break;

                                    case 7 :
                                        GameState.changeState(85);

                                        break;

                                    case 0 :
                                    case 1 :
                                    case 2 :
                                    case 3 :
                                        if (!isSlotUnlocked(actualSlot))
                                        {
                                            GameState.changeState(114);
                                        }

                                        break;

                                    case 4 :
                                        AbilityScreen.resumeSeason();

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    else if (this.mode == 0 && !GameState.isAltDone(actualSlot))
                    {
                        // Alternate rows that are already done ignore presses; ready ones are
                        // claimed here.
                        if (GameState.isAltReady(actualSlot))
                        {
                            int[] rewards = altRewardTypes(actualSlot);
                            int[] amounts = altRewardAmounts(actualSlot);
                            int total = rewards.length;
                            HashSet<String> altClaimedKeys = new HashSet<String>();

                            for (int i = 0; i < total; ++i)
                            {
                                // scaledAmount is applied to the stored amount both for granting
                                // and for logging, and zero results are not logged.
                                GameState.collectReward(rewards[i], GameState.scaledAmount(amounts[i]), altClaimedKeys);

                                if (GameState.scaledAmount(amounts[i]) > 0)
                                {
                                    GameState.trackEvent("237377", "", rewards[i], GameState.scaledAmount(amounts[i]));
                                }
                            }

                            try
                            {
                                JSONObject altRewardData = new JSONObject();
                                altRewardData.put("reward type", rewards);

                                // The amounts are overwritten with their scaled values only after
                                // the grant loop, which scaled them itself; reversing the order
                                // would scale the granted amounts twice.
                                for (int i = 0; i < amounts.length; ++i)
                                {
                                    amounts[i] = GameState.scaledAmount(amounts[i]);
                                }

                                altRewardData.put("reward amount", amounts);
                                this.attachSub(GameState.createMessage(106, altRewardData));
                            }
                            catch (Exception ex)
                            {
                                ;
                            }

                            // Marks the alternate row claimed and saves in the same order as the
                            // primary list.
                            GameState.markClaimedAlt(actualSlot, (byte)1);
                            GameState.saveGame();
                        }
                        else
                        {
                            switch (actualSlot)
                            {
                                case 0 :
                                    AbilityScreen.resumeSeason();

                                    break;

                                case 1 :
                                    GameState.showPopup(GameState.createMessage(87, (JSONObject)null), false);

                                    break;

                                case 2 :
                                    // Each check that fails shows its own message and stops; only
                                    // when all pass is BoardScreens.savedSlot set to 3 and the
                                    // state changed to 136.
                                    if (!GameState.isLoggedIn())
                                    {
                                        GameState.showMessage(2376);

                                        break;
                                    }

                                    if (ArenaManager.isEventEnded())
                                    {
                                        GameState.showMessage(3122);

                                        break;
                                    }

                                    if (GameState.pendingSync && GameState.isLoggedIn())
                                    {
                                        GameState.showPopup(GameState.createMessage(150, (JSONObject)null), false);

                                        break;
                                    }

                                    if (GameState.tierLimited && GameState.currentTier() == GameState.maxTier())
                                    {
                                        GameState.showMessage(2384);

                                        break;
                                    }

                                    BoardScreens.savedSlot = 3;
                                    GameState.changeState(136);

                                    break;

                                case 3 :
                                    GameState.changeState(51);

                                    break;

                                case 4 :
                                    GameState.changeState(84);
                                    GameState.nextScreenId = 34;

                                    break;

                                case 5 :
                                    GameState.changeState(85);
                                default:
                                    break;
                            }
                        }
                    }
                }
                else if (id == 12)
                {
                    // Stops the savedScroll copy while popup 87 is open; drawOverlay sets the flag
                    // again from GameState.touchActive.
                    this.syncCursor = false;
                    GameState.showPopup(GameState.createMessage(87, (JSONObject)null), false);
                }
            }

            // The drag delta is read before the active check, so it can be applied on the frame
            // the drag ends.
            int delta = this.currentView.getState(44);

            // While list 44 is being dragged the view is only marked hidden; button states and
            // scroll are left alone.
            if (this.currentView.isActive(44))
            {
                this.currentView.markHidden();
            }
            else
            {
                this.currentView.resetStates();
                // Deselects the tab of the current list: id 46 for mode 0, id 49 for mode 1.
                int modeId = this.mode == 0 ? 46 : 49;
                this.currentView.setSelected(modeId, false);

                for (int index = 37; index <= 41; ++index)
                {
                    boolean selected = false;
                    // The buttons cover the five rows starting at scrollOffset, so their selection
                    // follows the scroll.
                    int slot = index + this.scrollOffset - 37;

                    if (this.mode == 1)
                    {
                        // In the primary list, a button is selected when isSlotUnlocked is false
                        // and the row still has claims left.
                        selected = !isSlotUnlocked(slot) && GameState.getSlotCount(slot) < GameState.getSlotLimit(slot);
                    }
                    else
                    {
                        // Any mode other than 0 or 1, such as the -1 held before init, leaves the
                        // button untouched.
                        if (this.mode != 0)
                        {
                            continue;
                        }

                        selected = !GameState.isAltDone(slot);

                        // Row 6 of the alternate list is selected only once it is ready, unlike
                        // the other alternate rows.
                        if (slot == 6)
                        {
                            selected = GameState.isAltReady(slot) && !GameState.isAltDone(slot);
                        }
                    }

                    this.currentView.setSelected(index, selected);
                }

                int maxRows = this.mode == 1 ? 10 : 7;

                if (delta != 0)
                {
                    this.currentView.setActive(44);
                    this.scrollOffset += delta;
                    // Clamps to the last full window. Example: mode 0 with hiddenRows 5 allows
                    // offsets 0 to 2.
                    this.scrollOffset = GameState.clamp(this.scrollOffset, 0, maxRows - this.hiddenRows);
                }

                // Publishes the largest scroll offset for the current list.
                GameState.visibleRows = maxRows - this.hiddenRows;
            }

            this.currentView.setSelected(52, false);

            if (this.syncCursor)
            {
                GameState.savedScroll = this.scrollOffset;
            }
        }
    }

  @Override
  public final void drawOverlay()
    {
        // Pressing id 12 turns the savedScroll copy off, and it turns back on once touch is no
        // longer active.
        this.syncCursor = !GameState.touchActive;
        // The list element is deactivated on every draw, so updateLogic treats it as active only
        // when something sets it again between frames.
        this.currentView.deactivate(44);
        int state = this.currentView.getFlags(44);
        short rowHeight = this.currentView.getAttr(44, 7);
        // The remainder is the part of a row the drag has moved past. Example: flags 130 with row
        // height 60 gives 10 pixels.
        int overlay = state % rowHeight;
        int scrollDelta = this.currentView.getState(44);
        int desiredTop = this.scrollOffset + scrollDelta;
        int maxRows = this.mode == 1 ? 10 : 7;

        // Drops that offset when already at the top and pulling down, or at the bottom and pushing
        // up, so the list does not move past its ends.
        if (desiredTop <= 0 && overlay > 0 || desiredTop >= maxRows - this.hiddenRows && overlay < 0)
        {
            overlay = 0;
        }

        // The same clamp that updateLogic applies to scrollOffset, here including the drag in
        // progress.
        int top = GameState.clamp(desiredTop, 0, maxRows - this.hiddenRows);

        if (this.mode == 1)
        {
            // Starts one row above top (never below 0) so a row scrolled partly out of view is
            // still drawn. Each row sits at (i - top) * rowHeight + overlay; example: top 3, row
            // 5, height 60 and overlay 10 give y 130.
            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                // Only rows between one row above the window and hiddenRows + 1 rows below it are
                // drawn, and the stripe sprite goes on odd rows only.
                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight && i % 2 != 0)
                {
                    this.currentView.drawSprite(21, 0, y);
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                // Finished rows get no button background.
                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight && !GameState.isDone(i))
                {
                    // Rows 0 to 3 use sprite 42 instead of a button when status flag 1 is set, and
                    // the same condition adds overlay sprite 43 in the next pass.
                    if (i > 3 || !AbilityScreen.hasStatusFlag(1))
                    {
                        int fgcolor;

                        if (GameState.isReady(i))
                        {
                            // Ready rows use colours 38 and 39, others 14 and 15, with the higher
                            // value for the focused row.
                            fgcolor = this.isFocused(i) ? 39 : 38;
                        }
                        else
                        {
                            fgcolor = this.isFocused(i) ? 15 : 14;
                        }

                        this.currentView.setValue(35, 7, fgcolor);
                        this.currentView.drawSprite(35, 0, y);
                    }
                    else
                    {
                        this.currentView.drawSprite(42, 0, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    int[] types = rewardTypes(i);
                    int[] amounts = rewardAmounts(i);

                    if (types != null)
                    {
                        // Two icons are drawn only for a two-entry row with a non-zero second
                        // amount; otherwise only the first reward's icon goes in the single slot.
                        if (types.length != 1 && amounts[1] != 0)
                        {
                            if (types.length == 2)
                            {
                                this.currentView.setValue(28, 5, GameState.iconTypeOf(types[0]));
                                this.currentView.setValue(28, 6, GameState.iconFrameOf(types[0]));
                                this.currentView.drawSprite(28, 0, y);
                                this.currentView.setValue(29, 5, GameState.iconTypeOf(types[1]));
                                this.currentView.setValue(29, 6, GameState.iconFrameOf(types[1]));
                                this.currentView.drawSprite(29, 0, y);
                            }
                        }
                        else
                        {
                            this.currentView.setValue(26, 5, GameState.iconTypeOf(types[0]));
                            this.currentView.setValue(26, 6, GameState.iconFrameOf(types[0]));
                            this.currentView.drawSprite(26, 0, y);
                        }
                    }

                    if (!GameState.isDone(i) && i <= 3 && AbilityScreen.hasStatusFlag(1))
                    {
                        this.currentView.drawSprite(43, 0, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    int iconOffset = 0;
                    SpriteGroup layer = this.currentView;
                    int iconId;

                    if (i <= 3)
                    {
                        int selector = -1;

                        // Rows 0 to 3 take an ability offset in the order 0, 3, 1, 2. For example,
                        // row 1 uses AbilityScreen.readSlotLevel(3) added to rowIconIds[1].
                        switch (i)
                        {
                            case 0 :
                                selector = 0;

                                break;

                            case 1 :
                                selector = 3;

                                break;

                            case 2 :
                                selector = 1;

                                break;

                            case 3 :
                                selector = 2;

                            default :
                                break;
                        }

                        if (selector != -1)
                        {
                            iconOffset = AbilityScreen.readSlotLevel(selector);
                        }

                        // Only rows 0 to 3 add the ability level; later rows use the base frame
                        // unchanged.
                        iconId = iconOffset + this.rowIconIds[i];
                    }
                    else
                    {
                        iconId = this.rowIconIds[i];
                    }

                    // layer refers to currentView itself, so this sets the same element the next
                    // line draws.
                    layer.setValue(22, 6, iconId);
                    this.currentView.drawSprite(22, 0, y);
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    // Titles are drawn for every row in the window, including finished ones.
                    this.currentView.setTextAt(GameState.getText(popupTextIds[i]), 23, 0, y);
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    int[] types = rewardTypes(i);
                    int[] amounts = rewardAmounts(i);

                    if (types != null)
                    {
                        // Row 5 shows no value/max progress text.
                        if (i != 5)
                        {
                            this.currentView.setTextAt(GameState.joinPair(GameState.formatNumber(GameState.getSlotValue(i)), GameState.formatNumber(GameState.getSlotMax(i))), 34, 0, y);
                        }

                        // Uses the same one-or-two icon rule as the icon pass, so each amount
                        // appears beside its icon.
                        if (types.length != 1 && amounts[1] != 0)
                        {
                            if (types.length == 2)
                            {
                                this.currentView.setValue(28, 5, GameState.iconTypeOf(types[0]));
                                this.currentView.setValue(28, 6, GameState.iconFrameOf(types[0]));
                                this.currentView.setTextAt(GameState.formatNumber(amounts[0]), 30, 0, y);
                                this.currentView.setValue(29, 5, GameState.iconTypeOf(types[1]));
                                this.currentView.setValue(29, 6, GameState.iconFrameOf(types[1]));
                                this.currentView.setTextAt(GameState.formatNumber(amounts[1]), 31, 0, y);
                            }
                        }
                        else
                        {
                            this.currentView.setValue(26, 5, GameState.iconTypeOf(types[0]));
                            this.currentView.setValue(26, 6, GameState.iconFrameOf(types[0]));
                            this.currentView.setTextAt(GameState.formatNumber(amounts[0]), 27, 0, y);
                        }
                    }

                    String label = null;

                    // Status text in order of precedence: finished (2535), ready (2533), not ready
                    // (2534). Rows 0 to 3 that are unfinished and have status flag 1 set get no
                    // label.
                    if (GameState.isDone(i))
                    {
                        label = GameState.getText(2535);
                    }
                    else if (i > 3 || !AbilityScreen.hasStatusFlag(1))
                    {
                        if (GameState.isReady(i))
                        {
                            label = GameState.getText(2533);
                        }
                        else
                        {
                            label = GameState.getText(2534);
                        }
                    }

                    if (label != null)
                    {
                        this.currentView.setTextAt(label, 36, 0, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    int[] types = rewardTypes(i);
                    rewardAmounts(i);
                    // On screens not 480 wide, row 5's description shows 11 minus its value.
                    // Example: a value of 4 shows 7, while a 480-wide screen shows 4.
                    int current = i == 5 ? 11 - GameState.getSlotValue(i) : GameState.getSlotValue(i);

                    // Rows with no rewards left show no description.
                    if (types != null)
                    {
                        if (GameState.screenWidth != 480)
                        {
                            this.showLabel(GameState.formatText(GameState.getText(this.rowTextIds[i]), GameState.formatNumber(current)), y);
                        }
                        else
                        {
                            this.showLabel(GameState.formatText(GameState.getText(this.rowTextIds[i]), GameState.formatNumber(GameState.getSlotValue(i))), y);
                        }
                    }
                }
            }
        }
        else if (this.mode == 0)
        {
            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    if (i % 2 != 0)
                    {
                        this.currentView.drawSprite(21, 0, y);
                    }

                    if (GameState.isAltDone(i))
                    {
                        GameState.getText(2535);
                    }
                    else if (GameState.isAltReady(i))
                    {
                        ;
                    }

                    int[] types = altRewardTypes(i);
                    int[] amounts = altRewardAmounts(i);

                    // A one-reward row shows its icon here and its amount in the last pass; a
                    // two-reward row shows its first amount in this pass.
                    if (types.length == 1)
                    {
                        this.currentView.setValue(26, 5, GameState.iconTypeOf(types[0]));
                        this.currentView.setValue(26, 6, GameState.iconFrameOf(types[0]));
                        this.currentView.drawSprite(26, 0, y);
                    }
                    else if (types.length == 2)
                    {
                        this.currentView.setValue(28, 5, GameState.iconTypeOf(types[0]));
                        this.currentView.setValue(28, 6, GameState.iconFrameOf(types[0]));
                        this.currentView.drawSprite(28, 0, y);
                        this.currentView.setTextAt(GameState.formatNumber(GameState.scaledAmount(amounts[0])), 30, 0, y);
                        this.currentView.setValue(29, 5, GameState.iconTypeOf(types[1]));
                        this.currentView.setValue(29, 6, GameState.iconFrameOf(types[1]));
                        this.currentView.drawSprite(29, 0, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    // Finished alternate rows get no button, and row 6 gets one only when ready,
                    // matching its selection rule in updateLogic.
                    if (GameState.isAltDone(i))
                    {
                        GameState.getText(2535);
                    }
                    else if (GameState.isAltReady(i))
                    {
                        int fgcolor = this.isFocused(i) ? 39 : 38;
                        this.currentView.setValue(35, 7, fgcolor);
                        this.currentView.drawSprite(35, 0, y);
                    }
                    else if (i != 6)
                    {
                        int fgcolor = this.isFocused(i) ? 15 : 14;
                        this.currentView.setValue(35, 7, fgcolor);
                        this.currentView.drawSprite(35, 0, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    // Example: row 6 maps to offset 12 and so to the last entry of rewardIconIds.
                    int iconOffset = slotTextOffset(i);
                    this.currentView.setValue(22, 6, this.rewardIconIds[iconOffset]);
                    this.currentView.drawSprite(22, 0, y);
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    // Description text id is 2911 plus the row's offset, filled with the row's
                    // field 0.
                    String label = GameState.formatText(GameState.getText(slotTextOffset(i) + 2911), GameState.formatNumber(GameState.readField(i, 0)));

                    // Screens not 480 wide set the text directly at element 24; 480-wide screens
                    // go through showLabel's wrap check.
                    if (GameState.screenWidth != 480)
                    {
                        this.currentView.setTextAt(label, 24, 0, y);
                    }
                    else
                    {
                        this.showLabel(label, y);
                    }
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    int iconOffset = slotTextOffset(i);
                    // Title text id is 2898 plus the same offset. Example: row 1 gives 2908.
                    this.currentView.setTextAt(GameState.getText(iconOffset + 2898), 23, 0, y);
                }
            }

            for (int i = top > 1 ? top - 1 : 0; i < maxRows; ++i)
            {
                int y = (i - top) * rowHeight + overlay;

                if (y >= -rowHeight && y <= (this.hiddenRows + 1) * rowHeight)
                {
                    // Same status precedence as the button pass: finished rows get no label, and
                    // row 6 gets one only when ready.
                    if (GameState.isAltDone(i))
                    {
                        GameState.getText(2535);
                    }
                    else if (GameState.isAltReady(i))
                    {
                        String label = GameState.getText(2533);
                        this.currentView.setTextAt(label, 36, 0, y);
                    }
                    else if (i != 6)
                    {
                        String label = GameState.getText(2534);
                        this.currentView.setTextAt(label, 36, 0, y);
                    }

                    int[] types = altRewardTypes(i);
                    int[] amounts = altRewardAmounts(i);

                    if (types.length == 1)
                    {
                        this.currentView.setTextAt(GameState.formatNumber(GameState.scaledAmount(amounts[0])), 27, 0, y);
                    }
                    else if (types.length == 2)
                    {
                        this.currentView.setValue(28, 5, GameState.iconTypeOf(types[0]));
                        this.currentView.setValue(28, 6, GameState.iconFrameOf(types[0]));
                        this.currentView.setTextAt(GameState.formatNumber(GameState.scaledAmount(amounts[0])), 30, 0, y);
                        this.currentView.setValue(29, 5, GameState.iconTypeOf(types[1]));
                        this.currentView.setValue(29, 6, GameState.iconFrameOf(types[1]));
                        this.currentView.setTextAt(GameState.formatNumber(GameState.scaledAmount(amounts[1])), 31, 0, y);
                    }

                    // Progress shows max and current, with row 6 fixed at 6 and other rows using
                    // field 0. The remaining count is clamped into 0..max; example: max 5 and
                    // remaining 7 show 5.
                    byte remaining = GameState.getSlotRemaining(i);
                    int max;

                    if (i == 6)
                    {
                        max = 6;
                    }
                    else
                    {
                        max = GameState.readField(i, 0);
                    }

                    int current = GameState.clamp(remaining, 0, max);
                    this.currentView.setTextAt(GameState.joinPair((new StringBuffer()).append(max).toString(), (new StringBuffer()).append(current).toString()), 34, 0, y);
                }
            }
        }

        // Resets the clip to the whole view so the arrows and badges draw outside the list area.
        Viewport.setClip(0, 0, GameState.viewWidth, GameState.viewHeight);

        // Sprite 57 shows there are rows above, and sprite 56 that the window can still move down.
        if (top > 0)
        {
            this.currentView.drawSprite(57, 0, 0);
        }

        if (top < maxRows - this.hiddenRows)
        {
            this.currentView.drawSprite(56, 0, 0);
        }

        // Each badge and its count appear only while the matching count, refreshed in updateLogic,
        // is positive.
        if (hudCountA > 0)
        {
            this.currentView.drawSprite(58, 0, 0);
            this.currentView.setTextAt((new StringBuffer()).append(hudCountA).toString(), 59, 0, 0);
        }

        if (hudCountB > 0)
        {
            this.currentView.drawSprite(60, 0, 0);
            this.currentView.setTextAt((new StringBuffer()).append(hudCountB).toString(), 61, 0, 0);
        }
    }

    @Override
    public final void dispatchInput()
    {
        // Each input pass reapplies savedPosition to list 44 and recomputes hiddenRows before the
        // tabs are set up.
        this.refreshLayout(false);
    }

    /**
     * Shows the reward screen (page 54), built by the core, over the screen that is showing.
     */
    public static void open()
    {
        GameState.showPopup(GameState.createMessage(54, (JSONObject) null), false);
    }
}
