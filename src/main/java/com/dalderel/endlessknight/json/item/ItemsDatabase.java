/*
 * Loads item tables from semicolon-separated CSV files into static lists, then builds random shop
 * stock from them. init fills paired name and texture lists for four equipment kinds, definition
 * lists for amulets and rings, and six-value modifier arrays keyed by prefix and suffix text.
 * update replaces the shop container's items with weapons, shields, armor and boots whose level
 * grows with the square of the encounter number. init must run first, since the make methods index
 * the loaded lists.
 */
package com.dalderel.endlessknight.json.item;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.csv.CSVParser;
import com.dalderel.endlessknight.csv.CSVReader;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.stage.GameStage;

public class ItemsDatabase {

	/**
	 * Column 0 of weapons.csv. Entry i pairs with weaponNames entry i because both come from the
	 * same row, and the same holds for the shield, armor and boots pairs.
	 */
	private final static Array<String> weaponTextures = new Array<String>();
	private final static Array<String> weaponNames = new Array<String>();

	private final static Array<String> shieldTextures = new Array<String>();
	private final static Array<String> shieldNames = new Array<String>();

	private final static Array<String> armorTextures = new Array<String>();
	private final static Array<String> armorNames = new Array<String>();

	private final static Array<String> bootsTextures = new Array<String>();
	private final static Array<String> bootsNames = new Array<String>();

	/**
	 * Each definition takes columns 0 to 2 as text and columns 3 to 9 as integers; rings use the
	 * same layout.
	 */
	public final static Array<PremiumItem.PremiumItemDefinition> amulets = new Array<PremiumItem.PremiumItemDefinition>();
	public final static Array<PremiumItem.PremiumItemDefinition> rings = new Array<PremiumItem.PremiumItemDefinition>();

	/**
	 * Every prefix and suffix string must also be a key in the matching modifier map, since the
	 * make methods look up its array by that exact text.
	 */
	private static String[] itemPrefixes = new String[] { "Flaming", "Shocking", "Holy", "Acidic", "Evil", "Sentient",
			"Glowing", "Magical", "Massive", "Quick", "Durable", "Light", "Bright", "Powerful", "Bone", "Ivory",
			"Mithiril" };

	private static String[] itemSuffixes = new String[] { "of Maiming", "of Slaying", "of Gore", "of Carnage",
			"of Slaughter", "of Craftsmanship", "of Quality", "of Butchery", "of Evisceration", "of Ire", "of Wrath",
			"of Worth", "of Measure", "of Excellence", "of Performance", "of Transcendence", "of Joyfulness",
			"of Bliss" };

	/**
	 * Maps an affix to the six integers in columns 1 to 6 of its row; these are added index by
	 * index into an item's modifiers.
	 */
	private static ArrayMap<String, int[]> prefixModifiers = new ArrayMap<String, int[]>();
	private static ArrayMap<String, int[]> suffixModifiers = new ArrayMap<String, int[]>();

