package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A friend request accepted from its tab (state 75) after it has left the server: the server
 * answers 404, no friends are made, the tab says so (text 414), and the message closed leaves for
 * the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialRequestGoneTest
{
    private GameRun run;
    private String me;

    @Before
    public void startAtTheMainMenu() throws Exception
    {
        run = SocialRequestTest.startWithARequest();
        me = GameState.socialClient.getCredentials().toString();
    }

    @After
    public void networkOff()
    {
        Connectivity.available = false;
    }

    @Test
    public void aRequestThatLeftTheServerMakesNoFriendsAndShowsTheError() throws Exception
    {
        run.tap(411, 161);
        run.tap(665, 98);
        assertEquals(75, GameState.currentState);
        run.frames(3);
        assertTrue(DrawUtil.isVisible(39, 31));

        RequestContext friends = new RequestContext("friends", null);
        friends.remove("requests/" + me);
        run.tap(465, 118);
        assertTrue(GameState.activeDialog instanceof PurchasePopup);
        assertEquals("#414", readText(GameState.activeDialog));
        assertEquals(0, friends.getArray("friends/" + me).length());

        run.tap(400, 240);
        assertEquals(5, GameState.currentState);
    }

    /** The text that a message popup shows. */
    private static String readText(ScreenState popup) throws Exception
    {
        java.lang.reflect.Field text = PurchasePopup.class.getDeclaredField("popText");
        text.setAccessible(true);
        return (String) text.get(popup);
    }
}
