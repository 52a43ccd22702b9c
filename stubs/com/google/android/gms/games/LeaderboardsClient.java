// Stand-in for Play Games services' LeaderboardsClient (play-services-games, not served). Not the
// service: each player's best score per leaderboard is kept in memory and each submission logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> BEST = new HashMap<String, Long>();

    private final String player;

    LeaderboardsClient(GoogleSignInAccount account) {
        player = account.getId();
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        Log.i("Games", "score " + score + " on " + leaderboardId);
        String key = leaderboardId + "/" + player;
        if (!BEST.containsKey(key) || BEST.get(key) < score) BEST.put(key, score);
        return Task.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId));
    }
}
