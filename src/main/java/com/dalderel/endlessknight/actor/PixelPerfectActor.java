package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that is drawn at rounded coordinates.
 * Also prevents X and Y values to be fractional, because by default they are not rounded.
 */
public class PixelPerfectActor extends Actor {
    private Vector2 prePixelPerfectPosition = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        prePixelPerfectPosition.set(getX(), getY());
        setPosition(MathUtils.round(getX()), MathUtils.round(getY()));
        super.draw(batch, parentAlpha);
        setPosition(prePixelPerfectPosition.x, prePixelPerfectPosition.y);
    }

    /**
     * Callers only ever see whole numbers, so draw stores and restores already-rounded
     * coordinates. It does not keep a fractional position.
     */
    @Override
    public float getX() {
        return MathUtils.round(super.getX());
    }

    @Override
    public float getY() {
        return MathUtils.round(super.getY());
    }
}
