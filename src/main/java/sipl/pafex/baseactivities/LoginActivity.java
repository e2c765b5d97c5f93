/*
 * Signs a user in by sending the typed ID and password as headers on a GET request, once the phone
 * permissions are granted. The server's first JSON object must carry an app version equal to this
 * build's. The account details are then written to the local database, and the typed credentials
 * are checked again against it. On success, meter-reading and login state go into shared
 * preferences and the dashboard opens. A Firebase token fetched in onCreate rides along as the
 * DeviceID header, and a location-provider receiver is registered only while the screen is
 * resumed.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.AtoUser;
import sipl.pafex.Models.MeterReadingModel;
import sipl.pafex.R;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.broadCast.LocationServicesReceiver;
import sipl.pafex.databaseoperation.DataBaseDelete;
import sipl.pafex.databaseoperation.DataBaseInsert;
import sipl.pafex.databaseoperation.DataBaseSelect;

@RuntimePermissions
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the tag the login request is queued under.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    EditText txtUserId, txtPassword;
    TextView tvVersion;
    Button btnSignin;
    /**
     * Stays empty until the Firebase callback in getToken fills it, so a sign-in sent before that
     * callback goes out with an empty DeviceID header.
     */
    String newToken = "";
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;
    Dialog pd;
    DataBaseDelete dataBaseDelete;
    DataBaseInsert dataBaseInsert;
    DataBaseSelect dataBaseSelect;
    ConnectionDetector connectionDetector;
    AlertDialogManager adm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getControls();
        // Registered in onResume and unregistered in onPause; both calls check it for null.
        locationServicesReceiver = new LocationServicesReceiver();
        // Asynchronous: the token arrives later through the success listener, not before onCreate
        // returns.
        getToken();
        intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        // A single dialog shared by every request path; the show and dismiss helpers tolerate it
        // being null.
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        adm = new AlertDialogManager(this);
        connectionDetector = new ConnectionDetector(this);
        dataBaseDelete = new DataBaseDelete(this);
        dataBaseInsert = new DataBaseInsert(this);
        dataBaseSelect = new DataBaseSelect(this);
        btnSignin.setOnClickListener(this);
        // Shows "Version: " followed by an empty string if the package lookup fails.
        tvVersion.setText("Version: " + getVersionName());
    }

    private void getControls() {
        txtUserId = findViewById(R.id.txtUserId);
        txtPassword = findViewById(R.id.txtPassword);
        tvVersion = findViewById(R.id.tvVersion);
        btnSignin = findViewById(R.id.btnSignin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh filter for the same action is built each time. Registration must stay paired
        // with onPause, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (locationServicesReceiver != null)
            this.registerReceiver(locationServicesReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationServicesReceiver != null) this.unregisterReceiver(locationServicesReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignin:
                // Order matters: empty fields are caught first, then connectivity, and only then
                // the permission check that may start the network call.
                if (validateUser()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        // The dispatcher either runs getCredentialsOnBehalfOfIMEINo now, or leaves
                        // it to run later from onRequestPermissionsResult once the user grants
                        // both permissions.
                        LoginActivityPermissionsDispatcher.getCredentialsOnBehalfOfIMEINoWithPermissionCheck(this);
                    } else {
                        adm.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first empty field, so at most one toast appears. Only a truly empty string
     * fails: a user ID of three spaces passes here.
     */
    public boolean validateUser() {
        boolean valid = true;
        if (txtUserId.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter UserID.", Toast.LENGTH_SHORT).show();
            txtUserId.requestFocus();
            valid = false;
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT).show();
            txtPassword.requestFocus();
            valid = false;
        }
        return valid;
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted. It returns an empty string if reading the
     * ID throws, and otherwise returns the telephony device ID.
     */
    public String getDeviceId_2() {
        String DeviceID = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            DeviceID = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
        }
        return DeviceID;
    }

    /**
     * Returns an empty string if the package lookup throws. The server version check in the login
     * response compares against this value.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return version;
    }

    /**
     * Shows the spinner and queues a GET whose credentials travel only in headers. The response
     * and error listeners then decide what happens next; nothing after the queue call waits for
     * the result.
     */
    @NeedsPermission({android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE})
    public void getCredentialsOnBehalfOfIMEINo() {
        showProgressdialog();
        StringRequest request = new StringRequest(Request.Method.GET, ApplicationUrls.GET_CREDENTIALS_ON_BEHALF_OF_IMEI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so every branch below starts without the spinner; later
                        // dismiss calls are harmless because of the isShowing check.
                        dismssProgressDiaolg();
                        if (response == null) {
                            return;
                        }
                        // An empty body counts as a failed login, and confirming the dialog closes
                        // every activity in the task.
                        if (response.isEmpty()) {
                            adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    finishAffinity();
                                }
                            }, null);
                        } else {
                            try {
                                // Only element 0 is read. A body of "[]" makes getJSONObject(0)
                                // throw, which lands in the JSONException handler and shows the
                                // retry toast.
                                JSONArray array = new JSONArray(response);
                                // An "Error" key ends handling before Result is read, so that
                                // object needs no other fields.
                                if (array.getJSONObject(0).has("Error")) {
                                    adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            dismssProgressDiaolg();
                                        }
                                    }, null);
                                    return;
                                }
                                // getString throws if Result is missing, which also routes to the
                                // JSONException handler.
                                if (array.getJSONObject(0).getString("Result").equalsIgnoreCase("Fail")) {
                                    adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            dismssProgressDiaolg();
                                        }
                                    }, null);
                                } else {
                                    // Every key below is required; one missing key throws and
                                    // abandons the login without touching the database.
                                    JSONObject object = array.getJSONObject(0);
                                    AtoUser user = new AtoUser();
                                    user.Result = object.getString("Result");
                                    user.ECode = object.getString("ECode");
                                    user.EName = object.getString("EName");
                                    user.IMEINo = object.getString("IMEINo");
                                    user.UserPass = object.getString("UserPass");
                                    user.ServerCurrentDate = object.getString("ServerCurrentDate");
                                    user.AndroidVersion = object.getString("AndroidVersion");
                                    user.AttendanceStatus = object.getString("AttendanceStatus");
                                    user.UserPassword = object.getString("UserPassword");
                                    user.StartKm = object.getDouble("StartKm");
                                    user.EndKm = object.getDouble("EndKm");

                                    // Login is only allowed with the app version the server expects
                                    if (user.AndroidVersion.equalsIgnoreCase(getVersionName())) {
                                        // The old login and meter rows are cleared before the new
                                        // user row is inserted, so ValidateUser checks the typed
                                        // credentials against this response's data only.
                                        dataBaseDelete.deleteLoginDetail(dataBaseSelect.getCurrentDate());
                                        dataBaseDelete.deleteAnyTableData("LoginDetail");
                                        dataBaseDelete.deleteAnyTableData("MeterReading");
                                        dataBaseInsert.addLoginDetail(user);
                                        // Trimmed here for the local comparison, while getHeaders
                                        // sent the untrimmed text.
                                        String userName = txtUserId.getText().toString().trim();
                                        String password = txtPassword.getText().toString().trim();

                                        if (dataBaseSelect.ValidateUser(userName, password)) {

                                            // The Meter flag is false only when both readings are
                                            // zero; Dates records today's date from
                                            // CustomDatePicker either way.
                                            if (user.StartKm == 0 && user.EndKm == 0) {
                                                CustomDatePicker datePicker = new CustomDatePicker();
                                                SharedPreferences pref = getSharedPreferences("MeterReading", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();
                                                editor.putString("Dates", datePicker.getCurrentDate());
                                                editor.putBoolean("Meter", false);
                                                editor.commit();
                                            } else {
                                                CustomDatePicker datePicker = new CustomDatePicker();
                                                SharedPreferences pref = getSharedPreferences("MeterReading", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();
                                                editor.putString("Dates", datePicker.getCurrentDate());
                                                editor.putBoolean("Meter", true);
                                                editor.commit();
                                                // The readings are cast down to int, so a StartKm of
                                                // 1520.8 is stored as 1520. EndKm is written only
                                                // inside this branch: StartKm 0 with EndKm 40 sets
                                                // Meter to true but stores no reading.
                                                if (user.StartKm > 0) {
                                                    MeterReadingModel meterReadingModel = new MeterReadingModel();
                                                    meterReadingModel.InitalMeterReading = (int) user.StartKm;
                                                    meterReadingModel.EntryDate = new CustomDatePicker(LoginActivity.this).getCurrentDate();
                                                    new DataBaseInsert(LoginActivity.this).insertIntitalMeterReading(meterReadingModel);
                                                    if (user.EndKm > 0) {
                                                        MeterReadingModel readingModel = new MeterReadingModel();
                                                        readingModel.FinalMeterReading = (int) user.EndKm;
                                                        readingModel.EntryDate = new CustomDatePicker(LoginActivity.this).getCurrentDate();
                                                        new DataBaseInsert(LoginActivity.this).updatefinalMeterReding(readingModel);
                                                    }
                                                }
                                            }

                                            // These values are committed synchronously before the
                                            // dashboard starts, so they are saved by the time the
                                            // next screen opens.
                                            SharedPreferences pref = getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putString("EmpID", user.ECode);
                                            editor.putString("EName", user.EName);
                                            editor.putBoolean("Login", true);
                                            // Stores the opposite of the server's status: "IN" in
                                            // any case becomes "OUT", and any other value becomes
                                            // "IN".
                                            if (user.AttendanceStatus.equalsIgnoreCase("IN")) {
                                                editor.putString("Attendance", "OUT");
                                            } else {
                                                editor.putString("Attendance", "IN");
                                            }
                                            editor.putBoolean("Initialized", true);
                                            editor.commit();
                                            // goToDashboard also finishes this activity, so Back
                                            // from the dashboard does not return here.
                                            goToDashboard();
                                        } else {
                                            // The local check failed even though the server
                                            // accepted the login; confirming clears only the
                                            // password field.
                                            adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    dismssProgressDiaolg();
                                                    txtPassword.getText().clear();
                                                }
                                            }, null);
                                        }
                            } else {
                                        // Version mismatch: confirming opens the store page for
                                        // this package name and closes the login screen.
                                        adm.showDialog("Old Version Error", "You are using an old version of application. Please update your application to latest version.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, null);
                                    }
                                    // On the failed-Result path this runs right after the dialog
                                    // is shown. On a successful login it runs after goToDashboard
                                    // has finished the activity.
                                    dismssProgressDiaolg();
                                }
                            } catch (JSONException e) {
                                e.getMessage();
                                dismssProgressDiaolg();
                                Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error only drops the spinner and shows a toast;
                        // nothing is retried.
                        error.getMessage();
                        dismssProgressDiaolg();
                        Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("IMEINo", "");
                headers.put("UserID", txtUserId.getText().toString());
                headers.put("UserPass", txtPassword.getText().toString());
                headers.put("DeviceToken", "YOUR_DEVICE_TOKEN");
                headers.put("AppVersion", getVersionName());
                // Carries the Firebase token, or an empty string if getToken has not succeeded
                // yet.
                headers.put("DeviceID", newToken);
                return headers;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Only success is handled; a failed fetch leaves newToken empty. Because the listener is
     * scoped to this activity, it is removed when the activity stops.
     */
    private void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                        Log.e("newToken", newToken);
                    }
                });


    }

    private void goToDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    private void showProgressdialog() {
        if (pd != null) pd.show();
    }

    /**
     * The isShowing check makes repeated dismiss calls from several branches harmless.
     */
    private void dismssProgressDiaolg() {
        if (pd != null && pd.isShowing()) pd.dismiss();
    }

    /**
     * Proceed asks the system for both permissions again. Cancel goes through the dispatcher to
     * callPhoneOnPermissionDenied, which finishes the activity, and then this handler calls finish
     * as well.
     */
    @OnShowRationale({android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {
        adm.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {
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
     * Declining either phone permission closes the login screen, so sign-in cannot go on without
     * them.
     */
    @OnPermissionDenied({android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The system will no longer prompt, so the only way forward is this app's settings page; the
     * screen closes after opening it.
     */
    @OnNeverAskAgain({android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Confirming closes every activity in the task; the second listener is empty, so declining
        // only dismisses the dialog.
        new AlertDialogManager(this).showDialog("Confirm Exit", "Do you want to Exit ?", true, new ICustomClickListener() {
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
