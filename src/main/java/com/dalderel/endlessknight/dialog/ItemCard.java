/*
 * Renders one item as a table-based card with an icon, a name, a stat description and
 * mode-dependent controls. Callers use populate, which clears the card, builds the name and
 * description text, refreshes the three BuyButtons, rebuilds the coin price table, and then calls
 * layoutForMode to arrange the cells for the requested Mode. The button listeners read the stored
 * item when they are clicked, so they act on whatever item was last populated. animateFloat moves
 * the card to a random point and then to a target spot taken from the stage, and removes it from
 * the stage at the end.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.StringBuilder;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;

public class ItemCard extends Table {

    /**
     * Shared by every ItemCard. Each use starts with setLength(0) and is read with toString before
     * the next use begins.
     */
    private static final StringBuilder textBuilder = new StringBuilder();
    private final Label nameLabel;
    private final Image icon;
    private final TextureRegionDrawable iconDrawable;
    private final Label descriptionLabel;
    private final BuyButton buyButton;
    private final BuyButton sellButton;
    private final BuyButton useEquipButton;
    private final Image premiumIcon;
    private final Label levelLabel;
    private final Label quantityLabel;
    private final Table actionTable;
    /**
     * Stays null until populate runs. layoutForMode and the listeners read it, so both expect
     * populate to have run first.
     */
    private Item item = null;
    private final Table textTable;
    /**
     * Recreated on every populate together with the three coin labels. The CONFIRM_PURCHASE and
     * CONFIRM_SELL layouts write into these labels, so they depend on populate having built them.
     */
    private Table priceTable;
    private Label copperLabel;
    private Label silverLabel;
    private Label goldLabel;

    /**
     * Selects which cells layoutForMode adds. The card's contents are built the same way for every
     * mode.
     */
    public enum Mode {
        SHOP,
        CONFIRM_PURCHASE,
        CONFIRM_PURCHASE_OLD_ITEM,
        CONFIRM_EQUIP_AFTER_PURCHASE,
        INVENTORY,
        CONFIRM_SELL,
        DISPLAY_INFO,
        PREMIUM_ITEM_LEVEL_UP,
        PARTICLE_LAYER
    }

    public ItemCard(final GameStage stage) {
        super(stage.getGame().getSkin());

        setBackground("default-round");

        //item display
        this.iconDrawable = new TextureRegionDrawable();
        this.icon = new Image(this.iconDrawable);

        //set up labels and text
        this.textTable = new Table();
        this.nameLabel = new Label("", stage.getGame().getSkin(), "silkscreen-bold");
        this.nameLabel.setWrap(true);

        this.descriptionLabel = new Label("", stage.getGame().getSkin(), "silkscreen");
        this.descriptionLabel.setWrap(true);

        //buy button and quantity

        this.buyButton = new BuyButton(stage);
        // Unlike the sell and use listeners, this one plays no menu sound of its own. It only
        // passes the current item to the stage's showItemDetails.
        this.buyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                buyItem(stage);
            }
        });

        this.quantityLabel = new Label("", stage.getGame().getSkin(), "silkscreen-bold");

        this.sellButton = new BuyButton(stage);
        this.sellButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                sellItem(stage);
                stage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
            }
        });

        this.useEquipButton = new BuyButton(stage);
        this.useEquipButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                useOrEquipItem(stage);
                stage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
            }
        });
        // This icon and levelLabel stand in for the sell button on premium items. Their text is
        // filled in by the PremiumItem branch of populate.
        this.premiumIcon = new Image(stage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("card"));
        this.levelLabel = new Label("", stage.getGame().getSkin(), "silkscreen");

        this.actionTable = new Table();

    }

    /**
     * Hands the card's current item to the stage's hideItemHint.
     */
    private void sellItem(GameStage stage) {

        stage.hideItemHint(this.item);

    }

    private void buyItem(GameStage stage) {

        stage.showItemDetails(this.item);

    }

    private void useOrEquipItem(GameStage stage) {

        stage.equipItem(this.item);

    }

    public Item getItem() {
        return item;
    }

    /**
     * Only appends cells and never clears them, so calling it twice without populate in between
     * duplicates rows. CONFIRM_PURCHASE and CONFIRM_SELL write the price returned by
     * TextFormat.splitMicros into the coin labels: index 0 goes to gold, index 1 to silver and
     * index 2 to copper.
     */
    public void layoutForMode(Mode mode) {

        // Set on every call so a card last laid out as PARTICLE_LAYER gets its round background
        // back, and one last laid out as CONFIRM_PURCHASE_OLD_ITEM its full alpha.
        setBackground("default-round");
        setColor(1.0f, 1.0f, 1.0f, 1.0f);

        if (mode == Mode.SHOP) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();

            add(textTable).left().expandX().fillX().row();

            // The colspan of 2 lets the button span both the icon column and the text column on
            // its own row, right-aligned.
            add(this.buyButton).colspan(2).padTop(2).expandX().right();

            this.buyButton.pack();

        } else if (mode == Mode.CONFIRM_EQUIP_AFTER_PURCHASE) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();

            add(textTable).left().expandX().fillX();

        } else if (mode == Mode.PARTICLE_LAYER) {

            // The particle layer shows only the icon, with no background, text or controls.
            setBackground("transparent");

            add(this.icon).minSize(32, 32);

        } else if (mode == Mode.CONFIRM_PURCHASE) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();

            add(textTable).left().expandX().fillX().row();

            // Uses the purchase price from calculatePrice. CONFIRM_SELL uses calculateSalePrice
            // instead.
            add(priceTable).colspan(2).padTop(2).right();

            long[] micros = TextFormat.splitMicros(item.calculatePrice());

            this.copperLabel.setText(String.valueOf(micros[2]));
            this.silverLabel.setText(String.valueOf(micros[1]));
            this.goldLabel.setText(String.valueOf(micros[0]));


        } else if (mode == Mode.CONFIRM_PURCHASE_OLD_ITEM) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();

            add(textTable).left().expandX().fillX();

            // Half alpha dims the whole card, including its children. The reset at the top of this
            // method restores full alpha on the next layout.
            setColor(1.0f, 1.0f, 1.0f, 0.5f);

        } else if (mode == Mode.INVENTORY) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();
            // Only potions show an "X<amount>" quantity, placed after the description in the same
            // text row.
            if (item instanceof Potion) {
                textTable.add(this.quantityLabel);
            }

            add(textTable).left().expandX().fillX().row();

            add(this.actionTable).colspan(2).expandX().fillX();

            // A non-premium item gets a sell button on the left. A premium item gets its card icon
            // and level progress there instead. The use/equip button on the right is added in both
            // cases.
            if (!(item instanceof PremiumItem)) {
                this.actionTable.add(this.sellButton).padTop(2).left();
            } else {

                this.actionTable.add(this.premiumIcon).padTop(2).padRight(1).left();
                this.actionTable.add(this.levelLabel).padTop(2).left();

            }

            // expandX takes up the spare width of the action row, which pushes this button to the
            // right edge.
            this.actionTable.add(this.useEquipButton).padTop(2).right().expandX();

        }  else if (mode == Mode.PREMIUM_ITEM_LEVEL_UP) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();

            add(textTable).left().expandX().fillX().row();

            add(this.actionTable).colspan(2).expandX().fillX();

            this.actionTable.add(this.premiumIcon).padTop(2).padRight(1).left();
            this.actionTable.add(this.levelLabel).padTop(2).left().expandX();

        } else if (mode == Mode.CONFIRM_SELL) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();
            if (item instanceof Potion) {
                textTable.add(this.quantityLabel);
            }

            add(textTable).left().expandX().fillX().row();

            add(priceTable).colspan(2).padTop(2).right();

            long[] micros = TextFormat.splitMicros(item.calculateSalePrice());

            this.copperLabel.setText(String.valueOf(micros[2]));
            this.silverLabel.setText(String.valueOf(micros[1]));
            this.goldLabel.setText(String.valueOf(micros[0]));

        } else if (mode == Mode.DISPLAY_INFO) {

            add(this.icon).minSize(32, 32).left().padRight(3);

            textTable.add(this.nameLabel).expandX().fillX().padBottom(2).row();
            textTable.add(this.descriptionLabel).expandX().fillX();
            if (item instanceof Potion) {
                textTable.add(this.quantityLabel);
            }

            add(textTable).left().expandX().fillX().row();

            // Non-premium items get no action row here, so the card ends after its text.
            if (item instanceof PremiumItem) {

                this.actionTable.add(this.premiumIcon).padTop(2).padRight(1).left();
                this.actionTable.add(this.levelLabel).padTop(2).left().expandX();
                add(this.actionTable).colspan(2).expandX().fillX();
            }

        }

        // The set of cells has changed, so the card and its parents must measure and lay out
        // again.
        invalidateHierarchy();

    }

    /**
     * Rebuilds the card for a new item and mode. The item must be non-null and its texture name
     * must exist in the items atlas. The card is fully reset on each call, so it can be reused for
     * a different item.
     */
    public void populate(GameStage stage, Item item, Mode mode) {

        // The resets are needed because layoutForMode appends cells. Without them a refilled card
        // would keep its old rows.
        reset();
        this.textTable.reset();
        this.actionTable.reset();
        // Stored before any text or layout work because layoutForMode branches on this item's
        // type.
        this.item = item;

        textBuilder.setLength(0);

        if (item.preName != null) {
            textBuilder.append(item.preName);
            textBuilder.append(' ');
        }

        // The name is preName, name and postName joined by single spaces. A null part is skipped
        // together with its space, so an item with only a postName reads as "name postName".
        textBuilder.append(item.name);

        if (item.postName != null) {
            textBuilder.append(' ');
            textBuilder.append(item.postName);
        }

        this.nameLabel.setText(textBuilder.toString());

        textBuilder.setLength(0);

        // This guards a single space between bonuses, so the first bonus printed
        // gets no separator in front.
        boolean needSpace = false;

        // Each equipment type lists its main stat first, even when it is zero. The other bonuses
        // follow on a second line, and only those above zero are listed. For example, a weapon
        // with attack 5, dexterity 3, speed 2 and luck 1 gives "ATK: 5 DEX: 3\nSPD+2 LUCK+1".
        if (item instanceof Weapon) {

            //WEAPONS
            textBuilder.append("ATK: ");
            textBuilder.append(item.plusAttack);

            textBuilder.append(" DEX: ");
            textBuilder.append(item.plusAttackSpeed);


            // The line break is added only if at least one bonus will follow. This keeps a
            // description with no bonuses from ending in an empty line.
            if (item.plusDefense > 0 || item.plusWalkingSpeed > 0 || item.plusRecovery > 0 || item.plusLuck > 0) {
                textBuilder.append("\n");
            }

            if (item.plusDefense > 0) {
                textBuilder.append("DEF+");
                textBuilder.append(item.plusDefense);

                needSpace = true;

            }

            if (item.plusWalkingSpeed > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("SPD+");
                textBuilder.append(item.plusWalkingSpeed);

                needSpace = true;

            }

            if (item.plusRecovery > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("RCVR+");
                textBuilder.append(item.plusRecovery);

                needSpace = true;

            }

            // Luck is always printed last, so it does not set needSpace. The same holds in the
            // shield/armor and boots branches.
            if (item.plusLuck > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("LUCK+");
                textBuilder.append(item.plusLuck);

            }

        } else if (item instanceof Shield || item instanceof Armor) {

            //SHIELD AND ARMOR
            textBuilder.append("DEF: ");
            textBuilder.append(item.plusDefense);

            // Shields and armor share one format, with defense as the main stat and every other
            // stat as an optional bonus.
            if (item.plusAttack > 0 || item.plusAttackSpeed > 0 || item.plusWalkingSpeed > 0 || item.plusRecovery > 0 || item.plusLuck > 0) {
                textBuilder.append("\n");
            }

            if (item.plusAttack > 0) {
                textBuilder.append("ATK+");
                textBuilder.append(item.plusAttack);

                needSpace = true;

            }

            if (item.plusAttackSpeed > 0) {
                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("DEX+");
                textBuilder.append(item.plusAttackSpeed);

                needSpace = true;

            }

            if (item.plusWalkingSpeed > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("SPD+");
                textBuilder.append(item.plusWalkingSpeed);

                needSpace = true;

            }

            if (item.plusRecovery > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("RCVR+");
                textBuilder.append(item.plusRecovery);

                needSpace = true;

            }

            if (item.plusLuck > 0) {
                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("LUCK+");
                textBuilder.append(item.plusLuck);

            }

        } else if (item instanceof Boots) {

            //BOOTS
            textBuilder.append("SPD: ");
            textBuilder.append(item.plusWalkingSpeed);

            // Boots lead with walking speed. Attack, defense, dexterity, recovery and luck can
            // follow as bonuses.
            if (item.plusAttack > 0 || item.plusDefense > 0 || item.plusAttackSpeed > 0 || item.plusRecovery > 0 || item.plusLuck > 0) {
                textBuilder.append("\n");
            }

            if (item.plusAttack > 0) {
                textBuilder.append("ATK+");
                textBuilder.append(item.plusAttack);

                needSpace = true;

            }

            if (item.plusDefense > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("DEF+");
                textBuilder.append(item.plusDefense);

                needSpace = true;

            }

            if (item.plusAttackSpeed > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("DEX+");
                textBuilder.append(item.plusAttackSpeed);

                needSpace = true;

            }

            if (item.plusRecovery > 0) {

                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("RCVR+");
                textBuilder.append(item.plusRecovery);

                needSpace = true;

            }

            if (item.plusLuck > 0) {
                if (needSpace) {
                    textBuilder.append(' ');
                }
                textBuilder.append("LUCK+");
                textBuilder.append(item.plusLuck);

            }

        } else if (item instanceof Potion) {

            //POTION
            Potion.PotionType type = ((Potion) item).potionType;

            // Each potion type shows a fixed bonus text. A type not matched here leaves the
            // description empty.
            if (type == Potion.PotionType.DAMAGE) {
                textBuilder.append("ATK+1");

            } else if (type == Potion.PotionType.LUCK) {
                textBuilder.append("LUCK+1");

            } else if (type == Potion.PotionType.RECOVERY) {
                textBuilder.append("RCVR+1");

            } else if (type == Potion.PotionType.SPEED) {
                textBuilder.append("SPD+1");

            } else if (type == Potion.PotionType.DEXTERITY) {
                textBuilder.append("DEX+1");

            } else if (type == Potion.PotionType.DEFENSE) {
                textBuilder.append("DEF+1");

            } else if (type == Potion.PotionType.HEALING) {
                textBuilder.append("RESTORE HEALTH");

            }

        } else if (item instanceof PremiumItem) {

            //PREMIUM ITEM
            textBuilder.append("+");

            // The description reads as "+", the scaled boost, a space and the definition's
            // description. If no boost is above zero, only "+ " and the description are printed.
            PremiumItem premiumItem = (PremiumItem) item;
            PremiumItem.PremiumItemDefinition def = premiumItem.definition;

            //the first non-zero boost is scaled by ceil(level^2 * 0.5)
            if (def.attackBoost > 0) {
                // Example: attackBoost 2 at itemLevel 3 gives ceil(9 * 0.5) = 5, so "+10" is
                // printed. Both factors are cast to long before multiplying, so the product is a
                // whole number.
                textBuilder.append((long) def.attackBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.defenseBoost > 0) {
                textBuilder.append((long) def.defenseBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.dexterityBoost > 0) {
                textBuilder.append((long) def.dexterityBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.experienceBoost > 0) {
                textBuilder.append((long) def.experienceBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.luckBoost > 0) {
                textBuilder.append((long) def.luckBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.recoveryBoost > 0) {
                textBuilder.append((long) def.recoveryBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            } else if (def.speedBoost > 0) {
                textBuilder.append((long) def.speedBoost * (long) Math.ceil(Math.pow(premiumItem.itemLevel, 2) * 0.5));
            }

            textBuilder.append(' ');

            textBuilder.append(premiumItem.definition.description);

            // Below level 5 the label shows the cards collected against the cards needed for the
            // next level. For example, level 2 shows cardsCollected/cardsNeededForLevel[3]. From
            // level 5 on it shows "MAX" and does not index past that.
            if (premiumItem.itemLevel < 5) {
                this.levelLabel.setText(premiumItem.cardsCollected + "/" + PremiumItem.cardsNeededForLevel[premiumItem.itemLevel + 1]);
            } else {
                this.levelLabel.setText("MAX");
            }


        }

        // The icon drawable is reused and only its region is swapped, so the Image already placed
        // in the layout shows the new item.
        this.iconDrawable.setRegion(stage.getGame().getAssetManager().get("gfx/items.atlas", TextureAtlas.class).findRegion(item.textureName));
        this.descriptionLabel.setText(textBuilder.toString());
        this.quantityLabel.setText("X" + String.valueOf(item.amountOwned));
        // All three buttons are refreshed on every populate, whatever the mode. Each one's text
        // and price then always match the current item, including buttons the layout does not
        // show.
        this.buyButton.setBuyItem(item);
        this.sellButton.setSellItem(item);
        this.useEquipButton.setUseEquipLabel(item);

        // A new price table is built on each call. The old one was already detached by the reset
        // above, so nothing points to it any more.
        this.priceTable = new Table();

        Image copperCoin = new Image(stage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
        this.copperLabel = new Label("0", stage.getGame().getSkin(), "silkscreen");
        Image silverCoin = new Image(stage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin2"));
        this.silverLabel = new Label("0", stage.getGame().getSkin(), "silkscreen");
        Image goldCoin = new Image(stage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
        this.goldLabel = new Label("0", stage.getGame().getSkin(), "silkscreen");

        // The coins are laid out gold, silver, copper from left to right, each followed by its
        // amount label.
        priceTable.add(goldCoin).padTop(1).padLeft(2).left();
        priceTable.add(goldLabel).left();
        priceTable.add(silverCoin).padTop(1).padLeft(2).left();
        priceTable.add(silverLabel).left();
        priceTable.add(copperCoin).padTop(1).padLeft(2).left();
        priceTable.add(copperLabel).left();

        // Must run last, because it reads the item, the price table and the coin labels that were
        // set above.
        layoutForMode(mode);

    }

    /**
     * Removes every cell and child and clears the item. Calling populate again rebuilds everything
     * the card needs.
     */
    public void dispose() {

        reset();
        clear();
        item = null;

    }

    public void animateFloat(GameStage stage) {

        //move out to a random offset first, then on to the target spot
        float max = MathUtils.random();
        float min = MathUtils.random();

        // Swaps the two random values so that min is at most max. This keeps min / max within 0 to
        // 1 below.
        if (!(min < max)) {
            float temp = min;
            min = max;
            max = temp;
        }

        // The ratio min / max is turned into an angle from 0 to 2π. Example: min 0.25 and max 0.5
        // give an angle of π.
        double radian = min * (Math.PI * 2) / max;
        // The start point is a fraction of the stage's lootDisplay and desertEncounter values,
        // offset by max * 30 along the chosen angle. In the example above, cos π = -1, so x is
        // lootDisplay * 0.7 - 15 and y is desertEncounter * 0.6.
        float startX = stage.lootDisplay() * 0.7f + (float) (Math.cos(radian) * max) * 30.0f;
        float startY = stage.desertEncounter() * 0.6f + (float) (max * Math.sin(radian)) * 30.0f;

        // The move out eases to a stop with exp5Out, then the move in speeds up with exp5In, for
        // 1.4 seconds in total. The target is offset down by the card's height, and removeActor
        // takes the card off the stage once it arrives.
        addAction(Actions.sequence(
                Actions.moveTo(startX, startY, 0.7f, Interpolation.exp5Out),
                Actions.moveTo(stage.lootDisplay() - 20, stage.desertEncounter() - 20 - getHeight(), 0.7f, Interpolation.exp5In),
                Actions.removeActor()));

    }

}
