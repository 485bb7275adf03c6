/*
 * Reward screen 35. On keys 5, 11 or 18 it goes back, grants every tutorial-finish reward from
 * RewardConfig, and opens popup 106 listing the rewards and the state to enter next; key 19 shows
 * message 356.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardResultState extends ScreenState implements SizeConstants {
	public RewardResultState() {
		super.resetTo(35, 0);
		// These six elements are hidden once, at construction, not in init.
		DrawUtil.setVisible(currentView.type, 14, false);
		DrawUtil.setVisible(currentView.type, 15, false);
		DrawUtil.setVisible(currentView.type, 23, false);
		DrawUtil.setVisible(currentView.type, 24, false);
		DrawUtil.setVisible(currentView.type, 32, false);
		DrawUtil.setVisible(currentView.type, 33, false);
	}
	@Override
	public final void init() {
		super.init();
	}

	@Override
	public final void updateLogic() {
		switch (Platform.getLastKey()) {
		case 5:
		case 11:
		case 18:
			GameState.trackEvent("258087");
			GameState.goBack();
			int[] tutorialTypes = RewardConfig.getInstance().finishTutorialRewardsType;
			int[] tutorialAmounts = RewardConfig.getInstance().finishTutorialRewardsAmount;
			if (tutorialTypes != null && tutorialAmounts != null) {
				// The length comes from the types array, so the amounts array must be at least as
				// long.
				int len = tutorialTypes.length;
				// One set is shared by every collectReward call in this loop.
				HashSet uniqueTypes = new HashSet();

				for (int i = 0; i < len; ++i) {
					GameState.collectReward(tutorialTypes[i], tutorialAmounts[i], uniqueTypes);
					GameState.trackEvent("253251", tutorialTypes[i], tutorialAmounts[i]);
				}
			}

			try {
				JSONObject msgArgs = new JSONObject();
				msgArgs.put("title", GameState.getText(2511));
				msgArgs.put("message", GameState.getText(3120));
				msgArgs.put("reward type", tutorialTypes);
				msgArgs.put("reward amount", tutorialAmounts);
				// The next state is 71 unless a BoardScreens popup is open, in which case
				// connectivityCode(true) decides it.
				if (!BoardScreens.popupOpen) {
					msgArgs.put("next state", 71);
				} else {
					msgArgs.put("next state", BoardScreens.connectivityCode(true));
				}

				ScreenState msg = GameState
						.createMessage(106, msgArgs);
				GameState.showPopup(msg, false);
			} catch (JSONException e) {
				// If building the JSON fails, the same target state is entered directly, without
				// the popup.
				if (!BoardScreens.popupOpen) {
					GameState.changeState(71);
				} else {
					GameState.changeState(BoardScreens.connectivityCode(true));
				}
			}
			break;
		case 19:
			GameState.showMessage(356);
		default:
		}
	}

	@Override
	public final void drawOverlay() {
	}
}
