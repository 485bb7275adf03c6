package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONObject;

/**
 * The player's own profile: full name, nickname and country, which of them the game still
 * suggests, and whether the game runs as a guest. It is kept as JSON text in a record of its own.
 */
public final class Profile
{
    private static final String RECORD = "CUSTOM_profile";

    public static boolean guestMode;
    /** The player of the team whose name and nickname the name entry edits. */
    public static int currentPlayer;
    public static String fullName = "";
    public static String nickname = "";
    public static String country = suggestCountry();
    /** Whether the full name is still the one that the game gave, not one entered by hand. */
    public static boolean autoNamed = true;
    /** Whether the nickname and the country are still the ones that the game suggests. */
    public static boolean nicknameSuggested = true;
    public static boolean countrySuggested = true;

    static
    {
        refreshProfile();
    }

    private Profile()
    {
    }

    /**
     * The nickname of a player of the team: the record that AbilityScreen.setPlayerNickname writes
     * at 64 + 26 + 33 + player * 66, a length byte followed by the characters.
     */
    public static String getPlayerNickname(int player)
    {
        byte[] data = AbilityScreen.cacheBuffer;
        int offset = (player * 66 + 64) + 26 + 33;
        int length = data[offset];
        if (length >= 32)
            length = 31;
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < length; i++)
            name.append((char) (data[offset + 1 + i] & 0xff));
        return name.toString();
    }

    /** A nickname holds letters and digits only. */
    public static boolean isValidNickname(String name)
    {
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9'))
                return false;
        }
        return true;
    }

    /**
     * The nickname suggested for a full name: its letters and digits, as long as the name entry
     * allows a nickname to be. For example, "Ann Lee 2" gives "AnnLee2".
     */
    public static String makeNickname(String name)
    {
        StringBuffer nick = new StringBuffer();
        for (int i = 0; i < name.length() && nick.length() < LookupTables.frameDelays[1]; i++)
        {
            char c = name.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')
                nick.append(c);
        }
        return nick.toString();
    }

    /** The country suggested: the device's, as its three-letter code; empty when the device has none. */
    public static String suggestCountry()
    {
        try
        {
            return Locale.getDefault().getISO3Country().toUpperCase(Locale.US);
        }
        catch (MissingResourceException e)
        {
            return "";
        }
    }

    /** Stores the profile; a failed write leaves the one stored before. */
    public static void saveProfile()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("fullName", fullName);
            json.put("nickname", nickname);
            json.put("country", country);
            json.put("autoNamed", autoNamed);
            json.put("nicknameSuggested", nicknameSuggested);
            json.put("countrySuggested", countrySuggested);
            GameState.saveRecord(RECORD, json.toString().getBytes("UTF-8"));
        }
        catch (Exception e)
        {
        }
    }

    /** Reads the profile back from its record; without a record the values stay as they are. */
    public static void refreshProfile()
    {
        try
        {
            byte[] data = GameState.loadRecord(RECORD);
            if (data == null)
                return;
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            fullName = json.optString("fullName", fullName);
            nickname = json.optString("nickname", nickname);
            country = json.optString("country", country);
            autoNamed = json.optBoolean("autoNamed", autoNamed);
            nicknameSuggested = json.optBoolean("nicknameSuggested", nicknameSuggested);
            countrySuggested = json.optBoolean("countrySuggested", countrySuggested);
        }
        catch (Exception e)
        {
        }
    }

    /** The names of the team's players are kept in the team's record, so the team is saved. */
    public static void savePlayer(int player)
    {
        AbilityScreen.saveMyTeam();
    }

    /** The id of the player's profile on the social service; empty while none is signed in. */
    public static String getProfileId()
    {
        return GameState.localPlayer != null ? GameState.localPlayer.getUserId() : "";
    }
}
