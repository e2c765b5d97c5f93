/*
 * Keeps the most recent location fix from the GPS and network providers in one volatile field. The
 * constructor seeds the field with each provider's last known fix and registers one listener for
 * both providers. Whichever provider reported last wins, with no comparison of accuracy. Callbacks
 * run on the main looper, while getLat and getLng may be called from any thread. Without location
 * permission nothing is registered, and both getters keep returning "0.0".
 */
package sipl.pafex.basehelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Follows the device location from construction on, through the GPS and network providers.
 * getLat() and getLng() give the latest known position, or "0.0" while none is known.
 */
public class Gps {

    private static final String TAG = Gps.class.getSimpleName();
    /**
     * Updates are requested no more often than every 10 seconds, and only after about 10 metres of
     * movement.
     */
    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private LocationManager locationManager;
    // Read from Volley's network thread in getParams().
    private volatile Location location;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            updateLocation(newLocation);
        }

        // Abstract before API 30, so they must be implemented for older devices.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public Gps(Context context) {
        // The application context is used, so this object keeps no reference to the calling
        // screen.
        Context appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPS needs the fine permission; the network provider works with either the fine or the
        // coarse one.
        boolean fine = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fine) {
            startProvider(LocationManager.GPS_PROVIDER);
        }
        if (fine || coarse) {
            startProvider(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void startProvider(String provider) {
        try {
            // Devices that lack the provider are skipped. A permission revoked in the meantime, or
            // an unknown provider, is only logged.
            if (locationManager.getAllProviders().contains(provider)) {
                // Gives the getters a value before the first update arrives; a null last fix is
                // ignored.
                updateLocation(locationManager.getLastKnownLocation(provider));
                // Passing the main looper lets the constructor run on a thread that has no looper
                // of its own.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission for " + provider, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No location provider " + provider, e);
        }
    }

    private void updateLocation(Location newLocation) {
        // A null fix never replaces a known position.
        if (newLocation != null) {
            location = newLocation;
        }
    }

    public String getLat() {
        // The volatile field is read once, so the null check and getLatitude use the same
        // Location.
        Location current = location;
        return current == null ? "0.0" : String.valueOf(current.getLatitude());
    }

    public String getLng() {
        Location current = location;
        return current == null ? "0.0" : String.valueOf(current.getLongitude());
    }
}
