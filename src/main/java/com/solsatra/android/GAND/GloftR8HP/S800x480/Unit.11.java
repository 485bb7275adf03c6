package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A player actor. Many fields here are static (x2, y2, power, impulseX/Y, groundShot,
 * goalDistance, the bCdist flags), so they are shared by every Unit and one unit's call overwrites
 * what another left there.
 */
public final class Unit extends GameActor implements Updatable {
    public static int x2;
    public static int y2;
    public static int _rheight;
    public static int _rwidth;
    public static int power;
    public static boolean iNonTPlus1;
    public static int impulseX;
    public static int impulseY;
    public static boolean bCdistAboveGRIDWIDTHor10 = false;
    public static boolean bCdistAboveGRIDWIDTHor6Ors11 = false;
    public static boolean groundShot = false;
    private static int goalDistance;
    public static int fieldLimitX;
    private int aimSpread;
    public Board team;
    public Board opponent;
    private int secondarySkill;
    private int longShotSkill;
    private int accuracy;
    private int longAccuracy;
    public int shotSkill;
    public int angleCopyForNearestToBall;
    public int currentAction;
    public int moveState;
    public int facing;
    protected int targetX;
    protected int targetY;
    public int targetZ;
    public boolean iNearKineColumn;
    public boolean iNearNonKineColumn;
    public boolean bNearestToBall;
    public int holdCount;
    public int holdOffset;
    private int attackReady = 0;
    public int reactReady = -1;

