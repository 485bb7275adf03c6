/*
 * Runs the ball, the players and the other on-field figures from one shared pool. init sets each
 * mover's kind and sprite, tick advances its motion and animation, and draw or drawSprite renders
 * it. The ball is the static focus. launch turns a shot mode and a target into velocity, friction
 * and gravity, then simulatePath precomputes up to 300 positions into pathX/Y/Z by stepping
 * applyGravity, and restores the ball afterwards. updateState replays that path using pathIndex
 * and the fixed-point pathFraction, and also runs the goal, out-of-play and drill-clock rules.
 * updatePhysics tests posts, crossbar, nets, fences and units against each frame's move, and
 * rebuilds the path after every rebound, so the shared static buffers hold one trajectory at a
 * time.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.lang.reflect.Array;

/**
 * 场上可移动对象：球的轨迹预测、碰撞与绘制
 */
public class Mover implements LookupTables {
    public static int bottom;
    public static int poolSize;
    /**
     * Pool of movers, created with 60 slots by initPools together with activeList and dropped by
     * releaseAll; poolSize is reset only by initPools.
     */
    public static Mover[] pool;
    /**
     * The ball. launch, simulatePath, applyImpulse, setTarget, resetTo, deflect and the collision
     * code all read and write this mover directly, so it must be assigned before any of them runs,
     * including init for type 80, which calls resetTo.
     */
    public static Mover focus;
    public static Mover cameraTarget;
    public static Mover pinned;
    public static Mover anchor;
    public static Mover pendingUnit;
    public static Mover firstSlot;
    public static Unit selected;
    public static int auxValue;
    private static int savedScreenY;
    private static int stuckFrames;
    /**
     * Current step in the precomputed path. updateState keeps it at most 289, so reads of
     * pathIndex + 9 (the anchor look-ahead) and index + 1 (interpolation) stay inside the
     * 300-entry arrays.
     */
    public static int pathIndex;
    /**
     * Playback position in 8-bit fixed point: the high bits are the path entry and the low 8 bits
     * the fraction toward the next one, so 0x0380 means halfway between entries 3 and 4.
     */
    public static int pathFraction;
    /**
     * The tickRemainder value captured on the first playback frame; simulatePath sets it to -1 so
     * updateState knows the capture is still pending.
     */
    private static int pathStartTick;
    public static boolean timerReset;
    public static long timeMarkA;
    public static long elapsedA;
    public static long timeMarkB;
    public static long elapsedB;
    public static boolean pausedA;
    public static boolean pausedB;
    public static boolean leftEdgeOk;
    public static Mover[] activeList;
    /**
     * Whole 25-unit steps produced by the last advanceTimer call, never below 1 after that call;
     * updateState advances pathIndex and stuckFrames by it.
     */
    public static int timeUnits;
    private static int tickRemainder;
    private static int phase;
    private static int cachedFocusA;
    private static int cachedFocusB;
    private static int cachedFocusC;
    public static boolean teammateDeflected;
    public static long nextEventTime;
    private static boolean speedClamped;
    public static boolean carrierInZone;
    private static int idleTicksA;
    public static boolean aimActive;
    public static boolean inputLocked;
    private static boolean needsRedraw;
    /**
     * Horizontal direction of travel in fixed point. launch and deflect scale it so that a
     * full-length component is 256, while applyImpulse divides by half the speed, which gives
     * about 512. Friction and bounce kicks are projected on it.
     */
    private static int dirX;
    private static int dirY;
    /**
     * Friction used while the ball is on the ground (z <= 0); updateSpeedLimits picks either this
     * value or animMaxScaleA.
     */
    protected static int animMinScaleA;
    /**
     * Friction used while the ball is in the air; launch also multiplies it into the launch speed.
     */
    protected static int animMaxScaleA;
    public static int fieldScale;
    public static boolean reachedTop;
    private static int bounceSide;
    private static int lastBallX;
    private static int lastBallY;
    private static int lastBallZ;
    public static int left;
    public static int right;
    public static int top;
    public static byte slotA = 0;
    public static byte slotB = 1;
    private static byte slotC = 2;
    /**
     * Filled by init for state 102: the second such mover goes to index 0 and later ones to index
     * slotB.
     */
    public static Unit[] leaders = new Unit[2];
    /**
     * Screen rectangle as x, y, width, height for isRectVisible; draw only rewrites x and y, so
     * the size stays 1 by 1.
     */
    static int[] screenRect = {0, 0, 1, 1};
    /**
     * Ten rows of two flags, allocated in the static block; updateState reads only blocked[2][0],
     * as an extra end condition for the scene-8 drill.
     */
    public static boolean[][] blocked;
    public static boolean boundaryFlag;
    public static boolean timeExpired;
    public static boolean timeLimitDisabled;
    public static boolean sidelineFlag;
    public static int leftLimit;
    public static int lastEvent;
    public static int chipAirFriction;
    public static int lobAirFriction;
    public static int mode;
    protected static boolean settled;
    public static int hitIndex;
    /**
     * Precomputed ball path, 300 entries per axis, filled by simulatePath and replayed by
     * updateState and updatePhysics.
     */
    public static int[] pathX;
    public static int[] pathY;
    public static int[] pathZ;
    /**
     * Per-step copy of needsRedraw; pathFlagsS below keeps the per-step settled flag.
     * updatePhysics ORs both into the live flags when playback reaches that step.
     */
    public static boolean[] pathFlagsI;
    private static boolean[] pathFlagsS;
    /**
     * Up to two units touched by the ball this frame, filled by the pair-unit sweep in
     * updatePhysics.
     */
    private static Unit[] pathHits;
    /**
     * Seven trailing points of three coordinates each (21 ints), rebuilt from the last move in
     * updatePhysics.
     */
    private static int[] trailX;
    /**
     * Four projected screen points of three ints each (12 ints), used as a ring indexed by
     * trailHead modulo 4.
     */
    private static int[] trailY;
    private static int trailHead;
    private static int groundShotGravity;
    public static int groundShotGroundFriction;
    private static int groundShotAirFriction;
    private static int lobGroundFriction;
    private static int passLobGroundFriction;
    public static int passLobAirFriction;
    private static int chipGroundFriction;
    /**
     * Four shot gravities, ordered from the value used at full power (bonusSpeed 100) to the one
     * used at zero power; launch interpolates between the first and last entries.
     */
    private static int[] gravityTable;
    private static int swingScale;
    /**
     * Speed caps for shots in units of 256: 23 at full power down to 20 at zero power, so the cap
     * runs from 5888 down to 5120.
     */
    private static int[] speedTable;
    public static boolean flipDone;
    public static int lastSpeed;
    public static int bonusSpeed;
    public static int maxHits;
    public static int maxBounces;
    /**
     * Percent playback rates for player animation id ranges in advanceAnim: 77 for 30–39 and
     * 634–637, 75 for 40–44, and 60 for 45–54.
     */
    public static int[] animSpeedPercents;
    public static boolean noTouchTimeout;
    public static int deflected;
    public static boolean autoControl;
    public static long lastFrameTime;
    public static boolean goalKick;
    public static boolean hitAdjusted;
    public static boolean turnReleased;
    public static long possessionTime;
    public static boolean carrierLocked;
    /**
     * Kind of mover, copied from the type passed to init. tick and draw branch on it: 80 is the
     * ball, 100 and 101 are players, 102 covers the figures stored in firstSlot and leaders, and
     * the remaining values are scenery and markers.
     */
    int state;
    int initParam;
    int velX;
    int velY;
    int velZ;
    /**
     * Per-step deceleration along x and y, recomputed by updateSpeedLimits from the chosen
     * friction and dirX/dirY.
     */
    int frictionX;
    int frictionY;
    int gravity;
    /**
     * Target or predicted resting point of the ball. launch sets it to the aim point, and
     * simulatePath and updatePhysics move it to where the path stops or lands; setTarget stores an
     * offset here instead.
     */
    public int anchorX;
    public int anchorY;
    public int stopHeight;
    public int userData;
    public int userTag;
    public int userIndex;
    public int userCount;
    Widget sprite;
    /**
     * Flag bits; bit 0 decides whether the sprite is mirrored (see setFlag and clearFlag).
     */
    private int flagBits;
    public int x;
    public int y;
    public int z;
    public int prevX;
    public int prevY;
    public int prevZ;
    public int typeId;
    public int sheetIndex;
    private boolean customSprite;
    protected int animId;
    protected boolean animEnded;
    protected int frameIndex;
    public int frameCount;
    protected int frameTick;
    protected boolean flipped;
    private boolean flippedY;
    protected int screenX;
    protected int screenY;
    protected int screenZ;
    public boolean visible;
    public boolean isReady = false;
    public int drawLayer = 3;
    protected boolean active = true;
    protected int tickCount = 0;
    private boolean wasAbove = false;
    public boolean hasEvent = false;

    static {
        // Array.newInstance with dimensions {10, 2} creates a boolean[10][2] with every flag
        // false.
        int[] dims = {10, 2};
        blocked = (boolean[][]) Array.newInstance(boolean.class, dims);
        boundaryFlag = false;
        timeExpired = false;
        timeLimitDisabled = false;
        sidelineFlag = false;
        leftLimit = 0;
        lastEvent = -1;
        // These physics constants shrink as DisplayScale.scaleFactor grows; with scaleFactor 20
        // this one is (1660 - 460) / 20 = 60.
        chipAirFriction = (1660 - DisplayScale.scaleFactor * 23) / 20;
        lobAirFriction = (1760 - DisplayScale.scaleFactor * 38) / 20;
        mode = 6;
        settled = true;
        hitIndex = -1;
        pathX = new int[300];
        pathY = new int[300];
        pathZ = new int[300];
        pathFlagsI = new boolean[300];
        pathFlagsS = new boolean[300];
        pathHits = new Unit[2];
        trailX = new int[21];
        trailY = new int[12];
        trailHead = 0;
        // The ground-shot gravity and ground friction have no division: with scaleFactor 20,
        // gravity is 180 - 60 = 120 and ground friction is 300 - 40 = 260.
        groundShotGravity = 180 - DisplayScale.scaleFactor * 3;
        groundShotGroundFriction = 300 - (DisplayScale.scaleFactor << 1);
        groundShotAirFriction = (1800 - DisplayScale.scaleFactor * 34) / 20;
        lobGroundFriction = (1120 - DisplayScale.scaleFactor * 24) / 10;
        passLobGroundFriction = (2140 - DisplayScale.scaleFactor * 43) / 20;
        passLobAirFriction = (1340 - DisplayScale.scaleFactor * 27) / 20;
        chipGroundFriction = (880 - DisplayScale.scaleFactor * 12) / 10;
        gravityTable = new int[] {
                (4380 - DisplayScale.scaleFactor * 82) / 20, (4220 - DisplayScale.scaleFactor * 79) / 20,
                (4100 - DisplayScale.scaleFactor * 77) / 20, (4000 - DisplayScale.scaleFactor * 75) / 20
        };
        swingScale = (160 - DisplayScale.scaleFactor * 3) / 2;
        speedTable = new int[] {
                23, 22, 21, 20
        };
        flipDone = false;
        lastSpeed = 0;
        bonusSpeed = 0;
        maxHits = 2;
        maxBounces = 4;
        animSpeedPercents = new int[] {
                77, 75, 60
        };
    }

    /**
     * 累积帧延迟，换算成轨迹步数（每 25 毫秒一步）
     */
    public static void advanceTimer(int delayTicks) {
        // A negative remainder is discarded so that it cannot eat into the new delay.
        if (tickRemainder < 0) {
            tickRemainder = 0;
        }

        tickRemainder += delayTicks;
        timeUnits = 0;
        // Example: a remainder of 10 plus a delay of 60 gives 70, which yields two steps and
        // leaves 20 for the next call.
        while (tickRemainder >= 25) {
            tickRemainder -= 25;
            timeUnits++;
        }

        // At least one step is taken per call. When the total stayed under 25, the leftover is
        // dropped, so short frames still move the ball one full step and do not pile up.
        if (timeUnits == 0) {
            timeUnits = 1;
            tickRemainder = 0;
        }
    }

    public static boolean isNearPath(int px, int py, int offset) {
        boolean near;
        // Modes 6 (at rest) and 7 (gliding or carried) keep no active path, so nothing counts as
        // near it. The caller must keep pathIndex + offset inside the 300 entries; the test uses a
        // 1280 tolerance around the segment from the ball to that entry.
        if (mode != 7 && mode != 6) {
            int index = pathIndex + offset;
            near = GameState.nearSegment(px, py, focus.x, focus.y, pathX[index], pathY[index], 1280);
        } else {
            near = false;
        }
        return near;
    }

    private static boolean overlapsBody(int winX, int winY, int r, int h) {
        // Sweeps the ball's move for this frame, from its position to position plus velocity,
        // against a circle of radius r around (winX, winY). A hit also needs the ball at or below
        // height h at either end of the move.
        if (!Board.segmentNearPoint(focus.x, focus.y, focus.x + focus.velX, focus.y + focus.velY, winX, winY, r)) {
            return false;
        }
        return (focus.z <= h) || (focus.z + focus.velZ <= h);
    }

    static boolean inBounds(boolean wide, int value) {
        // Checks a screen coordinate against the width when wide is true and against the height
        // otherwise, with both ends included.
        return wide ? (value >= 0 && value <= GameState.screenWidth) : (value >= 0 && value <= GameState.screenHeight);
    }

