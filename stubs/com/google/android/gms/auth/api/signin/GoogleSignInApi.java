// Stand-in for Google sign-in's GoogleSignInApi (play-services-auth, served only as an AAR): reads
// the answer of the sign-in screen (none when the screen returned no data) and remembers the
// signed-in player.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String id = data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(data.getStringExtra(GoogleSignInClient.EXTRA_MESSAGE)));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(id);
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(null));
    }
}
