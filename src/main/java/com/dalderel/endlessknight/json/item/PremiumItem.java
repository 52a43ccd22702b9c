package com.dalderel.endlessknight.json.item;

/**
 * An amulet or ring. Its boosts come from its definition and grow with the level squared; cards
 * collected for it raise the level, from 1 up to 5.
 */
public class PremiumItem extends Item {

	public static final int MAX_LEVEL = 5;

	/**
	 * Cards needed to reach each level, indexed by that level. Level 1 comes with the item.
	 */
	public static int[] cardsNeededForLevel = new int[] {0, 0, 10, 20, 40, 80};

	public PremiumItemDefinition definition;

	public int itemLevel = 1;

	public int cardsCollected = 0;

	public PremiumItem() {
	}

	public PremiumItem(String textureName, String preName, String name, String postName, int plusAttack, int plusDefense, int plusWalkingSpeed, int plusAttackSpeed, int plusRecovery, int plusLuck) {
		super(textureName, preName, name, postName, 0, plusAttack, plusDefense, plusWalkingSpeed, plusAttackSpeed, plusRecovery, plusLuck);
	}

	/**
	 * Spends the cards for each level they cover, up to level 5. For example, 14 cards at level 1
	 * give level 2 with 4 cards left.
	 */
	public void checkIfHasEnoughCardsToLevelUp() {
		while (itemLevel < MAX_LEVEL && cardsCollected >= cardsNeededForLevel[itemLevel + 1]) {
			cardsCollected -= cardsNeededForLevel[itemLevel + 1];
			itemLevel++;
			preName = "Level " + itemLevel;
		}
	}

	/**
	 * One amulet or ring as read from amulets.csv or rings.csv. Each saved item keeps a copy of it.
	 */
	public static class PremiumItemDefinition {
		public String texture_name, name, description;
		public int attackBoost, defenseBoost, dexterityBoost, experienceBoost, luckBoost, recoveryBoost, speedBoost;

		public PremiumItemDefinition() {
		}

		public PremiumItemDefinition(String texture_name, String name, String description, int attackBoost, int defenseBoost, int dexterityBoost, int experienceBoost, int luckBoost, int recoveryBoost, int speedBoost) {
			this.texture_name = texture_name;
			this.name = name;
			this.description = description;
			this.attackBoost = attackBoost;
			this.defenseBoost = defenseBoost;
			this.dexterityBoost = dexterityBoost;
			this.experienceBoost = experienceBoost;
			this.luckBoost = luckBoost;
			this.recoveryBoost = recoveryBoost;
			this.speedBoost = speedBoost;
		}
	}

	/**
	 * A card animation waiting its turn: a new item with four cards, or five cards for an owned
	 * item.
	 */
	public static class PremiumCardsAnimation {
		public final boolean itemAndFourCards;
		public final PremiumItem item;

		public PremiumCardsAnimation(boolean itemAndFourCards, PremiumItem item) {
			this.itemAndFourCards = itemAndFourCards;
			this.item = item;
		}
	}
}
