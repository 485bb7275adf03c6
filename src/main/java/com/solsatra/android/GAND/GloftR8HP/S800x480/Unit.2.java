package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends Mover implements LevelTables {

    public static Unit activeUnit;
    public static int actionState5;
    public static int power;
    public static int pendingIndex;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit backupUnit;
    private static int maxStep;
    private static boolean pendingTurn;
    /**
     * Percent multipliers indexed by GameState.difficulty.
     */
    public static int[] speedTable2;
    public static boolean forceReset;
    public static int pathCost;
    public static int costBias;
    public static int costOffset;
    /**
     * Indexed by pathIndex2, where an entry of -1 counts as having no recorded path.
     */
    private static int[] pathHistory;
    private int baseSpeed;
    public int maxSpeed;
    private int fleeSpeed;
    private int headingLimit;
    public int defaultHeading;
    public int distance;
    public Board team;
    public int slot;
    public int attackPower;
    private int animSequence;
    private int attackPower2;
    public boolean actionReady;
    private boolean actionDone;
    private int arriveRadius;
    public int mode2;
    private int idleTicks3;
    private int stance2;
    public int accuracy;
    private int aggression3;
    public int actionState3;
    private int pathStep2;
    private int pendingDX;
    private int pendingDY;
    private int stuckTicks;
    public int actionState4;
    private int facingIndex;
    public int facing;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionType;
    public boolean canFireLeft;
    public boolean canFireRight;
    public boolean isLeader;
    public boolean attackOrdered;
    public int actionId;
    public boolean armed2;
    private int originX;
    private int originY;
    public boolean canSearch;
    private int phase2;
    public int currentAnimation;
    public int flags = 0;
    public boolean accelerating = false;
    private int accelTick = 0;
    private int accelStep = 0;
    private int accelMax = 4;
    public int pathIndex2 = -1;
    public int actionPhase = 0;

    private void runStateMachine(int slotIndex) {
        boolean direct = false;
        if(slotIndex != -1 && this.actionState3 != 4 && this.actionState3 != 2) {
            this.resetSlot(slotIndex);
        }

        switch(this.phase2) {
        case 1:
            if(!this.team.hasKickPlan) {
                int aimX = Mover.focus.anchorX;
                int aimY = Mover.focus.anchorY;
                if((Mover.mode == 1 || Mover.mode == 9) && this.team.side == 1) {
                    this.team.prepareKick(1);
                    aimX = this.team.kickTargetX;
                    aimY = this.team.kickTargetY;
                }

                int prevX = Mover.pathX[0];
                int prevY = Mover.pathY[0];

                // Walks the predicted ball path for at most 300 points. It stops at the first
                // point equal to the previous one, or at the first segment near the aim point.
                // step ends as that index, or 300 if neither happens.
                int step;
                for(step = 1; step < 300; ++step) {
                    int pointX = Mover.pathX[step];
                    int pointY = Mover.pathY[step];
                    if((pointX != prevX || pointY != prevY || pointX != prevX) && !GameState.isNearSegment(aimX, aimY, pointX, pointY, prevX, prevY)) {
                        prevX = pointX;
                        prevY = pointY;
                    } else {
                        break;
                    }
                }

                int late = 0;
                // The unit counts as late when its own estimate exceeds the number of path steps
                // the ball needs. A late unit, like an ordered one, approaches directly.
                if(computeWeightedChance(this.attackPower, this.x, this.y, Mover.focus.anchorX, Mover.focus.anchorY) > step) {
                    late = 1;
                }

                // Shifts the aim 1536 against the attack direction. This only applies when no unit
                // holds any of the shared roles and no reset is forced.
                if(this.team.side == -1 && this.team.state == 0 && !forceReset && !this.canFireLeft && !this.canFireRight && activeUnit2 == null && backupUnit == null) {
                    if(this.team.attacksRight) {
                        aimX -= 1536;
                    } else {
                        aimX += 1536;
                    }
                }

                // A settled ball overrides every aim chosen above. Mode 0 uses the ball position;
                // other modes use the anchor.
                if(Mover.settled) {
                    if(Mover.mode != 0) {
                        aimX = Mover.focus.anchorX;
                        aimY = Mover.focus.anchorY;
                        direct = true;
                    } else {
                        aimX = Mover.focus.x;
                        aimY = Mover.focus.y;
                        direct = true;
                    }
                } else if(late != 0 || this.attackOrdered) {
                    direct = true;
                }

                this.attemptTackle(aimX, aimY, direct);
                if(this.isInPosition() && this != allyUnit && (this.team.side == 1 || this.team.state == 1) && (this.mode2 == 0 || this.mode2 == 1)) {
                    this.facing = this.targetDirection;
                    this.turnFinished = true;
                }
            } else {
                // Arrival estimate at attackPower plus the kick delay. If that is slower than the
                // timer allows, it is redone at maxSpeed and the run becomes direct.
                int kickTime = computeWeightedChance(this.attackPower, this.x, this.y, this.team.kickTargetX, this.team.kickTargetY) + this.team.kickDelay;
                boolean directKick;
                if(kickTime > this.team.kickTimer) {
                    kickTime = computeWeightedChance(this.maxSpeed, this.x, this.y, this.team.kickTargetX, this.team.kickTargetY) + this.team.kickDelay;
                    directKick = true;
                } else {
                    directKick = false;
                }

                // Breaking here leaves phase2 at 1. The shared timer counts down by timeUnits on
                // each call until this unit's arrival estimate is no longer below it.
                if(kickTime < this.team.kickTimer) {
                    this.team.kickTimer -= Mover.timeUnits;
                    break;
                }

                if(kickTime == this.team.kickTimer) {
                    this.attemptTackle(this.team.kickTargetX, this.team.kickTargetY, directKick);
                } else {
                    this.attemptTackle(GameState.clamp(Mover.focus.anchorX, -135168, 135168), GameState.clamp(Mover.focus.anchorY, -86272, 86272), true);
                    this.team.kickMode = 0;
                }

                // -1 marks the timer as used, once the unit has either met it or given up on it.
                this.team.kickTimer = -1;
            }

            // Phases run 1 → 2 → 3 → 4. Phase 1 always advances after one call, except while
            // waiting on the kick timer.
            this.phase2 = 2;
            break;
        case 2:
            // Phase 2 is held until actionReady. It turns to defaultHeading only if the unit is
            // out of reach 9 and not losing the ball.
            if(this.actionReady) {
                if(this.facing != this.defaultHeading && this.targetDirection != this.defaultHeading && !this.isWithinReach(9) && !this.isLosingBall()) {
                    this.setHeading(-1);
                }

                this.phase2 = 3;
                break;
            }

            if(this.canFireLeft || this.canFireRight || forceReset) {
                if(Mover.settled) {
                    this.attemptTackle(Mover.focus.x, Mover.focus.y, true);
                }
                break;
            }

            if(Mover.settled) {
                if(this.mode2 == 0 && this.actionState4 == 0) {
                    this.attemptTackle(this.targetX, this.targetY, false);
                    break;
                }

                if(backupUnit != null && this != backupUnit) {
                    this.team.computeSupportPoint(this.slot, backupUnit.slot);
                    this.attemptTackle(Board.supportX, Board.supportY, true);
                } else if(Mover.mode != 2) {
                    this.updatePositioning();
                }
            } else {
                this.updatePositioning();
            }

            return;
        case 3:
            // Phase 4 is never left here. It reissues its tackle target on every call.
            if(this.turnFinished || this.moveFinished) {
                this.phase2 = 4;
            }
            break;
        case 4:
            if(Mover.settled) {
                if(backupUnit != null && this != backupUnit) {
                    this.team.computeSupportPoint(this.slot, backupUnit.slot);
                    this.attemptTackle(Board.supportX, Board.supportY, true);
                } else {
                    this.attemptTackle(Mover.focus.x, Mover.focus.y, true);
                }
            } else if(this.isLeader) {
                if(Mover.mode == 6) {
                    if(this.team.side == -1 && this.team.state == 0) {
                        this.attemptTackle(Mover.focus.x, Mover.focus.y, false);
                    } else {
                        this.attemptTackle(Mover.focus.x, Mover.focus.y, true);
                    }
                } else {
                    if(Mover.mode == 0) {
                        int gap = GameState.approxDistance(this.x - Mover.focus.anchorX, this.y - Mover.focus.anchorY);
                        if(gap > this.attackPower) {
                            this.attemptTackle(Mover.focus.x, Mover.focus.y, false);
                        } else {
                            this.attemptTackle(Mover.focus.anchorX, Mover.focus.anchorY, false);
                        }
                        break;
                    }

                    if((Mover.mode == 1 || Mover.mode == 9) && this.team.side == -1 && Mover.focus.z < 6400 && this.distance < 20480 && (Mover.mode == 9 || Mover.mode == 1) && Mover.pathIndex > 5 && this.isWithinReach(-4)) {
                        this.attemptTackle(Mover.focus.x, Mover.focus.y, true);
                    }
                }
            }
        default:
        }
    }

    /**
     * Scales offsetX/offsetY, as read after applyImpulse, to the given length, and returns value
     * scaled by the same factor. For example, norm 5, length 10 and value 3 return 6. It returns 0
     * when norm or value is 0, and leaves the offsets as they are when norm is 0.
     */
    public static int computeDistance(int length, int dx, int dy, int value) {
        applyImpulse(length, dx, dy);
        int norm = GameState.vectorLength(offsetX, offsetY);
        if(norm != 0) {
            offsetX = offsetX * length / norm;
            offsetY = offsetY * length / norm;
            if(value != 0) {
                return value * length / norm;
            }
        }

        return 0;
    }

    /**
     * The result has 8 fractional bits and is never below 8 << 8 = 2048. For example, pathCost
     * 2560 contributes 10 before the accuracy, aggression and bias terms. A CPU-side defender with
     * flag 65536 adds 2.
     */
    private static int computePathCost(Unit attacker, Unit defender) {
        int base = (pathCost >> 8) - interpolate(attacker.accuracy, 0, 7) + interpolate(defender.aggression3, 0, 5);
        int cost = (defender.team.side == -1 && (defender.flags & 65536) != 0?2:0) + base - costBias + costOffset;
        cost = cost < 8?8:cost;
        base = cost << 8;

        return base;
    }

    private void moveAlongBall(int ballX, int ballY, boolean closeIn) {
        int sideStep = 15;
        // Pushes the target forward by a power tier. For example, power 5 moves it 30720 toward
        // the attacked side.
        this.targetX += (power > 10?40960:(power > 6?35840:(power > 3?30720:20480))) * (this.team.attacksRight?1:-1);
        // A close-in run skips the side-step around the blocking ball.
        if(!closeIn && Board.isPathBlocked(this.x, this.y, this.targetX, this.targetY, ballX, ballY, sideStep)) {
            int currentY = this.targetY;
            int shift;
            if(!this.team.attacksRight) {
                shift = -sideStep;
            } else {
                shift = sideStep;
            }

            this.targetY = currentY + shift;
        }

        if(closeIn || (this.flags & 8) != 0) {
            // Subtraction binds tighter than <<, so the target moves to 4/5 of its distance. For
            // example, x 0 and target 1000 give 800.
            this.targetX = this.x + (this.targetX - this.x << 2) / 5;
            this.targetY = this.y + (this.targetY - this.y << 2) / 5;
        }

    }

    private void smoothTarget() {
        if(this.canFireLeft || this.canFireRight) {
            // Pulls the target a tenth of the way back toward the unit. Integer division stops the
            // pull once the gap is under 10 on an axis.
            this.targetX -= (this.targetX - this.x) / 10;
            this.targetY -= (this.targetY - this.y) / 10;
        }

    }

    // Whether the ball path crosses the goal line inside the goal mouth.
    private boolean isOnRoute() {
        int goalX;
        if(this.team.attacksRight) {
            goalX = GameState.goalLineX << 8;
        } else {
            goalX = -GameState.goalLineX << 8;
        }

        int prevOffset = Mover.pathX[0] - goalX;

        boolean onRoute;
        int step;
        for(step = 1; step < 300; ++step) {
            int offset = Mover.pathX[step] - goalX;
            // Only a strict sign change counts. If a path point lies exactly on the goal line, its
            // offset is 0, and the test on the next step then fails, so a crossing through that
            // point is missed.
            if(offset > 0 && prevOffset < 0 || offset < 0 && prevOffset > 0) {
                break;
            }

            prevOffset = offset;
        }

        // No sign change in all 299 segments means the path never reaches the line.
        if(step == 300) {
            onRoute = false;
        } else {
            // The sign tests in the loop guarantee that pathX differs between step - 1 and step,
            // so this division is never by zero. Y and Z are interpolated linearly at goalX.
            int crossY = Mover.pathY[step - 1] + (Mover.pathY[step] - Mover.pathY[step - 1]) * (goalX - Mover.pathX[step - 1]) / (Mover.pathX[step] - Mover.pathX[step - 1]);
            int crossZ = Mover.pathZ[step - 1] + (Mover.pathZ[step] - Mover.pathZ[step - 1]) * (goalX - Mover.pathX[step - 1]) / (Mover.pathX[step] - Mover.pathX[step - 1]);
            // postSize << 7 is half of postSize << 8. The goal mouth is widened by half a post at
            // top and bottom and raised by half a post.
            if(crossY > (GameState.goalTop << 8) - (GameState.postSize << 7) && crossY < (GameState.goalBottom << 8) + (GameState.postSize << 7) && crossZ < (GameState.goalHeight << 8) + (GameState.postSize << 7)) {
                onRoute = true;
            } else {
                onRoute = false;
            }
        }

        return onRoute;
    }

    private void chooseAnimFrames() {
        this.getRange();
        // The ranges tested here match the chain below exactly, and ids 625–629 are excluded
        // first.
        if((this.animId < 625 || this.animId > 629) && (this.animId >= 371 && this.animId <= 375 || this.animId >= 381 && this.animId <= 385 || this.animId >= 320 && this.animId <= 324 || this.animId >= 366 && this.animId <= 370 || this.animId >= 376 && this.animId <= 380 || this.animId >= 391 && this.animId <= 394 || this.animId >= 386 && this.animId <= 390 || this.animId >= 399 && this.animId <= 402)) {
            int[] levels = new int[100];
            if(this.animId >= 371 && this.animId <= 375) {
                levels = LevelTables.levelsA;
            } else if(this.animId >= 381 && this.animId <= 385) {
                levels = LevelTables.levelsA;
            } else if(this.animId >= 320 && this.animId <= 324) {
                levels = LevelTables.levelsC;
            } else if(this.animId >= 366 && this.animId <= 370) {
                levels = LevelTables.levelsB;
            } else if(this.animId >= 381 && this.animId <= 385) {
                levels = LevelTables.levelsA;
            } else if(this.animId >= 376 && this.animId <= 380) {
                levels = LevelTables.levelsA;
            } else if(this.animId >= 391 && this.animId <= 394) {
                levels = LevelTables.levelsA;
            } else if(this.animId >= 399 && this.animId <= 402) {
                levels = LevelTables.levelsB;
            } else if(this.animId >= 386 && this.animId <= 390) {
                levels = LevelTables.levelsB;
            }

            int level;
            // Frames past the end of the table reuse its last entry.
            if(this.sprite.currentFrame() > levels.length - 1) {
                level = levels[levels.length - 1];
            } else {
                level = levels[this.sprite.currentFrame()];
            }

            setFacing(level << 8, this.facing);
            // The unit's position uses offsetX/offsetY as read after the first setFacing call. The
            // focus, three offsets ahead, uses them as read after the second.
            this.x = this.originX + offsetX;
            this.y = this.originY + offsetY;
            if(this.animId >= 391 && this.animId <= 394 || this.animId >= 399 && this.animId <= 402) {
                setFacing(512, this.headingLimit);
            } else {
                setFacing(512, this.facing);
            }

            Mover.focus.x = this.x + offsetX * 3;
            Mover.focus.y = this.y + offsetY * 3;
        }

    }

    private void decayImpulse() {
        if(this.velX != 0) {
            // Friction is applied only while moving. If adding it would flip the sign, velocity
            // stops at 0 instead. For example, velX 20 with frictionX -30 gives 0, and 100 gives
            // 70.
            if(this.velX > 0 && this.velX + frictionX < 0 || this.velX < 0 && this.velX + frictionX > 0) {
                this.velX = 0;
            } else {
                this.velX += frictionX;
            }
        }

        if(this.velY != 0) {
            if(this.velY > 0 && this.velY + frictionY < 0 || this.velY < 0 && this.velY + frictionY > 0) {
                this.velY = 0;
            } else {
                this.velY += frictionY;
            }
        }

    }

    private void updateMovement() {
        if(activeUnit == this) {
            if(GameState.controlPressed) {
                this.attackOrdered = true;
            } else {
                this.attackOrdered = false;
                if(this.actionType == 0) {
                    int inputDir = GameState.inputDirection();
                    // With no stick input, or input far from the facing, the unit switches to
                    // action type 8.
                    if(isFarDirection(this.facing, inputDir) || inputDir == -1) {
                        this.actionType = 8;
                    }
                }

                // facingIndex is the 8-direction facing doubled into 16-direction units. The check
                // facingIndex >> 1 == facing relies on this.
                this.facingIndex = this.facing << 1;
            }
        }

        if(this.actionType == -1) {
            this.resetState();
        } else {
            // Counts ticks spent in type 0 while an attack is ordered. The fourth tick switches to
            // type 8, phase 1.
            if(this.attackOrdered && this.actionType == 0) {
                ++this.stuckTicks;
            }

            if(this.actionType == 0 || this.actionType == 1 || this.actionType == 2 || this.actionType == 8) {
                if(this.mode2 != 1) {
                    // In mode2 1 the radius set from the last impulse is kept. Otherwise 1024 is
                    // used.
                    this.arriveRadius = 1024;
                }

                // Within the radius the unit snaps onto the target, so later ticks see a zero
                // distance.
                if(GameState.approxDistance(this.targetX - this.x, this.targetY - this.y) <= this.arriveRadius) {
                    this.actionReady = true;
                    this.x = this.targetX;
                    this.y = this.targetY;
                } else {
                    // Arrived once the next step would overshoot the target.
                    this.actionReady = MathUtil.abs(this.targetX - (this.x + this.velX)) + MathUtil.abs(this.targetY - (this.y + this.velY)) > MathUtil.abs(this.targetX - this.x) + MathUtil.abs(this.targetY - this.y);
                }

                if(this.actionReady) {
                    this.stuckTicks = 0;
                    if(this == backupUnit) {
                        this.actionType = 0;
                        this.actionPhase = 0;
                        this.attackOrdered = false;
                        if(this == activeUnit && this.team == Board.playerTeam && GameState.controlPressed) {
                            this.attackOrdered = true;
                        }
                    } else {
                        if(this.currentAnimation != 8 && (this.currentAnimation != 7 || activeUnit2 == null)) {
                            if(this.canSearch && activeUnit2 == null && Board.matchState == 0) {
                                if(Mover.mode != 0 && Mover.mode != 5 || forceReset) {
                                    int aimX = Mover.focus.anchorX;
                                    int aimY = Mover.focus.anchorY;
                                    if(Mover.settled) {
                                        aimX = Mover.focus.x;
                                        aimY = Mover.focus.y;
                                    }

                                    int gap = GameState.approxDistance(aimX - this.x, aimY - this.y);
                                    if(gap > this.arriveRadius && this.team.pressLevel != 0) {
                                        this.attemptTackle(aimX, aimY, gap > 12800);
                                    } else if(allyUnit != this) {
                                        this.resetState();
                                    }
                                } else if(allyUnit != this) {
                                    this.resetState();
                                }
                            } else if(this.currentAnimation == 5) {
                                this.endAction(false);
                            } else {
                                this.resetState();
                            }
                        } else if(this.currentAnimation == 8) {
                            this.endAction(false);
                        } else {
                            this.resetState();
                        }

                        if(this.mode2 == 0 && this.actionState4 == 0) {
                            return;
                        }
                    }
                }
            }

            // A speed of -1 means no new impulse this tick. Velocity, pendingDX/DY and
            // arriveRadius then keep their previous values.
            int speed;
            switch(this.actionType) {
            case 0:
                if(this.actionDone) {
                    if(this.actionId == 23 || this.actionId == 24) {
                        this.endAction(true);
                    }

                    if(this.armed2) {
                        speed = this.animSequence;
                    } else {
                        speed = this.attackPower;
                    }

                    if(speed == this.animSequence) {
                        this.actionPhase = this.stance2 == 3 && this.idleTicks3 > 5?1:0;
                    }

                    if(this == activeUnit && GameState.controlPressed && GameState.approxDistance(this.targetX - this.x, this.targetY - this.y) <= 1280) {
                        if(this.targetX == this.x && this.targetY == this.y) {
                            speed = this.fleeSpeed;
                            applyImpulse(speed, this.velX, this.velY);
                        }
                    } else {
                        applyImpulse(speed, this.targetX - this.x, this.targetY - this.y);
                    }

                    this.actionDone = false;
                } else {
                    speed = -1;
                }

                if(this.attackOrdered && this.stuckTicks > 3) {
                    this.stuckTicks = 0;
                    this.actionType = 8;
                    this.actionPhase = 1;
                    this.actionDone = true;
                }

                this.setAction(1);
                break;
            case 1:
            case 2:
                if(this.armed2) {
                    this.resetState();
                    this.targetDirection = this.facing;
                    return;
                }

                if(this.actionDone) {
                    if(this.slot == 0) {
                        speed = this.attackPower;
                    } else if(Board.matchState != 5 && Board.stoppageTicks == 0) {
                        if(this.attackOrdered) {
                            speed = this.attackPower;
                        } else {
                            speed = this.baseSpeed * 3 / 2;
                        }
                    } else {
                        speed = this.baseSpeed >> 1;
                    }

                    applyImpulse(speed, this.targetX - this.x, this.targetY - this.y);
                    this.actionDone = false;
                } else {
                    speed = -1;
                }

                if(this.actionType == 2) {
                    this.setAction(24);
                } else {
                    this.setAction(23);
                }
                break;
            case 3:
                int markDir;
                if(activeUnit2 != null) {
                    this.team.computeMarkPoint(activeUnit2.slot, 1);
                    markDir = angleBetween(Board.markX - this.x, Board.markY - this.y);
                } else {
                    markDir = 0;
                }

                if(this.armed2) {
                    speed = this.animSequence;
                } else {
                    speed = this.attackPower;
                }

                if(activeUnit2 == null && this.facing == this.defaultHeading) {
                    applyImpulse(speed, Mover.focus.x - this.x, Mover.focus.y - this.y);
                } else if(this.isLeader && Board.chaseEnabled || activeUnit2 == null || activeUnit2.team.teamId == this.team.teamId || MathUtil.abs(angleDifference(this.facing, markDir)) > 1) {
                    int ratio;
                    // ratio is |stickY| × 256 / |stickX|, so 256 is a 45° stick; (100, 100) gives
                    // 256, inside the diagonal window 51–1287. A vertical stick gives 1500. An
                    // idle stick gives -1, which no facing test below accepts.
                    if(GameState.stickX == 0) {
                        if(GameState.stickY != 0) {
                            ratio = 1500;
                        } else {
                            ratio = -1;
                        }
                    } else {
                        ratio = (MathUtil.abs(GameState.stickY) << 8) / MathUtil.abs(GameState.stickX);
                    }

                    // Follow the stick only when it points along the current facing.
                    boolean alongFacing = false;
                    if(this.facing == 0 && ratio > 383 && GameState.stickY < 0) {
                        alongFacing = true;
                    } else if(this.facing == 1 && ratio > 51 && ratio < 1287 && GameState.stickY < 0 && GameState.stickX > 0) {
                        alongFacing = true;
                    } else if(this.facing == 2 && ratio < 171 && GameState.stickX > 0) {
                        alongFacing = true;
                    } else if(this.facing == 3 && ratio > 51 && ratio < 1287 && GameState.stickY > 0 && GameState.stickX > 0) {
                        alongFacing = true;
                    } else if(this.facing == 4 && ratio > 383 && GameState.stickY > 0) {
                        alongFacing = true;
                    } else if(this.facing == 5 && ratio > 51 && ratio < 1287 && GameState.stickY > 0 && GameState.stickX < 0) {
                        alongFacing = true;
                    } else if(this.facing == 6 && ratio < 171 && GameState.stickX < 0) {
                        alongFacing = true;
                    } else if(this.facing == 7 && ratio > 51 && ratio < 1287 && GameState.stickY < 0 && GameState.stickX < 0) {
                        alongFacing = true;
                    }

                    if(alongFacing) {
                        applyImpulse(speed, GameState.stickX, GameState.stickY);
                    } else {
                        setFacing(speed, this.facing);
                    }
                } else if(!this.isLeader || this.pathIndex2 == -1 || pathHistory[this.pathIndex2] == -1) {
                    this.facing = angleBetween(Board.markX - this.x, Board.markY - this.y);
                    applyImpulse(speed, Board.markX - this.x, Board.markY - this.y);
                } else {
                    setFacing(speed, this.facing);
                }

                if(this == activeUnit && !this.armed2 && this.team.side == 1) {
                    applyImpulse(speed, Mover.focus.x - this.x, Mover.focus.y - this.y);
                }

                if(this == backupUnit && this == allyUnit && !this.armed2) {
                    this.setAction(this.actionId);
                    break;
                }

                // Halving here still matters, because speed is read again for the rescale below.
                if(actionState5 == 4 && power > 3) {
                    speed >>= 1;
                }

                this.setAction(1);
                break;
            case 4:
            case 5:
                if(this.armed2) {
                    this.resetState();
                    this.targetDirection = this.facing;
                    return;
                }

                speed = this.baseSpeed;
                setFacing(speed, this.targetX);
                if(this.actionType == 5) {
                    this.setAction(24);
                } else {
                    this.setAction(23);
                }
                break;
            case 7:
                if(backupUnit != this && this.armed2) {
                    speed = this.fleeSpeed;
                } else {
                    speed = this.maxSpeed;
                }

                if(backupUnit != this && this.facing != this.defaultHeading) {
                    if(this.attackOrdered && this.actionPhase == 1) {
                        setVelocityByDir16(speed, this.facingIndex);
                    } else {
                        setFacing(speed, this.facing);
                    }
                } else {
                    if(this.defaultHeading != this.facing) {
                        // A difference of 4 between facings 0–7 is the opposite heading. In match
                        // state 9, that drops the unit instead of turning it.
                        if(Board.matchState == 9 && MathUtil.abs(this.defaultHeading - this.facing) == 4) {
                            this.deactivate();
                            this.resetState();
                            return;
                        }

                        this.targetDirection = this.defaultHeading;
                        this.updateMovement2();
                        this.actionPhase = 0;
                        this.attackOrdered = false;
                        return;
                    }

                    if(this.armed2) {
                        if(this.facingIndex >> 1 == this.facing || pendingTurn) {
                            setVelocityByDir16(speed, this.facingIndex);
                            pendingTurn = false;
                        } else {
                            setFacing(speed, this.facing);
                        }
                    } else {
                        applyImpulse(speed, Mover.focus.x - this.x, Mover.focus.y - this.y);
                    }
                }

                if(this.armed2 && GameState.hasStickInput() && this.team.state == 0) {
                    int moveDir = GameState.direction16(this.velX, this.velY);
                    int delta = GameState.directionDelta(moveDir, GameState.direction16(GameState.stickX, GameState.stickY));
                    // While the stick is within 4 of the movement direction in 16-direction steps,
                    // the unit turns one step per tick toward it. Otherwise it snaps to the stick.
                    // pendingIndex records the turned direction in 8-direction form.
                    if(Math.abs(delta) > 0 && Math.abs(delta) <= 4 && (this.velX != 0 || this.velY != 0)) {
                        int turnedDir = (delta > 0?1:-1) + moveDir;
                        setVelocityByDir16(speed, turnedDir);
                        pendingIndex = GameState.toDirection8(turnedDir);
                    } else {
                        setVelocityByDir16(speed, GameState.direction16(GameState.stickX, GameState.stickY));
                    }
                }

                this.setAction(32);
                break;
            case 8:
                if(this.actionDone) {
                    if(backupUnit == this) {
                        speed = this.maxSpeed;
                    } else if(this.armed2) {
                        speed = this.fleeSpeed;
                    } else {
                        speed = this.maxSpeed;
                        if(this.slot == 0 && GameState.turboMode) {
                            speed = 560;
                        }
                    }

                    applyImpulse(speed, this.targetX - this.x, this.targetY - this.y);
                    this.actionDone = false;
                } else {
                    speed = -1;
                }

                this.setAction(32);
                break;
            default:
                speed = -1;
                break;
            }

            if(Board.matchState == 0 && this == activeUnit && this.team.side == -1 && this.team == Board.playerTeam) {
                // speedTable2 holds percentages per difficulty. Tactic 2 applies the table a
                // second time with one extra percent. For example, 300 at 90 gives 270, then 270 ×
                // 91 / 100 gives 245.
                speed = speed * speedTable2[GameState.difficulty] / 100;
                if(this.team.tactics[this.team.tacticIndex] == 2) {
                    speed = speed * (speedTable2[GameState.difficulty] + 1) / 100;
                }
            }

            // The ramp restarts only from standstill, and never during actions 23 or 24.
            if(this.velX == 0 && this.velY == 0 && this.actionId != 23 && this.actionId != 24) {
                this.accelerating = true;
                this.accelStep = 1;
                this.accelTick = 0;
                this.pathStep2 = 1;
            }

            // accelMax starts at maxStep, drops 4 when armed2, drops (attackPower2 - 50) / 3, and
            // is capped at 18 with no floor. For example, maxStep 12 and attackPower2 80 give 2. A
            // value at or below accelStep ends the ramp at once, so the division below only runs
            // with accelMax of at least 2.
            this.accelMax = maxStep;
            if(this.armed2) {
                this.accelMax = maxStep - 4;
            }

            this.accelMax -= (this.attackPower2 - 50) / 3;
            if(this.accelMax > 18) {
                this.accelMax = 18;
            }

            if(speed != -1) {
                // Velocity is rescaled to 130% of speed, and the arrival radius by the same
                // factor. For speed 200: scaled is 260 and the radius is 356 × 260 / norm.
                this.arriveRadius = (speed >> 1) + 256;
                this.velX = offsetX;
                this.velY = offsetY;
                int norm = GameState.vectorLength(this.velX, this.velY);
                if(norm != 0) {
                    int scaled = speed * 130 / 100;
                    this.velX = this.velX * scaled / norm;
                    this.velY = this.velY * scaled / norm;
                    this.arriveRadius = scaled * this.arriveRadius / norm;
                }

                this.pendingDX = this.velX;
                this.pendingDY = this.velY;
            }

            // Ramp the velocity up over accelMax steps.
            if(this.accelerating) {
                ++this.accelTick;
                // accelStep advances every pathStep2 ticks. With pathStep2 1 and accelMax 4,
                // velocity becomes 2/4 and then 3/4 of pendingDX/DY, and then the ramp stops.
                if(this.pathStep2 == this.accelTick) {
                    this.accelTick = 0;
                    ++this.accelStep;
                }

                if(this.accelStep >= this.accelMax) {
                    this.accelerating = false;
                } else {
                    this.velX = this.pendingDX * this.accelStep / this.accelMax;
                    this.velY = this.pendingDY * this.accelStep / this.accelMax;
                }
            } else if(this.velX >= this.pendingDX && this.velY >= this.pendingDY) {
                this.accelerating = false;
            }

            this.mode2 = 1;
            this.actionState4 = 1;
            // Releasing control marks phase 2, and resolveSelection then lets go of backupUnit.
            if(this == activeUnit && this.team == Board.playerTeam && !GameState.controlPressed) {
                this.actionPhase = 2;
            }

            if(this.armed2) {
                if(this.mode2 == 1 && this.actionPhase == 1) {
                    this.resolveSelection();
                } else if(this.mode2 == 1 && GameState.controlPressed && GameState.hasStickInput() && this == activeUnit && this.team == Board.playerTeam) {
                    if(this.actionPhase != 2 && (this.team == Board.playerTeam && GameState.controlPressed || this.team == Board.cpuTeam)) {
                        this.deactivate();
                        backupUnit = this;
                        Mover.resolveCollision(this);
                    }
                } else {
                    followTarget(this);
                }
            }

        }
    }

    /**
     * Phase 2 releases backupUnit and follows the target. Otherwise, a player unit holding
     * control, or any CPU unit, is deactivated, becomes backupUnit and goes through collision
     * resolution.
     */
    private void resolveSelection() {
        if(this.actionPhase == 2) {
            backupUnit = null;
            followTarget(this);
        } else if(this.team == Board.playerTeam && GameState.controlPressed || this.team == Board.cpuTeam) {
            this.deactivate();
            backupUnit = this;
            Mover.resolveCollision(this);
        }

    }
}
