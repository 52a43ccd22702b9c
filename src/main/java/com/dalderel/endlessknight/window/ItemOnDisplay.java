/*
 * Shows one game item as a scene2d Table card: its picture, its composed name, a stat summary, and
 * then, depending on where it is shown, a buy, sell or equip button, a card-collection counter or
 * a gold/silver/copper sale price. The constructor builds the reusable widgets once and wires the
 * three buttons so that a click passes the currently held item to the GameStage's buyItem,
 * sellItem or equipItem. setupFromItem stores the item, fills the labels and button states,
 * rebuilds the price row, and then calls setDisplayPlace to lay the widgets out for the chosen
 * context. dispose empties the layout and drops the item, after which setupFromItem can fill the
 * same instance again.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.Util;

public class ItemOnDisplay extends Table {

    /**
     * The contexts the card can be laid out in; setDisplayPlace runs exactly one layout branch for
     * each value, and CONFIRM_EQUIP_AFTER_PURCHASE is the only one that shows nothing below the
     * item text.
     */
    public enum DisplayPlace {
        SHOP, CONFIRM_EQUIP_AFTER_PURCHASE, INVENTORY, CONFIRM_SELL, DISPLAY_INFO,
        PREMIUM_ITEM_LEVEL_UP
    }

    /**
     * Static, so every instance shares it; it is cleared with setLength(0) before each text it
     * builds, and its contents only mean something inside a single setupFromItem call.
     */
    private static final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * The item that the button handlers act on; it is null until setupFromItem runs and becomes
     * null again after dispose.
     */
    private Item item;

    /**
     * itemImage wraps this drawable, so setupFromItem swaps the picture by changing the drawable's
     * region instead of building a new Image.
     */
    private final TextureRegionDrawable itemImageDrawable;
    private final Image itemImage;
    private final Table textTable;
    private final Label itemName;
    private final Label itemModifiers;
    /**
     * Every setup prepares all three buttons, but a layout adds only the ones its context uses.
     */
    private final ItemActionButton buyButton, sellButton, equipButton;

    /**
     * The card icon and count are shown only for premium items (INVENTORY and DISPLAY_INFO) or in
     * PREMIUM_ITEM_LEVEL_UP.
     */
    private final Image cardCollectionImage;
    private final Label cardAmountLabel;

    // Sell confirm table
    private Table priceTable;
    /**
     * setupFromItem recreates these labels with the text "0", and only the CONFIRM_SELL layout
     * writes real values into them.
     */
    private Label priceCopperText;
    private Label priceSilverText;
    private Label priceGoldText;

    /**
     * The bottom row under the item text, holding either the sell/card widgets and the equip
     * button or the card counter alone.
     */
    private final Table smallBottomButtonsTable;

    /**
     * Creates a display table for items
     * @param gameStage The GameStage
     */
    public ItemOnDisplay(final GameStage gameStage) {
        // The table is built with the game skin so that setBackground can look up the
        // "default-round" drawable by name.
        super(gameStage.getGame().getSkin());
        this.item = null;
        this.setBackground("default-round");
        this.itemImageDrawable = new TextureRegionDrawable();
        this.itemImage = new Image(itemImageDrawable);
        this.textTable = new Table();
        this.itemName = new Label("", gameStage.getGame().getSkin(), "silkscreen-bold");
        this.itemName.setWrap(true);
        this.itemModifiers = new Label("", gameStage.getGame().getSkin(), "silkscreen");
        this.itemModifiers.setWrap(true);
        this.buyButton = new ItemActionButton(gameStage);
        this.buyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                buyButtonClicked(gameStage);
            }
        });
        this.sellButton = new ItemActionButton(gameStage);
        this.sellButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                sellButtonClicked(gameStage);
            }
        });
        this.equipButton = new ItemActionButton(gameStage);
        this.equipButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                equipButtonClicked(gameStage);
            }
        });
        // AssetManager.get throws if "gfx/stage.atlas" has not been loaded yet, so the atlas must
        // be loaded before any card is built.
        this.cardCollectionImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("card"));
        this.cardAmountLabel = new Label("", gameStage.getGame().getSkin(), "silkscreen");
        this.smallBottomButtonsTable = new Table();
    }

    /**
     * The handlers read this.item when the click happens, so they always act on the item stored by
     * the most recent setupFromItem.
     */
    private void buyButtonClicked(GameStage gameStage) {
        gameStage.buyItem(this.item);
    }

    private void sellButtonClicked(GameStage gameStage) {
        gameStage.sellItem(this.item);
    }

    private void equipButtonClicked(GameStage gameStage) {
        gameStage.equipItem(this.item);
    }

    /**
     * Prepares this <code>ItemOnDisplay</code> for displaying an item
     * @param gameStage The GameStage
     * @param item The item for display
     * @param displayPlace The place for use
     */
    public void setupFromItem(GameStage gameStage, Item item, DisplayPlace displayPlace) {
        // setDisplayPlace only appends cells, so the tables are reset first; without this, each
        // new setup would stack another layout under the previous one.
        this.reset();
        this.textTable.reset();
        this.smallBottomButtonsTable.reset();
        this.item = item;
        // Builds the name as preName, name and postName, with spaces only next to the parts that
        // are present; for example, preName "Rusty", name "Sword" and no postName give "Rusty
        // Sword".
        stringBuilder.setLength(0);
        if(item.preName != null) {
            stringBuilder.append(item.preName);
            stringBuilder.append(' ');
        }
        stringBuilder.append(item.name);
        if(item.postName != null) {
            stringBuilder.append(' ');
            stringBuilder.append(item.postName);
        }
        itemName.setText(stringBuilder.toString());
        // The builder is cleared again so the same buffer can hold the modifier text.
        stringBuilder.setLength(0);
        // Each item type shows its main stats as a headline, even when they are zero, and puts any
        // other positive stats on a second line, with modifierExist adding a space before every
        // entry after the first. For example, a weapon with attack 5, attack speed 2 and luck 3
        // gives "ATK: 5 DEX: 2\nLUCK+3". An item of no listed type gets an empty modifier text.
        if(item instanceof Weapon) {
            boolean modifierExist = false;
            stringBuilder.append("ATK: ");
            stringBuilder.append(item.plusAttack);
            stringBuilder.append(" DEX: ");
            stringBuilder.append(item.plusAttackSpeed);
            // The line break is added only when at least one extra stat will follow, so the label
            // never ends in an empty line.
            if(item.plusDefense > 0 || item.plusWalkingSpeed > 0 || item.plusRecovery > 0 || item.plusLuck > 0) {
                stringBuilder.append("\n");
            }
            if(item.plusDefense > 0) {
                stringBuilder.append("DEF+");
                stringBuilder.append(item.plusDefense);
                modifierExist = true;
            }
            if(item.plusWalkingSpeed > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("SPD+");
                stringBuilder.append(item.plusWalkingSpeed);
                modifierExist = true;
            }
            if(item.plusRecovery > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("RCVR+");
                stringBuilder.append(item.plusRecovery);
                modifierExist =true;
            }
            if(item.plusLuck > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("LUCK+");
                // Luck is always the last entry, so the flag does not need updating here.
                stringBuilder.append(item.plusLuck);
            }
        } else if(item instanceof Shield || item instanceof Armor) {
            boolean modifierExist = false;
            stringBuilder.append("DEF: ");
            stringBuilder.append(item.plusDefense);
            if(item.plusAttack > 0 || item.plusAttackSpeed > 0 || item.plusWalkingSpeed > 0
                    || item.plusRecovery > 0 || item.plusLuck > 0) {
                stringBuilder.append("\n");
            }
            if(item.plusAttack > 0) {
                stringBuilder.append("ATK+");
                stringBuilder.append(item.plusAttack);
                modifierExist = true;
            }
            if(item.plusAttackSpeed > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("DEX+");
                stringBuilder.append(item.plusAttackSpeed);
                modifierExist =true;
            }
            if(item.plusWalkingSpeed > 0) {
                if (modifierExist) {
                    stringBuilder.append(' ');
                }
                stringBuilder.append("SPD+");
                stringBuilder.append(item.plusWalkingSpeed);
                modifierExist = true;
            }
            if(item.plusRecovery > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("RCVR+");
                stringBuilder.append(item.plusRecovery);
                modifierExist =true;
            }
            if(item.plusLuck > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("LUCK+");
                stringBuilder.append(item.plusLuck);
            }
        } else if(item instanceof Boots) {
            boolean modifierExist = false;
            stringBuilder.append("SPD: ");
            stringBuilder.append(item.plusWalkingSpeed);
            if(item.plusAttack > 0 || item.plusDefense > 0 || item.plusAttackSpeed > 0 || item.plusRecovery > 0
                    || item.plusLuck > 0) {
                stringBuilder.append("\n");
            }
            if(item.plusAttack > 0) {
                stringBuilder.append("ATK+");
                stringBuilder.append(item.plusAttack);
                modifierExist = true;
            }
            if(item.plusDefense > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("DEF+");
                stringBuilder.append(item.plusDefense);
                modifierExist =true;
            }
            if(item.plusAttackSpeed > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("DEX+");
                stringBuilder.append(item.plusAttackSpeed);
                modifierExist =true;
            }
            if(item.plusRecovery > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("RCVR+");
                stringBuilder.append(item.plusRecovery);
                modifierExist =true;
            }
            if(item.plusLuck > 0) {
                if(modifierExist) { stringBuilder.append(' '); }
                stringBuilder.append("LUCK+");
                stringBuilder.append(item.plusLuck);
            }
        } else if(item instanceof PremiumItem) {
            stringBuilder.append("+");
            PremiumItem premiumItem = (PremiumItem) item;
            if(premiumItem.definition.attackBoost > 0) {
                // Math.pow returns a double, so the squared level is cast to long before the
                // multiplication.
                stringBuilder.append(premiumItem.definition.attackBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.defenseBoost > 0) {
                stringBuilder.append(premiumItem.definition.defenseBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.dexterityBoost > 0) {
                stringBuilder.append(premiumItem.definition.dexterityBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.experienceBoost > 0) {
                stringBuilder.append(premiumItem.definition.experienceBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.luckBoost > 0) {
                stringBuilder.append(premiumItem.definition.luckBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.recoveryBoost > 0) {
                stringBuilder.append(premiumItem.definition.recoveryBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            } else if(premiumItem.definition.speedBoost > 0) {
                stringBuilder.append(premiumItem.definition.speedBoost * (long) Math.pow(premiumItem.itemLevel, 2d));
            }
            stringBuilder.append(' ');
            stringBuilder.append(premiumItem.definition.description);
            // Below MAX_LEVEL, the label shows the cards collected over the cards needed for the
            // next level, read from cardsNeededForLevel[itemLevel + 1]. At MAX_LEVEL or above it
            // shows "MAX" and that array is not read.
            if(premiumItem.itemLevel < PremiumItem.MAX_LEVEL) {
                cardAmountLabel.setText(premiumItem.cardsCollected + "/" + PremiumItem.cardsNeededForLevel[premiumItem.itemLevel + 1]);
            } else {
                cardAmountLabel.setText("MAX");
            }
        }
        // The picture comes from the items atlas region named by the item's textureName.
        this.itemImageDrawable.setRegion(gameStage.getGame().getAssetManager().get("gfx/items.atlas", TextureAtlas.class).findRegion(this.item.textureName));
        this.itemModifiers.setText(stringBuilder.toString());
        // All three buttons are set up whatever the context, so whichever of them the layout adds
        // already shows this item's state.
        buyButton.setupBuy(item);
        sellButton.setupSell(item);
        equipButton.setupEquip(item);
        // The price row is rebuilt on every setup with gold, silver and copper from left to right,
        // and each coin icon sits before its amount.
        this.priceTable = new Table();
        Image copperCoinImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
        priceCopperText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        Image silverCoinImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin2"));
        priceSilverText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        Image goldCoinImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
        priceGoldText = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        priceTable.add(goldCoinImage).padTop(1f).padLeft(2f).left();
        priceTable.add(priceGoldText).left();
        priceTable.add(silverCoinImage).padTop(1f).padLeft(2f).left();
        priceTable.add(priceSilverText).left();
        priceTable.add(copperCoinImage).padTop(1f).padLeft(2f).left();
        priceTable.add(priceCopperText).left();
        // Layout runs last because the branches read this.item and the price labels created above.
        setDisplayPlace(displayPlace);
    }

    /**
     * Every branch starts with the same top row: the image at a minimum of 32x32 on the left and
     * textTable on the right, with the name above the modifiers. The branches differ only in what
     * follows that row. A null place matches no branch, so only the hierarchy is invalidated and
     * no cells are added.
     */
    public void setDisplayPlace(DisplayPlace displayPlace) {
        if(displayPlace == DisplayPlace.SHOP) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            add(this.textTable).left().expandX().fillX().row();
            // The buy button spans both columns and sits at the right, and pack sizes it to its
            // preferred size.
            add(buyButton).colspan(2).padTop(2f).expandX().right();
            buyButton.pack();
        } else if(displayPlace == DisplayPlace.CONFIRM_EQUIP_AFTER_PURCHASE) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            // No row and no button follow, so the confirmation shows only the item itself.
            add(this.textTable).left().expandX().fillX();
        } else if(displayPlace == DisplayPlace.INVENTORY) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            add(this.textTable).left().expandX().fillX().row();
            add(this.smallBottomButtonsTable).colspan(2).expandX().fillX();
            // Premium items get the card counter where other items have the sell button, and the
            // equip button always goes last, with expandX pushing it to the right edge.
            if(!(item instanceof PremiumItem)) {
                this.smallBottomButtonsTable.add(sellButton).padTop(2f).left();
            } else {
                this.smallBottomButtonsTable.add(cardCollectionImage).padTop(2f).padRight(1f).left();
                this.smallBottomButtonsTable.add(cardAmountLabel).padTop(2f).left();
            }
            this.smallBottomButtonsTable.add(equipButton).padTop(2f).right().expandX();
        } else if(displayPlace == DisplayPlace.PREMIUM_ITEM_LEVEL_UP) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            add(this.textTable).left().expandX().fillX().row();
            add(this.smallBottomButtonsTable).colspan(2).expandX().fillX();
            this.smallBottomButtonsTable.add(cardCollectionImage).padTop(2f).padRight(1f).left();
            // expandX on the count lets it take the rest of the width, which keeps the icon and
            // count together at the left.
            this.smallBottomButtonsTable.add(cardAmountLabel).padTop(2f).left().expandX();
        } else if(displayPlace == DisplayPlace.CONFIRM_SELL) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            add(this.textTable).left().expandX().fillX().row();
            add(this.priceTable).colspan(2).padTop(2f).right();
            // The sale price is split into coins, and the array is read with index 0 as gold, 1 as
            // silver and 2 as copper.
            long[] coins = Util.splitCoinsValue(item.calculateSalePrice());
            priceCopperText.setText(String.valueOf(coins[2]));
            priceSilverText.setText(String.valueOf(coins[1]));
            priceGoldText.setText(String.valueOf(coins[0]));
        } else if(displayPlace == DisplayPlace.DISPLAY_INFO) {
            add(this.itemImage).minSize(32, 32).left().padRight(3f);
            this.textTable.add(this.itemName).expandX().fillX().padBottom(2f).row();
            this.textTable.add(this.itemModifiers).expandX().fillX();
            add(this.textTable).left().expandX().fillX().row();
            // Only premium items get a bottom row here, holding just the card counter and no
            // buttons.
            if(item instanceof PremiumItem) {
                this.smallBottomButtonsTable.add(cardCollectionImage).padTop(2f).padRight(1f).left();
                this.smallBottomButtonsTable.add(cardAmountLabel).padTop(2f).left().expandX();
                add(this.smallBottomButtonsTable).colspan(2).expandX().fillX();
            }
        }
        // Parents must lay out again because the cells, and so the preferred size, have just
        // changed.
        invalidateHierarchy();
    }

    /**
     * reset removes the cells, and clear, inherited through Group, also removes this table's
     * children, actions and listeners. The widgets stored in the fields stay alive, so a later
     * setupFromItem can reuse them.
     */
    public void dispose() {
        reset();
        clear();
        this.item = null;
    }
}
