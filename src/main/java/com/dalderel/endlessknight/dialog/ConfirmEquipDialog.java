/*
 * Shows one freshly bought item in a modal dialog and asks whether to equip it, or to use it when
 * it is a potion. showItem stores the item and rebuilds the card. The Yes and No listeners read
 * that stored item later, so showItem has to run before either button is pressed. Both answers end
 * by opening the inventory panel filtered to the item's exact class, and Yes equips the item
 * first.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalderel.endlessknight.audio.SoundManager.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.ui.BaseDialog;

public class ConfirmEquipDialog extends BaseDialog {

	private final Table itemTable;
	private final GameStage screen;
	private Item item;

	public ConfirmEquipDialog(final GameStage stage, final PopupPanel popup) {
		super("Equip now?", stage.getGame().getSkin(), "press-play");
		screen = stage;
		setMovable(false);
		setModal(true);
		TextButton closeButton = new TextButton("X", stage.getGame().getSkin(), "red");
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popup.hideShop();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		getTitleTable().add(closeButton).right().expandX().height(15);

		itemTable = new Table();
		add(itemTable).colspan(2).expandX().fillX().row();

		final Actor no = new TextButton("No", stage.getGame().getSkin(), "red");
		no.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popup.hideItem();
				// No leaves the item unequipped but still opens the inventory page for its class,
				// and plays the error sound instead of the press sound.
				stage.showFilteredPanel(item.getClass());
				stage.getGame().getSoundManager().playSound(SoundType.MENU_ERROR, false, 0);
			}
		});
		add(no).left();

		final Actor yes = new TextButton("Yes", stage.getGame().getSkin(), "green");
		yes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Equipping happens before the panel switch, so the panel opens with the item
				// already equipped.
				stage.equipItem(item);
				stage.showFilteredPanel(item.getClass());
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});
		add(yes).right().expandX();
	}

	public void showItem(Item item) {
		this.item = item;

		// Removing the previous card first keeps the table at one item card however often showItem
		// is called.
		itemTable.clearChildren();
		ItemCard itemCard = new ItemCard(screen);
		itemCard.populate(screen, item, ItemCard.Mode.CONFIRM_EQUIP_AFTER_PURCHASE);
		itemTable.add(itemCard).left().expandX().fillX().padTop(2).padBottom(3);

		// instanceof also matches subclasses of Potion, unlike the exact class passed to
		// showFilteredPanel.
		if (item instanceof Potion)
			getTitleLabel().setText("Use now?");
		else
			getTitleLabel().setText("Equip now?");
	}
}
