/*
 * Sends the user to the system location settings once location permission is held. Tapping the
 * button hands control to LocationServicesActivityPermissionsDispatcher, which calls back into one
 * of the four annotated methods here: locationPermission when both coarse and fine location are
 * granted, showPermissionRationale before asking again, locationPermissionDeined on a plain
 * refusal, and locationNeverAskAgain when the system will no longer show the prompt. The granted
 * and denied paths and the settings button on the never-ask dialog each call finish(), so the
 * activity lives only until the user has been routed onward.
 */
package sipl.pafex.broadCast;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.pafex.R;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ICustomClickListener;

@RuntimePermissions
public class LocationServicesActivity extends AppCompatActivity {
    Button btnLocationSevices;
    AlertDialogManager alertDialogManager = new AlertDialogManager(LocationServicesActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_services);
        getControls();

        btnLocationSevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests nothing by itself; the dispatcher checks current grants first, so a tap
                // after both permissions are granted goes straight to locationPermission.
                LocationServicesActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(LocationServicesActivity.this);

            }
        });


    }

    private void getControls() {
        btnLocationSevices = findViewById(R.id.btnLocationSevices);
    }

    /**
     * Runs only once both location permissions are held; it opens the location source settings
     * screen so the user can switch location on, then finishes so this screen does not stay
     * underneath.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationPermission() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(i);
        finish();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showPermissionRationale(final PermissionRequest request) {

        // The first listener resumes the pending request, which shows the system prompt; the
        // second abandons it, and request.cancel() itself already routes to
        // locationPermissionDeined.
        alertDialogManager.showDialog("App Permission Required", "Location permission required for calling.", true, new ICustomClickListener() {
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

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationPermissionDeined() {
        Toast.makeText(LocationServicesActivity.this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reached after a refusal once the system stops offering the prompt, so asking again would
     * show nothing; the only way forward is this app's own settings page.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationNeverAskAgain() {

        alertDialogManager.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package-scheme URI points the details screen at this app instead of a list
                // of apps.
                i.setData(Uri.fromParts("package", LocationServicesActivity.this.getPackageName(), null));
                startActivity(i);
                finish();
            }

        }, null);

    }

    /**
     * The result must be forwarded, otherwise the dispatcher never learns the outcome and no
     * annotated callback runs after the system prompt closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationServicesActivityPermissionsDispatcher.onRequestPermissionsResult(LocationServicesActivity.this, requestCode, grantResults);
    }
}
