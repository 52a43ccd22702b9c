/*
 * Declares the game-services contract the game calls: player identity and sign-in, unlocking and
 * incrementing achievements, submitting a score, and opening the achievement and leaderboard
 * screens.
 */
package com.dalderel.endlessknight.platformInterface;

public interface GameServices {
    enum Achievement {
        FIRST_MONSTER,
        DUNGEON_LEVEL_2,
        DUNGEON_LEVEL_5,
        SLAY_20_MONSTERS,
        SLAY_100_MONSTERS,
        SLAY_10_BOSSES,
        AMULET_LEVEL_5,
        FIND_ALL_AMULETS_AND_RINGS,
        RING_LEVEL_5,
        FILL_ALL_INVENTORY_SLOTS,
        GOLD_COIN_1,
        TROPHY_1,
        TROPHY_2,
        TROPHY_3,
        TROPHY_4,
        TROPHY_5,
        TROPHY_6,
        FIRST_MOUNT,
        FOREST_VISITED,
        CAVE_VISITED,
        TOWER_VISITED,
        SWAMP_VISITED,
        DESERT_VISITED,
        CASTLE_VISITED,
        WEAPON_CRAFTED
    };
    /**
     * Indexed by trophy number. Slot 0 is null so that index n holds TROPHY_n; for example,
     * trophyAchievements[3] is TROPHY_3, while index 0 yields null rather than an achievement.
     */
    public static final Achievement[] trophyAchievements = {
            null, Achievement.TROPHY_1, Achievement.TROPHY_2, Achievement.TROPHY_3, Achievement.TROPHY_4, Achievement.TROPHY_5, Achievement.TROPHY_6
    };

    String getPlayerId();
    boolean isSignedIn();
    void signIn();

    void incrementAchievement(final Achievement achievement, final int amount);
    void showAchievements();
    void unlockAchievement(final Achievement achievement);

    void submitScore(final long amount);
    String getPlayerName();
    String getPlayerTitle();
    void showLeaderboard();
}
