/*
 * Generates the outcome of a simulated two-team match and turns it into data for display. The
 * entry point is generate, which runs these steps in order. It reads card stats into per-team
 * aggregates, then takes or rolls the goal counts. It sets per-team instability and a share value,
 * then hands out cards and claims. After that it computes player ratings, fills
 * GameState.matchStats, and builds time-sorted JSON events. The steps share state through the
 * teamStats table, GameState.matchStats, Unit card data and several static AbilityScreen counters.
 * Each step reads columns that earlier steps have filled, so the order inside generate matters. A
 * single instance is created by init and published in the static instance field.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report of a played match, made at full time from its score (generate): the teams' statistics,
 * the players' ratings and the match's events.
 */
public final class MatchReport implements LookupTables, Resettable, ScriptTable {

    /**
     * Per team and roster slot. In computeRatings each unit adds 20 to that slot's rating; only
     * two team rows exist.
     */
    int[][] bonus;

	/**
	 * Next eventId handed out by createEventObjects. buildEventList resets it to 0, and
	 * createEventObjects then sets it to the size of the last batch, so team 1's ids continue
	 * after team 0's.
	 */
	private int eventIdBase;

	/**
	 * Events of the last generated match, sorted by minute. It stays null until generate has run
	 * once.
	 */
	JSONObject[] events;

    /**
     * One row of 18 ints per team, built in generate. Column 0 holds goals, 1 the total player
     * value, and 2 to 4 the group-average values. Column 8 is a stat average, 9 the share that
     * sums to 100 across teams, and 10 the number of card rounds. Columns 11 to 14 are stat and
     * rating sums, 15 red and 16 yellow counts, and 17 the instability from 0 to 3.
     */
    public int[][] teamStats;



    /**
     * Rating per team and roster slot, filled by computeRatings and capped at 100. Read through
     * getRating.
     */
    private int[][] teamRatings;

    private int[] pending;

    public static MatchReport instance;

    /**
     * Set to true whenever a card round in assignCards draws a card roll; it is only reset to
     * false by the static initializer.
     */
    public static boolean eventsActive;

    /**
     * eventRandom[team][0] is the number of padding RANDOM_EVENT entries added for that team when
     * a match has fewer than 20 real events.
     */
    public static int[][] eventRandom;

    /**
     * Static tables held for other code through setTableA/getTableA and setTableB/getTableB;
     * nothing in this class reads them.
     */
    private static int[][] tableA;

    private static int[][] tableB;

    /**
     * Per team and squad slot: stat 12 of the player's card scaled by 11/10, filled at the start
     * of generate.
     */
    byte[][] baseRatings;

    /**
     * baseRatings scaled by the team's rating for that slot, over 99.
     */
    byte[][] scaledRatings;

    /**
     * Arrays are sized from Board.teams at construction, so Board.teams must be set up before init
     * is called.
     */
    public MatchReport() {
        events = null;
        eventIdBase = 0;
        teamStats = null;
        baseRatings = new byte[Board.teams.length][30];
        scaledRatings = new byte[Board.teams.length][30];
        teamRatings = new int[Board.teams.length][30];
        pending = null;
        bonus = new int[2][30];
    }

    static {
    	eventRandom = new int[2][1];
    	tableA = null;
    	tableB = null;
    	eventsActive = false;
    }

