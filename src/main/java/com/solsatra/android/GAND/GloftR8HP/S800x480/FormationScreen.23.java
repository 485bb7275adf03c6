package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONException;
import org.json.JSONObject;

public final class FormationScreen implements Renderable, LookupTables, Drawable, Settings, Tickable, Divisions, Resettable, DataTables {
    private static int dragStartX;
    private static int dragOffsetY;
    
    static final int SelectedPlayerOpenForm = 107;
    
    public static boolean dirtyFlag = false;
    
    private static int dragStartY;
    public static int formationRow;
    public static int formationColumn;
    public static int formationIndex;
    private static int dragDeltaX;
    private static boolean enabled = true;
    private static int changeState;
    private static int holdIndex;
    private static int dragStartX2;
    static int markerX;
    static int markerY;
    private static int dragDeltaY;
    private static int dragOffsetX;
    private static int dragStartY2;
    public static int[] benchSlots;
    public static int[] altItemIds;

    public static void applyFormations() {
        // If either coordinate is negative, both are reset, so a derived index starts from 0.
        if (formationRow < 0 || formationColumn < 0) {
            formationRow = 0;
            formationColumn = 0;
        }
        // Three formations per row
        if (formationIndex < 0) {
            // Only derived when no index is set yet. Example: row 1, column 2 gives 1 + 2 + 2 = 5.
            formationIndex = formationRow + formationRow * 2 + formationColumn;
        }
        Config.home.formation = formationIndex;
        setTeamFormation(0, formationIndex);
        int opponentFormation;
        if (OnlineMatch.opponentJson == null) {
            opponentFormation = GameState.randomInt(0, GameState.formationCount - 1);
            new StringBuffer("RANDOM OPPONENT FORMATION:      ").append(opponentFormation);
            GameState.logDebug();
        } else {
            // optInt yields 0 when the opponent JSON has no formation_id.
            opponentFormation = OnlineMatch.opponentJson.optInt("formation_id");
        }
        // The opponent formation is always chosen and logged, but it is applied to the away team
        // only when the opponent is not locked and dirtyFlag is clear.
        if (!MatchSetup.opponentLocked && !dirtyFlag) {
            Config.away.formation = opponentFormation;
            setTeamFormation(1, opponentFormation);
        }
        new StringBuffer("TEAM 0 FORM:  ").append(formationIndex).append(" (").append(GameState.teamLabels[0]).append(")   TEAM 1 FORM:  ")
                .append(opponentFormation).append(" (").append(GameState.teamLabels[1]).append(")");
        GameState.logDebug();
    }

    private static void drawSelectedPlayer() {
        int[] slots;
        int side;
        int d1;
        int d2;

        switch (changeState) {
            case 0: case 1:
            default:
                break;

            case 2:
                if (GameState.playingAway) {
                    side = 1;
                    slots = altItemIds;
                } else {
                    side = 0;
                    slots = benchSlots;
                }

                int i = 0;
                // Finds the held slot among the squad. If holdIndex is outside 0 to squadSize - 1,
                // the card is drawn from origin 0, 0.
                do {
                    if (i >= GameState.squadSize[side]) {
                        d1 = 0;
                        d2 = 0;
                        break;
                    }
                    if (holdIndex == i) {
                        if (i < 11) {
                            d1 = dragStartX;
                            d2 = dragStartY;
                        } else {
                            DrawUtil.prepareElement(107, 114);
                            d1 = dragStartX;
                            d2 = dragStartY;
                        }
                        break;
                    }
                    i++;
                } while (true);

                // Drag offset relative to the grab point, shifted left by four cell widths and up
                // by the top margin and header height.
                int kx = d1 + (dragDeltaX - ScreenMetrics.cellWidth * 4);
                int ky = d2 + (dragDeltaY - ScreenMetrics.topMargin - ScreenMetrics.headerHeight);

                int slot = FormationScreen.holdIndex;
                byte nxVal = GameState.lineup[side][slot];
                byte[] NVrec = getCardData(side, slot);
                byte NVval = NVrec[34];
                // Starters (slots 0 to 10) take their position from the side's slot table; bench
                // players use byte 34 of their card record.
                int posVal = (slot < 11) ? slots[slot] : NVval;
                int adjVal = AbilityScreen.readRecordField(side, nxVal, posVal);

                String playerName = GameState.playerNames[side][nxVal];
                String name = ellipsize(playerName, 3, 70);
                
                int bgFrame = 38;
                DrawUtil.drawElement(SelectedPlayerOpenForm, bgFrame, kx, ky);

                AbilityScreen.highlightPlayerSlot(posVal, SelectedPlayerOpenForm, 30, kx, ky);

                DrawUtil.drawText(String.valueOf(adjVal), SelectedPlayerOpenForm, 33, kx, ky);

                DrawUtil.drawText(name, SelectedPlayerOpenForm, 34, kx, ky);

                int portraitX = DrawUtil.getLayoutValue(SelectedPlayerOpenForm, 39, 2) + kx;
                int portraitY = DrawUtil.getLayoutValue(SelectedPlayerOpenForm, 39, 3) + ky;
                
                updateSlotIcon(SelectedPlayerOpenForm, side, slot, 30, portraitX, portraitY);

                drawIconSlot(SelectedPlayerOpenForm, nxVal, 35, 35, kx, ky);
                break;
        }
    }

