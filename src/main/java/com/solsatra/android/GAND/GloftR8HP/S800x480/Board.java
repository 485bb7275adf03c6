package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The match board. The static fields hold the state of the match in progress: the two teams, the
 * sides of the player and the opponent, the current phase, the pending restart and its kicker, and
 * the points that the team methods work out for the units. An instance is one team in the match:
 * its units by slot, the way it attacks, its controller, score, formation and per-player flags.
 * <p>
 * Positions are pitch units shifted left by 8, as in Mover and Unit; one unit is a tenth of a
 * metre. x runs along the pitch with the goal lines at -135168 and 135168, y across it. In team
 * coordinates (toTeamCoord) the team attacks towards +x, so its own goal is at -135168.
 */
public class Board {
    /** x of the goal lines, 528 units from the centre. */
    static final int GOAL_X = 528 << 8;
    /** Depth and half width of a penalty area (16.5 m by 40.3 m). */
    static final int BOX_DEPTH = 165 << 8;
    static final int BOX_HALF_WIDTH = 202 << 8;
    /** Depth and half width of a goal area (5.5 m by 18.3 m). */
    static final int GOAL_AREA_DEPTH = 55 << 8;
    static final int GOAL_AREA_HALF_WIDTH = 92 << 8;
    /** y of the touch lines. */
    static final int TOUCH_Y = 337 << 8;
    /** Players per team on the pitch, and player records per squad. */
    static final int TEAM_SIZE = 11;
    static final int SQUAD_SIZE = 30;

    /** Restart types that start the play from the centre spot. */
    static final int RESTART_KICKOFF = 1;
    static final int RESTART_START = 2;

    public static final int homeIndex = 0;
    public static final int awayIndex = 1;

    /** The two teams of the match, by side: 0 home, 1 away. */
    public static Board[] teams = { new Board(0), new Board(1) };
    public static Board homeTeam = teams[0];
    public static Board awayTeam = teams[1];
    /** The team of the human controller (setController 0) and the other one. */
    public static Board playerTeam = homeTeam;
    public static Board opponentTeam = awayTeam;
    /** The team that takes the pending restart. */
    public static Board activeTeam;

    public static int playerSide;
    public static int opponentSide = 1;
    public static int homeSide;
    public static int awaySide = 1;
    public static int activeSide;
    public static int selectedSide;
    public static int kickoffTeam;
    public static int lastShotSide;
    public static int possession;

    public static int phase;
    public static int subPhase;
    public static int previousPhase;
    public static int state;
    public static int matchState;
    public static int gameMode;
    public static int matchMode;
    public static int subMode;
    public static int gameType;
    public static int viewMode;
    public static int mapType;
    public static int mapVariant;
    public static int tier;
    /**
     * The stage of the match: 0 the play, 1 a kick-off until it is taken (then nextStage), 9 half
     * time (GameState.updateClock); stageTick counts its match frames.
     */
    public static int stage;
    public static int stageTick;
    public static int nextStage;
    public static int settingsMode;

    /** The last restart set by setRestart: its type, the side that takes it and the count so far. */
    public static int restartType;
    public static int restartSide = -1;
    public static int restartCount;
    public static boolean restartActive;
    public static int setPieceType;
    public static int setPieceStage;
    public static int setPiece;
    public static boolean celebrating;
    public static int celebrantSlot;
    public static boolean clockRunning;
    public static boolean ballOut;
    public static boolean goalPending;
    public static int stoppageTicks;
    public static int inputLock;
    public static int assistMode;
    public static boolean manualSwitch;
    public static boolean chaseEnabled;
    public static boolean skipFall;
    public static boolean muted;
    public static boolean dismissed;
    public static boolean aimActive;
    public static boolean passPending;
    public static boolean passStarted;
    public static boolean tutorialActive;
    public static boolean hasTutorial;
    public static int tutorialStage;
    public static int eventSource;
    public static int eventTimer;
    public static long phaseTimer;
    public static boolean phaseFlag;
    public static boolean noTouchCounting;
    public static long noTouchCountStartTime;
    public static boolean paused;
    public static boolean kickTaken;
    public static boolean autoSave;
    public static boolean saveNeeded;
    public static boolean boardLocked;
    public static boolean exitFlag;
    public static int frames;
    public static long tickCount;
    public static int removedCount;

