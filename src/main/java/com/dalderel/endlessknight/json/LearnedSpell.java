/*
 * Records a learned spell type and its level, which starts at 1. Equality compares only the spell
 * type and requires the exact LearnedSpell class.
 */
package com.dalderel.endlessknight.json;

import com.dalderel.endlessknight.spell.SpellType;

public class LearnedSpell {
	
	public LearnedSpell() {
	}
	
	public LearnedSpell(SpellType spellType) {
		this.spellType = spellType;
		level = 1;
	}
	
	public SpellType spellType;
	
	public int level = 1;
	
	@Override
	public boolean equals(Object obj) {
		return obj.getClass() == LearnedSpell.class && ((LearnedSpell)obj).spellType == spellType;
	}
	
}
