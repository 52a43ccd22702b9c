// Stand-in for the Facebook SDK's Profile (facebook-core, served only as an AAR). The current
// profile is kept for the life of the process; started ProfileTrackers hear of each change.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;

public class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.TRACKING)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
