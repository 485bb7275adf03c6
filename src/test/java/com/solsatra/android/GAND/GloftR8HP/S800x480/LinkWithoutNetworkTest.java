package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The extras menu's link without a network: the connectivity check asks for one with the Wi-Fi prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkWithoutNetworkTest
{
    @Test
    public void theLinkLeadsThroughTheCheckToTheWifiPromptAndNoLogin() throws Exception
    {
        Connectivity.available = false;
        GameRun run = CloudLoginTest.start();
        CloudLoginTest.link(run);

        assertEquals(89, GameState.currentState);
        assertTrue(GameState.activeDialog instanceof WifiPromptScreen);
        assertFalse(GameState.isFacebookLinked());

        // Closing the prompt (its close button) goes on offline to the main menu.
        run.tap(205, 225);
        run.frames(2);
        assertNull(GameState.activeDialog);
        assertEquals(5, GameState.currentState);
    }
}
