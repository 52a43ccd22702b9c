/*
 * A floating damage number that hops up, falls and returns itself to its pool. setPool must be
 * called before playAnimation because the final action frees through that pool.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class DamageText extends WrapLabel implements Pool.Poolable {

	private Pool<DamageText> pool;

	private final Action freeAction;

	private boolean critical = false;

	public DamageText(Skin skin) {
		super(skin, "damage");

		setWidth(200);
		// centered
		setAlignment(Align.center);

		freeAction = new Action() {

			@Override
			public boolean act(float delta) {

				pool.free(DamageText.this);

				return true;
			}

		};

	}

	@Override
	public void act(float delta) {

		if (critical) {
			// Critical hits move past the last child index every frame, so they stay drawn above
			// damage texts added later.
			setZIndex(getParent().getChildren().size + 1);
		}

		super.act(delta);
	}

	public void playAnimation(boolean critical) {

		this.critical = critical;

		final float xTo = MathUtils.random(-15, 15);
		final float yTo = 16f;
		final float time = (critical ? 0.7f : 0.4f);

		// Rises 16 px over half the duration, then falls 25 px over the full duration (0.7 s for
		// critical hits, 0.4 s otherwise), drifting a random -15 to 15 px sideways; it is removed
		// before being freed.
		addAction(Actions.sequence(
				Actions.moveBy(xTo * 0.3f, yTo, time/2, Interpolation.circleOut),
				Actions.moveBy(xTo * 0.7f, -25f, time, Interpolation.circleIn),
				Actions.removeActor(),
				freeAction));
	}

	public void setPool(Pool<DamageText> pool) {
		this.pool = pool;
	}

	@Override
	public void reset() {
		clearActions();
		clearListeners();
	}
}
