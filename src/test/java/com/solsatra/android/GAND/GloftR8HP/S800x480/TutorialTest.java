package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tutorial (ScriptTable): a new game begins on the new team's setup, whose skip ends it and
 * whose continue leads through its steps, each moved on as the player follows its pointer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** Back on the setup shows one notice (356), which one tap closes. */
    @Test
    public void backOnTheSetupShowsOneNotice()
    {
        GameRun run = new GameRun(files.getRoot());
        run.frames(10);
        run.tap(400, 240);
        run.key(4);
        assertEquals(77, GameState.activeDialog.getCurrentId());
        run.tap(400, 240);
        assertEquals(GameState.SETUP_STATE, GameState.activeDialog.getCurrentId());
    }

    /**
     * A return to the setup from its name entry (area 28, state 91), after OK and after back, keeps
     * the squad that the setup drew (its rating) and the new team's 20 training points.
     */
    @Test
    public void aReturnFromTheSetupsNameEntryKeepsTheSquadAndItsTrainingPoints()
    {
        GameRun run = new GameRun(files.getRoot());
        run.frames(10);
        run.tap(400, 240);
        int rating = AbilityScreen.getTeamOverall();
        run.tap(420, 441);
        assertEquals(91, GameState.currentState);
        for (int x = 56; x <= 284; x += 76)
            run.tap(x, 170);
        run.tap(700, 442);
        run.frames(10);
        assertEquals(GameState.SETUP_STATE, GameState.currentState);
        run.tap(420, 441);
        run.key(4, 10);
        assertEquals(GameState.SETUP_STATE, GameState.currentState);
        assertEquals(rating, AbilityScreen.getTeamOverall());
        assertEquals(20, AbilityScreen.getBaseTime());
    }

    /**
     * The setup's skip: refused while its intro shows, then the tutorial ends and the main menu
     * opens with what waited on the tutorial (the line-up's formation tabs arrange the team in its
     * best-rated formation, which stays); a new start on these saves opens the main menu, not the
     * setup.
     */
    @Test
    public void theSetupsSkipEndsTheTutorialAndWhatWaitsOnItOpens()
    {
        GameRun run = new GameRun(files.getRoot());
        run.frames(10);
        assertEquals(GameState.SETUP_STATE, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof LevelStartState);
        assertEquals(0, GameState.tutorialStep);
        run.tap(680, 440);
        assertEquals("the intro takes the skip", GameState.SETUP_STATE, GameState.currentState);

        run.toMainMenu();
        assertFalse(GameState.isTutorialActive());
        assertTrue(GameState.scriptSkipped);
        assertEquals(16, AbilityScreen.getPlayerNum());
        assertFalse("the setup named the team", AbilityScreen.getNameKey(0).isEmpty());

        // The career hub's line-up, its second tab (state 63) and its arrangement (area 69).
        run.toTheCareerHub();
        run.tap(300, 240);
        run.frames(20);
        assertEquals(66, GameState.currentState);
        int rating = GameState.getTeamRating(0);
        run.tap(442, 28);
        run.frames(10);
        assertEquals("no notice 3250: the tab opens", 63, GameState.currentState);
        // The arrangement puts the team in its best-rated formation (the drawn squad's may be the one it had).
        run.tap(300, 442);
        run.frames(10);
        assertTrue(GameState.getTeamRating(0) >= rating);
        int formation = GameState.formations[0];
        // The line-up's own tab (area 9), then back: the line-up saves the team.
        run.tap(138, 28);
        run.frames(10);
        assertEquals(66, GameState.currentState);
        run.key(4);
        run.frames(10);

        GameRun again = new GameRun(files.getRoot());
        again.frames(10);
        assertEquals(5, GameState.currentState);
        assertFalse(GameState.isTutorialActive());
        assertEquals(formation, AbilityScreen.cacheBuffer[16]);
    }

    /** A text step's tip (state 104, a box in the middle) shows over its step's screen, the pre-match (15). */
    @Test
    public void aTipShowsOverItsStepsScreen()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toTutorialMenu();
        run.tap(90, 115);
        run.frames(20);
        run.tap(720, 445);
        run.frames(20);
        assertEquals(GameState.TIP_STATE, GameState.currentState);
        int under = run.pixel(20, 450);
        run.tap(400, 240);
        run.frames(5);
        assertEquals(15, GameState.currentState);
        assertNotEquals(0, run.pixel(20, 450));
        assertEquals(run.pixel(20, 450), under);
    }

    /**
     * The step rules: a pointed step moves on only as its target is entered after its state; back
     * in the step's state is refused (notice 356); the main menu resumes at column 3; step 17 waits
     * as the main menu is left, and leaving the arena's result ends the tutorial.
     */
    @Test
    public void aStepMovesOnOnlyAsItsTargetFollowsItsState()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toTutorialMenu();
        GameState.stepTutorial(5, 6);
        assertEquals("another state", 1, GameState.tutorialStep);

        run.tap(90, 115);
        run.frames(20);
        assertEquals(2, GameState.tutorialStep);
        run.key(4);
        assertEquals(40, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof PurchasePopup);
        GameState.activeDialog = null;

        // Step 5 (the tally's results to the season) resumes at 1 on the main menu.
        GameState.tutorialStep = 5;
        GameState.changeState(5);
        run.frames(5);
        assertEquals(1, GameState.tutorialStep);

        GameState.tutorialStep = 17;
        GameState.stepTutorial(5, 6);
        assertEquals(17, GameState.tutorialStep);
        GameState.tutorialStep = 20;
        GameState.stepTutorial(145, 136);
        assertFalse(GameState.isTutorialActive());
    }
}