    /**
     * Returns the win, lose and draw percentages for a rating gap and a division.
     */
    private int[] computeSplit(int kickoff, int dominance) {

        // Raw weights before normalizing: index 0 is win, 1 is lose and 2 is draw, matching the
        // labels generate logs.
        int[] diffs = new int[3];
        int[] win = new int[3];

        // Lower dominance shifts weight from lose to win and draw. For dominance 7 the weights are
        // 36/30/34 (win/draw/lose); for dominance 1 they are 45/45/10. Each sums to 100.
        double f_1 = 36.0 + ((7 - dominance) * 1.5);
        double f_2 = 30.0 + ((7 - dominance) * 2.5); // draw
        double f_3 = 34 -( ((7 - dominance) << 2));


        // With no rating gap the base weights are used directly; any other gap first computes the
        // zero-gap percentages and adjusts them.
        if(kickoff == 0)
        {
            diffs[0] = (int) f_1;
            diffs[1] = (int) f_3;
            diffs[2] = (int) f_2;

        }
        else
        {
            int[] win2 = computeSplit(0, dominance);

            // Large negative gap: a linear part for the first ten points plus a quadratic term in
            // the gap (integer arithmetic). This lowers win and draw toward floors of 5 and 10 and
            // raises lose toward 85.
            if(kickoff < -10)
            {
                diffs[0] = (int) (win2[0]-(10.0 *(1.5+(dominance/10)))-((-dominance/10)+kickoff)*kickoff/12);
                if(diffs[0] < 5)
                    diffs[0] = 5;

                diffs[2] = (int) (win2[2]-(10.0 *(0.6+(dominance/10)))-((-dominance/10)+kickoff)*kickoff/(15));
                if(diffs[2] < 10)
                    diffs[2] = 10;

                diffs[1] = (int) (win2[1]+(10.0 *(1.2+(dominance/10)))+((-dominance/10)+kickoff)*kickoff/10);
                if(diffs[1] > 85)
                    diffs[1] = 85;
            }
            else if (kickoff < 0)
            {

                // Small negative gap scales linearly. dominance/10 is integer division, so for
                // dominances below 10 the factors are exactly 1.5, 0.6 and 1.2.
                diffs[0] = (int) (win2[0]+kickoff*(1.5+(dominance/10)));
                if(diffs[0] < 5)
                    diffs[0] = 5;

                diffs[2] = (int) (win2[2]+kickoff*(0.6+(dominance/10)));
                if(diffs[2] < 10)
                    diffs[2] = 10;

                diffs[1] = (int) (win2[1]-kickoff*(1.2+(dominance/10)));
                if(diffs[1] > 85)
                    diffs[1] = 85;
            }
            else if(kickoff <= 10)
            {
                // Small positive gap: win rises by 1.8 per point, draw falls by 0.6 and lose by
                // 0.7, with the same floors and caps mirrored.
                diffs[0] = (int) (win2[0]+kickoff*(1.8+(dominance/10)));
                if(diffs[0] > 85)
                    diffs[0] = 85;

                diffs[2] = (int) (win2[2]-kickoff*(0.6+(dominance/10)));
                if(diffs[2] < 10)
                    diffs[2] = 10;

                diffs[1] = (int) (win2[1]-kickoff*(0.7+(dominance/10)));
                if(diffs[1] < 5)
                    diffs[1] = 5;
            }
            else
            {
                // Gap above 10: the ten-point linear shift plus a quadratic term, again clamped to
                // the 85, 10 and 5 bounds.
                diffs[0] = (int) (win2[0]+10.0 *(1.8+(dominance/10))+((dominance/10)+kickoff)*kickoff/12);
                if(diffs[0] > 85)
                    diffs[0] = 85;

                diffs[2] = (int) (win2[2]-10.0 *(0.6+(dominance/10))-((dominance/10)+kickoff)*kickoff/15);
                if(diffs[2] < 10)
                    diffs[2] = 10;

                diffs[1] = (int) (win2[1]+10.0 *(0.7+(dominance/10))-((dominance/10)+kickoff)*kickoff/10);
                if(diffs[1] < 5)
                    diffs[1] = 5;
            }
        }


        // Normalizes the weights to rounded percentages. For gap 5 and dominance 7, weights
        // 45/30/27 sum to 102 and give 44/29/26. Rounding each share separately means the sum need
        // not be exactly 100.
        int result = 0;
        for(int i = 0; i < 3; i++)
            result += diffs[i];

        for(int i = 0; i < 3; i++)
            win[i] = (diffs[i] * 100 + (result / 2)) / result;

        return win;
    }

    /**
     * Rolls a goal count for a team from its strength against the other team.
     */
    private int chanceFor(int team, int[][] table) {
        int roll = 0;
        int opponent = team^1;
        // Compares this team's group-2 times group-3 averages against the opponent's group-4 times
        // group-3 averages, plus five times the total-value gap, over 100. Example: diff 30 falls
        // in the 28 band and rolls between 2 and 6.
        int diff = ((table[team][2]*table[team][3]-table[opponent][4]*table[opponent][3])+5*(table[team][1]-table[opponent][1]))/100;
        if(diff >= 56)
            roll = GameState.getRandomNumber(5, 15);
        else if(diff >= 49)
            roll = GameState.getRandomNumber(4, 8);
        else if(diff >= 42)
            roll = GameState.getRandomNumber(3, 7);
        else if(diff >= 35)
            roll = GameState.getRandomNumber(3, 6);
        else if(diff >= 28)
            roll = GameState.getRandomNumber(2, 6);
        else if(diff >= 21)
            roll = GameState.getRandomNumber(2, 5);
        else if(diff >= 14)
            roll = GameState.getRandomNumber(1, 4);
        else if(diff >= 7)
            roll = GameState.getRandomNumber(0, 4);
        else if(diff >= 0)
            roll = GameState.getRandomNumber(0, 3);
        else if(diff >= -14)
            roll = GameState.getRandomNumber(0, 2);
        else if(diff >= -22)
            roll = GameState.getRandomNumber(0, 1);

        // Any diff below -22 matches no band and yields 0.
        return roll;
    }

    private int chanceRoll(int team, int[][] table, boolean discrete) {
        // A result of 0 from chanceFor can reach here; generate raises the winner's count to at
        // least 1 afterwards.
        return GameState.getRandomNumber(1, chanceFor(team, table));
    }

