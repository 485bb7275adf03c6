package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Mail list, gift mail and offline gift storage, login and energy timing, account conflict
// checks and friend request fetching.
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

    private static int selectedIndex2 = 0;
    private static JSONObject[] mailItems = new JSONObject[100];
    private static int mailCount = 0;
    private static int visibleRows;

    private static JSONObject friendRequests[] = null;
    public static int requestCount = 0;
    private static boolean hasPendingRequests = false;
    private static int lastListFetchTime = 0;

    private static String anonymousId = null;

    public static int newGiftCount = 0;
		private static int medicalKitCount = 0;
		private static int staminaDrinkCount = 0;
		private static int coin20kCount = 0;
		private static JSONArray credentialArray = null;
    private static JSONArray giftList;
    private static JSONObject giftStates = null;

    public static int accountState = 0;

    public static String fbToken;

    private static String credentialsReceived;
    public static boolean friendListRequested = false;
		private static JSONArray friendSaves;
    public static int timeOffset = 0;
    public static int elapsedMinutes = 0;
		private static JSONObject customSave = null;
    private static int lastMailTime = 0;
    private static int lastLoginDay = 0;
    public static int lastSupplyEnergyTime = 0;
    private static long lastFriendCheckTime = 0;
    private static int lastDayCheckTime = 0;

    public static JSONObject inventoryRoot;
    private static JSONObject inventory = null;
    public static JSONArray facebookCredentials = null;
    public static JSONArray anonymousCredentials = null;

    private static byte friendStatus[];
    private static byte friendSelect[];

    public static boolean initialized = false;

    private static JSONObject configEntries[] = null;

		private static void resetGameData() {
				GameState.resetPlayerData();
				GameState.resetOptionData();
				// Deletes the 14 local save slots one by one. A failure on one slot does not stop
				// the rest. Slot 12 also removes the temporary team save.
				for (int i = 0; i < 14; i++)
				{
						try
						{
								android.support.v4.a.d.c((new StringBuffer()).append("GAME_").append(SaveKeys.saveNames[i]).toString());
								if (i == 12)
										android.support.v4.a.d.c("CUSTOM_save_myTeam_tmp");
						}
						catch (Exception _ex) { }
				}

        GameState.runRequest(
                        GameState.services.storage().submit(new DeleteFileRequest("game_dedicated_slot.dat"), "delete cloud", GameState.requestListener),
                        "delete cloud");

        GameState.runRequest(
                        GameState.services.account().submit(new DeleteCredentialRequest((new StringBuffer()).append("facebook:").append(GameState.getFacebookId()).toString()), "", GameState.requestListener),
                        "");

        GameState.runRequest(
                        GameState.services.storage().submit(new DeleteProfileRequest(), "delete profile", GameState.requestListener),
                        "delete profile");

        GameState.clearAccount();
        GameState.dataCleared = true;
        FormationScreen.resetPending = true;
        FormationScreen.reloadPending = true;
        FormationScreen.redrawPending = true;
        AbilityScreen.selectedSlot = 0;
        // Runs after the account and flags are cleared, so the fresh save holds the reset state
        // before restart.
        GameState.saveGame();
				saveGiftMail();
        CurrencyStore.resetAll();
				GameState.cachedProfile = null;
        GameState.notifyStateChanged();
        boolean online = GameState.onlineMode;
				GameState.restartGame();
		}

		private static void assignPlayerName() {
				// A preset name id takes priority over the language default. Unlisted languages
				// get a random id.
				if (FormationScreen.presetNameId != -1)
						AbilityScreen.nameId = (short)FormationScreen.presetNameId;
				else
						switch (GameState.language) {
								case 0:
									AbilityScreen.nameId = 9;
									break;
								case 1:
									AbilityScreen.nameId = 12;
									break;
								case 2:
									AbilityScreen.nameId = 11;
									break;
								case 3:
									AbilityScreen.nameId = 18;
									break;
								case 4:
								case 20:
									AbilityScreen.nameId = 32;
									break;
								case 5:
									AbilityScreen.nameId = 40;
									break;
								case 6:
									AbilityScreen.nameId = 25;
									break;
								case 7:
									AbilityScreen.nameId = 69;
									break;
								case 8:
								case 19:
									AbilityScreen.nameId = 66;
									break;
								case 9:
									AbilityScreen.nameId = 70;
									break;
								case 10:
									AbilityScreen.nameId = 27;
									break;
								case 11:
									AbilityScreen.nameId = 35;
									break;
								case 12:
									AbilityScreen.nameId = 24;
									break;
								case 13:
									AbilityScreen.nameId = 7;
									break;
								case 14:
									AbilityScreen.nameId = 21;
									break;
								case 17:
									AbilityScreen.nameId = 74;
									break;
								case 18:
									AbilityScreen.nameId = 50;
									break;
								default:
									AbilityScreen.nameId = (short)GameState.randomInt(1, 77);
									break;
						}
				AbilityScreen.currentNameId = AbilityScreen.nameId;
				// Reloads until the name is at most 9 characters, the length passed to
				// writeRosterText, and passes isNameInvalid.
				do
						AbilityScreen.playerName = new String(AbilityScreen.loadNameData(AbilityScreen.currentNameId, false, true));
				while (AbilityScreen.playerName.length() > 9 || FormationScreen.isNameInvalid(AbilityScreen.playerName));
				AbilityScreen.writeRosterText(AbilityScreen.playerName, 9, 37);
				AbilityScreen.generateKeys();
				AbilityScreen.refreshNames();
		}

		/**
		 * Writes two records: the gift-state object as JSON, then the offline gift list as JSON
		 * objects joined by "gift^offline^split" with no separator after the last one. A null
		 * giftStates is saved as an empty object. The first record is written before the second
		 * string is built, so a failure part way leaves only the gift-state record updated.
		 */
		private static void saveGiftMail() {
				if (giftStates == null)
						giftStates = new JSONObject();
				String s = giftStates.toString();
				try {
						int length = s.getBytes().length;
						byte abyte0[] = new byte[length];
						System.arraycopy(s.getBytes(), 0, abyte0, 0, length);
						GameState.writeRecord("CUSTOM_GIFT_MAIL", abyte0);
						s = "";
						for (int i = 0; i < giftList.length(); i++) {
								s = (new StringBuffer()).append(s).append(giftList.getJSONObject(i).toString()).toString();
								if (i != giftList.length() - 1)
										s = (new StringBuffer()).append(s).append("gift^offline^split").toString();
						}

						int length1 = s.getBytes().length;
						byte abyte1[] = new byte[length1];
						System.arraycopy(s.getBytes(), 0, abyte1, 0, length1);
						GameState.writeRecord("CUSTOM_GIFT_OFFLINE", abyte1);
				}
				catch (Exception _ex) {
				}
		}

		/**
		 * The offline record is read only when the gift-state record is present and non-empty. If
		 * the gift-state record is missing or empty, giftStates becomes an empty object and any
		 * offline gifts are not loaded.
		 */
		public static void loadGiftMail() {
				try {
						byte data[] = GameState.readRecord("CUSTOM_GIFT_MAIL");
						if (data != null && data.length != 0) {
								int length = data.length;
								byte abyte0[] = new byte[length];
								System.arraycopy(data, 0, abyte0, 0, length);
								String s = new String(abyte0);
								giftStates = new JSONObject(s);
								byte offline[] = GameState.readRecord("CUSTOM_GIFT_OFFLINE");
								if (offline != null && offline.length != 0) {
										int length1 = offline.length;
										byte abyte1[] = new byte[length1];
										System.arraycopy(offline, 0, abyte1, 0, length1);
										s = new String(abyte1);
										if (s.indexOf("gift^offline^split") != -1) {
												int i;
												JSONObject jsonobject;
												// 18 is the length of "gift^offline^split", so each
												// step drops one entry plus its separator.
												for (; s.indexOf("gift^offline^split") != -1; s = s.substring(i + 18)) {
														i = s.indexOf("gift^offline^split");
														String s1 = s.substring(0, i);
														jsonobject = new JSONObject(s1);
														refreshGiftState(jsonobject);
												}
												// the entry after the last separator
												if (s.length() > 2)
														refreshGiftState(new JSONObject(s));

										} else if (s.length() > 2) {
												JSONObject jsonobject1 = new JSONObject(s);
												refreshGiftState(jsonobject1);
										}
								}
						} else {
								giftStates = new JSONObject();
						}
				}
				catch (Exception _ex) {
				}
		}

		/**
		 * The result is in seconds, since uptime is divided by 1000. For example, timeOffset 1000
		 * and 5 000 ms of uptime give 1005, plus elapsedMinutes added as is. All throttles below
		 * compare against this value.
		 */
		public static int getTotalTime() {
				return elapsedMinutes + timeOffset + (int)(Platform.uptimeMillis() / 1000L);
		}

		public static int getElapsedTime() {
				return timeOffset + (int)(Platform.uptimeMillis() / 1000L);
		}

		public static long getTimeMillis() {
				return Platform.uptimeMillis();
		}

		public static void resetTimeBase() {
				elapsedMinutes = 0;
		}

		public static void update() {
				boolean savedLoginDate = false;

				// The mail task is queued at most once every 300 seconds of getTotalTime().
				if (getTotalTime() - lastMailTime > 300) {
						lastMailTime = getTotalTime();
						GameState.queueTask(3);
				}
				// Clears the friend, gift and credential caches to empty values rather than null,
				// so later readers can index them. The two friend byte tables hold 200 entries.
				if (GameState.needsDataReset()) {
						ArenaManager.setAttemptCount(0);
						storeSaveState(0);
						GameState.saveGame();
						initialized = true;
						friendSaves = new JSONArray();
						customSave = new JSONObject();
						credentialsReceived = "";
						medicalKitCount = 0;
						staminaDrinkCount = 0;
						coin20kCount = 0;
						credentialArray = new JSONArray();
						friendStatus = new byte[200];
						friendSelect = new byte[200];
						newGiftCount = 0;
						saveMailData();
				}
				int time = getTotalTime();
				// Checks for a day change only once per 900 seconds. The date stamp must increase
				// for onNewDay to fire, so going back to an earlier day does nothing.
				if (time - lastDayCheckTime > 900) {
						lastDayCheckTime = time;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date((long)time * 1000L));
						int timeId = getDateStamp(calendar);
						if (timeId > lastLoginDay) {
								lastLoginDay = timeId;
								GameState.onNewDay();
								GameState.saveGame();
								savedLoginDate = true;
						}
				}
				// Runs after saveGame so the stored login day only moves forward once the new-day
				// state has been saved.
				if (savedLoginDate)
						saveLastLoginDate();
				if (!GameState.suspended && friendListRequested) {
						int tmp = GameState.currentScreen;
						if (!GameState.isBusy()) {
								if ((Platform.currentTimeMillis() / 1000L - FormationScreen.lastEventCheck >= 600L) && (GameState.currentScreen == 5)) {
										FormationScreen.lastEventCheck = Platform.currentTimeMillis() / 1000L;
										GameState.queueTask(17);
										GameState.notifyStateChanged();
								}
								ArenaManager.refreshEventIfNeeded();
								if (GameState.isLoggedIn() && PurchaseService.getInstance().isAvailable() && getTotalTime() - lastFriendCheckTime >= 600L) {
										GameState.queueTask(19);
										lastFriendCheckTime = getTotalTime();
								}
								ArenaManager.joinEventIfReady();
						}
				}
		}

		/**
		 * Writes only lastLoginTime. A record written here reads back lastSupplyEnergyTime as its
		 * default of 0.
		 */
		private static void saveLastLoginDate() {
				try {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("lastLoginTime", lastLoginDay);
						String s = jsonobject.toString();
						GameState.recordBuffer = s.getBytes();
						GameState.writeRecord("s_last_login_date_sav", GameState.recordBuffer);
				}
				catch (JSONException _ex) {
				}
		}

		public static void loadLastLoginDate() {
				try {
						byte data[] = GameState.readRecord("s_last_login_date_sav");
						if (data != null) {
								GameState.recordBuffer = data;
								JSONObject jsonobject = new JSONObject(new String(GameState.recordBuffer));
								lastLoginDay = jsonobject.optInt("lastLoginTime", 0);
								lastSupplyEnergyTime = jsonobject.optInt("lastSupplyEnergyTime", 0);
								// A stored energy time later than the current total time is
								// clamped to now.
								if (lastSupplyEnergyTime > getTotalTime())
										lastSupplyEnergyTime = getTotalTime();
						} else {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(new Date((long)getTotalTime() * 1000L));
								int i = getDateStamp(calendar);
								lastLoginDay = i;
								lastSupplyEnergyTime = getTotalTime();
								saveLastLoginDate();
						}
				}
				catch (Exception _ex) {
						Calendar calendar1 = Calendar.getInstance();
						calendar1.setTime(new Date((long)getTotalTime() * 1000L));
						int j = getDateStamp(calendar1);
						lastLoginDay = j;
						lastSupplyEnergyTime = getTotalTime();
						saveLastLoginDate();
				}
		}

    /**
     * Returns 200 without a request when an alias is already cached. If the response cannot be
     * parsed, fbToken stays null but the success code is still returned.
     */
    public static int fetchAlias() {
        if (fbToken != null)
            return 200;
        GameState.runRequest(
                        GameState.services.account().submit(new GetAliasRequest(), "", GameState.requestListener),
                        "");
        int ret = GameState.getResponseCode();
        if( GameState.isSuccess(ret)) {
            try {
                JSONObject json = new JSONObject(GameState.responseBody);
                fbToken = json.getString("alias");
                GameState.setAliasLoaded(true);
            }
            catch(JSONException _ex) {
                fbToken = null;
            }
        }
        return ret;
    }

		public static void loadConfigTemplates() {
				try {
						byte abyte0[] = GameState.readRecord(FileNames.configTemplates);
						if (abyte0 != null) {
								String s = new String(abyte0, "UTF-8");
								JSONObject jsonobject = new JSONObject(GameState.decodeData(s));
								configEntries = android.support.v4.a.d.d(jsonobject, "json");
						}
				}
				catch (Exception _ex) {
				}
		}

		public static void buildInventoryJson() throws JSONException {
				inventory = new JSONObject();
				inventory.put("Coins", CurrencyStore.getCoins());
				inventory.put("Training_Point", AbilityScreen.getTrainingPoints());
				inventory.put("Players", AbilityScreen.getPlayers());
				// inventoryRoot must already exist (see resetInventoryJson). The same inventory
				// object is stored under both "_inventory" and "inventory".
				putCustomObject(inventoryRoot, "_inventory", inventory);
				putCustomObject(inventoryRoot, "inventory", inventory);
				putCustomString(inventoryRoot, "_igp_code", Platform.getProperty("GAME-IGP-CODE"));
		}

		public static void resetInventoryJson() {
				inventoryRoot = new JSONObject();
		}

		/**
		 * Any credential starting with "<snsType>:" counts as an SNS conflict. Any "anonymous:"
		 * credential counts as an anonymous conflict, and one equal to "anonymous:" + anonymousId
		 * also sets the matching flag. The flag combinations map to accountState 6, 7, 8 or 11.
		 */
		public static void checkAccountConflict() {
				boolean hasFacebookConflict = false;
				boolean hasAnonymousConflict = false;
				boolean hasMatchingAnonymous = false;
				try {
						if (facebookCredentials != null)
								for (int i = 0; i < facebookCredentials.length(); i++) {
										String s = facebookCredentials.getString(i);
										if (s.startsWith(new StringBuffer().append(GameState.snsType).append(":").toString()))
												hasFacebookConflict = true;
								}

						if (anonymousCredentials != null)
								for (int i = 0; i < anonymousCredentials.length(); i++) {
										String s = anonymousCredentials.getString(i);
										if (s.startsWith("anonymous:")) {
												if (s.equals((new StringBuffer()).append("anonymous:").append(anonymousId).toString())) {
														hasMatchingAnonymous = true;
														hasAnonymousConflict = true;
														continue;
												}
												hasAnonymousConflict = true;
										}
								}

						// An SNS conflict with no anonymous credential, or with one that does not
						// match anonymousId, leads to state 8.
						if (hasFacebookConflict && !hasAnonymousConflict) {
								accountState = 8;
								GameState.notifyStateChanged();
						}
						else if (hasFacebookConflict && hasAnonymousConflict) {
								if (hasMatchingAnonymous) {
										// For a matching anonymous id, local progress leads to 11
										// when a cloud save exists and to 7 otherwise. Without
										// progress it leads to 6.
										if (AbilityScreen.hasProgress()) {
												if (GameState.hasCloudSave()) {
														accountState = 11;
														new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_CLOUD_DATA_CONFLICT");
												}
												else {
														accountState = 7;
														new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_ANONYMOUS_LINK_FB");
												}
										}
										else {
												accountState = 6;
												new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_LINK_ANONYMOUS");
										}
										GameState.notifyStateChanged();
								}
								else {
										accountState = 8;
										GameState.notifyStateChanged();
								}
						}
						else if (!hasFacebookConflict && hasAnonymousConflict) {
                if (GameState.hasCloudSave()) {
                    accountState = 11;
                    new StringBuffer("facebook: checkAccountConflict - Fed conflict, s_FBLoginStep=").append("FB_CLOUD_DATA_CONFLICT");
                } else {
                    accountState = 7;
                    new StringBuffer("facebook: checkAccountConflict - Fed conflict, s_FBLoginStep=").append("FB_ANONYMOUS_LINK_FB");
                }

                GameState.notifyStateChanged();
            } else if(!hasFacebookConflict && !hasAnonymousConflict)
            {
                accountState = 7;
                GameState.notifyStateChanged();
            }
        }
        catch(JSONException _ex) { }
    }

    private static void drawMailList() {
        int scrollPixels = Painter.getScrollPixels(38, 73);
        int itemHeight = Painter.getRowHeight(38, 73);
        // baseY is the sub-row pixel part of the scroll, so rows can sit part way between
        // positions.
        int baseY = scrollPixels % itemHeight;
        int scrollRows = Painter.getScrollRows(38, 73);
        int scrollY = GameState.scrollOffset + scrollRows;
        int maxScroll = mailCount - visibleRows;
        if(maxScroll < 0)
            maxScroll = 0;
        // The partial offset is dropped at either end, so the list cannot be dragged past its
        // first or last row.
        if(scrollY <= 0 && baseY > 0 || scrollY >= maxScroll && baseY < 0)
            baseY = 0;
        scrollY = GameState.clamp(scrollY, 0, maxScroll);

        Painter.updateScroll(38, 73);
        // Draws the alternating row backgrounds for every visible slot, including slots past the
        // last mail.
        for(int i = 0; i < visibleRows; i++) {
            int y = baseY + (i - scrollY) * itemHeight;
            if((i & 1) == 0)
                Painter.drawElement(38, 8, 0, y);
        }

        for(int i = 0; i < mailCount; i++) {
            int y = baseY + (i - scrollY) * itemHeight;
            // Rows more than one row outside the visible area are skipped. The extra row of margin
            // covers the one shifted by baseY.
            if(y < -itemHeight || y > (visibleRows + 1) * itemHeight)
                continue;

            try {
                JSONObject mail = mailItems[i];
                if(mail == null)
                    continue;
                int state = mail.getInt("mail_state");
                int type = mail.getInt("mail_type");
                int titleId = mail.getInt("mail_title_template");
                int date = mail.getInt("mail_time");
                String title = GameState.getText(titleId);

                // date text color depends on the mail state
                int textColor = 0;
                if(state == 0)
                    textColor = 2;

                if((i & 1) == 0)
                    Painter.drawElement(38, 8, 0, y);
                // Only the row at selectedIndex2 gets the highlight elements.
                if(i == selectedIndex2) {
                    Painter.drawElement(38, 14, 0, y);
                    Painter.drawElement(38, 35, 0, y);
                    Painter.drawElement(38, 36, 0, y);
                }

                if(state == 0)
                    Painter.setElementParam(38, 22, 6, 58);
                else if(state == 1)
                    Painter.setElementParam(38, 22, 6, 64);
                Painter.drawElement(38, 22, 0, y);

			switch(type)
			{
			case 0:
				if(state == 0)
					Painter.setElementParam(38, 24, 6, 65);
				else
				if(state == 1)
					Painter.setElementParam(38, 24, 6, 66);
				break;

			case 1:
				if(state == 0)
					Painter.setElementParam(38, 24, 6, 246);
				else
				if(state == 1)
					Painter.setElementParam(38, 24, 6, 247);
				break;

			case 2:
				if(state == 0)
					Painter.setElementParam(38, 24, 6, 187);
				else
				if(state == 1)
					Painter.setElementParam(38, 24, 6, 188);
				break;

			case 3:
				if(state == 0)
					Painter.setElementParam(38, 24, 6, 187);
				else
				if(state == 1)
					Painter.setElementParam(38, 24, 6, 188);
				break;
			}
			Painter.drawElement(38, 24, 0, y);

			// Titles wider than the template's width field scroll. Shorter titles are drawn
			// statically with template 26.
			short bounds[] = Painter.templates[38][27];
			if(Painter.getTextWidth(bounds[5], title) > bounds[7])
				Painter.drawScrollingText(title, 38, 27, 0, y);
			else
				Painter.drawText(title, 38, 26, 0, y);

			// mail_time is packed as YYMMDD
			int year = (date / 10000) + 0x7d0;
			int month = ((date / 100) % 100) - 1;
			int day = date % 100;
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			cal.set(1, year);
			cal.set(2, month);
			cal.set(5, day);
			String dateText = Platform.formatDate(cal, GameState.language);
			Painter.setElementParam(38, 25, 9, textColor);
			Painter.drawLabel(dateText, 38, 25, y);
		}
		catch(JSONException _ex) {
		}
	}

	GraphicsUtil.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	// Scroll indicators appear only when there are more mails than visible rows: 71 alone at the
	// top, 72 alone at the bottom, and both in between.
	if(mailCount > visibleRows)
	{
		if(scrollY <= 0)
			Painter.drawElement(38, 71, 0, 0);
		else
		if(scrollY >= mailCount - visibleRows)
			Painter.drawElement(38, 72, 0, 0);
		else
		{
			Painter.drawElement(38, 72, 0, 0);
			Painter.drawElement(38, 71, 0, 0);
		}
	}
}

