/*
 * Builds a modal, fixed-position menu dialog. Its title row holds a settings button and a close
 * button, and its body is a single column of labelled IconButtons. Each button's ChangeListener
 * calls one GameStage panel method, and the close button takes the dialog off the stage with
 * remove. The stats button overrides act to keep its badge in step with the knight's unspent level
 * points every frame. The premium button carries a FloatingStar and is the only public field. The
 * column and the dialog are packed at the end so the dialog is sized to its content.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalderel.endlessknight.gameplay.GameHud;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;

public class MainMenuDialog extends BaseDialog {

    /**
     * Taken from the HUD; every listener and the stats badge check go through this stage.
     */
    private final GameStage game;

    private final IconButton settingsButton;

    private final Table buttonTable;

    private final IconButton shopButton;
    private final IconButton inventoryButton;
    private final IconButton spellsButton;
    private final IconButton craftButton;
    private final IconButton statsButton;

    /**
     * The only non-private button.
     */
    public final IconButton premiumButton;
    private final IconButton progressButton;

    /**
     * Each button is created, labelled via setText with the stage, wired and added as its own row,
     * in the order shown; the dialog is packed only after all rows exist.
     */
    public MainMenuDialog(GameHud gameHud) {
        super("", gameHud.getGame().getGame().getSkin(), "press-play");

        this.game = gameHud.getGame();
        this.setMovable(false);
        this.setModal(true);

        // Clears the default title content so the settings and close buttons form the whole title
        // row.
        getTitleTable().clearChildren();

        settingsButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "settings"), game.getGame().getSkin());
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The settings button opens the panel from showCraftPanel.
                game.showCraftPanel();
            }
        });
        getTitleTable().add(settingsButton).expandX().left();

        final Actor closeButton = new TextButton("X", game.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Detaches the dialog from its parent directly, without going through any
                // GameStage hide method.
                remove();
            }
        });
        getTitleTable().add(closeButton).right().height(15);

        //create menus

        buttonTable = new Table();
        // Goes into the dialog's content table; every row uses fillX, so each button stretches to
        // the widest one.
        add(buttonTable);

        shopButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_shop"), game.getGame().getSkin());
        shopButton.setText("Shop", game);
        shopButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showWeaponPanel();
            }
        });
        buttonTable.add(shopButton).right().top().padBottom(1).padTop(1).fillX().row();

        inventoryButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_inventory"), game.getGame().getSkin());
        inventoryButton.setText("Inventory", game);
        inventoryButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showSkinPanel(true);
            }
        });
        buttonTable.add(inventoryButton).right().top().padBottom(1).fillX().row();

        spellsButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_spells"), game.getGame().getSkin());
        spellsButton.setText("Spells", game);
        spellsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showSellPanel();
            }
        });
        buttonTable.add(spellsButton).right().top().padBottom(1).fillX().row();

        craftButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_craft"), game.getGame().getSkin());
        craftButton.setText("Craft", game);
        craftButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showCraftingResult();
            }
        });
        buttonTable.add(craftButton).right().top().padBottom(1).fillX().row();

        statsButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_stats"), game.getGame().getSkin()) {
            // Runs every frame before the normal act. The badge is only switched when its state
            // differs from the point count. A negative count matches neither branch and leaves the
            // badge as it was.
            @Override
            public void act(float dt) {
                // show the badge while there are level points left to spend
                if (game.getKnight().getStats().levelPointsToSpend > 0 && !isBadgeVisible()) {
                    setBadgeVisible(true);
                } else if (game.getKnight().getStats().levelPointsToSpend == 0 && isBadgeVisible()) {
                    setBadgeVisible(false);
                }
                super.act(dt);
            }
        };
        statsButton.setText("Character", game);
        statsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showMenuPanel(false);
            }
        });
        buttonTable.add(statsButton).right().top().padBottom(1).fillX().row();

        premiumButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_premium_shop"), game.getGame().getSkin());
        premiumButton.setText("Premium", game);
        premiumButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showInventoryPanel();
            }
        });
        buttonTable.add(premiumButton).right().top().padBottom(1).fillX().row();

        // The star is placed at base (58, 0) and offset by the button's size as read right after
        // construction.
        FloatingStar floatingStar = new FloatingStar(game.getGame());
        floatingStar.setBasePosition(58, 0);
        floatingStar.setOffset(premiumButton.getWidth(), premiumButton.getHeight());
        premiumButton.addActor(floatingStar);

        progressButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion(
                "buttons/button_trophies"), game.getGame().getSkin());
        progressButton.setText("Progress", game);
        progressButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showRecipePanel();
            }
        });
        buttonTable.add(progressButton).right().top().padBottom(1).fillX().row();

        // The column is packed first so the dialog's own pack sees its final size.
        buttonTable.pack();
        pack();
    }
}
