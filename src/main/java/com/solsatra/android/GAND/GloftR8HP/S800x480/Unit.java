package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONObject;

/**
 * A player unit. Its static fields hold state shared by every unit, such as the active, ally and
 * backup units.
 *
 * A Mover that is also Updatable. The static fields are shared by every Unit, so a value written
 * for one unit, such as power, passingFlag or lastTackleTime, is seen by all of them until it is
 * overwritten.
 *
 * A player actor. Many fields here are static (x2, y2, power, impulseX/Y, groundShot,
 * goalDistance, the bCdist flags), so they are shared by every Unit and one unit's call overwrites
 * what another left there.
 *
 * A unit on a team board. setAction turns an action id into an animation frame, a mirroring flag
 * and visibility.
 *
 * A player actor on the pitch. The static fields hold state shared by every unit: the one charge
 * in progress (chargeMode, power, animTimer) and the per-side selection arrays. The instance
 * fields belong to this unit only.
 *
 * Field unit driven each frame by updateDuelAi; per-match planning state is kept in statics, so only
 * one attacker/defender duel exists at a time.
 *
 * A team member moved once per tick by update(). The static fields are shared by all units.
 * findTarget writes its result to targetX2, targetY2 and targetZ (a slot, or -1 when no teammate
 * was picked), and computeAimRange writes rangeMin and rangeMax.
 */
public final class Unit extends Mover implements Updatable, LevelTables
{

	private static int passTimer;
	private static boolean dragged;
	public static int controlledIndex;

	public static int controlledTeam;
	public static int controlMode;
	public static boolean controlEnabled;

	public static Unit controlledUnit;


	public static Unit hoveredUnit;
	public static int hoverTimer;
	public static boolean touchHeld;
	public static boolean paused;


	public static int tickCounter;


	public static int frameIndex;
	private static long lastTackleTime;
	public static int targetX2;
	public static int targetY2;
	public static int targetZ;
	public static int rangeMin;
	public static int rangeMax;


	public static Unit contactA;


	private static Unit awayMarker;
	private static int attackTimer;
	private static Unit lastUnit;
	public static Unit pendingTackled;
	private static long lastTime;
	public static int yellowCardCount;
	public static int redCardCount;


	public static int statusEventCount;
	public static Unit activeUnit;
	public static int actionState5;
	private static int pendingStep;
	/**
	 * Charge level. It is raised one step per 45 time units while the key is held and is normally
	 * capped at 12.
	 */
	public static int power;

	public static int animTimer;

	public static int fieldZone;
	public static int fieldSide;
	public static long lastPlayTime;
	public static int lastPass;


	public static int pendingIndex;
	private static int cameraZone;
	public static boolean aiFrozen;
	private static boolean contactActive;
	public static boolean canDodge;
	private static boolean duelJustStarted;
	public static int homeX;
	public static int homeY;
	public static int homeZ;
	private static boolean needsReposition;
	private static int homeY2;

	private static int targetX2b;
	private static int homeZ2;
	private static int homeAnim;
	public static Unit cameraTarget2;
	public static Unit pendingHover;

	private static int anchorA;
	private static int anchorB;
	private static int anchorC;
	public static int cachedAngle;
	public static int offsetX;
	public static int offsetY;
	public static Unit activeUnit2;
	public static Unit allyUnit;
	public static Unit backupUnit;
	public static Unit anchorUnit;
	public static Unit formerUnit;
	public static int moveDelay;

	public static int idleTicks2;
	public static Unit pendingUnit;

	public static Unit reserveUnit;
	private static boolean searchPending;

	private static boolean phaseDone;
	private static int phaseIndex;

	public static boolean ballLoose;
	private static boolean kickPending;
	private static boolean passLocked;
	public static int targetX3;



	public static int targetY3;


	private static int targetY4;
	private static int homeX2;
	private static boolean attackMode;
	private static int lastSpeed = 0;
	public static boolean matchStarted = false;
	public static int selectedSlot = -1;
	public static boolean kickoffDone = false;
	public static boolean halfTimeDone = false;
	public static boolean setPieceActive = false;
	public static int setPieceType = 0;
	public static int setPieceTimer = 0;
	public static int formationOffsets[][];
	private static int maxPathLength;
	private static boolean pathReady;
	public static int staminaLevels[];
	public static boolean sprintLocked;
	private static boolean sprintActive;
	private static int markRadius;
	private static int teamSize;
	public static boolean markedPlayers[][];
	public static int runPaths[][][];
	public static JSONObject statsJson[];
	public static boolean statsLoaded;
	private static boolean statsDirty;
	public static boolean offsideCheck;
	public static Unit offsideUnit;
	public static int offsideSide;
	private static int offsideX;
	private static int offsideY;
	private static int lineX;
	private static int lineY;
	public static int lineCount;
	private static int lineTimer;
	private static int shotPowerSteps[];
	private static int passPowerSteps[];
	public static int ballRadius;
	public static int keeperRange;
	public static int keeperSpeed;
	public static int keeperReach;
	public static int wallSize;
	public static int wallSpacing;
	private static int sideLeft;
	private static int sideRight;
	private static int aimStart;
	public static int aimRange;
	private static int aimWidths[];
	private static int aimEnd;
	private static int aimTotal;
	private static int aimIndex;
	private static long aimTime;
	private static int lastPasser;
	private static int passCount;
	public static int maxPassCount;
	public static boolean passQueued;
	public static long passTime;
	private static int scoreBuffer[];
	private static boolean goalScored;
	private static boolean goalCelebrated;
	private static boolean ownGoal;
	private static boolean goalReplay;
	public static int scorerIndex;
	private static int moveCodeA;
	private static int moveCodeB;
	private static int moveCodeC;
	private static int moveCode;
	public static Unit pairUnits[] = new Unit[2];



	private static int frameTableA[] = {
		0, 638, 1, 639, 2, 640, 3, 641, 4
	};
	private static int frameTableB[] = {
		25, 630, 26, 631, 27, 632, 28, 633, 29
	};
	private static int frameTableC[] = {
		30, 634, 31, 635, 32, 636, 33, 637, 34
	};
	public static int laneLimit;
	public static int laneStep;
	public static Unit unitsBySlot[] = new Unit[2];
	public static boolean sideLocked[] = new boolean[2];


	private static int slotCursor;

	private int baseSpeed;
	public int maxSpeed;
	private int fleeSpeed;
	private int frontOffset;
	private int baseOffset;
	public int cardLevel;
	public int assistLevel;
	public boolean hasBall;
	public boolean hasPass;
	public boolean isStopped;
	public boolean isHeld;
	private int baseFrame;
	public int steerAngle;
	public int stepRate;
	public int stepBias;
	public int stepLimit;
	public int stepScale;
	private int headingLimit;
	public int active;



	public int defaultHeading;
	public int distance;
	public boolean inPlay;
	/** Team that owns this unit. */
	public Board team;
	public Board arena;
	public int slot;
	private int variant;
	public int actionState;
	public int cooldown;
	private int actionCounter;
	public int hits;
	public int pathStep;
	private int attackCount;
	public int deaths;
	private int bonus;
	public int attackCount2;
	private int killCount;
	private int ballPickCount;
	public int chargeLevel;
	public int assists;
	public int damageTaken;
	public int elapsedTicks;
	private int damageDealt;
	public int baseHealth;
	public int healthOverride;
	public int attackPower;
	private int animSequence;
	private int attackPower2;
	public int fireRate;
	private int fatigue;
	private int sightB;
	private int sightC;
	private int aggressionA;
	private int attackRange;
	private int idleShotType;
	public int heading;

	public int healthPercent;
	public int poseIndex;


	private int percentOffset;
	public int stance;
	public boolean actionReady;
	private boolean actionDone;
	private int arriveRadius;
	private long actionTimestamp;
	private long lastActionTime;
	public int mode2;
	private int tier;
	private int tierB;
	private int idleTicks3;
	private int stance2;
	private int defaultAction;


	private int dribbleAction;
	private int passLevel;



	int shotLevel;
	public int slotOffset;
	private int altAction;
	public int armor;
	public int moveSpeed;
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
	public int shotIndex;

	public int shotCount;
	int targetTileX;
	int targetTileY;
	public boolean armed;
	/** Set by updateInput when the stick turns the carrier away from his facing; only written. */
	private boolean turnArmed;
	public boolean canTurn;
	private boolean mirrored;
	public boolean locked;
	private int stepCounter;
	private int accelTick = 0;
	private int accelStep = 0;
	private int accelMax = 4;
	public int actionState4;
	private int lastFacing;
	private int savedFacing;
	public int facing;

	protected int targetDirection;

	public boolean canShoot;
	public boolean canPass;
	public boolean canTackle;

	public boolean canHeader;
	public int markTarget;

	public int markDistance;

	protected int targetX;





	protected int targetY;

	public int actionType;
	public boolean canFireLeft;
	public boolean canFireRight;
	private long lastTouchTime;
	public int touchTier;
	public int priority;
	private long startTime;
	private long endTime;
	int destX;
	int destY;
	private int cachedScore;
	private int savedZ;
	public boolean isLeader;
	public boolean attackOrdered;
	private boolean holding;
	private boolean pendingHold;
	public int actionId;
	private long lastIdleTime;
	public int heightDelta;
	public int heightDelta2;
	public boolean accelerating = false;
	private int originX;
	private int originY;
	public boolean pathLocked;
	int phase2;
	private boolean canRetry;
	private int retryTimer;
	private boolean cancelRequested;
	public int pendingDirection2;
	public byte facing2;
	public int scoreA;
	public int scoreB;


	public int scoreC;
	public int scoreD;

	public int scoreE;
	public int scoreF;
	public int scoreG;
	public int currentAnimation;


	public int scoreI;

	public int releaseTimer;
	public int scoreK;
	public int scoreL;
	public int scoreM;
	public int scoreN;
	public int scoreO;
	public int scoreP;
	public int sideIndex;
	public int scoreR;
	public int scoreS;
	public int scoreT;
	public int scoreU;
	public boolean hasBonus;
	private int bonusTimer;

	public int history[] = new int[20];
	public int historyCount = 0;
	public int historyIndex = -1;
	public int flagsB = 0;

	boolean claimed = false;
	private int shotIndexB = -1;
	public int spawnCounter = -1;






	/**
	 * -1 means no turn is pending. Any other value is added to facing when a type-3 action is
	 * released.
	 */
	public int desiredDirection = -1;




	public boolean selected = false;
	public boolean highlighted = false;
	private int runFrame = 0;
	private int runTimer = 0;
	public int runSpeed = 4;
	private long cooldownEnd = 0L;

	boolean flagged = false;
	private long startTime2 = 0L;
	/**
	 * -1 means unset. updateInput temporarily substitutes the team side for it.
	 */
	public int pathIndex2 = -1;
	public int actionPhase = 0;
	private boolean actedThisTurn = false;

	int frameTableD[] = new int[11];
	int frameTableE[] = new int[11];
	int frameTableF[] = new int[3];
	public byte stateBuffer[] = new byte[32];
	private boolean hoverLocked = false;

	static
	{
		formationOffsets = new int[11][2];
		maxPathLength = 24;
		pathReady = false;
		staminaLevels = new int[] {
			100, 98, 96, 94, 92, 90
		};
		sprintLocked = false;
		sprintActive = false;
		markRadius = 10;
		teamSize = 11;
		// Sized from teamSize, which must be assigned before this line.
		markedPlayers = new boolean[2][teamSize];
		redCardIssued = new boolean[2][teamSize];
		cardedPlayerIds = new int[2][teamSize][2];
		// One entry a side (pathIndex2 and playerIndex are the side): who is selected, runs,
		// presses and leads, the paths and directions kept (-1 none), the last switch.
		selectedUnits = new Unit[2];
		runners = new Unit[2];
		pressers = new Unit[2];
		pressing = new boolean[2];
		leadUnits = new Unit[2];
		units = new Unit[2];
		teamFocusPlayers = new Unit[2];
		switchHistory = new int[2];
		pathHistory = new int[] { -1, -1 };
		slotDirections = new int[] { -1, -1 };
		recordedDirections = new int[] { -1, -1 };
		// Speed in percent by difficulty (0 to 3), marking widths by tier (-1 to 3, pitch units
		// shifted by 8), duel offsets by difference of body weight.
		speedTable2 = new int[] { 90, 100, 110, 120 };
		baseSpeedsA = new int[] { 10240, 12800, 15360, 17920, 20480 };
		baseSpeedsB = new int[] { 15360, 17920, 20480, 23040, 25600 };
		duelOffsetTable = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		runPaths = new int[2][28][2];
		cardEvents = new JSONObject[36];
		statsLoaded = false;
		statsDirty = false;
		offsideCheck = false;
		offsideUnit = null;
		offsideSide = -1;
		offsideX = 0;
		offsideY = 0;
		lineX = 0;
		lineY = 0;
		lineCount = 0;
		lineTimer = 0;
		shotPowerSteps = new int[] {
			30, 40, 50, 58, 66, 74
		};
		passPowerSteps = new int[] {
			25, 28, 31, 34, 37
		};
		ballRadius = 3072;
		keeperRange = 140;
		keeperSpeed = 6;
		// This is read once at class load, so DisplayScale.scale must already be set by then. A
		// scale of 20 gives (1880 - 760) / 20 = 56.
		keeperReach = (1880 - DisplayScale.scaleFactor * 38) / 20;
		wallSize = 8;
		wallSpacing = 6;
		sideLeft = 0;
		sideRight = 1;
		aimStart = 8;
		aimRange = 40;
		aimWidths = new int[] {
			80, 68, 52, 40
		};
		aimEnd = 10;
		// 8 + 40 + 10 = 58. Changing any part later does not update the total.
		aimTotal = aimStart + aimRange + aimEnd;
		aimIndex = 0;
		aimTime = 0L;
		lastPasser = -1;
		passCount = 0;
		maxPassCount = 7;
		passQueued = false;
		passTime = 0L;
		scoreBuffer = new int[2];
		goalScored = false;
		goalCelebrated = false;
		ownGoal = false;
		goalReplay = false;
		scorerIndex = -1;
		moveCodeA = 0;
		moveCodeB = 1;
		moveCodeC = 2;
		moveCode = 0;
		// Taken from the pitch bounds at class load only.
		laneLimit = GameState.pitchBottom - GameState.pitchTop;
		laneStep = 1;
		slotCursor = 0;
	}

	// Reads the player's attributes from the team table, adds the given bonus row and derives the speed values.
	private void loadStats(int bonusRow)
	{
		// Each team takes 3150 table entries and each variant 105 inside it, so a team holds 30
		// variants. Team 1, variant 2 starts at 3150 + 210 = 3360.
		int statBase = team.side * 3150 + variant * 105;
		maxHealth = getFrameIndex(statBase, 7);
		attackPower2 = getFrameIndex(statBase, 8);
		defense = getFrameIndex(statBase, 10);
		moveSpeed = GameState.unpack(GameState.playerData[statBase + 37]);
		attackRange = getFrameIndex(statBase, 15);
		attackDelay = getFrameIndex(statBase, 9);
		armor = getFrameIndex(statBase, 5);
		accuracy = getFrameIndex(statBase, 3);
		critChance = getFrameIndex(statBase, 4);
		evasion = getFrameIndex(statBase, 14);
		cost = getFrameIndex(statBase, 11);
		aggression2 = getFrameIndex(statBase, 16);
		range2 = getFrameIndex(statBase, 18);
		kickForce = getFrameIndex(statBase, 20);
		aggressionA = getFrameIndex(statBase, 6);
		aggression3 = getFrameIndex(statBase, 17);
		// A negative row, such as the -1 from findRow, means no bonus. Bonus columns 1..16 line up
		// with the stats in the order they are read above.
		if(bonusRow >= 0)
		{
			maxHealth += GameState.idTable[bonusRow][1];
			attackPower2 += GameState.idTable[bonusRow][2];
			defense += GameState.idTable[bonusRow][3];
			moveSpeed += GameState.idTable[bonusRow][4];
			attackRange += GameState.idTable[bonusRow][5];
			attackDelay += GameState.idTable[bonusRow][6];
			armor += GameState.idTable[bonusRow][7];
			accuracy += GameState.idTable[bonusRow][8];
			critChance += GameState.idTable[bonusRow][9];
			evasion += GameState.idTable[bonusRow][10];
			cost += GameState.idTable[bonusRow][11];
			aggression2 += GameState.idTable[bonusRow][12];
			range2 += GameState.idTable[bonusRow][13];
			kickForce += GameState.idTable[bonusRow][14];
			aggressionA += GameState.idTable[bonusRow][15];
			aggression3 += GameState.idTable[bonusRow][16];
		}
		// Clamping runs after the bonus is added, so a bonus row can never push a stat outside
		// 50..99. Fields not read above are clamped from whatever they already hold.
		armor = GameState.clamp(armor, 50, 99);
		groundLevel = GameState.clamp(groundLevel, 50, 99);
		evasion = GameState.clamp(evasion, 50, 99);
		aggression2 = GameState.clamp(aggression2, 50, 99);
		accuracy = GameState.clamp(accuracy, 50, 99);
		maxHealth = GameState.clamp(maxHealth, 50, 99);
		aggression3 = GameState.clamp(aggression3, 50, 99);
		attackDelay = GameState.clamp(attackDelay, 50, 99);
		ammo = GameState.clamp(ammo, 50, 99);
		range2 = GameState.clamp(range2, 50, 99);
		critChance = GameState.clamp(critChance, 50, 99);
		defense = GameState.clamp(defense, 50, 99);
		cost = GameState.clamp(cost, 50, 99);
		kickForce = GameState.clamp(kickForce, 50, 99);
		distanceScale = GameState.clamp(distanceScale, 50, 99);
		attackPower2 = GameState.clamp(attackPower2, 50, 99);
		fireRate = GameState.clamp(fireRate, 50, 99);
		fatigue = GameState.clamp(fatigue, 50, 99);
		sightB = GameState.clamp(sightB, 50, 99);
		sightC = GameState.clamp(sightC, 50, 99);
		aggressionA = GameState.clamp(aggressionA, 50, 99);
		attackRange = GameState.clamp(attackRange, 50, 99);
		idleShotType = GameState.clamp(idleShotType, 50, 99);
		heading = GameState.clamp(heading, 50, 99);
		idleTicks3 = 7 - GameState.bucket(maxHealth);
		// Additive operators bind tighter than shifts, so this is (7 - bucket) >> 1. A bucket of 3
		// gives 4 >> 1 = 2, not 7 - 1 = 6. The same applies to the other lines here that end in
		// ">> 1" and to the "3 - tierB << 9" term below.
		stance2 = 7 - GameState.bucket(sightB) >> 1;
		tier = 7 - GameState.bucket(sightC) >> 1;
		tierB = 7 - GameState.bucket(fatigue) >> 1;
		defaultAction = 7 - GameState.bucket(defense) >> 1;
		dribbleAction = 7 - GameState.bucket(armor) >> 1;
		passLevel = 7 - GameState.bucket(attackDelay);
		shotLevel = 7 - GameState.bucket(distanceScale);
		slotOffset = 7 - GameState.bucket(kickForce);
		altAction = 7 - GameState.bucket(armor) >> 1;
		// lastSpeed is static, so it always holds the value from the most recently loaded unit,
		// not this one.
		lastSpeed = statToRange(maxHealth, 500, 700);
		attackPower = lastSpeed;
		// findRow only yields 0..3 or -1, so row 4 only arrives when a caller passes it directly.
		if(bonusRow == 4)
			attackPower /= 2;
		// The result is scaled by 20 / DisplayScale.scale; with a scale of 20 it is unchanged, and
		// with 40 a value of 600 becomes 300.
		attackPower = (attackPower * 20) / DisplayScale.scaleFactor;
		arriveRadius = attackPower;
		animSequence = attackPower - 60;
		// With attackPower 300: slot 0 gets 180 above skill level 1 and (150) / 3 = 50 otherwise,
		// and every other slot gets 600 / 5 = 120.
		baseSpeed = slot == 0 ? (GameState.skillLevel > 1 ? (attackPower * 3) / 5 : (attackPower >> 1) / 3) : (attackPower << 1) / 5;
		// 300 * 23 >> 4 = 431, and fleeSpeed then becomes 431 * 5 / 6 = 359.
		maxSpeed = (attackPower * 23) >> 4;
		fleeSpeed = (maxSpeed * 5) / 6;
		if(slot == 0)
		{
			// For example, passLevel 3 and shotLevel 4 give 2560 - (1152 - 192) = 1600.
			frontOffset = 2560 - ((passLevel * 384 - ((7 - shotLevel) << 6)));
			baseOffset = 256 - (((3 - tierB) << 8) + ((shotLevel - 4) << 6));
		} else
		{
			frontOffset = tier * 768 + 256;
			// For example, tierB 1 gives (2 << 9) + 2816 = 3840.
			baseOffset = (3 - tierB << 9) + 2816;
		}
	}



	/**
	 * Scans rows 3 down to 0 and returns the first one whose column 0 is at least the value, or -1
	 * if the value exceeds every row.
	 */
	private static int findRow(int value)
	{
		for(int row = 3; row >= 0; row--)
			if(value <= GameState.idTable[row][0])
				return row;

		return -1;
	}

























	/**
	 * The deadline is absolute platform time, not a duration.
	 */
	private void setTimer(int delay)
	{
		lastActionTime = Platform.ticks() + delay;
		mode2 = 10;
	}















	/**
	 * Directions are 0..7. A turn of at most one step, or any turn while the heading is
	 * overridden, accelerating or path-locked, is applied directly. Otherwise the facing is kept,
	 * the wanted direction is stored in targetX, and a turn action is chosen: 5 for a full
	 * reversal (difference 4), 4 otherwise.
	 */
	void turnTo(int direction)
	{
		int turn = angleDelta(facing, direction);
		if(turn >= -1 && turn <= 1 || defaultHeading != facing || accelerating || pathLocked)
		{
			targetDirection = direction;
			actionType = attackOrdered ? 7 : 3;
		} else
		{
			targetDirection = facing;
			targetX = direction;
			if(turn == 4)
				actionType = 5;
			else
				actionType = 4;
		}
		// The action state, ready flag and timestamp are reset so the chosen action starts fresh.
		actionState4 = 1;
		actionReady = false;
		actionTimestamp = 0L;
	}















	/**
	 * Estimates how many steps of the given length reach the target, plus 2. As a side effect it
	 * overwrites the static offsetX and offsetY. With step 512, reach is 512 and stepping stops
	 * within 1024 of the target.
	 * A step vector whose rounding passes the target farther away than that stops where it passes
	 * nearest, as the next step would lead away from it.
	 */
	public static int computeWeightedChance(int step, int fromX, int fromY, int toX, int toY)
	{
		int reach = step >> 1;
		reach += 256;
		applyImpulse(step, toX - fromX, toY - fromY);
		int steps = 0;
		int length = GameState.distance(offsetX, offsetY);
		if(length != 0)
		{
			// The step vector and the reach are rescaled by the same step / length ratio, so the
			// stopping distance keeps its proportion to the step.
			offsetX = (offsetX * step) / length;
			offsetY = (offsetY * step) / length;
			reach = (reach * step) / length;
		}
		int distance = GameState.distance(toX - fromX, toY - fromY);
		for(; distance > (reach << 1); steps++)
		{
			int next = GameState.distance(toX - fromX - offsetX, toY - fromY - offsetY);
			if(next > distance)
				break;
			fromX += offsetX;
			fromY += offsetY;
			distance = next;
		}

		return 2 + steps;
	}

	/**
	 * Only units 1..10 that are active == 0 and inside the inclusive rectangle are considered. The
	 * comparison prefers the greatest x when the team plays on the left side and the smallest
	 * otherwise. With no candidate the result is null.
	 */
	private Unit findNearestPlayer(int teamIndex, boolean flag, int left, int top, int width, int height)
	{
		Unit best = null;
		Vector vector = new Vector();
		for(int index = 1; index < 11; index++)
		{
			Unit candidate = Board.teams[teamIndex].players[index];
			if(candidate.active == 0 && candidate.x >= left && candidate.x <= left + width && candidate.y >= top && candidate.y <= top + height)
				vector.addElement(candidate);
		}

		int count = vector.size();
		if(count != 0)
			if(count == 1)
			{
				best = (Unit)vector.elementAt(0);
			} else
			{
				for(int index = 0; index < count; index++)
				{
					Unit candidate = (Unit)vector.elementAt(index);
					if(best == null || (team.attacksRight ? candidate.x > best.x : candidate.x < best.x))
						best = candidate;
				}

			}
		return best;
	}























	/**
	 * Runs only while Board.state is 0. In match type 8 with the team on the non-left side, no
	 * card is applied and message 21 replaces event 7. Both boards are marked ready at the end.
	 */
	private void assignFormation(int assist, Unit scorer)
	{
		if(Board.state == 0)
		{
			Board.lastActor = this;
			boolean flag = false;
			if(GameState.matchType == 8)
			{
				new StringBuffer("cek CTeam.s_team1.m_leftSide=").append(Board.homeTeam.attacksRight);
				GameState.debugLog();
				new StringBuffer("cek CTeam.s_team0.m_leftSide=").append(Board.awayTeam.attacksRight);
				GameState.debugLog();
				new StringBuffer("cek m_myTeam.m_ID=").append(team.side).append(" m_opTeam.m_ID=").append(arena.side);
				GameState.debugLog();
				if(Board.homeTeam.attacksRight == false && team.side == 0 || Board.awayTeam.attacksRight == false && team.side == 1)
					flag = true;
			}
			if(!flag)
				if(GameState.matchType == 8)
				{
					assistLevel = 0;
					applyCard(cardLevel);
				} else
				{
					assistLevel = assist;
					applyCard(cardLevel + assist);
				}
			if(team.inPenaltyArea(scorer.x, scorer.y))
			{
				// Goal coordinates are shifted by 8 bits to match the fixed-point unit positions.
				// The goal chosen depends on which side has possession.
				Board.setRestart(8, 1 - team.side, Board.possession == team.side ? GameState.homeGoalX << 8 : GameState.awayGoalX << 8, Board.possession == team.side ? GameState.homeGoalY << 8 : GameState.awayGoalY << 8);
			} else
			{
				if(GameState.matchType != 8)
					if(Board.awayTeam.formation == 1)
						GameState.playSound(208);
					else
						GameState.playSound(209);
				if(!flag)
					Board.setRestart(7, 1 - team.side, scorer.x, scorer.y);
				else
					Board.triggerEvent(21);
			}
			if(cardLevel == 0)
				GameState.playSound(8);
			else
				GameState.playSound(9);
			GameState.playEffect(team.side, 4);
			if(assist > 0)
			{
				GameState.playEffect(team.side, assist != 1 ? 7 : 6);
				if(assist == 1 && cardLevel > 1)
					GameState.playEffect(team.side, 7);
			}
			if(cardLevel > 1)
				clearFocus();
			team.ready = true;
			arena.ready = true;
		}
	}

	/**
	 * The position is reverted first, so the step along the other unit's velocity is added to the
	 * previous position, not the current one.
	 */
	private void moveToward(Unit other, int step)
	{
		revertPosition();
		applyImpulse(step, other.velX, other.velY);
		x += offsetX;
		y += offsetY;
	}




	/**
	 * Old duel flags are cleared before the new pair is set, so only these two units hold the left
	 * and right flags.
	 */
	private static void startDuel(Unit first, Unit second)
	{
		resetDuelFlags();
		contactA = first;
		awayMarker = second;
		if(first.canFireLeft || first.canFireRight || second.canFireLeft || second.canFireRight)
			GameState.debugLog();
		contactA.canFireLeft = true;
		awayMarker.canFireRight = true;
	}

	// Stops the player and picks the move animation from the turn towards the team's attack direction.
	private void beginMove(int mode)
	{
		// All motion is cleared before the animation is picked. Mode 6 skips the turn logic
		// entirely.
		velX = 0;
		velY = 0;
		frictionX = 0;
		frictionY = 0;
		if(mode == 6)
		{
			setAction(15);
		} else
		{
			switch(angleDelta(facing, team.directionFor(2)))
			{
			case -3:
			case -2:
				if(mode == 4)
					setAction(25);
				else
				if(mode == 3)
					setAction(151);
				// Turns two of the eight directions with wrap-around, so facing 1 becomes (1 - 2)
				// & 7 = 7. The facing changes even when the mode starts no animation.
				facing = facing - 2 & 7;
				break;

			case -1:
			case 0:
			case 1:
				if(mode == 3)
				{
					setAction(12);
					break;
				}
				if(mode == 4)
					setAction(18);
				break;

			case 2:
			case 3:
				if(mode == 4)
					setAction(26);
				else
				if(mode == 3)
					setAction(152);
				facing = facing + 2 & 7;
				break;

			case 4:
				if(mode == 4)
					setAction(28);
				else
				if(mode == 3)
					setAction(22);
				facing = targetDirection;
				break;

			default:
				break;
			}
		}
		mode2 = mode;
		actionState4 = 0;
	}

	// Turns roughly away from the given direction and halves the speed.
	private void bounceOff(int direction)
	{
		// direction + 4 is the opposite direction, varied by one step either way. From direction 6
		// this gives 1, 2 or 3 after the & 7 wrap.
		resetPosition(direction + 4 + GameState.getRandomNumber(-1, 1) & 7);
		velX >>= 1;
		velY >>= 1;
		frictionX = velX >> 2;
		frictionY = velY >> 2;
		setAction(13);
	}

	private void setSpawn(int index)
	{
		spawnCounter = 0;
		shotIndex = index;
	}

	// Starts the recovery after an action; slides (16) and dives (17) keep moving and slow down.
	private void startRecovery(int duration)
	{
		// startTime is an absolute deadline. For a dive with speed 900, the deceleration is -900 /
		// 9 = -100 per step.
		startTime = Platform.ticks() + duration;
		if(actionId != 16 && actionId != 17)
		{
			velX = 0;
			velY = 0;
			frictionY = 0;
			frictionX = 0;
		} else
		{
			int frames;
			if(actionId == 17)
			{
				endTime = Platform.ticks() + 26;
				frames = 9;
			} else
			if(actionId == 16)
			{
				endTime = Platform.ticks() + Board.slideFrames;
				frames = Board.slideFrames << 1;
			} else
			{
				frames = 0;
			}
			// The speed is taken from the current facing before a slide resets the facing below,
			// so this order must stay.
			setFacing(attackPower, facing);
			velX = offsetX;
			velY = offsetY;
			frictionX = -velX / frames;
			frictionY = -velY / frames;
		}
		mode2 = 9;
		actionState4 = 0;
		if(actionId == 16)
			resetPosition(defaultHeading);
		// Checked last, so a halted unit stops even in the middle of a slide or dive.
		if(isStopped)
		{
			velX = 0;
			velY = 0;
			frictionY = 0;
			frictionX = 0;
			setAction(0);
		}
	}

	private void setDefenseMode(int assist)
	{
		assignFormation(assist, activeUnit2);
	}

	private void setActionPhase(int phase)
	{
		actionPhase = phase;
	}

	private boolean isOnPitch(int value)
	{
		return Mover.isNearPath(x, y, 6);
	}

	/**
	 * Returns moveCodeB only if the formation is not 1, a target is given, the unit is not facing
	 * it, distance is at least 6400 and there is a unit to turn with (activeUnit2, else
	 * backupUnit), whose facing the callers take on moveCodeB. Otherwise it returns 0.
	 */
	private int penaltyFor(int target)
	{
		return team.formation != 1 && target != -1 && !isFacingTarget(defaultHeading, target) && distance >= 6400
				&& (activeUnit2 != null || backupUnit != null) ? moveCodeB : 0;
	}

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
    public int actionState3;
    private int pathStep2;
    private int pendingDX;
    private int pendingDY;
    private int stuckTicks;
    private int facingIndex;
    public boolean armed2;
    public boolean canSearch;
    public int flags = 0;

    void runStateMachine(int slotIndex) {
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
                    if((pointX != prevX || pointY != prevY || pointX != prevX) && !GameState.nearSegment(aimX, aimY, pointX, pointY, prevX, prevY, 426)) {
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
                if(this.team.side == -1 && this.team.status == 0 && !forceReset && !this.canFireLeft && !this.canFireRight && activeUnit2 == null && backupUnit == null) {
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
                if(this.actionReady && this != allyUnit && (this.team.side == 1 || this.team.status == 1) && (this.mode2 == 0 || this.mode2 == 1)) {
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
                    this.updateDuelAi();
                }
            } else {
                this.updateDuelAi();
            }

            return;
        case 3:
            // Phase 4 is never left here. It reissues its tackle target on every call.
            if(this.turnFinished || this.arrived) {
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
                    if(this.team.side == -1 && this.team.status == 0) {
                        this.attemptTackle(Mover.focus.x, Mover.focus.y, false);
                    } else {
                        this.attemptTackle(Mover.focus.x, Mover.focus.y, true);
                    }
                } else {
                    if(Mover.mode == 0) {
                        int gap = GameState.distance(this.x - Mover.focus.anchorX, this.y - Mover.focus.anchorY);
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
        int norm = GameState.distance(offsetX, offsetY);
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
        int base = (pathCost >> 8) - statToRange(attacker.accuracy, 0, 7) + statToRange(defender.aggression3, 0, 5);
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
        if(!closeIn && Board.segmentNearPoint(this.x, this.y, this.targetX, this.targetY, ballX, ballY, sideStep)) {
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
            goalX = GameState.goalFrontX << 8;
        } else {
            goalX = -GameState.goalFrontX << 8;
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
            if(crossY > (GameState.goalMinY << 8) - (GameState.postSize << 7) && crossY < (GameState.goalMaxY << 8) + (GameState.postSize << 7) && crossZ < (GameState.goalHeight << 8) + (GameState.postSize << 7)) {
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
            if(this.sprite.getFrame() > levels.length - 1) {
                level = levels[levels.length - 1];
            } else {
                level = levels[this.sprite.getFrame()];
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
                    int inputDir = GameState.inputDirection;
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
            this.resetAction(true);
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
                if(GameState.distance(this.targetX - this.x, this.targetY - this.y) <= this.arriveRadius) {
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

                                    int gap = GameState.distance(aimX - this.x, aimY - this.y);
                                    if(gap > this.arriveRadius && this.team.pressLevel != 0) {
                                        this.attemptTackle(aimX, aimY, gap > 12800);
                                    } else if(allyUnit != this) {
                                        this.resetAction(true);
                                    }
                                } else if(allyUnit != this) {
                                    this.resetAction(true);
                                }
                            } else if(this.currentAnimation == 5) {
                                this.resetAction(false);
                            } else {
                                this.resetAction(true);
                            }
                        } else if(this.currentAnimation == 8) {
                            this.resetAction(false);
                        } else {
                            this.resetAction(true);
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
                        this.resetAction(true);
                    }

                    if(this.armed2) {
                        speed = this.animSequence;
                    } else {
                        speed = this.attackPower;
                    }

                    if(speed == this.animSequence) {
                        this.actionPhase = this.stance2 == 3 && this.idleTicks3 > 5?1:0;
                    }

                    if(this == activeUnit && GameState.controlPressed && GameState.distance(this.targetX - this.x, this.targetY - this.y) <= 1280) {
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
                    this.resetAction(true);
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
                } else if(this.isLeader && Board.chaseEnabled || activeUnit2 == null || activeUnit2.team.side == this.team.side || MathUtil.abs(angleDelta(this.facing, markDir)) > 1) {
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
                    this.resetAction(true);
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
                            this.resetAction(true);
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

                if(this.armed2 && GameState.hasStickInput() && this.team.status == 0) {
                    int moveDir = GameState.angleOf(this.velX, this.velY);
                    int delta = GameState.angleDelta(moveDir, GameState.angleOf(GameState.stickX, GameState.stickY));
                    // While the stick is within 4 of the movement direction in 16-direction steps,
                    // the unit turns one step per tick toward it. Otherwise it snaps to the stick.
                    // pendingIndex records the turned direction in 8-direction form.
                    if(Math.abs(delta) > 0 && Math.abs(delta) <= 4 && (this.velX != 0 || this.velY != 0)) {
                        int turnedDir = (delta > 0?1:-1) + moveDir;
                        setVelocityByDir16(speed, turnedDir);
                        pendingIndex = GameState.toDirection8(turnedDir);
                    } else {
                        setVelocityByDir16(speed, GameState.angleOf(GameState.stickX, GameState.stickY));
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
                int norm = GameState.distance(this.velX, this.velY);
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
                    if(this.actionPhase != 2 && (this.team == Board.playerTeam && GameState.controlPressed || this.team == Board.opponentTeam)) {
                        this.deactivate();
                        backupUnit = this;
                        Mover.launchUnit(this);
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
        } else if(this.team == Board.playerTeam && GameState.controlPressed || this.team == Board.opponentTeam) {
            this.deactivate();
            backupUnit = this;
            Mover.launchUnit(this);
        }

    }

    private static final int EVIL_DEATH_THRESHOLD = 200;
    private static final int GENTLE_CURVE_X2 = 195;
    /**
     * TEAM_STATUS_SUCCESSOR is compared with actionState3, and the two YELLOW values with
     * team.shotType.
     */
    private static final int TEAM_STATUS_SUCCESSOR = 2;
    private static final int TEAM_STATUS_YELLOW_1 = 0;
    private static final int TEAM_STATUS_YELLOW_2 = 4;
    public static boolean[][] redCardIssued;
    public static int pendingDirection;
    private static int gridHeight;
    public boolean arrived;
    private boolean actionPending;

    /**
     * Turns the unit from facing toward targetDirection. It reshapes velocity for a one-step turn
     * and picks the turn action and its length.
     */
    private void updateMovement2() {
        int moveFlags = 0;
        int animFrame = 6;

        int facingDelta = Unit.angleDelta(facing, targetDirection);

        if (facingDelta == 1 || facingDelta == -1) {
            if (armed2) {
                if (facingDelta == 1 || facingDelta == -1) {
                    if (facing == 0 || facing == 4) {
                        // 0x16A/512 is about 0.707, so this scales by cos 45 degrees to split a
                        // straight velocity across a diagonal. For example, velY 1024 becomes 724.
                        velY = velY * 0x16A >> 9;
                        if (facingDelta == -1) {
                            velX = velY;
                        } else {
                            velX = -velY;
                        }
                        // Both components then drop to four fifths, so 724 becomes 579.
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 2 || facing == 6) {
                        velX = velX * 0x16A >> 9;
                        if (facingDelta == -1) {
                            velY = -velX;
                        } else {
                            velY = velX;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 1 || facing == 5) {
                        if (facingDelta == -1) {
                            velX = 0;
                            // Multiplying by 512/362, about 1.414, undoes the diagonal split so
                            // the whole speed lands on one axis. For example, 724 becomes 1024
                            // before the four-fifths cut.
                            velY = (velY << 8) / 0x16A << 1;
                        } else {
                            velX = (velX << 8) / 0x16A << 1;
                            velY = 0;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    } else if (facing == 3 || facing == 7) {
                        if (facingDelta == -1) {
                            velX = (velX << 8) / 0x16A << 1;
                            velY = 0;
                        } else {
                            velX = 0;
                            velY = (velY << 8) / 0x16A << 1;
                        }
                        velX = (velX << 2) / 5;
                        velY = (velY << 2) / 5;
                    }
                } else {
                    if (facing == 0 || facing == 4) {
                        velX = 0;
                        velY = velY >> 1;
                    } else if (facing == 2 || facing == 6) {
                        velX = velX >> 1;
                        velY = 0;
                    } else if (targetDirection == 0 || targetDirection == 4) {
                        velX = 0;
                    } else if (targetDirection == 2 || targetDirection == 6) {
                        velY = 0;
                    }
                }
            }
        } else {
            // Any turn other than a single step stops the unit.
            velY = 0;
            velX = 0;
        }

        // moveFlags marks a turn taken while moving. That is armed2 in mode2 1 with an attack
        // order or canTurn, or any three-step turn while armed2.
        if ((armed2 && mode2 == 1 && (attackOrdered || canTurn)) || ((facingDelta == 3 || facingDelta == -3) && armed2)) {
            moveFlags = 1;
        }

        if (moveFlags == 0) {
            // Without that flag, a three-step turn is played as a two-step one.
            if (facingDelta == 3) {
                facingDelta = 2;
            } else if (facingDelta == -3) {
                facingDelta = -2;
            }
        }

        // A unit that can fire to a side, is not armed2 and whose team has controlType 1 only
        // rotates by the delta and gets no turn action.
        if (!(canFireLeft || canFireRight) || armed2 || team.controlType != 1) {
            switch (facingDelta) {
                case -3:
                    if (moveFlags != 0) {
                        int diag = 0;
                        if (mirrored) {
                            diag = 2;
                        }
                        animFrame = 8 + diag;
                        actionPending = true;
                        setAction(8);
                    }
                    break;
                case -2:
                    if (moveFlags != 0) {
                        animFrame = 7;
                        actionPending = true;
                        setAction(8);
                    } else {
                        actionPending = true;
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 5;
                            } else if (stance2 == 3) {
                                animFrame = 7;
                            }
                            setAction(4);
                        }
                    }
                    break;
                case -1:
                    actionPending = true;
                    if (armed2) {
                        setAction(2);
                    }
                    break;
                case 1:
                    actionPending = true;
                    if (armed2) {
                        setAction(3);
                    }
                    break;
                case 2:
                    if (moveFlags != 0) {
                        animFrame = 7;
                        actionPending = true;
                        setAction(9);
                    } else {
                        actionPending = true;
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 5;
                            } else if (stance2 == 3) {
                                animFrame = 7;
                            }
                            setAction(5);
                        }
                    }
                    break;
                case 3:
                    if (moveFlags != 0) {
                        int diag2 = 0;
                        if (mirrored) {
                            diag2 = 2;
                        }
                        animFrame = 8 + diag2;
                        actionPending = true;
                        setAction(9);
                    }
                    break;
                case 4:
                    if (moveFlags != 0) {
                        animFrame = 8;
                        actionPending = true;
                        setAction(9);
                    } else {
                        actionPending = true;
                        setAction(7);
                        if (armed2) {
                            if (stance2 == 0) {
                                animFrame = 4;
                            } else if (stance2 == 3) {
                                animFrame = 8;
                            }
                        } else {
                            animFrame = 12;
                        }
                    }
                    break;
            }

            // Once the turn action is chosen, facing jumps straight to the target.
            facing = targetDirection;

            if (armed2) {
                if (!isLeader) {
                    if (facing == targetDirection && actionState4 != 1 && slot != 0) {
                        setGait(5);
                    }
                }
                if (isLeader && (facingDelta == 1 || facingDelta == -1)) {
                    setGait(2);
                }
                if (isLeader && (facingDelta == 1 || facingDelta == -1)) {
                    setGait(2);
                }
                setFacing(1280, facing);
                // The turn lasts animFrame twentieths of BitConfig.tickScale. Frame 8 with a scale
                // of 30 gives 12 ticks.
                int ticks = (animFrame * BitConfig.tickScale) / 20;
                // The target is where the current velocity carries the unit over those ticks, plus
                // the shared offset.
                setTarget(x + (velX * ticks) + offsetX, y + (velY * ticks) + offsetY, ticks);
            }
        } else {
            // + binds before &, so the sum wraps into 0..7. Facing 1 with delta -3 gives 6.
            facing = facingDelta + facing & 7;
        }
    }

    private void beginMove() {
        int speed;
        if (attackOrdered) {
            // An attack order uses fleeSpeed when armed2 and maxSpeed otherwise. A plain move uses
            // animSequence or attackPower.
            speed = armed2 ? fleeSpeed : maxSpeed;
            setAction(32);
        } else {
            speed = armed2 ? animSequence : attackPower;
            setAction(1);
        }

        setAngleTarget(speed, facing);
        // Velocity takes offsetX/offsetY as they stand after setAngleTarget, so that call must
        // come first.
        velX = offsetX;
        velY = offsetY;

        if (armed2) {
            if (actionPhase != 0) {
                resolveSelection();
            } else {
                followTarget(this);
            }
        }
    }

    private void moveToTarget() {
        // In phase 4, sub-phase 15, no movement is done and the state resets at once.
        if (!(Board.phase == 4 && Board.subPhase == 15)) {
            if (actionType == 1 || actionType == 25 || actionType == 20 || actionType == 2 || actionType == 6 || actionType == 5 || actionType == 3 || Board.phase == 9) {
                int distance2;
                // Type 19 only gets here when Board.phase is 9, since it is not in the list above.
                if (actionType == 19) {
                    distance2 = 70;
                } else {
                    distance2 = actionType == 1 ? 280 : 390;
                }

                // The radius comes from distance2, with a base of half of it plus 256. So 70, 280
                // and 390 give 291, 396 and 451.
                arriveRadius = Unit.computeDistance(distance2, targetX - x, targetY - y, (distance2 >> 1) + 256);
                velX = offsetX;
                velY = offsetY;

                // These types stop in place. Velocity, friction and target are pinned to the
                // current spot, and actionReady stays false.
                if (actionType == 12 || actionType == 22 || actionType == 2 || actionType == 5 || actionType == 6 || actionType == 3 || actionType == 24 || actionType == 13 || actionType == 16 || actionType == 4) {
                    velY = velX = 0;
                    frictionY = frictionX = 0;
                    targetX = x;
                    targetY = y;
                    actionReady = false;
                } else if (GameState.distance(targetX - x, targetY - y) <= arriveRadius) {
                    actionReady = true;
                    x = targetX;
                    y = targetY;
                } else if (MathUtil.abs(x) > MathUtil.abs(0x21000)) {
                    actionReady = true;
                } else if (y <= targetY && Board.subPhase == 12) {
                    actionReady = true;
                }

                if (actionReady) {
                    resetAction(true);
                } else {
                    if (actionDone && !arrived) {
                        actionDone = false;
                    }
                    resetPosition(angleBetween(targetX - x, targetY - y));
                }
            }
        } else {
            resetAction(true);
        }
    }

    private void executeCommand() {
        mode2 = 11;

        // Each command starts from rest, and the cases that move set their own velocity and
        // friction below.
        velY = velX = 0;
        frictionY = frictionX = 0;

        switch (actionType) {
            case 1:
            case 20:
            case 25: {
                moveToTarget();
                if (actionType == 1) {
                    setAction(56);
                } else if (actionType == 25) {
                    setAction(93);
                } else {
                    setAction(1);
                }
                actionState4 = 11;
                break;
            }
            case 2: {
                setAction(33);
                actionState4 = 11;
                break;
            }
            case 3:
            case 4:
            case 12:
            case 13:
            case 24: {
                setAngleTarget(390, facing);
                velX = offsetX;
                velY = offsetY;
                int divN;
                // This local hides the field actionId, which stays unchanged here.
                int actionId;
                if (actionType == 3) {
                    divN = 20;
                    actionId = 35;
                } else if (actionType == 4) {
                    divN = 20;
                    actionId = 36;
                } else if (actionType == 12) {
                    divN = 15;
                    actionId = 54;
                } else if (actionType == 24) {
                    divN = 30;
                    actionId = 92;
                } else {
                    divN = 15;
                    actionId = 55;
                }
                // Friction is minus 1/(divN-1) of the start velocity. For example, velX 380 with
                // divN 20 gives -20, which cancels it after 19 applications.
                frictionX = -velX / (divN - 1);
                frictionY = -velY / (divN - 1);
                setAction(actionId);
                actionState4 = 11;
                break;
            }
            case 5: {
                setAction(37);
                actionState4 = 11;
                break;
            }
            case 6: {
                setAction(38);
                break;
            }
            case 7: {
                resetAction(true);
                break;
            }
            case 8: {
                setAction(48);
                Mover.inputLocked = true;
                break;
            }
            case 11: {
                // Slot 0 never claims, so it neither marks a role nor applies the transition.
                if (slot != 0) {
                    GameState.claimingUnit = this;
                    claimed = true;
                    // A role is counted once per team, so usedRoleCount only grows on its first
                    // use.
                    if (!team.usedRoles[GameState.roleTable[team.side][slot]]) {
                        team.usedRoles[GameState.roleTable[team.side][slot]] = true;
                        team.usedRoleCount++;
                    }
                    loadStats(4);
                }

                // snap the facing to one of the four main directions
                switch (facing) {
                    // Odd directions go to the next even one, with 7 wrapping to 0.
                    case 0:
                    case 7:
                        resetPosition(0);
                        break;
                    case 1:
                    case 2:
                        resetPosition(2);
                        break;
                    case 3:
                    case 4:
                        resetPosition(4);
                        break;
                    case 5:
                    case 6:
                        resetPosition(6);
                        break;
                }

                GameState.refreshView();
                setAction(53);
                break;
            }
            case 14: {
                setAction(23);
                actionState4 = 11;
                break;
            }
            case 16: {
                setAction(71);
                actionState4 = 11;
                break;
            }
            case 17: {
                setAction(72);
                actionState4 = 11;
                break;
            }
            case 19: {
                setAngleTarget(70, targetX);
                velX = offsetX;
                velY = offsetY;

                if (facing != targetX) {
                    facing = targetX;
                }

                // Here targetX carries a direction and targetY the coordinate to reach. For
                // direction 0 it is matched against y, otherwise against x, each within 70.
                if (targetX == 0) {
                    if (MathUtil.abs(targetY - y) <= 70) {
                        actionReady = true;
                        y = targetY;
                    }
                } else if (MathUtil.abs(targetY - x) <= 70) {
                    actionReady = true;
                    x = targetY;
                }

                if (actionReady) {
                    resetAction(true);
                } else {
                    if (actionDone && !arrived) {
                        actionDone = false;
                        facing = targetX;
                    }
                    setAction(57);
                    actionState4 = 11;
                }
                break;
            }
            case 21: {
                setAction(49);
                setAngleTarget(97, facing);
                velX = offsetX / 2;
                velY = offsetY / 2;
                frictionX = velX / 4;
                frictionY = velY / 4;
                break;
            }
            case 22: {
                resetPosition(4);
                setAction(51);
                setAngleTarget(GENTLE_CURVE_X2, facing);
                velY = offsetY;
                // Friction opposes velY at a tenth of its start value. For example, velY 195 gives
                // frictionY -19.
                frictionY = -velY / 10;
                break;
            }
        }
    }

    private void playSpecialAnim() {
        mode2 = 12;
        if (actionId == 17 || actionId == 36 || actionId == 50) {
            setAction(31);
        }
    }

    private void startAction() {
        if (!Mover.aimActive) {
            switch (actionType) {
                case 0: {
                    int f1 = facing & 7;
                    targetDirection = f1;
                    facing = f1;
                    desiredDirection = Unit.isFacingTarget(facing, 7) ? 1 : -1;
                    // The interpolate result is used as a percentage. A result of 140 turns
                    // animSequence 400 into 560.
                    int speedA = (animSequence * statToRange(accuracy, 60, 140)) / 100;
                    // This is half the speed plus 256, so a speed of 560 gives 536.
                    arriveRadius = (speedA >> 1) + 256;
                    // Aims one step to the side of facing, wrapping around, so facing 7 with +1
                    // aims at 0.
                    setAngleTarget(speedA, (facing + desiredDirection) & 7);
                    velX = offsetX;
                    velY = offsetY;
                    StringBuffer sb = new StringBuffer();
                    sb.append(facing).append(",").append(desiredDirection).append(",").append(offsetX).append(",").append(offsetY);
                    GameState.refreshView();
                    setAction(60);
                    break;
                }
                case 1: {
                    targetDirection = facing;
                    int speedB = (attackPower * statToRange(accuracy, 60, 140)) / 100;
                    cooldownEnd = Platform.currentTimeMillis() + 12;
                    setAngleTarget(speedB, facing & 7);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(61);
                    break;
                }
                case 3: {
                    resetPosition(facing & 7);
                    desiredDirection = Unit.isFacingTarget(facing, 7) ? 1 : -1;
                    int speedC = (baseSpeed * statToRange(accuracy, 60, 140)) / 100;
                    setAngleTarget(speedC, facing & 7);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(63);
                    break;
                }
            }

            // These run for every actionType, including ones with no case above, as long as aiming
            // is off.
            mode2 = 13;
            actionState4 = 1;
            followTarget(this);
            // show the message at most once every three seconds
            if (BoardScreens.getTimeMillis() - GameState.lastMessageTime >= 3000) {
                GameState.queueMessage(197);
                GameState.lastMessageTime = BoardScreens.getTimeMillis();
            }
            Mover.inputLocked = true;
        }

    }

    /**
     * Each row must hold at least teamSize entries. Columns past teamSize are left as they are.
     */
    public static void clearVisited() {
        for (int row = 0; row < redCardIssued.length; row++) {
            for (int col = 0; col < teamSize; col++) {
                redCardIssued[row][col] = false;
            }
        }
    }

    /**
     * Decides whether this unit goes for the ball, where true means take it. Some paths issue the
     * command themselves and then return false.
     */
    private boolean isLosingBall() {
        // removedCount is dropped once a unit other than lockedUnit is active.
        if (Board.removedCount != 0 && activeUnit2 != null && activeUnit2 != Board.lockedUnit) {
            Board.removedCount = 0;
        }

        // All of these must hold, including Board.phase 0. The same unit is held off for
        // EVIL_DEATH_THRESHOLD time units after lastTime.
        if (activeUnit2 == null
                && (Board.activeSlot == -1 || slot == Board.activeSlot || currentAnimation == 1)
                && (idleTicks2 >= 6 || (allyUnit != null && allyUnit.team.side != team.side ? backupUnit != null && Mover.mode == 0 : (allyUnit == null || allyUnit.team.side != team.side) && allyUnit != this))
                && (this != lastUnit || GameState.currentTime() - lastTime >= EVIL_DEATH_THRESHOLD)
                && (backupUnit == null || backupUnit == this || backupUnit.team.side != team.side)
                && (Mover.mode != 2 && Mover.mode != 8 || allyUnit.team.side != team.side || idleTicks2 >= 6)
                && (Board.removedCount == 0 || Mover.mode != 8 || GameState.getRandomNumber(0, 3) != 0 || team == Board.teams[Board.playerSide] || slot < 11 - Board.removedCount)
                && Board.phase == 0) {
            // On path types 1 and 9 the sixth point ahead is only met under a height cap: 0x3800
            // for YELLOW_1 and 0x3100 for YELLOW_2. pathIndex + 6 must stay inside pathZ.
            if (slot != 0 && (Mover.mode == 1 || Mover.mode == 9) && (team.shotType == TEAM_STATUS_YELLOW_1 && Mover.isNearPath(x, y, 6) && Mover.pathZ[Mover.pathIndex + 6] <= 0x3800 || team.shotType == TEAM_STATUS_YELLOW_2 && Mover.isNearPath(x, y, 6) && Mover.pathZ[Mover.pathIndex + 6] <= 0x3100)) {
                if (team.keeperMode == -1 && Mover.mode == 9) {
                    actionState3 = 4;
                }
                // pendingUnit is set before applyCommand, so the command sees the current ally.
                pendingUnit = allyUnit;
                if (applyCommand() && allyUnit.team.side == team.side) {
                    // deaths counts only a successful command by an ally of the same side.
                    allyUnit.deaths++;
                }
            } else {
                // With canSearch the reach is halved, 0x2800 against 0x5000.
                if (distance < (canSearch ? 0x2800 : 0x5000)) {
                    if (slot != 0 && Mover.mode == 0 && team.markState == 1 && (distance <= 0x500 || !Unit.isFacingTarget(team.directionFor(facing), 2))) {
                        team.markState = 0;
                    }

                    int dirToBall = angleBetween(Mover.focus.velX, Mover.focus.velY);
                    int ballDist = GameState.distance(Mover.focus.velX, Mover.focus.velY);
                    // allyUnit is dereferenced from here on, so it must be set.
                    int allyBallDist = GameState.distance(x - allyUnit.x, y - allyUnit.y);

                    int radius;
                    // The reach is 0x500 for the backup unit and 365 or 426 when the ally is in
                    // mode2 4. Otherwise it is 0x600.
                    if (this == backupUnit) {
                        radius = 0x500;
                    } else if (allyUnit.mode2 == 4 && ballDist > 3000 && (allyUnit.flags & 4) != 0) {
                        radius = 365;
                    } else if (allyUnit.mode2 == 4) {
                        radius = 426;
                    } else {
                        radius = 0x600;
                    }

                    // The unit takes the ball when it is close enough, or when the ball comes from
                    // opposite its facing within 3072. That limit becomes the radius when the ally
                    // is in mode2 4. In both cases the ball must be no higher than 0x3800.
                    if ((distance < radius || Unit.isFacingTarget(dirToBall, facing + 4 & 7) && distance <= (allyUnit.mode2 != 4 ? 3072 : radius)) && Mover.focus.z <= 0x3800) {
                        if (allyUnit.mode2 == 4 && team.side != 0) {
                            GameState.queueMessage(52);
                            setAction(16);
                        }

                        // ballDist is the length of the ball's velocity, and allyBallDist >> 8 is
                        // a coarse distance. Below 50, ballDist must exceed 20 per unit, so 32
                        // needs more than 640. From 50 up, more than 100 is enough. Only non-zero
                        // sides take over, and only on path types 8 and 2.
                        if ((ballDist > (allyBallDist >> 8) * 20 && allyBallDist >> 8 < 50 || ballDist > 100 && allyBallDist >> 8 >= 50) && (Mover.mode == 8 || Mover.mode == 2) && team.side != 0) {
                            Mover.applyImpulse(3, 96);
                            Mover.simulatePath(-1, 0);
                            // This unit becomes allyUnit, and the new path is trimmed to start
                            // near it.
                            allyUnit = this;
                            // skip the path points that are still close to this unit
                            int moveDist = GameState.distance(x - Mover.pathX[0], y - Mover.pathY[0]);
                            int o;
                            // The loop stops at the first point at least 3072 away, or at the
                            // last of the 300 points (its step reads the point it moves to).
                            for (o = 0; moveDist < 3072 && o < 299; moveDist = GameState.distance(x - Mover.pathX[o], y - Mover.pathY[o])) {
                                o++;
                            }

                            // This shifts the remaining points to the front. The last o entries
                            // keep their old values, because arraycopy does not clear them.
                            System.arraycopy(Mover.pathX, o, Mover.pathX, 0, Mover.pathX.length - o);
                            System.arraycopy(Mover.pathY, o, Mover.pathY, 0, Mover.pathY.length - o);
                            return false;
                        }

                        if (Unit.isFacingTarget(dirToBall, facing + 4 & 7) && distance <= 3072 && Mover.mode != 8 && Mover.mode != 2) {
                            targetDirection = facing;
                        }

                        // On path types 1 and 9, a ball still rising before hitIndex is left
                        // alone.
                        if (Mover.pathIndex < Mover.hitIndex && (Mover.mode == 1 || Mover.mode == 9) && Mover.focus.z > Mover.focus.prevZ) {
                            return false;
                        }
                        return true;
                    }

                    if (Mover.focus.z <= 0x1900 || Mover.pathZ[Mover.pathIndex] <= 0x1900) {
                        boolean checkDirect = Mover.isNearPathSegment(x, y, 0);

                        // On path type 8 with players removed, a team other than the user's
                        // declines a direct reach unless the random draw is 20 or below.
                        if (checkDirect && Mover.mode == 8 && Board.removedCount != 0 && team != Board.teams[Board.playerSide] && GameState.getRandomNumber(0, 100) > 20) {
                            return false;
                        }

                        if (!checkDirect && actionState3 == 4 && slot != 0 && Mover.mode == 0) {
                            if (team.markState == 1) {
                                if (!Mover.settled && Mover.isNearPathSegment(targetX, targetY, team.pathLimit - 1)) {
                                    team.aimX = targetX;
                                    team.aimY = targetY;
                                    team.originX = x;
                                    team.originY = y;
                                    applyCommand();
                                    return false;
                                }
                            } else if (actionReady && isWithinReach(6)) {
                                applyCommand();
                                return false;
                            }
                        }

                        if (!checkDirect && Mover.mode == 0 && allyUnit.team.side == team.side) {
                            // This is the position one velocity step ahead. It counts if that
                            // point reaches the path and the current path point lies within 426 of
                            // the move.
                            int predX = x + velX;
                            int predY = y + velY;
                            if (Mover.isNearPathSegment(predX, predY, 0) && GameState.nearSegment(Mover.pathX[Mover.pathIndex], Mover.pathY[Mover.pathIndex], x, y, predX, predY, 426)) {
                                return true;
                            }
                        }

                        return checkDirect;
                    }
                }

                if (canSearch && this != backupUnit && Mover.focus.z < 0x5000) {
                    if (team.controlType == 1 && actionState3 != 4 && team.hasRole(slot, 11)) {
                        actionState3 = 4;
                    }

                    if (actionState3 == 4 && slot != 0 && team.markState != 0 && !Mover.settled && Mover.isNearPathSegment(team.aimX, team.aimY, team.pathLimit - 1)) {
                        applyCommand();
                    } else if ((actionState3 == TEAM_STATUS_SUCCESSOR || actionState3 == 4) && slot != 0 && team.shotType == TEAM_STATUS_YELLOW_1 && (GameState.distance(velX, velY) == 0 ? distance < maxSpeed : Unit.computeWeightedChance(attackPower, x, y, team.aimX, team.aimY) <= 7) && !Mover.settled && Mover.isNearPathSegment(team.aimX, team.aimY, 5) && Mover.pathZ[Mover.pathIndex + 6] > 0x1C00 && Mover.pathZ[Mover.pathIndex + 6] < 0x3800) {
                        applyCommand();
                    } else if (actionReady) {
                        boolean retry = true;
                        // canRetry allows one retry and is used up here. The retry only goes ahead
                        // when the sixth point ahead lies between 0x1C00 and 0x3800 high.
                        if (canRetry && (Mover.mode == 1 || Mover.mode == 9) && isWithinReach(6)) {
                            canRetry = false;
                            if (Mover.pathZ[Mover.pathIndex + 6] <= 0x1C00 || Mover.pathZ[Mover.pathIndex + 6] >= 0x3800) {
                                retry = false;
                            }
                        } else {
                            retry = false;
                        }

                        if (retry && actionState3 != -1) {
                            // YELLOW_2 is only chosen in state 4, and only when the draw is above
                            // 3.
                            if (GameState.getRandomNumber(0, 5) > 3 && actionState3 == 4) {
                                team.shotType = TEAM_STATUS_YELLOW_2;
                            } else {
                                team.shotType = TEAM_STATUS_YELLOW_1;
                            }

                            applyCommand();
                        }
                    }
                }
            }

            return false;
        }

        return false;
    }

    public static boolean isCaptureReady() {
        return activeUnit2 == null && allyUnit != null && allyUnit.slot == 0 && (allyUnit.actionId == 109 || allyUnit.actionId == 110 || allyUnit.actionId == 124) && idleTicks2 == 0;
    }

    public static boolean isPathClear() {
        Unit unit = activeUnit2;

        // At least one of activeUnit2 and allyUnit must be set.
        if (activeUnit2 == null) {
            unit = allyUnit;
        }

        Board team = unit.team;
        Board arena = unit.arena;
        // For slot 0 this checks whether any arena member stands inside team's area. Otherwise it
        // checks whether any team member stands inside arena's area.
        if (unit.slot == 0) {
            for (int i = 0; i < 11; i++) {
                Mover mover = arena.players[i];
                if (team.inPenaltyArea(mover.x, mover.y)) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < 11; i++) {
                Mover mover = team.players[i];
                if (arena.inPenaltyArea(mover.x, mover.y)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean selectTarget() {
        int dir = GameState.inputDirection;
        int[] slots = GameState.newFilledArray(4, -1);
        int[] dists = GameState.newFilledArray(4, 0);

        int nearestSlot = -1;
        int nearestDist = 0;

        for (int s = 10; s >= 0; s--) {
            // The scan runs from slot 10 down to 0. It skips this unit and any member whose active
            // is not 0.
            if (s != slot && team.players[s].active == 0) {
                int angle = angleBetween(team.players[s].x - x, team.players[s].y - y);
                int dist = GameState.distance(x - team.players[s].x, y - team.players[s].y);

                // 0/2: straight ahead (near/far), 1/3: one step to the side (near/far)
                int idx = -1;
                if (angle == dir) {
                    // A far teammate needs more than 0x9600, and above power 7 also more than
                    // 0x21000. At distance 0x10000 a teammate is far for power 5 but near for
                    // power 9.
                    idx = (dist > 0x9600 && (power <= 7 || dist > 0x21000)) ? 2 : 0;
                } else if (angle == ((dir + 1) % 8) || angle == ((dir + 7) % 8)) {
                    idx = (dist > 0x9600 && (power <= 7 || dist > 0x21000)) ? 3 : 1;
                }

                if (idx != -1) {
                    // Slot 0 is only a fallback. It is taken when power is below 5 and no close
                    // teammate has been found yet.
                    if (s == 0) {
                        if (power < 5 && nearestSlot == -1) {
                            nearestDist = dist;
                            nearestSlot = s;
                        }
                    } else if (dist <= 0x1400) {
                        // Among close teammates the farthest one wins. On equal distance the lower
                        // slot wins, since the scan runs downward and ties replace.
                        if (nearestSlot == -1 || nearestDist <= dist) {
                            nearestDist = dist;
                            nearestSlot = s;
                        }
                    } else if ((dists[idx] == 0 || dist < dists[idx]) && (power <= 7 || s == 0 && power > 7)) {
                        slots[idx] = s;
                        dists[idx] = dist;
                    }

                    // Above power 7 each bucket keeps the farthest teammate instead of the
                    // nearest, overwriting what the check above stored.
                    if (power > 7 && (dists[idx] == 0 || dist > dists[idx]) && s != 0) {
                        slots[idx] = s;
                        dists[idx] = dist;
                    }
                }
            }
        }

        // Buckets win in the order 0, 1, 2, 3. A close teammate is used only when every bucket is
        // empty.
        int finalSlot = nearestSlot;
        if (slots[0] != -1) {
            finalSlot = slots[0];
        } else if (slots[1] != -1) {
            finalSlot = slots[1];
        } else if (slots[2] != -1) {
            finalSlot = slots[2];
        } else if (slots[3] != -1) {
            finalSlot = slots[3];
        }

        if (finalSlot != -1) {
            Unit target = team.players[finalSlot];
            Board.passTarget = target;
            Board.passTargetX = target.x;
            Board.passTargetY = Board.passTarget.y;
            pendingDirection = finalSlot;
            return true;
        } else {
            // 12 is stored when no teammate qualifies, and the method returns false.
            pendingDirection = 12;
            return false;
        }
    }

    /**
     * Aims a pass the given way (one of 8 directions) at the nearest free team mate that lies that
     * way, and puts his slot in aimTargetZ. Mode 2 takes only a team mate straight that way, mode 0
     * also one a step to either side, mode 3 none. Without a team mate the pass goes passLength
     * ahead that way, to no receiver (-1), and the result is false.
     */
    private boolean selectPassTarget(int dir, int mode) {
        int best = -1;
        int bestDist = 0;
        for (int s = 0; s < 11; s++) {
            Unit mate = team.players[s];
            if (s == slot || mate == null || mate.active != 0 || mode == 3) {
                continue;
            }
            int turn = MathUtil.abs(angleDelta(dir, angleBetween(mate.x - x, mate.y - y)));
            int dist = GameState.distance(mate.x - x, mate.y - y);
            if (turn <= (mode == 0 ? 1 : 0) && (best == -1 || dist < bestDist)) {
                best = s;
                bestDist = dist;
            }
        }
        if (best != -1) {
            aimTargetX = team.players[best].x;
            aimTargetY = team.players[best].y;
            aimTargetZ = best;
            return true;
        }
        setFacing(GameState.passLength << 8, dir);
        aimTargetX = GameState.clamp(x + offsetX, -FIELD_HALF_LENGTH, FIELD_HALF_LENGTH);
        aimTargetY = GameState.clamp(y + offsetY, -FIELD_HALF_WIDTH, FIELD_HALF_WIDTH);
        aimTargetZ = -1;
        return false;
    }

	public static Unit blockingUnit;
	private static int cooldown2;
	private static int stepCount;
	/**
	 * Starts at -1. Input sets it to 1, and a value of 0 makes the unit run the marking logic in
	 * updateAi.
	 */
	public int pendingAction = -1;
	private static int maxRepeats;
	private static boolean repeatTurn;
	public int shakeLevel;
	
	private void updateInput()
	{
		boolean flag = false;
		// While armed2 is false, pendingAction 6 keeps retrying the tackle and skips all other
		// input this frame. Once armed2 is set, the pending action is dropped and input is read
		// normally.
		if(pendingAction == 6)
		{
			if(!armed2)
			{
				attemptTackle(focus.x,focus.y,true);
				return;
			}
			else
			{
				pendingAction = -1;
			}
		}
		int i;
		if(GameState.currentState == 8 && !Mover.noTouchTimeout)
		{
			if(Board.noTouchCounting)
			{
				// While the no-touch count runs, i is always 2. After 2000 ms touchHeld is
				// cleared. After 3000 ms the count stops and noTouchTimeout is set, so the next
				// frame reads real input again.
				if(GameState.currentTime() - Board.noTouchCountStartTime > 3000L)
				{
					Board.noTouchCounting = false;
					Mover.noTouchTimeout = true;
					i = 2;
				} else
				if (GameState.currentTime() - Board.noTouchCountStartTime > 2000L) {
					GameState.touchHeld = false;
					i = 2;
				} else {
					GameState.touchHeld = true;
					new StringBuffer("(cGame.getSystemMillis() - s_noTouchCountStartTime)   :     ")
							.append(GameState.currentTime() - Board.noTouchCountStartTime);
					GameState.updateTouch();
					i = 2;
				}
			} else
			{
				i = 2;
			}
		} else
		{
			i = GameState.readDirection();
		}
		// A queued direction is used only when no live direction was read. It is cleared every
		// call, so it applies for at most one frame.
		if (GameState.queuedDirection != -1 && i == -1) {
			i = GameState.queuedDirection;
		}
		GameState.queuedDirection = -1;
		
		if (Board.inputLock == 0) {
			if (i != -1) {
				int j = angleDelta(facing, i);
				
				if (mode2 == 1 && GameState.touchHeld && (j == 2 || j == -2))
					i = facing + (j >> 1) + 8 & 7;
				else
				if (mode2 == 1 && !GameState.touchHeld && armed2 && (j >= 2 || j <= -2))
				{
					desiredDirection = i;
					targetDirection = i;
					updateMovement();
					dragged = true;
				} else
				if (mode2 == 1 && !GameState.touchHeld && (j == -1 || j == 1)) {
					int i1;
					if (GameState.dragDeltaX == 0)
						i1 = 1500;
					else
						i1 = (MathUtil.abs(GameState.dragDeltaY) << 8) / MathUtil.abs(GameState.dragDeltaX);
					// The current facing is kept when the drag slope and signs fit that facing's
					// sector. Facing 0 needs an upward drag with a slope above about 1.5.
					if (facing == 0 && i1 > 383 && GameState.dragDeltaY < 0)
						i = facing;
					else
					if (facing == 1 && i1 > 51 && i1 < 1287 && GameState.dragDeltaY < 0 && GameState.dragDeltaX > 0)
						i = facing;
					else
					if (facing == 2 && i1 < 171 && GameState.dragDeltaX > 0)
						i = facing;
					else
					if (facing == 3 && i1 > 51 && i1 < 1287 && GameState.dragDeltaY > 0 && GameState.dragDeltaX > 0)
						i = facing;
					else
					if (facing == 4 && i1 > 383 && GameState.dragDeltaY > 0)
						i = facing;
					else
					if (facing == 5 && i1 > 51 && i1 < 1287 && GameState.dragDeltaY > 0 && GameState.dragDeltaX < 0)
						i = facing;
					else
					if (facing == 6 && i1 < 171 && GameState.dragDeltaX < 0)
						i = facing;
					else
					if (facing == 7 && i1 > 51 && i1 < 1287 && GameState.dragDeltaY < 0 && GameState.dragDeltaX < 0)
						i = facing;
				}
			} else {
				i = -1;
			}
			if (i != -1) {
				if (actionPhase == 0 || actionPhase == 2)
					attackOrdered = false;
				if (GameState.touchHeld) {
					if (this == backupUnit && i != facing)
						turnArmed = true;
					if (canSearch)
						dragged = true;
					actionPhase = 1;
					attackOrdered = true;
					// facingIndex works in half steps, facing times 2. It is resynced when it
					// drifts more than one half step away.
					if (MathUtil.abs(facingIndex - (facing << 1)) > 1) {
						facingIndex = facing << 1;
					}
				}
			}
			// Any direction, key press or key release cancels a pending action 0 through
			// markRetreat.
			if (pendingAction == 0 && (i != -1 || Platform.pressedKey() != -1 || Platform.releasedKey() != -1))
				markRetreat();
			if (canSearch)
				runStateMachine(i);
			else
			if (penaltyFor(i) == 0
				&& team.controlType != 1
				&& GameState.isKeyPressed(11)
				&& !GameState.keyHeldBefore(11)
				&&  !armed2) {
				if(activeUnit2 != null)
				{
					boolean facingAway;
					// Adding 4 and masking with 7 gives the opposite of an 8-way direction.
					if(!activeUnit2.isFacing(x,y) && isFacingTarget(facing+4 & 7,activeUnit2.facing))
						facingAway = true;
					else
						facingAway = false;
					if(!facingAway)
					{
						if(distance < 2560)
						{
							if(activeUnit2.isFacing(x,y) && (!activeUnit2.isFacing(x,y) || GameState.getRandomNumber(0,100) > 50))
								flag = activeUnit2.mode2 == 4;
							else
								flag = true;
						}
						else
						if(activeUnit2.mode2 == 4)
							flag = true;
					}
					else
					if(activeUnit2.mode2 != 14)
						flag = facingAway;
				} else
				{
					flag = true;
				}

				if((distance < 2560 || distance < 2560 && team.isInHalf(x,y)) && activeUnit2 != null && flag)
				{
					pendingAction = -1;
					markAttacking();
				} else
				if(activeUnit2 == null)
					attemptTackle(focus.x,focus.y,true);
				else
				if(arena.players[0].mode2 != 8)
				{
					moveToSlot(activeUnit2.slot);
				}
			} else if (GameState.isKeyPressed(16) && !GameState.keyHeldBefore(16) && !armed2) {
				if(distance < baseOffset && activeUnit2 != null)
				{
					markAttacking();
				} else {
					attemptTackle(focus.x, focus.y, true);
				}
				if(activeUnit2 != null)
				{
					team.applyBoost(30720);
				}
			} else if ((mode2 == 1 || mode2 == 0) && GameState.isKeyPressed(6) && !GameState.keyHeldBefore(6) && !armed2) {
				if (activeUnit2 != null) {
					pendingAction = -1;
					markAttacking();
				} else {
					attemptTackle(focus.x, focus.y, true);
				}
			} else {
				if (pendingAction == 1) {
					if (actionState5 == 4) {
						pendingAction = -1;
						// power and animTimer are static and shared by all units. power also picks
						// the camera band in updateCamera.
						power = 0;
						animTimer = 0;
					}
					if (i != -1 && allyUnit != this && backupUnit != this && blockingUnit != this && penaltyFor(i) == moveCodeA) {
						desiredDirection = actionState3 = -1;
						if (actionState5 == 4) {
							actionState5 = 0;
							power = 0;
							animTimer = 0;
						}
						turnTo(i);
					} else
					if (penaltyFor(i) == moveCodeB)
					{
						Unit unit2 = activeUnit2 != null ? activeUnit2 : backupUnit;
						turnTo(unit2.facing);
					} else
					{
						attemptTackle(focus.x, focus.y, canFireLeft || attackOrdered ? true : flag);
					}
				} else
				if (pendingAction == 3) {
					// Action 3 stays pending over frames until actionReady is set or distance
					// drops below 1280.
					if (actionReady || distance < 1280) {
						markAttacking();
						pendingAction = -1;
					}
				} else if (i != -1) {
					if (this == backupUnit) {
						if(actionId == 32)
							canTurn = true;
						turnTo(facing);
						if (i != facing && actionState4 != 4) {
							attackOrdered = false;
							actionPhase = 2;
							desiredDirection = i;
							actionState3 = -1;
							pendingAction = 1;
						} else
						if (!GameState.touchHeld) {
							actionPhase = 2;
							desiredDirection = i;
						}
					} else if (activeUnit2 == null && backupUnit == null) {
						if (i != -1 && allyUnit != this && blockingUnit != this) {
							desiredDirection = actionState3 = -1;
							if (actionState5 == 4) {
								actionState5 = 0;
								power = 0;
								animTimer = 0;
							}
							turnTo(i);
						} else {
							pendingAction = 1;
							resetSlot(i);
						}
					} else if (armed2) {
						canTurn = false;
						int k = MathUtil.abs(angleDelta(facing, i));
						if (mode2 == 1 && k > 1 && actionState4 != 4) {
							if (actionState5 != 3)
								actionState5 = 0;
							// pathIndex2 must already index pathHistory here. Its initial value of
							// -1 would throw.
							pathHistory[pathIndex2] = i;
							if (stance2 == 0) {
								resetAction(true);
								holding = false;
							} else
							if (stance2 >= 2) {
								resetAction(false);
								holding = true;
							} else {
								resetAction(false);
								holding = false;
							}
							actionPhase = 0;
							attackOrdered = false;
						}
						else if (mode2 != 13 && actionState5 != 5 && actionState3 != 4)
						{
							desiredDirection = -1;
							if (actionState5 != 3) {
								actionState3 = -1;
								if (actionState5 == 4) {
									actionState5 = 0;
									power = 0;
									animTimer = 0;
								}
							}
							turnTo(i);
						}
					} else if (activeUnit2 == arena.players[0]) {
						desiredDirection = actionState3 = -1;
						if (actionState5 == 4) {
							actionState5 = 0;
							power = 0;
							animTimer = 0;
						}
						turnTo(i);
					} else {
						boolean flag2 = true;
						if(activeUnit2 != null)
						{
							if(!activeUnit2.isFacing(x,y) && (facing+4 & 7) == activeUnit2.facing)
								flag2 = true;
							else
								flag2 = false;
							if(!flag2 && distance < 1280 && isFacingTarget(facing+4 & 7,activeUnit2.facing))
								flag2 = true;
						}
						if (distance < 1280 && activeUnit2 != null && flag2) {
							// cooldown2 is static, so every unit counts down the same delay before
							// attacking.
							if (cooldown2 > 0) {
								cooldown2--;
							} else {
								pendingAction = -1;
								markAttacking();
							}
						} else
						if (penaltyFor(i) == moveCodeB) {
							Unit unit5 = activeUnit2 != null ? activeUnit2 : backupUnit;
							turnTo(unit5.facing);
						} else if (penaltyFor(i) == 0) {
							if (activeUnit2 == null) {
								attemptTackle(focus.x, focus.y, true);
							} else
							if (arena.players[0].mode2 != 8) {
								moveToSlot(activeUnit2.slot);
							}
						} else {
							desiredDirection = -1;
							actionState3 = -1;
							if (actionState5 == 4) {
								actionState5 = 0;
								power = 0;
								animTimer = 0;
							}
							turnTo(i);
						}
					}
					// The last direction is stored so it can be replayed when input stops
					// (actionState5 4 below).
					pathHistory[pathIndex2] = i;
				} else if (team.controlType != 1 && GameState.isKeyPressed(11) && !GameState.keyHeldBefore(11) && !armed2) {
					moveToSlot(activeUnit2.slot);
				} else if (mode2 == 1) {
					int j1 = GameState.frameTime;
					desiredDirection = -1;
					mirrored = false;
					if(this == backupUnit)
					{
						turnTo(defaultHeading);
						attackOrdered = false;
						actionPhase = 2;
					}
					else
					if(actionState5 == 0)
					{
						if(pathHistory[pathIndex2] != -1 && armed2)
						{
							actionState5 = 4;
							stepCount = 0;
							turnTo(pathHistory[pathIndex2]);
							attackOrdered = false;
							actionPhase = 2;
						} else
						if(armed2 && repeatTurn)
						{
							// The current facing is re-applied maxRepeats times. Then the repeat
							// and its counter reset.
							if(attackTimer < maxRepeats)
							{
								canTurn = false;
								turnTo(facing);
								attackTimer++;
							} else
							{
								repeatTurn = false;
								attackTimer = 0;
							}
						} else {
							if(pendingAction == 0)
								pendingAction = 1;
							else if(!canFireLeft && !canFireRight)
								resetAction(false);
							actionPhase = 0;
							attackOrdered = false;
						}
					} else
					if(actionState5 == 4)
					{
						// The stored direction is re-applied for 8 frames. Then the entry is set
						// to -1 so it is not replayed.
						if(stepCount < 8)
						{
							stepCount++;
							turnTo(pathHistory[pathIndex2]);
						} else
						{
							actionState5 = 0;
							pathHistory[pathIndex2] = -1;
							resetAction(false);
							actionPhase = 0;
							attackOrdered = false;
						}
					}
				} else if (mode2 == 0 && !armed2 && !canSearch && facing != defaultHeading) {
					setHeading(-1);
				}
			}
		}
	}

	/**
	 * Picks the unit and the position the camera should follow
	 */
	private void updateCamera()
	{
		// 20480 is 80 << 8 and 35840 is 140 << 8. 135168 is 528 << 8, the edge used on the side
		// opposite fieldLeft.
		int i = 20480;
		int j;
		// field bounds are fixed-point values with 8 fractional bits
		if(team.attacksRight)
			j = GameState.fieldLeft << 8;
		else
			j = -135168;
		int k = GameState.fieldTop << 8;
		int l = GameState.fieldWidth << 8;
		int i1 = GameState.fieldHeight << 8;
		if(y > 0)
		{
			// power 0–3, 4–9 and 10–12 each pick a band. Any other value spans the whole field
			// height and leaves cameraZone unchanged.
			if(power >= 0 && power <= 3)
			{
				k += 35840;
				cameraZone = 1;
			} else
			if(power >= 4 && power <= 9)
			{
				k += 35840;
				i = 30720;
				cameraZone = 2;
			} else
			if(power >= 10 && power <= 12)
			{
				k += 15360;
				cameraZone = 3;
			} else
				i = i1;
		} else
		if(power >= 0 && power <= 3)
		{
			k += 35840;
			cameraZone = 1;
		} else
		if(power >= 4 && power <= 9)
		{
			k += 35840;
			i = 30720;
			cameraZone = 2;
		} else
		if(power >= 10 && power <= 12)
		{
			k += 66560;
			cameraZone = 3;
		} else
		{
			i = i1;
		}
		// When y lies inside the band, the band is cut to start at y for negative y. Otherwise it
		// is cut to end at y.
		if(y >= k && y <= k + i)
			if(y < 0 && team.attacksRight || y < 0 && !team.attacksRight)
			{
				i = (i + k) - y;
				k = y;
			} else
			{
				i = y - k;
			}
		Unit unit = findNearestPlayer(team.side, false, j, k, l, i);
		if(unit == null || unit == this)
		{
			int j1 = GameState.angleOf(x - (j + (l >> 1)), y - ( k + ( i >> 1)));
			int k1 = angleBetween((j + (l >> 1)) - x, (k + ( i >> 1)) - y);
			if(team.playType == 0)
			{
				setFacing(j1,k1);
				targetX2 = focus.x + offsetX;
				targetY2 = focus.y + offsetY;
				targetX2 = j + (l >> 1);
				targetY2 = k + ( i >> 1);
				targetZ = -1;
			} else
			if(!findTarget(facing, 1))
			{
				int dx = team.direction <= 0 ? -(GameState.goalFrontX << 8) : GameState.goalFrontX << 8;
				targetX2 = dx;
				targetY2 = 0;
			}
			cameraTarget2 = team.players[team.nearestUnitIndex(targetX2, targetY2, true, true,false, false)];
		} else
		{
			cameraTarget2 = unit;
			targetX2 = unit.x;
			targetY2 = unit.y;
			int l1;
			if(team.attacksRight)
			{
				l1 = MathUtil.abs(135168 - unit.x);
			} else
			{
				l1 = MathUtil.abs(-135168 - unit.x);
			}
			
			// The camera leads by half the distance to the edge, capped at 15360 beyond 25600. For
			// example, a gap of 20000 gives 10000 and a gap of 30000 gives 15360.
			if(l1 > 25600)
				l1 = 15360;
			else
				l1 /= 2;
			// The vertical lead is one twentieth of the offset from the focus. It is then clamped
			// to ±|k|.
			int i2 = MathUtil.abs(focus.y - unit.y) / 20;
			boolean flag = y > 0 && team.attacksRight || y < 0 && !team.attacksRight;
			if(team.attacksRight)
			{
				targetX2 = GameState.clamp(l1 + unit.x, GameState.fieldLeft << 8, 135168);
			} else
			{
				targetX2 = GameState.clamp(unit.x - l1, -135168, -GameState.fieldLeft << 8);
			}
			targetY2 = GameState.clamp((flag ? -i2 : i2) + unit.y, -MathUtil.abs(k), MathUtil.abs(k));
		}
		int j2 = statToRange(shakeLevel, 3840, 0);
		// A new random jitter within ±j2 is drawn on each axis every call.
		targetX2 += GameState.getRandomNumber(-j2, j2);
		targetY2 += GameState.getRandomNumber(-j2, j2);
		cameraTarget2.team.highlighted = true;
	}
	
	public static void clearCachedUnits() {
		// Both slots are reset before being cleared. pairUnits must be a non-null array with at
		// least two entries.
		if(pairUnits[0] != null) {
			pairUnits[0].canSearch = false;
			pairUnits[0].phase2 = 0;
			pairUnits[0] = null;
		}
		if(pairUnits[1] != null) {
			pairUnits[1].canSearch = false;
			pairUnits[1].phase2 = 0;
			pairUnits[1] = null;
		}
	}
	
	/**
	 * Returns a delay value for the next action, partly chosen at random
	 * 
	 * @return 10 or 620
	 */
	private int getRandomDelay()
	{
		int i = GameState.getRandomNumber(0, 100);
		// armed2 always gives 10. Otherwise canSearch always gives 620, and without it an odd roll
		// gives 10 and an even roll gives 620.
		if (armed2 || (!canSearch && i % 2 != 0))
			return 10;
		else
			return 620;
	}

    private static boolean quickTurnAllowed;
    public static int aimTargetX;
    public static int aimTargetY;
    public static int aimTargetZ;
    public static int powerStep;
    public static boolean pressurePenaltyEnabled;
    public static Unit designatedKicker;
    public static int ballOffsetX;
    public static int ballOffsetY;
    public static Unit passReceiver;
    public static Unit previousOwner;
    public static Unit challenger;
    public static Unit lastPasserUnit;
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
    public int ballDistance;
    public Board opponentTeam;
    public int interceptions;
    private int passesAttempted;
    public int passesCompleted;
    private int shotsTaken;
    private int shotsOnTarget;
    private int ballsWon;
    private int farShotSkill;
    public boolean running;
    private long runTime;
    private int shotModifier;
    public int nearShotSkill;
    public int technique;
    int aiTargetX;
    int aiTargetY;
    private boolean turnRequested;
    public boolean turnAllowed;
    private boolean turning;
    private int fineDirection;
    public int direction;
    protected int destinationY;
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
                GameState.playSound(sameTeam != 0 ? 86 : 84);
            } else if (Mover.mode == 0 && teamFocusPlayers[team.side] == null && challenger == null && (team.attacksRight ? previousOwner.x < x : previousOwner.x > x)) {
                GameState.playSound(sameTeam != 0 ? GameState.praiseComments[GameState.getRandomNumber(0, 2)] : 93);
            } else if (Mover.mode == 1 && sameTeam != 0) {
                GameState.playSound(80);
            } else if (sameTeam == 0) {
                previousOwner.losePossession();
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
        if (challenger != null && challenger.team.side != team.side && GameState.distance(challenger.x - x, challenger.y - this.y) < 6400) {
            if (GameState.getRandomNumber(0, 3) < 4) {
                challenger.setAnimationState(16);
                challenger.setAnimSeq(Animations.blockAnimation, true);
            } else {
                challenger.setAnimationState(17);
                challenger.setAnimSeq(40, true);
            }
            ballsWon++;
            computeBallOffset(5120, direction);
            Mover.launch(4, Mover.focus.x + ballOffsetX, Mover.focus.y + ballOffsetY, 0, -1, -1);
            wonBall = 1;
        } else {
            wonBall = 0;
        }
        // A teammate of the tackler gathering the loose ball credits him with an interception and
        // drops any queued kick and meter.
        if (lastTackler != null && lastTackler.team.side == team.side) {
            lastTackler.interceptions++;
            GameState.addStat(team.side, 9);
            pendingAction = -1;
            power = 0;
            powerStep = 0;
        } else if (challenger == null && previousOwner != null && previousOwner.team.side != team.side && (Mover.mode == 0 || Mover.mode == 1 || Mover.mode == 9)) {
            ballsWon++;
            wonBall = 1;
        }
        // Reset so that one interception is credited only once.
        lastTackler = null;
        // A pass from a teammate counts as completed.
        if (previousOwner != this && previousOwner.team.side == team.side && !statsPaused && (Mover.mode == 0 || Mover.mode == 1 || Mover.mode == 9)) {
            awaitingReceiver = false;
            lastPasserUnit = previousOwner;
            previousOwner.passesCompleted++;
            GameState.addStat(team.side, 12);
        }
        int directionChanged = inputDirection != -1 && inputDirection != direction ? 1 : 0;
        if (team.controlType == 1) {
            if (team.hasRole(slot, 11)) {
                int goalDirection = angleBetween((team.attacksRight ? GameState.goalFrontX << 8 : -GameState.goalFrontX << 8) - x, 0 - this.y);
                // A goal lying in direction 0 or 4 queues no kick; a hint is shown instead.
                if (goalDirection != 0 && goalDirection != 4) {
                    pendingAction = 4;
                } else {
                    GameState.showHint();
                    pendingAction = -1;
                }
            } else if (team.hasRole(slot, 10) && team.inPenaltyArea(x, this.y)) {
                pendingAction = 2;
            }
            // In match states 1 and 9, a low ball with an opponent closer than 4352 makes the AI
            // pass first time instead of holding it.
            if ((Mover.mode == 1 || Mover.mode == 9) && pendingAction == -1 && Mover.focus.z < 6144 && findClosestIdle(1 - team.side, false).ballDistance < 4352) {
                pendingAction = 2;
            } else if ((pendingAction == 2 || pendingAction == 4) && Mover.settled) {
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
                turnDelta = angleDelta(direction, inputDirection + 8 & 7);
            } else {
                turnDelta = 7;
            }
            int fineDelta = angleDelta16(fineDirection & 0xf, GameState.inputFineDirection);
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
                        pendingAction = -1;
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
                            resetPosition(fineDirection + 1 >> 1);
                        } else {
                            resetPosition(fineDirection >> 1);
                        }
                        runSpeed = 7;
                        running = false;
                        runTime = 0L;
                        // Indexed by playerIndex, which starts at -1; it must be set to a valid
                        // slot before a human player receives the ball.
                        recordedDirections[playerIndex] = direction;
                        pendingAction = -1;
                        if (team == Board.homeTeam && GameState.inputActive && GameState.isQuickActionEnabled() && executePendingAction()) {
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
            if (wonBall != 0 && Mover.mode == 0) {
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
                pendingAction = -1;
                // Input pointing opposite to facing (facing + 4 & 7) turns the player on the spot.
                // AI players may always do this, human players only when quick turns are allowed,
                // and only in open play off another player's touch.
                if (isFacingTarget(facing + 4 & 7, targetDirection) && (team.controlType == 1 || team.controlType == 0 && quickTurnAllowed) && previousOwner != this && Mover.mode == 0) {
                    direction = targetDirection;
                    stopMoving();
                    resetPosition(direction);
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
                    followTarget(this);
                    actionType = 0;
                    if (humanControlled) {}
                }
            } else if (wonInOpenPlay == 0 && teammateHeader == 0 || team.controlType != 0) {
                if ((Mover.mode == 9 || Mover.mode == 1) && !Mover.settled) {
                    // When the ball is still travelling in a set-piece state, the player turns to
                    // face back along its path (+ 4 & 7).
                    resetPosition(angleBetween(Mover.focus.velX, Mover.focus.velY) + 4 & 7);
                }
                // A high ball is headed on or knocked down.
                if (previousOwner != this && Mover.focus.z > 7168 && Mover.mode != 4 && Mover.mode != 2 && Mover.mode != 5) {
                    stopMoving();
                    int powerHeader;
                    if (GameState.getRandomNumber(1, 100) <= 50) {
                        setAnimationState(150);
                        powerHeader = 1;
                    } else {
                        setAnimationState(10);
                        powerHeader = 0;
                    }
                    pendingAction = -1;
                    if (powerHeader != 0) {
                        if (team.controlType == 0 && GameState.tutorialStep == 8) {
                            boolean tutorialActive = Board.tutorialActive;
                            notifyHeader();
                        }
                        actionState = 14;
                        computeBallOffset(2560, direction);
                        Mover.focus.x = x;
                        // The ball is nudged one unit in Y on the side of the offset, or stays
                        // level when the offset is zero.
                        Mover.focus.y = this.y + (ballOffsetY <= 0 ? ballOffsetY < 0 ? -1 : 0 : positiveOffset);
                        Mover.focus.z = 12800;
                        Mover.launch(4, x + ballOffsetX, this.y + ballOffsetY, 0, -1, -1);
                    } else {
                        computeBallOffset(1536, direction);
                        int savedFriction = Mover.focus.gravity;
                        Mover.focus.x = x + ballOffsetX;
                        Mover ballActor = Mover.focus;
                        int baseY = this.y;
                        ballActor.y = (ballOffsetY > 0 ? 1 : ballOffsetY < 0 ? -1 : 0) + baseY;
                        Mover.focus.y = this.y + ballOffsetY;
                        Mover.launch(5, x + ballOffsetX, this.y + ballOffsetY, Mover.focus.z, -1, -1);
                        Mover.focus.x = Mover.focus.x - 256;
                        Mover.deflected = 1;
                        Mover.focus.z = 10240;
                        Mover.focus.frictionX = 0;
                        Mover.focus.frictionY = 0;
                        Mover.focus.velX = 0;
                        Mover.focus.velY = 0;
                        Mover.focus.velZ = -768;
                        Mover.focus.gravity = savedFriction;
                        Mover.focus.gravity = Board.deflectFriction;
                        Mover.animMaxScaleA = Board.deflectAirDrag;
                        Mover.animMinScaleA = Board.deflectGroundDrag;
                        Mover.simulatePath(-1, -1);
                    }
                } else {
                    if (challenger == null || this != challenger) {
                        velX = 0;
                        velY = 0;
                    }
                    int controlLevel;
                    if (Mover.focus.velX == 0 && Mover.focus.velY == 0) {
                        controlLevel = 2;
                    } else if (team.controlType == 1) {
                        // A ball arriving two or more 8-way steps off the player's direction is
                        // trapped with the heavier touch.
                        if (MathUtil.abs(angleDelta(direction, angleBetween(Mover.focus.velX, Mover.focus.velY))) >= 2) {
                            // In open play a ball already nearer than 1280 is placed 1280 ahead
                            // before the trap.
                            if (ballDistance < 1280 && Mover.mode == 0) {
                                computeBallOffset(1280, direction);
                                Mover.focus.x = x + ballOffsetX;
                                Mover.focus.y = this.y + ballOffsetY;
                            } else if (Mover.mode == 1 || Mover.mode == 9) {
                                stopMoving();
                            }
                            setAnimationState(29);
                            controlLevel = 6;
                        } else if (canReach(Mover.focus.x, Mover.focus.y)) {
                            setAnimationState(30);
                            controlLevel = 6;
                        } else {
                            controlLevel = 2;
                        }
                    } else if ((team.attacksRight && direction > 0 && direction < 4 || !team.attacksRight && direction > 4) && actionState == 1 || challenger != null && this == challenger) {
                        controlLevel = 2;
                    } else {
                        if (ballDistance < 1280 && Mover.mode == 0) {
                            computeBallOffset(1280, direction);
                            Mover.focus.x = x + ballOffsetX;
                            Mover.focus.y = this.y + ballOffsetY;
                        } else if (Mover.mode == 1 || Mover.mode == 9) {
                            stopMoving();
                        }
                        setAnimationState(29);
                        controlLevel = 6;
                    }
                    computeBallOffset(1280, targetDirection);
                    // The ball is sent ahead by the player's velocity times twice the control
                    // level: 4 frames for a light touch, 12 for a trap.
                    int bounceDistance = controlLevel << 1;
                    pendingAction = -1;
                    Mover.setTarget(x + ballOffsetX + velX * bounceDistance, this.y + ballOffsetY + velY * bounceDistance, bounceDistance);
                }
            } else {
                pendingAction = -1;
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
                    passBall(Board.presetPassX, Board.presetPassY, Board.presetPassTarget.slot, precisionAim);
                } else {
                    selectPassTarget(GameState.queuedDirection, 0);
                    passBall(aimTargetX, aimTargetY, aimTargetZ, precisionAim);
                }
            } else {
                passBall(aiTargetX, aiTargetY, -1, false);
            }
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            this.actionType = savedActionType;
            actionState = 2;
            handled = true;
        } else if (pendingAction == 3) {
            if (team.controlType == 0) {
                if (computeAimRange() && !precisionAim) {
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
                kickTo(aimTargetX, aimTargetY, 5120, precisionAim);
            } else {
                kickTo(aiTargetX, aiTargetY, 5120, false);
            }
            GameState.directionQueued = false;
            GameState.queuedDirection = -1;
            actionQueued = true;
            aimLeft = false;
            aimRight = false;
            this.actionType = savedActionType;
            actionState = 3;
            handled = true;
        } else if (pendingAction == 4) {
            // Meter power scaled by 29952 / 12; power 6 gives 6 * 29952 / 12 = 14976. This value
            // is used only in play mode 1.
            int kickPower = power * 29952 / 12;
            if (team.playMode != 1) {
                if (team.playMode == 0) {
                    // The shift binds looser than +, so this is (basePower + random) << 8;
                    // basePower 20 plus a roll of 7 gives 27 << 8 = 6912.
                    kickPower = GameState.basePower + GameState.getRandomNumber(5, 10) << 8;
                } else {
                    // The skill used depends on whether the kicker stands in the opponent's
                    // penalty area.
                    int skillPenalty = (opponentTeam.inPenaltyArea(x, y) ? nearShotSkill : farShotSkill) / 10;
                    // Computed as (basePower + roll - skillPenalty) << 8; a skill of 40 gives a
                    // penalty of 4, so base 20 and a roll of 10 give 26 << 8 = 6656.
                    kickPower = GameState.basePower + GameState.getRandomNumber(7, 13) - skillPenalty << 8;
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
                actionState = 4;
            } else {
                this.actionType = savedActionType;
                actionState = 3;
            }
            handled = true;
        } else if (team == Board.awayTeam && this == designatedKicker) {
            int kickPower = power * 29952 / 12;
            if (team.playMode != 1) {
                if (team.playMode == 0) {
                    kickPower = GameState.basePower + GameState.getRandomNumber(5, 10) << 8;
                } else {
                    int skillPenalty = (opponentTeam.inPenaltyArea(x, y) ? nearShotSkill : farShotSkill) / 10;
                    kickPower = GameState.basePower + GameState.getRandomNumber(7, 13) - skillPenalty << 8;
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
                actionState = 4;
            } else {
                this.actionType = savedActionType;
                actionState = 3;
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
        if (Mover.mode == 0 && previousOwner.team.side == team.side && actionState == 4 && animationState == 15 || previousOwner != this && passReceiver == null && team.kickRequested) {
            Widget player = new Widget(sprite.getSheet(), 0, 0);
            player.setFrame(currentAnimation, -1);
            player.setFrame(super.frameIndex);
            int frameCount = player.getFrameCount();
            int lastFrame = animationState == 15 ? 2 : 3;
            if (frameCount > 1 && super.frameIndex == --lastFrame && frameCount - 1 == 0 && ballDistance < 5120) {
                pendingAction = -1;
                stopMoving();
                // Release height is 256 in open play; otherwise it is 3584 for animation state 15
                // and 7680 for the rest.
                int heightByType = animationState == 15 ? 3584 : 7680;
                int kickHeight = Mover.mode == 0 ? 256 : heightByType;
                computeBallOffset(3072, direction);
                Mover.focus.x = x + ballOffsetX;
                Mover.focus.y = y + ballOffsetY;
                Mover.focus.z = kickHeight;
                if (actionState == 2) {
                    Mover.bonusSpeed = 0;
                    if ((traits & 8) != 0) {
                        Mover.bonusSpeed = Board.passSkillBonus;
                    }
                    if (pressurePenaltyEnabled && (underPressure || offBalance) && pressureTime >= pressureLimit) {
                        // The pass loses more the lower the skill rank; rank 5 with
                        // pressurePenalty 96 takes (8 - 5) * 96 / 48 = 6. This applies only once
                        // pressureTime has reached pressureLimit.
                        Mover.bonusSpeed -= (8 - GameState.statLevel(technique)) * pressurePenalty / 48;
                    }
                    Mover.launch(0, kickTargetX, kickTargetY, 0, -1, -1);
                    GameState.addStat(team.side, 10);
                    passesAttempted++;
                    new StringBuffer(" DEVON DEBUG |PASS SINI | power : ").append(power);
                    GameState.playSound(204);
                } else if (actionState == 3) {
                    Mover.launch(1, kickTargetX, kickTargetY, kickTargetZ, -1, -1);
                    GameState.addStat(team.side, 10);
                    passesAttempted++;
                    new StringBuffer(" DEVON DEBUG |PASS SONO | power : ").append(power);
                    GameState.playSound(204);
                } else if (actionState == 4) {
                    Mover.bonusSpeed = shotModifier;
                    Mover.launch(2, kickTargetX, kickTargetY, kickTargetZ, -1, -1);
                    GameState.addStat(team.side, 0);
                    shotsTaken++;
                    if (isOnRoute()) {
                        GameState.addStat(team.side, 1);
                        shotsOnTarget++;
                    }
                    for (int sound = 14; sound <= 15; sound++) {
                        GameState.stopChannel(sound);
                    }
                    // Soft shots play at 75% of the sound volume; a volume of 80 gives 60.
                    if (power <= 5) {
                        GameState.playSoundAtVolume(203, GameState.soundVolume * 75 / 100);
                    } else if (power > 5) {
                        GameState.playSound(203);
                    }
                }
                Unit opponent = findClosestIdle(1 - team.side, false);
                // The nearest opponent reacts only if standing or running and within 8192.
                if (opponent != null && (opponent.actionState == 0 || opponent.actionState == 1) && GameState.distance(x - opponent.x, y - opponent.y) < 8192) {
                    opponent.bounceOff(3);
                }
                // Cleared so a single request releases the ball only once.
                team.kickRequested = false;
            }
        }
    }

    public static boolean fullVolumeSound = false;
    public static boolean passingFlag;
    private static int moveState;
    public int agility;
    private int balance;

    /**
     * Runs on each tick of an action toward Mover.focus. It tracks the closest approach, bends the
     * focus height for actions 13, 47 and 50, and when the counter frameIndex reaches getRange() it
     * fires exactly one Mover.launch chosen by mode2, then updates stats, sounds, channel volumes
     * and set-piece state.
     */
    private void updateBallAction() {
        int range = getRange();
        int dx = Mover.focus.prevX - this.x;
        int dy = Mover.focus.prevY - this.y;
        int newDistance = GameState.distance(dx, dy);
        if (this.mode2 == 4 && ((this.actionId == 26 || this.actionId == 25) || this.actionId == 166 || this.actionId == 165) && super.frameIndex == range - 1) {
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
            if (super.frameIndex < range) {
                // Height moves linearly from savedZ toward minY as frameIndex grows, because (range +
                // 1) - frameIndex - 1 is just range - frameIndex. For example savedZ 20000, minY 14336,
                // range 4 and frameIndex 1 give 14336 + 5664 * 3 / 5 = 17734. The else branch sets
                // minY exactly once frameIndex reaches range.
                Mover.focus.z = minY + (((this.savedZ - minY) * ((range + 1) - super.frameIndex - 1)) / (range + 1));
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
        if (super.frameIndex == range && range != 0 || this.waitTicks > 0 || (super.frameIndex >= range && range != 0 && this.mode2 == 4)) {
            this.waitTicks = 0;
            // The kicker is the unit that isLosingBall holds off the ball he has just played.
            lastUnit = this;
            lastTime = GameState.currentTime();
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
                    if (Board.activeTeam.attacksRight) {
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
                    Mover.bonusSpeed = this.arena.inPenaltyArea(this.x, this.y) ? this.dribbleAction : this.altAction;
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
                        Mover.bonusSpeed = LookupTables.cardWidth - ((100 - this.critChance) / 5);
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
                    int y = this.team.attacksRight ? -this.x : this.x;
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
                    } else if (power == 12 && isNearGoal()) {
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
                        if (this.team.attacksRight) {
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
                    } else if (this.team.attacksRight ? this.x > (-Unit.laneLimit) << 8 : this.x < Unit.laneLimit << 8) {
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
                    Mover.bonusSpeed = this.arena.inPenaltyArea(this.x, this.y) ? this.armor : this.idleShotType;
                    if (power < 3 && this.team.controlType == 0) {
                        Mover.bonusSpeed = this.arena.inPenaltyArea(this.x, this.y) ? power : this.idleShotType;
                    }
                    if ((this.flags & 4) == 0 || ((this.team.controlType != 0 || power < 6) && (this.team.controlType != 1 || GameState.getRandomNumber(0, 1) != 0))) {
                        if ((this.flags & 2) != 0) {
                            int score = this.cachedScore;
                            if (score > 0) {
                                if (GameState.getRandomNumber(0, 1) == 0) {
                                    Mover.launch(2, this.destX, this.destY, this.cachedScore, 150, 0);
                                }
                            }
                        }
                        if (Board.setPieceType == 7) {
                            Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, 0);
                        } else {
                            Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, -1);
                        }
                    } else if ((this.flags & 2) == 0 || this.cachedScore <= 0 || GameState.getRandomNumber(0, 2) != 0) {
                        Mover.launch(8, this.destX, this.destY, this.cachedScore, -1, -1);
                    } else if (Board.setPieceType == 7) {
                        Mover.launch(2, this.destX, this.destY, this.cachedScore, -1, 0);
                    } else {
                        Mover.launch(2, this.destX, this.destY, this.cachedScore, 150, 0);
                    }
                    if (this.destY < 9216 && this.destY > -9216) {
                        GameState.getRandomNumber(0, 100);
                    } else {
                        GameState.getRandomNumber(0, 1);
                    }
                    int type2;
                    if ((this.flags & 4) != 0) {
                        type2 = 160;
                    } else if ((this.flags & 2) != 0 && power >= 6) {
                        type2 = 163;
                    } else if (this.destY > -9216 && this.destY < 9216 && power >= 6) {
                        GameState.getRandomNumber(0, 1);
                        type2 = 163;
                    } else if (GameState.getRandomNumber(0, 1) == 0) {
                        type2 = 162;
                    } else {
                        type2 = 164;
                    }
                    Board team = this.team;
                    int x = this.x;
                    int y = this.y;
                    int localX = team.toTeamCoord(x);
                    int localY = team.toTeamCoord(y);
                    // Inside the penalty area, measured in team-local coordinates, voice 155
                    // replaces whichever voice was picked above.
                    if (localX >= -Board.penaltyDepth && localY >= Board.penaltyTop && localY <= Board.penaltyBottom) {
                        type2 = 155;
                    }
                    if (type2 != -1) {
                        GameState.playSound(type2);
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
            this.team.powerShot = (Mover.mode == 9 || Mover.mode == 1) && Mover.lastSpeed >= 30720 && (this.slot != 0 || this.team.toTeamCoord(Mover.focus.anchorX) > -4);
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
                    GameState.showPopup(GameState.createMessage(147, (JSONObject) null), false);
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
                GameState.showPopup(GameState.createMessage(129, (JSONObject) null), false);
                GameState.popupOpen = true;
                GameState.pauseForPopup();
            }
            if (!GameState.modeHintShown && GameState.gameMode == 8) {
                GameState.modeHintShown = true;
                GameState.showPopup(GameState.createMessage(147, (JSONObject) null), false);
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
            // Platform.currentTimeMillis() units applies, waived for flag 32 inside the team's own area.
            if ((distance < ((this.team.controlType == 1 && activeUnit2.mode2 == 0 && tackleRange < 3 ? 4 : tackleRange) << 8) + 2048
                    || this.slot == 0 && this.distance < 3072)
                    && activeUnit2.team.side != this.team.side
                    && (activeUnit2.slot != 0 || activeUnit2.mode2 != 8 && activeUnit2.mode2 != 7 && activeUnit2.mode2 != 14 && activeUnit2.mode2 != 5)
                    && (Platform.currentTimeMillis() - lastTackleTime > 4000L || (this.flags & 32) != 0 && this.team.inPenaltyArea(this.x, this.y))
                    && (moveDelay > statToRange(this.range2, 35, 25) || this.slot == 0)) {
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
                if (this.slot == 0 && this.team.inPenaltyArea(this.x, this.y)) {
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
        if (this.team.inPenaltyArea(this.x, this.y)) {
            GameState.playSound(54);
        } else if (this.team.attacksRight) {
            if (this.x < 0) {
                GameState.playSound(55);
            }
        } else if (this.x > 0) {
            GameState.playSound(55);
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
                int roll = GameState.getRandomNumber(0, 25);
                int allyAverage = (allyUnit.armor + allyUnit.moveSpeed + allyUnit.defense + allyUnit.attackDelay) / 4;
                boolean canReceive;
                if (!this.team.inPenaltyArea(allyUnit.x, allyUnit.y)) {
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
            if (this.team.inPenaltyArea(this.x, this.y)) {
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
                int threshold = GameState.getRandomNumber(50, 100);
                if (activeUnit2 != null) {
                    threshold = statToRange(activeUnit2.accuracy, 50, 20) + statToRange(this.aggression2, 25, 60);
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
                    if (activeUnit2 != null && (activeUnit2.stance == 1 || (activeUnit2.flags & 16) != 0)) {
                        tackleChance += 5;
                    }
                    if ((this.flags & 32) != 0) {
                        tackleChance -= 10;
                    }
                    if (this.team.inPenaltyArea(this.x, this.y)) {
                        tackleChance >>= 1;
                    }
                    if (GameState.getRandomNumber(0, 99) < tackleChance) {
                        activeUnit2.velX = 0;
                        activeUnit2.velY = 0;
                        int maleChance = GameState.getRandomNumber(0, 99);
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
                                isSlide = canShootNow(false);
                                speed = 40;
                            }
                        } else if (maleChance < 80) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                            isSlide = false;
                        } else {
                            activeUnit2.setAction(17);
                            isSlide = canShootNow(false);
                            speed = 40;
                        }
                        // A slide counts here only when the target also has flag bit 0x1000.
                        boolean trySlide = isSlide && (activeUnit2.flags & 0x1000) != 0;
                        if (isSlide) {
                            GameState.playSound(101);
                        } else {
                            GameState.playSound(102);
                        }
                        activeUnit2.startRecovery(speed);
                        maleChance = GameState.getRandomNumber(0, 99);
                        // tackleChance is reused as the balance-based defence threshold.
                        tackleChance = statToRange(this.balance, 10, 15);
                        if (maleChance < tackleChance) {
                            if (trySlide && GameState.getRandomNumber(0, 99) < 30) {
                                setDefenseMode(2);
                            } else {
                                setDefenseMode(1);
                            }
                        } else if (trySlide && maleChance < tackleChance + 30) {
                            setDefenseMode(1);
                        } else if (maleChance < 15 && this.team.inPenaltyArea(this.x, this.y)) {
                            setDefenseMode(2);
                        } else {
                            setDefenseMode(0);
                        }
                        shouldTackle = false;
                    } else {
                        int passRoll = GameState.getRandomNumber(0, 99);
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
                            if (passRoll < statToRange(this.defense, 60, 90)) {
                                activeUnit2.setAction(16);
                                speed = Constants.TACKLE_SPEED;
                            } else {
                                activeUnit2.setAction(17);
                                speed = 40;
                            }
                        } else if (GameState.getRandomNumber(0, 99) < statToRange(this.defense, 60, 90)) {
                            activeUnit2.setAction(16);
                            speed = Constants.TACKLE_SPEED;
                        } else {
                            activeUnit2.setAction(17);
                            speed = 40;
                        }
                        activeUnit2.startRecovery(speed);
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
            if (MathUtil.abs(angleDelta(this.facing, allyUnit.facing)) <= 1 && GameState.getRandomNumber(0, 9) < 2) {
                setDefenseMode(0);
            }
        }
    }

    private static int tackleRoll;
    private static Unit lastDuelLoser;
    public static Unit lastDuelWinner;
    private static long lastDuelTime;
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
    private static int farRightBound;
    private int tackleCount;
    public int stealCount;
    private int bodyWeight;
    public int tackleSkill;
    private int aggression;
    public int diveSkill;
    public int pendingMode;
    public boolean winFlag2;
    public boolean powerTackle;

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
                setFacing(tackleStep, facing);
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
                tackleRoll = GameState.getRandomNumber(0, 10);
                GameState.addStat(team.side, 11);
                lastTackleTime = Platform.currentTimeMillis();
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
            activeUnit.selected = false;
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
                direction = angleBetween(x - activeUnit2.x, y - activeUnit2.y);
            } else if (backupUnit != null) {
                direction = angleBetween(x - Mover.focus.x, y - Mover.focus.y);
            } else {
                direction = -1;
            }
            int tackleRoll = Unit.tackleRoll;
            // the ball owner may avoid the tackle
            int ownerDodges;
            // The owner dodges in two cases: it has flag 0x10 and the roll (0..10) is below 6, or
            // its scaled agility is below the roll. It must also not already be in mode 15, be no
            // more than 4352 (17 << 8) from the tackler, and not be in slot 0.
            if (activeUnit2 != null && ((activeUnit2.flags & 0x10) != 0 && tackleRoll < 6 || statToRange(activeUnit2.agility, 9, 5) < tackleRoll) && activeUnit2.mode2 != 15 && distance <= 4352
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
                setFacing(activeUnit2.moveSpeed, activeUnit2.facing);
                activeUnit2.targetDirection = activeUnit2.facing;
                activeUnit2.velX = offsetX;
                activeUnit2.velY = offsetY;
                activeUnit2.setAction(119);
                GameState.playSound(58);
            }
            if (ownerIsKeeper == 0) {
                setAction(90);
                mode2 = 6;
                GameState.playSound(206);
                if (ownerDodges == 0) {
                    // Both tackle speeds are the same base of 5120 plus (tackleSkill - 75) * 10 /
                    // 25, and the shift applies to the whole sum because + binds tighter than <<.
                    // So it is doubled only when no unit owns the ball. With tackleSkill 100 that
                    // is 5130, or 10260 with no owner; tackleSkill 50 gives 5110.
                    int tackleSpeed = activeUnit2 == null ? (tackleSkill - 75) * 10 / 25 + 5120 << 1 : (tackleSkill - 75) * 10 / 25 + 5120;
                    // A slot 0 unit outside its own penalty area uses diveSkill for its speed
                    // instead of tackleSkill.
                    setFacing(slot == 0 && !team.inPenaltyArea(x, y) ? statToRange(diveSkill, 200, 100) << 8 : tackleSpeed, facing);
                    // Reach depends on the approach direction: 17 for directions 1 to 3, 16 for 0
                    // and 4, 14 for 5, 6 and 7, and 0 for anything else. Skill adds (tackleSkill -
                    // 75) * 5 / 25, and the sum is shifted by 8. Direction 2 with tackleSkill 100
                    // gives (17 + 5) << 8 = 5632.
                    if (activeUnit2 != null && (distance <= (direction > 0 && direction <= 3 ? 17
                            : direction != 0 && direction != 4 ? direction != 5 && direction != 7 ? direction == 6 ? 14 : 0 : 14 : 16) + (tackleSkill - 75) * 5 / 25 << 8
                            && MathUtil.randomRange(0, 100) < statToRange(activeUnit2.agility, 30, 0) + statToRange(tackleSkill, 20, 80))) {
                        // The ball is placed ahead of the owner by the offset plus six frames of
                        // the tackler's velocity.
                        Mover.launch(5, Mover.focus.x + offsetX + velX * 6, Mover.focus.y + offsetY + velY * 6, 0, -1, -1);
                        int knockDown;
                        if (MathUtil.randomRange(0, 100) < statToRange(defense, 50, 30)) {
                            knockDown = 1;
                        } else {
                            knockDown = 0;
                        }
                        if (knockDown != 0) {
                            activeUnit2.setAction(17);
                            activeUnit2.startRecovery(40);
                        } else {
                            activeUnit2.setAction(16);
                            activeUnit2.startRecovery(Constants.TACKLE_SPEED);
                        }
                        activeUnit2.velX >>= 1;
                        activeUnit2.velY >>= 1;
                        int successRoll;
                        // A success needs successRoll below the threshold. The wider 0..109 range
                        // outside the penalty area lowers the odds there.
                        if (team.inPenaltyArea(x, y)) {
                            successRoll = GameState.getRandomNumber(0, 99);
                        } else {
                            successRoll = GameState.getRandomNumber(0, 109);
                        }
                        int foulRoll = GameState.getRandomNumber(0, 99);
                        if (activeUnit2.slot == 0 && ownerIsKeeper != 0) {
                            setDefenseMode(2);
                        }
                        int directionGap = MathUtil.abs(angleDelta(facing, activeUnit2.facing));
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
                        if (successRoll < statToRange(tackleSkill, successFrom, successTo)) {
                            int foulChance = statToRange(aggression, foulFrom, foulTo);
                            int ownerProtected;
                            boolean ballContact;
                            if (knockDown != 0) {
                                // Ball contact is checked only when the owner is knocked down.
                                // Otherwise the tackle counts as missing the ball.
                                ballContact = canShootNow(true);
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
                            if (foulRoll < statToRange(aggression, cardFrom, cardTo)) {
                                setDefenseMode(2);
                            } else if (foulRoll < foulChance) {
                                if (ownerProtected != 0 && GameState.getRandomNumber(0, 99) < 30) {
                                    setDefenseMode(2);
                                } else {
                                    setDefenseMode(1);
                                }
                            } else if (ownerProtected != 0 && foulRoll < foulChance + 30) {
                                setDefenseMode(1);
                            } else {
                                setDefenseMode(0);
                            }
                        } else {
                            GameState.playSound(186);
                            missedTackler = this;
                        }
                        activeUnit2.deactivate();
                        processTurn();
                        deactivate();
                    }
                }
            } else if (animEnded) {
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
     * The duel's units lose the marks that startDuel gave them (canFireLeft, canFireRight);
     * aiFrozen and duelJustStarted are cleared here too, so every caller releases the AI freeze.
     */
    private static void resetDuelFlags() {
        if (contactA != null) {
            contactA.winFlag2 = false;
            contactA.powerTackle = false;
            contactA.canFireLeft = false;
        }
        if (awayMarker != null) {
            awayMarker.winFlag2 = false;
            awayMarker.powerTackle = false;
            awayMarker.canFireRight = false;
        }
        aiFrozen = false;
        duelJustStarted = false;
    }

    public static void assignDuelPlayers() {
        int secondScore = 0;
        // While a contact holds the AI frozen, the duel pairing is left untouched.
        if (!aiFrozen) {
            resetDuelFlags();
            if (Board.phase == 0) {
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
                        if (Platform.ticks() - first.lastTouchTime > recentTouchWindow) {
                            first.touchTier = 0;
                        } else if (first.touchTier > 0) {
                            // The shift is 1 << (touchTier - 1), because - binds before <<.
                            firstScore -= touchDecayStep * (1 << first.touchTier - 1);
                        }
                        if (Platform.ticks() - second.lastTouchTime > recentTouchWindow) {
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
            if (gap <= computePathCost(contactA, awayMarker)) {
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
            if (aiFrozen && gap < computePathCost(contactA, awayMarker) + 768) {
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
    void revertPosition() {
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
            int speedB = GameState.distance(awayMarker.velX, awayMarker.velY);
            int speedA = GameState.distance(contactA.velX, contactA.velY);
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
                        awayMarker.moveToward(reducedSpeed != 0 && isFacingTarget(awayMarker.facing, angleBetween(contactA.velX, contactA.velY)) ? contactA : awayMarker, speedLimit);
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
                            } else if (Platform.ticks() == Mover.lastFrameTime) {
                                if (GameState.statLevel(contactA.defense) - 2 >= GameState.statLevel(awayMarker.defense)) {
                                    knockDown = true;
                                } else {
                                    knockDown = false;
                                }
                            } else if (!aiFrozen) {
                                if (GameState.statLevel(contactA.defense) - GameState.statLevel(awayMarker.defense) > 3 && Platform.ticks() % 10 < 3 || awayMarker.powerTackle) {
                                    knockDown = true;
                                } else {
                                    knockDown = false;
                                }
                            } else if (contactA.distance > awayMarker.distance && Platform.ticks() % 10 < 5) {
                                knockDown = true;
                            } else {
                                knockDown = false;
                            }
                            // The ball changes hands only when awayMarker was the owner or the
                            // backup.
                            if (activeUnit2 != awayMarker && backupUnit != awayMarker) {
                                if (activeUnit2 == contactA || backupUnit == contactA) {
                                    awayMarker.team.inPenaltyArea(awayMarker.x, awayMarker.y);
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
                                awayMarker.deactivate();
                                winner.processTurn();
                                winner.deactivate();
                                ballStolen = true;
                                lastDuelTime = GameState.currentTime();
                                lastDuelLoser = awayMarker;
                                lastDuelWinner = winner;
                                Mover leader = Unit.contactA;
                                computeDistance(720, leader.velX, leader.velY, 0);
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
                                    contactA.deactivate();
                                    powerSteal = 1;
                                    GameState.debugLog();
                                } else {
                                    powerSteal = 0;
                                }
                                setFacing(5120, contactA.facing);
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
                                awayMarker.resetPosition(contactA.facing);
                                awayMarker.setAction(17);
                                awayMarker.startRecovery(40);
                                GameState.debugLog();
                                int foulRoll = GameState.getRandomNumber(0, 99);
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
                                    awayMarker.assignFormation(0, awayMarker);
                                    GameState.debugLog();
                                } else if (foulRoll > 85) {
                                    contactA.assignFormation(0, contactA);
                                    GameState.debugLog();
                                }
                            } else {
                                awayMarker.setAction(16);
                                awayMarker.startRecovery(Constants.TACKLE_SPEED);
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
                                int foulRoll = GameState.getRandomNumber(0, 99);
                                new StringBuffer("cekcekcek opoooooooooooooooooooooo ChanceFoul:").append(foulRoll)
                                        .append(" decresGetFoul:").append(foulPenalty);
                                GameState.debugLog();
                                if (powerSteal != 0 && foulRoll > foulPenalty + 50) {
                                    awayMarker.assignFormation(0, awayMarker);
                                    GameState.debugLog();
                                } else if (powerSteal != 0 && allyUnit != null && allyUnit == contactA && foulRoll > foulPenalty + 50) {
                                    contactA.assignFormation(0, contactA);
                                    GameState.debugLog();
                                } else if (allyUnit != null && allyUnit == contactA && foulRoll > foulPenalty + 50) {
                                    contactA.assignFormation(0, contactA);
                                    GameState.debugLog();
                                } else if (foulRoll > 85) {
                                    contactA.assignFormation(0, contactA);
                                    GameState.debugLog();
                                }
                            }
                            contactA.team.notifyTackle(contactA.slot);
                            // contactA is given action 6 unless it is the owner or the backup. On
                            // the controlled team it is always given action 6.
                            contactA.pendingAction = activeUnit2 != contactA && backupUnit != contactA ? 6 : noAction;
                            if (contactA.team == Board.playerTeam) {
                                contactA.pendingAction = 6;
                            }
                            resetDuelFlags();
                        }
                        // Both units gain a touch tier whatever the outcome. This feeds the score
                        // decay in assignDuelPlayers.
                        awayMarker.touchTier++;
                        contactA.touchTier++;
                        contactA.lastTouchTime = Platform.ticks();
                        awayMarker.lastTouchTime = Platform.ticks();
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


	public static boolean charging = false;
	public static int launchOffsetX;
	public static int launchOffsetY;

	private static boolean stateLocked;
	private static int allyDistance;

	private int homePosition;
	public static Unit anchor2;
	public int factor;
	public int nextMode;
	public int reach;
	private int tickCount;

	/**
	 * Resolves a contact between the two units currently touching.
	 */
	public static void resolveContacts() {

		boolean pushed = false;

		// Contacts are resolved only while Board.phase is 0.
		if(Board.phase != 0) return;

        Unit other = contactA;
        Unit movingUnit = awayMarker;

        if (other == null || movingUnit == null || other == movingUnit || !contactActive)
        	return;

        // For these action ids the pending contact is cleared rather than resolved.
        if(other.actionId == 0xf || other.actionId == 0x5a || other.actionId == 0x11 || other.actionId == 0xe || other.actionId == 0x1f || other.actionId == 0xd) {
        	contactActive = false;
        	return;
        }

        if(other.mode2 == 0xd || movingUnit.mode2 == 0xd || movingUnit.mode2 == 9 || movingUnit.actionId == 0xe || movingUnit.actionId == 0xf || movingUnit.actionId == 0x5a || movingUnit.actionId == 0x11 || movingUnit.actionId == 0x10 || movingUnit.actionId == 0x1f || movingUnit.actionId == 0xd) {
        	contactActive = false;
        	return;
        }

        // This is true when the next-step Manhattan gap exceeds the current one, so the units are
        // separating. Such a contact is dropped unless either unit's step passes within 2048 of
        // the other.
        boolean yAlignDowning = MathUtil.abs(other.x + other.velX - movingUnit.x - movingUnit.velX) + MathUtil.abs(other.y + other.velY - movingUnit.y - movingUnit.velY) > MathUtil.abs(movingUnit.x - other.x) + MathUtil.abs(movingUnit.y - other.y);

        boolean nearOtherPath = GameState.nearSegment(movingUnit.x, movingUnit.y, other.x + other.velX, other.y + other.velY, other.x, other.y, 2048);

        boolean nearMovingPath = GameState.nearSegment(other.x, other.y, movingUnit.x + movingUnit.velX, movingUnit.y + movingUnit.velY, movingUnit.x, movingUnit.y, 2048);

        if(yAlignDowning && !nearOtherPath && !nearMovingPath) {
        	return;
        }

        int gap = GameState.distance(other.x - movingUnit.x, other.y - movingUnit.y);

        if(gap > 0x600)
        	return;

        // The roles may swap before unit and victim are picked. This happens only when the mover's
        // defense rank exceeds the other's by more than 2, with a one-in-two random chance.
        if(!aiFrozen && other.defense < movingUnit.defense && movingUnit.mode2 != 0) {
            int rankGap = GameState.statLevel(movingUnit.defense) - GameState.statLevel(other.defense);
            if(rankGap > 2 && (MathUtil.nextRandom() & 1) == 0) {
            	Unit u = other;
            	other = movingUnit;
            	movingUnit = u;
            }
        }


        Unit unit = null;

        // The active or backup unit is only recognised in the mover's slot. If only `other` is
        // active, `other` is still treated as the actor.
        if(movingUnit == Unit.activeUnit2 || movingUnit == Unit.backupUnit)
        	unit = movingUnit;
        else
        	unit = other;

        Unit victim = null;
        if(movingUnit == Unit.activeUnit2 || movingUnit == Unit.backupUnit)
        	victim = other;
        else
        	victim = movingUnit;

        // Under 0x500 the victim always chases. Gaps of 0x500 to 0x600, or a frozen AI, fall
        // through to the tackle or push handling.
        if(!aiFrozen && gap < 0x500) {
        	victim.enterChaseState();
        }
        else {
	    	if(unit.mode2 == 0) {

	    		if(MathUtil.abs(angleDelta(unit.facing, angleBetween(unit.x - victim.x, unit.y - victim.y))) > 1) {
	    			victim.enterChaseState();
	    		}
	    		else {

	    			// A tackle happens only 2000 ms or more after the first blocked contact.
	    			// Before that, the victim is put back to its previous position and the timer
	    			// starts once.
	    			if(lastTapTime != 0L && BoardScreens.getTimeMillis() - lastTapTime >= 2000L) {
                        if(GameState.getRandomNumber(0, 99) > 85) {
                        	GameState.debugLog();
                        	other.assignFormation(0, other);
                        }

	                    unit.deactivate();
	                    unit.setAction(0x10);
	                    unit.startRecovery(Constants.TACKLE_SPEED);

	                    computeDistance(0x2d0, victim.velX, victim.velY, 0);

	                    Mover.launch(0, Mover.focus.x + launchOffsetX, Mover.focus.y + launchOffsetY, 0, -1, -1);

	                    if(victim.isLeader) {

	                    	victim.pendingAction = 1;
	                        pendingTackled = victim;
	                    }
	                    else {
	                    	if(victim.team.controlType == 1)
	                    		victim.currentAnimation = 1;
	                    }
                    }
	                else {
	                	victim.x = victim.prevX;
	                	victim.y = victim.prevY;
	                	if(lastTapTime == 0L)
	                		lastTapTime = BoardScreens.getTimeMillis();
	                }
	    		}
	    	}
	    	else {
	    		int affectDir = angleBetween(movingUnit.x - other.x, movingUnit.y - other.y);
	            if(movingUnit != Unit.backupUnit) {
	            	applyImpulse(0x800, movingUnit.x - other.x, movingUnit.y - other.y);
	            	movingUnit.actionDone = true;
	            	movingUnit.arrived = true;
	            	if(!other.isFacing(movingUnit.x, movingUnit.y) && isFacingTarget(other.facing, affectDir) && other.facing == affectDir) {
	            		// Addition binds tighter than &, so this is (affectDir + 2) & 7. For
	            		// example, 7 wraps to 1.
	            		affectDir = affectDir + 2 & 7;
	            		setFacing(204, affectDir);
	            	}
	            	int affectDist = GameState.distance(movingUnit.x - other.x, movingUnit.y - other.y);
	            	if(affectDist < 0x580) {
	            		applyImpulse(0x800, movingUnit.x - other.x, movingUnit.y - other.y);
	            		pushed = true;
	            	}
	            	// Without a second push, or for a leader in mode 1 doing action type 7, the
	            	// unit keeps its current heading.
	            	if(!pushed || movingUnit.isLeader && movingUnit.mode2 == 1 && movingUnit.actionType == 7)
	            		return;
	            	movingUnit.actionDone = true;
	            	movingUnit.arrived = true;
	            	if(movingUnit.facing != movingUnit.defaultHeading)
	            		movingUnit.targetDirection = movingUnit.defaultHeading;
	            }
	    	}
	    }
	}

	/**
	 * Time of the first blocked tackle contact. 0 means no timer is running.
	 */
	private static long lastTapTime;

	private void updateBehavior() {

		if(x + velX >= 135168 || x + velX <= -135168) {
			velX = 0;
		}

        visible = true;

        /** update gk */
        if((actionId < 100 || actionId > 104) && (actionId < 113 || actionId > 116) && actionId != 122 && actionId != 123 && actionId != 126 && actionId != 127 && actionId != 128) { // not in any gk's action
            GameState.charging = false;
        } else {
        	// The save check is skipped while another unit is active or after retreat() sets
        	// moveState to -2.
        	if(activeUnit2 == null && moveState >= -1) {
        		boolean reached = false;
	        	// In these modes, a catch counts when the ball reaches within 30 of the keeper's x
	        	// on its goal side while a kick is in progress. Mirrored teams flip the
	        	// comparison.
	        	if(Board.phase == 8 || Board.setPiece == 8 || GameState.gameMode == 99) {
	            	if(team.attacksRight) {
		            	reached = Mover.focus.x <= x + 30 && GameState.kickStarted && !GameState.kickResolved;
		            }else{
		            	reached = Mover.focus.x >= x - 30 && GameState.kickStarted && !GameState.kickResolved;
		            }
	        	}else{
	        		// ball has just crossed the keeper's home line
	        		if((actionId == 102 || actionId == 115 || actionId == 116 || actionId == 123 || actionId == 122) && Mover.focus.z < 0x4d00 && MathUtil.abs(homeX) != GameState.goalFrontX << 8 && GameState.distance(x - Mover.focus.x, y - Mover.focus.y) < 0x500) {
	        			// A crossing needs the ball inside the home line now and on or outside it
	        			// on the previous step, so it fires once per pass.
	        			if(facing == 0 || facing == 4) {
	        				if(MathUtil.abs(Mover.focus.y) < MathUtil.abs(homeY) && MathUtil.abs(Mover.focus.prevY) >= MathUtil.abs(homeY))
	        					reached = true;
	        			}else if(MathUtil.abs(Mover.focus.x) > MathUtil.abs(homeX) && MathUtil.abs(Mover.focus.prevX) <= MathUtil.abs(homeX))
	        				reached = true;
	        		}

	        		if(!reached) {
		        		int sideMin = 0;
		        		int sideMax = 0;
		        		int topZ = 0;
		        		int bottomZ = 0;

		        		/** set field interest distance */
		        		if(flagged) {
		        			// A flagged keeper uses the widest fixed box and skips all widening
		        			// and halving below.
		        			sideMin = -3 * 1792;
		        			sideMax = 3 * 1792;
		        			topZ = 0x4d00;
		        			bottomZ = 0;
		        		}else{
		        			if(actionId == 102) {
		        				sideMin = -3 * 640;
		        				sideMax = 3 * 640;
		        				topZ = 0xa00;
		        				bottomZ = 0;
		        			}else if(actionId == 115 || actionId == 122){
		        				sideMin = -3 * 640;
		        				sideMax = 3 * 640;
		        				topZ = 0x2d00;
		        				bottomZ = 0xa00;
		        			}else if(actionId == 116 || actionId == 123){
		        				sideMin = -3 * 640;
		        				sideMax = 3 * 640;
		        				topZ = 0x4d00;
		        				bottomZ = 0x2d00;
		        			}else if(actionId == 100 || actionId == 101){
		        				sideMin = -3200;
		        				sideMax = 3200;
		        				topZ = 70 * 256;
		        				bottomZ = 0xa00;
		        			}else if(actionId == 103 || actionId == 104){
		        				if(GameState.charging) {
		        					sideMin = -4 * 1344;
		        					sideMax = 4 * 1344;
		        				}else{
		        					sideMin = -3 * 896;
		        					sideMax = 3 * 896;
		        				}
		        				topZ = 0xa00;
		        				bottomZ = 0;
		        			}else if(actionId == 114 || actionId == 113){
		        				sideMin = -3 * 896;
		        				sideMax = 3 * 896;
		        				topZ = 0x4d00;
		        				bottomZ = 0x2d00;
		        			}else if(actionId == 126 || actionId == 127){
		        				sideMin = -3 * 896;
		        				sideMax = 3 * 896;
		        				topZ = 5760;
		        				bottomZ = 0;
		        			}else{
		        				sideMin = -3 * 896;
		        				sideMax = 3 * 896;
		        				topZ = 0xa00;
		        				bottomZ = 0;
		        			}
		        		}

		        		// The margin widens the reach box. With an anchor, it is (reach - anchor
		        		// stat - 50) * 25. For example, reach 90 and stat 60 gives -500, which
		        		// narrows the sides. Height is only widened when the margin is positive.
		        		int margin = 0;

		        		if(anchor2 == null) {
		            		if((flags & 128) != 0)
		            			margin = 1 * 256;
		            		else
		            			margin = homePosition;
		            	}
		            	else {
		            		margin = (reach - (team.isInHalf(anchor2.x, anchor2.y) ? anchor2.armor : anchor2.idleShotType) - 50) * 25;
		            	}

		            	// These actions keep their fixed box, with no margin, difficulty or ally
		            	// scaling.
		            	boolean widens = !(actionId == 115 || actionId == 116 || actionId == 102 || actionId == 122 || actionId == 123 || actionId == 126 || actionId == 127);

		            	if(widens && !flagged) {
		            		sideMin = sideMin - margin;
		            		sideMax = sideMax + margin;
		            	}

		            	if(margin > 0 && widens && !flagged) {
		            		bottomZ = bottomZ - margin;
		            		topZ = topZ + margin;
		            	}

		            	// Subtracting the margin can push the floor below ground, so it is clamped
		            	// to 0. The top is not limited.
		            	if(bottomZ < 0)
		            		bottomZ = 0;

		                // The shift is arithmetic, so negative bounds halve toward minus infinity.
		                // For example, -2688 becomes -1344.
		                if(GameState.difficulty < 2 && widens && !flagged) {
		                	sideMax >>= 1;
		                	sideMin >>= 1;
		                }

		                // When allyUnit is null, allyGap stays 0. That is below 0x8200, so the
		                // whole box is still halved for widening actions. allyDistance is only
		                // updated when an ally exists.
		                if((flags & 128) == 0) {
		                	int allyGap = 0;

		                	if(allyUnit != null) {
		                		allyGap = GameState.distance(x - allyUnit.x, y - allyUnit.y);
		                		allyDistance = allyGap;
		                	}
		                	if(allyGap < 0x8200 && widens) {
		                		bottomZ >>= 1;
		                		topZ >>= 1;
		                		sideMax >>= 1;
		                		sideMin >>= 1;
		                	}
		                }


		                // Facings 0 and 4 use a box across x at the keeper's y, and other facings
		                // use one across y at the keeper's x. The bounds are also left in Mover's
		                // statics. clipSegment takes the top before the bottom.
		                if(facing == 0 || facing == 4 || flagged) {
		                	Mover.fieldScale = y;
		                	Mover.left = x + sideMin;
		                	Mover.right = x + sideMax;
		                	Mover.bottom = z + bottomZ;
		                	Mover.top = z + topZ;
		                	reached = Mover.focus.checkLine(2, y, x + sideMin, x + sideMax, z + topZ, z + bottomZ);
		                }else{
		                	Mover.fieldScale = x;
		                	Mover.left = y + sideMin;
		                	Mover.right = y + sideMax;
		                	Mover.bottom = z + bottomZ;
		                	Mover.top = z + topZ;
		                	reached = Mover.focus.checkLine(3, x, y + sideMin, y + sideMax, z + topZ, z + bottomZ);
		                }
	        		}
	            }

	            if(reached) { // ball within the keeper's reach

	            	/**update x*/
		            if(x + velX >= 132608 || x + velX <= -132608) {
		            	int clampedX = 0;
		            	if(x > 0)
		            		clampedX = 132608;
		            	else
		            		clampedX = -132608;
		            	x = clampedX;
		            }

		            int ballSpeed = GameState.distance(Mover.focus.velX, Mover.focus.velY);
		            boolean nearSide = (Mover.focus.anchorY >> 8 > GameState.upperLimit >> 1 && !team.attacksRight || Mover.focus.anchorY >> 8 < GameState.lowerLimit >> 1 && team.attacksRight);
		            boolean farSide = (Mover.focus.anchorY >> 8 > GameState.upperLimit >> 1 && team.attacksRight || Mover.focus.anchorY >> 8 < GameState.lowerLimit >> 1 && !team.attacksRight) && (actionId == 101 || actionId == 104 || actionId == 113) || (nearSide && (actionId == 100 || actionId == 103 || actionId == 114));
		            boolean catchBall = true;

		            // Catch odds apply only when no unit last touched the ball or it came from the
		            // other side. A ball from a teammate keeps catchBall true unless the action
		            // check below clears it.
		            if(formerUnit == null || (formerUnit.team.side != team.side)) {

		            	// Excess speed over the keeper's threshold is counted in steps of 512, and
		            	// under three steps the ball is held. For example, factor giving a 1000
		            	// threshold and a ball speed of 2300 gives excess 1300, which is step 2,
		            	// so it is caught.
		            	int excessSpeed = ballSpeed - (statToRange(factor, 700, 2000));

		            	if(excessSpeed > 0) {
		            		if(farSide) {
			            		catchBall = (excessSpeed / 512 < 3);
			            	}else{
			            		int speedStep = excessSpeed / 512;
			            		boolean slowEnough = speedStep <= 2;
			            		if(speedStep > 2) {
			            			speedStep = 2;
			            		}

			            		if(!(actionId == 102 || actionId == 115 || actionId == 116)) {
			            			int roll = GameState.getRandomNumber(0, GameState.aiLevel == 0 ? 4 : 3);
			            			catchBall = roll < speedStep + 2 ? false : slowEnough;
			            		}else{
			            			catchBall = true;
			            		}

			                    if(slowEnough) {
			                    	catchBall = true;
			                    }
			            	}
		            	}


		            }

		            // These actions never hold the ball, whatever its speed.
		            if (actionId == 126 || actionId == 127 || actionId == 128 || actionId == 122 || actionId == 123) {
						catchBall = false;
					}


		            if(!catchBall) {
		            	if(GameState.matchType != 8) {
			            	if(team == Board.homeTeam) {
			            		GameState.playSound(208);
			            	}else {
			            		GameState.playSound(209);
			            	}
		            	}
		            	new StringBuffer(" GK NENDANG | power : ").append(power);
		            	GameState.debugLog();
		            	GameState.playSound(204);

			            deflect(this);
			            processTurn();
			            deactivate();

			            // The loop below writes predicted path samples into the focus, so its
			            // position is saved here and restored after. Anything reading focus in
			            // between sees the predicted point.
			            int savedX = Mover.focus.x;
			            int savedY = Mover.focus.y;
			            int savedZ = Mover.focus.z;
			            boolean leavesField = false;

			            // follow the predicted ball path until it stops moving along x
			            for(int i = 1; i < 300; i++) {
			            	int previousX = Mover.pathX[i - 1];

			            	Mover.focus.x = Mover.pathX[i];
			            	Mover.focus.y = Mover.pathY[i];
			            	Mover.focus.z = Mover.pathZ[i];

			            	if(previousX == Mover.focus.x) {
			            		break;
			            	}
			            	if(MathUtil.abs(Mover.focus.x) >= 135168 && Mover.isInsideGoal()) {
			            		leavesField = true;
			            		break;
			            	}
			            }

			            Mover.focus.x = savedX;
			            Mover.focus.y = savedY;
			            Mover.focus.z = savedZ;

			            if(!leavesField && !Board.muted) {

			            	GameState.playSound(68);
			            }
		            }else{

		            	if(GameState.matchType != 8) {
		            		if(team == Board.homeTeam) {
			            		GameState.playSound(208);
			            	}else {
			            		GameState.playSound(209);
			            	}
		            	}
		            	// A held ball moves to the keeper and takes the keeper's horizontal
		            	// velocity. For actions 100 and 101 its height is fixed at 7168.
		            	Mover.focus.x = x;
			            Mover.focus.y = y;
			            if(actionId == 100 || actionId == 101) {
			            	Mover.focus.z = 7 * 1024;
			            }else{
			            	Mover.focus.z = z;
			            }

			            Mover.focus.velX = velX;
			            Mover.focus.velY = velY;
			            Mover.focus.velZ = 0;

			            GameState.ballLoose = false;

			            processTurn();
			            GameState.playSound(MathUtil.randomRange(0, 100) > 80 ? 67 : 68);
		            }

		            attackCount2++;

		            // Saves are counted only in set piece 8 against a kicker on side 1.
		            if(Board.setPiece == 8) {
		            	if(Board.kicker != null && Board.kicker.team.side == 1){
		            		GameState.keeperSaves++;
		            	}
		            }
		        }
        	}

	        // This branch is reached only after retreat(), which sets moveState to -2.
	        if(moveState < -1 && (actionId == 103 || actionId == 104)) {
	        	if(sprite.getState() == 1 && Board.phase != 8) {
	        		if(!Board.muted) {
	        			GameState.playSound(MathUtil.randomRange(0, 100) > 80 ? 67 : 68);
	        		}
	        	}
	        	updateBallPossession();
	        }

	        if (Board.setPiece == 8 && animEnded) {
	        	Board.setPiece = -1;
	        }
        }

        if(armed2) {
        	 Mover.resetTo(Mover.focus.x, Mover.focus.y);
             Mover.setAimActive(true);
        }

        // Dive velocity is zeroed on a fixed frame: 6, or 12 after a retreat, for 103/104, and 8
        // for 100/101/113/114.
        if( actionId == 103 && super.frameIndex == (moveState >= -1 ? 6 : 12) || actionId == 104 && super.frameIndex == (moveState >= -1 ? 6 : 12)
        			|| (actionId == 101 && super.frameIndex == 8 || actionId == 100 && super.frameIndex == 8) || (actionId == 113 && super.frameIndex == 8 || actionId == 114 && super.frameIndex == 8)) {
        	new StringBuffer(" GK        distace ").append(GameState.distance(velX, velY) * 100 / 14 >> 8);
        	GameState.debugLog();
            velY = 0;
            velX = 0;
        }


        if(animEnded) {

            if(actionId == 100 || actionId == 101 || actionId >= 102 && actionId <= 104 || actionId == 114 || actionId == 113){
	            velX = 0;
	            velY = 0;

	            int direction = 2;
	            if(actionId == 103) {

	            	// This maps facing pairs to an odd direction. Facing 0 gives 7/2=3, then
	            	// 6+3=9&7=1. Facings 1 and 2 give 3, and facing 3 gives 5.
	            	direction = ((facing - 1 & 7)/2 << 1) + 3 & 7;
	            	resetPosition(direction);
	            }else if(actionId == 104) {
	            	// allyUnit must be non-null whenever a 104 action finishes its animation.
	            	int dx = Unit.allyUnit.x - x;
	            	int dy = allyUnit.y - y;
	            	facing = angleBetween(dx, dy);

	            	// Facing 6 is bumped to 7 on the non-mirrored side, so it falls in the same
	            	// pair as 7 in the formula below.
	            	if(facing == 6 && !team.attacksRight) {
	            		facing++;
	            	}
	            	// Same pairing shifted by 4 from the 103 case. For example, facing 7 gives
	            	// 3<<1=6, then 6+7=13&7=5.
	            	direction = ((facing - 1 & 7)/2 << 1) + 7 & 7;
	            	resetPosition(direction);
	            }else if(actionId == 100 || actionId == 114){
	            	resetPosition(x > 0 ? 0 : direction);
	            }else if(actionId == 101 || actionId == 113){
	            	resetPosition(x > 0 ? direction : 0);
	            }

            	// Action 102 clamps x, then chains to 107. 107 ends in a spawn or reset when its
            	// own animation finishes.
            	if(actionId == 102) {
            		if(x + velX >= 132608 || x + velX <= -132608) {
    	            	int clampedX = 0;
    	            	if(x > 0)
    	            		clampedX = 132608;
    	            	else
    	            		clampedX = -132608;
    	            	x = clampedX;
    	            }
            		setAction(107);
            	}else{
            		if(armed2)
            			beginBallHold();
            		else
            			resetAction(true);
            	}

	        }else if(actionId == 107) {
	        	if(armed2)
        			beginBallHold();
        		else
        			resetAction(true);

	        }else if(actionId == 115 || actionId == 116) {

	        	int direction = 0;
	            if(x > 0)
	            	direction = 0;
	            else
	            	direction = 2;

	        	resetPosition(direction);

	        	if(armed2)
        			beginBallHold();

	        	else
	        		startRecovery(statToRange(attackDelay, 12, 6));
	        }else if(actionId == 122 || actionId == 123) {
	        	if(armed2)
        			beginBallHold();
	        	else {
	        		if(actionId == 122) {
	        			startRecovery(statToRange(attackDelay, 12, 6));
	        		}else{

	        			resetAction(true);
	        		}
	        	}
            }else if(actionId == 126 || actionId == 127 || actionId == 128) {
            	resetAction(true);
            }else{
            	startRecovery(statToRange(attackDelay, 40, 25));
            }
            // The wide flagged box lasts only until the current animation ends.
            if(flagged)
            	flagged = false;
        }
    }

    /**
     * Fills scratch[0..7] with speed thresholds. Entry 0 is 0, entries 1-3 rise to
     * animSequence*1.3, and entries 4-7 rise from there to maxSpeed*1.3. For example, 100/200
     * gives 0,43,86,130,162,195,227,260.
     */
    public static void computeThresholds(Unit unit)
    {
    	for(int index = 0; index < 8; index++) {
    		if(index == 0)
    			scratch[index] = 0;
    		else
    		if(index < 4) {
    			scratch[index] = ((unit.animSequence * 130) * index) / 300;
    		} else if(index >= 4) {
    			int base = unit.animSequence * 130;
    			int range = unit.maxSpeed - unit.animSequence;
    			scratch[index] = (base / 100) + ((range * 130) * (index - 4 + 1)) / 400;
    		}
    	}

    }

    /**
     * Returns i+1 for a speed in (scratch[i], scratch[i+1]], and 0 for a speed equal to
     * scratch[0]. Any other speed yields -1.
     */
    public static int findThresholdIndex(Unit unit)
    {
        int result = -1;
        int speed = GameState.distance(unit.velX, unit.velY);
        int index = 0;
        for( ; index < 7; index++)
        {
            if(speed == scratch[0])
            {
                result = index;
                break;
            }
            if(speed > scratch[index] && speed <= scratch[index + 1])
                result = index + 1;
            if(index == 7 && speed > scratch[index])
                result = index;
        }

        return result;
    }

    private boolean isReadyToStrike()
    {
        return slot == 0 && idleTicks2 >= 3 && Board.phase == 0
                && activeUnit2 == null && (formerUnit == null || formerUnit.team.side != team.side)
                && team.isInHalf(x, y) && distance < 0x1200
                && MathUtil.abs(angleDelta(defaultHeading, facing)) < 3
                && Mover.focus.z < 0xc00;
    }

    private void retreat()
    {
        needsReposition = true;
        facing = defaultHeading;
        targetDirection = facing;
        chooseAction(true);
        // A moveState below -1 blocks the save check and enables the post-dive branch in
        // updateBehavior.
        moveState = -2;
    }

    /**
     * Under 38400 the unit uses mode 2 and action 124, and focus z is set to 1. Below farLimit it
     * uses 110, otherwise 109. Flag 0x8000 raises farLimit from 76800 to 102400.
     */
    private void startChase()
    {
        facing = team.attacksRight ? 2 : 6;
        targetDirection = facing;
        int targetGap = GameState.distance(targetX - x, targetY - y);
        int farLimit = 76800;
        if((flags & 0x8000) != 0)
            farLimit = 0x19000;
        if(targetGap < 38400)
        {
            mode2 = 2;
            nextMode = 2;
            Mover.focus.z = 1;
        } else
        {
            mode2 = 3;
            nextMode = 3;
        }
        if(targetGap < 38400)
            setAction(124);
        else
        if(targetGap < farLimit)
            setAction(110);
        else
            setAction(109);
        // Event 21 fires only in match type 8 and never during a replay.
        if(GameState.matchType == 8 && !GameState.replayMode)
            Board.triggerEvent(21);
    }

    public static int playPhase;
    public static boolean passFlag = false;
    public static boolean retreating = false;
    private static int decisionState;
    private static int pressureDistance;
    private int chaseSpeed;
    private int lastBallZ;
    boolean diveMode = false;

    private void startAction(int newMode, boolean withBall) {
        int sideStep = 0;
        int previousMode = this.mode2;
        // These flags are cleared on every entry, including the early returns below.
        passFlag = false;
        retreating = false;
        GameState.eventTimer = 0;
        if (!withBall) {
            if (!armed2) {
                actionState4 = 0;
                // An unarmed unit without the ball leaves mode2, destination and velocity
                // untouched.
                return;
            }
            if (Board.phase == 1 && slot == GameState.selectedSlots[1] && team.side == 1) {
                Board.recordSlot(slot);
            }
            if (Board.state != 0) {
                // When farther than 1280 from the ball, the unit runs straight at it at
                // attackPower speed instead of starting the requested action.
                if (distance > 1280) {
                    applyImpulse(attackPower, Mover.focus.x - x, Mover.focus.y - y);
                    velX = offsetX;
                    velY = offsetY;
                    actionDone = false;
                    setAction(1);
                    return;
                }
                velX = 0;
                velY = 0;
                actionDone = false;
            }
        }
        // This is the ball height one velocity step earlier, z minus velZ.
        int ballHeight = Mover.focus.z - Mover.focus.velZ;
        if (Mover.goalKick && Board.state == 3 && Board.kicker == this) {
            this.mode2 = newMode;
            destX = targetX;
            destY = targetY;
            cachedScore = actionType;
            facing = angleBetween(destX - x, destY - y);
            setAction(46);
        } else if (!withBall && ballHeight > 7168) {
            applyImpulse(chaseSpeed, Mover.focus.velX, Mover.focus.velY);
            velX = offsetX;
            velY = offsetY;
            setAction(24);
        } else {
            if (newMode == 4 && !withBall && isFacingTarget(facing, angleBetween(destX - x, destY - y))) {
                if (newMode == 4) {
                    velY = 0;
                    velX = 0;
                }
            } else if (withBall && !actionReady && (Mover.mode == 9 || Mover.mode == 1)
                    && (team.hasOrder ? team.order == 0 : isWithinReach(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 7168)) {
                applyImpulse(GameState.distance(team.aimX - x, team.aimY - y), team.aimX - x, team.aimY - y);
                velX = offsetX / 6;
                velY = offsetY / 6;
                frictionX = -velX / 6;
                frictionY = -velY / 6;
                // The speed limit runs from 60 at stat 50 to 120 at stat 99. Any larger component
                // cancels the shot run-up.
                int limit = statToRange(attackRange, 60, 120);
                if (velX > limit || velY > limit || frictionX > limit || frictionY > limit) {
                    velY = 0;
                    velX = 0;
                }
            } else if (previousMode == 1 && (newMode == 2 || newMode == 3)) {
                // Going from mode2 1 into 2 or 3 keeps a fifth of the unit's speed and hands that
                // velocity to the ball.
                velX /= 5;
                velY /= 5;
                Mover.focus.velX = velX;
                Mover.focus.velY = velY;
            } else {
                velY = 0;
                velX = 0;
            }
            // These are stored before the branches below, which read destX, destY and cachedScore.
            this.mode2 = newMode;
            destX = targetX;
            destY = targetY;
            cachedScore = actionType;
            lastBallZ = Mover.focus.z;
            if (withBall && team.command != 0) {
                if (Mover.mode != 0) {
                    facing = angleBetween(team.aimX - x, team.aimY - y);
                }
                targetDirection = facing;
                if (isFacing(destX, destY)) {
                    if (newMode == 2) {
                        findTarget(facing, 0);
                        passBall(targetX2, targetY2, targetZ, team.variant == 0 && passFlag);
                    } else {
                        findTarget(facing, 1);
                        kickTo(targetX2, targetY2, 5120, team.variant == 0 && passFlag);
                    }
                    destX = targetX;
                    destY = targetY;
                    cachedScore = actionType;
                }
                // A destination farther than 30720 is pulled in along the same direction. The
                // 1920-long offset shifted left by 4 is 30720 again, so the new destination sits
                // on that limit.
                if (GameState.distance(destX - x, destY - y) > 30720) {
                    applyImpulse(1920, destX - x, destY - y);
                    destX = x + (offsetX << 4);
                    destY = y + (offsetY << 4);
                }
                int dy;
                int speed;
                int dx;
                if (team.command == 1) {
                    int aimX = team.aimX;
                    int aimY = team.aimY;
                    dx = aimX - team.originX;
                    dy = aimY - team.originY;
                    // Mode 0 uses a fixed 512. Otherwise the speed is a sixth of the aim vector,
                    // or a fifth on the other path, and is capped by maxSpeed below.
                    speed = Mover.mode == 0 ? 512 : GameState.distance(dx, dy) / 6;
                    setAction(15);
                } else {
                    int aimX = team.aimX;
                    int aimY = team.aimY;
                    dx = aimX - team.originX;
                    dy = aimY - team.originY;
                    speed = GameState.distance(dx, dy) / 5;
                    if (Mover.focus.z < 2560) {
                        setAction(15);
                    } else {
                        setAction(50);
                    }
                    if (distance > 10240) {
                        // This return skips the reset of team.command, the velocity copy, and the
                        // final targetDirection and origin updates. A commanded action more than
                        // 10240 away therefore leaves the command pending for the next call.
                        return;
                    }
                    if (withBall) {
                        processTurn();
                    }
                }
                if (speed > maxSpeed) {
                    speed = maxSpeed;
                }
                if (team.command == 2) {
                    setFacing(speed, facing);
                } else {
                    applyImpulse(speed, dx, dy);
                }
                velX = offsetX;
                velY = offsetY;
                // Never move straight against the facing direction
                if (isFacingTarget(angleBetween(velX, velY), facing + 4 & 7)) {
                    setFacing(speed, facing);
                    velX = offsetX;
                    velY = offsetY;
                }
                // A negative fifth of the velocity acts as deceleration, which brings the unit to
                // a halt in about five steps.
                frictionX = -velX / 5;
                frictionY = -velY / 5;
                // The command is consumed so that it drives only one action.
                team.command = 0;
                // When this non-leader unit is in the box on side 1, the active unit in
                // actionState3 4 switches to mode 3 within 8192 and to mode 6 otherwise.
                if (team.side == 1 && team.inPenaltyArea(x, y) && !isLeader && activeUnit != null && activeUnit.actionState3 == 4) {
                    if (GameState.distance(x - activeUnit.x, y - activeUnit.y) < 8192) {
                        activeUnit.beginMove(3);
                    } else {
                        activeUnit.beginMove(6);
                    }
                    GameState.refreshState();
                }
            } else if (withBall && (Mover.mode == 1 || Mover.mode == 9)
                    && (team.hasOrder ? team.order == 0 : isWithinReach(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 7168)) {
                processTurn();
                int dx;
                int dy;
                if (newMode == 2) {
                    int rawDx = destX - x;
                    // Passes are aimed off on both axes by (100 - aggression) << 8. For example,
                    // aggression 50 adds 12800 to dx and dy, and aggression 100 adds nothing.
                    dx = (100 - aggression << 8) + rawDx;
                    dy = destY - y + (100 - aggression << 8);
                } else {
                    dx = destX - x;
                    dy = destY - y;
                }
                resetPosition(angleBetween(dx, dy));
                int range = 38400;
                if (newMode == 2) {
                    range = 49152;
                } else if (newMode == 3) {
                    // The range grows slowly with aggression: 80 gives 38405 + 10 = 38415.
                    range = 38405 + (aggression - 50) / 3;
                }
                if (GameState.distance(dx, dy) > range) {
                    // Shifting by 4 and back restores roughly the range length. Each axis then
                    // gets up to 7680 of random scatter.
                    applyImpulse(range >> 4, dx, dy);
                    destX = x + (offsetX << 4) + MathUtil.randomRange(-7680, 7680);
                    destY = y + (offsetY << 4) + MathUtil.randomRange(-7680, 7680);
                }
                // The lower the aggression, the likelier the larger value. For example, aggression
                // 60 needs a roll under 50.
                if (MathUtil.randomRange(0, 100) < 110 - aggression) {
                    cachedScore = 28160;
                } else {
                    cachedScore = 2560;
                }
                setAction(13);
                Unit opponent = findClosestIdle(1 - team.side, false);
                if (opponent != null && (opponent.mode2 == 0 || opponent.mode2 == 1) && GameState.distance(x - opponent.x, y - opponent.y) < 8192) {
                    opponent.bounceOff(facing);
                }
                if (Mover.mode != 9 && Mover.mode != 1 || allyUnit == null || allyUnit == this || !allyUnit.isReadyToMove() || allyUnit.team.side == team.side) {
                    if (animId >= 590 && animId <= 594) {
                        GameState.playSound(151);
                    } else if (animId >= 580 && animId <= 589) {
                        GameState.playSound(165);
                    }
                }
            } else if (withBall && (Mover.mode == 1 || Mover.mode == 9) && (newMode == 4 || newMode == 2 && team.isInHalf(x, y))
                    && (team.hasOrder ? team.order == 4 : isWithinReach(6) && Mover.pathZ[Mover.pathIndex + 6 - 2] > 12544)) {
                processTurn();
                int dx = destX - x;
                int dy = destY - y;
                // The direction from the destination back to the unit is snapped to an even
                // direction, with each diagonal folded onto its clockwise neighbour.
                switch (angleBetween(-dx, -dy)) {
                    case 0:
                    case 7:
                        resetPosition(0);
                        break;
                    case 1:
                    case 2:
                        resetPosition(2);
                        break;
                    case 3:
                    case 4:
                        resetPosition(4);
                        break;
                    case 5:
                    case 6:
                        resetPosition(6);
                        break;
                    default:
                        break;
                }
                // This is the same pull-in as above. 1600 shifted left by 4 equals the 25600
                // threshold.
                if (GameState.distance(dx, dy) > 25600) {
                    applyImpulse(1600, dx, dy);
                    destX = x + (offsetX << 4);
                    destY = y + (offsetY << 4);
                }
                setAction(47);
                Unit opponent = findClosestIdle(1 - team.side, false);
                if (opponent != null && (opponent.mode2 == 0 || opponent.mode2 == 1) && GameState.distance(x - opponent.x, y - opponent.y) < 8192) {
                    opponent.bounceOff(facing);
                }
            } else {
                if (withBall) {
                    processTurn();
                }
                int turnInPlace;
                if (newMode == 3 && playPhase == 12 && isReadyToMove()) {
                    turnInPlace = 1;
                } else {
                    turnInPlace = 0;
                }
                if (newMode == 3 && playPhase != 12 && isReadyToMove() && GameState.getRandomNumber(0, 0) > 1 && canTurn) {
                    sideStep = 1;
                }
                // A difference of 2 or 3 steps turns the facing a quarter in that direction. A
                // full reversal takes targetDirection.
                switch (angleDelta(facing, angleBetween(destX - x, destY - y))) {
                    case -3:
                    case -2:
                        {
                            int action;
                            if (newMode != 4 && turnInPlace == 0) {
                                if (sideStep != 0) {
                                    action = 111;
                                    setAction(action);
                                } else if (newMode == 2) {
                                    action = 19;
                                    setAction(action);
                                } else if (newMode == 3) {
                                    action = previousMode == 1 ? 155 : 151;
                                    setAction(action);
                                }
                            } else if (previousMode == 1) {
                                setAction(166);
                                savedFacing = facing;
                            } else {
                                action = 25;
                                setAction(action);
                            }
                            // The pre-turn facing is recorded on every left-turn path, not only
                            // the one that sets it above.
                            savedFacing = facing;
                            // The & 7 wraps the turn, so facing 1 becomes 7.
                            facing = facing - 2 & 7;
                            break;
                        }
                    case -1:
                    case 0:
                    case 1:
                        if (newMode == 2) {
                            setAction(previousMode == 1 ? 69 : 11);
                            break;
                        }
                        if (newMode == 3) {
                            setAction(previousMode == 1 ? playPhase > 5 ? 158 : 158 : 12);
                            break;
                        }
                        if (newMode == 4) {
                            if (previousMode == 1) {
                                if (cachedScore > 3840) {
                                    setAction(163);
                                    break;
                                }
                                setAction(164);
                                break;
                            }
                            setAction(18);
                        }
                        break;
                    case 2:
                    case 3:
                        if (newMode != 4 && turnInPlace == 0) {
                            if (sideStep != 0) {
                                setAction(112);
                            } else if (newMode == 2) {
                                setAction(20);
                            } else if (newMode == 3) {
                                if (previousMode == 1) {
                                    setAction(154);
                                    savedFacing = facing;
                                } else {
                                    setAction(152);
                                }
                            }
                        } else if (previousMode == 1) {
                            setAction(165);
                            savedFacing = facing;
                        } else {
                            setAction(26);
                        }
                        facing = facing + 2 & 7;
                        break;
                    case 4:
                        if (newMode != 4 && turnInPlace == 0) {
                            if (newMode == 2 || newMode == 3) {
                                if (previousMode == 1) {
                                    setAction(159);
                                } else {
                                    setAction(22);
                                }
                            }
                        } else if (previousMode == 1) {
                            setAction(168);
                        } else {
                            setAction(28);
                        }
                        facing = targetDirection;
                        break;
                    default:
                        break;
                }
                if (team.side == 1 && team.inPenaltyArea(x, y) && !isLeader && activeUnit != null && activeUnit.actionState3 == 4) {
                    if (GameState.distance(x - activeUnit.x, y - activeUnit.y) < 8192) {
                        activeUnit.beginMove(3);
                    } else {
                        activeUnit.beginMove(6);
                    }
                    GameState.refreshState();
                }
            }
        }
        targetDirection = facing;
        // cachedScore is only used as a player index when it lies in 0..10, so the 28160 and 2560
        // values stored by the shot branch never index team.players. The matched player is reset
        // only if it is in mode2 1 and within 1280 of the destination.
        if (newMode == 2 && cachedScore >= 0 && cachedScore < 11 && team.players[cachedScore].mode2 == 1
                && GameState.distance(team.players[cachedScore].x - destX, team.players[cachedScore].y - destY) <= 1280) {
            team.players[cachedScore].resetAction(true);
        }
        // This is the start point of the action just chosen.
        originX = x;
        originY = y;
    }

    // Maps a stat in 50..99 linearly onto the range from low to high.
    public static int statToRange(int stat, int low, int high) {
        // Both arms send stat 50 to low and stat 99 to high, even when low is greater than high.
        // For example, (75, 60, 120) gives 25 * 60 / 49 + 60 = 90 after truncation. Stats outside
        // 50..99 extrapolate past the range.
        return low < high ? (stat - 50) * (high - low) / 49 + low : (99 - stat) * (low - high) / 49 + high;
    }

    // Nearest inactive player of the given team; the first player is only considered when includeFirst is set.
    public static Unit findClosestIdle(int teamIndex, boolean includeFirst) {
        Unit closest = null;
        int index = includeFirst ? 0 : 1;
        int best = 334848;
        while (index < 11) {
            Unit candidate = Board.teams[teamIndex].players[index];
            // The strict comparison keeps the first of equally distant players. Players at
            // distance 334848 or more are never picked, and null is returned when no inactive
            // player is nearer. Teams are assumed to hold 11 players.
            if (candidate.active == 0 && candidate.distance < best) {
                best = candidate.distance;
            } else {
                candidate = closest;
            }
            index++;
            closest = candidate;
        }
        return closest;
    }

    private int getFrameIndex(int base, int frame) {
        // Frames 0..24 and 37..39 go through Game.scaled. The table holds 12 entries per frame, 6
        // per variant, chosen by Game.level.
        return frame >= 0 && frame <= 24 || frame >= 37 && frame <= 39 ? GameState.scaled(GameState.playerData[base + frame]) + LookupTables.kerningTable[frame * 12 + team.variant * 6 + GameState.level]
                : GameState.playerData[base + frame] + LookupTables.kerningTable[frame * 12 + team.variant * 6 + GameState.level];
    }

    public static int computeTurnAngle(int column, int row) {
        // Rows are 1-based, so row 1 reads the first array.
        return LookupTables.columnCounts[row - 1][column];
    }

    // Scales (dx, dy) to the given length and stores the result in offsetX/offsetY.
    public static void applyImpulse(int length, int dx, int dy) {
        // The result goes into the shared statics offsetX and offsetY, so callers must read them
        // before the next call overwrites them. A zero-length input yields a zero offset instead
        // of dividing by zero.
        int norm = GameState.distance(dx, dy);
        if (norm == 0) {
            offsetY = 0;
            offsetX = 0;
        } else {
            offsetX = length * dx / norm;
            offsetY = length * dy / norm;
        }
    }

    private boolean canShootNow(boolean afterTouch) {
        boolean result;
        // No shot is possible once the team has two attempts or the unit is claimed.
        if (team.attempts < 2 && !claimed) {
            int chance;
            if (afterTouch) {
                activeUnit2.resetAction(true);
                // For example, with aggression3 75 this gives 40 after a touch and 10 otherwise.
                // Flag 0x1000 raises the chance by 20, and 0x2000 lowers it by 20.
                chance = statToRange(aggression3, 30, 50);
            } else {
                chance = statToRange(aggression3, 5, 15);
            }
            if ((activeUnit2.flags & 0x1000) != 0) {
                chance += 20;
            }
            if ((activeUnit2.flags & 0x2000) != 0) {
                chance -= 20;
            }
            int threshold = GameState.gameMode == 4 ? chance - AbilityScreen.statBarsC[AbilityScreen.readSlotLevel(2)][7].getValue() : chance;
            // A threshold of 0 or less never passes.
            if (GameState.getRandomNumber(0, 99) < threshold) {
                if (GameState.gameMode != 8) {
                    // Slot 0 clears lastTarget instead of storing the unit, and mode 8 leaves
                    // lastTarget as it was.
                    if (activeUnit2.slot != 0) {
                        Board.lastTarget = activeUnit2;
                    } else {
                        Board.lastTarget = null;
                    }
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private int getRangeOffset(int low, int high) {
        // This is positive when the ball moves faster than the stat-scaled limit, which is low at
        // stat 50 and high at stat 99.
        return GameState.distance(Mover.focus.velX, Mover.focus.velY) - statToRange(distanceScale, low, high);
    }

    private void chooseAction(boolean withBall) {
        // This stays negative while choosing and becomes 2 once an action is set.
        decisionState = withBall ? -2 : -1;
        velX = 0;
        velY = 0;
        mode2 = 7;
        bonus++;
        int aimX;
        // The unit aims at the ball when activeUnit2 is set, and at the home point otherwise.
        if (Unit.activeUnit2 != null) {
            aimX = Mover.focus.x;
        } else {
            aimX = homeX;
        }
        int aimY = Unit.activeUnit2 != null ? Mover.focus.y : homeY;
        int aimZ;
        if (Unit.activeUnit2 != null) {
            aimZ = Mover.focus.z;
        } else {
            aimZ = homeZ;
        }
        resetPosition(defaultHeading);
        Mover marker = Unit.allyUnit;
        // Either allyUnit or activeUnit2 must be non-null, because marker is dereferenced below.
        if (marker == null) {
            marker = Unit.activeUnit2;
        }
        int turn = angleDelta(this.facing, angleBetween(aimX - this.x, aimY - y));
        int direction = angleBetween(marker.x - this.x, marker.y - y);
        int fastBall;
        if (team.isInHalf(marker.x, marker.y)) {
            if (getRangeOffset(600, 1800) > 0) {
                fastBall = 1;
            } else {
                fastBall = 0;
            }
        } else if (Mover.mode == 2) {
            if (getRangeOffset(2000, 3500) > 0) {
                fastBall = 1;
            } else {
                fastBall = 0;
            }
        } else if (getRangeOffset(1500, 2000) > 0) {
            fastBall = 1;
        } else {
            fastBall = 0;
        }
        int aligned;
        // The unit counts as aligned when the home point is within 1280 on the axis across the
        // marker direction.
        if (homeY <= y + 1280 && homeY >= y - 1280 && direction != 0 && direction != 4
                || homeX <= this.x + 1280 && homeX >= this.x - 1280 && (direction == 0 || direction == 4)) {
            aligned = 1;
        } else {
            aligned = 0;
        }
        int fastShot;
        if (team.isInHalf(marker.x, marker.y)) {
            if (getRangeOffset(600, 1800) > 0) {
                fastShot = 1;
            } else {
                fastShot = 0;
            }
        } else if (getRangeOffset(2000, 3500) > 0) {
            fastShot = 1;
        } else {
            fastShot = 0;
        }
        // Outside easy mode, alignment in mode 2 always allows the quick shot action.
        if (!GameState.easyMode && aligned != 0 && Mover.mode == 2) {
            fastShot = 1;
        }
        if ((GameState.matchType == 99 || Board.state == 8) && Board.teams[GameState.playerIsHome ? Board.homeIndex : Board.awayIndex].selection == -1) {
            GameState.cameraLocked = true;
            GameState.pendingX = -1;
            GameState.pendingY = -1;
        }
        int action;
        // Ball height picks the band: 11520 and up is high, above 2560 is middle, and anything
        // lower uses the ground actions. Holding the ball always takes the ground band.
        if (aimZ >= 11520 && !withBall) {
            if (!diveMode) {
                if (!withBall && isFacingTarget(defaultHeading, direction) && aligned != 0) {
                    setAction(fastBall != 0 ? y > homeY ? 114 : 113 : 123);
                } else if (direction != 0 && direction != 4) {
                    setAction(y > homeY ? 114 : 113);
                } else {
                    setAction(this.x > homeX ? 113 : 114);
                }
            } else {
                // The dive width follows the horizontal gap, with more than 2048 and more than
                // 1024 as the cut-offs.
                action = MathUtil.abs(aimX - this.x) > 2048 ? 128 : MathUtil.abs(aimX - this.x) > 1024 ? 122 : 116;
                setAction(action);
            }
        } else if (aimZ > 2560 && aimZ <= 11520 && !withBall) {
            if (!withBall && isFacingTarget(defaultHeading, direction) && aligned != 0) {
                if (fastShot != 0 && aimZ <= 5760) {
                    setAction(y > homeY ? 126 : 127);
                } else {
                    setAction(fastBall != 0 ? 115 : y > homeY ? 100 : 101);
                }
            } else if (direction != 0 && direction != 4) {
                setAction(y > homeY ? 100 : 101);
            } else {
                setAction(this.x > homeX ? 101 : 100);
            }
        } else if (withBall || !isFacingTarget(defaultHeading, direction) || aligned == 0) {
            if (withBall) {
                Unit target;
                if (Unit.activeUnit2 != null) {
                    target = Unit.activeUnit2;
                } else {
                    target = Unit.allyUnit;
                }
                int upAction;
                int downAction;
                if (pressureDistance < 64000 && Mover.mode == 2) {
                    upAction = 126;
                    downAction = 127;
                } else {
                    upAction = 104;
                    downAction = 103;
                }
                setAction(y > target.y ? upAction : downAction);
                if (isWithinReach(6)) {
                    if (Mover.mode == 2 || Mover.mode == 8 || Mover.isInsideGoal()) {
                        if (Mover.mode == 2) {
                            if (direction != 0 && direction != 4) {
                                setAction(y > homeY ? 103 : 104);
                            } else {
                                setAction(this.x > homeX ? 104 : 103);
                            }
                        }
                    } else {
                        processTurn();
                        setAction(102);
                        if (Mover.mode == 6) {
                            downAction = 107;
                            setAction(downAction);
                        }
                    }
                } else if (target != null && (target.facing == 0 || target.facing == 4)) {
                    setAction(y <= target.y ? downAction : upAction);
                } else {
                    if (y <= target.y) {
                        downAction = upAction;
                    }
                    setAction(downAction);
                }
            } else {
                if (this.facing != 5 && this.facing != 6 || angleBetween(marker.x - this.x, marker.y - y) != 6 || turn >= 0) {
                    if (this.facing == 7 && angleBetween(marker.x - this.x, marker.y - y) == 6) {
                        this.facing -= 2;
                    }
                } else {
                    this.facing += 2;
                }
                if (Unit.activeUnit2 == null && Mover.mode == 6) {
                    setAction(107);
                }
                if (direction != 0 && direction != 4) {
                    setAction(y > homeY ? 103 : 104);
                } else {
                    setAction(this.x > homeX ? 104 : 103);
                }
                if (GameState.charging) {
                    int laneX;
                    if (team.attacksRight) {
                        laneX = homeX - 5120;
                    } else {
                        laneX = homeX + 5120;
                    }
                    int index = 0;
                    int laneY;
                    // First path point past laneX in the attacking direction
                    while (true) {
                        // If none of the 300 points qualifies, laneY becomes 0 and laneX keeps the
                        // home offset of 5120.
                        if (index >= 300) {
                            laneY = 0;
                            break;
                        }
                        if (team.attacksRight ? Mover.pathX[index] <= laneX : Mover.pathX[index] >= laneX) {
                            laneX = Mover.pathX[index];
                            laneY = Mover.pathY[index];
                            break;
                        }
                        index++;
                    }
                    if (isWithinReach(6)) {
                        action = 102;
                        setAction(action);
                    } else if (direction != 0 && direction != 4) {
                        action = y > laneY ? 103 : 104;
                        setAction(action);
                    } else {
                        setAction(this.x > laneX ? 104 : 103);
                    }
                }
            }
        } else if (fastShot != 0) {
            setAction(y > homeY ? 126 : 127);
        } else {
            action = 102;
            setAction(action);
        }
        decisionState = 2;
        Unit leader = Unit.activeUnit2 != null ? Unit.activeUnit2 : Unit.allyUnit;
        // The listed actions keep the zero velocity set at entry, and every other action gets a
        // movement vector.
        if (actionId != 102 && actionId != 115 && actionId != 116 && actionId != 126 && actionId != 127 && actionId != 122 && actionId != 123 && actionId != 107) {
            if (withBall) {
                if (Unit.activeUnit2 != null && Unit.activeUnit2.mode2 == 0 || Unit.activeUnit2 == null && backupUnit == null) {
                    setFacing(LookupTables.viewWidthScaled, defaultHeading);
                } else if (Unit.activeUnit2 == null && backupUnit == null) {
                    int heading = this.facing;
                    int clamped = GameState.clamp((Mover.focus.velY > 0 ? -2 : 2) + heading, 0, 7);
                    setFacing(LookupTables.viewWidthScaled, clamped);
                } else {
                    int pointX;
                    int pointY;
                    // This holds only when this unit faces exactly opposite the leader. In that
                    // case it heads for the current path point, or for the point 4 ahead when
                    // backupUnit is set.
                    if (MathUtil.abs((leader.facing + 4 & 7) - this.facing) <= 0) {
                        pointX = Mover.pathX[Mover.pathIndex];
                        pointY = Mover.pathY[Mover.pathIndex];
                    } else if (backupUnit != null) {
                        pointX = Mover.pathX[Mover.pathIndex + 4];
                        pointY = Mover.pathY[Mover.pathIndex + 4];
                    } else {
                        int leaderX = Unit.activeUnit2.x;
                        pointX = Unit.activeUnit2.velX * 3 + leaderX;
                        pointY = Unit.activeUnit2.y + Unit.activeUnit2.velY * 3;
                    }
                    int heading = angleBetween(pointX - this.x, pointY - y) & 7;
                    setFacing(LookupTables.viewWidthScaled, heading);
                }
            } else {
                // The stat adjustment runs from -120 at groundLevel 50 to +80 at 99, and flag 0x80
                // adds 15.
                int speed = LookupTables.viewHeightScaled + statToRange(groundLevel, -120, 80);
                if ((flags & 0x80) != 0) {
                    speed += 15;
                }
                // The bound is compared at 1.5 times the field edge in 1/256 units, but homeY is
                // set to 1 times the edge.
                if (homeY < (GameState.fieldTop << 8) * 3 / 2) {
                    homeY = GameState.fieldTop << 8;
                } else if (homeY > (GameState.fieldBottom << 8) * 3 / 2) {
                    homeY = GameState.fieldBottom << 8;
                }
                if (!team.isInHalf(homeX, homeY)) {
                    // A home point outside the unit's own half is moved to x = 135168 on the side
                    // given by facesLeft.
                    homeX = team.attacksRight ? -135168 : 135168;
                }
                // Speed scales with distance to home: speed 100 at distance 15360 gives 100 *
                // 15360 / 7680 / 2 = 100. Dive actions 128 and 122 head sideways, actions 101, 113
                // and 104 head down, and all others head up.
                setFacing(speed * GameState.distance(homeX - this.x, homeY - y) / 7680 / 2,
                        diveMode && (actionId == 128 || actionId == 122) ? team.attacksRight ? 2 : 6 : actionId != 101 && actionId != 113 && actionId != 104 ? 0 : 4);
            }
            velX = offsetX;
            velY = offsetY;
        }
    }

    // Maps a vector to one of eight directions: 0 up, 2 right, 4 down, 6 left, odd values the diagonals.
    public static int angleBetween(int dx, int dy) {
        int direction = 4;
        if (dx == 0) {
            if (dy <= 0) {
                direction = 0;
            }
        } else if (dy == 0) {
            direction = dx > 0 ? 2 : 6;
        } else {
            // The ratio is in 1/256 steps. |dy/dx| of 93/256 or less counts as horizontal, and
            // 703/256 or more counts as vertical. For example, (256, 90) gives 2, and (256, 800)
            // gives 4 because positive dy points down. A zero vector returns 0.
            int slope = (dy << 8) / dx;
            if (slope < 0) {
                slope = -slope;
            }
            if (slope <= 93) {
                direction = dx > 0 ? 2 : 6;
            } else if (slope >= 703) {
                if (dy <= 0) {
                    direction = 0;
                }
            } else {
                direction = dx > 0 ? dy > 0 ? 3 : 1 : dy > 0 ? 5 : 7;
            }
        }
        return direction;
    }


    public static Unit[] units;
    private boolean pendingTurn2 = false;

    // Maps a vector to one of 8 directions, 0 = up, counting clockwise.
    private static int angleBetweenWideVertical(int i, int i2) {
        int i3 = 0;
        if (i == 0) {
            i3 = i2 > 0 ? 4 : 0;
        } else if (i2 == 0) {
            i3 = i > 0 ? 2 : 6;
        } else {
            // |dy/dx| scaled by 256; dx = 10, dy = 5 gives 128, a diagonal. The divisor i is
            // nonzero on this branch.
            int ratio = (i2 << 8) / i;
            if (ratio < 0)
                ratio = -ratio;
            if (ratio <= 93) {
                i3 = i > 0 ? 2 : 6;
            } else if (ratio >= 443) {
                i3 = i2 > 0 ? 4 : 0;
            } else if (i > 0) {
                i3 = i2 > 0 ? 3 : 1;
            } else {
                i3 = i2 > 0 ? 5 : 7;
            }
        }

        return i3;
    }

    // Shortest signed step between two of 8 directions.
    public static int angleDelta(int i, int i2) {
        // For inputs 0..7 the result is in -3..4; from 7 to 0 gives -7 + 8 = 1.
        i = i2 - i;
        if (i > 4) {
            i -= 7;
            i--;
        } else if (i < -3) {
            i = (i += 7) + 1;
        }
        return i;
    }

    // Shortest signed step between two of 16 directions.
    private static int angleDelta16(int i, int i2) {
        // For inputs 0..15 the result is in -7..8; from 15 to 0 gives 1.
        i = i2 - i;
        if (i > 8) {
            i -= 15;
            i--;
        } else if (i < -7) {
            i = (i += 15) + 1;
        }
        return i;
    }

    public static boolean isFacingTarget(int i, int i2) {
        // True when the directions are at most one step apart, counting the 7/0 wrap.
        i2 -= i;
        return (i2 < 2 && i2 > -2) || i2 == 7 || i2 == -7;
    }

    public static boolean isFarDirection(int i, int i2) {
        // True when the directions are at most two steps apart, counting the wrap.
        i2 -= i;
        return (i2 < 3 && i2 > -3) || i2 > 5 || i2 < -5;
    }

    /**
     * Writes the step of length i for an 8-way direction into the shared offsetX/offsetY; any
     * other direction leaves them unchanged.
     */
    public static void setFacing(int i, int i2) {
        switch (i2) {
            case 0: {
                offsetX = 0;
                offsetY = -i;
                return;
            }

            case 1: {
                // 362/512 is about 0.707, so i = 100 gives (70, -70).
                i2 = ((offsetX = i * 362 >> 9));
                offsetY = -i2;
                return;
            }

            case 2: {
                offsetX = i;
                offsetY = 0;
                return;
            }

            case 3: {
                offsetY = offsetX = i * 362 >> 9;
                return;
            }

            case 4: {
                offsetX = 0;
                offsetY = i;
                return;
            }

            case 5: {
                i2 = ((offsetY = i * 362 >> 9));
                offsetX = -i2;
                return;
            }

            case 6: {
                offsetX = -i;
                offsetY = 0;
                return;
            }

            case 7: {
                i2 = ((offsetX = -(i * 362 >> 9)));
                offsetY = i2;
                return;
            }
        }
    }

    /**
     * Like setFacing but for 16 directions; 98/256 and 237/256 are about 0.383 and 0.924.
     */
    public static void setVelocityByDir16(int i, int i2) {
        switch (i2) {
            case 0: {
                offsetX = 0;
                offsetY = -i;
                return;
            }

            case 1: {
                offsetX = i * 98 >> 8;
                // The product is negated before the arithmetic shift, so it rounds toward minus
                // infinity; i = 1 gives -1 here but 0 for the positive form.
                offsetY = -(i * 237) >> 8;
                return;
            }

            case 2: {
                offsetY = -(offsetX = i * 362 >> 9);
                return;
            }

            case 3: {
                offsetX = i * 237 >> 8;
                offsetY = -(i * 98) >> 8;
                return;
            }

            case 4: {
                offsetX = i;
                offsetY = 0;
                return;
            }

            case 5: {
                offsetX = i * 237 >> 8;
                offsetY = i * 98 >> 8;
                return;
            }

            case 6: {
                offsetY = offsetX = i * 362 >> 9;
                return;
            }

            case 7: {
                offsetX = i * 98 >> 8;
                offsetY = i * 237 >> 8;
                return;
            }

            case 9: {
                offsetX = -(i * 98) >> 8;
                offsetY = i * 237 >> 8;
                return;
            }

            case 10: {
                i2 = ((offsetX = -(offsetY = i * 362 >> 9)));
                return;
            }

            case 11: {
                offsetX = -(i * 237) >> 8;
                offsetY = i * 98 >> 8;
                return;
            }

            case 12: {
                offsetX = -i;
                offsetY = 0;
                return;
            }

            case 13: {
                offsetX = -(i * 237) >> 8;
                offsetY = -(i * 98) >> 8;
                return;
            }

            case 14: {
                offsetY = offsetX = -(i * 362 >> 9);
                return;
            }

            case 15: {
                offsetX = -(i * 98) >> 8;
                offsetY = -(i * 237) >> 8;
                return;
            }

            case 8: {
                offsetX = 0;
                offsetY = i;
                return;
            }
        }
    }

    private static void setAngleTarget(int i, int i2) {
        setFacing(i, i2);
        // Rescales the step to length i exactly; the check avoids dividing by zero.
        i2 = GameState.distance(offsetX, offsetY);
        if (i2 != 0) {
            offsetX = offsetX * i / i2;
            offsetY = offsetY * i / i2;
        }
    }

    private void chooseTarget(int i, int i2) {
        // State 40 ignores new targets.
        if (actionState4 == 40)
            return;

        int heading = angleBetween(i - x, i2 - y);
        int distToCur = GameState.distance(x - i, y - i2);
        // Heading changes only for targets more than 1024 away.
        if (distToCur > 1024) {
            targetDirection = heading;
        }

        actionState4 = 1;

        this.targetX = i;
        this.targetY = i2;
        // Overwritten below on the moving path; this value stays only when the method returns
        // early.
        this.actionType = (distToCur < 3840 ? 1 : 0);

        if (GameState.distance(this.targetX - x, this.targetY - y) <= arriveRadius) {
            actionReady = true;
            velX = 0;
            velY = 0;
        } else {
            // Ready when the current step would move away from the target.
            actionReady = MathUtil.abs(this.targetX - (x + velX)) + MathUtil.abs(this.targetY - (y + velY))
                    > MathUtil.abs(this.targetX - x) + MathUtil.abs(this.targetY - y);
        }

        if (actionReady) {
            // Move modes 4 and 5 queue the arrival instead of idling.
            if (Board.phase != 5 && Board.phase != 4) {
                startIdle(true);
            } else {
                actionState4 = (Board.phase == 5 ? 41 : 42);
                busy = true;
                pendingTurn2 = true;
            }
            return;
        }

        // In move mode 0 a target under 2560 away stops the unit instead of moving it.
        if (distToCur < 2560 && Board.phase == 0) {
            actionReady = true;
            startIdle(false);
            return;
        }

        actionType = (distToCur < 12800 ? 1 : 0);
        actionReady = false;
        actionDone = true;
        actionTimestamp = 0;
    }

    public final void setPercentOffset(int i) {
        // Game mode 1 always gives 0.
        if (GameState.gameMode == 1) {
            this.percentOffset = 0;
        } else {
            this.percentOffset = i;
        }
        this.healthPercent = this.percentOffset;
        // Percent 0 maps to 101, percent 100 to 1.
        this.poseIndex = poseForPercent(101 - this.healthPercent);
    }

    public final int getTableValue(int i) {
        int unitType = team.side;

        // Each team holds 3150 entries, 30 rows of 105; the row wraps by the type count.
        int row = GameState.lineups[unitType][this.slot] % GameState.squadSizes[unitType];
        // Only columns 0..24 and 37..39 are stored encoded.
        boolean enhanced = (i >= 0 && i <= 24) || (i >= 37 && i <= 39);

        if (enhanced) {
            return (int) GameState.decodeValue(GameState.tableData[(unitType * 3150) + (row * 105) + i]);
        }

        return (int) GameState.tableData[(unitType * 3150) + (row * 105) + i];
    }

    public final void setTimerDelay(int i) {
        if (mode2 != 0)
            resetAction(false);
        // An absolute deadline, not a duration.
        actionTimestamp = Platform.currentTimeMillis() + i;
    }

    public final void setHeading(int i) {
        targetDirection = (i == -1 ? defaultHeading : i);

        if (team.controlType == 1)
            resetAction(false);
    }

    public final void resetSlot(int nD) {
        desiredDirection = nD;
        actionState3 = -1;

        // The entry is cleared by team index, not by slot.
        units[(team.side)] = null;
    }

    public static int x2;
    public static int y2;
    public static int _rheight;
    public static int _rwidth;
    public static boolean iNonTPlus1;
    public static int impulseX;
    public static int impulseY;
    public static boolean bCdistAboveGRIDWIDTHor10 = false;
    public static boolean bCdistAboveGRIDWIDTHor6Ors11 = false;
    public static boolean groundShot = false;
    private static int goalDistance;
    public static int fieldLimitX;
    private int aimSpread;
    public Board opponent;
    private int secondarySkill;
    private int longShotSkill;
    private int longAccuracy;
    public int shotSkill;
    public int angleCopyForNearestToBall;
    public int currentAction;
    public int unitMoveState;
    public int unitTargetZ;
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
        if (opponent.inPenaltyArea(this.x, this.y)) {
            skill = this.shotSkill;
        } else {
            skill = longShotSkill;
        }

        int accuracyLevel;
        if (opponent.inPenaltyArea(this.x, this.y)) {
            accuracyLevel = this.accuracy;
        } else {
            accuracyLevel = longAccuracy;
        }

        // Bit 4 of attackReady gives a 30% chance to lower the height input by 5120 (20 << 8).
        if ((attackReady & 4) != 0
                && MathUtil.randomRange(0, 100) < 30) {
            ball_or_kine_pos -= 5120;
        }

        if (skill > 85 && MathUtil.randomRange(0, 10) < 3) {
            ball_or_kine_pos -= 2560;
        }

        if (GameState.gameMode == 99) {
            Board.phaseTimer = Platform.ticks() + 50;
            Board.phaseFlag = false;
        }

        if (hasPossession()) {
            if (MathUtil.abs(Mover.focus.x) > 132608) {
                targetX = team.attacksRight ? 136448 : -136448;
            } else {
                if (team.playStyle == 0) {
                    targetX = team.attacksRight ? 173568 : -173568;
                } else {
                    targetX = team.attacksRight ? 135168 : -135168;
                }
            }

            if (team.wonBallPossessionLastRound == 0) {
                int depth = (team.toTeamCoord(this.x) >> 8) / 10 + (team.attacksRight ? -5 : 5);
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

                if (inputDir == -1 && GameState.inputDirection == this.facing) {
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
                            - LookupTables.gridColumns[(GameState.difficulty << 2) + accuracyLevel] * 10) {
                        targetY = GameState.goalMinY
                                - LookupTables.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
                                * 10 + 10;
                    } else {
                        if (targetY > GameState.goalMaxY
                                + LookupTables.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
                                * 10) {
                            targetY = GameState.goalMaxY
                                    + LookupTables.gridColumns[(GameState.difficulty << 2) + accuracyLevel]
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

                if ((GameState.getRandomNumber(0, 99) < statToRange(skill,
                        20, 80))
                        || (attackReady & 1) != 0) {
                    if (targetY < 0) {
                        targetY = -25 + GameState.getRandomNumber(0, 7);
                    } else {
                        targetY = 25 - GameState.getRandomNumber(0, 7);
                    }
                }
            }

            if ((GameState.getRandomNumber(0, 99) < statToRange(skill, 50,
                    15))
            && iNonTPlus1 && (iNearKineColumn || iNearNonKineColumn)) {
                if (targetY > 0) {
                    targetY = GameState.goalMaxY + 10;
                } else {
                    targetY = GameState.goalMinY - 10;
                }
            } else {
                // Aims within 15 inside a post are moved 12 toward that post.
                if (GameState.getRandomNumber(0, 99) < statToRange(skill,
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
            && GameState.getRandomNumber(0, 99) < statToRange(skill, 95,
                    100)) {
                targetY = GameState.getRandomNumber(GameState.goalMinY / 2,
                        GameState.goalMaxY / 2);
            }

            if (GameState.forcedAimActive) {
                int aimRange = statToRange(this.angleCopyForNearestToBall, 0, 0) / 10;
                int aimY = GameState.forcedAimY >> 8;

                targetY = GameState.getRandomNumber(-aimRange, aimRange)
                        + aimY;

                if (GameState.getRandomNumber(0, 99) < statToRange(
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
            if (GameState.getRandomNumber(0, 99) < statToRange(this.shotSkill,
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

            int goalAngle = angleBetween(team.toTeamCoord(135168) - this.x,
                    0 - this.y);
            int angleDiff = angleDelta(goalAngle, this.facing);
            int targetDist = GameState.distance(this.x - targetX,
                    this.y - targetY);
            boolean somePassCondition2;
            if (this.bNearestToBall) {
                somePassCondition2 = this.currentAction == 13;
            } else {
                // Otherwise the keeper must lie between player and target, be within 16384 (64 <<
                // 8) of the player, and be nearer the player than the target. This check runs only
                // on one draw in three of 0..2.
                int sox = opponent.players[0].x;
                int soy = opponent.players[0].y;
                int keeperDist = GameState.distance(sox - this.x, soy - this.y);
                somePassCondition2 = GameState.getRandomNumber(0, 2) == 0
                        && GameState.isBetween(sox, soy,
                        this.x, this.y, targetX,
                        targetY)
                        && keeperDist < 16384
                        && keeperDist < GameState.distance(sox - targetX, soy - targetY);
            }

            if (Board.phase == 7) {
                GameState.setPieceFlag = true;
            } else {
                GameState.setPieceFlag = false;
            }

            // Operator precedence matters here. The && chain binds first, so somePassCondition2
            // alone makes this true even when the phase, hold and keeper tests all fail.
            boolean someTestBool = Board.phase == 0
                    && team.wonBallPossessionLastRound == 1
                    && this.holdCount > 3
                    && MathUtil.abs(this.holdOffset) < 7
                    && GameState.distance(opponent.players[0].x
                    - ((opponent.attacksRight ? -1 : 1) * 528 << 8),
                    opponent.players[0].y) > 30720
                    && ((this.attackReady & 0x100000) != 0 || GameState.getRandomNumber(0, 1) == 0)
                    || somePassCondition2;

            // This veto overrides somePassCondition2 as well. With wonBallPossessionLastRound == 1
            // and the player near the opponent's goal, the second branch always runs.
            if (team.wonBallPossessionLastRound == 1
                    && opponent.inPenaltyArea(
                    this.x, this.y)) {
                someTestBool = false;
            }

            if ((!bNearestToBall && someTestBool)
                    || (bNearestToBall && bCdistAboveGRIDWIDTHor6Ors11)) {
                // pass or direct shot
                if (power < 6 && opponent.inPenaltyArea(this.x, this.y) && team.wonBallPossessionLastRound == 0) {
                    this.unitTargetZ = 0;
                } else {
                    this.unitTargetZ = GameState.getRandomNumber(0, accuracyLevel * 768 + 256)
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
                    if (opponent.inPenaltyArea(this.x, this.y)) {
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

                    if (this != team.players[0]) {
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

                // The new target is the player position plus the static offsetX/offsetY read
                // right after applyImpulse. Nothing that touches those statics may run between the
                // call and these two lines.
                targetX = this.x + offsetX;
                targetY = this.y + offsetY;

                this.reactReady = 4;
                this.unitMoveState = 3;
            } else {
                if (power < 3 && opponent.inPenaltyArea(this.x, this.y)
                        && team.wonBallPossessionLastRound == 0 && Board.phase != 8
                        && Board.previousPhase != 8 && GameState.gameMode != 99) {
                    this.unitTargetZ = 0;
                    groundShot = true;
                } else if (team.wonBallPossessionLastRound == 1) {
                    this.unitTargetZ = ball_or_kine_pos;
                    groundShot = false;
                } else {
                    groundShot = false;
                    int roll = GameState.getRandomNumber(0, 99);
                    if (team.inPenaltyArea(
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
                        } else if (roll < statToRange(skill, 85, 55)) {
                            basePower = GameState.getRandomNumber(100, 500) * level + 29952;
                        } else if (roll >= statToRange(skill, 50, 70)) {
                            basePower = 29952;
                        } else {
                            basePower = GameState.getRandomNumber(24952, 29952);
                        }
                    } else {
                        // Level 6 gives 9000..14200. Level 10 gives 29800..35000, which exceeds
                        // 24000 and is re-rolled by skill.
                        basePower = (level - 6) * 5200 + 9000 + GameState.getRandomNumber(0, 5200);
                        if (basePower > 24000) {
                            if (roll > statToRange(skill, 85, 95)) {
                                basePower = 24952;
                            } else if (roll > statToRange(skill, 75, 95)) {
                                basePower = GameState.getRandomNumber(300, 1500) * level + 29952;
                            } else {
                                basePower = GameState.getRandomNumber(24952, 29952);
                            }
                        }
                    }

                    this.unitTargetZ = basePower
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
                                    if (roll > statToRange(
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
                                        if (roll > statToRange(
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
                                        if (roll > statToRange(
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
                                    if (roll > statToRange(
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
                                        if (roll > statToRange(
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
                                        if (roll > statToRange(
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

                        this.unitTargetZ = forcedZ;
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

                        this.unitTargetZ = farZ;
                    }
                }

                int shotPower;
                if (team.wonBallPossessionLastRound == 0) {
                    if (this.unitTargetZ != 0
                            && Board.phase == 8) {
                        this.unitTargetZ += (7 - GameState.statLevel(skill))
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
                    int goalX = GameState.goalFrontX << 8;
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

                targetX = this.x + offsetX;
                targetY = this.y + offsetY;

                // Far from goal (over 160 << 8), the aim is pushed outward by half to the whole
                // jitter. Closer in, with an odd facing, the shot is redirected at the opponent
                // keeper.
                if (groundShot) {
                    int jitter = 20 - (skill / 5);
                    int jitterY = GameState.getRandomNumber(jitter - 1,
                            jitter + 1);
                    int goalDist = GameState.distance(team.toTeamCoord(135168) - this.x, 0 - this.y);

                    if (this != team.players[0] && goalDist > 40960) {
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
                                    (opponent.players[0].x - this.x) >> 8,
                                    (opponent.players[0].y - this.y) >> 8);

                            targetX = this.x + offsetX;
                            targetY = this.y + offsetY;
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

                this.unitMoveState = 4;
            }

            if (Board.phase != 7) {
                // (d + 5) / 10 rounds to the nearest ten. Example: 234 shows 23 and 235 shows 24.
                GameState.shotDistanceDisplay = (Board.shotDistance(this.x, this.y) + 5) / 10;
            } else {
                GameState.shotDistanceDisplay = 0;
            }

        } else {
            // no possession: move back into position
            this.unitMoveState = 3;

            bCdistAboveGRIDWIDTHor10 = false;

            // Without possession, a player inside fieldLimitX heads along the octant toward the
            // goal at 528 << 8. Outside it, the player takes the fixed direction 2 or 6.
            if (team.attacksRight ? this.x > -fieldLimitX << 8
                    : this.x < fieldLimitX << 8) {
                this.findTarget(angleBetween(((team.attacksRight ? 528 : -528) << 8) - this.x,
                        0 - this.y), 3);
            } else {
                this.findTarget(team.attacksRight ? 2 : 6, 3);
            }

            // The move target is read from the static x2/y2 right after findTarget.
            targetX = x2;
            targetY = y2;
            this.unitTargetZ = 0;
        }

        // This mode overrides every aim chosen above with the goal line and the special Y/Z
        // values.
        if (Board.phase == 8
                || GameState.gameMode == 99) {
            int goalX = GameState.goalFrontX << 8;
            targetX = (team.attacksRight ? 1 : -1) * goalX;
            targetY = GameState.specialTargetY;
            this.unitTargetZ = GameState.specialTargetZ >> 8;

            // map the height offset onto the shot height
            if (this.unitTargetZ <= 42) {
                this.unitTargetZ += 18;
            } else if (this.unitTargetZ <= 83) {
                this.unitTargetZ = (this.unitTargetZ << 1) - 9;
            } else if (this.unitTargetZ <= 89) {
                this.unitTargetZ = 186;
            } else if (this.unitTargetZ <= 99) {
                this.unitTargetZ = (this.unitTargetZ << 2) - 200;
            } else if (this.unitTargetZ <= 105) {
                this.unitTargetZ = 200;
            } else {
                this.unitTargetZ = 340;
            }

            this.unitTargetZ = this.unitTargetZ << 8;

            new StringBuffer("x ").append(targetX >> 8).append("  y  ").append(targetY >> 8).append("  z  ")
                    .append(this.unitTargetZ >> 8).append("  zOff  ").append(GameState.specialTargetZ >> 8);
            GameState.debugLog();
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

	public static int[][][] cardedPlayerIds;
	public static JSONObject[] cardEvents;
	
public final void attemptTackle(int tx,int ty,boolean tackleForced)
{
	boolean tackleOrdered;
	Unit vUnit= null;
	// A tackle is forced when flag 11 is set, controlMode is 0 and attackSide is -1. Otherwise the
	// caller's flag decides.
	if (GameState.isFlagSet(11)&& team.controlType==0&&team.direction==-1) {
		tackleOrdered=true;
	}
	else {
		tackleOrdered = tackleForced;
	}
	// A nonzero stuckTicks is what lets the actionType 8 branch below run.
	if (mode2== 1||isLeader||canSearch)
		stuckTicks=3;
	else
		stuckTicks=0;
	int targetFacing = angleBetween(tx - x, ty - this.y);
	int distToTarget = GameState.distance(x-tx,y-ty);
	int directionDiff = angleDelta(facing, targetFacing);
	// needsTarget is false only when no tackle is ordered and either matchPhase is nonzero, the
	// distance is at most 51200, or this unit is unitsBySlot for its team. For example, phase 0 at
	// distance 60000 on a non-slot unit gives true.
	boolean needsTarget = !(!tackleOrdered && (Board.phase!=0 || distToTarget<=51200 || unitsBySlot[team.side]==this));

	if (Unit.activeUnit2!=null)
		vUnit=Unit.activeUnit2;
	else if (backupUnit!=null)
		vUnit=backupUnit;
	// Because && binds tighter than ?:, the 10240 test applies only when directionDiff is 4 and
	// activeUnit2 is null. Every other case uses 12800.
	if ( ((directionDiff >-2 && directionDiff<2)||defaultHeading!=facing||armed2||canSearch||this==activeUnit||(directionDiff==4&&activeUnit2==null?(distToTarget>10240):(distToTarget>12800)))&&(vUnit==null||(slot==vUnit.sideIndex)||distToTarget>12800||team.direction==1||isLeader||(canFireLeft||canFireRight))||(slot==0&&currentAnimation!=14))
	{
		actionState4=1;
		if (distToTarget>1024)
		{
			// With exactly one fire side, the unit turns only if the target matches that side's
			// marker facing. canFireLeft selects awayMarker, and otherwise contactA is used.
			if (!canFireLeft&&!canFireRight||armed2||isFacingTarget((canFireLeft?awayMarker:contactA).facing, targetFacing))
				targetDirection=targetFacing;
		}
		targetX=tx;
		targetY=ty;
		attackOrdered = needsTarget;
		if (team.direction==-1&&this!=activeUnit&&vUnit!=null&&!vUnit.isFacing(x, y)&&distance<12800) {
			if (directionDiff==4) {
				actionType= team.direction == -1 && currentAnimation == 7 ? 1 : 2;
			} else {
				actionType = 1;
			}
		} else if (stuckTicks!= 0 && needsTarget) {
			actionPhase = 1;
			actionType = 8;
		} else {
			actionType = 0;
			actionPhase = 0;
		}
		// This overwrites the actionPhase set just above, so phases 1 and 0 only survive when
		// armed2 is set.
		if (!armed2)
			actionPhase=2;
	}
	else
	{
		targetDirection=defaultHeading;
		actionState4=1;
		targetX=tx;
		targetY=ty;
		if (directionDiff==4&&(team.direction!=-1||currentAnimation!=7))
			actionType = 2;
		else
			actionType = 1;
	}
	// keep the target inside the pitch bounds in these phases
	if (Board.phase!=0&&Board.phase!=3&&Board.phase!=5&&Board.phase!=1&&Board.phase!=4) {
	} else {
		// For example, a tx of 140000 becomes 135168.
		targetX = GameState.clamp(targetX, -135168, 135168);
		targetY = GameState.clamp(targetY, -86272, 86272);
	}
	actionReady=false;
	actionDone=true;
	actionTimestamp=0;
	// actionType 2 keeps the current facing, which cancels any turn chosen above.
	if (actionType==2&&facing!=targetDirection)
		targetDirection=facing;
}

public final void beginAction(int actionType)
{
	actionState4=13;
	this.actionType=actionType;
	actionReady=false;
	actionDone=true;
}

public final void setRole( int mode) {
	mode2= mode;
}

public final void setActionState(int state) {
	actionState4 = state;
}

public final void setFatigue(int actionState3) {
	this.actionState3 = actionState3;
}

public final void setPositionIndex(int positionIndex) {
	facing = positionIndex;
}

public final void setTargetIndex(int targetIndex) {
	targetDirection = targetIndex;
}

/**
 * Setting both fields leaves no turn pending.
 */
public final void resetPosition(int positionIndex) {
	facing = positionIndex;
	targetDirection = positionIndex;
}

/**
 * A cardType of 1 marks yellow, 2 or more marks red, and 0 clears both flags.
 */
public final void applyCard(int cardType) {
	byte slotId = GameState.lineups[this.team.side][this.slot];
	cardLevel = cardType;
	team.yellowCarded[slotId] = cardLevel == 1 ? true : false;
	(new StringBuffer("#### YELLOW CARD : ")).append(team.yellowCarded[slotId]);
	GameState.debugLog();
	team.redCarded[slotId] = cardLevel >= 2 ? true : false;
	(new StringBuffer("#### RED CARD : ")).append(team.redCarded[slotId]);
	GameState.debugLog();
	// In gameMode 8 no stats or events are recorded, but the team 0 tally below still runs.
	if (GameState.gameMode != 8) {
		if (cardLevel > 0) {
			if (MatchReport.eventsActive) {
				if (team.yellowCarded[slotId]) {
					GameState.debugLog();
					GameState.debugLog();
					(new StringBuffer("#### TEAM : ")).append(team.side);
					GameState.debugLog();
					(new StringBuffer("#### PLAYER NUMBER : ")).append(this.slot);
					GameState.debugLog();
					(new StringBuffer("#### PLAYER ID : ")).append(slotId);
					GameState.debugLog();
					(new StringBuffer("#### NAME : ")).append(GameState.playerNames[this.team.side][slotId]);
					GameState.debugLog();
					cardedPlayerIds[this.team.side][yellowCardCount][0] = this.slot;
					yellowCardCount++;
				} else if (team.redCarded[slotId]) {
					GameState.debugLog();
					GameState.debugLog();
					(new StringBuffer("#### TEAM : ")).append(team.side);
					GameState.debugLog();
					(new StringBuffer("#### PLAYER NUMBER : ")).append(this.slot);
					GameState.debugLog();
					(new StringBuffer("#### PLAYER ID : ")).append(slotId);
					GameState.debugLog();
					(new StringBuffer("#### NAME : ")).append(GameState.playerNames[this.team.side][slotId]);
					GameState.debugLog();
					cardedPlayerIds[this.team.side][redCardCount][1] = this.slot;
					redCardIssued[this.team.side][this.slot] = true;
					redCardCount++;
				}
			} 
			else {
				// If a put throws, the event is dropped and statusEventCount does not advance.
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mainTeamId", team.side);
					jsonObject.put("displayPlayerName", GameState.playerNames[team.side][slotId]);
					jsonObject.put("time", GameState.matchMinute());
					if (team.yellowCarded[slotId]) {
						jsonObject.put("displayStatus", "YELLOW");
					} else if (team.redCarded[slotId]) {
						jsonObject.put("displayStatus", "RED");
					}
					cardEvents[statusEventCount] = jsonObject;
					statusEventCount++;
				} catch (Exception e) {
				}
			}
		}
	}
	// Only team 0 updates NetState.eventTable.
	if (team.side == 0) {
		if (team.yellowCarded[slotId]) {
			AbilityScreen.eventTable[slotId][2]++;
		}
		if (team.redCarded[slotId]) {
			AbilityScreen.eventTable[slotId][3]++;
		}
	}
}

public final boolean isWithinReach(int reach) {
	return Mover.isNearPath(x, y, reach);
}

    public int shellCount2;
    private long idleStartTime;

    /**
     * Sets actionId and visible, chooses baseFrame in the first switch and frameOffset with the
     * flip in the second, and then calls setAnim only when the second switch handles the action.
     */
    public final void setAction(int nextAction)
    {
        // pendingDirection2 survives only into actions 90 and 15. Any other action clears it to
        // -1.
        if(nextAction != 90 && nextAction != 15)
            pendingDirection2 = -1;
        actionId = nextAction;
        // Only the listed actions are visible by default. Actions 71 and 72 force visibility on
        // below, and 92 forces it off.
        visible = actionId == 0 || actionId == 1 || actionId == 23 || actionId == 24
                || actionId == 33 || actionId == 34 || actionId == 37 || actionId == 39
                || actionId == 61 || actionId == 57 || actionId == 32 || actionId == 56
                || actionId == 93;
        boolean nextActionPending = true;
        int baseFrame = 0;
        int moveDirection = -1;
        int range = 0;
        int angle = 0;
        
        // For action 13, angle points opposite the focus velocity and range points toward destX
        // and destY. Both are 8-step values, used below to pick and orient the frame.
        if(nextAction == 13){
            angle = angleBetween(-Mover.focus.velX, -Mover.focus.velY);
            range = angleBetween(destX - x, destY - y);
        }
        
        switch(nextAction)
        {
        default:
            break;

        case 0: // '\0'
            if(Camera.isCinematic() && (Board.currentUnit == this))
            {
                baseFrame = 609; // cutscene aim
                break;
            }
            // An idle animation already playing (10..14 or 620..624) is kept for 3000 ms after
            // idleStartTime, so a repeated idle call does not restart it.
            if(!locked && (animId >= 10 && animId <= 14 || animId >= 620 && animId <= 624) && Platform.currentTimeMillis() - idleStartTime < 3000L)
            {
                if(animId >= 10 && animId <= 14)
                    baseFrame = 10;
                else
                    baseFrame = 620;
                break;
            }
            if(slot == 0)
            {
                if(Board.currentUnit == this && (Board.gameMode) != 0)
                {
                    // Picking a new idle frame restarts the 3000 ms window checked above.
                    baseFrame = getRandomDelay();
                    idleStartTime = Platform.currentTimeMillis();
                } else
                if((Board.gameMode) == 4)
                {
                    baseFrame = 766;
                } else
                {
                    baseFrame = 735;
                }
                break;
            }
            if(((Board.gameMode) == 0))
            {
                baseFrame = getRandomDelay();
                idleStartTime = Platform.currentTimeMillis();
                break;
            }
            if((Board.gameMode) == 7)
            {
                if(locked)
                {
                    // Look up the queued event for this slot.
                    int i = 0;
                    // The body runs before the bound check, so slotEvents must hold at least one
                    // entry. Every entry is scanned, a later match for this slot overrides an
                    // earlier one, and baseFrame stays 0 when none match.
                    for(boolean escape = false; !escape; )
                    {
                        if(Board.slotEvents[i] != null && Board.slotEvents[i][1] == slot)
                        {
                            if(Board.slotEvents[i][0] == 2){
                                    baseFrame = 620;
                            }
                             else
                            if(Board.slotEvents[i][0] == 1){
                                    baseFrame = 604;
                            }
                        }
                        i++;
                        if(i >= Board.slotEvents.length)
                        {
                            escape = true;
                        }
                    }
                }
                else{
                    baseFrame = getRandomDelay();
                    idleStartTime = Platform.currentTimeMillis();
                }
                break;
            }
            // This applies to the current team's current slot once phase is 5 or more, except
            // phase 12.
            if(team.side == Board.currentTeamId
                    && slot == Board.currentSlot
                    && (Board.phase) >= 5
                    && (Board.phase) != 12)
            {
                if((Board.gameMode) == 3)
                {
                    baseFrame = 597;
                } else
                {
                    baseFrame = 609; // cutscene aim
                }
                break;
            }
            baseFrame = getRandomDelay();
            idleStartTime = Platform.currentTimeMillis();
            break;

        case 34: 
        case 1: // '\001'
        case 32:
            if(backupUnit != null && activeUnit != null && this == activeUnit && GameState.isAiming()
                    && (actionType == 3 || actionType == 7 || 32 == nextAction) && this != backupUnit)
            {
                if(32 != nextAction && 1 != nextAction)
                {
                    // moveDirection is a 16-step value. The 8-step facing is doubled to match it
                    // (facing 3 becomes 6), and savedFacing takes priority whenever the unit is
                    // standing still.
                    if(!((velX == 0) && (velY == 0)))
                        moveDirection = GameState.angleOf(velX, velY);
                    else if(savedFacing != -1)
                        moveDirection = savedFacing;
                    else
                        moveDirection = facing << 1;
                } else
                {
                    if(!((velX == 0) && (velY == 0)))
                        moveDirection = GameState.angleOf(velX, velY);
                    else if(savedFacing != -1)
                        moveDirection = savedFacing;
                    else
                        moveDirection = facing << 1;
                }
            } else if(actionType != 8 && actionType != 0 || backupUnit == null || this == backupUnit)
            {
                if(backupUnit != null && this == backupUnit && team == Board.playerTeam)
                {
                    if(cachedAngle != -1 && team == Board.playerTeam){
                            moveDirection = cachedAngle;
                    } else if(GameState.distance(Mover.focus.x - x, Mover.focus.y - y) < 1280) {
                        if(!((velX == 0) && (velY == 0)))
                            moveDirection = GameState.angleOf(velX, velY);
                        else if(savedFacing != -1)
                            moveDirection = savedFacing;
                        else
                            moveDirection = facing << 1;
                    } else moveDirection = GameState.angleOf(Mover.focus.x - x, Mover.focus.y - y);
                } else
                {
                    if(!((velX == 0) && (velY == 0)))
                        moveDirection = GameState.angleOf(velX, velY);
                    else if(savedFacing != -1)
                        moveDirection = savedFacing;
                    else
                        moveDirection = facing << 1;
                }
            } else
            {
                if(!((velX == 0) && (velY == 0)))
                    moveDirection = GameState.angleOf(velX, velY);
                else if(savedFacing != -1)
                    moveDirection = savedFacing;
                else
                    moveDirection = facing << 1;
            }
            // The player team's activeUnit always takes cachedAngle, overriding the choice made
            // above.
            if(activeUnit != null && team != null && team.playing && this == activeUnit && team == Board.playerTeam)
                moveDirection = cachedAngle;
            if(GameState.aimDirection != -1 && !GameState.isAiming())
                if(activeUnit2 != null && this == activeUnit2 && team == Board.playerTeam)
                    moveDirection = GameState.aimDirection << 1;
            // The opponent team never reuses savedFacing. A stationary opponent falls back to its
            // facing.
            if(team == Board.opponentTeam)
                if(!((velX == 0) && (velY == 0)))
                    moveDirection = GameState.angleOf(velX, velY);
                else
                    moveDirection = facing << 1;
            // Remembered so that a later call with zero velocity keeps this direction. It is
            // cleared below for every action except 1 and 32.
            savedFacing = moveDirection;
            // Every branch gives 30. For actions 1 and 32 the frame is later replaced by a
            // frame-table lookup.
            if(canTurn)
                baseFrame = 30;
            else
            if(armed2)
                baseFrame = 30;
            else
                baseFrame = 30;
            break;
        
        case 2: // '\002'
        case 3: // '\003'
            if(armed2)
                baseFrame = 238;
            break;

        case 4: // '\004'
        case 5: // '\005'
            if(armed2)
            {
                if(stance2 == 0)
                    baseFrame = 210;
                else
                if(stance2 == 3)
                    baseFrame = 218;
                else
                    baseFrame = 214;
            } else
            {
                baseFrame = 234;
            }
            break;


        case 6: // '\006'
        case 7: // '\007'
            if(armed2)
                baseFrame = 228;
            else
                baseFrame = 231;
            break;

        case 8: // '\b'
        case 9: // '\t'
            baseFrame = 246;
            break;

        case 10: // '\n'
            baseFrame = 625;
            break;

        case 11: // '\013'
            // Frame 335 is used when stage 0 has power of at least 5, or when another unit already
            // holds this team's slot in unitsBySlot. Otherwise the frame is 315.
            if(team.kickoffStage == 0 && (power) >= 5 || unitsBySlot[team.side] != null && unitsBySlot[team.side] != this)
                baseFrame = 335;
            else
                baseFrame = 315;
            break;

        case 12: // '\f'
            baseFrame = 325;
            break;

        case 13: // '\r'
            // Frame 590 needs the unit to face back toward the focus horizontally, on its team's
            // side. The focus must also be inside the team or arena area, with z between 2560 and
            // 9728.
            if((team.attacksRight && facing > 0 && facing < 3 && Mover.focus.x > x
                    || !team.attacksRight && facing > 4 && facing <= 7 && Mover.focus.x < x)
                    && (team.inPenaltyArea(Mover.focus.x, Mover.focus.y) || arena.inPenaltyArea(Mover.focus.x, Mover.focus.y))
                    && Mover.focus.z <= 9728 && Mover.focus.z >= 2560)
                baseFrame = 590;
            else if(MathUtil.abs(angleDelta(angle, range)) < 3) 
                baseFrame = 580;
            else
                baseFrame = 585;
            break;

        case 14: // '\016'
            baseFrame = 565;
            break;

        case 15: // '\017'
            baseFrame = 575;
            cancelRequested = true;
            break;

        case 16: // '\020'
            baseFrame = 442;
            break;

        case 17: // '\021'
            baseFrame = 110;
            break;

        case 18: // '\022'
            // A cachedScore above 3840 takes priority over the power check.
            if(cachedScore > 3840)
                baseFrame = 320;
            else if((power) < 3)
                baseFrame = 376;
            else
                baseFrame = 330;
            break;

        case 19: // '\023'
        case 20: // '\024'
            baseFrame = 340;
            break;

        case 21: // '\025'
        case 22: // '\026'
            baseFrame = 360;
            break;

        case 23: // '\027'
            baseFrame = 15;
            int angle1 = angleBetween(velX, velY);
            // A turn of under 2 steps from facing gives frame 0, over 2 steps gives 70, and
            // exactly 2 keeps 15.
            if(MathUtil.abs(angleDelta(facing, angle1)) < 2)
            { 
                baseFrame = 0;
            } else 
            if(MathUtil.abs(angleDelta(facing, angle1)) > 2)
                baseFrame = 70;
            break;


        case 24: // '\030'
            baseFrame = 5;
            break;

        case 25: // '\031'
        case 26: // '\032'
            baseFrame = 352;
            break;

        case 27: // '\033'
        case 28: // '\034'
            baseFrame = 363;
            break;

        case 29: // '\035'
        case 30: // '\036'
            if(stance2 == 0)
                baseFrame = 545;
            else
            if(stance2 == 3)
                baseFrame = 555;
            else
                baseFrame = 550;
            break;

        case 31: // '\037'
            baseFrame = 105;
            break;

        case 33: // '!'
            baseFrame = 115;
            break;

        case 35: // '#'
            baseFrame = 140;
            break;

        case 36: // '$'
            baseFrame = 126;
            break;

        case 37: // '%'
            baseFrame = 135;
            break;

        case 38: // '&'
            baseFrame = 133;
            break;
                      
        case 39: // '''
            baseFrame = 609;
            break;

        case 40: // '('
            baseFrame = 525;
            break;

        case 46: // '.'
            baseFrame = 595;
            break;

        case 47: // '/'
            baseFrame = 420;
            break;

        case 48: // '0'
            if(GameState.getRandomNumber(0, 3) == 0)
                baseFrame = 152;
            else
                baseFrame = 154;
            break;

        case 49: // '1'
            baseFrame = 147;
            break;

        case 50: // '2'
            baseFrame = 590;
            break;

        case 51: // '3'
            baseFrame = 156;
            break;

        case 53: // '5'
            baseFrame = 142;
            break;

        case 54: // '6'
            baseFrame = 119;
            break;

        case 55: // '7'
            baseFrame = 117;
            break;

        case 56: // '8'
            baseFrame = 121;
            break;

        case 57: // '9'
            baseFrame = 144;
            break;

        case 60: // '<'
            baseFrame = 422;
            break;

        case 61: // '='
            baseFrame = 427;
            break;

        case 63: // '?'
            baseFrame = 432;
            break;

        case 69: // 'E'
            baseFrame = 376;
            break;

        case 70: // 'F'
            baseFrame = 371;
            break;

        case 71: // 'G'
            baseFrame = 120;
            visible = true;
            break;

        case 72: // 'H'
            baseFrame = 131;
            visible = true;
            break;

        case 80: // 'P'
            baseFrame = 166;
            break;

        case 90: // 'Z'
            baseFrame = 570;
            cancelRequested = true;
            break;

        case 92: // '\\'
            baseFrame = 162;
            visible = false;
            break;

        case 93: // ']'
            baseFrame = 157;
            break;

        case 102:
            baseFrame = 740;
            break;

        case 103:
            baseFrame = 746;
            break;

        case 104:
            baseFrame = 747;
            break;

        case 107:
                if(armed2)
            baseFrame = 764;
        else
            baseFrame = 105;
            break;

        case 108:
            baseFrame = 761;
            break;
        case 109:
            baseFrame = 762;
            break;
        case 110:
            baseFrame = 771;
            break;

        case 111: // 'o'
        case 112:
            baseFrame = 348;
            break;

        case 115: // 's'
            baseFrame = 752;
            break;

        case 116: // 't'
            baseFrame = 750;
            break;

        case 118: // 'v'
            baseFrame = 599;
            break;

        case 119: // 'w'
            baseFrame = 437;
            break;

        case 122: // 'z'
            baseFrame = 756;
            break;

        case 123: // '{'
            baseFrame = 754;
            break;

        case 124: // '|'
            baseFrame = 758;
            break;

        case 150: // '\226'
            baseFrame = 560;
            break;

        case 151: // '\227'
        case 152: // '\230'
            baseFrame = 344;
            break;

        case 154: // '\232'
        case 155: // '\233'
            baseFrame = 391;
            break;

        case 156: // '\234'
        case 157: // '\235'
            baseFrame = 395;
            break;

        case 158: // '\236'
            baseFrame = 381;
            break;

        case 159: // '\237'
        case 160: // '\240'
            baseFrame = 403;
            break;

        case 163: // '\243'
            baseFrame = 366;
            break;

        case 164: // '\244'
            if((power) < 3)
                baseFrame = 376;
            else
                baseFrame = 386;
            break;

        case 165: // '\245'
        case 166: // '\246'
            baseFrame = 399;
            break;

        case 167: // '\247'
        case 168: // '\250'
            baseFrame = 406;
            break;
        }
        // Only actions 1 and 32 keep savedFacing between calls.
        if(actionId != 1 && actionId != 32)
            savedFacing = -1;
        if(this.actionId == 1 || this.actionId == 32){
            // When no unit is active or in backup and the unit moves more than one 8-step away
            // from its facing, resetPosition is called with the velocity direction.
            if((Mover.mode == 1 || Mover.mode == 9) && ((velX != 0 || velY != 0)) && activeUnit2 == null && backupUnit == null){
                angle = angleBetween(velX, velY);
                if(MathUtil.abs(angleDelta(angle, facing)) > 1)
                {
                    resetPosition(angle);
                }
            }
        }
        
        // contactA and awayMarker are read without a null check in this branch. Both must be set
        // whenever aiFrozen is on and another unit, not this one, is activeUnit2 or backupUnit.
        if((this.actionId == 0 || this.actionId == 34 || this.actionId == 1 || this.actionId == 23 || this.actionId == 32) && aiFrozen){
            if(this.canFireRight || this.canFireLeft){
                    if(this == activeUnit2 || this == backupUnit){
                        if(this.actionId == 0){
                            baseFrame = 615;
                        } else baseFrame = 75;
                    } else {
                        if(activeUnit2 != null && this != activeUnit2 || backupUnit != null && this != backupUnit)
                        {
                            boolean xDir = false;
                            boolean bool3 = this.canFireRight;
                            Unit unitA = Unit.contactA;
                            // Is the other unit on the side this one faces?
                            switch(unitA.facing){
                            case 0:
                                if(awayMarker.x < unitA.x){
                                    xDir = true;
                                } else{
                                     xDir = false;
                                }
                                break;
                                
                            case 1:
                            case 2:
                            case 3:
                                if(awayMarker.y < unitA.y){
                                    xDir = true;
                                } else{
                                     xDir = false;
                                }
                                break;
                                
                            case 4:
                                if(awayMarker.x > unitA.x){
                                    xDir = true;
                                } else{
                                     xDir = false;
                                }
                                break;
                                
                            case 5:
                            case 6:
                            case 7:
                                if(awayMarker.y > unitA.y){
                                    xDir = true;
                                } else{
                                     xDir = false;
                                }
                                break;
                            }

                            // A marker facing 5..7 inverts the side test.
                            if(awayMarker.facing > 4)
                                if(xDir) xDir = false;
                                else xDir = true;
                            // Combining the side with canFireRight picks frame 60 or 55. The same
                            // side with the opposite fire flag swaps the two.
                            boolean state = xDir ^ bool3;

                            if(state){
                               baseFrame = 60;
                            } else baseFrame = 55;
                            
                        }
                    }
            }
        }
        if(activeUnit == this)
            if(team.targetIndex == -1 && baseFrame == 10 && GameState.isFlagSet(11))
                baseFrame = 55;
        // Wrap the facing relative to the camera into 0..7 (facing 1, rotation 3 gives 6). The
        // move direction is a 16-step value, so the camera rotation is doubled and the result is
        // wrapped into 0..15.
        int direction = facing - Camera.rotation() & 7;
        int direction2 = moveDirection - (Camera.rotation() << 1) & 0xf;
        boolean flipped;
        // Directions 5 to 7 have no frames of their own. They reuse the frames of 3 to 1,
        // mirrored, so direction 6 becomes offset 8 - 6 = 2 with the flip set.
        if(direction > 4)
        {
            flipped = true;
        } else
        {
            flipped = false;
        }
        int frameOffset = direction;
        
        label0:
            switch(nextAction)
            {
            case 2: // '\002'
                flipped = false;
                break;

            case 1: // '\001'
            case 32:
                    if(direction2 == -1 || (aiFrozen && (this.canFireRight || this.canFireLeft)))
                    {
                        // While aiFrozen and able to fire, the 16-step direction is halved to an
                        // 8-step offset. That offset is added to baseFrame later, instead of being
                        // looked up in a frame table.
                        frameOffset = direction2 / 2;
                        if(frameOffset > 4)
                            flipped = true;
                        else
                            flipped = false;
                        if(flipped)
                        {
                            frameOffset = 8 - frameOffset;
                            break;
                        }
                        break;
                    }
                    if(direction2 != -1)
                    {
                        // Sixteen-step mirroring: values above 8 reuse 16 - value (11 becomes 5,
                        // flipped). Each frame table is therefore indexed 0..8 and needs at least
                        // nine entries.
                        if(direction2 > 8)
                            flipped = true;
                        else
                            flipped = false;
                    }
                    if(flipped)
                        frameOffset = 16 - direction2;
                    else
                        frameOffset = direction2;
                    if(32 == nextAction)
                        baseFrame = frameTableC[frameOffset];
                    else
                        if(1 == nextAction)
                            if(armed2)
                                baseFrame = frameTableB[frameOffset];
                            else
                                baseFrame = frameTableA[frameOffset];
                    if(this == activeUnit && GameState.forceAimFrames){
                        baseFrame = frameTableC[frameOffset];
                    }
                break;

            case 3: // '\003'
                // Mirrors the 8-step direction and wraps it: direction 0 stays 0, direction 3
                // becomes 5.
                frameOffset = 8 - direction & 7;
                flipped = true;
                break;

            case 4: // '\004'
            case 9: // '\t'
            case 19:
            case 25:
            case 111:
            case 151:
            case 155:
            case 166:
                // Halving turns the 8-step direction into one of four offsets, 0..3, with no
                // mirroring.
                frameOffset = direction >> 1;
                flipped = false;
                break;

            case 5: // '\005'
            case 8: // '\b'
            case 20:
            case 26:
            case 112:
            case 152:
            case 154:
            case 165:
                // Precedence makes this (4 - (direction >> 1)) & 3. Direction 0 gives 0, direction
                // 2 gives 3, direction 6 gives 1, always flipped.
                frameOffset = 4 - (direction >> 1) & 3;
                flipped = true;
                break;

            case 6: // '\006'
            case 7: // '\007'
            case 21:
            case 22:
            case 27:
            case 28:
            case 159:
            case 160:
            case 161:
            case 162:
            case 167:
            case 168:
                if(flipped)
                {
                    // Precedence makes this (8 - direction) >> 1, so mirrored direction 6 gives
                    // offset 1.
                    frameOffset = 8 - direction >> 1;
                    break;
                }
                frameOffset = direction >> 1;
                break;

            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 23: // '\027'
            case 24: // '\030'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 34: 
            case 36: // '$'
            case 37: // '%'
            case 39: // '''
            case 40: // '('
            case 49: // '1'
            case 50: // '2'
            case 56: // '8'
            case 60: // '<'
            case 61: // '='
            case 63: // '?'
            case 69: // 'E'
            case 70: // 'F'
            case 90: // 'Z'
            case 93: // ']'
            case 118: // 'v'
            case 119: // 'w'
            case 150: // '\226'
            case 158: // '\236'
            case 163: // '\243'
            case 164: // '\244'
                if(flipped)
                    frameOffset = 8 - frameOffset;

                break;

            case 13: // '\r'
                // Frame 585 is oriented by angle. Frames 580 and 590 are oriented by range.
                if(baseFrame == 585)
                    frameOffset = angle & 7;
                else
                    frameOffset = range & 7;
                if(frameOffset > 4)
                    flipped = true;
                else
                    flipped = false;
                if(flipped)
                    frameOffset = 8 - frameOffset;
                break;

            case 72: // 'H'
                frameOffset = 0;
                flipped = true;
                break;

            case 33: // '!'
            case 35: // '#'
            case 38: // '&'
            case 48: // '0'
            case 53: // '5'
            case 92: // '\\'
                if(this.facing > 5 || this.facing < 2)
                    flipped = true;
                else
                    flipped = false;
                if(this.facing > 2 && this.facing < 7)
                    frameOffset = 1;
                else
                    frameOffset = 0;
                break;



            case 46: // '.'
                if(y > 0)
                {
                    if(x > Board.centerX)
                        flipped = true;
                    else
                        flipped = false;
                } else
                {
                    flipped = x > Board.centerX;
                    baseFrame = 596;
                }
                frameOffset = 0;
                break;

            case 47: // '/'
                frameOffset = y < 0 ? 0 : 1;
                flipped = x > 0;
                break;

            case 51: // '3'
                frameOffset = 0;

                break;

            case 54: // '6'
                frameOffset = 0;
                if(x < 0)
                    flipped = true;
                else
                    flipped = false;
                break;

            case 55: // '7'
                frameOffset = y < 0 ? 0 : 1;
                flipped = x < 0;
                break;

            case 57: // '9'
                frameOffset = 0;
                if( this.facing == 0){
                    baseFrame = 144;
                    flipped = true;
                } else {
                    if(this.facing > 4){                   
                        flipped = true;
                    } else {
                        flipped = false;
                    } 
                    if (this.facing == 1 || this.facing == 7){
                        baseFrame = 145;
                    } else if (this.facing == 3  || this.facing == 5){
                        baseFrame = 146;
                    }
                }
                break;

            case 0: // '\0'
                // Frame 597 is mirrored by position relative to referenceUnit, or left unmirrored
                // when there is none. It switches to 598 when y is negative.
                if(baseFrame == 597)
                {
                    if(Board.referenceUnit != null && x > Board.referenceUnit.x)
                        flipped = true;
                    else
                        flipped = false;
                    if(y < 0)
                        baseFrame = 598;
                    frameOffset = 0;
                    break;
                }

                if(flipped)
                    frameOffset = 8 - frameOffset;
                break;

            case 71: // 'G'
                frameOffset = 0;
                if(x > 0)
                    flipped = true;
                else
                    flipped = false;
                break;

            case 80: // 'P'
                frameOffset = facing == 2 ? 0 : 1;
                flipped = facing == 6;
                break;

            case 100: // 'd'
                baseFrame = 744;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 101: // 'e'
                baseFrame = 745;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 113: // 'q'
                baseFrame = 743;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 114: // 'r'
                baseFrame = 742;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 103: // 'g'
            case 104: // 'h'
                frameOffset = 0;
                flipped = (x > 0) ? true : false;
                break;

            case 102: // 'f'
            case 115: // 's'
            case 116: // 't'
            case 122: // 'z'
            case 123: // '{'
                frameOffset = (facing > 1 && facing < 7) ? 1 : 0;
                flipped = (x > 0) ? true : false;
                break;

            case 125: // '}'
                
                flipped = false;
                frameOffset = 0;
                if(Board.gameMode == 5)
                {
                    if(y < 0)
                    {
                        baseFrame = 173;
                        if(x > 0)
                            flipped = true;
                        else
                            flipped = false;
                    } else
                    {
                        baseFrame = 171;
                        if(x > 0)
                            flipped = true;
                        
                    }
                } else
                if(Board.gameMode == 6 || Board.gameMode == 7)
                {
                    if(facing == 6 || facing == 2)
                        baseFrame = 172;
                    else
                        baseFrame = 173;
                    if(facing > 4)
                        flipped = true;
                    else
                        flipped = false;
                }
                break;

            case 117: // 'u'
                // Team 0 uses frame 174, and any other team uses 175.
                baseFrame = team.side == 0 ? 174 : 175;
                frameOffset = 0;
                flipped = false;
                break;
                
            case 126: // '~'
                baseFrame = 776;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 127:
                baseFrame = 775;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 128:
                baseFrame = 773;
                flipped = (x > 0) ? true : false;
                frameOffset = 0;
                break;

            case 107:
                if(armed2) {
                    frameOffset = ((facing < 2) || facing > 6) ? 0 : 1;
                    flipped = ((facing > 4)) ? true : false;
                } else {
                    if(flipped == true)
                        frameOffset = 8 - frameOffset;
                }
                break;
                
            case 109:
                // A flipped 109 uses the next frame, then shares the zero offset with 108.
                if(flipped == true)
                    baseFrame += 1;
                // fall through
            case 108:
                frameOffset = 0;
                break;
                
            case 110:
            case 124:
                int angle2 = angleBetween(targetX - x, targetY - y);
                // A target direction of 3..5 selects the frame after baseFrame.
                baseFrame = ((angle2 > 2) && (angle2 < 6)) ? baseFrame + 1 : baseFrame;
                frameOffset = 0;
                break;

            default:
                // Actions without a case in this switch leave the current animation and flip
                // untouched, because setAnim is never called for them.
                nextActionPending = false;
                break;
        }

        // A slot-0 armed unit that is not the selected actor switches aiming off when it stands or
        // moves.
        if((actionId == 0 || actionId == 1) && slot == 0 && this != Mover.selected && this.armed2)
            Mover.setAimActive(false);         

        // The check for a cinematic comes before Board.currentUnit is read here, so currentUnit
        // must be set whenever a cinematic runs and this unit is a slot-0 unit other than
        // activeUnit.
        if(slot == 0 && this != activeUnit && Camera.isCinematic() && team != Board.currentUnit.team)
            frameOffset = 4;
        
        if(nextActionPending)
        {
            // actionPending tells setAnim that the mirroring changed. It is cleared right after
            // the call so that it applies to this call only.
            if(flipped != this.flipped)
                actionPending = true;
            this.flipped = flipped;
            int frame = baseFrame + frameOffset;
            if(this == activeUnit && 1 == this.actionId){
                GameState.isAiming();
            }
            // For actions 1 and 32, baseFrame already came from a frame table indexed by
            // frameOffset, so the offset is not added again. The aiFrozen firing path is the
            // exception, because there baseFrame was not taken from a table.
            if((32 != nextAction && 1 != nextAction) || (aiFrozen && (this.canFireRight || canFireLeft)))
                setAnim(frame, actionPending, visible);
            else
            setAnim(baseFrame, actionPending, visible);
            actionPending = false;
        }
    }


    public static Unit primaryTarget;
    public static Unit secondaryTarget;
    public static int actionState2 = -1;
    private static boolean attackQueued;

    public final boolean canPerform(int range) {
        boolean inRange = true;
        // Slot 0 is never checked, so slots needs at least 11 entries.
        for(int i = 1; i < 11; i++) {
            if(this.arena.players[i].active == 0 && GameState.distance(this.x - this.arena.players[i].x, this.y - this.arena.players[i].y) < range) {
                return inRange;
            }
        }
        return false;
    }
    
    public final void passBall(int targetX, int targetY, int actionType, boolean forced) {
        this.actionState4 = 2;
        actionState2 = forced ? 1 : 0;
        this.targetX = targetX;
        this.targetY = targetY;
        if(unitsBySlot[team.side] != null) {
            this.targetX = unitsBySlot[team.side].x;
            this.targetY = unitsBySlot[team.side].y;
            attackQueued = false;
        }
        if(Board.gameMode == 0) {
            if(unitsBySlot[team.side] != null && unitsBySlot[team.side] != this || forced) {
                // This receives the argument coordinates, not the fields that may have been
                // overwritten above.
                moveAlongBall(targetX, targetY, false);
            }
            // Higher critChance gives a tighter spread. For example, critChance 40 gives radius 3.
            // Offsets are shifted by 8, so each step is 256 units.
            int radius = 5 - this.critChance / 20;
            int dx = GameState.getRandomNumber(radius - 1, radius + 1);
            int dz = GameState.getRandomNumber(radius - 1, radius + 1);
            // Only non-leaders get the random scatter.
            if(this != this.team.players[0]) {
                this.targetX = GameState.getRandomNumber(this.targetX - (dx << 8), this.targetX + (dx << 8));
                this.targetY = GameState.getRandomNumber(this.targetY - (dz << 8), this.targetY + (dz << 8));
            }
            // keep the target inside the field bounds
            this.targetX = GameState.clamp(this.targetX, -FIELD_HALF_LENGTH, FIELD_HALF_LENGTH);
            this.targetY = GameState.clamp(this.targetY, -FIELD_HALF_WIDTH, FIELD_HALF_WIDTH);
        }
        this.actionType = actionType;
    }
    
    protected final void resetCounters() {
        this.pathStep = 0;
        this.attackCount = 0;
        this.deaths = 0;
        this.bonus = 0;
        this.attackCount2 = 0;
        this.actionCounter = 0;
        this.hits = 0;
        this.chargeLevel = 0;
        this.assists = 0;
        // The cooldown restarts at 60, not 0. This also clears the shared GameState.eventCounter.
        this.cooldown = 60;
        this.damageTaken = 0;
        this.elapsedTicks = 0;
        this.damageDealt = 0;
        this.killCount = 0;
        this.ballPickCount = 0;
        GameState.eventCounter = 0;
        this.claimed = false;
    }
    
    public final void recalcCondition() {
        if(this.active == 1) {
            return;
        }
        int prevPose = this.poseIndex;
        int prevPercent = this.percentOffset;
        // Example: elapsedTicks 6400 >> 5 gives 200; with a speed factor of 2 that is 100, halved
        // to 50.
        int hpFactor = (this.elapsedTicks >> 5) / GameState.getSpeedFactor() / 2;
        GameState.loadBoard();
        // The stat table is loaded once and shared; later calls reuse it.
        if(GameState.statTable == null) {
            ResourceLoader.open(String.valueOf('/') + 1);
            GameState.statTable = (int[][])ResourceLoader.readTable(4);
            ResourceLoader.close();
        }
        int baseCost = GameState.statTable[0][1];
        int baseOffset = GameState.statTable[0][2];
        int span = GameState.statTable[0][3];
        // The sum of base health and percentOffset can exceed 100, so it is clamped again. The
        // table divisor baseCost * span must not be zero.
        this.healthPercent = GameState.clamp(hpFactor * (span - (this.fireRate - baseOffset)) / (baseCost * span), 0, 100);
        this.healthPercent = this.healthPercent + prevPercent;
        this.healthPercent = GameState.clamp(this.healthPercent, 0, 100);
        this.poseIndex = poseForPercent(100 - this.healthPercent);
        // A claimed unit always shows pose 4, whatever its health.
        if(this.claimed) {
            this.poseIndex = 4;
        }
        if(prevPose != this.poseIndex) {
            loadStats(this.poseIndex);
        }
        int tm = this.team.side;
        // The health is stored under the mapped slot when findSlotIndex finds one, otherwise under
        // the raw slot byte. Both casts fit because health is 0 to 100.
        byte slotByte = GameState.lineups[tm][this.slot];
        byte mapped = GameState.findSlotIndex(tm, slotByte);
        if(mapped != -1) {
            this.team.healthBySlot[mapped] = (byte)this.healthPercent;
        } else {
            this.team.healthBySlot[slotByte] = (byte)this.healthPercent;
        }
    }
    
    public final int getFrameState() {
        // actionState 3 gives 4. States 2 and 1 give 3 and 1 for stance 1 or 4, otherwise 2 and 0.
        // Any other state gives 5.
        return this.actionState != 3 ? (this.actionState == 2 ? (this.stance != 1 && this.stance != 4 ? 2 : 3) : (this.actionState == 1 ? (this.stance != 1 && this.stance != 4 ? 0 : 1) : 5)) : 4;
    }
    
    public final boolean isReadyToMove() {
        // team.flags holds 16 entries per slot; only the first is tested.
        return this.mode2 != 10 && this.facing == this.targetDirection && (this.actionState4 == 0 || this.actionReady) && BoardScreens.getTimeMillis() >= this.actionTimestamp && (this.visible || this.enabled) && (this.team.flags[(this.slot << 4)] != 13 || this.armed2);
    }
    
    public final boolean isInCombat() {
        return this.actionState == 3 || (this.actionState == 2 || this.actionState == 1) && (this.stance == 1 || this.stance == 4);
    }
    
    public final void markRetreat() {
        if(this.arena.players[0].mode2 != 8) {
            this.actionState4 = 5;
        }
    }
    
    public final void markAttacking() {
        this.attackOrdered = true;
        // attackOrdered is set even when the leader's mode blocks the state change.
        if(this.arena.players[0].mode2 != 8) {
            this.actionState4 = 6;
        }
    }
    
    public final void updateBonus() {
        this.pendingAction = (primaryTarget == null && secondaryTarget == null && this.isLeader) ? 1 : -1;
    }

    private static final int FIELD_HALF_LENGTH = 118784;
    private static final int FIELD_HALF_WIDTH = 69888;

    private static long lastShotTime;
    public static int targetSlot;
    /**
     * The values used here are 0 (no charge), 3 (charge on key 6), 5 (pass or lob on key 11 or
     * 17), and 6 and 9 (key 16). Only one unit can charge at a time, because this field is static.
     */
    public static int chargeMode;
    public static int queuedSkill;
    public static long inputCooldownUntil;
    public static Unit trackedUnit;
    public static int trackedTicks;
    public static boolean attackReadyFlag = false;
    public static boolean releasePending = false;
    /**
     * Indexed by pathIndex2. A value of -1 means no direction has been recorded for that path yet.
     */
    private static int[] slotDirections;
    private static boolean cancelMove;
    private static boolean chargeStarted;
    private static boolean skipAttack;
    private static boolean skipDefend;
    /**
     * Both arrays are indexed by team.side.
     */
    public static Unit[] selectedUnits;
    public int formationLine;
    private int cachedValue;
    private int releaseAnim;
    public boolean released;
    private long waitUntil;
    public int skill;
    public int markedSlot;
    private long recoverTime;
    public int frameCounter = 0;
    public int idleAnim;
    public boolean lockedIn;
    private int trailIndex;
    private long releaseTime = 0L;
    private long cancelRequested2TimeStamp = 0L;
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
                    rCardData[index + 2] = (byte) DrawUtil.sprites[12].getAnimFrame(dir, 0);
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
                    rCardData[index + 2] = (byte) DrawUtil.sprites[12].getAnimFrame(6, 0);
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
                rCardData[index + 2] = (byte) DrawUtil.sprites[12].getAnimFrame(0, 0);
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

            if (this == Mover.selected) {
                // In phase 2 the selected unit alternates between action 80 and action 7 each time
                // an animation finishes. Velocity is zeroed on the way to 7 and set from
                // offsetX/offsetY on the way to 80.
                if (Board.phase == 2 && animEnded) {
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
                } else if (Board.phase == 12 && animId == 164 && animEnded) {
                    setPositionIndex(4);
                    setAngleTarget(195, facing);
                    velX = offsetX;
                    velY = offsetY;
                    setAction(1);
                }
            } else {
                if (isLeader && (Board.state == 0 && GameState.overlayState != 99
                        || Board.restartActive && Board.phase > 4 && !(GameState.isKeyPressed(11) | GameState.isKeyPressed(17) | GameState.isKeyPressed(6) | GameState.isKeyPressed(16)))) {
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
                            // Without attackReadyFlag the charge follows key 11, and with it key 17.
                            // Power is compared with 12 only before stepping, so this path does
                            // not clamp afterwards.
                            if ((!attackReadyFlag && GameState.isKeyPressed(11) || attackReadyFlag && GameState.isKeyPressed(17)) && power < 12) {
                                // Charge one power step every 45 time units
                                animTimer += GameState.frameTime;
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
                                        if (selectTarget()) {
                                            passBall(Board.passTargetX, Board.passTargetY, Board.passTarget.slot, attackReadyFlag);
                                        } else {
                                            findTarget(GameState.aimDirection, 0);
                                            passBall(targetX2, targetY2, targetSlot, attackReadyFlag);
                                        }
                                    } else {
                                        passBall(Board.passTargetX, Board.passTargetY, Board.passTarget.slot, attackReadyFlag);
                                        // A queued pass whose receiver is within 1280 of this
                                        // unit's target has its receiver state reset.
                                        if (GameState.distance(Board.passTarget.x - targetX, Board.passTarget.y - targetY) <= 1280) {
                                            Board.passTarget.resetAction(true);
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
                                skipAttack = isPathClear() && !attackReadyFlag;
                                if (!ResultScreen.done) {
                                    boolean replay = GameState.replayEnabled;
                                }
                            }
                            if ((!attackReadyFlag && GameState.isKeyPressed(11) || attackReadyFlag && GameState.isKeyPressed(17)) && power < 12) {
                                animTimer += GameState.frameTime;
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
                                skipAttack = isPathClear() && !attackReadyFlag;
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
                                    if (attackReadyFlag) {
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
                                    kickTo(targetX2, targetY2, 5120, attackReadyFlag);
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
                        if (GameState.isKeyPressed(6) && power < 12) {
                            animTimer += GameState.frameTime;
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
                                if (actionState4 == 4 && arena.inPenaltyArea(x, y)) {
                                    startAction(4, true);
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
                        if (!Board.restartActive && (GameState.isKeyPressed(11) || GameState.isKeyPressed(17) || GameState.isKeyPressed(6) || GameState.isKeyPressed(16))) {
                            if (slot == 0 && mode2 == 8) {
                                int secondLineEnd = -1;
                                int firstLineEnd = -1;
                                for (int i = 1; i < 11; i++) {
                                    if (firstLineEnd == -1 && team.players[i].formationLine != 1) {
                                        firstLineEnd = i - 1;
                                    }
                                    if (firstLineEnd != -1 && secondLineEnd == -1 && team.players[i].formationLine != 2) {
                                        secondLineEnd = i - 1;
                                    }
                                }

                                // Keys 11 and 17 pick a random receiver from the first run, the
                                // latter as a lob. Key 6 picks one from secondLineEnd up to slot
                                // 10.
                                if (GameState.isKeyJustPressed(11)) {
                                    Board.passTarget = team.players[GameState.getRandomNumber(1, firstLineEnd)];
                                    kickTo(Board.passTarget.x, Board.passTarget.y, 5120, false);
                                } else if (GameState.isKeyJustPressed(17)) {
                                    Board.passTarget = team.players[GameState.getRandomNumber(1, firstLineEnd)];
                                    kickTo(Board.passTarget.x, Board.passTarget.y, 5120, true);
                                } else if (GameState.isKeyJustPressed(6)) {
                                    Board.passTarget = team.players[GameState.getRandomNumber(secondLineEnd, 10)];
                                    kickTo(Board.passTarget.x, Board.passTarget.y, 5120, false);
                                }

                                // Resets the input timer and count so the next key sequence starts
                                // fresh.
                                GameState.inputTimer = 0L;
                                GameState.inputCount = 0;
                                GameState.inputTime = Platform.currentTimeMillis();

                            } else if (!canSearch && this != controlledUnit) {
                                if (armed) {
                                    if (mode2 == 13 && actionType == 1) {
                                        animEnded = true;
                                        releaseTime = 0L;
                                    }
                                    if (GameState.isKeyJustPressed(11) && mode2 != 13) {
                                        chargeMode = 5;
                                        power = 0;
                                        attackReadyFlag = false;
                                        GameState.charging = true;
                                    } else if (GameState.isKeyJustPressed(17) && mode2 != 13) {
                                        chargeMode = 5;
                                        power = 0;
                                        attackReadyFlag = true;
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
                                    if (arena.players[0].mode2 != 8) {
                                        boolean giveBonus;
                                        if (GameState.isKeyPressed(11)) {
                                            // Within 1280 of the opponent the unit marks a
                                            // retreat. The bonus follows only if pendingAction is
                                            // still 0 afterwards.
                                            if (distance <= 1280) {
                                                markRetreat();
                                                giveBonus = true;
                                            } else if (activeUnit2 != null) {
                                                moveToSlot(activeUnit2.slot);
                                                giveBonus = false;
                                            } else if (controlledUnit != null) {
                                                moveToSlot(controlledUnit.slot);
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
                                            attackReadyFlag = false;
                                        } else if (GameState.isKeyPressed(17)) {
                                            setFatigue(2);
                                            power = 6;
                                            attackReadyFlag = true;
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
                                attackReadyFlag = false;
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
                                    attackReadyFlag = true;
                                    GameState.charging = true;
                                } else if (team.controlType == 1) {
                                    chargeMode = 5;
                                    power = 0;
                                    attackReadyFlag = true;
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
                        } else if (slot == 0 && mode2 == 8 && cancelRequested2TimeStamp != 0L && Platform.currentTimeMillis() - cancelRequested2TimeStamp > 3000L) {
                            // No pass target picked within three seconds: pick one
                            cancelRequested2TimeStamp = 0L;
                            // Aims in direction 2 or 6 depending on which way the team attacks, at
                            // search depth 3.
                            findTarget(team.attacksRight ? 2 : 6, 3);
                            kickTo(targetX2, targetY2, 5120, false);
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
                    if (team.players[0].armed || arena.players[0].armed
                            || chargeMode == 0 && actionState3 != 2 && actionState3 != 4 && actionState3 != 3 && GameState.charging) {
                        GameState.charging = false;
                        GameState.aimDirection = -1;
                        chargeStarted = false;
                        skipAttack = false;
                        skipDefend = false;

                        // pendingDirection is dropped only in the slot-0 case, not when a charge
                        // merely ends.
                        if (team.players[0].armed || arena.players[0].armed) {
                            pendingDirection = -1;
                        }
                    }
                }

                if (armed && Board.state == 0) {
                    followTarget(this);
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
                        visible = false;
                        if (Board.state == 5 || Board.celebrating) {
                            Board.celebrantSlot = slot;
                            // The unit faces away from the focus unit by comparing their screen X
                            // positions. With no focus unit it is not flipped.
                            flipped = Board.focusUnit != null && Camera.getViewCamera().project(screenX, screenY, 0.0F)[0] > Camera.getViewCamera().project(Board.focusUnit.screenX, Board.focusUnit.screenY, 0.0F)[0];
                            setAnim(170, false, visible);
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
                    if (Mover.focus.z > 2560) {
                        setAction(118);
                    } else {
                        releaseTimer = 0;
                        team.sentOff[slot] = true;
                    }
                    if (actionId == 118 && animEnded) {
                        releaseTimer = 0;
                        team.sentOff[slot] = true;
                        locked = false;
                        Board.eventTimer = 0;
                    }
                    if (!Board.skipFall && (Mover.mode == 8 || Mover.mode == 2)) {
                        int halfHeight = sprite.getAnimation().frameHeight(super.frameIndex) / 2;
                        int lowerOffset = sprite.getAnimation().frameOffset(super.frameIndex) / 2 + halfHeight;
                        GameState.project(x, y, 0);
                        int upperHeight = GameState.heightBetween(GameState.projY, halfHeight + GameState.projY);
                        int lowerHeight = GameState.heightBetween(GameState.projY, lowerOffset + GameState.projY);
                        if (Mover.hitAdjusted) {
                            int roll = GameState.getRandomNumber(1, 100);
                            // Rows are chances per body band (0 top, 1 middle, 2 bottom). The roll
                            // must be below the entry, so a 0 entry never passes for a roll of 1
                            // or more. Row 1 applies only to event type 7 with flag 0x200 set on
                            // the focus unit.
                            int[][] chances = {{0, 95, 95}, {0, 90, 80}};
                            int row = Board.phase == 7 && Board.focusUnit != null && (Board.focusUnit.flags & 0x200) != 0 ? 1 : 0;

                            // Which band of the body the focus height falls in
                            int band = 2;
                            // For example, lowerHeight 30 and upperHeight 90 give a top threshold
                            // of 60*13/20 + 30 = 69 and a middle threshold of (30+30+90)/3 = 50.
                            // So z 70 is band 0, z 60 is band 1 and z 40 is band 2.
                            if (Mover.focus.z > (upperHeight - lowerHeight) * 13 / 20 + lowerHeight) {
                                band = 0;
                            } else if (Mover.focus.z > (lowerHeight + lowerHeight + upperHeight) / 3) {
                                band = 1;
                            }
                            if (roll < chances[row][band]) {
                                deflect(this);
                                // Only slots 1..10 are unlocked. Slot 0's flag is left as it is.
                                for (int i = 1; i < 11; i++) {
                                    team.players[i].locked = false;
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
                        trackedTicks += Mover.timeUnits;
                    }
                    if (pendingAction == 0 && !aiFrozen) {
                        // Marking: close to the marked opponent (under 2048), the unit holds its
                        // default heading if the ball is within one step, and otherwise moves at
                        // the ball with attackOrdered. Far from the marked opponent it takes the
                        // bonus near the ball, and otherwise always moves with the flag set.
                        Mover other = arena.players[markedSlot];
                        int otherDistance = GameState.distance(other.x - x, other.y - y);
                        if (mode2 == 9 && actionId == 0) {
                            animEnded = true;
                        }
                        team.assignMarker(slot, markedSlot);
                        if (otherDistance < 2048) {
                            if (GameState.distance(Board.ballX - x, Board.ballY - y) < maxSpeed) {
                                stopMoving();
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
                    if (animId != 174 && animId != 175 || !animEnded) {
                        switch (mode2) {
                            case 0:
                            case 1: {
                                // While an animation plays off screen, only the ball checks run.
                                // The break is reached only for actions 29 or 30 while armed, and
                                // it leads to finishAction below the switch.
                                if (!animEnded && !visible) {
                                    if (hasBall) {
                                        if (isReadyToStrike()) {
                                            retreat();
                                            return;
                                        }
                                        if (isLosingBall()) {
                                            processTurn();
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
                                    int roll = MathUtil.randomRange(0, 100);
                                    // facing + 4 & 7 is the opposite facing, e.g. 6 gives 2. Slot
                                    // 0 chases on a roll under 90. Other slots use the
                                    // aggression-based chance, cut to three fifths when
                                    // heightDelta is positive. For example, 30 becomes 18. The
                                    // target must also be within 5120.
                                    if (!isLeader && (slot != 0 || !team.inPenaltyArea(x, y)) && isFarDirection(facing + 4 & 7, activeUnit2.facing)
                                            && (roll < (slot == 0 ? 90 : statToRange(aggression, 17, 35) * (heightDelta <= 0 ? 5 : 3) / 5) && distance < 5120)) {
                                        enterChaseState();
                                        return;
                                    }
                                    beginTackle();
                                    return;
                                }
                                // Only the low three bits of the two directions are compared.
                                if ((targetDirection & 7) != (facing & 7) && canTurn) {
                                    if (isReadyToStrike()) {
                                        retreat();
                                        return;
                                    }
                                    if (isLosingBall()) {
                                        processTurn();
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
                                        resetAction(true);
                                        break;
                                    case 1:
                                        updateMovement();
                                        break;
                                    case 2:
                                        startAction(2, false);
                                        break;
                                    case 3:
                                        startAction(3, false);
                                        break;
                                    case 4:
                                        startAction(4, false);
                                        break;
                                    case 5:
                                        beginTackle();
                                        break;
                                    case 6:
                                        enterChaseState();
                                        break;
                                    case 8:
                                        beginBallHold();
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
                                    processTurn();
                                }
                                return;
                            }
                            case 2:
                            case 3:
                            case 4:
                                if (animEnded) {
                                    if (actionId != 47 && actionId != 36 && actionId != 50) {
                                        // Y beyond ±86272 sends the unit back to that limit on the
                                        // same X.
                                        if (y > 86272) {
                                            resetAction(true);
                                            attemptTackle(x, 86272, false);
                                        } else if (y < -86272) {
                                            resetAction(true);
                                            attemptTackle(x, -86272, false);
                                        } else if (mode2 == 3) {
                                            startRecovery(statToRange(attackDelay, 40, 25));
                                        } else {
                                            resetAction(true);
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
                                    // The kick of the ball at his feet: it goes at the contact frame.
                                    updateBallAction();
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
                                                animEnded = true;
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
                                if (super.frameIndex >= (actionId != 15 ? 3 : 2)) {
                                    decayImpulse();
                                }
                                if (velX == 0 && velY == 0) {
                                    return;
                                }
                                updateBallAction();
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
                                if (animEnded) {
                                    lastShotTime = Platform.currentTimeMillis();
                                    resetAction(true);
                                    return;
                                }
                                if (super.frameIndex > 2 && super.frameIndex <= strikeFrames + 2) {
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
                                if (animEnded) {
                                    if (activeUnit2 != null) {
                                        startRecovery(statToRange(attackDelay, 33, 16));
                                        return;
                                    }
                                    pendingAction = 1;
                                    resetAction(true);
                                    return;
                                }
                                if (super.frameIndex < lastSkillFrame) {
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
                                    stopMoving();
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
                                        Board.passTarget = Board.teams[team.side].players[targetSlot];
                                    }
                                    Board.cursorX = Board.passTarget.x;
                                    Board.cursorY = Board.passTarget.y;
                                    // The cursor first holds the receiver's pitch position, and is
                                    // then replaced by its projected screen position.
                                    GameState.project(Board.cursorX, Board.cursorY, 0);
                                    Board.cursorX = GameState.projX;
                                    Board.cursorY = GameState.projY;
                                }
                                if (animEnded) {
                                    if (actionId != 104 && actionId != 103) {
                                        int level = GameState.difficulty;
                                        if (actionId == 108 && Board.state == 0 && !team.inPenaltyArea(x, y) && slot != 0) {
                                            setRole(0);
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
                                        beginBallHold();
                                        return;
                                    }
                                }
                                return;
                            }
                            case 9:
                                // In this mode completion is driven by recoverTime, not by the
                                // animation. Once recovered, nothing further happens until
                                // startTime has also passed.
                                animEnded = recoverTime <= Platform.ticks();
                                if (animEnded) {
                                    velY = 0;
                                    velX = 0;
                                    if (actionId == 17) {
                                        playSpecialAnim();
                                        return;
                                    }
                                    if (startTime <= Platform.ticks()) {
                                        if (actionState4 == 5) {
                                            if (canTackle()) {
                                                beginTackle();
                                                return;
                                            }
                                            resetAction(true);
                                            return;
                                        }
                                        if (actionState4 != 1) {
                                            resetAction(true);
                                            return;
                                        }
                                        resetAction(true);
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
                                        processTurn();
                                    }
                                    if (!animEnded) {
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
                                if (visible) {
                                    if (animEnded) {
                                        if (facing != targetDirection) {
                                            updateMovement2();
                                            return;
                                        }
                                        switch (actionState4) {
                                            case 0:
                                                resetAction(true);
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
                                if (animEnded) {
                                    if (actionId == 36) {
                                        playSpecialAnim();
                                        return;
                                    }
                                    if (actionId == 48) {
                                        Mover.inputLocked = false;
                                        resetAction(true);
                                        return;
                                    }
                                    if (actionId != 55 && actionId != 35 && actionId != 36 && actionId != 54 && actionId != 92) {
                                        resetAction(true);
                                    }
                                    return;
                                }
                                moveToTarget();
                                return;
                            case 12:
                                if (animEnded && startTime <= Platform.ticks()) {
                                    if (idleAnim != 20) {
                                        resetAction(true);
                                        return;
                                    }
                                    setAction(33);
                                }
                                return;
                            case 13:
                                if (!animEnded && !visible) {
                                    return;
                                }
                                if (!GameState.isOnPitch(Mover.focus.x, Mover.focus.y, 0)) {
                                    setRole(0);
                                    setActionState(0);
                                    Mover.inputLocked = false;
                                    resetAction(true);
                                    return;
                                }
                                if (actionState4 == 13) {
                                    startAction();
                                    return;
                                }
                                if (actionType == 3) {
                                    turning = true;
                                    setActionPhase(1);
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
                                Mover.inputLocked = false;
                                computeThresholds(this);
                                released = true;
                                if (actionType == 3) {
                                    setAngleTarget(releaseAnim, facing & 7);
                                    Mover.focus.x += offsetX;
                                    Mover.focus.y += offsetY;
                                }
                                // The first release on a path records its facing. A type-3 release
                                // overwrites the entry below whatever it held.
                                if (this.pathIndex2 != -1 && slotDirections[this.pathIndex2] == -1) {
                                    slotDirections[this.pathIndex2] = facing;
                                }
                                if (actionState3 != -1) {
                                    setActionPhase(1);
                                }
                                if (actionType == 3) {
                                    if (this.pathIndex2 != -1) {
                                        slotDirections[this.pathIndex2] = facing;
                                    }
                                    Mover.turnReleased = true;
                                }
                                // Any release moves to action type 7 if an attack was ordered, and
                                // to 3 otherwise.
                                actionType = attackOrdered ? 7 : 3;
                                updateMovement();
                                releasePending = false;
                                return;
                            case 14:
                                if (animEnded) {
                                    if (actionState4 == 0) {
                                        cancelMove = false;
                                        queuedSkill = -1;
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
                                            startAction(actionState4, true);
                                            return;
                                        default:
                                            cancelMove = false;
                                            queuedSkill = -1;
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
                                if (animEnded) {
                                    switch (actionState4) {
                                        case 1:
                                            updateMovement();
                                            return;
                                        case 2:
                                        case 3:
                                        case 4:
                                            startAction(actionState4, true);
                                            return;
                                        default:
                                            resetAction(true);
                                            return;
                                    }
                                }
                                // Leaves the switch, so finishAction runs while the animation is
                                // still playing.
                                break;
                            default:
                                return;
                        }
                        computeThresholds(this);
                    }
                }
            }
        }
    }

    private static boolean possessionChanged;
    public static int passTargetX;
    public static int passTargetY;
    private static int oneTwoTimer;
    private static Unit oneTwoPasser;
    public static Unit oneTwoReceiver;
    public static int controlStepX;
    public static int controlStepY;
    public static int challengeIndex;
    private static int passLane;
    private static int presetAnchorY;
    private static int presetAttackMode;
    public static Unit passTarget;
    public static int queuedAction;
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
    public int shots;
    public int goals;
    private int yellowCards;
    public int redCards;
    private int tacklesAttempted;
    private int tacklesWon;
    public int fouls;
    public int touches;
    public int distanceRun;
    public int entryMinute;
    public int exitMinute;
    private int runStyle;
    private int flair;
    public int commandTarget;
    private boolean sprinting;
    public boolean hasMomentum;
    public boolean offPitch;
    public boolean isTackling;
    public boolean isHeading;
    private long actionStartTime;
    private int tiredness;
    public boolean isControlled;
    public boolean onRun;
    private boolean pendingTrick;
    private boolean isTurning;
    public int animState;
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
        velX = 0;
        velY = 0;
        unitMoveState = 0;
        actionType = 0;
        // In actor state 101 a stopped unit turns to face the ball, unless it is playing animation
        // 107.
        if (state == 101 && animState != 107) {
            direction = angleBetween(Mover.focus.x - x, Mover.focus.y - y);
        }
        targetDirection = direction;
        // A pending trick is used up only when the unit holds the ball. Otherwise it stays pending
        // and the idle animation plays.
        if (pendingTrick && hasBall) {
            pendingTrick = false;
            setAction(40);
        } else {
            setAction(0);
        }
        if (hasBall) {
            followTarget(this);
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
        this.unitTargetZ = toZ;
        GameState.distance(this.targetX - x, targetY - y);
        startKick();
    }

    // Fills the match statistics record; counters are capped at 99.
    protected final void writeStats(byte[] stats) {
        int minute = GameState.currentMinute();
        // The minute is capped at 120, so minutes played always fit a signed byte.
        int cappedMinute = minute <= 120 ? minute : 120;
        // Minutes played run up to the exit minute when the player has left, else up to the capped
        // current minute. For example, entry 60 and now 95 gives 35.
        stats[0] = (byte) ((exitMinute != 0 ? exitMinute : cappedMinute) - entryMinute);
        stats[1] = (byte) ((distanceRun >> 5) * 5 / GameState.distanceScale() / 1000);
        stats[2] = (byte) GameState.clamp(touches, 0, 99);
        stats[3] = (byte) GameState.clamp(passesAttempted, 0, 99);
        stats[4] = (byte) GameState.clamp(passesCompleted, 0, 99);
        stats[5] = (byte) GameState.clamp(shots, 0, 99);
        stats[6] = (byte) GameState.clamp(shotsOnTarget, 0, 99);
        stats[7] = (byte) GameState.clamp(goals, 0, 99);
        stats[8] = (byte) GameState.clamp(assists, 0, 99);
        stats[9] = (byte) GameState.clamp(tacklesAttempted, 0, 99);
        stats[10] = (byte) GameState.clamp(tacklesWon, 0, 99);
        stats[11] = (byte) GameState.clamp(fouls, 0, 99);
        stats[12] = (byte) GameState.clamp(yellowCards, 0, 99);
        stats[13] = (byte) GameState.clamp(redCards, 0, 99);
    }

    public final void takeControl() {
        if (controlledUnit != this) {
            if (controlledUnit != null) {
                // The switch time is recorded only when control passes from another unit, not on
                // the first take.
                lastSwitchTime = Platform.currentTimeMillis();
                controlledUnit.commandParam = -1;
                controlledUnit.commandTarget = -1;
                controlledUnit.isControlled = false;
                controlledUnit.onRun = false;
                controlledUnit.sprinting = false;
                controlledUnit.selected = false;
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
                selected = false;
            }
            controlSide = team.side;
            // A fresh take of control clears this side's switch history entry.
            switchHistory[controlSide] = -1;
            controlTicks = 0;
            controlMode = 0;
            pendingCommand = -1;
            GameState.showPlayerName(GameState.slotAt(team.side, slot));
        }
    }

    // Looks for a team mate in one of three lanes and sets the pass target point ahead of him.
    public final void choosePassTarget() {
        int goalX;
        // Coordinates are 8-bit fixed point (value << 8). The left-side goal value is a constant
        // rather than one derived from goalLineX.
        if (this.team.attacksRight) {
            goalX = GameState.goalFrontX << 8;
        } else {
            goalX = -135168;
        }
        int laneY = GameState.laneY << 8;
        int reach = GameState.passLength << 8;
        int height = GameState.passHeight;
        // Lane offsets below laneY are 60, 140 and 260 whole units.
        int nearLaneY = laneY + 15360;
        int midLaneY = laneY + 35840;
        int farLaneY = laneY + 66560;
        Unit receiver;
        // The mid lane is always tried first. Above the centre (y > 0) the far lane comes next,
        // below it the near lane. passLane records the order of the lane that matched (2 first, 1
        // second, 3 third), not its position.
        if (this.y > 0) {
            receiver = findNearestPlayer(this.team.side, false, goalX, midLaneY, reach, 30720);
            if (receiver == null) {
                receiver = findNearestPlayer(this.team.side, false, goalX, farLaneY, reach, 20480);
                if (receiver == null) {
                    receiver = findNearestPlayer(this.team.side, false, goalX, nearLaneY, reach, 20480);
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
            receiver = findNearestPlayer(this.team.side, false, goalX, midLaneY, reach, 30720);
            if (receiver == null) {
                receiver = findNearestPlayer(this.team.side, false, goalX, nearLaneY, reach, 20480);
                if (receiver == null) {
                    receiver = findNearestPlayer(this.team.side, false, goalX, farLaneY, reach, 20480);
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
            int radius = GameState.boxLineX << 8 << 1;
            // This uses the target point left over from the previous call.
            passTarget = this.team.players[this.team.nearestUnitIndex(passTargetX, Unit.passTargetY, true, true, false, false)];
            int candidate = -1;
            // Slot 0 and the passer are skipped. When several units qualify, the highest index
            // wins.
            for (int i = 1; i < 11; i++) {
                Board ownTeam = this.team;
                int unitX = this.team.players[i].x;
                int unitY = this.team.players[i].y;
                candidate = GameState.distance(((!ownTeam.attacksRight ? -GameState.boxLineX + 8 : GameState.boxLineX - 8) << 8) - unitX, 0 - unitY) >> 8 < radius && i != slot ? i : candidate;
            }
            if (candidate != -1) {
                receiver = this.team.players[candidate];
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
            int sideShift = MathUtil.abs(Mover.focus.y - receiver.y) / 20;
            boolean flipShift = this.y > 0 && this.team.attacksRight || this.y < 0 && !this.team.attacksRight;
            if (this.team.attacksRight) {
                passTargetX = GameState.clamp(lead + receiver.x, GameState.goalFrontX << 8, 135168);
            } else {
                passTargetX = GameState.clamp(receiver.x - lead, -135168, -GameState.goalFrontX << 8);
            }
            // The target's y is kept within ±|laneY|.
            Unit.passTargetY = GameState.clamp((flipShift ? -sideShift : sideShift) + receiver.y, -MathUtil.abs(laneY), MathUtil.abs(laneY));
            passTarget = receiver;
        }
        // Less accurate players get a wider random spread on the target point
        int spread = statToRange(accuracy, 3840, 0);
        passTargetX += GameState.getRandomNumber(-spread, spread);
        int previousY = Unit.passTargetY;
        Unit.passTargetY = GameState.getRandomNumber(-spread, spread) + previousY;
    }

    public final void gainPossession() {
        queuedAction = -1;
        challengeIndex = -1;
        Board.homeTeam.planReady = false;
        Board.awayTeam.planReady = false;
        if (!isScripted) {
            Board.awayTeam.resetPlan();
        }
        // The sound plays only in phase 9 or 1, and only when the ball is taken from an on-pitch
        // unit of the other team.
        if ((Mover.mode == 9 || Mover.mode == 1) && lastCarrier != null && lastCarrier != this && !lastCarrier.offPitch && lastCarrier.team.side != team.side) {
            GameState.playSound(83);
        }
        pendingSwitch = -1;
        switchBlocked = false;
        GameState.dribbleCount = 0;
        GameState.tapCount = 0;
        GameState.lastTapTime = 0L;
        lastDribbleTime = 0L;
        // Touches and the touch cooldown count only when the ball comes to a different unit, so a
        // carrier keeping the ball adds nothing.
        if (this != lastCarrier) {
            if (team.side == 0) {
                GameState.keeperHoldTime = 0;
            }
            if (team.side != Board.focusUnit.team.side && Board.restartType != 8) {
                Board.restartType = -1;
            }
            // Cooldowns sit in one flat array with 11 entries per team, so side 1 starts at index
            // 11.
            GameState.touchCooldown[slot + team.side * 11] = 30;
            touches++;
        }
        if (lastCarrier != null && lastCarrier.team.side != team.side) {
            GameState.passChain = 0;
        }
        possessionChanged = false;
        // The own team's press ends when the presser himself wins the ball, or when the new
        // carrier is not the team's runner.
        if (pressers[team.side] != null && (pressers[team.side] == this || !isRunner)) {
            if (pressers[team.side] == this) {
                GameState.playSound(91);
            }
            pressing[team.side] = false;
            pressers[team.side] = null;
        }
        if (pressers[opponentTeam.side] != null) {
            GameState.playSound(192);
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
            setAction(0);
            Mover.possessionTime = Platform.currentTimeMillis();
        }
        receiveState = 0;
        // The one-two state is cleared whoever gains the ball. The return move starts only when
        // the planned receiver gets it from a known passer.
        if (oneTwoActive) {
            if (this == oneTwoReceiver && oneTwoPasser != null) {
                oneTwoReturn = true;
                if (unitMoveState == 0) {
                    unitMoveState = 1;
                }
                oneTwoTimer = 0;
            }
            oneTwoPasser = null;
            oneTwoReceiver = null;
            oneTwoActive = false;
        } else if (lastCarrier != null && lastCarrier.team.side == 1 && team.side == 0 && GameState.distance(x - lastCarrier.x, y - lastCarrier.y) < 7680) {
            oneTwoReturn = true;
            if (unitMoveState == 0) {
                unitMoveState = 1;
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
        if (team.controlType == 0 && !Board.manualSwitch) {
            takeControl();
        }
        team.clearMarks();
        // Both teams' units at index i are reset in the same pass. sprinting is cleared on home
        // units only.
        for (int i = 0; i < 11; i++) {
            Unit[] opponents = opponentTeam.players;
            if (i != 0) {
                int controller = team.controlType;
            }
            Unit homeUnit = Board.homeTeam.players[i];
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
                Unit awayUnit = Board.awayTeam.players[i];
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
        if (lastCarrier != null && lastCarrier.team.side == team.side && isOffside() && GameState.matchState != 8) {
            Board.spotlightUnit = this;
            if (GameState.matchState != 8) {
                if (Board.homeTeam.profile == 1) {
                    GameState.playSound(208);
                } else {
                    GameState.playSound(209);
                }
            }
            Board.setRestart(6, 1 - team.side, x, y);
            GameState.addStat(team.side, 5);
        }
        team.refreshShape();
        opponentTeam.refreshShape();
        if (unitMoveState == 1) {
            targetX = x;
            targetY = y;
        }
        // First touch: turn with the ball towards the held stick direction
        if (team == Board.homeTeam && GameState.firstTouch && GameState.hasStickInput()) {
            int moveAngle = GameState.angleOf(velX, velY);
            int stickAngle = GameState.angleOf(GameState.stickX, GameState.stickY);
            if (Math.abs(GameState.angleDelta(moveAngle, stickAngle)) > 4) {
                // The stick angle has twice the resolution of direction, so halving it gives one
                // of the 8 facings.
                targetDirection = stickAngle / 2;
                int delta = angleDelta(direction, targetDirection);
                if (delta != 1 && delta != -1) {
                    velX = 0;
                    velY = 0;
                }
                boolean turnRight = GameState.angleDelta(moveAngle, stickAngle) >= 0;
                if (direction != 0 && direction != 4) {
                    if (direction != 2 && direction != 6) {
                        if (direction != 1 && direction != 5) {
                            if (direction == 3 || direction == 7) {
                                if (delta == -1) {
                                    // Odd directions are diagonals. Multiplying by 512/362 (about
                                    // the square root of 2) moves the whole diagonal speed onto
                                    // one axis. For example, 707 becomes 1000. The 4/5 factor on
                                    // the next lines then keeps 80% of the speed for the turn.
                                    velX = (velX << 8) / 362 << 1;
                                    velY = 0;
                                } else {
                                    velX = 0;
                                    velY = (velY << 8) / 362 << 1;
                                }
                                velX = (velX << 3) / 10;
                                velY = (velY << 3) / 10;
                            }
                        } else {
                            if (delta == -1) {
                                velX = 0;
                                velY = (velY << 8) / 362 << 1;
                            } else {
                                velX = (velX << 8) / 362 << 1;
                                velY = 0;
                            }
                            velX = (velX << 3) / 10;
                            velY = (velY << 3) / 10;
                        }
                    } else {
                        // Even directions lie on an axis. Multiplying by 362/512 (about 0.707)
                        // splits the speed over both axes, so the diagonal keeps the same length.
                        // For example, 1000 becomes 707 on each axis, and then 80% of that is
                        // kept.
                        velX = velX * 362 >> 9;
                        if (delta == -1) {
                            velY = -velX;
                        } else {
                            velY = velX;
                        }
                        velX = (velX << 3) / 10;
                        velY = (velY << 3) / 10;
                    }
                } else {
                    velY = velY * 362 >> 9;
                    if (delta == -1) {
                        velX = velY;
                    } else {
                        velX = -velY;
                    }
                    velX = (velX << 2) / 5;
                    velY = (velY << 2) / 5;
                }
                // A three-step turn is kept only while carrying the ball. Otherwise it is cut to
                // two steps, so the turn resolves over more updates.
                if (!(hasBall && unitMoveState == 1 && (onRun || hasMomentum) || (delta == 3 || delta == -3) && hasBall)) {
                    if (delta == 3) {
                        delta = 2;
                    } else if (delta == -3) {
                        delta = -2;
                    }
                }
                if (!isTackling && !isHeading || hasBall || team.controlType != 1) {
                    int frames;
                    if (turnRight) {
                        isTurning = true;
                        setAction(7);
                        // A turn takes 4, 8 or 6 frames with the ball, depending on runStyle, and
                        // 12 without it.
                        frames = hasBall ? runStyle == 0 ? 4 : runStyle == 3 ? 8 : 6 : 12;
                    } else {
                        isTurning = true;
                        setAction(6);
                        frames = hasBall ? runStyle == 0 ? 4 : runStyle == 3 ? 8 : 6 : 12;
                    }
                    direction = targetDirection;
                    if (hasBall) {
                        computeBallOffset(1280, direction);
                        // Turn frames are counted at 20 per second and converted to update ticks.
                        // For example, 6 frames at 30 fps gives 9 ticks. The ball is sent to where
                        // the carrier will be after those ticks, plus the 1280 offset ahead of
                        // him.
                        int ticks = frames * BitConfig.tickScale / 20;
                        Mover.setTarget(x + velX * ticks + ballOffsetX, y + velY * ticks + ballOffsetY, ticks);
                    }
                    controlTicks = 0;
                    unitMoveState = 0;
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
            Board.awayTeam.resetPlan();
        }
        if (ballCarrier == this) {
            // Only the carrier releases the keeper hold and the carrier lock.
            if (slot == 0) {
                Mover.inputLocked = false;
            }
            Mover.carrierLocked = false;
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
                        int runDirection = angleBetween(presetTargetX - x, presetTargetY - y);
                        if (team.controlType == 0 && angleDelta(direction, runDirection) != 0) {
                            turnTo(runDirection);
                        }
                    } else {
                        team.setAttackMode(2);
                        int runDirection = angleBetween(team.runX - x, team.runY - y);
                        // The run falls back to mode 0 when it would point away from the attacked
                        // goal, or when the run point is taken by both teams.
                        if ((team.attacksRight ? runDirection <= 0 || runDirection > 3 : runDirection <= 4 || runDirection > 7) || !team.isSpaceFree(team.runX, team.runY) && !opponentTeam.isSpaceFree(team.runX, team.runY)) {
                            team.setAttackMode(0);
                            runDirection = angleBetween(team.runX - x, team.runY - y);
                        }
                        if (team.controlType == 0 && angleDelta(direction, runDirection) != 0) {
                            turnTo(runDirection);
                        }
                    }
                }
            }
            if (isScripted) {
                commandParam = -1;
            }
        }
    }

    // Random roll whose chance depends on where the ball is and on the player's flair.
    public final boolean shouldMakeRun() {
        boolean ballBehind;
        if (team.attacksRight) {
            ballBehind = Mover.focus.anchorX < x;
        } else {
            ballBehind = Mover.focus.anchorX > x;
        }
        int chance;
        // For controller 1, a ball behind the player always triggers a run. A run ahead needs
        // trait bit 0x20.
        if (team.controlType == 1) {
            if (ballBehind) {
                chance = 100;
            } else if ((traitFlags & 0x20) != 0) {
                chance = statToRange(flair, 35, 70);
            } else {
                chance = 0;
            }
        } else if (ballBehind) {
            // After a type 1 kick the chance is fixed at 40 instead of depending on flair.
            chance = lastKickType == 1 ? 40 : statToRange(flair, 5, 20);
        } else if ((traitFlags & 0x20) != 0) {
            chance = statToRange(flair, 5, 25);
        } else {
            chance = 0;
        }
        // chance is a percentage against a 0..99 roll, so 100 always runs and 0 never does.
        return GameState.getRandomNumber(0, 99) < chance;
    }

  private static int chaseY;
  private static int interceptX;
  private static int interceptY;
  private static int receiveAction;
  public static Unit attacker;
  public static Unit defender;
  private static int heightBand;
  private static int attackerDelay;
  private static int defenderDelay;
  private static boolean reachable;
  private static boolean crossingFound;
  private static int finishAction;
  public static boolean attackerPlanned;
  private static boolean defenderPlanned;
  private static boolean duelActive;
  public static int sharedTargetX;
  public static int sharedTargetY;
  private static int targetHeight;
  private static int chaseX;
  private static int reactionBase;
  public static Unit[] leadUnits;
  private static int sidelineX;
  private int precision;
  private int stamina;
  private boolean shortcutTaken = false;
  private boolean reachedExit = false;
  
  /**
   * Team index 0 reads benchSlots, any other index reads altItemIds; slot must be a valid index
   * into that array.
   */
  public final int getFormationSlot()
  {
    return (team.side == 0 ? FormationScreen.benchSlots : FormationScreen.altItemIds)[slot];
  }
  
  public final boolean isGrounded()
  {
    // A heightDelta of 13 or less counts as grounded.
    return heightDelta < 14;
  }
  
  public final boolean isInTeamHalf()
  {
    return team.isInHalf(x, y);
  }
  
  public final boolean isInAction()
  {
    // Action ids 2 through 9 inclusive count as in action.
    return (actionId >= 2) && (actionId <= 9);
  }
  
  public final void playCheer()
  {
    int sound = (GameState.getRandomNumber(0, 1) == 1 ? 103 : 188);
    GameState.playSound(sound);
    actionState4 = 42;
  }
  
  public final void walkOff()
  {
    // The exit side follows the sign of x, and only the horizontal gap is measured, so y never
    // blocks arrival.
    int i = (x < 0 ? -sidelineX : sidelineX) - x;
    if (GameState.distance(i, 0) <= arriveRadius)
    {
      startIdle(true);
      // Phase 5 ends with state 41; every other phase ends with 42.
      actionState4 = (Board.phase == 5 ? 41 : 42);
      reachedExit = true;
    }
    else
    {
      moveTo(x < 0 ? -sidelineX : sidelineX, y);
    }
  }
  
  public final void updateDuelAi()
  {
    // Each call overwrites the board's runner, so the last unit updated in a frame wins.
    if ((team.direction == 1) && (team == Board.activeTeam)) {
      Board.forwardRunner = this;
    } else if ((team.direction == -1) && (team == Board.activeTeam)) {
      Board.backRunner = this;
    }
    // first index at which the predicted path stops moving
    int i = 0;
    // The loop stops at length - 1 so that i + 1 stays in bounds; if the path never stops, i ends
    // at the last index.
    while (i < Mover.pathX.length - 1) {
      if ((Mover.pathX[i] == Mover.pathX[(i + 1)]) && (Mover.pathY[i] == Mover.pathY[(i + 1)])) {
        break;
      }
      i++;
    }
    if ((allyUnit.team.side != team.side) && (!forceReset) && (!Mover.settled) && (Mover.mode == 0))
    {
      if ((!team.isInHalf(Mover.focus.anchorX, Mover.focus.anchorY)) && (leadUnits[arena.side] != null))
      {
        Unit leader = leadUnits[arena.side];
        int heading = angleBetween(x - leader.x, y - leader.y);
        // Re-aims only when this unit's bearing from the leader differs from the leader's default
        // heading; the early return skips the rest of the AI for this frame.
        if (leader.defaultHeading != heading)
        {
          // The shift is mirrored for flipped teams.
          int shift = team.attacksRight ? 135168 : -135168;
          applyImpulse(3072, leader.x - shift, leader.y);
          attemptTackle(leader.x + offsetX, leader.y + offsetY, false);
          if (heading == team.directionFor(6)) {
            actionType = 1;
          }
          return;
        }
      }
    }
    else if ((leadUnits[arena.side] != null) && (team.direction == -1) && (Mover.mode == 9) && (this == defender) && (duelActive))
    {
      // The defender plans once per duel; defenderPlanned is cleared whenever a new defender is
      // assigned during attacker planning.
      if (!defenderPlanned)
      {
        int candidateZ = 0;
        int candidateY = 0;
        int candidateX = 0;
        boolean found = false;
        // height bands of the ball path: 1 is the highest, 3 the lowest
        for (int j = 1; (j < i) && (Mover.pathZ[(j - 1)] != 0); j++)
        {
          // Each band is the first step where the ball drops through a ceiling into a window:
          // 14336 into [11520, 14336], 11520 into [6400, 11520], 2560 into [0, 2560]. The loop
          // ends at i or once the previous height is 0.
          if ((Mover.pathZ[(j - 1)] > 14336) && (Mover.pathZ[j] <= 14336) && (Mover.pathZ[j] >= 11520))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = GameState.distance(x - candidateX, y - candidateY);
            // For example, attackPower2 80 takes 10 frames off reactionBase; the result is capped
            // at 18.
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            // The frames needed are turn cost + reaction + distance over 130% of maxSpeed; e.g.
            // dist 2600 at maxSpeed 100 is 20 steps. This must be fewer than the path steps left
            // before the ball reaches point j.
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 1;
              found = true;
              break;
            }
          }
          if ((Mover.pathZ[(j - 1)] > 11520) && (Mover.pathZ[j] <= 11520) && (Mover.pathZ[j] >= 6400))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = GameState.distance(x - candidateX, y - candidateY);
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 2;
              found = true;
              break;
            }
          }
          if ((Mover.pathZ[(j - 1)] > 2560) && (Mover.pathZ[j] <= 2560) && (Mover.pathZ[j] >= 0))
          {
            candidateX = Mover.pathX[j];
            candidateY = Mover.pathY[j];
            candidateZ = Mover.pathZ[j];
            int heading = angleBetween(candidateX - x, candidateY - y);
            int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
            int dist = GameState.distance(x - candidateX, y - candidateY);
            int reaction = reactionBase - (attackPower2 - 50) / 3;
            if (reaction > 18) {
              reaction = 18;
            }
            if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j - Mover.pathIndex)
            {
              heightBand = 3;
              found = true;
              break;
            }
          }
        }
        // If no band is reachable, the defender goes to the focus anchor.
        if (!found)
        {
          interceptX = Mover.focus.anchorX;
          interceptY = Mover.focus.anchorY;
        }
        else
        {
          interceptX = candidateX;
          interceptY = candidateY;
          if ((candidateZ <= 14336) && (candidateZ >= 11520))
          {
            // Player records are 105 bytes, 30 per team (3150 / 105); byte 42 sets the limit. For
            // example, a byte of 230 gives a limit of 70, so only rolls above 70 take the lower
            // band.
            int limit = 300 - (GameState.playerData[(team.side * 3150 + GameState.lineups[team.side][slot] * 105 + 42)] & 0xFF);
            if (limit < 0) {
              limit = 0;
            }
            if ((limit > 0) && (limit < GameState.getRandomNumber(1, 99))) {
              for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
              {
                if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                {
                  int nextX = Mover.pathX[k];
                  int nextY = Mover.pathY[k];
                  int heading = angleBetween(sharedTargetX - x, sharedTargetY - y);
                  int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
                  int dist = GameState.distance(x - sharedTargetX, y - sharedTargetY);
                  int reaction = reactionBase - (attackPower2 - 50) / 3;
                  if (reaction > 18) {
                    reaction = 18;
                  }
                  if (turnCost + (reaction + dist / (attackPower * 130 / 100)) < k)
                  {
                    heightBand = 2;
                    interceptX = nextX;
                    interceptY = nextY;
                    break;
                  }
                }
              }
            }
          }
        }
        // The duel is contested only when both target Y values are within 2304; the winner's point
        // moves 2304 along the ball's Y travel.
        if (MathUtil.abs(interceptY - chaseY) < 2304)
        {
          Board opponents = arena;
          Board own = team;
          int attackScore = attacker.aggression + attacker.stamina + attacker.defense;
          byte[] attackerData = new byte[105];
          System.arraycopy(GameState.playerData, GameState.lineups[opponents.side][attacker.slot] * 105 + opponents.side * 3150, attackerData, 0, 105);
          if ((AbilityScreen.readTraitFlags(attackerData) & 0x40) != 0) {
            attackScore += 100;
          }
          // Clamping attackScore to at least 101, and defendScore in the denominator, keeps the
          // divisor at 2 or more. Both at 150 gives (60 * 100) / 100 = 60.
          if (attackScore < 101) {
            attackScore = 101;
          }
          int defendScore = defender.aggression + defender.stamina + defender.defense;
          byte[] defenderData = new byte[105];
          System.arraycopy(GameState.playerData, GameState.lineups[own.side][defender.slot] * 105 + own.side * 3150, defenderData, 0, 105);
          if ((AbilityScreen.readTraitFlags(defenderData) & 0x40) != 0) {
            defendScore += 100;
          }
          int chance = (attackScore - 90) * 100 / (attackScore + (defendScore < 101 ? 101 : defendScore) - 200);
          if (GameState.getRandomNumber(1, 100) < chance)
          {
            if (Mover.focus.velY < 0) {
              interceptY -= 2304;
            } else {
              interceptY += 2304;
            }
          }
          else if (Mover.focus.velY < 0) {
            chaseY -= 2304;
          } else {
            chaseY += 2304;
          }
        }
        byte[] data = new byte[105];
        System.arraycopy(GameState.playerData, team.side * 3150 + GameState.lineups[team.side][defender.slot] * 105, data, 0, 105);
        // The delay is interpolated between 200 and 600 from stat byte 9.
        defenderDelay = statToRange(GameState.toUnsigned(data[9]), 200, 600);
        defenderPlanned = true;
      }
      else if (Mover.focus.velY < 0)
      {
        // The defender is released once the ball is 2560 past its y in the direction of travel;
        // its team is marked dirty for reassignment.
        if (Mover.focus.y < y - 2560)
        {
          defender.team.dirty = true;
          defender = null;
        }
      }
      else if (Mover.focus.y > y + 2560)
      {
        defender.team.dirty = true;
        defender = null;
      }
      defenderDelay -= GameState.frameTime;
      attemptTackle(interceptX, interceptY, true);
      return;
    }
    GameState.distance(velX, velY);
    // This shortcut is taken at most once per unit, since shortcutTaken is never cleared in this
    // method.
    if (isWithinReach(i - Mover.pathIndex)) {
      for (int j = Mover.pathIndex; j < i; j++) {
        if ((!shortcutTaken) && (Mover.isNearPath(Mover.pathX[j], Mover.pathY[j], 6)) && (Mover.pathZ[(j + 6)] <= 14336))
        {
          shortcutTaken = true;
          attemptTackle(Mover.pathX[j], Mover.pathY[j], false);
          return;
        }
      }
    }
    if ((team.direction == 1) && (Mover.mode == 9) && (this == attacker))
    {
      Board opponents = arena;
      if (!attackerPlanned)
      {
        // Planning happens only while the ball is in this team's half; otherwise the attacker is
        // marked planned with no duel.
        if (team.isInHalf(Mover.focus.x, Mover.focus.y))
        {
          boolean found = false;
          for (int j = 1; (j < i) && (Mover.pathZ[(j - 1)] != 0); j++)
          {
            if ((Mover.pathZ[(j - 1)] > 14336) && (Mover.pathZ[j] <= 14336) && (Mover.pathZ[j] >= 11520))
            {
              sharedTargetX = Mover.pathX[j];
              sharedTargetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              // The defender is chosen at the first candidate point, and its planning flag is
              // reset so it re-plans against this point.
              if (defender == null)
              {
                defenderPlanned = false;
                defender = opponents.players[opponents.nearestUnitIndex(sharedTargetX, sharedTargetY, true, true, false, false)];
              }
              int heading = angleBetween(sharedTargetX - x, sharedTargetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = GameState.distance(x - sharedTargetX, y - sharedTargetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              // Unlike the defender check, this compares against j itself rather than the steps
              // left after pathIndex.
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 1;
                found = true;
                break;
              }
            }
            if ((Mover.pathZ[(j - 1)] > 11520) && (Mover.pathZ[j] <= 11520) && (Mover.pathZ[j] >= 6400))
            {
              sharedTargetX = Mover.pathX[j];
              sharedTargetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              if (defender == null)
              {
                defender = opponents.players[opponents.nearestUnitIndex(sharedTargetX, sharedTargetY, true, true, false, false)];
                defenderPlanned = false;
              }
              int heading = angleBetween(sharedTargetX - x, sharedTargetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = GameState.distance(x - sharedTargetX, y - sharedTargetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 2;
                found = true;
                break;
              }
            }
            if ((Mover.pathZ[(j - 1)] > 2560) && (Mover.pathZ[j] <= 2560) && (Mover.pathZ[j] >= 0))
            {
              sharedTargetX = Mover.pathX[j];
              sharedTargetY = Mover.pathY[j];
              targetHeight = Mover.pathZ[j];
              if (defender == null)
              {
                defender = opponents.players[opponents.nearestUnitIndex(sharedTargetX, sharedTargetY, true, true, false, false)];
                defenderPlanned = false;
              }
              int heading = angleBetween(sharedTargetX - x, sharedTargetY - y);
              int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
              int dist = GameState.distance(x - sharedTargetX, y - sharedTargetY);
              int reaction = reactionBase - (attackPower2 - 50) / 3;
              if (reaction > 18) {
                reaction = 18;
              }
              if (turnCost + (reaction + dist / (maxSpeed * 130 / 100)) < j)
              {
                heightBand = 3;
                found = true;
                break;
              }
            }
          }
          // A band-1 target may be traded for the first band-2 point, by the same limit roll as
          // the defender.
          if (heightBand == 1)
          {
            int limit = 300 - (GameState.playerData[(team.side * 3150 + GameState.lineups[team.side][slot] * 105 + 42)] & 0xFF);
            if (limit < 0) {
              limit = 0;
            }
            if ((limit > 0) && (limit < GameState.getRandomNumber(1, 99))) {
              for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
              {
                if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                {
                  int nextX = Mover.pathX[k];
                  int nextY = Mover.pathY[k];
                  int nextZ = Mover.pathZ[k];
                  int heading = angleBetween(sharedTargetX - x, sharedTargetY - y);
                  int turnCost = isFacingTarget(heading, facing) ? 0 : (isFarDirection(heading, facing) ? 6 : 12);
                  int dist = GameState.distance(x - sharedTargetX, y - sharedTargetY);
                  int reaction = reactionBase - (attackPower2 - 50) / 3;
                  if (reaction > 18) {
                    reaction = 18;
                  }
                  if (turnCost + (reaction + dist / (attackPower * 130 / 100)) < k)
                  {
                    heightBand = 2;
                    found = true;
                    sharedTargetX = nextX;
                    sharedTargetY = nextY;
                    targetHeight = nextZ;
                    break;
                  }
                }
              }
            }
          }
          if ((targetHeight <= 14336) && (targetHeight > 11520))
          {
            // Aggression pulls the chance from 25 toward 6, and precision pulls it from 6 toward
            // 25.
            int chance = statToRange(aggression, 25, 6) + statToRange(precision, 6, 25);
            if (GameState.getRandomNumber(1, 99) < chance) {
              receiveAction = 4;
            } else {
              receiveAction = 0;
            }
          }
          else if ((targetHeight <= 11520) && (targetHeight > 6400))
          {
            int chance = statToRange(aggression, 35, 15) + statToRange(precision, 15, 35);
            if ((chance > 0) && (GameState.getRandomNumber(1, 99) < chance))
            {
              receiveAction = 1;
            }
            else
            {
              // Action 2 shifts the target 1280 along x, mirrored for flipped teams.
              receiveAction = 2;
              if (team.attacksRight) {
                sharedTargetX -= 1280;
              } else {
                sharedTargetX += 1280;
              }
            }
          }
          else if ((targetHeight <= 2560) && (GameState.getRandomNumber(1, 99) < 15))
          {
            receiveAction = 3;
          }
          // With no reachable band, the target becomes the point where the ball crosses this
          // unit's y.
          if (!found)
          {
            heightBand = 0;
            boolean crossing = false;
            reachable = false;
            // look for the point where the ball path crosses this unit's line
            for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
            {
              if (((Mover.focus.velY < 0) && (Mover.pathY[(k - 1)] > y) && (Mover.pathY[k] <= y)) || ((Mover.focus.velY > 0) && (Mover.pathY[(k - 1)] < y) && (Mover.pathY[k] >= y)))
              {
                sharedTargetX = Mover.pathX[k];
                sharedTargetY = Mover.pathY[k];
                targetHeight = Mover.pathZ[k];
                crossing = true;
                break;
              }
            }
            if (crossing)
            {
              // A crossing above 14336 is replaced by the first descent into a lower window.
              if (targetHeight > 14336)
              {
                for (int k = 1; (k < i) && (Mover.pathZ[(k - 1)] != 0); k++)
                {
                  if ((Mover.pathZ[(k - 1)] > 14336) && (Mover.pathZ[k] <= 14336) && (Mover.pathZ[k] >= 11520))
                  {
                    sharedTargetX = Mover.pathX[k];
                    sharedTargetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                  if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                  {
                    sharedTargetX = Mover.pathX[k];
                    sharedTargetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                  if ((Mover.pathZ[(k - 1)] > 11520) && (Mover.pathZ[k] <= 11520) && (Mover.pathZ[k] >= 6400))
                  {
                    sharedTargetX = Mover.pathX[k];
                    sharedTargetY = Mover.pathY[k];
                    targetHeight = Mover.pathZ[k];
                    break;
                  }
                }
                finishAction = 0;
              }
              else if ((targetHeight <= 14336) && (targetHeight > 11520)) {
                finishAction = 0;
              } else if ((targetHeight <= 11520) && (targetHeight > 6400)) {
                finishAction = 1;
              } else if (targetHeight <= 2560) {
                finishAction = 3;
              }
              // Height is zeroed once the finishing action has been chosen from it.
              targetHeight = 0;
              crossingFound = true;
            }
            else
            {
              crossingFound = false;
            }
          }
          else
          {
            reachable = true;
          }
          // The chase point is fixed here, and later frames reuse it.
          chaseX = sharedTargetX;
          chaseY = sharedTargetY;
          attemptTackle(chaseX, chaseY, true);
          attackerPlanned = true;
          duelActive = true;
          opponents.dirty = true;
          byte[] data = new byte[105];
          System.arraycopy(GameState.playerData, team.side * 3150 + GameState.lineups[team.side][attacker.slot] * 105, data, 0, 105);
          attackerDelay = statToRange(GameState.toUnsigned(data[9]), 100, 400);
          return;
        }
        attackerPlanned = true;
        duelActive = false;
      }
      else
      {
        if ((duelActive) && (reachable))
        {
          if (Mover.focus.velY < 0)
          {
            if (Mover.focus.y < y - 2560)
            {
              attacker.team.dirty = true;
              attacker = null;
            }
          }
          else if (Mover.focus.y > y + 2560)
          {
            attacker.team.dirty = true;
            attacker = null;
          }
          // Chasing starts only after attackerDelay has run out.
          if ((attackerDelay -= GameState.frameTime) < 0) {
            attemptTackle(chaseX, chaseY, true);
          }
          return;
        }
        // Without a reachable band, the unit chases until the ball's current path point passes its
        // y, and only then fires the finishing action.
        if (!reachable) {
          if (crossingFound)
          {
            boolean passed = false;
            if (Mover.focus.velY < 0)
            {
              if (Mover.pathY[Mover.pathIndex] < y) {
                passed = true;
              }
            }
            else if ((Mover.focus.velY > 0) && (Mover.pathY[Mover.pathIndex] > y)) {
              passed = true;
            }
            if (!passed)
            {
              attemptTackle(chaseX, chaseY, true);
              return;
            }
            switch (finishAction)
            {
            case 0: 
              // The direction is mirrored, 2 versus 6, by team.attacksRight.
              attacker.startDirectedAction(team.attacksRight ? 2 : 6);
              break;
            case 1: 
              attacker.beginMove(4);
              break;
            case 3: 
              attacker.beginMove(6);
              break;
            // A finishAction of 2 starts no action.
            default: 
              break;
            }
            // Clearing attacker ends the duel branch for later frames.
            attacker = null;
          }
          else
          {
            attemptTackle(chaseX, chaseY, true);
          }
        }
      }
    }
    int heading = defaultHeading;
    int streak = 0;
    int cut = 0;
    boolean shortened = false;
    // shorten the path once it runs straight long enough to be reached earlier
    for (int k = Mover.pathIndex - 1; (k < i) && (k >= 0); k++)
    {
      int ahead = k - Mover.pathIndex;
      int pointX = Mover.pathX[k];
      int pointY = Mover.pathY[k];
      // In modes 9 and 1, only points low enough count: at most 14336 for tactic 0, at most 6400
      // otherwise.
      if (((Mover.mode != 9) && (Mover.mode != 1)) || (((team.tactic != 0) || (Mover.pathZ[k] <= 14336)) && ((team.tactic == 0) || (Mover.pathZ[k] <= 6400))))
      {
        int m = angleBetween(pointX - x, pointY - y);
        if (heading != m) {
          streak = 0;
        } else {
          streak++;
        }
        applyImpulse(attackPower, pointX - x, pointY - y);
        // Offsets are scaled to a length of attackPower; a zero vector is left unchanged.
        int len = GameState.distance(offsetX, offsetY);
        if (len != 0)
        {
          offsetX = (offsetX * attackPower / len);
          offsetY = (offsetY * attackPower / len);
        }
        int step = GameState.distance(offsetX, offsetY);
        int dist = GameState.distance(pointX - x, pointY - y);
        if (step == 0) {
          step = attackPower;
        }
        // (dist + step) / step is the steps needed, rounded up; e.g. dist 2000 at step 500 gives
        // 5. The cut happens when this is fewer than the points ahead after more than 3 points of
        // steady heading.
        if (((dist + step) / step < ahead) && (streak > 3))
        {
          cut = k - 1;
          shortened = true;
          break;
        }
        heading = m;
      }
    }
    if (shortened) {
      i = cut;
    }
    int destX = Mover.pathX[i];
    int destY = Mover.pathY[i];
    boolean urgent = true;
    // Within 5120 with no action pending, the move is not urgent; it is never urgent while the
    // ally belongs to the other team.
    if ((GameState.distance(destX - x, destY - y) < 5120) && (actionState3 == -1)) {
      urgent = false;
    }
    if (allyUnit.team.side != team.side) {
      urgent = false;
    }
    // An attacking runner within 5120 of any of the 11 opponents heads straight for the ball.
    if ((team.direction == 1) && (team == Board.activeTeam) && (actionState2 == 0))
    {
      Board opponents = arena;
      for (int k = 0; k < 11; k++) {
        if (GameState.distance(x - opponents.players[k].x, y - opponents.players[k].y) < 5120)
        {
          destX = Mover.focus.x;
          destY = Mover.focus.y;
          break;
        }
      }
    }
    if ((team.direction == -1) && (team == Board.activeTeam) && (actionState2 == 1)) {
      attackOrdered = true;
    }
    // A defending runner near goal offsets its target 2304 along x, mirrored for flipped teams.
    attemptTackle((team.direction == -1) && (!shouldRetreat()) && (actionState2 == 0) && (team.inPenaltyArea(Mover.focus.x, Mover.focus.y)) ? destX + (team.attacksRight ? -2304 : 2304) : destX, destY, urgent || attackOrdered);
  }

    private static int boundA;
    private static int boundB;
    private static int boundC;
    private static int boundD;
    public static int minDistance;
    private static int fieldHalfWidth;
    private static int[] baseSpeedsA;
    private static int[] baseSpeedsB;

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
            if (Board.phase == 3 && (Board.subPhase == 11 || Board.subPhase == 5) && Board.kicker != null) {
                // During phase-3 restarts with sub-phase 5 or 11, units line up 3840 from the
                // taker on their own side of him and keep their current y.
                int bx = Board.kicker.x > this.x ? Board.kicker.x - 3840 : Board.kicker.x + 3840;
                chooseTarget(bx, this.y);
            } else {
                chooseTarget(Board.kickoffX[this.facing2], this.y);
            }
        } else if (Board.phase == 1) {
            chooseTarget(0, this.y);
        } else if (Board.phase == 5 || Board.phase == 3 || Board.phase == 4 || Board.phase == 6) {
            if ((Board.phase == 5 || Board.phase == 4) && !this.pendingTurn2) {
                startIdle(true);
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
                            if (GameState.distance(this.x - this.targetX, this.y - this.targetY) > 1024) {
                                this.targetDirection = angleBetween(this.targetX - this.x, this.targetY - this.y);
                            }
                            if (GameState.distance(this.targetX - this.x, this.targetY - this.y) <= this.arriveRadius) {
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
                                int length = GameState.distance(this.velX, this.velY);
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
                if (this.team.controlType != 0 || power < 5) {
                    if (unitsBySlot[this.team.side] != null && unitsBySlot[this.team.side] != this) {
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
        if (Board.phase != 4 && Board.phase != 3 && Board.phase != 5) {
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
            if (this.team.toTeamCoord(this.arena.lastDefender().x) >= ballX && (ballX < boundA || MathUtil.abs(ballY) >= boundB) && (this.team.controlType != 1 || ballX < boundC || MathUtil.abs(ballY) >= boundD)) {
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
                } else if (Board.phase == 0 && (this.flags & 1) != 0 && this.team.inPenaltyArea(this.x, this.y)) {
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
                    if (this.team.controlType == 0) {
                        rangeMin -= 7680;
                        rangeMax += 7680;
                    } else {
                        rangeMin = (GameState.goalMinY << 8) - 768;
                        rangeMax = (GameState.goalMaxY << 8) + 768;
                    }
                }
            } else {
                // This branch applies when the ball is past the last defender, or when ballX
                // reaches boundA with |ballY| under boundB, or in controlMode 1 when ballX reaches
                // boundC with |ballY| under boundD. The window is then the goal posts with 768 to
                // spare on each side.
                rangeMin = (GameState.goalMinY << 8) - 768;
                rangeMax = (GameState.goalMaxY << 8) + 768;
            }
        } else {
            inRange = false;
        }
        return inRange;
    }

    public final void beginBallHold() {
        this.velX = 0;
        this.velY = 0;
        Mover.resetTo(this.x, this.y);
        Mover.focus.z = 16640;
        this.mode2 = 8;
        this.actionState4 = this.mode2;
        this.facing = this.team.attacksRight ? 2 : 6;
        this.targetDirection = this.facing;
        Mover.inputLocked = true;
        this.startTime2 = Platform.currentTimeMillis();
        setAction(108);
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
        int teamIndex = this.team.side;
        byte rosterIndex = GameState.slotAt(teamIndex, this.slot);
        this.variant = rosterIndex;
        // Each team owns 3150 entries of playerData, 105 per roster entry. Team 1, roster 2 starts
        // at 3150 + 210 = 3360.
        int base = teamIndex * 3150 + rosterIndex * 105;
        this.baseFrame = GameState.playerData[base + 25];
        this.flags = GameState.playerFlags(teamIndex, rosterIndex);
        this.claimed = false;
        this.maxHealth = getFrameIndex(base, 7);
        this.attackPower2 = getFrameIndex(base, 8);
        this.defense = getFrameIndex(base, 10);
        this.moveSpeed = GameState.decodeByte(GameState.playerData[base + 37]);
        this.attackRange = getFrameIndex(base, 15);
        this.attackDelay = getFrameIndex(base, 9);
        this.armor = getFrameIndex(base, 5);
        this.accuracy = getFrameIndex(base, 3);
        this.critChance = getFrameIndex(base, 4);
        this.evasion = getFrameIndex(base, 14);
        this.cost = getFrameIndex(base, 11);
        this.aggression2 = getFrameIndex(base, 16);
        this.range2 = getFrameIndex(base, 18);
        this.kickForce = getFrameIndex(base, 20);
        this.aggression = getFrameIndex(base, 6);
        this.aggression3 = getFrameIndex(base, 17);
        this.ammo = getFrameIndex(base, 13);
        this.distanceScale = getFrameIndex(base, 21);
        this.fireRate = getFrameIndex(base, 12);
        this.fatigue = getFrameIndex(base, 1);
        this.sightB = getFrameIndex(base, 2);
        this.sightC = getFrameIndex(base, 0);
        this.groundLevel = getFrameIndex(base, 19);
        this.idleShotType = getFrameIndex(base, 22);
        this.heading = getFrameIndex(base, 23);
        // Passing true keeps baseHealth, healthOverride and the rest of the state.
        if (!keepHealth) {
            this.baseHealth = 0;
            this.healthOverride = 0;
            resetAction(true);
        }
        this.accelerating = false;
        this.startTime2 = 0L;
        loadStats(this.poseIndex);
    }

    public final void resetAction(boolean full) {
        if (full) {
            this.mode2 = 0;
            this.actionState4 = 0;
            this.targetDirection = this.facing;
            this.actionPending = true;
            setAction(0);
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
        int delta = angleDelta(this.facing, dir);
        int dist = GameState.distance(this.x - destX, this.y - destY);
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
                setFacing(attackReadyFlag && this == activeUnit ? power * 8106 : 97280, facing);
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
                                candidate = GameState.distance(px - Mover.focus.x, py - Mover.focus.y);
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
                                    candidate = GameState.distance(px - this.x, py - this.y);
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
        if (aimActive) {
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
            if (this.arena.players[i].active == 0 && isFarDirection(angleBetween(this.x - destX, this.y - destY), angleBetween(this.x - this.arena.players[i].x, this.y - this.arena.players[i].y)) && Board.segmentNearPoint(this.x, this.y, destX, destY, this.arena.players[i].x, this.arena.players[i].y, 3840)) {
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
            if (this.arena.players[i].active == 0 && GameState.distance(this.x - this.arena.players[i].x, this.y - this.arena.players[i].y) < 12800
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

    /**
     * The unit that took the last mode 2 or 8 shot; Mover.launch sets it and reads its shotLevel
     * for the bounce.
     */
    public static Unit shooterUnit;
    public static boolean ballHeld;
    public static int lateralBias;
    public static boolean halfOffset;
    public static int saveDirection;
    /**
     * A ring of 5 screen boxes of 4 ints each (x, top, width, height), written by Mover.drawSprite
     * at boundsIndex % 5.
     */
    public int[] screenBounds = new int[20];
    public int boundsIndex;
    public int target;
    public boolean busy;
    public boolean enabled;
    public int postTouchDistance;
    public int preTouchDistance;
    public boolean postTouchDistance2;
    private int waitTicks;
    private boolean turnFinished;

    /**
     * Takes the ball: any other owner lets go, the last unit to touch it becomes formerUnit, and
     * this unit is both the owner (activeUnit2) and the last touch (allyUnit).
     */
    public final void processTurn() {
        if (activeUnit2 != null && activeUnit2 != this) {
            activeUnit2.deactivate();
        }
        if (allyUnit != this) {
            formerUnit = allyUnit;
        }
        activeUnit2 = this;
        allyUnit = this;
        // The ball is held again: no one runs after a ball knocked on any more.
        backupUnit = null;
        armed2 = true;
        armed = true;
        hasBall = true;
        idleTicks2 = 0;
        // The chase of the loose ball (pendingAction 1) or a marking (0) ends with the ball.
        pendingAction = -1;
    }

    /**
     * Lets go of the ball. The unit stays allyUnit, the last to touch it.
     */
    public final void deactivate() {
        if (activeUnit2 == this) {
            activeUnit2 = null;
        }
        armed2 = false;
        armed = false;
        hasBall = false;
    }

    // Writes the step of the given length in an 8-way direction to ballOffsetX/ballOffsetY.
    private void computeBallOffset(int length, int direction) {
        setFacing(length, direction);
        ballOffsetX = offsetX;
        ballOffsetY = offsetY;
    }

    // Mirrors the sprite so it faces left, or back to the right.
    public final void setDirection(boolean left) {
        if (left) {
            setFlag(1);
        } else {
            clearFlag(1);
        }
    }

    // Walks back to the move target, clamped inside the pitch.
    public final void returnToPosition() {
        moveTo(GameState.clamp(targetX, -135168, 135168), GameState.clamp(targetY, -86272, 86272));
    }

    // A keeper playing the ball out of the hands: the throw 124 or the kicks 109 and 110.
    public final boolean isCapturing() {
        return slot == 0 && (actionId == 109 || actionId == 110 || actionId == 124);
    }

    public final boolean hasControl() {
        return this == activeUnit;
    }

    // The standing block that enterChaseState starts: action 14 in mode2 5.
    public final boolean isBlocking() {
        return mode2 == 5 && actionId == 14;
    }

    // Heads for the marking point on the opponent in the given slot.
    private void moveToSlot(int slot) {
        team.computeMarkPoint(slot, 1);
        attemptTackle(Board.markX, Board.markY, true);
    }

    /**
     * Meets the incoming ball first time: a shot inside the opponents' penalty area, otherwise a
     * pass. Slot 0 and units already in an action do not; the result tells whether one started.
     */
    private boolean applyCommand() {
        if (slot == 0 || mode2 > 1) {
            return false;
        }
        startAction(arena.inPenaltyArea(x, y) ? 4 : 2, true);
        return true;
    }

    // True while a unit of this unit's team owns the ball.
    public final boolean hasPossession() {
        return activeUnit2 != null && activeUnit2.team == team;
    }

    // In the opponents' half.
    public final boolean isInAttackZone() {
        return arena.isInHalf(x, y);
    }

    // Inside the penalty area of the goal this unit attacks.
    private boolean isNearGoal() {
        return arena.inPenaltyArea(x, y);
    }

    // Mode2 9 is the recovery that startRecovery begins.
    private boolean isRecovering() {
        return mode2 == 9;
    }

    /**
     * While the tackle plays, a low ball within 2048 is won and knocked on six steps along the
     * tackler's run, as in performTackle.
     */
    private void performSkill() {
        if (activeUnit2 != this && Mover.focus.z < 2560 && GameState.distance(Mover.focus.x - x, Mover.focus.y - y) < 2048) {
            processTurn();
            deactivate();
            Mover.launch(5, Mover.focus.x + velX * 6, Mover.focus.y + velY * 6, 0, -1, -1);
        }
    }

    // While the block is up, a free ball that reaches the unit below 14336 is deflected.
    private void strikeBall() {
        if (activeUnit2 == null && Mover.focus.z < 14336 && GameState.distance(Mover.focus.x - x, Mover.focus.y - y) < 2560) {
            deflect(this);
        }
    }

    // Pose 0 (fresh) to 4 (spent) from a tiredness percentage, one pose per 25 points.
    private static int poseForPercent(int percent) {
        return GameState.clamp(percent / 25, 0, 4);
    }

    private void setGait(int gait) {
        actionState5 = gait;
    }

    // Aims a kick of the given strength along the line to the middle of the goal attacked.
    private void setKickPower(int strength) {
        int goalX = team.attacksRight ? GameState.goalFrontX << 8 : -GameState.goalFrontX << 8;
        // The way to the goal in whole pitch units: strength times the raw gap (to 270336) passes
        // the int range in applyImpulse, and a shot from beyond 100 or so went backwards.
        applyImpulse(strength, goalX - x >> 8, 0 - y >> 8);
        targetX = x + offsetX;
        targetY = y + offsetY;
        kickTargetX = targetX;
        kickTargetY = targetY;
        kickTargetZ = 0;
    }

    // The shot of the shot key: aimed at the goal with the strength charged, and queued (state 4).
    private void applyPower(int strength) {
        setKickPower(strength);
        actionState4 = 4;
    }

    private void setKickTarget(int toX, int toY, boolean lofted) {
        kickTargetX = toX;
        kickTargetY = toY;
        kickTargetZ = lofted ? 5120 : 0;
    }

    // Queues the kick set by kickTo (actionType 3): state 3, which the keeper holding the ball
    // (mode2 8) waits for to kick it out, and which starts a kick (startAction 3) in open play.
    private void startKick() {
        actionState4 = actionType;
        actionReady = false;
        actionDone = true;
    }

    private void startRunning() {
        actionState = 1;
        running = true;
        runTime = Platform.currentTimeMillis();
    }

    // Aims at the goal line attacked, in the middle of the window computeAimRange left.
    private void autoAim() {
        aimTargetX = team.attacksRight ? GameState.goalFrontX << 8 : -GameState.goalFrontX << 8;
        aimTargetY = (rangeMin + rangeMax) / 2;
        aimTargetZ = 0;
    }

    private boolean hasPresetPassTarget() {
        return Board.presetPassTarget != null;
    }

    // Marks this player's header as done in the tutorial.
    private void notifyHeader() {
        Board.awayTeam.markPlayer(slot);
    }

    // A retreat was marked by markRetreat.
    private boolean shouldRetreat() {
        return actionState4 == 5;
    }

    // Turns to the given direction and takes the finishing move of mode 4 that way.
    public final void startDirectedAction(int direction) {
        resetPosition(direction);
        beginMove(4);
    }

    private void setAnimationState(int state) {
        animationState = state;
        setAction(state);
    }

    private void finishTurn() {
        turnStage = 0;
        turning = false;
        directionLocked = false;
    }

    // Clears the one-shot launch modifiers before a tackle may launch the ball.
    private void prepareKick() {
        Mover.bonusSpeed = 0;
        passingFlag = false;
    }

    // Takes the roster entry for this field position; loadStats(int) reads its row.
    public final void assign(byte rosterId) {
        variant = rosterId;
    }
}
