package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends GameActor implements Updatable {
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionState;
    public int actionState4;
    public int active;
    public int actionType;
    private int actionCounter;
    private long actionTimestamp;
    public int attackCount2;
    private int attackCount;
    public boolean attackOrdered;
    public boolean actionReady;
    private int bonus;
    public int deaths;
    public int hits;
    public int pathStep;
    public int chargeLevel;
    public int assists;
    public int cooldown;
    public int critChance;
    public int damageTaken;
    private int damageDealt;
    public int elapsedTicks;
    private int killCount;
    private int ballPickCount;
    public int slot;
    public int facing;
    public int fireRate;
    public int healthPercent;
    boolean claimed = false;
    public int stance;
    public int poseIndex;
    private int percentOffset;
    public boolean isLeader;
    public int mode2;
    public Board team;
    public int pendingAction = -1;
    public boolean armed2;
    public Board arena;

    public static Unit primaryTarget;
    public static Unit secondaryTarget;
    public static int actionState2 = -1;
    public static Unit[] unitsBySlot;
    private static boolean attackQueued;

    public final boolean canPerform(int range) {
        boolean inRange = true;
        // Slot 0 is never checked, so slots needs at least 11 entries.
        for(int i = 1; i < 11; i++) {
            if(this.arena.slots[i].active == 0 && GameState.distance(this.x - this.arena.slots[i].x, this.y - this.arena.slots[i].y) < range) {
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
        if(unitsBySlot[team.xInit] != null) {
            this.targetX = unitsBySlot[team.xInit].x;
            this.targetY = unitsBySlot[team.xInit].y;
            attackQueued = false;
        }
        if(Board.gameMode == 0) {
            if(unitsBySlot[team.xInit] != null && unitsBySlot[team.xInit] != this || forced) {
                // This receives the argument coordinates, not the fields that may have been
                // overwritten above.
                moveAlongBall(targetX, targetY, false);
            }
            // Higher critChance gives a tighter spread. For example, critChance 40 gives radius 3.
            // Offsets are shifted by 8, so each step is 256 units.
            int radius = 5 - this.critChance / 20;
            int dx = GameState.randomInRange(radius - 1, radius + 1);
            int dz = GameState.randomInRange(radius - 1, radius + 1);
            // Only non-leaders get the random scatter.
            if(this != this.team.leader) {
                this.targetX = GameState.randomInRange(this.targetX - (dx << 8), this.targetX + (dx << 8));
                this.targetY = GameState.randomInRange(this.targetY - (dz << 8), this.targetY + (dz << 8));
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
            ResourceLoader.load(String.valueOf('/') + 1);
            GameState.statTable = (int[][])ResourceLoader.readTable(4);
            ResourceLoader.release();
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
            updatePose(this.poseIndex);
        }
        int tm = this.team.xInit;
        // The health is stored under the mapped slot when findSlotIndex finds one, otherwise under
        // the raw slot byte. Both casts fit because health is 0 to 100.
        byte slotByte = GameState.slotMap[tm][this.slot];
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
        return this.mode2 != 10 && this.facing == this.targetDirection && (this.actionState4 == 0 || this.actionReady) && TimeSource.getTimeMillis() >= this.actionTimestamp && (this.visible || this.enabled) && (this.team.flags[(this.slot << 4)] != 13 || this.armed2);
    }
    
    public final boolean isInCombat() {
        return this.actionState == 3 || (this.actionState == 2 || this.actionState == 1) && (this.stance == 1 || this.stance == 4);
    }
    
    public final void markRetreat() {
        if(this.arena.leader.mode2 != 8) {
            this.actionState4 = 5;
        }
    }
    
    public final void markAttacking() {
        this.attackOrdered = true;
        // attackOrdered is set even when the leader's mode blocks the state change.
        if(this.arena.leader.mode2 != 8) {
            this.actionState4 = 6;
        }
    }
    
    public final void updateBonus() {
        this.pendingAction = (primaryTarget == null && secondaryTarget == null && this.isLeader) ? 1 : -1;
    }

    private static final int FIELD_HALF_LENGTH = 118784;
    private static final int FIELD_HALF_WIDTH = 69888;
}