    private static void applyLineupChanges() {
        boolean startersChanged;
        int side;
        int[] currentOrder;

        if (GameState.gameMode == 13 || GameState.gameMode == 15 || GameState.gameMode == 11) {
            return;
        }

        startersChanged = false;

        if (GameState.playingAway) {
            side = 1;
        } else {
            side = 0;
        }

        // The order is computed once and, when enabled, recomputed from that first result.
        currentOrder = orderItems(side, null);
        
        int result = enabled ? 1 : 0;
        if (result != 0) {
            currentOrder = orderItems(side, currentOrder);
        }

        int i = 0;
        // Any mismatch triggers a swap, but only a mismatch in the first 11 slots counts as a
        // starter change.
        while (i < currentOrder.length) {
            int linkedSlot = currentOrder[i];
            byte currentValue = GameState.lineup[side][i];
            if (currentValue != linkedSlot) {
                if (i < 11) {
                    startersChanged = true;
                }
                GameState.swapPlayers(side, linkedSlot, currentValue);
            }
            i++;
        }
        
        int confirmStatus;
        int useOwnTable;
        
        // If no starter changed, the popup is shown and state 38 is set; otherwise state 11 is
        // set.
        if (!startersChanged) {
            if (17 == GameState.language) {
                confirmStatus = -ScreenMetrics.popupOffset;
                useOwnTable = 770;
            } else {
                confirmStatus = 0;
                useOwnTable = 769;
            }
            DrawUtil.setProperty(SelectedPlayerOpenForm, 132, 6, useOwnTable);
            GameState.showPopup(122, 132, 133, true, true, null, GameState.getString(3153), confirmStatus, 160);
            GameState.setState(38);
        } else {
            GameState.setState(11);
        }
    }

    private static void updateLineupButtons() {
        // Elements 123 and 125 are always shown one at a time. Element 123 appears only outside
        // modes 13, 15 and 11 and only when findInvalidSlot returns -1.
        if (GameState.gameMode == 13 || GameState.gameMode == 15 || GameState.gameMode == 11) {
            DrawUtil.setVisible(SelectedPlayerOpenForm, 123, false);
            DrawUtil.setVisible(SelectedPlayerOpenForm, 125, true);
            return;
        }
        if (findInvalidSlot() == -1) {
            DrawUtil.setVisible(SelectedPlayerOpenForm, 123, true);
            DrawUtil.setVisible(SelectedPlayerOpenForm, 125, false);
            return;
        }
        DrawUtil.setVisible(SelectedPlayerOpenForm, 123, false);
        DrawUtil.setVisible(SelectedPlayerOpenForm, 125, true);
    }

    private static boolean checkAuctionedPlayers() {
        boolean hasAuctioned;
        int i, cardIndex, offset;

		for (hasAuctioned = false, i = 0; i < 11; i++) {
			cardIndex = GameState.lineup[0][i];
			// 105 bytes per player record, auction flag at 96
			offset = cardIndex * 105 + 0 + 96;
			if (GameState.playerData[offset] == 1) {
				hasAuctioned = true;
				new StringBuffer("cekcekcek [").append(i).append("] isAuctioned:true");
				GameState.logDebug();
				break;
			}
		}

        // On a hit, shows message 2648 and sets the next state to 38 before returning true.
        if (hasAuctioned) {
            GameState.logDebug();
            GameState.showMessage(2648);
            DrawUtil.nextState = 38;
        }

        return hasAuctioned;
    }

