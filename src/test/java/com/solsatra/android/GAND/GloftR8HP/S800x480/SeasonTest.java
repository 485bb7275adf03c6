package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The season from the main menu: the team made on a first start, the league's teams drawn from the
 * team table into their divisions' ranges, the formations that place the elevens, and the season
 * hub (state 40) that the main menu's season button (area 60) opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeasonTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    /** Starts the program as the launcher does, on a new files folder, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
    }

    @Test
    public void theSeasonButtonOpensTheHubWithTheLeagueFilled()
    {
        run.tap(90, 115);
        run.frames(10);
        assertEquals(40, GameState.currentState);
        assertEquals(16, AbilityScreen.getPlayerNum());
        // The scorer list: three players of each of the 19 other teams of the league.
        int scorers = 0;
        for (int i = 0; i < AbilityScreen.entries2.length; i++)
            if (AbilityScreen.entries2[i] != null)
                scorers++;
        assertEquals(57, scorers);

        // The season's new team is not saved yet: the career hub and the menu keep it in memory,
        // and the season opens again on it.
        run.tap(470, 440);
        run.frames(10);
        assertEquals(96, GameState.currentState);
        run.key(4);
        run.frames(5);
        assertEquals(5, GameState.currentState);
        run.tap(90, 115);
        run.frames(10);
        assertEquals(40, GameState.currentState);
        assertEquals(16, AbilityScreen.getPlayerNum());
        assertEquals(16, GameState.squadSizes[0]);
    }

    @Test
    public void aFirstStartMakesTheTeamAndKeepsItThroughTheMainMenu()
    {
        assertTrue(new File(files.getRoot(), "GAME_save_myTeam").isFile());
        assertEquals(16, AbilityScreen.getPlayerNum());
        // Each player is drawn for a place of the squad: its position is on that place's line.
        for (int i = 0; i < 16; i++)
            assertEquals(AbilityScreen.classifyRank(LookupTables.codes2[i]),
                    AbilityScreen.classifyRank(AbilityScreen.cacheBuffer[2069 + i * 105 + 34]));
        // The home side holds the team, its eleven placed by the team's formation.
        assertEquals(16, GameState.squadSizes[0]);
        assertEquals(GameState.formationCode(AbilityScreen.cacheBuffer[16]), GameState.formationCodes[0]);
    }

    @Test
    public void aFormationGivesTheElevenTheLinesOfItsCode()
    {
        String[] codes = { "3-4-1-2", "5-1-1-3", "4-2-3-1" };
        for (String code : codes) {
            FormationScreen.setCurrentLevel(1, GameState.formationIndex(code));
            assertEquals(code, GameState.formationCodes[1]);
            int[] lines = new int[4];
            for (int i = 0; i < 11; i++)
                lines[Board.awayTeam.players[i].formationLine]++;
            String[] parts = code.split("-");
            assertEquals(1, lines[0]);
            assertEquals(Integer.parseInt(parts[0]), lines[1]);
            assertEquals(Integer.parseInt(parts[1]) + Integer.parseInt(parts[2]), lines[2]);
            assertEquals(Integer.parseInt(parts[3]), lines[3]);
        }
    }

    @Test
    public void aLeagueTeamComesAsItIsOrScaledToItsTargetOverall()
    {
        int team = 5;
        AbilityScreen.storeValue(shortForm(team, -1), 1);
        assertEquals(team, GameState.teamIds[1]);
        assertEquals(GameState.entryData[team * 67], GameState.squadSizes[1]);
        assertEquals(FormationScreen.buildLabel(team), GameState.formationCodes[1]);
        int rating = GameState.getTeamRating(1);
        AbilityScreen.storeValue(shortForm(team, 50), 1);
        assertEquals(rating / 2, GameState.getTeamRating(1), 1);
        assertNotNull(GameState.teamDisplayNames[1]);
    }

    @Test
    public void theSeasonsRewardsAfterAMatchDayPayByTheTeamsPlace()
    {
        MatchTest.toTheMatch(run);
        NamesTest.toTheSummary(run);
        // The tally, its Continue, the level-up popup's confirm: the matchday's results (42).
        int[][] taps = { {700, 450}, {700, 450}, {600, 390} };
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            run.frames(20);
        }
        assertEquals(42, GameState.currentState);
        // Its ten matches, eight rows in view (element 15's, 40 high from 80), the own first: a
        // drag up to the end leaves the last match drawn in the last row, no more the eighth.
        run.drag(400, 400, 100, 20, 20);
        byte[] last = AbilityScreen.matchPairs[AbilityScreen.matchPairs.length - 1];
        for (byte[] pair : AbilityScreen.matchPairs)
            if (pair[0] != 19 && pair[2] != 19)
                last = pair;
        long row = run.drawnIn(100, 360, 700, 400);
        last[1] += 5;
        run.frames(2);
        assertNotEquals(row, run.drawnIn(100, 360, 700, 400));
        last[1] -= 5;
        // Its continue.
        run.tap(700, 450);
        run.frames(20);
        assertEquals(39, GameState.currentState);
        // A new team's season is at level 0: the reward of its place, counted from the first.
        int reward = AbilityScreen.tierTable20[0][19 - AbilityScreen.findLeaderIndex()];
        assertTrue(reward > 0);
        int coins = CurrencyStore.getCoins();
        run.tap(690, 440);
        run.frames(20);
        assertEquals(coins + reward, CurrencyStore.getCoins());
    }

    @Test
    public void theSeasonsRewardListShowsThePlacesAmounts()
    {
        run.tap(90, 115);
        run.frames(20);
        run.tap(330, 445);
        run.frames(20);
        assertEquals(38, GameState.currentState);
        // The places' tab: the first place's amount is drawn at the right of its row.
        run.tap(405, 40);
        run.frames(10);
        int panel = run.pixel(200, 262);
        boolean drawn = false;
        for (int x = 280; x < 345; x++)
            for (int y = 156; y < 176; y++)
                drawn |= run.pixel(x, y) != panel;
        assertTrue(drawn);
        long title = titleRow(run);
        // A drag of 240 pixels moves the list by its length (from where it passes its threshold);
        // a second one reaches the list's end, place 20, and two drags down bring it back.
        run.drag(200, 380, 140, 12, 20);
        assertTrue(GameState.listScroll + " px", GameState.listScroll <= -150);
        run.drag(200, 380, 140, 12, 20);
        assertEquals(DrawUtil.getField(73, 99, 6) - DrawUtil.getField(73, 105, 6), GameState.listScroll);
        assertEquals("no row over the title row", title, titleRow(run));
        run.drag(200, 160, 400, 12, 20);
        run.drag(200, 160, 400, 12, 20);
        assertEquals(0, GameState.listScroll);
    }

    @Test
    public void aNewStartKeepsTheSeasonsOpponents() throws Exception
    {
        run.tap(90, 115);
        run.frames(20);
        run.tap(720, 445);
        run.frames(20);
        assertEquals(15, GameState.currentState);
        String opponent = GameState.teamNames[1 - Board.playerSide];
        String first = AbilityScreen.teamName(0);
        // A new start: the program begins with no opponents in memory, only the saved ones.
        run = GameRun.startAgain(files.getRoot());
        run.tap(90, 115);
        run.frames(20);
        assertEquals(first, AbilityScreen.teamName(0));
        run.tap(720, 445);
        run.frames(20);
        assertEquals(opponent, GameState.teamNames[1 - Board.playerSide]);
    }

    @Test
    public void thePreMatchValuesTheOwnPlayersOnTheScaleOfTheirRatings()
    {
        run.tap(90, 115);
        run.frames(20);
        run.tap(720, 445);
        run.frames(20);
        // A player's value at his own position, which the line averages add up, is his rating.
        int own = Board.playerSide;
        for (int i = 0; i < 11; i++) {
            int card = GameState.lineups[own][i];
            assertEquals(GameState.getRating(own, card), AbilityScreen.readRecordField(own, card, -1), 1);
        }
    }

    @Test
    public void theHubsSquadListShowsInItsRightPanel()
    {
        run.tap(90, 115);
        run.frames(20);
        int leftPanel = run.pixel(245, 250);
        // The list button (area 21) twice: the league table, the team's results, the squad.
        run.tap(715, 390);
        run.frames(10);
        // The results' columns dragged left stay inside their panel (page 58's element 21, from x 490).
        long besidePanel = run.drawnIn(400, 90, 490, 380);
        run.drag(760, 200, 520, 200, 12, 20);
        assertEquals("no column over the left panel", besidePanel, run.drawnIn(400, 90, 490, 380));
        run.tap(715, 390);
        run.frames(10);
        assertEquals("the hub's left panel stays", leftPanel, run.pixel(245, 250));
        // The first row's name, at x 560 above the row's numbers.
        int rowTop = run.pixel(650, 103);
        boolean drawn = false;
        for (int x = 560; x < 600; x++)
            for (int y = 102; y < 109; y++)
                drawn |= run.pixel(x, y) != rowTop;
        assertTrue(drawn);
    }

    /**
     * The season end's squad list (state 49, page 74), which the season-end rewards' button 8 opens
     * (a full season is too long to play here): its first row draws its player's name (element 14,
     * from 170,95) and, after his position's cell, his power (element 15, from 480,95) over the
     * row's stripe (element 9, from 60,70).
     */
    @Test
    public void theSeasonEndsSquadListDrawsThePlayersNames()
    {
        GameState.changeState(49);
        run.frames(5);
        assertEquals(49, GameState.currentState);
        int stripe = run.pixel(62, 72);
        assertTrue("the first row's name", drawnOver(run, stripe, 170));
        assertTrue("the first row's power", drawnOver(run, stripe, 480));
    }

    /** Whether the first row shows anything but its stripe from x0 to 60 pixels right of it. */
    private static boolean drawnOver(GameRun run, int stripe, int x0)
    {
        boolean drawn = false;
        for (int x = x0; x < x0 + 60; x++)
            for (int y = 85; y < 105; y++)
                drawn |= run.pixel(x, y) != stripe;
        return drawn;
    }

    /** A hash of the places tab's title row (#2940, from 20,110 to 330,150), above its list. */
    private static long titleRow(GameRun run)
    {
        return run.drawnIn(20, 110, 330, 150);
    }

    /** The short form of a league entry: the team's id, then the target overall in percent. */
    private static byte[] shortForm(int team, int percent)
    {
        byte[] record = new byte[8];
        Platform.writeInt(record, 0, team);
        Platform.writeInt(record, 4, percent);
        return record;
    }
}
