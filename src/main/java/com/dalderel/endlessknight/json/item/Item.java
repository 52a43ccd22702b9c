/*
 * Base item holding six stat bonuses, a level, an owned count and a three-part name.
 * calculatePrice picks a formula by runtime subclass, multiplies by 0.3 and then 98, and rounds
 * up. calculateSalePrice divides that price by a factor that grows with level. Potions instead
 * sell for a flat 30.
 */
package com.dalderel.endlessknight.json.item;

public class Item {
	
	public int	plusAttack = 0, plusDefense = 0, plusWalkingSpeed = 0, plusAttackSpeed = 0, plusRecovery = 0, plusLuck = 0;
	
	public long itemLevel = 0;
	
	public int amountOwned = 1;
	
	public String	preName = "", name = "", postName = "", textureName = "";
	
	
	public Item() {
		
	}
	
	public Item(String textureName, String preName, String name, String postName, long itemLevel, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		this.textureName = textureName;
		this.preName = preName;
		this.name = name;
		this.postName = postName;
		this.itemLevel = itemLevel;
		this.plusAttack = plusAttack;
		this.plusDefense = plusDefense;
		this.plusWalkingSpeed = plusWalkingSpeed;
		this.plusAttackSpeed = plusAttackSpeed;
		this.plusRecovery = plusRecovery;
		this.plusLuck = plusLuck;
	}
	
	/**
	 * Weapon with plusAttack 4 and no other bonuses: 25*0.3*0.64 + 1*0.3*0.61 ≈ 4.983, times 0.3 ≈
	 * 1.495, times 98 ≈ 146.5, so the result is 147; a class matching no branch prices at 0.
	 */
	public long calculatePrice() {
		double price = 0;
		
		if (this instanceof Weapon) {
			price = Math.pow(plusAttack + 1, 2) * 0.3f * 0.64f;
			price += Math.pow(plusAttackSpeed + 1, 2) * 0.3f * 0.61f;
			price += Math.pow(plusDefense, 2) * 0.3f;
			price += Math.pow(plusWalkingSpeed, 2) * 0.3f;
			price += Math.pow(plusRecovery, 2) * 0.3f;
			price += Math.pow(plusLuck, 2) * 0.3f;
		} else
			if (this instanceof Shield) {
				price = Math.pow(plusDefense + 1, 2) * 0.3f * 1.2f;
				price += Math.pow(plusAttack, 2) * 0.3f;
				price += Math.pow(plusAttackSpeed, 2) * 0.3f;
				price += Math.pow(plusWalkingSpeed, 2) * 0.3f;
				price += Math.pow(plusRecovery, 2) * 0.3f;
				price += Math.pow(plusLuck, 2) * 0.3f;
			} else
				if (this instanceof Armor) {
					price = Math.pow(plusDefense + 1, 2) * 0.3f * 1.3f;
					price += Math.pow(plusAttack, 2) * 0.3f;
					price += Math.pow(plusAttackSpeed, 2) * 0.3f;
					price += Math.pow(plusWalkingSpeed, 2) * 0.3f;
					price += Math.pow(plusRecovery, 2) * 0.3f;
					price += Math.pow(plusLuck, 2) * 0.3f;
				} else
					if (this instanceof Boots) {
						price = Math.pow(plusDefense, 2) * 0.3f;
						price += Math.pow(plusAttack, 2) * 0.3f;
						price += Math.pow(plusAttackSpeed, 2) * 0.3f;
						price += Math.pow(plusWalkingSpeed + 1, 2) * 0.3f * 1.1f;
						price += Math.pow(plusRecovery, 2) * 0.3f;
						price += Math.pow(plusLuck, 2) * 0.3f;
					} else
						if (this instanceof Amulet || this instanceof Ring) {
							price = plusDefense * 5.5f;
							price += plusAttack * 5.5f;
							price += plusAttackSpeed * 5.5f;
							price += plusWalkingSpeed * 5.5f;
							price += plusRecovery * 5.5f;
							price += plusLuck * 5.5f;
						} else
							if (this instanceof Potion) {
								price = 3.0 + 0.3 * itemLevel;
								price += 0.06 * Math.pow(0.07 * itemLevel, 2);
								price = Math.ceil(price);
							}
		
		// Applies to every branch, potions included.
		double multiplier = 0.3f;
		price *= multiplier;
		
		return (long) Math.ceil(price * 98.0);
	}

	public long calculateSalePrice() {
		if (this instanceof Potion)
			return 30;
		
		long price = calculatePrice();
		// A price of 147 at itemLevel 2 is divided by 2.5 to give 58.8, returned as 59.
		float priceDivider = 1.0f + itemLevel * 0.75f;
		return (long) Math.ceil(price / priceDivider);
	}
	
	@Override
	public String toString() {
		return preName + " " + name + " " + postName + " @ texture: " + textureName;
	}
	
	
}
