package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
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
 * A player's abilities (state 47, page 94), opened from the career hub's player list (state 51):
 * a training of an ability spends a training point and adds experience to the ability's
 * attributes in the player's record, which stays after leaving, coming back and a new start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbilityTrainingTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** The experience of the first ability's four attributes (codes 0 to 3, bytes 51 to 58). */
    private static int[] experience(byte[] record)
    {
        int[] values = new int[4];
        for (int i = 0; i < 4; i++)
            values[i] = GameState.readValue(record, 51 + 2 * i);
        return values;
    }

    /** Season, career hub, its player list, the first player's abilities, the first ability. */
    private static void openFirstAbility(GameRun run)
    {
        run.tap(95, 115);
        run.frames(20);
        run.tap(470, 445);
        run.tap(107, 240);
        assertEquals(51, GameState.currentState);
        run.tap(300, 103);
        assertEquals(47, GameState.currentState);
        run.tap(218, 100);
    }

    @Test
    public void aTrainingSpendsAPointAndItsExperienceStaysAfterGoingBackAndANewStart()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        assertEquals("a new team's training points", 20, AbilityScreen.getBaseTime());
        openFirstAbility(run);
        int player = AbilityScreen.currentAbility;
        int[] before = experience(AbilityScreen.getRecord(player));

        run.tap(510, 430);
        assertEquals(19, AbilityScreen.getBaseTime());
        int[] trained = experience(AbilityScreen.getRecord(player));
        for (int i = 0; i < 4; i++) {
            int gain = trained[i] - before[i];
            assertTrue("a gain of 10, 20, 30 or 40: " + gain, gain % 10 == 0 && gain >= 10 && gain <= 40);
        }

        // Back to the player (state 30) and the list, and the same player's abilities again.
        run.tap(30, 28);
        assertEquals(30, GameState.currentState);
        run.key(4);
        assertEquals(51, GameState.currentState);
        run.tap(300, 103);
        assertEquals(47, GameState.currentState);
        assertEquals(player, AbilityScreen.currentAbility);
        assertArrayEquals(trained, experience(AbilityScreen.getRecord(player)));

        run = new GameRun(files.getRoot());
        run.toMainMenu();
        assertEquals(19, AbilityScreen.getBaseTime());
        assertArrayEquals(trained, experience(AbilityScreen.getRecord(player)));
    }

    @Test
    public void withoutTrainingPointsTheTrainingIsRefused()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        openFirstAbility(run);
        AbilityScreen.addLevelTime(0, -AbilityScreen.getBaseTime());
        run.frames(2);
        assertFalse("no training button", DrawUtil.isVisible(94, 38));
        byte[] before = AbilityScreen.getRecord(AbilityScreen.currentAbility);

        run.tap(510, 430);
        assertEquals(0, AbilityScreen.getBaseTime());
        assertArrayEquals(before, AbilityScreen.getRecord(AbilityScreen.currentAbility));
    }
}
