/*
 * Closes out the session on input: keys 5, 11, 18 and 19 all mark this state finished, close the
 * game controller's panel and clear GameState.sessionActive.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class FinishRewardState extends ScreenState implements SizeConstants {
	public FinishRewardState() {
		super.resetTo(114, 0);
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
			this.putBoolean("finish", true);
			FormationScreen.gameController.closePanel();
			GameState.sessionActive = false;
			// Only keys 5, 11 and 18 log event 258059 and set pendingAction to 11; key 19 skips
			// both.
			GameState.trackEvent("258059");
			DrawUtil.pendingAction = 11;
			break;
		case 19:
			this.putBoolean("finish", true);
			FormationScreen.gameController.closePanel();
			GameState.sessionActive = false;
		}

	}

	@Override
	public final void drawOverlay() {
		GameState controller = FormationScreen.gameController;
		GameState.drawImage(199, GameState.screenWidth >> 1, GameState.screenHeight - 25, 0);
	}
}
