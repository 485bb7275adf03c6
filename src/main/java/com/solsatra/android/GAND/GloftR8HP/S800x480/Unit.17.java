package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Field unit driven each frame by updateAi; per-match planning state is kept in statics, so only
 * one attacker/defender duel exists at a time.
 */
public final class Unit
  extends Mover
  implements LevelTables
{
  private static int chaseY;
  private static int interceptX;
  private static int interceptY;
  private static int receiveAction;
  public static Unit attacker;
  public static Unit defender;
  private static int heightBand;
  private static int attackerDelay;
  private static int defenderDelay;
  public static int offsetX;
  public static int offsetY;
  public static Unit allyUnit;
  private static boolean reachable;
  private static boolean crossingFound;
  private static int finishAction;
  public static boolean attackerPlanned;
  private static boolean defenderPlanned;
  private static boolean duelActive;
  public static int targetX;
  public static int targetY;
  private static int targetHeight;
  private static int chaseX;
  public static int actionState2 = -1;
  private static int reactionBase;
  public static boolean forceReset;
  public static Unit[] leadUnits;
  private static int sidelineX;
  public int maxSpeed;
  public int defaultHeading;
  public Board team;
  public Board arena;
  public int slot;
  public int attackPower;
  private int attackPower2;
  private int precision;
  private int aggression;
  private int stamina;
  private int arriveRadius;
  private int defense;
  public int actionState3;
  public int actionState4;
  public int facing;
  public int actionType;
  public boolean attackOrdered;
  public int actionId;
  public int heightDelta;
  private boolean shortcutTaken = false;
  private boolean reachedExit = false;
  
  /**
   * Team index 0 reads benchSlots, any other index reads altItemIds; slot must be a valid index
   * into that array.
   */
  public final int getFormationSlot()
  {
    return (team.index == 0 ? FormationScreen.benchSlots : FormationScreen.altItemIds)[slot];
  }
  
  public final boolean isGrounded()
  {
    // A heightDelta of 13 or less counts as grounded.
    return heightDelta < 14;
  }
  
  public final boolean isInTeamHalf()
  {
    return team.isInHalf(x, y);
  }
  
  public final boolean isInAction()
  {
    // Action ids 2 through 9 inclusive count as in action.
    return (actionId >= 2) && (actionId <= 9);
  }
  
  public final void playCheer()
  {
    int sound = (Game.random(0, 1) == 1 ? 103 : 188);
    Game.playSound(sound);
    actionState4 = 42;
  }
  
  public final void walkOff()
  {
    // The exit side follows the sign of x, and only the horizontal gap is measured, so y never
    // blocks arrival.
    int i = (x < 0 ? -sidelineX : sidelineX) - x;
    if (Game.distance(i, 0) <= arriveRadius)
    {
      startIdle(true);
      // Phase 5 ends with state 41; every other phase ends with 42.
      actionState4 = (Board.phase == 5 ? 41 : 42);
      reachedExit = true;
    }
    else
    {
      walkTo(x < 0 ? -sidelineX : sidelineX, y);
    }
  }
  
  public final void updateAi()
  {
    // Each call overwrites the board's runner, so the last unit updated in a frame wins.
    if ((team.direction == 1) && (team == Board.activeTeam)) {
      Board.forwardRunner = this;
    } else if ((team.direction == -1) && (team == Board.activeTeam)) {
      Board.backRunner = this;
    }
    // first index at which the predicted path stops moving
    int i = 0;
    // The loop stops at length - 1 so that i + 1 stays in bounds; if the path never stops, i ends
    // at the last index.
    while (i < Mover.pathX.length - 1) {
      if ((Mover.pathX[i] == Mover.pathX[(i + 1)]) && (Mover.pathY[i] == Mover.pathY[(i + 1)])) {
        break;
      }
      i++;
    }
    if ((allyUnit.team.index != team.index) && (!forceReset) && (!Mover.settled) && (Mover.mode == 0))
    {
      if ((!team.isInZone(Mover.focus.anchorX, Mover.focus.anchorY)) && (leadUnits[arena.index] != null))
      {
        Unit leader = leadUnits[arena.index];
        int heading = angleBetween(x - leader.x, y - leader.y);
        // Re-aims only when this unit's bearing from the leader differs from the leader's default
        // heading; the early return skips the rest of the AI for this frame.
        if (leader.defaultHeading != heading)
        {
          // The shift is mirrored for flipped teams.
          int shift = team.flipped ? 135168 : -135168;
          applyImpulse(3072, leader.x - shift, leader.y);
          attemptTackle(leader.x + offsetX, leader.y + offsetY, false);
          if (heading == team.directionFor(6)) {
            actionType = 1;
          }
          return;
        }
      }
    }
    else if ((leadUnits[arena.index] != null) && (team.direction == -1) && (Mover.mode == 9) && (this == defender) && (duelActive))
    {
      // The defender plans once per duel; defenderPlanned is cleared whenever a new defender is
      // assigned during attacker planning.
      if (!defenderPlanned)
      {
        int candidateZ = 0;
        int candidateY = 0;
        int candidateX = 0;
        boolean found = false;
        // height bands of the ball path: 1 is the highest, 3 the lowest
        for (int j = 1; (j < i) && (Mover.pathZ[(j - 1)] != 0); j++)
        {
          // Each band is the first step where the ball drops through a ceiling into a window:
          // 14336 into [11520, 14336], 11520 into [6400, 11520], 2560 into [0, 2560]. The loop
          // ends at i or once the previous height is 0.
          if ((Mover.pathZ[(j - 1)] > 14336) && (Mover.pathZ[j] <= 14336) && (Mover.pathZ[j] >= 11520))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = Game.distance(x - candidateX, y - candidateY);
            // For example, attackPower2 80 takes 10 frames off reactionBase; the result is capped
            // at 18.
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            // The frames needed are turn cost + reaction + distance over 130% of maxSpeed; e.g.
            // dist 2600 at maxSpeed 100 is 20 steps. This must be fewer than the path steps left
            // before the ball reaches point j.
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 1;
              found = true;
              break;
            }
          }
          if ((Mover.pathZ[(j - 1)] > 11520) && (Mover.pathZ[j] <= 11520) && (Mover.pathZ[j] >= 6400))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = Game.distance(x - candidateX, y - candidateY);
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 2;
              found = true;
              break;
            }
          }
          if ((Mover.pathZ[(j - 1)] > 2560) && (Mover.pathZ[j] <= 2560) && (Mover.pathZ[j] >= 0))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = Game.distance(x - candidateX, y - candidateY);
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 3;
              found = true;
              break;
            }
          }
        }
        // If no band is reachable, the defender goes to the focus anchor.
        if (!found)
        {
          interceptX = Mover.focus.anchorX;
          interceptY = Mover.focus.anchorY;
        }
        else
        {
          interceptX = candidateX;
          interceptY = candidateY;
          if ((candidateZ <= 14336) && (candidateZ >= 11520))
          {
            // Player records are 105 bytes, 30 per team (3150 / 105); byte 42 sets the limit. For
            // example, a byte of 230 gives a limit of 70, so only rolls above 70 take the lower
            // band.
            int limit = 300 - (Game.playerData[(team.index * 3150 + Game.playerIndex[team.index][slot] * 105 + 42)] & 0xFF);
            if (limit < 0) {
              limit = 0;
            }
            if ((limit > 0) && (limit < Game.random(1, 99))) {
              for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
              {
                if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                {
                  int nextX = Mover.pathX[k];
                  int nextY = Mover.pathY[k];
                  int heading = angleBetween(targetX - x, targetY - y);
                  int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
                  int dist = Game.distance(x - targetX, y - targetY);
                  int reaction = reactionBase - (attackPower2 - 50) / 3;
                  if (reaction > 18) {
                    reaction = 18;
                  }
                  if (turnCost + (reaction + dist / (attackPower * 130 / 100)) < k)
                  {
                    heightBand = 2;
                    interceptX = nextX;
                    interceptY = nextY;
                    break;
                  }
                }
              }
            }
          }
        }
        // The duel is contested only when both target Y values are within 2304; the winner's point
        // moves 2304 along the ball's Y travel.
        if (MathUtil.abs(interceptY - chaseY) < 2304)
        {
          Board opponents = arena;
          Board own = team;
          int attackScore = attacker.aggression + attacker.stamina + attacker.defense;
          byte[] attackerData = new byte[105];
          System.arraycopy(Game.playerData, Game.playerIndex[opponents.index][attacker.slot] * 105 + opponents.index * 3150, attackerData, 0, 105);
          if ((AbilityScreen.readFlagBits(attackerData) & 0x40) != 0) {
            attackScore += 100;
          }
          // Clamping attackScore to at least 101, and defendScore in the denominator, keeps the
          // divisor at 2 or more. Both at 150 gives (60 * 100) / 100 = 60.
          if (attackScore < 101) {
            attackScore = 101;
          }
          int defendScore = defender.aggression + defender.stamina + defender.defense;
          byte[] defenderData = new byte[105];
          System.arraycopy(Game.playerData, Game.playerIndex[own.index][defender.slot] * 105 + own.index * 3150, defenderData, 0, 105);
          if ((AbilityScreen.readFlagBits(defenderData) & 0x40) != 0) {
            defendScore += 100;
          }
          int chance = (attackScore - 90) * 100 / (attackScore + (defendScore < 101 ? 101 : defendScore) - 200);
          if (Game.random(1, 100) < chance)
          {
            if (Mover.focus.velY < 0) {
              interceptY -= 2304;
            } else {
              interceptY += 2304;
            }
          }
          else if (Mover.focus.velY < 0) {
            chaseY -= 2304;
          } else {
            chaseY += 2304;
          }
        }
        byte[] data = new byte[105];
        System.arraycopy(Game.playerData, team.index * 3150 + Game.playerIndex[team.index][defender.slot] * 105, data, 0, 105);
        // The delay is interpolated between 200 and 600 from stat byte 9.
        defenderDelay = interpolate(Game.statValue(data[9]), 200, 600);
        defenderPlanned = true;
      }
      else if (Mover.focus.velY < 0)
      {
        // The defender is released once the ball is 2560 past its y in the direction of travel;
        // its team is marked dirty for reassignment.
        if (Mover.focus.y < y - 2560)
        {
          defender.team.dirty = true;
          defender = null;
        }
      }
      else if (Mover.focus.y > y + 2560)
      {
        defender.team.dirty = true;
        defender = null;
      }
      defenderDelay -= Game.frameTime;
      attemptTackle(interceptX, interceptY, true);
      return;
    }
    Game.distance(velX, velY);
    // This shortcut is taken at most once per unit, since shortcutTaken is never cleared in this
    // method.
    if (isWithinReach(i - Mover.pathIndex)) {
      for (int j = Mover.pathIndex; j < i; j++) {
        if ((!shortcutTaken) && (Mover.checkPathHit(Mover.pathX[j], Mover.pathY[j], 6)) && (Mover.pathZ[(j + 6)] <= 14336))
        {
          shortcutTaken = true;
          attemptTackle(Mover.pathX[j], Mover.pathY[j], false);
          return;
        }
      }
    }
    if ((team.direction == 1) && (Mover.mode == 9) && (this == attacker))
    {
      Board opponents = arena;
      if (!attackerPlanned)
      {
        // Planning happens only while the ball is in this team's half; otherwise the attacker is
        // marked planned with no duel.
        if (team.isInHalf(Mover.focus.x, Mover.focus.y))
        {
          boolean found = false;
          for (int j = 1; (j < i) && (Mover.pathZ[(j - 1)] != 0); j++)
          {
            if ((Mover.pathZ[(j - 1)] > 14336) && (Mover.pathZ[j] <= 14336) && (Mover.pathZ[j] >= 11520))
            {
              targetX = Mover.pathX[j];
              targetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              // The defender is chosen at the first candidate point, and its planning flag is
              // reset so it re-plans against this point.
              if (defender == null)
              {
                defenderPlanned = false;
                defender = opponents.units[opponents.findNearestUnit(targetX, targetY, true, true, false, false)];
              }
              int heading = angleBetween(targetX - x, targetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = Game.distance(x - targetX, y - targetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              // Unlike the defender check, this compares against j itself rather than the steps
              // left after pathIndex.
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 1;
                found = true;
                break;
              }
            }
            if ((Mover.pathZ[(j - 1)] > 11520) && (Mover.pathZ[j] <= 11520) && (Mover.pathZ[j] >= 6400))
            {
              targetX = Mover.pathX[j];
              targetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              if (defender == null)
              {
                defender = opponents.units[opponents.findNearestUnit(targetX, targetY, true, true, false, false)];
                defenderPlanned = false;
              }
              int heading = angleBetween(targetX - x, targetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = Game.distance(x - targetX, y - targetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 2;
                found = true;
                break;
              }
            }
            if ((Mover.pathZ[(j - 1)] > 2560) && (Mover.pathZ[j] <= 2560) && (Mover.pathZ[j] >= 0))
            {
              targetX = Mover.pathX[j];
              targetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              if (defender == null)
              {
                defender = opponents.units[opponents.findNearestUnit(targetX, targetY, true, true, false, false)];
                defenderPlanned = false;
              }
              int heading = angleBetween(targetX - x, targetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = Game.distance(x - targetX, y - targetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 3;
                found = true;
                break;
              }
            }
          }
          // A band-1 target may be traded for the first band-2 point, by the same limit roll as
          // the defender.
          if (heightBand == 1)
          {
            int limit = 300 - (Game.playerData[(team.index * 3150 + Game.playerIndex[team.index][slot] * 105 + 42)] & 0xFF);
            if (limit < 0) {
              limit = 0;
            }
            if ((limit > 0) && (limit < Game.random(1, 99))) {
              for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
              {
                if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                {
                  int nextX = Mover.pathX[k];
                  int nextY = Mover.pathY[k];
                  int nextZ = Mover.pathZ[k];
                  int heading = angleBetween(targetX - x, targetY - y);
                  int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
                  int dist = Game.distance(x - targetX, y - targetY);
                  int reaction = reactionBase - (attackPower2 - 50) / 3;
                  if (reaction > 18) {
                    reaction = 18;
                  }
                  if (turnCost + (reaction + dist / (attackPower * 130 / 100)) < k)
                  {
                    heightBand = 2;
                    found = true;
                    targetX = nextX;
                    targetY = nextY;
                    targetHeight = nextZ;
                    break;
                  }
                }
              }
            }
          }
          if ((targetHeight <= 14336) && (targetHeight > 11520))
          {
            // Aggression pulls the chance from 25 toward 6, and precision pulls it from 6 toward
            // 25.
            int chance = interpolate(aggression, 25, 6) + interpolate(precision, 6, 25);
            if (Game.random(1, 99) < chance) {
              receiveAction = 4;
            } else {
              receiveAction = 0;
            }
          }
          else if ((targetHeight <= 11520) && (targetHeight > 6400))
          {
            int chance = interpolate(aggression, 35, 15) + interpolate(precision, 15, 35);
            if ((chance > 0) && (Game.random(1, 99) < chance))
            {
              receiveAction = 1;
            }
            else
            {
              // Action 2 shifts the target 1280 along x, mirrored for flipped teams.
              receiveAction = 2;
              if (team.flipped) {
                targetX -= 1280;
              } else {
                targetX += 1280;
              }
            }
          }
          else if ((targetHeight <= 2560) && (Game.random(1, 99) < 15))
          {
            receiveAction = 3;
          }
          // With no reachable band, the target becomes the point where the ball crosses this
          // unit's y.
          if (!found)
          {
            heightBand = 0;
            boolean crossing = false;
            reachable = false;
            // look for the point where the ball path crosses this unit's line
            for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
            {
              if (((Mover.focus.velY < 0) && (Mover.pathY[(k - 1)] > y) && (Mover.pathY[k] <= y)) || ((Mover.focus.velY > 0) && (Mover.pathY[(k - 1)] < y) && (Mover.pathY[k] >= y)))
              {
                targetX = Mover.pathX[k];
                targetY = Mover.pathY[k];
                targetHeight = Mover.pathZ[k];
                crossing = true;
                break;
              }
            }
            if (crossing)
            {
              // A crossing above 14336 is replaced by the first descent into a lower window.
              if (targetHeight > 14336)
              {
                for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
                {
                  if ((Mover.pathZ[(k - 1)] > 14336) && (Mover.pathZ[k] <= 14336) && (Mover.pathZ[k] >= 11520))
                  {
                    targetX = Mover.pathX[k];
                    targetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                  if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                  {
                    targetX = Mover.pathX[k];
                    targetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                  if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                  {
                    targetX = Mover.pathX[k];
                    targetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                }
                finishAction = 0;
              }
              else if ((targetHeight <= 14336) && (targetHeight > 11520)) {
                finishAction = 0;
              } else if ((targetHeight <= 11520) && (targetHeight > 6400)) {
                finishAction = 1;
              } else if (targetHeight <= 2560) {
                finishAction = 3;
              }
              // Height is zeroed once the finishing action has been chosen from it.
              targetHeight = 0;
              crossingFound = true;
            }
            else
            {
              crossingFound = false;
            }
          }
          else
          {
            reachable = true;
          }
          // The chase point is fixed here, and later frames reuse it.
          chaseX = targetX;
          chaseY = targetY;
          attemptTackle(chaseX, chaseY, true);
          attackerPlanned = true;
          duelActive = true;
          opponents.dirty = true;
          byte[] data = new byte[105];
          System.arraycopy(Game.playerData, team.index * 3150 + Game.playerIndex[team.index][attacker.slot] * 105, data, 0, 105);
          attackerDelay = interpolate(Game.statValue(data[9]), 100, 400);
          return;
        }
        attackerPlanned = true;
        duelActive = false;
      }
      else
      {
        if ((duelActive) && (reachable))
        {
          if (Mover.focus.velY < 0)
          {
            if (Mover.focus.y < y - 2560)
            {
              attacker.team.dirty = true;
              attacker = null;
            }
          }
          else if (Mover.focus.y > y + 2560)
          {
            attacker.team.dirty = true;
            attacker = null;
          }
          // Chasing starts only after attackerDelay has run out.
          if ((attackerDelay -= Game.frameTime) < 0) {
            attemptTackle(chaseX, chaseY, true);
          }
          return;
        }
        // Without a reachable band, the unit chases until the ball's current path point passes its
        // y, and only then fires the finishing action.
        if (!reachable) {
          if (crossingFound)
          {
            boolean passed = false;
            if (Mover.focus.velY < 0)
            {
              if (Mover.pathY[Mover.pathIndex] < y) {
                passed = true;
              }
            }
            else if ((Mover.focus.velY > 0) && (Mover.pathY[Mover.pathIndex] > y)) {
              passed = true;
            }
            if (!passed)
            {
              attemptTackle(chaseX, chaseY, true);
              return;
            }
            switch (finishAction)
            {
            case 0: 
              // The direction is mirrored, 2 versus 6, by team.flipped.
              attacker.startDirectedAction(team.flipped ? 2 : 6);
              break;
            case 1: 
              attacker.startAction(4);
              break;
            case 3: 
              attacker.startAction(6);
              break;
            // A finishAction of 2 starts no action.
            default: 
              break;
            }
            // Clearing attacker ends the duel branch for later frames.
            attacker = null;
          }
          else
          {
            attemptTackle(chaseX, chaseY, true);
          }
        }
      }
    }
    int heading = defaultHeading;
    int streak = 0;
    int cut = 0;
    boolean shortened = false;
    // shorten the path once it runs straight long enough to be reached earlier
    for (int k = Mover.pathIndex - 1; (k < i) && (k >= 0); k++)
    {
      int ahead = k - Mover.pathIndex;
      int pointX = Mover.pathX[k];
      int pointY = Mover.pathY[k];
      // In modes 9 and 1, only points low enough count: at most 14336 for tactic 0, at most 6400
      // otherwise.
      if (((Mover.mode != 9) && (Mover.mode != 1)) || (((team.tactic != 0) || (Mover.pathZ[k] <= 14336)) && ((team.tactic == 0) || (Mover.pathZ[k] <= 6400))))
      {
        int m = angleBetween(pointX - x, pointY - y);
        if (heading != m) {
          streak = 0;
        } else {
          streak++;
        }
        applyImpulse(attackPower, pointX - x, pointY - y);
        // Offsets are scaled to a length of attackPower; a zero vector is left unchanged.
        int len = Game.vectorLength(offsetX, offsetY);
        if (len != 0)
        {
          offsetX = (offsetX * attackPower / len);
          offsetY = (offsetY * attackPower / len);
        }
        int step = Game.vectorLength(offsetX, offsetY);
        int dist = Game.distance(pointX - x, pointY - y);
        if (step == 0) {
          step = attackPower;
        }
        // (dist + step) / step is the steps needed, rounded up; e.g. dist 2000 at step 500 gives
        // 5. The cut happens when this is fewer than the points ahead after more than 3 points of
        // steady heading.
        if (((dist + step) / step < ahead) && (streak > 3))
        {
          cut = k - 1;
          shortened = true;
          break;
        }
        heading = m;
      }
    }
    if (shortened) {
      i = cut;
    }
    int destX = Mover.pathX[i];
    int destY = Mover.pathY[i];
    boolean urgent = true;
    // Within 5120 with no action pending, the move is not urgent; it is never urgent while the
    // ally belongs to the other team.
    if ((Game.distance(destX - x, destY - y) < 5120) && (actionState3 == -1)) {
      urgent = false;
    }
    if (allyUnit.team.index != team.index) {
      urgent = false;
    }
    // An attacking runner within 5120 of any of the 11 opponents heads straight for the ball.
    if ((team.direction == 1) && (team == Board.activeTeam) && (actionState2 == 0))
    {
      Board opponents = arena;
      for (int k = 0; k < 11; k++) {
        if (Game.distance(x - opponents.units[k].x, y - opponents.units[k].y) < 5120)
        {
          destX = Mover.focus.x;
          destY = Mover.focus.y;
          break;
        }
      }
    }
    if ((team.direction == -1) && (team == Board.activeTeam) && (actionState2 == 1)) {
      attackOrdered = true;
    }
    // A defending runner near goal offsets its target 2304 along x, mirrored for flipped teams.
    attemptTackle((team.direction == -1) && (!shouldRetreat()) && (actionState2 == 0) && (team.isNearGoal(Mover.focus.x, Mover.focus.y)) ? destX + (team.flipped ? -2304 : 2304) : destX, destY, urgent || attackOrdered);
  }
}
