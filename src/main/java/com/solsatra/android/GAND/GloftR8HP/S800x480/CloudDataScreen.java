/*
 * Previews the cloud backup before the player restores or deletes it. The constructor opens
 * "cc_cloud" and reads one entry per name in SaveKeys.saveNames, in that array's order, pulling
 * display values from three of them into the savedData JSON. init turns off the labels and
 * drawOverlay fills them from savedData. Confirming either restores the backup and restarts,
 * deletes it and switches state, or just closes.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class CloudDataScreen extends ScreenState implements SaveKeys
{
    /**
     * Display values keyed by label name; any value missing at draw time comes out as the
     * optString or optInt default.
     */
    private JSONObject savedData;

    public CloudDataScreen()
    {
        super.resetTo(82, 0);
        this.savedData = new JSONObject();
        try
        {
            // A non-zero open result leaves savedData empty and returns without reading.
            if (CloudStorage.open("cc_cloud") != 0)
                return;

            // readNext is sequential, so every name is read in turn, even those skipped, to keep
            // each entry aligned with its name.
            for (int i = 0; i < saveNames.length; i++)
            {
                byte[] data = CloudStorage.readNext();
                if (saveNames[i].equals("currency_sav"))
                {
                    // Entries of length 0 or 1 count as empty and are skipped.
                    if (data != null && data.length > 1)
                    {
                        JSONObject json = new JSONObject(new String(data));
                        // Five integer fields of the currency JSON are formatted as amounts; a
                        // missing field throws JSONException and the catch below ends the whole
                        // read.
                        this.savedData.put("coin", CurrencyStore.formatAmount(json.getInt("soft_currency")));
                        this.savedData.put("cash", CurrencyStore.formatAmount(json.getInt("hard_currency")));
                        this.savedData.put("energy count", CurrencyStore.formatAmount(json.getInt("energy")));
                        this.savedData.put("total medikit", CurrencyStore.formatAmount(json.getInt("medikit")));
                        this.savedData.put("total sta liquid", CurrencyStore.formatAmount(json.getInt("stamina")));
                    }
                }
                else if (saveNames[i].equals("save_myTeam"))
                {
                    if (data == null || data.length <= 1)
                        continue;

                    // the first three bytes hold the big-endian length of the team record
                    int length = ((data[0] & 255) << 16) + ((data[1] & 255) << 8) + (data[2] & 255) & 16777215;
                    // The 24-bit mask caps the length at 16777215; bytes 0, 20 and 128 give 5248.
                    // A length beyond the data makes the copy throw, and the catch closes the
                    // storage.
                    byte[] team = new byte[length];
                    System.arraycopy(data, 3, team, 0, length);
                    // The item count is stored encoded at offset 58; zero is kept as is, and a
                    // decoded negative count is shown as 0.
                    int itemCount = Platform.readInt(team, 58);
                    if (itemCount != 0)
                    {
                        itemCount = GameState.decodeValue(itemCount);
                    }
                    if (itemCount < 0)
                    {
                        itemCount = 0;
                    }
                    this.savedData.put("total item", itemCount);
                    this.savedData.put("team name", AbilityScreen.readTitleAt(0, team));
                    this.savedData.put("player number", (int)team[21]);
                    // Byte 15 indexes the digits table, and the stored division is that entry plus
                    // one.
                    this.savedData.put("division", LookupTables.digits[(int)team[15]] + 1);
                    this.savedData.put("user name", AbilityScreen.readNameAt(0, team));
                    this.savedData.put("team level", AbilityScreen.getDisplayLevel(AbilityScreen.getTeamLevel(team)));
                    // Reads the division put two lines above, so the order of these puts matters.
                    this.savedData.put("team leader", AbilityScreen.divisionRating(this.savedData.optInt("division", 1)));
                    // The team record holds 3150 bytes of player data at offset 2069, ending where
                    // the 30-byte lineup starts at 5219, so a record shorter than 5249 bytes
                    // throws here.
                    byte[] players = new byte[3150];
                    byte[] lineup = new byte[30];
                    System.arraycopy(team, 5219, lineup, 0, 30);
                    System.arraycopy(team, 2069, players, 0, 3150);
                    this.savedData.put("team overall", GameState.teamOverall(lineup, players));
                }
                else
                {
                    if (!saveNames[i].equals("RF2018") || data == null || data.length <= 1)
                        continue;

                    // Only the int at offset 153 of the RF2018 entry is used, as total play time.
                    this.savedData.put("total play time", Platform.readInt(data, 153));
                }
            }
            // close runs on both the normal path and the exception path.
            CloudStorage.close();
        }
        catch (Exception ex)
        {
            CloudStorage.close();
        }
    }

    @Override
    public final void init()
    {
        super.init();
        // Turns off the nine labels that drawOverlay fills.
        this.currentView.setSelected(8, false);
        this.currentView.setSelected(9, false);
        this.currentView.setSelected(10, false);
        this.currentView.setSelected(11, false);
        this.currentView.setSelected(13, false);
        this.currentView.setSelected(16, false);
        this.currentView.setSelected(18, false);
        this.currentView.setSelected(26, false);
        this.currentView.setSelected(27, false);
    }

    @Override
    public final void updateLogic()
    {
        int event;

        event = Platform.getLastKey();
        // Back (event 19) only shows message 356 and keeps the screen open; events 18, 5 and 11
        // act on the selection.
        if (event != 18 && event != 5 && event != 11)
        {
            if (event == 19)
            {
                GameState.showMessage(356);
            }
        }
        else
        {
            int hitId;
            if (this.currentView.selected == null)
            {
                hitId = -1;
            }
            else
            {
                hitId = this.currentView.selected.id;
            }

            // Element 30 restores the backup and restarts the game; element 33 deletes the
            // "cc_cloud" backup and changes to state 5.
            if (hitId == 30)
            {
                CloudStorage.restore();
                GameState.restart(true);
            }
            else if (hitId == 33)
            {
                CloudStorage.delete("cc_cloud");
                GameState.changeState(5);
            }
            // Set after any of these events, even when nothing or another element is selected, so
            // every confirm-type event closes the screen.
            putBoolean("finish", true);
        }
    }

    @Override
    public final void drawOverlay()
    {
        this.currentView.setLabel(this.savedData.optString("user name"), 9);
        this.currentView.setLabel(this.savedData.optString("team name"), 10);
        // Label 11 pairs the division rating with the team overall, and label 13 pairs a fixed
        // "30" with the player number.
        this.currentView.setLabel(GameState.formatRatio(GameState.formatNumber(this.savedData.optInt("team leader")), GameState.formatNumber(this.savedData.optInt("team overall"))), 11);
        this.currentView.setLabel(GameState.formatRatio("30", this.savedData.optString("player number")), 13);
        this.currentView.setLabel(GameState.formatText(GameState.getText(2102), new String[] { this.savedData.optString("division") }), 16);
        // Play time is shown through formatDuration.
        this.currentView.setLabel(AbilityScreen.formatDuration(this.savedData.optInt("total play time")), 18);
        this.currentView.setLabel(this.savedData.optString("coin"), 26);
        this.currentView.setLabel(GameState.formatNumber(this.savedData.optInt("total item")), 27);
    }
}
