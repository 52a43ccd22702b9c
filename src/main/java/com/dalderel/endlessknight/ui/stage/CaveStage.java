/*
 * Cave scenery adds a permanent ground image in the constructor and preloads four ground
 * decorations and two wall decorations. Each spawnSegment removes both kinds through clearSegment,
 * then rolls independently for at most one wall piece and one ground piece. Because scene2d draws
 * children in the order they were added, the permanent ground is behind everything. A ground
 * decoration is added after the wall piece, so it is drawn over it.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class CaveStage extends Scenery {
    private final com.badlogic.gdx.utils.Array<Image> groundTiles = new com.badlogic.gdx.utils.Array();
    private final com.badlogic.gdx.utils.Array<Image> wallTiles = new com.badlogic.gdx.utils.Array();

    public CaveStage(GameStage gameStage) {
        super(gameStage);

        this.addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/ground")));

        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_mod", 1)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_mod", 2)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_mod", 3)));
        groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_mod", 4)));

        wallTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_wall_mod", 1)));
        wallTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/bg_wall_mod", 2)));
    }

    @Override
    public void spawnSegment() {
        clearSegment();

        // Negative rolls leave the segment without that decoration
        int wallIndex = com.badlogic.gdx.math.MathUtils.random(-3, 1);
        if (wallIndex >= 0) {
            this.addActor(wallTiles.get(wallIndex));
            wallTiles.get(wallIndex).setPosition(MathUtils.randomBoolean() ? 0 : 16, 52);
        }
        // Six values from -2 to 3 give a ground piece 4 chances in 6, that is 2/3, with each
        // variant at 1/6, placed at (0, 32).
        int groundIndex = com.badlogic.gdx.math.MathUtils.random(-2, 3);
        if (groundIndex >= 0) {
            this.addActor(groundTiles.get(groundIndex));
            groundTiles.get(groundIndex).setPosition(0, 32);
        }
    }

    @Override
    public void clearSegment() {
        for (Image actor : groundTiles) {
            actor.remove();
        }

        for (Image actor : wallTiles) {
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
