/*
 * Shows a position marker as two arrows, each bobbing by one pixel on an endless 1.6-second loop.
 * setIndicatorPosition shows only the arrow that matches the facing and moves the whole group, so
 * the bobbing runs on in local coordinates.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalderel.endlessknight.gameplay.GameStage;

public class PositionIndicator extends Group {
    private final AtlasSprite downArrow;
    private final AtlasSprite upArrow;

    public PositionIndicator(GameStage game) {
        downArrow = new AtlasSprite(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("current_position_down"));
        addActor(downArrow);
        downArrow.setPosition(-5, 0);
        downArrow.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(-5, 1, 0.8f),
                Actions.moveTo(-5, 0, 0.8f)
        )));

        upArrow = new AtlasSprite(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("current_position_up"));
        addActor(upArrow);
        upArrow.setPosition(-5, -5);
        upArrow.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(-5, -5, 0.8f),
                Actions.moveTo(-5, -4, 0.8f)
        )));
    }

    public void setIndicatorPosition(int position, int offset, boolean facingRight) {
        // Facing right shows the up arrow; otherwise the down arrow is shown. position becomes the
        // group's x and offset its y.
        downArrow.setVisible(!facingRight);
        upArrow.setVisible(facingRight);
        setPosition(position, offset);
    }
}
