package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the online client: puts the signed-in credential's score on a leaderboard
 * (competition service), with the fields that its entry shows (names, team, flag ...). A later
 * score of the same credential replaces its entry.
 */
public final class LeaderboardScoreRequest extends RequestParams
{
    private final String name;
    private final int score;
    private final JSONObject fields;

    public LeaderboardScoreRequest(String name, int score, JSONObject fields)
    {
        this.name = name;
        this.score = score;
        this.fields = fields;
    }

    public void run(RequestContext context, RequestHandle handle) throws JSONException
    {
        JSONArray board = context.getArray("leaderboard/" + name);
        JSONObject entry = new JSONObject();
        for (Iterator keys = fields.keys(); keys.hasNext(); )
        {
            String key = (String) keys.next();
            entry.put(key, fields.get(key));
        }
        entry.put("credential", context.credential());
        entry.put("score", score);
        int index = indexOf(board, "credential", context.credential());
        board.put(index < 0 ? board.length() : index, entry);
        context.put("leaderboard/" + name, board.toString());
        handle.answer(200, "");
    }
}
