/*
 * Drives the item features of a fresh game through GameHarness: the timed shop restock, buying
 * with and without enough gold, random Boots prefixes, the item display widget, inventory equip
 * and sell, spending stat points and unequipping from the stats window, and premium rings levelled
 * by cards. Each test starts from a cleared save and a new harness built in newGame. It taps
 * widgets found by button or label text, then asserts on the SaveState and ItemsContainer the
 * stage holds. dispose tears the harness down after every test, so state never carries from one
 * test to the next.
 */
package com.dalderel.endlessknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.SaveState;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.ItemsDatabase;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.window.ItemOnDisplay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ItemsTest {

    /**
     * Rebuilt before every test; stage and save are fetched from it once, so assertions read the
     * objects the harness returned at setup.
     */
    private GameHarness harness;
    private GameStage stage;
    private SaveState save;

    @Before
    public void newGame() {
        // Clearing before the harness exists makes the game start with no stored save, as a
        // brand-new game.
        GameHarness.clearSave();
        harness = new GameHarness();
        stage = harness.stage();
        save = stage.getSaveState();
    }

    @After
    public void dispose() {
        harness.dispose();
    }

    @Test
    public void shopRestocksWhileClosedAndSellsOnlyForEnoughGold() {
        Item oldStock = stage.getItemsContainer().itemsForSale.first();
        // Moving the restock time one millisecond into the past makes the next frame replace the
        // stock and schedule the next restock later than now.
        stage.getItemsContainer().newItemsAt = TimeUtils.millis() - 1;
        harness.frame(0.1f);
        assertNotSame(oldStock, stage.getItemsContainer().itemsForSale.first());
        assertTrue(stage.getItemsContainer().newItemsAt > TimeUtils.millis());

        harness.tap(harness.button("shop"));
        assertTrue(stage.getWindows().shopIsOpen());
        Item item = stage.getItemsContainer().itemsForSale.first();
        // A new game starts with no gold, so BUY shows the not-enough-coins alert and the item
        // stays for sale.
        harness.tap(harness.label("BUY"));
        assertNotNull(harness.label("You don't have enough coins!"));
        harness.tap(harness.button("OK"));
        assertTrue(stage.getItemsContainer().itemsForSale.contains(item, true));

        // One million covers the price, so the same BUY now takes calculatePrice off once and
        // moves the item from stock into the inventory.
        save.goldAmount = 1000000;
        harness.tap(harness.label("BUY"));
        assertEquals(1000000 - item.calculatePrice(), save.goldAmount);
        assertTrue(stage.getItemsContainer().itemsInventory.contains(item, true));
        assertFalse(stage.getItemsContainer().itemsForSale.contains(item, true));

        // Yes answers the offer to equip what was just bought; the shop window stays open
        // afterwards.
        harness.tap(harness.button("Yes"));
        assertSame(item, save.weaponOn);
        assertTrue(stage.getWindows().shopIsOpen());
    }

    @Test
    public void bootsWithASlowingPrefixWalkSlowerThanTheirLevel() {
        stage.getEncounter().encounterNumber = 20;
        // Rerolls the shop up to 2000 times until Massive Boots with no suffix appear, so only the
        // prefix's effect on walking speed is measured.
        for (int i = 0; i < 2000; i++) {
            ItemsDatabase.update(stage, stage.getEncounter(), 0);
            for (Item item : stage.getItemsContainer().itemsForSale) {
                // prefixes.csv: Massive takes 2 off walking speed.
                if (item instanceof Boots && "Massive".equals(item.preName) && item.postName == null) {
                    assertEquals(item.itemLevel - 2, item.plusWalkingSpeed);
                    // Ends at the first match; the test fails below only if none of the 2000 rolls
                    // produced one.
                    return;
                }
            }
        }
        fail("no Massive boots rolled");
    }

    @Test
    public void itemDisplaySetUpAgainKeepsOneButtonRow() {
        Weapon sword = new Weapon("sword", "", "Sword", "", 1, 3, 0, 0, 0, 0, 0);
        ItemOnDisplay display = new ItemOnDisplay(stage);
        // Setting up the same display twice must not add a second row of buttons.
        display.setupFromItem(stage, sword, ItemOnDisplay.DisplayPlace.INVENTORY);
        display.setupFromItem(stage, sword, ItemOnDisplay.DisplayPlace.INVENTORY);
        // The last child is read as the button row; it must still hold two cells after the second
        // setup.
        assertEquals(2, ((Table) display.getChildren().peek()).getCells().size);
    }

    @Test
    public void inventoryEquipsAnItemAndSellsAnother() {
        Weapon sword = new Weapon("sword", "", "Sword", "", 1, 3, 0, 0, 0, 0, 0);
        Weapon axe = new Weapon("axe", "", "Axe", "", 2, 5, 0, 0, 0, 0, 0);
        stage.getItemsContainer().addItemToInventory(sword);
        stage.getItemsContainer().addItemToInventory(axe);
        // The items button opens the inventory, which lists the sword first and the axe second.
        harness.tap(stage.getGuiTable().getItemsButton());

        // EQUIP acts on the first item shown, the sword; it leaves the inventory and the knight's
        // attack becomes 13 with it on.
        harness.tap(harness.label("EQUIP"));
        assertSame(sword, save.weaponOn);
        assertFalse(stage.getItemsContainer().itemsInventory.contains(sword, true));
        assertEquals(13, stage.getKnight().getCalculatedAttack());

        // With the sword gone, the axe's SELL is the one tapped; after Yes the starting zero gold
        // becomes exactly its sale price.
        harness.tap(harness.label("SELL"));
        harness.tap(harness.button("Yes"));
        assertEquals(axe.calculateSalePrice(), save.goldAmount);
        assertFalse(stage.getItemsContainer().itemsInventory.contains(axe, true));
    }

    @Test
    public void statPointsRaiseStatsAndASlotUnequipsItsItem() {
        // One point to spend makes a + button appear in the stats window.
        stage.getKnight().getStats().levelPointsToSpend = 1;
        Weapon sword = new Weapon("sword", "", "Sword", "", 1, 3, 0, 0, 0, 0, 0);
        stage.getItemsContainer().addItemToInventory(sword);
        stage.equipItem(sword);
        harness.tap(harness.button("stats"));

        // The six stat rows, Attack to Luck, fit between the title bar and the window's bottom edge.
        Window window = stage.getWindows().getStats();
        Actor rows = harness.button("+").getParent();
        // The rows' origin in window coordinates is their bottom-left corner, so it is checked
        // against the bottom padding and its top against the top padding.
        Vector2 bottom = rows.localToActorCoordinates(window, new Vector2());
        assertTrue(bottom.y >= window.getPadBottom());
        assertTrue(bottom.y + rows.getHeight() <= window.getHeight() - window.getPadTop());

        // Spending the only point raises attack from 10 to 11, and with no points left no + button
        // is shown.
        harness.tap(harness.button("+"));
        assertEquals(11, stage.getKnight().getStats().attack);
        assertEquals(0, stage.getKnight().getStats().levelPointsToSpend);
        assertNull(harness.button("+"));

        // Tapping the equipped sword's image offers UNEQUIP, which returns the sword to the
        // inventory.
        harness.tap(harness.image("sword"));
        harness.tap(harness.button("UNEQUIP"));
        assertNull(save.weaponOn);
        assertTrue(stage.getItemsContainer().itemsInventory.contains(sword, true));
    }

    @Test
    public void cardsBringANewAmuletOrRingThenLevelItUp() {
        // With no amulets and only the first ring left, the premium item handed out is always that
        // ring.
        ItemsDatabase.amulets.clear();
        ItemsDatabase.rings.truncate(1);
        // A new ring arrives in the inventory at level 1 holding 4 cards.
        assertTrue(stage.giveCardsForAmuletOrRing(true));
        PremiumItem ring = (PremiumItem) stage.getItemsContainer().itemsInventory.peek();
        assertEquals(1, ring.itemLevel);
        assertEquals(4, ring.cardsCollected);

        // After the cards are collected the game offers to equip the ring.
        harness.collectCards();
        harness.tap(harness.button("Equip now"));
        assertSame(ring, save.ringOn);

        stage.giveCardsForAmuletOrRing(true);
        stage.giveCardsForAmuletOrRing(true);
        // The assertions treat the ring as having gathered 14 cards in all, with
        // cardsNeededForLevel[2] spent to reach level 2 and the rest carried over.
        assertEquals(2, ring.itemLevel);
        assertEquals(14 - PremiumItem.cardsNeededForLevel[2], ring.cardsCollected);

        // With the only candidate at level 5 the call returns false.
        ring.itemLevel = 5;
        assertFalse(stage.giveCardsForAmuletOrRing(true));
    }
}
