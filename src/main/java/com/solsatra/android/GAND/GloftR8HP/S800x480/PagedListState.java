package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Shows the queued player cards of one group out of 9. The queue and the counts are static, so
 * they are shared by every instance.
 */
public final class PagedListState extends ScreenState
{
  // pairs of (entry id, flag) per page
  private static int[] pageEntries = new int[60];
  private PlayerCard[] cards;
  private static int currentGroup = 0;
  public static int[] pageCounts = new int[9];
  public static boolean popupActive = false;
  private static boolean layoutDirty = false;
  private int scrollPos = 0;
  private int visibleCount = 0;
  private String title;
  private int textId = -1;
  public static boolean drawn = false;
  private static int returnState = -1;

  public PagedListState(JSONObject paramJSONObject)
  {
    super.resetTo(13, 0);
    if (paramJSONObject != null)
    {
      try
      {
        this.textId = paramJSONObject.optInt("TEXT_ID", -1);
        this.title = paramJSONObject.optString("title", null);
      }
      catch (Exception localException)
      {
        this.textId = -1;
        this.title = null;
      }
    }
  }

  public static void addPage(int paramInt1, int paramInt2)
  {
    // The slot depends only on the given group's count. Each entry takes two ints, so 60 ints hold
    // at most 30 entries. The flag slot is set later by markNew.
    pageEntries[(pageCounts[paramInt2] << 1)] = paramInt1;
    pageCounts[paramInt2] += 1;
  }

  /**
   * Always opens as a top-level screen with no return state.
   */
  public static void show(int paramInt1, ScreenState paramBaseScreen, int paramInt2)
  {
    showText(null, paramInt1, null, -1, paramInt2);
  }

