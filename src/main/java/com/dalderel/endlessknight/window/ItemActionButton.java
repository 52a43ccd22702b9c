/*
 * A button labelled BUY, SELL or EQUIP for an item. Buying and selling also show a coin price
 * after the text. setupBuy and setupSell set the price from the item and add the price table
 * beside the label. setupEquip changes only the text.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalderel.endlessknight.actor.PriceTable;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.stage.GameStage;

class ItemActionButton extends Button {
    private final Label textLabel;
    /**
     * Built once in the constructor but put into the layout only by setupBuy or setupSell.
     */
    private final PriceTable price;
    private final GameStage gameStage;

    public ItemActionButton(GameStage gameStage) {
        super(gameStage.getGame().getSkin());
        this.gameStage = gameStage;

        textLabel = new Label("BUY", gameStage.getGame().getSkin(), "silkscreen");
        price = new PriceTable(gameStage);

        add(textLabel).left();
    }

    public void setupBuy(Item item) {
        // Buying shows the item's full price; setupSell uses calculateSalePrice instead.
        price.setPrice(item.calculatePrice());
        textLabel.setText("BUY");
        addCoinDisplay();
    }

    private void addCoinDisplay() {
        // Places the price in the cell after the label, left-aligned with a small gap.
        add(price).padTop(1).padLeft(2).left();
    }

    public void setupSell(Item item) {
        price.setPrice(item.calculateSalePrice());
        textLabel.setText("SELL");
        addCoinDisplay();
    }

    public void setupEquip(Item item) {
        // Only the text changes here; no price table is added for equipping.
        textLabel.setText("EQUIP");
    }
}
