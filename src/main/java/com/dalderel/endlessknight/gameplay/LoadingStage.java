/*
 * Shows a loading screen: a looping walk animation and a logo, both re-centered every frame, plus
 * a bar one unit high along the bottom edge whose width follows load progress. All images come
 * from the loading stage atlas, which must already be loaded when this is constructed.
 */
package com.dalderel.endlessknight.gameplay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.ui.AnimationActor;
import com.dalderel.endlessknight.ui.PixelSnapAnimatedActor;

public class LoadingStage extends Stage {
	private final Image progressBar;

	public LoadingStage (GameContext g, Viewport v, SpriteBatch batch) {
		super(v, batch);

		final Array loadingAnimation = new Array<>();
		// Frames "walk" 1 to 6 at 0.1 s each loop every 0.6 s.
		for (int i = 1; i <= 6; i++) {
			loadingAnimation.add(g.getAssets()
				.get("gfx/loading_stage.atlas", TextureAtlas.class)
				.findRegion("walk", i));
		}
		final Animation animation = new Animation<>(0.1f, loadingAnimation, Animation.PlayMode.LOOP);

		final AnimationActor sprite = new AnimationActor(animation);
		addActor(new PixelSnapAnimatedActor(sprite) {
			@Override
			public void act (float delta) {
				// Recomputed every frame from getWidth() and getHeight(), so the actors follow any change in
				// those values.
				setPosition(LoadingStage.this.getWidth() / 2, LoadingStage.this.getHeight() * 0.4f, Align.center);
				super.act(delta);
			}
		});

		addActor(new Image(g.getAssets().get("gfx/loading_stage.atlas", TextureAtlas.class).findRegion("logo")) {
			@Override
			public void act (float delta) {
				// The logo is centered horizontally at 70% of the height, above the walker at 40%.
				setPosition(LoadingStage.this.getWidth() / 2f, LoadingStage.this.getHeight() * 0.7f, Align.center);
				super.act(delta);
			}
		});

		progressBar =
			new Image(g.getAssets().get("gfx/loading_stage.atlas", TextureAtlas.class).findRegion("white-box")) {
				@Override
				public void act (float delta) {
					// Pinned to the bottom-left corner every frame; only its width changes.
					progressBar.setPosition(0, 0);
					super.act(delta);
				}
			};
		// One unit high; its width keeps the region's size until setProgress sets it.
		progressBar.setHeight(1);
		addActor(progressBar);
	}

	public void setProgress (float pct) {
		// Width scales with pct: 0.5 gives half of getWidth(), 0 hides the bar.
		progressBar.setWidth(getWidth() * pct);
	}
}
