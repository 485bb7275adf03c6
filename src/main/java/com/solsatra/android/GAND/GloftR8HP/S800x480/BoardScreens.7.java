package com.solsatra.android.GAND.GloftR8HP.S800x480;
import org.json.JSONException;
import org.json.JSONObject;

// Friend-request inbox screen.
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {

    static String selectedCredential;
    private static int selectedIndex;
    
    static byte[] pendingBytes;
    
    private static JSONObject[] friendRequests;
    public static int requestCount;
    private static int lastListFetchTime;
    private static boolean awaitingCredential;
    private static int pageSize;

    // mode 0: enter, 1: update, 2: draw, 3: leave
    public static void handleFriendRequests(final int mode) throws JSONException {
        if (mode == 0) {
            Painter.loadLayout(39);
            Painter.setVisible(39, true);
            GameState.screenOpenTime = (int)Platform.getTimestamp();
            if (!GameState.isConnected()) {
                GameState.showMessage(2376);
            }
            // requestCount holds the number of visible rows in list 42, not the number of
            // requests.
            requestCount = Painter.getVisibleRows(39, 42);
            GameState.listScroll = 0;
            // A cleared fetch time makes entering drop the cached list, unless a load is already
            // running.
            if (lastListFetchTime == 0) {
                if (!GameState.isLoading) {
                    friendRequests = null;
                }
            }
            GameState.queueRequest(5);
            awaitingCredential = false;
            selectedCredential = null;
            // Only requests kept from an earlier visit are checked here; a list dropped above is
            // skipped.
            for (int i = 0; friendRequests != null && i < friendRequests.length; ++i) {
                final String s = friendRequests[i].getJSONObject("requester").getString("credential");
                if (GameState.friendCredentials.has(s) || (FormationScreen.credentialStates.has(s) && FormationScreen.credentialStates.getInt(s) == 0)) {
                    // A request whose requester is already a friend, or whose credential state is
                    // 0, gets a type 2 reply sent once. The local _type 2 keeps it from being sent
                    // again on later entries while the same array is kept.
                    if (!friendRequests[i].has("_type") || friendRequests[i].getInt("_type") != 2) {
                        final String id = friendRequests[i].getString("id");
                        GameState.sendRequest(2, new JSONObject().put("id", id).put("_type", 2));
                        friendRequests[i].put("_type", 2);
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
                    GameState.changeScreen(5);
                    GameState.pendingTab = 0;
                }
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
                return;
            }
            Painter.handleTouch(39, GameState.touchEvent);
            GameState.processInput(39);
            if (awaitingCredential) {
                // While the profile request runs, the result is polled each frame. If loading has
                // stopped and no data arrived, the popup text depends on whether the connection is
                // still up.
                if (GameState.isLoading || GameState.profileData != null) {
                    if ((pendingBytes = GameState.profileData) != null) {
                        GameState.changeScreen(83);
                        selectedIndex = -1;
                        awaitingCredential = false;
                    }
                }
                else {
                    GameState.showPopup(10, 62, 63, true, true, null, GameState.getString(GameState.isConnected() ? 414 : 2376));
                    selectedIndex = -1;
                    awaitingCredential = false;
                    HitArea.unhighlightAll();
                }
            }
            // Any failed response code other than 404 shows the generic error message.
            if (!GameState.isLoading && !GameState.isSuccessCode(GameState.getLastResponseCode()) && GameState.getLastResponseCode() != 404) {
                GameState.showMessage(414);
            }
            if (GameState.pressedButton != null && GameState.pressedButton.action == 1) {
                if (GameState.pressedButton.buttonId >= 16 && GameState.pressedButton.buttonId <= 20) {
                    // heldButton packs column and visible row into one number: 0-4 for the row
                    // buttons 16-20, 10-14 for 31-35 and 20-24 for 37-41. For example, button 33
                    // gives 12, which is column 10 and row 2. The draw pass compares it with j -
                    // listScroll plus 0, 10 or 20.
                    FormationScreen.heldButton = GameState.pressedButton.buttonId - 16;
                }
                else if (GameState.pressedButton.buttonId >= 31 && GameState.pressedButton.buttonId <= 35) {
                    FormationScreen.heldButton = GameState.pressedButton.buttonId - 31 + 10;
                }
                else if (GameState.pressedButton.buttonId >= 37 && GameState.pressedButton.buttonId <= 41) {
                    FormationScreen.heldButton = GameState.pressedButton.buttonId - 37 + 20;
                }
                else {
                    FormationScreen.heldButton = -1;
                }
            }
            else {
                FormationScreen.heldButton = -1;
            }
            switch (Platform.getEvent()) {
                case 5:
                case 11:
                case 18: {
                    // These events are expected to come with pressedButton set; it is dereferenced
                    // without a check.
                    if (GameState.pressedButton.buttonId == 11) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        // The array is indexed like the request list. Only requests without _type
                        // get their requester_credential; all other slots stay null.
                        final String[] array = new String[friendRequests.length];
                        for (int i = 0; i < friendRequests.length; ++i) {
                            if (!friendRequests[i].has("_type")) {
                                final String id2 = friendRequests[i].getString("id");
                                array[i] = friendRequests[i].getString("requester_credential");
                                GameState.sendRequest(2, new JSONObject().put("id", id2).put("_type", 2));
                                // The local marker 3 hides the row's buttons at once. The server
                                // reply later either keeps it or turns it into 4.
                                friendRequests[i].put("_type", 3);
                                // Resetting lastListFetchTime makes the next enter drop the cached
                                // list when nothing is loading.
                                lastListFetchTime = 0;
                            }
                        }
                        GameState.sendNotifications(array, "", GameState.getText(2554, false), "0", "", "PN_CALLBACK_15", "friend");
                        GameState.commitInvites();
                    }
                    else if (GameState.pressedButton.buttonId == 13) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        for (int j = 0; j < friendRequests.length; ++j) {
                            if (!friendRequests[j].has("_type")) {
                                final String id3 = friendRequests[j].getString("id");
                                GameState.sendRequest(2, new JSONObject().put("id", id3).put("_type", 1));
                                friendRequests[j].put("_type", 3);
                                lastListFetchTime = 0;
                            }
                        }
                        Painter.transitionTimer = 10;
                    }
                    else if (GameState.pressedButton.buttonId >= 16 && GameState.pressedButton.buttonId <= 20) {
                        final int n = GameState.pressedButton.buttonId - 16 + GameState.listScroll;
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        final String string2 = friendRequests[n].getJSONObject("requester").getString("credential");
                        selectedIndex = n;
                        // profileData is cleared before the request, so a non-null value later can
                        // only come from this reply.
                        GameState.profileData = null;
                        selectedCredential = string2;
                        GameState.sendRequest(12, new JSONObject().put("Credential", selectedCredential));
                        HitArea.highlightAll();
                        awaitingCredential = true;
                    }
                    else if (GameState.pressedButton.buttonId >= 31 && GameState.pressedButton.buttonId <= 35) {
                        final int k = GameState.pressedButton.buttonId - 31 + GameState.listScroll;
                        if (!friendRequests[k].has("_type")) {
                            if (!GameState.isConnected()) {
                                GameState.showMessage(2376);
                                return;
                            }
                            final String id4 = friendRequests[k].getString("id");
                            final String string3 = friendRequests[k].getString("requester_credential");
                            GameState.sendRequest(2, new JSONObject().put("id", id4).put("_type", 2));
                            friendRequests[k].put("_type", 3);
                            lastListFetchTime = 0;
                            GameState.sendNotification(string3, "", GameState.getText(2554, false), "0", "", "PN_CALLBACK_15", "friend");
                        }
                    }
                    else if (GameState.pressedButton.buttonId >= 37 && GameState.pressedButton.buttonId <= 41) {
                        final int l = GameState.pressedButton.buttonId - 37 + GameState.listScroll;
                        if (!friendRequests[l].has("_type")) {
                            if (!GameState.isConnected()) {
                                GameState.showMessage(2376);
                                return;
                            }
                            final String id5 = friendRequests[l].getString("id");
                            GameState.sendRequest(2, new JSONObject().put("id", id5).put("_type", 1));
                            friendRequests[l].put("_type", 3);
                            lastListFetchTime = 0;
                        }
                    }
                    else if (GameState.pressedButton.buttonId == 52) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeScreen(45);
                    }
                    else if (GameState.pressedButton.buttonId == 49) {
                        if (!GameState.isConnected()) {
                            GameState.showMessage(2376);
                            return;
                        }
                        GameState.changeScreen(84);
                        GameState.pendingTab = 34;
                    }
                    else if (GameState.pressedButton.buttonId == 58) {
                        GameState.changeScreen(82);
                    }
                    // The pressed button is reset after any handled tap, including ids that match
                    // no branch.
                    Painter.setButtonState(39, GameState.pressedButton.buttonId, 0);
                    break;
                }
                case 19: {
                    if (Painter.isClosePressed(39)) {
                        GameState.changeScreen(5);
                        GameState.pendingTab = 0;
                        if (GameState.pressedButton != null) {
                            Painter.setButtonState(39, GameState.pressedButton.buttonId, 0);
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
                if (friendRequests != null && friendRequests.length > requestCount) {
                    Painter.setScrollEnabled(39, 42, true);
                }
                else {
                    Painter.setScrollEnabled(39, 42, false);
                }
                if (Painter.isScrolling(39, 42)) {
                    final int cD = Painter.getScrollDelta(39, 42);
                    if (Painter.isDragging(39, 42)) {
                        HitArea.highlightAll();
                    }
                    else {
                        if (cD != 0) {
                            Painter.resetScroll(39, 42);
                            // The drag delta is applied only once the drag ends. The result is
                            // clamped to 0..max(0, length - visible rows); for example, 12
                            // requests with 5 visible rows give 0..7.
                            GameState.listScroll += cD;
                            GameState.listScroll = GameState.clamp(GameState.listScroll, 0, MathUtil.max(0, friendRequests.length - requestCount));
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
            while (friendRequests != null && friendRequests.length > i) {
                // A 4 marker is cleared back to pending, so that row shows its action buttons
                // again. If any was found, the error message is shown and every 3 ("sent,
                // waiting") marker is cleared too, reopening those rows.
                if (friendRequests[i].has("_type") && friendRequests[i].getInt("_type") == 4) {
                    friendRequests[i].remove("_type");
                    n2 = 1;
                }
                ++i;
            }
            if (n2 != 0) {
                GameState.showMessage(414);
                int n3 = 0;
                while (friendRequests != null && friendRequests.length > n3) {
                    if (friendRequests[n3].has("_type") && friendRequests[n3].getInt("_type") == 3) {
                        friendRequests[n3].remove("_type");
                    }
                    ++n3;
                }
            }
        }
        if (mode == 2) {
            Painter.drawLayout(39);
            final int countUnreadMail = countUnreadMail();
            if (countUnreadMail != 0) {
                Painter.drawElement(Painter.currentLayer, 60, 0, 0);
                Painter.drawText(new StringBuffer().append(countUnreadMail).toString(), Painter.currentLayer, 61);
            }
            if (friendRequests == null || friendRequests.length == 0) {
                if (GameState.isLoading) {
                    Painter.drawElement(39, 45, 0, 0);
                    Painter.drawLabel(39, 46);
                }
                else {
                    Painter.drawLabel(39, 47);
                }
            }
            else {
                Painter.updateScroll(39, 42);
                final int i = Painter.getScrollOffset(39, 42);
                final int cB = Painter.getRowHeight(39, 42);
                // n4 is the sub-row pixel offset of the scroll. It is zeroed at the top and bottom
                // limits so the list can't be dragged past its first or last row.
                int n4 = i % cB;
                final int cD2 = Painter.getScrollDelta(39, 42);
                final int n5 = GameState.listScroll + cD2;
                int n2 = (friendRequests != null) ? (friendRequests.length - requestCount) : 0;
                if (n2 < 0) {
                    n2 = 0;
                }
                if ((n5 <= 0 && n4 > 0) || (n5 >= n2 && n4 < 0)) {
                    n4 = 0;
                }
                final int v = GameState.clamp(n5, 0, n2);
                for (int j = 0; friendRequests != null && j < friendRequests.length; ++j) {
                    // Row y offset. For example, with rowHeight 80, v 3 and n4 20, row 4 sits at
                    // 100. Row 2 sits at -60 and is still drawn because it is partly visible; rows
                    // at requestCount*80 or lower are skipped.
                    final int n6 = (j - v) * cB + n4;
                    final JSONObject jsonObject = friendRequests[j];
                    if (n6 > -cB && n6 < requestCount * cB) {
                        final short n3 = Painter.getElementParam(39, 14, 2);
                        final int n7 = Painter.getElementParam(39, 14, 3) + n6;
                        int showActions = 1;
                        // The held highlight uses GameState.listScroll, not the clamped scroll v
                        // used for placement.
                        if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll) {
                            Painter.sprites[2].drawFrame(741, n3, n7);
                        }
                        else {
                            Painter.sprites[2].drawFrame(740, n3, n7);
                        }
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("requester");
                        final String string4 = jsonObject2.getString("credential");
                        String string5 = jsonObject2.getString("name");
                        // The name is blanked when it equals the credential or contains it past
                        // position 20, so the credential isn't shown twice.
                        if (string4.equals(string5) || string5.indexOf(string4) > 20) {
                            string5 = "";
                        }
                        Painter.drawRowText(string5, 39, 21, n6);
                        GameState.drawCredential(string4, 39, 22, 23, n6, 60);
                        // Any _type value from 1 to 4 replaces the accept/decline buttons with a
                        // status text.
                        if (jsonObject.has("_type")) {
                            switch (jsonObject.getInt("_type")) {
                                case 1: {
                                    Painter.drawElement(39, 24, 0, n6);
                                    Painter.drawRowText(GameState.getString(3437), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 2: {
                                    Painter.drawElement(39, 24, 0, n6);
                                    Painter.drawRowText(GameState.getString(2671), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 3: {
                                    Painter.drawElement(39, 26, 0, n6);
                                    Painter.drawRowText(GameState.getString(362), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                                case 4: {
                                    Painter.drawRowText(GameState.getString(414), 39, 25, n6);
                                    showActions = 0;
                                    break;
                                }
                            }
                        }
                        // The row whose profile is being fetched gets an extra marker element.
                        if (awaitingCredential && selectedIndex == j) {
                            Painter.drawElement(39, 15, 0, n6);
                        }
                        if (showActions != 0) {
                            Painter.getElementParam(39, 14, 2);
                            Painter.getElementParam(39, 14, 3);
                            final short n10 = Painter.getElementParam(39, 30, 2);
                            final int n11 = Painter.getElementParam(39, 30, 3) + n6;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll + 10) {
                                Painter.sprites[2].drawFrame(479, n10, n11);
                            }
                            else {
                                Painter.sprites[2].drawFrame(478, n10, n11);
                            }
                            final short n12 = Painter.getElementParam(39, 36, 2);
                            final int n13 = Painter.getElementParam(39, 36, 3) + n6;
                            if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == j - GameState.listScroll + 20) {
                                Painter.sprites[2].drawFrame(477, n12, n13);
                            }
                            else {
                                Painter.sprites[2].drawFrame(476, n12, n13);
                            }
                        }
                    }
                }
                // The full-screen clip is restored before the scroll arrows and overlay are drawn.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
            // Arrows are shown only when the list is longer than pageSize. At the top only element
            // 43 is drawn, at the end only 44, and in between both.
            if (friendRequests != null && friendRequests.length > pageSize) {
                if (GameState.listScroll <= 0) {
                    Painter.drawElement(39, 43, 0, 0);
                }
                else if (GameState.listScroll >= friendRequests.length - pageSize) {
                    Painter.drawElement(39, 44, 0, 0);
                }
                else {
                    Painter.drawElement(39, 43, 0, 0);
                    Painter.drawElement(39, 44, 0, 0);
                }
            }
            GameState.drawOverlay(39, 10);
        }
        if (mode == 3) {
            // pendingTab is set by the close path (0) or button 49 (34) before the screen changes.
            GameState.activeTab = GameState.pendingTab;
        }
    }

}
