/*
 * Waits briefly after a match, then tallies goals from the loaded event list, restores player
 * stamina and ratings, saves, and moves on to state 135. The constructor records the creation time
 * that updateLogic measures against. init writes a random entry of eventIdsB into element 5. A
 * popup result read through getInt takes priority over the tally on that frame.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchResultState extends ScreenState implements LookupTables, ScriptTable {
   private int createdTime;

   public MatchResultState(JSONObject object) {
      this.createdTime = BoardScreens.getTotalTime();
      super.resetTo(12, 0);
   }

   public static int getCurrentCode() {
      return GameState.getCurrentCode();
   }

   @Override
   public final void init() {
      super.init();
      int eventId = LookupTables.eventIdsB[GameState.getRandomNumber(0, 5)];
      DrawUtil.setField(currentView.type, 5, 8, eventId);
   }

   @Override
   public final void updateLogic() {
      // A reported popup with text 2376 or 414 sends the game to state 66. The result and id keys
      // are removed either way, so each result is handled once.
      if (this.getInt("pop_result") != -1) {
         int textId = this.getInt("pop_text_id");
         if (2376 == textId || 414 == textId) {
            GameState.changeState(66);
         }

         this.removeKey("pop_result");
         this.removeKey("pop_id");
      } else {
         int n = BoardScreens.getTotalTime() - this.createdTime;
         // Nothing happens until getTotalTime has advanced at least 3 past createdTime.
         if (n >= 3) {
            boolean firstRound = GameState.matchMode == 4 && AbilityScreen.getRound() == 0;
            GameState.ensureInstance();
            // During the tutorial before step 17, the stats load with the fixed arguments 3 and 0.
            // Otherwise they load with -1 and -1, and firstRound is true only for match mode 4 in
            // round 0.
            if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
               GameState.instance.loadStats(3, 0, false);
            } else {
               GameState.instance.loadStats(-1, -1, firstRound);
            }

            GameState stats = GameState.instance;
            if (stats.events != null && stats.events.length > 0) {
               for(n = 0; n < stats.events.length; ++n) {
                  // optInt gives 0 when mainTeamId is absent; a missing displayStatus throws
                  // JSONException, and that event is skipped.
                  int teamId = stats.events[n].optInt("mainTeamId");

                  try {
                     if (stats.events[n].get("displayStatus").equals("GOAL")) {
                        Board.teams[teamId].addGoal();
                        // Goals are counted per team under the role that playerRoles maps the
                        // event's mainRoleId to.
                        ++stats.goals[teamId][GameState.playerRoles[teamId][stats.events[n].optInt("mainRoleId")]];
                     }
                  } catch (JSONException e) {
                  }
               }
            }

            GameState.saveGame();

            // Restores stamina of every active player, capped at the maximum.
            for(n = 0; n < Board.teams.length; ++n) {
               for(int slot = 0; slot < 11; ++slot) {
                  Unit player = Board.teams[n].players[slot];
                  int role = GameState.playerRoles[n][slot];
                  // Only players with cardLevel below 2 recover: 45 in slot 0 and 90 in other
                  // slots, capped at the maximum. For example, 50 with a maximum of 120 gives 140,
                  // which is capped to 120.
                  if (player.cardLevel < 2) {
                     int recovery = slot == 0 ? 45 : 90;
                     int stamina;
                     if ((stamina = recovery + stats.currentStamina[n][role]) > stats.maxStamina[n][role]) {
                        stamina = stats.maxStamina[n][role];
                     }

                     stats.currentStamina[n][role] = (byte)stamina;
                     // A maximum of 0 or less is raised to 1 before the division. The rating is
                     // then stamina times 99 over the maximum; for example, 60 of 120 gives 49.
                     if (stats.maxStamina[n][role] <= 0) {
                        stats.maxStamina[n][role] = 1;
                     }

                     Board.teams[n].ratings[role] = (byte)(stats.currentStamina[n][role] * 99 / stats.maxStamina[n][role]);
                  }
               }
            }

            // The game is saved again after the stamina pass, since the first save came before it.
            // The last key is then read and its value discarded.
            GameState.saveGame();
            GameState.progressSaved = true;
            GameState.changeState(135);
            Platform.getLastKey();
         }
      }
   }
}
