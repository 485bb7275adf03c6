package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftR8HP.crypto.Base64Codec;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The social login from the extras menu, through the sign-in stand-in (its account user-1), with
 * the network on, and the cloud save put up from the extras menu once linked. The player is past
 * the tutorial's first steps, where the login's end opens the level selection instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudLoginTest
{
    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    /** Starts on a new files folder to the main menu, past the tutorial's first steps. */
    static GameRun start() throws Exception
    {
        GameRun run = new GameRun(Files.createTempDirectory("login").toFile());
        run.toMainMenu();
        GameState.finishTutorial();
        run.frames(2);
        assertNull(GameState.activeDialog);
        return run;
    }

    /** The extras menu (main menu area 32), its link button (area 36), then the connectivity check's three seconds. */
    static void link(GameRun run) throws Exception
    {
        run.tap(569, 161);
        assertEquals(6, GameState.currentState);
        run.tap(400, 86);
        assertEquals(72, GameState.currentState);
        long end = System.currentTimeMillis() + 10000;
        while (GameState.currentState == 72 && System.currentTimeMillis() < end) {
            run.frames(1);
            Thread.sleep(5);
        }
        run.frames(10);
    }

    @Test
    public void theLinkLogsInAndTheSyncPutsTheSaveUpForTheSocialAccount() throws Exception
    {
        Connectivity.available = true;
        GameRun run = start();
        link(run);

        // The login machine has gone through to its end: linked, its message (412) shown.
        assertEquals(73, GameState.currentState);
        assertEquals(16, BoardScreens.account_state);
        assertTrue(GameState.isFacebookLinked());
        assertEquals("facebook:user-1", GameState.socialClient.getCredentials().toString());
        assertTrue(GameState.activeDialog instanceof PurchasePopup);

        // The message, then the login's reward, lead to the main menu.
        run.tap(400, 240);
        assertTrue(GameState.activeDialog instanceof RewardPopupState);
        run.frames(25);
        run.tap(400, 240);
        run.frames(2);
        assertEquals(5, GameState.currentState);
        assertNull(GameState.activeDialog);

        // Linked, the extras menu offers the sync (area 41) instead of the link (area 36).
        run.tap(569, 161);
        assertTrue(DrawUtil.isVisible(4, 41));
        assertFalse(DrawUtil.isVisible(4, 36));
        run.tap(560, 86);
        String cloud = new RequestContext("storage", null).get("file/facebook:user-1/game_cloud");
        String record = new JSONObject(cloud).getString("currency_sav");
        int saved = new JSONObject(new String(Base64Codec.decode(record))).getInt("soft_currency");
        assertEquals(CurrencyStore.getCoins(), saved);
    }
}
