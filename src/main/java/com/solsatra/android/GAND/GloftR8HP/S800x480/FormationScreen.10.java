package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.lib.platform.PlatformServices;
import org.json.JSONObject;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
   static boolean dirty;
   private static int selectedIndex;
   private static boolean swapHintActive;
   private static int visibleBenchCount;
   public static int[] benchSlots;
   public static int[] altItemIds;
   private static int pageDirection;
   public static int cursorCol;
   public static int awayTacticIndex;
   public static int cursorIndex;
   private static byte[] prevStarters;
   private static int dragDeltaX;
   private static int dragDeltaY;
   private static int holdSlot;
   private static int dropSlot;
   private static int holdScroll;
   private static int holdX;
   private static int holdY;
   
   public static int screenId = -1;
   public static int heldButton = -1;
   private static int viewMode = 0;

   private static int lastHeld = -1;
   
   static int hoverIndex;
   static int currentIndex;
   private static int changeState;
   private static int holdTimer;
   private static int lastDirection;
   private static int dragStartX;
   private static int dragStartY;
   private static double holdStartSec;
   private static double nowSec;
   private static boolean holdActive;
   private static int baseIndex;
   private static int listLength;
   private static boolean useAltIcon;

   // event: 0 = enter, 3 = leave, 1 = update, 2 = draw
   public static void handleOptionsEvent(int event) {
      if (event == 0) {
         Gui.loadLayout(5);
         Gui.resetLayout(5);
         setTileStates(5, 44, 43, 41, 72, 71, Game.firstOptionEnabled);
         setTileStates(5, 54, 53, 51, 72, 71, Game.thirdOptionEnabled);
         setTileStates(5, 49, 48, 46, 72, 71, Game.secondOptionEnabled);
         if (Game.isFourthOptionAvailable()) {
            setTileStates(5, 59, 58, 56, 72, 71, Game.fourthOptionEnabled);
         } else {
            for (int element = 55; element <= 59; element++) {
               Gui.setElementVisible(5, element, false);
            }
         }
         dirty = false;
         Game.firstSliderPending = Game.firstSliderValue;
         Game.secondSliderPending = Game.secondSliderValue;
         Game.activeSlider = -1;
      }
      if (event == 3) {
         Game.saveOptions(true);
         Game.applyOptions();
         Game.lastState = Game.returnState;
         dirty = false;
         Game.activeSlider = -1;
         SoundManager.setVolume(Game.volumeLevel);
         // only the first slot with a pending change is committed
         int pending = -1;
         for (int slot = 0; slot <= 4; slot++) {
            if (Game.hasPendingChange(slot)) {
               pending = slot;
               slot = 5;
            }
         }
         if (pending != -1) {
            Game.commitChange(pending, Game.getPendingValue(pending));
         }
      }
      if (event == 1) {
         Gui.updateLayout(5, Game.frameTime);
         int action = Device.getAction();
         if (action == 18 || action == 5 || action == 11) {
            if (Game.touchedElement.id == 42) {
               Game.firstOptionEnabled = !Game.firstOptionEnabled;
               setTileStates(5, 44, 43, 41, 72, 71, Game.firstOptionEnabled);
            } else if (Game.touchedElement.id == 57) {
               if (Game.isFourthOptionAvailable()) {
                  Game.fourthOptionEnabled = !Game.fourthOptionEnabled;
                  setTileStates(5, 59, 58, 56, 72, 71, Game.fourthOptionEnabled);
                  PlatformServices.setEnabled(Game.fourthOptionEnabled);
               }
            } else if (Game.touchedElement.id == 52) {
               Game.thirdOptionEnabled = !Game.thirdOptionEnabled;
               setTileStates(5, 54, 53, 51, 72, 71, Game.thirdOptionEnabled);
            } else if (Game.touchedElement.id == 47) {
               Game.secondOptionEnabled = !Game.secondOptionEnabled;
               setTileStates(5, 49, 48, 46, 72, 71, Game.secondOptionEnabled);
            } else if (Game.touchedElement.id == 38) {
               if (Game.secondSliderPending != Game.secondSliderValue) {
                  Game.secondSliderPending = Game.secondSliderValue;
               }
            } else if (Game.touchedElement.id == 24
                  && Game.firstSliderPending != Game.firstSliderValue) {
               Game.firstSliderPending = Game.firstSliderValue;
            }
            Game.applyOptions();
            Game.saveOptions(true);
            if (Game.touchedElement != null) {
               Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
            }
         }
         if (action == 19) {
            Game.saveOptions(true);
            Game.setState(6);
            Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
            if (Game.touchedElement != null) {
               Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
            }
         }
         updateToggle(Gui.currentLayout, 25, 39, 22, 36, true);
      }
      if (event == 2) {
         Gui.drawLayout(5);
         drawOptionsExtras();
      }
   }

   public static void handleScrollEvent(int event) {
      screenId = 10;
      if (event == 0) {
         Gui.loadLayout(screenId);
         Gui.resetLayout(screenId);
         baseIndex = 0;
         listLength = GameLayout.itemCount;
         Game.scrollPos = 0;
         if (Game.soundTestEnabled) {
            Game.stopAllSounds();
            Game.testSoundId = 0;
            Game.testSoundStart = Device.getTimeMillis();
            Game.playSound(Game.testSoundId);
         }
         for (int element = 15; element <= 25; element++) {
            Gui.setElementVisible(screenId, element, false);
         }
         for (int element = 8; element <= 10; element++) {
            Gui.setElementVisible(screenId, element, false);
         }
      }
      if (event == 3) {
         Game.lastState = Game.returnState;
      }
      if (event == 1) {
         // sound test: step to the next sound once the current one has finished
         if (Game.soundTestEnabled && Game.testSoundId < 203
               && !SoundManager.isPlaying(Game.testSoundId)) {
            new StringBuffer("sound ID: ").append(Game.testSoundId).append(
                  "; time: ").append(Device.getTimeMillis() - Game.testSoundStart);
            Game.debugTrace();
            Game.testSoundId++;
            Game.testSoundStart = Device.getTimeMillis();
            Game.playSound(Game.testSoundId);
         }
         Gui.updateLayout(screenId, Game.frameTime);
         int action = Device.getAction();
         if (action == 18 || action == 5 || action == 11) {
            if (Game.touchedElement.id == 28) {
               Gui.feedbackType = 12;
               pageDirection = 1;
               Game.setState(9);
            } else if (Game.touchedElement.id == 31) {
               Gui.feedbackType = 12;
               pageDirection = -1;
               Game.setState(9);
            } else if (Game.touchedElement.id == 37) {
               if (Game.lastState == 18) {
                  Game.returnState = 18;
               } else {
                  Game.returnState = 20;
               }
               Game.setState(143);
            }
         }
         if (action == 19) {
            if (Game.lastState == 18) {
               Game.setState(11);
               Game.returnState = 4;
            } else {
               Game.setState(6);
            }
            Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
         }
         int delta = Gui.getScrollDelta(Gui.currentLayout, 12);
         if (!Gui.isDragging(Gui.currentLayout, 12) && delta != 0) {
            Gui.resetScrollDelta(Gui.currentLayout, 12);
            Game.scrollPos += delta;
            Game.scrollPos = Game.clamp(Game.scrollPos, 0, listLength - 6);
         }
         Game.scrollMax = listLength - 6;
      }
      if (event == 2) {
         Gui.drawLayout(screenId);
         Gui.clipToElement(Gui.currentLayout, 12);
         for (int row = 0; row < listLength; row++) {
            int offset = Gui.getScrollOffset(10, 12);
            int rowHeight = Gui.getRowHeight(10, 12);
            offset %= rowHeight;
            int scroll = Gui.getScrollDelta(10, 12) + Game.scrollPos;
            if (scroll <= 0 && offset > 0 || scroll >= listLength - 6 && offset < 0) {
               offset = 0;
            }
            int rowY = offset
                  + (row - Game.clamp(scroll, 0, listLength - 6)) * rowHeight;
            if (row % 2 == 0) {
               Gui.drawElement(10, 10, 0, rowY);
            }
            if (rowY >= -rowHeight
                  && rowY <= rowHeight * (listLength + 1)) {
               int textId = GameLayout.menuItemIds[baseIndex + row];
               int width = ScreenMetrics.screenWidth;
               Gui.drawTextRow(Game.getText(textId), 10, 25, rowY);
               Gui.drawTextAt(
                     Game.getText(GameLayout.menuItemIdsB[baseIndex + row]), 10,
                     26, 0, rowY);
            }
         }
         Renderer.setClip(0, 0, Game.canvasWidth, Game.canvasHeight);
         if (Game.scrollPos <= 0) {
            Gui.drawElement(Gui.currentLayout, 13, 0, 0);
         } else if (Game.scrollPos >= listLength - 6) {
            Gui.drawElement(Gui.currentLayout, 14, 0, 0);
         } else {
            Gui.drawElement(Gui.currentLayout, 14, 0, 0);
            Gui.drawElement(Gui.currentLayout, 13, 0, 0);
         }
      }
   }

   private static void drawItemEntry(int team, int slot, boolean selected) {
      byte player = Game.lineups[team][slot];
      int position = (Game.useAltLineup ? altItemIds : benchSlots)[slot];
      int x = Gui.getElementParam(90, slot + 46, 2) - ScreenMetrics.centerX;
      int y = Gui.getElementParam(90, slot + 46, 3) - ScreenMetrics.centerY;
      if (isSelectedSlot(slot)) {
         Gui.drawElement(90, 23, x, y);
      }
      PlayerRenderer.drawPositionIcon(position, 90, 25, x, y);
      Gui.drawString(String.valueOf(PlayerRenderer.getRating(team, player, position)), 90, 31, x, y);
      if (viewMode == 0) {
         Gui.drawString(ellipsize(Game.playerNames[team][player], 3, Constants.nameMaxWidth), 90, 32, x, y);
         updateSlotIcon(90, team, slot, 27, x, y);
         drawIconSlot(90, player, 28, 28, x, y);
      } else {
         PlayerRenderer.drawStat(90, 34, PlayerRenderer.formatStat(Game.playerData[team * 3150 + player * 105 + 44] & 255), x, y);
      }
      if (!selected) {
         drawSelectedSlot(slot, 90, 33, x, y);
         if (getActiveSlot() == slot) {
            drawBonusInfo(90, slot, team, Game.playerNames[team][player]);
            if (Game.hasPlayerFlag(0, Game.lineups[0][slot])
                  && 66 == Game.currentEventId
                  && !Game.hintDismissed) {
               int value = Game.getPlayerValue(0, player);
               Gui.setElementText(Game.formatText(Game.getText(2736), value), 90, 84);
            }
         }
      }
   }

   public static void handlePlayerSelectEvent(int event) {
      int lineup = 1;
      if (event == 0) {
         Gui.loadLayout(107);
         Gui.resetLayout(107);
         refreshRows(107, 64, 53);
         TeamEditor.beginEdit(0);
         Game.lineupMode = 8;
         currentIndex = -1;
         Game.benchScroll = 0;
         hoverIndex = -1;
         selectedIndex = -1;
         lastHeld = -1;
         changeState = 0;
         for (int i = 0; i < 30; i++) {
            GameState.instance.slotFlags[i] = 0;
         }
         cursorCol = 0;
         awayTacticIndex = 0;
         cursorIndex = cursorCol * 3 + awayTacticIndex;
         setCurrentLevel(0, cursorIndex);
         updateLineupButtons();
         Game.clearTouches();
         Game.setOverlayElements(new int[]{129, 130, 132, 133});
      }
      if (event == 3) {
         clearAuctionFlags();
         int changed = 0;
         for (int i = 0; i < prevStarters.length; i++) {
            if (prevStarters[i] != Game.lineups[0][i]) {
               changed = 1;
            }
            if (changed != 0) {
               break;
            }
         }
         TeamEditor.endEdit(0);
         if (changed != 0) {
            for (int i = 0; i < prevStarters.length; i++) {
               prevStarters[i] = Game.lineups[0][i];
            }
            EventManager.saveLineup();
         }
      }
      if (event == 1) {
         if (Game.popupResult != null && Game.popupResult.has("pop_result")) {
            int popupId = Game.popupResult.optInt("pop_id", -1);
            Game.popupResult.optInt("pop_result", -1);
            int textId = Game.popupResult.optInt("pop_text_id", -1);
            if (99 == popupId && textId == 3122) {
               Game.setState(5);
               Game.returnState = 0;
            }
            Game.popupResult.remove("pop_result");
            if (Game.popupResult.has("pop_text_id")) {
               Game.popupResult.remove("pop_text_id");
            }
            return;
         }
         if (EventManager.isEventOver() || EventManager.currentEvent == null) {
            Game.showError(3122);
            return;
         }
         if (!Game.introShown && Game.introPending) {
            Game.introShown = true;
            Game.showPopup(Game.createPopup(150, (JSONObject) null), false);
            return;
         }
         Gui.updateLayoutBegin(107, Game.frameTime);
         preUpdateLineup();
         heldButton = -1;
         nowSec = Device.getTimeMillis() / 1.0E3;
         if (Dialogs.getOpenCount() == 0 && Game.lastState != 15) {
            if (Game.touchedElement != null
                  && Game.touchedElement.pressState == 1) {
               if (Game.touchedElement.id >= 53 && Game.touchedElement.id <= 63) {
                  heldButton = Game.touchedElement.id - 53;
               } else if (Game.touchedElement.id >= 104 && Game.touchedElement.id <= 108) {
                  if (!holdActive) {
                     holdActive = true;
                     holdStartSec = Device.getTimeMillis() / 1000.0;
                  } else {
                     // bench buttons only count as held after a short delay
                     if (nowSec - holdStartSec >= 0.30000001192092896 || ScreenMetrics.screenWidth != 800) {
                        int squad = Game.useAltLineup ? 1 : 0;
                        int benchCount = Game.squadSizes[squad] - 11;
                        int slotSpan = benchCount / 6 + (benchCount % 6 != 0 ? 1 : 0);
                        slotSpan *= 6;
                        heldButton =
                              (Game.touchedElement.id - 104 + Game.benchScroll) % slotSpan + 11;
                        if (Game.touchedElement.id == 108) {
                           useAltIcon = true;
                        } else useAltIcon = false;
                     }
                  }
               }
            } else holdActive = false;
         } else {
            changeState = 0;
            holdActive = false;
         }
         // drag-and-drop player swap: 0 idle, 1 holding, 2 dragging, 3 dropped
         switch (changeState) {
            case 0:
               holdTimer = 100;
               lastDirection = -1;
               holdSlot = -1;
               dropSlot = -1;
               holdScroll = -1;
               dragStartX = 0;
               dragStartY = 0;
               holdX = 0;
               holdY = 0;
               dragDeltaX = 0;
               dragDeltaY = 0;
               if (heldButton != -1) {
                  changeState = 1;
                  holdSlot = heldButton;
                  Game.debugTrace();
               }
               break;
            case 1:
               if (holdSlot == heldButton) {
                  holdTimer -= Game.frameTime;
                  if (holdTimer < 0) {
                     holdScroll = Game.benchScroll;
                     dragStartX = holdX = Game.touchX;
                     dragStartY = holdY = Game.touchY;
                     changeState = 2;
                     new StringBuffer(
                           "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                              holdSlot);
                     Game.debugTrace();
                     Game.debugTrace();
                     holdTimer = 100;
                  }
               } else {
                  changeState = 0;
                  new StringBuffer(
                        "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                              holdSlot).append(",cGameMode.s_buttonHeld=").append(
                                    heldButton);
                  Game.debugTrace();
                  Game.debugTrace();
               }
               break;
            case 2:
               new StringBuffer(
                     "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=").append(
                           holdSlot).append(
                                 ",cGameMode.s_buttonHeld=").append(
                                       heldButton);
               Game.debugTrace();
               selectedIndex = -1;
               int touchState = Game.touchStates[0];
               if (touchState == 3) {
                  dragStartX = holdX;
                  dragStartY = holdY;
                  dragDeltaX = Game.touchX - holdX;
                  dragDeltaY = Game.touchY - holdY;
                  dropSlot = heldButton;
                  if (lastDirection != -1) {
                     lastDirection = -1;
                     holdTimer = 500;
                  } else if (lastDirection == -1);
               } else if (touchState == 2) {
                  lastDirection = -1;
                  holdTimer = 500;
                  if (dropSlot != -1) {
                     changeState = 3;
                     Game.debugTrace();
                  } else {
                     changeState = 0;
                     Game.debugTrace();
                  }
               }
               if (holdTimer < 0) {
                  int direction = lastDirection == 0 ? -1 : 1 == lastDirection ? 1 : 0;
                  Gui.setElementParam(107, 114, 9, 0);
                  Gui.setElementParam(107, 114, 14, 0);
                  Gui.setElementParam(107, 114, 10, direction);
                  holdTimer = 500;
               } else {
                  Gui.resetScrollDelta(107, 114);
                  Gui.setElementParam(107, 114, 9, 0);
                  Gui.setElementParam(107, 114, 14, 0);
               }
               break;
            case 3:
               Gui.feedbackType = 12;
               if (isNormalMode()) {
                  if (holdSlot != -1 && dropSlot != -1) {
                     if (holdSlot != dropSlot) {
                        int result = Game.swapPlayers(0, holdSlot, dropSlot);
                        if (result == 1) {
                           holdSlot = -1;
                           dropSlot = -1;
                           if (Gui.getElementParam(107, 9, 6) != 160) {
                              swapHintActive = false;
                              boolean bool =
                                 Game.isTutorialActive()
                                       && ScriptTable.entries[Game.tutorialIndex][0] == 4
                                       && canShowSwapTip();
                              if (bool) {
                                 Game.trackEvent("258070");
                              }
                              int style = bool ? 160 : 0;
                              int frame = bool ? 208 : 1;
                              Gui.setElementParam(107, 9, 6, style);
                              Gui.setElementParam(107, 9, 8, frame);
                              Gui.setElementParam(107, 9, 10, frame);
                           }
                        } else {
                           lastHeld = dropSlot;
                           dropSlot = -1;
                           int messageId = 200;
                           switch (result) {
                              case -8:
                                 messageId = 2963;
                                 break;
                              case -7:
                                 messageId = 2942;
                                 break;
                              case -6:
                                 messageId = 2833;
                                 break;
                              case -5:
                                 messageId = 2213;
                                 break;
                              case -4:
                                 messageId = 2212;
                                 break;
                              case -3:
                                 messageId = 2211;
                                 break;
                              case -2:
                                 messageId = 2210;
                                 break;
                              case -1:
                                 messageId = 200;
                                 break;
                              default:
                                 messageId = 200;
                           }
                          
                           int tooltipStyle;
                           int anchorElement;
                           int offsetX;
                           int offsetY;
                           if (lastHeld >= 11) {
                              if (result == -4) {
                                 tooltipStyle = 336;
                                 anchorElement = holdSlot + 53;
                                 offsetX = sizeD / 20;
                                 offsetY = sizeE;
                              } else {
                                 anchorElement = lastHeld - 11 - Game.benchScroll + 104;
                                 tooltipStyle = 414;
                                 if (useAltIcon) {
                                    tooltipStyle = 337;
                                    offsetX = 50 + sizeD * 2;
                                    useAltIcon = false;
                                    offsetY = 0;
                                 } else {
                                    offsetY = 0;
                                    offsetX = 0;
                                 }
                              }
                           } else if (lastHeld >= 0 && lastHeld < 11
                                 && result != -8) {
                              if (lastHeld <= 5) {
                                 tooltipStyle = 336;
                                 anchorElement = lastHeld + 53;
                                 offsetY = sizeE;
                                 offsetX = 0;
                              } else {
                                 tooltipStyle = 335;
                                 anchorElement = lastHeld + 53;
                                 offsetX = sizeD * 2;
                                 offsetY = sizeE;
                              }
                           } else {
                              anchorElement = holdSlot - 11 - Game.benchScroll + 104;
                              tooltipStyle = 414;
                              if (useAltIcon) {
                                 tooltipStyle = 337;
                                 offsetX = 50 + sizeD * 2;
                                 useAltIcon = false;
                                 offsetY = 0;
                              } else {
                                 offsetY = 0;
                                 offsetX = 0;
                              }
                           }
                           Gui.setElementParam(107, 129, 6, tooltipStyle);
                           Game.showTooltip(anchorElement, 129, 130, true, true, null,
                                 Game.getText(messageId),
                                 offsetX, offsetY);
                           Gui.feedbackType = 38;
                        }
                     }
                  }
                  if (GameState.tutorialStep == 12) {
                     GameState.tutorialTimer = 0;
                  }
               }
               changeState = 0;
               Game.debugTrace();
               Device.clearInput();
               Game.focusedElement = -1;
               break;
            case 4:
               changeState = 0;
               Game.debugTrace();
         }
         int action = Device.getAction();
         if (action == 18 || action == 5 || action == 11) {
            if (Game.touchedElement.id == 13) {
               if (checkAuctionedPlayers()) return; else Game.setState(136);
            } else if (Game.touchedElement.id == 19) {
               if (checkAuctionedPlayers()) return; else Game.setState(138);
            } else if (Game.touchedElement.id == 22) {
               if (checkAuctionedPlayers()) return; else Game.setState(139);
            } else if (Game.touchedElement.id == 25) {
               if (checkAuctionedPlayers()) return; else Game.setState(140);
            } else if (Game.touchedElement.id == 28) {
               if (checkAuctionedPlayers()) return; else Game.setState(141);
            } else if (Game.touchedElement.id >= 104 && Game.touchedElement.id <= 108) {
               int squad = Game.useAltLineup ? 1 : 0;
               int benchCount = Game.squadSizes[squad] - 11;
               int slotSpan = benchCount / 6 + (benchCount % 6 != 0 ? 1 : 0);
               slotSpan *= 6;
               int benchSlot = (Game.touchedElement.id - 104 + Game.benchScroll) % slotSpan + 11;
               if (benchSlot < Game.squadSizes[squad]) {
                  if (selectedIndex == benchSlot) {
                     selectedIndex = -1;
                  } else {
                     selectedIndex = benchSlot;
                  }
                  Gui.feedbackType = 12;
               }
            } else if (Game.touchedElement.id >= 53 && Game.touchedElement.id <= 63) {
               int fieldSlot = Game.touchedElement.id - 53;
               if (selectedIndex == fieldSlot) {
                  selectedIndex = -1;
               } else {
                  selectedIndex = fieldSlot;
                  if (!PlayerRenderer.sortLocked) { 
                     sortCards(benchSlots[selectedIndex], 0);
                  }
               }
               Gui.feedbackType = 12;
            } else if (Game.touchedElement.id == 123) {
               applyLineupChanges();
            }
            if (Game.touchedElement != null) {
               Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
            }
         }
         if (action == 19) {
            if (checkAuctionedPlayers()) return;
            Game.setState(5);
            if (Game.touchedElement != null) {
               Gui.setElementState(Gui.currentLayout, Game.touchedElement.id, 0);
            }
         }
         int delta = Gui.getScrollDelta(107, 114);
         if (!Game.useAltLineup) {
            lineup = 0;
         }
         if (PlayerRenderer.getSquadSize() > 16) {
            if (Gui.isDragging(107, 114)) {
               ScrollIndicator.show();
            } else {
               ScrollIndicator.hide();
               if (delta != 0) {
                  Gui.resetScrollDelta(107, 114);
                  Game.benchScroll += delta;
                  Game.benchScroll = Game.clamp(Game.benchScroll, 0, Game.squadSizes[lineup] - 11 - visibleBenchCount);
               }
            }
         }
         Game.scrollPos = Game.benchScroll;
         Game.scrollMax = Game.squadSizes[lineup] - 11 - visibleBenchCount;
         updateLineupButtons();
         Gui.updateLayoutEnd(107, Game.frameTime);
         Game.handleLayout(107);
      }
      if (event == 2) {
         Gui.drawLayout(107);
         refreshRows(107, 64, 53);
         for (int slot = 0; slot < 11; slot++) {
            byte player = Game.lineups[0][slot];
            int position = (Game.useAltLineup ? altItemIds : benchSlots)[slot];
            int x = Gui.getElementParam(107, slot + 53, 2) - ScreenMetrics.centerX;
            int y = Gui.getElementParam(107, slot + 53, 3) - ScreenMetrics.centerY;
            if (isSelectedSlot(slot)) {
               Gui.drawElement(107, 37, x, y);
            }
            Gui.drawElement(107, 36, x, y);
            PlayerRenderer.drawPositionBack(position, 107, 30, x, y);
            PlayerRenderer.drawPositionFront(position, 107, 30, x, y);
            Gui.drawString(String.valueOf(PlayerRenderer.getRating(0, player, position)), 107, 33, x + ScreenMetrics.flagB, y);
            Gui.drawString(ellipsize(Game.playerNames[0][player], 3, Constants.nameMaxWidth), 107, 34, x, y);
            drawIconSlot(107, player, 35, 35, x, y);
            drawSelectedSlot(slot, 107, 40, x, y);
            updateSlotIcon(107, 0, slot, 39, x, y);
         }
         drawItemRowsCompact(0, 107, 102, 109, 110, 114, Game.squadSizes[0] - 11);
         drawSelectedPlayer();
         Game.drawOverlay(107, 102);
      }
   }

   private static char indexToLetter(int index) {
      char c = '\u0000';
      switch (index) {
         case 0:
         case 3:
         case 12:
            c = 'A';
            break;
         case 1:
         case 4:
         case 13:
            c = 'B';
            break;
         case 2:
         case 5:
         case 14:
            c = 'C';
            break;
         case 6:
         case 9:
            c = 'D';
            break;
         case 7:
         case 10:
            c = 'E';
            break;
         case 8:
         case 11:
            c = 'F';
      }
      return c;
   }
}
