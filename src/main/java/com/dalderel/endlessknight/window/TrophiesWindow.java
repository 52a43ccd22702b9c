/*
 * Shows a modal window with two views switched from the title bar: a grid of every monster, drawn
 * white once it has been killed and black otherwise, and a grid of six trophy images lit by how
 * many trophies the save state records as owned. All images are created once in the constructor
 * from two texture atlases and reused. Each view switch clears the shared contentTable inside a
 * vertically scrolling pane and adds the images back with fresh colors. openWindow always starts
 * on the monster view.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;
import com.dalderel.endlessknight.util.MonsterDefinition;

public class TrophiesWindow extends Window {

    private final GameStage gameStage;

    private final TextButton monstersButton;
    private final TextButton trophiesButton;

    /**
     * Six images from the numbered "trophy" regions 1 to 6 of gfx/stage.atlas; array index i holds
     * trophy i+1.
     */
    private final Array<Image> trophies;
    /**
     * Keyed by monsterName; ArrayMap keeps insertion order, so the grid follows the order of
     * monsterDefinitions, and a repeated name replaces the earlier image.
     */
    private final ArrayMap<String, MonsterTrophyImage> monsterImages;

    private final Table contentTable;
    private final ScrollPane monsterScrollPane;

    /**
     * Keeps its definition so loadMonsters can match the texture name against the kill list.
     */
    private class MonsterTrophyImage extends Image {
        private MonsterDefinition definition;
        public MonsterTrophyImage(TextureAtlas.AtlasRegion atlasRegion, MonsterDefinition definition) {
            super(atlasRegion);
            this.definition = definition;
        }
    }

    public TrophiesWindow(final GameStage gameStage, Windows windows) {
        super("Trophies", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        this.setMovable(false);
        this.setModal(true);

        TextButton xButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        xButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.closeTrophiesWindow();
            }
        });
        this.getTitleTable().clearChildren();
        monstersButton = new TextButton("M", gameStage.getGame().getSkin(), "togglecolor");
        monstersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both states are set directly because a libGDX Button also flips its own checked
                // state on click; this keeps exactly one of the two toggles checked, even when the
                // active one is clicked again.
                trophiesButton.setChecked(false);
                monstersButton.setChecked(true);
                loadMonsters();
            }
        });
        trophiesButton = new TextButton("T", gameStage.getGame().getSkin(), "togglecolor");
        trophiesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                monstersButton.setChecked(false);
                trophiesButton.setChecked(true);
                loadTrophies();
            }
        });
        this.getTitleTable().add(monstersButton).left().height(15f);
        this.getTitleTable().add(trophiesButton).padLeft(1f).height(15f).left();
        this.getTitleTable().add(xButton).right().expandX().height(15f);

        trophies = new Array<Image>();
        for (int i = 1; i <= 6; i++) {
            // AssetManager.get throws if the atlas has not been loaded, so both atlases must be
            // loaded before this window is built.
            trophies.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", i)));
        }

        monsterImages = new ArrayMap<String, MonsterTrophyImage>();
        for (MonsterDefinition monsterDefinition : MonsterDefinition.monsterDefinitions) {
            MonsterTrophyImage monsterTrophyImage = new MonsterTrophyImage(gameStage.getGame().getAssetManager().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(monsterDefinition.textureName), monsterDefinition);
            monsterImages.put(monsterDefinition.monsterName, monsterTrophyImage);
        }

        contentTable = new Table();

        monsterScrollPane = new ScrollPane(contentTable);
        // A 5 px tap square separates taps from flick drags; horizontal scrolling is turned off,
        // so the pane scrolls only vertically.
        monsterScrollPane.setFlickScrollTapSquareSize(5f);
        monsterScrollPane.setScrollingDisabled(true, false);

        this.add(monsterScrollPane).minWidth(140f).expand().fill().row();
    }

    public void openWindow() {
        monstersButton.setChecked(true);
        trophiesButton.setChecked(false);
        loadMonsters();
    }

    private void loadMonsters() {
        contentTable.clearChildren();
        int column = 0;
        for (MonsterTrophyImage monsterTrophyImage : monsterImages.values()) {
            // A monster is lit when its textureName is in monstersKilled (compared with equals,
            // since identity is false) or when allMonstersKilledOnce is set, which lights every
            // monster.
            if (gameStage.getSaveState().monstersKilled.contains(monsterTrophyImage.definition.textureName, false) || gameStage.getSaveState().allMonstersKilledOnce) {
                monsterTrophyImage.setColor(Color.WHITE);
            } else {
                monsterTrophyImage.setColor(Color.BLACK);
            }
            contentTable.add(monsterTrophyImage).pad(5f);
            column++;
            // Four monsters per row; for example 10 monsters give rows of 4, 4 and 2.
            if (column == 4) {
                column = 0;
                contentTable.row();
            }
        }

    }

    private void loadTrophies() {
        contentTable.clearChildren();
        int index = 1;
        for (Image image : trophies) {
            // The first amountOfTrophiesOwned images are lit: owning 2 lights trophies 1 and 2 and
            // leaves 3 to 6 black; 0 or less lights none, and 6 or more lights all.
            if (index <= gameStage.getSaveState().amountOfTrophiesOwned) {
                image.setColor(Color.WHITE);
            } else {
                image.setColor(Color.BLACK);
            }
            index++;
        }
        // The trophies always form a fixed grid of two rows of three.
        contentTable.add(trophies.get(0)).pad(5f);
        contentTable.add(trophies.get(1)).pad(5f);
        contentTable.add(trophies.get(2)).pad(5f).row();
        contentTable.add(trophies.get(3)).pad(5f);
        contentTable.add(trophies.get(4)).pad(5f);
        contentTable.add(trophies.get(5)).pad(5f);
    }
}
