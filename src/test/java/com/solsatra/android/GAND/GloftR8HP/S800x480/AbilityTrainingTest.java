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
 * attributes in the player's record, which stays after going back to the main menu and coming
 * back, and after a new start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbilityTrainingTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** The experience of each attribute code (0 to 21, two bytes each from byte 51). */
    private static int[] experience(byte[] record)
    {
        int[] values = new int[22];
        for (int i = 0; i < 22; i++)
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
        // The first ability's element is ability 6 for a record whose byte 34 is 0, else ability 0.
        int[] attributes = AbilityScreen.effectTable[AbilityScreen.getRecord(player)[34] == 0 ? 6 : 0];
        for (int i = 0; i < 22; i++) {
            int gain = trained[i] - before[i];
            if (attributes[i] == 0)
                assertEquals("an attribute that the ability does not train", 0, gain);
            else
                assertTrue("a gain of 10, 20, 30 or 40: " + gain, gain % 10 == 0 && gain >= 10 && gain <= 40);
        }

        // Back to the player (state 30), the list, the hub and the main menu; from there the same
        // player's abilities again, and back to the player, which saves the team.
        run.tap(30, 28);
        assertEquals(30, GameState.currentState);
        assertEquals("the player page's bubble", 26, GameState.popupAnchor);
        run.key(4);
        assertEquals("gone with its page", -1, GameState.popupAnchor);
        run.key(4);
        run.key(4);
        assertEquals(5, GameState.currentState);
        openFirstAbility(run);
        assertEquals(player, AbilityScreen.currentAbility);
        assertArrayEquals(trained, experience(AbilityScreen.getRecord(player)));
        run.tap(30, 28);
        assertEquals(30, GameState.currentState);

        // A new start on the saves.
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
