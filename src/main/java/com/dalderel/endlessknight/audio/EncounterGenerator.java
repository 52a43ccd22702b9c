/*
 * Builds the next Encounter for one location from the one before it. It scales a base level, and
 * after a boss it advances that location's progress counter and announces when the next location
 * opens. It then picks a random monster that has not been killed and is not on any location,
 * derives health, attack and rewards, and may turn the fight into a raid. State is shared through
 * the stage's save state (monstersKilled, allMonstersKilledOnce, encountersToRaid), and the method
 * ends by saving the game. On a retreat the level stays the same and the monster comes from those
 * already killed or shown.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.Encounter;

public class EncounterGenerator {
    /**
     * level is the location index 1..7; any other value leaves the difficulty offset at 0 and
     * advances no location counter. A null lastEncounter means the location's first fight.
     */
    public static Encounter generate(GameStage stage, Encounter lastEncounter, int level, boolean retreat) {
        Encounter encounter = new Encounter();
        // Offset added to every formula below: 20 per location after the first (level 2 gives 20,
        // level 7 gives 120, level 1 gives 0).
        long increasedDifficultyAfter = 0;
        // Never changed here, so a retreat's gold multiplier is always 1.0.
        double difficultyModifier = 1.0;
        double baseLevel;

        if (level == 2) {
            increasedDifficultyAfter = 20;
        }

        else if (level == 3) {
            increasedDifficultyAfter = 40;
        }

        else if (level == 4) {
            increasedDifficultyAfter = 60;
        }

        else if (level == 5) {
            increasedDifficultyAfter = 80;
        }

        else if (level == 6) {
            increasedDifficultyAfter = 100;
        }

        else if (level == 7) {
            increasedDifficultyAfter = 120;
        }

        if (lastEncounter != null) {
            if (retreat) {
                // A retreat keeps the level, never makes a boss and carries the pending boss flag
                // forward, so the boss still waits after the retreat.
                baseLevel = lastEncounter.encounterLevel;
                encounter.bossLevel = false;
                encounter.canHaveDoubleRewards = false;
                encounter.nextEncounterIsBoss = lastEncounter.nextEncounterIsBoss;
            }

            else {
                // Grows 7% per fight plus 5% of the offset; e.g. last level 10 in location 2
                // (offset 20) gives 10 + 0.7 + 1.0 = about 11.7. The float constants make the sum
                // only approximate.
                baseLevel = lastEncounter.encounterLevel + (lastEncounter.encounterLevel * 0.07f) + (increasedDifficultyAfter * 0.05f);
                // A boss fight is the only kind that may double its rewards.
                encounter.canHaveDoubleRewards = encounter.bossLevel = lastEncounter.nextEncounterIsBoss;
            }

            encounter.knightHealthRestoreAt = lastEncounter.knightHealthRestoreAt;
            // The previous monster counts as killed even when the player retreated from it.
            stage.getSaveState().monstersKilled.add(lastEncounter.textureName);

            // a location unlocks once its predecessor reaches level 3
            if (level == 1) {
                // The counter rises by one only when the previous fight was a boss. The popup
                // fires only on the step from 2 to 3, so it appears once per location.
                encounter.dungeonLevel = lastEncounter.dungeonLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.dungeonLevel == 2 && encounter.dungeonLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Forest unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 2) {
                encounter.forestLevel = lastEncounter.forestLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.forestLevel == 2 && encounter.forestLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Cave unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 3) {
                encounter.caveLevel = lastEncounter.caveLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.caveLevel == 2 && encounter.caveLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Tower unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 4) {
                encounter.towerLevel = lastEncounter.towerLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.towerLevel == 2 && encounter.towerLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Swamp unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 5) {
                encounter.swampLevel = lastEncounter.swampLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.swampLevel == 2 && encounter.swampLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Desert unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 6) {
                encounter.desertLevel = lastEncounter.desertLevel + (lastEncounter.bossLevel ? 1 : 0);
                if (lastEncounter.desertLevel == 2 && encounter.desertLevel == 3) {
                    stage.getPopupMenu().showTitledMessage("Castle unlocked!", "You have unlocked a new location.");
                }
            }

            else if (level == 7) {
                // The last location has no successor, so no unlock message.
                encounter.castleLevel = lastEncounter.castleLevel + (lastEncounter.bossLevel ? 1 : 0);
            }
        }

        else {
            // First fight of a location starts higher in later locations; e.g. level 3 (offset 40)
            // gives 1 + 12 = about 13.
            baseLevel = 1.0 + increasedDifficultyAfter * 0.3f;
            encounter.currentState = 70;
        }

        // sortedEnemies is only scratch space for the retreat inversion below.
        Array<MonsterType> unseenEnemies = new Array<>(MonsterType.enemies);
        Array<MonsterType> sortedEnemies = new Array<>(MonsterType.enemies);

        // drop monsters already killed or currently shown in any location
        for (int i = unseenEnemies.size - 1; i >= 0; i--) {
            if (stage.getSaveState().monstersKilled.indexOf(unseenEnemies.get(i).name, false) > -1) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(1) != null && stage.getEncounterAt(1).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(2) != null && stage.getEncounterAt(2).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(3) != null && stage.getEncounterAt(3).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(4) != null && stage.getEncounterAt(4).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(5) != null && stage.getEncounterAt(5).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(6) != null && stage.getEncounterAt(6).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }

            else if (stage.getEncounterAt(7) != null && stage.getEncounterAt(7).textureName.equals(unseenEnemies.get(i).name)) {
                unseenEnemies.removeIndex(i);
            }
        }

        // on retreat, pick from the monsters that were filtered out instead
        if (retreat) {
            // Both arrays hold the same references, so the identity removal leaves exactly the
            // monsters filtered out above; they become the retreat's candidates.
            sortedEnemies.removeAll(unseenEnemies, true);
            unseenEnemies.clear();
            unseenEnemies.addAll(sortedEnemies);
            sortedEnemies.clear();
        }

        // On a normal fight an empty list means every monster was killed, so the flag is set and
        // the kill list restarts. On a retreat the list is empty when nothing was filtered out,
        // and the save state is left alone. Either way the full roster is used.
        if (unseenEnemies.size == 0) {
            if (!retreat) {
                stage.getSaveState().allMonstersKilledOnce = true;
                stage.getSaveState().monstersKilled.clear();
            }

            unseenEnemies = new Array<>(MonsterType.enemies);
        }

        // Shuffling and then taking the first entry gives a uniform random pick.
        unseenEnemies.shuffle();
        MonsterType monster = unseenEnemies.first();
        // 1 for a first fight, otherwise the last number plus one; a retreat repeats the number.
        long encounters = (lastEncounter == null ? 1 : lastEncounter.encounterNumber + (!retreat ? 1 : 0));
        // (number + offset) over a divisor just above 3, halved on a normal fight. E.g. number 5,
        // offset 20: 25 / 3 is about 8.33, times 0.5 is 4.17, so 5 gold; a retreat gets ceil(8.33)
        // = 9.
        long goldReward = (long)Math.ceil((encounters + increasedDifficultyAfter) / 3.0000001192092896 * (!retreat ? 0.5 : difficultyModifier));

        // Rounded up before the multiply, so it is always a multiple of 10; e.g. level 10 gives
        // ceil(40 + 2 * 2^2) = 48, so 480.
        long xpReward = (long)Math.ceil(4.0 * baseLevel + Math.pow(0.2 * baseLevel, 2.0) * 2.0) * 10;
        // Same base as gold without the halving, and zeroed on a retreat.
        long pointsReward = (long)Math.ceil((encounters + increasedDifficultyAfter) / 3.0000001192092896);

        if (retreat) {
            pointsReward = 0;
        }

        long health = healthFor(baseLevel, retreat);
        // E.g. number 5, offset 20: 5 + 5 + 20 + 0.05 * 25^2 = 61.25, so 62.
        long attack = (long)Math.ceil(encounters + 5 + increasedDifficultyAfter + Math.pow(encounters + increasedDifficultyAfter, 2) * 0.05);
        // E.g. 25 on a non-boss: 25 * 2.5 * 100 / 0.72 = about 8680.6, so 8681; a boss uses 3.2.
        long xpForMonster = (long)Math.ceil((encounters + increasedDifficultyAfter) * (encounter.bossLevel ? 3.2 : 2.5) * 100.0 / 0.72f);
        encounter.setup(health, attack, xpForMonster, xpReward, pointsReward,  goldReward, baseLevel, encounters, monster.textureName, monster.name);

        // The raid countdown must reach zero, and then each fight has a 50% chance. setup above
        // must run first because this scales the monster health it set.
        if (stage.getSaveState().encountersToRaid <= 0 && com.badlogic.gdx.math.MathUtils.randomBoolean()) {
            encounter.raidLevel = true;
            encounter.monsterMaxHealth *= 5;
            // Current health is reset so the raid starts at full, five times larger health.
            encounter.monsterCurrentHealth = encounter.monsterMaxHealth;
            encounter.goldReward *= 3;
            encounter.pointsReward *= 3;
            encounter.xpReward *= 3;
            // MathUtils.random(int, int) includes both ends, so the next raid is eligible after 5
            // to 7 more fights.
            stage.getSaveState().encountersToRaid = com.badlogic.gdx.math.MathUtils.random(5, 7);
        }

        else {
            // Keeps falling below zero while the coin flips fail; any value of zero or less
            // qualifies.
            stage.getSaveState().encountersToRaid--;
        }

        // Persists the kill list, flags and countdown changed above.
        stage.saveGame();
        return encounter;
    }

    public static long healthFor(double level, boolean retreat) {
        // ceil(2000 * level * 3.1), or a base of 500 on a retreat; e.g. level 11.7 gives 72540, or
        // 18135 on a retreat. The min keeps huge levels at Long.MAX_VALUE.
        return (long)Math.min(Long.MAX_VALUE, Math.ceil((retreat ? 500 : 2000) * level * 3.1));
    }

}
