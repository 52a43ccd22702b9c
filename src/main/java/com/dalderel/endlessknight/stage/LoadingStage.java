/*
 * Shows the loading screen: a looping knight walk animation centred at 40% of the stage height,
 * the logo centred at 70%, and a 1-unit-tall bar along the bottom edge. The loader calls
 * `setLoaderBarWidth` with its progress to grow the bar. Each actor re-applies its position in
 * `act`, so the layout follows the stage size after a resize. Only `gfx/knight.atlas` is used, and
 * it must already be loaded when the stage is constructed.
 */
package com.dalderel.endlessknight.stage;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.actor.AnimationDrawable;
import com.dalderel.endlessknight.actor.PixelPerfectAnimatedActor;

public class LoadingStage extends Stage {
    private final Image loaderBar;

    public LoadingStage(final Game game, Viewport viewport, SpriteBatch batch) {
        super(viewport, batch);

        Array<TextureAtlas.AtlasRegion> animationFrames = new Array<TextureAtlas.AtlasRegion>();
        // Frames "walk" 1 to 6 at 0.1 s each make a 0.6 s loop.
        for (int i = 1; i <= 6; i++) {
            animationFrames.add(game.getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("walk", i));
        }
        Animation<TextureRegion> knightAnimation = new Animation<TextureRegion>(0.1f, animationFrames, Animation.PlayMode.LOOP);
        AnimationDrawable knightAnimationDrawable = new AnimationDrawable(knightAnimation);
        this.addActor(new PixelPerfectAnimatedActor(knightAnimationDrawable) {
            @Override
            public void act(float delta) {
                // With `Align.center`, the point is the actor's centre, so the knight stays
                // horizontally centred whatever its frame width.
                super.setPosition(LoadingStage.this.getWidth() / 2, LoadingStage.this.getHeight() * 0.4f, Align.center);
                super.act(delta);
            }
        });
        this.addActor(new Image(game.getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("logo")) {
            @Override
            public void act(float delta) {
                super.setPosition(LoadingStage.this.getWidth() / 2, LoadingStage.this.getHeight() * 0.7f, Align.center);
                super.act(delta);
            }
        });
        this.loaderBar = new Image(game.getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("white-box")) {
            @Override
            public void act(float delta) {
                // Pins the bar to the bottom-left corner every frame. Its width changes only
                // through `setLoaderBarWidth`.
                LoadingStage.this.loaderBar.setPosition(0, 0);
                super.act(delta);
            }
        };
        this.loaderBar.setHeight(1);
        this.addActor(this.loaderBar);
    }

    /**
     * `progress` is a fraction of the stage width. For example, 0.5 on a 200-unit-wide stage gives
     * a 100-unit bar. The width is not recomputed on resize until the next call.
     */
    public void setLoaderBarWidth(float progress) {
        this.loaderBar.setWidth(this.getWidth() * progress);
    }
}