    // Picks the shot or pass target (x, y, height) and power for this player.
    public final void factorInFactors(int ball_or_kine_pos) {
        int numAttackFactors = GameState.getRandomNumber(4, 12);

        int skill;
        if (opponent.isInGrid(this.x, this.y)) {
            skill = this.shotSkill;
        } else {
            skill = longShotSkill;
        }

        int accuracyLevel;
        if (opponent.isInGrid(this.x, this.y)) {
            accuracyLevel = this.accuracy;
        } else {
            accuracyLevel = longAccuracy;
        }

        // Bit 4 of attackReady gives a 30% chance to lower the height input by 5120 (20 << 8).
        if ((attackReady & 4) != 0
                && MathUtil.getRandomInt(0, 100) < 30) {
            ball_or_kine_pos -= 5120;
        }

        if (skill > 85 && MathUtil.getRandomInt(0, 10) < 3) {
            ball_or_kine_pos -= 2560;
        }

        if (GameState.gameMode == 99) {
            Board.phaseTimer = Platform.getTime() + 50;
            Board.phaseFlag = false;
        }

        if (haveTeamPossession()) {
            if (MathUtil.abs(GameActor.focus.x) > 132608) {
                targetX = team.attacksRight ? 136448 : -136448;
            } else {
                if (team.playStyle == 0) {
                    targetX = team.attacksRight ? 173568 : -173568;
                } else {
                    targetX = team.attacksRight ? 135168 : -135168;
                }
            }

            if (team.wonBallPossessionLastRound == 0) {
                int depth = (team.mirrorX(this.x) >> 8) / 10 + (team.attacksRight ? -5 : 5);
                int lateral = (this.y >> 8) / 10;
                int inputDir = GameState.inputDirection;
                targetY = GameState.getRandomNumber(0, 10) - 5;
                int facingOffset;
                // facingOffset is the facing measured against the attacking direction. Attacking
                // right, facing 7 gives 5, wrapped to -3. Attacking left, facing 1 gives relative
                // -5, which becomes 5 - 8 = -3.
                if (team.attacksRight) {
                    facingOffset = this.facing - 2;
                    if (facingOffset == 4) {
                        facingOffset = 0;
                    } else if (facingOffset > 4) {
                        facingOffset -= 8;
                    }
                } else {
                    int relative = this.facing - 6;
                    if (relative == -4) {
                        facingOffset = 0;
                    } else if (relative < -4) {
                        facingOffset = -relative - 8;
                    } else {
                        facingOffset = -relative;
                    }
                }

                // An input more than one step from the facing widens the offset by the excess.
                // Example: facing 2 and input 5 add 2.
                if (inputDir != -1 && MathUtil.abs(this.facing - inputDir) > 1) {
                    facingOffset += MathUtil.abs(this.facing - inputDir) - 1;
                }

                if (inputDir == -1 && GameState.getInputDirection() == this.facing) {
                    inputDir = this.facing;
                }

                // The input is shifted and folded so 4 becomes 0, 5 becomes -1 and 3 becomes 1. No
                // input (-1) counts as 0, and any other value passes through shifted by 2.
                if (inputDir != -1) {
                    inputDir -= 2;

                    if (inputDir == 4) {
                        inputDir = 0;
                    } else if (inputDir == 5) {
                        inputDir = -1;
                    } else if (inputDir == 3) {
                        inputDir = 1;
                    }
                } else {
                    inputDir = 0;
                }

                // Only power above 6 adds bias: 7..9 draws 0..2 and above 9 draws 2..4.
                int powerBias = power > 6 && power <= 9 ? GameState.getRandomNumber(0, 2) : power > 9 ? GameState
                        .getRandomNumber(2, 4) : 0;

                // Subtracting |x| from the goal-line value 135168 (528 << 8) measures the distance
                // to the goal line at either end without mirroring.
                int distToGoal = GameState.distance(
                        MathUtil.abs(135168) - MathUtil.abs(this.x),
                        this.y);
                goalDistance = distToGoal;

                // Example: skill 80 and depth 43 give a draw between 10 and 30 + 6 = 36.
                int spread = GameState.getRandomNumber((100 - skill) / 2, (110 - skill) + (((53 - depth) / 5) * 3));

                if (distToGoal < 33280) {
                    spread /= 2;
                    powerBias = 0;
                }

                // The sign of spread and bias follows the stick input first, then the facing, and
                // last which half of the pitch (lateral) the player is on.
                if (inputDir != 0) {
                    if (inputDir <= 0) {
                        powerBias = -powerBias;
                    }

                    if (inputDir > 0) {
                        spread += GameState.getRandomNumber(0, (MathUtil.abs(lateral) * 3) / 2);
                    } else {
                        spread = ((-spread) - GameState.getRandomNumber(0, (MathUtil.abs(lateral) * 3) / 2));
                    }
                } else {
                    if (facingOffset != 0) {
                        if (facingOffset <= 0) {
                            powerBias = -powerBias;
                        }

                        if (facingOffset > 0) {
                            spread += GameState.getRandomNumber(0, (MathUtil.abs(lateral) * 3) / 2);
                        } else {
                            spread = ((-spread) - GameState.getRandomNumber(0, (MathUtil.abs(lateral) * 3) / 2));
                        }
                    } else {
                        if (lateral < 0) {
                            powerBias = -powerBias;
                            spread = -spread + GameState.getRandomNumber(0, (lateral * 3) / 2);
                        }
                    }
                }

                int offsetY = GameState.getRandomNumber(0, (lateral * 3) / 2) + spread;

                if ((attackReady & 4) != 0
                        && powerBias != 0) {
                    if (powerBias > 0) {
                        powerBias--;
                    } else {
                        powerBias++;
                    }
                }

                if (distToGoal > 50000) {
                    targetY = GameState.getRandomNumber(-7, 7);
                }
                int baseY = targetY + offsetY;
                // Each step of input, facing or bias moves the aim by a tenth of the goal width.
                // The next line then scales by 20/25, so 50 becomes 40.
                targetY = (inputDir + facingOffset + powerBias) * (GameState.goalMaxY - GameState.goalMinY) / 10 + baseY;
                targetY = (targetY * 20) / 25;

                boolean pushOffCentre;
                if (team.playStyle == 0) {
                    pushOffCentre = (attackReady & 64) != 0
                            && GameState.getRandomNumber(0, 99) < secondarySkill - 30;
                } else {
                    pushOffCentre = (attackReady & 1) != 0
                            && GameState.getRandomNumber(0, 99) < skill - 30;
                }

                // An aim within 10 of centre is pushed 10 further out. An aim just outside a post
                // is pulled 10 back toward it.
                if (pushOffCentre) {
                    if (targetY < 10 && targetY > -10) {
                        if (targetY > 0) {
                            targetY += 10;
                        } else {
                            targetY -= 10;
                        }
                    } else {
                        if (targetY < GameState.goalMinY
                                && targetY > GameState.goalMinY - 10) {
                            targetY += 10;
                        } else if (targetY > GameState.goalMaxY
                                && targetY < GameState.goalMaxY + 10) {
                            targetY -= 10;
                        }
                    }
                }

                // The gridColumns table is indexed in rows of four per difficulty (difficulty <<
                // 2). An accuracyLevel of 4 or more reads into the next difficulty's row. Example:
                // entry 2 gives a limit of goalMinY - 20, and a target below that is set to
                // goalMinY - 10.
                if (distToGoal < 33280) {
                    if (targetY < GameState.goalMinY
                            - GameLayout.gridColumns[(GameState.difficulty << 2) + accuracyLevel] * 10) {
                        targetY = GameState.goalMinY
                                - GameLayout.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
                                * 10 + 10;
                    } else {
                        if (targetY > GameState.goalMaxY
                                + GameLayout.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
                                * 10) {
                            targetY = GameState.goalMaxY
                                    + GameLayout.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
                                    * 10 - 10;
                        }
                    }
                }
            } else {
                // The window widens by 2 × aimSpread on each side above difficulty 1 and by 3 ×
                // aimSpread otherwise. The draw is scaled, hence the >> 8.
                if (GameState.difficulty > 1) {
                    targetY = GameState.getRandomNumber(_rheight - (2 * aimSpread),
                            (2 * aimSpread) + _rwidth);
                } else {
                    targetY = GameState.getRandomNumber(_rheight - (3 * aimSpread),
                            (3 * aimSpread) + _rwidth);
                }

                targetY = targetY >> 8;

                if ((GameState.getRandomNumber(0, 99) < interpolate(skill,
                        20, 80))
                        || (attackReady & 1) != 0) {
                    if (targetY < 0) {
                        targetY = -25 + GameState.getRandomNumber(0, 7);
                    } else {
                        targetY = 25 - GameState.getRandomNumber(0, 7);
                    }
                }
            }

            if ((GameState.getRandomNumber(0, 99) < interpolate(skill, 50,
                    15))
            && iNonTPlus1 && (iNearKineColumn || iNearNonKineColumn)) {
                if (targetY > 0) {
                    targetY = GameState.goalMaxY + 10;
                } else {
                    targetY = GameState.goalMinY - 10;
                }
            } else {
                // Aims within 15 inside a post are moved 12 toward that post.
                if (GameState.getRandomNumber(0, 99) < interpolate(skill,
                        70, 20)) {
                    if (targetY < GameState.goalMinY + 15
                    && targetY > GameState.goalMinY) {
                        targetY -= 12;
                    }
                    else {
                        if (targetY < GameState.goalMaxY
                                && targetY > GameState.goalMaxY - 15) {
                            targetY += 12;
                        }
                    }
                }
            }

            // 5 * 1024 equals 20 << 8. Within that x-distance of the goal line the aim is redrawn
            // over the middle half of the goal.
            if ((MathUtil.abs(this.x - ((team.attacksRight ? 528 : -528) << 8)) < (5 * 1024))
            && GameState.getRandomNumber(0, 99) < interpolate(skill, 95,
                    100)) {
                targetY = GameState.getRandomNumber(GameState.goalMinY / 2,
                        GameState.goalMaxY / 2);
            }

            if (GameState.forcedAimActive) {
                int aimRange = interpolate(this.angleCopyForNearestToBall, 0, 0) / 10;
                int aimY = GameState.forcedAimY >> 8;

                targetY = GameState.getRandomNumber(-aimRange, aimRange)
                        + aimY;

                if (GameState.getRandomNumber(0, 99) < interpolate(
                        this.angleCopyForNearestToBall, 50, 0)) {
                    if (targetY < -15) {
                        targetY = GameState.goalMinY - 18;
                    }

                    if (targetY > 15) {
                        targetY = GameState.goalMaxY + 18;
                    }
                }
            }

            // Aims in 31..35 are pulled to 30, and those in -35..-26 are pulled to -25.
            if (GameState.getRandomNumber(0, 99) < interpolate(this.shotSkill,
                    10, 50)) {
                if (targetY > 30
                        && targetY < 36) {
                    targetY = 30;
                } else {
                    if (targetY < -25
                    && targetY > -36) {
                        targetY = -25;
                    }
                }
            }

            // Returns targetY to the scaled form used by targetX and the player position.
            targetY = targetY << 8;

            int goalAngle = angleBetween(team.mirrorX(135168) - this.x,
                    0 - this.y);
            int angleDiff = angleDifference(goalAngle, this.facing);
            int targetDist = GameState.distance(this.x - targetX,
                    this.y - targetY);
            boolean somePassCondition2;
            if (this.bNearestToBall) {
                somePassCondition2 = this.currentAction == 13;
            } else {
                // Otherwise the keeper must lie between player and target, be within 16384 (64 <<
                // 8) of the player, and be nearer the player than the target. This check runs only
                // on one draw in three of 0..2.
                int sox = opponent.goalkeeper.x;
                int soy = opponent.goalkeeper.y;
                int keeperDist = GameState.distance(sox - this.x, soy - this.y);
                somePassCondition2 = GameState.getRandomNumber(0, 2) == 0
                        && GameState.isBetween(sox, soy,
                        this.x, this.y, targetX,
                        targetY)
                        && keeperDist < 16384
                        && keeperDist < GameState.distance(sox - targetX, soy - targetY);
            }

            if (Board.currentPhase == 7) {
                GameState.setPieceFlag = true;
            } else {
                GameState.setPieceFlag = false;
            }

            // Operator precedence matters here. The && chain binds first, so somePassCondition2
            // alone makes this true even when the phase, hold and keeper tests all fail.
            boolean someTestBool = Board.currentPhase == 0
                    && team.wonBallPossessionLastRound == 1
                    && this.holdCount > 3
                    && MathUtil.abs(this.holdOffset) < 7
                    && GameState.distance(opponent.goalkeeper.x
                    - ((opponent.attacksRight ? -1 : 1) * 528 << 8),
                    opponent.goalkeeper.y) > 30720
                    && ((this.attackReady & 0x100000) != 0 || GameState.getRandomNumber(0, 1) == 0)
                    || somePassCondition2;

            // This veto overrides somePassCondition2 as well. With wonBallPossessionLastRound == 1
            // and the player near the opponent's goal, the second branch always runs.
            if (team.wonBallPossessionLastRound == 1
                    && opponent.isNearGoal(
                    this.x, this.y)) {
                someTestBool = false;
            }

            if ((!bNearestToBall && someTestBool)
                    || (bNearestToBall && bCdistAboveGRIDWIDTHor6Ors11)) {
                // pass or direct shot
                if (power < 6 && opponent.isInGrid(this.x, this.y) && team.wonBallPossessionLastRound == 0) {
                    this.targetZ = 0;
                } else {
                    this.targetZ = GameState.getRandomNumber(0, accuracyLevel * 768 + 256)
                            + ball_or_kine_pos;
                }

                int shotPower;
                if (team.wonBallPossessionLastRound == 0) {
                    // Example: power 6 and targetDist 22000 give 5 × 22000 / 11 + 25600 = 35600.
                    // Power 1 leaves the base 25600.
                    shotPower = ((power - 1) * targetDist) / 11 + 25600;
                } else {
                    // After the decrement powerStep is 0 or 1, so the power is the base or the
                    // base plus targetDist / 11.
                    int powerStep = GameState.getRandomNumber(1, 2);
                    if (opponent.isInGrid(this.x, this.y)) {
                        powerStep = GameState.getRandomNumber(1, 2);
                    }
                    powerStep--;
                    shotPower = powerStep * targetDist / 11 + 25600;
                }

                if ((this.attackReady & 0x100000) == 0) {
                    // Example: skill 80 gives jitter 4, a draw of 3..5, then scaled by << 8. The
                    // own goalkeeper is never jittered.
                    int jitter = 20 - (skill / 5);
                    int jitterX = GameState.getRandomNumber(jitter - 1,
                            jitter + 1);

                    int randY = GameState.getRandomNumber(jitter - 1,
                            jitter + 1);

                    if (this != team.goalkeeper) {
                        targetX = GameState.getRandomNumber(
                                targetX - (jitterX << 8),
                                (jitterX << 8) + targetX);
                        targetY = GameState.getRandomNumber(
                                targetY - (randY << 8),
                                (randY << 8) + targetY);
                    }
                }

                applyImpulse(shotPower, (targetX - this.x) >> 8,
                        (targetY - this.y) >> 8);

                // The new target is the player position plus the static impulseX/impulseY read
                // right after applyImpulse. Nothing that touches those statics may run between the
                // call and these two lines.
                targetX = this.x + impulseX;
                targetY = this.y + impulseY;

                this.reactReady = 4;
                this.moveState = 3;
            } else {
                if (power < 3 && opponent.isInGrid(this.x, this.y)
                        && team.wonBallPossessionLastRound == 0 && Board.currentPhase != 8
                        && Board.previousPhase != 8 && GameState.gameMode != 99) {
                    this.targetZ = 0;
                    groundShot = true;
                } else if (team.wonBallPossessionLastRound == 1) {
                    this.targetZ = ball_or_kine_pos;
                    groundShot = false;
                } else {
                    groundShot = false;
                    int roll = GameState.getRandomNumber(0, 99);
                    if (team.isInGrid(
                            this.x, this.y)) {
                        if ((this.attackReady & 4) != 0) {
                            numAttackFactors = GameState.getRandomNumber(
                                    1, 11);
                        } else {
                            numAttackFactors = GameState.getRandomNumber(
                                    0, 7);
                        }
                    } else {
                        numAttackFactors = GameState.getRandomNumber(5,
                                12);
                    }

                    int level = team.wonBallPossessionLastRound == 1 ? numAttackFactors
                            : power;

                    // Level is forced to at least 1 because the far-range draw further down
                    // divides by level. A zero there would throw ArithmeticException.
                    if (level <= 0) {
                        level = 1;
                    }

                    int basePower;
                    if (level < 6) {
                        // Example: level 3 draws 600..1200, times 3, plus 1024, giving 2824..4624.
                        basePower = GameState.getRandomNumber(level * 200, level * 200 + 600) * level + 1024;
                    } else if (level > 10) {
                        if ((this.attackReady & 4) == 0) {
                            if (level > 11) {
                                basePower = GameState.getRandomNumber(800, 2500) * level + 29952;
                            } else {
                                basePower = GameState.getRandomNumber(100, 500) * level + 29952;
                            }
                        } else if (roll < interpolate(skill, 85, 55)) {
                            basePower = GameState.getRandomNumber(100, 500) * level + 29952;
                        } else if (roll >= interpolate(skill, 50, 70)) {
                            basePower = 29952;
                        } else {
                            basePower = GameState.getRandomNumber(24952, 29952);
                        }
                    } else {
                        // Level 6 gives 9000..14200. Level 10 gives 29800..35000, which exceeds
                        // 24000 and is re-rolled by skill.
                        basePower = (level - 6) * 5200 + 9000 + GameState.getRandomNumber(0, 5200);
                        if (basePower > 24000) {
                            if (roll > interpolate(skill, 85, 95)) {
                                basePower = 24952;
                            } else if (roll > interpolate(skill, 75, 95)) {
                                basePower = GameState.getRandomNumber(300, 1500) * level + 29952;
                            } else {
                                basePower = GameState.getRandomNumber(24952, 29952);
                            }
                        }
                    }

                    this.targetZ = basePower
                            + GameState.getRandomNumber(0, accuracyLevel * 768 + 256);
                    int distToGoal = GameState.distance(
                            MathUtil.abs(135168) - MathUtil.abs(this.x),
                            this.y);
                    goalDistance = distToGoal;

                    if (GameState.forcedAimActive) {
                        int forcedZ;
                        if (level > 10) {
                            forcedZ = GameState.getRandomNumber(500,
                                    1500) * level + 29952;
                        } else {
                            if (distToGoal < 90112) {
                                if (level > 9) {
                                    if (roll > interpolate(
                                            skill, 80, 99)) {
                                        forcedZ = GameState
                                                .getRandomNumber(500,
                                                        1500)
                                                * level + 29952;
                                    } else {
                                        forcedZ = level * 2995;
                                    }
                                } else {
                                    if (level < 7) {
                                        if (roll > interpolate(
                                                skill, 50, 99)) {
                                            forcedZ = GameState.getRandomNumber(
                                                    (level - 1) * 2722,
                                                    level * 2722);
                                        } else {
                                            forcedZ = GameState.getRandomNumber(
                                                    level * 2995,
                                                    (level + 1) * 2995);
                                        }
                                    } else {
                                        if (roll > interpolate(
                                                skill, 75, 99)) {
                                            forcedZ = GameState.getRandomNumber(
                                                    (level - 1) * 2722,
                                                    level * 2722);
                                        } else {
                                            forcedZ = GameState.getRandomNumber(
                                                    level * 2995,
                                                    (level + 1) * 2995);
                                        }
                                    }
                                }
                            } else {
                                if (level > 9) {
                                    if (roll > interpolate(
                                            skill, 80, 99)) {
                                        forcedZ = GameState
                                                .getRandomNumber(500,
                                                        1500)
                                                * level + 29952;
                                    } else {
                                        forcedZ = level * 2995;
                                    }
                                } else {
                                    if (level < 7) {
                                        if (roll > interpolate(
                                                skill, 50, 99)) {
                                            forcedZ = GameState.getRandomNumber(
                                                    (level - 2) * 2995,
                                                    (level - 1) * 2995);
                                        } else {
                                            forcedZ = GameState.getRandomNumber(
                                                    level * 2995,
                                                    (level + 1) * 2995);
                                        }
                                    } else {
                                        if (roll > interpolate(
                                                skill, 75, 99)) {
                                            forcedZ = GameState.getRandomNumber(
                                                    (level - 2) * 2995,
                                                    level * 2995);
                                        } else {
                                            forcedZ = GameState.getRandomNumber(
                                                    level * 2995,
                                                    (level + 1) * 2995);
                                        }
                                    }
                                }
                            }
                        }

                        this.targetZ = forcedZ;
                    } else {
                        int farZ;
                        if (distToGoal > 50176) {
                            if (level > 8) {
                                farZ = GameState.getRandomNumber(500,
                                        1500) * level + 29952;
                            } else if (level > 4) {
                                farZ = GameState.getRandomNumber(400,
                                        1200) * level + 29952;
                            } else {
                                GameState.getRandomNumber((level - 1) * 29952 / level,
                                        (level + 1) * 29952 / level);
                                farZ = GameState.getRandomNumber(300,
                                        900) * level + 29952;
                            }
                        } else {
                            farZ = 29952;
                        }

                        this.targetZ = farZ;
                    }
                }

                int shotPower;
                if (team.wonBallPossessionLastRound == 0) {
                    if (this.targetZ != 0
                            && Board.currentPhase == 8) {
                        this.targetZ += (7 - GameState.skillLevel(skill))
                                * GameState.getRandomNumber(10, 35) * 768;
                    }

                    if (iNonTPlus1
                    && (iNearKineColumn || iNearNonKineColumn)) {
                        // Example: power 6 gives 86 × targetDist / 110, so targetDist 22000 adds
                        // 17200.
                        shotPower = 51200 - (accuracyLevel + 1) * 5120
                                + ((power - 1) * 4 + 66) * targetDist / 11 / 10;
                    } else {
                        if ((this.attackReady & 4) != 0) {
                            shotPower = 51200 + skill * 60 + 31000
                                    + ((power - 1) * 4 + 66) * targetDist / 11 / 10;
                        } else {
                            shotPower = 51200 - (110 - skill) * 300 + 31000
                                    + ((power - 1) * 4 + 66) * targetDist / 11 / 10;
                        }
                    }
                } else {
                    if (team.wonBallPossessionLastRound != 1
                            && (this.attackReady & 4) != 0 && this.holdCount < 10) {
                        numAttackFactors = GameState.getRandomNumber(8,
                                12);
                    }

                    if ((this.attackReady & 4) != 0) {
                        shotPower = 51200 + skill * 70 + 31000
                                + ((numAttackFactors - 1) * 4 + 66) * targetDist / 11 / 10;
                    } else {
                        shotPower = 51200 - (110 - skill) * 300 + 31000
                                + ((numAttackFactors - 1) * 4 + 66) * targetDist / 11 / 10;
                    }
                }

                // Below level 5, power is cut to 60%.
                if ((team.wonBallPossessionLastRound == 0 ? power : numAttackFactors) < 5) {
                    shotPower = (shotPower * 60) / 100;
                }

                // The further the facing is from the goal direction, the more power is cut: 4
                // gives 80% and ±3 gives 90%.
                if (angleDiff == 4) {
                    shotPower = (shotPower * 80) / 100;
                } else {
                    if (angleDiff == -3
                            || angleDiff == 3) {
                        shotPower = (shotPower * 90) / 100;
                    } else {
                        if (angleDiff == -2
                        || angleDiff == 2) {
                            shotPower = (shotPower * 100) / 100;
                        }
                    }
                }

                if (GameState.forcedAimActive) {
                    int goalX = GameState.goalLineX << 8;
                    targetX = (team.attacksRight ? 1 : -1) * goalX;
                    GameState.forcedAimActive = false;
                }

                // keep the target at least on the goal line
                if ((team.attacksRight && targetX < 135168)
                        || (!team.attacksRight && targetX > -135168)) {
                    targetX = team.attacksRight ? 135168 : -135168;
                    targetY = ((team.attacksRight ? 135168 : -135168) - this.x) * (targetY - this.y)
                            / (targetX - this.x) + this.y;
                }

                applyImpulse(shotPower, (targetX - this.x) >> 8,
                        (targetY - this.y) >> 8);

                targetX = this.x + impulseX;
                targetY = this.y + impulseY;

                // Far from goal (over 160 << 8), the aim is pushed outward by half to the whole
                // jitter. Closer in, with an odd facing, the shot is redirected at the opponent
                // keeper.
                if (groundShot) {
                    int jitter = 20 - (skill / 5);
                    int jitterY = GameState.getRandomNumber(jitter - 1,
                            jitter + 1);
                    int goalDist = GameState.distance(team.mirrorX(135168) - this.x, 0 - this.y);

                    if (this != team.goalkeeper && goalDist > 40960) {
                        if (targetY > 0) {
                            targetY = GameState
                                    .getRandomNumber(
                                            targetY
                                                    + ((jitterY << 8) / 2),
                                            (jitterY << 8) + targetY);
                        } else {
                            targetY = GameState
                                    .getRandomNumber(
                                            targetY
                                                    - ((jitterY << 8) / 2),
                                            targetY
                                                    - (jitterY << 8));
                        }
                    } else {
                        if (goalDist < 40960 && (this.facing % 2) == 1) {
                            applyImpulse(shotPower,
                                    (opponent.goalkeeper.x - this.x) >> 8,
                                    (opponent.goalkeeper.y - this.y) >> 8);

                            targetX = this.x + impulseX;
                            targetY = this.y + impulseY;
                        }
                    }
                }

                if (goalDistance > 90112
                        && (goalAngle % 2) == 1) {
                    int jitter = 40 - (skill / 5);
                    int jitterY = GameState.getRandomNumber(jitter - 1,
                            jitter + 1);

                    // Goal angles 3 and 5 push the aim up; the other odd angles push it down.
                    if ((goalAngle == 3) || (goalAngle == 5)) {
                        targetY = GameState
                                .getRandomNumber(targetY
                                        + ((jitterY << 8) / 2), (jitterY << 8)
                                        + targetY);
                    } else {
                        targetY = GameState
                                .getRandomNumber(targetY
                                        - ((jitterY << 8) / 2), targetY
                                        - (jitterY << 8));
                    }
                }

                this.moveState = 4;
            }

            if (Board.currentPhase != 7) {
                // (d + 5) / 10 rounds to the nearest ten. Example: 234 shows 23 and 235 shows 24.
                GameState.shotDistanceDisplay = (Board.shotDistance(this.x, this.y) + 5) / 10;
            } else {
                GameState.shotDistanceDisplay = 0;
            }

        } else {
            // no possession: move back into position
            this.moveState = 3;

            bCdistAboveGRIDWIDTHor10 = false;

            // Without possession, a player inside fieldLimitX heads along the octant toward the
            // goal at 528 << 8. Outside it, the player takes the fixed direction 2 or 6.
            if (team.attacksRight ? this.x > -fieldLimitX << 8
                    : this.x < fieldLimitX << 8) {
                this.findTarget(octantOf(((team.attacksRight ? 528 : -528) << 8) - this.x,
                        0 - this.y), 3);
            } else {
                this.findTarget(team.attacksRight ? 2 : 6, 3);
            }

            // The move target is read from the static x2/y2 right after findTarget.
            targetX = x2;
            targetY = y2;
            this.targetZ = 0;
        }

        // This mode overrides every aim chosen above with the goal line and the special Y/Z
        // values.
        if (Board.currentPhase == 8
                || GameState.gameMode == 99) {
            int goalX = GameState.goalLineX << 8;
            targetX = (team.attacksRight ? 1 : -1) * goalX;
            targetY = GameState.specialTargetY;
            this.targetZ = GameState.specialTargetZ >> 8;

            // map the height offset onto the shot height
            if (this.targetZ <= 42) {
                this.targetZ += 18;
            } else if (this.targetZ <= 83) {
                this.targetZ = (this.targetZ << 1) - 9;
            } else if (this.targetZ <= 89) {
                this.targetZ = 186;
            } else if (this.targetZ <= 99) {
                this.targetZ = (this.targetZ << 2) - 200;
            } else if (this.targetZ <= 105) {
                this.targetZ = 200;
            } else {
                this.targetZ = 340;
            }

            this.targetZ = this.targetZ << 8;

            new StringBuffer("x ").append(targetX >> 8).append("  y  ").append(targetY >> 8).append("  z  ")
                    .append(this.targetZ >> 8).append("  zOff  ").append(GameState.specialTargetZ >> 8);
            GameState.applySpecialShot();
        }

        GameState.distance(targetX - this.x, targetY - this.y);
        smoothTarget();

        boolean shotFlag = GameState.shotFlag;
        if (!Board.isActive()) {
            GameState.pendingCount = 0;
        }
    }


    /**
     * Returns the index (1..10; slot 0 is never considered) of a player with active == 0 whose
     * distance lies in [x, y]. With forward set it picks the nearest; otherwise sign is -1 and it
     * picks the farthest. With calcPass set, players where canReach is true are skipped. Returns
     * -1 when none qualify.
     */
    public final int calcTargetTeamMate(int x, int y, boolean forward, boolean calcPass) {
        int sign = forward ? 1 : -1;
        int bestidx = -1;
        int bestdist = 0;

        for (int i = 1; i < 11; i++) {
            if (team.players[i].active == 0) {
                int dist = GameState.distance(team.players[i].x - this.x, team.players[i].y - this.y);
                // The bestidx == -1 test lets the first match win regardless of the initial
                // bestdist of 0.
                if (dist >= x && dist <= y && (!calcPass || !canReach(team.players[i].x, team.players[i].y)) && (bestidx == -1 || dist * sign < bestdist * sign)) {
                    bestdist = dist;
                    bestidx = i;
                }
            }
        }

        return bestidx;
    }
}
