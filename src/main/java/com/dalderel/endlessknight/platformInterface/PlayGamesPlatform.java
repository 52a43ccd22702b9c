/*
 * Connects the game to Google Play Games. It signs in silently on each resume, or interactively
 * through the sign-in screen whose result is handled in onActivityResult. After a successful
 * sign-in it places popups, reports the connection through PlatformCallbacks and loads every
 * achievement's state into a local Preferences cache. Unlock and increment check that cache to
 * skip achievements already unlocked. Score, unlock and increment calls are skipped when
 * GameStage.saveGameTampered is set. isLoggedIn also refreshes signedInAccount, so the calls
 * guarded by it use the latest signed-in account.
 */
package com.dalderel.endlessknight.platformInterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.ArrayMap;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.stage.GameStage;

public class PlayGamesPlatform implements PlayGamesInterface {

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on RC_SIGN_IN.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9002;
    private static final int RC_LEADERBOARD_UI = 9003;
    private AndroidLauncher activity;
    private GoogleSignInAccount signedInAccount;
    private PlatformCallbacks callbacks;
    private Game game;
    /**
     * Cache keyed by Play Games achievement id, true when unlocked; each load replaces its whole
     * content.
     */
    private Preferences savedAchievements;
    private OnSuccessListener<AnnotatedData<AchievementBuffer>> achievementClientLoadedListener;
    private OnSuccessListener<Void> achievementUnlockListener;
    private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    /**
     * Maps each game achievement to its Play Games id; these ids are also the keys of
     * savedAchievements.
     */
    private static final ArrayMap<Achievement, String> achievements = new ArrayMap<Achievement, String>() {
        {
            put(Achievement.FIRST_MONSTER, "YOUR_ACHIEVEMENT_ID_FIRST_MONSTER");
            put(Achievement.DUNGEON_LEVEL_2, "YOUR_ACHIEVEMENT_ID_DUNGEON_LEVEL_2");
            put(Achievement.DUNGEON_LEVEL_5, "YOUR_ACHIEVEMENT_ID_DUNGEON_LEVEL_5");
            put(Achievement.SLAY_20_MONSTERS, "YOUR_ACHIEVEMENT_ID_SLAY_20_MONSTERS");
            put(Achievement.SLAY_100_MONSTERS, "YOUR_ACHIEVEMENT_ID_SLAY_100_MONSTERS");
            put(Achievement.SLAY_10_BOSSES, "YOUR_ACHIEVEMENT_ID_SLAY_10_BOSSES");
            put(Achievement.AMULET_LEVEL_5, "YOUR_ACHIEVEMENT_ID_AMULET_LEVEL_5");
            put(Achievement.FIND_ALL_AMULETS_AND_RINGS, "YOUR_ACHIEVEMENT_ID_FIND_ALL_AMULETS_AND_RINGS");
            put(Achievement.RING_LEVEL_5, "YOUR_ACHIEVEMENT_ID_RING_LEVEL_5");
            put(Achievement.FILL_ALL_INVENTORY_SLOTS, "YOUR_ACHIEVEMENT_ID_FILL_ALL_INVENTORY_SLOTS");
            put(Achievement.GOLD_COIN_1, "YOUR_ACHIEVEMENT_ID_GOLD_COIN_1");
            put(Achievement.TROPHY_1, "YOUR_ACHIEVEMENT_ID_TROPHY_1");
            put(Achievement.TROPHY_2, "YOUR_ACHIEVEMENT_ID_TROPHY_2");
            put(Achievement.TROPHY_3, "YOUR_ACHIEVEMENT_ID_TROPHY_3");
            put(Achievement.TROPHY_4, "YOUR_ACHIEVEMENT_ID_TROPHY_4");
            put(Achievement.TROPHY_5, "YOUR_ACHIEVEMENT_ID_TROPHY_5");
            put(Achievement.TROPHY_6, "YOUR_ACHIEVEMENT_ID_TROPHY_6");
        }
    };

