/*
 * Builds a modal, fixed-position dialog for the knight with three pages: stats and equipment,
 * mounts with a pet offer and gifts, and skins. The constructor creates every widget once. Each of
 * the three show methods then clears the shared content table and the left part of the title row,
 * refills them from the game stage's save state and knight statistics, and checks one toggle while
 * unchecking the other two. showPage is the public way in and picks the mounts or stats page; the
 * skins page is reached only through its toggle. Spending a level point changes the knight's
 * statistics, saves the game and redraws the stats page.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Mount;
import com.dalderel.endlessknight.json.item.MountGift;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.ItemSlot;
import com.dalderel.endlessknight.ui.MountActor;
import com.dalderel.endlessknight.ui.MountGiftActor;
import com.dalderel.endlessknight.ui.SkinVisitorPanel;
import com.dalderel.endlessknight.ui.XpBar;
import com.dalderel.endlessknight.skin.SkinBase;

import java.util.Arrays;

/**
 * A dialog in the skin's "press-play" style with an empty title string. Its title table is rebuilt
 * by hand in the constructor, so BaseDialog's own title label is not used.
 */
public class KnightStatsDialog extends BaseDialog {

    /**
     * The game stage that supplies the skin, assets, knight, save state and sound. Every page
     * reads its data from it at the moment it is shown, so nothing here caches knight values
     * between redraws.
     */
    private final GameStage game;
    /**
     * One listener shared by all 24 stat labels. It decides which info popup to show by comparing
     * the click target with each label.
     */
    private final EventListener statsClickListener;
    
    // this row changes depending on which menu we're in
    private final Table titleLeft;
    /**
     * Holds the level label, the XP bar and the XP text. It is placed into titleLeft only by
     * showStats, so the level row shows on the stats page alone.
     */
    private final Table levelTable;
    private final Label levelLabel;
    private final XpBar xpBar;
    private final Label xpLabel;
    /**
     * Reused text buffer for the level and XP labels. showStats resets it with setLength(0) before
     * each string, so no text carries over from one use to the next.
     */
    private final StringBuilder textBuilder = new StringBuilder();
    private final Table toggleRow;
    private final IconButton mountsToggle;
    private final IconButton skinsToggle;
    private final IconButton statsToggle;
    
    // this contains the different pages
    private final Table contentTable;
    
    // this contains the knight stats and equipment
    private final Table equipmentContainer;
    /**
     * Built once in the constructor but only added to equipmentContainer by showStats. Until that
     * runs, the stats page area is empty.
     */
    private final Table equipmentRow;
    private final ItemSlot amuletSlot;
    private final ItemSlot ringSlot;
    private final ItemSlot weaponSlot;
    private final ItemSlot shieldSlot;
    private final ItemSlot armorSlot;
    private final ItemSlot bootsSlot;
    /**
     * Each stat uses five widgets: a name label, a "+" button, the base value, the equipment bonus
     * and the total. All but the button send clicks to statsClickListener.
     */
    private final Label attackLabel;
    private final TextButton attackPlus;
    private final Label attackValue;
    private final Label attackBonus;
    private final Label attackTotal;
    private final Label defenseLabel;
    private final TextButton defensePlus;
    private final Label defenseValue;
    private final Label defenseBonus;
    private final Label defenseTotal;
    private final Label dexterityLabel;
    private final TextButton dexterityPlus;
    private final Label dexterityValue;
    private final Label dexterityBonus;
    private final Label dexterityTotal;
    private final Label speedLabel;
    private final TextButton speedPlus;
    private final Label speedValue;
    private final Label speedBonus;
    private final Label speedTotal;
    private final Label recoveryLabel;
    private final TextButton recoveryPlus;
    private final Label recoveryValue;
    private final Label recoveryBonus;
    private final Label recoveryTotal;
    private final Label luckLabel;
    private final TextButton luckPlus;
    private final Label luckValue;
    private final Label luckBonus;
    private final Label luckTotal;

