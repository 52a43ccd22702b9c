/*
 * Plain scenery adds a permanent ground image and a column at (18, 29) in the constructor, and
 * preloads two sets of four decorations. Each spawnSegment resets the segment through
 * clearSegment. It then rolls independently for the column's visibility and for at most one piece
 * from each set. The column stays a child throughout and is only shown or hidden, while the
 * decoration pieces are added and removed.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class PlainStage extends Scenery {
    private final Image column;
    private final com.badlogic.gdx.utils.Array<Image> bgTiles = new com.badlogic.gdx.utils.Array();
    private final com.badlogic.gdx.utils.Array<Image> stTiles = new com.badlogic.gdx.utils.Array();

    public PlainStage(GameStage gameStage) {
        super(gameStage);

        this.addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("ground")));

        bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 169)));
        bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 170)));
        bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 171)));
        bgTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 172)));

        stTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 1)));
        stTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 2)));
        stTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 3)));
        stTiles.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 4)));

        column = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("column", 2));
        this.addActor(column);
        column.setPosition(18, 29);
    }

    @Override
    public void spawnSegment() {
        clearSegment();

        // random(0, 3) has four values, so the column shows in one segment out of four.
        column.setVisible(com.badlogic.gdx.math.MathUtils.random(0, 3) == 0);


        // Each roll spans eight values, -4 to 3, and half are non-negative, so each set adds a
        // piece with probability 1/2 and a given piece with 1/8.
        int bgIndex = com.badlogic.gdx.math.MathUtils.random(-4, 3);
        int stIndex = com.badlogic.gdx.math.MathUtils.random(-4, 3);

        if (bgIndex >= 0) {
            this.addActor(bgTiles.get(bgIndex));
            bgTiles.get(bgIndex).setPosition(-1, 28);
        }

        // Added after the bg piece, the st piece at y 19 draws over it where they overlap; both
        // draw over the column, which was added in the constructor.
        if (stIndex >= 0) {
            this.addActor(stTiles.get(stIndex));
            stTiles.get(stIndex).setPosition(-1, 19);
        }
    }

    @Override
    public void clearSegment() {
        // spawnSegment sets the column's visibility again right after this call, so hiding it here
        // only lasts when clearSegment is called on its own.
        column.setVisible(false);
        for (Image actor : bgTiles) {
            actor.remove();
        }
        for (Image actor : stTiles) {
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