    public static void clearAuctionFlags() {
        int count = AbilityScreen.getCardCount();
        int i;

        for (i = count - 1; i >= 0; i--) {
            // Zeroes byte 95 of each of the first count records of the team 0 block, from the last
            // record down. A count of 0 or less touches nothing.
            GameState.playerData[i * 105 + 0 + 95] = 0;
        }
    }

    private static void resetDragState() {
		// Only the second start pair and the offsets are cleared; dragStartX, dragStartY and the
		// deltas keep their values.
		dragStartX2 = 0;
		dragStartY2 = 0;
        dragOffsetX = 0;
        dragOffsetY = 0;
    }

    private static void drawRanking() {
        // Row stride is the x distance between elements 90 and 84. Entry i is drawn shifted right
        // by i * rowH.
        int rowH = DrawUtil.getLayoutValue(115, 90, 2)
                 - DrawUtil.getLayoutValue(115, 84, 2);
        DrawUtil.clipToElement(115, 103);

        if (BoardScreens.credentialList != null) {
            DrawUtil.drawElement(115, 82, 0, 0);
            DrawUtil.drawElement(115, 101, 0, 0);
            DrawUtil.drawElement(115, 102, 0, 0);
        }

        int i = 0;
        // At most three entries are drawn. Entries past the list end, or without a "credential"
        // string, are skipped. Because the catch takes any Exception, a null entry is skipped too.
        while (i < 3) {
            JSONObject entry = null;

            if (BoardScreens.credentialList != null) {
                if (i < BoardScreens.credentialList.length) {
                    try {
                        entry = BoardScreens.credentialList[i];
                        entry.getString("credential");
                    } catch (Exception e) {
                        entry = null;
                    }
                }
            }

            if (entry != null) {
                int xPos = i * rowH;
                int yPos = 0;
                try {
                    String displayName = entry.getString("display_name");
                    BoardScreens.sanitizeText(displayName);
                    int score = entry.getInt("score");
                    String rawTeam = entry.getString("teamName");
                    String teamName = BoardScreens.sanitizeText(rawTeam);
                    String credential = entry.getString("credential");
                    String rank = entry.getString("rank");

                    DrawUtil.drawText(new StringBuffer().append(rank).toString(), 115, 87, xPos, yPos);
                    GameState.drawTruncatedText(credential, 115, 83, -1, xPos, yPos, 60);
                    drawLabel(115, 85, 88, teamName, true, xPos, yPos);

                    String teamFlag = entry.getString("flag");
                    BoardScreens.drawFlag(115, 84, BoardScreens.parseByteList(teamFlag), xPos, yPos, 50);
                    String fmtScore = GameState.formatNumber(score);
                    DrawUtil.drawText(fmtScore, 115, 86, xPos, yPos);

                    String socialType = BoardScreens.socialProviderOf(credential);
                    if (socialType != null) {
                        String socialSite = BoardScreens.socialProviderOf(credential);
                        if (socialSite.equals("facebook")) {
                            GameState.onFacebookEntry();
                        }
                    }
                } catch (JSONException ex) {
                    // ignore
                }
            }
            i++;
        }

        // Restores the full-screen clip set narrower by clipToElement above.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public static String getStatLabel(int statIndex, boolean alt) {
        int key;
        switch (statIndex) {
            // Only index 0 depends on alt. Indices 1 to 21 map to keys 116 to 136 (index + 115).
            // Indices 25 to 36, negatives and anything above 39 give an empty string.
            case 0:
                key = alt ? 2145 : 115;
                return GameState.getString(key);
            case 1: key = 116; break;
            case 2: key = 117; break;
            case 3: key = 118; break;
            case 4: key = 119; break;
            case 5: key = 120; break;
            case 6: key = 121; break;
            case 7: key = 122; break;
            case 8: key = 123; break;
            case 9: key = 124; break;
            case 10: key = 125; break;
            case 11: key = 126; break;
            case 12: key = 127; break;
            case 13: key = 128; break;
            case 14: key = 129; break;
            case 15: key = 130; break;
            case 16: key = 131; break;
            case 17: key = 132; break;
            case 18: key = 133; break;
            case 19: key = 134; break;
            case 20: key = 135; break;
            case 21: key = 136; break;
            case 22: key = 141; break;
            case 23: key = 2152; break;
            case 24: key = 2106; break;
            case 37: key = 2663; break;
            case 38: key = 2121; break;
            case 39: key = 2662; break;
            default:
                return "";
        }
        return GameState.getString(key);
    }

