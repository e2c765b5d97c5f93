/*
 * Captures a photo of a meter and a typed reading, then posts them with the device's latitude and
 * longitude to a server, either as a plain meter reading or as an attendance IN/OUT entry. A
 * camera intent writes the full-size picture to a FileProvider file. onActivityResult decodes that
 * file into a preview and a Base64 string, which the save validation and both POST bodies depend
 * on. When the stored status is OUT, the Running Km button asks the server for the distance
 * covered and reveals the running and claim fields, and these must be filled, with claim not above
 * running, before saving. The Save menu item either posts the reading directly, or writes it to
 * the local database and then posts attendance, whose reply flips the stored IN/OUT status and,
 * for a non-IN submission, clears login data and returns to the login screen.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import sipl.pafex.Models.MeterReadingModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.BitmapFactoryClass;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.Gps;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ImageCaptureClass;
import sipl.pafex.basehelper.ProgressDialogManager;
import sipl.pafex.databaseoperation.DataBaseDelete;
import sipl.pafex.databaseoperation.DataBaseInsert;
import sipl.pafex.databaseoperation.DataBaseSelect;

/**
 * The PermissionsDispatcher annotation processor generates
 * MeterReadingActivityPermissionsDispatcher from this annotation, and that class wraps the
 * permission-annotated methods below.
 */
@RuntimePermissions
public class MeterReadingActivity extends AppCompatActivity {

    //Google Gps
       Gps gpsGoogle;

   //progress bar
    Dialog progressDialog;
    //alert dialog
    AlertDialogManager alertDialogManager;
    //Internet connection check
    ConnectionDetector connectionDetector;

    //Image
    ImageView ImgViewMeterReading;
    /**
     * Opens the camera, but only through the generated permission dispatcher, so captureImage runs
     * only once camera and storage permissions are held.
     */
    Button btnTakePhoto;

    /**
     * The typed reading. It is posted as MeterValue, sent as the Endkm header for the distance
     * lookup, and parsed as a whole number for the local database.
     */
    EditText txtMeterValue;

    /**
     * txtRuning receives the distance returned by the server and txtClaim is typed by the user.
     * Both are made visible only when an end-km reply arrives.
     */
    EditText txtRuning,txtClaim;

    /**
     * Shown only when the attendance status is OUT, because the running distance is needed only
     * for that submission.
     */
    Button btnRuning;

    /**
     * Stays empty until a captured photo decodes, so validation treats an empty value as "no photo
     * yet". The same value is posted as Image by both save requests.
     */
    String bitmapBase64="";
    //Image name
    String imageNaam = "";

    private Handler mHandler;
    //tag
    private static final String TAG = DashboardActivity.class.getSimpleName();

    //Uri handed to the camera app
    Uri uriFile;
    //File behind uriFile
    File photoFile;
    // Activity request code
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to both ImageCaptureClass calls that create the output file for a capture.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    // Store new  Uri
    Uri fileUri;
    // captured camera image
    private Bitmap bitmapPhoto;
    /**
     * Absolute path of the last captured photo, set in onActivityResult and read again for the
     * upload decode.
     */
    String picturePath;

    /**
     * Taken once in onCreate and reused as the entry date for the local database rows and for the
     * Dates and IsInOut preference values.
     */
    private String dates;
    /**
     * Also fixed at creation time, so a screen left open for a while records the time it was
     * opened, not the time it was saved.
     */
    private String currentTime;

    /**
     * Sent to the server as AttendanceStatus, and it decides which success branch of the
     * attendance reply runs.
     */
    private String Attendance;




