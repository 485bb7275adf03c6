package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftR8HP.crypto.Base64Codec;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The social login from the extras menu when the social account was linked on another device,
 * which left a cloud save: the login machine's account check finds the conflict, and its screen
 * (page 84) offers the two saves. The server's account and file are put in the store as that
 * device left them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudConflictLoginTest
{
    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void theLinkMeetsTheOtherDevicesCloudSaveAndItsCloudChoiceLoadsIt() throws Exception
    {
        RequestContext accounts = new RequestContext("account", null);
        accounts.put("link/facebook:user-1", "anonymous:device-2");
        accounts.put("link/anonymous:device-2", "anonymous:device-2");
        accounts.put("account/anonymous:device-2", new JSONObject()
                .put("credentials", new JSONArray().put("anonymous:device-2").put("facebook:user-1")).toString());
        String currency = new JSONObject().put("soft_currency", 4000).put("hard_currency", 3).put("energy", 5)
                .put("medikit", 1).put("stamina", 2).toString();
        new RequestContext("storage", null).put("file/facebook:user-1/game_cloud",
                new JSONObject().put("currency_sav", new String(Base64Codec.encode(currency.getBytes()))).toString());

        Connectivity.available = true;
        GameRun run = CloudLoginTest.start();
        int local = CurrencyStore.getCoins();
        assertTrue(local != 4000);
        CloudLoginTest.link(run);

        assertEquals(73, GameState.currentState);
        assertEquals(11, BoardScreens.account_state);
        assertTrue(GameState.activeDialog instanceof CloudSaveConflictScreen);
        assertEquals(84, GameState.activeDialog.getCurrentId());

        // The cloud save's side: it replaces the local one, and the login goes on to its end.
        run.tap(250, 387);
        run.frames(10);
        assertEquals(16, BoardScreens.account_state);
        assertEquals(4000, CurrencyStore.getCoins());
        assertEquals(4000, new JSONObject(new String(GameState.loadRecord("GAME_currency_sav"))).getInt("soft_currency"));
        // This device's anonymous credential joined the social account.
        JSONArray linked = accounts.getObject("account/anonymous:device-2").getJSONArray("credentials");
        assertTrue(linked.toString().contains(GameState.localPlayer.getAccountId().toString()));
    }
}
