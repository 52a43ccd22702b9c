/*
 * Holds the state of one monster encounter as a plain data object: timing stamps, monster stats
 * and position, rewards, per-location levels and flags. The constructor stamps the creation time.
 * setup() then fills in the monster and reward values and derives when the monster first attacks.
 * All fields are public with defaults, and a no-argument constructor is present.
 */
package com.dalderel.endlessknight.json;

import com.badlogic.gdx.utils.TimeUtils;

public class Encounter {

	/**
	 * Milliseconds between encounterAt and the monster's first attack; setup() adds it to
	 * encounterAt.
	 */
	public static final long MONSTER_ATTACK_SPEED =  5000;
	
	public int		tapType = 0;
	public long		encounterCreated = 0, encounterAt = 0, knightDistance = 0;
	/**
	 * Read from TimeUtils.millis() when the object is built, the same clock used for
	 * encounterCreated.
	 */
	public long		encounterNow = TimeUtils.millis();
	public float		monsterX = 0;
	public int		currentState = 0;
	public long		monsterAttack = 1, monsterMaxHealth = 100, monsterCurrentHealth = 100;
	public long		goldReward = 0, pointsReward = 0;
	public double		encounterLevel = 1;
	public long		encounterNumber = 1, dungeonLevel = 1, forestLevel = 1, caveLevel = 1, towerLevel = 1, swampLevel = 1, desertLevel = 1, castleLevel = 1;
	public long		monsterAttacksAt = 0, knightHealthRestoreAt = 0;
	public String		monsterName = "", textureName = "";
	public long		xpReward = 0;
	public boolean	monsterAlreadyKilled = false, rewardsAlreadyCollected = false, bossLevel = false, raidLevel = false;
	public boolean	nextEncounterIsBoss = false, canHaveDoubleRewards = false;
	// statistics
	public long		encounterFinished = 0, encounterStarted = 0, encounterFrozen = 0;
	public boolean	grind = false;

	public Encounter() {
		encounterCreated = TimeUtils.millis();
	}
	
	/**
	 * Max and current health both take monsterStartHP, so the monster starts at full health; for
	 * example encounterAt 10000 gives monsterAttacksAt 15000.
	 */
	public void setup(long encounterAt, long monsterAttack, long monsterStartHP, long goldReward, long pointsReward, long xpReward, double encounterLevel, long encounterNumber, String monsterName, String textureName) {
		this.encounterAt = encounterAt;
		this.textureName = textureName;
		this.monsterAttack = monsterAttack;
		this.monsterMaxHealth = monsterStartHP;
		this.monsterCurrentHealth = monsterStartHP;
		this.goldReward = goldReward;
		this.pointsReward = pointsReward;
		this.xpReward = xpReward;
		this.encounterLevel = encounterLevel;
		this.encounterNumber = encounterNumber;
		this.monsterName = monsterName;
		
		// the monster attacks 5 seconds after the encounter time
		monsterAttacksAt = encounterAt + MONSTER_ATTACK_SPEED;
	}
	
}
