// Stand-in for the Facebook SDK's LoginManager (facebook-common, served only as an AAR). The login
// screen it opens gets the asked permissions in EXTRA_PERMISSIONS and answers RESULT_OK with the
// token, user id, first name, expiry time (ms) and granted permissions in the EXTRA_ keys, or
// RESULT_CANCELED; any other answer is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Login opens the screen under REQUEST_CODE, and the callback registered for that code turns its
 * answer into onCancel, onError or onSuccess; on success the current token and profile are set
 * first, so their trackers hear of it before onSuccess runs.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_EXPIRES = "expires";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("Login failed"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                            data.getStringArrayListExtra(EXTRA_PERMISSIONS), new Date(data.getLongExtra(EXTRA_EXPIRES, 0)));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra(EXTRA_FIRST_NAME)));
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
