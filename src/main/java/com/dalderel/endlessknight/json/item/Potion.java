/*
 * A potion item identified by potionType. ItemsContainer stacks potions by this type, and Item
 * prices potions by level and sells them for a flat 30.
 */
package com.dalderel.endlessknight.json.item;

public class Potion extends Item {
	
	public enum PotionType {
		HEALING, DAMAGE, DEFENSE, RECOVERY, SPEED, LUCK, DEXTERITY
	};

	public Potion() {
		
	}
	
	public Potion(String textureName, String preName, String name, String postName, long itemLevel, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, itemLevel, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}
	
	public PotionType potionType;

}
