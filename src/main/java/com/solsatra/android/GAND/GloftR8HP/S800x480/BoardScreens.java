package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.online.social.SocialSession;
import com.solsatra.sdk.tracking.Tracker;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements SaveKeys, CheatStrings, LookupTables, Resettable, IdTables, SizeConstants, Focusable, MaskTable, ScriptTable {
 public static GameState gameInstance;
 private static int socialCursor;
 private static int socialScroll;
 private static int socialItemCount;
 private static int socialTab;
 private static int panelId;
 private static int panelState;
 private static JSONObject giftStates;
 // customer care array
 private static String[] careTitles, careTexts, careCodes, careTags;
 public static boolean socialReady;
 static String selectedCredential;
 private static int selectedIndex;
 private static String messageTitle;
 private static String messageBody;
 //Tab index
 private static int tabIndex;
 private static int selectedCount;
 private static int credentialCount;
 static byte[] mailData;
 private static int scoreA, scoreB;
 /**
  * Rows for the group screen: either one round of euroCupResults or a slice of euroCupGroups.
  */
 // dùng để giới hạn khoảng cuộn
 private static byte[][] activeBoard;
 private static int minRow, minCol;
 private static int[] pairIndex;
 private static Counter[] counterArray;
 private static Counter counterSlot;
 private static int counterIndex;
 static String cupTitleA, cupTitleB;
 public static short leagueCode;
 public static byte cupRound;
 public static boolean cupStarted;
 private static int cupScoreHome, cupScoreAway;
 public static Counter[][] cupCounters;
 private static JSONObject friendLeaderboard, friendProfile;
 private static int leaderboardRank;
 public static byte euroCupResult, drawFlag;
 public static boolean euroCupStarted;
 private static int euroScoreHome, euroScoreAway;
 public static Counter[][] euroCounters;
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
 private static int cloudResponseCode = -1, accountCheckResult = -1;
 public static String cloudMessage = null;
 public static boolean needReloadAfterLogin = false;
 public static boolean loginPending = false;
 public static String loginCredential = null;
 public static JSONArray anonymousCredentials = null;
 public static JSONArray facebookCredentials = null;
 private static int cloudStatusCode = -1;
 public static JSONObject linkProfile = null;
 static int visibleRows = 6;
 private static boolean awaitingInput = true;
 public static String defaultTag = "fAdded";
 private static JSONObject[] friendList = null;
 public static int friendPageSize = 5;
 private static boolean listLoaded = false;
 private static int lastListFetchTime = 0, pendingMedicalKits = 0, pendingGiftCount = 0, pendingCoinCount = 0;
 public static boolean needsReload = true;
 private static long reloadTime = 0L;
 private static String credentialsReceived = "", credentialsSent = "";
 private static int sortMode = 2;
 //Select all buttons
 private static boolean allSelected = false;
 private static byte[] friendStatus = new byte[100];
 //Per-friend selection and status flags
 private static byte[] friendSelect = new byte[100];
 private static int friendSelectCount = 0;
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
 /**
  * Indexed as [round 0..2][match 0..11][field 0..3].
  */
 private static byte[][][] euroCupResults = new byte[3][12][4];
 /**
  * Bracket rows: column 0 and 2 hold team ids, 1 and 3 their scores. 15 rows fit 8 + 4 + 2 + 1
  * matches.
  */
 private static byte[][] euroCupGroups = new byte[15][4];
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
 // America Cup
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
 // name given in the name entry of type 4 (layer 24), and the start text of that entry
 static String tournamentName = "";
 // amount that a confirmed popup 100 on the main menu adds to counter 1; -1 once used
 static int pendingBonus;
 // set to 3 before the match screens 136 to 138 are opened
 static int savedSlot;
 // coin totals before and after the rewards shown on layer 70, and its two reward counters
 static Counter coinsBefore, coinsAfter, rewardCounter, bonusCounter;
 // "id" of the cloud info that led to account state 17 (mandatory cloud restore)
 static String cloudItemId;

 static {
    new HashSet<>();
    Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    new JSONObject();
    int[] menuIds = {3254, 3253, 3252, 2878};
    int[] frameIds = {266, 265, 264, 36};
 }

 // the formation that a new quick or arena match starts from
 public static int defaultFormation;

 // Whether layouts draw their elements whole, off the display too: with popups set, while a popup
 // shows over the screen.
 public static boolean isShowing(boolean popups) {
    return popups && GameState.isPopupOpen();
 }

 // the season, from the match type choice: its hub, or where the season stands
 public static void showSeasonMap() {
    AbilityScreen.resumeSeason();
 }

 // a team id that is not valid (below 0) folded into the range of the teams
 public static int mapTeamId(int teamId) {
    return GameState.teamCount > 0 ? (teamId % GameState.teamCount + GameState.teamCount) % GameState.teamCount : 0;
 }

 public static void openPanel(int screen, int menuLo, int menuHi) {
    panelId = screen;
    // Each group is four consecutive elements, e.g. menuLo 10 hides 10 through 13.
    for (int i = menuLo; i < menuLo + 4; i++) {        DrawUtil.setVisible(screen, i, false);
    }
    // -1 means there is no second group to hide.
    if (menuHi != -1) {
        int end = menuHi;
        end += 4;
        for (int i = menuHi; i < end; i++) {            DrawUtil.setVisible(screen, i, false);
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
    byte[][] byte2 = type == 2 ? euroCupGroups : americaCupGroups;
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
        GameState.debugLog();
        byte[] buf;
        // Load only when not uploading and a record exists. A missing record falls through to
        // packing and saving the current state.
        if (!upload && (buf = GameState.loadRecord("GAME_s_m_sav")) != null) {
            GameState.recordBuffer = buf;
            unpackMailBox();
        } else {
            packMailBox();
            GameState.saveRecord("GAME_s_m_sav", GameState.recordBuffer);
        }
        GameState.recordBuffer = null;
    } catch (Exception e) {
    }
 } // end syncSocialMail
// detect internet connectivity and return a status code
 public static int connectivityCode(boolean hasMail) {
    int n;
    // Returns 89 when Connectivity reports no network, and 5 when the online check is off or the
    // phone lacks connectivity but a network exists.
    if (!hasMail || !GameState.isOnline()) {
        new StringBuffer("checkConnectivity :: checkOnline ::").append(hasMail)
                .append(" false || isPhoneHasConnectivity :: ").append(GameState.isOnline()).append(" false");
        GameState.debugLog();
        n = !Connectivity.isAvailable() ? 89 : 5;
    } else if (GameState.lastResponseTimestamp == 0L) {
        new StringBuffer("checkConnectivity :: cGame.s_lastResponseTimestamp == 0 :: ").append(GameState.lastResponseTimestamp);
        GameState.debugLog();
        n = 72;
    } else {
        new StringBuffer("checkConnectivity :: cGame.s_lastResponseTimestamp:: ").append(GameState.lastResponseTimestamp);
        GameState.debugLog();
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
    for (int k = 53; k <= 56; k++) {        DrawUtil.setVisible(38, k, false);    }
 }
/**
 * Show a popup with the rewards collected from gifts, or a message when there are none.
 */
 private static void showCoinReward(boolean check) {
    if (pendingMedicalKits <= 0 && pendingCoinCount <= 0) {
        if (check) {
            GameState.showMessage(2641);
            return;
        } else {
            // Set the return screen before the message so closing it goes back to screen 38.
            GameState.returnScreen = 38;
            GameState.showMessage(3092);
            return;
        }
    }
    try {
        int[] rtypes;
        int[] ramounts;
        JSONObject setting_json = new JSONObject();
        setting_json.put("title", GameState.getText(2480));
        setting_json.put("message", GameState.getText(2597));

        int stype_count = 0;
        if (pendingMedicalKits > 0) stype_count++;
        if (pendingCoinCount > 0) stype_count++;

        // Arrays are sized by how many reward kinds are non-zero.
        rtypes = new int[stype_count];
        ramounts = new int[stype_count];

        int count = 0;
        if (pendingCoinCount > 0) {
            rtypes[count] = GameState.rewardTypes[0][0];
            // Each Coin_20K gift is worth 20000 coins, e.g. quantity 3 gives 60000.
            ramounts[count++] = pendingCoinCount * 20000;
        }

        setting_json.put("reward type", rtypes);
        setting_json.put("reward amount", ramounts);

        // Counters are cleared before the popup, so a second call shows the no-reward message.
        pendingMedicalKits = pendingGiftCount = pendingCoinCount = 0;

        GameState.showPopup(GameState.createMessage(106, setting_json), true);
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

                CurrencyStore.addTokens(gift_quantity);
                GameState.trackEvent("237701", "", GameState.rewardTypes[4][0], gift_quantity);
            }
            else if (gift_name.equals("Coin_20K"))
            {
                pendingCoinCount += gift_quantity;

                CurrencyStore.addCoins(gift_quantity * 20000);
                GameState.trackEvent("237701", "", GameState.rewardTypes[0][0], gift_quantity * 20000);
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

                CurrencyStore.addCoins(gift_quantity * 20000);
                GameState.trackEvent("237701", "", GameState.rewardTypes[0][0], gift_quantity * 20000);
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
        if (GameState.leaderboardCache.has("RF18_FRIEND_LB2")) {
            cached = GameState.leaderboardCache.getJSONObject("RF18_FRIEND_LB2");
        } else {
            cached = null;
        }
        // Request a new board only when the cache is missing, has time 0 or is more than 600000 ms
        // (ten minutes) old, and only if refresh is asked and the game is online.
        if ((cached == null || cached.getInt("time") == 0
                || cached.getInt("time") + 600000L < (int) Platform.currentTimeMillis()) && refresh && GameState.isOnline()) {
            lastRequestTime = Platform.currentTimeMillis();
            GameState.requestLeaderboard(1);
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
    GameState.recordBuffer = GameState.accessRecord(false, null, "GAME_mode_5vs5_save");
    BoardScreens.mode5v5Team = Platform.readByte(GameState.recordBuffer, 0);
    BoardScreens.mode5v5Opponent = Platform.readByte(GameState.recordBuffer, 1);
    BoardScreens.mode5v5Difficulty = Platform.readByte(GameState.recordBuffer, 2);
    mode5v5Stage = Platform.readByte(GameState.recordBuffer, 3);
    // Keep the count from before this load: the shift logic below compares it against the new
    // squad size.
    int savedCount = BoardScreens.PLAYER_NUM;
    BoardScreens.PLAYER_NUM = GameState.squadSizes[0];
    savedPlayerCount = GameState.squadSizes[0];
    byte slot = 0;
    int offset = 5;
    int order = 0;
    while (slot < 30) {
        byte[] buffer = GameState.recordBuffer;
        int next = offset + 1;
        byte value = Platform.readByte(buffer, offset);
        // Saved entries that are not below the current squad size are skipped unless resetting,
        // and only kept entries advance order. The list is thus compacted, not copied slot for
        // slot.
        if (reset || value < (byte) GameState.squadSizes[0]) {
            int shift;
            if (!reset) {
                shift = savedCount - GameState.squadSizes[0];
            } else {
                shift = 0;
            }
            // When the squad shrank, shift is the difference. Example: savedCount 12 and squad 10
            // give shift 2. Slots 0–7 keep the saved value, slots 8–9 get their own order index,
            // and later slots are dropped.
            if (slot < savedCount - shift) {
                if (slot < GameState.squadSizes[0] - shift) {
                    GameState.lineups[0][order] = value;
                } else {
                    GameState.lineups[0][order] = (byte) order;
                }
            } else if (slot >= savedCount && slot < GameState.squadSizes[0] && reset) {
                GameState.lineups[0][order] = (byte) order;
            }
            order++;
            order = (byte) order;
        }
        slot++;
        offset = next;
    }
    byte[][] subs = GameState.lineups;
    int first = 0;
    int duplicate;
    // look for a player listed twice in the substitution order
    outer: while (true) {
        // Any repeated player resets the whole substitution order to 0, 1, 2, … below. The inner
        // loop stops before the last slot, so a duplicate at the last index is not compared.
        if (first >= GameState.lineups[0].length) {
            duplicate = 0;
            break;
        }
        new StringBuffer("cekcekcek kkkkkkkkkkkkk :").append(first).append(" cGame.s_subs_N[0].length :")
                .append(GameState.lineups[0].length);
        GameState.debugLog();
        int second = (byte) (first + 1);
        while (true) {
            if (second >= GameState.lineups[0].length - 1) {
                first++;
                first = (byte) first;
                continue outer;
            }
            if (GameState.lineups[0][first] == GameState.lineups[0][second]) {
                duplicate = 1;
                break;
            }
            second++;
            second = (byte) second;
        }
        break;
    }
    if (duplicate != 0) {
        for (int i = 0; i < GameState.lineups[0].length; i++, i = (byte) i) {
            GameState.lineups[0][i] = (byte) i;
        }
    }
    // After 30 slot bytes starting at offset 5, offset is 35 here, so progress is the int stored
    // from byte 35 on.
    BoardScreens.totalScore = GameState.readInt(GameState.recordBuffer, offset);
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
                    if (addNew && !GameState.knownCredentials.has(credential)) {
                        GameState.knownCredentials.put(credential, "1");
                        GameState.addFriendCredential(credential);
                        GameState.newCredentials.put(credential, "1");
                    }
                }
            } catch (Exception e) {}
        }
        // No request is sent unless the buffer holds more than one character and the user is
        // logged in; then 200 is returned as if it succeeded.
        if (linkBuffer.length() > 1 && GameState.isLoggedIn()) {
            LinkKeyQuery query = new LinkKeyQuery();
            query.setCredentials(linkBuffer.toString());
            query.setFields("credential,_linkKey");
            GameState.sendRequest(GameState.socialClient.storage().send(query, "get_linkKey", GameState.requestListener), "get_linkKey");
            try {
                JSONObject[] results = android.support.v4.a.d.d(new JSONObject(GameState.getResponse(GameState.responseBuffer)), "json");
                linkBuffer.delete(0, linkBuffer.length());
                for (; i < results.length; i++) {
                    try {
                        if (results[i].has("_linkKey") && results[i].has("credential")) {
                            String credential = results[i].getString("credential");
                            JSONObject linkKey = results[i].getJSONObject("_linkKey");
                            linkedKeys.put(credential, "1");
                            storeFacebookLink(credential, linkKey);
                        }
                    } catch (Exception e) {}
                }
            } catch (Exception e) {}
            // The response code is read even when parsing the reply failed.
            code = GameState.getLastStatus();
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
    return GameState.getText(!shortText ? longId : shortId);
 }

 // draw the element's highlighted or normal frame at its layout position plus the offset
 static void paintHighlight(int screen, int element, int dx, int dy, boolean highlighted) {
    // Layout params 2 and 3 are the position, 5 the sprite, 8 the highlighted frame and 6 the
    // normal frame.
    int x = DrawUtil.getField(screen, element, 2) + dx;
    int y = DrawUtil.getField(screen, element, 3) + dy;
    short sprite = DrawUtil.getField(screen, element, 5);
    short frameOn = DrawUtil.getField(screen, element, 8);
    short frameOff = DrawUtil.getField(screen, element, 6);
    if (highlighted) {
        DrawUtil.sprites[sprite].drawFrame(frameOn, x, y);
    } else {
        DrawUtil.sprites[sprite].drawFrame(frameOff, x, y);
    }
 }

   private static int mailCount;
   private static String[] firstColumn;
   private static String[] secondColumn;
   private static String[] thirdColumn;
   private static String[] fourthColumn;
   private static int mailListOffset;
   /**
    * Holds at most 100 mails, ordered by packed date with the newest first.
    */
   private static JSONObject[] mails = new JSONObject[100];
   private static boolean trainingPointsChanged;
   public static int[] pendingCardTypes;
   public static Set[] pendingCardSets;
   public static int pendingCardCount;
   public static boolean hasPendingCards;
   private static int highlightCount;
   /**
    * Holds triples of x, y and signed width written by layoutText.
    */
   private static int[] highlightCoords;

   public static JSONObject[] collectUniqueAccounts(JSONObject[] accounts) {
      String seenCredentials = "";
      String indices = "";
      if(accounts == null) {
         return null;
      } else {
         try {
            for(int i = 0; i < accounts.length; ++i) {
               // Keeps the first account for each credential, in input order. A credential counts
               // as seen if its text occurs anywhere in the comma-joined list.
               if(seenCredentials.indexOf(accounts[i].getString("credential")) < 0) {
                  StringBuffer buffer = new StringBuffer();
                  buffer.append(indices);
                  buffer.append(i);
                  buffer.append(",");
                  indices = buffer.toString();
                  buffer = new StringBuffer();
                  buffer.append(seenCredentials);
                  buffer.append(accounts[i].getString("credential"));
                  buffer.append(",");
                  seenCredentials = buffer.toString();
               }
            }

            // This also covers an empty input array.
            if(indices.equals("")) {
               return null;
            }
         } catch(JSONException e) {
            return null;
         }

         String[] parts = indices.split(",");
         // The returned array is a shared field that is reused when the size matches, so a later
         // call overwrites what an earlier caller holds.
         if(uniqueAccounts.length != parts.length) {
            uniqueAccounts = new JSONObject[parts.length];
         }

         for(int i = 0; i < parts.length; ++i) {
            uniqueAccounts[i] = accounts[Integer.parseInt(parts[i])];
         }

         return uniqueAccounts;
      }
   }

   /**
    * The four columns are parallel arrays, so index must be valid in all four.
    */
   private static void storeEntry(int index, String first, String second, String third, String fourth) {
      firstColumn[index] = first;
      secondColumn[index] = second;
      thirdColumn[index] = third;
      fourthColumn[index] = fourth;
   }

   public static void createMail(int mailType, int titleTemplate, int contentTemplate, String[] contentParams, int extraParam, int bonus, int bonusType, int extraFlag, int timestamp, int infoTime, JSONObject extraData) {
      int[] dateParts = utcDateParts(timestamp);
      // The parts are packed as decimal pairs: [0] % 100, then [1], then [2]. So 13, 5, 9 gives
      // 130509, and later dates compare as larger integers.
      int mailDate = dateParts[2] + dateParts[1] * 100 + dateParts[0] % 100 * 10000;
      JSONObject mail = new JSONObject();

      try {
         mail.put("mail_state", 1);
         mail.put("mail_type", mailType);
         mail.put("mail_title_template", titleTemplate);
         mail.put("mail_content_template", contentTemplate);
         mail.put("mail_bonus", bonus);
         mail.put("mail_bonus_type", bonusType);
         mail.put("mail_time", mailDate);
         mail.put("mail_bonus_state", 0);
         mail.put("mail_info_time", infoTime);
         mail.put("mail_priority", 0);
         mail.put("mail_detail_time", getTotalTime());
         mail.put("mail_jump_target", 0);
         JSONArray params = new JSONArray();

         for(int i = 0; i < contentParams.length; ++i) {
            params.put(contentParams[i]);
         }

         mail.put("mail_content_param", params);
         int slot = -1;

         // Mails are kept newest first; find the first free or older slot.
         for(int i = 0; i < mails.length; ++i) {
            if(mails[i] == null) {
               slot = i;
               break;
            }

            // Only strictly older mails give up their slot, so a mail with the same packed date
            // goes after the ones already stored for that date.
            if(mails[i].getInt("mail_time") < mailDate) {
               slot = i;
               break;
            }
         }

         // If all 100 slots hold mails of the same or a newer date, no slot is found and the mail
         // is dropped. The mail state is still synced below.
         if(slot != -1) {
            // The last slot is simply overwritten, since nothing after it needs to move.
            if(slot == mails.length - 1) {
               mails[slot] = mail;
               ++mailCount;
               if(mailCount > mails.length) {
                  mailCount = mails.length;
               }
            } else {
               // Entries shift down from the end, but the entry at the last index is never copied,
               // so a full list loses its last mail.
               for(int i = mailCount - 1; i >= slot; --i) {
                  if(i != mails.length - 1 && mails[i] != null) {
                     mails[i + 1] = mails[i];
                  }
               }

               mails[slot] = mail;
               ++mailCount;
               // mailCount never exceeds the array capacity of 100.
               if(mailCount > mails.length) {
                  mailCount = mails.length;
               }
            }
         }
      } catch (JSONException e) {
         ;
      }

      StringBuffer log = new StringBuffer();
      log.append("++++++   CreateMail +++++++");
      log.append(mail.toString());
      GameState.debugLog();
      syncSocialMail(true);
      // The list offset is reset only while screen 82 is showing.
      if(GameState.screenState == 82) {
         mailListOffset = 0;
      }

   }

   public static void drawBitmap(int group, int element, byte[] image, int flags) {
      // A null image draws nothing.
      if(image != null) {
         drawBitmapAt(group, element, image, 0, 0, flags);
      }

   }

   public static void drawBitmapAt(int group, int element, byte[] image, int offsetX, int offsetY, int flags) {
      int x = DrawUtil.getField(group, element, 2) + offsetX;
      int y = DrawUtil.getField(group, element, 3) + offsetY;
      if(GameState.language == 17 && DrawUtil.getField(group, element, 17) == 1) {
         // The alternate x is written back into element parameter 2, so later reads of that
         // parameter see it too. The y value comes from parameter 19 instead of 3.
         DrawUtil.setField(group, element, 2, DrawUtil.getField(group, element, 18));
         x = DrawUtil.getField(group, element, 2) + offsetX;
         y = DrawUtil.getField(group, element, 19) + offsetY;
      }

      AbilityScreen.drawRingBytes(x, y, image, flags);
   }

   // Records x, y and signed width of every line where the keyword appears.
   private static void layoutText(short[] lines, int elementId, String text, String keyword) {
      // Only the first occurrence of keyword is located, so later repeats in text are not marked.
      int keywordPos = text.indexOf(keyword);
      if(keywordPos != -1) {
         byte mirrored;
         if(GameState.language == 17) {
            mirrored = 1;
         } else {
            mirrored = 0;
         }

         byte shiftLabels;
         if(GameState.language == 7) {
            shiftLabels = 1;
         } else {
            shiftLabels = 0;
         }

         short left = DrawUtil.getField(33, 27, 2);
         short top = DrawUtil.getField(33, 27, 3);
         short fontId = DrawUtil.getField(33, 27, 7);
         short width = DrawUtil.getField(33, 27, 5);
         short anchorId = DrawUtil.getField(33, 27, 9);
         int right = left + width;
         int count = GameFont.lineCount(lines);
         // This is the unscaled step between wrapped lines. The y calculation multiplies it by the
         // font scale and by the line index.
         int lineStep = GameState.fonts[fontId].getLineHeight() + GameState.fonts[fontId].getLineSpacing();

         for(int line = 0; line < count; ++line) {
            int start = GameFont.lineStart(lines, line);
            int length = GameFont.lineLength(lines, line);
            int lineWidth = GameFont.lineWidth(lines, line);
            int offset = keywordPos - start;
            if(offset >= 0 && offset < length) {
               GameState.fonts[fontId].measure(text.substring(start, keywordPos));
               int prefixWidth = (int)(GameFont.getLastWidth() * GameState.fontScales[fontId] / Platform.fontScaleBase);
               GameState.fonts[fontId].measure(keyword);
               int keywordWidth = (int)(GameFont.getLastWidth() * GameState.fontScales[fontId] / Platform.fontScaleBase);
               int x = prefixWidth + left;
               int y = (int)(lineStep * (GameState.fontScales[fontId] / Platform.fontScaleBase)) * line + top;
               if((TemplateFlags.anchors[anchorId] & 1) != 0) {
                  // The shift applies to the whole difference and += applies last, so x moves by
                  // half the unused width. A 300 wide box with a 200 wide scaled line moves x
                  // right by 50.
                  x += width - (int)(lineWidth * (GameState.fontScales[fontId] / Platform.fontScaleBase)) >> 1;
               }

               if(mirrored != 0) {
                  // This reflects x inside the box as left + right - x, which makes x the
                  // keyword's right edge. With left 100, right 400 and x 150, x becomes 350.
                  x = right - x + left;
               }

               if(mirrored != 0) {
                  // The box starts 10 before the keyword and is 20 wider, leaving 10 on each side.
                  // When mirrored, x is the right edge, so the keyword width is subtracted first.
                  DrawUtil.setField(33, elementId, 2, x - keywordWidth - 10);
               } else {
                  DrawUtil.setField(33, elementId, 2, x - 10);
               }

               DrawUtil.setField(33, elementId, 3, y);
               DrawUtil.setField(33, elementId, 5, keywordWidth + 20);
               // These nudges run after the element box is set, so they move only the stored
               // underline and not the element.
               if(shiftLabels != 0) {
                  if(keyword.compareTo(GameState.getText(2049)) == 0) {
                     if(ScreenMetrics.screenWidth != 480) {
                        x -= 5;
                     }
                  } else if(keyword.compareTo(GameState.getText(2148)) == 0) {
                     if(ScreenMetrics.screenWidth != 480) {
                        x -= 10;
                     }
                  } else if(keyword.compareTo(GameState.getText(2418)) == 0 && ScreenMetrics.screenWidth != 480) {
                     x -= 18;
                  }
               }

               // Each hit appends three values: x, y and width. highlightCoords must hold three
               // values for every wrapped line the keyword can fall on.
               highlightCoords[highlightCount++] = x;
               // The underline sits 2 below the scaled height of this line.
               highlightCoords[highlightCount++] = y + (int)(GameState.fonts[fontId].getLineHeight() * (GameState.fontScales[fontId] / Platform.fontScaleBase)) + 2;
               if(mirrored != 0) {
                  // A negative width means the underline runs leftward from x in mirrored layouts.
                  highlightCoords[highlightCount++] = -keywordWidth;
               } else {
                  highlightCoords[highlightCount++] = keywordWidth;
               }
            }
         }
      }

   }

   public static void sendCredentialRequest(int template, String body, String credential) {
      boolean multiple = false;
      // Only template 16 sets the multiple flag.
      switch(template) {
      case 16:
         multiple = true;
         break;
      default:
      }

      try {
         if(body == null) {
            // A null body is sent as an empty string.
            body = "";
         }

         JSONObject request = new JSONObject();
         request.put("multiple", multiple);
         request.put("credential", credential);
         request.put("body", body);
         StringBuffer buffer = new StringBuffer();
         buffer.append(template);
         // Both attachment and template carry the template number as text.
         request.put("attachment", buffer.toString());
         buffer = new StringBuffer();
         buffer.append(template);
         request.put("template", buffer.toString());
         GameState.sendRequest(9, request);
         buffer = new StringBuffer();
         buffer.append("niceeeeeeeeeeeeeeeeeeeeee 4444444444444444444444444444 args=");
         buffer.append(request);
         GameState.debugLog();
      } catch (Exception e) {
         ;
      }

   }

   private static void addGiftCard(int cardType, Set cardSet) {
      StringBuffer log = new StringBuffer();
      log.append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@   ADDING CC GIFT CARD  ");
      log.append(pendingCardCount);
      GameState.debugLog();
      if(!FormationScreen.busy) {
         placeGiftCard(cardType, cardSet, 0);
         PagedListState.show(3427, null, 0);
         GameState.debugLog();
      } else {
         pendingCardTypes[pendingCardCount] = cardType;
         pendingCardSets[pendingCardCount] = cardSet;
         hasPendingCards = true;
         log = new StringBuffer();
         log.append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@   PENDING THIS CARD GIFT ");
         log.append(pendingCardCount);
         GameState.debugLog();
      }

      // The count grows for every card, placed or queued. Queued cards therefore sit at their
      // position in the overall sequence, and the slots of cards placed at once stay unset.
      ++pendingCardCount;
   }

   public static void placeGiftCard(int cardType, Set cardSet, int position) {
      byte[] card = AbilityScreen.pickPlayers(cardType, cardSet, 0, 0);
      if(card != null) {
         card[95] = 1;
         int option = AbilityScreen.dialogOptions[1];
         AbilityScreen.addNewPlayer(card, AbilityScreen.getPlayerName(GameState.slotValue(option)), GameState.slotValue(option), position);
         // The offset is option << 1 because each entry is a two-byte short. The entry is set to
         // -1 once the card is placed.
         Platform.writeShort(GameState.slotBuffer, option << 1, (short)(-1));
         if(cardType == 8) {
            PagedListState.markNew(position);
         }
      } else {
         byte[] fallback = AbilityScreen.buildDialogBytes(cardType, 0);
         fallback[95] = 1;
         AbilityScreen.restoreTeamRecord(fallback, position);
         if(cardType == 8) {
            PagedListState.markNew(position);
         }
      }

   }

   /**
    * Gift names not listed here are ignored. Card gifts go through addGiftCard one card at a time,
    * with cardSet passed along unchanged.
    */
   private static void applyGift(String giftName, int amount, Set cardSet) {
      int given = 0;
      StringBuffer log = new StringBuffer();
      log.append("applyGift: gift_name ");
      log.append(giftName);
      log.append(" gift_value ");
      log.append(amount);
      GameState.debugLog();
      if("reset_Coins".equals(giftName)) {
         // A negative amount sets the balance to zero.
         if(amount < 0) {
            CurrencyStore.setAmount(0);
         } else {
            CurrencyStore.setAmount(amount);
         }

      } else if("reset_Season_Division".equals(giftName)) {
         // The target division is 10 - amount; for example, amount 3 asks for division 7. Amounts
         // of 10 or more restart from division 0.
         if(10 - amount <= 0) {
            AbilityScreen.setDivision(0);
            AbilityScreen.clearEntrys();
            AbilityScreen.restartSeason();
            AbilityScreen.dayOrder[19] = 19;
         } else {
            int division = 10 - amount;
            // A computed division above getLevel() is ignored and nothing changes.
            if(division <= AbilityScreen.getLevel()) {
               AbilityScreen.setDivision(division);
               AbilityScreen.dayOrder[9] = 19;
               AbilityScreen.clearEntrys();
               AbilityScreen.initRankTables();
               AbilityScreen.restartSeason();
               AbilityScreen.dayOrder[19] = 19;
            }
         }

      } else if("reset_Player_Team".equals(giftName)) {
         AbilityScreen.resetMyTeam();
         AbilityScreen.lockSeason();
         assignPlayerName();
         AbilityScreen.rebuildRoster();
         AbilityScreen.titleText = AbilityScreen.formatShortName(AbilityScreen.bannerText);
         AbilityScreen.hintText = AbilityScreen.buildHeaderText();
         AbilityScreen.writeRosterText(AbilityScreen.titleText, 12, 22);
         AbilityScreen.writeRosterText(AbilityScreen.hintText, 3, 34);
         AbilityScreen.applyHeaderSize(AbilityScreen.headerSize);
         AbilityScreen.saveMyTeam();
         AbilityScreen.saveMyTeam();
         AbilityScreen.slotIds = null;
         AbilityScreen.scores = null;
         AbilityScreen.addLevelTime(0, 20);
         AbilityScreen.saveMyTeam();
      } else if("reset_Profile".equals(giftName)) {
         resetGameData();
      } else if("give_Coins".equals(giftName)) {
         CurrencyStore.getBalance(0);
         CurrencyStore.adjustCurrency(0, amount, true);
         GameState.refreshLayer(34);
      } else if("give_Training_Point".equals(giftName)) {
         int points = AbilityScreen.getBaseTime();
         // The result is clamped at zero: with 5 points and amount -8, only 5 are removed.
         if(amount < 0 && points + amount < 0) {
            AbilityScreen.addLevelTime(0, -points);
         } else {
            AbilityScreen.addLevelTime(0, amount);
         }

         trainingPointsChanged = true;
      } else if("give_Gold_Player_Card".equals(giftName)) {
         while(given < amount) {
            // Rolls above 7 are counted as type 7.
            int cardType = MathUtil.randomRange(5, 8);
            if(cardType > 7) {
               cardType = 7;
            }

            addGiftCard(cardType, cardSet);
            ++given;
         }
      } else if("give_Silver_Player_Card".equals(giftName)) {
         for(int i = 0; i < amount; ++i) {
            int roll = MathUtil.randomRange(0, 10);
            byte cardType;
            // A roll of 0 to 1 gives type 4, 2 to 6 gives type 5, 7 to 8 gives type 6, and
            // anything higher gives type 7.
            if(roll <= 1) {
               cardType = 4;
            } else if(roll >= 2 && roll <= 6) {
               cardType = 5;
            } else if(roll >= 7 && roll <= 8) {
               cardType = 6;
            } else {
               cardType = 7;
            }

            addGiftCard(cardType, cardSet);
         }
      } else if("give_Black_Player_Card".equals(giftName)) {
         while(given < amount) {
            addGiftCard(8, cardSet);
            ++given;
         }
      } else if("give_Normal_Player_Card".equals(giftName)) {
         for(int i = 0; i < amount; ++i) {
            int cardType = MathUtil.randomRange(1, 6);
            // Rolls above 5 are counted as type 5.
            if(cardType > 5) {
               cardType = 5;
            }

            addGiftCard(cardType, cardSet);
         }
      }
   }

   public static void storeFacebookLink(String key, JSONObject account) {
      // The account must have an "anonymous" field. A link is stored only when Facebook is enabled
      // and the account has a "facebook" id, and it is stored as "facebook:" plus that id.
      if(key != null && account != null && account.has("anonymous")) {
         try {
            if(GameState.isSocialAvailable() && account.has("facebook")) {
               StringBuffer link = new StringBuffer();
               link.append("facebook:");
               link.append(account.getString("facebook"));
               anonymousLinks.put(key, link.toString());
            }
         } catch (JSONException e) {
            ;
         }

      }
   }

   public static boolean resolveCredential(String credential) throws JSONException {
      boolean accepted = false;
      if(GameState.friends.has(credential)) {
         DrawUtil.setVisible(panelId, slotBase, true);
      } else if(FormationScreen.challengeStates.has(credential)) {
         // Only state 4 is accepted here: it is removed from requestStates and the call returns
         // true.
         if(FormationScreen.challengeStates.getInt(credential) != 0 && FormationScreen.challengeStates.getInt(credential) == 4) {
            FormationScreen.challengeStates.remove(credential);
            DrawUtil.setVisible(panelId, slotAltB, true);
            accepted = true;
         } else {
            DrawUtil.setVisible(panelId, slotAltA, true);
         }
      }

      boolean canAdd;
      if(!FormationScreen.challengeStates.has(credential) && !GameState.friends.has(credential)) {
         canAdd = true;
      } else {
         canAdd = false;
      }

      // These final calls decide the add button and label on every path, overriding the add button
      // set above. Both show only when the credential is in neither map.
      DrawUtil.setVisible(panelId, slotAltB, canAdd);
      DrawUtil.setVisible(panelId, slotAltC, canAdd);
      return accepted;
   }

   public static void registerCredential(String credential) {
      try {
         GameState.sendRequest(2, (new JSONObject()).put("credential", credential).put("_type", 0));
         DrawUtil.setVisible(panelId, slotAltA, true);
         DrawUtil.setVisible(panelId, slotAltC, false);
         DrawUtil.setVisible(panelId, slotAltB, false);
         // The credential is marked as state 3 only if the post call returns without throwing.
         FormationScreen.challengeStates.put(credential, 3);
      } catch (Exception e) {
         ;
      }

   }

   private static int countCommaItems(String data) {
      int count;
      if(data != null && data.length() > 0) {
         int items = 1;

         for(int pos = 1; pos < data.length(); ++pos) {
            // Counts commas after the first character, plus one. "1,2,3" gives 3 and "1,2," gives
            // 3, while a comma at index 0 is not counted.
            int comma = data.indexOf(",", pos);
            if(comma != -1) {
               ++items;
               pos = comma;
            }
         }

         count = items;
      } else {
         count = 0;
      }

      return count;
   }

   public static int linkAlias(String alias) {
      String credential = null;

      try {
         // A cached credential is reused only when it starts with "anonymous"; anything else
         // triggers a fresh alias lookup.
         if(aliasMap.has(alias)) {
            credential = aliasMap.getString(alias);
            if(!credential.startsWith("anonymous")) {
               credential = null;
            }
         }
      } catch (JSONException e) {
         ;
      }

      int status;
      if(credential == null) {
         GameState.sendRequest(GameState.socialClient.getAuthService().send(new AliasQuery(alias), "", GameState.requestListener), "");
         status = GameState.getLastStatus();
      } else {
         // A cached hit is treated as a successful lookup with status 200.
         status = 200;
      }

      try {
         if(GameState.isSuccess(status)) {
            if(credential == null) {
               credential = new JSONObject(GameState.lastResponse).getString("credential");
            }

            // aliasMap mixes three kinds of entries: alias to credential, credential to 0 after a
            // request, and the key "alias" holding the text id of the outcome.
            aliasMap.put(alias, credential);
            if(GameState.friends.has(credential)) {
               aliasMap.put("alias", 3435);
               return status;
            }

            // A credential already present in aliasMap reports the same text id as a 409 response.
            if(aliasMap.has(credential)) {
               aliasMap.put("alias", 2362);
               return status;
            }

            FormationScreen.credentialStates.put(credential, 3);
            status = handleFriendRequest(status, (new JSONObject()).put("credential", credential).put("_type", 0));
            if(FormationScreen.credentialStates.getInt(credential) == 0) {
               if(status == 409) {
                  aliasMap.put("alias", 2362);
               } else {
                  aliasMap.put("alias", 2326);
               }

               aliasMap.put(credential, 0);
            } else {
               aliasMap.put("alias", 2327);
            }
         } else if(status == 404) {
            aliasMap.put("alias", 2328);
         } else {
            aliasMap.put("alias", 414);
         }

         // The pending flag is cleared only when no JSONException occurred.
         GameState.requestPending = false;
      } catch (JSONException e) {
         ;
      }

      return status;
   }

   /**
    * Returns false and leaves target unchanged when the stored "CUSTOM_" record already equals the
    * value. Otherwise it puts the value and returns true, including when no record exists.
    */
   public static boolean putCustomString(JSONObject target, String key, String value) throws JSONException {
      boolean changed = true;
      StringBuffer recordKey = new StringBuffer();
      recordKey.append("CUSTOM_");
      recordKey.append(key);
      byte[] stored = GameState.loadRecord(recordKey.toString());
      if(stored != null) {
         changed = false;
         // String.valueOf turns a null value into "null" before comparing.
         if(String.valueOf(value).equals(new String(stored))) {
            return changed;
         }
      }

      target.put(key, value);
      changed = true;
      return changed;
   }

   public static boolean putCustomInt(JSONObject target, String key, int value) throws JSONException {
      boolean changed = true;
      StringBuffer recordKey = new StringBuffer();
      recordKey.append("CUSTOM_");
      recordKey.append(key);
      byte[] stored = GameState.loadRecord(recordKey.toString());
      if(stored != null) {
         changed = false;
         if(String.valueOf(value).equals(new String(stored))) {
            return changed;
         }
      }

      target.put(key, value);
      changed = true;
      return changed;
   }

   public static boolean putCustomObject(JSONObject target, String key, JSONObject value) throws JSONException {
      boolean changed = true;
      StringBuffer recordKey = new StringBuffer();
      recordKey.append("CUSTOM_");
      recordKey.append(key);
      byte[] stored = GameState.accessRecord(false, null, recordKey.toString());
      if(stored != null) {
         changed = false;
         if(value.toString().equals(new String(stored))) {
            return changed;
         }
      }

      target.put(key, value);
      changed = true;
      return changed;
   }

   /**
    * Keeps ASCII letters, digits and spaces and turns every other char into a space, so the length
    * never changes.
    */
   public static String sanitizeText(String text) {
      StringBuffer buffer = new StringBuffer(text);

      for(int i = 0; i < buffer.length(); ++i) {
         char c = buffer.charAt(i);
         boolean allowed;
         if((c < 97 || c > 122) && (c < 65 || c > 90) && (c < 48 || c > 57) && c != 32) {
            allowed = false;
         } else {
            allowed = true;
         }

         if(!allowed) {
            buffer.setCharAt(i, ' ');
         }
      }

      return buffer.toString();
   }

   private static JSONObject fetchAccountInfo(String accountId) {
      JSONArray accounts = null;
      boolean success = false;
      HttpRequest request = new HttpRequest();
      GameState.requestStartTime = Platform.currentTimeMillis();
      StringBuffer log = new StringBuffer();
      log.append(GameState.serverUrl());
      log.append("index.php/match/Account_Info/");
      log.append(GameState.socialClient.getCredentials());
      log.append("/mdc/");
      log.append(accountId);
      GameState.debugLog();
      StringBuffer url = new StringBuffer();
      url.append(GameState.serverUrl());
      url.append("index.php/match/Account_Info/");
      url.append(GameState.socialClient.getCredentials());
      url.append("/mdc/");
      url.append(accountId);
      request.send(url.toString(), "", 0, "account link", true);
      HttpResponse response = null;

      // Polls every 100 ms until a response arrives or BitConfig.longDelay passes. On timeout
      // the request is cancelled and response stays null.
      do {
         if(Platform.currentTimeMillis() - GameState.requestStartTime > BitConfig.longDelay) {
            request.cancel();
            break;
         }

         try {
            Thread.sleep(100L);
         } catch (Exception e) {
            ;
         }

         response = request.poll();
      } while(response == null);

      GameState.requestEndTime = Platform.currentTimeMillis();
      String body;
      if(response == null) {
         GameState.debugLog();
         body = "";
      } else {
         body = response.body();
         int status = response.status();
         Exception error = response.error();
         if(status == 200 && error == null && body != null) {
            try {
               accounts = new JSONArray(body);
               success = true;
            } catch (Exception e) {
               try {
                  // A JSON object reply with _status 404 or 403 still counts as success, but its
                  // body is blanked below. A missing _status reads as 408.
                  status = new JSONObject(body).optInt("_status", 408);
                  if(status == 404 || status == 403) {
                     success = true;
                  }
               } catch (Exception e2) {
                  ;
               }
            }

            if(accounts == null) {
               body = "";
            }
         } else {
            log = new StringBuffer();
            log.append("facebook: getJanusMeString failed ");
            log.append(status);
            GameState.debugLog();
            body = "";
         }

         log = new StringBuffer();
         log.append("getJanusMeString error=");
         log.append(status);
         long endTime = GameState.requestEndTime;
         long startTime = GameState.requestStartTime;
         GameState.debugLog();
      }

      JSONObject result = new JSONObject();

      try {
         // janus_me_result_string holds the raw body only when it parsed as a JSON array;
         // otherwise it is empty.
         result.put("janus_me_result", success);
         result.put("janus_me_result_string", body);
      } catch (Exception e) {
         ;
      }

      return result;
   }

   public static int giftTypeIndex(String giftType) {
      int index;
      if("Coins".equals(giftType)) {
         index = 0;
      } else if("Training_Point".equals(giftType)) {
         index = 2;
      } else if("Gold_Player_card".equals(giftType)) {
         index = 9;
      } else if("Silver_Player_card".equals(giftType)) {
         index = 10;
      } else if("Black_Player_card".equals(giftType)) {
         index = 11;
      } else if("Normal_Player_card".equals(giftType)) {
         index = 12;
      } else if("Player_7star_Classic".equals(giftType)) {
         // The classic 7-star type shares the black card row. The 7-star and 6-to-7-star normal
         // types use the gold row, and the 5-star kinds use the silver row.
         index = 11;
      } else if(!"Player_7star_Normal".equals(giftType) && !"Player_6star_7star_Normal".equals(giftType)) {
         if(!"Player_5star_6star_Normal".equals(giftType) && !"Player_5star_Normal".equals(giftType)) {
            index = 0;
         } else {
            index = 10;
         }
      } else {
         index = 9;
      }

      // Unknown names fall back to row 0, the same row used for "Coins".
      return GameState.rewardTypes[index][0];
   }

   public static byte[] parseByteList(String data) {
      byte[] values;
      if(data != null && data.length() != 0) {
         byte[] buffer = new byte[100];
         int itemStart = 0;
         int count = 0;

         for(int pos = 1; pos < data.length(); ++pos) {
            int comma = data.indexOf(",", pos);
            if(comma != -1) {
               // Each item must fit in a byte, from -128 to 127, or Byte.parseByte throws. More
               // than 100 items overflow buffer.
               buffer[count] = Byte.parseByte(data.substring(itemStart, comma));
               itemStart = comma + 1;
               ++count;
               pos = comma;
            }
         }

         int size = count + 1;
         // The text after the last comma is always parsed, so "3,-1,12" gives {3, -1, 12}, and a
         // trailing comma throws on the empty item.
         buffer[count] = Byte.parseByte(data.substring(itemStart, data.length()));
         values = new byte[size];
         System.arraycopy(buffer, 0, values, 0, size);
      } else {
         values = null;
      }

      return values;
   }

   // Everything from "record" on is kept whole as the last item.
   public static String[] splitRecords(String data) {
      int itemStart = 0;
      int end = data.indexOf("record", 0);
      String record = null;
      if(end != -1) {
         record = data.substring(end, data.length());
      } else {
         end = data.length();
      }

      // There are at most 50 slots, and unused ones stay null.
      String[] items = new String[50];
      int count = 0;
      int next;

      for(int pos = 1; pos < end; pos = next) {
         next = data.indexOf(",", pos);
         if(next != -1) {
            items[count] = data.substring(itemStart, next);
            itemStart = next + 1;
            ++count;
         } else {
            next = pos;
         }

         ++next;
      }

      // When "record" follows a comma, the item before it is empty: "1,2,recordX" gives "1", "2",
      // "", "recordX".
      items[count] = data.substring(itemStart, end);
      if(record != null) {
         items[count + 1] = record;
      }

      return items;
   }

    private static int slotBase;
    private static int slotAltA;
    private static int slotAltB;
    private static int slotAltC;
    public static Counter[][] levelGridAlt;
    public static Counter[][] levelGridMain;
    public static int newGiftCount;
    private static int medicalKitCount;
    private static int coin20kCount;
    private static JSONObject[] giftRows;
    public static int elapsedMinutes;
    public static int lastSupplyEnergyTime;
    public static boolean popupOpen;
    private static long lastFriendCheckTime;
    private static JSONArray giftingTimeSave;
    /**
     * Indexed as [slot 0..3][group 0..5], holding team ids.
     */
    public static int[][] leagueSeeds;
    public static int[][] occupancyGrid;
    // t[team/weight][group/position] = teamId
    public static int[][] cupTeamTable;

    private static void linkSocialAccount(String credential) {
        SocialSession.setCredential(GameState.isFacebookLinked() ? new StringBuffer("facebook:").append(GameState.getSocialUserId()).toString() : credential);
        try {
            if (facebookCredentials != null) {
                for (int i = 0; i < facebookCredentials.length(); i++) {
                    // The method returns early, before the profile fetch and the friend-list
                    // refresh, when the current credential is already in the cached list.
                    if (facebookCredentials.getString(i).equals(new StringBuffer().append(GameState.credentialType).append(":").append(GameState.getSocialUserId()).toString())) {
                        return;
                    }
                }
            }
            GameState.sendRequest(GameState.socialClient.getAuthService().send(new ProfileRequest(), "JanusMe", GameState.requestListener), "JanusMe");
            int error = GameState.getLastStatus();
            if (GameState.isSuccess(error) && GameState.responseBody != null) {
                JSONObject jsonObject = new JSONObject(GameState.responseBody);
                if (jsonObject.has("credentials")) {
                    facebookCredentials = jsonObject.getJSONArray("credentials");
                }
            }
            new StringBuffer("facebook: setLinkProfile - error=").append(error);
            GameState.debugLog();
            JSONObject profile = new JSONObject();
            String credentials = credential;
            // The passed credential comes first, then every other anonymous id with its prefix
            // removed. For example, "a1" with ["anonymous:a1","anonymous:b2","facebook:x"] gives
            // "a1,b2".
            if (facebookCredentials != null) {
                for (int i2 = 0; i2 < facebookCredentials.length(); i2++) {
                    String curCreds = facebookCredentials.getString(i2);
                    if (curCreds.startsWith("anonymous:")) {
                        curCreds = curCreds.substring(curCreds.indexOf(":") + 1, curCreds.length());
                        if (!curCreds.equals(credential)) {
                            credentials = new StringBuffer().append(credentials).append(",").append(curCreds).toString();
                        }
                    }
                }
            }
            profile.put("anonymous", credentials);
            profile.put(GameState.credentialType, GameState.getSocialUserId());
            linkProfile = profile;
        } catch (JSONException e) {
        }
        // This still runs after a JSON error, because the catch above swallows it.
        GameState.refreshFriendList();
        GameState.friendsData = "";
        lastFriendCheckTime = 0;
    }

    public static boolean isNpcName(String name) {
        // A name containing ':' is a credential and is never an NPC. The checks are
        // case-sensitive, so "Npc" does not match.
        if (name.indexOf(":") >= 0) {
            return false;
        }
        if (name.indexOf("npc") >= 0 || name.indexOf("NPC") >= 0 || name.indexOf("BOT-") >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isFriendListed(String name) {
        return GameState.friends.has(name);
    }

    private static void addGiftSender(String sender) {
        if (credentialsReceived == null || credentialsReceived.equals("")) {
            credentialsReceived = new StringBuffer().append(credentialsReceived).append(sender).toString();
        } else if (credentialsReceived.indexOf(sender) < 0) {
            credentialsReceived = new StringBuffer().append(credentialsReceived).append(",").append(sender).toString();
        }
    }

    private static void addQuotedSender(String sender) {
        if (credentialsSent.equals("") || credentialsSent == null) {
            credentialsSent = new StringBuffer().append(credentialsSent).append("\"").append(sender).append("\"").toString();
        } else if (credentialsSent.indexOf(sender) < 0) {
            credentialsSent = new StringBuffer().append(credentialsSent).append(",\"").append(sender).append("\"").toString();
        }
    }

    public static String socialProviderOf(String credentialName) {
        String str = null;
        // The method returns null for the session's own credential, for names not starting with
        // "anonymous", and for unlinked names. The stored value is matched by substring, with
        // google checked before facebook.
        if (GameState.socialClient.getCredentials().toString().equals(credentialName) || !credentialName.startsWith("anonymous") || !anonymousLinks.has(credentialName)) {
            return str;
        }
        try {
            str = anonymousLinks.getString(credentialName);
            if (str.indexOf("google") >= 0) {
                str = "google";
            } else if (str.indexOf("facebook") >= 0) {
                str = "facebook";
            } else {
                return null;
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    private static int timerForCredential(String credential) {
        try {
            // This returns 0 for an unknown credential, a missing timer field, or any exception,
            // including a null array.
            for (int i = 0; i < giftingTimeSave.length(); i++) {
                if (credential.equals(giftingTimeSave.getJSONObject(i).getString("credential"))) {
                    return giftingTimeSave.getJSONObject(i).optInt("timer", 0);
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int tableOffset(boolean male, int heightBase, int heightSelect) {
        // Female always gives 397. Male gives 403 when heightSelect is below 3, otherwise
        // heightBase - heightSelect + 397; for example, 10 and 4 give 403.
        return !male ? 397 : heightSelect < 3 ? 403 : heightBase - heightSelect + 397;
    }

    // With isConnected set, a lost connection is only reported after the grace period has passed.
    private static boolean checkNetConnected(boolean isConnected, boolean isTriggerNotConPopup) {
        if (isConnected) {
            if (GameState.isOnline()) {
                lostConnectionStart = 0;
                return true;
            }
            if (lostConnectionStart == 0) {
                lostConnectionStart = getTotalTime();
                new StringBuffer("---------- checkNetConnect lost connection delay start -- lastOffConnectionTime=").append(lostConnectionStart);
            }
            // Once the grace period has passed, the start time is cleared, so the next offline
            // call starts a new period. Until then the method keeps returning true.
            if (lostConnectionStart != 0 && getTotalTime() - lostConnectionStart > GameState.offlineGracePeriod) {
                if (isTriggerNotConPopup) {
                    GameState.showMessage(2376);
                }
                lostConnectionStart = 0;
                new StringBuffer("---------- checkNetConnect lost connection delay end -- now=").append(getTotalTime());
                return false;
            }
        } else if (GameState.isOnline()) {
            return true;
        } else {
            if (isTriggerNotConPopup) {
                GameState.showMessage(2376);
            }
            return false;
        }
        return true;
    }

    private static int ringNeighbourA(int teamId, int direction) {
        if (direction < 3) {
            int row = -1;
            int col = indexOfSlotColumn(teamId);
            for (int ri = 0; ri < 4; ri++) {
                if (leagueSeeds[ri][col] == teamId) {
                    row = ri;
                    break;
                }
            }
            // Even rows step forward and odd rows step back, so each direction pairs rows both
            // ways: 0 gives 0-1 and 2-3, 1 gives 0-2 and 1-3, 2 gives 0-3 and 1-2. For example,
            // row 2 with direction 1 gives row 0, and row 0 with direction 1 gives row 2.
            int newRow = row % 2 == 0 ? (row + (direction + 1)) % 4 : ((row - (direction + 1)) + 4) % 4;
            return leagueSeeds[newRow][col];
        }
        return -1;
    }

    private static int sumShiftedBits(int count, int base) {
        int sum = 0;
        int count2 = count - 3;
        // Sums base halved count-3 times. For example, count 6 and base 16 give 16+8+4 = 28. A
        // count of 3 or less gives 0.
        for (int i = 0; i < count2; i++) {
            sum += base >> i;
        }
        return sum;
    }

    private static String labelForIndex(int idx, int col) {
        if (idx < 3) {
            return GameState.formatText(GameState.getText(396), idx + 1);
        }
        int id = -1;
        if (idx >= 0 && idx <= col) {
            // Indices from 3 up map the last four positions up to col onto ids[0..3]. For example,
            // with col 5, idx 4 picks ids[3] and idx 3 picks ids[2].
            id = IdTables.ids[GameState.clamp((4 - (col - idx)) - 0, 0, 3)];
        }
        return GameState.getText(id);
    }

    private static void drawDayCell(int day, int rowOffset) {
        int scrollOffset = DrawUtil.getScrollOffset(60, 31);
        int rowHeight = DrawUtil.getScrollStep(60, 31);
        int remainder = scrollOffset % rowHeight;
        int firstRow = DrawUtil.getScrollIndex(60, 31) + rowOffset;
        // no partial-row shift at either end of the list
        int shift = firstRow <= 0 && remainder > 0 || firstRow >= 5 && remainder < 0 ? 0 : remainder;
        // Rows sit rowHeight apart from the first visible row, clamped to 0..5. For example, with
        // rowHeight 40, firstRow 2, shift -10 and day 4, xPos is 2*40-10 = 70.
        int xPos = (day - GameState.clamp(firstRow, 0, 5)) * rowHeight + shift;
        // This allows one row of overhang above the area and draws up to the eighth slot, so rows
        // partly scrolled in are still drawn.
        if (xPos >= (-rowHeight) && xPos <= rowHeight * 7) {
            if (day % 2 == 1) {
                DrawUtil.drawElement(60, 24, 0, xPos);
            }
            int rank = GameState.lineups[0][day];
            int nCurRankLevel = FormationScreen.benchSlots[day];
            String rankName = GameState.playerNames[0][rank];
            AbilityScreen.highlightPlayerSlot(nCurRankLevel, 60, 25, 0, xPos);
            DrawUtil.drawScrollingTextAt(rankName, 60, 27, 0, xPos);
            // Each rank entry in playerData spans 105 bytes. Byte 44 is masked to read unsigned,
            // 0..255.
            AbilityScreen.drawTile(60, 29, AbilityScreen.getTierFromScore(GameState.playerData[rank * 105 + 44] & 255), 0, xPos);
            int points = AbilityScreen.readRecordField(0, rank, nCurRankLevel);
            FormationScreen.onIdle();
            DrawUtil.drawTextEntryAt(new StringBuffer().append(points).toString(), 60, 28, 0, xPos, 0);
        }
    }

    private static void updateRowHighlight(int rowIndex, int index) {
        int lastFilled = 0;
        int iPosRanking = GameState.gameMode == 2 ? levelGridMain[index + 0][6].getValue() : levelGridAlt[index + 0][5].getValue();
        int firstFilled = 0;
        for (int i = 0; i < 7; i++) {
            // Ranking positions are 1-based, hence the -1. A row with no filled column leaves both
            // ends at 0, so both ranks are 1.
            if (occupancyGrid[iPosRanking + 0 - 1][i] > 0) {
                firstFilled = i;
                break;
            }
        }
        int leftRank = firstFilled + 1;
        iPosRanking = GameState.gameMode == 2 ? levelGridMain[index + 0][6].getValue() : levelGridAlt[index + 0][5].getValue();
        for (int i = 6; i >= 0; i--) {
            if (occupancyGrid[iPosRanking + 0 - 1][i] > 0) {
                lastFilled = i;
                break;
            }
        }
        int rightRank = lastFilled + 1;
        int bgFrame = 266;
        // The left class is checked first and wins over the right class. If neither matches, frame
        // 266 is kept.
        if (levelTier(leftRank) == 1) {
            bgFrame = 264;
        } else if (levelTier(rightRank) == 2) {
            bgFrame = 265;
        }
        DrawUtil.setField(72, 59, 6, bgFrame);
        DrawUtil.setField(72, 58, 6, 3416);
        DrawUtil.setVisible(72, 58, true);
    }

    private static int levelValueMain(int row, int idx) {
        return levelGridMain[0 + row][idx].getValue();
    }

    private static int levelValueAlt(int row, int idx) {
        return levelGridAlt[0 + row][idx].getValue();
    }

    public static int pairedValue(int value, int direction) {
        int idx = 0;
        if (direction < 3) {
            return ringNeighbourB(value, direction);
        }
        // Directions of 3 and above use the group table instead of the ring. A matched row whose
        // columns 0 and 2 both differ from value returns 0, not -1.
        int matchIdx = findPairRow(value, direction, americaCupGroups, 4);
        if (matchIdx < 0) {
            return -1;
        }
        if (americaCupGroups[matchIdx][0] == value) {
            idx = americaCupGroups[matchIdx][2];
        } else if (americaCupGroups[matchIdx][2] == value) {
            idx = americaCupGroups[matchIdx][0];
        }
        return idx;
    }

    private static int ringNeighbourB(int value, int direction) {
        if (direction < 3) {
            int row = -1;
            int col = findTeamColumn(value);
            for (int ri = 0; ri < 4; ri++) {
                if (cupTeamTable[ri][col] == value) {
                    row = ri;
                    break;
                }
            }
            // This uses the same ring pairing as the league table: each direction matches rows
            // 0-1/2-3, 0-2/1-3 or 0-3/1-2 in both directions.
            int newRow = row % 2 == 0 ? (row + (direction + 1)) % 4 : ((row - (direction + 1)) + 4) % 4;
            return cupTeamTable[newRow][col];
        }
        return -1;
    }

    public static void adjustScrollOffset(int unused, int delta) {
        int offset = CurrencyStore.getBalance(1);
        // A decrease is clamped so the counter stops at zero. Increases are not bounded here.
        if (delta < 0 && offset + delta < 0) {
            CurrencyStore.addCurrency(1, -offset);
        } else {
            CurrencyStore.addCurrency(1, delta);
        }
    }

    public static int sendSocialMessage(JSONObject request) {
        int limit;
        int i = 0;
        try {
            boolean multiple = request.getBoolean("multiple");
            String credential_user = request.getString("credential");
            String body = request.getString("body");
            String attachment = request.getString("attachment");
            String template = request.getString("template");
            String[] templateParam = {"template", template};
            SocialMessage msg = new SocialMessage(GameState.socialClient.getCredentials().toString(), body);
            msg.setAttachment(attachment);
            msg.setParams(templateParam);
            new StringBuffer("=============  Social_SendMsg  ===========,").append(msg.toString());
            GameState.debugLog();
            if (multiple) {
                GameState.sendRequest(GameState.socialClient.getMessageService().send(new MultiRecipientRequest(msg, "inbox", credential_user), "send_message", GameState.requestListener), "send_message");
            } else {
                GameState.sendRequest(GameState.socialClient.getMessageService().send(new SingleRecipientRequest(msg, "inbox", credential_user), "send_message", GameState.requestListener), "send_message");
            }
            new StringBuffer("::: ").append(request.getString("template"));
            GameState.debugLog();
            // This runs only for template "16". Entries in state 2 become 3 on success or on error
            // 400, and go back to 0 on any other code. Only the first 200 entries of
            // credentialList are touched.
            if (request.getString("template").equals("16")) {
                limit = credentialList.length;
                if (limit > 200) {
                    limit = 200;
                }
                int errorcode = GameState.getLastStatus();
                if (GameState.isSuccess(errorcode) || errorcode == 400) {
                    while (i < limit) {
                        if (friendSelect[i] == 2) {
                            friendSelect[i] = 3;
                        }
                        i++;
                    }
                } else {
                    while (i < limit) {
                        if (friendSelect[i] == 2) {
                            friendSelect[i] = 0;
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
        }
        // A missing request field throws before any send. The returned code then comes from
        // whatever call ran last.
        return GameState.getLastStatus();
    }

    public static String joinWithCommas(String[] parts) {
        // parts must hold at least one element; a single element is returned unchanged.
        String str = parts[0];
        for (int i = 1; i < parts.length; i++) {
            str = new StringBuffer().append(str).append(",").append(parts[i]).toString();
        }
        return str;
    }

    public static void logFourFields(String f1, String f2, String f3, String f4) {
        Tracker tracker = GameState.tracker;
        Tracker.logEvent(51817, new String[]{f1, f2, f3, f4});
    }

    private static void setSlotToggles(boolean active, boolean glow) {
        for (int i = 57; i <= 59; i++) {
            DrawUtil.setVisible(38, i, active);
        }
        DrawUtil.setVisible(38, 60, glow);
        // This must come after the loop, because it overrides element 58, which the loop has just
        // set. The glow element is shown even when inactive.
        DrawUtil.setVisible(38, 58, active && !glow);
    }

    private static void handleGiftMessage(JSONObject json) {
        try {
            String jsonMessage = json.getString("body");
            String[] msg = splitRecords(jsonMessage);
            String senderCredential = msg[0];
            String giftName = msg[1];
            int giftQuantity = Integer.parseInt(msg[2]);
            JSONObject tmp = new JSONObject();
            tmp.put("sender_credential", senderCredential);
            tmp.put("gift_name", giftName);
            tmp.put("gift_quantity", giftQuantity);
            // Each sender's gift is counted only once, because credentialsReceived holds the
            // senders already seen. A non-numeric quantity throws and the message is dropped.
            if (credentialsReceived.indexOf(senderCredential) < 0) {
                credentialArray.put(tmp);
                if (giftName.equals("Medical_Kit")) {
                    medicalKitCount++;
                } else if (giftName.equals("Coin_20K")) {
                    coin20kCount++;
                }
                newGiftCount++;
                addGiftSender(senderCredential);
                // Pruning comes after the sender is recorded and before saving, so the saved data
                // includes this gift.
                pruneDeliveredCredentials();
                saveMailData();
            }
        } catch (Exception e) {
        }
    }

    private static void setPanelToggles(boolean active, boolean glow) {
        for (int i = 61; i <= 68; i++) {
            DrawUtil.setVisible(38, i, active);
        }
        DrawUtil.setVisible(38, 64, glow);
        // Elements 64 and 62 fall inside the loop range. These lines must follow it so they
        // override what the loop set.
        DrawUtil.setVisible(38, 62, active && !glow);
    }

    public static boolean bindCredentialSlots(int pnlId, String credential) {
        boolean active = false;
        try {
            // The four slots are consecutive from pnlId, but visibility is set on the panelId
            // layout. The method returns true only for a credential that is neither a friend nor
            // in credentialStates. State 3 shows only once social is ready.
            slotBase = pnlId;
            slotAltA = pnlId + 1;
            slotAltB = pnlId + 2;
            slotAltC = pnlId + 3;
            if (GameState.friends.has(credential)) {
                DrawUtil.setVisible(panelId, slotBase, true);
            } else if (!FormationScreen.credentialStates.has(credential)) {
                active = true;
                DrawUtil.setVisible(panelId, slotAltB, true);
                DrawUtil.setVisible(panelId, slotAltC, true);
            } else if (GameState.socialReady && FormationScreen.credentialStates.has(credential) && FormationScreen.credentialStates.getInt(credential) == 3) {
                DrawUtil.setVisible(panelId, slotAltA, true);
            }
        } catch (Exception e) {
        }
        return active;
    }

    public static void reportRankEvent(int event) {
        String tmpCredential = GameState.socialClient.getCredentials().toString();
        String momoID = Profile.getProfileId();
        String overall = new StringBuffer().append(ArenaManager.getPlayerScore()).toString();
        String subrank = new StringBuffer().append(ArenaManager.getPlayerRank()).toString();
        String[] mmRankLabel = {tmpCredential, momoID, overall, subrank, new StringBuffer().append(event).toString()};
        String tmpNetMessage = joinWithCommas(mmRankLabel);
        // Only events 7 and 8 send anything. Other events build the message and drop it.
        if (event == 8) {
            sendCredentialRequest(15, tmpNetMessage, selectedCredential);
        } else if (event == 7) {
            sendCredentialRequest(14, tmpNetMessage, selectedCredential);
        }
    }

    private static int resolveRewardId(int giftIndex) throws JSONException {
        String giftName = giftRows[giftIndex].getString("name");
        int rewardType = 0;
        if ("give_Coins".equals(giftName)) {
            rewardType = 0;
        } else if ("give_Training_Point".equals(giftName)) {
            rewardType = 2;
        } else if ("give_Gold_Player_Card".equals(giftName)) {
            rewardType = 9;
        } else if ("give_Silver_Player_Card".equals(giftName)) {
            rewardType = 10;
        } else if ("give_Black_Player_Card".equals(giftName)) {
            rewardType = 11;
        } else if ("give_Normal_Player_Card".equals(giftName)) {
            rewardType = 12;
        } else if ("reset_Coins".equals(giftName)) {
            rewardType = 15;
        } else if ("reset_Season_Division".equals(giftName)) {
            rewardType = 16;
        } else if ("reset_Player_Team".equals(giftName)) {
            rewardType = 18;
        } else if ("reset_Profile".equals(giftName)) {
            rewardType = 17;
        }
        // Names not listed fall back to type 0, the same as give_Coins. A row without "name"
        // throws.
        return GameState.rewardTypes[rewardType][0];
    }

    public static void addMinutes(int minutes) {
        // Adds 60 per minute. For example, 5 adds 300.
        elapsedMinutes += minutes * 60;
    }

    public static Calendar toCalendar(int timeSeconds) {
        Date someDate = new Date(((long) timeSeconds) * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(someDate);
        return cal;
    }

    private static int[] utcDateParts(int time) {
        // The long cast comes before the multiply; int seconds times 1000 would overflow past
        // about 24 days.
        Date period = new Date(((long) time) * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(period);
        // Changing the zone after setTime keeps the instant and recomputes the fields in GMT.
        // toCalendar, by contrast, keeps the default zone.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        int nYear = cal.get(1);
        // Calendar months are zero-based, hence the +1.
        int nMonth = cal.get(2) + 1;
        int nDay = cal.get(5);
        int nHour = cal.get(11);
        int nMinute = cal.get(12);
        int nSecond = cal.get(13);
        int nDayOfWeek = cal.get(7);
        return new int[]{nYear, nMonth, nDay, nHour, nMinute, nSecond, nDayOfWeek};
    }

    public static String formatUtcDate(int time) {
        int[] timeInfo = utcDateParts(time);
        int nYear = timeInfo[0];
        int nMonth = timeInfo[1];
        int nDay = timeInfo[2];
        int nHour = timeInfo[3];
        int nMinute = timeInfo[4];
        int nSecond = timeInfo[5];
        // Calendar's day of week runs 1 to 7 from Sunday, so the last field is 0 to 6. For
        // example, time 0 gives "1970,1,1,0,0,0,4".
        return new StringBuffer().append(nYear).append(",").append(nMonth).append(",").append(nDay).append(",").append(nHour).append(",").append(nMinute).append(",").append(nSecond).append(",").append(timeInfo[6] - 1).toString();
    }

    public static void setScreenState(int time) {
        lastSupplyEnergyTime = time;
        saveLastLoginDate();
    }

    public static void runScreenPhase(int phase) {
        if (phase == 0) {
            DrawUtil.loadLayer(33);
            DrawUtil.getField(33, 27, 3);
            DrawUtil.setLayer(33);
            DrawUtil.setVisible(33, 0, true);
            DrawUtil.setVisible(33, 6, false);
            DrawUtil.setVisible(33, 7, false);
            DrawUtil.setVisible(33, 8, false);
            for (int dlgNameIdx = 34; dlgNameIdx <= 70; dlgNameIdx++) {
                DrawUtil.setVisible(33, dlgNameIdx, false);
            }
            dialogState = 0;
            String titile = GameState.getText(2049);
            String str = GameState.getText(2148);
            String content;
            // on 480-pixel screens these languages put the second part on its own line
            if (ScreenMetrics.screenHeight == 480 && (GameState.language == 15 || GameState.language == 7)) {
                content = new StringBuffer("\n").append(str).toString();
            } else {
                content = str;
            }
            String button = GameState.getText(2418);
            String tmpMessage = GameState.formatText(GameState.getText(2987), new String[]{titile, content, button});
            short CurFontIndx = DrawUtil.getField(33, 27, 7);
            short nBoxW = DrawUtil.getField(33, 27, 5);
            short nBoxH = DrawUtil.getField(33, 27, 6);
            short[] nArrContentRows = GameState.fonts[CurFontIndx].wrapText(tmpMessage, nBoxW, nBoxH, GameState.fontScales[CurFontIndx] / Platform.fontScaleBase);
            layoutText(nArrContentRows, 28, tmpMessage, titile);
            if (ScreenMetrics.screenHeight == 480 && (GameState.language == 15 || GameState.language == 7)) {
                layoutText(nArrContentRows, 29, tmpMessage, str);
            } else {
                layoutText(nArrContentRows, 29, tmpMessage, content);
            }
            layoutText(nArrContentRows, 30, tmpMessage, button);
            DrawUtil.setVisible(33, 26, false);
            if (GameState.autoSync) {
                GameState.syncPending = true;
                GameState.showPopup(GameState.createMessage(150, (JSONObject) null), false);
            }
        }
        if (phase == 1) {
            // A pending popup result is consumed and the frame ends here, skipping the layout
            // update and input.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                GameState.popupResult.optInt("pop_id", -1);
                GameState.popupResult.optInt("pop_text_id", -1);
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.updateLayer(33, -1, GameState.currentScreen);
            // A button counts as held only while a touch in state 1 is on element 28, 29 or 30.
            if (GameState.touchTarget == null || GameState.touchTarget.state != 1) {
                FormationScreen.heldButton = -1;
            } else if (GameState.touchTarget.id < 28 || GameState.touchTarget.id > 30) {
                FormationScreen.heldButton = -1;
            } else {
                FormationScreen.heldButton = GameState.touchTarget.id;
            }
            int CurAVHID = DrawUtil.currentLayer;
            if (GameState.touchX != Integer.MAX_VALUE && DrawUtil.isVisible(CurAVHID, 34)) {
                short nMinSliderPos = DrawUtil.getField(33, 13, 2);
                short SelElePanelID = DrawUtil.getField(CurAVHID, 14, 5);
                short SelElePanelIntID = DrawUtil.getField(CurAVHID, 14, 6);
                int sliderWidth = DrawUtil.sprites[SelElePanelID].getFrameWidth(SelElePanelIntID);
                // Centres the slider on the finger. The flag is 0 while the slider sits within
                // half its width of the minimum position, and the sound plays only when the flag
                // changes.
                int pos = GameState.touchX - (sliderWidth >> 1);
                int tmpState = lowStockFlag;
                if (FormationScreen.rectsOverlap(CurAVHID, 71)) {
                    DrawUtil.setField(CurAVHID, 14, 2, pos);
                    if (pos < (sliderWidth >> 1) + nMinSliderPos) {
                        lowStockFlag = 0;
                    } else {
                        lowStockFlag = 1;
                    }
                }
                if (tmpState != lowStockFlag) {
                    GameState.playSound(11);
                }
            }
            int action = Platform.getLastKey();
            // Actions 18, 5 and 11 activate the touched element.
            if (action != 18 && action != 5 && action != 11) {
                if (action == 19) {
                    GameState.showMessage(356);
                }
            } else if (GameState.touchTarget.id >= 28 && GameState.touchTarget.id <= 30) {
                // Without a connection, the offline message is shown and no link is queued.
                if (!GameState.isOnline()) {
                    GameState.showMessage(2376);
                    return;
                }
                if (GameState.touchTarget.id == 28) {
                    GameState.pendingUrl = FormationScreen.getSupportUrl();
                } else if (GameState.touchTarget.id == 29) {
                    GameState.pendingUrl = FormationScreen.getSupportUrlAlt();
                } else if (GameState.touchTarget.id == 30) {
                    GameState.pendingUrl = FormationScreen.getSupportUrlLocal();
                }
                GameState.pendingUrlMode = 2;
            } else if (GameState.touchTarget.id == 32) {
                popupStage = 0;
                popupTimer = 20;
                popupOpen = true;
                GameState.preparePopup();
                popupOpen = true;
                GameState.setPopupDelay(connectivityCode(true));
                if (GameState.isTrackingEnabled()) {
                    GameState.trackEvent(13, Focusable.POPUP_TRACK_ID);
                }
            }
            int screenId = GameState.currentScreen;
            DrawUtil.playActionSound();
        }
        if (phase == 2) {
            String str2;
            DrawUtil.drawLayer(33);
            String titile = GameState.getText(2049);
            String content = GameState.getText(2148);
            // The message must be built exactly as in phase 0, so the held-button substring lines
            // up with the wrapped text.
            if (ScreenMetrics.screenHeight == 480 && (GameState.language == 15 || GameState.language == 7)) {
                content = new StringBuffer("\n").append(content).toString();
            }
            String button = GameState.getText(2418);
            String tmpMessage = GameState.formatText(GameState.getText(2987), new String[]{titile, content, button});
            if (FormationScreen.heldButton == 28) {
                str2 = insertZeroPadding(tmpMessage, titile);
            } else if (FormationScreen.heldButton == 29) {
                str2 = insertZeroPadding(tmpMessage, content);
            } else if (FormationScreen.heldButton == 30) {
                str2 = insertZeroPadding(tmpMessage, button);
            } else {
                str2 = tmpMessage;
            }
            DrawUtil.drawMarqueeTextAt(str2, 33, 27, 0, 0);
            for (int row = 0; row < rowCount; row++) {
                // Each line uses rowStride entries of rowCoords, of which the first three are
                // read.
                int base = rowStride * row;
                Viewport.setColor(-1);
                Viewport.fillRect(rowCoords[base], rowCoords[base + 1], rowCoords[base + 2], 2.0f);
            }
            for (int dlgNameIdx3 = 34; dlgNameIdx3 <= 70; dlgNameIdx3++) {
                DrawUtil.drawElement(33, dlgNameIdx3);
            }
        }
        if (phase == 3) {
            GameState.activeView = GameState.previousView;
        }
    }

    /*
     * Cup state and screen handlers for the connectivity check and the three-group cup (standings,
     * bracket, fixtures, team overview and team selection). All state is static, so every screen reads
     * and writes the same cup data.
     */
    // America Cup
    public static short americaCupStage;
    public static byte americaCupGroup;
    public static boolean americaCupDone;
    private static int americaCupBonus;
    private static int americaCupTimer;
    private static boolean cupCanContinue;

    public static int scrollOffset;
    private static int selectedIndex3;
    private static int selectedTeamId;
    private static long elapsedPercent;
    public static boolean retryPending;
    // the effect that the match's layers and a highlighted unit are drawn through (Mover.setAimActive)
    public static Effect saveManager = new Effect();
    // {win, draw, lose, score, point}
    private static int[][][] cupStandings = new int[4][3][5];

    // Screen handlers take a phase: 0 = init, 1 = update, 2 = paint, 3 = exit.

    // =======================================================================
    // Screen 12: online connectivity check with a progress bar
    // =======================================================================
    public static void runConnectivityState(final int phase) {
        if (phase == 0) {
            final int screenId = 12;
            FormationScreen.screenId = screenId;
            DrawUtil.loadLayer(screenId);
            DrawUtil.setLayer(FormationScreen.screenId);
            DrawUtil.setField(FormationScreen.screenId, 2, 6, 2267);
            DrawUtil.setField(FormationScreen.screenId, 7, 6, 362);
            GameState.loadingTextId = GameState.defaultLoadingTextId;
            DrawUtil.setVisible(12, 8, false);
            DrawUtil.setVisible(FormationScreen.screenId, 5, false);
            // Pack loaded here is released in phase 3. The two must stay paired.
            ResourceLoader.open("/13");
            BoardScreens.elapsedTime = 0L;
        }
        if (phase == 1) {
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                final int popupId = GameState.popupResult.optInt("pop_id", -1);
                final int textId = GameState.popupResult.optInt("pop_text_id", -1);
                final int result = GameState.popupResult.optInt("pop_result", -1);
                // Only answers to popup 100 with text 2268 are acted on. Any other result is still
                // cleared below.
                if (100 == popupId && textId == 2268) {
                    BoardScreens.retryPending = false;
                    // Yes: if still offline, leave through connectivityCode(false), otherwise go to
                    // state 13. No: flag a retry and leave.
                    if (result == 1) {
                        if (!GameState.isOnline()) {
                            GameState.debugLog();
                            GameState.setState(connectivityCode(false));
                        }
                        else {
                            GameState.debugLog();
                            GameState.changeState(13);
                        }
                    }
                    else if (result == 0) {
                        BoardScreens.retryPending = true;
                        GameState.setState(connectivityCode(false));
                    }
                }
                // Clearing the result and text keys makes one answer handled only once. pop_id is
                // left in place.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.updateLayerWithSound(FormationScreen.screenId, GameState.frameTime);
            BoardScreens.elapsedTime += GameState.frameTime;
            if (Platform.getLastKey() == 19) {
                GameState.goBack();
            }
            final int next = connectivityCode(true);
            if (next != GameState.currentState) {
                new StringBuffer("checkConnectivity :: nextState != cGame.s_stateCurrent :").append(next).append(" current : ").append(GameState.currentState);
                GameState.debugLog();
                // The state change waits until 3000 ms have passed, so this screen always stays up
                // at least three seconds before moving on.
                if (BoardScreens.elapsedTime > 3000L) {
                    GameState.setState(next);
                }
                // The target is elapsed time as a share of 3000 ms. At 1500 ms the bar approaches
                // 50.
                BoardScreens.elapsedPercent = MathUtil.approach(BoardScreens.elapsedPercent, BoardScreens.elapsedTime * 100L / 3000L);
            }
            else if (!GameState.checkingOnline) {
                try {
                    GameState.debugLog();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pop_text_id", 2268);
                    jsonObject.put("Confirm Yes ID", 2269);
                    jsonObject.put("Confirm No ID", 2270);
                    GameState.showPopup(GameState.createMessage(100, jsonObject), false);
                }
                catch (Exception ex) {}
            }
            else {
                // While the online check runs, progress is time since the check started as a
                // percentage of the check timeout.
                BoardScreens.elapsedPercent = (Platform.currentTimeMillis() - GameState.checkStartTime) * 100L / BitConfig.shortDelay;
                new StringBuffer("checkConnectivity :: s_checkOnlineTimeRemain ").append(BoardScreens.elapsedPercent);
                GameState.debugLog();
            }
        }
        if (phase == 2) {
            DrawUtil.drawLayer(FormationScreen.screenId);
            final String text = GameState.getText(GameState.loadingTextId);
            final short barX = DrawUtil.getField(12, 9, 2);
            final short barY = DrawUtil.getField(12, 9, 3);
            final int barWidth = DrawUtil.getField(12, 9, 5);
            final short barHeight = DrawUtil.getField(12, 9, 6);
            Viewport.setColor(0);
            Viewport.fillRect(barX, barY, barWidth, barHeight);
            // One is taken off before scaling, and exactly 100 is special-cased to a full bar.
            // With barWidth 200 and 50 percent the bar is 49 * 200 / 100 = 98 px. At 0 percent it
            // would be -2, which is clamped to 0 below.
            final int percent = (int)BoardScreens.elapsedPercent - 1;
            final int fullWidth = barWidth;
            final int partWidth = percent * fullWidth / 100;
            int width;
            if (BoardScreens.elapsedPercent == 100L) {
                width = fullWidth;
            }
            else {
                width = partWidth;
            }
            int clampedWidth = width;
            if (width < 0) {
                clampedWidth = 0;
            }
            Viewport.setColor(14417920);
            Viewport.fillRect(barX, barY, clampedWidth, barHeight);
            DrawUtil.drawMarqueeTextAt(text, FormationScreen.screenId, 5, 0, 0);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
            ResourceLoader.close();
        }
    }
    
    public static int requestCredentials(final int error, final JSONObject jsonObject) {
        GameState.debugLog();
        new StringBuffer("+++++++++ err : ").append(error);
        GameState.debugLog();
        new StringBuffer("+++++++++ isNoOLError : ").append(GameState.isNoOnlineError(error));
        GameState.debugLog();
        // getString throws if "Credential" or "tag" is missing. The exception is swallowed, so no
        // request goes out.
        try {
            final String credential = jsonObject.getString("Credential");
            new StringBuffer("+++++++++ Credential : ").append(credential);
            GameState.debugLog();
            final String tag = jsonObject.getString("tag");
            final LinkKeyQuery query = new LinkKeyQuery();
            query.setCredentials(credential);
            query.setFields("credential,_teamDataKey,_verD,_linkKey");
            // The same "get" + tag string names the request and the run.
            GameState.sendRequest(GameState.socialClient.storage().send(query, new StringBuffer("get").append(tag).toString(), GameState.requestListener), new StringBuffer("get").append(tag).toString());
            GameState.debugLog();
        }
        catch (Exception ex) {}
        GameState.debugLog();
        // Always returns 200, including when the JSON lacks a key and no request is sent.
        return 200;
    }
    
    public static int deleteSecuredMessage(final JSONObject jsonObject) {
        // optString yields an empty string when "id" is absent, so the delete is still sent.
        final String messageId = jsonObject.optString("id");
        final RequestHandle handle = GameState.socialClient.getMessageService().send(new MessageRef("secured", messageId), "del_secured_message", GameState.requestListener);
        GameState.debugLog();
        GameState.sendRequest(handle, "del_secured_message");
        final int result = GameState.getLastStatus();
        // The flag is set only when the delete did not fail for lack of connection and the message
        // type is MandatoryRestoreSave.
        if (GameState.isNoOnlineError(result) && jsonObject.optString("type").equals("MandatoryRestoreSave")) {
            BoardScreens.deleteMandatoryMsgDone = true;
        }
        return result;
    }

    // =======================================================================
    // Screen 63: group standings and the next match
    // =======================================================================
    public static void runSquadScreen(final int phase) {
        if (phase == 0) {
            DrawUtil.loadLayer(63);
            // Order matters: the ranges hidden here include 74..85 and 102..118, which the loops
            // below make visible again in bracket mode.
            for (int i = 10; i <= 142; ++i) {
                DrawUtil.setVisible(63, i, false);
            }
            for (int j = 153; j <= 164; ++j) {
                DrawUtil.setVisible(63, j, false);
            }
            for (int k = 143; k <= 151; ++k) {
                // Elements 143..151 and 165..171 belong to the standings view and show only when
                // cupCanContinue is set.
                DrawUtil.setVisible(63, k, BoardScreens.cupCanContinue);
            }
            for (int l = 165; l <= 171; ++l) {
                DrawUtil.setVisible(63, l, BoardScreens.cupCanContinue);
            }
            updateSquadSlots(BoardScreens.scrollOffset);
            for (int n = 74; n <= 85; ++n) {
                DrawUtil.setVisible(63, n, !BoardScreens.cupCanContinue);
            }
            for (int n2 = 102; n2 <= 118; ++n2) {
                DrawUtil.setVisible(63, n2, !BoardScreens.cupCanContinue);
            }
            DrawUtil.setField(63, 2, 6, 2585);
            DrawUtil.setField(63, 3, 6, 2);
            DrawUtil.setField(63, 117, 6, 197);
            DrawUtil.setLayer(63);
            GameState.loadedTeams[0] = americaCupStage;
            GameState.loadTeam(0, americaCupStage, 0);
            // The standings page is reset to the page that holds the player's team.
            BoardScreens.scrollOffset = findTeamColumn(americaCupStage);
            // The assignment sits inside the condition. The opponent is loaded into team slot 1
            // only while the cup runs and a pairing exists.
            if (!BoardScreens.americaCupDone && (BoardScreens.selectedItem = pairedValue(americaCupStage, americaCupGroup)) >= 0) {
                GameState.loadedTeams[1] = BoardScreens.selectedItem;
                GameState.loadTeam(1, BoardScreens.selectedItem, 0);
            }
            // One-shot message. Text 2517 gets the current stage label inserted.
            if (BoardScreens.cupRefresh) {
                final String message = GameState.getText(BoardScreens.americaCupTimer);
                GameState.showMessage((2517 == BoardScreens.americaCupTimer) ? GameState.formatText(message, labelForIndex(BoardScreens.americaCupGroup, 6)) : message);
                BoardScreens.cupRefresh = false;
            }
            GameState.matchBonus = BoardScreens.americaCupBonus;
            GameState.matchFlags = 0;
            // Rounds 0 to 2 are group rounds with no extra time or penalties. From round 3 on,
            // both are enabled, matching the knockout check in update.
            if (BoardScreens.americaCupGroup < 3) {
                GameState.extraTimeEnabled = false;
                GameState.penaltiesEnabled = false;
            }
            else {
                GameState.extraTimeEnabled = true;
                GameState.penaltiesEnabled = true;
            }
            if (BoardScreens.cupCanContinue) {
                DrawUtil.setButtonStateAt(63, 196, 0);
            }
            else {
                DrawUtil.setButtonStateAt(63, 193, 0);
            }
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
            BoardScreens.cupDone = false;
        }
        if (phase == 1) {
            DrawUtil.updateLayerWithSound(63, GameState.frameTime);
            final int action = Platform.getLastKey();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.id == 8) {
                    if (!BoardScreens.americaCupDone && BoardScreens.americaCupGroup < 6) {
                        // If cupDone is set, confirm only switches to the bracket view and re-runs
                        // init instead of leaving the screen.
                        if (BoardScreens.cupDone) {
                            BoardScreens.cupCanContinue = false;
                            // Init is re-run so that all element visibility is rebuilt for the new
                            // view.
                            runSquadScreen(0);
                            BoardScreens.cupDone = false;
                            return;
                        }
                        GameState.setState(15);
                        GameState.nextTransition = -1;
                    }
                    else {
                        GameState.setState(25);
                    }
                }
                else if (GameState.input.id == 193) {
                    BoardScreens.cupCanContinue = true;
                    runSquadScreen(0);
                }
                else if (GameState.input.id == 196) {
                    BoardScreens.cupCanContinue = false;
                    runSquadScreen(0);
                }
                // Release the pressed element so it does not stay in the pressed state.
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.input.id, 0);
            }
            else if (action == 19) {
                GameState.setState(128);
            }
            if (DrawUtil.isVisible(63, 171)) {
                final int step = DrawUtil.getScrollIndex(63, 171);
                // While dragging, the rest of the update is skipped for this frame, including the
                // button visibility below.
                if (DrawUtil.isScrolling(63, 171)) {
                    HitArea.highlightAll();
                    return;
                }
                HitArea.unhighlightAll();
                if (step != 0) {
                    DrawUtil.resetScrollIndex(63, 171);
                    // Three group pages, so the offset stays within 0..2.
                    BoardScreens.scrollOffset = GameState.clamp(BoardScreens.scrollOffset + step, 0, 2);
                }
                updateSquadSlots(BoardScreens.scrollOffset);
                GameState.scrollPos = BoardScreens.scrollOffset;
                GameState.scrollMax = 2;
            }
            final boolean knockout = BoardScreens.americaCupGroup >= 3;
            for (int n4 = 192; n4 <= 197; ++n4) {
                DrawUtil.setVisible(63, n4, knockout);
            }
            // The button for the active view is shown pressed and hidden, so only the button for
            // the other view remains.
            if (BoardScreens.cupCanContinue) {
                DrawUtil.setButtonStateAt(63, 193, 1);
                DrawUtil.setVisible(63, 193, false);
            }
            else {
                DrawUtil.setButtonStateAt(63, 196, 1);
                DrawUtil.setVisible(63, 196, false);
            }
        }
        if (phase == 2) {
            DrawUtil.drawLayer(63);
            if (BoardScreens.cupCanContinue) {
                DrawUtil.clipToElement(63, 171);
                for (int group = 0; group < 3; ++group) {
                    final int scrollPixels = DrawUtil.getScrollOffset(63, 171);
                    final int itemSize = DrawUtil.getScrollStep(63, 171);
                    // The remainder is the part of a drag not yet turned into a whole page step.
                    int remainder = scrollPixels % itemSize;
                    final int page = DrawUtil.getScrollIndex(63, 171) + BoardScreens.scrollOffset;
                    // At the first and last page the remainder is dropped, so the content cannot
                    // be dragged beyond page 0 or page 2.
                    if ((page <= 0 && remainder > 0) || (page >= 2 && remainder < 0)) {
                        remainder = 0;
                    }
                    // Each group page sits one item width from the next, plus the drag remainder.
                    // With itemSize 300, page 1 and remainder -40, group 0 lands at -340 and is
                    // skipped, group 1 at -40 and group 2 at 260.
                    final int offsetX = (group - GameState.clamp(page, 0, 2)) * itemSize + remainder;
                    if (offsetX < -itemSize || offsetX > itemSize) {}
                    else {
                        for (int rank = 0; rank < 4; ++rank) {
                            // cupOrder maps a rank in a group to the team index used by
                            // cupStandings and cupTeamTable.
                            final int teamIndex = BoardScreens.cupOrder[rank][group];
                            final int[] stats = BoardScreens.cupStandings[teamIndex][group];
                            // Rows split the list height evenly into four.
                            final int offsetY = rank * (DrawUtil.getField(63, 171, 6) / 4);
                            // Odd ranks get the striped row background.
                            if (rank % 2 != 0) {
                                DrawUtil.drawElement(63, 153, offsetX, offsetY);
                            }
                            // The top two ranks get marker 155.
                            if (rank < 2) {
                                DrawUtil.drawElement(63, 155, offsetX, offsetY);
                            }
                            final int teamId = BoardScreens.cupTeamTable[teamIndex][group];
                            // The player's team is drawn with text style 4.
                            if (teamId == BoardScreens.americaCupStage) {
                                DrawUtil.drawElement(63, 163, offsetX, offsetY);
                                FormationScreen.drawBadgeSprite(teamId, 63, 162, offsetX, offsetY, (ScreenMetrics.jumpOffset << 1) + 50);
                                DrawUtil.drawTextEntryAt(GameState.getTeamName(teamId), 63, 161, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[0]).toString(), 63, 160, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[1]).toString(), 63, 159, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[2]).toString(), 63, 158, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[3]).toString(), 63, 156, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[4]).toString(), 63, 157, offsetX, offsetY, 4);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(rank + 1).toString(), 63, 164, offsetX, offsetY, 4);
                            }
                            else {
                                FormationScreen.drawBadgeSprite(teamId, 63, 162, offsetX, offsetY, (ScreenMetrics.jumpOffset << 1) + 50);
                                DrawUtil.drawTextEntryAt(GameState.getTeamName(teamId), 63, 161, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[0]).toString(), 63, 160, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[1]).toString(), 63, 159, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[2]).toString(), 63, 158, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[3]).toString(), 63, 156, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(stats[4]).toString(), 63, 157, offsetX, offsetY);
                                DrawUtil.drawTextEntryAt(new StringBuffer().append(rank + 1).toString(), 63, 164, offsetX, offsetY);
                            }
                        }
                    }
                }
                // Clip is reset before drawing outside the list.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Page titles are texts 230..232, one per group page.
                DrawUtil.drawTextEntryAt(GameState.getText(BoardScreens.scrollOffset + 230), 63, 152, 0, 0);
                // Arrows show only when there is a page in that direction.
                if (BoardScreens.scrollOffset > 0) {
                    DrawUtil.drawElement(63, 199, 0, 0);
                }
                if (BoardScreens.scrollOffset < 2) {
                    DrawUtil.drawElement(63, 200, 0, 0);
                }
            }
            else {
                drawCupBracket();
            }
            // The next fixture is shown only while the cup is still running. Otherwise stage
            // labels are shown.
            if (!BoardScreens.cupDone && !BoardScreens.americaCupDone && BoardScreens.americaCupGroup < 6) {
                DrawUtil.drawElement(63, 188);
                DrawUtil.drawTextEntryAt(getStageTitle(), 63, 187);
                GameState.drawFittedText(GameState.getPlayerName(), 63, 177, -1, 0, 80);
                DrawUtil.drawElement(63, 182, 0, 0);
                DrawUtil.drawElement(63, 175, 0, 0);
                DrawUtil.drawElement(63, 176);
                DrawUtil.drawElement(63, 180);
                DrawUtil.drawElement(63, 185);
                final int homeTeam = GameState.getFixtureTeam(0);
                final int[] statsFor = findTeamScores(homeTeam);
                FormationScreen.drawMarker(homeTeam, 63, 178, 70 + ScreenMetrics.jumpOffset);
                DrawUtil.drawTextEntryAt(GameState.getTeamName(homeTeam), 63, 181);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(statsFor[3]).toString(), 63, 179);
                final int awayTeam = GameState.getFixtureTeam(1);
                final int[] statsFor2 = findTeamScores(awayTeam);
                FormationScreen.drawMarker(awayTeam, 63, 183, 70 + ScreenMetrics.jumpOffset);
                DrawUtil.drawTextEntryAt(GameState.getTeamName(awayTeam), 63, 186);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(statsFor2[3]).toString(), 63, 184);
            }
            else {
                // The label equal to text 2511 is drawn 16 px lower.
                if (roundLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6).equals(GameState.getText(2511))) {
                    DrawUtil.drawTextEntryAt(roundLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6), 63, 188, 0, 16);
                }
                else {
                    DrawUtil.drawTextEntryAt(roundLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, true, 6), 63, 188, 0, 0);
                }
                DrawUtil.drawMarqueeTextAt(roundLabel(BoardScreens.americaCupGroup, BoardScreens.americaCupDone, false, 6), 63, 198, 0, 0);
            }
        }
    }

    /**
     * Page indicators: slots 165..167 are reset to 41 and the current page's slot is set to 40.
     * Slots 168..170 are hidden. n is expected in 0..2.
     */
    private static void updateSquadSlots(final int n) {
        int i;
        for (i = 0; i < 6; ++i) {
            if (i < 3) {
                DrawUtil.setField(63, i + 165, 6, 41);
            }
            else {
                DrawUtil.setVisible(63, i + 165, false);
            }
        }
        DrawUtil.setField(63, n + 165, 6, 40);
    }

    // =======================================================================
    // Screen 64: fixture list of the current round
    // =======================================================================
    public static void runRosterScreen(final int phase) {
        if (phase == 0) {
            DrawUtil.loadLayer(64);
            DrawUtil.setLayer(64);
            int group;
            if (BoardScreens.americaCupDone) {
                group = BoardScreens.americaCupGroup;
            }
            else {
                // While the cup runs this shows the last played round, so americaCupGroup must be
                // at least 1 here. Otherwise the index is -1.
                group = BoardScreens.americaCupGroup - 1;
            }
            if (group < 3) {
                // Group rounds read one of the three 6-fixture tables directly.
                activeBoard = americaCupResults[group];
            }
            else {
                // Knockout rounds take height rows from the flat table, starting at the offset for
                // this round.
                final int height = getHeightForLevel(group);
                final int sumShiftedBits = sumShiftedBits(group, 4);
                BoardScreens.activeBoard = new byte[height][4];
                // System.arraycopy on a byte[][] copies row references, so after this activeBoard
                // shares its rows with americaCupGroups and the rows allocated just above are
                // replaced.
                System.arraycopy(BoardScreens.americaCupGroups, sumShiftedBits, BoardScreens.activeBoard, 0, height);
            }
            GameState.scrollPos = 0;
            // Eight rows fit in the list, so the scroll control is shown only beyond that.
            DrawUtil.setVisible(64, 15, BoardScreens.activeBoard.length > 8);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            DrawUtil.updateLayerWithSound(64, GameState.frameTime);
            final int action = Platform.getLastKey();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.id == 5) {
                    GameState.setState(26);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.input.id, 0);
            }
            if (DrawUtil.isVisible(64, 15)) {
                final int step = DrawUtil.getScrollIndex(64, 15);
                if (DrawUtil.isScrolling(64, 15)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (step != 0) {
                        DrawUtil.resetScrollIndex(64, 15);
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos + step, 0, BoardScreens.activeBoard.length - 8);
                    }
                }
                // The scroll range is the number of rows beyond the eight visible ones.
                GameState.scrollMax = BoardScreens.activeBoard.length - 8;
            }
        }
        if (phase == 2) {
            DrawUtil.drawLayer(64);
            DrawUtil.clipToElement(64, 15);
            for (int i = 0; i < BoardScreens.activeBoard.length; ++i) {
                drawMailEntry(BoardScreens.activeBoard[i], i);
            }
            final int itemSize = DrawUtil.getScrollStep(64, 15);
            // When there are fewer than eight rows, the empty slots still get the even-row stripe
            // so the list looks complete.
            for (int j = BoardScreens.activeBoard.length; j < 8; ++j) {
                if (j % 2 == 0) {
                    DrawUtil.drawElement(64, 7, 0, j * itemSize);
                }
            }
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
    }

    // =======================================================================
    // Screen 71: overview of all group teams
    // =======================================================================
    public static void runFormationScreen(final int phase) {
        if (phase == 0) {
            DrawUtil.loadLayer(71);
            DrawUtil.setLayer(71);
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            DrawUtil.updateLayerWithSound(71, GameState.frameTime);
            final int action = Platform.getLastKey();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.id == 5) {
                    GameState.setState(26);
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.input.id, 0);
            }
        }
        if (phase == 2) {
            DrawUtil.drawLayer(71);
            // Three groups of four teams. Each group is a 2x2 block of logos.
            for (int i = 0; i < 3; ++i) {
                final int cupScoreDiff = cupScoreDiff(71, 6, 12, 2);
                final int cupScoreDiff2 = cupScoreDiff(71, 25, 28, 2);
                final int cupScoreDiff3 = cupScoreDiff(71, 25, 28, 3);
                for (int j = 0; j < 4; ++j) {
                    // With spacings d1, d2 and d3, group 1 team 3 is drawn at (d1 + d2, d3).
                    final int offsetX = i % 3 * cupScoreDiff + j % 2 * cupScoreDiff2;
                    final int offsetY = j / 2 * cupScoreDiff3;
                    // Layout variant 17 shifts the logo and the marker but not the short name.
                    if (GameState.layoutVariant == 17) {
                        FormationScreen.drawBadgeSprite(BoardScreens.cupTeamTable[j][i], 71, 25, ScreenMetrics.menuOffsetB + offsetX, offsetY, 70 + ScreenMetrics.jumpOffset);
                    }
                    else {
                        FormationScreen.drawBadgeSprite(BoardScreens.cupTeamTable[j][i], 71, 25, offsetX, offsetY, 70 + ScreenMetrics.jumpOffset);
                    }
                    if (BoardScreens.cupTeamTable[j][i] == BoardScreens.americaCupStage) {
                        // The marker (24), hidden on the page, is drawn at the player's team alone.
                        if (GameState.layoutVariant == 17) {
                            DrawUtil.drawElement(71, 24, ScreenMetrics.menuOffsetC + offsetX, offsetY, true);
                        }
                        else {
                            DrawUtil.drawElement(71, 24, offsetX, offsetY, true);
                        }
                        DrawUtil.drawTextEntryAt(GameState.getTeamShortName(BoardScreens.cupTeamTable[j][i]), 71, 29, offsetX, offsetY, 4);
                    }
                    else {
                        DrawUtil.drawTextEntryAt(GameState.getTeamShortName(BoardScreens.cupTeamTable[j][i]), 71, 29, offsetX, offsetY);
                    }
                }
            }
        }
    }

    // =======================================================================
    // Screen 60: team selection grid
    // =======================================================================
    public static void runLineupScreen(final int phase) {
        if (phase == 0) {
            DrawUtil.loadLayer(60);
            DrawUtil.setLayer(60);
            BoardScreens.selectedIndex3 = 0;
            // cupTeamTable is 4 rows by 3 columns. A selection index 0..11 maps to row index / 3
            // and column index % 3.
            BoardScreens.selectedTeamId = BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
            GameState.loadTeam(0, BoardScreens.selectedTeamId, 0);
            FormationScreen.computeAverages(0, BoardScreens.selectedTriple);
            GameState.scrollPos = 0;
        }
        if (phase == 3) {
            GameState.nextTransition = GameState.defaultTransition;
        }
        if (phase == 1) {
            DrawUtil.updateLayer(60, GameState.frameTime);
            final int action = Platform.getLastKey();
            if (action == 18 || action == 5 || action == 11) {
                if (GameState.input.id == 8) {
                    // The confirmed team becomes the player's team, and the cup restarts from
                    // round 0.
                    BoardScreens.americaCupStage = (short)BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
                    BoardScreens.americaCupDone = false;
                    for (int i = 0; i < 3; ++i) {
                        for (int j = 0; j < 6; ++j) {
                            for (int k = 0; k < 4; ++k) {
                                // Each of the three rounds has 6 fixtures of 4 bytes, all cleared
                                // to -1.
                                BoardScreens.americaCupResults[i][j][k] = -1;
                            }
                        }
                        // collect each team once, paired with its opponent for this round
                        int count = 0;
                        for (int col = 0; col < 3; ++col) {
                            for (int row = 0; row < 4; ++row) {
                                final int teamId = BoardScreens.cupTeamTable[row][col];
                                boolean found = false;
                                // A team already listed as either side of a fixture is skipped, so
                                // every team appears in only one fixture per round.
                                for (int m = 0; m < count; ++m) {
                                    if (BoardScreens.americaCupResults[i][m][0] == teamId || BoardScreens.americaCupResults[i][m][2] == teamId) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    // Team ids are stored as bytes, so they must fit in -128..127.
                                    BoardScreens.americaCupResults[i][count][0] = (byte)teamId;
                                    BoardScreens.americaCupResults[i][count][2] = (byte)ringNeighbourB(teamId, i);
                                    ++count;
                                }
                            }
                        }
                    }
                    // Each team is loaded into slot 1 in turn to fill its stats. Entry 3 is then
                    // overwritten with the team rating. Slot 0 keeps the selected team.
                    for (int col = 0; col < 3; ++col) {
                        for (int row = 0; row < 4; ++row) {
                            GameState.loadTeam(1, BoardScreens.cupTeamTable[row][col], 0);
                            FormationScreen.computeAverages(1, BoardScreens.americaCupScores[row][col]);
                            BoardScreens.americaCupScores[row][col][3] = GameState.getTeamRating(1);
                        }
                    }
                    // Standings are computed before saving so the saved progress includes them.
                    BoardScreens.computeCupStandings();
                    BonusRewardScreen.rewardShownB = true;
                    BoardScreens.saveCupProgress();
                    GameState.setState(28);
                }
                else if (GameState.input.id == 10) {
                    // The grid is 5 by 5 but only its first 12 cells hold teams.
                    final int cell = FormationScreen.hitTestCell(GameState.touchX, GameState.touchY, 60, 10, 5, 5);
                    // A new cell plays sound 12, the same cell or a tap outside the teams plays
                    // -2.
                    if (cell >= 0 && cell < 12) {
                        if (cell != BoardScreens.selectedIndex3) {
                            DrawUtil.pendingAction = 12;
                        }
                        else {
                            DrawUtil.pendingAction = -2;
                        }
                        BoardScreens.selectedIndex3 = cell;
                        BoardScreens.selectedTeamId = BoardScreens.cupTeamTable[BoardScreens.selectedIndex3 / 3][BoardScreens.selectedIndex3 % 3];
                        GameState.loadTeam(0, BoardScreens.selectedTeamId, 0);
                        FormationScreen.computeAverages(0, BoardScreens.selectedTriple);
                        // A new team resets its stats scroll.
                        GameState.scrollPos = 0;
                    }
                    else {
                        DrawUtil.pendingAction = -2;
                    }
                }
                DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.input.id, 0);
            }
            else if (action == 19) {
                GameState.setState(24);
            }
            if (DrawUtil.isVisible(60, 31)) {
                final int step = DrawUtil.getScrollIndex(60, 31);
                if (DrawUtil.isScrolling(60, 31)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (step != 0) {
                        DrawUtil.resetScrollIndex(60, 31);
                        // The stats list scrolls over 0..5.
                        GameState.scrollPos = GameState.clamp(GameState.scrollPos + step, 0, 5);
                    }
                }
                GameState.scrollMax = 5;
            }
            DrawUtil.playActionSound(60, GameState.frameTime);
        }
        if (phase == 2) {
            DrawUtil.drawLayer(60);
            FormationScreen.drawBadgeSprite(BoardScreens.selectedTeamId, 60, 13, 0, 0, (ScreenMetrics.jumpOffset << 1) + 50);
            DrawUtil.drawTextEntryAt(GameState.getTeamName(BoardScreens.selectedTeamId), 60, 14, 0, 0);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(BoardScreens.selectedTriple[0]).toString(), 60, 18, 0, 0, FormationScreen.tierForLevel(BoardScreens.selectedTriple[0]));
            DrawUtil.drawTextEntryAt(new StringBuffer().append(BoardScreens.selectedTriple[1]).toString(), 60, 17, 0, 0, FormationScreen.tierForLevel(BoardScreens.selectedTriple[1]));
            DrawUtil.drawTextEntryAt(new StringBuffer().append(BoardScreens.selectedTriple[2]).toString(), 60, 16, 0, 0, FormationScreen.tierForLevel(BoardScreens.selectedTriple[2]));
            final int[] grid = FormationScreen.getCellBounds(60, 10, 5, 5);
            for (int l = 0; l < 5; ++l) {
                for (int n7 = 0; n7 < 5; ++n7) {
                    // The grid uses 5 columns while cupTeamTable uses 3. Index 7 is drawn at grid
                    // column 2, row 1, and shows cupTeamTable[2][1].
                    final int n8 = l * 5 + n7;
                    if (n8 < 12) {
                        FormationScreen.showAt(BoardScreens.cupTeamTable[n8 / 3][n8 % 3], grid[0] + grid[2] * n7, grid[1] + grid[3] * l, 100);
                    }
                }
            }
            // The cursor uses the same 5-column mapping as the grid, offset by half its size to
            // centre it on the cell.
            DrawUtil.sprites[2].drawFrame(21, grid[0] + BoardScreens.selectedIndex3 % 5 * grid[2] - Constants.cursorOffset, grid[1] + BoardScreens.selectedIndex3 / 5 * grid[3] - Constants.cursorOffset);
            DrawUtil.clipToElement(60, 31);
            drawLeagueLines();
            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (GameState.scrollPos > 0) {
                DrawUtil.drawElement(60, 34, 0, 0);
            }
            if (GameState.scrollPos < 5) {
                DrawUtil.drawElement(60, 33, 0, 0);
            }
        }
    }

    /*
     * Holds the saved 5v5 mode state and the remote config download, plus the Facebook login screen
     * driven through onFBLoginSucceeded, with account_state as its current step.
     */
    public static GameState cGame;
    public static int mode5v5Team;
    public static int mode5v5Opponent;
    public static int mode5v5Difficulty;
    public static int mode5v5Stage;
    // roster size of the 5v5 save (byte 4), and its progress (the int from byte 35)
    public static int PLAYER_NUM;
    public static int totalScore;
    // set once the remote config file, and then its entries' files, have been fetched
    public static boolean m_bConfigMJ;
    public static boolean m_bConfigInfo;
    // the layout that the login screen shows
    public static int currentLayout;

    // roster size to use on the next load instead of the stored one, 0 = use the stored one
    private static int pendingPlayerNum;

    /**
     * Key of the single 5v5 save record that saveToSlot writes and loadFromSlot reads.
     */
    private static final String SAVE_KEY = "GAME_mode_5vs5_save";


    public static boolean m_bFriendStart = false;
    private static final int FB_LOGIN_INIT = 0;             //facebook初始化
    private static final int FB_LOGIN_WAITING_0 = 1;        //facebook登录中
    private static final int FB_GET_FACEBOOK_TOKEN = 2;
    private static final int FB_WAIT_FB_PROFILE = 3;        //等待获取facebook信息
    private static final int FB_GET_CONNECT_CLOUD = 4;
    private static final int FB_WAIT_CHECK_ACCOUNT = 5;     //等待登录结果
    private static final int FB_GET_CLOUD_DATA = 6;
    private static final int FB_WAIT_CLOUD_DATA_0 = 7;
    private static final int FB_CLOUD_DATA_PROMPT = 8;
    private static final int FB_WAIT_CLOUD_DATA_1 = 9;
    private static final int FB_GET_CLOUDSTATE = 10;
    private static final int FB_CLOUD_DATA_CONFLICT_0 = 11; //云端和本地数据冲突
    private static final int FB_GET_CLOUD_DATA_0 = 12;
    private static final int FB_LINK_OK = 13;
    private static final int FB_REQUEST_FRIENDLIST = 14;
    private static final int FB_DOWNLOAD_FRIENDLIST = 15;
    private static final int FB_LOGIN_OK = 16;
    private static final int FB_MANDATORY_CLOUD_RESTORE = 17;
    static final int FB_WAIT_REQUEST_TO_MM = 18;
    private static final int FB_USE_CLOUD_SAVE = 19;
    private static final int FB_WAIT_DELETE_MANDATORY_MSG = 20;
    private static final int FB_LOGOUT = 21;

    private static long pass_time;
    /**
     * Holds one of the FB_* step values; popup 100 sets it to 6 by number.
     */
    public static int account_state;
    public static String s_fbtoken;
    //远程配置文件中的配置项
    private static JSONObject[] config_json;
    public static int timeCounter;
    public static boolean changedscreen;
    private static int http_check_account_state;
    private static int http_connected_state;
    private static boolean s_needOverWriteLocalData;
    public static String cloudTag;
    private static int cloudDataStatus;

    public static void loadFromSlot(int param)
    {
        switch (param)
        {
            default:
                return;

            // Slot 1 is only honoured when a save exists, and it is read through slot 0. Any value
            // other than 0 or 1 does nothing.
            case 1: // '\001'
                if (hasCupSave())
                {
                    loadFromSlot(0);
                }
                return;

            case 0: // '\0'
                break;
        }
        // A stored save whose roster array length differs from PLAYER_NUM is reshaped, rewritten
        // and read again. The re-entry repeats these checks, so the call reaches the read below
        // only once the length matches or PLAYER_NUM is 0.
        if (hasCupSave() && GameState.lineups[0].length > BoardScreens.PLAYER_NUM && BoardScreens.PLAYER_NUM != 0)
        {
            loadFiveVsFive(true);
            saveToSlot(0);
            loadFromSlot(0);
            return;
        }
        if (hasCupSave() && GameState.lineups[0].length < BoardScreens.PLAYER_NUM && BoardScreens.PLAYER_NUM != 0)
        {
            loadFiveVsFive(false);
            saveToSlot(0);
            loadFromSlot(0);
            return;
        }
        // Without a save, a length mismatch writes a fresh save from the current state and returns
        // without reading it back.
        if (!hasCupSave() && GameState.lineups[0].length != BoardScreens.PLAYER_NUM)
        {
            saveToSlot(0);
            return;
        }
        //读取存档文件，并提取数据保存到相应的变量中。
        GameState.saveBuffer = GameState.accessRecord(false, null, SAVE_KEY);
        BoardScreens.mode5v5Team = Platform.readByte(GameState.saveBuffer, 0);
        BoardScreens.mode5v5Opponent = Platform.readByte(GameState.saveBuffer, 1);
        BoardScreens.mode5v5Difficulty = Platform.readByte(GameState.saveBuffer, 2);
        mode5v5Stage = Platform.readByte(GameState.saveBuffer, 3);
        // A pending roster size wins over byte 4 once and is then cleared, so the next load uses
        // the stored count again.
        if (pendingPlayerNum == 0)
        {
            BoardScreens.PLAYER_NUM = Platform.readByte(GameState.saveBuffer, 4);
        } else
        {
            BoardScreens.PLAYER_NUM = pendingPlayerNum;
            pendingPlayerNum = 0;
        }
        int location = 5;
        // The loop always walks all 30 roster slots so that the score lands at offset 35 whatever
        // PLAYER_NUM is. Slots at or beyond PLAYER_NUM are skipped, not read. With PLAYER_NUM 5,
        // bytes 5-9 fill the roster and bytes 10-34 are passed over.
        for (int i = 0; i < 30; i++)
        {
            if (i < BoardScreens.PLAYER_NUM)
            {
                GameState.lineups[0][i] = Platform.readByte(GameState.saveBuffer, location++);
                continue;
            }
            location++;
        }

        // Offset 35 matches where saveToSlot writes the score: 5 header bytes plus 30 roster
        // bytes.
        BoardScreens.totalScore = GameState.readInt(GameState.saveBuffer, location);

        return;
    }

    //存储参数到文件中
    public static void saveToSlot(int slot)
    {
        // Layout: bytes 0-3 hold team, opponent, difficulty and stage, byte 4 the roster count,
        // and bytes 5-34 thirty roster entries, zero past the count. The score starts at byte 35.
        // loadFromSlot reads the same offsets, so a field change has to be made in both methods.
        GameState.saveBuffer = new byte[60];
        //存储参数
        Platform.writeByte(GameState.saveBuffer, 0, (byte) BoardScreens.mode5v5Team);
        Platform.writeByte(GameState.saveBuffer, 1, (byte) BoardScreens.mode5v5Opponent);
        Platform.writeByte(GameState.saveBuffer, 2, (byte) BoardScreens.mode5v5Difficulty);
        Platform.writeByte(GameState.saveBuffer, 3, (byte) mode5v5Stage);
        Platform.writeByte(GameState.saveBuffer, 4, (byte) GameState.teamCounts[0]);
        int location = 5;
        for (int i = 0; i < 30; i++)
        {
            if (i < GameState.teamCounts[0])
            {
                Platform.writeByte(GameState.saveBuffer, location++, GameState.lineups[0][i]);
                continue;
            }
            Platform.writeByte(GameState.saveBuffer, location++, (byte) 0);
        }
        GameState.putInt(GameState.saveBuffer, location, BoardScreens.totalScore);
        new StringBuffer("cekcekcek save b 3 offset:").append(location);
        GameState.debugLog();
        GameState.accessRecord(true, GameState.saveBuffer, SAVE_KEY);
    }

    //从服务器读取配置文件
    public static int loadRemoteConfig(int result) throws UnsupportedEncodingException, JSONException
    {
        byte[] configData = null;
        JSONObject configJO = new JSONObject();

        byte[] savedConfig = GameState.loadRecord("cfgN");
        if (savedConfig != null)
        {
            configJO = new JSONObject(new String(savedConfig));
        }

        //请求配置文件
        GameState.sendRequest(
                GameState.socialClient.storage().send(
                        new GetRequest(ScreenMetrics.configFileName),
                        new StringBuffer("get").append(ScreenMetrics.configFileName).toString(),
                        GameState.requestListener),
                new StringBuffer("get").append(ScreenMetrics.configFileName).toString());
        if (GameState.isSuccess(GameState.getLastStatus()))
        {
            //如果本地有之前保存的文件，并且文件内容和获取到的内容一样，则从本地读取。
            if (configJO.has(ScreenMetrics.configFileName) && configJO.getString(ScreenMetrics.configFileName).equals(GameState.responseBody))
            {
                configData = GameState.loadRecord(ScreenMetrics.configFileName);
            }

            //本地没有可用的文件，则重新下载配置文件
            if (configData == null)
            {
                // The map is updated before the download and is written back even if the download
                // fails. The next run then finds an equal body, misses the local file and
                // downloads again.
                configJO.put(ScreenMetrics.configFileName, GameState.responseBody);
                GameState.sendRequest(
                        GameState.socialClient.storage().send(
                                new GetRequest(ScreenMetrics.configFileName),
                                new StringBuffer("get").append(ScreenMetrics.configFileName).toString(),
                                GameState.requestListener),
                        new StringBuffer("get").append(ScreenMetrics.configFileName).toString());
                if (GameState.isSuccess(GameState.getLastStatus()))
                {
                    configData = Platform.fetchBytes(GameState.responseBody);
                    GameState.saveRecord(ScreenMetrics.configFileName, configData);
                }
            }

            if (configData != null)
            {
                config_json = android.support.v4.a.d.d(new JSONObject(GameState.decodeText(new String(configData, "UTF-8"))), "json");
            }

            //更新下载缓存文件
            GameState.saveRecord("cfgN", configJO.toString().getBytes());
            BoardScreens.m_bConfigMJ = true;
        } else if (GameState.getLastStatus() == 404)
        {
            // A 404 still sets m_bConfigMJ, so the config step counts as done without a file.
            BoardScreens.m_bConfigMJ = true;
        }
        // A 404 leaves the caller's result untouched, so a missing config file is not reported as
        // an error. Any other code, success included, replaces it.
        if (GameState.getLastStatus() != 404)
        {
            result = GameState.getLastStatus();
        }
        return result;
    }

    //判断配置项当前是否可用，并下载可用配置项的文件
    public static int applyRemoteConfigFilter(int result)
            throws JSONException
    {
        // The body runs only until m_bConfigInfo is set; after that, calls return result
        // unchanged.
        if (!BoardScreens.m_bConfigInfo)
        {
            if (config_json != null)
            {
                // spriteNames runs parallel to config_json. A null slot means there is nothing to
                // download for that entry.
                String spriteNames[] = new String[config_json.length];
                for (int i = 0; i < config_json.length; i++)
                {
                    // Entries without a name are kept as they are but get no file to download.
                    if (!config_json[i].has("name"))
                    {
                        continue;
                    }
                    if (config_json[i].getString("name").equals("global"))
                    {
                        if (config_json[i].has("sprite_name"))
                        {
                            spriteNames[i] = config_json[i].getString("sprite_name");
                        }
                        continue;
                    }
                    // Apart from "global", an entry survives only if it has both date keys and an
                    // area; the date values themselves are not read here. Entries that fail are
                    // set to null in config_json, which is static, so they stay dropped.
                    if (config_json[i].has("active_start_date") && config_json[i].has("active_end_date") && config_json[i].has("area"))
                    {
                        String configFileArea = config_json[i].getString("area");
                        if (configFileArea.startsWith("GMT"))
                        {
                            int areaOffset = 0;
                            // "GMT+8" parses "8" from index 4, and "GMT-5" parses "-5" from index
                            // 3, giving 8 and -5. A bare "GMT" or a value with minutes such as
                            // "GMT+5:30" makes parseInt throw NumberFormatException, which this
                            // method does not catch.
                            if (configFileArea.startsWith("GMT+"))
                            {
                                areaOffset = Integer.parseInt(configFileArea.substring(4));
                            } else
                            {
                                areaOffset = Integer.parseInt(configFileArea.substring(3));
                            }
                            // getRawOffset is in milliseconds and leaves out daylight saving.
                            // Dividing by 3600000 truncates to whole hours, so UTC+8 gives
                            // 28800000 / 3600000 = 8 and UTC+5:30 gives 5.
                            int localOffset = TimeZone.getDefault().getRawOffset() / 3600000;
                            if (localOffset == areaOffset)
                            {
                                if (config_json[i].has("sprite_name"))
                                {
                                    spriteNames[i] = config_json[i].getString("sprite_name");
                                }
                            } else
                            {
                                config_json[i] = null;
                            }
                        } else if (configFileArea.toLowerCase().equals(Platform.getSysProperty("microedition.locale.usercountry").toLowerCase()))
                        {
                            if (config_json[i].has("sprite_name"))
                            {
                                spriteNames[i] = config_json[i].getString("sprite_name");
                            }
                        } else
                        {
                            config_json[i] = null;
                        }
                    } else
                    {
                        config_json[i] = null;
                    }
                }
                // A failed earlier step stops here after filtering and before any download, and
                // m_bConfigInfo is left false.
                if (!GameState.isSuccess(result))
                {
                    return result;
                }
                //下载各配置项对应的文件
                JSONObject configJO = new JSONObject();
                byte savedConfig[] = GameState.loadRecord("cfgN");
                if (savedConfig != null)
                {
                    configJO = new JSONObject(new String(savedConfig));
                }
                for (int i = 0; i < spriteNames.length; i++)
                {
                    if (spriteNames[i] != null)
                    {
                        GameState.sendRequest(
                                GameState.socialClient.storage().send(
                                        new GetRequest((new StringBuffer()).append(spriteNames[i]).toString()),
                                        (new StringBuffer("get")).append(spriteNames[i]).toString(),
                                        GameState.requestListener),
                                (new StringBuffer("get")).append(spriteNames[i]).toString());
                        // A sprite file is downloaded only when its GET body is new or changed. It
                        // is stored under the config file name followed by the sprite name.
                        if (GameState.isSuccess(GameState.getLastStatus())
                                && (!configJO.has(spriteNames[i]) || !configJO.getString(spriteNames[i]).equals(GameState.responseBody)))
                        {
                            configJO.put(spriteNames[i], GameState.responseBody);
                            GameState.sendRequest(
                                    GameState.socialClient.storage().send(
                                            new GetRequest((new StringBuffer()).append(spriteNames[i]).toString()),
                                            (new StringBuffer("get")).append(spriteNames[i]).toString(),
                                            GameState.requestListener),
                                    (new StringBuffer("get")).append(spriteNames[i]).toString());
                            if (GameState.isSuccess(GameState.getLastStatus()))
                            {
                                GameState.saveRecord((new StringBuffer()).append(ScreenMetrics.configFileName).append(spriteNames[i]).toString(), Platform.fetchBytes(GameState.responseBody));
                            }
                        }
                    }
                }
                GameState.saveRecord("cfgN", configJO.toString().getBytes());
            }
            BoardScreens.m_bConfigInfo = true;
            if (GameState.getLastStatus() != 404)
            {
                result = GameState.getLastStatus();
            }
        }
        return result;
    }

    /**
     * param selects the phase. 0 sets up layout 12, 1 runs one frame of popups and the login state
     * machine, 2 draws, and 3 copies saveMarkB into saveMarkA. Only param 1 returns early, and
     * other values do nothing.
     */
    public static void onFBLoginSucceeded(int param) throws JSONException
    {
        if (param == 0)
        {
            Platform.currentTimeMillis();
            GameState.clearState();
            m_bFriendStart = false;
            BoardScreens.currentLayout = 12;
            DrawUtil.loadLayer(12);
            DrawUtil.setLayer(BoardScreens.currentLayout);
            if (GameState.platformType != 32)
            {
                // platformType 32 gets the 2059 variant, and so does platformType 89 before login
                // reaches FB_LOGIN_OK. Only the remaining cases also switch screenBase to
                // screenAlt.
                if (GameState.platformType != 89 || account_state == FB_LOGIN_OK)
                {
                    DrawUtil.setField(BoardScreens.currentLayout, 2, 6, 362);
					GameState.screenBase = GameState.screenAlt;
                } else
                {
                    DrawUtil.setField(BoardScreens.currentLayout, 2, 6, 2059);
                }
            } else
            {
                DrawUtil.setField(BoardScreens.currentLayout, 2, 6, 2059);
            }
            DrawUtil.setVisible(BoardScreens.currentLayout, 5, false);
            pass_time = 0L;
            GameState.inputLocked = false;
            s_needOverWriteLocalData = false;
        }
        if (param == 1)
        {
            // This runs once after FB_USE_CLOUD_SAVE has changed the screen. Touch stays enabled
            // only when screen 17 was the last one.
            if (changedscreen)
            {
                changedscreen = false;
                if (GameState.lastScreen == 17)
                {
                    InputController.setTouchEnabled(true);
                    Platform.setKeyFocus(true);
                } else
                {
                    InputController.setTouchEnabled(false);
                }
                if (GameState.lastScreen == 15)
                {
                    InputController.setSoftKeys(true);
                    InputController.pressKey('|');
                }
                Platform.resetInput();
                GameState.resetInput();
                ResourceLoader.open("/1");
                GameState.loadedAssets = ResourceLoader.readTable(0);
                ResourceLoader.close();
                GameState.rebuildUi();
                GameState.refreshView(true, true);
                GameState.setPaused(true);
            }
            // pass_time is reset in param 0 and grows by frameDelta. FB_LOGIN_OK and
            // FB_WAIT_REQUEST_TO_MM navigate only once it passes 3000.
            pass_time += GameState.frameTime;
            // While a popup result is pending, this frame handles it and returns before the layout
            // advances and before the state machine runs. pop_result is always removed, so each
            // result is handled once.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result"))
            {
                int popid = GameState.popupResult.optInt("pop_id", -1);
                int popresult = GameState.popupResult.optInt("pop_result", -1);
                if (99 == popid)
                {
                    int msgnum = GameState.popupResult.optInt("pop_text_id", -1);
                    if (msgnum == 414 || msgnum == 411 || msgnum == 2376)
                    {
                        if (GameState.loginSource.equals("facebook"))
                        {
                            GameState.logoutFacebook();
                        }
                        // returnScreen is used once and then reset to -1. A value of 0 or below
                        // falls back to screen 5.
                        if (GameState.returnScreen > 0)
                        {
                            GameState.changeState(GameState.returnScreen);
                            GameState.returnScreen = -1;
                        } else
                        {
                            GameState.changeState(5);
                        }
                    } else if (msgnum == 412)
                    {
                        // rewardGranted makes the login reward pay out at most once. After that,
                        // the same popup only navigates.
                        if (!GameState.rewardGranted)
                        {

                            GameState.rewardGranted = true;
                            CurrencyStore.addCoins(RewardConfig.getInstance()._Reward_Login_SNS.getValue());
                            GameState.claimReward();
                            JSONObject jo = new JSONObject();
                            jo.put("message", "");
                            jo.put("reward type", new int[] { GameState.rewardTypes[0][0] });
                            jo.put("reward amount", new int[] { RewardConfig.getInstance()._Reward_Login_SNS.getValue() });
                            GameState.showPopup(GameState.createMessage(106, jo), true);

                            GameState.trackEvent("237700", 0, "", RewardConfig.getInstance()._Reward_Login_SNS.getValue());
                        } else
                        {
                            if (Connectivity.isAvailable())
                            {
                                GameState.changeState(5);
                                if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
                                {
                                    GameState.openLevelSelect();
                                }
                            }
                            else {
                                GameState.changeState(89);
                            }
                        }
                        // When the cloud save has replaced local data, s_needOverWriteLocalData is
                        // still true here, so the report is not sent.
                        if (!s_needOverWriteLocalData)
                        {
                            FormationScreen.sendReport("223739");
                        }
                    }
                    GameState.popupResult.remove("pop_text_id");
                } else if (106 == popid)
                {
                    if (Connectivity.isAvailable()) {
                        GameState.changeState(5);
                        if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
                        {
                            GameState.openLevelSelect();
                        }
                    }
                    else {
                        GameState.changeState(89);
                    }
                } else if (100 == popid)
                {
                    if (popresult == 1)
                    {
                        // 6 is FB_GET_CLOUD_DATA, so confirming this popup starts the cloud data
                        // request.
                        account_state = 6;
                    } else if (popresult == 0)
                    {
                        if (GameState.isFacebookLinked())
                        {
                            GameState.logoutFacebook();
                        }

                        if (GameState.returnScreen > 0)
                        {
                            GameState.changeState(GameState.returnScreen);
                            GameState.returnScreen = -1;
                        } else
                        {
                            GameState.changeState(5);
                        }
                    }

                }
                GameState.popupResult.remove("pop_result");
                return;
            }
            DrawUtil.updateLayerWithSound(BoardScreens.currentLayout, GameState.frameTime);
            Platform.tickPlatform();
            switch (account_state)
            {


                case FB_MANDATORY_CLOUD_RESTORE:
                    // The timer is started with getTotalTime() in the state that leads here.
                    // Setting timeCounter to -1 makes each timeout fire at most once, and a start
                    // value of 0 would never time out.
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 30)
                    {
                        timeCounter = -1;
                        GameState.showMessage(414);
                        new StringBuffer("facebook: FB_MANDATORY_CLOUD_RESTORE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.debugLog();
                    }
                    break;

                case FB_LOGIN_INIT:
                    GameState.timeMarkA = Platform.currentTimeMillis();
                    if (GameState.isFacebookLinked())
                    {
                        new StringBuffer("facebook: FB aready logined! cGame.getMyFBID()=").append(GameState.getSocialUserId());
                        GameState.debugLog();
                        GameState.loginSource = "facebook";
                    } else {
                        // Without a Facebook link, login goes to screen 74 while the reward is
                        // still unclaimed and to screen 5 otherwise. The state still moves on to
                        // FB_LOGIN_WAITING_0.
                        if (!GameState.rewardGranted)
                        {
                            GameState.changeState(74);
                        } else
                        {
                            GameState.changeState(5);
                        }
                    }
                    account_state = FB_LOGIN_WAITING_0;
                    GameState.timeMarkB = Platform.currentTimeMillis();
                    GameState.clearState();
                    break;

                case FB_LOGIN_WAITING_0:
                    GameState.timeMarkA = Platform.currentTimeMillis();
                    //如果FB登录成功，则进入下一步operation。并将stateTime重置。
                    if (GameState.getSocialUserId() != null)
                    {
                        account_state = FB_GET_FACEBOOK_TOKEN;
                        new StringBuffer("facebook: FB_LOGIN_WAITING_0 - cGame.s_stateTime=").append(GameState.stateTime);
                        GameState.debugLog();
                        GameState.timeMarkB = Platform.currentTimeMillis();
                        GameState.clearState();
                    //超过10秒仍未登录成功
                    } else if (GameState.getSocialUserId() == null && GameState.stateTime > 10000)
                    {
                        new StringBuffer("facebook: FB_LOGIN_WAITING_1 - cGame.s_stateTime=").append(GameState.stateTime);
                        GameState.debugLog();
                        GameState.showMessage(414);
                    }
                    break;

                case FB_GET_FACEBOOK_TOKEN:
                    // The request id is the current state, read before account_state changes. The
                    // receiver therefore sees 2 here, 4 in FB_GET_CONNECT_CLOUD and 14 in
                    // FB_REQUEST_FRIENDLIST.
                    GameState.sendRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_WAIT_FB_PROFILE;
                    timeCounter = getTotalTime();
                    break;

                case FB_WAIT_FB_PROFILE:
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 120)
                    {
                        timeCounter = -1;
                        GameState.showMessage(414);
                        new StringBuffer("facebook: FB_WAIT_FB_PROFILE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.debugLog();
                    }
                    // Losing the network disarms the profile timeout instead of failing right
                    // away.
                    if (!checkNetConnected(true, true))
                    {
                        timeCounter = -1;
                        GameState.debugLog();
                    }
                    break;

                case FB_GET_CONNECT_CLOUD:
                    GameState.sendRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_WAIT_CHECK_ACCOUNT;
                    timeCounter = getTotalTime();
                    // -1 means no account check reply has been recorded. The wait state below
                    // shows screen 414 for any other value.
                    http_check_account_state = -1;
                    break;

                case FB_WAIT_CHECK_ACCOUNT:
                    //判断是否超时
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 60)
                    {
                        timeCounter = -1;
                        new StringBuffer("facebook: FB_WAIT_CHECK_ACCOUNT - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.debugLog();
                        GameState.showMessage(411);
                    }
                    if (-1 != http_check_account_state)
                    {
                        new StringBuffer("facebook: FB_WAIT_CHECK_ACCOUNT - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.GetLastError()=").append(GameState.getLastStatus());
                        GameState.debugLog();
                        GameState.showMessage(414);
                    }
                    break;

                case FB_GET_CLOUD_DATA:
                case FB_WAIT_CLOUD_DATA_0:
                    // This is cleared before posting so that FB_GET_CLOUD_DATA_0 does not act on a
                    // status left over from an earlier request. Both states post with their own
                    // id, 6 or 7.
                    cloudResponseCode = -1;
                    GameState.sendRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_GET_CLOUD_DATA_0;
                    break;

                case FB_CLOUD_DATA_PROMPT:
                    try
                    {
                        JSONObject jo = new JSONObject();
                        jo.put("option 1", 21);
                        jo.put("option 2", 6);
                        // The prompt reports cloud data unless cloudStatusCode is 404.
                        jo.put("has_cloud_data", cloudStatusCode != 404);
                        if (GameState.activeDialog == null) GameState.showPopup(GameState.createMessage(97, jo), false);
                    }
                    catch (Exception e)
                    {
                    }
                    break;

                case FB_WAIT_CLOUD_DATA_1:
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 30)
                    {
                        timeCounter = -1;
                        GameState.showMessage(414);
                        new StringBuffer("facebook: FB_WAIT_CLOUD_DATA_1 - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.debugLog();
                    }
                    break;

                case FB_GET_CLOUDSTATE:
                    // This waits with no timeout until the cloud entry exists, then starts the
                    // 30-unit wait of FB_WAIT_CLOUD_DATA_1.
                    if (CloudStorage.hasEntry(cloudTag, "cc_cloud"))
                    {
                        account_state = FB_WAIT_CLOUD_DATA_1;
                        timeCounter = getTotalTime();
                    }
                    break;

                case FB_CLOUD_DATA_CONFLICT_0:
                    new StringBuffer("facebook: FB_CLOUD_DATA_CONFLICT_0 - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.debugLog();
                    try
                    {
                        JSONObject jo = new JSONObject();
                        jo.put("option 1", 7);
                        jo.put("option 2", 6);
                        if (GameState.activeDialog == null) GameState.showPopup(GameState.createMessage(97, jo), false);
                    }
                    catch (Exception e)
                    {
                    }
                    break;


                case FB_GET_CLOUD_DATA_0:
                    // -1 means still waiting. Only 200 continues; any other status shows 414, and
                    // so does losing the network while waiting.
                    if (cloudResponseCode != -1)
                    {
                        if (cloudResponseCode == 200)
                        {
                            // s_needOverWriteLocalData picks the cloud save path. Both paths end
                            // in FB_LINK_OK.
                            if (s_needOverWriteLocalData) {
                                account_state = FB_USE_CLOUD_SAVE;
                            }
                            else {
                                account_state = FB_LINK_OK;
                            }
                        } else
                        {
                            GameState.showMessage(414);
                        }
                    } else if (!checkNetConnected(true, false))
                    {
                        GameState.showMessage(414);
                    }
                    break;

                case FB_LINK_OK:
                    new StringBuffer("facebook: FB_LINK_OK - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.debugLog();
                    GameState.setLinked(true);
                    account_state = FB_REQUEST_FRIENDLIST;
                    break;

                case FB_REQUEST_FRIENDLIST:
                    GameState.sendRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_DOWNLOAD_FRIENDLIST;
                    break;

                case FB_DOWNLOAD_FRIENDLIST:
                    new StringBuffer("facebook: FB_DOWNLOAD_FRIENDLIST - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.debugLog();
                    m_bFriendStart = true;
                    account_state = FB_LOGIN_OK;
                    break;

                case FB_LOGIN_OK:

                    new StringBuffer("facebook: FB_LOGIN_OK - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter).append(", s_needOverWriteLocalData=").append(s_needOverWriteLocalData);
                    GameState.debugLog();
                    // Only a Facebook login that is still linked requests 412 and clears the
                    // stored token. Otherwise the screen changes once pass_time passes 3000.
                    if (GameState.loginSource.equals("facebook") && GameState.isFacebookLinked())
                    {
                        if (GameState.activeDialog == null) GameState.showMessage(412);
                        GameState.pendingRequest = new JSONObject();
                        s_fbtoken = null;
                    } else if (pass_time > 3000L)
                    {
                        if (!Connectivity.isAvailable()) {
                            GameState.changeState(89);
                        }
                        else {
                            GameState.changeState(5);
                        }
                    }
                    // These are cleared on every frame spent in this state.
                    GameState.pendingPayload = new JSONObject();
                    anonymousLinks = new JSONObject();
                    break;

                case FB_WAIT_REQUEST_TO_MM:
                    new StringBuffer("facebook: FB_WAIT_REQUEST_TO_MM - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter).append(", s_needOverWriteLocalData=").append(s_needOverWriteLocalData);
                    GameState.debugLog();
                    if (pass_time > 3000L)
                    {
                        if (!Connectivity.isAvailable()) {
                            GameState.changeState(89);
                        }
                        else {
                            GameState.changeState(5);
                        }
                    }
                    break;
                //使用云端存档数据
                case FB_USE_CLOUD_SAVE:
                    new StringBuffer("facebook: FB_USE_CLOUD_SAVE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.debugLog();
                    // The screen is recorded before saving and syncing so that a screen change
                    // made by the cloud restore can be seen. changedscreen then makes the next
                    // frame rebuild input, assets and UI.
                    int currentscreen = GameState.lastScreen;
                    GameState.setAccountMode(false);
                    // The local game is saved before the cloud data is pulled in.
                    BoardScreens.cGame.saveGame();
                    if (Connectivity.isAvailable()) {
                        CloudStorage.syncFromCloud();
                    }
                    if (currentscreen != GameState.lastScreen) {
                        changedscreen = true;
                    }
                    GameState.loginStep = 3;
                    // Going back to FB_LINK_OK keeps the linking and friend list steps on the
                    // cloud save path too.
                    account_state = FB_LINK_OK;
                    break;
                case FB_WAIT_DELETE_MANDATORY_MSG:
                    // Once the mandatory message is confirmed deleted, the cloud flags are cleared
                    // and the timeout below is skipped.
                    if (deleteMandatoryMsgDone) {
                        CloudStorage.clearCloudFlags();
                        GameState.setAccountMode(true);
                        break;
                    }
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 30)
                    {
                        timeCounter = -1;
                        GameState.showMessage(414);
                        new StringBuffer("facebook: FB_WAIT_DELETE_MANDATORY_MSG - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.debugLog();
                    }
                    break;

                case FB_LOGOUT:
                    new StringBuffer("facebook: FB_LOGOUT - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.debugLog();
                    if (GameState.isFacebookLinked())
                    {
                        GameState.logoutFacebook();
                    }
                    if (GameState.returnScreen > 0)
                    {
                        GameState.changeState(GameState.returnScreen);
                        GameState.returnScreen = -1;
                    } else
                    {
                        GameState.changeState(5);
                    }
                    break;

                default:
                    break;
            }
            return;
        }
        if (param == 2)
        {
            DrawUtil.drawLayer(BoardScreens.currentLayout);
            DrawUtil.drawMarqueeTextAt(GameState.getScreenBase(GameState.screenBase), BoardScreens.currentLayout, 5, 0, 0);
        }
        if (param == 3)
        {
            GameState.saveMarkA = GameState.saveMarkB;
            s_needOverWriteLocalData = false;
        }
    }

    private static int        selectedMail;
    private static int        loadState;
    private static int        unreadCount;
    private static int        selectedBonusState;
    private static boolean    mailListFresh;
    private static boolean    unreadNoticePending;
    
    static {
        // The mailbox holds at most 100 mails. mailCount is the number of filled slots from index
        // 0 up.
        BoardScreens.mails = new JSONObject[100];
        BoardScreens.mailListFresh = true;
    }
    
    // phase 0: enter, 1: update, 2: draw, 3: leave
    public static void updateState(final int phase) throws JSONException {
        if (0 == phase) {
            DrawUtil.loadLayer(38);
            DrawUtil.setLayer(38);
            GameState.listScroll = 0;
            BoardScreens.visibleRows = DrawUtil.getVisibleItemCount(38, 73);
            BoardScreens.selectedMail = -1;
            BoardScreens.unreadCount = 0;
            BoardScreens.loadState = 0;
            BoardScreens.unreadNoticePending = true;
            checkNetConnected(false, true);
            syncSocialMail(false);
            // A count of exactly 100 means the array is at capacity and shows 3167. From 75
            // upwards, 3165 is shown instead.
            if (BoardScreens.mailCount == 100) {
                GameState.showMessage(3167);
            }
            else if (BoardScreens.mailCount >= 75) {
                GameState.showMessage(3165);
            }
            // A list that is no longer fresh is made active immediately on entry.
            if (!BoardScreens.mailListFresh) {
                syncSocialMail(true);
            }
            // The scroll bar (element 73) appears only when there are more mails than visible
            // rows.
            DrawUtil.setVisible(38, 73, BoardScreens.mailCount > BoardScreens.visibleRows);
            for (int i = 0; i < BoardScreens.visibleRows; ++i) {
                DrawUtil.setVisible(38, 38 + i, false);
                DrawUtil.setVisible(38, 29 + i, false);
            }
        }
        if (1 == phase) {
            // answer of a popup shown earlier
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                final int popupId = GameState.popupResult.optInt("pop_id", -1);
                final int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                final int popupChoice = GameState.popupResult.optInt("pop_result", -1);
                // Message 2376 is the one shown at the connection checks below. Acknowledging it,
                // or 414, returns to state 5.
                if (99 == popupId && (popupTextId == 414 || popupTextId == 2376)) {
                    GameState.changeState(5);
                }
                else if (100 == popupId && popupChoice == 1 && (popupTextId == 2365 || popupTextId == 2335 || popupTextId == 393)) {
                    try {
                        // Walking from the last filled slot down, each mail is cleared, later
                        // entries shift left by one and mailCount drops, so every mail ends up
                        // removed. With 3 mails, j runs 2, 1, 0 and the count goes 2, 1, 0. Data
                        // is saved after each removal and once more afterwards.
                        for (int j = BoardScreens.mailCount - 1; j >= 0; --j) {
                            if (null != BoardScreens.mails[j]) {
                                BoardScreens.mails[j] = null;
                                int next = j + 1;
                                while (next < BoardScreens.mails.length && null != BoardScreens.mails[next]) {
                                    BoardScreens.mails[next - 1] = BoardScreens.mails[next];
                                    ++next;
                                }
                                --BoardScreens.mailCount;
                                BoardScreens.mails[BoardScreens.mailCount] = null;
                                new StringBuffer("++++++   DeleteMail +++++++").append(j);
                                GameState.saveGame();
                            }
                        }
                    }
                    catch (Exception ex) {}
                    GameState.saveGame();
                    BoardScreens.loadState = 0;
                    syncSocialMail(true);
                }
                // Removing the result keys makes each popup answer handled once. The return skips
                // input and list updates for this frame.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.updateLayer(38, GameState.uiLayer);
            // loadState 0 means the mail is not loaded yet. sortMailByTime runs once per entry, and
            // the list counts as loaded even if it throws JSONException.
            if (0 == BoardScreens.loadState) {
                BoardScreens.selectedMail = -1;
                try {
                    sortMailByTime();
                }
                catch (JSONException ex2) {}
                BoardScreens.loadState = 1;
            }
            else if (countUnreadMail() != 0 && BoardScreens.unreadNoticePending) {
                BoardScreens.unreadNoticePending = false;
            }
            final int event = Platform.getLastKey();
            // Events 18, 5 and 11 act on the touched item. Event 19 leaves to state 5 only while
            // the layout is active.
            if (event != 18 && event != 5 && event != 11) {
                if (event == 19 && DrawUtil.hasActiveTouchArea(DrawUtil.currentLayer)) {
                    GameState.changeState(5);
                    GameState.backState = 0;
                    if (null != GameState.touchedItem) {
                        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedItem.id, 0);
                    }
                }
            }
            else {
                // Item actions are ignored until the mail list has loaded.
                if (0 != BoardScreens.loadState) {
                    // Item 21 deletes all mail. The confirm text changes to 2365 when some mail
                    // still holds an unclaimed bonus, which means mail_bonus above 0 and
                    // mail_bonus_state 0.
                    if (GameState.touchedItem.id == 21) {
                        if (BoardScreens.mailCount != 0) {
                            // ask differently when an unclaimed bonus would be lost
                            int i = 0;
                            int hasBonus = 0;
                            while (i < BoardScreens.mailCount) {
                                // getInt throws JSONException when a key is missing, and that
                                // exception leaves updateState, since this path has no catch.
                                if (BoardScreens.mails[i].getInt("mail_bonus") > 0 && BoardScreens.mails[i].getInt("mail_bonus_state") == 0) {
                                    hasBonus = 1;
                                    break;
                                }
                                ++i;
                            }
                            if (hasBonus != 0) {
                                GameState.showConfirm(2365);
                            }
                            else {
                                GameState.showConfirm(2335);
                            }
                        }
                        else {
                            GameState.showMessage(2361);
                            DrawUtil.pendingAction = 38;
                        }
                    }
                    else if (GameState.touchedItem.id >= 38 && GameState.touchedItem.id <= 43) {
                        // Items 38 to 43 are the six list rows, and the row plus listScroll gives
                        // the mail index. With listScroll 4, item 40 is row 2 and selects mail 6.
                        // A touch on a row past the last mail is ignored.
                        final int row = GameState.touchedItem.id - 38;
                        if (GameState.listScroll + row < BoardScreens.mailCount) {
                            // Touching the already selected mail sets pendingAction -2 rather than
                            // 12.
                            if (BoardScreens.selectedMail != GameState.listScroll + row) {
                                DrawUtil.pendingAction = 12;
                            }
                            else {
                                DrawUtil.pendingAction = -2;
                            }
                            BoardScreens.selectedMail = row + GameState.listScroll;
                            BoardScreens.selectedBonusState = BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_bonus_state");
                            // Setting mail_state to 0 takes this mail out of the unread count,
                            // which counts only mail_state 1.
                            BoardScreens.mails[BoardScreens.selectedMail].put("mail_state", 0);
                            syncSocialMail(true);
                        }
                    }
                    else if (GameState.touchedItem.id == 58 || GameState.touchedItem.id == 62) {
                        // claim the bonus of the selected mail
                        BoardScreens.selectedBonusState = 2;
                        BoardScreens.mails[BoardScreens.selectedMail].put("mail_bonus_state", 2);
                        if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 0 || BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 1 || BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 3) {
                            final int amount = BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_bonus");
                            final int rawType = BoardScreens.mails[BoardScreens.selectedMail].optInt("mail_bonus_type", 0);
                            // Other types map the stored bonus type through bonusTypeTable. Type 1
                            // uses the raw value directly, and showMailDetail resolves the shown
                            // icon the same way.
                            int rewardType = GameState.bonusTypeTable[rawType][0];
                            if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 1) {
                                rewardType = rawType;
                            }
                            GameState.collectReward(rewardType, amount, new HashSet());
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("reward type", new int[] { rewardType });
                            jsonObject.put("reward amount", new int[] { amount });
                            jsonObject.put("title", GameState.getText(3422));
                            GameState.showPopup(GameState.createMessage(106, jsonObject), false);
                            if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 0) {
                                GameState.trackEvent("253250", rewardType, amount);
                            }
                            else if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 3) {
                                GameState.trackEvent("279124", rewardType, amount);
                            }
                            else if (BoardScreens.mails[BoardScreens.selectedMail].has("mail_income_source")) {
                                GameState.trackEvent(BoardScreens.mails[BoardScreens.selectedMail].getString("mail_income_source"), "", rewardType, amount);
                            }
                            syncSocialMail(true);
                        }
                    }
                    else if (GameState.touchedItem.id == 54 || GameState.touchedItem.id == 66) {
                    }
                    else if (GameState.touchedItem.id == 76) {
                        GameState.changeState(84);
                        GameState.backState = 34;
                    }
                    else if (GameState.touchedItem.id == 82) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(75);
                        GameState.backState = 36;
                    }
                    else if (GameState.touchedItem.id == 79) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(45);
                    }
                }
                if (null != GameState.touchedItem) {
                    DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedItem.id, 0);
                }
            }
            // Scroll deltas apply only once dragging stops. maxScroll is floored at 0, so a list
            // shorter than the view cannot scroll. With 10 mails and 6 rows, listScroll stays
            // within 0 to 4.
            if (DrawUtil.isVisible(38, 73)) {
                final int scrollDelta = DrawUtil.getScrollIndex(38, 73);
                int maxScroll = BoardScreens.mailCount - BoardScreens.visibleRows;
                if (DrawUtil.isScrolling(38, 73)) {
                    HitArea.highlightAll();
                }
                else {
                    HitArea.unhighlightAll();
                    if (scrollDelta != 0) {
                        DrawUtil.resetScrollIndex(38, 73);
                        GameState.listScroll += scrollDelta;
                        if (maxScroll < 0) {
                            maxScroll = 0;
                        }
                        GameState.listScroll = GameState.clamp(GameState.listScroll, 0, maxScroll);
                    }
                }
                GameState.listScrollMax = maxScroll;
            }
            if (GameState.listScroll < 0) {
                GameState.listScroll = 0;
            }
            // A row is shown only while its position is below the mail count and the list is
            // loaded.
            for (int i = 0; i < BoardScreens.visibleRows; ++i) {
                DrawUtil.setVisible(38, 38 + i, i < BoardScreens.mailCount && 0 != BoardScreens.loadState);
            }
            // The unread count is rebuilt every frame from mail_state rather than kept
            // incrementally.
            BoardScreens.unreadCount = 0;
            for (int i = 0; i < BoardScreens.mailCount; ++i) {
                if (BoardScreens.mails[i].getInt("mail_state") == 1) {
                    ++BoardScreens.unreadCount;
                }
            }
            for (int i = 49; i <= 52; ++i) {
                DrawUtil.setVisible(38, i, false);
            }
            if (0 == BoardScreens.loadState) {
                for (int i = 0; i < BoardScreens.visibleRows; ++i) {
                    DrawUtil.setVisible(38, 38 + i, false);
                }
                DrawUtil.setVisible(38, 20, false);
                DrawUtil.setVisible(38, 21, false);
                setSlotToggles(false, false);
                resetRows(false);
                setPanelToggles(false, false);
            }
            else if (1 == BoardScreens.loadState) {
                setSlotToggles(false, false);
                resetRows(false);
                setPanelToggles(false, false);
                if (-1 != BoardScreens.selectedMail && null != BoardScreens.mails[BoardScreens.selectedMail]) {
                    final int infoTime = BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_info_time");
                    // mails with a jump target show the jump panel instead of the claim slot
                    final boolean hasJump = BoardScreens.mails[BoardScreens.selectedMail].optInt("mail_jump_target", 0) != 0 && (infoTime == 0 || BoardScreens.mails[BoardScreens.selectedMail].optInt("mail_title_template", -1) == 3263);
                    // Mail types other than 0, 1 and 3 leave both the claim slot and the jump
                    // panel hidden.
                    switch (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type")) {
                        case 0: {
                            if (hasJump) {
                                setPanelToggles(true, BoardScreens.selectedBonusState != 0);
                                break;
                            }
                            setSlotToggles(true, BoardScreens.selectedBonusState != 0);
                            break;
                        }
                        case 1: {
                            if (hasJump) {
                                setPanelToggles(true, BoardScreens.selectedBonusState != 0);
                                break;
                            }
                            setSlotToggles(true, BoardScreens.selectedBonusState != 0);
                            break;
                        }
                        case 3: {
                            if (hasJump) {
                                setPanelToggles(true, BoardScreens.selectedBonusState != 0);
                                break;
                            }
                            setSlotToggles(true, BoardScreens.selectedBonusState != 0);
                            break;
                        }
                    }
                }
                else if (-1 == BoardScreens.selectedMail) {
                    setSlotToggles(false, false);
                    resetRows(false);
                    setPanelToggles(false, false);
                }
            }
            DrawUtil.playActionSound(38, GameState.uiLayer);
            DrawUtil.setVisible(38, 37, BoardScreens.mailCount == 0);
        }
        if (2 == phase) {
            DrawUtil.drawLayer(38);
            // The pending-request badge and its number are drawn only when the count is nonzero.
            final int pendingRequests = countPendingRequests();
            if (0 != pendingRequests) {
                DrawUtil.drawElement(DrawUtil.currentLayer, 87, 0, 0);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(pendingRequests).toString(), DrawUtil.currentLayer, 88);
            }
            String[] array = null;
            // Language 17 takes the counts in reverse order: total first, then unread.
            if (17 == GameState.language) {
                array = new String[] { new StringBuffer().append(BoardScreens.mailCount).toString(), new StringBuffer().append(BoardScreens.unreadCount).toString() };
            }
            else {
                array = new String[] { new StringBuffer().append(BoardScreens.unreadCount).toString(), new StringBuffer().append(BoardScreens.mailCount).toString() };
            }
            final String title = GameState.formatText(GameState.getText(2329), array);
            // The counter label (element 15) is placed 10 pixels beside label 16, using that
            // label's measured text width.
            final int width = DrawUtil.measureText(DrawUtil.getField(38, 16, 5), GameState.getText(DrawUtil.getField(38, 16, 6)));
            final short baseX = DrawUtil.getField(38, 16, 2);
            // place the counter left of the label for language 17, right of it otherwise
            DrawUtil.setField(38, 15, 2, (17 == GameState.language) ? (baseX - width - 10) : (baseX + width + 10));
            DrawUtil.drawTextEntryAt(title, 38, 15, 0);
            // Before loading, a loading animation (70, 69, hidden on the page) is drawn instead of the list.
            if (0 == BoardScreens.loadState) {
                DrawUtil.drawElement(38, 70, 0, 0, true);
                DrawUtil.drawElement(38, 69, 0, 0, true);
            }
            else if (1 == BoardScreens.loadState) {
                drawMailList();
                if (-1 != BoardScreens.selectedMail && null != BoardScreens.mails[BoardScreens.selectedMail]) {
                    showMailDetail(BoardScreens.selectedMail);
                }
            }
        }
        if (3 == phase) {
            // Leaving the screen keeps backState in savedBackState.
            GameState.savedBackState = GameState.backState;
        }
    }
    
    /**
     * Draws the body text and reward of one mail. The content template is filled with the string
     * params from mail_content_param. Any JSON error stops drawing silently, so a mail missing
     * mail_bonus_type shows text but no reward. Type 2 hides all reward elements.
     */
    private static void showMailDetail(final int index) {
        try {
            final JSONObject jsonObject = BoardScreens.mails[index];
            final int mailType = jsonObject.getInt("mail_type");
            String s = GameState.getText(jsonObject.getInt("mail_content_template"));
            if (jsonObject.has("mail_content_param")) {
                final JSONArray jsonArray = jsonObject.getJSONArray("mail_content_param");
                if (jsonArray != null && jsonArray.length() > 0) {
                    final String[] array = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        array[i] = jsonArray.getString(i);
                    }
                    s = GameState.formatText(s, array);
                }
            }
            DrawUtil.drawMarqueeTextAt(s, 38, 48, 0, 0);
            final int bonus = jsonObject.getInt("mail_bonus");
            int bonusType = jsonObject.getInt("mail_bonus_type");
            if (mailType != 1) {
                bonusType = GameState.bonusTypeTable[bonusType][0];
            }
            switch (mailType) {
                case 0:
                case 1:
                case 3: {
                    DrawUtil.drawElement(38, 49, 0, 0);
                    DrawUtil.setField(38, 52, 5, GameState.rewardSpriteId(bonusType));
                    DrawUtil.setField(38, 52, 6, GameState.rewardIcon(bonusType));
                    DrawUtil.drawElement(38, 52, 0, 0);
                    DrawUtil.drawElement(38, 50);
                    DrawUtil.drawTextEntryAt(GameState.formatNumber(bonus), 38, 51, 0);
                    break;
                }
                case 2: {
                    DrawUtil.setVisible(38, 49, false);
                    DrawUtil.setVisible(38, 52, false);
                    DrawUtil.setVisible(38, 50, false);
                    DrawUtil.setVisible(38, 51, false);
                    setSlotToggles(false, false);
                    break;
                }
            }
        }
        catch (JSONException ex) {}
    }
    
    /**
     * Returns n unchanged unless n is a leaderboard request and a profile with a positive score
     * exists. In that case the score is submitted to the friend leaderboard with the team name and
     * a flag built from profile bytes 10 to 14, and that call's result is returned.
     */
    public static int resolveFriendRank(final int n) {
        int result = n;
        if (GameState.isLeaderboardRequest(result) && AbilityScreen.cacheBuffer != null && AbilityScreen.getRank() > 0) {
            result = GameState.submitScore("RF18_FRIEND_LB", AbilityScreen.getPlayerId(), AbilityScreen.getRank(), new String[] { "teamName", AbilityScreen.getTeamUserName(), "flag", bytesToList(new byte[] { AbilityScreen.cacheBuffer[10], AbilityScreen.cacheBuffer[11], AbilityScreen.cacheBuffer[12], AbilityScreen.cacheBuffer[13], AbilityScreen.cacheBuffer[14] }) });
        }
        return result;
    }

    // Friend-request inbox screen.
    static byte[] pendingBytes;
    
    private static JSONObject[] friendRequestObjects;
    private static boolean awaitingCredential;

    // mode 0: enter, 1: update, 2: draw, 3: leave
    public static void handleFriendRequests(final int mode) throws JSONException {
        if (mode == 0) {
            DrawUtil.loadLayer(39);
            DrawUtil.reloadLayer(39, true);
            GameState.screenOpenTime = (int)Platform.currentTimeMillis();
            if (!GameState.isOnline()) {
                GameState.showMessage(2376);
            }
            // requestCount holds the number of visible rows in list 42, not the number of
            // requests.
            requestCount = DrawUtil.getVisibleItemCount(39, 42);
            GameState.listScroll = 0;
            // A cleared fetch time makes entering drop the cached list, unless a load is already
            // running.
            if (lastListFetchTime == 0) {
                if (!GameState.isLoading) {
                    friendRequestObjects = null;
                }
            }
            GameState.queueTask(5);
            awaitingCredential = false;
            selectedCredential = null;
            // Only requests kept from an earlier visit are checked here; a list dropped above is
            // skipped.
            for (int i = 0; friendRequestObjects != null && i < friendRequestObjects.length; ++i) {
                final String s = friendRequestObjects[i].getJSONObject("requester").getString("credential");
                if (GameState.friends.has(s) || (FormationScreen.credentialStates.has(s) && FormationScreen.credentialStates.getInt(s) == 0)) {
                    // A request whose requester is already a friend, or whose credential state is
                    // 0, gets a type 2 reply sent once. The local _type 2 keeps it from being sent
                    // again on later entries while the same array is kept.
                    if (!friendRequestObjects[i].has("_type") || friendRequestObjects[i].getInt("_type") != 2) {
                        final String id = friendRequestObjects[i].getString("id");
                        GameState.sendRequest(2, new JSONObject().put("id", id).put("_type", 2));
                        friendRequestObjects[i].put("_type", 2);
                    }
                }
            }
            GameState.sendQueuedRequests();
            GameState.setSoftKeys(new int[] { 62, 63 });
        }
        if (mode == 1) {
            // A pending popup result is consumed first and the rest of the frame is skipped, so a
            // tap that closed the popup isn't also handled by the list. Only pop_result and
            // pop_text_id are removed.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                final int popupId = GameState.popupResult.optInt("pop_id", -1);
                final int popupTextId = GameState.popupResult.optInt("pop_text_id", -1);
                // Dismissing the error or not-connected popup leaves the screen the same way the
                // close button does.
                if (99 == popupId && (popupTextId == 414 || popupTextId == 2376)) {
                    GameState.changeState(5);
                    GameState.pendingTab = 0;
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.updateLayerWithSound(39, GameState.frameTime);
            GameState.updateScreen(39);
            if (awaitingCredential) {
                // While the profile request runs, the result is polled each frame. If loading has
                // stopped and no data arrived, the popup text depends on whether the connection is
                // still up.
                if (GameState.isLoading || GameState.profileData != null) {
                    if ((pendingBytes = GameState.profileData) != null) {
                        GameState.changeState(83);
                        selectedIndex = -1;
                        awaitingCredential = false;
                    }
                }
                else {
                    GameState.showPopup(10, 62, 63, true, true, null, GameState.getText(GameState.isOnline() ? 414 : 2376));
                    selectedIndex = -1;
                    awaitingCredential = false;
                    HitArea.unhighlightAll();
                }
            }
            // Any failed response code other than 404 shows the generic error message.
            if (!GameState.isLoading && !GameState.isSuccess(GameState.getLastStatus()) && GameState.getLastStatus() != 404) {
                GameState.showMessage(414);
            }
            if (GameState.pressedButton != null && GameState.pressedButton.state == 1) {
                if (GameState.pressedButton.id >= 16 && GameState.pressedButton.id <= 20) {
                    // heldButton packs column and visible row into one number: 0-4 for the row
                    // buttons 16-20, 10-14 for 31-35 and 20-24 for 37-41. For example, button 33
                    // gives 12, which is column 10 and row 2. The draw pass compares it with j -
                    // listScroll plus 0, 10 or 20.
                    FormationScreen.heldButton = GameState.pressedButton.id - 16;
                }
                else if (GameState.pressedButton.id >= 31 && GameState.pressedButton.id <= 35) {
                    FormationScreen.heldButton = GameState.pressedButton.id - 31 + 10;
                }
                else if (GameState.pressedButton.id >= 37 && GameState.pressedButton.id <= 41) {
                    FormationScreen.heldButton = GameState.pressedButton.id - 37 + 20;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            switch (Platform.getLastKey()) {
                case 5:
                case 11:
                case 18: {
                    // These events are expected to come with pressedButton set; it is dereferenced
                    // without a check.
                    if (GameState.pressedButton.id == 11) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        // The array is indexed like the request list. Only requests without _type
                        // get their requester's credential; all other slots stay null.
                        final String[] array = new String[friendRequestObjects.length];
                        for (int i = 0; i < friendRequestObjects.length; ++i) {
                            if (!friendRequestObjects[i].has("_type")) {
                                final String id2 = friendRequestObjects[i].getString("id");
                                array[i] = friendRequestObjects[i].getJSONObject("requester").getString("credential");
                                GameState.sendRequest(2, new JSONObject().put("id", id2).put("_type", 2));
                                // The local marker 3 hides the row's buttons at once. The server
                                // reply later either keeps it or turns it into 4.
                                friendRequestObjects[i].put("_type", 3);
                                // Resetting lastListFetchTime makes the next enter drop the cached
                                // list when nothing is loading.
                                lastListFetchTime = 0;
                            }
                        }
                        GameState.sendNotifications(array, "", GameState.getText(2554, false), "0", "", "PN_CALLBACK_15", "friend");
                        GameState.saveGame();
                    }
                    else if (GameState.pressedButton.id == 13) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        for (int j = 0; j < friendRequestObjects.length; ++j) {
                            if (!friendRequestObjects[j].has("_type")) {
                                final String id3 = friendRequestObjects[j].getString("id");
                                GameState.sendRequest(2, new JSONObject().put("id", id3).put("_type", 1));
                                friendRequestObjects[j].put("_type", 3);
                                lastListFetchTime = 0;
                            }
                        }
                        DrawUtil.pendingAction = 10;
                    }
                    else if (GameState.pressedButton.id >= 16 && GameState.pressedButton.id <= 20) {
                        final int n = GameState.pressedButton.id - 16 + GameState.listScroll;
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        final String string2 = friendRequestObjects[n].getJSONObject("requester").getString("credential");
                        selectedIndex = n;
                        // profileData is cleared before the request, so a non-null value later can
                        // only come from this reply.
                        GameState.profileData = null;
                        selectedCredential = string2;
                        GameState.sendRequest(12, new JSONObject().put("Credential", selectedCredential));
                        HitArea.highlightAll();
                        awaitingCredential = true;
                    }
                    else if (GameState.pressedButton.id >= 31 && GameState.pressedButton.id <= 35) {
                        final int k = GameState.pressedButton.id - 31 + GameState.listScroll;
                        if (!friendRequestObjects[k].has("_type")) {
                            if (!GameState.isOnline()) {
                                GameState.showMessage(2376);
                                return;
                            }
                            final String id4 = friendRequestObjects[k].getString("id");
                            final String string3 = friendRequestObjects[k].getJSONObject("requester").getString("credential");
                            GameState.sendRequest(2, new JSONObject().put("id", id4).put("_type", 2));
                            friendRequestObjects[k].put("_type", 3);
                            lastListFetchTime = 0;
                            GameState.sendNotification(string3, "", GameState.getText(2554, false), "0", "", "PN_CALLBACK_15", "friend");
                        }
                    }
                    else if (GameState.pressedButton.id >= 37 && GameState.pressedButton.id <= 41) {
                        final int l = GameState.pressedButton.id - 37 + GameState.listScroll;
                        if (!friendRequestObjects[l].has("_type")) {
                            if (!GameState.isOnline()) {
                                GameState.showMessage(2376);
                                return;
                            }
                            final String id5 = friendRequestObjects[l].getString("id");
                            GameState.sendRequest(2, new JSONObject().put("id", id5).put("_type", 1));
                            friendRequestObjects[l].put("_type", 3);
                            lastListFetchTime = 0;
                        }
                    }
                    else if (GameState.pressedButton.id == 52) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(45);
                    }
                    else if (GameState.pressedButton.id == 49) {
                        if (!GameState.isOnline()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(84);
                        GameState.pendingTab = 34;
                    }
                    else if (GameState.pressedButton.id == 58) {
                        GameState.changeState(82);
                    }
                    // The pressed button is reset after any handled tap, including ids that match
                    // no branch.
                    DrawUtil.setButtonStateAt(39, GameState.pressedButton.id, 0);
                    break;
                }
                case 19: {
                    if (DrawUtil.hasActiveTouchArea(39)) {
                        GameState.changeState(5);
                        GameState.pendingTab = 0;
                        if (GameState.pressedButton != null) {
                            DrawUtil.setButtonStateAt(39, GameState.pressedButton.id, 0);
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
            // While a profile request is pending, scrolling and button refresh are frozen so the
            // highlighted row stays in place.
            if (!awaitingCredential) {
                // Scrolling is enabled only when there are more requests than visible rows.
                if (friendRequestObjects != null && friendRequestObjects.length > requestCount) {
                    DrawUtil.setVisible(39, 42, true);
                }
                else {
                    DrawUtil.setVisible(39, 42, false);
                }
                if (DrawUtil.isVisible(39, 42)) {
                    final int cD = DrawUtil.getScrollIndex(39, 42);
                    if (DrawUtil.isScrolling(39, 42)) {
                        HitArea.highlightAll();
                    }
                    else {
                        if (cD != 0) {
                            DrawUtil.resetScrollIndex(39, 42);
                            // The drag delta is applied only once the drag ends. The result is
                            // clamped to 0..max(0, length - visible rows); for example, 12
                            // requests with 5 visible rows give 0..7.
                            GameState.listScroll += cD;
                            GameState.listScroll = GameState.clamp(GameState.listScroll, 0, MathUtil.max(0, friendRequestObjects.length - requestCount));
                        }
                        HitArea.unhighlightAll();
                        updateListButtons();
                    }
                }
                else {
                    HitArea.unhighlightAll();
                    updateListButtons();
                }
            }
            int i = 0;
            int n2 = 0;
            while (friendRequestObjects != null && friendRequestObjects.length > i) {
                // A 4 marker is cleared back to pending, so that row shows its action buttons
                // again. If any was found, the error message is shown and every 3 ("sent,
                // waiting") marker is cleared too, reopening those rows.
                if (friendRequestObjects[i].has("_type") && friendRequestObjects[i].getInt("_type") == 4) {
                    friendRequestObjects[i].remove("_type");
                    n2 = 1;
                }
                ++i;
            }
            if (n2 != 0) {
                GameState.showMessage(414);
                int n3 = 0;
                while (friendRequestObjects != null && friendRequestObjects.length > n3) {
                    if (friendRequestObjects[n3].has("_type") && friendRequestObjects[n3].getInt("_type") == 3) {
                        friendRequestObjects[n3].remove("_type");
                    }
                    ++n3;
                }
            }
        }
        if (mode == 2) {
            DrawUtil.drawLayer(39);
            final int countUnreadMail = countUnreadMail();
            if (countUnreadMail != 0) {
                DrawUtil.drawElement(DrawUtil.currentLayer, 60, 0, 0, true);
                DrawUtil.drawTextEntryAt(new StringBuffer().append(countUnreadMail).toString(), DrawUtil.currentLayer, 61);
            }
            if (friendRequestObjects == null || friendRequestObjects.length == 0) {
                if (GameState.isLoading) {
                    DrawUtil.drawElement(39, 45, 0, 0, true);
                    DrawUtil.drawTextEntryAt(39, 46);
                }
                else {
                    DrawUtil.drawTextEntryAt(39, 47);
                }
            }
            else {
                DrawUtil.clipToElement(39, 42);
                final int i = DrawUtil.getScrollOffset(39, 42);
                final int cB = DrawUtil.getScrollStep(39, 42);
                // n4 is the sub-row pixel offset of the scroll. It is zeroed at the top and bottom
                // limits so the list can't be dragged past its first or last row.
                int n4 = i % cB;
                final int cD2 = DrawUtil.getScrollIndex(39, 42);
                final int n5 = GameState.listScroll + cD2;
                int n2 = (friendRequestObjects != null) ? (friendRequestObjects.length - requestCount) : 0;
                if (n2 < 0) {
                    n2 = 0;
                }
                if ((n5 <= 0 && n4 > 0) || (n5 >= n2 && n4 < 0)) {
                    n4 = 0;
                }
                final int v = GameState.clamp(n5, 0, n2);
                for (int j = 0; friendRequestObjects != null && j < friendRequestObjects.length; ++j) {
                    // Row y offset. For example, with rowHeight 80, v 3 and n4 20, row 4 sits at
                    // 100. Row 2 sits at -60 and is still drawn because it is partly visible; rows
                    // at requestCount*80 or lower are skipped.
                    final int n6 = (j - v) * cB + n4;
                    final JSONObject jsonObject = friendRequestObjects[j];
                    if (n6 > -cB && n6 < requestCount * cB) {
                        final short n3 = DrawUtil.getField(39, 14, 2);
                        final int n7 = DrawUtil.getField(39, 14, 3) + n6;
                        int showActions = 1;
                        // The held highlight uses GameState.listScroll, not the clamped scroll v
                        // used for placement.
                        if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll) {
                            DrawUtil.sprites[2].drawFrame(741, n3, n7);
                        }
                        else {
                            DrawUtil.sprites[2].drawFrame(740, n3, n7);
                        }
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("requester");
                        final String string4 = jsonObject2.getString("credential");
                        String string5 = jsonObject2.getString("name");
                        // The name is blanked when it equals the credential or contains it past
                        // position 20, so the credential isn't shown twice.
                        if (string4.equals(string5) || string5.indexOf(string4) > 20) {
                            string5 = "";
                        }
                        DrawUtil.drawTextEntryAt(string5, 39, 21, n6);
                        GameState.drawAvatar(string4, 39, 22, 23, n6, 60);
                        // Any _type value from 1 to 4 replaces the accept/decline buttons with a
                        // status text (on its background 24 or 26, hidden on the page).
                        if (jsonObject.has("_type")) {
                            switch (jsonObject.getInt("_type")) {
                                case 1: {
                                    DrawUtil.drawElement(39, 24, 0, n6, true);
                                    DrawUtil.drawTextEntryAt(GameState.getText(3437), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 2: {
                                    DrawUtil.drawElement(39, 24, 0, n6, true);
                                    DrawUtil.drawTextEntryAt(GameState.getText(2671), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 3: {
                                    DrawUtil.drawElement(39, 26, 0, n6, true);
                                    DrawUtil.drawTextEntryAt(GameState.getText(362), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 4: {
                                    DrawUtil.drawTextEntryAt(GameState.getText(414), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                            }
                        }
                        // The row whose profile is being fetched gets an extra marker element (15,
                        // hidden on the page).
                        if (awaitingCredential && selectedIndex == j) {
                            DrawUtil.drawElement(39, 15, 0, n6, true);
                        }
                        if (showActions != 0) {
                            DrawUtil.getField(39, 14, 2);
                            DrawUtil.getField(39, 14, 3);
                            final short n10 = DrawUtil.getField(39, 30, 2);
                            final int n11 = DrawUtil.getField(39, 30, 3) + n6;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll + 10) {
                                DrawUtil.sprites[2].drawFrame(479, n10, n11);
                            }
                            else {
                                DrawUtil.sprites[2].drawFrame(478, n10, n11);
                            }
                            final short n12 = DrawUtil.getField(39, 36, 2);
                            final int n13 = DrawUtil.getField(39, 36, 3) + n6;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll + 20) {
                                DrawUtil.sprites[2].drawFrame(477, n12, n13);
                            }
                            else {
                                DrawUtil.sprites[2].drawFrame(476, n12, n13);
                            }
                        }
                    }
                }
                // The full-screen clip is restored before the scroll arrows and overlay are drawn.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
            // Arrows are shown only when the list is longer than pageSize. At the top only element
            // 43 is drawn, at the end only 44, and in between both.
            if (friendRequestObjects != null && friendRequestObjects.length > pageSize) {
                if (GameState.listScroll <= 0) {
                    DrawUtil.drawElement(39, 43, 0, 0);
                }
                else if (GameState.listScroll >= friendRequestObjects.length - pageSize) {
                    DrawUtil.drawElement(39, 44, 0, 0);
                }
                else {
                    DrawUtil.drawElement(39, 43, 0, 0);
                    DrawUtil.drawElement(39, 44, 0, 0);
                }
            }
            DrawUtil.drawElement(39, 10);
        }
        if (mode == 3) {
            // pendingTab is set by the close path (0) or button 49 (34) before the screen changes.
            GameState.activeTab = GameState.pendingTab;
        }
    }

    /**
     * The add-a-friend page (state 45, page 37), the social pages' second tab: the player's own
     * alias (fetchAlias), the field that opens the name entry of type 4 for a friend's alias
     * (tournamentName), its send (linkAlias) and the text of the outcome that linkAlias keeps in
     * aliasMap's "alias". Areas 2, 8 and 11 are the hub's, the requests' and the mail's tabs.
     * mode 0: enter, 1: update, 2: draw.
     */
    public static void handleAddFriend(final int mode) throws JSONException {
        if (mode == 0) {
            DrawUtil.loadLayer(37);
            DrawUtil.reloadLayer(37, true);
            fetchAlias();
        }
        if (mode == 1) {
            DrawUtil.updateLayer(37, GameState.uiLayer);
            final int key = Platform.getLastKey();
            if (key == 18 || key == 5 || key == 11) {
                final int id = GameState.touchedItem.id;
                if (id == 2) {
                    GameState.changeState(84);
                } else if (id == 8) {
                    GameState.changeState(75);
                } else if (id == 11) {
                    GameState.changeState(82);
                } else if (id == 16) {
                    GameState.nameEntryType = 4;
                    GameState.changeState(91);
                } else if (id == 20) {
                    linkAlias(tournamentName);
                }
                DrawUtil.setButtonStateAt(37, id, 0);
            } else if (key == 19 && DrawUtil.hasActiveTouchArea(37)) {
                GameState.changeState(5);
            }
            DrawUtil.playActionSound(37, GameState.uiLayer);
        }
        if (mode == 2) {
            DrawUtil.drawLayer(37);
            if (fbToken != null) {
                DrawUtil.drawTextEntryAt(fbToken, 37, 14);
            }
            DrawUtil.drawTextEntryAt(tournamentName, 37, 18);
            if (aliasMap.has("alias")) {
                DrawUtil.drawTextEntryAt(GameState.getText(aliasMap.getInt("alias")), 37, 22);
            }
        }
    }

   
   static boolean active;
   private static int levelIndex;
   
   private static long lastRefreshTime;
   private static int lastActionTime;
   
   /**
    * State 0 enters, 1 runs logic, 2 draws, 3 stores the return screen and clears the request
    * data.
    */
   public static void handleScreenState(int screenState) throws JSONException {
      if (screenState == 0) //Board enterState
      {
         active = true;
         
         DrawUtil.loadLayer(36);
         
         for (int item = 28; item <= 30; item++)
            DrawUtil.setVisible(36, item, false);
         DrawUtil.reloadLayer(36, true);
         SeasonMapState.pendingSeasonExit = false;
         FormationScreen.dirtyFlag = false;
         GameState.listOffset = 0;
         pageSize = DrawUtil.getVisibleItemCount(36, 66);
         
         awaitingCredential = false;
         selectedCredential = null;
         DrawUtil.setVisible(36, 70, false);
         DrawUtil.setVisible(36, 71, false);
         DrawUtil.setVisible(36, 23, false);
         checkNetConnected(false, true);
         
         if (GameState.launchMode == 5)
            resetFriendLeaderboardTime();
         
         credentialList = collectUniqueAccounts(fetchFriendLeaderboard(true));
         credentialCount = 0;
         loadSaveData();
         refreshFriendSelection();
         
         tabIndex = 2;
         GameState.resetTouches();
         GameState.resetInput();
         GameState.clearSoftKeys();
         GameState.setSoftKeys(new int[]{107, 108});
         AbilityScreen.loadStickers();
         allSelected = false;
         // allSelected is cleared first so the toggle applies the unselected state.
         toggleSelectAll();
         
         updateFriendRows();
      }
      
      if (screenState == 3) {
         GameState.previousReturnScreen = GameState.returnScreen;
         GameState.requestData = new JSONObject();
      }
      
      if (screenState == 1) {
         if (GameState.popupResult != null && GameState.popupResult.has("pop_result"))
         {
            int popupId = GameState.popupResult.optInt("pop_id", -1);
            int popupMsgId = GameState.popupResult.optInt("pop_text_id", -1);

            if (99 == popupId) {
               awaitingCredential = false;
               selectedCredential = null;
               selectedIndex = -1;
               
               // 414 and 2376 are the failure texts used for a credential response, so dismissing
               // either one leaves for screen 5.
               if (popupMsgId == 414 || popupMsgId == 2376)
                  GameState.changeState(5);
            }
            else if (popupId == 106)
               DrawUtil.pendingAction = 42;

            // Removing the result makes each popup answer handled once; pop_id is kept.
            GameState.popupResult.remove("pop_result");
            GameState.popupResult.remove("pop_text_id");
            return;
         }
         else if (GameState.backRequested) {
            GameState.changeState(5);
            GameState.backRequested = false;
            return;
         }
         
         DrawUtil.updateLayer(36, GameState.frameTime);
         GameState.handleLayerInput(36);
         
         if (!GameState.serverBusy)
         {
            // No refresh is done while not connected.
            if ((credentialList == null && !(checkNetConnected(true, true))) || !checkNetConnected(true, true))
               return;
            
            if (GameState.friendsChanged) {
               GameState.reloadFriends();
               resetFriendLeaderboardTime();
               GameState.friendsChanged = false;
            }
            credentialList = collectUniqueAccounts(fetchFriendLeaderboard(true));
         }
         
         if (credentialList == null || credentialList.length == 0)
         {
            credentialCount = 0;
            for (int item = 22; item <= 24; item++)
               DrawUtil.setVisible(36, item, false);
         }
         else
         {
            for (int item = 22; item <= 24; item++)
               DrawUtil.setVisible(36, item, true);
            
            // At most 200 rows are listed, whatever the list length.
            if ((credentialCount = credentialList.length) > 200)
               credentialCount = 200;
            
            if (needsReload)
            {
               loadSaveData();
               refreshFriendSelection();
               needsReload = false;
            }
         }
         
         // With nothing selected, the cleared select-all state is reapplied every frame.
         if (selectedCount == 0)
         {
            allSelected = false;
            toggleSelectAll();
         }

         // Times are in seconds; pruning runs at most every 600 s.
         if (Platform.currentTimeMillis() / 1000 - lastRefreshTime >= 600) //10 min
         {
            lastRefreshTime = Platform.currentTimeMillis() / 1000;
            pruneDeliveredCredentials();
         }
         
         if (credentialList == null && checkNetConnected(true, false) && GameState.serverBusy) {
            DrawUtil.setVisible(36, 70, true);
            DrawUtil.setVisible(36, 71, true);
            DrawUtil.setVisible(36, 69, false);
         } else {
            if ((credentialList == null) && (DrawUtil.getField(36, 71, 10) == 1) && GameState.isOnline() == false) {
               GameState.showMessage(2376);
               DrawUtil.pendingAction = 38;
               DrawUtil.playActionSound(36, GameState.frameTime);
               return;
            }
            DrawUtil.setVisible(36, 70, false);
            DrawUtil.setVisible(36, 71, false);
            if (credentialList == null || credentialList.length == 0) {
               if (leaderboardError == 2) {
                  DrawUtil.setField(36, 69, 8, 2146);
               } else {
                  DrawUtil.setField(36, 69, 8, 2363);
               }
               DrawUtil.setVisible(36, 69, true);
            } else {
               DrawUtil.setVisible(36, 69, false);
            }
         }
            
         if (awaitingCredential && GameState.responseReceived)
         {
            // The server finished with no data, so the request failed; the text depends on whether
            // we are offline. Either way the pending flag is cleared so another row can be tapped.
            if (!GameState.serverBusy && GameState.responseData == null)
            {
               GameState.showPopup(31, 107, 108, true, true, null, GameState.getText(!GameState.isOnline() ? 2376 : 414));
               selectedIndex = - 1;
               awaitingCredential = false;
               HitArea.unhighlightAll();
            }
            else if ((pendingBytes = GameState.responseData) != null) {
               selectedIndex = -1;
               awaitingCredential = false;
               
               GameState.changeState(83);
            }
         }

         if (GameState.touchedItem != null && GameState.touchedItem.state == 1)
         {
            // Encodes the held row button: items 34..38 give 0..4, 52..56 give 10..14, and 60..64
            // give 20..24; anything else gives -1.
            if (GameState.touchedItem.id >= 34 && GameState.touchedItem.id <= 38)
               FormationScreen.heldButton = GameState.touchedItem.id - 34;
            else if (GameState.touchedItem.id >= 52 && GameState.touchedItem.id <= 56)
               FormationScreen.heldButton = (GameState.touchedItem.id - 52) + 10;
            else if (GameState.touchedItem.id >= 60 && GameState.touchedItem.id <= 64)
               FormationScreen.heldButton = (GameState.touchedItem.id - 60) + 20;
            else
               FormationScreen.heldButton = -1;
         } else {
            FormationScreen.heldButton = -1;
         }
         
         DrawUtil.setVisible(36, 21, !GameState.isOnline());

         int key = Platform.getLastKey();
         if (key == 18 || key == 5 || key == 11) {
            if (GameState.touchedItem.id >= 34 && GameState.touchedItem.id <= 38) {
               // An expired session sends request 150 instead of handling the tap.
               if (GameState.sessionExpired) {
                  GameState.showPopup(GameState.createMessage(150, (JSONObject) null), false);
                  return;
               }

               awaitingCredential = false;
               if(!GameState.isOnline()) {
                  GameState.showMessage(2376);
                  selectedIndex = -1;
                  return;
               }

               // Rows 34..38 are the five visible slots, so the list index is the scroll offset
               // plus the slot; offset 7 and item 36 give index 9.
               selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 34);
               selectedCredential = credentialList[selectedIndex].getString("credential");
               GameState.responseData = null;

               JSONObject request = new JSONObject();
               request.put("Credential", selectedCredential);
               GameState.sendRequest(12, request);
                  
               if (!ArenaManager.isEventEnded()) {
                  try {
                     ArenaManager.selectedOpponent = credentialList[selectedIndex];
                     ArenaManager.selectOpponent(selectedIndex);
                  } catch (Exception e) {
                     ArenaManager.currentOpponent = null;
                  }
               }

               HitArea.highlightAll();
               // Set last, after the request is sent and the opponent chosen; while true,
               // scrolling and row refresh are suspended.
               awaitingCredential = true;
            }

            if (GameState.touchedItem.id == 32) {
               pendingBytes = AbilityScreen.cacheBuffer;
               selectedCredential = GameState.localPlayer.getAccountId().toString();
               GameState.changeState(83);
            }
            else if (GameState.touchedItem.id == 19) {
               if(!GameState.isOnline()) {
                  GameState.showMessage(2376);
                  return;
               }
                     
               // Everything already sent with all selected: only message 3414 is shown.
               if(allCredentialsSent() &&  allSelected) {
                  DrawUtil.pendingAction = 38;
                  GameState.showMessage(3414);
                  return;
               }

               processGifts(true);

               boolean hasGiftsToSend = sendGiftsToSelected();
               // Reset after the selected-gift pass and before the coin pass.
               credentialArray = new JSONArray();
               newGiftCount = 0;

               // The coin call sits left of ||, so it runs even when hasGiftsToSend is already
               // true; swapping the operands would skip it.
               hasGiftsToSend = (allSelected ? sendCoinsToAll() : sendNextCoinGift()) || hasGiftsToSend;         
               showCoinReward(hasGiftsToSend);
            }
            else
            {
               if (GameState.touchedItem.id >= 52 && GameState.touchedItem.id <= 56) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }

                  DrawUtil.pendingAction = 12;
                  selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 52);
                  selectedCredential = credentialList[selectedIndex].getString("credential");
   
                  if (friendSelect[selectedIndex] == 1) {
                     friendSelect[selectedIndex] = 0;
                     selectedCount--;
                     // Dropping from full to one short clears select-all; reaching the full count
                     // sets it and reapplies it.
                     if(selectedCount == credentialCount - 1)
                        allSelected = false;
                  } else if(friendSelect[selectedIndex] == 0){
                     friendSelect[selectedIndex] = 1;
                     selectedCount++;
                     if(selectedCount == credentialCount) {
                        allSelected = true;
                        toggleSelectAll();
                     }
                  }

                  // Frame 49 marks the select-all state, 48 the partial one.
                  DrawUtil.setField(36, 22, 6, allSelected ? 49 : 48);
               }
               else if (GameState.touchedItem.id >= 60 && GameState.touchedItem.id <= 64) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }

                  selectedIndex = GameState.listOffset + (GameState.touchedItem.id - 60);
                  selectedCredential = credentialList[selectedIndex].getString("credential");
      
                  // A status of 2 is processed before the flow starts.
                  if (friendStatus[selectedIndex] == 2)
                     processGifts(false);
                  showCoinReward(false);
               }
               else if (GameState.touchedItem.id >= 90 && GameState.touchedItem.id <= 98)
                  tabIndex = (GameState.touchedItem.id - 90) / 4;
               else if (GameState.touchedItem.id == 23) {
                  if(!GameState.isOnline()) {
                     GameState.showMessage(2376);
                     selectedIndex = -1;
                     return;
                  }
                  
                  allSelected = !allSelected;
                  toggleSelectAll();
               }
               else {
                  if (GameState.touchedItem.id == 76) {
                     if(!GameState.isOnline()) {
                        GameState.showMessage(2376);
                        return;
                     }
                  
                     GameState.changeState(45);
                  }
                  else {
                     if (GameState.touchedItem.id == 79) {
                        if(!GameState.isOnline()) {
                           GameState.showMessage(2376);
                           return;
                        }
                        
                        GameState.changeState(75);
                        GameState.returnScreen = 36;
                     }
                     else if (GameState.touchedItem.id == 26) {
                        // Refresh is rate-limited to gaps of more than 3 getTotalTime units.
                        if(getTotalTime() - lastActionTime > 3) {
                           if(!GameState.isOnline()) {
                              GameState.showMessage(2376);
                              return;
                           }
                           
                           lastActionTime = getTotalTime();
                           GameState.refreshFriendList();
                        }
                     }
                     else if (GameState.touchedItem.id == 82) {
                        GameState.changeState(82);
                     }
                  }
               }
            }
         }
         else if (key == 19 && DrawUtil.hasActiveTouchArea(36)) {
            GameState.changeState(5);
            GameState.returnScreen = 0;
         }

            if (!awaitingCredential) {
               if(credentialCount <= pageSize)
                  DrawUtil.setVisible(36, 66, false);
               else
                  DrawUtil.setVisible(36, 66, true);

               if (DrawUtil.isVisible(36, 66)) {
                  int result = DrawUtil.getScrollIndex(36, 66);
                  // Releasing restores highlights; dragging applies the accumulated delta once and
                  // clears it.
                  if (DrawUtil.isScrolling(36, 66)) { //Released
                     HitArea.highlightAll();
                  } else {  //Dragging
                     if (result != 0) {
                        DrawUtil.resetScrollIndex(36, 66);
                        GameState.listOffset += result;
                        // When there are fewer rows than pageSize the upper bound is negative (3
                        // rows and pageSize 5 give -2), so the offset is forced back to 0.
                        GameState.listOffset =  GameState.clamp(GameState.listOffset, 0, credentialCount - pageSize);
                        if(GameState.listOffset < 0) {
                           GameState.listOffset = 0;
                        }
                     }
                     
                     HitArea.unhighlightAll();
                     updateFriendRows();
                  }
                  // Negative when the list is shorter than one page.
                  GameState.maxListOffset = credentialCount - pageSize;
               } else {
                  HitArea.unhighlightAll();
                  updateFriendRows();
               }
            }
         
            // Any key press resets the touched item to state 0.
            if (key != -1 && GameState.touchedItem != null) {
               DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedItem.id, 0);
            }

            for (int i = 0; i < 3; i++) {
               DrawUtil.setField(36, 89 + (i * 4), 6, tabIndex == i ? 135 : 134);
            }

            GameState.updateNotifications();
            if(GameState.hasNotification() && GameState.isDialogClosed())
               GameState.showNotification();

            ArenaManager.startSelectedMatch();

            DrawUtil.playActionSound(36, GameState.frameTime);
      }
      
      if (screenState == 2) {
            DrawUtil.drawLayer(36);

            // The player's own credential, which area 32 opens his profile with (not the team's
            // name, which element 16 shows).
            GameState.drawFittedText(GameState.localPlayer.getAccountId(), DrawUtil.currentLayer, 13, -1, 0, 60);

            DrawUtil.drawTextEntryAt(AbilityScreen.bannerText, DrawUtil.currentLayer, 16);

            AbilityScreen.drawExpBar(DrawUtil.currentLayer, 15, 0, 50);
            DrawUtil.drawTextEntryAt(AbilityScreen.getLevelText(0), DrawUtil.currentLayer, 17);
            DrawUtil.drawTextEntryAt(new StringBuffer().append(AbilityScreen.getBaseTime()).toString(), DrawUtil.currentLayer, 11);
            DrawUtil.drawTextEntryAt(GameState.formatRatio("100", new StringBuffer().append(credentialCount).toString()), DrawUtil.currentLayer, 10);

            int length = countPendingRequests();
            // The badges (84, 86, hidden on the page) are hidden at zero, and any count of 99 or
            // more shows as "99".
            if (!(length == 0 || length >= 99)) {
               DrawUtil.drawElement(DrawUtil.currentLayer, 84, 0, 0, true);
               DrawUtil.drawTextEntryAt(new StringBuffer().append(length).toString(), DrawUtil.currentLayer, 85);
            } else if (length >= 99) {
               DrawUtil.drawElement(DrawUtil.currentLayer, 84, 0, 0, true);
               DrawUtil.drawTextEntryAt("99", DrawUtil.currentLayer, 85);
            }
            
            length = countUnreadMail();
            if (!(length == 0 || length >= 99)) {
               DrawUtil.drawElement(DrawUtil.currentLayer, 86, 0, 0, true);
               DrawUtil.drawTextEntryAt(new StringBuffer().append(length).toString(), DrawUtil.currentLayer, 87);
            } else if (length >= 99) {
               DrawUtil.drawElement(DrawUtil.currentLayer, 86, 0, 0, true);
               DrawUtil.drawTextEntryAt("99", DrawUtil.currentLayer, 87);
            }
            
            if (credentialList != null && credentialList.length > 0)
            {
               DrawUtil.clipToElement(36, 66);
               drawFriendList();
               Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
            
            // Arrow items only appear when the list overflows a page: 67 alone at the first
            // offset, 68 alone at the last, both between.
            if (credentialCount > pageSize) {
               if (GameState.listOffset <= 0)
                  DrawUtil.drawElement(36, 67, 0, 0);
               else if (GameState.listOffset >= credentialCount - pageSize)
                  DrawUtil.drawElement(36, 68, 0, 0);
               else {
                  DrawUtil.drawElement(36, 67, 0, 0);
                  DrawUtil.drawElement(36, 68, 0, 0);
               }
            }

            // Two items per tab: tab 0 uses 101 and 102, tab 1 uses 103 and 104, tab 2 uses 105
            // and 106.
            DrawUtil.drawElement(36, ((tabIndex << 1) + 101), 0, 0);
            DrawUtil.drawElement(36, ((tabIndex << 1) + 102), 0, 0);

            DrawUtil.drawElement(36, 70, 0, 0);
            DrawUtil.drawElement(36, 71, 0, 0);
            
            DrawUtil.drawElement(36, 31);
      }
   }
   
   /**
    * Same state numbering; levelIndex -1 marks the unseen tutorial for one logic frame.
    */
   public static void handleLevelState(int i) {
      if(i == 0) { //LEVEL_enterState
         DrawUtil.currentLayer = -1;
         
         DrawUtil.loadLayer(8);

         DrawUtil.setVisible(8, 281, false);
         DrawUtil.setVisible(8, 282, false);

         for(int p = 2; p <= 4; p++) {
            DrawUtil.setVisible(8, p, false);
         }

         for(int p = 5; p <= 7; p++) {
            DrawUtil.setVisible(8, p, true);
         }

         DrawUtil.setLayer(8);
         
         levelIndex = 0;
         
         if (!GameState.tutorialSeen)
         {
            levelIndex = -1;

            DrawUtil.setVisible(8, 281, true);
            DrawUtil.setVisible(8, 282, true);
         }

         new StringBuffer("s_tutoCurLevel ============================ ").append(ResultScreen.selectedIndex);
         updateLevelFlags(ResultScreen.selectedIndex);
         GameState.tutorialTicks = 0;
         
         // Sprite 17 is loaded while resource "/4" is open; state 3 unloads it.
         ResourceLoader.open("/4");

         DrawUtil.sprites[17] = GameState.loadSprite(17);
         
         ResourceLoader.close();
      }
      
      if (i == 3)
      {
         boolean tutorialSeen = GameState.tutorialSeen;
         //free the tutorial sprite
         if (DrawUtil.sprites[17] != null)
         {
            DrawUtil.sprites[17].unload();
            DrawUtil.sprites[17] = null;
         }
      }
      
      if (i == 1) //LEVEL_logicState
      {
         DrawUtil.updateLayerWithSound(8, GameState.frameTime);
         
         switch (Platform.getLastKey()) {
            case 18:
               if (GameState.touchedItem.id == 3)
               {
                  // previousScreen is reset to -1 after use.
                  GameState.changeState(GameState.previousScreen);
                  GameState.previousScreen = -1;
               }
               break;
            case 19:
               GameState.changeState(148);
               break;
         }
         
         GameState.tutorialTicks++;
         
         // First logic frame after entry with the tutorial unseen: hides 281 and 282 and switches
         // to level 0.
         if (levelIndex == -1)
         {
            levelIndex = 0;
            updateLevelFlags(ResultScreen.selectedIndex);

            DrawUtil.setVisible(8, 281, false);
            DrawUtil.setVisible(8, 282, false);
            return;
         }
      }
      
      if (i == 2) //LEVEL_renderState
      {
         DrawUtil.drawLayer(8);
         
         // The box picked on the list of ten, shown one-based; selectedIndex 0 prints 1.
         if (levelIndex >= 0)
            DrawUtil.drawTextEntryAt(GameState.formatRatio("10", new StringBuffer().append(ResultScreen.selectedIndex + 1).toString()), 8, 8);
      }
   }
   
   private static void updateLevelFlags(int levelIdx) {
      // Items 13..280 are all cleared first; 281 and 282 are left alone for the tutorial overlay.
      for(int i = 13; i < 281; i++) {
         DrawUtil.setVisible(8, i, false);
      }
      
      if(levelIdx >= 0) {
         // Shows the item range for this level, from thresholds[levelIdx] up to but not including
         // thresholds[levelIdx + 1], so levelIdx + 1 must be a valid index.
         for(int i = LookupTables.thresholds[levelIdx]; i < LookupTables.thresholds[levelIdx + 1]; i++) {
            DrawUtil.setVisible(8, i, true);
         }
      }
   }
   
   /**
    * Returns only the column of the first match scanning row by row, or -1 if absent.
    */
   public static int indexOfSlotColumn(int level) {
      for(int i = 0; i < 4; i++)
         for(int j = 0; j < 6; j++)
            if(leagueSeeds[i][j] == level)
               return j;
      
      return -1;
   }
   
   /**
    * Scans column by column, so among duplicate seeds the first one by column wins. Returns the
    * stored score array itself, not a copy.
    */
   private static int[] getSlotData(int index) {
      for(int i = 0; i < 6; i++)
         for(int j = 0; j < 4; j++)
            if(leagueSeeds[j][i] == index)
               return euroCupScores[j][i];
      
      return null;
   }
   
   private static int getWidthForLevel(int level) {
      // Halves per level above 3: 3 gives 8, 4 gives 4, 5 gives 2, 6 gives 1. Java masks the shift
      // distance to five bits, so level 2 shifts by 31 and gives 0.
      return 8 >> (level - 3);
   }
   
   private static int getHeightForLevel(int level) {
      // Level 3 gives 4, 4 gives 2, 5 gives 1, and 6 and up give 0.
      return 4 >> (level - 3);
   }
   
   /**
    * Row-major flat position in the 4x6 seed table, from 0 to 23; row 2, column 3 gives 15.
    * Returns -1 when the value is absent.
    */
   private static int indexOfSlotFlat(int index) {
      for(int i = 0; i < 4; i++)
         for(int j = 0; j < 6; j++)
            if(leagueSeeds[i][j] == index)
               return j + i * 6;
      
      return -1;
   }

  // Cup, league, seed, group and stage board screens.
  private static int cursorIndex;

  /**
   * Team shown in the seed screen's detail panel.
   */
  private static int selectedTeam;

  private static int stageIndex;

  private static int previousStage;

  public static byte leagueTeam;

  public static boolean euroCupDone;

  private static int euroCupBonus;

  private static int euroCupTimer;

  static int opponentTeam;

  /**
   * Current group page in the cup tables, 0 to 5.
   */
  public static int slotColumn;

  private static int[][][] teamStats;

  private static int[][] groupRanking = new int[4][6];

  private static int[] leagueScores = new int[3];

  public static void handleCupScreen(int phase) {
    if (phase == 0) {
      DrawUtil.loadLayer(63);
      // The loops overlap, so their order matters. Elements 10 to 142 are hidden first, and the
      // last loop then re-shows 58 to 118 whenever the group tables are not selected.
      for (int i = 10; i <= 142; i++)
        DrawUtil.setVisible(63, i, false); 
      for (int j = 143; j <= 151; j++)
        DrawUtil.setVisible(63, j, roundPending); 
      for (int k = 165; k <= 171; k++)
        DrawUtil.setVisible(63, k, roundPending); 
      for (int m = 58; m <= 118; m++)
        DrawUtil.setVisible(63, m, !roundPending); 
      DrawUtil.setField(63, 2, 6, 2440);
      DrawUtil.setField(63, 117, 6, 196);
      DrawUtil.setLayer(63);
      GameState.slotTeams[0] = leagueTeam;
      GameState.loadTeam(0, leagueTeam, 0);
      slotColumn = indexOfSlotColumn(leagueTeam);
      // The else branch is reached only once euroCupDone is set. Each time this phase runs there,
      // element 188's param 3 grows by another 15.
      if (!euroCupDone) {
        // A negative result leaves slot 1 holding whatever team it had before.
        if ((opponentTeam = findOpponentTeam()) >= 0) {
          GameState.slotTeams[1] = opponentTeam;
          GameState.loadTeam(1, opponentTeam, 0);
        } 
      } else if (cupLocked || euroCupDone || drawFlag >= 7) {
        DrawUtil.setField(63, 188, 3, 15 + DrawUtil.getField(63, 188, 3));
      } 
      // The message shows once per cupPaused; text 2517 takes drawFlag's label as its argument.
      if (cupPaused) {
        String str = GameState.getText(euroCupTimer);
        if (2517 == euroCupTimer)
          str = GameState.formatText(str, labelForIndex(drawFlag, 7)); 
        GameState.showMessage(str);
        cupPaused = false;
      } 
      GameState.cupBonus = euroCupBonus;
      GameState.menuCounter = 0;
      // Skip and replay stay off while drawFlag is 0 to 2, the same range that also hides tabs 192
      // to 197 below.
      if (drawFlag < 3) {
        GameState.skipEnabled = false;
        GameState.replayEnabled = false;
      } else {
        GameState.skipEnabled = true;
        GameState.replayEnabled = true;
      } 
      if (roundPending) {
        DrawUtil.setButtonStateAt(63, 196, 0);
      } else {
        DrawUtil.setButtonStateAt(63, 193, 0);
      } 
    } 
    if (phase == 3) {
      GameState.backTarget = GameState.previousScreen;
      cupLocked = false;
    } 
    if (phase == 1) {
      DrawUtil.updateLayerWithSound(63, GameState.inputEvent);
      int event = Platform.getLastKey();
      // Events 18, 5 and 11 all count as activating the touched element; 19 leaves for screen 128.
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          if (!euroCupDone && drawFlag < 7) {
            // This returns before the element state reset further down. cupLocked is still true
            // during the rebuild and is cleared only afterwards.
            if (cupLocked) {
              roundPending = false;
              handleCupScreen(0);
              cupLocked = false;
              return;
            } 
            GameState.changeState(15);
            GameState.backTarget = -1;
          } else {
            GameState.changeState(25);
          } 
        } else if (GameState.touchedElement.id == 193) {
          // Toggling roundPending and rerunning phase 0 rebuilds the visibility sets for the other
          // view.
          roundPending = true;
          handleCupScreen(0);
        } else if (GameState.touchedElement.id == 196) {
          roundPending = false;
          handleCupScreen(0);
        } 
        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        GameState.changeState(128);
      } 
      if (DrawUtil.isVisible(63, 171)) {
        int delta = DrawUtil.getScrollIndex(63, 171);
        // While dragging, this returns early, so the tab visibility below is not refreshed for
        // this frame.
        if (DrawUtil.isScrolling(63, 171)) {
          HitArea.highlightAll();
          return;
        } 
        HitArea.unhighlightAll();
        if (delta != 0) {
          DrawUtil.resetScrollIndex(63, 171);
          slotColumn += delta;
          // The six group pages are numbered 0 to 5. Indicator 165+slotColumn gets frame 40 and
          // the others get 41.
          slotColumn = GameState.clamp(slotColumn, 0, 5);
        } 
        int element = 165 + slotColumn;
        for (int i = 0; i < 6; i++)
          DrawUtil.setField(63, i + 165, 6, 41); 
        DrawUtil.setField(63, element, 6, 40);
        GameState.scrollOffset = slotColumn;
        GameState.scrollMax = 5;
      } 
      boolean enabled = (drawFlag >= 3) ? true : false;
      for (int i = 192; i <= 197; i++)
        DrawUtil.setVisible(63, i, enabled); 
      // The tab that switches to the current view is hidden: 193 while the group tables are shown,
      // 196 otherwise.
      if (roundPending) {
        DrawUtil.setButtonStateAt(63, 193, 1);
        DrawUtil.setVisible(63, 193, false);
      } else {
        DrawUtil.setButtonStateAt(63, 196, 1);
        DrawUtil.setVisible(63, 196, false);
      } 
    } 
    if (phase == 2) {
      DrawUtil.drawLayer(63);
      if (roundPending) {
        DrawUtil.clipToElement(63, 171);
        for (int group = 0; group < 6; group++) {
          int position = DrawUtil.getScrollOffset(63, 171);
          int pageWidth = DrawUtil.getScrollStep(63, 171);
          // offset is the partial drag within one page. It is zeroed at the first and last page so
          // neither can be dragged past its edge.
          int offset = position % pageWidth;
          int column = DrawUtil.getScrollIndex(63, 171) + slotColumn;
          if ((column <= 0 && offset > 0) || (column >= 5 && offset < 0))
            offset = 0; 
          // Pages sit one width apart around the clamped column. Example: with width 200, column 2
          // and offset -30, group 2 lands at -30 and group 3 at 170. Group 1 lands at -230 and is
          // skipped by the next test.
          int x = (group - GameState.clamp(column, 0, 5)) * pageWidth + offset;
          if (x > -pageWidth && x < pageWidth) {
            for (int place = 0; place < 4; place++) {
              // groupRanking gives, for each place, the seed row. That row indexes both groupStats
              // and leagueSeeds within the same group.
              int seed = groupRanking[place][group];
              int[] stats = groupStats[seed][group];
              // The row height is element 171's param 6 split into four rows.
              int y = place * (DrawUtil.getField(63, 171, 6) / 4);
              // Odd places get a stripe, and the first two places get element 155.
              if (place % 2 != 0)
                DrawUtil.drawElement(63, 153, x, y); 
              if (place < 2)
                DrawUtil.drawElement(63, 155, x, y); 
              int team = leagueSeeds[seed][group];
              // The player's team is drawn with style 4 over highlight 163.
              if (team == leagueTeam) {
                DrawUtil.drawElement(63, 163, x, y);
                DrawUtil.drawTextEntryAt(GameState.teamName(team), 63, 161, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[0]).toString(), 63, 160, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[1]).toString(), 63, 159, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[2]).toString(), 63, 158, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[3]).toString(), 63, 156, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[4]).toString(), 63, 157, x, y, 4);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(place + 1).toString(), 63, 164, x, y, 4);
              } else {
                DrawUtil.drawTextEntryAt(GameState.teamName(team), 63, 161, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[0]).toString(), 63, 160, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[1]).toString(), 63, 159, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[2]).toString(), 63, 158, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[3]).toString(), 63, 156, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(stats[4]).toString(), 63, 157, x, y);
                DrawUtil.drawTextEntryAt((new StringBuffer()).append(place + 1).toString(), 63, 164, x, y);
              } 
              FormationScreen.drawBadgeSprite(team, 63, 162, x, y, 50 + (ScreenMetrics.jumpOffset << 1));
            } 
          } 
        } 
        Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        DrawUtil.drawTextEntryAt(GameState.getText(230 + slotColumn), 63, 152, 0, 0);
        if (slotColumn > 0)
          DrawUtil.drawElement(63, 199, 0, 0); 
        if (slotColumn < 5)
          DrawUtil.drawElement(63, 200, 0, 0); 
      } else {
        drawEuroCupBracket();
      } 
      // The match panel shows only while the cup is running and unlocked; otherwise option texts
      // replace it.
      if (!cupLocked && !euroCupDone && drawFlag < 7) {
        DrawUtil.drawElement(63, 188);
        DrawUtil.drawTextEntryAt(getEuroCupStatus(), 63, 187);
        GameState.drawFittedText(GameState.statusLine.toString(), 63, 177, -1, 0, 80);
        DrawUtil.drawElement(63, 182, 0, 0);
        DrawUtil.drawElement(63, 175, 0, 0);
        DrawUtil.drawElement(63, 176);
        DrawUtil.drawElement(63, 180);
        DrawUtil.drawElement(63, 185);
        int team = GameState.teamInSlot(0);
        int[] slotData = getSlotData(team);
        FormationScreen.drawMarker(team, 63, 178, 70 + ScreenMetrics.jumpOffset);
        DrawUtil.drawTextEntryAt(GameState.teamName(team), 63, 181);
        DrawUtil.drawTextEntryAt((new StringBuffer()).append(slotData[3]).toString(), 63, 179);
        team = GameState.teamInSlot(1);
        slotData = getSlotData(team);
        FormationScreen.drawMarker(team, 63, 183, 70 + ScreenMetrics.jumpOffset);
        DrawUtil.drawTextEntryAt(GameState.teamName(team), 63, 186);
        DrawUtil.drawTextEntryAt((new StringBuffer()).append(slotData[3]).toString(), 63, 184);
      } else {
        // When the option text equals text 2511, it is drawn 16 pixels lower.
        if (roundLabel(drawFlag, euroCupDone, true, 7).equals(GameState.getText(2511))) {
          DrawUtil.drawTextEntryAt(roundLabel(drawFlag, euroCupDone, true, 7), 63, 188, 0, 16);
        } else {
          DrawUtil.drawTextEntryAt(roundLabel(drawFlag, euroCupDone, true, 7), 63, 188, 0, 0);
        } 
        DrawUtil.drawTextEntryAt(roundLabel(drawFlag, euroCupDone, false, 7), 63, 198, 0, 0);
      } 
    } 
  }

  public static void drawLeagueScreen(int phase) {
    if (phase == 0) {
      DrawUtil.loadLayer(61);
      DrawUtil.setLayer(61);
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      DrawUtil.updateLayerWithSound(61, GameState.inputEvent);
      int event = Platform.getLastKey();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 5)
          GameState.changeState(20); 
        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
      } 
    } 
    if (phase == 2) {
      DrawUtil.drawLayer(61);
      for (int group = 0; group < 6; group++) {
        int groupWidth = cupScoreDiff(61, 6, 26, 2);
        int groupHeight = cupScoreDiff(61, 6, 26, 3);
        int cellWidth = cupScoreDiff(61, 37, 40, 2);
        int cellHeight = cupScoreDiff(61, 37, 40, 3);
        for (int slot = 0; slot < 4; slot++) {
          // The six groups form 3 columns by 2 rows, each group being 2 by 2 slots. Example: group
          // 4, slot 3 gives x = groupWidth + cellWidth and y = groupHeight + cellHeight.
          int x = group % 3 * groupWidth + slot % 2 * cellWidth;
          int y = group / 3 * groupHeight + slot / 2 * cellHeight;
          // Layout 17 shifts only the flag by menuOffsetA, not the name.
          if (GameState.deviceLayout == 17) {
            FormationScreen.drawBadgeSprite(leagueSeeds[slot][group], 61, 37, ScreenMetrics.menuOffsetA + x, y, 70 + ScreenMetrics.jumpOffset);
          } else {
            FormationScreen.drawBadgeSprite(leagueSeeds[slot][group], 61, 37, x, y, 70 + ScreenMetrics.jumpOffset);
          } 
          if (leagueSeeds[slot][group] == leagueTeam) {
            // The marker (36), hidden on the page, is drawn at the player's team alone.
            DrawUtil.drawElement(61, 36, x, y, true);
            DrawUtil.drawTextEntryAt(GameState.getTeamShortName(leagueSeeds[slot][group]), 61, 41, x, y, 4);
          } else {
            DrawUtil.drawTextEntryAt(GameState.getTeamShortName(leagueSeeds[slot][group]), 61, 41, x, y);
          } 
        } 
      } 
    } 
  }

  public static void handleSeedScreen(int phase) {
    if (phase == 0) {
      DrawUtil.loadLayer(60);
      DrawUtil.setField(60, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      DrawUtil.setLayer(60);
      cursorIndex = 0;
      // A cursor index maps to leagueSeeds[index / 6][index % 6], but the grid is laid out 5 cells
      // per row. Example: cell 7 sits at row 1, column 2 and shows leagueSeeds[1][1].
      selectedTeam = leagueSeeds[cursorIndex / 6][cursorIndex % 6];
      GameState.loadTeam(0, selectedTeam, 0);
      FormationScreen.computeAverages(0, leagueScores);
      GameState.scrollOffset = 0;
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      DrawUtil.updateLayer(60, GameState.inputEvent);
      int event = Platform.getLastKey();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          leagueTeam = (byte)leagueSeeds[cursorIndex / 6][cursorIndex % 6];
          euroCupDone = false;
          // Each of the three rounds starts with all 12 matches set to -1. Field 0 holds the first
          // team and field 2 its ringNeighbourA partner. Fields 1 and 3 stay -1 here.
          for (int round = 0; round < 3; round++) {
            for (int match = 0; match < 12; match++) {
              for (int field = 0; field < 4; field++)
                euroCupResults[round][match][field] = -1; 
            } 
            int count = 0;
            for (int group = 0; group < 6; group++) {
              for (int slot = 0; slot < 4; slot++) {
                int team = leagueSeeds[slot][group];
                boolean listed = false;
                // A team already placed as either side of an earlier match in this round is not
                // added again.
                if (count > 0)
                  for (int i = 0; i < count; i++) {
                    if (euroCupResults[round][i][0] == team || euroCupResults[round][i][2] == team) {
                      listed = true;
                      break;
                    } 
                  }  
                if (!listed) {
                  euroCupResults[round][count][0] = (byte)team;
                  euroCupResults[round][count][2] = (byte)ringNeighbourA(team, round);
                  count++;
                } 
              } 
            } 
          } 
          for (int group = 0; group < 6; group++) {
            for (int slot = 0; slot < 4; slot++) {
              // Team slot 1 is reused to read each seeded team's stats and rating, so it no longer
              // holds its earlier team afterwards.
              GameState.loadTeam(1, leagueSeeds[slot][group], 0);
              FormationScreen.computeAverages(1, euroCupScores[slot][group]);
              euroCupScores[slot][group][3] = GameState.slotRating(1);
            } 
          } 
          // Standings are computed only after all 24 score rows are filled, and the save happens
          // after that.
          computeEuroCupStandings();
          BonusRewardScreen.rewardShownA = true;
          saveEuroCupSave();
          GameState.changeState(22);
        } else if (GameState.touchedElement.id == 10) {
          int cell = FormationScreen.hitTestCell(GameState.touchX, GameState.touchY, 60, 10, 5, 5);
          // Cells 24 and up lie inside the 5 by 5 grid but hold no team.
          if (cell < 0 || cell >= 24) {
            DrawUtil.pendingAction = -2;
          } else {
            // Feedback 12 plays only when the cursor moves; re-touching the same cell uses -2.
            if (cursorIndex != cell) {
              DrawUtil.pendingAction = 12;
            } else {
              DrawUtil.pendingAction = -2;
            } 
            cursorIndex = cell;
            selectedTeam = leagueSeeds[cursorIndex / 6][cursorIndex % 6];
            GameState.loadTeam(0, selectedTeam, 0);
            FormationScreen.computeAverages(0, leagueScores);
            GameState.scrollOffset = 0;
          } 
        } 
        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        GameState.changeState(24);
      } 
      if (DrawUtil.isVisible(60, 31)) {
        int delta = DrawUtil.getScrollIndex(60, 31);
        if (DrawUtil.isScrolling(60, 31)) {
          HitArea.highlightAll();
        } else {
          HitArea.unhighlightAll();
          if (delta != 0) {
            DrawUtil.resetScrollIndex(60, 31);
            GameState.scrollOffset += delta;
            // The stats table scrolls through positions 0 to 5.
            GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, 5);
          } 
        } 
        GameState.scrollMax = 5;
      } 
      DrawUtil.playActionSound(60, GameState.inputEvent);
    } 
    if (phase == 2) {
      DrawUtil.drawLayer(60);
      FormationScreen.drawBadgeSprite(selectedTeam, 60, 13, 0, 0, 50 + (ScreenMetrics.jumpOffset << 1));
      DrawUtil.drawTextEntryAt(GameState.teamName(selectedTeam), 60, 14, 0, 0);
      DrawUtil.drawTextEntryAt((new StringBuffer()).append(leagueScores[0]).toString(), 60, 18, 0, 0, FormationScreen.tierForLevel(leagueScores[0]));
      DrawUtil.drawTextEntryAt((new StringBuffer()).append(leagueScores[1]).toString(), 60, 17, 0, 0, FormationScreen.tierForLevel(leagueScores[1]));
      DrawUtil.drawTextEntryAt((new StringBuffer()).append(leagueScores[2]).toString(), 60, 16, 0, 0, FormationScreen.tierForLevel(leagueScores[2]));
      int[] grid = FormationScreen.getCellBounds(60, 10, 5, 5);
      for (int i = 0; i < 5; i++) {
        for (int j = 0; j < 5; j++) {
          int k = i * 5 + j;
          if (k < 24)
            FormationScreen.showAt(leagueSeeds[k / 6][k % 6], grid[0] + grid[2] * j, grid[1] + grid[3] * i, 100); 
        } 
      } 
      // grid holds x, y, cell width and cell height
      DrawUtil.sprites[2].drawFrame(21, grid[0] + cursorIndex % 5 * grid[2] - Constants.cursorOffset, grid[1] + cursorIndex / 5 * grid[3] - Constants.cursorOffset);
      DrawUtil.clipToElement(60, 31);
      drawTableRows();
      Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      if (GameState.scrollOffset > 0)
        DrawUtil.drawElement(60, 34, 0, 0); 
      if (GameState.scrollOffset < 5)
        DrawUtil.drawElement(60, 33, 0, 0); 
    } 
  }

  public static void handleGroupScreen(int phase) {
    if (phase == 0) {
      DrawUtil.loadLayer(64);
      DrawUtil.setField(64, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      DrawUtil.setLayer(64);
      // Until the cup is done, the board shows the round before drawFlag.
      int round = euroCupDone ? drawFlag : (drawFlag - 1);
      if (round < 3) {
        // Rounds 0 to 2 show euroCupResults directly, so the rows are shared rather than copied.
        activeBoard = euroCupResults[round];
      } else {
        int rows = getWidthForLevel(round);
        int start = sumShiftedBits(round, 8);
        activeBoard = new byte[rows][4];
        // The arraycopy copies row references, so the byte rows created by the new array are
        // replaced and the board shares rows with euroCupGroups.
        System.arraycopy(euroCupGroups, start, activeBoard, 0, rows);
      } 
      GameState.scrollOffset = 0;
      // Eight rows fit in the view, so scrolling only matters beyond eight.
      DrawUtil.setVisible(64, 15, (activeBoard.length > 8));
    } 
    if (phase == 3)
      GameState.backTarget = GameState.previousScreen; 
    if (phase == 1) {
      DrawUtil.updateLayerWithSound(64, GameState.inputEvent);
      int event = Platform.getLastKey();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 5)
          GameState.changeState(20); 
        DrawUtil.setButtonStateAt(DrawUtil.currentLayer, GameState.touchedElement.id, 0);
      } 
      if (DrawUtil.isVisible(64, 15)) {
        int delta = DrawUtil.getScrollIndex(64, 15);
        if (DrawUtil.isScrolling(64, 15)) {
          HitArea.highlightAll();
        } else {
          HitArea.unhighlightAll();
          if (delta != 0) {
            DrawUtil.resetScrollIndex(64, 15);
            GameState.scrollOffset += delta;
            GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, activeBoard.length - 8);
          } 
        } 
        // scrollMax is the number of rows hidden below an eight-row view.
        GameState.scrollMax = activeBoard.length - 8;
      } 
    } 
    if (phase == 2) {
      DrawUtil.drawLayer(64);
      DrawUtil.clipToElement(64, 15);
      for (int row = 0; row < activeBoard.length; row++)
        drawMailEntry(activeBoard[row], row); 
      Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      if (GameState.scrollOffset > 0)
        DrawUtil.drawElement(64, 17, 0, 0); 
      if (GameState.scrollOffset < activeBoard.length - 8)
        DrawUtil.drawElement(64, 16, 0, 0); 
    } 
  }

  public static void handleStageScreen(int phase) {
    if (phase == 0) {
      DrawUtil.loadLayer(72);
      DrawUtil.setField(72, 3, 6, (GameState.gameMode == 2) ? 1 : 2);
      DrawUtil.setLayer(72);
      // The stage choice is kept per mode: euroCupBonus for mode 2 and americaCupBonus otherwise.
      // Phase 3 writes it back.
      int bonus = (GameState.gameMode == 2) ? euroCupBonus : americaCupBonus;
      stageIndex = previousStage = bonus;
      updateRowHighlight(72, stageIndex);
      updateStageSlots(72);
    } 
    if (phase == 3) {
      GameState.backTarget = GameState.previousScreen;
      if (GameState.gameMode == 2) {
        euroCupBonus = stageIndex;
      } else {
        americaCupBonus = stageIndex;
      } 
    } 
    if (phase == 1) {
      DrawUtil.updateLayer(72, GameState.inputEvent);
      updateRowHighlight(72, stageIndex);
      int event = Platform.getLastKey();
      if (event == 18 || event == 5 || event == 11) {
        if (GameState.touchedElement.id == 8) {
          if (GameState.gameMode == 2) {
            GameState.changeState(21);
          } else {
            GameState.changeState(27);
          } 
        } else if (GameState.touchedElement.id == 26) {
          stageIndex = 0;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } else if (GameState.touchedElement.id == 31) {
          stageIndex = 1;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } else if (GameState.touchedElement.id == 36) {
          stageIndex = 2;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } else if (GameState.touchedElement.id == 41) {
          stageIndex = 3;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } else if (GameState.touchedElement.id == 46) {
          stageIndex = 4;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } else if (GameState.touchedElement.id == 51) {
          stageIndex = 5;
          if (previousStage != stageIndex) {
            previousStage = stageIndex;
            DrawUtil.pendingAction = 12;
          } 
        } 
        DrawUtil.setButtonStateAt(72, GameState.touchedElement.id, 0);
      } else if (event == 19) {
        // Backing out resets only euroCupBonus, whatever the mode.
        euroCupBonus = 0;
        stageIndex = 0;
        previousStage = 0;
        GameState.changeState(128);
      } 
      DrawUtil.playActionSound(72, GameState.inputEvent);
      updateStageSlots(72);
    } 
    if (phase == 2) {
      DrawUtil.drawLayer(72);
      int value = (GameState.gameMode == 2) ? levelValueMain(stageIndex, 5) : levelValueAlt(stageIndex, 4);
      DrawUtil.drawTextEntryAt(GameState.formatText(GameState.expandText(GameState.getText(value))), 72, 56);
    } 
  }

  /**
   * Levels 1 to 4 give tier 0, 5 and 6 give tier 1, and 7 gives tier 2. Any other level, including
   * 0, negatives and values above 7, also gives 0.
   */
  public static int levelTier(int level) {
    int tier = 0;
    if (level > 0 && level <= 4) {
      tier = 0;
    } else if (level > 4 && level <= 6) {
      tier = 1;
    } else if (level > 6 && level <= 7) {
      tier = 2;
    } 
    return tier;
  }

  private static void updateStageSlots(int screen) {
    int[] frames = { 24, 24, 24, 24, 24, 24 };
    // The selected stage gets frame 25 and the others get 24. The frame elements are 25 to 50, one
    // id below each touch element.
    for (int i = 0; i <= 5; i++) {
      if (stageIndex == i) {
        frames[i] = 25;
      } else {
        frames[i] = 24;
      } 
    } 
    DrawUtil.setField(72, 25, 6, frames[0]);
    DrawUtil.setField(72, 30, 6, frames[1]);
    DrawUtil.setField(72, 35, 6, frames[2]);
    DrawUtil.setField(72, 40, 6, frames[3]);
    DrawUtil.setField(72, 45, 6, frames[4]);
    DrawUtil.setField(72, 50, 6, frames[5]);
  }

    /*
     * Holds the static state of the cup result screen and of the social account linking steps.
     */
    private static String anonymousId;
    private static String previousCredentialType;
    private static int[] rewardTypes;
    private static Counter[] rewardAmounts;
    private static Counter bonusReward;
    private static int rewardTeam;
    public static int timeOffset;
    private static boolean linkSucceeded;
    public static boolean cloudDownloaded;
    public static String friendStatesFile;
    private static boolean bonusAvailable;
    static String currentMoneyText;
    static String anaglyphLevel;

    /**
     * One entry point for the cup result screen: controlId 0 builds it, 1 handles input, 2 draws
     * and 3 returns to GameManager.returnState. The tier is rolled again on every call, including
     * the input call that grants the team records.
     */
    public static void updateStage(int controlId) throws JSONException {
        int spacingCount = 1;
        int levelValue;
        if (GameState.cupMode == 2) {
            levelValue = euroCupBonus;
        } else {
            levelValue = americaCupBonus;
        }
        int levelEntry;
        if (GameState.cupMode == 2) {
            // The two cups read different columns: column 6 of levelGridAlt and column 5 of
            // levelGridMain.
            levelEntry = levelGridAlt[levelValue][6].getValue();
        } else {
            levelEntry = levelGridMain[levelValue][5].getValue();
        }
        int roll = GameState.getRandomNumber(0, 100);
        int column = 0;
        int sum = 0;
        // weighted pick of the stage tier; falls back to the third column
        while (true) {
            if (column >= 7) {
                column = 2;
                break;
            }
            // Row levelEntry - 1 holds seven weights, so levelEntry must be at least 1. Example:
            // weights 10, 0, 30 and roll 25 give running sums 10, 10, 40. Column 2 is the first
            // with a positive weight whose sum reaches 25, so tier becomes 3.
            int weight = occupancyGrid[levelEntry - 1][column];
            sum += weight;
            // A zero-weight column is never picked, even when the running sum already reaches the
            // roll.
            if (weight > 0 && sum >= roll) {
                break;
            }
            column++;
        }
        int tier = column + 1;
        if (controlId == 0) {
            DrawUtil.loadLayer(69);
            bonusAvailable = GameState.cupMode == 2 ? !euroCupDone : !americaCupDone;
            for (int id = 16; id <= 21; id++) {
                DrawUtil.setVisible(69, id, false);
            }
            DrawUtil.setField(69, 3, 6, GameState.cupMode == 2 ? 1 : 2);
            DrawUtil.setField(69, 14, 6, GameState.cupMode == 2 ? 192 : 191);
            DrawUtil.setField(69, 15, 6, GameState.cupMode == 2 ? 184 : 185);
            DrawUtil.setField(69, 22, 11, bonusAvailable ? 3 : 6);
            DrawUtil.setLayer(69);
            GameState.inputLocked = false;
            GameState.setSelection(0);
            int levelDiff;
            int offset;
            int score;
            if (GameState.cupMode == 2) {
                rewardTeam = leagueTeam;
                boolean done = euroCupDone;
                byte group = drawFlag;
                // Groups below 3 use stage 0, and an unfinished cup uses 5 (4 for the other cup).
                // A finished cup uses group - 2, e.g. group 4 gives 2.
                int stageIndex = group < 3 ? 0 : !done ? 5 : group + 1 - 3;
                levelDiff = levelValueMain(euroCupBonus, stageIndex);
                offset = tableOffset(euroCupDone, 7, drawFlag);
                score = resultFrame(euroCupDone, 7, drawFlag);
            } else {
                rewardTeam = americaCupStage;
                boolean done = americaCupDone;
                byte group = americaCupGroup;
                int stageIndex = group < 3 ? 0 : !done ? 4 : group + 1 - 3;
                levelDiff = levelValueAlt(americaCupBonus, stageIndex);
                offset = tableOffset(americaCupDone, 6, americaCupGroup);
                score = resultFrame(americaCupDone, 6, americaCupGroup);
            }
            int rewardLevel = GameState.ordinalToLevelDiff(levelDiff);
            if (bonusAvailable) {
                // bonusReward is created once and reused between visits. When no bonus is open it
                // is forced to zero, so the row-hiding step and the draw step treat the bonus as
                // absent.
                if (bonusReward == null) {
                    bonusReward = new Counter(0);
                }
                bonusReward.setValue(RewardConfig.getInstance().american);
            } else if (bonusReward == null) {
                bonusReward = new Counter(0);
            } else {
                bonusReward.setValue(0);
            }
            DrawUtil.setField(69, 22, 8, offset);
            DrawUtil.setVisible(69, 15, bonusAvailable);
            for (int id = 35; id < 37; id++) {
                DrawUtil.setVisible(69, id, bonusAvailable);
            }
            int rewardCount;
            // The main reward amount is ordinalToLevelDiff applied twice to levelDiff. The same
            // double mapping is stored as the amount below, so the count and the amount agree.
            if (GameState.ordinalToLevelDiff(rewardLevel) > 0) {
                rewardCount = 1;
            } else {
                rewardCount = 0;
            }
            if (bonusAvailable) {
                rewardCount++;
            }
            rewardTypes = new int[rewardCount];
            rewardAmounts = new Counter[rewardCount];
            rewardTypes[0] = GameState.rewardTypes[0][0];
            if (rewardAmounts[0] == null) {
                rewardAmounts[0] = new Counter();
            }
            rewardAmounts[0].setValue(GameState.ordinalToLevelDiff(rewardLevel));
            String bonusTrackingId;
            if (rewardCount > 1) {
                rewardTypes[1] = GameState.rewardTypes[12][0];
                // This shares the bonusReward object instead of copying its value. The second
                // reward amount posted and drawn therefore always equals bonusReward.
                rewardAmounts[1] = bonusReward;
                int bonusIcon = 55;
                bonusTrackingId = "279114";
                if (levelTier(tier) == 1) {
                    bonusIcon = 244;
                    rewardTypes[1] = GameState.rewardTypes[10][0];
                    bonusTrackingId = "279115";
                } else if (levelTier(tier) == 2) {
                    bonusIcon = 245;
                    rewardTypes[1] = GameState.rewardTypes[9][0];
                    bonusTrackingId = "279116";
                }
                DrawUtil.setField(69, 36, 6, bonusIcon);
                DrawUtil.setField(69, 38, 6, bonusIcon);
            } else {
                bonusTrackingId = "";
            }
            if (bonusReward.getValue() <= 0) {
                // no bonus: hide its rows and move the rows below up into their place
                int shift = DrawUtil.getField(69, 35, 3) - DrawUtil.getField(69, 32, 3);
                // This check uses the amount, not bonusAvailable. A bonus that is open but worth
                // zero still hides rows 35 to 37, even though they were made visible above.
                for (int id = 35; id <= 37; id++) {
                    DrawUtil.setVisible(69, id, false);
                }
                for (int id = 32; id <= 34; id++) {
                    DrawUtil.offsetElementY(69, id, shift);
                }
            }
            int trackingContext = GameState.getTrackingContext(0);
            if (GameState.cupMode == 2) {
                GameState.trackEvent("277260", GameState.toTrackingLevel(score), trackingContext);
                if (bonusAvailable) {
                    GameState.trackEvent("277870", bonusReward.getValue(), bonusTrackingId, rewardAmounts[0].getValue());
                } else {
                    GameState.trackEvent("277870", 0, "", rewardAmounts[0].getValue());
                }
            } else {
                GameState.trackEvent("237323", GameState.toTrackingLevel(score), trackingContext);
                if (bonusAvailable) {
                    GameState.trackEvent("237435", bonusReward.getValue(), bonusTrackingId, rewardAmounts[0].getValue());
                } else {
                    GameState.trackEvent("237435", 0, "", rewardAmounts[0].getValue());
                }
            }
            // Both strings are formatted once here and reused by every draw call. anaglyphLevel is
            // the balance after the main reward and currentMoneyText the balance before it.
            anaglyphLevel = GameState.formatNumber((long) (CurrencyStore.getCoins() + rewardAmounts[0].getValue()), GameState.language, " ");
            currentMoneyText = GameState.formatNumber((long) CurrencyStore.getCoins(), GameState.language, " ");
        }
        if (controlId == 3) {
            GameState.nextState = GameState.returnState;
            // The draw step reads both strings, so it expects an init call since the last exit.
            anaglyphLevel = null;
            currentMoneyText = null;
        }
        if (controlId == 1) {
            DrawUtil.updateLayerWithSound(69, GameState.inputEvent);
            int key = Platform.getLastKey();
            // Keys 18, 5 and 11 all confirm. Only event id 5 grants the reward, but every such key
            // still passes the event to the layout.
            if (key == 18 || key == 5 || key == 11) {
                if (GameState.currentEvent.id == 5) {
                    if (bonusAvailable) {
                        if (GameState.cupMode == 2) {
                            GameState.completeCup(2);
                        } else {
                            GameState.completeCup(3);
                        }
                    }
                    // The cup is completed and the money and team records are granted before the
                    // cup save is cleared. saveGame then runs after all of them.
                    CurrencyStore.addCoins(rewardAmounts[0].getValue());
                    if (bonusAvailable) {
                        int team = rewardTeam;
                        // One record per bonus unit is restored for rewardTeam at the rolled tier.
                        // Each has byte 95 set to 1 before it is passed on.
                        for (int n = 0; n < bonusReward.getValue(); n++) {
                            byte[] record = AbilityScreen.buildBasicRecord(tier, team);
                            record[95] = 1;
                            AbilityScreen.restoreTeamRecord(record, 7);
                        }
                    }
                    if (GameState.cupMode == 2) {
                        GameState.removeRecord("GAME_euro_cup_save");
                        BonusRewardScreen.rewardShownA = false;
                        GameState.saveGame();
                    } else {
                        GameState.removeRecord("GAME_america_cup_save");
                        BonusRewardScreen.rewardShownB = false;
                        GameState.saveGame();
                    }
                    JSONObject message = new JSONObject();
                    message.put("reward type", rewardTypes);
                    int[] amounts = new int[rewardAmounts.length];
                    for (int n = 0; n < amounts.length; n++) {
                        amounts[n] = rewardAmounts[n].getValue();
                    }
                    message.put("reward amount", amounts);
                    message.put("next state", 5);
                    // The message carries the same types and amounts shown on screen and names
                    // state 5 as the next state.
                    GameState.showPopup(GameState.createMessage(106, message), false);
                }
                DrawUtil.setButtonStateAt(69, GameState.currentEvent.id, 0);
            }
        }
        if (controlId == 2) {
            DrawUtil.drawLayer(69);
            FormationScreen.drawMarker(rewardTeam, 69, 9, ScreenMetrics.jumpOffset + 70);
            DrawUtil.drawTextEntryAt(GameState.getTeamName(rewardTeam), 69, 10);
            short fontId = DrawUtil.getField(69, 41, 5);
            short fontParam = DrawUtil.getField(69, 41, 6);
            int spacing = DrawUtil.sprites[fontId].getFrameHeight(fontParam);
            short textFont = DrawUtil.getField(69, 43, 5);
            int gapCount;
            int direction;
            float scaleX;
            // language 17 is laid out mirrored
            if (GameState.language == 17) {
                // Mirrored layouts put two spacings before the icon. Only screens other than 480
                // wide also add one spacing gap before the money text.
                if (ScreenMetrics.screenWidth != 480) {
                    gapCount = 1;
                    direction = -1;
                    spacingCount = 2;
                    // The negative horizontal scale flips the icon, and direction -1 mirrors both
                    // x offsets.
                    scaleX = -100.0F;
                } else {
                    gapCount = 0;
                    spacingCount = 2;
                    direction = -1;
                    scaleX = -100.0F;
                }
            } else {
                scaleX = 100.0F;
                gapCount = 0;
                direction = 1;
            }
            String totalText = anaglyphLevel;
            DrawUtil.drawTextEntryAt(totalText, 69, 42);
            // The icon sits left of the total text by the text width plus spacing and padding.
            // Example: width 120, spacing 4 counted once, padding times scale 6 gives -130. The
            // money text then starts at -136 when gapCount is 0.
            int iconX = (int) (0.0F - (DrawUtil.measureText(textFont, totalText) + spacingCount * spacing + AbilityScreen.unitSize * ScreenMetrics.scale));
            DrawUtil.drawScaled(69, 41, iconX * direction, 0, scaleX, 100.0F);
            int textX = (int) (iconX + (gapCount * spacing - AbilityScreen.unitSize * ScreenMetrics.scale));
            DrawUtil.drawTextEntryAt(currentMoneyText, 69, 43, textX * direction, 0);
            DrawUtil.drawElement(69, 40, 0, 0);
            DrawUtil.drawTextEntryAt(GameState.formatNumber((long) rewardAmounts[0].getValue(), GameState.language, " "), 69, 34);
            if (bonusReward.getValue() > 0) {
                DrawUtil.drawTextEntryAt(GameState.formatNumber(bonusReward.getValue()), 69, 39);
                DrawUtil.drawTextEntryAt(GameState.formatNumber(bonusReward.getValue()), 69, 37);
                DrawUtil.drawElement(69, 38, 0, 0);
            }
        }
    }

    /**
     * Scans cupTeamTable row by row over 4 rows and 3 columns. Returns the column of the first
     * match, or -1 when the team is absent.
     */
    static int findTeamColumn(int team) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                if (cupTeamTable[row][col] == team) {
                    return col;
                }
            }
        }
        return -1;
    }

    /**
     * Scans column by column, unlike the other two lookups, so a team listed twice can resolve to
     * a different cell. Returns that cell's entry in americaCupScores, or null when the team is
     * absent.
     */
    private static int[] findTeamScores(int team) {
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 4; row++) {
                if (cupTeamTable[row][col] == team) {
                    return americaCupScores[row][col];
                }
            }
        }
        return null;
    }

    /**
     * Returns the row-major flat index from 0 to 11, e.g. row 2, column 1 gives 7. Returns -1 when
     * the team is absent.
     */
    private static int findTeamIndex(int team) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                if (cupTeamTable[row][col] == team) {
                    return col + row * 3;
                }
            }
        }
        return -1;
    }

    /**
     * Runs one step of the social login and linking flow, chosen by the request id. Every
     * exception is swallowed and the status argument is always returned unchanged, so results are
     * read from the static fields.
     */
    public static int handleFbRequest(int status, JSONObject request) {
        try {
            switch (request.getInt("id")) {
                case 2: {
                    GameState.requestStartTime = Platform.currentTimeMillis();
                    // The current credential is remembered so it can be restored after the
                    // temporary sign-in below.
                    anonymousId = GameState.socialClient.getCredentials().getUsername();
                    previousCredentialType = GameState.socialClient.getCredentials().getCredentialType();
                    new StringBuffer("facebook: FB_WAIT_FB_PROFILE get FBProfile credential=").append(GameState.credentialType)
                            .append(":").append(GameState.getSocialUserId()).append(" s_currName :").append(anonymousId);
                    GameState.debugLog();
                    JSONObject accountInfo = fetchAccountInfo(new StringBuffer().append(GameState.credentialType).append(":")
                            .append(GameState.getSocialUserId()).toString());
                    boolean hasAccount = accountInfo.optBoolean("janus_me_result", false);
                    String linkedList = accountInfo.optString("janus_me_result_string", "");
                    // Only a result longer than one character is parsed, so an empty string keeps
                    // the previous list.
                    if (linkedList != null && linkedList.length() > 1) {
                        anonymousCredentials = new JSONArray(linkedList);
                    }
                    GameState.requestStartTime = Platform.currentTimeMillis();
                    int startTime = getTotalTime();
                    cloudStatusCode = -1;
                    if (hasAccount) {
                        // sign in with the social credential to fetch its cloud save
                        GameState.socialClient.getCredentials().setUsername(GameState.getSocialUserId());
                        GameState.socialClient.getCredentials().setPassword(GameState.getSocialToken());
                        GameState.socialClient.getCredentials().setCredentialType(GameState.credentialType);
                        GameState.debugLog();
                        GameState.socialClient.getAuthService().resetSession();
                        CloudStorage.init(GameState.socialClient);
                        cloudDownloaded = false;
                        boolean started;
                        // Retries starting the download until it starts or 45 units of
                        // getTotalTime pass. The wait below uses the same limit.
                        for (started = CloudStorage.download("game_cloud"); !started && getTotalTime() - startTime <= 45; started = CloudStorage.download("game_cloud")) {
                        }
                        if (!started) {
                            getTotalTime();
                            GameState.debugLog();
                            break;
                        }
                        int waitStart = getTotalTime();
                        // Busy-waits for cloudDownloaded to be set elsewhere. The break leaves
                        // only this loop.
                        while (!cloudDownloaded) {
                            if (getTotalTime() - waitStart > 45) {
                                getTotalTime();
                                GameState.debugLog();
                                break;
                            }
                        }
                        cloudStatusCode = CloudStorage.getStatus();
                        new StringBuffer("FB_WAIT_FB_PROFILE Download Cloud error= ").append(cloudStatusCode);
                        GameState.debugLog();
                        // A 404 keeps the account flag from the lookup. Any other status replaces
                        // it with whether the download finished.
                        hasAccount = cloudStatusCode != 404 ? cloudDownloaded : hasAccount;
                        // switch back to the previous credential
                        GameState.socialClient.getCredentials().setUsername(anonymousId);
                        GameState.socialClient.getCredentials().setCredentialType(previousCredentialType);
                        // The previous password is not kept. It is rebuilt from the username.
                        GameState.socialClient.getCredentials().setPassword(android.support.v4.a.d.e(anonymousId));
                        GameState.debugLog();
                        GameState.socialClient.getAuthService().resetSession();
                    }
                    GameState.requestEndTime = Platform.currentTimeMillis();
                    GameState.debugLog();
                    if (hasAccount) {
                        account_state = 4;
                        break;
                    }
                    // With no account, timeCounter is set 120 units back, the same as in the next
                    // step when there is no social user id.
                    timeCounter = getTotalTime() - 120;
                    break;
                }
                case 4: {
                    if (GameState.getSocialUserId() == null) {
                        timeCounter = getTotalTime() - 120;
                        break;
                    }
                    new StringBuffer("facebook: FB_CHECK_CUR_ANONYMOUS - RequestUserSelect - start, s_FBLoginStep=")
                            .append(account_state);
                    GameState.debugLog();
                    String linkedList = fetchAccountInfo(new StringBuffer().append(previousCredentialType).append(":").append(anonymousId).toString())
                            .optString("janus_me_result_string", "");
                    if (linkedList != null && linkedList.length() > 1) {
                        facebookCredentials = new JSONArray(linkedList);
                        // The conflict check runs whether or not a list came back.
                        // facebookCredentials keeps its old value when none did.
                        checkAccountConflict();
                        break;
                    }
                    checkAccountConflict();
                    new StringBuffer("facebook: FB_CHECK_CUR_ANONYMOUS - error=").append(status)
                            .append(", s_FBLoginStep=").append(account_state);
                    GameState.debugLog();
                    break;
                }
                case 6: {
                    GameState.requestStartTime = Platform.currentTimeMillis();
                    boolean alreadyLinked = false;
                    // If the anonymous id is already among the social account's linked
                    // credentials, no request is sent and the link counts as 200.
                    JSONArray linked = anonymousCredentials;
                    if (linked != null) {
                        for (int n = 0; n < linked.length(); n++) {
                            if (linked.getString(n).equals(new StringBuffer("anonymous:").append(anonymousId).toString())) {
                                alreadyLinked = true;
                                break;
                            }
                        }
                    }
                    int linkStatus;
                    if (alreadyLinked) {
                        GameState.debugLog();
                        linkStatus = 200;
                    } else {
                        String username = GameState.socialClient.getCredentials().getUsername();
                        String password = GameState.socialClient.getCredentials().getPassword();
                        // The relink is sent while signed in with the social credential. The
                        // anonymous credential is then restored, with its type fixed to anonymous.
                        GameState.socialClient.getCredentials().setUsername(GameState.getSocialUserId());
                        GameState.socialClient.getCredentials().setPassword(GameState.getSocialToken());
                        GameState.socialClient.getCredentials().setCredentialType(GameState.credentialType);
                        GameState.debugLog();
                        GameState.socialClient.getAuthService().resetSession();
                        GameState.sendRequest(GameState.socialClient.getAuthService()
                                .send(new RelinkCmd(new StringBuffer("anonymous:").append(username).toString(), password, "relink"), "",
                                GameState.requestListener), "");
                        if (GameState.isSuccess(GameState.getLastStatus())) {
                            linkStatus = 200;
                        } else {
                            linkStatus = GameState.getLastStatus();
                        }
                        GameState.socialClient.getCredentials().setUsername(username);
                        GameState.socialClient.getCredentials().setCredentialType("anonymous");
                        GameState.socialClient.getCredentials().setPassword(android.support.v4.a.d.e(username));
                        GameState.debugLog();
                        GameState.socialClient.getAuthService().resetSession();
                    }
                    if (linkStatus == 200) {
                        // s_needOverWriteLocalData is only set true here. Step 7 resets it.
                        s_needOverWriteLocalData = true;
                    }
                    cloudResponseCode = linkStatus;
                    GameState.requestEndTime = Platform.currentTimeMillis();
                    new StringBuffer("FB_LINK_ANONYMOUS : s_fbLinkStatus=").append(cloudResponseCode);
                    GameState.debugLog();
                    break;
                }
                case 7: {
                    GameState.requestStartTime = Platform.currentTimeMillis();
                    s_needOverWriteLocalData = false;
                    boolean alreadyLinked = false;
                    JSONArray linked = facebookCredentials;
                    if (linked != null) {
                        for (int n = 0; n < linked.length(); n++) {
                            if (linked.getString(n)
                                    .equals(new StringBuffer().append(GameState.credentialType).append(":").append(GameState.getSocialUserId())
                                    .toString())) {
                                alreadyLinked = true;
                                break;
                            }
                        }
                    }
                    // The same shortcut in the other direction: the social credential already
                    // listed on the anonymous account means 200 without a request.
                    if (alreadyLinked) {
                        cloudResponseCode = 200;
                        GameState.debugLog();
                    } else {
                        GameState.sendRequest(GameState.socialClient.getAuthService()
                                .send(new RelinkCmd(new StringBuffer().append(GameState.credentialType).append(":").append(GameState.getSocialUserId()).toString(),
                                GameState.getSocialToken(), "relink_all"), "", GameState.requestListener), "");
                        if (GameState.isSuccess(GameState.getLastStatus())) {
                            cloudResponseCode = 200;
                        } else {
                            cloudResponseCode = GameState.getLastStatus();
                        }
                    }
                    GameState.requestEndTime = Platform.currentTimeMillis();
                    // linkState becomes 3 whether or not the link worked. cloudResponseCode holds
                    // the outcome.
                    GameState.linkState = 3;
                    new StringBuffer("FB_ANONYMOUS_LINK_FB : s_fbLinkStatus=").append(cloudResponseCode);
                    GameState.debugLog();
                    break;
                }
                case 14: {
                    GameState.requestStartTime = Platform.currentTimeMillis();
                    linkSocialAccount(anonymousId);
                    GameState.requestEndTime = Platform.currentTimeMillis();
                    GameState.debugLog();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Modes 0 to 2 turn on the first one, two or three flags of resolveName. Any other mode
     * returns 0 without a lookup.
     */
    public static int resolveCredential(String name, int mode) {
        int result = 0;
        switch (mode) {
            case 0:
                result = GameState.resolveName(name, false, false, false);
                break;
            case 1:
                result = GameState.resolveName(name, true, false, false);
                break;
            case 2:
                result = GameState.resolveName(name, true, true, false);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Fetches the leaderboard called name of a type (0 from its top, 1 the whole board with the
     * player's place on it, 2 the player and his friends) as the request of the online task that
     * runs it. The board is cached under its name and type with the time that it came. The event's
     * board (ArenaManager.leaderboardName) is the board whose entries the screens read, and the
     * player's entry on it gives his place, his row (rowHeight pixels a row), rank and score: -1,
     * -1 (playerRank 0) and 0 when he has none; the friends' board, fetched as the arena opens, is
     * read from the cache and leaves them as they are. Answers the request's status.
     */
    public static int fetchLeaderboardScore(String name, int type) {
        GameState.sendRequest(GameState.socialClient.getCompetitionService().send(new LeaderboardQuery(name, type == 2), "GetLeaderboard", GameState.requestListener), "GetLeaderboard");
        int status = GameState.getLastStatus();
        if (GameState.isSuccess(status)) {
            try {
                JSONObject board = new JSONObject(GameState.decodeText(GameState.responseBody));
                board.put("time", (int) Platform.currentTimeMillis());
                GameState.leaderboardCache.put(name + type, board);
                // A board of friends lists the player and the friends that the friend service
                // knows: each other credential on it is a friend, and the social hub builds its
                // rows' gift states again for it (needsReload).
                JSONObject[] listed = android.support.v4.a.d.d(board, "data");
                String own = GameState.socialClient.getCredentials().toString();
                if (type == 2) {
                    needsReload = true;
                    for (int i = 0; i < listed.length; i++)
                        if (!own.equals(listed[i].optString("credential")))
                            GameState.addFriendCredential(listed[i].optString("credential"));
                }
                if (!name.equals(ArenaManager.leaderboardName))
                    return status;
                GameState.leaderboard = listed;
                GameState.myLeaderboardIndex = -1;
                GameState.myRank = -1;
                GameState.playerRank = 0;
                GameState.myScore = 0;
                for (int i = 0; i < GameState.leaderboard.length; i++) {
                    if (own.equals(GameState.leaderboard[i].optString("credential"))) {
                        GameState.myLeaderboardIndex = i;
                        GameState.myRank = GameState.playerRank = GameState.leaderboard[i].getInt("rank");
                        GameState.myScore = GameState.leaderboard[i].getInt("score");
                    }
                }
                GameState.playerRowPos = GameState.myLeaderboardIndex * RankList.rowHeight;
            } catch (JSONException e) {
                status = -12;
            }
        }
        return status;
    }

    private static void sendCupMail(JSONObject jsonObject) {
        try {
            // The body must split into at least four records, since records 1 to 3 fill the text
            // arguments. Otherwise the exception is swallowed and no mail is created. Attachment
            // 15 selects the other title and body text pair.
            String[] records = splitRecords(jsonObject.getString("body"));
            int attachment = jsonObject.optInt("attachment");
            int titleId = 3385;
            int bodyId = 3387;
            String[] args = {records[1], records[2], records[3]};
            if (attachment == 15) {
                titleId = 3384;
                bodyId = 3386;
            }
            createMail(2, titleId, bodyId, args, 0, 0, 0, 0, getTotalTime(), getTotalTime(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 adds a friend, 1 ignores a request and 2 accepts one. Any other nonzero type sends
     * nothing but still takes the last response status.
     */
    public static int handleFriendRequest(int status, JSONObject request) {
        try {
            int type = request.getInt("_type");
            if (type != 0) {
                if (type == 1) {
                    GameState.sendRequest(GameState.socialClient.getFriendService().send(new IgnoreRequestCmd(request.getString("id")), "IgnoreRequest", GameState.requestListener), "IgnoreRequest");
                } else if (type == 2) {
                    GameState.sendRequest(GameState.socialClient.getFriendService().send(new AcceptRequestCmd(request.getString("id")), "AcceptRequest", GameState.requestListener), "AcceptRequest");
                }
                status = GameState.getLastStatus();
                int index = 0;
                while (friendRequestObjects != null && index < friendRequestObjects.length) {
                    if (!friendRequestObjects[index].getString("id").equals(request.getString("id"))) {
                        index++;
                        continue;
                    }
                    // 409 counts as success here. On any other failure the request is marked type
                    // 4 and every queued mail with requestId 2 is dropped.
                    if (!GameState.isSuccess(status) && status != 409) {
                        friendRequestObjects[index].put("_type", 4);
                        int mailIndex = 0;
                        while (mailIndex < GameState.mailQueue.size()) {
                            // The index only advances when nothing is removed, because removal
                            // shifts the next mail into this slot.
                            if (((JSONObject) GameState.mailQueue.elementAt(mailIndex)).getInt("requestId") == 2) {
                                GameState.mailQueue.removeElementAt(mailIndex);
                                continue;
                            }
                            mailIndex++;
                        }
                        return status;
                    }
                    friendRequestObjects[index].put("_type", type);
                    if (type == 2) {
                        GameState.addFriendCredential(friendRequestObjects[index].getJSONObject("requester").getString("credential"));
                        try {
                            JSONArray names = GameState.requestTimers.names();
                            for (int n = 0; n < names.length(); n++) {
                                // Accepting zeroes the time of every request timer whose name ends
                                // in 2, then refreshes the friend list.
                                if (names.getString(n).endsWith("2")) {
                                    GameState.requestTimers.getJSONObject(names.getString(n)).put("time", 0);
                                }
                            }
                        } catch (Exception e) {
                        }
                        GameState.refreshFriends(1);
                        return status;
                    }
                    break;
                }
                return status;
            }
            // NPC names are accepted locally with status 200 and no request.
            if (isNpcName(request.getString("credential"))) {
                status = 200;
            } else {
                GameState.sendRequest(GameState.socialClient.getFriendService().send(new AddFriendCmd(request.getString("credential"), "friend"), "addFriend", GameState.requestListener), "addFriend");
                status = GameState.getLastStatus();
            }
            if (FormationScreen.credentialStates.has(request.getString("credential"))) {
                if (!GameState.isSuccess(status) && status != 409) {
                    FormationScreen.credentialStates.put(request.getString("credential"), 4);
                    int mailIndex = 0;
                    while (mailIndex < GameState.mailQueue.size()) {
                        JSONObject mail = (JSONObject) GameState.mailQueue.elementAt(mailIndex);
                        if (mail.getInt("requestId") == 2) {
                            GameState.mailQueue.removeElementAt(mailIndex);
                            request = mail;
                            continue;
                        }
                        mailIndex++;
                        request = mail;
                    }
                } else {
                    FormationScreen.credentialStates.put(request.getString("credential"), type);
                    // The whole state map is rewritten to friendStatesFile after each successful
                    // change.
                    GameState.accessRecord(true, FormationScreen.credentialStates.toString().getBytes(), friendStatesFile);
                }
            }
            // The notification is sent for every status except 409, failures included.
            if (status != 409) {
                GameState.sendNotification(request.getString("credential"), "", GameState.getText(2553, false), "0", "", "PN_ONLINE_LOC_14", "friend");
                GameState.debugLog();
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Updates the timer of the first entry with this credential, otherwise appends a new entry.
     * The empty-array branch appends the same way.
     */
    private static void storeTimer(String credential, int timer) {
        try {
            JSONObject entry = new JSONObject();
            if (giftingTimeSave.length() != 0) {
                for (int n = 0; n < giftingTimeSave.length(); n++) {
                    if (credential.equals(giftingTimeSave.getJSONObject(n).getString("credential"))) {
                        giftingTimeSave.getJSONObject(n).remove("timer");
                        giftingTimeSave.getJSONObject(n).put("timer", timer);
                        return;
                    }
                }
                entry.put("credential", credential);
                entry.put("timer", timer);
                giftingTimeSave.put(entry);
                return;
            }
            entry.put("credential", credential);
            entry.put("timer", timer);
            giftingTimeSave.put(entry);
        } catch (Exception e) {
        }
    }

    private static void handleGetGift(JSONObject message) {
        try {
            new StringBuffer("=============  GetGift  ===========, ----- ").append(message.toString());
            GameState.debugLog();
            String id = message.getString("id");
            String body = message.getString("body");
            JSONObject gift = new JSONObject();
            gift.put("id", id);
            gift.put("gifts", body);
            gift.put("state", 0);
            addGift(gift, id);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the signed byte values with commas, e.g. {1, -2, 3} gives "1,-2,3". array[0] is read
     * unconditionally, so at least one element is required.
     */
    public static String bytesToList(byte[] array) {
        String result = new StringBuffer().append(array[0]).toString();
        for (int n = 1; n < array.length; n++) {
            result = new StringBuffer().append(result).append(",").append(array[n]).toString();
        }
        return result;
    }

    public static void syncTimeOffset(long serverTime) {
        // Each side is divided by 1000 and truncated before subtracting, so both must share a
        // unit. Example: 5000 and 2000 give an offset of 3. A positive offset means the server is
        // ahead.
        timeOffset = (int) (serverTime / 1000L) - (int) (Platform.currentTimeMillis() / 1000L);
    }

	/*
	 * Static-only screen helpers for mail, gifts and the friend gifting list. All state is shared in
	 * static fields.
	 */
	private static int lastMailTime;
	private static int staminaDrinkCount;
	private static JSONObject customSave;
	private static JSONArray giftList;
	
	/**
	 * Thêm quà vào danh sách; nếu quà đã có trạng thái thì chỉ cập nhật trạng thái đó.
	 */
	private static void addGift(JSONObject gift, String id)
	{
		int count = 0;
		// A known id only gets its saved state copied into the matching list entry, with no save
		// or event. If no entry matches, the loop ends and the gift is added as new below.
		if (giftStates.has(id))
		{
			try
			{
				for (; count < giftList.length(); count++)
				{
					if (giftList.getJSONObject(count).getString("id").equals(id))
					{
						giftList.getJSONObject(count).put("state", giftStates.getInt(id));
						return;
					}
				}
			}
			catch (Exception e)
			{

			}
		}

		try
		{
			String s = gift.getString("gifts");
			String s2 = new JSONObject(GameState.decodeText(s)).getString("gifts");
			// The condition reduces to "name contains _Player_Card and has no hyphen". Such gifts
			// are not listed, but their state is still recorded and the event still posted.
			if ((s2.indexOf("_Player_Card") < 0 || s2.indexOf("-") >= 0) && s2.indexOf("_Player_Card") >= 0)
			{
				;
			}
			else
			{
				giftList.put(gift);
			}
			// State 0 is recorded even for gifts kept off the list, so a repeat of the same id
			// takes the early branch above.
			giftStates.put(id, 0);
			saveGiftMail();
			JSONObject state = new JSONObject().put("id", id);
			state.put("type", "gift");
			GameState.sendRequest(18, state);
			new StringBuffer("delete gift id = ").append(id);
			GameState.debugLog();
		}
		catch (Exception ex)
		{
		}

		return;
	}
	
	/**
	 * Kiểm tra quà có phải loại reset (type 1, tên reset_*) hay không.
	 */
	private static boolean isResetGift(JSONObject gift)
	{
		try
		{
			if (gift.getInt("type") == 1)
			{
				if (gift.getString("name").equals("reset_Coins"))
				{
					return true;
				}
				if (gift.getString("name").equals("reset_Profile"))
				{
					return true;
				}
				if (gift.getString("name").equals("reset_Season_Division"))
				{
					return true;
				}
				if (gift.getString("name").equals("reset_Player_Team"))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{

		}

		return false;
	}
	
	/**
	 * Gán trạng thái đã lưu cho quà và đưa vào danh sách nếu trạng thái khác 2.
	 */
	private static void refreshGiftState(JSONObject gift)
	{
		try
		{
			String id = gift.getString("id");
			// getInt throws for an id with no saved state. The throw is caught, so such gifts are
			// dropped silently.
			int state = giftStates.getInt(id);
			gift.put("state", state);
			if (state != 2)
			{
				giftList.put(gift);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Vẽ một dòng gồm hai đội và tỉ số trong danh sách cuộn.
	 */
	private static void drawMailEntry(byte[] giftBytes, int y)
	{
		if (drawFlag >= 0)
		{
			int rawStep   = DrawUtil.getScrollOffset(64, 15);
			int rows      = DrawUtil.getScrollStep(64, 15);
			int phase     = rawStep % rows;
			int offset    = DrawUtil.getScrollIndex(64, 15);
			int scrollPos = GameState.scrollOffset + offset;
			// With fewer than 8 rows there is nothing to scroll. For example, 20 rows give a
			// maximum of 12, and 5 rows give 0.
			int scrollMax = activeBoard.length - 8;
			if (scrollMax < 0)
			{
				scrollMax = 0;
			}
			// The fractional offset is dropped at either end, so the list cannot be dragged past
			// its first or last row.
			if ((scrollPos <= 0 && phase > 0) || (scrollPos >= scrollMax && phase < 0))
			{
				phase = 0;
			}
			// For example, y=5, top row 2, row height 40 and phase 10 place the row at (5-2)*40+10
			// = 130 pixels.
			int pixel  = (y - GameState.clamp(scrollPos, 0, scrollMax)) * rows + phase;
			// Chỉ vẽ dòng nằm trong vùng nhìn thấy.
			if (pixel < -rows || pixel > rows * 9)
			{
				return;
			}
			if (y % 2 == 0)
			{
			DrawUtil.drawElement(64, 7, 0, pixel);
			}
			// giftBytes holds team A, score A, team B, score B at indices 0 to 3, and needs at
			// least 4 entries.
			byte flagA = giftBytes[0];
			FormationScreen.drawBadgeSprite(flagA, 64, 8, 0, pixel, ScreenMetrics.jumpOffset + 70);
			if ((flagA == leagueTeam && GameState.currentState == 23) || (flagA == americaCupStage && GameState.currentState == 29))
			{
				DrawUtil.drawElement(64, 13, 0, pixel);
				DrawUtil.drawTextEntryAt(GameState.getTeamShortName(flagA), 64, 9, 0, pixel, 4);
			}
			else
			{
				DrawUtil.drawTextEntryAt(GameState.getTeamShortName(flagA), 64, 9, 0, pixel);
			}

			byte flagB = giftBytes[2];
			FormationScreen.drawBadgeSprite(flagB, 64, 10, 0, pixel, ScreenMetrics.jumpOffset + 70);
			if ((flagB == leagueTeam && GameState.currentState == 23) || (flagB == americaCupStage && GameState.currentState == 29))
			{
				DrawUtil.drawElement(64, 14, 0, pixel);
				DrawUtil.drawTextEntryAt(GameState.getTeamShortName(flagB), 64, 11, 0, pixel, 4);
			}
			else
			{
				DrawUtil.drawTextEntryAt(GameState.getTeamShortName(flagB), 64, 11, 0, pixel);
			}

			DrawUtil.drawTextEntryAt(FormationScreen.joinOrdered(new StringBuffer().append(giftBytes[1]).toString(), new StringBuffer().append(giftBytes[3]).toString(), ":"), 64, 12, 0, pixel);
		}
	}
	
	/**
	 * Ghi hộp thư vào GameState.recordBuffer: số thư, rồi độ dài và nội dung UTF-8 của từng thư.
	 */
	private static void packMailBox() throws UnsupportedEncodingException
	{
		// Each mail needs a 4-byte length prefix, plus 80 bytes that also cover the 4-byte count.
		// For example, two mails of 100 and 50 UTF-8 bytes give 2*4+80+150 = 238 bytes, of which
		// 162 are written.
		int totalLength = mailCount * 4 + 80;
		for (int mail = 0; mail < mailCount; mail++)
		{
			totalLength += mails[mail].toString().getBytes("UTF-8").length;
		}
		GameState.recordBuffer = new byte[totalLength];
		// Thao tác lên GameState.recordBuffer (buffer chung).
		int offset = Platform.writeInt(GameState.recordBuffer, 0, mailCount);
		for (int mail = 0; mail < mailCount; mail++)
		{
			byte[] mailBytes = mails[mail].toString().getBytes("UTF-8");
			offset = Platform.writeInt(GameState.recordBuffer, offset, mailBytes.length);
			// The text is encoded again here. It must use the same charset as above, or the bytes
			// will not match the length just written.
			offset = Platform.writeBytes(GameState.recordBuffer, offset, mails[mail].toString().getBytes("UTF-8"));
		}
	}
	
	/**
	 * Đọc hộp thư từ GameState.recordBuffer.
	 */
	private static void unpackMailBox() throws UnsupportedEncodingException
	{
		// Keeps the in-memory count so a bad header can fall back to it.
		int savedCount = mailCount != 0 ? mailCount : 0;
		mailCount = Platform.readInt(GameState.recordBuffer, 0);
		StringBuffer mailData = new StringBuffer("#check crash out mem ----------------  00 s_mail_box_count:  ").append(mailCount);
		GameState.debugLog();
		// A header count above 10000 counts as corrupt. The current in-memory mail is then
		// repacked and saved over GAME_s_m_sav.
		if (mailCount <= 10000)
		{
			int offset = 4;
			for (int mail = 0; mail < mailCount; mail++)
			{
				int length = Platform.readInt(GameState.recordBuffer, offset);
				StringBuffer lengthData = new StringBuffer("#check crash out mem ----------------  11 len:  ").append(length);
				GameState.debugLog();
				offset += 4;
				// A length that runs past the end of the buffer stops reading. Mail read so far is
				// kept.
				if (length > GameState.recordBuffer.length - offset)
				{
					return;
				}
				byte[] mailBytes = new byte[length];
				offset = Platform.readBytes(GameState.recordBuffer, offset, mailBytes);
				StringBuffer offsetData = new StringBuffer("#check crash out mem ----------------  22 offset:  ").append(offset);
				GameState.debugLog();
				try
				{
					// A mail that fails to parse is skipped, and its slot keeps whatever it held
					// before.
					mails[mail] = new JSONObject(GameState.decodeText(new String(mailBytes, "UTF-8")));
				}
				catch (Exception ex)
				{
					continue;
				}
			}
			return;
		}
		// Corrupt header: keep the previous count and rewrite the buffer from scratch.
		mailCount = savedCount;
		packMailBox();
		GameState.saveRecord("GAME_s_m_sav", GameState.recordBuffer);
		StringBuffer savedData = new StringBuffer("#check crash out mem ----------------  00aa s_mail_box_count:  ").append(mailCount);
		GameState.debugLog();
	}
	
	/**
	 * Sắp xếp thư mới nhất lên trước; cùng thời gian thì ưu tiên cao hơn lên trước.
	 */
	private static void sortMailByTime() throws JSONException
	{
		// Exchange sort in O(n^2), newest time first. A missing time or priority key throws to the
		// caller.
		for (int i = 0; i < mailCount - 1; i++)
		{
			for (int j = i + 1; j < mailCount; j++)
			{
				int timeI = mails[i].getInt("mail_detail_time");
				int timeJ = mails[j].getInt("mail_detail_time");
				if (timeI < timeJ || (timeI == timeJ && mails[i].getInt("mail_priority") < mails[j].getInt("mail_priority")))
				{
					JSONObject tmp = mails[i];
					mails[i] = mails[j];
					mails[j] = tmp;
				}
			}
		}
	}
	
	/**
	 * Lấy thư trong inbox từ máy chủ và xử lý theo template; trả về mã trạng thái.
	 */
	public static int fetchMail()
	{
		GameState.sendRequest(GameState.socialClient.getMessageService().send(new InboxQuery("inbox", true), "get_message", GameState.requestListener), "get_message");
		int status = GameState.getLastStatus();
		if (GameState.isSuccess(status))
		{
			try
			{
				JSONObject mailBase;
				String response = GameState.responseBody;
				if (response != null)
				{
					mailBase = new JSONObject(GameState.decodeText(response));
					JSONObject[] messages = android.support.v4.a.d.d(mailBase, "json");
					for (int i = 0; i < messages.length; i++)
					{
						StringBuffer data = new StringBuffer("=============  GetMail  ===========, msgindex = ").append(i).append("-----").append(messages[i].toString());
						GameState.debugLog();
						switch (messages[i].getInt("template"))
						{
						case 13:
							ArenaManager.queueMailMessage(messages[i]);
							break;
						case 14:
							sendCupMail(messages[i]);
							break;
						case 15:
							sendCupMail(messages[i]);
							break;
						case 16:
							handleGiftMessage(messages[i]);
							break;
						case 17:
							createMail(3, 3404, 3405, new String[] { messages[i].getString("body") }, 0, 2, 2, 0, getTotalTime(), getTotalTime(), null);
							break;
						default:
							break;
						}
					}
					// The mailbox is initialised only once, after the first successful response
					// that has text.
					if (firstRun)
					{
						syncSocialMail(true);
						firstRun = false;
					}
				}
			}
			catch (Exception ex)
			{
			}
			// Updated on any OK status, even when parsing failed.
			lastMailTime = getTotalTime();
		}
		return status;
	}
	
	/**
	 * Gửi các khóa hồ sơ lên máy chủ rồi lưu lại từng khóa dưới dạng CUSTOM_; trả về mã trạng thái.
	 */
	public static int uploadProfile(JSONObject profile)
	{
		int status = 0;
		GameState.debugLog();
		if (profile != null && !profile.toString().equals("{}"))
		{
			ProfileBatchRequest uploadRequest = new ProfileBatchRequest();
			uploadRequest.setCredential("me");
			uploadRequest.setData(profile.toString());
			uploadRequest.setOperation("merge");
			GameState.sendRequest(GameState.socialClient.storage().send(uploadRequest, "Standard_Profile_Batch_Set", GameState.requestListener), "Standard_Profile_Batch_Set");
			status = GameState.getLastStatus();
			if (GameState.isSuccess(status))
			{
				// This check runs before the loop below writes CUSTOM_ keys. So the public
				// visibility call goes out on the first successful upload, including the one that
				// stores key _teamDataKey, and not after that.
				if (GameState.accessRecord(false, (byte[]) null, "CUSTOM__teamDataKey") == null)
				{
					JSONObject visibility = new JSONObject();
					try
					{
						visibility.put("*", "public");
					}
					catch (Exception ex)
					{
					}
					GameState.sendRequest(GameState.socialClient.storage().send(new VisibilityRequest("merge").setVisibility(visibility), "set_visibility", GameState.requestListener), "set_visibility");
				}
				int i = 0;
				JSONArray keys = profile.names();
				for (; i < keys.length(); i++)
				{
					try
					{
						GameState.accessRecord(true, profile.getString(keys.getString(i)).getBytes(), new StringBuffer("CUSTOM_").append(keys.getString(i)).toString());
					}
					catch (Exception ex)
					{
					}
				}
			}
			else if (status == 403)
			{
				status = 200;
			}
		}
		else
		{
			status = 200;

		}
		return status;
	}
	
	/**
	 * Bật/tắt các phần tử của từng dòng trong danh sách bạn bè.
	 */
	private static void updateFriendRows()
	{
		for (int j = 0; j < pageSize; j++)
		{
			// Slots past the last friend are hidden. friendStatus and friendSelect are indexed
			// from listOffset, so they must cover listOffset+pageSize entries.
			boolean s = j < credentialCount;
			DrawUtil.setVisible(36, j + 34, s);
			DrawUtil.setVisible(36, j + 60, s);
			DrawUtil.setVisible(36, j + 52, s);
			// The element at 60 shows only for status 2. The element at 52 is hidden for friends
			// already gifted (state 3).
			if (friendStatus[GameState.listOffset + j] == 0 || friendStatus[GameState.listOffset + j] == 1)
			{
				DrawUtil.setVisible(36, j + 60, false);
			}
			if (friendSelect[GameState.listOffset + j] == 3)
			{
				DrawUtil.setVisible(36, j + 52, false);
			}
		}
		for (int i = 25; i <= 27; i++)
		{
			DrawUtil.setVisible(36, i, GameState.isFacebookLinked());
		}
	}
	
	/**
	 * Bỏ quà chưa mở của người gửi không có trong GameState.friends và trừ các bộ đếm tương ứng.
	 */
	private static void pruneDeliveredCredentials() throws JSONException
	{
		// Entries are replaced with empty objects in place, so indices do not shift during the
		// loop. Emptied entries then read back with an empty sender_credential.
		if (credentialArray.length() > 0)
		{
			for (int i = 0; i < credentialArray.length(); i++)
			{
				JSONObject item = credentialArray.optJSONObject(i);
				String credential = item.optString("sender_credential");
				String giftName = item.optString("gift_name");
				int giftCount = item.optInt("gift_quantity");
				if (!GameState.friends.has(credential))
				{
					credentialArray.put(i, new JSONObject());
					newGiftCount--;
					if (giftName.equals("Medical_Kit"))
					{
						medicalKitCount -= giftCount;
					}
					else if (giftName.equals("Coin_20K"))
					{
						coin20kCount -= giftCount;
					}
				}
			}
		}
	}
	
	/**
	 * Chọn hoặc bỏ chọn mọi bạn theo allSelected.
	 */
	private static void toggleSelectAll()
	{
		// Only states 0 and 1 are toggled. Rows in state 2 or 3 keep their state.
		selectedCount = 0;
		if (!allSelected)
		{
			for (int j = 0; j < credentialCount; j++)
			{
				if (friendSelect[j] == 1)
				{
					friendSelect[j] = 0;
				}
			}
			selectedCount = 0;
		}
		else
		{
			for (int i = 0; i < credentialCount; i++)
			{
				if (friendSelect[i] == 0)
				{
					friendSelect[i] = 1;
				}
			}
			selectedCount = credentialCount;
		}
		DrawUtil.setField(36, 22, 6, allSelected ? 49 : 48);
	}
	
	/**
	 * Tính lại trạng thái nhận quà và trạng thái chọn cho tối đa 200 bạn.
	 */
	private static void refreshFriendSelection()
	{
		// Capped at 200 entries, so friendStatus and friendSelect must hold at least that many.
		int limit = credentialList != null ? Math.min(credentialList.length, 200) : 0;
		for (int i = 0; i < limit; i++)
		{
			String credential = credentialList[i].optString("credential");
			friendStatus[i] = 1;
			for (int j = 0; j < credentialArray.length(); j++)
			{
				JSONObject item = credentialArray.optJSONObject(j);
				// This is a substring match, not an equality test, the same as the credentialsSent
				// checks.
				if (item.optString("sender_credential").indexOf(credential) >= 0)
				{
					friendStatus[i] = 2;
				}
			}
			// credentialsSent is a string of quoted credentials, and indexOf tests membership in
			// it. Friends not in it have their cooldown timer reset to 0.
			if (credentialsSent.indexOf(credential) >= 0)
			{
				friendSelect[i] = 3;
			}
			else
			{
				friendSelect[i] = 0;
				storeTimer(credential, 0);
			}
		}
	}
	
	/**
	 * Tặng lại quà cho những người đã gửi quà mà chưa được tặng; trả về true nếu có quà chưa mở.
	 */
	private static boolean sendGiftsToSelected() throws JSONException
	{
		// Returning true only means the list was non-empty, not that any gift went out.
		if (credentialArray != null && credentialArray.length() != 0)
		{
			for (int giftIndex = 0; giftIndex < credentialArray.length(); giftIndex++)
			{
				String credential = credentialArray.optJSONObject(giftIndex).optString("sender_credential");
				String giftName = credentialArray.optJSONObject(giftIndex).optString("gift_name");
				int giftCount = credentialArray.optJSONObject(giftIndex).optInt("gift_quantity");
				// Empty senders are skipped, which covers entries blanked by
				// pruneDeliveredCredentials.
				if (!credential.equals("") && credentialsSent.indexOf(credential) < 0)
				{
					for (int friend = 0; friend < credentialCount; friend++)
					{
						if (credentialList[friend].getString("credential").equals(credential))
						{
							friendSelect[friend] = 2;
							break;
						}
					}
					showStatusDialog("\"" + credential + "\"", giftName);
					addQuotedSender(credential);
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Gửi Coin_20K cho mọi bạn chưa được tặng; trả về true nếu đã gửi.
	 */
	private static boolean sendCoinsToAll() throws JSONException
	{
		StringBuffer credentials = new StringBuffer();
		int count = credentialCount;
		for (int j = 0; j < count; j++)
		{
			String credential = credentialList[j].getString("credential");
			try
			{
				// Sleeps 5 ms per friend on the calling thread, so 200 friends block it for about
				// one second.
				Thread.sleep(5L);
			}
			catch (Exception e)
			{
			}
			if (credentialsSent.indexOf(credential) < 0)
			{
				if (credentials.length() > 0)
				{
					credentials.append(",");
				}
				// Builds a comma-separated list of quoted credentials, for example "a","b".
				credentials.append("\"" + credentialList[j].getString("credential") + "\"");
				friendSelect[j] = 2;
				// Starts a cooldown 86400 (60*60*24) units of getTotalTime ahead. The friend stays
				// in state 3 until it expires.
				storeTimer(credential, getTotalTime() + 60 * 60 * 24);
				addQuotedSender(credential);
			}
		}
		saveMailData();
		if (!credentials.toString().equals(""))
		{
			showStatusDialog(credentials.toString(), "Coin_20K");

		}
		boolean result = !credentials.toString().equals("");
		return result;
	}
	
	/**
	 * Gửi Coin_20K cho các bạn đang được chọn và chưa được tặng; trả về true nếu đã gửi.
	 */
	private static boolean sendNextCoinGift() throws JSONException
	{
		StringBuffer credentials = new StringBuffer();
		int found = -1;
		int x = credentialCount;
		for (int i = 0; i < x; i++)
		{
			String credential = credentialList[i].getString("credential");

			if (friendSelect[i] != 1 || credentialsSent.indexOf(credential) >= 0)
			{
				continue;
			}
			// The first match is added without a leading comma, and the loop below adds every
			// later match with one.
			credentials.append("\"" + credentialList[i].getString("credential") + "\"");
			friendSelect[i] = 2;
			storeTimer(credential, getTotalTime() + 60 * 60 * 24);
			addQuotedSender(credential);
			found = i;
			break;
		}
		// The data is saved even when nothing was selected.
		if (found == -1)
		{
			saveMailData();
		}
		else
		{
			for (int i = found + 1; i < x; i++)
			{
				String credential = credentialList[i].getString("credential");

				if (friendSelect[i] != 1 || credentialsSent.indexOf(credential) >= 0)
				{
					continue;
				}
				credentials.append(",");
				credentials.append("\"" + credential + "\"");
				friendSelect[i] = 2;
				storeTimer(credential, getTotalTime() + 60 * 60 * 24);
				addQuotedSender(credential);
			}
			saveMailData();
			if (!credentials.toString().equals(""))
			{
				showStatusDialog(credentials.toString(), "Coin_20K");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Trả về danh sách bạn bè.
	 */
	public static JSONObject[] getFriends()
	{
		return fetchFriendLeaderboard(true);
	}
	
	/**
	 * Vẽ danh sách bạn bè trong vùng cuộn.
	 */
	private static void drawFriendList()
	{
		int scrollPixels = DrawUtil.getScrollOffset(36, 66);
		int rowHeight = DrawUtil.getScrollStep(36, 66);
		int phase = scrollPixels % rowHeight;
		int scrollRows = DrawUtil.getScrollIndex(36, 66);
		int scrollPos = GameState.listOffset + scrollRows;
		int scrollMax = credentialCount - pageSize;
		if (scrollMax < 0)
		{
			scrollMax = 0;
		}
		if ((scrollPos <= 0 && phase > 0) || (scrollPos >= scrollMax && phase < 0))
		{
			phase = 0;
		}
		int topRow = GameState.clamp(scrollPos, 0, scrollMax);
		for (int r = 0; r < credentialCount; r++)
		{
			int rowY = (r - topRow) * rowHeight + phase;
			if (credentialList != null)
			{
				JSONObject friend = null;
				String credential = null;
				int isFriend = 0;
				try
				{
					if (r >= credentialList.length)
					{
						continue;
					}
					friend = credentialList[r];
					credential = friend.getString("credential");
					if (GameState.friends.has(credential))
					{
						isFriend = 1;
					}
				}
				catch (Exception ex)
				{
					friend = null;
				}
				if (friend != null)
				{
					try
					{
						// Hết thời gian chờ thì bỏ bạn này khỏi danh sách đã tặng.
						if (credentialsSent.indexOf(credential) >= 0 && getTotalTime() > timerForCredential(credential))
						{
							credentialsSent = credentialsSent.replace(credential, "");
							if (credentialsSent.indexOf(credential) >= 0)
							{
								friendSelect[r] = 3;
							}
							else
							{
								friendSelect[r] = 0;
								storeTimer(credential, 0);
							}
						}
					}
					catch (Exception ex)
					{
					}
					// Chỉ vẽ dòng nằm trong vùng nhìn thấy.
					if (rowY < -rowHeight || rowY > rowHeight * (pageSize + 1))
					{
						continue;
					}
					try
					{
						String displayName = sanitizeText(friend.getString("display_name"));
						int score = friend.getInt("score");
						String teamName = sanitizeText(friend.getString("teamName"));
						// Row buttons are matched by visible row. The second button on a row uses
						// the same index plus 20.
						if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == r - GameState.listOffset)
						{
							paintHighlight(36, 33, 0, rowY, true);
						}
						else
						{
							paintHighlight(36, 33, 0, rowY, false);
						}
						DrawUtil.drawTextEntryAt(new StringBuffer().append(r + 1).toString(), 36, 40, rowY);
						GameState.drawAvatar(credential, 36, 44, -1, rowY, 60);
						DrawUtil.drawElement(36, 39, -1, rowY);
						short det_w = DrawUtil.getField(36, 41, 5);
						DrawUtil.drawTextEntryAt(displayName, 36, 41, rowY);
						DrawUtil.drawTextEntryAt(GameState.getText(2596), 36, 49, rowY);
						if (socialProviderOf(credential) != null)
						{
							// Biểu tượng mạng xã hội đặt cạnh tên hiển thị.
							short iconBaseX = DrawUtil.getField(36, 41, 2);
							// In layout mode 17 the icon is placed left of where the name starts.
							// Otherwise it goes right of where the name ends.
							int iconX = GameState.layoutMode == 17
								? (iconBaseX - DrawUtil.measureText(det_w, displayName)
									- (int) (ScreenMetrics.thumbH * ScreenMetrics.scale)
									- (int) ((ScreenMetrics.thumbH << 1) * ScreenMetrics.scale)
									- DrawUtil.getField(36, 45, 2))
								: (DrawUtil.measureText(det_w, displayName) + iconBaseX
									+ (int) (ScreenMetrics.thumbH * ScreenMetrics.scale)
									- DrawUtil.getField(36, 45, 2));
							int iconFrame = -1;
							if (socialProviderOf(credential).equals("google"))
								iconFrame = 43;
							else if (socialProviderOf(credential).equals("facebook")
									&& GameState.isFacebookLinked())
								iconFrame = 45;
							if (iconFrame != -1)
								DrawUtil.drawElement(36, iconFrame, iconX, rowY);
						}
						DrawUtil.drawTextEntryAt(teamName, 36, 42, rowY);
						drawBitmapAt(36, 47, parseByteList(friend.getString("flag")), 0, rowY, 50);
						DrawUtil.drawTextEntryAt(GameState.formatNumber(score), 36, 48, rowY);
						if (awaitingCredential && selectedIndex == r)
						{
							DrawUtil.drawElement(36, 57, 0, rowY);
						}
						// Drawing also changes selection. Select-all promotes rows in state 0 to
						// 1, and rows in credentialsSent are forced to 3.
						if (allSelected && friendSelect[r] == 0)
						{
							friendSelect[r] = 1;
						}
						if (credentialsSent.indexOf(credential) >= 0)
						{
							friendSelect[r] = 3;
						}
						// friendSelect: 0 chưa chọn, 1 đã chọn, 2 vừa tặng, 3 đã tặng và đang chờ hết giờ.
						if (friendSelect[r] == 0)
						{
							DrawUtil.sprites[2].drawFrame(165, DrawUtil.getField(36, 51, 2), DrawUtil.getField(36, 51, 3) + rowY);
						}
						else if (friendSelect[r] == 1)
						{
							DrawUtil.sprites[2].drawFrame(166, DrawUtil.getField(36, 51, 2), DrawUtil.getField(36, 51, 3) + rowY);
						}
						else if (friendSelect[r] == 2)
						{
							DrawUtil.drawElement(36, 57, 350, rowY);
						}
						else if (friendSelect[r] == 3 && timerForCredential(credential) > getTotalTime())
						{
							DrawUtil.drawTextEntryAt(AbilityScreen.formatDuration(timerForCredential(credential) - getTotalTime()), 36, 50, 0, rowY);
						}
						if (friendStatus[r] == 2)
						{
							if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == r - GameState.listOffset + 20)
							{
								paintHighlight(36, 59, 0, rowY, true);
							}
							else
							{
								paintHighlight(36, 59, 0, rowY, false);
							}
							DrawUtil.drawElement(36, 65, 0, rowY);
						}
						else if (friendStatus[r] == 1)
						{
							DrawUtil.drawElement(36, 58, 0, rowY);
						}
						if (isFriend != 0)
						{
							DrawUtil.drawElement(36, 46, 0, rowY);
						}
					}
					catch (JSONException ex)
					{
					}
				}
			}
		}
	}
	
	/**
	 * Số bạn hiển thị được: nhỏ hơn giữa số bạn đã kết nối và số mục trong danh sách.
	 *
	 * @return count
	 */
	public static int countFriends()
	{
		int friendCount = GameState.friends.length();
		JSONObject[] friends = fetchFriendLeaderboard(true);
		int listCount;
		if (friends == null)
		{
			listCount = 0;
		}
		else
		{
			listCount = friends.length;
		}
		// For example, 5 linked friends with 3 listed gives 3.
		return friendCount <= listCount ? friendCount : listCount;
	}
	
	/**
	 * Đặt lại các giá trị trạng thái rồi chuyển sang màn hình 15.
	 */
	public static void resetGameState()
	{
		GameState.pageState = 7;
		GameState.scrollPos = 0;
		GameState.busy = false;
		GameState.hasPending = false;
		GameState.active = true;
		GameState.paused = false;
		GameState.dirty = false;
		GameState.lives = 3;
		GameState.score = 0;
		GameState.flagged = false;

		// Screens 61, 62 and 65 keep the current record and players.
		if (GameState.screenId != 61 && GameState.screenId != 62 && GameState.screenId != 65)
		{
			GameState.selectedCells[0] = -1;
			AbilityScreen.resetPlayers();
			GameState.recordName = selectedCredential;
			AbilityScreen.storeValue(pendingBytes, 1);
		}
		GameState.clearBoard();
		GameState.clearState();
		GameState.changeState(15);
	}
	
	/**
	 * Lưu dữ liệu quà tặng vào CUSTOM_MYFRIEND và CUSTOM_gifting_time_save.
	 */
	private static void saveMailData()
	{
		if (friendSaves == null)
		{
			friendSaves = new JSONArray();
		}
		if (mailSaveHeader == null)
		{
			mailSaveHeader = new JSONObject();
		}
		// Appends to the same arrays on every call, so the saved text holds everything appended so
		// far.
		friendSaves.put(mailSaveHeader);
		if (customSave == null)
		{
			customSave = new JSONObject();
		}
		try
		{
			customSave.put("credentials_received", credentialsReceived);
			customSave.put("credentials_sent", credentialsSent);
			customSave.put("Medical_Kit_received", medicalKitCount);
			customSave.put("Stamina_Drink_received", staminaDrinkCount);
			customSave.put("Coin_20K_received", coin20kCount);
			customSave.put("credentials_unopened", credentialArray);
			customSave.put("new_gifts", newGiftCount);
			friendSaves.put(customSave);
		}
		catch (Exception ex)
		{
		}
		// Overwrites the shared GameState.recordBuffer buffer. Note that getBytes here uses the
		// platform default charset.
		GameState.recordBuffer = friendSaves.toString().getBytes();
		try
		{
			GameState.saveRecord("CUSTOM_MYFRIEND", GameState.recordBuffer);
		}
		catch (Exception ex)
		{
		}
		if (giftingTimeSave == null)
		{
			giftingTimeSave = new JSONArray();
		}
		// Saved as an empty array if no gifting times were ever loaded.
		GameState.recordBuffer = giftingTimeSave.toString().getBytes();
		try
		{
			GameState.saveRecord("CUSTOM_gifting_time_save", GameState.recordBuffer);
		}
		catch (Exception ex)
		{
		}
	}

	// Loading and saving of the cup and gift data, the euro cup standings and bracket drawing,
	// and the handling of pending gifts.
	public static JSONObject restoreSave;
	private static boolean giftRewardsShown;
	private static String lastGiftId;
	private static int lastGiftTime;
	private static int [][][] groupStats = new int[4][6][5];
	
	public static void loadSaveData() {
     try{

      byte[] byteArray = GameState.loadRecord("CUSTOM_MYFRIEND");
	  String saves = null;
	  // The friend save is an array whose element 1 holds the counters. A missing or empty record
	  // starts empty. A parse error is swallowed and leaves the fields as they were.
	  if(byteArray != null && byteArray.length !=0){
	   saves = new String(byteArray);
	   friendSaves = new JSONArray(saves);
	   customSave = friendSaves.getJSONObject(1);
	   credentialsReceived = customSave.optString("credentials_received");
	   credentialsSent = customSave.optString("credentials_sent");
		  medicalKitCount = customSave.optInt("Medical_Kit_received");
		  staminaDrinkCount = customSave.optInt("Stamina_Drink_received");
		  coin20kCount = customSave.optInt("Coin_20K_received");
		  credentialArray = customSave.optJSONArray("credentials_unopened");
		  newGiftCount = customSave.optInt("new_gifts");
	  }else{
	   friendSaves = new JSONArray();
	   customSave = new JSONObject();
	  }
		}catch(Exception ex){
			
		}
		
        // This is read on its own, so a failure in the friend save does not stop the gifting times
        // from loading.
        try{

  	     byte[] byteArray = GameState.loadRecord("CUSTOM_gifting_time_save");
	     String giftTimeString = null;
	  	  if(byteArray != null && byteArray.length !=0){
	  		giftTimeString = new String(byteArray);
	  		giftingTimeSave = new JSONArray(giftTimeString);
	  	  } else {   
	  		  	giftingTimeSave = new JSONArray();
		      }
	  }catch(Exception ex){}
	 }
     
     /**
      * Matching is by substring of the sent list. An empty credential list returns true.
      */
     private static boolean allCredentialsSent() throws JSONException{
		   for( int i = 0;  i < credentialCount; i++){
			   String str = credentialList[i].getString("credential");
			   if(credentialsSent.indexOf(str) < 0)
				   return false;
		   }
		   return true;
	   }
   
 
   public static boolean hasEuroCupSave() {
	   return GameState.accessRecord(false, null, "GAME_euro_cup_save") != null;
   }

   public static void loadEuroCupSave() {
	   // With no record yet, the current fields are written first, so the read below always finds
	   // a full record.
	   if (!hasEuroCupSave()) saveEuroCupSave();  
	   GameState.recordBuffer = GameState.accessRecord(false, null, "GAME_euro_cup_save");   
	   int offset = 0; 
	   leagueTeam = Platform.readByte(GameState.recordBuffer, offset++);
	   drawFlag = Platform.readByte(GameState.recordBuffer, offset++);
	   euroCupDone = Platform.readByte(GameState.recordBuffer, offset++) == 1;
	   euroCupBonus = Platform.readByte(GameState.recordBuffer, offset++);   
	   euroCupTimer = Platform.readInt(GameState.recordBuffer, offset);
       // readInt does not move offset, so the timer takes bytes 4 to 7 and the tables start at
       // byte 8. saveEuroCupSave writes the same layout, and the two must change together.
       offset = 8;
       for (int round = 0; round < 3; round++) {
    	   for (int matchIdx = 0; matchIdx < 12; matchIdx++) {
    		   for (int field = 0; field < 4; field++)
    			   euroCupResults[round][matchIdx][field] = Platform.readByte(GameState.recordBuffer, offset++);
    	   }
       }
       for (int team = 0; team < 15; team++) {
    	   for (int stat = 0; stat < 4; stat++)
    		   euroCupGroups[team][stat] = Platform.readByte(GameState.recordBuffer, offset++);
       }
       for (int g = 0; g < 4; g++) {
    	   for (int p = 0; p < 6; p++) {
    		   for (int f = 0; f < 4; f++) {
    			   euroCupScores[g][p][f] = Platform.readInt(GameState.recordBuffer, offset);
    			   offset += 4;
    		   }
    	   }
       }
       computeEuroCupStandings();
   }
   private static void saveEuroCupSave() {
	   int offset = 0;
	   // 596 bytes = 8 header bytes + 3*12*4 result bytes (144) + 15*4 pairing bytes (60) + 4*6*4
	   // ints at 4 bytes each (384).
	   GameState.recordBuffer = new byte[596];	   
    	Platform.writeByte(GameState.recordBuffer, offset++, (byte) leagueTeam);
    	Platform.writeByte(GameState.recordBuffer, offset++, (byte) drawFlag);
    	Platform.writeByte(GameState.recordBuffer, offset++, (byte) (euroCupDone ? 1 : 0));
    	Platform.writeByte(GameState.recordBuffer, offset++, (byte) euroCupBonus);    	
    	Platform.writeInt(GameState.recordBuffer, offset, euroCupTimer);    	
        offset = 8;
        for (int round = 0; round < 3; round++){
     	   for (int matchIdx = 0; matchIdx < 12; matchIdx++) {
     		   for (int field = 0; field < 4; field++)
    			   Platform.writeByte(GameState.recordBuffer, offset++, (byte) euroCupResults[round][matchIdx][field]);
    	   }
       }
        for (int team = 0; team < 15; team++) {
     	   for (int stat = 0; stat < 4; stat++)
     		  Platform.writeByte(GameState.recordBuffer, offset++, (byte) euroCupGroups[team][stat]);
        }
       for (int g = 0; g < 4; g++) {
    	   for (int p = 0; p < 6; p++) {
    		   for (int f = 0; f < 4; f++) {
    			   Platform.writeInt(GameState.recordBuffer, offset, euroCupScores[g][p][f]);
    			   offset += 4;
    		   }
    	   }
       }
       GameState.accessRecord(true, GameState.recordBuffer, "GAME_euro_cup_save");
   }

   private static int findOwnTeamRow(){
	   for(int g = 0; g < 4; g++){
		   for(int t = 0; t < 6; t++){
			   // groupRanking is [rank][group], so the value returned is the team's rank within
			   // its group. It is -1 when the team is in no group.
			   int index = groupRanking[g][t];
			   if (leagueTeam == leagueSeeds[index][t])
				   return g;
		   }
	   }
	   return -1; 
   }
   
   public static int findOpponentTeam() {
	   // Below 3 the cup is still in group rounds. From 3 on, the opponent is the other side of
	   // the team's knockout pairing, in column 0 or 2.
	   if(drawFlag < 3)
		   return ringNeighbourA(leagueTeam, drawFlag);
	   int g = findPairRow(leagueTeam, drawFlag, euroCupGroups, 8);
	   // -1 when the team has no pairing at this level.
	   if (g < 0) return -1;
	   if (euroCupGroups[g][0] == leagueTeam) return euroCupGroups[g][2]; 
       else if (euroCupGroups[g][2] == leagueTeam) return euroCupGroups[g][0]; 
       return 0;
   }
   
   /** begin / resume the cup, loading saved progress when a save exists */
   public static void startEuroCup() {
	   cupLocked = false;
	   cupPaused = false;
	   GameState.gameMode = 2;
	   if (hasEuroCupSave()) {
		   loadEuroCupSave();
		   if (euroCupDone) {
			   GameState.setState(25);
		   }
		   else {
			   // Draw rounds are pending only during the group rounds.
			   roundPending = drawFlag < 3;
			   GameState.setState(20);
		   }
	   }
	   else {
		   roundPending = true;
		   euroCupDone = false;
		   euroCupBonus = 0;
		   drawFlag = 0;
		   GameState.setState(24);
	   }
    }
   
 private static void computeEuroCupStandings() {
	// reset all team stats so they can be rebuilt from played rounds
		  for(int g = 0; g < 4; g++){
			  for(int t = 0; t < 6; t++){
				  for(int i = 0; i < 5; i++)
					  groupStats[g][t][i] = 0;
			  }
		  }
		  // Only group rounds count. Below 3, drawFlag is the number of rounds played; from 3 on,
		  // all three group rounds are done. Each round has 12 matches, two for each of six groups
		  // of four.
		  int rounds = drawFlag < 3 ? drawFlag : 3;
			   for(int i = 0 ; i < rounds; i++){ 
		   for(int j = 0; j < 12; j++){
		    int leftTeam = euroCupResults[i][j][0];
		    int rightTeam = euroCupResults[i][j][2];
		    // The flat slot splits into rank slot and group, so flat 14 gives slot 2, group 2.
		    // Stat columns are wins, draws, losses, score difference and points.
		    int x1 = indexOfSlotFlat(leftTeam)/6;
		    int y1 = indexOfSlotFlat(leftTeam)%6;
		    int x2 = indexOfSlotFlat(rightTeam)/6;
		    int y2 = indexOfSlotFlat(rightTeam)%6;
		    int goalA = euroCupResults[i][j][1];
		    int goalB = euroCupResults[i][j][3];
		    groupStats[x1][y1][3] += goalA - goalB;
		    groupStats[x2][y2][3] += goalB - goalA;
		    // A win is worth 3 points, and a draw gives 1 to each side.
		    if (goalA > goalB) {
		     groupStats[x1][y1][4] += 3;
		     groupStats[x1][y1][0] += 1;
		     groupStats[x2][y2][2] += 1;
		    }
		    else if (goalA == goalB) {
		     groupStats[x1][y1][4] += 1;
		     groupStats[x2][y2][4] += 1;
		     groupStats[x1][y1][1] += 1;
		     groupStats[x2][y2][1] += 1;
		    }
		    else {
		     groupStats[x2][y2][4] += 3;
		     groupStats[x1][y1][2] += 1;
		     groupStats[x2][y2][0] += 1;
		    }
		   }
		  }
		  // The ranking starts in slot order before sorting.
		  for(int i = 0;i < 6; i++){
		   for(int k = 0; k < 4; k++) groupRanking[k][i] = k;
		  }
		  // sort each group by points, then by score difference
		  for(int i = 0;i < 6; i++){
		   for(int k = 0; k < 4; k++){
		    for(int j = 0; j < 3; j++){
		     int indexA = groupRanking[j][i];
		     int indexB = groupRanking[j+1][i];
		     if((groupStats[indexA][i][4] < groupStats[indexB][i][4])||(groupStats[indexA][i][4] == groupStats[indexB][i][4] && groupStats[indexA][i][3] < groupStats[indexB][i][3])){
		      groupRanking[j][i] = indexB;
		      groupRanking[j+1][i] = indexA;
		     }
		    } 
		   }
		  }
	 }
	 public static String getEuroCupStatus() {
		  return labelForIndex(drawFlag, 7);
	 }
	
	 private static void drawEuroCupBracket() {
		  // Rows 0 to 7 are the first knockout pairings. Each row uses four elements, an icon and
		  // a name for each side, so t = 3 uses 22 to 25. The own team gets font 4 and a marker.
		  for (int t = 0; t < 8; t++) {
		   byte a = euroCupGroups[t][0];
		   FormationScreen.drawBadgeSprite(a, 63, 10 + (t << 2), 0, 0, 50);
		   if (a == leagueTeam) {
		    DrawUtil.drawTextEntryAt(GameState.getTeamName(a), 63, 11 + (t << 2), 0, 0, 4);
		    DrawUtil.drawElement(63, 42 + t, 0, 0);
		   } else
		    DrawUtil.drawTextEntryAt(GameState.getTeamName(a), 63, 11 + (t << 2), 0, 0);
		   byte b = euroCupGroups[t][2];
		   FormationScreen.drawBadgeSprite(b, 63, 12 + (t << 2), 0, 0, 50);
		   if (b == leagueTeam) {
		    DrawUtil.drawTextEntryAt(GameState.getTeamName(b), 63, 13 + (t << 2), 0, 0, 4);
		    DrawUtil.drawElement(63, 50 + t, 0, 0);
		   } else
		    DrawUtil.drawTextEntryAt(GameState.getTeamName(b), 63, 13 + (t << 2), 0, 0);
		  }
		  // A finished cup also colours the winners of its last level, so one more level is drawn.
		  int limit = euroCupDone ? drawFlag + 1 : drawFlag;
		  for (int r = 3; r < limit; r++) {
		   int base = sumShiftedBits(r, 8);
		   int width = getWidthForLevel(r);
		   for (int k = 0; k < width; k++) {
		    int t = base + k;
		    byte a = euroCupGroups[t][0];
		    if (isCellTaken(a, r + 1, 2)) {
		     // The own team gets a colour apart from the other teams that went through.
		     int color = leagueTeam == a ? 16732884 : 16776960;
		     // A level of width 1 has its own pair of elements, 114 and 115.
		     if (1 == width)
		      DrawUtil.drawSimpleAt(63, 114, 0, 0, color);
		     else {
		      DrawUtil.drawSimpleAt(63, 58 + (t << 1), 0, 0, color);
		      DrawUtil.drawSimpleAt(63, 86 + (t << 1), 0, 0, color);
		     }
		    }
		    byte b = euroCupGroups[t][2];
		    if (isCellTaken(b, r + 1, 2)) {
		     int color = leagueTeam == b ? 16732884 : 16776960;
		     if (1 == width)
		      DrawUtil.drawSimpleAt(63, 115, 0, 0, color);
		     else {
		      DrawUtil.drawSimpleAt(63, 59 + (t << 1), 0, 0, color);
		      DrawUtil.drawSimpleAt(63, 87 + (t << 1), 0, 0, color);
		     }
		    }
		   }
		  }
		 }
	 private static void drawTableRows() {
		  for (int i = 0; i < 11; i++)
		   drawDayCell(i, GameState.scrollOffset);
		 }

	 public static boolean hasAmericaCupSave() {
		 return GameState.accessRecord(false, null, "GAME_america_cup_save") != null;
	   }
	
	   public static void loadAmericaCupSave() {
		   if (!hasAmericaCupSave()) saveCupProgress();  
		   GameState.recordBuffer = GameState.accessRecord(false, null, "GAME_america_cup_save");
		   int offset = 0; 
		   americaCupStage = Platform.readShort(GameState.recordBuffer, offset);
		   offset+=2;
		   americaCupGroup = Platform.readByte(GameState.recordBuffer, offset++);
		   americaCupDone = Platform.readByte(GameState.recordBuffer, offset++) == 1;
		   americaCupBonus = Platform.readByte(GameState.recordBuffer, offset++);   
		   americaCupTimer = Platform.readInt(GameState.recordBuffer, offset);
	       // The header is a 2-byte stage, then the group, done flag and bonus, then a 4-byte
	       // timer at bytes 5 to 8, so the tables start at byte 9: 72 result bytes, 28 pairing
	       // bytes, then 48 ints.
	       offset = 9;
	       for (int round = 0; round < 3; round++) {
	    	   for (int matchIdx = 0; matchIdx < 6; matchIdx++) {
	    		   for (int field = 0; field < 4; field++)
	    			   americaCupResults[round][matchIdx][field] = Platform.readByte(GameState.recordBuffer, offset++);
	    	   }
	       }
	       for (int team = 0; team < 7; team++) {
	    	   for (int stat = 0; stat < 4; stat++)
	    		   americaCupGroups[team][stat] = Platform.readByte(GameState.recordBuffer, offset++);
	       }
	       for (int g = 0; g < 4; g++) {
	    	   for (int p = 0; p < 3; p++) {
	    		   for (int f = 0; f < 4; f++) {
	    			   americaCupScores[g][p][f] = Platform.readInt(GameState.recordBuffer, offset);
	    			   offset += 4;
	    		   }
	    	   }
	       }
	       computeCupStandings();
	   }
		
	    public static int countUnreadMail()	{
	    	int count = 0;
	    	for(int i = 0; i < mailCount; i++)
	    		try{
	    			JSONObject mail = mails[i];
	    			if(null == mail) continue;
	    			// Counts items whose mail_state is nonzero. Empty slots are skipped, and an
	    			// item without the field throws and is not counted.
	    			boolean read = mail.getInt("mail_state") == 0? false : true;
	    			if(read) count++;
	    		}catch (JSONException ex){}
	    	return count;
	    }
	   
		
		/**
		 * Blocks until the request answers. The connection result is returned whether or not the
		 * body parsed.
		 */
		public static int receiveGiftsFromServer() {
			int connResult = -1;
			RequestHandle handle = GameState.socialClient.getMessageService().send(new InboxQuery("secured", false), "get_secured", GameState.requestListener);
			GameState.refreshView();						 
			GameState.sendRequest(handle, "get_secured");
			connResult = GameState.getLastStatus();		
						 
                
			if(GameState.isSuccess(connResult)){
				String strKey = GameState.responseBody ;
			// A response with code 73 is not parsed.
			if (strKey != null  && GameState.lastCode != 73) {
				try{
					JSONObject json = new JSONObject(GameState.decodeText(strKey)); 
			        JSONObject[] messages = android.support.v4.a.d.d(json, "json");
			        JSONObject giftsCount = new JSONObject();   

			    // Restore-save messages are copied and the last one wins; gift messages are
			    // applied. One bad message drops the rest silently.
			    for (int i = 0; i < messages.length; i++){
			    	if(messages[i].optString("type").equals("OptionalRestoreSave") || messages[i].optString("type").equals("MandatoryRestoreSave"))
			    		restoreSave = new JSONObject(messages[i].toString());	  
			    	else if( messages[i].optString("type").equals("gift"))
			    		handleGetGift(messages[i]);
			    }
			    
					}catch(Exception ex){
				
				}		
			} 
		 }
		 
		 return connResult;
		}
		
  private static void discardPendingGift() {
    try {
       JSONObject pos0 = peekPendingGift();

       // With nothing pending, only a refresh happens.
       if(pos0 == null ){
        GameState.refreshView();
        return;
       }

       String id = pos0.getString("id");
       JSONArray tempArr = new JSONArray();
       // Rebuilds the list without element 0 to pop the head gift.
       for(int i = 1; i < giftList.length(); i++){
        JSONObject pos = giftList.getJSONObject(i);
        tempArr.put(pos);
       }
       giftList = tempArr;
       giftStates.remove(id);
       // Clearing the last id lets the next gift pass the repeat guard.
       lastGiftId = "";
       saveGiftMail();
     } catch (Exception ex) {}
    }

  private static JSONObject peekPendingGift() {
      // null when the list is empty or the head is not an object.
      JSONObject pos0 = null;
      if(giftList.length() > 0){
      try{
       pos0 = giftList.getJSONObject(0);
      }catch(Exception ex){
      }
     }
     return pos0;
    }
	
  public static boolean processPendingGift() {
    	  if(giftList.length() > 0){
              JSONObject pos0 = peekPendingGift();
              try{
              int state = pos0.getInt("state");
              String giftsStr = pos0.getString("gifts");
              JSONObject[] gifts = android.support.v4.a.d.d(new JSONObject(GameState.decodeText(giftsStr)), "gifts");
              String id = pos0.getString("id");
              String message = new JSONObject(GameState.decodeText(giftsStr)).getString("message");
              // State 1 means the popup for this gift was built on an earlier call; this call
              // applies it.
              if (1 == state) {
              giftStates.put(id, 1);
    		  // The same gift is not applied twice within 180 units of getTotalTime. This path
    		  // returns false either way.
    		  if(!lastGiftId.equals(id) || (getTotalTime() - lastGiftTime) > 180L){
              boolean[] rewardFlags = new boolean[gifts.length];
                HashSet processedSlots = new HashSet<>();

                /*
                 * TWO-PASS GIFT PROCESSING
                 *
                 * Pass 1: Process only "reset_*" commands.
                 *
                 * Pass 2: Process every remaining (non-reset) gift and
                 *         send the customer-care entries.
            	 */				
                for (int i = 0; i < gifts.length; i++) {
                    final String giftName = gifts[i].getString("name");
                    final int   giftValue = gifts[i].getInt   ("value");
                    
                    if("reset_Profile".equals(giftName))
                    {
                       if(!GameState.isOnline()) {
                    	   giftStates.put(id, 2);
                    	   saveGiftMail(); 
                       }
                       else {
                    	   discardPendingGift();
                       }
                    }
              

                    // Resets run in pass 1, so rewards in the same package are given after them
                    // and the reset cannot wipe them.
                    if (giftName.indexOf("reset") >= 0) {
                      applyGift(giftName, giftValue, processedSlots);
                    }
                    else {
                      // Flag for deferred processing in Pass 2
                      rewardFlags[i] = true;
                    }
                }

                /*
                 * PASS 2
                 * -------
                 * Apply deferred non-reset gifts and send the
                 * customer-care entries.
                 */
                for (int i = 0; i < gifts.length; i++) {
                    // Deferred gift application
                    if (rewardFlags[i]) {
                      applyGift(
                          gifts[i].getString("name"),
                          gifts[i].getInt   ("value"),
                          processedSlots
                      );
                    }

                    // Customer-care entries
                    if (careTitles != null
                        && i < careTitles.length
                        && careTitles[i] != null
                        && !careTitles[i].equals("")
                    ) {
                                  logFourFields(
                                   "customer_care",
                                   careTitles[i],
                                   careTexts [i],
                                   careTags  [i]
                                  );
        }
    }
				
				
				/*
                 *  Reward screen
                 * -----------------
                 * If a gift reward screen is pending, display it.
                 */
                if (giftRewardsShown && !FormationScreen.rewardScreenOpen) {
                RewardScreen.open(); 
                }
				// The tracking event goes out only while giftEventSent is false.
				if(!FormationScreen.giftEventSent)
				FormationScreen.sendReport("193997");
				
				
				lastGiftId = id;
				lastGiftTime = getTotalTime();
				// Offline, the gift is kept with state 2 and saved. Online, it is removed from the
				// list.
				if (!GameState.isOnline()){
				   			   giftStates.put(id, 2);
			                   GameState.refreshView();
				   			   saveGiftMail(); 
				   			}
		                   else {
			                   discardPendingGift();
		                   }
    		  }
                return false;
             }
                giftRewardsShown = false;
                int resetCount = 0;
                int rewardCount = 0;
                
                for (int i = 0; i < gifts.length; i++) {
                  final String giftName = gifts[i].getString("name");
                  final int   giftValue = gifts[i].getInt   ("value");

                  /*
                   * ----------------------------------
                   * Identify gift category
                   *
                   * type = 0  → REWARD   (give_* gifts)
                   * type = 1  → RESET    (reset_* gifts)
                   * unknown gifts are skipped
                   * ----------------------------------
                   */
                  int type;
                  // Unknown names get no row and are left out of both counts.
                  if("reset_Coins".equals(giftName)) 
                    type = 1;
                  else if("reset_Season_Division".equals(giftName)) 
                    type = 1;
                  else if ("reset_Player_Team".equals(giftName)) 
                    type = 1;
                  else if ("reset_Profile".equals(giftName)) 
                    type = 1;
                  else if ("give_Coins".equals(giftName)) 
                    type = 0;
                  else if ("give_Training_Point".equals(giftName)) 
                    type = 0;
                  else if ("give_Gold_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Silver_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Black_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Normal_Player_Card".equals(giftName)) 
                    type = 0;
                  else
                    continue;

                  /*
                   * Populate giftRows metadata
                   * --------------------------
                   * Used below to build the reward rows of the popup.
                   */
                    if (giftRows[i] == null) {
                      giftRows[i] = new JSONObject();
                    }

                    giftRows[i].put("name", giftName);
                    giftRows[i].put("value", giftValue);
                    giftRows[i].put("type", type);

                    if (type == 0)
                      rewardCount++;
                    else if (type == 1)
                      resetCount++;
                }
                // Marks the gift so the next call takes the apply path.
                pos0.put("state", 1);

            /*
              * REWARD NOTIFICATION
              * ------------------------------
              * Builds the popup that summarizes rewards and/or resets.
            */
            try {
              JSONObject jobj = new JSONObject();

              	jobj.put("title", GameState.getText(2458));
              	jobj.put("message", message);

              // reset gifts that get a reward row of their own
              int resetRows = 0;
              // Example: two give gifts and one reset that isResetGift accepts give count 3, so
              // each reward array has three slots, one per popup row.
              for (int i = 0; i < rewardCount + resetCount; i++) {
                if (isResetGift(giftRows[i]))
                  resetRows++;
              }
              int count = rewardCount + resetRows;
              int total = rewardCount + resetCount;

              // Map giftRows → reward row indices
              int[] prizeRewardId = new int[count];
              int index = 0;
              for (int i = 0; i < total; i++) {
                int type = giftRows[i].getInt("type");
                // prizeRewardId maps each popup row to its gift position.
                if (type == 0 || type == 2 || isResetGift(giftRows[i])) {
                  prizeRewardId[index++] = i;
                }
              }

              int[] arrInt = new int[count];
              int[] arrInt1 = new int[count];

              careTitles = new String[total];
              careTexts = new String[total];
              careCodes = new String[total];
              careTags = new String[total];

              int k = 0;
              for (int i = 0; i < total; i++) {

              int giftType = giftRows[i].getInt("type");

                // Reward item (coins, cards, items)
                if (giftType == 0) {

                arrInt[k] = resolveRewardId(prizeRewardId[k]);
                arrInt1[k] = giftRows[prizeRewardId[k]].getInt("value");

                      String titleStr, catStr, numStr, rarStr;

                      // The first reward item puts the amount in the last text and the second item
                      // in the fourth. Any other item shows its name with the amount.
                      if (arrInt[k] == GameState.rewardTypes[0][0]) {
                        titleStr = ("0");
                        catStr = ("0");
                        numStr = (arrInt1[k] + "");
                        rarStr = ("0");
                        } else if (arrInt[k] == GameState.rewardTypes[1][0]) {
                            	titleStr = ("0");
                            	catStr = ("0");
                            	numStr = ("0");
                            	rarStr = (arrInt1[k] + "");
                            } else {
                            	titleStr = (GameState.getItemName(arrInt[k]));
                            	catStr = (arrInt1[k] + "");
                            	numStr = ("0");
                            	rarStr = ("0");
                            }

                            storeEntry(i, catStr, titleStr, rarStr, numStr);
                          k++;
                        }
                        // Reset logic
                        else if (giftType == 1) {
                            // Reset rows use the resolved reward id shifted by 19.
                            arrInt[k] = (resolveRewardId(prizeRewardId[k])+19);
                            arrInt1[k] = (giftRows[prizeRewardId[k]].getInt("value"));

                            if (giftRows[i].getString("name").equals("reset_Coins"))
                              storeEntry(i, arrInt1[k] + "", "275984", "0", "0");
                            
                            k++;

                            if (giftRows[i].getString("name").equals("reset_Profile")
                            || giftRows[i].getString("name").equals("reset_Player_Team")
                            || giftRows[i].getString("name").equals("reset_Season_Division")) {
                           	String descText = "275985";
                           	if(giftRows[i].getString("name").equals("reset_Player_Team"))
                           		descText = "275988";
                           	else
                            if(giftRows[i].getString("name").equals("reset_Season_Division"))
                            	descText = "275986";
                            storeEntry(i, "0", descText, "0", "0");
                            }
                        }
                      }

                      if (resetRows > 0 || rewardCount > 0) {
                        // Title 2458 stays only when no row is shown.
                        jobj.put("title", GameState.getText(354));
                      }

                      if (count > 0) {
                        jobj.put("reward type", arrInt);
                        jobj.put("reward amount", arrInt1);
                      }

                      // 107 = reward info popup
                      GameState.showPopup(GameState.createMessage(107, jobj), true);

                    } catch (Exception ex) {
                    }

                      // True once the gift is marked, even when building the popup failed. Errors
                      // before the mark end in false.
                      return true;
                  }catch(Exception ex){}
            }

		 return false;
	 }

    // Mail list, gift mail and offline gift storage, login and energy timing, account conflict
    // checks and friend request fetching.
    private static int selectedIndex2 = 0;
    private static boolean hasPendingRequests = false;

    public static String fbToken;
    public static boolean friendListRequested = false;
    private static int lastLoginDay = 0;
    private static int lastDayCheckTime = 0;

    public static boolean initialized = false;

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

        GameState.sendRequest(
                        GameState.socialClient.storage().send(new DeleteFileRequest("game_dedicated_slot.dat"), "delete cloud", GameState.requestListener),
                        "delete cloud");

        GameState.sendRequest(
                        GameState.socialClient.getAuthService().send(new DeleteCredentialRequest((new StringBuffer()).append("facebook:").append(GameState.getSocialUserId()).toString()), "", GameState.requestListener),
                        "");

        GameState.sendRequest(
                        GameState.socialClient.storage().send(new DeleteProfileRequest(), "delete profile", GameState.requestListener),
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
        boolean online = GameState.onlineMatchMode;
				GameState.restart(true);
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
									AbilityScreen.nameId = (short)GameState.getRandomNumber(1, 77);
									break;
						}
				AbilityScreen.currentNameId = AbilityScreen.nameId;
				// Reloads until the name is at most 9 characters, the length passed to
				// writeRosterText, and passes isNameInvalid.
				do
						AbilityScreen.bannerText = new String(AbilityScreen.loadNameData(AbilityScreen.currentNameId, false, true));
				while (AbilityScreen.bannerText.length() > 9 || FormationScreen.containsBlockedWord(AbilityScreen.bannerText));
				AbilityScreen.writeRosterText(AbilityScreen.bannerText, 9, 37);
				AbilityScreen.generateKeys();
				AbilityScreen.saveState();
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
						GameState.saveRecord("CUSTOM_GIFT_MAIL", abyte0);
						s = "";
						for (int i = 0; i < giftList.length(); i++) {
								s = (new StringBuffer()).append(s).append(giftList.getJSONObject(i).toString()).toString();
								if (i != giftList.length() - 1)
										s = (new StringBuffer()).append(s).append("gift^offline^split").toString();
						}

						int length1 = s.getBytes().length;
						byte abyte1[] = new byte[length1];
						System.arraycopy(s.getBytes(), 0, abyte1, 0, length1);
						GameState.saveRecord("CUSTOM_GIFT_OFFLINE", abyte1);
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
				giftList = new JSONArray();
				try {
						byte data[] = GameState.loadRecord("CUSTOM_GIFT_MAIL");
						if (data != null && data.length != 0) {
								int length = data.length;
								byte abyte0[] = new byte[length];
								System.arraycopy(data, 0, abyte0, 0, length);
								String s = new String(abyte0);
								giftStates = new JSONObject(s);
								byte offline[] = GameState.loadRecord("CUSTOM_GIFT_OFFLINE");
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
		 * The result is in seconds, since the clock is divided by 1000. For example, timeOffset 1000
		 * and 5 000 ms on the clock give 1005, plus elapsedMinutes added as is. All throttles below
		 * compare against this value.
		 */
		public static int getTotalTime() {
				return elapsedMinutes + timeOffset + (int)(Platform.currentTimeMillis() / 1000L);
		}

		public static int getElapsedTime() {
				return timeOffset + (int)(Platform.currentTimeMillis() / 1000L);
		}

		public static long getTimeMillis() {
				return Platform.currentTimeMillis();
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
						setScreenState(0);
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
						int timeId = packDate(calendar);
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
						if (!GameState.isLoading) {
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
						GameState.saveRecord("s_last_login_date_sav", GameState.recordBuffer);
				}
				catch (JSONException _ex) {
				}
		}

		public static void loadLastLoginDate() {
				try {
						byte data[] = GameState.loadRecord("s_last_login_date_sav");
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
								int i = packDate(calendar);
								lastLoginDay = i;
								lastSupplyEnergyTime = getTotalTime();
								saveLastLoginDate();
						}
				}
				catch (Exception _ex) {
						Calendar calendar1 = Calendar.getInstance();
						calendar1.setTime(new Date((long)getTotalTime() * 1000L));
						int j = packDate(calendar1);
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
        GameState.sendRequest(
                        GameState.socialClient.getAuthService().send(new GetAliasRequest(), "", GameState.requestListener),
                        "");
        int ret = GameState.getLastStatus();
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
						byte abyte0[] = GameState.loadRecord(ScreenMetrics.configFileName);
						if (abyte0 != null) {
								String s = new String(abyte0, "UTF-8");
								JSONObject jsonobject = new JSONObject(GameState.decodeText(s));
								configEntries = android.support.v4.a.d.d(jsonobject, "json");
						}
				}
				catch (Exception _ex) {
				}
		}

		public static void buildInventoryJson() throws JSONException {
				inventory = new JSONObject();
				inventory.put("Coins", CurrencyStore.getCoins());
				inventory.put("Training_Point", AbilityScreen.getBaseTime());
				inventory.put("Players", AbilityScreen.getPlayerNum());
				// inventoryRoot must already exist (see resetInventoryJson). The same inventory
				// object is stored under both "_inventory" and "inventory".
				putCustomObject(inventoryRoot, "_inventory", inventory);
				putCustomObject(inventoryRoot, "inventory", inventory);
				putCustomString(inventoryRoot, "_igp_code", Platform.getAppProperty("GAME-IGP-CODE"));
		}

		public static void resetInventoryJson() {
				inventoryRoot = new JSONObject();
		}

		/**
		 * Any credential starting with "<snsType>:" counts as an SNS conflict. Any "anonymous:"
		 * credential counts as an anonymous conflict, and one equal to "anonymous:" + anonymousId
		 * also sets the matching flag. The flag combinations map to account_state 6, 7, 8 or 11.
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
								account_state = 8;
								GameState.notifyStateChanged();
						}
						else if (hasFacebookConflict && hasAnonymousConflict) {
								if (hasMatchingAnonymous) {
										// For a matching anonymous id, local progress leads to 11
										// when a cloud save exists and to 7 otherwise. Without
										// progress it leads to 6.
										if (AbilityScreen.loadMyTeam()) {
												if (GameState.hasCloudSave()) {
														account_state = 11;
														new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_CLOUD_DATA_CONFLICT");
												}
												else {
														account_state = 7;
														new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_ANONYMOUS_LINK_FB");
												}
										}
										else {
												account_state = 6;
												new StringBuffer("facebook: checkAccountConflict - SNS Conflict - Account conflict, re-login same FB, s_FBLoginStep=").append("FB_LINK_ANONYMOUS");
										}
										GameState.notifyStateChanged();
								}
								else {
										account_state = 8;
										GameState.notifyStateChanged();
								}
						}
						else if (!hasFacebookConflict && hasAnonymousConflict) {
                if (GameState.hasCloudSave()) {
                    account_state = 11;
                    new StringBuffer("facebook: checkAccountConflict - Fed conflict, s_FBLoginStep=").append("FB_CLOUD_DATA_CONFLICT");
                } else {
                    account_state = 7;
                    new StringBuffer("facebook: checkAccountConflict - Fed conflict, s_FBLoginStep=").append("FB_ANONYMOUS_LINK_FB");
                }

                GameState.notifyStateChanged();
            } else if(!hasFacebookConflict && !hasAnonymousConflict)
            {
                account_state = 7;
                GameState.notifyStateChanged();
            }
        }
        catch(JSONException _ex) { }
    }

    private static void drawMailList() {
        int scrollPixels = DrawUtil.getScrollOffset(38, 73);
        int itemHeight = DrawUtil.getScrollStep(38, 73);
        // baseY is the sub-row pixel part of the scroll, so rows can sit part way between
        // positions.
        int baseY = scrollPixels % itemHeight;
        int scrollRows = DrawUtil.getScrollIndex(38, 73);
        int scrollY = GameState.listScroll + scrollRows;
        int maxScroll = mailCount - visibleRows;
        if(maxScroll < 0)
            maxScroll = 0;
        // The partial offset is dropped at either end, so the list cannot be dragged past its
        // first or last row.
        if(scrollY <= 0 && baseY > 0 || scrollY >= maxScroll && baseY < 0)
            baseY = 0;
        scrollY = GameState.clamp(scrollY, 0, maxScroll);

        DrawUtil.clipToElement(38, 73);
        // Draws the alternating row backgrounds (8, hidden on the page) for every visible slot,
        // including slots past the last mail.
        for(int i = 0; i < visibleRows; i++) {
            int y = baseY + (i - scrollY) * itemHeight;
            if((i & 1) == 0)
                DrawUtil.drawElement(38, 8, 0, y, true);
        }

        for(int i = 0; i < mailCount; i++) {
            int y = baseY + (i - scrollY) * itemHeight;
            // Rows more than one row outside the visible area are skipped. The extra row of margin
            // covers the one shifted by baseY.
            if(y < -itemHeight || y > (visibleRows + 1) * itemHeight)
                continue;

            try {
                JSONObject mail = mails[i];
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
                    DrawUtil.drawElement(38, 8, 0, y, true);
                // Only the open mail's row gets the highlight elements (hidden on the page).
                if(i == selectedMail) {
                    DrawUtil.drawElement(38, 14, 0, y, true);
                    DrawUtil.drawElement(38, 35, 0, y, true);
                    DrawUtil.drawElement(38, 36, 0, y, true);
                }

                if(state == 0)
                    DrawUtil.setField(38, 22, 6, 58);
                else if(state == 1)
                    DrawUtil.setField(38, 22, 6, 64);
                DrawUtil.drawElement(38, 22, 0, y);

			switch(type)
			{
			case 0:
				if(state == 0)
					DrawUtil.setField(38, 24, 6, 65);
				else
				if(state == 1)
					DrawUtil.setField(38, 24, 6, 66);
				break;

			case 1:
				if(state == 0)
					DrawUtil.setField(38, 24, 6, 246);
				else
				if(state == 1)
					DrawUtil.setField(38, 24, 6, 247);
				break;

			case 2:
				if(state == 0)
					DrawUtil.setField(38, 24, 6, 187);
				else
				if(state == 1)
					DrawUtil.setField(38, 24, 6, 188);
				break;

			case 3:
				if(state == 0)
					DrawUtil.setField(38, 24, 6, 187);
				else
				if(state == 1)
					DrawUtil.setField(38, 24, 6, 188);
				break;
			}
			DrawUtil.drawElement(38, 24, 0, y);

			// Titles wider than the template's width field scroll. Shorter titles are drawn
			// statically with template 26.
			short bounds[] = DrawUtil.elements[38][27];
			if(DrawUtil.measureText(bounds[5], title) > bounds[7])
				DrawUtil.drawScrollingTextAt(title, 38, 27, 0, y);
			else
				DrawUtil.drawTextEntryAt(title, 38, 26, 0, y);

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
			DrawUtil.setField(38, 25, 9, textColor);
			DrawUtil.drawTextEntryAt(dateText, 38, 25, y);
		}
		catch(JSONException _ex) {
		}
	}

	Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	// Scroll indicators appear only when there are more mails than visible rows: 71 alone at the
	// top, 72 alone at the bottom, and both in between.
	if(mailCount > visibleRows)
	{
		if(scrollY <= 0)
			DrawUtil.drawElement(38, 71, 0, 0);
		else
		if(scrollY >= mailCount - visibleRows)
			DrawUtil.drawElement(38, 72, 0, 0);
		else
		{
			DrawUtil.drawElement(38, 72, 0, 0);
			DrawUtil.drawElement(38, 71, 0, 0);
		}
	}
}

private static void updateListButtons() {
	boolean hasRequests;
	// Row elements are enabled only for indices that exist in friendRequestObjects. A null list disables
	// all rows up to requestCount.
	for(int i = 0; i < requestCount; i++)
	{
		hasRequests = (friendRequestObjects != null) && (i < friendRequestObjects.length);
		DrawUtil.setVisible(39, i + 16, hasRequests);
		DrawUtil.setVisible(39, i + 31, hasRequests);
		DrawUtil.setVisible(39, i + 37, hasRequests);
	}

	// Requests without "_type" are the unhandled ones. The shared buttons are enabled only when at
	// least one of them remains.
	int count = 0;
	for(int i = 0; friendRequestObjects != null && friendRequestObjects.length > i; i++)
		if(!friendRequestObjects[i].has("_type"))
			count++;

	hasRequests = count > 0;
	for(int i = 10; i <= 11; i++)
		DrawUtil.setVisible(39, i, hasRequests);

	for(int i = 12; i <= 13; i++)
		DrawUtil.setVisible(39, i, hasRequests);
}

public static int countPendingRequests() {
	int count = 0;
	// Also queues a list refresh when more than 300 seconds have passed since the last successful
	// fetch and the user is logged in.
	if(getTotalTime() - lastListFetchTime > 300 && GameState.isLoggedIn())
		GameState.queueTask(5);
	if(friendRequestObjects != null && friendRequestObjects.length > 0)
		try
		{
			for(int i = 0; i < friendRequestObjects.length; i++)
				if(!friendRequestObjects[i].has("_type"))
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
	GameState.sendRequest(GameState.socialClient.getFriendService().send(new RequestListQuery(), "ListRequest", GameState.requestListener), "ListRequest");
	int ret = GameState.getLastStatus();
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
			if(friendRequestObjects != null)
			{
				// While any cached request has _type 3, the new response is not applied and the
				// current list is kept.
				for(int i = 0; i < friendRequestObjects.length; i++)
					if(friendRequestObjects[i].has("_type") && friendRequestObjects[i].getInt("_type") == 3)
						return ret;

			}
			JSONObject reqObj = new JSONObject(GameState.decodeText(s));
			friendRequestObjects = android.support.v4.a.d.d(reqObj, "json");
			fetchLinkKeys(friendRequestObjects, false);
			for(int i = 0; friendRequestObjects != null && i < friendRequestObjects.length; i++)
			{
				String cred = friendRequestObjects[i].getJSONObject("requester").getString("credential");
				// Requests from existing friends, or from credentials whose state is 0, are marked
				// _type 2 both on the server queue and locally, so they no longer count as
				// pending.
				if(GameState.friends.has(cred) || FormationScreen.credentialStates.has(cred) && FormationScreen.credentialStates.getInt(cred) == 0)
				{
					String requestId = friendRequestObjects[i].getString("id");
					GameState.sendRequest(2, (new JSONObject()).put("id", requestId).put("_type", 2));
					friendRequestObjects[i].put("_type", 2);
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
		if(GameState.leaderboardCache.has("RF18_FRIEND_LB2"))
			lb = GameState.leaderboardCache.getJSONObject("RF18_FRIEND_LB2");
		if(lb != null)
			lb.put("time", 0);
	}
	catch(JSONException _ex) { }
}

	
	public static int leagueGroups[][];

	public static int leagueBracketTable[][];
	
	private static int[][][] leagueTable;
	
	public static int cupGroups[][];
	
	public static int cupBracketTable[][];
	
	/**
	 * Stores the played match for the current round, simulates the other matches, then updates
	 * standings or the bracket and saves.
	 */
	public static void recordLeagueResult(int toScreen, int p1Score, int toChannel, int p2Score)
	{
		cupPaused = false;
		if(drawFlag < 3)
		{
			final byte _group = drawFlag;
			int _index;
			// A match can list the two teams in either order, so both orders are checked.
			if(euroCupResults != null && _group < 3)
			{
				// find the match played between the two teams
				for(_index = 0; _index < 12; _index++)
					if(euroCupResults[_group][_index][0] == toScreen && euroCupResults[_group][_index][2] == toChannel
					   || euroCupResults[_group][_index][0] == toChannel && euroCupResults[_group][_index][2] == toScreen)
						break;

				if(_index >= 12)
					_index = -1;
			} else
				_index = -1;

			// Scores are stored from the view of the team in column 0. That team may be toChannel,
			// since the match was found in either order.
			if(toScreen == euroCupResults[drawFlag][_index][0])
			{
				euroCupResults[drawFlag][_index][1] = (byte)p1Score;
				euroCupResults[drawFlag][_index][3] = (byte)p2Score;
			} else
			{
				euroCupResults[drawFlag][_index][1] = (byte)p2Score;
				euroCupResults[drawFlag][_index][3] = (byte)p1Score;
			}
			for(int i = 0; i < 12; i++)
				if(i != _index)
				{
					final byte t0 = euroCupResults[drawFlag][i][0];
					final byte t2 = euroCupResults[drawFlag][i][2];
					euroCupResults[drawFlag][i][1] = (byte)GameState.simulateScore(getSlotData(t0), getSlotData(t2));
					euroCupResults[drawFlag][i][3] = (byte)GameState.simulateScore(getSlotData(t2), getSlotData(t0));
				}

			drawFlag++;
			
			computeEuroCupStandings();

			if(drawFlag == 3)
			{
				for(int i = 0; i < 6; i++)
					leagueGroups[2][i] = -1;

				final int _teamScores[][] = new int[2][6];
				for(int j = 0; j < 6; j++)
				{
					_teamScores[0][j] = groupRanking[2][j];
					_teamScores[1][j] = j;
				}

				// Two bubble passes push the two weakest third-placed teams to positions 4 and 5,
				// leaving the best four in positions 0..3 in no guaranteed order. The ranking is
				// by points, then score difference.
				for(int index = 0; index < 2; index++)
					for(int i = 0; i < 5; i++)
						if((groupStats[_teamScores[0][i]][_teamScores[1][i]][4] < groupStats[_teamScores[0][i+1]][_teamScores[1][i+1]][4]) || (groupStats[_teamScores[0][i]][_teamScores[1][i]][4] == groupStats[_teamScores[0][i+1]][_teamScores[1][i+1]][4] && (groupStats[_teamScores[0][i]][_teamScores[1][i]][3] < groupStats[_teamScores[0][i+1]][_teamScores[1][i+1]][3])))
						{
							int _temp = _teamScores[0][i];
							_teamScores[0][i] = _teamScores[0][i+1];
							_teamScores[0][i+1] = _temp;
							
							_temp = _teamScores[1][i];
							_teamScores[1][i] = _teamScores[1][i+1];
							_teamScores[1][i+1] = _temp;
						}

				// order the first four group indices
				for(int i = 0; i < 3; i++)
					for(int j = 0; j < 3; j++)
						if(_teamScores[1][j] > _teamScores[1][j+1])
						{
							int temp = _teamScores[1][j];
							_teamScores[1][j] = _teamScores[1][j+1];
							_teamScores[1][j+1] = temp;
						}

				// The group indices of the four qualifiers were just sorted ascending so they can
				// be compared column by column with leagueBracketTable.
				int _flag = 0;
				final int[] quarterTeams = _teamScores[1];
				// The 15 rows cover every way of picking 4 of the 6 groups (6*5*4*3 / 4! = 15).
				// Each row's first four columns are ascending group indices, which is why the
				// indices were sorted first. If no row matches, row 0 is used.
				for(int i = 0; i < 15; i++)
				{
					boolean _passed = true;
					for(int j = 0; j <= 3;  j++)
						if(quarterTeams[j] != leagueBracketTable[i][j])
						{
							_passed = false;
							break;
						}

					if(!_passed)
						continue;

					_flag = i;
					break;
				}

				
				// Columns 4..7 of the matched row say which knockout row takes each of the
				// leagueGroups[0] entries 0..3.
				for(int j = 4; j < 8; j++)
				{
					final int team = leagueBracketTable[_flag][j];
					leagueGroups[2][team] = leagueGroups[0][j - 4];
				}

				// 15 knockout rows = 8 + 4 + 2 + 1 matches; -1 marks a free side.
				for(int i = 0; i < 15; i++)
					for(int j = 0; j < 4; j++)
						euroCupGroups[i][j] = -1;

				euroCupDone = true;

				for(int i = 0; i <= 2; i++)
					for(int j = 0; j < 6; j++)
					{
						final int _team = leagueGroups[i][j];
						if(_team < 0)
							continue;

						final int _teamIdx = groupRanking[i][j];
						final int t = leagueSeeds[_teamIdx][j];
						// The first team placed in a row takes side 0 and the second takes side 2.
						if(euroCupGroups[_team][0] < 0)
							euroCupGroups[_team][0] = (byte)t;
						else
							euroCupGroups[_team][2] = (byte)t;

						if(t == leagueTeam)
							euroCupDone = false;
					}

	        	// euroCupDone starts true and is cleared only if leagueTeam was placed in the
	        	// bracket, so true here means leagueTeam is out.
	        	if(euroCupDone)
	        	{
					if(findOwnTeamRow() == 2)
						euroCupTimer = 2515;
					else
						euroCupTimer = 2516;

					// When leagueTeam is out, the round is held at 2, so later calls keep taking
					// the group-stage branch.
					drawFlag = 2;
	        	}
				else
					if(findOwnTeamRow() == 2)
						euroCupTimer = 2514;
					else
						euroCupTimer = 2513;

				cupLocked = true;
				cupPaused = true;
			}
		} else
		{
			final int ts = sumShiftedBits(drawFlag, 8);
			final int t = findPairRow(toScreen, drawFlag, euroCupGroups, 8);

			if(euroCupGroups[t][0] == toScreen)
			{
				euroCupGroups[t][1] = (byte)p1Score;
				euroCupGroups[t][3] = (byte)p2Score;
			} else
			{
				euroCupGroups[t][1] = (byte)p2Score;
				euroCupGroups[t][3] = (byte)p1Score;
			}

			// Java binds "-" tighter than ">>", so this is 8 >> (drawFlag - 3): rounds 3, 4, 5 and
			// 6 hold 8, 4, 2 and 1 matches.
			final int g = 8 >> drawFlag - 3;

			int j = 0;
			for(int i = ts; i < ts + g; i++)
			{
				if(i != t)
				{
					final byte t0 = euroCupGroups[i][0];
					final byte t2 = euroCupGroups[i][2];
					euroCupGroups[i][1] = (byte)GameState.simulateScore(getSlotData(t0), getSlotData(t2));
					euroCupGroups[i][3] = (byte)GameState.simulateScore(getSlotData(t2), getSlotData(t0));
					// A simulated draw gives side 0 one extra goal, so every knockout match has a
					// winner.
					if(euroCupGroups[i][1] == euroCupGroups[i][3])
						euroCupGroups[i][1]++;
				}

				byte _team;
				// Only a strictly higher column-1 score picks side 0, so a level result in the
				// played match sends side 2 through.
				if(euroCupGroups[i][1] > euroCupGroups[i][3])
				{
					_team = euroCupGroups[i][0];
					if(leagueTeam == euroCupGroups[i][2])
						euroCupDone = true;
				} else
				{
					_team = euroCupGroups[i][2];
					if(leagueTeam == euroCupGroups[i][0])
						euroCupDone = true;
				}

				// winners move on to the rows following the current round
				if(drawFlag < 6)
				{
					// Winner j goes to row ts + g + j / 2, even j on side 0 and odd j on side 2.
					// For example, with g = 8, winners 0 and 1 share row ts + 8.
					if(j % 2 == 0)
						euroCupGroups[j / 2 + (ts + g)][0] = _team;
					else
						euroCupGroups[j / 2 + (ts + g)][2] = _team;

					j++;
				}

				if(drawFlag >= 6)
				{
					if(euroCupDone)
						euroCupTimer = 2518;
					else
						euroCupTimer = 2519;

					cupPaused = true;
				} else
				{
					if(euroCupDone)
					{
						euroCupTimer = 2517;
						cupPaused = true;
					}
				}
			}

			// The round only advances while leagueTeam is still in. This must follow the loop,
			// because the loop's row range depends on drawFlag.
			if(!euroCupDone)
				drawFlag++;
		}
		saveEuroCupSave();
	}
	
	private static void saveCupProgress()
	{
		// Layout: 9 header bytes, 3*6*4 = 72 result bytes at 9..80, 7*4 = 28 group bytes at
		// 81..108, and 4*3*4 ints * 4 = 192 bytes at 109..300, giving 301 in all.
		GameState.saveBuffer = new byte[301];
		
		Platform.writeShort(GameState.saveBuffer, 0, americaCupStage);
		Platform.writeByte(GameState.saveBuffer, 2, americaCupGroup);
		Platform.writeByte(GameState.saveBuffer, 3, (byte) (americaCupDone ? 1 : 0));
		// Stored in one byte, so a bonus outside -128..127 wraps on reload.
		Platform.writeByte(GameState.saveBuffer, 4, (byte) americaCupBonus);
		Platform.writeInt(GameState.saveBuffer, 5, americaCupTimer);
		
		int idx = 9;
		
		// america cup results
		for(int i=0; i<3; ++i)
		{
			for(int j=0; j<6; ++j)
			{
				for(int k=0; k<4; ++k)
				{
					Platform.writeByte(GameState.saveBuffer, idx, americaCupResults[i][j][k]);
					++idx;
				}
			}
		}
		
		// america cup group
		for(int i=0; i<7; ++i)
		{
			for(int j=0; j<4; ++j)
			{
				Platform.writeByte(GameState.saveBuffer, idx, americaCupGroups[i][j]);
				++idx;
			}
		}
		
		// america cup scores
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				for(int k=0; k<4; ++k)
				{
					Platform.writeInt(GameState.saveBuffer, idx, americaCupScores[i][j][k]);
					idx += 4;
				}
			}
		}
		
		GameState.accessRecord(true, GameState.saveBuffer, "GAME_america_cup_save");
	}
	
	/**
	 * Returns the rank row of americaCupStage in cupOrder, or -1 when it is found in no group.
	 */
	private static int findCupTeamRow()
	{
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				if(americaCupStage == cupTeamTable[cupOrder[i][j]][j])
					return i;
			}
		}
		
		return -1;
	}

	public static void initCup()
	{
		cupRefresh = false;
		cupDone = false;
		GameState.gameMode = 3;
		
		if(hasAmericaCupSave())
		{
			loadAmericaCupSave();
			
			if(americaCupDone)
				GameState.changeState(25);
			else
			{
				// Continuing is only offered during the group stage (groups 0..2).
				cupCanContinue = americaCupGroup >= 3 ? false : true;
				GameState.changeState(26);
			}
		} else
		{
			cupCanContinue = true;
			americaCupDone = false;
			americaCupBonus = 0;
			americaCupGroup = 0;
			GameState.changeState(24);
		}
	}
	
	private static void computeCupStandings()
	{
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				for(int k=0; k<5; ++k)
				{
					cupStandings[i][j][k] = 0;
				}
			}
		}
		
		// Only finished group days are counted, and there are at most 3.
		byte groupId = (byte)(americaCupGroup < 3 ? americaCupGroup : 3);
		for(int i=0; i<groupId; ++i)
		{
			for(int j=0; j<6; ++j)
			{
				byte _team0 = americaCupResults[i][j][0];
				byte _team2 = americaCupResults[i][j][2];
				// The slot index is split into a row and a column, for example 7 gives row 2 and
				// column 1.
				int _team0Row = findTeamIndex(_team0) / 3;
				int _team0Col = findTeamIndex(_team0) % 3;
				int _team2Row = findTeamIndex(_team2) / 3;
				int _team2Col = findTeamIndex(_team2) % 3;
				byte p1Score = americaCupResults[i][j][1];
				byte p2Score = americaCupResults[i][j][3];
						
				// score
				cupStandings[_team0Row][_team0Col][3] += p1Score - p2Score;
				cupStandings[_team2Row][_team2Col][3] += p2Score - p1Score;
				
				// points, win, lose, draw
				if(p1Score > p2Score)
				{
					cupStandings[_team0Row][_team0Col][4] += 3;
					++cupStandings[_team0Row][_team0Col][0];
					++cupStandings[_team2Row][_team2Col][2]; // lose
				} else if(p1Score == p2Score)
				{
					++cupStandings[_team0Row][_team0Col][4];
					++cupStandings[_team2Row][_team2Col][4];
					++cupStandings[_team0Row][_team0Col][1]; // draw
					++cupStandings[_team2Row][_team2Col][1];
				} else
				{
					cupStandings[_team2Row][_team2Col][4] += 3;
					++cupStandings[_team0Row][_team0Col][2]; // lose
					++cupStandings[_team2Row][_team2Col][0]; // win
				}
			}
		}
		
		// team order in a group
		for(int i=0; i<3; ++i)
			for(int j=0; j<4; ++j)
				cupOrder[j][i] = j;
		
		// Before any day is played, every group keeps the identity order 0..3.
		if(americaCupGroup > 0)
		{
			for(int i=0; i<3; ++i)
			{
				for(int j=0; j<4; ++j)
				{
					for(int k=0; k<3; ++k)
					{
						int _rank0 = cupOrder[k][i];
						int _rank2 = cupOrder[k + 1][i];
						
						// Four passes of three comparisons fully sort the 4 teams, by points first
						// and then by score difference.
						if(cupStandings[_rank0][i][4] < cupStandings[_rank2][i][4]
						   || (cupStandings[_rank0][i][4] == cupStandings[_rank2][i][4] && cupStandings[_rank0][i][3] < cupStandings[_rank2][i][3]))
						{
							cupOrder[k][i] = _rank2;
							cupOrder[k + 1][i] = _rank0;
						}
					}
				}
			}
		}
	}
	
	public static String getStageTitle()
	{
		return labelForIndex(americaCupGroup, 6);
	}
	
	private static void drawCupBracket()
	{
		// draw start groups
		for(int i=0; i<4; ++i)
		{
			byte t0 = americaCupGroups[i][0];
			FormationScreen.drawBadgeSprite(t0, 63, (i << 1) + 119, 0, 0, 50);
			
			if(t0 == americaCupStage)
			{
				String t0str = GameState.getTeamName(t0);
				DrawUtil.drawTextEntryAt(t0str, 63, (i << 1) + 127, 0, 0, 4);
				DrawUtil.drawElement(63, (i << 1) + 135, 0, 0);
			} else
				DrawUtil.drawTextEntryAt(GameState.getTeamName(t0), 63, (i << 1) + 127, 0, 0);
			
			byte t2 = americaCupGroups[i][2];
			FormationScreen.drawBadgeSprite(t2, 63, (i << 1) + 120, 0, 0, 50);

			if(t2 == americaCupStage)
			{
				String t2str = GameState.getTeamName(t2);
				DrawUtil.drawTextEntryAt(t2str, 63, (i << 1) + 128, 0, 0, 4);
				DrawUtil.drawElement(63, (i << 1) + 136, 0, 0);
			} else
				DrawUtil.drawTextEntryAt(GameState.getTeamName(t2), 63, (i << 1) + 128, 0, 0);
		}

		int _outDegree;
		// Once the tournament is over, the round it ended in is drawn as well.
		if(americaCupDone)
			_outDegree = americaCupGroup + 1;
		else
			_outDegree = americaCupGroup;

		for(int i = 3; i < _outDegree; i++)
		{
			final int e = sumShiftedBits(i, 4);
			final int g = getHeightForLevel(i);
			for(int k = 0; k < g; k++)
			{
				final int idx = e + k;
				final byte t0 = americaCupGroups[idx][0];
				if(isCellTaken(t0, i + 1, 3))
				{
					final int _color = americaCupStage == t0 ? 16732884 : 16776960;
					if(1 == g)
					{
						DrawUtil.drawSimpleAt(63, 114, 0, 0, _color);
					} else
					{
						DrawUtil.drawSimpleAt(63, (idx << 1) + 74, 0, 0, _color);
						DrawUtil.drawSimpleAt(63, (idx << 1) + 102, 0, 0, _color);
					}
				}
				
				final byte t2 = americaCupGroups[idx][2];
				if(isCellTaken(t2, i + 1, 3))
				{
					final int _color = americaCupStage == t2 ? 16732884 : 16776960;
					if(1 == g)
					{
						DrawUtil.drawSimpleAt(63, 115, 0, 0, _color);
					} else
					{
						DrawUtil.drawSimpleAt(63, (idx << 1) + 75, 0, 0, _color);
						DrawUtil.drawSimpleAt(63, (idx << 1) + 103, 0, 0, _color);
					}
				}
			}
		}
	}
	
	private static void drawLeagueLines()
	{
		for(int i = 0; i < 11; i++)
			drawDayCell(i, GameState.scrollPos);
	}
	
	private static boolean hasCupSave()
	{
		return GameState.accessRecord(false, null, "GAME_mode_5vs5_save") != null;
	}

	private static int cupScoreDiff(final int param1, final int param2, final int param3, final int param4)
	{
		return DrawUtil.getField(param1, param3, param4) - DrawUtil.getField(param1, param2, param4);
	}
	
	/**
	 * Same flow as recordLeagueResult for the America Cup: 6 matches per group day, then a 7-row
	 * knockout.
	 */
	public static void recordCupResult(int toScreen, int p1Score, int toChannel, int p2Score)
	{
		cupRefresh = false;

		if(americaCupGroup < 3)
		{
			byte _groupId = americaCupGroup;
			int _index;
			if(americaCupResults != null && _groupId < 3)
			{
				// find the match played between the two teams
				for(_index = 0; _index < 6; _index++)
					if(americaCupResults[_groupId][_index][0] == toScreen && americaCupResults[_groupId][_index][2] == toChannel
					   || americaCupResults[_groupId][_index][0] == toChannel && americaCupResults[_groupId][_index][2] == toScreen)
						break;

				if(_index >= 6)
					_index = -1;
			} else
				_index = -1;

			if(toScreen == americaCupResults[americaCupGroup][_index][0])
			{
				americaCupResults[americaCupGroup][_index][1] = (byte)p1Score;
				americaCupResults[americaCupGroup][_index][3] = (byte)p2Score;
			} else
			{
				americaCupResults[americaCupGroup][_index][1] = (byte)p2Score;
				americaCupResults[americaCupGroup][_index][3] = (byte)p1Score;
			}

			for(int i = 0; i < 6; i++)
				if(i != _index)
				{
					final byte t0 = americaCupResults[americaCupGroup][i][0];
					final byte t2 = americaCupResults[americaCupGroup][i][2];
					americaCupResults[americaCupGroup][i][1] = (byte)GameState.simulateScore(findTeamScores(t0), findTeamScores(t2));
					americaCupResults[americaCupGroup][i][3] = (byte)GameState.simulateScore(findTeamScores(t2), findTeamScores(t0));
				}
			
			americaCupGroup++;
			
			computeCupStandings();

			if(americaCupGroup == 3)
			{
				for(int i = 0; i < 3; i++)
					cupGroups[2][i] = -1;

				final int _teamScores[][] = new int[2][3];
				for(int j = 0; j < 3; j++)
				{
					_teamScores[0][j] = cupOrder[2][j];
					_teamScores[1][j] = j;
				}

				// A single bubble pass moves the weakest of the three third-placed teams to the
				// end, leaving the best two in front.
				for(int i = 0; i < 2; i++)
					if((cupStandings[_teamScores[0][i]][_teamScores[1][i]][4] < cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][4]) || (cupStandings[_teamScores[0][i]][_teamScores[1][i]][4] == cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][4] && (cupStandings[_teamScores[0][i]][_teamScores[1][i]][3] < cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][3])))
					{
						int _temp = _teamScores[0][i];
						_teamScores[0][i] = _teamScores[0][i+1];
						_teamScores[0][i+1] = _temp;
						
						_temp = _teamScores[1][i];
						_teamScores[1][i] = _teamScores[1][i+1];
						_teamScores[1][i+1] = _temp;
					}

				// Sorts the two qualifying group indices ascending so they match the column order
				// of cupBracketTable.
				for(int i = 0; i <= 0; i++)
					for(int j = 0; j <= 0; j++)
						if(_teamScores[1][i*2] > _teamScores[1][i*2+1])
						{
							int _temp = _teamScores[1][i*2];
							_teamScores[1][i*2] = _teamScores[1][i*2+1];
							_teamScores[1][i*2+1] = _temp;
						}

				int __flag = 0;
				final int[] final_group = _teamScores[1];
				// 3 rows cover every way of picking 2 of the 3 groups. If no row matches, row 0 is
				// used.
				for(int i = 0; i < 3; i++)
				{
					boolean _passed = true;
					for(int j = 0; j <= 1;  j++)
						if(final_group[j] != cupBracketTable[i][j])
						{
							_passed = false;
							break;
						}

					if(!_passed)
						continue;

					__flag = i;
					break;
				}

				for(int j = 2; j < 4; j++)
				{
					final int _team = cupBracketTable[__flag][j];
					cupGroups[2][_team] = cupGroups[0][j-2];
				}

				// 7 knockout rows = 4 + 2 + 1 matches.
				for(int t = 0; t < 7; t++)
					for(int i = 0; i < 4; i++)
						americaCupGroups[t][i] = -1;

				americaCupDone = true;

				for(int i = 0; i <= 2; i++)
					for(int j = 0; j < 3; j++)
					{
						final int _team = cupGroups[i][j];
						if(_team < 0)
							continue;

						final int _teamIdx = cupOrder[i][j];
						final int t = cupTeamTable[_teamIdx][j];
						if(americaCupGroups[_team][0] < 0)
							americaCupGroups[_team][0] = (byte)t;
						else
							americaCupGroups[_team][2] = (byte)t;

						if(t == americaCupStage)
							americaCupDone = false;
					}

	        	if(americaCupDone)
	        	{
					if(findCupTeamRow() == 2)
						americaCupTimer = 2515;
					else
						americaCupTimer = 2516;

					americaCupGroup = 2;
	        	}
				else
					if(findCupTeamRow() == 2)
						americaCupTimer = 3255;
					else
						americaCupTimer = 2513;

				cupRefresh = cupDone = true;
			}
		} else
		{
			final int _offset = sumShiftedBits(americaCupGroup, 4);
			final int t = findPairRow(toScreen, americaCupGroup, americaCupGroups, 4);

			if(americaCupGroups[t][0] == toScreen)
			{
				americaCupGroups[t][1] = (byte)p1Score;
				americaCupGroups[t][3] = (byte)p2Score;
			} else
			{
				americaCupGroups[t][1] = (byte)p2Score;
				americaCupGroups[t][3] = (byte)p1Score;
			}

			final int _rows = getHeightForLevel(americaCupGroup);

			int j = 0;
			for(int i = _offset; i < _offset + _rows; i++)
			{
				if(i != t)
				{
					final byte t0 = americaCupGroups[i][0];
					final byte t2 = americaCupGroups[i][2];
					americaCupGroups[i][1] = (byte)GameState.simulateScore(findTeamScores(t0), findTeamScores(t2));
					americaCupGroups[i][3] = (byte)GameState.simulateScore(findTeamScores(t2), findTeamScores(t0));
					if(americaCupGroups[i][1] == americaCupGroups[i][3])
						americaCupGroups[i][1]++;
				}

				byte _team;
				if(americaCupGroups[i][1] > americaCupGroups[i][3])
				{
					_team = americaCupGroups[i][0];
					if(americaCupStage == americaCupGroups[i][2])
						americaCupDone = true;
				} else
				{
					_team = americaCupGroups[i][2];
					if(americaCupStage == americaCupGroups[i][0])
						americaCupDone = true;
				}

				// winners move on to the rows following the current round
				if(americaCupGroup < 6)
				{
					if(j % 2 == 0)
						americaCupGroups[j / 2 + (_offset + _rows)][0] = _team;
					else
						americaCupGroups[j / 2 + (_offset + _rows)][2] = _team;

					j++;
				}

				if(americaCupGroup >= 5)
				{
					if(americaCupDone)
					{
						americaCupTimer = 2518;
						cupRefresh = true;
					} else
					{
						americaCupTimer = 2519;
						cupRefresh = true;
					}
				} else
					if(americaCupDone)
					{
						americaCupTimer = 2517;
						cupRefresh = true;
					}
			}

			if(!americaCupDone)
				americaCupGroup++;
		}
		saveCupProgress();
	}
	
	private static void showStatusDialog(String p1, String p2)
	{
		String p3 = joinWithCommas(new String[] { GameState.localPlayer.getUserId().toString(), p2, "1" });

		String p1_ = new StringBuffer("[").append(p1).append("]").toString();
		sendCredentialRequest(16, p3, p1_);
		
		// The counter is raised once per item counted in the bracketed list, and only until it
		// completes.
		if(!GameState.isCounterComplete(4))
			for(int i = 0, k = countCommaItems(p1_); i < k; ++i)
				GameState.incrementCounter(4);
	}
	
	private static String insertZeroPadding(final String param1, final String param2)
	{
		final int _index = param1.indexOf(param2);
		if(_index != -1)
		{
			// Replaces the character just before param2 with "0", for example "a-b" with "b" gives
			// "a0b".
			String str = param1.substring(0, _index - 1);
			final String str1 = param1.substring(_index);
			str = new StringBuffer().append(str).append(0).append(str1).toString();
			return str;
		}
		return param1;
	}
}
