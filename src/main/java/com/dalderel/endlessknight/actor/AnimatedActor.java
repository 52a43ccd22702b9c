/*
 * Image that plays an AnimationDrawable: act advances the drawable's clock before running actions,
 * so the animation runs only while the actor is acted.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimatedActor extends Image {
    private AnimationDrawable drawable;

    public AnimatedActor(AnimationDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public void setDrawable(AnimationDrawable drawable) {
        super.setDrawable(drawable);
        this.drawable = drawable;
    }

    @Override
    public void act(float delta) {
        drawable.act(delta);
        super.act(delta);
    }
}
