package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class FormationScreen implements CheatStrings, GameLayout, Resettable, SizeConstants, Focusable, LookupTables, MaskTable, ScriptTable
{
	public static GameState gameController;
	private static int itemSpacing;
	private static int selectedIndex;
	private static boolean canPlay;
	private static int scrollPad;
	public static int benchSlots[];
	public static int remapTable[];
	public static int s_buttonHeld = -1;
	private static int viewMode = 0;
	private static boolean hasPendingReward = false;
	private static int pendingRewardIndex = -1;
	private static int fallbackIndex = -1;
	static int hoverIndex;
	static int previousIndex;
	private static int changeState;
	private static int holdTimer;
	private static int lastDirection;
	private static int dragStartX;
	private static int dragStartY;
	private static int dragOriginX;
	private static int dragOriginY;
	private static int dragDeltaX;
	private static int dragDeltaY;
	private static int holdIndex;
	private static int to;
	private static int scrollAtHold;
	private static double holdStartSec;
	private static double currentSec;
	private static boolean s_holdPlayer;
	public static int countA;
	public static int countB;

	/** Phase 0 initialises the screen, 1 updates it, 2 draws it, 3 leaves it. */
	public static void dispatchPhase(int phase)
	{
		if( phase == 0 )
		{
			itemSpacing = 90;
			Gui.loadLayout( 90 );

			Gui.initLayout( itemSpacing, true );

			for(int i = 198; i <= 201; i++)
				Gui.setVisible( itemSpacing, i, false );

			// Enables the tutorial drag hint: tutorial step type 66 with no special player yet.
			canPlay = GameState.isTutorialActive() && 66 == ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 1 ] && !hasSpecialPlayer();

			//SHOW CONTROL GROUPS
			for( int i = 4; i <= 181; i++ )
				Gui.setVisible( itemSpacing, i, false );
			for( int i = 4; i <= 17; i++ )
				Gui.setVisible( itemSpacing, i, true );
			for( int i = 61; i <= 65; i++ )
				Gui.setVisible( itemSpacing, i, true );
			for( int i = 99; i <= 100; i++ )
				Gui.setVisible( itemSpacing, i, true );
			Gui.setVisible( itemSpacing, 18, true );
			Gui.setVisible( itemSpacing, 125, true );
			Gui.setVisible( itemSpacing, 101, true );
			//Player Info
			for( int i = 46; i <= 56; i++ )
				Gui.setVisible( itemSpacing, i, true );
			for( int i = 118; i <= 122; i++ )
				Gui.setVisible( itemSpacing, i, true );

			Gui.setParam(itemSpacing, 70, 8, 2961);
			Gui.setParam(itemSpacing, 8, 6, 0x25);
			Gui.setVisible(itemSpacing, 9, false);
			Gui.setParam(itemSpacing, 10, 6, 0x24);
			Gui.setParam(itemSpacing, 12, 6, 0x24);

			previousIndex = -1;
			GameState.scrollOffset = 0;
			hoverIndex = -1;
			selectedIndex = -1;
			fallbackIndex = -1;
			viewMode = 0;
			// With no more bench players than the list holds, the scroll bar is hidden.
			if (GameState.teamSizes[GameState.isSecondTeam?1:0] - 11 <= Gui.getCapacity( 90, 125 ))
				Gui.setVisible( 90, 125, false );

			refreshRows( 90, 57, 46 );

			if( GameState.currentMode == 15 )
			{
				selectedIndex = MatchData.currentPlayer;
				if(MatchData.teams[0].players[selectedIndex].status>1)
				{
					selectedIndex = MatchData.findPlayer(10, 0, -1, 2, null, false);
				}
				hoverIndex = -1;
				// Scroll so a selected player past index 6 is in view, for example index 9 gives
				// offset 3.
				if( selectedIndex > 6 )
					GameState.scrollOffset = selectedIndex - 6;
			}

			sortCards( 0, 0 );
			GameState.prepareScreen();

			GameState.registerPopupElements( new int[] {171, 172, 173, 174, 175, 176} );
			// The pending reward popup is shown at most once. The flag is cleared even when there
			// is no index to show.
			if( hasPendingReward )
			{
				hasPendingReward = false;
				if( -1 != pendingRewardIndex )
				{
					Gui.setParam( 90, 171, 6, 0x150);
					int popupX = ScreenMetrics.spawnY;
					int popupY = ScreenMetrics.spawnRadius;
					GameState.showPopup( pendingRewardIndex + 46, 171, 172, false, false, null
, GameState.getString( 2336 ), popupX, popupY );
					pendingRewardIndex = -1;
				}
			}

			// Must follow the general show step above, or mode 15 would get these controls back.
			if( GameState.currentMode == 15 )
			{
				for( int i = 8; i <= 17; i++ )
					if( i != 14 )
						Gui.setVisible( itemSpacing, i, false );
				for( int i = 118; i <= 122; i++ )
					Gui.setVisible( itemSpacing, i, false );
			}

			for( int i = 184; i <= 197; i++ )
				Gui.setVisible( itemSpacing, i, false );

			boolean saleMode = GameState.isTutorialActive() && ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 1 ] == 66 && ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 2 ] == 5;
			AbilityScreen.inSaleMode = saleMode;
			if( saleMode )
			{
				Gui.setVisible( 90, 125, false );
				sortCards( 8, 0 );
			}

			Gui.setVisible( 90, 204, false );
			Gui.setVisible( 90, 19, true );
			Gui.setVisible( 90, 21, true );

			updateButtons();

			if( GameState.currentMode == 13 )
				GameState.specialModeActive = true;
			else
				GameState.specialModeActive = false;

			changeState = 0;
		}

		if( phase == 1 )
		{
			if( GameState.dialogResult != null && GameState.dialogResult.has( "pop_result" ) )
			{
				int popupId = GameState.dialogResult.optInt( "pop_id", -1 );
				int popupResult = GameState.dialogResult.optInt( "pop_result", -1 );
				int popupTextId = GameState.dialogResult.optInt( "pop_text_id", -1 );

				// Only popup 99 closing with text 414 or 2376 leaves this screen for state 5.
				if( !( 100 == popupId && 1 == popupResult ) && 99 == popupId && ( 414 == popupTextId || 2376 == popupTextId ) )
				{
					GameState.goToState( 5 );
				}
				// Consume the result so it is handled once, and skip the rest of this frame's
				// update.
				GameState.dialogResult.remove( "pop_result" );
				if( GameState.dialogResult.has( "pop_text_id" ) )
					GameState.dialogResult.remove( "pop_text_id" );
				return;
			}

			if( GameState.currentMode == 13 )
				gameController.update();
			Gui.beginUpdate( itemSpacing, GameState.frameTime );

			// Cleared every frame, so it is -1 unless a slot button is held right now.
			s_buttonHeld = -1;
			currentSec = Platform.getTimeMillis()/1000d;

			// -1: no scroll arrow held, 0: up arrow, 1: down arrow
			int state = -1;

			//Manage the selection
			if( DialogStack.size() == 0 && GameState.currentMode != 15 )
			{
				// Only a press in state 1 counts as held. Any other state ends a bench hold, so
				// the next hold restarts the delay.
				if( GameState.pressedButton == null || GameState.pressedButton.state != 1 )
				{
					s_holdPlayer = false;
				}
				else if( GameState.pressedButton.id >= 46 && GameState.pressedButton.id <= 56 )
				{
					s_buttonHeld = GameState.pressedButton.id - 46;
				}
				else if( GameState.pressedButton.id >= 118 && GameState.pressedButton.id <= 122 )
				{
					if( !s_holdPlayer )
					{
						s_holdPlayer = true;
						holdStartSec = Platform.getTimeMillis()/1000d;
					}
					else if( currentSec - holdStartSec >= 0.30000001192092896 || ScreenMetrics.screenWidth != 800 )
					{
						int _team = GameState.isSecondTeam?1:0;
						int benchCount = GameState.teamSizes[ _team ] - 11;
						int rows = benchCount / 6;
						if( benchCount % 6 != 0 )
							rows++;

						// Bench buttons 118..122 map onto lineup slots from 11 upward, wrapped
						// over the bench rounded up to whole rows of 6. Example: team size 25
						// gives bench 14, so 3 rows and modulus 18; button 120 with scrollOffset 4
						// gives (2+4)%18+11 = slot 17.
						s_buttonHeld = (GameState.pressedButton.id - 118 + GameState.scrollOffset) % (rows * 6) + 11;
					}
				}
				else if( GameState.pressedButton.id == 128 )
					state = 0;
				else if( GameState.pressedButton.id == 129 )
					state = 1;
			}
			else
			{
				// While a dialog is open or in mode 15, dragging is cancelled and the machine
				// resets.
				changeState = 0;
				s_holdPlayer = false;
			}

			// Drag-to-swap state machine. 0 is idle, 1 counts down a held press, 2 follows the
			// drag, 3 performs the drop, and 4 just returns to idle.
			switch( changeState )
			{
			case 0:
				holdTimer = 100;
				lastDirection = -1;
				holdIndex = -1;
				to = -1;
				scrollAtHold = -1;
				dragStartX = 0;
				dragStartY = 0;
				dragOriginX = 0;
				dragOriginY = 0;
				dragDeltaX = 0;
				dragDeltaY = 0;
				if( s_buttonHeld != -1 )
				{
					changeState = 1;
					holdIndex = s_buttonHeld;
					GameState.trace();
				}
				break;
			case 1:
				// If the held button changes or is released before holdTimer runs out, the hold is
				// abandoned and nothing is dragged.
				if( holdIndex == s_buttonHeld )
				{
					holdTimer -= GameState.frameTime;

					if( holdTimer < 0 )
					{
						// Remember where the list and the touch were when the drag began.
						scrollAtHold = GameState.scrollOffset;

						dragStartX = dragOriginX = GameState.touchX;
						dragStartY = dragOriginY = GameState.touchY;
						changeState = 2;
						new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex );
						GameState.trace();
						GameState.trace();
						holdTimer = 100;
					}
				}
				else
				{
					changeState = 0;
					new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex )
							.append( ",cGameMode.s_buttonHeld=" ).append( s_buttonHeld );
					GameState.trace();
					GameState.trace();
				}
				break;
			case 2:
				{
				new StringBuffer( "ChangePlayer: CHANGEPLAYER_crtHoldPlayerIndex=" ).append( holdIndex )
						.append( ",cGameMode.s_buttonHeld=" ).append( s_buttonHeld );
				GameState.trace();

				selectedIndex = -1;

				int num = GameState.touchStates[ 0 ];
				// touchStates[0] 3 is treated as still moving and 2 as released. A release only
				// leads to a drop if a target slot was recorded while moving.
				if( num == 3 )
				{
					dragStartX = dragOriginX;
					dragStartY = dragOriginY;
					dragDeltaX = GameState.touchX - dragOriginX;
					dragDeltaY = GameState.touchY - dragOriginY;
					to = s_buttonHeld;
					// Scroll-arrow auto-repeat. A new direction rearms the timer at 500. Holding
					// the same arrow counts it down, and each time it passes zero the list steps
					// once and the timer rearms.
					if( lastDirection != state )
					{
						lastDirection = state;
						holdTimer = 500;
					}
					else if( lastDirection == state && state != -1 )
						holdTimer -= GameState.frameTime;
				}
				else if( num == 2 )
				{
					lastDirection = -1;
					holdTimer = 500;
					if( to != -1 )
					{
						changeState = 3;
						GameState.trace();
					}
					else
					{
						changeState = 0;
						GameState.trace();
					}
				}
				if( holdTimer < 0 )
				{
					// Arrow 0 (up) scrolls by -1, arrow 1 (down) by +1, and no arrow gives 0.
					int dir = lastDirection == 0  ? -1 :  1 == lastDirection  ? 1 : 0;
					Gui.setParam( 90, 125, 9, 0 );
					Gui.setParam( 90, 125, 14, 0 );
					Gui.setParam( 90, 125, 10, dir );
					holdTimer = 500;
				}
				else
				{
					Gui.clearScroll( 90, 125 );
					Gui.setParam( 90, 125, 9, 0 );
					Gui.setParam( 90, 125, 14, 0 );
				}

				break;
				}
			case 3:
				if( !GameState.hasQueued( 12 ) )
				{
					Gui.pendingAction = 12;
				}

				if( isNormalMode() )
				{
					// A swap is tried only when both ends are known and differ, so dropping a slot
					// on itself does nothing.
					if( holdIndex != -1 && to != -1 && holdIndex != to )
					{
						int moveRet = GameState.swapPlayers( 0, holdIndex, to );
						if( moveRet == 1 )
						{
							holdIndex = -1;
							to = -1;

							// 160 equals 0xA0, the special-player frame. Once that frame is set,
							// later successful swaps leave the button styling alone.
							if( Gui.getParam( 90, 6, 6 ) != 160 )
							{
								// The tutorial drag hint ends with the first successful swap.
								canPlay = false;
								boolean isSpecialPlayer = GameState.isTutorialActive() && ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 0 ] == 4 && hasSpecialPlayer();
								if( isSpecialPlayer )
									GameState.trackEvent( "258070" );
								int skillSrc = isSpecialPlayer ? 0xA0 : 0x00;
								int skillColor = isSpecialPlayer ? 0xD0 : 0x01;
								Gui.setParam( 90, 6, 6, skillSrc );
								Gui.setParam( 90, 6, 8, skillColor );
								Gui.setParam( 90, 6, 10, skillColor );
							}
						}
						else
						{
							fallbackIndex = to;
							to = -1;
							// Each negative swap result picks its own message string. Unlisted
							// results keep the generic 200.
							int alertType = 200;
							switch( moveRet )
							{
							case -8:
								alertType = 2963;
								break;
							case -7:
								alertType = 2942;
								break;
							case -6:
								alertType = 2833;
								break;
							case -5:
								alertType = 2213;
								break;
							case -4:
								alertType = 2212;
								break;
							case -3:
								alertType = 2211;
								break;
							case -2:
								alertType = 2210;
								break;
							case -1:
								alertType = 200;
								break;
							default:
								break;
							}

							int popupFrame = 0x150;
							int anchorId = fallbackIndex + 46;
							int w = SizeConstants.sizeB;
							int h = SizeConstants.sizeC;

							// Decide where the error popup points. A bench target points at its
							// visible bench button, for example fallbackIndex 14 with scrollOffset
							// 1 gives 14-11-1+118 = 120, with zero size. For -4 with an available
							// target, it points at the dragged starter slot instead.
							if( fallbackIndex >= 11 )
							{
								if( moveRet == -4 && !GameState.isUnavailable( 0, GameState.lineups[ 0 ][ fallbackIndex ] ) )
								{
									anchorId = holdIndex + 46;
									popupFrame = 0x150;
									w = SizeConstants.sizeB;
									h = SizeConstants.sizeC;
								}
								else
								{
									anchorId = fallbackIndex - 11 - GameState.scrollOffset + 118;
									popupFrame = 0x14E;
									w = 0;
									h = 0;
								}
							}
							else if( fallbackIndex < 11 && ( GameState.isUnavailable( 0, GameState.lineups[ 0 ][ holdIndex ] ) || GameState.isUnavailable( 0, GameState.lineups[ 0 ][ fallbackIndex ] ) || moveRet == -8 || moveRet == -7 ) )
							{
								anchorId = holdIndex - 11 - GameState.scrollOffset + 118;
								popupFrame = 0x14E;
								w = 0;
								h = 0;
							}

							Gui.setParam( 90, 171, 6, popupFrame );

							GameState.showPopup( anchorId, 171, 172, true, true, null, GameState.getString( alertType ), w, h );
							Gui.pendingAction = 38;
						}
					}
					if( MatchData.phase == 12 )
						MatchData.phaseTimer = 0;
				}
				// Whatever the swap result, the drop ends back in idle with input and button
				// selection cleared, so the same release is not handled again.
				changeState = 0;
				GameState.trace();
				Platform.resetInput();
				GameState.selectedButton = -1;
				break;
			case 4:
				changeState = 0;
				GameState.trace();
				break;
			default:
				break;
			}

			updateSelectTimer();

			int tap = Platform.getPointerEvent();
			if( tap == 18||tap == 5||tap == 11)
			{
				if( GameState.pressedButton.id == 5 )
				{
					if( SeasonMapState.isActive )
					{
						GameFlags.matchType = 1;
						AbilityScreen.scrollX = 0;
						AbilityScreen.scrollY = 0;
						MatchSetup.reset();
						startMatch();
					}
					else
					{
						countA  = GameState.readValue( MatchData.homeStats );
						countB  = GameState.readValue( MatchData.awayStats );
						checkEligibility();
					}
				}
				else
				if(GameState.pressedButton.id== 83||GameState.pressedButton.id== 98)
				{
					handleSelectionAction();
				}
				else
				if(GameState.pressedButton.id== 11)
				{
					// Before tutorial step 17, these two buttons show a message instead of
					// leaving.
					if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
					{
						GameState.showMessage( 3250 );
						Gui.pendingAction = 38;
					}
					else
					{
						GameState.goToState( 64 );
						GameState.previousMode = GameState.currentMode;
					}
				}
				else
				if(GameState.pressedButton.id== 13)
				{
					if( GameState.tutorialStep < 17 && GameState.isTutorialActive() )
					{
						GameState.showMessage( 3250 );
						Gui.pendingAction = 38;
					}
					else
					{
						GameState.goToState( 63 );
						GameState.previousMode = GameState.currentMode;
					}
				}
				else if(GameState.pressedButton.id== 69)
				{
					optimizeLineup(false);
				}
				else if(GameState.pressedButton.id== 100)
				{
					GameState.showPopup( 66, 173, 174, true, true, null, GameState.getString( 2751 ), ScreenMetrics.minX, ScreenMetrics.minY );
					GameState.popupDuration = 15000L;
				}
				else
				if( GameState.pressedButton.id >= 46 && GameState.pressedButton.id <= 56 )
				{
					int _btn = GameState.pressedButton.id - 46;
					// Tapping the selected starter again deselects it.
					if( selectedIndex == _btn )
					{
						selectedIndex = -1;
					}
					else
					{
						selectedIndex = _btn;
						if( !AbilityScreen.inSaleMode )
						{
							sortCards( benchSlots[ selectedIndex ], 0 );
						}
					}

					if( !GameState.hasQueued( 12 ) )
					{
						Gui.pendingAction = 12;
					}
				}
				else if( GameState.pressedButton.id >= 118 && GameState.pressedButton.id <= 122 )
				{
					int _team = GameState.isSecondTeam?1:0;

					if( GameState.currentMode == 15 )
						return;

					// Same mapping as the hold code. Rounding up to full rows can yield slots past
					// the team end, for example slots 25..28 with team size 25. The size check
					// below ignores those.
					int _row = (GameState.pressedButton.id - 118 + GameState.scrollOffset) % (( ( GameState.teamSizes[ _team ] - 11 ) / 6 + (( ( GameState.teamSizes[ _team ] - 11 ) % 6 != 0 ) ? 1 : 0 )) * 6);

					int _owner = 11 + _row;

					if( _owner < GameState.teamSizes[ _team ] )
						selectedIndex = selectedIndex == _owner ? -1 : _owner;

					Gui.pendingAction = 12;
				}
				else if( GameState.pressedButton.id == 74 )
				{
					// Toggles between 0 (names) and 1 (tier tiles).
					viewMode = 1 - viewMode;
				}
				else if ( GameState.pressedButton.id == 129 || GameState.pressedButton.id == 128){
					Gui.pendingAction = -2;
				}

				if( GameState.pressedButton != null )
				{
					Gui.setButtonState( Gui.currentLayer, GameState.pressedButton.id, 0 );
				}
			}
			else if( tap == 19 )
			{
				if( AbilityScreen.inSaleMode )
				{
					if( !canPlay && 132 == ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 2 ] )
					{
						GameState.trackEvent( "258071" );
						GameState.finishTutorialStep();
						AbilityScreen.closePreview();
						AbilityScreen.syncPreview();
						AbilityScreen.releaseResources();
						GameState.goToState( 132 );
					}
				}
				else
				{
					handleNavigation();
				}

				if( GameState.pressedButton != null )
				{
					Gui.setButtonState( Gui.currentLayer, GameState.pressedButton.id, 0 );
				}
			}

			int seled = Gui.getScrollDelta( 90, 125 );
			int _team = GameState.isSecondTeam?1:0;

			if( Gui.isDragging( 90, 125 ) )
			{
				HintArrow.highlightAll();
			}
			else
			{
				hideArenaWidgets();

				if( seled != 0 )
				{
					Gui.clearScroll( 90, 125 );
					GameState.scrollOffset += seled;
					// Keep the scroll within 0..bench-scrollPad. Example: a bench of 14 with
					// scrollPad 5 allows 0..9.
					GameState.scrollOffset = GameState.clamp( GameState.scrollOffset, 0, GameState.teamSizes[ _team ] - 11 - scrollPad );
				}
			}
			GameState.scrollPos = GameState.scrollOffset;
			GameState.scrollMax = GameState.teamSizes[ _team ] - 11 - scrollPad;

			if( !GameState.isFlagSet( 2 ) && !GameState.isTutorialActive() )
			{
				if( isMenuIdle() )
				{
					GameState.showPopup( 66, 173, 174, true, true, null, GameState.getString( 2751 ), ScreenMetrics.minX, ScreenMetrics.minY );
					GameState.setFlag(2, true );
					GameState.popupDuration = 15000L;
				}
			}
			GameState.updatePopups( 90 );

			updateButtons();

			Gui.setParam( itemSpacing, 71, 6, 0x117);

			if( canPlay )
			{
				HintArrow.highlightAll();
				Gui.setVisible( 90, 118, true );
				Gui.setVisible( 90, 56, true );
			}

			Gui.endUpdate( itemSpacing, GameState.frameTime );
			if( GameState.isTutorialActive() && ScriptTable.tutorialSteps[ GameState.tutorialStep ][ 1 ] == 110 )
			{
				Gui.setParam( 90, 4, 6, 0xA1 );
				Gui.setParam( 90, 4, 8, 0xCF );
				Gui.setParam( 90, 4, 10, 0xCF );
			}
		}

		if( phase == 2 )
		{
			if( GameState.currentMode == 13 )
				gameController.draw();

			int n = itemSpacing;
			Gui.drawLayout(n);

			int _team = GameState.isSecondTeam?1:0;

			//draw all slot
			drawSlots(_team);
			drawItemRows(_team, n, 104, 106, 108, 125, GameState.teamSizes[ _team ] - 11 );

			//Draw team stats
			drawTeamStats(_team, n, 58, 66);

			Gui.drawControl(n, 103);
			Gui.drawElementAt( n, 102, 0, 0 );
			updateSelectedPlayer();
			GameState.drawPopups( n, 105 );

			//SHOW UNAVAILABLE SLOT ICON
			if(canPlay)
			{
				for(int slot = 198; slot <= 201; slot++ )
				{
					Gui.drawElement( 90, slot, 0, 0, true );
				}

				drawItemEntry(0, 10, true );
				//Show selectable position
				drawItemRows(0, 90, 104, 106, 108, 125, 1);

				Gui.drawElement( 90, 204, 0, 0, true );
			}

			drawSelectedDetail();
		}

		if( phase == 3 )
		{
			if( GameState.currentMode == 27 )
			{
				AbilityScreen.syncPreview();
				AbilityScreen.releaseResources();
			}

			// Leaving restores the mode that was active before this screen.
			GameState.currentMode = GameState.previousMode;
		}
	}


	private static void drawSlots(int team)
	{
		boolean s = GameState.isSecondTeam;
		boolean isYourTurn = false;


		// Three passes over the starters: frames, then icons, then text. Selected or dragged slots
		// are skipped and drawn last, so they sit above the others.
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			// With the tutorial hint active, slot 10 is drawn separately as the highlighted entry.
			if( canPlay && i == 10 )
				continue;

			byte unitIdx = GameState.lineups[ team ][ i ];
			// The second team reads its slot entries through remapTable instead of benchSlots.
			int benchentry = (GameState.isSecondTeam ? remapTable : benchSlots)[ i ];
			int slotX = Gui.getParam( 90, i + 46, 2 ) - ScreenMetrics.centerX;
			int slotY = Gui.getParam( 90, i + 46, 3 ) - ScreenMetrics.centerY;

			isYourTurn = isSelectedSlot( i );

			if( isYourTurn )
			{
				Gui.drawElementAt( 90, 23, slotX, slotY );
			}


			Gui.drawElementAt( 90, 22, slotX, slotY );
			AbilityScreen.drawStarFrame(benchentry, 90, 25, slotX, slotY);

			AbilityScreen.getLevel( team, unitIdx, benchentry );

			if( viewMode == 0 )
			{
				ellipsize( GameState.playerNames[ team ][ unitIdx ], 3, Constants.nameWidth );
				updateSlotIcon( 90, team, i, 27, slotX, slotY );
			}
			else
			{
				// playerData stride is 105 per player and 3150 (30 × 105) per team, and field 44
				// is read unsigned. Example: team 1, unit 2 reads index 2*105+3150+44 = 3404.
				int tierBitmap = AbilityScreen.getTierFromScore( GameState.playerData[ unitIdx * 105 + team * 3150 + 44 ] & 0xff );

				AbilityScreen.drawTile( 90, 34, tierBitmap, slotX, slotY );
			}

			drawSelectedSlot( i, 90, 33, slotX, slotY );

			if(getActiveSlot() == i)
			{
				GameState.hasUpgrade(0, GameState.lineups[0][i]);
			}
		}

		//Draw players
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			if( canPlay && i == 10 )
				continue;
			drawIconSlot( 90, GameState.lineups[ team ][ i ], 28, 28, Gui.getParam( 90, i + 46, 2 ) - ScreenMetrics.centerX, Gui.getParam( 90, i + 46, 3 ) - ScreenMetrics.centerY );
		}

		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) )
				continue;
			if( canPlay && i == 10 )
				continue;

			byte unitIdx = GameState.lineups[ team ][ i ];
			int benchentry = (GameState.isSecondTeam ? remapTable : benchSlots)[ i ];

			int slotX = Gui.getParam( 90, i + 46, 2 ) - ScreenMetrics.centerX;
			int slotY = Gui.getParam( 90, i + 46, 3 ) - ScreenMetrics.centerY;

			//Draw star
			AbilityScreen.drawStars(benchentry, 90, 25, slotX, slotY);

			//draw level
			Gui.drawText( String.valueOf( AbilityScreen.getLevel( team, unitIdx, benchentry ) ), 90, 31, slotX, slotY );

			if( viewMode == 0 )
			{
				Gui.drawText( ellipsize( GameState.playerNames[ team ][ unitIdx ], 3, Constants.nameWidth ), 90, 32, slotX, slotY );
			}

			if(getActiveSlot() == i)
			{
				drawActiveSlotInfo(90, i, team, GameState.playerNames[team][unitIdx]);
				if(GameState.hasUpgrade(0, GameState.lineups[0][i]))
				{
					int upgradeValue = GameState.getUpgradeValue(0, unitIdx);
					Gui.setText( GameState.format(GameState.getString( 2736 ), upgradeValue), 90, 84 );
				}
			}
		}

		// selected slot
		for( int i = 0; i < 11; i++ )
		{
			if( isSelectedSlot( i ) == false )
				continue;
			drawItemEntry(team, i, false );
		}
	}

	/**
	 * While dragging (state 2), both the held slot and the current target count as selected.
	 */
	private static boolean isSelectedSlot(int i) {
		return selectedIndex == i
				|| 2 == changeState && holdIndex == i
				|| 2 == changeState && to == i;
	}
	public static int tierForLevel(final int lv) {
		// Levels below 60 give tier 0, with no tiers 1 or 2. Each further 10 levels adds one up to
		// 6, for example 75 gives 4.
		return (lv >= 90) ? 6 : (lv >= 80) ? 5 : (lv >= 70) ? 4 : (lv >= 60) ? 3 : 0;
	}
}
