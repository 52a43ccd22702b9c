package com.dalderel.endlessknight.json.item;

/**
 * Item.calculatePrice weights a Weapon's attack by 0.64 and its attack speed by 0.61.
 */
public class Weapon extends Item {

	public Weapon() {
	}
	
	public Weapon(String textureName, String preName, String name, String postName, int itemLevel, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, itemLevel, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}

}
