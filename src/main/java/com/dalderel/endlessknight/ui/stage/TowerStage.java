/*
 * Tower scenery keeps a permanent ground image, added in the constructor, behind at most one of
 * four window images per segment. spawnSegment removes any window through clearSegment, then rolls
 * for a new one at x 10.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.gameplay.GameStage;

public class TowerStage extends Scenery {
    private final com.badlogic.gdx.utils.Array<Image> windows = new com.badlogic.gdx.utils.Array();

    public TowerStage(GameStage gameStage) {
        super(gameStage);

        this.addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/ground")));

        windows.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/window", 1)));
        windows.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/window", 2)));
        windows.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/window", 3)));
        windows.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/window", 4)));
    }

    @Override
    public void spawnSegment() {
        clearSegment();

        // Windows 0 and 2 get a higher, narrower height range than the others
        int windowIndex = com.badlogic.gdx.math.MathUtils.random(-3, 3);
        if (windowIndex >= 0) {
            this.addActor(windows.get(windowIndex));
            // Windows 0 and 2 land at y 51 or 55; windows 1 and 3 at y 43, 47, 51 or 55, in steps
            // of 4.
            windows.get(windowIndex).setPosition(10, windowIndex == 0 || windowIndex == 2 ? 51 + com.badlogic.gdx.math.MathUtils.random(0, 1) * 4 : 43 + com.badlogic.gdx.math.MathUtils.random(0, 3) * 4);
        }
    }

    @Override
    public void clearSegment() {
        // All four are removed whether shown or not; removing an unattached actor has no effect.
        for (Image actor : windows) {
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
