/*
 * A shield is an Item whose constructors add nothing; only the class itself marks the item as a
 * shield.
 */
package com.dalderel.endlessknight.json.item;

/**
 * Item.calculatePrice weights a Shield's defense by 1.2.
 */
public class Shield extends Item {

	public Shield() {
	}
	
	/**
	 * Unlike Ring, this takes an itemLevel and passes it straight on to Item along with the stat
	 * bonuses.
	 */
	public Shield(String textureName, String preName, String name, String postName, int itemLevel, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, itemLevel, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}

}
