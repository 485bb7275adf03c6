/*
 * Prompt screen 46: area 9 opens message 131, while area 0 and key 19 open message 144 unless
 * GameState.skipPrompt is set.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RetryCountState extends ScreenState implements SizeConstants {
	/**
	 * Counts updateLogic calls from construction; init does not reset it.
	 */
	private int tickCount = 0;

	public RetryCountState() {
		super.resetTo(46, 0);
	}

	@Override
	public final void init() {
		super.init();
	}

	@Override
	public final void updateLogic() {
		++this.tickCount;
		switch (Platform.getLastKey()) {
		case 5:
		case 11:
		case 18:
			HitArea area = currentView.selected;
			if (area != null) {
				// Area 9 is ignored during the first nine updates.
				if (area.id == 9 && this.tickCount >= 10) {
					GameState.showPopup(GameState.createMessage(131, (JSONObject) null), false);
				} else if (area.id == 0) {
					if (!GameState.skipPrompt) {
						GameState.showPopup(GameState.createMessage(144, (JSONObject) null), true);
					}

					// skipPrompt suppresses only one prompt, because it is cleared each time.
					GameState.skipPrompt = false;
				}

				// pendingAction 11 is set for any tapped area, even one not handled above.
				DrawUtil.pendingAction = 11;
			}
			break;
		case 19:
			if (!GameState.skipPrompt) {
				GameState.showPopup(GameState.createMessage(144, (JSONObject) null), true);
			}

			GameState.skipPrompt = false;
		}

	}

	@Override
	public final void drawOverlay() {
		GameState controller = FormationScreen.gameController;
		GameState.drawImage(199, GameState.screenWidth >> 1, GameState.screenHeight - 25, 0);
	}
}
