/*
 * Draws its children from a whole-pixel origin. The position is floored only for draw and restored
 * afterwards, so fractional scrolling still accumulates.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group that rounds its coordinates by using floor.
 */
public class PixelPerfectGroup extends Group {
    private Vector2 prePixelPerfectPosition = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        prePixelPerfectPosition.set(getX(), getY());
        // Uses floor rather than round, so -0.5 snaps to -1 and 3.9 snaps to 3.
        setPosition((int) Math.floor(getX()), (int) Math.floor(getY()));
        super.draw(batch, parentAlpha);
        setPosition(prePixelPerfectPosition.x, prePixelPerfectPosition.y);
    }
}
