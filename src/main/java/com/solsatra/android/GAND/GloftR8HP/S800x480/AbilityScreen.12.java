package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
    private static ParticleEffect menuPanel;
    private static ObfuscatedInt levelCounter;
    private static ObfuscatedInt[][] cellCounters;

    public static GameState gameState;

    public static String bannerText;
    public static String titleText;
    public static String hintText;
    public static short recordSize;
    public static short headerSize;

    public static int baseSlot;
    private static int[] savedOrder;

    public static ObfuscatedInt[][] statBars;
    public static ObfuscatedInt[][] statBarsB;
    public static ObfuscatedInt[][] statBarsC;
    public static ObfuscatedInt[][] playerSlotGrid;

    public static byte[] cacheBuffer = null;
    private static int[] activeIds;
    private static int activeCount;

    public static AgencyCard[] agencyCards;
    private static boolean[] slotLocked;

    private static void drawLevelMarkers(int layer)
    {
        int level = levelCounter.getValue();

        Painter.drawElement(73, 102, 0, 0);
        Painter.drawElement(73, 103, 0, 0);
        Painter.drawElementBackground(73, 69, 0, 0);

        short yA = Painter.getElementParam(73, 72, 3);
        short yB = Painter.getElementParam(73, 75, 3);
        // Row spacing is the y gap between elements 72 and 75; with 100 and 140 the rows sit at 0,
        // 40 and 80.
        int rowH = yB - yA;

        for(int r = 0; r < 3; r++)
        {
            int rowY = 0 + rowH * r;
            String label = GameState.getText(LookupTables.rowLabels[r]);
            Painter.drawElementText(label, 73, 72, 0, rowY);

            int cv = gridValueC(r, level);
            // Value text and marker are drawn only for rows with a positive value.
            if(cv > 0)
            {
                String cs = GameState.formatNumber(cv);
                Painter.drawElementValue(cs, 73, 71, rowY);
            }
        }

        for(int r2 = 0; r2 < 3; r2++)
        {
            int rowY2 = 0 + rowH * r2;
            int cv2 = gridValueC(r2, level);
            if(cv2 > 0)
                Painter.drawElement(73, 70, 0, rowY2);
        }
    }
    public static void handleLevelState(int layer)
    {
        if(layer == 0)
        {
            Painter.loadLayout(75);
            for(int i = 13; i <= 18; i++)
                Painter.setElementVisible(75, i, false);
            if(GameState.isSocialAvailable() && !GameState.socialShared)
            {
                for(int i = 16; i <= 18; i++)
                    Painter.setElementVisible(75, i, true);
            }
            Painter.initLayout(75);
            // Hidden again after initLayout; 16..18 come back below only on a level rise with
            // sharing available and not yet shared.
            for(int i = 13; i <= 18; i++)
                Painter.setElementVisible(75, i, false);
            try
            {
                // Level is sampled before and after snapshotLevel(); if anything throws,
                // savedLevel and newLevel keep the values of the previous visit.
                timerSnapshot = getTimerValue();
                GameState.socialShared = false;
                savedLevel = levelCounter.getValue();
                snapshotLevel();
                newLevel = levelCounter.getValue();
                initBoard(true);
            }
            catch(Exception e)
            {
            }
            for(int i = 21; i <= 33; i++)
                Painter.setElementVisible(75, i, false);
            int startIdx;
            int endIdx;
            // Rise shows elements 21..25, no change shows 30..33, drop shows 26..29.
            if(savedLevel < newLevel)
            {
                startIdx = 21;
                endIdx = 25;
            }
            else
            if(savedLevel == newLevel)
            {
                startIdx = 30;
                endIdx = 33;
                // Only an unchanged level of 9 swaps the params of elements 33 and 32.
                if(newLevel == 9)
                {
                    Painter.setElementParam(75, 33, 6, 3217);
                    Painter.setElementParam(75, 32, 8, 3218);
                }
            } else
            {
                startIdx = 26;
                endIdx = 29;
            }
            for(int i = startIdx; i <= endIdx; i++)
                Painter.setElementVisible(75, i, true);
            // A negative saved level means no previous level: element 35 is hidden and painted
            // with text 322 instead of a number.
            if(savedLevel < 0)
                Painter.setElementVisible(75, 35, false);
            if(savedLevel < newLevel && GameState.isSocialAvailable() && !GameState.socialShared)
            {
                for(int i = 16; i <= 18; i++)
                    Painter.setElementVisible(75, i, true);
            }
            GameState.clearSoftkeys();
            GameState.setSoftkeys(new int[] {
                19, 20
            });
            GameState.applySoftkeys();
        }
        if(layer == 3)
            GameState.returnState = GameState.nextReturnState;
        if(layer == 1)
        {
            Painter.updateLayout(75, GameState.inputState);
            GameState.updateOverlay(75);
            int os = Platform.getInputAction();
            if(os == 18 || os == 5 || os == 11)
            {
                if(GameState.lastEvent.elementId == 12)
                {
                    if(activeCount > 0)
                    {
                        ItemListScreen.setItems(activeIds, activeCount);
                        // setItems runs before this in-place sort. The loop then takes the last
                        // activeCount entries of the sorted array from the end, removing ids in
                        // descending order; with length 5 and count 2 it visits indices 4 then 3.
                        MathUtil.sort(activeIds);
                        int startI = activeIds.length;
                        int endI = startI - activeCount;
                        for(int i = startI; i > endI; i--)
                        {
                            int id = activeIds[i - 1];
                            removeRecord(id);
                            deletePlayer(id);
                        }

                        saveAndRefresh();
                        commitSlots();
                        GameState.changeState(119);
                        extraScore4 = 119;
                    } else
                    {
                        resumeSeason();
                        extraScore4 = 40;
                    }
                } else
                if(GameState.lastEvent.elementId == 17)
                    if(savedLevel < newLevel && GameState.isSocialAvailable())
                    {
                        if(!GameState.isSocialLoggedIn())
                        {
                            String p_text = GameState.getText(2376);
                            GameState.showDialog(GameState.lastEvent.elementId, 19, 20, true, true, null, p_text);
                        }
                        else
                        {
                            // Levels are shown 1-based via the digits table.
                            String p1 = GameState.formatNumber(LookupTables.digits[newLevel] + 1);

                            String[] p_temp = {
                                GameState.getPlayerName(),
                                p1
                            };
                            String p_replace = GameState.getString(2093, false);
                            String p_original = GameState.formatText(p_replace, p_temp);

                            String p_text = GameState.getPlayerName();
                            String p_currentAgent = getDefaultLabel(0);
                            String p2 = GameState.formatNumber(LookupTables.digits[savedLevel] + 1);
                            String p3 = GameState.formatNumber(timerSnapshot);
                            String[] p_params = {
                                p_text,
                                p_currentAgent,
                                p2,
                                p3
                            };
                            String p_body = GameState.getString(2096, false);
                            String p_text2 = GameState.formatText(p_body, p_params);

                            String p_caption = GameState.getString(2099, false);
                            String p_dialogTitle = "1_Lastest_Ranking_In_Social_Penalty.png";
                            GameState.postToSocial(p_original, p_text2, p_caption, p_dialogTitle);
                        }
                    }
                Painter.setElementState(75, GameState.lastEvent.elementId, 0);
            }
            // Share buttons stay hidden while a social request is in progress.
            if(GameState.isSocialBusy() && GameState.isSocialAvailable())
            {
                for(int i = 16; i <= 18; i++)
                    Painter.setElementVisible(75, i, false);
            }
        }
        if(layer == 2)
        {
            Painter.paintLayout(75);
            String endText = (new StringBuilder()).append(LookupTables.digits[newLevel] + 1).toString();
            if(savedLevel < 0)
            {
                String p_text = GameState.getText(322);
                Painter.setElementText(p_text, 75, 35);
            } else
            {
                String startText = (new StringBuilder()).append(LookupTables.digits[savedLevel] + 1).toString();
                Painter.setElementText(startText, 75, 36);
            }
            Painter.setElementText(endText, 75, 39);
            GameState.drawHeader(75, 14);
        }
    }

    static int savedLevel;
    static int newLevel;
    private static int extraScore4;
    private static int timerSnapshot;

    static boolean inSaleMode;

    public static SelectionState npcDialog;
    public static SelectionState detailCard;

    private static int selectedMode;

    public static void handleSelectionState(int layer)
    {
        if(layer == 0)
        {
            Painter.loadLayout(51);
            Painter.initLayout(51);
            FormationScreen.currentIndex = 0;
            GameState.scrollOffset = 0;
            FormationScreen.hoverIndex = -1;
            GameState.selectionIndex = 0;
            savedOrder = snapshotOrder();
            layoutSlots();
            applySlotFrames();

            for(int i = 0; i < 4; i++)
                if(!slotLocked[i])
                {
                    short x = Painter.getElementParam(51, 8 + i, 2);
                    short y = Painter.getElementParam(51, 8 + i, 3);
                    agencyCards[i].setPosition(x, y);
                }

            for(int i = 23; i <= 29; i++)
                Painter.setElementVisible(51, i, false);

            // Sale mode only applies in career mode when the current script entry's second field
            // is 85; all cards are disabled and only card 3 is highlighted.
            inSaleMode = GameState.isCareerMode() && ScriptTable.entries[GameState.currentEvent][1] == 85;
            if(inSaleMode)
            {
                HitArea.highlightAll();
                for(int i = 0; i < 4; i++)
                    agencyCards[i].sprites.disable();
                agencyCards[3].sprites.highlight();
            }
            // Both params switch together when all four slots are locked, and are re-evaluated
            // after every button press.
            if(slotLocked[0] && slotLocked[1] && slotLocked[2] && slotLocked[3])
            {
                Painter.setElementParam(51, 45, 11, 1);
                Painter.setElementParam(51, 46, 8, 1);
            } else
            {
                Painter.setElementParam(51, 45, 11, 0);
                Painter.setElementParam(51, 46, 8, 0);
            }
        }
        if(layer == 1)
        {
            Painter.updateLayout(51, GameState.inputState);
            int[] cur = snapshotOrder();
            // Any change in order since entry re-runs the entry setup and skips the rest of this
            // frame.
            if(savedOrder != null && cur != null)
            {
                // A shorter current order throws on cur[i] and leaves to state 85, as does a null
                // on only one side.
                try
                {
                    for(int i = 0; i < savedOrder.length; i++)
                        if(savedOrder[i] != cur[i])
                        {
                            handleSelectionState(0);
                            return;
                        }

                }
                catch(Exception ex)
                {
                    GameState.changeState(85);
                    return;
                }
            } else
            if(savedOrder == null && cur != null || savedOrder != null && cur == null)
            {
                GameState.changeState(85);
                return;
            }
            // A closed dialog re-enables card taps.
            if(GameState.dialogClosed)
                pendingDialog = false;
            // Taps are checked before pendingDialog is set for this frame, so a card tap can only
            // open state 86 when no dialog was active on an earlier frame.
            for(int i = 0; i < 4; i++)
                if(!slotLocked[i] && !pendingDialog && agencyCards[i].isTapped())
                {
                    GameState.changeState(86);
                    focusSlot = i;
                }

            if(GameState.activeDialog != null)
                pendingDialog = true;
            int os = Platform.getInputAction();
            if(os == 18 || os == 5 || os == 11)
            {
                pendingDialog = false;
                if(GameState.lastEvent.elementId == 13)
                    GameState.goBack();
                else
                if(GameState.lastEvent.elementId == 36)
                {
                    baseSlot = 0;
                    layoutSlots();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = Painter.getElementParam(51, 8 + i, 2);
                        short y = Painter.getElementParam(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    applySlotFrames();
                } else
                if(GameState.lastEvent.elementId == 39)
                {
                    baseSlot = 1;
                    layoutSlots();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = Painter.getElementParam(51, 8 + i, 2);
                        short y = Painter.getElementParam(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    applySlotFrames();
                } else
                if(GameState.lastEvent.elementId == 42)
                {
                    baseSlot = 2;
                    layoutSlots();
                    for(int i = 0; i < 4; i++)
                    {
                        short x = Painter.getElementParam(51, 8 + i, 2);
                        short y = Painter.getElementParam(51, 8 + i, 3);
                        if(!slotLocked[i])
                            agencyCards[i].setPosition(x, y);
                    }

                    applySlotFrames();
                }
                // The selected page's tab gets frame 37, the others 36.
                Painter.setElementParam(51, 35, 6, baseSlot != 0 ? 36 : 37);
                Painter.setElementParam(51, 38, 6, baseSlot != 1 ? 36 : 36 + 1);
                Painter.setElementParam(51, 41, 6, baseSlot != 2 ? 36 : 36 + 1);
                Painter.setElementState(Painter.currentLayer, GameState.lastEvent.elementId, 0);
                if(slotLocked[0] && slotLocked[1] && slotLocked[2] && slotLocked[3])
                {
                    Painter.setElementParam(51, 45, 11, 1);
                    Painter.setElementParam(51, 46, 8, 1);
                } else
                {
                    Painter.setElementParam(51, 45, 11, 0);
                    Painter.setElementParam(51, 46, 8, 0);
                }
            } else
            if(os == 19 && !inSaleMode)
                GameState.changeState(96);
            // Hides the button for the page already shown and shows the other two.
            if(!inSaleMode)
                if(baseSlot == 0)
                {
                    Painter.setElementVisible(51, 36, false);
                    Painter.setElementVisible(51, 39, true);
                    Painter.setElementVisible(51, 42, true);
                } else
                if(baseSlot == 2)
                {
                    Painter.setElementVisible(51, 42, false);
                    Painter.setElementVisible(51, 36, true);
                    Painter.setElementVisible(51, 39, true);
                } else
                if(baseSlot == 1)
                {
                    Painter.setElementVisible(51, 39, false);
                    Painter.setElementVisible(51, 36, true);
                    Painter.setElementVisible(51, 42, true);
                }
        }
        if(layer == 2)
        {
            Painter.paintLayout(51);
            Painter.setElementParam(51, 35, 6, baseSlot != 0 ? 36 : 37);
            Painter.setElementParam(51, 38, 6, baseSlot != 1 ? 36 : 36 + 1);
            Painter.setElementParam(51, 41, 6, baseSlot != 2 ? 36 : 36 + 1);
            for(int i = 0; i < 4; i++)
                if(!slotLocked[i])
                    agencyCards[i].draw();

            if(inSaleMode)
                for(int i = 23; i <= 29; i++)
                    Painter.drawElementAt(51, i, 0, 0, true);

        }
    }

    public static boolean canBuy(int index)
    {
        return CurrencyStore.tryBuy(index);
    }

    public static void handleAbilityState(int layer)
    {
        if(layer == 0)
        {
            Painter.loadLayout(52);
            Painter.initLayout(52);
            inSaleMode = GameState.isCareerMode() && ScriptTable.entries[GameState.currentEvent][1] == 86;
            Mover.initPools();
            // Sprite 18 is loaded only if absent and freed on exit only under low memory, so it is
            // otherwise reused on the next entry.
            if(Painter.sprites[18] == null)
            {
                ResourceLoader.open("/4");
                Painter.sprites[18] = GameState.loadSprite(18);
                ResourceLoader.close();
            }
            ResourceLoader.open("/5");
            GameState.loadTableData(ResourceLoader.readEntry(4));
            GameState.loadFrameData(ResourceLoader.readEntry(3));
            ResourceLoader.close();
            detailCard.setData(npcDialog.data, npcDialog.name);
            // Phase starts at the focused card index; selection mode 5 forces phase 4.
            screenPhase = focusSlot + 0;
            if(GameState.selectionMode == 5)
            {
                screenPhase = 4;
                for(int i = 0; i < 4; i++)
                    if(focusSlot == i)
                        agencyCards[i].stateId = 103;
                    else
                        agencyCards[i].stateId = -1;

            }
            GameState.setPhase(screenPhase);
        }
        if(layer == 3)
        {
            Mover.releasePools();
            GameState.unloadResources();
            menuPanel = null;
            if(GameState.lowMemory)
                if(Painter.sprites[18] != null)
                {
                    Painter.sprites[18].unload();
                    Painter.sprites[18] = null;
                }
        }
        if(layer == 1)
        {
            // Popup 33 hides itself 3.5 s after popupTime; -1 marks no pending timeout.
            if(ScreenMetrics.debugMode && GameState.isPopupShown(33) && GameState.popupTime != -1L)
            {
                long delta = System.currentTimeMillis() - GameState.popupTime;
                if(delta > 3500L)
                {
                    GameState.popupTime = -1L;
                    GameState.hidePopup(33);
                }
            }
            Painter.updateLayoutSimple(52, GameState.inputState);
            for(int i = 0; i <= Mover.poolSize - 1; i++)
                Mover.pool[i].update();

            if(menuPanel != null)
            {
                ParticleEffect p = menuPanel;
                int frameTime = Platform.getFrameTime();
                p.emitter.update(frameTime);
                ParticlePool.tickAll(frameTime);
            }
            // Movers and particles still update while paused; only the phase logic waits.
            if(GameState.paused)
            {
                gameState.updatePaused();
                return;
            }
            // Any phase up to 4 sets card states once and moves to 5.
            if(screenPhase <= 4)
            {
                for(int i = 0; i < 4; i++)
                    if(focusSlot == i)
                        agencyCards[i].stateId = 103;
                    else
                        agencyCards[i].stateId = -1;

                screenPhase = 5;
                GameState.setPhase(5);
            } else
            if(screenPhase == 5)
            {
                int mode = inSaleMode ? selectedMode : GameState.selectionMode;
                PagedListState.showText(GameState.getText(2931), 2834, null, mode, 4);
                GameState.playSound(5);
                GameState.saveGame();
                // Moving past 5 makes the text, sound, save and achievement run once per visit.
                screenPhase++;
                if(GameState.currentEvent < 17 && GameState.isCareerMode())
                    GameState.unlockAchievement("258066");
            }
        }
        if(layer == 2)
        {
            Painter.paintLayout(52);
            if(screenPhase == 5)
                Painter.drawElementOverlay(52, 1, 0, 0);
            // Mover 0 is drawn under the particles and every other mover above them.
            Mover.pool[0].draw();
            if(menuPanel != null)
            {
                ParticleEffect p = menuPanel;
                for(int i2 = 0; i2 < ParticlePool.pool.length; i2++)
                    if(ParticlePool.pool[i2].isActive())
                    {
                        // frame chosen by how far the particle is through its lifetime
                        int imgId = p.sprite.getFrameCount(p.animationId);
                        // Elapsed time scales the frame count: with 8 frames, duration 2000 and
                        // 500 left, frame 8 * 1500 / 2000 = 6. Duration must be non-zero.
                        int imgIdx = p.sprite.getFrameIndex(p.animationId, imgId * (ParticlePool.pool[i2].getDuration() - ParticlePool.pool[i2].getTimeLeft()) / ParticlePool.pool[i2].getDuration());
                        Position pos = ParticlePool.pool[i2].getPosition();
                        // Size shrinks linearly with time left: 2000 left gives 150, 1000 gives
                        // 75.
                        int size = ParticlePool.pool[i2].getTimeLeft() * 150 / 2000;
                        p.sprite.drawFrame(imgIdx, pos.getX(), pos.getY(), size, size, 0.0F);
                    }

            }

            for(int i = 1; i <= Mover.poolSize - 1; i++)
                Mover.pool[i].draw();

        }
    }

    /**
     * True only if i is an owned id whose rating exceeds 75; no owned ids gives false.
     */
    private static boolean hasHighRating(int i)
    {
        boolean valid = false;
        short ids[] = GameState.getOwnedIds(true);
        for(int t = 0; t < ids.length; t++)
        {
            int id = i;
            if(id == ids[t])
                if(ratingValue(id) > 75)
                {
                    valid = true;
                    break;
                }
        }

        return valid;
    }

    private static int ratingTier(int id)
    {
        int value = ratingValue(id);
        int tier = getTierFromScore(value);
        return tier;
    }

    private static int ratingValue(int id)
    {
        // Each id owns a 32-byte record starting at 98565; byte 27 of it is the rating. Id 2 reads
        // 98565 + 64 + 27 = 98656.
        int base = 98565 + id * 32;
        int offset = 27;
        byte val = GameState.saveData[base + offset];
        // Masking reads the byte unsigned, so the rating is 0..255.
        return val & 0xFF;
    }

    public static boolean pendingDialog;
    private static int focusSlot;

    private static int screenPhase;

    public static void handlePanelState(int layer)
    {
        if(layer == 0)
        {
            Painter.loadLayout(21);
            // Alt layout hides elements 6..8, the normal one hides 4..5.
            if(GameState.altLayout)
            {
                for(int i = 6; i <= 8; i++)
                    Painter.setElementVisible(21, i, false);
            } else
            {
                for(int i = 4; i <= 5; i++)
                    Painter.setElementVisible(21, i, false);
            }

            Painter.initLayout(21);
            refreshPanel();
            // cacheBuffer must be non-null here; indices 72..75 are read right after
            // refreshPanel().
            Painter.setElementParam(21, 62, 6, cacheBuffer[72]);
            Painter.setElementParam(21, 64, 6, cacheBuffer[74] + 20);
            Painter.setElementParam(21, 61, 6, cacheBuffer[73]);
            Painter.setElementParam(21, 63, 6, cacheBuffer[75] + 20);

            panelToggled = false;
            clearPanelState();
        }
        if(layer == 3)
            GameState.returnState = GameState.nextReturnState;
        if(layer == 1)
        {
            // A pending "pop_result" is consumed and this frame's input is skipped.
            if(GameState.pendingResult != null && GameState.pendingResult.has("pop_result"))
            {
                GameState.pendingResult.remove("pop_result");
                return;
            }
            Painter.updateLayout(21, GameState.inputState);
            int os = Platform.getInputAction();
            if(os == 18 || os == 5 || os == 11)
            {
                if(GameState.lastEvent.elementId == 17)
                {
                    GameState.shopTab = 0;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 23)
                {
                    FormationScreen.entryMode = 1;
                    GameState.changeState(91);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 37)
                {
                    GameState.shopTab = 1;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 43)
                {
                    GameState.shopTab = 2;
                    GameState.changeState(30);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 49)
                {
                    GameState.changeState(35);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 55)
                {
                    GameState.changeState(36);
                    GameState.nextReturnState = 44;
                } else
                if(GameState.lastEvent.elementId == 5)
                {
                    clearPanelState();
                    if(GameState.altLayout)
                        openAltPanel();
                    else
                        GameState.changeState(5);
                }
                Painter.setElementState(Painter.currentLayer, GameState.lastEvent.elementId, 0);
            } else
            if(os == 19)
            {
                // Back leaves only in the normal layout; in the alt layout it just resets the
                // button.
                if(!GameState.altLayout)
                {
                    clearPanelState();
                    GameState.changeState(5);
                    GameState.nextReturnState = 0;
                }
                if(GameState.lastEvent != null)
                    Painter.setElementState(Painter.currentLayer, GameState.lastEvent.elementId, 0);
            }
        }
        if(layer == 2)
        {
            Painter.paintLayout(Painter.currentLayer);
            GameState.drawTitle(Painter.currentLayer, 15, -1);
            applyPlayerStats(Painter.currentLayer, 53, cacheBuffer[10], cacheBuffer[11], cacheBuffer[12], cacheBuffer[13], cacheBuffer[14]);
            String name = GameState.getName(recordSize);
            FormationScreen.drawHighlight(recordSize, Painter.currentLayer, 21, 100);
            Painter.setElementText(name, Painter.currentLayer, 20);
            name = GameState.getName(headerSize);
            Painter.setElementText(bannerText, Painter.currentLayer, 14);
            Painter.setElementText(titleText, Painter.currentLayer, 41);
            Painter.setElementText(hintText, Painter.currentLayer, 47);
        }
    }

    public static boolean panelToggled;

    private static int getStatValue(int i)
    {
        return cellCounters[i][4].getValue();
    }

    private static String[] pageNames;

    private static String getPageLabel(int id)
    {
        // Id 19 maps to the default label and anything above 19 to null.
        if(id > 19)
            return null;
        return id == 19 ? getDefaultLabel(0) : BoardScreens.sanitizeText(pageNames[id]);
    }

    /**
     * Each value is a 4-byte int stored one byte after that slot's level byte (see readSlotLevel).
     * Slots outside 0..3 read as 0.
     */
    public static int readSlotValue(int slot)
    {
        int offset = -1;
        switch(slot)
        {
            case 0:
                offset = 5310;
                break;

            case 1:
                offset = 5345;
                break;

            case 2:
                offset = 5355;
                break;

            case 3:
                offset = 5323;
                break;
        }
        if(offset != -1)
            return Platform.readInt(cacheBuffer, offset);
        else
            return 0;
    }

    /**
     * An unknown slot gives -1 even when cacheBuffer is null; a known slot with no buffer gives 0.
     */
    public static int readSlotLevel(int slot)
    {
        int offset = -1;
        byte defaultVal = -1;
        switch(slot)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;
        }
        if(offset != -1)
            if(cacheBuffer == null)
                return 0;
            else
                return GameState.decodeByte(cacheBuffer[offset]);
        else
            return defaultVal;
    }

    public static int readNextLevel(int slot)
    {
        return readSlotLevel(slot) + 1;
    }

    /**
     * Slot 0 may level only while every other slot is strictly above it; slots 1..3 may level only
     * while not above slot 0. A maxed slot never may.
     */
    public static boolean canUpgrade(int slot)
    {
        boolean canLevel = false;
        if(!isMaxed(slot))
        {
            canLevel = true;
            int value = readSlotLevel(0);
            switch(slot)
            {
                case 0:
                    for(int i = 1; i <= 3; i++)
                        if(readSlotLevel(i) <= value)
                        {
                            canLevel = false;
                            break;
                        }

                    break;

                case 1:
                case 2:
                case 3:
                    if(readSlotLevel(slot) > value)
                        canLevel = false;
                    break;

                default:
                    break;
            }
        }
        return canLevel;
    }

    public static int getStatA(int i2)
    {
        return statBars[i2][4].getValue();
    }

    public static int getStatB(int i2)
    {
        return statBarsB[i2][4].getValue();
    }

    public static int getStatC(int i2)
    {
        return statBarsC[i2][4].getValue();
    }

    public static boolean isMaxed(int slot)
    {
        int max = 0;
        boolean miss;
        switch(slot)
        {
            case 0:
                max = statBars.length - 1;
                break;

            case 1:
                max = statBarsB.length - 1;
                break;

            case 2:
                max = statBarsC.length - 1;
                break;

            case 3:
                max = playerSlotGrid.length - 1;
                break;

            default:
                break;
        }
        // The last row index of the slot's table is the cap; with 10 rows a slot is maxed at level
        // 9.
        miss = readSlotLevel(slot) >= max;

        return miss;
    }

    public static boolean tryIncrement(int i)
    {
        int offset = -1;
        switch(i)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;

            default:
                break;
        }
        if(offset == -1)
            return false;
        // No bound is checked here; canUpgrade and isMaxed are the checks in this class. The byte
        // cast wraps past 127.
        cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) + 1));
        saveAndRefresh();
        return true;
    }

    public static void resetSlot(int i)
    {
        int offset = -1;
        switch(i)
        {
            case 0:
                offset = 5309;
                break;

            case 1:
                offset = 5344;
                break;

            case 2:
                offset = 5354;
                break;

            case 3:
                offset = 5322;
                break;

            default:
                break;
        }
        if(offset != -1)
        {
            cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) + 1));
            // The increment above is overwritten here: decode(x) - decode(x) is always 0, so the
            // slot always ends at an encoded level 0 whatever it held.
            cacheBuffer[offset] = GameState.encodeByte((byte)(GameState.decodeByte(cacheBuffer[offset]) - GameState.decodeByte(cacheBuffer[offset])));
            saveAndRefresh();
        }
    }

    /**
     * Writes 0 through writeSaveSlot, then bumps the level; saveAndRefresh runs inside
     * tryIncrement and again here.
     */
    public static void clearSlot(int slot)
    {
        writeSaveSlot(slot, 0, false);
        tryIncrement(slot);
        saveAndRefresh();
    }

    /**
     * Four ints, 4 bytes apart: slot 0 at 5328, slot 3 at 5340, right after the group-bits byte
     * 5327.
     */
    public static int readSlotSetting(int slot)
    {
        int offset = 5328 + (slot << 2);
        return Platform.readInt(cacheBuffer, offset);
    }

    public static int computeGroupIndex(int slot)
    {
        int count = 0;
        int sum = 0;
        int level = readSlotLevel(3);
        // Walks columns 4..6 of the row for slot 3's level, summing as it goes, and returns 1, 2
        // or 3 for the first column where the running total exceeds slot. With values 2, 3, 4 and
        // slot 3 the sums are 2 then 5, so it returns 2. It returns 0 when even the full sum does
        // not exceed slot.
        for(int col = 4; col <= 6; col++)
        {
            sum += playerSlotGrid[level][col].getValue();
            if(sum > slot)
            {
                count = (col + 1) - 4;
                break;
            }
        }

        return count;
    }

    public static void updateGroupBits(int slot)
    {
        int bits = 0;
        // Repacks only when this slot's setting equals the negated flag count; otherwise byte 5327
        // is left untouched.
        if(readSlotSetting(slot) == -countFlags())
        {
            int idx = computeGroupIndex(slot);
            // two bits per slot
            for(int i = 0; i < 4; i++)
            {
                if(i == slot)
                    bits |= idx << (i << 1);
                else
                    bits |= readGroupBits(i) << (i << 1);
            }

            cacheBuffer[5327] = (byte)bits;
        }
    }

    public static int readGroupBits(int index)
    {
        // The shift sign-extends the stored byte, but the mask keeps two bits, so index 3 (bits
        // 6-7) still yields 0..3.
        int bits = (cacheBuffer[5327] >> (index << 1)) & 3;
        return bits;
    }

    /**
     * Same total computeGroupIndex reaches after all three columns.
     */
    public static int sumStatRow(int index)
    {
        int total = 0;
        for(int i = 4; i <= 6; i++)
            total += playerSlotGrid[index][i].getValue();
        return total;
    }
}
