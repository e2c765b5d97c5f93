/*
 * Screen where the signed-in employee records an expense voucher. It loads expense types from the
 * server into a spinner, takes an amount and remarks, can photograph a receipt, and posts
 * everything as form fields. Choosing VEHICLE HIRE shows a vehicle panel whose spinner a second
 * request fills; a vehicle type and phone number are then required. A photo passes through the
 * permission dispatcher, captureImage and onActivityResult, leaving a Base64 string in
 * bitmapBase64 for validation and saveExpVoucher to read. Each network call shows the shared
 * progress dialog and dismisses it in its success and error callbacks.
 */
package sipl.pafex.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import sipl.pafex.Models.ExpenseModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.BitmapFactoryClass;
import sipl.pafex.basehelper.ConnectionDetector;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.basehelper.ImageCaptureClass;
import sipl.pafex.basehelper.ProgressDialogManager;

@RuntimePermissions
public class ExpenseVoucher extends AppCompatActivity {

  /**
   * Tag under which this screen's requests are added to the app-wide request queue.
   */
  private static final String TAG = ExpenseVoucher.class.getSimpleName();
  TextView txt_amount, txt_expence;
  Spinner spn_expVoucher;
  EditText edt_amount, txt_PhoneNo;
  ImageView ImgViewMeterReading;
  Button btnTakePhoto;
  /**
   * Passed to startActivityForResult and matched in onActivityResult to pick out the camera's
   * result.
   */
  private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
  public static final int MEDIA_TYPE_IMAGE = 1;
  /**
   * Shared by all three requests; each success and error callback dismisses it only if it is
   * showing.
   */
  Dialog progressDialog;
  ConnectionDetector connectionDetector;
  AlertDialogManager alertDialogManager;
  EditText edt_Remarks;
  //Variable Declaration for Image Capture
  String imageNaam = "";
  Uri fileUri;
  /**
   * Empty until a photo is captured and encoded; validation treats empty as no photo, and
   * saveExpVoucher sends it as DocumentFile either way.
   */
  String bitmapBase64 = "";
  /**
   * Content URI from FileProvider that the camera app writes to; onActivityResult treats null here
   * as no capture having been set up.
   */
  Uri uriFile;
  //File behind uriFile
  File file;
  private Bitmap bitmapPhoto;
  String picturePath;
  /**
   * Expense types from the server with their document-upload flag; validation looks up the chosen
   * name here to decide whether a photo is required.
   */
  List<ExpenseModel> expenseList = new ArrayList<>();
  /**
   * Spinner entries: a "Select Expense" placeholder at position 0, then the names from expenseList
   * in server order.
   */
  List<String> expenseNameList = new ArrayList<>();
  LinearLayout linearVechileMaster;
  Spinner spnVechile;
  List<String> vechileList = new ArrayList<>();
  /**
   * Set only when a VEHICLE HIRE voucher is saved and otherwise keep their last values, starting
   * as empty strings; they are sent as VehicleType and PhoneNoFile.
   */
  String VechileType = "", PhoneNumber = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_expense_voucher);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("Expense Voucher");
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
    }
    // Views must be bound before the listener below is set and before any response tries to fill
    // the spinners.
    getControls();
    progressDialog = ProgressDialogManager.getInstance().progressDialog(this);
    alertDialogManager = new AlertDialogManager(this);
    connectionDetector = new ConnectionDetector(this);
    btnTakePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dispatcher calls captureImage only once camera and storage permissions are granted,
        // and otherwise routes to the rationale, denied or never-ask handlers below.
        ExpenseVoucherPermissionsDispatcher.captureImageWithPermissionCheck(ExpenseVoucher.this);
      }
    });
    // Runs last because its request uses connectionDetector, progressDialog and
    // alertDialogManager, which are created just above.
    expenseVoucher();
  }


  /*
   * Handling action back to previous activity.
   * */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Always opens DashboardActivity and finishes this screen, so Back and the Up arrow both land
    // on the dashboard.
    Intent intent = new Intent(ExpenseVoucher.this, DashboardActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.actionSave:
        // Nothing is sent unless validation passes; on failure validation has already shown its
        // own toast.
        if (validation()) {
          saveExpVoucher();
        }
        return true;
      case android.R.id.home:
        onBackPressed();
        return true;

    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Checks the form in order and stops at the first problem with a toast: expense chosen, amount
   * entered, a photo when that expense's DocumentUploadMandotry is YES, and for VEHICLE HIRE a
   * vehicle and a phone number. Example: VEHICLE HIRE with flag NO, amount 250 and the vehicle
   * left at Select Vehicle returns false with the vehicle toast. If the flag were YES with no
   * photo, the image toast would come first.
   */
  private boolean validation() {
    if (spn_expVoucher.getSelectedItem().toString().trim().equalsIgnoreCase("Select Expense")) {
      Toast.makeText(this, "Please Select Expense Voucher", Toast.LENGTH_SHORT).show();
      return false;
    } else if (edt_amount.getText().toString().trim().isEmpty()) {
      Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
      edt_amount.requestFocusFromTouch();
      return false;
    }
    if (!spn_expVoucher.getSelectedItem().toString().trim().equalsIgnoreCase("Select Expense")) {
      String IsMandatory = "";
      // There is no break, so the last matching name decides; a name not found in expenseList
      // leaves IsMandatory empty, and no photo is demanded.
      for (ExpenseModel model : expenseList) {
        if (model.ExpenseName.equalsIgnoreCase(spn_expVoucher.getSelectedItem().toString().trim())) {
          IsMandatory = model.DocumentUploadMandotry;
        }
      }
      if (IsMandatory.equalsIgnoreCase("YES") && bitmapBase64.isEmpty()) {
        Toast.makeText(this, "Please Click Image", Toast.LENGTH_LONG).show();
        return false;
      } else if (spn_expVoucher.getSelectedItem().toString().trim().equalsIgnoreCase("VEHICLE HIRE")) {
        if (spnVechile.getSelectedItem().toString().trim().equalsIgnoreCase("Select Vehicle")) {
          Toast.makeText(this, "Please Select Vechile Type.", Toast.LENGTH_SHORT).show();
          return false;
        } else if (txt_PhoneNo.getText().toString().trim().isEmpty()) {
          Toast.makeText(this, "Please Enter Phone Number.", Toast.LENGTH_SHORT).show();
          txt_PhoneNo.requestFocusFromTouch();
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.entryfrommenu, menu);
    return true;
  }

  /***
   * Method is used to find the view Id of the objects.
   ***/

  public void getControls() {
    txt_amount = findViewById(R.id.txt_amount);
    txt_expence = findViewById(R.id.txt_expence);
    spn_expVoucher = findViewById(R.id.expVoucher);
    edt_amount = findViewById(R.id.edt_amount);
    ImgViewMeterReading = findViewById(R.id.ImgViewMeterReading);
    btnTakePhoto = findViewById(R.id.btnTakePhoto);
    edt_Remarks = findViewById(R.id.edt_Remarks);
    linearVechileMaster = findViewById(R.id.linearVechileMaster);
    txt_PhoneNo = findViewById(R.id.txt_PhoneNo);
    spnVechile = findViewById(R.id.spnVechile);
    // Shows the vehicle panel only for VEHICLE HIRE and refetches the vehicle list on each such
    // selection; any other non-empty choice hides the panel.
    spn_expVoucher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (!spn_expVoucher.getSelectedItem().toString().trim().isEmpty()) {
          if (spn_expVoucher.getSelectedItem().toString().trim().equalsIgnoreCase("VEHICLE HIRE")) {
            linearVechileMaster.setVisibility(View.VISIBLE);
            getVechileMaster();
          } else {
            linearVechileMaster.setVisibility(View.GONE);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Fetches vehicle types with a GET carrying a Token header, rebuilds vechileList as "Select
   * Vehicle" followed by each VehicleType, and rebinds spnVechile. An Error object in the first
   * element, a parse failure, a network error or no connection each show a dialog whose OK calls
   * finishAffinity, closing this activity and those below it in the task.
   */
  private void getVechileMaster() {
    if (connectionDetector.isConnectingToInternet()) {
      if (progressDialog != null) {
        progressDialog.show();
      }
      StringRequest request = new StringRequest(Request.Method.GET, ApplicationUrls.GetVechileType, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          if (response != null && !response.isEmpty()) {
            JSONArray jsonArray = null;
            try {
              jsonArray = new JSONArray(response);
              // An empty array makes getJSONObject(0) throw, and the catch below turns that into
              // the same closing dialog.
              if (jsonArray.getJSONObject(0).has("Error")) {
                alertDialogManager.showDialog("Status", jsonArray.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                  @Override
                  public void onClick() {
                    finishAffinity();
                  }
                }, null);
              } else {
                // Cleared first so repeated VEHICLE HIRE selections do not pile up duplicate
                // entries.
                vechileList.clear();
                vechileList.add("Select Vehicle");
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  vechileList.add(jsonObject.getString("VehicleType"));
                }
                if (vechileList.size() > 0) {
                  bindSpinner(spnVechile, vechileList);
                }
              }
            } catch (Exception e) {
              alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                @Override
                public void onClick() {
                  finishAffinity();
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
          alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
            @Override
            public void onClick() {
              finishAffinity();
            }
          }, null);
        }
      }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          Map<String, String> headersSys = new HashMap<String, String>();
          headersSys.put("Token", "YOUR_ACCESS_KEY");
          return headersSys;
        }
      };
      ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    } else {
      alertDialogManager.showDialog("NO INTERNET CONNECTION",
          "Please enable internet and try again.", false, new ICustomClickListener() {
            @Override
            public void onClick() {
              finishAffinity();
            }
          }, null);
    }

  }

  /****Methods are used for Image Capturing**/

  @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void captureImage() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // If no installed app can handle the capture intent, the method does nothing at all.
    if (intent.resolveActivity(getPackageManager()) != null) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
      file = null;
      try {
        // Target file for the full-size photo; an exception leaves it null, and the null check
        // below ends with a retake toast.
        file = new ImageCaptureClass().getOutputMediaFile(MEDIA_TYPE_IMAGE);
      } catch (Exception e) {
        e.getMessage();
      }
      if (file == null) {
        Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
        return;
      }
      // The authority string must match a FileProvider declared for the app, or getUriForFile
      // throws.
      uriFile = FileProvider.getUriForFile(this, "sipl.pafex.fileprovider", file);
      intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriFile);
      // Each app able to take the capture gets read and write access to the URI so it can save the
      // photo into the file.
      List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        grantUriPermission(packageName, uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
      // Hints asking the camera app to open the back camera; only some camera apps read these
      // extras.
      intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
      intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
      intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false);
      startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
  }

  @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void showRationaleForCamera(final PermissionRequest request) {
    Toast.makeText(this, "Camera Permission Required.", Toast.LENGTH_LONG).show();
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
    Toast.makeText(this, "Camera Permission Denied.", Toast.LENGTH_LONG).show();
  }

  @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void showNeverAskForCamera() {
    // The app can no longer ask for these permissions, so OK opens this app's system settings
    // page, where the user can grant them by hand.
    alertDialogManager.showDialog("App Permission", "Camera Permission Denied with never ask again.", true, new ICustomClickListener() {
      @Override
      public void onClick() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
      }
    }, null);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // NOTE: delegate the permission handling to generated method
    ExpenseVoucherPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Cancelled captures and other request codes are ignored, so any earlier photo and
    // bitmapBase64 stay as they were.
    if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
      if (uriFile != null) {
        getContentResolver().notifyChange(uriFile, null);
        Uri selectedImage = Uri.fromFile(file);
        //Getting the picture path and file name.
        try (FileInputStream in = new FileInputStream(selectedImage.getPath())) {
          // The same file is decoded twice: once as a sampled bitmap at REQUIRE_WIDTH by
          // REQUIRE_HEIGHT for the preview, and once for upload, which becomes the Base64 string
          // that validation and saving read.
          bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(selectedImage.getPath(), BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);
          picturePath = selectedImage.getPath();
          imageNaam = selectedImage.getLastPathSegment();
          bitmapBase64 = BitmapFactoryClass.ByteToBase64StringConversion(BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath));
          ImgViewMeterReading.setImageBitmap(bitmapPhoto);
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Posts the voucher as form fields after validation has passed. A Status of 1 shows the server's
   * Msg, then returns to the dashboard. An Error entry or a network error shows a dialog that
   * closes the task's activities, a parse failure shows a plain dialog, and any other Status shows
   * nothing. With no connection the dialog's OK does nothing, so the form keeps its entries for
   * another try.
   */
  private void saveExpVoucher() {
    if (connectionDetector.isConnectingToInternet()) {
      if (progressDialog != null) {
        progressDialog.show();
      }
      // Read now into finals for the anonymous request; the expense name, photo and vehicle fields
      // are read only when Volley asks getParams for the body.
      final String amount = edt_amount.getText().toString();
      final String remarks = edt_Remarks.getText().toString();
      // Vehicle values are refreshed only for VEHICLE HIRE; for other expenses the fields are left
      // untouched.
      if (spn_expVoucher.getSelectedItem().toString().trim().equalsIgnoreCase("VEHICLE HIRE")) {
        VechileType = spnVechile.getSelectedItem().toString().trim();
        PhoneNumber = txt_PhoneNo.getText().toString().trim();
      }
      StringRequest request = new StringRequest(Request.Method.POST, ApplicationUrls.SaveDeliveryExpense, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          if (response != null && !response.isEmpty()) {
            try {
              JSONArray array = new JSONArray(response);
              if (array.getJSONObject(0).has("Error")) {
                alertDialogManager.showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                  @Override
                  public void onClick() {
                    finishAffinity();
                  }
                }, null);
              } else if (array.length() > 0 && array.getJSONObject(0).getInt("Status") == 1) {
                alertDialogManager.showDialog("STATUS", array.getJSONObject(0).getString("Msg"), false, new ICustomClickListener() {
                  @Override
                  public void onClick() {
                    Intent intent = new Intent(ExpenseVoucher.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                  }
                }, null);
              }
            } catch (Exception e) {
              e.printStackTrace();
              alertDialogManager.showDialog("Status", e.toString(), false, null, null);
            }
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
            @Override
            public void onClick() {
              finishAffinity();
            }
          }, null);
        }
      }) {
        @Override
        protected Map<String, String> getParams() {
          // Unlike the GET requests, the access value travels as the AccessKey form field rather
          // than a Token header, and RcFile is always sent empty.
          Map<String, String> params = new HashMap<>();
          params.put("AccessKey", "YOUR_ACCESS_KEY");
          params.put("DeliveryBoy", SharedPreferenceManger.getEmpID(ExpenseVoucher.this));
          params.put("ExpenseName", spn_expVoucher.getSelectedItem().toString().trim());
          params.put("Amount", amount);
          params.put("DocumentFile", bitmapBase64);
          params.put("Remarks", remarks);
          params.put("RcFile", "");
          params.put("PhoneNoFile", PhoneNumber);
          params.put("VehicleType", VechileType);
          return params;
        }
      };
      ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    } else {
      alertDialogManager.showDialog("NO INTERNET CONNECTION",
          "Please enable internet and try again.", false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
          }, null);
    }
  }

  /**
   * Loads expense types with a GET carrying a Token header, fills expenseList with each
   * ExpenseName and its DocumentUploadMandotry flag, then binds "Select Expense" plus those names
   * to spn_expVoucher. Example: a response of two objects named FUEL and VEHICLE HIRE gives a
   * spinner of three rows with the placeholder at position 0. An Error entry, parse failure,
   * network error or no connection ends in a dialog whose OK calls finishAffinity.
   */
  private void expenseVoucher() {
    if (connectionDetector.isConnectingToInternet()) {
      if (progressDialog != null) {
        progressDialog.show();
      }
      StringRequest request = new StringRequest(Request.Method.GET, ApplicationUrls.GetExpenseName, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          if (response != null && !response.isEmpty()) {
            JSONArray jsonArray = null;
            try {
              jsonArray = new JSONArray(response);
              if (jsonArray.getJSONObject(0).has("Error")) {
                alertDialogManager.showDialog("Status", jsonArray.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                  @Override
                  public void onClick() {
                    finishAffinity();
                  }
                }, null);
              } else {
                // Cleared before refilling so the list mirrors only the latest response.
                expenseList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  ExpenseModel model = new ExpenseModel();
                  model.ExpenseName = jsonObject.getString("ExpenseName");
                  model.DocumentUploadMandotry = jsonObject.getString("DocumentUploadMandotry");
                  expenseList.add(model);
                }
                if (expenseList.size() > 0) {
                  expenseNameList.clear();
                  expenseNameList.add("Select Expense");
                  for (ExpenseModel model : expenseList) {
                    expenseNameList.add(model.ExpenseName);
                  }
                }
                if (expenseNameList.size() > 0) {
                  bindSpinner(spn_expVoucher, expenseNameList);
                }
              }
            } catch (Exception e) {
              alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                @Override
                public void onClick() {
                  finishAffinity();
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
          alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
            @Override
            public void onClick() {
              finishAffinity();
            }
          }, null);
        }
      }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          Map<String, String> headersSys = new HashMap<String, String>();
          headersSys.put("Token", "YOUR_ACCESS_KEY");
          return headersSys;
        }
      };
      ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    } else {
      alertDialogManager.showDialog("NO INTERNET CONNECTION",
          "Please enable internet and try again.", false, new ICustomClickListener() {
            @Override
            public void onClick() {
              finishAffinity();
            }
          }, null);
    }
  }

  /**
   * Wraps the list in an ArrayAdapter using the platform's simple_list_item_1 row layout and
   * replaces any adapter the spinner had before.
   */
  public void bindSpinner(Spinner spinner, List<String> list) {
    ArrayAdapter<String> aa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
    spinner.setAdapter(aa);
  }

}
