/*
 * Bridges Facebook login into the AdController contract. The interstitial methods report and start
 * a login with public_profile and user_friends, the rewarded ones check and request user_friends,
 * getPlacement exposes the token string, and loadAd logs out. init must run first: it creates the
 * CallbackManager that onActivityResult forwards to, registers the login and share callbacks on
 * it, and starts trackers that copy the token and profile into fields and report sign-in state to
 * PlatformBridge. closeAd opens the message dialog with fixed text, and the share callbacks only
 * log.
 */
package com.dalderel.endlessknight.platformInterface;

import android.content.Intent;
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
import com.facebook.n;
import com.facebook.o;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.GameContext;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare implements AdController {

    /**
     * Created in init. Login and share results reach their callbacks only when onActivityResult
     * forwards the activity result to it.
     */
    private CallbackManager callbackManager;

    private PlatformBridge bridge;


    /**
     * Set by the profile tracker, the token tracker and login success, and cleared by loadAd.
     * getAdUnitId reads it.
     */
    private Profile profile;
    /**
     * Local copy of the current token. It is seeded in init, replaced by the token tracker and
     * login success, and cleared by loadAd.
     */
    private AccessToken accessToken;
    private ShareDialog shareDialog;
    /**
     * Created in init from the launcher and used only by closeAd.
     */
    private com.facebook.share.d.a_2 messageDialog;

    @Override
    public boolean isInterstitialReady() {
        // True only when a token is held and its isExpired() is false; a null token counts as not ready.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("facebook_share", "login");
        // Turns off input dispatch on the launcher before the login activity opens. This class
        // does not turn it back on.
        launcher.input.dispatchEnabled = false;
        LoginManager.getInstance().logInWithReadPermissions(launcher, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public String getAdUnitId() {
        // Returns the profile's y() value only when a profile is held and that value is non-null
        // and non-empty. Every other case gives null, so callers never receive an empty string.
        return profile != null && profile.y() != null && !profile.y().isEmpty() ? profile.y() : null;
    }

    @Override
    public void loadAd() {
        // Local state is cleared before logOut, so reads made right after this call already report
        // signed out. The HUD is then switched to disconnected directly rather than through
        // PlatformBridge.
        accessToken = null;
        profile = null;
        LoginManager.getInstance().logOut();
        game.getGameScreen().getHud().setFacebookConnected(false);
    }

    @Override
    public boolean isRewardedReady() {
        if (accessToken == null) return false;
        // True only if "user_friends" is among the token's getPermissions() entries; a null token gives false.
        for (String perm : accessToken.getPermissions()) {
            if (perm.equals("user_friends")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showRewarded() {
        launcher.input.dispatchEnabled = false;
        // Requests only user_friends, the permission that isRewardedReady checks. Input dispatch
        // is switched off as in showInterstitial.
        LoginManager.getInstance().logInWithReadPermissions(launcher, Collections.singletonList("user_friends"));
    }

    @Override
    public String getPlacement() {
        // Returns the raw token string, or null when no token is held. Unlike isInterstitialReady,
        // expiry is not checked here.
        return accessToken != null ? accessToken.getToken() : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Gdx.app.log("facebook_share", "activity result");
        // Requires init to have run, because callbackManager is null before it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Uses the launcher stored by init, so init must be called before onCreate.
        AppEventsLogger.activateApp(launcher.getApplication());
    }

    public void onDestroy() {
        // Both trackers are created in init, so calling this before init throws
        // NullPointerException.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    private AndroidLauncher launcher;
    private GameContext game;
    private LoginCallback loginCallback;
    private ShareCallback shareCallback;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    public void init(AndroidLauncher launcher, GameContext game) {
        this.game = game;
        this.launcher = launcher;
        // The manager must exist before the registerCallback call and the share dialog
        // registration below, because both attach to it.
        callbackManager = CallbackManager.Factory.create();
        loginCallback = new LoginCallback();
        shareCallback = new ShareCallback();
        // bridge is fetched before the trackers start because their callbacks call it.
        bridge = game.getPlatformBridge();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Gdx.app.log("facebook_share", "access token change");
                // On each token change the profile is re-read from Profile.getCurrentProfile.
                // Sign-in is reported as true only when a token is present and unexpired.
                accessToken = currentAccessToken;
                profile = Profile.getCurrentProfile();
                bridge.setFacebookSignedIn(isInterstitialReady());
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
        // The refresh is asynchronous. Any resulting change arrives later through
        // accessTokenTracker, which is already tracking by this point.
        AccessToken.refreshCurrentAccessTokenAsync();

        shareDialog = new ShareDialog(launcher);
        shareDialog.registerCallback(callbackManager, shareCallback);
        messageDialog = new com.facebook.share.d.a_2(launcher);

        // Seeds the field synchronously so that isInterstitialReady below has a value before any
        // tracker callback fires.
        accessToken = AccessToken.getCurrentAccessToken();
        if (isInterstitialReady()) {
            // Delete all pending app requests of the signed-in user
            new com.facebook.k(
                    AccessToken.getCurrentAccessToken(),
                    "/me/apprequests",
                    null,
                    o.GET,
                    new com.facebook.k.e() {
                        @Override
                        public void a(n response) {
                            JSONObject json = response.h();
                            // A response with no JSON body or no data key is ignored. Each data
                            // entry that has an id triggers its own request on the path "/" plus
                            // that id, using the current token.
                            if (json != null && json.has("data")) {
                                try {
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        if (object != null && object.has("id")) {
                                            new com.facebook.k(
                                                    AccessToken.getCurrentAccessToken(),
                                                    "/" + object.getString("id"),
                                                    null,
                                                    o.DELETE)
                                                    .i();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A JSONException ends the loop at the failing entry. Requests
                                    // already issued for earlier entries still stand.
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .i();
        }

    }

    @Override
    public void closeAd() {
        // Builds content carrying the fixed invitation text and hands it to the messageDialog
        // created in init. The share dialog and ShareCallback are not involved.
        com.facebook.share.c.c_2.c_3 builder = new com.facebook.share.c.c_2.c_3();
        builder.j("Come play this level with me");
        com.facebook.share.c.c_2 content = builder.i();
        messageDialog.i(content);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Registered with LoginManager in init. Every outcome ends by reporting sign-in state to
     * PlatformBridge.
     */
    private class LoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onCancel() {
            // Both this and onError clear the current token and report signed out.
            AccessToken.setCurrentAccessToken(null);
            bridge.setFacebookSignedIn(false);
        }

        @Override
        public void onError(FacebookException error) {
            AccessToken.setCurrentAccessToken(null);
            bridge.setFacebookSignedIn(false);
        }

        @Override
        public void onSuccess(LoginResult result) {
            // Reads the token from AccessToken.getCurrentAccessToken() rather than from result.
            accessToken = AccessToken.getCurrentAccessToken();
            bridge.setFacebookSignedIn(true);
            profile = Profile.getCurrentProfile();
        }

    }

    /**
     * Attached only to shareDialog. Each outcome is only logged under the facebook_share tag.
     */
    private class ShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onCancel() {
            Gdx.app.log("facebook_share", "cancel");
        }

        @Override
        public void onError(FacebookException error) {
            Gdx.app.log("facebook_share", "error");
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Gdx.app.log("facebook_share", "success");
        }

    }

}
