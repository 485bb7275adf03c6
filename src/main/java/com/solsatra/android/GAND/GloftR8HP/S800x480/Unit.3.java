package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A player unit. Its static fields hold state shared by every unit, such as the active, ally and
 * backup units.
 */
public final class Unit extends Mover implements Updatable {
    private static final int EVIL_DEATH_THRESHOLD = 200;
    private static final int GENTLE_CURVE_X2 = 195;
    /**
     * TEAM_STATUS_SUCCESSOR is compared with actionState3, and the two YELLOW values with
     * team.shotType.
     */
    private static final int TEAM_STATUS_SUCCESSOR = 2;
    private static final int TEAM_STATUS_YELLOW_1 = 0;
    private static final int TEAM_STATUS_YELLOW_2 = 4;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit backupUnit;
    public static int idleTicks2;
    public static boolean[][] redCardIssued;
    public static int pendingDirection;
    private static Unit lastUnit;
    private static long lastTime;
    public static Unit pendingUnit;
    public static int power;
    protected int targetX;
    protected int targetY;
    public static int offsetX;
    public static int offsetY;
    private static int gridHeight;
    public int maxSpeed;
    public int distance;
    public boolean arrived;
    public Board team;
    public int slot;
    public Board arena;
    public int attackPower;
    public boolean actionReady;
    public int mode2;
    public int accuracy;
    public int actionState3;
    public boolean canTurn;
    public int actionState4;
    public int facing;
    public int actionType;
    public boolean canFireLeft;
    public boolean canFireRight;
    public boolean isLeader;
    public boolean attackOrdered;
    public int actionId;
    public boolean armed2;
    public boolean canSearch;
    public int currentAnimation;
    boolean claimed = false;
    public int desiredDirection = -1;
    public int actionPhase = 0;
    private int baseSpeed;
    private int fleeSpeed;
    private int animSequence;
    private boolean actionDone;
    private int arriveRadius;
    private int stance2;
    private boolean mirrored;
    protected int targetDirection;
    private boolean actionPending;
    private boolean canRetry;
    private long cooldownEnd = 0;

