package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A player actor on the pitch. The static fields hold state shared by every unit: the one charge
 * in progress (chargeMode, power, animTimer) and the per-side selection arrays. The instance
 * fields belong to this unit only.
 */
public final class Unit extends GameActor implements Updatable {
    private static long lastShotTime;
    public static int targetX2;
    public static int targetY2;
    public static int targetSlot;
    public static Unit activeUnit;
    /**
     * The values used here are 0 (no charge), 3 (charge on key 6), 5 (pass or lob on key 11 or
     * 17), and 6 and 9 (key 16). Only one unit can charge at a time, because this field is static.
     */
    public static int chargeMode;
    /**
     * Charge level. It is raised one step per 45 time units while the key is held and is normally
     * capped at 12.
     */
    public static int power;
    public static int animTimer;
    public static int queuedSkill;
    public static long inputCooldownUntil;
    public static boolean aiFrozen;
    private static boolean needsReposition;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    public static Unit trackedUnit;
    public static Unit controlledUnit;
    public static int idleTicks2;
    public static int trackedTicks;
    public static boolean attackReady = false;
    public static boolean retreating = false;
    public static boolean releasePending = false;
    private static boolean attackQueued;
    /**
     * Indexed by pathIndex2. A value of -1 means no direction has been recorded for that path yet.
     */
    private static int[] slotDirections;
    private static boolean cancelMove;
    private static boolean chargeStarted;
    private static boolean skipAttack;
    private static boolean skipDefend;
    public static int pendingDirection;
    /**
     * Both arrays are indexed by team.side.
     */
    public static Unit[] selectedUnits;
    public static boolean[] sideLocked;
    public int maxSpeed;
    public int active;
    public int defaultHeading;
    public int distance;
    public Board team;
    public Board arena;
    public int slot;
    public int formationLine;
    private int cachedValue;
    private int releaseAnim;
    public boolean released;
    private long waitUntil;
    public int mode2;
    public int skill;
    private int aggression;
    public int attackDelay;
    public int markedSlot;
    public int actionState3;
    public boolean locked;
    public int actionState4;
    public int facing;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionType;
    private long startTime;
    private long recoverTime;
    private int destX;
    private int destY;
    private int cachedScore;
    public boolean isLeader;
    public boolean attackOrdered;
    public int actionId;
    public int heightDelta;
    public boolean armed;
    public boolean canSearch;
    private int frameCounter;
    private boolean cancelRequested;
    public int pendingDirection2;
    public int idleAnim;
    public int releaseTimer;
    public boolean lockedIn;
    private int trailIndex;
    public int flags = 0;
    /**
     * Starts at -1. Input sets it to 1, and a value of 0 makes the unit run the marking logic in
     * updateAi.
     */
    public int pendingAction = -1;
    /**
     * -1 means no turn is pending. Any other value is added to facing when a type-3 action is
     * released.
     */
    public int desiredDirection = -1;
    private long releaseTime = 0L;
    private long cancelRequested2TimeStamp = 0L;
    /**
     * -1 means unset. updateInput temporarily substitutes the team side for it.
     */
    public int pathIndex2 = -1;
    /**
     * Four trail records of 8 bytes each, filled as a ring by updateAi.
     */
    public byte[] rCardData = new byte[32];

