/*
 * Lets a user record a summarized pickup entry (pieces, weight and AWB number) against a pickup
 * request number and client passed in through the intent, and posts it to the server. The Save
 * menu item runs checkEntry and, only if every field is filled, saveEntry. saveEntry sends the
 * trimmed field values plus the employee code through Volley and shows the server's message in a
 * dialog. Reset clears the three per-entry fields, and Up returns to PickUpActivity.
 */
package sipl.pafex.baseactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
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

public class SummarizedEnrtryActivity extends AppCompatActivity {

    private static final String TAG = SummarizedEnrtryActivity.class.getSimpleName();


    //Create Varibale
    EditText txtPRSNO, txtClient, txtPCS, txtWeight, txtAwbNo;


    /**
     * getControls must run before the intent extras are applied, since the EditText fields are
     * null until then. Missing extras leave those fields as the layout defines them.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summarized_enrtry);
        getControls();
        if (getIntent() != null) {
            if (getIntent().getStringExtra("PickupReqNo") != null) {
                txtPRSNO.setText(getIntent().getStringExtra("PickupReqNo"));
            }

            if (getIntent().getStringExtra("CCode") != null) {
                txtClient.setText(getIntent().getStringExtra("CCode"));
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Summarized Entry");
            // The subtitle shows the employee code that is also sent as UserCode on save.
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(SummarizedEnrtryActivity.this));
        }

    }

    private void getControls() {
        txtPRSNO = findViewById(R.id.txtPRSNO);
        txtClient = findViewById(R.id.txtClient);
        txtPCS = findViewById(R.id.txtPCS);
        txtWeight = findViewById(R.id.txtWeight);
        txtAwbNo = findViewById(R.id.txtAwbNo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_up, menu);
        return true;
    }

    /**
     * Every item is reported as handled, unknown ones included. Up starts PickUpActivity
     * explicitly and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(SummarizedEnrtryActivity.this, PickUpActivity.class));
                finish();
                return true;
            case R.id.actionSave:
                if (checkEntry()) {
                    saveEntry();
                }
                return true;
            case R.id.actionReset:
                reSet();
                return true;
            default:
                return true;
        }
    }

    private void saveEntry() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, ApplicationUrls.SAVE_PICKUP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    if (!response.isEmpty()) {
                        try {
                            // The reply must be a JSON array whose first object holds Error or
                            // Msg, and Error wins when both exist. A non-array body, an empty
                            // array or a missing Msg raises JSONException, which is only logged,
                            // so no dialog appears.
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            new AlertDialogManager(SummarizedEnrtryActivity.this).showDialog("Status", jsonObject.has("Error") ? jsonObject.getString("Error") : jsonObject.getString("Msg"), false, null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP failures only show a retry toast. The form keeps its values, so Save
            // can be pressed again.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

                Toast.makeText(SummarizedEnrtryActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when it builds the POST body, so the values are read from the
            // fields at send time. Each value is trimmed, matching what checkEntry validated.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("PRSNO", txtPRSNO.getText().toString().trim());
                map.put("Client", txtClient.getText().toString().trim());
                map.put("PCS", txtPCS.getText().toString().trim());
                map.put("Weight", txtWeight.getText().toString().trim());
                map.put("AwbNo", txtAwbNo.getText().toString().trim());
                map.put("UserCode", SharedPreferenceManger.getEmpID(SummarizedEnrtryActivity.this));
                return map;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Checks the fields top to bottom and stops at the first blank one, showing a toast and
     * focusing that field. Whitespace-only input counts as blank, and a field not found in the
     * layout is skipped.
     */
    private boolean checkEntry() {
        if (txtPRSNO != null) {
            if (txtPRSNO.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter PRSNO!", Toast.LENGTH_LONG).show();
                txtPRSNO.requestFocusFromTouch();
                return false;
            }
        }
        if (txtClient != null) {
            if (txtClient.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter Client!", Toast.LENGTH_LONG).show();
                txtClient.requestFocusFromTouch();
                return false;
            }
        }
        if (txtPCS != null) {
            if (txtPCS.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter Pieces value!", Toast.LENGTH_LONG).show();
                txtPCS.requestFocusFromTouch();
                return false;
            }
        }
        if (txtWeight != null) {
            if (txtWeight.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter Weight value!", Toast.LENGTH_LONG).show();
                txtWeight.requestFocusFromTouch();
                return false;
            }
        }
        if (txtAwbNo != null) {
            if (txtAwbNo.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter AWBNO.!", Toast.LENGTH_LONG).show();
                txtAwbNo.requestFocusFromTouch();
                return false;
            }
        }
        return true;
    }

    /**
     * PRSNO and Client are left as they are, so the next entry reuses them.
     */
    private void reSet() {
        txtPCS.getText().clear();
        txtWeight.getText().clear();
        txtAwbNo.getText().clear();
    }
}
