/*
 * Shows one player's details in a scrolling panel, from a 171-byte buffer that the static loadSlot
 * fills before switching to state 55. loadSlot takes the data from a card source in the card game
 * modes, from a packed record for source -100, or from a player record for source -200, and static
 * fields carry that choice to the screen instance. For source -100 the panel also shows an asking
 * price and time left, with a buy button that charges the price and writes the buffer back into
 * packedRecords. updateLogic moves rows by the drag offset and hides what falls outside the
 * viewport, while drawOverlay draws all content shifted by the same clamped offset.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class LoadSaveScreen extends ScreenState implements LookupTables, ScriptTable
{
    /**
     * Shared between loadSlot and the screen; card and -200 loads copy only the first 105 bytes,
     * so bytes 105..170 keep what an earlier load left there.
     */
    private static byte[] saveBuffer;
    private static String saveName;
    /**
     * -100 and -200 select the two record sources; any other value is passed to getCardData as a
     * card source.
     */
    private static int sourceType;
    /**
     * Reset to -1 on every loadSlot call; the buy handler refuses a negative slot.
     */
    private static int slotIndex;
    /**
     * Bit 2 marks a paid purchase that is still to be written into packedRecords.
     */
    private static int pendingFlags;
    /**
     * 67 while element 67 is pressed, 0 while another element is pressed, and -1 otherwise;
     * drawOverlay releases the selection on -1.
     */
    private static int hoverState;
    /**
     * Vertical shift of the panel content, kept between -scrollLimit and 0.
     */
    private int scrollOffset;
    /**
     * How far the content can scroll: content height (element 89) minus viewport height (element
     * 181).
     */
    private int scrollLimit;
    /**
     * True in the layouts where the block from element 43 to 77 is hidden and the rows below it
     * move up.
     */
    private boolean compactLayout;
    
    static
    {
        LoadSaveScreen.saveBuffer = new byte[171];
        LoadSaveScreen.saveName = "";
        LoadSaveScreen.sourceType = -100;
        LoadSaveScreen.slotIndex = -1;
        LoadSaveScreen.pendingFlags = 0;
        LoadSaveScreen.hoverState = 0;
    }
    
    public LoadSaveScreen()
    {
        super();
        this.scrollOffset = 0;
        this.scrollLimit = 0;
        this.compactLayout = false;
        super.resetTo(92, 0);
        this.enabled = false;
    }
    
    /**
     * Negative indexes are ignored, with no state change.
     */
    public static void loadSlot(final int index, int source) {
        if (index < 0) {
            return;
        }
        // These statics change before any data is read, so a null source below still leaves the
        // new name, source and cleared slot in place while the screen stays where it was.
        LoadSaveScreen.sourceType = source;
        LoadSaveScreen.slotIndex = -1;
        LoadSaveScreen.pendingFlags = 0;
        // Source state and game mode are checked before the source value, so in these modes even
        // -100 or -200 is passed to getCardData as a card source.
        if (GameState.sourceState == 13) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
        	// The name comes from row 0 of playerNames at the given index, while getCardData here
        	// receives the source but not the index.
        	LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (GameState.sourceState == 15) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
            LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (GameState.sourceState == 8) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
            LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (GameState.gameMode == 2) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
            LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (GameState.gameMode == 3) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
            LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (GameState.gameMode == 7) {
            final byte[] cardData = FormationScreen.getCardData(0, source);
            LoadSaveScreen.saveName = GameState.playerNames[0][index];
            if (cardData == null) {
                return;
            }
            System.arraycopy(cardData, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        else if (-100 == source) {
            LoadSaveScreen.slotIndex = index;
            final byte[] record = AbilityScreen.getRecord2(index);
            LoadSaveScreen.saveName = AbilityScreen.getRecordName(index);
            if (record == null) {
                return;
            }
            // Copies record.length bytes, which must not exceed the 171-byte buffer; this path can
            // refresh bytes past 105 as well.
            System.arraycopy(record, 0, LoadSaveScreen.saveBuffer, 0, record.length);
        }
        else if (-200 == source) {
            final byte[] record = AbilityScreen.getRecord(index);
            LoadSaveScreen.saveName = AbilityScreen.getFullName(index);
            if (record == null) {
                return;
            }
            System.arraycopy(record, 0, LoadSaveScreen.saveBuffer, 0, 105);
        }
        // Reached after any branch that found data, and also when no branch matched.
        GameState.changeState(55);
    }

    @Override
    public final void init()
    {
        super.init();
        this.compactLayout = false;
        // Every trait count is reset to -1, so no trait row opens a popup until its count turns
        // positive.
        Platform.fill(AbilityScreen.slotCounts, -1);
        int i;
        for (i = 26; i <= 30; ++i) {
            this.currentView.setSelected(i, false);
        }
        for (i = 10; i <= 15; ++i) {
            this.currentView.setSelected(i, false);
        }
        GameState.clearSoftKeys();
        // The preload includes frames 76, 77, 124 and 125, which the hint popup below and the
        // trait popup in updateLogic use.
        GameState.preloadImages(new int[] { 182, 183, 76, 77, 124, 125 });
        if (GameState.language == 17) {
            // For language 17, attribute 6 of element 124 on screen 92 is set to 337; updateLogic
            // also lifts the trait popup by sizeA for that language.
            DrawUtil.setField(92, 124, 6, 337);
        }
        // Market view: the 43..63 block is turned off except element 43, and the 64..75 price and
        // buy controls are turned on apart from 65, 66, 69 and 75.
        if (-100 == LoadSaveScreen.sourceType) {
            for (i = 43; i <= 63; ++i) {
                this.currentView.setSelected(i, false);
            }
            for (i = 64; i <= 75; ++i) {
                this.currentView.setSelected(i, true);
            }
            this.currentView.setSelected(66, false);
            this.currentView.setSelected(65, false);
            this.currentView.setSelected(69, false);
            this.currentView.setSelected(43, true);
            this.currentView.setSelected(75, false);
            // The hint shows only once, because flag 7 is recorded right after it is shown.
            if (!GameState.isFlagSet(7)) {
                final String hintText = GameState.getText(2754);
                GameState.showPopup(67, 76, 77, true, true, null, hintText);
                GameState.setHintShown(7, true);
            }
        }
        else {
            for (i = 47; i <= 54; ++i) {
                this.currentView.setSelected(i, false);
            }
            for (i = 59; i <= 63; ++i) {
                this.currentView.setSelected(i, false);
            }
            for (i = 64; i <= 75; ++i) {
                this.currentView.setSelected(i, false);
            }
            // Compact layout applies for source state 8 and for game modes 1, 2, 3 and 7.
            this.compactLayout = (GameState.sourceState == 8 || GameState.gameMode == 2 || GameState.gameMode == 3 || GameState.gameMode == 7 || GameState.gameMode == 1);
            if (this.compactLayout) {
                // The height of element 58 is taken off the content height and off the position of
                // rows 79..123, so those rows close the gap left by the hidden 43..77 block; a
                // height of 120 moves a row at 600 to 480.
                final short offset = this.currentView.getAttr(58, 6);
                this.currentView.setValue(89, 6, this.currentView.getAttr(89, 6) - offset);
                for (i = 43; i <= 77; ++i) {
                    this.currentView.setSelected(i, false);
                }
                for (i = 79; i <= 123; ++i) {
                    this.currentView.setValue(i, 3, this.currentView.getAttr(i, 3) - offset);
                }
            }
        }
        this.scrollOffset = 0;
        // Computed after the compact adjustment, so compact layouts scroll less; content 900 and
        // viewport 400 give a limit of 500 and an offset range of -500..0.
        this.scrollLimit = this.currentView.getAttr(89, 6) - this.currentView.getAttr(181, 6);
    }

    @Override
    public final void updateLogic()
    {
        GameState.updateScreen(92);
        int hitId;
        if (this.currentView.selected == null)
        {
            hitId = -1;
        }
        else
        {
            hitId = this.currentView.selected.id;
        }

        // Only a pressed element in state 1 sets hoverState to 67 or 0; anything else gives -1.
        if (this.currentView.selected != null && this.currentView.selected.state == 1)
        {
            if (hitId == 67)
            {
                LoadSaveScreen.hoverState = 67;
            }
            else
            {
                LoadSaveScreen.hoverState = 0;
            }
        }
        else
        {
            LoadSaveScreen.hoverState = -1;
        }

        int os = Platform.getLastKey();
        // Back (event 19) leaves by origin: card modes go to state 66 and clear pendingReturn,
        // source -100 goes to state 54, and source -200 goes to state 52.
        if (os != 18 && os != 5 && os != 11)
        {
            if (os == 19)
            {
                if (GameState.sourceState == 13)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (GameState.sourceState == 15)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (GameState.sourceState == 8)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (GameState.gameMode == 2)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (GameState.gameMode == 3)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (GameState.gameMode == 7)
                {
                    GameState.changeState(66);
                    GameState.pendingReturn = false;
                }
                else if (-100 == LoadSaveScreen.sourceType)
                {
                    GameState.changeState(54);
                }
                else if (-200 == LoadSaveScreen.sourceType)
                {
                    GameState.changeState(52);
                }
            }
        }
        else if (hitId >= 114 && hitId <= 123)
        {
            // Rows 114..123 map to trait slots 0..9; a positive count selects text id count + 21,
            // so a count of 4 shows text 25.
            final int slot = hitId - 114;
            if (AbilityScreen.slotCounts[slot] > 0)
            {
                final String text = GameState.getText(AbilityScreen.slotCounts[slot] + 21);
                int topOffset = 0;

                if (GameState.language == 17)
                {
                    topOffset = -SizeConstants.sizeA;
                }

                // tempText is a shared scratch string that carries the popup text here and is
                // overwritten again in drawOverlay.
                GameState.tempText = text;

                GameState.showPopup(hitId, 124, 125, false, false, null, text, topOffset, 0);
            }
        }
        else if (hitId == 68 && -100 == LoadSaveScreen.sourceType && AbilityScreen.getTimeLeft(LoadSaveScreen.saveBuffer) > 0)
        {
            // Source -100 is the only load path that sets slotIndex, and only outside the card
            // modes and source states 13, 15 and 8; there it stays -1 and nothing is bought.
            int slot = LoadSaveScreen.slotIndex;
            // This branch runs only for market records whose time left is still positive; with no
            // buffer or no slot it returns at once.
            byte[] buffer = LoadSaveScreen.saveBuffer;
            if (buffer == null || slot < 0)
            {
                return;
            }
            // the stored asking price is kept in units of 10000
            int amt = (Platform.readShort(LoadSaveScreen.saveBuffer, 35) & 65535) * 10000;
            // A failed charge returns before anything changes, which also skips this frame's
            // scroll handling; a stored price of 25 charges 250000.
            if (!CurrencyStore.tryBuy(amt))
            {
                return;
            }
            // Bit 2 is set only after the charge succeeds, so the block below follows only a
            // successful charge.
            LoadSaveScreen.pendingFlags |= 2;
            String catid = "237331";
            String[] array = new String[3];
            array[0] = "0";
            final StringBuffer sb = new StringBuffer();
            int levelIndex = AbilityScreen.getCoachNo();
            array[1] = sb.append(AbilityScreen.divisionRating(levelIndex)).toString();
            array[2] = "" + amt;
            // Tracker payload: a fixed "0", the coach's division rating and the amount charged.
            GameState.trackEvent("1", catid, array[0], array[1], array[2]);

            if ((LoadSaveScreen.pendingFlags & 2) != 0)
            {
                // Before the copy-back, byte 95 is set to 1, the morale value is zeroed and
                // restoreTeamRecord is applied with 5.
                buffer[95] = 1;
                AbilityScreen.setMorale(buffer, 0);
                AbilityScreen.restoreTeamRecord(buffer, 5);
                // Each packed record takes 171 bytes, so slot 3 is written at offset 513.
                System.arraycopy(buffer, 0, AbilityScreen.packedRecords, slot * 171 + 0, 171);
                // The flags are cleared as soon as the record is stored.
                LoadSaveScreen.pendingFlags = 0;
                PagedListState.showText(GameState.getText(2931), 2835, this, 54, 5);
            }
        }

        // The drag amount is the state of element 181 times its attribute 7, and it is applied
        // only while 181 is not active.
        final int scrollDelta = this.currentView.getState(181) * this.currentView.getAttr(181, 7);
        final short viewHeight = this.currentView.getAttr(181, 6);

        // While element 181 is active, the buy button and every trait row are turned off for that
        // frame.
        if (this.currentView.isActive(181))
        {
            if (-100 == LoadSaveScreen.sourceType)
            {
                this.currentView.setSelected(68, false);
            }
            for (int i = 114; i <= 123; ++i)
            {
                this.currentView.setSelected(i, false);
            }
        }
        else
        {
            if (-100 == LoadSaveScreen.sourceType)
            {
                this.currentView.setSelected(68, AbilityScreen.getTimeLeft(LoadSaveScreen.saveBuffer) > 0);
            }
            // A non-zero drag activates element 181, and drawOverlay deactivates it again each
            // frame.
            if (scrollDelta != 0)
            {
                this.currentView.setActive(181);
                // Subtracting the drag and then clamping keeps the offset in -scrollLimit..0; with
                // a limit of 500, an offset of -480 and a drag of 40 give -520, which clamps to
                // -500.
                this.scrollOffset -= scrollDelta;
                this.scrollOffset = ((this.scrollOffset > 0) ? 0 : this.scrollOffset);
                this.scrollOffset = ((this.scrollOffset < -this.scrollLimit) ? (-this.scrollLimit) : this.scrollOffset);
                if (-100 == LoadSaveScreen.sourceType)
                {
                    // Positions are rebuilt from the base fields of screen 92 plus the offset, so
                    // each frame sets absolute positions instead of moving them step by step.
                    this.currentView.setValue(68, 3, DrawUtil.getField(92, 68, 3) + this.scrollOffset);
                }
                for (int i = 114; i <= 123; ++i)
                {
                    int rowY = DrawUtil.getField(92, i, 3) + this.scrollOffset;

                    if (this.compactLayout)
                    {
                        // The base fields lack the shift that init applied to the view, so it is
                        // taken off again here.
                        rowY -= this.currentView.getAttr(58, 6);
                    }
                    this.currentView.setValue(i, 3, rowY);
                }
            }
            final short viewTop = this.currentView.getAttr(181, 3);

            if (-100 == LoadSaveScreen.sourceType)
            {
                final short buyTop = this.currentView.getAttr(68, 3);
                // The buy button stays on only while its top lies within the viewport, inclusive
                // at both ends.
                if (buyTop < viewTop || buyTop > viewTop + viewHeight)
                {
                    this.currentView.setSelected(68, false);
                }
            }
            // A row stays on only if its top is inside the viewport and its index is below the
            // trait count; with 3 traits, at most rows 114 to 116 show.
            final int countFlags = AbilityScreen.countTraits(LoadSaveScreen.saveBuffer);
            for (int i = 114; i <= 123; ++i)
            {
                final short rowTop = this.currentView.getAttr(i, 3);

                if (rowTop >= viewTop && rowTop <= viewTop + viewHeight && i - 114 < countFlags)
                {
                    this.currentView.setSelected(i, true);
                }
                else
                {
                    this.currentView.setSelected(i, false);
                }
            }
        }
    }
    
    @Override
    public final void drawOverlay() {
        this.currentView.resetRange(0, 17);
        if (LoadSaveScreen.hoverState == -1 && this.currentView.selected != null) {
            this.currentView.releaseSelected();
        }
        // Ends any activation that updateLogic set this frame.
        this.currentView.deactivate(181);
        // The flags of element 181 are added to the stored offset and clamped again to
        // -scrollLimit..0, and that single offsetY shifts every piece drawn below.
        final int scroll = this.currentView.getFlags(181) + this.scrollOffset;
        int clamped;
        if (scroll > 0) {
            clamped = 0;
        }
        else {
            clamped = scroll;
        }
        final int offsetY = (clamped < -this.scrollLimit) ? (-this.scrollLimit) : clamped;
        this.currentView.fillRange(17, 177, 0, offsetY);
        final SpriteGroup nameView = this.currentView;
        final String saveName = LoadSaveScreen.saveName;
        nameView.setTextAt(saveName, 25, 0, offsetY);
        // Byte 34 of the buffer drives the slot highlight and, tested against 0, the ratings
        // layout drawn further down.
        AbilityScreen.highlightPlayerSlot(LoadSaveScreen.saveBuffer[34], this.currentView.type, 22, 0, offsetY);
        final int overall = AbilityScreen.calcPlayerValue(LoadSaveScreen.saveBuffer, -1);
        FormationScreen.getDefaultSlot();
        this.currentView.setTextStyled(new StringBuffer().append(overall).toString(), 23, 0, offsetY, 0);
        final int price = AbilityScreen.getRating(LoadSaveScreen.saveBuffer);

        AbilityScreen.drawValue(this.currentView.type, 21, price, 0, offsetY);

        final byte[] data = LoadSaveScreen.saveBuffer;
        AbilityScreen.drawStatRow(this.currentView.type, 42, data, false, true, offsetY);
        final int country = AbilityScreen.getCountry(LoadSaveScreen.saveBuffer);
        FormationScreen.drawFrameSprite(country, this.currentView.type, 31, 0, offsetY, ScreenMetrics.jumpOffset + 70);
        final SpriteGroup clubView = this.currentView;
        final String clubName = AbilityScreen.readName(LoadSaveScreen.saveBuffer);
        clubView.setTextAt(clubName, 33, 0, offsetY);
        // The position label is byte 41 decoded, then a space, then text 2109, built in tempText.
        GameState.tempText = new StringBuffer().append(GameState.decodeByte(LoadSaveScreen.saveBuffer[41])).append(" ").append(GameState.getText(2109)).toString();
        final SpriteGroup positionView = this.currentView;
        final String positionText = GameState.tempText;
        positionView.setTextAt(positionText, 35, 0, offsetY);
        // The formation bar is sized from the distances between elements 36, 38 and 40.
        final int barWidth = this.currentView.getAttr(38, 3) - this.currentView.getAttr(36, 3);
        final int barHeight = this.currentView.getAttr(40, 2) - this.currentView.getAttr(36, 2);
        final SpriteGroup barView = this.currentView;
        AbilityScreen.applyFormation(barView.type, barWidth, barHeight, 36, AbilityScreen.getPositionMask(LoadSaveScreen.saveBuffer), 0, offsetY);
        final short skillsEndX = this.currentView.getAttr(98, 3);
        final short skillsX = this.currentView.getAttr(94, 3);
        final short skillsEndY = this.currentView.getAttr(96, 2);
        final short skillsY = this.currentView.getAttr(94, 2);
        AbilityScreen.drawFlagIcons(this.currentView.type, 94, 95, LoadSaveScreen.saveBuffer, 0, offsetY);
        final SpriteGroup ratingView = this.currentView;
        final byte[] ratingData = LoadSaveScreen.saveBuffer;
        final String lastText = GameState.tempText;
        ratingView.setText(AbilityScreen.buildDescription(ratingData, overall), 84, 0, offsetY);
        AbilityScreen.drawPlayerRatings(LoadSaveScreen.saveBuffer, LoadSaveScreen.saveBuffer[34] == 0, this.currentView.type, 128, 129, 0, offsetY);
        // Market records show the raw asking price from offset 35 and the time left, colored by
        // getOffsetForTime; other non-compact views show the rating as an amount instead.
        if (-100 == LoadSaveScreen.sourceType) {
            final int askingPrice = Platform.readShort(LoadSaveScreen.saveBuffer, 35) & 65535;
            this.currentView.setTextAt(AbilityScreen.formatAmount(askingPrice), 69, 0, offsetY);
            GameState.tempText = AbilityScreen.formatDuration(AbilityScreen.getTimeLeft(LoadSaveScreen.saveBuffer));
            final int color = AbilityScreen.getOffsetForTime(AbilityScreen.getTimeLeft(LoadSaveScreen.saveBuffer));
            final SpriteGroup timeView = this.currentView;
            timeView.setTextStyled(GameState.tempText, 78, 0, offsetY, color);
        }
        else if (!this.compactLayout) {
            this.currentView.setTextAt(AbilityScreen.formatAmount(AbilityScreen.getRating(LoadSaveScreen.saveBuffer)), 45, 0, offsetY);
        }
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenWidth);
        // Arrow 126 shows while the content is scrolled down from the top, and arrow 127 while
        // more content lies below.
        if (offsetY < 0) {
            this.currentView.drawSprite(126, 0, 0);
        }
        if (offsetY > -this.scrollLimit) {
            this.currentView.drawSprite(127, 0, 0);
        }
        // Publishes the offset and its lower bound on GameState.
        GameState.scrollPos = offsetY;
        GameState.scrollMin = -this.scrollLimit;
        // Element 5 of screen 92 is drawn only when no sub-screen is open.
        if (!this.hasSub()) {
            DrawUtil.drawElement(92, 5);
        }
        if (ScreenMetrics.debugMode) {
            this.currentView.updateAll();
        }
    }
    

}
