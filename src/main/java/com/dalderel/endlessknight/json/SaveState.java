/*
 * Persistent game progress held as one object of public fields. It covers timers, per-location
 * boss counters, currencies, item and ingredient arrays, one equipped item per slot, crafting
 * progress, skins and learned spells. The location constants 1 to 7 are the values of
 * currentLocation, and LOCATIONS lists them in that order. The class has no behavior; other code,
 * such as Mount.feed on mountGifts, reads and changes the fields directly.
 */
package com.dalderel.endlessknight.json;

import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.skin.SkinType;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.CraftingIngredient;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.MountGift;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;

public class SaveState  {
	
	public static final int LOCATION_DUNGEON = 1, LOCATION_FOREST = 2, LOCATION_CAVE = 3, LOCATION_TOWER = 4, LOCATION_SWAMP = 5, LOCATION_DESERT = 6, LOCATION_CASTLE = 7;
	public static final int LOCATIONS[] = new int[] { LOCATION_DUNGEON, LOCATION_FOREST, LOCATION_CAVE, LOCATION_TOWER, LOCATION_SWAMP, LOCATION_DESERT, LOCATION_CASTLE };
	
	/**
	 * Starting value of encountersToTrophy.
	 */
	public static final int ENCOUNTERS_TO_TROPHY = 20;

	// timers for tracking timing related events
	public long	encounterNumber = 1, saveStateTime = 0;
	public long	nextDailyRewardTime = 0, nextDailyRewardExpireTime = 0;
	public int	nextDailyRewardDay = 1;
	
	// boss levels
	public long encountersToDungeonBoss = 10, encountersToForestBoss = 10, encountersToCaveBoss = 10, encountersToTowerBoss = 10, encountersToSwampBoss = 10, encountersToDesertBoss = 10, encountersToCastleBoss = 10;
	
	public boolean	allMonstersKilledOnce = false;
	
	// persistent currencies and score
	public long	goldAmount = 0, gemsAmount = 10, points = 0;

	public Array<String>	monstersKilled = new Array<String>();
	public Array<Item>		inventory = new Array<Item>();
	/**
	 * CraftingIngredient equality matches on texture and type only, so equals-based lookups find
	 * one entry per kind whatever its amount.
	 */
	public Array<CraftingIngredient>	craftingIngredients = new Array<CraftingIngredient>();

	// pets have their own storage 
	public Array<MountGift>		mountGifts = new Array<MountGift>();
	
	/**
	 * Holds one of the LOCATION_ constants above.
	 */
	public int	currentLocation = LOCATION_DUNGEON;
	
	// currently used items
	public Boots		bootsOn = null;
	public Weapon		weaponOn = null;
	public Amulet		amuletOn = null;
	public Armor		armorOn = null;
	public Ring			ringOn = null;
	public Shield		shieldOn = null;
	
	// misc
	public String		name = null;
	public int ticksUntilInterstitial = 10;
	
	public long	freeCardsAt = 0;
	public long	freeGemsAt = 0;
	public long	knightLevel = 0;
	public long	encountersToTrophy = ENCOUNTERS_TO_TROPHY;
	public int	amountOfTrophiesOwned = 0;
	public boolean	gameCrashOn6trophy = false, gameCrashedOn6trophy = false;
	public boolean	noAds = false;
	public int	encountersToRaid = 10;
	
	public Array<CraftingIngredient>	selectedIngredientsForCrafting = new Array<CraftingIngredient>();
	/**
	 * Millisecond timestamps of the crafting run.
	 */
	public long	craftingStarted = 0, craftingItemRevealAt = 0, craftingFinishAt = 0;
	public long	baseHalfCraftingTime = 0;
	public boolean	craftingIsFood = false;
	public int	craftingResultItemQuality = 0;
	public boolean	ratedGame = false;
	
	public MountGift.MountGiftType	craftingResultItemType;
	
	public int saveStateVersion = 2;
	
	public Item craftingResultItemFromMetal = null;
	
	public SkinType currentSkin = SkinType.SKIN_DEFAULT;
	
	public Array<SkinType> purchasedSkins = new Array<SkinType>();
	
	/**
	 * LearnedSpell equals compares spell type only, so equals-based searches find the entry for a
	 * type regardless of its level.
	 */
	public Array<LearnedSpell> learnedSpellLevels = new Array<LearnedSpell>();
	
	public long lastSpellCast = 0;
	
	public boolean spellEffectProtect = false;
	public boolean spellEffectHaste = false;
	
}
