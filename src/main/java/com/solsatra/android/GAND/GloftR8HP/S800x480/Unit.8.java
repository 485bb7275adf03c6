package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends Mover implements LevelTables {

	public int flags = 0;
	public int pendingAction = -1;

	public static Unit allyUnit;
	public static Unit contactA;

	private static Unit awayMarker;
	public static Unit pendingTackled;

	public static int power;

	public static boolean aiFrozen;

	public int maxSpeed;
	public int defaultHeading;
	public int distance;

	public static boolean charging = false;
	private static int moveState;

	private static boolean contactActive;

	private static boolean needsReposition;

	public static int homeX;
	public static int homeY;
	public static int launchOffsetX;
	public static int launchOffsetY;

	private static boolean stateLocked;
	private static int allyDistance;

	private int homePosition;
	private int animSequence;

	public static Unit activeUnit2;
	public static Unit backupUnit;
	public static Unit anchor2;

	public static int idleTicks2;
	public boolean armed2;
	public int factor;
	public static Unit formerUnit;

	public boolean isLeader;
	public int slot;
	/** Team that owns this unit. */
	public Board team;

	public int attackCount2;
	public int actionType;
	public boolean arrived;
	private boolean actionDone;
	public int actionId;
	public int mode2;
	public int nextMode;
	public int armor;
	private int idleShotType;
	public int reach;
	public int attackDelay;
	private int defense;
	public int facing;
	protected int targetDirection;
	protected int targetX;
	protected int targetY;
	private int tickCount;
	public int currentAnimation;
	boolean flagged = false;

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

        int gap = GameState.fastDistance(other.x - movingUnit.x, other.y - movingUnit.y);

        if(gap > 0x600)
        	return;

        // The roles may swap before unit and victim are picked. This happens only when the mover's
        // defense rank exceeds the other's by more than 2, with a one-in-two random chance.
        if(!aiFrozen && other.defense < movingUnit.defense && movingUnit.mode2 != 0) {
            int rankGap = GameState.rank(movingUnit.defense) - GameState.rank(other.defense);
            if(rankGap > 2 && (Platform.nextRandom() & 1) == 0) {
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

	    		if(MathUtil.abs(angleDifference(unit.facing, angleBetween(unit.x - victim.x, unit.y - victim.y))) > 1) {
	    			victim.enterChaseState();
	    		}
	    		else {

	    			// A tackle happens only 2000 ms or more after the first blocked contact.
	    			// Before that, the victim is put back to its previous position and the timer
	    			// starts once.
	    			if(lastTapTime != 0L && BoardScreens.getTimeMillis() - lastTapTime >= 2000L) {
                        if(GameState.randomInt(0, 99) > 85) {
                        	GameState.debugLog();
                        	other.assignFormation(0, other);
                        }

	                    unit.deactivate();
	                    unit.setAction(0x10);
	                    unit.setSpeed(Constants.TACKLE_SPEED);

	                    computeDistance(0x2d0, victim.velX, victim.velY, 0);

	                    Mover.launch(0, Mover.focus.x + launchOffsetX, Mover.focus.y + launchOffsetY, 0, -1, -1);

	                    if(victim.isLeader) {

	                    	victim.pendingAction = 1;
	                        pendingTackled = victim;
	                    }
	                    else {
	                    	if(victim.team.controllerType == 1)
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
            charging = false;
        } else {
        	// The save check is skipped while another unit is active or after retreat() sets
        	// moveState to -2.
        	if(activeUnit2 == null && moveState >= -1) {
        		boolean reached = false;
	        	// In these modes, a catch counts when the ball reaches within 30 of the keeper's x
	        	// on its goal side while a kick is in progress. Mirrored teams flip the
	        	// comparison.
	        	if(Board.phase == 8 || Board.setPiece == 8 || GameState.gameMode == 99) {
	            	if(team.mirrored) {
		            	reached = Mover.focus.x <= x + 30 && GameState.kickStarted && !GameState.kickResolved;
		            }else{
		            	reached = Mover.focus.x >= x - 30 && GameState.kickStarted && !GameState.kickResolved;
		            }
	        	}else{
	        		// ball has just crossed the keeper's home line
	        		if((actionId == 102 || actionId == 115 || actionId == 116 || actionId == 123 || actionId == 122) && Mover.focus.z < 0x4d00 && MathUtil.abs(homeX) != GameState.fieldHalfLength << 8 && GameState.distance(x - Mover.focus.x, y - Mover.focus.y) < 0x500) {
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
		        				if(charging) {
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
		            		margin = (reach - (team.isOnOwnSide(anchor2.x, anchor2.y) ? anchor2.armor : anchor2.idleShotType) - 50) * 25;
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
		                	reached = Mover.focus.clipSegment(2, y, x + sideMin, x + sideMax, z + topZ, z + bottomZ);
		                }else{
		                	Mover.fieldScale = x;
		                	Mover.left = y + sideMin;
		                	Mover.right = y + sideMax;
		                	Mover.bottom = z + bottomZ;
		                	Mover.top = z + topZ;
		                	reached = Mover.focus.clipSegment(3, x, y + sideMin, y + sideMax, z + topZ, z + bottomZ);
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
		            boolean nearSide = (Mover.focus.anchorY >> 8 > GameState.upperLimit >> 1 && !team.mirrored || Mover.focus.anchorY >> 8 < GameState.lowerLimit >> 1 && team.mirrored);
		            boolean farSide = (Mover.focus.anchorY >> 8 > GameState.upperLimit >> 1 && team.mirrored || Mover.focus.anchorY >> 8 < GameState.lowerLimit >> 1 && !team.mirrored) && (actionId == 101 || actionId == 104 || actionId == 113) || (nearSide && (actionId == 100 || actionId == 103 || actionId == 114));
		            boolean catchBall = true;

		            // Catch odds apply only when no unit last touched the ball or it came from the
		            // other side. A ball from a teammate keeps catchBall true unless the action
		            // check below clears it.
		            if(formerUnit == null || (formerUnit.team.side != team.side)) {

		            	// Excess speed over the keeper's threshold is counted in steps of 512, and
		            	// under three steps the ball is held. For example, factor giving a 1000
		            	// threshold and a ball speed of 2300 gives excess 1300, which is step 2,
		            	// so it is caught.
		            	int excessSpeed = ballSpeed - (interpolate(factor, 700, 2000));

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
			            			int roll = GameState.randomInt(0, GameState.aiLevel == 0 ? 4 : 3);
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

			            launchFrom(this);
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
			            	if(MathUtil.abs(Mover.focus.x) >= 135168 && Mover.isInStartZone()) {
			            		leavesField = true;
			            		break;
			            	}
			            }

			            Mover.focus.x = savedX;
			            Mover.focus.y = savedY;
			            Mover.focus.z = savedZ;

			            if(!leavesField && !Board.muted) {

			            	GameState.playCommentary(68);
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
			            GameState.playCommentary(MathUtil.random(0, 100) > 80 ? 67 : 68);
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
	        			GameState.playCommentary(MathUtil.random(0, 100) > 80 ? 67 : 68);
	        		}
	        	}
	        	updateBallPossession();
	        }

	        if (Board.setPiece == 8 && animationDone) {
	        	Board.setPiece = -1;
	        }
        }

        if(armed2) {
        	 Mover.resetTo(Mover.focus.x, Mover.focus.y);
             Mover.setAimActive(true);
        }

        // Dive velocity is zeroed on a fixed frame: 6, or 12 after a retreat, for 103/104, and 8
        // for 100/101/113/114.
        if( actionId == 103 && animFrame == (moveState >= -1 ? 6 : 12) || actionId == 104 && animFrame == (moveState >= -1 ? 6 : 12)
        			|| (actionId == 101 && animFrame == 8 || actionId == 100 && animFrame == 8) || (actionId == 113 && animFrame == 8 || actionId == 114 && animFrame == 8)) {
        	new StringBuffer(" GK        distace ").append(GameState.distance(velX, velY) * 100 / 14 >> 8);
        	GameState.debugLog();
            velY = 0;
            velX = 0;
        }


        if(animationDone) {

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
	            	if(facing == 6 && !team.mirrored) {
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
            			startSpawn();
            		else
            			resetState();
            	}

	        }else if(actionId == 107) {
	        	if(armed2)
        			startSpawn();
        		else
        			resetState();

	        }else if(actionId == 115 || actionId == 116) {

	        	int direction = 0;
	            if(x > 0)
	            	direction = 0;
	            else
	            	direction = 2;

	        	resetPosition(direction);

	        	if(armed2)
        			startSpawn();

	        	else
	        		setSpeed(interpolate(attackDelay, 12, 6));
	        }else if(actionId == 122 || actionId == 123) {
	        	if(armed2)
        			startSpawn();
	        	else {
	        		if(actionId == 122) {
	        			setSpeed(interpolate(attackDelay, 12, 6));
	        		}else{

	        			resetState();
	        		}
	        	}
            }else if(actionId == 126 || actionId == 127 || actionId == 128) {
            	resetState();
            }else{
            	setSpeed(interpolate(attackDelay, 40, 25));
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
        int speed = GameState.magnitude(unit.velX, unit.velY);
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
                && team.isOnOwnSide(x, y) && distance < 0x1200
                && MathUtil.abs(angleDifference(defaultHeading, facing)) < 3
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
        facing = team.mirrored ? 2 : 6;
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
        if(GameState.matchType == 8 && !Mover.replaying)
            Board.triggerEvent(21);
    }

}
