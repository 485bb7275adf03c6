package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class FormationScreen
implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

	public static int[] benchSlots, altItemIds;
    private static int[] eventIconIds;
    private static int itemSpacing;
    private static boolean skipFirst; // Skip the first item of the list when drawing rows
    private static int scrollPad;

	private static int viewMode = 0;

	// Player records are stored flat: 3150 bytes per team, 105 bytes per player.

	private static void drawItemRows(int teamIndex, int layer, int textDx,
			int fontColor, int skillIconId, int listId, int listSize) {
		int lay = layer;
		int w = Gui.getItemSize(lay, listId);
		int cur = Gui.getScrollOffset(lay, listId) % w;
		int coord = Gui.getFirstVisibleIndex(lay, listId);
		// Number of rows that fit in the list element.
		scrollPad = Gui.getElementParam(lay, listId, 6) / w;
		coord += GameData.scrollDelta;

		// Drops the partial offset at either end so the list cannot scroll past its first or last
		// row.
		if ((coord <= 0 && cur > 0) || (coord >= listSize - scrollPad && cur < 0)) cur = 0;
		// The clamp applies only when there are more rows than fit. A shorter list keeps its
		// computed start.
		if (listSize - scrollPad > 0) coord = GameData.clamp(coord, 0, listSize - scrollPad);
		
		Gui.clipToList(lay, listId);
		int scrollStatus = -1; // -1 = neither end; 1 = top; 2 = bottom
		
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue; // skip first item for display

			byte contractYears;
			byte playerId;
			// Row offset in pixels. With coord 2, w 40 and cur 10, row 3 sits at 50. Rows are
			// bench slots, which start at squad index 11.
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			// Keeps rows partly inside the clip: one row above the first visible row and up to
			// scrollPad rows below it.
			if (rx < -w || rx > scrollPad * w) continue;
			
			byte[] cardData = getCardData(teamIndex, 11 + i);
			contractYears = cardData[34];
			int slot = 11 + i;
			playerId = GameData.squadOrder[teamIndex][slot];

			// backdrop on every second row
			if (i % 2 == 0) Gui.drawElement(lay, textDx, 0, rx);

			if (isSelectedSlot(slot)) Gui.drawElement(lay, 105, 0, rx);

			AbilityScreen.drawPositionIcon(contractYears, itemSpacing, fontColor, 0, rx);
			AbilityScreen.readRecordField(teamIndex, playerId, contractYears);
			if (viewMode == 0) {
				drawPlayerStatus(lay, teamIndex, 11 + i, 113, 0, rx);
				boolean inReferees = (cardData[95] == 1);
				if (inReferees) Gui.drawElement(lay, 110, 0, rx);
			}
			else {
				// Byte 44 of the 105-byte player record, read unsigned (0..255). For team 1,
				// player 2, the index is 3150 + 210 + 44 = 3404.
				int tier = AbilityScreen.getTierFromScore(GameData.playerRecords[teamIndex*3150 + playerId*105 + 44] & 0xFF);
				AbilityScreen.drawTile(lay, 117, tier, 0, rx);
			}
			
			// draw for every item
			drawSelectedSlot(11 + i, lay, 114, 0, rx);
		}
		
		
		// === END FIRST LOOP ===
		
		
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue;
			

			byte playerId;
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;
			
			playerId = GameData.squadOrder[teamIndex][11 + i]; 
			
			if (viewMode == 0) drawIconSlot(lay, playerId, 115, 115, 0, rx);
		}
		
		
		
		// === END SECOND LOOP ===
	
		for (int i = 0; i < listSize; ++i) 
		{
			if (skipFirst && listSize > 1 && i == 0) continue;
			

		byte contractYears;
		byte playerId;
		int rx = (i - coord) * w + cur;
		if (i == 0) 
		{ // Check for scrolling
			if (rx == 0) {
				scrollStatus = 1;
			} else if (rx == -w * (listSize - scrollPad)) {
				scrollStatus = 2;
			}
		}
		// if out of region, skip
		if (rx < -w || rx > scrollPad * w) {
			continue;
		}
		contractYears = getCardData(teamIndex, 11 + i)[34]; 
		playerId = GameData.squadOrder[teamIndex][11 + i]; 

		AbilityScreen.drawPositionLabel(contractYears, itemSpacing, fontColor, ScreenMetrics.marginX + 0, rx);

		Gui.drawText("" + AbilityScreen.readRecordField(teamIndex, playerId, contractYears),
				itemSpacing, 109, 0, rx);

		if (viewMode == 0) Gui.drawText(GameData.playerNames[teamIndex][playerId], lay, skillIconId, 0, rx);
		
} // end for
		
		Viewport.setClip(0, 0, GameData.canvasWidth, GameData.canvasHeight);

		// Draw bonus info for the active slot
		int slID = getActiveSlot();
		// Bonus info is shown only for a bench slot (index 11 or more), and only when the list has
		// more than one row.
		if (slID != -1 && slID >= 11 && listSize > 1) {
			final byte playerId = GameData.squadOrder[teamIndex][slID];
			drawBonusInfo(lay, slID, teamIndex, GameData.playerNames[teamIndex][playerId]);
			if (GameData.hasBonus(0, playerId) && 0x42 == GameData.currentState && !GameData.boostMode) {
	    		int count = GameData.getBonusCount(0, playerId);
	    		String str = GameData.format(GameData.getText(2736), count);
	    		Gui.drawInfoText(str, itemSpacing, 0x54);
	    	}
		}
		

		// Arrow 159 alone at the top, 160 alone at the bottom, both in between. A list that fits
		// shows no arrows.
		if (scrollStatus == 1 && listSize > scrollPad) {
			Gui.drawElement(lay, 159, 0, 0);
		}
		else if (scrollStatus == 1 && listSize <= scrollPad) {
			// everything fits: no scroll arrows
		} else if (scrollStatus == 2) {
			Gui.drawElement(lay, 160, 0, 0);
		} else {
			Gui.drawElement(lay, 159, 0, 0);
			Gui.drawElement(lay, 160, 0, 0);
		}
	}

	/**
	 * leftSide steps columns by the frame width of element 73. The other side steps backwards by
	 * the width of element 103.
	 */
	public static void drawStatRows(int teamIndex, int extra, int backgroundId, int sortMode, boolean leftSide) {
		try {
			int count = GameData.getListedCount(teamIndex);
			int line = 0, r10 = 0, barIcon = 0;
			int r6;
			int coord;

			if (leftSide) {
				short lay = Gui.getElementParam(40, 73, 5);
				short idx = Gui.getElementParam(40, 73, 6);
				coord = Gui.sprites[lay].getFrameWidth(idx);

				// Any sortMode other than 0 or 3 leaves line, r10 and barIcon at 0.
				if (sortMode == 3) {
					line = 81;
					r10 = 78;
					barIcon = 87;
				} else if (sortMode == 0) {
					line = 92;
					r10 = 91;
					barIcon = 100;
				}

				r6 = 73;
			} else {
				short lay = Gui.getElementParam(40, 103, 5);
				short idx = Gui.getElementParam(40, 103, 6);
				int addBar = Gui.sprites[lay].getFrameWidth(idx);

				if (sortMode == 0) {
					line = 122;
					r10 = 119;
					barIcon = 126;
				} else if (sortMode == 3) {
					line = 109;
					r10 = 106;
					barIcon = 113;
				}
				r6 = 103;
				coord = -addBar;
			}
			Gui.drawElement(40, backgroundId, 0, 0);
			for (int i = 0; i < count; i++) {
				String addLine;
				int id;

				if (sortMode == 3) {
					id = GameData.getRankedPlayer(teamIndex, i);
				} else {
					id = GameData.getOrderedPlayer(teamIndex, i);
				}
				addLine = GameData.playerNames[teamIndex][id];
				
				// Names are cut shorter on 480-wide screens.
				Gui.drawText(ScreenMetrics.screenWidth == 480 ? ellipsize(addLine, 3, 35) : ellipsize(addLine, 3, 90),
						40, line, coord * i, 0);
				Gui.drawElement(40, r6, coord * i, 0);

				int cardRating;
				// With a custom lineup, a starter's position comes from the side's position table.
				// Everyone else uses the position in the card data.
				if (id < 11 && GameData.customLineup[0] != -1) {
					int arr[] = (teamIndex == 0) ? benchSlots : altItemIds;
					cardRating = arr[id];
				} else {
					getCardData(teamIndex, id);
					cardRating = GameData.getPlayerPosition(teamIndex, id);
				}
				AbilityScreen.highlightPlayerSlot(cardRating, 40, r10, coord * i, 0);
				cardRating = AbilityScreen.readRecordField(teamIndex, id, cardRating);

				Gui.drawTextAligned(cardRating + "", 40, barIcon, coord * i, 0, 0);
			}
		} catch (Exception ex) {
		}

	}

	// Picks the best available player for each formation position, lowering the
	// required rating step by step; the remaining players fill the rest of the list.
	private static int[] autoSelectLineup(int teamIndex, int[] currentLineup) {
		int[] positions;
		// Side 1 takes its formation positions from altItemIds, every other side from benchSlots.
		if (Board.teams[teamIndex].sideIndex == 1) {
			positions = altItemIds;
		} else {
			positions = benchSlots;
		}
		int squadSize = GameData.squadSizes[teamIndex];
		int[] lineup = GameData.newFilledArray(squadSize, -1);
		boolean[] taken = new boolean[squadSize];
		int minRating = 80;
		for (int p = 0; p < squadSize; p++) {
			taken[p] = false;
		}
		if (currentLineup == null) {
			for (int slot = 0; slot < positions.length; slot++) {
				int position = positions[slot];
				int bestRating = -1;
				int best = -1;
				int count = GameData.squadSizes[teamIndex];
				for (int p = 0; p < count; p++) {
					boolean injured = Board.teams[teamIndex].injured[p];
					boolean suspended = Board.teams[teamIndex].suspended[p];
					boolean excluded = GameData.playerRecords[teamIndex * 3150 + p * 105 + 96] == 1;
					if (!taken[p] && !injured && !suspended && !excluded && position == GameData.getPlayerPosition(teamIndex, p)) {
						int rating = ratingAtPosition(teamIndex, p, position);
						if (bestRating < rating) {
							best = p;
							bestRating = rating;
						}
					}
				}
				lineup[slot] = best;
				if (lineup[slot] != -1) {
					taken[lineup[slot]] = true;
				}
			}
		} else {
			// keep only the players rated at least the lineup's average
			int total = 0;
			for (int slot = 0; slot < positions.length; slot++) {
				total += AbilityScreen.readRecordField(teamIndex, currentLineup[slot], positions[slot]);
			}
			// Integer average. For ratings 70, 80 and 90 the total is 240 and the average is 80,
			// so only the 70 is dropped. positions must not be empty.
			int average = total / positions.length;
			for (int slot = 0; slot < positions.length; slot++) {
				lineup[slot] = currentLineup[slot];
				if (AbilityScreen.readRecordField(teamIndex, lineup[slot], positions[slot]) < average) {
					lineup[slot] = -1;
				} else {
					taken[lineup[slot]] = true;
				}
			}
		}
		// Required ratings step 80, 70, 60, then 0. At 0 the position mask is ignored, so any fit
		// player may fill a slot. The loop ends early once every squad member is taken.
		while (minRating >= 0) {
			for (int slot = 0; slot < positions.length; slot++) {
				if (lineup[slot] == -1) {
					int position = positions[slot];
					int bestRating = -1;
					int best = -1;
					int count = GameData.squadSizes[teamIndex];
					for (int p = 0; p < count; p++) {
						boolean used = taken[p];
						boolean injured = Board.teams[teamIndex].injured[p];
						boolean suspended = Board.teams[teamIndex].suspended[p];
						boolean excluded = GameData.playerRecords[teamIndex * 3150 + p * 105 + 96] == 1;
						if (!used && !injured && !suspended && !excluded) {
							int mask = GameData.getPositionMask(teamIndex, p);
							// The shift binds after the subtraction, so this tests bit (14 -
							// position). Position 0 tests bit 14 and position 3 tests bit 11.
							if (minRating == 0 || (mask & 1 << 14 - position) != 0) {
								// When refining an existing lineup, position 0 is swapped only
								// with position-0 players, in both directions.
								if (currentLineup != null) {
									// position 0 is only swapped with players of position 0
									int playerPosition = GameData.getPlayerPosition(teamIndex, p);
									if (position == 0 && playerPosition != 0 || position != 0 && playerPosition == 0) {
										continue;
									}
								}
								int rating = ratingAtPosition(teamIndex, p, position);
								if (rating >= minRating && bestRating < rating) {
									best = p;
									bestRating = rating;
								}
							}
						}
					}
					lineup[slot] = best;
					if (lineup[slot] != -1) {
						taken[lineup[slot]] = true;
					}
				}
			}
			int p;
			for (p = 0; p < squadSize && taken[p]; p++) {}
			if (p == squadSize) {
				break;
			}
			if (minRating > 60) {
				minRating -= 10;
				continue;
			}
			if (minRating <= 0) {
				break;
			}
			minRating = 0;
		}
		int filled = 0;
		for (int p = 0; p < squadSize; p++) {
			if (taken[p]) {
				filled++;
			}
		}
		// Untaken players are appended after the taken count in squad order, so every squad member
		// appears in the lineup.
		for (int p = 0; p < squadSize; p++) {
			if (!taken[p]) {
				lineup[filled] = p;
				filled++;
				taken[p] = true;
			}
		}
		// Only the first 11 lineup entries stay marked, so the swap pass below can pull any player
		// from the rest of the squad. Those 11 entries must not be -1.
		for (int p = 0; p < squadSize; p++) {
			taken[p] = false;
		}
		for (int slot = 0; slot < 11; slot++) {
			taken[lineup[slot]] = true;
		}
		// swap in a better rated unused player where one fits the position
		for (int slot = 0; slot < positions.length; slot++) {
			// The current player's rating is the bar to beat. Ties keep the current player.
			int current = lineup[slot];
			int position = positions[slot];
			int bestRating = ratingAtPosition(teamIndex, current, positions[slot]);
			int best = -1;
			int count = GameData.squadSizes[teamIndex];
			for (int p = 0; p < count; p++) {
				boolean used = taken[p];
				boolean injured = Board.teams[teamIndex].injured[p];
				boolean suspended = Board.teams[teamIndex].suspended[p];
				boolean excluded = GameData.playerRecords[teamIndex * 3150 + p * 105 + 96] == 1;
				if (!used && !injured && !suspended && !excluded && (GameData.getPositionMask(teamIndex, p) & 1 << 14 - position) != 0) {
					int rating = ratingAtPosition(teamIndex, p, position);
					if (bestRating < rating) {
						best = p;
						bestRating = rating;
					}
				}
			}
			if (best != -1 && best != current) {
				// The displaced player returns to the pool and is written back into the tail by
				// the final fill.
				taken[current] = false;
				lineup[slot] = best;
			} else {
				best = current;
			}
			if (lineup[slot] != -1) {
				taken[best] = true;
			}
		}
		filled = 0;
		for (int p = 0; p < squadSize; p++) {
			if (taken[p]) {
				filled++;
			}
		}
		// Exactly 11 players are taken here, so this rewrites the whole tail from index 11 in
		// squad order.
		for (int p = 0; p < squadSize; p++) {
			if (!taken[p]) {
				lineup[filled] = p;
				filled++;
				taken[p] = true;
			}
		}
		return lineup;
	}

	private static void drawStatBar(int layer, int teamIndex, int playerIndex, int frameId, int elementId, int dx, int dy) {
		int x = Gui.getElementParam(layer, elementId, 2) + dx;
		int y = Gui.getElementParam(layer, elementId, 3) + dy;
		Board current = Board.current;
		// Freshness is 99 minus fatigue. Board.current is used for team 0.
		int value = 99 - (teamIndex > 0 ? Board.teams[teamIndex] : current).fatigue[playerIndex];
		// Caps negative fatigue at full freshness.
		if (value > 99) {
			value = 99;
		}
		Sprite sprite = Gui.sprites[Gui.getElementParam(layer, elementId, 5)];
		short frame = Gui.getElementParam(layer, elementId, 6);
		int width = sprite.getFrameWidth(frame);
		int height = sprite.getFrameHeight(frame);
		// Fatigue 33 gives value 66. With a 120-pixel frame the bar is 66 * 120 / 99 = 80 pixels.
		int barWidth = value * width / 99;
		Gui.drawElement(layer, frameId, dx, dy);
		// Above 80 uses colour 3, above 60 colour 2, above 45 colour 1, otherwise colour 0.
		Viewport.setColor(value > 80 ? GameLayout.barColors[3] : value > 60 ? GameLayout.barColors[2] : value > 45 ? GameLayout.barColors[1] : GameLayout.barColors[0]);
		Viewport.fillRect(x, y, barWidth, height);
		if (GameData.showValues) {
			StringBuffer buffer = new StringBuffer();
			// The shown number is one higher than the bar value, so full freshness reads 100.
			value++;
			Gui.drawStringAt(buffer.append(value).toString(), x, y, 0, 4, 20, 100, true, -1);
		}
	}

	private static String getLabel(int index, String func) {
		// Looks up the text id for this event index and replaces its token with func.
		return GameData.replaceToken(GameData.getText(FormationScreen.eventIconIds[index]), func);
	}

	// Horizontal variant of drawItemRows.
	private static void drawItemColumns(int teamIndex, int layer, int textDx,
			int fontColor, int skillIconId, int listId, int listSize) {
		int lay = layer;
		int w = Gui.getItemSize(lay, listId);
		int cur = Gui.getScrollOffset(lay, listId) % w;
		int coord = Gui.getFirstVisibleIndex(lay, listId);
		// The horizontal list measures its width (param 5) instead of its height (param 6). Unlike
		// rows, no first item is skipped here.
		scrollPad = Gui.getElementParam(lay, listId, 5) / w;
		coord += GameData.scrollDelta;

		if ((coord <= 0 && cur > 0) || (coord >= listSize - scrollPad && cur < 0)) cur = 0;
		if (listSize - scrollPad > 0) coord = GameData.clamp(coord, 0, listSize - scrollPad);

		Gui.clipToList(lay, listId);
		int scrollStatus = -1; // -1 = neither end; 1 = start; 2 = end

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			byte[] cardData = getCardData(teamIndex, 11 + i);
			byte contractYears = cardData[34];
			int slot = 11 + i;
			byte playerId = GameData.squadOrder[teamIndex][slot];

			if (i % 2 == 0) Gui.drawElement(lay, textDx, rx, 0);
			if (isSelectedSlot(slot)) Gui.drawElement(lay, 103, rx, 0);

			AbilityScreen.drawPositionIcon(contractYears, 107, fontColor, rx, 0);
			AbilityScreen.readRecordField(teamIndex, playerId, contractYears);
			drawPlayerStatus(lay, teamIndex, 11 + i, 119, rx, 0);
			if (cardData[95] == 1) Gui.drawElement(lay, 120, rx, 0);
			drawSelectedSlot(11 + i, lay, 121, rx, 0);
		}

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			drawIconSlot(lay, GameData.squadOrder[teamIndex][11 + i], 113, 113, rx, 0);
		}

		for (int i = 0; i < listSize; ++i)
		{
			int rx = (i - coord) * w + cur;
			if (i == 0) // check for scrolling
			{
				if (rx == 0) scrollStatus = 1;
				else if (rx == -w * (listSize - scrollPad)) scrollStatus = 2;
			}
			if (rx < -w || rx > scrollPad * w) continue;

			byte contractYears = getCardData(teamIndex, 11 + i)[34];
			byte playerId = GameData.squadOrder[teamIndex][11 + i];
			AbilityScreen.drawPositionLabel(contractYears, 107, fontColor, rx, 0);
			Gui.drawText("" + AbilityScreen.readRecordField(teamIndex, playerId, contractYears), 107, 112, rx, 0);
			Gui.drawText(GameData.playerNames[teamIndex][playerId], lay, skillIconId, rx, 0);
		}

		Viewport.setClip(0, 0, GameData.canvasWidth, GameData.canvasHeight);

		// Arrow 101 alone at the start, 100 alone at the end, both in between.
		if (scrollStatus == 1 && listSize > scrollPad) {
			Gui.drawElement(lay, 101, 0, 0);
		}
		else if (scrollStatus == 1 && listSize <= scrollPad) {
			// everything fits: no scroll arrows
		} else if (scrollStatus == 2) {
			Gui.drawElement(lay, 100, 0, 0);
		} else {
			Gui.drawElement(lay, 100, 0, 0);
			Gui.drawElement(lay, 101, 0, 0);
		}
	}

	/**
	 * Selection sort, highest rating first. itemCodes moves in step with ratings and must be at
	 * least as long. Long-range swaps make the order of equal ratings unstable.
	 */
	private static void sortDescending(int[] ratings, int[] itemCodes) {
		int mx = ratings.length;
		for (int i = 0; i < mx - 1; ++i) {
			int best = i;
			for (int j = i 	+ 1; j < mx; ++j) {
				if (ratings[j] > ratings[best]) {
					best = j;
				}
			}
			// interchange
			if (best != i) {
				int tmp = ratings[i];
				ratings[i] = ratings[best];
				ratings[best] = tmp;
				tmp = itemCodes[i];
				itemCodes[i] = itemCodes[best];
				itemCodes[best] = tmp;
			}
		}
	}
	

	
}