    private static void drawPlayerStatus(int layer, int team, int slotIdx, int strKey, int colorIdx, int dataIdx) {
        byte cardIndex = GameState.lineup[team][slotIdx];
        Config teamConfig = Config.home;
		if (GameState.playingAway) {
			teamConfig = Config.away;
		}
		// Status priority: in mode 13 unavailability wins; otherwise auctioned, injured,
		// suspended, booked, in that order. A player with none of these gets nothing drawn. The
		// injured, suspended and booked flags come from the away or home config by playingAway,
		// not by the team argument.
		if (GameState.gameMode == 13 && GameState.isUnavailable(team, cardIndex)) {
			DrawUtil.setProperty(layer, strKey, 6, 384);
		} else {
			// 3150 bytes per team, 105 per player record, auction flag at 96
			int statusOffset = team * 3150 + cardIndex * 105 + 96;
			if (GameState.playerData[statusOffset] == 1) {
				DrawUtil.setProperty(layer, strKey, 6, 388);
			} else if (teamConfig.injured[cardIndex]) {
				DrawUtil.setProperty(layer, strKey, 6, 385);
			} else if (teamConfig.suspended[cardIndex]) {
				DrawUtil.setProperty(layer, strKey, 6, 386);
			} else if (teamConfig.booked[cardIndex]) {
				DrawUtil.setProperty(layer, strKey, 6, 387);
			} else {
				return;
			}
		}
        DrawUtil.drawElement(layer, strKey, colorIdx, dataIdx);
	}

    static void drawMarker(int imgId, int rowAmount, int slot, int colorIdx) {
        drawMarkerAt(imgId, rowAmount, slot, 0, 0, colorIdx);
    }

    private static void drawPositionIcon(int layer, int position, int x, int y, int w, int h) {
        int bgId = 113;
        int xPos = DrawUtil.getLayoutValue(layer, y, 2);
        int yPos = DrawUtil.getLayoutValue(layer, y, 3);

        // Positions 1, 2 and 3 pick frames 112, 111 and 110; any other value keeps 113.
        switch (position) {
            case 1:
                bgId = 112;
                break;
            case 2:
                bgId = 111;
                break;
            case 3:
                bgId = 110;
                break;
            default:
                break;
        }

        Sprite sprite = DrawUtil.sprites[2];
        sprite.drawFrame(bgId, (short) xPos, (short) yPos);
        AbilityScreen.drawPlayerBadge(x, 116, y, -10, 0);
    }

    private static void setFlagByCode(int code, boolean flag) {
        switch (code) {
            case 82:
                GameState.option82 = flag;
                break;
            case 2241:
                GameState.option2241 = flag;
            // There is no break after the 2241 case, so code 2241 sets option146 to the same flag
            // as well as option2241.
            case 146:
                GameState.option146 = flag;
                break;
            case 349:
                GameState.option349 = flag;
                break;
            case 2274:
                // Code 2274 also records the screen position of element 27 on screen 40 and marks
                // the option as changed.
                GameState.option2274 = flag;
                GameState.option2274X = DrawUtil.getScreenValue(40, 27, 2);
                GameState.option2274Y = DrawUtil.getScreenValue(40, 27, 3);
                GameState.option2274Changed = true;
                break;
            default:
                break;
        }
    }

    public static void showAt(int layer, int x, int y, int idx) {
        show(layer, x, y, idx, true);
    }

    private static void computeMarkerPosition(int count, int idx, int itemX, int itemY, int itemW, int itemH) {
        int baseTile;
        if (GameState.pitchLayout == 8) {
            baseTile = count + 212;
        } else {
            baseTile = count + 180;
        }

        Sprite sprite = DrawUtil.sprites[5];
        int frame = 0;
        int baseW = sprite.getFrameWidth(baseTile, frame);
        int baseH = sprite.getFrameHeight(baseTile, frame);
        // Module indices start at 1 here, so idx 0 reads module 1.
        int offsetX = sprite.getFModuleX(baseTile, idx + 1);
        int offsetY = sprite.getFModuleY(baseTile, idx + 1);

        // Scales the module offset from the sprite frame size to the item size, using integer
        // division after the multiply. Example: offset 20 in a 100-wide frame with itemW 200 and
        // itemX 5 gives 20 * 200 / 100 + 5 = 45. A zero frame width or height throws
        // ArithmeticException.
        markerX = offsetX * itemW / baseW + itemX;
        markerY = offsetY * itemH / baseH + itemY;
    }

