/*
 * Forest scenery keeps one permanent ground image. On every spawnSegment it scatters a shuffled
 * set of background pieces across the segment, removing the previous set in the same method rather
 * than through clearSegment.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class ForestStage extends Scenery {
    private final com.badlogic.gdx.utils.Array<Image> bgTiles = new com.badlogic.gdx.utils.Array();

    public ForestStage(GameStage gameStage) {
        super(gameStage);

        this.addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("forest/ground")));

        // Each of the five regions is wrapped in three separate Image actors, 15 in total, because
        // one actor can sit in a group only once.
        for (int i = 1; i <= 5; i++) {
            bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("forest/bg_mod", i)));
            bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("forest/bg_mod", i)));
            bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("forest/bg_mod", i)));
        }
    }

    @Override
    public void spawnSegment() {
        for (Image actor : bgTiles) {
            actor.remove();
        }
        bgTiles.shuffle();

        // Place background pieces left to right at random gaps
        int i = 0;
        // Starting at x 1, steps of 9 place 14 pieces (x 1 to 118) and steps of 13 place 10; the
        // size check also caps placement at 14 of the 15 images.
        for (int x = 1; x < 123; x += com.badlogic.gdx.math.MathUtils.random(9, 13)) {
            if (i < bgTiles.size - 1) {
                this.addActor(bgTiles.get(i));
                bgTiles.get(i).setPosition(x, 26);
                i++;
            } else break;
        }
    }

    @Override
    public int getOffsetX() {
        return 128;
    }

    @Override
    public int getSpacing() {
        return 5;
    }
}
