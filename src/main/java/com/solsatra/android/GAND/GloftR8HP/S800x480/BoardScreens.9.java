package com.solsatra.android.GAND.GloftR8HP.S800x480;

// Cup, league, seed, group and stage board screens.
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
  private static int cursorIndex;

  /**
   * Team shown in the seed screen's detail panel.
   */
  private static int selectedTeam;

  /**
   * Rows for the group screen: either one round of euroCupResults or a slice of euroCupGroups.
   */
  private static byte[][] activeBoard;

  private static int stageIndex;

  private static int previousStage;

  private static int americaCupBonus;

  public static byte leagueTeam;

  public static byte drawFlag;

  public static boolean euroCupDone;

  private static int euroCupBonus;

  private static int euroCupTimer;

  private static boolean roundPending;

  static int opponentTeam;

  static boolean cupPaused;

  static boolean cupLocked;

  /**
   * Current group page in the cup tables, 0 to 5.
   */
  public static int slotColumn;

  /**
   * Indexed as [round 0..2][match 0..11][field 0..3].
   */
  private static byte[][][] euroCupResults;

  private static byte[][] euroCupGroups;

  private static int[][][] euroCupScores;

  /**
   * Indexed as [slot 0..3][group 0..5], holding team ids.
   */
  public static int[][] leagueSeeds;

  private static int[][][] teamStats;

  private static int[][] groupRanking;

  private static int[] leagueScores;

  public static void handleCupScreen(int phase) {
    if (phase == 0) {
      Painter.openScreen(63);
      // The loops overlap, so their order matters. Elements 10 to 142 are hidden first, and the
      // last loop then re-shows 58 to 118 whenever the group tables are not selected.
      for (int i = 10; i <= 142; i++)
        Painter.setElementVisible(63, i, false); 
      for (int j = 143; j <= 151; j++)
        Painter.setElementVisible(63, j, roundPending); 
      for (int k = 165; k <= 171; k++)
        Painter.setElementVisible(63, k, roundPending); 
      for (int m = 58; m <= 118; m++)
        Painter.setElementVisible(63, m, !roundPending); 
      Painter.setElementParam(63, 2, 6, 2440);
      Painter.setElementParam(63, 117, 6, 196);
      Painter.layoutScreen(63);
      GameState.slotTeams[0] = leagueTeam;
      GameState.assignTeam(0, leagueTeam, 0);
      slotColumn = indexOfSlotColumn(leagueTeam);
      // The else branch is reached only once euroCupDone is set. Each time this phase runs there,
      // element 188's param 3 grows by another 15.
      if (!euroCupDone) {
        // A negative result leaves slot 1 holding whatever team it had before.
        if ((opponentTeam = findOpponentTeam()) >= 0) {
          GameState.slotTeams[1] = opponentTeam;
          GameState.assignTeam(1, opponentTeam, 0);
        } 
      } else if (cupLocked || euroCupDone || drawFlag >= 7) {
        Painter.setElementParam(63, 188, 3, 15 + Painter.getElementParam(63, 188, 3));
      } 
      // The message shows once per cupPaused; text 2517 takes drawFlag's label as its argument.
      if (cupPaused) {
        String str = GameState.getText(euroCupTimer);
        if (2517 == euroCupTimer)
          str = GameState.formatText(str, labelForIndex(drawFlag, 7)); 
        GameState.showMessage(str);
        cupPaused = false;
      } 
      GameState.cupBonus = euroCupBonus;
      GameState.menuCounter = 0;
      // Skip and replay stay off while drawFlag is 0 to 2, the same range that also hides tabs 192
      // to 197 below.
      if (drawFlag < 3) {
        GameState.skipEnabled = false;
        GameState.replayEnabled = false;
      } else {
        GameState.skipEnabled = true;
        GameState.replayEnabled = true;
      } 
      if (roundPending) {
        Painter.setElementState(63, 196, 0);
      } else {
        Painter.setElementState(63, 193, 0);
      } 
    } 
    if (phase == 3) {
      GameState.backTarget = GameState.previousScreen;
      cupLocked = false;
    } 
    if (phase == 1) {
      Painter.processInput(63, GameState.inputEvent);
      int event = Platform.readInputEvent();
      // Events 18, 5 and 11 all count as activating the touched element; 19 leaves for screen 128.
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          if (!euroCupDone && drawFlag < 7) {
            // This returns before the element state reset further down. cupLocked is still true
            // during the rebuild and is cleared only afterwards.
            if (cupLocked) {
              roundPending = false;
              handleCupScreen(0);
              cupLocked = false;
              return;
            } 
            GameState.gotoScreen(15);
            GameState.backTarget = -1;
          } else {
            GameState.gotoScreen(25);
          } 
        } else if (GameState.touchedElement.id == 193) {
          // Toggling roundPending and rerunning phase 0 rebuilds the visibility sets for the other
          // view.
          roundPending = true;
          handleCupScreen(0);
        } else if (GameState.touchedElement.id == 196) {
          roundPending = false;
          handleCupScreen(0);
        } 
        Painter.setElementState(Painter.currentScreen, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        GameState.gotoScreen(128);
      } 
      if (Painter.isScrolling(63, 171)) {
        int delta = Painter.scrollDelta(63, 171);
        // While dragging, this returns early, so the tab visibility below is not refreshed for
        // this frame.
        if (Painter.isDragging(63, 171)) {
          HitArea.highlightAll();
          return;
        } 
        HitArea.unhighlightAll();
        if (delta != 0) {
          Painter.consumeScroll(63, 171);
          slotColumn += delta;
          // The six group pages are numbered 0 to 5. Indicator 165+slotColumn gets frame 40 and
          // the others get 41.
          slotColumn = GameState.clamp(slotColumn, 0, 5);
        } 
        int element = 165 + slotColumn;
        for (int i = 0; i < 6; i++)
          Painter.setElementParam(63, i + 165, 6, 41); 
        Painter.setElementParam(63, element, 6, 40);
        GameState.scrollIndex = slotColumn;
        GameState.scrollMax = 5;
      } 
      boolean enabled = (drawFlag >= 3) ? true : false;
      for (int i = 192; i <= 197; i++)
        Painter.setElementVisible(63, i, enabled); 
      // The tab that switches to the current view is hidden: 193 while the group tables are shown,
      // 196 otherwise.
      if (roundPending) {
        Painter.setElementState(63, 193, 1);
        Painter.setElementVisible(63, 193, false);
      } else {
        Painter.setElementState(63, 196, 1);
        Painter.setElementVisible(63, 196, false);
      } 
    } 
    if (phase == 2) {
      Painter.drawScreen(63);
      if (roundPending) {
        Painter.clipTo(63, 171);
        for (int group = 0; group < 6; group++) {
          int position = Painter.scrollPosition(63, 171);
          int pageWidth = Painter.itemWidth(63, 171);
          // offset is the partial drag within one page. It is zeroed at the first and last page so
          // neither can be dragged past its edge.
          int offset = position % pageWidth;
          int column = Painter.scrollDelta(63, 171) + slotColumn;
          if ((column <= 0 && offset > 0) || (column >= 5 && offset < 0))
            offset = 0; 
          // Pages sit one width apart around the clamped column. Example: with width 200, column 2
          // and offset -30, group 2 lands at -30 and group 3 at 170. Group 1 lands at -230 and is
          // skipped by the next test.
          int x = (group - GameState.clamp(column, 0, 5)) * pageWidth + offset;
          if (x > -pageWidth && x < pageWidth) {
            for (int place = 0; place < 4; place++) {
              // groupRanking gives, for each place, the seed row. That row indexes both teamStats
              // and leagueSeeds within the same group.
              int seed = groupRanking[place][group];
              int[] stats = teamStats[seed][group];
              // The row height is element 171's param 6 split into four rows.
              int y = place * (Painter.getElementParam(63, 171, 6) / 4);
              // Odd places get a stripe, and the first two places get element 155.
              if (place % 2 != 0)
                Painter.drawElement(63, 153, x, y); 
              if (place < 2)
                Painter.drawElement(63, 155, x, y); 
              int team = leagueSeeds[seed][group];
              // The player's team is drawn with style 4 over highlight 163.
              if (team == leagueTeam) {
                Painter.drawElement(63, 163, x, y);
                Painter.drawTextStyled(GameState.teamName(team), 63, 161, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(stats[0]).toString(), 63, 160, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(stats[1]).toString(), 63, 159, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(stats[2]).toString(), 63, 158, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(stats[3]).toString(), 63, 156, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(stats[4]).toString(), 63, 157, x, y, 4);
                Painter.drawTextStyled((new StringBuffer()).append(place + 1).toString(), 63, 164, x, y, 4);
              } else {
                Painter.drawText(GameState.teamName(team), 63, 161, x, y);
                Painter.drawText((new StringBuffer()).append(stats[0]).toString(), 63, 160, x, y);
                Painter.drawText((new StringBuffer()).append(stats[1]).toString(), 63, 159, x, y);
                Painter.drawText((new StringBuffer()).append(stats[2]).toString(), 63, 158, x, y);
                Painter.drawText((new StringBuffer()).append(stats[3]).toString(), 63, 156, x, y);
                Painter.drawText((new StringBuffer()).append(stats[4]).toString(), 63, 157, x, y);
                Painter.drawText((new StringBuffer()).append(place + 1).toString(), 63, 164, x, y);
              } 
              TeamDisplay.drawTeamFlag(team, 63, 162, x, y, 50 + (ScreenMetrics.jumpOffset << 1));
            } 
          } 
        } 
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        Painter.drawText(GameState.getText(230 + slotColumn), 63, 152, 0, 0);
        if (slotColumn > 0)
          Painter.drawElement(63, 199, 0, 0); 
        if (slotColumn < 5)
          Painter.drawElement(63, 200, 0, 0); 
      } else {
        drawEuroCupBracket();
      } 
      // The match panel shows only while the cup is running and unlocked; otherwise option texts
      // replace it.
      if (!cupLocked && !euroCupDone && drawFlag < 7) {
        Painter.drawElementPlain(63, 188);
        Painter.drawLabel(getEuroCupStatus(), 63, 187);
        GameState.drawWrappedText(GameState.statusLine.getBuffer().toString(), 63, 177, -1, 0, 80);
        Painter.drawElement(63, 182, 0, 0);
        Painter.drawElement(63, 175, 0, 0);
        Painter.drawElementPlain(63, 176);
        Painter.drawElementPlain(63, 180);
        Painter.drawElementPlain(63, 185);
        int team = GameState.teamInSlot(0);
        int[] slotData = getSlotData(team);
        TeamDisplay.drawTeamIcon(team, 63, 178, 70 + ScreenMetrics.jumpOffset);
        Painter.drawLabel(GameState.teamName(team), 63, 181);
        Painter.drawLabel((new StringBuffer()).append(slotData[3]).toString(), 63, 179);
        team = GameState.teamInSlot(1);
        slotData = getSlotData(team);
        TeamDisplay.drawTeamIcon(team, 63, 183, 70 + ScreenMetrics.jumpOffset);
        Painter.drawLabel(GameState.teamName(team), 63, 186);
        Painter.drawLabel((new StringBuffer()).append(slotData[3]).toString(), 63, 184);
      } else {
        // When the option text equals text 2511, it is drawn 16 pixels lower.
        if (buildOptionText(drawFlag, euroCupDone, true, 7).equals(GameState.getText(2511))) {
          Painter.drawText(buildOptionText(drawFlag, euroCupDone, true, 7), 63, 188, 0, 16);
        } else {
          Painter.drawText(buildOptionText(drawFlag, euroCupDone, true, 7), 63, 188, 0, 0);
        } 
        Painter.drawTextStyled(buildOptionText(drawFlag, euroCupDone, false, 7), 63, 198, 0, 0);
      } 
    } 
  }

  public static void drawLeagueScreen(int phase) {
    if (phase == 0) {
      Painter.openScreen(61);
      Painter.layoutScreen(61);
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      Painter.processInput(61, GameState.inputEvent);
      int event = Platform.readInputEvent();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 5)
          GameState.gotoScreen(20); 
        Painter.setElementState(Painter.currentScreen, GameState.touchedElement.id, 0);
      } 
    } 
    if (phase == 2) {
      Painter.drawScreen(61);
      for (int group = 0; group < 6; group++) {
        int groupWidth = cupScoreDiff(61, 6, 26, 2);
        int groupHeight = cupScoreDiff(61, 6, 26, 3);
        int cellWidth = cupScoreDiff(61, 37, 40, 2);
        int cellHeight = cupScoreDiff(61, 37, 40, 3);
        for (int slot = 0; slot < 4; slot++) {
          // The six groups form 3 columns by 2 rows, each group being 2 by 2 slots. Example: group
          // 4, slot 3 gives x = groupWidth + cellWidth and y = groupHeight + cellHeight.
          int x = group % 3 * groupWidth + slot % 2 * cellWidth;
          int y = group / 3 * groupHeight + slot / 2 * cellHeight;
          // Layout 17 shifts only the flag by menuOffsetA, not the name.
          if (GameState.deviceLayout == 17) {
            TeamDisplay.drawTeamFlag(leagueSeeds[slot][group], 61, 37, ScreenMetrics.menuOffsetA + x, y, 70 + ScreenMetrics.jumpOffset);
          } else {
            TeamDisplay.drawTeamFlag(leagueSeeds[slot][group], 61, 37, x, y, 70 + ScreenMetrics.jumpOffset);
          } 
          if (leagueSeeds[slot][group] == leagueTeam) {
            Painter.drawElement(61, 36, x, y);
            Painter.drawTextStyled(GameState.teamShortName(leagueSeeds[slot][group]), 61, 41, x, y, 4);
          } else {
            Painter.drawText(GameState.teamShortName(leagueSeeds[slot][group]), 61, 41, x, y);
          } 
        } 
      } 
    } 
  }

  public static void handleSeedScreen(int phase) {
    if (phase == 0) {
      Painter.openScreen(60);
      Painter.setElementParam(60, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      Painter.layoutScreen(60);
      cursorIndex = 0;
      // A cursor index maps to leagueSeeds[index / 6][index % 6], but the grid is laid out 5 cells
      // per row. Example: cell 7 sits at row 1, column 2 and shows leagueSeeds[1][1].
      selectedTeam = leagueSeeds[cursorIndex / 6][cursorIndex % 6];
      GameState.assignTeam(0, selectedTeam, 0);
      TeamDisplay.loadTeamStats(0, leagueScores);
      GameState.scrollIndex = 0;
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      Painter.beginInput(60, GameState.inputEvent);
      int event = Platform.readInputEvent();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          leagueTeam = (byte)leagueSeeds[cursorIndex / 6][cursorIndex % 6];
          euroCupDone = false;
          // Each of the three rounds starts with all 12 matches set to -1. Field 0 holds the first
          // team and field 2 its ringNeighbourA partner. Fields 1 and 3 stay -1 here.
          for (int round = 0; round < 3; round++) {
            for (int match = 0; match < 12; match++) {
              for (int field = 0; field < 4; field++)
                euroCupResults[round][match][field] = -1; 
            } 
            int count = 0;
            for (int group = 0; group < 6; group++) {
              for (int slot = 0; slot < 4; slot++) {
                int team = leagueSeeds[slot][group];
                boolean listed = false;
                // A team already placed as either side of an earlier match in this round is not
                // added again.
                if (count > 0)
                  for (int i = 0; i < count; i++) {
                    if (euroCupResults[round][i][0] == team || euroCupResults[round][i][2] == team) {
                      listed = true;
                      break;
                    } 
                  }  
                if (!listed) {
                  euroCupResults[round][count][0] = (byte)team;
                  euroCupResults[round][count][2] = (byte)ringNeighbourA(team, round);
                  count++;
                } 
              } 
            } 
          } 
          for (int group = 0; group < 6; group++) {
            for (int slot = 0; slot < 4; slot++) {
              // Team slot 1 is reused to read each seeded team's stats and rating, so it no longer
              // holds its earlier team afterwards.
              GameState.assignTeam(1, leagueSeeds[slot][group], 0);
              TeamDisplay.loadTeamStats(1, euroCupScores[slot][group]);
              euroCupScores[slot][group][3] = GameState.slotRating(1);
            } 
          } 
          // Standings are computed only after all 24 score rows are filled, and the save happens
          // after that.
          computeEuroCupStandings();
          BonusRewardScreen.rewardShownA = true;
          saveEuroCupSave();
          GameState.gotoScreen(22);
        } else if (GameState.touchedElement.id == 10) {
          int cell = TeamDisplay.hitGridCell(GameState.touchX, GameState.touchY, 60, 10, 5, 5);
          // Cells 24 and up lie inside the 5 by 5 grid but hold no team.
          if (cell < 0 || cell >= 24) {
            Painter.feedbackId = -2;
          } else {
            // Feedback 12 plays only when the cursor moves; re-touching the same cell uses -2.
            if (cursorIndex != cell) {
              Painter.feedbackId = 12;
            } else {
              Painter.feedbackId = -2;
            } 
            cursorIndex = cell;
            selectedTeam = leagueSeeds[cursorIndex / 6][cursorIndex % 6];
            GameState.assignTeam(0, selectedTeam, 0);
            TeamDisplay.loadTeamStats(0, leagueScores);
            GameState.scrollIndex = 0;
          } 
        } 
        Painter.setElementState(Painter.currentScreen, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        GameState.gotoScreen(24);
      } 
      if (Painter.isScrolling(60, 31)) {
        int delta = Painter.scrollDelta(60, 31);
        if (Painter.isDragging(60, 31)) {
          HitArea.highlightAll();
        } else {
          HitArea.unhighlightAll();
          if (delta != 0) {
            Painter.consumeScroll(60, 31);
            GameState.scrollIndex += delta;
            // The stats table scrolls through positions 0 to 5.
            GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, 5);
          } 
        } 
        GameState.scrollMax = 5;
      } 
      Painter.endInput(60, GameState.inputEvent);
    } 
    if (phase == 2) {
      Painter.drawScreen(60);
      TeamDisplay.drawTeamFlag(selectedTeam, 60, 13, 0, 0, 50 + (ScreenMetrics.jumpOffset << 1));
      Painter.drawText(GameState.teamName(selectedTeam), 60, 14, 0, 0);
      Painter.drawTextStyled((new StringBuffer()).append(leagueScores[0]).toString(), 60, 18, 0, 0, TeamDisplay.statPalette(leagueScores[0]));
      Painter.drawTextStyled((new StringBuffer()).append(leagueScores[1]).toString(), 60, 17, 0, 0, TeamDisplay.statPalette(leagueScores[1]));
      Painter.drawTextStyled((new StringBuffer()).append(leagueScores[2]).toString(), 60, 16, 0, 0, TeamDisplay.statPalette(leagueScores[2]));
      int[] grid = TeamDisplay.gridBounds(60, 10, 5, 5);
      for (int i = 0; i < 5; i++) {
        for (int j = 0; j < 5; j++) {
          int k = i * 5 + j;
          if (k < 24)
            TeamDisplay.drawFlagAt(leagueSeeds[k / 6][k % 6], grid[0] + grid[2] * j, grid[1] + grid[3] * i, 100); 
        } 
      } 
      // grid holds x, y, cell width and cell height
      Painter.sprites[2].drawFrame(21, grid[0] + cursorIndex % 5 * grid[2] - Constants.cursorOffset, grid[1] + cursorIndex / 5 * grid[3] - Constants.cursorOffset);
      Painter.clipTo(60, 31);
      drawTableRows();
      Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      if (GameState.scrollIndex > 0)
        Painter.drawElement(60, 34, 0, 0); 
      if (GameState.scrollIndex < 5)
        Painter.drawElement(60, 33, 0, 0); 
    } 
  }

  public static void handleGroupScreen(int phase) {
    if (phase == 0) {
      Painter.openScreen(64);
      Painter.setElementParam(64, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      Painter.layoutScreen(64);
      // Until the cup is done, the board shows the round before drawFlag.
      int round = euroCupDone ? drawFlag : (drawFlag - 1);
      if (round < 3) {
        // Rounds 0 to 2 show euroCupResults directly, so the rows are shared rather than copied.
        activeBoard = euroCupResults[round];
      } else {
        int rows = getWidthForLevel(round);
        int start = sumShiftedBits(round, 8);
        activeBoard = new byte[rows][4];
        // The arraycopy copies row references, so the byte rows created by the new array are
        // replaced and the board shares rows with euroCupGroups.
        System.arraycopy(euroCupGroups, start, activeBoard, 0, rows);
      } 
      GameState.scrollIndex = 0;
      // Eight rows fit in the view, so scrolling only matters beyond eight.
      Painter.setElementVisible(64, 15, (activeBoard.length > 8));
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      Painter.processInput(64, GameState.inputEvent);
      int event = Platform.readInputEvent();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 5)
          GameState.gotoScreen(20); 
        Painter.setElementState(Painter.currentScreen, GameState.touchedElement.id, 0);
      } 
      if (Painter.isScrolling(64, 15)) {
        int delta = Painter.scrollDelta(64, 15);
        if (Painter.isDragging(64, 15)) {
          HitArea.highlightAll();
        } else {
          HitArea.unhighlightAll();
          if (delta != 0) {
            Painter.consumeScroll(64, 15);
            GameState.scrollIndex += delta;
            GameState.scrollIndex = GameState.clamp(GameState.scrollIndex, 0, activeBoard.length - 8);
          } 
        } 
        // scrollMax is the number of rows hidden below an eight-row view.
        GameState.scrollMax = activeBoard.length - 8;
      } 
    } 
    if (phase == 2) {
      Painter.drawScreen(64);
      Painter.clipTo(64, 15);
      for (int row = 0; row < activeBoard.length; row++)
        drawMailEntry(activeBoard[row], row); 
      Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      if (GameState.scrollIndex > 0)
        Painter.drawElement(64, 17, 0, 0); 
      if (GameState.scrollIndex < activeBoard.length - 8)
        Painter.drawElement(64, 16, 0, 0); 
    } 
  }

  public static void handleStageScreen(int phase) {
    if (phase == 0) {
      Painter.openScreen(72);
      Painter.setElementParam(72, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      Painter.layoutScreen(72);
      // The stage choice is kept per mode: euroCupBonus for mode 2 and americaCupBonus otherwise.
      // Phase 3 writes it back.
      int bonus = (GameState.gameMode == 2) ? euroCupBonus : americaCupBonus;
      stageIndex = previousStage = bonus;
      applyStageSelection(72, stageIndex);
      updateStageSlots(72);
    } 
    if (phase == 3) {
      GameState.backTarget = GameState.previousScreen;
      if (GameState.gameMode == 2) {
        euroCupBonus = stageIndex;
      } else {
        americaCupBonus = stageIndex;
      } 
    } 
    if (phase == 1) {
      Painter.beginInput(72, GameState.inputEvent);
      applyStageSelection(72, stageIndex);
      int event = Platform.readInputEvent();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          if (GameState.gameMode == 2) {
            GameState.gotoScreen(21);
          } else {
            GameState.gotoScreen(27);
          } 
        } else if (GameState.touchedElement.id == 26) {
          stageIndex = 0;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } else if (GameState.touchedElement.id == 31) {
          stageIndex = 1;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } else if (GameState.touchedElement.id == 36) {
          stageIndex = 2;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } else if (GameState.touchedElement.id == 41) {
          stageIndex = 3;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } else if (GameState.touchedElement.id == 46) {
          stageIndex = 4;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } else if (GameState.touchedElement.id == 51) {
          stageIndex = 5;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            Painter.feedbackId = 12;
          } 
        } 
        Painter.setElementState(72, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        // Backing out resets only euroCupBonus, whatever the mode.
        euroCupBonus = 0;
        stageIndex = 0;
        previousStage = 0;
        GameState.gotoScreen(128);
      } 
      Painter.endInput(72, GameState.inputEvent);
      updateStageSlots(72);
    } 
    if (phase == 2) {
      Painter.drawScreen(72);
      int value = (GameState.gameMode == 2) ? levelValueMain(stageIndex, 5) : levelValueAlt(stageIndex, 4);
      Painter.drawLabel(GameState.finishText(GameState.expandText(GameState.lookupText(value))), 72, 56);
    } 
  }

  /**
   * Levels 1 to 4 give tier 0, 5 and 6 give tier 1, and 7 gives tier 2. Any other level, including
   * 0, negatives and values above 7, also gives 0.
   */
  public static int levelTier(int level) {
    int tier = 0;
    if (level > 0 && level <= 4) {
      tier = 0;
    } else if (level > 4 && level <= 6) {
      tier = 1;
    } else if (level > 6 && level <= 7) {
      tier = 2;
    } 
    return tier;
  }

  private static void updateStageSlots(int screen) {
    int[] frames = { 24, 24, 24, 24, 24, 24 };
    // The selected stage gets frame 25 and the others get 24. The frame elements are 25 to 50, one
    // id below each touch element.
    for (int i = 0; i <= 5; i++) {
      if (stageIndex == i) {
        frames[i] = 25;
      } else {
        frames[i] = 24;
      } 
    } 
    Painter.setElementParam(72, 25, 6, frames[0]);
    Painter.setElementParam(72, 30, 6, frames[1]);
    Painter.setElementParam(72, 35, 6, frames[2]);
    Painter.setElementParam(72, 40, 6, frames[3]);
    Painter.setElementParam(72, 45, 6, frames[4]);
    Painter.setElementParam(72, 50, 6, frames[5]);
  }
}
