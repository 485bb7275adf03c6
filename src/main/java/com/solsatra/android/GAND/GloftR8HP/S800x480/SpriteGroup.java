/*
 * Binds a layout type from DrawUtil to live widgets and touch areas. Every method addresses an
 * element by its index in DrawUtil.getLayer(type). Drawing, attributes, text and scrolling go
 * through DrawUtil with that type, while hit areas carry the touch state: 0 idle, 1 hover, 2
 * pressed, 3 hidden. handleTouch subtracts offsetX and offsetY, which the owner keeps equal to its
 * position, and stores the claimed area in selected for the owner to read right afterwards. free
 * drops everything, after which load must run again.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

/**
 * One layout type's cells: one Widget per definition from Painter.getDefs(type), plus the hit
 * areas bound to them in load(). Until load() runs, cells and entries are null, and any call that
 * touches them throws.
 */
public final class SpriteGroup {
    /**
     * Index i holds the widget for layer entry i.
     */
    Widget[] cells;
    /**
     * HitArea objects registered by updateWidgetState during load and looked up by their id field.
     */
    private Vector entries;
    /**
     * The area claimed by the last handleTouch, or null when none was claimed.
     */
    HitArea selected;
    int type;
    /**
     * The owner's position, subtracted from touch and hover points before each hit test.
     */
    int offsetX;
    int offsetY;

    /**
     * Leaves type at -1 and loads no layer.
     */
    public SpriteGroup() {
        type = -1;
        offsetX = 0;
        offsetY = 0;
    }

