/*
 * Shows a season profile for the account in BoardScreens.selectedCredential: avatar, titles, rank,
 * team ratings, season placings and a scrollable team list in area 64. init resets scrolling,
 * fills image fields from pendingBytes and picks seasonData from the local player's own info or
 * the shared seasonStats. updateLogic handles keys, the action button in area 55 and scroll
 * commits, while drawOverlay reads pendingBytes, seasonData and GameState.scrollOffset to draw the
 * page. pendingBytes must be non-null for anything to be drawn.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class SeasonMapState extends ScreenState implements LookupTables, ScriptTable {

    private static final int SUBSCREEN_ID             = 22;
    private static final int TEAM_LIST_AREA           = 64;

    private static final int IMAGE_PAGE_NAV           = 6;

    /**
     * Cleared by init and set when area 55 is pressed outside offline mode.
     */
    public static boolean pendingSeasonExit = false;

    private int visibleRows = 0;

    /**
     * Own competition info when the selected account is the local player, otherwise
     * GameState.seasonStats; either may be null, which draws zero placings.
     */
    private JSONObject seasonData;

    public SeasonMapState() {
        super.resetTo(SUBSCREEN_ID, 0);
    }

    // Draws the visible rows of the team list
    private void drawTeamRows() {
        int rowCount = GameState.squadSizes[0];
        // Only rows within one page above and two pages below the offset are visited. With offset
        // 4, 6 visible and 25 rows, rows 0..16 are checked.
        int first = GameState.clamp(GameState.scrollOffset - visibleRows, 0, rowCount - 1);
        int last = GameState.clamp(GameState.scrollOffset + (visibleRows << 1), 0, rowCount - 1);
        int wheelMove = DrawUtil.getScrollIndex(currentView.type, TEAM_LIST_AREA);
        int spacing = DrawUtil.getScrollStep(currentView.type, TEAM_LIST_AREA);
        int remainder = DrawUtil.getScrollOffset(currentView.type, TEAM_LIST_AREA) % spacing;
        // Includes the uncommitted wheel move so rows follow an active drag.
        int subOffset = GameState.clamp(wheelMove + GameState.scrollOffset, 0, rowCount - visibleRows);

        // At the top a positive remainder, and at the bottom a negative one, is dropped so the
        // list can't be dragged past either end.
        if (subOffset <= 0 && remainder > 0) {
            remainder = 0;
        } else if (subOffset >= rowCount - visibleRows && remainder < 0) {
            remainder = 0;
        }

        for (int i = first; i <= last; ++i) {
            int y = (i - subOffset) * spacing + remainder;
            // Rows from one step above the area to visibleRows+1 steps below are drawn.
            if (y >= -spacing && y <= (visibleRows + 1) * spacing) {
                // Even rows get background element 27 for striping.
                if (i % 2 == 0) {
                    int blankTop = 27;
                    DrawUtil.drawElement(currentView.type, blankTop, 0, y);
                }

                byte[] playerRecord = FormationScreen.getCardBytes(0, i);

                DrawUtil.drawTextEntryAt(GameState.playerNames[0][i], currentView.type, 32, 0, y);

                AbilityScreen.highlightPlayerSlot(GameState.slotAt(0, i), SUBSCREEN_ID, 29, 0, y);

                // Rating read straight from record field -1 of squad 0.
                int ovr = AbilityScreen.readRecordField(0, i, -1);
                String ovrStr = new StringBuffer().append(ovr).toString();
                DrawUtil.drawTextEntryAt(ovrStr, currentView.type, 30, 0, y);

                AbilityScreen.drawTile(SUBSCREEN_ID, 28, AbilityScreen.getRankIndex(playerRecord), 0, y);

                GameState.tempText = new StringBuffer().append(GameState.decodeByte(playerRecord[41])).toString();
                DrawUtil.drawTextEntryAt(GameState.tempText, currentView.type, 34, 0, y);

                int color = 50;
                FormationScreen.drawStaminaBar(AbilityScreen.getStamina(playerRecord), SUBSCREEN_ID, 33, 0, y, color);
            }
        }
    }

    @Override
    public final void init() {
        super.init();

        pendingSeasonExit = false;
        // The shared scroll offset is reset because other list screens use the same field.
        GameState.scrollOffset = 0;
        visibleRows = DrawUtil.getVisibleItemCount(SUBSCREEN_ID, TEAM_LIST_AREA);
        // Stores value 0 into pendingBytes before its bytes are read below.
        AbilityScreen.storeValue(BoardScreens.pendingBytes, 0);

        String credential = BoardScreens.selectedCredential;
        String loaded = GameState.localPlayer.getAccountId().toString();
        // Picks which season data the placings come from.
        boolean credentialMatch = credential.equals(loaded);
        if (credentialMatch) {
            JSONObject info = AbilityScreen.buildCompetitionInfo();
            seasonData = info;
        } else {
            seasonData = GameState.seasonStats;
        }

        // Elements 50..53 take field 6 from pendingBytes at 72, 74, 73 and 75; the values from 74
        // and 75 are raised by 20.
        int offsetIdx = 72;
        byte suffix = BoardScreens.pendingBytes[offsetIdx];
        DrawUtil.setField(currentView.type, 50, IMAGE_PAGE_NAV, suffix);

        offsetIdx = 74;
        suffix = BoardScreens.pendingBytes[offsetIdx];
        DrawUtil.setField(currentView.type, 51, IMAGE_PAGE_NAV, suffix + 20);

        offsetIdx = 73;
        suffix = BoardScreens.pendingBytes[offsetIdx];
        DrawUtil.setField(currentView.type, 52, IMAGE_PAGE_NAV, suffix);

        offsetIdx = 75;
        suffix = BoardScreens.pendingBytes[offsetIdx];
        DrawUtil.setField(currentView.type, 53, IMAGE_PAGE_NAV, suffix + 20);

        // Elements 58 and 59 get the badge id plus 55 and the home formation plus 9.
        DrawUtil.setField(currentView.type, 58, IMAGE_PAGE_NAV, GameState.badgeIds[0] + 55);
        DrawUtil.setField(currentView.type, 59, IMAGE_PAGE_NAV, Board.homeTeam.formations[0] + 9);
    }

    @Override
    public final void updateLogic() {
        int os = Platform.getLastKey();
        boolean isKeyReleased = false;

        if (os != 18) {
            if (os != 5) {
                if (os != 11) {
                    if (os == 19) {
                        // Back changes state only when nextScreen is 36 (to 75) or 34 (to 84).
                        // returnTo runs in every case.
                        if (36 == GameState.nextScreen) {
                            GameState.changeState(75);
                        } else if (34 == GameState.nextScreen) {
                            GameState.changeState(84);
                        }
                        DrawUtil.returnTo(22, GameState.returnLayout);
                    }
                } else {
                    isKeyReleased = true;
                }
            } else {
                isKeyReleased = true;
            }
        } else {
            isKeyReleased = true;
        }
            if (isKeyReleased) {
                HitArea area = currentView.selected;
                int areaId = area == null ? -1 : area.id;
                // Area 55 shows message 150 in offline mode. Otherwise it sets pendingSeasonExit
                // and resets the game state when online, or shows message 110.
                if (55 == areaId) {
                    if (GameState.offlineMode) {
                        GameState.showPopup(GameState.createMessage(150, (JSONObject) null), false);
                    } else {
                        pendingSeasonExit = true;
                        if (GameState.isOnline()) {
                            BoardScreens.resetGameState();
                        } else {
                         int anim = 110;
                        GameState.showPopup(GameState.createMessage(anim, (JSONObject) null), false);
                        }
                    }
                }
            }

        // A wheel move is applied only once dragging has stopped: the index is reset so it is
        // consumed once and the offset clamped to 0..squadSizes[0]-visibleRows.
        int wheelMove = DrawUtil.getScrollIndex(currentView.type, TEAM_LIST_AREA);
        if (!DrawUtil.isScrolling(currentView.type, TEAM_LIST_AREA)) {
            if (wheelMove != 0) {
                DrawUtil.resetScrollIndex(currentView.type, TEAM_LIST_AREA);
                GameState.scrollOffset += wheelMove;
                int diff = GameState.squadSizes[0] - visibleRows;
                GameState.scrollOffset = GameState.clamp(GameState.scrollOffset, 0, diff);
            }
        }
        // Published every frame for shared scroll code.
        GameState.maxScroll = GameState.squadSizes[0] - visibleRows;

        // Elements 54..56 are shown only outside state 75, for another account's profile, and
        // while online; otherwise they are hidden.
        if ((GameState.currentState != 75) && !GameState.localPlayer.getAccountId().toString().equals(BoardScreens.selectedCredential) && GameState.isOnline()) {
            int i = 54;
            for (; i <= 56; ++i) {
                int visible = 1;
                boolean visibility = visible != 0;
                DrawUtil.setVisible(currentView.type, i, visibility);
            }
        } else {
            int i = 54;
            for (; i <= 56; ++i) {
                int hidden = 0;
                boolean visibility = hidden != 0;
                DrawUtil.setVisible(currentView.type, i, visibility);
            }
        }
    }

    @Override
    public final void drawOverlay() {
        int socialRank = 0;
        byte[] seasonBytes = BoardScreens.pendingBytes;
        // With no pending bytes nothing is drawn, including the team list.
        if (seasonBytes != null) {
            int accountIsMe = -1;
            int slotIdx = 39;
            String credential = BoardScreens.selectedCredential;
            int xOffset = 0;
            int textSlot = 60;
            GameState.drawAvatar(credential, 22, slotIdx, accountIsMe, xOffset, textSlot);

            int guildIcon = 0;
            String guildName = AbilityScreen.getTitleText(guildIcon);
            slotIdx = 37;
            DrawUtil.drawTextEntryAt(guildName, currentView.type, slotIdx);

            String guildMotto = AbilityScreen.readShortName(0);
            slotIdx = 38;
            DrawUtil.drawTextEntryAt(guildMotto, currentView.type, slotIdx);

            textSlot = 36;
            // The marker value is a four-byte int read from pendingBytes at offset 7.
            FormationScreen.drawMarker(GameState.readInt(seasonBytes, 7), 22, textSlot, 50);

            byte playerRank = seasonBytes[15];
            int labelIdx = 2102;
            String rankLabel = GameState.getText(labelIdx);
            // Byte 15 indexes LookupTables.digits; that value plus 1 fills rank text 2102.
            String rankDisplay = GameState.formatText(rankLabel, LookupTables.digits[playerRank] + 1);
            slotIdx = 11;
            DrawUtil.drawTextEntryAt(rankDisplay, currentView.type, slotIdx);

            // Shown as a ratio of "30" to squad 0's size.
            String maxTeams = "30";
            String teamCount = new StringBuffer().append(GameState.squadSizes[0]).toString();
            String teamDisplay = GameState.formatRatio(maxTeams, teamCount);
            slotIdx = 49;
            DrawUtil.drawTextEntryAt(teamDisplay, currentView.type, slotIdx);

            int boardIdx = 0;
            textSlot = 48;
            xOffset = 0;
            AbilityScreen.drawCellAt(22, textSlot, xOffset, 50);

            int coinCount = GameState.pointCounts[0];
            String coinText = GameState.formatNumber(coinCount);
            slotIdx = 60;
            DrawUtil.drawTextEntryAt(coinText, currentView.type, slotIdx);

            int cardCount = Board.homeTeam.formations[0];
            int cardParam = 2248;
            // Text id is 2248 plus the home formation.
            String cardDisplay = GameState.getText(cardCount + cardParam);
            int cardRowSlot = 61;
            DrawUtil.drawTextEntryAt(cardDisplay, currentView.type, cardRowSlot);

            int[] cardLevels = new int[3];
            // Three values for board 0, drawn in slots 45..47, each styled by its tier.
            FormationScreen.computeAverages(boardIdx, cardLevels);

            int offset = 0;
            int display = 0;
            int starOffset = 45;
            for (; display < 3; ++display) {
                int levelVal = cardLevels[display];
                String levelStr = new StringBuffer().append(levelVal).toString();
                int slotIndex = display + starOffset;
                int leftPos = offset;
                int topPos = offset;
                DrawUtil.drawTextEntryAt(levelStr, currentView.type, slotIndex, leftPos, topPos, FormationScreen.tierForLevel(cardLevels[display]));
            }

            AbilityScreen.getLevelForPoints(AbilityScreen.readBigEndianInt(seasonBytes));

            // Combines the display level of byte 15 with the team rating of board 0.
            String formattedRank = GameState.formatNumber(AbilityScreen.getDisplayLevel(playerRank));
            String valueDisplay = GameState.formatNumber(GameState.getTeamRating(boardIdx));
            String finalText = GameState.formatRatio(formattedRank, valueDisplay);
            DrawUtil.drawTextEntryAt(finalText, currentView.type, 57);

            // The team list is clipped to its area, then the full-screen clip is restored for the
            // hints.
            DrawUtil.clipToElement(currentView.type, TEAM_LIST_AREA);
            drawTeamRows();

            Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            // At the top only element 63 is drawn, at the bottom only 62, in between both.
            if (GameState.scrollOffset <= 0) {
                int boardIndex = 63;
                int x = 0;
                DrawUtil.drawElement(currentView.type, boardIndex, x, x);
            } else if (GameState.scrollOffset >= GameState.squadSizes[0] - visibleRows) {
                int boardIndex = 62;
                int starY = 0;
                DrawUtil.drawElement(currentView.type, boardIndex, starY, starY);
            } else {
                int boardIndex = 62;
                int starY = 0;
                DrawUtil.drawElement(currentView.type, boardIndex, starY, starY);
                boardIndex = 63;
                DrawUtil.drawElement(currentView.type, boardIndex, starY, starY);
            }

            int leagueRank;
            int cupRank;
            int euroRank;
            int americaCupRank;
            // Without season data every placing shows 0.
            if (seasonData == null) {
                americaCupRank = 0;
                euroRank = 0;
                cupRank = 0;
                leagueRank = 0;
            } else {
                leagueRank = seasonData.optInt("season_league", 0);
                cupRank = seasonData.optInt("season_cup", 0);
                euroRank = seasonData.optInt("euro_cup", 0);
                americaCupRank = seasonData.optInt("america_cup", 0);
                socialRank = seasonData.optInt("social_tour", 0);
            }

            DrawUtil.drawTextEntryAt(GameState.formatNumber(leagueRank), currentView.type, 13);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(cupRank), currentView.type, 16);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(euroRank), currentView.type, 17);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(americaCupRank), currentView.type, 19);
            DrawUtil.drawTextEntryAt(GameState.formatNumber(socialRank), currentView.type, 18);
        }
    }

}
