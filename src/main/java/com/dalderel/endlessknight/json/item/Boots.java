/*
 * Boots item type with no fields of its own. Item.calculatePrice detects it by instanceof and
 * weights walking speed at 1.1.
 */
package com.dalderel.endlessknight.json.item;

public class Boots extends Item {

	public Boots() {
	}
	
	public Boots(String textureName, String preName, String name, String postName, int itemLevel, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, itemLevel, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}

}
