/*
 * Builds two summaries for a save conflict, one from the local currency and team records and one
 * from records read back from cloud storage, and stores each as named fields in a JSONObject. The
 * constructor does all the reading once. drawOverlay copies those fields into labelled areas on
 * every frame. updateLogic waits for a confirm key and writes option1 or option2, both taken from
 * the constructor's params, before setting "finish". When hasCloudData is false, each cloud label
 * shows text 3265 instead of a summary field.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

/**
 * Shows summaries of the local and the cloud save side by side. The choice is written to
 * BoardScreens.account_state.
 */
public final class CloudSaveConflictScreen extends ScreenState implements SaveKeys
{
    /**
     * Starts true, then takes the "has_cloud_data" param, which also defaults to true. When false,
     * the cloud pass is skipped, every cloud label shows text 3265, and updateLogic always waits
     * for a key.
     */
    private boolean hasCloudData;
    /**
     * Holds the keys "coin", "cash", "total item", "team name", "player number", "division", "user
     * name", "team level" and "total play time". Currency values are stored as formatted strings,
     * and counts and times as ints.
     */
    private JSONObject localSave;
    /**
     * Uses the same keys as localSave, except "team level" is computed from the cloud team record.
     * It stays empty when the cloud pass is skipped or fails before a field is reached.
     */
    private JSONObject cloudSave;
    /**
     * The values for "option 1" and "option 2" default to 0. They are the only values this screen
     * writes to BoardScreens.account_state.
     */
    private int option1;
    private int option2;
    
