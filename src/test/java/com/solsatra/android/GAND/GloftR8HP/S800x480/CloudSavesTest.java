package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftR8HP.crypto.Base64Codec;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Saves, loading and cloud saves: the local saves in the app's files folder read back by a new
 * start, the cloud save put by the sync, the customer-care save listed and restored, and the
 * conflict between a local and a cloud save. The maker's server is the in-process store; the
 * test puts there what the server would hold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSavesTest
{
    private GameRun run;
    private File files;

    @Before
    public void startOnAFreshFilesFolder() throws Exception
    {
        Connectivity.available = true;
        files = Files.createTempDirectory("saves").toFile();
        start(files);
        dropTheCloudFiles();
    }

    @After
    public void networkOff()
    {
        dropTheCloudFiles();
        Connectivity.available = false;
    }

    private static void dropTheCloudFiles()
    {
        GameState.socialClient.storage().send(new DeleteFileRequest("cc_cloud"), "delete", null);
        GameState.socialClient.storage().send(new DeleteFileRequest("game_cloud"), "delete", null);
    }

    /**
     * Starts the program on a files folder, as the launcher does, and runs it to the main menu. The
     * balances and the team that an earlier start left in memory are dropped first, so that what
     * the start has comes from the folder.
     */
    private void start(File folder)
    {
        run = new GameRun(folder);
        AbilityScreen.titleText = AbilityScreen.hintText = AbilityScreen.bannerText = null;
        AbilityScreen.headerSize = AbilityScreen.recordSize = 0;
        CurrencyStore.resetAll();
        GameState.offlineMode = false;
        BoardScreens.restoreSave = null;
        BoardScreens.account_state = 0;
        CloudStorage.init(GameState.socialClient);
        run.toMainMenu();
    }

    private static String currency(int coins) throws Exception
    {
        return new JSONObject().put("soft_currency", coins).put("hard_currency", 3).put("energy", 5)
                .put("medikit", 1).put("stamina", 2).toString();
    }

    /** A cloud file as the server keeps it: save names to the Base64 of their records. */
    private static String cloudFile(int coins) throws Exception
    {
        return new JSONObject().put("currency_sav", new String(Base64Codec.encode(currency(coins).getBytes()))).toString();
    }

    /** A cloud file whose records the game refuses: the game record cut to 40 bytes, the currency record not JSON. */
    private static String damagedCloudFile() throws Exception
    {
        byte[] game = java.util.Arrays.copyOf(GameState.loadRecord("GAME_RF2018"), 40);
        return new JSONObject().put("RF2018", new String(Base64Codec.encode(game)))
                .put("currency_sav", new String(Base64Codec.encode("soft_currency=4321".getBytes()))).toString();
    }

    /**
     * The game that was in memory (6,000 coins, an hour played) gone, the game starts as on a
     * damaged local save: the new team's setup, the tutorial at its start, then the main menu with
     * the first launch's 5,000 coins alone and the play time counted anew.
     */
    private void startsAsOnADamagedLocalSave() throws Exception
    {
        run.frames(5);
        assertEquals(GameState.SETUP_STATE, GameState.currentState);
        assertEquals(0, GameState.tutorialStep);
        run.toMainMenu();
        assertEquals(5000, CurrencyStore.getCoins());
        assertEquals(5000, savedCoins());
        assertTrue(GameState.totalPlayTime + " s", GameState.totalPlayTime < 60);
    }

    /** Puts a file of the player's credential on the server, as its owner (customer care) would. */
    private static void serverPut(String name, String content)
    {
        RequestHandle answer = GameState.socialClient.storage().send(new PutRequest(name, content), "put", null);
        assertEquals(200, answer.status);
    }

    private static RequestHandle serverGet(String name)
    {
        return GameState.socialClient.storage().send(new GetRequest(name), "get", null);
    }

    /** A summary (JSON) that a screen keeps of a save, by the field's name. */
    private static JSONObject summary(ScreenState screen, String field) throws Exception
    {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (JSONObject) f.get(screen);
    }

    private static int savedCoins() throws Exception
    {
        return new JSONObject(new String(GameState.loadRecord("GAME_currency_sav"))).getInt("soft_currency");
    }

    /** The main menu offers a customer-care save: yes waits for it in the login machine's step 9. */
    private void acceptTheRestoreOffer() throws Exception
    {
        BoardScreens.restoreSave = new JSONObject().put("type", "OptionalRestoreSave").put("id", "5")
                .put("file", "cc_cloud");
        run.frames(2);
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);
        run.tap(520, 325);
        assertEquals(73, GameState.currentState);
        assertEquals(9, BoardScreens.account_state);
    }

    @Test
    public void aBalanceAndTheTeamSavedAreReadBackByANewStartOnTheSameFolder() throws Exception
    {
        int coins = CurrencyStore.getCoins() + 250;
        CurrencyStore.addCoins(250);
        String manager = AbilityScreen.bannerText;
        String tag = AbilityScreen.hintText;
        short header = AbilityScreen.headerSize;
        short record = AbilityScreen.recordSize;
        assertTrue(header != 0 && record != 0);

        start(Files.createTempDirectory("other").toFile());
        assertTrue(coins != CurrencyStore.getCoins());

        start(files);
        assertEquals(coins, CurrencyStore.getCoins());
        assertEquals(manager, AbilityScreen.bannerText);
        assertEquals(tag, AbilityScreen.hintText);
        assertEquals(header, AbilityScreen.headerSize);
        assertEquals(record, AbilityScreen.recordSize);
    }

    @Test
    public void aNewStartWithoutTheTeamsSaveMakesATeamButGivesNoSecondFirstLaunchGift() throws Exception
    {
        int coins = CurrencyStore.getCoins();
        assertTrue(coins > 0);
        // A new season drops the team's save until the team is saved again.
        assertTrue(new File(files, "GAME_save_myTeam").delete());
        assertTrue(new File(files, "CUSTOM_save_myTeam_tmp").delete());
        start(files);
        assertEquals(16, AbilityScreen.getPlayerNum());
        assertEquals(coins, CurrencyStore.getCoins());
    }

    @Test
    public void aCustomerCareSaveIsListedAndItsRestoreIsLoadedByTheRestart() throws Exception
    {
        CurrencyStore.addCoins(40);
        serverPut("cc_cloud", cloudFile(4321));

        acceptTheRestoreOffer();
        assertTrue(GameState.activeDialog instanceof CloudDataScreen);
        assertEquals(82, GameState.activeDialog.getCurrentId());
        assertEquals(CurrencyStore.formatAmount(4321), summary(GameState.activeDialog, "savedData").getString("coin"));

        run.tap(250, 375);
        run.frames(5);
        assertEquals(5, GameState.currentState);
        assertNull(GameState.activeDialog);
        assertEquals(4321, CurrencyStore.getCoins());
        assertEquals(4321, savedCoins());
    }

    @Test
    public void aDamagedCustomerCareSaveRestoredStartsAsADamagedLocalSaveDoes() throws Exception
    {
        CurrencyStore.addCoins(1000);
        GameState.totalPlayTime = 3600;
        serverPut("cc_cloud", damagedCloudFile());
        acceptTheRestoreOffer();
        run.tap(250, 375);
        startsAsOnADamagedLocalSave();
    }

    @Test
    public void deletingTheCustomerCareSaveKeepsTheLocalOneAndTakesItOffTheServer() throws Exception
    {
        int coins = CurrencyStore.getCoins() + 40;
        CurrencyStore.addCoins(40);
        serverPut("cc_cloud", cloudFile(4321));
        acceptTheRestoreOffer();

        run.tap(550, 375);
        run.frames(2);
        assertEquals(5, GameState.currentState);
        assertEquals(coins, CurrencyStore.getCoins());
        assertEquals(coins, savedCoins());
        assertEquals(404, serverGet("cc_cloud").status);
    }

    @Test
    public void withoutACustomerCareSaveOnTheServerNothingIsListed() throws Exception
    {
        acceptTheRestoreOffer();
        run.frames(5);
        assertNull(GameState.activeDialog);
        assertEquals(73, GameState.currentState);
        assertEquals(404, CloudStorage.getStatus());
    }

    /** The game's own upload (the sync), offered back by customer care, is listed with the play time that it holds. */
    @Test
    public void theGamesOwnUploadIsListedWithItsPlayTime() throws Exception
    {
        GameState.totalPlayTime = 3725;
        GameState.saveGame();
        GameState.startSyncRequest();
        serverPut("cc_cloud", serverGet("game_cloud").body);
        acceptTheRestoreOffer();
        assertTrue(GameState.activeDialog instanceof CloudDataScreen);
        assertEquals(3725, summary(GameState.activeDialog, "savedData").getInt("total play time"));
    }

    /**
     * The upload restored from the listing after two players were bought: the player list, built
     * while they were in the squad, lists the restored squad once each, with no blank row.
     */
    @Test
    public void theListingsRestoreListsTheRestoredSquadWhole() throws Exception
    {
        GameState.startSyncRequest();
        serverPut("cc_cloud", serverGet("game_cloud").body);
        run.toTheCareerHub();
        for (int i = 0; i < 2; i++) {
            SquadSaleTest.buyARookieKeeper(run);
            run.tap(580, 400);
            run.frames(5);
            run.key(4);
            run.frames(10);
        }
        assertEquals(18, AbilityScreen.getPlayerNum());
        run.tap(107, 240);
        run.frames(10);
        assertEquals(51, GameState.currentState);
        GameState.changeState(5);
        run.frames(5);
        acceptTheRestoreOffer();
        run.tap(250, 375);
        run.frames(5);
        run.toTheCareerHub();
        run.tap(107, 240);
        run.frames(10);
        int[] listed = java.util.Arrays.copyOf(AbilityScreen.slotIds, AbilityScreen.getPlayerNum());
        java.util.Arrays.sort(listed);
        int[] squad = new int[16];
        for (int i = 0; i < squad.length; i++)
            squad[i] = i;
        assertArrayEquals(squad, listed);
    }

    private static int cloudCoins(String file) throws Exception
    {
        String record = new JSONObject(file).getString("currency_sav");
        return new JSONObject(new String(Base64Codec.decode(record))).getInt("soft_currency");
    }

    @Test
    public void theSyncPutsTheLocalSavesUpAsTheCloudSaveAndWithoutANetworkLeavesItAsItWas() throws Exception
    {
        int coins = CurrencyStore.getCoins() + 700;
        CurrencyStore.addCoins(700);
        GameState.startSyncRequest();
        RequestHandle cloud = serverGet("game_cloud");
        assertEquals(200, cloud.status);
        assertEquals(coins, cloudCoins(cloud.body));
        assertTrue(new JSONObject(cloud.body).has("save_myTeam"));

        CurrencyStore.addCoins(5);
        Connectivity.available = false;
        GameState.startSyncRequest();
        Connectivity.available = true;
        assertEquals(coins, cloudCoins(serverGet("game_cloud").body));
    }

    /** The login machine's conflict step (11), as its account check leaves it, with the screen up. */
    private void conflictBetweenALocalAndACloudSave() throws Exception
    {
        CurrencyStore.addCoins(1000);
        GameState.startSyncRequest();
        CurrencyStore.addCoins(500);
        BoardScreens.account_state = 11;
        GameState.changeState(73);
        run.frames(3);
        assertTrue(GameState.activeDialog instanceof CloudSaveConflictScreen);
        assertEquals(84, GameState.activeDialog.getCurrentId());
        int local = CurrencyStore.getCoins();
        assertEquals(CurrencyStore.formatAmount(local), summary(GameState.activeDialog, "localSave").getString("coin"));
        assertEquals(CurrencyStore.formatAmount(local - 500), summary(GameState.activeDialog, "cloudSave").getString("coin"));
        assertEquals(AbilityScreen.bannerText, summary(GameState.activeDialog, "cloudSave").getString("user name"));
    }

    /**
     * The play time counts the frames' time, is kept in the game's save across a start, and is what
     * the conflict screen shows as the local save's play time.
     */
    @Test
    public void theConflictShowsThePlayTimeThatTheGameCountsAndKeeps() throws Exception
    {
        run.frames(1);
        GameState.totalPlayTime = 3600;
        // 400 frames of 5 ms: 2 s, whatever part of a second was counted before.
        run.play(400);
        int counted = GameState.totalPlayTime - 3600;
        assertEquals(400 * GameRun.PLAY_FRAME_TIME / 1000, counted);
        GameState.saveGame();
        int saved = GameState.totalPlayTime;
        GameState.totalPlayTime = 0;
        start(files);
        assertTrue(GameState.getTotalTime() >= saved && GameState.getTotalTime() < saved + 60);

        int before = GameState.totalPlayTime;
        conflictBetweenALocalAndACloudSave();
        // The screen takes the time as it opens; a second may end while it opens.
        int shown = summary(GameState.activeDialog, "localSave").getInt("total play time");
        assertTrue(shown + " s", shown >= before && shown <= GameState.totalPlayTime);
    }

    /**
     * The cloud's side replaces the local save at once, its game record too (the day's counts, the
     * play time, the day's login reward claimed), and a new start finds it as the cloud held it.
     */
    @Test
    public void theConflictsCloudChoiceLoadsTheCloudSave() throws Exception
    {
        int base = CurrencyStore.getCoins();
        for (int i = 0; i < 10; i++)
            GameState.incrementCounter(4);
        GameState.totalPlayTime = 4321;
        // The day's login reward claimed, as its calendar claims it.
        GameState.claimedCount++;
        GameState.canClaim = false;
        GameState.lastClaimDay = BoardScreens.getTotalTime() / 86400;
        GameState.saveGame();
        conflictBetweenALocalAndACloudSave();
        // The local game record differs: a new day, nothing counted or claimed on it, a new play time.
        GameState.lastClaimDay--;
        GameState.onNewDay();
        GameState.totalPlayTime = 17;
        run.tap(250, 387);
        assertNull(GameState.activeDialog);
        run.frames(10);
        assertEquals("the login goes on to its end", 16, BoardScreens.account_state);
        assertEquals(base + 1000, CurrencyStore.getCoins());
        assertEquals(base + 1000, savedCoins());
        // As the choice leaves it, then after the next save and a new start.
        for (int again = 0; again < 2; again++) {
            assertEquals(10, GameState.getSlotValue(4));
            assertTrue(GameState.totalPlayTime + " s", GameState.totalPlayTime >= 4321 && GameState.totalPlayTime < 4321 + 60);
            assertEquals(false, GameState.canClaim);
            if (again == 0) {
                GameState.saveGame();
                start(files);
            }
        }
    }

    /** The conflict's cloud choice of a damaged save, then a new start that keeps the game begun. */
    @Test
    public void theConflictsCloudChoiceOfADamagedSaveStartsAsADamagedLocalSaveDoes() throws Exception
    {
        CurrencyStore.addCoins(1000);
        GameState.totalPlayTime = 3600;
        serverPut("game_cloud", damagedCloudFile());
        BoardScreens.account_state = 11;
        GameState.changeState(73);
        run.frames(3);
        assertTrue(GameState.activeDialog instanceof CloudSaveConflictScreen);
        run.tap(250, 387);
        startsAsOnADamagedLocalSave();
        start(files);
        assertEquals(5000, CurrencyStore.getCoins());
        assertTrue(GameState.totalPlayTime + " s", GameState.totalPlayTime < 60);
    }

    @Test
    public void theConflictsLocalChoiceKeepsTheLocalSave() throws Exception
    {
        int base = CurrencyStore.getCoins();
        conflictBetweenALocalAndACloudSave();
        run.tap(550, 387);
        assertNull(GameState.activeDialog);
        run.frames(10);
        assertEquals("the login goes on to its end", 16, BoardScreens.account_state);
        assertEquals(base + 1500, CurrencyStore.getCoins());
        assertEquals(base + 1500, savedCoins());
    }
}
