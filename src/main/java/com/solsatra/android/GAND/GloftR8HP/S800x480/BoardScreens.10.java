package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the static state of the cup result screen and of the social account linking steps.
 */
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    private static String anonymousId;
    private static String previousCredentialType;
    private static int[] rewardTypes;
    private static SecureInt[] rewardAmounts;
    private static SecureInt bonusReward;
    private static int rewardTeam;
    public static short americaCupStage;
    public static byte americaCupGroup;
    public static boolean americaCupDone;
    private static int americaCupBonus;
    public static SecureInt[][] levelGridMain;
    public static byte leagueTeam;
    public static byte drawFlag;
    public static boolean euroCupDone;
    private static int euroCupBonus;
    public static SecureInt[][] levelGridAlt;
    public static int timeOffset;
    public static int accountState;
    private static boolean linkSucceeded;
    public static boolean cloudDownloaded;
    public static int stateTimer;
    private static int cloudResponseCode;
    public static JSONArray anonymousCredentials;
    public static JSONArray facebookCredentials;
    private static int cloudStatusCode;
    public static String friendStatesFile;
    private static JSONObject[] friendRequests;
    private static JSONArray giftingTimeSave;
    public static int[][] occupancyGrid;
    private static boolean bonusAvailable;
    static String currentMoneyText;
    static String anaglyphLevel;
    private static int[][][] americaCupScores;
    public static int[][] cupTeamTable;

    /**
     * One entry point for the cup result screen: controlId 0 builds it, 1 handles input, 2 draws
     * and 3 returns to GameManager.returnState. The tier is rolled again on every call, including
     * the input call that grants the team records.
     */
    public static void updateStage(int controlId) throws JSONException {
        int spacingCount = 1;
        int levelValue;
        if (GameManager.cupMode == 2) {
            levelValue = euroCupBonus;
        } else {
            levelValue = americaCupBonus;
        }
        int levelEntry;
        if (GameManager.cupMode == 2) {
            // The two cups read different columns: column 6 of levelGridAlt and column 5 of
            // levelGridMain.
            levelEntry = levelGridAlt[levelValue][6].getValue();
        } else {
            levelEntry = levelGridMain[levelValue][5].getValue();
        }
        int roll = GameManager.randomInt(0, 100);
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
            Gui.loadLayout(69);
            bonusAvailable = GameManager.cupMode == 2 ? !euroCupDone : !americaCupDone;
            for (int id = 16; id <= 21; id++) {
                Gui.setVisible(69, id, false);
            }
            Gui.setParam(69, 3, 6, GameManager.cupMode == 2 ? 1 : 2);
            Gui.setParam(69, 14, 6, GameManager.cupMode == 2 ? 192 : 191);
            Gui.setParam(69, 15, 6, GameManager.cupMode == 2 ? 184 : 185);
            Gui.setParam(69, 22, 11, bonusAvailable ? 3 : 6);
            Gui.applyLayout(69);
            GameManager.inputLocked = false;
            GameManager.setSelection(0);
            int levelDiff;
            int offset;
            int score;
            if (GameManager.cupMode == 2) {
                rewardTeam = leagueTeam;
                boolean done = euroCupDone;
                byte group = drawFlag;
                // Groups below 3 use stage 0, and an unfinished cup uses 5 (4 for the other cup).
                // A finished cup uses group - 2, e.g. group 4 gives 2.
                int stageIndex = group < 3 ? 0 : !done ? 5 : group + 1 - 3;
                levelDiff = levelValueMain(euroCupBonus, stageIndex);
                offset = tableOffset(euroCupDone, 7, drawFlag);
                score = scoreRow(euroCupDone, 7, drawFlag);
            } else {
                rewardTeam = americaCupStage;
                boolean done = americaCupDone;
                byte group = americaCupGroup;
                int stageIndex = group < 3 ? 0 : !done ? 4 : group + 1 - 3;
                levelDiff = levelValueAlt(americaCupBonus, stageIndex);
                offset = tableOffset(americaCupDone, 6, americaCupGroup);
                score = scoreRow(americaCupDone, 6, americaCupGroup);
            }
            int rewardLevel = GameManager.ordinalToLevelDiff(levelDiff);
            if (bonusAvailable) {
                // bonusReward is created once and reused between visits. When no bonus is open it
                // is forced to zero, so the row-hiding step and the draw step treat the bonus as
                // absent.
                if (bonusReward == null) {
                    bonusReward = new SecureInt(0);
                }
                bonusReward.setValue(RewardConfig.getInstance().americanRewards);
            } else if (bonusReward == null) {
                bonusReward = new SecureInt(0);
            } else {
                bonusReward.setValue(0);
            }
            Gui.setParam(69, 22, 8, offset);
            Gui.setVisible(69, 15, bonusAvailable);
            for (int id = 35; id < 37; id++) {
                Gui.setVisible(69, id, bonusAvailable);
            }
            int rewardCount;
            // The main reward amount is ordinalToLevelDiff applied twice to levelDiff. The same
            // double mapping is stored as the amount below, so the count and the amount agree.
            if (GameManager.ordinalToLevelDiff(rewardLevel) > 0) {
                rewardCount = 1;
            } else {
                rewardCount = 0;
            }
            if (bonusAvailable) {
                rewardCount++;
            }
            rewardTypes = new int[rewardCount];
            rewardAmounts = new SecureInt[rewardCount];
            rewardTypes[0] = GameManager.rewardTypeIds[0][0];
            if (rewardAmounts[0] == null) {
                rewardAmounts[0] = new SecureInt();
            }
            rewardAmounts[0].setValue(GameManager.ordinalToLevelDiff(rewardLevel));
            String bonusTrackingId;
            if (rewardCount > 1) {
                rewardTypes[1] = GameManager.rewardTypeIds[12][0];
                // This shares the bonusReward object instead of copying its value. The second
                // reward amount posted and drawn therefore always equals bonusReward.
                rewardAmounts[1] = bonusReward;
                int bonusIcon = 55;
                bonusTrackingId = "279114";
                if (getStageTier(tier) == 1) {
                    bonusIcon = 244;
                    rewardTypes[1] = GameManager.rewardTypeIds[10][0];
                    bonusTrackingId = "279115";
                } else if (getStageTier(tier) == 2) {
                    bonusIcon = 245;
                    rewardTypes[1] = GameManager.rewardTypeIds[9][0];
                    bonusTrackingId = "279116";
                }
                Gui.setParam(69, 36, 6, bonusIcon);
                Gui.setParam(69, 38, 6, bonusIcon);
            } else {
                bonusTrackingId = "";
            }
            if (bonusReward.getValue() <= 0) {
                // no bonus: hide its rows and move the rows below up into their place
                int shift = Gui.getParam(69, 35, 3) - Gui.getParam(69, 32, 3);
                // This check uses the amount, not bonusAvailable. A bonus that is open but worth
                // zero still hides rows 35 to 37, even though they were made visible above.
                for (int id = 35; id <= 37; id++) {
                    Gui.setVisible(69, id, false);
                }
                for (int id = 32; id <= 34; id++) {
                    Gui.moveElement(69, id, shift);
                }
            }
            int trackingContext = GameManager.getTrackingContext(0);
            if (GameManager.cupMode == 2) {
                GameManager.trackEvent("277260", GameManager.toTrackingLevel(score), trackingContext);
                if (bonusAvailable) {
                    GameManager.trackReward("277870", bonusReward.getValue(), bonusTrackingId, rewardAmounts[0].getValue());
                } else {
                    GameManager.trackReward("277870", 0, "", rewardAmounts[0].getValue());
                }
            } else {
                GameManager.trackEvent("237323", GameManager.toTrackingLevel(score), trackingContext);
                if (bonusAvailable) {
                    GameManager.trackReward("237435", bonusReward.getValue(), bonusTrackingId, rewardAmounts[0].getValue());
                } else {
                    GameManager.trackReward("237435", 0, "", rewardAmounts[0].getValue());
                }
            }
            // Both strings are formatted once here and reused by every draw call. anaglyphLevel is
            // the balance after the main reward and currentMoneyText the balance before it.
            anaglyphLevel = GameManager.formatNumber((long) (Wallet.getMoney() + rewardAmounts[0].getValue()), GameManager.language, " ");
            currentMoneyText = GameManager.formatNumber((long) Wallet.getMoney(), GameManager.language, " ");
        }
        if (controlId == 3) {
            GameManager.nextState = GameManager.returnState;
            // The draw step reads both strings, so it expects an init call since the last exit.
            anaglyphLevel = null;
            currentMoneyText = null;
        }
        if (controlId == 1) {
            Gui.handleInput(69, GameManager.inputEvent);
            int key = Device.getPressedKey();
            // Keys 18, 5 and 11 all confirm. Only event id 5 grants the reward, but every such key
            // still passes the event to the layout.
            if (key == 18 || key == 5 || key == 11) {
                if (GameManager.currentEvent.id == 5) {
                    if (bonusAvailable) {
                        if (GameManager.cupMode == 2) {
                            GameManager.completeCup(2);
                        } else {
                            GameManager.completeCup(3);
                        }
                    }
                    // The cup is completed and the money and team records are granted before the
                    // cup save is cleared. saveGame then runs after all of them.
                    Wallet.addMoney(rewardAmounts[0].getValue());
                    if (bonusAvailable) {
                        int team = rewardTeam;
                        // One record per bonus unit is restored for rewardTeam at the rolled tier.
                        // Each has byte 95 set to 1 before it is passed on.
                        for (int n = 0; n < bonusReward.getValue(); n++) {
                            byte[] record = AbilityScreen.loadBytes(tier, team);
                            record[95] = 1;
                            AbilityScreen.restoreTeamRecord(record, 7);
                        }
                    }
                    if (GameManager.cupMode == 2) {
                        GameManager.clearSave("GAME_euro_cup_save");
                        BonusRewardScreen.rewardShownA = false;
                        GameManager.saveGame();
                    } else {
                        GameManager.clearSave("GAME_america_cup_save");
                        BonusRewardScreen.rewardShownB = false;
                        GameManager.saveGame();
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
                    GameManager.postMessage(GameManager.createMessage(106, message), false);
                }
                Gui.onAction(69, GameManager.currentEvent.id, 0);
            }
        }
        if (controlId == 2) {
            Gui.beginDraw(69);
            FormationScreen.drawMarker(rewardTeam, 69, 9, ScreenMetrics.jumpOffset + 70);
            Gui.setText(GameManager.getTeamName(rewardTeam), 69, 10);
            short fontId = Gui.getParamValue(69, 41, 5);
            short fontParam = Gui.getParamValue(69, 41, 6);
            int spacing = Gui.fonts[fontId].getSpacing(fontParam);
            short textFont = Gui.getParam(69, 43, 5);
            int gapCount;
            int direction;
            float scaleX;
            // language 17 is laid out mirrored
            if (GameManager.language == 17) {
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
            Gui.setText(totalText, 69, 42);
            // The icon sits left of the total text by the text width plus spacing and padding.
            // Example: width 120, spacing 4 counted once, padding times scale 6 gives -130. The
            // money text then starts at -136 when gapCount is 0.
            int iconX = (int) (0.0F - (Gui.getTextWidth(textFont, totalText) + spacingCount * spacing + AbilityScreen.textPadding * ScreenMetrics.scale));
            Gui.drawScaled(69, 41, iconX * direction, 0, scaleX, 100.0F);
            int textX = (int) (iconX + (gapCount * spacing - AbilityScreen.textPadding * ScreenMetrics.scale));
            Gui.drawText(currentMoneyText, 69, 43, textX * direction, 0);
            Gui.drawElement(69, 40, 0, 0);
            Gui.setText(GameManager.formatNumber((long) rewardAmounts[0].getValue(), GameManager.language, " "), 69, 34);
            if (bonusReward.getValue() > 0) {
                Gui.setText(GameManager.formatCount(bonusReward.getValue()), 69, 39);
                Gui.setText(GameManager.formatCount(bonusReward.getValue()), 69, 37);
                Gui.drawElement(69, 38, 0, 0);
            }
        }
    }

    /**
     * Scans cupTeamTable row by row over 4 rows and 3 columns. Returns the column of the first
     * match, or -1 when the team is absent.
     */
    private static int findTeamColumn(int team) {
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
                    GameManager.requestStartTime = Device.timestamp();
                    // The current credential is remembered so it can be restored after the
                    // temporary sign-in below.
                    anonymousId = GameManager.socialClient.getCredentials().getUsername();
                    previousCredentialType = GameManager.socialClient.getCredentials().getCredentialType();
                    new StringBuffer("facebook: FB_WAIT_FB_PROFILE get FBProfile credential=").append(GameManager.credentialType)
                            .append(":").append(GameManager.getSocialUserId()).append(" s_currName :").append(anonymousId);
                    GameManager.trace();
                    JSONObject accountInfo = fetchAccountInfo(new StringBuffer().append(GameManager.credentialType).append(":")
                            .append(GameManager.getSocialUserId()).toString());
                    boolean hasAccount = accountInfo.optBoolean("janus_me_result", false);
                    String linkedList = accountInfo.optString("janus_me_result_string", "");
                    // Only a result longer than one character is parsed, so an empty string keeps
                    // the previous list.
                    if (linkedList != null && linkedList.length() > 1) {
                        anonymousCredentials = new JSONArray(linkedList);
                    }
                    GameManager.requestStartTime = Device.timestamp();
                    int startTime = getTotalTime();
                    cloudStatusCode = -1;
                    if (hasAccount) {
                        // sign in with the social credential to fetch its cloud save
                        GameManager.socialClient.getCredentials().setUsername(GameManager.getSocialUserId());
                        GameManager.socialClient.getCredentials().setPassword(GameManager.getSocialToken());
                        GameManager.socialClient.getCredentials().setCredentialType(GameManager.credentialType);
                        GameManager.trace();
                        GameManager.socialClient.getAuthService().resetSession();
                        StringUtil.init(GameManager.socialClient);
                        cloudDownloaded = false;
                        boolean started;
                        // Retries starting the download until it starts or 45 units of
                        // getTotalTime pass. The wait below uses the same limit.
                        for (started = StringUtil.download("game_cloud"); !started && getTotalTime() - startTime <= 45; started = StringUtil.download("game_cloud")) {
                        }
                        if (!started) {
                            getTotalTime();
                            GameManager.traceEnd();
                            break;
                        }
                        int waitStart = getTotalTime();
                        // Busy-waits for cloudDownloaded to be set elsewhere. The break leaves
                        // only this loop.
                        while (!cloudDownloaded) {
                            if (getTotalTime() - waitStart > 45) {
                                getTotalTime();
                                GameManager.traceEnd();
                                break;
                            }
                        }
                        cloudStatusCode = StringUtil.getStatus();
                        new StringBuffer("FB_WAIT_FB_PROFILE Download Cloud error= ").append(cloudStatusCode);
                        GameManager.traceEnd();
                        // A 404 keeps the account flag from the lookup. Any other status replaces
                        // it with whether the download finished.
                        hasAccount = cloudStatusCode != 404 ? cloudDownloaded : hasAccount;
                        // switch back to the previous credential
                        GameManager.socialClient.getCredentials().setUsername(anonymousId);
                        GameManager.socialClient.getCredentials().setCredentialType(previousCredentialType);
                        // The previous password is not kept. It is rebuilt from the username.
                        GameManager.socialClient.getCredentials().setPassword(android.support.v4.a.d.e(anonymousId));
                        GameManager.trace();
                        GameManager.socialClient.getAuthService().resetSession();
                    }
                    GameManager.requestEndTime = Device.timestamp();
                    GameManager.traceEnd();
                    if (hasAccount) {
                        accountState = 4;
                        break;
                    }
                    // With no account, stateTimer is set 120 units back, the same as in the next
                    // step when there is no social user id.
                    stateTimer = getTotalTime() - 120;
                    break;
                }
                case 4: {
                    if (GameManager.getSocialUserId() == null) {
                        stateTimer = getTotalTime() - 120;
                        break;
                    }
                    new StringBuffer("facebook: FB_CHECK_CUR_ANONYMOUS - RequestUserSelect - start, s_FBLoginStep=")
                            .append(accountState);
                    GameManager.trace();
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
                            .append(", s_FBLoginStep=").append(accountState);
                    GameManager.trace();
                    break;
                }
                case 6: {
                    GameManager.requestStartTime = Device.now();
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
                        GameManager.traceEnd();
                        linkStatus = 200;
                    } else {
                        String username = GameManager.socialClient.getCredentials().getUsername();
                        String password = GameManager.socialClient.getCredentials().getPassword();
                        // The relink is sent while signed in with the social credential. The
                        // anonymous credential is then restored, with its type fixed to anonymous.
                        GameManager.socialClient.getCredentials().setUsername(GameManager.getSocialUserId());
                        GameManager.socialClient.getCredentials().setPassword(GameManager.getSocialToken());
                        GameManager.socialClient.getCredentials().setCredentialType(GameManager.credentialType);
                        GameManager.trace();
                        GameManager.socialClient.getAuthService().resetSession();
                        GameManager.handleResponse(GameManager.socialClient.getAuthService()
                                .send(new RelinkCmd(new StringBuffer("anonymous:").append(username).toString(), password, "relink"), "",
                                GameManager.requestListener), "");
                        if (GameManager.isSuccess(GameManager.getLastStatus())) {
                            linkStatus = 200;
                        } else {
                            linkStatus = GameManager.getLastStatus();
                        }
                        GameManager.socialClient.getCredentials().setUsername(username);
                        GameManager.socialClient.getCredentials().setCredentialType("anonymous");
                        GameManager.socialClient.getCredentials().setPassword(android.support.v4.a.d.e(username));
                        GameManager.trace();
                        GameManager.socialClient.getAuthService().resetSession();
                    }
                    if (linkStatus == 200) {
                        // linkSucceeded is only set true here. Step 7 resets it.
                        linkSucceeded = true;
                    }
                    cloudResponseCode = linkStatus;
                    GameManager.requestEndTime = Device.now();
                    new StringBuffer("FB_LINK_ANONYMOUS : s_fbLinkStatus=").append(cloudResponseCode);
                    GameManager.traceEnd();
                    break;
                }
                case 7: {
                    GameManager.requestStartTime = Device.now();
                    linkSucceeded = false;
                    boolean alreadyLinked = false;
                    JSONArray linked = facebookCredentials;
                    if (linked != null) {
                        for (int n = 0; n < linked.length(); n++) {
                            if (linked.getString(n)
                                    .equals(new StringBuffer().append(GameManager.credentialType).append(":").append(GameManager.getSocialUserId())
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
                        GameManager.traceEnd();
                    } else {
                        GameManager.handleResponse(GameManager.socialClient.getAuthService()
                                .send(new RelinkCmd(new StringBuffer().append(GameManager.credentialType).append(":").append(GameManager.getSocialUserId()).toString(),
                                GameManager.getSocialToken(), "relink_all"), "", GameManager.requestListener), "");
                        if (GameManager.isSuccess(GameManager.getLastStatus())) {
                            cloudResponseCode = 200;
                        } else {
                            cloudResponseCode = GameManager.getLastStatus();
                        }
                    }
                    GameManager.requestEndTime = Device.now();
                    // linkState becomes 3 whether or not the link worked. cloudResponseCode holds
                    // the outcome.
                    GameManager.linkState = 3;
                    new StringBuffer("FB_ANONYMOUS_LINK_FB : s_fbLinkStatus=").append(cloudResponseCode);
                    GameManager.traceEnd();
                    break;
                }
                case 14: {
                    GameManager.requestStartTime = Device.now();
                    linkSocialAccount(anonymousId);
                    GameManager.requestEndTime = Device.now();
                    GameManager.traceEnd();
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
                result = GameManager.resolveName(name, false, false, false);
                break;
            case 1:
                result = GameManager.resolveName(name, true, false, false);
                break;
            case 2:
                result = GameManager.resolveName(name, true, true, false);
                break;
            default:
                break;
        }
        return result;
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
                    GameManager.handleResponse(GameManager.socialClient.getFriendService().send(new IgnoreRequestCmd(request.getString("id")), "IgnoreRequest", GameManager.requestListener), "IgnoreRequest");
                } else if (type == 2) {
                    GameManager.handleResponse(GameManager.socialClient.getFriendService().send(new AcceptRequestCmd(request.getString("id")), "AcceptRequest", GameManager.requestListener), "AcceptRequest");
                }
                status = GameManager.getLastStatus();
                int index = 0;
                while (friendRequests != null && index < friendRequests.length) {
                    if (!friendRequests[index].getString("id").equals(request.getString("id"))) {
                        index++;
                        continue;
                    }
                    // 409 counts as success here. On any other failure the request is marked type
                    // 4 and every queued mail with requestId 2 is dropped.
                    if (!GameManager.isSuccess(status) && status != 409) {
                        friendRequests[index].put("_type", 4);
                        int mailIndex = 0;
                        while (mailIndex < GameManager.mailQueue.size()) {
                            // The index only advances when nothing is removed, because removal
                            // shifts the next mail into this slot.
                            if (((JSONObject) GameManager.mailQueue.elementAt(mailIndex)).getInt("requestId") == 2) {
                                GameManager.mailQueue.removeElementAt(mailIndex);
                                continue;
                            }
                            mailIndex++;
                        }
                        return status;
                    }
                    friendRequests[index].put("_type", type);
                    if (type == 2) {
                        try {
                            JSONArray names = GameManager.requestTimers.names();
                            for (int n = 0; n < names.length(); n++) {
                                // Accepting zeroes the time of every request timer whose name ends
                                // in 2, then refreshes the friend list.
                                if (names.getString(n).endsWith("2")) {
                                    GameManager.requestTimers.getJSONObject(names.getString(n)).put("time", 0);
                                }
                            }
                        } catch (Exception e) {
                        }
                        GameManager.refreshFriends(1);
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
                GameManager.handleResponse(GameManager.socialClient.getFriendService().send(new AddFriendCmd(request.getString("credential"), "friend"), "addFriend", GameManager.requestListener), "addFriend");
                status = GameManager.getLastStatus();
            }
            if (FormationScreen.credentialStates.has(request.getString("credential"))) {
                if (!GameManager.isSuccess(status) && status != 409) {
                    FormationScreen.credentialStates.put(request.getString("credential"), 4);
                    int mailIndex = 0;
                    while (mailIndex < GameManager.mailQueue.size()) {
                        JSONObject mail = (JSONObject) GameManager.mailQueue.elementAt(mailIndex);
                        if (mail.getInt("requestId") == 2) {
                            GameManager.mailQueue.removeElementAt(mailIndex);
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
                    GameManager.writeData(true, FormationScreen.credentialStates.toString().getBytes(), friendStatesFile);
                }
            }
            // The notification is sent for every status except 409, failures included.
            if (status != 409) {
                GameManager.sendNotification(request.getString("credential"), "", GameManager.getText(2553, false), "0", "", "PN_ONLINE_LOC_14", "friend");
                GameManager.trace();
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
            GameManager.trace();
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
        timeOffset = (int) (serverTime / 1000L) - (int) (Device.now() / 1000L);
    }
}