    /** The unit that takes the pending restart, and its slot in the active team. */
    public static Unit kicker;
    public static int kickerIndex = -1;
    public static Unit focusUnit;
    public static Unit currentUnit;
    public static int currentTeamId = -1;
    public static int currentSlot = -1;
    public static int activeSlot = -1;
    public static Unit referenceUnit;
    public static Unit lastActor;
    public static Unit lockedUnit;
    public static Unit spotlightUnit;
    public static Unit lastTarget;
    public static Unit backRunner;
    public static Unit forwardRunner;
    public static Unit passTarget;
    public static Unit presetPassTarget;

    /** The restart spot of setRestart, and the ball point of assignMarker. */
    public static int ballX;
    public static int ballY;
    public static int cursorX;
    public static int cursorY;
    public static int lockX;
    public static int lockY;
    /** Written by computeMarkPoint and computeSupportPoint. */
    public static int markX;
    public static int markY;
    public static int supportX;
    public static int supportY;
    public static int passX;
    public static int passY;
    public static int passTargetX;
    public static int passTargetY;
    public static int presetPassX;
    public static int presetPassY;
    public static int centerX;
    public static int[] kickoffX = new int[2];
    /** The penalty area in team coordinates: x from -penaltyDepth on, y from penaltyTop to penaltyBottom. */
    public static int penaltyDepth = BOX_DEPTH - GOAL_X;
    public static int penaltyTop = -BOX_HALF_WIDTH;
    public static int penaltyBottom = BOX_HALF_WIDTH;

    /** Ball constants for a deflection off a wall, in the form of Mover's lob constants. */
    public static int deflectFriction = (4100 - DisplayScale.scaleFactor * 77) / 20;
    public static int deflectAirDrag = (1760 - DisplayScale.scaleFactor * 38) / 20;
    public static int deflectGroundDrag = (1120 - DisplayScale.scaleFactor * 24) / 10;
    /** Kick modifier for a player with the passing trait. */
    public static int passSkillBonus = 10;
    /** Length of a slide tackle in time units. */
    public static int slideFrames = 18;

    /** Queued events per slot: {type, slot}. */
    public static int[][] slotEvents = new int[TEAM_SIZE][];
    /** Slots recorded by recordSlot, oldest first. */
    public static int[] recordedSlots = new int[64];
    public static int recordedCount;
    public static Object cachedLayoutA;
    public static Object cachedLayoutB;
    public static Object cachedLayoutC;

    /** 0 home, 1 away. */
    public int side;
    /** True while the team attacks the goal at +x. */
    public boolean attacksRight;
    /** 1 for a team that plays to the right, -1 for one that plays to the left. */
    public int direction;
    /** 0 for the human controller, anything else for the computer; -1 while the human has let go. */
    public int controlType;
    public int status;
    public boolean ready;
    public boolean playing = true;
    public boolean leading;
    public int kind;
    public int selection;
    public int profile;

    /** The units on the pitch by slot, 0 being the goalkeeper. Each unit puts itself here. */
    public Unit[] players = new Unit[TEAM_SIZE];
    public Counter score = new Counter();
    /** The goals again, as the match summary counts its goal events (one counter with score). */
    public Counter cardCount = score;
    public Counter strength = new Counter();

    public int formation;
    public int formationId;
    public int formationIndex;
    /** The side's tactics (its team record's bytes 17 to 20): one array under both names. */
    public int[] formations = new int[4];
    public int[] tactics = formations;
    public int tactic;
    public int tacticIndex;
    public int variant;
    public int playStyle;
    public int playType;
    public int playMode;

    /** Per player record of the squad. */
    public byte[] ratings = new byte[SQUAD_SIZE];
    public byte[] fatigue = new byte[SQUAD_SIZE];
    public byte[] morale = new byte[SQUAD_SIZE];
    public byte[] healthBySlot = new byte[SQUAD_SIZE];
    public boolean[] injured = new boolean[SQUAD_SIZE];
    public boolean[] suspended = new boolean[SQUAD_SIZE];
    public boolean[] booked = new boolean[SQUAD_SIZE];
    public boolean[] bookmarked = new boolean[SQUAD_SIZE];
    public boolean[] sold = new boolean[SQUAD_SIZE];
    public boolean[] favorite = new boolean[SQUAD_SIZE];
    public boolean[] claimed = new boolean[SQUAD_SIZE];
    public boolean[] bonusFlag = new boolean[SQUAD_SIZE];
    public boolean[] resetFlag = new boolean[SQUAD_SIZE];
    public int claimedCount;
    public boolean[] yellowCarded = new boolean[SQUAD_SIZE];
    public boolean[] redCarded = new boolean[SQUAD_SIZE];
    public int[] slotPlayers = new int[SQUAD_SIZE];
    public int[] slotStates = new int[SQUAD_SIZE];

