/*
 * Shows a pickup report for the logged-in employee as a scrollable table, and opens a detail
 * dialog for one pickup request when a row is tapped. onCreate binds the views and then sends a
 * GET with CallType 1 and the employee ID as Usercode. The JSON array reply is rebuilt as a
 * TableLayout: the header row comes from the first object's keys plus a leading Details column.
 * Tapping a data row reads that row's PickupReqNo and sends a second GET to the same URL with
 * CallType 2. That reply is drawn by the same table builder inside a modal dialog. Both requests
 * share one progress dialog and report network or parse errors through AlertDialogManager.
 */
package sipl.pafex.baseactivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
 * Keeps the report views as fields so the list request's callbacks can switch between the table,
 * the error panel and the record count.
 */
public class PickupReportActivity extends AppCompatActivity {

    /**
     * Passed as the tag for both requests when they are added to the shared request queue.
     */
    private static final String TAG = PickupReportActivity.class.getSimpleName();

    private ConnectionDetector connectionDetector;
    private AlertDialogManager alertDialogManager;
    /**
     * One progress dialog serves both requests: it is shown before each request is queued,
     * dismissed in each response callback, and checked again at the end of table building.
     */
    private Dialog progressDialog;
    TextView tv_TotalRecord;
    HorizontalScrollView scrollHroiz;
    LinearLayout linearLayoutdata, linearError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_report);

        // Get the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Pickup Report");
            // The subtitle shows the employee ID from shared preferences, the same value the list
            // request sends as its Usercode header.
            String eCode = "ECode: " + SharedPreferenceManger.getEmpID(PickupReportActivity.this);
            getSupportActionBar().setSubtitle(eCode);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        connectionDetector = new ConnectionDetector(this);
        alertDialogManager = new AlertDialogManager(this);

        progressDialog = ProgressDialogManager.getInstance().progressDialog(this);

        // Views must be looked up before the request starts, because its callbacks write straight
        // into these fields.
        getControls();

        // This is the only call, so the list is fetched once each time the activity is created.
        getPickupReportData();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up arrow goes through onBackPressed, so it also opens DashboardActivity.
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always starts DashboardActivity and finishes this screen, whatever screen opened
        // the report.
        startActivity(new Intent(PickupReportActivity.this, DashboardActivity.class));
        finish();
    }

    private void getControls() {
        scrollHroiz = findViewById(R.id.scrollHroiz);
        linearLayoutdata = findViewById(R.id.linearLayoutdata);
        linearError = findViewById(R.id.linearError);
        tv_TotalRecord = findViewById(R.id.tv_TotalRecord);
    }

    private void getPickupReportData() {
        // Without a connection nothing is queued and only the NO INTERNET CONNECTION dialog
        // appears.
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                // Made non-cancelable so the user cannot dismiss it while the request is in
                // flight; the callbacks close it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GetPickupReport,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Closed first so every branch below, including a null response,
                            // leaves the progress dialog dismissed.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A null response leaves the views as they were, while an empty string
                            // shows the error panel.
                            if (response != null) {
                                if (!response.isEmpty()) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // Only the first element is tested: an Error key there is
                                        // treated as the whole reply being an error. An empty
                                        // array "[]" makes getJSONObject(0) throw, which lands in
                                        // the catch below.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject.has("Error")) {
                                            linearError.setVisibility(View.VISIBLE);
                                            scrollHroiz.setVisibility(View.GONE);
                                            linearLayoutdata.setVisibility(View.GONE);
                                        } else {
                                            scrollHroiz.setVisibility(View.VISIBLE);
                                            tv_TotalRecord.setVisibility(View.VISIBLE);
                                            // Counts every element of the array; for example, 12
                                            // objects give "Total Record(s) found: 12".
                                            tv_TotalRecord.setText("Total Record(s) found: " + jsonArray.length());
                                            linearError.setVisibility(View.GONE);
                                            // Clearing first keeps a single table in the
                                            // container, even if a table was already added
                                            // earlier.
                                            linearLayoutdata.removeAllViews();
                                            // The array is turned back into text and parsed again
                                            // by getJsonDataInTabularForm. The opaque RGB colour
                                            // 35, 75, 163 becomes the header row background.
                                            linearLayoutdata.addView(getTabularFormData(PickupReportActivity.this, String.valueOf(jsonArray), Color.argb(255, 35, 75, 163)));
                                        }
                                    } catch (JSONException e) {
                                        // JSON error
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        e.printStackTrace();
                                        // A parse failure hides the table, shows the error panel,
                                        // and shows a dialog with the exception text.
                                        linearError.setVisibility(View.VISIBLE);
                                        scrollHroiz.setVisibility(View.GONE);
                                        linearLayoutdata.setVisibility(View.GONE);
                                        alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                    }
                                } else {
                                    linearError.setVisibility(View.VISIBLE);
                                    scrollHroiz.setVisibility(View.GONE);
                                    linearLayoutdata.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network and HTTP failures get the same error layout as a parse failure, with
                    // the Volley error text in the dialog.
                    linearError.setVisibility(View.VISIBLE);
                    scrollHroiz.setVisibility(View.GONE);
                    linearLayoutdata.setVisibility(View.GONE);

                    alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            }) {
                /** Passing some request headers * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The query goes in headers on a GET with no body. CallType 1 with this
                    // employee's Usercode asks for the list, and RequestNo is sent empty.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", "YOUR_API_TOKEN");
                    headers.put("Usercode", SharedPreferenceManger.getEmpID(PickupReportActivity.this));
                    headers.put("CallType", "1"); // 1 : all requests of the user
                    headers.put("RequestNo", "");
                    return headers;
                }
            };
            // Adding request to request queue
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        } else {
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                @Override
                public void onClick() {

                }
            }, null);
        }
    }

    /**
     * Wraps the table in a NestedScrollView so it can scroll vertically; both the list response
     * and the detail dialog use it.
     */
    public NestedScrollView getTabularFormData(@NonNull Context context, @NonNull String jsonString, int colorID) {
        NestedScrollView myScrollView = new NestedScrollView(context);
        myScrollView.addView(getJsonDataInTabularForm(context, jsonString, colorID));
        return myScrollView;
    }

    /**
     * Builds the whole table from a JSON array string: one header row from the first object's
     * keys, then one clickable row per element. Any exception during building is shown in a Status
     * dialog, and the rows built so far are still returned.
     */
    private TableLayout getJsonDataInTabularForm(@NonNull Context context, @NonNull String jsonString, int colorId) {

        // Initialize a new TableLayout
        final TableLayout display_data = new TableLayout(context);
        // Initialize a new LayoutParams for TableLayout
        FrameLayout.LayoutParams tableLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        display_data.setBackgroundResource(R.drawable.design_table);
        display_data.setLayoutParams(tableLayoutParams);
        try {

            // The first object decides between a single no-records row and the full table.
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // An Error object gets one centred orange "No records found!" row in place of the
            // table.
            if (jsonObject.has("Error")) {
                final TextView noRecordsText = new TextView(context);
                // Initialize a new LayoutParams for TableLayout
                TableRow.LayoutParams noRecordsParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                );
                noRecordsParams.setMargins(10, 10, 10, 10);
                noRecordsText.setTextColor(Color.argb(255, 255, 109, 0));
                noRecordsText.setGravity(Gravity.CENTER);
                noRecordsText.setLayoutParams(noRecordsParams);
                noRecordsText.setText("No records found!");

                // Initialize a new TableRow
                TableRow tableRowMain = new TableRow(context);
                // Initialize a new LayoutParams for TableRow
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT
                );
                int leftRowMargin = 5;
                int topRowMargin = 5;
                int rightRowMargin = 5;
                int bottomRowMargin = 5;

                tableRowParams.setMargins(leftRowMargin, topRowMargin, rightRowMargin, bottomRowMargin);
                tableRowMain.setLayoutParams(tableRowParams);

                tableRowMain.addView(noRecordsText);

                display_data.addView(tableRowMain);
                return display_data;
            } else {
                // Removing Unusual Data from Table
                ArrayList<String> removeColumns = new ArrayList<>();
                // RemoveColumns lists keys to hide, separated by commas. For example,
                // "RowNumber,TotalRecord" becomes [RowNumber, TotalRecord] and "RowNumber" alone
                // becomes [RowNumber]. Split does not trim, so a space after a comma stays in the
                // name.
                if (jsonObject.has("RemoveColumns")) {
                    String commaVales = jsonObject.getString("RemoveColumns");
                    String[] myArray = {commaVales};
                    Collections.addAll(removeColumns, (commaVales.contains(",") ? commaVales.split(",") : myArray));
                } else if (jsonObject.has("TotalRecord") || jsonObject.has("PageSize") || jsonObject.has("Columns") || jsonObject.has("AllTaskIDS") || jsonObject.has("RowNumber")) {
                    String[] myArray = {"TotalRecord", "PageSize", "Columns", "AllTaskIDS", "RowNumber"};
                    Collections.addAll(removeColumns, myArray);
                }

                List<String> column_name = new ArrayList<>();
                column_name.clear();

                // View List of Headers
                Iterator<String> keys = jsonObject.keys();
                // The do-while calls next() before hasNext(), so an object with no keys throws.
                // The catch at the bottom then shows the error, and the table is returned without
                // rows.
                do {
                    // add the column name/key
                    column_name.add(keys.next());
                } while (keys.hasNext());

                // removeAll drops each hidden key wherever it occurs; names in the hide list that
                // are not in the object have no effect. The Details column is inserted at index 0
                // after this, so it cannot be removed.
                for (int i = 0; i < column_name.size(); i++) {
                    column_name.removeAll(removeColumns);
                }

                // add new field
                column_name.add(0, "Details");

                // Initialize a new TableRow
                TableRow tableRow = new TableRow(context);
                // Initialize a new LayoutParams for TableRow
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT
                );
                tableRow.setBackgroundColor(colorId);
                tableRow.setLayoutParams(tableRowParams);

                // Header cells follow the column_name order, with Details first. Each cell is
                // followed by a white divider View, 1 pixel wide, that stretches to the row's
                // height.
                for (String columns_name : column_name) {
                    // Initialize a new TextView
                    final TextView mTextView = new TextView(context);
                    // Set the text for the TextView
                    mTextView.setText(columns_name);
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setPadding(20, 20, 20, 20);
                    mTextView.setTextSize(14);
                    View mView = new View(context);
                    mView.setBackgroundColor(Color.WHITE);
                    mView.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                    tableRow.addView(mTextView);
                    tableRow.addView(mView);
                }
                display_data.addView(tableRow);
                // Rows come from every element, including index 0, whose keys defined the columns.
                // Each value is looked up by the header names, so an element missing one of them
                // makes getString throw, and the table ends before that row.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObjectCol = jsonArray.getJSONObject(i);
                    List<String> column_value = new ArrayList<>();
                    // View List of Data
                    for (int j = 0; j < column_name.size(); j++) {
                        // The Details column has no JSON key, so it gets a placeholder that
                        // becomes an icon cell below.
                        if (!column_name.get(j).equalsIgnoreCase("Details")) {
                            // org.json returns the text "null" for a JSON null, so null values,
                            // and the literal string null, show as empty cells.
                            if (jsonObjectCol.getString(column_name.get(j)).equalsIgnoreCase("null")) {
                                column_value.add("");
                            } else {
                                column_value.add(jsonObjectCol.getString(column_name.get(j)));
                            }
                        } else {
                            column_value.add("Details");
                        }
                    }

                    // Initialize a new TableRow
                    TableRow tableRow_coloumns = new TableRow(context);
                    // Initialize a new LayoutParams for TableRow
                    TableLayout.LayoutParams tableRowParams_coloumns = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT
                    );
                    tableRow_coloumns.setLayoutParams(tableRowParams_coloumns);

                    // Any value equal to Details, ignoring case, is drawn as the automobile icon,
                    // so a data value of "details" also shows as the icon.
                    for (String columns_value : column_value) {
                        if (columns_value.equalsIgnoreCase("Details")) {
                            final ImageView mImageView = new ImageView(context);
                            mImageView.setPadding(20, 5, 20, 10);
                            mImageView.setImageResource(R.drawable.ic_automobile);
                            tableRow_coloumns.addView(mImageView);
                        } else {
                            // Initialize a new TextView
                            final TextView mTextView = new TextView(context);
                            // Set the text for the TextView
                            mTextView.setText(columns_value);
                            mTextView.setPadding(20, 5, 20, 10);
                            mTextView.setTextSize(14);
                            mTextView.setTextColor(Color.BLACK);
                            tableRow_coloumns.addView(mTextView);
                        }
                        // A black divider, 1 pixel wide, follows each data cell, matching the
                        // white ones in the header.
                        View mView = new View(context);
                        mView.setBackgroundColor(Color.BLACK);
                        mView.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                        tableRow_coloumns.addView(mView);

                        // The listener sits on the whole row, so a tap anywhere on it requests
                        // details for that row's PickupReqNo. If the row has no PickupReqNo, the
                        // exception is only printed. Rows in the detail dialog's table get the
                        // same listener, so tapping one there sends another detail request.
                        tableRow_coloumns.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String RequestNo = jsonObjectCol.getString("PickupReqNo");
                                    getPickupReportDataAwbWise(RequestNo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    // Alternate row colours for even and odd indexes
                    if (i % 2 == 0) {
                        tableRow_coloumns.setBackgroundColor(Color.argb(100, 255, 255, 255));
                    } else {
                        tableRow_coloumns.setBackgroundColor(Color.argb(100, 169, 174, 191));
                    }

                    // Add View in Table for Data
                    display_data.addView(tableRow_coloumns);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failure, the partly built table is still returned below, so the caller shows
            // whatever rows were added first.
            alertDialogManager.showDialog("Status", ex.toString(), false, null, null);
        }

        // The response callbacks dismiss the dialog before calling here, so this only has an
        // effect if the method runs while the dialog is still showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        return display_data;
    }

    /**
     * Fetches the entries for one pickup request and shows them in a modal dialog over the report.
     * It uses the same URL as the list; only the headers, CallType 2 and RequestNo, select the
     * detail reply.
     */
    private void getPickupReportDataAwbWise(String RequestNo) {
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GetPickupReport,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (response != null) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The reply is parsed before the dialog is built, so
                                        // malformed text shows only the Status dialog.
                                        JSONArray jsonArray = new JSONArray(response);

                                        //Creating an alert dialog builder
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PickupReportActivity.this);
                                        LayoutInflater inflater = getLayoutInflater();
                                        View view = inflater.inflate(R.layout.awbwisereport, null);
                                        builder.setView(view);

                                        //Creating dialog from builder object
                                        final AlertDialog alertDialog = builder.show();
                                        // builder.show() has already created and shown the dialog.
                                        // Turning off cancel and outside touches leaves
                                        // imgbtnCancel as the only way to close it.
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        // The transparent window background lets the inflated
                                        // layout's own background define the dialog's shape.
                                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        // These locals share names with the activity's fields but
                                        // point into the dialog's layout, so the detail reply
                                        // never changes the main report views.
                                        final TextView tv_TotalRecord = view.findViewById(R.id.tv_TotalRecord);
                                        final ImageButton imgBtnCancel = view.findViewById(R.id.imgbtnCancel);

                                        final HorizontalScrollView scrollHroiz = view.findViewById(R.id.scrollHroiz);
                                        final LinearLayout linearLayoutdata = view.findViewById(R.id.linearLayoutdata);
                                        final LinearLayout linearError = view.findViewById(R.id.linearError);

                                        tv_TotalRecord.setText("PickupReqNo [" + RequestNo + "] Details");
                                        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        // This check runs after the dialog is shown. An Error
                                        // reply therefore shows the dialog with its error panel,
                                        // and an empty array "[]" shows the dialog followed by a
                                        // Status dialog for the exception.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject.has("Error")) {
                                            linearError.setVisibility(View.VISIBLE);
                                            scrollHroiz.setVisibility(View.GONE);
                                            linearLayoutdata.setVisibility(View.GONE);
                                        } else {
                                            scrollHroiz.setVisibility(View.VISIBLE);
                                            linearLayoutdata.setVisibility(View.VISIBLE);
                                            linearError.setVisibility(View.GONE);
                                            linearLayoutdata.removeAllViews();
                                            // Uses the same table builder and header colour as the
                                            // main list, so these rows are clickable too.
                                            linearLayoutdata.addView(getTabularFormData(PickupReportActivity.this, String.valueOf(jsonArray), Color.argb(255, 35, 75, 163)));
                                        }
                                    } catch (JSONException e) {
                                        // JSON error
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        e.printStackTrace();
                                        alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                    }
                                } else {
                                    // An empty reply shows a message naming the request number
                                    // instead of the detail dialog.
                                    alertDialogManager.showDialog("PickupReqNo [" + RequestNo + "] Details", "No AwbNo Found!.", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }, null);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Failures leave the main report as it was and only show the Volley error
                    // text.
                    alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            }) {
                /** Passing some request headers * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Usercode is sent empty; CallType 2 with the tapped RequestNo asks for that
                    // single request.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", "YOUR_API_TOKEN");
                    headers.put("Usercode", "");
                    headers.put("CallType", "2"); // 2 : single request number
                    headers.put("RequestNo", RequestNo);
                    return headers;
                }
            };


            // Adding request to request queue
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        } else {
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                @Override
                public void onClick() {

                }
            }, null);
        }

    }
}