  public static void showText(String paramString, int paramInt1, ScreenState paramBaseScreen, int paramInt2, int paramInt3)
  {
    // Set even when the group is empty. An exception from the JSON or the screen creation is
    // swallowed, and popupActive then stays unchanged.
    currentGroup = paramInt3;
    try
    {
      if (pageCounts[paramInt3] > 0)
      {
        returnState = paramInt2;
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("TEXT_ID", paramInt1);
        if (paramString != null)
          localJSONObject.put("title", paramString);
        if (paramBaseScreen != null)
          paramBaseScreen.attachSub(GameState.createMessage(124, localJSONObject));
        else
          GameState.showPopup(GameState.createMessage(124, localJSONObject), true);
        popupActive = true;
      }
      else
      {
        // With nothing queued, the popup is skipped and the state changes at once.
        GameState.changeState(paramInt2);
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static void markNew(int paramInt)
  {
    // Flags the entry added last for this group. It must follow an addPage for the same group,
    // because with a count of 0 the index is -1.
    pageEntries[((pageCounts[paramInt] - 1 << 1) + 1)] = 1;
  }

  public static boolean hasPages(int paramInt)
  {
    return pageCounts[paramInt] > 0;
  }

  private void close()
  {
    if ((GameState.tutorialStep < 17) && (GameState.isTutorialActive()))
      GameState.trackEvent("258067");
    reset();
    putBoolean("finish", true);
  }

  /**
   * Clears every entry but resets only the current group's count.
   */
  public static void reset()
  {
    Platform.fill(pageEntries, -1);
    pageCounts[currentGroup] = 0;
  }

  public static void onPopupClosed()
  {
    // The return state is used once, then cleared.
    if (returnState >= 0)
      GameState.changeState(returnState);
    returnState = -1;
    popupActive = false;
  }

  public static boolean hasAnyPages(boolean paramBoolean)
  {
    boolean i = false;
    for (int j = 0; j < 9; j++)
    {
      if (pageCounts[j] <= 0)
        continue;

	i = true;
	break;
    }
    return i;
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
    for (int i=0 ; i < pageCounts[currentGroup] ; i++)
    {
      // Ids below 30 are records. Ids from 30 up are bench players offset by 30, so 34 means bench
      // index 4.
      int j = pageEntries[(i << 1)];

      byte[] arrayOfByte = j < 30 ? AbilityScreen.getRecord(j) : AbilityScreen.getBenchPlayer(j-30);
      if ((arrayOfByte != null) && (AbilityScreen.getRankIndex(arrayOfByte) == 7))
      {
        found = true;
        break;
      }
    }
    // Elements 8 to 10 are shown only for premium and only when a listed card has rank index 7.
    if (GameState.isPremium())
      for (int i = 8; i <= 10; i++)
        this.currentView.setSelected(i, found);

    this.cards = new PlayerCard[pageCounts[currentGroup]];
    for (int i=0 ; i<pageCounts[currentGroup] ; i++)
    {
      int k = pageEntries[(i << 1)];
      // Entries whose data is null leave a null slot in cards.
      byte[] arrayOfByte = k < 30 ? AbilityScreen.getRecord(k) : AbilityScreen.getBenchPlayer(k - 30);
      if (arrayOfByte != null)
      {
        String str = k < 30 ? AbilityScreen.getFullName(k) : AbilityScreen.getLabelText(k - 30);
        // A flag of 1 from markNew makes the card compact.
        boolean bool = pageEntries[((i << 1) + 1)] == 1;
        this.cards[i] = new PlayerCard();
        this.cards[i].setData(arrayOfByte, str);
        this.cards[i].compact = bool;
      }
    }
    GameState.resetScrollState();
    int[] arrayOfInt = new int[2];
    arrayOfInt[0] = 20;
    arrayOfInt[1] = 21;
    GameState.setSoftKeys(arrayOfInt);
    layoutDirty = false;
  }

  public final boolean release()
  {
    super.release();
    boolean i = true;
    this.cards = null;
    // While pending items remain, screen 53 is opened and the return state is kept. Otherwise the
    // return state fires now.
    if (AbilityScreen.getPendingCount() > 0)
    {
      if (hasParent())
        this.parentScreen.attachSub(GameState.createMessage(53, (JSONObject)null));
      else
        GameState.showPopup(GameState.createMessage(53, (JSONObject)null), true);
      i = false;
    }
    else
		onPopupClosed();
    return i;
  }

  public final void updateLogic()
  {
    GameState.updateScreen(this.currentView.type);
    int i = Platform.getLastKey();
    // layoutDirty is set when the share dialog opens. The selection is cleared only after input is
    // no longer awaited, which prevents a second share.
    if ((layoutDirty) && (!GameState.waitingForInput))
    {
      this.currentView.selected = null;
      layoutDirty = false;
    }
    if ((i == 18) || (i == 5) || (i == 11))
    {
      HitArea localHitArea = this.currentView.selected;
      int j = localHitArea == null ? -1 : localHitArea.id;
      if (j == 9)
      {
        if (!GameState.isOnline())
        {
          GameState.showPopup(j, 20, 21, true, true, null, GameState.getText(2376));
        }
        else if ((GameState.isPremium()) && (!layoutDirty))
        {
          // Text 2835 uses share text 2730. Every other text uses 2729.
          int shareTextId = this.textId == 2835 ? 2730 : 2729;

	      GameState.resetPopups(); 

          layoutDirty = true;
          String str3 = GameState.getText(shareTextId, false);
          str3 = GameState.formatText(str3, new String[] { GameState.getPlayerName() });
          String str2 = GameState.getText(2730, false);
          str2 = GameState.formatText(str2, new String[] { GameState.getPlayerName() });
          GameState.shareToSocial(str3, str2,
                                      GameState.getText(2099, false),
                                      "1_Superstar_Player_Share.png");
        }
      }
      else if (j == 15)
      {
        close();
        drawn = false;
      }
    }
    else if (i == 19)
    {
      close();
    }
    if ((GameState.isLoading) && (GameState.isPremium()))
      for (int k = 8; k <= 10; k++)
        this.currentView.setSelected(k, false);
    if (DrawUtil.isVisible(this.currentView.type, 2))
    {
      int k = this.currentView.getState(2);
      if ((!this.currentView.isActive(2)) && (k != 0))
      {
        this.currentView.setActive(2);
        this.scrollPos += k;
        // Kept within 0..count-visible. With 7 cards and 4 slots, the range is 0..3.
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
    int i = this.currentView.getIndex(2);
    this.visibleCount = DrawUtil.getVisibleItemCount(13, 2);
    int j = 0;
    int k = this.scrollPos;
    if (pageCounts[currentGroup] > this.visibleCount)
    {
      int m = this.currentView.getState(2);
      // n is the drag offset within one card step, i pixels wide.
      int n = this.currentView.getFlags(2) % i;
      k = GameState.clamp(m + this.scrollPos, 0, pageCounts[currentGroup] - this.visibleCount);
      if (k < 0)
        k = 0;
      // No partial offset is applied past either end of the list.
      if (((k <= 0) && (n > 0)) || ((k >= pageCounts[currentGroup] - this.visibleCount) && (n < 0)))
        n = 0;
      j = n;
    }
    else
    {
      this.currentView.setSelected(2, false);
      // When fewer cards than slots exist, the cards are centred: 1 card is offset 1.5 steps, 2
      // cards 1 step, 3 cards half a step.
      switch (pageCounts[currentGroup])
      {
      case 1:
        j = ScreenMetrics.screenWidth == 480 ? i + (i >> 1) : i + (i >> 1);
        break;
      case 2:
        j = ScreenMetrics.screenWidth == 480 ? i : i;
        break;
      case 3:
        j = ScreenMetrics.screenWidth == 480 ? i >> 1 : i >> 1;
      }
    }
    for (int m = 0; m < this.cards.length; m++)
    {
      int n = j + (m - k) * i;
      // Cards more than one step outside the visible slots are skipped.
      if ((n < -i) || (n > i * (this.visibleCount + 1)) || (this.cards[m] == null))
        continue;

      this.cards[m].setPosition(n + this.currentView.getAttr(1, 2) - ScreenMetrics.centerX, this.currentView.getAttr(1, 3));
      drawn = true;
      PlayerCard card = this.cards[m];

      if ((card.data != null) && (card.alpha != 0))
      {
        DrawUtil.sprites[12].getFrameRect(card.buffer, 0, 0, 0);
        if (card.rotation != 0)
        {
          Viewport.setState(false, false);
          // A rotated card is drawn as a quad. The half-width is scaled by cos, and the left and
          // right edges get heights scaled by 1 ± sin/10. The sin and cos values are divided by
          // fixedOne.
          float f1 = card.x - card.buffer[2] / 2 * (1.0F * MathUtil.cos(MathUtil.toAngleIndex(card.rotation))) / MathUtil.fixedOne;
          float f2 = card.x + card.buffer[2] / 2 * (1.0F * MathUtil.cos(MathUtil.toAngleIndex(card.rotation))) / MathUtil.fixedOne;
          float f3 = card.y - card.buffer[3] / 2 * (10.0F + 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float f4 = card.y - card.buffer[3] / 2 * (10.0F - 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float f5 = card.y + card.buffer[3] / 2 * (10.0F - 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          float f6 = card.y + card.buffer[3] / 2 * (10.0F + 1.0F * MathUtil.sin(MathUtil.toAngleIndex(card.rotation)) / MathUtil.fixedOne) / 10.0F;
          Viewport.drawQuad(
            card.buffer[0], card.buffer[1], card.buffer[2], card.buffer[3],
            f1, f3,
            f2, f4,
            f2, f5,
            f1, f6);
          Viewport.setLighting(true);
        }
        else
        {
          Viewport.translate(card.x, card.y);
        }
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
    // The full clip is restored before the scroll arrows are drawn.
    Viewport.setClip(0, 0, GameState.clipWidth, GameState.clipHeight);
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
