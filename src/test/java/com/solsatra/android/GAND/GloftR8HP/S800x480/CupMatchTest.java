package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cups from the main menu: the cups hub (128), the stage choice (24), the team pick (21/27),
 * the groups (22/28) and the cup's hub (20/26) lead to the cup match; at full time the match is
 * recorded in the cup's results and its results board (23/29) opens. The cup's save holds what
 * the cup code reads back: the group days' results and the knock-out rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CupMatchTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    @Before
    public void startAtTheMainMenu()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
        // Manager level 3 (400 points): both cups are open.
        Platform.writeInt(AbilityScreen.cacheBuffer, 2, 400);
    }

    /** Cups hub, the cup's start button (x 100 the first, 500 the second), stage, team (grid cell 6), groups. */
    private void toTheCupHub(int cupX)
    {
        run.tap(250, 205);
        run.frames(20);
        run.tap(cupX, 400);
        run.frames(20);
        assertEquals(24, GameState.currentState);
        run.tap(650, 420);
        run.frames(20);
        run.tap(160, 170);
        run.frames(10);
        run.tap(650, 420);
        run.frames(20);
        run.tap(650, 420);
        run.frames(20);
    }

    @Test
    public void aCupMatchPlayedToFullTimeIsOnTheCupsResultsBoard()
    {
        toTheCupHub(100);
        assertEquals(20, GameState.currentState);
        assertEquals(6, BoardScreens.leagueTeam);
        // The group tables (page 63, element 171) dragged left by part of a page settle on the
        // next group within 17 frames, and Play then answers: pre-match, line-up, match type, Play.
        int group = BoardScreens.slotColumn;
        run.drag(400, 200, 100, 200, 10, 17);
        assertEquals(group + 1, BoardScreens.slotColumn);
        run.tap(650, 420);
        run.frames(20);
        assertEquals(15, GameState.currentState);
        int[][] taps = { {400, 437}, {660, 28}, {240, 200}, {550, 375}, {660, 28} };
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            run.frames(20);
        }
        assertEquals(13, GameState.currentState);
        GameState.matchLength = 1500;
        run.toFullTime();
        assertEquals(16, GameState.currentState);
        // The line-ups draw as many rows of each team as their lists show.
        assertEquals(DrawUtil.getVisibleItemCount(16, 36), BoardScreens.requestCount);
        // The goals of the own team (6) and of its opponent (0), whichever side each played.
        int home = Board.homeTeam.score.getValue();
        int away = Board.awayTeam.score.getValue();
        int mine = GameState.teamIds[0] == 6 ? home : away;
        int theirs = GameState.teamIds[0] == 6 ? away : home;

        // Continue: the cup's results board of the day played; the cup's save has the score.
        run.tap(400, 450);
        run.frames(10);
        assertEquals(23, GameState.currentState);
        assertEquals(1, BoardScreens.drawFlag);
        byte[] match = dayMatch(0, 6);
        assertEquals(0, match[0] == 6 ? match[2] : match[0]);
        assertEquals(match[0] == 6 ? mine : theirs, match[1]);
        assertEquals(match[0] == 6 ? theirs : mine, match[3]);
    }

    @Test
    public void threeGroupWinsPutTheTeamInTheKnockOutAndItsWinsMoveItOn()
    {
        toTheCupHub(100);
        for (int day = 0; day < 3; day++)
            BoardScreens.recordLeagueResult(6, 5, BoardScreens.findOpponentTeam(), 0);
        assertEquals(3, BoardScreens.drawFlag);
        assertFalse(BoardScreens.euroCupDone);

        // Sixteen teams, two in each of the eight rows, none meets a team of its own group; the
        // winner of group 0 (team 6) heads row 0.
        byte[] rows = euroSave(152, 32);
        Set<Integer> teams = new HashSet<Integer>();
        for (int row = 0; row < 8; row++) {
            int a = rows[row * 4], b = rows[row * 4 + 2];
            assertTrue(a >= 0 && b >= 0);
            assertNotEquals(a % 6, b % 6);
            teams.add(a);
            teams.add(b);
        }
        assertEquals(16, teams.size());
        assertEquals(6, rows[0]);
        assertEquals(rows[2], BoardScreens.findOpponentTeam());

        // A knock-out win takes the team to row 8 against the winner of row 1; a loss ends the cup.
        BoardScreens.recordLeagueResult(6, 2, BoardScreens.findOpponentTeam(), 1);
        assertEquals(4, BoardScreens.drawFlag);
        rows = euroSave(152, 60);
        assertEquals(6, rows[8 * 4]);
        int second = rows[4 + 1] > rows[4 + 3] ? rows[4] : rows[4 + 2];
        assertEquals(second, rows[8 * 4 + 2]);
        assertEquals(second, BoardScreens.findOpponentTeam());
        BoardScreens.recordLeagueResult(6, 0, second, 3);
        assertTrue(BoardScreens.euroCupDone);
        assertEquals(4, BoardScreens.drawFlag);

        // The cup's hub leads a cup that is over to its result screen (25), of the first cup.
        run.tap(650, 420);
        run.frames(10);
        assertEquals(25, GameState.currentState);
        assertEquals(1, DrawUtil.getField(69, 3, 6));
    }

    @Test
    public void theSecondCupsGroupDaysEndInItsEightTeamKnockOut()
    {
        toTheCupHub(500);
        assertEquals(26, GameState.currentState);
        int team = BoardScreens.americaCupStage;
        for (int day = 0; day < 3; day++)
            BoardScreens.recordCupResult(team, 5, BoardScreens.pairedValue(team, BoardScreens.americaCupGroup), 0);
        assertEquals(3, BoardScreens.americaCupGroup);
        assertFalse(BoardScreens.americaCupDone);
        byte[] save = GameState.accessRecord(false, null, "GAME_america_cup_save");
        Set<Integer> teams = new HashSet<Integer>();
        for (int row = 0; row < 4; row++) {
            int a = save[81 + row * 4], b = save[81 + row * 4 + 2];
            assertNotEquals(a % 3, b % 3);
            teams.add(a);
            teams.add(b);
        }
        assertEquals(8, teams.size());
        assertTrue(teams.contains(team));
    }

    @Test
    public void theFirstCupsGroupsNameEachTeamApart()
    {
        toTheGroups(100);
        assertEquals(22, GameState.currentState);
        // The short names under the third row's two teams of the first group (x 87 and 207).
        boolean apart = false;
        for (int x = -27; x < 27; x++)
            for (int y = 166; y < 182; y++)
                apart |= run.pixel(87 + x, y) != run.pixel(207 + x, y);
        assertTrue(apart);
    }

    @Test
    public void theSecondCupsGroupsMarkThePlayersTeamAlone()
    {
        toTheGroups(500);
        assertEquals(28, GameState.currentState);
        // The picked team stands third in the first group (x 35, y 220); the first team (x 35,
        // y 100) is unmarked, as the second (x 155) is.
        assertEquals(BoardScreens.americaCupStage, BoardScreens.cupTeamTable[2][0]);
        assertEquals(run.pixel(160, 105), run.pixel(40, 105));
        assertNotEquals(run.pixel(160, 105), run.pixel(40, 225));
    }

    @Test
    public void theCupsHubAndTheMainMenusPanelNameEachCupsTwoTeams()
    {
        toTheCupHub(100);
        run.key(4, 20);
        assertEquals(128, GameState.currentState);
        // The hub loads each cup's opponent as the cup's pre-match does, named by its team.
        assertEquals("Team " + BoardScreens.leagueTeam, GameState.getName(BoardScreens.leagueTeam));
        assertEquals(GameState.teamNames[1], GameState.getName(BoardScreens.opponentTeam));
        run.key(4, 10);
        toTheCupHub(500);
        run.key(4, 20);
        assertEquals(128, GameState.currentState);
        assertEquals("Team " + BoardScreens.americaCupStage, GameState.getName(BoardScreens.americaCupStage));
        assertEquals(GameState.teamNames[1], GameState.getName(BoardScreens.selectedItem));
        // The main menu with both cups running: its panel draws the first cup's texts; its switch
        // (area 168) slides the second cup's in, and back.
        run.key(4, 20);
        long first = run.drawnIn(280, 255, 720, 295);
        run.tap(740, 275);
        run.frames(20);
        assertNotEquals(first, run.drawnIn(280, 255, 720, 295));
        run.tap(740, 275);
        run.frames(20);
        assertEquals(first, run.drawnIn(280, 255, 720, 295));
    }

    @Test
    public void bothCupsOpenAtTheLevelThatTheirLocksMessagesSay()
    {
        // Level 2 (100 points): each cup's start shows the message of level 3 and does not open.
        Platform.writeInt(AbilityScreen.cacheBuffer, 2, 100);
        run.tap(250, 205);
        run.frames(20);
        for (int x = 100; x <= 500; x += 400) {
            run.tap(x, 80);
            assertEquals(128, GameState.currentState);
            assertEquals(GameState.formatText(GameState.getText(2167), "3"), GameState.popupText);
            run.tap(400, 450);
        }
        // Level 3: the second cup's start opens its stage choice.
        Platform.writeInt(AbilityScreen.cacheBuffer, 2, 400);
        run.tap(500, 400);
        run.frames(20);
        assertEquals(24, GameState.currentState);
    }

    /** The match of the group day in the first cup's save that the team played: its 4 bytes. */
    private static byte[] dayMatch(int day, int team)
    {
        byte[] results = euroSave(8 + day * 48, 48);
        for (int i = 0; i < 12; i++)
            if (results[i * 4] == team || results[i * 4 + 2] == team)
                return new byte[] { results[i * 4], results[i * 4 + 1], results[i * 4 + 2], results[i * 4 + 3] };
        throw new AssertionError("no match of team " + team);
    }

    private static byte[] euroSave(int offset, int length)
    {
        byte[] save = GameState.accessRecord(false, null, "GAME_euro_cup_save");
        byte[] part = new byte[length];
        System.arraycopy(save, offset, part, 0, length);
        return part;
    }

    /** The cups' hub, the cup's start button (at x, 400), its stage and team picks: its groups. */
    private void toTheGroups(int x)
    {
        run.tap(250, 205);
        run.frames(20);
        run.tap(x, 400);
        run.frames(20);
        int[][] taps = { {650, 420}, {160, 170}, {650, 420} };
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            run.frames(20);
        }
    }
}
