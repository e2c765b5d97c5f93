/*
 * Records the delivery outcome of one shipment and posts it to the server. onCreate reads AwbNo,
 * Consignee, RunSheetNo and PaymentType from the launching Intent, looks up the views, and starts
 * a request whose response fills the status, relation and remark spinners. The signature screen
 * and the camera report back through onActivityResult, which sets bitmapSignature and bitmapPhoto.
 * The save action runs ValidateEntryForm and then SaveUpdateOnLive, which sends those bitmaps with
 * the form fields, GPS position and time as a form POST. Camera access goes through a generated
 * PermissionsDispatcher class, so onRequestPermissionsResult must forward results to it.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.BitmapFactoryClass;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.Gps;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ImageCaptureClass;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.basehelper.SignatureActivity;
import sipl.pafex.broadCast.LocationServicesReceiver;

/**
 * The annotation makes PermissionsDispatcher generate EntryFormActivityPermissionsDispatcher,
 * which wraps captureImage in a permission check and sends the outcome to the annotated handlers
 * below.
 */
@RuntimePermissions
public class EntryFormActivity extends AppCompatActivity {

    /**
     * Tag under which both Volley requests are queued through ApplicationClass.
     */
    private static final String TAG = EntryFormActivity.class.getSimpleName();
    EditText txtRcPhone,txtAwbNo,txtConsignee,txtRcName,txtIdProofNo,txtRemarks,txtPaymentType;
    Spinner spn_DeliveryStatus,spn_RcRelation,spn_idProof,spn_RCREMARKS,spn_PaymentType;
    LinearLayout linearUnDelivered,linearRcName,linearDelivered,linearSignatures;

    ImageView UndeliveredImageView,signatureView,imageViewDelivery;
    Button btnDeliveryImage,btnUnDeliveryImage,btnSignature;

    /**
     * The two request codes must differ, because onActivityResult tells the camera result (100)
     * from the signature result (1) only by this number.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to ImageCaptureClass to choose the kind of output file created for the camera.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    Uri fileUri; // file url to store image/video
    /**
     * Set in captureImage before the camera starts and restored in onRestoreInstanceState;
     * onActivityResult rejects a camera result while it is null.
     */
    Uri uriFile; // uri to store cameraImageUri
    File photoFile; // file behind uriFile
    String picturePath; // store image location

    /**
     * bitmapSignature stays null until the signature screen returns done, and a Delivered entry
     * cannot be saved without it; a null bitmapPhoto means PodImage is sent empty.
     */
    Bitmap bitmapPhoto,bitmapSignature; // image Bitmaps
    String imageNaam = "";
    public static final int SIGNATURE_ACTIVITY = 1; //onActivityResult method get SIGNATURE_ACTIVITY value for capture signature

    Gps gpsGoogle;
    Dialog progressDialog;

    ConnectionDetector connectionDetector;
    AlertDialogManager alertDialogManager;

    /**
     * Each server-filled list except paymentTypeList gets a "Select ..." placeholder at index 0.
     * They are kept as fields because each adapter works on the list object it was given.
     */
    List<String>deliveryStatusList,rcRelationList,paymentTypeList,idProofList,RcRemarksList;
    /**
     * Each keeps its "" default unless the launching Intent carries a non-empty extra of the same
     * name; RunSheetNo is never shown and only goes into the POST.
     */
    String AwbNo = "",Consignee = "",RunSheetNo = "",PaymentType = "";
    String bitmapBase64 = ""; // base 64 string of the captured photo

    /**
     * Registered in onResume and unregistered in onPause, so it only hears provider changes while
     * the form is in the foreground.
     */
    LocationServicesReceiver locationServicesReceiver;

    IntentFilter intentFilter;

    public EntryFormActivity() {
    }

