/*
 * Keeps a counter within a cap on a popup: init syncs the currency store and sets the counter to
 * 1, and each updateLogic lowers the counter to the remaining allowance. Only key 19 sets the
 * "finish" flag; drawOverlay draws nothing of its own.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class TimerPopState extends ScreenState {

    private Counter timerValue = new Counter(1);

    /**
     * stage and prevStage are not changed anywhere in this class, so stage stays 1.
     */
    private int stage = 1;
    private int prevStage = stage - 1;

    /**
     * Stage 1 uses a cap of 99, other stages the store level of the previous stage; the stage
     * balance is subtracted and the result floored at 0. A balance of 40 leaves 59; a balance of
     * 120 leaves 0.
     */
    private int computeCap() {
        int cap = 99;
        int stageCap = (stage != 1) ? CurrencyStore.getLevel(prevStage, 0) : cap;
        cap = stageCap;
        int itemValue = CurrencyStore.getBalance(stage);
        int remaining = cap - itemValue;
        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    private void syncValue() {
        timerValue.getValue();
        computeCap();
    }

    @Override
    public final void init() {
        super.init();
        CurrencyStore.sync(false);
        timerValue.setValue(1);
        syncValue();
    }

    @Override
    public final void updateLogic() {
        syncValue();
        if (stage == 1) {
            CurrencyStore.getGems();
        }
        int cap = timerValue.getValue();
        int limit = computeCap();
        // Clamps the counter down to the allowance; a lower value is left alone.
        if (cap > limit) {
            timerValue.setValue(computeCap());
        }
        int os = Platform.getLastKey();
        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        putBoolean("finish", true);
                    }
                }
            }
        }
    }

    @Override
    public final void drawOverlay() {
    }
}
