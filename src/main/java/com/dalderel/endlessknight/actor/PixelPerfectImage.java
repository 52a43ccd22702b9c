/*
 * An Image that draws at the nearest whole pixel. draw stores the exact position, snaps it with
 * MathUtils.round, draws, then puts the stored position back. This way actions and movement keep
 * their fractional values and only the rendering is snapped.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PixelPerfectImage extends Image {
    /**
     * Reused between frames, so draw creates no new vector.
     */
    private Vector2 prePixelPerfectPosition = new Vector2();

    public PixelPerfectImage() {
    }

    public PixelPerfectImage(TextureAtlas.AtlasRegion atlasRegion) {
        super(atlasRegion);
    }

    public PixelPerfectImage(Drawable texture) {
        super(texture);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        prePixelPerfectPosition.set(getX(), getY());
        setPosition(MathUtils.round(getX()), MathUtils.round(getY()));
        super.draw(batch, parentAlpha);
        setPosition(prePixelPerfectPosition.x, prePixelPerfectPosition.y);
    }
}