    /**
     * Order matters: getID must run before the setText calls, the listeners and any spinner
     * binding, because all of them use the views it looks up. getAllPropertites only starts the
     * request, so the status, relation and remark spinners stay empty until its response arrives,
     * or for good when offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_form);
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("EntryForm");
            getSupportActionBar().setSubtitle("ECode: "+ SharedPreferenceManger.getEmpID(this));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        deliveryStatusList = new ArrayList<>();
        rcRelationList = new ArrayList<>();
        paymentTypeList = new ArrayList<>();
        idProofList = new ArrayList<>();
        RcRemarksList = new ArrayList<>();

        gpsGoogle = new Gps(EntryFormActivity.this);
        progressDialog = ProgressDialogManager.getInstance().progressDialog(EntryFormActivity.this);
        connectionDetector = new ConnectionDetector(EntryFormActivity.this);

        alertDialogManager = new AlertDialogManager(EntryFormActivity.this);

        getID();

        getAllPropertites();

        // getting data from intent extras
         if(getIntent()!=null) {
             // An extra is copied only when it is non-null and non-empty, so a missing key leaves
             // the field's "" default.
             if (getIntent().getStringExtra("AwbNo") != null && !getIntent().getStringExtra("AwbNo").isEmpty()) {
                 AwbNo = getIntent().getStringExtra("AwbNo");
             }
             if (getIntent().getStringExtra("Consignee") != null && !getIntent().getStringExtra("Consignee").isEmpty()) {
                 Consignee = getIntent().getStringExtra("Consignee");
             }
             if (getIntent().getStringExtra("RunSheetNo") != null && !getIntent().getStringExtra("RunSheetNo").isEmpty()) {
                 RunSheetNo = getIntent().getStringExtra("RunSheetNo");
             }
             if (getIntent().getStringExtra("PaymentType") != null && !getIntent().getStringExtra("PaymentType").isEmpty()) {
                 PaymentType = getIntent().getStringExtra("PaymentType");
             }
         }
         // Filled after getID, so the text fields already exist.
         txtAwbNo.setText(AwbNo);
         txtConsignee.setText(Consignee);
         txtPaymentType.setText(PaymentType);


         // The id proof choices are fixed here rather than fetched; SaveUpdateOnLive sends
         // whichever text is selected, the placeholder included.
         idProofList.add("Select IdProof");
         idProofList.add("Driving License");
         idProofList.add("Passport");
         idProofList.add("Other");

         if(idProofList.size()>0)
         bindSpinner(spn_idProof,idProofList);

         // deliverySpinner selected value
         spn_DeliveryStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                 // Only UN-Delivered (ignoring case and surrounding spaces) shows the undelivered
                 // panel. Delivered, the placeholder and any other server status show the
                 // delivered and signature panels. Binding a non-empty adapter selects index 0, so
                 // the placeholder case runs once when the server list arrives.
                 if (spn_DeliveryStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Delivered")) {
                     linearDelivered.setVisibility(View.VISIBLE);
                     linearSignatures.setVisibility(View.VISIBLE);
                     linearUnDelivered.setVisibility(View.GONE);
                 } else if (spn_DeliveryStatus.getSelectedItem().toString().trim().equalsIgnoreCase("UN-Delivered")) {
                     linearDelivered.setVisibility(View.GONE);
                     linearSignatures.setVisibility(View.GONE);
                     linearUnDelivered.setVisibility(View.VISIBLE);
                 } else {
                     linearDelivered.setVisibility(View.VISIBLE);
                     linearSignatures.setVisibility(View.VISIBLE);
                     linearUnDelivered.setVisibility(View.GONE);
                 }
             }

             @Override
             public void onNothingSelected(AdapterView<?> adapterView) {

             }
         });

         //selected RcRelation
        spn_RcRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Self, in any case, hides the name row and writes Self into the name field, so
                // the name check in ValidateEntryForm finds text. Any other choice, including the
                // placeholder, shows the row and wipes whatever was typed.
                if (spn_RcRelation.getSelectedItem().toString().equalsIgnoreCase("Self")) {
                    linearRcName.setVisibility(View.GONE);
                    txtRcName.setText("Self");
                } else {
                    linearRcName.setVisibility(View.VISIBLE);
                    txtRcName.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawn signature comes back to onActivityResult under SIGNATURE_ACTIVITY.
                Intent intent = new Intent(EntryFormActivity.this, SignatureActivity.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });

        btnDeliveryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the generated dispatcher, so captureImage runs only when both
                // camera and storage permissions are held; otherwise the rationale, denied or
                // never-ask handler runs instead.
                EntryFormActivityPermissionsDispatcher.captureImageWithPermissionCheck(EntryFormActivity.this);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is told when location providers are switched on or off. Each register here
        // is paired with the unregister in onPause.
        if (locationServicesReceiver != null)
            registerReceiver(locationServicesReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that isn't registered throws, so this relies on the onResume
        // registration having run first.
        if (locationServicesReceiver != null)
            unregisterReceiver(locationServicesReceiver);
    }

    //menu with the save action
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds actionSave, which onOptionsItemSelected handles.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entryfrommenu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens DeliveryActivity instead of returning to the previous screen, and closes
        // this form.
        Intent intent = new Intent(EntryFormActivity.this,DeliveryActivity.class);
        startActivity(intent);
        finish();
    }

    //handle home and save actions
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.actionSave:
                // The form is posted only when validation passes; a failed check has already shown
                // its toast, and the item is reported as handled either way.
                if(ValidateEntryForm()==true)
                    SaveUpdateOnLive();
                        return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //getAllproperties
    private void getAllPropertites() {
        // Offline, nothing is requested and no message is shown. The three server-filled spinners
        // stay empty, and ValidateEntryForm then stops at the null status selection.
        if(connectionDetector.isConnectingToInternet()){
            if (progressDialog!=null){
                progressDialog.show();
            }
            String url = ApplicationUrls.GET_ALL_PROPERTIES;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response!=null){
                        try {

                            // The dialog is dismissed before parsing, so an ERROR reply or a parse
                            // failure still closes it.
                            if (progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            JSONObject jsonObject = new JSONObject(response);
                            // An ERROR reply returns before the binding code after the try, so the
                            // spinners keep whatever lists they had.
                            if (jsonObject.has("ERROR")){
                                return;
                            } else {
                                

                                // Example: rows {"PacketStatus":"Delivered"} and
                                // {"PacketStatus":"UN-Delivered"} give Select DeliveryStatus,
                                // Delivered, UN-Delivered. Clearing first stops a repeated call
                                // from appending the entries a second time.
                                JSONArray jsonArrayPacketStatus = jsonObject.getJSONArray("PacketStatusMasterTable");
                                deliveryStatusList.clear();
                                deliveryStatusList.add("Select DeliveryStatus");
                                for (int i=0;i<jsonArrayPacketStatus.length();i++){
                                    JSONObject object = jsonArrayPacketStatus.getJSONObject(i);
                                    deliveryStatusList.add(object.getString("PacketStatus"));
                                }

                                JSONArray jsonArrayRcRelation = jsonObject.getJSONArray("RCRelationTable");
                                rcRelationList.clear();
                                rcRelationList.add("Select RcRelation");
                                for (int i=0;i<jsonArrayRcRelation.length();i++){
                                    JSONObject object = jsonArrayRcRelation.getJSONObject(i);
                                    rcRelationList.add(object.getString("RcRelationName"));
                                }

                                JSONArray jsonArrayRcRemarks = jsonObject.getJSONArray("RCRemarksTable");
                                RcRemarksList.clear();
                                RcRemarksList.add("Select RcRemarks");
                                for (int i=0;i<jsonArrayRcRemarks.length();i++){
                                    JSONObject object = jsonArrayRcRemarks.getJSONObject(i);
                                    RcRemarksList.add(object.getString("RcRemarks"));
                                }


                                // Payment types get no placeholder entry.
                                JSONArray jsonArrayPaymentType = jsonObject.getJSONArray("Table8");
                                paymentTypeList.clear();
                                for (int i=0;i<jsonArrayPaymentType.length();i++){
                                    JSONObject object = jsonArrayPaymentType.getJSONObject(i);
                                    paymentTypeList.add(object.getString("TextPart"));
                                }


                            }

                        }catch (Exception e){
                            // Any JSON failure, such as a missing table key, ends up here. Lists
                            // filled before the failure are still bound below, and later ones keep
                            // their earlier contents.
                            e.printStackTrace();
                        }
                    }

                    // Binding sits outside the try, so it also runs after a partial parse; each
                    // bind puts a new adapter over the same list object.
                    if(deliveryStatusList.size()>0){
                        bindSpinner(spn_DeliveryStatus,deliveryStatusList);
                    }
                    if(rcRelationList.size()>0){
                        bindSpinner(spn_RcRelation,rcRelationList);
                    }

                    if(RcRemarksList.size()>0){
                        bindSpinner(spn_RCREMARKS,RcRemarksList);
                    }




                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the dialog is closed, and the spinners
                        // stay as they were.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        error.printStackTrace();

                }
            });
            // Volley delivers both callbacks on the main thread, which is why they can touch views
            // and dialogs directly.
            ApplicationClass.getInstance().addToRequestQueue(stringRequest,TAG);
        }
    }

    //get id by this method
    private void getID() {
        // Every view used elsewhere in the class has to be looked up here; one left out stays null
        // and throws on first use.
        txtAwbNo = findViewById(R.id.txtAwbNo);
        txtConsignee = findViewById(R.id.txtConsignee);
        txtRcName = findViewById(R.id.txtRcName);
        txtRcPhone = findViewById(R.id.txtRcPhone);
        txtIdProofNo = findViewById(R.id.txtIdProofNo);
        txtRemarks = findViewById(R.id.txtRemarks);

        spn_DeliveryStatus = findViewById(R.id.spn_DeliveryStatus);
        spn_RcRelation = findViewById(R.id.spn_RcRelation);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        spn_idProof = findViewById(R.id.spn_idProof);
        spn_RCREMARKS = findViewById(R.id.spn_RCREMARKS);

        signatureView = findViewById(R.id.signatureView);
        imageViewDelivery = findViewById(R.id.imageViewDelivery);

        btnDeliveryImage = findViewById(R.id.btnDeliveryImage);
        btnSignature = findViewById(R.id.btnSignature);

        linearUnDelivered = findViewById(R.id.linearUnDelivered);
        linearRcName = findViewById(R.id.linearRcName);
        linearDelivered = findViewById(R.id.linearDelivered);
        linearSignatures = findViewById(R.id.linearSignatures);
    }

    public void bindSpinner(Spinner spinner,List<String>list) {
        // The adapter uses the given list directly, so items added to the list later only appear
        // after a rebind, which getAllPropertites does once its lists are filled.
        spinner.setAdapter(new ArrayAdapter<String>(EntryFormActivity.this, android.R.layout.simple_list_item_1, list));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle the signature and camera capture results
        switch (requestCode) {
            // The signature screen must return RESULT_OK, a status of done, and the drawing's
            // encoded bytes under draw; any other result leaves the previous signature in place.
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String status = bundle.getString("status");
                    if (status.equalsIgnoreCase("done")) {
                        // The same draw bytes are decoded twice: once from a stream for the
                        // preview, and once into bitmapSignature, which ValidateEntryForm checks
                        // and SaveUpdateOnLive encodes.
                        ByteArrayInputStream bis = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        signatureView.setImageBitmap(bitmap);
                        // get Byte Array from Intent and convert to Bitmap
                        byte[] byteArray = data.getExtras().getByteArray("draw");
                        bitmapSignature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    }
                }
                break;
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {

                    // uriFile is null when no capture was started in this instance or its saved
                    // state, so there is no output file to read.
                    if (uriFile==null){
                        Toast.makeText(EntryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tells content observers that the data behind the capture URI has changed.
                    getContentResolver().notifyChange(uriFile, null);
                    // The file is read through photoFile's plain path because the sampling
                    // decoders take a path; the camera wrote through the FileProvider URI, which
                    // points at the same file.
                    Uri uri = Uri.fromFile(photoFile);

                    try {
                        // The stream is opened and closed only so that a missing file throws
                        // FileNotFoundException. That skips every decode below, leaves the
                        // previous photo and path in place and asks for the photo again.
                        new FileInputStream(uri.getPath()).close();
                        // bitmapPhoto is sampled down to REQUIRE_WIDTH by REQUIRE_HEIGHT for the
                        // preview, and it is also the bitmap SaveUpdateOnLive encodes for upload.
                        bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(uri.getPath(), BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);
                        picturePath = uri.getPath();
                        imageNaam = uri.getLastPathSegment();
                        Bitmap bitmap = BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath);
                        bitmapBase64 = BitmapFactoryClass.ByteToBase64StringConversion(bitmap);
                        imageViewDelivery.setImageBitmap(bitmapPhoto);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EntryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    //validate entry form params
    public boolean ValidateEntryForm() {
        // Index 0 of each server list is a placeholder. Its text must match this comparison,
        // ignoring case, for the check to catch a status that was never chosen. Without the
        // server lists (offline, or the request failed) the spinner has no item at all.
        if(spn_DeliveryStatus.getSelectedItem() == null || spn_DeliveryStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Select DeliveryStatus")){
            Toast.makeText(EntryFormActivity.this,"Please Select DeliveryStatus",Toast.LENGTH_SHORT).show();
            return false;
        }else if(spn_DeliveryStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Delivered")) {
            // This comparison is case-sensitive. A relation shown as Self therefore reaches the
            // name check, which passes because the relation listener wrote Self into the name
            // field.
            if(spn_RcRelation.getSelectedItem().equals("SELF")) {

            }else {
                if(txtRcName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EntryFormActivity.this, "Please Enter RcName!", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            // Only a done result from the signature screen makes this non-null.
            if (bitmapSignature==null){
                Toast.makeText(EntryFormActivity.this,"Please take signature!", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    //Save update on live
    public void SaveUpdateOnLive() {
        // Offline, a dialog is shown and nothing is sent, so the filled form stays as it is.
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            String AWBNo = !txtAwbNo.getText().toString().trim().isEmpty()?txtAwbNo.getText().toString().trim():"";

            String RcPhone = !txtRcPhone.getText().toString().trim().isEmpty()?txtRcPhone.getText().toString().trim():"";

            String IdproofNo = !txtIdProofNo.getText().toString().trim().isEmpty()?txtIdProofNo.getText().toString().trim():"";
            String Remarks = !txtRemarks.getText().toString().trim().isEmpty()?txtRemarks.getText().toString().trim():"";

            // Validation has passed, so a status is selected. Delivered-only values are blanked
            // for other statuses, and the return reason comes from the remarks spinner only for
            // them. Example: UN-Delivered sends empty RCName, RcRelation, RcPhoneNo, IDProof,
            // IDProofNo and PositiveRemarks, with Rto_Reason taken from spn_RCREMARKS.
            String DelStatus = spn_DeliveryStatus.getSelectedItem().toString().trim();

            String RcRelation = DelStatus.equalsIgnoreCase("Delivered") ? spn_RcRelation.getSelectedItem().toString().trim() : "";
            String Rcname = DelStatus.equalsIgnoreCase("Delivered") ? txtRcName.getText().toString().trim() : "";
            String DeliveredRcPhone = DelStatus.equalsIgnoreCase("Delivered") ? RcPhone : "";

            String IdProof = DelStatus.equalsIgnoreCase("Delivered") ? spn_idProof.getSelectedItem().toString().trim() : "";
            String DeliveredIdproofNo = DelStatus.equalsIgnoreCase("Delivered") ? IdproofNo : "";
            String DeliveredRemarks = DelStatus.equalsIgnoreCase("Delivered") ? Remarks : "";
            String RcRemarks = DelStatus.equalsIgnoreCase("Delivered") ? "" : spn_RCREMARKS.getSelectedItem().toString().trim();

            // The photo sent is bitmapPhoto, the preview-sized decode, encoded here; the
            // bitmapBase64 string built on capture is not part of this request.
            String base64 = "";
            if (bitmapPhoto != null)
                //call method for convert to base 64
                base64 = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto);

            // Encoded only for Delivered, where ValidateEntryForm has already required
            // bitmapSignature.
            String Signature = DelStatus.equalsIgnoreCase("Delivered") ?  BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapSignature) : "";

            // The position is read from Gps when saving, not when the photo or signature was
            // taken.
            String latitude = gpsGoogle.getLat();
            String longitude = gpsGoogle.getLng();
            String Ecode = SharedPreferenceManger.getEmpID(EntryFormActivity.this);

            Date dt = new Date();
            // Only hour and minute in 24-hour form, with no date, e.g. 14:05. The ENGLISH locale
            // keeps the digits ASCII whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            String RcTime = sdf.format(dt);

            // A single-assignment copy that the anonymous request class below can capture.
            String finalBase64 = base64;
            StringRequest postReq = new StringRequest(Request.Method.POST, ApplicationUrls.POST_PACKET_UPDATE_ENTRYFORM_POD, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseSaveUpdate) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty body closes the dialog and shows nothing. Otherwise the reply must
                    // be a JSON array whose first object holds Status and Result.
                    if (responseSaveUpdate != null && !responseSaveUpdate.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseSaveUpdate);
                            if (jsonArray.length() > 0) {
                                // Status 1 marks success. Both branches show Result and, once the
                                // dialog is confirmed, restart DeliveryActivity in a cleared task
                                // and close this form.
                                if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                    Toast.makeText(EntryFormActivity.this, jsonArray.getJSONObject(0).getString("Result"),
                                            Toast.LENGTH_SHORT).show();
                                    // The value is discarded, but getString throws when AwbNo is
                                    // missing. That sends even a successful reply to the catch
                                    // below, which shows the exception text instead of Result.
                                    jsonArray.getJSONObject(0).getString("AwbNo");

                                    alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            Intent i = new Intent(EntryFormActivity.this, DeliveryActivity.class);
                                            // Combined with NEW_TASK, CLEAR_TASK empties the back
                                            // stack, so back from DeliveryActivity cannot return
                                            // to this submitted form.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            EntryFormActivity.this.startActivity(i);
                                            EntryFormActivity.this.finish();
                                        }
                                    }, null);
                                }
                                else
                                {

                                    alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            Intent i = new Intent(EntryFormActivity.this, DeliveryActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            EntryFormActivity.this.startActivity(i);
                                            EntryFormActivity.this.finish();
                                        }
                                    }, null);

                                    Toast.makeText(EntryFormActivity.this, jsonArray.getJSONObject(0).getString("Result"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            e.printStackTrace();
                            // A reply that fails to parse shows the exception text and leaves the
                            // form open for another save.
                            alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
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
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Shows Volley's error text; the form stays filled, so saving again resends
                    // the same values.
                    alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the request body. It uses the values
                    // captured above but tests bitmapPhoto and bitmapSignature as they are at that
                    // moment. The keys are the form field names sent in the POST body.
                    Map<String, String> data = new HashMap<>();

                    data.put("RunsheetNo", RunSheetNo);
                    data.put("AWBNo", AWBNo);
                    data.put("Delivery_Status", DelStatus);
                    data.put("RCName", Rcname);
                    data.put("RcRelation", RcRelation);
                    data.put("RcPhoneNo", DeliveredRcPhone);
                    data.put("RcTime", RcTime);
                    data.put("Rto_Reason", RcRemarks);
                    data.put("PositiveRemarks", DeliveredRemarks);
                    data.put("DeliveryBoy", Ecode);
                    data.put("Latitude", latitude);
                    data.put("Longitude", longitude);
                    data.put("IDProof", IdProof);
                    data.put("IDProofNo", DeliveredIdproofNo);
                    // Without a photo, PodImage is still sent, as an empty string.
                    if (bitmapPhoto != null) {
                        data.put("PodImage", finalBase64);
                    }
                    else {
                        data.put("PodImage", "");
                    }
                    if (bitmapSignature != null) {
                        data.put("Signature", Signature);
                    }
                    else {
                        data.put("Signature", "");
                    }

                    return data;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(postReq, TAG);
        } else {
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, new ICustomClickListener() {
                @Override
                public void onClick() {
                }
            }, null);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The camera app can keep the user away long enough for this activity to be destroyed.
        // Keeping uriFile and photoFile lets the result handler still find the output file after
        // recreation.
        if (uriFile != null) {
            outState.putString("cameraImageUri", uriFile.toString());
        }
        // photoFile may be null here; putSerializable accepts that, and restore reads it back as
        // null.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // uriFile is stored only when it is non-null, so the key check keeps Uri.parse from
        // getting null.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            uriFile = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        // This runs before a pending onActivityResult is delivered after recreation, so the camera
        // result handler sees the restored file and URI.
        photoFile = (File) savedInstanceState.getSerializable("photoFile");
    }

    /**
     * The dispatcher calls this only after camera and storage permissions are granted. It creates
     * an output file, exposes it to the camera app as a FileProvider URI, and starts the capture
     * under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no app able to take pictures, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            // Reset first, so a failed file creation cannot leave an earlier photo's file in
            // place; any exception from creation is swallowed and ends at the null check below.
            photoFile = null;
            try {
                photoFile = new ImageCaptureClass().getOutputMediaFile(MEDIA_TYPE_IMAGE);

            } catch (Exception ex) {
                ex.getMessage();
            }
            if (photoFile == null) {
                Toast.makeText(EntryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The authority must match the provider declared for the app, and getUriForFile throws
            // IllegalArgumentException when the file lies outside the provider's configured paths.
            uriFile = FileProvider.getUriForFile(EntryFormActivity.this, "sipl.pafex.fileprovider", photoFile);

            // A content URI can only be opened by apps granted access, so every app that can
            // answer the capture intent gets read and write permission on it.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the full image to photoFile and returns no
            // bitmap in the result, which is why onActivityResult reads the file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            // These extras ask for the rear camera; a camera app is free to ignore them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false);

            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Shown after an earlier denial. Confirming calls proceed, which asks the system again; the
     * other button calls cancel, which drops the request.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        Toast.makeText(EntryFormActivity.this, "Camera Permission Required.", Toast.LENGTH_LONG).show();
        alertDialogManager.showDialog("App Permission", "Camera Permission Required.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }

        });
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        // After this the photo button does nothing more until the permissions are granted.
        Toast.makeText(EntryFormActivity.this, "Camera Permission Denied.", Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        // Once never ask again is set, the system shows no prompt, so confirming opens this app's
        // details screen in Settings, where the permissions can still be granted.
        alertDialogManager.showDialog("App Permission", "Camera Permission Denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                EntryFormActivity.this.startActivity(i);
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the generated dispatcher never learns the outcome, and neither
        // captureImage nor the denial handlers run after the prompt.
        EntryFormActivityPermissionsDispatcher.onRequestPermissionsResult(EntryFormActivity.this, requestCode, grantResults);
    }


}
