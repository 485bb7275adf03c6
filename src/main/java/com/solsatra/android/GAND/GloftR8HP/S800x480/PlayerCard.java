/*
 * Draws a player card from a raw byte record. parseData or setData copies the record and sets the
 * display name. draw then sets up translation, alpha and scale around drawDetails, which fills
 * layout type 53 from record bytes and AbilityScreen helpers. The layer is loaded in the
 * constructor, and a card without data draws nothing.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class PlayerCard extends SwayingSprite {
    String name;
    /**
     * The card's own copy of the record; fixed offsets such as 34, 41, 105 and 138 are read from
     * it.
     */
    public byte[] data;
    /**
     * When true, getKitIds gets the compact flag and the six slots keep their default field 9.
     */
    boolean compact;

    PlayerCard() {
        scaleX = 100;
        scaleY = 100;
        name = null;
        mode = 0;
        data = null;
        x = 0;
        y = 0;
        alpha = 255;
        compact = false;
        DrawUtil.loadLayer(53);
    }

    /**
     * Byte 105 holds the first-name length, with the name bytes from 106; byte 138 holds the
     * last-name length, with bytes from 139. A negative length means that part is absent. Example:
     * data[105] = 3 and data[138] = -1 make the three decoded, trimmed bytes the whole name. The
     * record must extend past offset 138 plus the last-name length.
     */
    public final void parseData(byte[] src) {
        data = new byte[src.length];
        System.arraycopy(src, 0, data, 0, data.length);
        byte firstLen = data[105];
        String firstName;
        if (firstLen < 0) {
            firstName = "";
        } else {
            byte[] nameBytes = new byte[firstLen];
            System.arraycopy(data, 106, nameBytes, 0, firstLen);
            firstName = AbilityScreen.decodeGbk(nameBytes).trim();
        }
        byte lastLen = data[138];
        String fullName;
        if (lastLen < 0) {
            fullName = new StringBuffer().append(firstName).toString();
        } else {
            byte[] nameBytes = new byte[lastLen];
            System.arraycopy(data, 139, nameBytes, 0, lastLen);
            fullName = new StringBuffer().append(firstName).append(" ").append(AbilityScreen.decodeGbk(nameBytes).trim()).toString();
        }
        name = fullName;
    }

    /**
     * Takes the name as given and does not read it from the record.
     */
    public final void setData(byte[] bytes, String name) {
        this.name = name;
        data = new byte[bytes.length];
        System.arraycopy(bytes, 0, data, 0, data.length);
    }

    @Override
    public final void draw() {
        // PagedListState.drawn, a missing record or full transparency each skip the card.
        if (PagedListState.drawn || data == null || alpha == 0) return;
        // Loads the rectangle of frame 0 of sprite 12 into buffer, which drawDetails uses as the
        // clip for the moving frame.
        DrawUtil.sprites[12].getFrameRect(buffer, 0, 0, 0);
        Viewport.translate(x, y);
        // Tints only when the card is partly transparent; the colour is set back to opaque white
        // below so later draws are not faded.
        if (255 != alpha) {
            Viewport.setBlendMode(0);
            Viewport.setColor(255, 255, 255, alpha);
        }
        Viewport.scale(scaleX / Platform.fontScaleBase, scaleY / Platform.fontScaleBase);
        drawDetails(x, y);
        Viewport.restoreTransform(1);
        if (255 != alpha) {
            Viewport.setColor(255, 255, 255, 255);
        }
        Viewport.setLighting(false);
        Viewport.setState(true, false);
        Viewport.restoreTransform(1);
    }

    void drawDetails(int drawX, int drawY) {
        // The rank index and the rarity class of byte 34 choose the kit ids written to fields of
        // elements 1, 10, 12 and 11.
        int rankIndex = AbilityScreen.getRankIndex(data);
        int rarity = AbilityScreen.classifyRank(data[34] & 0xFF);
        int[] kitIds = AbilityScreen.getKitIds(rankIndex, rarity, compact);
        DrawUtil.setField(53, 1, 6, kitIds[0]);
        DrawUtil.setField(53, 10, 6, kitIds[1]);
        DrawUtil.setField(53, 12, 6, kitIds[2]);
        DrawUtil.setField(53, 11, 6, kitIds[4]);
        DrawUtil.drawElement(53, 1, 0, 0);
        DrawUtil.drawTextEntryAt(FormationScreen.ellipsize(AbilityScreen.abbreviateName(name), 3, 130), 53, 4);
        DrawUtil.drawTextEntryAt(new StringBuffer().append(GameState.formatText(GameState.getText(443), GameState.toUnsigned(data[41]) & 0xFF)).toString(), 53, 5);
        int posIndex = data[34] & 0xFF;
        DrawUtil.drawElement(53, 11, 0, 0);
        DrawUtil.drawElement(53, 10, 0, 0);
        DrawUtil.drawTextEntryAt(GameState.getText(posIndex + 330), 53, 13);
        int value = AbilityScreen.calcPlayerValue(data, posIndex);
        FormationScreen.getDefaultSlot();
        DrawUtil.drawElement(53, 12, 0, 0);
        DrawUtil.drawTextEntryAt(new StringBuffer().append(value).toString(), 53, 14, 0, 0, 0);
        FormationScreen.drawFrameSprite(AbilityScreen.readRating(data), 53, 3, 0, 0, 50);
        AbilityScreen.setTeamSlot(53, 21, rankIndex);
        // From rank index 7 upward, and outside compact mode, each of slots 15 to 20 gets value 6
        // in field 9 before it is drawn.
        for (int slot = 0; slot < 6; slot++) {
            if (rankIndex >= 7 && !compact) {
                DrawUtil.setField(53, slot + 15, 9, 6);
            }
            DrawUtil.drawElement(53, slot + 15);
        }
        DrawUtil.drawTextEntryAt(AbilityScreen.formatAmount(AbilityScreen.getRating(data)), 53, 7);
        // Six stat bars, each using a pair of layout elements between 22 and 33 and a stat index
        // from 0 to 5.
        AbilityScreen.drawStatBar(53, 23, 22, 34, 0, data, drawX, drawY);
        AbilityScreen.drawStatBar(53, 25, 24, 35, 1, data, drawX, drawY);
        AbilityScreen.drawStatBar(53, 27, 26, 36, 2, data, drawX, drawY);
        AbilityScreen.drawStatBar(53, 29, 28, 37, 3, data, drawX, drawY);
        AbilityScreen.drawStatBar(53, 31, 30, 38, 4, data, drawX, drawY);
        AbilityScreen.drawStatBar(53, 33, 32, 39, 5, data, drawX, drawY);
        // The animated overlay appears only in mode 0 at full scale. It clips to the card
        // rectangle, draws frame 0 of sprite 13 along a diagonal, then restores the earlier clip.
        if (mode == 0 && scaleX == 100) {
            boolean fxOn = GameState.fxEnabled;
            int clipX = Viewport.getClipX();
            int clipY = Viewport.getClipY();
            int clipW = Viewport.getClipWidth();
            int clipH = Viewport.getClipHeight();
            Viewport.setClip(
                x + buffer[0] + ScreenMetrics.centerX,
                y + buffer[1] + swayOffset + DrawUtil.getField(53, 0, 3),
                buffer[2],
                buffer[3]
            );
            // swing runs from 40 down to -39 over 80 ticks. At ticks % 80 = 0 the frame sits at
            // (800, -440), and at 40 it sits at (0, 0).
            int swing = 40 - Platform.ticks() % 80;
            DrawUtil.sprites[13].drawFrame(0, swing * 20, -swing * 11);
            Viewport.setClip(clipX, clipY, clipW, clipH);
        }
    }

    @Override
    public final void setFrame(int[] values) {
        hasEvent = true;
        state = 119;
        initParam = values[0];
        x = values[1];
        y = values[2];
        typeId = values[3];
    }
}
