/*
 * Keeps five in-game balances in encoded form, made with GameState.encodeValue and decoded on each
 * read, and saves them together as one JSON record named "GAME_currency_sav". Going by the
 * accessors, index 0 is coins, 1 gems, 2 tokens and 4 the bonus. Each add method goes through
 * adjustCurrency, which applies the caps, refuses a negative result, saves with sync(true) and
 * rolls the balance back if the save fails. tryBuy spends coins and leaves a sound id in
 * DrawUtil.pendingAction for the screen code.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyStore implements LookupTables
{
	/**
	 * Amount one purchase unit covers; set by recalcPerItem and used by tryBuy to count the units
	 * that make up a shortfall.
	 */
	private static int perItemUnit;
	/**
	 * One counter per balance index 0 to 4, each holding the encoded value, not the plain number.
	 */
	private static Counter[] currencies;
	public static int[][] levelTable;
	public static int[][] costTable;
	public static int[][] rewardTable;

	static
	{
		// Every balance starts at encoded zero; sync(false) later replaces these with any saved
		// values.
		CurrencyStore.currencies = new Counter[5];
		for(int i=0;i<5;i++)
		{
			if(CurrencyStore.currencies[i]==null)
			{
				CurrencyStore.currencies[i]=new Counter(GameState.encodeValue(0));
			}
			else
			{
				CurrencyStore.currencies[i].setValue(GameState.encodeValue(0));
			}
		}
	}

	public static void recalcPerItem()
	{
		if(CurrencyStore.costTable==null)
			return;
		// Integer quotient of the decoded entries 1 and 0 in costTable's first row, e.g. 500 and 5
		// give 100; nothing changes while costTable is unset.
		CurrencyStore.perItemUnit = (readTable(0,1) / readTable(0,0));
	}

	/**
	 * Returns 0 on success, 2 when the result would be negative and allowNegative is false
	 * (nothing changes), and 1 when the save fails, after restoring the old value.
	 */
	public static int adjustCurrency(final int type,final int amount,final boolean allowNegative)
	{
		final int prevValue = CurrencyStore.currencies[type].getValue();
		int total = amount + GameState.decodeValue(CurrencyStore.currencies[type].getValue());
		// Caps come before the negative check: type 1 is capped only when the total is
		// non-negative or negatives are allowed, and type 2 is capped at levelTable[1][0].
		if(type==1&&(total>=0||allowNegative))
		{
			// type 1 is capped at 99
			if(total>99) total=99;

			// getLevel(0,0) is a threshold for type 1: reaching it while lastSupplyEnergyTime is
			// set passes -1 to setScreenState; going from at or above it to below it passes the
			// current total time. E.g. threshold 5, balance 6, amount -2: total 4, and 5 <= 4 -
			// (-2) = 6.
			if(getLevel(0,0)<=total&&BoardScreens.lastSupplyEnergyTime>0)
				BoardScreens.setScreenState(-1);
			else if(getLevel(0,0)>total&&getLevel(0,0)<=(total-amount))
				BoardScreens.setScreenState(BoardScreens.getTotalTime());
		}
		else if(type==2 && total>getLevel(1,0))
			total=getLevel(1,0);

		if(total<0&&!allowNegative)
		{
			return 2;
		}
		CurrencyStore.currencies[type].setValue(GameState.encodeValue(total));
		if(!sync(true))
		{
			// prevValue is the raw encoded value, so it is restored without re-encoding.
			CurrencyStore.currencies[type].setValue(prevValue);
			return 1;
		}
		return 0;
	}

	public static int addCurrency(final int type,final int amount)
	{
		return adjustCurrency(type,amount,false);
	}

	public static int addCoins(final int amount)
	{
		// The sound plays whenever guiFlag is set, even if the add then fails.
		if(DrawUtil.guiFlag)GameState.playSound(34);
		return adjustCurrency(0,amount,false);
	}

	public static int addTokens(final int amount)
	{
		return adjustCurrency(2,amount,false);
	}

	public static int addGems(final int amount)
	{
		return adjustCurrency(1,amount,false);
	}

	public static String getDisplayText()
	{
		return formatAmount(CurrencyStore.currencies[0].getValue());
	}

	public static int getCoins()
	{
		return getBalance(0);
	}

	public static int getGems()
	{
		return getBalance(1);
	}

	public static int getTokens()
	{
		return getBalance(2);
	}

	public static int getBalance(final int type)
	{
		return GameState.decodeValue(CurrencyStore.currencies[type].getValue());
	}

	public static int getBonus()
	{
		return getBalance(4);
	}

	private static void save() throws JSONException
	{
		final JSONObject json = new JSONObject();
		for(int i=0;i<5;i++)
		{
			// Stores the encoded values unchanged, keyed by currencyKeys; loading sets them back
			// without decoding.
			json.put(currencyKeys[i],CurrencyStore.currencies[i].getValue());
		}
		GameState.saveBuffer = json.toString().getBytes();
	}

	/**
	 * true saves all balances; false loads the record, setting only balances whose keys it holds,
	 * or saves the current ones if there is no record. Returns false only on a JSONException,
	 * after which some balances may already be loaded.
	 */
	public static boolean sync(final boolean flag)
	{
		boolean b = false;
		try
		{
			if(flag)
			{
				save();
				GameState.saveRecord("GAME_currency_sav",GameState.saveBuffer);
			}
			else
			{
				byte[] array = GameState.loadRecord("GAME_currency_sav");
				if(array!=null)
				{
					GameState.saveBuffer = array;
					final JSONObject json = new JSONObject(new String(GameState.saveBuffer));
					for(int i=0;i<5;i++)
					{
						if(json.has(currencyKeys[i]))
							CurrencyStore.currencies[i].setValue(json.getInt(currencyKeys[i]));
					}
				}
				else
				{
					save();
					GameState.saveRecord("GAME_currency_sav",GameState.saveBuffer);
				}
			}
			b=true;
		}
		catch(JSONException ex) {}
		return b;
	}

	public static boolean resetAll()
	{
		for(int i=0;i<5;i++)
		{
			CurrencyStore.currencies[i].setValue(GameState.encodeValue(0));
		}
		// After zeroing, sync(false) loads any saved record over the zeros and saves the zeros
		// only when no record exists.
		return sync(false);
	}

	private static int readTable(final int row,final int col)
	{
		return GameState.decodeValue(CurrencyStore.costTable[0][col]);
	}

	public static int getLevel(final int row,final int col)
	{
		return levelTable[row][col];
	}

	public static String formatAmount(final int encoded)
	{
		return GameState.formatNumber(GameState.decodeValue(encoded));
	}

	public static String formatPrice(final int price,final int available,final int color)
	{
		if(price==0||price>available)
		{
			// A price of 0 or above the available amount gets a leading \6 marker and a trailing
			// backslash with color; otherwise the plain formatted number is returned.
			return new StringBuffer("\\6").append(GameState.formatNumber(price)).append("\\").append(color).toString();
		}
		return GameState.formatNumber(price);
	}

	/**
	 * Sets coins directly, with no cap, sound or negative check; a failed save restores the old
	 * value.
	 */
	public static void setAmount(final int amount)
	{
		final int prevValue = CurrencyStore.currencies[0].getValue();
		CurrencyStore.currencies[0].setValue(GameState.encodeValue(amount));
		if(!sync(true))
			CurrencyStore.currencies[0].setValue(prevValue);
	}

	public static boolean tryBuy(final int price)
	{
		boolean b = true;
		// 0 means paid, 1 a failed save, 2 not enough coins; both failures reach the sound 38
		// branch below.
		final int result = adjustCurrency(0,-price,false);
		if(result==2)
		{
			try
			{
				final JSONObject json = new JSONObject();
				// The balance is unchanged here because the refused adjustCurrency left it as it
				// was.
				final int missing = price - getBalance(0);
				// units ends as the smallest count with perItemUnit * units >= missing; e.g.
				// missing 250 with perItemUnit 100 gives 3.
				int units = 0;
				// count the units needed to cover the shortfall
				for(; missing > perItemUnit * units; units++)
				{
				}
				json.put("pop_text",GameState.formatText(GameState.getText(2933),new String[] { Platform.formatAmount(missing, GameState.amountFormat) }));
				json.put("IAP NEC",units);
				GameState.showPopup(GameState.createMessage(99,json),false);
			}
			catch(Exception ex) {}
		}
		if(result==0)
		{
			// The paid price is added to balance 4; ScreenState.handleNavigation plays
			// pendingAction 34 as a sound and clears -2 without one.
			adjustCurrency(4,price,false);
			DrawUtil.pendingAction = 34;
		}
		else
		{
			GameState.playSound(38);
			b=false;
			DrawUtil.pendingAction = -2;
		}
		return b;
	}
}
