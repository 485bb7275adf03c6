package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
    public static GameState gameController;

    public static int[] benchSlots;

    public static int[] altItemIds;

    private static byte[] bestHomeData;

    private static byte[] awayLineup;

    private static int bestHomeIndex ;

    private static int awayCursor;

    private static int[][] homeStats;

    private static int[][] awayStats;

    private static int scrollDirection;

    static int[] cachedStats;

    private static int[][] scorerIndex;

    private static int[][] eventPlayerIds;

    private static int[][] eventTimes;

    private static boolean[][] ownGoalFlags;

    private static boolean[][] penaltyFlags;

    private static JSONObject[] eventList;

    public static boolean dirtyFlag = false;

    private static boolean slotsReady;

    private static boolean slotsLocked;

    /**
     * Indexed by slot, not by the position value stored in activeImage.
     */
    private static boolean[] slotSelected;

    static byte[] activeImage ;

    /**
     * dataHigh is written when scrollDirection is 1, dataLow otherwise.
     */
    static byte[] dataHigh ;

    static byte[] dataLow ;

    private static int touchStartX;

    private static int touchStartY;

    private static int extraEventCount;

    private static int eventCount;

    public static void onIdle()
    {
    }

    /**
     * Modes 2, 3 and 4 map to 1, 2 and 3, and mode 7 to 8; every other mode, including 1 and 8,
     * gives 0.
     */
    private static int getModeIndex()
    {
        int i = 0;

        switch (GameState.gameMode)
        {
            case 2:
                i = 1;
                break;

            case 3:
                i = 2;
                break;

            case 4:
                i = 3;
                break;

            case 7:
                i = 8;
                break;

            default:
                break;
        }

        return i;
    }

    /**
     * Handles action codes 1 (press), 3 (move) and 2 (release) on the four formation slots.
     * Returns true only when two selected slots were swapped in activeImage; other codes return
     * false, though refreshSlotIcons always runs first.
     */
    static boolean handleSlotTouch()
    {
        refreshSlotIcons();

        if (!slotsReady || slotsLocked)
            return false;

        int action = GameState.touchActions[0];

        int x = 0;
        int y = 0;
        int dx = 0;
        int dy = 0;

        if (action == 1)
        {
            Platform.onPress();
            touchStartX = x = GameState.pointerX;
            touchStartY = y = GameState.pointerY;
        }
        else if (action == 3)
        {
            x = touchStartX;
            y = touchStartY;
            // On move, dx and dy are offsets from the stored start, while x and y stay at the
            // start, so the hit tests below use where the drag began.
            dx = GameState.pointerX - touchStartX;
            dy = GameState.pointerY - touchStartY;
        }
        else if (action == 2)
        {
            // Release zeroes the start point; its hit tests use releaseX and releaseY further
            // down.
            touchStartX = touchStartY = 0;
        }
        else
        {
            return false;
        }
        // Find the slot that currently holds each of the four positions
        int slot0 = 0;
        int slot1 = 0;
        int slot2 = 0;
        int slot3 = 0;

        // Values other than 0, 1 and 2 all map to slot3, and if a value repeats, the later index
        // wins.
        for (int z = 0; z < 4; z++)
        {
            if (activeImage[z] == 0)
                slot0 = z;
            else if (activeImage[z] == 1)
                slot1 = z;
            else if (activeImage[z] == 2)
                slot2 = z;
            else
                slot3 = z;
        }

        int hitSlot = -1;

        // A move only selects when its start matches pressX and pressY, and then only turns a slot
        // on, never off; a press toggles and plays sound 11.
        if ((action == 1) || (action == 3 && x == GameState.pressX && y == GameState.pressY))
        {
            // A press outside every slot clears the whole selection.
            if (action != 1 || gameController.inFirstSlot(x, y) || gameController.inSecondSlot(x, y) || gameController.inThirdSlot(x, y)||
                gameController.inFourthSlot(x, y))
            {
                if (gameController.inFirstSlot(x, y) && (action == 1 || !slotSelected[slot0]))
                {
                    slotSelected[slot0] = !slotSelected[slot0];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inSecondSlot(x, y) && (action == 1 || !slotSelected[slot1]))
                {
                    slotSelected[slot1] = !slotSelected[slot1];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inThirdSlot(x, y) && (action == 1 || !slotSelected[slot2]))
                {
                    slotSelected[slot2] = !slotSelected[slot2];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
                else if (gameController.inFourthSlot(x, y) && (action == 1 || !slotSelected[slot3]))
                {
                    slotSelected[slot3] = !slotSelected[slot3];
                    if (action == 1)
                    {
                        GameState.playSound(11);
                    }
                }
            }
            else
            {
                clearSlotSelection();
            }
        }

        // Dragging is shown only while the pointer stays inside the area from element 12's params
        // 2, 3, 5 and 6. Only the first selected slot in slot0..slot3 order is offset, and hitSlot
        // is another slot under the pointer.
        if (action == 3 && GameState.isInRect(GameState.pointerX, GameState.pointerY, Painter.getParam(9, 12, 2), Painter.getParam(9, 12, 3), Painter.getParam(9, 12, 5), Painter.getParam(9, 12, 6)))
        {
            // Drag the selected slot and find the slot under the pointer
            if (slotSelected[slot0])
            {
                Painter.setParam(9, slot0 + 20, 16, dx);
                Painter.setParam(9, slot0 + 20, 17, dy);
                Painter.setParam(9, slot0 + 24, 13, dx);
                Painter.setParam(9, slot0 + 24, 14, dy);
                if (gameController.inSecondSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inThirdSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot2;
                }
                else if (gameController.inFourthSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot1])
            {
                Painter.setParam(9, slot1 + 20, 16, dx);
                Painter.setParam(9, slot1 + 20, 17, dy);
                Painter.setParam(9, slot1 + 24, 13, dx);
                Painter.setParam(9, slot1 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inThirdSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot2;
                }
                else if (gameController.inFourthSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot2])
            {
                Painter.setParam(9, slot2 + 20, 16, dx);
                Painter.setParam(9, slot2 + 20, 17, dy);
                Painter.setParam(9, slot2 + 24, 13, dx);
                Painter.setParam(9, slot2 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inSecondSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inFourthSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot3;
                }
            }
            else if (slotSelected[slot3])
            {
                Painter.setParam(9, slot3 + 20, 16, dx);
                Painter.setParam(9, slot3 + 20, 17, dy);
                Painter.setParam(9, slot3 + 24, 13, dx);
                Painter.setParam(9, slot3 + 24, 14, dy);
                if (gameController.inFirstSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot0;
                }
                else if (gameController.inSecondSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot1;
                }
                else if (gameController.inThirdSlot(GameState.pointerX, GameState.pointerY))
                {
                    hitSlot = slot2;
                }
            }
        }
        else
        {
            // Outside that area, or on release, every drag offset returns to zero.
            for (int z = 0; z < 4; z++)
            {
                Painter.setParam(9, z + 20, 16, 0);
                Painter.setParam(9, z + 20, 17, 0);
                Painter.setParam(9, z + 24, 13, 0);
                Painter.setParam(9, z + 24, 14, 0);
            }

            // Dragging out of the area cancels the selection.
            if (action == 3)
            {
                clearSlotSelection();
                hitSlot = -1;
            }
            else if (action == 2)
            {
                hitSlot = -1;

                // Releasing over another slot while one is selected selects it too, giving the two
                // selections that trigger the swap below; releasing elsewhere clears everything.
                if (gameController.inFirstSlot(GameState.releaseX, GameState.releaseY) || gameController.inSecondSlot(GameState.releaseX, GameState.releaseY) ||
                    gameController.inThirdSlot(GameState.releaseX, GameState.releaseY) || gameController.inFourthSlot(GameState.releaseX, GameState.releaseY))
                {
                    if (gameController.inFirstSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot1] || slotSelected[slot2] ||
                            slotSelected[slot3]))
                    {
                        slotSelected[slot0] = true;
                    }
                    else if (gameController.inSecondSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot2] ||
                            slotSelected[slot3]))
                    {
                        slotSelected[slot1] = true;
                    }
                    else if (gameController.inThirdSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot1] ||
                             slotSelected[slot3]))
                    {
                        slotSelected[slot2] = true;
                    }
                    else if (gameController.inFourthSlot(GameState.releaseX, GameState.releaseY) && (slotSelected[slot0] || slotSelected[slot1] ||
                             slotSelected[slot2]))
                    {
                        slotSelected[slot3] = true;
                    }
                }
                else
                {
                    clearSlotSelection();
                }
            }
        }

        // Element 20 (z == 0) has its own frame pair, and the slot holding position 2 uses frames
        // 45..48 instead of 16..19; in each pair the selected frame is the higher number.
        for (int z = 0; z < 4; z++)
        {
            if (z + 20 == 20)
            {
                if (z == slot2)
                    Painter.setParam(9, z + 20, 6, (slotSelected[z]) ? 46 : 45);
                else
                    Painter.setParam(9, z + 20, 6, (slotSelected[z]) ? 19 : 18);
            }
            else
            {
                if (z == slot2)
                    Painter.setParam(9, z + 20, 6, (slotSelected[z]) ? 48 : 47);
                else
                    Painter.setParam(9, z + 20, 6, (slotSelected[z]) ? 17 : 16);
            }

            Painter.setParam(9, z + 24, 9, (slotSelected[z]) ? 1 : 0);
        }

        // The slot under a drag gets the selected look without being marked selected.
        if (hitSlot >= 0)
        {
            if (hitSlot + 20 == 20)
            {
                if (hitSlot == slot2)
                    Painter.setParam(9, hitSlot + 20, 6, 46);
                else
                    Painter.setParam(9, hitSlot + 20, 6, 19);
            }
            else
            {
                if (hitSlot == slot2)
                    Painter.setParam(9, hitSlot + 20, 6, 48);
                else
                    Painter.setParam(9, hitSlot + 20, 6, 17);
            }

            Painter.setParam(9, hitSlot + 24, 9, 1);
        }

        int selectedCount = 0;
        int selA = -1;
        int selB = -1;

        // With three or more selected, selA is the first and selB the last, so only those two
        // swap.
        for (int z = 0; z < 4; z++)
        {
            if (slotSelected[z])
            {
                selectedCount++;
                if (selA == -1)
                    selA = z;
                else
                    selB = z;
            }
        }

        if (selectedCount < 2)
            return false;

        byte swapTmp = activeImage[selA];
        activeImage[selA] = activeImage[selB];
        activeImage[selB] = swapTmp;

        // This stores the same array, not a copy, so dataHigh or dataLow follows later changes to
        // activeImage.
        if (scrollDirection == 1)
        {
            dataHigh = activeImage;
        }
        else
        {
            dataLow = activeImage;
        }

        // The swap may have moved position 2, so slot2 is found again before the frames are reset.
        for (int slot = 0; slot < 4; slot++)
        {
            if (activeImage[slot] == 2)
                slot2 = slot;
        }

        gameController.applyLayout(cachedStats);
        setSlotIcons(9, 24, scrollDirection == 1);

        for (int z = 0; z < 4; z++)
        {
            if (z + 20 == 20)
            {
                if (z == slot2)
                    Painter.setParam(9, z + 20, 6, 45);
                else
                    Painter.setParam(9, z + 20, 6, 18);
            }
            else
            {
                if (z == slot2)
                    Painter.setParam(9, z + 20, 6, 47);
                else
                    Painter.setParam(9, z + 20, 6, 16);
            }

            Painter.setParam(9, z + 24, 9, 0);
        }

        // Clearing selection and start point after a swap makes the next gesture start fresh.
        clearSlotSelection();
        touchStartX = 0;
        touchStartY = 0;
        return true;
    }

    private static void clearSlotSelection()
    {
        for (int i = 0; i < 4; i++)
        {
            slotSelected[i] = false;
        }
    }

    private static void refreshSlotView()
    {
        int altFrame = 37;
        boolean forward;
        if (scrollDirection == 1)
        {
            forward = true;
        }
        else
        {
            forward = false;
        }
        // Elements 64 and 68 trade frames 36 and 37 by direction, so exactly one of them shows 37.
        Painter.setParam(9, 64, 6, forward ? 37 : 36);
        Painter.setParam(9, 68, 6, forward ? 36 : altFrame);
        setSlotIcons(9, 24, forward);
        drawSlotPlayers();
    }

    /**
     * Row i uses three element pairs from rowFrames[i*3] to rowFrames[i*3+2] and four tableIds
     * entries starting at activeImage[i]*4; position 3, for example, reads entries 12..15. Table
     * row 0 is used when scrollDirection is 1, row 1 otherwise.
     */
    static void drawSlotPlayers()
    {
        int[] rowFrames = new int[]
        {
            52, 54, 56, 28, 36, 38, 40, 42, 44, 46, 48, 50
        };
        int tableIndex;
        int frameOn;
        if (scrollDirection == 1)
        {
            frameOn = 339;
            tableIndex = 0;
        }
        else
        {
            frameOn = 340;
            tableIndex = 1;
        }
        for (int i = 0; i < 4; i++)
        {
            // Entry +2 equal to -1 marks a one-item row: the first two pairs are hidden and the
            // third shows entry 0, framed by flag entry 1.
            if (GameLayout.tableIds[tableIndex][(activeImage[i] << 2) + 2] == -1)
            {
                for (int j = 0; j < 2; j++)
                {
                    Painter.setVisible(9, rowFrames[i * 3] + j, false);
                    Painter.setVisible(9, rowFrames[i * 3 + 1] + j, false);
                    Painter.setVisible(9, (rowFrames[i * 3 + 2]) + j, true);
                }
                Painter.setParam(9, rowFrames[i * 3 + 2], 6, GameLayout.tableIds[tableIndex][(activeImage[i] << 2) + 1] == 1 ? frameOn : 338);
                Painter.setParam(9, rowFrames[i * 3 + 2] + 1, 6, GameLayout.tableIds[tableIndex][activeImage[i] << 2]);
            }
            else
            {
                for (int j = 0; j < 2; j++)
                {
                    Painter.setVisible(9, rowFrames[i * 3] + j, true);
                    Painter.setVisible(9, rowFrames[i * 3 + 1] + j, true);
                    Painter.setVisible(9, (rowFrames[i * 3 + 2]) + j, false);
                }
                // Otherwise the first pair shows entry 0 with flag entry 1 and the second shows
                // entry 2 with flag entry 3; a flag of 1 picks frameOn, anything else 338.
                Painter.setParam(9, rowFrames[i * 3], 6, GameLayout.tableIds[tableIndex][(activeImage[i] << 2) + 1] == 1 ? frameOn : 338);
                Painter.setParam(9, rowFrames[i * 3] + 1, 6, GameLayout.tableIds[tableIndex][activeImage[i] << 2]);
                Painter.setParam(9, rowFrames[i * 3 + 1], 6, GameLayout.tableIds[tableIndex][(activeImage[i] << 2) + 3] == 1 ? frameOn : 338);
                Painter.setParam(9, rowFrames[i * 3 + 1] + 1, 6, GameLayout.tableIds[tableIndex][(activeImage[i] << 2) + 2]);
            }
        }
    }

    /**
     * Keeps the highest-valued card from home slots 6..10 and from away slots 0..5, plus six of
     * its stats.
     */
    private static void loadBestTeams()
    {

        int homeBestOverall = 0;
        for (int i = 6; i < 11; i++)
        {
            int idx = FormationScreen.resolveCardIndex(0, i);
            byte[] data = FormationScreen.getCardBytes(0, idx);
            int overall = AbilityScreen.calcPlayerValue(data, benchSlots[i]);
            new StringBuffer(" tempoverall ").append(homeBestOverall).append(" overall ").append(overall);
            GameState.logDebug();
            // With >= a later card wins a tie; since the best starts at 0, a negative value never
            // replaces it, and if no card reaches 0 the data from an earlier call is kept.
            if (overall >= homeBestOverall)
            {
                new StringBuffer(" bestPLAYERDATA :: ").append(overall);
                GameState.logDebug();
                homeBestOverall = overall;
                bestHomeData = data;
                bestHomeIndex = idx;
            }
        }
        // Row 0 holds stats 0, 1, 2, 22, 23 and 24 read with the flag from byte 34; row 1 holds
        // those ids in the same column order and is passed with the values to sortDescending.
        homeStats = new int[][]
        {
            {
                AbilityScreen.readStat(bestHomeData,0, bestHomeData[34] == 0),  AbilityScreen.readStat(bestHomeData,1, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,2, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,22, bestHomeData[34] == 0),  AbilityScreen.readStat(bestHomeData,23, bestHomeData[34] == 0),
                AbilityScreen.readStat(bestHomeData,24, bestHomeData[34] == 0)
            },
            {
                0, 1, 2, 22, 23,24
            }
        };
        FormationScreen.sortDescending(homeStats[0], homeStats[1]);

        int awayBestOverall = 0;
        for (int i = 0; i < 6; i++)
        {
            int idx = FormationScreen.resolveCardIndex(1, i);
            byte[] data = FormationScreen.getCardBytes(1, idx);
            int overall = AbilityScreen.calcPlayerValue(data, altItemIds[i]);
            // Same tie and negative-value rule as the home loop.
            if (overall >= awayBestOverall)
            {
                awayBestOverall = overall;
                awayLineup = data;
                awayCursor = idx;
            }
        }

        awayStats = new int[][]
        {
            {
                AbilityScreen.readStat(awayLineup,0, awayLineup[34] == 0),  AbilityScreen.readStat(awayLineup,1, awayLineup[34] == 0),
                AbilityScreen.readStat(awayLineup,2, awayLineup[34] == 0),
                AbilityScreen.readStat(awayLineup,22, awayLineup[34] == 0),  AbilityScreen.readStat(awayLineup,23, awayLineup[34] == 0),
                AbilityScreen.readStat(awayLineup,24, awayLineup[34] == 0)
            },
            {
                0, 1, 2, 22, 23, 24
            }
        };
        FormationScreen.sortDescending(awayStats[0], awayStats[1]);
    }
    /**
     * menuState 16 replays the match with sides swapped; any other state leaves to the screen for
     * the current mode. Both paths end by copying nextMenuState into menuState, so the replay
     * keeps whatever nextMenuState already held.
     */
    private static void handleMenuButton()
    {
        boolean flag = true;
        GameState.menuCursor = 0;
        if (GameState.menuState == 16)
        {
            if (GameState.canTrackRematch())
                GameState.trackEvent("258060");
            Board.activeSide = 1 - Board.activeSide;
            Board.homeTeam.onLeft = !Board.homeTeam.onLeft;
            // flag is always true, so this toggles like the line above.
            Board.awayTeam.onLeft = Board.awayTeam.onLeft ? false : flag;
            if (GameState.gameMode == 8)
                Mover.mode = 2;
            Board.configure(2, Board.activeSide, 0, 1536);
            GameState.resetMatch();
            GameState.matchStarted = false;
            GameState.nextScreen = Focusable.REMATCH_SCREEN;
            GameState.nextScreenStep = 13;
            GameState.setState(3);
        } else
        {
            // The exit is tracked only before stage 17 and when canTrackExit allows it.
            if (GameState.stageIndex < 17 && GameState.canTrackExit())
                GameState.trackEvent("258079");
            try
            {
                if (GameState.gameMode == 2)
                    GameState.setState(23);
                else
                if (GameState.gameMode == 3)
                    GameState.setState(29);
                else
                if (GameState.gameMode == 1)
                {
                    GameState.setState(61);
                    GameState.nextMenuState = 5;
                } else
                if (GameState.gameMode == 4)
                    GameState.setState(113);
                else
                if (GameState.gameMode == 7)
                {
                    GameState.setState(84);
                    GameState.nextMenuState = 34;
                } else
                if (GameState.gameMode == 8)
                {
                    // Mode 8 with a pending result or dirtyFlag goes back to mode 4 with the
                    // stored selection; dirtyFlag takes precedence, and both flags are cleared.
                    if (SeasonMapState.pendingResult || dirtyFlag)
                    {
                        GameState.gameMode = 4;
                        GameState.currentSelection = GameState.storedSelection;
                        GameState.currentSubSelection = GameState.storedSubSelection;
                        GameState.currentOption = GameState.storedOption;
                        if (dirtyFlag)
                            resetGameMode(false);
                        else
                        if (SeasonMapState.pendingResult)
                            GameState.setState(84);
                        SeasonMapState.pendingResult = false;
                        dirtyFlag = false;
                    } else
                    {
                        GameState.setState(136);
                    }
                } else
                {
                    GameState.setState(5);
                }
            }
            catch(Exception exception) { }
            // Exceptions from the state change are swallowed, so mode 1 still updates quick play.
            if (GameState.gameMode == 1)
                GameState.updateQuickPlay(true);
            
        }
        GameState.menuState = GameState.nextMenuState;
    }

    private static void buildGoalEvents()
    {
        GameState.eventScroll = 0;
        // extraEventCount is the combined card count of both teams; eventCount adds teamStats
        // columns 6 and 7 of both sides, and eventList is sized to that total, so slots never
        // filled stay null.
        extraEventCount = Board.homeTeam.cardCount.getValue() + Board.awayTeam.cardCount.getValue();
        eventCount = GameState.teamStats[Board.homeIndex][6] + GameState.teamStats[Board.awayIndex][6] +
                               GameState.teamStats[Board.homeIndex][7] + GameState.teamStats[Board.awayIndex][7] + extraEventCount;

        eventList = new JSONObject[eventCount];

        if (GameFlags2.onlineMode)
        {
            // Only GOAL, RED and YELLOW entries are copied, each with the same four fields; other
            // statuses are dropped, and this list is not sorted.
            JSONObject[] liveEvents = GameFlags2.liveMatch.getEvents();

            int eventIndex = 0;

            // A missing mainTeamId, or more matches than eventCount, throws and ends the copy,
            // leaving later slots null.
            try
            {
                for(int i=0;i<liveEvents.length;i++)
                {
                    JSONObject eventg= new JSONObject();

                    if("GOAL".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                    else if("RED".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                    else if("YELLOW".equals(liveEvents[i].get("displayStatus")))
                    {
                        eventg.put("displayPlayerName", liveEvents[i].optString("displayPlayerName"));
                        eventg.put("mainTeamId", liveEvents[i].getInt("mainTeamId"));
                        eventg.put("time", liveEvents[i].optString("time"));
                        eventg.put("displayStatus", liveEvents[i].optString("displayStatus"));
                        eventList[eventIndex] =eventg;
                        eventIndex++;
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        else
        {
            scorerIndex = new int[2][extraEventCount];
            eventPlayerIds = new int[2][extraEventCount];
            eventTimes = new int[2][extraEventCount];
            ownGoalFlags = new boolean[2][extraEventCount];
            penaltyFlags = new boolean[2][extraEventCount];

            for (int side = 0; side < 2; ++side)
            {
                for (int slot = 0; slot < extraEventCount; ++slot)
                {
                    scorerIndex[side][slot] = -1;
                    ownGoalFlags[side][slot] = false;
                    penaltyFlags[side][slot] = false;
                }
            }
            int[] sideCounters = new int[]
            {
                0, 0
            };
            int eventIndex = 0;

            // Each goal record takes 6 bytes: side, player id, team, minute, ...
            for (int goal = 0; goal < GameState.goalCount; ++goal)
            {
                JSONObject eventg = new JSONObject();
                byte teamSide = GameState.goalRecords[goal * 6];
                eventPlayerIds[teamSide][sideCounters[teamSide]] = GameState.goalRecords[goal * 6 + 2];

                // An exception here skips this record without advancing eventIndex or the side
                // counter, so the next goal reuses the same slots.
                try
                {
                    for (int player = 0; player < GameState.squadSizes[eventPlayerIds[teamSide][sideCounters[teamSide]]]; ++player)
                    {
                        // Player records are 105 bytes, 30 to a 3150-byte team block, and byte 26
                        // is matched against record byte 1; for team 2, player 5 that reads index
                        // 2*3150 + 5*105 + 26 = 6851.
                        if (GameState.goalRecords[goal * 6 + 1] == GameState.playerData[eventPlayerIds[teamSide][sideCounters[teamSide]] * 3150 + player * 105 + 26])
                        {
                            scorerIndex[teamSide][sideCounters[teamSide]] = player;

                            eventg.put("displayPlayerName", GameState.playerNames[eventPlayerIds[teamSide][sideCounters[teamSide]]][scorerIndex[teamSide][sideCounters[teamSide]]]);
                            eventg.put("mainTeamId", teamSide);
                        }
                    }

                    // When the scoring side in byte 0 differs from the team index in byte 2, the
                    // goal is flagged as an own goal for the scoring side.
                    if (GameState.goalRecords[goal * 6] != GameState.goalRecords[goal * 6 + 2])
                    {
                        ownGoalFlags[teamSide][sideCounters[teamSide]] = true;

                        eventg.put("displayStatus", "OwnGoal");
                        eventg.put("mainTeamId", teamSide);
                    }
                    else if (GameState.goalRecords[goal * 6 + 3] != -2 && GameState.goalRecords[goal * 6 + 3] != -1)
                    {
                        eventg.put("displayStatus", "GOAL");
                    }
                    else
                    {
                        // Only minute values -1 and -2 reach this branch, so both are shown as
                        // penalties.
                        penaltyFlags[teamSide][sideCounters[teamSide]] = true;
                        eventg.put("displayStatus", "Penalty");
                    }

                    // A minute of -2 leaves the event without a "time" key, so sortEventsByTime
                    // cannot order it; -1 is shown as full time, 120 after extra time, otherwise
                    // 90.
                    if (GameState.goalRecords[goal * 6 + 3] != -2)
                    {
                        if (GameState.goalRecords[goal * 6 + 3] == -1)
                        {
                            eventTimes[teamSide][sideCounters[teamSide]] = GameState.extraTime ? 120 : 90;
                        }
                        else
                        {
                            eventTimes[teamSide][sideCounters[teamSide]] = GameState.goalRecords[goal * 6 + 3];
                        }
                        eventg.put("time", eventTimes[teamSide][sideCounters[teamSide]]);
                    }
                    eventList[eventIndex] = eventg;
                    eventIndex++;
                    sideCounters[teamSide]++;
                } catch (Exception e) { }
            }
            for (int i=0;i<eventList.length - extraEventCount;i++)
            {
                eventList[eventIndex] = MatchEvents.cardEvents[i];
                eventIndex++;
            }
            sortEventsByTime();
        }
    }

    /**
     * Exchange sort, ascending by "time", quadratic in the list length. A pair where either entry
     * has no integer time throws JSONException and keeps its order.
     */
    private static void sortEventsByTime()
    {
        for (int i = 0; i < eventList.length-1; i++)
        {
            for (int i2 = i+1; i2 < eventList.length; i2++)
            {
                try
                {
                    if (eventList[i].getInt("time") > eventList[i2].getInt("time"))
                    {
                        JSONObject tempGoal = eventList[i];
                        eventList[i] = eventList[i2];
                        eventList[i2] = tempGoal;
                    }
                }
                catch (JSONException ignored) { }
            }
        }
    }
}