    /** Per slot of the units on the pitch. */
    public boolean[] sentOff = new boolean[TEAM_SIZE];
    public boolean[] returnFlags = new boolean[TEAM_SIZE];
    public boolean[] offsideFlags = new boolean[TEAM_SIZE];
    /** 16 entries per slot. */
    public int[] flags = new int[TEAM_SIZE << 4];
    public boolean[] usedRoles = new boolean[32];
    public int usedRoleCount;

    /** The team's plan: the command and order of its attack, and its kick plan. */
    public boolean planReady;
    public int command;
    public boolean hasOrder;
    public int order;
    public boolean presetRuns;
    public int attempts;
    public int shotType;
    public int markState;
    public int keeperMode;
    /**
     * The segment of the ball's predicted path, counted from its current point (Mover.pathIndex),
     * that a marking unit tests as pathLimit - 1 (Mover.isNearPathSegment): 1 is the ball's next
     * step, and the index stays inside the path's 300 points.
     */
    public int pathLimit = 1;
    public int aimX;
    public int aimY;
    public int originX;
    public int originY;
    public boolean hasKickPlan;
    public int kickMode;
    public int kickTargetX;
    public int kickTargetY;
    public int kickDelay;
    public int kickTimer = -1;
    public boolean kickRequested;
    public int kickoffStage;
    public boolean powerShot;
    public int pressLevel;
    /** The team's shape point, set by refreshShape, and its run point, set by setAttackMode. */
    public int anchorX;
    public int anchorY;
    public int runX;
    public int runY;
    public int runTimer;
    public int goalX;
    public int goalY;
    public int selectedSlot = -1;
    public int targetIndex;
    public int wonBallPossessionLastRound;
    public boolean dirty;
    public boolean highlighted;
    public boolean assistUsed;

    public Board(int side) {
        this.side = side;
        attacksRight = side == 0;
        direction = side == 0 ? 1 : -1;
        controlType = side == 0 ? 0 : 1;
        for (int i = 0; i < SQUAD_SIZE; i++) {
            ratings[i] = 99;
        }
    }

    /**
     * Clears the match state: no restart pending, no kicker, no phase, and no unit held by the
     * board. The teams keep their units.
     */
    public static void resetBoard() {
        phase = 0;
        subPhase = 0;
        previousPhase = 0;
        state = 0;
        restartType = 0;
        restartSide = -1;
        restartCount = 0;
        restartActive = false;
        setPieceType = 0;
        setPieceStage = 0;
        setPiece = 0;
        nextStage = 0;
        celebrating = false;
        ballOut = false;
        goalPending = false;
        activeTeam = null;
        kicker = null;
        kickerIndex = -1;
        focusUnit = null;
        currentUnit = null;
        referenceUnit = null;
        lastActor = null;
        lockedUnit = null;
        spotlightUnit = null;
        lastTarget = null;
        backRunner = null;
        forwardRunner = null;
        passTarget = null;
        presetPassTarget = null;
        removedCount = 0;
        recordedCount = 0;
        for (int i = 0; i < slotEvents.length; i++) {
            slotEvents[i] = null;
        }
    }

    /**
     * Sets up a restart of the given type for side at (x, y): the spot, the side, the count, and
     * the kicker, who is the unit of that side nearest the spot (none for a side other than 0 or
     * 1). Kickoffs (types 1 and 2) also make side the kickoff team and the stage the kick-off (1).
     * A restart of a side is a set piece of its type (setPieceType, at setPieceStage 0 until its
     * kicker has the ball); it has its spot brought onto the pitch and puts the ball at rest there.
     */
    public static void setRestart(int type, int side, int x, int y) {
        restartType = type;
        restartSide = side;
        restartCount++;
        restartActive = true;
        ballX = x;
        ballY = y;
        if (type == RESTART_KICKOFF || type == RESTART_START) {
            kickoffTeam = side;
            setLevel(1);
        }
        if (side == 0 || side == 1) {
            setPieceType = type;
            setPieceStage = 0;
            possession = side;
            activeTeam = teams[side];
            kickerIndex = activeTeam.nearestUnitIndex(x, y, false, true, false, false);
            kicker = activeTeam.players[kickerIndex];
            ballX = GameState.clamp(x, -GOAL_X, GOAL_X);
            ballY = GameState.clamp(y, -TOUCH_Y, TOUCH_Y);
            if (Mover.focus != null) {
                Mover.resetTo(ballX, ballY);
            }
        } else {
            activeTeam = null;
            kicker = null;
            kickerIndex = -1;
        }
    }

