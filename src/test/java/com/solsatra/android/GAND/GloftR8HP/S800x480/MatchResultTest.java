package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A season match played to full time: the clock ends it, the summary shows the score played, the
 * season records the day's result and the tally pays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchResultTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
    }

    @Test
    public void atFullTimeTheResultIsRecordedAndTheTallyLeadsBackToTheSeason() throws Exception
    {
        GameState.matchLength = 1500;
        int day = AbilityScreen.day;
        int coins = CurrencyStore.getCoins(), points = CurrencyStore.getTokens();
        MatchTest.toTheMatch(run);
        // A goal for the away side, so that the score reads apart from its reverse.
        Board.awayTeam.score.setValue(Board.homeTeam.score.getValue() + 1);
        // The clock runs on the host's clock while the pitch takes the input, here for 1.5 s.
        run.toFullTime();

        // Full time: the line-ups after the match (16); the season recorded the day's match.
        assertEquals(16, GameState.currentState);
        assertTrue(GameState.isMatchCompleted());
        assertEquals(day + 1, AbilityScreen.day);
        int mine = Board.teams[Board.playerSide].score.getValue();
        int theirs = Board.teams[Board.opponentSide].score.getValue();
        // The line-ups draw each player's rating of the match (element 31), which generate made.
        long rating = run.drawnAt(16, 31);
        java.lang.reflect.Field ratings = MatchReport.class.getDeclaredField("teamRatings");
        ratings.setAccessible(true);
        int[] generated = ((int[][]) ratings.get(MatchReport.instance))[Board.playerSide];
        int first = FormationScreen.resolveCardIndex(Board.playerSide, 0);
        generated[first] = generated[first] == 99 ? 98 : 99;
        run.frames(2);
        assertNotEquals(rating, run.drawnAt(16, 31));
        assertEquals(mine, MatchReport.instance.teamStats[Board.playerSide][0]);
        assertEquals(theirs, MatchReport.instance.teamStats[Board.opponentSide][0]);
        // The line-ups, the summary and the tally name the player's team first (Board.playerSide),
        // and their score (formatPair) reads in that order.
        assertEquals(mine + " " + GameState.getText(224) + " " + theirs,
                FormationScreen.formatPair(Board.homeTeam.score.getValue(), Board.awayTeam.score.getValue()));
        assertNotNull(AbilityScreen.matchPairs);
        // The league table counts the day: each of the 20 teams has played once, the own team (19)
        // with the points of its score (3 a win, 1 a draw).
        java.lang.reflect.Field field = AbilityScreen.class.getDeclaredField("cellCounters");
        field.setAccessible(true);
        Counter[][] table = (Counter[][]) field.get(null);
        int played = 0;
        for (int team = 0; team < 20; team++)
            for (int column = 0; column < 3; column++)
                played += table[team][column].getValue();
        assertEquals(20, played);
        assertEquals(mine > theirs ? 3 : mine == theirs ? 1 : 0, table[19][4].getValue());
        assertEquals(mine - theirs, table[19][3].getValue());

        // The summary (18) of the score played, then continue: the tally (113) pays the result's
        // coins, then, past the manager's experience on its popup, the other results of the
        // matchday (42). A card among the match's events, which the events give at random, shows
        // the summary's round page button (82): MatchReport.eventsActive.
        MatchReport.eventsActive = true;
        run.tap(250, 450);
        run.frames(5);
        assertEquals(18, GameState.currentState);
        // A match of few events keeps the label of the summary's first statistic row (element 24).
        assertTrue(DrawUtil.isVisible(18, 24));
        // It names the manager, whom the new team's setup named, over the player's team on the
        // left (element 2 over 6), not over the opponent's (3 over 7): his name blanked, only the
        // left changes.
        long left = run.drawnIn(0, 0, 250, 28), right = run.drawnIn(530, 0, 800, 28);
        ProfileData manager = GameState.localPlayer;
        GameState.localPlayer = new ProfileData(manager.getCredential(), "");
        run.frames(2);
        assertNotEquals(left, run.drawnIn(0, 0, 250, 28));
        assertEquals(right, run.drawnIn(530, 0, 800, 28));
        GameState.localPlayer = manager;
        // Its button 82 opens the round page (19); past the events' skip (element 7), its back
        // (element 5) leads back to the summary.
        run.tap(395, 448);
        run.frames(5);
        assertEquals(19, GameState.currentState);
        run.tap(700, 448);
        run.frames(5);
        // The skip shows the last six of its 20 or more events (element 18's rows, 50 high from
        // 116): the last event is drawn in the sixth row, no more the sixth event.
        org.json.JSONObject[] events = MatchReport.instance.getEvents();
        org.json.JSONObject last = events[events.length - 1];
        long sixth = run.drawnIn(0, 366, 760, 416);
        events[events.length - 1] = null;
        run.frames(2);
        assertNotEquals(sixth, run.drawnIn(0, 366, 760, 416));
        events[events.length - 1] = last;
        run.tap(100, 448);
        run.frames(5);
        assertEquals(18, GameState.currentState);
        run.tap(700, 450);
        run.frames(5);
        assertEquals(113, GameState.currentState);
        assertTrue(CurrencyStore.getCoins() > coins);
        // It pays its item (the stadium level's column 7) in its kind, itemTypes[2]: training points.
        assertEquals(points + AbilityScreen.statBars[0][7].getValue(), CurrencyStore.getTokens());
        // Its rows go down the screen from the first, under the teams' names.
        assertTrue(DrawUtil.getField(19, 16, 3) > DrawUtil.getField(19, 18, 3));
        run.tap(700, 450);
        run.tap(600, 390);
        run.frames(5);
        assertEquals(42, GameState.currentState);

        // A new start on these saves: the season button continues the saved season, on its next day.
        run.tap(700, 450);
        run.frames(10);
        GameRun again = new GameRun(files.getRoot());
        again.toMainMenu();
        again.tap(90, 115);
        again.frames(20);
        assertEquals(40, GameState.currentState);
        assertEquals(day + 1, AbilityScreen.day);
        // Its schedule (button 14, state 44) draws the day played with its score.
        again.tap(190, 445);
        again.frames(5);
        assertEquals(44, GameState.currentState);
    }

    /**
     * With the network on, a season match's summary (18) lists the goal played on this device, with
     * its minute and scorer: the events come from the server's match only in an online match
     * (GameState.onlineMatchMode), not whenever the device has a network.
     */
    @Test
    public void withTheNetworkOnTheSummaryListsTheMatchsGoals() throws Exception
    {
        Connectivity.available = true;
        try {
            MatchTest.toTheKickoff(run);
            MatchGoalTest.rollTheBallIntoTheAwayGoal(run);
            assertEquals(1, GameState.goalCount);
            GameState.matchLength = 1;
            run.toFullTime();
            run.tap(250, 450);
            run.frames(5);
            assertEquals(18, GameState.currentState);
            java.lang.reflect.Field field = FormationScreen.class.getDeclaredField("eventList");
            field.setAccessible(true);
            org.json.JSONObject goal = ((org.json.JSONObject[]) field.get(null))[0];
            assertNotNull(goal);
            assertEquals("GOAL", goal.getString("displayStatus"));
            assertEquals(GameState.goalRecords[3], goal.getInt("time"));
            assertTrue(java.util.Arrays.asList(GameState.playerNames[0]).contains(goal.getString("displayPlayerName")));
        } finally {
            Connectivity.available = false;
        }
    }

    /**
     * A quick match from its hub to full time: its line-ups (16) show each team's rating as the
     * pre-match does (GameState.getTeamRating) and each starter's rating of the match, the one that
     * full time generated for him (FormationScreen.getCardValue, the unit of his line-up slot).
     */
    @Test
    public void aQuickMatchsLineUpsShowTheTeamsRatingsAndThePlayersRatingsOfTheMatch() throws Exception
    {
        run.tap(95, 207);
        run.frames(10);
        MatchTest.fromTheButtonToTheMatch(run, 720, 440);
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(16, GameState.currentState);
        java.lang.reflect.Method value = FormationScreen.class.getDeclaredMethod("getCardValue", int.class, int.class);
        value.setAccessible(true);
        for (int side = 0; side < 2; side++) {
            assertEquals(GameState.getTeamRating(side), GameState.teamRatings[side]);
            for (int row = 0; row < Board.TEAM_SIZE; row++)
                assertEquals(MatchReport.instance.getRating(side, FormationScreen.resolveCardIndex(side, row)),
                        value.invoke(null, side, row));
        }
    }

    /**
     * A quick match's line-ups after a substitution from the pause menu's line-up: the row of the
     * starter who went off and the first bench row show the player who came on with his rating of
     * the match (GameState.substitutionRatings); the bench rows past the substitutes used have no
     * value.
     */
    @Test
    public void aQuickMatchsLineUpsShowThePlayerWhoCameOnWithHisRating() throws Exception
    {
        run.tap(95, 207);
        run.frames(10);
        MatchTest.fromTheButtonToTheMatch(run, 720, 440);
        run.key(4);
        PauseMenuTest.tapEntry(run, 147);
        run.frames(10);
        FormationTest.dragStarterOntoTheBench(run, 10, 0);
        byte joined = GameState.lineups[0][11];
        run.key(4, 10);
        run.key(4);
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(16, GameState.currentState);
        java.lang.reflect.Method value = FormationScreen.class.getDeclaredMethod("getCardValue", int.class, int.class);
        value.setAccessible(true);
        int rating = MatchReport.instance.getRating(0, joined);
        assertEquals(joined, FormationScreen.resolveCardIndex(0, 10));
        assertEquals(rating, value.invoke(null, 0, 10));
        assertEquals(rating, value.invoke(null, 0, 11));
        assertEquals(-1, value.invoke(null, 0, 12));
    }

    /**
     * Full time's events (MatchReport.generate, as endMatch calls it) with both of a team's corner
     * takers, roles 5 and 6, sent off: they are made, and each corner of the team names a player
     * still on the pitch. On a thread of its own, so that a search without end fails the test.
     */
    @Test
    public void theCornersOfATeamWithoutItsCornerTakersNameAPlayerOnThePitch() throws Exception
    {
        MatchTest.toTheMatch(run);
        MatchReport.eventsActive = true;
        Board.teams[0].players[5].applyCard(2);
        Board.teams[0].players[6].applyCard(2);
        MatchReport.init();
        // For each corner of team 0, whether its player was still on the pitch at that full time.
        final java.util.List<Boolean> corners = new java.util.ArrayList<Boolean>();
        Thread fullTimes = new Thread(() -> {
            // Each full time draws 0 to 4 corners a team, so a few give team 0 some.
            for (int k = 0; k < 10 && corners.isEmpty(); k++) {
                MatchReport.instance.generate(1, 0, false);
                for (org.json.JSONObject event : MatchReport.instance.getEvents())
                    if (event != null && "CORNER".equals(event.optString("displayStatus")) && event.optInt("mainTeamId") == 0)
                        corners.add(!Unit.redCardIssued[0][event.optInt("mainRoleId")]);
            }
        });
        fullTimes.setDaemon(true);
        fullTimes.start();
        fullTimes.join(60000);
        assertFalse("the events are made", fullTimes.isAlive());
        assertFalse("team 0 has corners", corners.isEmpty());
        assertFalse(corners.contains(false));
    }

    /**
     * The units are the same from match to match: a card shown in one match (here the whole side
     * but its keeper sent off) and its substitution are gone at the next one's kick-off, and its
     * full time counts the players of each line as it did.
     */
    @Test
    public void aCardOfOneMatchDoesNotStandInTheNext() throws Exception
    {
        MatchTest.toTheMatch(run);
        // A substitution of the match, made from the pause menu's line-up.
        run.key(4);
        PauseMenuTest.tapEntry(run, 147);
        run.frames(10);
        FormationTest.dragStarterOntoTheBench(run, 10, 0);
        assertEquals(1, GameState.substitutionCount(0));
        run.key(4, 10);
        run.key(4);
        GameState.matchLength = 1500;
        run.toFullTime();
        for (int slot = 1; slot < Board.TEAM_SIZE; slot++)
            Board.teams[0].players[slot].applyCard(2);
        run.tap(250, 450);
        run.frames(5);
        run.tap(700, 450);
        run.frames(5);
        run.tap(700, 450);
        run.tap(600, 390);
        run.frames(5);
        // The matchday's results (42), the season's rewards (39) taken and their popup closed.
        run.tap(700, 450);
        run.frames(20);
        run.tap(690, 440);
        run.frames(20);
        run.tap(690, 440);
        run.frames(20);
        assertEquals(40, GameState.currentState);

        MatchTest.fromTheSeasonHubToTheLineUp(run);
        MatchTest.fromTheLineUpToTheMatch(run);
        assertEquals(13, GameState.currentState);
        for (int slot = 0; slot < Board.TEAM_SIZE; slot++)
            assertEquals(0, Board.teams[0].players[slot].cardLevel);
        assertEquals(0, GameState.substitutionCount(0));
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(16, GameState.currentState);
    }
}
