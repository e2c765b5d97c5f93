// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location is
// not on the class path). The app only receives it as the successful result; it carries nothing.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
