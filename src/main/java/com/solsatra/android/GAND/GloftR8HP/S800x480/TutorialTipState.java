/*
 * Pages through tutorial texts passed in a JSONObject. init shows the first text in field 8 of
 * element 1, and each press of area 2 or key 19 moves to the next. Once tutorCount texts have been
 * shown, it goes back or, for tip type 2, opens the auction.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

// 教程提示状态
public final class TutorialTipState extends ScreenState {
	private int tutorIndex = 0; // 当前使用的新手引导说明索引
	private int tutorCount = 0; // 新手引导说明数量

	private int[] tutorTexts; // 新手引导说明
	private int tipType; // 新手引导类型

	public TutorialTipState(final JSONObject data) {
		this.tipType = data.optInt("tip type");
		// data must hold an int[] under "tutor text"; tutorCount counts its non-negative entries,
		// but pages use indexes from 0 upward, so [10, 11, -1] shows 10 and then 11.
		this.tutorTexts = (int[]) data.opt("tutor text");

		for (int i = 0; i < this.tutorTexts.length; i++) {
			if (this.tutorTexts[i] >= 0) {
				this.tutorCount++;
			}
		}

		super.resetTo(104, 0);
	}

	@Override
	public final void init() {
		super.init();
		DrawUtil.setField(currentView.type, 1, 8, this.tutorTexts[this.tutorIndex]);
		DrawUtil.pendingAction = 12;
	}

	@Override
	public final void updateLogic() {
		int action = Platform.getLastKey();
		switch (action) {
		case 5:
		case 11:
		case 18:
		case 19:
			HitArea viewedPos = currentView.selected;
			if ((viewedPos == null ? -1 : viewedPos.id) == 2 || action == 19) {
				DrawUtil.pendingAction = 12;
				this.tutorIndex++;
				if (this.tutorIndex >= this.tutorCount) {
					this.putBoolean("finish", true);
					if (this.tipType == 2) {
						GameState.openAuction();
					} else {
						GameState.goBack();
					}
				} else {
					DrawUtil.setField(currentView.type, 1, 8, this.tutorTexts[this.tutorIndex]);
				}
			}

			// Runs for all four keys; clearing selected keeps a tap from being read again on the
			// next frame.
			this.handleNavigation();
			currentView.selected = null;
		}

	}

	@Override
	public final void drawOverlay() {
	}
}
