package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class Unit extends GameActor implements Updatable {
	public static Unit contactA;
	private static Unit awayMarker;
	public int sideIndex;
	public static int yellowCardCount;
	public static int redCardCount;
	public static int statusEventCount;
	public static Unit activeUnit;
	public static Unit activeUnit2;
	public static Unit backupUnit;
	public static boolean[][] redCardIssued;
	public static int[][][] cardedPlayerIds;
	public static JSONObject[] cardEvents;
	public static Unit[] unitsBySlot;
	public int defaultHeading;
	public int distance;
	public int slot;
	public Config team;
	public int cardLevel;
	public boolean actionReady;
	public int actionPhase = 0;
	private long actionTimestamp;
	private boolean actionDone;
	public int mode2;
	public int actionState3;
	public int actionState4;
	private int stuckTicks;
	public int facing;
	protected int targetDirection;
	protected int targetX;
	protected int targetY;
	public int currentAnimation;
	public int actionType;
	public boolean canFireLeft;
	public boolean canFireRight;
	public boolean isLeader;
	public boolean canSearch;
	public boolean attackOrdered;
	public boolean armed2;
	
public final void attemptTackle(int tx,int ty,boolean tackleForced)
{
	boolean tackleOrdered;
	Unit vUnit= null;
	// A tackle is forced when flag 11 is set, controlMode is 0 and attackSide is -1. Otherwise the
	// caller's flag decides.
	if (Game.isFlagSet(11)&& team.controlMode==0&&team.attackSide==-1) {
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
	int distToTarget = Game.distance(x-tx,y-ty);
	int directionDiff = angleDifference(facing, targetFacing);
	// needsTarget is false only when no tackle is ordered and either matchPhase is nonzero, the
	// distance is at most 51200, or this unit is unitsBySlot for its team. For example, phase 0 at
	// distance 60000 on a non-slot unit gives true.
	boolean needsTarget = !(!tackleOrdered && (Config.matchPhase!=0 || distToTarget<=51200 || unitsBySlot[team.teamId]==this));

	if (Unit.activeUnit2!=null)
		vUnit=Unit.activeUnit2;
	else if (backupUnit!=null)
		vUnit=backupUnit;
	// Because && binds tighter than ?:, the 10240 test applies only when directionDiff is 4 and
	// activeUnit2 is null. Every other case uses 12800.
	if ( ((directionDiff >-2 && directionDiff<2)||defaultHeading!=facing||armed2||canSearch||this==activeUnit||(directionDiff==4&&activeUnit2==null?(distToTarget>10240):(distToTarget>12800)))&&(vUnit==null||(slot==vUnit.sideIndex)||distToTarget>12800||team.attackSide==1||isLeader||(canFireLeft||canFireRight))||(slot==0&&currentAnimation!=14))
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
		if (team.attackSide==-1&&this!=activeUnit&&vUnit!=null&&!vUnit.isFacing(x, y)&&distance<12800) {
			if (directionDiff==4) {
				actionType= team.attackSide == -1 && currentAnimation == 7 ? 1 : 2;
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
		if (directionDiff==4&&(team.attackSide!=-1||currentAnimation!=7))
			actionType = 2;
		else
			actionType = 1;
	}
	// keep the target inside the pitch bounds in these phases
	if (Config.matchPhase!=0&&Config.matchPhase!=3&&Config.matchPhase!=5&&Config.matchPhase!=1&&Config.matchPhase!=4) {
	} else {
		// For example, a tx of 140000 becomes 135168.
		targetX = Game.clamp(targetX, -135168, 135168);
		targetY = Game.clamp(targetY, -86272, 86272);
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
	byte slotId = Game.playerIds[this.team.teamId][this.slot];
	cardLevel = cardType;
	team.yellowCarded[slotId] = cardLevel == 1 ? true : false;
	(new StringBuffer("#### YELLOW CARD : ")).append(team.yellowCarded[slotId]);
	Game.debugLog();
	team.redCarded[slotId] = cardLevel >= 2 ? true : false;
	(new StringBuffer("#### RED CARD : ")).append(team.redCarded[slotId]);
	Game.debugLog();
	// In gameMode 8 no stats or events are recorded, but the team 0 tally below still runs.
	if (Game.gameMode != 8) {
		if (cardLevel > 0) {
			if (LookupTables2.localStats) {
				if (team.yellowCarded[slotId]) {
					Game.debugLog();
					Game.debugLog();
					(new StringBuffer("#### TEAM : ")).append(team.teamId);
					Game.debugLog();
					(new StringBuffer("#### PLAYER NUMBER : ")).append(this.slot);
					Game.debugLog();
					(new StringBuffer("#### PLAYER ID : ")).append(slotId);
					Game.debugLog();
					(new StringBuffer("#### NAME : ")).append(Game.playerNames[this.team.teamId][slotId]);
					Game.debugLog();
					cardedPlayerIds[this.team.teamId][yellowCardCount][0] = this.slot;
					yellowCardCount++;
				} else if (team.redCarded[slotId]) {
					Game.debugLog();
					Game.debugLog();
					(new StringBuffer("#### TEAM : ")).append(team.teamId);
					Game.debugLog();
					(new StringBuffer("#### PLAYER NUMBER : ")).append(this.slot);
					Game.debugLog();
					(new StringBuffer("#### PLAYER ID : ")).append(slotId);
					Game.debugLog();
					(new StringBuffer("#### NAME : ")).append(Game.playerNames[this.team.teamId][slotId]);
					Game.debugLog();
					cardedPlayerIds[this.team.teamId][redCardCount][1] = this.slot;
					redCardIssued[this.team.teamId][this.slot] = true;
					redCardCount++;
				}
			} 
			else {
				// If a put throws, the event is dropped and statusEventCount does not advance.
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mainTeamId", team.teamId);
					jsonObject.put("displayPlayerName", Game.playerNames[team.teamId][slotId]);
					jsonObject.put("time", Game.getMatchTime());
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
	if (team.teamId == 0) {
		if (team.yellowCarded[slotId]) {
			NetState.eventTable[slotId][2]++;
		}
		if (team.redCarded[slotId]) {
			NetState.eventTable[slotId][3]++;
		}
	}
}

public final boolean isWithinReach(int reach) {
	return GameActor.checkPathHit(x, y, reach);
}
}
