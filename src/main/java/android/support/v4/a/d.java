package android.support.v4.a;

import com.solsatra.android.GAND.GloftR8HP.S800x480.BitConfig;
import java.io.File;
import java.security.SecureRandom;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.solsatra.android.GAND.GloftR8HP.S800x480.DeviceLevel;
import com.solsatra.android.GAND.GloftR8HP.S800x480.GameState;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Platform;
import com.solsatra.android.GAND.GloftR8HP.S800x480.ScreenMetrics;

/**
 * The game's own helpers under this name: the 800x480 screen set beside ScreenSettings (update, e)
 * and the checksum that Counter keeps beside its value (d); the JSON helpers that carry byte and
 * string arrays in a team's JSON (a, b, d), and the removal of a stored record (c); the password
 * of an anonymous account (e) and the online page that the main menu opens (a, isRunning, p).
 */
public final class d {
	private static final int[] tierValues = { 4, 5, 6, 6 };

	/**
	 * The 800x480 metric set, used when the display's area is at most that of 1024x768. Each
	 * metric lies 0.4 of the way from the 480x320 set (ScreenSettings.update) to the 1280x720
	 * defaults, as 800x480 lies between them; metrics that the 480x320 set keeps at the defaults
	 * stay at the defaults here too.
	 */
	public static void update() {
		ScreenMetrics.screenWidth = 800;
		ScreenMetrics.screenHeight = 480;
		ScreenMetrics.configFileName = "config_800x480.data";
		ScreenMetrics.centerX = ((Platform.getScreenWidth() - ScreenMetrics.screenWidth) >> 1);
		ScreenMetrics.centerY = ((Platform.getScreenHeight() - ScreenMetrics.screenHeight) >> 1);
		ScreenMetrics.cellWidth = 70;
		ScreenMetrics.cursorFrame = 1;
		ScreenMetrics.idleDelay = 88;
		ScreenMetrics.idleSpeed = 86;
		ScreenMetrics.jumpOffset = 6;
		ScreenMetrics.gravity = 16;
		ScreenMetrics.spawnY = 0;
		ScreenMetrics.spawnRadius = 44;
		ScreenMetrics.minX = 30;
		ScreenMetrics.minY = 23;
		ScreenMetrics.minZ = 2;
		ScreenMetrics.maxX = 295;
		ScreenMetrics.maxY = 47;
		ScreenMetrics.minOffset = (-119);
		ScreenMetrics.maxOffset = 122;
		ScreenMetrics.minOffsetY = (-36);
		ScreenMetrics.menuOffsetA = (-3);
		ScreenMetrics.menuOffsetB = 2;
		ScreenMetrics.menuOffsetC = (-3);
		ScreenMetrics.lineSpacing = 22;
		ScreenMetrics.labelH = 24;
		ScreenMetrics.thumbH = 19;
		ScreenMetrics.fontSize = 11;
	}

	/** The memory profile of the 800x480 set: cache levels by tier, half the buffer on low memory. */
	public static void e() {
		BitConfig.shortDelay = 15000;
		BitConfig.longDelay = 20000;
		BitConfig.preloadLevel = (BitConfig.cacheLevel = tierValues[DeviceLevel.tier]);
		BitConfig.bufferSize = GameState.lowMemory ? 1048576 : 2097152;
	}

	/** The install's own random key of the anonymous password, read from its record once made. */
	private static byte[] accountKey;

	/**
	 * The password of an anonymous account, rebuilt from its username whenever it is needed: the
	 * hex HMAC-SHA-256 of the name's UTF-8 bytes under the install's own random key (the record
	 * account_key, made on first use), so the same name always gives the same one here, and the
	 * name alone gives nobody else the password.
	 */
	public static String e(String username) {
		try {
			if (accountKey == null)
				accountKey = GameState.accessRecord(false, null, "account_key");
			if (accountKey == null) {
				accountKey = new byte[32];
				new SecureRandom().nextBytes(accountKey);
				GameState.accessRecord(true, accountKey, "account_key");
			}
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(accountKey, "HmacSHA256"));
			byte[] digest = mac.doFinal(username.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++)
				hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16)).append(Character.forDigit(digest[i] & 0xf, 16));
			return hex.toString();
		} catch (Exception ex) {
			return username;
		}
	}

	/** The page code of the online page that shows over the game; -1 while none shows. */
	public static int pageCode = -1;
	/** The flag that the page was opened with. */
	public static boolean pageFlag;

	/**
	 * Opens the online page of a code over the game (the main menu's network button); the host
	 * shows it until p() closes it.
	 */
	public static void a(int code, boolean flag) {
		pageCode = code;
		pageFlag = flag;
	}

	/** Whether the online page shows. */
	public static boolean isRunning() {
		return pageCode != -1;
	}

	/** Closes the online page. */
	public static void p() {
		pageCode = -1;
		pageFlag = false;
	}

	/**
	 * The JSON object text that a buffer holds: from its first '{' to its last '}', so what
	 * stands around the object is left out; the buffer itself when it holds none.
	 */
	public static String d(String buffer) {
		int start = buffer.indexOf('{');
		int end = buffer.lastIndexOf('}');
		return (start < 0 || end < start) ? buffer : buffer.substring(start, end + 1);
	}

	/** Checksum of a value: a 64-bit mix that changes with every bit of the value. */
	public static long d(int value) {
		long x = (value & 0xffffffffL) * 0x9E3779B97F4A7C15L;
		return x ^ (x >>> 29);
	}

	/** The objects of the JSON array under key; an empty array when there is none. */
	public static JSONObject[] d(JSONObject json, String key) throws JSONException {
		JSONArray array = json.optJSONArray(key);
		JSONObject[] result = new JSONObject[array == null ? 0 : array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = array.getJSONObject(i);
		return result;
	}

	/** The bytes stored under key as an array of numbers; null when there is none. */
	public static byte[] b(JSONObject json, String key) throws JSONException {
		JSONArray array = json.optJSONArray(key);
		if (array == null)
			return null;
		byte[] result = new byte[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) array.getInt(i);
		return result;
	}

	/** The strings stored under key; null when there is none. */
	public static String[] a(JSONObject json, String key) throws JSONException {
		JSONArray array = json.optJSONArray(key);
		if (array == null)
			return null;
		String[] result = new String[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = array.getString(i);
		return result;
	}

	/** Adds len bytes of data from off under key to the JSON object text in buffer. */
	public static void a(StringBuffer buffer, String key, byte[] data, int off, int len) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < len; i++)
			array.put(data[off + i]);
		put(buffer, key, array);
	}

	/** Adds len strings of data from off under key to the JSON object text in buffer. */
	public static void a(StringBuffer buffer, String key, String[] data, int off, int len) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < len; i++)
			array.put(data[off + i]);
		put(buffer, key, array);
	}

	private static void put(StringBuffer buffer, String key, JSONArray array) throws JSONException {
		JSONObject json = new JSONObject(buffer.toString());
		json.put(key, array);
		buffer.setLength(0);
		buffer.append(json.toString());
	}

	/** Removes the stored record of that name from the app's files, if there is one. */
	public static void c(String name) {
		File dir = GameState.instance == null ? null : GameState.instance.getFilesDir();
		if (dir != null)
			new File(dir, name).delete();
	}
}
