// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (play-services-location
// is not on the class path). The two status codes the app switches on, with their real values.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8037;

    private LocationSettingsStatusCodes() {
    }
}