    public CloudSaveConflictScreen(JSONObject conflictParams)
    {
        hasCloudData = true;
        super.resetTo(84, 0);
        localSave = new JSONObject();
        cloudSave = new JSONObject();
        try
        {
            // Any failure from here to the end of the try block, such as a missing record or a
            // missing "soft_currency" key, jumps to the catch. Every field after the failing step
            // is then left unset, including the whole cloud pass.
            byte localCurrencyRecord[] = GameState.loadRecord("GAME_currency_sav");
            JSONObject localCurrency = new JSONObject(new String(localCurrencyRecord));
            localSave.put("coin", CurrencyStore.formatAmount(localCurrency.getInt("soft_currency")));
            localSave.put("cash", CurrencyStore.formatAmount(localCurrency.getInt("hard_currency")));
            // This record may be null. Each field below checks for null itself, so a missing team
            // still gives 0 counts instead of an exception.
            byte localTeamRecord[] = GameState.accessRecord(false, null, "GAME_save_myTeam");
            int localItemCount;
            if(localTeamRecord != null)
                localItemCount = Platform.readInt(localTeamRecord, 58);
            else
                localItemCount = 0;
            // A raw 0 is kept as 0 without decoding. Any other value goes through decodeValue, and
            // a negative result is stored as 0 on the next line.
            if(localItemCount != 0)
                localItemCount = GameState.decodeValue(localItemCount);
            localSave.put("total item", localItemCount < 0 ? 0 : localItemCount);
            localSave.put("team name", AbilityScreen.readTitleAt(0, localTeamRecord));
            localSave.put("player number", localTeamRecord == null ? 0 : (int)localTeamRecord[21]);
            // Byte 15 indexes LookupTables.digits and the result is shifted to start at 1. If
            // digits at that index is 2, the division stored is 3.
            localSave.put("division", localTeamRecord == null ? 0 : LookupTables.digits[localTeamRecord[15]] + 1);
            localSave.put("user name", AbilityScreen.readNameAt(0, localTeamRecord));
            // The local level comes from getVer_l, while the cloud level at the matching step is
            // computed from the cloud record's points.
            localSave.put("team level", AbilityScreen.getVer_l());
            localSave.put("total play time", GameState.getTotalTime());
            // Storage is opened even when has_cloud_data is false. Only a status of 0 together
            // with hasCloudData lets the cloud pass run.
            int openStatus = CloudStorage.open("game_cloud");
            hasCloudData = conflictParams.optBoolean("has_cloud_data", true);
            if(openStatus == 0 && hasCloudData)
            {
                // There are exactly 14 reads, one per save name. Records whose name is not one of
                // the three checked below are read and then dropped.
                for(int saveIndex = 0; saveIndex < 14; saveIndex++)
                {
                    // readCloudSave takes no key, so each record is matched to
                    // saveNames[saveIndex] only by position. It is called once per pass, whether or
                    // not the name is used.
                    byte cloudRecord[] = CloudStorage.readNext();
                    if(SaveKeys.saveNames[saveIndex].equals("currency_sav"))
                    {
                        // Records of one byte or less are treated as empty, and the cloud currency
                        // fields are left unset.
                        if(cloudRecord != null && cloudRecord.length > 1)
                        {
                            JSONObject cloudCurrency = new JSONObject(new String(cloudRecord));
                            cloudSave.put("coin", CurrencyStore.formatAmount(cloudCurrency.getInt("soft_currency")));
                            cloudSave.put("cash", CurrencyStore.formatAmount(cloudCurrency.getInt("hard_currency")));
                        }
                    } else
                    if(SaveKeys.saveNames[saveIndex].equals("save_myTeam"))
                    {
                        if(cloudRecord != null && cloudRecord.length > 1)
                        {
                            // the first three bytes hold the length of the team record
                            int teamRecordLength = 0xffffff & ((cloudRecord[0] & 0xff) << 16) + ((cloudRecord[1] & 0xff) << 8) + (cloudRecord[2] & 0xff);
                            byte cloudTeamRecord[];
                            // For header bytes 00 01 2C the length is 256 + 44 = 300, so bytes 3
                            // to 302 are copied. If the header claims more bytes than the record
                            // holds, arraycopy throws and the catch ends the pass.
                            if(teamRecordLength > 0)
                            {
                                cloudTeamRecord = new byte[teamRecordLength];
                                System.arraycopy(cloudRecord, 3, cloudTeamRecord, 0, teamRecordLength);
                            } else
                            {
                                cloudTeamRecord = null;
                            }
                            int cloudItemCount;
                            if(cloudTeamRecord != null)
                                cloudItemCount = Platform.readInt(cloudTeamRecord, 58);
                            else
                                cloudItemCount = 0;
                            // This applies the same decode-then-clamp rule as the local count, so
                            // a zero or negative result is stored as 0.
                            if(cloudItemCount != 0)
                                cloudItemCount = GameState.decodeValue(cloudItemCount);
                            if(cloudItemCount < 0)
                                cloudItemCount = 0;
                            cloudSave.put("total item", cloudItemCount);
                            cloudSave.put("team name", AbilityScreen.readTitleAt(0, cloudTeamRecord));
                            cloudSave.put("player number", cloudTeamRecord == null ? 0 : (int)cloudTeamRecord[21]);
                            cloudSave.put("division", cloudTeamRecord == null ? 0 : LookupTables.digits[cloudTeamRecord[15]] + 1);
                            cloudSave.put("user name", AbilityScreen.readNameAt(0, cloudTeamRecord));
                            cloudSave.put("team level", AbilityScreen.getLevelForPoints(AbilityScreen.readBigEndianInt(cloudTeamRecord)));
                        }
                    } else
                    if(SaveKeys.saveNames[saveIndex].equals("RF2018") && cloudRecord != null && cloudRecord.length >= 157)
                    {
                        cloudSave.put("total play time", Platform.readInt(cloudRecord, 153));
                    }
                }
                // Closing happens only after all 14 reads. The catch below closes as well, so
                // storage is released whichever way the pass ends.
                CloudStorage.close();
            } else
            {
                new StringBuffer(" GAMECLOUDCONFLICT OPERATION_FAIL::: hascloudData ").append(hasCloudData).append(" SUSU  ").append(openStatus == 0);
                // cloudSave stays empty here. drawOverlay then shows empty strings and a zero play
                // time for the cloud side unless hasCloudData is false.
                GameState.reportConflict();
            }
        }
        catch(Exception readError)
        {
            // unreadable save data leaves the summaries partly filled
            CloudStorage.close();
        }
        // The options are read after the try block, so they are set even when reading the saves
        // failed.
        option1 = conflictParams.optInt("option 1", 0);
        option2 = conflictParams.optInt("option 2", 0);
    }
    
