/*
 * Read-only scrolling list of text pairs from LookupTables. init takes itemTotal from
 * LookupTables.itemCount and resets the shared GameState.scrollOffset, updateLogic commits
 * finished drags of element 11 to that offset, and drawOverlay adds the live drag to position each
 * row. Area 7 or key 19 finishes the screen.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ScrollListState extends ScreenState implements SizeConstants {
	private int scrollPos;
	private int itemTotal;
	/**
	 * Reset in init, so area 7 is ignored for the first nine updates after each init.
	 */
	private int tickCount = 0;

	public ScrollListState() {
		super.resetTo(47, 0);
	}

	@Override
	public final void init() {
		super.init();
		this.scrollPos = 0;
		this.tickCount = 0;
		this.itemTotal = LookupTables.itemCount;
		GameState.scrollOffset = 0;
	}

	@Override
	public final void updateLogic() {
		++this.tickCount;
		switch (Platform.getLastKey()) {
		case 5:
		case 11:
		case 18:
			HitArea area = currentView.selected;
			int areaId = area == null ? -1 : area.id;
			if (areaId == 7 && this.tickCount >= 10) {
				this.putBoolean("finish", true);
				DrawUtil.pendingAction = 11;
			}
			break;
		case 19:
			this.putBoolean("finish", true);
		}

		int dragDelta = DrawUtil.getScrollIndex(currentView.type, 11);
		// A drag is committed only after it stops, and the offset is clamped to 0..itemTotal -
		// visibleCount; for example, 15 items with 6 visible give 0 to 9.
		if (!DrawUtil.isScrolling(currentView.type, 11) && dragDelta != 0) {
			DrawUtil.resetScrollIndex(currentView.type, 11);
			int visibleCount = DrawUtil.getVisibleItemCount(currentView.type, 11);
			GameState.scrollOffset += dragDelta;
			int max = this.itemTotal - visibleCount;
			GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, max);
		}

		GameState.maxScroll = this.itemTotal - DrawUtil.getVisibleItemCount(currentView.type, 11);
	}

	@Override
	public final void drawOverlay() {
		DrawUtil.clipToElement(currentView.type, 11);
		int itemHeight = DrawUtil.getScrollStep(currentView.type, 11);
		int visibleCount = DrawUtil.getVisibleItemCount(currentView.type, 11);
		// yOffset is the sub-row pixel part of the drag; it is zeroed at either end so the list is
		// not pulled past its bounds.
		int yOffset = DrawUtil.getScrollOffset(currentView.type, 11) % itemHeight;
		int dragDelta = DrawUtil.getScrollIndex(currentView.type, 11);
		int clampedScroll = GameState.scrollOffset + dragDelta;
		int maxScroll = this.itemTotal - visibleCount;
		
		int startIdx = GameState.clamp(clampedScroll, 0, maxScroll);
		if (startIdx <= 0 && yOffset > 0 || startIdx >= this.itemTotal - visibleCount && yOffset < 0) {
			yOffset = 0;
		}

		// Every item is drawn without culling; clipToElement limits output to element 11, and even
		// rows get background widget 2.
		for (int i = 0; i < this.itemTotal; ++i) {
			int y = (i - startIdx) * itemHeight + yOffset;
			if (i % 2 == 0) {
				DrawUtil.drawWidgetAt(currentView.type, 2, 0, y);
			}

			int textId = LookupTables.menuItemIds[i + 0];
			DrawUtil.drawTextEntryAt(GameState.getText(textId), currentView.type, 10, 0, y);
			textId = LookupTables.menuItemIdsB[i + 0];
			DrawUtil.drawTextEntryAt(GameState.getText(textId), currentView.type, 9, 0, y);
		}

		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		// The arrows follow the committed offset: 12 alone at the top, 13 alone at the end, and
		// both in between.
		if (GameState.scrollOffset <= 0) {
			DrawUtil.drawWidgetAt(currentView.type, 12, 0, 0);
		} else if (GameState.scrollOffset >= this.itemTotal - visibleCount) {
			DrawUtil.drawWidgetAt(currentView.type, 13, 0, 0);
		} else {
			DrawUtil.drawWidgetAt(currentView.type, 13, 0, 0);
			DrawUtil.drawWidgetAt(currentView.type, 12, 0, 0);
		}

	}
}
