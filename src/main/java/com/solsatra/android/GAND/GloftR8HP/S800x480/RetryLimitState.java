/*
 * Screen 117 counts key presses and ends the session after the third; keys 5, 11, 18 and 19 all
 * run the same logic.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class RetryLimitState extends ScreenState implements SizeConstants {
	private int retryCount = 0;

	public RetryLimitState() {
		super.resetTo(117, 0);
	}

	@Override
	public final void init() {
		super.init();
	}

	@Override
	public final void updateLogic() {
		// Both Mover timers are restarted on every frame while this screen is shown.
		Mover.timeMarkA = GameState.currentTime();
		Mover.elapsedA = 0L;
		Mover.timeMarkB = GameState.currentTime();
		Mover.elapsedB = 0L;
		switch (Platform.getLastKey()) {
		case 5:
		case 11:
		case 18:
			// A press made while skipPrompt is set is not counted, and the flag is cleared either
			// way.
			if (!GameState.skipPrompt) {
				++this.retryCount;
			}

			GameState.skipPrompt = false;
			// Above 2, the session ends; otherwise field 8 of element 2 shows text 3442 plus the
			// count, so it shows 3443 after the first press.
			if (this.retryCount > 2) {
				this.putBoolean("finish", true);
				FormationScreen.gameController.closePanel();
				GameState.sessionActive = false;
			} else {
				DrawUtil.setField(currentView.type, 2, 8, this.retryCount + 3442);
			}
			break;
		case 19:
			if (!GameState.skipPrompt) {
				++this.retryCount;
			}

			GameState.skipPrompt = false;
			if (this.retryCount > 2) {
				this.putBoolean("finish", true);
				FormationScreen.gameController.closePanel();
				GameState.sessionActive = false;
			} else {
				DrawUtil.setField(currentView.type, 2, 8, this.retryCount + 3442);
			}
		}

	}

	@Override
	public final void drawOverlay() {
		GameState controller = FormationScreen.gameController;
		GameState.drawImage(199, GameState.screenWidth >> 1, GameState.screenHeight - 25, 0);
	}
}
