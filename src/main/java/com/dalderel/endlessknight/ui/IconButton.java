/*
 * A skinned button built around an atlas icon. setText can add a centred text label to the icon's
 * left, and a red-dot badge is pinned near the top-left corner. Every constructor ends in the
 * eight-argument one, which puts the icon in a table cell and adds the badge as a loose actor.
 * layout positions that badge after each table pass. setText rebuilds the cells in label-then-icon
 * order.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.gameplay.GameStage;

public class IconButton extends Button {
    private final Image icon;
    private final Image badge;
    private Label label;

    /**
     * Padding arguments run top, left, bottom, right, matching the order of Cell.pad.
     */
    public IconButton(final TextureAtlas.AtlasRegion iconRegion, final Skin skin, final boolean tint, final int pT, final int pL, final int pB, final int pR) {
        this(iconRegion, skin, "default", tint, pT, pL, pB, pR);
    }

    public void setText(final String text, final GameStage game) {
        label = new Label(text, game.getGame().getSkin(), "silkscreen");
        label.setAlignment(Align.center);
        label.setColor(1,1,1,0.8f);

        //Clear out the existing cells
        clearChildren();

        // The label cell takes the spare width so the icon is pushed to the right edge.
        add(label).padRight(2).padLeft(1).fillX().expandX();
        add(icon).right();

        // clearChildren also dropped the badge, so it has to be added back here or it would
        // vanish.
        addActor(badge);
    }

    @Override
    public void layout() {
        // The badge is not in a cell, so the table pass does not move it; it is placed afterwards,
        // once the final height is known, at the left edge 4 units below the top.
        super.layout();

        badge.setPosition(0,getHeight() - 4);
    }

    public IconButton(final TextureAtlas.AtlasRegion iconRegion, final Skin skin) {
        // Defaults are the default style, a skin-tinted icon, and one unit of padding on every
        // side but the bottom.
        this(iconRegion, skin, "default", true,1,1,0,1);
    }

    public IconButton(final TextureAtlas.AtlasRegion iconRegion, final Skin skin, final String style) {
        this(iconRegion, skin, style, true,1,1,0,1);
    }

    public IconButton(final TextureAtlas.AtlasRegion iconRegion, final Skin skin, final String style, final boolean tint, final int pT, final int pL, final int pB, final int pR) {
        super(skin, style);

        icon = new Image(iconRegion);

        if (tint) {
            // With tint false the icon keeps its atlas colours.
            icon.setColor(skin.getColor("topguibuttoncolor"));
        }

        add(icon).size(iconRegion.getRegionWidth(), iconRegion.getRegionHeight()).pad(pT,pL,pB,pR).center().expandX();

        badge = new Image(skin.getDrawable("red-dot"));
        badge.setVisible(false);
        addActor(badge);
    }


    public boolean isBadgeVisible() {
        return badge.isVisible();
    }

    public void setIconColor(float r, float g, float b, float a) {
        icon.setColor(r,g,b,a);
    }

    public void setBadgeVisible(boolean badgeVisible) {
        badge.setVisible(badgeVisible);
    }
}
