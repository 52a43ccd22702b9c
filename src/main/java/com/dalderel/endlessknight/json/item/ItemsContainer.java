/*
 * Keeps the shop list and the inventory list of items, plus the current mount and the next restock
 * time. A potion added to the inventory stacks onto an existing potion of the same potionType by
 * raising its amountOwned, and all other items are appended as separate entries. Both remove
 * methods match by identity, so the exact stored instance must be passed.
 */
package com.dalderel.endlessknight.json.item;

import com.badlogic.gdx.utils.Array;

public class ItemsContainer  {
	
	public Array<Item> itemsForSale = new Array<Item>();
	public Array<Item> itemsInventory = new Array<Item>();
	
	public Mount		currentMount = null;
	
	// daily
	public long			newItemsAt = 0;

	
	/**
	 * Sale items are appended with no stacking.
	 */
	public void addItemForSale(Item item) {
		itemsForSale.add(item);
	}
	
	public void addItemToInventory(Item item) {
		
		// if the item is a potion, we need to find if it exists, and increment the amount
		if (item instanceof Potion) {
			boolean foundPotion = false;
			Potion potion = (Potion)item;
			// Stops at the first potion of the same type; the new instance is then dropped and
			// only the stored one's count grows.
			for (Item item2 : itemsInventory) {
				if (item2 instanceof Potion && ((Potion)item2).potionType == potion.potionType) {
					foundPotion = true;
					item2.amountOwned += 1;
					break;
				}
			}
			
			if (foundPotion)
				return;
		}

		// default case
		itemsInventory.add(item);
	}

	/**
	 * Empties only the sale list; the inventory is left as it is.
	 */
	public void clear() {
		itemsForSale.clear();		
	}

	public void removeItemForSale(Item item) {
		itemsForSale.removeValue(item, true);
	}

	
	public void removeItemFromInventory(Item item) {
		itemsInventory.removeValue(item, true);
	}

	public void disposeItemObject(Item disposeItem) {
		
	}
	
}
