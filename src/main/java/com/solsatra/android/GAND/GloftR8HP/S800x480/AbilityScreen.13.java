package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
	private static int sampleIndex;
	public static SlotValue[][] playerSlotGrid;
	public static int[][] slotFlagGrid;
	private static JSONObject[] cachedTeams = new JSONObject[19];
	/**
	 * Sized for two 2069-byte team headers, indexed by uid 0 and 1.
	 */
	public static byte[] buffer = new byte[4138];
	public static byte[] cacheBuffer = null;
	static byte[] extraRecordBuffer;

	/**
	 * Only the last match in each loop sticks. So lft ends as the lowest set column among 4..6 and
	 * rgt as the highest, both counted from 4, and each stays 0 when none is set. The second loop
	 * then takes the lowest set flag in row lft and the highest in row rgt. The result is 1-based
	 * "low-high"; for example, flags at 2 and 5 give "3-6". Language 17 puts the high number
	 * first.
	 */
	public static String formatPosition(int idx) {
		int lft = 0;
		int rgt = 0;
		int flip = 0;
		int cent = 0;
		for (int i = 0; i <= 2; i++) {
			if (playerSlotGrid[idx][6 - i].getValue() != 0) {
				lft = 2 - i;
			}
			if (playerSlotGrid[idx][i + 4].getValue() != 0) {
				rgt = i;
			}
		}
		for (int i = 0; i <= 6; i++) {
			if (slotFlagGrid[lft][6 - i] != 0) {
				cent = 6 - i;
			}
			if (slotFlagGrid[rgt][i + 0] != 0) {
				flip = i;
			}
		}
		return GameState.language == 17 ? new StringBuffer().append(flip + 1).append("-").append(cent + 1).toString() : new StringBuffer().append(cent + 1).append("-").append(flip + 1).toString();
	}

	/**
	 * Counts leading entries whose start time is at most cnt. It stops at the first one past cnt,
	 * so later entries are not checked. The result lies in 0..playerSlotGrid.length.
	 */
	public static int countLevelsUpTo(int cnt) {
		int i;
		for (i = 0; i < playerSlotGrid.length && levelStartTime(i) <= cnt; i++) {
		}
		return i;
	}

	/**
	 * Fills cachedTeams in order with teams that pass isValidTeam and carry a credential, stopping
	 * after requestedTeams of them. A slot that is already filled keeps its data but still counts.
	 * Any exception, whether from a malformed entry or an index past the 19 slots, ends the load
	 * quietly and keeps what was stored so far.
	 */
	public static void loadTeamsFromJson(String source, int requestedTeams) {
		try {
			JSONObject jsonFull = new JSONObject(GameState.decodeString(source));
			JSONObject[] teams = android.support.v4.a.d.d(jsonFull, "json");
			if (teams.length > 0) {
				// This first pass only decides whether any qualifying team exists.
				int credentialCount = 0;
				int startAt;
				for (startAt = 0; startAt < teams.length; ++startAt) {
					if (isValidTeam(teams[startAt]) && teams[startAt].has("credential")) {
						++credentialCount;
					}
				}
				if (credentialCount > 0) {
					startAt = 0;
					int remaining;
					for (remaining = 0; remaining < teams.length; ++remaining) {
						if (isValidTeam(teams[remaining]) && teams[remaining].has("credential")) {
							if (startAt >= requestedTeams) {
								return;
							}
							if (cachedTeams[startAt] == null) {
								JSONObject team = teams[remaining];
								JSONObject teamData = new JSONObject(GameState.decodeString(team.getString("_teamDataKey")));
								teamData.put("credential", team.getString("credential"));
								// time stamp in hours
								teamData.put("time", (int) (Platform.currentTimeMillis() / 1000L / 60L / 60L));
								teamData.put("state", 0);
								teamData.put("_verD", team.has("_verD") ? team.getInt("_verD") : 0);
								if (team.has("_linkKey")) {
									teamData.put("_linkKey", team.getString("_linkKey"));
									BoardScreens.storeLinkProfile(team.optString("credential", null), team.getJSONObject("_linkKey"));
								}
								cachedTeams[startAt] = teamData;
							}
							++startAt;
						}
					}
				}
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	/**
	 * Builds a 171-byte record: 105 bytes of player data followed by 66 name bytes. A negative
	 * star i returns null. Each filter below keeps the candidate order and narrows the list to its
	 * overlap with a pool.
	 */
	public static byte[] buildPlayerRecord(int i, int uid, int agetype, int bespos, int posAsPlayer) {
		if (i < 0) {
			return null;
		}
		byte[] data = new byte[171];
		short[] composite = GameState.playersByStar(i);
		short[] playerOfAge = null;
		if (agetype >= 0) {
			int startAge = 16;
			int endAge = 37;
			// Age bands: 0 is 16..24, 1 is 25..30 and 2 is 31..37. Type 3 and any other value keep
			// the full 16..37.
			switch (agetype) {
			case 0: {
				endAge = 24;
				break;
			}
			case 1: {
				startAge = 25;
				endAge = 30;
				break;
			}
			case 2: {
				startAge = 31;
				break;
			}
			case 3: {
				endAge = 37;
				break;
			}
			default:
				break;
			}
			playerOfAge = GameState.playersByAge(startAge, endAge);
		}
		short[] teamSppPlayers = new short[composite.length];
		int num = 0;
		if (playerOfAge != null) {
			for (int j = 0; j < composite.length; ++j) {
				short shortJPlayer = composite[j];
				for (int k = 0; k < playerOfAge.length; ++k) {
					if (shortJPlayer != playerOfAge[k]) continue;
					teamSppPlayers[num] = shortJPlayer;
					++num;
					break;
				}
			}
			composite = new short[num];
			Platform.copyShorts(teamSppPlayers, 0, composite, 0, num);
		}
		playerOfAge = null;
		// posAsPlayer 2 uses only pool entries rated 75 or less. Any other positive value also
		// puts playerPool(false) in front of them.
		if (posAsPlayer > 0) {
			boolean is_team = false;
			if (2 == posAsPlayer) {
				is_team = true;
			}
			short[] teamSppGK = GameState.playerPool(is_team);
			short[] playersOfPos = GameState.playerPool(true);
			JSONArray arrayOfSppPlayers = new JSONArray();
			for (int jj = 0; jj < playersOfPos.length; ++jj) {
				if (AbilityScreen.getPlayerRating(playersOfPos[jj]) > 75) continue;
				arrayOfSppPlayers.put(playersOfPos[jj]);
			}
			playerOfAge = new short[arrayOfSppPlayers.length()];
			for (int jj = 0; jj < playerOfAge.length; ++jj) {
				playerOfAge[jj] = (short)arrayOfSppPlayers.optInt(jj);
			}
			if (!is_team) {
				short[] sppPlayers = new short[teamSppGK.length + playerOfAge.length];
				Platform.copyShorts(teamSppGK, 0, sppPlayers, 0, teamSppGK.length);
				Platform.copyShorts(playerOfAge, 0, sppPlayers, teamSppGK.length, playerOfAge.length);
				playerOfAge = sppPlayers;
			}
		}
		if (playerOfAge != null) {
			teamSppPlayers = new short[playerOfAge.length];
			num = 0;
			for (int j = 0; j < composite.length; ++j) {
				short shortJPlayer = composite[j];
				for (int k = 0; k < playerOfAge.length; ++k) {
					if (shortJPlayer != playerOfAge[k]) continue;
					teamSppPlayers[num] = shortJPlayer;
					++num;
					break;
				}
			}
			composite = new short[num];
			Platform.copyShorts(teamSppPlayers, 0, composite, 0, num);
		}
		int bidx = 0;
		if (bespos >= 0) {
			int filter_pos = bespos;
			short[] filtered_list = new short[composite.length];
			for (int i1 = 0; i1 < composite.length; ++i1) {
				short cur_num = composite[i1];
				// Positions 12 and 14 match each other, as do 11 and 13. Other positions must
				// match exactly.
				if (filter_pos == 12 || filter_pos == 14) {
					if (GameState.playerPosition(cur_num) == 12 || GameState.playerPosition(cur_num) == 14) {
						filtered_list[bidx] = composite[i1];
						++bidx;
					}
				} else if (filter_pos == 11 || filter_pos == 13) {
					if (GameState.playerPosition(cur_num) == 11 || GameState.playerPosition(cur_num) == 13) {
						filtered_list[bidx] = composite[i1];
						++bidx;
					}
				} else if (GameState.playerPosition(cur_num) == filter_pos) {
					filtered_list[bidx] = composite[i1];
					++bidx;
				}
			}
			// With no match, the list from the earlier filters is kept unchanged.
			if (bidx == 0) {
				new StringBuffer("No such player in DB, star = ").append(i).append(",agetype=").append(agetype).append(", bespos=").append(bespos);
				GameState.debugLog();
				if (bespos == 9) {
					bespos = 8;
					new StringBuffer("Change position coz there is no SS, star = ").append(i).append(",agetype=").append(agetype).append(", bespos=8");
					GameState.debugLog();
				}
				data[34] = (byte)bespos;
			} else {
				composite = new short[bidx];
				Platform.copyShorts(filtered_list, 0, composite, 0, bidx);
			}
		}
		short uniq_id = composite[MathUtil.randomRange(0, composite.length)];
		byte[] player = GameState.playerData(uniq_id);
		Platform.copyBytes(player, 0, data, 0, 105);
		int dice_rraindom = MathUtil.randomRange(0, 100);
		int pot = 0;
		// Potential is drawn 2% of the time from the 158..165 or 198..204 bands, 26% from 165..173
		// or 190..198, and otherwise from 173..190.
		if (dice_rraindom < 2) {
			pot = MathUtil.abs(MathUtil.nextRandom()) % 2 == 0 ? MathUtil.randomRange(158, 165) : MathUtil.randomRange(198, 204);
		} else if (dice_rraindom < 28) {
			pot = MathUtil.abs(MathUtil.nextRandom()) % 2 == 0 ? MathUtil.randomRange(165, 173) : MathUtil.randomRange(190, 198);
		} else {
			pot = MathUtil.randomRange(173, 190);
		}
		int cur_div = MathUtil.randomRange(100, 111);
		// These are stored as bytes, so values above 127 read back negative unless masked with
		// 0xFF. Byte 43 is pot less 100..110; for example, 180 - 105 = 75.
		data[42] = (byte)pot;
		data[43] = (byte)(pot - cur_div);
		data[27] = 0;
		data[45] = -1;
		data[46] = -1;
		data[49] = AbilityScreen.rollTierA(i);
		data[50] = AbilityScreen.rollTierB(i);
		if (uid < 0) {
			uid = generateTeamId();
		}
		// Stored offset by 4096, so uid 5 is written as 4101.
		GameState.writeShort(data, 47, (short)(uid + 4096));
		int uid2 = AbilityScreen.teamIndexFor(uid);
		data[40] = AbilityScreen.encodeTeamIndex(uid2);
		byte[] name = AbilityScreen.loadNameData(uid2, true, true);
		System.arraycopy(name, 0, data, 105, 66);
		return data;
	}

	/**
	 * Rank classes 3, 2 and 1 draw frames 65, 66 and 67; anything else draws frame 68. Text id
	 * 0x14A + data is drawn over the frame.
	 */
	public static void highlightPlayerSlot(int data, int row, int col, int xOffset, int yOffset) {
		int x = Painter.gridCoordinate(row, col, 2);
		int y = Painter.gridCoordinate(row, col, 3);
		int rateType = AbilityScreen.classifyRank(data);
		String pot = GameState.getText(0x14A + data);
		if (rateType == 3) {
			Painter.sprites[2].drawFrame(65, xOffset + x, yOffset + y);
		} else if (rateType == 2) {
			Painter.sprites[2].drawFrame(66, xOffset + x, yOffset + y);
		} else if (rateType == 1) {
			Painter.sprites[2].drawFrame(67, xOffset + x, yOffset + y);
		} else {
			Painter.sprites[2].drawFrame(68, xOffset + x, yOffset + y);
		}
		GameState.fonts[0].setPalette(0);
		Painter.drawText(0, pot, ViewLayout.offsetX + xOffset + x, ViewLayout.offsetY + yOffset + y + ScreenMetrics.cursorFrame, 3);
	}

	static void restoreTeamRecord(byte[] data, int uid) {
		AbilityScreen.addNewPlayer(data, null, -1, uid);
	}

	/**
	 * Two layouts. With "id" the record is 8 bytes: the id, then the target overall. Otherwise it
	 * is the 5364-byte team record that loadTeamRecord reads: a header up to 2069, then 30 player
	 * blocks of 105 bytes from 2069 (2069 + 30 × 105 = 5219), then the lineup order from 5219.
	 */
	public static byte[] encodeTeamRecord(JSONObject temp_team_data) throws JSONException {
		byte[] onlineData;
		if (temp_team_data.has("id")) {
			onlineData = new byte[8];
			Platform.writeInt(onlineData, 0, temp_team_data.getInt("id"));
			Platform.writeInt(onlineData, 4, temp_team_data.getInt("target overall"));
		} else {
			onlineData = new byte[5364];
			GameState.writeShort(onlineData, 0, (short)temp_team_data.getInt("tn"));
			int team_exp = temp_team_data.optInt("texp", 0);
			// Team experience goes into bytes 2..5 big-endian, the layout readBigEndianInt reads
			// back.
			onlineData[2] = (byte)(team_exp >> 24);
			onlineData[3] = (byte)(team_exp >> 16);
			onlineData[4] = (byte)(team_exp >> 8);
			onlineData[5] = (byte)team_exp;
			GameState.writeShort(onlineData, 7, (short)temp_team_data.getInt("un"));
			onlineData[15] = (byte)temp_team_data.getInt("div");
			onlineData[16] = (byte)temp_team_data.getInt("fm");
			int playerCount = temp_team_data.getInt("pNo");
			// The cap of 30 keeps the pd blocks and the subN copy inside their 30-slot areas. A
			// count of 0 writes no players.
			if (playerCount < 0 || playerCount > 30) {
				throw new JSONException("pNo out of range");
			}
			onlineData[21] = (byte)playerCount;
			AbilityScreen.writeAscii(temp_team_data.getString("fnm"), 12, 22, onlineData);
			AbilityScreen.writeAscii(temp_team_data.getString("snm"), 3, 34, onlineData);
			AbilityScreen.writeAscii(temp_team_data.getString("unm"), 9, 37, onlineData);
			Platform.writeShort(onlineData, 58, (short)temp_team_data.getInt("i_att"));
			Platform.writeShort(onlineData, 60, (short)temp_team_data.getInt("i_def"));
			Platform.writeShort(onlineData, 62, (short)temp_team_data.getInt("i_body"));
			Platform.writeShort(onlineData, 64, (short)temp_team_data.getInt("i_mov"));
			Platform.writeShort(onlineData, 66, (short)temp_team_data.getInt("i_tech"));
			Platform.writeShort(onlineData, 68, (short)temp_team_data.getInt("i_men"));
			Platform.writeShort(onlineData, 70, (short)temp_team_data.getInt("i_gk"));
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "flag"), 0, onlineData, 10, 5);
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "tactics"), 0, onlineData, 17, 4);
			System.arraycopy(android.support.v4.a.d.b(temp_team_data, "uni"), 0, onlineData, 72, 18);
			byte[] subN = android.support.v4.a.d.b(temp_team_data, "subN");
			if (subN == null || subN.length < onlineData[21]) {
				throw new JSONException("subN too short");
			}
			System.arraycopy(subN, 0, onlineData, 5219, onlineData[21]);
			for (int j = 0; j < onlineData[21]; ++j) {
				byte[] temp_data = android.support.v4.a.d.b(temp_team_data, new StringBuffer("pd").append(j).toString());
				// A shorter pd array is accepted and leaves the rest of its 105-byte block zero.
				if (temp_data == null || temp_data.length > 105) {
					throw new JSONException("pd length out of range");
				}
				System.arraycopy(temp_data, 0, onlineData, 2069 + j * 105, temp_data.length);
			}
			String[] names = android.support.v4.a.d.a(temp_team_data, "pn");
			AbilityScreen.writePlayerNames(names, onlineData);
		}
		return onlineData;
	}

	/**
	 * Returns seven ids. The home kit ignores index; otherwise index below 5, 5..6, and 7 or more
	 * each pick a set. Entry 6 is 110 except for kitType 0, which gives 3108. An unknown kitType
	 * matches type 0 in entries 4 and 5 only.
	 */
	public static int[] getKitIds(int index, int kitType, boolean isHomeKit) {
		int[] kitIds = new int[7];
		if (isHomeKit) {
			kitIds[0] = 4;
			kitIds[1] = 220;
			kitIds[2] = 217;
			kitIds[3] = 94;
		} else if (index < 5) {
			kitIds[0] = 1;
			kitIds[1] = 218;
			kitIds[2] = 215;
			kitIds[3] = 92;
		} else if (index < 7) {
			kitIds[0] = 2;
			kitIds[1] = 464;
			kitIds[2] = 465;
			kitIds[3] = 463;
		} else {
			kitIds[0] = 3;
			kitIds[1] = 219;
			kitIds[2] = 216;
			kitIds[3] = 93;
		}
		kitIds[6] = 110;
		switch (kitType) {
		case 0: {
			kitIds[4] = 214;
			kitIds[5] = 210;
			kitIds[6] = 3108;
			break;
		}
		case 1: {
			kitIds[4] = 213;
			kitIds[5] = 209;
			break;
		}
		case 2: {
			kitIds[4] = 212;
			kitIds[5] = 208;
			break;
		}
		case 3: {
			kitIds[4] = 211;
			kitIds[5] = 207;
			break;
		}
		default: {
			kitIds[4] = 214;
			kitIds[5] = 210;
			break;
		}
		}
		return kitIds;
	}

	private static String[] decodeTeamNames(byte[] data_team) {
		String[] tmpNames = new String[data_team[21] << 1];
		for (int i = 0; i < tmpNames.length; ++i) {
			String tmp;
			byte len;
			// Each player owns 66 name bytes from offset 90, split into two 33-byte halves. For i
			// = 3, that is player 1's second half at 90 + 66 + 33 = 189.
			int cur_pos = 90 + i / 2 * 66 + i % 2 * 33;
			// A length byte of -2 marks a number in the next four bytes, returned as "-" followed
			// by that number. Any other negative length leaves the entry null.
			if ((len = data_team[cur_pos]) == -2) {
				tmp = new StringBuffer("-").append(Platform.readIntAt(data_team, cur_pos + 1)).toString();
			} else {
				if (len < 0) continue;
				byte[] tmpData = new byte[len];
				System.arraycopy(data_team, cur_pos + 1, tmpData, 0, len);
				tmp = AbilityScreen.readText(tmpData);
			}
			tmpNames[i] = tmp;
		}
		return tmpNames;
	}

	/**
	 * Reads bytes 2..5 as one big-endian int, matching the texp field. For example, 00 00 01 2C
	 * gives 300. A null buffer gives 0.
	 */
	public static int readBigEndianInt(byte[] buf) {
		int pos = 0;
		if (buf != null) {
			for (int i = 0; i < 4; ++i) {
				pos |= 255 & buf[i + 2];
				if (i >= 3) continue;
				pos <<= 8;
			}
		}
		return pos;
	}

	public static void markPlayerSlot(int data, int row, int col, int xOffset, int yOffset) {
		int x = Painter.gridCoordinate(row, col, 2);
		int y = Painter.gridCoordinate(row, col, 3);
		int rateType = AbilityScreen.classifyRank(data);
		GameState.getText(0x14A + data);
		if (rateType == 3) {
			Painter.sprites[2].drawFrame(65, xOffset + x, yOffset + y);
		} else if (rateType == 2) {
			Painter.sprites[2].drawFrame(66, xOffset + x, yOffset + y);
		} else if (rateType == 1) {
			Painter.sprites[2].drawFrame(67, xOffset + x, yOffset + y);
		} else {
			Painter.sprites[2].drawFrame(68, xOffset + x, yOffset + y);
		}
	}

	/**
	 * Slots 0, 3, 1 and 2 map to ascending offsets in cacheBuffer. An unknown slot writes nothing,
	 * yet save still flushes.
	 */
	public static void writeSaveSlot(int slot, int flags, boolean save) {
		int idx;
		switch (slot) {
		case 0: {
			idx = 5310;
			break;
		}
		case 3: {
			idx = 5323;
			break;
		}
		case 1: {
			idx = 5345;
			break;
		}
		case 2: {
			idx = 5355;
			break;
		}
		default: {
			idx = -1;
		}
		}
		if (idx != -1) {
			Platform.writeInt(cacheBuffer, idx, flags);
		}
		if (save) {
			AbilityScreen.flushSaveState();
		}
	}

	public static void loadTeamRecord(byte[] data, int uid) {
		// Each uid has a 2069-byte header in buffer and 3150 bytes (30 × 105) of player data in
		// teamPlayerData.
		System.arraycopy(data, 0, buffer, uid * 2069, 2069);
		System.arraycopy(data, 2069, GameState.teamPlayerData, uid * 3150, 3150);
		// teamSizes must be set before the copy below, which takes that many bytes of stored
		// lineup order.
		GameState.teamSizes[uid] = AbilityScreen.getTeamSize(uid);
		GameState.initTeamPlayers(uid);
		GameState.initTeamLineup(uid);
		System.arraycopy(data, 5219, GameState.lineupOrder[uid], 0, GameState.teamSizes[uid]);
		boolean bubble = false;
		for (int i = 0; i < GameState.teamSizes[uid]; ++i) {
			if (GameState.lineupOrder[uid][i] < GameState.teamSizes[uid]) continue;
			bubble = true;
			break;
		}
		// an out-of-range entry invalidates the stored order, so fall back to the identity order
		if (bubble) {
			for (int i = 0; i < GameState.teamSizes[uid]; ++i) {
				GameState.lineupOrder[uid][i] = (byte)i;
			}
		}
		Board.rosters[uid].reset(uid);
		// Lineup slots come from bytes 5249..5278, and the first 11 of them are assigned to the
		// field positions.
		System.arraycopy(data, 5249, Board.rosters[uid].lineupSlots, 0, 30);
		for (int i = 0; i < 11; ++i) {
			Board.rosters[uid].positions[i].assign(Board.rosters[uid].lineupSlots[i]);
		}
		for (int i = 0; i < GameState.teamSizes[uid]; ++i) {
			Board.rosters[uid].slotPlayers[i] = GameState.slotPlayer(uid, i);
			Board.rosters[uid].slotStates[i] = GameState.slotState(uid, i);
		}
		// extraRecordBuffer must already hold at least 30 bytes.
		System.arraycopy(data, 5279, extraRecordBuffer, 0, 30);
		if (uid == 0) {
			// Header byte 16 is the formation, the same field encodeTeamRecord fills from "fm".
			// uid 0 sets the home side; any other uid sets the away side.
			GameState.formations[0] = buffer[uid * 2069 + 16];
			GameState.formationSides[0] = 1;
			GameState.formationModes[0] = 2;
			Board.homeFormation.setFormation(GameState.formations[0]);
			FormationScreen.benchSlots = FormationScreen.resolveItems(GameState.tacticIds[0]);
		} else {
			GameState.formations[1] = buffer[uid * 2069 + 16];
			GameState.formationSides[1] = 1;
			GameState.formationModes[1] = 2;
			Board.awayFormation.setFormation(GameState.formations[1]);
			FormationScreen.altItemIds = FormationScreen.resolveItems(GameState.tacticIds[1]);
		}
		int[] uiclr = new int[4];
		for (int i = 0; i < 4; ++i) {
			// Tactics bytes 17..20 are copied as signed values.
			uiclr[i] = buffer[uid * 2069 + 17 + i];
		}
		System.arraycopy(uiclr, 0, Board.rosters[uid].tactics, 0, 4);
		int len = AbilityScreen.getTeamSize(uid);
		for (int i = 0; i < len; ++i) {
			String cur_name;
			String[] names = GameState.playerNames[uid];
			// Only the second 33-byte half of each name block is read here. A length of zero or
			// less becomes a single space.
			int cur_pos = uid * 2069 + i * 66 + 90 + 33;
			byte bl = buffer[cur_pos];
			if (bl <= 0) {
				cur_name = " ";
			} else {
				byte[] cname = new byte[bl];
				System.arraycopy(buffer, cur_pos + 1, cname, 0, bl);
				cur_name = AbilityScreen.readText(cname);
			}
			names[i] = cur_name;
			GameState.playerDisplayNames[uid][i] = Platform.toDisplayName(GameState.playerNames[uid][i], GameState.language);
		}
	}

	/**
	 * The credential is stored in GameState before encoding, so it changes even when the encoding
	 * then fails. Any failure returns null.
	 */
	private static byte[] encodeCredentialTeam(JSONObject teamJson) {
		byte[] onlineData = null;
		try {
			GameState.credential = teamJson.getString("credential");
			onlineData = AbilityScreen.encodeTeamRecord(teamJson);
		} catch (Exception e) {
			// empty catch block
		}
		return onlineData;
	}

	public static int syncOnlineProfile() {
		int err = 200;
		GameState.debugLog();
		try {
			BoardScreens.resetInventoryJson();
			GameState.debugLog();
			if (hasOnlineProfile()) {
				GameState.debugLog();
				new StringBuffer("++++++++++ getMyPrestige : ").append(getPrestige());
				GameState.debugLog();
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_tLevel", getPrestige());
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "level", getPrestige());
				new StringBuffer("++++++++++ getMyOnlineInfoJson : ").append(AbilityScreen.buildOnlineInfo());
				GameState.debugLog();
				// _tLevel is also put directly, but only when the team data object was accepted.
				if (BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_teamDataKey", AbilityScreen.buildOnlineInfo())) {
					BoardScreens.inventoryRoot.put("_tLevel", getPrestige());
					BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_verD", (int)Platform.currentTimeMillis());
				}
				new StringBuffer("++++++++++ getMyDivision : ").append(getDivisionName());
				GameState.debugLog();
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "_division", AbilityScreen.getDivisionName());
				new StringBuffer("++++++++++ s_myTeamOverallLevel : ").append(sampleIndex);
				GameState.debugLog();
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_overallLevel", sampleIndex);
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "_OptOverallLevel", sampleIndex);
				BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "level", getPrestige());
				new StringBuffer("++++++++++ getMyScialInfoString : ").append(AbilityScreen.buildCompetitionInfo());
				GameState.debugLog();
				BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_scialKey", AbilityScreen.buildCompetitionInfo());
			}
			// popupStage 2 sends no gender; 0 sends male and any other value female.
			if (BoardScreens.popupStage != 2) {
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "gender", BoardScreens.popupStage == 0 ? "male" : "female");
			}
			// The birthdate is today moved back popupTimer years. Calendar fields 1, 11, 12 and 13
			// are YEAR, HOUR_OF_DAY, MINUTE and SECOND; the last three are set to midnight.
			if (BoardScreens.popupTimer != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
				calendar.set(1, calendar.get(1) - BoardScreens.popupTimer);
				calendar.set(11, 0);
				calendar.set(12, 0);
				calendar.set(13, 0);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateForPrint = dateFormat.format(calendar.getTime());
				BoardScreens.putCustomString(BoardScreens.inventoryRoot, "birthdate", new StringBuffer().append(dateForPrint).append("Z").toString());
			}
			if (BoardScreens.linkProfile != null) {
				BoardScreens.putCustomObject(BoardScreens.inventoryRoot, "_linkKey", BoardScreens.linkProfile);
			}
			BoardScreens.putCustomInt(BoardScreens.inventoryRoot, "total_playtime", GameState.totalPlayTime);
			BoardScreens.buildInventoryJson();
			err = BoardScreens.uploadProfile(BoardScreens.inventoryRoot);
			new StringBuffer("++++++++++ s_batchDataForProfile : ").append(BoardScreens.inventoryRoot.toString());
			GameState.debugLog();
		} catch (Exception e) {
			// empty catch block
		}
		new StringBuffer("++++++++++ err : ").append(err);
		GameState.debugLog();
		GameState.debugLog();
		return err;
	}

	/**
	 * Most of these names are keys that syncOnlineProfile sets, with a CUSTOM_ prefix added, so
	 * keep the two lists in step.
	 */
	public static void clearCustomProfileKeys() {
		try {
			android.support.v4.a.d.c("CUSTOM__tLevel");
			android.support.v4.a.d.c("CUSTOM__teamDataKey");
			android.support.v4.a.d.c("CUSTOM__verD");
			android.support.v4.a.d.c("CUSTOM__division");
			android.support.v4.a.d.c("CUSTOM__overallLevel");
			android.support.v4.a.d.c("CUSTOM__OptOverallLevel");
			android.support.v4.a.d.c("CUSTOM__scialKey");
			android.support.v4.a.d.c("CUSTOM_gender");
			android.support.v4.a.d.c("CUSTOM_birthdate");
			android.support.v4.a.d.c("CUSTOM__linkKey");
			android.support.v4.a.d.c("CUSTOM__inventory");
			android.support.v4.a.d.c("CUSTOM_RF18_FRIEND_LB");
		} catch (Exception ex) {
			// empty catch block
		}
	}

	/**
	 * Competition results 0..4 go to the five keys. A JSON error returns the object with only the
	 * keys put so far.
	 */
	public static JSONObject buildCompetitionInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("season_league", GameState.competitionResult(0));
			info.put("season_cup", GameState.competitionResult(1));
			info.put("euro_cup", GameState.competitionResult(2));
			info.put("america_cup", GameState.competitionResult(3));
			info.put("social_tour", GameState.competitionResult(4));
		} catch (JSONException ex) {
			// empty catch block
		}
		return info;
	}
}
