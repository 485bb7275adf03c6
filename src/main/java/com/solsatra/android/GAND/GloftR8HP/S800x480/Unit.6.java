package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * A Mover that is also Updatable. The static fields are shared by every Unit, so a value written
 * for one unit, such as power, passingFlag or lastTackleTime, is seen by all of them until it is
 * overwritten.
 */
public final class Unit extends Mover implements Updatable {
    private static long lastTackleTime;
    public static int power;
    public static int animTimer;
    private static int cameraZone;
    public static boolean aiFrozen;
    private static boolean needsReposition;
    public static int offsetX;
    public static int offsetY;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit backupUnit;
    public static int moveDelay;
    public static boolean fullVolumeSound = false;
    public static boolean passingFlag;
    public static Unit blockingUnit;
    private static int moveState;
    public static int laneLimit;
    public int defaultHeading;
    public int distance;
    public Board team;
    public Board arena;
    public int slot;
    private int actionCounter;
    private int attackCount;
    private int killCount;
    private int ballPickCount;
    private int fatigue;
    private int idleShotType;
    public int mode2;
    private int defaultAction;
    private int dribbleAction;
    private int agility;
    private int altAction;
    public int armor;
    public int aggression2;
    public int accuracy;
    private int balance;
    public int range2;
    public int critChance;
    private int defense;
    public int actionState4;
    public int facing;
    protected int targetDirection;
    private int destX;
    private int destY;
    private int cachedScore;
    private int savedZ;
    public int actionId;
    public int heightDelta;
    public int currentAnimation;
    public int flags = 0;
    public int pendingAction = -1;

