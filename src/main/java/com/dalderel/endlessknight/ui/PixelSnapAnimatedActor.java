package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class PixelSnapAnimatedActor extends AnimatedActor {
    private Vector2 originalPosition = new Vector2();

    public PixelSnapAnimatedActor(AnimationActor animation) {
        super(animation);
    }

    /**
     * The position changes only for this draw and is put back after, so movement keeps its
     * fractional part.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        originalPosition.set(getX(), getY());
        setPosition(MathUtils.s(getX()), MathUtils.s(getY()));
        super.draw(batch, parentAlpha);
        setPosition(originalPosition.x, originalPosition.y);
    }
}
