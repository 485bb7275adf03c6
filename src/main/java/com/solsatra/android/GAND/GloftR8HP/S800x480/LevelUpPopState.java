/*
 * Shows the level-up or EXP-gain popup on subscreen 83 from JSON values read once in the
 * constructor. The constructor also finds rewards unlocked between the two levels and maps them to
 * text and image ids; init then shows either the level-up or the no-level-up node group plus up to
 * two reward rows. updateLogic closes the popup and steps an EXP counter that drawOverlay uses for
 * the level label and progress bar, so the bar fills over about 50 frames.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class LevelUpPopState extends ScreenState {

    private static final int SUBSCREEN_ID = 83;

    // Level before the EXP was granted
    private int originalLevel = 1;
    // Level after the EXP was granted
    private int currentLevel = 1;
    /**
     * EXP granted, as read from "expAdded"; the animation's target.
     */
    private int expAdded = 0;
    // State to switch to when dismissed (-1 = none)
    private int nextState = -1;

    /** [text id, image id] for each newly unlocked reward; null if none. */
    private int[][] rewardPairs = null;

    /**
     * expShown counts animated EXP, expStep is added per frame, and displayedExp is the total EXP
     * drawn this frame.
     */
    private int expShown = 0;
    private int expStep = 0;
    private int displayedExp = 0;

    public LevelUpPopState(JSONObject jsonData) {
        super.resetTo(SUBSCREEN_ID, 0);
        this.originalLevel = jsonData.optInt("originalLevel", 1);
        // Without "currentLevel" the player's present level is used, so the popup then shows no
        // level-up unless originalLevel is lower.
        this.currentLevel = jsonData.optInt("currentLevel", AbilityScreen.getPlayerLevel());
        this.expAdded = jsonData.optInt("expAdded", 0);
        this.nextState = jsonData.optInt("nextState", -1);
        // Animate the gained EXP in about 50 steps
        int animDivisor = 50;
        // Integer division: 1230 EXP gives steps of 24; anything under 50 gives 0, raised to 1 so
        // the animation still ends.
        this.expStep = this.expAdded / animDivisor;
        if (this.expStep <= 0) {
            this.expStep = 1;
        }
        // Compute newly unlocked reward bits from original vs current level
        int level = this.currentLevel;
        int origLevel = this.originalLevel;
        int origFlags = AbilityScreen.getLevelUnlockMask(origLevel);
        int curFlags = AbilityScreen.getLevelUnlockMask(level);
        // XOR keeps the unlock bits that differ between the two levels. With masks 0b0011 and
        // 0b1011 the result is 0b1000, giving bits [8].
        int newBits = origFlags ^ curFlags;
        int[] bits;
        if (newBits == 0) {
            bits = null;
        } else {
            List list = new ArrayList();
            int i = 0;
            // Only the low six bits are checked, each kept as its own power of two in ascending
            // order.
            for (; i < 6; ++i) {
                int flag = newBits >> i & 1;
                if (flag != 0) {
                    int m = 1 << i;
                    Integer val = Integer.valueOf(m);
                    list.add(val);
                }
            }

            int size = list.size();
            bits = new int[size];
            for (i = 0; i < bits.length; ++i) {
                Integer intObj = (Integer) list.get(i);
                bits[i] = intObj;
            }
        }
        this.rewardPairs = buildRewardPairs(bits);
    }

    /**
     * Converts a list of reward bit flags into [textKey, imageKey] pairs.
     */

    private static int[][] buildRewardPairs(int[] componentFlags) {
        // Flags 1, 2, 4, 8 and 16 each get a fixed text and image id; any other flag, such as 32,
        // leaves its pair at 0,0. A null input gives null.
        int[][] pairs;
        if (componentFlags == null) {
            pairs = null;
        } else {
            pairs = new int[componentFlags.length][2];
            for (int i = 0; i < componentFlags.length; ++i) {
                switch (componentFlags[i]) {
                    case 1: {
                        pairs[i][0] = 2489;
                        pairs[i][1] = 201;
                        continue;
                    }
                    case 2: {
                        pairs[i][0] = 2440;
                        pairs[i][1] = 132;
                        continue;
                    }
                    case 4: {
                        pairs[i][0] = 2585;
                        pairs[i][1] = 133;
                        continue;
                    }
                    case 8: {
                        pairs[i][0] = 2158;
                        pairs[i][1] = 134;
                        continue;
                    }
                    case 16: {
                        pairs[i][0] = 66;
                        pairs[i][1] = 135;
                        continue;
                    }
                }
            }
        }
        return pairs;
    }

    @Override
    public final void init() {
        super.init();

        // On a level-up, nodes 15..26 (the no-level-up layout) are hidden; otherwise nodes 2..14
        // are hidden, and with no next state element 18 gets text 2937 in field 8.
        if (currentLevel > originalLevel) {
            // Leveled up: hide nodes 15..26
            int id = 15;
            int idx = 26;
            while (true) {
                if (id > idx) break;
                boolean active = false;
                DrawUtil.setVisible(currentView.type, id, active);
                ++id;
            }
        } else {
            // No level up: hide nodes 2..14
            int id = 2;
            int idx = 14;
            while (true) {
                if (id > idx) break;
                boolean active = false;
                DrawUtil.setVisible(currentView.type, id, active);
                ++id;
            }
            if (nextState < 0) {
                DrawUtil.setField(currentView.type, 18, 8, 2937);
            }
        }

        // One reward fills elements 31 and 32 and shows 31..33; two fill 34/35 and 37/38 and show
        // 34..39. Three or more rewards show no row.
        if (rewardPairs != null) {
            if (rewardPairs.length == 1) {
                // IDs 31, 32, 33: show single reward row
                DrawUtil.setField(currentView.type, 31, 6, rewardPairs[0][1]);
                DrawUtil.setField(currentView.type, 32, 6, rewardPairs[0][0]);
                for (int id = 31; id <= 33; ++id) {
                    DrawUtil.setVisible(currentView.type, id, true);
                }
            } else if (rewardPairs.length == 2) {
                // IDs 34..39: show both reward rows (3 nodes per row)
                int i = 0;
            for(; i < rewardPairs.length; ++i) {
                int offset = 3;
                    DrawUtil.setField(currentView.type, i * offset + 34, 6, rewardPairs[i][1]);
                    DrawUtil.setField(currentView.type, i * offset + 35, 6, rewardPairs[i][0]);
                }
                for (i = 34; i <= 39; ++i) {
                    DrawUtil.setVisible(currentView.type, i, true);
                }
            }
        }

        // For language 17 element 29 gets text 579.
        if (GameState.language == 17) {
            int levelUpBtnId = 29;
            DrawUtil.setField(currentView.type, levelUpBtnId, 6, 579);
        }

        // Restarts the EXP animation from zero each time the popup opens.
        this.expShown = 0;
        int pendingAction = 36;
        DrawUtil.pendingAction = pendingAction;
    }

    @Override
    public final boolean release() {
        boolean result = super.release();
        return result;
    }

    @Override
    public final void updateLogic() {
        int os = Platform.getLastKey();
        boolean isKeyReleased = false;

        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        putBoolean("finish", true);
                        if (0 <= this.nextState) {
                            GameState.changeState(this.nextState);
                        }
                    }
                } else {
                    isKeyReleased = true;
                }
            } else {
                isKeyReleased = true;
            }
        } else {
            isKeyReleased = true;
        }
            // Confirming keys close the popup only when hit area 41 is selected; key 19 closes it
            // regardless. Both switch to nextState only when it is 0 or more.
            if (isKeyReleased) {
                HitArea area = currentView.selected;
                int areaId = area == null ? -1 : area.id;
                if (areaId == 41) {
                    putBoolean("finish", true);
                    if (0 <= this.nextState) {
                        GameState.changeState(this.nextState);
                    }
                }
            }

        // displayedExp counts up from the pre-grant total toward getVer(). With getVer 5000, 1230
        // added and step 24, the first frame shows 3794; after 52 frames expShown is 1248 so 5018
        // is shown once, then the next frame settles on 5000.
        if (expShown < expAdded) {
            expShown += expStep;
            displayedExp = AbilityScreen.getVer() - expAdded + expShown;
        } else {
            displayedExp = AbilityScreen.getVer();
        }
    }

    @Override
    public final void drawOverlay() {
        // Labels 28 and 30 show the display levels of the original and current level.
        int stars = AbilityScreen.getDisplayLevel(originalLevel);
        int starLabel = 28;
        String starText = GameState.formatNumber(stars);
        DrawUtil.drawTextEntryAt(starText, currentView.type, starLabel);

        stars = AbilityScreen.getDisplayLevel(currentLevel);
        starLabel = 30;
        starText = GameState.formatNumber(stars);
        DrawUtil.drawTextEntryAt(starText, currentView.type, starLabel);

        // Derived from the animated EXP so the level label and bar move with the counter.
        int playerLevel = AbilityScreen.getLevelForPoints(displayedExp);
        if (currentLevel > originalLevel) {
            int ato = currentLevel;
            int textIndex = 2461;
            String format = GameState.getText(textIndex);
            String levelStr = GameState.formatNumber(ato);
            String[] params = new String[] { levelStr };
            String combined = GameState.formatText(format, params);
            int titleSlot = 6;
            DrawUtil.drawMarqueeTextAt(combined, currentView.type, titleSlot, 0, 0);

            int levelLabel = 8;
            String levelText = GameState.formatNumber(playerLevel);
            DrawUtil.drawTextEntryAt(levelText, currentView.type, levelLabel);

            int expGained = expAdded;
            int expLabel = 9;
            String expText = GameState.formatDelta(expGained);
            DrawUtil.drawTextEntryAt(expText, currentView.type, expLabel);

            int slotIdx = 11;
            int progress = AbilityScreen.getLevelStep(playerLevel);
            // EXP above the previous level's threshold, drawn against that level's step size; the
            // same calculation runs in the no-level-up branch.
            int subProgress = displayedExp - AbilityScreen.getLevelThreshold(playerLevel - 1);
            FormationScreen.showHint(83, slotIdx, progress, subProgress, 0, 0);
        } else {
            int textIndex = 2938;
            String format = GameState.getText(textIndex);
            int nextLevel = currentLevel + 1;
            String levelStr = GameState.formatNumber(nextLevel);
            String[] params = new String[] { levelStr };
            String combined = GameState.formatText(format, params);
            int skillLabel = 17;
            DrawUtil.drawTextEntryAt(combined, currentView.type, skillLabel);

            int levelLabel = 20;
            String levelText = GameState.formatNumber(playerLevel);
            DrawUtil.drawTextEntryAt(levelText, currentView.type, levelLabel);

            int expGained = expAdded;
            int expLabel = 21;
            String expText = GameState.formatDelta(expGained);
            DrawUtil.drawTextEntryAt(expText, currentView.type, expLabel);

            int slotIdx = 23;
            int progress = AbilityScreen.getLevelStep(playerLevel);
            int subProgress = displayedExp - AbilityScreen.getLevelThreshold(playerLevel - 1);
            FormationScreen.showHint(83, slotIdx, progress, subProgress, 0, 0);
        }
    }

}
