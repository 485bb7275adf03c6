/*
 * Presents one or two match-type choices, with an optional tutorial banner and prize counters, and
 * routes a press to team selection, a match start or a season or online setup depending on
 * GameState.currentScreen. The constructor reads the match type from JSON, and init lays out and
 * hides columns based on it. updateLogic handles popup results, the offline check and presses,
 * while drawOverlay draws labels, counters and exit-mode elements each frame. Screens 83, 61, 62
 * and 65 take separate routes throughout, and the exitRequested flag set by area 30 changes both
 * what a press does and what is drawn.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class MatchTypeSelectionState extends ScreenState implements LookupTables, ScriptTable {
   /**
    * A value of 2 keeps only the left column (elements 4 to 12) and 1 keeps only the right column
    * (13 to 21). Any other value shows both, including the 0 left when the JSON object is null;
    * optInt gives 2 when the key is absent.
    */
   private int matchType;
   private boolean exitRequested = false;
   private boolean showBanner = false;
   private int primaryValue = 0;
   private int secondaryValue = 0;
   /**
    * Static record of the last choice: 2 after area 5 starts a match directly, 1 after area 14
    * opens team selection.
    */
   public static int lastMode = 0;

   public MatchTypeSelectionState(JSONObject object) {
      super.resetTo(34, 0);
      if (object != null) {
         try {
            this.matchType = object.optInt("StateMatchTypeSelection_matchType", 2);
         } catch (Exception e) {
            this.matchType = 2;
         }
      }

   }

   @Override
   public final void init() {
      super.init();
      // Half the distance between the two option columns, used to center the remaining one.
      int shift = DrawUtil.getField(currentView.type, 13, 2) - DrawUtil.getField(currentView.type, 4, 2) >> 1;
      int element;
      // Subtraction binds before the shift: with field 2 at 500 for element 13 and 100 for element
      // 4, the shift is 200, moving the kept column halfway toward the hidden one.
      if (2 == this.matchType) {
         for(element = 4; element <= 12; ++element) {
            DrawUtil.setField(currentView.type, element, 2, DrawUtil.getField(currentView.type, element, 2) + shift);
         }

         for(element = 13; element <= 21; ++element) {
            DrawUtil.setVisible(currentView.type, element, false);
         }

         DrawUtil.setVisible(currentView.type, 3, false);
      } else if (1 == this.matchType) {
         for(element = 13; element <= 21; ++element) {
            DrawUtil.setField(currentView.type, element, 2, DrawUtil.getField(currentView.type, element, 2) - shift);
         }

         for(element = 4; element <= 12; ++element) {
            DrawUtil.setVisible(currentView.type, element, false);
         }

         DrawUtil.setVisible(currentView.type, 3, false);
      }

      // Exit-mode elements 23 to 31 start hidden; drawOverlay draws 23 to 27 and the banner
      // elements 28 to 31 itself.
      for(element = 23; element <= 31; ++element) {
         DrawUtil.setVisible(currentView.type, element, false);
      }

      this.showBanner = GameState.isTutorialActive();
      // The banner appears only when the active tutorial step's entry has 110 in column 1; it then
      // hides everything except element 30.
      this.showBanner = this.showBanner && ScriptTable.entries[GameState.tutorialStep][1] == 110;
      if (this.showBanner) {
         DrawUtil.setAllVisible(currentView.type, false);
         DrawUtil.setVisible(currentView.type, 30, true);
      }

      this.primaryValue = 0;
      this.secondaryValue = 0;
      switch(GameState.matchMode) {
      case 1:
      case 4:
      case 5:
      case 6:
      default:
         break;
      case 2:
      case 3:
         PrizeCalculator.update();
         this.primaryValue = 0;
         break;
      case 7:
         PrizeCalculator.update();
         this.primaryValue = 0;
         PrizeCalculator.update();
         this.secondaryValue = 0;
      }

   }

   @Override
   public final void updateLogic() {
      if (this.getInt("pop_result") != -1) {
         int popId = this.getInt("pop_id");
         int textId = this.getInt("pop_text_id");
         // Popup 99 with text 414 or 2376 returns to state 5; the keys are removed so the result
         // is handled once.
         if (99 == popId && (textId == 414 || textId == 2376)) {
            GameState.changeState(5);
         }

         this.removeKey("pop_result");
         this.removeKey("pop_id");
      } else if (GameState.currentScreen == 83 && !GameState.isOnline()) {
         GameState.showMessage(2376);
      } else {
         byte noArea = -1;
         HitArea area;
         int code;
         switch(code = Platform.getLastKey()) {
         default:
            break;
         case 5:
         case 11:
         case 18:
            if ((area = currentView.selected) == null) {
               code = noArea;
            } else {
               code = area.id;
            }

            switch(code) {
            case 5:
               // Outside screens 83, 61, 62 and 65, area 5 starts a match directly through
               // FormationScreen.startMatch.
               if (GameState.currentScreen != 83 && GameState.currentScreen != 61 && GameState.currentScreen != 62 && GameState.currentScreen != 65) {
                  GameState.secondModeSelected = true;
                  Unit.clearVisited();
                  lastMode = 2;
                  AbilityScreen.selectedRow = 0;
                  AbilityScreen.selectedColumn = 0;
                  FormationScreen.startMatch();
               } else {
                  GameState.secondModeSelected = false;
                  GameState.gameType = 0;
                  GameState.replayMode = false;
                  GameState.paused = false;
                  GameState.newMatch = true;
                  GameState.extraTime = false;
                  GameState.penaltyShootout = false;
                  // In this branch the screen is one of 83, 61, 62 or 65, so these tests select
                  // screen 83 alone. Screen 83 gets difficulty 3, a reset player team and, through
                  // pendingSeasonExit, state 146.
                  if (GameState.currentScreen != 61 && GameState.currentScreen != 62 && GameState.currentScreen != 65) {
                     GameState.difficulty = 3;
                  }

                  GameState.roundNumber = 1;
                  GameState.seasonMode = false;
                  if (GameState.currentScreen != 61 && GameState.currentScreen != 62 && GameState.currentScreen != 65) {
                     GameState.selectedTeams[0] = -1;
                     GameState.formationId = BoardScreens.defaultFormation;
                     AbilityScreen.resetPlayers();
                     AbilityScreen.selectTeam(GameState.playerTeamId, 1);
                  }

                  GameState.resetMatch();
                  GameState.resetTeams();
                  GameState.matchMode = 8;
                  if (GameState.currentScreen != 61 && GameState.currentScreen != 62 && GameState.currentScreen != 65) {
                     FormationScreen.dirtyFlag = false;
                     SeasonMapState.pendingSeasonExit = true;
                  } else {
                     // Screens 61, 62 and 65 keep the current difficulty and team, store the team
                     // state, and set up the away side below.
                     FormationScreen.dirtyFlag = true;
                     SeasonMapState.pendingSeasonExit = false;
                  }

                  if (SeasonMapState.pendingSeasonExit) {
                     GameState.changeState(146);
                  } else if (FormationScreen.dirtyFlag) {
                     FormationScreen.storeTeamState();
                     // Both control types become 2 and both scores reset to 0. The away
                     // formationId takes getRandomNumber(0, teamCount - 1) before the formations
                     // are applied and eligibility is checked.
                     int[] controls = GameState.controlTypes;
                     GameState.controlTypes[1] = 2;
                     controls[0] = 2;
                     Board home = Board.homeTeam;
                     Board.awayTeam.score.setValue(0);
                     home.score.setValue(0);
                     int teamIndex = GameState.getRandomNumber(0, GameState.teamCount - 1);
                     Board.awayTeam.formationId = teamIndex;
                     FormationScreen.applyFormations();
                     ArenaManager.currentOpponent = GameState.getTeamData(1);
                     FormationScreen.setCurrentLevel(1, Board.awayTeam.formationId);
                     FormationScreen.checkEligibility();
                  }
               }

               // Exit mode is set by area 30. The press also tracks the event and completes the
               // tutorial's step (4, the match type), so the tally after the match finds step 5.
               if (this.exitRequested) {
                  GameState.trackEvent("258076");
                  GameState.advanceTutorial();
               }
               break;
            case 14:
               GameState.secondModeSelected = false;
               Unit.statusEventCount = 0;
               // Area 14 clears the status event count and replaces the card event array with 36
               // empty slots before routing. Screen 83 opens the season map, screens 61, 62 and 65
               // go to state 66 with return screen 8, and other screens save and open team
               // selection.
               Unit.cardEvents = new JSONObject[36];
               if (GameState.currentScreen == 83) {
                  SeasonMapState.pendingSeasonExit = true;
                  BoardScreens.showSeasonMap();
               } else if (GameState.currentScreen != 61 && GameState.currentScreen != 62 && GameState.currentScreen != 65) {
                  lastMode = 1;
                  AbilityScreen.selectedRow = 0;
                  AbilityScreen.selectedColumn = 0;
                  GameState.saveGame();
                  FormationScreen.openTeamSelection();
               } else {
                  GameState.changeState(66);
                  GameState.returnScreen = 8;
               }
               break;
            case 30:
               // Area 30 enters exit mode: the banner is dropped and only element 5 stays visible,
               // so the next area-5 press runs the match setup followed by the tracking and
               // tutorial advance.
               this.exitRequested = true;
               this.showBanner = false;
               DrawUtil.setAllVisible(currentView.type, false);
               DrawUtil.setVisible(currentView.type, 5, true);
               break;
            default:
               break;
            }
            break;
         case 19:
            // Code 19 finishes the state through the finish key, except in exit mode, where it
            // shows message 356 and the state stays open.
            if (this.exitRequested) {
               GameState.showMessage(356);
            } else {
               this.putBoolean("finish", true);
            }
         }
      }
   }

   @Override
   public final void drawOverlay() {
      super.drawOverlay();
      // Cases 4 and 7 fall through, drawing both the secondary counter (11, 12) and the primary
      // one (20, 21); cases 2 and 3 draw only the primary.
      switch(GameState.matchMode) {
      case 1:
      case 5:
      case 6:
      default:
         break;
      case 4:
      case 7:
         DrawUtil.drawElement(currentView.type, 11, 0, 0);
         DrawUtil.drawTextEntryAt(GameState.formatNumber(this.secondaryValue), currentView.type, 12);
      case 2:
      case 3:
         DrawUtil.drawElement(currentView.type, 20, 0, 0);
         DrawUtil.drawTextEntryAt(GameState.formatNumber(this.primaryValue), currentView.type, 21);
      }

      int textId;
      int element;
      // Screens 83, 61, 62 and 65 draw their own labels: heading 3391 on screen 83 and 3492 on the
      // other three, beside texts 3266, 2562 and 2563.
      if (GameState.currentScreen == 83 || GameState.currentScreen == 61 || GameState.currentScreen == 62 || GameState.currentScreen == 65) {
         textId = 3391;
         if (GameState.currentScreen == 61 || GameState.currentScreen == 62 || GameState.currentScreen == 65) {
            textId = 3492;
         }

         DrawUtil.drawTextEntryAt(GameState.getText(3266), currentView.type, 6);
         DrawUtil.drawMarqueeTextAt(GameState.getText(textId), 34, 7, 0, 0);
         DrawUtil.drawElement(currentView.type, 8, 0, 0);
         DrawUtil.drawTextEntryAt(GameState.getText(2562), currentView.type, 15);
         DrawUtil.drawMarqueeTextAt(GameState.getText(2563), 34, 16, 0, 0);
         DrawUtil.drawElement(currentView.type, 17, 0, 0);
      } else {
         // Other screens make elements 15 to 17 visible, and 6 to 8 as well unless the match mode
         // is 2 or 3.
         for(element = 15; element <= 17; ++element) {
            DrawUtil.setVisible(currentView.type, element, true);
         }

         if (GameState.matchMode != 3 && GameState.matchMode != 2) {
            for(element = 6; element <= 8; ++element) {
               DrawUtil.setVisible(currentView.type, element, true);
            }
         }
      }

      if (this.showBanner) {
         for(element = 28; element <= 31; ++element) {
            DrawUtil.drawElement(currentView.type, element, 0, 0, true);
         }
      }

      // In exit mode, on every frame, elements 23 to 27 are drawn, the banner is hidden again, and
      // fields 6, 8 and 10 of element 4 are set to 20, 22 and 22.
      if (this.exitRequested) {
         for(element = 23; element <= 27; ++element) {
            DrawUtil.drawElement(currentView.type, element, 0, 0, true);
         }

         for(element = 28; element <= 31; ++element) {
            DrawUtil.setVisible(currentView.type, element, false);
         }

         DrawUtil.setField(currentView.type, 4, 6, 20);
         DrawUtil.setField(currentView.type, 4, 8, 22);
         DrawUtil.setField(currentView.type, 4, 10, 22);
      }

   }
}