    // this contains the mounts, pets, and mount gifts
    private Table mountsPane;
    /**
     * Left column of the mounts page, 90 units wide. It holds the current mount's stats, its actor
     * and the gift scroll pane, and is filled only when the knight has a mount.
     */
    private final Table mountColumn;
    /**
     * Right column of the mounts page, 70 units wide. It offers the next pet type for sale.
     */
    private final Table petColumn;
    private final Table mountGiftTable;
    private final ScrollPane mountScroll;
    /**
     * One listener shared by every gift actor. It casts the listener actor to MountGiftActor, so
     * it must only be attached to those actors.
     */
    private final ClickListener giftClickListener;
    /**
     * Cached actor for the knight's current mount. It is null until showMounts first runs with a
     * mount, and is rebuilt only when the current mount is a different object.
     */
    private MountActor mountActor;
    private MountActor.MountStatsTable mountStats;
    /**
     * Cached pet offered for sale. It is regenerated only when the pet type to offer changes, so
     * the same generated pet and price stay on show across repeated visits.
     */
    private MountActor petActor;
    private MountActor.MountStatsTable petStats;

    // this contains the skin panels
    private final Table skinTable;
    private final ScrollPane skinScroll;
    /**
     * One panel per entry in SkinBase.skinTypes, created and set up once in the constructor.
     * showSkins only updates and re-adds them.
     */
    private final Array<SkinVisitorPanel> skinEntries = new Array<>();
    