    /**
     * Hands out cards to both teams and claims players of team 0.
     */
    private void assignCards() {
        // redCount is only raised for team 0 and is not cleared between teams, so team 1's red
        // cards are gated by team 0's count.
        int redCount = 0;
        int yellowCount = 0;

        for(int i = 0; i < teamStats.length; i++)
        {
            Unit.yellowCardCount = 0;
            Unit.redCardCount = 0;

            // Each team gets teamStats[i][10] card rounds, rolled in generate from its column-12
            // sum.
            for(int j = 0; j < teamStats[i][10]; j++)
            {
                // Roll 0 to 199: 0 to 4 (5 in 200) tries a red card, 5 to 34 (30 in 200) tries a
                // yellow, and the rest gives no card.
                int roll = GameState.getRandomNumber(0, 199);
                if(roll < 5)
                {
                    // Red cards need the AbilityScreen.extraScore5 counter below 4 and fewer than
                    // 2 reds counted this match.
                    if(AbilityScreen.extraScore5 < 4 && redCount < 2)
                    {
                        eventsActive = true;

                        Board team = Board.teams[i];

                        // Up to 50 random picks look for a player not already at card level 2. If
                        // none is found, the round is silently dropped.
                        for(int z = 0; z < 50; z++)
                        {
                            int pickId = MathUtil.randomRange(1, 11);
                            Unit pick = team.players[pickId];

                            if(pick.cardLevel < 2)
                            {

                                // A player already on a yellow moves from the yellow tally to the
                                // red one, so columns 15 and 16 stay counts of distinct players.
                                if(pick.cardLevel == 1)
                                    teamStats[i][16]--;

                                pick.applyCard(2);

                                teamStats[i][15]++;
                                break;
                            }
                        }

                        if(i == 0)
                        {
                            redCount++;
                            AbilityScreen.extraScore5++;
                        }
                    }
                }
                else if(roll < 35)
                {
                    eventsActive = true;
                    Board team;
                    team = Board.teams[i];

                    for(int z = 0; z < 50; z++) {
                        int pickId = MathUtil.randomRange(1, 11);
                        Unit pick = team.players[pickId];

                        // Only players with no card are eligible. applyCard is asked for level 1,
                        // and the tallies follow whatever level the player ends up at.
                        if(pick.cardLevel == 0) {
                            pick.applyCard(pick.cardLevel+1);
                            if(pick.cardLevel == 1)
                                teamStats[i][16]++;
                            else
                            {
                                teamStats[i][16]--;
                                teamStats[i][15]++;
                            }
                            break;
                        }
                    }
                }
                int roll2 = GameState.getRandomNumber(0, 99);
                // Only team 0 rolls for claims. teamStats[0][17] (0 to 3) is the chance in 100 per
                // round, capped at 2 per match and by AbilityScreen.extraScore6 below 4.
                if(i == 0 && roll2 < teamStats[i][17])
                {
                    if(AbilityScreen.extraScore6 < 4 && yellowCount < 2)
                    {
                        yellowCount++;
                        AbilityScreen.extraScore6++;
                    }
                }
            }
        }

        // One weighted claim per counted success, among team 0's slots 1 to 10.
        for(int y = 1; y <= yellowCount; y++) {
            int[] candidateScores = new int[11];
            int highestId = -1;
            int highestScore = 0;
            Board team = Board.teams[0];

            Platform.fill(candidateScores, 0);

            for(int i2 = 1; i2 < 11; i2++)
            {
                Unit player = team.players[i2];
                int cardType = player.getFormationSlot();

                byte[] cardData = FormationScreen.getCardBytes(0, GameState.lineups[0][i2]);
                int value34;
                int value10;

                value34 = AbilityScreen.readStat(cardData, 17, cardType == 0);
                value10 = AbilityScreen.readStat(cardData, 10, cardType == 0);

                int baseScore = -1;

                // The weight base depends on the formation slot: 800, 1200, 1800 or 2500. Slot
                // types not listed keep -1.
                switch(cardType)
                {
                    case 1:
                    case 4:
                    case 5:
                        baseScore = 1200;
                        break;

                    case 8:
                    case 2:
                    case 3:
                        baseScore = 800;
                        break;

                    case 6:
                    case 7:
                        baseScore = 1800;
                        break;

                    case 10:
                    case 12:
                    case 11:
                    case 14:
                    case 13:
                        baseScore = 2500;
                        break;
                }

                // Already claimed players get weight 0 so they cannot be chosen again.
                if(player.claimed) {
                    candidateScores[i2] = 0;
                } else {
                    candidateScores[i2] = baseScore+(value34 * 15 + value10 * 5);
                }

                // Despite its name, highestScore accumulates the total weight used as the roll
                // range.
                highestScore += candidateScores[i2];

            }

            // Weighted pick over the summed scores; unclaimable players are rolled again
            while(highestId == -1) {
                // Walks the cumulative weights. Example: slot weights 1300 and 900 with roll 1500
                // give 200 after slot 1 and -700 after slot 2, so slot 2 is picked.
                int roll = GameState.getRandomNumber(0, highestScore);
                for(int i1 = 1; i1 < 11; i1++) {
                    roll -= candidateScores[i1];
                    if(roll <= 0) {
                        highestId = i1;
                        break;
                    }
                }
                if(highestId > 0 && candidateScores[highestId] == 0)
                    highestId = -1;
            }

            // The chosen player is marked claimed once, both on the Unit and in the team's claimed
            // array by lineup id, and claimedCount is raised.
            for(int l = 0; l < 50; l++) {
                Unit player = Board.teams[0].players[highestId];
                if(!player.claimed) {
                    player.claimed = true;
                    Board.teams[0].claimedCount++;
                    Board.teams[0].claimed[GameState.lineups[0][highestId]] = true;
                    break;
                }
            }
        }

        // Publishes the match's claim and red-card counts to AbilityScreen.
        AbilityScreen.eventCountB = yellowCount;
        AbilityScreen.eventCountA = redCount;
    }

