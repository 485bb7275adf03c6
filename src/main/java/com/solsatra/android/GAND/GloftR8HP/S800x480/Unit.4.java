package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends GameActor implements Updatable
{
	public int mode2;
	private int stance2;
	private static int cameraZone;
	public static int offsetX;
	public static int offsetY;
	public static int targetX2;
	public static int targetY2;
	public static int targetZ;
	public static Unit cameraTarget2;
	public static Unit activeUnit2;
	public boolean actionReady;
	public static Unit backupUnit;
	public static Unit allyUnit;
	public static Unit blockingUnit;
	private boolean armed;
	public boolean armed2;
	public boolean canTurn;
	public boolean canSearch;
	public boolean attackOrdered;
	private static int[] pathHistory;
	public int pathIndex2 = -1;
	private static int cooldown2;
	private static int stepCount;
	public static int actionState5;
	public static Unit[] pairUnits;
	public int actionPhase = 0;
	private boolean holding;
	public int actionId;
	public boolean canFireLeft;
	public boolean canFireRight;
	public static int power;
	public static int animTimer;
	private static int moveCodeA;
	public int actionState3;
	private static int moveCodeB;
	public int pendingAction = -1;
	private int facingIndex;
	public int facing;
	protected int targetDirection;
	public int desiredDirection = -1;
	public int actionState4;
	private static boolean dragged;
	private static int attackTimer;
	private static int maxRepeats;
	private static boolean repeatTurn;
	private int baseOffset;
	public int defaultHeading;
	public int distance;
	public Board team;
	public Board arena;
	public int shakeLevel;
	private boolean mirrored;
	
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
		if(GameState.state == 8 && !GameActor.noTouchTimeout)
		{
			if(Board.noTouchCounting)
			{
				// While the no-touch count runs, i is always 2. After 2000 ms touchHeld is
				// cleared. After 3000 ms the count stops and noTouchTimeout is set, so the next
				// frame reads real input again.
				if(GameState.getSystemMillis() - Board.noTouchCountStartTime > 3000L)
				{
					Board.noTouchCounting = false;
					GameActor.noTouchTimeout = true;
					i = 2;
				} else
				if (GameState.getSystemMillis() - Board.noTouchCountStartTime > 2000L) {
					GameState.touchHeld = false;
					i = 2;
				} else {
					GameState.touchHeld = true;
					new StringBuffer("(cGame.getSystemMillis() - s_noTouchCountStartTime)   :     ")
							.append(GameState.getSystemMillis() - Board.noTouchCountStartTime);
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
				int j = angleDifference(facing, i);
				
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
						armed = true;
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
			if (directionCost(i) == 0
				&& team.controlMode != 1
				&& GameState.keyPressed(11)
				&& !GameState.keyPressedBefore(11)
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
							if(activeUnit2.isFacing(x,y) && (!activeUnit2.isFacing(x,y) || GameState.randomInt(0,100) > 50))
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

				if((distance < 2560 || distance < 2560 && team.isInZone(x,y)) && activeUnit2 != null && flag)
				{
					pendingAction = -1;
					markAttacking();
				} else
				if(activeUnit2 == null)
					attemptTackle(focus.x,focus.y,true);
				else
				if(arena.carrier.mode2 != 8)
				{
					moveToSlot(activeUnit2.slot);
				}
			} else if (GameState.keyHeld(16) && !GameState.keyHeldBefore(16) && !armed2) {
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
			} else if ((mode2 == 1 || mode2 == 0) && GameState.keyHeld(6) && !GameState.keyHeldBefore(6) && !armed2) {
				if (activeUnit2 != null) {
					pendingAction = -1;
					markBlocking();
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
					if (i != -1 && allyUnit != this && backupUnit != this && blockingUnit != this && directionCost(i) == moveCodeA) {
						desiredDirection = actionState3 = -1;
						if (actionState5 == 4) {
							actionState5 = 0;
							power = 0;
							animTimer = 0;
						}
						turnTo(i);
					} else
					if (directionCost(i) == moveCodeB)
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
						int k = MathUtil.abs(angleDifference(facing, i));
						if (mode2 == 1 && k > 1 && actionState4 != 4) {
							if (actionState5 != 3)
								actionState5 = 0;
							// pathIndex2 must already index pathHistory here. Its initial value of
							// -1 would throw.
							pathHistory[pathIndex2] = i;
							if (stance2 == 0) {
								resetState(true);
								holding = false;
							} else
							if (stance2 >= 2) {
								resetState(false);
								holding = true;
							} else {
								resetState(false);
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
					} else if (activeUnit2 == arena.carrier) {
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
						if (directionCost(i) == moveCodeB) {
							Unit unit5 = activeUnit2 != null ? activeUnit2 : backupUnit;
							turnTo(unit5.facing);
						} else if (directionCost(i) == 0) {
							if (activeUnit2 == null) {
								attemptTackle(focus.x, focus.y, true);
							} else
							if (arena.carrier.mode2 != 8) {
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
				} else if (team.controlMode != 1 && GameState.keyPressed(11) && !GameState.keyPressedBefore(11) && !armed2) {
					moveToSlot(activeUnit2.slot);
				} else if (mode2 == 1) {
					int j1 = GameState.frameTick;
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
								resetState(false);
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
							resetState(false);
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
		if(team.facingRight)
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
			if(y < 0 && team.facingRight || y < 0 && !team.facingRight)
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
				int dx = Board.attackDirection <= 0 ? -(GameState.fieldEnd << 8) : GameState.fieldEnd << 8;
				targetX2 = dx;
				targetY2 = 0;
			}
			cameraTarget2 = team.players[team.nearestPlayerIndex(targetX2, targetY2, true, true,false, false)];
		} else
		{
			cameraTarget2 = unit;
			targetX2 = unit.x;
			targetY2 = unit.y;
			int l1;
			if(team.facingRight)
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
			boolean flag = y > 0 && team.facingRight || y < 0 && !team.facingRight;
			if(team.facingRight)
			{
				targetX2 = GameState.clamp(l1 + unit.x, GameState.fieldLeft << 8, 135168);
			} else
			{
				targetX2 = GameState.clamp(unit.x - l1, -135168, -GameState.fieldLeft << 8);
			}
			targetY2 = GameState.clamp((flag ? -i2 : i2) + unit.y, -MathUtil.abs(k), MathUtil.abs(k));
		}
		int j2 = interpolate(shakeLevel, 3840, 0);
		// A new random jitter within ±j2 is drawn on each axis every call.
		targetX2 += GameState.randomInt(-j2, j2);
		targetY2 += GameState.randomInt(-j2, j2);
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
		int i = GameState.randomInt(0, 100);
		// armed2 always gives 10. Otherwise canSearch always gives 620, and without it an odd roll
		// gives 10 and an even roll gives 620.
		if (armed2 || (!canSearch && i % 2 != 0))
			return 10;
		else
			return 620;
	}
}
