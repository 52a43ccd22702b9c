// Stand-in for the Facebook SDK (login, permissions, profile, share dialog) on the desktop: the
// player signs in at once as the profile given by Java system properties, and a share is logged
// instead of posted.
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.audio.HashUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Facebook sign-in for the desktop start. The player's id and first name come from the system
 * properties endlessknight.facebook.id and endlessknight.facebook.name; the access token made at
 * login is derived from the id, so one player keeps one token across logins and runs (the game's
 * server knows a player by it). Connection changes and shares reach the game through
 * PlatformCallbacks on the render thread, as the SDK's callbacks do.
 */
public class DesktopFacebook implements FacebookInterface {

    private static final String TAG = "DesktopFacebook";

    public static final String ID_PROPERTY = "endlessknight.facebook.id";
    public static final String NAME_PROPERTY = "endlessknight.facebook.name";
    public static final String PICTURE_PROPERTY = "endlessknight.facebook.picture";

    private PlatformCallbacks callbacks;

    /**
     * Null while logged out.
     */
    private String accessToken;
    private String facebookId;
    private String facebookName;
    private final Set<String> grantedPermissions = new HashSet<String>();

    public void setup(Game game) {
        this.callbacks = game.getPlatformCallbacks();
    }

    /**
     * Logs what the share dialog would post and reports success, as the share callback does.
     */
    @Override
    public void shareOnFacebook(String saveStateJson, String knightStatsJson, String encounterJson) {
        Gdx.app.log(TAG, "share" + (isLoggedIn() ? " as " + facebookName : "") + ": spayload=" + saveStateJson
                + " kpayload=" + knightStatsJson + " epayload=" + encounterJson);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(TAG, "share success");
                callbacks.facebookShareSuccess();
            }
        });
    }

    @Override
    public String getFacebookName() {
        return facebookName;
    }

    @Override
    public String getFacebookId() {
        return facebookId;
    }

    /**
     * The address set in endlessknight.facebook.picture while logged in; null when none is set or
     * nobody is logged in.
     */
    @Override
    public String getFacebookProfileImageUrl() {
        if (!isLoggedIn()) {
            return null;
        }
        return System.getProperty(PICTURE_PROPERTY);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean hasFacebookSharing() {
        return true;
    }

    @Override
    public boolean hasFriendsAccess() {
        return isLoggedIn() && grantedPermissions.contains("user_friends");
    }

    @Override
    public boolean isLoggedIn() {
        return accessToken != null;
    }

    @Override
    public void askForFriendAccess() {
        signIn(Collections.singletonList("user_friends"));
    }

    /**
     * Asks for the same permissions as the Android implementation.
     */
    @Override
    public void login() {
        signIn(Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * Forgets the session and reports the change through PlatformCallbacks, as the SDK's token
     * tracker would after a logout.
     */
    @Override
    public void logout() {
        Gdx.app.log(TAG, "logout " + facebookId);
        accessToken = null;
        facebookId = null;
        facebookName = null;
        grantedPermissions.clear();
        reportConnection(false);
    }

    /**
     * Grants the asked permissions (public_profile always comes with a login) and makes the token
     * when no session is open yet.
     */
    private void signIn(List<String> permissions) {
        if (accessToken == null) {
            facebookId = System.getProperty(ID_PROPERTY, "desktop-player");
            facebookName = System.getProperty(NAME_PROPERTY, "Player");
            accessToken = HashUtil.hash("desktop facebook token " + facebookId);
        }
        grantedPermissions.add("public_profile");
        grantedPermissions.addAll(permissions);
        Gdx.app.log(TAG, "login " + facebookId + " (" + facebookName + "), permissions " + grantedPermissions);
        reportConnection(true);
    }

    private void reportConnection(final boolean connected) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callbacks.facebookConnectionChange(connected);
            }
        });
    }
}
