/*
 * Plays a one-shot 15-frame effect at a point and then takes itself out of the scene. placeAndPlay
 * sets the position and restarts the animation. Each act moves the group above its siblings,
 * advances the frames, and removes the group once the last frame has played. The group must
 * already have a parent before act runs, because act reads getParent().
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;

public class HopOnMountEffect extends PixelSnapGroup {

    private final AnimationActor player;
    private final PixelSnapAnimatedActor hopActor;
    private final Animation<TextureRegion> hopAnimation;

    public HopOnMountEffect(GameStage game) {
        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 1; i <= 15; i++)
            frames.add(game.getGame().getAssets().get("gfx/effects.atlas", TextureAtlas.class).findRegion("hop_on_mount_animation/a", i));
        // Each frame lasts 0.075 s, so 15 frames play for 1.125 s before isAnimationFinished turns
        // true.
        hopAnimation = new Animation<TextureRegion>(0.75f / 10f, frames, Animation.PlayMode.NORMAL);
        player = new AnimationActor(hopAnimation);
        hopActor = new PixelSnapAnimatedActor(player);
        // Shifting by half of the group's 96-unit size makes the group's position the centre of
        // the effect.
        hopActor.setPosition(-48, -48);
        addActor(hopActor);
        setSize(96, 96);
    }

    @Override
    public void act(float dt) {
        // Moving to the end of the parent's child list draws the effect over everything added
        // after it.
        setZIndex(getParent().getChildren().size);
        super.act(dt);
        if (hopAnimation.isAnimationFinished(player.stateTime)) {
            remove();
        }
    }

    public void placeAndPlay(float x, float y) {
        // The effect is raised 16 units above the given point. Restarting the animation resets
        // stateTime, so one instance can be replayed after it has removed itself.
        setPosition(x, y + 16);
        player.restart();
    }
}