    /**
     * 按模式发球：计算初速度、摩擦和重力，然后预计算轨迹
     */
    protected static void launch(int shootMode, int targetX, int targetY, int stopHeight, int curvePercent, int curveSide) {
        // The aim vector from the ball to the target; its length becomes the shot power below.
        int dx = targetX - focus.x;
        int dy = targetY - focus.y;
        Unit unit;
        // The carrier is activeUnit2 if set, else allyUnit. Its team is read on the next line, so
        // one of the two must be non-null here.
        if (Unit.activeUnit2 != null) {
            unit = Unit.activeUnit2;
        } else {
            unit = Unit.allyUnit;
        }
        if (unit.team.isInHalf(unit.x, unit.y)) {
            carrierInZone = true;
        } else {
            carrierInZone = false;
        }
        // Lob modes 1 and 9 get a sound cue outside matchMode 5. Sound 81 plays when the carrier
        // is capturing. Otherwise sound 90 plays for a carrier in a slot other than 0 outside both
        // penalty areas, when the team is not retreating and item (0, 6) is not owned.
        if ((shootMode == 1 || shootMode == 9) && Board.matchMode != 5) {
            if (unit != null && unit.isCapturing()) {
                GameState.playSound(81);
            } else if ((unit == null || unit.slot != 0)
                    && !Unit.retreating
                    && !unit.team.inPenaltyArea(focus.x, focus.y)
                    && !unit.arena.inPenaltyArea(focus.x, focus.y)
                    && !GameState.hasItem(0, 6)) {
                GameState.playSound(90);
            }
        }
        if (unit != null) {
            unit.updateOffsideFlags();
        }
        int speed = GameState.distance(dx, dy);
        // A long ground pass (mode 0, power over 98304) aimed off the walkable area is re-aimed at
        // the target clamped into x ±135168 and y ±86272, and its power is recomputed from that
        // vector.
        if (shootMode == 0 && speed > 98304 && !GameState.isWalkable(targetX, targetY, 0) && unit != null) {
            dx = GameState.clamp(targetX, -135168, 135168) - focus.x;
            dy = GameState.clamp(targetY, -86272, 86272) - focus.y;
            speed = GameState.distance(dx, dy);
        }
        // Keeps the divisions below from failing when the target equals the ball position.
        if (speed <= 0) {
            speed = 1;
        }
        lastSpeed = speed;
        focus.anchorX = targetX;
        focus.anchorY = targetY;
        focus.stopHeight = stopHeight;
        // Direction times 256: a target straight along +x gives dirX 256 and dirY 0.
        dirX = (dx << 8) / speed;
        dirY = (dy << 8) / speed;
        // Starting a shot clears both path flags. mode is set before the switch, so the mode tests
        // inside it see the new shot mode.
        needsRedraw = false;
        settled = false;
        mode = shootMode;
        speedClamped = false;
        switch (shootMode) {
            case 0:
            case 5: {
                // Ground shots (mode 0) and mode 5 take the ground-shot constants, each raised by
                // bonusSpeed, which is consumed here and reset to 0.
                focus.gravity = groundShotGravity + bonusSpeed;
                animMinScaleA = groundShotGroundFriction + bonusSpeed;
                animMaxScaleA = groundShotAirFriction + bonusSpeed;
                bonusSpeed = 0;
                if (shootMode == 0) {
                    Unit head = null;
                    if (Unit.activeUnit2 != null) {
                        head = Unit.activeUnit2;
                    } else if (Unit.backupUnit != null) {
                        head = Unit.backupUnit;
                    }
                    // Mode 0 power gets a fixed boost. It is 3840 or 5376 when the head unit is in
                    // mode2 1 and action phase 1 (the smaller value when it is accelerating), and
                    // shotSpeedBonus otherwise. The result is clamped to 6144..98304, and
                    // speedClamped records whether the clamp changed it.
                    if (head != null && head.mode2 == 1 && head.actionPhase == 1) {
                        if (head.accelerating) {
                            speed += 3840;
                        } else {
                            speed += 5376;
                        }
                    } else {
                        speed += LookupTables.shotSpeedBonus;
                    }
                    int tmpSpeed = GameState.clamp(speed, 6144, 98304);
                    if (tmpSpeed != speed) {
                        speedClamped = true;
                    }
                    speed = tmpSpeed;
                }
                // Launch speed is power times air friction divided by 128, passed through
                // limitSpeed: power 20000 with animMaxScaleA 60 feeds 9375. A third of the launch
                // speed becomes vertical speed.
                int launchSpeed = GameState.limitSpeed(speed * animMaxScaleA >> 7);
                focus.velX = dirX * launchSpeed >> 8;
                focus.velY = dirY * launchSpeed >> 8;
                focus.velZ = launchSpeed / 3;
                // A ball lying low (under 1024) restarts from height 1.
                if (focus.z < 1024) {
                    focus.z = 1;
                }
                // Only mode 5 starts settled; a mode 0 pass settles later, when it crosses its
                // anchor line in updateState.
                settled = shootMode == 5;
                break;
            }
            case 1:
            case 9: {
                int maxSpeed;
                // Top power for lobs depends on the match mode: 107520 in mode 5, 128000 in modes
                // 4 and 7, and 97280 otherwise. Power is also raised to at least 30720.
                if (Board.matchMode == 5) {
                    maxSpeed = 107520;
                } else if (Board.matchMode != 4 && Board.matchMode != 7) {
                    maxSpeed = 97280;
                } else {
                    maxSpeed = 128000;
                }
                int clamped = GameState.clamp(speed, 30720, maxSpeed);
                // Gravity moves linearly from the first value to the second as power goes from
                // 30720 to the cap. For mode 9 at power 30720 it is buttonRowY - 50, and at the
                // cap it is buttonRowYSmall - 50. Mode 9 uses the chip constants, a lob while
                // Unit.passingFlag is set uses the pass-lob constants, and any other lob uses the
                // lob constants.
                if (mode == 9) {
                    focus.gravity = LookupTables.buttonRowY - 50
                            - (LookupTables.buttonRowY - LookupTables.buttonRowYSmall) * (clamped - 30720) / (maxSpeed - 30720);
                    animMinScaleA = chipGroundFriction;
                    animMaxScaleA = chipAirFriction - 22;
                } else if (Unit.passingFlag) {
                    focus.gravity = LookupTables.listHeightLarge
                            - (LookupTables.listHeightLarge - LookupTables.listHeightSmall) * (clamped - 30720) / (maxSpeed - 30720);
                    animMinScaleA = passLobGroundFriction;
                    animMaxScaleA = passLobAirFriction;
                } else {
                    focus.gravity = LookupTables.panelTopWide
                            - (LookupTables.panelTopWide - LookupTables.panelTopNarrow) * (clamped - 30720) / (maxSpeed - 30720);
                    animMinScaleA = lobGroundFriction;
                    animMaxScaleA = lobAirFriction;
                }
                // Launch speed is power × 2 × air friction / 256 (written as 6/3). A carrier
                // without control kicks with 8/3 instead, a third stronger.
                int launchSpeed = GameState.limitSpeed(clamped * 6 * animMaxScaleA / 3 >> 8);
                if (!(Unit.activeUnit2 != null ? Unit.activeUnit2 : Unit.allyUnit).hasControl()) {
                    launchSpeed = GameState.limitSpeed(clamped * 8 * animMaxScaleA / 3 >> 8);
                }
                focus.velX = dirX * launchSpeed >> 8;
                focus.velY = dirY * launchSpeed >> 8;
                // Vertical speed is built from air friction, gravity, launch speed and the rise
                // needed from the current height to stopHeight (shifted down 8 bits), so the arc
                // depends on the requested height.
                focus.velZ = (animMaxScaleA * 4 * animMaxScaleA * (stopHeight - focus.z >> 8)
                        + focus.gravity * (launchSpeed * launchSpeed >> 8))
                        / ((launchSpeed * animMaxScaleA >> 8) * 4);
                // A ball on the ground is lifted to height 1 and keeps the full vertical speed. A
                // lob pass moves one step along x at once and starts at height velZ. Any other lob
                // loses an eighth of its vertical speed, so 800 becomes 700.
                if (focus.z == 0) {
                    focus.z = 1;
                    break;
                }
                if (Unit.passingFlag) {
                    focus.x += focus.velX;
                    focus.z = focus.velZ;
                    break;
                }
                focus.velZ -= focus.velZ >> 3;
                break;
            }
            case 2:
            case 8: {
                // Shots (modes 2 and 8) record allyUnit as the shooter. Mode 8 takes the
                // full-power table entries. Mode 2 interpolates by bonusSpeed as a percent, so
                // bonusSpeed 0 uses gravityTable[3] - 4 and 100 uses gravityTable[0] - 4.
                Unit.shooterUnit = Unit.allyUnit;
                if (mode == 8) {
                    focus.gravity = gravityTable[0] - 4;
                    animMinScaleA = swingScale;
                    animMaxScaleA = LookupTables.slotWidths[0];
                } else {
                    focus.gravity = (gravityTable[0] - gravityTable[gravityTable.length - 1]) * bonusSpeed / 100
                            + gravityTable[gravityTable.length - 1] - 4;
                    animMinScaleA = swingScale;
                    animMaxScaleA = (LookupTables.slotWidths[0] - LookupTables.slotWidths[3]) * bonusSpeed / 100
                            + LookupTables.slotWidths[3] - 2;
                    // Very weak shots (bonusSpeed below 3) from a team with status 0, outside the
                    // listed modes, get air friction (bonusSpeed + 3) × swingScale / 8; at
                    // bonusSpeed 0 that is 3/8 of swingScale.
                    if (bonusSpeed < 3 && Unit.shooterUnit.team.status == 0 && Board.matchMode != 8
                            && Board.subMode != 8 && GameState.matchType != 99) {
                        animMaxScaleA = (bonusSpeed + 3) * swingScale / 8;
                    }
                }
                boolean reduceRate = false;
                // Power over 40960 loses a quarter, so 80000 becomes 60000. In matchMode 7, a
                // result still over 76800 loses another quarter and the multiplier changes from 3
                // to 5/2.
                if (speed > 40960) {
                    speed -= speed >> 2;
                    if (Board.matchMode == 7 && speed > 76800) {
                        speed -= speed >> 2;
                        reduceRate = true;
                    }
                }
                int launchSpeed = GameState.limitSpeed(speed * 3 * animMaxScaleA >> 8);
                if (reduceRate) {
                    launchSpeed = GameState.limitSpeed(speed * 5 * animMaxScaleA / 2 >> 8);
                }
                // Launch speed is capped by speedTable, interpolated by bonusSpeed in units of
                // 256: 5120 at bonusSpeed 0 and 5888 at 100.
                if (launchSpeed > ((speedTable[0] - speedTable[speedTable.length - 1]) << 8) * bonusSpeed / 100
                        + (speedTable[speedTable.length - 1] << 8)) {
                    launchSpeed = ((speedTable[0] - speedTable[speedTable.length - 1]) << 8) * bonusSpeed / 100
                            + (speedTable[speedTable.length - 1] << 8);
                }
                focus.velX = dirX * launchSpeed >> 8;
                focus.velY = dirY * launchSpeed >> 8;
                // A shot already at stopHeight gets vertical speed from launch speed × gravity /
                // air friction, shifted down 4 bits. Otherwise it comes from limitSpeed of
                // stopHeight × 2 × air friction / 256.
                if (focus.z == stopHeight) {
                    focus.velZ = launchSpeed * focus.gravity / animMaxScaleA >> 4;
                } else {
                    focus.velZ = GameState.limitSpeed(stopHeight * 2 * animMaxScaleA >> 8);
                }
                if (focus.z == 0) {
                    focus.z = 1;
                }
                settled = true;
                break;
            }
            case 4: {
                // A ball knocked loose in a challenge takes the deflection's constants (Board).
                focus.gravity = Board.deflectFriction;
                animMinScaleA = Board.deflectGroundDrag;
                animMaxScaleA = Board.deflectAirDrag;
                // steps = 2048 / deflectFriction must be nonzero, so deflectFriction has to lie
                // between 1 and 2048. For example, 128 gives 16 steps and an initial speed of (2 ×
                // power + air × 256) / 32. Vertical speed is a fixed 1024.
                int steps = 2048 / focus.gravity;
                int initialSpeed = (speed * 2 + animMaxScaleA * steps * steps) / (steps * 2);
                focus.velX = dirX * initialSpeed >> 8;
                focus.velY = initialSpeed * dirY >> 8;
                focus.velZ = 1024;
                settled = true;
                break;
            }
            default:
                break;
        }
        // The path is precomputed for every mode; modes without a case keep the velocity they had
        // before the call.
        simulatePath(curvePercent, curveSide);
    }

    protected static void launchUnit(Unit b) {
        // Base kick strength falls 5 per point of power above 50: power 50 gives 1400 and power 70
        // gives 1300. It is then scaled to 100–130 percent by maxHealth when flag 16 is set, or to
        // a flat 130 percent otherwise, so power 50 without the flag gives 1820.
        int v1 = 1400 - (b.power - 50) * 5;
        int v2 = ((b.flags & 16) != 0 ? Unit.statToRange(b.maxHealth, 100, 130) : 130) * v1 / 100;
        bonusSpeed = 0;
        // Kicking while accelerating and not yet facing the target direction keeps only 3/5 of the
        // strength; power below 60 adds a fifth.
        if (b.accelerating && b.facing != b.targetDirection) {
            v2 = (v2 * 3) / 5;
        }
        if (b.power - 55 < 5) {
            v2 = v2 + v2 / 5;
        }
        // A kick without an attack order, unless made by the assisted active unit, drops to a
        // tenth. Unit.computeDistance then fills Unit.offsetX/offsetY, which are quadrupled; no
        // launch follows in this case.
        if (!b.attackOrdered && (b != Unit.activeUnit || !GameState.isAssisted() || !GameState.autoAssist)) {
            v2 = v2 / 10;
            Unit.computeDistance(v2, b.velX, b.velY, 0);
            Unit.offsetX = Unit.offsetX << 2;
            Unit.offsetY = Unit.offsetY << 2;
        }
        boolean success = false;
        // An ordered kick by the assisted home active unit aims at pendingIndex with 5/4 strength,
        // or at the cursor angle when pendingIndex is -1. Other ordered kicks take their offset
        // from the kicker's velocity.
        if (b.attackOrdered) {
            if (b.team == Board.homeTeam && b == Unit.activeUnit && GameState.isAssisted() && GameState.autoAssist) {
                int assisted = v2 * 5 / 4;
                if (Unit.pendingIndex != -1) {
                    Unit.setVelocityByDir16(assisted, Unit.pendingIndex);
                } else {
                    Unit.setVelocityByDir16(assisted, GameState.angleOf(GameState.cursorX, GameState.cursorY));
                }
                success = true;
            } else {
                Unit.computeDistance(v2, b.velX, b.velY, 0);
            }
            // After a flip, the offset is halved and measured from the ball, and flipDone is
            // consumed. Otherwise the offset is multiplied by 5 and measured from the kicker. Both
            // cases launch a mode 0 ground ball with no curve.
            if (flipDone) {
                Unit.offsetX = Unit.offsetX >> 1;
                Unit.offsetY = Unit.offsetY >> 1;
                flipDone = false;
                launch(0, focus.x + Unit.offsetX, focus.y + Unit.offsetY, 0, -1, -1);
            } else {
                Unit.offsetX = Unit.offsetX * 5;
                Unit.offsetY = Unit.offsetY * 5;
                launch(0, b.x + Unit.offsetX, b.y + Unit.offsetY, 0, -1, -1);
            }
        }
        // cachedAngle keeps the assisted aim direction, and the team's assist is marked as used;
        // -1 means no assisted kick happened.
        if (success) {
            if (Unit.pendingIndex != -1) {
                Unit.cachedAngle = Unit.pendingIndex;
            } else {
                Unit.cachedAngle = GameState.angleOf(GameState.cursorX, GameState.cursorY);
            }
            b.team.assistUsed = true;
        } else {
            Unit.cachedAngle = -1;
        }
    }

    public static boolean isNearPathSegment(int px, int py, int offset) {
        boolean near;
        if (mode != 7 && mode != 6) {
            // Offset 0 tests the segment from the ball to the current path entry. A positive
            // offset tests the segment between entries pathIndex + offset - 1 and pathIndex +
            // offset. The tolerance of 426 is about a third of the one in isNearPath.
            if (offset == 0) {
                near = GameState.nearSegment(px, py, focus.x, focus.y, pathX[pathIndex], pathY[pathIndex], 426);
            } else {
                int index = pathIndex + offset;
                near = GameState.nearSegment(px, py, pathX[index - 1], pathY[index - 1], pathX[index], pathY[index], 426);
            }
        } else {
            near = false;
        }
        return near;
    }

    static boolean isRectVisible(int[] rRect) {
        // The rectangle overlaps the screen when its left and top edges are not past the right and
        // bottom screen edges, and its far edges are not left of or above 0; touching edges count.
        return rRect[0] <= GameState.screenWidth && rRect[1] <= GameState.screenHeight && rRect[2] + rRect[0] >= 0
                && rRect[3] + rRect[1] >= 0;
    }

    public static void initPools() {
        // Both arrays hold 60 movers.
        pool = new Mover[60];
        activeList = new Mover[60];
        poolSize = 0;
    }

    public static void releaseAll() {
        // Dropping every static reference lets the movers be collected; the pools must be
        // recreated by initPools before the next match uses them.
        pool = null;
        focus = null;
        cameraTarget = null;
        pinned = null;
        anchor = null;
        pendingUnit = null;
        firstSlot = null;
        selected = null;
        activeList = null;
        leaders[0] = null;
        leaders[1] = null;
    }

    public static int getDrawScale() {
        return Overlay.drawScale;
    }