    /**
     * Ends the pending restart once it is taken: while the play runs (state 0), its kicker has the
     * ball. Its set piece is then at its kick (setPieceStage 5; Unit.updateBallAction ends it with
     * the kick), and a kick-off's stage (1) goes on to nextStage. The ball is at rest on the spot
     * again and the kicker faces his side's attack, so that the run that brought him to a ball on
     * the touch line does not carry it straight back over it. The match frame asks it while the
     * pitch takes the input.
     */
    public static void takeRestart() {
        if (restartActive && state == 0 && kicker != null && kicker == Unit.activeUnit2) {
            restartActive = false;
            setPieceStage = 5;
            Mover.resetTo(ballX, ballY);
            kicker.resetPosition(kicker.team.directionFor(2));
            if (stage == 1) {
                setLevel(nextStage);
            }
        }
    }

    /**
     * The teams' part of a match frame, before the units think: every unit measures the ball (its
     * distance, and defaultHeading, the way to it); the ticks since the last touch (idleTicks2, that
     * the carrier counts in updateAi) run on while the ball is loose, and moveDelay is the carrier's
     * ticks with the ball. The ball of a pending restart is its kicker's: another unit that takes
     * it lets it go back to the spot, and the kicker runs there and takes it. In open play the
     * side without the ball sends its unit nearest to it, other than the one the player steers, at
     * the ball: at a carrier he goes straight, and a loose ball he chases as the side's pair unit
     * (Unit.pairUnits, canSearch) by Unit.runStateMachine, until a unit has the ball. A carrier of
     * the computer's side runs with it at the goal it attacks. kickoffX is each side's last
     * outfield line, which the assistant of that side (Mover.leaders, facing2) keeps level with.
     */
    public static void updatePlay() {
        Mover ball = Mover.focus;
        for (int side = 0; side < 2; side++) {
            int line = GOAL_X;
            for (int i = 0; i < TEAM_SIZE; i++) {
                Unit unit = teams[side].players[i];
                unit.distance = GameState.distance(ball.x - unit.x, ball.y - unit.y);
                unit.defaultHeading = Unit.angleBetween(ball.x - unit.x, ball.y - unit.y);
                if (i > 0) {
                    line = Math.min(line, teams[side].toTeamCoord(unit.x));
                }
            }
            kickoffX[side] = teams[side].toTeamCoord(line);
        }
        Unit carrier = Unit.activeUnit2;
        if (carrier == null) {
            Unit.idleTicks2++;
        } else {
            Unit.clearCachedUnits();
        }
        Unit.moveDelay = carrier != null ? Unit.idleTicks2 : 0;
        if (restartActive && kicker != null && kicker != carrier) {
            if (carrier != null) {
                carrier.deactivate();
                Mover.resetTo(ballX, ballY);
            }
            if (GameState.distance(ballX - kicker.x, ballY - kicker.y) <= 1536) {
                Mover.resetTo(ballX, ballY);
                kicker.processTurn();
            } else if (kicker.mode2 <= 1) {
                kicker.attemptTackle(ballX, ballY, true);
            }
        }
        if (restartActive || state != 0) {
            for (int side = 0; side < 2; side++) {
                teams[side].playOffBall(null, null);
            }
            return;
        }
        // A set piece whose ball another unit has, or whose kicker keeps it a second instead of
        // kicking it, is over: the play runs on.
        if (setPieceType != 0 && carrier != null && (carrier != kicker || Unit.idleTicks2 > 30)) {
            setPieceType = 0;
        }
        for (int side = 0; side < 2; side++) {
            Board team = teams[side];
            Unit.leadUnits[side] = carrier != null && carrier.team == team ? carrier : null;
            if (carrier == null || carrier.team != team) {
                Unit chaser = team.players[team.nearestUnitIndex(ball.x, ball.y, true, true, true, false)];
                Unit pair = carrier == null && chaser != Unit.activeUnit ? chaser : null;
                if (Unit.pairUnits[side] != pair) {
                    if (Unit.pairUnits[side] != null) {
                        Unit.pairUnits[side].canSearch = false;
                    }
                    Unit.pairUnits[side] = pair;
                    if (pair != null) {
                        pair.canSearch = true;
                        pair.phase2 = 1;
                    }
                }
                if (pair != null) {
                    pair.runStateMachine(-1);
                } else if (carrier != null && chaser != Unit.activeUnit && (chaser.mode2 == 0 || chaser.mode2 == 1)) {
                    chaser.attemptTackle(ball.x, ball.y, true);
                }
                team.playOffBall(chaser, null);
            } else {
                if (team.controlType != 0 && carrier.mode2 <= 1 && carrier.actionState4 <= 1) {
                    team.playBall(carrier);
                }
                team.playOffBall(null, carrier);
            }
        }
    }