    public void setup(final AndroidLauncher activity, Game game) {
        this.game = game;
        this.activity = activity;
        this.callbacks = game.getPlatformCallbacks();
        this.savedAchievements = Gdx.app.getPreferences("com.dalderel.endlessknight.achievements");

        // Replaces the cache: clears it, writes one entry per achievement, flushes to storage,
        // then releases the buffer. A null buffer leaves the cache unchanged.
        this.achievementClientLoadedListener = new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                AchievementBuffer buffer = achievementBufferAnnotatedData.get();

                if (buffer != null) {
                    savedAchievements.clear();
                    for (com.google.android.gms.games.achievement.Achievement a : buffer) {
                        if (a.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED) {
                            savedAchievements.putBoolean(a.getAchievementId(), true);
                        } else {
                            savedAchievements.putBoolean(a.getAchievementId(), false);
                        }
                    }
                    savedAchievements.flush();
                    buffer.release();
                }
            }
        };

        // Loads only when an account is already known; otherwise loading happens after sign-in.
        if (signedInAccount != null) {
            loadAchievementsClient();
        }
    }

    private void loadAchievementsClient() {
        // load(true) forces a reload from the server rather than returning locally cached data.
        Games.getAchievementsClient(activity, signedInAccount).load(true).addOnSuccessListener(achievementClientLoadedListener);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Silent sign-in runs on every resume, so the connection state is reported again each time the
     * activity resumes.
     */
    public void onResume() {
        signInSilently();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void login() {
        activity.androidPlatform.createNotificationOnPause = false;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        // The result comes back through onActivityResult with RC_SIGN_IN.
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public boolean isLoggedIn() {
        // Side effect: updates signedInAccount, which the other methods use after calling this.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        // Skips achievements the cache marks unlocked; a reload is requested right after the
        // unlock call to refresh the cache.
        if (isLoggedIn() && !savedAchievements.getBoolean(achievements.get(achievement), false) && !GameStage.saveGameTampered) {
            Games.getAchievementsClient(activity, signedInAccount).unlockImmediate(achievements.get(achievement));
            loadAchievementsClient();
        }
    }

    @Override
    public void incrementAchievement(Achievement achievement, int numSteps) {
        // Does not reload the cache, so an achievement completed by increments stays false there
        // until the next load.
        if (isLoggedIn() && !savedAchievements.getBoolean(achievements.get(achievement), false) && !GameStage.saveGameTampered) {
            Games.getAchievementsClient(activity, signedInAccount).incrementImmediate(achievements.get(achievement), numSteps);
        }
    }

    @Override
    public void submitScore(long highScore) {
        // Scores are submitted without any cache check, only when signed in and not tampered.
        if (isLoggedIn() && !GameStage.saveGameTampered) {
            Games.getLeaderboardsClient(activity, signedInAccount).submitScoreImmediate(LEADERBOARD_ID, highScore);
        }
    }

    @Override
    public void openAchievements() {
        if (isLoggedIn()) {
            activity.androidPlatform.createNotificationOnPause = false;
            // The achievements screen intent is fetched asynchronously, and the screen opens only
            // when that fetch succeeds.
            Games.getAchievementsClient(activity, signedInAccount).getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }

    @Override
    public void openLeaderboard() {
        if (isLoggedIn()) {
            activity.androidPlatform.createNotificationOnPause = false;
            Games.getLeaderboardsClient(activity, signedInAccount).getLeaderboardIntent(LEADERBOARD_ID)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    /**
     * A success with an account configures popups, reports connected and loads achievements; any
     * other outcome reports disconnected.
     */
    private void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    signedInAccount = task.getResult();
                    if (signedInAccount != null) {
                        // Popups appear at the top centre and are attached to the libGDX view.
                        Games.getGamesClient(activity, signedInAccount).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        Games.getGamesClient(activity, signedInAccount).setViewForPopups(((AndroidGraphics) activity.getGraphics()).getView());
                        callbacks.playGamesConnectionChange(true);
                        loadAchievementsClient();
                    } else {
                        callbacks.playGamesConnectionChange(false);
                    }
                } else {
                    callbacks.playGamesConnectionChange(false);
                }
            }
        });
    }

    /**
     * Always returns false, even for the sign-in code it handles; other request codes are ignored.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A sign-in screen left with the back button returns no data, and so no result.
            if (result == null) {
                callbacks.playGamesConnectionChange(false);
            } else if (result.isSuccess()) {
                signedInAccount = result.getSignInAccount();

                if (signedInAccount != null) {
                    Games.getGamesClient(activity, signedInAccount).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    Games.getGamesClient(activity, signedInAccount).setViewForPopups(((AndroidGraphics) activity.getGraphics()).getView());
                    callbacks.playGamesConnectionChange(true);
                    loadAchievementsClient();
                } else {
                    callbacks.playGamesConnectionChange(false);
                }
            } else {
                callbacks.playGamesConnectionChange(false);
                String message = result.getStatus().getStatusMessage();
                // Falls back to a fixed message when the status has none, so the alert is never
                // blank.
                if (message == null || message.isEmpty()) {
                    message = "Cannot sign in to Google Play Games.";
                }
                new AlertDialog.Builder(activity).setMessage(message)
                        .setNeutralButton("OK", null).show();
            }
        }

        return false;
    }
}
