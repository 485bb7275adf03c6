/*
 * Runs a screen with two panels, each tied to a saved cup run. init hides fixed element ranges,
 * loads whichever of the two saves exist, fills the slot indexes for any unfinished run, and then
 * re-shows or relabels elements depending on the static reward flags and unlocks 2 and 4.
 * updateLogic draws the layer and handles the last key. On a confirm key it sends the focused hit
 * area either to a locked popup or to starting a cup: ids 9 and 8 go to the first cup, ids 34 and
 * 33 to the second. drawOverlay redraws each open run's status, team markers and names every frame
 * from the slot indexes that init stored.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class BonusRewardScreen extends ScreenState
{
    /**
     * Taken from BoardScreens.leagueTeam, but only when the first save exists and its run is not
     * done; drawOverlay uses it for the left marker and name.
     */
    private int firstSlotIndex;
    /**
     * Set from findOpponentTeam only when that result is zero or more; otherwise it keeps its
     * earlier value, which is 0 on a new instance.
     */
    private int secondSlotIndex;
    /**
     * Taken from americaCupStage when the second save's run is open; it drives the marker and name
     * drawn into elements 49 and 46.
     */
    private int thirdSlotIndex;
    /**
     * Copied from selectedItem even when that value is negative, so drawOverlay can be handed a
     * negative index.
     */
    private int fourthSlotIndex;
    /**
     * Both flags are set in init from BoardScreens; init, drawOverlay and the panel labels all
     * branch on them.
     */
    private boolean hasSlotOne;
    private boolean hasSlotTwo;

    /**
     * When a flag is false and the matching unlock is present, init re-shows that panel's reward
     * elements; the static block starts both flags at false.
     */
    public static boolean rewardShownA;
    public static boolean rewardShownB;

    public BonusRewardScreen()
    {
        this.hasSlotOne = false;
        this.hasSlotTwo = false;
        super.resetTo(65, 0);
    }

    @Override
    public final void init()
    {
        super.init();
        // Global state is reset before the save loads below write GameState.phase and
        // GameState.slotIds.
        GameState.reset();
        GameState.setSoftKeys(new int[]{62, 60});

        int l;

        this.hasSlotOne = BoardScreens.hasEuroCupSave();
        this.hasSlotTwo = BoardScreens.hasAmericaCupSave();
        AudioFlags.paused = false;
        // These five loops hide the inclusive ranges 25–31, 50–56, 59–64, 17–24 and 42–49; later
        // branches re-show only the elements that each save and unlock state needs.
        l = 25;

        do
        {
            if (l > 31)
            {
                break;
            }

            DrawUtil.setVisible(currentView.type, l, false);
            ++l;
        }
        while (true);

        l = 50;

        do
        {
            if (l > 56)
            {
                break;
            }

            DrawUtil.setVisible(currentView.type, l, false);
            ++l;
        }
        while (true);

        l = 59;

        do
        {
            if (l > 64)
            {
                break;
            }

            DrawUtil.setVisible(currentView.type, l, false);
            ++l;
        }
        while (true);

        l = 17;

        do
        {
            if (l > 24)
            {
                break;
            }

            DrawUtil.setVisible(currentView.type, l, false);
            ++l;
        }
        while (true);

        l = 42;

        do
        {
            if (l > 49)
            {
                break;
            }

            DrawUtil.setVisible(currentView.type, l, false);
            ++l;
        }
        while (true);

        // For an existing first save, the pause and lock flags are cleared, phase is set to 2 and
        // the save is loaded; only an unfinished run fills the two slots and hides 17–24 and
        // element 9 again.
        if (this.hasSlotOne)
        {
            BoardScreens.cupPaused = false;
            BoardScreens.cupLocked = false;
            GameState.phase = 2;
            BoardScreens.loadEuroCupSave();

            if (!BoardScreens.euroCupDone)
            {
                this.firstSlotIndex = BoardScreens.leagueTeam;
                GameState.slotIds[0] = BoardScreens.leagueTeam;
                // slotColumn is looked up from the team index before findOpponentTeam is called.
                BoardScreens.slotColumn = BoardScreens.indexOfSlotColumn(this.firstSlotIndex);
                BoardScreens.opponentTeam = BoardScreens.findOpponentTeam();

                // A negative opponent leaves GameState.slotIds[1] and slot 1 untouched.
                if (BoardScreens.opponentTeam >= 0)
                {
                    GameState.slotIds[1] = BoardScreens.opponentTeam;
                    GameState.setSlot(1, BoardScreens.opponentTeam, 0);
                    this.secondSlotIndex = BoardScreens.opponentTeam;
                }

                l = 17;

                do
                {
                    if (l > 24)
                    {
                        break;
                    }

                    DrawUtil.setVisible(currentView.type, l, false);
                    ++l;
                }
                while (true);

                DrawUtil.setVisible(currentView.type, 9, false);
            }
        }

        // Elements 25–30 are shown (31 stays hidden) and 9 is hidden. Element 27 then depends on
        // the run: in an open run it is shown with text 3389 once drawFlag reaches 7 and hidden
        // below 7; with no open run it is shown with text 3382.
        if (!rewardShownA && !AbilityScreen.isUnlockMissing(2))
        {
            l = 25;

            do
            {
                if (l > 30)
                {
                    break;
                }

                DrawUtil.setVisible(currentView.type, l, true);
                ++l;
            }
            while (true);

            DrawUtil.setVisible(currentView.type, 9, false);

            if (this.hasSlotOne && !BoardScreens.euroCupDone)
            {
                if (BoardScreens.drawFlag < 7)
                {
                    DrawUtil.setVisible(currentView.type, 27, false);
                }
                else
                {
                    DrawUtil.setVisible(currentView.type, 27, true);
                    DrawUtil.setField(currentView.type,  27, 8, 3389);
                }
            }
            else
            {
                DrawUtil.setVisible(currentView.type, 27, true);
                DrawUtil.setField(currentView.type,  27, 8, 3382);
            }
        }

        // Same steps as the first save, but with phase 3 and the second cup's flags and save data.
        if (this.hasSlotTwo)
        {
            BoardScreens.cupRefresh = false;
            BoardScreens.cupDone = false;
            GameState.phase = 3;
            BoardScreens.loadAmericaCupSave();

            if (!BoardScreens.americaCupDone)
            {
                this.thirdSlotIndex = BoardScreens.americaCupStage;
                GameState.slotIds[0] = BoardScreens.americaCupStage;
                BoardScreens.scrollOffset = BoardScreens.indexOfSlotColumn(this.thirdSlotIndex);
                // selectedItem pairs the stage with the group. A negative result skips slot 1 but
                // is still stored in fourthSlotIndex.
                BoardScreens.selectedItem = BoardScreens.pairedValue(BoardScreens.americaCupStage, BoardScreens.americaCupGroup);

                if (BoardScreens.selectedItem >= 0)
                {
                    GameState.slotIds[1] = BoardScreens.selectedItem;
                    GameState.setSlot(1, BoardScreens.selectedItem, 0);
                }

                this.fourthSlotIndex = BoardScreens.selectedItem;
                l = 42;

                do
                {
                    if (l > 49)
                    {
                        break;
                    }

                    DrawUtil.setVisible(currentView.type, l, false);
                    ++l;
                }
                while (true);

                DrawUtil.setVisible(currentView.type, 34, false);
            }
        }

        // Same pattern for unlock 4: elements 50–55 are shown and 34 is hidden. Element 52 gets
        // text 3389 once americaCupGroup reaches 6 in an open run, is hidden below 6, and gets
        // text 3383 when there is no open run.
        if (!rewardShownB && !AbilityScreen.isUnlockMissing(4))
        {
            l = 50;

            do
            {
                if (l > 55)
                {
                    break;
                }

                DrawUtil.setVisible(currentView.type, l, true);
                ++l;
            }
            while (true);

            DrawUtil.setVisible(currentView.type, 34, false);

            if (this.hasSlotTwo && !BoardScreens.americaCupDone)
            {
                if (BoardScreens.americaCupGroup < 6)
                {
                    DrawUtil.setVisible(currentView.type, 52, false);
                }
                else
                {
                    DrawUtil.setVisible(currentView.type, 52, true);
                    DrawUtil.setField(currentView.type,  52, 8, 3389);
                }
            }
            else
            {
                DrawUtil.setVisible(currentView.type, 52, true);
                DrawUtil.setField(currentView.type,  52, 8, 3383);
            }
        }
    }

    @Override
    public final void updateLogic()
    {
        // The layer is drawn on every call, before any key is handled.
        DrawUtil.drawLayer(currentView.type);
        int i = Platform.getLastKey();

        // Key 19 changes to state 5. Keys 18, 5 and 11 act on the focused hit area, which counts
        // as id -1 when nothing is focused.
        if (i == 19)
        {
            GameState.changeState(5);
        }
        else
        {
            if (i == 18 || i ==  5 || i == 11)
            {
                HitArea hitArea = currentView.selected;
                // Ids 9 and 8 start the first cup behind unlock 2; ids 34 and 33 start the second
                // behind unlock 4, and 8 and 33 also clear the selection first. If the unlock is
                // missing, a popup shows text 2167 filled with the next unlock level instead.
                if ((hitArea == null ? -1 : hitArea.id) == 9)
                {
                    if (AbilityScreen.isUnlockMissing(2))
                    {
                        GameState.showPopup(62, 62, 60, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(2)).toString()), 0, 0, 38);
                    }
                    else
                    {
                        // The status flag is set before the cup starts.
                        AbilityScreen.setStatusFlag(2);
                        BoardScreens.startEuroCup();
                    }
                }
                else if ((hitArea == null ? -1 : hitArea.id) == 34)
                {
                    if (AbilityScreen.isUnlockMissing(4))
                    {
                        GameState.showPopup(59, 62, 60, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(4)).toString()), 0, 0, 38);
                    }
                    else
                    {
                        AbilityScreen.setStatusFlag(4);
                        BoardScreens.initCup();
                    }
                }
                else if ((hitArea == null ? -1 : hitArea.id) == 33)
                {
                    if (AbilityScreen.isUnlockMissing(4))
                    {
                        GameState.showPopup(59, 62, 60, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(4)).toString()), 0, 0, 38);
                    }
                    else
                    {
                        GameState.resetSelection();
                        AbilityScreen.setStatusFlag(4);
                        BoardScreens.initCup();
                    }
                }
                else if ((hitArea == null ? -1 : hitArea.id) == 8)
                {
                    if (AbilityScreen.isUnlockMissing(2))
                    {
                        GameState.showPopup(62, 62, 60, true, true, null, GameState.formatText(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getNextUnlockLevel(2)).toString()), 0, 0, 38);
                    }
                    else
                    {
                        GameState.resetSelection();
                        AbilityScreen.setStatusFlag(2);
                        BoardScreens.startEuroCup();
                    }
                }
            }

        }
        // Elements 64 and 61 are refreshed every frame from unlock 2, whatever key was pressed.
        if (AbilityScreen.isUnlockMissing(2))
        {
            DrawUtil.setVisible(currentView.type, 64, true);
        }
        else
        {
            DrawUtil.setVisible(currentView.type, 64, false);
        }

        if (AbilityScreen.isUnlockMissing(2))
        {
            DrawUtil.setVisible(currentView.type, 61, true);
        }
        else
        {
            DrawUtil.setVisible(currentView.type, 61, false);
        }
    }

    @Override
    public final void drawOverlay()
    {
        // statusId 18 is the base for the first panel's entries: 18 gets the status, 23 and 22 get
        // the two names, and 24 gets the second marker.
        byte statusId = 18;
        int textSlot = 8;
        byte lockId = 27;
        // For an open first run, widget 17 is drawn. While drawFlag is below 7 the status, both
        // markers and both names are drawn; from 7 up, element 27 shows text 3389 instead. With no
        // open run, 27 shows text 3382.
        if (this.hasSlotOne && !BoardScreens.euroCupDone)
        {
            DrawUtil.drawWidgetAt(currentView.type, 17, 0, 0);
            if (BoardScreens.drawFlag < 7)
            {
                DrawUtil.setVisible(currentView.type, 27, false);
                DrawUtil.drawTextEntryAt(BoardScreens.getEuroCupStatus(), currentView.type, statusId);
                // The marker y is 50 plus twice ScreenMetrics.jumpOffset (a shift left by one);
                // for example, a jumpOffset of 4 gives 58.
                FormationScreen.drawMarker(this.firstSlotIndex, currentView.type, 20, 50 + (ScreenMetrics.jumpOffset << 1));
                DrawUtil.drawTextEntryAt(GameState.getName(this.firstSlotIndex), currentView.type, statusId + 5);
                DrawUtil.drawElement(currentView.type, 21, 0, 0, true);
                FormationScreen.drawMarker(this.secondSlotIndex, currentView.type, statusId + 6, 50 + (ScreenMetrics.jumpOffset << 1));
                DrawUtil.drawTextEntryAt(GameState.getName(this.secondSlotIndex), currentView.type, statusId + 4);
            }
            else
            {
                DrawUtil.setVisible(currentView.type, 27, true);
                DrawUtil.setField(currentView.type,  lockId, 8, 3389);
            }
        }
        else
        {
            DrawUtil.setVisible(currentView.type, lockId, true);
            DrawUtil.setField(currentView.type,  lockId, textSlot, 3382);
        }
        // The second panel mirrors the first with fixed ids: 43 gets the stage title, 49 and 45
        // the markers, 46 and 47 the names, and 52 the label, with a group threshold of 6.
        if (this.hasSlotTwo && !BoardScreens.americaCupDone)
        {
            DrawUtil.drawWidgetAt(currentView.type, 42, 0, 0);
            if (BoardScreens.americaCupGroup < 6)
            {
                DrawUtil.setVisible(currentView.type, 52, false);
                DrawUtil.drawTextEntryAt(BoardScreens.getStageTitle(), currentView.type, 43);
                FormationScreen.drawMarker(this.thirdSlotIndex, currentView.type, 49, 50 + (ScreenMetrics.jumpOffset << 1));
                DrawUtil.drawTextEntryAt(GameState.getName(this.thirdSlotIndex), currentView.type, 46);
                DrawUtil.drawElement(currentView.type, 48, 0, 0, true);
                FormationScreen.drawMarker(this.fourthSlotIndex, currentView.type, 45, 50 + (ScreenMetrics.jumpOffset << 1));
                DrawUtil.drawTextEntryAt(GameState.getName(this.fourthSlotIndex), currentView.type, 47);
            }
            else
            {
                DrawUtil.setVisible(currentView.type, 52, true);
                DrawUtil.setField(currentView.type,  52, textSlot, 3389);
            }
        }
        else
        {
            DrawUtil.setVisible(currentView.type, 52, true);
            DrawUtil.setField(currentView.type,  52, textSlot, 3383);
        }
        // Element 62 is drawn last, over both panels.
        DrawUtil.drawElement(currentView.type, 62);
    }

    static
    {
        rewardShownA = false;
        rewardShownB = false;
    }
}
