/*
 * Builds the shop's catalogue once, in the constructor, from semicolon-separated CSV files, then
 * rolls random stock from it. The catalogue holds parallel name and texture lists for weapons,
 * shields, armor and boots, amulet and ring definitions, crafting ingredients grouped by kind,
 * prefix and suffix stat tables, and mounts with their actors. refreshShop prices each slot with
 * calculatePrice and passes that price as the modifier to the generate methods. It adds the
 * results and shuffled potions to the stage's items container, then saves. restockIngredients
 * separately refills the ingredient offer from ingredientPool.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.CraftingIngredient;
import com.dalderel.endlessknight.json.item.Mount;
import com.dalderel.endlessknight.json.item.Mount.MountType;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.json.item.Potion.PotionType;
import com.dalderel.endlessknight.json.item.PremiumItem.PremiumItemDefinition;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.parsing.DelimitedLineReader;
import com.dalderel.endlessknight.parsing.Delimiter;
import com.dalderel.endlessknight.ui.MountActor;

public class ItemShop {
    /**
     * Names and textures of each item kind are parallel lists: the name at index i goes with the
     * texture at index i, and each generator picks one index for both.
     */
    private final Array<String> weaponNames = new Array<>();
    private final Array<String> weaponTextures = new Array<>();
    private final Array<String> shieldNames = new Array<>();
    private final Array<String> shieldTextures = new Array<>();
    private final Array<String> armorNames = new Array<>();
    private final Array<String> armorTextures = new Array<>();
    private final Array<String> bootsNames = new Array<>();
    private final Array<String> bootsTextures = new Array<>();
    public final Array<PremiumItemDefinition> amulets = new Array<>(), rings = new Array<>();
    /**
     * Each prefix here needs a matching row in prefixes.csv, because the generators index the
     * looked-up stat array without checking it for null.
     */
    private String[] prefixWords = {"Flaming", "Shocking", "Holy", "Acidic", "Evil", "Sentient", "Glowing", "Magical", "Massive", "Quick", "Durable", "Light", "Bright", "Powerful", "Bone", "Ivory", "Mithiril"};
    /**
     * Same rule as prefixWords, checked against suffixes.csv.
     */
    private String[] suffixWords = {"of Maiming", "of Slaying", "of Gore", "of Carnage", "of Slaughter", "of Craftsmanship", "of Quality", "of Butchery", "of Evisceration", "of Ire", "of Wrath", "of Worth", "of Measure", "of Excellence", "of Performance", "of Transcendence", "of Joyfulness", "of Bliss"};
    /**
     * Six bonuses per affix name, in the order speed, strength, magic, defense, health, charisma,
     * matching the indices 0 to 5 that the generators read.
     */
    private ArrayMap<String, int[]> prefixStats = new ArrayMap<>();
    private ArrayMap<String, int[]> suffixStats = new ArrayMap<>();
    /**
     * All seven potion kinds. refreshShop shuffles this list in place and sells its first few, so
     * its order changes from one refresh to the next.
     */
    private Array<PotionType> potionTypes = new Array<>();
    /**
     * createPotion reads each potion's texture from this map and its display name from
     * potionNames, both keyed by kind.
     */
    private ArrayMap<PotionType, String> potionTextures = new ArrayMap<PotionType, String>() {{
        put(PotionType.DAMAGE, "orange_new");
        put(PotionType.DEFENSE, "brown_new");
        put(PotionType.HEALING, "ruby_new");
        put(PotionType.LUCK, "yellow_new");
        put(PotionType.DEXTERITY, "effervescent");
        put(PotionType.RECOVERY, "bubbly");
        put(PotionType.SPEED, "sky_blue");
    }};

    private ArrayMap<PotionType, String> potionNames = new ArrayMap<PotionType, String>() {{
        put(PotionType.DAMAGE, "Potion of Damage");
        put(PotionType.DEFENSE, "Potion of Defense");
        put(PotionType.HEALING, "Healing Potion");
        put(PotionType.LUCK, "Potion of Luck");
        put(PotionType.DEXTERITY, "Potion of Dexterity");
        put(PotionType.RECOVERY, "Potion of Recovery");
        put(PotionType.SPEED, "Potion of Speed");
    }};
    // Ingredient types: 1 = drops, 2 = food, 3 = materials
    public final ArrayMap<Integer, Array<CraftingIngredient>> ingredientsByType = new ArrayMap<Integer, Array<CraftingIngredient>>() {{
        // All three groups exist from construction, so get(1) to get(3) return a list even before
        // crafts.csv has been read.
        put(1, new Array<CraftingIngredient>());
        put(2, new Array<CraftingIngredient>());
        put(3, new Array<CraftingIngredient>());
    }};
    /**
     * Every loaded ingredient in one list, drops first, then materials, then food;
     * restockIngredients draws from it at random.
     */
    public final Array<CraftingIngredient> ingredientPool = new Array<>();
    /**
     * The current ingredient offer. restockIngredients clears and refills it, and
     * getIngredientsForSale returns this same list.
     */
    private final Array<CraftingIngredient> ingredientsForSale = new Array<>();

    /**
     * One mount per MountType, with its MountActor stored under the same key in mountControllers.
     */
    public ArrayMap<MountType, Mount> mounts = new ArrayMap<>();
    private final ArrayMap<MountType, MountActor> mountControllers = new ArrayMap<>();
	
	/**
	 * Loads every CSV table in turn inside a single try block. An error in one file stops loading
	 * of that file and of every later one. Rows added before the error stay, and the later
	 * collections stay empty.
	 */
	public ItemShop(GameStage gameStage){
        try {
            potionTypes.add(PotionType.HEALING);
            potionTypes.add(PotionType.DAMAGE);
            potionTypes.add(PotionType.DEFENSE);
            potionTypes.add(PotionType.RECOVERY);
            potionTypes.add(PotionType.DEXTERITY);
            potionTypes.add(PotionType.SPEED);
            potionTypes.add(PotionType.LUCK);
            // counter counts the rows read from the current file. It is reset before each file, so
            // row 0, the header, is skipped in every table.
            int counter = 0;
            Delimiter delimiter = new Delimiter(';');
            // Each row is name;texture, stored at the same index in the two weapon lists.
            DelimitedLineReader dlr = new DelimitedLineReader(Gdx.files.internal("csv/weapons.csv").reader(), delimiter);
            while (true) {
                String[] line = dlr.readFields();
                if (line == null)
                    break;
                if (counter > 0) {
                    weaponTextures.add(line[1]);
                    weaponNames.add(line[0]);
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrS = new DelimitedLineReader(Gdx.files.internal("csv/shields.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrS.readFields();
                if (line == null)
                    break;
                if (counter > 0) {
                    shieldTextures.add(line[1]);
                    shieldNames.add(line[0]);
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrA = new DelimitedLineReader(Gdx.files.internal("csv/armor.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrA.readFields();
                if (line == null)
                    break;
                if (counter > 0) {
                    armorTextures.add(line[1]);
                    armorNames.add(line[0]);
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrB = new DelimitedLineReader(Gdx.files.internal("csv/boots.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrB.readFields();
                if (line == null)
                    break;
                // Boots rows with fewer than two columns are skipped, a check the weapon, shield
                // and armor loops do not make.
                if (counter > 0 && line.length > 1) {
                    bootsTextures.add(line[1]);
                    bootsNames.add(line[0]);
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dla = new DelimitedLineReader(Gdx.files.internal("csv/amulets.csv").reader(), delimiter);
            while (true) {
                String[] line = dla.readFields();
                if (line == null)
                    break;
                // Rows with an empty second column are skipped. Every other row needs ten columns
                // with the last seven numeric, or Integer.valueOf throws and loading ends.
                if (counter > 0 && line.length > 1 && !line[1].isEmpty()) {
                    amulets.add(new PremiumItemDefinition(line[0], line[1], line[2], Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5]), Integer.valueOf(line[6]), Integer.valueOf(line[7]), Integer.valueOf(line[8]), Integer.valueOf(line[9])));
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrR = new DelimitedLineReader(Gdx.files.internal("csv/rings.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrR.readFields();
                if (line == null)
                    break;
                if (counter > 0 && line.length > 1 && !line[1].isEmpty()) {
                    rings.add(new PremiumItemDefinition(line[0], line[1], line[2], Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5]), Integer.valueOf(line[6]), Integer.valueOf(line[7]), Integer.valueOf(line[8]), Integer.valueOf(line[9])));
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrC = new DelimitedLineReader(Gdx.files.internal("csv/crafts.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrC.readFields();
                if (line == null)
                    break;
                if (counter > 0) {
                    // The start of the first column picks the group: "drops..." goes to type 1,
                    // "food..." to 2 and "material..." to 3. Rows with any other start are
                    // ignored. The second column is passed as the ingredient's value text.
                    if (line.length > 0 && !line[0].isEmpty() && line[0].startsWith("drops")) {
                        ingredientsByType.get(1).add(new CraftingIngredient(line[0], 1, 0, line[1]));
                    } else if (line.length > 0 && !line[0].isEmpty() && line[0].startsWith("food")) {
                        ingredientsByType.get(2).add(new CraftingIngredient(line[0], 2, 0, line[1]));
                    } else if (line.length > 0 && !line[0].isEmpty() && line[0].startsWith("material")) {
                        ingredientsByType.get(3).add(new CraftingIngredient(line[0], 3, 0, line[1]));
                    }
                }
                counter++;
            }

            // Built once all crafts rows are read, so each ingredient appears once, in group order
            // 1, 3, 2.
            ingredientPool.addAll(ingredientsByType.get(1));
            ingredientPool.addAll(ingredientsByType.get(3));
            ingredientPool.addAll(ingredientsByType.get(2));

            counter = 0;
            DelimitedLineReader prfx = new DelimitedLineReader(Gdx.files.internal("csv/prefixes.csv").reader(), delimiter);
            while (true) {
                String[] line = prfx.readFields();
                if (line == null)
                    break;
                // Each row is an affix name followed by six integer bonuses. A repeated name
                // replaces the earlier entry, since ArrayMap.put overwrites an existing key.
                if (counter > 0 && line.length > 1) {
                    prefixStats.put(line[0], new int[]{Integer.valueOf(line[1]).intValue(), Integer.valueOf(line[2]).intValue(), Integer.valueOf(line[3]).intValue(), Integer.valueOf(line[4]).intValue(), Integer.valueOf(line[5]).intValue(), Integer.valueOf(line[6]).intValue()});
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader sfx = new DelimitedLineReader(Gdx.files.internal("csv/suffixes.csv").reader(), delimiter);
            while (true) {
                String[] line = sfx.readFields();
                if (line == null)
                    break;
                if (counter > 0 && line.length > 1) {
                    suffixStats.put(line[0], new int[]{Integer.valueOf(line[1]).intValue(), Integer.valueOf(line[2]).intValue(), Integer.valueOf(line[3]).intValue(), Integer.valueOf(line[4]).intValue(), Integer.valueOf(line[5]).intValue(), Integer.valueOf(line[6]).intValue()});
                }
                counter++;
            }

            counter = 0;
            DelimitedLineReader dlrM = new DelimitedLineReader(Gdx.files.internal("csv/mounts.csv").reader(), delimiter);
            while (true) {
                String[] line = dlrM.readFields();
                if (line == null)
                    break;
                // Column 0 must be the name of a MountType constant, or valueOf throws and loading
                // stops. Column 1 goes to the constructor and columns 2 to 13 go to setup, with 5
                // to 8 passed ahead of 2 to 4.
                if (counter > 0 && line.length > 1) {

                    Mount m = new Mount(line[1], MountType.valueOf(line[0]));
                    m.setup(line[5], line[6], line[7], line[8], line[2], line[3], line[4], line[9], line[10], line[11], line[12], line[13]);
                    // A later row with the same mount type replaces both the mount and its actor.
                    mounts.put(m.mountType, m);
                    MountActor mountActor = new MountActor(m, gameStage);
                    mountControllers.put(m.mountType, mountActor);
                }
                counter++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Replaces the ingredient offer with 0 to 5 random picks from ingredientPool. random(-1,5) is
	 * clamped at zero, so both -1 and 0 give an empty offer, which gives an empty offer 2 times in
	 * 7.
	 */
	public void restockIngredients(){
	    ingredientsForSale.clear();
        int numIngredients = Math.max(0,(MathUtils.random(-1,5)));
        for (int i = 0; i < numIngredients; i++) {
	        CraftingIngredient ci = ingredientPool.random();
            // Each pick is a new CraftingIngredient built from the pool entry's texture, type and
            // value. The same pool entry can therefore appear several times as separate objects.
            CraftingIngredient cr = new CraftingIngredient(ci.textureName, ci.ingredientType, 0, String.valueOf(ci.ingredientValue));
            ingredientsForSale.add(cr);
        }
    }

    public Array<CraftingIngredient> getIngredientsForSale() {
	    return ingredientsForSale;
    }

    /**
     * Converts minutes to milliseconds, capped at one hour: 90 minutes gives 60 * 60 * 1000 =
     * 3,600,000.
     */
    public long getRestockDelayMillis(GameStage gameStage, long minutes) {
        if ((minutes > 60)) {
            minutes = 60;
        }
        return minutes * 60 * 1000;
    }
	
	/**
	 * Picks a random armor name and flips a coin each for a prefix and a suffix, then sums their
	 * six bonuses. Each stat becomes total + ceil(total * modifier * 0.05), except strength. For
	 * example, total 2 with modifier 20 gives 2 + 2 = 4. Strength is ceil(modifier + total *
	 * 1.175), so modifier 20 with no strength bonus gives 20.
	 */
	public Armor generateArmor(int modifier) {
	    int totalSpeedMod = 0;
        int totalStrengthMod = 0;
        int totalMagicMod = 0;
        int totalDefenseMod = 0;
        int totalHealthMod = 0;
        int totalCharismaMod = 0;

        Armor newArmor = null;
        // Random armor name
        int nameKey = MathUtils.random(0, armorNames.size - 1);
        // Each affix is present half the time, so about a quarter of the rolls get neither.
        boolean hasPrefix = MathUtils.randomBoolean();
        // Prefix type
        String prefixName = null;
        if (hasPrefix) {
            int prefixKey = MathUtils.random(0, prefixWords.length - 1);
            prefixName = prefixWords[prefixKey];
        }

        // Suffix type
        boolean hasSuffix = MathUtils.randomBoolean();
        String suffixName = null;
        if (hasSuffix) {
            int suffixKey = MathUtils.random(0, suffixWords.length - 1);
            suffixName = suffixWords[suffixKey];
        }

        String name = armorNames.get(nameKey);
       String texture = armorTextures.get(nameKey);

        // A missing affix adds nothing. When both flips fail, every total stays 0 and all stats
        // come out 0 except strength, which still equals the modifier.
        if (prefixName != null) {
            int[] pModifiers = prefixStats.get(prefixName);
            totalSpeedMod = totalSpeedMod + pModifiers[0];
            totalStrengthMod = totalStrengthMod + pModifiers[1];
            totalMagicMod = totalMagicMod + pModifiers[2];
            totalDefenseMod = totalDefenseMod + pModifiers[3];
            totalHealthMod = totalHealthMod + pModifiers[4];
            totalCharismaMod = totalCharismaMod + pModifiers[5];
        }
        if (suffixName != null) {
            int[] sModifiers = suffixStats.get(suffixName);
            totalSpeedMod = totalSpeedMod + sModifiers[0];
            totalStrengthMod = totalStrengthMod + sModifiers[1];
            totalMagicMod = totalMagicMod + sModifiers[2];
            totalDefenseMod = totalDefenseMod + sModifiers[3];
            totalHealthMod = totalHealthMod + sModifiers[4];
            totalCharismaMod = totalCharismaMod + sModifiers[5];
        }



        // modifier is handed to the Armor as well as scaling its stats. refreshShop supplies the
        // slot's price here.
        newArmor = new Armor(name, prefixName, texture, suffixName, modifier,
                totalSpeedMod + (int)Math.ceil(totalSpeedMod * modifier * 0.05f),
                (int) Math.ceil((modifier + (totalStrengthMod + totalStrengthMod * 0.175f))) ,
                totalMagicMod + (int) Math.ceil(totalMagicMod * modifier * 0.05f),
                totalDefenseMod + (int) Math.ceil(totalDefenseMod * modifier * 0.05f),
                totalHealthMod + (int) Math.ceil(totalHealthMod * modifier * 0.05f),
                totalCharismaMod + (int) Math.ceil(totalCharismaMod * modifier * 0.05f));
        return newArmor;
    }
	
	/**
	 * Uses the same roll and bonus sums as generateArmor. Here magic takes the modifier as its
	 * base instead of strength, and the other five stats use total + ceil(total * modifier *
	 * 0.05).
	 */
	public Boots generateBoots(int modifier) {
	    int totalSpeedMod = 0;
        int totalStrengthMod = 0;
        int totalMagicMod = 0;
        int totalDefenseMod = 0;
        int totalHealthMod = 0;
        int totalCharismaMod = 0;

        Boots newB = null;
        // Random boots name
        int nameKey = MathUtils.random(0, bootsNames.size - 1);
        boolean hasPrefix = MathUtils.randomBoolean();
        // Prefix type
       String prefixName = null;
        if (hasPrefix) {
            int prefixKey = MathUtils.random(0, prefixWords.length - 1);
            prefixName = prefixWords[prefixKey];
        }

        // Suffix type
        boolean hasSuffix = MathUtils.randomBoolean();
        String suffixName = null;
        if (hasSuffix) {
            int suffixKey = MathUtils.random(0, suffixWords.length - 1);
            suffixName = suffixWords[suffixKey];
        }

        // nameKey indexes both boots lists, so they must be the same length, which the loading
        // loop keeps by adding to both together.
        String name = bootsNames.get(nameKey);
        String texture = bootsTextures.get(nameKey);

        if (prefixName != null) {
            int[] pModifiers = prefixStats.get(prefixName);
            totalSpeedMod = totalSpeedMod + pModifiers[0];
            totalStrengthMod = totalStrengthMod + pModifiers[1];
            totalMagicMod = totalMagicMod + pModifiers[2];
            totalDefenseMod = totalDefenseMod + pModifiers[3];
            totalHealthMod = totalHealthMod + pModifiers[4];
            totalCharismaMod = totalCharismaMod + pModifiers[5];
        }
        if (suffixName != null) {
            int[] sModifiers = suffixStats.get(suffixName);
            totalSpeedMod = totalSpeedMod + sModifiers[0];
            totalStrengthMod = totalStrengthMod + sModifiers[1];
            totalMagicMod = totalMagicMod + sModifiers[2];
            totalDefenseMod = totalDefenseMod + sModifiers[3];
            totalHealthMod = totalHealthMod + sModifiers[4];
            totalCharismaMod = totalCharismaMod + sModifiers[5];
        }

        newB = new Boots(name, prefixName, texture, suffixName, modifier,
                totalSpeedMod + (int)Math.ceil(totalSpeedMod * modifier * 0.05f),
                totalStrengthMod + (int)Math.ceil(totalStrengthMod * modifier * 0.05f),
                (int) Math.ceil(modifier + totalMagicMod * totalMagicMod * 0.175f),
                totalDefenseMod + (int)Math.ceil(totalDefenseMod * modifier * 0.05f),
                totalHealthMod + (int)Math.ceil(totalHealthMod * modifier * 0.05f),
                totalCharismaMod + (int)Math.ceil(totalCharismaMod * modifier * 0.05f));
        return newB;
    }

    /**
     * Builds a potion of the given kind priced at cost, with texture and name looked up by kind.
     * The flag matching the kind is 1 and the other five are 0, so HEALING, which has no flag,
     * gets all zeros.
     */
    public Potion createPotion(long cost, PotionType pType) {
	    Potion p = new Potion(potionTextures.get(pType), null, potionNames.get(pType),
                null, cost, pType == PotionType.DAMAGE ? 1 : 0,
                pType == PotionType.DEFENSE ? 1 : 0, pType == PotionType.SPEED ? 1 : 0,
                pType == PotionType.DEXTERITY ? 1 : 0, pType == PotionType.RECOVERY ? 1 : 0,
                pType == PotionType.LUCK ? 1 : 0);
	    p.potionType = pType;
	    return p;
    }
	
	/**
	 * Uses the same roll as generateArmor. Strength becomes ceil(modifier + total * 1.075):
	 * modifier 20 with a strength bonus of 4 gives ceil(24.3) = 25. The other stats use total +
	 * ceil(total * modifier * 0.05).
	 */
	public Shield generateShield(int modifier) {
	    int totalSpeedMod = 0;
        int totalStrengthMod = 0;
        int totalMagicMod = 0;
        int totalDefenseMod = 0;
        int totalHealthMod = 0;
        int totalCharismaMod = 0;

        Shield newSh = null;
        // Random shield name
        int nameKey = MathUtils.random(0, shieldNames.size - 1);
        boolean hasPrefix = MathUtils.randomBoolean();
        // Prefix type
        String prefixName = null;
        if (hasPrefix) {
            int prefixKey = MathUtils.random(0, prefixWords.length - 1);
            prefixName = prefixWords[prefixKey];
        }

        // Suffix type
        boolean hasSuffix = MathUtils.randomBoolean();
        String suffixName = null;
        if (hasSuffix) {
            int suffixKey = MathUtils.random(0, suffixWords.length - 1);
            suffixName = suffixWords[suffixKey];
        }

        String name = shieldNames.get(nameKey);
        String texture = shieldTextures.get(nameKey);
        if (prefixName != null) {
            int[] pModifiers = prefixStats.get(prefixName);
            totalSpeedMod = totalSpeedMod + pModifiers[0];
            totalStrengthMod = totalStrengthMod + pModifiers[1];
            totalMagicMod = totalMagicMod + pModifiers[2];
            totalDefenseMod = totalDefenseMod + pModifiers[3];
            totalHealthMod = totalHealthMod + pModifiers[4];
            totalCharismaMod = totalCharismaMod + pModifiers[5];
        }
        if (suffixName != null) {
            int[] sModifiers = suffixStats.get(suffixName);
            totalSpeedMod = totalSpeedMod + sModifiers[0];
            totalStrengthMod = totalStrengthMod + sModifiers[1];
            totalMagicMod = totalMagicMod + sModifiers[2];
            totalDefenseMod = totalDefenseMod + sModifiers[3];
            totalHealthMod = totalHealthMod + sModifiers[4];
            totalCharismaMod = totalCharismaMod + sModifiers[5];
        }

        newSh = new Shield(name, prefixName, texture, suffixName, modifier,
                totalSpeedMod + (int)Math.ceil(totalSpeedMod * modifier * 0.05f),
                (int) Math.ceil((modifier + (totalStrengthMod + totalStrengthMod * 0.075f))) ,
                totalMagicMod + (int)Math.ceil(totalMagicMod * modifier * 0.05f),
                totalDefenseMod + (int)Math.ceil(totalDefenseMod * modifier * 0.05f),
                totalHealthMod + (int)Math.ceil(totalHealthMod * modifier * 0.05f),
                totalCharismaMod + (int)Math.ceil(totalCharismaMod * modifier * 0.05f));
        return newSh;
    }
	
	/**
	 * Uses the same roll as the other generators, but two stats take the modifier as a base. Speed
	 * becomes ceil(modifier + total * 1.055). Defense becomes ceil(modifier * 0.75 + total *
	 * modifier * 0.045), so modifier 20 with no defense bonus gives 15.
	 */
	public Weapon generateWeapon(int modifier) {
	    int totalSpeedMod = 0;
        int totalStrengthMod = 0;
        int totalMagicMod = 0;
        int totalDefenseMod = 0;
        int totalHealthMod = 0;
        int totalCharismaMod = 0;

        Weapon newSw = null;
        // Random weapon name
        int nameKey = MathUtils.random(0, weaponNames.size - 1);
        boolean hasPrefix = MathUtils.randomBoolean();
        // Prefix type
       String prefixName = null;
        if (hasPrefix) {
            int prefixKey = MathUtils.random(0, prefixWords.length - 1);
            prefixName = prefixWords[prefixKey];
        }

        // Suffix type
        boolean hasSuffix = MathUtils.randomBoolean();
        String suffixName = null;
        if (hasSuffix) {
            int suffixKey = MathUtils.random(0, suffixWords.length - 1);
            suffixName = suffixWords[suffixKey];
        }

        String name = weaponNames.get(nameKey);
        String texture = weaponTextures.get(nameKey);
        if (prefixName != null) {
            int[] pModifiers = prefixStats.get(prefixName);
            totalSpeedMod = totalSpeedMod + pModifiers[0];
            totalStrengthMod = totalStrengthMod + pModifiers[1];
            totalMagicMod = totalMagicMod + pModifiers[2];
            totalDefenseMod = totalDefenseMod + pModifiers[3];
            totalHealthMod = totalHealthMod + pModifiers[4];
            totalCharismaMod = totalCharismaMod + pModifiers[5];
        }
        if (suffixName != null) {
            int[] sModifiers = suffixStats.get(suffixName);
            totalSpeedMod = totalSpeedMod + sModifiers[0];
            totalStrengthMod = totalStrengthMod + sModifiers[1];
            totalMagicMod = totalMagicMod + sModifiers[2];
            totalDefenseMod = totalDefenseMod + sModifiers[3];
            totalHealthMod = totalHealthMod + sModifiers[4];
            totalCharismaMod = totalCharismaMod + sModifiers[5];
        }

        newSw = new Weapon(name, prefixName, texture, suffixName, modifier,
                (int)Math.ceil(totalSpeedMod + totalSpeedMod * 0.055f + modifier),
                totalStrengthMod + (int)Math.ceil(totalStrengthMod * modifier * 0.05f),
                totalMagicMod + (int)Math.ceil(totalMagicMod * modifier * 0.05f),
        (int) Math.ceil(modifier * 0.75f + totalDefenseMod * modifier * 0.045f) ,
                totalHealthMod + (int)Math.ceil(totalHealthMod * modifier * 0.05f),
                totalCharismaMod + (int)Math.ceil(totalCharismaMod * modifier * 0.05f));
        return newSw;
    }

    /**
     * Price for the item at position index within its kind: multiplier * 0.3 * (0.27 + index *
     * 0.005), rounded up, so each later slot costs a little more. An itemValue of 1000 gives about
     * 81 at index 0 and about 84 at index 2.
     */
    public int calculatePrice(long multiplier, int index) {
	    return (int)Math.ceil(multiplier * 0.3f * (0.27f + (index * 0.005f)));
    }
	
	/**
	 * Rerolls the whole shop. It stamps newItemsAt with timeStamp, empties the items container,
	 * then adds 3 to 5 each of weapons, shields, armor and boots plus 2 to 4 potions. The game is
	 * saved last, after all the new stock is in place.
	 */
	public void refreshShop(GameStage gameStage, long itemValue, long timeStamp){
        gameStage.getItemsContainer().newItemsAt = timeStamp;

        int weaponsAmount = MathUtils.random(3, 5);
        int shieldsAmount = MathUtils.random(3, 5);
        int armorAmount = MathUtils.random(3, 5);
        int bootsAmount = MathUtils.random(3, 5);
        int potionsAmount = MathUtils.random(2, 4);

        // Clearing before the loops means the old stock is replaced, not added to.
        gameStage.getItemsContainer().clear();
        for (int i = 0; i < weaponsAmount; i++) {
            // The price doubles as the generator's modifier, so later, pricier slots also get
            // stronger stats.
            int cost = calculatePrice(itemValue, i);
            Weapon sellWeapon = generateWeapon(cost);
            gameStage.getItemsContainer().addItemForSale(sellWeapon);
        }

        for (int i = 0; i < shieldsAmount; i++) {
            int cost = calculatePrice(itemValue, i);
            Shield sellShield = generateShield(cost);
            gameStage.getItemsContainer().addItemForSale(sellShield);
        }

        for (int i = 0; i < armorAmount; i++) {
            int cost = calculatePrice(itemValue, i);
            Armor armor = generateArmor(cost);
            gameStage.getItemsContainer().addItemForSale(armor);
        }

        for (int i = 0; i < bootsAmount; i++) {
            int cost = calculatePrice(itemValue, i);
            Boots boots = generateBoots(cost);
            gameStage.getItemsContainer().addItemForSale(boots);
        }

        // Shuffling and then taking the first potionsAmount entries gives distinct potion kinds,
        // at most four of the seven. Each potion costs the full itemValue rather than a
        // calculatePrice result.
        potionTypes.shuffle();
        for (int i = 0; i < potionsAmount; i++) {
            PotionType pt = potionTypes.get(i);
            Potion potion = createPotion(itemValue, pt);
            gameStage.getItemsContainer().addItemForSale(potion);
        }

        gameStage.saveGame();
    }
}
