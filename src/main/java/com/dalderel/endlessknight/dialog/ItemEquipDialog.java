/*
 * Modal dialog that shows one item's card, with an UNEQUIP button added only for equipped items.
 * showItem records the item and rebuilds the content around a fresh ItemCard. The unequip handler
 * later acts on that recorded item, so showItem must run before the button can be pressed.
 * Unequipping tells the stage to remove the item, refreshes the stats window, and then hides the
 * dialog.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;

public class ItemEquipDialog extends BaseDialog {
    private final GameStage game;
    /**
     * Item last passed to showItem; the unequip handler reads it.
     */
    private Item equippedItem;
    private final Table infoTable;
    private final Table itemInfoTable;
    private final TextButton unequipButton;

    public ItemEquipDialog(final GameStage game, final PopupPanel popupPanel) {
        super("", game.getGame().getSkin(), "press-play");
        this.game = game;
        setMovable(false);
        setModal(true);
        TextButton closeButton = new TextButton("X", this.game.getGame().getSkin(), "red");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                popupPanel.hideItemDialog();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15);
        infoTable = new Table();
        add(infoTable).expand().fill();
        itemInfoTable = new Table();
        unequipButton = new TextButton("UNEQUIP", this.game.getGame().getSkin(), "red");
        unequipButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("unequipping", equippedItem.toString());
                // The item is unequipped first so the stats page shown next reflects the change;
                // the dialog closes after that.
                game.unequipItem(equippedItem, true);
                popupPanel.getStatsWindow().showPage(false);
                popupPanel.hideItemDialog();
                game.getGame().getSoundManager().play(SoundManager.SoundType.ITEM_SELL, false, 0);
            }
        });
    }

    public void showItem(Item item, boolean equipped) {
        infoTable.clearChildren();
        equippedItem = item;
        // itemInfoTable is reused, so it is cleared before the new card goes in. Clearing
        // infoTable above also drops any earlier unequip button when the new item is not equipped.
        itemInfoTable.clearChildren();
        // A new ItemCard is built on every call rather than reused.
        ItemCard itemCard = new ItemCard(game);
        itemCard.populate(game, item, ItemCard.Mode.DISPLAY_INFO);
        itemInfoTable.add(itemCard).minWidth(160).left().expandX().fillX().padTop(2).padBottom(3);
        infoTable.add(itemInfoTable).expandX().fillX().row();
        if (equipped) {
            infoTable.add(unequipButton).left().expandX();
        }
        pack();
        layout();
    }
}
