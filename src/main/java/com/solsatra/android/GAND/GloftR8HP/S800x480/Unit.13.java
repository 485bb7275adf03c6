package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A unit on a team board. setAction turns an action id into an animation frame, a mirroring flag
 * and visibility.
 */
public final class Unit extends GameActor implements Updatable
{

    public static Unit contactA;
    private static Unit awayMarker;
    public static int cachedAngle;
    private static int[] frameTableA;
    private static int[] frameTableB;
    private static int[] frameTableC;
    public Board team;
    public Board arena;
    public int slot;
    public int shellCount2;
    public int deaths;
    private int stance2;
    public boolean canTurn;
    public boolean locked;
    public int actionId;
    private int savedFacing;
    public int facing;
    protected int targetX;
    protected int targetY;
    public int actionType;
    public boolean armed2;
    public boolean canFireLeft;
    public boolean canFireRight;
    private int destX;
    private int destY;
    private int cachedScore;
    private boolean actionPending;
    private long idleStartTime;
    private boolean cancelRequested;
    public static Unit[] unitsBySlot;
    public static Unit activeUnit;
    public static Unit activeUnit2;
    public static Unit backupUnit; 
    public static boolean aiFrozen;
    public int pendingDirection2;
    public static int power;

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
            angle = toDirection(-GameActor.focus.velX, -GameActor.focus.velY);
            range = toDirection(destX - x, destY - y);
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
            if(!locked && (animId >= 10 && animId <= 14 || animId >= 620 && animId <= 624) && Clock.now() - idleStartTime < 3000L)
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
                    idleStartTime = Clock.now();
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
                idleStartTime = Clock.now();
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
                    idleStartTime = Clock.now();
                }
                break;
            }
            // This applies to the current team's current slot once phase is 5 or more, except
            // phase 12.
            if(team.teamId == Board.currentTeamId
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
            idleStartTime = Clock.now();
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
                        moveDirection = GameState.direction16(velX, velY);
                    else if(savedFacing != -1)
                        moveDirection = savedFacing;
                    else
                        moveDirection = facing << 1;
                } else
                {
                    if(!((velX == 0) && (velY == 0)))
                        moveDirection = GameState.direction16(velX, velY);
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
                    } else if(GameState.distance(GameActor.focus.x - x, GameActor.focus.y - y) < 1280) {
                        if(!((velX == 0) && (velY == 0)))
                            moveDirection = GameState.direction16(velX, velY);
                        else if(savedFacing != -1)
                            moveDirection = savedFacing;
                        else
                            moveDirection = facing << 1;
                    } else moveDirection = GameState.direction16(GameActor.focus.x - x, GameActor.focus.y - y);
                } else
                {
                    if(!((velX == 0) && (velY == 0)))
                        moveDirection = GameState.direction16(velX, velY);
                    else if(savedFacing != -1)
                        moveDirection = savedFacing;
                    else
                        moveDirection = facing << 1;
                }
            } else
            {
                if(!((velX == 0) && (velY == 0)))
                    moveDirection = GameState.direction16(velX, velY);
                else if(savedFacing != -1)
                    moveDirection = savedFacing;
                else
                    moveDirection = facing << 1;
            }
            // The player team's activeUnit always takes cachedAngle, overriding the choice made
            // above.
            if(activeUnit != null && team != null && team.playing && this == activeUnit && team == Board.playerTeam)
                moveDirection = cachedAngle;
            if(GameState.aimDirection() != -1 && !GameState.isAiming())
                if(activeUnit2 != null && this == activeUnit2 && team == Board.playerTeam)
                    moveDirection = GameState.aimDirection() << 1;
            // The opponent team never reuses savedFacing. A stationary opponent falls back to its
            // facing.
            if(team == Board.opponentTeam)
                if(!((velX == 0) && (velY == 0)))
                    moveDirection = GameState.direction16(velX, velY);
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
            if(team.stage == 0 && (power) >= 5 || unitsBySlot[team.teamId] != null && unitsBySlot[team.teamId] != this)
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
            if((team.mirrored && facing > 0 && facing < 3 && GameActor.focus.x > x
                    || !team.mirrored && facing > 4 && facing <= 7 && GameActor.focus.x < x)
                    && (team.contains(GameActor.focus.x, GameActor.focus.y) || arena.contains(GameActor.focus.x, GameActor.focus.y))
                    && GameActor.focus.z <= 9728 && GameActor.focus.z >= 2560)
                baseFrame = 590;
            else if(MathUtil.abs(directionDelta(angle, range)) < 3) 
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
            int angle1 = toDirection(velX, velY);
            // A turn of under 2 steps from facing gives frame 0, over 2 steps gives 70, and
            // exactly 2 keeps 15.
            if(MathUtil.abs(directionDelta(facing, angle1)) < 2)
            { 
                baseFrame = 0;
            } else 
            if(MathUtil.abs(directionDelta(facing, angle1)) > 2)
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
            if(GameState.random(0, 3) == 0)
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
            if((GameActor.mode == 1 || GameActor.mode == 9) && ((velX != 0 || velY != 0)) && activeUnit2 == null && backupUnit == null){
                angle = toDirection(velX, velY);
                if(MathUtil.abs(directionDelta(angle, facing)) > 1)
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
                baseFrame = team.teamId == 0 ? 174 : 175;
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
                int angle2 = toDirection(targetX - x, targetY - y);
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
        if((actionId == 0 || actionId == 1) && slot == 0 && this != GameActor.selected && this.armed2)
            GameActor.setAimActive(false);         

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


}
