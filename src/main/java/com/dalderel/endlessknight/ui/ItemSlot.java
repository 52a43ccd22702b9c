/*
 * An equipment slot: a 40 by 40 rounded panel that shows either the held item's icon from the
 * items atlas or a placeholder region from the stage atlas. Clicking shows item details when an
 * item is held; otherwise it opens a panel chosen from the filter class. setItem gives the icon
 * its first drawable and records the item that the click handler reads.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Ring;

public class ItemSlot extends Table {
    private final String placeholderRegion;
    private Image icon;
    private Item item;

    public ItemSlot(final GameStage game, final String placeholder, final Class filter) {
        super(game.getGame().getSkin());
        placeholderRegion = placeholder;

        setBackground("default-round");
        setSize(40, 40);

        icon = new Image();
        add(icon);

        //Click listener
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The field is read at click time, so the handler reflects the latest setItem.
                if (item != null) {
                    game.showItemInfo(item, true);
                } else if (filter == Ring.class || filter == Amulet.class) {
                    game.hideMountPanel();
                    game.showClassPanel(filter);
                } else {
                    game.hideMountPanel();
                    game.showFilteredPanel(filter);
                }
            }
        });
    }

    public void setItem(final Item item, final GameStage game) {
        if (item != null) {
            icon.setDrawable(new TextureRegionDrawable(game.getGame().getAssetManager().get("gfx/items.atlas", TextureAtlas.class).findRegion(item.textureName)));
        } else {
            icon.setDrawable(new TextureRegionDrawable(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion(placeholderRegion)));
        }

        // Sizes the icon to its region's pixel size so it draws at native scale; the following
        // layout then re-centres it in the cell.
        icon.setSize(((TextureRegionDrawable)icon.getDrawable()).getRegion().getRegionWidth(),((TextureRegionDrawable)icon.getDrawable()).getRegion().getRegionHeight());

        layout();

        // Null is accepted and returns the slot to its placeholder icon.
        this.item = item;
    }
}
