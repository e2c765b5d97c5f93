/*
 * Shows an animated splash, then requires an internet connection, location permission and
 * satisfied location settings before routing the user on. initSplash configures the reveal, logo
 * and title animations, and animationsFinished then starts the checks. Control passes through
 * SplashScreenActivityPermissionsDispatcher to locationPermission, which records today's date,
 * resets the meter flag on a new day and calls checkGps. A passing settings check, or a resolution
 * dialog accepted in onActivityResult, reaches goAhead, which opens LoginActivity or
 * DashboardActivity and finishes the splash. Refusals along the way (no network, denied
 * permission, location left off) close the activity instead.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.broadCast.LocationServicesReceiver;

@RuntimePermissions
public class SplashScreenActivity extends AwesomeSplash {

    /**
     * Every dialog in this activity goes through alert, and the listeners passed to it decide
     * whether the activity closes.
     */
    AlertDialogManager alert = new AlertDialogManager(this);
    /**
     * Queried only in animationsFinished, where it decides between the permission flow and the
     * no-internet dialog.
     */
    ConnectionDetector cd = new ConnectionDetector(SplashScreenActivity.this);
    /**
     * Today's date from CustomDatePicker. It is set in locationPermission and compared with the
     * stored in/out date in goAhead, and it stays null until locationPermission has run.
     */
    private String dates;
    String diff;
    private String currentTime;
    static final int CONNECTION_SETTING_REQUEST_CODE = 9999;
    /**
     * Request code for the location-settings resolution dialog. onActivityResult matches on it to
     * learn whether the user turned location on.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * Both requests are built in checkGps and only feed the settings check. No location updates
     * are requested with them in this class.
     */
    LocationRequest mLocationRequestHighAccuracy;
    LocationRequest mLocationRequestBalancedPowerAccuracy;
    IntentFilter intentFilter;
    LocationServicesReceiver locationServicesReceiver;

    /**
     * Configures the splash before it plays. Durations are in milliseconds, and colours and images
     * are passed as resource IDs.
     */
    @Override
    public void initSplash(ConfigSplash configSplash) {

        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        //Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.colorPrimaryDark); //any color you want form colors.xml
        configSplash.setAnimCircularRevealDuration(2000); //int ms
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);
        //Choose LOGO OR PATH; if you don't provide String value for path it's logo by default
        //Customize Logo
        configSplash.setLogoSplash(R.drawable.pafex_220); //or any other drawable
        configSplash.setAnimLogoSplashDuration(2000); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.Bounce);
        configSplash.setOriginalHeight(400); //in relation to your svg (path) resource
        configSplash.setOriginalWidth(400); //in relation to your svg (path) resource
        configSplash.setAnimPathStrokeDrawingDuration(3000);
        configSplash.setPathSplashStrokeSize(3);
        configSplash.setPathSplashStrokeColor(R.color.colorAccent); //any color you want form colors.xml
        //Customize Path
        configSplash.setAnimPathFillingDuration(3000);
        configSplash.setPathSplashFillColor(R.color.colorPrimary); //path object filling complete-color
        //Customize Title
        configSplash.setTitleSplash("Designed By Example Soft Company");
        configSplash.setTitleTextColor(R.color.Wheat);
        configSplash.setTitleTextSize(15f); //float value
        configSplash.setAnimTitleDuration(3000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);


        try {
            /*Difference between two fixed times*/
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss aa");
            Date before = simpleDateFormat.parse("08:00:12 pm");
            Date after = simpleDateFormat.parse("05:30:12 pm");

            long difference = before.getTime() - after.getTime();
            Log.v("Data1", "" + before.getTime());
            Log.v("Data2", "" + after.getTime());

            /*Converting the difference into Hours and Minute */
            int hours = (int) (difference / (1000 * 60 * 60));
            int min = (int) (difference / (1000 * 60)) % 60;
            String difference1 = hours + ":" + min;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs once the splash animations end. With a connection, it asks the dispatcher to check
     * location permission, and the dispatcher calls locationPermission directly when the
     * permission is already granted. Without a connection, it shows a dialog whose button calls
     * finishAffinity, which closes this activity and those below it in the task.
     */
    @Override
    public void animationsFinished() {

        if (cd.isConnectingToInternet()) {
            SplashScreenActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(SplashScreenActivity.this);
        } else {
            alert.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                @Override
                public void onClick() {
                    finishAffinity();
                }
            }, null);
        }
    }

    /**
     * Asks Google Play services whether the current device settings can serve both a high-accuracy
     * and a balanced-power request (30 s interval, 1 s fastest), without needing BLE. The answer
     * arrives asynchronously in the completion listener, so goAhead may run after this method has
     * returned.
     */
    private void checkGps() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(30 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);
        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        builder.setNeedBle(false);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, so reaching goAhead here
                    // means the settings already allow location.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize location requests here
                    goAhead();
                } catch (ApiException exception) {
                    // RESOLUTION_REQUIRED launches the system dialog that lets the user turn
                    // location on, and its outcome comes back to onActivityResult under
                    // REQUEST_CHECK_SETTINGS. For SETTINGS_CHANGE_UNAVAILABLE or any other status
                    // code, this listener starts no navigation.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        SplashScreenActivity.this,
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {

                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }

                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            }
        });
    }


    /**
     * Only the settings-resolution result is handled. RESULT_OK proceeds through goAhead,
     * RESULT_CANCELED closes the splash, and any other request or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(SplashScreenActivity.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        goAhead();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
                break;
        }
    }


    private boolean getDifference() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = simpleDateFormat.parse("04:00");
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTime(date);
            Calendar calendar = Calendar.getInstance();
            int hh = calendar.get(Calendar.HOUR);/*format 12hr*/
            int mm = calendar.get(Calendar.MINUTE);
            int ss = calendar.get(Calendar.SECOND);
            Date currentTime = new SimpleDateFormat("HH:mm").parse(hh + ":" + mm);

            Calendar curretTimeCalendar = Calendar.getInstance();
            curretTimeCalendar.setTime(currentTime);
            if (curretTimeCalendar.getTime().after(calendarTime.getTime())) {
                return false;
            } else return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Chooses the next screen and finishes the splash so that Back does not return to it. A user
     * whom SharedPreferenceManger reports as not logged in goes to LoginActivity. A logged-in user
     * reaches DashboardActivity on each remaining branch, whatever the stored in/out date is.
     */
    private void goAhead() {

        if (!SharedPreferenceManger.isLogin(SplashScreenActivity.this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (!SharedPreferenceManger.IsInOutDate(SplashScreenActivity.this).isEmpty()) {
            if (!SharedPreferenceManger.IsInOutDate(SplashScreenActivity.this).equalsIgnoreCase(dates)) {
                startActivity(new Intent(SplashScreenActivity.this, DashboardActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashScreenActivity.this, DashboardActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
    }

    private void onLocation() {
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    /**
     * Runs once both location permissions are held, either directly from the dispatcher or after
     * the user grants them. It stamps dates with today's date. When the date stored through
     * SharedPreferenceManger.IsDate differs from it (ignoring case), it sets the Meter flag in the
     * MeterReading preferences back to false, then runs the settings check.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationPermission() {
        /*Getting Current Time*/
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh.mm aa");
        currentTime = simpleDateFormat.format(new Date());
        /*Getting Current Date*/
        CustomDatePicker customDatePicker = new CustomDatePicker();
        dates = customDatePicker.getCurrentDate();
        /*Checking Meter Date If Changed Than Again Update CHECK METER REFRESH*/
        if (!SharedPreferenceManger.IsDate(SplashScreenActivity.this).equalsIgnoreCase(dates)) {
            SharedPreferences sharedPreferences = getSharedPreferences("MeterReading", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("Meter", false);
            // commit writes synchronously, so the reset is stored before checkGps can move on to
            // another activity.
            editor.commit();
        }

        checkGps();
    }


    /**
     * Shown when Android advises explaining the request. The positive button re-issues the
     * permission request through request.proceed. The negative button cancels, which routes to
     * locationPermissionDeined, and then closes the activity.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showPermissionRationale(final PermissionRequest request) {
        alert.showDialog("App Permission Required", "Location permission required for calling.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finish();
            }
        });
    }

    /**
     * Reached when the user denies the request while Android would still offer a rationale next
     * time. The splash shows a toast and closes.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationPermissionDeined() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reached when a denial leaves no rationale to show, which is treated as never ask again. The
     * runtime prompt can no longer appear, so the only button opens this app's system details
     * screen, where the permission can be granted by hand, and closes the splash.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationNeverAskAgain() {
        alert.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }, null);
    }


    /**
     * Permission results must be forwarded to the dispatcher. It matches its own request code and
     * calls locationPermission, locationPermissionDeined or locationNeverAskAgain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashScreenActivityPermissionsDispatcher.onRequestPermissionsResult(SplashScreenActivity.this, requestCode, grantResults);
    }


    private void checkVersion() {
        try {
            final String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            AsyncTask<Void, Void, String> getPlayStoreVersionAsync = new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null && !result.isEmpty()) {
                        if (Float.valueOf(currentVersion) < Float.valueOf(result))
                            showAlertDialog();
                        else
                            wrok();
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    return null;
                }
            };
            getPlayStoreVersionAsync.execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void wrok() {
    }

    /**
     * Offers an update. Update opens this package's Play Store page in a new task, and Not Now
     * shows a toast; both buttons finish the activity.
     */
    public void showAlertDialog() {
        alert.showDialogWithButtonTitle("Update", "Not Now", "Old Version", "New application update is available. You are using old version app.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(SplashScreenActivity.this, "Please Update Sample Courier App To Continue.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

}
