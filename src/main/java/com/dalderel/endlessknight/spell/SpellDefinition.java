/*
 * Holds one spell's display data (name, description, icon) and the type that casting and cost
 * logic switch on.
 */
package com.dalderel.endlessknight.spell;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpellDefinition {
	String name;
	String description;
	public TextureRegion icon;
	public SpellType type;

	public SpellDefinition(String name, String description, TextureRegion icon, SpellType type) {
		this.name = name;
		this.description = description;
		this.icon = icon;
		this.type = type;
	}
}
