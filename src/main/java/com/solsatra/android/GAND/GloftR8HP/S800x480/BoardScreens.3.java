package com.solsatra.android.GAND.GloftR8HP.S800x480;

import com.solsatra.online.social.SocialSession;
import com.solsatra.online.tracking.Tracker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements SaveKeys, Renderable, LookupTables, Drawable, IdTables, SizeConstants, Tickable, Divisions, Resettable, DataTables {
    private static int slotBase;
    private static int slotAltA;
    private static int slotAltB;
    private static int slotAltC;
    private static int panelId;
    static String selectedCredential;
    public static ObfuscatedInt[][] levelGridAlt;
    public static ObfuscatedInt[][] levelGridMain;
    public static JSONObject anonymousLinks = new JSONObject();
    private static JSONArray credentialArray;
    public static int newGiftCount;
    private static int medicalKitCount;
    private static int coin20kCount;
    private static JSONObject[] giftRows;
    public static int elapsedMinutes;
    public static int lastSupplyEnergyTime;
    public static boolean popupOpen;
    public static int popupTimer;
    public static int popupStage;
    private static int lowStockFlag;
    private static int rowStride;
    private static int rowCount;
    private static int dialogState;
    private static int[] rowCoords;
    private static long lastFriendCheckTime;
    private static int lostConnectionStart;
    public static JSONArray facebookCredentials;
    public static JSONObject linkProfile;
    private static String credentialsReceived;
    private static String credentialsSent;
    private static byte[] friendSelect;
    static JSONObject[] credentialList;
    private static JSONArray giftingTimeSave;
    public static int[][] leagueSeeds;
    public static int[][] occupancyGrid;
    private static byte[][] americaCupGroups;
    public static int[][] cupTeamTable;

    private static void linkSocialAccount(String credential) {
        SocialSession.setCredential(Game.isFacebookLinked() ? new StringBuffer("facebook:").append(Game.getFacebookId()).toString() : credential);
        try {
            if (facebookCredentials != null) {
                for (int i = 0; i < facebookCredentials.length(); i++) {
                    // The method returns early, before the profile fetch and the friend-list
                    // refresh, when the current credential is already in the cached list.
                    if (facebookCredentials.getString(i).equals(new StringBuffer().append(Game.credentialType).append(":").append(Game.getCredentialId()).toString())) {
                        return;
                    }
                }
            }
            Game.waitForResponse(Game.socialManager.getUserService().execute(new ProfileRequest(), "JanusMe", Game.responseHandler), "JanusMe");
            int error = Game.getLastErrorCode();
            if (Game.isSuccessCode(error) && Game.lastResponse != null) {
                JSONObject jsonObject = new JSONObject(Game.lastResponse);
                if (jsonObject.has("credentials")) {
                    facebookCredentials = jsonObject.getJSONArray("credentials");
                }
            }
            new StringBuffer("facebook: setLinkProfile - error=").append(error);
            Game.debugLog();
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
            profile.put(Game.credentialType, Game.getCredentialId());
            linkProfile = profile;
        } catch (JSONException e) {
        }
        // This still runs after a JSON error, because the catch above swallows it.
        Profile.refreshFriendList();
        Game.friendsData = "";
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
        return Game.friends.has(name);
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
        if (Game.socialManager.getCredential().toString().equals(credentialName) || !credentialName.startsWith("anonymous") || !anonymousLinks.has(credentialName)) {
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
            if (Game.isOnline()) {
                lostConnectionStart = 0;
                return true;
            }
            if (lostConnectionStart == 0) {
                lostConnectionStart = getTotalTime();
                new StringBuffer("---------- checkNetConnect lost connection delay start -- lastOffConnectionTime=").append(lostConnectionStart);
            }
            // Once the grace period has passed, the start time is cleared, so the next offline
            // call starts a new period. Until then the method keeps returning true.
            if (lostConnectionStart != 0 && getTotalTime() - lostConnectionStart > Game.offlineGracePeriod) {
                if (isTriggerNotConPopup) {
                    Game.showMessage(2376);
                }
                lostConnectionStart = 0;
                new StringBuffer("---------- checkNetConnect lost connection delay end -- now=").append(getTotalTime());
                return false;
            }
        } else if (Game.isOnline()) {
            return true;
        } else {
            if (isTriggerNotConPopup) {
                Game.showMessage(2376);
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
            return Game.formatInt(Game.getString(396), idx + 1);
        }
        int id = -1;
        if (idx >= 0 && idx <= col) {
            // Indices from 3 up map the last four positions up to col onto ids[0..3]. For example,
            // with col 5, idx 4 picks ids[3] and idx 3 picks ids[2].
            id = IdTables.ids[Game.clamp((4 - (col - idx)) - 0, 0, 3)];
        }
        return Game.getString(id);
    }

    private static void drawDayCell(int day, int rowOffset) {
        int scrollOffset = UiLayout.getScrollOffset(60, 31);
        int rowHeight = UiLayout.getRowHeight(60, 31);
        int remainder = scrollOffset % rowHeight;
        int firstRow = UiLayout.getFirstVisibleRow(60, 31) + rowOffset;
        // no partial-row shift at either end of the list
        int shift = firstRow <= 0 && remainder > 0 || firstRow >= 5 && remainder < 0 ? 0 : remainder;
        // Rows sit rowHeight apart from the first visible row, clamped to 0..5. For example, with
        // rowHeight 40, firstRow 2, shift -10 and day 4, xPos is 2*40-10 = 70.
        int xPos = (day - Game.clamp(firstRow, 0, 5)) * rowHeight + shift;
        // This allows one row of overhang above the area and draws up to the eighth slot, so rows
        // partly scrolled in are still drawn.
        if (xPos >= (-rowHeight) && xPos <= rowHeight * 7) {
            if (day % 2 == 1) {
                UiLayout.drawRowHighlight(60, 24, 0, xPos);
            }
            int rank = Game.rankOrder[0][day];
            int nCurRankLevel = Menus.rankLevels[day];
            String rankName = Game.rankNames[0][rank];
            Profile.drawLevel(nCurRankLevel, 60, 25, 0, xPos);
            UiLayout.drawClippedText(rankName, 60, 27, 0, xPos);
            // Each rank entry in rankData spans 105 bytes. Byte 44 is masked to read unsigned,
            // 0..255.
            Profile.drawFlag(60, 29, Profile.getFlagFrame(Game.rankData[rank * 105 + 44] & 255), 0, xPos);
            int points = Profile.getRankPoints(0, rank, nCurRankLevel);
            Menus.finishRow();
            UiLayout.drawText(new StringBuffer().append(points).toString(), 60, 28, 0, xPos, 0);
        }
    }

    private static void updateRowHighlight(int rowIndex, int index) {
        int lastFilled = 0;
        int iPosRanking = Game.gameMode == 2 ? levelGridMain[index + 0][6].getValue() : levelGridAlt[index + 0][5].getValue();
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
        iPosRanking = Game.gameMode == 2 ? levelGridMain[index + 0][6].getValue() : levelGridAlt[index + 0][5].getValue();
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
        if (occupancyClass(leftRank) == 1) {
            bgFrame = 264;
        } else if (occupancyClass(rightRank) == 2) {
            bgFrame = 265;
        }
        UiLayout.setParam(72, 59, 6, bgFrame);
        UiLayout.setParam(72, 58, 6, 3416);
        UiLayout.setVisible(72, 58, true);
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
            int col = indexOfCupColumn(value);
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
        int offset = Counters.get(1);
        // A decrease is clamped so the counter stops at zero. Increases are not bounded here.
        if (delta < 0 && offset + delta < 0) {
            Counters.add(1, -offset);
        } else {
            Counters.add(1, delta);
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
            SocialMessage msg = new SocialMessage(Game.socialManager.getCredential().toString(), body);
            msg.setAttachment(attachment);
            msg.setParams(templateParam);
            new StringBuffer("=============  Social_SendMsg  ===========,").append(msg.toString());
            Game.debugLog();
            if (multiple) {
                Game.waitForResponse(Game.socialManager.getMessageService().execute(new MultiRecipientRequest(msg, "inbox", credential_user), "send_message", Game.responseHandler), "send_message");
            } else {
                Game.waitForResponse(Game.socialManager.getMessageService().execute(new SingleRecipientRequest(msg, "inbox", credential_user), "send_message", Game.responseHandler), "send_message");
            }
            new StringBuffer("::: ").append(request.getString("template"));
            Game.debugLog();
            // This runs only for template "16". Entries in state 2 become 3 on success or on error
            // 400, and go back to 0 on any other code. Only the first 200 entries of
            // credentialList are touched.
            if (request.getString("template").equals("16")) {
                limit = credentialList.length;
                if (limit > 200) {
                    limit = 200;
                }
                int errorcode = Game.getLastErrorCode();
                if (Game.isSuccessCode(errorcode) || errorcode == 400) {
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
        return Game.getLastErrorCode();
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
        Tracker tracker = Game.tracker;
        Tracker.logEvent(51817, new String[]{f1, f2, f3, f4});
    }

    private static void setSlotToggles(boolean active, boolean glow) {
        for (int i = 57; i <= 59; i++) {
            UiLayout.setVisible(38, i, active);
        }
        UiLayout.setVisible(38, 60, glow);
        // This must come after the loop, because it overrides element 58, which the loop has just
        // set. The glow element is shown even when inactive.
        UiLayout.setVisible(38, 58, active && !glow);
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
            UiLayout.setVisible(38, i, active);
        }
        UiLayout.setVisible(38, 64, glow);
        // Elements 64 and 62 fall inside the loop range. These lines must follow it so they
        // override what the loop set.
        UiLayout.setVisible(38, 62, active && !glow);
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
            if (Game.friends.has(credential)) {
                UiLayout.setVisible(panelId, slotBase, true);
            } else if (!Menus.credentialStates.has(credential)) {
                active = true;
                UiLayout.setVisible(panelId, slotAltB, true);
                UiLayout.setVisible(panelId, slotAltC, true);
            } else if (Game.socialReady && Menus.credentialStates.has(credential) && Menus.credentialStates.getInt(credential) == 3) {
                UiLayout.setVisible(panelId, slotAltA, true);
            }
        } catch (Exception e) {
        }
        return active;
    }

    public static void reportRankEvent(int event) {
        String tmpCredential = Game.socialManager.getCredential().toString();
        String momoID = Profile.getProfileId();
        String overall = new StringBuffer().append(Stats.overallRank.points.getValue()).toString();
        String subrank = new StringBuffer().append(Stats.subRank.points.getValue()).toString();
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
        return Game.rewardTable[rewardType][0];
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
            UiLayout.loadLayout(33);
            UiLayout.getParam(33, 27, 3);
            UiLayout.resetLayout(33);
            UiLayout.setVisible(33, 0, true);
            UiLayout.setVisible(33, 6, false);
            UiLayout.setVisible(33, 7, false);
            UiLayout.setVisible(33, 8, false);
            for (int dlgNameIdx = 34; dlgNameIdx <= 70; dlgNameIdx++) {
                UiLayout.setVisible(33, dlgNameIdx, false);
            }
            dialogState = 0;
            String titile = Game.getString(2049);
            String str = Game.getString(2148);
            String content;
            // on 480-pixel screens these languages put the second part on its own line
            if (Config.screenHeight == 480 && (Game.language == 15 || Game.language == 7)) {
                content = new StringBuffer("\n").append(str).toString();
            } else {
                content = str;
            }
            String button = Game.getString(2418);
            String tmpMessage = Game.formatString(Game.getString(2987), new String[]{titile, content, button});
            short CurFontIndx = UiLayout.getParam(33, 27, 7);
            short nBoxW = UiLayout.getParam(33, 27, 5);
            short nBoxH = UiLayout.getParam(33, 27, 6);
            short[] nArrContentRows = Game.fonts[CurFontIndx].wrapText(tmpMessage, nBoxW, nBoxH, Game.fontHeights[CurFontIndx] / Device.density);
            layoutText(nArrContentRows, 28, tmpMessage, titile);
            if (Config.screenHeight == 480 && (Game.language == 15 || Game.language == 7)) {
                layoutText(nArrContentRows, 29, tmpMessage, str);
            } else {
                layoutText(nArrContentRows, 29, tmpMessage, content);
            }
            layoutText(nArrContentRows, 30, tmpMessage, button);
            UiLayout.setVisible(33, 26, false);
            if (Game.autoSync) {
                Game.syncPending = true;
                Game.sendRequest(Game.createRequest(150, (JSONObject) null), false);
            }
        }
        if (phase == 1) {
            // A pending popup result is consumed and the frame ends here, skipping the layout
            // update and input.
            if (Game.popupResult != null && Game.popupResult.has("pop_result")) {
                Game.popupResult.optInt("pop_id", -1);
                Game.popupResult.optInt("pop_text_id", -1);
                Game.popupResult.remove("pop_result");
                Game.popupResult.remove("pop_text_id");
                return;
            }
            UiLayout.updateLayout(33, -1, Game.currentScreen);
            // A button counts as held only while a touch in state 1 is on element 28, 29 or 30.
            if (Game.touchTarget == null || Game.touchTarget.touchState != 1) {
                Menus.heldButton = -1;
            } else if (Game.touchTarget.elementId < 28 || Game.touchTarget.elementId > 30) {
                Menus.heldButton = -1;
            } else {
                Menus.heldButton = Game.touchTarget.elementId;
            }
            int CurAVHID = UiLayout.activeLayout;
            if (Game.touchX != Integer.MAX_VALUE && !UiLayout.isDisabled(CurAVHID, 34)) {
                short nMinSliderPos = UiLayout.getParam(33, 13, 2);
                short SelElePanelID = UiLayout.getParam(CurAVHID, 14, 5);
                short SelElePanelIntID = UiLayout.getParam(CurAVHID, 14, 6);
                int sliderWidth = UiLayout.sprites[SelElePanelID].getFrameWidth(SelElePanelIntID);
                // Centres the slider on the finger. The flag is 0 while the slider sits within
                // half its width of the minimum position, and the sound plays only when the flag
                // changes.
                int pos = Game.touchX - (sliderWidth >> 1);
                int tmpState = lowStockFlag;
                if (Menus.rectsOverlap(CurAVHID, 71)) {
                    UiLayout.setParam(CurAVHID, 14, 2, pos);
                    if (pos < (sliderWidth >> 1) + nMinSliderPos) {
                        lowStockFlag = 0;
                    } else {
                        lowStockFlag = 1;
                    }
                }
                if (tmpState != lowStockFlag) {
                    Game.playSound(11);
                }
            }
            int action = Device.getLastAction();
            // Actions 18, 5 and 11 activate the touched element.
            if (action != 18 && action != 5 && action != 11) {
                if (action == 19) {
                    Game.showMessage(356);
                }
            } else if (Game.touchTarget.elementId >= 28 && Game.touchTarget.elementId <= 30) {
                // Without a connection, the offline message is shown and no link is queued.
                if (!Game.isOnline()) {
                    Game.showMessage(2376);
                    return;
                }
                if (Game.touchTarget.elementId == 28) {
                    Game.pendingUrl = Menus.getSupportUrl();
                } else if (Game.touchTarget.elementId == 29) {
                    Game.pendingUrl = Menus.getSupportUrlAlt();
                } else if (Game.touchTarget.elementId == 30) {
                    Game.pendingUrl = Menus.getSupportUrlLocal();
                }
                Game.pendingUrlMode = 2;
            } else if (Game.touchTarget.elementId == 32) {
                popupStage = 0;
                popupTimer = 20;
                popupOpen = true;
                Game.preparePopup();
                popupOpen = true;
                Game.setPopupDelay(pickDelay(true));
                if (Game.isTrackingEnabled()) {
                    Game.trackEvent(13, Tickable.POPUP_TRACK_ID);
                }
            }
            int screenId = Game.currentScreen;
            UiLayout.commitLayout();
        }
        if (phase == 2) {
            String str2;
            UiLayout.drawLayout(33);
            String titile = Game.getString(2049);
            String content = Game.getString(2148);
            // The message must be built exactly as in phase 0, so the held-button substring lines
            // up with the wrapped text.
            if (Config.screenHeight == 480 && (Game.language == 15 || Game.language == 7)) {
                content = new StringBuffer("\n").append(content).toString();
            }
            String button = Game.getString(2418);
            String tmpMessage = Game.formatString(Game.getString(2987), new String[]{titile, content, button});
            if (Menus.heldButton == 28) {
                str2 = insertZeroPadding(tmpMessage, titile);
            } else if (Menus.heldButton == 29) {
                str2 = insertZeroPadding(tmpMessage, content);
            } else if (Menus.heldButton == 30) {
                str2 = insertZeroPadding(tmpMessage, button);
            } else {
                str2 = tmpMessage;
            }
            UiLayout.drawWrappedText(str2, 33, 27, 0, 0);
            for (int row = 0; row < rowCount; row++) {
                // Each line uses rowStride entries of rowCoords, of which the first three are
                // read.
                int base = rowStride * row;
                Painter.setColor(-1);
                Painter.drawLine(rowCoords[base], rowCoords[base + 1], rowCoords[base + 2], 2.0f);
            }
            for (int dlgNameIdx3 = 34; dlgNameIdx3 <= 70; dlgNameIdx3++) {
                UiLayout.drawElement(33, dlgNameIdx3);
            }
        }
        if (phase == 3) {
            Game.activeView = Game.previousView;
        }
    }
}
