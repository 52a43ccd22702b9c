/*
 * Declares the Play Games services the game uses (sign-in, achievements and a leaderboard) and the
 * achievements it knows.
 */
package com.dalderel.endlessknight.platformInterface;

public interface PlayGamesInterface {

    enum Achievement {
        FIRST_MONSTER, DUNGEON_LEVEL_2, DUNGEON_LEVEL_5, SLAY_20_MONSTERS, SLAY_100_MONSTERS, SLAY_10_BOSSES,
        AMULET_LEVEL_5, FIND_ALL_AMULETS_AND_RINGS, RING_LEVEL_5, FILL_ALL_INVENTORY_SLOTS, GOLD_COIN_1,
        TROPHY_1, TROPHY_2, TROPHY_3, TROPHY_4, TROPHY_5, TROPHY_6
    }

    /**
     * Indexed by trophy number: slot 0 is null, so trophyAchievements[3] is TROPHY_3; index 0
     * yields null and any index above 6 throws an out-of-bounds error.
     */
    Achievement[] trophyAchievements = new Achievement[] {
            null, Achievement.TROPHY_1, Achievement.TROPHY_2, Achievement.TROPHY_3, Achievement.TROPHY_4,
            Achievement.TROPHY_5, Achievement.TROPHY_6
    };

    void login();

    boolean isLoggedIn();

    void unlockAchievement(Achievement achievement);

    void incrementAchievement(Achievement achievement, int numSteps);

    void submitScore(long highScore);

    void openAchievements();

    void openLeaderboard();
}
