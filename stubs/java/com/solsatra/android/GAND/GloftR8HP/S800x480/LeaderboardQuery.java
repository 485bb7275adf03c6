package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: asks for a leaderboard (competition service), best score first,
 * each entry with its "rank" from 1; equal scores share a rank. With friends only the signed-in
 * credential and its friends (friend service) are on it, ranked among themselves. The answer is
 * {"data": [...]}; a board that holds no score is empty.
 */
public final class LeaderboardQuery extends RequestParams
{
    private final String name;
    private final boolean friends;

    public LeaderboardQuery(String name, boolean friends)
    {
        this.name = name;
        this.friends = friends;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        JSONArray board = context.getArray("leaderboard/" + name);
        JSONArray mine = new RequestContext("friends", context.credential()).getArray("friends/" + context.credential());
        JSONArray kept = new JSONArray();
        for (int i = 0; i < board.length(); i++)
        {
            String credential = board.getJSONObject(i).getString("credential");
            if (!friends || credential.equals(context.credential()) || indexOf(mine, credential) >= 0)
                kept.put(board.getJSONObject(i));
        }
        JSONObject[] entries = new JSONObject[kept.length()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = kept.getJSONObject(i);
        // Best first; an insertion sort keeps equal scores in the order that they were put.
        for (int i = 1; i < entries.length; i++)
        {
            JSONObject entry = entries[i];
            int j = i - 1;
            for (; j >= 0 && entries[j].getInt("score") < entry.getInt("score"); j--)
                entries[j + 1] = entries[j];
            entries[j + 1] = entry;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < entries.length; i++)
        {
            boolean tie = i > 0 && entries[i].getInt("score") == entries[i - 1].getInt("score");
            entries[i].put("rank", tie ? entries[i - 1].getInt("rank") : i + 1);
            data.put(entries[i]);
        }
        handle.answer(200, new JSONObject().put("data", data).toString());
    }
}
