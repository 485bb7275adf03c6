/*
 * Drives layout 48, which shows coin and gem counters that count toward the stored CurrencyStore
 * values with a pulse, plus a tutorial overlay. init seeds the displayed counters from the store.
 * updateLogic first handles a select press, then advances both counter animations each frame.
 * drawOverlay renders the animated numbers and scaled icons while effects are active. The
 * per-frame state lives in the twelve-slot values array, and the static animating flag is set
 * while a coin pulse runs.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

public final class CelebrationState extends ScreenState {
   /**
    * Static and public: true from the first pulse phase of the coin animation until its phase 3.
    */
   public static boolean animating = false;
   private boolean effectsActive = false;
   private boolean showBurst = false;
   /**
    * Coin total seen at the end of the previous updateLogic; a difference from the store starts
    * the coin count or recomputes its step.
    */
   private int lastCoins;
   /**
    * Animation slots: 0 is displayed coins, 2 is the coin phase (0 idle, 1 grow, 2 shrink, 3
    * settle), 4 is the coin scale percent and 6 is the coin step per frame; 8 to 11 hold the same
    * four values for gems.
    */
   private int[] values;
   /**
    * Copy of GameState.screenParam, taken while the current screen is 85 or 86 during a coin pulse
    * and written back on other screens.
    */
   private int savedState;
   private boolean celebrated = false;

   public CelebrationState() {
      // Binds this state to layout 48; reset repeats this call before init.
      super.resetTo(48, 0);
   }

   /**
    * Positions cells 0 to 19, 29 to 31 and 32 to 38 of the current view at the given coordinates.
    */
   public final void setRange(int x, int y) {
      int element;
      for(element = 0; element < 20; ++element) {
         currentView.layoutCell(element, x, y);
      }

      for(element = 32; element <= 38; ++element) {
         currentView.layoutCell(element, x, y);
      }

      for(element = 29; element <= 31; ++element) {
         currentView.layoutCell(element, x, y);
      }

      for(element = 32; element <= 38; ++element) {
         currentView.layoutCell(element, x, y);
      }

   }

   @Override
   public final void init() {
      super.init();
      // Counter text (7, 12), pulse icons (1, 11) and the other overlay elements start hidden;
      // drawOverlay draws the counters and icons itself.
      DrawUtil.setVisible(currentView.type, 7, false);
      DrawUtil.setVisible(currentView.type, 12, false);
      DrawUtil.setVisible(currentView.type, 28, false);
      DrawUtil.setVisible(currentView.type, 21, false);
      DrawUtil.setVisible(currentView.type, 25, false);
      DrawUtil.setVisible(currentView.type, 16, false);
      DrawUtil.setVisible(currentView.type, 17, false);
      DrawUtil.setVisible(currentView.type, 18, false);
      DrawUtil.setVisible(currentView.type, 19, false);
      DrawUtil.setVisible(currentView.type, 11, false);
      DrawUtil.setVisible(currentView.type, 6, false);
      DrawUtil.setVisible(currentView.type, 1, false);

      int element;
      for(element = 32; element <= 38; ++element) {
         DrawUtil.setVisible(currentView.type, element, false);
      }

      // The displayed counters start at the stored values and lastCoins matches the store, so the
      // first updateLogic finds nothing to animate; scales start at 100 percent.
      this.values = new int[12];
      this.values[0] = CurrencyStore.getCoins();
      this.lastCoins = CurrencyStore.getCoins();
      this.values[8] = CurrencyStore.getGems();
      this.values[2] = 0;
      this.values[3] = 0;
      this.values[9] = 0;
      this.values[4] = 100;
      this.values[5] = 100;
      this.values[10] = 100;
   }

   @Override
   public final void updateLogic() {
      // Codes 5, 11 and 18 act on the hit area selected in the current view; no selection maps to
      // -1 and falls to default.
      switch(Platform.getLastKey()) {
      case 5:
      case 11:
      case 18:
         HitArea area;
         int areaId;
         if ((area = currentView.selected) == null) {
            areaId = -1;
         } else {
            areaId = area.id;
         }

         switch(areaId) {
         case 4:
            // Area 4 only acts when gems are below levelTable[0][0]: it loads the inherited cycle
            // fields with ids 16 to 19, the start time from BoardScreens.lastSupplyEnergyTime and
            // the duration from getLevel(0, 1).
            if (CurrencyStore.getGems() < CurrencyStore.levelTable[0][0]) {
               int startTime = BoardScreens.lastSupplyEnergyTime;
               int duration = CurrencyStore.getLevel(0, 1);
               if (idList == null) {
                  idList = new Vector();
               }

               // The shared list is cleared before it is refilled, so repeated presses do not
               // append duplicates.
               idList.removeAllElements();

               for(int id = 16; id <= 19; ++id) {
                  idList.addElement(Integer.toString(id));
               }

               timer = BoardScreens.getTimeMillis();
               cycleIndex = 17;
               cycleTimer = startTime;
               cycleDuration = duration;
               highlightIndex = -1;
               str = null;
               alpha = 255;
            }
            break;
         case 28:
            // Area 28 hides its own element and queues pending action 10.
            this.celebrated = false;
            DrawUtil.setVisible(currentView.type, 28, false);
            DrawUtil.pendingAction = 10;
            break;
         default:
            break;
         }

         // Navigation runs on every select press, whatever the area; the selection is then cleared
         // so the next frame does not act on it again.
         this.handleNavigation();
         currentView.selected = null;
         break;
      default:
         break;
      }

      // Animates the displayed coin and gem counters toward the current values.
      int[] anim = this.values;
      // The step is a twentieth of the gap plus one away from zero, so it is never zero. With 250
      // coins and 100 shown it is 150/20+1 = 8; with 50 coins and 100 shown it is -50/20-1 = -3
      // under truncating division. A change in the middle of an animation only recomputes the step
      // and does not restart the pulse.
      if (this.lastCoins != CurrencyStore.getCoins()) {
         if (anim[2] == 0) {
            if (CurrencyStore.getCoins() > anim[0]) {
               anim[6] = (CurrencyStore.getCoins() - anim[0]) / 20 + 1;
            } else {
               anim[6] = (CurrencyStore.getCoins() - anim[0]) / 20 - 1;
            }

            anim[2] = 1;
         } else if (CurrencyStore.getCoins() > anim[0]) {
            anim[6] = (CurrencyStore.getCoins() - anim[0]) / 20 + 1;
         } else {
            anim[6] = (CurrencyStore.getCoins() - anim[0]) / 20 - 1;
         }
      }

      // Phases 1 and 2 each take ten frames at 5 percent, scaling from 100 to 150 and back; phase
      // 3 then waits until the displayed value reaches the store.
      if (anim[2] != 0) {
         switch(anim[2]) {
         case 1:
            animating = true;
            anim[4] += 5;
            if (GameState.currentScreen != 85 && GameState.currentScreen != 86) {
               GameState.screenParam = this.savedState;
               // lastCoins is only updated at the end of updateLogic, so this rise test holds on
               // the frame the coins went up while the pulse is still in phase 1.
               if (this.lastCoins < CurrencyStore.getCoins() && GameState.activeDialog == null) {
                  DrawUtil.pendingAction = 42;
               }
            } else {
               this.savedState = GameState.screenParam;
            }

            if (anim[4] >= 150) {
               anim[4] = 150;
               anim[2] = 2;
            }
            break;
         case 2:
            anim[4] -= 5;
            if (anim[4] <= 100) {
               anim[4] = 100;
               anim[2] = 3;
            }
            break;
         case 3:
            animating = false;
            GameState.releaseResource(42);
            if (anim[0] == CurrencyStore.getCoins()) {
               anim[2] = 0;
            }
         }

         // The counter moves by the step on every frame of any phase and is clamped at the target.
         // For example, 100 plus 8 per frame reaches 244 after 18 frames and is clamped from 252
         // to 250 on the next one.
         anim[0] += anim[6];
         if (anim[6] > 0) {
            if (anim[0] >= CurrencyStore.getCoins()) {
               anim[0] = CurrencyStore.getCoins();
            }
         } else if (anim[6] < 0 && anim[0] <= CurrencyStore.getCoins()) {
            anim[0] = CurrencyStore.getCoins();
         }
      }

      // A gem count only starts when the gem animation is idle. A later change leaves the step as
      // it is, and the clamp below still ends the count at the new value.
      if (anim[8] != CurrencyStore.getGems() && anim[9] == 0) {
         if (CurrencyStore.getGems() > anim[8]) {
            anim[11] = (CurrencyStore.getGems() - anim[8]) / 20 + 1;
         } else {
            anim[11] = (CurrencyStore.getGems() - anim[8]) / 20 - 1;
         }

         anim[9] = 1;
      }

      if (anim[9] != 0) {
         switch(anim[9]) {
         case 1:
            anim[10] += 5;
            if (anim[10] >= 150) {
               anim[10] = 150;
               anim[9] = 2;
            }
            break;
         case 2:
            anim[10] -= 5;
            if (anim[10] <= 100) {
               anim[10] = 100;
               anim[9] = 3;
            }
            break;
         case 3:
            if (anim[8] == CurrencyStore.getGems()) {
               anim[9] = 0;
            }
         }

         anim[8] += anim[11];
         if (anim[11] > 0) {
            if (anim[8] >= CurrencyStore.getGems()) {
               anim[8] = CurrencyStore.getGems();
            }
         } else if (anim[11] < 0 && anim[8] <= CurrencyStore.getGems()) {
            anim[8] = CurrencyStore.getGems();
         }
      }

      this.lastCoins = CurrencyStore.getCoins();
      // When the tutorial is active and the current step's script entry has 5 in column 0, every
      // element except 14 is hidden on each frame, and drawOverlay adds elements 32 to 38.
      this.showBurst = GameState.isTutorialActive();
      this.showBurst = this.showBurst && ScriptTable.entries[GameState.tutorialStep][0] == 5;
      if (this.showBurst) {
         DrawUtil.setAllVisible(currentView.type, false);
         DrawUtil.setVisible(currentView.type, 14, true);
      }

   }

   @Override
   public final void drawOverlay() {
      // Scales are percentages from the pulse. The text shows the animated coin and gem counts,
      // not the stored ones.
      if (this.effectsActive) {
         DrawUtil.drawScaled(currentView.type, 11, 0, 0, this.values[4], this.values[4]);
         DrawUtil.drawScaled(currentView.type, 1, 0, 0, this.values[10], this.values[10]);
         DrawUtil.drawTextEntryAt(GameState.formatNumber(this.values[0]), currentView.type, 12);
         DrawUtil.drawTextEntryAt(GameState.formatNumber(this.values[8]), currentView.type, 7);
      }

      if (this.showBurst) {
         for(int element = 32; element <= 38; ++element) {
            DrawUtil.drawElement(currentView.type, element, 0, 0, true);
         }
      }

   }

   /**
    * Rebinds layout 48 and reruns init, so the displayed counters jump to the stored values and
    * the pulse state in values is dropped.
    */
   public final void reset() {
      super.resetTo(48, 0);
      this.init();
   }

   public final void setPanelVisible(boolean visible) {
      DrawUtil.setVisible(currentView.type, 2, visible);
      DrawUtil.setVisible(currentView.type, 3, visible);
      DrawUtil.setVisible(currentView.type, 8, visible);
      DrawUtil.setVisible(currentView.type, 9, visible);
      DrawUtil.setVisible(currentView.type, 13, visible);
      DrawUtil.setVisible(currentView.type, 14, visible);
   }

   /**
    * Turns the counter overlay on or off together with elements 0 to 14; elements 7 and 12 stay
    * hidden because drawOverlay writes the gem and coin text at their places.
    */
   public final void setEffectsActive(boolean active) {
      this.effectsActive = active;

      for(int element = 0; element <= 14; ++element) {
         if (element != 7 && element != 12) {
            DrawUtil.setVisible(currentView.type, element, active);
         }
      }

   }
}
