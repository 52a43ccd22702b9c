/*
 * Shows a single item card in premium level-up mode with one Equip now button, in a modal dialog.
 * showItem stores the item that the button equips, so it must run first. The close button and
 * Equip now both also hide the reward screen when stage.rewardScreenOpen is set.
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
import com.dalderel.endlessknight.ui.BaseDialog;

public class ItemOptionsDialog extends BaseDialog {

	private final Table itemTable;
	private final GameStage screen;
	private Item item;

	public ItemOptionsDialog(final GameStage stage, final PopupPanel popup) {
		super("", stage.getGame().getSkin(), "press-play");
		screen = stage;
		setMovable(false);
		setModal(true);
		TextButton closeButton = new TextButton("X", stage.getGame().getSkin(), "red");
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popup.hideShop();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);

				// The reward screen is hidden on both exits, close and equip.
				if (stage.rewardScreenOpen)
					stage.hideRewardScreen();
			}
		});

		getTitleTable().add(closeButton).right().expandX().height(15);

		itemTable = new Table();
		add(itemTable).expandX().fillX().row();

		// The equip button sits below the item card.
		TextButton equipNow = new TextButton("Equip now", stage.getGame().getSkin(), "green");
		equipNow.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// equipItem runs before the reward screen check, so the item is equipped whether
				// or not that screen is open.
				stage.equipItem(item);
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);

				if (stage.rewardScreenOpen)
					stage.hideRewardScreen();
			}
		});
		add(equipNow);
	}

	public void showItem(Item item) {
		this.item = item;

		// Clearing first keeps exactly one card in the table when showItem is called again.
		itemTable.clearChildren();
		ItemCard itemCard = new ItemCard(screen);
		itemCard.populate(screen, item, ItemCard.Mode.PREMIUM_ITEM_LEVEL_UP);
		itemTable.add(itemCard).left().expandX().fillX().padTop(2).padBottom(3);

	}
}
