/*
 * Connects the game to Google Play Games. start signs in silently, and signIn launches the
 * interactive flow whose result comes back through onActivityResult with request code 9001. Both
 * success paths pin popups to the top center of the game view, request player data for
 * playerCallback, report sign-in to PlatformBridge and load achievements into a Preferences store
 * keyed by achievement id. unlockAchievement and incrementAchievement consult that store to skip
 * achievements already unlocked, and the reporting methods stop when GameStage.saveTampered is
 * set. init must run before start or signIn because it sets the bridge, the store and both
 * callbacks.
 */
package com.dalderel.endlessknight.platformInterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.ArrayMap;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.gameplay.GameStage;

public class GooglePlayGameServices implements GameServices {

    private AndroidLauncher launcher;
    private PlatformBridge bridge;
    /**
     * Current account, set by either sign-in path. Every isSignedIn call refreshes it, and the
     * achievement and leaderboard methods call isSignedIn before using it.
     */
    private GoogleSignInAccount account;

    /**
     * Maps each of the 25 Achievement values to its Play Games id, so get returns non-null for any
     * non-null value. These ids are also the keys of achievementsStore.
     */
    private static final ArrayMap<Achievement, String> achievementIds = new ArrayMap<Achievement, String>() {{
        put(Achievement.FIRST_MONSTER, "CgkI8Iu3n_ELEAIQBA");
        put(Achievement.DUNGEON_LEVEL_2, "CgkI8Iu3n_ELEAIQBQ");
        put(Achievement.DUNGEON_LEVEL_5, "CgkI8Iu3n_ELEAIQBg");
        put(Achievement.SLAY_20_MONSTERS, "CgkI8Iu3n_ELEAIQBw");
        put(Achievement.SLAY_100_MONSTERS, "CgkI8Iu3n_ELEAIQCA");
        put(Achievement.SLAY_10_BOSSES, "CgkI8Iu3n_ELEAIQCQ");
        put(Achievement.AMULET_LEVEL_5, "CgkI8Iu3n_ELEAIQCg");
        put(Achievement.FIND_ALL_AMULETS_AND_RINGS, "CgkI8Iu3n_ELEAIQCw");
        put(Achievement.RING_LEVEL_5, "CgkI8Iu3n_ELEAIQDA");
        put(Achievement.FILL_ALL_INVENTORY_SLOTS, "CgkI8Iu3n_ELEAIQDQ");
        put(Achievement.GOLD_COIN_1, "CgkI8Iu3n_ELEAIQDg");
        put(Achievement.TROPHY_1, "CgkI8Iu3n_ELEAIQDw");
        put(Achievement.TROPHY_2, "CgkI8Iu3n_ELEAIQEA");
        put(Achievement.TROPHY_3, "CgkI8Iu3n_ELEAIQEQ");
        put(Achievement.TROPHY_4, "CgkI8Iu3n_ELEAIQEg");
        put(Achievement.TROPHY_5, "CgkI8Iu3n_ELEAIQEw");
        put(Achievement.TROPHY_6, "CgkI8Iu3n_ELEAIQFA");
        put(Achievement.FIRST_MOUNT, "CgkI8Iu3n_ELEAIQFw");
        put(Achievement.FOREST_VISITED, "CgkI8Iu3n_ELEAIQGA");
        put(Achievement.CAVE_VISITED, "CgkI8Iu3n_ELEAIQGQ");
        put(Achievement.TOWER_VISITED, "CgkI8Iu3n_ELEAIQGg");
        put(Achievement.SWAMP_VISITED, "CgkI8Iu3n_ELEAIQGw");
        put(Achievement.DESERT_VISITED, "CgkI8Iu3n_ELEAIQHA");
        put(Achievement.CASTLE_VISITED, "CgkI8Iu3n_ELEAIQHQ");
        put(Achievement.WEAPON_CRAFTED, "CgkI8Iu3n_ELEAIQHg");
    }};

    /**
     * Cached unlock state for each achievement id, rewritten by achievementsCallback. An id with
     * no stored entry reads as false, meaning still locked.
     */
    private Preferences achievementsStore;
    private String playerId;
    private String playerDisplayName;
    private String playerIconUri;
    private String playerTitle;
    private OnSuccessListener<AnnotatedData<AchievementBuffer>> achievementsCallback;
    /**
     * Fills the player fields. It is created in init and passed to the player request in both
     * sign-in paths.
     */
    private OnSuccessListener<com.google.android.gms.games.j> playerCallback;

