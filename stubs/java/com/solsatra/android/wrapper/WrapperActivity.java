package com.solsatra.android.wrapper;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's wrapper: its Android activity as the game reaches it through
 * Platform.activity, giving the application's context and running the wrapper's text commands.
 * The only command here is "Show_Toast_" followed by the text to show in a toast.
 */
public class WrapperActivity
{
    private static final String SHOW_TOAST = "Show_Toast_";

    /** The running application, as the host's activity would give it. */
    public Context getApplicationContext()
    {
        return android.app.ActivityThread.currentApplication();
    }

    public void handleCommand(String command)
    {
        if (command != null && command.startsWith(SHOW_TOAST))
            Toast.makeText(getApplicationContext(), command.substring(SHOW_TOAST.length()).trim(), Toast.LENGTH_SHORT).show();
    }
}
