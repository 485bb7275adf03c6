/*
 * A screen in a chain where each screen holds at most one child; update, isReady, getCurrentFrame
 * and getCurrentId all act on the deepest child. A screen draws either one SpriteGroup
 * (currentView) or every group in spriteGroups. On top of that comes an overlay of element ids
 * that fades out three seconds after timer. Children pass values up through the parent's data, and
 * a "finish" key set there makes update release the child.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONObject;

public class ScreenState implements LookupTables, ScriptTable {
	/**
	 * Text drawn at the highlightIndex element of the overlay.
	 */
	String str;
	/**
	 * Overlay opacity, lowered by 5 per update after three seconds; at 0 or below the overlay is
	 * cleared.
	 */
	int alpha;
	/**
	 * Set by attachSub; putInt and putBoolean write into this screen's data.
	 */
	ScreenState parentScreen;
	/**
	 * Created on first write; update reads "finish" from it to close the child.
	 */
	private JSONObject data;
	/**
	 * Overlay element ids as decimal strings, parsed in paint.
	 */
	Vector idList;

	protected SpriteGroup currentView = null;
	private ScreenState childScreen = null;
	private ObjectList spriteGroups = new ObjectList();

	boolean enabled = true;

	/**
	 * Overlay start time in milliseconds, compared with BoardScreens.getTimeMillis; 0 keeps the
	 * overlay inactive.
	 */
	long timer = 0;
	/**
	 * Element showing a countdown of cycleDuration from cycleTimer, a BoardScreens.getTotalTime
	 * value; -1 means none.
	 */
	int cycleIndex = -1;
	int cycleTimer = 0;
	int cycleDuration = 0;
	/**
	 * Element showing str, or -1 for none.
	 */
	int highlightIndex = -1;

	/**
	 * With an active overlay, touch phase 2 clears it and phases with bit 0 or bit 2 set count as
	 * ready; other phases, or ids whose timer is 0, give false. Without overlay ids the sprite
	 * groups decide.
	 */
	final public boolean isReady() {
		boolean z = true;
		if (childScreen != null) {
			z = childScreen.isReady();
		} else if (idList == null || idList.size() <= 0) {
			if (currentView != null) {
				z = currentView.handleTouch();
			} else {
				z = false;
				int size = spriteGroups.items.size();
				// Stops at the first group that takes the touch, so later groups never see it.
				for (int i = 0; i < size; i++) {
					if (((SpriteGroup) spriteGroups.items.elementAt(i)).handleTouch()) {
						z = true;
						break;
					}
				}
			}
		} else {
			if (hasItems()) {
				if (GameState.touchPhase == 2)
					resetIds();
				if (GameState.touchPhase == 2 || (GameState.touchPhase & 5) != 0) {
				} else
					z = false;
			} else
				z = false;
		}
		return z;
	}

	/**
	 * In list mode only the first group is checked; an empty list gives false.
	 */
	final public boolean isFilled() {
		boolean z = false;
		if (currentView != null) {
			z = currentView.isLoaded();
		} else {
			int size = spriteGroups.items.size();
			if (size != 0)
				z = ((SpriteGroup) spriteGroups.items.elementAt(0)).isLoaded();
		}
		return z;
	}

	/**
	 * The deepest screen must have currentView set; its selected area may be null.
	 */
	final public HitArea getCurrentFrame() {
		return hasSub() ? childScreen.getCurrentFrame() : currentView.selected;
	}

	/**
	 * An overlay whose timer is 0 is left as it is, ids included.
	 */
	final private void resetIds() {
		if (!hasItems())
			return;
		idList.removeAllElements();
		timer = 0;
		cycleIndex = -1;
		cycleTimer = 0;
		cycleDuration = 0;
		highlightIndex = -1;
		str = null;
	}

	public void init() {
		if (currentView != null) {
			currentView.load();
		} else {
			int size = spriteGroups.items.size();
			for (int i = 0; i < size; i++)
				((SpriteGroup) spriteGroups.items.elementAt(i)).load();
		}
	}

	/**
	 * Drops the child reference and clears the active screen id and platform cache; this version
	 * always returns true, so update then removes the child.
	 */
	public boolean release() {
		if (currentView != null) {
			currentView.free();
		} else {
			int size = spriteGroups.items.size();
			for (int i = 0; i < size; i++)
				((SpriteGroup) spriteGroups.items.elementAt(i)).free();
		}
		childScreen = null;
		GameState.activeScreenId = -1;
		Platform.clearCache();
		return true;
	}

	public final void paint() {
		int i;
		// enabled only gates the groups' reset; the overlay and the child are still painted.
		if (enabled) {
			if (currentView != null) {
				currentView.reset();
			} else {
				int size = spriteGroups.items.size();
				for (i = 0; i < size; i++)
					((SpriteGroup) spriteGroups.items.elementAt(i)).reset();
			}
		}
		drawOverlay();
		if (hasItems()) {
			Viewport.setBlendMode(0);
			Viewport.setColor(255, 255, 255, alpha);
			int size = idList.size();
			for (i = 0; i < size; i++) {
				int parseInt = Integer.parseInt((String) idList.elementAt(i));
				if (parseInt != cycleIndex && parseInt != highlightIndex) {
					// Attribute 0 of the element picks the draw call: 205 a sprite, 209 setText,
					// 210 setTextAt; other values draw nothing.
					switch (currentView.getAttr(parseInt, 0)) {
					case 205:
						currentView.drawSprite(parseInt, 0, 0);
						break;

					case 209:
						currentView.setText(null, parseInt, 0, 0);
						break;

					case 210:
						currentView.setTextAt(null, parseInt, 0, 0);
						break;
					}
				}
			}
			// show the remaining countdown time
			if (cycleIndex != -1 && cycleTimer != 0) {
				// Remaining time, clamped at 0: duration 5000 started at 1000 shows 2500 at 3500.
				i = cycleDuration - (BoardScreens.getTotalTime() - cycleTimer);
				if (i < 0)
					i = 0;
				currentView.setTextAt(AbilityScreen.formatDuration(i), cycleIndex, 0, 0);
			}
			if (highlightIndex != -1)
				if (currentView.getAttr(highlightIndex, 0) == 210)
					currentView.setTextAt(str, highlightIndex, 0, 0);
				else if (currentView.getAttr(highlightIndex, 0) == 209)
					currentView.setText(str, highlightIndex, 0, 0);
			// Restores full opacity so later drawing is not faded.
			Viewport.setColor(255, 255, 255, 255);
		}
		if (childScreen != null)
			enterScreen(childScreen);
	}

	final public boolean hasParent() {
		return parentScreen != null;
	}

	/**
	 * Switches to single-view mode with a new group of pageType and no child.
	 */
	final public void resetTo(int pageType, int showAllScreens) {
		spriteGroups.items.removeAllElements();
		currentView = new SpriteGroup(pageType);
		childScreen = null;
	}

	/**
	 * Paints only the deepest screen below scrState; screens between it and this one are skipped.
	 */
	final public void enterScreen(ScreenState scrState) {
		if (scrState.childScreen != null)
			enterScreen(scrState.childScreen);
		else
			scrState.paint();
	}

	final public boolean hasSub() {
		return childScreen != null;
	}

	/**
	 * With a true, scrState becomes the child of this screen's child and replaces any child that
	 * one had; with false it is added at the bottom of the chain.
	 */
	final public void pushScreen(ScreenState scrState, boolean a) {
		if (childScreen != null) {
			if (a)
				childScreen.attachSub(scrState);
			else
				childScreen.pushScreen(scrState, a);
		} else
			attachSub(scrState);
	}

	/**
	 * The deepest screen must have currentView set.
	 */
	final public int getCurrentId() {
		return hasSub() ? childScreen.getCurrentId() : currentView.type;
	}

	/**
	 * Writes to the parent's data if there is a parent, else to GameState.popupResult; JSON errors
	 * are ignored.
	 */
	final public void putInt(String key, int value) {
		if (!hasParent())
			try {
				GameState.popupResult.put(key, value);
			} catch (Exception e) {
			}
		else {
			ScreenState parentScr = parentScreen;
			if (parentScr.data == null)
				parentScr.data = new JSONObject();
			try {
				parentScr.data.put(key, value);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike putInt, it does nothing while storage is read-only.
	 */
	final public void putBoolean(String key, boolean value) {
		if (com.solsatra.common.storage.StorageState.isReadOnly())
			return;
		if (!hasParent())
			try {
				GameState.popupResult.put(key, value);
			} catch (Exception e) {
			}
		else {
			ScreenState parentScr = parentScreen;
			if (parentScr.data == null)
				parentScr.data = new JSONObject();
			try {
				parentScr.data.put(key, value);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets a flag in this screen's own data while it shows a child: a "finish" there closes the
	 * child (see update), as the child's own putBoolean does. Without a child there is nothing to
	 * close and the flag is not kept, so that it does not close the next child on its first update.
	 */
	final public void setFlag(String key, boolean value) {
		if (childScreen == null)
			return;
		if (data == null)
			data = new JSONObject();
		try {
			data.put(key, value);
		} catch (Exception e) {
		}
	}

	/**
	 * pendingAction -1 means nothing pending; -2 is cleared silently, and any other value is
	 * played once as a sound and cleared, so key sounds wait a frame. Key 19 plays sound 10 unless
	 * screen 48 was reached from 47, which also skips the selection sound.
	 */
	final public void handleNavigation() {
		int i;
		if (DrawUtil.pendingAction != -1) {
			if (DrawUtil.pendingAction == -2)
				DrawUtil.pendingAction = -1;
			else {
				GameState.playSound(DrawUtil.pendingAction);
				DrawUtil.pendingAction = -1;
			}
		} else {
			i = Platform.getLastKey();
			if ((i == 19 && GameState.activeDialog == null) || (i == 19 && currentView.selected == null)) {
				if (currentView.type == 48 && GameState.lastScreenId == 47)
					return;
				GameState.playSound(10);
			}
			if (currentView.selected != null)
				DrawUtil.playSelectionSound(currentView.type, currentView.getAttr(currentView.selected.id, 12), currentView.getAttr(currentView.selected.id, 13));
		}
	}

	/**
	 * Sets the parent before init and replaces any current child without releasing it.
	 */
	final public void attachSub(ScreenState scrState) {
		childScreen = scrState;
		childScreen.parentScreen = this;
		childScreen.init();
	}

	final public boolean hasKey(String key) {
		if (data == null)
			return false;
		return data.has(key);
	}

	/**
	 * Gives -1 when there is no data or the key is missing or not a number.
	 */
	final public int getInt(String key) {
		if (data != null)
			return data.optInt(key, -1);
		return -1;
	}

	final public void removeKey(String key) {
		if (data == null || !data.has(key))
			return;
		data.remove(key);
	}

	/**
	 * The overlay counts as active only with ids present and a non-zero timer.
	 */
	final public boolean hasItems() {
		return idList != null && idList.size() > 0 && timer != 0;
	}

	/**
	 * The child updates first; then a "finish" flag in this screen's data releases it. The flag is
	 * removed even when release returns false, so the child stays and is not retried. Without a
	 * child, the groups draw, then updateLogic, the overlay fade and navigation run, in that
	 * order.
	 */
	final public void update() {
		boolean z = GameState.stateFlag;
		if (childScreen != null) {
			childScreen.update();
			if (data != null && data.optBoolean("finish", false)) {
				if (childScreen.release())
					childScreen = null;
				data.remove("finish");
			}
		} else {
			if (currentView != null) {
				currentView.drawAll();
			} else {
				ObjectList objectList = spriteGroups;
				for (int i = 0; i < objectList.items.size(); i++)
					((SpriteGroup) objectList.items.elementAt(i)).drawAll();
			}
			updateLogic();
			// fade the overlay out after three seconds, then clear it
			if (hasItems()) {
				// From full opacity 255 the overlay is gone after 51 updates.
				if (BoardScreens.getTimeMillis() - timer > 3000) {
					alpha -= 5;
					if (alpha <= 0)
						resetIds();
				}
			}
			handleNavigation();
		}
	}

	public void updateLogic() {
	}

	public void drawOverlay() {
	}

	public void checkReady() {
		isReady();
	}

	/**
	 * Called by the core on every input that reaches the shown screen, after its areas were tested
	 * (checkReady). A screen that redoes its layout on input overrides it.
	 */
	public void dispatchInput() {
	}
}
