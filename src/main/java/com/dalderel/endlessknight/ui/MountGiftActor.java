/*
 * Pooled table showing a mount gift icon above an amount label. setGift or setGiftOf maps a gift
 * type and a quality of 1 to 4 to an atlas region name. updateDisplay then loads that region and
 * writes the capped amount. animateSpawn queues a burst to a random point and a flight to the
 * top-right corner, ending in removeAction, which returns the actor to its pool and detaches it.
 * Two actors count as equal when they show the same region name.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.MountGift;

/**
 * Mount gift (candy or food) shown as an icon with an amount label
 */

public class MountGiftActor extends Table {

    private MountGift gift;
    /**
     * Set by setGift only; setGiftOf leaves the amount from a previous use in place.
     */
    public long amount;
    private final TextureAtlas atlas;
    /**
     * Null until a setter runs; equals and updateDisplay both read it.
     */
    private String regionName;
    /**
     * A single drawable reused for every gift by swapping its region.
     */
    private final TextureRegionDrawable drawable;
    private final Image image;
    private final Label amountLabel;
    public final Action removeAction;

    public MountGiftActor(final GameStage gameStage, final Pool<MountGiftActor> pool) {
        super(gameStage.getGame().getSkin());

        atlas = gameStage.getGame().getAssetManager().get("gfx/items.atlas", TextureAtlas.class);
        drawable = new TextureRegionDrawable();
        image = new Image();
        add(image).size(16, 16).row();

        amountLabel = new Label("", gameStage.getGame().getSkin(), "silkscreen");
        amountLabel.setAlignment(Align.center); // center
        add(amountLabel).width(20);

        // Public so callers can end their own sequences with it; frees the actor to the pool, then
        // detaches it from its parent.
        removeAction = new Action() {
            @Override
            public boolean act(float delta) {
                pool.free(MountGiftActor.this);
                MountGiftActor.this.remove();
                return true;
            }
        };
    }

    /**
     * Quality 1 to 4 picks a fixed region per type; any other quality or type returns null.
     */
    public static String textureNameFor(MountGift.MountGiftType type, int quality) {
        if (type == MountGift.MountGiftType.CANDY) {
            if (quality == 1) {
                return "mountgifts/candy_02g";
            } else if (quality == 2) {
                return "mountgifts/candy_01a";
            } else if (quality == 3) {
                return "mountgifts/Cookie";
            } else if (quality == 4) {
                return "mountgifts/PiePumpkin";
            }
        } else if (type == MountGift.MountGiftType.FOOD) {
            if (quality == 1) {
                return "mountgifts/Bug";
            } else if (quality == 2) {
                return "mountgifts/Bacon";
            } else if (quality == 3) {
                return "mountgifts/Steak";
            } else if (quality == 4) {
                return "mountgifts/Boar";
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MountGiftActor)) return false;
        // Compares only the region names, so two actors showing the same gift with different
        // amounts are equal.
        return regionName.equals(((MountGiftActor) o).regionName);
    }

    public void animateSpawn(GameStage game) {
        // Pick a random point in a unit disk; the bigger random value is used as the radius
        float radius = MathUtils.random();
        float angleFraction = MathUtils.random();
        if (!(angleFraction < radius)) {
            float swap = angleFraction;
            angleFraction = radius;
            radius = swap;
        }
        // Example: random values 0.3 and 0.6 give radius 0.6 and angle 0.3*2π/0.6 = π, a point 18
        // units left of the centre point.
        double angle = (double) angleFraction * 2 * Math.PI / radius;

        // 0.7 s ease-out to within 30 units of 70% width and 60% height. Then 0.7 s ease-in to 20
        // units in from the right edge and 20 plus the actor's height below the top. Finally the
        // actor is freed and removed.
        addAction(Actions.sequence(
                Actions.moveTo(
                        0.7f * game.getWorldWidth() + 30 * (float) (Math.cos(angle) * radius),
                        0.6f * game.getWorldHeight() + 30 * (float) (Math.sin(angle) * radius),
                        0.7f, Interpolation.exp5Out
                ),
                Actions.moveTo(game.getWorldWidth() - 20, game.getWorldHeight() - 20 - getHeight(), 0.7f, Interpolation.exp5In),
                removeAction
        ));
    }

    public MountGift getGift() {
        return gift;
    }

    public void setGift(MountGift gift, boolean showAmount) {
        this.gift = gift;
        // Drops listeners left over from a previous pooled use before showing the new gift.
        clearListeners();
        regionName = textureNameFor(gift.giftType, gift.giftQuality);
        amount = gift.giftAmount;
        updateDisplay(showAmount);
    }

    /**
     * Shows a gift kind without a MountGift; gift and amount keep their old values.
     */
    public void setGiftOf(MountGift.MountGiftType type, int quality, boolean showAmount) {
        clearListeners();
        regionName = textureNameFor(type, quality);
        updateDisplay(showAmount);
    }

    public void updateDisplay(boolean showAmount) {
        drawable.setRegion(atlas.findRegion(regionName));
        image.setDrawable(drawable);
        // The image is sized to the region's pixel size, while the table cell around it is set to
        // 16 by 16.
        image.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());

        // The amount is capped at 99, so 150 shows as "99x" and 3 as "3x"; the text is set even
        // when the label is hidden.
        amountLabel.setText(String.valueOf(Math.min(99L, amount)) + "x");
        amountLabel.setVisible(showAmount);
    }

}
