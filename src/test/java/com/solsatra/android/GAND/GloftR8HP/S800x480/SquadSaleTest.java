package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The squad's screens from the career hub: a player bought at the agency joins the squad and is
 * saved; one bought when the squad is full (30) waits in the cache, and the sale screen lists him
 * with the whole squad, so that one player can be let go and he takes the place; the sale's rules
 * (at least 16 stay, not every keeper goes); the player cards (state 54) in their order, a row
 * opening its card; the player list (state 51) scrolled, a row opening the player drawn in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquadSaleTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameRun run;

    @Before
    public void toTheHub()
    {
        run = new GameRun(files.getRoot());
        run.toMainMenu();
        run.toTheCareerHub();
    }

    private static List<String> squad()
    {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < AbilityScreen.getPlayerNum(); i++)
            names.add(AbilityScreen.getFullName(i));
        return names;
    }

    /** The agency (the hub's element 63), the rookie keeper's buy (1000 coins), his card's notice closed. */
    static void buyARookieKeeper(GameRun run)
    {
        run.tap(497, 240);
        run.frames(10);
        run.tap(110, 345);
        run.frames(5);
    }

    /**
     * Copies of the first outfield player (not new) join the squad until it holds 30, in page list
     * 1, which keeps no card to show them.
     */
    private static void fillTheSquad()
    {
        byte[] player = new byte[171];
        int outfield = 0;
        while (AbilityScreen.getRecord(outfield)[34] == 0)
            outfield++;
        System.arraycopy(AbilityScreen.getRecord(outfield), 0, player, 0, 105);
        player[95] = 0;
        while (AbilityScreen.getPlayerNum() < 30)
            AbilityScreen.addNewPlayer(player, null, -1, 1);
    }

    /** The sale screen's row at list position pos (rows 36 to 40, 60 apart, from y 108), scrolled to it. */
    private void tapListed(int pos)
    {
        GameState.scrollOffset = Math.min(pos, GameState.maxScroll);
        run.tap(300, 108 + 60 * (pos - GameState.scrollOffset));
    }

    @Test
    public void aBoughtPlayerJoinsTheSquadAndIsKept()
    {
        int coins = CurrencyStore.getCoins();
        List<String> squad = squad();
        buyARookieKeeper(run);
        squad.add(AbilityScreen.getFullName(squad.size()));
        run.tap(580, 400);
        run.frames(5);
        assertEquals("no sale screen below 30", null, GameState.activeDialog);
        run.key(4);
        run.frames(10);
        assertEquals(96, GameState.currentState);
        assertEquals(squad, squad());

        run = new GameRun(files.getRoot());
        run.toMainMenu();
        assertEquals(squad, squad());
        assertEquals("charged once", coins - 1000, CurrencyStore.getCoins());
    }

    @Test
    public void aPlayerBoughtOverThirtyIsKeptAcrossANewStartWithOnePlayerLetGo()
    {
        fillTheSquad();
        int coins = CurrencyStore.getCoins();
        List<String> kept = squad();
        buyARookieKeeper(run);
        assertEquals(coins - 1000, CurrencyStore.getCoins());
        assertEquals("he waits in the cache", 30, AbilityScreen.getPlayerNum());
        String bought = AbilityScreen.getLabelText(0);
        run.tap(580, 400);
        assertSame(ItemSaleState.class, GameState.activeDialog.getClass());
        // The list: the bought player (in the cache), then the squad in line-up order.
        kept.remove((int) GameState.lineups[0][0]);
        kept.add(bought);
        tapListed(1);
        run.tap(650, 430);
        assertEquals(100, GameState.activeDialog.getCurrentId());
        run.tap(550, 380);
        run.frames(45);
        run.tap(400, 240);
        run.frames(5);
        assertEquals("the sale screen is left", null, GameState.activeDialog);
        int paid = CurrencyStore.getCoins();
        assertTrue("the sale is paid", paid > coins - 1000);
        assertEquals(kept, squad());

        run = new GameRun(files.getRoot());
        run.toMainMenu();
        run.frames(10);
        assertEquals("no sale screen waits", null, GameState.activeDialog);
        assertEquals("the bought player stays, the one let go is gone", kept, squad());
        assertEquals("charged once", paid, CurrencyStore.getCoins());
    }

    /** A listed player's record: the squad's below 30, the cache's from 30. */
    private static byte[] record(int player)
    {
        return player < 30 ? AbilityScreen.getRecord(player) : AbilityScreen.getBenchPlayer(player - 30);
    }

    /** A private field of the first commit's screens, read as they keep it. */
    private static Object peek(Class<?> type, Object screen, String name) throws Exception
    {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** A hash of the sale screen's count (page 102, element 6), its glyphs from to to (10 pixels each). */
    private long countGlyphs(int from, int to)
    {
        int x = DrawUtil.getField(102, 6, 2), y = DrawUtil.getField(102, 6, 3);
        long hash = 0;
        for (int i = x + 10 * from; i < x + 10 * to; i++)
            for (int j = y - 12; j < y + 12; j++)
                hash = hash * 31 + run.pixel(i, j);
        return hash;
    }

    /** Confirms the selection (element 21): the notice that refuses it, or null. */
    private Object refusal() throws Exception
    {
        run.tap(650, 430);
        Object shown = peek(ScreenState.class, GameState.activeDialog, "childScreen");
        return shown instanceof PurchasePopup ? peek(PurchasePopup.class, shown, "popTextId") : null;
    }

    @Test
    public void aSaleLeavesAtLeast16AndNotEveryKeeperGoes() throws Exception
    {
        fillTheSquad();
        buyARookieKeeper(run);
        run.tap(580, 400);
        ItemSaleState sale = (ItemSaleState) GameState.activeDialog;
        int[] listed = (int[]) peek(ItemSaleState.class, sale, "itemList");
        assertEquals("the cache and the whole squad are listed", 31, peek(ItemSaleState.class, sale, "itemCnt"));
        // Its count, "31/30": one listed fewer changes the count before the slash, not the squad's
        // limit after it.
        long count = countGlyphs(0, 2), limit = countGlyphs(3, 5);
        java.lang.reflect.Field itemCnt = ItemSaleState.class.getDeclaredField("itemCnt");
        itemCnt.setAccessible(true);
        itemCnt.setInt(sale, 30);
        run.frames(1);
        assertNotEquals(count, countGlyphs(0, 2));
        assertEquals(limit, countGlyphs(3, 5));
        itemCnt.setInt(sale, 31);

        // Sixteen players: fewer than 16 would stay (2600).
        for (int pos = 0; pos < 16; pos++)
            tapListed(pos);
        assertEquals(2600, refusal());
        run.tap(400, 240);
        // Every keeper alone: 16 stay, but no keeper would (2601).
        for (int pos = 0; pos < 16; pos++)
            tapListed(pos);
        for (int pos = 0; pos < 31; pos++)
            if (record(listed[pos])[34] == 0)
                tapListed(pos);
        assertEquals(2601, refusal());
        run.tap(400, 240);
        // One keeper fewer: the sale is offered (its price, page 100).
        for (int pos = 0; pos < 31; pos++)
            if (record(listed[pos])[34] == 0) {
                tapListed(pos);
                break;
            }
        assertEquals(null, refusal());
        assertEquals(100, GameState.activeDialog.getCurrentId());
        assertEquals(30, AbilityScreen.getPlayerNum());
    }

    /**
     * The player cards (the hub's element 12, open from manager level 5; 1600 points): the auction's
     * players, ordered by the tab's column (tab 6 at first: the time left), the tab again reverses
     * the order; a row opens its card (LoadSaveScreen).
     */
    @Test
    public void theCardsListInTheirOrderAndARowOpensItsCard() throws Exception
    {
        Platform.writeInt(AbilityScreen.cacheBuffer, 2, 1600);
        // The hub builds the cards' tables once it has run 500 ms.
        Thread.sleep(600);
        run.frames(2);
        run.tap(220, 80);
        run.frames(5);
        assertEquals(54, GameState.currentState);
        int[] left = new int[AbilityScreen.itemCount4];
        for (int i = 0; i < left.length; i++)
            left[i] = Platform.readInt(AbilityScreen.getRecord2(i), 97);
        // The cards stay as they are, each on sale until its own time, which lies ahead.
        run.frames(3);
        for (int i = 0; i < left.length; i++) {
            assertEquals(left[i], Platform.readInt(AbilityScreen.getRecord2(i), 97));
            assertTrue(left[i] > BoardScreens.getTotalTime());
        }
        java.util.Arrays.sort(left);
        assertTrue("each its own time", left[0] < left[left.length - 1]);

        run.tap(300, 130);
        ScreenState card = GameState.activeDialog;
        assertSame(LoadSaveScreen.class, card.getClass());
        int first = (Integer) peek(LoadSaveScreen.class, null, "slotIndex");
        assertEquals(left[0], Platform.readInt(AbilityScreen.getRecord2(first), 97));
        run.key(4, 5);
        // The tab's header (element 33) again: the order reverses.
        run.tap(720, 70);
        run.tap(300, 130);
        int last = (Integer) peek(LoadSaveScreen.class, null, "slotIndex");
        assertEquals(left[left.length - 1], Platform.readInt(AbilityScreen.getRecord2(last), 97));
    }

    /** A sum of the player list's row (0 to 4) as drawn. */
    private int listRow(int row)
    {
        int step = DrawUtil.getScrollStep(93, 40), top = DrawUtil.getField(93, 40, 3) + row * step;
        int sum = 0;
        for (int y = top; y < top + step; y++)
            for (int x = 0; x < 700; x++)
                sum = sum * 31 + run.pixel(x, y);
        return sum;
    }

    /**
     * The player list (the hub's element 44, state 51): a drag of two rows draws the third row's
     * player in the first; dragged on, the list ends at its last player, and a tap on his row opens
     * him (his abilities, state 47).
     */
    @Test
    public void thePlayerListScrollsAndATapOpensThePlayerDrawn()
    {
        run.tap(107, 240);
        run.frames(10);
        assertEquals(51, GameState.currentState);
        int third = listRow(2);
        run.drag(300, 310, 170, 20, 10);
        assertEquals(2, GameState.scrollOffset);
        assertEquals(third, listRow(0));

        for (int i = 0; i < 6; i++)
            run.drag(300, 380, 100, 20, 10);
        int last = AbilityScreen.getPlayerNum() - 1;
        assertEquals(last - 4, GameState.scrollOffset);
        int drawn = listRow(4);
        run.drag(300, 380, 100, 20, 10);
        assertEquals("the list ends there", drawn, listRow(4));
        run.tap(300, 103 + 4 * DrawUtil.getScrollStep(93, 40));
        assertEquals(47, GameState.currentState);
        assertEquals(AbilityScreen.slotIds[last], AbilityScreen.currentAbility);
    }
}
