package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only screen helpers for mail, gifts and the friend gifting list. All state is shared in
 * static fields.
 */
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{

	/**
	 * Fixed capacity of 100 mails.
	 */
	private static JSONObject[] mailItems = new JSONObject[100];
	private static int mailCount;
	private static boolean firstRun = true;
	private static int lastMailTime;
	private static JSONArray credentialArray;
	private static int medicalKitCount;
	private static int coin20kCount;
	private static JSONArray giftingTimeSave;
	private static int credentialCount;
	private static int selectedIndex;
	private static boolean awaitingCredential;
	private static byte[] friendStatus;
	private static String credentialsReceived;
	private static boolean allSelected;
	private static byte[] friendSelect;
	private static int selectedCount;
	private static int pageSize;
	public static int newGiftCount;
	static String selectedCredential;
	static byte[] pendingBytes;
	private static String credentialsSent;
	public static byte leagueTeam;
	public static short americaCupStage;
	public static byte drawFlag;
	private static int staminaDrinkCount;
	private static JSONArray friendSaves;
	private static JSONObject customSave;
	private static JSONArray giftList;
	private static JSONObject mailSaveHeader;
	private static JSONObject giftStates;
	private static byte[][] activeBoard; // dùng để giới hạn khoảng cuộn
	static JSONObject[] credentialList;
	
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
			GameState.postEvent(18, state);
			new StringBuffer("delete gift id = ").append(id);
			GameState.flushLog();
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
			int rawStep   = Painter.getScrollPixels(64, 15);
			int rows      = Painter.getRowHeight(64, 15);
			int phase     = rawStep % rows;
			int offset    = Painter.getScrollRows(64, 15);
			int scrollPos = GameState.firstVisibleRow + offset;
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
			Painter.drawElement(64, 7, 0, pixel);
			}
			// giftBytes holds team A, score A, team B, score B at indices 0 to 3, and needs at
			// least 4 entries.
			byte flagA = giftBytes[0];
			FormationScreen.drawTeamLogo(flagA, 64, 8, 0, pixel, ScreenMetrics.jumpOffset + 70);
			if ((flagA == leagueTeam && GameState.screenId == 23) || (flagA == americaCupStage && GameState.screenId == 29))
			{
				Painter.drawElement(64, 13, 0, pixel);
				Painter.drawHighlightText(GameState.iconFor(flagA), 64, 9, 0, pixel, 4);
			}
			else
			{
				Painter.drawElementText(GameState.iconFor(flagA), 64, 9, 0, pixel);
			}

			byte flagB = giftBytes[2];
			FormationScreen.drawTeamLogo(flagB, 64, 10, 0, pixel, ScreenMetrics.jumpOffset + 70);
			if ((flagB == leagueTeam && GameState.screenId == 23) || (flagB == americaCupStage && GameState.screenId == 29))
			{
				Painter.drawElement(64, 14, 0, pixel);
				Painter.drawHighlightText(GameState.iconFor(flagB), 64, 11, 0, pixel, 4);
			}
			else
			{
				Painter.drawElementText(GameState.iconFor(flagB), 64, 11, 0, pixel);
			}

			Painter.drawElementText(FormationScreen.joinOrdered(new StringBuffer().append(giftBytes[1]).toString(), new StringBuffer().append(giftBytes[3]).toString(), ":"), 64, 12, 0, pixel);
		}
	}
	
	/**
	 * Ghi hộp thư vào GameState.mailBytes: số thư, rồi độ dài và nội dung UTF-8 của từng thư.
	 */
	private static void packMailBox() throws UnsupportedEncodingException
	{
		// Each mail needs a 4-byte length prefix, plus 80 bytes that also cover the 4-byte count.
		// For example, two mails of 100 and 50 UTF-8 bytes give 2*4+80+150 = 238 bytes, of which
		// 162 are written.
		int totalLength = mailCount * 4 + 80;
		for (int mail = 0; mail < mailCount; mail++)
		{
			totalLength += mailItems[mail].toString().getBytes("UTF-8").length;
		}
		GameState.mailBytes = new byte[totalLength];
		// Thao tác lên GameState.mailBytes (buffer chung).
		int offset = Platform.writeInt(GameState.mailBytes, 0, mailCount);
		for (int mail = 0; mail < mailCount; mail++)
		{
			byte[] mailBytes = mailItems[mail].toString().getBytes("UTF-8");
			offset = Platform.writeInt(GameState.mailBytes, offset, mailBytes.length);
			// The text is encoded again here. It must use the same charset as above, or the bytes
			// will not match the length just written.
			offset = Platform.writeBytes(GameState.mailBytes, offset, mailItems[mail].toString().getBytes("UTF-8"));
		}
	}
	
	/**
	 * Đọc hộp thư từ GameState.mailBytes.
	 */
	private static void unpackMailBox() throws UnsupportedEncodingException
	{
		// Keeps the in-memory count so a bad header can fall back to it.
		int savedCount = mailCount != 0 ? mailCount : 0;
		mailCount = Platform.readInt(GameState.mailBytes, 0);
		StringBuffer mailData = new StringBuffer("#check crash out mem ----------------  00 s_mail_box_count:  ").append(mailCount);
		GameState.flushLog();
		// A header count above 10000 counts as corrupt. The current in-memory mail is then
		// repacked and saved over GAME_s_m_sav.
		if (mailCount <= 10000)
		{
			int offset = 4;
			for (int mail = 0; mail < mailCount; mail++)
			{
				int length = Platform.readInt(GameState.mailBytes, offset);
				StringBuffer lengthData = new StringBuffer("#check crash out mem ----------------  11 len:  ").append(length);
				GameState.flushLog();
				offset += 4;
				// A length that runs past the end of the buffer stops reading. Mail read so far is
				// kept.
				if (length > GameState.mailBytes.length - offset)
				{
					return;
				}
				byte[] mailBytes = new byte[length];
				offset = Platform.readBytes(GameState.mailBytes, offset, mailBytes);
				StringBuffer offsetData = new StringBuffer("#check crash out mem ----------------  22 offset:  ").append(offset);
				GameState.flushLog();
				try
				{
					// A mail that fails to parse is skipped, and its slot keeps whatever it held
					// before.
					mailItems[mail] = new JSONObject(GameState.decodeText(new String(mailBytes, "UTF-8")));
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
		GameState.saveData("GAME_s_m_sav", GameState.mailBytes);
		StringBuffer savedData = new StringBuffer("#check crash out mem ----------------  00aa s_mail_box_count:  ").append(mailCount);
		GameState.flushLog();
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
				int timeI = mailItems[i].getInt("mail_detail_time");
				int timeJ = mailItems[j].getInt("mail_detail_time");
				if (timeI < timeJ || (timeI == timeJ && mailItems[i].getInt("mail_priority") < mailItems[j].getInt("mail_priority")))
				{
					JSONObject tmp = mailItems[i];
					mailItems[i] = mailItems[j];
					mailItems[j] = tmp;
				}
			}
		}
	}
	
	/**
	 * Lấy thư trong inbox từ máy chủ và xử lý theo template; trả về mã trạng thái.
	 */
	public static int fetchMail()
	{
		GameState.sendRequest(GameState.network.inboxService().createCall(new InboxQuery("inbox", true), "get_message", GameState.callback), "get_message");
		int status = GameState.lastStatus();
		if (GameState.isOk(status))
		{
			try
			{
				JSONObject mailBase;
				String response = GameState.responseText;
				if (response != null)
				{
					mailBase = new JSONObject(GameState.decodeText(response));
					JSONObject[] messages = android.support.v4.a.d.d(mailBase, "json");
					for (int i = 0; i < messages.length; i++)
					{
						StringBuffer data = new StringBuffer("=============  GetMail  ===========, msgindex = ").append(i).append("-----").append(messages[i].toString());
						GameState.flushLog();
						switch (messages[i].getInt("template"))
						{
						case 13:
							MailHandler.handleTemplateMail(messages[i]);
							break;
						case 14:
							handleSocialMail(messages[i]);
							break;
						case 15:
							handleSocialMail(messages[i]);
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
						initMailBox(true);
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
		GameState.flushLog();
		if (profile != null && !profile.toString().equals("{}"))
		{
			ProfileBatchRequest uploadRequest = new ProfileBatchRequest();
			uploadRequest.setCredential("me");
			uploadRequest.setData(profile.toString());
			uploadRequest.setOperation("merge");
			GameState.sendRequest(GameState.network.profileService().createCall(uploadRequest, "Standard_Profile_Batch_Set", GameState.callback), "Standard_Profile_Batch_Set");
			status = GameState.lastStatus();
			if (GameState.isOk(status))
			{
				// This check runs before the loop below writes CUSTOM_ keys. So the public
				// visibility call goes out on the first successful upload, including the one that
				// stores key _teamDataKey, and not after that.
				if (GameState.customValue(false, (byte[]) null, "CUSTOM__teamDataKey") == null)
				{
					JSONObject visibility = new JSONObject();
					try
					{
						visibility.put("*", "public");
					}
					catch (Exception ex)
					{
					}
					GameState.sendRequest(GameState.network.profileService().createCall(new VisibilityRequest("merge").setVisibility(visibility), "set_visibility", GameState.callback), "set_visibility");
				}
				int i = 0;
				JSONArray keys = profile.names();
				for (; i < keys.length(); i++)
				{
					try
					{
						GameState.customValue(true, profile.getString(keys.getString(i)).getBytes(), new StringBuffer("CUSTOM_").append(keys.getString(i)).toString());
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
			// from firstVisibleRow, so they must cover firstVisibleRow+pageSize entries.
			boolean s = j < credentialCount;
			Painter.setElementVisible(36, j + 34, s);
			Painter.setElementVisible(36, j + 60, s);
			Painter.setElementVisible(36, j + 52, s);
			// The element at 60 shows only for status 2. The element at 52 is hidden for friends
			// already gifted (state 3).
			if (friendStatus[GameState.firstVisibleRow + j] == 0 || friendStatus[GameState.firstVisibleRow + j] == 1)
			{
				Painter.setElementVisible(36, j + 60, false);
			}
			if (friendSelect[GameState.firstVisibleRow + j] == 3)
			{
				Painter.setElementVisible(36, j + 52, false);
			}
		}
		for (int i = 25; i <= 27; i++)
		{
			Painter.setElementVisible(36, i, GameState.isFacebookLinked());
		}
	}
	
	/**
	 * Bỏ quà chưa mở của người gửi không có trong GameState.sentCredentials và trừ các bộ đếm tương ứng.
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
				if (!GameState.sentCredentials.has(credential))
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
		Painter.setElementFrame(36, 22, 6, allSelected ? 49 : 48);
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
				storeCredentialTime(credential, 0);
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
				storeCredentialTime(credential, getTotalTime() + 60 * 60 * 24);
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
			storeCredentialTime(credential, getTotalTime() + 60 * 60 * 24);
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
				storeCredentialTime(credential, getTotalTime() + 60 * 60 * 24);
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
		return getCredentialList(true);
	}
	
	/**
	 * Vẽ danh sách bạn bè trong vùng cuộn.
	 */
	private static void drawFriendList()
	{
		int scrollPixels = Painter.getScrollPixels(36, 66);
		int rowHeight = Painter.getRowHeight(36, 66);
		int phase = scrollPixels % rowHeight;
		int scrollRows = Painter.getScrollRows(36, 66);
		int scrollPos = GameState.firstVisibleRow + scrollRows;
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
					if (GameState.friendArray.has(credential))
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
								storeCredentialTime(credential, 0);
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
						if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == r - GameState.firstVisibleRow)
						{
							drawRowBox(36, 33, 0, rowY, true);
						}
						else
						{
							drawRowBox(36, 33, 0, rowY, false);
						}
						Painter.drawLabel(new StringBuffer().append(r + 1).toString(), 36, 40, rowY);
						GameState.drawClippedText(credential, 36, 44, -1, rowY, 60);
						Painter.drawElement(36, 39, -1, rowY);
						short det_w = Painter.getElementValue(36, 41, 5);
						GameState.drawText(displayName, 36, 41, rowY);
						Painter.drawLabel(GameState.getString(2596), 36, 49, rowY);
						if (socialProviderOf(credential) != null)
						{
							// Biểu tượng mạng xã hội đặt cạnh tên hiển thị.
							short iconBaseX = Painter.getElementValue(36, 41, 2);
							// In layout mode 17 the icon is placed left of where the name starts.
							// Otherwise it goes right of where the name ends.
							int iconX = GameState.layoutMode == 17
								? (iconBaseX - Painter.textWidth(det_w, displayName)
									- (int) (ScreenMetrics.thumbH * ScreenMetrics.scale)
									- (int) ((ScreenMetrics.thumbH << 1) * ScreenMetrics.scale)
									- Painter.getElementValue(36, 45, 2))
								: (Painter.textWidth(det_w, displayName) + iconBaseX
									+ (int) (ScreenMetrics.thumbH * ScreenMetrics.scale)
									- Painter.getElementValue(36, 45, 2));
							int iconFrame = -1;
							if (socialProviderOf(credential).equals("google"))
								iconFrame = 43;
							else if (socialProviderOf(credential).equals("facebook")
									&& GameState.isFacebookLinked())
								iconFrame = 45;
							if (iconFrame != -1)
								Painter.drawElement(36, iconFrame, iconX, rowY);
						}
						Painter.drawLabel(teamName, 36, 42, rowY);
						drawBitmap(36, 47, parseByteList(friend.getString("flag")), 0, rowY, 50);
						Painter.drawLabel(GameState.formatNumber(score), 36, 48, rowY);
						if (awaitingCredential && selectedIndex == r)
						{
							Painter.drawElement(36, 57, 0, rowY);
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
							Painter.sprites[2].paintFrame(165, Painter.getElementValue(36, 51, 2), Painter.getElementValue(36, 51, 3) + rowY);
						}
						else if (friendSelect[r] == 1)
						{
							Painter.sprites[2].paintFrame(166, Painter.getElementValue(36, 51, 2), Painter.getElementValue(36, 51, 3) + rowY);
						}
						else if (friendSelect[r] == 2)
						{
							Painter.drawElement(36, 57, 350, rowY);
						}
						else if (friendSelect[r] == 3 && timerForCredential(credential) > getTotalTime())
						{
							Painter.drawElementText(AbilityScreen.formatDuration(timerForCredential(credential) - getTotalTime()), 36, 50, 0, rowY);
						}
						if (friendStatus[r] == 2)
						{
							if (FormationScreen.heldButton != -1 && FormationScreen.heldButton == r - GameState.firstVisibleRow + 20)
							{
								drawRowBox(36, 59, 0, rowY, true);
							}
							else
							{
								drawRowBox(36, 59, 0, rowY, false);
							}
							Painter.drawElement(36, 65, 0, rowY);
						}
						else if (friendStatus[r] == 1)
						{
							Painter.drawElement(36, 58, 0, rowY);
						}
						if (isFriend != 0)
						{
							Painter.drawElement(36, 46, 0, rowY);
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
		int friendCount = GameState.friendArray.length();
		JSONObject[] friends = getCredentialList(true);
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
			AbilityScreen.loadRecord(pendingBytes, 1);
		}
		GameState.clearBoard();
		GameState.clearState();
		GameState.setScreen(15);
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
		// Overwrites the shared GameState.mailBytes buffer. Note that getBytes here uses the
		// platform default charset.
		GameState.mailBytes = friendSaves.toString().getBytes();
		try
		{
			GameState.saveData("CUSTOM_MYFRIEND", GameState.mailBytes);
		}
		catch (Exception ex)
		{
		}
		if (giftingTimeSave == null)
		{
			giftingTimeSave = new JSONArray();
		}
		// Saved as an empty array if no gifting times were ever loaded.
		GameState.mailBytes = giftingTimeSave.toString().getBytes();
		try
		{
			GameState.saveData("CUSTOM_gifting_time_save", GameState.mailBytes);
		}
		catch (Exception ex)
		{
		}
	}
}
