/*
 * Reacts to a broadcast by reading the current system location mode and, when location is off or
 * in battery-saving mode, opening LocationServicesActivity so the user is taken to enable it.
 * Sensors-only and high-accuracy modes leave things as they are.
 */
package sipl.pafex.broadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LocationServicesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // If the setting is absent, LOCATION_MODE_OFF is used, which opens the activity.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        switch (locationMode) {

            case Settings.Secure.LOCATION_MODE_OFF:

                Intent i = new Intent(context, LocationServicesActivity.class);
                // A receiver's context is not an activity, so starting one from it needs a new
                // task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;

            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:

                Intent batteryIntent = new Intent(context, LocationServicesActivity.class);
                batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(batteryIntent);
                break;

            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                break;

            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                break;

        }
    }

}