    private void updateState() {
        // In scenes 8 and 9 with matchMode 1 or 2, both clocks are restarted and zeroed on every
        // call.
        if (GameState.sceneId == 8) {
            if (Board.matchMode == 1 || Board.matchMode == 2) {
                timeMarkA = GameState.currentTime();
                elapsedA = 0L;
                timeMarkB = GameState.currentTime();
                elapsedB = 0L;
            }
            // For state 100, players 0..5 of the team on the left side, or players 6..10 otherwise,
            // are moved to 384000. In scene 9 the home limit is DrillConfig.activePlayers and the
            // away side only covers slot 0.
            if (state == 100) {
                if (Board.homeTeam.attacksRight) {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 5) {
                            Board.teams[0].players[i].x = 384000;
                            Board.teams[0].players[i].y = 384000;
                        } else {
                            Unit[] players = Board.teams[0].players;
                        }
                    }
                } else {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 5) {
                            if (Board.teams[0].players[i].x < 0) {}
                        } else {
                            Board.teams[0].players[i].x = 384000;
                            Board.teams[0].players[i].y = 384000;
                        }
                    }
                }
                if (Board.awayTeam.attacksRight) {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 5) {
                            Board.teams[1].players[i].x = 384000;
                            Board.teams[1].players[i].y = 384000;
                        } else {
                            Unit[] players = Board.teams[1].players;
                        }
                    }
                } else {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 5) {
                            if (Board.teams[1].players[i].x < 0) {}
                        } else {
                            Board.teams[1].players[i].x = 384000;
                            Board.teams[1].players[i].y = 384000;
                        }
                    }
                }
            }
        } else if (GameState.sceneId == 9) {
            if (Board.matchMode == 1 || Board.matchMode == 2) {
                timeMarkA = GameState.currentTime();
                elapsedA = 0L;
                timeMarkB = GameState.currentTime();
                elapsedB = 0L;
            }
            if (state == 100) {
                if (Board.homeTeam.attacksRight) {
                    for (int i = 0; i < 11; i++) {
                        if (i <= DrillConfig.activePlayers) {
                            Board.teams[0].players[i].x = 384000;
                            Board.teams[0].players[i].y = 384000;
                        } else {
                            Unit[] players = Board.teams[0].players;
                        }
                    }
                } else {
                    for (int i = 0; i < 11; i++) {
                        if (i <= DrillConfig.activePlayers) {
                            if (Board.teams[0].players[i].x < 0) {}
                        } else {
                            Board.teams[0].players[i].x = 384000;
                            Board.teams[0].players[i].y = 384000;
                        }
                    }
                }
                if (Board.awayTeam.attacksRight) {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 0) {
                            Board.teams[1].players[i].x = 384000;
                            Board.teams[1].players[i].y = 384000;
                        } else {
                            Unit[] players = Board.teams[1].players;
                        }
                    }
                } else {
                    for (int i = 0; i < 11; i++) {
                        if (i <= 0) {
                            if (Board.teams[1].players[i].x < 0) {}
                        } else {
                            Board.teams[1].players[i].x = 384000;
                            Board.teams[1].players[i].y = 384000;
                        }
                    }
                }
            }
        }
        // The previous position is saved before moving; the crossing tests below (halfway line,
        // penalty area, goal line, landing sound) compare it with the new one.
        prevX = x;
        prevY = y;
        prevZ = z;
        // The ball (state 80). Modes other than 6 and 7 replay the precomputed path instead of
        // integrating velocity.
        if (state == 80) {
            if (mode != 7 && mode != 6) {
                // Inside the goal, the ball walks one whole path entry per call, ignoring frame
                // timing, and stops advancing at entry 289.
                if (isInsideGoal()) {
                    x = pathX[pathIndex];
                    y = pathY[pathIndex];
                    z = pathZ[pathIndex];
                    if (pathIndex < 289) {
                        pathIndex++;
                    }
                } else if (mode == 0 && Unit.ballHeld) {
                    // A mode 0 ball that is held stays where it was.
                    x = prevX;
                    y = prevY;
                    z = prevZ;
                } else {
                    // On the first playback frame, the current tickRemainder becomes the
                    // reference. A frame longer than 25 starts the ball part-way: frameTime 40
                    // adds (15 << 8) / 25 = 153, about 0.6 of a step.
                    if (pathIndex == 0 && pathStartTick == -1) {
                        pathStartTick = tickRemainder;
                        if (GameState.frameTime - 25 > 0) {
                            pathFraction += (GameState.frameTime - 25 << 8) / 25;
                        }
                    }
                    int index;
                    // Position is interpolated between entries index and index + 1 using the low 8
                    // bits: pathFraction 640 gives index 2 with weight 128/256, halfway to entry
                    // 3.
                    if (pathFraction != 0) {
                        index = pathFraction >> 8;
                    } else {
                        index = 0;
                    }
                    x = pathX[index];
                    y = pathY[index];
                    z = pathZ[index];
                    int nextX = pathX[index + 1];
                    int nextY = pathY[index + 1];
                    int nextZ = pathZ[index + 1];
                    x += (nextX - x) * (pathFraction & 0xff) >> 8;
                    y += (nextY - y) * (pathFraction & 0xff) >> 8;
                    z += (nextZ - z) * (pathFraction & 0xff) >> 8;
                    // The cap 290 - timeUnits keeps pathIndex at most 289, so index + 1 and the
                    // look-ahead at pathIndex + 9 stay inside the arrays.
                    if (pathIndex < 290 - timeUnits) {
                        if (pathIndex == 0 && timeUnits == 0) {
                            pathIndex++;
                        } else {
                            pathIndex += timeUnits;
                        }
                        // pathFraction is rebuilt from how far tickRemainder is past the
                        // reference. With pathIndex 4, reference 10 and remainder 15, it is 4 ×
                        // 256 + 5 × 256 / 25 = 1075. A remainder below the reference borrows a
                        // step: remainder 5 gives 3 × 256 + 20 × 256 / 25 = 972.
                        int baseIndex;
                        int ticks;
                        if (tickRemainder >= pathStartTick) {
                            baseIndex = pathIndex;
                            ticks = tickRemainder - pathStartTick;
                        } else {
                            baseIndex = MathUtil.max(0, pathIndex - 1);
                            ticks = tickRemainder + 25 - pathStartTick;
                        }
                        pathFraction = (ticks << 8) / 25 + (baseIndex << 8);
                    }
                }
            } else {
                // Resting or carried balls (modes 6 and 7) move by velocity × frameTime ×
                // scaleFactor / 1000.
                boolean slow = GameState.slowMotion;
                x += velX * GameState.frameTime * DisplayScale.scaleFactor / 1000;
                y += velY * GameState.frameTime * DisplayScale.scaleFactor / 1000;
                z += velZ * GameState.frameTime * DisplayScale.scaleFactor / 1000;
                // In matchMode 7, a carrier in mode2 0 pins the ball to Board.lockX/lockY.
                if (7 == Board.matchMode && Unit.activeUnit2 != null && Unit.activeUnit2.mode2 == 0
                        && (x != Board.lockX || y != Board.lockY)) {
                    x = Board.lockX;
                    y = Board.lockY;
                }
                // A mode 7 ball that drifts more than 1280 from a carrier in mode2 0, whose
                // ballDistance is under 1280, is put back to its previous position.
                if (mode == 7 && Unit.activeUnit2 != null && Unit.activeUnit2.mode2 == 0
                        && GameState.distance(x - Unit.activeUnit2.x, y - Unit.activeUnit2.y) > 1280
                        && Unit.activeUnit2.ballDistance < 1280) {
                    x = prevX;
                    y = prevY;
                    z = prevZ;
                }
            }
            // wasAbove latches once the ball reaches height 2000. When a loose ball later drops
            // below it, the landing sound's volume scales with this frame's drop, so a drop of
            // 1000 plays at half of maxVolume.
            if (z >= 2000) {
                wasAbove = true;
            }
            if (Unit.activeUnit2 == null && wasAbove && z < 2000) {
                GameState.playSoundAtVolume(17, (prevZ - z) * GameState.maxVolume / 2000);
                wasAbove = false;
            }
            // Any mode other than 0 ends the held state.
            if (mode != 0) {
                Unit.ballHeld = false;
            }
            // Crossing x = 0 in either direction, or being off walkable area kind 2, notifies
            // GameState.
            if (x > 0 && prevX < 0 || x < 0 && prevX > 0 || !GameState.isWalkable(x, y, 2)) {
                GameState.notifyBallCross();
            }
            // Sound 150 plays when a lob leaves the penalty area of the carrier's team while that
            // carrier, in a slot other than 0, stands inside it; matchModes 6 and 7 are excluded.
            if ((mode == 9 || mode == 1) && Unit.allyUnit != null && Unit.allyUnit.slot != 0
                    && Unit.allyUnit.team.inPenaltyArea(Unit.allyUnit.x, Unit.allyUnit.y)
                    && !Unit.allyUnit.team.inPenaltyArea(x, y) && Unit.allyUnit.team.inPenaltyArea(prevX, prevY)
                    && Board.matchMode != 6 && Board.matchMode != 7) {
                GameState.playSound(150);
            }
            if (z < 0) {
                z = 0;
            }
            // Drill rules for scene 8 in matchModes 0 and 5: leaving the left edge or the
            // touchlines, or running out of time, triggers event 21.
            if ((Board.matchMode == 0 || Board.matchMode == 5) && GameState.sceneId == 8) {
                Unit carrier;
                if (Unit.activeUnit2 != null) {
                    carrier = Unit.activeUnit2;
                } else {
                    carrier = Unit.allyUnit;
                }
                // leftEdgeOk clears once the ball is at or right of -67584, or when an armed
                // carrier of a team that does not attack right has it. While the flag stays set,
                // the ball going past leftLimit ends the drill instead of the wider checks below.
                if (x >= -67584 || carrier.armed2 && (carrier.team == Board.homeTeam || carrier.team == Board.awayTeam)
                        && !carrier.team.attacksRight) {
                    leftEdgeOk = false;
                }
                // The first time the ball goes past -67584, leftLimit is latched 15000 further
                // left of that point; 0 means it is not latched yet.
                if (x < -67584 && leftLimit == 0) {
                    leftLimit = x - 15000;
                }
                if (x < leftLimit && leftEdgeOk) {
                    GameState.playSound(7);
                    Board.triggerEvent(21);
                }
                // Once leftEdgeOk is clear, the ball past -67584, beyond ±86272 in y, or
                // blocked[2][0] ends the drill, unless time has already expired.
                if ((x < -67584 || y > 86272 || y < -86272 || blocked[2][0]) && !leftEdgeOk && !timeExpired) {
                    GameState.playSound(7);
                    Board.triggerEvent(21);
                }
                if (timerReset) {
                    timeMarkA = GameState.currentTime();
                    timerReset = false;
                }
                // Each clock update adds the time since that clock's mark and moves the mark to
                // now. Depending on whether the carrier's team attacks right, either B is zeroed
                // while A grows or both grow. matchMode 5 skips some of these updates, and
                // clockStopped skips all of them.
                if (carrier.armed2) {
                    // An armed carrier also stops the board clock.
                    Board.clockRunning = false;
                    if (!GameState.clockStopped) {
                        if (carrier.team != Board.homeTeam && carrier.team != Board.awayTeam || !carrier.team.attacksRight) {
                            if ((carrier.team == Board.homeTeam || carrier.team == Board.awayTeam) && !carrier.team.attacksRight) {
                                long now = GameState.currentTime();
                                elapsedB += now - timeMarkB;
                                timeMarkB = now;
                                elapsedA += now - timeMarkA;
                                timeMarkA = now;
                            }
                        } else if (Board.matchMode != 5) {
                            long now = GameState.currentTime();
                            elapsedA += now - timeMarkA;
                            timeMarkA = now;
                            timeMarkB = GameState.currentTime();
                            elapsedB = 0L;
                        }
                    }
                } else if (mode != 15 && !GameState.clockStopped) {
                    if (carrier.team.attacksRight) {
                        long now = GameState.currentTime();
                        elapsedA += now - timeMarkA;
                        timeMarkA = now;
                        timeMarkB = GameState.currentTime();
                        elapsedB = 0L;
                    } else if (Board.matchMode != 5) {
                        long now = GameState.currentTime();
                        elapsedB += now - timeMarkB;
                        timeMarkB = now;
                        elapsedA += now - timeMarkA;
                        timeMarkA = now;
                    }
                }
                // The limit is 20000 on A, or 5000 on B outside matchMode 5, both in
                // GameState.currentTime units. Once set, timeExpired keeps the condition true, so
                // event 21 is triggered again on later calls unless timeLimitDisabled is set.
                if ((elapsedA > 20000L || elapsedB > 5000L && Board.matchMode != 5 || timeExpired) && !timeLimitDisabled) {
                    timeExpired = true;
                    Board.triggerEvent(21);
                }
            }
            // Off the walkable area in matchMode 0 while not aiming, stuckFrames counts time
            // inside the goal upward and other time downward. A count of the opposite sign is
            // clamped to 0 first.
            if (Board.matchMode == 0 && !aimActive && !GameState.isWalkable(x, y, 0)) {
                Unit carrier;
                if (Unit.activeUnit2 != null) {
                    carrier = Unit.activeUnit2;
                } else {
                    carrier = Unit.allyUnit;
                }
                if (isInsideGoal()) {
                    if (timeUnits == 0) {
                        stuckFrames++;
                    } else {
                        stuckFrames += timeUnits;
                    }
                    if (stuckFrames < 0) {
                        stuckFrames = 0;
                    }
                } else {
                    if (timeUnits == 0) {
                        stuckFrames--;
                    } else {
                        stuckFrames -= timeUnits;
                    }
                    if (stuckFrames > 0) {
                        stuckFrames = 0;
                    }
                }
                GameState.lineCrossed = false;
                // Five or more steps inside the goal make a goal (two calls with timeUnits 3 are
                // enough); lastEvent 21 blocks it.
                if (stuckFrames >= 5 && lastEvent != 21) {
                    // In matchType 99 a goal only marks Board.ballOut, and plays crowd sounds the
                    // first time. The choice between 145 and 144 depends on a 70 percent roll and
                    // on y and Unit.lateralBias having opposite signs.
                    if (GameState.matchType == 99) {
                        if (!Board.ballOut) {
                            GameState.playSound(13);
                            if (GameState.getRandomNumber(0, 99) < 70 && (y > 0 && Unit.lateralBias < 0 || y < 0 && Unit.lateralBias > 0)) {
                                GameState.playSound(145);
                            } else {
                                GameState.playSound(144);
                            }
                        }
                        Board.ballOut = true;
                    } else {
                        // The team credited is attackSide() for a ball at positive x, and the
                        // other side otherwise. Scene 8 records lastEvent 1 and restarts for that
                        // side; other scenes restart for the opponent.
                        int side;
                        if (x > 0) {
                            side = Board.attackSide();
                        } else {
                            side = 1 - Board.attackSide();
                        }
                        if (GameState.sceneId == 8) {
                            lastEvent = 1;
                            Board.setRestart(1, side, 0, 1536);
                        } else {
                            Board.setRestart(1, 1 - side, 0, 1536);
                        }
                        Board.teams[side].addGoal();
                        // The product (a - b)(a - 1 - b) is at most 0 only when the scoring side's
                        // lead a - b is 0 or 1 after the goal. A 2–1 score gives 1 × 0 = 0 and
                        // sets the flag; 3–1 gives 2 × 1 = 2 and does not.
                        if ((Board.teams[side].score.getValue() - Board.teams[1 - side].score.getValue())
                                * (Board.teams[side].score.getValue() - 1 - Board.teams[1 - side].score.getValue()) <= 0) {
                            Board.awayTeam.setLeading(true);
                        }
                        // The scorer is Board.focusUnit in matchType 99. Otherwise it is
                        // activeUnit2; failing that, the recorded shooter when allyUnit is the
                        // slot-0 player and the shooter is on the credited side; and otherwise
                        // allyUnit.
                        Unit scorer = GameState.matchType == 99 ? Board.focusUnit
                                : Unit.activeUnit2 != null ? Unit.activeUnit2
                                : Unit.allyUnit != null && Unit.allyUnit.slot == 0 && Unit.shooterUnit != null
                                        && Unit.shooterUnit.team.side == side ? Unit.shooterUnit : Unit.allyUnit;
                        GameState.registerGoal(side, scorer);
                        // A scorer from the other side gets sound 142. Otherwise message 179 picks
                        // a comment: 65 for the first goal of the match, 60 when the score is
                        // level, 64 when the side is still behind, 189 on a coin toss for a lead
                        // of 3 or more between minutes 70 and 80, and 59 otherwise.
                        if (side != scorer.team.side) {
                            GameState.playSound(142);
                        } else {
                            GameState.showMessage(179,
                                    Board.teams[0].score.getValue() + Board.teams[1].score.getValue() == 1 ? 65
                                    : Board.teams[0].score.getValue() == Board.teams[1].score.getValue() ? 60
                                    : Board.teams[side].score.getValue() < Board.teams[1 - side].score.getValue() ? 64
                                    : Board.teams[side].score.getValue() - 3 >= Board.teams[1 - side].score.getValue()
                                    && GameState.getRandomNumber(0, 1) == 1 && GameState.matchMinute() >= 70
                                    && GameState.matchMinute() <= 80 ? 189 : 59, -1);
                        }
                    }
                } else if (GameState.matchType == 99) {
                    // In matchType 99 outside scene 8, a count of exactly -2 after at least one
                    // restart plays sound 208 when kickoffTeam is 1, and 209 otherwise.
                    if (GameState.sceneId != 8 && stuckFrames == -2) {
                        if (1 - Board.kickoffTeam == 0 && Board.restartCount != 0) {
                            GameState.playSound(208);
                        } else if (Board.restartCount != 0) {
                            GameState.playSound(209);
                        }
                    }
                } else if (stuckFrames < 0) {
                    // A attacksRight carrier with x past -135168 (past +135168 otherwise) goes to
                    // restart 5. Past the other end it goes to restart 4. Inside both ends, y
                    // beyond ±86272 gives restart 3.
                    if (carrier.team.attacksRight ? x >= -135168 : x <= 135168) {
                        if (carrier.team.attacksRight ? x <= 135168 : x >= -135168) {
                            if (y > 86272 || y < -86272) {
                                GameState.playSound(96);
                                if (GameState.sceneId != 8) {
                                    // Outside scene 8, restart 3 is set for the carrier's opponent
                                    // at the ball's x, with y -87808 or 88320 by side. Both
                                    // leaders then face left when the team taking the restart does
                                    // not attack right.
                                    Board.setRestart(3, 1 - carrier.team.side, x, y <= 0 ? -87808 : 88320);
                                    GameState.playSound(7);
                                }
                                boolean facingLeft;
                                if (Board.teams[1 - carrier.team.side].attacksRight) {
                                    facingLeft = false;
                                } else {
                                    facingLeft = true;
                                }
                                leaders[0].setDirection(facingLeft);
                                leaders[slotB].setDirection(facingLeft);
                            }
                        } else {
                            // Sound 157 replaces 100 only for shot modes 2 and 8 that end outside
                            // the goal.
                            if (mode != 2 && mode != 8 || isInsideGoal()) {
                                GameState.playSound(100);
                            } else {
                                GameState.playSound(157);
                            }
                            // A shot (modes 2, 8 or 3) with y between the goal posts' limits sets
                            // goalLineFlag and cancels a pending goal.
                            if ((mode == 2 || mode == 8 || mode == 3) && focus.y > GameState.goalMinY << 8
                                    && focus.y < GameState.goalMaxY << 8) {
                                GameState.goalLineFlag = true;
                                Board.goalPending = false;
                            }
                            if (mode != 2 && mode != 8) {
                                GameState.playSound(7);
                            } else {
                                if (GameState.sceneId != 8) {
                                    GameState.playSound(209);
                                }
                                GameState.playSound(7);
                            }
                            // Restart 4 goes to the opponent at +goalFrontX for a carrier's team
                            // attacking right and at -goalFrontX otherwise, with y ±12800 by side.
                            // The leader on the ball's half idles and cheers.
                            if (GameState.sceneId != 8) {
                                Board.setRestart(4, 1 - carrier.team.side,
                                        carrier.team.attacksRight ? GameState.goalFrontX << 8 : -GameState.goalFrontX << 8,
                                        focus.y > 0 ? 12800 : -12800);
                                if (focus.x < 0) {
                                    leaders[0].startIdle(true);
                                    leaders[0].playCheer();
                                } else {
                                    leaders[slotB].startIdle(true);
                                    leaders[slotB].playCheer();
                                }
                            } else if (GameState.sceneId == 8) {}
                        }
                    } else {
                        // Restart 5 goes to the opponent at x -134400 for a carrier's team
                        // attacking right and +134400 otherwise, with y ±85504 by side. The camera
                        // and an effect are then placed at the ball.
                        GameState.playSound(97);
                        if (GameState.sceneId == 8) {
                            lastEvent = 5;
                        }
                        Board.setRestart(5, 1 - carrier.team.side, carrier.team.attacksRight ? -134400 : 134400,
                                y <= 0 ? -85504 : 85504);
                        if (focus.x < 0) {
                            leaders[0].startIdle(true);
                            leaders[0].playCheer();
                        } else {
                            leaders[slotB].startIdle(true);
                            leaders[slotB].playCheer();
                        }
                        GameState.playSound(7);
                        GameState.setCamera(x, y, 0);
                        GameState.spawnEffect(false, GameState.projectedX, GameState.projectedY, 1, -1);
                    }
                    // In scene 8 the drill also ends when the ball passes x 135168 for a team
                    // attacking right (-135168 otherwise), or when blocked[2][0] is set, unless
                    // time has already expired.
                    if (GameState.sceneId == 8 && ((carrier.team.attacksRight ? x > 135168 : x < -135168) || blocked[2][0])
                            && !timeExpired) {
                        Board.triggerEvent(21);
                    }
                }
            } else if (GameState.sceneId == 8 && (Board.matchMode == 5 || Board.matchMode == 7 || Board.matchMode == 8)) {
                // In scene 8 drill modes 5, 7 and 8, the mark of clock A moves to now on every
                // call.
                timeMarkA = GameState.currentTime();
            } else {
                stuckFrames = 0;
            }
            // A mode 0 pass settles, and asks for a new anchor, when it crosses the line through
            // its anchor. In physicsMode 1 it also settles once it is on the ground and not
            // rising.
            if (mode == 0 && !settled) {
                if (GameState.crossedLine(anchorX, anchorY, x, y, prevX, prevY)) {
                    settled = true;
                    needsRedraw = true;
                } else if (GameState.physicsMode == 1 && velZ <= 0 && z <= 0) {
                    settled = true;
                }
            }
        } else if (state != 102 || isReady) {
            boolean slow = GameState.slowMotion;
            // Players and other figures: state 102 moves only once isReady is set. Position
            // integrates velocity over frameTime, as for a free ball.
            x += velX * GameState.frameTime * DisplayScale.scaleFactor / 1000;
            y += velY * GameState.frameTime * DisplayScale.scaleFactor / 1000;
            z += velZ * GameState.frameTime * DisplayScale.scaleFactor / 1000;
            if (z < 0) {
                z = 0;
            }
            // Every mover reaching this branch is cast to Unit, so only Unit instances may have
            // states other than 80 that get here.
            Unit unit = (Unit) this;
            if (unit.humanControlled) {
                // 球员不能穿过球门
                if (MathUtil.abs(x) > GameState.goalFrontX + 2 << 8 && MathUtil.abs(x) < GameState.goalBackX << 8
                        && y > GameState.postMinY - 10 << 8 && y < GameState.postMaxY + 10 << 8
                        && z < GameState.crossbarZ << 8) {
                    // A step into the goal frame (ten units wider than the posts, below the
                    // crossbar) is undone in x and y but not in z.
                    x = prevX;
                    y = prevY;
                }
                // Action 125 stops horizontal movement for human-controlled units.
                if (unit.actionId == 125) {
                    velX = 0;
                    velY = 0;
                }
            }
            // During a restart, a human-controlled state-100 player other than Board.focusUnit
            // that is within 30720 of the ball, yet farther from it than its destination, has its
            // step undone.
            if (Board.restartActive && state == 100 && unit != Board.focusUnit && unit.humanControlled) {
                int range = GameState.keeperRange;
                int dist = GameState.distance(focus.x - x, focus.y - y);
                int destDist = GameState.distance(focus.x - unit.destX, focus.y - unit.destY);
                if (dist < 30720 && dist > destDist) {
                    x = prevX;
                    y = prevY;
                    z = prevZ;
                }
            }
            // Voice hints for the controlled or backup unit fire when it enters an area; arena is
            // the other team, as set in init.
            if (Board.matchMode == 0 && (unit == Unit.activeUnit2 || unit == Unit.backupUnit)) {
                if (GameState.hintEnterArea && unit.arena.inPenaltyArea(x, y) && !unit.arena.inPenaltyArea(prevX, prevY)) {
                    int inside = 0;
                    // The area hint needs fewer than three of the arena's slots 1–10 inside their
                    // own penalty area, plus a 50 percent roll. Playing it also cancels the
                    // goal-area hint.
                    for (int i = 1; i < 11; i++) {
                        if (unit.arena.inPenaltyArea(unit.arena.players[i].x, unit.arena.players[i].y)) {
                            inside++;
                        }
                    }
                    if (inside < 3 && GameState.getRandomNumber(0, 99) < 50) {
                        GameState.playSound(69);
                        GameState.hintEnterArea = false;
                        GameState.hintEnterAreaTime = GameState.matchTime;
                        GameState.hintGoalArea = false;
                    }
                }
                if (GameState.hintGoalArea && unit.arena.inGoalArea(x, y) && !unit.arena.inGoalArea(prevX, prevY)) {
                    GameState.playSound(71);
                    GameState.hintGoalArea = false;
                    GameState.hintGoalAreaTime = GameState.matchTime;
                }
                if (GameState.hintOwnHalf && !unit.arena.inPenaltyArea(x, y) && unit.team.isInHalf(x, y)
                        && !unit.team.isInHalf(prevX, prevY)) {
                    GameState.playSound(73);
                    GameState.hintOwnHalf = false;
                    GameState.hintOwnHalfTime = GameState.matchTime;
                }
            }
            // Distance run is counted only in matchMode 0, outside the tutorial and the free
            // camera.
            if (Board.matchMode == 0 && (state == 100 || state == 101) && !GameState.tutorialMode && !Camera.freeCamera) {
                unit.distanceRun += GameState.distance(unit.x - unit.prevX, unit.y - unit.prevY);
            }
            // For state 101, leaving the unit's own penalty area sets unitMoveState 99, and
            // entering it sets the flagged mark.
            if (state == 101) {
                if (!unit.team.inPenaltyArea(x, y) && unit.team.inPenaltyArea(prevX, prevY)) {
                    unit.unitMoveState = 99;
                } else if (unit.team.inPenaltyArea(x, y) && !unit.team.inPenaltyArea(prevX, prevY)) {
                    unit.setFlagged(true);
                }
            }
            // A unit stepping from inside walkable area kind 2 to outside is clamped to x ±135168
            // and y ±86272. A ball carrier outside scene 8 is moved back and the ball is sent
            // along its velocity as a mode 0 pass, and the unit is sent back to its position.
            if ((Board.matchMode == 0 || Board.gameType == 3)
                    && (!unit.humanControlled || unit == Unit.activeUnit2 || unit == Unit.backupUnit)
                    && !GameState.isWalkable(x, y, 2) && GameState.isWalkable(prevX, prevY, 2) && !unit.isReady) {
                x = GameState.clamp(x, -135168, 135168);
                y = GameState.clamp(y, -86272, 86272);
                if (unit.armed2 && GameState.sceneId != 8) {
                    unit.revertPosition();
                    launch(0, focus.x + unit.velX, focus.y + unit.velY, 0, -1, -1);
                }
                if (unit.isReady) {
                    unit.startIdle(true);
                } else {
                    unit.returnToPosition();
                }
            }
        }
    }

    /**
     * 球是否在球门内
     */
    public static boolean isInsideGoal() {
        // Uses |x| so that both goals are tested; the goal constants are whole units shifted up 8
        // bits to match positions.
        return MathUtil.abs(focus.x) > GameState.goalFrontX << 8 && MathUtil.abs(focus.x) < GameState.goalBackX << 8
                && focus.y > GameState.postMinY << 8 && focus.y < GameState.postMaxY << 8
                && focus.z < GameState.crossbarZ << 8;
    }

    private void updateSpeedLimits() {
        int friction;
        // Slow balls (horizontal speed up to 1024) use rolling friction, or goalRollFriction in
        // mode 4. Lobs that are not yet settled, and mode 5, keep the launch frictions whatever
        // their speed.
        if (GameState.distance(velX, velY) <= 1024 && (mode != 1 && mode != 9 || settled) && mode != 5) {
            if (mode == 4) {
                friction = LookupTables.goalRollFriction;
            } else {
                friction = LookupTables.rollFriction;
            }
        } else {
            if (z <= 0) {
                friction = animMinScaleA;
            } else {
                friction = animMaxScaleA;
            }
            if ((mode == 2 || mode == 8) && speedClamped && MathUtil.abs(x) > MathUtil.abs(anchorX)) {
                friction = friction * 6 / 10;
            }
        }
        // The scalar friction is projected on the direction of travel: friction 100 with dirX 256
        // gives frictionX 100. physicsMode 1 then makes it 110, and physicsMode 2 makes it 90.
        frictionX = dirX * friction >> 8;
        frictionY = friction * dirY >> 8;
        if (GameState.physicsMode == 1) {
            frictionX = frictionX * 11 / 10;
            frictionY = frictionY * 11 / 10;
        } else if (GameState.physicsMode == 2) {
            frictionX = frictionX * 9 / 10;
            frictionY = frictionY * 9 / 10;
        }
    }

    private void applyFriction() {
        // A velocity that the next deceleration would carry through zero is set to 0 instead. When
        // x stops and x is the dominant axis, y stops too and the method returns. The same rule
        // applies to y, so a slow ball stops on both axes together.
        if (dirX >= 0 && velX <= frictionX || dirX <= 0 && velX >= frictionX) {
            velX = 0;
            if (MathUtil.abs(dirX) > MathUtil.abs(dirY)) {
                velY = 0;
                return;
            }
        } else {
            velX -= frictionX;
        }
        if (dirY >= 0 && velY <= frictionY || dirY <= 0 && velY >= frictionY) {
            velY = 0;
            if (MathUtil.abs(dirX) < MathUtil.abs(dirY)) {
                velX = 0;
            }
        } else {
            velY -= frictionY;
        }
    }

    private void applyGravity() {
        // Ground contact while falling: a fall faster than 256 bounces, and anything slower stops
        // at z 0.
        if (velZ < 0 && z <= 0) {
            if (mode == 0 ? velZ < -256 : velZ < -256) {
                // A physicsMode other than 0 keeps a quarter of the fall speed. Otherwise the
                // bounce keeps 2/5, or 1/3 for shots (modes 2 and 8) whose shooter has shotLevel 3
                // or more. A fall of -1000 therefore rebounds at 250, 400 or 333.
                if (GameState.physicsMode != 0) {
                    velZ = -(velZ >> 2);
                } else if (mode != 2 && mode != 8 || Unit.shooterUnit.shotLevel < 3) {
                    velZ = -((velZ << 1) / 5);
                } else {
                    velZ = -(velZ / 3);
                }
                // Except for ground passes and mode 5, a bounce adds forward speed along the
                // direction. The kick is 5/4 of an eighth of the rebound for lobs and mode 3, and
                // 5/4 of a quarter for the others, so a rebound of 400 in mode 2 adds 125.
                if (mode != 0 && mode != 5) {
                    int bounce = (mode != 1 && mode != 9 ? mode == 3 ? velZ / 8 : velZ >> 2 : velZ >> 3) * 5 / 4;
                    velX += dirX * bounce >> 8;
                    velY += bounce * dirY >> 8;
                    if (velX == 0 && MathUtil.abs(dirX) > MathUtil.abs(dirY)) {
                        velY = 0;
                    }
                    if (velY == 0 && MathUtil.abs(dirX) < MathUtil.abs(dirY)) {
                        velX = 0;
                    }
                    // A bounce marks the ball settled and asks for a new anchor.
                    settled = true;
                    needsRedraw = true;
                }
            } else {
                z = 0;
                velZ = 0;
                if (mode != 0 && mode != 5) {
                    needsRedraw = true;
                }
            }
        } else if (z != 0 || velZ != 0) {
            if (mode == 8 && speedClamped && velZ < 0 && MathUtil.abs(x) > MathUtil.abs(anchorX)) {
                velZ -= gravity * 6 / 10;
            } else {
                // In the air, gravity is subtracted on every step.
                velZ -= gravity;
            }
        }
        // Friction is recomputed every step from the current height and speed, then applied.
        updateSpeedLimits();
        applyFriction();
    }

    private static void fillPath(int px, int py, int pz) {
        // Every step is marked settled with no redraw request. simulatePath clears the path this
        // way, and also uses it to pin the whole path to one point.
        for (int i = 0; i < 300; i++) {
            pathX[i] = px;
            pathY[i] = py;
            pathZ[i] = pz;
            pathFlagsS[i] = true;
            pathFlagsI[i] = false;
        }
    }

    private void bounceOff(int postX, int postY, int radius) {
        // The ball's move this frame runs from its position to position plus velocity. A move
        // straight along y reverses the y speed; one straight along x reverses the x speed.
        int startX = focus.x;
        int startY = focus.y;
        int endX = focus.velX + focus.x;
        int endY = focus.velY + focus.y;
        if (startX == endX) {
            applyImpulse(2, 256);
        } else if (startY == endY) {
            applyImpulse(3, 256);
        } else {
            // offY is how far the post's y lies from the line of travel at the post's x, and offX
            // is where that line crosses the post's y. When the line misses by more than the
            // radius and crosses beyond the post, the y speed is reversed; otherwise the x speed
            // is.
            int offY = postY - ((startY - endY) * postX / (startX - endX) + startY - (startY - endY) * startX / (startX - endX));
            int offX = startX + ((startX - endX) * postY / (startY - endY) - (startX - endX) * startY / (startY - endY));
            if ((offY < 0 ? -offY : offY) > radius && (offX < 0 ? -offX : offX) > postX) {
                applyImpulse(2, 256);
            } else {
                applyImpulse(3, 256);
            }
        }
    }

    /**
     * 预计算球的轨迹（最多 300 步），可带弧线
     */
    public static void simulatePath(int curvePercent, int curveSide) {
        // Mode 3 rebounds are capped at ±2560 per axis before the path is built.
        if (mode == 3) {
            focus.velX = GameState.clamp(focus.velX, -2560, 2560);
            focus.velY = GameState.clamp(focus.velY, -2560, 2560);
        }
        // The ball's position, velocity, friction, gravity and the two flags are saved, so the
        // ball itself does not move; the path arrays, hitIndex, the direction and the anchor keep
        // the results.
        int x0 = focus.x;
        int y0 = focus.y;
        int z0 = focus.z;
        int vx0 = focus.velX;
        int vy0 = focus.velY;
        int vz0 = focus.velZ;
        int fx0 = focus.frictionX;
        int fy0 = focus.frictionY;
        int g0 = focus.gravity;
        boolean savedRedraw = needsRedraw;
        boolean savedSettled = settled;
        hitIndex = -1;
        fillPath(0, 0, 0);
        int i = 0;
        // First phase: step until the ball would go below ground (its first landing), or, for a
        // curved mode 2 shot, until it reaches stopHeight with x at or beyond anchorX. hitIndex
        // records that step. If neither happens within 300 steps, hitIndex stays -1 and no second
        // phase runs.
        while (i < 300) {
            settled = false;
            needsRedraw = false;
            focus.applyGravity();
            focus.x += focus.velX;
            focus.y += focus.velY;
            focus.z += focus.velZ;
            // Without a backup unit, the first five steps move only (100 - statRowBase[i]) percent
            // of the velocity; an entry of 40 gives 60 percent.
            if (i < 5 && Unit.backupUnit == null) {
                focus.x -= focus.velX * LookupTables.statRowBase[i] / 100;
                focus.y -= focus.velY * LookupTables.statRowBase[i] / 100;
            }
            if (mode == 2 && curvePercent > 0 && focus.z >= focus.stopHeight
                    && (x0 > 0 ? focus.x >= focus.anchorX : focus.x <= focus.anchorX)) {
                hitIndex = i;
                pathX[i] = focus.x;
                pathY[i] = focus.y;
                pathZ[i] = focus.z;
                pathFlagsS[i] = settled;
                pathFlagsI[i] = needsRedraw;
                break;
            }
            if (focus.z >= 0) {
                pathX[i] = focus.x;
                pathY[i] = focus.y;
                pathZ[i] = focus.z;
                pathFlagsS[i] = settled;
                pathFlagsI[i] = needsRedraw;
                i++;
                continue;
            }
            focus.z = 0;
            hitIndex = i;
            pathX[i] = focus.x;
            pathY[i] = focus.y;
            pathZ[i] = focus.z;
            pathFlagsS[i] = settled;
            pathFlagsI[i] = needsRedraw;
            // Lobs take their first landing point as their anchor.
            if (mode == 9 || mode == 1) {
                focus.anchorX = focus.x;
                focus.anchorY = focus.y;
            }
            break;
        }
        if (curvePercent > 0 && hitIndex != -1) {
            // curveSide 0 means the side is chosen here. Mode 2 bends by which half of the panel
            // was touched. Other modes bend by the start's quadrant, with the sign flipped near
            // the corners (|x| past 131328 and |y| past 82432).
            if (curveSide == 0) {
                if (mode == 2) {
                    if (GameState.touchX <= GameState.panelX + ScreenMetrics.panelWidth / 2) {
                        curveSide = -1;
                    } else {
                        curveSide = 1;
                    }
                } else if (x0 > 0) {
                    if (y0 > 0) {
                        if (x0 > 131328 && y0 > 82432) {
                            curveSide = -1;
                        } else {
                            curveSide = 1;
                        }
                    } else if (x0 <= 131328 || y0 >= -82432) {
                        curveSide = -1;
                    } else {
                        curveSide = 1;
                    }
                } else if (y0 > 0) {
                    if (x0 >= -131328 || y0 <= 82432) {
                        curveSide = -1;
                    } else {
                        curveSide = 1;
                    }
                } else if (x0 < -131328 && y0 < -82432) {
                    curveSide = -1;
                } else {
                    curveSide = 1;
                }
            }
            // length is the landing displacement projected on the direction, and radius is
            // curvePercent percent of it. shift centres the chord, so along = shift is the start
            // and along = shift + length is the landing.
            int length = MathUtil.abs(((pathX[hitIndex] - x0) * dirX >> 8) + ((pathY[hitIndex] - y0) * dirY >> 8));
            int radius = curvePercent * length / 100;
            int shift = radius - length / 2;
            // baseOffset is limitSpeed of about (radius² - length²/4) / 256. That is the same
            // value offset takes at both chord ends, so offset - baseOffset is zero at the start
            // and at the landing and nonzero in between.
            int baseOffset = GameState.limitSpeed((radius >> 8) * radius - length * (length >> 8) / 4);
            for (int n = 0; n <= hitIndex; n++) {
                int px = pathX[n];
                int py = pathY[n];
                int along = ((px - x0) * dirX >> 8) + ((py - y0) * dirY >> 8) + shift;
                int offset = GameState.limitSpeed((along >> 8) * 2 * radius - (along >> 8) * along);
                // Each point is rebuilt from its distance along the direction plus the offset
                // along the perpendicular. curveSide 1 and -1 pick the two opposite
                // perpendiculars, and any sideways drift the point had is replaced.
                int newX = ((along - shift) * dirX >> 8) - ((offset - baseOffset) * (dirY * curveSide) >> 8) + x0;
                int newY = ((along - shift) * (dirY * curveSide) >> 8) + ((offset - baseOffset) * dirX >> 8) + curveSide * y0;
                pathX[n] = newX;
                pathY[n] = newY * curveSide;
            }
            // The ball is moved to the curved landing point and its horizontal velocity is turned
            // along the last curved segment, keeping its speed, so the second phase continues
            // along the curve's final heading. A landing at step 0 stops horizontal motion.
            if (hitIndex > 0) {
                int dx = pathX[hitIndex] - pathX[hitIndex - 1];
                int dy = pathY[hitIndex] - pathY[hitIndex - 1];
                int len = GameState.distance(dx, dy);
                dirX = (dx << 8) / len;
                dirY = (dy << 8) / len;
                int speed = GameState.distance(focus.velX, focus.velY);
                focus.velX = dirX * speed >> 8;
                focus.velY = speed * dirY >> 8;
                focus.x = pathX[hitIndex];
                focus.y = pathY[hitIndex];
                focus.z = pathZ[hitIndex];
            } else {
                dirX = 0;
                dirY = 0;
                focus.velX = 0;
                focus.velY = 0;
            }
        }
        // Second phase: rolling and bouncing from the step after hitIndex until the ball stops or
        // the arrays end.
        if (hitIndex != -1) {
            for (int n = hitIndex + 1; n < 300; n++) {
                // A clamped pass that slows to 1024 or less re-anchors at its current point, once.
                if (mode == 0 && speedClamped && GameState.distance(focus.velX, focus.velY) <= 1024) {
                    focus.anchorX = focus.x;
                    focus.anchorY = focus.y;
                    speedClamped = false;
                }
                // On stopping, the last point is copied into up to ten more entries, so the
                // look-ahead at pathIndex + 9 finds the rest point. A mode 0 anchor at least as
                // far from the first entry as the rest point is pulled back to the rest point.
                if (focus.velX == 0 && focus.velY == 0 && focus.velZ == 0) {
                    for (int k = n; k < n + 10 && k < 300; k++) {
                        pathX[k] = pathX[n - 1];
                        pathY[k] = pathY[n - 1];
                        pathZ[k] = pathZ[n - 1];
                        pathFlagsS[k] = settled;
                        pathFlagsI[k] = needsRedraw;
                    }
                    if (mode == 0 && !speedClamped && GameState.distance(focus.anchorX - pathX[0], focus.anchorY - pathY[0])
                            >= GameState.distance(pathX[n - 1] - pathX[0], pathY[n - 1] - pathY[0])) {
                        focus.anchorX = pathX[n - 1];
                        focus.anchorY = pathY[n - 1];
                    }
                    break;
                }
                settled = false;
                needsRedraw = false;
                focus.applyGravity();
                focus.x += focus.velX;
                focus.y += focus.velY;
                focus.z += focus.velZ;
                if (focus.z < 0) {
                    focus.z = 0;
                }
                pathX[n] = focus.x;
                pathY[n] = focus.y;
                pathZ[n] = focus.z;
                pathFlagsS[n] = settled;
                pathFlagsI[n] = needsRedraw;
            }
        }
        // Restores the ball and resets playback to entry 0, with the reference tick pending.
        focus.x = x0;
        focus.y = y0;
        focus.z = z0;
        focus.velX = vx0;
        focus.velY = vy0;
        focus.velZ = vz0;
        focus.frictionX = fx0;
        focus.frictionY = fy0;
        focus.gravity = g0;
        needsRedraw = savedRedraw;
        settled = savedSettled;
        pathIndex = 0;
        pathStartTick = -1;
        pathFraction = 0;
        // Sanity check for passes: if the first entry lies more than 49152 from the ball, or any
        // of the first four steps jumps more than that, the whole path becomes the resting start
        // point.
        if (mode == 0) {
            if (GameState.distance(focus.x - pathX[0], focus.y - pathY[0]) > 49152) {
                fillPath(x0, y0, z0);
            }
            for (int n = 0; n < 4; n++) {
                if (GameState.distance(pathX[n] - pathX[n + 1], pathY[n] - pathY[n + 1]) > 49152) {
                    fillPath(x0, y0, z0);
                    return;
                }
            }
        }
    }

    protected static void setTarget(int targetX, int targetY, int duration) {
        if (duration == 0) {
            duration = 1;
        }
        // The duration is in Platform.currentTimeMillis units; 0 is treated as 1.
        nextEventTime = Platform.currentTimeMillis() + duration;
        // Velocity starts at 2 × distance / duration and drops by velocity / duration each step,
        // so it reaches zero after about duration steps; 1000 over 10 gives 200, decreasing by 20.
        // anchorX/anchorY receive the offset, not the target point.
        int disX = targetX - focus.x;
        int disY = targetY - focus.y;
        focus.anchorX = disX;
        focus.anchorY = disY;
        focus.velX = disX * 2 / duration;
        focus.velY = disY * 2 / duration;
        // Gravity 1024 pulls the ball down each step while it is above ground; mode 7 hands the
        // motion to updatePhysics.
        focus.gravity = 1024;
        focus.frictionX = focus.velX / duration;
        focus.frictionY = focus.velY / duration;
        mode = 7;
    }

    public static void resetTo(int xx, int yy) {
        // Puts the ball at rest on the ground at the given point; mode 6 makes updatePhysics keep
        // the anchor on the ball.
        focus.x = xx;
        focus.y = yy;
        focus.z = 0;
        focus.velX = 0;
        focus.velY = 0;
        focus.velZ = 0;
        mode = 6;
    }

    static void setAimActive(boolean aimActive) {
        Mover.aimActive = aimActive;
        // Every screen before the last gets the save filter only while aiming is off. Screen 7 is
        // set after the loop, so its value (the filter only while aiming) wins even if the loop
        // touched it.
        for (int i = 0; i < GameState.screens.length - 1; i++) {
            GameState.screens[i].setFilter(Mover.aimActive ? null : BoardScreens.saveManager);
        }
        GameState.screens[7].setFilter(Mover.aimActive ? BoardScreens.saveManager : null);
    }

    /**
     * 反弹：axis 1 为竖直方向，2 为 y 方向，3 为 x 方向
     */
    public static void applyImpulse(int axis, int power) {
        // Every rebound switches the ball to the rebound gravity and frictions, whatever the axis.
        focus.gravity = LookupTables.buttonRowY;
        animMinScaleA = LookupTables.spacingA;
        animMaxScaleA = LookupTables.spacingB;
        // Axis 1, 2 or 3 reverses and halves the vertical, y or x speed; any other value, such as
        // the -1 that deflect passes, reverses nothing. power is in 1/256: 256 keeps the speed,
        // 128 halves it and 64 quarters it. velX 2000 on axis 3 with power 128 becomes -500.
        if (axis == 1) {
            focus.velZ = -focus.velZ / 2;
        } else if (axis == 2) {
            focus.velY = -focus.velY / 2;
        } else if (axis == 3) {
            focus.velX = -focus.velX / 2;
        }
        focus.velX = focus.velX * power >> 8;
        focus.velY = focus.velY * power >> 8;
        focus.velZ = focus.velZ * power >> 8;
        focus.velX = GameState.clamp(focus.velX, -1280, 1280);
        focus.velY = GameState.clamp(focus.velY, -1280, 1280);
        // Direction is velocity over half the speed, so components reach about 512 rather than
        // 256. A ball with no horizontal speed gets the fixed direction (16, 16).
        int len = GameState.distance(focus.velX, focus.velY) / 2;
        if (len != 0) {
            dirX = (focus.velX << 8) / len;
            dirY = (focus.velY << 8) / len;
        } else {
            dirX = 16;
            dirY = 16;
        }
        // Mode 3 marks a rebound; the ball is settled and needs a new anchor.
        mode = 3;
        needsRedraw = true;
        settled = true;
    }

    final void setFrame(int frame) {
        if (sprite != null) {
            sprite.setFrame(frame, -1);
        }
    }

    final void setFlag(int f) {
        // Bit 0 of the combined flags decides mirroring, and other bits only accumulate; setting
        // or clearing any bit reapplies the scale.
        flagBits |= f;
        if ((flagBits & 1) == 0) {
            if (sprite != null) {
                sprite.setScale(100.0F, 100.0F);
                flipped = false;
            }
        } else if (sprite != null) {
            sprite.setScale(-100.0F, 100.0F);
            flipped = true;
        }
    }

    final void clearFlag(int f) {
        flagBits &= ~f;
        if ((flagBits & 1) == 0) {
            if (sprite != null) {
                sprite.setScale(100.0F, 100.0F);
                flipped = false;
            }
        } else if (sprite != null) {
            sprite.setScale(-100.0F, 100.0F);
            flipped = true;
        }
    }

    protected final void setAnim(int animId, boolean force, boolean dontLoop) {
        // Restarts the animation only when forced or when the id changes. Players (sheetIndex 0)
        // switch to the sheet holding that animation and use its row there; other movers use the
        // id as the row. dontLoop passes -1 to setFrame and looping passes 1. sprite must exist.
        if (force || this.animId != animId) {
            this.animId = animId;
            frameIndex = 0;
            frameTick = 0;
            animEnded = false;
            int spriteRow = animId;
            if (sheetIndex == 0) {
                Sprite img = GameState.sheetForAnim(animId);
                if (img != null && sprite.getSheet() != img) {
                    sprite.attach(img);
                }
                spriteRow = GameState.rowForAnim(animId);
            }
            sprite.setFrame(spriteRow, dontLoop ? -1 : 1);
            frameCount = sprite.getFrameCount();
        }
    }

    /**
     * 初始化对象
     *
     * @param type   角色类型
     * @param params 参数数组
     * @param hasEventFlag 是否带事件
     */
    public final void init(int type, int[] params, boolean hasEventFlag) {
        // The type is kept both as state, which tick and draw branch on, and as typeId, which
        // several cases then override with a frame or sheet entry.
        state = type;
        typeId = type;
        hasEvent = hasEventFlag;
        switch (type) {
            case 38:
            case 90:
                // Scenery gets a sprite only when decorations are enabled; otherwise sprite stays
                // null, which advanceAnim tolerates.
                if (GameState.showDecor) {
                    initParam = params[0];
                    screenX = params[1];
                    screenY = params[2];
                    drawLayer = 1;
                    sprite = new Widget(GameState.spriteSheets[13], 0, 0);
                    sprite.setFrame(params[3], -1);
                    typeId = params[3];
                    sheetIndex = 13;
                }
                break;
            case 58:
                initParam = params[0];
                screenX = params[1];
                screenY = params[2];
                drawLayer = 1;
                sheetIndex = -1;
                break;
            // The ball: resetTo acts on focus, so focus must already refer to this mover for the
            // reset to apply to it.
            case 80:
                typeId = 11;
                drawLayer = 0;
                sprite = new Widget(GameState.spriteSheets[11], 0, 0);
                sprite.setFrame(0, -1);
                resetTo(0, 0);
                sheetIndex = 11;
                sheetIndex = 11;
                break;
            case 82:
                sprite = new Widget(DrawUtil.sprites[5], 0, 0);
                sprite.setFrame(8, -1);
                sheetIndex = 5;
                break;
            case 83:
                drawLayer = 0;
                customSprite = true;
                sprite = new Widget(DrawUtil.sprites[5], 0, 0);
                sprite.setFrame(40, -1);
                sheetIndex = 5;
                break;
            case 84:
                drawLayer = 0;
                sprite = new Widget(GameState.spriteSheets[8], 0, 0);
                sprite.setFrame(26, -1);
                sheetIndex = 8;
                break;
            case 100:
            case 101: {
                drawLayer = 0;
                initParam = params[0];
                screenX = params[1];
                screenY = params[2];
                screenY = params[4];
                // Entry 22 marks the selected unit, parked at 384000, outside the pitch limits.
                // Other indices below 11 and from 11 up pick the team: with teams unswapped, 13
                // gives team 0 slot 2 and 4 gives team 1 slot 4. The unit's arena and opponentTeam
                // are both the other team.
                if (params[4] == 22) {
                    selected = (Unit) this;
                    selected.x = 384000;
                    selected.y = 384000;
                } else {
                    int idx;
                    if (type == 101) {
                        idx = params[5];
                    } else {
                        idx = params[4];
                    }
                    int teamIndex;
                    if (idx >= 11) {
                        teamIndex = !GameState.teamsSwapped ? 0 : 1;
                    } else {
                        teamIndex = GameState.teamsSwapped ? 0 : 1;
                    }
                    int slot = idx % 11;
                    ((Unit) this).slot = slot;
                    Board.teams[teamIndex].players[slot] = (Unit) this;
                    Board.teams[teamIndex].players[slot].team = Board.teams[teamIndex];
                    Board.teams[teamIndex].players[slot].arena = Board.teams[1 - teamIndex];
                    Board.teams[teamIndex].players[slot].opponentTeam = Board.teams[1 - teamIndex];
                }
                typeId = params[3];
                sprite = new Widget(GameState.sheetForAnim(typeId), 0, 0);
                sheetIndex = 0;
                break;
            }
            case 102:
                drawLayer = 0;
                initParam = params[0];
                screenX = params[1];
                screenY = params[2];
                isReady = true;
                // The first state-102 mover becomes firstSlot, the second becomes leaders[0], and
                // each later one overwrites leaders[slotB].
                if (firstSlot == null) {
                    firstSlot = this;
                } else if (leaders[0] == null) {
                    leaders[0] = (Unit) this;
                } else {
                    leaders[slotB] = (Unit) this;
                }
                typeId = 8;
                sprite = new Widget(GameState.spriteSheets[8], 0, 0);
                sheetIndex = 8;
                break;
            default:
                break;
        }
    }

    /**
     * 球跟随带球队员
     *
     * @param unit 带球队员
     */
    protected final void followTarget(Unit unit) {
        Unit current = Unit.activeUnit;
        // Until nextEventTime, the ball glides toward a point ahead of the carrier (its offset
        // plus velocity), using the remaining time as the glide duration.
        if (Platform.currentTimeMillis() < nextEventTime) {
            int remaining = (int) (nextEventTime - Platform.currentTimeMillis());
            Unit.setFacing(1280, unit.facing);
            setTarget(unit.x + Unit.offsetX + unit.velX, unit.y + Unit.offsetY + unit.velY, remaining);
        } else {
            // After that, the ball moves with the carrier's velocity, never rises, and has no
            // friction.
            focus.velX = unit.velX;
            focus.velY = unit.velY;
            if (focus.velZ > 0) {
                focus.velZ = -focus.velZ;
            }
            focus.frictionX = 0;
            focus.frictionY = 0;
            // A carrier in mode2 0 keeps offset 1536. An assisted home carrier holding the ball
            // aims along the cursor angle. For the others, the offset cycles through 1536, 1792,
            // 1536 and 1280 as moveDelay runs through quarters of its 12-step cycle.
            if (unit.mode2 == 0) {
                Unit.setFacing(1536, unit.facing);
            } else if (unit.team == Board.homeTeam && GameState.isAssisted() && unit.armed2) {
                if (Unit.moveDelay % 12 < 3) {
                    Unit.setVelocityByDir16(1536, GameState.angleOf(GameState.cursorX, GameState.cursorY));
                } else if (Unit.moveDelay % 12 >= 3 && Unit.moveDelay % 12 < 6) {
                    Unit.setVelocityByDir16(1536, GameState.angleOf(GameState.cursorX, GameState.cursorY));
                } else if (Unit.moveDelay % 12 >= 6 && Unit.moveDelay % 12 < 9) {
                    Unit.setVelocityByDir16(1536, GameState.angleOf(GameState.cursorX, GameState.cursorY));
                } else {
                    Unit.setVelocityByDir16(1536, GameState.angleOf(GameState.cursorX, GameState.cursorY));
                }
            } else if (Unit.moveDelay % 12 < 3) {
                Unit.setFacing(1536, unit.facing);
            } else if (Unit.moveDelay % 12 >= 3 && Unit.moveDelay % 12 < 6) {
                Unit.setFacing(1792, unit.facing);
            } else if (Unit.moveDelay % 12 >= 6 && Unit.moveDelay % 12 < 9) {
                Unit.setFacing(1536, unit.facing);
            } else {
                Unit.setFacing(1280, unit.facing);
            }
            // In matchMode 0 the ball is placed at the carrier plus the offset, or half the offset
            // when Unit.halfOffset is set; mode 7 then hands motion to updatePhysics.
            if (Board.matchMode == 0) {
                focus.x = unit.x + Unit.offsetX;
                focus.y = unit.y + Unit.offsetY;
                if (Unit.halfOffset) {
                    focus.x = unit.x + (Unit.offsetX >> 1);
                    focus.y = unit.y + (Unit.offsetY >> 1);
                }
            }
            mode = 7;
        }
    }

    /**
     * 队员标记：在屏幕内跟随队员，屏幕外时贴边指示方向
     *
     * @param unit 队员
     */
    public final void pointAt(Unit unit, boolean showMarker) {
        float flipScale = -100.0F;
        int markerY = 0;
        // Only active units (active 0) of a team with status 0 get a marker, and none during
        // cutscenes.
        if (!GameState.cutsceneActive && unit != null && unit.active == 0 && unit.team.status == 0) {
            // On screen with showMarker set, the marker sits above the unit by markerOffset, using
            // animation 39 for the controlled or backup unit and 40 for others. It is drawn for
            // human-controlled units, or for any unit in view mode 0.
            if (unit.visible && showMarker) {
                screenX = unit.screenX;
                screenY = unit.screenY;
                screenZ = unit.screenZ + ScreenMetrics.markerOffset;
                flipped = false;
                flippedY = false;
                if (unit.humanControlled && (unit == Unit.activeUnit2 || unit == Unit.backupUnit)) {
                    setAnimSeq(39, true);
                } else {
                    setAnimSeq(40, true);
                }
                visible = true;
                boolean inView = Board.viewMode == 0;
                if ((unit.humanControlled || inView) && (GameState.matchType != 99 || unit.visible)) {
                    draw();
                }
            } else if (!showMarker && !unit.visible) {
                // Off screen with showMarker false, the marker is pinned to the screen edge
                // nearest the unit's projected point.
                float[] point = Camera.getViewCamera().project(unit.screenX, unit.screenY, 0.0F);
                int offX = (int) point[0] - GameState.screenWidth / 2;
                int offY = (int) point[1] - GameState.screenHeight / 2;
                int markerX;
                // When the vertical offset dominates, x is clamped to 5 from each side and the
                // marker sits at the top (flipped vertically) or at the bottom. Otherwise y is
                // clamped to 80..height-35 and the marker sits 32 from the left edge (mirrored) or
                // the right edge, using side arrows 41 or 42.
                if (MathUtil.abs(offY) >= MathUtil.abs(offX)) {
                    markerX = GameState.clamp((int) point[0], 5, GameState.screenWidth - 5);
                    flipped = false;
                    if (offY < 0) {
                        flippedY = true;
                    } else {
                        markerY = Platform.getScreenHeight();
                        flippedY = false;
                    }
                    if (unit.humanControlled && (unit == Unit.activeUnit2 || unit == Unit.backupUnit)) {
                        setAnimSeq(39, true);
                    } else {
                        setAnimSeq(40, true);
                    }
                } else {
                    markerY = GameState.clamp((int) point[1], 80, GameState.screenHeight - 35);
                    flippedY = false;
                    if (offX < 0) {
                        markerX = 32;
                        flipped = true;
                    } else {
                        markerX = GameState.screenWidth - 32;
                        flipped = false;
                    }
                    if (unit.humanControlled && (unit == Unit.activeUnit2 || unit == Unit.backupUnit)) {
                        setAnimSeq(41, true);
                    } else {
                        setAnimSeq(42, true);
                    }
                }
                sprite.setScale(flipped ? -100.0F : 100.0F, !flippedY ? 100.0F : flipScale);
                sprite.setPos(markerX, markerY);
                sprite.flush();
            }
        }
    }

    /**
     * 本帧位移是否穿过某个轴向平面上的矩形；穿过时把位置挪到平面旁
     */
    public final boolean checkLine(int axis, int limit, int coordMin, int coordMax, int otherMax, int otherMin) {
        // Axis 1 is the plane z = limit with x and y as the rectangle coordinates, axis 2 is y =
        // limit with x and z, and axis 3 is x = limit with y and z. Heights at the end of the move
        // are floored at 0.
        int startCoord;
        int startOther;
        int startAxis;
        int endCoord;
        int endOther;
        int endAxis;
        if (axis == 1) {
            startCoord = x;
            startOther = y;
            startAxis = z;
            endCoord = x + velX;
            endOther = velY + y;
            endAxis = z + velZ;
            if (endAxis < 0) {
                endAxis = 0;
            }
        } else if (axis == 2) {
            startCoord = x;
            startOther = z;
            startAxis = y;
            endCoord = x + velX;
            endOther = velZ + z;
            endAxis = y + velY;
            if (endOther < 0) {
                endOther = 0;
            }
        } else {
            startCoord = y;
            startOther = z;
            startAxis = x;
            endCoord = y + velY;
            endOther = velZ + z;
            endAxis = x + velX;
            if (endOther < 0) {
                endOther = 0;
            }
        }
        // A move that does not start on the plane must straddle it. The crossing is then
        // interpolated in whole units (positions shifted down 8 bits): a move from 0 to 1000
        // through 250 weights the start by 750 and the end by 250.
        if (startAxis != limit) {
            if ((startAxis > limit || endAxis < limit) && (startAxis < limit || endAxis > limit)) {
                return false;
            }
            int temp = endAxis - startAxis;
            startCoord = ((startCoord >> 8) * (endAxis - limit) + (endCoord >> 8) * (limit - startAxis)) / temp << 8;
            startOther = ((startOther >> 8) * (endAxis - limit) + (endOther >> 8) * (limit - startAxis)) / temp << 8;
        }
        boolean clipped;
        // On a hit, the mover is placed at the crossing, moved one unit toward its own side on
        // each rectangle axis, and put one unit on its own side of the plane. For axes 2 and 3
        // that plane coordinate is written to focus, so those axes are meant for the ball.
        if (startCoord >= coordMin && startCoord <= coordMax && startOther <= otherMax && startOther >= otherMin) {
            if (axis == 1) {
                if (x < startCoord) {
                    startCoord--;
                    x = startCoord;
                } else {
                    startCoord++;
                    x = startCoord;
                }
                if (y < startOther) {
                    startOther--;
                    y = startOther;
                } else {
                    startOther++;
                    y = startOther;
                }
                if (z < limit) {
                    z = limit - 1;
                } else {
                    z = limit + 1;
                }
            } else if (axis == 2) {
                if (x < startCoord) {
                    startCoord--;
                    x = startCoord;
                } else {
                    startCoord++;
                    x = startCoord;
                }
                if (z < startOther) {
                    startOther--;
                    z = startOther;
                } else {
                    startOther++;
                    z = startOther;
                }
                if (y < limit) {
                    focus.y = limit - 1;
                } else {
                    focus.y = limit + 1;
                }
            } else {
                if (y < startCoord) {
                    startCoord--;
                    y = startCoord;
                } else {
                    startCoord++;
                    y = startCoord;
                }
                if (z < startOther) {
                    startOther--;
                    z = startOther;
                } else {
                    startOther++;
                    z = startOther;
                }
                if (x < limit) {
                    focus.x = limit - 1;
                } else {
                    focus.x = limit + 1;
                }
            }
            clipped = true;
        } else {
            clipped = false;
        }
        return clipped;
    }

    void tick() {
        // Scenery only animates. The ball updates its motion, animation and camera. Players skip
        // movement during replays. Players and state 102 copy the sprite's frame and finished
        // state after animating.
        switch (state) {
            case 38:
            case 84:
                advanceAnim();
                break;
            case 80:
                updateState();
                advanceAnim();
                Camera.update(GameState.frameTime);
                break;
            case 100:
            case 101:
                if (!GameState.replayMode) {
                    updateState();
                }
                advanceAnim();
                frameIndex = sprite.getFrame();
                animEnded = sprite.isFinished();
                break;
            case 102:
                updateState();
                advanceAnim();
                frameIndex = sprite.getFrame();
                animEnded = sprite.isFinished();
                break;
            default:
                break;
        }
    }

    final void advanceAnim() {
        if (sprite == null) return;
        int dt = GameState.frameTime;
        // Player animations run at different rates by id range: 0–4 and 25–29 at 5/4, the rest at
        // animSpeedPercents. A frameTime of 40 on animation 30 becomes 30.
        if (state == 100 || state == 101) {
            if (animId >= 0 && animId <= 4 || animId >= 25 && animId <= 29) {
                dt = dt * 5 / 4;
            } else if (animId >= 30 && animId <= 34) {
                dt = (dt * animSpeedPercents[0]) / 100;
            } else if (animId >= 35 && animId <= 39) {
                dt = (dt * animSpeedPercents[0]) / 100;
            } else if (animId >= 40 && animId <= 44) {
                dt = (dt * animSpeedPercents[1]) / 100;
            } else if (animId >= 45 && animId <= 49) {
                dt = (dt * animSpeedPercents[2]) / 100;
            } else if (animId >= 50 && animId <= 54) {
                dt = (dt * animSpeedPercents[2]) / 100;
            } else if (animId >= 634 && animId <= 637) {
                dt = (dt * animSpeedPercents[0]) / 100;
            }
            // When the unit reports a hold frame, time is fed in slices of 1000 / frameCap so the
            // animation stops on that frame. frameCap 30 gives slices of 33, and the rest of the
            // time is dropped once the frame is reached.
            int holdFrame = ((Unit) this).getRange();
            if (holdFrame != 0) {
                int cap = 1000 / DisplayScale.frameCap;
                while (dt > cap) {
                    sprite.setAnim(cap);
                    dt -= cap;
                    if (holdFrame != 0 && holdFrame == sprite.getFrame()) {
                        dt = 0;
                    }
                }
            }
            // Leftover time of 1 or less is not applied.
            if (dt > 1) {
                sprite.setAnim(dt);
            }
            frameCount = sprite.getFrameCount();
        } else {
            sprite.setAnim(dt);
        }
    }

    public int getY() {
        return this.y;
    }

    public final void syncPosition() {
        // Projects the world position through GameState.setCamera and keeps the projected
        // coordinates.
        GameState.setCamera(this.x, this.y, this.z);
        this.screenX = GameState.projectedX;
        this.screenY = GameState.projectedY;
        this.screenZ = GameState.projectedZ;
    }

    public void draw() {
        // Decoration 38 is drawn only during replays. State 102 is skipped in close view, except
        // in replays with matchType above 0. States 83 and 84 use the generic path below, and
        // other states draw nothing.
        switch (state) {
            case 38:
                if (GameState.replayMode) {
                    break;
                }
                return;
            case 102:
                if (Camera.isCloseView() && (!GameState.replayMode || GameState.replayMode && GameState.matchType > 0)) {
                    return;
                }
                // 否则与 80/100/101 一样绘制
            case 80:
            case 100:
            case 101:
                drawSprite();
                return;
            case 83:
            case 84:
                break;
            default:
                return;
        }
        // The generic path needs a sheet index and either a custom sprite or a loaded sheet.
        // Visibility uses the projected point with the fixed 1 by 1 size, and during replays
        // drawing happens even off screen. anchor, cameraTarget and pinned are rendered but not
        // queued.
        if (sheetIndex >= 0 && (customSprite || GameState.spriteSheets[sheetIndex] != null)) {
            if (state == 83) {
                sprite.setScale(flipped ? -100.0F : 100.0F, flippedY ? -100.0F : 100.0F);
            }
            int sx = this.screenX;
            int sy = this.screenY;
            int sz = this.screenZ;
            float[] p = Camera.getViewCamera().project(sx, sy, sz);
            screenRect[0] = (int) p[0];
            screenRect[1] = (int) p[1];
            visible = isRectVisible(screenRect);
            if (GameState.replayMode || visible) {
                if (sprite != null) {
                    sprite.setPosition(sx, sy, sz);
                    sprite.render();
                    if (this != anchor && this != cameraTarget && this != pinned) {
                        GameState.queueDraw(sheetIndex, sx, sy, sz, flipped, flippedY, sprite.getAnim(), sprite.getFrame(),
                                sprite.getPaletteId(), false);
                    }
                } else {
                    // Without a sprite, the frame is drawn straight from the sheet, using typeId
                    // as the animation.
                    GameState.spriteSheets[sheetIndex].drawFrame(GameState.spriteSheets[sheetIndex].getAnimFrame(typeId, 0),
                            (float) sx, (float) sy, (float) sz, (float) Overlay.drawScale, (float) Overlay.drawScale, 0.0F);
                    GameState.queueDraw(sheetIndex, sx, sy, sz, false, false, typeId, 0,
                            GameState.spriteSheets[sheetIndex].getPalette(), false);
                }
            }
        }
    }

    public final void drawSprite() {
        float f = Overlay.drawScale;
        // Mirroring uses the negative draw scale on x.
        sprite.setScale(flipped ? -f : f, f);
        syncPosition();
        int i = screenX;
        int j = screenY;
        int k = screenZ;
        int palette = 0;
        if (state == 100 || state == 101 || state == 102) {
            Unit unit = (Unit) this;
            // The selected unit in gameType 12 previews a kit. previewSide 2 maps to side 0, and
            // the kit is the first of three customKitIndex results that is not -1, or the third
            // result if all are -1.
            if (unit == selected && Board.gameType == 12 && GameState.previewSide != -1) {
                int side;
                if (GameState.previewSide == 2) {
                    side = 0;
                } else {
                    side = GameState.previewSide;
                }
                int kit;
                if (GameState.hasCustomKit(side) != 0) {
                    kit = 0;
                    for (int n = 0; n < 3; n++) {
                        kit = GameState.customKitIndex(side, n);
                        if (kit != -1) {
                            break;
                        }
                    }
                } else {
                    kit = 0;
                    for (int n = 0; n < 3; n++) {
                        kit = GameState.customKitIndex(side, n);
                        if (kit != -1) {
                            break;
                        }
                    }
                }
                sprite.setColor(-1);
                // Kit fields are packed from bit 3 up: field 2 at bit 3, field 3 at bit 5, field 1
                // at bit 7 and field 0 at bit 9. The low bits carry moveBase + 2 for kit variant
                // 0, and the side otherwise. Only the low 12 bits select the palette.
                int colors = GameState.moveTable[side][kit][2] << 3 | GameState.moveTable[side][kit][3] << 5
                        | GameState.moveTable[side][kit][1] << 7;
                int bits = GameState.moveTable[side][kit][0] << 9 | colors;
                if (GameState.kitVariant(side, kit) == 0) {
                    palette = GameState.moveBase[side] + 2 | bits;
                } else {
                    palette = bits | side;
                }
                int paletteId = GameState.paletteFor(palette & 0xfff);
                sprite.getSheet().setPalette(paletteId);
                sprite.getSheet().setTint(GameState.moveTable[side][kit][4]);
            }
            // Inactive units are not drawn.
            if (unit.active != 0) {
                return;
            }
        }
        // The ball is skipped during replays. It is hidden while aiming with an active unit whose
        // sprite has a sheet, or while input is locked. It is also hidden off the walkable area
        // while allyUnit performs action 60, 61 or 63, and when a capture is ready and allyUnit
        // has a smaller y.
        if (this == focus) {
            if (GameState.replayMode) {
                return;
            }
            if (aimActive) {
                GameState.screens[7].setFilter(BoardScreens.saveManager);
            } else {
                GameState.screens[7].setFilter(null);
            }
            if (GameState.debugDraw) {
                Overlay.drawDebug();
            }
            if (aimActive && Unit.activeUnit2 != null && Unit.activeUnit2.sprite.getSheet() != null || inputLocked) {
                return;
            }
            if (!GameState.isWalkable(x, y, 0) && Unit.activeUnit2 == null && Unit.allyUnit != null) {
                Unit unit1 = Unit.allyUnit;
                boolean handSymbol = unit1.actionId == 60 || unit1.actionId == 61 || unit1.actionId == 63;
                if (handSymbol) {
                    return;
                }
            }
            if (Unit.isCaptureReady() && Unit.allyUnit.y < y) {
                return;
            }
            GameState.setCamera(x, y, 0);
            phase = GameState.projectedX;
            savedScreenY = GameState.projectedY;
            // 影子大小随高度变化
            int level = 0;
            // The shadow grows with height, one level per 18 × 256 = 4608 units, capped at level
            // 6, and is drawn as frame 23 + level. A ball at height 10000 is at level 2, frame 25.
            while (level <= 6) {
                if (z >= (level + 1) * 18 << 8 && level != 6) {
                    level++;
                    continue;
                }
                GameState.spriteSheets[11].drawFrame(GameState.spriteSheets[11].getAnimFrame(level + 23, 0), (float) phase,
                        (float) savedScreenY, 0.0F, f, f, 0.0F);
                GameState.queueDraw(11, phase, savedScreenY, 0, false, false, level + 23, 0, 0, false);
                break;
            }
            // The ball's spin frame comes from its heading in eighths. Headings 5–7 reuse frames
            // 3–1 mirrored, so five frames cover all eight headings. A total speed of 256 or less
            // draws the still frame 0 and returns.
            int l1 = MathUtil.abs(velX) + MathUtil.abs(velY) + MathUtil.abs(velZ);
            int k1 = Unit.angleBetween(velX, velY) & 7;
            sprite.setScale(k1 > 4 ? -f : f, f);
            if (k1 > 4) {
                k1 = 8 - k1;
            }
            k1 += 0;
            setAnim(k1, false, true);
            if (l1 <= 256) {
                GameState.spriteSheets[11].setTint(GameState.lastIcon);
                GameState.spriteSheets[11].drawFrame(GameState.spriteSheets[11].getAnimFrame(0, 0), (float) phase,
                        (float) savedScreenY, 0.0F, f, f, 0.0F);
                GameState.queueDraw(11, i, j, 0, flipped, flippedY, 0, 0, GameState.lastIcon, false);
                return;
            }
            sprite.getSheet().setTint(GameState.lastIcon);
        }
        sprite.setPosition(i, j, k);
        float[] p = Camera.getViewCamera().project(i, j, 0.0F);
        // Visibility tests the projected ground point against a rectangle larger than the screen.
        visible = GameState.isPointInRect((int) p[0], (int) p[1], -55, 0, GameState.screenWidth + 110, GameState.screenHeight + 110);
        if (visible) {
            if ((state == 100 || state == 101) && this != selected) {
                Unit unit = (Unit) this;
                sprite.setColor(-1);
                // Player palettes put the side in the low bits for state 100, and moveBase + 2 for
                // state 101. A substituted lineup kit is replaced by its substitute before its
                // fields are packed, as in the preview.
                if (state == 100) {
                    palette = unit.team.side;
                } else if (state == 101) {
                    palette = GameState.moveBase[unit.team.side] + 2;
                }
                int side = unit.team.side;
                byte kit = GameState.lineups[side][unit.slot];
                if (GameState.isSubstituted(side, kit)) {
                    kit = GameState.substituteFor(side, kit);
                }
                int paletteId = GameState.paletteFor((GameState.moveTable[side][kit][2] << 3 | palette
                        | GameState.moveTable[side][kit][3] << 5 | GameState.moveTable[side][kit][1] << 7
                        | GameState.moveTable[side][kit][0] << 9) & 0xfff);
                sprite.getSheet().setPalette(paletteId);
                sprite.getSheet().setTint(GameState.moveTable[side][kit][4]);
            }
            // A state-102 figure on animation 0 is rendered through the save filter, which is
            // removed right after.
            if (state == 102 && sprite.getAnim() == 0) {
                sprite.getSheet().setFilter(BoardScreens.saveManager);
            }
            sprite.render();
            if (state == 102) {
                sprite.getSheet().setFilter(null);
            }
            if (GameState.debugDraw) {
                if (state == 101) {
                    Overlay.drawUnitDebug((Unit) this);
                }
                if (state == 80) {
                    Overlay.drawBallDebug(focus);
                }
            }
            boolean flag = GameState.highDetail;
            boolean capture = GameState.highDetail;
            if (state != 100 && state != 101) {
                if (this == focus) {
                    GameState.queueDraw(sheetIndex, i, j, k, flipped, flippedY, sprite.getAnim(), sprite.getFrame(),
                            GameState.lastIcon, false);
                } else {
                    GameState.queueDraw(sheetIndex, i, j, k, flipped, flippedY, sprite.getAnim(), sprite.getFrame(),
                            sprite.getPaletteId(), false);
                }
            } else {
                // Players store a screen box per draw in a ring of five 4-int slots (left, top,
                // width, height) chosen by boundsIndex modulo 5, so boundsIndex 7 writes indices 8
                // to 11. The box spans ±55 across and 110 up.
                Unit unit = (Unit) this;
                float[] topPoint = Camera.getViewCamera().project(i, j, k + 110);
                unit.screenBounds[(unit.boundsIndex % 5 << 2) + 1] = (int) topPoint[1];
                float[] leftPoint = Camera.getViewCamera().project(i - 55, j, k - 10);
                unit.screenBounds[unit.boundsIndex % 5 << 2] = (int) leftPoint[0];
                float[] rightPoint = Camera.getViewCamera().project(i + 55, j, k - 10);
                unit.screenBounds[(unit.boundsIndex % 5 << 2) + 2] = (int) rightPoint[0] - unit.screenBounds[unit.boundsIndex % 5 << 2];
                unit.screenBounds[(unit.boundsIndex % 5 << 2) + 3] = (int) rightPoint[1] - unit.screenBounds[(unit.boundsIndex % 5 << 2) + 1];
                unit.boundsIndex++;
                boolean sel = unit.selected;
                // The player's draw is queued on the layer for its animation, with the sheet
                // variant packed above bit 12 of the palette.
                GameState.queueDraw(GameState.layerForAnim(animId), i, j, k, flipped, flippedY, animId, sprite.getFrame(),
                        sprite.getSheet().getPalette() | sprite.getSheet().getVariant() << 12, true);
            }
        }
    }

    /**
     * 球的逐帧物理：沿预计算轨迹移动，处理门柱、横梁、球网、场边和人墙碰撞
     */
    public final void updatePhysics() {
        // In physicsMode 1, a rolling ball stores its projected position in a four-slot ring for
        // the trail.
        if (GameState.physicsMode == 1 && (velX != 0 || velY != 0) && z == 0) {
            GameState.setCamera(x, y, z);
            trailY[trailHead * 3] = GameState.projectedX;
            trailY[trailHead * 3 + 1] = GameState.projectedY;
            trailY[trailHead * 3 + 2] = 0;
            trailHead = (trailHead + 1) % 4;
        }
        pathStep: {
            switch (mode) {
                case 0:
                    // When a settled pass's idle count reaches ten with no redraw pending, a new
                    // anchor is requested if the anchor is more than 1280 from the path point nine
                    // steps ahead, and the count restarts.
                    if (settled) {
                        idleTicksA++;
                        if (!needsRedraw && idleTicksA == 10) {
                            if (GameState.distance(anchorX - pathX[pathIndex + 10 - 1], anchorY - pathY[pathIndex + 10 - 1]) > 1280) {
                                needsRedraw = true;
                            }
                            idleTicksA = 0;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    break;
                case 6:
                    // At rest, the anchor follows the ball and no collisions are tested.
                    anchorX = x;
                    anchorY = y;
                    break pathStep;
                case 7:
                    // Mode 7 decelerates each axis without letting it change sign: (vel -
                    // friction) × friction below 0 means the next step would pass zero. Gravity
                    // applies above ground, and when all speeds reach zero the ball drops to z 0
                    // and rests in mode 6.
                    if ((velX - frictionX) * frictionX >= 0) {
                        velX -= frictionX;
                    } else {
                        velX = 0;
                    }
                    if ((velY - frictionY) * frictionY >= 0) {
                        velY -= frictionY;
                    } else {
                        velY = 0;
                    }
                    if (z > 0) {
                        velZ -= gravity;
                    } else {
                        velZ = 0;
                    }
                    if (velX == 0 && velY == 0 && velZ == 0) {
                        z = 0;
                        mode = 6;
                    }
                    break pathStep;
                default:
                    break pathStep;
            }
            // In path modes, velocity becomes the move to this frame's path position (the next
            // whole entry inside the goal, the interpolated point otherwise); this is the move the
            // collision tests sweep.
            if (isInsideGoal()) {
                velX = pathX[pathIndex] - x;
                velY = pathY[pathIndex] - y;
                velZ = pathZ[pathIndex] - z;
            } else {
                int sj;
                if (pathFraction != 0) {
                    sj = pathFraction >> 8;
                } else {
                    sj = 0;
                }
                int fromX = pathX[sj];
                int fromY = pathY[sj];
                int fromZ = pathZ[sj];
                int toX = pathX[sj + 1];
                int toY = pathY[sj + 1];
                int toZ = pathZ[sj + 1];
                int interX = fromX + ((toX - fromX) * (pathFraction & 0xff) >> 8);
                int interY = fromY + ((toY - fromY) * (pathFraction & 0xff) >> 8);
                int interZ = ((toZ - fromZ) * (pathFraction & 0xff) >> 8) + fromZ;
                velX = interX - x;
                velY = interY - y;
                velZ = interZ - z;
            }
            // The settled and redraw flags recorded for this step during simulation are merged in.
            settled |= pathFlagsS[pathIndex];
            needsRedraw |= pathFlagsI[pathIndex];
            // 镜像到正半场处理球门碰撞
            boolean flipX = x < 0;
            // The mirror covers position, velocity, direction and the current path entry, and is
            // undone after the loop, so only the goal at positive x needs testing.
            if (flipX) {
                velX = -velX;
                x = -x;
                dirX = -dirX;
                pathX[pathIndex] = -pathX[pathIndex];
            }
            bounceSide = -1;
            int goalLine = GameState.goalBackX << 8;
            // Until the ball has been inside the goal, the net depth used is goalNetX; after that,
            // reachedTop keeps goalBackX.
            if (!reachedTop) {
                if (isInsideGoal()) {
                    reachedTop = true;
                    goalLine = GameState.goalBackX << 8;
                } else {
                    goalLine = GameState.goalNetX << 8;
                }
            }
            int iter = 0;
            boolean sideNetHit = false;
            boolean postHitSound = false;
            // Up to eleven passes run while the ball is within 12032 of the goal front; each hit
            // adjusts the velocity and loops to test again. A ball in front of the goal moving
            // away ends the loop.
            while (x > (GameState.goalFrontX << 8) - 12032 && iter <= 10) {
                iter++;
                if (x < GameState.goalFrontX << 8 && velX < 0) {
                    break;
                }
                boolean hitLeftPost = overlapsBody(GameState.goalFrontX << 8, GameState.postMinY << 8,
                        GameState.postWidth << 7, GameState.crossbarZ << 8);
                // Post hits are skipped once the side netting was hit in this call. bounceOff
                // picks the rebound axis, a ball inside the post is pushed out by half the post
                // width along its velocity, and the new y speed is what is left of the speed after
                // |velX|.
                if (!sideNetHit && (hitLeftPost || overlapsBody(GameState.goalFrontX << 8, GameState.postMaxY << 8,
                        GameState.postWidth << 7, GameState.crossbarZ << 8))) {
                    boolean inPost;
                    if (hitLeftPost) {
                        bounceOff(GameState.goalFrontX << 8, GameState.postMinY << 8, GameState.postWidth << 7);
                        inPost = Board.withinRadius(x, y, GameState.goalFrontX << 8, GameState.postMinY << 8, GameState.postWidth << 7);
                    } else {
                        bounceOff(GameState.goalFrontX << 8, GameState.postMaxY << 8, GameState.postWidth << 7);
                        inPost = Board.withinRadius(x, y, GameState.goalFrontX << 8, GameState.postMaxY << 8, GameState.postWidth << 7);
                    }
                    int speed = GameState.distance(velX, velY);
                    if (inPost) {
                        x += (GameState.postWidth << 7) * velX / speed;
                        y += (GameState.postWidth << 7) * velY / speed;
                    }
                    GameState.postHit = true;
                    if (hitLeftPost) {
                        bounceSide = 0;
                    } else {
                        bounceSide = 3;
                    }
                    velY = speed - MathUtil.abs(velX);
                    // Unit.applyImpulse fills Unit.offsetX/offsetY, which become the new
                    // direction. A ball moving in +x whose next position is not past the goal
                    // front is placed one unit past it.
                    Unit.applyImpulse(256, focus.velX, focus.velY);
                    dirX = Unit.offsetX;
                    dirY = Unit.offsetY;
                    if (velX > 0 && x + focus.velX >> 8 <= GameState.goalFrontX) {
                        x = GameState.goalFrontX + 1 << 8;
                    }
                    GameState.playSound(20);
                    // Outside scene 8, after at least one restart, sound 208 plays when
                    // kickoffTeam is 1 and sound 209 otherwise.
                    if (GameState.sceneId != 8) {
                        if (1 - Board.kickoffTeam == 0 && Board.restartCount != 0) {
                            GameState.playSound(208);
                        } else if (Board.restartCount != 0) {
                            GameState.playSound(209);
                        }
                    }
                    postHitSound = true;
                    continue;
                }
                // Side netting at either post's y, from the goal front back to the net and up to
                // the crossbar, gives a soft rebound (power 64) and blocks further post tests in
                // this call.
                if (checkLine(2, GameState.postMinY << 8, GameState.goalFrontX << 8, goalLine, GameState.crossbarZ << 8, 0)) {
                    applyImpulse(2, 64);
                    boolean inPost = Board.withinRadius(x, y, GameState.goalFrontX << 8, GameState.postMinY << 8, GameState.postWidth << 7);
                    int speed = GameState.distance(velX, velY);
                    if (inPost) {
                        x += (GameState.postWidth << 7) * velX / speed;
                        y += (GameState.postWidth << 7) * velY / speed;
                    }
                    bounceSide = 0;
                    sideNetHit = true;
                    continue;
                }
                if (checkLine(2, GameState.postMaxY << 8, GameState.goalFrontX << 8, goalLine, GameState.crossbarZ << 8, 0)) {
                    applyImpulse(2, 64);
                    boolean inPost = Board.withinRadius(x, y, GameState.goalFrontX << 8, GameState.postMaxY << 8, GameState.postWidth << 7);
                    int speed = GameState.distance(velX, velY);
                    if (inPost) {
                        x += (GameState.postWidth << 7) * velX / speed;
                        y += (GameState.postWidth << 7) * velY / speed;
                    }
                    bounceSide = 3;
                    sideNetHit = true;
                    continue;
                }
                // Crossbar test: the ball crosses the goal front plane outward within half a post
                // width of the crossbar height. Horizontal speed becomes a random value between
                // velX and 3/4 of it, and the rest of the speed goes to vertical, up or down at
                // random.
                if (velX > 0 && checkLine(3, GameState.goalFrontX << 8, GameState.postMinY << 8, GameState.postMaxY << 8,
                        (GameState.crossbarZ << 8) + (GameState.postWidth << 7),
                        (GameState.crossbarZ << 8) - (GameState.postWidth << 7))) {
                    // 击中横梁
                    applyImpulse(3, 128);
                    GameState.setCamera(focus.x, focus.y, focus.z);
                    GameState.postHit = true;
                    bounceSide = 3;
                    int speed = GameState.distance(velX, velZ);
                    velX = GameState.getRandomNumber(velX, velX * 3 / 4);
                    velZ = speed - MathUtil.abs(velX);
                    if (GameState.getRandomNumber(0, 1) == 0) {
                        velZ = -velZ;
                    }
                    Unit.applyImpulse(256, focus.velX, focus.velY);
                    dirX = Unit.offsetX;
                    dirY = Unit.offsetY;
                    if (velX > 0 && x + focus.velX >> 8 <= GameState.goalFrontX) {
                        x = GameState.goalFrontX + 1 << 8;
                    }
                    GameState.playSound(20);
                    GameState.playSound(154);
                    if (GameState.sceneId != 8) {
                        if (1 - Board.kickoffTeam == 0 && Board.restartCount != 0) {
                            GameState.playSound(208);
                        } else if (Board.restartCount != 0) {
                            GameState.playSound(209);
                        }
                    }
                    continue;
                }
                // Roof test: a rising ball bounces off weakly and the loop tests again; a falling
                // ball rebounds fully and the loop ends.
                if (checkLine(1, GameState.crossbarZ << 8, GameState.goalFrontX << 8, goalLine, GameState.postMaxY << 8,
                        GameState.postMinY << 8)) {
                    if (velZ > 0) {
                        applyImpulse(1, 64);
                        bounceSide = 3;
                        continue;
                    }
                    applyImpulse(1, 256);
                    bounceSide = 3;
                } else if (checkLine(3, goalLine, GameState.postMinY << 8, GameState.postMaxY << 8, GameState.crossbarZ << 8, 0)) {
                    // Back net at goalLine: bounceSide records which third of the goal width was
                    // hit (0 near postMinY, 1 near postMaxY, 2 the middle).
                    if (checkLine(3, goalLine, GameState.postMinY << 8,
                            GameState.postMinY + MathUtil.abs(GameState.postMaxY - GameState.postMinY) / 3 << 8,
                            GameState.crossbarZ << 8, 0)) {
                        bounceSide = 0;
                    } else if (checkLine(3, goalLine,
                            GameState.postMaxY - MathUtil.abs(GameState.postMaxY - GameState.postMinY) / 3 << 8,
                            GameState.postMaxY << 8, GameState.crossbarZ << 8, 0)) {
                        bounceSide = 1;
                    } else {
                        bounceSide = 2;
                    }
                    applyImpulse(3, 64);
                    continue;
                }
                break;
            }
            if (flipX) {
                velX = -velX;
                x = -x;
                dirX = -dirX;
                pathX[pathIndex] = -pathX[pathIndex];
            }
            // Any goal hit re-simulates the path from the new velocity, plays the hit sound and
            // shakes the camera. Post sound 154 plays only if none of the next four path points is
            // inside the goal.
            if (bounceSide != -1) {
                simulatePath(-1, 0);
                GameState.playSound(31);
                Camera.shake();
                if (postHitSound) {
                    int oldX = x;
                    int oldY = y;
                    int oldZ = z;
                    for (int i = 1; i <= 4; i++) {
                        x = pathX[i];
                        y = pathY[i];
                        z = pathZ[i];
                        if (isInsideGoal()) {
                            postHitSound = false;
                            break;
                        }
                    }
                    x = oldX;
                    y = oldY;
                    z = oldZ;
                    if (postHitSound) {
                        GameState.playSound(154);
                    }
                }
            }
            // Fence rebounds use half power (128), and each one re-simulates the path.
            if (velY > 0 && y > 86272 && checkLine(2, GameState.fenceMaxY << 8, GameState.fenceMinX << 8,
                    GameState.fenceMaxX << 8, GameState.fenceHeight << 8, 0)) {
                applyImpulse(2, 128);
                simulatePath(-1, 0);
            } else if (velY < 0 && y < -86272 && checkLine(2, GameState.fenceMinY << 8, GameState.fenceMinX << 8,
                    GameState.fenceMaxX << 8, GameState.fenceHeight << 8, 0)) {
                applyImpulse(2, 128);
                simulatePath(-1, 0);
            } else if (velX > 0 && x > 135168 && checkLine(3, GameState.fenceMaxX << 8, GameState.fenceMinY << 8,
                    GameState.fenceMaxY << 8, GameState.fenceHeight << 8, 0)) {
                applyImpulse(3, 128);
                simulatePath(-1, 0);
            } else if (velX < 0 && x < -86272 && checkLine(3, GameState.fenceMinX << 8, GameState.fenceMinY << 8,
                    GameState.fenceMaxY << 8, GameState.fenceHeight << 8, 0)) {
                applyImpulse(3, 128);
                simulatePath(-1, 0);
            }
            // For a ball in flight, a new anchor is found by flying the ball forward step by step
            // until it lands, then restoring its position and velocity. Otherwise the anchor is
            // the path point nine steps ahead.
            if (needsRedraw) {
                if (mode != 0 && (z > 0 || velZ != 0)) {
                    int Kx = x;
                    int Ky = y;
                    int Kz = z;
                    int Kvx = velX;
                    int Kvy = velY;
                    int Kvz = velZ;
                    x += velX;
                    y += velY;
                    z += velZ;
                    frictionX = dirX * animMaxScaleA >> 8;
                    frictionY = dirY * animMaxScaleA >> 8;
                    while (z > 0) {
                        velZ -= gravity;
                        updateSpeedLimits();
                        applyFriction();
                        x += velX;
                        y += velY;
                        z += velZ;
                    }
                    anchorX = x;
                    anchorY = y;
                    x = Kx;
                    y = Ky;
                    z = Kz;
                    velX = Kvx;
                    velY = Kvy;
                    velZ = Kvz;
                } else {
                    anchorX = pathX[pathIndex + 10 - 1];
                    anchorY = pathY[pathIndex + 10 - 1];
                }
                needsRedraw = false;
            }
            // When all speeds reach zero the ball is at rest; a stopped pass or lob in matchMode 0
            // without a backup unit plays sound 92.
            if (velX == 0 && velY == 0 && velZ == 0) {
                z = 0;
                if (Board.matchMode == 0 && Unit.backupUnit == null && (mode == 0 || mode == 1)) {
                    GameState.playSound(92);
                }
                mode = 6;
            }
        }
        // Seven trail points step back from the ball in quarters of this frame's move: a move of
        // 400 in x puts them 100, 200 and so on up to 700 behind.
        if (velX != 0 || velY != 0 || velZ != 0) {
            for (int i = 0; i < 7; i++) {
                trailX[i * 3] = x - (x - prevX) / 4 * (i + 1);
                trailX[i * 3 + 1] = y - (y - prevY) / 4 * (i + 1);
                trailX[i * 3 + 2] = z - (z - prevZ) / 4 * (i + 1);
            }
        }
        int dx1 = focus.x - lastBallX;
        int dy1 = focus.y - lastBallY;
        int dz1 = focus.z - lastBallZ;
        boolean pairHit = false;
        int hitCount = 0;
        // Each pair unit the ball is heading toward is checked at five points along the ball's
        // move since lastBall. A hit needs a distance under 2560 and a height below 14336, and a
        // unit already within 2560 at the start of the move is ignored.
        for (int i1 = 0; i1 < 2; i1++) {
            Unit unit1 = Unit.pairUnits[i1];
            if (unit1 != null && Unit.isFacingTarget(Unit.angleBetween(unit1.x - focus.x, unit1.y - focus.y),
                    Unit.angleBetween(focus.velX, focus.velY))) {
                for (int j1 = 0; j1 <= 4; j1++) {
                    int k1 = lastBallX + j1 * dx1 / 4;
                    int i2 = lastBallY + j1 * dy1 / 4;
                    if (j1 == 0 && GameState.distance(k1 - unit1.x, i2 - unit1.y) < 2560) {
                        break;
                    }
                    if (GameState.distance(k1 - unit1.x, i2 - unit1.y) < 2560 && lastBallZ + j1 * dz1 / 4 < 14336) {
                        pairHit = true;
                        pathHits[hitCount] = unit1;
                        hitCount++;
                        break;
                    }
                }
            }
        }
        // With two hits, the nearer unit wins. The ball is put where its line first comes within
        // 2560 of the unit: 6553600 is 2560 squared, so the chord half-length is subtracted from
        // the distance along the line to the closest point. Height is capped at 14336.
        if (pairHit) {
            Mover unitHit;
            if (hitCount == 2 && GameState.distance(pathHits[0].x - focus.x, pathHits[0].y - focus.y)
                    >= GameState.distance(pathHits[1].x - focus.x, pathHits[1].y - focus.y)) {
                unitHit = pathHits[1];
            } else {
                unitHit = pathHits[0];
            }
            int distToLine = GameState.distanceToLine(unitHit.x, unitHit.y, lastBallX, lastBallY, focus.x, focus.y);
            int segmentLen = GameState.distance(lastBallX - unitHit.x, lastBallY - unitHit.y);
            int offsetLen = MathUtil.sqrt(segmentLen * segmentLen - distToLine * distToLine)
                    - MathUtil.sqrt(6553600 - distToLine * distToLine);
            int velLen = GameState.distance(dx1, dy1);
            int moveX = lastBallX + dx1 * offsetLen / velLen;
            int moveY = lastBallY + dy1 * offsetLen / velLen;
            int moveZ = offsetLen * dz1 / velLen + lastBallZ;
            int clampedZ = moveZ > 14336 ? 14336 : moveZ;
            focus.x = moveX;
            focus.y = moveY;
            focus.z = clampedZ;
        }
        lastBallX = focus.x;
        lastBallY = focus.y;
        lastBallZ = focus.z;
        int dx2 = focus.x - cachedFocusA;
        int dy2 = focus.y - cachedFocusB;
        int dz2 = focus.z - cachedFocusC;
        // The same check then runs over the blocking players of the team with direction -1; the
        // first one hit moves the ball and sets teammateDeflected.
        Board team = Board.homeTeam.direction == -1 ? Board.homeTeam : Board.awayTeam;
        boolean pairingFound = false;
        Mover candidateHit = null;
        for (int i2 = 0; i2 < 11; i2++) {
            Unit candidate = team.players[i2];
            if (candidate.isBlocking()) {
                if (Unit.isFacingTarget(Unit.angleBetween(candidate.x - focus.x, candidate.y - focus.y),
                        Unit.angleBetween(focus.velX, focus.velY))) {
                    for (int j2 = 0; j2 <= 4; j2++) {
                        int k2 = lastBallX + j2 * dx2 / 4;
                        int l2 = lastBallY + j2 * dy2 / 4;
                        if (j2 == 0 && GameState.distance(k2 - candidate.x, l2 - candidate.y) < 2560) {
                            break;
                        }
                        if (GameState.distance(k2 - candidate.x, l2 - candidate.y) < 2560 && lastBallZ + j2 * dz2 / 4 < 14336) {
                            pairingFound = true;
                            candidateHit = candidate;
                            break;
                        }
                    }
                }
                if (pairingFound) {
                    break;
                }
            }
        }
        if (pairingFound) {
            if (candidateHit == null) {
                return;
            }
            int distToLine = GameState.distanceToLine(candidateHit.x, candidateHit.y, lastBallX, lastBallY, focus.x, focus.y);
            int segmentLen = GameState.distance(lastBallX - candidateHit.x, lastBallY - candidateHit.y);
            int offsetLen = MathUtil.sqrt(segmentLen * segmentLen - distToLine * distToLine)
                    - MathUtil.sqrt(6553600 - distToLine * distToLine);
            int velLen = GameState.distance(dx2, dy2);
            int moveX = lastBallX + dx2 * offsetLen / velLen;
            int moveY = lastBallY + dy2 * offsetLen / velLen;
            int moveZ = offsetLen * dz2 / velLen + lastBallZ;
            int clampedZ = moveZ > 14336 ? 3669760 : moveZ;
            focus.x = moveX;
            focus.y = moveY;
            focus.z = clampedZ;
            teammateDeflected = true;
        } else {
            teammateDeflected = false;
        }
        // The cached position is the start of the next call's check for blocking players.
        cachedFocusA = focus.x;
        cachedFocusB = focus.y;
        cachedFocusC = focus.z;
    }

    /**
     * 守门员或球员挡球后的反弹
     */
    protected final void deflect(Unit keeper) {
        // keepLift false means the vertical speed is replaced at the end by a random value between
        // half and all of the horizontal speed.
        boolean keepLift = true;
        int power;
        // Slot 0 rebounds with a random power from maxHits × 64 to maxBounces × 64, which is 128
        // to 256 with the default values; other slots use 96.
        if (keeper.slot == 0) {
            power = GameState.getRandomNumber(maxHits * 64, maxBounces * 64);
        } else {
            power = 96;
        }
        if (keeper.slot != 0) {
            // A player in a slot other than 0 sends the ball along facing × 45 degrees plus a
            // random -45 to 45, keeping its horizontal speed; applyImpulse with axis -1 then only
            // scales it.
            int speed = GameState.distance(focus.velX, focus.velY);
            int angle = GameState.getRandomNumber(-45, 45) + keeper.facing * 45;
            focus.velY = -(MathUtil.sin(MathUtil.toAngleIndex(angle)) * speed) >> DisplayScale.fixedShift;
            focus.velX = speed * MathUtil.cos(MathUtil.toAngleIndex(angle)) >> DisplayScale.fixedShift;
            applyImpulse(-1, power);
            keepLift = false;
        } else if (Unit.charging) {
            // A charging save sends the ball along x at speed 1000, with the sign set by whether
            // the keeper's team attacks right.
            focus.velX = (keeper.team.attacksRight ? -1 : 1) * 1000;
            focus.velY = 0;
            applyImpulse(3, 128);
            keepLift = false;
        } else if (keeper.facing != 0 && keeper.facing != 4) {
            // A slot-0 keeper facing other than 0 or 4, in mode2 7 and not in action 102, picks
            // the rebound by save action; any other unit facing that way gets the x rebound.
            if (keeper.slot == 0 && keeper.mode2 == 7 && keeper.actionId != 102) {
                boolean highSave = keeper.actionId == 113 || keeper.actionId == 114 || keeper.actionId == 123;
                boolean reflexSave = (keeper.actionId == 126 || keeper.actionId == 127)
                        && Unit.statToRange(keeper.diveSkill, 15, 3) > GameState.getRandomNumber(0, 100);
                boolean tipOver = keeper.actionId == 122 || keeper.actionId == 123;
                boolean reverse = keeper.actionId == 103 || keeper.actionId == 114 || keeper.actionId == 100;
                int coin = GameState.getRandomNumber(0, 10);
                // A high save meeting a falling ball, or a reflex save that passed its skill roll,
                // rebounds vertically. Otherwise the ball gets the x rebound and its x sign is
                // then flipped back, so only the scaling remains.
                if (highSave && focus.velZ < 0 || reflexSave) {
                    applyImpulse(1, power);
                } else {
                    applyImpulse(3, power);
                    focus.velX = -focus.velX;
                }
                // Tip-over actions double the x speed and lift the ball at 12–15 × 256; action 122
                // instead lifts it at 8–12 × 256 and turns x back, doubled.
                if (tipOver) {
                    focus.velX = focus.velX << 1;
                    focus.velZ = GameState.getRandomNumber(12, 15) << 8;
                    if (keeper.actionId == 122) {
                        focus.velZ = GameState.getRandomNumber(8, 12) << 8;
                        focus.velX = -focus.velX << 1;
                    }
                    new StringBuffer("--- special Save MidHigh :").append(focus.velZ >> 8);
                    GameState.debugLog();
                } else if (focus.anchorY >> 8 <= GameState.postMaxY >> 1 && focus.anchorY >> 8 >= GameState.postMinY >> 1) {
                    // Near the centre (anchorY within half the post range), high saves double the
                    // x speed, in a direction set by a coin toss, lift the ball, and multiply the
                    // y speed by -1 to -3. Other saves reflect x and take a new random lift at the
                    // end.
                    if (highSave) {
                        int newVelX;
                        if (tipOver) {
                            newVelX = focus.velX << 1;
                        } else {
                            newVelX = coin > 5 ? focus.velX << 1 : -focus.velX << 1;
                        }
                        focus.velX = newVelX;
                        focus.velZ = GameState.getRandomNumber(12, 15) << 8;
                        focus.velY = -(GameState.getRandomNumber(1, 3) * focus.velY);
                        new StringBuffer("---special Save saveHigh :").append(focus.velY >> 8);
                        GameState.debugLog();
                    } else {
                        focus.velX = -focus.velX;
                        keepLift = false;
                    }
                } else {
                    // Wider saves push y by a diveSkill-based amount times Unit.saveDirection /
                    // 10, reversed for actions 100, 103 and 114, and keep the x sign when the coin
                    // is above 5.
                    int low = Unit.statToRange(keeper.diveSkill, 2100, 3000);
                    int high = Unit.statToRange(keeper.diveSkill, 2300, 3000);
                    focus.velY = GameState.getRandomNumber(low, high) * Unit.saveDirection / 10;
                    if (reverse) {
                        focus.velY = -focus.velY;
                    }
                    focus.velX = coin > 5 ? focus.velX : -focus.velX;
                    new StringBuffer("---special Save Mid:").append(focus.velY >> 8);
                    GameState.debugLog();
                }
            } else {
                applyImpulse(3, power);
                keepLift = false;
            }
        } else {
            // Facing 0 or 4 rebounds along y. Actions 122 and 123 quadruple that, lift the ball at
            // 8–12 × 256, and may reverse x on a random roll.
            applyImpulse(2, power);
            if (keeper.actionId == 122 || keeper.actionId == 123) {
                focus.velY = focus.velY << 2;
                focus.velZ = GameState.getRandomNumber(8, 12) << 8;
                if (GameState.getRandomNumber(0, 2) > 0) {
                    focus.velX = -focus.velX;
                }
            } else {
                keepLift = false;
            }
        }
        // The final velocity is capped at ±2560 per axis and the direction is renormalised to 256.
        // The ball jumps to the keeper's x, the path is rebuilt without curve, and the keeper
        // becomes allyUnit.
        focus.velX = GameState.clamp(focus.velX, -2560, 2560);
        focus.velY = GameState.clamp(focus.velY, -2560, 2560);
        int speed = GameState.distance(focus.velX, focus.velY);
        dirX = 0;
        dirY = 0;
        if (speed != 0) {
            dirX = (focus.velX << 8) / speed;
            dirY = (focus.velY << 8) / speed;
        }
        if (!keepLift) {
            focus.velZ = GameState.getRandomNumber(speed >> 1, speed);
        }
        focus.x = keeper.x;
        simulatePath(-1, 0);
        Unit.allyUnit = keeper;
    }

    public void setPosition(int xx, int yy) {
        x = xx;
        y = yy;
    }

    protected final void setAnimSeq(int animId, boolean force) {
        // Like setAnim, but it always uses the animation id as the row on the current sheet
        // without switching sheets, and always passes -1, as setAnim does for dontLoop.
        if (force || this.animId != animId) {
            this.animId = animId;
            frameIndex = 0;
            frameTick = 0;
            animEnded = false;
            sprite.setFrame(animId, -1);
            frameCount = sprite.getFrameCount();
        }
    }
}
