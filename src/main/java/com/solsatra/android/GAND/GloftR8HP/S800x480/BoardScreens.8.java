package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements Listener, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
   
   static boolean active;
   
   private static byte[] friendSelect, friendStatus; //Per-friend selection and status flags
   private static int tabIndex; //Tab index
   private static boolean allSelected; //Select all buttons
   private static int levelIndex;
   static JSONObject[] credentialList;

   public static int newGiftCount;
   static String selectedCredential;
   static byte[] pendingBytes;
   private static boolean awaitingCredential;
   private static int selectedIndex;
   private static JSONArray credentialArray;
   private static int selectedCount;
   private static int credentialCount;
   
   private static long lastRefreshTime;
   private static int lastActionTime;
   private static boolean needsReload;
   private static int emptyReason;
   private static int pageSize;
   private static int[][][] euroCupScores;
   public static int[][] leagueSeeds;
   
   /**
    * State 0 enters, 1 runs logic, 2 draws, 3 stores the return screen and clears the request
    * data.
    */
   public static void handleScreenState(int screenState) throws JSONException {
      if (screenState == 0) //Board enterState
      {
         active = true;
         
         Painter.initScreen(36);
         
         for (int item = 28; item <= 30; item++)
            Painter.setVisible(36, item, false);
         Painter.setInputEnabled(36, true);
         SeasonMapState.needsUpdate = false;
         FormationScreen.dirtyFlag = false;
         GameState.listOffset = 0;
         pageSize = Painter.getVisibleRows(36, 66);
         
         awaitingCredential = false;
         selectedCredential = null;
         Painter.setVisible(36, 70, false);
         Painter.setVisible(36, 71, false);
         Painter.setVisible(36, 23, false);
         checkNetConnected(false, true);
         
         if (GameState.launchMode == 5)
            resetFriendLeaderboardTime();
         
         credentialList = collectUniqueAccounts(fetchCredentialList(true));
         credentialCount = 0;
         loadSaveData();
         refreshFriendSelection();
         
         tabIndex = 2;
         GameState.resetTouches();
         GameState.resetKeys();
         GameState.resetSoftKeys();
         GameState.setSoftKeys(new int[]{107, 108});
         AbilityScreen.loadStickers();
         allSelected = false;
         // allSelected is cleared first so the toggle applies the unselected state.
         toggleSelectAll();
         
         updateFriendRows();
      }
      
      if (screenState == 3) {
         GameState.previousReturnScreen = GameState.returnScreen;
         GameState.requestData = new JSONObject();
      }
      
      if (screenState == 1) {
         if (GameState.popupResult != null && GameState.popupResult.has("pop_result"))
         {
            int popupId = GameState.popupResult.optInt("pop_id", -1);
            int popupMsgId = GameState.popupResult.optInt("pop_text_id", -1);

            if (99 == popupId) {
               awaitingCredential = false;
               selectedCredential = null;
               selectedIndex = -1;
               
               // 414 and 2376 are the failure texts used for a credential response, so dismissing
               // either one leaves for screen 5.
               if (popupMsgId == 414 || popupMsgId == 2376)
                  GameState.setScreen(5);
            }
            else if (popupId == 106)
               Painter.pendingAction = 42;

            // Removing the result makes each popup answer handled once; pop_id is kept.
            GameState.popupResult.remove("pop_result");
            GameState.popupResult.remove("pop_text_id");
            return;
         }
         else if (GameState.backRequested) {
            GameState.setScreen(5);
            GameState.backRequested = false;
            return;
         }
         
         Painter.beginUpdate(36, GameState.frameTime);
         GameState.handleInput(36);
         
         if (!GameState.serverBusy)
         {
            // No refresh is done while not connected.
            if ((credentialList == null && !(checkNetConnected(true, true))) || !checkNetConnected(true, true))
               return;
            
            if (GameState.friendsChanged) {
               GameState.reloadFriends();
               resetFriendLeaderboardTime();
               GameState.friendsChanged = false;
            }
            credentialList = collectUniqueAccounts(fetchCredentialList(true));
         }
         
         if (credentialList == null || credentialList.length == 0)
         {
            credentialCount = 0;
            for (int item = 22; item <= 24; item++)
               Painter.setVisible(36, item, false);
         }
         else
         {
            for (int item = 22; item <= 24; item++)
               Painter.setVisible(36, item, true);
            
            // At most 200 rows are listed, whatever the list length.
            if ((credentialCount = credentialList.length) > 200)
               credentialCount = 200;
            
            if (needsReload)
            {
               loadSaveData();
               refreshFriendSelection();
               needsReload = false;
            }
         }
         
         // With nothing selected, the cleared select-all state is reapplied every frame.
         if (selectedCount == 0)
         {
            allSelected = false;
            toggleSelectAll();
         }

         // Times are in seconds; pruning runs at most every 600 s.
         if (Platform.currentTimeMillis() / 1000 - lastRefreshTime >= 600) //10 min
         {
            lastRefreshTime = Platform.currentTimeMillis() / 1000;
            pruneDeliveredCredentials();
         }
         
         if (credentialList == null && checkNetConnected(true, false) && GameState.serverBusy) {
            Painter.setVisible(36, 70, true);
            Painter.setVisible(36, 71, true);
            Painter.setVisible(36, 69, false);
         } else {
            if ((credentialList == null) && (Painter.getAnimationState(36, 71, 10) == 1) && GameState.isOnline() == false) {
               GameState.showMessage(2376);
               Painter.pendingAction = 38;
               Painter.endUpdate(36, GameState.frameTime);
               return;
            }
            Painter.setVisible(36, 70, false);
            Painter.setVisible(36, 71, false);
            if (credentialList == null || credentialList.length == 0) {
               if (emptyReason == 2) {
                  Painter.setItemParam(36, 69, 8, 2146);
               } else {
                  Painter.setItemParam(36, 69, 8, 2363);
               }
               Painter.setVisible(36, 69, true);
            } else {
               Painter.setVisible(36, 69, false);
            }
         }
            
         if (awaitingCredential && GameState.responseReceived)
         {
            // The server finished with no data, so the request failed; the text depends on whether
            // we are offline. Either way the pending flag is cleared so another row can be tapped.
            if (!GameState.serverBusy && GameState.responseData == null)
            {
               GameState.showPopup(31, 107, 108, true, true, null, GameState.getText(!GameState.isOnline() ? 2376 : 414));
               selectedIndex = - 1;
               awaitingCredential = false;
               HitArea.unhighlightAll();
            }
            else if ((pendingBytes = GameState.responseData) != null) {
               selectedIndex = -1;
               awaitingCredential = false;
               
               GameState.setScreen(83);
            }
         }

         if (GameState.touchedItem != null && GameState.touchedItem.state == 1)
         {
            // Encodes the held row button: items 34..38 give 0..4, 52..56 give 10..14, and 60..64
            // give 20..24; anything else gives -1.
            if (GameState.touchedItem.id >= 34 && GameState.touchedItem.id <= 38)
               FormationScreen.heldButton = GameState.touchedItem.id - 34;
            else if (GameState.touchedItem.id >= 52 && GameState.touchedItem.id <= 56)
               FormationScreen.heldButton = (GameState.touchedItem.id - 52) + 10;
            else if (GameState.touchedItem.id >= 60 && GameState.touchedItem.id <= 64)
               FormationScreen.heldButton = (GameState.touchedItem.id - 60) + 20;
            else
               FormationScreen.heldButton = -1;
         } else {
            FormationScreen.heldButton = -1;
         }
         
         Painter.setVisible(36, 21, !GameState.isOnline());

         int key = Platform.pollKey();
         if (key == 18 || key == 5 || key == 11) {
            if (GameState.touchedItem.id >= 34 && GameState.touchedItem.id <= 38) {
               // An expired session sends request 150 instead of handling the tap.
               if (GameState.sessionExpired) {
                  GameState.runRequest(GameState.createRequest(150, (JSONObject) null), false);
                  return;
               }

               awaitingCredential = false;
               if(!GameState.isOnline()) {
                  GameState.showMessage(2376);
                  selectedIndex = -1;
                  return;
               }

               // Rows 34..38 are the five visible slots, so the list index is the scroll offset
               // plus the slot; offset 7 and item 36 give index 9.
               selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 34);
               selectedCredential = credentialList[selectedIndex].getString("credential");
               GameState.responseData = null;

               JSONObject request = new JSONObject();
               request.put("Credential", selectedCredential);
               GameState.sendRequest(12, request);
                  
               if (!ArenaManager.isEventEnded()) {
                  try {
                     ArenaManager.selectedOpponent = credentialList[selectedIndex];
                     ArenaManager.selectOpponent(selectedIndex);
                  } catch (Exception e) {
                     ArenaManager.currentOpponent = null;
                  }
               }

               HitArea.highlightAll();
               // Set last, after the request is sent and the opponent chosen; while true,
               // scrolling and row refresh are suspended.
               awaitingCredential = true;
            }

            if (GameState.touchedItem.id == 32) {
               pendingBytes = AbilityScreen.photoData;
               selectedCredential = GameState.localUser.getName().toString();
               GameState.setScreen(83);
            }
            else if (GameState.touchedItem.id == 19) {
               if(!GameState.isOnline()) {
                  GameState.showMessage(2376);
                  return;
               }
                     
               // Everything already sent with all selected: only message 3414 is shown.
               if(allCredentialsSent() &&  allSelected) {
                  Painter.pendingAction = 38;
                  GameState.showMessage(3414);
                  return;
               }

               processFriendStatus(true);

               boolean hasGiftsToSend = sendGiftsToSelected();
               // Reset after the selected-gift pass and before the coin pass.
               credentialArray = new JSONArray();
               newGiftCount = 0;

               // The coin call sits left of ||, so it runs even when hasGiftsToSend is already
               // true; swapping the operands would skip it.
               hasGiftsToSend = (allSelected ? sendCoinsToAll() : sendNextCoinGift()) || hasGiftsToSend;         
               startCredentialFlow(hasGiftsToSend);
            }
            else
            {
               if (GameState.touchedItem.id >= 52 && GameState.touchedItem.id <= 56) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }

                  Painter.pendingAction = 12;
                  selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 52);
                  selectedCredential = credentialList[selectedIndex].getString("credential");
   
                  if (friendSelect[selectedIndex] == 1) {
                     friendSelect[selectedIndex] = 0;
                     selectedCount--;
                     // Dropping from full to one short clears select-all; reaching the full count
                     // sets it and reapplies it.
                     if(selectedCount == credentialCount - 1)
                        allSelected = false;
                  } else if(friendSelect[selectedIndex] == 0){
                     friendSelect[selectedIndex] = 1;
                     selectedCount++;
                     if(selectedCount == credentialCount) {
                        allSelected = true;
                        toggleSelectAll();
                     }
                  }

                  // Frame 49 marks the select-all state, 48 the partial one.
                  Painter.setItemParam(36, 22, 6, allSelected ? 49 : 48);
               }
               else if (GameState.touchedItem.id >= 60 && GameState.touchedItem.id <= 64) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }

                  selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 60);
                  selectedCredential = credentialList[selectedIndex].getString("credential");
      
                  // A status of 2 is processed before the flow starts.
                  if (friendStatus[selectedIndex] == 2)
                     processFriendStatus(false);
                  startCredentialFlow(false);
               }
               else if (GameState.touchedItem.id >= 90 && GameState.touchedItem.id <= 98)
                  tabIndex = (GameState.touchedItem.id - 90) / 4;
               else if (GameState.touchedItem.id == 23) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }
                  
                  allSelected = !allSelected;
                  toggleSelectAll();
               }
               else {
                  if (GameState.touchedItem.id == 76) {
                     if(!GameState.isOnline()) {
                        GameState.showMessage(2376);
                        return;
                     }
                  
                     GameState.setScreen(45);
                  }
                  else {
                     if (GameState.touchedItem.id == 79) {
                        if(!GameState.isOnline()) {
                           GameState.showMessage(2376);
                           return;
                        }
                        
                        GameState.setScreen(75);
                        GameState.returnScreen = 36;
                     }
                     else if (GameState.touchedItem.id == 26) {
                        // Refresh is rate-limited to gaps of more than 3 getTotalTime units.
                        if(getTotalTime() - lastActionTime > 3) {
                           if(!GameState.isOnline()) {
                              GameState.showMessage(2376);
                              return;
                           }
                           
                           lastActionTime = getTotalTime();
                           GameState.refreshFriendList();
                        }
                     }
                     else if (GameState.touchedItem.id == 82) {
                        GameState.setScreen(82);
                     }
                  }
               }
            }
         }
         else if (key == 19 && Painter.isClosable(36)) {
            GameState.setScreen(5);
            GameState.returnScreen = 0;
         }

            if (!awaitingCredential) {
               if(credentialCount <= pageSize)
                  Painter.setVisible(36, 66, false);
               else
                  Painter.setVisible(36, 66, true);

               if (Painter.isTouched(36, 66)) {
                  int result = Painter.getScrollDelta(36, 66);
                  // Releasing restores highlights; dragging applies the accumulated delta once and
                  // clears it.
                  if (Painter.isReleased(36, 66)) { //Released
                     HitArea.highlightAll();
                  } else {  //Dragging
                     if (result != 0) {
                        Painter.clearScrollDelta(36, 66);
                        GameState.listOffset += result;
                        // When there are fewer rows than pageSize the upper bound is negative (3
                        // rows and pageSize 5 give -2), so the offset is forced back to 0.
                        GameState.listOffset =  GameState.clamp(GameState.listOffset, 0, credentialCount - pageSize);
                        if(GameState.listOffset < 0) {
                           GameState.listOffset = 0;
                        }
                     }
                     
                     HitArea.unhighlightAll();
                     updateFriendRows();
                  }
                  // Negative when the list is shorter than one page.
                  GameState.maxListOffset = credentialCount - pageSize;
               } else {
                  HitArea.unhighlightAll();
                  updateFriendRows();
               }
            }
         
            // Any key press resets the touched item to state 0.
            if (key != -1 && GameState.touchedItem != null) {
               Painter.setItemState(Painter.currentLayer, GameState.touchedItem.id, 0);
            }

            for (int i = 0; i < 3; i++) {
               Painter.setItemParam(36, 89 + (i * 4), 6, tabIndex == i ? 135 : 134);
            }

            GameState.updateNotifications();
            if(GameState.hasNotification() && GameState.canShowNotification())
               GameState.showNotification();

            ArenaManager.startSelectedMatch();

            Painter.endUpdate(36, GameState.frameTime);
      }
      
      if (screenState == 2) {
            Painter.drawScreen(36);

            GameState.drawString(GameState.localUser.getName().toString(), Painter.currentLayer, 13, -1, 0, 60);

            Painter.setText(AbilityScreen.bannerText, Painter.currentLayer, 16);

            AbilityScreen.drawExpBar(Painter.currentLayer, 15, 0, 50);
            Painter.setText(AbilityScreen.getLevelText(0), Painter.currentLayer, 17);
            Painter.setText(new StringBuffer().append(AbilityScreen.getCredits()).toString(), Painter.currentLayer, 11);
            Painter.setText(GameState.formatText("100", new StringBuffer().append(credentialCount).toString()), Painter.currentLayer, 10);

            int length = countPendingRequests();
            // The badge is hidden at zero, and any count of 99 or more shows as "99".
            if (!(length == 0 || length >= 99)) {
               Painter.drawItem(Painter.currentLayer, 84, 0, 0);
               Painter.setText(new StringBuffer().append(length).toString(), Painter.currentLayer, 85);
            } else if (length >= 99) {
               Painter.drawItem(Painter.currentLayer, 84, 0, 0);
               Painter.setText("99", Painter.currentLayer, 85);
            }
            
            length = countUnreadMail();
            if (!(length == 0 || length >= 99)) {
               Painter.drawItem(Painter.currentLayer, 86, 0, 0);
               Painter.setText(new StringBuffer().append(length).toString(), Painter.currentLayer, 87);
            } else if (length >= 99) {
               Painter.drawItem(Painter.currentLayer, 86, 0, 0);
               Painter.setText("99", Painter.currentLayer, 87);
            }
            
            if (credentialList != null && credentialList.length > 0)
            {
               Painter.clipToItem(36, 66);
               drawFriendList();
               Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
            
            // Arrow items only appear when the list overflows a page: 67 alone at the first
            // offset, 68 alone at the last, both between.
            if (credentialCount > pageSize) {
               if (GameState.listOffset <= 0)
                  Painter.drawItem(36, 67, 0, 0);
               else if (GameState.listOffset >= credentialCount - pageSize)
                  Painter.drawItem(36, 68, 0, 0);
               else {
                  Painter.drawItem(36, 67, 0, 0);
                  Painter.drawItem(36, 68, 0, 0);
               }
            }

            // Two items per tab: tab 0 uses 101 and 102, tab 1 uses 103 and 104, tab 2 uses 105
            // and 106.
            Painter.drawItem(36, ((tabIndex << 1) + 101), 0, 0);
            Painter.drawItem(36, ((tabIndex << 1) + 102), 0, 0);

            Painter.drawItemOverlay(36, 70, 0, 0);
            Painter.drawItemOverlay(36, 71, 0, 0);
            
            GameState.drawSoftKeys(36, 31);
      }
   }
   
   /**
    * Same state numbering; levelIndex -1 marks the unseen tutorial for one logic frame.
    */
   public static void handleLevelState(int i) {
      if(i == 0) { //LEVEL_enterState
         Painter.currentLayer = -1;
         
         Painter.initScreen(8);

         Painter.setVisible(8, 281, false);
         Painter.setVisible(8, 282, false);

         for(int p = 2; p <= 4; p++) {
            Painter.setVisible(8, p, false);
         }

         for(int p = 5; p <= 7; p++) {
            Painter.setVisible(8, p, true);
         }

         Painter.layoutScreen(8);
         
         levelIndex = 0;
         
         if (!GameState.tutorialSeen)
         {
            levelIndex = -1;

            Painter.setVisible(8, 281, true);
            Painter.setVisible(8, 282, true);
         }

         new StringBuffer("s_tutoCurLevel ============================ ").append(ResultScreen.selectedIndex);
         updateLevelFlags(ResultScreen.selectedIndex);
         GameState.tutorialTicks = 0;
         
         // Sprite 17 is loaded while resource "/4" is open; state 3 unloads it.
         ResourceLoader.open("/4");

         Painter.sprites[17] = GameState.loadSprite(17);
         
         ResourceLoader.close();
      }
      
      if (i == 3)
      {
         boolean tutorialSeen = GameState.tutorialSeen;
         //free the tutorial sprite
         if (Painter.sprites[17] != null)
         {
            Painter.sprites[17].unload();
            Painter.sprites[17] = null;
         }
      }
      
      if (i == 1) //LEVEL_logicState
      {
         Painter.update(8, GameState.frameTime);
         
         switch (Platform.pollKey()) {
            case 18:
               if (GameState.touchedItem.id == 3)
               {
                  // previousScreen is reset to -1 after use.
                  GameState.setScreen(GameState.previousScreen);
                  GameState.previousScreen = -1;
               }
               break;
            case 19:
               GameState.setScreen(148);
               break;
         }
         
         GameState.tutorialTicks++;
         
         // First logic frame after entry with the tutorial unseen: hides 281 and 282 and switches
         // to level 0.
         if (levelIndex == -1)
         {
            levelIndex = 0;
            updateLevelFlags(ResultScreen.selectedIndex);

            Painter.setVisible(8, 281, false);
            Painter.setVisible(8, 282, false);
            return;
         }
      }
      
      if (i == 2) //LEVEL_renderState
      {
         Painter.drawScreen(8);
         
         // Shown one-based; levelIndex 0 prints 1.
         if (levelIndex >= 0)
            Painter.setText(GameState.formatText("10", new StringBuffer().append(levelIndex + 1).toString()), 8, 8);
      }
   }
   
   private static void updateLevelFlags(int levelIdx) {
      // Items 13..280 are all cleared first; 281 and 282 are left alone for the tutorial overlay.
      for(int i = 13; i < 281; i++) {
         Painter.setVisible(8, i, false);
      }
      
      if(levelIdx >= 0) {
         // Shows the item range for this level, from thresholds[levelIdx] up to but not including
         // thresholds[levelIdx + 1], so levelIdx + 1 must be a valid index.
         for(int i = GameLayout.thresholds[levelIdx]; i < GameLayout.thresholds[levelIdx + 1]; i++) {
            Painter.setVisible(8, i, true);
         }
      }
   }
   
   /**
    * Returns only the column of the first match scanning row by row, or -1 if absent.
    */
   public static int indexOfSlotColumn(int level) {
      for(int i = 0; i < 4; i++)
         for(int j = 0; j < 6; j++)
            if(leagueSeeds[i][j] == level)
               return j;
      
      return -1;
   }
   
   /**
    * Scans column by column, so among duplicate seeds the first one by column wins. Returns the
    * stored score array itself, not a copy.
    */
   private static int[] getSlotData(int index) {
      for(int i = 0; i < 6; i++)
         for(int j = 0; j < 4; j++)
            if(leagueSeeds[j][i] == index)
               return euroCupScores[j][i];
      
      return null;
   }
   
   private static int getWidthForLevel(int level) {
      // Halves per level above 3: 3 gives 8, 4 gives 4, 5 gives 2, 6 gives 1. Java masks the shift
      // distance to five bits, so level 2 shifts by 31 and gives 0.
      return 8 >> (level - 3);
   }
   
   private static int getHeightForLevel(int level) {
      // Level 3 gives 4, 4 gives 2, 5 gives 1, and 6 and up give 0.
      return 4 >> (level - 3);
   }
   
   /**
    * Row-major flat position in the 4x6 seed table, from 0 to 23; row 2, column 3 gives 15.
    * Returns -1 when the value is absent.
    */
   private static int indexOfSlotFlat(int index) {
      for(int i = 0; i < 4; i++)
         for(int j = 0; j < 6; j++)
            if(leagueSeeds[i][j] == index)
               return j + i * 6;
      
      return -1;
   }
}
