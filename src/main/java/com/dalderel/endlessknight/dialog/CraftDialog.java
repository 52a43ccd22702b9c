/*
 * Modal crafting dialog. Three tab buttons filter the saved crafting ingredients by type (food 2,
 * material 3, other 1) into a scrollable list. Clicking a listed ingredient places a pooled copy
 * into the first empty of nine craft slots and lowers the listed amount. Clicking a placed copy
 * removes it, gives the amount back and shifts later slots left, so filled slots stay at the
 * front. The craft button checks the nine slots before calling game.startCrafting, and draw swaps
 * that button for a progress label and bar while the save state's craftingFinishAt is positive.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.CraftingIngredient;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.HealthBar;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.IngredientSlot;

public class CraftDialog extends BaseDialog {
	private final Table ingredientTable;
	private final ScrollPane ingredientScroll;
	private final IconButton foodTabButton;
	private final IconButton materialTabButton;
	private final IconButton otherTabButton;
	/**
	 * Every tab listener unchecks all of these before checking the clicked tab, so only the
	 * clicked tab stays checked.
	 */
	private final Button[] tabButtons;
	/**
	 * Nine slots in a 3x3 grid; the click listeners keep filled slots before empty ones, and the
	 * placement search depends on that order.
	 */
	private final Array<CraftSlot> craftSlots =
			new Array<>();
	private final Table craftArea;
	private final HealthBar progressBar;
	private final Label progressLabel;
	private final TextButton craftButton;
	/**
	 * Pooled IngredientSlots now shown in the list; showIngredients frees them back to the loot
	 * display's pool before refilling.
	 */
	private Array<IngredientSlot> ingredientButtons = new Array<>();

	/**
	 * Shared by every listed ingredient button and added to each one in showIngredients.
	 */
	private final ClickListener ingredientClickListener;


	/**
	 * Shared by every copy placed into a craft slot and added to each one in placeIngredient.
	 */
	private final ClickListener slotClickListener;

	private final GameStage game;

	public CraftDialog(GameStage game, PopupPanel popupPanel) {
		super("", game.getGame().getSkin(),
				"press-play");
		this.game = game;
		setMovable(false);
		setModal(true);
		// Drops the default title content so the tab buttons and close button fill the title row
		// instead.
		getTitleTable().clearChildren();

		foodTabButton =
				new IconButton(game
						.getGame()
						.getAssets()
						.get("gfx/stage.atlas", TextureAtlas.class)
						.findRegion(
								"buttons/button_craft_food"),
						game.getGame().getSkin(), "togglecolor", false,
						-1, -2, 0, -2);
		foodTabButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// tabButtons is read only when the tab is clicked, and by then the
						// constructor has assigned it further down.
						for (Button tabButton : tabButtons) {
							tabButton.setChecked(false);
						}
						foodTabButton.setChecked(true);
						showIngredients(2); // food

						game.getGame().getSoundManager()
								.playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
					}
				});

		getTitleTable().add(foodTabButton).left()
				.padRight(1).height(15);

		materialTabButton = new IconButton(
				game.getGame()
						.getAssets()
						.get("gfx/stage.atlas", TextureAtlas.class)
						.findRegion(
								"buttons/button_craft_material"),
				game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		materialTabButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						for (Button tabButton : tabButtons) {
							tabButton.setChecked(false);
						}
						materialTabButton.setChecked(true);
						showIngredients(3); // material


						game.getGame().getSoundManager()
								.playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
					}
				});

		getTitleTable().add(materialTabButton).left()
				.padRight(1).height(15);

		otherTabButton =
				new IconButton(game
						.getGame()
						.getAssets()
						.get("gfx/stage.atlas", TextureAtlas.class)
						.findRegion(
								"buttons/button_craft_other"),
						game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		otherTabButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						for (Button tabButton : tabButtons) {
							tabButton.setChecked(false);
						}
						otherTabButton.setChecked(true);
						showIngredients(1); // other

						game.getGame().getSoundManager()
								.playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
					}
				});

		tabButtons = new Button[]{foodTabButton, materialTabButton, otherTabButton};

		getTitleTable().add(otherTabButton).left()
				.padRight(1).height(15);

		Button closeButton =
				new TextButton("X", game.getGame().getSkin(), "red");
		closeButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.hidePopupMenu();
						game.getGame().getSoundManager()
								.playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
					}
				});

		getTitleTable().add(closeButton).right().expandX()
				.height(15);

		ingredientTable = new Table();
		ingredientTable.setWidth(110);
		// With horizontal scrolling disabled, the 110-wide table scrolls only vertically; the
		// 5-pixel tap square lets small drags still count as taps on ingredients.
		ingredientScroll = new ScrollPane(ingredientTable);
		ingredientScroll.setFlickScrollTapSquareSize(5f);
		ingredientScroll.setScrollingDisabled(true, false);
		add(ingredientScroll).minWidth(110).left();

		Table rightTable = new Table();
		add(rightTable).expand().fill().right();

		for (int i = 0; i < 9; i++) {
			craftSlots.add(new CraftSlot());
		}
		// Counting from 1 makes i % 3 == 0 true at 3, 6 and 9, so a grid row ends after every
		// third slot.
		for (int i = 1; i <= 9; i++) {
			rightTable.add(craftSlots.get(i - 1)).pad(1, 1, 0, 0).width(22).height(22).left();
			if (i % 3 == 0)
				rightTable.row();
		}

		// Holds either the craft button or the progress label and bar; draw chooses which one on
		// each frame.
		craftArea = new Table();

		craftButton =
				new TextButton("CRAFT", game
						.getGame().getSkin(), "red");
		craftButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Stops at the first empty slot; otherwise records whether any placed
						// ingredient has type 2 (food) or type 3 (material).
						boolean allFilled = true;
						boolean hasFood = false;
						boolean hasMaterial = false;

						for (CraftSlot slot : craftSlots) {
							if (slot.slot == null) {
								allFilled = false;
								break;
							} else {
								Gdx.app.log("craft", slot.slot.getIngredient().ingredientType + "??");
								if (slot.slot.getIngredient().ingredientType == 2) {
									Gdx.app.log("craft", "food");
									hasFood = true;
								} else if (slot.slot.getIngredient().ingredientType == 3) {
									Gdx.app.log("craft", "material");
									hasMaterial = true;
								}
							}
						}

						// Only one branch runs. Nine slots all of type 1 set neither flag and get
						// the 'at least 1' message, while one food item plus eight type 1 items
						// start crafting with hasFood true.
						if (!allFilled) {
							popupPanel.showMessage("9 ingredients required");
						} else if (hasFood && hasMaterial) {
							popupPanel.showMessage("Cannot mix metal ingredients with food ingredients");
						} else if (!hasFood && !hasMaterial) {
							popupPanel.showMessage("You must include at least 1 metal or food ingredient");
						} else {
							game.startCrafting(hasFood, hasMaterial, craftSlots);
						}
					}
				});


		// Built once and attached to craftArea only while crafting runs.
		progressBar = new HealthBar(game);
		progressLabel = new Label("Crafting\nin progress", game.getGame().getSkin(), "silkscreen");
		progressLabel.setAlignment(Align.center);


		rightTable.add(craftArea).colspan(3).padTop(3).expand().fill();

		ingredientClickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x,
			                    float y) {
				// A positive craftingFinishAt means crafting is running, so the slots are locked
				// against changes.
				if (game.getSaveState().craftingFinishAt > 0) return;

				IngredientSlot ingredientSlot = (IngredientSlot) event.getListenerActor();

				// canPlace turns false when a filled slot already equals the clicked ingredient,
				// which blocks duplicates.
				boolean canPlace = true;
				CraftSlot slot = null;

				// filled slots always come first, so the first empty slot ends the search
				for (CraftSlot craftSlot : craftSlots) {
					if (craftSlot.slot != null) {
						if (craftSlot.slot.equals(ingredientSlot)) {
							canPlace = false;
							break;
						}
						continue;
					}

					slot = craftSlot;
					break;
				}

				if (!canPlace) {
					game.getGame().getSoundManager()
							.playSound(SoundManager.SoundType.MENU_ERROR, false, 0);
					popupPanel.showMessage("Only one crafting item of certain type can be added");
				} else if (slot != null) {
					game.getGame().getSoundManager()
							.playSound(SoundManager.SoundType.ITEM_PURCHASE, false, 0);
					placeIngredient(ingredientSlot, slot, true);
				} else {
					game.getGame().getSoundManager()
							.playSound(SoundManager.SoundType.MENU_ERROR, false, 0);
					popupPanel.showMessage("Your crafting box is full");
				}
			}

		};

		slotClickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x,
			                    float y) {

				if (game.getSaveState().craftingFinishAt > 0) return;
				IngredientSlot ingredientSlot = (IngredientSlot) event.getListenerActor();

				boolean removed = false;

				// Removing an item shifts later items left. With slots 0 to 4 filled, clicking
				// slot 2 empties it, then moves slot 3 into 2 and slot 4 into 3, leaving slot 4
				// empty.
				int slotNumber = 0;
				for (CraftSlot craftSlot : craftSlots) {
					// shift the following items one slot to the left
					if (removed && craftSlot.slot != null) {
						craftSlots.get(slotNumber - 1).slot =
								craftSlot.slot;
						craftSlot.clearChildren();
						craftSlots.get(slotNumber - 1).add(craftSlot.slot).padTop(5).size(22);
						craftSlot.slot = null;
					}
					if (craftSlot.slot != null)
						if (craftSlot.slot.equals(ingredientSlot)) {
							// Each listed ingredient equal to the removed item gets one unit back
							// and is redrawn.
							for (IngredientSlot button :
									ingredientButtons) {
								if (button.equals(
										craftSlot.slot)) {
									game.getGame().getSoundManager()
											.playSound(SoundManager.SoundType.ITEM_SELL, false, 0);
									button.amount++;
									button.refresh(true);
								}
							}
							craftSlot.slot = null;
							craftSlot.clearChildren();
							removed = true;
						}
					slotNumber++;
				}

				// A full box can drop to eight items here, so the button style is recomputed.
				updateCraftButton();
			}
		};

	}

	/**
	 * Takes a pooled copy of ingredientSlot, makes it the craft slot's only child with the removal
	 * listener attached, and charges one unit from the source's amount.
	 */
	private void placeIngredient(IngredientSlot ingredientSlot, CraftSlot slot, boolean withUpdate) {
		IngredientSlot slotItem =
				game.getLootDisplay().getSlotPool().obtain();

		slotItem.setFrom(ingredientSlot);
		slot.clearChildren();
		slot.slot = slotItem;
		slot.add(slotItem).padTop(5).size(22);
		slotItem.addListener(slotClickListener);
		ingredientSlot.amount--;
		ingredientSlot.refresh(true);

		// resetDialog passes false and updates the button once, after all nine slots are filled.
		if(withUpdate)
			updateCraftButton();
	}

	/**
	 * Lowers price by 10 per knight level but never below a quarter of it. Price 100 at level 3
	 * gives max(25, 70) = 70; at level 9 it gives max(25, 10) = 25.
	 */
	public static long discountedPrice(long price, GameStage game) {
		return Math.max(((long) Math.floor(0.25 * price)), price - (game.getKnight().getLevel() * 10L));
	}

	/**
	 * Uses the green style when all nine slots are filled and the red style otherwise.
	 */
	private void updateCraftButton() {
		boolean allFilled = true;
		for (CraftSlot craftSlot : craftSlots) {
			if (craftSlot.slot == null) {
				allFilled = false;
				break;
			}
		}

		craftButton
				.setStyle(
						game.getGame().getSkin()
								.get(allFilled ? "green" : "red",
										TextButton.TextButtonStyle.class));
	}

	/**
	 * Empties all nine slots without changing any listed amount.
	 */
	public void clearCraftSlots() {
		for (CraftSlot craftSlot : craftSlots) {
			craftSlot.slot = null;
			craftSlot.clearChildren();
		}

	}

	/**
	 * Rebuilds the list for one ingredient type, reusing pooled slots: type 2 is food, 3 is
	 * material and 1 is other.
	 */
	public void showIngredients(int type) {
		game.getLootDisplay().getSlotPool()
				.freeAll(ingredientButtons);

		ingredientButtons.clear();
		ingredientTable.clearChildren();


		// Sorts the saved list in place with the ingredient comparator, before it is filtered.
		game.getSaveState().craftingIngredients.sort(CraftingIngredient.craftingIngredientComparator);

		int count = 0;

		for (CraftingIngredient ingredient :
				game.getSaveState().craftingIngredients) {
			if (count % 5 == 0) ingredientTable.row();
			if(ingredient.ingredientType != type) continue;
			IngredientSlot ing =
					game.getLootDisplay().getSlotPool()
							.obtain();
			ingredientButtons.add(ing);
			ing.setIngredient(ingredient, true);

			ingredientTable.add(ing).size(20, 26).pad(1);
			ing.addListener(ingredientClickListener);
			count++;
		}

		// items already in the crafting box are not available in the list
		for (CraftSlot craftSlot : craftSlots) {
			// For each placed copy, every listed slot with an equal ingredient loses one unit from
			// its displayed amount.
			if (craftSlot.slot != null) {
				for (Actor ingredientSlot :
						ingredientTable.getChildren()) {
					IngredientSlot slot = (IngredientSlot) ingredientSlot;
					if (slot.getIngredient().equals(
							craftSlot.slot.getIngredient())) {
						slot.amount--;
						slot.updateAmountLabel();
					}
				}
			}
		}


		ingredientTable.setWidth(110);

	}

	/**
	 * Selects the food tab and scrolls the list to the top. While crafting runs, it also refills
	 * the nine slots from the saved selection.
	 */
	public void resetDialog() {
		for (Button tabButton : tabButtons) {
			tabButton.setChecked(false);
		}
		foodTabButton.setChecked(true);
		showIngredients(2); // food

		// fling(0, 0, 0) stops any ongoing flick before the scroll is forced to the top;
		// updateVisualScroll applies each change at once instead of easing toward it.
		ingredientScroll.fling(0, 0, 0);
		ingredientScroll.updateVisualScroll();
		ingredientScroll.setScrollPercentY(0);
		ingredientScroll.updateVisualScroll();

		// selectedIngredientsForCrafting needs at least nine entries, one per slot in order, or
		// get throws.
		if (game.getSaveState().craftingFinishAt != 0) {
			Gdx.app.log("crafting","is crafing now");
			// while crafting, show the ingredients in use
			int slotNumber = 0;

			for (CraftSlot craftSlot : craftSlots) {
				CraftingIngredient ingredient =
						game.getSaveState().selectedIngredientsForCrafting
								.get(slotNumber);
				IngredientSlot ingredientSlot =
						game.getLootDisplay().getSlotPool()
								.obtain();

				// A fresh pooled slot built from the saved ingredient; placeIngredient lowers this
				// temporary slot's amount rather than a listed one.
				ingredientSlot.setIngredient(ingredient, false);
				placeIngredient(ingredientSlot, craftSlot, false);

				slotNumber++;
			}
		}

		updateCraftButton();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// craftArea is rebuilt only when the shown widget does not match the state, since
		// hasParent tells whether the wanted widget is already attached; otherwise the table would
		// be rebuilt on every frame.
		if (game.getSaveState().craftingFinishAt == 0
				&& !craftButton.hasParent()) {
			progressLabel.remove();
			progressBar.remove();
			craftArea.clearChildren();
			craftArea.add(craftButton);
			craftButton.pack();
			craftArea.layout();
		}

		if (game.getSaveState().craftingFinishAt > 0) {
			if (!progressBar.hasParent()) {
				craftButton.remove();
				craftArea.clearChildren();
				craftArea.add(progressLabel).expand().padBottom(2)
				.row();
				craftArea.add(progressBar).expand();
			}
			// Fraction of the way from craftingStarted to craftingFinishAt. The double cast avoids
			// integer division. Started 1000, finish 61000 and TimeUtils.millis() 31000 give 0.5.
			progressBar.setHealthRatio(
					(TimeUtils.millis() - game.getSaveState().craftingStarted)
							/ ((double)game.getSaveState().craftingFinishAt
							- game.getSaveState().craftingStarted));

		}

		super.draw(batch, parentAlpha);
	}


	/**
	 * An inner class, so its constructor can reach the dialog's game skin. slot holds the placed
	 * copy, or null when the slot is empty.
	 */
	public class CraftSlot extends Table {
		public IngredientSlot slot = null;

		public CraftSlot() {
			super(game.getGame().getSkin());
			setBackground("default-round");
		}
	}
}
