package com.solsatra.sdk.tracking;

import java.util.Vector;

/**
 * Stand-in for the maker's tracking SDK: its event tracker. Here an event is kept in an in-process
 * log as "id:param,param,..."; nothing is sent.
 */
public class Tracker
{
    private static Vector log;

    /** Opens the log, when it is not open yet. */
    public static synchronized void prepare()
    {
        if (log == null)
            log = new Vector();
    }

    public static synchronized void logEvent(int id, String[] params)
    {
        prepare();
        StringBuffer event = new StringBuffer().append(id).append(':');
        for (int i = 0; params != null && i < params.length; i++)
            event.append(i > 0 ? "," : "").append(params[i]);
        log.addElement(event.toString());
    }
}