    /**
     * A computer carrier's choice: within 25 m of the goal he attacks he shoots at it, with an
     * opponent within 5 m he passes to the team-mate that findTarget picks along his facing, and
     * otherwise he turns to the goal and runs with the ball at it.
     */
    final void playBall(Unit carrier) {
        int goal = toTeamCoord(GOAL_X);
        if (shotDistance(carrier.x, carrier.y) < 250 && toTeamCoord(carrier.x) > 0) {
            carrier.kickTo(goal, GameState.getRandomNumber(-(30 << 8), 30 << 8), 0, false);
        } else if (carrier.canPerform(50 << 8) && carrier.findTarget(carrier.facing, 0)) {
            carrier.passBall(Unit.targetX2, Unit.targetY2, Unit.targetSlot, false);
        } else {
            // A carrier turns with the ball at his feet (updateMovement lets a holder take no
            // turning step), then runs with it that way (turnTo, as updateInput steers the
            // player's carrier).
            int way = Unit.angleBetween(goal - carrier.x, -carrier.y);
            if (Math.abs(Unit.angleDelta(carrier.facing, way)) > 1) {
                carrier.resetPosition(way);
            }
            carrier.turnTo(way);
        }
    }

    /**
     * The units of this team off the ball, other than the one the player steers. Without the ball
     * (carrier null) each outfield unit but the chaser marks the opponent nearest him that no
     * team-mate marks yet, other than the carrier (pendingAction 0 and markedSlot, which updateAi
     * reads); no unit marks while a restart is pending (chaser and carrier null then). With the
     * ball, the team-mate nearest the carrier supports him (computeSupportPoint) and one unit at a
     * time makes a run (shouldMakeRun, startRun) to the run point, until he is there.
     */
    final void playOffBall(Unit chaser, Unit carrier) {
        boolean[] marked = new boolean[TEAM_SIZE];
        Unit supporter = carrier == null ? null : players[nearestUnitIndex(carrier.x, carrier.y, true, true, true, true)];
        Unit runner = Unit.runners[side];
        if (runner != null && (carrier == null || withinRadius(runner.x, runner.y, runX, runY, 20 << 8))) {
            runner.isRunner = false;
            Unit.runners[side] = runner = null;
        }
        for (int i = 1; i < TEAM_SIZE; i++) {
            Unit unit = players[i];
            boolean free = unit != Unit.activeUnit && unit != chaser && unit != carrier && unit.active == 0;
            if (!free || chaser == null) {
                if (unit.pendingAction == 0) {
                    unit.pendingAction = -1;
                }
                if (free && carrier != null && unit.mode2 <= 1) {
                    if (runner == null && unit != supporter && unit.shouldMakeRun()) {
                        unit.startRun();
                        runner = unit;
                    }
                    if (unit == runner) {
                        unit.attemptTackle(runX, runY, true);
                    } else if (unit == supporter) {
                        computeSupportPoint(i, carrier.slot);
                        unit.attemptTackle(supportX, supportY, false);
                    }
                }
            } else {
                Board other = opponent();
                int best = -1;
                for (int j = 1; j < TEAM_SIZE; j++) {
                    Unit target = other.players[j];
                    if (!marked[j] && target != Unit.activeUnit2 && target.active == 0 && (best < 0
                            || GameState.distance(target.x - unit.x, target.y - unit.y) < GameState.distance(other.players[best].x - unit.x, other.players[best].y - unit.y))) {
                        best = j;
                    }
                }
                if (best > 0) {
                    marked[best] = true;
                    unit.markedSlot = best;
                    unit.pendingAction = 0;
                }
            }
        }
    }