    /**
     * Turns the unit from facing toward targetDirection. It reshapes velocity for a one-step turn
     * and picks the turn action and its length.
     */
    private void updateMovement2() {
        int moveFlags = 0;
        int animFrame = 6;

        int facingDelta = Unit.angleDifference(facing, targetDirection);

        if (facingDelta == 1 || facingDelta == -1) {
            if (armed2) {
                if (facingDelta == 1 || facingDelta == -1) {
                    if (facing == 0 || facing == 4) {
                        // 0x16A/512 is about 0.707, so this scales by cos 45 degrees to split a
                        // straight velocity across a diagonal. For example, velY 1024 becomes 724.
                        velY = velY * 0x16A >> 9;
                        if (facingDelta == -1) {
                            velX = velY;
                        } else {
                            velX = -velY;
                        }
                        // Both components then drop to four fifths, so 724 becomes 579.
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 2 || facing == 6) {
                        velX = velX * 0x16A >> 9;
                        if (facingDelta == -1) {
                            velY = -velX;
                        } else {
                            velY = velX;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 1 || facing == 5) {
                        if (facingDelta == -1) {
                            velX = 0;
                            // Multiplying by 512/362, about 1.414, undoes the diagonal split so
                            // the whole speed lands on one axis. For example, 724 becomes 1024
                            // before the four-fifths cut.
                            velY = (velY << 8) / 0x16A << 1;
                        } else {
                            velX = (velX << 8) / 0x16A << 1;
                            velY = 0;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 3 || facing == 7) {
                        if (facingDelta == -1) {
                            velX = (velX << 8) / 0x16A << 1;
                            velY = 0;
                        } else {
                            velX = 0;
                            velY = (velY << 8) / 0x16A << 1;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    }
                } else {
                    if (facing == 0 || facing == 4) {
                        velX = 0;
                        velY = velY >> 1;
                    } else if (facing == 2 || facing == 6) {
                        velX = velX >> 1;
                        velY = 0;
                    } else if (targetDirection == 0 || targetDirection == 4) {
                        velX = 0;
                    } else if (targetDirection == 2 || targetDirection == 6) {
                        velY = 0;
                    }
                }
            }
        } else {
            // Any turn other than a single step stops the unit.
            velY = 0;
            velX = 0;
        }

        // moveFlags marks a turn taken while moving. That is armed2 in mode2 1 with an attack
        // order or canTurn, or any three-step turn while armed2.
        if ((armed2 && mode2 == 1 && (attackOrdered || canTurn)) || ((facingDelta == 3 || facingDelta == -3) && armed2)) {
            moveFlags = 1;
        }

        if (moveFlags == 0) {
            // Without that flag, a three-step turn is played as a two-step one.
            if (facingDelta == 3) {
                facingDelta = 2;
            } else if (facingDelta == -3) {
                facingDelta = -2;
            }
        }

        // A unit that can fire to a side, is not armed2 and whose team has controlType 1 only
        // rotates by the delta and gets no turn action.
        if (!(canFireLeft || canFireRight) || armed2 || team.controlType != 1) {
            switch (facingDelta) {
                case -3:
                    if (moveFlags != 0) {
                        int diag = 0;
                        if (mirrored) {
                            diag = 2;
                        }
                        animFrame = 8 + diag;
                        actionPending = true;
                        setAction(8);
                    }
                    break;
                case -2:
                    if (moveFlags != 0) {
                        animFrame = 7;
                        actionPending = true;
                        setAction(8);
                    } else {
                        actionPending = true;
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 5;
                            } else if (stance2 == 3) {
                                animFrame = 7;
                            }
                            setAction(4);
                        }
                    }
                    break;
                case -1:
                    actionPending = true;
                    if (armed2) {
                        setAction(2);
                    }
                    break;
                case 1:
                    actionPending = true;
                    if (armed2) {
                        setAction(3);
                    }
                    break;
                case 2:
                    if (moveFlags != 0) {
                        animFrame = 7;
                        actionPending = true;
                        setAction(9);
                    } else {
                        actionPending = true;
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 5;
                            } else if (stance2 == 3) {
                                animFrame = 7;
                            }
                            setAction(5);
                        }
                    }
                    break;
                case 3:
                    if (moveFlags != 0) {
                        int diag2 = 0;
                        if (mirrored) {
                            diag2 = 2;
                        }
                        animFrame = 8 + diag2;
                        actionPending = true;
                        setAction(9);
                    }
                    break;
                case 4:
                    if (moveFlags != 0) {
                        animFrame = 8;
                        actionPending = true;
                        setAction(9);
                    } else {
                        actionPending = true;
                        setAction(7);
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 4;
                            } else if (stance2 == 3) {
                                animFrame = 8;
                            }
                        } else {
                            animFrame = 12;
                        }
                    }
                    break;
            }

            // Once the turn action is chosen, facing jumps straight to the target.
            facing = targetDirection;

            if (armed2) {
                if (!isLeader) {
                    if (facing == targetDirection && actionState4 != 1 && slot != 0) {
                        setGait(5);
                    }
                }
                if (isLeader && (facingDelta == 1 || facingDelta == -1)) {
                    setGait(2);
                }
                if (isLeader && (facingDelta == 1 || facingDelta == -1)) {
                    setGait(2);
                }
                setFacing(1280, facing);
                // The turn lasts animFrame twentieths of BitConfig.tickScale. Frame 8 with a scale
                // of 30 gives 12 ticks.
                int ticks = (animFrame * BitConfig.tickScale) / 20;
                // The target is where the current velocity carries the unit over those ticks, plus
                // the shared offset.
                setTarget(x + (velX * ticks) + offsetX, y + (velY * ticks) + offsetY, ticks);
            }
        } else {
            // + binds before &, so the sum wraps into 0..7. Facing 1 with delta -3 gives 6.
            facing = facingDelta + facing & 7;
        }
    }

    private void beginMove() {
        int speed;
        if (attackOrdered) {
            // An attack order uses fleeSpeed when armed2 and maxSpeed otherwise. A plain move uses
            // animSequence or attackPower.
            speed = armed2 ? fleeSpeed : maxSpeed;
            setAction(32);
        } else {
            speed = armed2 ? animSequence : attackPower;
            setAction(1);
        }

        setAngleTarget(speed, facing);
        // Velocity takes offsetX/offsetY as they stand after setAngleTarget, so that call must
        // come first.
        velX = offsetX;
        velY = offsetY;

        if (armed2) {
            if (actionPhase != 0) {
                resolveSelection();
            } else {
                followTarget(this);
            }
        }
    }

    private void moveToTarget() {
        // In phase 4, sub-phase 15, no movement is done and the state resets at once.
        if (!(Board.phase == 4 && Board.subPhase == 15)) {
            if (actionType == 1 || actionType == 25 || actionType == 20 || actionType == 2 || actionType == 6 || actionType == 5 || actionType == 3 || Board.phase == 9) {
                int distance2;
                // Type 19 only gets here when Board.phase is 9, since it is not in the list above.
                if (actionType == 19) {
                    distance2 = 70;
                } else {
                    distance2 = actionType == 1 ? 280 : 390;
                }

                // The radius comes from distance2, with a base of half of it plus 256. So 70, 280
                // and 390 give 291, 396 and 451.
                arriveRadius = Unit.computeDistance(distance2, targetX - x, targetY - y, (distance2 >> 1) + 256);
                velX = offsetX;
                velY = offsetY;

                // These types stop in place. Velocity, friction and target are pinned to the
                // current spot, and actionReady stays false.
                if (actionType == 12 || actionType == 22 || actionType == 2 || actionType == 5 || actionType == 6 || actionType == 3 || actionType == 24 || actionType == 13 || actionType == 16 || actionType == 4) {
                    velY = velX = 0;
                    frictionY = frictionX = 0;
                    targetX = x;
                    targetY = y;
                    actionReady = false;
                } else if (GameState.length(targetX - x, targetY - y) <= arriveRadius) {
                    actionReady = true;
                    x = targetX;
                    y = targetY;
                } else if (MathUtil.abs(x) > MathUtil.abs(0x21000)) {
                    actionReady = true;
                } else if (y <= targetY && Board.subPhase == 12) {
                    actionReady = true;
                }

                if (actionReady) {
                    resetState();
                } else {
                    if (actionDone && !arrived) {
                        actionDone = false;
                    }
                    resetPosition(angleBetween(targetX - x, targetY - y));
                }
            }
        } else {
            resetState();
        }
    }

    private void executeCommand() {
        mode2 = 11;

        // Each command starts from rest, and the cases that move set their own velocity and
        // friction below.
        velY = velX = 0;
        frictionY = frictionX = 0;

        switch (actionType) {
            case 1:
            case 20:
            case 25: {
                moveToTarget();
                if (actionType == 1) {
                    setAction(56);
                } else if (actionType == 25) {
                    setAction(93);
                } else {
                    setAction(1);
                }
                actionState4 = 11;
                break;
            }
            case 2: {
                setAction(33);
                actionState4 = 11;
                break;
            }
            case 3:
            case 4:
            case 12:
            case 13:
            case 24: {
                setAngleTarget(390, facing);
                velX = offsetX;
                velY = offsetY;
                int divN;
                // This local hides the field actionId, which stays unchanged here.
                int actionId;
                if (actionType == 3) {
                    divN = 20;
                    actionId = 35;
                } else if (actionType == 4) {
                    divN = 20;
                    actionId = 36;
                } else if (actionType == 12) {
                    divN = 15;
                    actionId = 54;
                } else if (actionType == 24) {
                    divN = 30;
                    actionId = 92;
                } else {
                    divN = 15;
                    actionId = 55;
                }
                // Friction is minus 1/(divN-1) of the start velocity. For example, velX 380 with
                // divN 20 gives -20, which cancels it after 19 applications.
                frictionX = -velX / (divN - 1);
                frictionY = -velY / (divN - 1);
                setAction(actionId);
                actionState4 = 11;
                break;
            }
            case 5: {
                setAction(37);
                actionState4 = 11;
                break;
            }
            case 6: {
                setAction(38);
                break;
            }
            case 7: {
                resetState();
                break;
            }
            case 8: {
                setAction(48);
                Mover.inputLocked = true;
                break;
            }
            case 11: {
                // Slot 0 never claims, so it neither marks a role nor applies the transition.
                if (slot != 0) {
                    GameState.claimingUnit = this;
                    claimed = true;
                    // A role is counted once per team, so usedRoleCount only grows on its first
                    // use.
                    if (!team.usedRoles[GameState.roleTable[team.side][slot]]) {
                        team.usedRoles[GameState.roleTable[team.side][slot]] = true;
                        team.usedRoleCount++;
                    }
                    applyTransition(4);
                }

                // snap the facing to one of the four main directions
                switch (facing) {
                    // Odd directions go to the next even one, with 7 wrapping to 0.
                    case 0:
                    case 7:
                        resetPosition(0);
                        break;
                    case 1:
                    case 2:
                        resetPosition(2);
                        break;
                    case 3:
                    case 4:
                        resetPosition(4);
                        break;
                    case 5:
                    case 6:
                        resetPosition(6);
                        break;
                }

                GameState.refresh();
                setAction(53);
                break;
            }
            case 14: {
                setAction(23);
                actionState4 = 11;
                break;
            }
            case 16: {
                setAction(71);
                actionState4 = 11;
                break;
            }
            case 17: {
                setAction(72);
                actionState4 = 11;
                break;
            }
            case 19: {
                setAngleTarget(70, targetX);
                velX = offsetX;
                velY = offsetY;

                if (facing != targetX) {
                    facing = targetX;
                }

                // Here targetX carries a direction and targetY the coordinate to reach. For
                // direction 0 it is matched against y, otherwise against x, each within 70.
                if (targetX == 0) {
                    if (MathUtil.abs(targetY - y) <= 70) {
                        actionReady = true;
                        y = targetY;
                    }
                } else if (MathUtil.abs(targetY - x) <= 70) {
                    actionReady = true;
                    x = targetY;
                }

                if (actionReady) {
                    resetState();
                } else {
                    if (actionDone && !arrived) {
                        actionDone = false;
                        facing = targetX;
                    }
                    setAction(57);
                    actionState4 = 11;
                }
                break;
            }
            case 21: {
                setAction(49);
                setAngleTarget(97, facing);
                velX = offsetX / 2;
                velY = offsetY / 2;
                frictionX = velX / 4;
                frictionY = velY / 4;
                break;
            }
            case 22: {
                resetPosition(4);
                setAction(51);
                setAngleTarget(GENTLE_CURVE_X2, facing);
                velY = offsetY;
                // Friction opposes velY at a tenth of its start value. For example, velY 195 gives
                // frictionY -19.
                frictionY = -velY / 10;
                break;
            }
        }
    }

    private void playSpecialAnim() {
        mode2 = 12;
        if (actionId == 17 || actionId == 36 || actionId == 50) {
            setAction(31);
        }
    }

    private void startAction() {
        if (!Mover.aimActive) {
            switch (actionType) {
                case 0: {
                    int f1 = facing & 7;
                    targetDirection = f1;
                    facing = f1;
                    desiredDirection = Unit.isFacingTarget(facing, 7) ? 1 : -1;
                    // The interpolate result is used as a percentage. A result of 140 turns
                    // animSequence 400 into 560.
                    int speedA = (animSequence * interpolate(accuracy, 60, 140)) / 100;
                    // This is half the speed plus 256, so a speed of 560 gives 536.
                    arriveRadius = (speedA >> 1) + 256;
                    // Aims one step to the side of facing, wrapping around, so facing 7 with +1
                    // aims at 0.
                    setAngleTarget(speedA, (facing + desiredDirection) & 7);
                    velX = offsetX;
                    velY = offsetY;
                    StringBuffer sb = new StringBuffer();
                    sb.append(facing).append(",").append(desiredDirection).append(",").append(offsetX).append(",").append(offsetY);
                    GameState.refresh();
                    setAction(60);
                    break;
                }
                case 1: {
                    targetDirection = facing;
                    int speedB = (attackPower * interpolate(accuracy, 60, 140)) / 100;
                    cooldownEnd = Platform.now() + 12;
                    setAngleTarget(speedB, facing & 7);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(61);
                    break;
                }
                case 3: {
                    resetPosition(facing & 7);
                    desiredDirection = Unit.isFacingTarget(facing, 7) ? 1 : -1;
                    int speedC = (baseSpeed * interpolate(accuracy, 60, 140)) / 100;
                    setAngleTarget(speedC, facing & 7);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(63);
                    break;
                }
            }

            // These run for every actionType, including ones with no case above, as long as aiming
            // is off.
            mode2 = 13;
            actionState4 = 1;
            followTarget(this);
            // show the message at most once every three seconds
            if (BoardScreens.getTimeMillis() - GameState.lastMessageTime >= 3000) {
                GameState.showMessage(197);
                GameState.lastMessageTime = BoardScreens.getTimeMillis();
            }
            Mover.inputLocked = true;
        }

    }

    /**
     * Each row must hold at least gridHeight entries. Columns past gridHeight are left as they
     * are.
     */
    public static void clearVisited() {
        for (int row = 0; row < redCardIssued.length; row++) {
            for (int col = 0; col < gridHeight; col++) {
                redCardIssued[row][col] = false;
            }
        }
    }

    /**
     * Decides whether this unit goes for the ball, where true means take it. Some paths issue the
     * command themselves and then return false.
     */
    private boolean isLosingBall() {
        // removedCount is dropped once a unit other than lockedUnit is active.
        if (Board.removedCount != 0 && activeUnit2 != null && activeUnit2 != Board.lockedUnit) {
            Board.removedCount = 0;
        }

        // All of these must hold, including Board.phase 0. The same unit is held off for
        // EVIL_DEATH_THRESHOLD time units after lastTime.
        if (activeUnit2 == null
                && (Board.activeSlot == -1 || slot == Board.activeSlot || currentAnimation == 1)
                && (idleTicks2 >= 6 || (allyUnit != null && allyUnit.team.side != team.side ? backupUnit != null && Mover.pathType == 0 : (allyUnit == null || allyUnit.team.side != team.side) && allyUnit != this))
                && (this != lastUnit || GameState.currentTime() - lastTime >= EVIL_DEATH_THRESHOLD)
                && (backupUnit == null || backupUnit == this || backupUnit.team.side != team.side)
                && (Mover.pathType != 2 && Mover.pathType != 8 || allyUnit.team.side != team.side || idleTicks2 >= 6)
                && (Board.removedCount == 0 || Mover.pathType != 8 || GameState.random(0, 3) != 0 || team == Board.teams[Board.userTeam] || slot < 11 - Board.removedCount)
                && Board.phase == 0) {
            // On path types 1 and 9 the sixth point ahead is only met under a height cap: 0x3800
            // for YELLOW_1 and 0x3100 for YELLOW_2. pathIndex + 6 must stay inside pathZ.
            if (slot != 0 && (Mover.pathType == 1 || Mover.pathType == 9) && (team.shotType == TEAM_STATUS_YELLOW_1 && Mover.checkPathHit(x, y, 6) && Mover.pathZ[Mover.pathIndex + 6] <= 0x3800 || team.shotType == TEAM_STATUS_YELLOW_2 && Mover.checkPathHit(x, y, 6) && Mover.pathZ[Mover.pathIndex + 6] <= 0x3100)) {
                if (team.keeperMode == -1 && Mover.pathType == 9) {
                    actionState3 = 4;
                }
                // pendingUnit is set before applyCommand, so the command sees the current ally.
                pendingUnit = allyUnit;
                if (applyCommand() && allyUnit.team.side == team.side) {
                    // deaths counts only a successful command by an ally of the same side.
                    allyUnit.deaths++;
                }
            } else {
                // With canSearch the reach is halved, 0x2800 against 0x5000.
                if (distance < (canSearch ? 0x2800 : 0x5000)) {
                    if (slot != 0 && Mover.pathType == 0 && team.markState == 1 && (distance <= 0x500 || !Unit.isFacingTarget(team.directionFor(facing), 2))) {
                        team.markState = 0;
                    }

                    int dirToBall = angleBetween(Mover.focus.velX, Mover.focus.velY);
                    int ballDist = GameState.length(Mover.focus.velX, Mover.focus.velY);
                    // allyUnit is dereferenced from here on, so it must be set.
                    int allyBallDist = GameState.length(x - allyUnit.x, y - allyUnit.y);

                    int radius;
                    // The reach is 0x500 for the backup unit and 365 or 426 when the ally is in
                    // mode2 4. Otherwise it is 0x600.
                    if (this == backupUnit) {
                        radius = 0x500;
                    } else if (allyUnit.mode2 == 4 && ballDist > 3000 && (allyUnit.flags & 4) != 0) {
                        radius = 365;
                    } else if (allyUnit.mode2 == 4) {
                        radius = 426;
                    } else {
                        radius = 0x600;
                    }

                    // The unit takes the ball when it is close enough, or when the ball comes from
                    // opposite its facing within 3072. That limit becomes the radius when the ally
                    // is in mode2 4. In both cases the ball must be no higher than 0x3800.
                    if ((distance < radius || Unit.isFacingTarget(dirToBall, facing + 4 & 7) && distance <= (allyUnit.mode2 != 4 ? 3072 : radius)) && Mover.focus.z <= 0x3800) {
                        if (allyUnit.mode2 == 4 && team.side != 0) {
                            GameState.showMessage(52);
                            setAction(16);
                        }

                        // ballDist is the length of the ball's velocity, and allyBallDist >> 8 is
                        // a coarse distance. Below 50, ballDist must exceed 20 per unit, so 32
                        // needs more than 640. From 50 up, more than 100 is enough. Only non-zero
                        // sides take over, and only on path types 8 and 2.
                        if ((ballDist > (allyBallDist >> 8) * 20 && allyBallDist >> 8 < 50 || ballDist > 100 && allyBallDist >> 8 >= 50) && (Mover.pathType == 8 || Mover.pathType == 2) && team.side != 0) {
                            Mover.applyImpulse(3, 96);
                            Mover.simulatePath(-1, 0);
                            // This unit becomes allyUnit, and the new path is trimmed to start
                            // near it.
                            allyUnit = this;
                            // skip the path points that are still close to this unit
                            int moveDist = GameState.length(x - Mover.pathX[0], y - Mover.pathY[0]);
                            int o;
                            // The loop stops at the first point at least 3072 away, or at 300.
                            // pathX and pathY need more than 300 entries if no such point comes
                            // first.
                            for (o = 0; moveDist < 3072 && o < 300; moveDist = GameState.length(x - Mover.pathX[o], y - Mover.pathY[o])) {
                                o++;
                            }

                            // This shifts the remaining points to the front. The last o entries
                            // keep their old values, because arraycopy does not clear them.
                            System.arraycopy(Mover.pathX, o, Mover.pathX, 0, Mover.pathX.length - o);
                            System.arraycopy(Mover.pathY, o, Mover.pathY, 0, Mover.pathY.length - o);
                            return false;
                        }

                        if (Unit.isFacingTarget(dirToBall, facing + 4 & 7) && distance <= 3072 && Mover.pathType != 8 && Mover.pathType != 2) {
                            targetDirection = facing;
                        }

                        // On path types 1 and 9, a ball still rising before hitIndex is left
                        // alone.
                        if (Mover.pathIndex < Mover.hitIndex && (Mover.pathType == 1 || Mover.pathType == 9) && Mover.focus.z > Mover.focus.prevZ) {
                            return false;
                        }
                        return true;
                    }

                    if (Mover.focus.z <= 0x1900 || Mover.pathZ[Mover.pathIndex] <= 0x1900) {
                        boolean checkDirect = Mover.checkSegment(x, y, 0);

                        // On path type 8 with players removed, a team other than the user's
                        // declines a direct reach unless the random draw is 20 or below.
                        if (checkDirect && Mover.pathType == 8 && Board.removedCount != 0 && team != Board.teams[Board.userTeam] && GameState.random(0, 100) > 20) {
                            return false;
                        }

                        if (!checkDirect && actionState3 == 4 && slot != 0 && Mover.pathType == 0) {
                            if (team.markState == 1) {
                                if (!Mover.settled && Mover.checkSegment(targetX, targetY, team.pathLimit - 1)) {
                                    team.aimX = targetX;
                                    team.aimY = targetY;
                                    team.originX = x;
                                    team.originY = y;
                                    applyCommand();
                                    return false;
                                }
                            } else if (actionReady && canReachPath(6)) {
                                applyCommand();
                                return false;
                            }
                        }

                        if (!checkDirect && Mover.pathType == 0 && allyUnit.team.side == team.side) {
                            // This is the position one velocity step ahead. It counts if that
                            // point reaches the path and the current path point lies within 426 of
                            // the move.
                            int predX = x + velX;
                            int predY = y + velY;
                            if (Mover.checkSegment(predX, predY, 0) && GameState.isNearSegment(Mover.pathX[Mover.pathIndex], Mover.pathY[Mover.pathIndex], x, y, predX, predY, 426)) {
                                return true;
                            }
                        }

                        return checkDirect;
                    }
                }

                if (canSearch && this != backupUnit && Mover.focus.z < 0x5000) {
                    if (team.controlType == 1 && actionState3 != 4 && team.hasRole(slot, 11)) {
                        actionState3 = 4;
                    }

                    if (actionState3 == 4 && slot != 0 && team.markState != 0 && !Mover.settled && Mover.checkSegment(team.aimX, team.aimY, team.pathLimit - 1)) {
                        applyCommand();
                    } else if ((actionState3 == TEAM_STATUS_SUCCESSOR || actionState3 == 4) && slot != 0 && team.shotType == TEAM_STATUS_YELLOW_1 && (GameState.length(velX, velY) == 0 ? distance < maxSpeed : Unit.computeWeightedChance(attackPower, x, y, team.aimX, team.aimY) <= 7) && !Mover.settled && Mover.checkSegment(team.aimX, team.aimY, 5) && Mover.pathZ[Mover.pathIndex + 6] > 0x1C00 && Mover.pathZ[Mover.pathIndex + 6] < 0x3800) {
                        applyCommand();
                    } else if (actionReady) {
                        boolean retry = true;
                        // canRetry allows one retry and is used up here. The retry only goes ahead
                        // when the sixth point ahead lies between 0x1C00 and 0x3800 high.
                        if (canRetry && (Mover.pathType == 1 || Mover.pathType == 9) && canReachPath(6)) {
                            canRetry = false;
                            if (Mover.pathZ[Mover.pathIndex + 6] <= 0x1C00 || Mover.pathZ[Mover.pathIndex + 6] >= 0x3800) {
                                retry = false;
                            }
                        } else {
                            retry = false;
                        }

                        if (retry && actionState3 != -1) {
                            // YELLOW_2 is only chosen in state 4, and only when the draw is above
                            // 3.
                            if (GameState.random(0, 5) > 3 && actionState3 == 4) {
                                team.shotType = TEAM_STATUS_YELLOW_2;
                            } else {
                                team.shotType = TEAM_STATUS_YELLOW_1;
                            }

                            applyCommand();
                        }
                    }
                }
            }

            return false;
        }

        return false;
    }

    public static boolean isCaptureReady() {
        return activeUnit2 == null && allyUnit != null && allyUnit.slot == 0 && (allyUnit.actionId == 109 || allyUnit.actionId == 110 || allyUnit.actionId == 124) && idleTicks2 == 0;
    }

    public static boolean isPathClear() {
        Unit unit = activeUnit2;

        // At least one of activeUnit2 and allyUnit must be set.
        if (activeUnit2 == null) {
            unit = allyUnit;
        }

        Board team = unit.team;
        Board arena = unit.arena;
        // For slot 0 this checks whether any arena member stands inside team's area. Otherwise it
        // checks whether any team member stands inside arena's area.
        if (unit.slot == 0) {
            for (int i = 0; i < 11; i++) {
                Mover mover = arena.members[i];
                if (team.contains(mover.x, mover.y)) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < 11; i++) {
                Mover mover = team.members[i];
                if (arena.contains(mover.x, mover.y)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean selectTarget() {
        int dir = GameState.inputDirection;
        int[] slots = GameState.filledArray(4, -1);
        int[] dists = GameState.filledArray(4, 0);

        int nearestSlot = -1;
        int nearestDist = 0;

        for (int s = 10; s >= 0; s--) {
            // The scan runs from slot 10 down to 0. It skips this unit and any member whose active
            // is not 0.
            if (s != slot && team.members[s].active == 0) {
                int angle = angleBetween(team.members[s].x - x, team.members[s].y - y);
                int dist = GameState.length(x - team.members[s].x, y - team.members[s].y);

                // 0/2: straight ahead (near/far), 1/3: one step to the side (near/far)
                int idx = -1;
                if (angle == dir) {
                    // A far teammate needs more than 0x9600, and above power 7 also more than
                    // 0x21000. At distance 0x10000 a teammate is far for power 5 but near for
                    // power 9.
                    idx = (dist > 0x9600 && (power <= 7 || dist > 0x21000)) ? 2 : 0;
                } else if (angle == ((dir + 1) % 8) || angle == ((dir + 7) % 8)) {
                    idx = (dist > 0x9600 && (power <= 7 || dist > 0x21000)) ? 3 : 1;
                }

                if (idx != -1) {
                    // Slot 0 is only a fallback. It is taken when power is below 5 and no close
                    // teammate has been found yet.
                    if (s == 0) {
                        if (power < 5 && nearestSlot == -1) {
                            nearestDist = dist;
                            nearestSlot = s;
                        }
                    } else if (dist <= 0x1400) {
                        // Among close teammates the farthest one wins. On equal distance the lower
                        // slot wins, since the scan runs downward and ties replace.
                        if (nearestSlot == -1 || nearestDist <= dist) {
                            nearestDist = dist;
                            nearestSlot = s;
                        }
                    } else if ((dists[idx] == 0 || dist < dists[idx]) && (power <= 7 || s == 0 && power > 7)) {
                        slots[idx] = s;
                        dists[idx] = dist;
                    }

                    // Above power 7 each bucket keeps the farthest teammate instead of the
                    // nearest, overwriting what the check above stored.
                    if (power > 7 && (dists[idx] == 0 || dist > dists[idx]) && s != 0) {
                        slots[idx] = s;
                        dists[idx] = dist;
                    }
                }
            }
        }

        // Buckets win in the order 0, 1, 2, 3. A close teammate is used only when every bucket is
        // empty.
        int finalSlot = nearestSlot;
        if (slots[0] != -1) {
            finalSlot = slots[0];
        } else if (slots[1] != -1) {
            finalSlot = slots[1];
        } else if (slots[2] != -1) {
            finalSlot = slots[2];
        } else if (slots[3] != -1) {
            finalSlot = slots[3];
        }

        if (finalSlot != -1) {
            Mover target = team.members[finalSlot];
            Board.passTarget = target;
            Board.passTargetX = target.x;
            Board.passTargetY = Board.passTarget.y;
            pendingDirection = finalSlot;
            return true;
        } else {
            // 12 is stored when no teammate qualifies, and the method returns false.
            pendingDirection = 12;
            return false;
        }
    }
}
