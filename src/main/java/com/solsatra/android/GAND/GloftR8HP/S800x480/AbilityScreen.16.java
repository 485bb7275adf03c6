package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class AbilityScreen implements SaveKeys, CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
    public static int[]        counters;
    private static boolean[]   flagPair;
    private static byte[]      recentResults;
    private static int[]       lastTimes;
    private static int         level;
    private static int         day;
    private static int         page;
    private static Counter     difficultyLevel;
    private static Counter     bestScore;
    public static boolean      unlockedBonus;
    private static int[][]     historyRecords;
    private static byte[][]    pairScores;
    private static byte[][]    rawCodes;
    private static byte[]      cellValues2;
    static int[][]             eventTable;
    public static int[][][]    cardDeck;
    private static int[][]     cellValues;
    private static byte[][]    distanceTable;
    private static int         saveState;
    private static byte        seedA;
    private static byte         seedB;
    private static byte          seedC;
    private static byte          seedD;
    private static byte          seedE;
    private static int         lastLossSlot;
    public static int          pendingCount;
    public static byte[]       buffer = new byte[4138];
    public static byte[]       cacheBuffer = null;
    private static Counter[][] cellCounters;
    private static boolean     seasonCompleted;
    private static int extraScore1;
    private static int bigLossStreak;
    private static int extraScore3;
    private static int extraScore4;
    public static int extraScore5;
    public static int extraScore6;
    public static Counter       morale;
    public static Counter morale2;
    public static Counter levelCounter;
    static int[]               dayOrder;
    private static String[]    pageNames;
    private static String[]    playerNames;

    private static void initState()
    {
        GameState.phase = 4;
        GameState.subPhase = 0;
        GameState.paused = false;
        GameState.dirty = false;
        GameState.slots[0] = -1;

        // Advances to the next unlocked day. The loop stops at the latest once day reaches 43,
        // because isSeasonOver then holds.
        while ( !AbilityScreen.isSeasonOver() && !AbilityScreen.isSlotUnlocked( AbilityScreen.day ) ) {
            AbilityScreen.day++;
        }

        if ( AbilityScreen.isSeasonOver() ) {
            GameState.setScreen( 39 );
        }
        else {
            // The player moves first when the slot count of the chosen day is even.
            GameState.playerTurn = ( AbilityScreen.getSlotCount( AbilityScreen.day ) & 0x1 ) == 0x0;

            if ( !AbilityScreen.isSeasonLive() && AbilityScreen.unlockedBonus ) {
                showCachedRecord( 1, currentRank(), -1 );
            }
        }
    }

    private static void drawHeader()
    {
        for ( int i = 0; i <= 11; i++ ) {
            Painter.clearCell( 112, i );
        }

        Painter.setPanel( 112, 25 );
        drawFooter();
    }

    /**
     * Draws the list in layers: row backgrounds and icons first, then names, stats and rank
     * numbers. Slot 19's row gets its text last with style 4, so its text is skipped in the
     * earlier passes.
     */
    private static void drawRankList()
    {
        for ( int i = 0; i <= 10; i++ ) {
            Painter.clearCell( 62, i );
        }

        Painter.setPanel( 62, 27 );

        int i = Painter.getOffsetX( 56, 82 );
        final int j = Painter.getCellWidth( 56, 82 );
        // k is the sub-cell part of the drag. It is dropped at either end of the 0..14 scroll
        // range so the list cannot be pulled past its first or last row.
        int k = i % j;

        int m = Painter.getScrollX( 56, 82 ) + GameState.scroll;
        if ( ( m <= 0 && k > 0 ) || ( m >= 14 && k < 0 ) ) {
            k = 0;
        }

        m = GameState.clamp( m, 0, 14 );
        for ( int n = 0; n < 20; n++ ) {
            // A row is drawn only while partly inside seven cell widths. With width j = 40, m = 2
            // and k = 0, row 2 sits at x = 0, row 8 at 240 (shown) and row 9 at 280 (skipped).
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                if ( n % 2 == 1 ) {
                    Painter.drawSprite( 62, 11, 0, i );
                }

                if ( n < 4 ) {
                    Painter.drawSprite( 62, 14, 0, i );
                } else if ( n >= 16 && AbilityScreen.difficultyLevel.getValue() != 0 ) {
                    Painter.drawSprite( 62, 15, 0, i );
                }

                final int slot = AbilityScreen.dayOrder[n];
                if ( slot == 19 ) {
                    Painter.drawSprite( 62, 23, 0, i );
                }

                drawSlot( slot, 62, 22, 0, i, ( ScreenMetrics.jumpOffset << 1 ) + 50 );
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];
                if ( slot != 19 ) {
                    Painter.drawText( AbilityScreen.getSlotName( slot ), 62, 21, i );
                }
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];

                if ( slot != 19 ) {
                    Painter.drawText( new StringBuffer().append( AbilityScreen.cellCounters[slot][0].getValue() ).toString(), 62, 20, i );
                    Painter.drawText( new StringBuffer().append( AbilityScreen.cellCounters[slot][1].getValue() ).toString(), 62, 19, i );
                    Painter.drawText( new StringBuffer().append( AbilityScreen.cellCounters[slot][2].getValue() ).toString(), 62, 18, i );
                    Painter.drawText( new StringBuffer().append( AbilityScreen.cellCounters[slot][3].getValue() ).toString(), 62, 16, i );
                    Painter.drawText( new StringBuffer().append( AbilityScreen.getSlotValue( slot ) ).toString(), 62, 17, i );
                }
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( !( i > -j ) || !( i < j * 7 ) ) {
                continue;
            }

            final int slot = AbilityScreen.dayOrder[n];
            if ( slot != 19 ) {
                Painter.drawText( new StringBuffer().append( n + 1 ).toString(), 62, 24, i );
            }
        }

        for ( int n = 0; n < 20; n++ ) {
            i = ( n - m ) * j + k;

            if ( i > -j && i < j * 7 ) {
                final int slot = AbilityScreen.dayOrder[n];
                if ( slot == 19 ) {
                    Painter.drawTextEx( AbilityScreen.getSlotName( slot ), 62, 21, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( AbilityScreen.cellCounters[slot][0].getValue() ).toString(), 62, 20, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( AbilityScreen.cellCounters[slot][1].getValue() ).toString(), 62, 19, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( AbilityScreen.cellCounters[slot][2].getValue() ).toString(), 62, 18, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( AbilityScreen.cellCounters[slot][3].getValue() ).toString(), 62, 16, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( AbilityScreen.getSlotValue( slot ) ).toString(), 62, 17, 0, i, 4 );
                    Painter.drawTextEx( new StringBuffer().append( n + 1 ).toString(), 62, 24, 0, i, 4 );
                    // Only the first row holding slot 19 is drawn here.
                    break;
                }
            }
        }

        Viewport.clearArea( 0, 0, GameState.screenW, GameState.screenH );
        // The arrow sprites test GameState.scroll against the same 0..14 bounds used for m.
        if ( GameState.scroll > 0 ) {
            Painter.drawSprite( 62, 26, 0, 0 );
        }

        if ( GameState.scroll < 14 ) {
            Painter.drawSprite( 62, 25, 0, 0 );
        }
    }

    /**
     * Shows five columns, and up to three pages fit, so the page position is clamped to 0..2. A
     * column outside -k..4k is skipped.
     */
    private static void drawTeamPanel()
    {
        for ( int i = 0; i <= 1; i++ ) {
            Painter.clearCell( 58, i );
        }

        // The column in focus is one past the count for the current day, unless lastLossSlot is
        // set (non-negative), in which case that column is used.
        final int i = countSlot( AbilityScreen.day, 1 ) + 1;
        Painter.setPanel( 58, 21 );
        for ( int j = 0; j < 5; j++ ) {
            final int k = Painter.getCellWidth( 56, 84 );

            int l = Painter.getOffsetX( 56, 84 ) % k;
            final int scroll = Painter.getScrollX( 56, 84 );
            final int pagePos = AbilityScreen.page + scroll;
            final int shownSlot = ( AbilityScreen.lastLossSlot < 0 ) ? i : AbilityScreen.lastLossSlot;
            if ( ( pagePos <= 0 && l > 0 ) || ( pagePos >= 2 && l < 0 ) ) {
                l = 0;
            }

            final int x = ( j - GameState.clamp( pagePos, 0, 2 ) ) * k + l;
            if ( x < -k || x > k << 2 ) {
                continue;
            }

            if ( shownSlot == j ) {
                Painter.drawSprite( 58, 2, x, 0 );
            }

            Painter.drawSprite( 58, 3, x, 0 );
            Painter.drawSprite( 58, 7, x, 0 );
            // The labels run in reverse column order: column 0 takes idList[4] and column 4 takes
            // idList[0].
            Painter.drawLabel( GameState.getText( LookupTables.idList[5 - j - 1] ), 58, 4, x, 0 );

            final int slot = rankLookup( j, 1 );

            // Columns after the focused one show only the empty slot sprite, not slot details.
            if ( j <= shownSlot ) {
                drawSlot( slot, 58, 8, x, 0, ( ScreenMetrics.jumpOffset << 1 ) + 50 );
                Painter.drawLabel( getSlotLabel( slot ), 58, 5, x, 0 );
                Painter.drawLabel( getSlotName( slot ), 58, 6, x, 0 );
                Painter.drawLabel( new StringBuffer().append( AbilityScreen.cellValues[slot][3] ).toString(), 58, 9, x, 0 );
            } else {
                Painter.drawSprite( 58, 8, x, 0 );
            }

            // History values appear only for columns before the focused one or for the loss column
            // itself. Other columns show "-".
            if ( j >= shownSlot && AbilityScreen.lastLossSlot != j ) {
                Painter.drawLabel( "-", 58, 14, x, 0 );
                Painter.drawLabel( "-", 58, 12, x, 0 );
            } else {
                if ( AbilityScreen.lastLossSlot == j ) {
                    Painter.drawSprite( 58, 10, x, 0 );
                    Painter.drawMark( 58, 11, x, 0 );
                }

                Painter.drawLabel( new StringBuffer().append( AbilityScreen.historyRecords[j][1] ).toString(), 58, 14, x, 0 );
                Painter.drawLabel( new StringBuffer().append( AbilityScreen.historyRecords[j][2] ).toString(), 58, 12, x, 0 );
            }

            Painter.drawMark( 58, 13, x, 0 );
        }

        Viewport.clearArea( 0, 0, GameState.screenW, GameState.screenH );
        if ( AbilityScreen.page > 0 ) {
            Painter.drawSprite( 58, 19, 0, 0 );
        }

        if ( AbilityScreen.page < 2 ) {
            Painter.drawSprite( 58, 20, 0, 0 );
        }
    }

    private static int currentRank()
    {
        final int i = AbilityScreen.getSlotIndex( AbilityScreen.day );
        return rankLookup( AbilityScreen.day, i );
    }

    public static String getCurrentName()
    {
        return AbilityScreen.getNameAt( 0 );
    }

    public static int getTimerValue()
    {
        return GameState.getDuration( AbilityScreen.lastTimes[0] );
    }

    public static int getLevel()
    {
        return AbilityScreen.level;
    }

    public static int getPositionA()
    {
        final int i = AbilityScreen.lastLossSlot;
        final int j = countSlotsWith( 1 );
        // When flagPair[1] is set and no loss slot is recorded, one of two fixed ids is chosen by
        // isStartWeek. Otherwise the id counts back from the last slot: with 5 slots and
        // lastLossSlot 2, this gives 398 + 2 = 400.
        return ( AbilityScreen.flagPair[1] && i < 0 ) ? ( isStartWeek() ? 395 : 397 ) : ( 398 + ( j - 1 - i ) );
    }

    private static int getPositionB()
    {
        final int i = AbilityScreen.lastLossSlot;
        final int j = countSlotsWith( 1 );
        // This follows the same rule as getPositionA with its own base ids. For example, 5 slots
        // and lastLossSlot 2 give 435 + 2 = 437.
        return ( AbilityScreen.flagPair[1] && i < 0 ) ? ( isStartWeek() ? 442 : 434 ) : ( 435 + ( j - 1 - i ) );
    }

    public static void resumeSeason()
    {
        if ( isSeasonOver() ) {
            // A positive extraScore4 is used directly as the screen id. Otherwise the season ends
            // on screen 39.
            if ( AbilityScreen.extraScore4 > 0 ) {
                GameState.setScreen( AbilityScreen.extraScore4 );
            } else {
                GameState.setScreen( 39 );
            }
        } else {
            loadTeamsCache( false );

            if ( isSeasonLive() && GameState.canContinue() ) {
                GameState.setScreen( 41 );
            } else {
                if ( needsReset() ) {
                    clearRound();
                }

                GameState.setScreen( 40 );
                // loadSave runs after commitSeason, so the in-memory fields are refilled from the
                // stored record.
                commitSeason();
                loadSave();
            }
        }
    }

    public static void lockSeason()
    {
        resetGame( true );
    }

    /**
     * cacheBuffer starts out null, so it must be allocated with at least 15 bytes before this
     * runs. The seeds go to cacheBuffer[10..14].
     */
    public static void generateKeys()
    {
        AbilityScreen.seedA = (byte)GameState.randomBits( 1, 8 );
        AbilityScreen.seedE = (byte)GameState.randomBits( 0, 9 );
        AbilityScreen.seedC = (byte)GameState.randomBits( 0, 9 );
        AbilityScreen.seedB = (byte)GameState.randomBits( 0, 8 );
        AbilityScreen.seedD = (byte)GameState.randomBits( 0, 8 );

        // seedD is redrawn until it differs from seedB, and the two loops below apply the same
        // rule to cellValues2 pairs [0]/[2] and [1]/[3].
        while ( AbilityScreen.seedD == AbilityScreen.seedB ) {
            AbilityScreen.seedD = (byte)GameState.randomBits( 0, 8 );
        }

        AbilityScreen.cellValues2[0] = (byte)toCellCode( AbilityScreen.seedA );
        AbilityScreen.cellValues2[2] = (byte)toCellCode( (byte)GameState.randomBits( 0, 8 ) );
        while ( AbilityScreen.cellValues2[0] == AbilityScreen.cellValues2[2] ) {
            AbilityScreen.cellValues2[2] = (byte)toCellCode( (byte)GameState.randomBits( 0, 8 ) );
        }

        AbilityScreen.cellValues2[1] = (byte)toCellCode( 0 );
        AbilityScreen.cellValues2[3] = (byte)toCellCode( (byte)GameState.randomBits( 0, 8 ) );
        while ( AbilityScreen.cellValues2[1] == AbilityScreen.cellValues2[3] ) {
            AbilityScreen.cellValues2[3] = (byte)toCellCode( (byte)GameState.randomBits( 0, 8 ) );
        }

        for ( int i = 4; i < 8; i++ ) {
            AbilityScreen.cellValues2[i] = (byte)toCellCode( (byte)GameState.randomBits( 0, 8 ) );
        }

        AbilityScreen.cacheBuffer[10] = AbilityScreen.seedC;
        AbilityScreen.cacheBuffer[11] = AbilityScreen.seedB;
        AbilityScreen.cacheBuffer[12] = AbilityScreen.seedD;
        AbilityScreen.cacheBuffer[13] = AbilityScreen.seedE;
        AbilityScreen.cacheBuffer[14] = AbilityScreen.seedA;
    }

    /**
     * The lookup result is cached in saveState: 1 means found, -1 means absent, and any other
     * value triggers one storage query. Once cached, later calls never query storage again.
     */
    public static boolean hasSavedGame()
    {
        boolean flag = true;
        if ( AbilityScreen.saveState != 1 ) {
            if ( AbilityScreen.saveState == -1 ) {
                flag = false;
            } else if ( GameState.accessRecord( false, null, "GAME_save_seasonMode" ) != null ) {
                AbilityScreen.saveState = 1;
            } else {
                AbilityScreen.saveState = -1;
                flag = false;
            }
        }

        return flag;
    }

    public static void loadSave()
    {
        GameState.saveBytes = GameState.accessRecord( false, null, "GAME_save_seasonMode" );
        if ( GameState.saveBytes != null ) {
            AbilityScreen.difficultyLevel = GameState.readCounter( GameState.saveBytes, 0 );
            AbilityScreen.level = Platform.readByte( GameState.saveBytes, 16 );
            // The header has fixed offsets: a 16-byte counter at 0, level at 16, day at 17, a
            // 16-byte counter at 18 and an int at 34. Sequential fields start at 38 and must be
            // read in exactly the order writeSave writes them.
            AbilityScreen.day = Platform.readByte( GameState.saveBytes, 17 );
            AbilityScreen.bestScore = GameState.readCounter( GameState.saveBytes, 18 );
            AbilityScreen.pendingCount = Platform.readInt( GameState.saveBytes, 34 );

            int i = 38;
            for ( int j = 0; j < 2; j++ ) {
                AbilityScreen.flagPair[j] = ( Platform.readByte( GameState.saveBytes, i++ ) == 1 );
            }

            for ( int k = 0; k < 5; k++ ) {
                AbilityScreen.recentResults[k] = Platform.readByte( GameState.saveBytes, i++ );
            }

            for ( int l = 0; l < 2; l++ ) {
                AbilityScreen.lastTimes[l] = Platform.readInt( GameState.saveBytes, i );
                i += 4;
            }

            for ( int n = 0; n < 2; n++ ) {
                AbilityScreen.counters[n] = Platform.readByte( GameState.saveBytes, i++ );
            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 20; col++ ) {
                    AbilityScreen.distanceTable[row][col] = Platform.readByte( GameState.saveBytes, i++ );
                }

            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 40; col++ ) {
                    AbilityScreen.pairScores[row][col] = Platform.readByte( GameState.saveBytes, i++ );
                }

            }

            for ( int row = 0; row < 20; row++ ) {
                for ( int col = 0; col < 4; col++ ) {
                    AbilityScreen.cellValues[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }
            }

            // The names are read as fixed 9-byte fields and trimmed, so padding from the write
            // side does not survive into pageNames and playerNames.
            for ( int n = 0; n < 19; n++ ) {
                final byte[] nameBytes = new byte[9];
                System.arraycopy( GameState.saveBytes, i, nameBytes, 0, 9 );
                AbilityScreen.pageNames[n] = decodeString( nameBytes ).trim();
                i += 9;
            }

            for ( int n = 0; n < 19; n++ ) {
                final byte[] nameBytes = new byte[9];
                System.arraycopy( GameState.saveBytes, i, nameBytes, 0, 9 );
                AbilityScreen.playerNames[n] = decodeString( nameBytes ).trim();
                i += 9;
            }

            for ( int n = 0; n < 19; n++ ) {
                System.arraycopy( GameState.saveBytes, i, AbilityScreen.rawCodes[n], 0, 5 );
                i += 5;
            }

            AbilityScreen.lastLossSlot = Platform.readInt( GameState.saveBytes, i );
            i += 4;

            for ( int row = 0; row < 5; row++ ) {
                for ( int col = 0; col < 3; col++ ) {
                    AbilityScreen.historyRecords[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }

            }

            for ( int row = 0; row < 30; row++ ) {
                for ( int col = 0; col < 4; col++ ) {
                    AbilityScreen.eventTable[row][col] = Platform.readInt( GameState.saveBytes, i );
                    i += 4;
                }

            }

            for ( int row = 0; row < 19; row++ ) {
                for ( int col = 0; col < 3; col++ ) {
                    // The third dimension is read only at depth 0, matching writeSave.
                    for ( int depth = 0; depth <= 0; depth++ ) {
                        AbilityScreen.cardDeck[row][col][depth] = Platform.readInt( GameState.saveBytes, i );
                        i += 4;
                    }

                }

            }

            AbilityScreen.morale = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.levelCounter = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.morale2 = GameState.readCounter( GameState.saveBytes, i );
            i += 16;
            AbilityScreen.seasonCompleted = ( Platform.readByte( GameState.saveBytes, i++ ) == 1 );
            restoreDerived();
            // A save of 2125 bytes holds none of the trailing values
            if ( GameState.saveBytes.length == 2125 ) {
                AbilityScreen.extraScore1 = 0;
                AbilityScreen.bigLossStreak = 0;
                AbilityScreen.extraScore3 = 0;
                AbilityScreen.extraScore4 = 0;
                AbilityScreen.extraScore5 = 0;
                AbilityScreen.extraScore6 = 0;
            } else {
                AbilityScreen.extraScore1 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.bigLossStreak = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore3 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore4 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore5 = Platform.readInt(GameState.saveBytes, i);
                i+=4;
                AbilityScreen.extraScore6 = Platform.readInt(GameState.saveBytes, i);
            }
        }
    }

    public static void writeSave()
    {
        final boolean flag = true;
        GameState.saveBytes = new byte[3072];
        GameState.writeCounter( GameState.saveBytes, 0, AbilityScreen.difficultyLevel );
        Platform.writeByte( GameState.saveBytes, 16, (byte)AbilityScreen.level );
        Platform.writeByte( GameState.saveBytes, 17, (byte)AbilityScreen.day );
        GameState.writeCounter( GameState.saveBytes, 18, AbilityScreen.bestScore );
        Platform.writeInt( GameState.saveBytes, 34, AbilityScreen.pendingCount );

        // This layout must stay byte-for-byte identical to loadSave. Any added, removed or
        // reordered field shifts every later offset and misreads existing saves.
        int i = 38;
        for ( int j = 0; j < 2; j++ ) {
            Platform.writeByte( GameState.saveBytes, i++, (byte)(AbilityScreen.flagPair[j] ? 1 : 0) );
        }

        for ( int k = 0; k < 5; k++ ) {
            Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.recentResults[k] );
        }

        for ( int l = 0; l < 2; l++ ) {
            Platform.writeInt( GameState.saveBytes, i, AbilityScreen.lastTimes[l] );
            i += 4;
        }

        for ( int n = 0; n < 2; n++ ) {
            Platform.writeByte( GameState.saveBytes, i++, (byte)AbilityScreen.counters[n] );
        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 20; col++ ) {
                Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.distanceTable[row][col] );
            }

        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 40; col++ ) {
                Platform.writeByte( GameState.saveBytes, i++, AbilityScreen.pairScores[row][col] );
            }

        }

        for ( int row = 0; row < 20; row++ ) {
            for ( int col = 0; col < 4; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.cellValues[row][col] );
                i += 4;
            }
        }

        // Each name has a fixed 9-byte field. A null name leaves its field zero, and the full
        // encoded length is copied, so a name must encode to at most 9 bytes to stay inside its
        // field.
        for ( int n = 0; n < 19; n++ ) {
            if ( AbilityScreen.pageNames[n] != null ) {
                final byte[] encoded = encodeGbk( AbilityScreen.pageNames[n] );
                System.arraycopy( encoded, 0, GameState.saveBytes, i, encoded.length );
            }

            i += 9;
        }

        for ( int n = 0; n < 19; n++ ) {
            if ( AbilityScreen.playerNames[n] != null ) {
                final byte[] encoded = encodeGbk( AbilityScreen.playerNames[n] );
                System.arraycopy( encoded, 0, GameState.saveBytes, i, encoded.length );
            }

            i += 9;
        }

        for ( int n = 0; n < 19; n++ ) {
            System.arraycopy( AbilityScreen.rawCodes[n], 0, GameState.saveBytes, i, 5 );
            i += 5;
        }

        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.lastLossSlot );
        i += 4;

        for ( int row = 0; row < 5; row++ ) {
            for ( int col = 0; col < 3; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.historyRecords[row][col] );
                i += 4;
            }

        }

        for ( int row = 0; row < 30; row++ ) {
            for ( int col = 0; col < 4; col++ ) {
                Platform.writeInt( GameState.saveBytes, i, AbilityScreen.eventTable[row][col] );
                i += 4;
            }

        }

        // Only index 0 of the third dimension is stored, as in loadSave: 19 * 3 ints = 228 bytes.
        for ( int row = 0; row < 19; row++ ) {
            for ( int col = 0; col < 3; col++ ) {
                for ( int depth = 0; depth <= 0; depth++ ) {
                    Platform.writeInt( GameState.saveBytes, i, AbilityScreen.cardDeck[row][col][depth] );
                    i += 4;
                }

            }

        }

        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.morale );
        i += 16;
        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.levelCounter );
        i += 16;
        GameState.writeCounter( GameState.saveBytes, i, AbilityScreen.morale2 );
        i += 16;
        Platform.writeByte( GameState.saveBytes, i++, (byte)(AbilityScreen.seasonCompleted ? 1 : 0) );
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore1 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.bigLossStreak );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore3 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore4 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore5 );
        i += 4;
        Platform.writeInt( GameState.saveBytes, i, AbilityScreen.extraScore6 );
        // GameState.saveBytes is released after the write. loadSave, by contrast, leaves it
        // pointing at the record it read.
        GameState.accessRecord( true, GameState.saveBytes, "GAME_save_seasonMode" );
        GameState.saveBytes = null;

        // unlockedBonus is only ever switched on here, once the last page name is filled in after
        // a save. Nothing in this class clears it.
        if ( !AbilityScreen.unlockedBonus && AbilityScreen.pageNames[18] != null ) {
            AbilityScreen.unlockedBonus = flag;
        }
    }

    /**
     * cacheBuffer must hold at least 5219 + cacheSize[0] bytes. buffer[16..20] receives the code
     * and four board values, and the same five bytes are mirrored into cacheBuffer.
     */
    public static void syncPreview()
    {
        System.arraycopy( GameState.cacheData[0], 0, AbilityScreen.cacheBuffer, 5219, GameState.cacheSize[0] );
        AbilityScreen.cacheBuffer[16] = (byte)GameState.cacheCode[0];
        AbilityScreen.buffer[16] = (byte)GameState.cacheCode[0];
        final int[] values = Board.entries[0].values;
        for ( int i = 0; i < 4; i++ ) {
            AbilityScreen.buffer[i + 17] = (byte)values[i];
        }

        System.arraycopy( AbilityScreen.buffer, 17, AbilityScreen.cacheBuffer, 17, 4 );
    }

    public static void restartSeason()
    {
        initBoard( true );
    }

    private static boolean isStartWeek()
    {
        return AbilityScreen.day == 20;
    }

    public static boolean isSeasonOver()
    {
        return AbilityScreen.day >= 43;
    }

    public static String readName(final byte[] data )
    {
        boolean flag = true;
        // Bytes 47 and 48 both equal to -1 (0xFF) mark an absent name, and an empty string is
        // returned. data must have at least 49 bytes.
        if ( data[47] == -1 && data[48] == -1 ) {
            flag = false;
        }
        return flag ? GameState.getText( GameState.readCode( data, 47 ) ) : "";
    }
}
