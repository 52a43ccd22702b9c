/*
 * Asks the player to confirm selling one item, showing it above No and Yes buttons. openWindow
 * stores the item and rebuilds its display, so it must run before Yes can sell anything. Both
 * answers close this window and reopen the inventory, while the title-bar X calls
 * windows.closeShop instead.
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

public class SellItemNowWindow extends Window {

    private final GameStage gameStage;
    private final Table itemContainer;
    /**
     * Item given to the latest openWindow and sold by Yes; null until the window is first opened.
     */
    private Item item;

    public SellItemNowWindow(final GameStage gameStage, final Windows windows) {
        super("Sell item?", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                windows.closeShop();
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15f);

        itemContainer = new Table();
        add(itemContainer).colspan(2).expandX().fillX().row();

        TextButton noButton = new TextButton("No", gameStage.getGame().getSkin(), "red");
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                windows.closeSellItemNowWindow();
                gameStage.openInventory(false);
            }
        });
        add(noButton).left();
        TextButton yesButton = new TextButton("Yes", gameStage.getGame().getSkin(), "green");
        yesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The sale is made first, so the window is closed and the inventory reopened only
                // after it has happened.
                gameStage.reallySellItem(item);
                windows.closeSellItemNowWindow();
                gameStage.openInventory(false);
            }
        });
        add(yesButton).right().expandX();
    }

    public void openWindow(Item item) {
        this.item = item;
        // Each opening discards the previous display and builds a new ItemOnDisplay in its
        // confirm-sell form for the given item.
        itemContainer.clearChildren();
        ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
        itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.CONFIRM_SELL);
        itemContainer.add(itemOnDisplay).left().expandX().fillX().padTop(2f).padBottom(3f);
    }


}
