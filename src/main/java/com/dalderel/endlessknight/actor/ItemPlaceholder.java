/*
 * A 40-by-40 rounded slot that shows an item's icon. Tapping it opens that item's information
 * through GameStage, but only while an item is set. setItem swaps the icon and stores the item;
 * null leaves the slot empty.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.stage.GameStage;

public class ItemPlaceholder extends Table {
    private Item item;
    private Image itemImage;

    public ItemPlaceholder(final GameStage gameStage) {
        super(gameStage.getGame().getSkin());

        setBackground("default-round");
        setSize(40, 40);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (item != null) {
                    gameStage.showItemInformation(item, true);
                }
            }
        });
    }

    public void setItem(Item item, GameStage gameStage) {
        // Removes the previous icon cell so icons never stack.
        this.clearChildren();

        if (item != null) {
            itemImage = new Image(gameStage.getGame().getAssetManager().get("gfx/items.atlas", TextureAtlas.class).findRegion(item.textureName));
            add(itemImage);
        } else if (itemImage != null) {
            itemImage.remove();
        }

        // Lays out now so the new icon cell is sized before the next draw.
        layout();

        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
