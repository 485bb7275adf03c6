package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the saved 5v5 mode state and the remote config download, plus the Facebook login screen
 * driven through onFBLoginSucceeded, with account_state as its current step.
 */
public final class BoardScreens implements Listener, Renderable, LookupTables, Drawable, IdTables, Settings, Tickable, Divisions, Resettable, DataTables
{

    public static GameState cGame;
    public static int mode5v5Stage;

    public static JSONObject anonymousLinks = new JSONObject();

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
    public static boolean mandatoryMsgDeimandatoryMsgDeleted_OK;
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
        if (hasCupSave() && GameState.teamRoster[0].length > AppUtils.PLAYER_NUM && AppUtils.PLAYER_NUM != 0)
        {
            shiftTable(true);
            saveToSlot(0);
            loadFromSlot(0);
            return;
        }
        if (hasCupSave() && GameState.teamRoster[0].length < AppUtils.PLAYER_NUM && AppUtils.PLAYER_NUM != 0)
        {
            shiftTable(false);
            saveToSlot(0);
            loadFromSlot(0);
            return;
        }
        // Without a save, a length mismatch writes a fresh save from the current state and returns
        // without reading it back.
        if (!hasCupSave() && GameState.teamRoster[0].length != AppUtils.PLAYER_NUM)
        {
            saveToSlot(0);
            return;
        }
        //读取存档文件，并提取数据保存到相应的变量中。
        GameState.saveBuffer = GameState.accessSlot(false, null, SAVE_KEY);
        AppUtils.mode5v5Team = Platform.readByte(GameState.saveBuffer, 0);
        AppUtils.mode5v5Opponent = Platform.readByte(GameState.saveBuffer, 1);
        AppUtils.mode5v5Difficulty = Platform.readByte(GameState.saveBuffer, 2);
        mode5v5Stage = Platform.readByte(GameState.saveBuffer, 3);
        // A pending roster size wins over byte 4 once and is then cleared, so the next load uses
        // the stored count again.
        if (pendingPlayerNum == 0)
        {
            AppUtils.PLAYER_NUM = Platform.readByte(GameState.saveBuffer, 4);
        } else
        {
            AppUtils.PLAYER_NUM = pendingPlayerNum;
            pendingPlayerNum = 0;
        }
        int location = 5;
        // The loop always walks all 30 roster slots so that the score lands at offset 35 whatever
        // PLAYER_NUM is. Slots at or beyond PLAYER_NUM are skipped, not read. With PLAYER_NUM 5,
        // bytes 5-9 fill the roster and bytes 10-34 are passed over.
        for (int i = 0; i < 30; i++)
        {
            if (i < AppUtils.PLAYER_NUM)
            {
                GameState.teamRoster[0][i] = Platform.readByte(GameState.saveBuffer, location++);
                continue;
            }
            location++;
        }

