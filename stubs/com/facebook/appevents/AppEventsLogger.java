// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core, served only as an AAR): the app
// activation event goes to the Android log instead of Facebook's servers.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEvents", "activate app " + application.getPackageName());
    }
}
