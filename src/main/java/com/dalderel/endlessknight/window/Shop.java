/*
 * Shows a modal shop window that lists the items for sale from the game stage's items container.
 * The title bar holds copper, silver and gold counts copied from the GUI table, and a footer
 * counts down to the next restock. `loadItemsForSale` rebuilds the item rows only after `setDirty`
 * has been called (or on the first load), disposing the old rows first. It always scrolls the list
 * back to the top. `openShop` restores the footer caption and refreshes the coin texts, and the
 * timer label recomputes its own text every frame.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;
import com.dalderel.endlessknight.util.Util;

public class Shop extends Window {
    private final GameStage gameStage;
    private final Label copperText;
    private final Label silverText;
    private final Label goldText;
    private final Table itemsTable;
    private final ScrollPane itemsScrollPane;
    private final Label newItemsInText;
    private final Label newItemsInTimer;
    private final Array<ItemOnDisplay> itemsOnDisplay = new Array<>();
    /**
     * Starts true, so the first `loadItemsForSale` always builds the rows. It goes back to false
     * after each rebuild, and only `setDirty` sets it again.
     */
    private boolean isDirty = true;


    public Shop(final GameStage gameStage, final Windows windows) {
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

        // Removes the default title content so the coin row and close button take its place.
        getTitleTable().clearChildren();
        final Image copperImage = new Image(
                gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).
                        findRegion("coppercoin1"));
        copperText = new Label("", gameStage.getGame().getSkin(), "visitor");
        final Image silverImage = new Image(
                gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).
                        findRegion("silvercoin1"));
        silverText = new Label("", gameStage.getGame().getSkin(), "visitor");
        final Image goldImage = new Image(
                gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).
                        findRegion("goldcoin1"));
        goldText = new Label("", gameStage.getGame().getSkin(), "visitor");
        getTitleTable().add(copperImage).left();
        getTitleTable().add(copperText).padLeft(1f).padBottom(2f).left();
        getTitleTable().add(silverImage).padLeft(2f).left();
        getTitleTable().add(silverText).padLeft(1f).padBottom(2f).left();
        getTitleTable().add(goldImage).padLeft(2f).left();
        getTitleTable().add(goldText).padLeft(1f).padBottom(2f).left();
        // `expandX` takes up the spare width to the left, which pushes the close button to the
        // right edge of the title bar.
        getTitleTable().add(closeButton).right().expandX().height(15f);

        itemsTable = new Table();
        itemsScrollPane = new ScrollPane(itemsTable);
        // With flick scrolling, a touch that moves less than this many pixels counts as a tap
        // rather than a drag, so item rows still receive clicks.
        itemsScrollPane.setFlickScrollTapSquareSize(5f);
        itemsScrollPane.setScrollingDisabled(true, false);
        add(itemsScrollPane).colspan(2).minWidth(140f).expand().fill().row();

        newItemsInText = new Label("New items in ", gameStage.getGame().getSkin(), "visitor");
        newItemsInTimer = new Label("", gameStage.getGame().getSkin(), "visitor"){
            @Override
            public void act(float delta) {
                // Dividing by 1000.0 keeps the fraction so that `ceil` rounds up: 1500 ms left
                // gives 2 seconds, and 1 ms gives 1. Once the restock time has passed, the result
                // is 0 or less and the else branch runs.
                int secondsLeft = (int) Math.ceil((gameStage.getItemsContainer().newItemsAt - TimeUtils.millis()) / 1000.0);
                if(secondsLeft > 0){
                    setText(Util.secondsToHumanTime(secondsLeft));
                }else{
                    setText("");
                    // This caption stays changed after the timer expires until `openShop` restores
                    // it.
                    newItemsInText.setText("Close shop for new items!");
                }
                super.act(delta);
            }
        };

        add(newItemsInText).left();
        add(newItemsInTimer).left().expandX();

    }

    public void openShop(){
        // Restores the caption, which the timer label replaces once the restock time has passed.
        newItemsInText.setText("New items in ");
        updateCoins();
    }

    public void loadItemsForSale() {
        if(isDirty) {
            // The old rows are disposed and the list is emptied before the table is cleared and
            // refilled, so no stale `ItemOnDisplay` stays tracked.
            freeAllItemsOnDisplay();
            itemsTable.clearChildren();
            Gdx.app.log("shop", "loadItemsForSale");
            for (Item item : gameStage.getItemsContainer().itemsForSale) {
                ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
                itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.SHOP);
                itemsOnDisplay.add(itemOnDisplay);
                itemsTable.add(itemOnDisplay).expandX().fillX().padTop(2f).padBottom(3f).row();
                Gdx.app.log("shop", "add item " + item);
            }
            isDirty = false;
        }
        Gdx.app.log("shop", "itemsTable actor count: " + itemsTable.getChildren().size);
        // Runs even when nothing was rebuilt. It stops any ongoing fling, then sets the scroll to
        // the top and calls `updateVisualScroll` before and after, so the list shows the top at
        // once instead of easing there.
        itemsScrollPane.fling(0, 0, 0);
        itemsScrollPane.updateVisualScroll();
        itemsScrollPane.setScrollPercentY(0);
        itemsScrollPane.updateVisualScroll();
    }

    public void setDirty(){
        isDirty = true;
    }

    public void freeAllItemsOnDisplay() {
        for (ItemOnDisplay itemOnDisplay : itemsOnDisplay) {
            itemOnDisplay.dispose();
        }
        itemsOnDisplay.clear();
    }

    public void updateCoins(){
        // Copies the label text shown in the GUI table as-is. It must be called again after the
        // coin counts change, which `openShop` does.
        copperText.setText(gameStage.getGuiTable().getCopperCoinsLabel().getText());
        silverText.setText(gameStage.getGuiTable().getSilverCoinsLabel().getText());
        goldText.setText(gameStage.getGuiTable().getGoldCoinsLabel().getText());
    }
}