    /** Sets up event type that has no side, at the ball. */
    public static void triggerEvent(int type) {
        setRestart(type, -1, Mover.focus.x, Mover.focus.y);
    }

    /** The side whose team attacks the goal at +x. */
    public static int attackSide() {
        return homeTeam.attacksRight ? 0 : 1;
    }

    /** Sets the stage and starts its tick count again. */
    public static void setLevel(int level) {
        stage = level;
        stageTick = 0;
    }

    public static int getTutorialStage() {
        return tutorialStage;
    }

    /** True while the match runs: not paused and in state 0. */
    public static boolean isActive() {
        return state == 0 && !paused;
    }

    /** Keeps slot in the list of recorded slots; the oldest one goes when the list is full. */
    public static void recordSlot(int slot) {
        if (recordedCount == recordedSlots.length) {
            System.arraycopy(recordedSlots, 1, recordedSlots, 0, recordedCount - 1);
            recordedCount--;
        }
        recordedSlots[recordedCount++] = slot;
    }

    /**
     * Looks through team 0's units from slot first towards slot last, step by step, and returns the
     * first one whose status is below maxStatus, other than skip; slot 0 only when keeper is true.
     * Returns -1 when none is found.
     */
    public static int findPlayer(int first, int last, int step, int maxStatus, Unit skip, boolean keeper) {
        Unit[] units = teams[0].players;
        for (int i = first; step > 0 ? i <= last : i >= last; i += step) {
            if (i < 0 || i >= units.length) {
                break;
            }
            Unit unit = units[i];
            if (unit != null && unit != skip && (i != 0 || keeper) && unit.cardLevel < maxStatus) {
                return i;
            }
        }
        return -1;
    }

