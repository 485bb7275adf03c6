/*
 * Runs the arena mode: it loads the current competition event, keeps the player's arena score, win
 * and loss counts and match history in save records, picks five opponents from the leaderboard
 * rows around the player with bots filling the gaps, scores each finished match and delivers event
 * awards. initArenaMode refreshes the event, loads saved data and resets the per-event state when
 * the event id changes or the event has ended. chooseOpponents fills the shared opponents array
 * through fillChallengeOpponents and addBotOpponent; selectOpponent, loadOpponentTeam and
 * startSelectedMatch then start a match, and applyMatchResult scores it. Every field is static and
 * shared with GameState, AbilityScreen, BoardScreens and FormationScreen. Server work goes through
 * GameState.sendRequest and queueTask with numeric request ids, and the network methods return
 * GameState.getLastStatus.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.sdk.tracking.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it through the class name and share one arena state.
 */
public final class ArenaManager implements SaveKeys, CheatStrings, LookupTables, Resettable, SizeConstants, Focusable, ScriptTable {
   /**
    * Award list of the loaded event's tournament; loadEventData sorts it by rank interval start
    * and fetchEvent rescales its gift values.
    */
   public static JSONArray awards = new JSONArray();
   /**
    * Text built by deliverAwards from text 3010 with the player's score and rank.
    */
   public static String awardMessage = "";
   /**
    * Parallel to awardValues: one merged gift type per slot, with -1 in unused slots, filled by
    * deliverAwards; there is room for four distinct types.
    */
   public static int[] awardTypes = new int[4];
   public static int[] awardValues = new int[4];
   /**
    * deliverAwards adds one for each merged award type it records.
    */
   public static int awardCount = 0;
   public static boolean awardsReady = false;
   /**
    * Game time of the last award request; requestAwardDelivery waits more than 300 seconds between
    * requests.
    */
   private static int lastPopupTime = 0;
   /**
    * Points at playerHistory or opponentHistory, as selectHistory chooses.
    */
   public static JSONArray activeHistory;
   /**
    * Own matches (historyType 0) from matchHistory, newest first, rebuilt by splitHistoryByType.
    */
   private static JSONArray playerHistory = new JSONArray();
   /**
    * Matches reported by other players (historyType 1), newest first.
    */
   public static JSONArray opponentHistory = new JSONArray();
   public static int pendingCount = 0;
   /**
    * Length of matchHistory at the last split; splitHistoryByType rebuilds the two lists only when
    * the length differs.
    */
   private static int cachedHistoryLength = 0;
   /**
    * Makes joinEventIfReady send its first leaderboard request only once.
    */
   private static boolean leaderboardRegistered = false;
   /**
    * Set once joinEventIfReady has found the event leaderboard, after which that method does
    * nothing.
    */
   private static boolean eventJoined = false;
   /**
    * Up to five current opponents. Leaderboard picks hold only "credential" and "lb_index"; bot
    * entries hold the full display data.
    */
   public static JSONObject[] opponents = new JSONObject[5];
   /**
    * Number of filled slots in opponents; setting it to zero discards the set so chooseOpponents
    * picks again.
    */
   public static int opponentCount = 0;
   /**
    * Credentials already offered from the whole range or the rows above the player (types 0 and 1
    * of fillChallengeOpponents), so later picks rotate through others until none is left.
    */
   private static JSONObject excludedHigh = new JSONObject();
   /**
    * Same as excludedHigh for the rows below the player (type 2).
    */
   private static JSONObject excludedLow = new JSONObject();
   /**
    * "BOT-<id>" credentials already used by addBotOpponent.
    */
   private static JSONObject botCredentials = new JSONObject();
   /**
    * Scratch list of candidate indices shared by addBotOpponent and fillChallengeOpponents; it has
    * room for 31 candidates.
    */
   private static int[] candidateIndices = new int[31];
   private static int candidateCount = 0;
   /**
    * Rank of the chosen opponent; for bots it is the player's rank plus rankWindow.
    * applyMatchResult uses it for the rank gap.
    */
   private static int opponentRank = 0;
   // playerRank, levelCap and playerScore are kept in the form produced by Platform.encode
   private static int playerRank = Platform.encode(0);
   /**
    * Lost arena matches, saved at offset 168 of the data record.
    */
   private static int lossCount = 0;
   /**
    * Won arena matches (draws are not counted), saved at offset 164.
    */
   private static int winCount = 0;
   private static int levelCap = Platform.encode(0);
   private static int playerScore = Platform.encode(0);
   public static Counter recentScores = new Counter(30);
   /**
    * Minutes the player waits after a match before the next one.
    */
   private static Counter playableMinutes = new Counter(5);
   /**
    * Game time in seconds after which the next match may be played, set by applyMatchResult.
    */
   private static Counter playableUntil = new Counter(0);
   public static Counter attemptCount = new Counter(0);
   private static int matchesPlayed = 0;
   /**
    * Day number (game seconds divided by 86400) used by getPendingReward; 0 means not yet
    * recorded.
    */
   public static int lastResetDay = 0;
   /**
    * Holds the default name until an event is loaded; while it does, canPlayArena,
    * requestLeaderboard, submitTeamScore and joinEventIfReady do nothing.
    */
   public static String leaderboardName = "FvF_leaderboard";
   /**
    * Event object from the server (fetchEvent) or from the CUSTOM_WA_EVENT record
    * (loadEventCache); null when no event is known.
    */
   public static JSONObject currentEvent = null;
   /**
    * Id of the loaded event; empty when none is loaded or loading failed.
    */
   private static String eventId = "";
   private static String eventCreatedOn = "";
   /**
    * The event's "_created_on" value as of the last event request; isMailSent compares it with
    * eventCreatedOn.
    */
   private static String lastSeenCreatedOn = "";
   /**
    * Event for which the per-event reset was last done; saved with the player's data.
    */
   private static String lastEventId = "";
   /**
    * Event whose awards are still to be delivered or were delivered last; deliverAwards asks the
    * server for this id.
    */
   private static String lastAwardedEventId = "";
   /**
    * Game time of the last refreshEventIfNeeded pass; 0 forces the next pass once the time limits
    * allow.
    */
   private static int lastRefreshTime = 0;
   public static boolean eventLoaded = false;
   /**
    * Event end in seconds, as made by parseEndDate; 0 means no end is known, and isEventEnded then
    * reports false.
    */
   private static long eventEndTime = 0L;
   /**
    * Pattern of the event's "end_date" text.
    */
   private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   public static int[][] tierTable;
   public static byte[] opponentTeamBytes;
   /**
    * Rows read by applyMatchResult: [1] upper rank bound for rows 0 to 2, [0] lower rank bound for
    * row 3, [2] the tier percent.
    */
   public static int[][] tierRules;
   /**
    * Six rows of [lowest gap, highest gap, percent] matched against the opponent's rank minus the
    * player's rank.
    */
   public static int[][] scoreBands;
   /**
    * Five rows read by getPendingReward: [0] reward id, [2] upper rank bound for rows 0 to 3, [1]
    * lower rank bound for row 4.
    */
   public static int[][] rewardTiers;
   /**
    * Per reward type, three weights for the 5, 6 and 7 star tiers used by awardPlayerCard.
    */
   public static int[][] rewardWeights;
   /**
    * Target passed to selectOpponent; -1 means no match is waiting to start.
    */
   public static int pendingTarget = -1;
   /**
    * Added to the player's rank to give a bot opponent's rank.
    */
   public static int rankWindow = 20;
   public static boolean unlockPending;
   /**
    * Opponent whose display fields loadOpponentTeam writes into the loaded team; null when the
    * leaderboard entry could not be read.
    */
   public static JSONObject currentOpponent;
   /**
    * The opponent picked by the player; applyMatchResult copies it, with the result, into
    * matchHistory.
    */
   public static JSONObject selectedOpponent;
   /**
    * Results reported by other players, queued by queueMailMessage and moved into matchHistory by
    * flushMailToHistory.
    */
   public static JSONArray pendingMail;
   public static JSONArray matchHistory;

   /**
    * Sums gift values per gift type so each type appears once, in order of first appearance.
    * indexByType maps a type, as a string key, to its position in merged. Example: Coins 100,
    * Training_Point 10, Coins 50 gives two entries, Coins 150 then Training_Point 10. Gifts whose
    * names isRewardItem rejects are left out, and a gift that throws on reading is skipped by the
    * catch.
    */
   public static JSONArray mergeAwardsByType(JSONArray gifts) {
      JSONArray merged = new JSONArray();
      JSONObject indexByType = new JSONObject();
      int mergedCount = 0;

      for(int i = 0; i < gifts.length(); ++i) {
         try {
            String name = gifts.getJSONObject(i).getString("name");
            int value = gifts.getJSONObject(i).optInt("value");
            int type = BoardScreens.giftTypeIndex(name);
            if (isRewardItem(name)) {
               // JSONObject keys are strings, so the type number is turned into text; -1 means the
               // type has not been seen yet.
               int index = indexByType.optInt(new StringBuffer().append(type).toString(), -1);
               if (index < 0) {
                  JSONObject entry = new JSONObject();
                  entry.put("type", type);
                  entry.put("value", value);
                  merged.put(mergedCount, entry);
                  indexByType.put(new StringBuffer().append(type).toString(), mergedCount);
                  ++mergedCount;
               } else {
                  JSONObject entry = merged.getJSONObject(index);
                  entry.put("value", value + entry.optInt("value", 0));
                  merged.put(index, entry);
               }
            }
         } catch (JSONException e) {
            ;
         }
      }

      return merged;
   }