private static void updateListButtons() {
	boolean hasRequests;
	// Row elements are enabled only for indices that exist in friendRequests. A null list disables
	// all rows up to requestCount.
	for(int i = 0; i < requestCount; i++)
	{
		hasRequests = (friendRequests != null) && (i < friendRequests.length);
		Painter.setEnabled(39, i + 16, hasRequests);
		Painter.setEnabled(39, i + 31, hasRequests);
		Painter.setEnabled(39, i + 37, hasRequests);
	}

	// Requests without "_type" are the unhandled ones. The shared buttons are enabled only when at
	// least one of them remains.
	int count = 0;
	for(int i = 0; friendRequests != null && friendRequests.length > i; i++)
		if(!friendRequests[i].has("_type"))
			count++;

	hasRequests = count > 0;
	for(int i = 10; i <= 11; i++)
		Painter.setEnabled(39, i, hasRequests);

	for(int i = 12; i <= 13; i++)
		Painter.setEnabled(39, i, hasRequests);
}

public static int countPendingRequests() {
	int count = 0;
	// Also queues a list refresh when more than 300 seconds have passed since the last successful
	// fetch and the user is logged in.
	if(getTotalTime() - lastListFetchTime > 300 && GameState.isLoggedIn())
		GameState.queueTask(5);
	if(friendRequests != null && friendRequests.length > 0)
		try
		{
			for(int i = 0; i < friendRequests.length; i++)
				if(!friendRequests[i].has("_type"))
					count++;
			if(count > 0 && !hasPendingRequests)
				hasPendingRequests = true;
		}
		catch(Exception _ex) { }
	return count;
}

