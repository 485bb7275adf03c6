package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.GAND.GloftR8HP.crypto.Base64Codec;
import com.solsatra.online.social.SocialSession;

/**
 * The cloud saves: files of the storage service ("game_cloud", "cc_cloud") that hold the game's
 * save records, put from the local saves, got from the service, read record by record, restored
 * into the local saves or deleted. A file is JSON text: each save name of SaveKeys to the Base64
 * (Base64Codec) of its record; the save_myTeam record starts with the team record's length in three
 * bytes, as the readers expect.
 */
public final class CloudStorage implements SaveKeys
{
    /** The session handed by init; before it, the game's own session. */
    private static SocialSession client;
    /** The status of the last download: -1 before any, 0 without a connection, else an HTTP status. */
    private static int status = -1;
    /** The files got, by name. */
    private static final HashMap<String, JSONObject> files = new HashMap<String, JSONObject>();
    /** The file last opened, and the record of it that readNext gives next. */
    private static String openName;
    private static JSONObject reading;
    private static int next;

    private CloudStorage()
    {
    }

    /** Uses session for the cloud from now on; the files got before are forgotten. */
    public static void init(SocialSession session)
    {
        client = session;
        status = -1;
        files.clear();
    }

    private static SocialSession session()
    {
        return client != null ? client : GameState.socialClient;
    }

    /**
     * Gets the file name from the storage service. The answer arrives at once, and
     * BoardScreens.cloudDownloaded tells that it did; getStatus gives its status. True when the
     * request went out.
     */
    public static boolean download(String name)
    {
        SocialSession session = session();
        if (session == null)
            return false;
        RequestHandle handle = session.storage().send(new GetRequest(name), "cloud_get", null);
        status = handle.status;
        files.remove(name);
        if (status == 200 && handle.body != null)
        {
            try
            {
                files.put(name, new JSONObject(handle.body));
            }
            catch (JSONException e)
            {
            }
        }
        BoardScreens.cloudDownloaded = true;
        return true;
    }

    public static int getStatus()
    {
        return status;
    }

    /** Whether the file name was got and is at hand. */
    public static boolean has(String name)
    {
        return files.containsKey(name);
    }

    /**
     * Opens the file name for reading, getting it first when it is not at hand. Returns 0 when it
     * is open, else the status that the service gave (404 when there is no such file) or -1.
     */
    public static int open(String name)
    {
        if (!files.containsKey(name))
            download(name);
        JSONObject file = files.get(name);
        if (file == null)
            return status > 0 && status != 200 ? status : -1;
        openName = name;
        reading = file;
        next = 0;
        return 0;
    }

    /** The next record of the open file, in the order of saveNames; null for a record that it lacks. */
    public static byte[] readNext()
    {
        if (reading == null || next >= saveNames.length)
            return null;
        return record(reading, saveNames[next++]);
    }

    /** Ends the reading; the file stays at hand for restore. */
    public static void close()
    {
        reading = null;
        next = 0;
    }

    private static byte[] record(JSONObject file, String name)
    {
        String text = file.optString(name, null);
        if (text == null)
            return null;
        return Base64Codec.decode(text);
    }

    /**
     * Puts the local saves ("GAME_" + each name of saveNames) into the file name of the storage
     * service, in the form that open and restore read, and keeps it at hand; saves that do not
     * exist are left out. Gives the status that the service answered: 200 when the file is kept,
     * 0 without a connection; -1 without a session.
     */
    public static int upload(String name)
    {
        SocialSession session = session();
        if (session == null)
            return -1;
        JSONObject file = new JSONObject();
        try
        {
            for (int i = 0; i < saveNames.length; i++)
            {
                byte[] data = GameState.loadRecord("GAME_" + saveNames[i]);
                if (data == null)
                    continue;
                if (saveNames[i].equals("save_myTeam"))
                {
                    byte[] team = new byte[data.length + 3];
                    team[0] = (byte) (data.length >> 16);
                    team[1] = (byte) (data.length >> 8);
                    team[2] = (byte) data.length;
                    System.arraycopy(data, 0, team, 3, data.length);
                    data = team;
                }
                file.put(saveNames[i], new String(Base64Codec.encode(data)));
            }
        }
        catch (JSONException e)
        {
            return -1;
        }
        RequestHandle handle = session.storage().send(new PutRequest(name, file.toString()), "cloud_put", null);
        if (handle.status == 200)
            files.put(name, file);
        return handle.status;
    }

    /** Writes the records of the file last opened into the local saves. */
    public static void restore()
    {
        restoreFile(openName != null ? files.get(openName) : null);
    }

    /**
     * Writes the records of the game's cloud save ("game_cloud", got by download) into the local
     * saves, and the game takes them up: the game record, the balances and the career team are
     * read again, so that the next saveGame keeps the cloud's record. A game or currency record
     * that the game refuses is taken as at a start: the game starts again on the saves (restart
     * with reload), as the listing's restore does.
     */
    public static void syncFromCloud()
    {
        restoreFile(files.get("game_cloud"));
        if (!GameState.loadGame() || !CurrencyStore.sync(false)) {
            GameState.restart(true);
            return;
        }
        AbilityScreen.loadMyTeamToMem();
        // The player list orders the replaced squad until it is built again.
        AbilityScreen.slotIds = null;
    }

    /**
     * Each record that the file holds replaces the local save of its name ("GAME_" + name); the
     * save_myTeam record loses its length bytes. Saves that the file lacks are kept.
     */
    private static void restoreFile(JSONObject file)
    {
        if (file == null)
            return;
        for (int i = 0; i < saveNames.length; i++)
        {
            byte[] data = record(file, saveNames[i]);
            if (data == null)
                continue;
            if (saveNames[i].equals("save_myTeam"))
            {
                int length = ((data[0] & 255) << 16) + ((data[1] & 255) << 8) + (data[2] & 255);
                byte[] team = new byte[length];
                System.arraycopy(data, 3, team, 0, length);
                data = team;
            }
            GameState.saveRecord("GAME_" + saveNames[i], data);
        }
    }

    /** Deletes the file name from the storage service, and forgets it. */
    public static void delete(String name)
    {
        SocialSession session = session();
        if (session != null)
            session.storage().send(new DeleteFileRequest(name), "cloud_delete", null);
        files.remove(name);
        if (name.equals(openName))
        {
            openName = null;
            reading = null;
        }
    }

    /** Whether info names the entry. */
    public static boolean hasEntry(String info, String entry)
    {
        return info != null && info.indexOf(entry) >= 0;
    }

    /** Forgets the cloud files got and the status of the last download. */
    public static void clearCloudFlags()
    {
        files.clear();
        status = -1;
        openName = null;
        reading = null;
        next = 0;
    }
}
