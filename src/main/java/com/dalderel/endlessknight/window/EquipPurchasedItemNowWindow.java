/*
 * Asks whether an item just bought should be equipped, showing the item above No and Yes buttons
 * in a fixed, modal dialog. openWindow must run first to store the item and rebuild its display
 * row. No closes this dialog through Windows and reopens the shop. Yes equips the stored item and
 * reopens the shop but makes no close call here. The red X goes through Windows.closeShop instead.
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

public class EquipPurchasedItemNowWindow extends Window {

    private final Table itemContainer;
    private final GameStage gameStage;
    /**
     * Set by openWindow and read by the Yes listener at click time.
     */
    private Item item;

    public EquipPurchasedItemNowWindow(final GameStage gameStage, final Windows windows) {
        super("Equip now?", gameStage.getGame().getSkin(), "press-play");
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

        // colspan(2) lets the item row span both button columns beneath it, so No sits under its
        // left side and Yes under its right.
        add(itemContainer).colspan(2).expandX().fillX().row();

        final TextButton noButton = new TextButton("No", gameStage.getGame().getSkin(), "red");
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // This dialog is closed before the shop opens, so the shop is reopened in its
                // place.
                windows.closeEquipPurchasedItemNowWindow();
                gameStage.openShop();
            }
        });
        add(noButton).left();

        final TextButton equipNow = new TextButton("Yes", gameStage.getGame().getSkin(), "green");
        equipNow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.equipItem(item);
                gameStage.openShop();
            }
        });

        // expandX gives this second column the spare width, which pushes Yes to the right edge
        // while No stays at the left.
        add(equipNow).right().expandX();
    }

    public void openWindow(Item item) {
        this.item = item;

        // Drops the previous item's row so only the newly bought item is shown.
        itemContainer.clearChildren();

        final ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
        itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.CONFIRM_EQUIP_AFTER_PURCHASE);

        itemContainer.add(itemOnDisplay).left().expandX().fillX().padTop(2).padBottom(3);
    }

}
