/*
 * A pooled icon-and-count cell for a crafting ingredient. setIngredient or setFrom fills it, and
 * refresh redraws the icon and count. animateIn flies the cell out to a scatter point and then to
 * the top-right corner, after which it frees itself to the pool and leaves the stage.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.audio.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.CraftingIngredient;

public class IngredientSlot extends Table {

	private CraftingIngredient ingredient;
	/**
	 * Copied from the ingredient in setIngredient and zeroed in setFrom; the label shows it capped
	 * at 99.
	 */
	public long amount;

	private final Label amountLabel;
	private final Image iconImage;
	private final TextureRegionDrawable icon;

	private final Action pickUpAction;
	private final Action removeAction;
	private final TextureAtlas atlas;

	public IngredientSlot(final GameStage game, final Pool<IngredientSlot> pool) {
		super(game.getGame().getSkin());

		atlas = game.getGame().getAssets().get("gfx/items.atlas", TextureAtlas.class);

		icon = new TextureRegionDrawable();
		iconImage = new Image();
		add(iconImage).size(16).row();
		amountLabel = new Label("", game.getGame().getSkin(), "silkscreen");
		// centered
		amountLabel.setAlignment(Align.center);
		add(amountLabel).width(20);

		// Frees the slot to the pool and detaches it. It ends the animateIn sequence, so a slot is
		// recycled only after its flight.
		removeAction = new Action() {

			@Override
			public boolean act(float delta) {
				pool.free(IngredientSlot.this);
				IngredientSlot.this.remove();
				return true;
			}

		};

		pickUpAction = new Action() {

			@Override
			public boolean act(float delta) {
				game.getGame().getSoundManager().playSound(SoundType.PICK_UP_CRAFTING_ITEM, true, 0.66f);
				return true;
			}

		};
	}

	@Override
	public boolean equals(Object other) {
		// Two slots are equal when both hold an ingredient with the same texture name.
		return (other instanceof IngredientSlot && ingredient != null && ((IngredientSlot)other).ingredient != null && ingredient.textureName.equals(((IngredientSlot)other).ingredient.textureName));
	}

	public void animateIn(int index, GameStage game) {

		setColor(1, 1, 1, 0f);

		float width  = MathUtils.random();
		float height = MathUtils.random();

		// keep the larger value as radius, the smaller one gives the angle
		if (!(height < width)) {
			float temp = height;
			height = width;
			width = temp;
		}

		// height/width lies between 0 and 1, so the angle covers a full turn. Width 0.8 and height
		// 0.2 give 0.5π, which puts the point straight up, 24 px from the centre.
		double degrees = 2f * Math.PI * height / width;

		float x = game.getScreenWidth() * 0.7f + (float)(width * Math.cos(degrees)) * 30f;
		float y = game.getScreenHeight() * 0.6f + (float)(width * Math.sin(degrees)) * 30f;

		// Slots start hidden and appear 0.2 s apart, each playing the pick-up sound as it moves to
		// its scatter point and then to the corner.
		addAction(Actions.sequence(
				Actions.delay(0.5f + index * 0.2f, Actions.fadeIn(0f)),
				pickUpAction,
				Actions.moveTo(x, y, 0.3f, Interpolation.exp5Out),
				Actions.moveTo(game.getScreenWidth() - 20f, game.getScreenHeight() - 20f - getHeight(), 0.3f, Interpolation.exp5In),
				removeAction));

	}

	public CraftingIngredient getIngredient() {
		return ingredient;
	}

	public void setIngredient(CraftingIngredient ingredient, boolean discovered) {

		clearListeners();

		amount = ingredient.amount;
		this.ingredient = ingredient;
		refresh(discovered);
	}

	public void setFrom(IngredientSlot slot) {

		clearListeners();
		ingredient = slot.getIngredient();
		// Shows the other slot's ingredient with a zero count and a hidden label.
		amount = 0;
		refresh(false);
	}

	public void refresh(boolean discovered) {
		icon.setRegion(atlas.findRegion(ingredient.textureName));
		iconImage.setDrawable(icon);
		iconImage.setSize(icon.getRegion().getRegionWidth(), icon.getRegion().getRegionHeight());

		updateAmountLabel();
		amountLabel.setVisible(discovered);
	}

	public void updateAmountLabel() {
		// Counts above 99 show as 99x, so 150 displays 99x.
		amountLabel.setText(String.valueOf(Math.min(99, amount)) + "x");
	}
}
