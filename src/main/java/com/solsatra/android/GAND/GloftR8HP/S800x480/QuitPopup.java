/*
 * Exit confirmation. init sets the message and the two button labels. updateLogic reports the
 * choice through AppState.notifyExit, saves the game and switches to state 5. Any of keys 18, 5 or
 * 11 ends the popup even when hit area 9 is not selected, but only hit area 9 sets exitConfirmed
 * and writes result 1.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Shows the exit confirmation dialog
 */
public final class QuitPopup extends ScreenState
{    
    public QuitPopup()
    {
        super.resetTo(78, 0);
    }

    @Override
    public void init()
    {
        super.init();
        
        DrawUtil.setField(currentView.type, 4, 8, 2156);
        DrawUtil.setVisible(currentView.type, 4, true);
        DrawUtil.setField(currentView.type, 7, 6, 2052);
        DrawUtil.setField(currentView.type, 10, 6, 2051);
    }
    
    @Override
    public void updateLogic()
    {
        int osOpcode = Platform.getLastKey();
        if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11)
        {
            HitArea pHitArea = currentView.selected;
            int id = pHitArea == null ? -1 : pHitArea.id;
            
            // Any other id, or no selection, leaves exitConfirmed at its previous value and writes
            // no pop_result.
            if (id == 9)
            {
                GameState.exitConfirmed = true;
                putInt("pop_result", 1);
            }
            
            com.solsatra.sdk.app.AppState.notifyExit(GameState.exitConfirmed);
            putInt("pop_id", 101);
            
            putBoolean("finish", true);
            
            GameState.saveGame();
            GameState.setState(5);
        }
        else if (osOpcode == 19)
        {
            // Key 19 always clears exitConfirmed before reporting it.
            GameState.exitConfirmed = false;
            putInt("pop_result", 0);
            com.solsatra.sdk.app.AppState.notifyExit(GameState.exitConfirmed);
            putInt("pop_id", 101);
            putBoolean("finish", true);
            
            GameState.saveGame();
            GameState.setState(5);
        }
    }
    
    @Override
    public void drawOverlay()
    {
        // draw text
        DrawUtil.drawTextEntryAt(GameState.getText(2062), currentView.type, 1); 
    }
}
