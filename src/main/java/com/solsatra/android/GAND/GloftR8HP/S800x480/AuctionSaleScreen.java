/*
 * Popup for putting one player up for sale: the constructor copies that player's 105-byte record
 * and rating, the player steps a price index between 0 and 8, and the overlay redraws the
 * resulting price and duration each frame. Confirming logs the sale, writes the step and end times
 * into the copy, stores it back under the same id, saves the team and schedules a "player_sold"
 * notification. Results reach the caller through the finish, pop_result and pop_id keys, with
 * pop_id 56 in both outcomes.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.sdk.tracking.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuctionSaleScreen extends ScreenState implements LookupTables, ScriptTable
{
    /**
     * Rating read once from the copied record in the constructor and combined with scrollIndex for
     * the displayed price.
     */
    private int teamRating;
    /**
     * Private working copy of the player's record; it reaches the store only through
     * storeCacheRecord on confirm.
     */
    private byte[] playerData;
    /**
     * Price step chosen by the player, kept within 0..8 and starting at 4.
     */
    private int scrollIndex;
    private int playerId;

    public AuctionSaleScreen(final JSONObject jsonObject)
    {
        this.teamRating = 0;
        this.playerData = new byte[105];
        this.scrollIndex = 0;
        super.resetTo(99, 0);
        int playerId = 0;
    	  if (jsonObject != null)
          {
              try
              {
                  // optInt returns -1 when the key is absent, so a missing id skips the record
                  // copy below.
                  playerId = jsonObject.optInt("StateAuctionSalePop_playerID", -1);
              }
              catch (Exception ex)
              {
                  playerId = -1;
              }
              this.playerId = playerId;
          }

        // A negative id leaves playerData all zeros and teamRating at 0.
        if (this.playerId >= 0)
        {

            System.arraycopy(AbilityScreen.getRecord(this.playerId), 0, this.playerData, 0, 105);
            this.teamRating = AbilityScreen.getRating(this.playerData);
        }
        this.scrollIndex = 4;
    }

    @Override
    public final void init()
    {
        super.init();
    }

    @Override
    public final void updateLogic()
    {
        int event;

        event = Platform.getLastKey();

        // Events 18, 5 and 11 act on the selected element; of the rest only 19 does anything,
        // closing with result 0 and leaving the record untouched.
        if (event != 18 && event != 5 && event != 11)
        {
            if (event == 19)
            {
                putBoolean("finish", true);
                putInt("pop_result", 0);
                putInt("pop_id", 56);
            }
        }
        else
        {
            int hitId;
            // With nothing selected hitId is -1, which matches no branch.
            if (this.currentView.selected == null)
            {
                hitId = -1;
            }
            else
            {
                hitId = this.currentView.selected.id;
            }

            if (hitId == 10)
            {
                Tracker quest_ = GameState.tracker;
                int catid = 237346;
                String[] array = new String[5];
                // Tracker payload in order: player value, decoded byte 41, a fixed id, the coach's
                // division rating and the chosen step.
                array[0] = "" + AbilityScreen.calcPlayerValue(this.playerData, -1);
                array[1] = "" + GameState.decodeByte(this.playerData[41]);
                array[2] = "237704";
                final StringBuffer sb = new StringBuffer();
                int levelIndex = AbilityScreen.getCoachNo();
                array[3] = sb.append(AbilityScreen.divisionRating(levelIndex)).toString();
                array[4] = "" + this.scrollIndex;
                Tracker.logEvent(catid, array);

                // The chosen step is written as a short at offset 35 before the duration is
                // computed, so calcSalaryRate sees the record with the step it will keep.
                Platform.writeShort(this.playerData, 35, (short)this.scrollIndex);
                final int duration = AbilityScreen.calcSalaryRate(this.playerData, this.scrollIndex);
                // setMorale and setFitness both receive the same end time, total time plus
                // duration; for example a total of 1000 and a duration of 3600 gives 4600.
                AbilityScreen.setMorale(this.playerData, BoardScreens.getTotalTime() + duration);
                try
                {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("count_down", duration);
                    // time_then is in seconds since the epoch, while count_down carries the
                    // duration unchanged.
                    jsonObject.put("time_then", Platform.currentTimeMillis() / 1000L);
                    // If building the JSON throws, the catch skips only this call and the sale
                    // below still completes.
                    GameState.scheduleNotification(jsonObject, "player_sold");
                }
                catch (JSONException ex)
                {}

                AbilityScreen.setFitness(this.playerData, duration + BoardScreens.getTotalTime());
                // Byte 96 is set to 1 before the copy is stored, marking the record in the saved
                // data.
                this.playerData[96] = 1;
                // The copy goes back under the same id it was read from, and the team is saved
                // afterwards.
                AbilityScreen.storeCacheRecord(this.playerData, this.playerId);
                AbilityScreen.saveMyTeam();
                AbilityScreen.saveMyTeam();
                putBoolean("finish", true);
                putInt("pop_result", 1);
                putInt("pop_id", 56);
            }
            else if (hitId == 18)
            {
                // Button 18 raises and button 20 lowers the step; each clamps, so repeated presses
                // stop at 8 or 0.
                ++this.scrollIndex;
                if (this.scrollIndex >= 8)
                {
                    this.scrollIndex = 8;
                }
            }
            else if (hitId == 20)
            {
                --this.scrollIndex;
                if (this.scrollIndex <= 0)
                {
                    this.scrollIndex = 0;
                }
            }
        }

        // Runs every frame after input: at 0 the lowering pair 19 and 20 is turned off, at 8 the
        // raising pair 17 and 18, and in between all four are turned on again.
        if (this.scrollIndex <= 0)
        {
            this.currentView.setSelected(19, false);
            this.currentView.setSelected(20, false);
        }
        else if (this.scrollIndex >= 8)
        {
            this.currentView.setSelected(17, false);
            this.currentView.setSelected(18, false);
        }
        else
        {
            this.currentView.setSelected(19, true);
            this.currentView.setSelected(20, true);
            this.currentView.setSelected(17, true);
            this.currentView.setSelected(18, true);
        }

    }

    @Override
    public final void drawOverlay()
    {
        final String name = AbilityScreen.getFullName(this.playerId);
        this.currentView.setTextAt(name, 8, 0, 0);
        // The price label is recomputed every frame from the current step and the stored rating.
        this.currentView.setLabel(GameState.formatNumber(AbilityScreen.computeScaledValue(this.scrollIndex, this.teamRating)), 7);
        // Same calcSalaryRate call as on confirm, so the duration shown matches the one that will
        // be stored.
        final int duration = AbilityScreen.calcSalaryRate(this.playerData, this.scrollIndex);
        this.currentView.setLabel(AbilityScreen.formatDuration(duration), 23);
        this.currentView.setText(GameState.getText(2816), 5, 0, 0);
    }
}
