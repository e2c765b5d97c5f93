/*
 * Shows the pickup requests assigned to the logged-in employee and lets them mark each one as
 * arrived before opening the pickup entry screen. A Volley GET, sent with token and user-code
 * headers, returns a JSON array that is parsed into PickupModel objects in picklist and shown
 * through the inner PickupAdapter. Each row shows either an Arrived or a Pick Up Entry button,
 * depending on an arrived flag read from the local database. Arrived POSTs the GPS position and
 * current time, and on a Status of 1 sets the local flag to "1" and rebinds the list so the row
 * switches buttons. The activity and adapter share pDialog, connectionDetector, gpsGoogle,
 * picklist and the pickupAdapter field.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.PickupModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.Gps;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.databaseoperation.DataBaseInsert;
import sipl.pafex.databaseoperation.DataBaseSelect;

public class PickUpActivitys extends AppCompatActivity {
    private static final String TAG = PickUpActivitys.class.getSimpleName();
    Dialog progressDialog;
    private ConnectionDetector connectionDetector;
    private AlertDialogManager alertDialogManager;
    /**
     * Blocking "Please wait" dialog shown while either request runs; it is created in onCreate
     * before the first fetch, and every response and error path dismisses it.
     */
    ProgressDialog pDialog;
    String html;
    Dialog pd;
    RecyclerView recyclerViewPending;
    /**
     * Rebuilt on each non-empty fetch; the arrived callback uses this field to rebind rows after
     * the local flag changes.
     */
    PickupAdapter pickupAdapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayout llNoRecords;
    SwipeRefreshLayout srlDelivery;
    ImageButton llRefresh;
    TextView txtDate, txtUserId, txtTotalRecords;
    TableLayout tblBack;
    /**
     * Supplies the latitude and longitude sent with the arrived request; it is read when Volley
     * builds the POST body, not when the row is bound.
     */
    Gps gpsGoogle;
    /**
     * Backing list for the adapter; it is cleared and refilled in place, so the adapter and this
     * activity hold the same list object.
     */
    List<PickupModel> picklist = new ArrayList<>();
    List<PickupModel> picklistsend = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_activitys);
        // Views must be bound first, since txtUserId is set below and the fetch callbacks write to
        // txtTotalRecords, llNoRecords and the recycler.
        getControls();
        gpsGoogle = new Gps(PickUpActivitys.this);
        connectionDetector = new ConnectionDetector(PickUpActivitys.this);
        alertDialogManager = new AlertDialogManager(PickUpActivitys.this);

        // The helpers and pDialog have to exist before getPacketInfoOnIEMI runs, because the fetch
        // dereferences connectionDetector, alertDialogManager and pDialog.
        progressDialog = ProgressDialogManager.getInstance().progressDialog(PickUpActivitys.this);
        txtUserId.setText("ECode:  "+SharedPreferenceManger.getEmpID(PickUpActivitys.this));
        pDialog = new ProgressDialog(PickUpActivitys.this);
        pDialog.setMessage("Please wait ...");

        // Loads the list on start; the refresh button repeats the same request and replaces the
        // list contents.
        getPacketInfoOnIEMI();
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPacketInfoOnIEMI();
            }
        });
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard as a new activity and closes this one, rather than
        // popping the back stack.
        Intent intent=new Intent(PickUpActivitys.this,DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    private void getControls() {
        recyclerViewPending=findViewById(R.id.recycler);
        txtDate=findViewById(R.id.txtDate);
        txtUserId=findViewById(R.id.txtUserId);
        txtTotalRecords=findViewById(R.id.txtTotalRecords);
        llRefresh= findViewById(R.id.btnRefreshCaseLists);
        llNoRecords = findViewById(R.id.llNoRecords);
        tblBack=findViewById(R.id.tblBack);
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, the empty string if reading the ID
     * throws, and otherwise whatever TelephonyManager reports.
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(PickUpActivitys.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without the phone state permission the device ID cannot be read.
                return null;
            }
            deviceId = tm.getDeviceId();
        }catch (Exception e){
            // On failure only the message is logged and deviceId keeps its initial empty value.
            Log.e("Error ", e.getMessage());
        }
        return deviceId;
    }
    /**
     * Fetches the pending pickups for the stored employee code and redraws the list; with no
     * connection it only shows an alert and leaves the current list as it is.
     */
    private void getPacketInfoOnIEMI() {
        if (connectionDetector.isConnectingToInternet()) {
            if (pDialog != null) {
                pDialog.setCancelable(false);
                pDialog.show();
            }
            // The GET carries no query parameters; the user is identified only by the Usercode
            // header added in getHeaders below.
            StringRequest strRequest = new StringRequest(Request.Method.GET ,ApplicationUrls.GetPickupRequest
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before parsing so that it is closed whichever branch
                    // follows.
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    // A null response changes nothing on screen; an empty string shows the
                    // no-records panel with the count of whatever picklist already holds.
                    if(response != null){
                        if (!response.isEmpty()) {
                            try {
                                // A response of "[]" makes getJSONObject(0) throw, so an empty
                                // array is reported through the JSONException alert rather than
                                // the no-records panel.
                                JSONArray jsonArray = new JSONArray(response);
                                // The server marks "no data" with an Error key on the first
                                // element; for example, [{"Error":"..."}] clears the list and
                                // shows "Total Records 0".
                                if (jsonArray.getJSONObject(0).has("Error")) {
                                    picklist.clear();
                                    txtTotalRecords.setText("Total Records "+picklist.size());

                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewPending.setVisibility(View.GONE);
                                } else {
                                    // Each fetch replaces the list; a missing key in any object
                                    // throws JSONException and stops the loop, leaving only the
                                    // rows parsed so far.
                                    picklist.clear();
                                    PickupModel entryModel;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        entryModel = new PickupModel();
                                        entryModel.setPickUpRunsheetNo(jsonObject.getString("PickUpRunsheetNo"));
                                        entryModel.setPickUpRequestNo(jsonObject.getString("PickUpRequestNo"));
                                        entryModel.setRunsheetDate(jsonObject.getString("RunsheetDate"));
                                        entryModel.setClient(jsonObject.getString("Client"));
                                        entryModel.setOrigin(jsonObject.getString("Origin"));
                                        entryModel.setPacketType(jsonObject.getString("PacketType"));
                                        // A JSON null comes back from getString as the text
                                        // "null", so it is turned into an empty payment type here.
                                        String Pay="";
                                        if(jsonObject.getString("PaymentType") != null && !jsonObject.getString("PaymentType").equalsIgnoreCase("null")) {
                                            Pay=jsonObject.getString("PaymentType");
                                        }
                                        entryModel.setPaymentType(Pay);
                                        entryModel.setMobileNo(jsonObject.getString("MobileNo"));
                                        entryModel.setAddress(jsonObject.getString("Address"));
                                        entryModel.setPinCode(jsonObject.getString("PinCode"));
                                        entryModel.setArrived(false);
                                        // When isArrived returns true for a request number, a
                                        // local row is added for it with the flag "0"; otherwise
                                        // nothing is written for that request.
                                        DataBaseSelect dataBaseSelect=new DataBaseSelect(PickUpActivitys.this);
                                        if(dataBaseSelect.isArrived(entryModel.getPickUpRequestNo())){
                                            new DataBaseInsert(PickUpActivitys.this).addArrivedDetail("0",entryModel.getPickUpRequestNo());
                                        }
                                        picklist.add(entryModel);
                                    }
                                    // For a three-object response the adapter is rebuilt over the
                                    // same list and the header reads "Total Records 3".
                                    if (picklist.size() > 0) {
                                        pickupAdapter = new PickupAdapter(PickUpActivitys.this, picklist);
                                        linearLayoutManager = new LinearLayoutManager(PickUpActivitys.this);
                                        recyclerViewPending.setLayoutManager(linearLayoutManager);
                                        recyclerViewPending.setAdapter(pickupAdapter);
                                        pickupAdapter.notifyDataSetChanged();
                                        txtTotalRecords.setText("Total Records "+picklist.size());
                                        recyclerViewPending.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records "+picklist.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewPending.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                // The parse-error path dismisses again and shows the exception
                                // text to the user.
                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                                e.printStackTrace();
                                alertDialogManager.showDialog("Status", e.toString(), false, null, null);
                            }
                        } else {
                            txtTotalRecords.setText("Total Records "+picklist.size());
                            llNoRecords.setVisibility(View.VISIBLE);
                            recyclerViewPending.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    // A network or HTTP error keeps the old list contents but hides the recycler
                    // and shows their count.
                    llNoRecords.setVisibility(View.VISIBLE);
                    txtTotalRecords.setText("Total Records "+picklist.size());

                    recyclerViewPending.setVisibility(View.GONE);

                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The server reads the access token and employee code from request headers for
                    // this GET.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Token", "YOUR_API_TOKEN");
                    params.put("Usercode", SharedPreferenceManger.getEmpID(PickUpActivitys.this));
                    return params;
                }
            };
            // Requests are tagged with the activity name, so they can be matched by that tag in
            // the application-wide queue.
            ApplicationClass.getInstance().addToRequestQueue(strRequest, TAG);
        } else {
            // The empty listener means the alert only informs; nothing is retried.
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                @Override
                public void onClick() {

                }
            }, null);
        }
    }
    /**
     * Inner (non-static) adapter so that arriveddata can use the activity's pDialog,
     * connectionDetector, gpsGoogle and pickupAdapter.
     */
    public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.MyView> {
        Context context;
        List<PickupModel> pendingListModels;

        /**
         * Keeps a reference to the given list rather than a copy, so changes to picklist show up
         * after notifyDataSetChanged.
         */
        public PickupAdapter(Context context, List<PickupModel> pendingListModels) {
            this.context = context;
            this.pendingListModels = pendingListModels;
        }

        @NonNull
        @Override
        public PickupAdapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.poendinglists, parent, false);
            return new PickupAdapter.MyView(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PickupAdapter.MyView holder, int position) {
            // Recycled holders keep old listeners and tags, so both tags and both listeners are
            // set again on every bind.
            PickupModel pm = pendingListModels.get(position);
            holder.btnArrived.setTag(pm);
            holder.btnPickUpEntry.setTag(pm);
            holder.txtdate.setText("Date : " + pm.getRunsheetDate());
            holder.txtRunsheet.setText("Runsheet Number : " + pm.getPickUpRunsheetNo());
            holder.txtRequest.setText("Request Number : " + pm.getPickUpRequestNo());
            holder.txtPieces.setText("Client : " + pm.getClient());
            holder.txtMobile.setText("Mobile No : " + pm.getMobileNo());
            holder.txtAddress.setText("Address : " + pm.getAddress());
            holder.txtCity.setText("City : " + pm.getOrigin());
            holder.txtPincode.setText("PinCode  : "+pm.getPinCode());
            DataBaseSelect dataBaseSelect=new DataBaseSelect(context);
            // The local database decides which button shows: only a stored value of "1"
            // (case-insensitive) gives Pick Up Entry, and any other value gives Arrived.
            if(dataBaseSelect.getArrived(pm.getPickUpRequestNo()).equalsIgnoreCase("1")){
                holder.btnPickUpEntry.setVisibility(View.VISIBLE);
                holder.btnArrived.setVisibility(View.GONE);
            }else {
                holder.btnPickUpEntry.setVisibility(View.GONE);
                holder.btnArrived.setVisibility(View.VISIBLE);
            }

            holder.btnArrived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The model is read from the view tag set during the bind, so the request
                    // number belongs to the row that was actually tapped.
                    PickupModel p=(PickupModel)v.getTag();
                    AlertDialogManager alertDialogManager=new AlertDialogManager(PickUpActivitys.this);
                    alertDialogManager.showDialog("Status", "Do You want to Arrived it?", true, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            // Only the confirming choice sends the arrived request; the second,
                            // empty listener cancels without action.
                            arriveddata(p.getPickUpRequestNo());
                        }
                    }, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            });
            holder.btnPickUpEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Passes the row's pickup details to the entry screen; the receiving activity
                    // looks them up under these exact keys, including "PcketType".
                    Intent intent=new Intent(context,PickupEntryfromActivity.class);
                    intent.putExtra("Client",pm.getClient());
                    intent.putExtra("Origin",pm.getOrigin());
                    intent.putExtra("PcketType",pm.getPacketType());
                    intent.putExtra("PaymentType",pm.getPaymentType());
                    intent.putExtra("PickUpDate",pm.getPickUpDate());
                    intent.putExtra("PickRequestNo",pm.getPickUpRequestNo());
                    intent.putExtra("RunSheetNo",pm.getPickUpRunsheetNo());
                    intent.putExtra("RunSheetDate",pm.getRunsheetDate());
                    context.startActivity(intent);
                }
            });
        }
        /**
         * Posts the arrived event for one request number and, when the server answers with Status
         * 1, stores the flag locally so the row switches to Pick Up Entry.
         */
        private void arriveddata(final String pickupRequestNo){
            if (connectionDetector.isConnectingToInternet()) {
                if (pDialog != null) {
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                // Unlike the list fetch, credentials go in the form body (getParams), not in
                // headers.
                StringRequest strRequest = new StringRequest(Request.Method.POST, ApplicationUrls.GetArrived
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        if (response != null) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // A first element with an Error key shows that error text and
                                    // leaves the local flag unchanged.
                                    if (jsonArray.getJSONObject(0).has("Error")) {
                                        new AlertDialogManager(PickUpActivitys.this).showDialog("Status", jsonArray.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                    } else {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        // Only Status 1 counts as success; any other value just
                                        // shows the server's Msg and the Arrived button stays.
                                        if (jsonObject.getInt("Status") == 1) {
                                            new AlertDialogManager(PickUpActivitys.this).showDialog("Status", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                    // The local flag changes only inside the dialog's
                                                    // listener, so the row switches only after the user
                                                    // acknowledges the message.
                                                    new DataBaseInsert(PickUpActivitys.this).updateArrived("1",pickupRequestNo);
                                                    // Rebinding every row re-reads each flag from the
                                                    // database, which is what moves this row from
                                                    // Arrived to Pick Up Entry.
                                                    pickupAdapter.notifyDataSetChanged();
                                                }
                                            }, null);
                                        } else {
                                            new AlertDialogManager(PickUpActivitys.this).showDialog("Status", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A body that is not a JSON array, or that lacks Status or
                                    // Msg, ends here with the exception text in an alert.
                                    if (pDialog.isShowing())
                                        pDialog.dismiss();
                                    e.printStackTrace();
                                    alertDialogManager.showDialog("Status", e.toString(), false, null, null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a network error the dialog closes without any message and the row keeps
                    // its Arrived button.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        // Position and time are read when Volley builds the body, so they reflect
                        // the moment the request is sent rather than when the row was shown.
                        HashMap<String, String> postBody = new HashMap<>();
                        postBody.put("accessKey", "YOUR_API_TOKEN");
                        postBody.put("userCode", SharedPreferenceManger.getEmpID(PickUpActivitys.this));
                        postBody.put("latitude", gpsGoogle.getLat());
                        postBody.put("longitude", gpsGoogle.getLng());
                        postBody.put("time", new CustomDatePicker(PickUpActivitys.this).getCurrentTime());
                        postBody.put("pickupRequestNo",pickupRequestNo);
                        return postBody;
                    }
                };
                ApplicationClass.getInstance().addToRequestQueue(strRequest, TAG);
            } else {
                // Without a connection nothing is sent and the local flag is left unchanged.
                alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, null);
            }
        }
        /**
         * Row count follows the shared list, so it matches picklist after each
         * notifyDataSetChanged.
         */
        @Override
        public int getItemCount() {
            return pendingListModels.size();
        }

        /**
         * Caches the row's views once per inflated item so binding does not repeat the
         * findViewById lookups.
         */
        public class MyView extends RecyclerView.ViewHolder {
            TextView txtPieces, txtWeight, txtRunsheet, txtCity, txtPincode, txtAddress, txtMobile, txtRequest, txtAwbNo,txtdate;
            Button btnPickUpEntry,btnArrived;
            public MyView(@NonNull View itemView) {
                super(itemView);
                txtMobile=itemView.findViewById(R.id.txtMobile);
                txtAddress=itemView.findViewById(R.id.txtAddress);
                txtPincode=itemView.findViewById(R.id.txtPincode);
                txtCity=itemView.findViewById(R.id.txtCity);
                txtRunsheet=itemView.findViewById(R.id.txtRunsheet);
                txtWeight=itemView.findViewById(R.id.txtWeight);
                txtPieces=itemView.findViewById(R.id.txtPieces);
                txtRequest=itemView.findViewById(R.id.txtRequest);
                txtdate=itemView.findViewById(R.id.txtdate);
                txtAwbNo=itemView.findViewById(R.id.txtAwbNo);
                btnPickUpEntry=itemView.findViewById(R.id.btnPickUpEntry);
                btnArrived=itemView.findViewById(R.id.btnArrived);
            }
        }
    }
}
