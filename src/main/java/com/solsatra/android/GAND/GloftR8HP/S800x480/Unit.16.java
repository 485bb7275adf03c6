package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends GameActor implements Updatable {
    private static boolean possessionChanged;
    public static int passTargetX;
    public static int passTargetY;
    public static int passTargetIndex;
    private static int oneTwoTimer;
    private static Unit oneTwoPasser;
    public static Unit oneTwoReceiver;
    public static Unit controlledUnit;
    public static int controlMode;
    public static int controlStepX;
    public static int controlStepY;
    public static int challengeIndex;
    private static int passLane;
    private static int presetAnchorY;
    private static int presetAttackMode;
    public static Unit passTarget;
    public static Unit secondaryTarget;
    public static int queuedAction;
    public static int ballOffsetX;
    public static int ballOffsetY;
    public static Unit ballCarrier;
    public static Unit lastCarrier;
    public static Unit intendedReceiver;
    public static Unit lastFieldCarrier;
    public static int receiveState;
    public static int carryTicks;
    public static Unit attackFocus;
    public static int presetTargetX;
    public static int presetTargetY;
    private static int presetAnchorX;
    public static int lastKickType = -1;
    public static boolean oneTwoActive;
    private static boolean oneTwoReturn;
    public static int setPieceSlot;
    private static long lastDribbleTime;
    public static long lastSwitchTime;
    private static int[] switchHistory;
    private static boolean switchBlocked;
    public static int pendingSwitch;
    private static int switchCooldown;
    public static Unit[] runners;
    public static Unit[] pressers;
    public static boolean[] pressing;
    public Board team;
    public Board opponentTeam;
    public int slot;
    private int passesCompleted;
    public int shots;
    private int shotsOnTarget;
    public int goals;
    private int yellowCards;
    public int redCards;
    private int tacklesAttempted;
    private int tacklesWon;
    public int fouls;
    public int assists;
    public int touches;
    public int distanceRun;
    private int passesAttempted;
    public int entryMinute;
    public int exitMinute;
    public int accuracy;
    public int moveState;
    private int runStyle;
    private int flair;
    public int commandTarget;
    private boolean sprinting;
    public boolean hasMomentum;
    public boolean offPitch;
    public int actionType;
    private int fineDirection;
    public int direction;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int targetZ;
    public boolean isTackling;
    public boolean isHeading;
    private long actionStartTime;
    private int tiredness;
    public boolean isControlled;
    public boolean onRun;
    private boolean pendingTrick;
    private boolean isTurning;
    public int animState;
    public boolean hasBall;
    public boolean isRunner;
    private int runnerState;
    private boolean runnerStarted;
    public int offPitchTimer;
    public int traitFlags = 0;
    public int pendingCommand = -1;
    public int commandParam = -1;
    public boolean isScripted = false;
    public int controlSide = -1;
    public int controlTicks = 0;

    public final void stopMoving() {
        if (this == controlledUnit) {
            // fineDirection has twice the resolution of direction (0..7), so doubling keeps the
            // controlled unit's fine heading in step with its facing.
            fineDirection = direction << 1;
        }
        velocityX = 0;
        velocityY = 0;
        moveState = 0;
        actionType = 0;
        // In actor state 101 a stopped unit turns to face the ball, unless it is playing animation
        // 107.
        if (actorState == 101 && animState != 107) {
            direction = facingToward(GameActor.ball.x - x, GameActor.ball.y - y);
        }
        targetDirection = direction;
        // A pending trick is used up only when the unit holds the ball. Otherwise it stays pending
        // and the idle animation plays.
        if (pendingTrick && hasBall) {
            pendingTrick = false;
            setAnimation(40);
        } else {
            setAnimation(0);
        }
        if (hasBall) {
            settleBall(this);
        }
        // The pass has arrived, so the receiver no longer counts as pending.
        if (this == intendedReceiver && hasBall) {
            intendedReceiver = null;
        }
    }

    public final void kickTo(int toX, int toY, int toZ, boolean lofted) {
        actionType = 3;
        // Lofted kicks record type 3 and ground kicks type 2. shouldMakeRun reads this value.
        lastKickType = !lofted ? 2 : 3;
        this.targetX = toX;
        targetY = toY;
        if (lofted) {
            setKickTarget(toX, toY, true);
        }
        this.targetZ = toZ;
        Game.distance(this.targetX - x, targetY - y);
        startKick();
    }

    // Fills the match statistics record; counters are capped at 99.
    protected final void writeStats(byte[] stats) {
        int minute = Game.currentMinute();
        // The minute is capped at 120, so minutes played always fit a signed byte.
        int cappedMinute = minute <= 120 ? minute : 120;
        // Minutes played run up to the exit minute when the player has left, else up to the capped
        // current minute. For example, entry 60 and now 95 gives 35.
        stats[0] = (byte) ((exitMinute != 0 ? exitMinute : cappedMinute) - entryMinute);
        stats[1] = (byte) ((distanceRun >> 5) * 5 / Game.distanceScale() / 1000);
        stats[2] = (byte) Game.clamp(touches, 0, 99);
        stats[3] = (byte) Game.clamp(passesAttempted, 0, 99);
        stats[4] = (byte) Game.clamp(passesCompleted, 0, 99);
        stats[5] = (byte) Game.clamp(shots, 0, 99);
        stats[6] = (byte) Game.clamp(shotsOnTarget, 0, 99);
        stats[7] = (byte) Game.clamp(goals, 0, 99);
        stats[8] = (byte) Game.clamp(assists, 0, 99);
        stats[9] = (byte) Game.clamp(tacklesAttempted, 0, 99);
        stats[10] = (byte) Game.clamp(tacklesWon, 0, 99);
        stats[11] = (byte) Game.clamp(fouls, 0, 99);
        stats[12] = (byte) Game.clamp(yellowCards, 0, 99);
        stats[13] = (byte) Game.clamp(redCards, 0, 99);
    }

    public final void takeControl() {
        if (controlledUnit != this) {
            if (controlledUnit != null) {
                // The switch time is recorded only when control passes from another unit, not on
                // the first take.
                lastSwitchTime = Platform.now();
                controlledUnit.commandParam = -1;
                controlledUnit.commandTarget = -1;
                controlledUnit.isControlled = false;
                controlledUnit.onRun = false;
                controlledUnit.sprinting = false;
                controlledUnit.setSelected(false);
                controlledUnit.controlTicks = 0;
                controlMode = 0;
                controlledUnit.pendingCommand = -1;
            }
            isControlled = true;
            controlledUnit = this;
            actionStartTime = 0L;
            if (Board.assistMode == 0 && !hasBall) {
                pendingCommand = 1;
            }
            if (slot != 0) {
                setSelected(false);
            }
            controlSide = team.side;
            // A fresh take of control clears this side's switch history entry.
            switchHistory[controlSide] = -1;
            controlTicks = 0;
            controlMode = 0;
            pendingCommand = -1;
            Game.showPlayerName(Game.playerId(team.side, slot));
        }
    }

    // Looks for a team mate in one of three lanes and sets the pass target point ahead of him.
    public final void choosePassTarget() {
        int goalX;
        // Coordinates are 8-bit fixed point (value << 8). The left-side goal value is a constant
        // rather than one derived from goalLineX.
        if (this.team.attacksRight) {
            goalX = Game.goalLineX << 8;
        } else {
            goalX = -135168;
        }
        int laneY = Game.laneY << 8;
        int reach = Game.passLength << 8;
        int height = Game.passHeight;
        // Lane offsets below laneY are 60, 140 and 260 whole units.
        int nearLaneY = laneY + 15360;
        int midLaneY = laneY + 35840;
        int farLaneY = laneY + 66560;
        Unit receiver;
        // The mid lane is always tried first. Above the centre (y > 0) the far lane comes next,
        // below it the near lane. passLane records the order of the lane that matched (2 first, 1
        // second, 3 third), not its position.
        if (this.y > 0) {
            receiver = findReceiver(this.team.side, false, goalX, midLaneY, reach, 30720);
            if (receiver == null) {
                receiver = findReceiver(this.team.side, false, goalX, farLaneY, reach, 20480);
                if (receiver == null) {
                    receiver = findReceiver(this.team.side, false, goalX, nearLaneY, reach, 20480);
                    if (receiver != null) {
                        passLane = 3;
                    }
                } else {
                    passLane = 1;
                }
            } else {
                passLane = 2;
            }
        } else {
            receiver = findReceiver(this.team.side, false, goalX, midLaneY, reach, 30720);
            if (receiver == null) {
                receiver = findReceiver(this.team.side, false, goalX, nearLaneY, reach, 20480);
                if (receiver == null) {
                    receiver = findReceiver(this.team.side, false, goalX, farLaneY, reach, 20480);
                    if (receiver != null) {
                        passLane = 3;
                    }
                } else {
                    passLane = 1;
                }
            } else {
                passLane = 2;
            }
        }
        if (receiver == null) {
            passTargetIndex = -1;
            passLane = 2;
            int radius = Game.boxLineX << 8 << 1;
            // This uses the target point left over from the previous call.
            passTarget = this.team.units[this.team.nearestUnitIndex(passTargetX, Unit.passTargetY, true, true, false, false)];
            int candidate = -1;
            // Slot 0 and the passer are skipped. When several units qualify, the highest index
            // wins.
            for (int i = 1; i < 11; i++) {
                Board ownTeam = this.team;
                int unitX = this.team.units[i].x;
                int unitY = this.team.units[i].y;
                candidate = Game.distance(((!ownTeam.attacksRight ? -Game.boxLineX + 8 : Game.boxLineX - 8) << 8) - unitX, 0 - unitY) >> 8 < radius && i != slot ? i : candidate;
            }
            if (candidate != -1) {
                receiver = this.team.units[candidate];
            }
        }
        if (receiver != null) {
            passTargetX = receiver.x;
            Unit.passTargetY = receiver.y;
            int distanceToGoal;
            if (this.team.attacksRight) {
                distanceToGoal = MathUtil.abs(135168 - receiver.x);
            } else {
                distanceToGoal = MathUtil.abs(-135168 - receiver.x);
            }
            int lead;
            // The lead ahead of the receiver is 15360 when far from goal, else half the gap. For
            // example, a 10240 gap gives a lead of 5120.
            if (distanceToGoal > 25600) {
                lead = 15360;
            } else {
                lead = distanceToGoal / 2;
            }
            // The sideways shift is 1/20 of the vertical gap to the ball. For example, 4000 gives
            // 200. Its sign depends on the passer's half and on the attack direction.
            int sideShift = MathUtil.abs(GameActor.ball.y - receiver.y) / 20;
            boolean flipShift = this.y > 0 && this.team.attacksRight || this.y < 0 && !this.team.attacksRight;
            if (this.team.attacksRight) {
                passTargetX = Game.clamp(lead + receiver.x, Game.goalLineX << 8, 135168);
            } else {
                passTargetX = Game.clamp(receiver.x - lead, -135168, -Game.goalLineX << 8);
            }
            // The target's y is kept within ±|laneY|.
            Unit.passTargetY = Game.clamp((flipShift ? -sideShift : sideShift) + receiver.y, -MathUtil.abs(laneY), MathUtil.abs(laneY));
            passTarget = receiver;
        }
        // Less accurate players get a wider random spread on the target point
        int spread = scale(accuracy, 3840, 0);
        passTargetX += Game.random(-spread, spread);
        int previousY = Unit.passTargetY;
        Unit.passTargetY = Game.random(-spread, spread) + previousY;
    }

    public final void gainPossession() {
        queuedAction = -1;
        challengeIndex = -1;
        Board.home.planReady = false;
        Board.away.planReady = false;
        if (!isScripted) {
            Board.away.resetPlan();
        }
        // The sound plays only in phase 9 or 1, and only when the ball is taken from an on-pitch
        // unit of the other team.
        if ((GameActor.matchPhase == 9 || GameActor.matchPhase == 1) && lastCarrier != null && lastCarrier != this && lastCarrier.isOnPitch() && lastCarrier.team.side != team.side) {
            Game.playSound(83);
        }
        pendingSwitch = -1;
        switchBlocked = false;
        Game.dribbleCount = 0;
        Game.tapCount = 0;
        Game.lastTapTime = 0L;
        lastDribbleTime = 0L;
        // Touches and the touch cooldown count only when the ball comes to a different unit, so a
        // carrier keeping the ball adds nothing.
        if (this != lastCarrier) {
            if (team.side == 0) {
                Game.keeperHoldTime = 0;
            }
            if (team.side != Board.focusUnit.team.side && Board.restartType != 8) {
                Board.restartType = -1;
            }
            // Cooldowns sit in one flat array with 11 entries per team, so side 1 starts at index
            // 11.
            Game.touchCooldown[slot + team.side * 11] = 30;
            touches++;
        }
        if (lastCarrier != null && lastCarrier.team.side != team.side) {
            Game.passChain = 0;
        }
        possessionChanged = false;
        // The own team's press ends when the presser himself wins the ball, or when the new
        // carrier is not the team's runner.
        if (pressers[team.side] != null && (pressers[team.side] == this || !isRunner)) {
            if (pressers[team.side] == this) {
                Game.playSound(91);
            }
            pressing[team.side] = false;
            pressers[team.side] = null;
        }
        if (pressers[opponentTeam.side] != null) {
            Game.playSound(192);
        }
        // A press by the other team always ends once this side has the ball.
        pressing[1 - team.side] = false;
        pressers[1 - team.side] = null;
        Board.restartSide = -1;
        // This must run before ballCarrier is replaced below, so lastCarrier gets the previous
        // holder. The checks above still read the older lastCarrier.
        if (ballCarrier != null) {
            ballCarrier.hasBall = false;
            lastCarrier = ballCarrier;
        }
        actionStartTime = 0L;
        pendingCommand = -1;
        if (attackFocus != null && team.side != attackFocus.team.side) {
            attackFocus = null;
        }
        if (slot == setPieceSlot || controlledUnit != null && team != controlledUnit.team) {
            setPieceSlot = -1;
        }
        hasBall = true;
        ballCarrier = this;
        if (isRecovering()) {
            setAnimation(0);
            GameActor.possessionTime = Platform.now();
        }
        receiveState = 0;
        // The one-two state is cleared whoever gains the ball. The return move starts only when
        // the planned receiver gets it from a known passer.
        if (oneTwoActive) {
            if (this == oneTwoReceiver && oneTwoPasser != null) {
                oneTwoReturn = true;
                if (moveState == 0) {
                    moveState = 1;
                }
                oneTwoTimer = 0;
            }
            oneTwoPasser = null;
            oneTwoReceiver = null;
            oneTwoActive = false;
        } else if (lastCarrier != null && lastCarrier.team.side == 1 && team.side == 0 && Game.distance(x - lastCarrier.x, y - lastCarrier.y) < 7680) {
            oneTwoReturn = true;
            if (moveState == 0) {
                moveState = 1;
            }
            oneTwoTimer = 0;
        }
        if (intendedReceiver != null) {
            // When the other team takes a ball meant for the controlled unit, switching is held
            // off for 20 updates.
            if (controlledUnit != null && intendedReceiver == controlledUnit && team.side != controlledUnit.team.side) {
                switchCooldown = 20;
            }
            intendedReceiver = null;
            receiveState = 3;
        }
        // On teams with controller 0, control follows the ball unless switching is manual.
        if (team.controller == 0 && !Board.manualSwitch) {
            takeControl();
        }
        resetMarking();
        // Both teams' units at index i are reset in the same pass. sprinting is cleared on home
        // units only.
        for (int i = 0; i < 11; i++) {
            Unit[] opponents = opponentTeam.units;
            if (i != 0) {
                int controller = team.controller;
            }
            Unit homeUnit = Board.home.units[i];
            if (Board.focusUnit != this || Board.assistMode == 0) {
                homeUnit.commandParam = -1;
                homeUnit.commandTarget = -1;
                homeUnit.pendingCommand = -1;
                homeUnit.sprinting = false;
                if (homeUnit.offPitch) {
                    homeUnit.offPitchTimer = 0;
                    homeUnit.team.returnFlags[homeUnit.slot] = true;
                    homeUnit.offPitch = false;
                }
                Unit awayUnit = Board.away.units[i];
                awayUnit.commandParam = -1;
                awayUnit.commandTarget = -1;
                awayUnit.pendingCommand = -1;
                if (awayUnit.offPitch) {
                    awayUnit.offPitchTimer = 0;
                    awayUnit.team.returnFlags[awayUnit.slot] = true;
                    awayUnit.offPitch = false;
                }
            }
        }
        // Offside is judged only for a pass between team mates.
        if (lastCarrier != null && lastCarrier.team.side == team.side && isOffside() && Game.matchState != 8) {
            Board.spotlightUnit = this;
            if (Game.matchState != 8) {
                if (Board.home.profile == 1) {
                    Game.playCommentary(208);
                } else {
                    Game.playCommentary(209);
                }
            }
            Board.triggerEvent(6, 1 - team.side, x, y);
            Game.addStat(team.side, 5);
        }
        team.refreshShape();
        opponentTeam.refreshShape();
        if (moveState == 1) {
            targetX = x;
            targetY = y;
        }
        // First touch: turn with the ball towards the held stick direction
        if (team == Board.home && Game.firstTouch && Game.isStickHeld()) {
            int moveAngle = Game.angleOf(velocityX, velocityY);
            int stickAngle = Game.angleOf(Game.stickX, Game.stickY);
            if (Math.abs(Game.angleDelta(moveAngle, stickAngle)) > 4) {
                // The stick angle has twice the resolution of direction, so halving it gives one
                // of the 8 facings.
                targetDirection = stickAngle / 2;
                int delta = directionDelta(direction, targetDirection);
                if (delta != 1 && delta != -1) {
                    velocityX = 0;
                    velocityY = 0;
                }
                boolean turnRight = Game.angleDelta(moveAngle, stickAngle) >= 0;
                if (direction != 0 && direction != 4) {
                    if (direction != 2 && direction != 6) {
                        if (direction != 1 && direction != 5) {
                            if (direction == 3 || direction == 7) {
                                if (delta == -1) {
                                    // Odd directions are diagonals. Multiplying by 512/362 (about
                                    // the square root of 2) moves the whole diagonal speed onto
                                    // one axis. For example, 707 becomes 1000. The 4/5 factor on
                                    // the next lines then keeps 80% of the speed for the turn.
                                    velocityX = (velocityX << 8) / 362 << 1;
                                    velocityY = 0;
                                } else {
                                    velocityX = 0;
                                    velocityY = (velocityY << 8) / 362 << 1;
                                }
                                velocityX = (velocityX << 3) / 10;
                                velocityY = (velocityY << 3) / 10;
                            }
                        } else {
                            if (delta == -1) {
                                velocityX = 0;
                                velocityY = (velocityY << 8) / 362 << 1;
                            } else {
                                velocityX = (velocityX << 8) / 362 << 1;
                                velocityY = 0;
                            }
                            velocityX = (velocityX << 3) / 10;
                            velocityY = (velocityY << 3) / 10;
                        }
                    } else {
                        // Even directions lie on an axis. Multiplying by 362/512 (about 0.707)
                        // splits the speed over both axes, so the diagonal keeps the same length.
                        // For example, 1000 becomes 707 on each axis, and then 80% of that is
                        // kept.
                        velocityX = velocityX * 362 >> 9;
                        if (delta == -1) {
                            velocityY = -velocityX;
                        } else {
                            velocityY = velocityX;
                        }
                        velocityX = (velocityX << 3) / 10;
                        velocityY = (velocityY << 3) / 10;
                    }
                } else {
                    velocityY = velocityY * 362 >> 9;
                    if (delta == -1) {
                        velocityX = velocityY;
                    } else {
                        velocityX = -velocityY;
                    }
                    velocityX = (velocityX << 2) / 5;
                    velocityY = (velocityY << 2) / 5;
                }
                // A three-step turn is kept only while carrying the ball. Otherwise it is cut to
                // two steps, so the turn resolves over more updates.
                if (!(hasBall && moveState == 1 && (onRun || hasMomentum) || (delta == 3 || delta == -3) && hasBall)) {
                    if (delta == 3) {
                        delta = 2;
                    } else if (delta == -3) {
                        delta = -2;
                    }
                }
                if (!isTackling && !isHeading || hasBall || team.controller != 1) {
                    int frames;
                    if (turnRight) {
                        isTurning = true;
                        setAnimation(7);
                        // A turn takes 4, 8 or 6 frames with the ball, depending on runStyle, and
                        // 12 without it.
                        frames = hasBall ? runStyle == 0 ? 4 : runStyle == 3 ? 8 : 6 : 12;
                    } else {
                        isTurning = true;
                        setAnimation(6);
                        frames = hasBall ? runStyle == 0 ? 4 : runStyle == 3 ? 8 : 6 : 12;
                    }
                    direction = targetDirection;
                    if (hasBall) {
                        setBallOffset(1280, direction);
                        // Turn frames are counted at 20 per second and converted to update ticks.
                        // For example, 6 frames at 30 fps gives 9 ticks. The ball is sent to where
                        // the carrier will be after those ticks, plus the 1280 offset ahead of
                        // him.
                        int ticks = frames * Settings.fps / 20;
                        GameActor.moveBallTo(x + velocityX * ticks + ballOffsetX, y + velocityY * ticks + ballOffsetY, ticks);
                    }
                    controlTicks = 0;
                    moveState = 0;
                } else {
                    // Without a turn animation the facing moves one delta at a time, and the mask
                    // keeps it in 0..7.
                    direction = direction + delta & 7;
                }
            }
        }
        // Every change of possession drops the previous pass targets.
        passTarget = null;
        secondaryTarget = null;
    }

    public final void losePossession() {
        if (!isScripted) {
            Board.away.resetPlan();
        }
        if (ballCarrier == this) {
            // Only the carrier releases the keeper hold and the carrier lock.
            if (slot == 0) {
                GameActor.setKeeperHolding(false);
            }
            GameActor.carrierLocked = false;
        }
        if (slot != 0) {
            lastFieldCarrier = ballCarrier;
        }
        hasBall = false;
        if (ballCarrier != null) {
            lastCarrier = ballCarrier;
        }
        ballCarrier = null;
        intendedReceiver = null;
        carryTicks = 0;
        // Control mode 3 survives the loss of the ball. Other modes reset along with their step.
        if (controlMode != 3) {
            controlMode = 0;
            controlStepX = 0;
            controlStepY = 0;
        }
    }

    public final void startRun() {
        // A controlled unit does not start a run while a pass is heading to someone else.
        if (this != controlledUnit || intendedReceiver == null || intendedReceiver == this) {
            if (!isRunner) {
                // Only one runner per team at a time
                if (runners[team.side] != null) {
                    runners[team.side].isRunner = false;
                }
                isRunner = true;
                runnerState = 1;
                runners[team.side] = this;
                team.runTimer = 0;
                if (!onRun) {
                    controlTicks = 0;
                    onRun = false;
                }
                runnerStarted = true;
                if (team.presetRuns) {
                    // Preset positions are used only with a pass target and team profile 1.
                    // Otherwise attack mode 2 is tried.
                    if (passTarget != null && team.profile == 1) {
                        team.setAttackMode(presetAttackMode);
                        team.anchorX = presetAnchorX;
                        team.anchorY = presetAnchorY;
                        team.runX = team.anchorX;
                        team.runY = team.anchorY;
                        int runDirection = directionOf(presetTargetX - x, presetTargetY - y);
                        if (team.controller == 0 && directionDelta(direction, runDirection) != 0) {
                            turnTo(runDirection);
                        }
                    } else {
                        team.setAttackMode(2);
                        int runDirection = directionOf(team.runX - x, team.runY - y);
                        // The run falls back to mode 0 when it would point away from the attacked
                        // goal, or when the run point is taken by both teams.
                        if ((team.attacksRight ? runDirection <= 0 || runDirection > 3 : runDirection <= 4 || runDirection > 7) || !team.isSpaceFree(team.runX, team.runY) && !opponentTeam.isSpaceFree(team.runX, team.runY)) {
                            team.setAttackMode(0);
                            runDirection = directionOf(team.runX - x, team.runY - y);
                        }
                        if (team.controller == 0 && directionDelta(direction, runDirection) != 0) {
                            turnTo(runDirection);
                        }
                    }
                }
            }
            if (isScripted) {
                setScriptStep(-1);
            }
        }
    }

    // Random roll whose chance depends on where the ball is and on the player's flair.
    public final boolean shouldMakeRun() {
        boolean ballBehind;
        if (team.attacksRight) {
            ballBehind = GameActor.ball.projectedX < x;
        } else {
            ballBehind = GameActor.ball.projectedX > x;
        }
        int chance;
        // For controller 1, a ball behind the player always triggers a run. A run ahead needs
        // trait bit 0x20.
        if (team.controller == 1) {
            if (ballBehind) {
                chance = 100;
            } else if ((traitFlags & 0x20) != 0) {
                chance = scale(flair, 35, 70);
            } else {
                chance = 0;
            }
        } else if (ballBehind) {
            // After a type 1 kick the chance is fixed at 40 instead of depending on flair.
            chance = lastKickType == 1 ? 40 : scale(flair, 5, 20);
        } else if ((traitFlags & 0x20) != 0) {
            chance = scale(flair, 5, 25);
        } else {
            chance = 0;
        }
        // chance is a percentage against a 0..99 roll, so 100 always runs and 0 never does.
        return Game.random(0, 99) < chance;
    }
}
