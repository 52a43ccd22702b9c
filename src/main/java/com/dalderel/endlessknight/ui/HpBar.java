/*
 * Draws a small hit-point bar from a border image, a fill image and an optional centred number
 * label above them. setValue sets the fill width as a share of ten units and writes the label
 * text. act only hides the fill once that width reaches zero. setAbbreviated changes the text
 * format used by later setValue calls.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;

public class HpBar extends PixelSnapGroup {
    /**
     * Shared by every bar and cleared at the start of each use, so building the text allocates no
     * new strings.
     */
    private static final StringBuilder textBuffer = new StringBuilder();

    private final Image borderImage;
    private final Image barImage;
    private final Label valueLabel;

    private boolean abbreviated = false;
    private long value;

    public HpBar(final GameStage game) {
        borderImage = new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-border"));
        borderImage.setPosition(-1,0);
        addActor(borderImage);

        barImage = new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-bar"));
        barImage.setPosition(0,1);
        addActor(barImage);

        valueLabel = new Label("", game.getGame().getSkin(), "visitor");
        valueLabel.setAlignment(Align.center);
        valueLabel.setWidth(100);
        valueLabel.setPosition(-45,9);
        addActor(valueLabel);
    }

    @Override
    public void act(float delta) {
        // Hides the fill when setValue has computed a width of zero, for example at zero hit
        // points.
        if (barImage.getWidth() <= 0) {
            barImage.setVisible(false);
        } else {
            barImage.setVisible(true);
        }

        super.act(delta);
    }

    public void setAbbreviated(boolean abb) {
        abbreviated = abb;
    }

    public void setValue(final long heroHp, final long max, final boolean showValue) {
        // Negative hit points are clamped to zero, so neither the bar nor the text goes below
        // empty.
        value = Math.max(0, heroHp);
        // A full value gives width 10; 250 of 1000 gives 2.5, rounded up to 3, so any positive
        // value shows at least one unit.
        barImage.setWidth((float)Math.ceil(10.0 * value / max));

        if (showValue) {
            textBuffer.setLength(0);
            // Only values above 10,000 are shortened: 12,345 becomes its whole thousands, 12,
            // passed to TextFormat and followed by K, while exactly 10,000 is shown in full.
            if (abbreviated && value > 10_000) {
                textBuffer.append(TextFormat.formatWholeNumber(Math.floor(value / 1000d)));
                textBuffer.append('K');
            } else {
                textBuffer.append(value);
            }

            valueLabel.setText(textBuffer);
            valueLabel.setVisible(true);
        } else {
            valueLabel.setVisible(false);
        }
    }
}
