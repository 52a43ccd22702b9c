/*
 * Draws an AnimatedActor at whole-pixel coordinates. The position is rounded only for the duration
 * of draw, then the exact float position is restored so movement keeps its fractional progress.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * AnimatedActor that is drawn at rounded coordinates.
 */
public class PixelPerfectAnimatedActor extends AnimatedActor {

    public PixelPerfectAnimatedActor(AnimationDrawable drawable) {
        super(drawable);
    }

    /**
     * Reused every frame to hold the unrounded position.
     */
    private Vector2 prePixelPerfectPosition = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        prePixelPerfectPosition.set(getX(), getY());
        setPosition(MathUtils.round(getX()), MathUtils.round(getY()));
        super.draw(batch, parentAlpha);
        setPosition(prePixelPerfectPosition.x, prePixelPerfectPosition.y);
    }

}
