/*
 * Runs on its own thread after a sale and logs one event per marked card, using the record copies
 * held by RewardPopState, then one event with the reward type and sale amount. It reads the shared
 * static rewardCounts and the owner's decoded price.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

final class RewardSender implements Runnable {
    private final RewardPopState owner;

    RewardSender(RewardPopState owner) {
        this.owner = owner;
    }

    public final void run() {
        int i = RewardPopState.rewardCounts.length - 1;
        while (i >= 0) {
            if (RewardPopState.rewardCounts[i] > 0 && owner.rewardData[i] != null) {
                GameState.tracker.logEvent(237346, new String[]{
                        String.valueOf(AbilityScreen.calcPlayerValue(owner.rewardData[i], -1)),
                        String.valueOf(GameState.decodeByte(owner.rewardData[i][41])),
                        "237347",
                        String.valueOf(AbilityScreen.getDisplayLevel(AbilityScreen.getPlayerLevel())),
                        "0"});
            }
            --i;
        }
        // The total uses the first reward type and the decoded price truncated to int.
        int rewardType = GameState.rewardTypes[0][0];
        int amount = (int) GameState.decodeValue(owner.salePrice);
        GameState.trackEvent("253250", rewardType, amount);
    }
}
