/*
 * A skinned button holding one centered image, tinted by default with the skin's
 * "topguibuttoncolor", plus a red dot badge that stays hidden until setRedDotVisible(true).
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ImageButtonWithBackground extends Button {

    private final Image content;
    private final Image redDot;

    public ImageButtonWithBackground(TextureAtlas.AtlasRegion contentRegion, Skin skin, boolean tint, int pad) {
        super(skin);

        content = new Image(contentRegion);
        if (tint) {
            content.setColor(skin.getColor("topguibuttoncolor"));
        }

        // Padding runs top, left, bottom, right, so every side but the bottom gets one extra unit.
        add(content).size(contentRegion.getRegionWidth(), contentRegion.getRegionHeight()).pad(pad + 1, pad + 1, pad, pad + 1).center().expandX();

        redDot = new Image(skin.getDrawable("red-dot"));
        redDot.setVisible(false);
        // Added outside the table cells, so layout must place the dot itself.
        addActor(redDot);
    }

    public ImageButtonWithBackground(TextureAtlas.AtlasRegion contentRegion, Skin skin) {
        this(contentRegion, skin, true, 0);
    }

    @Override
    public void layout() {
        super.layout();

        // Runs after super.layout so the height is final, putting the dot at the top-left corner.
        redDot.setPosition(-1, getHeight() - 3);
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisible(visible);
    }
}
