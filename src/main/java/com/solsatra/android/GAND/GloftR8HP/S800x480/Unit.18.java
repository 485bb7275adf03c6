package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A team member moved once per tick by update(). The static fields are shared by all units.
 * findTarget writes its result to targetX2, targetY2 and targetZ (a slot, or -1 when no teammate
 * was picked), and computeAimRange writes rangeMin and rangeMax.
 */
public final class Unit extends Mover implements Updatable {
    public static int targetX2;
    public static int targetY2;
    public static int targetZ;
    public static int rangeMin;
    public static int rangeMax;
    public static Unit activeUnit;
    public static int power;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    private static boolean attackMode;
    public static boolean attackReady = false;
    private static int boundA;
    private static int boundB;
    private static int boundC;
    private static int boundD;
    public static int minDistance;
    private static int fieldHalfWidth;
    private static int[] baseSpeedsA;
    private static int[] baseSpeedsB;
    public static Unit[] unitsBySlot;
    private int baseFrame;
    public int active;
    public int defaultHeading;
    public int distance;
    public Board team;
    public Board arena;
    public int slot;
    private int variant;
    public int baseHealth;
    public int healthOverride;
    private int attackPower2;
    public int fireRate;
    private int fatigue;
    private int sightB;
    private int sightC;
    private int aggression;
    private int attackRange;
    private int idleShotType;
    public int heading;
    public int poseIndex;
    public boolean actionReady;
    private boolean actionDone;
    private int arriveRadius;
    private long actionTimestamp;
    public int mode2;
    private int tier;
    public int armor;
    private int moveSpeed;
    public int groundLevel;
    public int evasion;
    public int aggression2;
    public int accuracy;
    public int maxHealth;
    private int aggression3;
    public int attackDelay;
    private int ammo;
    public int range2;
    public int critChance;
    private int defense;
    public int cost;
    public int kickForce;
    public int distanceScale;
    private int pendingDX;
    private int pendingDY;
    public int actionState4;
    public int facing;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionType;
    private int cachedScore;
    public boolean attackOrdered;
    private boolean holding;
    private boolean actionPending;
    public int actionId;
    public boolean armed2;
    public byte facing2;
    public int currentAnimation;
    public int frameCounter = 0;
    public int flags = 0;
    boolean claimed = false;
    public boolean accelerating = false;
    boolean flagged = false;
    private long startTime2 = 0;
    private boolean pendingTurn2 = false;

