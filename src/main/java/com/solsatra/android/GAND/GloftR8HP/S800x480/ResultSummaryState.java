/*
 * Result screen 32. init copies cacheBuffer bytes 72 to 75 into field 6 of elements 16 to 19, and
 * drawOverlay shows stats from bytes 10 to 14 together with AbilityScreen.titleText and hintText,
 * which LevelStartState.init builds.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ResultSummaryState extends ScreenState implements SizeConstants {
	public ResultSummaryState() {
		super.resetTo(32, 0);
	}

	@Override
	public final void init() {
		super.init();
		DrawUtil.setField(currentView.type, 18, 6, AbilityScreen.cacheBuffer[72]);
		// Bytes 74 and 75 are shifted by 20, so a stored 3 becomes 23.
		DrawUtil.setField(currentView.type, 16, 6, AbilityScreen.cacheBuffer[74] + 20);
		DrawUtil.setField(currentView.type, 19, 6, AbilityScreen.cacheBuffer[73]);
		DrawUtil.setField(currentView.type, 17, 6, AbilityScreen.cacheBuffer[75] + 20);
	}

	@Override
	public final void updateLogic() {
		switch (Platform.getLastKey()) {
		case 5:
		case 11:
		case 18:
			HitArea viewedPos = currentView.selected;
			int id = viewedPos == null ? -1 : viewedPos.id;
			// Area 4 switches to state 88, and area 8 runs navigation and resets player data; both
			// of these, and key 19, finish the screen.
			if (id == 4) {
				GameState.changeState(88);
				this.putBoolean("finish", true);
				GameState.nextScreen = 43;
			} else if (id == 8) {
				this.handleNavigation();
				AbilityScreen.clearRecordFlags();
				AbilityScreen.resetPlayers();
				this.putBoolean("finish", true);
			}
			break;
		case 19:
			this.putBoolean("finish", true);
			break;
		}
	}

	@Override
	public final void drawOverlay() {
		AbilityScreen.applyPlayerStats(currentView.type, 26,
				AbilityScreen.cacheBuffer[10], AbilityScreen.cacheBuffer[11],
				AbilityScreen.cacheBuffer[12], AbilityScreen.cacheBuffer[13],
				AbilityScreen.cacheBuffer[14]);
		DrawUtil.drawTextEntryAt(AbilityScreen.titleText, currentView.type, 25);
		DrawUtil.drawTextEntryAt(AbilityScreen.hintText, currentView.type, 22);
	}
}
