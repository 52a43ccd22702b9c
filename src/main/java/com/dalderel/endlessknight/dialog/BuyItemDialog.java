/*
 * Asks the player to confirm buying a shop item and shows it beside whatever they already wear in
 * the same slot. The constructor builds the close button, a card table and No/Yes buttons once.
 * After that, showItem refills the table each time the dialog is shown. showItem must run before
 * any button is pressed, because every listener reads the item it stores. Closing hides the buy
 * popup and reopens the shop on the item's own category, while Yes passes the item to the game's
 * buy logic.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.ui.BaseDialog;

public class BuyItemDialog extends BaseDialog {
	private final GameStage game;
	
	private final Table itemList;
	private final Image arrowImage;
	
	/**
	 * Set only by showItem; null until the first call.
	 */
	private Item item;
	
	public BuyItemDialog(final GameStage game, final PopupPanel popupPanel) {
		super("Buy now?", game.getGame().getSkin(), "press-play");
		this.game=game;
		setMovable(false);
		setModal(true);
		Actor cancelBtn=new TextButton("X", game.getGame().getSkin(), "red");
		cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popupPanel.hideBuy();
				// Reopens the shop filtered by the item's exact runtime class, so the player
				// returns to the category they were browsing.
				game.showFilteredPanel(item.getClass());
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(cancelBtn).right().expandX().height(15f);
		itemList=new Table();
		add(itemList).colspan(2).expandX().fillX().row();
		Actor noBtn=new TextButton("No", game.getGame().getSkin(), "red");
		noBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popupPanel.hideBuy();
				game.showFilteredPanel(item.getClass());
				// No does the same as X but plays the error sound instead of the press sound.
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_ERROR, false, 0f);
			}
		});
		add(noBtn).left();
		Actor yesBtn=new TextButton("Yes", game.getGame().getSkin(), "green");
		yesBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Yes only calls buyItem here, so this listener does not hide the popup itself.
				game.buyItem(item);
			}
		});
		add(yesBtn).right().expandX();
		// Created once and reused; showItem detaches it and re-adds it on each call.
		arrowImage=new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/exchange-item-arrow"));
	}
	
	public void showItem(Item item) {
		// The arrow is taken off the dialog first so it is never attached twice, then re-added
		// after the cards at the end.
		arrowImage.remove();
		this.item=item;
		itemList.clearChildren();
		
		//check for equipped item in the same category
		final Item equipped;
		// Only weapons, shields, armor and boots have an equipped slot to compare against. Any
		// other item, such as a potion, gets null, so only its own card shows and the arrow is
		// hidden.
		if(item instanceof Weapon) equipped=game.getSaveState().weaponOn;
		else if(item instanceof Shield) equipped=game.getSaveState().shieldOn;
		else if(item instanceof Armor) equipped=game.getSaveState().armorOn;
		else if(item instanceof Boots) equipped=game.getSaveState().bootsOn;
		else equipped=null;
		
		arrowImage.setVisible(equipped!=null);
		
		if(equipped!=null) {
			ItemCard card=new ItemCard(game);
			card.populate(game, equipped, ItemCard.Mode.CONFIRM_PURCHASE_OLD_ITEM);
			itemList.add(card).left().expandX().fillX().padTop(1f).padBottom(1f).row();
		}
		
		final ItemCard card=new ItemCard(game);
		card.populate(game, item, ItemCard.Mode.CONFIRM_PURCHASE);
		itemList.add(card).left().expandX().fillX().padTop(1f).padBottom(1f);
		
		addActor(arrowImage);
		// The arrow's height follows the offered card's preferred height plus 16; for example, a
		// 40-unit card puts it at y 56. Without an equipped item it keeps its old position but
		// stays hidden.
		if(equipped!=null) arrowImage.setPosition(187, card.getPrefHeight()+16);
	}
}
