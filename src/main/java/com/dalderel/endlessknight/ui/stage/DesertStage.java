/*
 * Desert scenery is rebuilt from scratch on every spawnSegment. The three image lists are shuffled
 * and all children are cleared. Then the six ground rows, the optional close and far decorations,
 * and the top image are added back in that order. Shuffling makes index 0 of each list a random
 * pick, and later children draw on top. clearSegment stays the base no-op because clearChildren
 * already empties the group.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class DesertStage extends Scenery {

    private com.badlogic.gdx.utils.Array<Image> groundTiles = new com.badlogic.gdx.utils.Array();
    private com.badlogic.gdx.utils.Array<Image> closeMods = new com.badlogic.gdx.utils.Array();
    private com.badlogic.gdx.utils.Array<Image> farMods = new com.badlogic.gdx.utils.Array();
    private final Image topImage;

    public DesertStage(GameStage gameStage) {
        super(gameStage);

        // Ground regions 1 to 6 fill exactly the six rows placed in spawnSegment; with fewer than
        // six entries, its get calls would throw.
        for (int i = 1; i <= 6; i++) {
            groundTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("desert/ground", i)));
        }

        for (int i = 1; i <= 5; i++) {
            closeMods.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("desert/ground-mod-close", i)));
        }

        for (int i = 1; i <= 3; i++) {
            farMods.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("desert/ground-mod-far", i)));
        }

        this.topImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("desert/top"));
    }

    @Override
    public void spawnSegment() {
        this.groundTiles.shuffle();
        this.closeMods.shuffle();
        this.farMods.shuffle();
        this.clearChildren();

        // Ground rows stacked 16 units apart
        groundTiles.get(0).setPosition(0, -30);
        this.addActor(groundTiles.get(0));
        groundTiles.get(1).setPosition(0, -14);
        this.addActor(groundTiles.get(1));
        groundTiles.get(2).setPosition(0, 2);
        this.addActor(groundTiles.get(2));
        groundTiles.get(3).setPosition(0, 18);
        this.addActor(groundTiles.get(3));
        groundTiles.get(4).setPosition(0, 34);
        this.addActor(groundTiles.get(4));
        groundTiles.get(5).setPosition(0, 50);
        this.addActor(groundTiles.get(5));


        // Each decoration is added independently with probability 0.4, so both appear in 16
        // percent of segments.
        if (MathUtils.randomBoolean(.4f)) {
            closeMods.get(0).setPosition(0, 34);
            this.addActor(closeMods.get(0));
        }

        if (MathUtils.randomBoolean(.4f)) {
            farMods.get(0).setPosition(0, 47);
            this.addActor(farMods.get(0));
        }

        // Added last, the top image at y 42 is drawn over the rows and any decorations.
        topImage.setPosition(0, 42);
        this.addActor(topImage);
    }

    @Override
    public int getOffsetX() {
        return 16;
    }

    @Override
    public int getSpacing() {
        return 20;
    }
}
