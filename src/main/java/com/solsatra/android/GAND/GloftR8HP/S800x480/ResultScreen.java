/*
 * Menu screen that sets up a match against a randomly chosen opponent and lets the player pick one
 * of ten entries before moving to state 4. init resets the match globals each time it runs.
 * updateLogic first handles any pending popup result and otherwise reads the last key.
 * selectedIndex carries the chosen entry across the state change as a public static.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ResultScreen extends ScreenState
{
    /**
     * Holds 0..9 after a pick, and init resets it to 0.
     */
    public static int selectedIndex = 0;
    public static boolean done = false;
    public static int tickCount = 0;

    public ResultScreen()
    {
        super.resetTo(118, 0);
    }

    @Override
    public final void init()
    {
        super.init();
        // Game mode 9, with side 0 set to -1 and side 1 set to a team id from getRandomNumber(25,
        // 72), which is loaded before any pick.
        GameState.gameMode = 9;
        int team = GameState.getRandomNumber(25, 72);
        GameState.teamIds[0] = -1;
        GameState.teamIds[1] = team;
        GameState.loadTeam(1, GameState.teamIds[1], 0);
        GameState.isPaused = false;
        GameState.isReplay = false;
        GameState.homeGoalShown = false;
        GameState.awayGoalShown = false;
        GameState.homeEventShown = false;
        GameState.awayEventShown = false;
        done = false;
        selectedIndex = 0;
        // Board.selectedSide follows the side 0 id, so it is -1 here.
        Board.selectedSide = GameState.teamIds[0];
        // Home plays in direction 1 and away in direction -1.
        Board.homeTeam.direction = 1;
        Board.awayTeam.direction = -1;
        GameState.matchTime = 0;
        // Difficulty, length and weather return to their defaults, and only side 0's score is
        // cleared.
        GameState.difficulty = GameState.defaultDifficulty;
        GameState.matchLength = GameState.defaultMatchLength;
        GameState.weather = GameState.defaultWeather;
        GameState.scores[0] = 0;
    }

    @Override
    public final void updateLogic()
    {
        int event;

        // A pending pop_result always closes the screen and removes the local pop_result and
        // pop_text_id keys; only popup 100 with result 1 also clears them from
        // GameState.popupResult.
        if (hasKey("pop_result"))
        {
            int popId = getInt("pop_id");
            int popResult = getInt("pop_result");

            if (100 == popId && popResult == 1)
            {
                putBoolean("finish", true);
                removeKey("pop_result");
                removeKey("pop_text_id");
                GameState.popupResult.remove("pop_result");
                GameState.popupResult.remove("pop_text_id");
            }
            else
            {
                putBoolean("finish", true);
                removeKey("pop_result");
                removeKey("pop_text_id");
            }
        }
        else
        {
            event = Platform.getLastKey();

            if (event == 18 || event == 5 || event == 11)
            {
                int hitId;
                if (currentView.selected == null)
                {
                    hitId = -1;
                }
                else
                {
                    hitId = currentView.selected.id;
                }
                // Elements 7 to 34 in steps of 3 map to indexes 0 to 9 by (hitId - 7) / 3, so
                // element 22 gives 5; each pick then changes to state 4.
                if (hitId == 7)
                {
                    selectedIndex = 0;
                    GameState.changeState(4);
                }
                else if (hitId == 10)
                {
                    selectedIndex = 1;
                    GameState.changeState(4);
                }
                else if (hitId == 13)
                {
                    selectedIndex = 2;
                    GameState.changeState(4);
                }
                else if (hitId == 16)
                {
                    selectedIndex = 3;
                    GameState.changeState(4);
                }
                else if (hitId == 19)
                {
                    selectedIndex = 4;
                    GameState.changeState(4);
                }
                else if (hitId == 22)
                {
                    selectedIndex = 5;
                    GameState.changeState(4);
                }
                else if (hitId == 25)
                {
                    selectedIndex = 6;
                    GameState.changeState(4);
                }
                else if (hitId == 28)
                {
                    selectedIndex = 7;
                    GameState.changeState(4);
                }
                else if (hitId == 31)
                {
                    selectedIndex = 8;
                    GameState.changeState(4);
                }
                else if (hitId == 34)
                {
                    selectedIndex = 9;
                    GameState.changeState(4);
                }
            }
            else if (event == 19)
            {
                // Back (event 19) changes to state 6 without touching selectedIndex.
                GameState.changeState(6);
            }
        }
    }

    @Override
    public final void drawOverlay()
    {
    }
}
