// Stand-in for com.google.android.gms.location.LocationServices (play-services-location is not on
// the class path). Only the settings client the app asks for.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
