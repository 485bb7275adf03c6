/*
 * Holds reward amounts and agency costs taken from a server JSON configuration, in one instance
 * created lazily by getInstance. loadRewards looks for each top-level key, reads its value as text
 * and parses it as JSON again. It then passes the number it finds through
 * GameState.convertConfigValue before storing it in a Counter or an int. The tutorial and
 * first-launch rewards become parallel arrays of gift type and amount, filled in giftNames order.
 * Parse errors are caught and dropped, and the helpers give 0 for text that does not parse, so a
 * malformed coin entry still stores the converted 0.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class RewardConfig implements LookupTables
{
	/**
	 * Starts at 0, and loadRewards overwrites it from the Coins field of _Reward_Login_SNS.
	 */
	Counter _Reward_Login_SNS;
	
	private int _Reward_Login_Facebook;
	
	private int _Reward_Login_Twitter;
	
	private int _Euro_Coins;
	
	int american;
	
	private int _American_Coins;
	
	private int _American_Card_Amount;
	
	Counter agencyRookieCost;
	
	Counter agencyExperiencedCost;
	
	Counter agencyEliteCost;
	
	int[] finishTutorialRewardsType;
	
	int[] finishTutorialRewardsAmount;
	
	int[] firstLaunchRewardsType;
	
	int[] firstLaunchRewardsAmount;
	
	/**
	 * Reward keys looked up in the JSON reward objects.
	 */
	private final String[] giftNames = new String[]
			{
		"Coins", 
		"Training_Point", 
		"Gold_Player_card", 
		"Silver_Player_card", 
		"Black_Player_card", 
		"Normal_Player_card", 
		"Card_Amount"
			};
	
	private static RewardConfig s_pInstance = null;
	
	public RewardConfig()
	{
		_Reward_Login_Facebook = 0;
		_Reward_Login_SNS = new Counter(_Reward_Login_Facebook);
		_Reward_Login_Twitter = 0;
		_Euro_Coins = 0;
		american = 0;
		_American_Coins = 0;
		_American_Card_Amount = 0;
		agencyRookieCost = new Counter(0);
		agencyExperiencedCost = new Counter(0);
		agencyEliteCost = new Counter(0);
		finishTutorialRewardsType = null;
		finishTutorialRewardsAmount = null;
		firstLaunchRewardsType = null;
		firstLaunchRewardsAmount = null;
	}
	
	private static int get_Coins(String pString)
	{
		// {"Coins":250} gives 250; invalid JSON, a missing key or a value that is not a number
		// gives 0.
		int tmpInt = 0;
		try
		{
			JSONObject jsonObj = new JSONObject(pString);
			tmpInt = jsonObj.optInt("Coins", 0);
		}
		catch (Exception ex)
		{
		}
		return tmpInt;
	}
	
	private static int get_Card_Amount(String pString)
	{
		// Works like get_Coins but reads the Card_Amount key.
		int tmpInt = 0;
		try
		{
			JSONObject jsonObj = new JSONObject(pString);
			tmpInt = jsonObj.optInt("Card_Amount", 0);
		}
		catch (Exception ex)
		{
		}
		return tmpInt;
	}
	
	private void get_Reward_First_Launch_Rewards(String pString)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(pString);
			int tempCount = 0;
			// Both arrays are sized by the object's total key count, including keys not in
			// giftNames. So {"Coins":100,"Bonus":5} gives two slots, and only slot 0 is filled.
			int jsonLength = jsonObj.length();
			firstLaunchRewardsType = new int[jsonLength];
			firstLaunchRewardsAmount = new int[jsonLength];
			// Entries follow the order of giftNames, not the order in the JSON, and tempCount
			// never passes the array length.
			for (int i = 0; i < giftNames.length; i++)
			{
				if ((tempCount < jsonLength) && jsonObj.has(giftNames[i]))
				{
					firstLaunchRewardsType[tempCount] = BoardScreens.giftTypeIndex(giftNames[i]);
					firstLaunchRewardsAmount[tempCount] = GameState.convertConfigValue(jsonObj.optInt(giftNames[i], 0));
					tempCount++;
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public static RewardConfig getInstance()
	{
		if (s_pInstance == null)
		{
			s_pInstance = new RewardConfig();
		}
		return s_pInstance;
	}
	
	/**
	 * Reads the reward and cost values from the server configuration.
	 */
	public final void loadRewards(JSONObject configJSON)
	{
		try
		{
			String temp = null;
			if (configJSON.has("_Reward_Login_SNS"))
			{
				// The value is read as text whether it is a JSON string or a nested object, and
				// the helper parses it again.
				temp = configJSON.optString("_Reward_Login_SNS", null);
				if (temp != null)
				{
					_Reward_Login_SNS.setValue(GameState.convertConfigValue(get_Coins(temp)));
				}
				
			}
			
			if (configJSON.has("_Reward_Finish_Tutorial"))
			{
				temp = configJSON.optString("_Reward_Finish_Tutorial", null);
				try
				{
					// This block has its own catch, so a bad tutorial entry does not skip the keys
					// read after it.
					JSONObject jsonObj = new JSONObject(temp);
					int tempCount = 0;
					int jsonLength = jsonObj.length();
					finishTutorialRewardsType = new int[jsonLength];
					finishTutorialRewardsAmount = new int[jsonLength];
					for (int i = 0; i < giftNames.length; i++)
					{
						if ((tempCount < jsonLength) && jsonObj.has(giftNames[i]))
						{
							finishTutorialRewardsType[tempCount] = BoardScreens.giftTypeIndex(giftNames[i]);
							finishTutorialRewardsAmount[tempCount] = GameState.convertConfigValue(jsonObj.optInt(giftNames[i], 0));
							tempCount++;
						}
					}
				}
				catch (Exception ex)
				{
				}
			}
			if (configJSON.has("_Reward_First_Launch"))
			{
				temp = configJSON.optString("_Reward_First_Launch", null);
				get_Reward_First_Launch_Rewards(temp);
			}
			
			if (configJSON.has("_Euro_Rewards"))
			{
				temp = configJSON.optString("_Euro_Rewards", null);
				if (temp != null)
				{
					// Both the euro and the american entries are read from their Card_Amount
					// field.
					_Euro_Coins = GameState.convertConfigValue(get_Card_Amount(temp));
				}
			}
			if (configJSON.has("_American_Rewards"))
			{
				temp = configJSON.optString("_American_Rewards", null);
				if (temp != null)
				{
					american = GameState.convertConfigValue(get_Card_Amount(temp));
				}
			}
			
			if (configJSON.has("_Agency_Rookie_Cost"))
			{
				temp = configJSON.optString("_Agency_Rookie_Cost", null);
				if (temp != null)
				{
					// Each of the three agency costs is read from the Coins field of its own
					// entry.
					agencyRookieCost.setValue(GameState.convertConfigValue(get_Coins(temp)));
				}
			}
			if (configJSON.has("_Agency_Experienced_Cost"))
			{
				temp = configJSON.optString("_Agency_Experienced_Cost", null);
				if (temp != null)
				{
					agencyExperiencedCost.setValue(GameState.convertConfigValue(get_Coins(temp)));
				}
			}
			if (configJSON.has("_Agency_Elite_Cost"))
			{
				temp = configJSON.optString("_Agency_Elite_Cost", null);
				if (temp != null)
				{
					agencyEliteCost.setValue(GameState.convertConfigValue(get_Coins(temp)));
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
}
