/*
 * Builds the next monster encounter from the one before it. Difficulty comes from the previous
 * encounter's level, the defeated monster is added to the save state's kill list, and the boss,
 * health-restore and dungeon-level fields are carried over. A monster is picked at random among
 * those not yet killed. The kill list resets once every monster has been beaten. Attack, health,
 * rewards and the wait time are then derived from the encounter number and the difficulty scale.
 */
package com.dalderel.endlessknight.util;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.stage.GameStage;

public class EncounterBuilder {

    public static Encounter build(GameStage gameStage, Encounter previousEncounter) {
        // The first encounter, with no previous one, uses a scale of 1.
        double difficultyScaling = 1d;

        Encounter encounter = new Encounter();

        if (previousEncounter != null) {
            // The scale is the previous level times 1.1, so a level of 5 gives about 5.5.
            difficultyScaling = previousEncounter.encounterLevel + previousEncounter.encounterLevel * 0.1f;
            // The monster just beaten is recorded before filtering, so it cannot be picked again
            // until the list is reset.
            gameStage.getSaveState().monstersKilled.add(previousEncounter.textureName);

            encounter.knightHealthRestoreAt = previousEncounter.knightHealthRestoreAt;
            // Both fields come from the previous encounter's boss flag, so only a boss encounter
            // can have double rewards.
            encounter.bossLevel = previousEncounter.nextEncounterIsBoss;
            encounter.canHaveDoubleRewards = previousEncounter.nextEncounterIsBoss;

            // The dungeon level goes up by one only after a boss encounter.
            encounter.dungeonLevel = previousEncounter.dungeonLevel + (previousEncounter.bossLevel ? 1 : 0);
        }

        // A copy, so removing entries below leaves the shared static list intact.
        Array<MonsterDefinition> monstersAvailable = new Array<MonsterDefinition>(MonsterDefinition.monsterDefinitions);

        // Walking backwards keeps removeIndex from shifting entries that have not been checked
        // yet; names are compared with equals.
        for (int i = monstersAvailable.size - 1; i >= 0; --i) {
            if (gameStage.getSaveState().monstersKilled.indexOf(monstersAvailable.get(i).textureName, false) > -1) {
                monstersAvailable.removeIndex(i);
            }
        }

        // Once every monster has been killed, the flag is set and the full list comes back, so
        // even the monster just beaten can be picked again.
        if (monstersAvailable.size == 0) {
            gameStage.getSaveState().allMonstersKilledOnce = true;
            gameStage.getSaveState().monstersKilled.clear();

            monstersAvailable = new Array<MonsterDefinition>(MonsterDefinition.monsterDefinitions);
        }

        monstersAvailable.shuffle();

        // Shuffling and taking the first entry picks one monster at random. MonsterDefinition.init
        // must have loaded at least one row, because first() throws on an empty Array.
        MonsterDefinition monsterDefinition = monstersAvailable.first();

        long encounterNumber = previousEncounter == null ? 1 : previousEncounter.encounterNumber + 1;
        // Adds ceil(20000 × scale) milliseconds to the current time, so a scale of 1 gives 20
        // seconds and a scale of 5.5 gives 110 seconds.
        long encounterAt = TimeUtils.millis() + (long) Math.ceil(5000f * difficultyScaling * 4d);
        // Encounter 10: ceil(4 + 100 * 0.3) = 34 attack.
        long monsterAttack = (long) Math.ceil(4 + Math.pow(encounterNumber, 2) * 0.3f);
        // Encounter 1: ceil(1.75 * 1 * 200 / 0.9) = ceil(388.9) = 389 health.
        long monsterHealth = (long) Math.ceil(1.75f * encounterNumber * 200f / 0.90000004f);
        // With a scale of 1: ceil(0.36 * 3) = ceil(1.08) = 2 gold. The result is capped at 2748395.
        long goldReward = (long) Math.min(2748395, Math.ceil(Math.pow(difficultyScaling * 0.6f, 2) * 3));
        // Encounter 4: ceil(1.33) = 2 points. Encounter 7: ceil(1.17) = 2 XP below.
        long pointsReward = (long) Math.ceil(encounterNumber / 3f);
        long xpReward = (long) Math.ceil(encounterNumber / 6f);
        
        // Arguments are positional, so this order must match the parameter order of setup.
        encounter.setup(
                encounterAt, 
                monsterAttack,
                monsterHealth,
                goldReward, 
                pointsReward,
                xpReward,
                difficultyScaling, 
                encounterNumber, 
                monsterDefinition.monsterName, 
                monsterDefinition.textureName
        );

        return encounter;
    }

}