    public final void update() {
        int angle;
        int maxDirDelta;
        // This is reset every tick, so only the tick that applies an impulse uses a different
        // arrival radius. Later ticks of a move arrive within 1024.
        this.arriveRadius = 1024;
        if (Board.phase == 0 || Board.phase == 3) {
            // This is cleared in phases 0 and 3, so the next phase 4 or 5 cancels the current
            // action again until arrival.
            this.pendingTurn2 = false;
            if (Board.phase == 3 && (Board.subPhase == 11 || Board.subPhase == 5) && Board.restartTaker != null) {
                // During phase-3 restarts with sub-phase 5 or 11, units line up 3840 from the
                // taker on their own side of him and keep their current y.
                int bx = Board.restartTaker.x > this.x ? Board.restartTaker.x - 3840 : Board.restartTaker.x + 3840;
                chooseTarget(bx, this.y);
            } else {
                chooseTarget(Board.kickoffX[this.facing2], this.y);
            }
        } else if (Board.phase == 1) {
            chooseTarget(0, this.y);
        } else if (Board.phase == 5 || Board.phase == 3 || Board.phase == 4 || Board.phase == 6) {
            if ((Board.phase == 5 || Board.phase == 4) && !this.pendingTurn2) {
                cancelAction();
            }
        } else {
            startIdle(true);
        }
        switch (this.mode2) {
            case 0:
            case 1:
                if (!busy && !visible) {
                    return;
                }
                switch (this.actionState4) {
                    case 0:
                        startIdle(true);
                        return;
                    case 1:
                        if (this.actionState4 != 40) {
                            if (MathUtil.abs(this.targetX) > 135168) {
                                this.targetX = this.targetX > 0 ? 135168 : -135168;
                            }
                            // The heading is only recomputed while more than 1024 away, so it does
                            // not swing about when the unit is nearly on the target.
                            if (GameState.approxDistance(this.x - this.targetX, this.y - this.targetY) > 1024) {
                                this.targetDirection = angleBetween(this.targetX - this.x, this.targetY - this.y);
                            }
                            if (GameState.approxDistance(this.targetX - this.x, this.targetY - this.y) <= this.arriveRadius) {
                                this.actionReady = true;
                                this.x = this.targetX;
                                this.y = this.targetY;
                            } else {
                                // The move counts as finished when the next step would raise the
                                // Manhattan distance to the target. This stops a fast unit that
                                // skips past the arrival radius.
                                this.actionReady = MathUtil.abs(this.targetX - (this.x + this.velX)) + MathUtil.abs(this.targetY - (this.y + this.velY)) > MathUtil.abs(this.targetX - this.x) + MathUtil.abs(this.targetY - this.y);
                            }
                            if (this.actionReady) {
                                // In phases 4 and 5, arrival switches to the one-shot pose 42 or
                                // 41 instead of idling. Setting pendingTurn2 keeps the
                                // cancelAction call above from cancelling it on the next tick.
                                if (Board.phase == 5 || Board.phase == 4) {
                                    this.actionState4 = Board.phase == 5 ? 41 : 42;
                                    busy = true;
                                    this.pendingTurn2 = true;
                                    return;
                                }
                                startIdle(false);
                                return;
                            }
                            int dist = -1;
                            // moveTo and setMoveTarget set actionDone, and it is cleared here. So
                            // the impulse (100 for action type 1, 200 otherwise) is applied only
                            // on the first tick of a move, and later ticks keep the current
                            // velocity.
                            if (this.actionDone) {
                                if (this.actionType == 1) {
                                    dist = 100;
                                } else {
                                    dist = 200;
                                }
                                applyImpulse(dist, this.targetX - this.x, this.targetY - this.y);
                                this.actionDone = false;
                            }
                            if (this.actionType == 1) {
                                if (this.targetX > this.x) {
                                    angle = this.facing2 == 0 ? 14 : 16;
                                } else {
                                    angle = this.facing2 == 0 ? 15 : 17;
                                }
                            } else {
                                angle = this.targetX > this.x ? 12 : 13;
                            }
                            setAnimSeq(angle, true);
                            visible = true;
                            if (dist != -1) {
                                // The arrival radius is half the impulse plus 256, then rescaled
                                // by impulse over offset length. For an impulse of 200 and an
                                // offset of length 400 it becomes 200 * 356 / 400 = 178.
                                this.arriveRadius = (dist >> 1) + 256;
                                this.velX = offsetX;
                                this.velY = offsetY;
                                int length = GameState.vectorLength(this.velX, this.velY);
                                if (length != 0) {
                                    // This rescales the offset to a velocity of magnitude dist. A
                                    // zero-length offset leaves the velocity at zero and the
                                    // radius unscaled.
                                    this.velX = (this.velX * dist) / length;
                                    this.velY = (this.velY * dist) / length;
                                    this.arriveRadius = (dist * this.arriveRadius) / length;
                                }
                                this.pendingDX = this.velX;
                                this.pendingDY = this.velY;
                            }
                            this.mode2 = 1;
                            this.actionState4 = 1;
                            return;
                        }
                        return;
                    case 40:
                        this.velX = 0;
                        this.velY = 0;
                        if (this.facing2 != 0) {
                            // Here maxDirDelta holds an animation id: 18 or 19 for facing2 0, 20
                            // or 21 otherwise. The lower one is used when the shared attackMode
                            // flag is set.
                            maxDirDelta = attackMode ? 20 : 21;
                        } else if (attackMode) {
                            maxDirDelta = 18;
                        } else {
                            maxDirDelta = 19;
                        }
                        setAnim(maxDirDelta, false, false);
                        // startIdle(false) only clears actionState4, so the one-shot animation
                        // keeps playing and this case runs once.
                        startIdle(false);
                        visible = false;
                        return;
                    case 41:
                        this.velX = 0;
                        this.velY = 0;
                        setAnim(this.facing2 == 0 ? 22 : 23, false, false);
                        startIdle(false);
                        visible = false;
                        return;
                    case 42:
                        this.velX = 0;
                        this.velY = 0;
                        setAnim(this.facing2 == 0 ? 24 : 25, false, false);
                        startIdle(false);
                        visible = false;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Returns a per-action value looked up by actionId, 0 for ids not listed. Action 11 gives 2
     * for controlMode 0 with power of at least 5; otherwise it gives 2 only when another unit
     * holds the team's unitsBySlot entry. Action 18 gives 4 while cachedScore is positive or power
     * is below 3.
     */
    public final int getRange() {
        switch (this.actionId) {
            case 11:
                if (this.team.controlMode != 0 || power < 5) {
                    if (unitsBySlot[this.team.teamIndex] != null && unitsBySlot[this.team.teamIndex] != this) {
                        return 2;
                    }
                    return 0;
                }
                return 2;
            case 12:
                return 4;
            case 13:
                return 7;
            case 15:
                return 2;
            case 18:
                if (this.cachedScore > 0) {
                    return 4;
                }
                if (power < 3) {
                    return 4;
                }
                return 2;
            case 19:
                return 4;
            case 20:
                return 4;
            case 21:
                return 8;
            case 22:
                return 8;
            case 25:
                return 4;
            case 26:
                return 4;
            case 28:
                return 5;
            case 36:
                return 3;
            case 46:
                return 8;
            case 47:
                return 4;
            case 50:
                return 3;
            case 69:
                return 4;
            case 70:
                return 8;
            case 100:
                return 8;
            case 101:
                return 8;
            case 103:
                return 6;
            case 104:
                return 6;
            case 109:
                return 9;
            case 110:
                return 5;
            case 111:
                return 6;
            case 112:
                return 6;
            case 113:
                return 8;
            case 114:
                return 8;
            case 124:
                return 4;
            case 151:
                return 4;
            case 152:
                return 4;
            case 154:
                return 8;
            case 155:
                return 8;
            case 156:
                return 9;
            case 157:
                return 9;
            case 158:
                return 7;
            case 159:
                return 9;
            case 160:
                return 9;
            case 163:
                return 8;
            case 164:
                if (power < 3) {
                    return 4;
                }
                return 8;
            case 165:
                return 7;
            case 166:
                return 7;
            case 168:
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Recomputes the offside flags of all eleven teammates from this unit's viewpoint, with its
     * own slot always cleared. During restart phases 3, 4 and 5 the flags are reset instead.
     */
    public final void updateOffsideFlags() {
        int matchMode = GameState.matchMode;
        if (Board.restartPhase != 4 && Board.restartPhase != 3 && Board.restartPhase != 5) {
            for (int i = 0; i < 11; i++) {
                boolean[] offsideFlags = this.team.offsideFlags;
                boolean offside;
                if (i != this.slot) {
                    Unit mate = this.team.players[i];
                    // sign mirrors x so that larger values always lie towards the side the team
                    // attacks.
                    int sign = mate.team.attacksRight ? 1 : -1;
                    offside = false;
                    // ahead of the ball in the opponents' half with fewer than two opponents further on
                    if (Mover.focus.x * sign <= mate.x * sign && mate.x * sign >= 0) {
                        int beyond = 0;
                        for (int j = 0; j < 11; j++) {
                            // Only opponents with active 0 count, slot 0 included. One level with
                            // the teammate is not further on.
                            if (mate.arena.players[j].active == 0 && mate.arena.players[j].x * sign > mate.x * sign) {
                                beyond++;
                            }
                        }
                        offside = beyond < 2;
                    }
                } else {
                    offside = false;
                }
                offsideFlags[i] = offside;
            }
        } else {
            this.team.resetOffsideFlags();
        }
    }

    /**
     * Returns the flag last written by updateOffsideFlags, unchanged until that runs again.
     */
    public final boolean isOffside() {
        return this.team.offsideFlags[this.slot];
    }

    /**
     * Sets the static rangeMin and rangeMax to a y window in units of y / 16, with y first rounded
     * down to a multiple of 4096. Returns false and leaves them untouched when the ball is nearer
     * than minDistance in team coordinates.
     */
    public final boolean computeAimRange() {
        boolean inRange = true;
        int spread = 0;
        int ballX = this.team.toTeamCoord(Mover.focus.x);
        int ballY = this.team.toTeamCoord(Mover.focus.y);
        if (ballX >= minDistance) {
            if (this.team.toTeamCoord(this.arena.lastDefender.x) >= ballX && (ballX < boundA || MathUtil.abs(ballY) >= boundB) && (this.team.controlMode != 1 || ballX < boundC || MathUtil.abs(ballY) >= boundD)) {
                int dir = this.facing;
                if (!this.team.attacksRight) {
                    // For a left-attacking team the facing is mirrored so the cases below read in
                    // the team's own frame: 1 becomes 7, 2 becomes 6, and 0 and 4 stay.
                    dir = (8 - dir) & 7;
                }
                int base;
                if (GameState.difficulty < 2) {
                    // Below difficulty 2, baseSpeedsB is indexed tier + 1, or tier at difficulty
                    // 0. baseSpeedsA[0] is kept for a unit with flag bit 1 inside its box during
                    // phase 0.
                    base = baseSpeedsB[this.tier + 1 - (GameState.difficulty == 0 ? 1 : 0)];
                } else if (Board.phase == 0 && (this.flags & 1) != 0 && this.team.isInBox(this.x, this.y)) {
                    base = baseSpeedsA[0];
                } else {
                    base = baseSpeedsA[this.tier + 1];
                }
                int span = fieldHalfWidth - base;
                // The width grows linearly from base at minDistance to fieldHalfWidth 102400
                // further on, with no clamp beyond that. For base 20, fieldHalfWidth 60 and the
                // ball 51200 past minDistance, it is 20 + 40 * 51200 / 102400 = 40.
                int width = base + (ballX - minDistance) * span / 102400;
                int shift;
                if (GameState.difficulty < 2) {
                    shift = 0;
                } else {
                    shift = 8;
                    spread = 8;
                }
                // spread is 8 only from difficulty 2 up. Facings 0 and 4 add it once, 5 to 7 add
                // it twice, and 1 to 3 add nothing.
                if (dir != 0 && dir != 4) {
                    if (dir == 5 || dir == 6 || dir == 7) {
                        width += spread << 1;
                    }
                } else {
                    width += spread;
                }
                if (GameState.difficulty >= 2) {
                    width += MathUtil.abs(ballY) >> 12;
                }
                // Facing 0 moves the centre down by 2 * shift and 4 moves it up by 2 * shift. 1
                // and 7 move it down by shift, 3 and 5 move it up by shift, and 2 and 6 leave it.
                int center = this.y >> 12;
                if (dir == 0) {
                    center -= shift << 1;
                } else if (dir == 4) {
                    center = (shift << 1) + center;
                } else if (dir != 1 && dir != 7) {
                    if (dir == 3 || dir == 5) {
                        center += shift;
                    }
                } else {
                    center -= shift;
                }
                // the window narrows towards the edges of the goal line
                int half = (width * (337 - MathUtil.abs(center << 4) / 3) / 337) << 8;
                // At centre 0 the half width is the whole width; at centre 21 it is width * 225 /
                // 337, shifted left by 8.
                int mid = center << 8;
                rangeMin = mid - half;
                rangeMax = mid + half;
                // In phase 8, a team with controlMode 0 gets 7680 extra on each side, and any
                // other control mode gets the post window.
                if (Board.phase == 8) {
                    if (this.team.controlMode == 0) {
                        rangeMin -= 7680;
                        rangeMax += 7680;
                    } else {
                        rangeMin = (GameState.goalPostLow << 8) - 768;
                        rangeMax = (GameState.goalPostHigh << 8) + 768;
                    }
                }
            } else {
                // This branch applies when the ball is past the last defender, or when ballX
                // reaches boundA with |ballY| under boundB, or in controlMode 1 when ballX reaches
                // boundC with |ballY| under boundD. The window is then the goal posts with 768 to
                // spare on each side.
                rangeMin = (GameState.goalPostLow << 8) - 768;
                rangeMax = (GameState.goalPostHigh << 8) + 768;
            }
        } else {
            inRange = false;
        }
        return inRange;
    }

    public final void beginBallHold() {
        this.velX = 0;
        this.velY = 0;
        Mover.placeFocus(this.x, this.y);
        Mover.focus.z = 16640;
        this.mode2 = 8;
        this.actionState4 = this.mode2;
        this.facing = this.team.attacksRight ? 2 : 6;
        this.targetDirection = this.facing;
        Mover.setFocusHeld(true);
        this.startTime2 = Clock.now();
        setActionId(108);
    }

    /**
     * Types 1 and 25 aim at the target and restart the move. Types 2 and 6 keep the current facing
     * but round an odd one up, so 3 becomes 4 and 7 becomes 0. Type 3 keeps the facing unchanged.
     * For type 19, newTargetX is a direction, though targetX still receives it.
     */
    public final void setMoveTarget(int newTargetX, int newTargetY, int newActionType) {
        this.actionState4 = 11;
        this.targetX = newTargetX;
        this.targetY = newTargetY;
        this.actionType = newActionType;
        if (newActionType == 1 || newActionType == 3 || newActionType == 6 || newActionType == 2 || newActionType == 25) {
            int dir = this.facing;
            if (newActionType == 1 || newActionType == 25) {
                dir = angleBetween(this.targetX - this.x, this.targetY - this.y);
                this.targetDirection = dir;
                this.actionReady = false;
                this.actionDone = true;
                this.actionTimestamp = 0L;
            }
            // diagonal directions are rounded to the next straight one
            if ((dir & 1) != 0 && newActionType != 3 && newActionType != 1 && newActionType != 25) {
                dir++;
                this.targetDirection = dir & 7;
            }
        }
        if (newActionType == 19) {
            this.targetDirection = newTargetX;
            this.actionReady = false;
            this.actionDone = true;
            this.actionTimestamp = 0L;
        }
    }

    protected final void loadStats(boolean keepHealth) {
        this.frameCounter = 0;
        int teamIndex = this.team.teamIndex;
        byte rosterIndex = GameState.rosterIndex(teamIndex, this.slot);
        this.variant = rosterIndex;
        // Each team owns 3150 entries of playerData, 105 per roster entry. Team 1, roster 2 starts
        // at 3150 + 210 = 3360.
        int base = teamIndex * 3150 + rosterIndex * 105;
        this.baseFrame = GameState.playerData[base + 25];
        this.flags = GameState.playerFlags(teamIndex, rosterIndex);
        this.claimed = false;
        this.maxHealth = readStat(base, 7);
        this.attackPower2 = readStat(base, 8);
        this.defense = readStat(base, 10);
        this.moveSpeed = GameState.decodeStat(GameState.playerData[base + 37]);
        this.attackRange = readStat(base, 15);
        this.attackDelay = readStat(base, 9);
        this.armor = readStat(base, 5);
        this.accuracy = readStat(base, 3);
        this.critChance = readStat(base, 4);
        this.evasion = readStat(base, 14);
        this.cost = readStat(base, 11);
        this.aggression2 = readStat(base, 16);
        this.range2 = readStat(base, 18);
        this.kickForce = readStat(base, 20);
        this.aggression = readStat(base, 6);
        this.aggression3 = readStat(base, 17);
        this.ammo = readStat(base, 13);
        this.distanceScale = readStat(base, 21);
        this.fireRate = readStat(base, 12);
        this.fatigue = readStat(base, 1);
        this.sightB = readStat(base, 2);
        this.sightC = readStat(base, 0);
        this.groundLevel = readStat(base, 19);
        this.idleShotType = readStat(base, 22);
        this.heading = readStat(base, 23);
        // Passing true keeps baseHealth, healthOverride and the rest of the state.
        if (!keepHealth) {
            this.baseHealth = 0;
            this.healthOverride = 0;
            resetState();
        }
        this.accelerating = false;
        this.startTime2 = 0L;
        applyPose(this.poseIndex);
    }

    public final void resetAction(boolean full) {
        if (full) {
            this.mode2 = 0;
            this.actionState4 = 0;
            this.targetDirection = this.facing;
            this.actionPending = true;
            setActionId(0);
            this.actionReady = false;
        } else {
            // A partial reset sets holding only if it was false and the unit is armed2, in phase
            // 0, with mode2 non-zero, facing its target direction and not in action 29 or 30. If
            // holding was true it is cleared.
            this.holding = !(this.holding || !this.armed2 || Board.phase != 0 || this.mode2 == 0 || this.facing != this.targetDirection || this.actionId == 29 || this.actionId == 30);
            this.actionState4 = 0;
        }
        this.actionTimestamp = 0L;
    }

    /**
     * Directions run 0 = +x, 2 = +y, 4 = -x and 6 = -y; the odd ones are diagonal half-planes, so
     * 1 means dx + dy > 0. Points on a boundary and out-of-range directions give false.
     */
    public final boolean isInDirection(int px, int py, int dir) {
        int dx = px - this.x;
        int dy = py - this.y;
        switch (dir) {
            case 0:
                return dx > 0;
            case 1:
                return dy > (-dx);
            case 2:
                return dy > 0;
            case 3:
                return dy > dx;
            case 4:
                return dx < 0;
            case 5:
                return dy < (-dx);
            case 6:
                return dy < 0;
            case 7:
                return dy < dx;
            default:
                return false;
        }
    }

    public final void setAttackOrdered(boolean attackOrdered) {
        this.attackOrdered = attackOrdered;
    }

    /**
     * A unit that needs to turn, is not armed2, is within 25600 and is not in animation 15 moves
     * without turning first. It uses action type 2 when the delta is 4, else 1. Otherwise it turns
     * first and uses type 8 when unarmed and at least 9216 away, else 0.
     */
    public final void moveTo(int destX, int destY) {
        int dir = angleBetween(destX - this.x, destY - this.y);
        int delta = directionDelta(this.facing, dir);
        int dist = GameState.approxDistance(this.x - destX, this.y - destY);
        if (delta != 0 && !this.armed2 && dist <= 25600 && this.currentAnimation != 15) {
            this.actionState4 = 1;
            this.targetX = destX;
            this.targetY = destY;
            if (delta != 4 && delta != 0) {
                this.actionType = 1;
            } else {
                this.actionType = 2;
            }
        } else {
            this.actionState4 = 1;
            turnTo(dir);
            this.targetX = destX;
            this.targetY = destY;
            this.actionType = !this.armed2 && dist >= 9216 ? 8 : 0;
        }
        this.actionReady = false;
        this.actionDone = true;
        this.actionTimestamp = 0L;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Looks for a teammate in direction facing, per actionId. Ids 0, 1, 4 and 5 use distance
     * windows, 2 aims at power * 8106, and 3 never picks a teammate. Any other id returns false
     * without touching the statics. On true, targetZ is the teammate's slot; on false it is -1 and
     * the target is the focus shifted by offsetX and offsetY.
     */
    public final boolean findTarget(int facing, int actionId) {
        int minRange;
        int checkAnchor;
        int maxRange;
        int fallbackDistance;
        if (actionId == 0) {
            minRange = 12288;
            maxRange = Board.phase == 3 ? 35840 : 49152;
            checkAnchor = this.currentAnimation != 5 && this.currentAnimation != 1 ? 1 : 0;
            fallbackDistance = 25600;
        } else if (actionId == 5) {
            minRange = 6144;
            maxRange = 196608;
            fallbackDistance = 196608;
            checkAnchor = 0;
        } else if (actionId == 1) {
            minRange = 30720;
            maxRange = 97280;
            fallbackDistance = 64000;
            checkAnchor = 0;
        } else {
            if (actionId == 2) {
                // Only teammates exactly in direction facing count. The one whose distance is
                // closest to preferred wins, else the farthest within 30720 to 97280. For power 5,
                // preferred is 40530. A teammate exactly at preferred has gap 0 and can only win
                // as the farthest.
                int preferred = power * 8106;
                int closest = -1;
                int closestGap = 0;
                int farthest = -1;
                int farthestDistance = 0;
                for (int i = 0; i < 11; i++) {
                    if (i != this.slot && i != 0) {
                        Unit other = this.team.players[i];
                        int gap = 0;
                        if (angleBetween(other.x - this.x, other.y - this.y) == facing) {
                            if (other.distance > preferred && other.distance < 97280) {
                                gap = other.distance - preferred;
                            } else if (other.distance < preferred && other.distance > 30720) {
                                gap = preferred - other.distance;
                            }
                            if ((farthest == -1 || farthestDistance < other.distance) && other.distance > 30720 && other.distance < 97280) {
                                farthestDistance = other.distance;
                                farthest = i;
                            }
                        }
                        if (gap != 0 && (closest == -1 || gap < closestGap)) {
                            closestGap = gap;
                            closest = i;
                        }
                    }
                }
                if (closest == -1 && farthest == -1) {
                    setFacing(preferred, facing);
                    targetX2 = Mover.focus.x + offsetX;
                    targetY2 = Mover.focus.y + offsetY;
                    targetZ = -1;
                    return false;
                }
                if (closest != -1) {
                    farthest = closest;
                }
                targetX2 = this.team.players[farthest].x;
                targetY2 = this.team.players[farthest].y;
                targetY2 = GameState.clamp(targetY2, -65536, 65536);
                targetZ = farthest;
                return true;
            }
            if (actionId == 3) {
                setFacing(attackReady && this == activeUnit ? power * 8106 : 97280, facing);
                targetX2 = Mover.focus.x + offsetX;
                targetY2 = Mover.focus.y + offsetY;
                targetZ = -1;
                return false;
            }
            if (actionId != 4) {
                return false;
            }
            minRange = 6144;
            maxRange = Board.phase == 3 ? 49152 : 98304;
            checkAnchor = 0;
            fallbackDistance = 25600;
        }
        int best = 0;
        int lastDistance = 0;
        // Slot 0 is never a candidate here. For action 4 the slot of activeUnit2 is skipped. A
        // unit in slot 0 in animation 16 only considers slots 8 to 10.
        for (int i = 1; i < 11; i++) {
            if (i != this.slot && (actionId != 4 || activeUnit2 == null || activeUnit2.slot != i && i != 0)) {
                Unit unit = this.team.players[i];
                if (unit.active == 0 && (this.slot != 0 || this.currentAnimation != 16 || unit.slot == 8 || unit.slot == 9 || unit.slot == 10)) {
                    // first pass checks the teammate himself, the second his run anchor
                    for (int pass = 0; pass < 2; pass++) {
                        int candidate;
                        check: {
                            int px;
                            int py;
                            int dir;
                            if (pass != 0) {
                                // The anchor is tried only for action 0 outside animations 1 and
                                // 5, for a teammate in animation 2 or 3 with a non-zero anchor.
                                // Its distance from the focus must also be within 8192 of the
                                // distance found in pass 0.
                                if (checkAnchor == 0 || unit.currentAnimation != 3 && unit.currentAnimation != 2 || unit.anchorX == 0 && unit.anchorY == 0) {
                                    candidate = best;
                                    break check;
                                }
                                px = unit.anchorX;
                                py = unit.anchorY;
                                dir = angleBetween(px - Mover.focus.x, py - Mover.focus.y);
                                candidate = GameState.approxDistance(px - Mover.focus.x, py - Mover.focus.y);
                                if (MathUtil.abs(lastDistance - candidate) > 8192) {
                                    candidate = best;
                                    break check;
                                }
                            } else {
                                px = unit.x;
                                py = unit.y;
                                // Except for action 4, pass 0 uses the teammate's reversed default
                                // heading and his stored distance rather than measuring from this
                                // unit.
                                if (actionId != 4) {
                                    dir = (unit.defaultHeading + 4) & 7;
                                    candidate = unit.distance;
                                } else {
                                    dir = angleBetween(px - this.x, py - this.y);
                                    candidate = GameState.approxDistance(px - this.x, py - this.y);
                                }
                                lastDistance = candidate;
                            }
                            if (actionId == 4) {
                                if (!isFacingTarget(dir, facing)) {
                                    candidate = best;
                                    break check;
                                }
                            } else if (dir != facing) {
                                candidate = best;
                                break check;
                            }
                            // best stays 0 until something falls within minRange to maxRange, and
                            // a nearer candidate replaces it. So the shortest accepted distance
                            // wins, and 0 means nothing was found.
                            if (candidate >= minRange && candidate <= maxRange && (best == 0 || candidate < best)) {
                                targetX2 = px;
                                targetY2 = py;
                                targetZ = i;
                            } else {
                                candidate = best;
                            }
                        }
                        best = candidate;
                    }
                }
            }
        }
        if (best == 0) {
            setFacing(fallbackDistance, facing);
            targetX2 = Mover.focus.x + offsetX;
            targetY2 = Mover.focus.y + offsetY;
            targetZ = -1;
            return false;
        }
        // When aiming, setFacing gets an eighth of the chosen distance and the direction from the
        // target to team x 135168, y 0. The shifted target is then clamped to fieldLimitX on the
        // attacking side only.
        if (isAiming()) {
            setFacing(best >> 3, angleBetween(this.team.toTeamCoord(135168) - targetX2, 0 - targetY2));
            targetX2 += offsetX;
            targetY2 += offsetY;
            if (this.team.attacksRight && targetX2 > GameState.fieldLimitX << 8) {
                targetX2 = GameState.fieldLimitX << 8;
            } else if (!this.team.attacksRight && targetX2 < -(GameState.fieldLimitX << 8)) {
                targetX2 = -(GameState.fieldLimitX << 8);
            }
        }
        return true;
    }

    /**
     * attackMode is static, so the flag given by the last caller applies to every unit that later
     * reaches state 40.
     */
    public final void beginAttack(boolean attackMode2) {
        this.actionState4 = 40;
        attackMode = attackMode2;
    }

    /**
     * Returns true when some active opponent in slots 1 to 10 lies within 3840 of the line from
     * this unit to the destination and passes isFarDirection against that line's direction.
     */
    public final boolean canReach(int destX, int destY) {
        for (int i = 1; i < 11; i++) {
            if (this.arena.players[i].active == 0 && isFarDirection(angleBetween(this.x - destX, this.y - destY), angleBetween(this.x - this.arena.players[i].x, this.y - this.arena.players[i].y)) && Board.isNearLine(this.x, this.y, destX, destY, this.arena.players[i].x, this.arena.players[i].y, 3840)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With false, only actionState4 is cleared, and velocity, animation and mode2 stay. With true,
     * the unit stops and plays idle animation 10 or 11 by facing2.
     */
    public final void startIdle(boolean interruptable) {
        if (interruptable) {
            this.velX = 0;
            this.velY = 0;
            this.mode2 = 0;
            this.actionState4 = 0;
            this.targetDirection = this.facing;
            this.actionPending = true;
            this.actionReady = false;
            setAnimSeq(this.facing2 == 0 ? 10 : 11, interruptable);
            visible = true;
            return;
        }
        this.actionState4 = 0;
    }

    /**
     * Tests the half-plane one quarter turn further than isInDirection: isFacing with facing f
     * equals isInDirection(mx, my, (f + 2) & 7).
     */
    public final boolean isFacing(int mx, int my) {
        int dx = mx - this.x;
        int dy = my - this.y;
        switch (this.facing) {
            case 0:
                return dy > 0;
            case 1:
                return dy > dx;
            case 2:
                return dx < 0;
            case 3:
                return dy < (-dx);
            case 4:
                return dy < 0;
            case 5:
                return dy < dx;
            case 6:
                return dx > 0;
            case 7:
                return dy > (-dx);
            default:
                return false;
        }
    }

    /**
     * Only opponents in slots 1 to 10 within 12800 count. The facing range runs from fromDir + 2
     * to fromDir + 6 and wraps: for fromDir 4 it is 6, 7, 0, 1 and 2, and for fromDir 0 it is 2 to
     * 6.
     */
    public final boolean isBlockedDirection(int targetDir, int fromDir) {
        int dirStartCCW = (fromDir + 2) % 8;
        int dirEndCCW = (fromDir + 6) % 8;
        for (int i = 1; i < 11; i++) {
            if (this.arena.players[i].active == 0 && GameState.approxDistance(this.x - this.arena.players[i].x, this.y - this.arena.players[i].y) < 12800
                    && (!isFacing(this.arena.players[i].x, this.arena.players[i].y) && isFacingTarget((this.arena.players[i].facing + 4) & 7, fromDir)
                    || (dirStartCCW > dirEndCCW
                    ? this.arena.players[i].facing >= dirStartCCW && this.arena.players[i].facing < 8 || this.arena.players[i].facing >= 0 && this.arena.players[i].facing <= dirEndCCW
                    : this.arena.players[i].facing >= dirStartCCW && this.arena.players[i].facing <= dirEndCCW))) {
                return true;
            }
        }
        return false;
    }

    public final void setPosition2(int px, int py) {
        this.x = px;
        this.y = py;
    }
}
