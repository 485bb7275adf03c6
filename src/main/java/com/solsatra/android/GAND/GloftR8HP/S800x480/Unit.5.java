package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends GameActor implements Updatable {
    private static boolean quickTurnAllowed;
    public static int aimTargetX;
    public static int aimTargetY;
    public static int aimTargetZ;
    public static int power;
    public static int powerStep;
    public static boolean pressurePenaltyEnabled;
    public static Unit designatedKicker;
    public static int ballOffsetX;
    public static int ballOffsetY;
    public static Unit passReceiver;
    public static Unit previousOwner;
    public static Unit challenger;
    public static Unit lastPasser;
    public static boolean precisionAim = false;
    public static int touchType = -1;
    private static boolean turnedBack;
    public static boolean statsPaused;
    private static boolean awaitingReceiver;
    public static boolean challengerShooting;
    private static boolean actionQueued;
    public static Unit lastTackler;
    public static int pressurePenalty;
    private static int pressureTime;
    private static int pressureLimit;
    private static int[] recordedDirections;
    private static boolean aimLeft;
    private static boolean aimRight;
    public static int passTargetIndex;
    public static Unit[] teamFocusPlayers;
    public int facing;
    public int ballDistance;
    public Board team;
    public Board opponentTeam;
    public int slot;
    public int interceptions;
    private int passesAttempted;
    public int passesCompleted;
    private int shotsTaken;
    private int shotsOnTarget;
    private int ballsWon;
    private int farShotSkill;
    public boolean running;
    private long runTime;
    public int actionState;
    private int shotModifier;
    public int nearShotSkill;
    public int technique;
    public int pendingAction;
    int aiTargetX;
    int aiTargetY;
    private boolean turnRequested;
    public boolean turnAllowed;
    private boolean turning;
    public int actionType;
    private int fineDirection;
    public int direction;
    protected int targetDirection;
    protected int destinationY;
    public int runSpeed;
    public boolean underPressure;
    public boolean offBalance;
    private int kickTargetX;
    private int kickTargetY;
    private int kickTargetZ;
    public boolean humanControlled;
    public boolean directionLocked;
    public int animationState;
    public int rating;
    public int traits = 0;
    private int previousFineDirection = -1;
    public int inputDirection = -1;
    public boolean tutorialMode = false;
    public int playerIndex = -1;
    public int turnStage = 0;
    private boolean touchPending = false;

    // Handles this player taking the ball: commentary, stats, tutorial marks and the first touch.
    private void onBallReceived() {
        int stepSign = -1;
        int positiveOffset = 1;
        // Reacts only to a real change of owner: either the opponent had the ball, or the ball
        // moved between teammates while this team does not hold possession.
        if (previousOwner != null && this != previousOwner && (previousOwner.team.side != team.side || !hasPossession())) {
            int sameTeam;
            if (previousOwner.team.side == team.side) {
                sameTeam = 1;
            } else {
                sameTeam = 0;
            }
            if (touchType == 1) {
                GameState.playCommentary(sameTeam != 0 ? 86 : 84);
            } else if (GameActor.matchState == 0 && teamFocusPlayers[team.side] == null && challenger == null && (team.attacksRight ? previousOwner.posX < posX : previousOwner.posX > posX)) {
                GameState.playCommentary(sameTeam != 0 ? GameState.praiseComments[GameState.randomInt(0, 2)] : 93);
            } else if (GameActor.matchState == 1 && sameTeam != 0) {
                GameState.playCommentary(80);
            } else if (sameTeam == 0) {
                onPossessionLost();
            }
        }
        int teammateHeader = touchType == 1 && previousOwner != null && previousOwner.team.side == team.side ? 1 : 0;
        touchType = -1;
        if (touchPending) {
            touchPending = false;
        }
        if (!tutorialMode) {
            Board.awayTeam.clearMarks();
        }
        if (tutorialMode && Board.getTutorialStage() == 2 && slot == GameState.tutorialSlots[1] && team.side == 1 && MathUtil.abs(direction - (team.players[GameState.tutorialSlots[2]].facing + 4) % 8) >= 3) {
            Board.awayTeam.markPlayer(GameState.tutorialSlots[1]);
        }
        if (tutorialMode && (Board.getTutorialStage() == 2 || Board.getTutorialStage() == 1) && slot == GameState.tutorialSlots[0] && team.side == 1
                && MathUtil.abs(direction - (team.players[GameState.tutorialSlots[1]].facing + 4) % 8) >= 3) {
            Board.awayTeam.markPlayer(GameState.tutorialSlots[0]);
            Board.awayTeam.markPlayer(GameState.tutorialSlots[1]);
            if (Board.getTutorialStage() == 2) {
                Board.awayTeam.markPlayer(GameState.tutorialSlots[2]);
            }
        }
        // Play modes 0 and 4 switch to mode 1 once a player has the ball.
        if (team.playMode == 0 || team.playMode == 4) {
            team.playMode = 1;
        }
        int wonBall;
        // An opponent challenging close by wins the ball straight away.
        if (challenger != null && challenger.team.side != team.side && GameState.distance(challenger.posX - posX, challenger.posY - this.posY) < 6400) {
            if (GameState.randomInt(0, 3) < 4) {
                challenger.setAnimationState(16);
                challenger.playAnimation(Animations.blockAnimation);
            } else {
                challenger.setAnimationState(17);
                challenger.playAnimation(40);
            }
            ballsWon++;
            computeBallOffset(5120, direction);
            GameActor.launchBall(4, GameActor.ball.posX + ballOffsetX, GameActor.ball.posY + ballOffsetY, 0, -1, -1);
            wonBall = 1;
        } else {
            wonBall = 0;
        }
        // A teammate of the tackler gathering the loose ball credits him with an interception and
        // drops any queued kick and meter.
        if (lastTackler != null && lastTackler.team.side == team.side) {
            lastTackler.interceptions++;
            GameState.addTeamStat(team.side, 9);
            pendingAction = -1;
            power = 0;
            powerStep = 0;
        } else if (challenger == null && previousOwner != null && previousOwner.team.side != team.side && (GameActor.matchState == 0 || GameActor.matchState == 1 || GameActor.matchState == 9)) {
            ballsWon++;
            wonBall = 1;
        }
        // Reset so that one interception is credited only once.
        lastTackler = null;
        // A pass from a teammate counts as completed.
        if (previousOwner != this && previousOwner.team.side == team.side && !statsPaused && (GameActor.matchState == 0 || GameActor.matchState == 1 || GameActor.matchState == 9)) {
            awaitingReceiver = false;
            lastPasser = previousOwner;
            previousOwner.passesCompleted++;
            GameState.addTeamStat(team.side, 12);
        }
        int directionChanged = inputDirection != -1 && inputDirection != direction ? 1 : 0;
        if (team.controlType == 1) {
            if (team.hasRole(slot, 11)) {
                int goalDirection = directionOf((team.attacksRight ? GameState.halfFieldLength << 8 : -GameState.halfFieldLength << 8) - posX, 0 - this.posY);
                // A goal lying in direction 0 or 4 queues no kick; a hint is shown instead.
                if (goalDirection != 0 && goalDirection != 4) {
                    pendingAction = 4;
                } else {
                    GameState.showHint();
                    pendingAction = -1;
                }
            } else if (team.hasRole(slot, 10) && team.isInPenaltyArea(posX, this.posY)) {
                pendingAction = 2;
            }
            // In match states 1 and 9, a low ball with an opponent closer than 4352 makes the AI
            // pass first time instead of holding it.
            if ((GameActor.matchState == 1 || GameActor.matchState == 9) && pendingAction == -1 && GameActor.ball.posZ < 6144 && getClosestPlayer(1 - team.side, false).ballDistance < 4352) {
                pendingAction = 2;
            } else if ((pendingAction == 2 || pendingAction == 4) && GameActor.ballReleased) {
                pendingAction = -1;
            }
        } else if (wonBall != 0 && (pendingAction == 2 || pendingAction == 4)) {
            pendingAction = -1;
        }
        if (!executePendingAction()) {
            if (!turning) {
                turning = turnAllowed && turnRequested;
            }
            int turnDelta;
            if (turning && inputDirection != -1) {
                turnDelta = directionDelta(direction, inputDirection + 8 & 7);
            } else {
                turnDelta = 7;
            }
            int fineDelta = fineDirectionDelta(fineDirection & 0xf, GameState.inputFineDirection);
            // A human turn happens when this player is the challenger and the fine input changed
            // with under 3 coarse steps to turn, or differs from fineDirection by under 6 fine
            // steps.
            if (team.controlType == 0 && GameState.inputActive && challenger == this
                    && (GameState.inputFineDirection != -1 && GameState.inputFineDirection != previousFineDirection && MathUtil.abs(turnDelta) < 3 || GameState.inputFineDirection != -1 && GameState.inputFineDirection != fineDirection && MathUtil.abs(fineDelta) < 6)) {
                awaitingReceiver = false;
                if (actionState == 1) {
                    // A second turn request while turnStage is 1 finishes the turn instead of
                    // starting another.
                    if (turnStage == 1) {
                        clearPendingAction();
                        finishTurn();
                        return;
                    }
                    if (humanControlled) {
                        turning = turnDelta != 0;
                        directionLocked = true;
                        turnStage = 1;
                        int turnStep;
                        if (fineDelta > 0) {
                            turnStep = 1;
                        } else if (fineDelta < 0) {
                            turnStep = -1;
                        } else if (GameState.inputFineDirection % 2 != 0) {
                            turnStep = fineDirection - previousFineDirection;
                        } else {
                            turnStep = 0;
                        }
                        previousFineDirection = fineDirection;
                        // stepSign starts at -1, so any negative turnStep gives -1, a positive one
                        // gives 1 and zero gives 0.
                        if (turnStep > 0) {
                            stepSign = 1;
                        } else if (turnStep >= 0) {
                            stepSign = turnStep;
                        }
                        // Turn one step of the 16-way direction and map it to the 8-way one.
                        fineDirection = fineDirection + stepSign & 0xf;
                        // When turning back onto a fine value with value % 4 == 1, the 8-way
                        // direction rounds up instead of down; fine 5 maps to (5 + 1) >> 1 = 3
                        // rather than 5 >> 1 = 2.
                        if (stepSign < 0 && fineDirection % 4 == 1) {
                            turnedBack = true;
                            setDirection(fineDirection + 1 >> 1);
                        } else {
                            setDirection(fineDirection >> 1);
                        }
                        runSpeed = 7;
                        running = false;
                        runTime = 0L;
                        // Indexed by playerIndex, which starts at -1; it must be set to a valid
                        // slot before a human player receives the ball.
                        recordedDirections[playerIndex] = direction;
                        clearPendingAction();
                        if (team == Board.homeTeam && GameState.inputActive && GameState.isQuickActionEnabled() && tryQuickAction()) {
                            return;
                        }
                        startRunning();
                    }
                    return;
                }
            }
            if (turnRequested) {
                directionLocked = true;
                turnStage = 1;
            }
            int wonInOpenPlay;
            if (wonBall != 0 && GameActor.matchState == 0) {
                wonInOpenPlay = 1;
            } else {
                wonInOpenPlay = 0;
            }
            // No touch sound plays for the challenger, or when the player keeps his own ball under
            // active input.
            if (this != challenger && (this != previousOwner || !GameState.inputActive)) {
                GameState.playSound(205);
            }
            if (directionChanged != 0) {
                awaitingReceiver = false;
                targetDirection = inputDirection;
                if (humanControlled) {
                    recordedDirections[playerIndex] = inputDirection;
                }
                // A snapshot of the static flag taken before clearPendingAction runs.
                boolean quickTurnAllowed = Unit.quickTurnAllowed;
                clearPendingAction();
                // Input pointing opposite to facing (facing + 4 & 7) turns the player on the spot.
                // AI players may always do this, human players only when quick turns are allowed,
                // and only in open play off another player's touch.
                if (directionsMatch(facing + 4 & 7, targetDirection) && (team.controlType == 1 || team.controlType == 0 && quickTurnAllowed) && previousOwner != this && GameActor.matchState == 0) {
                    direction = targetDirection;
                    stopMoving();
                    alignToDirection();
                    runSpeed = 7;
                    actionType = 1;
                } else if (wonInOpenPlay != 0 && humanControlled) {
                    targetDirection = direction;
                    runTime = 0L;
                    recordedDirections[playerIndex] = direction;
                    runSpeed = 3;
                    running = false;
                    startRunning();
                } else if (team != Board.homeTeam || !GameState.inputActive || !GameState.isQuickActionEnabled()) {
                    trapBall();
                    actionType = 0;
                    if (humanControlled) {}
                }
            } else if (wonInOpenPlay == 0 && teammateHeader == 0 || team.controlType != 0) {
                if ((GameActor.matchState == 9 || GameActor.matchState == 1) && !GameActor.ballReleased) {
                    // When the ball is still travelling in a set-piece state, the player turns to
                    // face back along its path (+ 4 & 7).
                    setDirection(directionOf(GameActor.ball.velX, GameActor.ball.velY) + 4 & 7);
                }
                // A high ball is headed on or knocked down.
                if (previousOwner != this && GameActor.ball.posZ > 7168 && GameActor.matchState != 4 && GameActor.matchState != 2 && GameActor.matchState != 5) {
                    stopMovement();
                    int powerHeader;
                    if (GameState.randomInt(1, 100) <= 50) {
                        setAnimationState(150);
                        powerHeader = 1;
                    } else {
                        setAnimationState(10);
                        powerHeader = 0;
                    }
                    clearPendingAction();
                    if (powerHeader != 0) {
                        if (team.controlType == 0 && GameState.tutorialStep == 8) {
                            boolean tutorialActive = Board.tutorialActive;
                            notifyHeader();
                        }
                        actionState = 14;
                        computeBallOffset(2560, direction);
                        GameActor.ball.posX = posX;
                        // The ball is nudged one unit in Y on the side of the offset, or stays
                        // level when the offset is zero.
                        GameActor.ball.posY = this.posY + (ballOffsetY <= 0 ? ballOffsetY < 0 ? -1 : 0 : positiveOffset);
                        GameActor.ball.posZ = 12800;
                        GameActor.launchBall(4, posX + ballOffsetX, this.posY + ballOffsetY, 0, -1, -1);
                    } else {
                        computeBallOffset(1536, direction);
                        int savedFriction = GameActor.ball.friction;
                        GameActor.ball.posX = posX + ballOffsetX;
                        GameActor ballActor = GameActor.ball;
                        int baseY = this.posY;
                        ballActor.posY = (ballOffsetY > 0 ? 1 : ballOffsetY < 0 ? -1 : 0) + baseY;
                        GameActor.ball.posY = this.posY + ballOffsetY;
                        GameActor.launchBall(5, posX + ballOffsetX, this.posY + ballOffsetY, GameActor.ball.posZ, -1, -1);
                        GameActor.ball.posX = GameActor.ball.posX - 256;
                        GameActor.deflected = 1;
                        GameActor.ball.posZ = 10240;
                        GameActor.ball.accelX = 0;
                        GameActor.ball.accelY = 0;
                        GameActor.ball.velX = 0;
                        GameActor.ball.velY = 0;
                        GameActor.ball.velZ = -768;
                        GameActor.ball.friction = savedFriction;
                        GameActor.ball.friction = Config.deflectFriction;
                        GameActor.airDrag = Config.deflectAirDrag;
                        GameActor.groundDrag = Config.deflectGroundDrag;
                        GameActor.updateBallPath(-1, -1);
                    }
                } else {
                    if (challenger == null || this != challenger) {
                        velX = 0;
                        velY = 0;
                    }
                    int controlLevel;
                    if (GameActor.ball.velX == 0 && GameActor.ball.velY == 0) {
                        controlLevel = 2;
                    } else if (team.controlType == 1) {
                        // A ball arriving two or more 8-way steps off the player's direction is
                        // trapped with the heavier touch.
                        if (MathUtil.abs(directionDelta(direction, directionOf(GameActor.ball.velX, GameActor.ball.velY))) >= 2) {
                            // In open play a ball already nearer than 1280 is placed 1280 ahead
                            // before the trap.
                            if (ballDistance < 1280 && GameActor.matchState == 0) {
                                computeBallOffset(1280, direction);
                                GameActor.ball.posX = posX + ballOffsetX;
                                GameActor.ball.posY = this.posY + ballOffsetY;
                            } else if (GameActor.matchState == 1 || GameActor.matchState == 9) {
                                stopMovement();
                            }
                            setAnimationState(29);
                            controlLevel = 6;
                        } else if (canReach(GameActor.ball.posX, GameActor.ball.posY)) {
                            setAnimationState(30);
                            controlLevel = 6;
                        } else {
                            controlLevel = 2;
                        }
                    } else if ((team.attacksRight && direction > 0 && direction < 4 || !team.attacksRight && direction > 4) && actionState == 1 || challenger != null && this == challenger) {
                        controlLevel = 2;
                    } else {
                        if (ballDistance < 1280 && GameActor.matchState == 0) {
                            computeBallOffset(1280, direction);
                            GameActor.ball.posX = posX + ballOffsetX;
                            GameActor.ball.posY = this.posY + ballOffsetY;
                        } else if (GameActor.matchState == 1 || GameActor.matchState == 9) {
                            stopMovement();
                        }
                        setAnimationState(29);
                        controlLevel = 6;
                    }
                    computeBallOffset(1280, targetDirection);
                    // The ball is sent ahead by the player's velocity times twice the control
                    // level: 4 frames for a light touch, 12 for a trap.
                    int bounceDistance = controlLevel << 1;
                    clearPendingAction();
                    GameActor.sendBall(posX + ballOffsetX + velX * bounceDistance, this.posY + ballOffsetY + velY * bounceDistance, bounceDistance);
                }
            } else {
                clearPendingAction();
                targetDirection = direction;
                runTime = 0L;
                recordedDirections[playerIndex] = direction;
                runSpeed = 3;
                running = false;
                startRunning();
            }
        }
    }

    // Starts the pass, shot or set-piece kick that was queued for this player; returns true if one was started.
    private boolean executePendingAction() {
        // actionType is put back to its entry value before setActionState in every branch.
        int savedActionType = this.actionType;
        boolean handled;
        if (pendingAction == 2) {
            passTargetIndex = -1;
            actionQueued = true;
            if (team.controlType == 0) {
                // A human pass is refused when the ball came from an opponent. It returns before
                // the queued direction is cleared, so the queued direction stays set.
                if (previousOwner.team.side != team.side) {
                    return false;
                }
                // Without stick input the pass goes the way the player is facing.
                if (inputDirection == -1) {
                    inputDirection = direction;
                }
                if (GameState.queuedDirection == -1) {
                    GameState.queuedDirection = direction;
                }
                if (hasPresetPassTarget()) {
                    passTo(Board.presetPassX, Board.presetPassY, Board.presetPassTarget.slot, precisionAim);
                } else {
                    selectPassTarget(GameState.queuedDirection, 0);
                    passTo(aimTargetX, aimTargetY, aimTargetZ, precisionAim);
                }
            } else {
                passTo(aiTargetX, aiTargetY, -1, false);
            }
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            this.actionType = savedActionType;
            setActionState(2, true);
            handled = true;
        } else if (pendingAction == 3) {
            if (team.controlType == 0) {
                if (canAutoAim() && !precisionAim) {
                    autoAim();
                } else {
                    if (GameState.queuedDirection == -1) {
                        GameState.queuedDirection = direction;
                    }
                    boolean found = selectPassTarget(GameState.queuedDirection, 2);
                    if (precisionAim) {
                        if (!found) {
                            found = selectPassTarget(GameState.queuedDirection - 1 & 7, 2);
                        }
                        // With precision aim, this tries the queued direction, then one step each
                        // way (-1 & 7, then +1 & 7), and uses mode 3 on the queued direction only
                        // if all three fail.
                        if (!found ? !selectPassTarget(GameState.queuedDirection + 1 & 7, 2) : !found) {
                            selectPassTarget(GameState.queuedDirection, 3);
                        }
                    }
                }
                shootAt(aimTargetX, aimTargetY, 5120, precisionAim);
            } else {
                shootAt(aiTargetX, aiTargetY, 5120, false);
            }
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            actionQueued = true;
            aimLeft = false;
            aimRight = false;
            this.actionType = savedActionType;
            setActionState(3, true);
            handled = true;
        } else if (pendingAction == 4) {
            // Meter power scaled by 29952 / 12; power 6 gives 6 * 29952 / 12 = 14976. This value
            // is used only in play mode 1.
            int kickPower = power * 29952 / 12;
            if (team.playMode != 1) {
                if (team.playMode == 0) {
                    // The shift binds looser than +, so this is (basePower + random) << 8;
                    // basePower 20 plus a roll of 7 gives 27 << 8 = 6912.
                    kickPower = GameState.basePower + GameState.randomInt(5, 10) << 8;
                } else {
                    // The skill used depends on whether the kicker stands in the opponent's
                    // penalty area.
                    int skillPenalty = (opponentTeam.isInPenaltyArea(posX, posY) ? nearShotSkill : farShotSkill) / 10;
                    // Computed as (basePower + roll - skillPenalty) << 8; a skill of 40 gives a
                    // penalty of 4, so base 20 and a roll of 10 give 26 << 8 = 6656.
                    kickPower = GameState.basePower + GameState.randomInt(7, 13) - skillPenalty << 8;
                }
            }
            setKickPower(kickPower);
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            // Only actionType 4 starts a shot (state 4); any other type becomes a lofted kick
            // (state 3).
            if (this.actionType == 4) {
                this.actionType = savedActionType;
                if (challenger != null && challenger == this) {
                    challengerShooting = true;
                }
                setActionState(4, true);
            } else {
                this.actionType = savedActionType;
                setActionState(3, true);
            }
            handled = true;
        } else if (team == Board.awayTeam && this == designatedKicker) {
            int kickPower = power * 29952 / 12;
            if (team.playMode != 1) {
                if (team.playMode == 0) {
                    kickPower = GameState.basePower + GameState.randomInt(5, 10) << 8;
                } else {
                    int skillPenalty = (opponentTeam.isInPenaltyArea(posX, posY) ? nearShotSkill : farShotSkill) / 10;
                    kickPower = GameState.basePower + GameState.randomInt(7, 13) - skillPenalty << 8;
                }
            }
            setKickPower(kickPower);
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            if (this.actionType == 4) {
                this.actionType = savedActionType;
                if (challenger != null && challenger == this) {
                    challengerShooting = true;
                }
                setActionState(4, true);
            } else {
                this.actionType = savedActionType;
                setActionState(3, true);
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // Releases the ball when the kick animation reaches its contact frame.
    private void updateKick() {
        // && binds tighter than ||, so the release runs either for an open-play shot in animation
        // state 15 by the ball's team, or for any kick requested when this player is not the
        // previous owner and no receiver is set.
        if (GameActor.matchState == 0 && previousOwner.team.side == team.side && actionState == 4 && animationState == 15 || previousOwner != this && passReceiver == null && team.kickRequested) {
            AnimationPlayer player = new AnimationPlayer(animator.getSprite(), 0, 0);
            player.setAnimation(currentAnimation, -1);
            player.setFrame(currentFrame);
            int frameCount = player.getFrameCount();
            int lastFrame = animationState == 15 ? 2 : 3;
            if (frameCount > 1 && currentFrame == --lastFrame && frameCount - 1 == 0 && ballDistance < 5120) {
                clearPendingAction();
                stopMoving();
                // Release height is 256 in open play; otherwise it is 3584 for animation state 15
                // and 7680 for the rest.
                int heightByType = animationState == 15 ? 3584 : 7680;
                int kickHeight = GameActor.matchState == 0 ? 256 : heightByType;
                computeBallOffset(3072, direction);
                GameActor.ball.posX = posX + ballOffsetX;
                GameActor.ball.posY = posY + ballOffsetY;
                GameActor.ball.posZ = kickHeight;
                if (actionState == 2) {
                    GameActor.kickModifier = 0;
                    if ((traits & 8) != 0) {
                        GameActor.kickModifier = Config.passSkillBonus;
                    }
                    if (pressurePenaltyEnabled && (underPressure || offBalance) && pressureTime >= pressureLimit) {
                        // The pass loses more the lower the skill rank; rank 5 with
                        // pressurePenalty 96 takes (8 - 5) * 96 / 48 = 6. This applies only once
                        // pressureTime has reached pressureLimit.
                        GameActor.kickModifier -= (8 - GameState.skillRank(technique)) * pressurePenalty / 48;
                    }
                    GameActor.launchBall(0, kickTargetX, kickTargetY, 0, -1, -1);
                    GameState.addTeamStat(team.side, 10);
                    passesAttempted++;
                    new StringBuffer(" DEVON DEBUG |PASS SINI | power : ").append(power);
                    GameState.playSound(204);
                } else if (actionState == 3) {
                    GameActor.launchBall(1, kickTargetX, kickTargetY, kickTargetZ, -1, -1);
                    GameState.addTeamStat(team.side, 10);
                    passesAttempted++;
                    new StringBuffer(" DEVON DEBUG |PASS SONO | power : ").append(power);
                    GameState.playSound(204);
                } else if (actionState == 4) {
                    GameActor.kickModifier = shotModifier;
                    GameActor.launchBall(2, kickTargetX, kickTargetY, kickTargetZ, -1, -1);
                    GameState.addTeamStat(team.side, 0);
                    shotsTaken++;
                    if (isShotOnTarget()) {
                        GameState.addTeamStat(team.side, 1);
                        shotsOnTarget++;
                    }
                    for (int sound = 14; sound <= 15; sound++) {
                        GameState.stopSound(sound);
                    }
                    // Soft shots play at 75% of the sound volume; a volume of 80 gives 60.
                    if (power <= 5) {
                        GameState.playSoundAtVolume(203, GameState.soundVolume * 75 / 100);
                    } else if (power > 5) {
                        GameState.playSound(203);
                    }
                }
                Unit opponent = getClosestPlayer(1 - team.side, false);
                // The nearest opponent reacts only if standing or running and within 8192.
                if (opponent != null && (opponent.actionState == 0 || opponent.actionState == 1) && GameState.distance(posX - opponent.posX, posY - opponent.posY) < 8192) {
                    opponent.setReaction(3);
                }
                // Cleared so a single request releases the ball only once.
                team.kickRequested = false;
            }
        }
    }
}
