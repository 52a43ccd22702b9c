/*
 * Castle scenery keeps a fixed ground image, added once, behind at most one randomly chosen ground
 * variant per segment. spawnSegment first removes every variant through clearSegment and then adds
 * a fresh pick.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class CastleStage extends Scenery {
    private final com.badlogic.gdx.utils.Array<Image> groundTiles = new com.badlogic.gdx.utils.Array();

    public CastleStage(GameStage gameStage) {
        super(gameStage);

        this.addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/ground")));

        // Variants 1 to 4 fill list slots 0 to 3, matching the non-negative values of the roll in
        // spawnSegment.
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/ground_v", 1)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/ground_v", 2)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/ground_v", 3)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/ground_v", 4)));
    }

    @Override
    public void spawnSegment() {
        clearSegment();

        // Negative rolls leave the segment without a ground variant
        int index = com.badlogic.gdx.math.MathUtils.random(-3, 3);
        if (index >= 0) {
            this.addActor(groundTiles.get(index));
            groundTiles.get(index).setPosition(4, 51);
        }
    }

    @Override
    public void clearSegment() {
        // Removing an image that is not attached has no effect, so all four are removed without
        // tracking which one was shown.
        for (Image actor : groundTiles) {
            actor.remove();
        }
    }

    @Override
    public int getOffsetX() {
        return 32;
    }

    @Override
    public int getSpacing() {
        return 10;
    }
}
