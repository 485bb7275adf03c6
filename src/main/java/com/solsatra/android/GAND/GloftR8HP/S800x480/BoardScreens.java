package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements GameConstants, TextIds, SpriteIds, MenuIds, SoundIds, StateIds, LayoutIds, ColorIds, KeyCodes, ScreenIds {
 public static Game gameInstance;
 private static int socialCursor;
 private static int socialScroll;
 private static int socialItemCount;
 private static int socialTab;
 private static int panelId;
 private static int panelState;
 private static JSONObject giftStates;
 private static String[] careTitles, careTexts, careCodes, careTags;
 public static boolean socialReady;
 static String selectedCredential;
 private static int selectedIndex;
 private static String messageTitle;
 private static String messageBody;
 private static int emptyReason;
 private static int tabIndex;
 private static int selectedCount;
 private static int credentialCount;
 static byte[] mailData;
 private static int scoreA, scoreB;
 private static byte[][] activeBoard;
 private static int minRow, minCol;
 private static int[] pairIndex;
 private static ObfuscatedInt[] counterArray;
 private static ObfuscatedInt counterSlot;
 private static int counterIndex;
 static String cupTitleA, cupTitleB;
 public static short leagueCode;
 public static byte cupRound;
 public static boolean cupStarted;
 private static int cupScoreHome, cupScoreAway;
 public static ObfuscatedInt[][] cupCounters;
 private static JSONObject friendLeaderboard, friendProfile;
 private static int leaderboardRank;
 public static byte euroCupResult, drawFlag;
 public static boolean euroCupStarted;
 private static int euroScoreHome, euroScoreAway;
 public static ObfuscatedInt[][] euroCounters;
 // track if a round is pending processing
 private static boolean roundPending;
 static int selectedItem;
 static boolean cupRefresh, cupDone;
 public static int euroCupStep;
 private static boolean cupFlag;
 static int cupSelectedItem;
 static boolean cupPaused, cupLocked;
 public static int cupStep;
 private static int cupRoundIndex, cupMatchIndex;
 public static int fiveVsFiveStage;
 private static StringBuffer linkBuffer = new StringBuffer();
 public static JSONObject anonymousLinks = new JSONObject();
 public static JSONObject linkedKeys = new JSONObject();
 private static JSONObject[] mailItems = new JSONObject[100];
 private static boolean firstRun = true;
 private static JSONArray credentialArray = new JSONArray();
 public static int giftCount = 0;
 private static int friendRequestCount = 0, unlinkRequestCount = 0, mailPage = 0;
 public static int mailTotal = 0;
 public static JSONObject mailSaveHeader = null;
 private static JSONArray friendRequests = new JSONArray();
 private static boolean mailLoaded = false;
 private static String mailFilter = "";
 private static int mailSelection = 0;
 private static JSONObject[] mailSlots = new JSONObject[15];
 public static int pendingRow = -1;
 public static int[] friendIds = new int[30];
 public static Set[] friendSets = new Set[30];
 public static int friendTotal = 0;
 public static boolean friendsLoaded = false;
 public static int friendPage = 0, friendScroll = 0, friendCursor = 0;
 private static int friendTimer = 0;
 public static boolean friendRefresh = false, friendDirty = false;
 private static int requestState = 0;
 public static int requestCount = 0;
 private static int requestTimer = 0;
 public static byte[] dateBytes = new byte[9];
 public static int retryCount = 0;
 private static boolean dialogShown = false;
 public static boolean dialogPending = false;
 public static int popupTimer = 0, popupStage = 2;
 private static int lowStockFlag = 2;
 private static int rowStride = 3, rowCount = 3, dialogState = 0;
 /**
  * Three rows of three values each, so 9 ints.
  */
 private static int[] rowCoords = new int[rowStride * rowCount];
 private static long rowTimestamp = 0L;
 public static boolean cloudBusy = false;
 public static String cloudUserId = null, cloudUserName = null;
 public static JSONObject aliasMap = new JSONObject();
 private static JSONObject[] configEntries = null;
 private static long configTimestamp = 0L;
 public static JSONObject inventoryRoot = new JSONObject();
 private static JSONObject inventory = new JSONObject();
 private static int lostConnectionStart = 0;
 private static long elapsedTime = 0L;
 private static boolean needOverwriteLocalData = false;
 public static boolean deleteMandatoryMsgDone = false;
 private static boolean restorePending = false;
 public static int accountState = -1;
 private static int cloudResponseCode = -1, accountCheckResult = -1;
 public static String cloudMessage = null;
 public static boolean needReloadAfterLogin = false;
 public static boolean loginPending = false;
 public static String loginCredential = null;
 public static JSONArray anonymousCredentials = null;
 public static JSONArray facebookCredentials = null;
 private static int cloudStatusCode = -1;
 public static JSONObject linkProfile = null;
 private static int visibleRows = 6;
 private static boolean awaitingInput = true;
 public static String defaultTag = "fAdded";
 private static JSONObject[] friendList = null;
 public static int friendPageSize = 5;
 private static boolean listLoaded = false;
 private static int lastListFetchTime = 0, pendingMedicalKits = 0, pendingGiftCount = 0, pendingCoinCount = 0;
 public static boolean needsReload = true;
 private static long reloadTime = 0L;
 private static String receivedCredentials = "", credentialsSent = "";
 private static int sortMode = 2;
 private static boolean allSelected = false;
 private static byte[] friendStatus = new byte[100];
 private static byte[] friendSelect = new byte[100];
 private static int friendSelectCount = 0;
 private static boolean active = false;
 private static int pageSize = 5;
 private static int pageIndex = 0;
 static long lastRequestTime = 0L;
 static boolean requestInFlight = false;
 static JSONObject[] credentialList = null;
 private static int credentialPage = 0;
 private static int leaderboardError = 0;
 private static JSONObject[] uniqueAccounts = new JSONObject[2];
 private static JSONArray linkArray = new JSONArray();
 private static JSONArray friendSaves = new JSONArray();
 private static byte[][][] euroCupResults = new byte[3][12][4];
 /**
  * Bracket rows: column 0 and 2 hold team ids, 1 and 3 their scores. 15 rows fit 8 + 4 + 2 + 1
  * matches.
  */
 private static byte[][] occupancyTable = new byte[15][4];
 private static int[][][] euroCupScores = new int[4][6][4];
 public static int[][] euroStandings = null;
 public static int[][] euroFixtures = null;
 public static int[][] euroPoints = null;
 public static int[][] euroSchedule = null;
 private static int[][][] euroStats = new int[4][6][5];
 private static int[][] tileTotals = new int[4][6];
 private static int[] tileSums = new int[3];
 private static boolean cupInitialized = false;
 static String cupNameA = null, cupNameB = null;
 private static byte[][][] americaCupResults = new byte[3][6][4];
 private static byte[][] americaCupGroups = new byte[12][4];
 private static int[][][] americaCupScores = new int[4][3][4];
 public static int[][] americaStandings = null;
 public static int[][] americaFixtures = null;
 public static int[][] americaPoints = null;
 private static int[][][] americaStats = new int[4][3][5];
 private static int[][] cupOrder = new int[4][3];
 private static int[] selectedTriple = new int[3];
 public static boolean cupReady = true;
 private static int savedPlayerCount = 0;

 static {
    new HashSet<>();
    Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    new JSONObject();
    int[] menuIds = {3254, 3253, 3252, 2878};
    int[] frameIds = {266, 265, 264, 36};
 }

 public static void openPanel(int screen, int menuLo, int menuHi) {
    panelId = screen;
    // Each group is four consecutive elements, e.g. menuLo 10 hides 10 through 13.
    for (int i = menuLo; i < menuLo + 4; i++) {        MenuLayout.setVisible(screen, i, false);
    }
    // -1 means there is no second group to hide.
    if (menuHi != -1) {
        int end = menuHi;
        end += 4;
        for (int i = menuHi; i < end; i++) {            MenuLayout.setVisible(screen, i, false);
        }
    }
 }
// check whether a team appears in the given round of the cup bracket
 private static boolean isCellTaken(int t, int r, int type) {
    // Bracket rows exist only from round 3 on.
    if (r < 3) {        return false;
    }
    // Type 2 uses the eight-match table, any other type the four-match groups.
    int n = type == 2 ? 8 : 4;
    int start = sumShiftedBits(r, n);
    // Shift binds looser than subtraction, so this is n >> (r - 3). With n 8, rounds 3, 4, 5, 6
    // give 8, 4, 2, 1 rows, and round 7 gives 0.
    int len = n >> r - 3;
    byte[][] byte2 = type == 2 ? occupancyTable : americaCupGroups;
    for (int i = 0; i < len; i++) {        if (t == byte2[start + i][0] || t == byte2[start + i][2]) {            return true;        }
    }
    // Past the last round there are no rows, so the team counts only if it won the row just
    // before. Column 1 is the score of the team in column 0 and column 3 that of column 2; a draw
    // counts for neither.
    if (len == 0) {
        if (t == byte2[start - 1][0] && byte2[start - 1][1] > byte2[start - 1][3] || t == byte2[start - 1][2] && byte2[start - 1][3] > byte2[start - 1][1]) {            return true;        }
    }
    return false;
 }
// save (upload == true) or load the social mail data in the local record store
 public static void syncSocialMail(boolean upload) {
    try {
        new StringBuffer("save/load Social mail,").append(upload);
        Game.logDebug();
        byte[] buf;
        // Load only when not uploading and a record exists. A missing record falls through to
        // packing and saving the current state.
        if (!upload && (buf = Game.loadRecord("GAME_s_m_sav")) != null) {
            Game.recordBuffer = buf;
            unpackMailBox();
        } else {
            packMailBox();
            Game.saveRecord("GAME_s_m_sav", Game.recordBuffer);
        }
        Game.recordBuffer = null;
    } catch (Exception e) {
    }
 } // end syncSocialMail
// detect internet connectivity and return a status code
 public static int connectivityCode(boolean hasMail) {
    int n;
    // Returns 89 when Connectivity reports no network, and 5 when the online check is off or the
    // phone lacks connectivity but a network exists.
    if (!hasMail || !Game.hasConnectivity()) {
        new StringBuffer("checkConnectivity :: checkOnline ::").append(hasMail)
                .append(" false || isPhoneHasConnectivity :: ").append(Game.hasConnectivity()).append(" false");
        Game.logDebug();
        n = !Connectivity.isAvailable() ? 89 : 5;
    } else if (Game.lastResponseTimestamp == 0L) {
        new StringBuffer("checkConnectivity :: cGame.s_lastResponseTimestamp == 0 :: ").append(Game.lastResponseTimestamp);
        Game.logDebug();
        n = 72;
    } else {
        new StringBuffer("checkConnectivity :: cGame.s_lastResponseTimestamp:: ").append(Game.lastResponseTimestamp);
        Game.logDebug();
        retryCount = 0;
        n = 73;
    }
    return n;
 }
 public static boolean isNetConnected(boolean flag) {
    return checkNetConnected(true, true);
 }
// hide the four info rows of screen 38
 private static void resetRows(boolean isCup) {
    for (int k = 53; k <= 56; k++) {        MenuLayout.setVisible(38, k, false);    }
 }
/**
 * Show a popup with the rewards collected from gifts, or a message when there are none.
 */
 private static void showCoinReward(boolean check) {
    if (pendingMedicalKits <= 0 && pendingCoinCount <= 0) {
        if (check) {
            Game.showMessage(2641);
            return;
        } else {
            // Set the return screen before the message so closing it goes back to screen 38.
            MenuLayout.returnScreen = 38;
            Game.showMessage(3092);
            return;
        }
    }
    try {
        int[] rtypes;
        int[] ramounts;
        JSONObject setting_json = new JSONObject();
        setting_json.put("title", Game.getText(2480));
        setting_json.put("message", Game.getText(2597));

        int stype_count = 0;
        if (pendingMedicalKits > 0) stype_count++;
        if (pendingCoinCount > 0) stype_count++;

        // Arrays are sized by how many reward kinds are non-zero.
        rtypes = new int[stype_count];
        ramounts = new int[stype_count];

        int count = 0;
        if (pendingCoinCount > 0) {
            rtypes[count] = Game.rewardTypes[0][0];
            // Each Coin_20K gift is worth 20000 coins, e.g. quantity 3 gives 60000.
            ramounts[count++] = pendingCoinCount * 20000;
        }

        setting_json.put("reward type", rtypes);
        setting_json.put("reward amount", ramounts);

        // Counters are cleared before the popup, so a second call shows the no-reward message.
        pendingMedicalKits = pendingGiftCount = pendingCoinCount = 0;

        Game.showPopup(Game.createPopup(106, setting_json), true);
    }
    catch (Exception ex) {
    }
 }

// collect received gifts: only the selected sender's first gift, or every coin gift when collecting all
 private static void processGifts(boolean manual) throws JSONException
{
    String sender, gift_name;
    int gift_quantity;

    // Clear pending counts so the reward popup reflects this call only.
    pendingMedicalKits = pendingGiftCount = pendingCoinCount = 0;

    if (!manual)
    {
        for (int i = 0; i < credentialArray.length(); ++i)
        {
             sender = credentialArray.optJSONObject(i).optString("sender_credential");

            // Substring match, so any sender credential that contains the selected one is taken.
            if (sender.indexOf(selectedCredential) < 0)
                continue;
                         gift_name = credentialArray.optJSONObject(i).optString("gift_name");
             gift_quantity = credentialArray.optJSONObject(i).optInt("gift_quantity");

            if (gift_name.equals("Medical_Kit"))
            {
                pendingMedicalKits += gift_quantity;

                Inventory.addTokens(gift_quantity);
                Game.trackReward("237701", "", Game.rewardTypes[4][0], gift_quantity);
            }
            else if (gift_name.equals("Coin_20K"))
            {
                pendingCoinCount += gift_quantity;

                Inventory.addCoins(gift_quantity * 20000);
                Game.trackReward("237701", "", Game.rewardTypes[0][0], gift_quantity * 20000);
            }

            // The status dialog and addQuotedSender run only for senders not yet found in
            // credentialsSent.
            if (credentialsSent.indexOf(sender) < 0)
            {
                friendSelect[selectedIndex] = 2;
                showStatusDialog("\"" + sender + "\"", gift_name);
                addQuotedSender(sender);
            }

            // The consumed entry is replaced by an empty object rather than removed, so indices
            // stay stable. Later scans read empty strings and quantity 0 from it.
            credentialArray.put(i, new JSONObject());
                        giftCount -= gift_quantity;
            addGiftSender(sender);

            // At most one gift is collected per call in this branch.
            break;
        }

        // The selected row is marked 1 even when no gift from that sender was found.
        friendStatus[selectedIndex] = 1;
    }
    else
    {
        if (credentialArray.length() == 0) return;

        for (int i = 0; i < credentialArray.length(); ++i)
        {
             sender = credentialArray.optJSONObject(i).optString("sender_credential");
                         gift_name = credentialArray.optJSONObject(i).optString("gift_name");
             gift_quantity = credentialArray.optJSONObject(i).optInt("gift_quantity");

            // Only Coin_20K gifts are credited when collecting all. The sender of every entry is
            // still passed to addGiftSender.
            if (gift_name.equals("Coin_20K"))
            {
                pendingCoinCount += gift_quantity;

                Inventory.addCoins(gift_quantity * 20000);
                Game.trackReward("237701", "", Game.rewardTypes[0][0], gift_quantity * 20000);
            }

            addGiftSender(sender);
        }

int len;

            len = credentialList != null ?credentialList.length : 0;

            if (len > 200)
                len = 200;

            // Rows left in state 2 are set to 1. The count is capped at 200 rows.
            for (int i = 0; i < len; i++)
                {                if (friendStatus[i] == 2)                    friendStatus[i] = 1;            }
    }

    // Persists in both branches, except the early return on an empty list.
    saveMailData();
}

 // read the cached friend leaderboard, requesting a fresh one when it is missing or older than ten minutes
 public static JSONObject[] fetchFriendLeaderboard(boolean refresh) {
    JSONObject[] entries = null;
    leaderboardError = 0;
    try {
        JSONObject cached;
        if (Game.leaderboardCache.has("RF18_FRIEND_LB2")) {
            cached = Game.leaderboardCache.getJSONObject("RF18_FRIEND_LB2");
        } else {
            cached = null;
        }
        // Request a new board only when the cache is missing, has time 0 or is more than 600000 ms
        // (ten minutes) old, and only if refresh is asked and the game is online.
        if ((cached == null || cached.getInt("time") == 0
                || cached.getInt("time") + 600000L < (int) Utils.currentTime()) && refresh && Game.isOnline()) {
            lastRequestTime = Utils.currentTime();
            Game.requestLeaderboard(1);
        }
        // The cached data is returned even while a new request is outstanding; with no cache the
        // result is null.
        if (cached != null) {
            entries = android.support.v4.a.d.d(cached, "data");
        }
    } catch (Exception e) {
        // On any parse error the result stays as built so far and leaderboardError is 2.
        leaderboardError = 2;
    }
    return entries;
 }

 // restore the 5v5 mode save: settings, substitution order and progress
 private static void loadFiveVsFive(boolean reset) {
    Game.recordBuffer = Game.loadSave(false, null, "GAME_mode_5vs5_save");
    FiveVsFive.tactic = Utils.readByte(Game.recordBuffer, 0);
    FiveVsFive.formation = Utils.readByte(Game.recordBuffer, 1);
    FiveVsFive.attemptCount = Utils.readByte(Game.recordBuffer, 2);
    fiveVsFiveStage = Utils.readByte(Game.recordBuffer, 3);
    // Keep the count from before this load: the shift logic below compares it against the new
    // squad size.
    int savedCount = FiveVsFive.playerCount;
    FiveVsFive.playerCount = Game.squadSizes[0];
    savedPlayerCount = Game.squadSizes[0];
    byte slot = 0;
    int offset = 5;
    int order = 0;
    while (slot < 30) {
        byte[] buffer = Game.recordBuffer;
        int next = offset + 1;
        byte value = Utils.readByte(buffer, offset);
        // Saved entries that are not below the current squad size are skipped unless resetting,
        // and only kept entries advance order. The list is thus compacted, not copied slot for
        // slot.
        if (reset || value < (byte) Game.squadSizes[0]) {
            int shift;
            if (!reset) {
                shift = savedCount - Game.squadSizes[0];
            } else {
                shift = 0;
            }
            // When the squad shrank, shift is the difference. Example: savedCount 12 and squad 10
            // give shift 2. Slots 0–7 keep the saved value, slots 8–9 get their own order index,
            // and later slots are dropped.
            if (slot < savedCount - shift) {
                if (slot < Game.squadSizes[0] - shift) {
                    Game.subsOrder[0][order] = value;
                } else {
                    Game.subsOrder[0][order] = (byte) order;
                }
            } else if (slot >= savedCount && slot < Game.squadSizes[0] && reset) {
                Game.subsOrder[0][order] = (byte) order;
            }
            order++;
            order = (byte) order;
        }
        slot++;
        offset = next;
    }
    byte[][] subs = Game.subsOrder;
    int first = 0;
    int duplicate;
    // look for a player listed twice in the substitution order
    outer: while (true) {
        // Any repeated player resets the whole substitution order to 0, 1, 2, … below. The inner
        // loop stops before the last slot, so a duplicate at the last index is not compared.
        if (first >= Game.subsOrder[0].length) {
            duplicate = 0;
            break;
        }
        new StringBuffer("cekcekcek kkkkkkkkkkkkk :").append(first).append(" cGame.s_subs_N[0].length :")
                .append(Game.subsOrder[0].length);
        Game.logDebug();
        int second = (byte) (first + 1);
        while (true) {
            if (second >= Game.subsOrder[0].length - 1) {
                first++;
                first = (byte) first;
                continue outer;
            }
            if (Game.subsOrder[0][first] == Game.subsOrder[0][second]) {
                duplicate = 1;
                break;
            }
            second++;
            second = (byte) second;
        }
        break;
    }
    if (duplicate != 0) {
        for (int i = 0; i < Game.subsOrder[0].length; i++, i = (byte) i) {
            Game.subsOrder[0][i] = (byte) i;
        }
    }
    // After 30 slot bytes starting at offset 5, offset is 35 here, so progress is the int stored
    // from byte 35 on.
    MatchState.progress = Game.readInt(Game.recordBuffer, offset);
 }

 // find the bracket row of the given round that holds the team, or the round's first row
 private static int findPairRow(int team, int round, byte[][] table, int size) {
    int depth = round - 3;
    // Only rounds 3 to 6 have bracket rows; others give -1.
    if (depth >= 0 && depth <= 3) {
        int start = sumShiftedBits(round, size);
        int len = size >> round - 3;
        for (int i = 0; i < len; i++) {
            if (table[start + i][0] == team || table[start + i][2] == team) {
                return start + i;
            }
        }
        // A team missing from the round yields the round's first row, not -1.
        return start;
    }
    return -1;
 }

 // pack year, month and day into one int
 private static int packDate(Calendar calendar) {
    // Packs as year << 16 | month << 8 | day, with month 0-based. Packed values compare in date
    // order, since day and month each fit in 8 bits.
    return (calendar.get(Calendar.YEAR) << 8 | calendar.get(Calendar.MONTH)) << 8 | calendar.get(Calendar.DAY_OF_MONTH);
 }

 private static int resultFrame(boolean enabled, int total, int done) {
    // Disabled gives 434 and fewer than 3 done gives 440. Otherwise the frame is 434 + total −
    // done, e.g. total 5, done 3 → 436.
    return !enabled ? 434 : done < 3 ? 440 : total - done + 434;
 }

 // look up the link keys of the given credentials; returns the response code, or 200 when nothing was sent
 public static int fetchLinkKeys(JSONObject[] entries, boolean addNew) {
    int i = 0;
    int code;
    if (entries == null) {
        code = 200;
    } else {
        linkBuffer.delete(0, linkBuffer.length());
        for (int k = 0; k < entries.length; k++) {
            try {
                JSONObject entry = entries[k];
                // Friend-request entries wrap the credential inside "requester".
                if (entry.has("requester")) {
                    entry = entry.getJSONObject("requester");
                }
                if (entry.has("credential")) {
                    String credential = entry.getString("credential");
                    if (linkBuffer.length() > 1) {
                        linkBuffer.append(",");
                    }
                    linkBuffer.append(credential);
                    // New credentials are registered in knownCredentials, the friend list and
                    // newCredentials together, and only once each.
                    if (addNew && !Game.knownCredentials.has(credential)) {
                        Game.knownCredentials.put(credential, "1");
                        Game.addFriendCredential(credential);
                        Game.newCredentials.put(credential, "1");
                    }
                }
            } catch (Exception e) {}
        }
        // No request is sent unless the buffer holds more than one character and the user is
        // logged in; then 200 is returned as if it succeeded.
        if (linkBuffer.length() > 1 && Game.isLoggedIn()) {
            LinkKeyQuery query = new LinkKeyQuery();
            query.setCredentials(linkBuffer.toString());
            query.setFields("credential,_linkKey");
            Game.sendRequest(Game.socialClient.storage().query(query, "get_linkKey", Game.accessToken), "get_linkKey");
            try {
                JSONObject[] results = android.support.v4.a.d.d(new JSONObject(Game.getResponse(Game.responseBuffer)), "json");
                linkBuffer.delete(0, linkBuffer.length());
                for (; i < results.length; i++) {
                    try {
                        if (results[i].has("_linkKey") && results[i].has("credential")) {
                            String credential = results[i].getString("credential");
                            JSONObject linkKey = results[i].getJSONObject("_linkKey");
                            linkedKeys.put(credential, "1");
                            storeLinkKey(credential, linkKey);
                        }
                    } catch (Exception e) {}
                }
            } catch (Exception e) {}
            // The response code is read even when parsing the reply failed.
            code = Game.getResponseCode();
        } else {
            code = 200;
        }
    }
    return code;
 }

 private static String roundLabel(int round, boolean finished, boolean shortText, int lastRound) {
    int longId = 2506;
    int shortId = 410;
    // Finished last round uses 2509/2512 and finished earlier round 2507/410. Open round 3 uses
    // 2506/2511, open rounds at or past lastRound 2508/2511, and other rounds 2506/410.
    if (finished) {
        if (round == lastRound) {
            shortId = 2512;
            longId = 2509;
        } else {
            longId = 2507;
        }
    } else if (round == 3) {
        shortId = 2511;
    } else if (round >= lastRound) {
        longId = 2508;
        shortId = 2511;
    }
    return Game.getText(!shortText ? longId : shortId);
 }

 // draw the element's highlighted or normal frame at its layout position plus the offset
 static void paintHighlight(int screen, int element, int dx, int dy, boolean highlighted) {
    // Layout params 2 and 3 are the position, 5 the sprite, 8 the highlighted frame and 6 the
    // normal frame.
    int x = MenuLayout.getParam(screen, element, 2) + dx;
    int y = MenuLayout.getParam(screen, element, 3) + dy;
    short sprite = MenuLayout.getParam(screen, element, 5);
    short frameOn = MenuLayout.getParam(screen, element, 8);
    short frameOff = MenuLayout.getParam(screen, element, 6);
    if (highlighted) {
        MenuLayout.sprites[sprite].paintFrame(frameOn, 0, x, y);
    } else {
        MenuLayout.sprites[sprite].paintFrame(frameOff, 0, x, y);
    }
 }
}
