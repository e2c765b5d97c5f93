/*
 * Shows the boxes of one shipment, lets the courier tick the ones being delivered, and passes the
 * ticked box numbers on to the entry form. onCreate reads the shipment keys from the launching
 * intent, renders the passed HTML in a WebView and calls getDetailInfo, which fetches the box
 * rows, fills pendingDeliveryList and attaches the inner DetailAdapater. Boxes are ticked by the
 * row checkboxes or by confirming a typed or scanned box number in the text box. totalcheck and
 * isanyCheck are shared counters that validation reads before the Entry button opens
 * EntryFormActivity. A location-provider receiver is registered in onResume and unregistered in
 * onPause.
 */
package sipl.pafex.baseactivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.PendingDeliveryModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.broadCast.LocationServicesReceiver;

public class DetailsActivity extends AppCompatActivity {
    private static final String TAG = "DetailsActivity";
    private AlertDialogManager alertDialogManager;
    WebView tvDetailInfo;
    Button btnEntry;
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;
    EditText txtBox;
    Dialog progressDialog;
    AlertDialog dialog;
    ImageButton imgbtnScan;
    RecyclerView recycleviewDetail;
    private DetailAdapater pendingAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Number of rows loaded, set only by the adapter constructor; it stays 0 when no rows arrive,
     * and then validation passes with nothing ticked.
     */
    private int totalcheck = 0;
    /**
     * Running tick count: the text box and ticking a checkbox add one, unticking subtracts one.
     * validation only checks that it is above zero.
     */
    private int isanyCheck = 0;
    /**
     * These keep their empty defaults unless the launching intent carries a non-empty extra of the
     * matching name; Consignee is filled from the response instead.
     */
    String AwbNo = "";
    String RunSheetNo = "";
    String IEMINO = "";
    String Html = "";
    String Consignee = "";
    String PaymentType = "";
    /**
     * The library's own request code, so it matches the code initiateScan uses and
     * onActivityResult can recognise the scan result.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Nothing in this class adds to this list, so the scanner always receives an empty format
     * list.
     */
    List<String> barcodeFormat=new ArrayList<>();

    List<PendingDeliveryModel> pendingDeliveryList;
    String boxNos = "";

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        alertDialogManager = new AlertDialogManager(this);

        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");

        pendingDeliveryList = new ArrayList<>();
        progressDialog = ProgressDialogManager.getInstance().progressDialog(this);
        dialog = new AlertDialog.Builder(this).create();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Details");
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Views must be looked up before the listeners and the WebView call below use them.
        getIDS();
        if (getIntent() != null) {
            // Each extra is checked for null and emptiness before copying, so an absent key keeps
            // the "" default rather than storing null.
            if (getIntent().getStringExtra("AwbNo") != null && !getIntent().getStringExtra("AwbNo").isEmpty()) {
                AwbNo = getIntent().getStringExtra("AwbNo");
            }
            if (getIntent().getStringExtra("RunSheetNo") != null && !getIntent().getStringExtra("RunSheetNo").isEmpty()) {
                RunSheetNo = getIntent().getStringExtra("RunSheetNo");
            }
            if (getIntent().getStringExtra("IEMINo") != null && !getIntent().getStringExtra("IEMINo").isEmpty()) {
                IEMINO = getIntent().getStringExtra("IEMINo");
            }
            if (getIntent().getStringExtra("Html") != null && !getIntent().getStringExtra("Html").isEmpty()) {
                Html = getIntent().getStringExtra("Html");
            }
            if (getIntent().getStringExtra("PaymentType") != null && !getIntent().getStringExtra("PaymentType").isEmpty()) {
                PaymentType = getIntent().getStringExtra("PaymentType");
            }
        }

