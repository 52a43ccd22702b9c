/*
 * Confirms selling one item: showItem stores the item and fills the table with a single sell-mode
 * card. The Yes button sells that stored item and the No button does not, but both then hide the
 * craft popup and show the skin panel. The X button only hides the shop popup. No button here
 * plays a sound.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.ui.BaseDialog;

public class SellItemDialog extends BaseDialog {
	
	private final GameStage game;
	
	private final Table itemList;
	
	/**
	 * Set by showItem; the Yes listener sells whatever was stored last, so showItem must run
	 * first.
	 */
	private Item item;
	
	public SellItemDialog(final GameStage game, final PopupPanel popupPanel) {
		super("Sell item?", game.getGame().getSkin(), "press-play");
		this.game=game;
		setMovable(false);
		setModal(true);
		Actor cancelBtn=new TextButton("X", game.getGame().getSkin(), "red");
		cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popupPanel.hideShop();
			}
		});
		getTitleTable().add(cancelBtn).right().expandX().height(15f);
		itemList=new Table();
		add(itemList).colspan(2).expandX().fillX().row();
		Actor noBtn=new TextButton("No", game.getGame().getSkin(), "red");
		noBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popupPanel.hideCraft();
				game.showSkinPanel(false);
			}
		});
		add(noBtn).left();
		Actor yesBtn=new TextButton("Yes", game.getGame().getSkin(), "green");
		yesBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The sale runs before the popup is hidden and the skin panel reopens, so the
				// panel is redrawn after the sale.
				game.sellItem(item);
				popupPanel.hideCraft();
				game.showSkinPanel(false);
			}
		});
		add(yesBtn).right().expandX();
	}
	
	public void showItem(Item item) {
		this.item=item;
		// The previous card is cleared so repeated calls show just the new item.
		itemList.clearChildren();
		
		final ItemCard card=new ItemCard(game);
		card.populate(game, item, ItemCard.Mode.CONFIRM_SELL);
		itemList.add(card).left().expandX().fillX().padTop(2f).padBottom(3f);
	}
}
