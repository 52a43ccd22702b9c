/*
 * Draws a small health bar as a group of two sprites from the stage atlas: a stretchable border
 * and a fill strip inset one pixel inside it. Callers only use setHealthRatio, which sizes the
 * fill against the border's current width.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.dalderel.endlessknight.gameplay.GameStage;

public class HealthBar extends Group {

    private final AtlasSprite border;
    private final AtlasSprite bar;

    public HealthBar(GameStage parent) {
        // The 1-pixel nine-patch margins keep the border's edges one pixel thick when it is
        // stretched to 72x4.
        NinePatch patch = new NinePatch(parent.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-border"), 1, 1, 1, 1);
        NinePatchDrawable patchRegion = new NinePatchDrawable(patch);
        border = new AtlasSprite(patchRegion);
        border.setSize(72, 4);
        addActor(border);

        bar = new AtlasSprite(parent.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-bar"));
        // Offsetting by (1,1) puts the fill inside the 1-pixel border.
        bar.setPosition(1, 1);
        bar.setSize(68, 2);
        addActor(bar);

        setSize(70, 4);
    }

    public void setHealthRatio(double ratio) {
        // The fill spans the border's inner width: (72 - 2) * 0.5 gives 35 for half health. The
        // ratio is not clamped, so callers pass 0 to 1.
        bar.setWidth((float) ((border.getWidth() - 2) * ratio));
    }
}