    /**
     * Runs on each tick of an action toward Mover.focus. It tracks the closest approach, bends the
     * focus height for actions 13, 47 and 50, and when the counter facing0 reaches getRange() it
     * fires exactly one Mover.launch chosen by mode2, then updates stats, sounds, channel volumes
     * and set-piece state.
     */
    private void updateBallAction() {
        int range = getRange();
        int dx = Mover.focus.prevX - this.x;
        int dy = Mover.focus.prevY - this.y;
        int newDistance = GameState.approxDistance(dx, dy);
        if (this.mode2 == 4 && ((this.actionId == 26 || this.actionId == 25) || this.actionId == 166 || this.actionId == 165) && this.facing0 == range - 1) {
            Mover.focus.velX = 0;
            Mover.focus.velY = 0;
        } else if (this.distance > newDistance) {
            // Focus velocity is zeroed only when mode 7 is first entered, not on every tick spent
            // inside it.
            if (Mover.mode != 7) {
                Mover.focus.velX = 0;
                Mover.focus.velY = 0;
            }
            Mover.mode = 7;
            if (this.mode2 == 4 && !this.team.powerShot) {
                int orientation = this.facing;
                if (this.actionId == 19 || this.actionId == 21 || this.actionId == 25 || this.actionId == 111) {
                    // The mask keeps the heading in 0..7. For example facing 7 + 2 = 9 & 7 = 1,
                    // and facing 0 - 2 = -2 & 7 = 6.
                    orientation = this.facing + 2 & 7;
                } else if (this.actionId == 156 || this.actionId == 160 || this.actionId == 166 || this.actionId == 165) {
                    orientation = this.facing + 2 & 7;
                } else if (this.actionId == 20 || this.actionId == 22 || this.actionId == 26 || this.actionId == 112) {
                    orientation = this.facing - 2 & 7;
                } else if (this.actionId == 157 || this.actionId == 159) {
                    orientation = this.facing - 2 & 7;
                } else if (this.actionId == 27 || this.actionId == 28) {
                    orientation = this.facing - 4 & 7;
                } else if (this.actionId == 167 || this.actionId == 168) {
                    orientation = this.facing - 4 & 7;
                }
                setFacing(2048, orientation);
                if (Board.setPieceType == 0) {
                    Mover.focus.x = this.x + Unit.offsetX;
                    Mover.focus.y = this.y + Unit.offsetY;
                }
            } else {
                if (Mover.mode != 7) {
                    Mover.focus.x = Mover.focus.prevX;
                    Mover.focus.y = Mover.focus.prevY;
                }
                this.distance = newDistance;
                this.defaultHeading = angleBetween(Mover.focus.prevX - this.x, Mover.focus.prevY - this.y);
            }
        }
        if (this.actionId == 13 || this.actionId == 47 || this.actionId == 50) {
            int minY;
            if (this.actionId == 13) {
                minY = 14336;
            } else if (this.actionId == 47) {
                minY = 12544;
            } else {
                minY = 9728;
            }
            if (this.facing0 < range) {
                // Height moves linearly from savedZ toward minY as facing0 grows, because (range +
                // 1) - facing0 - 1 is just range - facing0. For example savedZ 20000, minY 14336,
                // range 4 and facing0 1 give 14336 + 5664 * 3 / 5 = 17734. The else branch sets
                // minY exactly once facing0 reaches range.
                Mover.focus.z = minY + (((this.savedZ - minY) * ((range + 1) - this.facing0 - 1)) / (range + 1));
                if (this.distance < 1280) {
                    setFacing(1280, this.facing);
                    Mover.focus.x = this.x + Unit.offsetX;
                    Mover.focus.y = this.y + Unit.offsetY;
                }
            } else {
                setFacing(1280, this.facing);
                Mover.focus.z = minY;
                Mover.focus.x = this.x + Unit.offsetX;
                Mover.focus.y = this.y + Unit.offsetY;
            }
        }
        if (this.facing0 == range && range != 0 || this.waitTicks > 0 || (this.facing0 >= range && range != 0 && this.mode2 == 4)) {
            this.waitTicks = 0;
            // The local copy keeps the charged value for the speed and sound choices below. The
            // static is cleared first, so the next charge starts from zero.
            int power = Unit.power;
            Unit.power = 0;
            Unit.animTimer = 0;
            if (Board.setPieceType != 0 && Board.setPieceStage > 4) {
                Board.kickerIndex = -1;
                Board.aimActive = false;
                GameState.speedFactor = 0.5f;
                if (GameState.screenState == 99) {
                    if (Board.attackingTeam.mirrored) {
                        GameState.startCameraPan(false, GameState.mirroredCamX, GameState.mirroredCamY, 18, -1);
                    } else {
                        GameState.startCameraPan(false, GameState.cameraX, GameState.cameraY, 18, -1);
                    }
                } else {
                    GameState.resetCamera(true);
                }
            }
            if (Mover.inputLocked && Board.kicker == this) {
                deactivate();
                Mover.inputLocked = false;
                // The focus y is held to ±86271 before the height is reset.
                Mover.focus.y = GameState.clamp(Mover.focus.y, -86271, 86271);
                Mover.focus.z = 14336;
                if (this.mode2 == 3) {
                    Mover.launch(0, this.destX, this.destY, 0, -1, -1);
                    GameState.addStat(this.team.side, 10);
                    this.attackCount++;
                }
            } else if (this.actionId == 13) {
                this.velX = 0;
                this.velY = 0;
                deactivate();
                if (this.mode2 == 2 || this.mode2 == 3) {
                    Mover.launch(0, this.destX, this.destY, 0, -1, -1);
                    GameState.addStat(this.team.side, 10);
                    this.attackCount++;
                    // The quieter case is 75% of the current volume, so soundVolume 80 plays at
                    // 60.
                    if (power <= 5) {
                        GameState.playSoundAtVolume(204, (GameState.soundVolume * 75) / 100);
                    } else if (power > 5) {
                        GameState.playSound(204);
                    }
                } else if (this.mode2 == 4) {
                    Mover.bonusSpeed = this.arena.isInside(this.x, this.y) ? this.dribbleAction : this.altAction;
                    Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, -1);
                    GameState.addStat(this.team.side, 0);
                    this.killCount++;
                    if (isOnRoute()) {
                        this.ballPickCount++;
                        GameState.addStat(this.team.side, 1);
                    }
                    for (int type = 14; type <= 15; type++) {
                        GameState.stopChannel(type);
                    }
                    if (power <= 5) {
                        GameState.playSoundAtVolume(203, (GameState.soundVolume * 75) / 100);
                    } else if (power > 5) {
                        GameState.playSound(203);
                    }
                }
            } else {
                deactivate();
                if (this.mode2 == 2) {
                    Mover.bonusSpeed = 0;
                    if ((this.flags & 8) != 0) {
                        // For example critChance 80 gives Settings.cardWidth - 4, since (100 - 80)
                        // / 5 = 4.
                        Mover.bonusSpeed = Settings.cardWidth - ((100 - this.critChance) / 5);
                    } else if (power > 7) {
                        Mover.bonusSpeed = this.critChance / 3;
                    }
                    Mover.launch(0, this.destX, this.destY, 0, -1, -1);
                    GameState.addStat(this.team.side, 10);
                    this.attackCount++;
                    // Full volume needs power above 5 outside set-piece type 2, or
                    // fullVolumeSound. So a strong kick during set-piece type 2 still plays at
                    // 75%.
                    if (power > 5 && Board.setPieceType != 2 || fullVolumeSound) {
                        if (power > 5 || fullVolumeSound) {
                            GameState.playSound(204);
                        }
                    } else {
                        GameState.playSoundAtVolume(204, (GameState.soundVolume * 75) / 100);
                    }
                } else if (this.mode2 == 3) {
                    GameState.outsideBox = false;
                    // Despite its name, y holds the x coordinate, negated for a mirrored team.
                    // This lets one box test serve both orientations.
                    int y = this.team.mirrored ? -this.x : this.x;
                    // The box bounds are stored unscaled and shifted left by 8 to match positions.
                    // For example boxDepth 40 compares against -10240.
                    if (y < (-GameState.boxDepth) << 8 && (this.y < GameState.boxTop << 8 || this.y > GameState.boxBottom << 8)) {
                        GameState.outsideBox = true;
                    }
                    if (this.slot == 0) {
                        if (this.actionId == 110) {
                            Mover.bonusSpeed = 2;
                            Mover.launch(9, this.destX, this.destY, this.cachedScore, -1, -1);
                        } else {
                            // passingFlag is true only for the duration of this launch. Both
                            // branches clear it right after.
                            Unit.passingFlag = true;
                            Mover.launch(1, this.destX, this.destY, this.cachedScore, -1, -1);
                        }
                        Unit.passingFlag = false;
                    } else if (this.pendingAction == 4) {
                        this.pendingAction = -1;
                        GameState.addStat(this.team.side, 0);
                        Mover.launch(1, this.destX, this.destY, this.cachedScore, -1, -1);
                    } else if (Unit.power == 12 && isNearGoal()) {
                        Mover.bonusSpeed = 2;
                        Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, -1);
                    } else if (isNearGoal() && this.heightDelta < 16) {
                        int angle;
                        int speed;
                        // In every zone, flag bit 2 lowers the curl angle by 40. Zone 3 also uses
                        // the lower speed, 3840.
                        switch (Unit.cameraZone) {
                            case 1:
                                if ((this.flags & 2) != 0) {
                                    angle = 180;
                                } else {
                                    angle = 220;
                                }
                                speed = 5120;
                                break;
                            case 2:
                                if ((this.flags & 2) != 0) {
                                    angle = 150;
                                } else {
                                    angle = 190;
                                }
                                speed = 5120;
                                break;
                            case 3:
                                angle = (this.flags & 2) != 0 ? 120 : 160;
                                speed = 3840;
                                break;
                            default:
                                angle = 0;
                                speed = 5120;
                                break;
                        }
                        // curl direction depends on the side of the pitch and the team's orientation
                        int side;
                        // At y == 0 a mirrored team gets -1 and a non-mirrored team gets 1.
                        if (this.team.mirrored) {
                            if (this.y <= 0) {
                                side = -1;
                            } else {
                                side = 1;
                            }
                        } else if (this.y > 0) {
                            side = -1;
                        } else {
                            side = 1;
                        }
                        Mover.launch(9, this.destX, this.destY, speed, angle, side);
                    } else if (this.team.mirrored ? this.x > (-Unit.laneLimit) << 8 : this.x < Unit.laneLimit << 8) {
                        Mover.bonusSpeed = this.defaultAction;
                        Mover.launch(9, this.destX, this.destY, this.cachedScore, -1, -1);
                    } else {
                        Mover.launch(1, this.destX, this.destY, this.cachedScore, -1, -1);
                    }
                    if (this.pendingAction != 4) {
                        GameState.addStat(this.team.side, 10);
                    }
                    this.attackCount++;
                    if (this.actionId != 110 && this.actionId != 124 && this.actionId != 46) {
                        GameState.playSound(204);
                    }
                } else if (this.mode2 == 4) {
                    Mover.bonusSpeed = this.arena.isInside(this.x, this.y) ? this.armor : this.idleShotType;
                    if (power < 3 && this.team.controlType == 0) {
                        Mover.bonusSpeed = this.arena.isInside(this.x, this.y) ? power : this.idleShotType;
                    }
                    if ((this.flags & 4) == 0 || ((this.team.controlType != 0 || Unit.power < 6) && (this.team.controlType != 1 || GameState.randomInt(0, 1) != 0))) {
                        if ((this.flags & 2) != 0) {
                            int score = this.cachedScore;
                            if (score > 0) {
                                if (GameState.randomInt(0, 1) == 0) {
                                    Mover.launch(2, this.destX, this.destY, this.cachedScore, 150, 0);
                                }
                            }
                        }
                        if (Board.setPieceType == 7) {
                            Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, 0);
                        } else {
                            Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, -1);
                        }
                    } else if ((this.flags & 2) == 0 || this.cachedScore <= 0 || GameState.randomInt(0, 2) != 0) {
                        Mover.launch(8, this.destX, this.destY, this.cachedScore, -1, -1);
                    } else if (Board.setPieceType == 7) {
                        Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, 0);
                    } else {
                        Mover.launch(2, this.destX, this.destY, this.cachedScore, 150, 0);
                    }
                    if (this.destY < 9216 && this.destY > -9216) {
                        GameState.randomInt(0, 100);
                    } else {
                        GameState.randomInt(0, 1);
                    }
                    int type2;
                    if ((this.flags & 4) != 0) {
                        type2 = 160;
                    } else if ((this.flags & 2) != 0 && power >= 6) {
                        type2 = 163;
                    } else if (this.destY > -9216 && this.destY < 9216 && power >= 6) {
                        GameState.randomInt(0, 1);
                        type2 = 163;
                    } else if (GameState.randomInt(0, 1) == 0) {
                        type2 = 162;
                    } else {
                        type2 = 164;
                    }
                    Board team = this.team;
                    int x = this.x;
                    int y = this.y;
                    int localX = team.toLocal(x);
                    int localY = team.toLocal(y);
                    // Inside the penalty area, measured in team-local coordinates, voice 155
                    // replaces whichever voice was picked above.
                    if (localX >= -Board.penaltyDepth && localY >= Board.penaltyTop && localY <= Board.penaltyBottom) {
                        type2 = 155;
                    }
                    if (type2 != -1) {
                        GameState.playVoice(type2);
                    }
                    GameState.setShotOrigin(Mover.focus.x, Mover.focus.y, Mover.focus.z);
                    GameState.addStat(this.team.side, 0);
                    this.killCount++;
                    if (isOnRoute()) {
                        this.ballPickCount++;
                        GameState.addStat(this.team.side, 1);
                    }
                    for (int type3 = 14; type3 <= 15; type3++) {
                        GameState.stopChannel(type3);
                    }
                    if (power <= 5) {
                        GameState.playSoundAtVolume(203, (GameState.soundVolume * 75) / 100);
                    } else if (power > 5) {
                        GameState.playSound(203);
                    }
                }
            }
            // powerShot is set only for launch modes 9 and 1 at lastSpeed 30720 or more. For slot
            // 0 the anchor must also lie beyond -4 in team-local x. The arena board mirrors the
            // same flag.
            this.team.powerShot = (Mover.mode == 9 || Mover.mode == 1) && Mover.lastSpeed >= 30720 && (this.slot != 0 || this.team.toLocal(Mover.focus.anchorX) > -4);
            this.arena.powerShot = this.team.powerShot;
            Board.lastShotSide = this.team.side;
            // lastSpeed is cleared so the next shot's check starts fresh.
            Mover.lastSpeed = 0;
            // power is raised to at least 4, so each channel keeps at least 6/12 of its volume.
            // Power 10 leaves it unchanged, and values above 10 make it louder.
            for (int type4 = 14; type4 <= 17; type4++) {
                if (power < 4) {
                    power = 4;
                }
                GameState.setChannelVolume(type4, (GameState.getChannelVolume(type4) * (power + 2)) / 12);
            }
            // While a set piece has not passed stage 4, the method ends here. Only set-piece type
            // 2 in gameMode 9 shows popup 147 on the way out.
            if (Board.setPieceType == 0 || Board.setPieceStage <= 4) {
                if (Board.setPieceType == 2 && GameState.gameMode == 9) {
                    GameState.showMessage(GameState.createMessage(147, (JSONObject) null), false);
                    GameState.popupOpen = true;
                    GameState.pauseForPopup();
                    return;
                }
                return;
            }
            // The set piece is cleared only after its kick. Each hint popup is shown once, guarded
            // by its own flag.
            Board.setPieceType = 0;
            if (!GameState.setPieceHintShown && GameState.gameMode != 8) {
                GameState.setPieceHintShown = true;
                GameState.showMessage(GameState.createMessage(129, (JSONObject) null), false);
                GameState.popupOpen = true;
                GameState.pauseForPopup();
            }
            if (!GameState.modeHintShown && GameState.gameMode == 8) {
                GameState.modeHintShown = true;
                GameState.showMessage(GameState.createMessage(147, (JSONObject) null), false);
                GameState.popupOpen = true;
                GameState.pauseForPopup();
            }
        } else if (range == 0) {
            this.waitTicks++;
        }
    }

    /**
     * Decides whether this unit may tackle activeUnit2. The outer test already requires
     * activeUnit2 to be non-null, so target is always activeUnit2.
     */
    private boolean canTackle() {
        if (Board.setPieceType == 0 && activeUnit2 != null && Mover.mode != 3) {
            int distance = this.distance;
            int tackleRange = (this.aggression2 - 50) / 16 + 3;
            Unit target = null;
            if (activeUnit2 != null) {
                target = activeUnit2;
            } else if (backupUnit != null) {
                target = backupUnit;
            }
            boolean heightOk;
            if (this.team.controlType == 0) {
                if (GameState.difficulty <= 2) {
                    heightOk = target.heightDelta > -2;
                } else {
                    heightOk = true;
                }
            } else if (GameState.difficulty == 0) {
                heightOk = target.heightDelta > -8;
            } else if (GameState.difficulty == 1) {
                heightOk = target.heightDelta > -12;
            } else if (GameState.difficulty == 2) {
                heightOk = target.heightDelta > -14;
            } else if (GameState.difficulty == 3) {
                heightOk = target.heightDelta > -14;
            } else {
                heightOk = true;
            }
            if (!heightOk || this.aggression2 < 50) {
                tackleRange = 3;
            }
            // With tackleRange 3 the reach is (3 << 8) + 2048 = 2816. A cooldown of 4000
            // Platform.now() units applies, waived for flag 32 inside the team's own area.
            if ((distance < ((this.team.controlType == 1 && activeUnit2.mode2 == 0 && tackleRange < 3 ? 4 : tackleRange) << 8) + 2048
                    || this.slot == 0 && this.distance < 3072)
                    && activeUnit2.team.side != this.team.side
                    && (activeUnit2.slot != 0 || activeUnit2.mode2 != 8 && activeUnit2.mode2 != 7 && activeUnit2.mode2 != 14 && activeUnit2.mode2 != 5)
                    && (Platform.now() - lastTackleTime > 4000L || (this.flags & 32) != 0 && this.team.isInside(this.x, this.y))
                    && (moveDelay > interpolate(this.range2, 35, 25) || this.slot == 0)) {
                boolean yes;
                if (activeUnit2 != null && activeUnit2.currentAnimation == -1 && this.mode2 == 0) {
                    yes = true;
                } else if (this.aggression2 > 90) {
                    // Above 90 aggression, the tackle is refused only when the direction from the
                    // target to this unit equals the reverse of the target's facing.
                    yes = ((activeUnit2.facing + 4) & 7) != angleBetween(this.x - activeUnit2.x, this.y - activeUnit2.y);
                } else if (this.aggression2 > 80 && this.aggression2 <= 90 || activeUnit2.mode2 == 0) {
                    yes = !isFacingTarget((activeUnit2.facing + 4) & 7, angleBetween(this.x - activeUnit2.x, this.y - activeUnit2.y));
                } else if (this.aggression2 > 65 && this.aggression2 <= 80) {
                    yes = !isFacingTarget((activeUnit2.facing + 4) & 7, angleBetween(this.x - activeUnit2.x, this.y - activeUnit2.y)) && !activeUnit2.isFacing(this.x, this.y);
                } else if (this.aggression2 <= 65) {
                    yes = !isFarDirection((activeUnit2.facing + 4) & 7, angleBetween(this.x - activeUnit2.x, this.y - activeUnit2.y));
                } else {
                    yes = false;
                }
                return yes;
            }
        }
        return false;
    }

    /**
     * When AI is not frozen and an opponent holds activeUnit2, this unit turns to defaultHeading.
     * In slot 0 inside its own area it picks an action. Otherwise it stops with action 14 and
     * mode2 5. With no opponent, actionState4 is cleared.
     */
    private void enterChaseState() {
        if (!aiFrozen) {
            if (activeUnit2 != null && activeUnit2.team.side != this.team.side && (activeUnit2.slot != 0 || activeUnit2.mode2 != 7)) {
                if (this.slot == 0 && this.team.isInside(this.x, this.y)) {
                    this.facing = this.defaultHeading;
                    this.targetDirection = this.facing;
                    chooseAction(true);
                    moveState = -2;
                } else {
                    this.facing = this.defaultHeading;
                    this.targetDirection = this.facing;
                    setAction(14);
                    this.velX = 0;
                    this.velY = 0;
                    GameState.addStat(this.team.side, 11);
                    this.actionCounter++;
                    this.mode2 = 5;
                }
            } else {
                this.actionState4 = 0;
            }
        }
    }

    /**
     * Voice 54 plays inside the team's own area. Voice 55 plays only on the opposite half, where
     * the sign of x depends on mirroring. At x == 0 nothing plays.
     */
    private void playBoundarySound() {
        if (this.team.isInside(this.x, this.y)) {
            GameState.playVoice(54);
        } else if (this.team.mirrored) {
            if (this.x < 0) {
                GameState.playVoice(55);
            }
        } else if (this.x > 0) {
            GameState.playVoice(55);
        }
    }

    /**
     * Handles the first-slot unit when no opponent holds the focus. After that it resolves tackle
     * attempts by other units on activeUnit2.
     */
    private void updateBallPossession() {
        if (this.slot == 0 && backupUnit == null && (activeUnit2 == null || activeUnit2.team.side == this.team.side)) {
            if (needsReposition && this.distance <= 1536 || backupUnit == null && activeUnit2 == null) {
                // readiness of 0 or less always receives, and 25 or more never does. In between,
                // the roll must land within 12 of readiness.
                int readiness = allyUnit.sightC - this.fatigue;
                int roll = GameState.randomInt(0, 25);
                int allyAverage = (allyUnit.armor + allyUnit.moveSpeed + allyUnit.defense + allyUnit.attackDelay) / 4;
                boolean canReceive;
                if (!this.team.isInside(allyUnit.x, allyUnit.y)) {
                    canReceive = false;
                } else if (allyUnit.team.side != this.arena.side) {
                    canReceive = false;
                } else if (allyAverage >= 80) {
                    canReceive = false;
                } else if (readiness <= 0) {
                    canReceive = true;
                } else if (readiness >= 25 || MathUtil.abs(roll - readiness) >= 13) {
                    canReceive = false;
                } else {
                    canReceive = true;
                }
                if (canReceive) {
                    processTurn();
                }
                needsReposition = false;
                // x is snapped to ±132608 when the next step would cross that limit. x == 0 snaps
                // to the negative side.
                if (this.x + this.velX >= 132608 || this.x + this.velX <= -132608) {
                    this.x = this.x > 0 ? 132608 : -132608;
                }
            }
            this.actionState4 = 0;
            return;
        }
        boolean shouldTackle;
        if (this.slot == 0) {
            if (this.team.isInside(this.x, this.y)) {
                if (this.actionId != 104 && this.actionId != 103) {
                    shouldTackle = this.distance <= 1536;
                } else {
                    // heading implied by the current animation frame
                    int animHeading = ((this.animId - 746 + 1) << 1) + 1;
                    // animId 746 gives 3 and 747 gives 5, so the value is always odd. Flipping
                    // swaps 3 and 7.
                    if (this.flipped && (animHeading == 3 || animHeading == 7)) {
                        animHeading ^= 4;
                    }
                    if (this.defaultHeading != animHeading && this.defaultHeading != ((animHeading + 4) & 7)) {
                        // Each point of agility below 7 adds 256 of reach. For example agility 3
                        // gives 2560. Agility above 7 shrinks the reach below 1536.
                        shouldTackle = this.distance <= ((7 - this.agility) << 8) + 1536;
                    } else {
                        shouldTackle = this.distance <= 1536;
                    }
                }
            } else {
                shouldTackle = false;
            }
        } else {
            this.facing = this.defaultHeading;
            // For example aggression 80 against accuracy 40 gives (2 + 20) << 8 = 5632. The ball
            // must also be no higher than 6400.
            shouldTackle = this.distance <= (activeUnit2 != null ? ((this.aggression2 - activeUnit2.accuracy) / 20) + 20 : 20) << 8
                    && Mover.focus.z <= 6400;
            int defenseDirection = -1;
            if (activeUnit2 != null) {
                defenseDirection = angleBetween(this.x - activeUnit2.x, this.y - activeUnit2.y);
            } else if (backupUnit != null) {
                defenseDirection = angleBetween(this.x - Mover.focus.x, this.y - Mover.focus.y);
            }
            int defenseRoll = MathUtil.randomRange(0, 75);
            if (shouldTackle) {
                int threshold = GameState.randomInt(50, 100);
                if (activeUnit2 != null) {
                    threshold = interpolate(activeUnit2.accuracy, 50, 20) + interpolate(this.aggression2, 25, 60);
                }
                if (activeUnit2 != null && activeUnit2.mode2 == 0) {
                    if (this.team.controlType == 1) {
                        // The extra 100 pushes the threshold past the 0..75 roll range.
                        threshold += 100;
                    } else {
                        threshold += 50;
                    }
                }
                if (defenseRoll <= threshold && activeUnit2 != null) {
                    int tackleChance;
                    if (this.fatigue > this.accuracy) {
                        // This starts at 0 or below. For example fatigue 60 and accuracy 40 give
                        // -9. The only raise is +5, so the branch at 575 passes at most for rolls
                        // below 5. Halving with >> rounds negatives down, so -9 becomes -5.
                        tackleChance = 0 - (((this.fatigue - this.accuracy) / 5) + 5);
                    } else {
                        tackleChance = 0;
                    }
                    if (activeUnit2 != null && (activeUnit2.posture == 1 || (activeUnit2.flags & 16) != 0)) {
                        tackleChance += 5;
                    }
                    if ((this.flags & 32) != 0) {
                        tackleChance -= 10;
                    }
                    if (this.team.isInside(this.x, this.y)) {
                        tackleChance >>= 1;
                    }
                    if (GameState.randomInt(0, 99) < tackleChance) {
                        activeUnit2.velX = 0;
                        activeUnit2.velY = 0;
                        int maleChance = GameState.randomInt(0, 99);
                        if (GameState.skillLevel == 2) {
                            maleChance += 10;
                        } else if (GameState.skillLevel == 1) {
                            maleChance += 5;
                        }
                        int speed;
                        boolean isSlide;
                        // Direction 2 always uses action 16. Directions 1 and 3 need a roll of 80
                        // or more for action 17, and the rest need 50.
                        if (defenseDirection == 2) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                            isSlide = false;
                        } else if (defenseDirection != 1 && defenseDirection != 3) {
                            if (maleChance < 50) {
                                activeUnit2.setAction(16);
                                speed = Constants.TACKLE_SPEED;
                                isSlide = false;
                            } else {
                                activeUnit2.setAction(17);
                                isSlide = trySlideTackle(false);
                                speed = 40;
                            }
                        } else if (maleChance < 80) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                            isSlide = false;
                        } else {
                            activeUnit2.setAction(17);
                            isSlide = trySlideTackle(false);
                            speed = 40;
                        }
                        // A slide counts here only when the target also has flag bit 0x1000.
                        boolean trySlide = isSlide && (activeUnit2.flags & 0x1000) != 0;
                        if (isSlide) {
                            GameState.playVoice(101);
                        } else {
                            GameState.playVoice(102);
                        }
                        activeUnit2.setSpeed(speed);
                        maleChance = GameState.randomInt(0, 99);
                        // tackleChance is reused as the balance-based defence threshold.
                        tackleChance = interpolate(this.balance, 10, 15);
                        if (maleChance < tackleChance) {
                            if (trySlide && GameState.randomInt(0, 99) < 30) {
                                setDefenseMode(2);
                            } else {
                                setDefenseMode(1);
                            }
                        } else if (trySlide && maleChance < tackleChance + 30) {
                            setDefenseMode(1);
                        } else if (maleChance < 15 && this.team.isInside(this.x, this.y)) {
                            setDefenseMode(2);
                        } else {
                            setDefenseMode(0);
                        }
                        shouldTackle = false;
                    } else {
                        int passRoll = GameState.randomInt(0, 99);
                        if (GameState.skillLevel == 2) {
                            passRoll += 10;
                        } else if (GameState.skillLevel == 1) {
                            passRoll += 5;
                        }
                        int speed;
                        if (defenseDirection == 2) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                        } else if (defenseDirection != 1 && defenseDirection != 3) {
                            if (passRoll < interpolate(this.defense, 60, 90)) {
                                activeUnit2.setAction(16);
                                speed = Constants.TACKLE_SPEED;
                            } else {
                                activeUnit2.setAction(17);
                                speed = 40;
                            }
                        } else if (GameState.randomInt(0, 99) < interpolate(this.defense, 60, 90)) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                        } else {
                            activeUnit2.setAction(17);
                            speed = 40;
                        }
                        activeUnit2.setSpeed(speed);
                        // The target is stopped and deactivated before this unit takes its turn
                        // and relaunches the focus from its own position plus the offset.
                        activeUnit2.deactivate();
                        playBoundarySound();
                        processTurn();
                        deactivate();
                        Mover.launch(5, Mover.focus.x + Unit.offsetX, Mover.focus.y + Unit.offsetY, 0, -1, -1);
                        Platform.vibrate();
                        Unit.blockingUnit = this;
                        // pendingAction 1 is queued only in open play.
                        if (Board.setPieceType == 0) {
                            this.pendingAction = 1;
                        }
                        new StringBuffer(" TACKLE | Volume = 75% | PASS ").append((GameState.soundVolume * 75) / 100);
                        GameState.refreshAudio();
                        GameState.playSoundAtVolume(204, (GameState.soundVolume * 75) / 100);
                        shouldTackle = false;
                    }
                }
            }
        }
        // The && binds before the ||, so in training mode a slot-0 unit always takes its turn,
        // whatever shouldTackle holds.
        if (shouldTackle && this.mode2 == 7 || GameState.trainingMode && this.slot == 0) {
            processTurn();
            if (MathUtil.abs(angleDifference(this.facing, allyUnit.facing)) <= 1 && GameState.randomInt(0, 9) < 2) {
                setDefenseMode(0);
            }
        }
    }
}