    @Override
    public final void init()
    {
        // These are the area ids the overlay labels, plus 6 and 30. Each has its selected flag
        // cleared once, when the screen starts.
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
        // reads as "0", which is not empty. waitForChoice stays false only when cloud data exists
        // and no local field was stored, and then option1 is applied every frame without input.
        boolean waitForChoice = false;
        if(!hasCloudData || !localSave.optString("user name").equals("") || !localSave.optString("coin").equals("") || !localSave.optString("total item").equals("") || !localSave.optString("team name").equals("") || !localSave.optString("player number").equals(""))
            waitForChoice = true;
        if(!waitForChoice)
            BoardScreens.account_state = option1;
        // Keys 18, 5 and 11 are handled alike as a confirm. Key 19 only shows message 356 and
        // leaves the screen open.
        int key = Platform.getLastKey();
        int selectedId;
        if(key == 18 || key == 5 || key == 11)
        {
            HitArea selectedArea = currentView.selected;
            if(selectedArea == null)
                selectedId = -1;
            else
                selectedId = selectedArea.id;
            // Area 26 picks option2 and area 50 picks option1. Any other confirm still finishes
            // and keeps the current account_state.
            if(selectedId == 26)
                BoardScreens.account_state = option2;
            else
            if(selectedId == 50)
                BoardScreens.account_state = option1;
            putBoolean("finish", true);
        } else
        if(key == 19)
            GameState.showMessage(356);
    }
    
    @Override
    public final void drawOverlay()
    {
        // optString turns the stored ints into decimal text, such as "12" for a "total item" of
        // 12. A key that was never stored gives "".
        currentView.setLabel(localSave.optString("user name"), 31);
        currentView.setLabel(localSave.optString("coin"), 36);
        currentView.setLabel(localSave.optString("total item"), 38);
        currentView.setLabel(localSave.optString("team name"), 40);
        currentView.setLabel(localSave.optString("player number"), 39);
        // optInt gives 0 when play time is missing, so formatDuration receives 0.
        currentView.setLabel(AbilityScreen.formatDuration(localSave.optInt("total play time")), 41);
        // Text 2102 is formatted with the division number as its only argument. The cloud label at
        // area 23 uses the same format.
        currentView.setLabel(GameState.formatText(GameState.getText(2102), new String[] {
            localSave.optString("division")
        }), 47);
        String cloudUserName;
        if(hasCloudData)
            cloudUserName = cloudSave.optString("user name");
        else
            cloudUserName = GameState.getText(3265);
        currentView.setLabel(cloudUserName, 7);
        String cloudCoin;
        if(hasCloudData)
            cloudCoin = cloudSave.optString("coin");
        else
            cloudCoin = GameState.getText(3265);
        currentView.setLabel(cloudCoin, 12);
        String cloudItemCount;
        if(hasCloudData)
            cloudItemCount = cloudSave.optString("total item");
        else
            cloudItemCount = GameState.getText(3265);
        currentView.setLabel(cloudItemCount, 14);
        String cloudTeamName;
        if(hasCloudData)
            cloudTeamName = cloudSave.optString("team name");
        else
            cloudTeamName = GameState.getText(3265);
        currentView.setLabel(cloudTeamName, 16);
        String cloudPlayerNumber;
        if(hasCloudData)
            cloudPlayerNumber = cloudSave.optString("player number");
        else
            cloudPlayerNumber = GameState.getText(3265);
        currentView.setLabel(cloudPlayerNumber, 15);
        String cloudPlayTime;
        // The cloud play time is set only by a record of at least 157 bytes. Otherwise optInt
        // returns 0 here.
        if(hasCloudData)
            cloudPlayTime = AbilityScreen.formatDuration(cloudSave.optInt("total play time"));
        else
            cloudPlayTime = GameState.getText(3265);
        currentView.setLabel(cloudPlayTime, 17);
        String cloudDivision;
        if(hasCloudData)
            cloudDivision = GameState.formatText(GameState.getText(2102), new String[] {
                cloudSave.optString("division")
            });
        else
            cloudDivision = GameState.getText(3265);
        currentView.setLabel(cloudDivision, 23);
    }
}
