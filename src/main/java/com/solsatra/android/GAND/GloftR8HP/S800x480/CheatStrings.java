/*
 * Constant tables for a cheat and debug menu: caption arrays for each submenu, five packed integer
 * colors, three captions read from the game's loaded text tables, and a shared array of cheat
 * state values. Interface fields are implicitly static and final, so they are all set together the
 * first time the interface is initialized. That step evaluates the three LABEL_ fields, so
 * GameState.texts[0] and GameState.textIds[0] (with index 10 valid) must already be loaded before
 * any non-constant field here is first read. Otherwise the lookup throws during initialization.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

abstract interface CheatStrings {
  /**
   * Five packed int colors, indexed 0 to 4.
   */
  public static final int[] COLORS = { 16711680, 65280, 255, 16776960, 65535 };

  /**
   * Each label is resolved in two steps: an id is read from textIds[0] and then used as an index
   * into texts[0]. The three labels use slots 10, 9 and 8 in that order, so LABEL_FIRST is
   * texts[0][textIds[0][10]].
   */
  public static final String LABEL_FIRST = GameState.texts[0][GameState.textIds[0][10]];
  public static final String LABEL_SECOND = GameState.texts[0][GameState.textIds[0][9]];
  public static final String LABEL_THIRD = GameState.texts[0][GameState.textIds[0][8]];

  /**
   * Each menu array is read by item index. In most of them the last index holds the entry that
   * leaves the submenu, such as "Back to Cheat Menu". Entries that end in a colon, such as
   * "Cur_Time :", carry no value inside the string itself.
   */
  public static final String[] TIME_MENU = { "Cur_Time :", "Added", "Reduce", "Back to Cheat Menu" };
  public static final String[] COIN_MENU = { "Add Coin 100M", "Reduce Coin 100M", "Add Training Point 100", "Back to Cheat Menu" };

  public static final String[] MATCH_MENU = { "Player Win", "Player DRAW", "Player Lose", "Match end with cur:", "Player goal added 1", "CPU goal added 1", "Player free kick", "CPU free kick", "Corner Kick", "Goal Kick", "Injure", "Player GK Injure", "CPU GK Injure", "Cheat Cards", "Back to Cheat Menu" };

  public static final String[] CARD_MENU = { "Player Get Red Card", "CPU Get Red Card", "Player Get Yellow Card", "CPU Get Yellow Card", "Player GK Get Red Card", "CPU GK Get Red Card", "Back to Cheat Menu" };

  public static final String[] GOAL_MENU = { "Add 5 Goal", "Reduce 2 Goal", "Back to Cheat Menu" };

  public static final String[] SCENARIO_MENU = { "Unlimited Time Attack", "Show Time Keep & Snatch", "add red card to player", "add red card to opponent", "add yellow card to player", "add yellow card to opponent", "Use All Scenario", "Show Name Of Scenarios", "Hold on This Scenario", "Can Reload Enemy Again", "Back to Cheat Menu" };

  /**
   * OPTIONS_A and OPTIONS_B hold the same four entries, the three localized labels followed by
   * "BACK". They are separate array objects, so writing into one leaves the other unchanged.
   */
  public static final String[] OPTIONS_A = { LABEL_FIRST, LABEL_SECOND, LABEL_THIRD, "BACK" };
  public static final String[] OPTIONS_B = { LABEL_FIRST, LABEL_SECOND, LABEL_THIRD, "BACK" };

  public static final String[] HELL_MENU = { "Hell Properties Added:", "normal tackle wait time:", "hard tackle wait time:", "press wait time:", "long pass speed:", "goal kick speed:", "cross speed:", "shoot speed:", "GK BallReflect:", "GK SOFTNESS_min", "GK SOFTNESS_max", "BC continuous time max:", "BC continuous body reduce basic:", "BC dis:", "BC pass speed reduce:", "BC value display:", "BC CPU shoot high min persent:", "BC CPU shoot high max persent:", "BC Reduce speed dis dribble:", "BC Reduce speed dis defend:", "RUN SPEED RATE:", "BC STABLE FRAME:", "Show Replay Anim:", "Show Debug string:", "Back to Cheat Menu" };

  public static final String[] CLOUD_MENU = { "upload GL CLoud", "upload Game CLoud", "clean SNS data", "Back to Cheat Menu" };

  public static final String[] TACTIC_MENU = { "TACTIC_OFFSIDE_TRAP", "TACTIC_ALL_BACK_DEFENSIVE", "TACTIC_HIGH_PRESSURE", "TACTIC_DEFENSIVE_MARKING", "TACTIC_FULL_COURT_PRESS", "TACTIC_COUNTER_ATTACK", "TACTIC_DOWN_BOTH_FLANKS", "TACTIC_POSSESSION", "Edit Offset: ", "tactic info", "CPU current tactic: ", "Defencer Line Limit:", "Substitution Info:", "Back to Cheat Menu" };

  public static final String[] POSITION_MENU = { "Type 1(CB)", "Type 2(DM)", "Type 3(RLWB,RLB)", "Type 4(CM)", "Type 5(RLM)", "Type 6(AM)", "Type 7(RLW)", "Type 8(CS)", "Edit State: ", "Back to Cheat Menu" };

  public static final String[] BALL_GRID_MENU = { "Ball grid < -11: ", "Ball grid < -6: ", "Ball grid < 0: ", "Ball grid < 6: ", "Ball grid < 11: ", "Ball grid >= 11: ", "Back to Cheat Menu" };

  public static final String[] SPEED_MENU = { "Lv1('speed' over 86) : ", "Lv2('speed' from 74 to 86) : ", "Lv3('speed' below 74) : ", "Back to Cheat Menu" };

  public static final String[] MONEY_MENU = { "increase money: ", "decrease money: ", "increase division level: ", "decrease division level: ", "reduce week facility: ", "Back to Cheat Menu" };

  public static final String[] TIME_SKIP_MENU = { "", "add 1 day", "add 1 hour", "add 5 mini", "Clear", "Back to Cheat Menu" };

  public static final String[] ACHIEVEMENT_MENU = { "achievement", "daily mission", "google", "Back to Cheat Menu" };

  public static final String[] PROMOTION_MENU = { "PROMOTION", "TROPHY_WON", "ST_Champion", "LOTTERY_7_STAR", "Back to Cheat Menu" };

  public static final String[] FRIEND_MENU = { "new friends request", "accept friend", "st start match", "st satrt cup", "st get result", "Back to Cheat Menu" };

  /**
   * DEBUG_MENU_ON and DEBUG_MENU_OFF hold the two captions of one item at a shared index, for
   * example index 0 "Stop Time" and "Enable Time", and index 14 "Quiz Cheat: off" and "Quiz Cheat:
   * on". Several items, such as "Select Diffcult:", have the same text in both arrays.
   * DEBUG_MENU_ON holds 39 entries and DEBUG_MENU_OFF holds 38.
   */
  public static final String[] DEBUG_MENU_ON = { "Stop Time", "Stop AI", "Show FPS", "Show paint time", "Show debug info grid", "Show Touch Rect", "Select Diffcult:", "Change Game Time", "Change Currency", "Cheat Game Result", "Change Game Rhythm", "Upload Cloud", "Speed of anim 'Sprint'", "Show Debug GK", "Quiz Cheat: off", "Tactic Style", "Season Mode", "profile : ", "online time", "Stop All AI", "Get All Sound Time: off", "camera control : off", "online check", "Switch Language : off", "All Item Plus 99", "Skip This Season", "Enable Tutorial", "LUCKY/STAMINA:off", "achievement", "OL_PN", "FB Share", "NVS: Off", "whole number:off", "hide interface:off", "fake friend:off", "5vs5 Cheat Menu", "Cheat TopScore", "Back to Game", "pub prof: " };
  public static final String[] DEBUG_MENU_OFF = { "Enable Time", "Enable AI", "Hide FPS", "Hide paint time", "Hide debug info grid", "Hide Touch Rect", "Select Diffcult:", "Change Game Time", "Change RF Points", "Cheat Game Result", "Change Game Rhythm", "Upload Cloud", "Speed of anim 'Sprint'", "Hide Debug GK", "Quiz Cheat: on", "Tactic Style", "Season Mode", "profile : ", "online time", "Enable All AI", "Get All Sound Time: on", "camera control : on", "online check", "Switch Language : on", "All Items Plus 99", "Skip This Season", "Stop Tutorial", "LUCKY/STAMINA:on", "achievement", "OL_PN", "FB Share", "NVS: Off", "whole number:on", "hide interface:on", "fake friend:on", "5vs5 Cheat Menu", "Cheat TopScore", "Back to Game" };

  /**
   * Filled by calling buildTrophyIds during interface initialization. A static interface method
   * may be called from a field initializer even though it is declared further down.
   */
  public static final String[] TROPHY_IDS = buildTrophyIds();

  static String[] buildTrophyIds()
  {
    String[] ids =
    {
      "CgkIuZ6F54keEAIQAQ",
      "CgkIuZ6F54keEAIQAg",
      "CgkIuZ6F54keEAIQAw",
      "CgkIuZ6F54keEAIQBA",
      "CgkIuZ6F54keEAIQBQ",
      "CgkIuZ6F54keEAIQBw",
      "CgkIuZ6F54keEAIQCA"
    };
    // Nine captions: eight trophy names at indices 0 to 7, then the back entry at index 8.
    return new String[]
    {
      "30_DAY_LOGIN",
      "SOCIAL_TOURNAMENT_WINNER",
      "SEASON_LEAGUE_WINNER",
      "SEASON_CHAMPION_WINNER",
      "FRIENDSHIP_STARTER",
      "EVOLUTION_STARTER",
      "MATCHES_WINNER_100",
      "WORLD_ARENA_TOP_1000",
      "Back to Cheat Menu"
    };
  }

  /**
   * 42 int slots, all zero at start. The array reference is final, but its elements can be
   * written, and every reader of CHEAT_STATES sees the same array.
   */
  public static final int[] CHEAT_STATES = new int[42];
}
