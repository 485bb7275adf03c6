package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

import org.json.JSONObject;

public final class Unit extends GameActor implements Updatable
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



	private int shotLevel;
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
	private boolean armed;
	public boolean canTurn;
	private boolean mirrored;
	public boolean locked;
	private int stepCounter;
	private int accelTick;
	private int accelStep;
	private int accelMax;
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
	private int destX;
	private int destY;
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
	public boolean accelerating;
	private int originX;
	private int originY;
	public boolean pathLocked;
	private int phase2;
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






	public int desiredDirection = -1;




	public boolean selected = false;
	public boolean highlighted = false;
	private int runFrame = 0;
	private int runTimer = 0;
	private int runSpeed = 4;
	private long cooldownEnd = 0L;

	boolean flagged = false;
	private long startTime2 = 0L;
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
		runPaths = new int[2][28][2];
		statsJson = new JSONObject[36];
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
		keeperReach = (1880 - DisplayScale.scale * 38) / 20;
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
		int statBase = team.teamId * 3150 + variant * 105;
		maxHealth = getFrameIndex(statBase, 7);
		attackPower2 = getFrameIndex(statBase, 8);
		defense = getFrameIndex(statBase, 10);
		moveSpeed = GameState.lookup(GameState.tableData[statBase + 37]);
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
		lastSpeed = interpolate(maxHealth, 500, 700);
		attackPower = lastSpeed;
		// findRow only yields 0..3 or -1, so row 4 only arrives when a caller passes it directly.
		if(bonusRow == 4)
			attackPower /= 2;
		// The result is scaled by 20 / DisplayScale.scale; with a scale of 20 it is unchanged, and
		// with 40 a value of 600 becomes 300.
		attackPower = (attackPower * 20) / DisplayScale.scale;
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
		lastActionTime = Platform.time() + delay;
		mode2 = 10;
	}















	/**
	 * Directions are 0..7. A turn of at most one step, or any turn while the heading is
	 * overridden, accelerating or path-locked, is applied directly. Otherwise the facing is kept,
	 * the wanted direction is stored in targetX, and a turn action is chosen: 5 for a full
	 * reversal (difference 4), 4 otherwise.
	 */
	private void turnTo(int direction)
	{
		int turn = angleDifference(facing, direction);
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
	 */
	public static int computeWeightedChance(int step, int fromX, int fromY, int toX, int toY)
	{
		int reach = step >> 1;
		reach += 256;
		applyImpulse(step, toX - fromX, toY - fromY);
		int steps = 0;
		int length = GameState.length(offsetX, offsetY);
		if(length != 0)
		{
			// The step vector and the reach are rescaled by the same step / length ratio, so the
			// stopping distance keeps its proportion to the step.
			offsetX = (offsetX * step) / length;
			offsetY = (offsetY * step) / length;
			reach = (reach * step) / length;
		}
		for(; GameState.distance(toX - fromX, toY - fromY) > (reach << 1); steps++)
		{
			fromX += offsetX;
			fromY += offsetY;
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
			Unit candidate = Board.boards[teamIndex].units[index];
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
				for(int index = 0; index < count - 1; index++)
				{
					Unit candidate = (Unit)vector.elementAt(index);
					if(best == null || (team.leftSide ? candidate.x > best.x : candidate.x < best.x))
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
				new StringBuffer("cek CTeam.s_team1.m_leftSide=").append(Board.homeBoard.leftSide);
				GameState.trace();
				new StringBuffer("cek CTeam.s_team0.m_leftSide=").append(Board.awayBoard.leftSide);
				GameState.trace();
				new StringBuffer("cek m_myTeam.m_ID=").append(team.teamId).append(" m_opTeam.m_ID=").append(arena.teamId);
				GameState.trace();
				if(Board.homeBoard.leftSide == false && team.teamId == 0 || Board.awayBoard.leftSide == false && team.teamId == 1)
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
			if(team.contains(scorer.x, scorer.y))
			{
				// Goal coordinates are shifted by 8 bits to match the fixed-point unit positions.
				// The goal chosen depends on which side has possession.
				Board.queueEvent(8, 1 - team.teamId, Board.possession == team.teamId ? GameState.homeGoalX << 8 : GameState.awayGoalX << 8, Board.possession == team.teamId ? GameState.homeGoalY << 8 : GameState.awayGoalY << 8);
			} else
			{
				if(GameState.matchType != 8)
					if(Board.awayBoard.formation == 1)
						GameState.playSound(208);
					else
						GameState.playSound(209);
				if(!flag)
					Board.queueEvent(7, 1 - team.teamId, scorer.x, scorer.y);
				else
					Board.showMessage(21);
			}
			if(cardLevel == 0)
				GameState.playSound(8);
			else
				GameState.playSound(9);
			GameState.playEffect(team.teamId, 4);
			if(assist > 0)
			{
				GameState.playEffect(team.teamId, assist != 1 ? 7 : 6);
				if(assist == 1 && cardLevel > 1)
					GameState.playEffect(team.teamId, 7);
			}
			if(cardLevel > 1)
				clearFocus();
			team.ready = 1;
			arena.ready = 1;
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
			GameState.trace();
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
		accelX = 0;
		accelY = 0;
		if(mode == 6)
		{
			startAction(15);
		} else
		{
			switch(angleDifference(facing, team.attackDirection(2)))
			{
			case -3:
			case -2:
				if(mode == 4)
					startAction(25);
				else
				if(mode == 3)
					startAction(151);
				// Turns two of the eight directions with wrap-around, so facing 1 becomes (1 - 2)
				// & 7 = 7. The facing changes even when the mode starts no animation.
				facing = facing - 2 & 7;
				break;

			case -1:
			case 0:
			case 1:
				if(mode == 3)
				{
					startAction(12);
					break;
				}
				if(mode == 4)
					startAction(18);
				break;

			case 2:
			case 3:
				if(mode == 4)
					startAction(26);
				else
				if(mode == 3)
					startAction(152);
				facing = facing + 2 & 7;
				break;

			case 4:
				if(mode == 4)
					startAction(28);
				else
				if(mode == 3)
					startAction(22);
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
		setFacing(direction + 4 + GameState.randomRange(-1, 1) & 7);
		velX >>= 1;
		velY >>= 1;
		accelX = velX >> 2;
		accelY = velY >> 2;
		startAction(13);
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
		startTime = Platform.time() + duration;
		if(actionId != 16 && actionId != 17)
		{
			velX = 0;
			velY = 0;
			accelY = 0;
			accelX = 0;
		} else
		{
			int frames;
			if(actionId == 17)
			{
				endTime = Platform.time() + 26;
				frames = 9;
			} else
			if(actionId == 16)
			{
				endTime = Platform.time() + Config.slideFrames;
				frames = Config.slideFrames << 1;
			} else
			{
				frames = 0;
			}
			// The speed is taken from the current facing before a slide resets the facing below,
			// so this order must stay.
			vectorFromDirection(attackPower, facing);
			velX = offsetX;
			velY = offsetY;
			accelX = -velX / frames;
			accelY = -velY / frames;
		}
		mode2 = 9;
		actionState4 = 0;
		if(actionId == 16)
			setFacing(defaultHeading);
		// Checked last, so a halted unit stops even in the middle of a slide or dive.
		if(halted)
		{
			velX = 0;
			velY = 0;
			accelY = 0;
			accelX = 0;
			startAction(0);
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
		return GameActor.isInsideArea(x, y, 6);
	}

	/**
	 * Returns moveCodeB only if the formation is not 1, a target is given, the unit is not facing
	 * it and distance is at least 6400. Otherwise it returns 0.
	 */
	private int penaltyFor(int target)
	{
		return team.formation != 1 && target != -1 && !isFacingTarget(defaultHeading, target) && distance >= 6400 ? moveCodeB : 0;
	}
}
