// Stand-in for the Facebook SDK's AccessToken (facebook-core, served only as an AAR). The current
// token is kept for the life of the process; started AccessTokenTrackers hear of each change.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<String>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) {
            for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.TRACKING)) {
                tracker.onCurrentAccessTokenChanged(old, token);
            }
        }
    }

    /**
     * There is no Facebook server to renew the token with, so the current token stays as it is.
     */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
