/*
 * A rideable mount with health, stamina, happiness and speed, each paired with a maximum, plus
 * drawing offsets and a cost. setup() loads all of these from strings and starts each current
 * value at its maximum. feed() uses up one matching gift from the save state and raises stats by
 * gift type and quality, capped at each maximum. getAdditionalWalkingSpeedForStaminaAmount scales
 * max speed by the stamina and happiness ratios, and getAttacked lowers health with a floor of
 * zero.
 */
package com.dalderel.endlessknight.json.item;

import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.stage.GameStage;

public class Mount {
	
	public enum MountType {
		TURTLE, FROG, CRAB, DINO, WOLF
	}
	
	public static final MountType[] MOUNT_TYPES = { MountType.TURTLE, MountType.FROG, MountType.CRAB, MountType.DINO, MountType.WOLF };
	
	/**
	 * Per-millisecond decay rates; 0.00001 per ms is 0.6 per minute.
	 */
	public static final double STAMINA_DECAY_PER_MS = 0.00001, HAPPINESS_DECAY_PER_MS = 0.00001;

	public long health = 100, maxHealth = 100;
	public double stamina = 100;
	public long maxStamina = 100;
	public double happiness = 100;
	public long maxHappiness = 100;
	public double	speed = 100;
	public long maxSpeed = 100;
	public int mountOffsetX = 0, mountOffsetY = 0;
	
	public long mountCost = 0;
	
	public Mount() {
	}
	
	public Mount(String name, MountType mountType) {
		this.name = name;
		this.mountType = mountType;
	}
	
	
	public MountType mountType;
	
	public String name;
	
	public String textureRegionName;
	
	/**
	 * One vertical offset for each comma-separated value passed to setup().
	 */
	public float[] knightOffsetY;
	
	public int maxTextureIndex;
	
	public String animationType;
	
	public boolean	knightInFront = true;
	
	/**
	 * Every saved gift that matches on type and quality loses one unit, and an entry that reaches
	 * zero is removed with the equals-based removeValue. Stat gains are applied even when no saved
	 * gift matched.
	 */
	public void feed(GameStage gameStage, MountGift gift) {
		
		for (MountGift mountGift : gameStage.getSaveState().mountGifts) {
			if (mountGift.giftType == gift.giftType && mountGift.giftQuality == gift.giftQuality) {
				mountGift.giftAmount -= 1;
				if (mountGift.giftAmount == 0)
					gameStage.getSaveState().mountGifts.removeValue(mountGift, false);
			}
		}
		
		// Candy of quality 2 adds 20 health, 40 stamina and 60 happiness, each capped at its
		// maximum; food favors health and stamina over happiness.
		if (gift.giftType == MountGift.MountGiftType.CANDY) {
			health = Math.min(maxHealth,  health + 10 * gift.giftQuality);
			stamina = Math.min(maxStamina, stamina + 20 * gift.giftQuality);
			happiness = Math.min(maxHappiness, happiness + 30 * gift.giftQuality);
			return;
		}
		
		if (gift.giftType == MountGift.MountGiftType.FOOD) {
			health = Math.min(maxHealth, health + 20 * gift.giftQuality);
			stamina = Math.min(maxStamina, stamina + 30 * gift.giftQuality);
			happiness = Math.min(maxHappiness, happiness + 10 * gift.giftQuality);
			return;
		}
		
	}


	// bonus is max speed * stamina ratio * happiness ratio, or zero when the mount has no health left
	public double getAdditionalWalkingSpeedForStaminaAmount(double staminaToSubtract){

		// With maxSpeed 100, staminaToSubtract 10, maxStamina 100 and happiness 50 of 100, the
		// bonus is 100 * 0.1 * 0.5 = 5.
		return	maxSpeed * 
				(staminaToSubtract / maxStamina) *
				(happiness / maxHappiness) *
				(health>0?1:0);
	}
	
	public void die() {
		
	}

	public void getAttacked(long damage, boolean allowDeath) {
		// Health 30 hit for 50 becomes 0, never negative.
		health = Math.max(0,health - damage);
	}
	


	/**
	 * Each numeric string is parsed with Long.valueOf or Integer.valueOf, which throws
	 * NumberFormatException on bad input; health, happiness, stamina and speed all start at their
	 * maximums.
	 */
	public void setup(String maxHealthStr, String happinessStr, String staminaStr, String speedStr, String textureRegionName, String maxTextureIndexStr, String animationType, String offsetXStr, String offsetYStr, String knightOffsetYsStr, String mountCostStr, String knightInFrontStr) {

		maxHealth = Long.valueOf(maxHealthStr);
		health = Long.valueOf(maxHealthStr);
		
		maxHappiness = Long.valueOf(happinessStr);
		happiness = Long.valueOf(happinessStr);

		maxStamina = Long.valueOf(staminaStr);
		stamina = Long.valueOf(staminaStr);

		maxSpeed = Long.valueOf(speedStr);
		speed = Long.valueOf(speedStr);

		this.textureRegionName = textureRegionName;
		
		this.maxTextureIndex = Integer.valueOf(maxTextureIndexStr);
		
		this.animationType = animationType;
		
		this.mountOffsetX = Integer.valueOf(offsetXStr);
		this.mountOffsetY = Integer.valueOf(offsetYStr);
		
		// For example, "12,15,10" becomes {12, 15, 10}; every part must be an integer.
		String[] knightOffsetYStrings = knightOffsetYsStr.split(",");
		this.knightOffsetY = new float[knightOffsetYStrings.length];
		for (int i = 0; i < knightOffsetYStrings.length; i++) {
			this.knightOffsetY[i] = Integer.valueOf(knightOffsetYStrings[i]);
		}
		
		// True only for the exact string "1"; any other value places the knight behind.
		this.knightInFront = knightInFrontStr.equals("1");
				
		this.mountCost = Long.valueOf(mountCostStr);
	}
	
}
