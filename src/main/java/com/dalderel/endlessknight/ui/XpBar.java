/*
 * A horizontal XP bar whose fill image is stretched to a fraction of the background's inner width.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.Game;

public class XpBar extends Table {

	private float progress = 0f;
	private final Image barImage;

	public XpBar(Game context) {

		super(context.getSkin());
		setBackground("default-slider");
		barImage = new Image(context.getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("xp-bar"));
		// bottom-left alignment
		barImage.setPosition(2, 2, Align.bottomLeft);
		addActor(barImage);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		layout();
	}

	@Override
	public void layout() {
		super.layout();

		this.barImage.setHeight(getHeight() - 4);
		// The fill sits 2 px inside each edge. Width 100 at progress 0.333 gives ceil(96 × 0.333)
		// = ceil(31.97) = 32 px, and the max keeps a negative progress from giving a negative
		// width.
		this.barImage.setWidth(Math.max(0, (float)Math.ceil((getWidth() -4 ) * progress)));
	}

}
