package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The game's view of the host: the display's size and the key and touch input that the display
 * hands to the core. Input is latched until the end of the frame in which the game can read it.
 * Also the host's clock, byte array reads and writes, text helpers, properties and requests.
 * <p>
 * The game reads its own event codes, not the host's key codes. What the code shows of them:
 * 19 is back (ScreenState.update treats it as back when no dialog is up, ConfirmPopup and
 * QuitPopup close with result 0 on it); 18, 5 and 11 confirm, 18 being the key of a tapped touch
 * area, whose button the screens take from the touched area (a release of the pointer is no event:
 * the core puts the key of the area that it hit in its place, see postKey); 16 is a touch at the
 * pointer, which FormationScreen turns into a grid cell from the touch position; 1 to 4 are the
 * pad, up, down, left and right:
 * Unit's pass selection turns keys 1, 2, 3 and 4 into directions 1, 5, 7 and 3, that is up, down,
 * left and right (directions 0, 4, 6 and 2 in Unit's order, 0 up and clockwise) one step on.
 */
public final class Platform {
	/** No event, no key. */
	private static final int NONE = -1;
	private static int heldKey = -1;
	static int pointerX = -1;
	static int pointerY = -1;
	static boolean pointerDown;
	/** Events not yet read: the head is this frame's event. */
	private static final ArrayDeque<Integer> events = new ArrayDeque<Integer>();
	private static int pressed = NONE;
	private static int released = NONE;
	/** A release of the pointer in the events, until the core turns it into the touched area's key. */
	private static final int RELEASE = -2;
	/** Set while the host has the game on hold; the match pauses on it. */
	public static boolean holdFlag;
	/** The wrapper's Android activity: the application's context and the wrapper's commands. */
	public static final com.solsatra.android.wrapper.WrapperActivity activity = new com.solsatra.android.wrapper.WrapperActivity();
	/** Whether the game's view has the host's key focus. */
	static boolean keyFocus = true;

	/** A stored font or sprite scale is in percent of this: 100 is drawn at 1.0. */
	public static final float fontScaleBase = 100F;

	private static int frames;
	static int frameTime;
	private static long frameEnd;

	/** The last value handed to consumeValue. */
	static int consumedValue = -1;
	/** The requests handed to the host, oldest first; none is opened here. */
	static final Vector requests = new Vector();
	/** The vibrations asked for, and when the last one was; there is no device to run them. */
	static int vibrateCount;
	static long vibrateTime;
	/** Presses that the host was told of, and its per-frame services run. */
	static int pressCount;
	static int serviceTicks;
	/** The application's properties (its descriptor); a key that it lacks gives null. */
	static final Properties appProperties = new Properties();
	/** Resources loaded by id, until clearCache. */
	private static final Hashtable resources = new Hashtable();
	/** Mask of the values that encode keeps. */
	private static final int CODE_MASK = 0x5A3C96E1;
	/** The language whose text is shaped (Arabic: DrawUtil mirrors layouts for it). */
	private static final int SHAPED_LANGUAGE = 11;

	public static int getScreenWidth() {
		return javax.microedition.lcdui.o.WIDTH;
	}

	public static int getScreenHeight() {
		return javax.microedition.lcdui.o.HEIGHT;
	}

	/** The game event of this frame (see the codes above), or -1. */
	public static int getLastKey() {
		Integer event = events.peekFirst();
		return event != null && event.intValue() != RELEASE ? event.intValue() : NONE;
	}

	/**
	 * The game event of this frame if it is one that the pointer gives: a touch (16) or the key of
	 * a tapped area (TemplateFlags.keyCodes, 6 to 19, which the host's back key shares); else -1.
	 * The pad and the centre key (1 to 5) give none.
	 */
	public static int getPointerEvent() {
		int event = getLastKey();
		return event >= 6 ? event : NONE;
	}

	/** Whether this frame's input is a release of the pointer. */
	public static boolean isRelease() {
		Integer event = events.peekFirst();
		return event != null && event.intValue() == RELEASE;
	}

	/** Makes code this frame's event in place of the pointer's release: the key of the area tapped. */
	static void postKey(int code) {
		events.pollFirst();
		events.addFirst(code);
	}

	/** The game code of the key pressed in this frame, or -1; touches are not keys. */
	public static int pressedKey() {
		return pressed;
	}

	/** The game code of the key released in this frame, or -1. */
	public static int releasedKey() {
		return released;
	}

	/** Drops the input not yet handled, so that it is not handled again, and the hold. */
	public static void resetInput() {
		events.clear();
		pressed = NONE;
		released = NONE;
		holdFlag = false;
	}

	public static void setKeyFocus(boolean focus) {
		keyFocus = focus;
	}

	/** The host is told of a press; it has nothing to give back here. */
	public static void onPress() {
		pressCount++;
	}

	/** The host's service while a screen waits on it; nothing waits on the host here. */
	public static void tickPlatform() {
		serviceTicks++;
	}

	/** The game code of a host key: Android's 4 back, 19 to 22 the pad, 23 centre; else -1. */
	private static int toEvent(int keyCode) {
		switch (keyCode) {
			case 4:
				return 19;
			case 19:
				return 1;
			case 20:
				return 2;
			case 21:
				return 3;
			case 22:
				return 4;
			case 23:
				return 5;
			default:
				return NONE;
		}
	}

	static void keyPressed(int keyCode) {
		int event = toEvent(keyCode);
		if (event != NONE) {
			events.addLast(event);
			pressed = event;
		}
		heldKey = keyCode;
	}

	static void keyReleased(int keyCode) {
		if (heldKey == keyCode)
			heldKey = -1;
		int event = toEvent(keyCode);
		if (event != NONE)
			released = event;
	}

	static void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = true;
		events.addLast(16);
	}

	static void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	static void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = false;
		events.addLast(RELEASE);
	}

	static void endFrame() {
		events.pollFirst();
		pressed = NONE;
		released = NONE;
		long now = currentTimeMillis();
		frameTime = frameEnd == 0 ? 0 : (int) (now - frameEnd);
		frameEnd = now;
		frames++;
	}

	// ---- time ----

	/** The host's clock in milliseconds. */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Frames run so far. */
	public static int ticks() {
		return frames;
	}

	/** Milliseconds that the last frame took. */
	public static int getFrameTime() {
		return frameTime;
	}

	// ---- byte arrays, big-endian ----

	public static byte readByte(byte[] data, int offset) {
		return data[offset];
	}

	public static short readShort(byte[] data, int offset) {
		return (short) (data[offset] << 8 | data[offset + 1] & 0xff);
	}

	public static int readInt(byte[] data, int offset) {
		return data[offset] << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
				| data[offset + 3] & 0xff;
	}

	/** Writes the low byte of value at offset; returns the offset after it. */
	public static int writeByte(byte[] data, int offset, int value) {
		data[offset] = (byte) value;
		return offset + 1;
	}

	/** Writes the low 16 bits of value at offset; returns the offset after them. */
	public static int writeShort(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
		return offset + 2;
	}

	/** Writes value at offset; returns the offset after it. */
	public static int writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
		return offset + 4;
	}

	/** Fills bytes from data at offset; returns the offset after them. */
	public static int readBytes(byte[] data, int offset, byte[] bytes) {
		System.arraycopy(data, offset, bytes, 0, bytes.length);
		return offset + bytes.length;
	}

	/** Writes bytes into data at offset; returns the offset after them. */
	public static int writeBytes(byte[] data, int offset, byte[] bytes) {
		System.arraycopy(bytes, 0, data, offset, bytes.length);
		return offset + bytes.length;
	}

	/** The bytes of a response body, UTF-8; null gives null. */
	public static byte[] fetchBytes(String body) {
		if (body == null)
			return null;
		try {
			return body.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return body.getBytes();
		}
	}

	public static void copyArray(int[] src, int srcPos, int[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	public static void copyShorts(short[] src, int srcPos, short[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	public static void fill(int[] array, int value) {
		java.util.Arrays.fill(array, value);
	}

	/** The form in which a value is kept in memory; decode gives it back. */
	public static int encode(int value) {
		return value ^ CODE_MASK;
	}

	public static int decode(int code) {
		return code ^ CODE_MASK;
	}

	/** Takes a parsed value that the game keeps no further. */
	public static void consumeValue(int value) {
		consumedValue = value;
	}

	// ---- text ----

	/** Text in the form that the fonts draw: Arabic letters take their joined forms; other languages as they are. */
	public static String shapeText(String text, int language) {
		if (text == null || language != SHAPED_LANGUAGE)
			return text;
		try {
			return new android.icu.text.ArabicShaping(android.icu.text.ArabicShaping.LETTERS_SHAPE
					| android.icu.text.ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(text);
		} catch (android.icu.text.ArabicShapingException e) {
			return text;
		}
	}

	/** The text in composed Unicode form. */
	public static String normalizeText(String text) {
		return text == null ? null : java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFC);
	}

	/** The text without control characters and without '^', which the text layer takes for a line break. */
	public static String filterText(String text) {
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '^' && !Character.isISOControl(c))
				out.append(c);
		}
		return out.toString();
	}

	/** The two texts with the separator between them: "2 ", " 1" and ":" give "2 : 1". */
	public static String join(String first, String second, String separator) {
		return first + separator + second;
	}

	/** The amount with its digits in groups of three, the groups parted by separator. */
	public static String formatAmount(int amount, String separator) {
		String digits = String.valueOf(Math.abs((long) amount));
		StringBuffer out = new StringBuffer();
		if (amount < 0)
			out.append('-');
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0)
				out.append(separator);
			out.append(digits.charAt(i));
		}
		return out.toString();
	}

	/** Day, month and year in digits: 05/03/2024. */
	public static String formatDate(Calendar calendar, int language) {
		return twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + twoDigits(calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR);
	}

	/** Hours and minutes in digits, 24-hour: 09:05. */
	public static String formatTime(Calendar calendar, int language) {
		return twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(calendar.get(Calendar.MINUTE));
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	// ---- properties and requests ----

	/** A property of the application, or null. */
	public static String getAppProperty(String key) {
		return appProperties.getProperty(key);
	}

	/** A property of the host: its locale under the microedition names, else the system's. */
	public static String getSysProperty(String key) {
		Locale locale = Locale.getDefault();
		if ("microedition.locale".equals(key))
			return locale.getCountry().length() > 0 ? locale.getLanguage() + "-" + locale.getCountry() : locale.getLanguage();
		if ("microedition.locale.usercountry".equals(key))
			return locale.getCountry();
		return System.getProperty(key);
	}

	/**
	 * Hands a request to the host (a URL to open, or a host action such as "MIDlet://minimize").
	 * It is recorded, and nothing is opened. "isConnectedWifi" asks whether Wi-Fi is connected: it is
	 * while the network stand-in (Connectivity) is on.
	 * Otherwise false: the game need not exit for it.
	 */
	public static boolean platformRequest(String request) {
		requests.addElement(request);
		if ("isConnectedWifi".equals(request))
			return Connectivity.isAvailable();
		return false;
	}

	/**
	 * The customer care address: the application's URL-SUPPORT with the account, the language and
	 * the version as query; null without URL-SUPPORT.
	 */
	public static String buildSupportUrl(boolean socialLinked, String account, boolean altPortal, int section,
			int platform, String language, String version) {
		String base = getAppProperty("URL-SUPPORT");
		if (base == null)
			return null;
		StringBuffer url = new StringBuffer(base);
		url.append(base.indexOf('?') < 0 ? '?' : '&');
		url.append("account=").append(urlEncode(account));
		url.append("&social=").append(socialLinked ? 1 : 0);
		url.append("&portal=").append(altPortal ? 1 : 0);
		url.append("&section=").append(section);
		url.append("&platform=").append(platform);
		url.append("&lang=").append(urlEncode(language));
		url.append("&version=").append(urlEncode(version));
		return url.toString();
	}

	private static String urlEncode(String s) {
		if (s == null)
			return "";
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The resource of this id ("/" and the id on the class path), kept until clearCache; null if there is none. */
	public static byte[] loadResource(int id) {
		Integer key = Integer.valueOf(id);
		byte[] data = (byte[]) resources.get(key);
		if (data != null)
			return data;
		InputStream in = Platform.class.getResourceAsStream("/" + id);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			data = out.toByteArray();
			resources.put(key, data);
			return data;
		} catch (java.io.IOException e) {
			logException(e);
			return null;
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
			}
		}
	}

	public static void clearCache() {
		resources.clear();
	}

	/** Asks the device to vibrate; there is none here, so the request is kept. */
	public static void vibrate() {
		vibrateCount++;
		vibrateTime = currentTimeMillis();
	}

	// ---- log ----

	public static void logError(String message) {
		android.util.Log.e("Platform", message);
	}

	public static void logException(Throwable error) {
		android.util.Log.e("Platform", String.valueOf(error.getMessage()), error);
	}
}