    /**
     * Wires the views, fixes the date and time used by later saves, starts GPS, and decides
     * whether the Running Km button is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);

            // The action bar is null when the theme has none, so the title and the up arrow are
            // set only when it exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Meter Reading");
                getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));

            }

        //Get contorls
        getControls();

        dates=  new CustomDatePicker().getCurrentDate();

        // Twelve-hour format with a dot separator: 3:07 in the afternoon becomes "03.07 PM".
        currentTime = new SimpleDateFormat("hh.mm aa").format(new Date());

        gpsGoogle = new Gps(this);

        // The launching intent's status sets the field and the button visibility first. Any value
        // other than IN or OUT leaves the layout's default visibility.
        if(getIntent().getStringExtra("Attendance")!=null) {
             Attendance=getIntent().getStringExtra("Attendance");

            if(getIntent().getStringExtra("Attendance").equalsIgnoreCase("IN")) {
                btnRuning.setVisibility(View.GONE);

            }
            else if(getIntent().getStringExtra("Attendance").equalsIgnoreCase("OUT")) {
                btnRuning.setVisibility(View.VISIBLE);
            }
        }


        // The stored status then replaces the intent value, and the visibility check runs again
        // with it. When both exist, the stored value decides both the field and the button.
        Attendance=SharedPreferenceManger.saveAttendance(this);

        if(SharedPreferenceManger.saveAttendance(this).equalsIgnoreCase("IN")) {
            btnRuning.setVisibility(View.GONE);

        }
        else if(SharedPreferenceManger.saveAttendance(this).equalsIgnoreCase("OUT")) {
            btnRuning.setVisibility(View.VISIBLE);
        }

        //Alert Dialog
        alertDialogManager = new AlertDialogManager(this);
        //Progress Dialog
        progressDialog = ProgressDialogManager.getInstance().progressDialog(this);
        //Internet connection check
        connectionDetector = new ConnectionDetector(this);

        // The generated dispatcher calls captureImage at once if permissions are already granted.
        // Otherwise it shows the rationale or requests them, and the result comes back through
        // onRequestPermissionsResult.
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            MeterReadingActivityPermissionsDispatcher.captureImageWithPermissionCheck(MeterReadingActivity.this);


            }
    });

        btnRuning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty reading is required here, because the reading is sent as the
                // end value for the distance lookup.
                if(validations()) {
                    EndKmPost();
                }
            }
        });

    }

    /**
     * Checks the reading before the end-km request. It is separate from validation(), which guards
     * the Save action.
     */
    private boolean validations() {
        if(txtMeterValue.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter End Km .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return  true;
    }

    /**
     * Posts the attendance entry and, on a success reply, stores the opposite status so the next
     * visit submits the other one.
     */
    private void SaveAttendance() {
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Volley delivers both listeners on the main thread, so they can dismiss the dialog
            // and update views directly.
            StringRequest attendanceRequest = new StringRequest(Request.Method.POST, ApplicationUrls.SAVE_ATTENDANCE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A null or empty body only dismisses the progress dialog. No message is shown
                    // and nothing is stored.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                //Success
                                if (jsonArray.getJSONObject(0).getInt("Status") == 1) {

                                    // After a successful IN, the next expected submission is OUT.
                                    // It is stored together with the day and the time of this
                                    // entry.
                                    if(Attendance.equalsIgnoreCase("IN")) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("Attendance", "OUT");
                                        editor.putString("IsInOut", dates);
                                        editor.putString("IsInOutTime", currentTime);
                                        // commit writes synchronously, so the new values are in
                                        // place before the dialog's callback opens the dashboard.
                                        editor.commit();

                                        SharedPreferences MeterReadingSp = getSharedPreferences("MeterReading", MODE_PRIVATE);
                                        SharedPreferences.Editor MeterReadingSpeditor = MeterReadingSp.edit();
                                        MeterReadingSpeditor.putString("Dates", dates);
                                        // Meter true records that a reading was taken on this date
                                        // in the MeterReading preferences.
                                        MeterReadingSpeditor.putBoolean("Meter", true);
                                        MeterReadingSpeditor.commit();

                                        alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, (new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                             onBackPressed();
                                            }
                                        }), null);
                                    }else{


                                        // For any status other than IN, the next expected
                                        // submission becomes IN, Meter is reset to false, and the
                                        // login session is ended.
                                        SharedPreferences sharedPreferences = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("Attendance", "IN");
                                        editor.putString("IsInOut", dates);
                                        editor.putString("IsInOutTime", currentTime);
                                        editor.commit();

                                        SharedPreferences MeterReadingSp = getSharedPreferences("MeterReading", MODE_PRIVATE);
                                        SharedPreferences.Editor MeterReadingSpeditor =    MeterReadingSp.edit();
                                        MeterReadingSpeditor.putString("Dates", dates);
                                        MeterReadingSpeditor.putBoolean("Meter", false);
                                        MeterReadingSpeditor.commit();

                                        // Login preferences and the LoginDetail table are cleared
                                        // right away and again when the dialog is dismissed. A
                                        // user who leaves without tapping the dialog is therefore
                                        // still logged out.
                                        SharedPreferenceManger.removeSharedPreferenceLoginCredintals(MeterReadingActivity.this);
                                        DataBaseDelete dataBaseDelete=new DataBaseDelete(MeterReadingActivity.this);
                                        dataBaseDelete.deleteAnyTableData("LoginDetail");

                                        alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, (new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(MeterReadingActivity.this);

                                                DataBaseDelete dataBaseDelete=new DataBaseDelete(MeterReadingActivity.this);
                                                dataBaseDelete.deleteAnyTableData("LoginDetail");
                                                // finish removes this screen, so Back from the login
                                                // screen does not return here.
                                                Intent i = new Intent(MeterReadingActivity.this, LoginActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }), null);

                                    }
                                }

                                else {
                                    // A non-success reply still reports the server's current
                                    // status. When the dialog is dismissed, the stored status
                                    // becomes its opposite: AttendanceStatus IN stores OUT,
                                    // anything else stores IN.
                                    alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, (new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                            SharedPreferences sharedPreferences = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            try {
                                                if(jsonArray.getJSONObject(0).getString("AttendanceStatus").equalsIgnoreCase("IN")) {
                                                    editor.putString("Attendance", "OUT");
                                                }
                                                else{
                                                    editor.putString("Attendance", "IN");
                                                }
                                                editor.putString("IsInOut", dates);
                                                editor.putString("IsInOutTime", currentTime);
                                                editor.commit();

                                                SharedPreferences MeterReadingSp = getSharedPreferences("MeterReading", MODE_PRIVATE);
                                                SharedPreferences.Editor MeterReadingSpeditor=MeterReadingSp.edit();
                                                MeterReadingSpeditor.putString("Dates", dates);
                                                MeterReadingSpeditor.putBoolean("Meter", true);
                                                MeterReadingSpeditor.commit();


                                                onBackPressed();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }), null);
                                }
                            }//Array End

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            alertDialogManager.showDialog("Status", ex.toString(), false, (new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }), null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  //Failure
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network failures and HTTP errors show Volley's error text. No preferences
                    // are changed.
                    alertDialogManager.showDialog("Status", error.toString(), false, (new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }), null);
                }
            }) {
                // Volley calls this when it builds the form body, so the text fields and GPS
                // values are read at send time, not when the request is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Token", "YOUR_API_TOKEN");
                    params.put("AttendanceStatus", Attendance);
                    params.put("Usercode",SharedPreferenceManger.getEmpID(MeterReadingActivity.this));
                    params.put("Latitude", gpsGoogle.getLat());
                    params.put("Longitude", gpsGoogle.getLng());
                    // The ternary yields the trimmed text either way, so an empty field is sent as
                    // an empty string.
                    params.put("MeterValue", txtMeterValue.getText().toString().trim().isEmpty() ? "" : txtMeterValue.getText().toString().trim());
                    params.put("Image", bitmapBase64);

                    // Only the untrimmed text is tested for emptiness. A field of spaces passes
                    // that test and is sent trimmed, as an empty string, while a truly empty field
                    // sends "0".
                    params.put("TotalKm",
                            txtRuning.getText().toString().isEmpty()?"0":txtRuning.getText().toString().trim());

                    params.put("ClaimKm",
                            !txtClaim.getText().toString().trim().isEmpty()?txtClaim.getText().toString().trim():"0");

                    return params;
                }
            };
            // The request is tagged with TAG so the queue can match it by that tag.
            ApplicationClass.getInstance().addToRequestQueue(attendanceRequest, TAG);
        } else {
            //No Internet Connection
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, (new ICustomClickListener() {
                @Override
                public void onClick() {
                    // finishAffinity closes this activity and every activity below it in the same
                    // task.
                    finishAffinity();
                }
            }), null);
        }
    }



    /**
     * Asks the server for the distance between the start reading and the typed end reading, and
     * fills the running field with the result.
     */
    private void EndKmPost() {
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // This is a GET request, so it has no body. The token, end value and user code travel
            // as HTTP headers in getHeaders below.
            StringRequest endKmrequest = new StringRequest(Request.Method.GET, ApplicationUrls.getUserStartEndKmDiff, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null body is ignored. An empty body reports that there is no end-km value.
                    if (response != null) {
                        if (!response.isEmpty()) {
                            // The running and claim fields are revealed before parsing, so they
                            // appear even when the reply is an error or malformed.
                            txtRuning.setVisibility(View.VISIBLE);
                            txtClaim.setVisibility(View.VISIBLE);

                            try {
                                JSONArray jsonArray=new JSONArray(response);
                                JSONObject jsonObject=jsonArray.getJSONObject(0);

                               // The first object may carry an Error message instead of a
                               // distance. In that case the running field keeps its previous text.
                               if(jsonObject.has("Error")) {
                                   alertDialogManager.showDialog("Status", jsonObject.getString("Error"), false, (new ICustomClickListener() {
                                       @Override
                                       public void onClick() {

                                       }
                                   }), null);
                               }
                               else {
                                   // The distance is read from the ToalKm key as a double, so a
                                   // reply of 42 shows as "42.0".
                                   txtRuning.setText(String.valueOf(jsonObject.getDouble("ToalKm")));
                               }
                            } catch (Exception e) {
                                e.printStackTrace();
                                alertDialogManager.showDialog("Status", e.toString(), false, (new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }), null);
                            }
                        }
                        else{
                            alertDialogManager.showDialog("Status","No Value For End Km" , false, (new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }), null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    alertDialogManager.showDialog("Status", error.toString(), false, (new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }), null);
                }
            }) {
                // Values are supplied as request headers, not as parameters, because Volley sends
                // no body for GET.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Token", "YOUR_API_TOKEN");
                    params.put("Endkm", txtMeterValue.getText().toString().trim().isEmpty() ? "" : txtMeterValue.getText().toString().trim());
                    params.put("Usercode",SharedPreferenceManger.getEmpID(MeterReadingActivity.this));
                    return params;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(endKmrequest, TAG);
        } else {
            //No Internet Connection
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, (new ICustomClickListener() {
                @Override
                public void onClick() {
                    finishAffinity();
                }
            }), null);
        }
    }

    /**
     * This must run before onCreate touches btnRuning or sets listeners, otherwise those view
     * fields are null.
     */
    private void getControls() {
        ImgViewMeterReading=findViewById(R.id.ImgViewMeterReading);
        btnTakePhoto=findViewById(R.id.btnTakePhoto);
        txtMeterValue=findViewById(R.id.txtMeterValue);
        txtRuning=findViewById(R.id.txtRuning);
        txtClaim=findViewById(R.id.txtClaim);
        btnRuning=findViewById(R.id.btnRun);
    }


    /**
     * Keeps the capture target across recreation while the camera app is in front, so
     * onActivityResult can still find the file. A null photoFile is stored as null and comes back
     * as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uriFile != null)
            // save file url in bundle as it will be null on screen orientation
            // changes
            outState.putString("cameraImageUri", uriFile.toString());
        outState.putSerializable("photoFile", photoFile);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key exists only if a capture had started, so uriFile stays null otherwise and
        // onActivityResult asks for a new capture.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            // get the file url
            uriFile = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        photoFile = (File) savedInstanceState.getSerializable("photoFile");

    }

    /**
     * Builds a capture intent aimed at a fresh file. If no camera app resolves the intent, the
     * method returns without any feedback.
     */
    @NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void captureImage() {


        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

            photoFile = null;
            // Any failure while creating the file leaves photoFile null, and the user is then
            // asked to capture again instead of the camera opening.
            try {

                photoFile = new ImageCaptureClass().getOutputMediaFile(MEDIA_TYPE_IMAGE);
            } catch (Exception ex) {
                    String msg = ex.getMessage();
            }


            // Continue only if the File was successfully created
            if (photoFile != null) {

                //Create URI
                uriFile = FileProvider.getUriForFile(MeterReadingActivity.this, "sipl.pafex.fileprovider", photoFile);
                // Each app that can handle the intent receives read and write access to the
                // content URI, so whichever camera app the user picks can write the file.
                for (ResolveInfo resolve : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
                    grantUriPermission(resolve.activityInfo.packageName, uriFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With EXTRA_OUTPUT set, the camera app writes the full-size image to the file.
                // onActivityResult therefore reads the file and ignores the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
                // camera selection hints for different camera apps
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
                // Different camera apps read different extras to choose a lens, so several hints
                // request the back camera.
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false);
                // The request code must match the one onActivityResult checks, or the captured
                // photo is never processed.
                this.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            } else {
                Toast.makeText(MeterReadingActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows why access is needed. Choosing proceed or cancel in the dialog tells the dispatcher
     * whether to request the permissions.
     */
    @OnShowRationale({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showRationaleForCamera(final PermissionRequest request) {
        Toast.makeText(this, "Camera Permission Required.", Toast.LENGTH_LONG).show();
        alertDialogManager.showDialog("App Permission", "Camera Permission Required.", true, (new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }), new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });

    }

    /**
     * A plain denial only shows a toast, and the next tap on the photo button asks again.
     */
    @OnPermissionDenied({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showDeniedForCamera() {
        Toast.makeText(this, "Camera Permission Denied.", Toast.LENGTH_LONG).show();

    }

    /**
     * After "never ask again" the system no longer prompts, so the dialog opens this app's
     * settings page, where the permissions can be granted by hand.
     */
    @OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showNeverAskForCamera() {

        alertDialogManager.showDialog("App Permission", "Camera Permission Denied with never ask again.", true, (new ICustomClickListener() {
            @Override
            public void onClick() {
                //Goto Settings
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", MeterReadingActivity.this.getPackageName(), null);
                intent.setData(uri);
                MeterReadingActivity.this.startActivity(intent);
            }
        }), null);
    }

    /**
     * Forwarding the result to the generated dispatcher is what lets captureImage run after the
     * user grants the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeterReadingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    /**
     * Handles only the camera request. A cancelled capture keeps the previous photo and its Base64
     * string.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image

                if (uriFile == null) {
                    Toast.makeText(MeterReadingActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                } else {

                    // Tells observers of the content URI that the file has changed now that the
                    // camera has written it.
                    getContentResolver().notifyChange(uriFile, null);

                    //get Uri using the image path
                    Uri pic = Uri.fromFile(photoFile);

                    // Opening a stream first makes a missing or unreadable file fail with an
                    // IOException, which is reported with a toast before any decoding runs.
                    try (FileInputStream in = new FileInputStream(pic.getPath())) {
                        // Two decodes are made: a size-limited bitmap for the on-screen preview,
                        // and a separate one for upload that becomes the Base64 string checked by
                        // validation.
                        bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(pic.getPath(), BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);

                        picturePath = pic.getPath();
                        imageNaam = pic.getLastPathSegment();
                        Bitmap bitmapFoUpload = BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath);
                        bitmapBase64= BitmapFactoryClass.ByteToBase64StringConversion(bitmapFoUpload);
                        ImgViewMeterReading.setImageBitmap(bitmapPhoto);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MeterReadingActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entryfrommenu, menu);
        return true;
    }


    /**
     * Back always opens the dashboard and finishes this screen, whatever screen launched it. The
     * success dialogs rely on this to leave the form.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Save validates the form and then picks one save path. Home behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.actionSave: {
                if (validation()) {
                    // Constant-first equals is null-safe, so a missing "from" extra falls through
                    // to the database path.
                    if ("Direct".equals(getIntent().getStringExtra("from"))) {
                        postMeterValue();
                        return true;
                    }
                    DataBaseSelect dataBaseSelect=new DataBaseSelect(MeterReadingActivity.this);
                    // An initial reading of 0.0 counts as "no start reading today". That reading
                    // is stored as the initial value, and any later save updates the final value.
                    MeterReadingModel meterReadingModel=dataBaseSelect.getInitalMeterReading();
                    if(meterReadingModel.InitalMeterReading==0.0) {
                        MeterReadingModel entryFormModel1 = new MeterReadingModel();
                        // Integer.parseInt needs a whole number. For example, "1250" is stored as
                        // 1250, while text such as "1250.5" throws here.
                        entryFormModel1.InitalMeterReading=Integer.parseInt(txtMeterValue.getText().toString().trim());
                        entryFormModel1.EntryDate=dates;
                        // Attendance is posted only when the insert returns a positive row id.
                        // Otherwise the save ends silently.
                        long isSave=new DataBaseInsert(this).insertIntitalMeterReading(entryFormModel1);
                        if(isSave>0) {
                            SaveAttendance();
                        }
                    }

                    else {

                        MeterReadingModel entryFormModel1 = new MeterReadingModel();
                        entryFormModel1.FinalMeterReading=Integer.parseInt(txtMeterValue.getText().toString().trim());
                        entryFormModel1.EntryDate=dates;
                        // The update's outcome is not checked, so attendance is posted whether or
                        // not a row changed.
                        new DataBaseInsert(this).updatefinalMeterReding(entryFormModel1);
                        SaveAttendance();
                    }
                }
            }
            return true;
            case android.R.id.home: {
                onBackPressed();
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }





    /**
     * Posts the reading, photo and location straight to the server without the attendance state
     * changes or the local database.
     */
    private void postMeterValue() {
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            StringRequest employeeRegisterRequest = new StringRequest(Request.Method.POST, ApplicationUrls.SAVE_METER_READING, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Status 1 is success. The form and preview are cleared only after
                                // the user acknowledges the dialog.
                                if (jsonArray.getJSONObject(0).getInt("Status") == 1) {


                                    alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, (new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                            txtMeterValue.getText().clear();
                                            ImgViewMeterReading.setImageBitmap(null);
                                            txtRuning.getText().clear();
                                            txtClaim.getText().clear();

                                            SharedPreferences sharedPreferences = getSharedPreferences("MeterReading",MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("Dates", dates);
                                            // Marks that a reading was recorded for this date, the
                                            // same flag the attendance success path sets.
                                            editor.putBoolean("Meter", true);
                                            editor.commit();

                                            onBackPressed();
                                        }
                                    }), null);


                                }
                                else {
                                    // On failure the server's Result text is shown twice, in a
                                    // dialog and as a toast, and the form is left unchanged.
                                    alertDialogManager.showDialog("STATUS", jsonArray.getJSONObject(0).getString("Result"), false, (new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                        }
                                    }), null);
                                    Toast.makeText(MeterReadingActivity.this, jsonArray.getJSONObject(0).getString("Result"), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            //Invalid JSON
                            alertDialogManager.showDialog("STATUS", ex.getMessage(), false, (new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }), null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    alertDialogManager.showDialog("STATUS", error.toString(), false, (new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }), null);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Same fields as the attendance body except AttendanceStatus, with the same
                    // blank-to-"0" defaults for TotalKm and ClaimKm.
                    Map<String, String> params = new HashMap<>();
                    params.put("Token", "YOUR_API_TOKEN");
                    params.put("MeterValue",txtMeterValue.getText().toString().trim().isEmpty()?"":txtMeterValue.getText().toString().trim());
                    params.put("Usercode",SharedPreferenceManger.getEmpID(MeterReadingActivity.this));
                    params.put("Latitude", gpsGoogle.getLat());
                    params.put("Longitude", gpsGoogle.getLng());
                    params.put("Image",bitmapBase64);
                    params.put("TotalKm",
                            txtRuning.getText().toString().isEmpty()?"0":txtRuning.getText().toString().trim());

                    params.put("ClaimKm",
                            !txtClaim.getText().toString().trim().isEmpty()?txtClaim.getText().toString().trim():"0");

                    return params;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(employeeRegisterRequest, TAG);
        } else {
            //No Internet Connection
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, (new ICustomClickListener() {
                @Override
                public void onClick() {
                    finishAffinity();
                }
            }), null);
        }
    }

    /**
     * Runs in order: photo, then reading, then the running and claim checks. The first failure
     * shows a toast and stops.
     */
    private boolean validation() {
        if (bitmapBase64.isEmpty()) {
            Toast.makeText(MeterReadingActivity.this, "Pleasee Take Meter Image.", Toast.LENGTH_SHORT).show();
            return false;
        }  if(txtMeterValue.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Meter Value", Toast.LENGTH_SHORT).show();
            txtMeterValue.requestFocusFromTouch();
            return false;
        }
        else {
            // The running and claim checks follow the launching intent's Attendance extra, not the
            // stored status that onCreate uses for button visibility.
            if (getIntent() != null && getIntent().getStringExtra("Attendance") != null) {
                if (getIntent().getStringExtra("Attendance").equalsIgnoreCase("OUT")) {
                    if (txtRuning.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Please Click Runing Km Button.", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (txtClaim.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Please Enter Claim Km .", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Both values are parsed as doubles, and blanks count as 0. For example,
                    // running "42.5" with claim "50" is rejected, and claim "40" passes.
                    if (Double.parseDouble(txtRuning.getText().toString().trim().isEmpty()?"0":txtRuning.getText().toString().trim())
                            <
                            Double.parseDouble(!txtClaim.getText().toString().trim().isEmpty()?txtClaim.getText().toString().trim():"0")) {
                        Toast.makeText(this, "Please not enter Claim km Greater than Runing km.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }
            }
        }

        return true;
    }
}
