/*
 * Modal, vertically scrolling list with one SpellUpgradeRow per spell from the stats tracker. The
 * rows are built once in the constructor and kept in spellRows, so refreshRows can tell each one
 * to recompute its cost when the dialog is shown again. Closing goes through the popup menu's
 * hideCharacter.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.spell.SpellDefinition;
import com.dalderel.endlessknight.spell.SpellUpgradeRow;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;

public class SpellListDialog extends BaseDialog {
    private final Table listTable;
    private final ScrollPane scrollPane;
    /**
     * Holds the same rows as listTable, so refreshRows can reach them without walking the table.
     */
    private final Array<SpellUpgradeRow> spellRows;

    public SpellListDialog(final GameStage game, final PopupPanel popupPanel) {
        super("", game.getGame().getSkin(), "press-play");
        spellRows = new Array<SpellUpgradeRow>();
        setMovable(false);
        setModal(true);
        // Removes the default title contents so that only the close button sits in the title bar.
        getTitleTable().clearChildren();
        TextButton closeButton = new TextButton("X", game.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getPopupMenu().hideCharacter();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15);
        listTable = new Table();
        for (SpellDefinition spell : game.getStatsTracker().getSpells()) {
            SpellUpgradeRow row = new SpellUpgradeRow(game, spell);
            spellRows.add(row);
            listTable.add(row).width(180).padBottom(2).padTop(1).fillX().row();
        }
        listTable.setWidth(180);
        scrollPane = new ScrollPane(listTable);
        // A touch that moves less than 5 units counts as a tap on a row instead of starting a
        // flick scroll.
        scrollPane.setFlickScrollTapSquareSize(5);
        // Horizontal scrolling is off and vertical is on. The list is fixed at 180 wide, and 100
        // units of its height are visible at a time.
        scrollPane.setScrollingDisabled(true, false);

        add(scrollPane).width(180).height(100);
    }

    public void refreshRows() {
        Gdx.app.log("a", "open");
        for (SpellUpgradeRow row : spellRows) {
            row.refreshCost();
        }
    }
}
