package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tutorial walked from a new game to its end, as tutorial.txt walks it (a class of its own: the
 * arena's event is fetched once a start, with the network on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialWalkTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** Steps frames until the match that runs (state 13) has reached full time, at a short length. */
    private static void playToFullTime(GameRun run)
    {
        assertEquals(13, GameState.currentState);
        GameState.matchLength = 1500;
        run.toFullTime();
    }

    /**
     * A new game follows the pointers to the tutorial's end: the setup's continue, the tutorial's
     * match (step 0) to the main menu (1), the season (2), the pre-match's tip with its text (3),
     * the line-up's match type (4) and a season match (5), its tally and results (6), the career hub
     * and the agency, whose pointed card brings the special player (7 to 9), the player list, a
     * player's abilities and a training (10 to 13), the line-up's tip (14), where the guide puts the
     * special player first on the bench; dragged among the starters, back leads through 132 (15, 16)
     * to the main menu and its finish reward (17); the arena's hub, its pointed opponent, his
     * match and the result (18 to 20), whose close ends the tutorial with the arena's opponents open.
     */
    @Test
    public void aNewGameFollowsThePointersToTheTutorialsEnd() throws Exception
    {
        ArenaMatchTest.serveTheArena();
        GameRun run = new GameRun(files.getRoot());
        run.toTutorialMenu();
        run.tap(90, 115);
        run.frames(20);
        assertEquals(2, GameState.tutorialStep);
        run.tap(720, 445);
        run.frames(20);
        assertEquals(GameState.TIP_STATE, GameState.currentState);
        assertEquals(3103, DrawUtil.getField(104, 1, 8));
        run.tap(400, 240);
        run.frames(5);
        assertEquals(15, GameState.currentState);
        assertEquals(4, GameState.tutorialStep);

        // The line-up, the match type popup's banner and Play, past the intro popup: the match.
        run.tap(400, 437);
        run.frames(20);
        run.tap(660, 28);
        run.frames(20);
        run.tap(560, 420);
        run.frames(10);
        run.tap(240, 200);
        run.frames(20);
        run.tap(550, 375);
        run.frames(10);
        run.tap(660, 28);
        run.frames(20);
        run.tap(240, 200);
        run.frames(30);
        assertEquals(5, GameState.tutorialStep);
        playToFullTime(run);
        // The line-ups, the summary, the tally (step 6), the level-up popup, the results, the season.
        run.tap(250, 450);
        run.frames(10);
        run.tap(700, 450);
        run.frames(10);
        assertEquals(6, GameState.tutorialStep);
        run.tap(700, 450);
        run.frames(30);
        run.tap(600, 390);
        run.frames(20);
        run.tap(700, 450);
        run.frames(20);
        assertEquals(40, GameState.currentState);

        // The career hub, the agency, its pointed card: the special player joins as the 17th.
        run.tap(470, 440);
        run.frames(10);
        run.tap(497, 240);
        run.frames(10);
        run.tap(695, 345);
        run.frames(10);
        assertEquals(9, GameState.tutorialStep);
        assertEquals(17, AbilityScreen.getPlayerNum());
        run.tap(580, 400);
        run.frames(10);
        assertEquals(96, GameState.currentState);
        assertEquals(10, GameState.tutorialStep);

        // The player list, a player's abilities, two trainings (the step moves on once); back to
        // the hub and its line-up's tip.
        run.tap(107, 240);
        run.frames(10);
        run.tap(300, 103);
        run.frames(10);
        run.tap(218, 100);
        run.frames(10);
        for (int i = 0; i < 2; i++) {
            run.tap(510, 430);
            run.frames(30);
            assertEquals(13, GameState.tutorialStep);
        }
        run.key(4, 10);
        assertEquals(96, GameState.currentState);
        run.tap(400, 240);
        run.frames(5);
        run.tap(300, 240);
        run.frames(20);
        assertEquals(GameState.TIP_STATE, GameState.currentState);
        assertEquals(3100, DrawUtil.getField(104, 1, 8));
        run.tap(400, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        assertEquals(15, GameState.tutorialStep);
        assertEquals("the guide puts the special player first on the bench", 16, GameState.lineups[0][11]);

        // Dragged onto the striker's slot (held at the host's pace), then back.
        run.display.getCurrent().pointerPressed(412, 220);
        for (int i = 1; i <= 120; i++) {
            run.frames(1);
            Thread.sleep(33);
            run.display.getCurrent().pointerDragged(412 + 368 * i / 120, 220 - i);
        }
        run.display.getCurrent().pointerReleased(780, 100);
        run.frames(2);
        assertTrue(FormationScreen.hasSpecialPlayer());
        int coins = CurrencyStore.getCoins();
        run.key(4, 5);
        assertEquals(5, GameState.currentState);
        assertEquals(17, GameState.tutorialStep);
        run.tap(400, 240);
        run.frames(5);
        assertTrue(GameState.activeDialog instanceof RewardResultState);
        run.tap(400, 420);
        run.frames(30);
        assertEquals(coins + 1000, CurrencyStore.getCoins());
        run.tap(400, 240);
        run.frames(10);

        // The arena: its hub (18), the pointed opponent's pre-match (19), his match, the result (20).
        // (The server's event, which the main menu's arena button waits for, comes on the online task's thread.)
        for (int i = 0; i < 200 && ArenaManager.currentEvent == null; i++) {
            Thread.sleep(10);
            run.frames(1);
        }
        ArenaMatchTest.toTheArenaHub(run);
        assertEquals(18, GameState.tutorialStep);
        run.tap(80, 200);
        run.frames(10);
        assertEquals(146, GameState.currentState);
        assertEquals(19, GameState.tutorialStep);
        ArenaMatchTest.startFromThePreMatch(run);
        playToFullTime(run);
        assertEquals(145, GameState.currentState);
        assertEquals(20, GameState.tutorialStep);
        run.tap(695, 445);
        run.frames(20);
        assertEquals(136, GameState.currentState);
        assertFalse(GameState.isTutorialActive());
        assertFalse("the arena's sale mode ends with it", AbilityScreen.inSaleMode);
        // Another opponent than the pointed one opens his pre-match.
        run.tap(238, 200);
        run.frames(10);
        assertEquals(146, GameState.currentState);
        assertEquals(1, ArenaManager.pendingTarget);
    }
}