        // The request runs asynchronously: the HTML below shows at once, while the box list
        // appears only when the response arrives.
        getDetailInfo();
        tvDetailInfo.loadDataWithBaseURL(null, Html, "text/html", "utf-8", null);
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box list is built only when validation passes, which shows its own toast on
                // failure.
                if (validation()) {
                    // This local shadows the field of the same name. Each ticked box adds a
                    // comma-terminated entry, e.g. ticking B1 and B3 gives "B1,B3,", and the
                    // result is sent under the key "AwbNo".
                    String boxNos = "";
                    for (PendingDeliveryModel pendingDeliveryModel : pendingDeliveryList) {
                        if (pendingDeliveryModel.Check == true) {
                            boxNos += pendingDeliveryModel.BoxNo + ",";
                        }
                    }
                    Intent intent = new Intent(DetailsActivity.this, EntryFormActivity.class);
                    intent.putExtra("AwbNo", boxNos);
                    intent.putExtra("Consignee", Consignee);
                    intent.putExtra("RunSheetNo", RunSheetNo);
                    intent.putExtra("PaymentType", PaymentType);
                    startActivity(intent);
                    // Finishing removes this screen, so the next screen receives the selection
                    // only through the extras above.
                    finish();
                }
            }
        });
        imgbtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBarcodeScanner();
            }
        });

        txtBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME "next" action is handled and consumed (true); other actions return
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!txtBox.getText().toString().trim().isEmpty()) {
                        for (PendingDeliveryModel pendingDeliveryModel : pendingDeliveryList) {
                            // Matching ignores case and scans every row. The counter rises only if
                            // the row was not already ticked, so entering the same box twice
                            // counts once. The text is cleared only on a match, so an unknown
                            // number stays in the box.
                            if (pendingDeliveryModel.BoxNo.equalsIgnoreCase(txtBox.getText().toString().trim())) {
                                if (!pendingDeliveryModel.Check) {
                                    isanyCheck += 1;
                                }
                                pendingDeliveryModel.Check = true;
                                txtBox.getText().clear();
                            }
                        }
                        // The adapter is null until a response with at least one row has arrived.
                        if (pendingAdapter != null) {
                            pendingAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(DetailsActivity.this, "Please Enter BoxNo.",
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        txtBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
    }

    /**
     * Passes when no rows are loaded or at least one tick is counted; e.g. 3 rows and 0 ticks
     * shows a toast and returns false.
     */
    private boolean validation() {
        boolean flag = true;
        if (totalcheck > 0) {
            if (isanyCheck <= 0) {
                Toast.makeText(this, "Please Check Atleast One BoxNo.",
                        Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Opens CustomScannerActivity with orientation unlocked; the decoded text comes back through
     * onActivityResult under BAR_SCANNER_CODE.
     */
    private void startBarcodeScanner() {
        new IntentIntegrator(this)
                .setOrientationLocked(false)
                .setBarcodeImageEnabled(false)
                .setDesiredBarcodeFormats(barcodeFormat)
                .setCaptureActivity(CustomScannerActivity.class)
                .initiateScan();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // only active while the screen is in front.
        if (locationServicesReceiver != null) {
            registerReceiver(locationServicesReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled here; other request codes are ignored.
        if (requestCode == BAR_SCANNER_CODE) {
            if (data != null) {
                // Any exception in this block is caught and discarded, so a failed scan ends
                // silently.
                try {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    // Portrait is forced after scanning even though the scanner itself ran with
                    // orientation unlocked.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    String text = result.getContents();
                    // The scanned text is only placed in the box; the box is ticked when the user
                    // then confirms with the "next" action.
                    txtBox.setText(text);
                    txtBox.setFocusable(true);
                    txtBox.requestFocusFromTouch();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationServicesReceiver != null) {
            unregisterReceiver(locationServicesReceiver);
        }
    }

    /**
     * Shows the progress dialog and queues a GET request under TAG; the success and error
     * listeners each dismiss the dialog before handling the result.
     */
    private void getDetailInfo() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PACKET_INFO_ON_IMEI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or empty body loads no rows and shows no message.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // The server reports failure as an "Error" key in the first element; its
                        // text is shown and no rows are added. An empty array makes
                        // getJSONObject(0) throw, which the catch below shows.
                        if (jsonArray.getJSONObject(0).has("Error")) {
                            alertDialogManager.showDialog("Status", jsonArray.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        } else {
                            // Each element becomes an unticked row. Consignee is overwritten by
                            // every row, so the last row's value is the one forwarded to the entry
                            // form.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws when a key is missing, which stops the loop;
                                // rows added before that stay in the list.
                                pendingDeliveryModel.AwbNo = jsonObject.getString("AwbNo");
                                pendingDeliveryModel.RunSheetNo = jsonObject.getString("RunSheetNo");
                                pendingDeliveryModel.BoxNo = jsonObject.getString("BoxNo");
                                pendingDeliveryModel.BoxWeight = jsonObject.getString("BoxWeight");
                                pendingDeliveryModel.CODCash = jsonObject.getString("CODCash");
                                pendingDeliveryModel.FODCAsh = jsonObject.getString("FODCash");
                                pendingDeliveryModel.ToPayCash = jsonObject.getString("ToPayCash");
                                pendingDeliveryModel.Consignee = jsonObject.getString("Consignee");
                                Consignee = jsonObject.getString("Consignee");
                                pendingDeliveryModel.Check = false;
                                pendingDeliveryList.add(pendingDeliveryModel);
                            }
                        }
                    } catch (JSONException e) {
                        // The exception text is shown, and any rows added before the failure still
                        // get an adapter below.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
                    }
                    // The adapter is created only for a non-empty list; creating it also sets
                    // totalcheck.
                    if (pendingDeliveryList.size() > 0) {
                        recycleviewDetail.setLayoutManager(linearLayoutManager);
                        pendingAdapter = new DetailAdapater(DetailsActivity.this, pendingDeliveryList);
                        recycleviewDetail.setAdapter(pendingAdapter);
                        pendingAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network and server errors are shown as the VolleyError text, and no rows are
                // loaded.
                alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("IEMINo", IEMINO);
                headers.put("CallType", "1");
                headers.put("AwbNo", AwbNo);
                headers.put("RunSheetNo", RunSheetNo);
                return headers;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    private void getIDS() {
        tvDetailInfo = findViewById(R.id.tvDetailInfo);
        btnEntry = findViewById(R.id.btnEntry);
        recycleviewDetail = findViewById(R.id.recycleviewDetail);
        txtBox = findViewById(R.id.txtBox);
        imgbtnScan = findViewById(R.id.imgbtnScan);
    }

    /**
     * Back always opens DeliveryActivity and finishes this screen, rather than returning to
     * whatever screen launched it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DeliveryActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same route as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Receives the activity's own pendingDeliveryList, so Check flags changed here are the ones
     * the text box and the Entry button read.
     */
    class DetailAdapater extends RecyclerView.Adapter<DetailAdapater.ViewHolder> {
        Context context;
        List<PendingDeliveryModel> pendingDeliveryModelLists;

        DetailAdapater(Context context, List<PendingDeliveryModel> pendingDeliveryModelLists) {
            this.context = context;
            this.pendingDeliveryModelLists = pendingDeliveryModelLists;
            // totalcheck is set from the list size when the adapter is constructed.
            totalcheck = pendingDeliveryModelLists.size();
        }

        @NonNull
        @Override
        public DetailAdapater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CardView cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.detailcard, parent, false);
            return new DetailAdapater.ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(@NonNull DetailAdapater.ViewHolder holder, int position) {
            PendingDeliveryModel pendingDeliveryModel = pendingDeliveryModelLists.get(position);
            holder.tvBoxNo.setText(pendingDeliveryModel.BoxNo);
            holder.tvBoxWeight.setText(pendingDeliveryModel.BoxWeight);
            // The tag holds the model currently bound, so the listener updates the row this
            // recycled view shows now, not the one it first showed.
            holder.checkVal.setTag(pendingDeliveryModel);
            // The old listener is removed before setChecked; otherwise restoring a recycled view's
            // state would fire it and shift isanyCheck.
            holder.checkVal.setOnCheckedChangeListener(null);
            if (pendingDeliveryModel.Check == true) {
                holder.checkVal.setChecked(true);
            } else {
                holder.checkVal.setChecked(false);
            }
            // Every row whose box number matches ignoring case is updated, while the counter moves
            // by exactly one per tap.
            holder.checkVal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PendingDeliveryModel tag = (PendingDeliveryModel) compoundButton.getTag();
                    if (isChecked) {
                        for (PendingDeliveryModel pendingDeliveryModel : pendingDeliveryList) {
                            if (pendingDeliveryModel.BoxNo.equalsIgnoreCase(tag.BoxNo)) {
                                pendingDeliveryModel.Check = true;
                            }
                        }
                        isanyCheck += 1;
                    } else {
                        for (PendingDeliveryModel pendingDeliveryModel : pendingDeliveryList) {
                            if (pendingDeliveryModel.BoxNo.equalsIgnoreCase(tag.BoxNo)) {
                                pendingDeliveryModel.Check = false;
                            }
                        }
                        isanyCheck -= 1;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return pendingDeliveryModelLists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBoxNo, tvBoxWeight;
            CheckBox checkVal;

            /**
             * Looks up the three row views once per holder so binding does not repeat
             * findViewById.
             */
            public ViewHolder(CardView itemView) {
                super(itemView);
                tvBoxNo = itemView.findViewById(R.id.tvBoxNo);
                tvBoxWeight = itemView.findViewById(R.id.tvBoxWeight);
                checkVal = itemView.findViewById(R.id.chkBoxNo);
            }


        }


    }

}
