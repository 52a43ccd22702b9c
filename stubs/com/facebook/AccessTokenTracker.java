// Stand-in for the Facebook SDK's AccessTokenTracker (facebook-core, served only as an AAR).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> TRACKING = new ArrayList<AccessTokenTracker>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!TRACKING.contains(this)) TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
