/*
 * Screen state set up with resetTo(45, 0). Keys 5, 11 and 18 open popup message 130 and set
 * DrawUtil.pendingAction to 11, while key 19 opens the same popup and leaves pendingAction
 * unchanged.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class BackToMenuState extends ScreenState implements SizeConstants {
	public BackToMenuState() {
		super.resetTo(45, 0);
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
			GameState.showPopup(GameState.createMessage(130, (JSONObject) null), true);
			DrawUtil.pendingAction = 11;
			break;
		case 19:
			GameState.showPopup(GameState.createMessage(130, (JSONObject) null), true);
		}
	}

	@Override
	public final void drawOverlay() {
		GameState controller = FormationScreen.gameController;
		GameState.drawImage(199, GameState.screenWidth >> 1, GameState.screenHeight - 25, 0);
	}
}
