/*
 * A connection prompt with two layouts: modes 1 and 2 use layout 80, and modes 4 and 5 use layout
 * 79. initOptions chooses the layout, and the layout is rebuilt whenever GameState.onlineMode
 * changes. updateLogic maps taps to closing, retrying the connection or opening system settings. A
 * retry that finds no Wi-Fi (in modes 2 and 5) or no online state sets wifiPending, writes a
 * message id into item 2 and starts a 1000-unit countdown. The static wifiPending, wifiRetryActive
 * and retryTimer outlive each instance and are passed every frame to setWifiItems or setCellItems.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.content.Context;
import android.content.Intent;

public final class WifiPromptScreen extends ScreenState
{    
    /**
     * Set after launching settings, so that the next confirm key press is ignored as a selection.
     */
    private boolean settingsOpened = false;
    /**
     * The mode seen by the last initOptions call; a mismatch in updateLogic triggers a rebuild.
     */
    private int lastMode;
    
    private void initOptions()
    {
        lastMode = GameState.onlineMode;
        // Modes other than 1, 2, 4 and 5 leave the layout unchanged.
        if (GameState.onlineMode == 1 || GameState.onlineMode == 2)
        {
            super.resetTo(80, 0);
        }
        else if (GameState.onlineMode == 4 || GameState.onlineMode ==5)
        {
            super.resetTo(79, 0);
        }
    }
    
    public WifiPromptScreen()
    {
        initOptions();
    }
    
    private void proceedWithSession()
    {
        // A null or empty session id shows message 3150 and keeps the prompt open. Otherwise the
        // session starts with onlineConfig and the prompt finishes.
        if (com.solsatra.sdk.online.OnlineSession.getSessionId() == null || "".equals(com.solsatra.sdk.online.OnlineSession.getSessionId()))
            GameState.showMessage(3150);
        else
        {
            com.solsatra.sdk.online.OnlineSession.setConfig(GameState.onlineConfig);
            com.solsatra.sdk.online.OnlineSession.startSession(com.solsatra.sdk.online.OnlineSession.getSessionId());
            putBoolean("finish", true);
        }
    }
    
    private static boolean wifiPending = false;
    private static boolean wifiRetryActive = false;
    
    /**
     * Countdown in frame-time units; each frame while wifiRetryActive, Platform.getFrameTime() is
     * subtracted. Example: at 16 per frame, 1000 reaches zero or below after 63 frames.
     */
    private static int retryTimer = 1000;

    /**
     * While the countdown runs, item 2 stays hidden whatever pending is. Once the timer reaches
     * zero or below, item 2 follows pending again. Items 9 to 17 show with pending, and items 3
     * to 8 show without it.
     */
    private void setWifiItems(boolean pending) {
        if (wifiRetryActive) {
            retryTimer -= Platform.getFrameTime();
            // Only the flag is cleared here: item 2 still hides this frame and follows pending
            // from the next frame on.
            if (retryTimer <= 0) {

                wifiRetryActive = false;
                
            }
            DrawUtil.setVisible(currentView.type, 2, false);
        } else {
            DrawUtil.setVisible(currentView.type, 2, pending);
        }
        for (int i = 9; i <= 17; i++)
        {
            DrawUtil.setVisible(currentView.type, i, pending);
        }
        for (int i = 3; i <= 8; i++)
        {
            DrawUtil.setVisible(currentView.type, i, !pending);
        }
    }
    
    /**
     * Same countdown rule as setWifiItems, but for the other layout. Here items 6 to 11 follow the
     * pending and items 3 to 5 take its inverse.
     */
    private void setCellItems(boolean pending) {
        if (wifiRetryActive) {
            retryTimer -= Platform.getFrameTime();
            if (retryTimer <= 0) {

                wifiRetryActive = false;
                
            }
            DrawUtil.setVisible(currentView.type, 2, false);
        } else {
            DrawUtil.setVisible(currentView.type, 2, pending);
        }
        for (int i = 6; i <= 11; i++)
        {
            DrawUtil.setVisible(currentView.type, i, pending);
        }
        for (int i = 3; i <= 5; i++)
        {
            DrawUtil.setVisible(currentView.type, i, !pending);
        }
    }
    
    @Override
    public void init()
    {
        super.init();
        
        // Both layouts open with message item 2 and the pending group hidden, and each logs its
        // own view event.
        if (GameState.onlineMode == 1 || GameState.onlineMode == 2)
        {
            DrawUtil.setVisible(currentView.type, 2, false);
            for (int i = 9; i <= 17; i++)
                DrawUtil.setVisible(currentView.type, i, false);
            com.solsatra.sdk.tracking.Tracker.logEvent(51909, new String[] { "238556", "274647" });
        }
        else
        {
            DrawUtil.setVisible(currentView.type, 2, false);
            for (int i = 6; i <= 11; i++)
                DrawUtil.setVisible(currentView.type, i, false);
            com.solsatra.sdk.tracking.Tracker.logEvent(51909, new String[] { "238556", "274648" });
        }
    }
    
    @Override
    public void updateLogic()
    {
        // A mode change mid-screen reloads the layout and skips input for this frame.
        if (this.lastMode != GameState.onlineMode)
        {
            initOptions();
            init();
            return;
        }
        
        int osOpcode = Platform.getLastKey();
        if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11)
        {
            HitArea pHitArea = currentView.selected;
            if (settingsOpened)
            {
                // The first confirm after returning from settings is treated as no selection.
                pHitArea = null;
                settingsOpened = false;
            }
            int id = pHitArea == null ? -1 : pHitArea.id;
            
            if (GameState.onlineMode == 1 || GameState.onlineMode == 2)
            {
                // Hit areas 4 and 10 close the prompt and clear the pending flag.
                if (id == 4 || id == 10)
                {
                    putBoolean("finish", true);
                    wifiPending = false;
                }
                else if (id == 7 || id == 4 || id == 16)
                {
                    com.solsatra.sdk.tracking.Tracker.logEvent(51909, new String[] { "274647", "274649" });
                    // The Wi-Fi check applies only in mode 2; mode 1 goes straight to the online
                    // check. Both failures set the same pending state and restart the countdown,
                    // and they differ only in the message id written to item 2.
                    if (!Platform.platformRequest("isConnectedWifi") && GameState.onlineMode == 2)
                    {
                        
                        wifiPending = true;
                        DrawUtil.setField(currentView.type, 2, 8, 3089);
                        wifiRetryActive = true;
                        retryTimer = 1000;
                    }
                    else if (!GameState.isOnline())
                    {
                        
                        wifiPending = true;
                        DrawUtil.setField(currentView.type, 2, 8, 3090);
                        wifiRetryActive = true;
                        retryTimer = 1000;
                    }
                    else
                        proceedWithSession();
                }
                else if (id == 13)
                {

                    // Settings open as a new task from the application context, and settingsOpened
                    // makes the next tap do nothing.
                    Context mActivity = Platform.activity.getApplicationContext();
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    settingsOpened = true;
                }
            }
            else
            {
                if (id == 4 || id == 7)
                {
                    com.solsatra.sdk.tracking.Tracker.logEvent(51909, new String[] { "274648", "274649" });
                    // Same retry logic for the cell layout, where mode 5 requires Wi-Fi.
                    if (!Platform.platformRequest("isConnectedWifi") && GameState.onlineMode == 5)
                    {
                        
                        wifiPending = true;
                        DrawUtil.setField(currentView.type, 2, 8, 3089);
                        wifiRetryActive = true;
                        retryTimer = 1000;
                    }
                    else if (!GameState.isOnline())
                    {
                        
                        wifiPending = true;
                        DrawUtil.setField(currentView.type, 2, 8, 3090);
                        wifiRetryActive = true;
                        retryTimer = 1000;
                    }
                    else
                        proceedWithSession();
                }
                else if (id == 10)
                {
                    Context mActivity = Platform.activity.getApplicationContext();
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    settingsOpened = true;
                }
            }
        }
        else if (osOpcode == 19)
        {
            // In the Wi-Fi layout, key 19 closes the prompt and enters a pending match if there is
            // one. In the cell layout it asks the platform to minimize instead and ignores any
            // failure.
            if (GameState.onlineMode == 1 || GameState.onlineMode == 2)
            {
                putBoolean("finish", true);
                wifiPending = false;
                
                    if (GameState.pendingMatchEntry)
                    {
                        GameState.pendingMatchEntry = false;
                        FormationScreen.enterMatchState();
                    }
                com.solsatra.sdk.tracking.Tracker.logEvent(51909, new String[] { "274647", "238556" });
            }
            else
            {
                try
                {
                    Platform.platformRequest("MIDlet://minimize");
                }
                catch (Exception e)
                {}
            }
        }
        
        // Any frame with Wi-Fi connected clears pending, so the pending items hide again without a
        // tap.
        if (Platform.platformRequest("isConnectedWifi"))
        {
            wifiPending = false;
        }
        
        // Item visibility follows the current mode's layout every frame.
        if (GameState.onlineMode == 1 || GameState.onlineMode == 2)
            setWifiItems(wifiPending);
        else
            setCellItems(wifiPending);

        // With online disabled and mode 0, the prompt closes by itself.
        if (!GameState.onlineEnabled && GameState.onlineMode == 0)
            putBoolean("finish", true);
    }
    
    @Override
    public void drawOverlay()
    {
        // A non-empty error message hides item 1 and is drawn as marquee text at that element's
        // place.
        if (GameState.errorMessage != null && !GameState.errorMessage.equals(""))
        {
                DrawUtil.setVisible(currentView.type, 1, false);
                DrawUtil.drawMarqueeTextAt(GameState.errorMessage, currentView.type, 1, 0, 0);
        }
        else
            DrawUtil.setVisible(currentView.type, 1, true);
    }
}
