/*
 * Modal dialog with three tabs (world map, monsters and trophies) chosen by toggle icons in the
 * title bar. All tabs share one contentTable inside one ScrollPane: each show method clears the
 * table, adds its content, and sets which scroll axis is active. The tab buttons are kept mutually
 * exclusive by hand, since each click unchecks the other two. The trophy images, monster cells and
 * map are built once in the constructor and reused; each show updates only their colours or the
 * map marker. The constructor fills no tab, and openMapTab is the public way to show one.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.audio.EnemyDefinition;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.WorldMap;

import java.util.Comparator;

public class TrophyDialog extends BaseDialog {
    private final GameStage game;
    private final Array<Image> trophyImages;
    /**
     * Keyed by each enemy's textureName, so enemies that share a textureName keep only the last
     * cell.
     */
    private final ArrayMap<String, TrophyCell> monstersByType;
    private final IconButton monstersButton, trophiesButton, mapButton;
    private final Table contentTable;
    private final ScrollPane scrollPane;
    private final WorldMap mapView;

    public TrophyDialog(final GameStage game, final PopupPanel popupPanel) {
        super("Trophies", game.getGame().getSkin(), "press-play");
        this.game = game;
        setMovable(false);
        setModal(true);
        // Close Button
        TextButton closeButton = new TextButton("X", game.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing goes through the stage's hideEncounterPanel rather than hiding this
                // dialog directly.
                game.hideEncounterPanel();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        // Clears the default title so that only the tab icons and the close button occupy the
        // title bar.
        getTitleTable().clearChildren();
        // Monsters Button
        monstersButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_monsters"), game.getGame().getSkin(), "togglecolor", false, -1, -1, 0, -1);
        monstersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The other tabs are unchecked first, so exactly one toggle stays checked.
                trophiesButton.setChecked(false);
                mapButton.setChecked(false);
                monstersButton.setChecked(true);
                showMonsters();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        // Trophies Button
        trophiesButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_trophy"), game.getGame().getSkin(), "togglecolor", false, -1, -1, 0, -1);
        trophiesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                monstersButton.setChecked(false);
                mapButton.setChecked(false);
                trophiesButton.setChecked(true);
                showTrophies();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        // Map Button
        mapButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("buttons/button_map"), game.getGame().getSkin(), "togglecolor", false, -1, -1, 0, -1);
        mapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                monstersButton.setChecked(false);
                trophiesButton.setChecked(false);
                mapButton.setChecked(true);
                showMap();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        // Tabs sit at the left in the order map, monsters, trophies, and expandX on the close
        // button pushes it to the right edge.
        getTitleTable().add(mapButton).left().height(15);
        getTitleTable().add(monstersButton).padLeft(1).height(15).left();
        getTitleTable().add(trophiesButton).padLeft(1).height(15).left();
        getTitleTable().add(closeButton).right().expandX().height(15);

        trophyImages = new Array<Image>();

        // Atlas regions "trophy" 1 through 6 give six images, stored at array positions 0 through
        // 5.
        for (int i = 1; i <= 6; i++) {
            Image trophy = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", i));
            trophyImages.add(trophy);
        }

        monstersByType = new ArrayMap<String, TrophyCell>();
        for (EnemyDefinition enemy : EnemyDefinition.enemies) {
            // The atlas region is looked up by enemy.name, while the map key uses textureName.
            TrophyCell cell = new TrophyCell(game.getGame().getAssets().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(enemy.name), enemy);
            monstersByType.put(enemy.textureName, cell);
        }
        mapView = new WorldMap(game);

        contentTable = new Table();
        scrollPane = new ScrollPane(contentTable);
        scrollPane.setFlickScrollTapSquareSize(5);
        scrollPane.setScrollingDisabled(true, false);
        // Horizontal overscroll is off and vertical overscroll stays on.
        scrollPane.setOverscroll(false, true);
        add(scrollPane).minWidth(140).expand().fill().row();
    }

    /**
     * Sets the toggle states directly and plays no sound, unlike a click on the map button.
     */
    public void openMapTab() {
        mapButton.setChecked(true);
        monstersButton.setChecked(false);
        trophiesButton.setChecked(false);
        showMap();
    }

    private void showMap() {
        contentTable.clearChildren();
        // Sized to the map's own dimensions, so it can be wider than the pane.
        contentTable.add(mapView).size(mapView.getWidth(), mapView.getHeight());
        // The map scrolls horizontally only, the opposite of the other two tabs, which switch
        // vertical scrolling back on.
        scrollPane.setScrollingDisabled(false, true);
        mapView.refresh(game);
        mapView.moveMarker(game.getSaveState().currentLocation);
    }

    private void showTrophies() {
        contentTable.clearChildren();
        int trophyNumber = 1;
        for (Image image : trophyImages) {
            // Trophies beyond the owned count are tinted black. With 2 owned, images 1 and 2 show
            // in colour and 3 to 6 show as silhouettes.
            if (trophyNumber > game.getSaveState().amountOfTrophiesOwned) {
                image.setColor(0, 0, 0, 1);
            } else {
                image.setColor(1, 1, 1, 1);
            }
            trophyNumber++;
        }
        // Laid out three per row in two rows.
        contentTable.add(trophyImages.get(0)).pad(5);
        contentTable.add(trophyImages.get(1)).pad(5);
        contentTable.add(trophyImages.get(2)).pad(5).row();
        contentTable.add(trophyImages.get(3)).pad(5);
        contentTable.add(trophyImages.get(4)).pad(5);
        contentTable.add(trophyImages.get(5)).pad(5);
        scrollPane.setScrollingDisabled(true, false);
    }

    private void showMonsters() {
        contentTable.clearChildren();
        // A sorted copy is made each time, so the map's own order does not matter.
        Array<TrophyCell> cells = monstersByType.values().toArray();
        cells.sort(byName);
        int column = 0;
        for (TrophyCell cell : cells) {
            // contains with identity false compares names with equals, and allMonstersKilledOnce
            // reveals every cell.
            if (game.getSaveState().monstersKilled.contains(cell.monster.name, false) || game.getSaveState().allMonstersKilledOnce) {
                cell.setColor(1, 1, 1, 1);
            } else {
                cell.setColor(0, 0, 0, 1);
            }
            contentTable.add(cell).pad(5);
            column++;
            // Four cells per row, so nine monsters give rows of 4, 4 and 1.
            if (column == 4) {
                contentTable.row();
                column = 0;
            }
        }
        scrollPane.setScrollingDisabled(true, false);
    }

    private class TrophyCell extends Image {
        private EnemyDefinition monster;

        public TrophyCell(TextureAtlas.AtlasRegion region, EnemyDefinition enemy) {
            super(region);
            monster = enemy;
        }
    }

    /**
     * Despite its name, this orders cells by textureName, alphabetically through String.compareTo.
     */
    public static Comparator<TrophyCell> byName = new Comparator<TrophyCell>() {
        @Override
        public int compare(TrophyCell first, TrophyCell second) {
            return first.monster.textureName.compareTo(second.monster.textureName);
        }
    };
}
