/*
 * Handles the subscreen 88 result popup and reports the choice through "pop_result", "pop_id" 121
 * and "finish", then notifies GameState. Key 19 cancels with result 0; confirming keys act on the
 * selected hit area.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ResultPopState extends ScreenState {

    private static final int BUTTON_PLAY         = 6;
    private static final int BUTTON_CONTINUE     = 12;
    private static final int RESULT_CONTINUE     = 1;
    private static final int POP_ID             = 121;
    private static final int SUBSCREEN_ID       = 88;

    public ResultPopState() {
        super.resetTo(SUBSCREEN_ID, 0);
    }

    @Override
    public final void init() {
        super.init();
    }

    @Override
    public final void updateLogic() {
        int os = Platform.getLastKey();
        boolean isKeyReleased = false;

        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        // Marks the popup cancelled before the result values are written.
                        GameState.popupCancelled = true;
                        putInt("pop_result", 0);
                        putInt("pop_id", POP_ID);
                        putBoolean("finish", true);
                        GameState.onPopupClosed();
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
                int result = 0;

                // Area 6 first configures ResourceConfig when reporting is enabled, then makes a
                // platform request to its launch target; any exception is swallowed and result 1
                // is still written.
                if (areaId == BUTTON_PLAY) {
                    try {
                        boolean canReport = GameState.isReportEnabled();
                        if (canReport) {
                            com.solsatra.android.wrapper.ResourceConfig.configure(GameState.getPlatformVersion());
                        }
                        Platform.platformRequest(com.solsatra.android.wrapper.ResourceConfig.getLaunchTarget());
                    } catch (Exception e) {}
                    GameState.popupCancelled = false;
                    result = RESULT_CONTINUE;
                    putInt("pop_result", result);
                } else if (areaId == BUTTON_CONTINUE) {
                    GameState.popupCancelled = false;
                    result = 0;
                    putInt("pop_result", result);
                }

                // Runs for every confirming key even when neither button is selected; "pop_result"
                // is then left unwritten.
                putInt("pop_id", POP_ID);
                putBoolean("finish", true);
                GameState.onPopupClosed();
            }
        }

}
