/*
 * Pooled one-shot explosion: ten frames of 0.05 s play for 0.5 s, and the child actor is offset by
 * half the frame size so the group's position is the centre of the explosion.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.stage.GameStage;

public class DamageParticle extends PixelPerfectGroup {

    private final Pool<DamageParticle> pool;
    private final AnimationDrawable drawable;
    private final AnimatedActor actor;
    private final GameStage gameStage;

    public DamageParticle(final GameStage gameStage, final Pool<DamageParticle> pool) {
        super();
        this.gameStage = gameStage;
        this.pool = pool;

        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 1; i <= 10; i++) {
            frames.add(gameStage.getGame().getAssetManager().get("gfx/explosion.atlas", TextureAtlas.class)
                    .findRegion("a", i));
        }
        Animation<TextureRegion> anim = new Animation<TextureRegion>(0.05f, frames, Animation.PlayMode.NORMAL);
        drawable = new AnimationDrawable(anim);
        actor = new AnimatedActor(drawable);
        actor.setPosition(-drawable.getMinWidth()/2f, -drawable.getMinHeight()/2f);
        addActor(actor);
        setSize(drawable.getMinWidth(), drawable.getMinHeight());
    }

    @Override
    public void act(float delta) {
        // Checked before advancing, so once time passes the end, the particle leaves the stage and
        // is rewound before it returns to the pool; a reused particle starts from frame 1 and must
        // be re-added to be drawn.
        if (drawable.anim.isAnimationFinished(drawable.stateTime)) {
            remove();
            drawable.reset();
            pool.free(this);
        } else {
            super.act(delta);
        }
    }
}
