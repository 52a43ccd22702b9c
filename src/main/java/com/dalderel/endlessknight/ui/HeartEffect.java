/*
 * A pooled heart sprite from the stage atlas. play drifts it up by a random offset while it fades
 * out over half a second. A finishing action then detaches it and returns it to the pool it was
 * built with.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.gameplay.GameStage;

public class HeartEffect extends AtlasSprite {

    private final Action onFinished;

    public HeartEffect(final GameStage game, final Pool<HeartEffect> pool) {
        super(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("heart"));

        // Built once per instance and reused by every play; returning true ends the sequence it
        // closes.
        onFinished = new Action() {
            @Override
            public boolean act(float delta) {
                HeartEffect.this.remove();
                pool.free(HeartEffect.this);

                return true;
            }
        };
    }

    public void play() {
        // Alpha goes back to opaque because a reused instance ends its previous play faded to
        // zero; position is not reset, so the caller places it first.
        setColor(1,1,1,1);
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(MathUtils.random(-4, 4), MathUtils.random(8, 15), 0.5f), Actions.fadeOut(0.5f)), onFinished));
    }
}