    /**
     * Builds the match events of both teams, each at its own minute, sorted by time.
     */
    private void buildEventList() {

        // Counts every event of both teams. These are goals, reds, yellows, and shots off target
        // (shots minus on target). They also include non-goal shots on target (on target minus
        // goals) and corners. computeMatchStats keeps goals ≤ on target ≤ shots, so every term is
        // non-negative.
        int totalEvents = teamStats[0][0] + teamStats[1][0] + teamStats[0][15] + teamStats[1][15]
                + teamStats[0][16] + teamStats[1][16] + (GameState.matchStats[0][0] - GameState.matchStats[0][1]) + (GameState.matchStats[1][0] - GameState.matchStats[1][1])
                + (GameState.matchStats[0][1] - teamStats[0][0]) + (GameState.matchStats[1][1] - teamStats[1][0]) + GameState.matchStats[0][2] + GameState.matchStats[1][2];

        // Short matches are padded to 20 events. Example: 14 real events leave 6 to pad; a roll of
        // 4 gives team 0 four RANDOM_EVENT entries and team 1 two.
        if(totalEvents < 20)
        {
            int random_padding = 20 - totalEvents;
            eventRandom[0][0] = GameState.getRandomNumber(1, random_padding);
            eventRandom[1][0] = random_padding - eventRandom[0][0];
            new StringBuffer().append("eventRandom[0][RANDOM_EVENTCOUNT] ").append(eventRandom[0][0]).append(" eventRandom[1][RANDOM_EVENTCOUNT] ").append(eventRandom[1][0]).toString();
            GameState.debugLog();
            totalEvents = 20;
        } else
        {
            eventRandom[0][0] = 0;
            eventRandom[1][0] = 0;
            new StringBuffer().append("eventRandom[0][RANDOM_EVENTCOUNT] ").append(eventRandom[0][0]).append(" eventRandom[1][RANDOM_EVENTCOUNT] ").append(eventRandom[1][0]).toString();
            GameState.debugLog();
            new StringBuffer().append("activeEventTotal ").append(totalEvents).toString();
            GameState.debugLog();
        }
        events = new JSONObject[totalEvents];

        // Minutes already taken; seeding with 0 keeps the set non-empty, and rolls start at 1
        // anyway.
        Set<Integer> usedTimes = new HashSet<Integer>();
        usedTimes.add(new Integer(0));

        int eventIndex = 0;
        eventIdBase = 0;

        for(int i = 0; i < 2; i++)
        {
            // Each team's batch is laid out in fixed sections: goals, reds, yellows, off-target
            // shots, on-target shots, corners, then padding. The loops below index these sections
            // by running offsets.
            JSONObject eventBuffer[] = createEventObjects(teamStats[i][0] + teamStats[i][15] + teamStats[i][16]
                    + (GameState.matchStats[i][0] - GameState.matchStats[i][1]) + (GameState.matchStats[i][1] - teamStats[i][0]) + GameState.matchStats[i][2]
                    + eventRandom[i][0]);

            int counter = 0;
            for(int j = 0; j < teamStats[i][0]; j++)
            {
                JSONObject event = eventBuffer[counter++];
                if(event != null)
                {
                    try
                    {
                        // Team 0's scorer range starts one role lower than team 1's. Both ranges
                        // come from AbilityScreen.rangeStart and rangeEnd.
                        int goalId = 0;
                        if(i == 0)
                            goalId = GameState.getRandomNumber(AbilityScreen.rangeStart-1, AbilityScreen.rangeEnd);
                        else
                            goalId = GameState.getRandomNumber(AbilityScreen.rangeStart, AbilityScreen.rangeEnd);

                        // A red-carded scorer is redrawn once, and only when the roll hit an end
                        // of the range. A middle role is kept as is.
                        if(Unit.redCardIssued[i][goalId] == true)
                        {
                        	if(goalId == AbilityScreen.rangeEnd)
                        	{
                        		goalId = GameState.getRandomNumber(AbilityScreen.rangeStart-1, AbilityScreen.rangeEnd-1);
                        	}
                        	else if(goalId == AbilityScreen.rangeStart-1)
                            {
                        		goalId = GameState.getRandomNumber(AbilityScreen.rangeStart, AbilityScreen.rangeEnd);
                            }

                        }

                        event.put("mainTeamId", i);
                        event.put("mainRoleId", goalId);
                        event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][goalId]]);
                        event.put("displayStatus", "GOAL");

                        // Goals are tallied in AbilityScreen. For team 1 the tally goes to
                        // cardDeck, by name match in entries2, for each matching entry. For team 0
                        // it goes to column 1 of eventTable by lineup id.
                        if(i == 1)
                        {
                            for(int k = 0; k < AbilityScreen.entries2.length; k++)
                            {
                                if(AbilityScreen.entries2[k].get(AbilityScreen.nameKey).equals(GameState.playerNames[i][GameState.lineups[i][goalId]]))
                                    AbilityScreen.cardDeck[AbilityScreen.entries2[k].getInt(AbilityScreen.playerTeamIdDivisionKey)][goalId-AbilityScreen.rangeStart][0]++;
                            }
                        }
                        else
                        {
                            AbilityScreen.eventTable[GameState.lineups[i][goalId]][1] += 1;
                        }

                    }
                    catch (Exception e)
                    {

                    }
                    // A JSON failure above is swallowed, and the event is still stored with
                    // whatever fields were set.
                    events[eventIndex++] = event;
                }

            }

            counter = 0;
            // Red-card events take the player id from column 1 of Unit.cardedPlayerIds for the
            // team, in order.
            for(int j = teamStats[i][0]; j < teamStats[i][0] + teamStats[i][15]; j++)
            {
                JSONObject event = eventBuffer[j];
                if(event != null)
                {
                    try
                    {
                        event.put("mainTeamId", i);
                        event.put("mainRoleId", Unit.cardedPlayerIds[i][counter][1]);
                        event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][Unit.cardedPlayerIds[i][counter][1]]]);
                        event.put("displayStatus", "RED");
                    }
                    catch (Exception e)
                    {

                    }

                    counter++;
                    events[eventIndex++] = event;
                }
            }

            counter = 0;
            // Yellow-card events take the id from column 0 of Unit.cardedPlayerIds.
            for(int j = teamStats[i][0] + teamStats[i][15]; j < teamStats[i][0] + teamStats[i][15] + teamStats[i][16]; j++)
            {
                JSONObject event = eventBuffer[j];
                if(event != null)
                {
                    try
                    {
                        event.put("mainTeamId", i);
                        event.put("mainRoleId", Unit.cardedPlayerIds[i][counter][0]);
                        event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][Unit.cardedPlayerIds[i][counter][0]]]);
                        event.put("displayStatus", "YELLOW");
                    }
                    catch (Exception e)
                    {

                    }
                    counter++;
                    events[eventIndex++] = event;
                }
            }

            for(int j = teamStats[i][0] + teamStats[i][15] + teamStats[i][16]; j < teamStats[i][0] + teamStats[i][15] + teamStats[i][16]
                    + GameState.matchStats[i][0] - GameState.matchStats[i][1]; j++)
            {
                JSONObject event = eventBuffer[j];
                {
                    if(event != null)
                    {
                        try
                        {
                            // Shooters are drawn from roles 5 to 10 and redrawn until the role has
                            // no red card.
                            int offMissId = GameState.getRandomNumber(5, 10);
                             while(Unit.redCardIssued[i][offMissId] == true) {
                                 offMissId = GameState.getRandomNumber(5, 10);
                                 }
                            event.put("mainTeamId", i);
                            event.put("mainRoleId", offMissId);
                            event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][offMissId]]);
                            event.put("displayStatus", "SHOT_OFF_TARGET");
                        }
                        catch (Exception e)
                        {

                        }
                        events[eventIndex++] = event;
                    }
                }
            }

            for(int j = teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0]
                    - GameState.matchStats[i][1]; j < teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0]
                    - GameState.matchStats[i][1] +GameState.matchStats[i][1] - teamStats[i][0]; j++)
            {
                JSONObject event = eventBuffer[j];
                {
                    if(event != null)
                    {
                        try
                        {
                            int offMissId = GameState.getRandomNumber(5, 10);
                            while(Unit.redCardIssued[i][offMissId] == true) {
                                offMissId = GameState.getRandomNumber(5, 10);
                                }
                            event.put("mainTeamId", i);
                            event.put("mainRoleId", offMissId);
                            event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][offMissId]]);
                            event.put("displayStatus", "SHOT_ON_TARGET");
                        }
                        catch (Exception e)
                        {

                        }
                        events[eventIndex++] = event;
                    }
                }
            }

            for(int j = teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0]
                    - GameState.matchStats[i][1] +GameState.matchStats[i][1] - teamStats[i][0];
                    j < teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0]
                    - GameState.matchStats[i][1] +GameState.matchStats[i][1] - teamStats[i][0] + GameState.matchStats[i][2]; j++)
            {
                JSONObject event = eventBuffer[j];
                {
                    if(event != null)
                    {
                        try
                        {
                            // Corners use roles 5..6, redrawn past red-carded players the
                            // same way, or roles 1..10 when both of those are sent off.
                            int cornerId = randomCornerRole();
                            while(Unit.redCardIssued[i][cornerId] == true) {
                                if(Unit.redCardIssued[i][5] && Unit.redCardIssued[i][6])
                                    cornerId = GameState.getRandomNumber(1, 10);
                                else
                                    cornerId = randomCornerRole();
                                }

                            event.put("mainTeamId", i);
                            event.put("mainRoleId", cornerId);
                            event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][cornerId]]);
                            event.put("displayStatus", "CORNER");
                        }
                        catch (Exception e)
                        {

                        }
                        events[eventIndex++] = event;
                    }
                }
            }

            // Padding events pick any role from 1 to 10 without a red card.
            for(int j = teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0] - GameState.matchStats[i][1] +GameState.matchStats[i][1] - teamStats[i][0] + GameState.matchStats[i][2]; j < teamStats[i][0] + teamStats[i][15] + teamStats[i][16] + GameState.matchStats[i][0] - GameState.matchStats[i][1] +GameState.matchStats[i][1] - teamStats[i][0] + GameState.matchStats[i][2] + eventRandom[i][0]; j++)
            {
                JSONObject event = eventBuffer[j];
                {
                    if(event != null)
                    {
                        try
                        {
                            int randomId = GameState.getRandomNumber(1, 10);
                            while(Unit.redCardIssued[i][randomId] == true) {
                            randomId = GameState.getRandomNumber(1, 10);
                            }

                            event.put("mainTeamId", i);
                            event.put("mainRoleId", randomId);
                            event.put("displayPlayerName", GameState.playerNames[i][GameState.lineups[i][randomId]]);
                            event.put("displayStatus", "RANDOM_EVENT");
                        }
                        catch (Exception e)
                        {

                        }
                        events[eventIndex++] = event;
                    }
                }
            }

        }

        int time = 0;
        for(int i = 0; i < events.length; i++)
        {
            // Each event gets a distinct minute from 1 to 90 by rejection sampling. Because
            // minutes cannot repeat, a match can hold at most 90 timed events.
            time = GameState.getRandomNumber(1, 90);
            while(usedTimes.contains(new Integer(time)))
            {
                time = GameState.getRandomNumber(1, 90);
            }

            try
            {
                events[i].put("time", time);
                usedTimes.add(new Integer(time));
            }
            catch (JSONException e)
            {
            }
        }

        // The id order follows the section layout, so sorting by minute mixes both teams into
        // match order.
        sortEventsByTime();
    }

    /**
     * Exchange sort ascending by "time". Minutes are unique, so no two events compare equal.
     */
    private void sortEventsByTime() {
        for(int i = 0; i < events.length - 1; i++)
        {
            for(int j = i + 1; j < events.length; j++)
            {
                try
                {
                    if(events[i].getInt("time") > events[j].getInt("time"))
                    {
                        JSONObject swap = events[i];
                        events[i] = events[j];
                        events[j] = swap;
                    }
                }
                catch (JSONException e)
                {
                }
            }
        }
    }

    /**
     * Creates count empty events with sequential eventIds starting at eventIdBase. It then sets
     * eventIdBase to count, not to eventIdBase plus count.
     */
    private synchronized JSONObject[] createEventObjects(int count) {
        JSONObject eventsBuffer[] = new JSONObject[count];

        int eventNum = 0;
        for(int i = 0; i < eventsBuffer.length; i++)
        {
            try
            {
                JSONObject event = new JSONObject();
                event.put("eventId", eventIdBase + i);
                eventsBuffer[i] = event;
            }
            catch (JSONException e)
            {
            }
            eventNum++;
        }

        eventIdBase = eventNum;
        return eventsBuffer;
    }

    /**
     * Adds one to column 0 of eventTable for each of team 0's 11 lineup players. Goals go to
     * column 1 in buildEventList.
     */
    public static void tallyEvents() {
        for(int i = 0; i < 11; i++) {
            byte playerId = GameState.lineups[0][i];
        	    AbilityScreen.eventTable[playerId][0]++;
        }


    }

    /**
     * Compute a rating for all a team's players and populate team ratings
     */
    private void computeRatings() {
        // Every team row and every one of its 30 slots gets a rating; 1-i assumes exactly two
        // teams.
        for(int i = 0; i < teamRatings.length; i++)
        {
            for(int j = 0; j < teamRatings[i].length; j++)
            {
                int complexity = 0;
                // The base depends only on which team has the higher strength value: 70 for the
                // stronger, 50 for the weaker, 65 when equal.
                int diff = Board.teams[i].strength.getValue() - Board.teams[1-i].strength.getValue();

                if(diff > 0)
                    complexity = 70;
                else if(diff < 0)
                    complexity = 50;
                else
                    complexity = 65;

                // Example: weaker team, bonus 1, noise -3 gives 50 + 20 - 3 = 67. Only the top is
                // capped at 100; a negative bonus can push below 0.
                complexity += (bonus[i][j] * 20);
                complexity += GameState.getRandomNumber(-5, 5);

                if(complexity > 100)
                    complexity = 100;

                teamRatings[i][j] = complexity;
            }
        }
    }

    /**
     * Fills the per-team match statistics from the generated team stats.
     */
    private void computeMatchStats() {
        // Runs after assignCards, because the card counts in columns 15 and 16 and the share in
        // column 9 are copied here.
        for(int i = 0; i < teamStats.length; i++)
        {
            GameState.debugLog();
            new StringBuffer().append("#### JUMLAH GOL TEAM ").append(i).append(" = ").append(teamStats[i][0]).toString();
            GameState.debugLog();
            // Shots are goals plus 0 to 18; on-target shots lie between goals and shots.
            // buildEventList relies on this ordering to size its sections.
            GameState.matchStats[i][0] = (short) (teamStats[i][0] + GameState.getRandomNumber(0, 18));
            new StringBuffer().append("#### JUMLAH SHOOT ").append(i).append(" = ").append(GameState.matchStats[i][0]).toString();
            GameState.debugLog();
            GameState.matchStats[i][1] = (short) GameState.getRandomNumber(teamStats[i][0], GameState.matchStats[i][0]);
            new StringBuffer().append("#### JUMLAH SHOOT ON TARGET ").append(i).append(" = ").append(GameState.matchStats[i][1]).toString();
            GameState.debugLog();
            GameState.matchStats[i][2] = (short) GameState.getRandomNumber(0, 4);
            new StringBuffer().append("#### JUMLAH CORNER ").append(i).append(" = ").append(GameState.matchStats[i][2]).toString();
            GameState.debugLog();
            GameState.debugLog();
            // Column 4 mirrors the opponent's card rounds, and column 3 is this team's rounds
            // reduced by a roll up to its strength, floored at 0.
            GameState.matchStats[i][4] = (short) teamStats[i^1][10];
            GameState.matchStats[i][3] = (short) (teamStats[i][10] - GameState.getRandomNumber(0, Board.teams[i].strength.getValue()));
            if(GameState.matchStats[i][3] < 0)
                GameState.matchStats[i][3] = 0;

            GameState.matchStats[i][7] = (short) teamStats[i][15];
            GameState.matchStats[i][6] = (short) teamStats[i][16];

            // Column 5 is a third of column 3 (integer) plus 0 to 2.
            GameState.matchStats[i][5] = (short) ((GameState.matchStats[i][3] / 3) + GameState.getRandomNumber(0, 2));

            GameState.matchStats[i][8] = (short) teamStats[i][9];

        }
    }

    /**
     * Corner takers are drawn from roles 5 and 6 only.
     */
    private static int randomCornerRole() {
    	return GameState.getRandomNumber(5, 6);
    }

    /**
     * Ratings above 100 are clamped again on read, although computeRatings already caps them.
     */
    public final int getRating(int team, int role) {
        return teamRatings[team][role] <= 100 ? teamRatings[team][role] : 100;
    }


    /**
     * Generates the match result, cards, ratings, statistics and events.
     * Passing -1 for either goal count lets the result be rolled.
     */
    public final void generate(int winningTeam, int losingTeam, boolean discrete) {
        // Ratings for every team's full squad are refreshed first. Example: a card stat 12 of 80
        // gives a base of 88, and a team rating of 90 gives 90 * 88 / 99 = 80 scaled.
        GameState.resetRound();
        for (int i = 0; i < Board.teams.length; i++) {
            int total = GameState.squadSizes[i];
            for (int j = 0; j < total; j++) {
                baseRatings[i][j] = (byte) (AbilityScreen.readStat(FormationScreen
                        .getCardBytes(i, j), 12, false)  * 11 / 10);
                scaledRatings[i][j] = (byte) ((Board.teams[i].ratings[j] * baseRatings[i][j]) / 99);
            }
        }

        int[][] table = new int[2][];
        // Builds both teams' stat rows from the 11 lineup players. Players at card level 2 or
        // higher are left out of every sum.
        for (int i = 0; i < 2; i++) {
            int f = 0;
            int m = 0;
            int d = 0;
            Board team = Board.teams[i];
            int[] arr = new int[18];
            for (int j = 0; j < 11; j++) {
                Unit player = team.players[j];
                if(player.cardLevel < 2) {
                    int cardType = player.getFormationSlot();
                    byte[] cardData = FormationScreen.getCardBytes(i, GameState.lineups[i][j]);
                    byte playerId = GameState.lineups[i][j];

                    int playerValue = AbilityScreen.calcPlayerValue(cardData, cardType);
                    // A rating penalty of rating/20, at most 3, is subtracted. Example: rating 45
                    // costs 2, and any rating from 60 up costs 3.
                    int playerPenalty = (Board.teams[i].ratings[playerId] / 20);

                    if(playerPenalty > 3)
                        playerPenalty = 3;
                    playerValue -= playerPenalty;

                    arr[1] += playerValue;

                    // Column 8 sums stats 13 and 2; after the loop it is averaged over 2*(group
                    // count + 1).
                    arr[8] += (AbilityScreen.readStat(cardData, 13, cardType == 0))
                              + (AbilityScreen.readStat(cardData, 2, cardType == 0));

                    arr[11] += AbilityScreen.readStat(cardData, 10, cardType == 0);

                    arr[12] += AbilityScreen.readStat(cardData, 17, cardType == 0);
                    arr[14] += AbilityScreen.readStat(cardData, 12, cardType == 0);
                    arr[13] += team.ratings[GameState.lineups[i][j]];
                    int quad;
                    // Slot types map to groups 0, 1 and 2, which feed the averages in columns 2, 3
                    // and 4. Any other type counts toward the totals but toward no group average.
                    switch (cardType) {
                        case 1:
                        case 4:
                        case 5:
                        case 6:
                        case 7: quad = 1; break;

                        case 2:
                        case 3:
                        case 8: quad = 0; break;

                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14: quad = 2; break;

                        default: quad = 3; break;
                    }
                    switch(quad) {
                        case 0: f++; arr[2] += playerValue; break;
                        case 1: m++; arr[3] += playerValue; break;
                        case 2: d++; arr[4] += playerValue; break;
                    }
                }
            }

            // Totals become averages per group; chanceFor uses these averages.
            arr[2] /= f;
            arr[3] /= m;
            arr[4] /= d;
            arr[8] /= ((f + m + d + 1) << 1);
            table[i] = arr;
        }


        // Goal counts are given
        if(winningTeam != -1 && losingTeam != -1) {
            // Despite the parameter names, the values are taken as team 0's and team 1's goal
            // counts.
            table[0][0] = winningTeam;
            table[1][0] = losingTeam;
        }

        // Roll win, lose or draw, then the goal counts
        else {
        	int[] probs = new int[2];
        	// The gap in total player value drives computeSplit, with the division taken from the
        	// coach number plus one.
        	int gap = (table[0][1] - table[1][1]);
            int division = AbilityScreen.getCoachNo()+1;
            int[] split = computeSplit(gap, division);

        	int result = -1;
        	int random = -1;
        	// The discrete mode draws among win, lose and draw. Example: split 44/29/26 with roll
        	// 50 passes win (50 ≥ 44), leaving 6 < 29, so team 0 loses.
        	if(discrete)
        	{
        		int chance = 0;
        		for (int i = 0; i < 3; i++)
        			chance += split[i];

        		random = MathUtil.randomRange(0, chance);
        		for (int i = 0; i < 3; i++) {
        			if (random < split[i]) {
        				result = i;
        				break;
        			}
        			random -= split[i];
        		}

        		// A roll equal to the total passes all three bands, so it falls back to a draw.
        		if (result == -1)
        			result = 2;
        	} else {
        		// The non-discrete mode only weighs win against lose, so it never rolls a draw.
        		random = MathUtil.randomRange(0, split[0]+split[1]);
        		result = random < split[0] ? 0 : 1;
        	}

        	GameState.debugLog();
        	new StringBuffer().append("DIVISION : ")
        		.append(division).append(", ")
        	    .append("OVERALL_GAP : ")
        	    .append(gap).append(", ")
        	    .append("WIN : ")
        	    .append(split[0]).append("%, ")
        	    .append("LOSE : ")
        	    .append(split[1]).append("%, ")
        	    .append("DRAW : ")
        	    .append(split[2]).append("%, ")
        	    .append("RANDOM : ")
        	    .append(random).append(", ")
        	    .append("RESULT : ")
        	    .append(result).toString();
        	GameState.debugLog();

        	switch(result)
        	{
        	case 0:
        		// Team 0 wins. Its goals are at least 1. Team 1's goals are rolled up to the
        		// larger of one below that and its own chance plus one, and team 0 is raised above
        		// team 1 if needed. Example: 2 goals against a roll of 3 becomes 4–3.
        		probs[0] = chanceRoll(0, table, true);

        		if(probs[0] <= 0)
        			probs[0] = 1;

        		probs[1] = GameState.getRandomNumber(0, MathUtil.max(probs[0]-1, chanceFor(1, table) + 1));
        		if(probs[1] < 0)
        			probs[1] = 0;

        		if(probs[0] <= probs[1])
        			probs[0] = probs[1]+1;

        		break;

        	case 1:

        		// Mirror of the win case with the teams swapped, so team 1 ends strictly ahead.
        		probs[1] = chanceRoll(1, table, true);

        		if(probs[1] <= 0)
        			probs[1] = 1;

        		probs[0] = GameState.getRandomNumber(0, MathUtil.max(probs[1]-1, chanceFor(0, table) + 1));
        		if(probs[0] < 0)
        			probs[0] = 0;

        		if(probs[0] >= probs[1])
        			probs[1] = probs[0]+1;

        		break;

        	case 2:
        		// A draw uses the larger of the two teams' rolls for both.
        		probs[0] = MathUtil.max(chanceFor(0, table), chanceFor(1, table));
        		probs[1] = probs[0];
        		break;
        	}


        	// Without discrete mode a tie gives one extra goal to a random team, so the result is
        	// always decided.
        	if(!discrete)
        		if(probs[0] == probs[1])
        			probs[GameState.getRandomNumber(0, 1)]++;

        	for(int i = 0; i < 2; i++) {
        		table[i][0] = probs[i];
        	}
        }

        for (int i = 0; i < 2; i++) {
            int[] arr = table[i];
            int range = table[i][12];

            // Card rounds grow with the column-12 sum. Example: 780 falls in the below-800 band
            // and rolls 3 to 7.
            arr[10] = (range < 600) ? GameState.getRandomNumber(2, 5) :
                     ((range < 700) ? GameState.getRandomNumber(2, 6) :
                     ((range < 750) ? GameState.getRandomNumber(3, 6) :
                     ((range < 800) ? GameState.getRandomNumber(3, 7) :
                     ((range < 850) ? GameState.getRandomNumber(4, 7) :
                     ((range < 900) ? GameState.getRandomNumber(4, 8) :
                     ((range < 950) ? GameState.getRandomNumber(5, 8) :
                        (range < 1000) ? GameState.getRandomNumber(5, 9) :
                                         GameState.getRandomNumber(6, 9)))))));

            int[] current = table[i];
            int attack = table[i][13];
            int defense = table[i][14];

            int myStrength = table[i][11];
            int theirStrength = table[i^1][11];

            AbilityScreen.getCoachNo();

            // Instability starts at five times the ratings sum over the stat-12 sum, plus the
            // column-11 gap: over 100 when ahead, over 50 when behind or equal. Example: 300*5/750
            // = 2.0, trailing by 25 adds 0.5, and rounding gives 3.
            float instability = (float) (0.0 + attack * 5.0 / defense);

            if(myStrength > theirStrength)
            {
            	instability = (float) ((myStrength - theirStrength) / 100.0 + instability);
            }
            else
            {
            	instability = (float) ((theirStrength - myStrength) / 50.0 + instability);
            }

            // Rounded half up and capped at 3; assignCards reads it as a chance in 100.
            int intInstability = (int)(instability+0.5);
            int max2 = 3;
            if(intInstability >= max2)
            	intInstability = max2;

            current[17] = intInstability;

        }

        teamStats = table;
        // Team 0's share is its column-8 proportion shifted by a roll of -5 to 5 plus the goal
        // difference. Example: 60 against 40, zero noise and a goal difference of 1 give 61,
        // leaving 39 for team 1.
        teamStats[0][9] = ((teamStats[0][8]*100)+((GameState.getRandomNumber(0, 10)-5+teamStats[0][0]-teamStats[1][0])*(teamStats[0][8]+teamStats[1][8])))/(teamStats[0][8]+teamStats[1][8]);
        teamStats[1][9] = 100 - teamStats[0][9];

        // The order matters: cards need columns 10 and 17, match stats need the card counts, and
        // events need the match stats.
        assignCards();

        computeRatings();
        computeMatchStats();
        buildEventList();
    }

    /**
     * Returns the internal array itself, not a copy; it is null until generate has run.
     */
    public final synchronized JSONObject[] getEvents() {
        return events;
    }

    public static void setTableA(int[][] matchTable2) {
    	tableA = matchTable2;

    }

    public static void setTableB(int[][] matchTable3) {
    	tableB = matchTable3;
    }


    /**
     * Replaces the shared instance; it must run before any code that reads instance.
     */
    public static void init()
    {
    	instance = new MatchReport();
    }

    public static int[][] getTableA()
    {
    	return tableA;
    }

    public static int[][] getTableB()
    {
    	return tableB;
    }

}
