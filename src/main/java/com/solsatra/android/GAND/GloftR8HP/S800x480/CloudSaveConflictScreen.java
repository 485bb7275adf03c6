package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Shows summaries of the local and the cloud save side by side. The choice is written to
 * BoardScreens.account_state.
 */
public final class CloudSaveConflictScreen extends ScreenState implements SaveKeys
{
    private boolean hasCloudData;
    private JSONObject localSave;
    private JSONObject cloudSave;
    private int option1;
    private int option2;
    
    public CloudSaveConflictScreen(JSONObject jsonobject)
    {
        // Set before the try, so an exception thrown before the JSON flag is read leaves it true.
        hasCloudData = true;
        super.resetTo(84, 0);
        localSave = new JSONObject();
        cloudSave = new JSONObject();
        try
        {
            // If the local currency record fails to parse, control jumps to the catch and every
            // later local field stays unset.
            byte abyte0[] = GameState.loadRecord("GAME_currency_sav");
            JSONObject jsonobject1 = new JSONObject(new String(abyte0));
            localSave.put("coin", CurrencyStore.formatAmount(jsonobject1.getInt("soft_currency")));
            localSave.put("cash", CurrencyStore.formatAmount(jsonobject1.getInt("hard_currency")));
            byte abyte1[] = GameState.accessRecord(false, null, "GAME_save_myTeam");
            int i;
            if(abyte1 != null)
                i = Platform.readInt(abyte1, 58);
            else
                i = 0;
            // Only nonzero counts are adjusted; a negative result is stored as 0.
            if(i != 0)
                i = GameState.decodeValue(i);
            localSave.put("total item", i < 0 ? 0 : i);
            localSave.put("team name", AbilityScreen.readTitleAt(0, abyte1));
            localSave.put("player number", abyte1 == null ? 0 : (int)abyte1[21]);
            // A negative or too large byte at index 15 throws inside the try, and the catch
            // absorbs it.
            localSave.put("division", abyte1 == null ? 0 : LookupTables.digits[abyte1[15]] + 1);
            localSave.put("user name", AbilityScreen.readNameAt(0, abyte1));
            localSave.put("team level", AbilityScreen.getVer_l());
            localSave.put("total play time", GameState.getTotalTime());
            int j1 = CloudStorage.open("game_cloud");
            hasCloudData = jsonobject.optBoolean("has_cloud_data", true);
            // The cloud is read only when the status is 0 and the JSON does not set has_cloud_data
            // to false.
            if(j1 == 0 && hasCloudData)
            {
                for(int k1 = 0; k1 < 14; k1++)
                {
                    // readCloudSave takes no key, so each record is matched to saveNames[k1] only
                    // by position. It is called once per pass, whether or not the name is used.
                    byte abyte2[] = CloudStorage.readNext();
                    if(SaveKeys.saveNames[k1].equals("currency_sav"))
                    {
                        if(abyte2 != null && abyte2.length > 1)
                        {
                            JSONObject jsonobject2 = new JSONObject(new String(abyte2));
                            cloudSave.put("coin", CurrencyStore.formatAmount(jsonobject2.getInt("soft_currency")));
                            cloudSave.put("cash", CurrencyStore.formatAmount(jsonobject2.getInt("hard_currency")));
                        }
                    } else
                    if(SaveKeys.saveNames[k1].equals("save_myTeam"))
                    {
                        if(abyte2 != null && abyte2.length > 1)
                        {
                            // the first three bytes hold the length of the team record
                            int j3 = 0xffffff & ((abyte2[0] & 0xff) << 16) + ((abyte2[1] & 0xff) << 8) + (abyte2[2] & 0xff);
                            byte abyte3[];
                            if(j3 > 0)
                            {
                                abyte3 = new byte[j3];
                                System.arraycopy(abyte2, 3, abyte3, 0, j3);
                            } else
                            {
                                abyte3 = null;
                            }
                            int k2;
                            if(abyte3 != null)
                                k2 = Platform.readInt(abyte3, 58);
                            else
                                k2 = 0;
                            if(k2 != 0)
                                k2 = GameState.decodeValue(k2);
                            if(k2 < 0)
                                k2 = 0;
                            cloudSave.put("total item", k2);
                            cloudSave.put("team name", AbilityScreen.readTitleAt(0, abyte3));
                            cloudSave.put("player number", abyte3 == null ? 0 : (int)abyte3[21]);
                            cloudSave.put("division", abyte3 == null ? 0 : LookupTables.digits[abyte3[15]] + 1);
                            cloudSave.put("user name", AbilityScreen.readNameAt(0, abyte3));
                            cloudSave.put("team level", AbilityScreen.getLevelForPoints(AbilityScreen.readBigEndianInt(abyte3)));
                        }
                    } else
                    if(SaveKeys.saveNames[k1].equals("RF2018") && abyte2 != null && abyte2.length >= 157)
                    {
                        cloudSave.put("total play time", Platform.readInt(abyte2, 153));
                    }
                }
                CloudStorage.close();
            } else
            {
                new StringBuffer(" GAMECLOUDCONFLICT OPERATION_FAIL::: hascloudData ").append(hasCloudData).append(" SUSU  ").append(j1 == 0);
                GameState.reportConflict();
            }
        }
        catch(Exception exception)
        {
            // unreadable save data leaves the summaries partly filled
            CloudStorage.close();
        }
        // Read outside the try, so both choices are set even when save parsing fails.
        option1 = jsonobject.optInt("option 1", 0);
        option2 = jsonobject.optInt("option 2", 0);
    }
    