    /** Per-frame update: records the trail, handles the charge inputs and runs the unit's AI mode. */
    public final void updateAi() {
        // The whole update runs only while active is 0. Any other value skips it.
        if (active == 0) {
            // Each trail record takes 8 bytes; four of them are kept in a ring.
            if (GameState.controlMode == 1) {
                if (actionId == 15) {
                    // Record layout: byte 0 is the sprite index 12, byte 1 the direction, byte 2
                    // that sprite's frame for the direction, byte 3 zero, bytes 4-5 the projected
                    // X and bytes 6-7 the projected Y. trailIndex 0..3 gives offsets 0, 8, 16 and
                    // 24.
                    int index = trailIndex << 3;
                    rCardData[index] = 12;
                    int dir;
                    // Facing 4 maps to 3, facings 2, 3 and 7 map to 4, and every other facing maps
                    // to 2.
                    if (facing == 4) {
                        dir = 3;
                    } else if (facing != 2 && facing != 3 && facing != 7) {
                        dir = 2;
                    } else {
                        dir = 4;
                    }
                    rCardData[index + 1] = (byte) dir;
                    rCardData[index + 2] = (byte) GameState.sprites[12].frameFor(dir);
                    rCardData[index + 3] = 0;
                    // Write XY as word data
                    GameState.project(x, y, z);
                    // Coordinates are stored low byte first, and only the low 16 bits survive. For
                    // example, projX 300 (0x12C) becomes 0x2C, 0x01.
                    rCardData[index + 4] = (byte) (GameState.projX & 0xFF);
                    rCardData[index + 4 + 1] = (byte) ((GameState.projX >> 8) & 0xFF);
                    rCardData[index + 6] = (byte) (GameState.projY & 0xFF);
                    rCardData[index + 6 + 1] = (byte) ((GameState.projY >> 8) & 0xFF);
                    trailIndex = (trailIndex + 1) % 4;
                } else if (frameCounter++ % 4 == 0 && (velX != 0 || velY != 0)) {
                    int index = trailIndex << 3;
                    rCardData[index] = 12;
                    rCardData[index + 1] = 6;
                    rCardData[index + 2] = (byte) GameState.sprites[12].frameFor(6);
                    rCardData[index + 3] = 0;
                    // Write XY as word data
                    GameState.project(x, y, z);
                    rCardData[index + 4] = (byte) (GameState.projX & 0xFF);
                    rCardData[index + 4 + 1] = (byte) ((GameState.projX >> 8) & 0xFF);
                    rCardData[index + 6] = (byte) (GameState.projY & 0xFF);
                    rCardData[index + 6 + 1] = (byte) ((GameState.projY >> 8) & 0xFF);
                    trailIndex = (trailIndex + 1) % 4;
                }
            } else if (GameState.controlMode == 2 && frameCounter++ % 4 == 0 && (velX != 0 || velY != 0)) {
                int index = trailIndex << 3;
                rCardData[index] = 12;
                rCardData[index + 1] = 0;
                rCardData[index + 2] = (byte) GameState.sprites[12].frameFor(0);
                rCardData[index + 3] = 0;
                // Write XY as word data
                GameState.project(x, y, z);
                rCardData[index + 4] = (byte) (GameState.projX & 0xFF);
                rCardData[index + 4 + 1] = (byte) ((GameState.projX >> 8) & 0xFF);
                rCardData[index + 6] = (byte) (GameState.projY & 0xFF);
                rCardData[index + 6 + 1] = (byte) ((GameState.projY >> 8) & 0xFF);
                trailIndex = (trailIndex + 1) % 4;
            }

            // pendingDirection2 stays set after this block, so each unit places at most one marker
            // until something elsewhere sets it back to -1.
            if (cancelRequested && pendingDirection2 == -1 && (actionId == 15 || actionId == 90)) {
                // Markers form a ring of 10 slots with 5 ints each: direction with mirror flag, 0,
                // projected X, projected Y, and 200.
                pendingDirection2 = GameState.markerIndex++;
                if (GameState.markerIndex >= 10) {
                    GameState.markerIndex = 0;
                }

                int index = pendingDirection2 * 5;

                // Directions past 4 are stored mirrored
                int dir = facing & 7;
                int mirror = 0;
                if (dir > 4) {
                    // For example, facing 6 is stored as 2 with the 64 flag, and facing 7 as 1
                    // with the flag. Facings 0..4 are stored as they are.
                    dir = 8 - dir;
                    mirror = 64;
                }

                GameState.markers[index] = dir | mirror;
                GameState.markers[index + 1] = 0;
                GameState.markers[index + 4] = 200;

                cancelRequested = false;

                GameState.project(x, y, z);
                GameState.markers[index + 2] = GameState.projX;
                GameState.markers[index + 3] = GameState.projY;
            }

            // Wipe the trail if we're not visible
            if (!visible) {
                // Only the first byte of each record is overwritten. The stored direction and
                // positions are left in place.
                for (int i = 0; i < 4; i++) {
                    rCardData[i << 3] = -1;
                }
            }

            if (this == GameActor.selected) {
                // In phase 2 the selected unit alternates between action 80 and action 7 each time
                // an animation finishes. Velocity is zeroed on the way to 7 and set from
                // offsetX/offsetY on the way to 80.
                if (Board.phase == 2 && animFinished) {
                    if (actionId == 80) {
                        setAction(7);
                        velY = 0;
                        velX = 0;
                    } else if (actionId == 7) {
                        if (facing == 2) {
                            setPositionIndex(6);
                        } else {
                            setPositionIndex(2);
                        }
                        setAction(80);
                        setAngleTarget(97, facing);
                        velX = offsetX;
                        velY = offsetY;
                    }
                } else if (Board.phase == 12 && currentAnim == 164 && animFinished) {
                    setPositionIndex(4);
                    setAngleTarget(195, facing);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(1);
                }
            } else {
                if (isLeader && (Board.state == 0 && GameState.overlayState != 99
                        || Board.setPiece && Board.phase > 4 && !(GameState.isKeyHeld(11) | GameState.isKeyHeld(17) | GameState.isKeyHeld(6) | GameState.isKeyHeld(16)))) {
                    // A double tap: more than one tap, the last one under 200 ms ago, no unit yet
                    // selected for this side, and the side not already locked. Resetting tapCount
                    // and lastTapTime means a further tap must start a new count. The lock is
                    // consumed in the mode2 == 2 branch further down.
                    if (slot != 0 && GameState.tapCount > 1 && GameState.lastTapTime != 0L
                            && Platform.currentTimeMillis() - GameState.lastTapTime < 200L
                            && selectedUnits[team.side] == null && !sideLocked[team.side]) {
                        sideLocked[team.side] = true;
                        GameState.tapCount = 0;
                        GameState.lastTapTime = Platform.currentTimeMillis();
                    }
                    if (GameState.switchRequested && Board.passPending) {
                        team.setHumanControl(true);
                        GameState.switchTime = Platform.currentTimeMillis();
                        GameState.switchRequested = false;
                        Board.passStarted = true;
                    }

                    if (chargeMode == 5) {
                        // The plain path is taken unless a swipe held longer than 50 is active
                        // while power is at most 5. In that case the swipe path below runs, and it
                        // keeps running on later frames because chargeStarted stays true.
                        if (!chargeStarted && (GameState.holdDuration <= 50 || !GameState.swipeActive || power > 5)) {
                            // Without attackReady the charge follows key 11, and with it key 17.
                            // Power is compared with 12 only before stepping, so this path does
                            // not clamp afterwards.
                            if ((!attackReady && GameState.isKeyHeld(11) || attackReady && GameState.isKeyHeld(17)) && power < 12) {
                                // Charge one power step every 45 time units
                                animTimer += GameState.frameDelta;
                                // The loop handles frame deltas longer than one step. For example,
                                // animTimer 20 plus frameDelta 100 gives 120, which adds 2 power
                                // and leaves 30.
                                while (animTimer > 45) {
                                    animTimer -= 45;
                                    power++;
                                }
                            } else if (cancelMove) {
                                if (power >= 12) {
                                    power = 12;
                                }
                                setFatigue(2);
                            } else {
                                if (armed && mode2 != 13) {
                                    // With no queued target, the pass goes to Board's pass target
                                    // if there is one. Otherwise it goes to whatever findTarget
                                    // picks along the aim, which falls back to the current facing.
                                    if (!attackQueued) {
                                        if (GameState.aimDirection == -1) {
                                            GameState.aimDirection = facing;
                                        }
                                        if (hasPassTarget()) {
                                            passBall(Board.passX, Board.passY, Board.passTarget.slot, attackReady);
                                        } else {
                                            findTarget(GameState.aimDirection, 0);
                                            passBall(targetX2, targetY2, targetSlot, attackReady);
                                        }
                                    } else {
                                        passBall(Board.passX, Board.passY, Board.passTarget.slot, attackReady);
                                        // A queued pass whose receiver is within 1280 of this
                                        // unit's target has its receiver state reset.
                                        if (GameState.distance(Board.passTarget.x - targetX, Board.passTarget.y - targetY) <= 1280) {
                                            Board.passTarget.resetState();
                                        }
                                    }
                                } else {
                                    setFatigue(2);
                                }
                                // Reached when neither the matching key is held nor cancelMove is
                                // set, i.e. on release. The charge state is cleared whether or not
                                // a pass was made.
                                GameState.charging = false;
                                GameState.aimDirection = -1;
                                attackQueued = false;
                                chargeMode = 0;
                                // Only charges of 5 or more block input for the next 15 ticks.
                                if (power >= 5) {
                                    inputCooldownUntil = Platform.ticks() + 15;
                                }
                            }
                        } else {
                            GameState.swipeActive = false;
                            if (!chargeStarted) {
                                chargeStarted = true;
                                // Computed once, on the first frame of a swipe charge. It is
                                // recomputed on release at the skipDefend step.
                                skipAttack = hasClearLane() && !attackReady;
                                if (!ResultScreen.shown) {
                                    boolean replay = GameState.replayEnabled;
                                }
                            }
                            if ((!attackReady && GameState.isKeyHeld(11) || attackReady && GameState.isKeyHeld(17)) && power < 12) {
                                animTimer += GameState.frameDelta;
                                while (animTimer > 45) {
                                    animTimer -= 45;
                                    power++;
                                }
                                if (power > 12) {
                                    power = 12;
                                }
                            } else if (cancelMove) {
                                setFatigue(3);
                                if (power > 12) {
                                    power = 12;
                                }
                            } else {
                                // Release is latched in skipDefend, so the block below runs on
                                // this frame.
                                skipDefend = true;
                            }

                            if (skipDefend) {
                                skipAttack = hasClearLane() && !attackReady;
                                if (skipAttack) {
                                    updateCamera();
                                }

                                if (!skipAttack) {
                                    if (GameState.aimDirection == -1) {
                                        GameState.aimDirection = facing;
                                    }

                                    // Depth 2 is used for the direct aim and its neighbours. A lob
                                    // then also tries depth 3 along the aim.
                                    boolean found = findTarget(GameState.aimDirection, 2);

                                    // A lob also tries the directions on either side of the aim
                                    if (attackReady) {
                                        if (!found)
                                            found = findTarget(GameState.aimDirection - 1 & 7, 2);
                                        if (!found)
                                            found = findTarget(GameState.aimDirection + 1 & 7, 2);
                                        if (!found)
                                            found = findTarget(GameState.aimDirection, 3);
                                    }
                                }

                                // When the unit is not armed, the per-charge flags are not cleared
                                // here. The shared cleanup after the input handling clears them
                                // while GameState.charging is still set, unless actionState3 is 2,
                                // 3 or 4.
                                if (armed && mode2 != 13) {
                                    moveTo(targetX2, targetY2, 5120, attackReady);
                                    GameState.charging = false;
                                    GameState.aimDirection = -1;
                                    chargeStarted = false;
                                    skipAttack = false;
                                    skipDefend = false;
                                } else {
                                    setFatigue(3);
                                }
                                chargeMode = 0;
                                // Unlike the plain path, a swipe release always blocks input for
                                // 15 ticks, whatever the power.
                                inputCooldownUntil = Platform.ticks() + 15;
                            }
                        }
                    } else if (chargeMode == 3) {
                        // Key 6 starts at power 1, not 0, so even a tap gives a non-zero strength.
                        if (GameState.isKeyHeld(6) && power < 12) {
                            animTimer += GameState.frameDelta;
                            while (animTimer > 45) {
                                animTimer -= 45;
                                power++;
                            }
                            if (power > 12) {
                                power = 12;
                            }
                            // The swipe is consumed on the first charging frame. retreating is
                            // true only if the hold had already passed 100 by then.
                            retreating = GameState.holdDuration > 100 && GameState.swipeActive;
                            GameState.swipeActive = false;
                        } else {
                            if (armed && mode2 != 13) {
                                // Power scales linearly up to 29952 at 12. For example, power 6
                                // gives 14976 and power 1 gives 2496.
                                applyPower(power * 29952 / 12);
                                if (actionState4 == 4 && arena.containsPoint(x, y)) {
                                    decideAction(4, true);
                                }
                                GameState.charging = false;
                                GameState.aimDirection = -1;
                                chargeMode = 0;
                            } else {
                                setFatigue(4);
                            }
                            inputCooldownUntil = Platform.ticks() + 15;
                        }
                    } else if (chargeMode != 6 && chargeMode != 9) {
                        if (!Board.setPiece && (GameState.isKeyPressed(11) || GameState.isKeyPressed(17) || GameState.isKeyPressed(6) || GameState.isKeyPressed(16))) {
                            if (slot == 0 && mode2 == 8) {
                                int secondLineEnd = -1;
                                int firstLineEnd = -1;
                                for (int i = 1; i < 11; i++) {
                                    if (firstLineEnd == -1 && team.units[i].formationLine != 1) {
                                        firstLineEnd = i - 1;
                                    }
                                    if (firstLineEnd != -1 && secondLineEnd == -1 && team.units[i].formationLine != 2) {
                                        secondLineEnd = i - 1;
                                    }
                                }

                                // Keys 11 and 17 pick a random receiver from the first run, the
                                // latter as a lob. Key 6 picks one from secondLineEnd up to slot
                                // 10.
                                if (GameState.isKeyJustPressed(11)) {
                                    Board.passTarget = team.units[GameState.randomRange(1, firstLineEnd)];
                                    moveTo(Board.passTarget.x, Board.passTarget.y, 5120, false);
                                } else if (GameState.isKeyJustPressed(17)) {
                                    Board.passTarget = team.units[GameState.randomRange(1, firstLineEnd)];
                                    moveTo(Board.passTarget.x, Board.passTarget.y, 5120, true);
                                } else if (GameState.isKeyJustPressed(6)) {
                                    Board.passTarget = team.units[GameState.randomRange(secondLineEnd, 10)];
                                    moveTo(Board.passTarget.x, Board.passTarget.y, 5120, false);
                                }

                                // Resets the input timer and count so the next key sequence starts
                                // fresh.
                                GameState.inputTimer = 0L;
                                GameState.inputCount = 0;
                                GameState.inputTime = Platform.currentTimeMillis();

                            } else if (!canSearch && this != controlledUnit) {
                                if (armed) {
                                    if (mode2 == 13 && actionType == 1) {
                                        animFinished = true;
                                        releaseTime = 0L;
                                    }
                                    if (GameState.isKeyJustPressed(11) && mode2 != 13) {
                                        chargeMode = 5;
                                        power = 0;
                                        GameState.charging = true;
                                    } else if (GameState.isKeyJustPressed(17) && mode2 != 13) {
                                        chargeMode = 5;
                                        power = 0;
                                        attackReady = true;
                                        GameState.charging = true;
                                    } else if (GameState.isKeyJustPressed(6) && mode2 != 13) {
                                        chargeMode = 3;
                                        power = 1;
                                        GameState.charging = true;
                                    } else if (GameState.isKeyPressed(16)) {
                                        chargeMode = 6;
                                        power = 0;
                                    }
                                } else if (activeUnit2 != null && team != activeUnit2.team || controlledUnit != null && team != controlledUnit.team) {
                                    if (arena.leadUnit.mode2 != 8) {
                                        boolean giveBonus;
                                        if (GameState.isKeyPressed(11)) {
                                            // Within 1280 of the opponent the unit marks a
                                            // retreat. The bonus follows only if pendingAction is
                                            // still 0 afterwards.
                                            if (distance <= 1280) {
                                                markRetreat();
                                                giveBonus = true;
                                            } else if (activeUnit2 != null) {
                                                selectSlot(activeUnit2.slot);
                                                giveBonus = false;
                                            } else if (controlledUnit != null) {
                                                selectSlot(controlledUnit.slot);
                                                giveBonus = false;
                                            } else {
                                                pendingAction = 1;
                                                giveBonus = false;
                                            }
                                        } else {
                                            if (GameState.isKeyPressed(6)) {
                                                markAttacking();
                                            }
                                            giveBonus = false;
                                        }
                                        if (giveBonus && pendingAction == 0) {
                                            updateBonus();
                                        }
                                    }
                                } else {
                                    // Neither side holds the ball. Under controlType 1 a press
                                    // acts at once with a fixed power of 6, and otherwise only key
                                    // 6 does.
                                    pendingAction = 1;
                                    if (team.controlType == 1) {
                                        if (GameState.isKeyPressed(11)) {
                                            setFatigue(2);
                                            power = 6;
                                        } else if (GameState.isKeyPressed(17)) {
                                            setFatigue(2);
                                            power = 6;
                                            attackReady = true;
                                        } else if (GameState.isKeyPressed(6)) {
                                            setFatigue(4);
                                            power = 6;
                                        }
                                    } else if (GameState.isKeyPressed(6)) {
                                        setFatigue(4);
                                        power = 6;
                                    }
                                }
                            } else if (GameState.isKeyPressed(11) && mode2 != 13) {
                                if (team.controlType == 1 && armed) {
                                    chargeMode = 5;
                                    power = 0;
                                    GameState.charging = true;
                                } else {
                                    chargeMode = 5;
                                    power = 0;
                                    cancelMove = true;
                                    if (team.controlType == 1) {
                                        GameState.charging = true;
                                    }
                                }
                            } else if (GameState.isKeyPressed(17) && mode2 != 13) {
                                if (armed) {
                                    chargeMode = 5;
                                    power = 0;
                                    attackReady = true;
                                    GameState.charging = true;
                                } else if (team.controlType == 1) {
                                    chargeMode = 5;
                                    power = 0;
                                    attackReady = true;
                                    cancelMove = true;
                                    GameState.charging = true;
                                }
                            } else if (GameState.isKeyPressed(6) && mode2 != 13) {
                                chargeMode = 3;
                                power = 1;
                                if (team.controlType == 1) {
                                    GameState.charging = true;
                                }
                            } else if (GameState.isKeyPressed(16)) {
                                chargeMode = 9;
                                power = 0;
                            }
                        } else if (slot == 0 && mode2 == 8 && cancelRequested2TimeStamp != 0L && GameClock.now() - cancelRequested2TimeStamp > 3000L) {
                            // No pass target picked within three seconds: pick one
                            cancelRequested2TimeStamp = 0L;
                            // Aims in direction 2 or 6 depending on which way the team attacks, at
                            // search depth 3.
                            findTarget(team.attacksLeft ? 2 : 6, 3);
                            moveTo(targetX2, targetY2, 5120, false);
                        } else if (GameState.switchRequested && team.controlType == -1) {
                            team.setHumanControl(true);
                            GameState.switchTime = Platform.currentTimeMillis();
                            GameState.switchRequested = false;
                        }
                    } else if (armed) {
                        beginAction(queuedSkill);
                        power = 0;
                        chargeMode = 0;
                        queuedSkill = -1;
                        GameState.inputTimer = 0L;
                        GameState.inputCount = 0;
                        GameState.inputTime = Platform.currentTimeMillis();
                    }

                    if (actionState4 == 1 || actionState4 == 0) {
                        // updateInput sees the team side when pathIndex2 is unset. The saved value
                        // is put back afterwards, so an unset index stays -1.
                        int savedPathIndex = this.pathIndex2;
                        if (this.pathIndex2 == -1) {
                            this.pathIndex2 = team.side;
                        }
                        updateInput();
                        this.pathIndex2 = savedPathIndex;
                    }
                    // The charge UI state is cleared as soon as either team's slot-0 unit holds
                    // the ball. It is also cleared when the charge has ended while charging is
                    // still flagged and actionState3 is not 2, 3 or 4.
                    if (team.units[0].armed || arena.units[0].armed
                            || chargeMode == 0 && actionState3 != 2 && actionState3 != 4 && actionState3 != 3 && GameState.charging) {
                        GameState.charging = false;
                        GameState.aimDirection = -1;
                        chargeStarted = false;
                        skipAttack = false;
                        skipDefend = false;

                        // pendingDirection is dropped only in the slot-0 case, not when a charge
                        // merely ends.
                        if (team.units[0].armed || arena.units[0].armed) {
                            pendingDirection = -1;
                        }
                    }
                }

                if (armed && Board.state == 0) {
                    updatePossession();
                }

                // During a celebration, a teammate other than the focus unit can be picked by
                // touching within 10 pixels of its projected position. The bounds are exclusive on
                // every side.
                if ((Board.state == 5 && Board.phase == 6 || Board.celebrating) && team.side == Board.activeSide && slot != 0 && GameState.touchActive
                        && (Board.focusUnit == null || slot != Board.focusUnit.slot)) {
                    GameState.project(x, y, 0);
                    if (GameState.projX < GameState.touchX + 10 && GameState.projY < GameState.touchY + 10
                            && GameState.projX > GameState.touchX - 10 && GameState.projY > GameState.touchY - 10) {
                        velY = 0;
                        velX = 0;
                        onScreen = false;
                        if (Board.state == 5 || Board.celebrating) {
                            Board.celebrantSlot = slot;
                            // The unit faces away from the focus unit by comparing their screen X
                            // positions.
                            flipped = Camera.getInstance().toScreen(screenX, screenY, 0.0F)[0] > Camera.getInstance().toScreen(Board.focusUnit.screenX, Board.focusUnit.screenY, 0.0F)[0];
                            setAnim(170, false, onScreen);
                        }
                        setActionState(11);
                        targetX = x;
                        targetY = y;
                        actionType = 0;
                    }
                }

                if (locked) {
                    if (isLeader) {
                        team.setHumanControl(false);
                    }
                    Board.dismissed = true;
                    // With the focus above 2560 the unit plays action 118 and is sent off when it
                    // finishes. Otherwise it is sent off at once.
                    if (GameActor.focus.z > 2560) {
                        setAction(118);
                    } else {
                        releaseTimer = 0;
                        team.sentOff[slot] = true;
                    }
                    if (actionId == 118 && animFinished) {
                        releaseTimer = 0;
                        team.sentOff[slot] = true;
                        locked = false;
                        Board.eventTimer = 0;
                    }
                    if (!Board.skipFall && (GameActor.mode == 8 || GameActor.mode == 2)) {
                        int halfHeight = sprite.getAnimation().frameHeight(currentFrame) / 2;
                        int lowerOffset = sprite.getAnimation().frameOffset(currentFrame) / 2 + halfHeight;
                        GameState.project(x, y, 0);
                        int upperHeight = GameState.heightBetween(GameState.projY, halfHeight + GameState.projY);
                        int lowerHeight = GameState.heightBetween(GameState.projY, lowerOffset + GameState.projY);
                        if (GameActor.hitAdjusted) {
                            int roll = GameState.randomRange(1, 100);
                            // Rows are chances per body band (0 top, 1 middle, 2 bottom). The roll
                            // must be below the entry, so a 0 entry never passes for a roll of 1
                            // or more. Row 1 applies only to event type 7 with flag 0x200 set on
                            // the focus unit.
                            int[][] chances = {{0, 95, 95}, {0, 90, 80}};
                            int row = Board.eventType == 7 && Board.focusUnit != null && (Board.focusUnit.flags & 0x200) != 0 ? 1 : 0;

                            // Which band of the body the focus height falls in
                            int band = 2;
                            // For example, lowerHeight 30 and upperHeight 90 give a top threshold
                            // of 60*13/20 + 30 = 69 and a middle threshold of (30+30+90)/3 = 50.
                            // So z 70 is band 0, z 60 is band 1 and z 40 is band 2.
                            if (GameActor.focus.z > (upperHeight - lowerHeight) * 13 / 20 + lowerHeight) {
                                band = 0;
                            } else if (GameActor.focus.z > (lowerHeight + lowerHeight + upperHeight) / 3) {
                                band = 1;
                            }
                            if (roll < chances[row][band]) {
                                launchFrom(this);
                                // Only slots 1..10 are unlocked. Slot 0's flag is left as it is.
                                for (int i = 1; i < 11; i++) {
                                    team.units[i].locked = false;
                                }
                                Board.eventTimer = 0;
                                GameState.playSound(153);
                            }
                        }
                    }
                } else {
                    if (armed) {
                        // idleTicks2 counts frames while carrying, while trackedTicks adds time
                        // units for the tracked unit.
                        idleTicks2++;
                    } else if (trackedUnit == this) {
                        trackedTicks += GameActor.timeUnits;
                    }
                    if (pendingAction == 0 && !aiFrozen) {
                        // Marking: close to the marked opponent (under 2048), the unit holds its
                        // default heading if the ball is within one step, and otherwise moves at
                        // the ball with attackOrdered. Far from the marked opponent it takes the
                        // bonus near the ball, and otherwise always moves with the flag set.
                        GameActor other = arena.units[markedSlot];
                        int otherDistance = GameState.distance(other.x - x, other.y - y);
                        if (mode2 == 9 && actionId == 0) {
                            animFinished = true;
                        }
                        team.assignMarker(slot, markedSlot);
                        if (otherDistance < 2048) {
                            if (GameState.distance(Board.ballX - x, Board.ballY - y) < maxSpeed) {
                                setMoving(false);
                                resetPosition(defaultHeading);
                            } else {
                                attemptTackle(Board.ballX, Board.ballY, attackOrdered);
                            }
                        } else if (GameState.distance(Board.ballX - x, Board.ballY - y) < maxSpeed) {
                            updateBonus();
                        } else {
                            attemptTackle(Board.ballX, Board.ballY, true);
                        }
                    }
                    // A finished animation 174 or 175 skips the whole mode switch, including the
                    // finishAction after it.
                    if (currentAnim != 174 && currentAnim != 175 || !animFinished) {
                        switch (mode2) {
                            case 0:
                            case 1: {
                                // While an animation plays off screen, only the ball checks run.
                                // The break is reached only for actions 29 or 30 while armed, and
                                // it leads to finishAction below the switch.
                                if (!animFinished && !onScreen) {
                                    if (hasBall()) {
                                        if (isReadyToStrike()) {
                                            retreat();
                                            return;
                                        }
                                        if (isLosingBall()) {
                                            processTurn2();
                                        }
                                        return;
                                    }
                                    if (actionId != 29 && actionId != 30 || !armed) {
                                        return;
                                    }
                                    break;
                                }
                                boolean canTurn = true;
                                if (controlledUnit == this && this == activeUnit) {
                                    int stickAngle = GameState.angleOf(GameState.stickX, GameState.stickY);
                                    int moveAngle = GameState.angleOf(velX, velY);
                                    // facing << 1 converts the 8-way facing to the 16-step scale,
                                    // so facing 3 becomes 6. A stick within one step of the
                                    // movement direction does not count as a turn.
                                    if (MathUtil.abs(angleDelta16(stickAngle, velX == 0 && velY == 0 ? facing << 1 : moveAngle)) < 2) {
                                        canTurn = false;
                                    }
                                }
                                if (actionState4 == 7) {
                                    chooseAction(false);
                                    return;
                                }
                                if (canTackle()) {
                                    int roll = MathUtil.randomInt(0, 100);
                                    // facing + 4 & 7 is the opposite facing, e.g. 6 gives 2. Slot
                                    // 0 chases on a roll under 90. Other slots use the
                                    // aggression-based chance, cut to three fifths when
                                    // heightDelta is positive. For example, 30 becomes 18. The
                                    // target must also be within 5120.
                                    if (!isLeader && (slot != 0 || !team.containsPoint(x, y)) && isFarDirection(facing + 4 & 7, activeUnit2.facing)
                                            && (roll < (slot == 0 ? 90 : interpolate(aggression, 17, 35) * (heightDelta <= 0 ? 5 : 3) / 5) && distance < 5120)) {
                                        enterChaseState();
                                        return;
                                    }
                                    enqueueMove();
                                    return;
                                }
                                // Only the low three bits of the two directions are compared.
                                if ((targetDirection & 7) != (facing & 7) && canTurn) {
                                    if (isReadyToStrike()) {
                                        retreat();
                                        return;
                                    }
                                    if (isLosingBall()) {
                                        processTurn2();
                                        return;
                                    }
                                    if (controlledUnit == this && facing == defaultHeading) {
                                        return;
                                    }
                                    if (actionState4 != 2 && actionState4 != 3 && actionState4 != 4) {
                                        updateMovement2();
                                        return;
                                    }
                                    setTargetIndex(facing);
                                    return;
                                }
                                switch (actionState4) {
                                    case 0:
                                        resetState();
                                        break;
                                    case 1:
                                        updateMovement();
                                        break;
                                    case 2:
                                        decideAction(2, false);
                                        break;
                                    case 3:
                                        decideAction(3, false);
                                        break;
                                    case 4:
                                        decideAction(4, false);
                                        break;
                                    case 5:
                                        enqueueMove();
                                        break;
                                    case 6:
                                        enterChaseState();
                                        break;
                                    case 8:
                                        startSpawn();
                                        break;
                                    case 11:
                                        executeCommand();
                                        break;
                                    case 13:
                                        startAction();
                                        break;
                                    default:
                                        break;
                                }
                                if (isReadyToStrike()) {
                                    retreat();
                                    return;
                                }
                                if (isLosingBall()) {
                                    processTurn2();
                                }
                                return;
                            }
                            case 2:
                            case 3:
                            case 4:
                                if (animFinished) {
                                    if (actionId != 47 && actionId != 36 && actionId != 50) {
                                        // Y beyond ±86272 sends the unit back to that limit on the
                                        // same X.
                                        if (y > 86272) {
                                            resetState();
                                            attemptTackle(x, 86272, false);
                                        } else if (y < -86272) {
                                            resetState();
                                            attemptTackle(x, -86272, false);
                                        } else if (mode2 == 3) {
                                            setSpeed(interpolate(attackDelay, 40, 25));
                                        } else {
                                            resetState();
                                        }
                                    } else {
                                        playSpecialAnim();
                                    }
                                    if (isLeader) {
                                        return;
                                    }
                                    return;
                                }
                                if (armed) {
                                    holdBall();
                                    return;
                                }
                                if (actionId != 15 && actionId != 36 && actionId != 50) {
                                    if (mode2 == 2) {
                                        // The first unit of the side to reach this point takes the
                                        // double-tap lock. Slot 0 clears the lock without being
                                        // selected.
                                        if (sideLocked[team.side]) {
                                            sideLocked[team.side] = false;
                                            if (slot != 0) {
                                                selectedUnits[team.side] = this;
                                                lockedIn = true;
                                                setRole(1);
                                                setActionState(1);
                                                animFinished = true;
                                                resetPosition(team.directionFor(2));
                                                // At kickoff stage 0 the selected unit starts a pass
                                                // charge straight away.
                                                if (team.kickoffStage == 0) {
                                                    chargeMode = 5;
                                                    power = 0;
                                                    return;
                                                }
                                            }
                                            return;
                                        }
                                        if (actionId == 13 && GameState.distance(x - team.goalX, y - team.goalY) > 1280) {
                                            velY = 0;
                                            velX = 0;
                                            return;
                                        }
                                    }
                                    return;
                                }
                                // Action 15 starts decaying its impulse from frame 2, and every
                                // other action from frame 3.
                                if (animFrame >= (actionId != 15 ? 3 : 2)) {
                                    decayImpulse();
                                }
                                if (velX == 0 && velY == 0) {
                                    return;
                                }
                                continueRun();
                                return;
                            case 5: {
                                // Number of frames the strike stays active: 1 below skill 65, 2
                                // for 65-74, 3 for 75-84 and 4 from 85. For example, skill 80
                                // strikes on frames 3, 4 and 5.
                                int strikeFrames = 1;
                                if (skill >= 65) {
                                    if (skill < 75) {
                                        strikeFrames = 2;
                                    } else if (skill < 85) {
                                        strikeFrames = 3;
                                    } else {
                                        strikeFrames = 4;
                                    }
                                }
                                if (animFinished) {
                                    lastShotTime = Platform.currentTimeMillis();
                                    resetState();
                                    return;
                                }
                                if (animFrame > 2 && animFrame <= strikeFrames + 2) {
                                    strikeBall();
                                }
                                return;
                            }
                            case 6: {
                                // The skill is applied on frames below 8 for skill under 70, below
                                // 9 for 70-84, and below 10 from 85.
                                int lastSkillFrame = 10;
                                if (skill < 70) {
                                    lastSkillFrame = 8;
                                } else if (skill < 85) {
                                    lastSkillFrame = 9;
                                }
                                if (animFinished) {
                                    if (activeUnit2 != null) {
                                        setSpeed(interpolate(attackDelay, 33, 16));
                                        return;
                                    }
                                    pendingAction = 1;
                                    resetState();
                                    return;
                                }
                                if (animFrame < lastSkillFrame) {
                                    performSkill();
                                }
                                return;
                            }
                            case 7:
                                if (Board.state == 6) {
                                    setRole(0);
                                    setActionState(0);
                                    return;
                                }
                                updateBehavior();
                                return;
                            case 8: {
                                if (!armed) {
                                    setMoving(false);
                                }
                                // Key 1 gives direction 1, and no key 1 gives -1. Keys 2, 3 and 4
                                // override in that order, so key 4 wins when several are held.
                                int direction = 1;
                                if (!GameState.isKeyPressed(1)) {
                                    direction = -1;
                                }
                                if (GameState.isKeyPressed(2)) {
                                    direction = 5;
                                }
                                if (GameState.isKeyPressed(3)) {
                                    direction = 7;
                                }
                                if (GameState.isKeyPressed(4)) {
                                    direction = 3;
                                }
                                if (Board.passTarget != null) {
                                    // targetSlot is read straight after a successful findTarget,
                                    // and is looked up on this unit's own team.
                                    if (direction != -1 && Board.passTarget.findTarget(direction, 4)) {
                                        Board.passTarget = Board.teams[team.side].units[targetSlot];
                                    }
                                    Board.cursorX = Board.passTarget.x;
                                    Board.cursorY = Board.passTarget.y;
                                    // The cursor first holds the receiver's pitch position, and is
                                    // then replaced by its projected screen position.
                                    GameState.project(Board.cursorX, Board.cursorY, 0);
                                    Board.cursorX = GameState.projX;
                                    Board.cursorY = GameState.projY;
                                }
                                if (animFinished) {
                                    if (actionId != 104 && actionId != 103) {
                                        int level = GameState.difficulty;
                                        if (actionId == 108 && Board.state == 0 && !team.containsPoint(x, y) && slot != 0) {
                                            setStance(0);
                                            return;
                                        }
                                        if (actionState4 == 3) {
                                            destX = targetX;
                                            destY = targetY + 256;
                                            cachedScore = actionType;
                                            startChase();
                                        }
                                        return;
                                    }
                                    if (Board.state != 4) {
                                        needsReposition = false;
                                        startSpawn();
                                        return;
                                    }
                                }
                                return;
                            }
                            case 9:
                                // In this mode completion is driven by recoverTime, not by the
                                // animation. Once recovered, nothing further happens until
                                // startTime has also passed.
                                animFinished = recoverTime <= Platform.ticks();
                                if (animFinished) {
                                    velY = 0;
                                    velX = 0;
                                    if (actionId == 17) {
                                        playSpecialAnim();
                                        return;
                                    }
                                    if (startTime <= Platform.ticks()) {
                                        if (actionState4 == 5) {
                                            if (canTackle()) {
                                                enqueueMove();
                                                return;
                                            }
                                            resetState();
                                            return;
                                        }
                                        if (actionState4 != 1) {
                                            resetState();
                                            return;
                                        }
                                        resetState();
                                        if (isLeader) {
                                            return;
                                        }
                                        return;
                                    }
                                    setAction(0);
                                    return;
                                }
                                decayImpulse();
                                return;
                            case 10:
                                if (actionId >= 2 && actionId <= 9) {
                                    if (isReadyToStrike()) {
                                        retreat();
                                    } else if (isLosingBall()) {
                                        processTurn2();
                                    }
                                    if (!animFinished) {
                                        // Each frame the animation still runs pushes waitUntil one
                                        // tick later, so the wait below is extended by the
                                        // animation's length.
                                        waitUntil += 1L;
                                        return;
                                    }
                                    setAction(1);
                                    return;
                                }
                                if (Platform.ticks() <= waitUntil) {
                                    beginMove();
                                    return;
                                }
                                setRole(1);
                                return;
                            case 11:
                                if (onScreen) {
                                    if (animFinished) {
                                        if (facing != targetDirection) {
                                            updateMovement2();
                                            return;
                                        }
                                        switch (actionState4) {
                                            case 0:
                                                resetState();
                                                return;
                                            case 1:
                                                updateMovement();
                                                return;
                                            case 11:
                                                executeCommand();
                                                return;
                                            default:
                                                return;
                                        }
                                    }
                                    moveToTarget();
                                    return;
                                }
                                decayImpulse();
                                if (animFinished) {
                                    if (actionId == 36) {
                                        playSpecialAnim();
                                        return;
                                    }
                                    if (actionId == 48) {
                                        GameActor.inputLocked = false;
                                        resetState();
                                        return;
                                    }
                                    if (actionId != 55 && actionId != 35 && actionId != 36 && actionId != 54 && actionId != 92) {
                                        resetState();
                                    }
                                    return;
                                }
                                moveToTarget();
                                return;
                            case 12:
                                if (animFinished && startTime <= Platform.ticks()) {
                                    if (idleAnim != 20) {
                                        resetState();
                                        return;
                                    }
                                    setAction(33);
                                }
                                return;
                            case 13:
                                if (!animFinished && !onScreen) {
                                    return;
                                }
                                if (!GameState.isOnPitch(GameActor.focus.x, GameActor.focus.y, 0)) {
                                    setRole(0);
                                    setActionState(0);
                                    GameActor.inputLocked = false;
                                    resetState();
                                    return;
                                }
                                if (actionState4 == 13) {
                                    startAction();
                                    return;
                                }
                                if (actionType == 3) {
                                    setTurning(true);
                                    setPhase(1);
                                    // desiredDirection is added to facing modulo 8. For example,
                                    // facing 6 plus 3 gives 1.
                                    resetPosition(facing + desiredDirection & 7);
                                    desiredDirection = -1;
                                } else if (actionType == 1) {
                                    if (isLeader && chargeMode == 6) {
                                        return;
                                    }
                                    // Waits until releaseTime. releasePending is raised on the
                                    // last tick before release and cleared once the release
                                    // completes.
                                    if (releaseTime > Platform.ticks()) {
                                        if (releaseTime - 1L == Platform.ticks()) {
                                            releasePending = true;
                                        }
                                        return;
                                    }
                                    releaseTime = 0L;
                                    team.selectedSlot = -1;
                                } else {
                                    desiredDirection = -1;
                                }
                                GameActor.inputLocked = false;
                                finishAction(this);
                                released = true;
                                if (actionType == 3) {
                                    setAngleTarget(releaseAnim, facing & 7);
                                    GameActor.focus.x += offsetX;
                                    GameActor.focus.y += offsetY;
                                }
                                // The first release on a path records its facing. A type-3 release
                                // overwrites the entry below whatever it held.
                                if (this.pathIndex2 != -1 && slotDirections[this.pathIndex2] == -1) {
                                    slotDirections[this.pathIndex2] = facing;
                                }
                                if (actionState3 != -1) {
                                    setPhase(1);
                                }
                                if (actionType == 3) {
                                    if (this.pathIndex2 != -1) {
                                        slotDirections[this.pathIndex2] = facing;
                                    }
                                    GameActor.turnReleased = true;
                                }
                                // Any release moves to action type 7 if an attack was ordered, and
                                // to 3 otherwise.
                                actionType = attackOrdered ? 7 : 3;
                                updateMovement();
                                releasePending = false;
                                return;
                            case 14:
                                if (animFinished) {
                                    if (actionState4 == 0) {
                                        cancelMove2();
                                        clearQueue();
                                        actionType = 7;
                                        setRole(0);
                                        setActionState(1);
                                        if (isLeader) {
                                            return;
                                        }
                                        return;
                                    }
                                    switch (actionState4) {
                                        case 2:
                                        case 3:
                                        case 4:
                                            decideAction(actionState4, true);
                                            return;
                                        default:
                                            cancelMove2();
                                            clearQueue();
                                            actionType = 7;
                                            setRole(0);
                                            setActionState(1);
                                            if (isLeader) {
                                                return;
                                            }
                                            return;
                                    }
                                }
                                return;
                            case 15:
                                if (animFinished) {
                                    switch (actionState4) {
                                        case 1:
                                            updateMovement();
                                            return;
                                        case 2:
                                        case 3:
                                        case 4:
                                            decideAction(actionState4, true);
                                            return;
                                        default:
                                            resetState();
                                            return;
                                    }
                                }
                                // Leaves the switch, so finishAction runs while the animation is
                                // still playing.
                                break;
                            default:
                                return;
                        }
                        finishAction(this);
                    }
                }
            }
        }
    }
}
