// Stand-in for Google sign-in's GoogleSignInResult (play-services-auth, served only as an AAR).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * isSuccess here only checks for a non-null account, while the real class takes success from its
 * Status.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