    @Override
    public final void init()
    {
        super.init();
        currentView.setSelected(6, false);
        currentView.setSelected(7, false);
        currentView.setSelected(12, false);
        currentView.setSelected(13, false);
        currentView.setSelected(14, false);
        currentView.setSelected(15, false);
        currentView.setSelected(16, false);
        currentView.setSelected(17, false);
        currentView.setSelected(23, false);
        currentView.setSelected(30, false);
        currentView.setSelected(31, false);
        currentView.setSelected(36, false);
        currentView.setSelected(37, false);
        currentView.setSelected(38, false);
        currentView.setSelected(39, false);
        currentView.setSelected(40, false);
        currentView.setSelected(41, false);
        currentView.setSelected(47, false);
    }
    
    @Override
    public final void updateLogic()
    {
        // org.json's optString returns "" for a missing key. A stored int such as "total item"
        // reads as "0", which is not empty. The flag stays false only when cloud data exists and
        // no local field was stored, and then option1 is applied every frame without input.
        boolean flag = false;
        if(!hasCloudData || !localSave.optString("user name").equals("") || !localSave.optString("coin").equals("") || !localSave.optString("total item").equals("") || !localSave.optString("team name").equals("") || !localSave.optString("player number").equals(""))
            flag = true;
        if(!flag)
            BoardScreens.account_state = option1;
        int i = Platform.getLastKey();
        int j;
        if(i == 18 || i == 5 || i == 11)
        {
            HitArea hitarea = currentView.selected;
            if(hitarea == null)
                j = -1;
            else
                j = hitarea.id;
            // Area 26 picks option2 and area 50 picks option1. Any other confirm still finishes
            // and keeps the current account_state.
            if(j == 26)
                BoardScreens.account_state = option2;
            else
            if(j == 50)
                BoardScreens.account_state = option1;
            putBoolean("finish", true);
        } else
        if(i == 19)
            GameState.showMessage(356);
    }
    
    @Override
    public final void drawOverlay()
    {
        currentView.setLabel(localSave.optString("user name"), 31);
        currentView.setLabel(localSave.optString("coin"), 36);
        currentView.setLabel(localSave.optString("total item"), 38);
        currentView.setLabel(localSave.optString("team name"), 40);
        currentView.setLabel(localSave.optString("player number"), 39);
        currentView.setLabel(AbilityScreen.formatDuration(localSave.optInt("total play time")), 41);
        currentView.setLabel(GameState.formatText(GameState.getText(2102), new String[] {
            localSave.optString("division")
        }), 47);
        String s;
        // Without cloud data, every cloud field shows text 3265.
        if(hasCloudData)
            s = cloudSave.optString("user name");
        else
            s = GameState.getText(3265);
        currentView.setLabel(s, 7);
        String s1;
        if(hasCloudData)
            s1 = cloudSave.optString("coin");
        else
            s1 = GameState.getText(3265);
        currentView.setLabel(s1, 12);
        String s2;
        if(hasCloudData)
            s2 = cloudSave.optString("total item");
        else
            s2 = GameState.getText(3265);
        currentView.setLabel(s2, 14);
        String s3;
        if(hasCloudData)
            s3 = cloudSave.optString("team name");
        else
            s3 = GameState.getText(3265);
        currentView.setLabel(s3, 16);
        String s4;
        if(hasCloudData)
            s4 = cloudSave.optString("player number");
        else
            s4 = GameState.getText(3265);
        currentView.setLabel(s4, 15);
        String s5;
        if(hasCloudData)
            s5 = AbilityScreen.formatDuration(cloudSave.optInt("total play time"));
        else
            s5 = GameState.getText(3265);
        currentView.setLabel(s5, 17);
        String s6;
        if(hasCloudData)
            s6 = GameState.formatText(GameState.getText(2102), new String[] {
                cloudSave.optString("division")
            });
        else
            s6 = GameState.getText(3265);
        currentView.setLabel(s6, 23);
    }
}
