package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class Unit extends GameActor implements Updatable {
    public static int offsetX, offsetY;

    public static Unit[] units;
    public int defaultHeading;
    public Board team;
    public int slot;
    public int healthPercent;
    public int poseIndex;
    private int percentOffset;
    public boolean actionReady;
    private boolean actionDone;
    private int arriveRadius;
    private long actionTimestamp;
    public int mode2;
    public int actionState3;
    public int actionState4;
    protected int targetDirection;
    protected int targetX;
    protected int targetY;
    public int actionType;
    public int desiredDirection = -1;
    private boolean pendingTurn2 = false;

    // Maps a vector to one of 8 directions, 0 = up, counting clockwise.
    private static int angleBetween(int i, int i2) {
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
        i2 = GameData.vectorLength(offsetX, offsetY);
        if (i2 != 0) {
            offsetX = offsetX * i / i2;
            offsetY = offsetY * i / i2;
        }
    }

    private void chooseTarget(int i, int i2) {
        // State 40 ignores new targets.
        if (actionState4 == 40)
            return;

        int heading = headingTo(i - x, i2 - y);
        int distToCur = GameData.distance(x - i, y - i2);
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

        if (GameData.distance(this.targetX - x, this.targetY - y) <= arriveRadius) {
            actionReady = true;
            dashIndex = 0;
            subIndex = 0;
        } else {
            // Ready when the current step would move away from the target.
            actionReady = MathUtil.abs(this.targetX - (x + dashIndex)) + MathUtil.abs(this.targetY - (y + subIndex))
                    > MathUtil.abs(this.targetX - x) + MathUtil.abs(this.targetY - y);
        }

        if (actionReady) {
            // Move modes 4 and 5 queue the arrival instead of idling.
            if (Board.moveMode != 5 && Board.moveMode != 4) {
                startIdle(true);
            } else {
                actionState4 = (Board.moveMode == 5 ? 41 : 42);
                moveQueued = true;
                pendingTurn2 = true;
            }
            return;
        }

        // In move mode 0 a target under 2560 away stops the unit instead of moving it.
        if (distToCur < 2560 && Board.moveMode == 0) {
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
        if (GameData.gameMode == 1) {
            this.percentOffset = 0;
        } else {
            this.percentOffset = i;
        }
        this.healthPercent = this.percentOffset;
        // Percent 0 maps to 101, percent 100 to 1.
        this.poseIndex = poseFromPercent(101 - this.healthPercent);
    }

    public final int getTableValue(int i) {
        int unitType = team.teamIndex;

        // Each team holds 3150 entries, 30 rows of 105; the row wraps by the type count.
        int row = GameData.unitTypes[unitType][this.slot] % GameData.typeCounts[unitType];
        // Only columns 0..24 and 37..39 are stored encoded.
        boolean enhanced = (i >= 0 && i <= 24) || (i >= 37 && i <= 39);

        if (enhanced) {
            return (int) GameData.decodeValue(GameData.unitStats[(unitType * 3150) + (row * 105) + i]);
        }

        return (int) GameData.unitStats[(unitType * 3150) + (row * 105) + i];
    }

    public final void setTimerDelay(int i) {
        if (mode2 != 0)
            resetState(false);
        // An absolute deadline, not a duration.
        actionTimestamp = GameTime.now() + i;
    }

    public final void setHeading(int i) {
        targetDirection = (i == -1 ? defaultHeading : i);

        if (team.controlMode == 1)
            resetState(false);
    }

    public final void resetSlot(int nD) {
        desiredDirection = nD;
        actionState3 = -1;

        // The entry is cleared by team index, not by slot.
        units[(team.teamIndex)] = null;
    }
}
