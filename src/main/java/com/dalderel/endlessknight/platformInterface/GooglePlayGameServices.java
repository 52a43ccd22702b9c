package com.dalderel.endlessknight.platformInterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import c.a.a.p;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.gameplay.GameStage;

/**
 * Play Games sign-in, achievements and leaderboard. init must run before start or any other call,
 * because it sets the launcher, the bridge and the callbacks.
 */
public class GooglePlayGameServices implements GameServices {

    private AndroidLauncher launcher;
    private PlatformBridge bridge;
    private GoogleSignInAccount account;

    /**
     * Exactly one id per Achievement constant. The achievements callback stores unlock flags under
     * these same id strings.
     */
    private static final com.badlogic.gdx.utils.b_2<Achievement, String> achievementIds = new com.badlogic.gdx.utils.b_2<Achievement, String>() {{
        l(Achievement.FIRST_MONSTER, "CgkI8Iu3n_ELEAIQBA");
        l(Achievement.DUNGEON_LEVEL_2, "CgkI8Iu3n_ELEAIQBQ");
        l(Achievement.DUNGEON_LEVEL_5, "CgkI8Iu3n_ELEAIQBg");
        l(Achievement.SLAY_20_MONSTERS, "CgkI8Iu3n_ELEAIQBw");
        l(Achievement.SLAY_100_MONSTERS, "CgkI8Iu3n_ELEAIQCA");
        l(Achievement.SLAY_10_BOSSES, "CgkI8Iu3n_ELEAIQCQ");
        l(Achievement.AMULET_LEVEL_5, "CgkI8Iu3n_ELEAIQCg");
        l(Achievement.FIND_ALL_AMULETS_AND_RINGS, "CgkI8Iu3n_ELEAIQCw");
        l(Achievement.RING_LEVEL_5, "CgkI8Iu3n_ELEAIQDA");
        l(Achievement.FILL_ALL_INVENTORY_SLOTS, "CgkI8Iu3n_ELEAIQDQ");
        l(Achievement.GOLD_COIN_1, "CgkI8Iu3n_ELEAIQDg");
        l(Achievement.TROPHY_1, "CgkI8Iu3n_ELEAIQDw");
        l(Achievement.TROPHY_2, "CgkI8Iu3n_ELEAIQEA");
        l(Achievement.TROPHY_3, "CgkI8Iu3n_ELEAIQEQ");
        l(Achievement.TROPHY_4, "CgkI8Iu3n_ELEAIQEg");
        l(Achievement.TROPHY_5, "CgkI8Iu3n_ELEAIQEw");
        l(Achievement.TROPHY_6, "CgkI8Iu3n_ELEAIQFA");
        l(Achievement.FIRST_MOUNT, "CgkI8Iu3n_ELEAIQFw");
        l(Achievement.FOREST_VISITED, "CgkI8Iu3n_ELEAIQGA");
        l(Achievement.CAVE_VISITED, "CgkI8Iu3n_ELEAIQGQ");
        l(Achievement.TOWER_VISITED, "CgkI8Iu3n_ELEAIQGg");
        l(Achievement.SWAMP_VISITED, "CgkI8Iu3n_ELEAIQGw");
        l(Achievement.DESERT_VISITED, "CgkI8Iu3n_ELEAIQHA");
        l(Achievement.CASTLE_VISITED, "CgkI8Iu3n_ELEAIQHQ");
        l(Achievement.WEAPON_CRAFTED, "CgkI8Iu3n_ELEAIQHg");
    }};

    private p achievementsStore;
    private String playerId;
    private String playerDisplayName;
    private String playerIconUri;
    private String playerTitle;
    private com.google.android.gms.tasks.e<com.google.android.gms.games.b_2<com.google.android.gms.games.q.b_2>> achievementsCallback;
    private com.google.android.gms.tasks.e<com.google.android.gms.games.j> playerCallback;

