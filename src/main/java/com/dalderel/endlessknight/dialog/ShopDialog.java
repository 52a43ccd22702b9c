/*
 * Shop browser that shows the item cards for one category at a time, with the player's coin counts
 * and a countdown to the next stock change. loadItemsForSale builds one card per item for sale and
 * keeps them in itemWidgets. selectCategory, or a category button, picks a class and calls
 * refreshItemList, which re-adds only the cards of that class to the scrolling table. The cards
 * are reused across category switches and are freed only by disposeItems or the next
 * loadItemsForSale. The coin labels copy the HUD text each time selectCategory runs.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;

public class ShopDialog extends BaseDialog {
	private final GameStage game;
	
	private final Label copperLabel, silverLabel, goldLabel;
	private final IconButton weaponsButton, shieldsButton, armorButton, bootsButton, potionsButton;
	/**
	 * Holds the five category toggles so each handler can uncheck them all before checking its
	 * own. This leaves one checked at a time.
	 */
	private final Button[] categoryButtons;
	
	private final Table itemsTable;
	private final ScrollPane itemsScrollPane;
	private final Label newItemsLabel;
	private final Label timerLabel;
	
	/**
	 * Owns every card built for the current stock, whatever its category. Clearing the table does
	 * not free these cards; only disposeItems does.
	 */
	private final Array<ItemCard> itemWidgets=new Array<ItemCard>();
	
	/**
	 * Compared with == against each card item's class, so only items whose runtime class is
	 * exactly this class are listed.
	 */
	private Class filterType=Weapon.class;
	
	public ShopDialog(GameStage game, final PopupPanel popupPanel) {
		super("", game.getGame().getSkin(), "press-play");
		this.game=game;
		setMovable(false);
		setModal(true);
		Actor cancelBtn=new TextButton("X", game.getGame().getSkin(), "red");
		cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				popupPanel.hideShop();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		
		getTitleTable().clearChildren();
		Image coppercoinImage=new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
		copperLabel=new Label("", game.getGame().getSkin(), "silkscreen");
		Image silvercoinImage=new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin2"));
		silverLabel=new Label("", game.getGame().getSkin(), "silkscreen");
		Image goldenCoinImage=new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
		goldLabel=new Label("", game.getGame().getSkin(), "silkscreen");
		getTitleTable().add(goldenCoinImage).left();
		getTitleTable().add(goldLabel).padLeft(0f).padBottom(1f).left();
		getTitleTable().add(silvercoinImage).padLeft(2f).left();
		getTitleTable().add(silverLabel).padLeft(0f).padBottom(1f).left();
		getTitleTable().add(coppercoinImage).padLeft(2f).left();
		getTitleTable().add(copperLabel).padLeft(0f).padBottom(1f).left().expandX();
		weaponsButton=new IconButton(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_weapons"), 
			game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		weaponsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The category buttons are left unchecked first, then the clicked button is
				// checked. This keeps exactly one category highlighted even though the skin style
				// makes each button toggle on its own.
				for(Button b : categoryButtons) {
					b.setChecked(false);
				}
				weaponsButton.setChecked(true);
				filterType=Weapon.class;
				refreshItemList();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(weaponsButton).right().padRight(1f).height(15f);
		shieldsButton=new IconButton(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_shields"), 
			game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		shieldsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for(Button b : categoryButtons) {
					b.setChecked(false);
				}
				shieldsButton.setChecked(true);
				filterType=Shield.class;
				refreshItemList();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(shieldsButton).right().padRight(1f).height(15f);
		armorButton=new IconButton(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_armor"), 
			game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		armorButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for(Button b : categoryButtons) {
					b.setChecked(false);
				}
				armorButton.setChecked(true);
				filterType=Armor.class;
				refreshItemList();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(armorButton).right().padRight(1f).height(15f);
		bootsButton=new IconButton(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_boots"), 
			game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		bootsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for(Button b : categoryButtons) {
					b.setChecked(false);
				}
				bootsButton.setChecked(true);
				filterType=Boots.class;
				refreshItemList();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(bootsButton).right().padRight(1f).height(15f);
		potionsButton=new IconButton(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_potions"), 
			game.getGame().getSkin(), "togglecolor", false, -1, -2, 0, -2);
		potionsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for(Button b : categoryButtons) {
					b.setChecked(false);
				}
				potionsButton.setChecked(true);
				filterType=Potion.class;
				refreshItemList();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		getTitleTable().add(potionsButton).right().padRight(1f).height(15f);
		// Assigned after the listeners above are created; they only use it on a click, which can't
		// happen before the constructor finishes.
		categoryButtons=new Button[] {weaponsButton, shieldsButton, armorButton, bootsButton, potionsButton};
		getTitleTable().add(cancelBtn).right().height(15f);
		itemsTable=new Table();
		itemsScrollPane=new ScrollPane(itemsTable);
		itemsScrollPane.setFlickScrollTapSquareSize(5f);
		itemsScrollPane.setScrollingDisabled(true, false);
		add(itemsScrollPane).colspan(2).minWidth(188f).expand().fill().row();
		newItemsLabel=new Label("New items in ", game.getGame().getSkin(), "visitor");
		timerLabel=new Label("", game.getGame().getSkin(), "visitor") {
			@Override
			public void act(float delta) {
				// Remaining time is rounded up to whole seconds. For example, 1,500 ms left gives
				// ceil(1.5) = 2, while 300 ms gives 1. Because of the rounding, the countdown
				// shows 1 rather than 0 until the deadline passes.
				int secs=(int)Math.ceil((game.getItemsContainer().newItemsAt-TimeUtils.millis())/1000d);
				if(secs>0) {
					setText(TextFormat.formatTime(secs));
				}else {
					// Once the deadline passes, the timer is blanked and the prefix label changes
					// to a hint. selectCategory restores the prefix text the next time the shop
					// opens.
					setText("");
					newItemsLabel.setText("Close shop for new items!");
				}
				
				super.act(delta);
			}
		};
		add(newItemsLabel).left();
		add(timerLabel).left().expandX();
	}
	
	private void refreshItemList() {
		Gdx.app.log("fill item list","()");
		// Removing the children only detaches the cards from the table; they stay in itemWidgets
		// for the next category switch.
		itemsTable.clearChildren();
		//populate item list with correct item cards
		for(ItemCard card : itemWidgets) {
			if(card.getItem().getClass()!=filterType) continue;
			itemsTable.add(card).expandX().fillX().padTop(2f).padBottom(3f).row();
			Gdx.app.log("add item to shop",card.getItem().toString());
		}
		// The fling is stopped and the pane jumps to the top with no animation. Each
		// updateVisualScroll snaps the visual position to the target, so a new category never
		// opens scrolled partway down or still moving.
		itemsScrollPane.fling(0f, 0f, 0f);
		itemsScrollPane.updateVisualScroll();
		itemsScrollPane.setScrollPercentY(0f);
		itemsScrollPane.updateVisualScroll();
	}
	
	/**
	 * Each card is disposed and then the list is emptied, so no freed card can be added to the
	 * table again.
	 */
	public void disposeItems() {
		Gdx.app.log("shop", "freeAllItemsOnDisplay");
		for(ItemCard c : itemWidgets) {
			c.dispose();
		}
		itemWidgets.clear();
	}
	
	public void loadItemsForSale() {
		// The old cards are freed first, so calling this again on new stock replaces the cards
		// instead of piling them up. The table is not refreshed here; selectCategory or a category
		// click must follow to show them.
		disposeItems();
		Gdx.app.log("shop", "loadItemsForSale");
		for(Item item : game.getItemsContainer().itemsForSale) {
			ItemCard card=new ItemCard(game);
			card.populate(game, item, ItemCard.Mode.SHOP);
			itemWidgets.add(card);
		}
	}
	
	public void selectCategory(Class itemClass) {
		// Resets the text the timer may have replaced once the old deadline passed.
		newItemsLabel.setText("New items in ");
		updateCoinLabels();
		for(Button b : categoryButtons) {
			b.setChecked(false);
		}
		if(itemClass==Weapon.class) {
			weaponsButton.setChecked(true);
		}else if(itemClass==Shield.class) {
			shieldsButton.setChecked(true);
		}else if(itemClass==Armor.class) {
			armorButton.setChecked(true);
		}else if(itemClass==Boots.class) {
			bootsButton.setChecked(true);
		}else if(itemClass==Potion.class) {
			// A class other than these five leaves every button unchecked, but it still becomes
			// the filter below.
			potionsButton.setChecked(true);
		}
		filterType=itemClass;
		refreshItemList();
	}
	
	public void updateCoinLabels() {
		// The HUD's label text is copied as it stands, so the shop shows exactly what the HUD
		// shows at the moment it opens.
		copperLabel.setText(game.getHud().getCopperLabel().getText());
		silverLabel.setText(game.getHud().getSilverLabel().getText());
		goldLabel.setText(game.getHud().getGoldLabel().getText());
	}
}
