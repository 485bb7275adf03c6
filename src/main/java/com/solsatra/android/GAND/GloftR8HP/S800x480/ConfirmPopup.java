/*
 * A yes/no confirmation popup built from a JSON description. The constructor picks either a text
 * id or a literal text, and init writes any given button label ids into the view. updateLogic
 * turns the last key and the selected hit area into result values, written with putInt and
 * putBoolean. Hit area 9 answers yes with pop_result 1; when cloud info is present it also
 * switches to state 73 and sets BoardScreens account fields. Hit area 6, or key 19, answers no
 * with pop_result 0. drawOverlay draws the title and the text each frame.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class ConfirmPopup extends ScreenState
{
    private int popTextId = 0;
    private String popText = "";
    private String popTitle = "";
    private int confirmYesId = 0;
    private int confirmNoId = 0;
    private int pendingId = -1;
    private String cloudInfo = null;

    private boolean pendingFlag = false;
    
    public ConfirmPopup(JSONObject json)
    {
        super.resetTo(78, 0);
        // pop_text_id takes priority over pop_text. When the id is present, the literal text is
        // set to null, and drawOverlay reads that null as the signal to look the text up by id.
        if (json.has("pop_text_id"))
        {
            popTextId = json.optInt("pop_text_id");
            popText = null;
        }
        else
        {
            // -1 marks that no text id was given, so updateLogic then skips writing pop_text_id.
            popTextId = -1;
            popText = json.optString("pop_text");
        }
        popTitle = json.optString("pop_title", null);
        // A default of -1 keeps the layout's own button label; init only overrides a label whose
        // id differs from -1.
        confirmYesId = json.optInt("Confirm Yes ID", -1);
        confirmNoId = json.optInt("Confirm No ID", -1);
        cloudInfo = json.optString("cc_cloud_info", null);
    }

    @Override
    public void init()
    {
        super.init();
        DrawUtil.setVisible(currentView.type, 4, false);
        
        if (confirmYesId != -1)
            DrawUtil.setField(currentView.type, 10, 6, confirmYesId);
        if (confirmNoId != -1)
            DrawUtil.setField(currentView.type, 7, 6, confirmNoId);
    }
    
    @Override
    public boolean release()
    {
        return true;
    }
    @Override
    public void updateLogic()
    {
        int osOpcode = Platform.getLastKey();
        if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11)
        {
            HitArea pHitArea = currentView.selected;
            // With no selected hit area, id becomes -1, which matches neither branch below, so
            // only pop_id and pop_text_id are written and the popup stays open.
            int id = pHitArea == null ? -1 : pHitArea.id;
            
            putInt("pop_id", 100);
            if (popTextId != -1)
                putInt("pop_text_id", popTextId);
            
            if (id == 9)
            {
                boolean needFinish = false;
                if (cloudInfo == null)
                {
                    needFinish = true;
                }
                else
                {
                    GameState.setState(73);
                    // Both outcomes of the cloud check set needFinish, so with cloud info present
                    // a yes always finishes with result 1 after the switch to state 73.
                    if (CloudStorage.hasEntry(cloudInfo, "cc_cloud"))
                    {
                        BoardScreens.account_state = 9;
                        BoardScreens.timeCounter = BoardScreens.getTotalTime();
                        needFinish = true;
                    }
                    else
                    {
                        BoardScreens.account_state = 10;
                        BoardScreens.cloudTag = cloudInfo;
                        needFinish = true;
                    }
                }
                
                if (needFinish)
                {
                    putInt("pop_result", 1);
                    putBoolean("finish", true);
                }
                
            }
            else if (id == 6)
            {
                putInt("pop_result", 0);
                putBoolean("finish", true);
            }
        }
        else if (osOpcode == 19)
        {
            // Key 19 finishes with result 0 whatever is selected, the same as answering no.
            putBoolean("finish", true);
            putInt("pop_id", 100);
            if (popTextId != -1)
                putInt("pop_text_id", popTextId);
            putInt("pop_result", 0);
        }
    }
    
    @Override
    public void drawOverlay()
    {
        // draw title 
        DrawUtil.drawTextEntryAt(popTitle, currentView.type, 1, 0, 0);
        
        // draw text
        DrawUtil.drawMarqueeTextAt(popText == null ?  GameState.getText(popTextId) : popText, currentView.type, 4, 0, 0); 
    }
}
