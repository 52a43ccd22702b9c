// Stand-in for Play Games services' AchievementsClient (play-services-games, not served). Not the
// service: each player's achievements are kept in memory for the life of the process, and each
// request is logged under the tag "Games". An achievement is known from its first unlock or
// increment; the steps an incremental one needs are not known here, so an increment never unlocks.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    private static final Map<String, Map<String, Achievement>> PLAYERS = new HashMap<String, Map<String, Achievement>>();

    private final Map<String, Achievement> achievements;

    AchievementsClient(GoogleSignInAccount account) {
        if (!PLAYERS.containsKey(account.getId())) PLAYERS.put(account.getId(), new LinkedHashMap<String, Achievement>());
        achievements = PLAYERS.get(account.getId());
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Task.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(new ArrayList<Achievement>(achievements.values()))));
    }

    public Task<Void> unlockImmediate(String id) {
        Log.i("Games", "unlock " + id);
        achievements.put(id, new Achievement(id, Achievement.STATE_UNLOCKED));
        return Task.forResult(null);
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        Log.i("Games", "increment " + id + " by " + numSteps);
        if (!achievements.containsKey(id)) achievements.put(id, new Achievement(id, Achievement.STATE_REVEALED));
        return Task.forResult(false);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
