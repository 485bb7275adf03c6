package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A facility's upgrade details (StageDetailScreen, page 101), opened from the facilities (state
 * 114) of the season hub (96): what the next level costs, and the upgrade started from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeDetailTest
{
    private GameRun run;

    /** Starts the program as the launcher does, on a first run, and runs it to the main menu. */
    @Before
    public void startAtTheMainMenu()
    {
        // A first run: no saves of an earlier test.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (File save : files.listFiles())
            save.delete();
        run = new GameRun(files);
        run.toMainMenu();
        for (int i = 0; i <= 3; i++)
            assertEquals("no upgrade runs at the start", 0, AbilityScreen.readSlotValue(i));
    }

    @Test
    public void theDetailsShowTheNextLevelAndItsPriceAndBuyingStartsTheUpgrade()
    {
        run.tap(95, 115);
        run.frames(20);
        assertEquals(40, GameState.currentState);
        run.tap(470, 445);
        assertEquals(96, GameState.currentState);
        run.tap(692, 120);
        assertEquals(114, GameState.currentState);
        int level = AbilityScreen.readSlotLevel(1);
        run.tap(505, 199);
        assertEquals(101, GameState.activeDialog.getCurrentId());
        assertEquals("the hospital's title", 2593, DrawUtil.getField(101, 12, 8));
        assertEquals(104 + level, DrawUtil.getField(101, 13, 6));
        assertEquals(104 + level + 1, DrawUtil.getField(101, 29, 6));
        int price = AbilityScreen.statBarsB[level + 1][2].getValue();
        assertTrue(price > 0);
        int coins = CurrencyStore.getCoins();

        run.tap(220, 390);
        assertEquals("the details close", 95, GameState.activeDialog.getCurrentId());
        assertEquals(coins - price, CurrencyStore.getCoins());
        assertNotEquals("the upgrade runs", 0, AbilityScreen.readSlotValue(1));
    }

    /** The youth camp's details: its next level takes more players, of higher grades, than its level. */
    @Test
    public void theYouthCampsNextLevelShowsMorePlayersOfHigherGrades()
    {
        run.tap(95, 115);
        run.frames(20);
        run.tap(470, 445);
        run.tap(692, 120);
        run.tap(105, 439);
        assertEquals(101, GameState.activeDialog.getCurrentId());
        assertEquals("the youth camp's title", 2591, DrawUtil.getField(101, 12, 8));
        int level = AbilityScreen.readSlotLevel(3);
        assertTrue(AbilityScreen.sumStatRow(level + 1) > AbilityScreen.sumStatRow(level));
        assertNotEquals(AbilityScreen.formatPosition(level), AbilityScreen.formatPosition(level + 1));
    }

    @Test
    public void whileAnotherUpgradeRunsBuyingShowsWhyAndChargesNothing()
    {
        // The facilities as the season hub opens them (FormationScreen.handleMainMenu, area 32).
        AbilityScreen.setStatusFlag(1);
        GameState.changeState(114);
        run.frames(2);
        run.tap(505, 199);
        run.tap(220, 390);
        int coins = CurrencyStore.getCoins();
        run.tap(105, 199);
        assertEquals(101, GameState.activeDialog.getCurrentId());
        run.tap(220, 390);
        assertEquals("the notice why (page 77) over the details", 77, GameState.activeDialog.getCurrentId());
        assertEquals(coins, CurrencyStore.getCoins());
        assertEquals(0, AbilityScreen.readSlotValue(2));
    }
}
