package com.dalderel.endlessknight.dialog;

import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.ui.AnimatedActor;
import com.dalderel.endlessknight.ui.AnimationActor;

/**
 * Animated star shown at a spot derived from basePosition and offset. After its frames play it is
 * hidden, then reset after a delay.
 */
public class FloatingStar extends AnimatedActor {
	private com.badlogic.gdx.math.m offset = new com.badlogic.gdx.math.m();
	private com.badlogic.gdx.math.m basePosition = new com.badlogic.gdx.math.m();
	private final com.badlogic.gdx.graphics.g2d.a_2<com.badlogic.gdx.graphics.g2d.m> starAnimation;

	private final AnimationActor starActor;
	private float delay;

	// moves the star to a new random spot and shows it again
	private final c.a.a.w.a.a_2 resetAction = new c.a.a.w.a.a_2() {
		@Override
		public boolean a(float delta) {
			setPosition(basePosition.l
					+ com.badlogic.gdx.math.g.n(0, offset.l), basePosition.m
					+ com.badlogic.gdx.math.g.n(0, offset.m));
			// Zeroing stateTime replays the frames from the start. The test in act reads this
			// value.
			starActor.stateTime = 0;
			setColor(1, 1, 1, 1);

			return true; // action is done
		}
	};

	/**
	 * Offset is only read when a position is picked, so set it before setBasePosition for it to
	 * take effect at once.
	 */
	public void setOffset(float xOffset, float yOffset) {
		offset.f(xOffset, yOffset);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The color test stops a second reset from being queued while one is still waiting.
		// resetAction restores the color that re-arms it.
		if (starAnimation.g(starActor.stateTime)
				&& getColor().d != 0) {
			setColor(1, 1, 1, 0);
			delay = com.badlogic.gdx.math.g.n(0.4f, 1.5f);
			// The same action instance is queued every cycle, so it is reset before each reuse.
			resetAction.reset();
			addAction(c.a.a.w.a.j.a_2.x(c.a.a.w.a.j.a_2.f(delay), resetAction));
		}
	}

	public void setBasePosition(float x, float y) {
		this.basePosition.f(x, y);
		setPosition(basePosition.l
				+ com.badlogic.gdx.math.g.n(0, offset.l), basePosition.m
				+ com.badlogic.gdx.math.g.n(0, offset.m));
	}

	public FloatingStar(GameContext game) {
		super(null);
		com.badlogic.gdx.utils.a_2<com.badlogic.gdx.graphics.g2d.m> frames =
				new com.badlogic.gdx.utils.a_2<>();
		// hard coded graphic
		for (int i = 1; i <= 5; i++) {

			frames.c(game
					.getAssets()
					.y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class)
					.n("button_star_anim",
							i));
		}
		starAnimation = new com.badlogic.gdx.graphics.g2d.a_2<>(0.1f, frames,
				com.badlogic.gdx.graphics.g2d.a_2.b_2.NORMAL);

		starActor = new AnimationActor(starAnimation);
		setContent(starActor);

		setSize(starAnimation.c(0).c(),
				starAnimation.c(0).b());

		delay = 0;
		setPosition(basePosition.l
				+ com.badlogic.gdx.math.g.n(0, offset.l), basePosition.m
				+ com.badlogic.gdx.math.g.n(0, offset.m));
	}
}
