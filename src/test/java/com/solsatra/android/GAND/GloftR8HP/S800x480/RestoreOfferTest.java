/*
 * Seeds the local "messages" and "storage" request contexts with a secured-box offer and the save
 * it names, then turns the network on. It runs the game to the main menu, taps the offer's confirm
 * popup and reads the cloud screen's private savedData by reflection to check the save's coins.
 * The @After resets the static network flag so later tests start offline.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftR8HP.crypto.Base64Codec;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The customer-care restore offer as the server sends it: a message in the player's secured box,
 * which the mail task gets, and the save that it names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreOfferTest
{
    @After
    public void networkOff()
    {
        // Connectivity.available is static, so without this reset the next test would still see
        // the network as on.
        Connectivity.available = false;
    }

    @Test
    public void theMailTaskBringsTheOfferAndItsYesListsTheSave() throws Exception
    {
        String me = GameState.socialClient.getCredentials().toString();
        // The box key carries the player's own credentials, and the offer's "file" value,
        // cc_cloud, names the storage file written below.
        new RequestContext("messages", null).put("box/" + me + "/secured", new JSONArray()
                .put(new JSONObject().put("type", "OptionalRestoreSave").put("id", "5").put("file", "cc_cloud")).toString());
        String currency = new JSONObject().put("soft_currency", 4321).put("hard_currency", 3).put("energy", 5)
                .put("medikit", 1).put("stamina", 2).toString();
        // The currency JSON is stored Base64-encoded under currency_sav. Its soft_currency of 4321
        // is the amount the final assertion expects, formatted, as the listed coin.
        new RequestContext("storage", null).put("file/" + me + "/cc_cloud",
                new JSONObject().put("currency_sav", new String(Base64Codec.encode(currency.getBytes()))).toString());
        Connectivity.available = true;

        GameRun run = new GameRun(Files.createTempDirectory("offer").toFile());
        run.toMainMenu();
        assertTrue(GameState.activeDialog instanceof ConfirmPopup);

        // The tap on the confirm popup opens state 73 with a CloudDataScreen.
        run.tap(520, 325);
        assertEquals(73, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof CloudDataScreen);
        // savedData is private, so reflection is the only way to read it here.
        java.lang.reflect.Field listed = CloudDataScreen.class.getDeclaredField("savedData");
        listed.setAccessible(true);
        assertEquals(CurrencyStore.formatAmount(4321), ((JSONObject) listed.get(GameState.activeDialog)).getString("coin"));
    }
}
