/*
 * Shows a scrollable help menu with two columns of seven touch rows (ids 10–16 and 17–23) over
 * drawn list elements 24–71. GameState.helpMenuIndex, clamped to 0–4 while scrolling, is the
 * scroll position shared by the constructor, layoutItems, input handling and drawOverlay. A row
 * number is the element's offset within its column plus that index. Tapping a row puts the topic,
 * the content index and a menu index of 0 into GameState.screenParams and switches to state 126;
 * the back key goes to state 11 or 69. pageSize, rowSpacing, scrollLimit and the slot range used
 * elsewhere are set only in init.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelpMenuScreen extends ScreenState
{

    /**
     * Left rows 1 to pageSize open topic 0; init sets this to 10 - scrollStep, which is 9.
     */
    private static int pageSize;
    private static int scrollOffset;
    /**
     * Gap in element ids between consecutive drawn rows, 2 after init. It is used to find the
     * element to highlight.
     */
    private static int rowSpacing;
    /**
     * Largest scroll distance drawOverlay allows, taken from the field 3 gap between elements 61
     * and 70.
     */
    private int scrollLimit;
    /**
     * Set to -1 when the pressed entry is not in that column; only its comparison with -1 is used.
     */
    private int leftSelection;
    private int rightSelection;
    /**
     * Set to 1 in init and not changed anywhere else. It moves elements firstSlot to lastSlot and
     * lowers pageSize.
     */
    private int scrollStep;
    /**
     * Elements firstSlot to lastSlot (47–49) are moved by init and skipped by the drawing loop.
     */
    private int firstSlot;
    private int lastSlot;
    /**
     * Difference in field 3 between elements 27 and 25, which are one row apart at spacing 2.
     */
    private int scrollDelta;

    /**
     * A JSONException leaves helpMenuIndex at its earlier value, and a null object resets it to 0.
     */
    public HelpMenuScreen(JSONObject jsonobject)
    {
        super.resetTo(30, 0);
        if(jsonobject != null)
            try
            {
                GameState.helpMenuIndex = jsonobject.getInt("helpMenuIndex");
            }
            catch(JSONException jsonexception) { }
        else
            GameState.helpMenuIndex = 0;
    }

    /**
     * Called while the list scrolls so that no row accepts a touch until scrolling stops.
     */
    private void hideItems()
    {
        for(int i = 10; i <= 23; i++)
            currentView.setSelected(i, false);

    }

    /**
     * Row k = element offset + scroll row. Left rows 0 and from pageSize + 1 up are hidden. Right
     * rows 0 and 7 are hidden, as are rows above 10. A row hidden through the view takes no touch.
     */
    private void layoutItems()
    {
        for(int i = 10; i <= 16; i++)
        {
            // Example: at helpMenuIndex 4, element 16 is row 10, which equals pageSize + 1 when
            // pageSize is 9, so it is turned off.
            int k = i - 10 + GameState.helpMenuIndex;
            if(k == 0 || k == pageSize + 1 || k > pageSize + 1)
                currentView.setSelected(i, false);
            else
                currentView.setSelected(i, true);
        }

        for(int j = 17; j <= 23; j++)
        {
            int l = j - 17 + GameState.helpMenuIndex;
            if(l == 0 || l == 7 || l > 10)
                currentView.setSelected(j, false);
            else
                currentView.setSelected(j, true);
        }

    }

    @Override
    public final void init()
    {
        super.init();
        scrollOffset = 0;
        scrollStep = 1;
        DrawUtil.setVisible(currentView.type, 0, true);
        // Only elements whose field 0 is 214 stay visible; the rest are drawn by drawOverlay with
        // the scroll offset.
        for(int i = 24; i <= 71; i++)
            if(214 != DrawUtil.getField(currentView.type, i, 0))
                DrawUtil.setVisible(currentView.type, i, false);

        scrollLimit = Math.abs(DrawUtil.getField(currentView.type, 70, 3) - DrawUtil.getField(currentView.type, 61, 3));
        rowSpacing = 2;
        firstSlot = 47;
        lastSlot = 49;
        // Example: if field 3 is 100 for element 25 and 140 for element 27, scrollDelta is 40, and
        // element 47 at 500 moves to 460 below.
        scrollDelta = DrawUtil.getField(currentView.type, 27, 3) - DrawUtil.getField(currentView.type, 25, 3);
        pageSize = 10 - scrollStep;
        if(scrollStep > 0)
        {
            for(int j = firstSlot; j <= lastSlot; j++)
            {
                int k = DrawUtil.getField(currentView.type, j, 3);
                DrawUtil.setField(currentView.type, j, 3, k - scrollDelta * scrollStep);
            }

        }
    }

    @Override
    public final void updateLogic()
    {
        int k = -1;
        DrawUtil.getScrollOffset(currentView.type, 88);
        DrawUtil.getScrollStep(currentView.type, 88);
        // Field 6 of every type-212 element goes back to its resting value here, and the pressed
        // entry, if any, is set again below.
        for(int i = 25; i <= 49; i++)
            if(DrawUtil.getField(currentView.type, i, 0) == 212)
                DrawUtil.setField(currentView.type, i, 6, 148);

        for(int j = 51; j <= 71; j++)
            if(DrawUtil.getField(currentView.type, j, 0) == 212)
                DrawUtil.setField(currentView.type, j, 6, ScreenMetrics.hudLeftX);

        HitArea touch = currentView.selected;
        // highlight the pressed entry
        if(touch != null && touch.state == 1)
        {
            rightSelection = -1;
            leftSelection = -1;
            int l = touch.id;
            if(l >= 10 && l <= 16)
                leftSelection = (l - 10) + GameState.helpMenuIndex;
            else
            if(l >= 17 && l <= 23)
                rightSelection = (l - 10) + GameState.helpMenuIndex;
            if(leftSelection != -1)
            {
                // Example: helpMenuIndex 0 and id 12 give row 2, so element (2 - 1) * 2 + 25 = 27
                // gets 149. Rows past pageSize + 1 are counted from element 48.
                int i1 = (l + GameState.helpMenuIndex) - 10;
                if(i1 <= pageSize)
                    DrawUtil.setField(currentView.type, (i1 - 1) * rowSpacing + 25, 6, 149);
                else
                    DrawUtil.setField(currentView.type, (i1 - pageSize - 2) * rowSpacing + 48, 6, 149);
            } else
            if(rightSelection != -1)
            {
                // Right rows 1–6 are counted from element 51 and rows from 8 onward from element
                // 66; row 8 gives (8 - 8) * 2 + 66 = 66.
                int j1 = (l + GameState.helpMenuIndex) - 17;
                if(j1 <= 6)
                    DrawUtil.setField(currentView.type, (j1 - 1) * rowSpacing + 51, 6, ScreenMetrics.hudRightX);
                else
                    DrawUtil.setField(currentView.type, (j1 - 6 - 2) * rowSpacing + 66, 6, ScreenMetrics.hudRightX);
            }
        }
        int event = Platform.getLastKey();
        if(event == 18)
        {
            if(touch != null)
                k = touch.id;
            // open the selected help topic
            if(k >= 10 && k <= 16)
            {
                // Left rows up to pageSize give topic 0 with content row - 1. Later rows give
                // topic 1, counted from row pageSize + 2; for example, row 11 gives content 0 when
                // pageSize is 9.
                int k1 = (k + GameState.helpMenuIndex) - 10;
                int content;
                int topic;
                if(k1 <= pageSize)
                {
                    content = k1 - 1;
                    topic = 0;
                } else
                {
                    topic = 1;
                    content = k1 - pageSize - 2;
                }
                try
                {
                    GameState.screenParams = new JSONObject();
                    GameState.screenParams.put("helpTopicIndex", topic);
                    GameState.screenParams.put("helpContentIndex", content);
                    GameState.screenParams.put("helpMenuIndex", 0);
                    GameState.changeState(126);
                }
                catch(JSONException jsonexception) { }
            } else
            if(k >= 17 && k <= 23)
            {
                // Right rows 1–6 give topic 3 with content row - 1, and rows from 8 onward give
                // topic 4 with content row - 8; row 9 gives content 1.
                int l1 = (k + GameState.helpMenuIndex) - 17;
                int topic;
                if(l1 <= 6)
                {
                    topic = 3;
                    l1--;
                } else
                {
                    l1 = l1 - 6 - 2;
                    topic = 4;
                }
                try
                {
                    GameState.screenParams = new JSONObject();
                    GameState.screenParams.put("helpTopicIndex", topic);
                    GameState.screenParams.put("helpContentIndex", l1);
                    GameState.screenParams.put("helpMenuIndex", 0);
                    GameState.changeState(126);
                }
                catch(JSONException jsonexception1) { }
            }
        } else
        if(event == 19)
        {
            if(GameState.currentScreen == 14)
                GameState.changeState(11);
            else
                GameState.changeState(69);
        }
        // While element 88 scrolls, the rows are disabled. Once it stops, the delta moves
        // helpMenuIndex, clamped to 0–4 (3 + 2 gives 4), and layoutItems re-enables the rows for
        // the new position.
        int delta = DrawUtil.getScrollIndex(30, 88);
        if(DrawUtil.isScrolling(30, 88))
        {
            hideItems();
        } else
        {
            HitArea.unhighlightAll();
            if(delta != 0)
            {
                DrawUtil.resetScrollIndex(30, 88);
                GameState.helpMenuIndex += delta;
                if(GameState.helpMenuIndex <= 0)
                    GameState.helpMenuIndex = 0;
                else
                if(GameState.helpMenuIndex >= 4)
                    GameState.helpMenuIndex = 4;
            }
            layoutItems();
        }
    }

    @Override
    public final void drawOverlay()
    {
        int i = DrawUtil.getScrollOffset(currentView.type, 88);
        int j = DrawUtil.getScrollStep(currentView.type, 88);
        DrawUtil.clipToElement(currentView.type, 88);
        int k;
        // At rest the offset keeps only the remainder of the scroll offset within one step, minus
        // one step per menu row; while scrolling, the full offset is used. Example: step 50,
        // helpMenuIndex 2 and offset 0 give -100, which is then clamped to the range -scrollLimit
        // to 0.
        if(!DrawUtil.isScrolling(30, 88))
            k = i % j + j * -GameState.helpMenuIndex;
        else
            k = i + j * -GameState.helpMenuIndex;
        if(k > 0)
            k = 0;
        else
        if(k <= -scrollLimit)
            k = -scrollLimit;
        // Skips elements 47–49 and type-214 elements. With scrollStep 1 the last test also skips
        // 45 and 46, because firstSlot - rowSpacing * scrollStep is 45.
        for(int l = 24; l <= 71; l++)
            if((l < 47 || l > 49) && 214 != DrawUtil.getField(currentView.type, l, 0) && (scrollStep == 0 || l >= firstSlot || l < firstSlot - rowSpacing * scrollStep))
                DrawUtil.drawElement(currentView.type, l, 0, k, true);

        // The clip returns to the full screen so that elements 89 and 90 are drawn outside the
        // list area.
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // For indexes 0–4, element 89 is drawn unless helpMenuIndex is 4, and element 90 unless it
        // is 0.
        if(GameState.helpMenuIndex == 0)
            DrawUtil.drawElement(currentView.type, 89, 0, 0, true);
        else
        if(GameState.helpMenuIndex == 4)
            DrawUtil.drawElement(currentView.type, 90, 0, 0, true);
        else
        {
            DrawUtil.drawElement(currentView.type, 89, 0, 0, true);
            DrawUtil.drawElement(currentView.type, 90, 0, 0, true);
        }
        GameState.overlayMode = 4;
    }
}
