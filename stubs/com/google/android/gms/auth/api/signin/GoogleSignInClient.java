// Stand-in for Google sign-in's GoogleSignInClient (play-services-auth, served only as an AAR).
// The sign-in screen it opens answers with the chosen player's id in EXTRA_ACCOUNT, or with none
// and maybe a reason in EXTRA_MESSAGE.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MESSAGE = "message";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Succeeds only for a player who signed in before.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null) return Task.forFailure(new Exception("Sign in required"));
        return Task.forResult(GoogleSignIn.lastAccount);
    }
}
