/*
 * Draws one purchasable agency card and turns a tap on its buy button into a purchase. The card
 * owns a SpriteGroup of layout type 50 whose offsets follow the card's position, so drawFrame
 * paints into it and handleClick hit-tests it in the same coordinates. Four agency names are
 * priced in coins from RewardConfig by AbilityScreen.baseSlot; any other card is priced from its
 * bound StoreItem's first billing option, so bind must run before such a card is drawn.
 * Separately, syncSave stores two static free-time values as JSON under one record name.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import org.json.JSONException;
import org.json.JSONObject;

public final class AgencyCard extends SwayingSprite implements LookupTables, Clickable, ScriptTable {
    /**
     * Static, so every card shares it; stored under player_reality_last_free_time, and readSave
     * falls back to 0 when the key is missing.
     */
    private static int realityLastFreeTime;
    /**
     * Stored under player_advance_last_free_time, with the same fallback of 0.
     */
    private static int advanceLastFreeTime;
    /**
     * Drawn as text in layout element 16, while gemCount goes to element 15.
     */
    int coinCount;
    int gemCount;
    /**
     * Store item set by bind; while it is null, only the four coin-priced agency names get drawn.
     */
    private StoreItem dataSource;
    String agencyName;
    /**
     * Loaded in the constructor, so its cells and hit areas exist before any draw or click.
     */
    protected SpriteGroup sprites;

    AgencyCard() {
        scaleX = 100;
        scaleY = 100;
        mode = 0;
        x = 0;
        y = 0;
        alpha = 255;
        swayOffset = 0;
        agencyName = null;
        sprites = new SpriteGroup(50);
        sprites.load();
        // Fills buffer with the rectangle of frame 8 of sprite 12; drawFrame reads it as offset
        // and size for its on-screen test.
        DrawUtil.sprites[12].getFrameRect(buffer, 8, 0, 0);
    }

    /**
     * With write true, serialises the statics and stores the record. Otherwise it loads the
     * record; when none exists yet, it writes the current statics (0 on a fresh start), reads them
     * back and stores them, so the next load finds a record. A JSONException ends the call without
     * rethrowing and keeps whatever was already assigned.
     */
    public static void syncSave(boolean write) {
        try {
            if (write) {
                writeSave();
                GameState.saveRecord("GAME_lottery_sav", GameState.saveData);
            } else {
                byte[] bytes = GameState.loadRecord("GAME_lottery_sav");
                if (bytes != null) {
                    GameState.saveData = bytes;
                    readSave();
                } else {
                    writeSave();
                    readSave();
                    GameState.saveRecord("GAME_lottery_sav", GameState.saveData);
                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    private static void writeSave() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("player_reality_last_free_time", realityLastFreeTime);
        json.put("player_advance_last_free_time", advanceLastFreeTime);
        GameState.saveData = json.toString().getBytes();
    }

    private static void readSave() throws JSONException {
        JSONObject json = new JSONObject(new String(GameState.saveData));
        realityLastFreeTime = json.optInt("player_reality_last_free_time", 0);
        advanceLastFreeTime = json.optInt("player_advance_last_free_time", 0);
    }

    /**
     * The name decides between coin and store pricing; the item supplies the billing option for
     * store pricing.
     */
    public final void bind(StoreItem item, String name) {
        agencyName = name;
        dataSource = item;
    }

    @Override
    public final void setPosition(int newX, int newY) {
        // Copies this.x and this.y after the superclass has set them, rather than the arguments,
        // so SpriteGroup.handleTouch subtracts the position the card actually stores.
        super.setPosition(newX, newY);
        SpriteGroup sprites = this.sprites;
        int x = this.x;
        int y = this.y;
        sprites.offsetX = x;
        sprites.offsetY = y;
    }

    @Override
    public final void setFrame(int[] values) {
        hasEvent = true;
        state = 119;
        initParam = values[0];
        setPosition(values[1], values[2]);
        typeId = values[3];
    }

    @Override
    public final void drawFrame() {
        // Any other name without a store item has no price source, so nothing is drawn.
        if ("Agency_Goalkeeper".equals(agencyName) || "Agency_Defender".equals(agencyName) || "Agency_Midfielder".equals(agencyName) || "Agency_Forward".equals(agencyName) || this.dataSource != null) {
            // Draws only when the buffer rectangle, moved by x and y, overlaps the screen. Its
            // left and top edges must not pass the right and bottom screen edges, and its right
            // and bottom edges must be at least 0.
            if (this.buffer[0] + this.x <= GameState.screenWidth && this.buffer[1] + this.y <= GameState.screenHeight && this.buffer[2] + this.x + this.buffer[0] >= 0 && this.buffer[3] + this.y + this.buffer[1] >= 0) {
                BillingOption pair;
                if (dataSource != null) {
                    pair = this.dataSource.getBillingOption(0);
                } else {
                    pair = null;
                }
                // Indices 0 to 15 take icon set, icon index and background kind from baseSlot.
                // Example: index 6 with baseSlot 1 gives iconId 13, iconIndex 6 % 4 + 4 = 6 and
                // kind 1.
                int index = AbilityScreen.parsePosition("Agency", agencyName);
                int iconIndex;
                int iconId;
                int kind;
                switch (index) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        if (AbilityScreen.baseSlot == 0) {
                            iconId = 14;
                            iconIndex = index % 4;
                            kind = 0;
                            break;
                        } else if (AbilityScreen.baseSlot == 1) {
                            iconId = 13;
                            iconIndex = index % 4 + 4;
                            kind = 1;
                            break;
                        } else if (AbilityScreen.baseSlot == 2) {
                            iconId = 12;
                            iconIndex = index % 4 + 8;
                            kind = 2;
                            break;
                        }
                    // A baseSlot other than 0, 1 or 2 falls through to here, as does an index
                    // outside 0 to 15, and both use zeros.
                    default:
                        iconIndex = 0;
                        iconId = 0;
                        kind = 0;
                        break;
                }
                // kind selects background element 0, 1 or 2, and the rest of the card is layered
                // on top in this order.
                this.sprites.drawSprite(kind, 0, 0);
                this.sprites.drawSprite(11, 0, 0);
                this.sprites.drawSprite(12, 0, 0);
                this.sprites.setValue(19, 6, iconId);
                this.sprites.drawSprite(19, 0, 0);
                // iconIndex runs from 0 to 11 across the three slots and picks the formation id
                // shown in element 20.
                this.sprites.setValue(20, 6, LookupTables.formationIds[iconIndex]);
                this.sprites.drawSprite(20, 0, 0);
                this.sprites.drawSprite(13, 0, 0);
                this.sprites.setTextAt(new StringBuffer().append(this.gemCount).toString(), 15, 0, 0);
                this.sprites.setTextAt(new StringBuffer().append(this.coinCount).toString(), 16, 0, 0);
                this.sprites.setTextAt(null, 17, 0, 0);
                this.sprites.setTextAt(null, 18, 0, 0);
                this.sprites.setLabel(GameState.getText(LookupTables.trainingIdsA[index % 4]), 14);
                this.sprites.setText(GameState.getText(LookupTables.trainingIdsB[index % 4]), 21, 0, 0);
                // On screen 86 the whole price area is left out.
                if (GameState.screenId != 86) {
                    DrawUtil.drawAnimEntry(this.sprites.cells[3], DrawUtil.getLayer(this.sprites.type)[3], 0, 0);
                    String label;
                    int firstValue;
                    // Coin path: the cost comes from RewardConfig by baseSlot, and a cost of 0 or
                    // less shows text 2599 instead of a number.
                    if ("Agency_Goalkeeper".equals(this.agencyName) || "Agency_Defender".equals(this.agencyName) || "Agency_Midfielder".equals(this.agencyName) || "Agency_Forward".equals(this.agencyName)) {
                        label = "Coins";
                        if (AbilityScreen.baseSlot == 0) {
                            firstValue = RewardConfig.getInstance().agencyRookieCost.getValue();
                        } else if (AbilityScreen.baseSlot == 1) {
                            firstValue = RewardConfig.getInstance().agencyExperiencedCost.getValue();
                        } else if (AbilityScreen.baseSlot == 2) {
                            firstValue = RewardConfig.getInstance().agencyEliteCost.getValue();
                        } else {
                            firstValue = 0;
                        }
                        if (firstValue > 0) {
                            this.sprites.setLabel(GameState.formatNumber(firstValue), 6);
                        } else {
                            this.sprites.setLabel(GameState.getText(2599), 6);
                        }
                    } else {
                        // Store path: amount and currency come from the first billing option, and
                        // replacedPrice supplies the second amount.
                        label = pair.price.getCurrency(0);
                        firstValue = (int) pair.price.getAmount(0);
                        int secondValue = (int) pair.replacedPrice.getAmount(0);
                        // A valid pair shows both amounts, the extra elements 7, 22 and 23, and
                        // text 2678 filled with the discount the store item computes. Otherwise
                        // only the price is shown, as on the coin path.
                        if (AbilityScreen.isValidPair(this.dataSource, pair)) {
                            int price = (int) this.dataSource.calculateDiscount(pair);
                            this.sprites.setLabel(secondValue > 0 ? GameState.formatNumber(secondValue) : GameState.getText(3166), 5);
                            this.sprites.setLabel(firstValue > 0 ? GameState.formatNumber(firstValue) : GameState.getText(3166), 6);
                            this.sprites.drawSprite(7, 0, 0);
                            this.sprites.drawSprite(22, 0, 0);
                            this.sprites.drawSprite(23, 0, 0);
                            this.sprites.setTextAt(null, 24, 0, 0);
                            this.sprites.setTextAt(GameState.formatText(GameState.getText(2678), GameState.wrap(new StringBuffer().append(price).toString())), 25, 0, 0);
                        } else {
                            if (firstValue > 0) {
                                this.sprites.setLabel(GameState.formatNumber(firstValue), 6);
                            } else {
                                this.sprites.setLabel(GameState.getText(2599), 6);
                            }
                        }
                    }
                    // Icon 8 is drawn for coins and 9 for anything else, and only when some amount
                    // is positive. The null check covers the coin path, where pair is null.
                    if (firstValue > 0 || (pair != null && pair.replacedPrice.getAmount(0) > 0.0d)) {
                        this.sprites.drawSprite("Coins".equals(label) ? 8 : 9, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Runs one touch pass, and only a press (state 2) on element 4 tries a purchase. Returns true
     * only when the purchase goes ahead.
     */
    public final boolean handleClick() {
        boolean handled = false;
        tick();
        if (this.sprites.handleTouch()) {
            // Clears the selection id that handleTouch has just set from the pressed area.
            GameState.selectedId = -1;
            if (this.sprites.selected.state == 2) {
                // Moves the stored touch point to Integer.MAX_VALUE, so later hit tests find it
                // far from the card and do not handle the same press again.
                GameState.touchX = Integer.MAX_VALUE;
                GameState.touchY = Integer.MAX_VALUE;
                if (this.sprites.selected.id == 4) {
                    // Before tutorial step 17, the tap also prepares the stage and plays sound 34.
                    if (GameState.tutorialStep < 17 && GameState.isTutorialActive()) {
                        GameState.prepareStage();
                        GameState.playSound(34);
                    }
                    int index = AbilityScreen.parsePosition("Agency", this.agencyName);
                    BillingOption pair = null;
                    int cost;
                    // Indices 0 to 3 are the coin-priced agencies, costed by baseSlot as in
                    // drawFrame. Any other index looks its item up by name in the offline price
                    // list.
                    switch (index) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            if (AbilityScreen.baseSlot == 0) {
                                cost = RewardConfig.getInstance().agencyRookieCost.getValue();
                                break;
                            } else if (AbilityScreen.baseSlot == 1) {
                                cost = RewardConfig.getInstance().agencyExperiencedCost.getValue();
                                break;
                            } else if (AbilityScreen.baseSlot == 2) {
                                cost = RewardConfig.getInstance().agencyEliteCost.getValue();
                                break;
                            }
                            cost = 0;
                            break;
                        default:
                            pair = OfflineStore.getInstance().getPriceList().findItem(this.agencyName).getBillingOption(0);
                            cost = (int) pair.price.getAmount(0);
                            pair.price.getCurrency(0);
                            break;
                    }
                    // On success, price holds the discount when the pair is valid and 0 otherwise.
                    // It is sent to trackEvent together with the asset id, the season code and the
                    // cost.
                    if (AbilityScreen.canBuy(cost)) {
                        int price;
                        if (AbilityScreen.isValidPair(this.dataSource, pair)) {
                            price = (int) this.dataSource.calculateDiscount(pair);
                        } else {
                            price = 0;
                        }
                        GameState.trackEvent("1", AbilityScreen.lookupAssetId(index, AbilityScreen.baseSlot), new StringBuffer().append(price).toString(), new StringBuffer().append(AbilityScreen.getCodeString(AbilityScreen.currentSeason())).toString(), new StringBuffer().append(cost).toString());
                        // Advances the tutorial when the current step's second entry is 85; an
                        // entry of 86 instead becomes the flag passed to setActivePlayer.
                        if (GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 85) {
                            GameState.advanceTutorial();
                        }
                        AbilityScreen.setActivePlayer(index, GameState.isTutorialActive() && ScriptTable.entries[GameState.tutorialStep][1] == 86);
                        if (AbilityScreen.npcDialog != null) {
                            int kind = AbilityScreen.baseSlot;
                            String sku;
                            // Only baseSlot 2 sends the first sku; every other slot sends the
                            // second.
                            if (AbilityScreen.baseSlot == 2) {
                                sku = "279116";
                            } else {
                                sku = "279114";
                            }
                            GameState.trackEvent(AbilityScreen.lookupIconId(index, AbilityScreen.baseSlot), "275876", "", 1, sku, 0);
                        }
                        handled = true;
                    } else {
                        // Sets the failure flag and returns every area to idle, so the button
                        // stops showing as pressed.
                        AbilityScreen.purchaseFailed = true;
                        this.sprites.releaseSelected();
                    }
                }
            }
        }
        return handled;
    }
}
