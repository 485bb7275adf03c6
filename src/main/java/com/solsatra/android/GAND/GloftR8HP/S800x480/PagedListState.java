/*
 * Collects player entries into numbered groups and then shows one group as a row of cards that can
 * be scrolled sideways. The static methods are the outside interface: addPage and markNew fill the
 * shared tables, and showText opens message 124 or jumps straight to the next state when the group
 * is empty. When that message opens, this state builds a PlayerCard for each entry in
 * currentGroup. The player can confirm, share or close. Closing clears the tables, and release
 * then either asks for message 53 or moves on to the stored returnState. All of this state is
 * static, so only one group can be on display at a time.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class PagedListState extends ScreenState
{
  // pairs of (entry id, flag) per page
  private static int[] pageEntries = new int[60];
  /**
   * One card per entry of currentGroup, in the order added. A slot is null where the entry had no
   * record.
   */
  private PlayerCard[] cards;
  private static int currentGroup = 0;
  /**
   * pageCounts holds how many entries each of the 9 groups has. An entry's id is at pageEntries[2
   * * index] and its flag at the next slot.
   */
  public static int[] pageCounts = new int[9];
  public static boolean popupActive = false;
  private static boolean layoutDirty = false;
  private int scrollPos = 0;
  private int visibleCount = 0;
  private String title;
  private int textId = -1;
  public static boolean drawn = false;
  private static int returnState = -1;

  public PagedListState(JSONObject data)
  {
    super.resetTo(13, 0);
    if (data != null)
    {
      try
      {
        this.textId = data.optInt("TEXT_ID", -1);
        this.title = data.optString("title", null);
      }
      catch (Exception e)
      {
        this.textId = -1;
        this.title = null;
      }
    }
  }

  /**
   * The flag slot is not written here; markNew sets it afterwards when it is needed.
   */
  public static void addPage(int entryId, int group)
  {
    pageEntries[(pageCounts[group] << 1)] = entryId;
    pageCounts[group] += 1;
  }

  public static void show(int textId, ScreenState parent, int group)
  {
    showText(null, textId, null, -1, group);
  }

  /**
   * The group becomes currentGroup here, before the message opens, so init reads the same group.
   * nextState is stored only when there is something to show.
   */
  public static void showText(String title, int textId, ScreenState parent, int nextState, int group)
  {
    currentGroup = group;
    try
    {
      if (pageCounts[group] > 0)
      {
        returnState = nextState;
        JSONObject data = new JSONObject();
        data.put("TEXT_ID", textId);
        if (title != null)
          data.put("title", title);
        if (parent != null)
          parent.attachSub(GameState.createMessage(124, data));
        else
          GameState.showPopup(GameState.createMessage(124, data), true);
        popupActive = true;
      }
      else
      {
        GameState.changeState(nextState);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Flags the most recently added entry of the group. It needs at least one entry, because a count
   * of 0 would index -1.
   */
  public static void markNew(int group)
  {
    pageEntries[((pageCounts[group] - 1 << 1) + 1)] = 1;
  }

  public static boolean hasPages(int group)
  {
    return pageCounts[group] > 0;
  }

  private void close()
  {
    if ((GameState.tutorialStep < 17) && (GameState.isTutorialActive()))
      GameState.trackEvent("258067");
    reset();
    putBoolean("finish", true);
  }

  /**
   * Every entry slot is cleared, but only currentGroup's count is set back to 0.
   */
  public static void reset()
  {
    Platform.fill(pageEntries, -1);
    pageCounts[currentGroup] = 0;
  }

  /**
   * Moves on to the state that showText stored, if there is one, and clears it so it runs only
   * once.
   */
  public static void onPopupClosed()
  {
    if (returnState >= 0)
      GameState.changeState(returnState);
    returnState = -1;
    popupActive = false;
  }

  /**
   * Returns true as soon as any of the 9 groups has a positive count.
   */
  public static boolean hasAnyPages(boolean unused)
  {
    boolean found = false;
    for (int group = 0; group < 9; group++)
    {
      if (pageCounts[group] <= 0)
        continue;

	found = true;
	break;
    }
    return found;
  }
  
  public final void init()
  {
    super.init();
    this.currentView.setSelected(11, false);
    for (int i = 5; i <= 10; i++)
    {
      this.currentView.setSelected(i, false);
    }

    boolean found = false;
    // The scan looks for any entry whose rank index is 7. For premium players, the result decides
    // whether elements 8 to 10 are shown.
    for (int i=0 ; i < pageCounts[currentGroup] ; i++)
    {
      int entryId = pageEntries[(i << 1)];

      // Ids below 30 are main records, and higher ids map to bench slots. For example, id 32 reads
      // bench player 2.
      byte[] record = entryId < 30 ? AbilityScreen.getRecord(entryId) : AbilityScreen.getBenchPlayer(entryId-30);
      if ((record != null) && (AbilityScreen.getRankIndex(record) == 7))
      {
        found = true;
        break;
      }
    }
    if (GameState.isPremium())
      for (int i = 8; i <= 10; i++)
        this.currentView.setSelected(i, found);

    this.cards = new PlayerCard[pageCounts[currentGroup]];
    for (int i=0 ; i<pageCounts[currentGroup] ; i++)
    {
      int entryId = pageEntries[(i << 1)];
      // Entries whose data is null leave a null slot in cards.
      byte[] record = entryId < 30 ? AbilityScreen.getRecord(entryId) : AbilityScreen.getBenchPlayer(entryId - 30);
      if (record != null)
      {
        String name = entryId < 30 ? AbilityScreen.getFullName(entryId) : AbilityScreen.getLabelText(entryId - 30);
        // An entry flagged 1 by markNew gives a compact card.
        boolean compact = pageEntries[((i << 1) + 1)] == 1;
        this.cards[i] = new PlayerCard();
        this.cards[i].setData(record, name);
        this.cards[i].compact = compact;
      }
    }
    GameState.resetScrollState();
    int[] softKeys = new int[2];
    softKeys[0] = 20;
    softKeys[1] = 21;
    GameState.setSoftKeys(softKeys);
    // A new list starts with no share in progress.
    layoutDirty = false;
  }

  /**
   * While entries are still pending, message 53 is shown and false is returned, so the state is
   * not released yet. Otherwise the stored return state is entered.
   */
  public final boolean release()
  {
    super.release();
    boolean released = true;
    this.cards = null;
    if (AbilityScreen.getPendingCount() > 0)
    {
      if (hasParent())
        this.parentScreen.attachSub(GameState.createMessage(53, (JSONObject)null));
      else
        GameState.showPopup(GameState.createMessage(53, (JSONObject)null), true);
      released = false;
    }
    else
		onPopupClosed();
    return released;
  }

  public final void updateLogic()
  {
    GameState.updateScreen(this.currentView.type);
    int key = Platform.getLastKey();
    // Once the share flow stops waiting for input, the selection is cleared and sharing becomes
    // possible again.
    if ((layoutDirty) && (!GameState.waitingForInput))
    {
      this.currentView.selected = null;
      layoutDirty = false;
    }
    // Keys 18, 5 and 11 act on the selected area. With no selection, areaId is -1 and nothing
    // happens.
    if ((key == 18) || (key == 5) || (key == 11))
    {
      HitArea selectedArea = this.currentView.selected;
      int areaId = selectedArea == null ? -1 : selectedArea.id;
      if (areaId == 9)
      {
        if (!GameState.isOnline())
        {
          GameState.showPopup(areaId, 20, 21, true, true, null, GameState.getText(2376));
        }
        else if ((GameState.isPremium()) && (!layoutDirty))
        {
          // Text 2835 uses title 2730 and every other text uses 2729. The body is always 2730,
          // with the player name filled in.
          int shareTextId = this.textId == 2835 ? 2730 : 2729;

	      GameState.resetPopups(); 

          // Setting this before the share starts blocks repeat presses until the state is ready
          // again.
          layoutDirty = true;
          String shareTitle = GameState.getText(shareTextId, false);
          shareTitle = GameState.formatText(shareTitle, new String[] { GameState.getPlayerName() });
          String shareText = GameState.getText(2730, false);
          shareText = GameState.formatText(shareText, new String[] { GameState.getPlayerName() });
          GameState.shareToSocial(shareTitle, shareText,
                                      GameState.getText(2099, false),
                                      "1_Superstar_Player_Share.png");
        }
      }
      else if (areaId == 15)
      {
        close();
        drawn = false;
      }
    }
    else if (key == 19)
    {
      close();
    }
    if ((GameState.isLoading) && (GameState.isPremium()))
      for (int i = 8; i <= 10; i++)
        this.currentView.setSelected(i, false);
    if (DrawUtil.isVisible(this.currentView.type, 2))
    {
      int scrollSteps = this.currentView.getState(2);
      // A scroll is applied only once: the element is marked active at the same moment its steps
      // are added.
      if ((!this.currentView.isActive(2)) && (scrollSteps != 0))
      {
        this.currentView.setActive(2);
        this.scrollPos += scrollSteps;
        // For example, with 5 cards and 3 visible, scrollPos stays between 0 and 2.
        this.scrollPos = GameState.clamp(this.scrollPos, 0, pageCounts[currentGroup] - this.visibleCount);
      }
    }
  }

  public final void drawOverlay()
  {
    this.currentView.setTextAt(this.title, 11, 0, 0);
    if (this.textId >= 0)
      this.currentView.setText(GameState.getText(this.textId), 13, 0, 0);
    this.currentView.deactivate(2);
    // cardStep is the spacing in pixels between cards. visibleCount is stored here so that
    // updateLogic's clamp uses the current value.
    int cardStep = this.currentView.getIndex(2);
    this.visibleCount = DrawUtil.getVisibleItemCount(13, 2);
    int listOffset = 0;
    int firstCard = this.scrollPos;
    // With more cards than fit, the first card follows the live drag plus scrollPos, and the pixel
    // offset within one step is added.
    if (pageCounts[currentGroup] > this.visibleCount)
    {
      int dragSteps = this.currentView.getState(2);
      // dragOffset is the drag offset within one card step, cardStep pixels wide.
      int dragOffset = this.currentView.getFlags(2) % cardStep;
      firstCard = GameState.clamp(dragSteps + this.scrollPos, 0, pageCounts[currentGroup] - this.visibleCount);
      if (firstCard < 0)
        firstCard = 0;
      // The offset within a step is dropped at either end, so the row cannot be pulled past its
      // first or last card.
      if (((firstCard <= 0) && (dragOffset > 0)) || ((firstCard >= pageCounts[currentGroup] - this.visibleCount) && (dragOffset < 0)))
        dragOffset = 0;
      listOffset = dragOffset;
    }
    else
    {
      this.currentView.setSelected(2, false);
      // Short lists are centred instead. For example, with cardStep 200, one card gets offset 300,
      // two get 200 and three get 100. A group of four or more that still fits gets offset 0.
      switch (pageCounts[currentGroup])
      {
      case 1:
        listOffset = ScreenMetrics.screenWidth == 480 ? cardStep + (cardStep >> 1) : cardStep + (cardStep >> 1);
        break;
      case 2:
        listOffset = ScreenMetrics.screenWidth == 480 ? cardStep : cardStep;
        break;
      case 3:
        listOffset = ScreenMetrics.screenWidth == 480 ? cardStep >> 1 : cardStep >> 1;
      }
    }
    for (int i = 0; i < this.cards.length; i++)
    {
      // Cards are culled when they fall more than one step beyond either edge. With step 200, 3
      // visible and firstCard 1, card 0 sits at -200 and is drawn, card 5 at 800 is drawn, and
      // card 6 at 1000 is skipped.
      int cardX = listOffset + (i - firstCard) * cardStep;
      if ((cardX < -cardStep) || (cardX > cardStep * (this.visibleCount + 1)) || (this.cards[i] == null))
        continue;

      this.cards[i].setPosition(cardX + this.currentView.getAttr(1, 2) - ScreenMetrics.centerX, this.currentView.getAttr(1, 3));
      drawn = true;
      PlayerCard card = this.cards[i];

      if ((card.data != null) && (card.alpha != 0))
      {
        DrawUtil.sprites[12].getFrameRect(card.buffer, 0, 0, 0);
        if (card.rotation != 0)
        {
          Viewport.setState(false, false);
          // A rotated card is drawn as a quad. The half-width is scaled by cos, and the left and
          // right edges get heights scaled by 1 ± sin/10. The sin and cos values are divided by
          // fixedOne.
          float left = card.x - card.buffer[2] / 2 * (1.0F * MathUtil.cos(MathUtil.toAngleIndex(card.rotation))) / MathUtil.fixedOne;
          float right = card.x + card.buffer[2] / 2 * (1.0F * MathUtil.cos(MathUtil.toAngleIndex(card.rotation))) / MathUtil.fixedOne;
          float leftTop = card.y - card.buffer[3] / 2 * (10.0F + 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float rightTop = card.y - card.buffer[3] / 2 * (10.0F - 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float rightBottom = card.y + card.buffer[3] / 2 * (10.0F - 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float leftBottom = card.y + card.buffer[3] / 2 * (10.0F + 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          Viewport.drawQuad(
            card.buffer[0], card.buffer[1], card.buffer[2], card.buffer[3],
            left, leftTop,
            right, rightTop,
            right, rightBottom,
            left, leftBottom);
          Viewport.setLighting(true);
        }
        else
        {
          Viewport.translate(card.x, card.y);
        }
        // Cards that are partly transparent are tinted with their alpha, and the colour is reset
        // to opaque after drawing so later draws are not affected.
        if (255 != card.alpha)
        {
          Viewport.setBlendMode(0);
          Viewport.setColor(255, 255, 255, card.alpha);
        }
        card.drawDetails(card.x, card.y);
        Viewport.restoreTransform(1);
        if (255 != card.alpha)
          Viewport.setColor(255, 255, 255, 255);
        if (card.rotation != 0)
        {
          Viewport.setLighting(false);
          Viewport.setState(true, false);
        }
        Viewport.restoreTransform(1);
      }
      this.currentView.deactivate(2);
    }
    Viewport.setClip(0, 0, GameState.clipWidth, GameState.clipHeight);
    // The arrows 18 and 19 appear only when there are more cards before or after the current view.
    if (pageCounts[currentGroup] > this.visibleCount)
    {
      if (this.scrollPos > 0)
        this.currentView.drawSprite(18, 0, 0);
      if (this.scrollPos < pageCounts[currentGroup] - this.visibleCount)
        this.currentView.drawSprite(19, 0, 0);
    }
    DrawUtil.drawElement(this.currentView.type, 6);
  }
}
