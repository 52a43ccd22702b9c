// Stand-in for Google sign-in's GoogleSignInOptions (play-services-auth, served only as an AAR).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