    public KnightStatsDialog(GameStage game, PopupPanel popupMenu) {
        // The "X" close button does not close the dialog directly; it asks the game stage to hide
        // the mount panel and then plays the press sound.
        super("", game.getGame().getSkin(), "press-play");
        this.game = game;

        setMovable(false);
        setModal(true);

        final TextButton closeButton = new TextButton("X", game.getGame().getSkin(), "red");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.hideMountPanel();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
            }
        });
        // Clears the default title content so the row can be rebuilt as titleLeft, then the
        // toggles, then the close button.
        getTitleTable().clearChildren();
        
        // create stats labels popup click listener
        statsClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each branch matches the click target against the four widgets of one stat. A
                // click on a "+" button matches no branch, so it spends a point without also
                // opening a popup.
                if(event.getTarget() == attackLabel || event.getTarget() == attackValue
                        || event.getTarget() == attackBonus || event.getTarget() == attackTotal) {
                        game.getPopupMenu().showInfo("Attack / ATK", "the amount of damage dealt every time your knight attacks");
                    } else if(event.getTarget() == dexterityLabel || event.getTarget() == dexterityValue
                            || event.getTarget() == dexterityBonus || event.getTarget() == dexterityTotal) {
                            game.getPopupMenu().showInfo("Dexterity / DEX", "shortens the interval between your knight's attacks");
                    } else if(event.getTarget() == defenseLabel || event.getTarget() == defenseValue
                            || event.getTarget() == defenseBonus || event.getTarget() == defenseTotal) {
                            game.getPopupMenu().showInfo("Defense / DEF", "reduces the damage taken from monster attacks");
                    } else if(event.getTarget() == speedLabel || event.getTarget() == speedValue
                            || event.getTarget() == speedBonus || event.getTarget() == speedTotal) {
                            game.getPopupMenu().showInfo("Speed / SPD", "makes your knight walk faster");
                    } else if(event.getTarget() == recoveryLabel || event.getTarget() == recoveryValue
                            || event.getTarget() == recoveryBonus || event.getTarget() == recoveryTotal) {
                            game.getPopupMenu().showInfo("Recovery / RCVR", "makes your knight heal more HP faster");
                    } else if(event.getTarget() == luckLabel || event.getTarget() == luckValue
                            || event.getTarget() == luckBonus || event.getTarget() == luckTotal) {
                            game.getPopupMenu().showInfo("Luck / LCK", "makes your knight earn more coins for monsters");
                    }
            }
        };

        // setup title
        titleLeft = new Table();
        levelTable = new Table();
        levelLabel = new Label("Level 1", game.getGame().getSkin(), "silkscreen");
        // The level label sits in the first column and the XP bar fills the rest. The XP text
        // spans both columns on the next row.
        levelTable.add(levelLabel).padTop(-1.0f).left();
        xpBar = new XpBar(game.getGame());
        levelTable.add(xpBar).left().padLeft(4).expandX().fillX().row();
        xpLabel = new Label("XP 0 - NEXT 10", game.getGame().getSkin(), "silkscreen");
        levelTable.add(xpLabel).left().colspan(2).expandX().row();
        // titleLeft stays empty here; the show methods decide what goes in it, so the title height
        // is fixed at 15 to stop the row jumping when it changes.
        getTitleTable().add(titleLeft).pad(-2,0, 0,4).left().expandX().fillX().height(15.0f);
        
        // setup toggles
        toggleRow = new Table();
        mountsToggle = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas",
                TextureAtlas.class).findRegion("buttons/button_mounts_toggle"),
                game.getGame().getSkin(), "togglecolor", false, -2,-2, -1,-2);
        skinsToggle = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas",
                TextureAtlas.class).findRegion("buttons/button_skins_toggle"),
                game.getGame().getSkin(), "togglecolor", false, -2,-2, -1,-2);
        statsToggle = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas",
                TextureAtlas.class).findRegion("buttons/button_stats_toggle"),
                game.getGame().getSkin(), "togglecolor", false, -2,-2, -1,-2);
        // Each toggle calls its show method directly. That method sets the checked state of all
        // three toggles, so they act as a single-choice group without a ButtonGroup.
        mountsToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showMounts();
            }
        });
        statsToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showStats();
            }
        });
        skinsToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showSkins();
            }
        });
        // Toggle order on screen is stats, mounts, skins, then the close button at the far right.
        toggleRow.add(statsToggle).padRight(1);
        toggleRow.add(mountsToggle).padRight(1);
        toggleRow.add(skinsToggle);
        getTitleTable().add(toggleRow).padRight(2).right();
        getTitleTable().add(closeButton).right().height(15.0f);
        
        // content table is where each page will be inserted
        contentTable = new Table();
        // contentTable is the single slot the show methods swap: each clears it and adds its own
        // page.
        add(contentTable).expand().fill();
        
        // stats table
        equipmentContainer = new Table();
        // The stats container starts in the content slot but has no children yet. A dialog shown
        // before showPage or a toggle click shows an empty page.
        contentTable.add(equipmentContainer).expand().fill();

        equipmentRow = new Table();

        amuletSlot = new ItemSlot(game, "inventory/placeholder_amulet", Amulet.class);
        ringSlot = new ItemSlot(game, "inventory/placeholder_ring", Ring.class);
        weaponSlot = new ItemSlot(game, "inventory/placeholder_weapon", Weapon.class);
        shieldSlot = new ItemSlot(game, "inventory/placeholder_shield", Shield.class);
        armorSlot = new ItemSlot(game, "inventory/placeholder_armor", Armor.class);
        bootsSlot = new ItemSlot(game, "inventory/placeholder_boots", Boots.class);
        
        // Amulet and armor are indented by 6 while the shield is not. This pushes the middle slot
        // outward; the right column mirrors it with the weapon.
        Table leftSlots = new Table();
        leftSlots.add(amuletSlot).size(36, 36).padLeft(6).row();
        leftSlots.add(shieldSlot).left().padTop(1).padBottom(1).size(36, 36).row();
        leftSlots.add(armorSlot).padLeft(6).size(36, 36).row();
        equipmentRow.add(leftSlots).left();
        
        // Three-column grid. The name label spans two columns with the "+" button in the third,
        // and the row below holds base value, bonus and total.
        Table statsSlots = new Table();
        
        attackLabel = new Label("Attack", game.getGame().getSkin(), "visitor");
        attackLabel.addListener(statsClickListener);
        statsSlots.add(attackLabel).colspan(2).left().expandX().padBottom(-1);
        attackPlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        attackPlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The guard repeats the visibility check done by showStats. It keeps
                // levelPointsToSpend from going below zero if the button is pressed before the
                // page is redrawn. Saving comes before showPage(false), so the redraw shows the
                // saved values and hides every "+" once the last point is spent.
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    game.getKnight().getStatistics().attack += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(attackPlus).right().row();
        attackValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        attackValue.addListener(statsClickListener);
        statsSlots.add(attackValue).left();
        attackBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        attackBonus.addListener(statsClickListener);
        statsSlots.add(attackBonus).left().padLeft(2).padRight(2).expandX();
        attackTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        attackTotal.addListener(statsClickListener);
        // Totals are tinted light green to set them apart from the base value and the bonus.
        attackTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(attackTotal).right().row();
        
        defenseLabel = new Label("Defense", game.getGame().getSkin(), "visitor");
        defenseLabel.addListener(statsClickListener);
        statsSlots.add(defenseLabel).colspan(2).left().expandX().padBottom(-1);
        defensePlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        defensePlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    game.getKnight().getStatistics().defense += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(defensePlus).right().row();
        defenseValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        defenseValue.addListener(statsClickListener);
        statsSlots.add(defenseValue).left();
        defenseBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        defenseBonus.addListener(statsClickListener);
        statsSlots.add(defenseBonus).left().padLeft(2).padRight(2).expandX();
        defenseTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        defenseTotal.addListener(statsClickListener);
        defenseTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(defenseTotal).right().row();
        
        dexterityLabel = new Label("Dexterity", game.getGame().getSkin(), "visitor");
        dexterityLabel.addListener(statsClickListener);
        statsSlots.add(dexterityLabel).colspan(2).left().expandX().padBottom(-1);
        dexterityPlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        dexterityPlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    // The Dexterity row raises attackSpeed, the same field shown as its base value
                    // in showStats.
                    game.getKnight().getStatistics().attackSpeed += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(dexterityPlus).right().row();
        dexterityValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        dexterityValue.addListener(statsClickListener);
        statsSlots.add(dexterityValue).left();
        dexterityBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        dexterityBonus.addListener(statsClickListener);
        statsSlots.add(dexterityBonus).left().padLeft(2).padRight(2).expandX();
        dexterityTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        dexterityTotal.addListener(statsClickListener);
        dexterityTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(dexterityTotal).right().row();
        
        speedLabel = new Label("Speed", game.getGame().getSkin(), "visitor");
        speedLabel.addListener(statsClickListener);
        statsSlots.add(speedLabel).colspan(2).left().expandX().padBottom(-1);
        speedPlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        speedPlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    // The Speed row raises walkingSpeed, the field read back for its base value.
                    game.getKnight().getStatistics().walkingSpeed += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(speedPlus).right().row();
        speedValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        speedValue.addListener(statsClickListener);
        statsSlots.add(speedValue).left();
        speedBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        speedBonus.addListener(statsClickListener);
        statsSlots.add(speedBonus).left().padLeft(2).padRight(2).expandX();
        speedTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        speedTotal.addListener(statsClickListener);
        speedTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(speedTotal).right().row();
        
        recoveryLabel = new Label("Recovery", game.getGame().getSkin(), "visitor");
        recoveryLabel.addListener(statsClickListener);
        statsSlots.add(recoveryLabel).colspan(2).left().expandX().padBottom(-1);
        recoveryPlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        recoveryPlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    game.getKnight().getStatistics().recovery += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(recoveryPlus).right().row();
        recoveryValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        recoveryValue.addListener(statsClickListener);
        statsSlots.add(recoveryValue).left();
        recoveryBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        recoveryBonus.addListener(statsClickListener);
        statsSlots.add(recoveryBonus).left().padLeft(2).padRight(2).expandX();
        recoveryTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        recoveryTotal.addListener(statsClickListener);
        recoveryTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(recoveryTotal).right().row();
        
        luckLabel = new Label("Luck", game.getGame().getSkin(), "visitor");
        luckLabel.addListener(statsClickListener);
        statsSlots.add(luckLabel).colspan(2).left().expandX().padBottom(-1);
        luckPlus = new TextButton("+", game.getGame().getSkin(), "topguibutton");
        luckPlus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
                    game.getKnight().getStatistics().luck += 1;
                    game.getKnight().getStatistics().levelPointsToSpend -= 1;
                    game.saveGame();
                    showPage(false);
                    game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
                }
            }
        });
        statsSlots.add(luckPlus).right().row();
        luckValue = new Label("0", game.getGame().getSkin(), "silkscreen");
        luckValue.addListener(statsClickListener);
        statsSlots.add(luckValue).left();
        luckBonus = new Label("+0", game.getGame().getSkin(), "silkscreen");
        luckBonus.addListener(statsClickListener);
        statsSlots.add(luckBonus).left().padLeft(2).padRight(2).expandX();
        luckTotal = new Label("0", game.getGame().getSkin(), "silkscreen-bold");
        luckTotal.addListener(statsClickListener);
        luckTotal.setColor(0.5f, 1.0f, 0.5f, 1.0f);
        statsSlots.add(luckTotal).right().row();

        equipmentRow.add(statsSlots).expand().fill().padLeft(2).padRight(2);
        
        Table rightSlots = new Table();
        rightSlots.add(ringSlot).right().size(36, 36).padRight(6).row();
        rightSlots.add(weaponSlot).right().padTop(1).padBottom(1).size(36, 36).row();
        rightSlots.add(bootsSlot).right().size(36, 36).padRight(6).row();
        equipmentRow.add(rightSlots);

        mountsPane = new Table();
        mountColumn = new Table();
        petColumn = new Table();
        mountGiftTable = new Table();
        // Gifts sit in one row and scroll only horizontally, because vertical scrolling is
        // disabled. The small tap square lets a short drag still count as a tap on a gift.
        mountScroll = new ScrollPane(mountGiftTable);
        // Gifts sit in one row and scroll only horizontally, because vertical scrolling is
        // disabled. A 5-unit tap square lets a short drag still count as a tap on a gift.
        mountScroll.setFlickScrollTapSquareSize(5.0f);
        mountScroll.setScrollingDisabled(false, true);
        // mountScroll is not added here; showMounts puts it under the mount actor only when the
        // knight has a mount.
        mountsPane.add(mountColumn).width(90).left().expandX();
        mountsPane.add(petColumn).width(70).right();
        
        giftClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the gift panel for the gift held by the clicked actor.
                game.showGiftPanel(((MountGiftActor)event.getListenerActor()).getGift());
            }
        };
        
        // setup skin panels
        skinTable = new Table();
        skinScroll = new ScrollPane(skinTable);
        // Panels are set up once here. Their shown state is refreshed each time the skins page
        // opens through update(game).
        for(SkinBase.SkinType skinType : SkinBase.skinTypes) {
            SkinVisitorPanel skinPanel = new SkinVisitorPanel(game);
            skinPanel.setup(game, skinType);
            skinEntries.add(skinPanel);
        }
    }
    
    /**
     * Rebuilds the mounts page. It shows the current mount if there is one, offers the next mount
     * type as a pet to buy, and lists the saved gifts sorted by quality. The level row is removed
     * from the title because titleLeft is cleared and left empty.
     */
    private void showMounts() {
        statsToggle.setChecked(false);
        skinsToggle.setChecked(false);
        mountsToggle.setChecked(true);
        titleLeft.clearChildren();

        mountColumn.clearChildren();
        petColumn.clearChildren();
        
        // Stays -1 when there is no mount. indexOf also gives -1 for a type missing from
        // MOUNT_TYPES, and both cases lead to offering MOUNT_TYPES[0].
        int knightMountTypeIndex = -1;

        if(game.getCurrentMount() != null) {
            // Compares by reference. A different mount object rebuilds the actor and stats table,
            // even if it has the same type.
            if(mountActor == null || game.getCurrentMount() != mountActor.getMount()) {
                mountActor = new MountActor(game.getCurrentMount(), game);
                mountStats = new MountActor.MountStatsTable(game, mountActor.getMount(), true);
            }

            mountColumn.add(mountStats).center().expandX().fillX();
            mountColumn.row();
            mountColumn.add(mountActor).padTop(4).padBottom(4).center().expandX().fillX();
            mountColumn.row();
            mountColumn.add(mountScroll).expand().fill();

            // Position of the current mount's type in MOUNT_TYPES. The pet offered is the type one
            // step after it.
            knightMountTypeIndex = Arrays.asList(Mount.MOUNT_TYPES).indexOf(game.getCurrentMount().mountType);
        }

        // Offers the next type only if one exists. With 3 types and a mount at index 1, type index
        // 2 is offered since 3 > 2. With a mount at index 2 the test 3 > 3 fails and the pet
        // column stays empty.
        if(Mount.MOUNT_TYPES.length > knightMountTypeIndex + 1) {
            Mount.MountType petMountType = Mount.MOUNT_TYPES[1 + knightMountTypeIndex];

            if(petActor == null || petActor.getMount().mountType != petMountType) {
                // A new pet is generated only on a type change, so its stats and cost stay fixed
                // while the offered type stays the same.
                petActor = new MountActor(game.getItemGenerator().mountGenerator.generate(petMountType), game);
                petStats = new MountActor.MountStatsTable(game, petActor.getMount(), false);
            }

            Label infoLabel = new Label("Get new pet", game.getGame().getSkin(), "visitor");
            petColumn.add(infoLabel).center().expandX().padBottom(3);
            petColumn.row();
            petColumn.add(petStats).center().expandX();
            petColumn.row();
            petColumn.add(petActor).padTop(4).padBottom(4).center().expand();
            petColumn.row();
            // A fresh buy button is made on each redraw, because petColumn was cleared above.
            BuyButton bb = new BuyButton(game);
            bb.setPrice(petActor.getMount().mountCost);
            petColumn.add(bb).padTop(2).expandX();
            bb.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Reads the petActor field when clicked, not when the listener was made. It
                    // buys whatever pet is cached at that moment.
                    game.buyMount(petActor.getMount());
                }
            });
        }

        // Clearing first keeps gifts from piling up across redraws. The gift table is refilled
        // even without a mount, though it is only on screen when mountScroll was added above.
        mountGiftTable.clearChildren();
        // Sorts the saved gift list in place, so the save state's own order changes too, not just
        // the display.
        game.getSaveState().mountGifts.sort(MountGift.mountGiftQualityComparator);
        for(MountGift gift : game.getSaveState().mountGifts) {
            // Gift actors come from the loot display's shared pool instead of being built here.
            // Each one gets giftClickListener added on every redraw.
            MountGiftActor giftActor = game.getLootDisplay().getGiftPool().obtain();
            giftActor.setGift(gift, true);
            giftActor.addListener(giftClickListener);
            mountGiftTable.add(giftActor);
        }

        contentTable.clearChildren();
        // mountsPane is added last, after both columns and the gift table are filled.
        contentTable.add(mountsPane).expand().fill();
    }
    
    /**
     * Rebuilds the skins page. Each panel is updated from the game stage and stacked in the scroll
     * pane's table, one per row. titleLeft is cleared, so no level row shows.
     */
    private void showSkins() {
        statsToggle.setChecked(false);
        skinsToggle.setChecked(true);
        mountsToggle.setChecked(false);
        titleLeft.clearChildren();

        // Panels are removed and added again in the same order, so skinEntries order is the order
        // on screen.
        skinTable.clearChildren();
        for(SkinVisitorPanel panel : skinEntries) {
            panel.update(game);
            skinTable.add(panel).expandX().fillX().padTop(1).padBottom(1).row();
        }

        contentTable.clearChildren();
        contentTable.add(skinScroll).expand().fill();
    }
    
    /**
     * Redraws the stats page from the knight's statistics and save state: equipped items, base,
     * bonus and total for each stat, the "+" buttons, and the level and XP row in the title.
     */
    private void showStats() {
        statsToggle.setChecked(true);
        skinsToggle.setChecked(false);
        mountsToggle.setChecked(false);
        titleLeft.clearChildren();
        titleLeft.add(levelTable).expandX().fillX().height(15.0f);
        
        // Both tables are cleared before equipmentContainer is put back. equipmentRow is added to
        // it only at the very end, after every label holds its new text.
        contentTable.clearChildren();
        equipmentContainer.clearChildren();
        contentTable.add(equipmentContainer).expand().fill();

        // Each slot shows the item that the save state records as worn in that slot.
        amuletSlot.setItem(game.getSaveState().amuletOn, game);
        ringSlot.setItem(game.getSaveState().ringOn, game);
        weaponSlot.setItem(game.getSaveState().weaponOn, game);
        shieldSlot.setItem(game.getSaveState().shieldOn, game);
        armorSlot.setItem(game.getSaveState().armorOn, game);
        bootsSlot.setItem(game.getSaveState().bootsOn, game);
        
        // Total is base plus equipment bonus. For attack 5 with a bonus of 3, the labels read "5",
        // "+3" and "8". The other five stats follow the same pattern with their own bonus getter.
        attackValue.setText(String.valueOf(game.getKnight().getStatistics().attack));
        attackBonus.setText("+" + game.getKnight().getAttackBonus());
        attackTotal.setText(String.valueOf( game.getKnight().getStatistics().attack +  game.getKnight().getAttackBonus()));
        defenseValue.setText(String.valueOf(game.getKnight().getStatistics().defense));
        defenseBonus.setText("+" + game.getKnight().getDefenseBonus());
        defenseTotal.setText(String.valueOf( game.getKnight().getStatistics().defense +  game.getKnight().getDefenseBonus()));
        dexterityValue.setText(String.valueOf(game.getKnight().getStatistics().attackSpeed));
        dexterityBonus.setText("+" + game.getKnight().getAttackSpeedBonus());
        dexterityTotal.setText(String.valueOf( game.getKnight().getStatistics().attackSpeed +  game.getKnight().getAttackSpeedBonus()));
        speedValue.setText(String.valueOf(game.getKnight().getStatistics().walkingSpeed));
        speedBonus.setText("+" + game.getKnight().getWalkingSpeedBonus());
        speedTotal.setText(String.valueOf( game.getKnight().getStatistics().walkingSpeed +  game.getKnight().getWalkingSpeedBonus()));
        recoveryValue.setText(String.valueOf(game.getKnight().getStatistics().recovery));
        recoveryBonus.setText("+" + game.getKnight().getRecoveryBonus());
        recoveryTotal.setText(String.valueOf( game.getKnight().getStatistics().recovery +  game.getKnight().getRecoveryBonus()));
        luckValue.setText(String.valueOf(game.getKnight().getStatistics().luck));
        luckBonus.setText("+" + game.getKnight().getLuckBonus());
        luckTotal.setText(String.valueOf( game.getKnight().getStatistics().luck +  game.getKnight().getLuckBonus()));
        
        // All six "+" buttons share one rule: they are visible only while at least one level point
        // is left.
        attackPlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        defensePlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        dexterityPlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        speedPlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        recoveryPlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        luckPlus.setVisible(game.getKnight().getStatistics().levelPointsToSpend > 0);
        // XP bar progress is measured toward level knightLevel + 1 from the save state.
        xpBar.setProgress(EntityStatistics.calculateProgressToLevel(game.getKnight().getStatistics().xp, game.getSaveState().knightLevel + 1));
        textBuilder.setLength(0);
        textBuilder.append("Level ");
        // The level label is worked out from XP and shifted by one. If calculateLevel gives 0, it
        // reads "Level 1", which matches the label's starting text.
        textBuilder.append(EntityStatistics.calculateLevel(game.getKnight().getStatistics().xp) + 1);
        levelLabel.setText(textBuilder.toString());
        textBuilder.setLength(0);
        // Unspent points take the place of the XP text. With 2 points the label reads "2 POINTS TO
        // SPEND". With none it reads "XP ", the current XP, " - NEXT IN " and the XP still needed
        // for knightLevel + 1.
        if(game.getKnight().getStatistics().levelPointsToSpend > 0) {
            textBuilder.append(game.getKnight().getStatistics().levelPointsToSpend);
            textBuilder.append(" POINTS TO SPEND");
        } else {
            textBuilder.append("XP ");
            textBuilder.append(game.getKnight().getStatistics().xp);
            textBuilder.append(" - NEXT IN ");
            textBuilder.append(EntityStatistics.calculateXpLeftToLevel(game.getKnight().getStatistics().xp, game.getSaveState().knightLevel + 1));
        }
        xpLabel.setText(textBuilder.toString());
        equipmentContainer.add(equipmentRow).expandX().fillX();
        // Forces an immediate layout of the rebuilt container instead of waiting for the next
        // frame.
        equipmentContainer.layout();
    }
    
    /**
     * Public way in: true opens the mounts page and false the stats page. The "+" handlers also
     * use it to redraw the stats page after spending a point.
     */
    public void showPage(boolean showMountPage) {
        if(showMountPage) {
            showMounts();
        } else {
            showStats();
        }
    }
}
