package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's store and its sales: the agency's offers come from the offline store's price list and
 * are paid for in coins, as are the players offered back when they leave; the sale screen opens
 * for the players who wait in the cache beyond the squad's 30, and the auction puts a player on
 * sale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest
{
    private GameRun run;

    @Before
    public void start()
    {
        run = new GameRun(RuntimeEnvironment.getApplication().getFilesDir());
        // The notice of a purchase that an earlier test left open is dropped with the popups.
        PagedListState.popupActive = false;
        run.frames(10);
        AbilityScreen.baseSlot = 0;
    }

    /**
     * The career hub (state 96; from the main menu, the season's button 60 and then its hub's
     * button 18 lead there), then its agency button (element 63 of page 91).
     */
    private void openStore()
    {
        GameState.changeState(96);
        run.frames(3);
        run.tap(497, 240);
        // Past the tutorial, whose first purchase is a scripted one.
        GameState.finishTutorial();
    }

    @Test(timeout = 60000)
    public void theStoreOpensFromTheHubAndShowsTheAgencyOffersOfEachTier()
    {
        openStore();
        assertEquals(85, GameState.currentState);
        String[] positions = { "GK", "DF", "MF", "FW" };
        for (int i = 0; i < 4; i++) {
            AgencyCard card = AbilityScreen.agencyCards[i];
            assertEquals("Agency_Rookie_" + positions[i], card.agencyName);
            assertEquals(1000.0, OfflineStore.getInstance().getPriceList().findItem(card.agencyName).getBillingOption(0).price.getAmount(0), 0);
        }
        // The first card is drawn over the page's background.
        assertNotEquals(0x192337, run.pixel(36, 136));

        // The tier tabs (elements 39 and 42) show the offers of their tier.
        run.tap(450, 40);
        assertEquals("Agency_Experienced_GK", AbilityScreen.agencyCards[0].agencyName);
        run.tap(620, 40);
        assertEquals("Agency_Elite_FW", AbilityScreen.agencyCards[3].agencyName);
    }

    @Test(timeout = 60000)
    public void tooFewCoinsAreRefusedWithNothingChargedOrGranted()
    {
        CurrencyStore.setAmount(500);
        int players = AbilityScreen.getPlayerNum();
        openStore();
        // The buy button of the first card (1000 coins).
        run.tap(110, 345);
        assertEquals(85, GameState.currentState);
        assertSame(PurchasePopup.class, GameState.activeDialog.getClass());
        assertEquals(77, GameState.activeDialog.getCurrentId());
        assertEquals(500, CurrencyStore.getCoins());
        assertEquals(players, AbilityScreen.getPlayerNum());
        // A tap closes the notice; the store stays.
        run.tap(400, 240);
        assertEquals(null, GameState.activeDialog);
        assertEquals(99, GameState.popupResult.optInt("pop_id"));
        assertEquals(85, GameState.currentState);
        assertEquals(500, CurrencyStore.getCoins());
    }

    @Test(timeout = 60000)
    public void anAgencyPurchaseChargesTheCoinsAndHandsOverThePlayer()
    {
        CurrencyStore.setAmount(3000);
        int players = AbilityScreen.getPlayerNum();
        openStore();
        // The buy button of the first card (the rookie keeper, 1000 coins).
        run.tap(110, 345);
        assertEquals(2000, CurrencyStore.getCoins());
        assertEquals(players + 1, AbilityScreen.getPlayerNum());
        // A keeper, whose card the next screen shows.
        byte[] player = AbilityScreen.getRecord(players);
        assertEquals(0, player[34]);
        assertEquals(86, GameState.currentState);
        assertEquals(0, AbilityScreen.detailCard.data[34]);
    }

    /**
     * A customer care's player card takes a player of the database, as the agency does: the new
     * player's name slot points at the database player picked (-2 and his id), who is then given.
     */
    @Test(timeout = 60000)
    public void aGiftCardBringsTheDatabasePlayerThatItPicks()
    {
        int players = AbilityScreen.getPlayerNum();
        BoardScreens.placeGiftCard(5, new java.util.HashSet(), 0);
        assertEquals(players + 1, AbilityScreen.getPlayerNum());
        int picked = AbilityScreen.dialogOptions[1];
        int slot = 90 + 66 * players;
        assertEquals(-2, AbilityScreen.myTeamData[slot]);
        assertEquals(picked, Platform.readInt(AbilityScreen.myTeamData, slot + 1));
        assertEquals(-1, GameState.slotValue(picked));
        GameState.resetPopups();
        GameState.activeDialog = null;
    }

    @Test(timeout = 60000)
    public void aPurchaseChargesTheCoinsCountsThemAsSpentAndKeepsThemInTheSave() throws Exception
    {
        CurrencyStore.setAmount(3000);
        int spent = CurrencyStore.getBonus();
        assertTrue(CurrencyStore.tryBuy(1000));
        assertEquals(2000, CurrencyStore.getCoins());
        assertEquals(spent + 1000, CurrencyStore.getBonus());
        JSONObject saved = new JSONObject(new String(GameState.loadRecord("GAME_currency_sav")));
        assertEquals(2000, saved.getInt("soft_currency"));
        // More than there is: refused, nothing charged.
        assertFalse(CurrencyStore.tryBuy(2001));
        assertEquals(2000, CurrencyStore.getCoins());
        GameState.resetPopups();
        GameState.activeDialog = null;
    }

    @Test(timeout = 60000)
    public void theOfflineStoreIsInitializedOnceAndABadBufferEmptiesItsPriceList()
    {
        OfflineStore store = OfflineStore.getInstance();
        String shipped = ResourceLoader.readText("/offline_store.json");
        assertEquals(12, store.getPriceList().size());
        assertEquals(-2147483645, store.initialize(shipped));
        assertEquals(12, store.getPriceList().size());
        try {
            assertEquals(-2147483622, store.load("no store here"));
            assertEquals(-2147483622, store.load("{\"offline_store\": {}}"));
            assertEquals(0, store.getPriceList().size());
        } finally {
            assertEquals(0, store.load(shipped));
        }
        assertEquals(12, store.getPriceList().size());
    }

    @Test(timeout = 60000)
    public void thePlayersWhoLeaveAreOfferedBackAndOneIsBoughtWithCoins()
    {
        GameState.finishTutorial();
        // What the season's end does with the players who leave (AbilityScreen.handleLevelState).
        ItemListScreen.setItems(new int[] { 0, 1 }, 2);
        GameState.changeState(119);
        run.frames(3);
        assertSame(ItemListScreen.class, GameState.activeDialog.getClass());
        assertEquals(76, GameState.activeDialog.getCurrentId());
        CurrencyStore.setAmount(100000);
        int players = AbilityScreen.getPlayerNum();
        // The buy button of the first row.
        run.tap(710, 115);
        assertTrue(CurrencyStore.getCoins() < 100000);
        assertEquals(players + 1, AbilityScreen.getPlayerNum());
    }

    @Test(timeout = 60000)
    public void theMainMenuOpensTheSaleScreenForAPlayerWhoWaits() throws Exception
    {
        GameState.finishTutorial();
        // A player who waits in the cache beyond the squad's 30 (its count, byte 0).
        byte[] cache = (byte[]) field("benchData");
        cache[0] = 1;
        try {
            GameState.changeState(6);
            run.frames(3);
            run.key(4);
            assertEquals(5, GameState.currentState);
            assertSame(ItemSaleState.class, GameState.activeDialog.getClass());
            assertEquals(102, GameState.activeDialog.getCurrentId());
            // It can't be left with back: a notice says so.
            run.key(4);
            assertSame(ItemSaleState.class, GameState.activeDialog.getClass());
            assertEquals(77, GameState.activeDialog.getCurrentId());
        } finally {
            cache[0] = 0;
        }
    }

    /** A private static field of AbilityScreen, read as it keeps it. */
    private static Object field(String name) throws Exception
    {
        java.lang.reflect.Field field = AbilityScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test(timeout = 60000)
    public void theAuctionPutsThePlayerOnSaleAtTheChosenAskingLevel() throws Exception
    {
        byte[] before = AbilityScreen.getRecord(0).clone();
        assertEquals(0, before[96]);
        // As the player lists open it (AbilityScreen.submitAuctionSale), here over the career hub.
        GameState.changeState(96);
        run.frames(3);
        GameState.showPopup(GameState.createMessage(56, new JSONObject().put("StateAuctionSalePop_playerID", 0)), false);
        run.frames(2);
        assertSame(AuctionSaleScreen.class, GameState.activeDialog.getClass());
        // The asking level starts at 4; up twice, then down once.
        run.tap(620, 200);
        run.tap(620, 200);
        run.tap(190, 200);
        // Confirmed: the screen closes and the player is on sale.
        run.tap(550, 382);
        assertEquals(null, GameState.activeDialog);
        byte[] after = AbilityScreen.getRecord(0);
        assertEquals(1, after[96]);
        assertEquals(5, Platform.readShort(after, 35));
        System.arraycopy(before, 0, AbilityScreen.cacheBuffer, 2069, 105);
    }
}
