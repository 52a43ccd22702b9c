/*
 * Holds a character's attributes and experience, and converts between XP and level on a
 * square-root curve. calculateLevel gives floor(0.3 * sqrt(xp)), and calculateXpForLevel inverts
 * this as ceil((level / 0.3)^2). For example, 1000 xp is level 9, and level 10 needs 1112 xp.
 */
package com.dalderel.endlessknight.json;

public class EntityStatistics {

	// points progress to level
	public static final float progressRatio = 0.30f;
	
	// Attributes
	public long	attack = 10;
	public long maxHealth = 1000;
	public long health = 1000;
	
	public long attackSpeed = 10;
	public long walkingSpeed = 10;
	public long	defense = 10, recovery = 10, luck = 10;
	
	// experience points
	public long	xp = 0;
	
	public long levelPointsToSpend = 0;
	
	public static long calculateLevel(long xp) {
		return (long) (progressRatio * Math.sqrt(xp));
	}

	/**
	 * Gives the fraction of the way from the threshold for level-1 to the threshold for level; xp
	 * 1000 with level 10 gives (1000-900)/(1112-900) ≈ 0.47.
	 */
	public static float calculateProgressToLevel(long xp, long level) {
		double xpForLevel = calculateXpForLevel(level);
		double xpForCurrentLevel = calculateXpForLevel(level - 1);
		return (float)((xp - xpForCurrentLevel) / (xpForLevel - xpForCurrentLevel));
	}
	
	public static long calculateXpForLevel(long level) {
		return (long) Math.ceil(Math.pow(level / progressRatio, 2));
	}


	public static long calculateXpLeftToLevel(long xp, long level) {
		return calculateXpForLevel(level) - xp;
	}

}
