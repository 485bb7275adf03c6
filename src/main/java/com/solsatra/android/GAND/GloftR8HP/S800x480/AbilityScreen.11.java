package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

	private static int lastLossSlot;
	public static int seedValue;
	private static int teamIndex;
	private static int positionA;
	private static int[] validMoves;
	private static int totalCost;
	private static int[] rewardAmounts;
	private static int phase;
	private static int stepDelay;
	private static int stepTimer;
	private static int revealIndex;
	private static int perStep;
	private static int progress;
	private static int slotCount;
	private static int[][] rosterTable;
	public static ObfuscatedInt statBars[][];
	private static ObfuscatedInt playerName;
	public static JSONObject entries2[];
	private static ObfuscatedInt difficultyLevel;
	private static int extraScore4;
	private static byte matchPairs[][];
	private static ObfuscatedInt rewardA;
	private static ObfuscatedInt rewardB;
	private static ObfuscatedInt rewardC;
	private static boolean rewardShown;
	private static boolean trophyShown;
	public static final int unitSize;
	private static int scrollRange;
	private static int activeTab;

	public static void handleRewardState(int state)
			throws JSONException
	{
		if (state == 0)
		{
			DrawUtil.loadLayer(70);
			rewardShown = false;
			trophyShown = false;

			DrawUtil.resetLayer(70);
			if (isStartWeek())
				DrawUtil.setParam(70, 45, 6, 3395);
			else
				DrawUtil.setParam(70, 45, 6, 3396);

			for (int i = 18; i <= 23; i++)
				DrawUtil.setVisible(70, i, false);

			for (int i = 33; i <= 38; i++)
				DrawUtil.setVisible(70, i, false);

			int diff = difficultyLevel.getValue();
			rewardA.setValue(gridValueA(getTeamIndex(), diff));

			if (isSeasonOver())
			{
				// Maps the stored slot to a rewardB row in reverse: slot 2 gives row 3, slot 5
				// gives row 0. A negative slot falls back to row 0. drawCostColumn lists these
				// same six rows.
				int bSlot = lastLossSlot >= 0 ? 5 - lastLossSlot : 0;
				rewardB.setValue(gridValueB(bSlot, diff));
			}
			else
				rewardB.setValue(0);

			if (isSeasonOver())
			{
				if (rosterTable == null)
				{
					entries2 = loadEntries();
					loadStatTable();
				}
				loadStatTable();
				int cTotal = 0;
				int[] cSlot = new int[3];
				for (int i = 0; i < rosterTable.length; i++)
				{
					// Only roster rows whose first column is below 3 add to rewardC.
					if (rosterTable[i][0] < 3)
					{
						cSlot[i] = gridValueC(rosterTable[i][0], diff);
						cTotal = cTotal + cSlot[i];
					}
				}
				rewardC.setValue(cTotal);
			}
			else
				rewardC.setValue(0);

			teamIndex = getTeamIndex();
			boolean keepFocus = teamIndex == 0;
			if (isSeasonOver())
				DrawUtil.setVisible(70, 17, keepFocus);

			positionA = getPositionA();
			boolean isTop = positionA == 397;

			if (isSeasonOver())
			{
				DrawUtil.setVisible(70, 32, isTop);
				DrawUtil.setParam(70, 39, 8, positionA);
			}
			
			if (GameState.isSocialEnabled() && !GameState.trophyAlertShown) {
				if (isSeasonOver() && isTop)
					for (int i = 36; i <= 38; i++)
						DrawUtil.setVisible(70, i, true);
			}

			// These unconditional settings override the season-over-only ones above, so elements
			// 17, 11, 32 and 27 end up visible whenever the condition holds, season over or not.
			DrawUtil.setVisible(70, 17, keepFocus);
			DrawUtil.setVisible(70, 11, keepFocus);

			keepFocus = positionA == 397;
			DrawUtil.setVisible(70, 32, keepFocus);
			DrawUtil.setVisible(70, 27, keepFocus);

			DrawUtil.setVisible(70, 39, false);
			DrawUtil.setParam(70, 40, 8, positionA);
			
			GameState.trophyAlertShown = false;
			GameState.clearSoftKeys();
			GameState.setSoftKeys(new int[]
			{ 62, 63 });

			// Both counters are built before any coins are added; coins are credited only when
			// button 8 is pressed. For example, 1000 coins with A 200 and B 50 count from 1000 to
			// 1250. rewardC is not part of this sum.
			BoardScreens.coinsAfter = GameState.createCounter(CurrencyStore.getCoins()
					+ rewardA.getValue() + rewardB.getValue());
			BoardScreens.coinsBefore = GameState.createCounter(CurrencyStore.getCoins());
		}

		if (state == 3)
		{
			GameState.lastState = GameState.currentState;
			BoardScreens.rewardCounter = null;
			BoardScreens.bonusCounter = null;
			BoardScreens.coinsBefore = null;
			BoardScreens.coinsAfter = null;
		}

		if (state == 1)
		{
			DrawUtil.updateLayer(70, GameState.frameTime);
			GameState.handleLayerInput(70);

			int key = Platform.getPressedKey();
			// Any of keys 18, 5 or 11 activates the pressed button; the other handlers in this
			// class use the same set.
			if (key == 18 || key == 5 || key == 11)
			{
				if (GameState.pressedButton.id == 8)
				{
					// Coins and level time are credited before writeSave and saveResults run.
					CurrencyStore.addCoins(rewardA.getValue());
					CurrencyStore.addCoins(rewardB.getValue());
					addLevelTime(0, rewardC.getValue());
					extraScore4 = 49;
					writeSave();
					saveResults();
					GameState.trackReward("237361", 0, "", rewardA.getValue());

					if (isSeasonOver())
					{
						GameState.trackReward("237362", 0, "", rewardB.getValue());
						if (rewardC.getValue() > 0)
							GameState.trackReward("279113", 0, "", rewardC.getValue());

					}

					if (teamIndex == 0)
						GameState.unlockAchievement(0);

					if (positionA == 397)
						GameState.unlockAchievement(1);

					if (isSeasonOver())
					{
						// teamIndex is sent one-based, matching the rank label drawn in state 2.
						GameState.trackEvent("237317", new StringBuffer().append(teamIndex + 1).toString(), playerName.getValue());
						GameState.trackEvent("237318", GameState.getString(getPositionB()), playerName.getValue());
					}

					int rewardType[] = new int[]
					{ GameState.itemTypes[0][0], GameState.itemTypes[2][0] };
					// Amounts line up index by index with rewardType: A+B goes with
					// itemTypes[0][0] and rewardC with itemTypes[2][0].
					int items[] = new int[]
					{ rewardA.getValue() + rewardB.getValue(), rewardC.getValue() };
					org.json.JSONObject obj = new org.json.JSONObject();
					obj.put("reward type", ((Object) (rewardType)));
					obj.put("reward amount", ((Object) (items)));
					// The next state is 49 when the season is over, otherwise 40.
					if (isSeasonOver())
						obj.put("next state", 49);
					else
						obj.put("next state", 40);

					obj = GameState.buildMessage(106, obj);
					GameState.sendMessage(obj, false);
					if (GameState.pressedButton != null)
						DrawUtil.resetButtonState(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
				} else if (GameState.pressedButton.id == 22){
				
				} else {
					
					if (GameState.pressedButton.id == 37){
						if ( GameState.isSocialEnabled())
						{
							if (positionA == 397) {// trophy
								
								if (!GameState.isLoggedIn()){
									
									String dlgTitle = GameState.getString(2376);
									GameState.showConfirmDialog(GameState.pressedButton.id, 62, 63, true, true, null, dlgTitle);
								} else {
									String title = GameState.formatString(GameState.getText(2726, false), new String[] {GameState.getPlayerName()});
									String message = GameState.getText(2097, false);
									message = GameState.formatString(message, new String[] {Config.homeTeam.goals.getValue() + GameState.getText(266, false) + Config.awayTeam.goals.getValue(), GameState.getText(LookupTables.pairA[seedValue], false)});
									String okText = GameState.getText(2099, false);
									GameState.showShareDialog(title, message, okText, "1_Win_A_Trophy_In_Champion.png");
									trophyShown = true;
								}
							}
						}
					}
				}
			}
			
			// The trophy elements 36 to 38 hide once the share dialog has closed.
			if (GameState.isDialogClosed() && GameState.isSocialEnabled() && trophyShown)
			{
				for (int i = 36; i <= 38; i++)
					DrawUtil.setVisible(70, i, false);
			}
		}

		if (state == 2)
		{
			DrawUtil.drawLayer(70);
			
			String ss = GameState.formatWithNumber(GameState.getString(2677), teamIndex + 1);
			DrawUtil.drawLabel(ss, 70,
					39, 0, 0);
			DrawUtil.setText(
					GameState.formatNumber(rewardA.getValue(), GameState.language, " "), 70,
					51);
			if (isSeasonOver())
			{
				DrawUtil.setVisible(70, 56, true);
				DrawUtil.setVisible(70, 58, true);
				DrawUtil.setVisible(70, 59, true);
				DrawUtil.setVisible(70, 61, true);
				DrawUtil.setText(
						GameState.formatNumber(rewardB.getValue(), GameState.language, " "), 70,
						57);
				DrawUtil.setText(
						GameState.formatNumber(rewardC.getValue(), GameState.language, " "), 70,
						60);
				GameState.drawOverlay(70, 19);
			}
		}
	}

	public static void handleTallyState(int state)
	{
		int colSpacing = 0;

		// Column spacing is half the x distance between elements 16 and 18. For example, x values
		// 300 and 100 give 100.
		colSpacing = (DrawUtil.getParam(19, 16, 3) - DrawUtil
				.getParam(19, 18, 3)) / 2;

		if (state == 0)
		{
			DrawUtil.loadLayer(19);
			DrawUtil.resetLayer(19);
			DrawUtil.enabled = false;

			int cost = 0;

			if (validMoves != null)
			{
				int size = validMoves.length;
				int diff = difficultyLevel.getValue();
				for (int i = 0; i < size; i++)
					cost += scaledCost(validMoves[i], diff);

			}
			totalCost = cost;
			// The balance is credited here, on entry, while the tally below only animates it: it
			// shows coins - totalCost + progress. For example, with 5000 coins after crediting,
			// totalCost 1000 and progress 400, it displays 4400, counting up to 5000.
			CurrencyStore.addCoins(totalCost);
			
			GameState.pendingUnlock = 0;
			

			// items
			rewardAmounts = null;
			// rewardAmounts ends up empty or of length one, never null, so the length checks below
			// can index it directly.
			int ai[] = new int[] {};
			int slot = findSlotIndex(0);
			int items = statBars[slot][7].getValue();
			if(items > 0)
				ai = new int[1];
			
			HashSet rewardItemSet = new HashSet();
			rewardAmounts = ai;
			new StringBuffer("totalItem ").append(ai.length).append("   s_seasonRewardIngredient.l ").append(rewardAmounts.length);
			if (items > 0)
			{
				rewardAmounts[0] = items;
				GameState.addItem(GameState.itemTypes[2][0], items, rewardItemSet);
			}
			DrawUtil.setVisible(19, 48, true);
			DrawUtil.setVisible(19, 27, false);
			DrawUtil.setVisible(19, 24, false);
			DrawUtil.setVisible(19, 26, false);
			phase = 0;
			revealIndex = 0;
			perStep = totalCost / slotCount;
			progress = 0;
			slotCount = 20;

			stepDelay = 300 + ScreenMetrics.timerA;

			if (validMoves != null)
			{
				int size = validMoves.length;
				int diff = difficultyLevel.getValue();
				for (int i = 0; i < size; i++)
				{
					int t = validMoves[i];
					int amount = scaledCost(t, diff);
					String s = "";

					// Move types 0 to 9 each map to a tracking id. Any other type is reported with
					// an empty id.
					switch (t)
					{
					case 0: // '\0'
						s = "237365";
						break;

					case 1: // '\001'
						s = "237364";
						break;

					case 2: // '\002'
						s = "237366";
						break;

					case 3: // '\003'
						s = "237367";
						break;

					case 4: // '\004'
						s = "237369";
						break;

					case 5: // '\005'
						s = "237370";
						break;

					case 6: // '\006'
						s = "237368";
						break;

					case 7: // '\007'
						s = "237371";
						break;

					case 8: // '\b'
						s = "237372";
						break;

					case 9: // '\t'
						s = "237363";
						break;

					default:
						s = "";
						break;
					}

					GameState.trackReward(s, 0, "", amount);

				}

			}

			int t = GameState.itemTypes[2][0];
			if (rewardAmounts.length > 0)
				GameState.trackItemEvent("237363", t, rewardAmounts[0]);
			// Advances the tutorial only when the current script entry's column 1 is 42.
			if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 42)
				GameState.advanceTutorial();

			if (ScreenMetrics.screenWidth == 480)
				try
				{
					Thread.sleep(100L);
				}
				catch (Exception _ex)
				{
				}
		}

		if (state == 3)
		{
			DrawUtil.enabled = true;
			GameState.lastState = GameState.currentState;
		}

		if (state == 1)
		{
			DrawUtil.updateLayerInput(19, GameState.frameTime);
			int key = Platform.getPressedKey();
			if (key == 18 || key == 5 || key == 11)
			{
				if (GameState.pressedButton.id == 6)
				{
					if (GameState.tutorialStep < 17 && GameState.isTutorialActive())
						GameState.trackTutorial("258081");

					// Priority: pending matchPairs go to 42, otherwise season over or start week
					// go to 39, otherwise 40.
					int nextId = 40;
					if (matchPairs != null)
						nextId = 42;
					else if (isSeasonOver() || isStartWeek())
						nextId = 39;

					GameState.changeState(nextId);
				}
				else if (GameState.pressedButton.id == 1)
				{
					// Skip: every row is marked revealed and the tally jumps straight to phase 4,
					// where it shows the final balance.
					revealIndex = validMoves.length - 1;
					phase = 4;
					DrawUtil.setVisible(19, 1, false);
					DrawUtil.pendingSound = 12;
				}

				DrawUtil.resetButtonState(DrawUtil.currentLayer, GameState.pressedButton.id, 0);
			}
			// Phase 0 starts the reveal, 1 reveals one row per stepDelay, 2 shows the coin
			// elements, 3 scrolls the tally. Phase 4 has no case and stays put.
			switch (phase)
			{
			case 0: // start
				phase = 1;
				DrawUtil.pendingSound = 12;
				break;

			case 1: // staggered item rows

				stepTimer += GameState.frameTime;
				if (stepTimer > stepDelay)
				{
					DrawUtil.pendingSound = 12;
					// Subtracting stepDelay instead of zeroing the timer carries leftover time
					// forward, so the reveal cadence does not drift. For example, delay 300 and
					// timer 320 leave 20 for the next row.
					stepTimer -= stepDelay;
					revealIndex++;
					if (revealIndex >= validMoves.length)
					{
						revealIndex = validMoves.length - 1;
						phase = 2;
						stepTimer = 0;
					}
				}
				break;

			case 2: // prep coin scroll
				phase = 3;
				DrawUtil.setVisible(19, 24, true);
				DrawUtil.setVisible(19, 26, true);

				if (ScreenMetrics.screenWidth == 480 && ((validMoves.length == 1)))
				{
					try
					{
						Thread.sleep(400L);
					}
					catch (Exception _ex)
					{}
				}

				DrawUtil.pendingSound = 34;
				break;

			case 3: // coin tally scroll
				// Progress advances one perStep per frame until it reaches totalCost. For example,
				// 1000 at 50 per step takes 20 frames. A totalCost of 0 finishes on the first
				// frame.
				progress += perStep;
				DrawUtil.pendingSound = 42;
				if (totalCost <= progress)
				{
					if (GameState.isSoundLoaded(42))
						ResourceCache.playSound(42);
					phase = 4;
					DrawUtil.setVisible(19, 1, false);
				}
				break;
			}

			DrawUtil.updateLayerAnimations(19, GameState.frameTime);
		}

		if (state == 2)
		{
			DrawUtil.drawLayer(19);
			String text = null;
			text = GameState.playerIsHome ? GameState.playerProfile.getDisplayName().toString() : GameState.opponentName;
			GameState.drawTextFitted(text, 19, 13, 13,
					0, 0x3c);
			text = GameState.playerIsHome ? GameState.opponentName : GameState.playerProfile.getDisplayName().toString();
			GameState.drawTextFitted(text, 19, 8, 8, 0,
					0x3c);
			FormationScreen.drawMarker(GameState.teamLogos[Config.playerSide], 19, 12, 2 * ScreenMetrics.unitOffset + 0x32);
			FormationScreen.drawMarker(GameState.teamLogos[1 - Config.playerSide], 19, 9,
					2 * ScreenMetrics.unitOffset + 0x32);
			DrawUtil.setText(GameState.teamNames[Config.playerSide], 19, 11);
			DrawUtil.setText(GameState.teamNames[1 - Config.playerSide], 19, 10);
			text = FormationScreen.formatPair(Config.homeTeam.goals.getValue(), Config.awayTeam.goals.getValue());
			DrawUtil.setText(text, 19, 14);
			DrawUtil.setVisible(19, 47, false);
			DrawUtil.setVisible(19, 48, false);

			for (int i = 0; i < validMoves.length; i++)
			{
				if (i <= revealIndex)
				{

					int x = 0 + i * colSpacing;
					int t = validMoves[i];
					// Move type 7 uses element 33, types 4 to 6 use 32, all others 31.
					int mType = 31;
					if (t == 7)
						mType = 33;
					else if (t >= 4 && t <= 6)
						mType = 32;

					DrawUtil.drawElement(19, mType, 0, x);
					// String id is 2884 + type (type 3 gives 2887), except type 9 uses 2897 and
					// type 8 uses 2433.
					int tID = t == 9 ? 2897 : t + 2884;
					
					if (t == 8)
						tID = 2433;

					if(ScreenMetrics.screenWidth != 480)
						DrawUtil.drawLabelAtY(GameState.getString(tID), 19, 29, x);

					DrawUtil.drawLabelAtY(
							GameState.formatNumber(
									scaledCost(t, difficultyLevel.getValue()),
									GameState.language, " "), 19, 28, x);
					DrawUtil.drawElement(19, 30, 0, x);

				}

			}

			if (rewardAmounts != null && rewardAmounts.length == 1)
			{
				int t = GameState.itemTypes[2][0];
				int amount = rewardAmounts[0];

				DrawUtil.setParam(19, 45, 5, GameState.getItemSprite(t));
				DrawUtil.setParam(19, 45, 6, GameState.getItemFrame(t));
				DrawUtil.drawElement(19, 45, 0, 0);
				DrawUtil.drawLabelAtY(GameState.getItemName(t), 19, 44, 0);
				DrawUtil.drawLabelAtY(GameState.formatCount(amount), 19, 43, 0);
				
			}

			if (phase >= 2)
			{
				DrawUtil.renderElement(19, 24);
				DrawUtil.drawElement(19, 26, 0, 0);
				int coins = CurrencyStore.getCoins();
				short coinsId = DrawUtil.getSpriteParam(19, 27, 5);
				short coinsTid = DrawUtil.getSpriteParam(19, 27, 6);
				int coinHeight = DrawUtil.sprites[coinsId].getFrameHeight(coinsTid);
				short tallyId = DrawUtil.getParam(19, 23, 5);
				int scrollDir;
				int scrollAmount = 1;
				int rowShift;
				float startX;
				// Language 17 mirrors the tally: negative direction, start at -100, a two-row
				// offset, and rowShift 1 except on 480-wide screens.
				if (GameState.language == 17)
				{
					startX = -100f;
					scrollAmount = 2;
					scrollDir = -1;
					if (ScreenMetrics.screenWidth != 480)
						rowShift = 1;
					else
						rowShift = 0;
				}
				else
				{
					startX = 100f;
					rowShift = 0;
					scrollDir = 1;
				}
				
				

				String displayText = text;
				// Until phase 4 the figure counts up from the pre-credit balance. Progress may
				// overshoot totalCost by up to one perStep, so phase 4 switches to the real
				// balance.
				if (phase != 4)
					displayText = GameState.formatNumber(coins - totalCost + progress,
							GameState.language, " ");
				else if (phase == 4)
					displayText = GameState.formatNumber(coins, GameState.language, " ");

				DrawUtil.drawString(displayText, 19, 22, 0, 0);
				// The second line is placed left of the first by the first line's text width plus
				// scrollAmount coin heights plus a scaled margin. scrollDir flips the side.
				int scrollY = (int) (0.0F - (DrawUtil.getTextWidth(tallyId, displayText)
						+ scrollAmount * coinHeight + unitSize * ScreenMetrics.scale));

				DrawUtil.drawElementScaled(19, 27, scrollDir * scrollY, 0, startX, 100F);
				GameState.fonts[tallyId].cacheText(displayText);
				scrollY = (int) (rowShift * coinHeight
						- unitSize * ScreenMetrics.scale + scrollY);

				DrawUtil.drawString(
						GameState.formatNumber(coins - totalCost, GameState.language, " "), 19,
						23, scrollY * scrollDir, 0);
			}
		}
	}

	public static void handleSlideState(int state)
	{
		if (state == 0)
		{
			DrawUtil.loadLayer(73);
			for (int i = 37; i <= 103; i++)
				DrawUtil.setVisible(73, i, false);

			DrawUtil.setVisible(73, 99, true);
			DrawUtil.setVisible(73, 97, true);
			DrawUtil.setVisible(73, 34, true);
			DrawUtil.setVisible(73, 35, true);
			DrawUtil.resetLayer(73);
			GameState.listScroll = 0;
			activeTab = 0;
			// scrollRange is the visible height minus the content height, so it is zero or
			// negative. It is the lower clamp bound, with 0 as the upper. For example, 300 visible
			// and 800 content give -500.
			scrollRange = DrawUtil.getParam(73, 99, 6)
					- DrawUtil.getParam(73, 104, 6);

			new StringBuffer("cGui.GUI_GetParamValue(layerId, slideElementRightId, GtsData.GUI_SLIDERECT_HEIGHT) ").append(DrawUtil.getParam(73, 99, 6));
			new StringBuffer("cGui.GUI_GetParamValue(layerId, GuiData.k_MOD31_Season_Reward_GUI_FillRect_2391, GtsData.GUI_FILLRECT_HEIGHT)").append(DrawUtil.getParam(73, 104, 6));
		}

		if (state == 3)
			GameState.lastState = GameState.currentState;

		if (state == 1)
		{
			DrawUtil.updateLayer(73, GameState.frameTime);
			short paramValueThing2 = DrawUtil.getParam(73, 30, 6);
			short fillRectHeight = DrawUtil.getParam(73, 30, 21);

			// Scrolls only when the content height h exceeds the visible height; dragOffset then
			// stays within [-(h - visible), 0].
			int h = fillRectHeight + ScreenMetrics.minZ;
			int cPartVal = DrawUtil.getScrollOffset(73, 31);
			if (h > paramValueThing2)
			{
				DrawUtil.updateScroller(31, DrawUtil.templates[73][31], GameState.frameTime);
				int j = DrawUtil.getDragDelta(73, 31);
				// A drag delta is applied only once the drag ends, then cleared. The draw branch
				// repeats this step, so whichever runs first consumes it.
				if (!DrawUtil.isDragging(73, 31) && j != 0)
				{
					DrawUtil.clearDragDelta(73, 31);
					FormationScreen.dragOffset -= j;
					FormationScreen.dragOffset = GameState.clamp(FormationScreen.dragOffset, -MathUtil.max(
							0, h - paramValueThing2), 0);

				}
				DrawUtil.setParam(73, 30, 20, GameState
						.clamp(cPartVal + FormationScreen.dragOffset,
								-MathUtil.max(0, h - paramValueThing2), 0));
			}

			int dKey = Platform.getPressedKey();

			if (dKey == 18 || dKey == 5 || dKey == 11)
			{
				if (GameState.pressedButton.id == 19)
					leaveScreen();
				else if (GameState.pressedButton.id == 5)
					GameState.changeState(40);
				else if (GameState.pressedButton.id == 9)
					GameState.changeState(44);
				else if (GameState.pressedButton.id == 7)
					GameState.changeState(96);
				else if (GameState.pressedButton.id == 107)
				{
					activeTab = 0;
					scrollRange = DrawUtil.getParam(73, 99, 6)
							- DrawUtil.getParam(73, 104, 6);

					DrawUtil.setParam(73, 97, 6, 2941);
					DrawUtil.setVisible(73, 107, false);
				}
				else if (GameState.pressedButton.id == 111)
				{
					activeTab = 1;
					scrollRange = DrawUtil.getParam(73, 99, 6)
							- DrawUtil.getParam(73, 105, 6);

					DrawUtil.setParam(73, 97, 6, 2940);
					DrawUtil.setVisible(73, 111, false);
				}
				else if (GameState.pressedButton.id == 115)
				{
					activeTab = 2;
					scrollRange = DrawUtil.getParam(73, 99, 6)
							- DrawUtil.getParam(73, 104, 6);

					DrawUtil.setParam(73, 97, 6, 3341);
					DrawUtil.setVisible(73, 109, true);
					DrawUtil.setVisible(73, 115, false);
				}

				// The active tab's element gets 256, the others 255.
				DrawUtil.setParam(73, 106, 6, activeTab == 0 ? 256
						: 255);
				DrawUtil.setParam(73, 110, 6, activeTab == 1 ? 256
						: 255);
				DrawUtil.setParam(73, 114, 6, activeTab == 2 ? 256
						: 255);
			}
			else if (dKey == 19)
			{
				GameState.changeState(5);
				if (GameState.pressedButton != null)
					DrawUtil.resetButtonState(73, GameState.pressedButton.id, 0);
			}

			if (DrawUtil.isDragging(73, 99)
					|| DrawUtil.isDragging(73, 31))
			{
				// Only tab 1 scrolls its list, so a list drag on the other tabs cancels
				// dragActive.
				if (DrawUtil.isDragging(73, 99) && activeTab != 1)
					DrawUtil.dragActive = false;

				HitArea.highlightAll();
			}
			else
			{
				HitArea.unhighlightAll();
				int n = DrawUtil.getDragDelta(73, 99);
				if (n != 0)
				{
					DrawUtil.clearDragDelta(73, 99);
					GameState.listScroll -= n;
					// The list offset stays in [scrollRange, 0].
					GameState.listScroll = GameState.clamp(GameState.listScroll, scrollRange, 0);

				}
			}
			if (DrawUtil.isDragging(73, 31))
			{
				GameState.listScroll = FormationScreen.dragOffset;
				GameState.listScrollMax = -MathUtil.max(0, h - paramValueThing2);
			}
			else
				GameState.listScrollMax = scrollRange;
			
			if (activeTab == 0) {
				DrawUtil.setVisible(73, 107, false);
				DrawUtil.setVisible(73, 111, true);
				DrawUtil.setVisible(73, 115, true);
			}
			
			if (activeTab == 1) {
				DrawUtil.setVisible(73, 111, false);
				DrawUtil.setVisible(73, 107, true);
				DrawUtil.setVisible(73, 115, true);
			}
			
			
			if (activeTab == 2) {
				DrawUtil.setVisible(73, 115, false);
				DrawUtil.setVisible(73, 111, true);
				DrawUtil.setVisible(73, 107, true);
			}
			
			
			
			FormationScreen.updateScrollBar(73, 97,
					98);

		}

		if (state == 2)
		{
			DrawUtil.drawLayer(73);
			int tempScroll = DrawUtil.getDragDelta(73, 99);
			// While dragging, the pending delta is subtracted so the list follows the drag before
			// release. For example, -100 with delta 30 draws at -130.
			int sY = GameState.clamp(GameState.listScroll - tempScroll,
					scrollRange, 0);
			DrawUtil.clipToElement(73, 99);
			// Only tab 1 receives the scroll offset; the other columns always draw at 0.
			if (activeTab == 0)
				drawCostColumn(0);
			else if (activeTab == 1)
				drawLevelColumn(sY);
			else
				drawRightColumn(0);
			
			// Restores the full-canvas clip after the clipped column.
			Graphics.setClip(0, 0, GameState.canvasWidth,  GameState.canvasHeight);
			
			if (activeTab == 1) {
				
				// Arrow 100 shows when the list is scrolled away from the top; arrow 101 shows
				// while more content lies beyond.
				if (GameState.listScroll < 0)
				{
					DrawUtil.drawElement(73, 100, 0, 0);
				}

				if (GameState.listScroll > scrollRange)
				{
					DrawUtil.drawElement(73, 101, 0, 0);
				}
			}
			

			short paramValueThing2 = DrawUtil.getParam(73, 30, 6);
			short fillRectHeight = DrawUtil.getParam(73, 30, 21);
			int h = fillRectHeight + ScreenMetrics.minZ;
			int cPartVal = DrawUtil.getScrollOffset(73, 31);
			if (h > paramValueThing2)
			{
				int j = DrawUtil.getDragDelta(73, 31);
				if (!DrawUtil.isDragging(73, 31) && j != 0)
				{
					DrawUtil.clearDragDelta(73, 31);

					FormationScreen.dragOffset -= j;
					FormationScreen.dragOffset = GameState.clamp(FormationScreen.dragOffset, -MathUtil.max(
							0, h - paramValueThing2), 0);

				}

				j = GameState.clamp(cPartVal
						+ FormationScreen.dragOffset, -MathUtil
						.max(0, h - paramValueThing2), 0);
				// Indicator 32 shows while scrolling further up is possible, 33 while the offset
				// is below zero.
				if (j > -MathUtil.max(0, h - paramValueThing2))
					DrawUtil.drawElement(73, 32, 0, 0);
				if (j < 0)
					DrawUtil.drawElement(73, 33, 0, 0);
			}
		}
	}

	private static void drawCostColumn(int baseY)
	{
		
		int diff = difficultyLevel.getValue();
		DrawUtil.drawElement(73, 102, 0, 0);
		DrawUtil.drawElement(73, 103, 0, 0);
		DrawUtil.drawElementBlock(73, 97, 0, 0);
		short ySpacing = DrawUtil.getParam(73, 81, 3);
		// Row pitch is the y distance between elements 84 and 81. Labels always draw; amount and
		// icon only when the value is positive.
		int rowHeight = DrawUtil.getParam(73, 84, 3) - ySpacing;
		for (int i = 0; i < 6; i++)
		{
			int rowY = 0 + i * rowHeight;
			DrawUtil.drawString(GameState.getString(idListB[i]), 73, 81,
					0, rowY);
			int value = gridValueB(i, diff);
			if (value > 0)
			{
				DrawUtil.drawLabelAtY(GameState.formatCount(value), 73, 80, rowY);
				DrawUtil.drawElement(73, 79, 0,
						rowY);
			}
		}

	}

	private static void drawLevelColumn(int baseY)
	{
		int diff = difficultyLevel.getValue();
		short ySpacing = DrawUtil.getParam(73, 39, 3);
		int rowHeight = DrawUtil.getParam(73, 42, 3) - ySpacing;
		for (int i = 0; i < 20; i++)
		{
			// Rows with zero value are skipped but keep their slot, so gaps stay where ranks have
			// no reward. Labels show rank i + 1.
			int rowY = baseY + i * rowHeight;
			int value = gridValueA(i, diff);
			if (value > 0)
			{
				DrawUtil.drawString(GameState.getStringWithNumber(2677, i + 1), 73, 39, 0, rowY);
				DrawUtil.drawLabelAtY(GameState.formatCount(value), 73, 38, rowY);
				DrawUtil.drawElement(73, 37, 0, rowY);
			}
		}

		DrawUtil.drawElementBlock(73, 36, 0, baseY);
		DrawUtil.drawElement(73, 34, 0, baseY);
	}


}
