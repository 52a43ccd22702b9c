package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Ring;

/**
 * Shows an item's icon, or a placeholder from the stage atlas when the slot is empty. A click
 * opens item info or a panel for the filter class.
 */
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
            icon.setDrawable(new c.a.a.w.a.k.n(game.getGame().getAssetManager().y("gfx/items.atlas", l.class).m(item.textureName)));
        } else {
            icon.setDrawable(new c.a.a.w.a.k.n(game.getGame().getAssetManager().y("gfx/stage.atlas", l.class).m(placeholderRegion)));
        }

        // The casts rely on the drawable set just above, and the icon size follows its region.
        icon.setSize(((c.a.a.w.a.k.n)icon.getDrawable()).o().c(),((c.a.a.w.a.k.n)icon.getDrawable()).o().b());

        layout();

        // The click listener reads this field, so an empty slot opens a panel instead of item
        // info.
        this.item = item;
    }
}
