/*
 * Sparkle actor that plays a five-frame star animation once, at 0.1 s per frame. It then hides,
 * waits a random 0.4 to 1.5 s, and reappears at a random spot in the box from basePosition to
 * basePosition plus offset. act detects the finished animation and schedules the shared
 * resetAction, which moves the star, restarts the animation and restores full alpha.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.ui.AnimatedActor;
import com.dalderel.endlessknight.ui.AnimationActor;

public class FloatingStar extends AnimatedActor {
	private Vector2 offset = new Vector2();
	private Vector2 basePosition = new Vector2();
	private final Animation<TextureRegion> starAnimation;

	private final AnimationActor starActor;
	private float delay;

	// moves the star to a new random spot and shows it again
	private final Action resetAction = new Action() {
		@Override
		public boolean act(float delta) {
			setPosition(basePosition.x
					+ MathUtils.random(0, offset.x), basePosition.y
					+ MathUtils.random(0, offset.y));
			starActor.stateTime = 0;
			setColor(1, 1, 1, 1);

			return true; // action is done
		}
	};

	public void setOffset(float xOffset, float yOffset) {
		offset.set(xOffset, yOffset);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (starAnimation.isAnimationFinished(starActor.stateTime)
				&& getColor().a != 0) {
			setColor(1, 1, 1, 0);
			delay = MathUtils.random(0.4f, 1.5f);
			// The same Action instance is reused in every cycle, so its state is reset before it
			// is queued again.
			resetAction.reset();
			addAction(Actions.sequence(Actions.delay(delay), resetAction));
		}
	}

	/**
	 * Uses the offset set so far; with a zero offset the star sits exactly on the base point.
	 */
	public void setBasePosition(float x, float y) {
		this.basePosition.set(x, y);
		setPosition(basePosition.x
				+ MathUtils.random(0, offset.x), basePosition.y
				+ MathUtils.random(0, offset.y));
	}

	public FloatingStar(GameContext game) {
		super(null);
		Array<TextureRegion> frames =
				new Array<>();
		// hard coded graphic
		for (int i = 1; i <= 5; i++) {

			frames.add(game
					.getAssets()
					.get("gfx/stage.atlas", TextureAtlas.class)
					.findRegion("button_star_anim",
							i));
		}
		starAnimation = new Animation<>(0.1f, frames,
				Animation.PlayMode.NORMAL);

		starActor = new AnimationActor(starAnimation);
		setContent(starActor);

		// Sized from the first frame of the animation.
		setSize(starAnimation.getKeyFrame(0).getRegionWidth(),
				starAnimation.getKeyFrame(0).getRegionHeight());

		delay = 0;
		// offset and basePosition are still zero here, so the star starts at the origin until
		// setBasePosition moves it.
		setPosition(basePosition.x
				+ MathUtils.random(0, offset.x), basePosition.y
				+ MathUtils.random(0, offset.y));
	}
}
