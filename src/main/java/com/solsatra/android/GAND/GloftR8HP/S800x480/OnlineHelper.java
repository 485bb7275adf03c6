package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;

/** The list that the online history screens show, and a copy of it kept aside before it is asked for anew. */
public final class OnlineHelper
{
    /** The copy kept aside. */
    public static JSONArray cachedList;

    private OnlineHelper()
    {
    }

    /** The list that the history screens show: the arena's active history. */
    public static JSONArray getList()
    {
        return ArenaManager.activeHistory;
    }

    /** A copy of list, which later changes to the list leave alone; empty for no list. */
    public static JSONArray copyList(JSONArray list)
    {
        JSONArray copy = new JSONArray();
        if (list != null)
        {
            for (int i = 0; i < list.length(); i++)
                copy.put(list.opt(i));
        }
        return copy;
    }
}