public static int fetchRequestList() {
	// Throttled to one fetch per 300 seconds. Inside that window, 200 is returned without a
	// request.
	if(getTotalTime() - lastListFetchTime < 300)
		return 200;
	GameState.runRequest(GameState.services.social().submit(new RequestListQuery(), "ListRequest", GameState.requestListener), "ListRequest");
	int ret = GameState.getResponseCode();
	if(GameState.isSuccess(ret) == false)
		return ret;
	// The fetch time is updated before parsing, so a parse failure or a kept list still starts a
	// new 300-second window.
	lastListFetchTime = getTotalTime();
	String s = GameState.responseBody;
	if(s != null)
	{
		try
		{
			if(friendRequests != null)
			{
				// While any cached request has _type 3, the new response is not applied and the
				// current list is kept.
				for(int i = 0; i < friendRequests.length; i++)
					if(friendRequests[i].has("_type") && friendRequests[i].getInt("_type") == 3)
						return ret;

			}
			JSONObject reqObj = new JSONObject(GameState.decodeData(s));
			friendRequests = android.support.v4.a.d.d(reqObj, "json");
			processRequests(friendRequests, false);
			for(int i = 0; friendRequests != null && i < friendRequests.length; i++)
			{
				String cred = friendRequests[i].getJSONObject("requester").getString("credential");
				// Requests from existing friends, or from credentials whose state is 0, are marked
				// _type 2 both on the server queue and locally, so they no longer count as
				// pending.
				if(GameState.friends.has(cred) || FormationScreen.credentialStates.has(cred) && FormationScreen.credentialStates.getInt(cred) == 0)
				{
					String requestId = friendRequests[i].getString("id");
					GameState.queueFriendUpdate(2, (new JSONObject()).put("id", requestId).put("_type", 2));
					friendRequests[i].put("_type", 2);
				}
			}

		}
		catch(Exception _ex) { }
	}
	return ret;
}

/**
 * Sets the global leaderboard time and the cached "time" of the friend board to 0. A missing board
 * is left alone.
 */
private static void resetFriendLeaderboardTime() {
	GameState.leaderboardTime = 0L;
	JSONObject lb = null;
	try
	{
		if(GameState.leaderboards.has("RF18_FRIEND_LB2"))
			lb = GameState.leaderboards.getJSONObject("RF18_FRIEND_LB2");
		if(lb != null)
			lb.put("time", 0);
	}
	catch(JSONException _ex) { }
}
}
