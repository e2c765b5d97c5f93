/*
 * Lets the signed-in employee change their password. The button runs validation, then
 * changePassword. changePassword posts the trimmed old and new passwords with the stored employee
 * code through the shared Volley queue and shows the server's answer in a dialog. The progress
 * dialog shown before the request is dismissed at the start of both the response listener and the
 * error listener, so it never outlives a request. Only a Status of 1 leads back to the dashboard;
 * every other answer keeps the form open for another try.
 */
package sipl.pafex.baseactivities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;

/**
 * Opened from the dashboard, which finishes itself, so Back and Up start DashboardActivity again.
 * The server answers [{"Status":1,"Msg":"..."}]; Status 1 means the password was changed.
 */
public class ChangePaswordActivity extends AppCompatActivity {

    /**
     * Given to addToRequestQueue, so this screen's pending requests can be cancelled by it.
     */
    private static final String TAG = ChangePaswordActivity.class.getSimpleName();
    EditText etOldPassword, etNewPassword;
    Button btnChangePassword;
    Dialog progressDialog;
    AlertDialogManager alertDialogManager;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pasword);
        // Without an action bar, the title, the Up arrow and the subtitle are skipped. The
        // subtitle reads the employee code saved in the preferences.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Change Password");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
        }
        // Must come before setOnClickListener below, because btnChangePassword stays null until
        // findViewById has run.
        getControls();
        // Built once and reused for every attempt made on this screen.
        progressDialog = ProgressDialogManager.getInstance().progressDialog(this);
        alertDialogManager = new AlertDialogManager(this);
        connectionDetector = new ConnectionDetector(this);

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    changePassword();
                }
            }
        });
    }

    private void getControls() {
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);
    }

    /**
     * Calling finish() after startActivity takes this screen off the back stack, so Back on the
     * dashboard does not return here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ChangePaswordActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and takes the same
            // path as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean validation() {
        // Trimming makes a field that holds only spaces count as empty. The old password is
        // checked first, so when both fields are empty only its toast shows.
        if (etOldPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            etOldPassword.requestFocusFromTouch();
            return false;
        } else if (etNewPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
            etNewPassword.requestFocusFromTouch();
            return false;
        }
        return true;
    }

    private void changePassword() {
        // When offline, no request is made and no progress dialog appears; only the message below
        // is shown.
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Read once here and captured as finals, so getParams, which Volley calls later on its
            // own thread, sends these values even if the fields change meanwhile.
            final String oldPassword = etOldPassword.getText().toString().trim();
            final String newPassword = etNewPassword.getText().toString().trim();
            StringRequest request = new StringRequest(Request.Method.POST, ApplicationUrls.CHANGE_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so a malformed answer still removes the spinner.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONArray array = new JSONArray(response);
                        // Only the first object of the array is read, and an Error key wins over
                        // Status. For example, [{"Status":0,"Msg":"Wrong old password"}] shows
                        // that message and keeps the form open. A missing Status makes getInt
                        // throw, and the exception text is shown instead.
                        JSONObject object = array.getJSONObject(0);
                        if (object.has("Error")) {
                            showMessage("Status", object.getString("Error"));
                        } else if (object.getInt("Status") == 1) {
                            // A single OK button; pressing it goes back to the dashboard. The
                            // default text is used when Msg is absent.
                            alertDialogManager.showDialog("Status", object.optString("Msg", "Password changed."), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    onBackPressed();
                                }
                            }, null);
                        } else {
                            showMessage("Status", object.optString("Msg", "Password not changed."));
                        }
                    } catch (JSONException e) {
                        showMessage("Status", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, missing responses and HTTP error codes all end here, and the form
                    // stays open.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessage("Status", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sent as form fields of the POST. UserCode is the same employee code that the
                    // subtitle shows.
                    params.put("Token", ApplicationUrls.Token);
                    params.put("UserCode", SharedPreferenceManger.getEmpID(ChangePaswordActivity.this));
                    params.put("OldPassword", oldPassword);
                    params.put("NewPassword", newPassword);
                    return params;
                }
            };
            // ApplicationClass sets this instance in its onCreate, which runs before any Activity.
            ApplicationClass.getInstance().addToRequestQueue(request, TAG);
        } else {
            showMessage("NO INTERNET CONNECTION", "Please enable internet and try again.");
        }
    }

    /**
     * OK only closes the dialog, so the user can correct the entry and try again.
     */
    private void showMessage(String title, String msg) {
        alertDialogManager.showDialog(title, msg, false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        }, null);
    }
}