        // Offset 35 matches where saveToSlot writes the score: 5 header bytes plus 30 roster
        // bytes.
        MatchStats.totalScore = GameState.readInt(GameState.saveBuffer, location);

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
        Platform.writeByte(GameState.saveBuffer, 0, (byte) AppUtils.mode5v5Team);
        Platform.writeByte(GameState.saveBuffer, 1, (byte) AppUtils.mode5v5Opponent);
        Platform.writeByte(GameState.saveBuffer, 2, (byte) AppUtils.mode5v5Difficulty);
        Platform.writeByte(GameState.saveBuffer, 3, (byte) mode5v5Stage);
        Platform.writeByte(GameState.saveBuffer, 4, (byte) GameState.teamCounts[0]);
        int location = 5;
        for (int i = 0; i < 30; i++)
        {
            if (i < GameState.teamCounts[0])
            {
                Platform.writeByte(GameState.saveBuffer, location++, GameState.teamRoster[0][i]);
                continue;
            }
            Platform.writeByte(GameState.saveBuffer, location++, (byte) 0);
        }
        GameState.writeTail(GameState.saveBuffer, location, MatchStats.totalScore);
        new StringBuffer("cekcekcek save b 3 offset:").append(location);
        GameState.logStateLine();
        GameState.accessSlot(true, GameState.saveBuffer, SAVE_KEY);
    }

    //从服务器读取配置文件
    public static int loadRemoteConfig(int result) throws UnsupportedEncodingException, JSONException
    {
        byte[] configData = null;
        JSONObject configJO = new JSONObject();

        byte[] savedConfig = GameState.readCache("cfgN");
        if (savedConfig != null)
        {
            configJO = new JSONObject(new String(savedConfig));
        }

        //请求配置文件
        GameState.dispatchRequest(
                GameState.netClient.newRequest().send(
                        new GetRequest(ScreenMetrics.configFileName),
                        new StringBuffer("get").append(ScreenMetrics.configFileName).toString(),
                        GameState.responseListener),
                new StringBuffer("get").append(ScreenMetrics.configFileName).toString());
        if (GameState.isSuccess(GameState.getLastError()))
        {
            //如果本地有之前保存的文件，并且文件内容和获取到的内容一样，则从本地读取。
            if (configJO.has(ScreenMetrics.configFileName) && configJO.getString(ScreenMetrics.configFileName).equals(GameState.responseBody))
            {
                configData = GameState.readCache(ScreenMetrics.configFileName);
            }

            //本地没有可用的文件，则重新下载配置文件
            if (configData == null)
            {
                // The map is updated before the download and is written back even if the download
                // fails. The next run then finds an equal body, misses the local file and
                // downloads again.
                configJO.put(ScreenMetrics.configFileName, GameState.responseBody);
                GameState.dispatchRequest(
                        GameState.netClient.newRequest().send(
                                new PutRequest(ScreenMetrics.configFileName),
                                new StringBuffer("get").append(ScreenMetrics.configFileName).toString(),
                                GameState.responseListener),
                        new StringBuffer("get").append(ScreenMetrics.configFileName).toString());
                if (GameState.isSuccess(GameState.getLastError()))
                {
                    configData = Platform.fetchBytes(GameState.responseBody);
                    GameState.storeBytes(ScreenMetrics.configFileName, configData);
                }
            }

            if (configData != null)
            {
                config_json = android.support.v4.a.d.d(new JSONObject(GameState.decodeBody(new String(configData, "UTF-8"))), "json");
            }

            //更新下载缓存文件
            GameState.storeBytes("cfgN", configJO.toString().getBytes());
            AppUtils.m_bConfigMJ = true;
        } else if (GameState.getLastError() == 404)
        {
            // A 404 still sets m_bConfigMJ, so the config step counts as done without a file.
            AppUtils.m_bConfigMJ = true;
        }
        // A 404 leaves the caller's result untouched, so a missing config file is not reported as
        // an error. Any other code, success included, replaces it.
        if (GameState.getLastError() != 404)
        {
            result = GameState.getLastError();
        }
        return result;
    }

    //判断配置项当前是否可用，并下载可用配置项的文件
    public static int applyRemoteConfigFilter(int result)
            throws JSONException
    {
        // The body runs only until m_bConfigInfo is set; after that, calls return result
        // unchanged.
        if (!AppUtils.m_bConfigInfo)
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
                byte savedConfig[] = GameState.readCache("cfgN");
                if (savedConfig != null)
                {
                    configJO = new JSONObject(new String(savedConfig));
                }
                for (int i = 0; i < spriteNames.length; i++)
                {
                    if (spriteNames[i] != null)
                    {
                        GameState.dispatchRequest(
                                GameState.netClient.newRequest().send(
                                        new GetRequest((new StringBuffer()).append(spriteNames[i]).toString()),
                                        (new StringBuffer("get")).append(spriteNames[i]).toString(),
                                        GameState.responseListener),
                                (new StringBuffer("get")).append(spriteNames[i]).toString());
                        // A sprite file is downloaded only when its GET body is new or changed. It
                        // is stored under the config file name followed by the sprite name.
                        if (GameState.isSuccess(GameState.getLastError())
                                && (!configJO.has(spriteNames[i]) || !configJO.getString(spriteNames[i]).equals(GameState.responseBody)))
                        {
                            configJO.put(spriteNames[i], GameState.responseBody);
                            GameState.dispatchRequest(
                                    GameState.netClient.newRequest().send(
                                            new PutRequest((new StringBuffer()).append(spriteNames[i]).toString()),
                                            (new StringBuffer("get")).append(spriteNames[i]).toString(),
                                            GameState.responseListener),
                                    (new StringBuffer("get")).append(spriteNames[i]).toString());
                            if (GameState.isSuccess(GameState.getLastError()))
                            {
                                GameState.storeBytes((new StringBuffer()).append(ScreenMetrics.configFileName).append(spriteNames[i]).toString(), Platform.fetchBytes(GameState.responseBody));
                            }
                        }
                    }
                }
                GameState.storeBytes("cfgN", configJO.toString().getBytes());
            }
            AppUtils.m_bConfigInfo = true;
            if (GameState.getLastError() != 404)
            {
                result = GameState.getLastError();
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
            Platform.nowMillis();
            GameState.resetStateTimer();
            m_bFriendStart = false;
            AppUtils.currentLayout = 12;
            Painter.setLayoutId(12);
            Painter.setAnchorRow(AppUtils.currentLayout);
            if (GameState.platformType != 32)
            {
                // platformType 32 gets the 2059 variant, and so does platformType 89 before login
                // reaches FB_LOGIN_OK. Only the remaining cases also switch screenBase to
                // screenAlt.
                if (GameState.platformType != 89 || account_state == FB_LOGIN_OK)
                {
                    Painter.drawLayout(AppUtils.currentLayout, 2, 6, 362);
					GameState.screenBase = GameState.screenAlt;
                } else
                {
                    Painter.drawLayout(AppUtils.currentLayout, 2, 6, 2059);
                }
            } else
            {
                Painter.drawLayout(AppUtils.currentLayout, 2, 6, 2059);
            }
            Painter.setVisible(AppUtils.currentLayout, 5, false);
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
                Platform.resetPlatform();
                GameState.resetInputs();
                ResourceLoader.loadAsset("/1");
                GameState.loadedAssets = ResourceLoader.loadTable(0);
                ResourceLoader.releaseAssets();
                GameState.rebuildUi();
                GameState.refreshView(true, true);
                GameState.setPaused(true);
            }
            // pass_time is reset in param 0 and grows by frameDelta. FB_LOGIN_OK and
            // FB_WAIT_REQUEST_TO_MM navigate only once it passes 3000.
            pass_time += GameState.frameDelta;
            // While a popup result is pending, this frame handles it and returns before the layout
            // advances and before the state machine runs. pop_result is always removed, so each
            // result is handled once.
            if (GameState.popupData != null && GameState.popupData.has("pop_result"))
            {
                int popid = GameState.popupData.optInt("pop_id", -1);
                int popresult = GameState.popupData.optInt("pop_result", -1);
                if (99 == popid)
                {
                    int msgnum = GameState.popupData.optInt("pop_text_id", -1);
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
                            GameState.gotoScreen(GameState.returnScreen);
                            GameState.returnScreen = -1;
                        } else
                        {
                            GameState.gotoScreen(5);
                        }
                    } else if (msgnum == 412)
                    {
                        // rewardGranted makes the login reward pay out at most once. After that,
                        // the same popup only navigates.
                        if (!GameState.rewardGranted)
                        {

                            GameState.rewardGranted = true;
                            AppContext.addCoins(RewardConfig.getInstance().loginReward.getValue());
                            GameState.claimReward();
                            JSONObject jo = new JSONObject();
                            jo.put("message", "");
                            jo.put("reward type", new int[] { GameState.isMultiState4ShowAndHide[0][0] });
                            jo.put("reward amount", new int[] { RewardConfig.getInstance().loginReward.getValue() });
                            GameState.sendMessage(GameState.buildMessage(106, jo), true);

                            GameState.logEvent("237700", 0, "", RewardConfig.getInstance().loginReward.getValue());
                        } else
                        {
                            if (CloudStorage.hasLogin())
                            {
                                GameState.gotoScreen(5);
                                if( GameState.roundIndex < 17 && GameState.isLevelOpen() )
                                {
                                    GameState.openLevelSelect();
                                }
                            }
                            else {
                                GameState.gotoScreen(89);
                            }
                        }
                        // When the cloud save has replaced local data, s_needOverWriteLocalData is
                        // still true here, so the report is not sent.
                        if (!s_needOverWriteLocalData)
                        {
                            AppUtils.sendReport("223739");
                        }
                    }
                    GameState.popupData.remove("pop_text_id");
                } else if (106 == popid)
                {
                    if (CloudStorage.hasLogin()) {
                        GameState.gotoScreen(5);
                        if( GameState.roundIndex < 17 && GameState.isLevelOpen() )
                        {
                            GameState.openLevelSelect();
                        }
                    }
                    else {
                        GameState.gotoScreen(89);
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
                            GameState.gotoScreen(GameState.returnScreen);
                            GameState.returnScreen = -1;
                        } else
                        {
                            GameState.gotoScreen(5);
                        }
                    }

                }
                GameState.popupData.remove("pop_result");
                return;
            }
            Painter.advanceFrame(AppUtils.currentLayout, GameState.frameDelta);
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
                        GameState.setPendingScreen(414);
                        new StringBuffer("facebook: FB_MANDATORY_CLOUD_RESTORE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.logStateLine();
                    }
                    break;

                case FB_LOGIN_INIT:
                    GameState.timeMarkA = Platform.nowMillis();
                    if (GameState.isFacebookLinked())
                    {
                        new StringBuffer("facebook: FB aready logined! cGame.getMyFBID()=").append(GameState.getFbId());
                        GameState.logStateLine();
                        GameState.loginSource = "facebook";
                    } else {
                        // Without a Facebook link, login goes to screen 74 while the reward is
                        // still unclaimed and to screen 5 otherwise. The state still moves on to
                        // FB_LOGIN_WAITING_0.
                        if (!GameState.rewardGranted)
                        {
                            GameState.gotoScreen(74);
                        } else
                        {
                            GameState.gotoScreen(5);
                        }
                    }
                    account_state = FB_LOGIN_WAITING_0;
                    GameState.timeMarkB = Platform.nowMillis();
                    GameState.resetStateTimer();
                    break;

                case FB_LOGIN_WAITING_0:
                    GameState.timeMarkA = Platform.nowMillis();
                    //如果FB登录成功，则进入下一步operation。并将stateTime重置。
                    if (GameState.getFbId() != null)
                    {
                        account_state = FB_GET_FACEBOOK_TOKEN;
                        new StringBuffer("facebook: FB_LOGIN_WAITING_0 - cGame.s_stateTime=").append(GameState.stateTime);
                        GameState.logStateLine();
                        GameState.timeMarkB = Platform.nowMillis();
                        GameState.resetStateTimer();
                    //超过10秒仍未登录成功
                    } else if (GameState.getFbId() == null && GameState.stateTime > 10000)
                    {
                        new StringBuffer("facebook: FB_LOGIN_WAITING_1 - cGame.s_stateTime=").append(GameState.stateTime);
                        GameState.logStateLine();
                        GameState.setPendingScreen(414);
                    }
                    break;

                case FB_GET_FACEBOOK_TOKEN:
                    // The request id is the current state, read before account_state changes. The
                    // receiver therefore sees 2 here, 4 in FB_GET_CONNECT_CLOUD and 14 in
                    // FB_REQUEST_FRIENDLIST.
                    GameState.postRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_WAIT_FB_PROFILE;
                    timeCounter = getTotalTime();
                    break;

                case FB_WAIT_FB_PROFILE:
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 120)
                    {
                        timeCounter = -1;
                        GameState.setPendingScreen(414);
                        new StringBuffer("facebook: FB_WAIT_FB_PROFILE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.logStateLine();
                    }
                    // Losing the network disarms the profile timeout instead of failing right
                    // away.
                    if (!checkNetConnected(true, true))
                    {
                        timeCounter = -1;
                        GameState.logStateLine();
                    }
                    break;

                case FB_GET_CONNECT_CLOUD:
                    GameState.postRequest(6, (new JSONObject()).put("id", account_state));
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
                        GameState.logStateLine();
                        GameState.setPendingScreen(411);
                    }
                    if (-1 != http_check_account_state)
                    {
                        new StringBuffer("facebook: FB_WAIT_CHECK_ACCOUNT - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.GetLastError()=").append(GameState.getLastError());
                        GameState.logStateLine();
                        GameState.setPendingScreen(414);
                    }
                    break;

                case FB_GET_CLOUD_DATA:
                case FB_WAIT_CLOUD_DATA_0:
                    // This is cleared before posting so that FB_GET_CLOUD_DATA_0 does not act on a
                    // status left over from an earlier request. Both states post with their own
                    // id, 6 or 7.
                    http_connected_state = -1;
                    GameState.postRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_GET_CLOUD_DATA_0;
                    break;

                case FB_CLOUD_DATA_PROMPT:
                    try
                    {
                        JSONObject jo = new JSONObject();
                        jo.put("option 1", 21);
                        jo.put("option 2", 6);
                        // The prompt reports cloud data unless cloudDataStatus is 404.
                        jo.put("has_cloud_data", cloudDataStatus != 404);
                        GameState.sendMessage(GameState.buildMessage(97, jo), false);
                    }
                    catch (Exception e)
                    {
                    }
                    break;

                case FB_WAIT_CLOUD_DATA_1:
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 30)
                    {
                        timeCounter = -1;
                        GameState.setPendingScreen(414);
                        new StringBuffer("facebook: FB_WAIT_CLOUD_DATA_1 - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.logStateLine();
                    }
                    break;

                case FB_GET_CLOUDSTATE:
                    // This waits with no timeout until the cloud entry exists, then starts the
                    // 30-unit wait of FB_WAIT_CLOUD_DATA_1.
                    if (CloudSync.hasEntry(cloudTag, "cc_cloud"))
                    {
                        account_state = FB_WAIT_CLOUD_DATA_1;
                        timeCounter = getTotalTime();
                    }
                    break;

                case FB_CLOUD_DATA_CONFLICT_0:
                    new StringBuffer("facebook: FB_CLOUD_DATA_CONFLICT_0 - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.logStateLine();
                    try
                    {
                        JSONObject jo = new JSONObject();
                        jo.put("option 1", 7);
                        jo.put("option 2", 6);
                        GameState.sendMessage(GameState.buildMessage(97, jo), false);
                    }
                    catch (Exception e)
                    {
                    }
                    break;


                case FB_GET_CLOUD_DATA_0:
                    // -1 means still waiting. Only 200 continues; any other status shows 414, and
                    // so does losing the network while waiting.
                    if (http_connected_state != -1)
                    {
                        if (http_connected_state == 200)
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
                            GameState.setPendingScreen(414);
                        }
                    } else if (!checkNetConnected(true, false))
                    {
                        GameState.setPendingScreen(414);
                    }
                    break;

                case FB_LINK_OK:
                    new StringBuffer("facebook: FB_LINK_OK - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.logStateLine();
                    GameState.setLinked(true);
                    account_state = FB_REQUEST_FRIENDLIST;
                    break;

                case FB_REQUEST_FRIENDLIST:
                    GameState.postRequest(6, (new JSONObject()).put("id", account_state));
                    account_state = FB_DOWNLOAD_FRIENDLIST;
                    break;

                case FB_DOWNLOAD_FRIENDLIST:
                    new StringBuffer("facebook: FB_DOWNLOAD_FRIENDLIST - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.logStateLine();
                    m_bFriendStart = true;
                    account_state = FB_LOGIN_OK;
                    break;

                case FB_LOGIN_OK:

                    new StringBuffer("facebook: FB_LOGIN_OK - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter).append(", s_needOverWriteLocalData=").append(s_needOverWriteLocalData);
                    GameState.logStateLine();
                    // Only a Facebook login that is still linked requests 412 and clears the
                    // stored token. Otherwise the screen changes once pass_time passes 3000.
                    if (GameState.loginSource.equals("facebook") && GameState.isFacebookLinked())
                    {
                        GameState.setPendingScreen(412);
                        GameState.pendingRequest = new JSONObject();
                        s_fbtoken = null;
                    } else if (pass_time > 3000L)
                    {
                        if (!CloudStorage.hasLogin()) {
                            GameState.gotoScreen(89);
                        }
                        else {
                            GameState.gotoScreen(5);
                        }
                    }
                    // These are cleared on every frame spent in this state.
                    GameState.pendingPayload = new JSONObject();
                    anonymousLinks = new JSONObject();
                    break;

                case FB_WAIT_REQUEST_TO_MM:
                    new StringBuffer("facebook: FB_WAIT_REQUEST_TO_MM - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter).append(", s_needOverWriteLocalData=").append(s_needOverWriteLocalData);
                    GameState.logStateLine();
                    if (pass_time > 3000L)
                    {
                        if (!CloudStorage.hasLogin()) {
                            GameState.gotoScreen(89);
                        }
                        else {
                            GameState.gotoScreen(5);
                        }
                    }
                    break;
                //使用云端存档数据
                case FB_USE_CLOUD_SAVE:
                    new StringBuffer("facebook: FB_USE_CLOUD_SAVE - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.logStateLine();
                    // The screen is recorded before saving and syncing so that a screen change
                    // made by the cloud restore can be seen. changedscreen then makes the next
                    // frame rebuild input, assets and UI.
                    int currentscreen = GameState.lastScreen;
                    GameState.setAccountMode(false);
                    // The local game is saved before the cloud data is pulled in.
                    BoardScreens.cGame.saveGame();
                    if (CloudStorage.hasLogin()) {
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
                    if (mandatoryMsgDeimandatoryMsgDeleted_OK) {
                        CloudSync.clearCloudFlags();
                        GameState.setAccountMode(true);
                        break;
                    }
                    if (timeCounter > 0 && getTotalTime() - timeCounter > 30)
                    {
                        timeCounter = -1;
                        GameState.setPendingScreen(414);
                        new StringBuffer("facebook: FB_WAIT_DELETE_MANDATORY_MSG - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                        GameState.logStateLine();
                    }
                    break;

                case FB_LOGOUT:
                    new StringBuffer("facebook: FB_LOGOUT - cGame.s_stateTime=").append(GameState.stateTime).append(", cGame.s_stateFrameCounter=").append(GameState.stateFrameCounter);
                    GameState.logStateLine();
                    if (GameState.isFacebookLinked())
                    {
                        GameState.logoutFacebook();
                    }
                    if (GameState.returnScreen > 0)
                    {
                        GameState.gotoScreen(GameState.returnScreen);
                        GameState.returnScreen = -1;
                    } else
                    {
                        GameState.gotoScreen(5);
                    }
                    break;

                default:
                    break;
            }
            return;
        }
        if (param == 2)
        {
            Painter.clearLayout(AppUtils.currentLayout);
            Painter.drawGrid(GameState.getScreenBase(GameState.screenBase), AppUtils.currentLayout, 5, 0, 0);
        }
        if (param == 3)
        {
            GameState.saveMarkA = GameState.saveMarkB;
            s_needOverWriteLocalData = false;
        }
    }
}
