/*
 * Loads screen layouts from binary layer data into per-layer arrays of short records, keeps the
 * parsed copy in elementsRaw and a working copy in elements, and then draws, animates and edits
 * those working records. loadLayer counts and parses the records by their type byte, and
 * resetLayer copies raw over working, moving x positions and swapping anchors when
 * GameState.language is 17. setLayer makes a layer current: it rebuilds the shared widgets array
 * for its slots and registers its touch areas, so drawing and ticking by slot index assume that
 * layer. Each frame the update methods tick every record (drag lists, tickers, scrolling text,
 * animations) and drawLayer draws them through drawSlotByKind. Field writes made through setField
 * also refresh the bound widget or HitArea, and init must run before any layer is loaded.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

public final class DrawUtil implements CheatStrings, LookupTables, Resettable, SizeConstants, Focusable, MaskTable, ScriptTable
{
    /**
     * Last per-frame step applied while a drag list snaps to an item boundary; when the snap ends,
     * its sign tells tickWidget whether to lower (positive) or raise (negative) the list's item
     * delta by one.
     */
    private static int flipDelta;
    /**
     * Layer last made current by setLayer or reloadLayer; the widgets array was built from it, and
     * playActionSound and resetScroll read it.
     */
    static int currentLayer;
    /**
     * Working records indexed [layer][slot][field]. Field 0 is the type code, 1 the id that
     * findSlotByIndex and getFieldVal match, 2 and 3 the x and y, 4 the anchor mode read by
     * applyAnchor; the remaining fields depend on the type. Ticking, drawing and setField change
     * these in place.
     */
    static short[][][] elements = null;
    /**
     * Records as parsed, linked and anchored by loadLayer; resetLayer copies them over elements,
     * which discards any runtime edits made to the working copy.
     */
    private static short[][][] elementsRaw = null;
    /**
     * Sprite banks indexed by a record's sprite field; an entry stays null until loadBaseSprites,
     * loadSpriteSet or loadSpriteList loads it, and drawSpriteEntry and drawAnimEntry draw nothing
     * for a record whose bank is null.
     */
    static Sprite sprites[] = null;
    /**
     * One widget per slot of the current layer, filled by setLayer and reloadLayer through
     * createWidget; slots that are not animated type 205 or 212 records hold null. The size of 550
     * matches HitArea.slotUsed, which setField also indexes by slot.
     */
    private static Widget[] widgets = new Widget[550];
    /**
     * Layer whose record drawSlotByKind is drawing; drawMessage looks up a linked icon in this
     * layer, so text drawn through the other entry points uses whichever layer was drawn last.
     */
    private static int activeLayer = -1;
    public static boolean guiFlag = true;
    /**
     * Sound queued for the next selection. -1 means none, -2 swallows the next selection sound
     * without playing anything, and any other value is played once by playActionSound,
     * playSelectionSound or updateLayerWithSound and then cleared to -1.
     */
    public static int pendingAction = -1;
    /**
     * When true, hasActiveTouchArea answers true without searching the hit areas, so the update
     * methods skip their no-area fallback.
     */
    static boolean touchCheckDisabled = false;
    /**
     * Set when a drag on a type 218 list passes the threshold and kept while it moves away from
     * the list ends; cleared when a list is parsed, when resetScroll runs, when a drag pushes
     * against the first or last item, or after the settle sound plays.
     */
    public static boolean scrollMoved = false;
    /**
     * Batch handle kept from sprites[5] for layer 40's first three slots; -1 means drawLayer has
     * not recorded the batches yet.
     */
    private static int nameLayerMark = -1;
    /**
     * Per-font table of up to 70 strings recorded as font batches by drawMessage; a font's table
     * is allocated on its first cached draw.
     */
    private static String textCache[][] = new String[5][];
    /**
     * Six ints per cached string, matching the slot in textCache: batch handle at offset 0, x at
     * 1, y at 2, palette at 4 and anchor at 5. For slot 3 the x is at index 19.
     */
    private static int textCacheInfo[][] = new int[5][];
    /**
     * Per-font slot that drawMessage overwrites next once all 70 slots are taken; it advances
     * round-robin, 69 wrapping to 0.
     */
    private static int textCacheNext[] = new int[5];
    /**
     * Strings that drawMessage may draw from the batch cache; only text equal to one of these
     * entries is cached.
     */
    private static String knownStrings[] = new String[70];
    /**
     * Scratch buffer reused by drawMessage to insert a space after a leading minus sign.
     */
    private static StringBuffer textBuffer = new StringBuffer("");
    /**
     * Ticker messages for type 217 records: slot 0 is the one shown, slot 1 the next one, which
     * hasNextMessage tests.
     */
    private static String messageQueue[] = new String[2];
    /**
     * Number of queued messages; popMessage shifts the queue down by one and decrements it.
     */
    private static int messageCount = 0;
    /**
     * Cached rectangle of layer 40 slot 3 for isTouchInButton, read on first use; boundMaxX and
     * boundMaxY hold the width and height from fields 5 and 6, not corner coordinates.
     */
    private static int boundMinX = 0;
    private static int boundMinY = 0;
    private static int boundMaxX = 0;
    private static int boundMaxY = 0;
    /**
     * Cached rectangle of layer 42 slot 10 for getSliderOffset, read the first time it is called
     * with a non-zero point while boundX is still 0.
     */
    private static int boundX = 0;
    private static int boundY = 0;
    private static int boundWidth = 0;
    private static int boundHeight = 0;
    public static int counterA = 0;
    public static int counterB = 0;
    /**
     * Shared return array of calcArabicXFlipOrMirror; every call overwrites it, so a caller must
     * use or copy the values before the next call.
     */
    private static short resultBuffer[] = new short[4];
    static int layerX;
    static int layerY;
    static int badgeOffsetX;
    static int badgeOffsetY;

    /**
     * Draws a slot as wrapped box text through drawMarqueeText; passing null makes it use the
     * string id in the record's field 8.
     */
    static void drawAt(int layerIdx, int slotIdx, int x, int y)
    {
        drawMarqueeTextAt(null, layerIdx, slotIdx, x, y);
    }

    /**
     * Draws a slot as a single text line through drawTextEntry with the record's own string, and
     * -1 keeps the palette from field 9.
     */
    static void drawAtNoAnim(int layerIdx, int slotIdx, int x, int y)
    {
        drawTextEntryAt(null, layerIdx, slotIdx, x, y, -1);
    }

    /**
     * Draws a slot's sprite frame or animation, using the widget that setLayer built for that slot
     * index in the current layer.
     */
    static void drawWidgetAt(int layerIdx, int slotIdx, int x, int y)
    {
        drawSpriteEntry(widgets[slotIdx], elements[layerIdx][slotIdx], x, y);
    }

    /**
     * Draws a slot's animation widget through drawAnimEntry; nothing is drawn when the slot has no
     * widget.
     */
    static void drawWidgetBase(int layerIdx, int slotIdx, int x, int y)
    {
        drawAnimEntry(widgets[slotIdx], elements[layerIdx][slotIdx], x, y);
    }

    /**
     * Draws a slot's string through drawBoxed, which reads the field layout of type 213 records.
     */
    static void drawRaw(int layerIdx, int slotIdx, int x, int y)
    {
        drawBoxed(elements[layerIdx][slotIdx], x, y);
    }

    /**
     * Reads the 9-byte header shared by every template: an unsigned type byte, three signed shorts
     * for id, x and y, then two unsigned bytes for the anchor mode and field 5. Every template
     * reader here then writes its own field 5 over that last byte. Returns the offset just past
     * the header, where the template's own data begins.
     */
    private static int readHeader(byte data[], int offset, short buf[])
    {
        buf[0] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[1] = Platform.readShort(data, offset);
        offset += 2;
        buf[2] = Platform.readShort(data, offset);
        offset += 2;
        buf[3] = Platform.readShort(data, offset);
        offset += 2;
        buf[4] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[5] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        return offset;
    }

    /**
     * Draws a slot like drawWidgetAt but lets a static frame be drawn at scaleX and scaleY;
     * animated slots ignore the scale.
     */
    static void drawScaled(int layerIdx, int slotIdx, int x, int y, float scaleX, float scaleY)
    {
        drawWidgetEntry(widgets[slotIdx], elements[layerIdx][slotIdx], x, y, scaleX, scaleY);
    }

    /**
     * Writes one field of a working record and keeps what depends on it in step: the slot's
     * widget, its hit area or its measured text metrics. An unchanged value returns at once, so
     * callers may write every frame without restarting animations. The value is narrowed to short,
     * and widget and hitArea may be null, in which case only the field changes.
     */
    static void updateElement(int layerIdx, int slotIdx, int fieldIdx, int newValue, Widget widget, HitArea hitArea)
    {
        if(elements[layerIdx][slotIdx][fieldIdx] == newValue)
            return;
        elements[layerIdx][slotIdx][fieldIdx] = (short)newValue;
        // Type 205: a new sprite index in field 5 re-attaches the widget only while field 7 holds
        // an animation, and a new field 7 restarts the widget on that animation.
        if(elements[layerIdx][slotIdx][0] == 205)
        {
            if(fieldIdx == 5 && elements[layerIdx][slotIdx][7] != -1)
            {
                if(widget != null)
                    widget.attach(sprites[newValue]);
            } else
            if(fieldIdx == 7 && widget != null)
                widget.setFrame(newValue, -1);
            return;
        }
        // Type 212 keeps its animation in field 6, so only that field restarts the widget.
        if(elements[layerIdx][slotIdx][0] == 212)
        {
            if(fieldIdx == 6 && widget != null)
                widget.setFrame(newValue, -1);
            return;
        }
        // Type 214 rectangles: moving or resizing through fields 2, 3, 5 or 6 rebuilds the hit
        // area from all four current values.
        if(elements[layerIdx][slotIdx][0] == 214)
        {
            if((fieldIdx == 2 || fieldIdx == 3 || fieldIdx == 5 || fieldIdx == 6) && hitArea != null)
                hitArea.setBounds(elements[layerIdx][slotIdx][2], elements[layerIdx][slotIdx][3], elements[layerIdx][slotIdx][5], elements[layerIdx][slotIdx][6], null, null);
            return;
        }
        // Type 216 areas: a change to the origin or any point rebuilds the hit area as a polygon
        // from fields 5 to 12, paired as (5,6), (7,8), (9,10) and (11,12).
        if(elements[layerIdx][slotIdx][0] == 216)
        {
            if((fieldIdx == 2 || fieldIdx == 3 || fieldIdx == 5 || fieldIdx == 7 || fieldIdx == 9 || fieldIdx == 11 || fieldIdx == 6 || fieldIdx == 8 || fieldIdx == 10 || fieldIdx == 12) && hitArea != null)
            {
                int rectSourceX[] = new int[4];
                int rectSourceY[] = new int[4];
                rectSourceX[0] = elements[layerIdx][slotIdx][5];
                rectSourceX[1] = elements[layerIdx][slotIdx][7];
                rectSourceX[2] = elements[layerIdx][slotIdx][9];
                rectSourceX[3] = elements[layerIdx][slotIdx][11];
                rectSourceY[0] = elements[layerIdx][slotIdx][6];
                rectSourceY[1] = elements[layerIdx][slotIdx][8];
                rectSourceY[2] = elements[layerIdx][slotIdx][10];
                rectSourceY[3] = elements[layerIdx][slotIdx][12];
                hitArea.setBounds(elements[layerIdx][slotIdx][2], elements[layerIdx][slotIdx][3], 0, 0, rectSourceX, rectSourceY);
            }
            return;
        }
        // Type 211 with a new string id: the text is measured again and the scroll offset in field
        // 11 restarts. If centring is off (field 13 is 0) or the text is wider than the box width
        // in field 7, it restarts at the right edge, e.g. box 200 and text 250 give 200; otherwise
        // it is set to 0 and tickWidget centres it. Under language 17 the restart at the edge is
        // skipped.
        if(elements[layerIdx][slotIdx][0] == 211)
        {
            if(fieldIdx == 6)
            {
                short buf[] = elements[layerIdx][slotIdx];
                buf[12] = (short)measureText(buf[5], GameState.getText(newValue));
                if(buf[13] == 0 || buf[12] > buf[7])
                {
                    if(GameState.language == 17)
                        return;
                    buf[11] = buf[7];
                } else
                {
                    buf[11] = 0;
                }
            }
        } else
        if(elements[layerIdx][slotIdx][0] == 209 && fieldIdx == 8)
        {
            // Type 209 with a new string id: the text is wrapped again with '^' as line break, and
            // field 21 gets the wrapped height times the font scale, which tickWidget compares
            // with the box height to run and wrap the vertical scroll.
            short buf[] = elements[layerIdx][slotIdx];
            short fontIdx = buf[7];
            String text = GameState.getText(newValue);
            text = text.replace('^', '\n');
            short results[] = GameState.fonts[fontIdx].wrapText(text, buf[5], buf[6], GameState.fontScales[fontIdx] / Platform.fontScaleBase);
            float textHeight = GameState.fonts[fontIdx].getTextHeight(results[0]);
            buf[21] = (short)(int)(GameState.fontScales[fontIdx] * textHeight / Platform.fontScaleBase);
        }
    }

    /**
     * Shows a touch area's pressed state on the animation and label linked to it when the layer
     * was loaded. buttonState 1 and 2 select alternate frames and palettes; any other value shows
     * the animation's field 6 frame and keeps the label's field 9 palette. Only type 214 and 216
     * areas are accepted; any other type logs an error and changes nothing, and an exception
     * during the update is ignored.
     */
    static void setButtonState(int layer, int index, int buttonState, Widget widgetList[])
    {
        try
        {
            short type = getField(layer, index, 0);
            if(type != 214 && type != 216)
            {
                Platform.logError((new StringBuffer()).append("GUI_SetButtonItemState Error!! This template is not touch area. layerID=").append(layer).append(",elementIndex=").append(index).toString());
                return;
            }
            short animIdx;
            short widgetIdx;
            short labelIdx;
            // A 216 area keeps its animation and label links in fields 18 and 19, a 214 area in
            // fields 12 and 13; loadLayer sets them to -1 or to the linked slot, and a negative
            // link is skipped below.
            if(216 == type)
            {
                labelIdx = getField(layer, index, 19);
                widgetIdx = getField(layer, index, 18);
                animIdx = widgetIdx;
            } else
            {
                labelIdx = getField(layer, index, 13);
                widgetIdx = getField(layer, index, 12);
                animIdx = widgetIdx;
            }
            // The animation's own record supplies the frame: field 6 is its current frame and
            // field 19 an optional partner id, -1 for none.
            if(animIdx >= 0 && widgetList != null && widgetList[widgetIdx] != null)
            {
                short frame = elements[layer][animIdx][6];
                short pairedId = elements[layer][animIdx][19];
                // With a partner, only state 2 does anything: this animation's field 6 takes its
                // field 8 frame, the type 212 partner with that id takes its field 10 frame, and
                // their linked type 210 texts take the palettes in fields 15 and 16. getFieldVal
                // yields slot 0 when no record matches.
                if(pairedId != -1)
                {
                    if(buttonState == 2)
                    {
                        setField(layer, animIdx, 6, elements[layer][animIdx][8]);
                        frame = elements[layer][animIdx][6];
                        int pairedIdx = getFieldVal(layer, 212, pairedId);
                        setField(layer, pairedIdx, 6, getField(layer, pairedIdx, 10));
                        short textId = elements[layer][animIdx][20];
                        if(textId != -1)
                        {
                            int textIdx = getFieldVal(layer, 210, textId);
                            setField(layer, textIdx, 9, getField(layer, textIdx, 15));
                        }
                        short pairedTextId = elements[layer][pairedIdx][20];
                        if(pairedTextId != -1)
                        {
                            int textIdx = getFieldVal(layer, 210, pairedTextId);
                            setField(layer, textIdx, 9, getField(layer, textIdx, 16));
                        }
                    }
                } else
                if(buttonState == 1)
                    frame = getField(layer, animIdx, 8);
                else
                if(buttonState == 2)
                    frame = getField(layer, animIdx, 10);
                // The widget restarts only when the chosen frame differs from its current
                // animation, so repeating the same state each frame keeps the animation running.
                if(frame != widgetList[widgetIdx].getAnim())
                    widgetList[widgetIdx].setFrame(frame, -1);
            }
            if(labelIdx >= 0)
            {
                // Label palette: field 9 by default, field 10 for state 1, field 11 for state 2; a
                // negative value leaves field 9 unchanged. States 1 and 2 write over field 9
                // itself.
                short palette = getField(layer, labelIdx, 9);
                if(buttonState == 1)
                    palette = getField(layer, labelIdx, 10);
                else
                if(buttonState == 2)
                    palette = getField(layer, labelIdx, 11);
                if(palette >= 0)
                    setField(layer, labelIdx, 9, palette);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Writes the visibility flag, 1 for show and 0 for hide, into the field each type keeps it in;
     * types without a case use field 11. drawSlotByKind reads the same field per type when it is
     * not forced.
     */
    static void setSlotToggles(int layerIdx, int slotIdx, boolean show, HitArea hitArea)
    {
        // Becomes the inverse of show and goes to HitArea.setHighlight for touch areas when no hit
        // area is passed.
        boolean bool = true;
        int byteOffset = 11;
        int valueInt = show ? 1 : 0;
        short buf[] = elements[layerIdx][slotIdx];
        // A slot without a record is left alone.
        if(buf == null)
            return;
        switch(buf[0])
        {
        case 205: 
            byteOffset = 10;
            break;

        case 209: 
            byteOffset = 10;
            break;

        case 210: 
            byteOffset = 8;
            break;

        case 211: 
            byteOffset = 10;
            break;

        case 212: 
            byteOffset = 18;
            break;

        case 213: 
            byteOffset = 8;
            break;

        case 214: 
            byteOffset = 10;
            break;

        case 216: 
            byteOffset = 16;
            break;

        case 218: 
            byteOffset = 12;
            break;

        case 219: 
            byteOffset = 9;
            break;

        case 220: 
            byteOffset = 7;
            break;

        default:
            break;
        }
        // Goes through setField so a bound widget or hit area is refreshed as with any other field
        // write.
        setField(layerIdx, slotIdx, byteOffset, valueInt);
        // Only touch area types 214 and 216, and only when called without a hit area as setVisible
        // does, update the slot's highlight.
        if((buf[0] == 214 || buf[0] == 216) && hitArea == null)
        {
            if(show)
                bool = false;
            HitArea.setHighlight(slotIdx, bool);
        }
    }

    /**
     * Draws one record by its type when its visibility field is 1, or always when bool is true;
     * types 214, 216, 218 and 220 and unknown types draw nothing. The layer is stored in
     * activeLayer first so drawMessage can find icons in the same layer.
     */
    static void drawSlotByKind(int layer, Widget widget, short buf[], int x, int y, boolean bool)
    {
        activeLayer = layer;
        switch(buf[0])
        {
        case 202:
            // Type 202: a filled rectangle in the record's own colour.
            if(bool || buf[11] == 1)
                drawSimple(buf, x, y, -1);
            break;

        case 205:
            if(bool || buf[10] == 1)
                drawSpriteEntry(widget, buf, x, y);
            break;

        // Type 209 draws wrapped box text from its own string id, 211 its string as one scrolling
        // line, 212 its animation widget and 213 a single text line.
        case 209:
            if(bool || buf[10] == 1)
                drawMarqueeText((String)null, buf, x, y);
            break;

        case 210:
            if(bool || buf[8] == 1)
                drawTextEntry(null, buf, x, y, -1);
            break;

        case 211:
            if(bool || buf[10] == 1)
                drawScrollingText(GameState.getText(buf[6]), buf, x, y);
            break;

        case 212:
            if(bool || buf[18] == 1)
                drawAnimEntry(widget, buf, x, y);
            break;

        case 213:
            if(bool || buf[8] == 1)
                drawBoxed(buf, x, y);
            break;

        // Type 217 draws only the message at the head of the queue and only while tickWidget's
        // state in field 18 is 1, 2 or 3; states 0 and 4 draw nothing.
        case 217:
            if(bool || buf[11] == 1)
            {
                String message = messageQueue[0];
                if(message != null)
                {
                    String text = message.replace('^', '\n');
                    short boxX = buf[2];
                    short boxY = buf[3];
                    short boxW = buf[5];
                    short boxH = buf[6];
                    short font = buf[7];
                    switch(buf[18])
                    {
                    case 1:
                    case 2:
                    case 3:
                        // The text is wrapped to the box at the font's display scale, the same way
                        // drawMarqueeText wraps box text.
                        short results[] = GameState.fonts[font].wrapText(text, boxW, boxH, GameState.fontScales[font] / Platform.fontScaleBase);
                        short palette = buf[9];
                        // The font's palette is shared by every draw with that font, so it is
                        // saved here and restored after drawing.
                        int oldPalette = GameState.fonts[font].getPalette();
                        if(palette >= 0)
                            GameState.fonts[font].setPalette(palette);
                        // Fields 19 and 20 shift the text origin inside the element, on top of the
                        // record's x and y and the caller's offset.
                        int drawX = buf[19] + x + boxX;
                        int drawY = buf[20] + y + boxY;
                        // The caller's clip is saved and put back with setClip after the text is
                        // drawn, so the box clip does not leak to later draws.
                        int clipX = Viewport.getClipX();
                        int clipY = Viewport.getClipY();
                        int clipW = Viewport.getClipWidth();
                        int clipH = Viewport.getClipHeight();
                        Viewport.clipRect(drawX, drawY, boxW, boxH);
                        // vertical alignment is replaced by top alignment so the ticker can scroll upwards
                        int anchor = TemplateFlags.anchors[buf[10]] & ~0x20 & ~2 | 0x10;
                        if((anchor & 2) != 0)
                            drawY += (boxH >> 1) - GameState.fonts[font].getLineHeight();
                        int textY = (anchor & 0x20) != 0 ? drawY + boxH : drawY;
                        if((anchor & 1) != 0)
                            drawX += boxW >> 1;
                        int textX = (anchor & 8) != 0 ? drawX + boxW : drawX;
                        // Field 16 is the vertical scroll offset from tickWidget, starting at the
                        // box height and moving up a page at a time.
                        GameState.fonts[font].drawWrapped(text, results, textX, textY + buf[16], 0, -1, anchor, GameState.fontScales[font]);
                        Viewport.setClip(clipX, clipY, clipW, clipH);
                        GameState.fonts[font].setPalette(oldPalette);
                        break;

                    default:
                        break;
                    }
                }
            }
            break;

        // Type 219 resets the clip to the whole screen.
        case 219:
            if(bool || buf[9] == 1)
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;

        default:
            break;
        }
    }

    /**
     * Draws text at the font's configured scale by scaling the viewport and dividing the position
     * by the same factor, so x and y stay in screen pixels. For example, a scale of 1.5 and x 300
     * draw at 200 in the scaled space, which lands back at 300. restoreTransform(1) then removes
     * that one scale.
     */
    static void drawFontText(int font, String text, int x, int y, int anchor)
    {
        float scale = GameState.fontScales[font] / Platform.fontScaleBase;
        Viewport.scale(scale, scale);
        GameState.fonts[font].drawString(text, x / scale, y / scale, anchor);
        Viewport.restoreTransform(1);
    }

    /**
     * Ticks a record with the current layer's widget for its slot index.
     */
    static void tickElement(int index, short buf[], int time)
    {
        tickWidget(widgets[index], buf, time);
    }

    /**
     * Prepares one record when its layer becomes current, or collects touch areas into vector when
     * a caller passes one. Animated records get their widget attached and restarted, text records
     * are measured, touch areas are registered, and ticker and drag-list state is cleared.
     */
    static void updateWidgetState(Widget widget, int index, short buf[], Vector vector)
    {
        switch(buf[0])
        {
        // Type 205 with an animation (field 7 not negative) re-attaches the sprite, moves the
        // widget to the record's x and y and restarts the animation.
        case 205:
        {
            short x = buf[2];
            short y = buf[3];
            short spriteIdx = buf[5];
            short anim = buf[7];
            if(anim >= 0)
            {
                Sprite sprite = sprites[spriteIdx];
                if(widget != null)
                {
                    widget.attach(sprite);
                    widget.setPos(x, y);
                } else
                {
                    widget = new Widget(sprite, x, y);
                }
                widget.setFrame(anim, -1);
            }
            break;
        }

        case 209:
        {
            // Type 209: field 21 gets the wrapped text height; when scrolling is on (field 18 is
            // 1) and that height exceeds the box height in field 6, the start offset in field 20
            // is set to the box height so the text enters from the bottom. For box 60 and text 100
            // it starts at 60.
            short font = buf[7];
            String text = GameState.getText(buf[8]).replace('^', '\n');
            short results[] = GameState.fonts[font].wrapText(text, buf[5], buf[6], GameState.fontScales[font] / Platform.fontScaleBase);
            buf[21] = (short)GameState.fonts[font].getTextHeight(results[0]);
            if(buf[18] == 1 && buf[6] < buf[21])
                buf[20] = buf[6];
            break;
        }

        // Same restart rule as updateElement: a centred text that fits gets offset 0, anything
        // else starts at the box width, except under language 17.
        case 211:
        {
            short stringId = buf[6];
            buf[12] = (short)measureText(buf[5], GameState.getText(stringId));
            if(buf[13] != 0 && buf[12] <= buf[7])
            {
                buf[11] = 0;
                break;
            }
            if(GameState.language != 17)
                buf[11] = buf[7];
            break;
        }

        // Type 212 is set up only when its sprite index in field 5 is below 20; the widget is
        // placed at 0,0 because drawAnimEntry positions it at every draw.
        case 212:
            if(buf[5] < 20)
            {
                short spriteIdx = buf[5];
                short anim = buf[6];
                Sprite sprite = sprites[spriteIdx];
                if(widget != null)
                {
                    widget.attach(sprite);
                    widget.setPos(0, 0);
                } else
                {
                    widget = new Widget(sprite, 0, 0);
                }
                widget.setFrame(anim, -1);
            }
            break;

        case 214:
        {
            short x = buf[2];
            short y = buf[3];
            short w = buf[5];
            short h = buf[6];
            short listIdx = buf[9];
            short enabled = buf[10];
            short keyIdx = buf[11];
            // Key index 0 to 13 maps through TemplateFlags.keyCodes; a negative or larger index
            // gives -1.
            int keyCode;
            if(keyIdx >= 0)
            {
                if(keyIdx < 14)
                    keyCode = TemplateFlags.keyCodes[keyIdx];
                else
                    keyCode = -1;
            } else
            {
                keyCode = -1;
            }
            // A screen's own areas are all kept: its group tests whether each shows as it is
            // touched (SpriteGroup.handleTouch), so an area that the screen shows later takes touches.
            if(vector != null)
            {
                vector.addElement(new HitArea(0, index, x, y, w, h, keyCode, 0, null, null));
                break;
            }
            // Without a vector only areas whose field 10 is 1 are registered, through
            // HitArea.allocSlot in the list numbered by field 9.
            if(enabled == 1)
                HitArea.allocSlot(listIdx, index, 0, x, y, w, h, keyCode, null, null);
            break;
        }

        // Type 216 polygons: the four points in fields 5 to 12 form the area; unlike type 214, an
        // area whose field 16 is not 1 is skipped even when collecting into vector.
        case 216:
        {
            short x = buf[2];
            short y = buf[3];
            int pointsX[] = new int[4];
            int pointsY[] = new int[4];
            pointsX[0] = buf[5];
            pointsX[1] = buf[7];
            pointsX[2] = buf[9];
            pointsX[3] = buf[11];
            pointsY[0] = buf[6];
            pointsY[1] = buf[8];
            pointsY[2] = buf[10];
            pointsY[3] = buf[12];
            short listIdx = buf[15];
            short enabled = buf[16];
            short keyIdx = buf[17];
            int keyCode;
            if(keyIdx >= 0)
            {
                if(keyIdx < 14)
                    keyCode = TemplateFlags.keyCodes[keyIdx];
                else
                    keyCode = -1;
            } else
            {
                keyCode = -1;
            }
            // Polygon areas go straight into the list numbered by field 15 instead of through
            // HitArea.allocSlot.
            if(enabled == 1)
            {
                HitArea area = new HitArea(1, index, x, y, 0, 0, keyCode, 0, pointsX, pointsY);
                if(vector != null)
                {
                    vector.addElement(area);
                    break;
                }
                HitArea.slots[listIdx].addElement(area);
            }
            break;
        }

        // Type 217 empties the message queue and puts the ticker back in state 0, so the next
        // queued message starts from the beginning.
        case 217:
            for(int i = 0; i < messageQueue.length; i++)
                messageQueue[i] = null;

            messageCount = 0;
            buf[18] = 0;
            break;

        // Type 218 that is visible (field 12 is 1): drag offsets, item delta and scrolling flag
        // are cleared; the touch start in fields 18 and 19 is kept.
        case 218:
            if(buf[12] == 1)
            {
                buf[8] = 0;
                buf[9] = 0;
                buf[10] = 0;
                buf[14] = 0;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Advances one record by a frame: animation widgets, vertical and horizontal text scrolling,
     * the ticker's state machine and drag-list scrolling. time is passed straight to
     * Widget.setAnim; other types do nothing.
     */
    static void tickWidget(Widget widget, short buf[], int time)
    {
        switch(buf[0])
        {
        case 205:
            // Only animated 205 records have a widget to advance, and the widget must exist here.
            if(buf[7] >= 0)
                widget.setAnim(time);
            break;

        // Type 209 vertical scroll, only when enabled and the text is taller than the box: field
        // 20 drops by the speed in field 19 each tick and jumps back to the box height once the
        // whole text is above the top. With box 60, text 100 and speed 2, it goes 60, 58, ... down
        // to -100, then -102 and back to 60.
        case 209:
            if(buf[18] == 1 && buf[6] < buf[21])
            {
                short boxHeight = buf[6];
                buf[20] -= buf[19];
                if(buf[20] < -buf[21])
                    buf[20] = boxHeight;
            }
            break;

        case 211:
        {
            // When visible, the text width in field 12 is measured again each tick, so a changed
            // string or font scale is picked up.
            if(buf[10] == 1)
            {
                short stringId = buf[6];
                buf[12] = (short)measureText(buf[5], GameState.getText(stringId));
            }
            // A text that fits with centring on is centred: box 200 and text 150 give offset 25.
            // When ScreenMetrics.screenWidth is 480, three string ids keep their current offset
            // instead.
            if(buf[13] != 0 && buf[12] <= buf[7])
            {
                if(ScreenMetrics.screenWidth == 480 && (buf[6] == 2721 || buf[6] == 2722 || buf[6] == 2873))
                    break;
                short textWidth = buf[12];
                buf[11] = (short)((buf[7] - textWidth) / 2);
                break;
            }
            short boxWidth = buf[7];
            // Under language 17 the text moves right by the speed in field 9 and wraps to minus
            // its width once wholly past the right edge; otherwise it moves left and wraps to the
            // box width once wholly past the left edge. With box 200, text 300 and speed 2, the
            // left scroll goes 200, 198, ... -300, then -302 and back to 200.
            if(GameState.language == 17)
            {
                buf[11] += buf[9];
                if(buf[11] > buf[7] + buf[12])
                    buf[11] = (short)-buf[12];
                break;
            }
            buf[11] -= buf[9];
            if(buf[11] < -buf[12])
                buf[11] = boxWidth;
            break;
        }

        // Visible 212 animations advance; hidden ones stay on their current frame.
        case 212:
            if(buf[18] == 1 && widget != null)
                widget.setAnim(time);
            break;

        // Type 217 ticker, run only while visible. Field 18 holds the state: 0 starts below the
        // box, 1 scrolls up into view, 2 waits, 3 scrolls up one page, 4 waits and then drops the
        // message. Field 16 is the vertical offset, field 17 the first line of the current page
        // and field 15 a timer in frame time.
        case 217:
            if(buf[11] == 1)
            {
                String message = messageQueue[0];
                if(message != null)
                {
                    String text = message.replace('^', '\n');
                    short boxW = buf[5];
                    short boxH = buf[6];
                    short font = buf[7];
                    // The box is converted into unscaled font units and wrapped at scale 1, e.g. a
                    // 300-wide box at font scale 1.5 wraps at 200; the line count in results[0]
                    // and the heights below are in those units.
                    short results[] = GameState.fonts[font].wrapText(text, (int)(boxW * Platform.fontScaleBase / GameState.fontScales[font]), (int)(boxH * Platform.fontScaleBase / GameState.fontScales[font]), 1F);
                    int spacing = GameState.fonts[font].getLineSpacing();
                    int lineHeight = GameState.fonts[font].getLineHeight() + spacing;
                    int textHeight = GameState.fonts[font].getTextHeight(results[0]);
                    // Whole lines that fit in the box; with box 60, line height 16 and spacing 2
                    // this is 60 / 18 = 3.
                    int linesPerPage = boxH / lineHeight;
                    boolean overflow = textHeight > boxH;
                    switch(buf[18])
                    {
                    // State 0: start a box height below the top, on the first page, with the timer
                    // cleared.
                    case 0:
                        buf[16] = (short)boxH;
                        buf[17] = 0;
                        buf[15] = 0;
                        buf[18] = 1;
                        break;

                    // State 1: move up by the speed in field 12 until the text's top reaches
                    // offset 0.
                    case 1:
                        buf[16] -= buf[12];
                        if(buf[16] <= 0)
                        {
                            buf[16] = 0;
                            buf[18] = 2;
                        }
                        break;

                    // State 2: wait field 14 frame-time units per visible line, e.g. 1000 per line
                    // and 3 lines wait 3000. Then scroll on when the text is taller than the box
                    // or another message waits; otherwise the timer restarts and the text stays
                    // put.
                    case 2:
                        buf[15] += GameState.frameTime;
                        if(buf[15] >= buf[14] * linesPerPage)
                        {
                            buf[15] = 0;
                            if(overflow)
                            {
                                buf[18] = 3;
                                break;
                            }
                            if(hasNextMessage())
                                buf[18] = 3;
                        }
                        break;

                    // State 3: move up until the next page boundary, -(page + 1) × lines per page
                    // × line height. With 3 lines of 18 the first page ends at -54 and the second
                    // at -108; at each boundary the offset snaps, the first line moves on by a
                    // page, and once it passes the line count the ticker goes to state 4.
                    case 3:
                        buf[16] -= buf[12];
                        if(buf[16] <= -(buf[17] / linesPerPage + 1) * (linesPerPage * lineHeight))
                        {
                            buf[16] = (short)(-(buf[17] / linesPerPage + 1) * (lineHeight * linesPerPage));
                            buf[18] = 2;
                            buf[17] += linesPerPage;
                            if(buf[17] >= results[0])
                            {
                                buf[18] = 4;
                                buf[15] = 0;
                            }
                        }
                        break;

                    // State 4: with another message queued, wait field 13 units before dropping
                    // this one; with none, drop it at once. Either way the ticker restarts at
                    // state 0 for the next message.
                    case 4:
                        if(hasNextMessage())
                        {
                            buf[15] += GameState.frameTime;
                            if(buf[15] < buf[13])
                                break;
                        }
                        popMessage();
                        buf[18] = 0;
                        break;

                    default:
                        break;
                    }
                }
            }
            break;

        // Type 218 drag list, run only while visible (field 12). Fields: 8 and 9 the current x and
        // y drag offset, 10 the item delta, 14 the scrolling flag, 18 and 19 the touch start, 7
        // the item step, 11 the snap speed, 13 set for vertical lists.
        case 218:
            if(buf[12] == 1)
            {
                short w = buf[5];
                short h = buf[6];
                short x = buf[2];
                short y = buf[3];
                short step = buf[7];
                short snapSpeed = buf[11];
                boolean vertical = buf[13] == 1;
                int threshold = ScreenMetrics.dragThreshold;
                // The touch is inside the list box.
                if(GameState.isPointInRect(GameState.touchX, GameState.touchY, x, y, w, h))
                {
                    // Not yet scrolling: the first touch records the start point; once the touch
                    // moves beyond ScreenMetrics.dragThreshold along the list's axis, scrolling
                    // begins from the new point and the item delta restarts at 0.
                    if(buf[14] != 1)
                    {
                        if(buf[18] == 0 && buf[19] == 0)
                        {
                            buf[18] = (short)GameState.touchX;
                            buf[19] = (short)GameState.touchY;
                        } else
                        if(!vertical && MathUtil.abs(buf[18] - GameState.touchX) > threshold || vertical && MathUtil.abs(buf[19] - GameState.touchY) > threshold)
                        {
                            buf[18] = (short)GameState.touchX;
                            buf[19] = (short)GameState.touchY;
                            buf[14] = 1;
                            buf[10] = 0;
                            flipDelta = 0;
                            scrollMoved = true;
                        }
                    } else
                    if(GameState.touchPhase == 4)
                    {
                        // Touch phase 4 while scrolling: if the start point lies in the box, the
                        // offset is the distance from the start and the item delta is minus that
                        // distance over the step, truncated; a vertical drag of -170 with step 80
                        // gives delta 2.
                        if(GameState.isPointInRect(buf[18], buf[19], x, y, w, h))
                        {
                            if(vertical)
                            {
                                buf[8] = 0;
                                buf[9] = (short)(GameState.touchY - buf[19]);
                                buf[14] = 1;
                                // Dragging before the first item or past the last one does not
                                // count as a move, so no settle sound plays for it. In state 138
                                // the end of GameState.getListEnd() also counts as a blocked end
                                // for vertical lists.
                                if(GameState.listIndex == 0 && buf[9] > 0 || GameState.listIndex == GameState.listLastIndex && buf[9] < 0)
                                    scrollMoved = false;
                                else
                                if(GameState.currentState == 138 && (GameState.listIndex == GameState.getListEnd() && buf[9] > 0 || GameState.listIndex == GameState.listLastIndex && buf[9] < 0))
                                    scrollMoved = false;
                                else
                                    scrollMoved = true;
                                buf[10] = (short)(-buf[9] / step);
                            } else
                            {
                                buf[8] = (short)(GameState.touchX - buf[18]);
                                buf[9] = 0;
                                buf[14] = 1;
                                if(GameState.listIndex == 0 && buf[8] > 0 || GameState.listIndex == GameState.listLastIndex && buf[8] < 0)
                                    scrollMoved = false;
                                else
                                    scrollMoved = true;
                                buf[10] = (short)(-buf[8] / step);
                            }
                        }
                    } else
                    if(GameState.touchPhase == 2)
                    {
                        // Touch phase 2 clears the start point so the next touch begins afresh.
                        buf[18] = 0;
                        buf[19] = 0;
                    }
                } else
                {
                    // The touch is outside the box.
                    if(buf[14] == 1)
                    {
                        // move towards the nearest item boundary
                        if(vertical)
                        {
                            // Each frame the offset moves by the snap speed in the direction of
                            // its remainder, which carries it on to the next whole step in the
                            // drag direction. With step 80 and speed 10, an offset of 100
                            // (remainder 20) goes 110, 120, ... to 160.
                            flipDelta = buf[9] % step == 0 ? 0 : buf[9] % step > 0 ? (int)snapSpeed : -snapSpeed;
                            buf[9] += flipDelta;
                        } else
                        {
                            flipDelta = buf[8] % step == 0 ? 0 : buf[8] % step > 0 ? (int)snapSpeed : -snapSpeed;
                            buf[8] += flipDelta;
                        }
                    }
                    buf[18] = 0;
                    buf[19] = 0;
                }
                // Settling ends when the list is scrolling, no drag is active inside the box, and
                // the remainder is within one snap step. The last step's sign then counts the
                // extra item: from offset 100 the delta -1 becomes -2, matching the two steps of
                // 80 covered. Offsets and the scrolling flag are cleared, and the delta in field
                // 10 stays for getScrollIndex.
                if(buf[14] == 1 && (GameState.touchPhase != 4 || GameState.touchPhase == 4 && !GameState.isPointInRect(GameState.touchX, GameState.touchY, x, y, w, h)) && MathUtil.abs((vertical ? buf[9] : buf[8]) % step) <= snapSpeed)
                {
                    if(flipDelta > 0)
                        buf[10]--;
                    else
                    if(flipDelta < 0)
                        buf[10]++;
                    buf[14] = 0;
                    buf[8] = 0;
                    buf[9] = 0;
                    // Sound 12 plays once when a real move changed the item, except for horizontal
                    // lists in state 40.
                    if(scrollMoved && buf[10] != 0)
                    {
                        if(GameState.currentState != 40 || GameState.currentState == 40 && vertical)
                            GameState.playSound(12);
                        scrollMoved = false;
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Draws a type 205 record: the slot's animation widget when field 7 holds an animation,
     * otherwise the static frame in field 6. Fields 15 and 16 add an offset to the record position
     * and the caller's x and y. The sprite's palette is swapped for field 8 while field 9 is 1 and
     * restored afterwards, since every record using the bank shares it.
     */
    static void drawSpriteEntry(Widget widget, short buf[], int x, int y)
    {
        GameState.debugLog();
        GameState.debugLog();
        short baseX = buf[2];
        short baseY = buf[3];
        short spriteIdx = buf[5];
        short frame = buf[6];
        short anim = buf[7];
        Sprite sprite = sprites[spriteIdx];
        if(sprite == null)
            return;
        int offsetX = buf[15] + x;
        int offsetY = buf[16] + y;
        // Skipped when the sprite starts past the right or bottom screen edge, or ends left of or
        // above the screen; that left and top test uses the static frame's size and is not made
        // for board screens, state 85 or when no static frame is set.
        if((BoardScreens.isShowing(true) || GameState.currentState == 85 || frame < 0 || baseX + offsetX + sprite.getFrameWidth(frame) >= 0 && baseY + offsetY + sprite.getFrameHeight(frame) >= 0) && baseX + offsetX <= Platform.getScreenWidth() && baseY + offsetY <= Platform.getScreenHeight())
        {
            int oldPalette = sprite.getPalette();
            if(buf[9] == 1)
                sprite.setPalette(buf[8]);
            if(anim >= 0)
            {
                // The widget restarts only when the record's animation differs, so an animation
                // plays on across frames; createWidget makes the widget for records loaded with an
                // animation.
                if(anim != widget.getAnim())
                    widget.setFrame(anim, -1);
                widget.setPos(baseX + offsetX, baseY + offsetY);
                widget.flush();
            } else
            {
                sprite.drawFrame(frame, baseX + offsetX, baseY + offsetY);
            }
            sprite.setPalette(oldPalette);
        }
    }

    /**
     * Same as drawSpriteEntry without screen culling, and a static frame is drawn at scaleX and
     * scaleY.
     */
    static void drawWidgetEntry(Widget widget, short buf[], int x, int y, 
            float scaleX, float scaleY)
    {
        GameState.debugLog();
        GameState.debugLog();
        short baseX = buf[2];
        short baseY = buf[3];
        short spriteIdx = buf[5];
        short frame = buf[6];
        short anim = buf[7];
        Sprite sprite = sprites[spriteIdx];
        if(sprite == null)
            return;
        int offsetX = buf[15] + x;
        int offsetY = buf[16] + y;
        int oldPalette = sprite.getPalette();
        if(buf[9] == 1)
            sprite.setPalette(buf[8]);
        if(anim >= 0)
        {
            if(anim != widget.getAnim())
                widget.setFrame(anim, -1);
            widget.setPos(baseX + offsetX, baseY + offsetY);
            widget.flush();
        } else
        {
            sprite.drawFrame(frame, baseX + offsetX, baseY + offsetY, scaleX, scaleY, 0.0F);
        }
        sprite.setPalette(oldPalette);
    }

    /**
     * Draws a text line with a palette, adjusting the text for some languages, drawing known
     * strings from a batch cache in state 13 and otherwise drawing it scaled. Afterwards a type
     * 205 icon whose id is linkedId is moved to sit beside the text. The font palette is restored
     * before returning.
     */
    static void drawMessage(String message, int x, int y, int font, int palette, int anchor, int scalePercent, boolean unused, int linkedId)
    {
        int oldPalette = GameState.fonts[font].getPalette();
        if(palette >= 0)
            GameState.fonts[font].setPalette(palette);
        String text = message;
        // Language 2: a string that starts with a minus followed by a digit and parses as a whole
        // integer gets a space after the minus, so "-5" becomes "- 5"; any other string, such as
        // "-5a", throws in parseInt and is drawn unchanged. Language 11 with fonts 0 to 2 passes
        // the text through Platform.shapeText instead.
        if(GameState.language == 2)
        {
            try
            {
                int dash = text.indexOf('-');
                if(dash == 0 && text.length() > dash + 1)
                {
                    char next = text.charAt(dash + 1);
                    if(next >= '0' && next <= '9')
                    {
                        Integer.parseInt(text);
                        textBuffer.delete(0, textBuffer.length()).append(text);
                        textBuffer.insert(dash + 1, ' ');
                        text = textBuffer.toString();
                    }
                }
            }
            catch(Exception exception) { }
        } else
        if(GameState.language == 11 && (font == 0 || font == 1 || font == 2))
            text = Platform.shapeText(text, GameState.language);
        boolean drawn = false;
        // The cache is tried only at qualityLevel 100 or more, for non-empty text that equals a
        // known string, and never for languages 9 and 7.
        if(!(GameState.qualityLevel < 100F) && text != null && text.length() > 0)
        {
            boolean known = false;
            for(int i = 0; i < knownStrings.length; i++)
                if(text != null && text.equals(knownStrings[i]) && GameState.language != 9 && GameState.language != 7)
                {
                    known = true;
                    break;
                }

            // known strings are drawn through a cached batch
            if(!GameState.batchingDisabled && GameState.currentState == 13 && known)
            {
                if(textCache[font] == null)
                {
                    textCache[font] = new String[70];
                    textCacheInfo[font] = new int[420];
                }
                boolean cached = false;
                int slot;
                // A cache hit needs the same text, x, y, palette and anchor in this font's table;
                // the search stops at the first empty slot, which is also where a miss is stored.
                for(slot = 0; slot < textCache[font].length && textCache[font][slot] != null; slot++)
                    if(textCache[font][slot].equals(text) && textCacheInfo[font][slot * 6 + 1] == x && textCacheInfo[font][slot * 6 + 2] == y && textCacheInfo[font][slot * 6 + 4] == palette && textCacheInfo[font][slot * 6 + 5] == anchor)
                    {
                        GameState.fonts[font].drawBatch(textCacheInfo[font][slot * 6]);
                        cached = true;
                        break;
                    }

                if(!cached)
                {
                    // With all 70 slots used, a miss replaces the slot at textCacheNext, which
                    // then advances and wraps at 70.
                    if(slot >= textCache[font].length)
                    {
                        slot = textCacheNext[font];
                        textCacheNext[font]++;
                        textCacheNext[font] = textCacheNext[font] % textCache[font].length;
                    }
                    // The string is recorded between beginBatch and endBatch, its key is stored,
                    // and it is then drawn through drawBatch the same way as a hit.
                    textCacheInfo[font][slot * 6] = GameState.fonts[font].beginBatch();
                    GameState.fonts[font].drawString(text, (float)x, (float)y, anchor);
                    GameState.fonts[font].endBatch();
                    textCacheInfo[font][slot * 6 + 1] = x;
                    textCacheInfo[font][slot * 6 + 2] = y;
                    textCache[font][slot] = text;
                    textCacheInfo[font][slot * 6 + 4] = palette;
                    textCacheInfo[font][slot * 6 + 5] = anchor;
                    GameState.fonts[font].drawBatch(textCacheInfo[font][slot * 6]);
                    (new StringBuffer()).append("create batch : fontId: ").append(font).append("  pos : ").append(slot).append("  str: ").append(text).append("  ").append(textCacheInfo[font][slot * 6]).append("     in        ").append(x).append(" ").append(y);
                    GameState.debugLog();
                }
                drawn = true;
            }
        }
        // Without the cache, a positive scalePercent multiplies the font scale: 150 means 1.5
        // times, and the position is divided by the combined factor so it stays in screen pixels.
        // Zero or negative uses drawFontText at the plain font scale.
        if(!drawn)
            if(scalePercent > 0)
            {
                float scaleX = 0.01F * scalePercent;
                float scaleY = 0.01F * scalePercent;
                float fontScale = GameState.fontScales[font] / Platform.fontScaleBase;
                Viewport.scale(fontScale * scaleX, fontScale * scaleY);
                GameState.fonts[font].drawString(text, x / (scaleX * fontScale), y / (scaleY * fontScale), anchor);
                Viewport.restoreTransform(1);
            } else
            {
                drawFontText(font, text, x, y, anchor);
            }
        GameState.fonts[font].setPalette(oldPalette);
        // The icon is placed ScreenMetrics.iconGap away from the text: left of its left edge
        // normally, right of its right edge under language 17. For text centred at x 400 and 100
        // wide, alignOffset gives 350, and a 30-pixel icon with frame offset 0 and gap 5 goes to x
        // 315. The x is written to the working record through setField, so it lasts until the
        // layer is reset.
        if(linkedId != -1)
        {
            // moves the linked icon next to the text
            int iconIdx = findSlotByIndex(activeLayer, linkedId);
            if(iconIdx != -1 && getField(activeLayer, iconIdx, 0) == 205)
            {
                int textWidth = measureText(font, text);
                short frame = getField(activeLayer, iconIdx, 6);
                short spriteIdx = getField(activeLayer, iconIdx, 5);
                int frameWidth = sprites[spriteIdx].getFrameWidth(frame);
                int frameOffset = sprites[spriteIdx].getFrameOffsetX(frame);
                int iconX = 17 == GameState.language ? alignOffset(x, anchor, textWidth) + ScreenMetrics.iconGap - frameOffset : alignOffset(x, anchor, textWidth) - ScreenMetrics.iconGap - (frameWidth + frameOffset);
                setField(activeLayer, iconIdx, 2, iconX);
            }
        }
    }

    /**
     * Draws type 209 wrapped text inside its box, clipped to it, with the vertical scroll offset
     * from field 20. A null text uses the string id in field 8. Nothing is drawn when the box ends
     * left of the screen, and the caller's clip is restored at the end.
     */
    private static void drawMarqueeText(String text, short buf[], int x, int y)
    {
        if(buf[2] + x + buf[5] < 0)
            return;
        int clipX = Viewport.getClipX();
        int clipY = Viewport.getClipY();
        int clipW = Viewport.getClipWidth();
        int clipH = Viewport.getClipHeight();
        short alignIdx = buf[9];
        short palette = buf[11];
        // While a transform is active the box clip is not applied; the clip is widened to start at
        // minus its width and height with twice its size.
        if(Viewport.getTransformDepth() > 0)
        {
            Viewport.setClip(-clipW, -clipH, clipW + clipW, clipH + clipH);
        } else
        {
            int boxX;
            int boxY;
            int boxW;
            short boxH;
            int extraH;
            // Language 15 gets a box 2 pixels wider and 2 taller; otherwise a box whose anchor has
            // bit 0x20 gets one line height of extra clip below it.
            if(GameState.language == 15)
            {
                boxX = buf[2] + x;
                boxY = buf[3] + y;
                boxW = buf[5] + 2;
                boxH = buf[6];
                extraH = 2;
            } else
            {
                boxX = buf[2] + x;
                boxY = buf[3] + y;
                boxW = buf[5];
                boxH = buf[6];
                extraH = (TemplateFlags.anchors[alignIdx] & 0x20) == 0 ? 0 : GameState.fonts[buf[7]].getLineHeight();
            }
            Viewport.clipRect(boxX, boxY, boxW, extraH + boxH);
        }
        if(text == null)
            text = GameState.getText(buf[8]);
        int drawX = buf[2] + x;
        int drawY = buf[3] + buf[20] + y;
        short boxW = buf[5];
        short boxH = buf[6];
        short font = buf[7];
        int oldPalette = GameState.fonts[font].getPalette();
        if(palette >= 0)
            GameState.fonts[font].setPalette(palette);
        if(text != null)
        {
            // Language 11 with fonts 0 to 2 is shaped first, and in every case '^' becomes a line
            // break.
            String shaped = (GameState.language == 11 && (font == 0 || font == 1 || font == 2) ? Platform.shapeText(text, GameState.language) : text).replace('^', '\n');
            short results[] = GameState.fonts[font].wrapText(shaped, boxW, boxH, GameState.fontScales[font] / Platform.fontScaleBase);
            // Bit 2 moves the draw point to the box's vertical middle, 0x20 to its bottom, 1 to
            // its horizontal middle and 8 to its right edge; for a box 200 by 60 with bits 1 and 2
            // the point is 100, 30 inside the box.
            int anchor = TemplateFlags.anchors[alignIdx];
            if((anchor & 2) != 0)
                drawY += boxH >> 1;
            if((anchor & 0x20) != 0)
                drawY += boxH;
            if((anchor & 1) != 0)
                drawX += boxW >> 1;
            if((anchor & 8) != 0)
                drawX += boxW;
            // Under a transform the text is drawn at the origin of a translated and scaled space,
            // and both transforms are removed together with restoreTransform(2).
            if(Viewport.getTransformDepth() > 0)
            {
                Viewport.translate(drawX, drawY);
                Viewport.scale(GameState.fontScales[font] / 100F, GameState.fontScales[font] / 100F);
                GameState.fonts[font].drawWrapped(shaped, results, 0, 0, 0, -1, anchor, 100F);
                Viewport.restoreTransform(2);
            } else
            {
                GameState.fonts[font].drawWrapped(shaped, results, drawX, drawY, 0, -1, anchor, GameState.fontScales[font]);
            }
            GameState.fonts[font].setPalette(oldPalette);
        }
        Viewport.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws a type 210 single line through drawMessage. A paletteOverride of -1 uses field 9,
     * field 10 is the scale percent and field 24 the id of an icon to place beside the text. A
     * message argument replaces the record's own string.
     */
    private static void drawTextEntry(String message, short buf[], int x, int y, int paletteOverride)
    {
        short baseX = buf[2];
        short baseY = buf[3];
        short font = buf[5];
        short stringId = buf[6];
        short alignIdx = buf[7];
        int palette = paletteOverride != -1 ? paletteOverride : (int)buf[9];
        short scalePercent = buf[10];
        short offsetX = buf[13];
        short offsetY = buf[14];
        short linkedId = buf[24];
        String text;
        if(message != null)
            text = message;
        else
            text = GameState.getText(stringId);
        // Skipped only when the text would end left of the screen; board screens, state 85 and a
        // null text are always passed on.
        if(BoardScreens.isShowing(true) || GameState.currentState == 85 || text == null || baseX + offsetX + x + measureText(font, text) >= 0)
            drawMessage(text, baseX + x + offsetX, baseY + y + offsetY, font, palette, TemplateFlags.anchors[alignIdx], scalePercent, true, linkedId);
    }

    /**
     * Draws a type 213 line at its position plus the offset in fields 14 and 15, at plain font
     * scale and with no linked icon.
     */
    private static void drawBoxed(short buf[], int x, int y)
    {
        short baseX = buf[2];
        short baseY = buf[3];
        short font = buf[5];
        short stringId = buf[6];
        short alignIdx = buf[7];
        short palette = buf[9];
        short offsetX = buf[14];
        short offsetY = buf[15];
        drawTextCore(GameState.getText(stringId), baseX + offsetX + x, baseY + offsetY + y, font, palette, TemplateFlags.anchors[alignIdx]);
    }

    /**
     * Fills a type 202 rectangle. With color -1 the red, green and blue come from fields 8 to 10,
     * otherwise from color as 0xRRGGBB; alpha always comes from field 7, and 0 draws nothing. For
     * color 0x336699 and alpha 128 the fill is 0x80336699.
     */
    private static void drawSimple(short buf[], int x, int y, int color)
    {
        short baseX = buf[2];
        short baseY = buf[3];
        short w = buf[5];
        short h = buf[6];
        int red = color == -1 ? buf[8] & 0xff : color >> 16 & 0xff;
        int green = color == -1 ? buf[9] & 0xff : color >> 8 & 0xff;
        int blue = color == -1 ? buf[10] & 0xff : color & 0xff;
        int alpha = buf[7] & 0xff;
        int argb = blue | (green << 8 | (red << 16 | alpha << 24));
        if(alpha != 0)
        {
            Viewport.setColor(argb);
            // Fields 13 and 14 add an offset to the record position.
            Viewport.fillRect(buf[13] + baseX + x, buf[14] + baseY + y, w, h);
        }
    }

    /**
     * Returns a working field; slot 549 reads as -1 for every field without touching the arrays.
     */
    static short getField(int layerIdx, int objIdx, int fieldIdx)
    {
        return objIdx == 549 ? (short)-1 : elements[layerIdx][objIdx][fieldIdx];
    }

    /**
     * Returns a field as parsed, ignoring runtime edits. Under language 17 field 2 is replaced by
     * the mirrored x computed from the parsed record, for a type 216 area its first point's x;
     * parents are still read from the working array.
     */
    static short getRawField(int layerIdx, int objIdx, int fieldIdx)
    {
        short value = elementsRaw[layerIdx][objIdx][fieldIdx];
        if(GameState.language == 17 && 2 == fieldIdx)
        {
            short buf[] = elementsRaw[layerIdx][objIdx];
            if(buf != null)
                value = calcArabicXFlipOrMirror(layerIdx, buf)[0];
        }
        return value;
    }

    /**
     * Shifts field 3 (y) of slot objIdx in layer 69 by delta through setField, so a bound hit area
     * of a 214 record moves with it.
     */
    static void offsetElementY(int layerIdx, int objIdx, int delta)
    {
        setField(69, objIdx, 3, getField(69, objIdx, 3) + delta);
    }

    /**
     * Ticks every record of the layer with the given time, then handles key 19: since 19 passes
     * the other key tests, the check reduces to key 19 outside state 5. A tutorial step waiting on
     * this state shows message 356; otherwise, when no touch area answers the key, the overlay or
     * message 356 is shown. Exceptions in that part are ignored.
     */
    static void updateLayer(int layer, int unused, int time)
    {
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
            tickElement(i, elements[layer][i], time);

        int mode = Platform.getLastKey();
        if(mode != 18 && mode != 5 && (mode < 6 || mode > 15 || GameState.currentState == 13) && mode == 19 && GameState.currentState != 5)
        {
            try
            {
                if(GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == GameState.currentState)
                {
                    GameState.showMessage(356);
                } else
                if(!hasActiveTouchArea(layer))
                {
                    if(GameState.overlayEnabled)
                        GameState.instance.showOverlay();
                    else
                        GameState.showMessage(356);
                }
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Chooses the click sound for a selected touch area. index is the area's linked animation slot
     * and selectedIndex its linked label slot, as playActionSound passes them, with -1 for no
     * link. The choice reads the linked record's field 5 as kind, field 6 as action and field 18,
     * for a type 212 animation its sprite bank, animation and visibility, plus the label's field 6
     * (a 213 label's string id), the layer and the game state.
     */
    public static void playSelectionSound(int layer, int index, int selectedIndex)
    {
        short selectedAction = -1;
        // A pending action takes this call: -2 plays nothing, any other value is played, and both
        // clear it.
        if(pendingAction != -1)
        {
            if(pendingAction == -2)
            {
                pendingAction = -1;
            } else
            {
                GameState.playSound(pendingAction);
                pendingAction = -1;
            }
            return;
        }
        // For last keys other than 18, 5, 11 and 6 to 15 only key 19 plays a sound: 10 in state 5
        // or normally, 38 when the label's string id is 169. The per-slot choice below runs only
        // for keys 18, 5, 11 and 6 to 15.
        int mode = Platform.getLastKey();
        if(mode != 18 && mode != 5 && mode != 11 && (mode < 6 || mode > 15))
        {
            if(mode == 19)
            {
                if(selectedIndex != -1)
                    selectedAction = elements[layer][selectedIndex][6];
                if(GameState.currentState == 5)
                    GameState.playSound(10);
                else
                if(selectedAction == 169)
                    GameState.playSound(38);
                else
                    try
                    {
                        GameState.playSound(10);
                    }
                    catch(Exception exception) { }
            }
            return;
        }
        // Slot 8 of layer 46 and slot 6 of layer 47 stay silent.
        if(layer == 46 && index == 8 || layer == 47 && index == 6)
            return;
        try
        {
            // No linked animation: the sound depends on the layer alone, 12 for layers 6, 25 to
            // 27, 66, 102 and 73, nothing for 31, 46, 45, 93 and 9, and 11 for the rest.
            if(index == -1)
            {
                if(layer == 6)
                {
                    GameState.playSound(12);
                } else
                if(layer != 27 && layer != 26 && layer != 25 && layer != 66)
                {
                    if(layer != 31 && layer != 46 && layer != 45 && layer != 93 && layer != 9)
                    {
                        if(layer != 102 && layer != 73)
                            GameState.playSound(11);
                        else
                            GameState.playSound(12);
                    }
                } else
                {
                    GameState.playSound(12);
                }
                return;
            }
            // A link past the end of the layer plays 11.
            if(index >= elements[layer].length)
            {
                GameState.playSound(11);
                return;
            }
            short kind = elements[layer][index][5];
            short action = elements[layer][index][6];
            if(selectedIndex != -1)
                selectedAction = elements[layer][selectedIndex][6];
            // A linked record whose field 18 is not 1 uses the first group of rules, where kind 6
            // plays 12, other non-2 kinds play 11 and kind 2 follows its action list; a record
            // with field 18 at 1 uses the second group.
            if(elements[layer][index][18] != 1)
            {
                // Kind 2: actions 2, 63 and 86 play 11, actions 0, 51 and 126 play 10, a listed
                // group plays 12 with exceptions in states 84 and 55, actions 69, 32 and 34 play
                // nothing, action 28 plays 12 unless the label id is 2758, and the rest play 11
                // outside states 84 and 55.
                if(kind == 2)
                {
                    if(action != 2 && action != 63 && action != 86)
                    {
                        if(action != 0 && action != 51 && action != 126)
                        {
                            if(action != 6 && (action != 36 || GameState.currentState == 84 || GameState.currentState == 55) && action != 8 && action != 10 && action != 12 && action != 71 && action != 82 && action != 20 && action != 80 && action != 40 && (action != 48 || GameState.currentState == 84) && (action != 49 || GameState.currentState == 84))
                            {
                                if(action != 69 && action != 32 && action != 34)
                                {
                                    if(action == 28 && selectedAction == 2758 || action == 122)
                                        GameState.playSound(11);
                                    else
                                    if(action == 28)
                                        GameState.playSound(12);
                                    else
                                    if(GameState.currentState != 84 && GameState.currentState != 55 || GameState.currentState == 84 && action == 239)
                                        GameState.playSound(11);
                                }
                            } else
                            {
                                GameState.playSound(12);
                            }
                        } else
                        {
                            GameState.playSound(10);
                        }
                    } else
                    {
                        GameState.playSound(11);
                    }
                } else
                if(kind != 6 && (kind != 2 || action != 37))
                    GameState.playSound(11);
                else
                    GameState.playSound(12);
            } else
            if(kind == 2)
            {
                // Actions 0 and 51 play 10; label ids 169, 2055, 2056, 2388 and 2052 and actions
                // 72 and 126 play 38; a listed group plays 12 or 11 by state and tutorial
                // progress; layer 24 and state 66 have their own rules below.
                if(action != 0 && action != 51)
                {
                    if(selectedAction != 169 && selectedAction != 2055 && selectedAction != 2056 && selectedAction != 2388 && selectedAction != 2052 && action != 72 && action != 126)
                    {
                        if(action != 6 && action != 36 && action != 8 && action != 10 && action != 12 && action != 28 && action != 40 && action != 136 && action != 138 && (action != 14 || layer == 21 || layer == 3 || layer == 99) && action != 82 && action != 20 && action != 80 && action != 37 && action != 134 && action != 135 && action != 48 && action != 49 && action != 164 && action != 170 && action != 94 && action != 198)
                        {
                            if(action != 45 && (action != 172 || GameState.currentState == 66 || GameState.currentState == 63 || GameState.currentState == 64))
                            {
                                if(layer == 24)
                                {
                                    if(action == 51)
                                    {
                                        GameState.playSound(10);
                                    } else
                                    if(action != 33 && action != 63 && action != 2)
                                    {
                                        if(action != 91 && action != 59 && action != 92)
                                        {
                                            // On layer 24, actions 55 and 61 check the entered
                                            // name of the active field (GameState.inputField 0 or
                                            // 1) against the limit
                                            // LookupTables.frameDelays[GameState.dbMode]; a name
                                            // at the limit, or text flagged as too long, plays 38.
                                            if(action != 55 && action != 61 || action == 57 || (GameState.nameInput.length() < LookupTables.frameDelays[GameState.dbMode] || GameState.inputField != 0) && !GameState.textTooLong && (GameState.nameInput2.length() < LookupTables.frameDelays[GameState.dbMode] || GameState.inputField != 1) && !GameState.textTooLong)
                                            {
                                                if(action == 57 && GameState.nameInput.length() <= 0 && GameState.inputField == 0 || GameState.nameInput2.length() <= 0 && GameState.inputField == 1)
                                                    GameState.playSound(38);
                                                else
                                                    GameState.playSound(12);
                                            } else
                                            {
                                                (new StringBuffer()).append(" cGame.s_db_nameInput.length() : ").append(GameState.nameInput.length()).append(" | DB_NAME_MAX_CHARS[cGame.s_dbMode] : ").append(LookupTables.frameDelays[GameState.dbMode]).append(" || cGame.s_dbMode : ").append(GameState.dbMode);
                                                GameState.debugLog();
                                                (new StringBuffer()).append(" cGame.s_db_nameInput2.length() : ").append(GameState.nameInput2.length()).append(" | DB_NAME_MAX_CHARS[cGame.s_dbMode] : ").append(LookupTables.frameDelays[GameState.dbMode]).append(" || cGame.s_dbMode : ").append(GameState.dbMode);
                                                GameState.debugLog();
                                                GameState.playSound(38);
                                            }
                                        } else
                                        if(action == 59 || action == 92)
                                            GameState.playSound(12);
                                    } else
                                    {
                                        GameState.playSound(11);
                                    }
                                } else
                                if(layer == 6)
                                {
                                    GameState.playSound(12);
                                } else
                                if(action != 89 && action != 102 && action != 67 && action != 114)
                                {
                                    if(GameState.currentState != 66)
                                    {
                                        if(GameState.currentState == 48)
                                        {
                                            if(index != 47 && index != 51 && action != 245)
                                                GameState.playSound(11);
                                        } else
                                        if(action != 245 && (action != 36 || action != 37 && GameState.currentState != 40 && GameState.isTutorialActive()) && action != 18 && GameState.currentState != 45 && action != 255 && GameState.currentState != 38 && action != 172 && (GameState.currentState != 63 || GameState.currentState != 64) || GameState.currentState == 38 && action == 2)
                                            GameState.playSound(11);
                                        else
                                        if(action == 18 && GameState.currentState == 45)
                                            GameState.playSound(12);
                                        else
                                        if(action == 30 && GameState.currentState == 45)
                                            GameState.playSound(11);
                                        else
                                        if(action == 255 && GameState.currentState == 38)
                                            GameState.playSound(12);
                                        else
                                        if(action == 172 && (GameState.currentState == 63 || GameState.currentState == 64))
                                            GameState.playSound(12);
                                    } else
                                    if(GameState.currentState == 66)
                                    {
                                        // State 66: owned is set when GameState.hasItem reports
                                        // any of the first 11 entries of GameState.itemTable[0];
                                        // action 2 then plays 38.
                                        boolean owned = false;
                                        for(int i = 0; i < 11; i++)
                                            if(GameState.hasItem(0, GameState.itemTable[0][i]))
                                            {
                                                owned = true;
                                                break;
                                            }

                                        if(owned && action == 2)
                                        {
                                            GameState.playSound(38);
                                            return;
                                        }
                                        if(action != 245 && action != 172)
                                        {
                                            GameState.playSound(11);
                                            return;
                                        }
                                        if(action == 172)
                                            GameState.playSound(12);
                                        return;
                                    }
                                } else
                                {
                                    GameState.playSound(30);
                                }
                            } else
                            {
                                GameState.playSound(11);
                            }
                        } else
                        if(action != 36 && action != 37 || GameState.tutorialStep >= 17 || !GameState.isTutorialActive() || GameState.currentState == 18 || GameState.currentState == 19 || GameState.currentState == 8 || GameState.currentState == 143 || GameState.currentState == 9)
                        {
                            if(action == 14 && GameState.currentState == 48 || action == 40 && GameState.currentState == 9 || action == 40 && GameState.currentState == 136)
                                GameState.playSound(11);
                            else
                                GameState.playSound(12);
                        }
                    } else
                    {
                        GameState.playSound(38);
                    }
                } else
                {
                    GameState.playSound(10);
                }
            } else
            if(kind != 14 && kind != 15 && kind != 6 && kind != 3 && layer != 68 && (layer != 42 || GameState.selectedArea.id == 2))
            {
                // Non-kind-2 records here: kinds 14, 15, 6 and 3, layer 68, and layer 42 unless
                // the selected area's id is 2, play 12; kind 5 with action 56 plays 10; the rest
                // play 11 except in state 24.
                if(kind == 5 && action == 56)
                    GameState.playSound(10);
                else
                if(GameState.currentState != 24)
                    GameState.playSound(11);
            } else
            {
                GameState.playSound(12);
            }
        }
        catch(Exception exception1) { }
    }

    /**
     * Applies setButtonState with the current layer's widgets, so layer should be currentLayer.
     */
    static void setButtonStateAt(int layer, int index, int buttonState)
    {
        setButtonState(layer, index, buttonState, widgets);
    }

    /**
     * Finds the first slot whose type and id match; returns 0 when none does, which reads the same
     * as a match at slot 0.
     */
    private static int getFieldVal(int layer, int type, int id)
    {
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
            if(elements[layer][i][0] == type && elements[layer][i][1] == id)
                return i;

        return 0;
    }

    /**
     * Turns an anchored x into the near edge of a text width wide: the left edge normally,
     * subtracting the whole width for bit 8 and half for bit 1; under language 17 the right edge,
     * adding the whole width for bit 4 and half for bit 1. Any other anchor returns x unchanged.
     */
    private static int alignOffset(int x, int anchor, int width)
    {
        if(17 == GameState.language)
        {
            if((anchor & 4) != 0)
                x += width;
            else
            if((anchor & 1) != 0)
                x += width >> 1;
        } else
        if((anchor & 8) != 0)
            x -= width;
        else
        if((anchor & 1) != 0)
            x -= width >> 1;
        return x;
    }

    /**
     * Parses a type 202 record: 27 bytes after the header, matching getTemplateExtraSize. Fields 7
     * to 10 come from two-byte values of which only the low byte is kept, which drawSimple uses as
     * alpha, red, green and blue. Field 21 is not read and stays 0.
     */
    private static int readRectTemplate(byte data[], int start, short buf[])
    {
        int offset = readHeader(data, start, buf);
        buf[5] = Platform.readShort(data, offset);
        offset += 2;
        buf[6] = Platform.readShort(data, offset);
        offset += 2;
        buf[7] = (short)(Platform.readShort(data, offset) & 0xff);
        offset += 2;
        buf[8] = (short)(Platform.readShort(data, offset) & 0xff);
        offset += 2;
        buf[9] = (short)(Platform.readShort(data, offset) & 0xff);
        offset += 2;
        buf[10] = (short)(Platform.readShort(data, offset) & 0xff);
        offset += 2;
        buf[11] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[12] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[13] = Platform.readShort(data, offset);
        offset += 2;
        buf[14] = Platform.readShort(data, offset);
        offset += 2;
        buf[15] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[16] = Platform.readShort(data, offset);
        offset += 2;
        buf[17] = Platform.readShort(data, offset);
        offset += 2;
        buf[18] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[19] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[20] = Platform.readShort(data, offset);
        offset += 2;
        // Anchoring happens once here on the parsed copy, so resetLayer never shifts a record
        // twice.
        applyAnchor(buf);
        GameState.debugLog();
        for(int i = 0; i < buf.length; i++)
        {
            (new StringBuffer()).append("\t").append(i).append(" = ").append(buf[i]);
            GameState.debugLog();
        }

        return offset;
    }

    /**
     * Shifts an x by the width difference between the screen and the layout width in
     * ScreenMetrics: none for anchor 2 to 4, the whole difference for 6 to 8, half for every other
     * value. The shift binds after the subtraction, so with an 854-wide screen and an 800 layout
     * the half is (854 - 800) >> 1 = 27.
     */
    private static int applyAnchorX(short buf[], int anchor, int x)
    {
        switch(anchor)
        {
        case 2:
        case 3:
        case 4:
            break;

        case 6:
        case 7:
        case 8:
            x += GameState.screenWidth - ScreenMetrics.screenWidth;
            break;

        case 10:
        case 12:
        case 13:
            x += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            break;

        default:
            x += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            break;
        }
        return x;
    }

    /**
     * Builds a widget for an animated record: type 205 takes its animation from field 7, type 212
     * from field 6, and the widget starts at the record's x and y. Other types and a negative
     * animation give null.
     */
    static Widget createWidget(short buf[])
    {
        Widget widget = null;
        short type = buf[0];
        if(205 == type || 212 == type)
        {
            short x = buf[2];
            short y = buf[3];
            short spriteIdx = buf[5];
            short anim = buf[type == 205 ? 7 : 6];
            if(anim >= 0)
            {
                Sprite sprite = sprites[spriteIdx];
                widget = new Widget(sprite, x, y);
                widget.setFrame(anim, -1);
            } else
            {
                widget = null;
            }
        }
        return widget;
    }

    /**
     * Draws a type 212 animation widget at the record position plus the offset in fields 16 and 17
     * and the caller's x and y. Outside board screens and state 85 it is skipped when the first
     * frame of the animation in field 6 lies wholly off screen. Mirroring is turned off on Sprite
     * before the draw.
     */
    static void drawAnimEntry(Widget widget, short buf[], int x, int y)
    {
        short baseX = buf[2];
        short baseY = buf[3];
        short spriteIdx = buf[5];
        short offsetX = buf[16];
        short offsetY = buf[17];
        Sprite sprite = sprites[spriteIdx];
        if(sprite == null || widget == null)
            return;
        if(!BoardScreens.isShowing(true) && GameState.currentState != 85)
        {
            short anim = buf[6];
            if(baseX + offsetX + x + sprite.getFrameWidth(sprite.getAnimFrame(anim, 0)) < 0 || sprite.getFrameHeight(sprite.getAnimFrame(anim, 0)) + (baseY + offsetY + y) < 0 || baseX + offsetX + x > Platform.getScreenWidth() || baseY + offsetY + y > Platform.getScreenHeight())
                return;
        }
        widget.setPos(baseX + offsetX + x, baseY + offsetY + y);
        Sprite.setMirrored(false);
        widget.flush();
    }

    /**
     * These overloads fill in default offsets of 0 and a palette of -1, which keeps the record's
     * own palette.
     */
    static void drawTextEntryAt(String text, int layer, int index, int y)
    {
        drawTextEntryAt(text, layer, index, 0, y);
    }

    static void drawMarqueeTextAt(String text, int layer, int index, int x, int y)
    {
        drawMarqueeText(text, elements[layer][index], x, y);
    }

    static void drawTextEntryAt(String text, int layer, int index, int x, int y, int palette)
    {
        drawTextEntry(text, elements[layer][index], x, y, palette);
    }

    /**
     * Draws a type 211 single line clipped to the box width and about one line of height, at the
     * scroll offset in field 11 that tickWidget advances. The clip is the part of the box inside
     * the caller's clip, and the caller's clip is restored afterwards.
     */
    private static void drawScrollingText(String text, short buf[], int x, int y)
    {
        int left = buf[2] + x;
        int top = buf[3] + y;
        short font = buf[5];
        short width = buf[7];
        short palette = buf[8];
        int clipX = Viewport.getClipX();
        int clipY = Viewport.getClipY();
        int clipW = Viewport.getClipWidth();
        int clipH = Viewport.getClipHeight();
        int visibleX = MathUtil.max(left, clipX);
        int visibleW = MathUtil.min(width + left, clipX + clipW) - visibleX;
        // The clip adds 4 pixels above and below the line, 8 for languages 15, 11 and 16. With top
        // 100, line height 20 and spacing 2, the default clip runs from y 96 to 126, 30 pixels
        // tall, if the caller's clip allows it.
        if(GameState.language != 15 && GameState.language != 11 && GameState.language != 16)
        {
            int visibleY = MathUtil.max(top - 4, clipY);
            Viewport.setClip(visibleX, visibleY, visibleW, MathUtil.min(clipY + clipH, GameState.fonts[font].getLineHeight() + GameState.fonts[font].getLineSpacing() + 4 + top) - visibleY);
        } else
        {
            int visibleY = MathUtil.max(top - 8, clipY);
            Viewport.setClip(visibleX, visibleY, visibleW, MathUtil.min(clipY + clipH, GameState.fonts[font].getLineHeight() + GameState.fonts[font].getLineSpacing() + 8 + top) - visibleY);
        }
        // The measured width goes into field 12, which tickWidget uses to know when the text has
        // fully scrolled past.
        buf[12] = (short)measureText(font, text);
        drawTextCore(text, buf[11] + left, top, font, palette, 20);
        Viewport.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Computes the mirrored x of a record. Each type keeps its mirror flag, mirror mode, parent
     * id, anchor x and anchor at its own fields; widths come from field 5 or 7 or, for sprites,
     * from the frame. A flag other than 1 keeps x. Mode 1 reflects the element inside its parent,
     * or the whole screen when the parent id is -1; any other mode places it at the anchor x
     * shifted by applyAnchorX. The result is in resultBuffer, one x or four for type 216.
     */
    private static short[] calcArabicXFlipOrMirror(int layer, short buf[])
    {
        short type = buf[0];
        short mirrorEnabled = 0;
        short mirrorMode = 0;
        int width = 0;
        int offsetX = 0;
        short parentId = 0;
        short x = buf[2];
        short anchor = 0;
        int pointX0 = 0;
        int pointX1 = 0;
        int pointX2 = 0;
        int pointX3 = 0;
        short anchorX = 0;
        switch(type)
        {
        case 202:
            mirrorEnabled = buf[15];
            mirrorMode = buf[19];
            width = buf[5];
            parentId = buf[20];
            anchorX = buf[16];
            anchor = buf[18];
            break;

        case 205:
        {
            anchorX = buf[19];
            mirrorEnabled = buf[18];
            mirrorMode = buf[22];
            short spriteIdx = buf[5];
            if(spriteIdx < 0)
                Platform.logError("calcArabicXFlipOrMirror: invalid spriteID!");
            short frame = buf[6];
            if(sprites[spriteIdx] != null)
            {
                if(frame != -1)
                {
                    width = sprites[spriteIdx].getFrameWidth(frame);
                    offsetX = sprites[spriteIdx].getFrameOffsetX(frame);
                } else
                {
                    short anim = buf[7];
                    if(anim < 0)
                        Platform.logError("calcArabicXFlipOrMirror: invalid animID!");
                    // A 205 record with neither a frame nor an animation returns its anchor x.
                    if(anim == -1)
                    {
                        resultBuffer[0] = anchorX;
                        return resultBuffer;
                    }
                    if(spriteIdx != -1)
                    {
                        width = sprites[spriteIdx].getFrameWidth(sprites[spriteIdx].getAnimFrame(anim, 0));
                        offsetX = sprites[spriteIdx].getFrameOffsetX(sprites[spriteIdx].getAnimFrame(anim, 0));
                    }
                }
            }
            parentId = buf[23];
            anchor = buf[21];
            break;
        }

        case 209:
            mirrorEnabled = buf[22];
            mirrorMode = buf[27];
            width = buf[5];
            parentId = buf[28];
            anchorX = buf[23];
            anchor = buf[25];
            break;

        case 210:
            mirrorEnabled = buf[17];
            mirrorMode = buf[22];
            parentId = buf[23];
            anchorX = buf[18];
            anchor = buf[20];
            break;

        case 211:
            mirrorEnabled = buf[16];
            mirrorMode = buf[21];
            parentId = buf[22];
            width = buf[7];
            anchorX = buf[17];
            anchor = buf[19];
            break;

        case 212:
        {
            anchorX = buf[22];
            mirrorEnabled = buf[21];
            mirrorMode = buf[25];
            short spriteIdx = buf[5];
            if(spriteIdx < 0)
                Platform.logError("calcArabicXFlipOrMirror: invalid spriteID!");
            short anim = buf[6];
            if(anim < 0)
                Platform.logError("calcArabicXFlipOrMirror: invalid animID!");
            if(anim != -1)
            {
                if(sprites[spriteIdx] != null)
                {
                    width = sprites[spriteIdx].getFrameWidth(sprites[spriteIdx].getAnimFrame(anim, 0));
                    offsetX = sprites[spriteIdx].getFrameOffsetX(sprites[spriteIdx].getAnimFrame(anim, 0));
                }
                parentId = buf[26];
                anchor = buf[24];
                break;
            }
            // A 212 record with no animation also returns its anchor x.
            resultBuffer[0] = anchorX;
            return resultBuffer;
        }

        case 213:
            mirrorEnabled = buf[16];
            mirrorMode = buf[21];
            parentId = buf[22];
            anchorX = buf[17];
            anchor = buf[19];
            break;

        case 214:
            mirrorEnabled = buf[15];
            mirrorMode = buf[19];
            width = buf[5];
            parentId = buf[20];
            anchorX = buf[16];
            anchor = buf[18];
            break;

        case 216:
            pointX0 = buf[5];
            pointX1 = buf[7];
            pointX2 = buf[9];
            pointX3 = buf[11];
            mirrorEnabled = buf[21];
            mirrorMode = buf[25];
            parentId = buf[26];
            anchor = buf[24];
            break;

        case 217:
            mirrorEnabled = buf[21];
            mirrorMode = buf[26];
            width = buf[5];
            parentId = buf[27];
            anchorX = buf[22];
            anchor = buf[24];
            break;

        case 218:
            mirrorEnabled = buf[20];
            mirrorMode = buf[24];
            width = buf[5];
            parentId = buf[25];
            anchorX = buf[21];
            anchor = buf[23];
            break;

        case 220:
            mirrorEnabled = buf[10];
            mirrorMode = buf[14];
            width = buf[5];
            parentId = buf[15];
            anchorX = buf[11];
            anchor = buf[13];
            break;

        default:
            break;
        }
        if(type == 216)
        {
            resultBuffer[0] = (short)pointX0;
            resultBuffer[1] = (short)pointX1;
            resultBuffer[2] = (short)pointX2;
            resultBuffer[3] = (short)pointX3;
        } else
        {
            resultBuffer[0] = x;
            resultBuffer[1] = 0;
            resultBuffer[2] = 0;
            resultBuffer[3] = 0;
        }
        if(type == 216)
        {
            // The area is reflected as a whole: points 0 and 3 are reflected, and 1 and 2 are
            // rebuilt from them at the span from point 0 to point 1. For points at x 100, 150, 150
            // and 100 on a reference width of 800, the result is 650, 700, 700 and 650.
            int spanLeft = pointX1 - pointX3;
            int spanRight = pointX1 - pointX0;
            int spanDiff = spanLeft - spanRight;
            if(mirrorEnabled == 1)
            {
                if(mirrorMode == 1)
                {
                    if(parentId != -1)
                    {
                        int parentIdx = findSlotByIndex(layer, parentId);
                        Platform.logError("calcArabicXFlipOrMirror: the parent has not been found!");
                        if(parentIdx != -1)
                        {
                            short parentX = getField(layer, parentIdx, 2);
                            short parentW = getField(layer, parentIdx, 5);
                            Platform.logError("calcArabicXFlipOrMirror: the parent is not of type GUI_Arabic_Mirror_Rect!");
                            pointX0 = spanDiff + ((parentX << 1) + parentW - spanRight) - pointX0;
                            pointX3 = (parentX << 1) + parentW - spanLeft - pointX3;
                            pointX1 = pointX0 + spanRight;
                            pointX2 = pointX3 + spanRight;
                        }
                    } else
                    {
                        pointX0 = Constants.referenceWidth - spanRight + spanDiff - pointX0;
                        pointX3 = Constants.referenceWidth - spanLeft - pointX3;
                        pointX1 = pointX0 + spanRight;
                        pointX2 = pointX3 + spanRight;
                    }
                } else
                {
                    pointX0 = (short)applyAnchorX(buf, anchor, pointX0);
                    pointX1 = (short)applyAnchorX(buf, anchor, pointX1);
                    pointX2 = (short)applyAnchorX(buf, anchor, pointX2);
                    pointX3 = (short)applyAnchorX(buf, anchor, pointX3);
                }
            }
            resultBuffer[0] = (short)pointX0;
            resultBuffer[1] = (short)pointX1;
            resultBuffer[2] = (short)pointX2;
            resultBuffer[3] = (short)pointX3;
            return resultBuffer;
        }
        if(mirrorEnabled == 1)
        {
            int mirroredX;
            if(mirrorMode == 1)
            {
                if(parentId != -1)
                {
                    int parentIdx = findSlotByIndex(layer, parentId);
                    Platform.logError("calcArabicXFlipOrMirror: the parent has not been found!");
                    if(parentIdx != -1)
                    {
                        short parentX = getField(layer, parentIdx, 2);
                        short parentW = getField(layer, parentIdx, 5);
                        Platform.logError("calcArabicXFlipOrMirror: the parent is not of type GUI_Arabic_Mirror_Rect!");
                        // Reflection in the parent: x' = 2 × parentX + parentW - x - width - 2 ×
                        // offsetX. A 50-wide child at 220 in a parent at 200 that is 400 wide goes
                        // to 530, so its 20-pixel gap from the parent's left edge becomes a
                        // 20-pixel gap from its right edge.
                        mirroredX = parentW + (parentX << 1) - x - width - (offsetX << 1);
                    } else
                    {
                        mirroredX = x;
                    }
                } else
                {
                    // Without a parent the screen is used: on a screen 800 wide, an element at 100
                    // that is 50 wide goes to 650.
                    mirroredX = GameState.screenWidth - width - x - (offsetX << 1);
                }
            } else
            {
                mirroredX = (short)applyAnchorX(buf, anchor, anchorX);
            }
            resultBuffer[0] = (short)mirroredX;
        } else
        {
            resultBuffer[0] = x;
        }
        return resultBuffer;
    }

    /**
     * Parses a type 209 record: 35 bytes after the header. Fields 12 and 13 keep the sign of their
     * bytes; four bytes are skipped, so fields 20 and 21, the scroll offset and text height that
     * updateWidgetState and tickWidget set, start at 0.
     */
    private static int readTextBoxTemplate(byte data[], int start, short buf[])
    {
        int offset = readHeader(data, start, buf);
        buf[5] = Platform.readShort(data, offset);
        offset += 2;
        buf[6] = Platform.readShort(data, offset);
        offset += 2;
        buf[7] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[8] = Platform.readShort(data, offset);
        offset += 2;
        buf[9] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[10] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[11] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[12] = (short)Platform.readByte(data, offset);
        offset++;
        buf[13] = (short)Platform.readByte(data, offset);
        offset++;
        buf[14] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[15] = Platform.readShort(data, offset);
        offset += 2;
        buf[16] = Platform.readShort(data, offset);
        offset += 2;
        buf[17] = Platform.readShort(data, offset);
        offset += 2;
        buf[18] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[19] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        offset += 4;
        buf[22] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[23] = Platform.readShort(data, offset);
        offset += 2;
        buf[24] = Platform.readShort(data, offset);
        offset += 2;
        buf[25] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[26] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[27] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[28] = Platform.readShort(data, offset);
        offset += 2;
        applyAnchor(buf);
        GameState.debugLog();
        for(int i = 0; i < buf.length; i++)
        {
            (new StringBuffer()).append("\t").append(i).append(" = ").append(buf[i]);
            GameState.debugLog();
        }

        return offset;
    }

    static void drawScrollingTextAt(String text, int layer, int index, int x, int y)
    {
        drawScrollingText(text, elements[layer][index], x, y);
    }

    /**
     * Draws a text line at plain font scale with no linked icon, through the same path as the
     * other text draws.
     */
    static void drawTextCore(String text, int x, int y, int font, int palette, int anchor)
    {
        drawMessage(text, x, y, font, palette, anchor, -1, true, -1);
    }

    /**
     * Centres a record on a screen of another size than the layout by shifting x and y by half the
     * difference; a type 216 area shifts its four points too.
     */
    private static void centerAnchor(short buf[])
    {
        buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
        buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
        if(216 == buf[0])
        {
            buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
        }
    }

    // swaps left and right anchors when the mirror flag is set
    private static void mirrorAnchor(short buf[], int flagIdx, int anchorIdx)
    {
        if(buf[flagIdx] == 1)
        {
            short anchor = buf[anchorIdx];
            // The values are indices into TemplateFlags.anchors, paired 1 with 7, 0 with 6 and 2
            // with 8; other indices are kept.
            if(anchor == 1)
                anchor = 7;
            else
            if(anchor == 7)
                anchor = 1;
            if(anchor == 0)
                anchor = 6;
            else
            if(anchor == 6)
                anchor = 0;
            if(anchor == 2)
                anchor = 8;
            else
            if(anchor == 8)
                anchor = 2;
            buf[anchorIdx] = anchor;
        }
    }

    /**
     * Current drag offset of a drag list along its axis: field 9 (y) for a vertical list, field 8
     * (x) otherwise.
     */
    public static int getScrollOffset(int layer, int index)
    {
        short buf[] = elements[layer][index];
        return buf[13] == 1 ? (int)buf[9] : (int)buf[8];
    }

    public static int getScrollStep(int layer, int index)
    {
        return elements[layer][index][7];
    }

    /**
     * Number of items the box shows, box height for a vertical list or width otherwise over the
     * step, rounded: 400 / 80 gives 5, and 420 / 80 = 5.25 also gives 5.
     */
    public static int getVisibleItemCount(int layer, int index)
    {
        short buf[] = elements[layer][index];
        return Math.round((float)(buf[13] == 1 ? buf[6] : buf[5]) / buf[7]);
    }

    /**
     * Item delta of the last settled drag, as counted by tickWidget; it keeps its value until
     * resetScrollIndex or the next drag.
     */
    public static int getScrollIndex(int layer, int index)
    {
        return elements[layer][index][10];
    }

    /** The pending drag delta of a scrolling element in pixels: its rows dragged times its row step. */
    public static int getDragDelta(int layer, int index)
    {
        return getScrollIndex(layer, index) * getScrollStep(layer, index);
    }

    /**
     * Clears the item delta of a drag list.
     */
    public static void resetScrollIndex(int layer, int index)
    {
        elements[layer][index][10] = 0;
    }

    /**
     * Draws a slot at its own position, honouring its visibility flag.
     */
    static void drawElement(int layer, int index)
    {
        drawElement(layer, index, 0, 0);
    }

    static void drawTextEntryAt(int layer, int index)
    {
        drawAtNoAnim(layer, index, 0, 0);
    }

    /**
     * Returns how far a point lies from the left edge of layer 42 slot 10, or -1 when it is
     * outside. The rectangle is read once and cached, and a point with x or y equal to 0 always
     * gives -1. For a rectangle at x 100 and a touch at 250, the result is 150.
     */
    public static int getSliderOffset(int x, int y)
    {
        if(x != 0 && y != 0)
        {
            if(boundX == 0)
            {
                boundX = getField(42, 10, 2);
                boundY = getField(42, 10, 3);
                boundWidth = getField(42, 10, 5);
                boundHeight = getField(42, 10, 6);
            }
            if(GameState.isPointInRect(x, y, boundX, boundY, boundWidth, boundHeight))
                return x - boundX;
        }
        return -1;
    }

    /**
     * First slot whose id in field 1 equals id, whatever its type, or -1 when none.
     */
    private static int findSlotByIndex(int layer, int id)
    {
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
            if(elements[layer][i][1] == id)
                return i;

        return -1;
    }

    /**
     * Reads a record's visibility flag from its per-type field; types without a case use field 11,
     * and a slot without a record counts as hidden.
     */
    static boolean isVisible(int layer, int index)
    {
        int fieldIdx = 11;
        short buf[] = elements[layer][index];
        if(buf == null)
            return false;
        switch(buf[0])
        {
        case 205:
            fieldIdx = 10;
            break;

        case 209:
            fieldIdx = 10;
            break;

        case 210:
            fieldIdx = 8;
            break;

        case 211:
            fieldIdx = 10;
            break;

        case 212:
            fieldIdx = 18;
            break;

        case 213:
            fieldIdx = 8;
            break;

        case 214:
            fieldIdx = 10;
            break;

        case 216:
            fieldIdx = 16;
            break;

        case 218:
            fieldIdx = 12;
            break;

        case 220:
            fieldIdx = 7;
            break;

        default:
            break;
        }
        return getField(layer, index, fieldIdx) == 1;
    }

    /**
     * Same tick and key-19 handling as updateLayer, but the overlay is shown only when no popup is
     * open and the state is not 88, and the selection sound is then played as playActionSound
     * does.
     */
    static void updateLayerWithSound(int layer, int time)
    {
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
            tickElement(i, elements[layer][i], time);

        int mode = Platform.getLastKey();
        if(mode != 18 && mode != 5 && (mode < 6 || mode > 15 || GameState.currentState == 13) && mode == 19 && GameState.currentState != 5)
        {
            try
            {
                if(GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == GameState.currentState)
                {
                    GameState.showMessage(356);
                } else
                if(!hasActiveTouchArea(layer))
                {
                    if(GameState.overlayEnabled && !GameState.isPopupOpen() && GameState.currentState != 88)
                        GameState.instance.showOverlay();
                    else
                        GameState.showMessage(356);
                }
            }
            catch(Exception exception) { }
        }
        if(pendingAction != -1)
        {
            if(pendingAction == -2)
            {
                pendingAction = -1;
            } else
            {
                GameState.playSound(pendingAction);
                pendingAction = -1;
            }
        } else
        {
            if(mode == 19 && GameState.selectedArea == null)
                GameState.playSound(10);
            if(GameState.selectedArea != null)
            {
                int layerIdx = currentLayer;
                int slotIdx = GameState.selectedArea.id;
                playSelectionSound(layerIdx, getField(layerIdx, slotIdx, 12), getField(layerIdx, slotIdx, 13));
            }
        }
    }

    static void updateLayer(int layer, int time)
    {
        updateLayer(layer, -1, time);
    }

    /**
     * Delegates to playActionSound(), which works on currentLayer and GameState.selectedArea.
     */
    static void playActionSound(int layer, int index)
    {
        playActionSound();
    }

    /**
     * Replaces the current clip with the record's box from fields 2, 3, 5 and 6; the previous clip
     * is not saved here.
     */
    public static void clipToElement(int layer, int index)
    {
        short w = elements[layer][index][5];
        short h = elements[layer][index][6];
        Viewport.setClip(elements[layer][index][2], elements[layer][index][3], w, h);
    }

    /**
     * True from the moment a drag passes the threshold until the list has snapped to a whole step.
     */
    public static boolean isScrolling(int layer, int index)
    {
        return elements[layer][index][14] == 1;
    }

    /**
     * Parses a type 205 record: 29 bytes after the header. Field 17 is set to -1 and its two bytes
     * are skipped.
     */
    private static int readSpriteTemplate(byte data[], int start, short buf[])
    {
        int offset = readHeader(data, start, buf);
        buf[5] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[6] = Platform.readShort(data, offset);
        offset += 2;
        buf[7] = Platform.readShort(data, offset);
        offset += 2;
        buf[8] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[9] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[10] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[11] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[12] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[13] = Platform.readShort(data, offset);
        offset += 2;
        buf[14] = Platform.readShort(data, offset);
        offset += 2;
        buf[15] = Platform.readShort(data, offset);
        offset += 2;
        buf[16] = Platform.readShort(data, offset);
        buf[17] = -1;
        offset += 2 + 2;
        buf[18] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[19] = Platform.readShort(data, offset);
        offset += 2;
        buf[20] = Platform.readShort(data, offset);
        offset += 2;
        buf[21] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[22] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[23] = Platform.readShort(data, offset);
        offset += 2;
        applyAnchor(buf);
        GameState.debugLog();
        for(int i = 0; i < buf.length; i++)
        {
            (new StringBuffer()).append("\t").append(i).append(" = ").append(buf[i]);
            GameState.debugLog();
        }

        return offset;
    }

    /**
     * Draws one slot, with force drawing hidden records too; a missing record is skipped and an
     * exception while drawing is ignored, so one failing record does not stop the rest of the
     * layer.
     */
    static void drawElement(int layer, int index, int x, int y, boolean force)
    {
        if(elements[layer][index] != null)
        {
            try
            {
                drawSlotByKind(layer, widgets[index], elements[layer][index], x, y, force);
            }
            catch(Exception exception) { }
        }
    }

    static void drawTextEntryAt(String text, int layer, int index, int x, int y)
    {
        drawTextEntryAt(text, layer, index, x, y, -1);
    }

    /**
     * Shifts a record for the screen size by its anchor mode in field 4, using the difference
     * between the GameState screen size and the ScreenMetrics layout size. Mode 2 keeps the
     * position; 3 and 4 shift y by half or all of the height difference; 6, 7 and 8 shift x by the
     * whole width difference and y by none, half or all; 10 and 12 shift x by half, 12 also y by
     * all; 13 and any other value centre. On 854 by 480 against 800 by 480, mode 8 adds 54 to x
     * and 0 to y.
     */
    private static void applyAnchor(short buf[])
    {
        switch(buf[4])
        {
        case 2:
            break;

        case 3:
            buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            if(216 == buf[0])
            {
                buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            }
            break;

        case 4:
            buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight;
            if(216 == buf[0])
            {
                buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight;
            }
            break;

        case 6:
            buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth;
            if(216 == buf[0])
            {
                buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth;
            }
            break;

        case 7:
            buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth;
            buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            if(216 == buf[0])
            {
                buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
                buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight >> 1;
            }
            break;

        case 8:
            buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth;
            buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight;
            if(216 == buf[0])
            {
                buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth;
                buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight;
            }
            break;

        case 10:
            buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            if(216 == buf[0])
            {
                buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            }
            break;

        case 12:
            buf[2] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
            buf[3] += GameState.screenHeight - ScreenMetrics.screenHeight;
            if(216 == buf[0])
            {
                buf[5] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[7] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[9] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[11] += GameState.screenWidth - ScreenMetrics.screenWidth >> 1;
                buf[6] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[8] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[10] += GameState.screenHeight - ScreenMetrics.screenHeight;
                buf[12] += GameState.screenHeight - ScreenMetrics.screenHeight;
            }
            break;

        case 13:
            centerAnchor(buf);
            break;

        default:
            centerAnchor(buf);
            break;
        }
    }

    /**
     * Parses a type 217 ticker: 36 bytes after the header. Fields 15 to 18 are read here but serve
     * as run state for tickWidget, and updateWidgetState sets field 18 to 0 when the layer becomes
     * current.
     */
    private static int readTickerTemplate(byte data[], int start, short buf[])
    {
        int offset = readHeader(data, start, buf);
        buf[5] = Platform.readShort(data, offset);
        offset += 2;
        buf[6] = Platform.readShort(data, offset);
        offset += 2;
        buf[7] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[8] = Platform.readShort(data, offset);
        offset += 2;
        buf[9] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[10] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[11] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[12] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[13] = Platform.readShort(data, offset);
        offset += 2;
        buf[14] = Platform.readShort(data, offset);
        offset += 2;
        buf[15] = Platform.readShort(data, offset);
        offset += 2;
        buf[16] = Platform.readShort(data, offset);
        offset += 2;
        buf[17] = Platform.readShort(data, offset);
        offset += 2;
        buf[18] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[19] = Platform.readShort(data, offset);
        offset += 2;
        buf[20] = Platform.readShort(data, offset);
        offset += 2;
        buf[21] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[22] = Platform.readShort(data, offset);
        offset += 2;
        buf[23] = Platform.readShort(data, offset);
        offset += 2;
        buf[24] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[25] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[26] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[27] = Platform.readShort(data, offset);
        offset += 2;
        applyAnchor(buf);
        GameState.debugLog();
        for(int i = 0; i < buf.length; i++)
        {
            (new StringBuffer()).append("\t").append(i).append(" = ").append(buf[i]);
            GameState.debugLog();
        }

        return offset;
    }

    /**
     * Draws the wrapped text of layer 23 slot 15 in its box, starting with the first line that
     * lands on screen. A null text uses the record's string id in field 8, and clip and palette
     * are restored afterwards.
     */
    static void drawTextPage(String text, int unusedX, int unusedY)
    {
        short buf[] = elements[23][15];
        int clipX = Viewport.getClipX();
        int clipY = Viewport.getClipY();
        int clipW = Viewport.getClipWidth();
        int clipH = Viewport.getClipHeight();
        short alignIdx = buf[9];
        short palette = buf[11];
        if(GameState.language == 15)
            Viewport.clipRect(buf[2], buf[3], buf[5] + 2, buf[6] + 2);
        else
            Viewport.clipRect(buf[2], buf[3], buf[5], buf[6]);
        if(text == null)
            text = GameState.getText(buf[8]);
        int drawX = buf[2];
        short baseY = buf[3];
        int drawY = buf[20] + baseY;
        short boxW = buf[5];
        short boxH = buf[6];
        short font = buf[7];
        int oldPalette = GameState.fonts[font].getPalette();
        if(palette >= 0)
            GameState.fonts[font].setPalette(palette);
        String shaped = (GameState.language == 11 && (font == 0 || font == 1 || font == 2) ? Platform.shapeText(text, GameState.language) : text).replace('^', '\n');
        short results[] = GameState.fonts[font].wrapText(shaped, boxW, boxH, GameState.fontScales[font] / Platform.fontScaleBase);
        int anchor = TemplateFlags.anchors[alignIdx];
        if((anchor & 2) != 0)
            drawY += boxH >> 1;
        if((anchor & 0x20) != 0)
            drawY += boxH;
        if((anchor & 1) != 0)
            drawX += boxW >> 1;
        if((anchor & 8) != 0)
            drawX += boxW;
        short lineCount = results[0];
        int firstLine = 0;
        // skips lines until one lands on screen
        while(true)
        {
            if(firstLine >= lineCount)
            {
                firstLine = 0;
                break;
            }
            float lineHeight = GameState.fonts[font].getLineHeight() * GameState.fontScales[font] / Platform.fontScaleBase;
            drawY = (int)(drawY + (lineHeight + GameFont.getLineOffset(results, firstLine) * GameState.fontScales[font] / Platform.fontScaleBase));
            if(drawY > 0 && drawY < GameState.screenHeight)
                break;
            firstLine++;
        }
        GameState.fonts[font].drawWrapped(shaped, results, drawX, drawY, firstLine, 20, anchor, GameState.fontScales[font]);
        Viewport.setClip(clipX, clipY, clipW, clipH);
        GameState.fonts[font].setPalette(oldPalette);
    }

    /**
     * Parses a type 220 record: 18 bytes after the header.
     */
    private static int readMarkerTemplate(byte data[], int start, short buf[])
    {
        int offset = readHeader(data, start, buf);
        buf[5] = Platform.readShort(data, offset);
        offset += 2;
        buf[6] = Platform.readShort(data, offset);
        offset += 2;
        buf[7] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[8] = Platform.readShort(data, offset);
        offset += 2;
        buf[9] = Platform.readShort(data, offset);
        offset += 2;
        buf[10] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[11] = Platform.readShort(data, offset);
        offset += 2;
        buf[12] = Platform.readShort(data, offset);
        offset += 2;
        buf[13] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[14] = (short)(Platform.readByte(data, offset) & 0xff);
        offset++;
        buf[15] = Platform.readShort(data, offset);
        offset += 2;
        applyAnchor(buf);
        GameState.debugLog();
        for(int i = 0; i < buf.length; i++)
        {
            (new StringBuffer()).append("\t").append(i).append(" = ").append(buf[i]);
            GameState.debugLog();
        }

        return offset;
    }

    static void drawTextEntryAt(String text, int layer, int index)
    {
        drawTextEntryAt(text, layer, index, 0, 0);
    }

    /**
     * Width of the text in screen pixels: the font measures it unscaled and the width is
     * multiplied by the font's scale, so a 120-pixel text at a scale of 1.5 measures 180.
     */
    public static int measureText(int font, String text)
    {
        GameState.fonts[font].measure(text);
        return (int)(GameFont.getLastWidth() * (GameState.fontScales[font] / Platform.fontScaleBase));
    }

    /**
     * Returns the live working records of a layer, so changes made through the result bypass
     * setField's widget and hit-area updates.
     */
    static short[][] getLayer(int layer)
    {
        return elements[layer];
    }

    /**
     * Loads a layer once and only resets it on later calls. The first pass walks the data record
     * by record, 9 header bytes plus the extra size for each type byte, only to count records; the
     * second allocates the raw and working arrays and parses each record with its reader. Missing
     * data gives an empty layer, and resetLayer then builds the working copy.
     */
    static void loadLayer(int layer)
    {
        if(elements[layer] != null)
        {
            resetLayer(layer);
            return;
        }
        byte data[] = ResourceLoader.loadLayerData(layer);
        GameState.debugLog();
        int count = 0;
        int type;
        // For a type 205 record followed by a 214, the offsets go 0, 38 (9 + 29) and 69 (38 + 9 +
        // 22), so 69 bytes give 2 records.
        for(int offset = 0; data != null && offset < data.length; offset += 9, offset += getTemplateExtraSize(type))
        {
            count++;
            type = Platform.readByte(data, offset) & 0xff;
            (new StringBuffer()).append("\tGUI layer template ID = ").append(type);
            GameState.debugLog();
            (new StringBuffer()).append("\t\tbuffer length = ").append(data.length);
            GameState.debugLog();
            (new StringBuffer()).append("\t\tparam count = ").append(6);
            GameState.debugLog();
            (new StringBuffer()).append("\t\textra param count = ").append(getTemplateExtraCount(type));
            GameState.debugLog();
            (new StringBuffer()).append("\t\tparam size = ").append(9);
            GameState.debugLog();
            (new StringBuffer()).append("\t\textra param size = ").append(getTemplateExtraSize(type));
            GameState.debugLog();
        }

        (new StringBuffer()).append("\tnumElements = ").append(count);
        GameState.debugLog();
        int offset = 0;
        elementsRaw[layer] = new short[count][];
        elements[layer] = new short[count][];
        // Index of the last touch area and last 212 animation seen, used to link labels and areas
        // to the animation just before them.
        int lastTouch = -1;
        int lastAnim = -1;
        for(int i = 0; i < count; i++)
        {
            int elementType = Platform.readByte(data, offset) & 0xff;
            int size = getTemplateExtraCount(elementType) + 6;
            elementsRaw[layer][i] = new short[size];
            switch(elementType)
            {
            case 202:
                offset = readRectTemplate(data, offset, elementsRaw[layer][i]);
                break;

            case 205:
                offset = readSpriteTemplate(data, offset, elementsRaw[layer][i]);
                break;

            case 209:
                offset = readTextBoxTemplate(data, offset, elementsRaw[layer][i]);
                break;

            // Type 210 is parsed inline: 28 bytes after the header; field 10 keeps the byte's
            // sign.
            case 210:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[8] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[9] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[10] = (short)Platform.readByte(data, pos);
                pos++;
                buf[11] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[12] = Platform.readShort(data, pos);
                pos += 2;
                buf[13] = Platform.readShort(data, pos);
                pos += 2;
                buf[14] = Platform.readShort(data, pos);
                pos += 2;
                buf[15] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[16] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[17] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[18] = Platform.readShort(data, pos);
                pos += 2;
                buf[19] = Platform.readShort(data, pos);
                pos += 2;
                buf[20] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[21] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[22] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[23] = Platform.readShort(data, pos);
                pos += 2;
                buf[24] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                break;
            }

            // Type 211: 27 bytes; four bytes are skipped, so fields 11 and 12, the scroll offset
            // and measured width, start at 0.
            case 211:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = Platform.readShort(data, pos);
                pos += 2;
                buf[8] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[9] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[10] = (short)(Platform.readByte(data, pos) & 0xff);
                pos += 1 + 4;
                buf[13] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[14] = Platform.readShort(data, pos);
                pos += 2;
                buf[15] = Platform.readShort(data, pos);
                pos += 2;
                buf[16] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[17] = Platform.readShort(data, pos);
                pos += 2;
                buf[18] = Platform.readShort(data, pos);
                pos += 2;
                buf[19] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[20] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[21] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[22] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                break;
            }

            // Type 212: 33 bytes; two bytes are skipped, so link fields 12 and 13 start at 0 until
            // a following label or area sets them.
            case 212:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[8] = Platform.readShort(data, pos);
                pos += 2;
                buf[9] = (short)Platform.readByte(data, pos);
                pos++;
                buf[10] = Platform.readShort(data, pos);
                pos += 2;
                buf[11] = (short)Platform.readByte(data, pos);
                pos += 1 + 2;
                buf[14] = (short)Platform.readByte(data, pos);
                pos++;
                buf[15] = Platform.readShort(data, pos);
                pos += 2;
                buf[16] = Platform.readShort(data, pos);
                pos += 2;
                buf[17] = Platform.readShort(data, pos);
                pos += 2;
                buf[18] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[19] = Platform.readShort(data, pos);
                pos += 2;
                buf[20] = Platform.readShort(data, pos);
                pos += 2;
                buf[21] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[22] = Platform.readShort(data, pos);
                pos += 2;
                buf[23] = Platform.readShort(data, pos);
                pos += 2;
                buf[24] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[25] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[26] = Platform.readShort(data, pos);
                applyAnchor(buf);
                offset = pos + 2;
                lastAnim = i;
                break;
            }

            // Type 213: 25 bytes after the header.
            case 213:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[8] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[9] = (short)Platform.readByte(data, pos);
                pos++;
                buf[10] = (short)Platform.readByte(data, pos);
                pos++;
                buf[11] = (short)Platform.readByte(data, pos);
                pos++;
                buf[12] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[13] = Platform.readShort(data, pos);
                pos += 2;
                buf[14] = Platform.readShort(data, pos);
                pos += 2;
                buf[15] = Platform.readShort(data, pos);
                pos += 2;
                buf[16] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[17] = Platform.readShort(data, pos);
                pos += 2;
                buf[18] = Platform.readShort(data, pos);
                pos += 2;
                buf[19] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[20] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[21] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[22] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                // links the label to the preceding animation and touch area
                if(lastAnim >= 0)
                {
                    // A label up to two records after the last animation becomes its field 12, and
                    // a later one sets that field to -1; a label right after a touch area also
                    // becomes the area's field 13.
                    if(i - lastAnim <= 2)
                        elementsRaw[layer][lastAnim][12] = (short)i;
                    else
                        elementsRaw[layer][lastAnim][12] = -1;
                    if(i - lastTouch == 1 && lastTouch >= 0)
                        elementsRaw[layer][lastTouch][13] = (short)i;
                }
                break;
            }

            // Type 214: 22 bytes; link fields 12 and 13 start at -1 and their two bytes are
            // skipped.
            case 214:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = Platform.readShort(data, pos);
                pos += 2;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[8] = Platform.readShort(data, pos);
                pos += 2;
                buf[9] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[10] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[11] = (short)(Platform.readByte(data, pos) & 0xff);
                buf[12] = -1;
                buf[13] = -1;
                pos += 1 + 2;
                buf[14] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[15] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[16] = Platform.readShort(data, pos);
                pos += 2;
                buf[17] = Platform.readShort(data, pos);
                pos += 2;
                buf[18] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[19] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[20] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                // An area up to two records after the last animation becomes that animation's
                // field 13, a later one sets it to -1, and an area right after the animation
                // records it in field 12.
                if(lastAnim >= 0)
                {
                    if(i - lastAnim <= 2)
                        elementsRaw[layer][lastAnim][13] = (short)i;
                    else
                        elementsRaw[layer][lastAnim][13] = -1;
                    if(i - lastAnim == 1)
                        elementsRaw[layer][i][12] = (short)lastAnim;
                }
                lastTouch = i;
                break;
            }

            // Type 216: 34 bytes; link fields 18 and 19 start at -1 and their two bytes are
            // skipped.
            case 216:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = Platform.readShort(data, pos);
                pos += 2;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = Platform.readShort(data, pos);
                pos += 2;
                buf[8] = Platform.readShort(data, pos);
                pos += 2;
                buf[9] = Platform.readShort(data, pos);
                pos += 2;
                buf[10] = Platform.readShort(data, pos);
                pos += 2;
                buf[11] = Platform.readShort(data, pos);
                pos += 2;
                buf[12] = Platform.readShort(data, pos);
                pos += 2;
                buf[13] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[14] = Platform.readShort(data, pos);
                pos += 2;
                buf[15] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[16] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[17] = (short)(Platform.readByte(data, pos) & 0xff);
                buf[18] = -1;
                buf[19] = -1;
                pos += 1 + 2;
                buf[20] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[21] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[22] = Platform.readShort(data, pos);
                pos += 2;
                buf[23] = Platform.readShort(data, pos);
                pos += 2;
                buf[24] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[25] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[26] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                // Same linking as type 214, but the area keeps the animation in field 18.
                if(lastAnim >= 0)
                {
                    if(i - lastAnim <= 2)
                        elementsRaw[layer][lastAnim][13] = (short)i;
                    else
                        elementsRaw[layer][lastAnim][13] = -1;
                    if(i - lastAnim == 1)
                        elementsRaw[layer][i][18] = (short)lastAnim;
                }
                lastTouch = i;
                break;
            }

            case 217:
                offset = readTickerTemplate(data, offset, elementsRaw[layer][i]);
                break;

            // Type 218: 35 bytes; the scrolling flag in field 14 starts at 0 and its byte is
            // skipped, and parsing a list clears scrollMoved.
            case 218:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = Platform.readShort(data, pos);
                pos += 2;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = Platform.readShort(data, pos);
                pos += 2;
                buf[8] = Platform.readShort(data, pos);
                pos += 2;
                buf[9] = Platform.readShort(data, pos);
                pos += 2;
                buf[10] = Platform.readShort(data, pos);
                pos += 2;
                buf[11] = Platform.readShort(data, pos);
                pos += 2;
                buf[12] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[13] = (short)(Platform.readByte(data, pos) & 0xff);
                buf[14] = 0;
                pos += 1 + 1;
                buf[15] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[16] = Platform.readShort(data, pos);
                pos += 2;
                buf[17] = Platform.readShort(data, pos);
                pos += 2;
                buf[18] = Platform.readShort(data, pos);
                pos += 2;
                buf[19] = Platform.readShort(data, pos);
                pos += 2;
                buf[20] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[21] = Platform.readShort(data, pos);
                pos += 2;
                buf[22] = Platform.readShort(data, pos);
                pos += 2;
                buf[23] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[24] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[25] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                scrollMoved = false;
                break;
            }

            // Type 219: 12 bytes after the header.
            case 219:
            {
                short buf[] = elementsRaw[layer][i];
                int pos = readHeader(data, offset, buf);
                buf[5] = Platform.readShort(data, pos);
                pos += 2;
                buf[6] = Platform.readShort(data, pos);
                pos += 2;
                buf[7] = Platform.readShort(data, pos);
                pos += 2;
                buf[8] = Platform.readShort(data, pos);
                pos += 2;
                buf[9] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[10] = (short)(Platform.readByte(data, pos) & 0xff);
                pos++;
                buf[11] = Platform.readShort(data, pos);
                offset = pos + 2;
                applyAnchor(buf);
                break;
            }

            case 220:
                offset = readMarkerTemplate(data, offset, elementsRaw[layer][i]);
                break;

            default:
                break;
            }
        }

        resetLayer(layer);
    }

    /**
     * Copies every parsed record over the working copy, allocating working records that do not
     * exist yet, so runtime edits such as setField writes and icon moves are discarded. Under
     * language 17 the working x positions are then mirrored through calcArabicXFlipOrMirror and
     * some anchors swapped by mirrorAnchor; since this always starts from the parsed copy,
     * mirroring never applies twice.
     */
    static void resetLayer(int layer)
    {
        for(int i = elementsRaw[layer].length - 1; i >= 0; i--)
        {
            int size = getTemplateExtraCount(elementsRaw[layer][i][0]) + 6;
            if(elements[layer][i] == null)
                elements[layer][i] = new short[size];
            for(size--; size >= 0; size--)
                elements[layer][i][size] = elementsRaw[layer][i][size];

        }

        // Mirroring runs from slot 0 upwards and parents are read from the working array, so a
        // parent earlier in the layer is already mirrored when its children are placed.
        if(GameState.language == 17)
        {
            int length = elements[layer].length;
            for(int i = 0; i < length; i++)
            {
                if(elements[layer][i] == null)
                    continue;
                short buf[] = elements[layer][i];
                short mirrored[] = calcArabicXFlipOrMirror(layer, buf);
                switch(buf[0])
                {
                case 202:
                    buf[2] = mirrored[0];
                    break;

                case 205:
                    buf[2] = mirrored[0];
                    break;

                case 209:
                    buf[2] = mirrored[0];
                    mirrorAnchor(buf, 22, 9);
                    break;

                case 210:
                    buf[2] = mirrored[0];
                    mirrorAnchor(buf, 17, 7);
                    break;

                case 211:
                    buf[2] = mirrored[0];
                    break;

                case 212:
                    buf[2] = mirrored[0];
                    break;

                case 213:
                    buf[2] = mirrored[0];
                    mirrorAnchor(buf, 16, 7);
                    break;

                case 214:
                    buf[2] = mirrored[0];
                    break;

                // A type 216 area takes four mirrored point x values instead of a single x.
                case 216:
                    buf[5] = mirrored[0];
                    buf[7] = mirrored[1];
                    buf[9] = mirrored[2];
                    buf[11] = mirrored[3];
                    break;

                case 217:
                    buf[2] = mirrored[0];
                    mirrorAnchor(buf, 21, 10);
                    break;

                case 218:
                    buf[2] = mirrored[0];
                    break;

                case 220:
                    buf[2] = mirrored[0];
                    break;

                default:
                    break;
                }
            }

        }
    }

    // byte size of the template data that follows the 9 byte header
    private static int getTemplateExtraSize(int type)
    {
        int size = 27;
        switch(type)
        {
        case 202:
        case 211:
            break;

        case 205:
            size = 29;
            break;

        case 209:
            size = 35;
            break;

        case 210:
            size = 28;
            break;

        case 212:
            size = 33;
            break;

        case 213:
            size = 25;
            break;

        case 214:
            size = 22;
            break;

        case 216:
            size = 34;
            break;

        case 217:
            size = 36;
            break;

        case 218:
            size = 35;
            break;

        case 219:
            size = 12;
            break;

        case 220:
            size = 18;
            break;

        // Each size must equal the bytes the type's reader consumes after the header, or the
        // counting pass in loadLayer falls out of step with the data. Unknown types count as
        // header only.
        default:
            size = 0;
            break;
        }
        return size;
    }

    // number of fields a template keeps beyond the 6 header fields
    private static int getTemplateExtraCount(int type)
    {
        // The record length is this plus 6; a reader may leave trailing fields unread for runtime
        // use, e.g. type 209 gets 30 fields while its reader writes up to field 28.
        int count = 16;
        switch(type)
        {
        case 202:
        case 214:
            break;

        case 205:
            count = 19;
            break;

        case 209:
            count = 24;
            break;

        case 210:
            count = 20;
            break;

        case 211:
            count = 18;
            break;

        case 212:
            count = 22;
            break;

        case 213:
            count = 18;
            break;

        case 216:
            count = 22;
            break;

        case 217:
            count = 23;
            break;

        case 218:
            count = 21;
            break;

        case 219:
            count = 7;
            break;

        case 220:
            count = 11;
            break;

        default:
            count = 0;
            break;
        }
        return count;
    }

    /**
     * Tells whether a touch area answers the current input tag. Layers 2 and 24, a disabled check
     * and states 3, 71, 72 and 74 give true; states 70, 86, 32, 33, 43 and 73 give false.
     * Otherwise the three hit-area lists are searched newest first for an area not in state 3
     * whose keyCode equals InputState.activeTag.
     */
    static boolean hasActiveTouchArea(int layer)
    {
        boolean result = true;
        if(layer != 2 && layer != 24 && !touchCheckDisabled && GameState.currentState != 3 && GameState.currentState != 72 && GameState.currentState != 74 && GameState.currentState != 71)
        {
            if(GameState.currentState != 70 && GameState.currentState != 86 && GameState.currentState != 32 && GameState.currentState != 33 && GameState.currentState != 43 && GameState.currentState != 73)
            {
                for(int list = 0; list < 3; list++)
                {
                    for(int i = HitArea.slots[list].size() - 1; i >= 0; i--)
                    {
                        HitArea area = HitArea.getSlot(list, i);
                        if(area.state != 3 && area.keyCode == InputState.activeTag)
                            return result;
                    }

                }

                return false;
            }
            result = false;
        }
        return result;
    }

    /**
     * Makes a loaded layer current. Calling it for the layer that is already current does nothing;
     * reloadLayer rebuilds regardless. Otherwise every hit area is released, input is reset, and
     * each slot gets a fresh widget and has its touch areas registered by updateWidgetState.
     */
    static void setLayer(int layer)
    {
        if(currentLayer != layer)
        {
            currentLayer = layer;
            HitArea.releaseAll();
            Platform.resetInput();
            int length = elements[layer].length;
            for(int i = 0; i < length; i++)
            {
                widgets[i] = createWidget(elements[layer][i]);
                updateWidgetState(widgets[i], i, elements[layer][i], null);
            }

        }
    }

    /**
     * Draws every record of a layer. Layer 40 draws its first three slots through sprites[5]
     * batches; other layers skip records whose x or y lies beyond the right or bottom screen edge.
     */
    static void drawLayer(int layer)
    {
        int length = elements[layer].length;
        if(layer == 40)
        {
            // On the first draw the three slots are recorded twice between beginBatch and
            // endBatch; later frames call sprites[5].drawBatch with 1 or 0 and draw slot 2 on its
            // own while the touch is inside layer 40 slot 3.
            if(nameLayerMark == -1)
            {
                nameLayerMark = sprites[5].beginBatch();
                for(int i = 0; i < 3; i++)
                    drawElement(layer, i, 0, 0);

                sprites[5].endBatch();
                nameLayerMark = sprites[5].beginBatch();
                for(int i = 0; i < 3; i++)
                    drawElement(layer, i, 0, 0);

                sprites[5].endBatch();
            } else
            if(GameState.hudMode != 99 || Mover.mode == 8 && GameState.hudMode != 99)
            {
                // The branch condition reduces to hudMode not being 99, and at 99 only slot 2 of
                // the first three is drawn. drawBatch gets 1 while the HUD highlight is on and
                // Mover.mode is not 1, 2 or 9, nor 8 while the HUD is locked.
                if(GameState.hudHighlight && Mover.mode != 1 && Mover.mode != 2 && Mover.mode != 9 && (Mover.mode != 8 || !GameState.hudLocked))
                    sprites[5].drawBatch(1);
                else
                    sprites[5].drawBatch(0);
                if(isTouchInButton())
                    drawElement(layer, 2, 0, 0);
            } else
            {
                drawElement(layer, 2, 0, 0);
            }
            for(int i = 3; i < length; i++)
                drawElement(layer, i, 0, 0);

        } else
        {
            for(int i = 0; i < length; i++)
                if(elements[layer][i][2] <= Platform.getScreenWidth() && elements[layer][i][3] <= Platform.getScreenHeight())
                    drawElement(layer, i, 0, 0);

        }
    }

    /**
     * Allocates room for 119 layers, 21 sprite banks, three hit-area lists and 550 slot flags, all
     * empty. It must run before any layer or sprite is loaded, and running it again drops
     * everything loaded.
     */
    static void init()
    {
        elements = new short[119][][];
        elementsRaw = new short[119][][];
        for(int i = 0; i < 119; i++)
        {
            elements[i] = null;
            elementsRaw[i] = null;
        }

        sprites = new Sprite[21];
        for(int i = 0; i < 21; i++)
            sprites[i] = null;

        HitArea.slots = new Vector[3];
        for(int i = 0; i < 3; i++)
            HitArea.slots[i] = new Vector();

        HitArea.slotUsed = new byte[550];
        for(int i = 0; i < 550; i++)
            HitArea.slotUsed[i] = 0;

    }

    /**
     * Opens the resource "/4" and loads sprite bank 0 if it is not loaded yet.
     */
    static void loadBaseSprites()
    {
        ResourceLoader.open("/4");
        if(sprites[0] == null)
            sprites[0] = GameState.loadSprite(0);
    }

    /**
     * Loads banks 1 to 19 that are not loaded, skipping 7, 14, 15 and 17, and 18 when memory is
     * low, and resets each loaded bank to palette 0. Bank 0 comes from loadBaseSprites, and bank
     * 20 is not loaded here.
     */
    static void loadSpriteSet()
    {
        for(int i = 0; i < 20; i++)
        {
            if(i == 7 || i == 17 || (i == 18 && GameState.lowMemory) || i == 0 || i == 15 || i == 14)
                continue;
            if(sprites[i] == null)
                sprites[i] = GameState.loadSprite(i);
            if(sprites[i] != null)
                sprites[i].setPalette(0);
        }

    }

    /**
     * Loads each bank flagged 1 in the 20-row Focusable.SPRITE_PRELOAD table, whose column 0 is
     * the bank, and sets it to palette 0; setPalette is called without a null check, so the bank
     * must load.
     */
    static void loadSpriteList()
    {
        for(int i = 0; i < 20; i++)
            if(Focusable.SPRITE_PRELOAD[i][1] == 1)
            {
                int spriteIdx = Focusable.SPRITE_PRELOAD[i][0];
                if(sprites[spriteIdx] == null)
                    sprites[spriteIdx] = GameState.loadSprite(spriteIdx);
                sprites[spriteIdx].setPalette(0);
            }

    }

    /**
     * Plays the sound for the current selection: a pending action first, as in playSelectionSound;
     * otherwise key 19 with nothing selected plays 10, and a selected area passes its linked
     * animation (field 12) and label (field 13) to playSelectionSound.
     */
    static void playActionSound()
    {
        if(pendingAction != -1)
        {
            if(pendingAction == -2)
            {
                pendingAction = -1;
                return;
            }
            GameState.playSound(pendingAction);
            pendingAction = -1;
            return;
        }
        if(Platform.getLastKey() == 19 && GameState.selectedArea == null)
            GameState.playSound(10);
        if(GameState.selectedArea != null)
        {
            int layerIdx = currentLayer;
            int slotIdx = GameState.selectedArea.id;
            playSelectionSound(layerIdx, getField(layerIdx, slotIdx, 12), getField(layerIdx, slotIdx, 13));
        }
    }

    /**
     * Drops the head message and shifts the rest down; it needs messageCount of at least 1, since
     * the slot at messageCount - 1 is cleared.
     */
    private static void popMessage()
    {
        messageQueue[0] = null;
        for(int i = 1; i < messageCount; i++)
            messageQueue[i - 1] = messageQueue[i];

        messageQueue[messageCount - 1] = null;
        messageCount--;
    }

    /**
     * True when a message is waiting behind the one shown.
     */
    private static boolean hasNextMessage()
    {
        return messageQueue[1] != null;
    }

    /**
     * Forgets every cached text batch, so the next cached draw of each string records a new one.
     */
    public static void resetTextCache()
    {
        textCache = new String[5][];
        textCacheInfo = new int[5][];
        textCacheNext = new int[5];
    }

    /**
     * Refreshes game state and resizes the display manager to the current display size.
     */
    public static void refreshDisplay()
    {
        GameState.refresh(true);
        GameState.displayManager.resize(GameState.displayWidth, GameState.displayHeight);
    }

    /**
     * True while touching, or when a touch point is set, if either the press point or the current
     * point lies inside layer 40 slot 3; the rectangle is read once and cached.
     */
    public static boolean isTouchInButton()
    {
        if(GameState.touchActive || GameState.touchX != 0 && GameState.touchY != 0)
        {
            if(boundMaxX == 0)
            {
                boundMinX = getField(40, 3, 2);
                boundMinY = getField(40, 3, 3);
                boundMaxX = getField(40, 3, 5);
                boundMaxY = getField(40, 3, 6);
            }
            if(GameState.isPointInRect(GameState.pressX, GameState.pressY, boundMinX, boundMinY, boundMaxX, boundMaxY) || GameState.isPointInRect(GameState.touchX, GameState.touchY, boundMinX, boundMinY, boundMaxX, boundMaxY))
                return true;
        }
        return false;
    }

    /**
     * Shows or hides a slot; passing no hit area makes touch areas update their highlight too.
     */
    static void setVisible(int layer, int index, boolean show)
    {
        setSlotToggles(layer, index, show, null);
    }

    /**
     * Shows or hides every slot of a layer.
     */
    static void setAllVisible(int layer, boolean show)
    {
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
            setVisible(layer, i, show);

    }

    // stops every scroll list of the current layer and drops any drag in progress
    static void resetScroll()
    {
        int length = elements[currentLayer].length;
        for(int i = 0; i < length; i++)
        {
            short buf[] = elements[currentLayer][i];
            // Fields 18 and 19 are cleared here too, unlike updateWidgetState, so the next touch
            // starts a new drag.
            if(buf[0] == 218)
            {
                buf[8] = 0;
                buf[9] = 0;
                buf[10] = 0;
                buf[14] = 0;
                buf[18] = 0;
                buf[19] = 0;
            }
        }

        scrollMoved = false;
    }

    /**
     * Leaves page layer for page target: layer goes back to how it was loaded, and target, loaded
     * if need be, becomes the current page.
     */
    static void returnTo(int layer, int target)
    {
        if(elements[layer] != null)
            resetLayer(layer);
        // loadLayer only resets target if it is already loaded; setLayer then rebuilds its widgets
        // and areas only when target differs from currentLayer.
        loadLayer(target);
        setLayer(target);
    }

    /**
     * Like setLayer but always rebuilds, even when the layer is already current; the layer must be
     * loaded.
     */
    static void reloadLayer(int layer, boolean unused)
    {
        currentLayer = layer;
        HitArea.releaseAll();
        Platform.resetInput();
        int length = elements[layer].length;
        for(int i = 0; i < length; i++)
        {
            widgets[i] = createWidget(elements[layer][i]);
            updateWidgetState(widgets[i], i, elements[layer][i], null);
        }

    }

    /**
     * Fills a type 202 rectangle; a color of -1 keeps the record's own colour.
     */
    static void drawSimpleAt(int layer, int index, int x, int y, int color)
    {
        drawSimple(elements[layer][index], x, y, color);
    }

    /**
     * Writes one working field through updateElement together with the slot's widget and, when
     * HitArea.slotUsed marks the slot, the first registered area with that id, searching the three
     * lists newest first. Without such an area, null is passed and only the widget follows the
     * change.
     */
    static void setField(int layerIdx, int objIdx, int fieldIdx, int valueInt)
    {
        HitArea area;
        if(HitArea.slotUsed[objIdx] != 0)
        {
            for(int list = 0; list < 3; list++)
            {
                for(int i = HitArea.slots[list].size() - 1; i >= 0; i--)
                {
                    area = HitArea.getSlot(list, i);
                    if(area.id == objIdx)
                    {
                        updateElement(layerIdx, objIdx, fieldIdx, valueInt, widgets[objIdx], area);
                        return;
                    }
                }

            }

        }
        area = null;
        updateElement(layerIdx, objIdx, fieldIdx, valueInt, widgets[objIdx], area);
    }

    /**
     * Draws a slot at an offset, honouring its visibility flag.
     */
    static void drawElement(int layer, int index, int x, int y)
    {
        drawElement(layer, index, x, y, false);
    }

    /**
     * Draws slot 1 of layer 52 as a filled rectangle at its own position and colour, whatever
     * layer, index and offset are passed.
     */
    static void drawStatic(int layer, int index, int x, int y)
    {
        drawSimpleAt(52, 1, 0, 0, -1);
    }
}
