package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Hashtable;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
	private static int[][] candidateTable;
	private static int maxPageIndex;
	public static int[] benchSlots;
	public static int[] altItemIds;
	static int[] cachedStats;
	private static int scrollOffsetSelf;
	private static int scrollOffsetOther;
	private static int rowCountSelf;
	private static int rowCountOther;

	public static int heldButton = -1;	
	private static int pageBase = 0;
	private static int currentSlot = 0;
	private static int cursorColumnIndex = 0;
	static int[] sideSelection = {0, 0};
	
	private static int listOffset = -400;	
	private static int pageHalfCount = 0;
	private static boolean pendingBonusFlag = false;
	public static int fixedSlotCount = 11;
	
	private static byte[][] bucketTable;
	private static byte[] sourceOrderBytes;
	static byte[] activeImage;

	private static Hashtable blockedWords;
	private static Hashtable allowedWords;

	/**
	 * An exact match in allowedWords skips the whole check. Otherwise every non-empty substring is
	 * tested, so the cost grows with the square of the length. An empty string returns false.
	 * Hashtable.contains searches values, not keys, so both tables must hold the words as values.
	 */
	public static boolean containsBlockedWord(String inputString)
	{
		boolean foundViolation = false;
		if(!allowedWords.contains(inputString))
		{
			for (int start = 0; start < inputString.length(); start++)
			{
				// This is the exclusive end index passed to substring, not a length.
				for(int substringLength = start + 1; substringLength <= inputString.length(); substringLength++)
				{
					if(blockedWords.contains(inputString.substring(start, substringLength)))
					{
						return true;
					}
				}
			}
		}
		return foundViolation;
	}

	private static float computeBoost(float flipSpeed, float val2){		
		
		float result = (float) Math.pow(flipSpeed, 2.3f);
		
		return result;
	}
	
	private static int computeCellReward(int i, int j, int gridIndex1, int gridIndex2, int unit, int result, boolean hasFlag)
	{
		int spacing = Painter.getRowSpacing(i, j);
		int base = Painter.getParam(i, gridIndex1, 2) - unit * spacing;
		if ( rectsOverlap(i, j) )
		{
			// While the pointer is inside, the incoming result is replaced by whole rows from
			// base. The leftover pixels go to param 8. With spacing 40 and delta 130, result is 3
			// and the offset is 10.
			int delta = -base + GameState.pointerX;
			result = delta / spacing;
			Painter.setParam(i, j, 8, delta % spacing);
			Painter.setParam(i, j, 14, 1);
			// This arms a sound that plays once, on the first later call with hasFlag where the
			// pointer is outside, and then clears.
			if ( j == 39 )
				pendingBonusFlag = true;
		}
		else
		{
			int scrollPos = Painter.getScrollOffset(i, j);
			if ( Painter.isScrollReleased(i, j) )
			{
				// snap to the nearer row once the drag is released
				if ( scrollPos >= (spacing >> 1) )
					++result;
				Painter.setParam(i, j, 8, 0);
				Painter.setParam(i, j, 14, 0);
			}
			if ( hasFlag && pendingBonusFlag )
			{
				GameState.playSound(12);
				pendingBonusFlag = false;
			}
		}
		int clamped = GameState.clamp(result, 0, unit);
		if ( clamped < 0 )
			clamped = 0;
		return clamped;
	}
	
	private static void drawSlot(int i, int j, int k, int l, boolean flag)
	{
		// In these modes a negative id draws a player card, and -2 selects variant 1. In other
		// modes other than 4, a negative id draws nothing.
		if ( (GameState.gameMode == 4 || GameState.gameMode == 7 || GameState.gameMode == 8) && i < 0 )
		{
			AbilityScreen.drawPlayerCard(j, k, i == -2 ? 1 : 0, l);
		}
		else
		{
			if ( GameState.gameMode == 4 )
			{
				AbilityScreen.drawRingBytes(j, k, AbilityScreen.iconFrame(i), l);
			}
			else
			{
				Sprite nanoScript9 = Painter.sprites[10];
				int idx = i + 1;
				
				if ( i >= 0 )
				{					
					nanoScript9.paintFrameScaled(idx, j, k, l, l, 0.0F);
					nanoScript9.paintFrameScaled(339, j, k, l, l, 0.0F);
				}
			}
		}
	}
	
	private static void drawRowPair(int i, int j, boolean flag, boolean flag2)
	{
		int symbolIndex = Painter.getRowSpacing(i, 39);
		// Each row shows two labels, so scrollRow counts labels (2 * row) and shift halves it back
		// into rows.
		GameState.scrollRow = 2 * Painter.getScrollRow(i, 39) + pageBase;
		int shift;
		int nAppend;
		int nGroup;
		
		if ( flag )
		{
			int rem = Painter.getScrollOffset(i, 39) % symbolIndex;
			if (GameState.scrollRow <= 0 && rem > 0)
			{
				rem = 0;
			}
			if (GameState.scrollRow >= 2 * pageHalfCount - 14 && rem < 0)
			{
				rem = 0;
			}
			// The scroll is limited to 0..2 * pageHalfCount - 14. pageHalfCount 20 gives a limit
			// of 26.
			GameState.scrollRow = GameState.clamp(GameState.scrollRow, 0, 2 * pageHalfCount - 14);
			GameState.scrollRowLimit = 2 * pageHalfCount - 14;
			shift = symbolIndex * (j - (GameState.scrollRow >> 1)) + rem;
		}
		else
		{
			shift = symbolIndex * j;
		}
		int offset = listOffset + shift;
		if ( flag2 )
		{
			nAppend = 20;
			nGroup = 23;
		}
		else
		{
			nAppend = 19;
			nGroup = 22;
		}
		Painter.drawElementFrame(i, nAppend, 0, offset);
		Painter.drawElementFrame(i, nGroup, 0, offset);
		
		// Row j shows labels 2j and 2j + 1. A label past maxPageIndex is not drawn, so an odd
		// total leaves the right cell empty.
		int base = 0 + j * 2;		
		int frameX = Painter.getParam(i, nAppend, 2);
		int frameY = offset + Painter.getParam(i, nAppend, 3);
		int labelIndex = base;
		
		if ( labelIndex <= maxPageIndex )
		{
			// heldButton is relative to the first visible label.
			if ( heldButton != -1 && GameState.scrollRow + heldButton == labelIndex )
			{
				Painter.sprites[2].paintFrame(13, frameX, frameY);
			}
			Painter.drawText(getLabel(labelIndex), i, 21, 0, offset);
		}
		frameX = Painter.getParam(i, nGroup, 2);
		frameY = offset + Painter.getParam(i, nGroup, 3);
		labelIndex = 1 + base;
		if ( labelIndex <= maxPageIndex )
		{
			if ( heldButton != -1 && GameState.scrollRow + heldButton == labelIndex )
			{
				Painter.sprites[2].paintFrame(13, frameX, frameY);
			}
			Painter.drawText(getLabel(labelIndex), i, 24, 0, offset);
		}
	}
	
	public static void computeAverages(int i, int[] out)
	{
		int n1 = 0;
		int n2 = 0;
		int n3 = 0;
		int c1 = 0;
		int c2 = 0;
		int c3 = 0;
		for ( int i1 = 0; i1 < 11; i1++ )
		{
			byte cardValue = GameState.squadOrder[i][i1];
			int lineVal = Board.teams[i].slots[i1].line;
			int statValue = -1;
			if ( i1 < 11 )
			{
				if ( i == 1 )
					statValue = altItemIds[i1];
				else
					statValue = benchSlots[i1];
			}
			switch ( lineVal )
			{
				case 0:
				case 1:
					++c1;
					n1 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
				case 2:
					++c2;
					n2 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
				case 3:
					++c3;
					n3 += AbilityScreen.readRecordField(i, cardValue, statValue);
					break;
			}
		}
		out[0] = n3 / c3;
		out[1] = n2 / c2;
		out[2] = n1 / c1;
	}
	
	private static void initSelection(int firstId, int secondId)
	{
		if ( firstId != -1 )
		{
			GameState.chosenIds[0] = firstId;
		}
		else
		{
			GameState.chosenIds[0] = pickRandomCandidate(0, 4);
		}
		GameState.applyChoice(0, GameState.chosenIds[0], 0);
		findCursor(GameState.chosenIds[0]);
		if ( secondId != -1 )
		{
			GameState.chosenIds[1] = secondId;
		}
		else
		{
			GameState.chosenIds[1] = pickRandomCandidate(0, 4);
		}
		GameState.applyChoice(1, GameState.chosenIds[1], 1);
	}
	
	/**
	 * Loops until it draws an entry other than -1. The rows drawn from must hold at least one such
	 * entry, or this never returns.
	 */
	private static int pickRandomCandidate(int i, int j)
	{
		while ( true )
		{
			int row = GameState.randomBetween(i, j);
			int column = GameState.randomBetween(0, candidateTable[row].length - 1);
			int result = candidateTable[row][column];
			if ( result != -1 )
				return result;
		}
	}
	
	static boolean isBitSet(int i, int j)
	{
		// Java masks the shift count to 5 bits, so j = 32 tests bit 0.
		return (i & 1 << j) != 0;
	}
	
	private static void selectCandidate(int i, int k)
	{
		if ( cursorColumnIndex != k )
			Painter.pendingSound = 0xC;
		else
			Painter.pendingSound = -2;
		cursorColumnIndex = k;
		GameState.chosenIds[i] = candidateTable[currentSlot][cursorColumnIndex];
		GameState.applyChoice(i, GameState.chosenIds[i], 0);
		// The primary kit is restored before the clash check, so the alternate kit is used only
		// when the colours really clash.
		sideSelection[i] = 0;
		// Each side has 6 kit entries, 3 per kit choice, and the first entry of each kit is
		// 1-based. Side 1, kit 0 reads index 6.
		int classId1 = GameState.kitColorIds[i * 6 + sideSelection[i] * 3] - 1;
		int classId2 = GameState.kitColorIds[(1 - i) * 6 + sideSelection[1 - i] * 3] - 1;
		// switch to the alternate kit when both sides would wear the same colour
		if ( GameLayout.kitColors[classId1] == GameLayout.kitColors[classId2] )
			sideSelection[i] = 1;
	}
	
	public static byte[] getCardData(int i, int j)
	{
		return j < 0 ? null : getCardBytes(i, GameState.squadOrder[i][j]);
	}
	
	public static byte[] getCardBytes(int player, int slot)
	{
		if ( slot < 0 )
			return null;
		else
		{
			// Each player owns 30 records of 105 bytes (3150 = 30 * 105), so player 1, slot 2
			// starts at 3150 + 210 = 3360. The caller gets a fresh copy, so writing to it leaves
			// playerRecords unchanged.
			int off = player * 3150 + slot * 105;
			
			byte[] buf = new byte[105];
			System.arraycopy(GameState.playerRecords, off, buf, 0, 105);
			return buf;
		}
	}
	
	private static void drawColumn(int player, int column)
	{
		int scroll = Board.localSide == player ? scrollOffsetSelf : scrollOffsetOther;
		int cnt = Board.localSide == player ? rowCountSelf : rowCountOther;
		int scrollPos = Painter.getScrollOffset(16, column);
		int wid = Painter.getRowSpacing(16, column);
		int rem = scrollPos % wid;
		int scroll2 = scroll + Painter.getScrollRow(16, column);
		// Scrolling stops once the last requestCount rows are in view, and never goes below 0.
		int maxScroll = cnt - BoardScreens.requestCount;
		if ( maxScroll < 0 )
			maxScroll = 0;
		// The partial-row offset is dropped at either end so the list cannot drift past its first
		// or last row.
		if ( scroll2 <= 0 && rem > 0 )
			rem = 0;
		if ( scroll2 >= maxScroll && rem < 0 )
			rem = 0;
		scroll2 = GameState.clamp(scroll2, 0, maxScroll);
		int[] icm = Board.localSide == player ? altItemIds : benchSlots;
		if ( GameState.sidesSwapped ) icm = Board.localSide == player ? benchSlots : altItemIds;
		Painter.updateScroll(16, column);
		
		for ( int i8 = 0; i8 < cnt; i8++ )
		{
			int rowY = rem + (i8 - scroll2) * wid;
			// Only rows from one row above the view to one row below it are drawn.
			if ( rowY >= -wid && rowY <= (1 + BoardScreens.requestCount) * wid )
			{
				int cardIndex = resolveCardIndex(player, i8);
				byte[] arr = getCardBytes(player, cardIndex);
				Painter.drawText(GameState.playerNames[player][cardIndex], 16, Board.localSide == player ? 30 : 47, 0, rowY);
				int cm;
				// Starters take their slot from the formation table, and reserves use byte 34 of
				// their own record.
				if ( i8 < 11 )
					cm = icm[i8];
				else
					cm = arr[34];
				AbilityScreen.highlightPlayerSlot(cm, 16, Board.localSide == player ? 25 : 42, 0, rowY);
				int score = AbilityScreen.calcPlayerValue(arr, cm);
				int _label = Board.localSide == player ? 28 : 45;
				Painter.drawText(new StringBuffer().append(score).toString(), 16, _label, 0, rowY);
				drawStatBar(16, player, cardIndex, Board.localSide == player ? 26 : 43, Board.localSide == player ? 27 : 44, 0, rowY);
				if(GameState.gameMode == 1||GameFlags.matchType == 1){
					int value = getCardValue(player, i8);
					int valslotA = Board.localSide == player ? 31 : 48;
					// Values are stored in tenths, so 73 shows as 7 and 3 joined by the language's
					// decimal separator.
					Painter.drawText(new StringBuffer().append(value / 10).append(GameState.decimalSeparator(GameState.language)).append(value % 10).toString(), 16, valslotA, 0, rowY);
				}else{
					int value2 = GameFlags2.instance.getRating(player, cardIndex);
					int valslotA = Board.localSide == player ? 31 : 48;
					Painter.drawText(new StringBuffer().append(value2 / 10).append(GameState.decimalSeparator(GameState.language)).append(value2 % 10).toString(), 16, valslotA, 0, rowY);
				}
				
				AbilityScreen.drawTile(16, Board.localSide == player ? 24 : 41, AbilityScreen.getRankIndex(arr), 0, rowY);
			}
		}
		
		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		int slot1 = Board.localSide == player ? 37 : 55;
		int slot2 = Board.localSide == player ? 38 : 54;
		// scroll arrows: only the ones that can still move the list
		if ( scroll2 <= 0 )
		{
			Painter.drawElement(16, slot2, 0, 0);
		}
		else if ( scroll2 >= cnt - BoardScreens.requestCount )
		{
			Painter.drawElement(16, slot1, 0, 0);
		}
		else
		{
			Painter.drawElement(16, slot1, 0, 0);
			Painter.drawElement(16, slot2, 0, 0);
		}
	}
	
	private static int getCardValue(int i, int j)
	{
		// Rows past the starters plus the substitutes used have no value.
		if ( j >= GameState.substitutionCount(i) + 11 )
		{
			return -1;
		}
		else
		{
			int cardIndex = resolveCardIndex(i, j);
			int position = GameState.lineupPosition(i, cardIndex);
			
			// A player at a bench position takes the rating of the substitution that brought them
			// on. Pairs are stored as (out, in) at 2k and 2k + 1, for up to 3 substitutions.
			if ( position >= 11 )
			{
				for ( int i1 = 0; i1 < 3; ++i1 )
				{
					if ( GameState.substitutionPairs[i][(i1 << 1) + 1] == cardIndex )
						return GameState.substitutionRatings[i][i1];
				}
				return 0;
			}
			else
				return Board.teams[i].slots[position].rating;
		}
	}
	
	private static void sortCards(int selector, int who)
	{
		// Only side 0's reserves (entries from fixedSlotCount on) are reordered. Cards in the
		// selector's group come first, highest value first. The other groups follow in group
		// order, each keeping its previous order. At most 19 reserves fit in a bucket row.
		int group = AbilityScreen.classifyRank(selector);
		int reserveCount = GameState.squadSizes[0] - fixedSlotCount;
		
		for ( int i2 = 0; i2 < 4; i2++ )
		{
			for ( int i4 = 0; i4 < 19; i4++ )
			{
				bucketTable[i2][i4] = -1;
			}
		}
		
		for ( int i2 = 0; i2 < reserveCount; i2++ )
		{
			byte card = GameState.squadOrder[0][fixedSlotCount + i2];
			int cardGroup = AbilityScreen.classifyRank(GameState.playerRole(0, card));
			// Buckets are indexed by reserve position, so reading them in index order preserves
			// the original order.
			bucketTable[cardGroup][i2] = card;
		}
		
		int count = 0;
		
		for ( int i2 = 0; i2 < reserveCount; i2++ )
		{
			if ( bucketTable[group][i2] != -1 )
			{
				GameState.squadOrder[0][fixedSlotCount + count] = bucketTable[group][i2];
				count++;
			}
		}
		
		byte[] sorted = GameState.reuseBuffer(sourceOrderBytes);
		System.arraycopy(GameState.squadOrder[0], fixedSlotCount, sorted, 0, count);
		int[] values = new int[count];
		
		for ( int i4 = 0; i4 < count; i4++ )
			values[i4] = AbilityScreen.readRecordField(0, sorted[i4], selector);
			
		// bubble sort, highest value first
		for ( int i6 = 0; i6 < count - 1; i6++ )
		{
			for ( int i7 = 0; i7 < count - 1 - i6; i7++ )
			{
				// Swapping only on strict less keeps equal values in their prior order.
				if ( values[i7] < values[i7 + 1] )
				{
					int tmpValue = values[i7];
					values[i7] = values[i7 + 1];
					values[i7 + 1] = tmpValue;
					byte tmpCard = sorted[i7];
					sorted[i7] = sorted[i7 + 1];
					sorted[i7 + 1] = tmpCard;
				}
			}
		}
		
		System.arraycopy(sorted, 0, GameState.squadOrder[0], fixedSlotCount, count);
		
		for ( int i2 = 0; i2 < 4; i2++ )
		{
			if ( i2 != group )
			{
				for ( int i4 = 0; i4 < reserveCount; i4++ )
				{
					if ( bucketTable[i2][i4] != -1 )
					{
						GameState.squadOrder[0][fixedSlotCount + count] = bucketTable[i2][i4];
						count++;
					}
				}
			}
		}
	}
	
	// Tests whether the pointer touches the element's box.
	public static boolean rectsOverlap(int group1, int idx1)
	{
		boolean result = false;
		int[] pos1 = new int[4];
		int[] pos2 = new int[4];
		
		short x1 = Painter.getParam(group1, idx1, 2);
		short y1 = Painter.getParam(group1, idx1, 3);
		short w1 = Painter.getParam(group1, idx1, 5);
		short h1 = Painter.getParam(group1, idx1, 6);
		
		short[] prog = Painter.elementScripts[group1][idx1];
		
		if(prog != null)
		{
			switch(prog[0])
			{
				case 205:
				case 210:
				case 211:
				case 212:
				case 213:
				case 216:
				{
					w1 = h1 = 0;
					break;						
				}
				
				case 202:
				case 209:
				case 214:
				case 217:
				case 218:
				case 219:
				{
					w1 = Painter.getParam(group1, idx1, 5);
					h1 = Painter.getParam(group1, idx1, 6);
					break;						
				}
			}
		}
		
		pos1[0] = GameState.pointerX;
		pos1[1] = GameState.pointerY;
		pos1[3] = 1;
		pos1[2] = 1;
		pos2[0] = x1;
		pos2[1] = y1;
		pos2[2] = w1;
		pos2[3] = h1;
		
		int pointLeft = pos1[0];
		int boxLeft = pos2[0];
		int pointRight = pos1[0] + pos1[2];
		int boxRight = pos2[0] + pos2[2];
		int pointTop = pos1[1];
		int boxTop = pos2[1];
		int boxBottom = pos2[1] + pos2[3];
		int pointBottom = pos1[1] + pos1[3];
		
		// The pointer counts as a 1x1 box and edges are inclusive. A box at x = 10 with w = 20 is
		// hit for pointer x from 9 to 30. Script types that zero w and h shrink the box to a
		// point.
		boolean noOverlap = (pointBottom < boxTop ? true : (pointTop > boxBottom ? true : (pointRight < boxLeft ? true : (pointLeft > boxRight ? true : false))));
		
		result = noOverlap ? false : true;		
		
		return result;
	}
	
	static void loadAttributes(int groupId, int z)
	{
		if ( cachedStats == null )
		{
			cachedStats = new int[16];
		}
		for ( int i1 = 0; i1 < 4; i1++ )
		{
			int d = activeImage[i1] + z;
			short w1 = Painter.getParam(groupId, d, 5);
			short h1 = Painter.getParam(groupId, d, 6);
			
			// Four ints per element (x, y, frame width, frame height), so activeImage values must
			// stay within 0..3 to fit the 16 slots. Params 5 and 6 are used here as sprite and
			// frame indices.
			cachedStats[activeImage[i1] << 2] =     Painter.getParam(groupId, d, 2);
			cachedStats[(activeImage[i1] << 2) + 1] = Painter.getParam(groupId, d, 3);
			cachedStats[(activeImage[i1] << 2) + 2] = Painter.sprites[w1].getFrameWidth(Painter.sprites[w1].getFrameModule(h1, 0));
			cachedStats[(activeImage[i1] << 2) + 3] = Painter.sprites[w1].getFrameHeight(Painter.sprites[w1].getFrameModule(h1, 0));
		}
	}
	
	public static String formatPair(int idx1, int idx2)
	{
		// Unless sides are swapped, idx2 is printed first.
		int first = GameState.sidesSwapped ? idx1 : idx2;
		int second = !GameState.sidesSwapped ? idx1 : idx2;
		return new StringBuffer().append(first).append(" ").append(GameState.getText(224)).append(" ").append(second).toString();
	}
	
	public static int resolveCardIndex(int i, int j)
	{
		// Rows 0-10 follow the substitution chain from the starter. Rows from 11 on come from the
		// substitute list.
		int result = GameState.squadOrder[i][j];
		if ( j >= 11 )
		{
			int reserveIndex = j - 11;
			result = GameState.substituteAt(i, reserveIndex);
		}
		else if ( GameState.isSubstituted(i, result) )
			result = followRedirect(i, result);
		return result;
	}
	
	// Follows the substitution chain until a card that was not replaced is reached.
	private static int followRedirect(int i, int j)
	{
		while ( true )
		{
			int next = -1;
			for ( int i1 = 0; i1 < 3; i1++ )
			{
				if ( GameState.substitutionPairs[i][i1 << 1] == j )
				{
					next = GameState.substitutionPairs[i][(i1 << 1) + 1];
					break;
				}
			}
			j = next;
			if ( !GameState.isSubstituted(i, next) )
				break;
		}
		return j;
	}
	
	public static void decayValue(int i, int j)
	{
		short height = Painter.getParam(i, j, 6);
		short limit = Painter.getParam(i, j, 21);
		if ( height < limit )
		{
			// The step is 2 * scale rounded, for example 3 at scale 1.5. Once the value falls
			// below -limit it restarts at height, and it never exceeds height.
			int next = Painter.getParam(i, j, 20) - Math.round(2.0f * ScreenMetrics.scale);
			if ( next < -limit )
				next = height;
			Painter.setParam(i, j, 20, next <= height ? next : height);
		}
	}
	
	public static void setCurrentLevel(int index, int value)
	{
		// Changing formation resets tactic, mentality and tempo to their defaults.
		GameState.currentTactic = GameState.defaultTactic;
		GameState.currentMentality = GameState.defaultMentality;
		GameState.currentTempo = GameState.defaultTempo;
		GameState.formationIds[index] = value;
		Board.teams[index].setFormation(GameState.formationIds[index]);
		if ( index == 0 )
		{
			benchSlots = lookupRecord(GameState.formationNames[index]);
		}
		else
			altItemIds = lookupRecord(GameState.formationNames[index]);
	}
	
	private static int scrollSlot(int subgroup, int subtitleIndex, int scrollIndex, int index, int viewId, int offset, boolean useBottom)
	{
		int rowHeight = Painter.getRowSpacing(subgroup, subtitleIndex);
		int curScroll = Painter.getScrollOffset(subgroup, subtitleIndex);
		short viewX = Painter.getParam(subgroup, index, 2);
		short viewY = Painter.getParam(subgroup, index, 3);
		int scroll = 0;
		int start = 1;
		int end = viewId;
		if ( useBottom )
		{
			scroll = curScroll + offset * rowHeight + scroll;
			if ( scroll < 0 )
				scroll = 0;
		}
		else
		{
			scroll = curScroll + offset * rowHeight;
			if ( scroll < 0 )
				scroll = 0;
		}
		// The clip width grows with the scroll, reveals the element progressively, and is capped
		// at (viewId + 1) rows. rowHeight 30 with viewId 3 caps it at 120.
		if ( scroll > (1 + viewId) * rowHeight )
			scroll = (1 + viewId) * rowHeight;
		int clipWidth = scroll + 5;
		int clipHeight = Constants.clipHeight;
		Viewport.setClip(viewX, viewY, clipWidth, clipHeight);
		Painter.drawElement(subgroup, index, 0, 0);
		Viewport.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		// The bottom variant draws viewId repeats, and the other draws one fewer.
		if ( useBottom )
		{
			start = 1;
			end = viewId;
		}
		else
		{
			start = 1;
			end = viewId - 1;
		}
		for ( int i = start; i <= end; i++ )
		{
			Painter.drawElement(subgroup, scrollIndex, -(i * rowHeight), 0);
		}
		return scroll;
	}
	
	public static String ellipsize(String oldstr, int len, int x)
	{
		if ( measureText(oldstr, 3) > x )
		{
			String tmp = oldstr;
			int i;
			// Characters are dropped from the end until the text measures strictly under x, then
			// the text is trimmed and a "." is appended.
			for ( i = oldstr.length() - 1; i >= 0; --i )
			{
				tmp = oldstr.substring(0, i);
				if ( measureText(tmp, 3) < x )
				{
					oldstr = new StringBuffer().append(tmp.trim()).append(".").toString();
					break;
				}
			}
			if ( i < 0 )
				oldstr = tmp;
		}
		
		// The text is wrapped in Unicode left-to-right embedding and pop marks for this language.
		if ( 17 == GameState.language)
			return new StringBuffer().append("\u202a").append(oldstr).append("\u202c").toString();
		else
			return oldstr;
	}
	
	public static String joinOrdered(String a, String b, String sep)
	{
		// This language puts b before a.
		if ( GameState.language == 17)
			return new StringBuffer().append(b).append(sep).append(a).toString();
		else
			return new StringBuffer().append(a).append(sep).append(b).toString();
	}
}
