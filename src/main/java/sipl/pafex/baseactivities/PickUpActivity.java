/*
 * Shows a pickup screen with two swipeable tabs, one for requests still pending pickup and one for
 * requests already picked up. The activity links a ViewPager and a TabLayout in both directions,
 * and its pager adapter builds the pending fragment for page 0 and the picked fragment for page 1.
 * Each fragment sends a Volley GET whose only input is an IEMINo header carrying the phone's
 * device identifier. It parses the JSON array reply into models and then fills a RecyclerView or
 * shows a no-records panel. Pending rows open two entry screens, and picked rows only display
 * server HTML.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.Request;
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

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.PendingListModel;
import sipl.pafex.Models.PickedListModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.ProgressDialogManager;

/**
 * Hosts the two tabs. Both the back button and the toolbar's up arrow go to the dashboard, and the
 * activity finishes itself so it does not stay on the back stack.
 */
public class PickUpActivity extends AppCompatActivity {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar() can return
        // it. The null check covers a theme or layout that supplies no bar, and the subtitle shows
        // the stored employee code.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("PickUp");
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
        }
        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // These two listeners keep tabs and pages linked in both directions: swiping a page moves
        // the tab indicator, and tapping a tab moves the pager. Without either one, the tab strip
        // and the visible page can disagree.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    @Override
    public void onBackPressed() {
        // Starts a new DashboardActivity instead of returning to whatever launched this screen,
        // then finishes so that a second back press does not land here again.
        startActivity(new Intent(PickUpActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(PickUpActivity.this, DashboardActivity.class));
            finish();
        }
        // True is returned whatever the item id, so every menu item is reported as handled, but
        // only the up arrow leads to navigation.
        return true;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the page. Position
         * 0 maps to the pending list and position 1 to the picked list.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0: {
                    return PlaceholderFragment.newInstance(0);
                }
                case 1: {
                    return PlaceholderFragmentPicked.newInstance(1);
                }
                default: {
                    return PlaceholderFragment.newInstance(position);
                }

            }

        }

        /**
         * The pager requests positions 0 and 1, matching the two explicit cases in getItem.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Passed as the tag when this fragment's requests are added to the application request
         * queue.
         */
        private static final String TAG = PlaceholderFragment.class.getSimpleName();
        RecyclerView recyclerViewPending;
        String html;
        TextView txtDate;
        TextView txtTotalRecords;
        SwipeRefreshLayout srlDelivery;
        LinearLayout llRefresh;
        LinearLayout llNoRecords;
        /**
         * Holds the parsed pending rows. onCreateView replaces it with a fresh list and each fetch
         * clears it, while any adapter built from a response keeps a reference to this same
         * instance.
         */
        List<PendingListModel> list = new ArrayList<>();
        PendingAdapter pendingAdapter;
        LinearLayoutManager linearLayoutManager;
        Dialog pd;

        /**
         * The framework needs a public no-argument constructor to recreate the fragment, which is
         * why newInstance passes data through arguments instead of a constructor.
         */
        public PlaceholderFragment() {

        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Putting the section number in arguments lets it survive when the system recreates
            // the fragment through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // getControls must run before the view fields are used below, because the listeners
            // and the offline branch all touch those views.
            View rootView = inflater.inflate(R.layout.fragment_pick_up, container, false);
            getControls(rootView);
            Date d = new Date();
            // Formats today as a two-digit day, an abbreviated month and a four-digit year. Fixing
            // Locale.ENGLISH keeps the month name from following the device language.
            SimpleDateFormat s = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String reportDate = s.format(d);
            // A new list is made each time the view is built, so rows from an earlier view of this
            // fragment are not carried over.
            list = new ArrayList<>();
            txtDate.setText(reportDate);
            linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
            // Tapping the refresh panel skips the connectivity check that swipe-to-refresh makes,
            // and goes straight to the request.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    srlDelivery.setRefreshing(true);
                    getPacketInfoOnIEMI();
                }
            });
            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When offline, the count shows whatever list currently holds, because it is
                    // not cleared on this path. For example, with four rows loaded earlier, a
                    // swipe while offline shows Total Records 4 next to the no-records panel.
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + list.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPending.setVisibility(View.GONE);
                    }
                }
            });
            // The first load starts as soon as the view is created. The spinner is turned on here
            // and turned off by whichever Volley listener runs.
            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketInfoOnIEMI();
            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records " + list.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewPending.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * Clears list before queuing so a repeated refresh does not append to earlier results.
         * Volley delivers the reply later on the main thread, where it rebuilds the adapter.
         */
        private void getPacketInfoOnIEMI() {
            list.clear();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PICKUP_INFO_ON_IEMI, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }
                    // A null response changes nothing beyond stopping the spinner, while an empty
                    // string is shown as zero records.
                    if (response != null) {
                        if (!response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // Only the first element is checked for an Error key, so a reply
                                // whose first object has Error shows Total Records 0 and the
                                // no-records panel. An empty array [] makes getJSONObject(0)
                                // throw, and that exception is caught below.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                if (jsonObject1.has("Error")) {
                                    txtTotalRecords.setText("Total Records " + list.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewPending.setVisibility(View.GONE);
                                    return;
                                }
                                // Each element must carry CCode, PickupReqNo and BindContentHtml
                                // as strings. getString throws on a missing key and keeps the rows
                                // added so far, while three valid elements leave list at size 3.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PendingListModel pendingListModel = new PendingListModel();
                                    pendingListModel.CCode = jsonArray.getJSONObject(i).getString("CCode");
                                    pendingListModel.PickupReqNo = jsonArray.getJSONObject(i).getString("PickupReqNo");
                                    pendingListModel.BindContentHtml = jsonArray.getJSONObject(i).getString("BindContentHtml");
                                    list.add(pendingListModel);
                                }
                            } catch (JSONException e) {
                                // A parse failure shows the exception text in a toast and then
                                // falls through to the display step, so partly parsed rows are
                                // still shown. For the empty-array case list stays empty and the
                                // no-records panel appears.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            if (list.size() > 0) {
                                // Every load that yields rows attaches a new adapter wrapping the
                                // same list instance, using the layout manager made in
                                // onCreateView.
                                recyclerViewPending.setLayoutManager(linearLayoutManager);
                                pendingAdapter = new PendingAdapter(getActivity(), list);
                                recyclerViewPending.setAdapter(pendingAdapter);
                                pendingAdapter.notifyDataSetChanged();
                                txtTotalRecords.setText("Total Records " + list.size());
                                recyclerViewPending.setVisibility(View.VISIBLE);
                                llNoRecords.setVisibility(View.GONE);
                            } else {
                                txtTotalRecords.setText("Total Records " + list.size());
                                llNoRecords.setVisibility(View.VISIBLE);
                                recyclerViewPending.setVisibility(View.GONE);
                            }
                        } else {
                            txtTotalRecords.setText("Total Records " + list.size());
                            llNoRecords.setVisibility(View.VISIBLE);
                            recyclerViewPending.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or a non-success status, hides the
                    // list. list was cleared when the request was queued, so the label reads Total
                    // Records 0.
                    error.printStackTrace();
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }
                    llNoRecords.setVisibility(View.VISIBLE);
                    txtTotalRecords.setText("Total Records " + list.size());
                    recyclerViewPending.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("IEMINo", getDeviceId());
                    return params;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }


        /**
         * Binds the view fields from the inflated fragment_pick_up layout, so each id must exist
         * there for the later calls on these fields to work.
         */
        private void getControls(View rootView) {
            recyclerViewPending = rootView.findViewById(R.id.recyclerViewPending);
            txtDate = rootView.findViewById(R.id.txtDate);
            txtTotalRecords = rootView.findViewById(R.id.txtTotalRecords);
            llRefresh = rootView.findViewById(R.id.llRefresh);
            llNoRecords = rootView.findViewById(R.id.llNoRecords);
            srlDelivery = rootView.findViewById(R.id.srlDelivery);
        }

        /**
         * Returns null when READ_PHONE_STATE is not granted, and otherwise the identifier reported
         * by TelephonyManager.getDeviceId. It depends on getActivity() for both the system service
         * and the permission check.
         */
        public String getDeviceId() {
            String deviceId = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
            return deviceId;
        }

        /**
         * Renders each pending row from the list it is given. The field html holds the model list
         * itself, and each row's markup comes from its BindContentHtml.
         */
        public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
            List<PendingListModel> html;
            Context c;

            public PendingAdapter(Context c, List<PendingListModel> html) {
                this.c = c;
                this.html = html;
            }


            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The root of the poendinglist layout must be a CardView, because the inflated
                // view is cast to one.
                CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.poendinglist, parent, false);
                ViewHolder vh = new ViewHolder(v);
                return vh;
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tvInfo;
                Button btnSummaryEntry;
                Button btnDetailEntry;

                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = itemView.findViewById(R.id.tvInfo);
                    btnSummaryEntry = itemView.findViewById(R.id.btnSummaryEntry);
                    btnDetailEntry = itemView.findViewById(R.id.btnDetailEntry);
                }
            }


            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Both click listeners are replaced on every bind, so a click always uses the row
                // most recently bound to this holder.
                final PendingListModel pendingListModel = html.get(position);
                // Shows the server-supplied BindContentHtml as styled text through the
                // one-argument Html.fromHtml.
                holder.tvInfo.setText(Html.fromHtml(pendingListModel.BindContentHtml));
                holder.btnSummaryEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The summary screen receives PickupReqNo and CCode. The detail screen
                        // below takes the same two values under the keys PickRequestNo and Client,
                        // so each target must read the key names used here.
                        Intent intent = new Intent(c, SummarizedEnrtryActivity.class);
                        intent.putExtra("PickupReqNo", pendingListModel.PickupReqNo);
                        intent.putExtra("CCode", pendingListModel.CCode);
                        c.startActivity(intent);
                    }
                });
                holder.btnDetailEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(c, PickupEntryfromActivity.class);
                        intent.putExtra("PickRequestNo", pendingListModel.PickupReqNo);
                        intent.putExtra("Client", pendingListModel.CCode);
                        c.startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return html.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Read-only list of requests already picked up for this device, loaded from
     * GET_PICKEDUP_INFO_ON_IEMI. It uses the same header and refresh rules as the pending tab, but
     * each row shows one field and has no buttons.
     */
    public static class PlaceholderFragmentPicked extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String TAG = PlaceholderFragmentPicked.class.getSimpleName();
        RecyclerView recyclerViewPickedUp;
        SwipeRefreshLayout srlDelivery;
        TextView txtDate;
        TextView txtTotalRecords;
        LinearLayout llRefresh;
        LinearLayout llNoRecords;
        LinearLayoutManager linearLayoutManager;
        /**
         * Created in onCreateView and cleared at the start of each fetch, and every adapter built
         * from a response wraps this same list.
         */
        List<PickedListModel> pickedList;
        Dialog pd;

        public PlaceholderFragmentPicked() {
        }

        public static PlaceholderFragmentPicked newInstance(int sectionNumber) {
            PlaceholderFragmentPicked fragment = new PlaceholderFragmentPicked();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pick_up_picked, container, false);
            getControls(rootView);
            Date d = new Date();
            SimpleDateFormat s = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String reportDate = s.format(d);
            txtDate.setText(reportDate);
            linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
            pickedList = new ArrayList<>();
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    srlDelivery.setRefreshing(true);
                    getPickedPacketOnIEMI();
                }
            });

            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPickedPacketOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pickedList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPickedUp.setVisibility(View.GONE);
                    }
                }
            });

            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                // Unlike the pending tab, the first load here does not turn the refresh spinner
                // on. The listeners only turn it off if it is already showing.
                getPickedPacketOnIEMI();
            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records " + pickedList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewPickedUp.setVisibility(View.GONE);
            }
            return rootView;
        }

        private void getControls(View rootView) {
            recyclerViewPickedUp = rootView.findViewById(R.id.recyclerViewPickedUp);
            llNoRecords = rootView.findViewById(R.id.llNoRecords);
            llRefresh = rootView.findViewById(R.id.llRefresh);
            srlDelivery = rootView.findViewById(R.id.srlDelivery);
            txtDate = rootView.findViewById(R.id.txtDate);
            txtTotalRecords = rootView.findViewById(R.id.txtTotalRecords);
        }

        /**
         * Clears pickedList first, so the count written by either listener reflects only this
         * response.
         */
        private void getPickedPacketOnIEMI() {
            pickedList.clear();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PICKEDUP_INFO_ON_IEMI, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }
                    // Null or empty replies, an Error first element and malformed JSON all lead to
                    // zero or partial rows, which the shared display step below then handles.
                    // Parse failures are only printed here, with no toast. Two valid elements make
                    // the label read Total Records 2.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw. The catch leaves
                            // pickedList empty, so the no-records panel is shown.
                            if (!jsonArray.getJSONObject(0).has("Error")) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PickedListModel pickedListModel = new PickedListModel();
                                    pickedListModel.BindContentHtml = jsonArray.getJSONObject(i).getString("BindContentHtml");
                                    pickedList.add(pickedListModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The count is written on every response here, while the pending tab leaves it
                    // alone when the response is null.
                    txtTotalRecords.setText("Total Records " + pickedList.size());
                    if (pickedList.size() > 0) {
                        recyclerViewPickedUp.setLayoutManager(linearLayoutManager);
                        recyclerViewPickedUp.setAdapter(new PickedAdapter(getActivity(), pickedList));
                        recyclerViewPickedUp.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);
                    } else {
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPickedUp.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.getMessage();
                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }
                    // pickedList was cleared before queuing, so after a failure the label shows
                    // Total Records 0.
                    txtTotalRecords.setText("Total Records " + pickedList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewPickedUp.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    // Sends the same IEMINo header as the pending request, and the value is null
                    // when the phone-state permission is missing.
                    params.put("IEMINo", getDeviceId());
                    return params;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Same lookup as the pending fragment: null without READ_PHONE_STATE, and otherwise the
         * TelephonyManager device identifier.
         */
        public String getDeviceId() {
            String deviceId = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
            return deviceId;
        }

        /**
         * Shows one CardView per picked request, displaying only its BindContentHtml, with no
         * click handling.
         */
        public class PickedAdapter extends RecyclerView.Adapter<PickedAdapter.ViewHolder> {
            Context context;
            List<PickedListModel> pickedListModelsList;

            public PickedAdapter(Context context, List<PickedListModel> pickedListModelsList) {
                this.context = context;
                this.pickedListModelsList = pickedListModelsList;
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tvInfo;

                /**
                 * Takes a CardView because onCreateViewHolder casts the root of pickeduplist to
                 * one.
                 */
                public ViewHolder(CardView v) {
                    super(v);
                    tvInfo = v.findViewById(R.id.tvInfo);
                }
            }

            @Override
            public PickedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.pickeduplist, parent, false);
                ViewHolder vh = new ViewHolder(v);
                return vh;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                PickedListModel pickedListModel = pickedListModelsList.get(position);
                // Rendered through the one-argument Html.fromHtml, the same way as the pending
                // rows.
                holder.tvInfo.setText(Html.fromHtml(pickedListModel.BindContentHtml));
            }

            @Override
            public int getItemCount() {
                // Counts the list passed to the constructor, which is the fragment's own
                // pickedList instance.
                return pickedListModelsList.size();
            }
        }
    }
}
