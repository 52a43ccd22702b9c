/*
 * Lists the player's inventory items of one equipment kind in a vertical scroll pane, with seven
 * toggle buttons in the title bar to choose the kind. filterClass holds the chosen item class;
 * refreshRows disposes the old cards and builds one ItemCard for each inventory item whose class
 * equals it exactly. A button click unchecks every button in filterButtons, checks itself, sets
 * filterClass and refreshes at once. setFilter changes only the buttons and filterClass, and the
 * rows stay as they were until refreshRows is called.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.audio.SoundManager.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;

public class ItemInventoryDialog extends BaseDialog {

	/**
	 * Cards now in listTable, kept so that clearRows can dispose them before new ones are made.
	 */
	private final Array<ItemCard> itemRows = new Array<ItemCard>();
	private final GameStage screen;
	private final Table listTable;
	private final ScrollPane scrollPane;
	/**
	 * Compared with == against each item's runtime class, so subclasses of the chosen class are
	 * not listed. Starts at Weapon.
	 */
	private Class filterClass = Weapon.class;

	private final Button weaponButton;
	private final IconButton shieldButton;
	private final IconButton armorButton;
	private final IconButton bootsButton;
	private final IconButton ringButton;
	private final IconButton amuletButton;
	private final IconButton potionButton;
	/**
	 * The same seven buttons in title order; each listener loops over it so the buttons act as a
	 * single-choice group.
	 */
	private final Button[] filterButtons;

	public ItemInventoryDialog(final GameStage stage, PopupPanel popup) {
		super("", stage.getGame().getSkin(), "press-play");
		screen = stage;
		setMovable(false);
		setModal(true);
		TextButton closeButton = new TextButton("X", stage.getGame().getSkin(), "red");
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing switches the stage to the mount panel.
				stage.showMountPanel();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		// Drops the default title content so the title row holds only the filter buttons and the
		// close button.
		getTitleTable().clearChildren();

		weaponButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_weapons"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		weaponButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// filterButtons is assigned further down the constructor; this loop runs only on a
				// click, after construction ends, so the array is set by then. The other six
				// listeners follow the same pattern with their own class.
				for (Button b : filterButtons)
					b.setChecked(false);
				weaponButton.setChecked(true);
				filterClass = Weapon.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		shieldButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_shields"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		shieldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				shieldButton.setChecked(true);
				filterClass = Shield.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		armorButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_armor"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		armorButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				armorButton.setChecked(true);
				filterClass = Armor.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		bootsButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_boots"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		bootsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				bootsButton.setChecked(true);
				filterClass = Boots.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		ringButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_rings"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		ringButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				ringButton.setChecked(true);
				filterClass = Ring.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		amuletButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_amulets"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		amuletButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				amuletButton.setChecked(true);
				filterClass = Amulet.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		potionButton = new IconButton(stage.getGame().getAssetManager()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_potions"),
				stage.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		potionButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (Button b : filterButtons)
					b.setChecked(false);
				potionButton.setChecked(true);
				filterClass = Potion.class;
				refreshRows();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		filterButtons = new Button[] { weaponButton, shieldButton, armorButton, bootsButton,
				ringButton, amuletButton, potionButton };

		getTitleTable().add(weaponButton).left().height(15);
		getTitleTable().add(shieldButton).padLeft(1).height(15).left();
		getTitleTable().add(armorButton).padLeft(1).height(15).left();
		getTitleTable().add(bootsButton).padLeft(1).height(15).left();
		getTitleTable().add(ringButton).padLeft(1).height(15).left();
		getTitleTable().add(amuletButton).padLeft(1).height(15).left();
		getTitleTable().add(potionButton).padLeft(1).height(15).left();
		// expandX gives the spare width to the close button's cell, pushing it to the right edge
		// while the filter buttons stay packed at the left.
		getTitleTable().add(closeButton).right().expandX().height(15);

		listTable = new Table();
		scrollPane = new ScrollPane(listTable);
		scrollPane.setFlickScrollTapSquareSize(5);
		// Horizontal scrolling is off and vertical is on, so cards fill the width and the list
		// scrolls up and down.
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).minWidth(140).expand().fill().row();
	}

	public void clearRows() {
		// Only disposes the cards; removing them from listTable is left to the caller, as
		// refreshRows does next.
		for (ItemCard row : itemRows) {
			row.dispose();
		}

		itemRows.clear();
	}

	public void refreshRows() {
		clearRows();
		listTable.clearChildren();

		// Example: with Shield selected, an inventory holding a Weapon, a Shield and a Ring yields
		// one card, for the Shield.
		for (Item i : screen.getItemsContainer().itemsInventory) {
			if (i.getClass() == filterClass) {
				ItemCard row = new ItemCard(screen);
				row.populate(screen, i, ItemCard.Mode.INVENTORY);
				itemRows.add(row);
				listTable.add(row).expandX().fillX().padTop(2).padBottom(1).row();
			}
		}

		// Stops any running fling and applies it, then jumps to the top and applies again, so the
		// new list appears at the top without animating from the old scroll position.
		scrollPane.fling(0, 0, 0);
		scrollPane.updateVisualScroll();
		scrollPane.setScrollPercentY(0);
		scrollPane.updateVisualScroll();
	}

	/**
	 * A null class is ignored and leaves the buttons and filterClass unchanged. A class outside
	 * the chain below unchecks every button yet still becomes filterClass, so its list would show
	 * with no button highlighted.
	 */
	public void setFilter(Class c) {
		if (c != null) {
			for (Button b : filterButtons) {
				b.setChecked(false);
			}

			if (c == Weapon.class)
				weaponButton.setChecked(true);
			else if (c == Shield.class)
				shieldButton.setChecked(true);
			else if (c == Armor.class)
				armorButton.setChecked(true);
			else if (c == Boots.class)
				bootsButton.setChecked(true);
			else if (c == Amulet.class)
				amuletButton.setChecked(true);
			else if (c == Ring.class)
				ringButton.setChecked(true);
			else if (c == Potion.class)
				potionButton.setChecked(true);

			if (filterClass != c) {
				filterClass = c;
			}
		}
	}
}
