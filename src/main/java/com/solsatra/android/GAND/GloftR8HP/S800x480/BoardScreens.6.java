package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements Listener, Renderable, LookupTables, Drawable, IdTables, Settings, Tickable, Divisions, Resettable, DataTables
{
    private static int        WORLD_RANK;
    private static int        selectedMail;
    private static int        loadState;
    private static int        unreadCount;
    private static int        selectedBonusState;
    private static JSONObject[] mails;
    private static boolean    mailListFresh;
    private static int        visibleRows;
    private static boolean    unreadNoticePending;
    
    static {
        // The mailbox holds at most 100 mails. WORLD_RANK is the number of filled slots from index
        // 0 up.
        BoardScreens.mails = new JSONObject[100];
        BoardScreens.mailListFresh = true;
    }
    
    // phase 0: enter, 1: update, 2: draw, 3: leave
    public static void updateState(final int phase) throws JSONException {
        if (0 == phase) {
            DrawUtil.initLayout(38);
            DrawUtil.resetLayout(38);
            GameState.listScroll = 0;
            BoardScreens.visibleRows = DrawUtil.getVisibleCount(38, 73);
            BoardScreens.selectedMail = -1;
            BoardScreens.unreadCount = 0;
            BoardScreens.loadState = 0;
            BoardScreens.unreadNoticePending = true;
            checkNetConnected(false, true);
            setListActive(false);
            // A count of exactly 100 means the array is at capacity and shows 3167. From 75
            // upwards, 3165 is shown instead.
            if (BoardScreens.WORLD_RANK == 100) {
                GameState.showMessage(3167);
            }
            else if (BoardScreens.WORLD_RANK >= 75) {
                GameState.showMessage(3165);
            }
            // A list that is no longer fresh is made active immediately on entry.
            if (!BoardScreens.mailListFresh) {
                setListActive(true);
            }
            // The scroll bar (element 73) appears only when there are more mails than visible
            // rows.
            DrawUtil.setVisible(38, 73, BoardScreens.WORLD_RANK > BoardScreens.visibleRows);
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
                        // entries shift left by one and WORLD_RANK drops, so every mail ends up
                        // removed. With 3 mails, j runs 2, 1, 0 and the count goes 2, 1, 0. Data
                        // is saved after each removal and once more afterwards.
                        for (int j = BoardScreens.WORLD_RANK - 1; j >= 0; --j) {
                            if (null != BoardScreens.mails[j]) {
                                BoardScreens.mails[j] = null;
                                int next = j + 1;
                                while (next < BoardScreens.mails.length && null != BoardScreens.mails[next]) {
                                    BoardScreens.mails[next - 1] = BoardScreens.mails[next];
                                    ++next;
                                }
                                --BoardScreens.WORLD_RANK;
                                BoardScreens.mails[BoardScreens.WORLD_RANK] = null;
                                new StringBuffer("++++++   DeleteMail +++++++").append(j);
                                GameState.saveData();
                            }
                        }
                    }
                    catch (Exception ex) {}
                    GameState.saveData();
                    BoardScreens.loadState = 0;
                    setListActive(true);
                }
                // Removing the result keys makes each popup answer handled once. The return skips
                // input and list updates for this frame.
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            DrawUtil.beginInput(38, GameState.uiLayer);
            // loadState 0 means the mail is not loaded yet. loadMail runs once per entry, and the
            // list counts as loaded even if it throws JSONException.
            if (0 == BoardScreens.loadState) {
                BoardScreens.selectedMail = -1;
                try {
                    loadMail();
                }
                catch (JSONException ex2) {}
                BoardScreens.loadState = 1;
            }
            else if (countUnreadMail() != 0 && BoardScreens.unreadNoticePending) {
                BoardScreens.unreadNoticePending = false;
            }
            final int event = ArrayFill.getTouchEvent();
            // Events 18, 5 and 11 act on the touched item. Event 19 leaves to state 5 only while
            // the layout is active.
            if (event != 18 && event != 5 && event != 11) {
                if (event == 19 && DrawUtil.isLayoutActive(DrawUtil.currentLayout)) {
                    GameState.changeState(5);
                    GameState.backState = 0;
                    if (null != GameState.touchedItem) {
                        DrawUtil.setElementState(DrawUtil.currentLayout, GameState.touchedItem.id, 0);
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
                        if (BoardScreens.WORLD_RANK != 0) {
                            // ask differently when an unclaimed bonus would be lost
                            int i = 0;
                            int hasBonus = 0;
                            while (i < BoardScreens.WORLD_RANK) {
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
                        if (GameState.listScroll + row < BoardScreens.WORLD_RANK) {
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
                            setListActive(true);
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
                            GameState.grantReward(rewardType, amount, new HashSet());
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("reward type", new int[] { rewardType });
                            jsonObject.put("reward amount", new int[] { amount });
                            jsonObject.put("title", GameState.getText(3422));
                            GameState.showPopup(GameState.createPopup(106, jsonObject), false);
                            if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 0) {
                                GameState.trackReward("253250", rewardType, amount);
                            }
                            else if (BoardScreens.mails[BoardScreens.selectedMail].getInt("mail_type") == 3) {
                                GameState.trackReward("279124", rewardType, amount);
                            }
                            else if (BoardScreens.mails[BoardScreens.selectedMail].has("mail_income_source")) {
                                GameState.trackIncome(BoardScreens.mails[BoardScreens.selectedMail].getString("mail_income_source"), "", rewardType, amount);
                            }
                            setListActive(true);
                        }
                    }
                    else if (GameState.touchedItem.id == 54 || GameState.touchedItem.id == 66) {
                    }
                    else if (GameState.touchedItem.id == 76) {
                        GameState.changeState(84);
                        GameState.backState = 34;
                    }
                    else if (GameState.touchedItem.id == 82) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(75);
                        GameState.backState = 36;
                    }
                    else if (GameState.touchedItem.id == 79) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeState(45);
                    }
                }
                if (null != GameState.touchedItem) {
                    DrawUtil.setElementState(DrawUtil.currentLayout, GameState.touchedItem.id, 0);
                }
            }
            // Scroll deltas apply only once dragging stops. maxScroll is floored at 0, so a list
            // shorter than the view cannot scroll. With 10 mails and 6 rows, listScroll stays
            // within 0 to 4.
            if (DrawUtil.isScrollable(38, 73)) {
                final int scrollDelta = DrawUtil.getScrollDelta(38, 73);
                int maxScroll = BoardScreens.WORLD_RANK - BoardScreens.visibleRows;
                if (DrawUtil.isDragging(38, 73)) {
                    AudioPlayer.startScrollSound();
                }
                else {
                    AudioPlayer.stopScrollSound();
                    if (scrollDelta != 0) {
                        DrawUtil.resetScrollDelta(38, 73);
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
                DrawUtil.setVisible(38, 38 + i, i < BoardScreens.WORLD_RANK && 0 != BoardScreens.loadState);
            }
            // The unread count is rebuilt every frame from mail_state rather than kept
            // incrementally.
            BoardScreens.unreadCount = 0;
            for (int i = 0; i < BoardScreens.WORLD_RANK; ++i) {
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
                setBonusPanel(false);
                setPanelToggles(false, false);
            }
            else if (1 == BoardScreens.loadState) {
                setSlotToggles(false, false);
                setBonusPanel(false);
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
                    setBonusPanel(false);
                    setPanelToggles(false, false);
                }
            }
            DrawUtil.endInput(38, GameState.uiLayer);
            DrawUtil.setVisible(38, 37, BoardScreens.WORLD_RANK == 0);
        }
        if (2 == phase) {
            DrawUtil.drawLayout(38);
            // The pending-request badge and its number are drawn only when the count is nonzero.
            final int pendingRequests = countPendingRequests();
            if (0 != pendingRequests) {
                DrawUtil.drawElement(DrawUtil.currentLayout, 87, 0, 0);
                DrawUtil.drawText(new StringBuffer().append(pendingRequests).toString(), DrawUtil.currentLayout, 88);
            }
            String[] array = null;
            // Language 17 takes the counts in reverse order: total first, then unread.
            if (17 == GameState.language) {
                array = new String[] { new StringBuffer().append(BoardScreens.WORLD_RANK).toString(), new StringBuffer().append(BoardScreens.unreadCount).toString() };
            }
            else {
                array = new String[] { new StringBuffer().append(BoardScreens.unreadCount).toString(), new StringBuffer().append(BoardScreens.WORLD_RANK).toString() };
            }
            final String title = GameState.formatText(GameState.getText(2329), array);
            // The counter label (element 15) is placed 10 pixels beside label 16, using that
            // label's measured text width.
            final int width = DrawUtil.textWidth(DrawUtil.getProperty(38, 16, 5), GameState.getText(DrawUtil.getProperty(38, 16, 6)));
            final short baseX = DrawUtil.getProperty(38, 16, 2);
            // place the counter left of the label for language 17, right of it otherwise
            DrawUtil.setProperty(38, 15, 2, (17 == GameState.language) ? (baseX - width - 10) : (baseX + width + 10));
            DrawUtil.drawLabel(title, 38, 15, 0);
            // Before loading, a loading animation is drawn instead of the list.
            if (0 == BoardScreens.loadState) {
                DrawUtil.drawElement(38, 70, 0, 0);
                DrawUtil.drawAnimated(38, 69);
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
            DrawUtil.drawWrappedText(s, 38, 48, 0, 0);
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
                    DrawUtil.setProperty(38, 52, 5, GameState.rewardSpriteId(bonusType));
                    DrawUtil.setProperty(38, 52, 6, GameState.rewardFrameId(bonusType));
                    DrawUtil.drawElement(38, 52, 0, 0);
                    DrawUtil.drawAnimated(38, 50);
                    DrawUtil.drawLabel(GameState.formatNumber(bonus), 38, 51, 0);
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
        if (GameState.isLeaderboardRequest(result) && AbilityScreen.profile != null && AbilityScreen.getScore() > 0) {
            result = GameState.submitLeaderboardScore("RF18_FRIEND_LB", AbilityScreen.getPlayerId(), AbilityScreen.getScore(), new String[] { "teamName", AbilityScreen.getTeamName(), "flag", bytesToString(new byte[] { AbilityScreen.profileData[10], AbilityScreen.profileData[11], AbilityScreen.profileData[12], AbilityScreen.profileData[13], AbilityScreen.profileData[14] }) });
        }
        return result;
    }
}
