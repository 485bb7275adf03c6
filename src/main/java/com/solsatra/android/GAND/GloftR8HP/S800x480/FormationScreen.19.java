package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.android.wrapper.ResourceConfig;
import org.json.JSONException;
import org.json.JSONObject;

// This file holds one part of the FormationScreen class, which is split across several files.
// Members declared in other parts may be used or assigned here. The members this part uses from
// those other parts are:
//   public static void drawFrame(int mode, int x, int y)
//   private static void updateListPanel(int a, int b, int c, int d, int e, int f)
//   private static void drawListRow(int layer, int row, boolean selected)
//   private static void setRowState(int a, int b, int c, int d)
//   static void drawHighlight(int a, int b, int c, int d)
//   private static void setPageCount(int count)
//   public static String buildCustomerCareUrl()
//   private static void updatePageButtons()
public final class FormationScreen implements CheatStrings, GameLayout, Resettable, LookupTables, MaskTable, Focusable, SizeConstants, ScriptTable {

	private static int leftColumn;
	private static int rightColumn;
	private static int pageCol;
	private static int pageBase;
	private static int maxPageIndex;
	private static int scrollDirection;
	private static int savedId;
	static int resumeFlag;
	public static int[][]    cellGrid;
	private static int pageOffset;
	public static int   heldButton  = -1;
	private static int lastPageIndex = 0;
	private static int pageRow      = 0;
	private static int listState    = 0;
	private static int listCount    = 0;
	private static int pageHalfCount = 0;
	private static boolean hasRequest;
	private static int         gridX;
	private static int         gridY;
	private static int         gridWidth;
	private static int         gridHeight;
	private static int   cellW;
	private static int   cellH;
	private static int   originX;
	private static int   originY;
	private static int[] rowNameIds;
	private static int   secondPageSize;
	private static int   firstPageSize;
	private static int   rowStride;

