/*
 * Shows a match warning chosen at construction and reports the user's choice through the popup
 * keys. The constructor reads "match warning type" from a JSON object that must not be null, since
 * has is called on it directly. updateLogic turns presses into pop_id, pop_result and finish, and
 * drawOverlay prints the message into element 4.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONObject;

public final class MatchWarningState extends ScreenState {
   private String message = "";

   public MatchWarningState(JSONObject object) {
      super.resetTo(49, 0);
      if (object.has("match warning type")) {
         // Type 1 gives text 3247, type 2 gives 3248, and type 3 gives both on two lines; other
         // types or a missing key leave the message empty.
         switch(object.optInt("match warning type")) {
         case 1:
            this.message = GameState.getText(3247);
            return;
         case 2:
            this.message = GameState.getText(3248);
            return;
         case 3:
            this.message = (new StringBuffer()).append(GameState.getText(3247)).append("\n").append(GameState.getText(3248)).toString();
         default:
            return;
         }
      }
   }

   @Override
   public final void init() {
      super.init();
   }

   @Override
   public final void updateLogic() {
      HitArea area;
      int code;
      byte noArea = -1;
      switch(code = Platform.getLastKey()) {
      default:
         break;
      case 5:
      case 11:
      case 18:
         if ((area = currentView.selected) == null) {
            code = noArea;
         } else {
            code = area.id;
         }

         // Any select press sets pop_id to 100, but only area 6 also sets pop_result to 1 and
         // finishes; code 19 finishes with pop_id 100 and no result.
         this.putInt("pop_id", 100);
         if (code == 6) {
            this.putInt("pop_result", 1);
            this.putBoolean("finish", true);
         }
         break;
      case 19:
         this.putBoolean("finish", true);
         this.putInt("pop_id", 100);
      }

   }

   @Override
   public final void drawOverlay() {
      DrawUtil.drawTextEntryAt(this.message, currentView.type, 4, 0, 0);
   }
}
