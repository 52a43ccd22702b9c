/*
 * A one-row table that shows a price as gold, silver and copper amounts, each as a coin icon
 * followed by its count. The constructor takes the icons from the stage atlas and the label style
 * from the game skin. setPrice splits a raw copper amount with Util.splitCoinsValue and writes
 * each part into its label.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.Util;

/**
 * PriceTable is a table containing a series of images of coins with price for each coin type.
 */
public class PriceTable extends Table {
    private final Image copperCoin;
    private final Label copperText;
    private final Image silverCoin;
    private final Label silverText;
    private final Image goldCoin;
    private final Label goldText;

    public PriceTable(GameStage gameStage) {
        copperCoin = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
        copperText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        silverCoin = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin2"));
        silverText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        goldCoin = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
        goldText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");

        // Gold comes first, and the 2 px left pad separates each later coin group from the count
        // before it.
        add(goldCoin).left();
        add(goldText).left();
        add(silverCoin).padLeft(2).left();
        add(silverText).left();
        add(copperCoin).padLeft(2).left();
        add(copperText).left();

    }

    /**
     * Sets the price in raw coins.
     * @param price Price in base coins (copper).
     */
    public void setPrice(long price) {
        // The split array is read with gold at index 0, silver at 1 and copper at 2.
        long[] splitCoinsValue = Util.splitCoinsValue(price);
        copperText.setText(String.valueOf(splitCoinsValue[2]));
        silverText.setText(String.valueOf(splitCoinsValue[1]));
        goldText.setText(String.valueOf(splitCoinsValue[0]));
    }
}
