/*
 * Plays an eight-frame explosion animation once, then removes itself from its parent. placeAt
 * moves it and restarts the animation, and act checks each frame whether the last frame has
 * passed.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;

public class ExplosionEffect extends PixelSnapGroup {
	
	private final Animation<TextureRegion> explosionAnimation;
	private final AnimationActor animationTime;
	private final PixelSnapAnimatedActor explosionActor;

	public ExplosionEffect(GameStage game) {
		Array<TextureRegion> frames = new Array<TextureRegion>();
		for (int i = 1; i <= 8; i++) {
			frames.add(game.getGame().getAssets().get("gfx/effects.atlas", TextureAtlas.class).findRegion("enemy_explosion/e", i));
		}
		// At 0.075 s per frame, the 8 frames play once in 0.6 s.
		explosionAnimation = new Animation<TextureRegion>(0.075f, frames, Animation.PlayMode.NORMAL);
		animationTime = new AnimationActor(explosionAnimation);
		explosionActor = new PixelSnapAnimatedActor(animationTime);
		// The offset is half of the 96x96 size set below, so the group's position marks the middle
		// of that area.
		explosionActor.setPosition(-48, -48);
		addActor(explosionActor);
		setSize(96, 96);
	}
	
	@Override
	public void act(float delta) {
		// Keep the explosion drawn above its siblings
		setZIndex(getParent().getChildren().size);
		super.act(delta);
		// super.act runs first so the state time has been advanced before the check. In NORMAL
		// mode this becomes true once about 0.6 s have passed.
		if (explosionAnimation.isAnimationFinished(animationTime.stateTime)) {
			remove();
		}
	}

	public void placeAt(float dx, float dy) {
		// Raises the effect 16 pixels above the given point and starts the animation from its
		// first frame.
		setPosition(dx, dy + 16);
		animationTime.restart();
	}
}
