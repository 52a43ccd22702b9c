/*
 * Shows one item in a fixed, modal dialog with an "Equip now" button. openWindow stores the item
 * and rebuilds the display row, so it has to run before the button is pressed; until then the
 * stored item is still null. The button passes the stored item to GameStage.equipItem. The red X
 * closes the dialog through Windows.closeShop rather than through a method of this window.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

public class EquipPremiumItemWindow extends Window {

    private final Table itemContainer;
    private final GameStage gameStage;
    /**
     * Holds the item from the last openWindow call; the Equip now listener reads this field when
     * clicked, not the item current at construction.
     */
    private Item item;

    public EquipPremiumItemWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");
        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        final TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                windows.closeShop();
            }
        });

        getTitleTable().add(closeButton).right().expandX().height(15);

        itemContainer = new Table();

        // The item container takes the whole first row, so the Equip now button lands on the next
        // row, right-aligned.
        add(itemContainer).expandX().fillX().row();

        final TextButton equipNow = new TextButton("Equip now", gameStage.getGame().getSkin(), "green");
        equipNow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.equipItem(item);
            }
        });
        add(equipNow).right();
    }

    public void openWindow(Item item) {
        this.item = item;

        // Clearing first keeps the container to exactly one item row, however many times
        // openWindow is called.
        itemContainer.clearChildren();

        final ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
        itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.PREMIUM_ITEM_LEVEL_UP);

        itemContainer.add(itemOnDisplay).left().expandX().fillX().padTop(2).padBottom(3);
    }

}
