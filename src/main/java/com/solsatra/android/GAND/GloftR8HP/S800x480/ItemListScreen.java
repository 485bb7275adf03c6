/*
 * Shows a scrolling list of offered items taken from a shared byte buffer, each with two amounts
 * and a buy button. The static setItems must run before the screen opens: it copies
 * AbilityScreen.cacheBuffer into itemData, fills itemSlots with (record index, bought flag) pairs
 * and caches per-record amounts in itemStats. init sizes the list. updateLogic maps taps on row
 * hit areas 36 to 39 to list entries and buys through CurrencyStore. drawOverlay draws the header,
 * the clipped rows and the scroll arrows. GameState.listScroll is the shared first-entry index
 * that both update and draw read.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class ItemListScreen extends ScreenState implements SizeConstants
{
    /**
     * Working copy of AbilityScreen.cacheBuffer. Records of 105 bytes start at offset 2069, so
     * record i spans bytes i*105+2069 through i*105+2173.
     */
    private static byte[] itemData = new byte[5336+28];
    /**
     * Two ints per list entry: slot 2*i holds the record index and slot 2*i+1 the bought flag (1
     * once bought, otherwise 0). The 60 ints hold 30 entries.
     */
    private static int[] itemSlots = new int[60];
    private static int itemCount2 = 0;
    /**
     * Three ints per record index, filled from computeTransfer. Entry +2 is the amount passed to
     * CurrencyStore.tryBuy, and entry +1 is the amount it is compared with. The array is indexed
     * by record index, not list position, so 90 ints cover record indices 0 to 29.
     */
    private static int[] itemStats = new int[90];
    
    public static void setItems(int[] items, int count)
    {
        // count must not exceed 30, because each entry writes slot 2*i of itemSlots.
        itemCount2 = count;
        
        // reset buy state for shown items
        Platform.fill(itemSlots, 0);
        
        // The whole buffer is refreshed before the loop, so the level bytes written below land in
        // a new copy of the source data.
        Platform.copyBytes(AbilityScreen.cacheBuffer, 0, itemData, 0, AbilityScreen.cacheBuffer.length);
        
        for (int i = 0; i < itemCount2; ++i)
        {
            final int itemIndex = items[i];
            itemSlots[i << 1] = itemIndex;
            
            // Byte 41 of each listed record receives the encoded current level; drawItems reads it
            // back through decodeByte.
            final byte level = AbilityScreen.getCurrentLevel();
            Platform.writeByte(itemData, itemIndex * 105 + 2069 + 41, GameState.encodeByte(level));

            // The amounts are computed after the level byte is written, so they are based on the
            // updated record.
            int[] calcStats = AbilityScreen.computeTransfer(getItemRecord(itemIndex));
            
            Platform.copyArray(calcStats, 0, itemStats, itemIndex * 3, calcStats.length);
        }
    }
    
    private static byte[] getItemRecord(int index)
    {
        // A negative index yields null, and every caller skips that row.
        if (index < 0)
            return null;
          
        // Only 105 bytes are copied into a buffer of GameState.recordSize, so recordSize must be
        // at least 105.
        byte[] result = GameState.allocBytes(GameState.recordSize);
        System.arraycopy(itemData, index * 105 + 2069, result, 0, 105);
        
        return result;
    }
    
    private void confirmItems()
    {
        // If any listed entry is still unbought, message popup 120 is attached. Only when every
        // entry is bought, or the list is empty, does the season resume directly.
        boolean freshOpen = false;
        
        for (int i = 0; i < itemCount2; ++i)
            if (itemSlots[(i << 1) + 1] == 0)
            {
                freshOpen = true;
                break;
            }
        
        if (freshOpen)
            attachSub(GameState.createMessage(120, (JSONObject)null));
        else
            AbilityScreen.resumeSeason();
    }
    
    public static void reportOwnedItems()
    {
        // report the items that are still not bought
        for (int i = 0; i < itemCount2; ++i)
        {
            // Each unbought record that is not null sends one tracking event carrying its value,
            // baseOffsetB plus one and the current season id.
            byte[] player = getItemRecord(itemSlots[(i << 1)]);
            if (player != null && itemSlots[(i << 1) + 1] == 0)
            {
                com.solsatra.sdk.tracking.Tracker.logEvent(237346, new String[]{String.valueOf(AbilityScreen.calcPlayerValue(player, -1)),
                    String.valueOf(AbilityScreen.baseOffsetB + 1), "237348", String.valueOf(AbilityScreen.getSeasonId(AbilityScreen.currentSeason())), "0"});
            }
        }
    }
    
    private int itemTotal = 0;
    private int visibleRows = 0;
    
    private void drawItems()
    {
        // pointerDrag is the number of rows the scroll area has moved since its last reset.
        // listOffset keeps only the remaining pixels within a row: for example, an offset of 130
        // with a 50-pixel step leaves 30.
        final int pointerDrag = DrawUtil.getScrollIndex(currentView.type, 18);
        final int itemHeight = DrawUtil.getScrollStep(currentView.type, 18);
        int listOffset = DrawUtil.getScrollOffset(currentView.type, 18) % itemHeight;
        
        // The upper bound itemTotal - visibleRows is negative when the items fit, e.g. 3 items in
        // 4 rows gives -1; the check that follows forces firstItem back to 0 in that case.
        int firstItem = GameState.clamp(pointerDrag + GameState.listScroll, 0, itemTotal - visibleRows);
        
        // clamp on top
        if (firstItem < 0)
            firstItem = 0;
        
        // no offset move when at first or last item
        if (firstItem <= 0 && listOffset > 0 || firstItem >= itemTotal - visibleRows && listOffset < 0)
            listOffset = 0;
        
        // Background stripes are drawn for even row slots, using the same y formula as the items.
        for (int i = 0; i < visibleRows; ++i)
        {
            int drawY = (i - firstItem) * itemHeight + listOffset;
            
            if ((i & 1) == 0)
            {
                DrawUtil.drawElement(currentView.type, 20, 0, drawY);
            }
        }
        
        String tempString;
        
        // draw only visible items
        for (int i = 0; i < itemTotal; ++i)
        {
            // Each row's y is measured from the first shown item. Rows more than one step above
            // the area, or more than visibleRows+1 steps down, are skipped. Example: with
            // firstItem 2, a step of 50 and offset 0, item 5 is drawn at y 150.
            int drawY = (i - firstItem) * itemHeight + listOffset;

            if (drawY < -itemHeight || drawY > (visibleRows + 1) * itemHeight)
                continue;
            
            int idx = itemSlots[(i << 1)];
            byte[] player = getItemRecord(idx);

            if (player == null)
                continue;

            if ((i & 1) == 0)
            {
                DrawUtil.drawElement(currentView.type, 20, 0, drawY);
            }
            
            // two length-prefixed name parts
            int firstOffset = idx * 66 + 90;
            // The name comes from a 66-byte block per index starting at offset 90. The first part
            // is a length byte at +0 followed by GBK text, and the second part is the same at +33.
            // Because bytes are signed, a length of zero or below prints a single space.
            byte firstLength = itemData[firstOffset];
            String firstPart;
            if (firstLength <= 0)
                firstPart = " ";
            else
            {
                byte[] nameBytes = new byte[firstLength];
                System.arraycopy(itemData, firstOffset + 1, nameBytes, 0, firstLength);
                firstPart = AbilityScreen.decodeGbk(nameBytes);
            }
            
            int secondOffset = idx * 66 + 90 + 33;
            byte secondLength = itemData[secondOffset];
            String secondPart;
            if (secondLength <= 0)
                secondPart = " ";
            else
            {
                byte[] nameBytes = new byte[secondLength];
                System.arraycopy(itemData, secondOffset + 1, nameBytes, 0, secondLength);
                secondPart = AbilityScreen.decodeGbk(nameBytes);
            }
            
            // Joining the parts with a space and trimming removes the padding when either part was
            // empty.
            tempString = firstPart + " " + secondPart;
            tempString = tempString.trim();

            DrawUtil.drawTextEntryAt(tempString, currentView.type, 29, 0, drawY);
            
            FormationScreen.drawFrameSprite(AbilityScreen.readRating(player), 76, 27, 0, drawY, (ScreenMetrics.jumpOffset << 1) + 50);
            AbilityScreen.highlightPlayerSlot(player[34], 76, 23, 0, drawY);
            
            int ovrValue = AbilityScreen.calcPlayerValue(player, -1);
            
            DrawUtil.drawTextEntryAt(String.valueOf(ovrValue), currentView.type, 28, 0, drawY);
            AbilityScreen.drawTile(76, 24, AbilityScreen.getRankIndex(player), 0, drawY);
            
            GameState.tempText = String.valueOf(GameState.decodeByte(player[41]));
            DrawUtil.drawTextEntryAt(GameState.tempText, currentView.type, 25, 0, drawY);
            
            // A bought row shows a fixed text in place of the amounts and the button.
            if (1 == itemSlots[(i << 1) + 1])
            {
                DrawUtil.drawTextEntryAt(GameState.getText(2892), currentView.type, 32, 0, drawY);
            }
            else
            {
                // heldButton is a row hit area minus 36, so it is compared with the row's position
                // relative to firstItem.
                if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == i - firstItem)
                    BoardScreens.paintHighlight(76, 31, 0, drawY, true);
                else
                    BoardScreens.paintHighlight(76, 31, 0, drawY, false);
                
                DrawUtil.drawElement(currentView.type, 34, 0, drawY);
                
                int oldValue = itemStats[(idx * 3) + 1];
                int newValue = itemStats[(idx * 3) + 2];
                
                DrawUtil.drawTextEntryAt(GameState.formatNumber(oldValue), currentView.type, 32, 0, drawY);
                
                DrawUtil.drawElement(currentView.type, 35, 0, drawY);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(newValue), currentView.type, 33, 0, drawY);
                
                DrawUtil.drawElement(currentView.type, 21, 0, drawY);
                DrawUtil.drawElement(currentView.type, 22, 0, drawY);
                
                // This is the percentage saving with integer division: old 200 and new 150 give
                // (50*100)/200 = 25. It requires oldValue to be non-zero, since zero throws
                // ArithmeticException.
                int saveOffer = (oldValue - newValue) * 100 / oldValue;
                GameState.tempText = GameState.getText(2678);
                GameState.tempText = GameState.formatText(GameState.tempText, GameState.formatValue(String.valueOf(saveOffer)));
                DrawUtil.drawTextEntryAt(GameState.tempText, currentView.type, 26, 0, drawY);
            }
        }
    }
    public ItemListScreen()
    {
        // Layout 76 is also the id that init passes to getVisibleItemCount.
        super.resetTo(76, 0);
    }
    
    @Override
    public void init()
    {
        super.init();
        
        // Opening the screen always starts at the top of the list, and itemTotal takes the count
        // from the last setItems call.
        GameState.listScroll = 0;
        visibleRows = DrawUtil.getVisibleItemCount(76, 18);
        itemTotal = itemCount2;
        
        PagedListState.reset();
    }
    
    @Override
    public void updateLogic()
    {
        // heldButton is cleared every frame. It is set only while a row hit area from 36 to 39 is
        // in state 1, and drawItems uses it to highlight that row.
        FormationScreen.heldButton = -1;
        if (currentView.selected != null && currentView.selected.state == 1)
        {
            if (currentView.selected.id >= 36 && currentView.selected.id <= 39)
            {
                FormationScreen.heldButton = currentView.selected.id - 36;
            }
        }
        
        int osOpcode = Platform.getLastKey();
        if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11)
        {
            HitArea pHitArea = currentView.selected;
            int id = pHitArea == null ? -1 : pHitArea.id;
            
            if (id == 6)
                confirmItems();
            else if (id >= 36 && id <= 39)
            {
                // The tapped row becomes a list index: its row offset plus listScroll. Example:
                // hit area 38 with listScroll 5 selects entry 7.
                id -= 36;
                
                id += GameState.listScroll;
                
                // x + i, where i is in visible rows range
                if (1 != itemSlots[(id << 1) + 1])
                {
                    int idx = itemSlots[(id << 1)];
                    byte[] player = getItemRecord(idx);
                    
                    if (player == null)
                        return;
                    
                    // The amount at +2 is charged; the amount at +1 is used only for the tracked
                    // percentage.
                    int oldValue = itemStats[(idx * 3) + 2];
                    int newValue = itemStats[(idx * 3) + 1];

                        // The record is changed and marked bought only when tryBuy succeeds;
                        // otherwise nothing happens this frame.
                        if (CurrencyStore.tryBuy(oldValue))
                        {
                            // successful buy
                            player[95] = 1;
                                player[96] = 0;
                                
                                // A 171-byte buffer holds the 105 record bytes followed by the
                                // 66-byte name block, and is passed to restoreTeamRecord with
                                // argument 2.
                                byte[] playerTemp = new byte[105+66];
                                
                                Platform.copyBytes(player, 0, playerTemp, 0, 105);
                                System.arraycopy(itemData, idx*66 + 90, playerTemp, 105, 66);
                            
                            AbilityScreen.restoreTeamRecord(playerTemp, 2);
                            // Setting the bought flag hides this row's button on the next frame
                            // and switches its drawing to the bought text.
                            itemSlots[(id << 1) + 1] = 1;
                            
                            GameState.playSound(35);
                            PagedListState.showText(GameState.getText(2931), 2837, null, -1, 2);
                            
                            // Example: with 150 charged and 200 as the other amount,
                            // (200-150)*100/200 = 25.
                            int factor1 = ((newValue - oldValue) * 100) / newValue;
                        GameState.trackEvent("1", "278971", String.valueOf(factor1), String.valueOf(AbilityScreen.getSeasonId(AbilityScreen.currentSeason())), String.valueOf(oldValue));
                        
                            com.solsatra.sdk.tracking.Tracker.logEvent(237346, new String[]{String.valueOf(AbilityScreen.calcPlayerValue(player, -1)),
                                    String.valueOf(GameState.decodeByte(player[41])), "278970", String.valueOf(AbilityScreen.getSeasonId(AbilityScreen.currentSeason())), "0"});
                        }
                    }
                }
                else if (id == 14)
                {
                    // shop
                    GameState.setState(52);
                }
            }
        else if (osOpcode == 19)
            confirmItems();
        
        // While the list area is dragged, the row buttons are hidden so a drag cannot buy
        // anything. Once the list rests, the accumulated pointerDrag is added to listScroll and
        // clamped to 0..itemTotal-visibleRows. The scroll index is then reset so the same drag is
        // not added again.
        final int pointerDrag = DrawUtil.getScrollIndex(currentView.type, 18);
        
        // disable all list items when sliding
        if (DrawUtil.isScrolling(currentView.type, 18))
        {
            for (int i = 36; i <= 39; ++i)
                DrawUtil.setVisible(currentView.type, i, false);
        }
        else
        {
            // if at rest
            // layout and show logic
            if (pointerDrag != 0)
            {
                DrawUtil.resetScrollIndex(currentView.type, 18);
                GameState.listScroll = GameState.listScroll + pointerDrag;
                GameState.listScroll = GameState.clamp(GameState.listScroll, 0, itemTotal - visibleRows);
                GameState.listScroll = GameState.listScroll < 0 ? 0 : GameState.listScroll;
            }
            
            for (int i = 36; i <= 39; ++i)
            {
                // A row button is shown only when its row position is below itemTotal and its
                // entry's bought flag is not 1.
                boolean isShown = (i - 36) < itemTotal;
                int itemOffset = (i - 36) + GameState.listScroll;
                if (1 == itemSlots[(itemOffset << 1) + 1])
                    isShown = false;
                DrawUtil.setVisible(currentView.type, i, isShown);
            }
        }
        
        // listScrollMax is negative when every item fits in the visible rows.
        GameState.listScrollMax = itemTotal - visibleRows;
    }
    
    @Override
    public void drawOverlay()
    {
        AbilityScreen.drawCellAt(76, 8, 0, (ScreenMetrics.jumpOffset << 1) + 50);
        DrawUtil.drawTextEntryAt(AbilityScreen.getTitleText(0), currentView.type, 9);
        DrawUtil.drawTextEntryAt(String.valueOf(AbilityScreen.getTeamOverall()), currentView.type, 12);
        DrawUtil.drawTextEntryAt(GameState.formatRatio("30", String.valueOf(AbilityScreen.getPlayerNum())), currentView.type, 11);
        
        // Row drawing is clipped to element 18, and the clip is restored to the full screen before
        // the arrows are drawn.
        DrawUtil.clipToElement(currentView.type, 18);
        
        drawItems();
        
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        
        // scroll arrows
        if (itemTotal > visibleRows)
        {
            // Arrows appear only when the list is longer than the rows: element 41 alone at the
            // top, element 40 alone at the bottom, and both in between.
            if (GameState.listScroll <= 0)
                DrawUtil.drawElement(currentView.type, 41, 0, 0);
            else  if (GameState.listScroll >= itemTotal - visibleRows)
                DrawUtil.drawElement(currentView.type, 40, 0, 0);
            else
            {
                DrawUtil.drawElement(currentView.type, 40, 0, 0);
                DrawUtil.drawElement(currentView.type, 41, 0, 0);
            }
        }
        
    }
}
