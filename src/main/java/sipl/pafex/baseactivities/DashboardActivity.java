/*
 * Runs the main menu screen after login. It reads the initial meter reading from the local
 * database and the attendance flag from shared preferences, and uses them to label the attendance
 * button. It fetches the wallet balance with Volley and colours it by sign. Expense Voucher,
 * Pickup, Delivery, Change Password, Pickup Report and Meter Reading each require a stored initial
 * meter reading above zero before they open their screen. Pickup and Delivery go through the
 * generated permission dispatcher first, which calls callPhone once phone permissions are granted,
 * and callPhone branches on the view saved by onClick. A location-provider receiver is registered
 * in onResume and unregistered in onPause, and the pending balance request is cancelled in
 * onDestroy.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.MeterReadingModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.Gps;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.broadCast.LocationServicesReceiver;
import sipl.pafex.databaseoperation.DataBaseDelete;
import sipl.pafex.databaseoperation.DataBaseSelect;

/**
 * Marks the class for PermissionsDispatcher; DashboardActivityPermissionsDispatcher calls the
 * annotated methods directly, so they must stay non-private and in this package.
 */
@RuntimePermissions
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Also used as the Volley request tag when the balance request is queued.
     */
    private static final String TAG = "DashboardActivity";
    Button btnPickup, btnDelivery, btnLogout, btnChangePassword, btnMeterReading,
            btnAttendance, btnPickupReport, btnExpenseVo, btnWalletBalance;
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;
    Gps gpsGoogle;

    SharedPreferenceManger spManager;
    Dialog progressDialog;
    Toolbar toolbar;
    TextView tv_Version;
    ImageView imgRefresh;
    /**
     * Request code handed to startResolutionForResult in checkgps and matched in onActivityResult
     * to recognise the location-settings dialog result.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * Last view passed to onClick; callPhone branches on its id, possibly after a permission
     * dialog, so onClick must set it before starting the permission check.
     */
    View view = null;
    AlertDialogManager alertDialogManager;
    private String dates;
    DataBaseDelete dataBaseDelete;
    ConnectionDetector connectionDetector;
    /**
     * Replaced in onCreate by the database row; its InitalMeterReading being above zero is the
     * gate most menu buttons check before navigating.
     */
    MeterReadingModel meterReadingModel = new MeterReadingModel();
    /** The balance request, cancelled when this screen is destroyed before its answer comes. */
    StringRequest balanceRequest;



    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        gpsGoogle = new Gps(this);
        progressDialog = ProgressDialogManager.getInstance().progressDialog(this);
        connectionDetector = new ConnectionDetector(this);
        dataBaseDelete = new DataBaseDelete(this);
        alertDialogManager = new AlertDialogManager(this);

        // Must run before tv_Version is written below and before the click listeners are attached,
        // since it is what assigns those view fields.
        getControls();
        toolbar = findViewById(R.id.toolbar);
        btnAttendance = toolbar.findViewById(R.id.btnAttendance);
        // Looked up before getBalanceAmt runs, because the response handler writes to this button.
        btnWalletBalance = findViewById(R.id.btnWalletBalance);

        setSupportActionBar(toolbar);


        dates = new CustomDatePicker().getCurrentDate();

        String versions = "Version: "+ getVersionName();
        tv_Version.setText(versions);

        // From here on, InitalMeterReading decides both the attendance label and whether gated
        // buttons may navigate.
        meterReadingModel = new DataBaseSelect(this).getInitalMeterReading();

        // The first branch wins whenever the flag is "IN" or the reading is zero: flag "OUT" with
        // reading 0 still gives "Attendance In", while any flag other than "IN" with reading 5
        // gives "Attendance Out".
        if (SharedPreferenceManger.saveAttendance(DashboardActivity.this).equalsIgnoreCase("IN") || meterReadingModel.InitalMeterReading == 0) {
            btnAttendance.setText("Attendance In");
        }else if ( SharedPreferenceManger.saveAttendance(DashboardActivity.this).equalsIgnoreCase("OUT") || meterReadingModel.InitalMeterReading > 0) {
            btnAttendance.setText("Attendance Out");
        }

        // Passing the activity ties the listener to its lifecycle, so the token is only logged if
        // it arrives while the screen is active.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });

        if (toolbar != null) {
            // Subtitle reads "employeeId : name", both taken from shared preferences.
            toolbar.setSubtitle(SharedPreferenceManger.getEmpID(DashboardActivity.this)+ " : " + SharedPreferenceManger.getEname(DashboardActivity.this));
        }

        btnAttendance.setOnClickListener(this);
        btnPickup.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnPickupReport.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnMeterReading.setOnClickListener(this);

        // Asynchronous; the button text and colour change later, when the response is delivered.
        getBalanceAmt();

    }

    /**************************************** BALANCE AMOUNT ****************************************/

    private void getBalanceAmt() {
        // GET request whose body is expected to be a JSON array of objects, each carrying a
        // numeric Balance or, in the first element, an Error.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GetBalanceeAmount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body is ignored, so the button keeps its layout text with no
                // message shown.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray array = new JSONArray(response);

                        // Only the first element is checked for an error. An empty array makes
                        // getJSONObject(0) throw JSONException, which the catch below reports in
                        // the error dialog.
                        if (array.getJSONObject(0).has("Error")) {
                            String errors = array.getJSONObject(0).getString("Error");
                            AlertErrorsMessage(errors);
                            return;
                        }

                        // Each element overwrites the same button, so with several elements the
                        // last balance is what stays on screen.
                        for (int x = 0; x < array.length(); x++) {
                            Double balanceAmt = array.getJSONObject(x).getDouble("Balance");
                            // The pattern has no leading zero: 12.3 becomes "12.30", 0.5 becomes
                            // ".50", 0 becomes ".00", and -3.456 becomes "-3.46".
                            DecimalFormat df = new DecimalFormat("#.00");
                            String balanceAmount = df.format(balanceAmt);

                            // The sign is read from the formatted text, so any "-" in it selects
                            // the negative colour.
                            if (balanceAmount.contains("-")) {
                                btnWalletBalance.setTextColor(Color.parseColor("#C8F60808"));

                            } else if (balanceAmount.equalsIgnoreCase(".00")) {
                                btnWalletBalance.setTextColor(Color.parseColor("#C8252121"));

                            } else {
                                btnWalletBalance.setTextColor(Color.parseColor("#22A628"));

                            }

                            // Zero would otherwise display as "Advance Balance .00", so it is
                            // spelled out as "0.00"; ".50" is still shown without a leading zero.
                            if (balanceAmount.equalsIgnoreCase(".00")) {
                                btnWalletBalance.setText("Advance Balance " + "0.00");
                            } else {
                                btnWalletBalance.setText("Advance Balance " + balanceAmount);
                            }

                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing Balance key ends the loop and shows the
                        // exception text in the error dialog.
                        AlertErrorsMessage(e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network and HTTP failures are shown to the user in the same error dialog used
                // for server-reported errors.
                AlertErrorsMessage(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", "YOUR_API_TOKEN");
                params.put("UserCode", SharedPreferenceManger.getEmpID(DashboardActivity.this));
                return params;
            }
        };
        // Kept so onDestroy can cancel it; Volley does not deliver responses for cancelled
        // requests.
        balanceRequest = stringRequest;
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Shows msg in a dialog titled "Error" whose button handler does nothing further. Used for
     * server errors, parse errors and network failures alike.
     */
    public void AlertErrorsMessage( String msg) {

        new AlertDialogManager(DashboardActivity.this).showDialog("Error", msg,
                false, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for PROVIDERS_CHANGED_ACTION only while the screen is in the foreground. The
        // unregister call in onPause assumes this registration has run.
        if (locationServicesReceiver != null) {
            registerReceiver(locationServicesReceiver,
                    new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != locationServicesReceiver) {
            unregisterReceiver(locationServicesReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the balance callbacks from touching the button after this screen is
        // gone.
        super.onDestroy();
        if (balanceRequest != null) {
            balanceRequest.cancel();
        }
    }

    /**
     * Builds a high-accuracy location request with a 30-second interval and a 1-second fastest
     * interval. It then asks Play services whether the device's current settings satisfy that
     * request.
     */
    public void checkgps() {
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(30 * 1000)
                .setFastestInterval(1 * 1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException; on success nothing more
                    // is done.
                    LocationSettingsResponse response =
                            task.getResult(ApiException.class);

                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED leads to a dialog; any other status code ends here
                    // with no feedback to the user.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        DashboardActivity.this,
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the settings-dialog code is handled; results for any other request code are
        // ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:

                        // All required changes were successfully made
                        Toast.makeText(DashboardActivity.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        break;
                    case RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Toast.makeText(DashboardActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Binds the menu views. Expense Voucher gets its own listener here instead of going through
     * the activity's onClick switch.
     */
    private void getControls() {
        btnPickup = findViewById(R.id.btnPickup);
        btnDelivery = findViewById(R.id.btnDelivery);
        btnLogout = findViewById(R.id.btnLogout);
        btnPickupReport = findViewById(R.id.btnPickupReport);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        btnMeterReading = findViewById(R.id.btnMeterReading);
        btnExpenseVo = findViewById(R.id.btnExpenseVo);
        tv_Version = findViewById(R.id.tv_Version);
        imgRefresh = findViewById(R.id.imgRefresh);

        btnExpenseVo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same meter-reading gate used by the other navigation buttons; finish() removes
                // the dashboard from the back stack after opening the voucher screen.
                if (meterReadingModel.InitalMeterReading > 0) {
                    Intent in = new Intent(DashboardActivity.this, ExpenseVoucher.class);
                    startActivity(in);
                    finish();
                }else {
                    new AlertDialogManager(DashboardActivity.this).showDialog(
                            "Status",
                            "Please enter Meter Reading to start the day .",
                            false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null
                    );
                }
            }
        });
    }





    /**
     * Reached through the dispatcher after permission checks or grant. It checks CALL_PHONE again
     * and returns silently without it, and does nothing when no view was recorded. Only the Pickup
     * and Delivery ids are acted on.
     */
    @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    public void callPhone() {
        if (ActivityCompat.checkSelfPermission(DashboardActivity.this,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (view != null) {
            // open the screen for the button that was tapped
            switch (view.getId()) {
                case R.id.btnDelivery:
                    if (meterReadingModel.InitalMeterReading > 0) {
                        startActivity(new Intent(DashboardActivity.this, DeliveryActivity.class));
                        finish();
                    }else {
                        new AlertDialogManager(DashboardActivity.this).showDialog(
                                "Status",
                                "Please enter Meter Reading to start the day .",
                                false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, null
                        );
                    }
                    break;
                case R.id.btnPickup:
                    if (meterReadingModel.InitalMeterReading > 0) {
                        startActivity(new Intent(DashboardActivity.this, PickUpActivitys.class));
                        finish();
                    }else {
                        new AlertDialogManager(DashboardActivity.this).showDialog(
                                "Status",
                                "Please enter Meter Reading to start the day .",
                                false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, null
                        );
                    }
                    break;
            }
        }
    }


    /**
     * Positive button hands control back to the dispatcher to show the system request. Negative
     * goes through cancel, which routes to callPhoneOnPermissionDenied, and then finishes the
     * screen.
     */
    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {
        alertDialogManager.showDialog("App Permission Required",
                "Phone permission required for calling.", true,
                new ICustomClickListener() {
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
     * Any refusal closes the dashboard, so Pickup and Delivery cannot be reached without both
     * permissions.
     */
    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        Toast.makeText(DashboardActivity.this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Positive button opens this app's system details page, where the user can grant the
     * permissions by hand, and then closes the dashboard.
     */
    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        alertDialogManager.showDialog("App Permission Required",
                "Phone permission denied with never ask again.", true,
                new ICustomClickListener() {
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

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it the dispatcher never sees the grant and callPhone
        // never runs after the system dialog.
        DashboardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public void onClick(View view) {

        // Saved before anything else so callPhone, which may run later once permission is granted,
        // knows which button started the flow.
        this.view = view;
        switch (view.getId()) {
            case R.id.btnMeterReading:
                // Attendance state is read from the button label set in onCreate, not from
                // preferences. A label of "Attendance In" maps to IN, which blocks meter reading
                // with "Please Mark Attendance First".
                String attendance = btnAttendance.getText().toString().trim().equalsIgnoreCase("Attendance In") ? "IN" : "OUT";
                if (!attendance.equalsIgnoreCase("IN")) {
                    if (meterReadingModel.InitalMeterReading > 0) {
                        Intent intent = new Intent(DashboardActivity.this, MeterReadingActivity.class);
                        // "Direct" tells the meter-reading screen it was opened from this button,
                        // unlike the attendance button, which sends "NotDirect".
                        intent.putExtra("from", "Direct");
                        startActivity(intent);
                        finish();
                    }else {
                        new AlertDialogManager(DashboardActivity.this).showDialog(
                                "Status",
                                "Please enter Meter Reading to start the day .",
                                false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, null
                        );
                    }
                }else {
                    new AlertDialogManager(DashboardActivity.this).showDialog("Status",
                            "Please Mark Attendance First",
                            false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                }
                break;
            case R.id.btnPickup:
                // Pickup and Delivery both start the same permission check; callPhone later picks
                // the destination from the saved view id.
                DashboardActivityPermissionsDispatcher.callPhoneWithPermissionCheck(DashboardActivity.this);
                break;
            case R.id.btnDelivery:
                DashboardActivityPermissionsDispatcher.callPhoneWithPermissionCheck(DashboardActivity.this);
                break;

            case R.id.btnChangePassword:
                if (meterReadingModel.InitalMeterReading > 0) {
                    startActivity(new Intent(DashboardActivity.this, ChangePaswordActivity.class));
                    finish();
                }else {
                    new AlertDialogManager(DashboardActivity.this).showDialog(
                            "Status",
                            "Please enter Meter Reading to start the day .",
                            false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null
                    );
                }
                break;

            case R.id.btnLogout:
                alertDialogManager.showDialog("LOGOUT", "Do You Want To LogOut?",
                        true, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                // Clears the saved login credentials and the LoginDetail table
                                // before opening the login screen. The dashboard itself is not
                                // finished here.
                                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(DashboardActivity.this);
                                dataBaseDelete.deleteAnyTableData("LoginDetail");
                                Intent in1 = new Intent(DashboardActivity.this, LoginActivity.class);
                                startActivity(in1);
                            }
                        }, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                break;

            case R.id.btnPickupReport:
                if (meterReadingModel.InitalMeterReading > 0) {
                    startActivity(new Intent(DashboardActivity.this, PickupReportActivity.class));
                    finish();
                }else {
                    new AlertDialogManager(DashboardActivity.this).showDialog(
                            "Status",
                            "Please enter Meter Reading to start the day .",
                            false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null
                    );
                }
                break;
            case R.id.btnAttendance:

                // Attendance is not gated by the meter reading. It always opens the meter-reading
                // screen with IN or OUT derived from the current label, and the dashboard stays
                // open.
                Intent intent = new Intent(DashboardActivity.this, MeterReadingActivity.class);
                String atten = btnAttendance.getText().toString().trim().equalsIgnoreCase("Attendance In") ? "IN" : "OUT";
                intent.putExtra("Attendance", atten);
                intent.putExtra("from", "NotDirect");
                startActivity(intent);
        }
    }


    /**
     * Returns the installed versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    public String getVersionName() {
        String versionName="";
        try {

            PackageInfo pInfo = DashboardActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return versionName;
    }

    @Override
    public void onBackPressed() {
        // Exit needs confirmation; finishAffinity closes this activity and those below it in the
        // task that share its affinity.
        new AlertDialogManager(DashboardActivity.this).showDialog("Confirm Exit", "Do you want to Exit ?",
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        finishAffinity();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }
}
