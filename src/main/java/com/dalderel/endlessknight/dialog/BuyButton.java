/*
 * A button that shows a text label and, for buy and sell, an AdGoldCostLabel price tag beside it.
 * The buy and sell setters fill in the price and then make sure the tag is attached. The use/equip
 * and plain-text setters only change the label and leave the tag as it was.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.ui.AdGoldCostLabel;

public class BuyButton extends Button {

    private final Label label;
    private final AdGoldCostLabel priceTag;

    public BuyButton(GameStage stage) {
        super(stage.getGame().getSkin());

        this.label = new Label("BUY", stage.getGame().getSkin(), "silkscreen");
        this.priceTag = new AdGoldCostLabel(stage);

        add(this.label).left();

    }

    private void showPriceTag() {

        // The hasParent check means the tag is added only once. Repeated price updates then reuse
        // that one cell instead of adding a new one each time.
        if (!this.priceTag.hasParent()) {
            add(this.priceTag).padTop(1).padLeft(2).left();
        }

    }

    public void setPrice(long price) {

        this.priceTag.setAmount(price);

        this.label.setText("BUY");
        // Packing after each text change resizes the label to the new text, which can differ in
        // width.
        this.label.pack();

        showPriceTag();

    }

    public void setBuyItem(Item item) {

        this.priceTag.setAmount(item.calculatePrice());

        this.label.setText("BUY");
        this.label.pack();

        showPriceTag();

    }

    /**
     * Chooses between "USE" and "EQUIP" by the item's type. It never attaches the price tag, so a
     * button only used this way shows just its label.
     */
    public void setUseEquipLabel(Item item) {

        if (item instanceof Potion) {
            this.label.setText("USE");
        } else {
            this.label.setText("EQUIP");
        }

        this.label.pack();

    }

    public void setText(String text) {
        this.label.setText(text);
        this.label.pack();
    }

    public void setSellItem(Item item) {

        this.priceTag.setAmount(item.calculateSalePrice());

        this.label.setText("SELL");
        this.label.pack();

        showPriceTag();

    }

}
