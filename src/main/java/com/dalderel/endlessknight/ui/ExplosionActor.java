/*
 * A pooled explosion that plays ten atlas frames once, 0.05 s each, then removes itself, rewinds
 * its animation and returns to the pool, so the same instance can be shown again.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.gameplay.GameStage;

public class ExplosionActor extends PixelSnapGroup {
	
	private final AnimationActor animation;
	private final AnimatedActor animationActor;
	private final Pool<ExplosionActor> pool;

	public ExplosionActor(final GameStage game, final Pool<ExplosionActor> pool) {
		this.pool = pool;

		Array explosionFrames = new Array<TextureRegion>();

		for (int i = 1; i <= 10; i++) {
			explosionFrames.add(game.getGame().getAssets().get("gfx/explosion.atlas", TextureAtlas.class).findRegion("a", i));
		}

		Animation explosionAnim = new Animation<TextureRegion>(0.05F, explosionFrames, Animation.PlayMode.NORMAL);
		animation = new AnimationActor(explosionAnim);
		animationActor = new AnimatedActor(animation);
		// Shifting the child back by half the frame size centres the explosion on this group's
		// position.
		animationActor.setPosition(-(animation.getMinWidth() / 2), -(animation.getMinHeight() / 2));
		addActor(animationActor);
		setSize((animation.getMinWidth()), (animation.getMinHeight()));
	}
	
	@Override
	public void act(float f) {
		// Checked before acting, so a finished explosion does no further work in the frame it is
		// recycled.
		if (animation.animation.isAnimationFinished(animation.stateTime)) {
			remove();
			animation.reset();
			pool.free(this);
		} else {
			super.act(f);
		}
	}
}