   /**
    * Returns the parsed time in seconds since the epoch plus the default time zone's raw offset
    * (for a one hour offset, 3600 seconds are added); isEventEnded compares it with
    * BoardScreens.getTotalTime. Unparseable text gives 0, which means no known end.
    */
   private static long parseEndDate(String text) {
      long seconds = 0L;

      Date date;
      label16: {
         try {
            date = dateFormat.parse(text);
         } catch (ParseException e) {
            // Leaves the block without touching seconds, so the method returns 0.
            break label16;
         }

         seconds = (date.getTime() + (long)TimeZone.getDefault().getRawOffset()) / 1000L;
      }

      return seconds;
   }

   /**
    * True only for the seven award names that deliverAwards can hand out; null or empty names give
    * false.
    */
   private static boolean isRewardItem(String name) {
      boolean result;
      if (name != null && name.length() > 0 && (name.equals("Player_7star_Classic") || name.equals("Player_7star_Normal") || name.equals("Player_6star_7star_Normal") || name.equals("Player_5star_6star_Normal") || name.equals("Player_5star_Normal") || name.equals("Coins") || name.equals("Training_Point"))) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * On success reads the player's score from the event leaderboard; otherwise returns the failing
    * status itself. The leaderboardRequested flag set by refreshLeaderboardState is cleared in
    * both cases.
    */
   public static int resolveScore(int status, int type) {
      int result;
      if (GameState.isSuccess(status)) {
         result = BoardScreens.fetchLeaderboardScore(leaderboardName, type);
      } else {
         result = status;
      }

      GameState.leaderboardRequested = false;
      return result;
   }

   /**
    * Scores a finished arena match with the player's goals first. It sets the wait before the next
    * match, drops the opponent set, and then either updates score, counts and history, or, while
    * FormationScreen.awaitingPop is set, only the replayed history entry.
    */
   public static void applyMatchResult(int goalsFor, int goalsAgainst) {
      // With playableMinutes at 5 the next match opens 300 seconds after now.
      playableUntil.setValue(BoardScreens.getTotalTime() + playableMinutes.getValue() * 60);
      (new StringBuffer("WA_setMyPlayableTime() :: WA_myPlayableTime=")).append(playableUntil.getValue());
      GameState.debugLog();
      // The opponent list is cleared after every match, so chooseOpponents offers a fresh set.
      opponentCount = 0;
      ++matchesPlayed;
      (new StringBuffer("WA_ResultRating :: now=")).append(BoardScreens.getTotalTime()).append(",WA_myPlayableTime=").append(playableUntil.getValue()).append(", WA_myMatchPlayed=").append(matchesPlayed);
      GameState.debugLog();
      // In the awaitingPop case the result only goes to FormationScreen.selectedHistory. The score
      // and counts are left alone.
      if (!FormationScreen.awaitingPop) {
         int scoreIncrease = 0;
         try {
            // Both percents keep their defaults (100 and 1) when no row of their table matches.
            int tierPercent = 100;
            int bandPercent = 1;

            // Rows 0 to 2 match when the rank is at most their upper bound; row 3 only when the
            // rank is at least its lower bound. Example with upper bounds 10 and 50: rank 15 fails
            // row 0 and takes row 1's percent.
            for(int i = 0; i < 4; ++i) {
               if (i == 3) {
                  if (Platform.decode(playerRank) < tierRules[3][0]) {
                     continue;
                  }

                  tierPercent = tierRules[3][2];
                  break;
               }

               if (Platform.decode(playerRank) <= tierRules[i][1]) {
                  tierPercent = tierRules[i][2];
                  break;
               }
            }

            // Positive when the opponent has a larger rank number than the player; a bot's gap
            // equals rankWindow.
            int rankGap = opponentRank - Platform.decode(playerRank);

            for(int i = 0; i < 6; ++i) {
               if (rankGap <= scoreBands[i][1] && rankGap >= scoreBands[i][0]) {
                  bandPercent = scoreBands[i][2];
                  break;
               }
            }

            // A 0-0 draw or a pending season exit adds nothing.
            if (goalsFor == 0 && goalsAgainst == 0 || SeasonMapState.pendingSeasonExit) {
               scoreIncrease = 0;
            } else if (selectedOpponent.optString("credential").substring(0, 4).equals("BOT-")) {
               scoreIncrease = goalsFor * 10 + tierPercent * 100 / 100;
            } else {
               // Players give band percent times tier percent over 100 plus goals times 10: band
               // 40, tier 50 and 2 goals give 20 + 20 = 40.
               scoreIncrease = bandPercent * tierPercent / 100 + goalsFor * 10;
            }
         } catch (Exception e) {
            ;
         }

         // When the event has ended and this event's reset has not been done, the score starts
         // again from 0 before the increase is added.
         if (isEventEnded() && !lastEventId.equals(eventId)) {
            setPlayerScore(0);
            GameState.debugLog();
         }

         (new StringBuffer("WA_ResultRating :: WA_scoreIncreased = ")).append(scoreIncrease).append(" WA_getMyScore() :: ").append(Platform.decode(playerScore));
         GameState.debugLog();
         // Wins and draws add the increase, except during a season exit; only wins raise winCount
         // and only losses raise lossCount.
         if (goalsFor >= goalsAgainst) {
            if (!SeasonMapState.pendingSeasonExit) {
               int newScore = Platform.decode(playerScore) + scoreIncrease;
               if (newScore < 0) {
                  newScore = 0;
               }

               setPlayerScore(newScore);
            }

            if (goalsFor > goalsAgainst) {
               ++winCount;
            }
         } else {
            ++lossCount;
         }

         (new StringBuffer("WA_ResultRating :: WA_my_score = ")).append(Platform.decode(playerScore));
         GameState.debugLog();
         // Score and counts are saved before the history step below, so a failure there leaves
         // them stored.
         saveMyData();

         try {
            selectedOpponent.put("time", BoardScreens.getTotalTime());
            selectedOpponent.put("resultMe", goalsFor);
            selectedOpponent.put("resultOpponent", goalsAgainst);
            selectedOpponent.put("scoreIncreased", scoreIncrease);
            // 0 marks the player's own match, which splitHistoryByType files under playerHistory.
            selectedOpponent.put("historyType", 0);
            if (SeasonMapState.pendingSeasonExit) {
               selectedOpponent.put("teamOverall", selectedOpponent.optInt("score"));
            }

            (new StringBuffer("WA_ResultRating :: WA_historyList before=")).append(matchHistory.toString());
            GameState.debugLog();
            // Copied through its text, so later changes to selectedOpponent do not alter the
            // stored entry.
            JSONObject entry = new JSONObject(selectedOpponent.toString());
            matchHistory.put(entry);
            saveHistory();
            (new StringBuffer("WA_ResultRating :: WA_historyList after =")).append(matchHistory.toString());
            GameState.debugLog();
            logMatchResult(selectedOpponent);
         } catch (Exception e) {
            ;
         }
      } else {
         try {
            // The replayed entry is written with the goals from the player's side for
            // logMatchResult, then the two results are swapped back before saveHistory writes
            // matchHistory.
            FormationScreen.selectedHistory.getJSONObject(0).put("time", BoardScreens.getTotalTime());
            FormationScreen.selectedHistory.getJSONObject(0).put("resultOpponent", goalsAgainst);
            FormationScreen.selectedHistory.getJSONObject(0).put("resultMe", goalsFor);
            logMatchResult(FormationScreen.selectedHistory.getJSONObject(0));
            FormationScreen.selectedHistory.getJSONObject(0).put("resultOpponent", goalsFor);
            FormationScreen.selectedHistory.getJSONObject(0).put("resultMe", goalsAgainst);
            saveHistory();
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * Sends the player's team and score to the event leaderboard as name and value pairs; with no
    * event loaded it returns result unchanged. The score is "wa_score" from args, or the stored
    * score when args lacks it.
    */
   public static int submitTeamScore(int result, JSONObject args) {
      if (!"FvF_leaderboard".equals(leaderboardName)) {
         int score = args.optInt("wa_score", Platform.decode(playerScore));
         int[] lineRatings = new int[3];
         // Fills lineRatings with three line values: offence, midfield and defence in the order
         // they are sent below.
         FormationScreen.computeAverages(0, lineRatings);
         byte[] uniform = new byte[18];

         for(int i = 0; i < uniform.length; ++i) {
            uniform[i] = AbilityScreen.cacheBuffer[i + 72];
         }

         // lineups[0] is kept before loadFromSlot(1) and put back afterwards, except in game mode
         // 8. The fields below are read after that call, so they describe what it loaded.
         byte[] savedLineup = GameState.lineups[0];
         BoardScreens.loadFromSlot(1);
         // Flag bytes 10 to 14, tactics 17 to 20 and uniform 72 to 89 of cacheBuffer;
         // loadOpponentTeam writes the received values back to the same offsets.
         String[] fields = new String[]{"teamOverall", (new StringBuffer()).append(AbilityScreen.getTeamOverall()).toString(), "teamName", AbilityScreen.getTeamUserName(), "flag", BoardScreens.bytesToList(new byte[]{AbilityScreen.cacheBuffer[10], AbilityScreen.cacheBuffer[11], AbilityScreen.cacheBuffer[12], AbilityScreen.cacheBuffer[13], AbilityScreen.cacheBuffer[14]}), "formation", GameState.formationCodes[0], "team_off", (new StringBuffer()).append(lineRatings[0]).toString(), "team_mid", (new StringBuffer()).append(lineRatings[1]).toString(), "team_def", (new StringBuffer()).append(lineRatings[2]).toString(), "team_tactics", BoardScreens.bytesToList(new byte[]{AbilityScreen.cacheBuffer[17], AbilityScreen.cacheBuffer[18], AbilityScreen.cacheBuffer[19], AbilityScreen.cacheBuffer[20]}), "team_uniform", BoardScreens.bytesToList(uniform), "formation_id", (new StringBuffer()).append(FormationScreen.cursorIndex).toString(), "teamShortName", AbilityScreen.getTeamMgrName(), "division", (new StringBuffer()).append(AbilityScreen.getCoachNo()).toString(), "lineUp", BoardScreens.bytesToList(GameState.lineups[0])};
         if (GameState.gameMode != 8) {
            GameState.lineups[0] = savedLineup;
         }

         result = GameState.submitScore(leaderboardName, AbilityScreen.bannerText, score, fields);
      }

      return result;
   }

   /**
    * Adds one bot opponent chosen at random from botIds whose "BOT-<id>" credential is not yet
    * used. When every bot has been used, the used set starts over, with the bots already in the
    * current list marked used so they are not picked twice.
    */
   private static void addBotOpponent(int[] botIds) {
      JSONObject used = botCredentials;

      try {
         Platform.fill(candidateIndices, -1);
         candidateCount = 0;

         for(int i = 0; i < botIds.length; ++i) {
            if (!used.has((new StringBuffer("BOT-")).append(botIds[i]).toString())) {
               candidateIndices[candidateCount++] = i;
            }
         }

         if (candidateCount == 0) {
            GameState.debugLog();
            used = new JSONObject();
            botCredentials = used;
            Platform.fill(candidateIndices, -1);
            candidateCount = 0;

            for(int i = 0; i < botIds.length; ++i) {
               String botCredential = (new StringBuffer("BOT-")).append(botIds[i]).toString();
               boolean alreadyChosen = false;

               for(int j = 0; j < opponentCount; ++j) {
                  String chosen = opponents[j].getString("credential");
                  if (chosen.equals(botCredential)) {
                     (new StringBuffer("WA_noneSelectedOpponent: EXCULDE ")).append(botCredential);
                     GameState.debugLog();
                     alreadyChosen = true;
                     // Marking listed bots in the fresh set keeps them out of the next exhaustion
                     // check as well.
                     used.put(chosen.toString(), "1");
                     break;
                  }
               }

               if (!alreadyChosen) {
                  candidateIndices[candidateCount++] = i;
               }
            }
         }

         int botId = botIds[candidateIndices[MathUtil.randomRange(0, candidateCount)]];
         String credential = (new StringBuffer("BOT-")).append(botId).toString();
         JSONObject bot = new JSONObject();
         bot.put("teamName", GameState.getTeamName(botId));
         bot.put("teamOverall", AbilityScreen.getBotTeamOverall(botId));
         bot.put("credential", credential);
         // Bots get text 225 as score and rank, which also lets validateOpponents find a "rank" on
         // them.
         bot.put("score", GameState.getText(225));
         bot.put("rank", GameState.getText(225));
         bot.put("display_name", AbilityScreen.getBotDisplayName(botId));
         bot.put("flag", BoardScreens.bytesToList(AbilityScreen.buildAppearance(botId)));
         bot.put("formation", FormationScreen.getFormationName(GameState.getBotFormation(botId)));
         opponents[opponentCount++] = bot;
         used.put(credential, "1");
         (new StringBuffer("Opponent:")).append(credential);
         GameState.debugLog();
      } catch (JSONException e) {
         ;
      }

   }

   /**
    * Type 0 chooses the player's own matches; any other value chooses the reported ones.
    */
   public static void selectHistory(int type) {
      if (type == 0) {
         activeHistory = playerHistory;
      } else {
         activeHistory = opponentHistory;
      }

   }

   /**
    * Negative values become 0; the value is stored in the Platform.encode form.
    */
   public static void setLevelCap(int value) {
      int clamped = value;
      if (value < 0) {
         clamped = 0;
      }

      levelCap = Platform.encode(clamped);
   }

   /**
    * Negative values become 0; validateOpponents compares the decoded value with GameState.myRank.
    */
   public static void setPlayerRank(int value) {
      int clamped = value;
      if (value < 0) {
         clamped = 0;
      }

      playerRank = Platform.encode(clamped);
   }

   /**
    * Negative values become 0 before encoding.
    */
   private static void setPlayerScore(int value) {
      int clamped = value;
      if (value < 0) {
         clamped = 0;
      }

      playerScore = Platform.encode(clamped);
   }

   public static void setAttemptCount(int value) {
      int clamped = value;
      if (value < 0) {
         clamped = 0;
      }

      attemptCount.setValue(clamped);
   }

   /**
    * Adds one through setAttemptCount, so the same clamp applies.
    */
   public static void incrementAttempts(int unused) {
      int current = attemptCount.getValue();
      setAttemptCount(current + 1);
   }

   /**
    * Gives one player card for a reward type. The roll is checked against running totals of that
    * type's three weights, starting at 1; the first total above the roll picks the tier, and tier
    * 0 is used when none does. Example: weights 50, 30, 20 and roll 60 give totals 51 then 81, so
    * tier 1 and a 6 star player. Type 0 always gives an 8 star player.
    */
   private static void awardPlayerCard(int rewardType) {
      int roll = MathUtil.randomRange(0, 100);
      int tier = 0;
      int threshold = 1;

      while(true) {
         if (tier > 2) {
            tier = 0;
            break;
         }

         threshold += rewardWeights[rewardType][tier];
         if (roll < threshold) {
            break;
         }

         ++tier;
      }

      int starLevel = tier + 5;
      if (rewardType == 0) {
         starLevel = 8;
      }

      // A player from the database when one is found; otherwise one is generated below.
      byte[] player = AbilityScreen.pickPlayers(starLevel, new HashSet(), 0, 0);
      if (player != null) {
         // The chosen player goes into the slot given by AbilityScreen.dialogOptions[1], and that
         // slot's entry in slotBuffer is then set to -1.
         player[95] = 1;
         int playerIndex = AbilityScreen.dialogOptions[1];
         int playerDataId = GameState.getSlotIndex(playerIndex);
         AbilityScreen.addNewPlayer(player, AbilityScreen.getPlayerName(playerDataId), playerDataId, 8);
         Platform.writeShort(GameState.slotBuffer, playerIndex << 1, (short)-1);
         // Only reward type 0 marks page 8 as holding something new.
         if (rewardType == 0) {
            PagedListState.markNew(8);
         }

         (new StringBuffer("WA rewards: DB Player, dbFilter=")).append(0).append(", starLevel=").append(starLevel).append(", playerDataId=").append(playerDataId);
         GameState.debugLog();
      } else {
         byte[] generated = AbilityScreen.buildDialogBytes(starLevel, 0);
         AbilityScreen.restoreTeamRecord(generated, 8);
         if (rewardType == 0) {
            PagedListState.markNew(8);
         }

         (new StringBuffer("WA rewards: Generate Player, dbFilter=")).append(0).append(", starLevel=").append(starLevel);
         GameState.debugLog();
      }

      // Saved as the training points' award is.
      AbilityScreen.saveMyTeam();
   }

   /**
    * Adds one leaderboard opponent from a range of rows: type 0 the whole range, type 1 from the
    * range start to the player's index (rows above), type 2 from just after the player to the
    * range end. A row is a candidate while its credential is not in that side's exclusion set;
    * when none is left the set is cleared and refilled with the opponents already listed.
    */
   private static void fillChallengeOpponents(int type) {
      JSONObject excluded = excludedHigh;
      int start = GameState.getRangeStart();
      int end = GameState.getRangeEnd();
      switch(type) {
      case 0:
         excluded = excludedHigh;
         start = GameState.getRangeStart();
         end = GameState.getRangeEnd();
         break;
      case 1:
         excluded = excludedHigh;
         start = GameState.getRangeStart();
         end = GameState.myLeaderboardIndex;
         (new StringBuffer("cekcek WA_CHALLENGE_TYPE_HIGH indexStart:")).append(start).append(" indexEnd:").append(end);
         GameState.debugLog();
         break;
      case 2:
         excluded = excludedLow;
         start = GameState.myLeaderboardIndex + 1;
         end = GameState.getRangeEnd();
         (new StringBuffer("cekcek WA_CHALLENGE_TYPE_LOW indexStart:")).append(start).append(" indexEnd:").append(end);
         GameState.debugLog();
         break;
      default:
         break;
      }

      try {
         String ownCredential = GameState.socialClient.getCredentials().toString();
         // The player's own credential is excluded on the first pass; the cleared set of the
         // second pass no longer holds it, which is why the loop below redraws.
         excluded.put(ownCredential, "1");
         Platform.fill(candidateIndices, -1);
         candidateCount = 0;

         for(int i = start; i < end; ++i) {
            // skip the player's own leaderboard slot
            if (i == GameState.myRank - 1 && type == 0) {
               ++i;
            }

            JSONObject entry;
            try {
               entry = GameState.getLeaderboardEntry(i);
            } catch (Exception e) {
               entry = null;
            }

            if (entry != null && !excluded.has(entry.getString("credential"))) {
               candidateIndices[candidateCount++] = i;
            }
         }

         // Types 0 and 1 share excludedHigh and type 2 uses excludedLow, so only that side's set
         // is cleared.
         if (candidateCount == 0) {
            if (type != 0 && type != 1) {
               GameState.debugLog();
               excluded = new JSONObject();
               excludedLow = excluded;
            } else {
               GameState.debugLog();
               excluded = new JSONObject();
               excludedHigh = excluded;
            }

            Platform.fill(candidateIndices, -1);
            candidateCount = 0;

            for(int i = start; i < end; ++i) {
               if (GameState.myRank - 1 != i) {
                  JSONObject entry;
                  try {
                     entry = GameState.getLeaderboardEntry(i);
                  } catch (Exception e) {
                     entry = null;
                  }

                  String credential = entry.getString("credential");
                  boolean alreadyChosen = false;

                  for(int j = 0; j < opponentCount; ++j) {
                     String chosen = opponents[j].getString("credential");
                     if (chosen.equals(credential)) {
                        (new StringBuffer("WA_noneSelectedOpponent: EXCULDE ")).append(i);
                        GameState.debugLog();
                        excluded.put(chosen.toString(), "1");
                        alreadyChosen = true;
                        break;
                     }
                  }

                  if (!alreadyChosen) {
                     candidateIndices[candidateCount++] = i;
                  }
               }
            }
         }

         ownCredential = GameState.socialClient.getCredentials().toString();
         int pick = MathUtil.randomRange(0, candidateCount);

         JSONObject picked;
         try {
            picked = GameState.getLeaderboardEntry(candidateIndices[pick]);
         } catch (Exception e) {
            picked = null;
         }

         String credential = picked.getString("credential");

         // Draws again until the picked row is not the player's own.
         while(credential.equals(ownCredential)) {
            int nextPick = MathUtil.randomRange(0, candidateCount);

            JSONObject next;
            try {
               next = GameState.getLeaderboardEntry(candidateIndices[nextPick]);
            } catch (Exception e) {
               next = null;
            }

            credential = next.getString("credential");
            picked = next;
            pick = nextPick;
         }

         // Only credential and row index are kept; selectOpponent reads the full row again when
         // the opponent is chosen.
         JSONObject opponent = new JSONObject();
         opponent.put("credential", credential);
         opponent.put("lb_index", candidateIndices[pick]);
         opponents[opponentCount++] = opponent;
         excluded.put(credential, "1");
         (new StringBuffer("Opponent: ")).append(picked.getString("display_name")).append(", in lb index=").append(candidateIndices[pick]);
         GameState.debugLog();
      } catch (JSONException e) {
         ;
      }

   }

   /**
    * Sets up the chosen opponent for a match. Offline shows message 2376 and an ended event shows
    * 3122, leaving pendingTarget at -1. A bot's team record is built at once; for a player,
    * request 24 is sent and opponentTeamBytes stays null until loadOpponentTeam fills it, which
    * startSelectedMatch waits for.
    */
   public static void selectOpponent(int target) {
      pendingTarget = -1;
      if (!GameState.isOnline()) {
         GameState.showMessage(2376);
      } else if (isEventEnded()) {
         GameState.showMessage(3122);
      } else {
         try {
            GameState.opponentCredential = selectedOpponent.getString("credential");
            JSONObject opponent = selectedOpponent;
            opponentTeamBytes = null;
            currentOpponent = null;
            (new StringBuffer("  valueee ==========  ")).append(opponent);
            GameState.debugLog();
            String credential = opponent.optString("credential", "");
            // The bot id is the text after "BOT-", parsed as an integer.
            int botIndex = credential.indexOf("BOT-");
            if (botIndex >= 0) {
               opponentRank = Platform.decode(playerRank) + rankWindow;
               String botId = credential.substring(botIndex + 4, credential.length());
               // Eight bytes: the bot id, then -1, stored as the team of side 1.
               opponentTeamBytes = new byte[8];
               Platform.writeInt(opponentTeamBytes, 0, Integer.parseInt(botId));
               Platform.writeInt(opponentTeamBytes, 4, -1);
               AbilityScreen.storeValue(opponentTeamBytes, 1);
               GameState.teamIds[1] = -2;
               currentOpponent = selectedOpponent;
            } else {
               try {
                  // Replaces selectedOpponent with a copy of the current leaderboard row, so the
                  // rank and fields used later are up to date.
                  int index = opponent.optInt("lb_index", -1);
                  if (index >= 0) {
                     JSONObject entry = GameState.getLeaderboardEntry(index);
                     selectedOpponent = new JSONObject(entry.toString());
                  }

                  opponentRank = selectedOpponent.optInt("rank", 0);
                  currentOpponent = selectedOpponent;
               } catch (Exception e) {
                  currentOpponent = null;
               }

               try {
                  GameState.sendRequest(24, (new JSONObject()).put("credential", credential));
               } catch (JSONException e) {
                  ;
               }
            }

            // Set last, so an exception before this point leaves no pending target.
            pendingTarget = target;
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Reads the event id, creation time, leaderboard name, awards and end time into the fields.
    * Awards are bubble-sorted by the first value of their rank interval: starts 11, 1, 4 become 1,
    * 4, 11. Any exception, such as a missing tournament, empties eventId.
    */
   private static void loadEventData(JSONObject event) {
      try {
         eventId = event.optString("id", "");
         eventCreatedOn = event.optString("_created_on", "");
         JSONObject tournament = event.optJSONObject("tournament");
         leaderboardName = tournament.optJSONObject("leaderboard").optString("name");
         awards = tournament.optJSONArray("awards");
         if (awards != null) {
            // sort awards by the start of their rank interval
            for(int last = awards.length() - 1; last > 0; --last) {
               for(int i = 0; i < last; ++i) {
                  if (awards.optJSONObject(i).optJSONArray("rank_interval").optInt(0) > awards.optJSONObject(i + 1).optJSONArray("rank_interval").optInt(0)) {
                     JSONObject swap = awards.optJSONObject(i);
                     awards.put(i, awards.optJSONObject(i + 1));
                     awards.put(i + 1, swap);
                  }
               }
            }
         }

         // A missing or unparseable end date leaves eventEndTime at 0.
         String endDate = event.optString("end_date");
         if (endDate != null) {
            eventEndTime = parseEndDate(endDate);
         } else {
            eventEndTime = 0L;
         }

         eventLoaded = true;
      } catch (Exception e) {
         eventId = "";
      }

   }

   /**
    * Enters arena mode. The event is refreshed first so the id comparison below sees the current
    * event, and saved data and history are loaded before a possible reset. A new non-empty event
    * id, or an ended event, zeroes score, counts, the opponent list, the history and the pending
    * mail.
    */
   public static void initArenaMode() {
      refreshEventIfNeeded();
      GameState.teamIds[0] = -1;
      GameState.gameMode = 6;
      GameState.matchPhase = 0;
      GameState.replayMode = false;
      GameState.practiceMode = false;
      AbilityScreen.loadMyTeamToMem();
      loadMyData();
      loadHistory();
      // Coming from state 136, 137 or 138 into state 5 rebuilds the formation and saves the team.
      if ((GameState.previousState == 137 || GameState.previousState == 136 || GameState.previousState == 138) && GameState.currentState == 5) {
         FormationScreen.resetFormation();
         AbilityScreen.loadRecordsToMem();
         AbilityScreen.refreshTeamState(false);
         AbilityScreen.saveMyTeam();
      }

      if (!lastEventId.equals(eventId) && !"".equals(eventId) || isEventEnded()) {
         GameState.debugLog();
         lastEventId = eventId;
         setPlayerScore(0);
         lossCount = 0;
         winCount = 0;
         lastResetDay = 0;
         opponentCount = 0;
         matchHistory = new JSONArray();
         saveHistory();
         pendingMail = new JSONArray();
         saveMail();
      }

      // Its result is not used here.
      canPlayArena();
      StringBuffer message = (new StringBuffer("WA_InitMode :: score=")).append(Platform.decode(playerScore)).append(", playable=");
      boolean playable;
      // Playable once the current time has passed playableUntil; the value only goes into the log
      // message.
      if (BoardScreens.getTotalTime() > playableUntil.getValue()) {
         playable = true;
      } else {
         playable = false;
      }

      (message.append(playable).append(", now=").append(BoardScreens.getTotalTime())).append(",WA_myPlayableTime=").append(playableUntil.getValue());
      GameState.debugLog();
      (new StringBuffer("WA_InitMode :: WA_historyList=")).append(matchHistory.toString());
      GameState.debugLog();
      GameState.resetMenuState();
      GameState.refreshView();
      refreshLeaderboardState();
   }

   /**
    * Rebuilds playerHistory and opponentHistory from matchHistory, newest first, only when its
    * length has changed. Entries with a missing or other historyType go in neither list. getInt
    * also accepts the numeric strings that queueMailMessage stores.
    */
   public static void splitHistoryByType() {
      int length = matchHistory.length();
      if (cachedHistoryLength != length) {
         try {
            playerHistory = new JSONArray();
            opponentHistory = new JSONArray();

            for(int i = length - 1; i >= 0; --i) {
               JSONObject entry = matchHistory.getJSONObject(i);
               int historyType = -1;
               if (entry.has("historyType")) {
                  historyType = entry.getInt("historyType");
               }

               if (historyType == 0) {
                  playerHistory.put(entry);
               } else if (1 == historyType) {
                  opponentHistory.put(entry);
               }
            }

            cachedHistoryLength = length;
         } catch (JSONException e) {
            ;
         }
      }

   }

   /**
    * Saves matchHistory as JSON text under GAME_WA_HistoryData through GameState.saveBuffer; a
    * null history is saved as an empty array.
    */
   private static void saveHistory() {
      if (matchHistory == null) {
         matchHistory = new JSONArray();
      }

      GameState.saveBuffer = matchHistory.toString().getBytes();

      try {
         (new StringBuffer("WA_saveHistoryData :: cGame.s_SaveBuf.length=")).append(GameState.saveBuffer.length).append(", cGame.s_SaveBuf=").append(GameState.saveBuffer.toString());
         GameState.debugLog();
         GameState.saveRecord("GAME_WA_HistoryData", GameState.saveBuffer);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * A missing or empty record gives an empty history; unreadable JSON leaves matchHistory as it
    * was.
    */
   private static void loadHistory() {
      try {
         byte[] data = GameState.loadRecord("GAME_WA_HistoryData");
         if (data != null && data.length != 0) {
            String text = new String(data);
            matchHistory = new JSONArray(text);
         } else {
            GameState.debugLog();
            matchHistory = new JSONArray();
         }

         (new StringBuffer("WA_historyList load RMS =")).append(matchHistory.toString());
         GameState.debugLog();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Saves pendingMail as JSON text under CUSTOM_WA_MAIL; null is replaced by an empty array
    * first.
    */
   private static void saveMail() {
      if (pendingMail == null) {
         pendingMail = new JSONArray();
      }

      GameState.saveBuffer = pendingMail.toString().getBytes();

      try {
         GameState.saveRecord("CUSTOM_WA_MAIL", GameState.saveBuffer);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * A missing or empty record gives an empty list; unreadable JSON leaves pendingMail as it was.
    */
   public static void loadMail() {
      try {
         byte[] data = GameState.loadRecord("CUSTOM_WA_MAIL");
         if (data != null && data.length != 0) {
            String text = new String(data);
            pendingMail = new JSONArray(text);
         } else {
            pendingMail = new JSONArray();
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Appends every pending mail entry to matchHistory and saves both. Setting pendingMail to null
    * makes saveMail store an empty list. A JSON failure part way leaves the entries already
    * appended in memory and the mail not cleared.
    */
   public static void flushMailToHistory() {
      int length = pendingMail.length();
      if (length != 0) {
         int i = 0;

         try {
            while(i < length) {
               matchHistory.put(pendingMail.getJSONObject(i));
               ++i;
            }

            pendingMail = null;
            saveMail();
            saveHistory();
         } catch (JSONException e) {
            ;
         }
      }

   }

   /**
    * Joins the event leaderboard once, outside states 136 and 138 and only with an event loaded.
    * The first call sends the leaderboard request; a later call that finds it cached marks the
    * join done and, when the player's row index is known, sends request 19 with GameState.myScore.
    */
   public static void joinEventIfReady() {
      if (!eventJoined && GameState.currentState != 138 && GameState.currentState != 136 && !"FvF_leaderboard".equals(leaderboardName)) {
         GameState.leaderboardType = 1;
         GameState.leaderboardKey = (new StringBuffer()).append(leaderboardName).append(GameState.leaderboardType).toString();
         if (!leaderboardRegistered) {
            requestLeaderboard();
            leaderboardRegistered = true;
         } else if (GameState.hasLeaderboard(GameState.leaderboardKey, true)) {
            eventJoined = true;
            if (!GameState.isSuccess(GameState.getLastStatus()) || GameState.getRangeEnd() != GameState.getRangeStart()) {
               // eventJoined is already set, so without a known row index no later call sends the
               // score.
               if (GameState.myLeaderboardIndex < 0) {
                  return;
               }

               JSONObject args = new JSONObject();

               try {
                  args.put("wa_score", GameState.myScore);
               } catch (JSONException e) {
                  ;
               }

               GameState.sendRequest(19, args);
            }
         }
      }

   }

   /**
    * A missing or empty record clears currentEvent; unreadable JSON leaves it as it was.
    */
   public static void loadEventCache() {
      try {
         byte[] data = GameState.loadRecord("CUSTOM_WA_EVENT");
         if (data != null && data.length != 0) {
            String text = new String(data);
            currentEvent = new JSONObject(text);
         } else {
            currentEvent = null;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Acts only on an ended event with an id; saves the player's data first. lastRefreshTime 0 lets
    * the next refreshEventIfNeeded pass at once.
    */
   public static void clearEvent() {
      if (isEventEnded() && !"".equals(eventId)) {
         saveMyData();
         currentEvent = null;
         eventId = "";
         lastRefreshTime = 0;
      }

   }

   /**
    * Requests the event leaderboard when it is not cached and records in leaderboardRequested
    * whether a request was made.
    */
   private static void refreshLeaderboardState() {
      GameState.leaderboardTime = (int)Platform.currentTimeMillis();
      GameState.leaderboardType = 1;
      GameState.leaderboardKey = (new StringBuffer()).append(leaderboardName).append(GameState.leaderboardType).toString();
      if (!GameState.hasLeaderboard(GameState.leaderboardKey, true)) {
         GameState.leaderboardRequested = true;
         requestLeaderboard();
      } else {
         GameState.leaderboardRequested = false;
      }

   }

   public static int getOpponentRank() {
      return opponentRank;
   }

   /**
    * Discards the opponent list when an opponent's leaderboard row is gone or has no "rank", or
    * when the stored rank differs from a known GameState.myRank (-1 means unknown), since row
    * indices then no longer match. A stored rank and myRank both 0 also clear it.
    */
   public static void validateOpponents() {
      boolean needsReset = false;
      refreshLeaderboardState();

      try {
         for(int i = 0; i < opponentCount; ++i) {
            JSONObject opponent = opponents[i];
            int index = opponent.optInt("lb_index", -1);
            // Leaderboard picks are looked up again by row index; bots are checked as stored.
            if (index >= 0) {
               opponent = GameState.getLeaderboardEntry(index);
            }

            if (opponent == null || opponent.optString("rank", (String)null) == null) {
               GameState.debugLog();
               needsReset = true;
               break;
            }
         }

         if (Platform.decode(playerRank) != GameState.myRank && -1 != GameState.myRank) {
            GameState.debugLog();
            needsReset = true;
         }

         if (Platform.decode(playerRank) == 0 && GameState.myRank == 0 || needsReset) {
            opponentCount = 0;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Fills the opponent list when it is empty and the last leaderboard request failed or returned
    * rows. With at least five other rows, one bot is taken first (not at tutorial step 21), then
    * three minus the bots from above and two from below; with fewer than 2 rows before or none
    * after the player, all come from the whole range. Example: range 0 to 20, player at 10: 1 bot,
    * 2 above, 2 below. Bots fill any slots left up to five.
    */
   public static void chooseOpponents() {
      if (opponentCount <= 0 && (!GameState.isSuccess(GameState.getLastStatus()) || GameState.getRangeEnd() != GameState.getRangeStart())) {
         int rangeSize = GameState.getRangeEnd() - GameState.getRangeStart();

         try {
            // Rows in the range other than the player's own.
            int others = rangeSize - 1;
            if (others >= 5) {
               int countBeforeMe = GameState.myLeaderboardIndex - GameState.getRangeStart() - 1;
               int countAfterMe = GameState.getRangeEnd() - GameState.myLeaderboardIndex - 1;
               int botCount;
               if (GameState.tutorialStep != 21) {
                  (new StringBuffer("WA_Choose tutor ")).append(5 - opponentCount).append(" Robot");
                  GameState.debugLog();
                  int[] botIds = AbilityScreen.pickRandomIds(1);
                  addBotOpponent(botIds);
                  botCount = 1;
               } else {
                  botCount = 0;
               }

               if (countBeforeMe < 2) {
                  (new StringBuffer("cekcek WA_CHALLENGE_TYPE_ALL count_BeforeMe:(")).append(countBeforeMe).append(") not enough");
                  GameState.debugLog();

                  for(int i = 0; i < 5 - botCount; ++i) {
                     fillChallengeOpponents(0);
                  }
               } else if (countAfterMe <= 0) {
                  (new StringBuffer("cekcek WA_CHALLENGE_TYPE_ALL count_afterMe:(")).append(countAfterMe).append(") not enough ");
                  GameState.debugLog();

                  for(int i = 0; i < 5 - botCount; ++i) {
                     fillChallengeOpponents(0);
                  }
               } else {
                  for(int i = 0; i < 3 - botCount; ++i) {
                     fillChallengeOpponents(1);
                  }

                  for(int i = 0; i < 2; ++i) {
                     fillChallengeOpponents(2);
                  }
               }
            } else {
               GameState.debugLog();

               for(int i = 0; i < others; ++i) {
                  fillChallengeOpponents(0);
               }
            }

            if (opponentCount < 5) {
               (new StringBuffer("WA_Choose ")).append(5 - opponentCount).append(" Robot");
               GameState.debugLog();
               int[] botIds = AbilityScreen.pickRandomIds(5);

               for(int i = opponentCount; i < 5; ++i) {
                  addBotOpponent(botIds);
               }
            }
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Polled to start the match chosen by selectOpponent. While the opponent's team is still
    * loading the target is kept; if it is missing with no request running, the target is dropped
    * and message 2376 (offline) or 414 is shown. Once the team is loaded, the start depends on
    * game mode 8 and the current state.
    */
   public static void startSelectedMatch() {
      if (pendingTarget >= 0) {
         FormationScreen.arenaHandled = true;
         if (opponentTeamBytes == null && !GameState.requestInProgress) {
            pendingTarget = -1;
            HitArea.unhighlightAll();
            int messageId;
            if (!GameState.isOnline()) {
               messageId = 2376;
            } else {
               messageId = 414;
            }

            GameState.showMessage(messageId);
         } else {
            if (opponentTeamBytes != null) {
               pendingTarget = -1;
               if (GameState.gameMode == 8) {
                  if (GameState.currentState == 3) {
                     GameState.matchStartRequested = true;
                  } else if (GameState.currentState == 139) {
                     GameState.pendingTransition = true;
                     GameState.transitionDone = false;
                     GameState.setState(146);
                     GameState.selectedIndex = -1;
                  }

                  FormationScreen.startMatch();
               } else if (GameState.currentState == 84) {
                  GameState.matchStartRequested = true;
                  GameState.debugLog();
               } else {
                  GameState.pendingTransition = true;
                  GameState.transitionDone = false;
                  GameState.setState(15);
                  GameState.selectedIndex = -1;
               }

               // awaitingPop decides whether applyMatchResult updates the score or only
               // selectedHistory.
               if (GameState.currentState == 139) {
                  FormationScreen.awaitingPop = true;
               } else {
                  FormationScreen.awaitingPop = false;
               }
            } else if (opponentTeamBytes == null && (GameState.gameMode == 8 && GameState.currentState == 3 || GameState.currentState == 84)) {
               GameState.matchStartRequested = false;
               GameState.debugLog();
            }

         }
      }
   }

   /**
    * Splits the seconds until the event end into days, hours, minutes and seconds for text 3082.
    * Example: 93784 seconds give 1, 2, 3 and 4. An ended event shows all zeros.
    */
   public static String formatTimeLeft() {
      int now = BoardScreens.getTotalTime();
      int secondsLeft = (int)(eventEndTime - (long)now);
      if (secondsLeft < 0) {
         secondsLeft = 0;
      }

      int days = secondsLeft / 86400;
      int hours = (secondsLeft - days * 24 * 60 * 60) / 60 / 60;
      int minutes = (secondsLeft - days * 24 * 60 * 60 - hours * 60 * 60) / 60;
      String daysText = (new StringBuffer()).append(days).toString();
      String hoursText = (new StringBuffer()).append(hours).toString();
      String minutesText = (new StringBuffer()).append(minutes).toString();
      String secondsText = (new StringBuffer()).append(secondsLeft - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60).toString();
      return GameState.formatText(GameState.getText(3082), new String[]{daysText, hoursText, minutesText, secondsText});
   }

   /**
    * Decodes the stored cap.
    */
   public static int getLevelCap() {
      return Platform.decode(levelCap);
   }

   /**
    * Decodes the stored rank.
    */
   public static int getPlayerRank() {
      return Platform.decode(playerRank);
   }

   /**
    * Decodes the stored score.
    */
   public static int getPlayerScore() {
      return Platform.decode(playerScore);
   }

   public static int getAttemptCount() {
      return attemptCount.getValue();
   }

   /** The arena matches whose result applyMatchResult has counted. */
   public static int getMatchesPlayed() {
      return matchesPlayed;
   }

   /** The team id that an entry holds under "mainTeamId", or teamId when it holds none. */
   public static int readTeamId(int teamId, JSONObject object) {
      return object == null ? teamId : object.optInt("mainTeamId", teamId);
   }

   /**
    * Loads the ranking list from the cached board of GameState.rankRequestKey: its "data" rows
    * become the list from its first row on, and the list is complete. A cached board is whole, so
    * the player's own row, rowPos pixels down the list, is always in the range loaded. Without a
    * cached board the list stays as it is.
    */
   public static void updateVisibleRange(int rowPos) {
      JSONObject board = GameState.rankRequestKey == null ? null : GameState.leaderboardCache.optJSONObject(GameState.rankRequestKey);
      JSONArray rows = board == null ? null : board.optJSONArray("data");
      if (rows != null) {
         GameState.rankEntries = rows;
         GameState.rankFirst = 0;
         GameState.rankListComplete = true;
      }
   }

   /**
    * Returns the daily reward for the player's rank once the day has changed since lastResetDay,
    * or -1. The first call only records the day. Rows 0 to 3 match when the rank is at most their
    * upper bound; row 4 when it is at least its lower bound. Example: upper bounds 1 and 5 give
    * rank 3 row 1's reward. lastResetDay is not advanced here.
    */
   public static int getPendingReward() {
      int result = -1;
      if (GameState.myScore > 0 && GameState.myRank > 0) {
         // Game seconds 172800 give day 2.
         int today = BoardScreens.getTotalTime() / 86400;
         if (lastResetDay == 0) {
            lastResetDay = today;
         }

         if (today != lastResetDay) {
            for(int i = 0; i < 5; ++i) {
               if (i == 4) {
                  if (GameState.myRank >= rewardTiers[i][1]) {
                     return GameState.getDailyReward(rewardTiers[i][0]);
                  }
               } else if (GameState.myRank <= rewardTiers[i][2]) {
                  return GameState.getDailyReward(rewardTiers[i][0]);
               }
            }
         }
      }

      return result;
   }

   /**
    * Writes the 172-byte GAME_WA_MyData record and then saves the game. Layout: 0 score in encoded
    * form, 4 to 27 playableUntil, 28 lastResetDay, 32 length and 36 bytes of lastEventId (room for
    * 50), 86 and 90 lastAwardedEventId (50), 140 and 144 lastSeenCreatedOn (20), 164 wins, 168
    * losses.
    */
   public static void saveMyData() {
      byte[] data = new byte[172];
      Platform.writeInt(data, 0, playerScore);
      GameState.writeCounter(data, 4, playableUntil);
      Platform.writeInt(data, 28, lastResetDay);
      byte[] bytes = lastEventId.getBytes();
      Platform.writeInt(data, 32, bytes.length);
      Platform.writeBytes(data, 36, bytes);
      bytes = lastAwardedEventId.getBytes();
      Platform.writeInt(data, 86, bytes.length);
      Platform.writeBytes(data, 90, bytes);
      bytes = lastSeenCreatedOn.getBytes();
      Platform.writeInt(data, 140, bytes.length);
      Platform.writeBytes(data, 144, bytes);
      Platform.writeInt(data, 164, winCount);
      Platform.writeInt(data, 168, lossCount);

      try {
         GameState.saveRecord("GAME_WA_MyData", data);
      } catch (Exception e) {
         ;
      }

      GameState.saveGame();
   }

   /**
    * Reads the layout written by saveMyData; records under 172 bytes are not read field by field.
    * The score is read in encoded form as it was written, so no encoding is needed. matchesPlayed
    * is not part of the record.
    */
   private static void loadMyData() {
      try {
         byte[] data = GameState.loadRecord("GAME_WA_MyData");
         if (data != null && data.length >= 172) {
            int value = Platform.readInt(data, 0);
            playerScore = value;
            playableUntil = GameState.readCounter(data, 4);
            value = Platform.readInt(data, 28);
            lastResetDay = value;
            value = Platform.readInt(data, 32);
            byte[] bytes = new byte[value];
            Platform.readBytes(data, 36, bytes);
            lastEventId = new String(bytes);
            value = Platform.readInt(data, 86);
            bytes = new byte[value];
            Platform.readBytes(data, 90, bytes);
            lastAwardedEventId = new String(bytes);
            value = Platform.readInt(data, 140);
            bytes = new byte[value];
            Platform.readBytes(data, 144, bytes);
            lastSeenCreatedOn = new String(bytes);
            value = Platform.readInt(data, 164);
            winCount = value;
            value = Platform.readInt(data, 168);
            lossCount = value;
         } else {
            // A missing or short record is replaced by one holding the current values, then read
            // back when the save produced a full record, so this recursion stops after one level.
            saveMyData();
            byte[] saved = GameState.loadRecord("GAME_WA_MyData");
            if (saved != null && saved.length >= 172) {
               loadMyData();
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Without an event it is false; otherwise it queues task 20 and returns whether that worked.
    */
   public static boolean canPlayArena() {
      return "FvF_leaderboard".equals(leaderboardName) ? false : GameState.queueTask(20);
   }

   /**
    * Sends request 21 with the current leaderboard type; false without an event.
    */
   public static boolean requestLeaderboard() {
      boolean started;
      if ("FvF_leaderboard".equals(leaderboardName)) {
         started = false;
      } else {
         JSONObject args = new JSONObject();

         try {
            args.put("type", GameState.leaderboardType);
         } catch (JSONException e) {
            ;
         }

         started = GameState.sendRequest(21, args);
      }

      return started;
   }

   /**
    * Runs when no event is loaded, the game is online and more than 180 seconds have passed, or
    * when more than 540 seconds have passed in any case. It queues an event request (task 22) when
    * no creation time has been seen, when the event's time differs from the last one seen, or
    * after 540 seconds, and again when the event is missing or ended. Any event held is loaded
    * again.
    */
   public static void refreshEventIfNeeded() {
      if ("".equals(eventId) && GameState.isOnline() && BoardScreens.getTotalTime() - lastRefreshTime > 180L || BoardScreens.getTotalTime() - lastRefreshTime > 540L) {
         if ("".equals(lastSeenCreatedOn) || !isMailSent() || BoardScreens.getTotalTime() - lastRefreshTime > 540L && isMailSent()) {
            // Recorded before the request, so isMailSent holds until the next event's creation
            // time differs.
            lastSeenCreatedOn = eventCreatedOn;
            GameState.queueTask(22);
         }

         lastRefreshTime = BoardScreens.getTotalTime();
         if (currentEvent == null || isEventEnded()) {
            clearEvent();
            GameState.queueTask(22);
         }

         if (null != currentEvent) {
            loadEventData(currentEvent);
         }

      }
   }

   /**
    * Searches for started events and takes the first one. Its gift values are scaled with
    * GameState.scaledAmount inside the event object itself, so the CUSTOM_WA_EVENT copy saved
    * afterwards already holds the scaled values. A tracking event is logged when the event has a
    * known end that has not passed.
    */
   public static int fetchEvent() {
      EventRequest request = new EventRequest("");
      request.setStatus("started");
      GameState.sendRequest(GameState.socialClient.getCompetitionService().send(request, "SearchEvent", GameState.requestListener), "SearchEvent");
      if (GameState.isSuccess(GameState.getLastStatus())) {
         String response = GameState.responseBody;

         try {
            JSONObject[] events = android.support.v4.a.d.d(new JSONObject(GameState.decodeText(response)), "json");
            if (events.length > 0) {
               currentEvent = events[0];
               loadEventData(currentEvent);

               for(int i = 0; awards != null && i < awards.length(); ++i) {
                  if (awards.optJSONObject(i) != null && awards.optJSONObject(i).optJSONArray("gifts") != null) {
                     for(int j = 0; j < awards.optJSONObject(i).optJSONArray("gifts").length(); ++j) {
                        if (awards.optJSONObject(i).optJSONArray("gifts").getJSONObject(j) != null) {
                           awards.optJSONObject(i).optJSONArray("gifts").getJSONObject(j).put("value", GameState.scaledAmount(awards.optJSONObject(i).optJSONArray("gifts").getJSONObject(j).optInt("value")));
                        }
                     }
                  }
               }

               if (currentEvent != null) {
                  GameState.saveBuffer = currentEvent.toString().getBytes();

                  try {
                     GameState.saveRecord("CUSTOM_WA_EVENT", GameState.saveBuffer);
                  } catch (Exception e) {
                     ;
                  }
               }

               if (eventEndTime != 0L && !isEventEnded()) {
                  JSONObject event = currentEvent;
                  String id = event.optString("id", "");
                  int version = event.optInt("_version");
                  String[] params = new String[]{"159049", id, (new StringBuffer("159048")).toString(), (new StringBuffer()).append(version).toString()};
                  Tracker tracker = GameState.tracker;
                  Tracker.logEvent(51927, params);
               }
            }
         } catch (Exception e) {
            ;
         }
      }

      return GameState.getLastStatus();
   }

   /**
    * Ended only strictly after a known end; an end of 0 never counts as ended.
    */
   public static boolean isEventEnded() {
      boolean ended;
      if ((long)BoardScreens.getTotalTime() > eventEndTime && 0L != eventEndTime) {
         ended = true;
      } else {
         ended = false;
      }

      return ended;
   }

   /**
    * True when the event's creation time equals the one recorded at the last event request.
    */
   private static boolean isMailSent() {
      return eventCreatedOn.equals(lastSeenCreatedOn);
   }

   /**
    * Queues award delivery (task 23) when the player has a positive score and rank, the awarded
    * event id differs from the current one and more than 300 seconds have passed since the last
    * try. Empty ids first take the current event id, so on a first run there is nothing to
    * deliver.
    */
   public static boolean requestAwardDelivery() {
      boolean started = false;
      if (GameState.myScore > 0 && GameState.myRank > 0) {
         if ("".equals(lastAwardedEventId)) {
            lastAwardedEventId = eventId;
         }

         if ("".equals(lastEventId)) {
            lastEventId = eventId;
         }

         if (!lastAwardedEventId.equals(eventId) && BoardScreens.getTotalTime() - lastPopupTime > 300) {
            lastPopupTime = BoardScreens.getTotalTime();
            started = GameState.queueTask(23);
         }
      }

      return started;
   }

   /**
    * Asks the server for the awards of lastAwardedEventId. Success marks the current event as
    * awarded, applies each known gift, fills awardTypes and awardValues with the merged gifts and
    * sets awardsReady. Statuses 409 and 404 also mark it awarded, so it is not asked for again.
    */
   public static int deliverAwards() {
      GameState.sendRequest(GameState.socialClient.getCompetitionService().send(new DeliverAwardsRequest(lastAwardedEventId), "EventDeliverAwards", GameState.requestListener), "EventDeliverAwards");
      if (GameState.isSuccess(GameState.getLastStatus())) {
         lastAwardedEventId = eventId;
         String response = GameState.responseBody;

         try {
            JSONObject result = new JSONObject(GameState.decodeText(response));
            JSONArray gifts = result.getJSONObject("award").getJSONArray("gifts");
            if (gifts.length() > 0) {
               int score = GameState.myScore;
               int rank = GameState.myRank;
               awardMessage = GameState.formatText(GameState.getText(3010), new String[]{GameState.formatNumber(score), GameState.formatNumber(rank)});

               for(int i = 0; i < gifts.length(); ++i) {
                  String name = gifts.getJSONObject(i).getString("name");
                  // Each gift is applied once here; the merge below only builds the summary shown
                  // to the player.
                  if (isRewardItem(name)) {
                     int value = gifts.getJSONObject(i).getInt("value");
                     if ("Coins".equals(name)) {
                        CurrencyStore.addCoins(value);
                     } else if ("Training_Point".endsWith(name)) {
                        AbilityScreen.addLevelTime(0, value);
                        AbilityScreen.saveMyTeam();
                     } else if ("Player_7star_Classic".equals(name)) {
                        // Reward types 0 to 4 select rows of rewardWeights in awardPlayerCard.
                        awardPlayerCard(0);
                     } else if ("Player_7star_Normal".equals(name)) {
                        awardPlayerCard(1);
                     } else if ("Player_6star_7star_Normal".equals(name)) {
                        awardPlayerCard(2);
                     } else if ("Player_5star_6star_Normal".equals(name)) {
                        awardPlayerCard(3);
                     } else if ("Player_5star_Normal".equals(name)) {
                        awardPlayerCard(4);
                     }
                  }
               }

               Platform.fill(awardValues, -1);
               Platform.fill(awardTypes, -1);
               JSONArray merged = mergeAwardsByType(gifts);

               for(int i = 0; i < merged.length(); ++i) {
                  int type = merged.getJSONObject(i).optInt("type");
                  int value = merged.getJSONObject(i).getInt("value");
                  awardTypes[i] = type;
                  awardValues[i] = value;
                  ++awardCount;
                  GameState.trackEvent("277103", result.getString("rank"), type, value);
               }

               awardsReady = true;
               GameState.trackEvent("275788", (new StringBuffer()).append(result.getString("rank")).toString(), AbilityScreen.getTeamOverall());
            }
         } catch (Exception e) {
            ;
         }
      } else if (409 == GameState.getLastStatus() || 404 == GameState.getLastStatus()) {
         lastAwardedEventId = eventId;
      }

      return GameState.getLastStatus();
   }

   /**
    * Fetches the opponent's stored team under "_teamDataKey" and turns it into the byte record of
    * side 1. Fields from currentOpponent then replace parts of it: formation id at byte 16, names,
    * flag at 10, tactics at 17, uniform at 72 and line-up at 5219. A failed request returns its
    * status and leaves opponentTeamBytes unchanged; any exception while building returns -12.
    */
   public static int loadOpponentTeam(JSONObject args) {
      String credential = "";

      try {
         credential = args.getString("credential");
         (new StringBuffer("====== credential   ")).append(credential).append("  args  ").append(args);
         GameState.debugLog();
      } catch (JSONException e) {
         ;
      }

      TeamDataRequest request = new TeamDataRequest();
      request.setCredential(credential);
      request.setKey("_teamDataKey");
      GameState.sendRequest(GameState.socialClient.storage().send(request, (new StringBuffer("get")).append("_teamDataKey").toString(), GameState.requestListener), (new StringBuffer("get")).append("_teamDataKey").toString());
      int status = GameState.getLastStatus();
      String response = GameState.decodeText(GameState.responseBody);
      if (GameState.isSuccess(status)) {
         try {
            JSONObject team = new JSONObject(response);
            opponentTeamBytes = AbilityScreen.encodeTeamRecord(team);
            (new StringBuffer("  llllllll ===  obj  ")).append(team).append("  check nama  ").append(team.has("display_name"));
            GameState.debugLog();
            if (currentOpponent != null) {
               JSONObject opponent = currentOpponent;
               byte[] teamBytes = opponentTeamBytes;
               if (opponent.has("formation_id")) {
                  teamBytes[16] = (byte)opponent.optInt("formation_id");
               }

               if (opponent.has("teamName")) {
                  AbilityScreen.writeAscii(opponent.optString("teamName"), 12, 22, teamBytes);
               }

               if (opponent.has("teamShortName")) {
                  AbilityScreen.writeAscii(opponent.optString("teamShortName"), 3, 34, teamBytes);
               }

               if (opponent.has("display_name")) {
                  AbilityScreen.writeAscii(opponent.optString("display_name"), 9, 37, teamBytes);
               }

               byte[] flag = BoardScreens.parseByteList(opponent.optString("flag"));
               if (flag != null) {
                  System.arraycopy(flag, 0, teamBytes, 10, 5);
               }

               byte[] tactics = BoardScreens.parseByteList(opponent.optString("team_tactics"));
               if (tactics != null) {
                  System.arraycopy(tactics, 0, teamBytes, 17, 4);
               }

               byte[] uniform = BoardScreens.parseByteList(opponent.optString("team_uniform"));
               if (uniform != null) {
                  System.arraycopy(uniform, 0, teamBytes, 72, 18);
               }

               if (selectedOpponent.has("lineUp")) {
                  byte[] lineUp = BoardScreens.parseByteList(opponent.optString("lineUp"));
                  if (lineUp != null) {
                     System.arraycopy(lineUp, 0, opponentTeamBytes, 5219, 10);
                  }
               }
            }

            AbilityScreen.storeValue(opponentTeamBytes, 1);
         } catch (Exception e) {
            GameState.debugLog();
            return -12;
         }
      }

      return GameState.getLastStatus();
   }

   /**
    * Sends a finished match to the opponent through request 13, except for NPC credentials. The
    * comma-joined body is the player's credential, rank, banner, user name, overall, five flag
    * values, time, both results, the score increase and "1". queueMailMessage reads these as
    * fields 0 to 14, so the receiver files the match with historyType 1.
    */
   private static void logMatchResult(JSONObject result) {
      try {
         String credential = result.getString("credential");
         if (!BoardScreens.isNpcName(credential)) {
            String body = BoardScreens.joinWithCommas(new String[]{(new StringBuffer()).append(GameState.socialClient.getCredentials()).toString(), (new StringBuffer()).append(Platform.decode(playerRank)).toString(), (new StringBuffer()).append(AbilityScreen.bannerText).toString(), (new StringBuffer()).append(AbilityScreen.getTeamUserName()).toString(), (new StringBuffer()).append(AbilityScreen.getTeamOverall()).toString(), (new StringBuffer()).append(BoardScreens.bytesToList(new byte[]{AbilityScreen.cacheBuffer[10], AbilityScreen.cacheBuffer[11], AbilityScreen.cacheBuffer[12], AbilityScreen.cacheBuffer[13], AbilityScreen.cacheBuffer[14]})).toString(), (new StringBuffer()).append(result.getString("time")).toString(), (new StringBuffer()).append(result.getString("resultMe")).toString(), (new StringBuffer()).append(result.getString("resultOpponent")).toString(), (new StringBuffer()).append(result.getString("scoreIncreased")).toString(), "1"});
            BoardScreens.sendCredentialRequest(13, body, credential);
         }
      } catch (JSONException e) {
         ;
      }

   }

   /**
    * Turns a received match report into a pending mail entry and saves the list. The body fields
    * follow the order written by logMatchResult, with the five flag values joined again by commas;
    * names are sanitized and all values are kept as strings. A body with fewer than 15 fields
    * throws and the message is dropped.
    */
   public static void queueMailMessage(JSONObject message) {
      try {
         String[] fields = BoardScreens.splitRecords(message.getString("body"));
         String credential = fields[0];
         String rank = fields[1];
         String displayName = fields[2];
         String teamName = fields[3];
         String teamOverall = fields[4];
         // the flag is spread over fields 5 to 9
         String flag = fields[5];
         flag = (new StringBuffer()).append(flag).append(",").append(fields[6]).toString();
         flag = (new StringBuffer()).append(flag).append(",").append(fields[7]).toString();
         flag = (new StringBuffer()).append(flag).append(",").append(fields[8]).toString();
         flag = (new StringBuffer()).append(flag).append(",").append(fields[9]).toString();
         String time = fields[10];
         String resultMe = fields[11];
         String resultOpponent = fields[12];
         String scoreIncreased = fields[13];
         String historyType = fields[14];
         JSONObject entry = new JSONObject();
         entry.put("credential", credential);
         entry.put("rank", rank);
         entry.put("display_name", BoardScreens.sanitizeText(displayName));
         entry.put("teamName", BoardScreens.sanitizeText(teamName));
         entry.put("teamOverall", teamOverall);
         entry.put("flag", flag);
         entry.put("time", time);
         entry.put("resultMe", resultMe);
         entry.put("resultOpponent", resultOpponent);
         entry.put("scoreIncreased", scoreIncreased);
         entry.put("historyType", historyType);
         pendingMail.put(entry);
         saveMail();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Drops the opponent list, so chooseOpponents picks a fresh set next time.
    */
   public static void clearOpponents() {
      opponentCount = 0;
   }

   /**
    * Sends the player's team again (request 19, answered by submitTeamScore), so the arena holds
    * the changed line-up. The stored score goes with it.
    */
   public static void saveLineup() {
      GameState.sendRequest(19, new JSONObject());
   }

   /**
    * Counts the match just played through applyMatchResult, with the goals of the player's side
    * first.
    */
   public static void updateStats() {
      applyMatchResult(Board.teams[Board.playerSide].score.getValue(), Board.teams[1 - Board.playerSide].score.getValue());
   }
}