    static void drawHighlight(int layer, int rowAmount, int x, int y) {
        drawHighlightAt(layer, rowAmount, x, 0, 0, y);
    }

    public static void showHint(int layer, int hintId, int txtId, int colorIdx, int dataIdx, int colorIdx2) {
        showHintBox(83, hintId, -1, -1, txtId, colorIdx, 0, 0);
    }

    private static void setRowState(int row, int x, int y, int r) {
        Sprite sprite = DrawUtil.sprites[10];
        int tileKey = row + 1;
        float angle = 0.0f;
        // A negative row draws nothing. Otherwise frame row + 1 is drawn and overlaid with frame
        // 339 at the same point and scale.
        if (row >= 0) {
            sprite.drawFrameScaled(tileKey, x, y, r, r, angle);
            sprite.drawFrameScaled(339, x, y, r, r, angle);
        }
    }

    public static int[] getCellBounds(int layer, int row, int col, int tileId) {
        int[] result = new int[4];
        int baseX = DrawUtil.getLayoutValue(layer, row, 2);
        int baseY = DrawUtil.getLayoutValue(layer, row, 3);
        int baseW = DrawUtil.getLayoutValue(layer, row, 5);
        int baseH = DrawUtil.getLayoutValue(layer, row, 6);
        // The width is always split into 5 cells, but the height is split by col, so col 0 throws
        // ArithmeticException. Result is {x, y, cellW, cellH}.
        int cellW = baseW / 5;
        int cellH = baseH / col;
        Sprite sprite = DrawUtil.sprites[10];
        int hintX = sprite.getModuleWidth(1) * 100 / 100;
        int hintY = sprite.getModuleHeight(1) * 100 / 100;
        // Centres module 1 of sprite 10 in the first cell. Example: baseX 10, baseW 500 gives
        // cellW 100; a module width of 40 gives 10 + (100 - 40) / 2 = 40.
        int centerX = baseX + (cellW - hintX) / 2;
        int centerY = baseY + (cellH - hintY) / 2;
        result[0] = centerX;
        result[1] = centerY;
        result[2] = cellW;
        result[3] = cellH;
        return result;
    }

    private static void drawTeamStats(int offsetX, int offsetY, int targetX, int targetY) {
        int[] vals = new int[3];
        fillTeamStats(offsetX, vals);
        int i = 0;
        while (i < 3) {
            // The three values go to elements 58, 59 and 60, each colored by its own value.
            DrawUtil.setProperty(offsetY, 58 + i, 9, getStatColor(vals[i]));
            DrawUtil.setText(new StringBuilder(String.valueOf(vals[i])).toString(), offsetY, i + 58);
            i++;
        }

        if (hasExtraStats()) {
            int shotsA = GameState.getTeamStat(offsetX);
            String shotStr = new StringBuffer().append(shotsA).toString();
            // Language 17 puts a prefix before the number; every other language appends "/".
            if (GameState.language == 17) {
                shotStr = new StringBuffer("反").append(shotStr).toString();
            } else {
                shotStr = new StringBuffer().append(shotStr).append("/").toString();
            }

            DrawUtil.setText(shotStr, offsetY, 66);
            DrawUtil.setText(new StringBuffer().append(GameState.formatNumber(AbilityScreen.getTeamValue(AbilityScreen.getSelectedTeam()))).toString(),
                    offsetY, 67);
        }
    }

    static void drawCellInfo(int layer, int cellId, int cellIndex, int rowAmount) {
        // Size comes from element 9 of layer 0. The layer argument is passed on as the tile count
        // and cellId as the module index.
        int baseW = DrawUtil.getLayoutValue(0, 9, 5);
        int baseH = DrawUtil.getLayoutValue(0, 9, 6);
        computeMarkerPosition(layer, cellId, 0, 0, baseW, baseH);
    }

}
