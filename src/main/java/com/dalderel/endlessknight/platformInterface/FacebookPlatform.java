/*
 * Connects the game to the Facebook SDK for login, link sharing and reading the signed-in user's
 * token and profile. setup must run first: it creates the callback manager, wires the login and
 * share callbacks into it, and starts trackers that keep the cached accessToken and profile fields
 * current. Login and share screens return their results through onActivityResult, which passes
 * them to the callback manager, which then calls FacebookLoginCallback or FacebookShareCallback.
 * Connection changes reach the game through PlatformCallbacks, except logout, which updates the
 * GUI table directly.
 */
package com.dalderel.endlessknight.platformInterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.audio.HashUtil;
import com.dalderel.endlessknight.util.WebApi;

import java.util.Arrays;
import java.util.Collections;

public class FacebookPlatform implements FacebookInterface {

    /**
     * Shared by the login and share callbacks; results only arrive if onActivityResult forwards
     * every activity result here.
     */
    private CallbackManager facebookCallbackManager;
    private FacebookLoginCallback loginCallback;
    private FacebookShareCallback shareCallback;
    /**
     * Cached copy of the SDK's current token, or null when logged out; written by the tracker, by
     * login success and by logout.
     */
    private AccessToken accessToken;
    private Profile profile;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private PlatformCallbacks callbacks;
    private Game game;
    private AndroidLauncher activity;
    private ShareDialog shareDialog;

    /**
     * callbacks must be assigned before the trackers start, because the token tracker calls it as
     * soon as the token changes.
     */
    public void setup(final AndroidLauncher activity, Game game) {
        this.game = game;
        this.activity = activity;

        facebookCallbackManager = CallbackManager.Factory.create();
        loginCallback = new FacebookLoginCallback();
        shareCallback = new FacebookShareCallback();
        callbacks = game.getPlatformCallbacks();

        LoginManager.getInstance().registerCallback(facebookCallbackManager, loginCallback);

        // Fires on every change of the SDK's current token, including the refresh requested below,
        // and resyncs both cached fields from it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Gdx.app.log("facebook_share", "access token change");
                accessToken = currentAccessToken;
                profile = Profile.getCurrentProfile();
                // Reports the state computed from the new token, so an expired token is reported
                // as disconnected.
                callbacks.facebookConnectionChange(isLoggedIn());
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Gdx.app.log("facebook_share", "profile change");
                profile = currentProfile;
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
        // Runs after the trackers start, so a token changed by this refresh still reaches the
        // tracker above.
        AccessToken.refreshCurrentAccessTokenAsync();

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(facebookCallbackManager, shareCallback);
    }

    public void onCreate(Bundle savedInstanceState) {
        AppEventsLogger.activateApp(activity.getApplication());
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Stops the trackers so they no longer update this object once the activity is destroyed.
     */
    public void onDestroy() {
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Gdx.app.log("facebook_share", "activity result");
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareOnFacebook(final String saveStateJson, final String knightStatsJson, final String encounterJson) {
        // The link is built and the dialog shown on the Android UI thread, not on the thread that
        // called this method.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Each JSON payload is URL-encoded separately; key is the hash of the three
                // payloads joined in s, k, e order plus a fixed suffix, so changing that order or
                // suffix changes the key.
                String urlencodedUrl =
                        "https://apps.facebook.com/endlessknight/" +
                                "?spayload=" + WebApi.urlencode(saveStateJson) +
                                "&kpayload=" + WebApi.urlencode(knightStatsJson) +
                                "&epayload=" + WebApi.urlencode(encounterJson) +
                                "&key=" + WebApi.urlencode(HashUtil.hash(saveStateJson + knightStatsJson + encounterJson + "SHARE_HASH_SALT_PLACEHOLDER"));

                Gdx.app.log("facebook_share", urlencodedUrl);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(urlencodedUrl))
                        .build();
                // When the dialog cannot show link content, nothing is shown and no share callback
                // fires.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    Gdx.app.log("facebook_share", "can_show");
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                }
            }
        });
    }

    @Override
    public String getFacebookName() {
        // Blank or missing first names give null, never an empty string.
        if (profile != null && profile.getFirstName() != null && !profile.getFirstName().isEmpty()) {
            return profile.getFirstName();
        }
        return null;
    }

    @Override
    public String getFacebookId() {
        if (profile != null && profile.getId() != null && !profile.getId().isEmpty()) {
            return profile.getId();
        }
        return null;
    }

    @Override
    public String getFacebookProfileImageUrl() {
        if (profile != null) {
            // Appending an empty string turns the returned Uri into text; the picture is requested
            // at 16 by 16.
            return profile.getProfilePictureUri(16, 16) + "";
        }
        return null;
    }

    @Override
    public boolean hasFacebookSharing() {
        return true;
    }

    @Override
    public boolean hasFriendsAccess() {
        // No token means no permissions, so friend access is false.
        if (accessToken == null) {
            return false;
        }
        // Looks for an exact "user_friends" entry among the token's granted permissions.
        for (String permission : accessToken.getPermissions()) {
            if (permission.equals("user_friends")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void askForFriendAccess() {
        // Clears the launcher's createNotificationOnPause flag before the login screen opens, as
        // the activity pauses while that screen is up.
        activity.androidPlatform.createNotificationOnPause = false;
        // Asks only for user_friends; the outcome comes back through FacebookLoginCallback.
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, Collections.singletonList("user_friends"));
    }

    @Override
    public void login() {
        Gdx.app.log("facebook_share", "login");
        activity.androidPlatform.createNotificationOnPause = false;
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void logout() {
        // Local state is cleared before the SDK logout, so isLoggedIn is false straight away.
        accessToken = null;
        profile = null;
        LoginManager.getInstance().logOut();
        // Notifies the GUI table directly rather than through PlatformCallbacks, so no gameLoaded
        // check applies here.
        game.getGameStage().getGuiTable().facebookConnectionChanged(false);
    }

    @Override
    public boolean isLoggedIn() {
        // An expired token counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public String getAccessToken() {
        if (accessToken != null) {
            return accessToken.getToken();
        }
        return null;
    }

    /**
     * Handles the login screen's outcome: success reads the new token and profile from the SDK,
     * while cancel and error clear the SDK's token and report disconnected.
     */
    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            accessToken = AccessToken.getCurrentAccessToken();
            // The connection is reported before profile is refreshed on the next line.
            callbacks.facebookConnectionChange(true);
            profile = Profile.getCurrentProfile();
        }

        @Override
        public void onCancel() {
            AccessToken.setCurrentAccessToken(null);
            callbacks.facebookConnectionChange(false);
        }

        @Override
        public void onError(FacebookException error) {
            AccessToken.setCurrentAccessToken(null);
            callbacks.facebookConnectionChange(false);
        }
    }

    /**
     * Only a successful share reaches the game; cancel and error are just logged.
     */
    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result shareResult) {
            Gdx.app.log("facebook_share", "success");
            game.getPlatformCallbacks().facebookShareSuccess();
        }

        @Override
        public void onCancel() {
            Gdx.app.log("facebook_share", "cancel");
        }

        @Override
        public void onError(FacebookException error) {
            Gdx.app.log("facebook_share", "error");
        }
    }
}
