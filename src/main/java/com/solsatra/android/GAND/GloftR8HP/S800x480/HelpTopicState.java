/*
 * Shows one help page chosen by a topic and a content index, and lets the player drag its text
 * sideways when the text is wider than its box. The constructor reads the indices from the JSON
 * passed in, and init turns them into resource ids on two view fields. updateLogic adds each
 * finished drag to dragOffset, and drawOverlay adds the live drag on top to place the text and
 * choose the edge indicators. The back key returns to the previous state and passes menuIndex
 * along.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelpTopicState extends ScreenState
{
  private int topicIndex;
  private int contentIndex;
  private int menuIndex;
  private int contentLeft;
  private int contentRight;
  private int scrollX;
  private int dragOffset;
	
  /**
   * If any of the three keys is missing, getInt throws, resetTo is skipped and the indices read so
   * far are kept; any index not read stays 0.
   */
  public HelpTopicState(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
      try
      {
        this.topicIndex = paramJSONObject.getInt("helpTopicIndex");
        this.contentIndex = paramJSONObject.getInt("helpContentIndex");
        this.menuIndex = paramJSONObject.getInt("helpMenuIndex");

        super.resetTo(29, 0);
      }
      catch (JSONException localJSONException)
      {
      }
  }

  public final void init()
  {
    super.init();
    // The tables below are indexed by contentIndex, so it must fit the table its topic uses: 3
    // entries for topic 4, 9 for topic 0 and 6 for topics 2, 3, 5 and 6. Topic 1 adds the index to
    // a base id instead.
    int[] arrayOfInt1 = { 2664, 2570, 3130 };

    int[] arrayOfInt2 = { 3033, 3038, 3039 };

    int[] arrayOfInt3 = { 3238, 3240, 3049, 3051, 3055, 3244 };

    int[] arrayOfInt4 = { 3362, 3363, 3364, 3366, 3367, 3368 };

    int[] arrayOfInt5 = { 3375, 3376, 3377, 3379, 3380, 3381 };

    int[] arrayOfInt6 = { 3369, 3370, 3371, 3372, 3373, 3374 };

    int[] arrayOfInt7 = { 3356, 3357, 3358, 3359, 3360, 3361 };

    int[] arrayOfInt8 = { 3012, 3014, 3016, 3018, 3020, 3024, 3028, 3030, 3032 };

    int[] arrayOfInt9 = { 3011, 3013, 3015, 3017, 3019, 3023, 3027, 3029, 3031 };

    int[] arrayOfInt10 = { 3238, 3240, 3049, 3051, 3055, 3244 };

    int[] arrayOfInt11 = { 3040, 3044, 3048, 3050, 3054, 3060 };

    // i and j are base ids, used only by topics 1 and 2 and by the fallback branches further down.
    // Any topic outside 0 to 6 leaves both at 0.
    int i = 0;
    int j = 0;
    switch (this.topicIndex)
    {
    case 0:
      i = 3011; j = 3012;
      break;
    case 1:
      i = 3074; j = 2992;
      break;
    case 2:
      i = 3040; j = 3041;
      break;
    case 3:
      i = 3040; j = 3238;
      break;
    case 4:
      i = 2664; j = 3033;
      break;
    case 5:
      i = 3356; j = 3369;
      break;
    case 6:
      i = 3362; j = 3375;
    }

    // Each topic from 0 to 6 enters this block. Field 15 gets slot 6, or slot 8 when the screen is
    // 480 wide, and field 11 always gets slot 8.
    if (this.topicIndex == 5 || this.topicIndex == 6 || this.topicIndex == 4 || this.topicIndex == 2 || this.topicIndex == 3 || this.topicIndex == 0 || this.topicIndex == 1)
    {
      if (this.topicIndex == 2);
      if (this.topicIndex == 2)
      {
        // Topic 2 steps the base by two per page. For example, contentIndex 1 gives 3040 + 2 =
        // 3042.
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, i + (this.contentIndex << 1));
        else
          DrawUtil.setField(this.currentView.type, 15, 8, i + (this.contentIndex << 1));
        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt3[this.contentIndex]);
      }
      else if (this.topicIndex == 0)
      {
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, arrayOfInt9[this.contentIndex]);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, arrayOfInt9[this.contentIndex]);

        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt8[this.contentIndex]);
      }
      else if (this.topicIndex == 3)
      {
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, arrayOfInt11[this.contentIndex]);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, arrayOfInt11[this.contentIndex]);

        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt10[this.contentIndex]);
      }
      else if (this.topicIndex == 1)
      {
        // Topic 1 steps both bases by one per page. For example, contentIndex 2 gives 3076 and
        // 2994.
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, i + this.contentIndex);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, i + this.contentIndex);

        DrawUtil.setField(this.currentView.type, 11, 8, j + this.contentIndex);
      }
      else if (this.topicIndex == 5)
      {
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, arrayOfInt7[this.contentIndex]);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, arrayOfInt7[this.contentIndex]);

        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt6[this.contentIndex]);
      }
      else if (this.topicIndex == 6)
      {
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, arrayOfInt4[this.contentIndex]);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, arrayOfInt4[this.contentIndex]);

        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt5[this.contentIndex]);

      }
      else
      {
        if (ScreenMetrics.screenWidth != 480)
          DrawUtil.setField(this.currentView.type, 15, 6, arrayOfInt1[this.contentIndex]);
        else
          DrawUtil.setField(this.currentView.type, 15, 8, arrayOfInt1[this.contentIndex]);

        DrawUtil.setField(this.currentView.type, 11, 8, arrayOfInt2[this.contentIndex]);
      }
    }
    else if (ScreenMetrics.screenWidth != 480)
    {
      DrawUtil.setField(this.currentView.type, 15, 6, i + (this.contentIndex << 1));
      DrawUtil.setField(this.currentView.type, 11, 8, j + (this.contentIndex << 1));
    }
    else
    {
      DrawUtil.setField(this.currentView.type, 15, 8, i + (this.contentIndex << 1));
      DrawUtil.setField(this.currentView.type, 11, 8, j + (this.contentIndex << 1));
    }

    this.currentView.setSelected(11, false);
    this.currentView.setSelected(20, false);
    this.currentView.setSelected(21, false);
    // contentLeft and contentRight bound the text. They are read after the field ids are set, so
    // they describe the page that was just chosen.
    this.contentLeft = this.currentView.getAttr(11, 6);
    this.contentRight = this.currentView.getAttr(11, 21);
    // The drag element 12 is enabled only when the text overflows, that is when left < right.
    this.currentView.setSelected(12, this.contentLeft < this.contentRight);

    this.currentView.setValue(12, 11, 13);
  }

  public final void updateLogic()
  {
    // Going back returns to the state it came from and carries helpMenuIndex, so the menu can
    // restore its entry.
    if (Platform.getLastKey() == 19)
    {
      GameState.screenParams = new JSONObject();
      try
      {
	GameState.screenParams.put("helpMenuIndex", this.menuIndex);
	GameState.changeState(GameState.previousState);
      }
      catch (JSONException localJSONException)
      {
      }
    }

    // When nothing overflows, the drag code is skipped and dragOffset stays 0.
    if (this.contentLeft >= this.contentRight)
      return;
    // While element 12 is still active, the drag it holds has already been added.
    if (this.currentView.isActive(12))
      return;

    // Moving right lowers the offset, so the text slides left.
    this.dragOffset -= this.currentView.getState(12) * this.currentView.getAttr(12, 7);

    // dragOffset is kept within [-(right - left + 5), 0]. For example, left 100 and right 300 give
    // the range [-205, 0].
    if (this.dragOffset > 0)
        this.dragOffset = 0;
    else if (this.dragOffset < -(this.contentRight - this.contentLeft + 5))
        this.dragOffset = -(this.contentRight - this.contentLeft + 5);
    // Marks this drag as applied, so the check above stops the same drag from being subtracted
    // again on later frames.
    this.currentView.setActive(12);
  }

  public final void drawOverlay()
  {
    if (this.contentLeft < this.contentRight)
    {
      // The live drag, which is not yet committed, is added to the committed offset. The sum is
      // clamped to the same range that updateLogic uses.
      this.scrollX = (-this.currentView.getState(12) * this.currentView.getAttr(12, 7) + this.dragOffset);

      if (this.scrollX > 0)
	this.scrollX = 0;
			else if (this.scrollX < -(this.contentRight - this.contentLeft + 5))
				this.scrollX = -(this.contentRight - this.contentLeft + 5);

			// Frames 21 and 20 act as edge indicators. At 0 only 21 is drawn, at the far end only
			// 20, and in between both.
			if (this.scrollX == 0)
			{
				this.currentView.setFrame(21, 0, 0, true);
			}
			else if ((this.scrollX < 0) && (this.scrollX > -(this.contentRight - this.contentLeft + 5)))
			{
				this.currentView.setFrame(20, 0, 0, true);
				this.currentView.setFrame(21, 0, 0, true);
			}
			else if (this.scrollX == -(this.contentRight - this.contentLeft + 5))
			{
				this.currentView.setFrame(20, 0, 0, true);                         
			} 
    }
    // The text is drawn with this offset. When nothing overflows, scrollX keeps its last value,
    // which starts at 0.
    this.currentView.setValue(11, 20, this.scrollX);
    this.currentView.setFrame(11, 0, 0, true);
  }
}
