/*
 * A pooled heart that drifts up 8 to 15 units while fading over half a second, then detaches and
 * returns to its pool.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.stage.GameStage;

public class HeartParticle extends PixelPerfectImage {
    private final GameStage gameStage;
    private final Pool<HeartParticle> pool;

    private final Action backToPoolAction;

    public HeartParticle(GameStage gameStage, final Pool<HeartParticle> pool) {
        super(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("heart"));
        this.gameStage = gameStage;
        this.pool = pool;
        // The heart is removed before it is freed, so the pool never hands out one that is still
        // attached.
        this.backToPoolAction = new Action() {
            @Override
            public boolean act (float delta) {
                HeartParticle.this.remove();
                pool.free(HeartParticle.this);
                return true;
            }
        };
    }

    public void animate() {
        // Restores the alpha that the previous fadeOut left at zero.
        setColor(Color.WHITE);
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(MathUtils.random(-4, 4), MathUtils.random(8, 15), 0.5f), Actions.fadeOut(0.5f)), backToPoolAction));
    }
}
