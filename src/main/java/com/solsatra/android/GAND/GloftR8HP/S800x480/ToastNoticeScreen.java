/*
 * A notice popup whose text and button label depend on GameState flags. init prepares the notice
 * and zeroes field 21. updateLogic sets the label each frame. On key 18, 5, 11 or 19 it either
 * shows an offline toast, or queues a support URL and/or opens a locale-specific link. drawOverlay
 * picks the text and formats it.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ToastNoticeScreen extends ScreenState
{    
    public ToastNoticeScreen()
    {
        super.resetTo(81, 0);
    }
    
    @Override
    public void init()
    {
        super.init();
        GameState.prepareNotice();
        DrawUtil.setField(currentView.type, 4, 21, 0);
    }
    
    @Override
    public void updateLogic()
    {
        if (GameState.linkNotice)
            DrawUtil.setField(currentView.type, 7, 6, 201);
        // This check runs after the linkNotice check, so when both kinds of flag are set, label id
        // 354 wins.
        if (GameState.supportNotice || GameState.cloudNotice)
            DrawUtil.setField(currentView.type, 7, 6, 354);
        
        int osOpcode = Platform.getLastKey();
        // Exceptions from the toast, the URL building or the platform request are swallowed, and
        // the screen stays as it is.
        try
        {
            if (osOpcode == 18 || osOpcode == 5 || osOpcode == 11 || osOpcode == 19)
            {
                if (!GameState.isOnline())
                {
                    Platform.activity.handleCommand("Show_Toast_ " + GameState.getText(2376));
                }
                else
                {
                    if (GameState.supportNotice || GameState.cloudNotice)
                    {
                        GameState.pendingUrl = FormationScreen.buildCustomerCareUrl();
                        GameState.urlMode = 2;
                    }
                    if (GameState.linkNotice)
                    {
                        // For country BR the country code is used; otherwise the full locale
                        // property is used, falling back to en when it is missing.
                        String locale = System.getProperty("microedition.locale.country");
                        if (!"BR".equals(locale))
                            locale = System.getProperty("microedition.locale");
                        if (locale == null)
                            locale = "en";
                        String temp = com.solsatra.android.wrapper.ResourceConfig.getLocaleUrl(locale);
                        Platform.platformRequest(temp);
                    }
                }
            }
        }
        catch (Exception e) {}
    }
    
    @Override
    public void drawOverlay()
    {
        // A cloud notice copies its text into noticeText every frame, before the empty check.
        if (GameState.cloudNotice)
        {
            if ((GameState.cloudNoticeText != null))
                GameState.noticeText = GameState.cloudNoticeText.toString();
        }
        
        // Missing or empty text falls back to text 2642 for a link notice and to text 2643
        // otherwise.
        if (GameState.noticeText == null || GameState.noticeText.equals(""))
            if (GameState.linkNotice)
                GameState.noticeText = GameState.getText(2642);
            else
                GameState.noticeText = GameState.getText(2643);
            
        GameState.noticeText = GameState.formatText(GameState.noticeText);
        DrawUtil.drawMarqueeTextAt(GameState.noticeText, currentView.type, 4, 0, 0); 
    }
}
