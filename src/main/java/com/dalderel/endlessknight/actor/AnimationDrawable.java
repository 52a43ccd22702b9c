/*
 * Drawable with its own clock over an Animation: owners call act to advance it, playing set to
 * false freezes it, and draw shows the frame for the elapsed time.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimationDrawable extends BaseDrawable {
    public final Animation<TextureRegion> anim;
    public float stateTime = 0;
    public boolean playing = true;

    public AnimationDrawable(Animation<TextureRegion> anim) {
        super();
        this.anim = anim;
        setMinWidth(anim.getKeyFrame(0.001f, anim.getPlayMode() == Animation.PlayMode.LOOP).getRegionWidth());
        setMinHeight(anim.getKeyFrame(0.001f, anim.getPlayMode() == Animation.PlayMode.LOOP).getRegionHeight());
    }

    public void act(float delta) {
        if (playing) {
            stateTime += delta;
        }

    }

    public void reset() {
        stateTime = 0f;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        batch.draw(anim.getKeyFrame(stateTime), x, y, width, height);
    }

    public void setKeyframe(int index) {
        // The small offset keeps the time inside the wanted frame; for example, index 3 at 0.05 s
        // per frame gives 0.1501 instead of landing on the boundary.
        stateTime = (index * anim.getFrameDuration()) + 0.0001f;
    }
}
