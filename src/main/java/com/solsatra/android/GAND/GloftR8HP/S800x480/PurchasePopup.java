/*
 * A single-button purchase notice popup built from JSON. The constructor resolves the text, and
 * init measures it to size the text area. updateLogic closes the popup with result 1 on key 18, 5,
 * 11 or 19. drawOverlay draws either the terms text or the title and message. When cc_cloud_info
 * is given, closing also switches to state 73, sets BoardScreens account fields and stores the id
 * field of that JSON as cloudItemId.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class PurchasePopup extends ScreenState
{
    private int popTextId = 0;
    private String popText = "";
    private String popTitle = "";
    private String cloudInfo = null;
    private boolean showTnc = false;
    
    public PurchasePopup(JSONObject json)
    {
        super.resetTo(77, 0);
        popTextId = json.optInt("pop_text_id", -1);

        // A text id other than -1 is resolved once here, so popText holds the final string from
        // then on.
        popText = popTextId != -1 ?  GameState.getText(popTextId) : json.optString("pop_text", null);
        popTitle = json.optString("pop_title", null);
        cloudInfo = json.optString("cc_cloud_info", null);
        showTnc = json.optBoolean("iap_tnc", false);
    }

    @Override
    public void init()
    {
        super.init();
        
        DrawUtil.setVisible(currentView.type, 1, false);
        DrawUtil.setVisible(currentView.type, 4, false);
        
        DrawUtil.setField(currentView.type, 4, 18, 1);
        DrawUtil.setField(currentView.type, 4, 19, 1);
        
        // compute needed height (line count) for variable popText
        short jBound = DrawUtil.getField(currentView.type, 4, 7);
        short width = DrawUtil.getField(currentView.type, 4, 5);
        short height = DrawUtil.getField(currentView.type, 4, 6);
        
        final short[] indices = GameState.fonts[jBound].wrapText(popText, width, height, GameState.fontScales[jBound] / Platform.fontScaleBase);
        
        DrawUtil.setField(currentView.type, 4, 21, (short)GameState.fonts[jBound].getTextHeight(indices[0]));
    }
    
    @Override
    public void updateLogic()
    {
        int osOpcode = Platform.getLastKey();
        // All four key codes close the popup the same way, so it never reports a result other than
        // 1.
        if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11 || osOpcode == 19)
        {
            putBoolean("finish", true);
            putInt("pop_id", 99);
            putInt("pop_result", 1);
            if (popTextId != -1)
                putInt("pop_text_id", popTextId);
            
            if (cloudInfo != null)
            {
                CloudStorage.hasEntry(cloudInfo,"cc_cloud");
                GameState.setState(73);
                BoardScreens.account_state = 17;
                BoardScreens.timeCounter = BoardScreens.getTotalTime();
                // If cloudInfo is not valid JSON, the exception is swallowed and cloudItemId keeps
                // its old value; the state change above has already happened.
                try {
                    BoardScreens.cloudItemId = new JSONObject(cloudInfo).optString("id");
                } catch (Exception e){}
            }
        }
    }
    
    @Override
    public void drawOverlay()
    {
        // With iap_tnc set, currency and terms rich text replace the title and the message.
        if (showTnc)
        {
            GameState.drawRichText(ShopItem.getCurrencyText(0, "Cash", 0), -1, currentView.type, 1, 0);  
            GameState.drawRichText(ShopItem.getTermsText(), -1, currentView.type, 4, 0); 
        }
        else
        {
            // draw title 
            DrawUtil.drawTextEntryAt(popTitle, currentView.type, 1, 0, 0);
    
            // draw text
            if (popTitle != null && popTitle.equals(GameState.getText(2458)))
                GameState.drawRichText(popText, -1, currentView.type, 4, 0);
            else
                DrawUtil.drawMarqueeTextAt(popText, currentView.type, 4, 0, 0); 
        }
    }
}
