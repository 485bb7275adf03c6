package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Loading and saving of the cup and gift data, the euro cup standings and bracket drawing,
// and the handling of pending gifts.
public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable {
    private static int mailCount;
    private static JSONObject giftStates;
    // customer care array
	private static String[] careTitles;
	private static String[] careTexts;
	private static String[] careCodes;
	private static String[] careTags;
	public static short americaCupStage;
	public static byte americaCupGroup;
	public static boolean americaCupDone;
	private static int americaCupBonus;
	private static int americaCupTimer;
    private static JSONObject customSave;
	public static byte leagueTeam;
	public static byte drawFlag;
	public static boolean euroCupDone;
	private static int euroCupBonus;
	private static int euroCupTimer;
	private static boolean roundPending;
	static boolean cupLocked;
	static boolean cupPaused;
    private static JSONObject[] mailItems = new JSONObject[100];
	private static JSONArray credentialArray;
    public static int newGiftCount;
	private static int medicalKitCount;
	private static int staminaDrinkCount;
	private static int coin20kCount;
	public static JSONObject restoreSave;
	private static JSONArray giftList; 
	private static boolean giftRewardsShown;
	private static String lastGiftId;
	private static int lastGiftTime;
	private static JSONObject[] giftRows;
	private static String credentialsReceived;
	private static String credentialsSent;
	static JSONObject[] credentialList; 
	private static int credentialCount;
    private static JSONArray giftingTimeSave;
    private static JSONArray friendSaves;
	private static byte[][][] euroCupResults;
	private static byte[][] euroCupGroups;
	private static int[][][] euroCupScores;
	public static int[][] leagueSeeds;
	private static int [][][] groupStats;
	private static int[][] groupRanking;
	private static byte[][][] americaCupResults;
	private static byte[][] americaCupGroups;
	private static int[][][] americaCupScores;
	
	public static void loadSaveData() {
     try{

      byte[] byteArray = GameEngine.loadCustomData("CUSTOM_MYFRIEND");
	  String saves = null;
	  // The friend save is an array whose element 1 holds the counters. A missing or empty record
	  // starts empty. A parse error is swallowed and leaves the fields as they were.
	  if(byteArray != null && byteArray.length !=0){
	   saves = new String(byteArray);
	   friendSaves = new JSONArray(saves);
	   customSave = friendSaves.getJSONObject(1);
	   credentialsReceived = customSave.optString("credentials_received");
	   credentialsSent = customSave.optString("credentials_sent");
		  medicalKitCount = customSave.optInt("Medical_Kit_received");
		  staminaDrinkCount = customSave.optInt("Stamina_Drink_received");
		  coin20kCount = customSave.optInt("Coin_20K_received");
		  credentialArray = customSave.optJSONArray("credentials_unopened");
		  newGiftCount = customSave.optInt("new_gifts");
	  }else{
	   friendSaves = new JSONArray();
	   customSave = new JSONObject();
	  }
		}catch(Exception ex){
			
		}
		
        // This is read on its own, so a failure in the friend save does not stop the gifting times
        // from loading.
        try{

  	     byte[] byteArray = GameEngine.loadCustomData("CUSTOM_gifting_time_save");
	     String giftTimeString = null;
	  	  if(byteArray != null && byteArray.length !=0){
	  		giftTimeString = new String(byteArray);
	  		giftingTimeSave = new JSONArray(giftTimeString);
	  	  } else {   
	  		  	giftingTimeSave = new JSONArray();
		      }
	  }catch(Exception ex){}
	 }
     
     /**
      * Matching is by substring of the sent list. An empty credential list returns true.
      */
     private static boolean allCredentialsSent() throws JSONException{
		   for( int i = 0;  i < credentialCount; i++){
			   String str = credentialList[i].getString("credential");
			   if(credentialsSent.indexOf(str) < 0)
				   return false;
		   }
		   return true;
	   }
   
 
   public static boolean hasEuroCupSave() {
	   return GameEngine.accessRecord(false, null, "GAME_euro_cup_save") != null;
   }

   public static void loadEuroCupSave() {
	   // With no record yet, the current fields are written first, so the read below always finds
	   // a full record.
	   if (!hasEuroCupSave()) saveEuroCupSave();  
	   GameEngine.recordBuffer = GameEngine.accessRecord(false, null, "GAME_euro_cup_save");   
	   int offset = 0; 
	   leagueTeam = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
	   drawFlag = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
	   euroCupDone = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++) == 1;
	   euroCupBonus = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);   
	   euroCupTimer = ByteArrayUtil.readInt(GameEngine.recordBuffer, offset);
       // readInt does not move offset, so the timer takes bytes 4 to 7 and the tables start at
       // byte 8. saveEuroCupSave writes the same layout, and the two must change together.
       offset = 8;
       for (int round = 0; round < 3; round++) {
    	   for (int matchIdx = 0; matchIdx < 12; matchIdx++) {
    		   for (int field = 0; field < 4; field++)
    			   euroCupResults[round][matchIdx][field] = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
    	   }
       }
       for (int team = 0; team < 15; team++) {
    	   for (int stat = 0; stat < 4; stat++)
    		   euroCupGroups[team][stat] = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
       }
       for (int g = 0; g < 4; g++) {
    	   for (int p = 0; p < 6; p++) {
    		   for (int f = 0; f < 4; f++) {
    			   euroCupScores[g][p][f] = ByteArrayUtil.readInt(GameEngine.recordBuffer, offset);
    			   offset += 4;
    		   }
    	   }
       }
       computeEuroCupStandings();
   }
   private static void saveEuroCupSave() {
	   int offset = 0;
	   // 596 bytes = 8 header bytes + 3*12*4 result bytes (144) + 15*4 pairing bytes (60) + 4*6*4
	   // ints at 4 bytes each (384).
	   GameEngine.recordBuffer = new byte[596];	   
    	ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) leagueTeam);
    	ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) drawFlag);
    	ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) (euroCupDone ? 1 : 0));
    	ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) euroCupBonus);    	
    	ByteArrayUtil.writeInt(GameEngine.recordBuffer, offset, euroCupTimer);    	
        offset = 8;
        for (int round = 0; round < 3; round++){
     	   for (int matchIdx = 0; matchIdx < 12; matchIdx++) {
     		   for (int field = 0; field < 4; field++)
    			   ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) euroCupResults[round][matchIdx][field]);
    	   }
       }
        for (int team = 0; team < 15; team++) {
     	   for (int stat = 0; stat < 4; stat++)
     		  ByteArrayUtil.writeByte(GameEngine.recordBuffer, offset++, (byte) euroCupGroups[team][stat]);
        }
       for (int g = 0; g < 4; g++) {
    	   for (int p = 0; p < 6; p++) {
    		   for (int f = 0; f < 4; f++) {
    			   ByteArrayUtil.writeInt(GameEngine.recordBuffer, offset, euroCupScores[g][p][f]);
    			   offset += 4;
    		   }
    	   }
       }
       GameEngine.accessRecord(true, GameEngine.recordBuffer, "GAME_euro_cup_save");
   }

   private static int findOwnTeamRow(){
	   for(int g = 0; g < 4; g++){
		   for(int t = 0; t < 6; t++){
			   // groupRanking is [rank][group], so the value returned is the team's rank within
			   // its group. It is -1 when the team is in no group.
			   int index = groupRanking[g][t];
			   if (leagueTeam == leagueSeeds[index][t])
				   return g;
		   }
	   }
	   return -1; 
   }
   
   public static int findOpponentTeam() {
	   // Below 3 the cup is still in group rounds. From 3 on, the opponent is the other side of
	   // the team's knockout pairing, in column 0 or 2.
	   if(drawFlag < 3)
		   return ringNeighbourA(leagueTeam, drawFlag);
	   int g = findSlotIndex(leagueTeam, drawFlag, euroCupGroups, 8);
	   // -1 when the team has no pairing at this level.
	   if (g < 0) return -1;
	   if (euroCupGroups[g][0] == leagueTeam) return euroCupGroups[g][2]; 
       else if (euroCupGroups[g][2] == leagueTeam) return euroCupGroups[g][0]; 
       return 0;
   }
   
   /** begin / resume the cup, loading saved progress when a save exists */
   public static void startEuroCup() {
	   cupLocked = false;
	   cupPaused = false;
	   GameEngine.leagueScreenMode = 2;
	   if (hasEuroCupSave()) {
		   loadEuroCupSave();
		   if (euroCupDone) {
			   GameEngine.setGameState(25);
		   }
		   else {
			   // Draw rounds are pending only during the group rounds.
			   roundPending = drawFlag < 3;
			   GameEngine.setGameState(20);
		   }
	   }
	   else {
		   roundPending = true;
		   euroCupDone = false;
		   euroCupBonus = 0;
		   drawFlag = 0;
		   GameEngine.setGameState(24);
	   }
    }
   
 private static void computeEuroCupStandings() {
	// reset all team stats so they can be rebuilt from played rounds
		  for(int g = 0; g < 4; g++){
			  for(int t = 0; t < 6; t++){
				  for(int i = 0; i < 5; i++)
					  groupStats[g][t][i] = 0;
			  }
		  }
		  // Only group rounds count. Below 3, drawFlag is the number of rounds played; from 3 on,
		  // all three group rounds are done. Each round has 12 matches, two for each of six groups
		  // of four.
		  int rounds = drawFlag < 3 ? drawFlag : 3;
			   for(int i = 0 ; i < rounds; i++){ 
		   for(int j = 0; j < 12; j++){
		    int leftTeam = euroCupResults[i][j][0];
		    int rightTeam = euroCupResults[i][j][2];
		    // The flat slot splits into rank slot and group, so flat 14 gives slot 2, group 2.
		    // Stat columns are wins, draws, losses, score difference and points.
		    int x1 = indexOfSlotFlat(leftTeam)/6;
		    int y1 = indexOfSlotFlat(leftTeam)%6;
		    int x2 = indexOfSlotFlat(rightTeam)/6;
		    int y2 = indexOfSlotFlat(rightTeam)%6;
		    int goalA = euroCupResults[i][j][1];
		    int goalB = euroCupResults[i][j][3];
		    groupStats[x1][y1][3] += goalA - goalB;
		    groupStats[x2][y2][3] += goalB - goalA;
		    // A win is worth 3 points, and a draw gives 1 to each side.
		    if (goalA > goalB) {
		     groupStats[x1][y1][4] += 3;
		     groupStats[x1][y1][0] += 1;
		     groupStats[x2][y2][2] += 1;
		    }
		    else if (goalA == goalB) {
		     groupStats[x1][y1][4] += 1;
		     groupStats[x2][y2][4] += 1;
		     groupStats[x1][y1][1] += 1;
		     groupStats[x2][y2][1] += 1;
		    }
		    else {
		     groupStats[x2][y2][4] += 3;
		     groupStats[x1][y1][2] += 1;
		     groupStats[x2][y2][0] += 1;
		    }
		   }
		  }
		  // The ranking starts in slot order before sorting.
		  for(int i = 0;i < 6; i++){
		   for(int k = 0; k < 4; k++) groupRanking[k][i] = k;
		  }
		  // sort each group by points, then by score difference
		  for(int i = 0;i < 6; i++){
		   for(int k = 0; k < 4; k++){
		    for(int j = 0; j < 3; j++){
		     int indexA = groupRanking[j][i];
		     int indexB = groupRanking[j+1][i];
		     if((groupStats[indexA][i][4] < groupStats[indexB][i][4])||(groupStats[indexA][i][4] == groupStats[indexB][i][4] && groupStats[indexA][i][3] < groupStats[indexB][i][3])){
		      groupRanking[j][i] = indexB;
		      groupRanking[j+1][i] = indexA;
		     }
		    } 
		   }
		  }
	 }
	 public static String getEuroCupStatus() {
		  return labelForIndex(drawFlag, 7);
	 }
	
	 private static void drawEuroCupBracket() {
		  // Rows 0 to 7 are the first knockout pairings. Each row uses four elements, an icon and
		  // a name for each side, so t = 3 uses 22 to 25. The own team gets font 4 and a marker.
		  for (int t = 0; t < 8; t++) {
		   byte a = euroCupGroups[t][0];
		   ScreenHelper.drawTeamIcon(a, 63, 10 + (t << 2), 0, 0, 50);
		   if (a == leagueTeam) {
		    LayoutDrawer.setTextWithFont(GameEngine.getTeamName(a), 63, 11 + (t << 2), 0, 0, 4);
		    LayoutDrawer.showElement(63, 42 + t, 0, 0);
		   } else
		    LayoutDrawer.setText(GameEngine.getTeamName(a), 63, 11 + (t << 2), 0, 0);
		   byte b = euroCupGroups[t][2];
		   ScreenHelper.drawTeamIcon(b, 63, 12 + (t << 2), 0, 0, 50);
		   if (b == leagueTeam) {
		    LayoutDrawer.setTextWithFont(GameEngine.getTeamName(b), 63, 13 + (t << 2), 0, 0, 4);
		    LayoutDrawer.showElement(63, 50 + t, 0, 0);
		   } else
		    LayoutDrawer.setText(GameEngine.getTeamName(b), 63, 13 + (t << 2), 0, 0);
		  }
		  // A finished cup also colours the winners of its last level, so one more level is drawn.
		  int limit = euroCupDone ? drawFlag + 1 : drawFlag;
		  for (int r = 3; r < limit; r++) {
		   int base = sumShiftedBits(r, 8);
		   int width = getWidthForLevel(r);
		   for (int k = 0; k < width; k++) {
		    int t = base + k;
		    byte a = euroCupGroups[t][0];
		    if (isSlotActive(a, r + 1, 2)) {
		     // The own team gets a colour apart from the other teams that went through.
		     int color = leagueTeam == a ? 16732884 : 16776960;
		     // A level of width 1 has its own pair of elements, 114 and 115.
		     if (1 == width)
		      LayoutDrawer.setColor(63, 114, 0, 0, color);
		     else {
		      LayoutDrawer.setColor(63, 58 + (t << 1), 0, 0, color);
		      LayoutDrawer.setColor(63, 86 + (t << 1), 0, 0, color);
		     }
		    }
		    byte b = euroCupGroups[t][2];
		    if (isSlotActive(b, r + 1, 2)) {
		     int color = leagueTeam == b ? 16732884 : 16776960;
		     if (1 == width)
		      LayoutDrawer.setColor(63, 115, 0, 0, color);
		     else {
		      LayoutDrawer.setColor(63, 59 + (t << 1), 0, 0, color);
		      LayoutDrawer.setColor(63, 87 + (t << 1), 0, 0, color);
		     }
		    }
		   }
		  }
		 }
	 private static void drawTableRows() {
		  for (int i = 0; i < 11; i++)
		   drawDayCell(i, GameEngine.frameCount);
		 }

	 public static boolean hasAmericaCupSave() {
		 return GameEngine.accessRecord(false, null, "GAME_america_cup_save") != null;
	   }
	
	   public static void loadAmericaCupSave() {
		   if (!hasAmericaCupSave()) saveCupProgress();  
		   GameEngine.recordBuffer = GameEngine.accessRecord(false, null, "GAME_america_cup_save");
		   int offset = 0; 
		   americaCupStage = ByteArrayUtil.readShort(GameEngine.recordBuffer, offset);
		   offset+=2;
		   americaCupGroup = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
		   americaCupDone = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++) == 1;
		   americaCupBonus = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);   
		   americaCupTimer = ByteArrayUtil.readInt(GameEngine.recordBuffer, offset);
	       // The header is a 2-byte stage, then the group, done flag and bonus, then a 4-byte
	       // timer at bytes 5 to 8, so the tables start at byte 9: 72 result bytes, 28 pairing
	       // bytes, then 48 ints.
	       offset = 9;
	       for (int round = 0; round < 3; round++) {
	    	   for (int matchIdx = 0; matchIdx < 6; matchIdx++) {
	    		   for (int field = 0; field < 4; field++)
	    			   americaCupResults[round][matchIdx][field] = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
	    	   }
	       }
	       for (int team = 0; team < 7; team++) {
	    	   for (int stat = 0; stat < 4; stat++)
	    		   americaCupGroups[team][stat] = ByteArrayUtil.readByte(GameEngine.recordBuffer, offset++);
	       }
	       for (int g = 0; g < 4; g++) {
	    	   for (int p = 0; p < 3; p++) {
	    		   for (int f = 0; f < 4; f++) {
	    			   americaCupScores[g][p][f] = ByteArrayUtil.readInt(GameEngine.recordBuffer, offset);
	    			   offset += 4;
	    		   }
	    	   }
	       }
	       computeCupStandings();
	   }
		
	    public static int countUnreadMail()	{
	    	int count = 0;
	    	for(int i = 0; i < mailCount; i++)
	    		try{
	    			JSONObject mail = mailItems[i];
	    			if(null == mail) continue;
	    			// Counts items whose mail_state is nonzero. Empty slots are skipped, and an
	    			// item without the field throws and is not counted.
	    			boolean read = mail.getInt("mail_state") == 0? false : true;
	    			if(read) count++;
	    		}catch (JSONException ex){}
	    	return count;
	    }
	   
		
		/**
		 * Blocks until the request answers. The connection result is returned whether or not the
		 * body parsed.
		 */
		public static int receiveGiftsFromServer() {
			int connResult = -1;
			OnlineRequest handle = GameEngine.onlineManager.getService().createRequest(new RequestOptions("secured", false), "get_secured", GameEngine.requestContext);
			GameEngine.refresh();						 
			GameEngine.sendRequest(handle, "get_secured");
			connResult = GameEngine.waitForResponse();		
						 
                
			if(GameEngine.isResponseOk(connResult)){
				String strKey = GameEngine.responseText ;
			// A response with code 73 is not parsed.
			if (strKey != null  && GameEngine.responseCode != 73) {
				try{
					JSONObject json = new JSONObject(GameEngine.decodeText(strKey)); 
			        JSONObject[] messages = android.support.v4.a.d.d(json, "json");
			        JSONObject giftsCount = new JSONObject();   

			    // Restore-save messages are copied and the last one wins; gift messages are
			    // applied. One bad message drops the rest silently.
			    for (int i = 0; i < messages.length; i++){
			    	if(messages[i].optString("type").equals("OptionalRestoreSave") || messages[i].optString("type").equals("MandatoryRestoreSave"))
			    		restoreSave = new JSONObject(messages[i].toString());	  
			    	else if( messages[i].optString("type").equals("gift"))
			    		applyGiftObject(messages[i]);
			    }
			    
					}catch(Exception ex){
				
				}		
			} 
		 }
		 
		 return connResult;
		}
		
  private static void discardPendingGift() {
    try {
       JSONObject pos0 = peekPendingGift();

       // With nothing pending, only a refresh happens.
       if(pos0 == null ){
        GameEngine.refresh();
        return;
       }

       String id = pos0.getString("id");
       JSONArray tempArr = new JSONArray();
       // Rebuilds the list without element 0 to pop the head gift.
       for(int i = 1; i < giftList.length(); i++){
        JSONObject pos = giftList.getJSONObject(i);
        tempArr.put(pos);
       }
       giftList = tempArr;
       giftStates.remove(id);
       // Clearing the last id lets the next gift pass the repeat guard.
       lastGiftId = "";
       saveGiftMail();
     } catch (Exception ex) {}
    }

  private static JSONObject peekPendingGift() {
      // null when the list is empty or the head is not an object.
      JSONObject pos0 = null;
      if(giftList.length() > 0){
      try{
       pos0 = giftList.getJSONObject(0);
      }catch(Exception ex){
      }
     }
     return pos0;
    }
	
  public static boolean processPendingGift() {
    	  if(giftList.length() > 0){
              JSONObject pos0 = peekPendingGift();
              try{
              int state = pos0.getInt("state");
              String giftsStr = pos0.getString("gifts");
              JSONObject[] gifts = android.support.v4.a.d.d(new JSONObject(GameEngine.decodeText(giftsStr)), "gifts");
              String id = pos0.getString("id");
              String message = new JSONObject(GameEngine.decodeText(giftsStr)).getString("message");
              // State 1 means the popup for this gift was built on an earlier call; this call
              // applies it.
              if (1 == state) {
              giftStates.put(id, 1);
    		  // The same gift is not applied twice within 180 units of getTotalTime. This path
    		  // returns false either way.
    		  if(!lastGiftId.equals(id) || (getTotalTime() - lastGiftTime) > 180L){
              boolean[] rewardFlags = new boolean[gifts.length];
                HashSet processedSlots = new HashSet<>();

                /*
                 * TWO-PASS GIFT PROCESSING
                 *
                 * Pass 1: Process only "reset_*" commands.
                 *
                 * Pass 2: Process every remaining (non-reset) gift and
                 *         send the customer-care entries.
            	 */				
                for (int i = 0; i < gifts.length; i++) {
                    final String giftName = gifts[i].getString("name");
                    final int   giftValue = gifts[i].getInt   ("value");
                    
                    if("reset_Profile".equals(giftName))
                    {
                       if(!GameEngine.isOnline()) {
                    	   giftStates.put(id, 2);
                    	   saveGiftMail(); 
                       }
                       else {
                    	   discardPendingGift();
                       }
                    }
              

                    // Resets run in pass 1, so rewards in the same package are given after them
                    // and the reset cannot wipe them.
                    if (giftName.indexOf("reset") >= 0) {
                      applyGift(giftName, giftValue, processedSlots);
                    }
                    else {
                      // Flag for deferred processing in Pass 2
                      rewardFlags[i] = true;
                    }
                }

                /*
                 * PASS 2
                 * -------
                 * Apply deferred non-reset gifts and send the
                 * customer-care entries.
                 */
                for (int i = 0; i < gifts.length; i++) {
                    // Deferred gift application
                    if (rewardFlags[i]) {
                      applyGift(
                          gifts[i].getString("name"),
                          gifts[i].getInt   ("value"),
                          processedSlots
                      );
                    }

                    // Customer-care entries
                    if (careTitles != null
                        && i < careTitles.length
                        && careTitles[i] != null
                        && !careTitles[i].equals("")
                    ) {
                                  logFourFields(
                                   "customer_care",
                                   careTitles[i],
                                   careTexts [i],
                                   careTags  [i]
                                  );
        }
    }
				
				
				/*
                 *  Reward screen
                 * -----------------
                 * If a gift reward screen is pending, display it.
                 */
                if (giftRewardsShown && !ScreenHelper.rewardScreenOpen) {
                RewardScreen.open(); 
                }
				// The tracking event goes out only while giftEventSent is false.
				if(!ScreenHelper.giftEventSent)
				ScreenHelper.sendTrackingEvent("193997");
				
				
				lastGiftId = id;
				lastGiftTime = getTotalTime();
				// Offline, the gift is kept with state 2 and saved. Online, it is removed from the
				// list.
				if (!GameEngine.isOnline()){
				   			   giftStates.put(id, 2);
			                   GameEngine.refresh();
				   			   saveGiftMail(); 
				   			}
		                   else {
			                   discardPendingGift();
		                   }
    		  }
                return false;
             }
                giftRewardsShown = false;
                int resetCount = 0;
                int rewardCount = 0;
                
                for (int i = 0; i < gifts.length; i++) {
                  final String giftName = gifts[i].getString("name");
                  final int   giftValue = gifts[i].getInt   ("value");

                  /*
                   * ----------------------------------
                   * Identify gift category
                   *
                   * type = 0  → REWARD   (give_* gifts)
                   * type = 1  → RESET    (reset_* gifts)
                   * unknown gifts are skipped
                   * ----------------------------------
                   */
                  int type;
                  // Unknown names get no row and are left out of both counts.
                  if("reset_Coins".equals(giftName)) 
                    type = 1;
                  else if("reset_Season_Division".equals(giftName)) 
                    type = 1;
                  else if ("reset_Player_Team".equals(giftName)) 
                    type = 1;
                  else if ("reset_Profile".equals(giftName)) 
                    type = 1;
                  else if ("give_Coins".equals(giftName)) 
                    type = 0;
                  else if ("give_Training_Point".equals(giftName)) 
                    type = 0;
                  else if ("give_Gold_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Silver_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Black_Player_Card".equals(giftName)) 
                    type = 0;
                  else if ("give_Normal_Player_Card".equals(giftName)) 
                    type = 0;
                  else
                    continue;

                  /*
                   * Populate giftRows metadata
                   * --------------------------
                   * Used below to build the reward rows of the popup.
                   */
                    if (giftRows[i] == null) {
                      giftRows[i] = new JSONObject();
                    }

                    giftRows[i].put("name", giftName);
                    giftRows[i].put("value", giftValue);
                    giftRows[i].put("type", type);

                    if (type == 0)
                      rewardCount++;
                    else if (type == 1)
                      resetCount++;
                }
                // Marks the gift so the next call takes the apply path.
                pos0.put("state", 1);

            /*
              * REWARD NOTIFICATION
              * ------------------------------
              * Builds the popup that summarizes rewards and/or resets.
            */
            try {
              JSONObject jobj = new JSONObject();

              	jobj.put("title", GameEngine.getText(2458));
              	jobj.put("message", message);

              // reset gifts that get a reward row of their own
              int resetRows = 0;
              // Example: two give gifts and one reset that isResetGift accepts give count 3, so
              // each reward array has three slots, one per popup row.
              for (int i = 0; i < rewardCount + resetCount; i++) {
                if (isResetGift(giftRows[i]))
                  resetRows++;
              }
              int count = rewardCount + resetRows;
              int total = rewardCount + resetCount;

              // Map giftRows → reward row indices
              int[] prizeRewardId = new int[count];
              int index = 0;
              for (int i = 0; i < total; i++) {
                int type = giftRows[i].getInt("type");
                // prizeRewardId maps each popup row to its gift position.
                if (type == 0 || type == 2 || isResetGift(giftRows[i])) {
                  prizeRewardId[index++] = i;
                }
              }

              int[] arrInt = new int[count];
              int[] arrInt1 = new int[count];

              careTitles = new String[total];
              careTexts = new String[total];
              careCodes = new String[total];
              careTags = new String[total];

              int k = 0;
              for (int i = 0; i < total; i++) {

              int giftType = giftRows[i].getInt("type");

                // Reward item (coins, cards, items)
                if (giftType == 0) {

                arrInt[k] = resolveRewardId(prizeRewardId[k]);
                arrInt1[k] = giftRows[prizeRewardId[k]].getInt("value");

                      String titleStr, catStr, numStr, rarStr;

                      // The first reward item puts the amount in the last text and the second item
                      // in the fourth. Any other item shows its name with the amount.
                      if (arrInt[k] == GameEngine.rewardItems[0][0]) {
                        titleStr = ("0");
                        catStr = ("0");
                        numStr = (arrInt1[k] + "");
                        rarStr = ("0");
                        } else if (arrInt[k] == GameEngine.rewardItems[1][0]) {
                            	titleStr = ("0");
                            	catStr = ("0");
                            	numStr = ("0");
                            	rarStr = (arrInt1[k] + "");
                            } else {
                            	titleStr = (GameEngine.getItemName(arrInt[k]));
                            	catStr = (arrInt1[k] + "");
                            	numStr = ("0");
                            	rarStr = ("0");
                            }

                            storeEntry(i, catStr, titleStr, rarStr, numStr);
                          k++;
                        }
                        // Reset logic
                        else if (giftType == 1) {
                            // Reset rows use the resolved reward id shifted by 19.
                            arrInt[k] = (resolveRewardId(prizeRewardId[k])+19);
                            arrInt1[k] = (giftRows[prizeRewardId[k]].getInt("value"));

                            if (giftRows[i].getString("name").equals("reset_Coins"))
                              storeEntry(i, arrInt1[k] + "", "275984", "0", "0");
                            
                            k++;

                            if (giftRows[i].getString("name").equals("reset_Profile")
                            || giftRows[i].getString("name").equals("reset_Player_Team")
                            || giftRows[i].getString("name").equals("reset_Season_Division")) {
                           	String descText = "275985";
                           	if(giftRows[i].getString("name").equals("reset_Player_Team"))
                           		descText = "275988";
                           	else
                            if(giftRows[i].getString("name").equals("reset_Season_Division"))
                            	descText = "275986";
                            storeEntry(i, "0", descText, "0", "0");
                            }
                        }
                      }

                      if (resetRows > 0 || rewardCount > 0) {
                        // Title 2458 stays only when no row is shown.
                        jobj.put("title", GameEngine.getText(354));
                      }

                      if (count > 0) {
                        jobj.put("reward type", arrInt);
                        jobj.put("reward amount", arrInt1);
                      }

                      // 107 = reward info popup
                      GameEngine.showPopup(GameEngine.createPopup(107, jobj), true);

                    } catch (Exception ex) {
                    }

                      // True once the gift is marked, even when building the popup failed. Errors
                      // before the mark end in false.
                      return true;
                  }catch(Exception ex){}
            }

		 return false;
	 }

}
