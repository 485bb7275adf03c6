/*
 * Confirms the sale of cards marked in rewardCounts on subscreen 100. The constructor stores the
 * JSON price in encoded form, drawOverlay decodes it for display, and confirming area 12 copies
 * the marked records, starts a RewardSender thread, deletes the cards, saves the team and adds the
 * coins. The confirmation sets rewardPending, so the next release opens a reward message instead
 * of closing.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RewardPopState extends ScreenState {

    private static final int CONFIRM_ID  = 12;
    private static final int SUBSCREEN_ID = 100;

    /**
     * Held in encoded form; every read goes through GameState.decodeValue.
     */
    long salePrice;

    // Copies of the sold records, read by RewardSender
    byte[][] rewardData;

    public RewardPopState(JSONObject jsonData) {
        super.resetTo(SUBSCREEN_ID, 0);
        if (jsonData != null) {
            try {
                // A missing key defaults to 0, and a failure encodes 0 instead.
                this.salePrice = GameState.encodeValue(jsonData.optLong("StatePlayerSalePop_price", 0L));
            } catch (Exception e) {
                this.salePrice = GameState.encodeValue(0L);
            }
        }
    }

    /**
     * Set only by a confirmed sale; init and key 19 clear it.
     */
    private boolean rewardPending = false;

    @Override
    public final void init() {
        super.init();
        rewardPending = false;
    }

    @Override
    public final boolean release() {
        super.release();
        // After a sale, builds message 106 with title text 3168, text id 2442, the first reward
        // type and the decoded price as an int, then attaches it to the parent or shows it as a
        // popup, and returns false.
        if (rewardPending) {
            ScreenState result = null;
            try {
                JSONObject resultJson = new JSONObject();
                int platCounter = 3168;
                String title = GameState.getText(platCounter);
                resultJson.put("title", title);
                int platCounter2 = 2442;
                resultJson.put("message_textID", platCounter2);
                int rewardType = GameState.rewardTypes[0][0];
                int[] rewardTypeArr = {rewardType};
                resultJson.put("reward type", rewardTypeArr);
                long check = GameState.decodeValue(salePrice);
                int longHigh = (int) check;
                int[] longHighArr = {longHigh};
                resultJson.put("reward amount", longHighArr);
                int ttl = 106;
                result = GameState.createMessage(ttl, resultJson);
            } catch (Exception e) {}
            if (hasParent()) {
                parentScreen.attachSub(result);
            } else {
                boolean t = true;
                GameState.showPopup(result, t);
            }
            return false;
        }
        return true;
    }

    @Override
    public final void drawOverlay() {
        long amount = GameState.decodeValue(salePrice);
        int format = GameState.language;
        String result = GameState.formatNumber(amount, format, " ");
        int outline = 7;
        DrawUtil.drawTextEntryAt(result, currentView.type, outline);
    }

    @Override
    public final void updateLogic() {
        int os = Platform.getLastKey();
        boolean isKeyReleased = false;

        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        putInt("pop_result", 0);
                        putBoolean("finish", true);
                        int popId = 57;
                        putInt("pop_id", popId);
                        rewardPending = false;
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
            if (isKeyReleased) {
                HitArea area = currentView.selected;
                int areaId = area == null ? -1 : area.id;
                if (areaId == CONFIRM_ID) {
                    // Copy the records of the cards marked for sale, report the
                    // sale on a worker thread, then delete the cards.

                    if (rewardCounts != null) {
                        int size = rewardCounts.length;
                        // One 105-byte copy per slot; slots not marked stay all zero.
                        rewardData = new byte[size][105];

                        for (int i = rewardCounts.length - 1; i >= 0; --i) {
                            if (rewardCounts[i] > 0) {
                                byte[] record;
                                int PLAYER_COUNT = 30;
                                // Slots below 30 come from records, the rest from bench slot i-30.
                                if (i < PLAYER_COUNT) {
                                    record = AbilityScreen.getRecord(i);
                                } else {
                                    record = AbilityScreen.getBenchPlayer(i - PLAYER_COUNT);
                                }
                                if (record != null) {
                                    System.arraycopy(record, 0, rewardData[i], 0, record.length);
                                }
                            }
                        }

                        // Report the sale
                        RewardSender s = new RewardSender(this);
                        new Thread(s).start();

                        // Delete sold records from the player's collection
                        for (int i = rewardCounts.length - 1; i >= 0; --i) {
                            if (rewardCounts[i] > 0) {
                                AbilityScreen.removeRecord(i);
                                AbilityScreen.deletePlayer(i);
                            }
                        }

                        // Saves the team and reloads it into memory, then credits the decoded
                        // price as coins.
                        AbilityScreen.saveMyTeam();
                        AbilityScreen.loadMyTeamToMem();
                        int d = (int) GameState.decodeValue(salePrice);
                        CurrencyStore.addCoins(d);
                    }

                    // Written on every confirmation, even when rewardCounts is null and nothing
                    // was sold.
                    putInt("pop_result", 1);
                    putBoolean("finish", true);
                    int popId = 57;
                    putInt("pop_id", popId);
                    rewardPending = true;
                }
            }
        }

    /** Cards marked for sale; indices below 30 are record slots, the rest bench slots. */
    public static int[] rewardCounts = new int[60];
}