    private void signInSilently() {
        // Sign-in without UI. The success steps match the 9001 branch of onActivityResult and
        // should be kept in step with it.
        com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).G().b(launcher, new com.google.android.gms.tasks.c_2<GoogleSignInAccount>() {
            @Override
            public void a(com.google.android.gms.tasks.g<GoogleSignInAccount> task) {
                if (task.q()) {
                    account = task.m();
                    if (account != null) {
                        // Popup gravity for Play Games notifications
                        com.google.android.gms.games.e.b(launcher, account).j(49);
                        com.google.android.gms.games.e.b(launcher, account).k(((c.a.a.s.a.l) launcher.B()).n());
                        // Player details arrive through playerCallback, which starts the cloud
                        // sync once a player id is known.
                        com.google.android.gms.games.e.d(launcher, account).g().g(playerCallback);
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
        // Needs a non-null account; every caller reaches it only after one is set.
        com.google.android.gms.games.e.a(launcher, account).d(true).g(achievementsCallback);
    }

    public void start() {
        signInSilently();
    }

    public void init(AndroidLauncher launcher, GameContext game) {
        this.launcher = launcher;
        this.bridge = game.getPlatformBridge();

        // Local cache of unlock flags keyed by achievement id, so unlocked achievements are not
        // sent again.
        achievementsStore = c.a.a.i.a.y("com.dalderel.endlessknight.achievements");

        achievementsCallback = new com.google.android.gms.tasks.e<com.google.android.gms.games.b_2<com.google.android.gms.games.q.b_2>>() {
            @Override
            public void a(com.google.android.gms.games.b_2<com.google.android.gms.games.q.b_2> result) {
                com.google.android.gms.common.data.a_2<com.google.android.gms.games.q.a_2> buffer = result.a();
                if (buffer != null) {
                    // Cleared first so ids missing from the new result keep no stale flags. A null
                    // buffer leaves the previous cache as it was.
                    achievementsStore.clear();
                    // Remember which achievements are already unlocked (state 0)
                    for (com.google.android.gms.games.q.a_2 achievement : buffer) {
                        if (achievement.B0() == 0) {
                            achievementsStore.h(achievement.G(), true);
                        } else {
                            achievementsStore.h(achievement.G(), false);
                        }
                    }
                    // Flushed once, after the whole loop, not per entry.
                    achievementsStore.flush();
                    buffer.c();
                }
            }
        };

        playerCallback = new com.google.android.gms.tasks.e<com.google.android.gms.games.j>() {
            @Override
            public void a(com.google.android.gms.games.j player) {
                playerId = player.D();
                playerDisplayName = player.B();
                // A null x() clears the icon uri rather than keeping an earlier value.
                if (player.x() != null) {
                    playerIconUri = player.x().toString();
                }
                else {
                    playerIconUri = null;
                }
                playerTitle = player.getTitle();
                c.a.a.i.a.t("playerinforeceived", "!");

                // The bridge sync runs only when a player id came back.
                if (playerId != null) {
                    bridge.onPlayGamesConnected();
                }
            }
        };
        // Has effect only if an account was set before init. The callbacks above must exist first.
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
        // Re-reads the signed-in account on every call, so the methods below use the latest
        // account.
        account = com.google.android.gms.auth.api.signin.a_2.c(launcher);
        return com.google.android.gms.auth.api.signin.a_2.c(launcher) != null;
    }

    @Override
    public void signIn() {
        // Input dispatch is switched off before the sign-in screen opens. The 9001 code identifies
        // the result in onActivityResult.
        launcher.input.dispatchEnabled = false;
        Intent signInIntent = com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).D();
        launcher.startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void incrementAchievement(Achievement achievement, int amount) {
        // Skipped if the cache marks the id unlocked. Ids not in the cache count as locked, since
        // the default is false.
        if (isSignedIn() && !achievementsStore.c(achievementIds.f(achievement), false)) {
            // While GameStage.saveTampered is set, no progress, unlocks or scores are sent.
            if (GameStage.saveTampered) {
                return;
            }
            com.google.android.gms.games.e.a(launcher, account).b(achievementIds.f(achievement), amount);
        }
    }

    @Override
    public void showAchievements() {
        if (isSignedIn()) {
            launcher.input.dispatchEnabled = false;
            com.google.android.gms.games.e.a(launcher, account).e().g(new com.google.android.gms.tasks.e<Intent>() {
                @Override
                public void a(Intent intent) {
                    try {
                        // Results for 9002 and 9003 are not handled in onActivityResult.
                        launcher.startActivityForResult(intent, 9002);
                    } catch (Exception e) {
                        // A launch failure drops to signed out and tells the player. A failed
                        // fetch, below, drops to signed out with no dialog.
                        com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).F();
                        bridge.setPlayGamesSignedIn(false);
                        new AlertDialog.Builder(launcher).setMessage("Cannot open Achievements from Google Play Games.").setNeutralButton("OK", null).show();
                    }
                }
            }).e(new com.google.android.gms.tasks.d_2() {
                @Override
                public void d(Exception e) {
                    com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).F();
                    bridge.setPlayGamesSignedIn(false);
                }
            });
        }
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        if (isSignedIn() && !achievementsStore.c(achievementIds.f(achievement), false)) {
            if (GameStage.saveTampered) {
                return;
            }
            com.google.android.gms.games.e.a(launcher, account).i(achievementIds.f(achievement));
            // Reloads so the cache marks this id unlocked. Until that reload finishes, a repeat
            // call still sends the unlock.
            loadAchievements();
        }
    }

    @Override
    public void submitScore(long scoreInThousands) {
        if (isSignedIn()) {
            if (GameStage.saveTampered) {
                return;
            }
            // The value is sent as given. showLeaderboard opens the same leaderboard id.
            com.google.android.gms.games.e.c(launcher, account).a("CgkI8Iu3n_ELEAIQFQ", scoreInThousands);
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
            com.google.android.gms.games.e.c(launcher, account).h("CgkI8Iu3n_ELEAIQFQ").g(new com.google.android.gms.tasks.e<Intent>() {
                @Override
                public void a(Intent intent) {
                    try {
                        launcher.startActivityForResult(intent, 9003);
                    } catch (Exception e) {
                        com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).F();
                        bridge.setPlayGamesSignedIn(false);
                        new AlertDialog.Builder(launcher).setMessage("Cannot open Leaderboard from Google Play Games.").setNeutralButton("OK", null).show();
                    }
                }
            }).e(new com.google.android.gms.tasks.d_2() {
                @Override
                public void d(Exception e) {
                    com.google.android.gms.auth.api.signin.a_2.a(launcher, GoogleSignInOptions.w).F();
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

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 9001 sign-in result is handled, and the method always returns false.
        if (requestCode == 9001) {
            com.google.android.gms.auth.api.signin.d_2 result = com.google.android.gms.auth.a.a_2.b.a(data);
            if (result != null) {
                if (result.b()) {
                    account = result.a();
                    if (account != null) {
                        com.google.android.gms.games.e.b(launcher, account).j(49);
                        com.google.android.gms.games.e.b(launcher, account).k(((c.a.a.s.a.l) launcher.B()).n());
                        com.google.android.gms.games.e.d(launcher, account).g().g(playerCallback);
                        bridge.setPlayGamesSignedIn(true);
                        loadAchievements();
                    } else {
                        bridge.setPlayGamesSignedIn(false);
                    }
                } else {
                    bridge.setPlayGamesSignedIn(false);
                    // A null or empty status message falls back to the fixed text.
                    String message = result.y0().n1();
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
