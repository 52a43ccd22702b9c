/*
 * Checks item pricing and premium-item leveling against fixed expected numbers: gear price follows
 * each type's own main stat, rings and amulets price linearly, sale price drops with level, and
 * collected cards raise a premium item's level up to a cap of five.
 */
package com.dalderel.endlessknight.json.item;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemRulesTest {

    @Test
    public void eachGearTypeWeightsItsOwnMainStat() {
        // All stats 0: only the main stat's "+1" term counts.
        assertEquals(12, new Weapon("w", "", "Sword", "", 1, 0, 0, 0, 0, 0, 0).calculatePrice());
        assertEquals(11, new Shield("s", "", "Shield", "", 1, 0, 0, 0, 0, 0, 0).calculatePrice());
        assertEquals(12, new Armor("a", "", "Armor", "", 1, 0, 0, 0, 0, 0, 0).calculatePrice());
        assertEquals(10, new Boots("b", "", "Boots", "", 1, 0, 0, 0, 0, 0, 0).calculatePrice());
        // Defense 2 is the shield's main stat ((2+1)^2 * 0.36) but a side stat on a weapon (2^2 * 0.3).
        assertEquals(96, new Shield("s", "", "Shield", "", 1, 0, 2, 0, 0, 0, 0).calculatePrice());
        assertEquals(47, new Weapon("w", "", "Sword", "", 1, 0, 2, 0, 0, 0, 0).calculatePrice());
    }

    @Test
    public void amuletsAndRingsPriceLinearlyAndSellPriceFallsWithLevel() {
        // A default Ring with all stats 0 prices at 0. Unlike gear, it gets no "+1" main-stat
        // term.
        assertEquals(0, new Ring().calculatePrice());
        assertEquals(324, new Ring("r", "", "Ring", "", 0, 2, 0, 0, 0, 0).calculatePrice());
        assertEquals(324, new Amulet("a", "", "Amulet", "", 2, 0, 0, 0, 0, 0).calculatePrice());
        // 12 / (1 + 0.75 * 2) = 4.8, rounded up.
        assertEquals(5, new Weapon("w", "", "Sword", "", 2, 0, 0, 0, 0, 0, 0).calculateSalePrice());
    }

    @Test
    public void premiumItemLevelsUpByCardsAndStopsAtFive() {
        PremiumItem ring = new Ring();
        assertEquals(1, ring.itemLevel);
        // Nine cards are not enough to leave level 1. With 14 cards the item does level up.
        ring.cardsCollected = 9;
        ring.checkIfHasEnoughCardsToLevelUp();
        assertEquals(1, ring.itemLevel);

        ring.cardsCollected += 5;
        ring.checkIfHasEnoughCardsToLevelUp();
        assertEquals(2, ring.itemLevel);
        // Levelling up spends the next level's card cost, so only the remainder stays collected.
        assertEquals(14 - PremiumItem.cardsNeededForLevel[2], ring.cardsCollected);
        assertEquals("Level 2", ring.preName);

        // A huge card count levels the item repeatedly, but the level stops at 5 however many
        // cards are left.
        ring.cardsCollected += 100000;
        ring.checkIfHasEnoughCardsToLevelUp();
        assertEquals(5, ring.itemLevel);
    }
}
