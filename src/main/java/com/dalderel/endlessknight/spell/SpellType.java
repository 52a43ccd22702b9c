/*
 * The eight kinds of spell; their order fixes each ordinal.
 */
package com.dalderel.endlessknight.spell;

public enum SpellType {
	FIREBALL, HASTE, FREEZE, PIERCE, FOCUS, PROTECT, HEAL, POISON
}
