package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class BoardScreens implements SaveKeys, CheatStrings, GameLayout, Resettable, IdTables, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
	// America Cup
	public static short americaCupStage;
	public static byte americaCupGroup;
	public static boolean americaCupDone;
	private static int americaCupBonus;
	private static int americaCupTimer;
	static boolean cupRefresh;
	static boolean cupDone;
	private static boolean cupCanContinue;

	public static byte leagueTeam;
	public static boolean euroCupDone;
	private static int euroCupTimer;
	static boolean cupPaused;
	static boolean cupLocked;

	public static byte drawFlag;
	private static byte[][][] euroCupResults;
	private static byte[][] euroCupGroups;
	
	public static int leagueSeeds[][];
	
	public static int leagueGroups[][];

	public static int leagueBracketTable[][];
	
	private static int[][][] leagueTable;
	
	private static int[][] groupRanking;
	
	// America Cup
	private static byte[][][] americaCupResults;

	private static byte[][] americaCupGroups;

	private static int[][][] americaCupScores;
	
	// t[team/weight][group/position] = teamId
	public static int cupTeamTable[][];
	
	public static int cupGroups[][];
	
	public static int cupBracketTable[][];
	
	// {win, draw, lose, score, point}
	private static int[][][] cupStandings;
	
	private static int[][] cupOrder;
	
	/**
	 * Stores the played match for the current round, simulates the other matches, then updates
	 * standings or the bracket and saves.
	 */
	public static void recordLeagueResult(int toScreen, int p1Score, int toChannel, int p2Score)
	{
		cupPaused = false;
		if(drawFlag < 3)
		{
			final byte _group = drawFlag;
			int _index;
			// A match can list the two teams in either order, so both orders are checked.
			if(euroCupResults != null && _group < 3)
			{
				// find the match played between the two teams
				for(_index = 0; _index < 12; _index++)
					if(euroCupResults[_group][_index][0] == toScreen && euroCupResults[_group][_index][2] == toChannel
					   || euroCupResults[_group][_index][0] == toChannel && euroCupResults[_group][_index][2] == toScreen)
						break;

				if(_index >= 12)
					_index = -1;
			} else
				_index = -1;

			// Scores are stored from the view of the team in column 0. That team may be toChannel,
			// since the match was found in either order.
			if(toScreen == euroCupResults[drawFlag][_index][0])
			{
				euroCupResults[drawFlag][_index][1] = (byte)p1Score;
				euroCupResults[drawFlag][_index][3] = (byte)p2Score;
			} else
			{
				euroCupResults[drawFlag][_index][1] = (byte)p2Score;
				euroCupResults[drawFlag][_index][3] = (byte)p1Score;
			}
			for(int i = 0; i < 12; i++)
				if(i != _index)
				{
					final byte t0 = euroCupResults[drawFlag][i][0];
					final byte t2 = euroCupResults[drawFlag][i][2];
					euroCupResults[drawFlag][i][1] = (byte)GameState.simulateScore(getSlotData(t0), getSlotData(t2));
					euroCupResults[drawFlag][i][3] = (byte)GameState.simulateScore(getSlotData(t2), getSlotData(t0));
				}

			drawFlag++;
			
			computeEuroCupStandings();

			if(drawFlag == 3)
			{
				for(int i = 0; i < 6; i++)
					leagueGroups[2][i] = -1;

				final int _teamScores[][] = new int[2][6];
				for(int j = 0; j < 6; j++)
				{
					_teamScores[0][j] = groupRanking[2][j];
					_teamScores[1][j] = j;
				}

				// Two bubble passes push the two weakest third-placed teams to positions 4 and 5,
				// leaving the best four in positions 0..3 in no guaranteed order. The ranking is
				// by points, then score difference.
				for(int index = 0; index < 2; index++)
					for(int i = 0; i < 5; i++)
						if((leagueTable[_teamScores[0][i]][_teamScores[1][i]][4] < leagueTable[_teamScores[0][i+1]][_teamScores[1][i+1]][4]) || (leagueTable[_teamScores[0][i]][_teamScores[1][i]][4] == leagueTable[_teamScores[0][i+1]][_teamScores[1][i+1]][4] && (leagueTable[_teamScores[0][i]][_teamScores[1][i]][3] < leagueTable[_teamScores[0][i+1]][_teamScores[1][i+1]][3])))
						{
							int _temp = _teamScores[0][i];
							_teamScores[0][i] = _teamScores[0][i+1];
							_teamScores[0][i+1] = _temp;
							
							_temp = _teamScores[1][i];
							_teamScores[1][i] = _teamScores[1][i+1];
							_teamScores[1][i+1] = _temp;
						}

				// order the first four group indices
				for(int i = 0; i < 3; i++)
					for(int j = 0; j < 3; j++)
						if(_teamScores[1][j] > _teamScores[1][j+1])
						{
							int temp = _teamScores[1][j];
							_teamScores[1][j] = _teamScores[1][j+1];
							_teamScores[1][j+1] = temp;
						}

				// The group indices of the four qualifiers were just sorted ascending so they can
				// be compared column by column with leagueBracketTable.
				int _flag = 0;
				final int[] quarterTeams = _teamScores[1];
				// The 15 rows cover every way of picking 4 of the 6 groups (6*5*4*3 / 4! = 15).
				// Each row's first four columns are ascending group indices, which is why the
				// indices were sorted first. If no row matches, row 0 is used.
				for(int i = 0; i < 15; i++)
				{
					boolean _passed = true;
					for(int j = 0; j <= 3;  j++)
						if(quarterTeams[j] != leagueBracketTable[i][j])
						{
							_passed = false;
							break;
						}

					if(!_passed)
						continue;

					_flag = i;
					break;
				}

				
				// Columns 4..7 of the matched row say which knockout row takes each of the
				// leagueGroups[0] entries 0..3.
				for(int j = 4; j < 8; j++)
				{
					final int team = leagueBracketTable[_flag][j];
					leagueGroups[2][team] = leagueGroups[0][j - 4];
				}

				// 15 knockout rows = 8 + 4 + 2 + 1 matches; -1 marks a free side.
				for(int i = 0; i < 15; i++)
					for(int j = 0; j < 4; j++)
						euroCupGroups[i][j] = -1;

				euroCupDone = true;

				for(int i = 0; i <= 2; i++)
					for(int j = 0; j < 6; j++)
					{
						final int _team = leagueGroups[i][j];
						if(_team < 0)
							continue;

						final int _teamIdx = groupRanking[i][j];
						final int t = leagueSeeds[_teamIdx][j];
						// The first team placed in a row takes side 0 and the second takes side 2.
						if(euroCupGroups[_team][0] < 0)
							euroCupGroups[_team][0] = (byte)t;
						else
							euroCupGroups[_team][2] = (byte)t;

						if(t == leagueTeam)
							euroCupDone = false;
					}

	        	// euroCupDone starts true and is cleared only if leagueTeam was placed in the
	        	// bracket, so true here means leagueTeam is out.
	        	if(euroCupDone)
	        	{
					if(findOwnTeamRow() == 2)
						euroCupTimer = 2515;
					else
						euroCupTimer = 2516;

					// When leagueTeam is out, the round is held at 2, so later calls keep taking
					// the group-stage branch.
					drawFlag = 2;
	        	}
				else
					if(findOwnTeamRow() == 2)
						euroCupTimer = 2514;
					else
						euroCupTimer = 2513;

				cupLocked = true;
				cupPaused = true;
			}
		} else
		{
			final int ts = sumShiftedBits(drawFlag, 8);
			final int t = findSlot(toScreen, drawFlag, euroCupGroups, 8);

			if(euroCupGroups[t][0] == toScreen)
			{
				euroCupGroups[t][1] = (byte)p1Score;
				euroCupGroups[t][3] = (byte)p2Score;
			} else
			{
				euroCupGroups[t][1] = (byte)p2Score;
				euroCupGroups[t][3] = (byte)p1Score;
			}

			// Java binds "-" tighter than ">>", so this is 8 >> (drawFlag - 3): rounds 3, 4, 5 and
			// 6 hold 8, 4, 2 and 1 matches.
			final int g = 8 >> drawFlag - 3;

			int j = 0;
			for(int i = ts; i < ts + g; i++)
			{
				if(i != t)
				{
					final byte t0 = euroCupGroups[i][0];
					final byte t2 = euroCupGroups[i][2];
					euroCupGroups[i][1] = (byte)GameState.simulateScore(getSlotData(t0), getSlotData(t2));
					euroCupGroups[i][3] = (byte)GameState.simulateScore(getSlotData(t2), getSlotData(t0));
					// A simulated draw gives side 0 one extra goal, so every knockout match has a
					// winner.
					if(euroCupGroups[i][1] == euroCupGroups[i][3])
						euroCupGroups[i][1]++;
				}

				byte _team;
				// Only a strictly higher column-1 score picks side 0, so a level result in the
				// played match sends side 2 through.
				if(euroCupGroups[i][1] > euroCupGroups[i][3])
				{
					_team = euroCupGroups[i][0];
					if(leagueTeam == euroCupGroups[i][2])
						euroCupDone = true;
				} else
				{
					_team = euroCupGroups[i][2];
					if(leagueTeam == euroCupGroups[i][0])
						euroCupDone = true;
				}

				// winners move on to the rows following the current round
				if(drawFlag < 6)
				{
					// Winner j goes to row ts + g + j / 2, even j on side 0 and odd j on side 2.
					// For example, with g = 8, winners 0 and 1 share row ts + 8.
					if(j % 2 == 0)
						euroCupGroups[j / 2 + (ts + g)][0] = _team;
					else
						euroCupGroups[j / 2 + (ts + g)][2] = _team;

					j++;
				}

				if(drawFlag >= 6)
				{
					if(euroCupDone)
						euroCupTimer = 2518;
					else
						euroCupTimer = 2519;

					cupPaused = true;
				} else
				{
					if(euroCupDone)
					{
						euroCupTimer = 2517;
						cupPaused = true;
					}
				}
			}

			// The round only advances while leagueTeam is still in. This must follow the loop,
			// because the loop's row range depends on drawFlag.
			if(!euroCupDone)
				drawFlag++;
		}
		saveEuroCupSave();
	}
	
	private static void saveCupProgress()
	{
		// Layout: 9 header bytes, 3*6*4 = 72 result bytes at 9..80, 7*4 = 28 group bytes at
		// 81..108, and 4*3*4 ints * 4 = 192 bytes at 109..300, giving 301 in all.
		GameState.saveBuffer = new byte[301];
		
		ArrayFill.writeShort(GameState.saveBuffer, 0, americaCupStage);
		ArrayFill.writeByte(GameState.saveBuffer, 2, americaCupGroup);
		ArrayFill.writeByte(GameState.saveBuffer, 3, (byte) (americaCupDone ? 1 : 0));
		// Stored in one byte, so a bonus outside -128..127 wraps on reload.
		ArrayFill.writeByte(GameState.saveBuffer, 4, (byte) americaCupBonus);
		ArrayFill.writeInt(GameState.saveBuffer, 5, americaCupTimer);
		
		int idx = 9;
		
		// america cup results
		for(int i=0; i<3; ++i)
		{
			for(int j=0; j<6; ++j)
			{
				for(int k=0; k<4; ++k)
				{
					ArrayFill.writeByte(GameState.saveBuffer, idx, americaCupResults[i][j][k]);
					++idx;
				}
			}
		}
		
		// america cup group
		for(int i=0; i<7; ++i)
		{
			for(int j=0; j<4; ++j)
			{
				ArrayFill.writeByte(GameState.saveBuffer, idx, americaCupGroups[i][j]);
				++idx;
			}
		}
		
		// america cup scores
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				for(int k=0; k<4; ++k)
				{
					ArrayFill.writeInt(GameState.saveBuffer, idx, americaCupScores[i][j][k]);
					idx += 4;
				}
			}
		}
		
		GameState.accessRecordStore(true, GameState.saveBuffer, "GAME_america_cup_save");
	}
	
	/**
	 * Returns the rank row of americaCupStage in cupOrder, or -1 when it is found in no group.
	 */
	private static int findCupTeamRow()
	{
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				if(americaCupStage == cupTeamTable[cupOrder[i][j]][j])
					return i;
			}
		}
		
		return -1;
	}

	public static void initCup()
	{
		cupRefresh = false;
		cupDone = false;
		GameState.gameMode = 3;
		
		if(hasAmericaCupSave())
		{
			loadAmericaCupSave();
			
			if(americaCupDone)
				GameState.setScreen(25);
			else
			{
				// Continuing is only offered during the group stage (groups 0..2).
				cupCanContinue = americaCupGroup >= 3 ? false : true;
				GameState.setScreen(26);
			}
		} else
		{
			cupCanContinue = true;
			americaCupDone = false;
			americaCupBonus = 0;
			americaCupGroup = 0;
			GameState.setScreen(24);
		}
	}
	
	private static void computeCupStandings()
	{
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<3; ++j)
			{
				for(int k=0; k<5; ++k)
				{
					cupStandings[i][j][k] = 0;
				}
			}
		}
		
		// Only finished group days are counted, and there are at most 3.
		byte groupId = (byte)(americaCupGroup < 3 ? americaCupGroup : 3);
		for(int i=0; i<groupId; ++i)
		{
			for(int j=0; j<6; ++j)
			{
				byte _team0 = americaCupResults[i][j][0];
				byte _team2 = americaCupResults[i][j][2];
				// The slot index is split into a row and a column, for example 7 gives row 2 and
				// column 1.
				int _team0Row = getSlotIndex(_team0) / 3;
				int _team0Col = getSlotIndex(_team0) % 3;
				int _team2Row = getSlotIndex(_team2) / 3;
				int _team2Col = getSlotIndex(_team2) % 3;
				byte p1Score = americaCupResults[i][j][1];
				byte p2Score = americaCupResults[i][j][3];
						
				// score
				cupStandings[_team0Row][_team0Col][3] += p1Score - p2Score;
				cupStandings[_team2Row][_team2Col][3] += p2Score - p1Score;
				
				// points, win, lose, draw
				if(p1Score > p2Score)
				{
					cupStandings[_team0Row][_team0Col][4] += 3;
					++cupStandings[_team0Row][_team0Col][0];
					++cupStandings[_team2Row][_team2Col][2]; // lose
				} else if(p1Score == p2Score)
				{
					++cupStandings[_team0Row][_team0Col][4];
					++cupStandings[_team2Row][_team2Col][4];
					++cupStandings[_team0Row][_team0Col][1]; // draw
					++cupStandings[_team2Row][_team2Col][1];
				} else
				{
					cupStandings[_team2Row][_team2Col][4] += 3;
					++cupStandings[_team0Row][_team0Col][2]; // lose
					++cupStandings[_team2Row][_team2Col][0]; // win
				}
			}
		}
		
		// team order in a group
		for(int i=0; i<3; ++i)
			for(int j=0; j<4; ++j)
				cupOrder[j][i] = j;
		
		// Before any day is played, every group keeps the identity order 0..3.
		if(americaCupGroup > 0)
		{
			for(int i=0; i<3; ++i)
			{
				for(int j=0; j<4; ++j)
				{
					for(int k=0; k<3; ++k)
					{
						int _rank0 = cupOrder[k][i];
						int _rank2 = cupOrder[k + 1][i];
						
						// Four passes of three comparisons fully sort the 4 teams, by points first
						// and then by score difference.
						if(cupStandings[_rank0][i][4] < cupStandings[_rank2][i][4]
						   || (cupStandings[_rank0][i][4] == cupStandings[_rank2][i][4] && cupStandings[_rank0][i][3] < cupStandings[_rank2][i][3]))
						{
							cupOrder[k][i] = _rank2;
							cupOrder[k + 1][i] = _rank0;
						}
					}
				}
			}
		}
	}
	
	public static String getStageTitle()
	{
		return labelForIndex(americaCupGroup, 6);
	}
	
	private static void drawCupBracket()
	{
		// draw start groups
		for(int i=0; i<4; ++i)
		{
			byte t0 = americaCupGroups[i][0];
			TeamIcons.drawIcon(t0, 63, (i << 1) + 119, 0, 0, 50);
			
			if(t0 == americaCupStage)
			{
				String t0str = GameState.getTeamName(t0);
				Painter.drawTextHighlighted(t0str, 63, (i << 1) + 127, 0, 0, 4);
				Painter.drawCursor(63, (i << 1) + 135, 0, 0);
			} else
				Painter.drawText(GameState.getTeamName(t0), 63, (i << 1) + 127, 0, 0);
			
			byte t2 = americaCupGroups[i][2];
			TeamIcons.drawIcon(t2, 63, (i << 1) + 120, 0, 0, 50);

			if(t2 == americaCupStage)
			{
				String t2str = GameState.getTeamName(t2);
				Painter.drawTextHighlighted(t2str, 63, (i << 1) + 128, 0, 0, 4);
				Painter.drawCursor(63, (i << 1) + 136, 0, 0);
			} else
				Painter.drawText(GameState.getTeamName(t2), 63, (i << 1) + 128, 0, 0);
		}

		int _outDegree;
		// Once the tournament is over, the round it ended in is drawn as well.
		if(americaCupDone)
			_outDegree = americaCupGroup + 1;
		else
			_outDegree = americaCupGroup;

		for(int i = 3; i < _outDegree; i++)
		{
			final int e = sumShiftedBits(i, 4);
			final int g = getHeightForLevel(i);
			for(int k = 0; k < g; k++)
			{
				final int idx = e + k;
				final byte t0 = americaCupGroups[idx][0];
				if(isPlacedIn(t0, i + 1, 3))
				{
					final int _color = americaCupStage == t0 ? 16732884 : 16776960;
					if(1 == g)
					{
						Painter.setTint(63, 114, 0, 0, _color);
					} else
					{
						Painter.setTint(63, (idx << 1) + 74, 0, 0, _color);
						Painter.setTint(63, (idx << 1) + 102, 0, 0, _color);
					}
				}
				
				final byte t2 = americaCupGroups[idx][2];
				if(isPlacedIn(t2, i + 1, 3))
				{
					final int _color = americaCupStage == t2 ? 16732884 : 16776960;
					if(1 == g)
					{
						Painter.setTint(63, 115, 0, 0, _color);
					} else
					{
						Painter.setTint(63, (idx << 1) + 75, 0, 0, _color);
						Painter.setTint(63, (idx << 1) + 103, 0, 0, _color);
					}
				}
			}
		}
	}
	
	private static void drawLeagueLines()
	{
		for(int i = 0; i < 11; i++)
			drawDayCell(i, GameState.currentSelection);
	}
	
	private static boolean hasCupSave()
	{
		return GameState.accessRecordStore(false, null, "GAME_mode_5vs5_save") != null;
	}

	private static int cupScoreDiff(final int param1, final int param2, final int param3, final int param4)
	{
		return Painter.getCoordinate(param1, param3, param4) - Painter.getCoordinate(param1, param2, param4);
	}
	
	/**
	 * Same flow as recordLeagueResult for the America Cup: 6 matches per group day, then a 7-row
	 * knockout.
	 */
	public static void recordCupResult(int toScreen, int p1Score, int toChannel, int p2Score)
	{
		cupRefresh = false;

		if(americaCupGroup < 3)
		{
			byte _groupId = americaCupGroup;
			int _index;
			if(americaCupResults != null && _groupId < 3)
			{
				// find the match played between the two teams
				for(_index = 0; _index < 6; _index++)
					if(americaCupResults[_groupId][_index][0] == toScreen && americaCupResults[_groupId][_index][2] == toChannel
					   || americaCupResults[_groupId][_index][0] == toChannel && americaCupResults[_groupId][_index][2] == toScreen)
						break;

				if(_index >= 6)
					_index = -1;
			} else
				_index = -1;

			if(toScreen == americaCupResults[americaCupGroup][_index][0])
			{
				americaCupResults[americaCupGroup][_index][1] = (byte)p1Score;
				americaCupResults[americaCupGroup][_index][3] = (byte)p2Score;
			} else
			{
				americaCupResults[americaCupGroup][_index][1] = (byte)p2Score;
				americaCupResults[americaCupGroup][_index][3] = (byte)p1Score;
			}

			for(int i = 0; i < 6; i++)
				if(i != _index)
				{
					final byte t0 = americaCupResults[americaCupGroup][i][0];
					final byte t2 = americaCupResults[americaCupGroup][i][2];
					americaCupResults[americaCupGroup][i][1] = (byte)GameState.simulateScore(getSecondarySlot(t0), getSecondarySlot(t2));
					americaCupResults[americaCupGroup][i][3] = (byte)GameState.simulateScore(getSecondarySlot(t2), getSecondarySlot(t0));
				}
			
			americaCupGroup++;
			
			computeCupStandings();

			if(americaCupGroup == 3)
			{
				for(int i = 0; i < 3; i++)
					cupGroups[2][i] = -1;

				final int _teamScores[][] = new int[2][3];
				for(int j = 0; j < 3; j++)
				{
					_teamScores[0][j] = cupOrder[2][j];
					_teamScores[1][j] = j;
				}

				// A single bubble pass moves the weakest of the three third-placed teams to the
				// end, leaving the best two in front.
				for(int i = 0; i < 2; i++)
					if((cupStandings[_teamScores[0][i]][_teamScores[1][i]][4] < cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][4]) || (cupStandings[_teamScores[0][i]][_teamScores[1][i]][4] == cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][4] && (cupStandings[_teamScores[0][i]][_teamScores[1][i]][3] < cupStandings[_teamScores[0][i+1]][_teamScores[1][i+1]][3])))
					{
						int _temp = _teamScores[0][i];
						_teamScores[0][i] = _teamScores[0][i+1];
						_teamScores[0][i+1] = _temp;
						
						_temp = _teamScores[1][i];
						_teamScores[1][i] = _teamScores[1][i+1];
						_teamScores[1][i+1] = _temp;
					}

				// Sorts the two qualifying group indices ascending so they match the column order
				// of cupBracketTable.
				for(int i = 0; i <= 0; i++)
					for(int j = 0; j <= 0; j++)
						if(_teamScores[1][i*2] > _teamScores[1][i*2+1])
						{
							int _temp = _teamScores[1][i*2];
							_teamScores[1][i*2] = _teamScores[1][i*2+1];
							_teamScores[1][i*2+1] = _temp;
						}

				int __flag = 0;
				final int[] final_group = _teamScores[1];
				// 3 rows cover every way of picking 2 of the 3 groups. If no row matches, row 0 is
				// used.
				for(int i = 0; i < 3; i++)
				{
					boolean _passed = true;
					for(int j = 0; j <= 1;  j++)
						if(final_group[j] != cupBracketTable[i][j])
						{
							_passed = false;
							break;
						}

					if(!_passed)
						continue;

					__flag = i;
					break;
				}

				for(int j = 2; j < 4; j++)
				{
					final int _team = cupBracketTable[__flag][j];
					cupGroups[2][_team] = cupGroups[0][j-2];
				}

				// 7 knockout rows = 4 + 2 + 1 matches.
				for(int t = 0; t < 7; t++)
					for(int i = 0; i < 4; i++)
						americaCupGroups[t][i] = -1;

				americaCupDone = true;

				for(int i = 0; i <= 2; i++)
					for(int j = 0; j < 3; j++)
					{
						final int _team = cupGroups[i][j];
						if(_team < 0)
							continue;

						final int _teamIdx = cupOrder[i][j];
						final int t = cupTeamTable[_teamIdx][j];
						if(americaCupGroups[_team][0] < 0)
							americaCupGroups[_team][0] = (byte)t;
						else
							americaCupGroups[_team][2] = (byte)t;

						if(t == americaCupStage)
							americaCupDone = false;
					}

	        	if(americaCupDone)
	        	{
					if(findCupTeamRow() == 2)
						americaCupTimer = 2515;
					else
						americaCupTimer = 2516;

					americaCupGroup = 2;
	        	}
				else
					if(findCupTeamRow() == 2)
						americaCupTimer = 3255;
					else
						americaCupTimer = 2513;

				cupRefresh = cupDone = true;
			}
		} else
		{
			final int _offset = sumShiftedBits(americaCupGroup, 4);
			final int t = findSlot(toScreen, americaCupGroup, americaCupGroups, 4);

			if(americaCupGroups[t][0] == toScreen)
			{
				americaCupGroups[t][1] = (byte)p1Score;
				americaCupGroups[t][3] = (byte)p2Score;
			} else
			{
				americaCupGroups[t][1] = (byte)p2Score;
				americaCupGroups[t][3] = (byte)p1Score;
			}

			final int _rows = getHeightForLevel(americaCupGroup);

			int j = 0;
			for(int i = _offset; i < _offset + _rows; i++)
			{
				if(i != t)
				{
					final byte t0 = americaCupGroups[i][0];
					final byte t2 = americaCupGroups[i][2];
					americaCupGroups[i][1] = (byte)GameState.simulateScore(getSecondarySlot(t0), getSecondarySlot(t2));
					americaCupGroups[i][3] = (byte)GameState.simulateScore(getSecondarySlot(t2), getSecondarySlot(t0));
					if(americaCupGroups[i][1] == americaCupGroups[i][3])
						americaCupGroups[i][1]++;
				}

				byte _team;
				if(americaCupGroups[i][1] > americaCupGroups[i][3])
				{
					_team = americaCupGroups[i][0];
					if(americaCupStage == americaCupGroups[i][2])
						americaCupDone = true;
				} else
				{
					_team = americaCupGroups[i][2];
					if(americaCupStage == americaCupGroups[i][0])
						americaCupDone = true;
				}

				// winners move on to the rows following the current round
				if(americaCupGroup < 6)
				{
					if(j % 2 == 0)
						americaCupGroups[j / 2 + (_offset + _rows)][0] = _team;
					else
						americaCupGroups[j / 2 + (_offset + _rows)][2] = _team;

					j++;
				}

				if(americaCupGroup >= 5)
				{
					if(americaCupDone)
					{
						americaCupTimer = 2518;
						cupRefresh = true;
					} else
					{
						americaCupTimer = 2519;
						cupRefresh = true;
					}
				} else
					if(americaCupDone)
					{
						americaCupTimer = 2517;
						cupRefresh = true;
					}
			}

			if(!americaCupDone)
				americaCupGroup++;
		}
		saveCupProgress();
	}
	
	private static void showStatusDialog(String p1, String p2)
	{
		String p3 = joinFields(new String[] { GameState.profile.getUserId().toString(), p2, "1" });

		String p1_ = new StringBuffer("[").append(p1).append("]").toString();
		sendCredentialRequest(16, p3, p1_);
		
		// The counter is raised once per item counted in the bracketed list, and only until it
		// completes.
		if(!GameState.isCounterComplete(4))
			for(int i = 0, k = countCommaItems(p1_); i < k; ++i)
				GameState.incrementCounter(4);
	}
	
	private static String insertZeroPadding(final String param1, final String param2)
	{
		final int _index = param1.indexOf(param2);
		if(_index != -1)
		{
			// Replaces the character just before param2 with "0", for example "a-b" with "b" gives
			// "a0b".
			String str = param1.substring(0, _index - 1);
			final String str1 = param1.substring(_index);
			str = new StringBuffer().append(str).append(0).append(str1).toString();
			return str;
		}
		return param1;
	}
}