    public SpriteGroup(int type) {
        this.type = type;
        DrawUtil.loadLayer(this.type);
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Draws each element in [from, to) at x 0 and y value. extra is unused, and from >= to draws
     * nothing.
     */
    public final void fillRange(int from, int to, int extra, int value) {
        for (; from < to; ++from) {
            setFrame(from, 0, value, false);
        }
    }

    public final void drawAt(int idx, int x, int y, float scaleX, float scaleY) {
        DrawUtil.drawWidgetEntry(cells[idx], DrawUtil.getLayer(type)[idx], x, y, scaleX, scaleY);
    }

    public final void drawSprite(int idx, int x, int y) {
        DrawUtil.drawSpriteEntry(cells[idx], DrawUtil.getLayer(type)[idx], x, y);
    }

    /**
     * For elements of kind 214 or 216, passes the hit area whose id matches idx so DrawUtil can
     * update it along with the widget; all other kinds get null.
     */
    public final void setValue(int idx, int attr, int value) {
        HitArea hit = null;
        if (DrawUtil.elements[type][idx][0] == 214 || DrawUtil.elements[type][idx][0] == 216) {
            for (int j = 0; j < this.entries.size(); ++j) {
                hit = (HitArea)this.entries.elementAt(j);
                if (hit.id == idx) {
                    break;
                }
            }
            DrawUtil.updateElement(type, idx, attr, value, cells[idx], hit);
            return;
        }
        DrawUtil.updateElement(type, idx, attr, value, cells[idx], null);
    }

    /**
     * First, for kinds 214, 216 and 209, moves attributes 2 and 3 by dx and dy from their raw
     * values. Then, for the kinds in the switch, writes dx and dy unchanged into a kind-specific
     * pair; for example, kind 205 gets dx in attribute 15 and dy in 16. Kinds missing from the
     * switch, including 209, 214 and 216, get no second write.
     */
    public final void layoutCell(int idx, int dx, int dy) {
        short kind = this.getAttr(idx, 0);
        int xAttr = 16;
        int yAttr = 14;
        if (kind == 214 || kind == 216 || kind == 209) {
            this.setValue(idx, 2, this.getAttrRaw(idx, 2) + dx);
            this.setValue(idx, 3, this.getAttrRaw(idx, 3) + dy);
        }
        switch (kind) {
            case 202:
                xAttr = 13;
                break;
            case 205:
                yAttr = 16;
                xAttr = 15;
                break;
            case 210:
                xAttr = 13;
                break;
            case 211:
                xAttr = 14;
                yAttr = 15;
                break;
            case 212:
                yAttr = 17;
                break;
            case 213:
                xAttr = 14;
                yAttr = 15;
                break;
            case 217:
                xAttr = 19;
                yAttr = 20;
                break;
            case 218:
                yAttr = 17;
                break;
            default:
                yAttr = -1;
                xAttr = -1;
                break;
        }
        if (xAttr != -1 && yAttr != -1) {
            this.setValue(idx, xAttr, dx);
            this.setValue(idx, yAttr, dy);
        }
    }

    /**
     * Advances every widget by the current GameState.frameCount.
     */
    public final void drawAll() {
        int count = DrawUtil.getLayer(type).length;
        for (int i = 0; i < count; ++i) {
            DrawUtil.tickWidget(cells[i], DrawUtil.getLayer(type)[i], GameState.frameCount);
        }
    }

    /**
     * Attribute 21 caches the height of the wrapped text and is measured only while it is 0 or
     * less, using attributes 5 and 6, the font in attribute 7 and '^' as a line break. When
     * attribute 18 is 1 and attribute 6 is smaller than that height, attribute 20 scrolls: it
     * starts at attribute 6, drops by attribute 19 on each call and wraps back once it falls below
     * minus the height. Example: with 6 = 40, 21 = 100 and 19 = 2 it goes 38, 36 and so on, and
     * the first value below -100 is replaced by 40.
     */
    public final void setText(String text, int idx, int extra, int width) {
        DrawUtil.drawMarqueeTextAt(text, type, idx, 0, width);

        if (this.getAttr(idx, 21) <= 0) {
            short fontId = this.getAttr(idx, 7);

            String wrapped = text.replace('\u005e', '\n');

            short[] lines = GameState.fonts[fontId].wrapText(
                    wrapped,
                    this.getAttr(idx, 5),
                    this.getAttr(idx, 6),
                    GameState.fontScales[fontId] / Platform.fontScaleBase);

            this.setValue(idx, 21, GameState.fonts[fontId].getTextHeight(lines[0]));

            if (this.getAttr(idx, 18) == 1 && this.getAttr(idx, 6) < this.getAttr(idx, 21))
                this.setValue(idx, 20, this.getAttr(idx, 6));
        }

        if (this.getAttr(idx, 18) == 1 && this.getAttr(idx, 6) < this.getAttr(idx, 21)) {
            short limit = this.getAttr(idx, 6);
            this.setValue(idx, 20, this.getAttr(idx, 20) - this.getAttr(idx, 19));
            if (this.getAttr(idx, 20) < -this.getAttr(idx, 21))
                this.setValue(idx, 20, limit);
        }
    }

    /**
     * Redraws elements 0 to count - 1 at the origin; the first argument is ignored.
     */
    public final void resetRange(int unused, int count) {
        fillRange(0, count, 0, 0);
    }

    public final short getAttr(int idx, int attr) {
        return DrawUtil.getField(this.type, idx, attr);
    }

    public final short getAttrRaw(int idx, int attr) {
        return DrawUtil.getRawField(this.type, idx, attr);
    }

    public final void setTextAt(String text, int idx, int x, int y) {
        DrawUtil.drawTextEntryAt(text, this.type, idx, x, y);
    }

    public final boolean isLoaded() {
        return this.cells != null;
    }

    /**
     * Reloading builds new arrays, which drops all earlier widgets and hit states.
     */
    public final void load() {
        int count = DrawUtil.getLayer(type).length;
        cells = new Widget[count];
        entries = new Vector();

        for (int i = 0; i < count; ++i) {
            cells[i] = DrawUtil.createWidget(DrawUtil.getLayer(type)[i]);
            DrawUtil.updateWidgetState(cells[i], i, DrawUtil.getLayer(type)[i], this.entries);
        }
    }

    /**
     * Redraws every element, and also the hit areas when GameState.repaintAll is set.
     */
    public final void reset() {
        resetRange(0, DrawUtil.getLayer(type).length);
        if (GameState.repaintAll) {
            updateAll();
        }
    }

    public final boolean handleTouch() {
        // Walks from the last registered area to the first, so the later area wins where areas
        // overlap, and only the first match is claimed.
        int i = entries.size() - 1;
        int claimed = 0;
        boolean changed = false;

        for (; i >= 0; i--) {
            HitArea hit = (HitArea)entries.elementAt(i);
            if (hit != null) {
                // Hidden entries (state 3, or an area that the screen hides) skip hit-testing and
                // are painted as idle, but their state field stays.
                if (hit.state == 3 || !DrawUtil.isVisible(type, hit.id)) {
                    DrawUtil.setButtonState(type, hit.id, 0, cells);
                } else if (claimed == 0 && hit.contains(GameState.touchX - offsetX, GameState.touchY - offsetY)) {
                    hit.state = 2;
                    selected = hit;
                    GameState.selectedId = hit.spare;
                    DrawUtil.setButtonState(type, hit.id, 2, cells);
                    changed = true;
                    claimed = 1;
                } else if (claimed == 0 && hit.contains(GameState.hoverX - offsetX, GameState.hoverY - offsetY)) {
                    hit.state = 1;
                    selected = hit;
                    DrawUtil.setButtonState(type, hit.id, 1, cells);
                    changed = true;
                    claimed = 1;
                } else {
                    hit.state = 0;
                    DrawUtil.setButtonState(type, hit.id, 0, cells);
                }
            }
        }

        if (claimed == 0) {
            selected = null;
        }
        // True exactly when an area was claimed.
        return changed;
    }

    public final void setTextStyled(String text, int idx, int x, int y, int style) {
        DrawUtil.drawTextEntryAt(text, type, idx, x, y, style);
    }

    /**
     * Hides every area from touches until resetStates, setSelected or releaseSelected brings it
     * back.
     */
    public final void markHidden() {
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            HitArea hit = (HitArea)entries.elementAt(i);
            if (hit != null) {
                hit.state = 3;
            }
        }
    }

