/*
 * Static helpers for splitting coin amounts into units, building JSON payloads, formatting times
 * and pricing coins in gems. The payload methods serialize an object in full, parse the text back
 * into a tree, strip a fixed set of fields and write standard JSON. One Json, one JsonReader and
 * one string buffer are shared by every call.
 */
package com.dalderel.endlessknight.util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.json.SaveState;

public class Util {
    /**
     * Reused by secondsToHumanTime and cleared at the start of each call.
     */
    private static final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

    public static final Json json = new Json();
    public static final JsonReader jsonReader = new JsonReader();

    public static long[] splitCoinsValue(long totalCoinValue) {
        // 2,345,678 splits into {2, 345, 678}: millions are taken first, then thousands and units
        // from what remains.
        long millions = (long) (Math.floor(totalCoinValue / 1000000));
        long stillLeftToConvert = totalCoinValue - millions * 1000000;

        long thousands = (long) (Math.floor((stillLeftToConvert) / 1000));
        long units =  (long) (Math.floor(stillLeftToConvert - thousands * 1000));

        return new long[]{ millions, thousands, units };
    }

    public static String convertSaveStateToJsonPayload(SaveState saveState) {
        // Fields not in the list are kept; removing a name that is absent from the tree has no
        // effect.
        String fullJson = json.toJson(saveState);
        JsonValue jsonValue = jsonReader.parse(fullJson);
        jsonValue.remove("monstersKilled");
        jsonValue.remove("inventory");
        jsonValue.remove("ticksUntilInterstitial");
        jsonValue.remove("encountersToTrophy");
        jsonValue.remove("freeCardsAt");
        jsonValue.remove("freeGemsAt");

        return jsonValue.toJson(JsonWriter.OutputType.json);
    }

    public static String convertKnightStatsToJsonPayload(EntityStatistics entityStatistics) {
        String fullJson = json.toJson(entityStatistics);
        JsonValue jsonValue = jsonReader.parse(fullJson);
        // Only the unspent level points are dropped from the knight statistics.
        jsonValue.remove("levelPointsToSpend");

        return jsonValue.toJson(JsonWriter.OutputType.json);
    }

    public static String convertEnemyEncounterToJsonPayload(Encounter encounter) {
        String fullJson = json.toJson(encounter);
        JsonValue jsonValue = jsonReader.parse(fullJson);
        // Timing, state and bookkeeping fields are stripped, leaving the encounter's descriptive
        // and stat fields.
        jsonValue.remove("encounterCreated");
        jsonValue.remove("encounterAt");
        jsonValue.remove("encounterNow");
        jsonValue.remove("monsterX");
        jsonValue.remove("currentState");
        jsonValue.remove("tapType");
        jsonValue.remove("knightHealthRestoreAt");
        jsonValue.remove("monsterAlreadyKilled");
        jsonValue.remove("rewardsAlreadyCollected");
        jsonValue.remove("nextEncounterIsBoss");
        jsonValue.remove("canHaveDoubleRewards");

        return jsonValue.toJson(JsonWriter.OutputType.json);
    }

    public static CharSequence secondsToHumanTime(int seconds) {
        stringBuilder.setLength(0);
        // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, formatted as "01:02:05";
        // hours are not capped, so 100 or more hours prints three digits.
        int hours = (int) (Math.floor((seconds / 60f) / 60));
        int minutes = (int) (Math.floor((seconds % (60 * 60)) / 60f));
        int remainderSeconds = seconds % 60;

        if (hours < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(hours);
        stringBuilder.append(':');

        if (minutes < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(minutes);
        stringBuilder.append(':');

        if (remainderSeconds < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(remainderSeconds);

        return stringBuilder.toString();
    }

    public static long getCoinsAmountFor5Gems(long currentPlayerCoins) {
        // Twice the player's coins, clamped to between 20 and 10,000,000: 5 coins gives 20, 3000
        // gives 6000, and 8,000,000 gives 10,000,000.
        return Math.max(20, Math.min(10000000, currentPlayerCoins * 2));
    }
}
