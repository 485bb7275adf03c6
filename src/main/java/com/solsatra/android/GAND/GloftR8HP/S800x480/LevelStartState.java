/*
 * Screen 31 checks at init whether GameState.pendingLevelStart and AbilityScreen.needsSetup are
 * both set. If so, it resets the team and game, generates a name, and opens a popup over layers 31
 * and 33. While that popup is up, busy blocks the buttons in updateLogic until area 44 or key 19
 * clears it. The other buttons open message 90, switch to state 30 or 91 with nextScreen 43, or
 * finish the tutorial; drawOverlay shows the banner text and the rating label for
 * AbilityScreen.nameId.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class LevelStartState extends ScreenState implements SizeConstants {
	/**
	 * True while the setup popup is up; areas 5, 17, 28 and 39 do nothing while it is set.
	 */
	private boolean busy = false;

	public LevelStartState() {
		super.resetTo(31, 0);
	}

	@Override
	public final void init() {
		super.init();
		this.busy = false;

		// Together, the two loops hide elements 34 to 37 and show 38 to 41.
		for (int i = 34; i <= 41; ++i) {
			DrawUtil.setVisible(currentView.type, i, false);
		}

		for (int i = 38; i <= 41; ++i) {
			DrawUtil.setVisible(currentView.type, i, true);
		}

		GameState.resetPopups();
		GameState.markLayers(new int[] { 31, 33 });
		// Runs once per setup request, because needsSetup is cleared after this block either way.
		if (GameState.pendingLevelStart && AbilityScreen.needsSetup) {
			AbilityScreen.resetMyTeam();
			AbilityScreen.resetGame(false);
			AbilityScreen.hasTeam = true;
			AbilityScreen.isLoaded = true;
			AbilityScreen.saved = true;
			// An explicit FormationScreen.presetNameId takes precedence over the level-type table.
			if (FormationScreen.presetNameId != -1) {
				AbilityScreen.nameId = (short) FormationScreen.presetNameId;
			} else {
				// Each level type maps to a fixed nameId; types 15 and 16 and any unlisted type
				// take getRandomNumber(1, 77).
				switch (GameState.levelType) {
				case 0:
					AbilityScreen.nameId = 9;
					break;
				case 1:
					AbilityScreen.nameId = 12;
					break;
				case 2:
					AbilityScreen.nameId = 11;
					break;
				case 3:
					AbilityScreen.nameId = 18;
					break;
				case 4:
				case 20:
					AbilityScreen.nameId = 32;
					break;
				case 5:
					AbilityScreen.nameId = 40;
					break;
				case 6:
					AbilityScreen.nameId = 25;
					break;
				case 7:
					AbilityScreen.nameId = 69;
					break;
				case 8:
				case 19:
					AbilityScreen.nameId = 66;
					break;
				case 9:
					AbilityScreen.nameId = 70;
					break;
				case 10:
					AbilityScreen.nameId = 27;
					break;
				case 11:
					AbilityScreen.nameId = 35;
					break;
				case 12:
					AbilityScreen.nameId = 24;
					break;
				case 13:
					AbilityScreen.nameId = 7;
					break;
				case 14:
					AbilityScreen.nameId = 21;
					break;
				case 15:
				case 16:
				default:
					AbilityScreen.nameId = (short) GameState.getRandomNumber(1, 77);
					break;
				case 17:
					AbilityScreen.nameId = 74;
					break;
				case 18:
					AbilityScreen.nameId = 50;
				}
			}

			AbilityScreen.currentNameId = AbilityScreen.nameId;

			// 反复生成名字,直到长度不超过9且不含屏蔽词
			do {
				AbilityScreen.bannerText = new String(
						AbilityScreen.loadNameData(AbilityScreen.currentNameId, false, true));
			} while (AbilityScreen.bannerText.length() > 9
					|| FormationScreen.containsBlockedWord(AbilityScreen.bannerText));

			// The accepted name is written with writeRosterText using arguments 9 and 37, and the
			// title and header texts that ResultSummaryState draws are then derived from it.
			AbilityScreen.writeRosterText(AbilityScreen.bannerText, 9, 37);
			AbilityScreen.titleText = AbilityScreen.formatShortName(AbilityScreen.bannerText);
			AbilityScreen.hintText = AbilityScreen.buildHeaderText();
			AbilityScreen.generateKeys();
			AbilityScreen.prepareLayout();
			GameState.showPopup(6, 31, 33, false, false,
					GameState.getText(3097), GameState.getText(3098));
			GameState.levelReady = true;
			// busy is set together with the popup, so the screen's buttons stay inert until the
			// popup is dismissed.
			this.busy = true;
			GameState.setMode(0);
		}

		AbilityScreen.needsSetup = false;
		// The promo popup 150 appears at most once, guarded by GameState.promoShown.
		if (!GameState.promoShown && GameState.promoEnabled) {
			GameState.promoShown = true;
			GameState.showPopup(GameState.createMessage(150, (JSONObject) null), false);
		}

	}

	@Override
	public final void updateLogic() {
		// A pending popup result is only discarded here, and this frame's input is skipped.
		if (getInt("pop_result") != -1) {
			removeKey("pop_result");
			removeKey("pop_id");
		} else {
			GameState.updateScreen(31);
			switch (Platform.getLastKey()) {
			case 5:
			case 11:
			case 18:
				HitArea viewedPos = currentView.selected;
				int areaId;
				if (viewedPos == null) {
					areaId = -1;
				} else {
					areaId = viewedPos.id;
				}

				if (areaId == 44) {
					this.busy = false;
				} else if (areaId == 5) {
					if (!this.busy) {
						this.attachSub(GameState.createMessage(90, (JSONObject) null));
						// Event 258062 is logged only during an active tutorial before step 17.
						if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
							GameState.trackEvent("258062");
						}
					}
				} else if (areaId == 17) {
					if (!this.busy) {
						GameState.selectedIndex = 0;
						GameState.changeState(30);
						GameState.nextScreen = 43;
					}
				} else if (areaId == 28) {
					if (!this.busy) {
						GameState.nameEntryType = 1;
						GameState.changeState(91);
						GameState.nextScreen = 43;
					}
				} else if (areaId == 39 && !this.busy) {
					GameState.finishTutorial();
				}
				break;
			case 19:
				// Key 19 first clears busy and the popups; only when the screen is not busy does
				// it show message 356.
				if (this.busy) {
					this.busy = false;
					GameState.resetPopups();
				} else {
					GameState.showMessage(356);
				}
				break;
			}

			FormationScreen.decayValue(31, 43);
			// While GameState.hasPending is set, elements 38 to 43 are hidden every frame,
			// overriding init.
			if (GameState.hasPending) {
				for (int i = 38; i <= 41; ++i) {
					DrawUtil.setVisible(currentView.type, i, false);
				}

				DrawUtil.setVisible(currentView.type, 43, false);
				DrawUtil.setVisible(currentView.type, 42, false);
			}

			// Element 44 is visible exactly while busy is set.
			if (this.busy) {
				DrawUtil.setVisible(currentView.type, 44, true);
			} else {
				DrawUtil.setVisible(currentView.type, 44, false);
			}

		}
	}

	@Override
	public final void drawOverlay() {
		GameState.setLabelId(31, 13, -1);
		DrawUtil.drawTextEntryAt(AbilityScreen.bannerText, 31, 15);
		FormationScreen.drawHighlight(AbilityScreen.nameId, 31, 24, 100);
		DrawUtil.drawTextEntryAt(GameState.getRatingLabel(AbilityScreen.nameId), 31, 26);
		GameState.showLayer(31, 6);
	}
}
