// Stand-in for the Facebook SDK's ProfileTracker (facebook-core, served only as an AAR).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    static final List<ProfileTracker> TRACKING = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!TRACKING.contains(this)) TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
