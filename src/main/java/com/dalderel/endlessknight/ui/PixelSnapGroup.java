/*
 * A group drawn at its floored integer position, with the exact position put back after drawing,
 * so its children render on whole units.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PixelSnapGroup extends Group {

    private Vector2 originalPosition = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        originalPosition.set(getX(), getY());
        // Math.floor rounds toward negative infinity before the cast: -2.3 becomes -3, where a
        // plain (int) cast would give -2.
        setPosition((int) Math.floor(getX()), (int) Math.floor(getY()));
        super.draw(batch, parentAlpha);
        setPosition(originalPosition.x, originalPosition.y);
    }
}
