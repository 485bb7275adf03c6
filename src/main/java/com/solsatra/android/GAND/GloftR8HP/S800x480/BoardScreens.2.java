package com.solsatra.android.GAND.GloftR8HP.S800x480;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
   private static int friendIconId;
   private static int pendingIconId;
   private static int addButtonId;
   private static int addLabelId;
   private static int friendPanelId;
   private static int mailCount;
   private static String[] firstColumn;
   private static String[] secondColumn;
   private static String[] thirdColumn;
   private static String[] fourthColumn;
   private static int mailListOffset;
   public static JSONObject anonymousLinks = new JSONObject();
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
   public static JSONObject aliasMap;
   private static JSONObject[] uniqueAccounts;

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
      GameState.logDebug();
      syncMailState(true);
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
      int x = Painter.getParam(group, element, 2) + offsetX;
      int y = Painter.getParam(group, element, 3) + offsetY;
      if(GameState.languageId == 17 && Painter.getParam(group, element, 17) == 1) {
         // The alternate x is written back into element parameter 2, so later reads of that
         // parameter see it too. The y value comes from parameter 19 instead of 3.
         Painter.setParam(group, element, 2, Painter.getParam(group, element, 18));
         x = Painter.getParam(group, element, 2) + offsetX;
         y = Painter.getParam(group, element, 19) + offsetY;
      }

      AbilityScreen.drawImage(x, y, image, flags);
   }

   // Records x, y and signed width of every line where the keyword appears.
   private static void layoutText(short[] lines, int elementId, String text, String keyword) {
      // Only the first occurrence of keyword is located, so later repeats in text are not marked.
      int keywordPos = text.indexOf(keyword);
      if(keywordPos != -1) {
         byte mirrored;
         if(GameState.languageId == 17) {
            mirrored = 1;
         } else {
            mirrored = 0;
         }

         byte shiftLabels;
         if(GameState.languageId == 7) {
            shiftLabels = 1;
         } else {
            shiftLabels = 0;
         }

         short left = Painter.getParam(33, 27, 2);
         short top = Painter.getParam(33, 27, 3);
         short fontId = Painter.getParam(33, 27, 7);
         short width = Painter.getParam(33, 27, 5);
         short anchorId = Painter.getParam(33, 27, 9);
         int right = left + width;
         int count = InputController.lineCount(lines);
         // This is the unscaled step between wrapped lines. The y calculation multiplies it by the
         // font scale and by the line index.
         int lineStep = GameState.fonts[fontId].lineHeight() + GameState.fonts[fontId].lineGap();

         for(int line = 0; line < count; ++line) {
            int start = InputController.lineStart(lines, line);
            int length = InputController.lineLength(lines, line);
            int lineWidth = InputController.lineWidth(lines, line);
            int offset = keywordPos - start;
            if(offset >= 0 && offset < length) {
               GameState.fonts[fontId].measure(text.substring(start, keywordPos));
               int prefixWidth = (int)(InputController.measuredWidth() * GameState.fontScales[fontId] / Platform.scaleBase);
               GameState.fonts[fontId].measure(keyword);
               int keywordWidth = (int)(InputController.measuredWidth() * GameState.fontScales[fontId] / Platform.scaleBase);
               int x = prefixWidth + left;
               int y = (int)(lineStep * (GameState.fontScales[fontId] / Platform.scaleBase)) * line + top;
               if((TextAnchors.flags[anchorId] & 1) != 0) {
                  // The shift applies to the whole difference and += applies last, so x moves by
                  // half the unused width. A 300 wide box with a 200 wide scaled line moves x
                  // right by 50.
                  x += width - (int)(lineWidth * (GameState.fontScales[fontId] / Platform.scaleBase)) >> 1;
               }

               if(mirrored != 0) {
                  // This reflects x inside the box as left + right - x, which makes x the
                  // keyword's right edge. With left 100, right 400 and x 150, x becomes 350.
                  x = right - x + left;
               }

               if(mirrored != 0) {
                  // The box starts 10 before the keyword and is 20 wider, leaving 10 on each side.
                  // When mirrored, x is the right edge, so the keyword width is subtracted first.
                  Painter.setParam(33, elementId, 2, x - keywordWidth - 10);
               } else {
                  Painter.setParam(33, elementId, 2, x - 10);
               }

               Painter.setParam(33, elementId, 3, y);
               Painter.setParam(33, elementId, 5, keywordWidth + 20);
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
               highlightCoords[highlightCount++] = y + (int)(GameState.fonts[fontId].lineHeight() * (GameState.fontScales[fontId] / Platform.scaleBase)) + 2;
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
         GameState.postSocialRequest(9, request);
         buffer = new StringBuffer();
         buffer.append("niceeeeeeeeeeeeeeeeeeeeee 4444444444444444444444444444 args=");
         buffer.append(request);
         GameState.logDebug();
      } catch (Exception e) {
         ;
      }

   }

   private static void addGiftCard(int cardType, Set cardSet) {
      StringBuffer log = new StringBuffer();
      log.append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@   ADDING CC GIFT CARD  ");
      log.append(pendingCardCount);
      GameState.logDebug();
      if(!FormationScreen.isBusy) {
         placeGiftCard(cardType, cardSet, 0);
         PagedListState.show(3427, null, 0);
         GameState.logDebug();
      } else {
         pendingCardTypes[pendingCardCount] = cardType;
         pendingCardSets[pendingCardCount] = cardSet;
         hasPendingCards = true;
         log = new StringBuffer();
         log.append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@   PENDING THIS CARD GIFT ");
         log.append(pendingCardCount);
         GameState.logDebug();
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
         AbilityScreen.addNewPlayer(card, AbilityScreen.slotIndexOf(GameState.slotValue(option)), GameState.slotValue(option), position);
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
      GameState.logDebug();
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
            AbilityScreen.refreshDivision();
            AbilityScreen.restartSeason();
            AbilityScreen.dayOrder[19] = 19;
         } else {
            int division = 10 - amount;
            // A computed division above getLevel() is ignored and nothing changes.
            if(division <= AbilityScreen.getLevel()) {
               AbilityScreen.setDivision(division);
               AbilityScreen.dayOrder[9] = 19;
               AbilityScreen.refreshDivision();
               AbilityScreen.resetStandings();
               AbilityScreen.restartSeason();
               AbilityScreen.dayOrder[19] = 19;
            }
         }

      } else if("reset_Player_Team".equals(giftName)) {
         AbilityScreen.resetTeam();
         AbilityScreen.lockSeason();
         assignPlayerName();
         AbilityScreen.rebuildRoster();
         AbilityScreen.titleText = AbilityScreen.formatShortName(AbilityScreen.bannerText);
         AbilityScreen.hintText = AbilityScreen.buildHintText();
         AbilityScreen.writeRosterText(AbilityScreen.titleText, 12, 22);
         AbilityScreen.writeRosterText(AbilityScreen.hintText, 3, 34);
         AbilityScreen.applyHeaderSize(AbilityScreen.headerSize);
         AbilityScreen.saveTeam();
         AbilityScreen.saveProfile();
         AbilityScreen.slotIds = null;
         AbilityScreen.slotNames = null;
         AbilityScreen.addLevelTime(0, 20);
         AbilityScreen.saveTeam();
      } else if("reset_Profile".equals(giftName)) {
         resetGameData();
      } else if("give_Coins".equals(giftName)) {
         CurrencyStore.getValue2(0);
         CurrencyStore.adjustCurrency(0, amount, true);
         GameState.refreshHud(34);
      } else if("give_Training_Point".equals(giftName)) {
         int points = AbilityScreen.getTrainingPoints();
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
            if(GameState.isFacebookEnabled() && account.has("facebook")) {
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
      if(GameState.friendList.has(credential)) {
         Painter.setVisible(friendPanelId, friendIconId, true);
      } else if(FormationScreen.requestStates.has(credential)) {
         // Only state 4 is accepted here: it is removed from requestStates and the call returns
         // true.
         if(FormationScreen.requestStates.getInt(credential) != 0 && FormationScreen.requestStates.getInt(credential) == 4) {
            FormationScreen.requestStates.remove(credential);
            Painter.setVisible(friendPanelId, addButtonId, true);
            accepted = true;
         } else {
            Painter.setVisible(friendPanelId, pendingIconId, true);
         }
      }

      boolean canAdd;
      if(!FormationScreen.requestStates.has(credential) && !GameState.friendList.has(credential)) {
         canAdd = true;
      } else {
         canAdd = false;
      }

      // These final calls decide the add button and label on every path, overriding the add button
      // set above. Both show only when the credential is in neither map.
      Painter.setVisible(friendPanelId, addButtonId, canAdd);
      Painter.setVisible(friendPanelId, addLabelId, canAdd);
      return accepted;
   }

   public static void registerCredential(String credential) {
      try {
         GameState.postSocialRequest(2, (new JSONObject()).put("credential", credential).put("_type", 0));
         Painter.setVisible(friendPanelId, pendingIconId, true);
         Painter.setVisible(friendPanelId, addLabelId, false);
         Painter.setVisible(friendPanelId, addButtonId, false);
         // The credential is marked as state 3 only if the post call returns without throwing.
         FormationScreen.requestStates.put(credential, 3);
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
         GameState.awaitResponse(GameState.socialClient.accountService().lookupAlias(new AliasQuery(alias), "", GameState.requestListener), "");
         status = GameState.lastStatus();
      } else {
         // A cached hit is treated as a successful lookup with status 200.
         status = 200;
      }

      try {
         if(GameState.isSuccessStatus(status)) {
            if(credential == null) {
               credential = new JSONObject(GameState.lastResponseBody).getString("credential");
            }

            // aliasMap mixes three kinds of entries: alias to credential, credential to 0 after a
            // request, and the key "alias" holding the text id of the outcome.
            aliasMap.put(alias, credential);
            if(GameState.friendList.has(credential)) {
               aliasMap.put("alias", 3435);
               return status;
            }

            // A credential already present in aliasMap reports the same text id as a 409 response.
            if(aliasMap.has(credential)) {
               aliasMap.put("alias", 2362);
               return status;
            }

            FormationScreen.requestStates.put(credential, 3);
            status = requestCredentials(status, (new JSONObject()).put("credential", credential).put("_type", 0));
            if(FormationScreen.requestStates.getInt(credential) == 0) {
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
      byte[] stored = GameState.loadRecord(false, null, recordKey.toString());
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
      byte[] stored = GameState.loadRecord(false, null, recordKey.toString());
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
      byte[] stored = GameState.loadRecord(false, null, recordKey.toString());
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
      GameState.requestStartTime = Platform.now();
      StringBuffer log = new StringBuffer();
      log.append(GameState.serverUrl());
      log.append("index.php/match/Account_Info/");
      log.append(GameState.socialClient.userId());
      log.append("/mdc/");
      log.append(accountId);
      GameState.logDebug();
      StringBuffer url = new StringBuffer();
      url.append(GameState.serverUrl());
      url.append("index.php/match/Account_Info/");
      url.append(GameState.socialClient.userId());
      url.append("/mdc/");
      url.append(accountId);
      request.send(url.toString(), "", 0, "account link", true);
      HttpResponse response = null;

      // Polls every 100 ms until a response arrives or BitConfig.requestTimeout passes. On timeout
      // the request is cancelled and response stays null.
      do {
         if(Platform.now() - GameState.requestStartTime > BitConfig.requestTimeout) {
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

      GameState.requestEndTime = Platform.now();
      String body;
      if(response == null) {
         GameState.logDebug();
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
            GameState.logDebug();
            body = "";
         }

         log = new StringBuffer();
         log.append("getJanusMeString error=");
         log.append(status);
         long endTime = GameState.requestEndTime;
         long startTime = GameState.requestStartTime;
         GameState.logTiming();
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
      return GameState.rewardTable[index][0];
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
}
