/*
 * Modal inventory window that shows the player's items one category at a time, chosen with six
 * toggle tabs in the title bar. Each tab's listener unchecks every tab, checks its own, sets
 * currentlyLoadedListClass and calls loadItemsInInventory. That rebuild disposes the previous
 * displays and creates one ItemOnDisplay per inventory item whose exact class matches the
 * category. It then sets the category label and scrolls back to the top. The close button goes
 * through GameStage.closeInventory.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

public class Inventory extends Window {

    private final Table itemsTable;
    private final ScrollPane itemsScrollPane;
    private final TextButton weaponsButton;
    private final TextButton shieldsButton;
    private final TextButton armorButton;
    private final TextButton bootsButton;
    private final TextButton ringButton;
    private final TextButton amuletButton;
    /**
     * The six tabs in title order. The listeners read this array, which is safe because they run
     * only on a click, after the constructor has filled it.
     */
    private final TextButton[] buttons;
    /**
     * The displays now placed in itemsTable, kept so they can be disposed before the next rebuild
     * replaces them.
     */
    private final Array<ItemOnDisplay> itemsInInventory = new Array<>();
    private final Label itemTypeLabel;
    private final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
    private final GameStage gameStage;
    /**
     * The category being shown, compared by exact class. It starts at Weapon.class to match the
     * initial "Weapons" label.
     */
    private Class currentlyLoadedListClass = Weapon.class;

    public Inventory(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");
        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        final TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.closeInventory();
            }
        });

        // The empty title is cleared so the title bar holds only the tabs and the close button.
        getTitleTable().clearChildren();

        weaponsButton = new TextButton("W", gameStage.getGame().getSkin(), "togglecolor");
        weaponsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Unchecking every tab first leaves only the clicked one checked; each of the six
                // listeners repeats this sequence with its own button and class.
                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                // Set after the loop, so the clicked tab ends checked even when a click on an
                // already-checked tab toggled it off.
                weaponsButton.setChecked(true);

                currentlyLoadedListClass = Weapon.class;

                loadItemsInInventory();
            }
        });

        shieldsButton = new TextButton("S", gameStage.getGame().getSkin(), "togglecolor");
        shieldsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                shieldsButton.setChecked(true);

                currentlyLoadedListClass = Shield.class;

                loadItemsInInventory();
            }
        });

        armorButton = new TextButton("A", gameStage.getGame().getSkin(), "togglecolor");
        armorButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                armorButton.setChecked(true);

                currentlyLoadedListClass = Armor.class;

                loadItemsInInventory();
            }
        });

        bootsButton = new TextButton("B", gameStage.getGame().getSkin(), "togglecolor");
        bootsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                bootsButton.setChecked(true);

                currentlyLoadedListClass = Boots.class;

                loadItemsInInventory();
            }
        });

        ringButton = new TextButton("R", gameStage.getGame().getSkin(), "togglecolor");
        ringButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                ringButton.setChecked(true);

                currentlyLoadedListClass = Ring.class;

                loadItemsInInventory();
            }
        });

        amuletButton = new TextButton("M", gameStage.getGame().getSkin(), "togglecolor");
        amuletButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                for (final TextButton button : buttons) {
                    button.setChecked(false);
                }

                amuletButton.setChecked(true);

                currentlyLoadedListClass = Amulet.class;

                loadItemsInInventory();
            }
        });

        // Built after all six listeners, which use the array only when clicked.
        buttons = new TextButton[]{weaponsButton, shieldsButton, armorButton, bootsButton, ringButton, amuletButton};

        // Tabs sit at the left with a 1-pixel gap between them; the close button's expandX pushes
        // it to the right edge.
        getTitleTable().add(weaponsButton).left().height(15);
        getTitleTable().add(shieldsButton).padLeft(1).height(15).left();
        getTitleTable().add(armorButton).padLeft(1).height(15).left();
        getTitleTable().add(bootsButton).padLeft(1).height(15).left();
        getTitleTable().add(ringButton).padLeft(1).height(15).left();
        getTitleTable().add(amuletButton).padLeft(1).height(15).left();
        getTitleTable().add(closeButton).right().expandX().height(15);

        // Initial text matches the Weapon.class starting category; loadItemsInInventory sets it
        // from then on.
        itemTypeLabel = new Label("Weapons", gameStage.getGame().getSkin(), "visitor");
        add(itemTypeLabel).left().top().row();

        itemsTable = new Table();

        itemsScrollPane = new ScrollPane(itemsTable);
        itemsScrollPane.setFlickScrollTapSquareSize(5);
        // The arguments (true, false) disable horizontal scrolling, so the list scrolls vertically
        // only.
        itemsScrollPane.setScrollingDisabled(true, false);
        // minWidth 140 keeps the window at a usable width even when a category has no items.
        add(itemsScrollPane).minWidth(140).expand().fill().row();
    }

    /**
     * When resetTab is true, resets the selected tab and the category to weapons. It does not
     * rebuild the list; loadItemsInInventory does that.
     */
    public void openInventory(boolean resetTab) {
        if (resetTab) {
            for (final TextButton button : buttons) {
                button.setChecked(false);
            }

            weaponsButton.setChecked(true);

            // Only the category changes here; the label and the list still show the old category
            // until loadItemsInInventory runs.
            if (currentlyLoadedListClass != Weapon.class) {
                currentlyLoadedListClass = Weapon.class;
            }
        }
    }

    public void loadItemsInInventory() {
        // Old displays are disposed before the table drops its cells, so none are left out of the
        // tracking array.
        freeAllItemsOnDisplay();
        itemsTable.clearChildren();

        for (final Item item : gameStage.getItemsContainer().itemsInventory) {
            // Exact class equality: an Item whose class is Ring shows only while
            // currentlyLoadedListClass is Ring.class. An item of a subclass matches no tab.
            if (item.getClass() == currentlyLoadedListClass) {
                final ItemOnDisplay itemOnDisplay = new ItemOnDisplay(gameStage);
                itemOnDisplay.setupFromItem(gameStage, item, ItemOnDisplay.DisplayPlace.INVENTORY);
                itemsInInventory.add(itemOnDisplay);
                // One item per row, each filling the list's width.
                itemsTable.add(itemOnDisplay).expandX().fillX().padTop(2).padBottom(1).row();
            }
        }

        // Each branch tests one exact class, so at most one label is set. For a class not listed
        // here, the label keeps its previous text.
        if (currentlyLoadedListClass == Weapon.class) {
            itemTypeLabel.setText("Weapons");
        } else if (currentlyLoadedListClass == Shield.class) {
            itemTypeLabel.setText("Shields");
        } else if (currentlyLoadedListClass == Armor.class) {
            itemTypeLabel.setText("Armor");
        } else if (currentlyLoadedListClass == Boots.class) {
            itemTypeLabel.setText("Boots");
        } else if (currentlyLoadedListClass == Amulet.class) {
            itemTypeLabel.setText("Amulets");
        } else if (currentlyLoadedListClass == Ring.class) {
            itemTypeLabel.setText("Rings");
        }

        // Stop any fling and jump back to the top of the list
        itemsScrollPane.fling(0, 0, 0);
        // The pane moves its visual scroll toward the target over time. Calling updateVisualScroll
        // after stopping the fling, and again after setting the target to the top, makes the jump
        // immediate rather than animated.
        itemsScrollPane.updateVisualScroll();
        itemsScrollPane.setScrollPercentY(0);
        itemsScrollPane.updateVisualScroll();

    }

    /**
     * Disposes every tracked display and empties the array, so a second call does nothing until
     * the list is rebuilt.
     */
    public void freeAllItemsOnDisplay() {
        for (final ItemOnDisplay itemOnDisplay : itemsInInventory) {
            itemOnDisplay.dispose();
        }
        itemsInInventory.clear();
    }

}
