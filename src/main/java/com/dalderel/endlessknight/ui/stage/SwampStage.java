/*
 * Swamp scenery rebuilds its children on every spawnSegment. It clears the group, may add the
 * third decoration, re-adds the ground at (0, -40), then may add the first or second decoration.
 * This add order decides what is drawn in front.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class SwampStage extends Scenery {

    private final Image ground;
    private Image bgMod1, bgMod2, bgMod3;

    public SwampStage(GameStage gameStage) {
        super(gameStage);

        ground = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("swamp/ground"));
        ground.setPosition(0, -40);

        bgMod1 = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("swamp/bg_mod", 1));
        bgMod2 = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("swamp/bg_mod", 2));
        bgMod3 = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("swamp/bg_mod", 3));
    }

    @Override
    public void spawnSegment() {

        this.clearChildren();

        int bgIndex = com.badlogic.gdx.math.MathUtils.random(-3, 2);

        // The third decoration is added before the ground so it is drawn behind it
        if (com.badlogic.gdx.math.MathUtils.random(-2, 2) == 2) {
            this.addActor(bgMod3);
            bgMod3.setPosition(5 + com.badlogic.gdx.math.MathUtils.random(0, 60), com.badlogic.gdx.math.MathUtils.random(20, 30));
        }

        this.addActor(ground);

        // bgIndex spans six values; only 1 and 2 add a decoration, each with probability 1/6, and
        // the other four values, including 0, add none.
        if (bgIndex == 1) {
            this.addActor(bgMod1);
            bgMod1.setPosition(5 + com.badlogic.gdx.math.MathUtils.random(0, 100), 30);
        } else if (bgIndex == 2) {
            this.addActor(bgMod2);
            bgMod2.setPosition(5 + com.badlogic.gdx.math.MathUtils.random(0, 100), 30);
        }
    }

    @Override
    public int getOffsetX() {
        return 160;
    }

    @Override
    public int getSpacing() {
        return 5;
    }
}
