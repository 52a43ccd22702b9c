/*
 * A Label that snaps to the nearest pixel only while drawing, then restores its exact position.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Label that rounds its coordinates. Does not render at fractional coordinates.
 */
public class PixelPerfectLabel extends Label {
    private Vector2 prePixelPerfectPosition = new Vector2();

    public PixelPerfectLabel(Skin skin, String font) {
        // Starts with empty text; font names a label style in the given skin.
        super("", skin, font);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        prePixelPerfectPosition.set(getX(), getY());
        setPosition(MathUtils.round(getX()), MathUtils.round(getY()));
        super.draw(batch, parentAlpha);
        setPosition(prePixelPerfectPosition.x, prePixelPerfectPosition.y);
    }
}
