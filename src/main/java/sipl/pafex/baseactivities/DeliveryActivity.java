/*
 * Shows a courier's deliveries in three swipeable tabs (pending, delivered and undelivered), each
 * loaded from the same GET endpoint and rendered as HTML cards. The activity owns a progress
 * dialog and an alert helper that every fragment reaches by casting getActivity() to
 * DeliveryActivity, so these fragments work only when hosted here. Each fragment clears its rows,
 * cancels its earlier request, shows the dialog and queues a Volley request that differs from the
 * other tabs only in its CallType header (1, 2 or 3). The response callback parses a JSON array
 * into PendingDeliveryModel rows and switches between the list and a no-records panel. Only the
 * pending tab's cards carry call and detail buttons, and calling goes through
 * PermissionsDispatcher, which needs permission results forwarded to it.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import sipl.pafex.Models.PendingDeliveryModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.broadCast.LocationServicesReceiver;

/**
 * Hosts the tab pager and holds the dialogs that the nested fragments share. Back and Up both
 * start DashboardActivity and finish this screen, instead of returning to whatever screen was
 * below it.
 */
public class DeliveryActivity extends AppCompatActivity {

    /**
     * Supplies the three tab fragments and is created in onCreate with the support fragment
     * manager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * One dialog instance serves all tabs. Neighbouring tabs that load at the same time share it,
     * and the first callback to finish dismisses it for all of them.
     */
    Dialog progressDialog;
    /**
     * Active only between onResume and onPause, listening for location-provider changes; how it
     * reacts is defined in LocationServicesReceiver.
     */
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;
    /**
     * Private, yet the static nested fragments can reach it because nested classes share the outer
     * class's private access. Every status dialog the fragments show goes through it.
     */
    private  AlertDialogManager alertDialogManager;
    /**
     * Sets up the toolbar, the shared helpers and the pager. The progress dialog and alert manager
     * are created ahead of the pager because each fragment reads them through the host as soon as
     * its first load runs.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);

        // A single instance is created so that onResume and onPause register and unregister the
        // same receiver, which unregisterReceiver requires.
        locationServicesReceiver=new LocationServicesReceiver();
        intentFilter=new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        alertDialogManager=new AlertDialogManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Taken from the ProgressDialogManager singleton but built with this activity as its
        // context.
        progressDialog= ProgressDialogManager.getInstance().progressDialog(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Delivery List");
            // The subtitle shows the stored employee code. The same value is sent as the IEMINo
            // header whenever no device id is available.
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
        }

        // FragmentPagerAdapter keeps each fragment instance once it is created, so getItem runs
        // only the first time a position is needed. A fragment's view can still be torn down and
        // rebuilt, which reruns its onCreateView and therefore its load.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);


        // These two listeners keep tabs and pages in step in both directions: swiping selects the
        // tab, and tapping a tab moves the pager. Removing either one breaks that direction.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * Only Up (android.R.id.home) is handled: it reopens DashboardActivity and finishes this
     * activity. Returning true for every item marks all menu selections as consumed, including any
     * this switch ignores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(DeliveryActivity.this, DashboardActivity.class));
                finish();
                break;
        }
        return true;
    }

    /**
     * Pairs with onPause: each resume registers and each pause unregisters, so provider-change
     * broadcasts arrive only while this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (locationServicesReceiver!=null){
            registerReceiver(locationServicesReceiver,new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }

    }

    /**
     * Unregisters the instance registered in onResume. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so these two methods must
     * stay in step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationServicesReceiver!=null){
            unregisterReceiver(locationServicesReceiver);
        }

    }

    /**
     * Back behaves like Up: it explicitly starts DashboardActivity and finishes, rather than
     * popping to the previous screen.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(DeliveryActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * Maps pager positions to the three fragment classes: 0 is pending, 1 is delivered and 2 is
     * undelivered.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each newInstance call receives its position as the section-number argument.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    return PlaceholderFragment.newInstance(0);

                case 1:

                    return PlaceholderFragmentDelivered.newInstance(1);
                case 2:

                    return PlaceholderFragmentUnDelivered.newInstance(2);
            }
            // Reached only for a position other than 0, 1 or 2, which a count of 3 keeps the pager
            // from requesting. Such a position falls back to a pending-list fragment.
            return PlaceholderFragment.newInstance(position);
        }

        /**
         * Fixes the tab count at 3. Adding a tab means raising this number and adding a matching
         * case to getItem.
         */
        @Override
        public int getCount() {

            return 3;
        }
    }

    @RuntimePermissions
    public static class PlaceholderFragment extends Fragment  {
        /**
         * Bundle key that holds the tab position passed to newInstance.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Tag attached to this fragment's Volley requests when they are queued.
         */
        private static final String TAG=PlaceholderFragment.class.getSimpleName();
        LinearLayout llRefresh,llNoRecords,llSearch;
        TextView txtDate,txtTotalRecords;

        AlertDialogManager alert;
        SwipeRefreshLayout srlDelivery;
        public PlaceholderFragment() {
        }

        /**
         * Arguments go through setArguments rather than a constructor, so the framework can
         * recreate the fragment with its no-arg constructor and still restore the bundle.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Rows of the current load, cleared at the start of each fetch and filled by the response
         * callback. The adapter holds this same list instance, not a copy.
         */
        List<PendingDeliveryModel> pendingDeliveryModelList;

        RecyclerView recyclerViewPending;
        private LinearLayoutManager linearLayoutManager;
        /**
         * The single in-flight request, kept so that a new load or onDestroy can cancel it. A
         * cancelled Volley request delivers neither of its callbacks.
         */
        private StringRequest stringRequest;

        /**
         * Inflates the view, wires tap-to-refresh and swipe-to-refresh, and starts the first load
         * immediately. Every path that skips the network still sets the count text and shows the
         * no-records panel.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pending_delivery, container, false);
             getControls(rootView);
            alert = new AlertDialogManager(getActivity());

            Date c = new Date();
            pendingDeliveryModelList = new ArrayList<>();
            // Today's device date, formatted as a two-digit day, an abbreviated month and a
            // four-digit year. Locale.ENGLISH keeps the month name in English whatever the device
            // language is.
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String date = df.format(c);
            txtDate.setText(date);

            // Created once per view, and attached to the RecyclerView only when a load produces
            // rows.
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Tap and swipe share one rule. With a connection, they turn on the spinner and
            // reload. Without one, they show a toast and the no-records panel, with the count of
            // rows still held from the last load; for example, a last load of four rows reads
            // "Total Records 4".
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {

                        // Set here because a tap, unlike a swipe, does not start the spinner by
                        // itself. The response and error callbacks turn it off again.
                        srlDelivery.setRefreshing(true);

                        getPacketInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPending.setVisibility(View.GONE);
                    }

                }
            });

            // SwipeRefreshLayout already shows its spinner during a swipe. Setting it again
            // changes nothing and keeps this branch identical to the tap handler.
            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPending.setVisibility(View.GONE);
                    }

                }
            });

            // Initial load when the view is created. Since the pager can rebuild a page's view,
            // returning to a tab whose view was dropped reloads it through this path.
            ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketInfoOnIEMI();

            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewPending.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * Binds the view fields from the inflated layout, and must run before any listener or load
         * touches them.
         */
        private void getControls(View view) {
            txtDate=view.findViewById(R.id.txtDate);
            txtTotalRecords=view.findViewById(R.id.txtTotalRecords);
            llRefresh=view.findViewById(R.id.llRefresh);
            llNoRecords=view.findViewById(R.id.llNoRecords);
            llSearch=view.findViewById(R.id.llSearch);
            recyclerViewPending=view.findViewById(R.id.recyclerViewPending);
            srlDelivery=view.findViewById(R.id.srlDelivery);
        }

        /**
         * Fetches the pending list. It clears the rows, shows the shared dialog, replaces any
         * earlier request and queues a GET whose headers identify the device and carry CallType 1.
         * Volley delivers the result on the main thread, so the listeners update views directly.
         */
        private void getPacketInfoOnIEMI() {

            // Clearing first means an error row or a network failure ends with zero rows rather
            // than with the previous load's rows.
            pendingDeliveryModelList.clear();

            // The cast assumes the host is DeliveryActivity. The dialog shown here is dismissed in
            // whichever callback fires.
            if (((DeliveryActivity) getActivity()).progressDialog!=null)
            {
                ((DeliveryActivity) getActivity()).progressDialog.show();
            }
            String url = ApplicationUrls.GET_PACKET_INFO_ON_IMEI;
            // Cancelling the earlier request stops its callbacks, so a slow earlier response
            // cannot refill the rows after this load has started.
            if (stringRequest != null) {
                stringRequest.cancel();
            }
            stringRequest = new StringRequest(StringRequest.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Dismisses only if the dialog is still showing, since another tab's
                            // callback may already have closed the shared dialog.
                            if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                            {
                                ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                            }

                            // Stops the spinner whatever the response turns out to contain.
                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }
                            // A null response leaves the views as they were, while an empty string
                            // is shown as zero records.
                            if (response!=null){
                                if (!response.isEmpty()){

                                    try {
                                        JSONArray jsonArrayAllPacket = new JSONArray(response);

                                        // The server reports failure as an array whose first
                                        // object carries an Error key. Its message is shown and
                                        // the method returns before the loop, leaving the list
                                        // empty. An empty array has length 0, so it skips this
                                        // test and the loop and ends in the no-records branch.
                                        if (jsonArrayAllPacket.length() > 0 && jsonArrayAllPacket.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewPending.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                            ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",jsonArrayAllPacket.getJSONObject(0).getString("Error"),false,new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            },null);
                                            return;
                                        }
                                        // Each object becomes one model. getString throws
                                        // JSONException when a key is missing, so one incomplete
                                        // object stops the loop with the earlier rows already
                                        // added.
                                        for (int i = 0; i < jsonArrayAllPacket.length(); i++) {
                                            PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();
                                            JSONObject jsonObject=jsonArrayAllPacket.getJSONObject(i);

                                            // Keys are read exactly as the server spells them.
                                            // HTMLField fills HtmlField and FODCash fills FODCAsh,
                                            // so renaming either side breaks the mapping.
                                            pendingDeliveryModel.AwbNo=jsonObject.getString("AwbNo");
                                            pendingDeliveryModel.RunSheetNo=jsonObject.getString("RunSheetNo");
                                            pendingDeliveryModel.Phone=jsonObject.getString("Phone");
                                            pendingDeliveryModel.HtmlField=jsonObject.getString("HTMLField");
                                            pendingDeliveryModel.CODCash=jsonObject.getString("CODCash");
                                            pendingDeliveryModel.FODCAsh=jsonObject.getString("FODCash");
                                            pendingDeliveryModel.ToPayCash=jsonObject.getString("ToPayCash");
                                            pendingDeliveryModel.PaymentType=jsonObject.getString("PaymentType");

                                            pendingDeliveryModelList.add(pendingDeliveryModel);
                                        }

                                    } catch (JSONException e) {
                                        // After a parse failure, the dialog is closed and the
                                        // exception text is shown. Execution then falls through to
                                        // the display step, which still lists the rows parsed
                                        // before the failure; for example, two rows appear if the
                                        // third object was incomplete.
                                        e.printStackTrace();

                                        if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                                        {
                                            ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                                        }
                                        ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",e.toString(),false,new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        },null);
                                    }

                                    // A fresh adapter is built around the same list on each load
                                    // that yields rows, and the list replaces the no-records
                                    // panel. With no rows, the count reads "Total Records 0" and
                                    // the panel is shown instead.
                                    if (pendingDeliveryModelList.size() > 0) {
                                        recyclerViewPending.setLayoutManager(linearLayoutManager);
                                        PendingAdapter objAPP= new PendingAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewPending.setAdapter(objAPP);
                                        objAPP.notifyDataSetChanged();
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        recyclerViewPending.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewPending.setVisibility(View.GONE);
                                    }

                                }else {
                                    // Reached for an empty response body. Because the list was
                                    // just cleared, this always reports zero records.
                                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewPending.setVisibility(View.GONE);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                // Network and HTTP failures arrive here. It stops the spinner, shows the
                // no-records panel with a count of zero (the list was cleared before sending),
                // closes the dialog and shows the error's text.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.getMessage();
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewPending.setVisibility(View.GONE);


                    if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                    {
                        ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                    }

                    ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",volleyError.toString(),false,new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    },null);
                }
            }) {
                // Request parameters travel as HTTP headers rather than a query string. AwbNo and
                // RunSheetNo are sent empty for list loads.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Sends the telephony device id when it is available, otherwise the stored
                    // employee code, so a device without READ_PHONE_STATE still identifies its
                    // user. getDeviceId runs twice here: once for the test and once for the value.
                    headers.put("IEMINo", getDeviceId() == null ? SharedPreferenceManger.getEmpID(getActivity()) : getDeviceId());
                    // CallType is the only header that tells the tabs apart. This tab sends 1, and
                    // the delivered and undelivered tabs send 2 and 3 to the same URL.
                    headers.put("CallType", "1");
                    headers.put("AwbNo", "");
                    headers.put("RunSheetNo", "");
                    return headers;
                }
            };
            // Queued on the application-wide queue under this fragment's TAG.
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Cancels the outstanding request, so its callbacks never touch the views of a fragment
         * that is being destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (stringRequest != null) {
                stringRequest.cancel();
            }
        }

        //get device imei; null without READ_PHONE_STATE or when the device withholds it
        public String getDeviceId() {
            String deviceId;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                    // TelephonyManager.getDeviceId requires READ_PHONE_STATE, so the permission is
                    // checked first. Returning null sends callers to their fallback.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }

                // Newer platform versions can throw SecurityException here even when the
                // permission is granted. The exception is logged and null is returned.
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Log.e("Error ", e.getMessage());
                deviceId = null;
            }

            return deviceId;
        }

        /**
         * Runs only after PermissionsDispatcher has both CALL_PHONE and READ_PHONE_STATE granted.
         * Callers reach it through callPhoneWithPermissionCheck, not directly.
         */
        @NeedsPermission({Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE})
        public void callPhone(Context context,final PendingDeliveryModel pendingListModel) {

            // A null or blank number shows a toast and places no call. For example, "   " trims to
            // empty and is rejected at the second test.
            if (pendingListModel.Phone==null) {
                Toast.makeText(getActivity(), "Not a valid phone number.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pendingListModel.Phone.trim().isEmpty()){
                Toast.makeText(getActivity(), "Not a valid phone number.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(context, "calling... "+pendingListModel.Phone, Toast.LENGTH_SHORT).show();
            // Phone is known to be non-null by this point, so the number is dialled exactly as
            // stored, without trimming.
            String numberToDial =pendingListModel.Phone==null ? "" : pendingListModel.Phone;
            Intent intent = new Intent(Intent.ACTION_CALL);
            // NEW_TASK lets the call be started from the adapter's context, which need not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + numberToDial));

            // ACTION_CALL needs CALL_PHONE, so the permission is checked again just before
            // starting the call. If it is missing, the method returns silently.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            context.startActivity(intent);

        }

        /**
         * Shown after an earlier denial. The positive button proceeds to the system prompt, and
         * the negative button cancels the request and closes the whole activity.
         */
        @OnShowRationale({Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnShowRationale(final PermissionRequest request) {

            alert.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {

                @Override
                public void onClick() {
                    request.proceed();
                }
            }, new ICustomClickListener() {
                @Override
                public void onClick() {
                    request.cancel();
                    getActivity().finish();
                }
            });
        }

        /**
         * A denial ends the whole screen, not just the call attempt.
         */
        @OnPermissionDenied({Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnPermissionDenied() {
            Toast.makeText(getActivity(), "Phone permission denied.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        /**
         * After a permanent denial, the only way forward is the app's settings page. The positive
         * button opens that page and finishes the activity, and no negative action is offered.
         */
        @OnNeverAskAgain({Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnNeverAskAgain() {

            alert.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
                @Override
                public void onClick() {
                    Intent i = new Intent();
                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                    getActivity().finish();
                }
            }, null);
        }

        /**
         * Forwards results to the generated dispatcher; without this call, neither callPhone nor
         * the denial handlers would run after the system prompt. The suppression silences
         * PermissionsDispatcher's lint check for this delegation.
         */
        @SuppressLint("NeedOnRequestPermissionsResult")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PlaceholderFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }

        /**
         * Binds pending rows to cards that show the server's HTML, each with a detail button and a
         * call button.
         */
        public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
            Context context;
            List<PendingDeliveryModel> html;

            /**
             * Stores the fragment's list by reference, so any later clear or addition to that list
             * is seen here as well.
             */
            private PendingAdapter(Context context,List<PendingDeliveryModel> pendingDeliveryModelList) {
                this.context=context;
                this.html=pendingDeliveryModelList;
            }


            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // The cast requires the pendingdelivery layout's root to be a CardView; any other
                // root type throws ClassCastException.
                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pendingdelivery, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {

                final PendingDeliveryModel pendingListModel = html.get(position);
                // The HTML goes straight into the WebView with no base URL, so relative links or
                // image paths inside it have nothing to resolve against.
                holder.tvInfo.loadDataWithBaseURL(null, pendingListModel.HtmlField,
                        "text/html", "utf-8", null);

                // Opens DetailsActivity with the row's AWB and run-sheet numbers, its HTML and its
                // payment type. The IEMINo extra here is the raw device id, which is null when
                // unavailable; unlike the request headers, it has no employee-code fallback.
                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        intent.putExtra("AwbNo", pendingListModel.AwbNo);
                        intent.putExtra("RunSheetNo", pendingListModel.RunSheetNo);
                        intent.putExtra("IEMINo", getDeviceId());
                        intent.putExtra("Html", pendingListModel.HtmlField);
                        intent.putExtra("PaymentType", pendingListModel.PaymentType);
                        startActivity(intent);

                        // Finishing removes this list screen from the back stack, so it is rebuilt
                        // and reloaded if it is opened again.
                        getActivity().finish();
                    }
                });

                holder.btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Goes through the generated dispatcher, so the permission request, the
                        // rationale and the denial handling all happen before callPhone runs.
                        PlaceholderFragmentPermissionsDispatcher.callPhoneWithPermissionCheck(PlaceholderFragment.this,context, pendingListModel);
                    }
                });

            }

            @Override
            public int getItemCount() {
                return html.size();
            }

            /**
             * There is only one card type, so this returns the default view type.
             */
            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            /**
             * Caches the card's WebView and buttons so that binding does not repeat the view
             * lookups.
             */
            class ViewHolder extends RecyclerView.ViewHolder {
                WebView tvInfo;
                Button btnCall,btnDetail;
                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = itemView.findViewById(R.id.tvInfo);
                    btnCall = itemView.findViewById(R.id.btnCall);
                    btnDetail = itemView.findViewById(R.id.btnDetail);
                }
            }
        }
    }

    /**
     * The delivered tab follows the same load cycle as the pending tab, but it sends CallType 2,
     * reads only each row's HTML and shows cards without buttons. It has no runtime-permission
     * handling.
     */
    public static class PlaceholderFragmentDelivered extends Fragment  {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String TAG=PlaceholderFragmentDelivered.class.getSimpleName();
        LinearLayout llRefresh,llNoRecords,llSearch;
        TextView txtDate,txtTotalRecords;
        AlertDialogManager alert;
        SwipeRefreshLayout srlDelivery;
        public PlaceholderFragmentDelivered() {
            this.alert = new AlertDialogManager(getActivity());
        }

        /**
         * Same argument pattern as the pending tab, and the pager calls it with position 1.
         */
        public static PlaceholderFragmentDelivered newInstance(int sectionNumber) {
            PlaceholderFragmentDelivered fragment = new PlaceholderFragmentDelivered();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        List<PendingDeliveryModel> pendingDeliveryModelList;

        RecyclerView recyclerViewDelivered;
        private LinearLayoutManager linearLayoutManager;
        private StringRequest stringRequest;

        /**
         * Inflates the delivered layout and starts the first load. Offline, it shows a toast and
         * the empty state instead.
         */
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_delivered_delivery, container, false);
            getControls(rootView);

            Date c = new Date();
            pendingDeliveryModelList = new ArrayList<>();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String date = df.format(c);
            txtDate.setText(date);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Tap refresh reruns the delivered load when a connection exists. Otherwise it reports
            // the count of rows still held from the last load.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketDeliveredInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewDelivered.setVisibility(View.GONE);
                    }

                }
            });

            // Swipe refresh follows the same connected-or-offline rule as the tap handler above.
            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketDeliveredInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewDelivered.setVisibility(View.GONE);
                    }

                }
            });

            // Initial load for this tab, which also reruns whenever the pager rebuilds this page's
            // view.
            ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketDeliveredInfoOnIEMI();

            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewDelivered.setVisibility(View.GONE);
            }

            return rootView;
        }

        /**
         * Binds the delivered layout's views, including its own RecyclerView id.
         */
        private void getControls(View view) {
            txtDate=view.findViewById(R.id.txtDate);
            txtTotalRecords=view.findViewById(R.id.txtTotalRecords);
            llRefresh=view.findViewById(R.id.llRefresh);
            llNoRecords=view.findViewById(R.id.llNoRecords);
            llSearch=view.findViewById(R.id.llSearch);
            recyclerViewDelivered=view.findViewById(R.id.recyclerViewDelivered);
            srlDelivery=view.findViewById(R.id.srlDelivery);
        }

        /**
         * Fetches delivered rows using the same URL, clearing and cancellation steps as the
         * pending tab; only the CallType header differs.
         */
        private void getPacketDeliveredInfoOnIEMI() {

            pendingDeliveryModelList.clear();

            if (((DeliveryActivity) getActivity()).progressDialog!=null)
            {
                ((DeliveryActivity) getActivity()).progressDialog.show();
            }
            String url = ApplicationUrls.GET_PACKET_INFO_ON_IMEI;
            if (stringRequest != null) {
                stringRequest.cancel();
            }
            stringRequest = new StringRequest(StringRequest.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                            {
                                ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                            }

                            // Stops the spinner before the response is inspected, whatever it
                            // contains.
                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }
                            if (response!=null){
                                if (!response.isEmpty()){

                                    try {
                                        JSONArray jsonArrayAllPacket = new JSONArray(response);
                                        // Handles an error row the same way as the pending tab:
                                        // the first object's Error text is shown, the loop is
                                        // skipped and the count reads zero.
                                        if (jsonArrayAllPacket.length() > 0 && jsonArrayAllPacket.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewDelivered.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                            ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",jsonArrayAllPacket.getJSONObject(0).getString("Error"),false,new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            },null);
                                            return;
                                        }
                                        for (int i = 0; i < jsonArrayAllPacket.length(); i++) {
                                            PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();
                                            JSONObject jsonObject=jsonArrayAllPacket.getJSONObject(i);

                                            // Only HTMLField is read, and the other model fields
                                            // keep their defaults, which is enough because these
                                            // cards render nothing else.
                                            pendingDeliveryModel.HtmlField=jsonObject.getString("HTMLField");

                                            pendingDeliveryModelList.add(pendingDeliveryModel);
                                        }

                                    } catch (JSONException e) {
                                        // A parse failure shows its exception text, and any rows
                                        // added before it are still displayed below.
                                        e.printStackTrace();

                                        if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                                        {
                                            ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                                        }
                                        ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",e.toString(),false,new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        },null);
                                    }

                                    // Builds a new DeliveredAdapter around the list on each load
                                    // that yields rows. With no rows, the no-records panel is
                                    // shown.
                                    if (pendingDeliveryModelList.size() > 0) {
                                        recyclerViewDelivered.setLayoutManager(linearLayoutManager);
                                        DeliveredAdapter objAPP= new DeliveredAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewDelivered.setAdapter(objAPP);
                                        objAPP.notifyDataSetChanged();
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        recyclerViewDelivered.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewDelivered.setVisibility(View.GONE);
                                    }

                                }else {
                                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewDelivered.setVisibility(View.GONE);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                // On failure, the tab shows zero records (the list was cleared before sending),
                // closes the dialog and shows the error text.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.getMessage();
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewDelivered.setVisibility(View.GONE);

                    if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                    {
                        ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                    }

                    ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",volleyError.toString(),false,new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    },null);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("IEMINo", getDeviceId() == null ? SharedPreferenceManger.getEmpID(getActivity()) : getDeviceId());
                    // CallType 2 marks this as the delivered request.
                    headers.put("CallType", "2");
                    headers.put("AwbNo", "");
                    headers.put("RunSheetNo", "");
                    return headers;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Cancelling here keeps a late response from reaching the views of this destroyed
         * fragment.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (stringRequest != null) {
                stringRequest.cancel();
            }
        }

        //get device imei; null without READ_PHONE_STATE or when the device withholds it
        public String getDeviceId() {
            String deviceId;
            // Like the pending tab's version, but it catches any Exception rather than only
            // SecurityException, so more kinds of failure end in a null return.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }

                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
                deviceId = null;
            }

            return deviceId;
        }

        /**
         * Read-only cards that bind each delivered row's HTML into the WebView of the
         * delivereddelivery layout.
         */
        public class DeliveredAdapter extends RecyclerView.Adapter<DeliveredAdapter.ViewHolder> {
            Context context;
            List<PendingDeliveryModel> html;

            /**
             * Keeps the fragment's list by reference rather than copying it.
             */
            public DeliveredAdapter(Context context,List<PendingDeliveryModel> pendingDeliveryModelList) {
                this.context=context;
                this.html=pendingDeliveryModelList;
            }


            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.delivereddelivery, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {

                // Each card renders its row's HTML with no base URL.
                final PendingDeliveryModel pendingListModel = html.get(position);
                holder.tvInfo.loadDataWithBaseURL(null, pendingListModel.HtmlField,
                        "text/html", "utf-8", null);
            }

            @Override
            public int getItemCount() {
                return html.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                WebView tvInfo;
                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = itemView.findViewById(R.id.tvInfo);
                }
            }
        }
    }

    /**
     * The undelivered tab follows the same load cycle with CallType 3, and shows HTML-only cards
     * from the deliveryundeliverd layout. It has no alert field of its own, so its dialogs go
     * through the host activity.
     */
    public static class PlaceholderFragmentUnDelivered extends Fragment  {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String TAG=PlaceholderFragmentUnDelivered.class.getSimpleName();
        LinearLayout llRefresh,llNoRecords,llSearch;
        TextView txtDate,txtTotalRecords;

        SwipeRefreshLayout srlDelivery;
        public PlaceholderFragmentUnDelivered() {
        }

        /**
         * Same argument pattern as the other tabs, and the pager calls it with position 2.
         */
        public static PlaceholderFragmentUnDelivered newInstance(int sectionNumber) {
            PlaceholderFragmentUnDelivered fragment = new PlaceholderFragmentUnDelivered();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        List<PendingDeliveryModel> pendingDeliveryModelList;

        RecyclerView recyclerViewUnDelivered;
        private LinearLayoutManager linearLayoutManager;
        private StringRequest stringRequest;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Inflates the undelivered layout, wires both refresh gestures and starts the first
            // load.
            View rootView = inflater.inflate(R.layout.fragment_undelivered_delivery, container, false);
            getControls(rootView);

            Date c = new Date();
            pendingDeliveryModelList = new ArrayList<>();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String date = df.format(c);
            txtDate.setText(date);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Tap refresh reloads when connected; otherwise it shows the count of the rows still
            // held and the no-records panel.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketUnDeliveredInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewUnDelivered.setVisibility(View.GONE);
                    }

                }
            });

            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketUnDeliveredInfoOnIEMI();

                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewUnDelivered.setVisibility(View.GONE);
                    }

                }
            });

            // Initial load, using the same connectivity rule as the other two tabs.
            ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketUnDeliveredInfoOnIEMI();

            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewUnDelivered.setVisibility(View.GONE);
            }

            return rootView;
        }

        /**
         * Binds this layout's views, including the recyclerViewUnDelivered list.
         */
        private void getControls(View view) {
            txtDate=view.findViewById(R.id.txtDate);
            txtTotalRecords=view.findViewById(R.id.txtTotalRecords);
            llRefresh=view.findViewById(R.id.llRefresh);
            llNoRecords=view.findViewById(R.id.llNoRecords);
            llSearch=view.findViewById(R.id.llSearch);
            recyclerViewUnDelivered=view.findViewById(R.id.recyclerViewUnDelivered);
            srlDelivery=view.findViewById(R.id.srlDelivery);
        }

        /**
         * Fetches undelivered rows. The flow is identical to the delivered tab apart from the
         * CallType value and the adapter it builds.
         */
        private void getPacketUnDeliveredInfoOnIEMI() {

            pendingDeliveryModelList.clear();

            if (((DeliveryActivity) getActivity()).progressDialog!=null)
            {
                ((DeliveryActivity) getActivity()).progressDialog.show();
            }
            String url = ApplicationUrls.GET_PACKET_INFO_ON_IMEI;
            if (stringRequest != null) {
                stringRequest.cancel();
            }
            stringRequest = new StringRequest(StringRequest.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                            {
                                ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                            }

                            // Stops the spinner as soon as any response arrives.
                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }
                            if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                            {
                                ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                            }
                            if (response!=null){
                                if (!response.isEmpty()){

                                    try {
                                        JSONArray jsonArrayAllPacket = new JSONArray(response);
                                        // An Error key on the first object leads to a dialog with
                                        // that message and zero rows.
                                        if (jsonArrayAllPacket.length() > 0 && jsonArrayAllPacket.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewUnDelivered.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                            ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",jsonArrayAllPacket.getJSONObject(0).getString("Error"),false,new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            },null);
                                            return;
                                        }
                                        // HTML is the only field kept for each row, and the loop
                                        // stops at the first object that lacks HTMLField.
                                        for (int i = 0; i < jsonArrayAllPacket.length(); i++) {
                                            PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();
                                            JSONObject jsonObject=jsonArrayAllPacket.getJSONObject(i);
                                            pendingDeliveryModel.HtmlField=jsonObject.getString("HTMLField");
                                            pendingDeliveryModelList.add(pendingDeliveryModel);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                        if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                                        {
                                            ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                                        }
                                        ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",e.toString(),false,new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        },null);
                                    }

                                    // Builds a fresh UnDeliveredAdapter on each load that yields
                                    // rows; an empty result shows the no-records panel.
                                    if (pendingDeliveryModelList.size() > 0) {
                                        recyclerViewUnDelivered.setLayoutManager(linearLayoutManager);
                                        UnDeliveredAdapter objAPP= new UnDeliveredAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewUnDelivered.setAdapter(objAPP);
                                        objAPP.notifyDataSetChanged();
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        recyclerViewUnDelivered.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewUnDelivered.setVisibility(View.GONE);
                                    }

                                }else {
                                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewUnDelivered.setVisibility(View.GONE);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                // Failures show zero records and the error text, and they stop both the spinner
                // and the shared dialog.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.getMessage();
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records "+pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewUnDelivered.setVisibility(View.GONE);


                    if (((DeliveryActivity) getActivity()).progressDialog!=null && ((DeliveryActivity) getActivity()).progressDialog.isShowing())
                    {
                        ((DeliveryActivity) getActivity()).progressDialog.dismiss();
                    }
                    ((DeliveryActivity) getActivity()).alertDialogManager.showDialog("Status",volleyError.toString(),false,new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    },null);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("IEMINo", getDeviceId() == null ? SharedPreferenceManger.getEmpID(getActivity()) : getDeviceId());
                    // CallType 3 marks this as the undelivered request.
                    headers.put("CallType", "3");
                    headers.put("AwbNo", "");
                    headers.put("RunSheetNo", "");
                    return headers;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Cancels the pending request so that no callback touches views after destruction.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (stringRequest != null) {
                stringRequest.cancel();
            }
        }

        //get device imei; null without READ_PHONE_STATE or when the device withholds it
        public String getDeviceId() {
            String deviceId;
            // Returns null without READ_PHONE_STATE or on any exception, which makes the request
            // header fall back to the employee code.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }

                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
                deviceId = null;
            }

            return deviceId;
        }

        /**
         * Read-only cards that bind each undelivered row's HTML into a WebView, holding the
         * fragment's list by reference.
         */
        public class UnDeliveredAdapter extends RecyclerView.Adapter<UnDeliveredAdapter.ViewHolder> {
            Context context;
            List<PendingDeliveryModel> html;

            public UnDeliveredAdapter(Context context,List<PendingDeliveryModel> pendingDeliveryModelList) {
                this.context=context;
                this.html=pendingDeliveryModelList;
            }


            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.deliveryundeliverd, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {

                // Renders the row's HTML with no base URL, as the other tabs do.
                final PendingDeliveryModel pendingListModel = html.get(position);
                holder.tvInfo.loadDataWithBaseURL(null, pendingListModel.HtmlField,
                        "text/html", "utf-8", null);
            }

            @Override
            public int getItemCount() {
                return html.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                WebView tvInfo;

                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = itemView.findViewById(R.id.tvInfo);
                }
            }
        }
    }
}
