package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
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
 * The names that the screens show come from the game's data: the teams that play on the season's
 * pre-match (15) and summary (18), every team of the league table, and a cup's own title on its
 * pre-match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NamesTest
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

    /** The season's match (13) played to full time, then its summary (18). */
    static void toTheSummary(GameRun run)
    {
        GameState.matchLength = 1500;
        run.toFullTime();
        run.tap(250, 450);
        run.frames(10);
        assertEquals(18, GameState.currentState);
    }

    @Test
    public void aSeasonMatchNamesTheTwoTeamsThatPlayOnItsPreMatchAndSummary()
    {
        // The team's name, as the team's record keeps it (its title, at 22), read at a new start.
        AbilityScreen.writeRosterText("Mine", 12, 22);
        AbilityScreen.saveMyTeam();
        run = new GameRun(files.getRoot());
        run.toMainMenu();
        run.tap(90, 115);
        run.frames(20);
        run.tap(720, 445);
        run.frames(20);
        assertEquals(15, GameState.currentState);
        int own = Board.playerSide;
        int opponent = GameState.teamIds[1 - own];
        assertEquals("Mine", GameState.teamNames[own]);
        assertEquals(GameState.getTeamName(opponent), GameState.teamNames[1 - own]);

        // Line-up, match type, Play (twice: the intro popup first), the match to full time.
        int[][] taps = { {400, 437}, {660, 28}, {240, 200}, {550, 375}, {660, 28}, {240, 200} };
        for (int[] tap : taps) {
            run.tap(tap[0], tap[1]);
            run.frames(20);
        }
        assertEquals(13, GameState.currentState);
        toTheSummary(run);
        assertEquals("Mine", GameState.teamNames[own]);
        assertEquals(GameState.getTeamName(opponent), GameState.teamNames[1 - own]);
    }

    @Test
    public void theLeagueTableNamesEveryOtherTeamOfTheSeason()
    {
        run.tap(90, 115);
        run.frames(20);
        assertEquals(40, GameState.currentState);
        Set<String> names = new HashSet<String>();
        for (int entry = 0; entry < 19; entry++)
            assertTrue(AbilityScreen.teamName(entry), AbilityScreen.teamName(entry).startsWith("Team ") && names.add(AbilityScreen.teamName(entry)));
    }

    @Test
    public void eachCupsPreMatchIsTitledAsItsHub()
    {
        int[] titles = new int[2];
        for (int cup = 0; cup < 2; cup++) {
            if (cup > 0) {
                run = new GameRun(files.getRoot());
                run.toMainMenu();
            }
            // Manager level 3 (400 points): both cups are open.
            Platform.writeInt(AbilityScreen.cacheBuffer, 2, 400);
            // Cups hub, the cup's start button (x 100 the first, 500 the second), stage, team, groups, the cup's hub.
            run.tap(250, 205);
            run.frames(20);
            run.tap(100 + cup * 400, 400);
            run.frames(20);
            int[][] taps = { {650, 420}, {160, 170}, {650, 420}, {650, 420} };
            for (int[] tap : taps) {
                run.tap(tap[0], tap[1]);
                run.frames(20);
            }
            titles[cup] = DrawUtil.getField(63, 2, 6);
            run.tap(650, 420);
            run.frames(20);
            assertEquals(15, GameState.currentState);
            assertEquals(titles[cup], GameState.modeTitleId());
        }
        assertNotEquals(titles[0], titles[1]);
    }
}
