package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The team's saves across starts on the same files folder: a training and a facility's upgrade
 * paid with coins stay through three later starts, each going through the main menu's season to
 * the career hub; a game save cut short is no save, and the start begins as a first one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamSavesTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void aTrainingAndAnUpgradeStayThroughThreeStartsThatGoToTheCareerHub()
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        run.toTheCareerHub();
        // The player list, the first player's abilities, the first ability trained; back to the
        // player saves the team, then back to the list and the hub.
        run.tap(107, 240);
        run.tap(300, 103);
        run.tap(218, 100);
        run.tap(510, 430);
        run.frames(60);
        run.tap(30, 28);
        run.key(4);
        run.key(4);
        assertEquals(96, GameState.currentState);
        // The facilities (state 114), a facility's details and its upgrade, paid with coins.
        run.tap(692, 120);
        run.tap(505, 199);
        run.tap(220, 390);
        run.key(4);
        assertEquals(96, GameState.currentState);
        assertEquals(19, AbilityScreen.getBaseTime());
        assertEquals(3000, CurrencyStore.getCoins());
        byte[] team = AbilityScreen.myTeamData.clone();

        for (int start = 1; start <= 3; start++) {
            run = new GameRun(files.getRoot());
            run.toMainMenu();
            run.toTheCareerHub();
            assertEquals("start " + start, 19, AbilityScreen.getBaseTime());
            assertEquals("start " + start, 3000, CurrencyStore.getCoins());
            assertArrayEquals("start " + start, team, AbilityScreen.myTeamData);
        }
    }

    @Test
    public void aGameSaveCutShortIsNoSaveAndTheStartIsAFirstOne() throws Exception
    {
        GameRun run = new GameRun(files.getRoot());
        run.toMainMenu();
        int coins = CurrencyStore.getCoins();
        File save = new File(files.getRoot(), "GAME_RF2018");
        byte[] whole = GameState.loadRecord("GAME_RF2018");
        FileOutputStream out = new FileOutputStream(save);
        out.write(Arrays.copyOf(whole, 20));
        out.close();

        run = new GameRun(files.getRoot());
        run.toMainMenu();
        // The first launch's 5000 coins, and the save written whole again.
        assertEquals(coins + 5000, CurrencyStore.getCoins());
        assertEquals(whole.length, save.length());
    }
}
