/*
 * Draws a small health gauge: a border, a fill inset at 1,1 and the health number above. setHealth
 * sets both values; modifyHealth then subtracts or replaces health, clamped at zero. The fill is
 * health scaled to 10 units, and act hides it at zero width.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.stage.GameStage;

public class HealthBar extends PixelPerfectGroup {
    private final GameStage gameStage;

    private final Image border;
    private final Image bar;
    private final Label healthLabel;

    private long maxHealth;
    private long health;

    public HealthBar(GameStage gameStage) {
        this.gameStage = gameStage;

        border = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-border"));
        addActor(border);

        bar = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-bar"));
        bar.setPosition(1, 1);
        addActor(bar);

        healthLabel = new Label("", gameStage.getGame().getSkin(), "visitor");
        healthLabel.setAlignment(Align.center);
        healthLabel.setWidth(100);
        healthLabel.setPosition(-45, 9);
        addActor(healthLabel);
    }

    public void setHealth(long health, long maxHealth) {
        this.maxHealth = maxHealth;
        this.health = health;

        // Rounds up so any positive health shows: 37 of 100 gives 3.7, then 4.
        bar.setWidth((float)Math.ceil((10.0 * health) / maxHealth));
        healthLabel.setText(String.valueOf(health));
    }

    @Override
    public void act(float delta) {
        if (bar.getWidth() <= 0) {
            bar.setVisible(false);
        } else {
            bar.setVisible(true);
        }

        super.act(delta);
    }

    /**
     * If delta is true, value is subtracted, so health 5 hit by 8 becomes 0; otherwise value
     * becomes the new health. The number updates at once, and only the fill animates.
     */
    public void modifyHealth(long value, boolean delta, boolean animate) {
        // Update numeric label immediately
        if (delta) {
            healthLabel.setText(String.valueOf(Math.max(0, health - value)));
            health = Math.max(0, health - value);
        } else {
            // set absolute health value
            healthLabel.setText(String.valueOf(Math.max(0, value)));
            health = Math.max(0, value);
        }

        if (animate) {
            // Stops an earlier resize that would keep moving toward an older width.
            bar.clearActions();
            bar.addAction(Actions.sizeTo((float) Math.ceil((health * 10.0) / maxHealth), 2, 0.1f));
        } else {
            bar.setWidth((float) Math.ceil((health * 10.0) / maxHealth));
        }
    }
}