	/**
	 * Runs one phase of the formation picker, chosen by action: 0 sets up layer 25, 1 handles
	 * input, 2 draws, and 3 copies returnScreen into savedReturnScreen. The back action restores
	 * that saved value.
	 */
	public static void handleFormation(int action) {
		if (action == 0) {
			Painter.loadLayer(25);

			Painter.initLayer(25);

			pageBase = 0;
			pageRow = pageCol = 0;

			lastPageIndex = 0;
			maxPageIndex = 5;

			GameState.listScroll = 0;

			// On resume, every page of cellGrid is searched for the saved id. If the id occurs
			// more than once, the last match wins. If it is absent, the cursor stays at page 0,
			// row 0, column 0.
			if (resumeFlag == 1) {
				savedId = AbilityScreen.recordSize;
				for (int j = 0; j < cellGrid.length; j++) {
					for (int k = 0; k < cellGrid[j].length; k++) {
						if (cellGrid[j][k] == savedId) {
							lastPageIndex = j;
							// Cells are stored row-major, seven per row. For example, k = 17 gives
							// row 2, column 3.
							pageRow = k / 7;
							pageCol = k % 7;
						}
					}
				}
			}
			GameState.selectedIds[0] = cellGrid[lastPageIndex][pageRow * 7 + pageCol];

			GameState.selectedIds[0] = AbilityScreen.lastHeadScp;

			gridX = Painter.getProperty(25, 10, 2);
			gridY = Painter.getProperty(25, 10, 3);
			gridWidth = Painter.getProperty(25, 10, 5);
			gridHeight = Painter.getProperty(25, 10, 6);

			// The grid area is split into 7 columns and 4 rows. This matches the k / 7 and k % 7
			// mapping above.
			cellW = gridWidth / 7;
			cellH = gridHeight / 4;
			Sprite cellSprite = Painter.sprites[10];
			// Centres frame 1 of sprite 10 inside a cell at 100 percent scale. For example, cellW
			// 100 and a frame width of 60 put the sprite 20 pixels in from the cell edge.
			originX = gridX + (cellW - (cellSprite.getFrameWidth(1) * (100) / 100)) / 2;
			originY = gridY + (cellH - (cellSprite.getFrameHeight(1) * (100) / 100)) / 2;

			// maxPageIndex 5 gives six pages.
			setPageCount(maxPageIndex + 1);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {

			Painter.beginUpdate(25, GameState.frameTick);

			if (GameState.touchedElement != null
					&& GameState.touchedElement.eventType == 1
					&& (GameState.touchedElement.elementId >= 23 && GameState.touchedElement.elementId <= 36)) {
				// Buttons 23..36 map to 0..13. The value stays -1 while nothing in that range is
				// pressed.
				heldButton = GameState.touchedElement.elementId - 23;
			} else {
				heldButton = -1;
			}

			int platformAction = Platform.pollAction();
			// Actions 18, 5 and 11 are all treated as the same activation.
			if (platformAction == 18 || platformAction == 5
					|| platformAction == 11) {

				if (GameState.touchedElement.elementId == 15) {
					// Element 15 only advances the list from state 0 to 1 or from 2 to 3. Any
					// other state is left as it is.
					if (listState == 0) {
						listState = 1;
					} else {
						if (listState == 2) {
							listState = 3;
						}
					}
				} else if (GameState.touchedElement.elementId >= 23 && GameState.touchedElement.elementId <= 36) {
					int page = GameState.touchedElement.elementId - 23;
					// Buttons past the last page are ignored. An accepted page always moves the
					// cursor to the top-left cell, but the selected id is not changed here.
					if (page <= maxPageIndex) {
						listState = 3;
						lastPageIndex = page;
						pageRow = 0;
						pageCol = 0;
					}
				}

				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			else if (platformAction == 19) {
				// The selection is written to both fields at once, narrowed to a short.
				AbilityScreen.lastHeadScp = AbilityScreen.recordSize = (short) GameState.selectedIds[0];
				if (GameState.nameDisplayEnabled && AbilityScreen.showHeadName) {
					// reload the name until it fits in 9 characters
					while ((AbilityScreen.lastHeadName = new String(
							AbilityScreen.loadNameData(AbilityScreen.lastHeadScp, false,
									true))).length() > 9) {
					}
					AbilityScreen.writeRosterText(AbilityScreen.lastHeadName, 9, 37);
					if (AbilityScreen.shortNameEnabled) {
						AbilityScreen.shortHeadName = AbilityScreen.formatShortName(AbilityScreen.lastHeadName);
						if (AbilityScreen.summaryEnabled) {
							AbilityScreen.headSummary = AbilityScreen.buildSummary();
						}
					}
				}

				// Leaving restores the return screen captured when action 3 ran.
				GameState.changeScreen(GameState.previousScreen);
				GameState.returnScreen = GameState.savedReturnScreen;
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			else if (platformAction == 16) {

				// The touch position is converted to a cell by integer division. For example, devX
				// 250 with cellW 100 gives column 2.
				int devX = GameState.touchX - gridX;
				int devY = GameState.touchY - gridY;

				int col = devX / cellW;
				int row = devY / cellH;

				if (col < 7 && row < 4) {

					int slot = cellGrid[lastPageIndex][row * 7 + col];

					// -1 marks an empty cell. Touching one leaves the cursor and selection
					// unchanged, but the element is still reset.
					if (-1 != slot) {
						pageRow = row;
						pageCol = col;

						// The sound plays only when the selection actually changes.
						if (GameState.selectedIds[0] != slot) {
							GameState.playSound(12);
						}

						GameState.selectedIds[0] = slot;
					}
					if (GameState.touchedElement != null) {
						Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
					}
				}
			}

			updateListPanel(Painter.currentLayer, 39, 23, 10, 10, 15);
			Painter.endUpdate(25, GameState.frameTick);
		}
		if (action == 2) {
			Painter.drawLayer(25);

			drawCells(lastPageIndex);
			drawRows(25);

			drawHighlight(GameState.selectedIds[0], 25, 44, 100);
			Painter.setText(GameState.getItemName(GameState.selectedIds[0]), 25, 43);
		}
	}

	/**
	 * Paints every non-empty cell of one page in the same 4 by 7 layout used for touch. The
	 * selected cell also gets frame 21 of sprite 2, shifted by the cursor offsets.
	 */
	private static void drawCells(int index) {
		for (int j = 0; j < 4; j++) {
			for (int k = 0; k < 7; k++) {
				int scp = cellGrid[index][j * 7 + k];
				if (scp != -1) {
					setRowState(scp, originX + cellW * k,
							originY + cellH * j, 100);
					if (GameState.selectedIds[0] == scp) {
						Sprite cellSprite = Painter.sprites[2];
						cellSprite.paintFrame(21,
								originX + cellW * k - CursorMetrics.offsetX, originY
										+ cellH * j - CursorMetrics.offsetY);
					}
				}
			}
		}
	}

	/**
	 * States 1 and 3 recount the rows when the list is longer than 14, then fall through to state
	 * 2, which draws them. Any other state draws no rows. For example, lastPageIndex 4 gives (4 >>
	 * 1) + 7 = 9 rows: rows 0..7 plain and row 8 highlighted.
	 */
	private static void drawRows(int layer) {
		int tempListCount = pageHalfCount;
		boolean longList = listCount > 14;
		switch (listState) {
		default:
			break;

		case 1:
		case 3:
			if (longList) {
				tempListCount = (lastPageIndex >> 1) + 7;
			}
			// fall through

		case 2:
			Painter.clipToElement(25, 39);
			for (int k = 0; k < tempListCount - 1; k++) {
				drawListRow(25, k, false);
			}

			tempListCount--;
			drawListRow(25, tempListCount, true);

			// The clip set for element 39 is widened back to the full screen so the later elements
			// are not cut off.
			Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			break;
		}
		Painter.setProperty(25, 13, 6, 9);
		Painter.drawElement(25, 13, 0, 0);
		Painter.drawElementText(25, 14, 0, 0);
		Painter.setText(getRowLabel(lastPageIndex), 25, 16);
	}

	private static String getRowLabel(int index) {
		// index must be a valid position in rowNameIds.
		return GameState.getText(rowNameIds[index]);
	}

	public static void handleSupportMenu(int action) {
		if (action == 0) {
			Painter.loadLayer(4);

			// Elements 8..11 are shown only when the URL-SUPPORT config exists and is not "0".
			// Elements 45..52 are always hidden.
			for (int j = 45; j <= 52; j++) {
				Painter.setVisible(4, j, false);
			}
			String str = Platform.getConfig("URL-SUPPORT");
			int k = str != null && !str.equals("0") ? 1 : 0;

			for (int i = 8; i <= 11; i++) {
				Painter.setVisible(4, i, k != 0);
			}
			Painter.initLayer(4);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			Painter.beginUpdate(4, GameState.frameTick);
			int platformAction = Platform.pollAction();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {
				switch (GameState.touchedElement.elementId) {
				case 9:
					GameState.pendingUrl = buildCustomerCareUrl();
					GameState.urlMode = 2;
					break;

				case 13:
					GameState.changeScreen(69);
					break;

				case 17:
					GameState.changeScreen(7);
					break;

				case 21:
					GameState.changeScreen(34);
					break;

				case 31:
					scrollDirection = 1;
					GameState.changeScreen(9);
					break;

				case 26:
					GameState.changeScreen(148);
					break;

				case 36:
					GameState.startLinkRequest();
					Painter.pendingAction = 30;
					break;

				case 41:
					// Without sync, the message is shown and pendingAction is still set to 30,
					// just as on the sync path.
					if (!GameState.canSync()) {
						GameState.showMessage(2376);
						Painter.pendingAction = 30;
						break;
					}
					GameState.startSyncRequest();
					GameState.syncData = new JSONObject();

					Painter.pendingAction = 30;
					break;

				default:
					break;
				}
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			else if (platformAction == 19) {
				GameState.changeScreen(5);
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
				GameState.returnScreen = 0;
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			// Runs on every update, so the linked and unlinked element groups follow the link
			// state as it changes.
			if (GameState.isLinked()) {
				for (int i = 35; i <= 38; i++) {
					Painter.setVisible(Painter.currentLayer, i, false);
				}
				for (int i = 40; i <= 43; i++) {
					Painter.setVisible(Painter.currentLayer, i, true);
				}
			} else {
				for (int i = 35; i <= 38; i++) {
					Painter.setVisible(Painter.currentLayer, i, true);
				}
				for (int i = 40; i <= 43; i++) {
					Painter.setVisible(Painter.currentLayer, i, false);
				}
			}
			Painter.endUpdate(4, GameState.frameTick);
			drawFrame(4, 27, 29);
			drawFrame(4, 32, 34);
		}

		if (action == 2) {
			Painter.drawLayer(4);
		}
	}

	public static void handleStoreMenu(int action) {
		if (action == 0) {
			Painter.loadLayer(7);
			Painter.initLayer(7);
		}

		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			Painter.beginSimpleUpdate(7, GameState.frameTick);
			int platformAction = Platform.pollAction();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				if (GameState.touchedElement.elementId == 20) {

					// Returns at once, so on this path the pressed element is not reset below.
					if (!GameState.hasConnection()) {
						GameState.showMessage(2376);
						return;
					}
					GameState.pendingUrl = ResourceConfig.getPrimaryLink(GameState.launchContext);
					GameState.urlMode = 2;
				} else if (GameState.touchedElement.elementId == 8) {

					GameState.changeScreen(10);
				} else if (GameState.touchedElement.elementId == 14) {

					if (!GameState.hasConnection()) {
						GameState.showMessage(2376);
						return;
					}
					GameState.pendingUrl = ResourceConfig.getSecondaryLink(GameState.launchContext);
					GameState.urlMode = 2;
				} else if (GameState.touchedElement.elementId == 26) {

					GameState.changeScreen(125);
				}
				Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
			}

			else if (platformAction == 19) {
				GameState.changeScreen(6);

				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}
		}
		if (action == 2) {
			Painter.drawLayer(7);
		}
	}

	public static void handleMainMenu(int action) {
		if (action == 0) {
			Painter.loadLayer(91);
			Painter.initLayer(91);
			AbilityScreen.refreshStats();

			// The frame shown is offset from 31 by the first status level. The rank frame is
			// offset from 87.
			Painter.setProperty(91, 60, 6,
					GameState.statusLevels[0] + 31);
			Painter.setProperty(91, 39, 6,
					AbilityScreen.getRank(0) + 87);
			updateNavButtons(91);

			GameState.refreshOffers();
			GameState.registerButtons(new int[] { 79, 80, 81, 82 });

			for (int j = 83; j <= 97; j++) {
				Painter.setVisible(91, j, false);
			}

			// Sale mode depends on the current script's target column being 66, 51 or 85. These
			// are the screens that elements 53, 44 and 63 open below. The highlight of the element
			// leading to the current target is turned off.
			AbilityScreen.inSaleMode = GameState.isSaleActive() && (ScriptTable.entries[GameState.currentScript][2] == 66 || ScriptTable.entries[GameState.currentScript][2] == 51 || ScriptTable.entries[GameState.currentScript][2] == 85);

			if (AbilityScreen.inSaleMode) {

				HitArea.highlightAll();

				if (ScriptTable.entries[GameState.currentScript][2] == 66) {
					HitArea.setHighlight(53, false);
				} else if (ScriptTable.entries[GameState.currentScript][2] == 51) {
					HitArea.setHighlight(44, false);
				}

				if (ScriptTable.entries[GameState.currentScript][2] == 85) {
					HitArea.setHighlight(63, false);
				}
			}
		}
		if (action == 3) {
			GameState.savedReturnScreen = GameState.returnScreen;
		}

		if (action == 1) {
			Painter.beginUpdate(91, GameState.frameTick);
			GameState.refreshLayer(91);
			updateNavButtons(91);
			int platformAction = Platform.pollAction();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				if (GameState.touchedElement.elementId == 53) {
					GameState.changeScreen(66);
					GameState.returnScreen = 27;
					if (AbilityScreen.inSaleMode) {
						// In sale mode, opening the target screen records the event and applies
						// the sale.
						GameState.trackEvent("258069");
						GameState.applySale();
					}
				} else
				if (GameState.touchedElement.elementId == 44) {
					GameState.changeScreen(51);
					GameState.returnScreen = 28;
					if (AbilityScreen.inSaleMode) {
						GameState.trackEvent("258084");
						GameState.applySale();
					}
				} else if (GameState.touchedElement.elementId == 32) {

					// While an item is pending, a confirm popup shows the pending amount.
					// Otherwise the item is requested and its screen opens.
					if (AbilityScreen.hasPending(1)) {
						GameState.showConfirmPopup(40, 81, 82, true, true, null, GameState.replaceParam(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getPendingAmount(1)).toString()), 38);
					} else {
						AbilityScreen.requestItem(1);
						GameState.changeScreen(114);
					}
				} else if (GameState.touchedElement.elementId == 12) {

					if (AbilityScreen.hasPending(16)) {
						GameState.showConfirmPopup(GameState.touchedElement.elementId, 79, 80,
								true, true, null, GameState.replaceParam(
										GameState.getText(2167), new StringBuffer().append(AbilityScreen.getPendingAmount(16))
												.toString()), 38);
					} else {
						AbilityScreen.requestItem(16);
						GameState.changeScreen(54);
					}
				} else if (GameState.touchedElement.elementId == 22) {
					if (AbilityScreen.hasPending(16)) {
						GameState.showConfirmPopup(GameState.touchedElement.elementId, 79, 80, true, true, null, GameState.replaceParam(GameState.getText(2167), new StringBuffer().append(AbilityScreen.getPendingAmount(16)).toString()), 38);
					} else {
						AbilityScreen.requestItem(64);
						GameState.changeScreen(50);
						GameState.returnScreen = 28;
					}
				} else if (GameState.touchedElement.elementId == 63) {
					GameState.changeScreen(85);
					AbilityScreen.saleFlag = 0;
					if (AbilityScreen.inSaleMode) {
						GameState.trackEvent("258064");
						GameState.applySale();
						AbilityScreen.saleFlag = 1;
					}
				} else if (GameState.touchedElement.elementId == 99) {
					GameState.changeScreen(40);
				} else if (GameState.touchedElement.elementId == 105) {
					GameState.changeScreen(44);
				} else if (GameState.touchedElement.elementId == 108) {
					GameState.changeScreen(38);
				} else if (GameState.touchedElement.elementId == 5) {
					GameState.changeScreen(40);
					AbilityScreen.resetSelection();
				}

				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			else if (platformAction == 19) {
				// In sale mode, back does not change screen.
				if (!AbilityScreen.inSaleMode) {
					GameState.changeScreen(5);
					GameState.returnScreen = 0;
				}
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			// This check runs on every update once 500 ticks have passed and nothing is pending
			// for 16. Records are created and saved when none are packed, and loaded otherwise.
			// The index tables are built only once.
			if (!AbilityScreen.hasPending(16) && GameState.elapsedTicks > 500) {
				if (AbilityScreen.packedRecords == null) {
					AbilityScreen.initPlayerRecords();
					AbilityScreen.savePlayerRecords();
				} else {
					AbilityScreen.loadPlayerRecords();
				}
				AbilityScreen.reloadRecords();
				if (AbilityScreen.potentials == null) {
					AbilityScreen.buildIndexTables();
				}
			}
			Painter.endUpdate(91, GameState.frameTick);
		}

		if (action == 2) {
			Painter.drawLayer(91);
			Painter.setText(GameState.composeText("30", new StringBuffer()
					.append(AbilityScreen.getGold()).toString()), 91,
					56);
			Painter.setText(GameState.formatAmount(GameState.gemCounts[0]), 91,
					59);
			Painter.drawTextAt(GameState.replaceParam(GameState.getText(2582), GameState.formatCount(AbilityScreen.getMoney())), 91, 50, 0, 0);
			Painter.setText(GameState.replaceParam(GameState.getText(2832), new StringBuffer().append(AbilityScreen.getRank(0) + 1).toString()), 91, 38);

			if (!AbilityScreen.hasPending(1) && !AbilityScreen.isUnlocked(1)) {
				Painter.drawElement(91, 41, 0, 0);
				Painter.drawElementFocus(91, 42);
			}
			if (!AbilityScreen.hasPending(16)) {
				if (!AbilityScreen.isUnlocked(16)) {
					Painter.drawElement(91, 17, 0, 0);
					Painter.drawElementFocus(91, 18);
				}
				if (!AbilityScreen.isUnlocked(64)) {
					Painter.drawElement(91, 27, 0, 0);
					Painter.drawElementFocus(91, 28);
				}
			}
			GameState.drawLabel(91, 12);

			// The element range and label are chosen by the script target: 66 uses 83..87 and
			// label 51, 85 uses 93..97 and label 62, and any other target uses 88..92 and label
			// 43.
			if (AbilityScreen.inSaleMode) {
				int first = 0;
				int last = 0;
				int labelId = 0;
				if (ScriptTable.entries[GameState.currentScript][2] == 66) {
					first = 83;
					last = 87;
					labelId = 51;
				} else
				if (ScriptTable.entries[GameState.currentScript][2] == 85) {
					first = 93;
					last = 97;
					labelId = 62;
				} else {
					first = 88;
					last = 92;
					labelId = 43;
				}

				for (; first <= last; first++) {
					Painter.drawElementOffset(91, first, 0, 0, true);
				}

				Painter.setProperty(91, labelId, 6, 21);
				Painter.setProperty(91, labelId, 8, 23);
				Painter.setProperty(91, labelId, 10,
						23);
			}
		}
	}

	/**
	 * Always writes to layer 91, whatever layer is passed. Element 31 is shown exactly when 40 and
	 * 33 are hidden.
	 */
	private static void updateNavButtons(int layer) {
		Painter.setVisible(91, 19, AbilityScreen.hasPending(16));
		Painter.setVisible(91, 29, AbilityScreen.hasPending(16));
		Painter.setVisible(91, 40, AbilityScreen.hasPending(1));
		Painter.setVisible(91, 33, AbilityScreen.hasPending(1));
		Painter.setVisible(91, 31, !AbilityScreen.hasPending(1));
	}

	public static void handleHelpTopics(int action) {
		if (action == 0) {
			Painter.loadLayer(111);
			Painter.initLayer(111);
			Painter.setVisible(111, 0, true);
			// Only elements 28..55 whose property 0 is 214 stay visible after setup.
			for (int i = 28; i <= 55; i++) {
				if (214 != Painter.getProperty(111, i, 0)) {
					Painter.setVisible(111, i, false);
				}
			}

			int rowGap = Math.abs(Painter.getProperty(111, 54, 3)
					- Painter.getProperty(111, 52, 3));

			rowStride = 2;
			firstPageSize = 6;

			// Each element of type 210 takes the y of the element rowStride places before it. The
			// loop runs downward so each source is read before it is itself moved.
			for (int i = 55; i >= 50; i--) {
				if (210 != Painter.getProperty(111, i, 0)) {
					continue;
				}
				Painter.setProperty(111, i, 3,
						Painter.getProperty(111, i - rowStride, 3));
			}

		}

		if (action == 1) {
			// A popup result is handled once: its keys are removed and the frame ends early. Only
			// popup 99 with text 3122 leaves for screen 5, and 3122 is the same text id shown
			// below when the arena is busy.
			if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
				int popId = GameState.popupResult.optInt("pop_id", -1);
				int popTextId = GameState.popupResult.optInt("pop_text_id", -1);
				if (99 == popId && popTextId == 3122) {
					GameState.changeScreen(5);
					GameState.returnScreen = 0;
				}
				GameState.popupResult.remove("pop_result");
				GameState.popupResult.remove("pop_text_id");
				return;
			}
			Painter.beginUpdate(111, GameState.frameTick);

			if (ArenaManager.isBusy() || ArenaManager.session == null) {
				GameState.showMessage(3122);
				return;
			}
			Painter.updateSlider(111, 70);
			Painter.getSliderStep(111, 70);

			// Every type-212 element is reset to its normal frame before the pressed one is marked
			// below.
			for (int i = 29; i <= 40; i++) {
				if (Painter.getProperty(111, i, 0) != 212) {
					continue;
				}
				Painter.setProperty(111, i, 6, 148);
			}

			for (int i = 42; i <= 55; i++) {
				if (Painter.getProperty(111, i, 0) != 212) {
					continue;
				}
				Painter.setProperty(111, i, 6, FrameTable.rightItemFrame);
			}

			if (GameState.touchedElement != null
					&& GameState.touchedElement.eventType == 1) {
				leftColumn = -1;
				rightColumn = -1;

				// Elements 56..62 form the left column and 63..69 the right. Both values are only
				// compared with -1.
				if (GameState.touchedElement.elementId >= 56 && GameState.touchedElement.elementId <= 62) {
					leftColumn = GameState.touchedElement.elementId - 56 + pageOffset;
				} else if (GameState.touchedElement.elementId >= 63 && GameState.touchedElement.elementId <= 69) {
					rightColumn = GameState.touchedElement.elementId - 56 + pageOffset;
				}

				if (-1 != leftColumn) {
					// The entry number is 1-based. For example, element 58 with pageOffset 0 is
					// entry 3, which marks element 29 + 2 * 2 = 33.
					if (GameState.touchedElement.elementId + pageOffset - 56 <= firstPageSize) {
						Painter.setProperty(
								111,
								29 + (GameState.touchedElement.elementId + pageOffset - 56 - 1) * rowStride,
								6, 149);
					}

				} else if (-1 != rightColumn) {
					if (GameState.touchedElement.elementId + pageOffset - 63 <= secondPageSize) {
						Painter.setProperty(
								111,
								42 + (GameState.touchedElement.elementId + pageOffset - 63 - 1) * rowStride,
								6, FrameTable.rightItemPressedFrame);
					}
				}
			}

			int platformAction = Platform.pollAction();
			if (platformAction == 18 || platformAction == 5 || platformAction == 11) {

				int touchedId = -1;

				if (null != GameState.touchedElement) {
					touchedId = GameState.touchedElement.elementId;
				}

				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
				if (touchedId >= 56 && touchedId <= 62) {
					// Entries within firstPageSize open topic 5 at a 0-based content index. For
					// example, element 57 with offset 0 opens content 0. Entries past the page
					// open topic 0, content 0.
					int contentIndex = touchedId + pageOffset - 56;
					int topicIndex;
					if (contentIndex <= firstPageSize) {
						topicIndex = 5;
						contentIndex--;
					} else {
						contentIndex = 0;
						topicIndex = 0;
					}
					// If building the parameters throws, the screen does not change.
					try {
						GameState.helpParams = new JSONObject();
						GameState.helpParams.put("helpTopicIndex", topicIndex);
						GameState.helpParams.put("helpContentIndex", contentIndex);
						GameState.helpParams.put("helpMenuIndex", pageOffset);
						GameState.changeScreen(126);
					} catch (JSONException jsonexception) {
					}
				} else if (touchedId >= 63 && touchedId <= 69) {
					int topicIndex = 6;
					int contentIndex = touchedId + pageOffset - 63;
					if (contentIndex <= secondPageSize) {
						contentIndex--;
					} else {
						contentIndex = 0;
						topicIndex = 0;
					}
					try {
						GameState.helpParams = new JSONObject();
						GameState.helpParams.put("helpTopicIndex", topicIndex);
						GameState.helpParams.put("helpContentIndex", contentIndex);
						GameState.helpParams.put("helpMenuIndex", pageOffset);
						GameState.changeScreen(126);
					} catch (JSONException jsonexception1) {
					}
				}
			}

			else if (platformAction == 19) {
				// Back goes to screen 11 when a request exists, otherwise to screen 136.
				if (hasRequest) {
					GameState.changeScreen(11);
				} else {
					GameState.changeScreen(136);
				}
				if (GameState.touchedElement != null) {
					Painter.resetElement(Painter.currentLayer, GameState.touchedElement.elementId, 0);
				}
			}

			int sliderDelta = Painter.getSliderDelta(111, 70);
			HitArea.updateHighlights();

			if (0 != sliderDelta) {
				Painter.resetSliderDelta(111, 70);
				pageOffset += sliderDelta;

				if (pageOffset <= 0) {
					pageOffset = 0;
				}

				else if (pageOffset >= 0) {
					pageOffset = 0;

				}

			}

			updatePageButtons();

			Painter.endUpdate(111, GameState.frameTick);
		}

		if (action == 2) {

			Painter.drawLayer(111);
			Painter.updateSlider(111, 70);
			int sliderStep = Painter.getSliderStep(111, 70);

			Painter.clipToElement(111, 70);

			// Rows are shifted up by one slider step per page of offset. Element 49 is never drawn
			// here.
			int scrollY = -pageOffset * sliderStep;
			for (int i = 28; i <= 55; i++) {
				if (214 != Painter.getProperty(111, i, 0) && i != 49) {
					Painter.drawElementOffset(111, i, 0, scrollY, true);
				}
			}

			Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}
}
