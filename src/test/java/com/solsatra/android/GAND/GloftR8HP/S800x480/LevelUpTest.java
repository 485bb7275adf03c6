package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The manager's experience grows by a season match: leaving its tally (113) adds what the match's
 * results earned there to the experience in the team record, and the level-up popup
 * (LevelUpPopState, page 83) shows it, then goes on to the matchday's results (42).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelUpTest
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

    /**
     * With the given experience points, a season match played to its summary (18), its tally (113),
     * then Continue: the popup shows the experience added.
     */
    private void levelUpPopupFrom(int points)
    {
        Platform.writeInt(AbilityScreen.cacheBuffer, 2, points);
        MatchTest.toTheMatch(run);
        NamesTest.toTheSummary(run);
        run.tap(700, 450);
        run.frames(10);
        assertEquals(113, GameState.currentState);
        run.tap(700, 450);
        assertTrue(GameState.activeDialog instanceof LevelUpPopState);
        assertTrue("experience added", AbilityScreen.getVer() > points);
    }

    /** Taps the popup's confirm (element 41 of page 83). */
    private void confirm()
    {
        run.tap(DrawUtil.getField(83, 41, 2) + 5, DrawUtil.getField(83, 41, 3) + 5);
        run.frames(5);
    }

    @Test
    public void aSeasonMatchsTallyAddsTheManagersExperienceShowsItAndGoesOnToTheResults()
    {
        levelUpPopupFrom(AbilityScreen.getVer());
        confirm();
        assertEquals(42, GameState.currentState);
        assertNull(GameState.activeDialog);
        int after = AbilityScreen.getVer();

        // The team record keeps it: a new start reads it back.
        run = new GameRun(files.getRoot());
        run.toMainMenu();
        assertEquals(after, AbilityScreen.getVer());
    }

    @Test
    public void experienceBelowTheNextLevelShowsTheWayToIt()
    {
        // Level 3 (400 points), a match's earnings short of level 4 (900).
        levelUpPopupFrom(400);
        assertEquals(3, AbilityScreen.getVer_l());
        assertFalse(DrawUtil.isVisible(83, 2));
        assertTrue(DrawUtil.isVisible(83, 15));
    }

    @Test
    public void experienceThatReachesTheNextLevelShowsTheLevelReached()
    {
        // One point below level 2 (100 points).
        levelUpPopupFrom(99);
        assertEquals(2, AbilityScreen.getVer_l());
        assertFalse(DrawUtil.isVisible(83, 15));
        assertTrue(DrawUtil.isVisible(83, 2));
    }
}
