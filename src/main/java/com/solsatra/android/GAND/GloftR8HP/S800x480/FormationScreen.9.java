package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.HashSet;
import org.json.JSONObject;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, SeasonState {

	//--- static fields ---
	public static int selectedStat;
	private static int secondaryStat;
	private static int[] savedCell;
	private static boolean popupConfirmed;
	// number of pending cup matches (0..2)
	private static int pendingClaim;
	private static int cupSlideState;
	// which cup panel is in front: 0 first cup, 1 second cup
	private static int matchResult;
	private static int offerPanelState;
	private static int offerSlideState;
	private static int offerPage;
	private static int savedScrollOffset;
	private static int offerSlideOffset;
	public static boolean dirtyFlag = false;
	static int itemScrollB;
	private static boolean welcomeShown;
	static boolean pendingRewardPopup;
	public static boolean needsSyncNotice;
	public static boolean needsSyncNoticeAlt;
	private static int transitionState;
	private static int slideOffset;
	private static int slideLimit;
	private static int pendingReward;
	public static boolean showSponsorPopup;
	public static boolean reselected;
	public static boolean menuStateFlag;

	//--- methods ---

	/** run a screen state phase. */
	public static void runStatePhase(int phase)
	{
		// Only the draw phase uses this flag. It stays true unless a branch there turns the event
		// button off.
		boolean showEventButton = true;
		// phase 0: enter
		if (phase == 0)
		{
			dirtyFlag = false;
			popupConfirmed = false;
			if (!ArenaManager.eventLoaded)
				ArenaManager.unlockPending = true;
			showSponsorPopup = true;
			SeasonMapState.refreshNeeded = false;
			GameState.levelA = GameState.levelASaved;
			GameState.levelB = GameState.levelBSaved;
			GameState.levelC = GameState.levelCSaved;
			if (reselected)
			{
				Painter.enabled = false;
				RewardConfig firstBonusDataC = RewardConfig.getInstance();
				// Gifts are applied between two saves. A single HashSet is shared by every gift
				// call of this launch. Drawing is turned off until the state is refreshed.
				if ((firstBonusDataC.firstLaunchTypes != null) && (firstBonusDataC.firstLaunchAmounts != null))
				{
					int giftCountC = firstBonusDataC.firstLaunchTypes.length;
					GameState.saveState();
					HashSet previousStarsListC = new HashSet();
					for (int i = 0; i < giftCountC; i++)
					{
						GameState.addFirstLaunchGift(firstBonusDataC.firstLaunchTypes[i], firstBonusDataC.firstLaunchAmounts[i], previousStarsListC);
					}
					GameState.saveState();
				}
				reselected = false;
				GameState.refreshState();
				Painter.enabled = true;
			}
			// The cast applies to the millisecond difference before the division, so the
			// difference must fit in an int. For example, 90500 ms gives 90.
			int timeInSecond = (int)(Platform.currentMillis() - GameState.startTimeMs) / 1000;
			if (GameState.pendingTag != null)
			{
				GameState.analytics.prepareEvent();
				GameState.analytics.trackEvent(51903, new String[] {
					  GameState.pendingTag
					, "" + timeInSecond
				});
			}
			GameState.pendingTag = null;
			if (GameState.refreshFlag)
			{
				GameState.refreshFlag = false;
				GameState.refreshState();
			}
			BoardScreens.resetSession();
			Unit.activeUnit2 = null;
			Unit.allyUnit = null;
			Unit.formerUnit = null;
			Unit.queuedUnit = null;
			Unit.pendingUnit = null;
			Board.resetBoard();

			Unit.backupUnit = null;
			Unit.clearCachedUnits();
			Board.cachedLayoutA = null;
			Board.cachedLayoutB = null;
			Board.cachedLayoutC = null;
			// The sprite is released before its slot is cleared.
			if (Painter.sprites[0] != null)
			{
				Painter.sprites[0].release();
				Painter.sprites[0] = null;
			}

			Painter.clearLayer(3);
			Painter.resetFrames(3);
			for (int idx = 7; idx <= 10; idx++)
				Painter.setVisible(3, idx, false);
			for (int idx = 202; idx <= 222; idx++)
				Painter.setVisible(3, idx, false);

			// Career stages below 17 are remapped through column 3 of their entry. This is marked
			// dirty, so the change is kept.
			if ((GameState.stageIndex < 17) && GameState.isCareerMode())
			{
				GameState.stageIndex = SeasonState.entries[GameState.stageIndex][3];
				GameState.setDirty(true);
			}

			// Sale mode requires career mode, a stage whose column 1 is 5, and a column 2 other
			// than -1.
			AbilityScreen.inSaleMode = ((GameState.isCareerMode() && (SeasonState.entries[GameState.stageIndex][1] == 5)) && SeasonState.entries[GameState.stageIndex][2] != -1);
			if (AbilityScreen.inSaleMode && (SeasonState.entries[GameState.stageIndex][0] == 7))
				Painter.setLabel(3, 0xdd, 8, 3101);
			// Copies cells 0x39 through 0xc1 of column 2, which is 137 entries (0x89). Cell 0x39
			// lands in savedCell[0] and cell 0xc1 in savedCell[136]. Leaving the screen (phase 3)
			// drops the copy.
			savedCell = new int[0x89];
			for (int i = 0x39; i < 0xc2; i++)
			{
				savedCell[i - 0x39] = Painter.getCellValue(3, i, 2);
			}

			slideLimit = GameState.fieldWidth;
			slideOffset = 0;
			itemScrollB = GameState.savedIndex;
			GameState.reloadBoard();
			Board.homeSide = 0;
			Board.awaySide = 1;
			GameState.selectedIndex = -1;
			GameState.pendingCount = 0;
			GameState.pendingDelay = 0;
			GameState.timeLimit = 100;
			GameState.setDirty(false);
			DefaultScreen.create();
			GameState.resetStage();
			Board.leftPanel.setMode(0);
			Board.rightPanel.setMode(1);
			Board.leftPanel.mode = 0;
			GameFlags.flagState = 1;
			GameState.skipIntro = false;
			GameState.showHelp = false;
			GameState.soundOn = false;
			GameState.tutorialDone = false;
			GameState.matchOver = false;
			menuStateFlag = false;
			GameState.lastEvent = 0;
			GameState.selectedIndex = -1;
			if (GameState.isMenuOpen())
				android.support.v4.a.d.p();
			AbilityScreen.cachedData = null;
			GameState.clearSelection();
			GameState.pressedArea = null;
			BoardScreens.setLoading(false);
			if (!BoardScreens.friendListRequested)
			{
				BoardScreens.friendListRequested = true;
			}
			GameState.refreshUi();
			if (AbilityScreen.hasSavedGame() && !AbilityScreen.isSeasonOver())
			{
				Painter.setVisible(3, 98, false);
				for (int i = 99; i <= 113; i++)
				{
					// Items 99, 101, 104, 106, 109 and 110 are left unchanged. Only the others in
					// 99..113 are shown.
					if ((i != 99) && (i != 101) && (i != 0x6d) && (i != 110) && (i != 106) && (i != 104))
					{
						Painter.setVisible(3, i, true);
					}
				}
				AbilityScreen.clearSeasonState();
				AbilityScreen.loadSave();
			}
			else
			{
				Painter.setVisible(3, 98, true);
				for (int i = 99; i <= 113; i++)
				{
					Painter.setVisible(3, i, false);
				}
			}
			if (AbilityScreen.hasSavedGame() && AbilityScreen.isSeasonOver())
			{
				Painter.setVisible(3, 103, true);
				Painter.setVisible(3, 100, true);
				Painter.setVisible(3, 102, true);
			}
			Painter.setVisible(3, 120, true);
			GameState.setDirty(false);
			Painter.setVisible(3, 21, false);
			// pendingClaim counts the cup saves that are not yet finished, so it is 0, 1 or 2.
			// matchResult ends up naming the last cup counted.
			pendingClaim = 0;
			if (BoardScreens.hasEuroCupSave())
			{
				BoardScreens.loadEuroCupSave();
				if (!BoardScreens.euroCupDone)
				{
					GameState.teamIds[0] = BoardScreens.leagueTeam;
					BoardScreens.leagueRow = BoardScreens.findOwnTeamRow(BoardScreens.leagueTeam);
					BoardScreens.leagueOpponent = BoardScreens.findOpponentTeam();
					if (BoardScreens.leagueOpponent >= 0)
					{
						GameState.teamIds[1] = BoardScreens.leagueOpponent;
						GameState.setTeam(1, BoardScreens.leagueOpponent, 0);
					}
					// teamIds[0] and [1] are overwritten by each unfinished cup. If both are
					// pending, the second cup's teams win.
					pendingClaim++;
					matchResult = 0;
				}
			}
			if (BoardScreens.hasAmericaCupSave())
			{
				BoardScreens.loadAmericaCupSave();
				if (!BoardScreens.americaCupDone)
				{
					GameState.teamIds[0] = BoardScreens.americaCupStage;
					BoardScreens.scrollOffset = BoardScreens.findOwnTeamRow(BoardScreens.americaCupStage);
					BoardScreens.selectedItem = BoardScreens.pairedValue(BoardScreens.americaCupStage, BoardScreens.americaCupGroup);
					if (BoardScreens.selectedItem >= 0)
					{
						GameState.teamIds[1] = BoardScreens.selectedItem;
						GameState.setTeam(1, BoardScreens.selectedItem, 0);
					}
					pendingClaim++;
					matchResult = 1;
				}
			}
			Painter.setVisible(3, 167, false);
			// When both cups are pending, the first cup always starts in front and no slide is
			// running.
			if (pendingClaim == 2)
			{
				cupSlideState = 0;
				matchResult = 0;
			}
			savedScrollOffset = 0;
			for (int idx = 127; idx <= 135; idx++)
				Painter.setVisible(3, idx, false);
			for (int idx = 138; idx <= 145; idx++)
				Painter.setVisible(3, idx, false);
			if (!AbilityScreen.hasFlag(8))
			{
				offerPanelState = 1;
				offerPage = 0;
			}
			else
				offerPanelState = 0;
			offerSlideOffset = 0;
			offerSlideState = 0;
			if (!PagedListState.showPending && (AbilityScreen.getNoticeCount() > 0))
			{
				GameState.showDialog(GameState.createDialog(53, (JSONObject)null), false);
			}
			if (needsSyncNotice)
			{
				sendReport("193997");
				needsSyncNotice = false;
				GameState.refreshState();
			}
			// welcomeShown is set only when the report was sent for a first run rather than for
			// needsSyncNoticeAlt. A pending alt notice therefore still lets the first-run report
			// go out on a later entry.
			if (needsSyncNoticeAlt || ((!welcomeShown) && GameState.isFirstRun))
			{
				sendReport("193996");
				if (needsSyncNoticeAlt)
					needsSyncNoticeAlt = false;
				else
					welcomeShown = true;
			}
			// Outside the first run, 193994 is sent at most once, because welcomeShown is static.
			if ((!welcomeShown) && (!GameState.isFirstRun))
			{
				sendReport("193994");
				welcomeShown = true;
			}
			if (pendingRewardPopup || GameState.pendingRefresh)
			{
				sendReport("193995");
				if (pendingRewardPopup)
					pendingRewardPopup = false;
				if (GameState.pendingRefresh)
				{
					GameState.pendingRefresh = false;
					GameState.refreshState();
				}
			}

			// Cards are placed, then the pending list is cleared and saved, so the same cards are
			// not placed again on the next entry.
			if (BoardScreens.hasPendingCards)
			{
				for (int i = 0; i < BoardScreens.pendingCardCount; i++)
					BoardScreens.placeGiftCard(BoardScreens.pendingCardTypes[i], BoardScreens.pendingCardSets[i], 0);

				PagedListState.show(3427, null, 0);
				BoardScreens.hasPendingCards = false;
				BoardScreens.pendingCardTypes = null;
				BoardScreens.pendingCardSets = null;
				BoardScreens.pendingCardCount = 0;
				GameState.saveState();
			}

			ArenaManager.initArenaMode();
			GameState.nextScreen = -1;
			GameState.prevScreen = -1;
			new StringBuffer().append("enter MM : check s_isWSFirstTime is ").append(GameState.firstLaunch);
			GameState.saveState();
		}
		// phase 3: leave
		if (phase == 3)
		{
			savedCell = null;
			GameState.prevScreen = GameState.nextScreen;
			// firstLaunch is cleared only when leaving outside career mode.
			if (GameState.firstLaunch && (!GameState.isCareerMode()))
			{
				GameState.firstLaunch = false;
				GameState.saveState();
				GameState.refreshState();
			}
			if (GameState.pendingPurchase)
			{
				// The match is handed over only when connected and the purchase is ready. Mode 2
				// is set either way.
				if (AppServices.getServices().isConnected() && PurchaseService.getPending().isReady())
				{
					AppServices.getServices().setMatch(GameState.currentMatch);
				}
				GameState.saveState();
				AppServices.getServices().setMode(2);
				GameState.pendingPurchase = false;
			}
		}
		// phase 1: update
		if (phase == 1)
		{
			if (!GameState.introShown)
			{
				if (GameState.hasRewardPending)
				{
					GameState.introShown = true;
					GameState.showDialog(GameState.createDialog(150, (JSONObject)null), false);
					// Showing dialog 150 ends this update. introShown makes sure it is offered
					// only once this way.
					return;
				}
			}
			if (!GameState.currentMatch.isFinished() && GameState.hasNetwork())
			{
				GameState.startMatch();
			}
			boolean networkEnabled = GameState.hasNetwork() && (!BoardScreens.retryPending);
			Painter.setVisible(3, 3, networkEnabled);
			Painter.setVisible(3, 4, networkEnabled);
			// The pending flags are cleared unless all three are set.
			if (!GameState.pendingA || !GameState.pendingB || !GameState.pendingC)
				GameState.clearPending();
			if (GameState.needsPopup)
			{
				if (GameState.pendingA || GameState.pendingB || GameState.pendingC)
				{
					GameState.showDialog(GameState.createDialog(108, (JSONObject)null), false);
					return;
				}
			}
			if (BoardScreens.restoreSave != null)
			{
				// A restore offer waits until no dialog with a sub dialog is open.
				if ((GameState.activeDialog == null) || (!GameState.activeDialog.hasSub()))
				{
					try
					{
						JSONObject json = new JSONObject();
						// Only the optional restore sends request 18 with the save id. The
						// mandatory one shows its dialog without it.
						if (BoardScreens.restoreSave.optString("type").equals("OptionalRestoreSave"))
						{
							json.put("pop_title", GameState.getText(354));
							json.put("pop_text_id", 3086);
							json.put("cc_cloud_info", BoardScreens.restoreSave.toString());
							GameState.showDialog(GameState.createDialog(100, json), false);
							sendReport("193997");
							BoardScreens.logFourFields("CC_Cloud", "1", "253818", "0");
							json = new JSONObject();
							json.put("id", BoardScreens.restoreSave.optString("id"));
							json.put("type", "OptionalRestoreSave");
							GameState.queueRequest(18, json);
						}
						else if (BoardScreens.restoreSave.optString("type").equals("MandatoryRestoreSave"))
						{
							json.put("pop_title", GameState.getText(354));
							json.put("pop_text_id", 3133);
							json.put("cc_cloud_info", BoardScreens.restoreSave.toString());
							GameState.showDialog(GameState.createDialog(99, json), false);
							sendReport("193997");
							BoardScreens.logFourFields("CC_Cloud", "1", "253818", "0");
						}
						// This is only reached when no exception was thrown. If one was,
						// restoreSave stays set and the offer is retried next update.
						BoardScreens.restoreSave = null;
					}
					catch (Exception e)
					{
					}
				}
			}

			if ((GameState.popupResult != null) && GameState.popupResult.has("pop_result"))
			{
				int popId = GameState.popupResult.optInt("pop_id", -1);
				int textId = GameState.popupResult.optInt("pop_text_id", -1);
				int result = GameState.popupResult.optInt("pop_result", -1);
				// Text id 226 is the one phase 19 passes to showConfirm, so only that confirmation
				// sets popupConfirmed.
				if (100 == popId && textId == 226)
				{
					if (result == 1)
					{
						popupConfirmed = true;
						GameState.onPopupAccepted();
					}
				}
				if (popId == 106)
				{
					// The arena reward is paid only when the dialog was accepted. If it was not
					// accepted, pendingReward is left as it is.
					if ((pendingReward > 0) && (result == 1))
					{
						// Store the day number by dividing by 86400, the seconds in a day. A total
						// of 200000 gives day 2.
						ArenaManager.lastResetDay = BoardScreens.getTotalTime() / 86400;
						CurrencyStore.addCoins(pendingReward);
						GameState.logPurchase("","277102",new StringBuffer().append(GameState.matchCount).toString(),0,"",pendingReward);
						ArenaManager.saveMyData();
						pendingReward = 0;
					}
				}
				else if ((BoardScreens.pendingBonus > 0) && (100 == popId))
				{
					if (result == 1)
					{
						BoardScreens.adjustScrollOffset(1, BoardScreens.pendingBonus);
						BoardScreens.pendingBonus = -1;
					}
				}
				// Removing pop_result makes each popup result handled only once. The return skips
				// the rest of the update for this frame.
				GameState.popupResult.remove("pop_result");
				GameState.popupResult.remove("pop_text_id");
				return;
			}
			Painter.selectItem(3, -1, GameState.pendingIndex);
			if (BoardScreens.isRewardItem())
				return;
			if ((GameState.pressedArea != null) && (GameState.pressedArea.state == 1))
			{
				if (GameState.pressedArea.id == 137)
					Painter.setLabel(3, 134, 6, 151);
				else if (GameState.pressedArea.id == 0x88)
					Painter.setLabel(3, 135, 6, 153);
				else if (GameState.pressedArea.id == 168)
					Painter.setLabel(3, 167, 6, 163);
			}
			else
			{
				Painter.setLabel(3, 134, 6, 150);
				Painter.setLabel(3, 135, 6, 152);
				Painter.setLabel(3, 167, 6, 162);
			}
			// A transition in state 1 finishes (state 4) once the slide reaches either end, 0 or
			// -slideLimit.
			if ((transitionState == 1) && ((slideOffset == 0) || (slideOffset == -slideLimit)))
				transitionState = 4;
			Painter.setVisible(3, 3, networkEnabled);
			Painter.setVisible(3, 4, networkEnabled);
			int phaseId = -1;
			// After the confirm popup is accepted, no input is read, so phaseId stays -1 and no
			// button handler runs.
			if (!popupConfirmed)
				phaseId = Platform.getNextAction();
			if ((phaseId == 18) || (phaseId == 5) || (phaseId == 11))
			{
				if (GameState.pressedArea.id == 112)
				{
					if (GameState.stageIndex >= 17)
						AbilityScreen.nextSeason();
					AbilityScreen.clearSeasonState();
					AbilityScreen.loadSave();
					AbilityScreen.entries2 = AbilityScreen.buildEntries();
				}
				else if (GameState.pressedArea.id == 60)
				{
					AbilityScreen.entries2 = AbilityScreen.buildEntries();
					AbilityScreen.resetTeam();
					AbilityScreen.resumeSeason();
					if (AbilityScreen.inSaleMode)
					{
						GameState.logEvent("258072");
						GameState.openLeaderboard();
					}
				}
				else if (GameState.pressedArea.id == 4)
				{
					if (GameState.hasNetwork())
					{
						int placeholder = GameState.lastCode;
						// lastCode 20 is passed on as 4. Every other code is passed through
						// unchanged.
						if (placeholder == 20)
							placeholder = 4;
						android.support.v4.a.d.a(placeholder, false);
					}
					else
					{
						GameState.openScreen(60);
						GameState.nextScreen = 1;
						GameState.refreshState();
					}
					GameState.advanceTurn();
				}
				else if (GameState.pressedArea.id == 6)
				{
					GameState.resetPurchase();
					int pendingIdx = GameState.pendingIndex;
					Painter.commitFrame();
					return;
				}
				else if (GameState.pressedArea.id == 17)
				{
					GameState.openScreen(88);
				}
				else if (GameState.pressedArea.id == 70)
				{
					selectedStat = GameState.getStat(0, 2);
					secondaryStat = GameState.getStat(0, 7);
					resetGameMode(false);
					GameFlags2.waitingForInput = false;
				}
				else if (GameState.pressedArea.id == 74)
				{
					GameState.nextScreen = -1;
					GameState.prevScreen = -1;
					GameFlags2.waitingForInput = false;
					GameState.openScreen(128);
				}
				else if (GameState.pressedArea.id == 137)
				{
					// The checks run in a fixed order: no network or a pending retry first (alert
					// 2376), then an ended or missing event (alert 3122), then a pending reward
					// (dialog 150).
					if ((!GameState.hasNetwork()) || BoardScreens.retryPending)
					{
						GameState.showAlert(2376);
						return;
					}
					else if (ArenaManager.isEventEnded() || (ArenaManager.currentEvent == null))
					{
						GameState.showAlert(3122);
						return;
					}
					else
					{
						if (GameState.hasRewardPending && GameState.hasNetwork())
						{
							GameState.showDialog(GameState.createDialog(150, (JSONObject)null), false);
							return;
						}
						if (GameState.isHomeMatch && (GameState.getHomeTeam() == GameState.getAwayTeam()))
						{
							BoardScreens.savedSlot = 3;
							GameState.openScreen(137);
						}
						else
						{
							BoardScreens.savedSlot = 3;
							GameState.openScreen(138);
						}
					}
				}
				else if (GameState.pressedArea.id == 97)
				{
					if ((!GameState.hasNetwork()) || BoardScreens.retryPending)
					{
						GameState.showAlert(2376);
						return;
					}
					else if (ArenaManager.isEventEnded() || (ArenaManager.currentEvent == null))
					{
						GameState.showAlert(3122);
						return;
					}
					else
					{
						if (GameState.hasRewardPending && GameState.hasNetwork())
						{
							GameState.showDialog(GameState.createDialog(150, (JSONObject)null), false);
							return;
						}
						// Besides the same-team home match, a matchCount of zero or less also
						// leads to screen 137.
						if ((GameState.isHomeMatch && (GameState.getHomeTeam() == GameState.getAwayTeam())) || (GameState.matchCount <= 0))
						{
							BoardScreens.savedSlot = 3;
							GameState.openScreen(137);
						}
						else
						{
							BoardScreens.savedSlot = 3;
							GameState.openScreen(136);
						}
					}
				}
				else if (GameState.pressedArea.id == 28)
				{
					if ((!GameState.hasNetwork()) || BoardScreens.retryPending)
					{
						// pendingAction is set to -2 before the alert, as the 0xab button does.
						Painter.pendingAction = -2;
						GameState.showAlert(2376);
						return;
					}
					GameState.openScreen(84);
					GameState.nextScreen = 34;
				}
				else if (GameState.pressedArea.id == 23)
				{
					GameState.openScreen(67);
				}
				else if (GameState.pressedArea.id == 32)
				{
					GameState.openScreen(6);
					GameState.nextScreen = 2;
				}
				else if (GameState.pressedArea.id == 168)
				{
					Painter.pendingAction = 12;
					cupSlideState = 1;
				}
				else if (GameState.pressedArea.id == 0x88)
				{
					Painter.pendingAction = 12;
					offerSlideState = 1;
				}
				else if (GameState.pressedArea.id == 0xab) {
					Painter.pendingAction = -2;
				}

				int pendingIdx = GameState.pendingIndex;
				Painter.commitFrame();
				if (GameState.pressedArea != null)
					Painter.focusItem(Painter.currentLayer, GameState.pressedArea.id, 0);
			}
			else if (phaseId == 19)
			{
				// The confirm appears only outside sale mode, and in career mode only when the
				// stage's column 0 is neither 5 nor 6. Otherwise alert 356 is shown.
				if (!AbilityScreen.inSaleMode && (!GameState.isCareerMode() || ((SeasonState.entries[GameState.stageIndex][0] != 5) && (SeasonState.entries[GameState.stageIndex][0] != 6))))
					GameState.showConfirm(226);
				else
					GameState.showAlert(356);
				int pendingIdx = GameState.pendingIndex;
				Painter.commitFrame();
			}
			AbilityScreen.updateBanner();
			if (GameState.isMenuOpen())
			{
				for (int idx = 5; idx <= 6; idx++)
					Painter.setVisible(3, idx, false);
			}
			ArenaManager.clearEvent();
			// Arena rewards are skipped for a home match where both teams are the same.
			if ((!GameState.isHomeMatch) || (GameState.getHomeTeam() != GameState.getAwayTeam()))
			{
				// The dialog returns at once. pendingReward is kept until popup 106 is accepted.
				pendingReward = ArenaManager.getPendingReward();
				if (pendingReward > 0)
				{
					try
					{
						JSONObject json = new JSONObject();
						json.put("message", GameState.formatText(3151, GameState.matchCount));
						json.put("reward type", new int[] {GameState.rewardTypes[0][0]});
						json.put("reward amount", new int[] {pendingReward});
						GameState.showDialog(GameState.createDialog(106, json), false);
						return;
					}
					catch (Exception e)
					{
						// A failure while building the dialog still ends this update.
						return;
					}
				}
				ArenaManager.requestAwardDelivery();
				if ((ArenaManager.awardCount > 0) && ArenaManager.awardsReady)
				{
					try
					{
						JSONObject json = new JSONObject();
						json.put("message", ArenaManager.awardMessage);
						json.put("cardTextID", 2838);
						json.put("reward type", ArenaManager.awardTypes);
						json.put("reward amount", ArenaManager.awardValues);
						GameState.showDialog(GameState.createDialog(106, json), false);
						// Clear the awards so the award dialog is shown once.
						ArenaManager.awardCount = 0;
						ArenaManager.awardsReady = false;
						return;
					}
					catch (Exception e)
					{
						return;
					}
				}
			}
			// In sale mode, or in career stages whose column 0 is 5, every hit area is highlighted
			// except the one that matches column 2.
			if (AbilityScreen.inSaleMode || (GameState.isCareerMode() && (SeasonState.entries[GameState.stageIndex][0] == 5)))
			{
				HitArea.highlightAll();
				Painter.setVisible(3, 194, false);
				if (SeasonState.entries[GameState.stageIndex][2] == 40)
				{
					HitArea.setHighlight(60, false);
				}
				else if (SeasonState.entries[GameState.stageIndex][2] == 96)
				{
					HitArea.setHighlight(64, false);
				}
				else if (SeasonState.entries[GameState.stageIndex][2] == 85)
				{
					HitArea.setHighlight(62, false);
				}
			}
			if (pendingClaim == 2)
			{
				Painter.setVisible(3, 168, true);
			}
			else
			{
				Painter.setVisible(3, 168, false);
			}
			if (offerPanelState == 2)
			{
				Painter.setVisible(3, 136, true);
			}
			else
			{
				Painter.setVisible(3, 136, false);
			}
			if (BoardScreens.initialized && ((GameState.stageIndex >= 17) || (!GameState.isCareerMode())))
			{
				GameState.showDialog(GameState.createDialog(87, (JSONObject)null), false);
				BoardScreens.initialized = false;
			}
			// With the confirm accepted, every button of this screen is hidden.
			if (popupConfirmed)
			{
				Painter.setVisible(3, 112, false);
				Painter.setVisible(3, 60, false);
				Painter.setVisible(3, 4, false);
				Painter.setVisible(3, 6, false);
				Painter.setVisible(3, 8, false);
				Painter.setVisible(3, 10, false);
				Painter.setVisible(3, 17, false);
				Painter.setVisible(3, 70, false);
				Painter.setVisible(3, 74, false);
				Painter.setVisible(3, 137, false);
				Painter.setVisible(3, 97, false);
				Painter.setVisible(3, 28, false);
				Painter.setVisible(3, 23, false);
				Painter.setVisible(3, 32, false);
				Painter.setVisible(3, 168, false);
				Painter.setVisible(3, 0x88, false);
				Painter.setVisible(3, 171, false);
			}
		}
		if (phase == 2)
		{
			// draw phase: compose the info panel
			Painter.beginFrame(3);
			Painter.setVisible(3, 1, true);
			Painter.setPosition(3, 1, 0, 0);
			Painter.drawElement(3, 0x10, 0, 0);
			GameState.drawTextBox(GameState.currentMatch.getSummary().toString(), 3, 0xb, -1, 0, 80);
			Painter.setPosition(3, 20, 0, 0);
			Painter.setPosition(3, 12, 0, 0);
			Painter.setPosition(3, 13, 0, 0);
			Painter.setText(GameState.joinLabel(GameState.getText(2832), GameState.formatNumber(AbilityScreen.getSeasonStage())), 3, 0x12);
			int seasonStage = AbilityScreen.getSeasonStage();
			drawItemSlot(3, 0xf, -1, 0x13, AbilityScreen.getStageIcon(seasonStage), AbilityScreen.getStageFrame(seasonStage), 0, 0);
			// The player's side is 0 when at home. The away side is always the other one.
			Board.homeSide = GameState.playerIsHome ? 0 : 1;
			Board.awaySide = 1 - Board.homeSide;
			int sideA = Board.homeSide;
			int sideB = Board.awaySide;
			int valA = GameState.getSideValue(Board.homeSide);
			int valB = GameState.getSideValue(1 - Board.homeSide);
			if (AbilityScreen.hasSavedGame() && (!AbilityScreen.isSeasonOver()))
			{
				Painter.setText(GameState.getText(202), 3, 0x6d);
				AbilityScreen.prepareLayout();
				// On a 480-wide screen jumpOffset counts twice. With jumpOffset 10 the marker uses
				// 70 instead of 60.
				int layoutFactor = (ScreenMetrics.screenWidth == 480 ? 2 : 1);
				drawMarker(valA, 3, 0x6a, 50 + (ScreenMetrics.jumpOffset * layoutFactor));
				drawMarker(valB, 3, 0x6c, 0x32 + (ScreenMetrics.jumpOffset * layoutFactor));
			}
			if (AbilityScreen.hasSavedGame())
			{
				AbilityScreen.drawIcon(3, 0x6b, 0, 0x46 + ScreenMetrics.jumpOffset);
				Painter.setText(AbilityScreen.getSlotName(0), 3, 0x6e);
				Painter.setText(GameState.formatWithNumber(GameState.getText(2750), AbilityScreen.getTier() + 1), 3, 0x65);
				Painter.setText(GameState.joinLabel(GameState.getText(2102), AbilityScreen.getLabelText()), 3, 0x63);
				if (AbilityScreen.isSeasonOver())
				{
					Painter.setTextAt(GameState.getText(AbilityScreen.getPositionA()), 3, 0x68, 0, 0);
				}
				else
				{
					Painter.setTextAt(AbilityScreen.getSlotLabel(1), 3, 0x68, 0, 0);
				}
			}
			Painter.setTextAt(GameState.joinLabel(GameState.getText(Painter.getCellValue(3, 0x79, 8)), GameState.formatNumber(AbilityScreen.getSpecialLabel())), 3, 0x79, 0, 0);
			Painter.setText(GameState.combineText("30", new StringBuffer().append(AbilityScreen.getRound()).toString()), 3, 0x76);
			int friendCount = BoardScreens.countFriends();
			int requestCount = BoardScreens.countPendingRequests();
			int mailCount = BoardScreens.countUnreadMail();
			if ((requestCount > 0) || (friendCount > 0) || (mailCount > 0) || (BoardScreens.newGiftCount > 0))
			{
				Painter.setPosition(3, 36, 0, 0);
				StringBuffer sb = new StringBuffer();
				// Only positive counts are added, so a negative count cannot lower the badge.
				// Counts of 2, 0, 3 and 1 show 6.
				int total = ((friendCount > 0) ? friendCount : 0)
					+ ((requestCount > 0) ? requestCount : 0)
					+ ((mailCount > 0) ? mailCount : 0)
					+ ((BoardScreens.newGiftCount > 0) ? BoardScreens.newGiftCount : 0);
				Painter.setText(sb.append(total).toString(), 3, 0x27);
			}
			if (GameState.getPendingCount() > 0)
			{
				Painter.setPosition(3, 0x25, 0, 0);
				Painter.setText(new StringBuffer().append(GameState.getPendingCount()).toString(), 3, 0x28);
			}
			Painter.setText(AbilityScreen.bannerText, 3, 21);
			// The panel is moved to centerX when flag 2 or flag 4 is neither held nor set.
			if ((!AbilityScreen.hasFlag(2) && !AbilityScreen.isFlagSet(2)) || (!AbilityScreen.hasFlag(4) && !AbilityScreen.isFlagSet(4)))
			{
				Painter.setPosition(3, 0x56, ScreenMetrics.centerX, 0);
				Painter.setLabelPos(3, 150, ScreenMetrics.centerX, 0);
			}
			// notifCount can reach at most 3: flag 1, plus flags 16 and 64 when flag 16 is not
			// held.
			int notifCount = 0;
			if (!(AbilityScreen.hasFlag(1)) && !AbilityScreen.isFlagSet(1))
				notifCount++;
			if (!AbilityScreen.hasFlag(16))
			{
				if (!AbilityScreen.isFlagSet(16))
					notifCount++;
				if (!AbilityScreen.isFlagSet(64))
					notifCount++;
			}
			if (notifCount > 0)
			{
				Painter.setPosition(3, 0x53, 0, 0);
				Painter.setTextValue(new StringBuffer().append(notifCount).toString(), 3, 122, 0, 0);
			}
			switch (pendingClaim) {
				case 1:
					if (matchResult == 0)
					{
						Painter.setPosition(3, 0x97, slideOffset, 0);
						Painter.setPosition(3, 0x98, slideOffset, 0);
						Painter.setTextValue(BoardScreens.getEuroCupTitle(), 3, 0x99, slideOffset, 0);
						drawBadgeSprite(BoardScreens.leagueTeam, 3, 0x9a, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
						Painter.setTextValue(GameState.getTeamName(BoardScreens.leagueTeam), 3, 0x9c, slideOffset, 0);
						Painter.setLabelPos(3, 158, slideOffset, 0);
						Painter.setTextValue(GameState.getTeamName(BoardScreens.leagueOpponent), 3, 0x9d, slideOffset, 0);
						drawBadgeSprite(BoardScreens.leagueOpponent, 3, 0x9b, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
					}
					else if (matchResult == 1)
					{
						Painter.setPosition(3, 0x9f, slideOffset, 0);
						Painter.setPosition(3, 0xa0, slideOffset, 0);
						Painter.setTextValue(BoardScreens.getStageTitle(), 3, 0xa1, slideOffset, 0);
						drawBadgeSprite(BoardScreens.americaCupStage, 3, 0xa2, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
						Painter.setTextValue(GameState.getTeamName(BoardScreens.americaCupStage), 3, 0xa4, slideOffset, 0);
						Painter.setLabelPos(3, 0xa6, slideOffset, 0);
						Painter.setTextValue(GameState.getTeamName(BoardScreens.selectedItem), 3, 0xa5, slideOffset, 0);
						drawBadgeSprite(BoardScreens.selectedItem, 3, 0xa3, slideOffset, 0, 0x32 + (ScreenMetrics.jumpOffset << 1));
					}
					break;
				case 2:
				{
					// both cup panels slide vertically inside the clip of element 159
					int clipX = Painter.getCellShort(3, 0x9f, 2) + slideOffset;
					short clipY = Painter.getCellShort(3, 0x9f, 3);
					short spriteId = Painter.getCellShort(3, 0x9f, 5);
					short frameId = Painter.getCellShort(3, 0x9f, 6);
					int frameW = Painter.sprites[spriteId].getFrameWidth(frameId);
					int frameH = Painter.sprites[spriteId].getFrameHeight(frameId);
					Viewport.setClip(clipX, clipY, frameW, frameH);
					switch (cupSlideState) {
						case 1:
							// Each draw frame moves the front cup panel down 4 pixels. Once the
							// offset passes the frame height, the other cup comes to the front and
							// the slide stops. For frameH 60 that takes 16 frames, since 64 is the
							// first step above 60.
							savedScrollOffset += 4;
							if (savedScrollOffset > frameH)
							{
								savedScrollOffset = 0;
								cupSlideState = 0;
								matchResult = (matchResult == 0) ? 1 : 0;
							}
							break;
					}
					int euroY = 0;
					int americaY = 0;
					// The back panel sits exactly one frame height above the front one, so the two
					// move as a strip and the clip shows only the part inside the frame.
					if (matchResult == 0)
					{
						euroY = savedScrollOffset;
						americaY = euroY - frameH;
					}
					else if (matchResult == 1)
					{
						americaY = savedScrollOffset;
						euroY = americaY - frameH;
					}
					Painter.setPosition(3, 0x97, slideOffset, euroY);
					Painter.setPosition(3, 0x98, slideOffset, euroY);
					Painter.setTextValue(BoardScreens.getEuroCupTitle(), 3, 0x99, slideOffset, euroY);
					drawBadgeSprite(BoardScreens.leagueTeam, 3, 0x9a, slideOffset, euroY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					Painter.setTextValue(GameState.getTeamName(BoardScreens.leagueTeam), 3, 0x9c, slideOffset, euroY);
					Painter.setLabelPos(3, 158, slideOffset, euroY);
					Painter.setTextValue(GameState.getTeamName(BoardScreens.leagueOpponent), 3, 0x9d, slideOffset, euroY);
					drawBadgeSprite(BoardScreens.leagueOpponent, 3, 0x9b, slideOffset, euroY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					Painter.setPosition(3, 0x9f, slideOffset, americaY);
					Painter.setPosition(3, 0xa0, slideOffset, americaY);
					Painter.setTextValue(BoardScreens.getStageTitle(), 3, 0xa1, slideOffset, americaY);
					drawBadgeSprite(BoardScreens.americaCupStage, 3, 0xa2, slideOffset, americaY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					Painter.setTextValue(GameState.getTeamName(BoardScreens.americaCupStage), 3, 0xa4, slideOffset, americaY);
					Painter.setLabelPos(3, 0xa6, slideOffset, americaY);
					Painter.setTextValue(GameState.getTeamName(BoardScreens.selectedItem), 3, 0xa5, slideOffset, americaY);
					drawBadgeSprite(BoardScreens.selectedItem, 3, 0xa3, slideOffset, americaY, 0x32 + (ScreenMetrics.jumpOffset << 1));
					Painter.drawElement(3, 0xa7, slideOffset, 0);
					// Restore the full-field clip. Everything drawn after this point would
					// otherwise be cut to the cup frame. Element 0xa7 is drawn before this reset,
					// so it is still clipped.
					Viewport.setClip(0, 0, GameState.fieldWidth, GameState.fieldHeight);
					break;
				}
			}
			switch (offerPanelState) {
				case 2:
				{
					int clipX = Painter.getCellShort(3, 0x8a, 2) + slideOffset;
					short clipY = Painter.getCellShort(3, 0x8a, 3);
					short spriteId = Painter.getCellShort(3, 0x8a, 5);
					short frameId = Painter.getCellShort(3, 0x8a, 6);
					int frameW = Painter.sprites[spriteId].getFrameWidth(frameId);
					int frameH = Painter.sprites[spriteId].getFrameHeight(frameId);
					Viewport.setClip(clipX, clipY, frameW, frameH);
					switch (offerSlideState) {
						case 1:
							// The offer panel uses the same 4-pixel slide as the cups, but at the
							// end it flips offerPage between 0 and 1.
							offerSlideOffset += 4;
							if (offerSlideOffset > frameH)
							{
								offerSlideOffset = 0;
								offerSlideState = 0;
								offerPage = (offerPage == 0) ? 1 : 0;
							}
							break;
					}
					break;
				}
			}
			if (AbilityScreen.inSaleMode)
			{
				// The visible row range depends on column 2 of the stage. 85 shows 0xd1 to 0xd7,
				// 96 shows 0xd8 to 0xde, and any other value shows 0xca to 0xce. All ranges are
				// inclusive.
				int inS2 = 0xce;
				int i;
				if (SeasonState.entries[GameState.stageIndex][2] == 85)
				{
					i = 0xd1;
					inS2 = 0xd7;
				}
				else if (SeasonState.entries[GameState.stageIndex][2] == 96)
				{
					i = 0xd8;
					inS2 = 0xde;
				}
				else if (SeasonState.entries[GameState.stageIndex][2] == 40)
				{
					i = 0xca;
					inS2 = 0xce;
				}
				else
				{
					i = 0xca;
				}
				while (i <= inS2)
				{
					Painter.setRowVisible(3, i, 0, 0, true);
					i++;
				}
			}
			// The event panel is shown only when a match can be played, it is not a same-team home
			// match, an event exists, the stage is past 17 or not in career mode, no retry is
			// pending, and matchCount is positive. The panel then replaces the event button.
			if (GameState.canPlayMatch() && ((!GameState.isHomeMatch) || (GameState.getHomeTeam() != GameState.getAwayTeam())) && (ArenaManager.currentEvent != null)
					&& ((GameState.stageIndex >= 17) || (!GameState.isCareerMode())) && (!BoardScreens.retryPending) && (GameState.matchCount > 0))
			{
				int rank = GameState.matchCount;
				ArenaManager.setPlayerRank(rank);
				ArenaManager.chooseOpponents();
				Painter.setVisible(3, 0x7f, true);
				Painter.setPosition(3, 0x80, 0, 0);
				if (ArenaManager.getPlayerRank() > 0)
				{
					drawOption(3, 130, 0x85, GameState.joinLabel(GameState.getText(2677), new StringBuffer().append(ArenaManager.getPlayerRank()).toString()), true, 0, 0);
				}
				Painter.setPosition(3, 0x81, 0, 0);
				Painter.setTextValue(ArenaManager.formatTimeLeft(), 3, 0x84, 0, 0);
				Painter.drawElement(3, 0x86, 0, 0);
				Painter.setVisible(3, 0x89, true);
				showEventButton = false;
			}
			else
			{
				Painter.setVisible(3, 0x89, false);
				Painter.setVisible(3, 0x7f, false);
				Painter.setVisible(3, 0x80, false);
				Painter.setVisible(3, 130, false);
				Painter.setVisible(3, 0x83, false);
				Painter.setVisible(3, 0x81, false);
				Painter.setVisible(3, 0x84, false);
				Painter.setVisible(3, 0x86, false);
				Painter.setVisible(3, 0x89, false);
				// Without a panel, the event button still shows unless one of the panel's base
				// conditions fails. So it stays visible when only matchCount or the same-team rule
				// blocked the panel.
				if (!GameState.canPlayMatch() || (ArenaManager.currentEvent == null) || ((GameState.stageIndex < 17) && GameState.isCareerMode()) || BoardScreens.retryPending)
				{
					showEventButton = false;
				}
			}
			Painter.setVisible(3, 0x5e, showEventButton);
		}
		// Phase 4 saves only while the check returns true.
		if ((phase == 4) && android.support.v4.a.d.isRunning())
		{
			GameState.saveState();
		}
	}

}