    private void signInSilently() {
        // The success handling matches the 9001 branch of onActivityResult, so the two must be
        // kept in step. A failed task or a null account reports signed out.
        GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(launcher, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    account = task.getResult();
                    if (account != null) {
                        // Popup gravity for Play Games notifications
                        Games.getGamesClient(launcher, account).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        Games.getGamesClient(launcher, account).setViewForPopups(((AndroidGraphics) launcher.getGraphics()).getView());
                        Games.d(launcher, account).g().addOnSuccessListener(playerCallback);
                        bridge.setPlayGamesSignedIn(true);
                        loadAchievements();
                    } else {
                        bridge.setPlayGamesSignedIn(false);
                    }
                } else {
                    bridge.setPlayGamesSignedIn(false);
                }
            }
        });
    }

    private void loadAchievements() {
        // load(true) asks for fresh data, and achievementsCallback then overwrites
        // achievementsStore with it. account must be non-null here.
        Games.getAchievementsClient(launcher, account).load(true).addOnSuccessListener(achievementsCallback);
    }

    public void start() {
        signInSilently();
    }

    public void init(AndroidLauncher launcher, GameContext game) {
        this.launcher = launcher;
        this.bridge = game.getPlatformBridge();

        // A Preferences file persists across runs, so unlock state survives restarts until the
        // next successful load rewrites it.
        achievementsStore = Gdx.app.getPreferences("com.dalderel.endlessknight.achievements");

        achievementsCallback = new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> result) {
                com.google.android.gms.common.data.a_2<com.google.android.gms.games.achievement.Achievement> buffer = result.get();
                if (buffer != null) {
                    // Clearing first drops ids missing from this load, so the store mirrors
                    // exactly the latest buffer. A null buffer leaves the old contents in place.
                    achievementsStore.clear();
                    // Remember which achievements are already unlocked (state 0)
                    for (com.google.android.gms.games.achievement.Achievement achievement : buffer) {
                        if (achievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED) {
                            achievementsStore.putBoolean(achievement.getAchievementId(), true);
                        } else {
                            achievementsStore.putBoolean(achievement.getAchievementId(), false);
                        }
                    }
                    // flush writes the values to storage, and the buffer is released only after
                    // the loop has finished reading it.
                    achievementsStore.flush();
                    buffer.release();
                }
            }
        };

        playerCallback = new OnSuccessListener<com.google.android.gms.games.j>() {
            @Override
            public void onSuccess(com.google.android.gms.games.j player) {
                playerId = player.D();
                playerDisplayName = player.B();
                // When no icon value is present, playerIconUri becomes null instead of keeping an
                // older value.
                if (player.x() != null) {
                    playerIconUri = player.x().toString();
                }
                else {
                    playerIconUri = null;
                }
                playerTitle = player.getTitle();
                Gdx.app.log("playerinforeceived", "!");

                // onPlayGamesConnected, which syncs the cloud save, runs only once a non-null
                // player id has arrived.
                if (playerId != null) {
                    bridge.onPlayGamesConnected();
                }
            }
        };
        // A freshly constructed instance holds no account, so this load runs only if an account
        // was already set before init.
        if (account != null) {
            loadAchievements();
        }
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public boolean isSignedIn() {
        // Refreshes account as a side effect so that callers use the latest signed-in account,
        // then returns whether one exists.
        account = GoogleSignIn.getLastSignedInAccount(launcher);
        return GoogleSignIn.getLastSignedInAccount(launcher) != null;
    }

    @Override
    public void signIn() {
        launcher.input.dispatchEnabled = false;
        Intent signInIntent = GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        // 9001 is the request code that onActivityResult matches to parse the sign-in result.
        launcher.startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void incrementAchievement(Achievement achievement, int amount) {
        // Skips the call when not signed in or when the store already marks the id unlocked. No
        // reload follows, so the store learns of an unlock reached through increments only at the
        // next load.
        if (isSignedIn() && !achievementsStore.getBoolean(achievementIds.get(achievement), false)) {
            if (GameStage.saveTampered) {
                return;
            }
            Games.getAchievementsClient(launcher, account).incrementImmediate(achievementIds.get(achievement), amount);
        }
    }

    @Override
    public void showAchievements() {
        if (isSignedIn()) {
            launcher.input.dispatchEnabled = false;
            Games.getAchievementsClient(launcher, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    try {
                        // onActivityResult does not handle 9002 and returns false for it.
                        launcher.startActivityForResult(intent, 9002);
                    } catch (Exception e) {
                        // If the intent cannot be started, F is called on a fresh sign-in client,
                        // sign-in is reported false and an alert is shown. The failure listener
                        // below does the same except for the alert.
                        GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).F();
                        bridge.setPlayGamesSignedIn(false);
                        new AlertDialog.Builder(launcher).setMessage("Cannot open Achievements from Google Play Games.").setNeutralButton("OK", null).show();
                    }
                }
            }).e(new com.google.android.gms.tasks.d_2() {
                @Override
                public void d(Exception e) {
                    GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).F();
                    bridge.setPlayGamesSignedIn(false);
                }
            });
        }
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        if (isSignedIn() && !achievementsStore.getBoolean(achievementIds.get(achievement), false)) {
            if (GameStage.saveTampered) {
                return;
            }
            Games.getAchievementsClient(launcher, account).unlockImmediate(achievementIds.get(achievement));
            // Reloads right after unlocking so that the store marks this achievement and later
            // calls skip it.
            loadAchievements();
        }
    }

    @Override
    public void submitScore(long scoreInThousands) {
        // The value is passed through unchanged. The leaderboard id below must match the one used
        // in showLeaderboard.
        if (isSignedIn()) {
            if (GameStage.saveTampered) {
                return;
            }
            Games.getLeaderboardsClient(launcher, account).submitScoreImmediate("CgkI8Iu3n_ELEAIQFQ", scoreInThousands);
        }
    }

    @Override
    public String getPlayerName() {
        return playerDisplayName;
    }

    @Override
    public String getPlayerTitle() {
        return playerTitle;
    }

    @Override
    public void showLeaderboard() {
        if (isSignedIn()) {
            launcher.input.dispatchEnabled = false;
            Games.getLeaderboardsClient(launcher, account).getLeaderboardIntent("CgkI8Iu3n_ELEAIQFQ").addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    try {
                        // Like 9002, request code 9003 passes through onActivityResult untouched.
                        launcher.startActivityForResult(intent, 9003);
                    } catch (Exception e) {
                        GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).F();
                        bridge.setPlayGamesSignedIn(false);
                        new AlertDialog.Builder(launcher).setMessage("Cannot open Leaderboard from Google Play Games.").setNeutralButton("OK", null).show();
                    }
                }
            }).e(new com.google.android.gms.tasks.d_2() {
                @Override
                public void d(Exception e) {
                    GoogleSignIn.getClient(launcher, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).F();
                    bridge.setPlayGamesSignedIn(false);
                }
            });
        }
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Only request code 9001 is handled, and the method returns false in every case.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result is ignored, so no sign-in state is reported.
            if (result != null) {
                if (result.isSuccess()) {
                    account = result.getSignInAccount();
                    if (account != null) {
                        Games.getGamesClient(launcher, account).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        Games.getGamesClient(launcher, account).setViewForPopups(((AndroidGraphics) launcher.getGraphics()).getView());
                        Games.d(launcher, account).g().addOnSuccessListener(playerCallback);
                        bridge.setPlayGamesSignedIn(true);
                        loadAchievements();
                    } else {
                        bridge.setPlayGamesSignedIn(false);
                    }
                } else {
                    bridge.setPlayGamesSignedIn(false);
                    // On failure the alert shows the status message, or a fixed fallback when that
                    // message is null or empty.
                    String message = result.getStatus().getStatusMessage();
                    if (message == null || message.isEmpty()) {
                        message = "Cannot sign in to Google Play Games.";
                    }
                    new AlertDialog.Builder(launcher).setMessage(message).setNeutralButton("OK", null).show();
                }
            }
        }
        return false;
    }
}
