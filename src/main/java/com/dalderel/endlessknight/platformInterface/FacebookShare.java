package com.dalderel.endlessknight.platformInterface;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.n;
import com.facebook.o;
import com.facebook.r;
import com.facebook.u;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.GameContext;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login and sharing behind the AdController methods. init must run before any other
 * method, because it creates the callback manager, the trackers and the dialogs.
 */
public class FacebookShare implements AdController {

    private com.facebook.f callbackManager;

    private PlatformBridge bridge;


    private r profile;
    private com.facebook.a_2 accessToken;
    private com.facebook.share.d.b_2 shareDialog;
    private com.facebook.share.d.a_2 messageDialog;

    @Override
    public boolean isInterstitialReady() {
        // True only when a token is held and its V() is false; a null token counts as not ready.
        return accessToken != null && !accessToken.V();
    }

    @Override
    public void showInterstitial() {
        c.a.a.i.a.t("facebook_share", "login");
        // Input dispatch is switched off before the permission request, and this class never
        // switches it back on.
        launcher.input.dispatchEnabled = false;
        com.facebook.login.m.e().j(launcher, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public String getAdUnitId() {
        // An empty y() value is returned as null, so callers see only one "no value" case.
        return profile != null && profile.y() != null && !profile.y().isEmpty() ? profile.y() : null;
    }

    @Override
    public void loadAd() {
        // Only clears local state and the HUD. The bridge is not told, so no cloud sync runs.
        accessToken = null;
        profile = null;
        com.facebook.login.m.e().k();
        game.getGameScreen().getHud().setFacebookConnected(false);
    }

    @Override
    public boolean isRewardedReady() {
        if (accessToken == null) return false;
        // True only if "user_friends" is among the token's N() entries; a null token gives false.
        for (String perm : accessToken.N()) {
            if (perm.equals("user_friends")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showRewarded() {
        launcher.input.dispatchEnabled = false;
        // Asks for user_friends alone, which is the permission isRewardedReady checks for.
        com.facebook.login.m.e().j(launcher, Collections.singletonList("user_friends"));
    }

    @Override
    public String getPlacement() {
        return accessToken != null ? accessToken.R() : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        c.a.a.i.a.t("facebook_share", "activity result");
        // Login and share results reach their callbacks only through this forwarding.
        callbackManager.a(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        com.facebook.a0.g.a(launcher.getApplication());
    }

    public void onDestroy() {
        accessTokenTracker.e();
        profileTracker.d();
    }

    private AndroidLauncher launcher;
    private GameContext game;
    private LoginCallback loginCallback;
    private ShareCallback shareCallback;
    private com.facebook.e accessTokenTracker;
    private u profileTracker;

    public void init(AndroidLauncher launcher, GameContext game) {
        this.game = game;
        this.launcher = launcher;
        // callbackManager must exist before it is registered with the login manager and the share
        // dialog below.
        callbackManager = com.facebook.f.a_2.a();
        loginCallback = new LoginCallback();
        shareCallback = new ShareCallback();
        // Read before the trackers are built, because their callbacks call the bridge.
        bridge = game.getPlatformBridge();
        com.facebook.login.m.e().o(callbackManager, loginCallback);
        accessTokenTracker = new com.facebook.e() {
            @Override
            protected void c(com.facebook.a_2 oldAccessToken, com.facebook.a_2 currentAccessToken) {
                c.a.a.i.a.t("facebook_share", "access token change");
                accessToken = currentAccessToken;
                profile = r.m();
                // Runs after the field update, so isInterstitialReady sees the new token.
                bridge.setFacebookSignedIn(isInterstitialReady());
            }
        };
        profileTracker = new u() {
            @Override
            protected void b(r oldProfile, r currentProfile) {
                c.a.a.i.a.t("facebook_share", "profile change");
                profile = currentProfile;
            }
        };

        accessTokenTracker.d();
        profileTracker.c();
        com.facebook.a_2.X();

        shareDialog = new com.facebook.share.d.b_2(launcher);
        shareDialog.g(callbackManager, shareCallback);
        messageDialog = new com.facebook.share.d.a_2(launcher);

        // Read after the trackers start, so the check below uses the token current at init.
        accessToken = com.facebook.a_2.E();
        if (isInterstitialReady()) {
            // Delete all pending app requests of the signed-in user
            new com.facebook.k(
                    com.facebook.a_2.E(),
                    "/me/apprequests",
                    null,
                    o.GET,
                    new com.facebook.k.e() {
                        @Override
                        public void a(n response) {
                            JSONObject json = response.h();
                            // A response without a "data" array deletes nothing. Entries without
                            // an "id" are skipped.
                            if (json != null && json.has("data")) {
                                try {
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        if (object != null && object.has("id")) {
                                            // One DELETE per request id, sent with no callback. A
                                            // JSONException stops the loop, but deletes already
                                            // sent still go out.
                                            new com.facebook.k(
                                                    com.facebook.a_2.E(),
                                                    "/" + object.getString("id"),
                                                    null,
                                                    o.DELETE)
                                                    .i();
                                        }
                                    }
                                } catch (JSONException e) {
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
        // Builds message content with a fixed text. messageDialog is never registered with
        // callbackManager here, so shareCallback does not see its outcome.
        com.facebook.share.c.c_2.c_3 builder2 = new com.facebook.share.c.c_2.c_3();
        builder2.j("Come play this level with me");
        com.facebook.share.c.c_2 content2 = builder2.i();
        messageDialog.i(content2);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    private class LoginCallback implements com.facebook.g<com.facebook.login.o> {

        @Override
        public void b() {
            // Both this and c clear the current token and report signed out.
            com.facebook.a_2.Y(null);
            bridge.setFacebookSignedIn(false);
        }

        @Override
        public void c(FacebookException error) {
            com.facebook.a_2.Y(null);
            bridge.setFacebookSignedIn(false);
        }

        @Override
        public void a(com.facebook.login.o result) {
            // Reads the token from a_2.E() rather than from result.
            accessToken = com.facebook.a_2.E();
            bridge.setFacebookSignedIn(true);
            profile = r.m();
        }

    }

    /**
     * Only logs the outcome; nothing else here depends on it.
     */
    private class ShareCallback implements com.facebook.g<com.facebook.share.a_2> {

        @Override
        public void b() {
            c.a.a.i.a.t("facebook_share", "cancel");
        }

        @Override
        public void c(FacebookException error) {
            c.a.a.i.a.t("facebook_share", "error");
        }

        @Override
        public void a(com.facebook.share.a_2 result) {
            c.a.a.i.a.t("facebook_share", "success");
        }

    }

}
