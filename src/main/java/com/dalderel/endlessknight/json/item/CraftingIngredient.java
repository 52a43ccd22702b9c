/*
 * A crafting ingredient entry made of a texture, one of the three type constants, a numeric value
 * and an amount. Two ingredients are equal when texture and type match, whatever their amount or
 * value, so equals-based array lookups find an existing entry of the same kind. The shared
 * comparator orders ingredients by ingredientValue, smallest first.
 */
package com.dalderel.endlessknight.json.item;

import java.util.Comparator;

public class CraftingIngredient {
	
	public static final int CRAFTING_INGREDIENT_TYPE_ANIMIAL = 1, CRAFTING_INGREDIENT_TYPE_FOOD = 2, CRAFTING_INGREDIENT_TYPE_MATERIAL = 3;

	public CraftingIngredient() {
	}
	
	public CraftingIngredient(String textureName, int ingredientType, long ingredientPrice, String valueString) {
		this.textureName = textureName;
		this.ingredientType = ingredientType;
		this.amount = ingredientPrice;
		// Integer.valueOf throws NumberFormatException if valueString is not a decimal integer.
		this.ingredientValue = Integer.valueOf(valueString);
	}

	public int	ingredientType = 0, ingredientValue = -1;
	
	public long	amount = 0;
	
	public String textureName;
	
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof CraftingIngredient) {
			CraftingIngredient otherIngredient = (CraftingIngredient)obj;
			// Throws NullPointerException if the other ingredient has no textureName.
			return (otherIngredient.textureName.equals(textureName) && otherIngredient.ingredientType == ingredientType);
		}
		
		return false;
	}

	// comparator
	public static Comparator<CraftingIngredient> craftingIngredientComparator = new Comparator<CraftingIngredient>() {
		@Override
		public int compare(CraftingIngredient a, CraftingIngredient b) {
			// A negative result puts a first, so lower values sort earlier; for example 3 and 7
			// give -4.
			return a.ingredientValue - b.ingredientValue;
		}
	};
}
