package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match summary screen (layout 18) and match event list (layout 105), each run as numbered stages
 * that share static state.
 */
public final class FormationScreen implements CheatStrings, com.solsatra.android.GAND.GloftR8HP.S800x480.GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
    public static GameState gameController;
    
    // Stage 0 sets the match screen up, stage 1 updates it, stage 2 paints it.
    public static void runMatchStage(final int stage) throws JSONException {
        // Host and guest use different button and item ids; the defaults here are the host's
        // buttons.
        int firstButton = 88;
        int secondButton = 89;
        int challengeItem;
        int popupItem;
        if (!GameState.isHost) {
            firstButton = 86;
            secondButton = 87;
            challengeItem = 16;
            popupItem = 13;
        }
        else {
            challengeItem = 12;
            popupItem = 9;
        }
        if (stage == 0) {
            if (GameState.gameMode == 8) {
                ArenaManager.resetArena();
                ArenaManager.loadArena();
            }
            Painter.loadLayout(18);
            for (int i = 71; i <= 78; ++i) {
                Painter.setVisible(18, i, GameState.gameMode != 8);
            }
            // These parameters are set before initLayout so the layout starts with them.
            if (GameState.layoutVariant == 17) {
                Painter.setParam(18, 86, 6, 335);
                Painter.setParam(18, 88, 6, 336);
            }
            Painter.initLayout(18);
            GameState.resetMenu();
            GameState.setPopupButtons(new int[] { 86, 87, 88, 89 });
            if (AbilityScreen.spectating) {
                for (int j = 9; j <= 16; ++j) {
                    Painter.setVisible(18, j, false);
                }
            }
            else {
                BoardScreens.setupButtons(18, 9, 13);
                // Flag 3 is set right after the popup, so this warning shows at most once while
                // the flag stays set.
                if (GameState.gameMode == 4 && GameState.onlineState != 16 && !GameState.isPopupOpen() && GameState.opponentName != null && BoardScreens.shouldWarn(popupItem, GameState.opponentName) && !GameState.getFlag(3)) {
                    GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(3009));
                    GameState.setFlag(3, true);
                }
            }
            for (int k = 90; k <= 92; ++k) {
                Painter.setVisible(18, k, false);
            }
            if (FormationScreen.busy) {
                for (int l = 71; l <= 78; ++l) {
                    Painter.setVisible(18, l, false);
                }
            }
            if (!FormationScreen.busy && GameFlags.connectionType == 2) {
                final int state = Board.players[0].state;
                int warningType = 0;
                // A disconnect gives 2 and lag adds 1, so 1 means lag only, 2 disconnect only and
                // 3 both. Both counters are cleared whether or not a message was sent.
                if (AbilityScreen.disconnectCount > 0) {
                    warningType = 2;
                }
                if (AbilityScreen.lagCount > 0) {
                    ++warningType;
                }
                if (warningType > 0) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("match warning type", warningType);
                    GameState.sendMessage(GameState.createMessage(134, jsonObject), false);
                }
                AbilityScreen.disconnectCount = 0;
                AbilityScreen.lagCount = 0;
            }
            GameState.updateNotifications();
            buildGoalEvents();
            // Nine or fewer events fit without scrolling, so item 24 is hidden.
            if (FormationScreen.eventCount <= 9) {
                Painter.setVisible(17, 24, false);
            }
        }
        if (stage == 1) {
            // A popup answer is consumed first; nothing else is updated in that frame.
            if (GameState.popupResult != null && GameState.popupResult.has("pop_result")) {
                // The text id is read before it is removed. 414 and 2376 are the texts this screen
                // passes to showPopup, and answering either one leaves for state 5.
                final int optInt = GameState.popupResult.optInt("pop_text_id", -1);
                GameState.popupResult.remove("pop_result");
                if (GameState.popupResult.has("pop_text_id")) {
                    GameState.popupResult.remove("pop_text_id");
                    if (optInt == 414 || optInt == 2376) {
                        GameState.changeState(5);
                    }
                }
                // A frame that consumes a popup answer skips all other updates.
                return;
            }
            Painter.updateLayout(18, GameState.frameTime);
            // Once a result is ready items 71 to 78 are hidden; until then items 79 to 83 are
            // hidden.
            if (LookupTables2.resultReady) {
                for (int i = 71; i <= 78; ++i) {
                    Painter.setVisible(18, i, false);
                }
            }
            else {
                for (int i = 79; i <= 83; ++i) {
                    Painter.setVisible(18, i, false);
                }
            }
            GameState.updateScreen(18);
            if (GameState.onlineState == 16) {
                FormationScreen.gameController.refreshConnection();
            }
            int touchState = Platform.getTouchState();
            if (touchState == 18 || touchState == 5 || touchState == 11) {
                if (GameState.touch.itemId == 70) {
                    handleMenuButton();
                }
                else if (GameState.touch.itemId == 77 || GameState.touch.itemId == 82) {
                    GameState.changeState(19);
                }
                else if (GameState.touch.itemId == challengeItem) {
                    if (!GameState.canChallenge()) {
                        GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(2376));
                    }
                    else {
                        BoardScreens.challenge(GameState.opponentName);
                    }
                }
                // The touched item returns to state 0 whether or not it was handled.
                Painter.setItemState(Painter.currentLayer, GameState.touch.itemId, 0);
            }
            if (!AbilityScreen.spectating && GameState.gameMode == 4 && GameState.onlineState != 16 && GameState.opponentName != null && BoardScreens.hasLeft(GameState.opponentName)) {
                GameState.showPopup(popupItem, firstButton, secondButton, true, true, null, GameState.getText(414));
            }
            if (GameState.hasPendingUpdate()) {
                GameState.needsRefresh = true;
            }
            final boolean needsRefresh = GameState.needsRefresh;
            final int scrollDelta = Painter.getScrollDelta(18, 54);
            if (!Painter.isScrolling(18, 54) && scrollDelta != 0) {
                Painter.resetScrollDelta(18, 54);
                GameState.scrollOffset += scrollDelta;
                // The list shows nine rows, so the offset is limited to eventCount - 9. The offset
                // only changes once the scroll gesture has stopped.
                GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, FormationScreen.eventCount - 9);
                // With nine or fewer events the upper bound eventCount - 9 is zero or negative (5
                // events give -4), so the offset is floored at 0 afterwards.
                GameState.scrollOffset = ((GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset);
            }
            // scrollLimit is eventCount - 9 but never below 0; 14 events give 5.
            if (FormationScreen.eventCount <= 9) {
                GameState.scrollLimit = 0;
            }
            else {
                GameState.scrollLimit = FormationScreen.eventCount - 9;
            }
            if (AbilityScreen.spectating) {
                for (int i = 9; i <= 16; ++i) {
                    Painter.setVisible(18, i, false);
                }
            }
        }
        if (stage == 2) {
            Painter.paintLayout(18);
            // Marker size is twice the scale plus 50, so scale 2 gives 54. Sides are 0 and 1, so 1
            // - localSide is the opponent.
            drawMarker(GameState.getTeamIcon(Board.localSide), 18, 4, (ScreenMetrics.scale << 1) + 50);
            drawMarker(GameState.getTeamIcon(1 - Board.localSide), 18, 5, (ScreenMetrics.scale << 1) + 50);
            Painter.setText(GameState.teamNames[Board.localSide], 18, 6);
            Painter.setText(GameState.teamNames[1 - Board.localSide], 18, 7);
            if ((GameState.gameMode == 4 || GameState.gameMode == 7 || GameState.gameMode == 2 || GameState.gameMode == 3) && GameState.onlineState != 16) {
                // Item 2 always shows the host's name and item 3 the guest's.
                GameState.drawName(GameState.isHost ? GameState.localPlayer.getName().toString() : GameState.opponentName, 18, 2, 2, 0, 60);
                GameState.drawName(GameState.isHost ? GameState.opponentName : GameState.localPlayer.getName().toString(), 18, 3, 3, 0, 60);
            }
            Painter.setText(formatPair(Board.homeTeam.goals.getValue(), Board.awayTeam.goals.getValue()), 18, 8);
            if (!FormationScreen.busy) {
                // Stat n for the local side goes to item 26 + 3n and for the other side to the
                // item just below it. For example, stat 8 uses items 50 and 49.
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][0]).toString(), 18, 26);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][0]).toString(), 18, 25);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][1]).toString(), 18, 29);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][1]).toString(), 18, 28);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][2]).toString(), 18, 32);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][2]).toString(), 18, 31);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][3]).toString(), 18, 35);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][3]).toString(), 18, 34);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][4]).toString(), 18, 38);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][4]).toString(), 18, 37);
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][5]).toString(), 18, 41);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][5]).toString(), 18, 40);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][6]).toString(), 18, 44);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][6]).toString(), 18, 43);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.localSide][7]).toString(), 18, 47);
                Painter.setText(new StringBuffer().append(GameState.matchStats[Board.otherSide][7]).toString(), 18, 46);
                Painter.setText(GameState.formatStat(new StringBuffer().append(GameState.matchStats[Board.localSide][8]).toString()), 18, 50);
                Painter.setText(GameState.formatStat(new StringBuffer().append(GameState.matchStats[Board.otherSide][8]).toString()), 18, 49);
            }
            else {
                // While busy, items 90 to 92 are painted in place of the stats.
                Painter.paintItem(18, 90, 0, 0, true);
                Painter.paintItem(18, 91, 0, 0, true);
                Painter.paintItem(18, 92, 0, 0, true);
            }
            renderMatchEvents();
            if (!AbilityScreen.spectating) {
                GameState.drawPopup(18, popupItem);
            }
            // In mode 8 items 71 to 78 stay hidden whatever stage 1 chose.
            if (GameState.gameMode == 8) {
                for (int i = 71; i <= 78; ++i) {
                    Painter.setVisible(18, i, false);
                }
            }
        }
    }
    
    /**
     * The per-event arrays are sized to the event count in runEventStage stage 0 and indexed by
     * event position.
     */
    private static boolean[] eventVisible;
    private static boolean[] eventSoundPlayed;
    private static boolean[] goalCounted;
    private static boolean[] eventSkipped;
    private static int[] eventIconIds;
    private static int shownEventCount;
    private static int goalSlot;
    private static int eventInterval;
    private static int eventCount;
    private static int statTotal;
    private static int tickCounter;
    private static int homeScore;
    private static int awayScore;
    private static boolean eventsFinished;
    private static boolean matchSkipped;
    private static boolean finalScorePending;
    public static boolean busy;
    
    // Stage 0 sets the event list up, 3 resets the running score, 1 updates and 2 paints.
    public static void runEventStage(final int stage) {
        if (stage == 0) {
            Painter.loadLayout(105);
            Painter.initLayout(105);
            GameState.scrollOffset = 0;
            // Several terms cancel: matchStats[s][1] and matchReport.stats[s][0] are each added
            // once and subtracted once. What is left is report stats 15 and 16, matchStats 0 and
            // 2, and extraStats 0, each summed over both sides.
            FormationScreen.statTotal = LookupTables2.matchReport.stats[0][0] + LookupTables2.matchReport.stats[1][0] + LookupTables2.matchReport.stats[0][15] + LookupTables2.matchReport.stats[1][15] + LookupTables2.matchReport.stats[0][16] + LookupTables2.matchReport.stats[1][16] + GameState.matchStats[0][0] - GameState.matchStats[0][1] + GameState.matchStats[1][0] - GameState.matchStats[1][1] + GameState.matchStats[0][1] - LookupTables2.matchReport.stats[0][0] + GameState.matchStats[1][1] - LookupTables2.matchReport.stats[1][0] + GameState.matchStats[0][2] + GameState.matchStats[1][2] + LookupTables2.extraStats[0][0] + LookupTables2.extraStats[1][0];
            FormationScreen.shownEventCount = 0;
            FormationScreen.eventInterval = 30;
            if (GameState.soundVolume != 0) {
                // The event list plays channels 2 and 3 at 85 percent; soundVolume 10 gives 85.
                // Stage 3 sets them back to the full level, where 10 gives 100.
                final int volume = GameState.soundVolume * 85 / 10;
                if (GameState.isChannelActive(2)) {
                    GameState.setChannelVolume(2, volume);
                }
                if (GameState.isChannelActive(3)) {
                    GameState.setChannelVolume(3, volume);
                }
            }
            // Item 18 is hidden when the total is six or less.
            if (FormationScreen.statTotal <= 6) {
                Painter.setVisible(105, 18, false);
            }
            if (LookupTables2.matchReport != null) {
                final JSONObject[] events = LookupTables2.matchReport.getEvents();
                FormationScreen.eventIconIds = new int[events.length];
                for (int i = 0; i < events.length; ++i) {
                    final JSONObject jsonObject = events[i];
                    // The first null entry ends the loop, and later slots keep id 0.
                    if (jsonObject == null) {
                        break;
                    }
                    // Each event type picks a random text from its own range.
                    try {
                        if (jsonObject.get("displayStatus").equals((Object)"GOAL")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3280, 3284);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"RED")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3309, 3310);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"YELLOW")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3302, 3308);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"SHOT_OFF_TARGET")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3285, 3291);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"SHOT_ON_TARGET")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3292, 3301);
                            // Ids 3292 and 3296 are never kept; they are moved to 3293 and 3297.
                            if (FormationScreen.eventIconIds[i] == 3292 || FormationScreen.eventIconIds[i] == 3296) {
                                final int[] eventIconIds = FormationScreen.eventIconIds;
                                final int index = i;
                                ++eventIconIds[index];
                            }
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"CORNER")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3311, 3315);
                        }
                        else if (jsonObject.get("displayStatus").equals((Object)"RANDOM_EVENT")) {
                            FormationScreen.eventIconIds[i] = GameState.randomBetween(3321, 3339);
                        }
                    }
                    catch (Exception ex) {}
                }
            }
            final JSONObject[] events = LookupTables2.matchReport.getEvents();
            FormationScreen.eventVisible = new boolean[events.length];
            FormationScreen.eventSoundPlayed = new boolean[events.length];
            for (int j = 0; j < FormationScreen.eventVisible.length; ++j) {
                FormationScreen.eventVisible[j] = false;
                FormationScreen.eventSoundPlayed[j] = false;
            }
            // There is one slot per goal in the final score, so 2-1 gives three slots.
            FormationScreen.goalCounted = new boolean[Board.homeTeam.goals.getValue() + Board.awayTeam.goals.getValue()];
            FormationScreen.goalSlot = 0;
            for (int k = 0; k < FormationScreen.goalCounted.length; ++k) {
                FormationScreen.goalCounted[k] = false;
            }
            FormationScreen.eventSkipped = new boolean[events.length];
            for (int l = 0; l < FormationScreen.eventSkipped.length; ++l) {
                FormationScreen.eventSkipped[l] = false;
            }
            Painter.setVisible(105, 4, false);
            Painter.setVisible(105, 5, false);
            GameState.playSound(8);
        }
        // Resets the running score and skip state and restores the channel volume lowered in stage
        // 0.
        if (stage == 3) {
            FormationScreen.eventsFinished = false;
            FormationScreen.matchSkipped = false;
            FormationScreen.finalScorePending = false;
            FormationScreen.homeScore = 0;
            FormationScreen.awayScore = 0;
            if (GameState.soundVolume != 0) {
                final int volume = GameState.soundVolume * 100 / 10;
                if (GameState.isChannelActive(2)) {
                    GameState.setChannelVolume(2, volume);
                }
                if (GameState.isChannelActive(3)) {
                    GameState.setChannelVolume(3, volume);
                }
            }
        }
        if (stage == 1) {
            Painter.updateLayout(105, GameState.frameTime);
            int scrollDelta = Painter.getScrollDelta(105, 18);
            if (!Painter.isScrolling(105, 18)) {
                if (scrollDelta != 0) {
                    Painter.resetScrollDelta(105, 18);
                    GameState.scrollOffset += scrollDelta;
                    if (FormationScreen.eventsFinished) {
                        // While events are still being revealed the offset may only reach the
                        // newest six rows, shownEventCount - 6. Once finished, the whole list is
                        // reachable.
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, LookupTables2.matchReport.getEvents().length - 6);
                    }
                    else {
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, FormationScreen.shownEventCount - 6);
                    }
                    GameState.scrollOffset = ((GameState.scrollOffset < 0) ? 0 : GameState.scrollOffset);
                }
                else if (FormationScreen.shownEventCount >= 6) {
                    // Follow the newest event while the list is still being revealed.
                    if (FormationScreen.tickCounter > FormationScreen.eventInterval && !FormationScreen.eventsFinished) {
                        ++GameState.scrollOffset;
                    }
                    if (FormationScreen.eventsFinished) {
                        GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, LookupTables2.matchReport.getEvents().length - 6);
                    }
                }
            }
            GameState.scrollLimit = LookupTables2.matchReport.getEvents().length - 6;
            final int touchState = Platform.getTouchState();
            if (touchState == 18 || touchState == 5 || touchState == 11) {
                if (GameState.touch.itemId == 5) {
                    GameState.changeState(18);
                }
                else if (GameState.touch.itemId == 7) {
                    // Skipping jumps to the last six rows and hides the skip controls.
                    FormationScreen.matchSkipped = true;
                    GameState.scrollOffset = LookupTables2.matchReport.getEvents().length - 6;
                    Painter.setVisible(105, 7, false);
                    Painter.setVisible(105, 6, false);
                    Painter.setVisible(105, 8, false);
                }
                Painter.setItemState(Painter.currentLayer, GameState.touch.itemId, 0);
            }
            // Reveal one more event each time the interval has passed.
            if (FormationScreen.tickCounter > FormationScreen.eventInterval && !FormationScreen.matchSkipped) {
                if (FormationScreen.shownEventCount < FormationScreen.eventVisible.length) {
                    FormationScreen.eventVisible[FormationScreen.shownEventCount] = true;
                    ++FormationScreen.shownEventCount;
                    FormationScreen.tickCounter = 0;
                }
                else {
                    FormationScreen.eventsFinished = true;
                    FormationScreen.eventInterval = 100;
                }
            }
            if (FormationScreen.eventsFinished) {
                Painter.setVisible(105, 7, false);
                Painter.setVisible(105, 6, false);
                Painter.setVisible(105, 8, false);
                Painter.setVisible(105, 4, true);
                Painter.setVisible(105, 5, true);
                // Item 29 is hidden on frames 0 to 10 of every 30 and shown on the rest, so it
                // blinks while item 28 stays visible.
                if (FormationScreen.tickCounter % 30 < 0 || FormationScreen.tickCounter % 30 > 10) {
                    Painter.setVisible(105, 28, true);
                    Painter.setVisible(105, 29, true);
                }
                else {
                    Painter.setVisible(105, 28, true);
                    Painter.setVisible(105, 29, false);
                }
            }
            // The counter is bumped after the reveal check, so a reveal resets it to 0 and the
            // paint stage of that frame sees 1. The tickCounter == 1 checks below rely on this to
            // act only on the frame just after a reveal.
            ++FormationScreen.tickCounter;
        }
        if (stage == 2) {
            Painter.paintLayout(105);
            drawMarker(GameState.getTeamIcon(Board.localSide), 105, 12, (ScreenMetrics.scale << 1) + 50);
            drawMarker(GameState.getTeamIcon(1 - Board.localSide), 105, 13, (ScreenMetrics.scale << 1) + 50);
            if (GameState.isHost) {
                // Only the team name in the host's slot gets parameter 9 set to 6.
                Painter.setParam(105, 14, 9, 6);
                Painter.setText(GameState.teamNames[Board.localSide], 105, 14);
                Painter.setText(GameState.teamNames[1 - Board.localSide], 105, 15);
            }
            else {
                Painter.setParam(105, 15, 9, 6);
                Painter.setText(GameState.teamNames[Board.localSide], 105, 14);
                Painter.setText(GameState.teamNames[1 - Board.localSide], 105, 15);
            }
            if ((GameState.gameMode == 4 || GameState.gameMode == 7) && GameState.onlineState != 16) {
                GameState.drawName(GameState.isHost ? GameState.localPlayer.getName().toString() : GameState.opponentName, 105, 10, 10, 0, 60);
                GameState.drawName(GameState.isHost ? GameState.opponentName : GameState.localPlayer.getName().toString(), 105, 11, 11, 0, 60);
            }
            // Before the end the shown score is the running count of revealed goals. After that it
            // is the final board score.
            String score = formatPair(FormationScreen.homeScore, FormationScreen.awayScore);
            if (FormationScreen.eventsFinished) {
                score = formatPair(Board.homeTeam.goals.getValue(), Board.awayTeam.goals.getValue());
                FormationScreen.finalScorePending = true;
            }
            Painter.setText(score, 105, 16);
            Painter.clipToItem(105, 18);
            if (LookupTables2.matchReport != null) {
                final JSONObject[] events = LookupTables2.matchReport.getEvents();
                for (int l = 0; l < events.length; ++l) {
                    // After a skip every event is drawn each frame and the list counts as finished
                    // with a 60-frame interval.
                    if (FormationScreen.matchSkipped) {
                        drawMatchEvent(105, 18, l);
                        FormationScreen.eventsFinished = true;
                        FormationScreen.eventInterval = 60;
                    }
                    else if (FormationScreen.eventVisible[l]) {
                        drawMatchEvent(105, 18, l);
                        // Sounds and goals are handled only on the first frame an event is shown.
                        try {
                            if (events[l].get("displayStatus") == "GOAL") {
                                // mainTeamId 0 feeds homeScore and 1 feeds awayScore. Each counted
                                // goal marks the current goalSlot and moves to the next one, but
                                // goalSlot never passes the last index.
                                if (events[l].getInt("mainTeamId") == 0 && !FormationScreen.goalCounted[FormationScreen.goalSlot] && FormationScreen.tickCounter == 1 && !FormationScreen.eventSkipped[l]) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(44);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                    ++FormationScreen.homeScore;
                                    FormationScreen.goalCounted[FormationScreen.goalSlot] = true;
                                    if (FormationScreen.goalSlot < FormationScreen.goalCounted.length - 1) {
                                        ++FormationScreen.goalSlot;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.goalCounted[FormationScreen.goalSlot] && FormationScreen.tickCounter == 1 && !FormationScreen.eventSkipped[l]) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(46);
                                    }
                                    ++FormationScreen.awayScore;
                                    FormationScreen.goalCounted[FormationScreen.goalSlot] = true;
                                    if (FormationScreen.goalSlot < FormationScreen.goalCounted.length - 1) {
                                        ++FormationScreen.goalSlot;
                                    }
                                }
                            }
                            else if (events[l].get("displayStatus") == "RED" || events[l].get("displayStatus") == "YELLOW") {
                                if (events[l].getInt("mainTeamId") == 0) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(46);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.eventSoundPlayed[l]) {
                                    GameState.playSound(45);
                                    FormationScreen.eventSoundPlayed[l] = true;
                                }
                            }
                            else if (events[l].get("displayStatus") == "SHOT_ON_TARGET" || events[l].get("displayStatus") == "SHOT_OFF_TARGET" || events[l].get("displayStatus") == "CORNER") {
                                if (events[l].getInt("mainTeamId") == 0) {
                                    if (!FormationScreen.eventSoundPlayed[l]) {
                                        GameState.playSound(45);
                                        FormationScreen.eventSoundPlayed[l] = true;
                                    }
                                }
                                else if (events[l].getInt("mainTeamId") == 1 && !FormationScreen.eventSoundPlayed[l]) {
                                    GameState.playSound(46);
                                    FormationScreen.eventSoundPlayed[l] = true;
                                }
                            }
                            // On that first frame every visible event gets marked, the new one
                            // included, so each goal adds to the running score exactly once.
                            // Earlier events cannot count again when a later one appears.
                            if (FormationScreen.tickCounter == 1) {
                                FormationScreen.eventSkipped[l] = true;
                            }
                        }
                        catch (Exception ex2) {}
                    }
                }
                // Restores the full-screen clip after the events were drawn clipped to item 18.
                Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Scroll arrows for lists longer than six events.
                if (events.length > 6) {
                    if (GameState.scrollOffset > 0 || !FormationScreen.eventsFinished) {
                        if ((FormationScreen.shownEventCount <= 6 || FormationScreen.eventsFinished) && (!FormationScreen.eventsFinished || GameState.scrollOffset < events.length - 6)) {
                            if (FormationScreen.eventsFinished && GameState.scrollOffset > 0 && GameState.scrollOffset < events.length - 6) {
                                Painter.drawItem(105, 19, 0, 0);
                                Painter.drawItem(105, 20, 0, 0);
                            }
                        }
                        else {
                            Painter.drawItem(105, 19, 0, 0);
                        }
                    }
                    else {
                        Painter.drawItem(105, 20, 0, 0);
                    }
                }
            }
            if (FormationScreen.finalScorePending) {
                if (FormationScreen.tickCounter > FormationScreen.eventInterval) {
                }
                else {
                    GameState.playSound(5);
                    FormationScreen.finalScorePending = false;
                }
            }
        }
    }
}
