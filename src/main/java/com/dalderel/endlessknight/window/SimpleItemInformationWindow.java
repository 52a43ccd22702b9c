/*
 * Shows a modal window describing a single item through an `ItemOnDisplay` in `DISPLAY_INFO` mode,
 * optionally with an UNEQUIP button. `openWindow` rebuilds the content and stores the item, which
 * the unequip listener later reads, so the window must be opened before that button can act.
 * Unequipping calls `unequipItem` on the game stage, reopens the stats window so it reflects the
 * change, then closes this window.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

public class SimpleItemInformationWindow extends Window {
    private final GameStage gameStage;
    private final Table contentTable;
    private final Table itemContainer;
    private final TextButton unequipButton;
    /**
     * Set by `openWindow` and read by the unequip listener. It is null until the first
     * `openWindow` call.
     */
    private Item item ;

    public SimpleItemInformationWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        final TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                windows.closeItemInformationWindow();
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15f);

        contentTable = new Table();
        add(contentTable).expand().fill();
        // Holds the one item view. It is cleared and refilled on every `openWindow` call.
        itemContainer = new Table();

        unequipButton = new TextButton("UNEQUIP", gameStage.getGame().getSkin(), "red");
        unequipButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("unequipping", item.toString());
                // Order matters here: the item is unequipped before the stats window is reopened,
                // so the stats show the new state, and this window is closed last.
                gameStage.unequipItem(item, true);
                windows.getStats().openStats();
                windows.closeItemInformationWindow();
            }
        });
    }

    public void openWindow(Item item, boolean withUnequipButton){
        // Both tables are cleared so that repeated opens never stack an earlier item or button
        // under the new one.
        contentTable.clearChildren();
        this.item = item;
        itemContainer.clearChildren();
        final ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
        itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.DISPLAY_INFO);
        // A minimum width of 160 keeps the item view from collapsing when its text is short.
        itemContainer.add(itemOnDisplay).minWidth(160f).left().expandX().fillX().padTop(2f).padBottom(3f);
        contentTable.add(itemContainer).expandX().fillX().row();
        // The button is added only on request, so the same window can show items that cannot be
        // unequipped.
        if(withUnequipButton){
            contentTable.add(unequipButton).left().expandX();
        }
        // Resizes the window to fit whichever rows were added.
        pack();
        layout();
    }
}
