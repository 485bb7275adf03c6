/*
 * Lets the user mark entries of a list for sale and checks the selection before a price popup
 * opens. buildItemList fills itemList with values that resolve to byte records: values below 30 go
 * through AbilityScreen.getRecord, and values of 30 and up go through getBenchPlayer(value - 30).
 * updateLogic toggles flags on row taps, validates a confirmed sale and commits drag scrolling to
 * the shared GameState.scrollOffset; while pop_result is set, it handles the returning popup
 * instead. drawOverlay reads the same offset plus the live drag to draw the visible rows.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

// 道具出售界面
public final class ItemSaleState extends ScreenState {
	public final static int MAX_ITEM_CNT = 60;

	private int[] itemList = new int[MAX_ITEM_CNT]; // 道具列表,id应小于MAX_ITEM_CNT
	private int itemCnt = 0; // 道具数量
	/**
	 * Indexed by entry value (the number stored in itemList), not by list position; 0 means
	 * unselected and 1 selected.
	 */
	private int[] selectedItem = new int[MAX_ITEM_CNT]; // 选中道具
	private int visCnt = 0; // 当前界面显示的道具数

	public ItemSaleState() {
		super.resetTo(102, 0);
	}

	@Override
	public final void init() {
		super.init();
		// visCnt is how many rows element 45 of layout 102 shows at once; it bounds both scrolling
		// and drawing.
		visCnt = DrawUtil.getVisibleItemCount(102, 45);
		GameState.scrollOffset = 0;

		buildItemList();

		// The net effect of the two loops is that elements 15, 16 and 20 to 23 are shown and 17 to
		// 19 are hidden.
		for (int i = 15; i <= 23; i++) {
			DrawUtil.setVisible(currentView.type, i, true);
		}

		for (int i = 17; i <= 19; i++) {
			DrawUtil.setVisible(currentView.type, i, false);
		}
	}

	@Override
	public final void updateLogic() {
		// While no popup result is pending, input, scrolling and button visibility are handled
		// here; otherwise the sub-popup's result is processed instead.
		if (getInt("pop_result") == -1) {
			switch (Platform.getLastKey()) {
			case 5:
			case 11:
			case 18:
				int viewedPos;
				if (currentView.selected == null)
					viewedPos = -1;
				else
					viewedPos = currentView.selected.id;
				// Rows are hit areas 36 to 40, and the tapped row maps to a list position by
				// adding the scroll offset; for example, area 38 with scrollOffset 4 gives
				// itemList[6].
				if (viewedPos >= 36 && viewedPos <= 40) {
					viewedPos -= 36;
					viewedPos += GameState.scrollOffset;
					int player = itemList[viewedPos];
					byte[] controlOrZone;
					if (player < 30) {
						controlOrZone = AbilityScreen.getRecord(player);
					} else {
						controlOrZone = AbilityScreen.getBenchPlayer(player - 30);
					}
					// Missing or locked records (byte 96 equal to 1) cannot be toggled; returning
					// here also skips this frame's scroll handling.
					if (controlOrZone == null || controlOrZone[96] == 1) {
						return;
					}
					selectedItem[player] = 1 - selectedItem[player];
				} else if (viewedPos == 21) {
					// Area 21 confirms the sale. The loop below counts the selected entries and
					// those whose byte 34 is 0, and sums each record's getRatingMicro scaled by
					// bonusPercent; for example, 5000 at 120 percent adds 6000.
					int reservedCount = AbilityScreen.getPlayerNum2();
					int selCount = 0;
					int hasGkCount = 0;
					int teamSize = AbilityScreen.countAvailable(0) + AbilityScreen.countReadyPlayers(0);
					int minTeamSize = AbilityScreen.countActiveAvailable(0);
					long totalSaleValue = 0L;

					for (int i = 0; i < selectedItem.length; i++) {
						if (selectedItem[i] > 0) {
							selCount++;
							byte[] record;
							if (i < 30) {
								record = AbilityScreen.getRecord(i);
							} else {
								record = AbilityScreen.getBenchPlayer(i - 30);
							}

							if (record != null) {
								if (record[34] == 0) {
									hasGkCount++;
								}

								totalSaleValue += AbilityScreen.getRatingMicro(record) * AbilityScreen.bonusPercent / 100L;
							}
						}
					}

					if (selCount > 0) {
						// Rejects the sale when fewer than 16 entries would remain after removing
						// the reserved and selected ones; for example, 20 items with 2 reserved
						// and 5 selected leaves 13 and shows text 2600.
						if (itemCnt - reservedCount - selCount < 16) {
							try {
								JSONObject object = new JSONObject();
								object.put("pop_text_id", 2600);
								attachSub(GameState.createMessage(99, object));
							} catch (Exception ignored) {
							}
						} else if (hasGkCount >= teamSize - minTeamSize) {
							try {
								JSONObject object = new JSONObject();
								object.put("pop_text_id", 2601);
								attachSub(GameState.createMessage(99, object));
							} catch (Exception ignored) {
							}
						} else {
							// The selection flags are handed to RewardPopState.rewardCounts before
							// popup 57 opens with the summed price; if building the JSON throws,
							// no popup appears.
							System.arraycopy(selectedItem, 0, RewardPopState.rewardCounts, 0, selectedItem.length);

							try {
								JSONObject object = new JSONObject();
								object.put("StatePlayerSalePop_price", totalSaleValue);
								attachSub(GameState.createMessage(57, object));
							} catch (Exception ignored) {
							}
						}
					}
				}
				break;
			case 19:
				try {
					JSONObject object = new JSONObject();
					object.put("pop_text_id", 356);
					DrawUtil.pendingAction = 38;
					attachSub(GameState.createMessage(99, object));
				} catch (Exception ignored) {
				}
				break;
			}

			int dragDelta = DrawUtil.getScrollIndex(currentView.type, 45);
			// Rows are hidden while element 45 is being dragged, and the drag is committed to
			// scrollOffset only once it stops.
			if (DrawUtil.isScrolling(currentView.type, 45)) {
				for (int offset = 36; offset <= 40; offset++) {
					DrawUtil.setVisible(currentView.type, offset, false);
				}
			} else {
				if (dragDelta != 0) {
					DrawUtil.resetScrollIndex(currentView.type, 45);
					GameState.scrollOffset += dragDelta;
					// The offset is clamped to 0..max(0, itemCnt - visCnt); for example, 12 items
					// with 5 visible allow 0 to 7, so an offset of 6 plus a drag of 3 becomes 7.
					int maxOffset = MathUtil.max(0, itemCnt - visCnt);
					GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, maxOffset);
				}

				for (int i = 36; i <= 40; i++) {
					// Row areas exist only for filled positions, so with 2 items only areas 36 and
					// 37 are shown.
					DrawUtil.setVisible(currentView.type, i, i - 36 < itemCnt);
				}

				boolean hasSelection = this.countSelected() > 0;
				// Area 21 is shown only when something is selected, and element 23 takes its place
				// otherwise.
				DrawUtil.setVisible(currentView.type, 21, hasSelection);
				DrawUtil.setVisible(currentView.type, 23, !hasSelection);
			}

			GameState.maxScroll = MathUtil.max(0, itemCnt - visCnt);
		} else {
			int popId = getInt("pop_id");
			int popTextId = getInt("pop_text_id");
			// Only a return from popup 106 with text 2442 rebuilds the list and resets scrolling,
			// which also clears every selection. When getTeamNameVer() is 0, the screen finishes
			// and PagedListState is notified.
			if (106 == popId && 2442 == popTextId) {
				GameState.scrollOffset = 0;
				buildItemList();
				if (AbilityScreen.getTeamNameVer() == 0) {
					putBoolean("finish", true);
					PagedListState.onPopupClosed();
				}
			}

			// Clears the stored result so that it is processed only once.
			removeKey("pop_result");
			removeKey("pop_id");
		}
	}

	@Override
	public final void drawOverlay() {
		GameState.statusText = GameState.formatRatio("30", itemCnt + "");
		DrawUtil.drawTextEntryAt(GameState.statusText, currentView.type, 6);
		int rawStartY = DrawUtil.getScrollOffset(currentView.type, 45);
		int rowHeight = DrawUtil.getScrollStep(currentView.type, 45);
		// yOffset is the sub-row pixel part of the live drag; totalScroll adds the uncommitted
		// whole-row drag to the committed offset.
		int yOffset = rawStartY % rowHeight;
		int dragDelta = DrawUtil.getScrollIndex(currentView.type, 45);
		int totalScroll = GameState.scrollOffset + dragDelta;
		int maxScroll = itemCnt - visCnt;
		if (maxScroll < 0) {
			maxScroll = 0;
		}

		// Stops the partial-row shift from pulling the list past its first row or its last page.
		if (totalScroll <= 0 && yOffset > 0 || totalScroll >= maxScroll && yOffset < 0) {
			yOffset = 0;
		}

		totalScroll = GameState.clamp(totalScroll, 0, maxScroll);
		DrawUtil.clipToElement(currentView.type, 45);
		
		for (int i = 0; i < itemCnt; i++) {
			// Rows are placed relative to totalScroll and drawn only from one row above the
			// viewport to visCnt+1 rows down; for example, rowHeight 40, totalScroll 3 and yOffset
			// 10 put row 5 at y 90.
			int rowY = (i - totalScroll) * rowHeight + yOffset;
			if (rowY >= -rowHeight && rowY <= (visCnt + 1) * rowHeight) {
				drawItem(i, 0, rowY);
			}
		}

		// Restores the full-screen clip set by clipToElement before the widgets below are drawn.
		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		// The arrows reflect only the committed scrollOffset: 44 alone at the top, 43 alone at the
		// end, and both in between.
		if (itemCnt > visCnt) {
			if (GameState.scrollOffset <= 0) {
				DrawUtil.drawWidgetAt(currentView.type, 44, 0, 0);
			} else if (GameState.scrollOffset >= maxScroll) {
				DrawUtil.drawWidgetAt(currentView.type, 43, 0, 0);
			} else {
				DrawUtil.drawWidgetAt(currentView.type, 44, 0, 0);
				DrawUtil.drawWidgetAt(currentView.type, 43, 0, 0);
			}
		}
		int selectedCount = this.countSelected();
		if (selectedCount > 0) {
			DrawUtil.drawWidgetAt(currentView.type, 18, 0, 0);
			DrawUtil.drawTextEntryAt(GameState.formatNumber(selectedCount), currentView.type, 19);
		}
	}

	/**
	 * Draws one row at the given offset from entry itemList[index], resolving it the same way as
	 * updateLogic; any exception aborts just this row.
	 */
	private void drawItem(int index, int x, int y) {
		try {
			byte[] record;
			int player = itemList[index];
			if (player < 30) {
				record = AbilityScreen.getRecord(player);
			} else {
				record = AbilityScreen.getBenchPlayer(player - 30);
			}
			if (record == null) {
				return;
			}

			DrawUtil.drawWidgetAt(currentView.type, 25, x, y);
			AbilityScreen.drawTile(102, 34, AbilityScreen.getRankIndex(record), x, y);
			DrawUtil.drawWidgetAt(currentView.type, 28, x, y);
			// Locked records show text element 42 in place of the selection highlight.
			boolean locked = record[96] == 1;
			if (locked) {
				DrawUtil.drawTextEntryAt((String) null, currentView.type, 42, x, y);
			} else if (selectedItem[player] > 0) {
				BoardScreens.paintHighlight(102, 35, x, y, true);
			} else {
				BoardScreens.paintHighlight(102, 35, x, y, false);
			}
			AbilityScreen.highlightPlayerSlot(record[34], 102, 26, x, y);
			GameState.statusText = GameState.decodeByte(record[41]) + " ";
			DrawUtil.drawTextEntryAt(GameState.statusText, currentView.type, 32, x, y);
			int rating = AbilityScreen.getRating(record);
			DrawUtil.drawTextEntryAt(AbilityScreen.formatAmount(rating), currentView.type, 33, x, y);
			int value = AbilityScreen.calcPlayerValue(record, -1);
			FormationScreen.getDefaultSlot();
			DrawUtil.drawTextEntryAt(value + "", currentView.type, 29, x, y, 0);
			String name = player < 30 ? AbilityScreen.getSecondaryName(player) : AbilityScreen.getDetailText(player - 30);
			DrawUtil.drawTextEntryAt(name, currentView.type, 30, x, y);
			int levelValue = AbilityScreen.readRating(record);
			FormationScreen.drawFrameSprite(levelValue, 102, 27, x, y, (ScreenMetrics.jumpOffset << 1) + 50);

		} catch (Exception ignored) {
		}
	}

	/**
	 * Entries are added in this order. First come values from 30 upward, built from
	 * getTeamNameVer() - 1 down to 0, so a count of 2 gives 31 then 30. Next comes each index
	 * below getPlayerNum() whose flag is 1, the flag being byte 95 of that index's 105-byte block
	 * starting at cacheBuffer offset 2069. Last come lineup bytes that are not yet listed.
	 */
	private void buildItemList() {
		itemCnt = 0;
		// Unused slots hold -1; the 60 slots must be enough for all three loops, or the write
		// throws.
		Platform.fill(this.itemList, -1);

		int i = AbilityScreen.getTeamNameVer() - 1;

		while (i >= 0) {
			this.itemList[itemCnt++] = i + 30;
			--i;
		}

		for (int benchIndex = AbilityScreen.getPlayerNum() - 1; benchIndex >= 0; --benchIndex) {
			if (AbilityScreen.cacheBuffer[benchIndex * 105 + 2069 + 95] == 1) {
				this.itemList[itemCnt++] = benchIndex;
			}
		}

		// 追加尚未在列表中的出售道具
		GameState.saleItems[0] = java.util.Arrays.copyOf(GameState.lineups[0], GameState.squadSizes[0]);
		nextSaleItem:
		for (int saleIndex = 0; saleIndex < GameState.saleItems[0].length; saleIndex++) {
			byte saleItem = GameState.saleItems[0][saleIndex];

			for (int j = 0; j < itemCnt; j++) {
				if (this.itemList[j] == saleItem) {
					continue nextSaleItem;
				}
			}

			this.itemList[itemCnt++] = saleItem;
		}

		Platform.fill(selectedItem, 0);
	}

	/**
	 * Counts flags across all 60 slots, not just the listed entries.
	 */
	private int countSelected() {
		int count = 0;

		for (int i = 0; i < this.selectedItem.length; i++) {
			if (this.selectedItem[i] > 0) {
				count++;
			}
		}

		return count;
	}
}