	/**
	 * readNext returns null on an empty line as well as at end of input, so a blank line ends the
	 * read of that file and rows after it are ignored.
	 */
	public static void init() {
		// One try covers every file, so an exception such as a missing column or a non-numeric
		// field skips all later files and leaves only what was added before.
		try {
			CSVParser csvParser = new CSVParser(';');

			// Weapons
			CSVReader csvReader = new CSVReader(Gdx.files.internal("csv/weapons.csv").reader(), csvParser);
			String[] line;
			int lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				// Row 0 is the header.
				if (lineNum > 0) {
					weaponNames.add(line[1]);
					weaponTextures.add(line[0]);
				}
				lineNum++;
			}

			// Shields
			csvReader = new CSVReader(Gdx.files.internal("csv/shields.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNum > 0) {
					shieldNames.add(line[1]);
					shieldTextures.add(line[0]);
				}
				lineNum++;
			}

			// Armor
			csvReader = new CSVReader(Gdx.files.internal("csv/armor.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNum > 0) {
					armorNames.add(line[1]);
					armorTextures.add(line[0]);
				}
				lineNum++;
			}

			// Boots
			csvReader = new CSVReader(Gdx.files.internal("csv/boots.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				// Rows with fewer than two fields are skipped; String.split drops trailing empty
				// fields, so a row like "x;;" has one field.
				if (lineNum > 0 && line.length > 1) {
					bootsNames.add(line[1]);
					bootsTextures.add(line[0]);
				}
				lineNum++;
			}

			// Amulets
			csvReader = new CSVReader(Gdx.files.internal("csv/amulets.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				// Kept rows need all ten fields with columns 3 to 9 numeric, or the exception ends
				// init.
				if (lineNum > 0 && line.length > 1 && !line[1].isEmpty()) {
					amulets.add(new PremiumItem.PremiumItemDefinition(line[0], line[1], line[2], Integer.valueOf(line[3]),
							Integer.valueOf(line[4]), Integer.valueOf(line[5]), Integer.valueOf(line[6]),
							Integer.valueOf(line[7]), Integer.valueOf(line[8]), Integer.valueOf(line[9])));
				}
				lineNum++;
			}

			// Rings
			csvReader = new CSVReader(Gdx.files.internal("csv/rings.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNum > 0 && line.length > 1 && !line[1].isEmpty()) {
					rings.add(new PremiumItem.PremiumItemDefinition(line[0], line[1], line[2], Integer.valueOf(line[3]),
							Integer.valueOf(line[4]), Integer.valueOf(line[5]), Integer.valueOf(line[6]),
							Integer.valueOf(line[7]), Integer.valueOf(line[8]), Integer.valueOf(line[9])));
				}
				lineNum++;
			}

			// Prefix rows, and the suffix rows below, hold the key text in column 0 and six
			// integers after it.
			csvReader = new CSVReader(Gdx.files.internal("csv/prefixes.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNum > 0 && line.length > 1) {
					prefixModifiers.put(line[0], new int[] { Integer.valueOf(line[1]), Integer.valueOf(line[2]),
							Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5]),
							Integer.valueOf(line[6]) });
				}
				lineNum++;
			}

			csvReader = new CSVReader(Gdx.files.internal("csv/suffixes.csv").reader(), csvParser);
			lineNum = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNum > 0 && line.length > 1) {
					suffixModifiers.put(line[0], new int[] { Integer.valueOf(line[1]), Integer.valueOf(line[2]),
							Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5]),
							Integer.valueOf(line[6]) });
				}
				lineNum++;
			}
		} catch (Exception e) {
			// The error is only printed; init returns normally with partly filled tables.
			e.printStackTrace();
		}
	}

	/**
	 * Random ranges are inclusive at both ends, so 4 to 9 items are added in total.
	 */
	public static void update(GameStage gameStage, Encounter currentEncounter, long newItemsIn) {
		gameStage.getItemsContainer().newItemsAt = newItemsIn;
		int newWeapons = MathUtils.random(1, 3);
		int newShields = MathUtils.random(1, 2);
		int newArmor = MathUtils.random(1, 2);
		int newBoots = MathUtils.random(1, 2);

		gameStage.getItemsContainer().clear();
		for (int i = 0; i < newWeapons; i++) {
			// Level is ceil(n*n*0.3*(0.047 + 0.005*i)) for encounter n, so later items in a batch
			// can be slightly higher; at n = 40 the three weapons get ceil(22.56) = 23,
			// ceil(24.96) = 25 and ceil(27.36) = 28, while at n = 10 every item gets 2.
			int weaponLevel = (int) Math.ceil(currentEncounter.encounterNumber * currentEncounter.encounterNumber * 0.3f
					* (i * 0.005f + 0.047f));
			gameStage.getItemsContainer().addItemForSale(makeWeaponFromWeaponLevel(weaponLevel));
		}
		for (int i = 0; i < newShields; i++) {
			// The same formula applies to each kind, with i restarting at 0.
			int shieldLevel = (int) Math.ceil(currentEncounter.encounterNumber * currentEncounter.encounterNumber * 0.3f
					* (i * 0.005f + 0.047f));
			gameStage.getItemsContainer().addItemForSale(makeShieldFromShieldLevel(shieldLevel));
		}
		for (int i = 0; i < newArmor; i++) {
			int armorLevel = (int) Math.ceil(currentEncounter.encounterNumber * currentEncounter.encounterNumber * 0.3f
					* (i * 0.005f + 0.047f));
			gameStage.getItemsContainer().addItemForSale(makeArmorFromArmorLevel(armorLevel));
		}
		for (int i = 0; i < newBoots; i++) {
			int bootsLevel = (int) Math.ceil(currentEncounter.encounterNumber * currentEncounter.encounterNumber * 0.3f
					* (i * 0.005f + 0.047f));
			gameStage.getItemsContainer().addItemForSale(makeBootsFromBootsLevel(bootsLevel));
		}

		// The shop is marked dirty and the game saved only after all new items are added.
		gameStage.getWindows().getShop().setDirty();
		gameStage.saveGame();
	}

	/**
	 * Each affix is added with a one-in-two chance and their arrays are summed index by index;
	 * with neither, all six modifiers stay 0.
	 */
	private static Weapon makeWeaponFromWeaponLevel(int weaponLevel) {
		// The same random index selects the matching name.
		int textureIndex = MathUtils.random(0, weaponTextures.size - 1);
		String prefix = null;
		String suffix = null;

		if (MathUtils.randomBoolean()) {
			prefix = itemPrefixes[MathUtils.random(0, itemPrefixes.length - 1)];
		}
		if (MathUtils.randomBoolean()) {
			suffix = itemSuffixes[MathUtils.random(0, itemSuffixes.length - 1)];
		}

		int[] modifiers = new int[] { 0, 0, 0, 0, 0, 0 };
		if (prefix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += prefixModifiers.get(prefix)[i];
			}
		}

		if (suffix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += suffixModifiers.get(suffix)[i];
			}
		}

		// Stats 0 and 3 include the level: ceil(1.055*m0 + level) and ceil(0.75*level +
		// 0.045*m3*level); the rest are m + ceil(0.05*m*level). At level 23 with m0 = 4, m3 = 2,
		// m1 = 3 this gives 28, 20 and 3 + ceil(3.45) = 7.
		return new Weapon(weaponTextures.get(textureIndex), prefix, weaponNames.get(textureIndex), suffix, weaponLevel,
				(int) Math.ceil(modifiers[0] + modifiers[0] * 0.055f + weaponLevel),
				modifiers[1] + (int) Math.ceil(modifiers[1] * weaponLevel * 0.05f),
				modifiers[2] + (int) Math.ceil(modifiers[2] * weaponLevel * 0.05f),
				(int) Math.ceil((0.75f * weaponLevel) + modifiers[3] * weaponLevel * 0.045f),
				modifiers[4] + (int) Math.ceil(modifiers[4] * weaponLevel * 0.05f),
				modifiers[5] + (int) Math.ceil(modifiers[5] * weaponLevel * 0.05f));
	}

	private static Shield makeShieldFromShieldLevel(int shieldLevel) {
		int textureIndex = MathUtils.random(0, shieldTextures.size - 1);
		String prefix = null;
		String suffix = null;

		if (MathUtils.randomBoolean()) {

			prefix = itemPrefixes[MathUtils.random(0, itemPrefixes.length - 1)];
		}
		if (MathUtils.randomBoolean()) {
			suffix = itemSuffixes[MathUtils.random(0, itemSuffixes.length - 1)];
		}

		int[] modifiers = new int[] { 0, 0, 0, 0, 0, 0 };
		if (prefix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += prefixModifiers.get(prefix)[i];
			}
		}

		if (suffix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += suffixModifiers.get(suffix)[i];
			}
		}

		// Only stat 1 carries the level: ceil(level + 1.075*m1), so level 2 with m1 = 4 gives
		// ceil(6.3) = 7. Since ceil rounds up, m = -3 at level 23 gives -3 + ceil(-3.45) = -6.
		return new Shield(shieldTextures.get(textureIndex), prefix, shieldNames.get(textureIndex), suffix, shieldLevel,
				modifiers[0] + (int) Math.ceil(modifiers[0] * shieldLevel * 0.05f),
				(int) Math.ceil(shieldLevel + (modifiers[1] + modifiers[1] * 0.075f)),
				modifiers[2] + (int) Math.ceil(modifiers[2] * shieldLevel * 0.05f),
				modifiers[3] + (int) Math.ceil(modifiers[3] * shieldLevel * 0.05f),
				modifiers[4] + (int) Math.ceil(modifiers[4] * shieldLevel * 0.05f),
				modifiers[5] + (int) Math.ceil(modifiers[5] * shieldLevel * 0.05f));
	}

	/**
	 * Built like a shield, but stat 1 uses factor 1.175: level 2, m1 = 4 gives ceil(6.7) = 7.
	 */
	private static Armor makeArmorFromArmorLevel(int armorLevel) {
		int textureIndex = MathUtils.random(0, armorTextures.size - 1);
		String prefix = null;
		String suffix = null;

		if (MathUtils.randomBoolean()) {
			prefix = itemPrefixes[MathUtils.random(0, itemPrefixes.length - 1)];
		}
		if (MathUtils.randomBoolean()) {
			suffix = itemSuffixes[MathUtils.random(0, itemSuffixes.length - 1)];
		}

		int[] modifiers = new int[] { 0, 0, 0, 0, 0, 0 };
		if (prefix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += prefixModifiers.get(prefix)[i];
			}
		}

		if (suffix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += suffixModifiers.get(suffix)[i];
			}
		}

		return new Armor(armorTextures.get(textureIndex), prefix, armorNames.get(textureIndex), suffix, armorLevel,
				modifiers[0] + (int) Math.ceil(modifiers[0] * armorLevel * 0.05f),
				(int) Math.ceil(armorLevel + (modifiers[1] + modifiers[1] * 0.175f)),
				modifiers[2] + (int) Math.ceil(modifiers[2] * armorLevel * 0.05f),
				modifiers[3] + (int) Math.ceil(modifiers[3] * armorLevel * 0.05f),
				modifiers[4] + (int) Math.ceil(modifiers[4] * armorLevel * 0.05f),
				modifiers[5] + (int) Math.ceil(modifiers[5] * armorLevel * 0.05f));
	}

	/**
	 * Built like armor, except the level-carrying stat is index 2.
	 */
	private static Boots makeBootsFromBootsLevel(int bootsLevel) {
		int textureIndex = MathUtils.random(0, bootsTextures.size - 1);
		String prefix = null;
		String suffix = null;

		if (MathUtils.randomBoolean()) {

			prefix = itemPrefixes[MathUtils.random(0, itemPrefixes.length - 1)];
		}
		if (MathUtils.randomBoolean()) {
			suffix = itemSuffixes[MathUtils.random(0, itemSuffixes.length - 1)];
		}

		int[] modifiers = new int[] { 0, 0, 0, 0, 0, 0 };
		if (prefix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += prefixModifiers.get(prefix)[i];
			}
		}

		if (suffix != null) {
			for (int i = 0; i < modifiers.length; i++) {
				modifiers[i] += suffixModifiers.get(suffix)[i];
			}
		}

		return new Boots(bootsTextures.get(textureIndex), prefix, bootsNames.get(textureIndex), suffix, bootsLevel,
				modifiers[0] + (int) Math.ceil(modifiers[0] * bootsLevel * 0.05f),
				modifiers[1] + (int) Math.ceil(modifiers[1] * bootsLevel * 0.05f),
				(int) Math.ceil(bootsLevel + (modifiers[2] + modifiers[2] * 0.175f)),
				modifiers[3] + (int) Math.ceil(modifiers[3] * bootsLevel * 0.05f),
				modifiers[4] + (int) Math.ceil(modifiers[4] * bootsLevel * 0.05f),
				modifiers[5] + (int) Math.ceil(modifiers[5] * bootsLevel * 0.05f));
	}

	/**
	 * Encounter number capped at 60, times 60000: encounter 15 gives 900000, and 60 or above gives
	 * 3600000.
	 */
	public static long getCurrentNextItemsInDifference(GameStage gameStage, Encounter currentEncounter) {
		long encounterCompensation;
		if (currentEncounter.encounterNumber < 60) {
			encounterCompensation = currentEncounter.encounterNumber;
		} else {
			encounterCompensation = 60;
		}

		return encounterCompensation * 60000;
	}
}
