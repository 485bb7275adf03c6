/*
 * Closes a popup shown on subscreen 87 by setting the "finish" flag from updateLogic, which reads
 * the platform's last key once per call. Keys 18, 5 and 11 first report owned items and resume the
 * season, then finish; key 19 only finishes.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

// -------------------- FinishPopState --------------------

public final class FinishPopState extends ScreenState {

    private static final int SUBSCREEN_ID = 87;

    public FinishPopState() {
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
                        putBoolean("finish", true);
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
            // The three confirming keys all share this branch, so the report and resume calls
            // always come before the finish flag.
            if (isKeyReleased) {
                ItemListScreen.reportOwnedItems();
                AbilityScreen.resumeSeason();
                putBoolean("finish", true);
            }
        }
}
