/*
 * Names of the saved entries, in the order CloudDataScreen reads them one after another from cloud
 * storage.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

interface SaveKeys
{
    public static final String[] saveNames = {
    		"RF2018", 
    		"MYFB", 
    		"currency_sav", 
    		"s_m_sav", 
    		"s_t_sav", 
    		"save_seasonMode", 
    		"save_myTeam", 
    		"save_seasonPlayersTable", 
    		"WA_MyData", 
    		"WA_HistoryData", 
    		"euro_cup_save", 
    		"america_cup_save", 
    		"game_sav", 
    		"cache_teams"
    };
}
