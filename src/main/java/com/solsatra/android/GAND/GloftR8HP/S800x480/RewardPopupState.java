/*
 * Shows a popup listing up to several rewards, with a title and a message. A sprite first slides
 * across the screen, and only after it passes are the reward rows shown and input accepted. The
 * constructor keeps the reward types whose amount is positive, and init picks a row layout from
 * how many there are. When the popup is dismissed, it reports its result, may change to the state
 * named by "next state", and saves data. release hands over to PagedListState whenever a card
 * group is waiting.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RewardPopupState extends ScreenState
{
  private int scrollOffset;
  private static int scrollStep = 100;
  private String title;
  private String message;
  private int messageTextId = -1;
  private int[] rewardTypes;
  private int[] rewardIcons;
  private int rewardCount = 0;
  /**
   * Reward rows use every second element id, starting at rowX, and their amount labels start at
   * amountY.
   */
  private int rowStep = 2;
  private int rowX = 0;
  private int amountY = 0;
  private boolean soundPending;
  private int nextState = -1;
  private int cardTextId = -1;

  public RewardPopupState(JSONObject paramJSONObject)
  {
    super.resetTo(15, 0);
    this.title = paramJSONObject.optString("title", null);
    this.message = paramJSONObject.optString("message");

    // Both arrays are read as int[] objects from the JSON, not as JSON arrays, and are changed in
    // place.
    int[] arrayOfInt1 = (int[])paramJSONObject.opt("reward type");
    int[] arrayOfInt2 = (int[])paramJSONObject.opt("reward amount");
    this.rewardCount = (arrayOfInt2 == null ? 0 : arrayOfInt2.length);

    // move rewards with no amount towards the end of the arrays
    int j;
    // Each pass shifts a non-positive amount one slot to the right. For example, amounts [0,5,3]
    // become [5,0,3] and then [5,3,0].
    for (int i = 0; i < this.rewardCount - 1; i++)
      for (j = 0; j < this.rewardCount - 1; j++)
        if (arrayOfInt2[j] <= 0)
        {
          arrayOfInt2[j] = arrayOfInt2[(j + 1)];
          arrayOfInt1[j] = arrayOfInt1[(j + 1)];
          arrayOfInt2[(j + 1)] = 0;
          arrayOfInt1[(j + 1)] = 0;
        }
    // Each non-positive amount lowers the count, so [5,3,0] gives 2. The count is never below 1,
    // so at least one row is always shown.
    for (j = arrayOfInt2.length - 1; j >= 0; j--)
      if (arrayOfInt2[j] <= 0)
        this.rewardCount -= 1;
    if (this.rewardCount <= 0)
      this.rewardCount = 1;
    this.rewardTypes = new int[this.rewardCount];
    this.rewardIcons = new int[this.rewardCount];
    for (int k = 0; k < this.rewardCount; k++)
      this.rewardIcons[k] = GameState.getRewardIconId(arrayOfInt2[k]);
    System.arraycopy(arrayOfInt1, 0, this.rewardTypes, 0, this.rewardCount);
    this.messageTextId = paramJSONObject.optInt("message_textID", -1);
    if (this.messageTextId != -1)
      this.message = GameState.getText(this.messageTextId);
    this.nextState = paramJSONObject.optInt("next state", -1);
    this.cardTextId = paramJSONObject.optInt("cardTextID", -1);
  }

  public final void init()
  {
    super.init();
    // The layout depends on the count: 1 reward uses row 8 and label 7, 2 use 9 and 10, and 3 or
    // more use 13 and 14. For example, 3 rewards use rows 13, 15 and 17.
    if (this.rewardCount == 1)
    {
      this.rowX = 8;
      this.amountY = 7;
    }
    else
    {
      if (this.rewardCount == 2)
      {
        this.rowX = 9;
        this.amountY = 10;
      }
      else
      {
        this.rowX = 13;
        this.amountY = 14;
      }
    }
    int i=0;
    for (int k = 0; k < this.rewardCount; k++)
    {
      this.currentView.setValue(this.rowX + this.rowStep * k, 5, GameState.iconTypeOf(this.rewardTypes[k]));
      this.currentView.setValue(this.rowX + this.rowStep * k, 6, GameState.iconFrameOf(this.rewardTypes[k]));

      if (k != this.rewardCount - 1)
        continue;

      i = this.rowX + this.rowStep * k;
    }
    // distance between element 25 and the last reward row
    int j = this.currentView.getAttrRaw(25, 3) - this.currentView.getAttrRaw(i, 3);

    // The unary minus applies before the shift, so the slide starts at -width/2. For example,
    // width 800 gives -400.
    this.scrollOffset = -Platform.getScreenWidth() >> 1;

    short s = DrawUtil.getField(this.currentView.type, 3, 6);
    // With no message, elements 1 and 2 move down by two thirds of field (3, 6). For example, a
    // value of 30 moves them 20.
    if ("".equals(this.message))
    {
      this.currentView.setValue(1, 3, this.currentView.getAttrRaw(1, 3) + (s << 1) / 3);
      this.currentView.setValue(2, 3, this.currentView.getAttrRaw(2, 3) + (s << 1) / 3);
    }
    this.currentView.getAttrRaw(i, 3);
    // Elements 4 to 6 are raised by j so they follow the last reward row actually in use.
    this.currentView.setValue(4, 3, this.currentView.getAttrRaw(4, 3) - j);
    this.currentView.setValue(5, 3, this.currentView.getAttrRaw(5, 3) - j);
    this.currentView.setValue(6, 3, this.currentView.getAttrRaw(6, 3) - j);
    this.soundPending = false;
  }

  /**
   * Each group that has pages is passed to showText. If any is shown, false is returned and this
   * state stays until that popup ends.
   */
  public final boolean release()
  {
    super.release();
    boolean shown = false;
    for (int j = 0; j < 9; j++)
      if (PagedListState.hasPages(j))
      {
        // With no card text given, the popup's own message text is used.
        this.cardTextId = (this.cardTextId < 0 ? this.messageTextId : this.cardTextId);
        PagedListState.showText(this.title, this.cardTextId, this.parentScreen, this.nextState, j);
        shown = true;
      }
    return !shown;
  }

  public final void updateLogic()
  {
    // soundPending is true once the sound has played, so the sound plays only once per popup.
    if (!this.soundPending)
    {
      GameState.playSound(35);
      this.soundPending = true;
    }
    // The sprite moves 100 each frame until it reaches 1.5 times the width. For width 800 it goes
    // from -400 to 1200, which takes 16 frames, and keys are ignored until then.
    if (this.scrollOffset < (Platform.getScreenWidth() >> 1) + Platform.getScreenWidth())
    {
      this.scrollOffset += scrollStep;
    }
    else
    {
      int i = Platform.getLastKey();
      if (((i == 18) || (i == 5) || (i == 11) || (i == 19)))
      {
        if (this.messageTextId == 2442)
          putInt("pop_text_id", this.messageTextId);
        putInt("pop_result", 1);
        putInt("pop_id", 106);
        putBoolean("finish", true);
        // Changing state here happens only when no card group is waiting. Otherwise release opens
        // the card list and passes nextState to it.
        if ((!PagedListState.hasAnyPages(true)) && (this.nextState != -1))
        {
          GameState.changeState(this.nextState);
          if (73 == this.nextState)
          {
            GameState.trackEvent("258089");
            GameState.openResults();
          }
          else if (this.nextState == 5)
          {
            if (hasParent())
            {
              this.parentScreen.putBoolean("finish", true);
              if ((GameState.isTutorialActive()) && (ScriptTable.entries[GameState.tutorialStep][1] == 5))
                FormationScreen.runStatePhase(0);
            }
          }
        }
        // Data is saved on every dismissal, whether or not the state changes.
        ArenaManager.saveMyData();
      }
    }
  }

  public final void drawOverlay()
  {
    this.currentView.setTextAt(this.title, 1, 0, 0);
    this.currentView.setText(this.message, 3, 0, 0);
    if (this.scrollOffset < (Platform.getScreenWidth() >> 1) + Platform.getScreenWidth())
      DrawUtil.sprites[13].drawFrame(8, this.scrollOffset, Platform.getScreenHeight() >> 1);
    // The reward rows stay hidden until the sprite reaches the middle of the screen, and then
    // appear along with their amount labels.
    if (this.scrollOffset < Platform.getScreenWidth() >> 1)
    {
      for (int i = 0; i < this.rewardCount; i++)
        this.currentView.setSelected(this.rowX + this.rowStep * i, false);
    }
    else
    {
      // With a single reward, row 8 gets its icon again on each frame.
      if (this.rewardCount == 1)
      {
        this.rowX = 8;
        this.currentView.setValue(this.rowX, 5, GameState.iconTypeOf(this.rewardTypes[0]));
        this.currentView.setValue(this.rowX, 6, GameState.iconFrameOf(this.rewardTypes[0]));
      }
      for (int j = 0; j < this.rewardCount; j++)
      {
        this.currentView.setSelected(this.rowX + this.rowStep * j, true);

        this.currentView.setLabel(GameState.formatReward(this.rewardTypes[j], GameState.getIconIndex(this.rewardIcons[j])), this.amountY + this.rowStep * j);
      }
    }
  }
}
