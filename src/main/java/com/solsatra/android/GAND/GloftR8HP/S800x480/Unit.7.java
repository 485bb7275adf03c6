package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends Mover implements Updatable {
    private static int tackleRoll;
    public static Unit contactA;
    private static Unit awayMarker;
    private static Unit lastDuelLoser;
    public static Unit lastDuelWinner;
    private static long lastDuelTime;
    public static Unit activeUnit;
    public static int actionState5;
    public static boolean aiFrozen;
    private static boolean contactActive;
    public static boolean canDodge;
    private static boolean duelJustStarted;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit backupUnit;
    public static Unit formerUnit;
    public static boolean ballStolen;
    public static Unit missedTackler;
    private static int rightBound;
    private static int halfWidth;
    private static int topBound;
    private static int bottomBound;
    public static int leftBound;
    private static int halfWidthPixels;
    public static int recentTouchWindow;
    public static int touchDecayStep;
    private static int duelFrame;
    private static int duelStep;
    private static int duelBase;
    public static int duelOffset;
    private static int[] duelOffsetTable;
    private static int duelExtra;
    private static int duelLimit;
    private static int duelState;
    public static Unit[] pairUnits;
    private static int farRightBound;
    public int active;
    public int defaultHeading;
    public int distance;
    public Board team;
    public Board arena;
    public int slot;
    private int tackleCount;
    public int stealCount;
    private int moveSpeed;
    public int mode2;
    private int bodyWeight;
    public int tackleSkill;
    public int agility;
    private int aggression;
    private int defense;
    public int diveSkill;
    public boolean canTurn;
    public int pendingMode;
    public int facing;
    protected int targetDirection;
    public boolean winFlag2;
    private long lastTouchTime;
    public int touchTier;
    public int priority;
    private int cachedScore;
    public boolean isLeader;
    public int actionId;
    public boolean powerTackle;
    public int currentAnimation;
    public int flags = 0;
    public int pendingAction = -1;

    private void beginTackle() {
        tackleCount++;
        // && binds tighter than ||. The tackle goes ahead either when this team has controlType 0
        // and backupUnit is on the other side, or when activeUnit2 is on the other side and this
        // unit is not already in action 15 or 90.
        if (team.controlType == 0 && backupUnit != null && backupUnit.team.side != team.side || activeUnit2 != null && activeUnit2.team.side != team.side && actionId != 15 && actionId != 90) {
            // On difficulty 0, a controlType 0 owner whose x sign is opposite to its attack
            // direction cannot be tackled. The tackle is dropped.
            if (GameState.difficulty == 0 && activeUnit2 != null && activeUnit2.team.controlType == 0 && (activeUnit2.team.attacksRight && activeUnit2.x < 0 || !activeUnit2.team.attacksRight && activeUnit2.x > 0)) {
                pendingMode = 0;
            } else {
                int tackleStep = Tuning.tackleStep;
                facing = defaultHeading;
                computeStepOffset(tackleStep, facing);
                velX = offsetX;
                velY = offsetY;
                // Mode 0 halves the tackle velocity. The arithmetic shift rounds negative values
                // down.
                if (mode2 == 0) {
                    velX >>= 1;
                    velY >>= 1;
                }
                // Friction is minus one twelfth of the velocity, truncated toward zero: velX 6144
                // gives frictionX -512.
                frictionX = -velX / 12;
                frictionY = -velY / 12;
                // The roll is kept in a static so that performTackle, called next, reads this same
                // value.
                tackleRoll = GameState.random(0, 10);
                GameState.recordEvent(team.side, 11);
                performTackle();
            }
        } else {
            pendingMode = 0;
        }
    }

    public static void clearFocus() {
        if (activeUnit != null) {
            activeUnit.postTouchDistance = -1;
            activeUnit.preTouchDistance = -1;
            activeUnit.postTouchDistance2 = false;
            activeUnit.isLeader = false;
            activeUnit.setActive(false);
            activeUnit = null;
        }
        // actionState5 is reset even when there is no active unit.
        actionState5 = 0;
    }

    private void performTackle() {
        prepareKick();
        Unit opponent = null;
        if (activeUnit2 != null) {
            opponent = activeUnit2;
        } else if (backupUnit != null) {
            opponent = backupUnit;
        }
        if (opponent != null && opponent.team.side != team.side) {
            int direction;
            if (activeUnit2 != null) {
                direction = directionOf(x - activeUnit2.x, y - activeUnit2.y);
            } else if (backupUnit != null) {
                direction = directionOf(x - Mover.focus.x, y - Mover.focus.y);
            } else {
                direction = -1;
            }
            int tackleRoll = Unit.tackleRoll;
            // the ball owner may avoid the tackle
            int ownerDodges;
            // The owner dodges in two cases: it has flag 0x10 and the roll (0..10) is below 6, or
            // its scaled agility is below the roll. It must also not already be in mode 15, be no
            // more than 4352 (17 << 8) from the tackler, and not be in slot 0.
            if (activeUnit2 != null && ((activeUnit2.flags & 0x10) != 0 && tackleRoll < 6 || scaleStat(activeUnit2.agility, 9, 5) < tackleRoll) && activeUnit2.mode2 != 15 && distance <= 4352
                    && activeUnit2.slot != 0) {
                ownerDodges = 1;
            } else {
                ownerDodges = 0;
            }
            int ownerIsKeeper;
            if (activeUnit2 != null && activeUnit2.slot == 0) {
                ownerIsKeeper = 1;
            } else {
                ownerIsKeeper = 0;
            }
            if (ownerDodges != 0 && activeUnit2 != null) {
                Mover.autoControl = false;
                new StringBuffer("nextST:").append(activeUnit2.mode2);
                GameState.debugLog();
                activeUnit2.pendingMode = activeUnit2.mode2;
                // Mode 15 also blocks a second dodge, because the dodge test above requires mode2
                // != 15.
                activeUnit2.mode2 = 15;
                // setOffsetVector writes the shared offsetX/offsetY, so the velocity must be
                // copied from them before any other call that writes them.
                setOffsetVector(activeUnit2.moveSpeed, activeUnit2.facing);
                activeUnit2.targetDirection = activeUnit2.facing;
                activeUnit2.velX = offsetX;
                activeUnit2.velY = offsetY;
                activeUnit2.setAction(119);
                GameState.playSound(58);
            }
            if (ownerIsKeeper == 0) {
                setAction(90);
                mode2 = 6;
                GameState.playVoice(206);
                if (ownerDodges == 0) {
                    // Both tackle speeds are the same base of 5120 plus (tackleSkill - 75) * 10 /
                    // 25, and the shift applies to the whole sum because + binds tighter than <<.
                    // So it is doubled only when no unit owns the ball. With tackleSkill 100 that
                    // is 5130, or 10260 with no owner; tackleSkill 50 gives 5110.
                    int tackleSpeed = activeUnit2 == null ? (tackleSkill - 75) * 10 / 25 + 5120 << 1 : (tackleSkill - 75) * 10 / 25 + 5120;
                    // A slot 0 unit outside its own penalty area uses diveSkill for its speed
                    // instead of tackleSkill.
                    setOffsetVector(slot == 0 && !team.isInPenaltyArea(x, y) ? scaleStat(diveSkill, 200, 100) << 8 : tackleSpeed, facing);
                    // Reach depends on the approach direction: 17 for directions 1 to 3, 16 for 0
                    // and 4, 14 for 5, 6 and 7, and 0 for anything else. Skill adds (tackleSkill -
                    // 75) * 5 / 25, and the sum is shifted by 8. Direction 2 with tackleSkill 100
                    // gives (17 + 5) << 8 = 5632.
                    if (activeUnit2 != null && (distance <= (direction > 0 && direction <= 3 ? 17
                            : direction != 0 && direction != 4 ? direction != 5 && direction != 7 ? direction == 6 ? 14 : 0 : 14 : 16) + (tackleSkill - 75) * 5 / 25 << 8
                            && MathUtil.randomRange(0, 100) < scaleStat(activeUnit2.agility, 30, 0) + scaleStat(tackleSkill, 20, 80))) {
                        // The ball is placed ahead of the owner by the offset plus six frames of
                        // the tackler's velocity.
                        Mover.launch(5, Mover.focus.x + offsetX + velX * 6, Mover.focus.y + offsetY + velY * 6, 0, -1, -1);
                        int knockDown;
                        if (MathUtil.randomRange(0, 100) < scaleStat(defense, 50, 30)) {
                            knockDown = 1;
                        } else {
                            knockDown = 0;
                        }
                        if (knockDown != 0) {
                            activeUnit2.setAction(17);
                            activeUnit2.setSpeed(40);
                        } else {
                            activeUnit2.setAction(16);
                            activeUnit2.setSpeed(Constants.stumbleSpeed);
                        }
                        activeUnit2.velX >>= 1;
                        activeUnit2.velY >>= 1;
                        int successRoll;
                        // A success needs successRoll below the threshold. The wider 0..109 range
                        // outside the penalty area lowers the odds there.
                        if (team.isInPenaltyArea(x, y)) {
                            successRoll = GameState.random(0, 99);
                        } else {
                            successRoll = GameState.random(0, 109);
                        }
                        int foulRoll = GameState.random(0, 99);
                        if (activeUnit2.slot == 0 && ownerIsKeeper != 0) {
                            setTackleOutcome(2);
                        }
                        int directionGap = MathUtil.abs(directionDiff(facing, activeUnit2.facing));
                        int foulTo;
                        int foulFrom;
                        int cardTo;
                        int cardFrom;
                        int successTo;
                        int successFrom;
                        // the closer to head-on, the better the odds
                        switch (directionGap) {
                            case 0:
                                successFrom = 80;
                                successTo = 70;
                                cardFrom = 10;
                                cardTo = 20;
                                foulFrom = 70;
                                foulTo = 80;
                                break;
                            case 1:
                                successFrom = 70;
                                successTo = 60;
                                cardFrom = 8;
                                cardTo = 12;
                                foulFrom = 65;
                                foulTo = 75;
                                break;
                            case 2:
                                foulTo = 14;
                                cardFrom = 0;
                                successFrom = 35;
                                cardTo = 0;
                                foulFrom = 6;
                                successTo = 15;
                                break;
                            case 3:
                                foulTo = 8;
                                cardFrom = 0;
                                successTo = 4;
                                successFrom = 10;
                                cardTo = 0;
                                foulFrom = 2;
                                break;
                            default:
                                foulTo = 0;
                                foulFrom = 0;
                                cardTo = 0;
                                cardFrom = 0;
                                successTo = 0;
                                successFrom = 0;
                                break;
                        }
                        // Flag 0x20 raises the roll, and a higher roll makes success less likely.
                        if ((flags & 0x20) != 0) {
                            switch (directionGap) {
                                case 0:
                                case 1:
                                    successRoll += 10;
                                    break;
                                case 2:
                                    successRoll += 5;
                                    break;
                                case 3:
                                    successRoll += 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (successRoll < scaleStat(tackleSkill, successFrom, successTo)) {
                            int foulChance = scaleStat(aggression, foulFrom, foulTo);
                            int ownerProtected;
                            boolean ballContact;
                            if (knockDown != 0) {
                                // Ball contact is checked only when the owner is knocked down.
                                // Otherwise the tackle counts as missing the ball.
                                ballContact = checkBallContact(true);
                                ownerProtected = ballContact && (activeUnit2.flags & 0x1000) != 0 ? 1 : 0;
                            } else {
                                ballContact = false;
                                ownerProtected = 0;
                            }
                            if (ballContact) {
                                GameState.playSound(101);
                            } else {
                                GameState.playSound(102);
                            }
                            // The card band is tested before the foul band, so a roll under both
                            // thresholds gives outcome 2. A protected owner widens the outcome 1
                            // band by a further 30.
                            if (foulRoll < scaleStat(aggression, cardFrom, cardTo)) {
                                setTackleOutcome(2);
                            } else if (foulRoll < foulChance) {
                                if (ownerProtected != 0 && GameState.random(0, 99) < 30) {
                                    setTackleOutcome(2);
                                } else {
                                    setTackleOutcome(1);
                                }
                            } else if (ownerProtected != 0 && foulRoll < foulChance + 30) {
                                setTackleOutcome(1);
                            } else {
                                setTackleOutcome(0);
                            }
                        } else {
                            GameState.playSound(186);
                            missedTackler = this;
                        }
                        activeUnit2.syncAnimation();
                        resetMovement();
                        syncAnimation();
                    }
                }
            } else if (animationDone) {
                pendingMode = 0;
            }
        } else {
            pendingMode = 0;
        }
    }

    public static void initFieldBounds() {
        // Coordinates here carry 8 fractional bits, as the halfWidth/halfWidthPixels pair shows.
        // topBound sits 5120 (20 << 8) inside fieldTop.
        rightBound = 124928;
        halfWidth = GameState.fieldWidth / 2 << 8;
        topBound = (GameState.fieldTop << 8) + 5120;
        bottomBound = GameState.fieldBottom << 8;
        leftBound = 32768;
        halfWidthPixels = GameState.fieldWidth / 2;
        farRightBound = 130048;
    }

    /**
     * aiFrozen and duelJustStarted are cleared here too, so every caller releases the AI freeze.
     */
    private static void resetDuelFlags() {
        if (contactA != null) {
            contactA.winFlag2 = false;
            contactA.winFlag3 = false;
        }
        if (awayMarker != null) {
            awayMarker.winFlag2 = false;
            awayMarker.winFlag3 = false;
        }
        aiFrozen = false;
        duelJustStarted = false;
    }

    public static void assignDuelPlayers() {
        int secondScore = 0;
        // While a contact holds the AI frozen, the duel pairing is left untouched.
        if (!aiFrozen) {
            resetDuelFlags();
            if (Board.matchPhase == 0) {
                Unit first;
                Unit second;
                if (activeUnit2 == null) {
                    if (pairUnits[0] == null) {
                        first = findClosestIdle(0, false);
                    } else {
                        first = pairUnits[0];
                    }
                    if (pairUnits[1] == null) {
                        second = findClosestIdle(1, false);
                    } else {
                        second = pairUnits[1];
                    }
                    // When allyUnit is on side 0 the two units trade places. On the other side
                    // first is left as it was.
                    if (allyUnit != null) {
                        Unit picked;
                        if (allyUnit.team.side == 0) {
                            picked = second;
                        } else {
                            picked = first;
                        }
                        if (allyUnit.team.side == 0) {
                            second = first;
                            first = picked;
                        } else {
                            first = picked;
                        }
                    }
                    // After this, first is swapped with second unless both exist and first is
                    // formerUnit.
                    if (first == null || second == null || first != formerUnit) {
                        Unit swap = second;
                        second = first;
                        first = swap;
                    }
                } else {
                    first = activeUnit2;
                    // For controlType 1 the first idle unit among players 1 to 10 is taken, one
                    // with active 0 and animation 7. Index 0 is never chosen, and every entry in
                    // that range must be non-null.
                    if (activeUnit2.arena.controlType == 1) {
                        int index = 1;
                        while (true) {
                            if (index >= 11) {
                                second = null;
                                break;
                            }
                            second = activeUnit2.arena.players[index];
                            if (second.active == 0 && second.currentAnimation == 7) {
                                break;
                            }
                            index++;
                        }
                    } else {
                        second = activeUnit;
                    }
                    if (second == null) {
                        second = findClosestIdle(1 - first.team.side, false);
                    }
                }
                if (second != null && first != null) {
                    if (first.team.controlType == 0) {
                        second.defense = second.defense;
                    } else {
                        first.defense = first.defense;
                    }
                    if (activeUnit2 != null) {
                        second.defense = second.defense;
                        first.defense = first.defense;
                    }
                    int firstScore;
                    // A unit in mode 0 always gets the lower score. When second is in mode 0,
                    // secondScore keeps its initial 0.
                    if (first.mode2 == 0) {
                        firstScore = 0;
                        secondScore = 1;
                    } else if (second.mode2 == 0) {
                        firstScore = 1;
                    } else if (second.distance < first.distance && second.defense > first.defense && activeUnit2 != null && activeUnit2.actionId != 1) {
                        firstScore = 0;
                        secondScore = 1;
                    } else if (second.distance > first.distance && second.defense < first.defense && activeUnit2 != null && activeUnit2.actionId != 1) {
                        firstScore = 1;
                    } else {
                        secondScore = second.defense + 0;
                        firstScore = first.defense + 0;
                        // repeated duels in a short time weaken a player
                        if (Platform.tickCount() - first.lastTouchTime > recentTouchWindow) {
                            first.touchTier = 0;
                        } else if (first.touchTier > 0) {
                            // The shift is 1 << (touchTier - 1), because - binds before <<.
                            firstScore -= touchDecayStep * (1 << first.touchTier - 1);
                        }
                        if (Platform.tickCount() - second.lastTouchTime > recentTouchWindow) {
                            second.touchTier = 0;
                        } else if (second.touchTier > 0) {
                            secondScore -= touchDecayStep * (1 << second.touchTier - 1);
                        }
                    }
                    // Below difficulty 2 the scores are exchanged so that a controlType 0 unit
                    // ends up with the higher score unless the two tie.
                    if (GameState.difficulty < 2 && (secondScore >= firstScore && first.team.controlType == 0 || secondScore < firstScore && second.team.controlType == 0)) {
                        int swap = secondScore;
                        secondScore = firstScore;
                        firstScore = swap;
                    }
                    // The + binds before >>, so this is (|level gap| + 1) / 2: a gap of 4 gives 2,
                    // a gap of 1 gives 1 and a gap of 0 gives 0. Zero is raised to 1 because
                    // updateDuel advances duelFrame by duelStep, and a zero step would never reach
                    // duelLimit.
                    if ((duelStep = MathUtil.abs(GameState.statLevel(second.defense) - GameState.statLevel(first.defense)) + 1 >> 1) == 0) {
                        duelStep = 1;
                    }
                    if (first.team.controlType == 0) {
                        second.defense = second.defense;
                    } else {
                        first.defense = first.defense;
                    }
                    second.defense = second.defense;
                    first.defense = first.defense;
                    // The higher score is passed first to startDuel. On a tie, second goes first.
                    if (secondScore >= firstScore) {
                        second.priority = secondScore;
                        first.priority = firstScore;
                        startDuel(second, first);
                    } else {
                        second.priority = secondScore;
                        first.priority = firstScore;
                        startDuel(first, second);
                    }
                }
            }
        }
    }

    public static void checkDuelEnd() {
        Unit contactA = Unit.contactA;
        Unit awayMarker = Unit.awayMarker;
        if (contactA != null && awayMarker != null && contactA != awayMarker) {
            // Any of these actions or modes on either unit ends the contact at once. This early
            // exit leaves contactActive unchanged.
            if (contactA.actionId == 15 || contactA.actionId == 90 || contactA.actionId == 17 || contactA.actionId == 14 || contactA.actionId == 31 || contactA.actionId == 13 || contactA.mode2 == 9
                    || contactA.actionId == 16 || contactA.actionId == 119 || awayMarker.actionId == 119 || awayMarker.mode2 == 9 || awayMarker.actionId == 14 || awayMarker.actionId == 15
                    || awayMarker.actionId == 90 || awayMarker.actionId == 17 || awayMarker.actionId == 16 || awayMarker.actionId == 31 || awayMarker.actionId == 13) {
                resetDuelFlags();
                Unit.contactA = null;
                Unit.awayMarker = null;
                canDodge = false;
                return;
            }
            int gap = GameState.distance(contactA.x - awayMarker.x, contactA.y - awayMarker.y);
            // Within contact distance the AI is frozen and dodging is allowed. Within 2048 (8 <<
            // 8) the two units also count as touching.
            if (gap <= computeDistance(contactA, awayMarker)) {
                if (gap <= 2048) {
                    contactActive = true;
                }
                aiFrozen = true;
                canDodge = true;
                return;
            }
            // Once frozen, the contact is kept until the gap exceeds the contact distance by a
            // further 768 (3 << 8). This stops it switching on and off every frame at the
            // boundary.
            if (aiFrozen && gap < computeDistance(contactA, awayMarker) + 768) {
                return;
            }
        }
        resetDuelFlags();
        Unit.contactA = null;
        Unit.awayMarker = null;
        contactActive = false;
        aiFrozen = false;
        canDodge = false;
        duelJustStarted = false;
    }

    /**
     * Undoes one frame of movement, so that a reduced speed can be applied from the previous
     * position.
     */
    private void revertPosition() {
        x -= velX;
        y -= velY;
    }

    public static void updateDuel() {
        int noAction = -1;
        Unit contactA = Unit.contactA;
        Unit awayMarker = Unit.awayMarker;
        if (aiFrozen && canDodge) {
            // duelOffsetTable must have an entry for every possible bodyWeight difference.
            duelOffset = duelOffsetTable[MathUtil.abs(Unit.contactA.bodyWeight - Unit.awayMarker.bodyWeight)];
            if (GameState.difficulty > 2 && activeUnit2 != null && activeUnit2.mode2 == 1 && !activeUnit2.canTurn) {
                duelOffset = duelExtra;
            }
            duelLimit = duelBase + duelOffset + duelExtra;
            int speedB = GameState.magnitude(awayMarker.velX, awayMarker.velY);
            int speedA = GameState.magnitude(contactA.velX, contactA.velY);
            int minSpeed;
            if (speedA > speedB) {
                minSpeed = speedB;
            } else {
                minSpeed = speedA;
            }
            int reducedSpeed;
            if ((contactA.flags & 0x100) == 0 && (awayMarker.flags & 0x100) == 0) {
                // Worked number: a slower speed of 1000 gives 800, or 830 when either unit has
                // flag 0x100.
                reducedSpeed = minSpeed * 80 / 100;
            } else {
                reducedSpeed = minSpeed * 83 / 100;
            }
            int speedLimit = 1100;
            // The limit is the reduced speed capped at 1100. It stays at 1100 when both units are
            // standing still.
            if (1100 > reducedSpeed && reducedSpeed != 0) {
                speedLimit = reducedSpeed;
            }
            // The state is chosen once per duel. If both units are already under the limit, state
            // 2 just resets it to 0 for the next frame.
            if (duelState == 0) {
                if (speedB <= speedLimit && speedA <= speedLimit) {
                    duelState = 2;
                } else {
                    duelState = 1;
                }
            }
            // A new duel starts counting at duelOffset, not 0. If duelOffset is at least duelBase,
            // the slowdown phase is skipped entirely.
            if (duelJustStarted) {
                duelFrame = duelOffset;
                duelJustStarted = false;
            }
            switch (duelState) {
                case 1:
                    if (duelFrame < duelBase) {
                        // slow both players down towards the limit
                        if (speedA > speedLimit) {
                            contactA.revertPosition();
                            // The slowdown step is divided before it is multiplied, so the
                            // remainder is lost. With speedA 1500, limit 1000 and duelBase 4, each
                            // frame removes 125: frame 0 gives 1375 and frame 3 gives exactly
                            // 1000. applyImpulse leaves its result in offsetX/offsetY, which must
                            // be read before any other call overwrites those statics.
                            applyImpulse(speedA - (speedA - speedLimit) / duelBase * (duelFrame + 1), contactA.velX, contactA.velY);
                            contactA.x += offsetX;
                            contactA.y += offsetY;
                        }
                        if (speedB > speedLimit) {
                            awayMarker.revertPosition();
                            applyImpulse(speedB - (speedB - speedLimit) / duelBase * (duelFrame + 1), awayMarker.velX, awayMarker.velY);
                            awayMarker.x += offsetX;
                            awayMarker.y += offsetY;
                        }
                    } else if (duelFrame >= duelBase && duelFrame < duelOffset + duelBase) {
                        contactA.moveToward(contactA, speedLimit);
                        awayMarker.moveToward(reducedSpeed != 0 && isFacingTarget(awayMarker.facing, directionOf(contactA.velX, contactA.velY)) ? contactA : awayMarker, speedLimit);
                    } else if (duelFrame < duelLimit) {
                        awayMarker.moveToward(awayMarker, speedLimit);
                        // duelExtra must be non-zero here.
                        applyImpulse((speedA - speedLimit) / duelExtra, contactA.velX, contactA.velY);
                        applyImpulse((speedB - speedLimit) / duelExtra, awayMarker.velX, awayMarker.velY);
                    } else if (duelFrame >= duelLimit) {
                        duelFrame = 0;
                        duelState = 0;
                        if ((activeUnit2 != null || backupUnit != null) && (contactA.mode2 != 0 || contactA.powerTackle)) {
                            boolean knockDown;
                            if (contactA.mode2 == 0) {
                                knockDown = false;
                            } else if (Platform.tickCount() == Mover.lastFrameTime) {
                                if (GameState.statLevel(contactA.defense) - 2 >= GameState.statLevel(awayMarker.defense)) {
                                    knockDown = true;
                                } else {
                                    knockDown = false;
                                }
                            } else if (!aiFrozen) {
                                if (GameState.statLevel(contactA.defense) - GameState.statLevel(awayMarker.defense) > 3 && Platform.tickCount() % 10 < 3 || awayMarker.powerTackle) {
                                    knockDown = true;
                                } else {
                                    knockDown = false;
                                }
                            } else if (contactA.distance > awayMarker.distance && Platform.tickCount() % 10 < 5) {
                                knockDown = true;
                            } else {
                                knockDown = false;
                            }
                            // The ball changes hands only when awayMarker was the owner or the
                            // backup.
                            if (activeUnit2 != awayMarker && backupUnit != awayMarker) {
                                if (activeUnit2 == contactA || backupUnit == contactA) {
                                    awayMarker.team.isInPenaltyArea(awayMarker.x, awayMarker.y);
                                }
                            } else {
                                // the stronger player takes the ball
                                contactA.tackleCount++;
                                contactA.stealCount++;
                                Unit winner = Unit.contactA;
                                // contactA wins unless awayMarker has winFlag2 set.
                                if (awayMarker.winFlag2) {
                                    winner = Unit.awayMarker;
                                }
                                awayMarker.syncAnimation();
                                winner.resetMovement();
                                winner.syncAnimation();
                                ballStolen = true;
                                lastDuelTime = GameState.currentTime();
                                lastDuelLoser = awayMarker;
                                lastDuelWinner = winner;
                                Mover leader = Unit.contactA;
                                projectOffset(720, leader.velX, leader.velY, 0);
                                Mover.launch(0, Mover.focus.x + offsetX, Mover.focus.y + offsetY, 0, -1, -1);
                                if (winner.isLeader) {
                                    winner.pendingAction = 1;
                                    lastDuelWinner = winner;
                                } else if (winner.team.controlType == 1) {
                                    winner.currentAnimation = 1;
                                }
                                contactA.mode2 = 1;
                                contactA.pendingMode = 1;
                            }
                            GameState.playSound(72);
                            // Each stat level of difference is worth 5. Levels 6 and 3 give 15, so
                            // with a power steal awayMarker is called for a foul on a roll above
                            // 65.
                            int foulPenalty = (GameState.statLevel(contactA.defense) - GameState.statLevel(awayMarker.defense)) * 5;
                            int powerSteal;
                            // The ball is kicked on only while it is low, with z below 2560 (10 <<
                            // 8).
                            if (Mover.focus.z < 2560 && (contactA.powerTackle || contactA.isInAttackZone()) && allyUnit != contactA) {
                                if (contactA.powerTackle) {
                                    contactA.syncAnimation();
                                    powerSteal = 1;
                                    GameState.debugLog();
                                } else {
                                    powerSteal = 0;
                                }
                                setOffsetVector(5120, contactA.facing);
                                int ballX = Mover.focus.x;
                                int kickX = offsetX + ballX;
                                int ballY = Mover.focus.y;
                                Mover.launch(4, kickX, offsetY + ballY, 0, -1, -1);
                                GameState.debugLog();
                            } else {
                                powerSteal = 0;
                            }
                            // Flag 0x10000 prevents the knockdown.
                            if (knockDown && (awayMarker.flags & 0x10000) == 0) {
                                awayMarker.setDirection(contactA.facing);
                                awayMarker.setAction(17);
                                awayMarker.setSpeed(40);
                                GameState.debugLog();
                                int foulRoll = GameState.random(0, 99);
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo CPlayer.s_ballOwner:").append(activeUnit2);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo CPlayer.s_ballLastOwner:")
                                        .append(allyUnit);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo weaker:").append(awayMarker);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo stronger:").append(contactA);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo ChanceFoul:").append(foulRoll)
                                        .append(" decresGetFoul:").append(foulPenalty);
                                GameState.debugLog();
                                if (powerSteal != 0 && foulRoll > foulPenalty + 50) {
                                    awayMarker.callFoul(0, awayMarker);
                                    GameState.debugLog();
                                } else if (foulRoll > 85) {
                                    contactA.callFoul(0, contactA);
                                    GameState.debugLog();
                                }
                            } else {
                                awayMarker.setAction(16);
                                awayMarker.setSpeed(Constants.stumbleSpeed);
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo ikii pas dibegal karo mlaku 222 isNeedFailDown:")
                                        .append(knockDown);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo CPlayer.s_ballOwner:").append(activeUnit2);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo CPlayer.s_ballLastOwner:")
                                        .append(allyUnit);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo weaker:").append(awayMarker);
                                GameState.debugLog();
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo stronger:").append(contactA);
                                GameState.debugLog();
                                int foulRoll = GameState.random(0, 99);
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo ChanceFoul:").append(foulRoll)
                                        .append(" decresGetFoul:").append(foulPenalty);
                                GameState.debugLog();
                                if (powerSteal != 0 && foulRoll > foulPenalty + 50) {
                                    awayMarker.callFoul(0, awayMarker);
                                    GameState.debugLog();
                                } else if (powerSteal != 0 && allyUnit != null && allyUnit == contactA && foulRoll > foulPenalty + 50) {
                                    contactA.callFoul(0, contactA);
                                    GameState.debugLog();
                                } else if (allyUnit != null && allyUnit == contactA && foulRoll > foulPenalty + 50) {
                                    contactA.callFoul(0, contactA);
                                    GameState.debugLog();
                                } else if (foulRoll > 85) {
                                    contactA.callFoul(0, contactA);
                                    GameState.debugLog();
                                }
                            }
                            contactA.team.notifyTackle(contactA.slot);
                            // contactA is given action 6 unless it is the owner or the backup. On
                            // the controlled team it is always given action 6.
                            contactA.pendingAction = activeUnit2 != contactA && backupUnit != contactA ? 6 : noAction;
                            if (contactA.team == Board.controlledTeam) {
                                contactA.pendingAction = 6;
                            }
                            resetDuelFlags();
                        }
                        // Both units gain a touch tier whatever the outcome. This feeds the score
                        // decay in assignDuelPlayers.
                        awayMarker.touchTier++;
                        contactA.touchTier++;
                        contactA.lastTouchTime = Platform.tickCount();
                        awayMarker.lastTouchTime = Platform.tickCount();
                        canDodge = false;
                        duelJustStarted = true;
                    }
                    // The frame also advances after a reset, but duelJustStarted makes the next
                    // duel restart from duelOffset.
                    duelFrame += duelStep;
                    break;
                case 2:
                    duelState = 0;
                    break;
                default:
                    break;
            }
        } else {
            // Without an active contact, the state machine is held at its start.
            duelFrame = 0;
            duelState = 0;
        }
    }
}
