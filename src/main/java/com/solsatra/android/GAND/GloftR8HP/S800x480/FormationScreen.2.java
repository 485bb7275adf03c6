package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static. The class holds the lineup optimizer and the drawing helpers for the
 * formation and ranking screens.
 */
public final class FormationScreen
           implements Focusable, LookupTables, MaskTable, SizeConstants, CheatStrings, GameLayout, Resettable, ScriptTable {

    public static GameEngine gameController;
    static boolean dirty;
    public static int[] benchSlots;
    public static int[] altItemIds;
    /**
     * Gates the salary-cap rebuild in optimizeLineup.
     */
    private static boolean enabled = true;
    /**
     * Refers to dataHigh or dataLow, as chosen by setActiveImage.
     */
    static byte[] activeImage;
    static byte[] dataHigh;
    static byte[] dataLow;

    /**
     * Reorders the active side's lineup so the first 11 entries are starters and the rest form the
     * bench. In mode 4 with enabled set, a lineup whose slot costs exceed the league salary cap is
     * rebuilt to fit it. Otherwise the orderItems result is used unchanged. silent suppresses both
     * the popup and the state change.
     */
    private static void optimizeLineup(boolean silent) {
        // Does nothing in states 11, 13 and 15. A changed lineup sets state 11, so a second call
        // right after returns at once.
        if (GameEngine.currentState == 13 || GameEngine.currentState == 15 || GameEngine.currentState == 11) return;

        boolean isSwap = GameEngine.secondTeamSelected;
        int side = isSwap ? 1 : 0;

        int[] topPlayers = orderItems(side, null);
        int budget = TeamManager.salaryCap(TeamManager.currentLeague());

        int[] candidate = orderItems(side, topPlayers);
        int[] slotOrder = Board.teams[side].formationType == 1 ? altItemIds : benchSlots;
        int[] placed;

        // The cost check sums only the first slots.length entries, one per slot type.
        if (enabled && GameEngine.gameMode == 4 && totalCost(side, candidate, slotOrder) > budget) {
            int[] slots;
            if (Board.teams[side].formationType == 1) {
                slots = altItemIds;
            } else {
                slots = benchSlots;
            }

            int numSlots = GameEngine.squadSize[side];
            // placed spans the whole squad, and its first slots.length entries are the starters.
            placed = GameEngine.newFilledArray(numSlots, -1);
            boolean[] assigned = new boolean[numSlots];

            int cap = TeamManager.salaryCap(TeamManager.currentLeague());
            // row 0: slot type, row 1: player taken out of that slot type
            int[][] swaps = GameEngine.newFilledMatrix(2, slots.length * numSlots, -1);
            // Entries past swapCount stay -1. Every scan over swaps stops at the first -1, so the
            // matrix must keep at least one unused column.
            int swapCount = 0;

            for (int j = 0; j < slots.length; j++) {
                placed[j] = candidate[j];
            }

            int startSearch = 0;
            int endSearch = 0;
            for (int j = 0; j < slots.length; j++) {
                // A starter is too expensive when his cost passes an even share of the cap, e.g. a
                // cap of 1100 over 11 slots gives 100. endSearch ends as the last such slot, or 0
                // when there is none.
                if (TeamManager.playerCost(side, candidate[j], slots[j]) > cap / slots.length) {
                    endSearch = j;
                }
            }

            boolean overBudget = true;

            // Each pass takes one player out, refills, improves and rechecks. The loop ends once
            // overBudget is false, or once startSearch passes endSearch with the total within the
            // cap.
            while (startSearch <= endSearch && overBudget) {
                // A pass that starts from slot 0 rebuilds the taken marks from scratch.
                if (startSearch == 0) {
                    for (int s = 0; s < numSlots; s++) {
                        assigned[s] = false;
                    }
                }

                // take out at most one too expensive player per pass
                boolean removed = false;
                for (int j = startSearch; j < slots.length; j++) {
                    if (TeamManager.playerCost(side, placed[j], slots[j]) > cap / slots.length && !removed) {
                        if (swapCount <= 0) {
                            swaps[0][swapCount] = slots[j];
                            swaps[1][swapCount] = placed[j];
                            // The removed player is free again, but his pair in swaps keeps him
                            // out of this slot type during refills.
                            assigned[placed[j]] = false;
                            placed[j] = -1;
                            swapCount++;
                            removed = true;
                            startSearch = j;
                        } else {
                            boolean notTried = true;
                            for (int s = 0; s < swapCount; s++) {
                                // A (slot type, player) pair already in swaps is never taken out
                                // twice. That player stays marked as taken instead.
                                if (slots[j] == swaps[0][s] && placed[j] == swaps[1][s]) {
                                    notTried = false;
                                    break;
                                }
                            }
                            if (notTried) {
                                swaps[0][swapCount] = slots[j];
                                swaps[1][swapCount] = placed[j];
                                assigned[placed[j]] = false;
                                placed[j] = -1;
                                swapCount++;
                                removed = true;
                                startSearch = j;
                            } else {
                                assigned[placed[j]] = true;
                            }
                        }
                    } else {
                        assigned[placed[j]] = true;
                    }
                    if (startSearch == endSearch) startSearch++;
                }

                // fill the emptied slots, lowering the required score step by step
                int threshold = 80;
                // Thresholds run 80, 70, 60, then 0. At 0 the position mask is ignored, so any
                // free player can fill a slot.
                while (threshold >= 0) {
                    for (int j = 0; j < slots.length; j++) {
                        if (placed[j] == -1) {
                            int slotType = slots[j];
                            int bestScore = -1;
                            int bestIdx = -1;
                            int squad = GameEngine.squadSize[side];

                            for (int s = 0; s < squad; s++) {
                                boolean isAssigned = assigned[s];
                                boolean isInjured = Board.teams[side].injured[s];
                                boolean isSuspended = Board.teams[side].suspended[s];
                                // This reads byte 96 of the player's 105-byte record, with 3150
                                // bytes (30 records) per side. A value of 1 keeps the player out.
                                boolean isLocked = GameEngine.playerData[side * 3150 + s * 105 + 96] == 1;

                                if (!isAssigned && !isInjured && !isSuspended && !isLocked) {
                                    boolean inSwap = false;
                                    // Skips players already taken out of this same slot type.
                                    for (int k = 0; swaps[0][k] != -1; k++) {
                                        if (slotType == swaps[0][k] && s == swaps[1][k]) {
                                            inSwap = true;
                                            break;
                                        }
                                    }
                                    if (!inSwap) {
                                        int slotRatings = GameEngine.positionMask(side, s);
                                        boolean usable;
                                        if (threshold == 0) {
                                            usable = true;
                                        } else {
                                            // Slot type t checks bit 14 - t of the mask, e.g. type
                                            // 0 reads bit 14 and type 14 reads bit 0.
                                            usable = (slotRatings & 1 << 14 - slotType) != 0;
                                        }
                                        if (usable && candidate != null) {
                                            int slotInfo = GameEngine.roleFlag(side, s);
                                            // Slot type 0 takes only players whose roleFlag is 0,
                                            // and every other type takes only players with a
                                            // nonzero roleFlag. This holds even at threshold 0.
                                            if (slotType == 0 && slotInfo != 0 || slotType != 0 && slotInfo == 0) {
                                                usable = false;
                                            }
                                        }
                                        if (usable) {
                                            int score = scaledValue(side, s, slotType);
                                            // On equal scores the lower squad index is kept.
                                            if (score >= threshold && bestScore < score) {
                                                bestScore = score;
                                                bestIdx = s;
                                            }
                                        }
                                    }
                                }
                            }
                            // The slot stays -1 when nobody qualifies, and the next, lower
                            // threshold retries it.
                            placed[j] = bestIdx;
                            if (placed[j] != -1) {
                                assigned[placed[j]] = true;
                            }
                        }
                    }

                    int filled;
                    // Lowering stops only once every squad member, bench included, is marked
                    // taken.
                    for (filled = 0; filled < numSlots && assigned[filled]; filled++) {}
                    if (filled == numSlots) {
                        break;
                    }
                    if (threshold > 60) {
                        threshold -= 10;
                    } else if (threshold > 0) {
                        threshold = 0;
                    } else {
                        break;
                    }
                }

                // unused players go to the end of the list
                int usedCount = 0;
                // Taken entries are expected at the front. The free squad indices are written
                // after them in ascending order, so placed lists each squad member once.
                for (int i = 0; i < numSlots; i++) {
                    if (assigned[i]) usedCount++;
                }
                for (int i = 0; i < numSlots; i++) {
                    if (!assigned[i]) {
                        placed[usedCount] = i;
                        assigned[i] = true;
                        usedCount++;
                    }
                }

                // From here only the first 11 entries count as taken, so bench players compete in
                // the improvement pass.
                for (int s = 0; s < numSlots; s++) {
                    assigned[s] = false;
                }
                for (int s = 0; s < 11; s++) {
                    assigned[placed[s]] = true;
                }

                // replace each starter by a better free player where possible
                for (int j = 0; j < slots.length; j++) {
                    int currentSlot = placed[j];
                    int slotType = slots[j];
                    int bestScore = scaledValue(side, currentSlot, slots[j]);
                    int bestSlot = -1;
                    int squad = GameEngine.squadSize[side];

                    for (int s = 0; s < squad; s++) {
                        boolean isAssigned = assigned[s];
                        boolean isInjured = Board.teams[side].injured[s];
                        boolean isSuspended = Board.teams[side].suspended[s];
                        boolean isLocked = GameEngine.playerData[side * 3150 + s * 105 + 96] == 1;

                        if (!isAssigned && !isInjured && !isSuspended && !isLocked) {
                            boolean inSwap = false;
                            for (int k = 0; swaps[0][k] != -1; k++) {
                                if (slotType == swaps[0][k] && s == swaps[1][k]) {
                                    inSwap = true;
                                    break;
                                }
                            }
                            // Unlike the refill, this pass always needs the position bit and
                            // applies no score threshold or roleFlag check.
                            if (!inSwap && (GameEngine.positionMask(side, s) & 1 << 14 - slotType) != 0) {
                                int score = scaledValue(side, s, slotType);
                                if (bestScore < score) {
                                    bestScore = score;
                                    bestSlot = s;
                                }
                            }
                        }
                    }

                    // The replaced starter is freed for the remaining slots of this pass.
                    if (bestSlot != -1 && bestSlot != currentSlot) {
                        assigned[currentSlot] = false;
                        placed[j] = bestSlot;
                        currentSlot = bestSlot;
                    }
                    if (placed[j] != -1) {
                        assigned[currentSlot] = true;
                    }
                }

                boolean allFilled = true;
                for (int j = 0; j < slots.length; j++) {
                    if (placed[j] == -1) {
                        allFilled = false;
                        overBudget = true;
                        break;
                    }
                }
                if (allFilled) {
                    // A full lineup that is still over the cap keeps the loop running.
                    overBudget = totalCost(side, placed, slots) > cap;
                }

                // After the window passes endSearch, an over-cap total restarts the search at slot
                // 0, which also clears the taken marks.
                if (startSearch > endSearch && totalCost(side, placed, slots) > cap) {
                    startSearch = 0;
                }
            }

            // This repeats the compaction above so the bench lists every non-starter once.
            int pending = 0;
            for (int s = 0; s < numSlots; s++) {
                if (assigned[s]) pending++;
            }
            for (int s = 0; s < numSlots; s++) {
                if (!assigned[s]) {
                    placed[pending] = s;
                    assigned[s] = true;
                    pending++;
                }
            }

            // spend what is left of the cap on bringing taken-out players back
            if (cap - totalCost(side, placed, slots) > 0) {
                for (int k = 0; swaps[0][k] != -1; k++) {
                    int remaining = cap - totalCost(side, placed, slots);
                    boolean alreadyPlaced = false;
                    for (int j = 0; j < slots.length; j++) {
                        if (placed[j] == swaps[1][k]) {
                            alreadyPlaced = true;
                            break;
                        }
                    }
                    if (!alreadyPlaced) {
                        int bestUpgrade = -1;
                        int bestDelta = 0;

                        // Among starter slots of the same type, this picks the one whose cost
                        // rises the most while the rise stays within the remaining cap.
                        for (int j = 0; j < slots.length; j++) {
                            if (slots[j] == swaps[0][k]) {
                                int curVal = TeamManager.playerCost(side, placed[j], slots[j]);
                                int newVal = TeamManager.playerCost(side, swaps[1][k], swaps[0][k]);
                                if (curVal < newVal
                                    && newVal - curVal <= remaining
                                    && newVal - curVal > bestDelta) {
                                    bestDelta = newVal - curVal;
                                    bestUpgrade = j;
                                }
                            }
                        }
                        if (bestUpgrade != -1) {
                            int swapOut = -1;
                            // swapOut is the taken-out player's bench position, and the two
                            // players trade places.
                            for (int i = 0; i < placed.length; i++) {
                                if (placed[i] == swaps[1][k]) {
                                    swapOut = i;
                                    break;
                                }
                            }
                            placed[swapOut] = placed[bestUpgrade];
                            placed[bestUpgrade] = swaps[1][k];
                            assigned[placed[swapOut]] = false;
                            assigned[placed[bestUpgrade]] = true;
                        }
                    }
                }
            }

            // Compacts again so the demoted starter lands on the bench.
            pending = 0;
            for (int s = 0; s < numSlots; s++) {
                if (assigned[s]) pending++;
            }
            for (int s = 0; s < numSlots; s++) {
                if (!assigned[s]) {
                    placed[pending] = s;
                    assigned[s] = true;
                    pending++;
                }
            }
        } else {
            // Without the budget path, placed has the length of candidate.
            placed = candidate;
        }

        boolean formationChanged = false;
        for (int i = 0; i < placed.length; i++) {
            int newPlayer = placed[i];
            byte oldPlayer = GameEngine.lineup[side][i];
            if (oldPlayer != newPlayer) {
                // Only differences among the first 11 count as a change, so a bench-only reorder
                // still shows the no-change popup.
                if (i < 11) formationChanged = true;
                GameEngine.swapPlayers(side, newPlayer, oldPlayer);
            }
        }

        // Shows text 3153 and sets state 38 when the starters stayed the same; otherwise sets
        // state 11.
        if (!formationChanged && !silent) {
            GameEngine.showPopup(68, 175, 176, true, true, null, GameEngine.getText(3153),
                 ScreenMetrics.minOffsetY, 0);
            GameEngine.setState(38);
        } else if (!silent) {
            GameEngine.setState(11);
        }
    }

    private static void drawRankReward(int rankIdx, int x, int y) {
        // Any exception, such as an out-of-range rankIdx, ends drawing of this row partway.
        try {
            // Tier layout: [0] reward amount, [1] first rank, [2] last rank.
            int[] tier = ArenaManager.rewardTiers[rankIdx];
            int startRank = tier[1];
            int endRank = tier[2];

            String rankLabel = GameEngine.toText(startRank);
            String endLabel = GameEngine.toText(endRank);
            String title = GameEngine.getText(172) + " " + rankLabel + " - " + endLabel;

            // A one-rank tier shows only that rank.
            if (startRank == endRank) {
                title = GameEngine.getText(172) + " " + rankLabel;
            }

            drawRankHeader(rankIdx);

            if (rankIdx % 2 != 0) {
                Painter.drawItem(110, 19, x, y);
            }

            Painter.drawItem(110, 20, x, y);
            Painter.drawItem(110, 22, x, y);
            Painter.drawText(title, 110, 21, x, y);
            int[][] ia = GameEngine.rewardTable;
            Painter.drawText(GameEngine.toDisplayText(GameEngine.formatAmount(tier[0])), 110, 23, x, y);
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Switches to match type 1, game mode 1 and screen 61, and resets the selection and subState.
     * arg is not read.
     */
    private static void resetGameMode(boolean arg) {
        MatchSettings.matchType = 1;
        GameEngine.resetPending = true;
        GameEngine.gameMode = 1;
        GameEngine.prepareScreen(61);
        GameEngine.menuSelection = 0;
        GameEngine.subState = 5;
    }

    private static void drawRankGifts(int rankIdx, int x, int y) {
        try {
            JSONObject rankObj = ArenaManager.awards.getJSONObject(rankIdx);
            String interval = rankObj.getString("rank_interval");
            // rank_interval loses one character at each end and is split at the first comma, e.g.
            // "[1,10]" gives 1 and 10. A space after the comma makes parseInt throw, and the row
            // is dropped.
            interval = interval.substring(1, interval.length());
            interval = interval.substring(0, interval.length() - 1);
            int comma = interval.indexOf(",");

            String startRank = interval.substring(0, comma);
            String endRank = interval.substring(comma + 1, interval.length());

            String rankLabel = GameEngine.toText(Integer.parseInt(startRank));
            String endLabel = GameEngine.toText(Integer.parseInt(endRank));
            String title = GameEngine.getText(172) + " " + rankLabel + " - " + endLabel;

            // The comparison uses the formatted labels, so equal numbers give the one-rank title.
            if (rankLabel.equals(endLabel)) {
                title = GameEngine.getText(172) + " " + rankLabel;
            }

            JSONArray awards = rankObj.getJSONArray("gifts");

            if (rankIdx % 2 != 0) {
                Painter.drawItem(110, 19, x, y);
            }

            drawRankHeader(rankIdx);
            Painter.drawItem(110, 20, x, y);
            Painter.drawText(title, 110, 21, x, y);

            awards = ArenaManager.mergeAwardsByType(awards);

            // At most four entries of the merged list are drawn.
            for (int i = 0; i < awards.length() && i < 4; ++i) {
                int type = awards.getJSONObject(i).optInt("type");
                int value = awards.getJSONObject(i).optInt("value");

                // Icon sprite and frame go into params 5 and 6 before the item is drawn.
                Painter.setParam(110, 24 + i, 5, GameEngine.giftIconSprite(type));
                Painter.setParam(110, 24 + i, 6, GameEngine.giftIconFrame(type));
                Painter.drawItem(110, 24 + i, x, y);
                Painter.drawText(GameEngine.giftLabel(type), 110, 27 + i, x, y);
                Painter.drawText(GameEngine.toDisplayText(GameEngine.formatAmount(value)), 110, 30 + i, x, y);
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    public static void setActiveImage(boolean alt) {
        if (alt) {
            // Only the reference is assigned, so activeImage shares the array.
            activeImage = dataHigh;
        } else {
            activeImage = dataLow;
        }
        loadAttributes(40, 29);
        gameController.refreshLayout(40, 29, 30, 31, 32);
    }

    private static void hideButtonsA(boolean arg) {
        // Hides items 14 to 21 of layer 115. arg is not read.
        Painter.setVisible(115, 17, false);
        Painter.setVisible(115, 16, false);
        Painter.setVisible(115, 15, false);
        Painter.setVisible(115, 14, false);
        Painter.setVisible(115, 21, false);
        Painter.setVisible(115, 20, false);
        Painter.setVisible(115, 19, false);
        Painter.setVisible(115, 18, false);
    }

    private static void setPanelVisible(boolean arg) {
        // The logic is inverted: true hides items 78 to 81, false shows them.
        Painter.setVisible(115, 78, !arg);
        Painter.setVisible(115, 79, !arg);
        Painter.setVisible(115, 80, !arg);
        Painter.setVisible(115, 81, !arg);
    }

    /**
     * Only the first slotTypes.length entries of candidate count, so bench entries never do.
     * candidate must be at least that long.
     */
    private static int totalCost(int mode, int[] candidate, int[] slotTypes) {
        int cost = 0;
        for (int i = 0; i < slotTypes.length; i++) {
            cost += TeamManager.playerCost(mode, candidate[i], slotTypes[i]);
        }
        return cost;
    }

    private static void drawItemSlot(int layer, int item, int progress, int w, int totalW,
                                     int filledW, int x, int y) {
        int posX = Painter.getParam(layer, item, 2) + x;
        int posY = Painter.getParam(layer, item, 3) + y;
        short img = Painter.getParam(layer, item, 5);
        short seq = Painter.getParam(layer, item, 6);
        int barW = Painter.sprites[img].frameWidth(seq);
        int barH = Painter.sprites[img].frameHeight(seq);

        // Scales the frame width by filled/total, multiplying first to keep integer precision: a
        // width of 200 with 30 of 120 gives 50. A negative totalW draws the full frame and no
        // text.
        if (totalW >= 0) {
            barW = filledW * barW / totalW;
        }

        // clip the bar to its filled part
        Viewport.setClip(posX, posY, barW, barH);
        Painter.drawItem(layer, item, x, y);
        // Restores the full-screen clip, not any clip set before the call.
        Viewport.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

        if (w >= 0 && totalW >= 0) {
            Painter.drawText(
                GameEngine.progressText(totalW, filledW, layer, w),
                layer, w, x, y);
        }
    }

    private static void drawLabel(int layer, int bgId, int textId, int iconId, int frameItem, int textItem, int x, int y, String text) {
        Painter.setItemState(layer, frameItem, scrollSlot(layer, bgId, textId, iconId, x, y, true), 0);
        Painter.setText(text, layer, textItem);
    }

    private static void setSlotFrames(int layer, int idx0, int idx1, int idx2, int idx3,
                                      int idx4, int idx5, int variant, boolean active) {
        if (active) {
            // colorFrames holds 6 entries per variant, and only 0, 1, 3 and 4 are used. Active
            // adds 0, 20, 40 and 60 to them; inactive adds 40, 60, 0 and 20.
            Painter.setParam(layer, idx0, 6, GameEngine.colorFrames[variant * 6 + 0]);
            Painter.setParam(layer, idx1, 6, GameEngine.colorFrames[variant * 6 + 1] + 20);
            Painter.setParam(layer, idx2, 6, GameEngine.colorFrames[variant * 6 + 3] + 40);
            Painter.setParam(layer, idx3, 6, GameEngine.colorFrames[variant * 6 + 4] + 60);
            Painter.setVisible(layer, idx4, false);
            Painter.setVisible(layer, idx5, true);
        } else {
            Painter.setParam(layer, idx0, 6, GameEngine.colorFrames[variant * 6 + 0] + 40);
            Painter.setParam(layer, idx1, 6, GameEngine.colorFrames[variant * 6 + 1] + 60);
            Painter.setParam(layer, idx2, 6, GameEngine.colorFrames[variant * 6 + 3]);
            Painter.setParam(layer, idx3, 6, GameEngine.colorFrames[variant * 6 + 4] + 20);
            Painter.setVisible(layer, idx4, true);
            Painter.setVisible(layer, idx5, false);
        }
    }

    private static void setTileStates(int layer, int onTile, int offTile, int iconTile,
                                      int spareTile1, int spareTile2, boolean active) {
        // spareTile1 and spareTile2 are not read. The icon uses frame 72 when active and 71 when
        // not.
        Painter.setParam(layer, offTile, 8, active ? 0 : 1);
        Painter.setParam(layer, onTile, 8, active ? 1 : 0);
        Painter.setParam(layer, iconTile, 6, active ? 72 : 71);
        Painter.setParam(layer, iconTile, 8, active ? 72 : 71);
        Painter.setParam(layer, iconTile, 10, active ? 72 : 71);
    }

    private static void updateToggle(int mode, int availOffset1, int availOffset2, int selOffset1, int selOffset2,
                                     boolean arg) {
        // This local shadows the static field. It only decides whether settings are saved, while
        // FormationScreen.dirty is set only on a primary change.
        boolean dirty = false;
        // Both sliders span 0 to 10, which fits a byte.
        byte vf = (byte) handleSlider(mode, 25, 22, 0, 10, GameEngine.primarySetting, false);
        byte vg = (byte) handleSlider(mode, 39, 36, 0, 10, GameEngine.secondarySetting, true);

        if (vf != GameEngine.primarySetting) {
            FormationScreen.dirty = true;
            // A primary change invalidates the resource cache and forces three redraw frames.
            ResourceCache.setLoaded(false);
            GameEngine.redrawFrames = 3;
            boolean vh = GameEngine.settingFlag;
            GameEngine.primarySetting = vf;

            int prevSel;
            // The default target state is 2 when entered from state 11, else 3. The first saved
            // state among 0 to 4 overrides it.
            if (GameEngine.entryState == 11) {
                prevSel = 2;
            } else {
                prevSel = 3;
            }

            boolean found = false;
            for (int i = 0; i <= 4; i++) {
                if (GameEngine.hasSavedState(i)) {
                    found = true;
                    prevSel = i;
                    break;
                }
            }

            if (found) {
                GameEngine.restoreState(prevSel, GameEngine.savedState(prevSel));
                dirty = true;
            } else {
                GameEngine.setState(prevSel);
                dirty = true;
            }
        }

        if (vg != GameEngine.secondarySetting) {
            GameEngine.secondarySetting = vg;
            dirty = true;
        }

        if (dirty) {
            GameEngine.saveSettings(true);
        }
    }

    private static void drawBonusInfo(int layer, int slot, int mode, String title) {
        // Mode 4 or state 27 uses items 78 to 81; otherwise 93 to 96 are used.
        boolean secondary = (GameEngine.gameMode == 4 || GameEngine.currentState == 27);

        int slotLabel = secondary ? 79 : 94;
        int slotValue = secondary ? 80 : 95;
        int slotRating = secondary ? 81 : 96;
        int slotPosition = secondary ? 78 : 93;

        Painter.drawItem(90, 77, 0, 0);

        byte[] cardData = getCardData(mode, slot);
        Painter.setText(title, layer, slotLabel);
        // & 0xFF shows the decoded byte as 0 to 255 instead of a negative number.
        String valueStr = "" + (GameEngine.decodeStat(cardData[41]) & 0xFF);
        Painter.setText(valueStr, layer, slotValue);
        TeamManager.drawRating(layer, slotRating, TeamManager.rating(cardData));
        drawHighlight(TeamManager.ratingTier(cardData), layer, slotPosition, 50);
    }

    private static void drawOption(int layer, int selectedSlot, int slot, String text, boolean active,
                                   int scrollX, int frameIdx) {
        // Draws with scrollY 0 and no frame override.
        drawOption(layer, selectedSlot, slot, text, active, scrollX, 0, -1);
    }

    public static void drawOption(int layer, int selectedSlot, int slot, String text, boolean active,
                                  int scrollX, int scrollY, int frameIdx) {
        boolean withinViewport = true;
        // The slot starts hidden and is shown again only in the inactive branch.
        Painter.setVisible(layer, slot, false);

        short[] slotData = Painter.templates[layer][slot];
        short iconId = slotData[5];
        // Empty text falls back to the text id in field 6 of selectedSlot's template.
        String displayText = text.equals("") ? GameEngine.getText(Painter.templates[layer][selectedSlot][6]) : text;

        // True when the text is wider than the slot width in field 7. Such text scrolls while it
        // is in view.
        boolean textFits = Painter.textWidth(iconId, displayText) > slotData[7];
        // The slot is out of view when its span, x in field 2 plus the width, misses the clip. The
        // vertical test uses one line height.
        if (slotData[2] + scrollX + slotData[7] <= Viewport.clipX()
            || slotData[2] + scrollX >= Viewport.clipX() + Viewport.clipWidth()) {
            withinViewport = false;
        }
        if (slotData[3] + scrollY + InputController.lineHeight() <= Viewport.clipY()
            || slotData[3] + scrollY >= Viewport.clipY() + Viewport.clipHeight()) {
            withinViewport = false;
        }

        if (active) {
            if (textFits && withinViewport) {
                // frameIdx -1 keeps the current frame.
                if (frameIdx != -1) {
                    Painter.setParam(layer, slot, 8, frameIdx);
                }
                Painter.drawScrollingText(displayText, layer, slot, scrollX, scrollY);
            } else {
                if (frameIdx != -1) {
                    Painter.drawFramedText(
                        displayText,
                        layer, selectedSlot, scrollX, scrollY, frameIdx);
                } else {
                    Painter.drawText(displayText, layer, selectedSlot, scrollX, scrollY);
                }
            }
        } else {
            Painter.setParam(layer, slot, 6,
                Painter.templates[layer][selectedSlot][6]);
            // When inactive, the slot shows over-wide text that is in view, and selectedSlot shows
            // text that fits.
            Painter.setVisible(layer, slot, textFits && withinViewport);
            Painter.setVisible(layer, selectedSlot, !textFits);
        }
    }

    /**
     * Looks up key in the name table of formationData and returns 11 ints: [0] is always 0, and
     * [1..10] are the 10 signed bytes of the matching record.
     */
    public static int[] lookupRecord(String key) {
        int[] results = new int[11];
        results[0] = 0;

        int tableEnd;
        int pos;
        if (GameEngine.gameMode == 8) {
            // Mode 8 uses a 90-byte name table and other modes a 144-byte one. Records of 10 bytes
            // each follow right after it.
            tableEnd = 90;
            pos = 0;
        } else {
            tableEnd = 144;
            pos = 0;
        }

        // each entry: name length, name characters, record index
        byte index;
        while (true) {
            if (pos >= tableEnd) {
                index = -1;
                break;
            }
            String name = "";
            byte nameLen = GameEngine.formationData[pos];
            int nameStart = pos + 1;
            for (int i = 0; i < nameLen; i++) {
                // Characters are joined with '-', e.g. length 3 with a, b, c gives "a-b-c".
                name = name + (char) GameEngine.formationData[nameStart + i];
                if (i != nameLen - 1) {
                    name = name + "-";
                }
            }
            int indexPos = nameStart + nameLen;
            if (name.equals(key)) {
                index = GameEngine.formationData[indexPos];
                break;
            }
            pos = indexPos + 1;
        }

        // Record k starts at tableEnd + 10k, e.g. index 2 with a 144-byte table reads bytes 164 to
        // 173. An unmatched key leaves index -1, so the read covers the 10 bytes before tableEnd.
        int offset = tableEnd + index * 10;
        for (int i = 0; i < 10; i++) {
            results[i + 1] = GameEngine.formationData[offset + i];
        }
        return results;
    }

    public static void sendReport(String reason) {
        // Parameters are sent as strings: reason, salary cap of the current league, level and
        // coins.
        String[] eventParams = TeamManager.isConnected()
            ? new String[]{reason, TeamManager.salaryCap(TeamManager.currentLeague()) + "",
                GameEngine.getLevel() + "", CurrencyStore.getCoins() + ""}
            : new String[]{reason, TeamManager.salaryCap(TeamManager.currentLeague()) + "",
                GameEngine.getLevel() + "", CurrencyStore.getCoins() + ""};

        GameEngine.tracker.prepare();
        GameEngine.tracker.sendEvent(51904, eventParams);
    }
}
