/*
 * A ring is a PremiumItem whose level grows from 1 to 5 as cards are collected; both constructors
 * only forward to PremiumItem.
 */
package com.dalderel.endlessknight.json.item;

/**
 * Extends PremiumItem, and its constructor takes no itemLevel.
 */
public class Ring extends PremiumItem {

	/**
	 * Leaves every field at PremiumItem's defaults: level 1, no cards and no definition.
	 */
	public Ring() {
	}

	public Ring(String textureName, String preName, String name, String postName, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}

}
