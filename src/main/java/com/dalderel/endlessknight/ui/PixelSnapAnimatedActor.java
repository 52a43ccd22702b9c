/*
 * Draws an animated actor at its position rounded to whole units while keeping the fractional
 * position for movement. draw snaps the position, draws, and then restores the exact values, so
 * updates in act still add up sub-unit motion.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dalderel.endlessknight.actor.AnimatedActor;
import com.dalderel.endlessknight.actor.AnimationDrawable;

public class PixelSnapAnimatedActor extends AnimatedActor {
    /**
     * Reused on every draw to avoid a new allocation each frame.
     */
    private Vector2 originalPosition = new Vector2();

    public PixelSnapAnimatedActor(AnimationDrawable animation) {
        super(animation);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        originalPosition.set(getX(), getY());
        setPosition(MathUtils.round(getX()), MathUtils.round(getY()));
        super.draw(batch, parentAlpha);
        // Restoring prevents the rounding from feeding back into movement. Otherwise slow motion
        // such as 0.3 units per frame would round away to nothing.
        setPosition(originalPosition.x, originalPosition.y);
    }
}
