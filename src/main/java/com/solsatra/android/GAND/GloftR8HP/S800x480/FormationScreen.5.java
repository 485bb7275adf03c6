package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONObject;

public final class FormationScreen
    implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

    public static int savedSecondOption;
    private static int savedFirstOption;
    private static int firstOption;
    private static int secondOption;
    private static int savedSettingOne;
    private static int savedSettingTwo;
    private static int savedSettingThree;
    private static int savedSettingFour;
    private static int savedPrimarySelection;
    private static int savedSecondarySelection;
    /**
     * slotTable[page][cell] holds the item in that grid cell; negative entries are empty cells.
     */
    private static int[][] slotTable;
    private static int listOffset;
    private static int lastPageIndex;
    public static int highlightedPageButton = -1;
    private static int pageButtonIndex = 0;
    private static int scrollPos = 0;
    private static int currentPage = 0;
    private static int cursorIndex = 0;
    private static int savedFirstItem = -1;
    private static int savedSecondItem = -1;
    private static int savedActiveSide = -1;
    /**
     * Per side, 0 or 1 selects which uniform is shown; index 0 is the first side and index 1 the
     * second.
     */
    static int[] uniformSelectIdx = {
        0, 0
    };
    /**
     * 0 and 2 are resting states; 1 and 3 are in-motion states that draw a partial list.
     */
    private static int listAnimState = 0;
    private static int listSlideOffset = -400;
    private static int listItemCount = 0;
    private static int listRowCount = 0;
    public static boolean navDirty = false;
    /**
     * Parallel to leftColorNewIndices: both hold six entries, one per colour slot.
     */
    private static int[] leftColorIndices = {
        72, 74, 78, 73, 75, 79
    };
    private static int[] leftColorNewIndices = {
        0, 2, 6, 1, 3, 7
    };
    public static int savedCtxId;
    public static boolean lockConfirm;

    // step 0: enter, 1: update, 2: paint, 3: leave
    public static void updateFormationScreen(int step)
    {
        if(step == 0)
        {
            MenuSystem.loadLayout(66);
            MenuSystem.setElementVisible(66, 13, false);
            MenuSystem.setElementVisible(66, 14, false);
            MenuSystem.prepareLayout(66);
            TeamViews.firstTeamView.setTeamIndex(0);
            TeamViews.secondTeamView.setTeamIndex(1);
            scrollPos = 0;
            lastPageIndex = 16;
            listOffset = 0;
            GameCore.clearButtons();
            GameCore.setActiveButtons(new int[] {
                84, 85, 86, 87
            });
            // lastPageIndex 16 gives 17 pages, which is 9 rows. That is more than the 14 buttons
            // (25..38), so the list can scroll.
            resetPageList(lastPageIndex + 1);
            cursorIndex = -1;
            // Coming back from screens 5 or 67, the selection is rebuilt from the saved context.
            // Any other entry restores the saved side and items directly.
            if(GameCore.previousScreen == 5 || GameCore.previousScreen == 67)
            {
                loadSavedFormation(savedCtxId, -1);
                GameCore.syncSelection();
                refreshFormation();
            } else
            {
                // Side 6 is the second selection (index 1); any other side uses the first.
                GameCore.activeSide = savedActiveSide;
                if(GameCore.activeSide == 6)
                    setActiveSlot(savedSecondItem);
                else
                    setActiveSlot(savedFirstItem);
                GameCore.selectedItems[0] = savedFirstItem;
                GameCore.selectedItems[1] = savedSecondItem;
            }
            GameCore.primarySelection = savedPrimarySelection;
            GameCore.secondarySelection = savedSecondarySelection;
            GameCore.shownPrimarySelection = GameCore.primarySelection;
            GameCore.shownSecondarySelection = GameCore.secondarySelection;
            firstOption = savedFirstOption;
            secondOption = savedSecondOption;
            GameCore.settingOne = savedSettingOne;
            GameCore.settingTwo = savedSettingTwo;
            GameCore.settingThree = savedSettingThree;
            GameCore.settingFour = savedSettingFour;
            // Re-entry from screens 66, 64 or 63 repeats the unavailable-feature popup, as
            // pressing element 8 does.
            if(!GameCore.isFeatureAvailable() && (GameCore.previousScreen == 66 || GameCore.previousScreen == 64 || GameCore.previousScreen == 63))
                GameCore.showPopup(GameCore.createPopup(110, (JSONObject) null), false);
            navDirty = false;
        }
        if(step == 1)
        {
            MenuSystem.beginUpdate(66, GameCore.frameTime);
            int touchEvent = TouchInput.getTouchEvent();
            if((touchEvent == 18 || touchEvent == 5 || touchEvent == 11)
                    && (GameCore.pressedElement.elementId == 56 || GameCore.pressedElement.elementId == 60
                        || GameCore.pressedElement.elementId == 78 || GameCore.pressedElement.elementId == 82))
                MenuSystem.feedbackId = 12;
            // Page buttons are elements 25..38, giving highlight indices 0..13. Any other pressed
            // element clears the highlight.
            if(GameCore.pressedElement != null && GameCore.pressedElement.elementType == 1
                    && GameCore.pressedElement.elementId >= 25 && GameCore.pressedElement.elementId <= 38)
                highlightedPageButton = GameCore.pressedElement.elementId - 25;
            else
                highlightedPageButton = -1;
            boolean pageChanged = false;
            if(touchEvent != 18 && touchEvent != 5 && touchEvent != 11)
            {
                if(touchEvent == 19)
                {
                    GameCore.setScreen(5);
                    GameCore.screenEntryMode = 0;
                    // The pressed element's state is cleared so it does not stay highlighted when
                    // this layout is shown again.
                    MenuSystem.resetElementState(MenuSystem.currentLayout, GameCore.pressedElement.elementId, 0);
                }
            } else
            {
                int elementId = GameCore.pressedElement.elementId;
                if(elementId == 8)
                {
                    if(GameCore.isFeatureAvailable())
                    {
                        GameCore.setScreen(66);
                        GameCore.screenEntryMode = 8;
                    } else
                    {
                        GameCore.showPopup(GameCore.createPopup(110, (JSONObject) null), false);
                    }
                } else if(elementId == 44)
                {
                    GameCore.activeSide = 5;
                    setActiveSlot(GameCore.selectedItems[0]);
                } else if(elementId == 66)
                {
                    GameCore.activeSide = 6;
                    setActiveSlot(GameCore.selectedItems[1]);
                } else if(elementId == 56)
                {
                    uniformSelectIdx[0] = 0;
                } else if(elementId == 60)
                {
                    uniformSelectIdx[0] = 1;
                } else if(elementId == 78)
                {
                    uniformSelectIdx[1] = 0;
                } else if(elementId == 82)
                {
                    uniformSelectIdx[1] = 1;
                } else if(elementId == 12)
                {
                    int page = currentPage;
                    // Pages past lastPageIndex wrap back onto the table; with lastPageIndex 16,
                    // page 18 reads slotTable[1].
                    if(page > lastPageIndex)
                        page = page - lastPageIndex - 1;
                    // The grid is 4 rows by 5 columns, so cells are 0..19, indexed row * 5 + col.
                    int cell = findGridCell(GameCore.touchX, GameCore.touchY, 66, 12, 4, 5);
                    // A touch counts only when it lands inside this page's row and on a filled
                    // slot (entry >= 0); anything else gives feedback -2 and leaves the selection
                    // alone.
                    if(cell >= 0 && cell < slotTable[page].length && slotTable[page][cell] >= 0)
                        selectSlot(GameCore.activeSide == 6 ? 1 : 0, cell);
                    else
                        MenuSystem.feedbackId = -2;
                } else if(elementId == 17)
                {
                    // The list toggle only acts in the resting states (0 or 2). A press during an
                    // animation (1 or 3) is ignored.
                    if(listAnimState == 0)
                        listAnimState = 1;
                    else if(listAnimState == 2)
                        listAnimState = 3;
                } else if(elementId >= 25 && elementId <= 38)
                {
                    int button = elementId - 25;
                    int page = scrollPos + button;
                    // Only buttons that map to an existing page are accepted. Any valid press
                    // starts the closing animation, even on the current page.
                    if(page <= lastPageIndex)
                    {
                        listAnimState = 3;
                        if(page != currentPage)
                        {
                            pageButtonIndex = button;
                            pageChanged = true;
                            GameCore.playSound(12);
                        }
                    } else
                    {
                        MenuSystem.feedbackId = -2;
                    }
                } else if(elementId == 97)
                {
                    GameCore.setScreen(65);
                    GameCore.screenEntryMode = 10;
                } else if(elementId == 94)
                {
                    GameCore.setScreen(62);
                    GameCore.screenEntryMode = 7;
                }
                if(GameCore.pressedElement != null)
                    MenuSystem.resetElementState(MenuSystem.currentLayout, GameCore.pressedElement.elementId, 0);
            }
            if(pageChanged)
            {
                // The new page is recomputed from the button index and the scroll offset as they
                // stand after the input step.
                int page = scrollPos + pageButtonIndex;
                currentPage = page;
                int side = 0;
                if(GameCore.activeSide == 6)
                    side = 1;
                // select the first filled slot of the new page
                boolean found = false;
                for(int slot = 0; slot < slotTable[page].length; slot++)
                {
                    if(slotTable[page][slot] >= 0)
                    {
                        selectSlot(side, slot);
                        found = true;
                        break;
                    }
                }
                // A page with no filled slot leaves no cursor shown.
                if(!found)
                    cursorIndex = -1;
            }
            updateUniformButtons(66, 53, 54, 57, 58, 56, 60, 0, uniformSelectIdx[0] == 0);
            updateUniformButtons(66, 75, 76, 79, 80, 78, 82, 1, uniformSelectIdx[1] == 0);
            boolean showSecondAltUniform;
            if(GameCore.activeSide == 5)
            {
                // Only the active side's header gets frame 25 or 26, picked by playerTeamId; the
                // other side always gets frame 27.
                MenuSystem.setElementFrame(66, 40, 6, 17 == GameCore.playerTeamId ? 26 : 25);
                MenuSystem.setElementFrame(66, 62, 6, 27);
                MenuSystem.setElementVisible(66, 44, false);
                // For the active side, only the uniform button not already chosen is visible; the
                // inactive side shows none.
                MenuSystem.setElementVisible(66, 56, uniformSelectIdx[0] != 0);
                MenuSystem.setElementVisible(66, 60, uniformSelectIdx[0] != 1);
                MenuSystem.setElementVisible(66, 66, true);
                MenuSystem.setElementVisible(66, 78, false);
                showSecondAltUniform = false;
            } else
            {
                MenuSystem.setElementFrame(66, 40, 6, 27);
                MenuSystem.setElementFrame(66, 62, 6, 17 == GameCore.playerTeamId ? 25 : 26);
                MenuSystem.setElementVisible(66, 44, true);
                MenuSystem.setElementVisible(66, 56, false);
                MenuSystem.setElementVisible(66, 60, false);
                MenuSystem.setElementVisible(66, 66, false);
                MenuSystem.setElementVisible(66, 78, uniformSelectIdx[1] != 0);
                showSecondAltUniform = uniformSelectIdx[1] != 1;
            }
            MenuSystem.setElementVisible(66, 82, showSecondAltUniform);
            GameCore.updateLayout(66);
            layoutPageButtons(66, 39, 25, 12, 12, 17);
            MenuSystem.endUpdate(66, GameCore.frameTime);
        }
        if(step == 2)
        {
            MenuSystem.beginPaint(66);
            MenuSystem.setElementText(GameCore.formatText(GameCore.getTeamName(0)), 66, 42);
            MenuSystem.setElementText(GameCore.formatText(GameCore.getTeamName(1)), 66, 64);
            for(int team = 0; team < 2; team++)
            {
                // Each team fills three stats, shown in elements 50..52 for team 0 and 72..74 for
                // team 1.
                int[] stats = new int[3];
                getTeamStats(team, stats);
                for(int k = 0; k < 3; k++)
                {
                    MenuSystem.setElementFrame(66, (team == 0 ? 50 : 72) + k, 9, getStatFrame(stats[k]));
                    MenuSystem.setElementText(String.valueOf(stats[k]), 66, (team == 0 ? 50 : 72) + k);
                }
            }
            // Only the preview of the currently chosen uniform is drawn for each side.
            if(uniformSelectIdx[0] == 0)
                MenuSystem.drawElement(66, 55, 0, 0);
            else
                MenuSystem.drawElement(66, 59, 0, 0);
            if(uniformSelectIdx[1] == 0)
                MenuSystem.drawElement(66, 77, 0, 0);
            else
                MenuSystem.drawElement(66, 81, 0, 0);
            int page = currentPage;
            int[] bounds = getGridBounds(66, 12, 4, 5);
            for(int row = 0; row < 4; row++)
            {
                for(int col = 0; col < 5; col++)
                {
                    int item = slotTable[page][row * 5 + col];
                    int x = bounds[0] + bounds[2] * col;
                    int y = bounds[1] + bounds[3] * row;
                    if(item != -1)
                        drawTeamIcon(item, x, y, 100, true);
                    if(GameCore.selectedItems[0] == item)
                    {
                        if(DeviceInfo.screenWidth == 480)
                            MenuSystem.spriteSheets[2].paintFrame(18, x - 3, y - 3);
                        else
                            MenuSystem.spriteSheets[2].paintFrame(18, x, y);
                    }
                    if(GameCore.selectedItems[1] == item)
                    {
                        if(DeviceInfo.screenWidth == 480)
                            MenuSystem.spriteSheets[2].paintFrame(19, x + 40 - 22, y - 3);
                        else if(DeviceInfo.screenWidth == 800)
                            MenuSystem.spriteSheets[2].paintFrame(19, x + 40 - 17, y);
                        else
                            MenuSystem.spriteSheets[2].paintFrame(19, x + 40 - 3, y);
                    }
                }
            }
            if(cursorIndex >= 0)
            {
                // cursorIndex is row-major over 5 columns; cursor 7 sits at column 2, row 1.
                int cursorX = bounds[0] + cursorIndex % 5 * bounds[2];
                int cursorY = bounds[1] + cursorIndex / 5 * bounds[3];
                // At width 480 frame 21 is not drawn here; the side-specific branch below paints
                // it with its own offset instead.
                if(DeviceInfo.screenWidth != 480)
                    MenuSystem.spriteSheets[2].paintFrame(21, cursorX - LayoutConstants.cursorOffset, cursorY - LayoutConstants.cursorOffset);
                SpriteSheet sheet = MenuSystem.spriteSheets[2];
                if(GameCore.activeSide != 6)
                {
                    if(DeviceInfo.screenWidth == 480)
                        sheet.paintFrame(21, (float) (cursorX - 3), cursorY - 3);
                    else
                        sheet.paintFrame(18, (float) cursorX, cursorY);
                } else if(DeviceInfo.screenWidth == 480)
                {
                    sheet.paintFrame(21, (float) (cursorX + 40 - 43), cursorY - 3);
                } else if(DeviceInfo.screenWidth == 800)
                {
                    sheet.paintFrame(19, (float) (cursorX + 40 - 17), cursorY);
                } else
                {
                    sheet.paintFrame(19, (float) (cursorX + 40 - 3), cursorY);
                }
            }
            short firstIconX = MenuSystem.getElementParam(66, 43, 2);
            short firstIconY = MenuSystem.getElementParam(66, 43, 3);
            drawTeamIcon(GameCore.selectedItems[0], firstIconX, firstIconY, 100, true);
            short secondIconX = MenuSystem.getElementParam(66, 65, 2);
            short secondIconY = MenuSystem.getElementParam(66, 65, 3);
            drawTeamIcon(GameCore.selectedItems[1], secondIconX, secondIconY, 100, true);
            MenuSystem.setElementText(GameCore.teamNames[0], 66, 41);
            MenuSystem.setElementText(GameCore.teamNames[1], 66, 63);
            GameCore.drawSoftKeys(66, 11);
            drawPageList(66);
        }
        if(step == 3)
            unloadFormationScreen();
    }

    /**
     * Moves the cursor and page to the first slot holding item, searching pages 0..lastPageIndex
     * in order. If item is in no slot, cursorIndex and currentPage keep their old values.
     */
    private static void setActiveSlot(int item)
    {
        boolean found = false;
        for(int page = 0; page <= lastPageIndex && !found; page++)
        {
            for(int slot = 0; slot < slotTable[page].length; slot++)
            {
                if(item != slotTable[page][slot])
                    continue;
                // pageBase + pageInRow always equals page, so currentPage ends up as the matched
                // page; for page 13 this is 10 + 3.
                int pageBase = page / 5 * 5;
                int pageInRow = page % 5;
                cursorIndex = slot;
                currentPage = pageBase + pageInRow;
                // The break leaves only the slot loop; this flag is what stops the page loop.
                found = true;
                break;
            }
        }
    }

    /**
     * Text ids run at page + 203, except pages 14, 15 and 16, which use their own ids; page 3
     * reads text 206.
     */
    private static String mapToDisplayIndex(int page)
    {
        String s = GameCore.getText(page + 203);
        switch(page)
        {
        case 14: // '\016'
            s = GameCore.getText(287);
            break;

        case 15: // '\017'
            s = GameCore.getText(352);
            break;

        case 16: // '\020'
            s = GameCore.getText(353);
            break;

        default:
            break;
        }
        return s;
    }

    private static void initFormationData(int side)
    {
        int item = GameCore.selectedItems[side];
        // Colours are filled in only for a side with no real selection (-1, -2 or 0). A chosen
        // item keeps its current colours.
        if(item == -1 || item == -2 || item == 0)
        {
            if(GameCore.gameMode == 8 && !lockConfirm && !SessionState.restrictedMode)
            {
                byte abyte0[] = DataCodec.decode(PlayerProfile.profileJson.optString("team_uniform"));
                for(int k = 0; k < leftColorIndices.length; k++)
                {
                    // Each side owns six consecutive colour entries: side 0 uses 0..5 and side 1
                    // uses 6..11.
                    int index = leftColorIndices.length * side + k;
                    if(side == 0)
                        GameCore.uniformColors[index] = TeamData.teamBytes[(side * 2069) + leftColorIndices[k]];
                    else
                        GameCore.uniformColors[index] = abyte0[leftColorNewIndices[k]];
                }

            } else
            {
                for(int k = 0; k < leftColorIndices.length; k++)
                {
                    int index = leftColorIndices.length * side + k;
                    GameCore.uniformColors[index] = TeamData.teamBytes[(side * 2069) + leftColorIndices[k]];
                }

            }
            // The two sides map useDefaultColor to opposite uniform indices.
            if(side == 0)
                uniformSelectIdx[side] = !GameCore.useDefaultColor ? 1 : 0;
            else
                uniformSelectIdx[side] = !GameCore.useDefaultColor ? 0 : 1;
        }
    }

    /**
     * The list shows two items per row, so the row count is the item count divided by two, rounded
     * up. For 17 items this gives 9 rows.
     */
    private static void resetPageList(int itemCount)
    {
        listAnimState = 0;
        listSlideOffset = -400;
        listItemCount = itemCount;
        listRowCount = itemCount >> 1;
        if(listItemCount % 2 == 1)
            listRowCount++;
    }

    private static void drawPageList(int layoutId)
    {
        int rowCount = listRowCount;
        boolean scrollable = listItemCount > 14;
        switch(listAnimState)
        {
        case 1:
        case 3:
            if(scrollable)
                rowCount = (scrollPos >> 1) + 7;
            // fall through
        case 2:
            MenuSystem.drawElement(66, 13, 0, 0);
            MenuSystem.drawElement(66, 14, 0, 0);
            MenuSystem.drawContainer(66, 39);
            for(int row = 0; row < rowCount - 1; row++)
                drawPageButton(66, row, scrollable, false);
            rowCount--;
            drawPageButton(66, rowCount, scrollable, true);
            // The clip is reset after the list container so that later drawing is not cut to the
            // list area.
            DrawUtils.setClip(0, 0, GameCore.clipWidth, GameCore.clipHeight);
            break;

        default:
            break;
        }
        // The flipped counterpart, element 16, is drawn only when the list holds more than one
        // item.
        if(listItemCount > 1)
        {
            MenuSystem.drawElement(66, 15, 0, 0);
            MenuSystem.drawElementFlipped(66, 16, 0, 0);
        } else
        {
            MenuSystem.drawElement(66, 15, 0, 0);
        }
        MenuSystem.setElementText(mapToDisplayIndex(currentPage), 66, 18);
        if(scrollable && listAnimState == 2)
        {
            if(scrollPos > 0)
                MenuSystem.drawElement(66, 88, 0, 0);
            // The down arrow stays up while rows remain below; with 9 rows this is 18 - 14 = 4, so
            // it shows while scrollPos < 4.
            if(scrollPos < (listRowCount << 1) - 14)
                MenuSystem.drawElement(66, 89, 0, 0);
        }
    }

}