    /**
     * A second call finds both fields null and leaves them null.
     */
    public final void free() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; ++i) {
                this.cells[i] = null;
            }
        }
        this.cells = null;
        if (this.entries != null) {
            this.entries.removeAllElements();
        }
        this.entries = null;
    }

    /**
     * Draws element idx at x, y in the way its kind requires, passing flag through unchanged.
     */
    public final void setFrame(int idx, int x, int y, boolean flag) {
        DrawUtil.drawSlotByKind(type, cells[idx], DrawUtil.getLayer(type)[idx], x, y, flag);
    }

    /**
     * This method and the other index getters below forward scroll queries for element idx to
     * DrawUtil under this group's type.
     */
    public final int getState(int idx) {
        return DrawUtil.getScrollIndex(type, idx);
    }

    public final boolean isActive(int idx) {
        return DrawUtil.isScrolling(type, idx);
    }

    public final void setActive(int idx) {
        DrawUtil.resetScrollIndex(type, idx);
    }

    public final void deactivate(int idx) {
        DrawUtil.clipToElement(type, idx);
    }

    public final int getFlags(int idx) {
        return DrawUtil.getScrollOffset(type, idx);
    }

    public final int getIndex(int idx) {
        return DrawUtil.getScrollStep(type, idx);
    }

    public final int getCount(int idx) {
        return DrawUtil.getVisibleItemCount(type, idx);
    }

    public final void setLabel(String text, int idx) {
        setTextAt(text, idx, 0, 0);
    }

    /**
     * Draws each registered hit area.
     */
    public final void updateAll() {
        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            HitArea hit = (HitArea)this.entries.elementAt(i);
            if (hit != null) {
                hit.draw();
            }
        }
    }

    /**
     * Returns every area to idle, including hidden ones, without repainting.
     */
    public final void resetStates() {
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            HitArea hit = (HitArea)entries.elementAt(i);
            if (hit != null) {
                hit.state = 0;
            }
        }
    }

    /**
     * Unlike resetStates, this also repaints each area's button as idle, and it expects entries to
     * contain no null.
     */
    public final void releaseSelected() {
        for (int i = entries.size() - 1; i >= 0; --i) {
            HitArea hit = (HitArea)entries.elementAt(i);
            hit.state = 0;
            DrawUtil.setButtonState(type, hit.id, 0, cells);
        }
    }

    /**
     * For kinds 214 and 216, on makes the hit area touchable (state 0) and off hides it from
     * touches (state 3), which resetStates lifts again. Off leaves such an area's shown flag, which
     * handleTouch also reads, so that only the page's own hidden areas stay out of its touches.
     */
    public final void setSelected(int idx, boolean on) {
        int idleState = 0;
        HitArea hit = null;
        if (DrawUtil.getLayer(type)[idx][0] == 214 || DrawUtil.getLayer(type)[idx][0] == 216) {
            for (int j = 0; j < this.entries.size(); ++j) {
                hit = (HitArea)this.entries.elementAt(j);
                if (hit.id == idx) {
                    break;
                }
            }
            hit.state = (on ? idleState : 3);
        }
        // Other kinds leave hit null, so their toggles are always forwarded.
        if (on || hit == null)
            DrawUtil.setSlotToggles(type, idx, on, hit);
    }
}
