package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends Mover implements Updatable {
    public static int targetX2;
    public static int targetY2;
    public static int targetZ;
    public static Unit activeUnit;
    public static int playPhase;
    public static int homeX;
    public static int homeY;
    public static int homeZ;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit backupUnit;
    public static boolean passFlag = false;
    public static boolean retreating = false;
    public static boolean charging = false;
    private static int decisionState;
    private static int pressureDistance;
    private int chaseSpeed;
    public int maxSpeed;
    private int savedFacing;
    public int active;
    public int defaultHeading;
    public int distance;
    public Board team;
    public int slot;
    private int bonus;
    public int attackPower;
    private int aggression;
    private int attackRange;
    public boolean actionReady;
    private boolean actionDone;
    public int mode2;
    public int groundLevel;
    private int aggression3;
    public int distanceScale;
    public int actionState3;
    public boolean canTurn;
    public int actionState4;
    public int facing;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionType;
    private int destX;
    private int destY;
    private int cachedScore;
    private int lastBallZ;
    public boolean isLeader;
    public int actionId;
    public boolean armed2;
    private int originX;
    private int originY;
    public int flags = 0;
    boolean claimed = false;
    boolean diveMode = false;

    private void startAction(int newMode, boolean withBall) {
        int sideStep = 0;
        int previousMode = this.mode2;
        // These flags are cleared on every entry, including the early returns below.
        passFlag = false;
        retreating = false;
        Game.eventTimer = 0;
        if (!withBall) {
            if (!armed2) {
                actionState4 = 0;
                // An unarmed unit without the ball leaves mode2, destination and velocity
                // untouched.
                return;
            }
            if (Board.getPhase() == 1 && slot == Game.selectedSlots[1] && team.side == 1) {
                Board.recorder.record(slot);
            }
            if (Board.state != 0) {
                // When farther than 1280 from the ball, the unit runs straight at it at
                // attackPower speed instead of starting the requested action.
                if (distance > 1280) {
                    applyImpulse(attackPower, Mover.focus.x - x, Mover.focus.y - y);
                    velX = offsetX;
                    velY = offsetY;
                    actionDone = false;
                    setAction(1);
                    return;
                }
                velX = 0;
                velY = 0;
                actionDone = false;
            }
        }
        // This is the ball height one velocity step earlier, z minus velZ.
        int ballHeight = Mover.focus.z - Mover.focus.velZ;
        if (Mover.goalKick && Board.state == 3 && Board.kicker == this) {
            this.mode2 = newMode;
            destX = targetX;
            destY = targetY;
            cachedScore = actionType;
            facing = angleBetween(destX - x, destY - y);
            setAction(46);
        } else if (!withBall && ballHeight > 7168) {
            applyImpulse(chaseSpeed, Mover.focus.velX, Mover.focus.velY);
            velX = offsetX;
            velY = offsetY;
            setAction(24);
        } else {
            if (newMode == 4 && !withBall && isFacingTarget(facing, angleBetween(destX - x, destY - y))) {
                if (newMode == 4) {
                    velY = 0;
                    velX = 0;
                }
            } else if (withBall && !actionReady && (Mover.mode == 9 || Mover.mode == 1)
                    && (team.hasOrder ? team.order == 0 : hasPathPoint(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 7168)) {
                applyImpulse(Game.distance(team.aimX - x, team.aimY - y), team.aimX - x, team.aimY - y);
                velX = offsetX / 6;
                velY = offsetY / 6;
                frictionX = -velX / 6;
                frictionY = -velY / 6;
                // The speed limit runs from 60 at stat 50 to 120 at stat 99. Any larger component
                // cancels the shot run-up.
                int limit = statToRange(attackRange, 60, 120);
                if (velX > limit || velY > limit || frictionX > limit || frictionY > limit) {
                    velY = 0;
                    velX = 0;
                }
            } else if (previousMode == 1 && (newMode == 2 || newMode == 3)) {
                // Going from mode2 1 into 2 or 3 keeps a fifth of the unit's speed and hands that
                // velocity to the ball.
                velX /= 5;
                velY /= 5;
                Mover.focus.velX = velX;
                Mover.focus.velY = velY;
            } else {
                velY = 0;
                velX = 0;
            }
            // These are stored before the branches below, which read destX, destY and cachedScore.
            this.mode2 = newMode;
            destX = targetX;
            destY = targetY;
            cachedScore = actionType;
            lastBallZ = Mover.focus.z;
            if (withBall && team.command != 0) {
                if (Mover.mode != 0) {
                    facing = angleBetween(team.aimX - x, team.aimY - y);
                }
                targetDirection = facing;
                if (isFacing(destX, destY)) {
                    if (newMode == 2) {
                        findTarget(facing, 0);
                        passBall(targetX2, targetY2, targetZ, team.variant == 0 && passFlag);
                    } else {
                        findTarget(facing, 1);
                        moveTo(targetX2, targetY2, 5120, team.variant == 0 && passFlag);
                    }
                    destX = targetX;
                    destY = targetY;
                    cachedScore = actionType;
                }
                // A destination farther than 30720 is pulled in along the same direction. The
                // 1920-long offset shifted left by 4 is 30720 again, so the new destination sits
                // on that limit.
                if (Game.distance(destX - x, destY - y) > 30720) {
                    applyImpulse(1920, destX - x, destY - y);
                    destX = x + (offsetX << 4);
                    destY = y + (offsetY << 4);
                }
                int dy;
                int speed;
                int dx;
                if (team.command == 1) {
                    int aimX = team.aimX;
                    int aimY = team.aimY;
                    dx = aimX - team.startX;
                    dy = aimY - team.startY;
                    // Mode 0 uses a fixed 512. Otherwise the speed is a sixth of the aim vector,
                    // or a fifth on the other path, and is capped by maxSpeed below.
                    speed = Mover.mode == 0 ? 512 : Game.distance(dx, dy) / 6;
                    setAction(15);
                } else {
                    int aimX = team.aimX;
                    int aimY = team.aimY;
                    dx = aimX - team.startX;
                    dy = aimY - team.startY;
                    speed = Game.distance(dx, dy) / 5;
                    if (Mover.focus.z < 2560) {
                        setAction(15);
                    } else {
                        setAction(50);
                    }
                    if (distance > 10240) {
                        // This return skips the reset of team.command, the velocity copy, and the
                        // final targetDirection and origin updates. A commanded action more than
                        // 10240 away therefore leaves the command pending for the next call.
                        return;
                    }
                    if (withBall) {
                        processTurn();
                    }
                }
                if (speed > maxSpeed) {
                    speed = maxSpeed;
                }
                if (team.command == 2) {
                    setFacing(speed, facing);
                } else {
                    applyImpulse(speed, dx, dy);
                }
                velX = offsetX;
                velY = offsetY;
                // Never move straight against the facing direction
                if (isFacingTarget(angleBetween(velX, velY), facing + 4 & 7)) {
                    setFacing(speed, facing);
                    velX = offsetX;
                    velY = offsetY;
                }
                // A negative fifth of the velocity acts as deceleration, which brings the unit to
                // a halt in about five steps.
                frictionX = -velX / 5;
                frictionY = -velY / 5;
                // The command is consumed so that it drives only one action.
                team.command = 0;
                // When this non-leader unit is in the box on side 1, the active unit in
                // actionState3 4 switches to mode 3 within 8192 and to mode 6 otherwise.
                if (team.side == 1 && team.isInBox(x, y) && !isLeader && activeUnit != null && activeUnit.actionState3 == 4) {
                    if (Game.distance(x - activeUnit.x, y - activeUnit.y) < 8192) {
                        activeUnit.switchMode(3);
                    } else {
                        activeUnit.switchMode(6);
                    }
                    Game.refreshState();
                }
            } else if (withBall && (Mover.mode == 1 || Mover.mode == 9)
                    && (team.hasOrder ? team.order == 0 : hasPathPoint(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 7168)) {
                processTurn();
                int dx;
                int dy;
                if (newMode == 2) {
                    int rawDx = destX - x;
                    // Passes are aimed off on both axes by (100 - aggression) << 8. For example,
                    // aggression 50 adds 12800 to dx and dy, and aggression 100 adds nothing.
                    dx = (100 - aggression << 8) + rawDx;
                    dy = destY - y + (100 - aggression << 8);
                } else {
                    dx = destX - x;
                    dy = destY - y;
                }
                resetPosition(angleBetween(dx, dy));
                int range = 38400;
                if (newMode == 2) {
                    range = 49152;
                } else if (newMode == 3) {
                    // The range grows slowly with aggression: 80 gives 38405 + 10 = 38415.
                    range = 38405 + (aggression - 50) / 3;
                }
                if (Game.distance(dx, dy) > range) {
                    // Shifting by 4 and back restores roughly the range length. Each axis then
                    // gets up to 7680 of random scatter.
                    applyImpulse(range >> 4, dx, dy);
                    destX = x + (offsetX << 4) + MathUtil.randomRange(-7680, 7680);
                    destY = y + (offsetY << 4) + MathUtil.randomRange(-7680, 7680);
                }
                // The lower the aggression, the likelier the larger value. For example, aggression
                // 60 needs a roll under 50.
                if (MathUtil.randomRange(0, 100) < 110 - aggression) {
                    cachedScore = 28160;
                } else {
                    cachedScore = 2560;
                }
                setAction(13);
                Unit opponent = findClosestIdle(1 - team.side, false);
                if (opponent != null && (opponent.mode2 == 0 || opponent.mode2 == 1) && Game.distance(x - opponent.x, y - opponent.y) < 8192) {
                    opponent.reactTo(facing);
                }
                if (Mover.mode != 9 && Mover.mode != 1 || allyUnit == null || allyUnit == this || !allyUnit.isDone() || allyUnit.team.side == team.side) {
                    if (animation >= 590 && animation <= 594) {
                        Game.playSound(151);
                    } else if (animation >= 580 && animation <= 589) {
                        Game.playSound(165);
                    }
                }
            } else if (withBall && (Mover.mode == 1 || Mover.mode == 9) && (newMode == 4 || newMode == 2 && team.isInHalf(x, y))
                    && (team.hasOrder ? team.order == 4 : hasPathPoint(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 12544)) {
                processTurn();
                int dx = destX - x;
                int dy = destY - y;
                // The direction from the destination back to the unit is snapped to an even
                // direction, with each diagonal folded onto its clockwise neighbour.
                switch (angleBetween(-dx, -dy)) {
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
                    default:
                        break;
                }
                // This is the same pull-in as above. 1600 shifted left by 4 equals the 25600
                // threshold.
                if (Game.distance(dx, dy) > 25600) {
                    applyImpulse(1600, dx, dy);
                    destX = x + (offsetX << 4);
                    destY = y + (offsetY << 4);
                }
                setAction(47);
                Unit opponent = findClosestIdle(1 - team.side, false);
                if (opponent != null && (opponent.mode2 == 0 || opponent.mode2 == 1) && Game.distance(x - opponent.x, y - opponent.y) < 8192) {
                    opponent.reactTo(facing);
                }
            } else {
                if (withBall) {
                    processTurn();
                }
                int turnInPlace;
                if (newMode == 3 && playPhase == 12 && isDone()) {
                    turnInPlace = 1;
                } else {
                    turnInPlace = 0;
                }
                if (newMode == 3 && playPhase != 12 && isDone() && Game.random(0, 0) > 1 && canTurn) {
                    sideStep = 1;
                }
                // A difference of 2 or 3 steps turns the facing a quarter in that direction. A
                // full reversal takes targetDirection.
                switch (angleDifference(facing, angleBetween(destX - x, destY - y))) {
                    case -3:
                    case -2:
                        {
                            int action;
                            if (newMode != 4 && turnInPlace == 0) {
                                if (sideStep != 0) {
                                    action = 111;
                                    setAction(action);
                                } else if (newMode == 2) {
                                    action = 19;
                                    setAction(action);
                                } else if (newMode == 3) {
                                    action = previousMode == 1 ? 155 : 151;
                                    setAction(action);
                                }
                            } else if (previousMode == 1) {
                                setAction(166);
                                savedFacing = facing;
                            } else {
                                action = 25;
                                setAction(action);
                            }
                            // The pre-turn facing is recorded on every left-turn path, not only
                            // the one that sets it above.
                            savedFacing = facing;
                            // The & 7 wraps the turn, so facing 1 becomes 7.
                            facing = facing - 2 & 7;
                            break;
                        }
                    case -1:
                    case 0:
                    case 1:
                        if (newMode == 2) {
                            setAction(previousMode == 1 ? 69 : 11);
                            break;
                        }
                        if (newMode == 3) {
                            setAction(previousMode == 1 ? playPhase > 5 ? 158 : 158 : 12);
                            break;
                        }
                        if (newMode == 4) {
                            if (previousMode == 1) {
                                if (cachedScore > 3840) {
                                    setAction(163);
                                    break;
                                }
                                setAction(164);
                                break;
                            }
                            setAction(18);
                        }
                        break;
                    case 2:
                    case 3:
                        if (newMode != 4 && turnInPlace == 0) {
                            if (sideStep != 0) {
                                setAction(112);
                            } else if (newMode == 2) {
                                setAction(20);
                            } else if (newMode == 3) {
                                if (previousMode == 1) {
                                    setAction(154);
                                    savedFacing = facing;
                                } else {
                                    setAction(152);
                                }
                            }
                        } else if (previousMode == 1) {
                            setAction(165);
                            savedFacing = facing;
                        } else {
                            setAction(26);
                        }
                        facing = facing + 2 & 7;
                        break;
                    case 4:
                        if (newMode != 4 && turnInPlace == 0) {
                            if (newMode == 2 || newMode == 3) {
                                if (previousMode == 1) {
                                    setAction(159);
                                } else {
                                    setAction(22);
                                }
                            }
                        } else if (previousMode == 1) {
                            setAction(168);
                        } else {
                            setAction(28);
                        }
                        facing = targetDirection;
                        break;
                    default:
                        break;
                }
                if (team.side == 1 && team.isInBox(x, y) && !isLeader && activeUnit != null && activeUnit.actionState3 == 4) {
                    if (Game.distance(x - activeUnit.x, y - activeUnit.y) < 8192) {
                        activeUnit.switchMode(3);
                    } else {
                        activeUnit.switchMode(6);
                    }
                    Game.refreshState();
                }
            }
        }
        targetDirection = facing;
        // cachedScore is only used as a player index when it lies in 0..10, so the 28160 and 2560
        // values stored by the shot branch never index team.players. The matched player is reset
        // only if it is in mode2 1 and within 1280 of the destination.
        if (newMode == 2 && cachedScore >= 0 && cachedScore < 11 && team.players[cachedScore].mode2 == 1
                && Game.distance(team.players[cachedScore].x - destX, team.players[cachedScore].y - destY) <= 1280) {
            team.players[cachedScore].resetState();
        }
        // This is the start point of the action just chosen.
        originX = x;
        originY = y;
    }

    // Maps a stat in 50..99 linearly onto the range from low to high.
    public static int statToRange(int stat, int low, int high) {
        // Both arms send stat 50 to low and stat 99 to high, even when low is greater than high.
        // For example, (75, 60, 120) gives 25 * 60 / 49 + 60 = 90 after truncation. Stats outside
        // 50..99 extrapolate past the range.
        return low < high ? (stat - 50) * (high - low) / 49 + low : (99 - stat) * (low - high) / 49 + high;
    }

    // Nearest inactive player of the given team; the first player is only considered when includeFirst is set.
    public static Unit findClosestIdle(int teamIndex, boolean includeFirst) {
        Unit closest = null;
        int index = includeFirst ? 0 : 1;
        int best = 334848;
        while (index < 11) {
            Unit candidate = Board.teams[teamIndex].players[index];
            // The strict comparison keeps the first of equally distant players. Players at
            // distance 334848 or more are never picked, and null is returned when no inactive
            // player is nearer. Teams are assumed to hold 11 players.
            if (candidate.active == 0 && candidate.distance < best) {
                best = candidate.distance;
            } else {
                candidate = closest;
            }
            index++;
            closest = candidate;
        }
        return closest;
    }

    private int getFrameIndex(int base, int frame) {
        // Frames 0..24 and 37..39 go through Game.scaled. The table holds 12 entries per frame, 6
        // per variant, chosen by Game.level.
        return frame >= 0 && frame <= 24 || frame >= 37 && frame <= 39 ? Game.scaled(Game.frameOffsets[base + frame]) + GameLayout.kerningTable[frame * 12 + team.variant * 6 + Game.level]
                : Game.frameOffsets[base + frame] + GameLayout.kerningTable[frame * 12 + team.variant * 6 + Game.level];
    }

    public static int computeTurnAngle(int column, int row) {
        // Rows are 1-based, so row 1 reads the first array.
        return GameLayout.columnCounts[row - 1][column];
    }

    // Scales (dx, dy) to the given length and stores the result in offsetX/offsetY.
    public static void applyImpulse(int length, int dx, int dy) {
        // The result goes into the shared statics offsetX and offsetY, so callers must read them
        // before the next call overwrites them. A zero-length input yields a zero offset instead
        // of dividing by zero.
        int norm = Game.distance(dx, dy);
        if (norm == 0) {
            offsetY = 0;
            offsetX = 0;
        } else {
            offsetX = length * dx / norm;
            offsetY = length * dy / norm;
        }
    }

    private boolean canShootNow(boolean afterTouch) {
        boolean result;
        // No shot is possible once the team has two attempts or the unit is claimed.
        if (team.attempts < 2 && !claimed) {
            int chance;
            if (afterTouch) {
                activeUnit2.resetState();
                // For example, with aggression3 75 this gives 40 after a touch and 10 otherwise.
                // Flag 0x1000 raises the chance by 20, and 0x2000 lowers it by 20.
                chance = statToRange(aggression3, 30, 50);
            } else {
                chance = statToRange(aggression3, 5, 15);
            }
            if ((activeUnit2.flags & 0x1000) != 0) {
                chance += 20;
            }
            if ((activeUnit2.flags & 0x2000) != 0) {
                chance -= 20;
            }
            int threshold = Game.gameMode == 4 ? chance - AbilityScreen.abilities[AbilityScreen.getIndex(2)][7].getValue() : chance;
            // A threshold of 0 or less never passes.
            if (Game.random(0, 99) < threshold) {
                if (Game.gameMode != 8) {
                    // Slot 0 clears lastTarget instead of storing the unit, and mode 8 leaves
                    // lastTarget as it was.
                    if (activeUnit2.slot != 0) {
                        Board.lastTarget = activeUnit2;
                    } else {
                        Board.lastTarget = null;
                    }
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private int getRangeOffset(int low, int high) {
        // This is positive when the ball moves faster than the stat-scaled limit, which is low at
        // stat 50 and high at stat 99.
        return Game.distance(Mover.focus.velX, Mover.focus.velY) - statToRange(distanceScale, low, high);
    }

    private void chooseAction(boolean withBall) {
        // This stays negative while choosing and becomes 2 once an action is set.
        decisionState = withBall ? -2 : -1;
        velX = 0;
        velY = 0;
        mode2 = 7;
        bonus++;
        int aimX;
        // The unit aims at the ball when activeUnit2 is set, and at the home point otherwise.
        if (Unit.activeUnit2 != null) {
            aimX = Mover.focus.x;
        } else {
            aimX = homeX;
        }
        int aimY = Unit.activeUnit2 != null ? Mover.focus.y : homeY;
        int aimZ;
        if (Unit.activeUnit2 != null) {
            aimZ = Mover.focus.z;
        } else {
            aimZ = homeZ;
        }
        resetPosition(defaultHeading);
        Mover marker = Unit.allyUnit;
        // Either allyUnit or activeUnit2 must be non-null, because marker is dereferenced below.
        if (marker == null) {
            marker = Unit.activeUnit2;
        }
        int turn = angleDifference(this.facing, angleBetween(aimX - this.x, aimY - y));
        int direction = angleBetween(marker.x - this.x, marker.y - y);
        int fastBall;
        if (team.isInHalf(marker.x, marker.y)) {
            if (getRangeOffset(600, 1800) > 0) {
                fastBall = 1;
            } else {
                fastBall = 0;
            }
        } else if (Mover.mode == 2) {
            if (getRangeOffset(2000, 3500) > 0) {
                fastBall = 1;
            } else {
                fastBall = 0;
            }
        } else if (getRangeOffset(1500, 2000) > 0) {
            fastBall = 1;
        } else {
            fastBall = 0;
        }
        int aligned;
        // The unit counts as aligned when the home point is within 1280 on the axis across the
        // marker direction.
        if (homeY <= y + 1280 && homeY >= y - 1280 && direction != 0 && direction != 4
                || homeX <= this.x + 1280 && homeX >= this.x - 1280 && (direction == 0 || direction == 4)) {
            aligned = 1;
        } else {
            aligned = 0;
        }
        int fastShot;
        if (team.isInHalf(marker.x, marker.y)) {
            if (getRangeOffset(600, 1800) > 0) {
                fastShot = 1;
            } else {
                fastShot = 0;
            }
        } else if (getRangeOffset(2000, 3500) > 0) {
            fastShot = 1;
        } else {
            fastShot = 0;
        }
        // Outside easy mode, alignment in mode 2 always allows the quick shot action.
        if (!Game.easyMode && aligned != 0 && Mover.mode == 2) {
            fastShot = 1;
        }
        if ((Game.matchType == 99 || Board.state == 8) && Board.teams[Game.playerIsHome ? Board.homeIndex : Board.awayIndex].selection == -1) {
            Game.cameraLocked = true;
            Game.pendingX = -1;
            Game.pendingY = -1;
        }
        int action;
        // Ball height picks the band: 11520 and up is high, above 2560 is middle, and anything
        // lower uses the ground actions. Holding the ball always takes the ground band.
        if (aimZ >= 11520 && !withBall) {
            if (!diveMode) {
                if (!withBall && isFacingTarget(defaultHeading, direction) && aligned != 0) {
                    setAction(fastBall != 0 ? y > homeY ? 114 : 113 : 123);
                } else if (direction != 0 && direction != 4) {
                    setAction(y > homeY ? 114 : 113);
                } else {
                    setAction(this.x > homeX ? 113 : 114);
                }
            } else {
                // The dive width follows the horizontal gap, with more than 2048 and more than
                // 1024 as the cut-offs.
                action = MathUtil.abs(aimX - this.x) > 2048 ? 128 : MathUtil.abs(aimX - this.x) > 1024 ? 122 : 116;
                setAction(action);
            }
        } else if (aimZ > 2560 && aimZ <= 11520 && !withBall) {
            if (!withBall && isFacingTarget(defaultHeading, direction) && aligned != 0) {
                if (fastShot != 0 && aimZ <= 5760) {
                    setAction(y > homeY ? 126 : 127);
                } else {
                    setAction(fastBall != 0 ? 115 : y > homeY ? 100 : 101);
                }
            } else if (direction != 0 && direction != 4) {
                setAction(y > homeY ? 100 : 101);
            } else {
                setAction(this.x > homeX ? 101 : 100);
            }
        } else if (withBall || !isFacingTarget(defaultHeading, direction) || aligned == 0) {
            if (withBall) {
                Unit target;
                if (Unit.activeUnit2 != null) {
                    target = Unit.activeUnit2;
                } else {
                    target = Unit.allyUnit;
                }
                int upAction;
                int downAction;
                if (pressureDistance < 64000 && Mover.mode == 2) {
                    upAction = 126;
                    downAction = 127;
                } else {
                    upAction = 104;
                    downAction = 103;
                }
                setAction(y > target.y ? upAction : downAction);
                if (canReachBall()) {
                    if (Mover.mode == 2 || Mover.mode == 8 || Mover.isInStartZone()) {
                        if (Mover.mode == 2) {
                            if (direction != 0 && direction != 4) {
                                setAction(y > homeY ? 103 : 104);
                            } else {
                                setAction(this.x > homeX ? 104 : 103);
                            }
                        }
                    } else {
                        processTurn();
                        setAction(102);
                        if (Mover.mode == 6) {
                            downAction = 107;
                            setAction(downAction);
                        }
                    }
                } else if (target != null && (target.facing == 0 || target.facing == 4)) {
                    setAction(y <= target.y ? downAction : upAction);
                } else {
                    if (y <= target.y) {
                        downAction = upAction;
                    }
                    setAction(downAction);
                }
            } else {
                if (this.facing != 5 && this.facing != 6 || angleBetween(marker.x - this.x, marker.y - y) != 6 || turn >= 0) {
                    if (this.facing == 7 && angleBetween(marker.x - this.x, marker.y - y) == 6) {
                        this.facing -= 2;
                    }
                } else {
                    this.facing += 2;
                }
                if (Unit.activeUnit2 == null && Mover.mode == 6) {
                    setAction(107);
                }
                if (direction != 0 && direction != 4) {
                    setAction(y > homeY ? 103 : 104);
                } else {
                    setAction(this.x > homeX ? 104 : 103);
                }
                if (charging) {
                    int laneX;
                    if (team.facesLeft) {
                        laneX = homeX - 5120;
                    } else {
                        laneX = homeX + 5120;
                    }
                    int index = 0;
                    int laneY;
                    // First path point past laneX in the attacking direction
                    while (true) {
                        // If none of the 300 points qualifies, laneY becomes 0 and laneX keeps the
                        // home offset of 5120.
                        if (index >= 300) {
                            laneY = 0;
                            break;
                        }
                        if (team.facesLeft ? Mover.pathX[index] <= laneX : Mover.pathX[index] >= laneX) {
                            laneX = Mover.pathX[index];
                            laneY = Mover.pathY[index];
                            break;
                        }
                        index++;
                    }
                    if (canReachBall()) {
                        action = 102;
                        setAction(action);
                    } else if (direction != 0 && direction != 4) {
                        action = y > laneY ? 103 : 104;
                        setAction(action);
                    } else {
                        setAction(this.x > laneX ? 104 : 103);
                    }
                }
            }
        } else if (fastShot != 0) {
            setAction(y > homeY ? 126 : 127);
        } else {
            action = 102;
            setAction(action);
        }
        decisionState = 2;
        Unit leader = Unit.activeUnit2 != null ? Unit.activeUnit2 : Unit.allyUnit;
        // The listed actions keep the zero velocity set at entry, and every other action gets a
        // movement vector.
        if (actionId != 102 && actionId != 115 && actionId != 116 && actionId != 126 && actionId != 127 && actionId != 122 && actionId != 123 && actionId != 107) {
            if (withBall) {
                if (Unit.activeUnit2 != null && Unit.activeUnit2.mode2 == 0 || Unit.activeUnit2 == null && backupUnit == null) {
                    setFacing(GameLayout.viewWidthScaled, defaultHeading);
                } else if (Unit.activeUnit2 == null && backupUnit == null) {
                    int heading = this.facing;
                    int clamped = Game.clamp((Mover.focus.velY > 0 ? -2 : 2) + heading, 0, 7);
                    setFacing(GameLayout.viewWidthScaled, clamped);
                } else {
                    int pointX;
                    int pointY;
                    // This holds only when this unit faces exactly opposite the leader. In that
                    // case it heads for the current path point, or for the point 4 ahead when
                    // backupUnit is set.
                    if (MathUtil.abs((leader.facing + 4 & 7) - this.facing) <= 0) {
                        pointX = Mover.pathX[Mover.pathIndex];
                        pointY = Mover.pathY[Mover.pathIndex];
                    } else if (backupUnit != null) {
                        pointX = Mover.pathX[Mover.pathIndex + 4];
                        pointY = Mover.pathY[Mover.pathIndex + 4];
                    } else {
                        int leaderX = Unit.activeUnit2.x;
                        pointX = Unit.activeUnit2.velX * 3 + leaderX;
                        pointY = Unit.activeUnit2.y + Unit.activeUnit2.velY * 3;
                    }
                    int heading = angleBetween(pointX - this.x, pointY - y) & 7;
                    setFacing(GameLayout.viewWidthScaled, heading);
                }
            } else {
                // The stat adjustment runs from -120 at groundLevel 50 to +80 at 99, and flag 0x80
                // adds 15.
                int speed = GameLayout.viewHeightScaled + statToRange(groundLevel, -120, 80);
                if ((flags & 0x80) != 0) {
                    speed += 15;
                }
                // The bound is compared at 1.5 times the field edge in 1/256 units, but homeY is
                // set to 1 times the edge.
                if (homeY < (Game.fieldTop << 8) * 3 / 2) {
                    homeY = Game.fieldTop << 8;
                } else if (homeY > (Game.fieldBottom << 8) * 3 / 2) {
                    homeY = Game.fieldBottom << 8;
                }
                if (!team.isInHalf(homeX, homeY)) {
                    // A home point outside the unit's own half is moved to x = 135168 on the side
                    // given by facesLeft.
                    homeX = team.facesLeft ? -135168 : 135168;
                }
                // Speed scales with distance to home: speed 100 at distance 15360 gives 100 *
                // 15360 / 7680 / 2 = 100. Dive actions 128 and 122 head sideways, actions 101, 113
                // and 104 head down, and all others head up.
                setFacing(speed * Game.distance(homeX - this.x, homeY - y) / 7680 / 2,
                        diveMode && (actionId == 128 || actionId == 122) ? team.facesLeft ? 2 : 6 : actionId != 101 && actionId != 113 && actionId != 104 ? 0 : 4);
            }
            velX = offsetX;
            velY = offsetY;
        }
    }

    // Maps a vector to one of eight directions: 0 up, 2 right, 4 down, 6 left, odd values the diagonals.
    public static int angleBetween(int dx, int dy) {
        int direction = 4;
        if (dx == 0) {
            if (dy <= 0) {
                direction = 0;
            }
        } else if (dy == 0) {
            direction = dx > 0 ? 2 : 6;
        } else {
            // The ratio is in 1/256 steps. |dy/dx| of 93/256 or less counts as horizontal, and
            // 703/256 or more counts as vertical. For example, (256, 90) gives 2, and (256, 800)
            // gives 4 because positive dy points down. A zero vector returns 0.
            int slope = (dy << 8) / dx;
            if (slope < 0) {
                slope = -slope;
            }
            if (slope <= 93) {
                direction = dx > 0 ? 2 : 6;
            } else if (slope >= 703) {
                if (dy <= 0) {
                    direction = 0;
                }
            } else {
                direction = dx > 0 ? dy > 0 ? 3 : 1 : dy > 0 ? 5 : 7;
            }
        }
        return direction;
    }
}
