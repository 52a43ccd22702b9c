/*
 * A horizontal bar whose fill image is sized during layout from the stored progress, inset 2 px
 * inside the skin's slider background.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.Game;

/**
 * Actor rendering a simple progress bar, having a value between 0 and 1.
 */
public class SimpleProgressBar extends Table {
    private final Image fillImage;
    private float progress = 0;

    public SimpleProgressBar(Game game) {
        super(game.getSkin());
        setBackground("default-slider");
        fillImage = new Image(game.getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("xp-bar"));
        fillImage.setPosition(2,2, Align.bottomLeft);
        addActor(fillImage);
    }

    @Override
    public void layout() {
        super.layout();
        fillImage.setHeight(getHeight() - 4);
        // The fill width is the inner width times progress, rounded up and never negative. For
        // example, width 54 and progress 0.33 give ceil(50 * 0.33) = 17 px.
        fillImage.setWidth((float)Math.max(0, Math.ceil((getWidth() - 4) * progress)) );
    }

    public void setProgress(float value) {
        progress = value;
        // Calling layout directly resizes the fill at once instead of waiting for the next layout
        // pass.
        layout();
    }
}