    /** True when the segment from (x1, y1) to (x2, y2) passes within radius of (px, py). */
    public static boolean segmentNearPoint(int x1, int y1, int x2, int y2, int px, int py, int radius) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long ex = px - x1;
        long ey = py - y1;
        long length = dx * dx + dy * dy;
        long cx;
        long cy;
        if (length == 0) {
            cx = ex;
            cy = ey;
        } else {
            long dot = ex * dx + ey * dy;
            if (dot <= 0) {
                cx = ex;
                cy = ey;
            } else if (dot >= length) {
                cx = px - x2;
                cy = py - y2;
            } else {
                // The nearest point of the segment lies at dot / length along it.
                cx = ex - (long) ((double) dx * dot / length);
                cy = ey - (long) ((double) dy * dot / length);
            }
        }
        return cx * cx + cy * cy <= (long) radius * radius;
    }

    /** True when (x, y) lies within radius of (cx, cy). */
    public static boolean withinRadius(int x, int y, int cx, int cy, int radius) {
        long dx = x - cx;
        long dy = y - cy;
        return dx * dx + dy * dy <= (long) radius * radius;
    }

    /** Distance in tenths of a metre from (x, y) to the centre of the nearer goal. */
    public static int shotDistance(int x, int y) {
        long dx = (x >= 0 ? GOAL_X : -GOAL_X) - x;
        long dy = y;
        return (int) Math.sqrt((double) (dx * dx + dy * dy)) >> 8;
    }

    /** The other team of the match. */
    final Board opponent() {
        return teams[1 - side];
    }

    /** A coordinate in team coordinates, where the team attacks towards +x; its own inverse. */
    public final int toTeamCoord(int value) {
        return attacksRight ? value : -value;
    }

    /** A direction (0 up, 2 right, clockwise) seen from a team that attacks to the right. */
    public final int directionFor(int dir) {
        return attacksRight ? dir & 7 : 8 - dir & 7;
    }

    /** True inside this team's own penalty area. */
    public final boolean inPenaltyArea(int x, int y) {
        int tx = toTeamCoord(x);
        return tx >= -GOAL_X && tx <= BOX_DEPTH - GOAL_X && y >= -BOX_HALF_WIDTH && y <= BOX_HALF_WIDTH;
    }

    /** True inside this team's own goal area. */
    public final boolean inGoalArea(int x, int y) {
        int tx = toTeamCoord(x);
        return tx >= -GOAL_X && tx <= GOAL_AREA_DEPTH - GOAL_X && y >= -GOAL_AREA_HALF_WIDTH
                && y <= GOAL_AREA_HALF_WIDTH;
    }

    /** True in this team's own half. */
    public final boolean isInHalf(int x, int y) {
        return toTeamCoord(x) <= 0;
    }

    /** True when the player in slot plays the given role in this team's formation. */
    public final boolean hasRole(int slot, int role) {
        return GameState.roleTable[side][slot] == role;
    }

    /**
     * The slot of this team's unit nearest (x, y). Units off the pitch are left out when onPitch is
     * set, the goalkeeper when skipKeeper is, the unit the player steers (Unit.activeUnit) and the
     * ball owner when their flags are. With no unit left it is slot 0.
     */
    public final int nearestUnitIndex(int x, int y, boolean skipKeeper, boolean onPitch, boolean skipControlled,
            boolean skipOwner) {
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = skipKeeper ? 1 : 0; i < players.length; i++) {
            Unit unit = players[i];
            if (unit == null || onPitch && unit.active != 0 || skipControlled && unit == Unit.activeUnit
                    || skipOwner && unit == Unit.activeUnit2) {
                continue;
            }
            long dx = unit.x - x;
            long dy = unit.y - y;
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? 0 : best;
    }

    /** The outfield unit on the pitch nearest this team's own goal line, or the goalkeeper. */
    public final Unit lastDefender() {
        Unit last = players[0];
        int deepest = Integer.MAX_VALUE;
        for (int i = 1; i < players.length; i++) {
            Unit unit = players[i];
            if (unit != null && unit.active == 0 && toTeamCoord(unit.x) < deepest) {
                deepest = toTeamCoord(unit.x);
                last = unit;
            }
        }
        return last;
    }

    /** True when no unit of this team on the pitch stands within 5 m of (x, y). */
    public final boolean isSpaceFree(int x, int y) {
        for (int i = 0; i < players.length; i++) {
            Unit unit = players[i];
            if (unit != null && unit.active == 0 && withinRadius(unit.x, unit.y, x, y, 50 << 8)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works out where the unit in slot supports the unit in carrierSlot: 8 m behind it and 10 m to
     * the side the supporter is on, inside the pitch. The point goes to supportX and supportY.
     */
    public final void computeSupportPoint(int slot, int carrierSlot) {
        Unit carrier = players[carrierSlot];
        Unit supporter = players[slot];
        supportX = GameState.clamp(carrier.x - toTeamCoord(80 << 8), -GOAL_X, GOAL_X);
        supportY = GameState.clamp(carrier.y + (supporter.y >= carrier.y ? 100 << 8 : -(100 << 8)), -TOUCH_Y, TOUCH_Y);
    }

    /**
     * Works out where to mark the opponent in slot: on the line from that opponent to this team's
     * goal, 2 m from the opponent in mode 1 and 5 m otherwise. The point goes to markX and markY.
     */
    public final void computeMarkPoint(int slot, int mode) {
        Unit target = opponent().players[slot];
        long dx = toTeamCoord(-GOAL_X) - target.x;
        long dy = -target.y;
        long length = (long) Math.sqrt((double) (dx * dx + dy * dy));
        int gap = (mode == 1 ? 20 : 50) << 8;
        if (length <= gap) {
            markX = target.x + (int) dx;
            markY = target.y + (int) dy;
        } else {
            markX = target.x + (int) (dx * gap / length);
            markY = target.y + (int) (dy * gap / length);
        }
    }

    /**
     * Puts the unit in slot on the opponent in markedSlot: the point to close down, which the
     * marking in Unit.updateAi reads as ballX and ballY, is the mark point (computeMarkPoint, 2 m
     * goal side of that opponent). Only the open play marks, so the spot of a restart stays.
     */
    public final void assignMarker(int slot, int markedSlot) {
        markState = 1;
        computeMarkPoint(markedSlot, markState);
        if (!restartActive) {
            ballX = markX;
            ballY = markY;
        }
    }

    /**
     * Plans a kick at the ball in flight: the target is the first point of the predicted path, from
     * the current one on, that is low enough to play (at most 0x3800 high), or the last point; the
     * timer is the number of path steps to it.
     */
    public final void prepareKick(int mode) {
        kickMode = mode;
        int index = Mover.pathIndex;
        int last = Mover.pathX.length - 1;
        while (index < last && Mover.pathZ[index] > 0x3800) {
            index++;
        }
        kickTargetX = Mover.pathX[index];
        kickTargetY = Mover.pathY[index];
        kickDelay = 0;
        kickTimer = index - Mover.pathIndex;
    }

    /** Raises the team's pressing to level. */
    public final void applyBoost(int level) {
        pressLevel = level;
    }

    /**
     * Sets the run point of the team's attack. Mode 0 runs to the team's shape point; mode 2 runs
     * 20 m ahead of the ball towards the middle; other modes run 20 m ahead of the ball down the
     * wing the ball is on.
     */
    public final void setAttackMode(int mode) {
        if (mode == 0) {
            runX = anchorX;
            runY = anchorY;
        } else {
            runX = GameState.clamp(Mover.focus.x + toTeamCoord(200 << 8), -GOAL_X, GOAL_X);
            if (mode == 2) {
                runY = Mover.focus.y / 2;
            } else {
                runY = Mover.focus.y >= 0 ? 250 << 8 : -(250 << 8);
            }
        }
        runTimer = 0;
    }

    /** Places the team's shape point 25 m behind the ball, halfway to the middle, and marks it clean. */
    public final void refreshShape() {
        anchorX = GameState.clamp(Mover.focus.x - toTeamCoord(250 << 8), -GOAL_X, GOAL_X);
        anchorY = Mover.focus.y / 2;
        dirty = false;
    }

    /** Drops the team's attacking plan and kick plan. */
    public final void resetPlan() {
        planReady = false;
        command = 0;
        hasOrder = false;
        order = 0;
        hasKickPlan = false;
        kickTimer = -1;
    }

    /** A unit of this team was tackled: the command in hand is dropped, and the slot is let go. */
    public final void notifyTackle(int slot) {
        command = 0;
        hasOrder = false;
        if (selectedSlot == slot) {
            selectedSlot = -1;
        }
    }

    /** Sets who controls the team; the team with controller 0 becomes the player's team. */
    public final void setController(int type) {
        controlType = type;
        if (type == 0) {
            playerTeam = this;
            opponentTeam = opponent();
        }
    }

    /** Hands the team to the human controller, or takes it back. */
    public final void setHumanControl(boolean on) {
        controlType = on ? 0 : -1;
    }

    public final void setLeading(boolean flag) {
        leading = flag;
    }

    public final void setState(int value) {
        status = value;
    }

    public final void addGoal() {
        score.setValue(score.getValue() + 1);
    }

    /**
     * Puts formation id in use: the side's formation code names it, and each unit of the eleven
     * takes the line of its place (0 the keeper, 1 defence, 2 midfield, 3 attack).
     */
    public final void setFormation(int id) {
        formation = id;
        GameState.formationCodes[side] = GameState.formationCode(id);
        int[] places = FormationScreen.lookupRecord(GameState.formationCodes[side]);
        for (int i = 0; i < TEAM_SIZE; i++) {
            players[i].formationLine = AbilityScreen.classifyRank(places[i]);
        }
    }

    /** Makes this the team of side, with nothing of a past match: no cards, flags, plan or goals. */
    public final void reset(int side) {
        this.side = side;
        score.setValue(0);
        cardCount.setValue(0);
        for (int i = 0; i < SQUAD_SIZE; i++) {
            yellowCarded[i] = false;
            redCarded[i] = false;
        }
        for (int i = 0; i < TEAM_SIZE; i++) {
            players[i].cardLevel = 0;
            sentOff[i] = false;
            returnFlags[i] = false;
            offsideFlags[i] = false;
        }
        for (int i = 0; i < usedRoles.length; i++) {
            usedRoles[i] = false;
        }
        usedRoleCount = 0;
        attempts = 0;
        leading = false;
        presetRuns = true;
        resetPlan();
    }

    /** Clears the marks that the tutorial put on this team's units. */
    public final void clearMarks() {
        boolean[] marks = Unit.markedPlayers[side];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = false;
        }
    }

    /** Marks this team's unit in slot for the tutorial. */
    public final void markPlayer(int slot) {
        Unit.markedPlayers[side][slot] = true;
    }

    public final void resetOffsideFlags() {
        for (int i = 0; i < offsideFlags.length; i++) {
            offsideFlags[i] = false;
        }
    }

}
