/*
 * Records the outcome of one pickup request: its status, AWB number, destination, payment, mode,
 * product and per-box dimensions, posted to the server with the user's ID and GPS position. The
 * launching intent's extras fill the header and, when a request number is given, start a fetch of
 * the request's AWB rows; those rows prefill the form and the box list, and the AWB list and the
 * AWB field's Next action later refill from the same cached rows. Boxes typed into the box form or
 * loaded from the server live in iList. DimensionalAdapter shows them and, while binding, rebuilds
 * volumetricList, which convertXml turns into the awbDetails XML sent on save. Choosing a mode
 * fetches the client's divisors for volumetric weight and the product list, while payment types
 * and countries load once at start; every server call goes through the shared Volley queue and
 * reads a JSON array whose first object carries either Error or a result.
 */
package sipl.pafex.baseactivities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import sipl.pafex.ApplicationClass.ApplicationClass;
import sipl.pafex.ApplicationURLS.ApplicationUrls;
import sipl.pafex.Models.BoxNoModel;
import sipl.pafex.Models.Dimensional;
import sipl.pafex.Models.PaymentType;
import sipl.pafex.Models.PickupModel;
import sipl.pafex.Models.ProductModel;
import sipl.pafex.Models.VolumetricModel;
import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.basehelper.AlertDialogManager;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.basehelper.Gps;
import sipl.pafex.basehelper.ICustomClickListener;
import sipl.pafex.databaseoperation.DataBaseInsert;

/**
 * Implements OnItemSelectedListener so that one onItemSelected method serves the mode, status and
 * unit spinners, telling them apart by view ID; the class also owns the two RecyclerView adapters
 * as inner classes because both read and write the activity's shared lists and flags.
 */
public class PickupEntryfromActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String ACCURACY_FORMAT = "%.1fm";
    private static final String FRACTIONAL_FORMAT = "%.8f";
    private static String TAG = "PickupEntryfromActivity";
    /**
     * Header fields filled from the launching intent's extras in getIntents; txtRequestNo also
     * supplies the request number that every server call below sends, so it must be set before any
     * of them runs.
     */
    EditText txtRunsheetNo, txtRequestNo, txtPacketType, txtPickdate, txtClient, txtOrigin,
            txtPicess, txtTotalweight, txtAwbNoTop, txtRunsheetDate, txtPaymentType;
    TextView txtUserId, txtTotalRecords, txtDate;
    TableLayout tblBack;
    Spinner spnPickUpStatus, spnPickupMode, spnPickupUnit, spnProduct, spnPaymentMode, spndomIt;
    RecyclerView recyclerAwbNos, rc;
    EditText txtReason;
    AutoCompleteTextView autoCountry;
    /**
     * The first group (txtDetails*, txtAwbNo) holds the AWB-level details that reset() clears; the
     * second group, from txtBoxNo through txtVolumetricWeight, is the box form that resetBox()
     * clears.
     */
    EditText txtPieces, txtDetailsAwbNo, txtDetailsPincode, txtDetailsWeights, txtDetailsPcs, txtAwbNo,
            txtBoxNo, txtWeight, txtLength, txtWidth, txtHeight, txtVolumetricWeight;
    /**
     * One progress dialog shared by every request. It is created in onCreate only after getControl
     * and getIntents have queued their first requests, which is why request starters check it for
     * null. Responses are delivered later on the main thread, after onCreate has returned, so they
     * use it directly.
     */
    ProgressDialog pDialog;
    AlertDialog alertDialog;
    /**
     * Time and date captured once in onCreate; every save from this screen sends these values, not
     * the moment the save button is pressed.
     */
    private String localTime, dates;
    DimensionalAdapter adapter;
    AwbNoAdapter awbNoAdapter;
    Button btnReset, btnsave, btnAdd, btnCancel, btnClosePickupRequest;
    LinearLayout btnfullSave, llnDimesnal, llnfullfrom, downAwbNoDetais, lnldownAwbNo, linearAwbNoDetails, linearAwbNos, lnldownAwbNos,
            linearReason, linearPickuped, linearBoxDetail;
    CheckBox chkclose, IdenticalCheck;
    /**
     * Spinner texts copied just before a request is built: XmlPickupsave refreshes all three,
     * while getClientCFTDivisor and onItemSelected update spMode so its headers use the current
     * mode.
     */
    String pcketstatus, spMode, spUnit;
    Gps gpsGoogle;
    double lat, lng;
    /**
     * Length, Width and height hold the box form's last parsed dimensions, written by the
     * txtPieces watcher each time pieces change; an empty field is stored as 0.
     */
    double Length, Width, height, Pcs, Box, Weight;
    View validateView;
    /**
     * Running row number handed out as DimensionalAdapter binds rows, and the key that matches a
     * row to its volumetricList entry. It keeps rising across adapters: with boxes added one at a
     * time, the first adapter labels its row 0, the second labels its two rows 1 and 2.
     */
    int count = 0;
    /**
     * Box rows as strings for the XML payload. It is emptied whenever the box list is rebuilt and
     * then refilled as DimensionalAdapter binds rows with bypcschange set, or upserted by Next on
     * a row's pieces field; validation() requires its size to equal the pieces count.
     */
    List<VolumetricModel> volumetricList = new ArrayList<>();
    List<String> spStatusList = new ArrayList<>();
    private boolean volumeEdit = false;
    ImageButton btnScanImage, btnScanBoxImage;
    /**
     * Boxes of the AWB being entered, added by btnAdd or copied from the server rows;
     * DimensionalAdapter is handed this same list object, so its delete removes from here too.
     */
    List<BoxNoModel> iList = new ArrayList<>();
    /**
     * awbDetails payload, built by convertXml in the save handler just before validation(), which
     * refuses a save while it is empty.
     */
    String xml = "";
    /**
     * Once true, binding a row fills its views from its BoxNoModel and appends a VolumetricModel;
     * every path that builds a new DimensionalAdapter sets it, and nothing in this class sets it
     * back to false.
     */
    boolean bypcschange = false;
    List<Dimensional> dimensionalList = new ArrayList<>();
    /**
     * Last numeric value typed into txtDetailsPcs, parsed by that field's watcher.
     */
    int sizes = 0;
    /**
     * Option lists whose positions equal the spinner positions, so indexOf on a matching text
     * gives the index passed to setSelection in the fill paths.
     */
    List<String> spModeList = new ArrayList<>();
    List<String> spUnitList = new ArrayList<>();
    List<String> spDomIt = new ArrayList<>();
    /**
     * Payment types from the server: ValuePart is the value sent on save, TextPart the text shown.
     * paymentList holds '--Select--' followed by the TextParts in the same order.
     */
    List<PaymentType> paymentTypeList = new ArrayList<>();
    LinearLayout dimensinal, showdimsnal;
    List<String> country = new ArrayList<>();
    List<String> paymentList = new ArrayList<>();
    /**
     * Products for the current mode, reloaded by getProduct. productStringList mirrors them after
     * a leading '--Select--', so product i sits at spinner position i + 1.
     */
    List<ProductModel> productModelList = new ArrayList<>();
    List<String> productStringList = new ArrayList<>();
    double DevisorInCMS = 0.0; // ClientDivisor CM
    double CFTInCM = 0.0; //ClientCFTDivisor CM
    double DivisorInInch = 0.0; //ClientDivisor Inch
    double CFTInInch = 0.0; //ClientCFTDivisor Inch
    private String type;
    /**
     * One PickupModel per server row. The fill paths treat every row with the same AwbNo as one
     * box of that AWB, so an AWB with several boxes appears in several rows.
     */
    List<PickupModel> pickupModelsList = new ArrayList<>();
    /**
     * The ZXing integrator's own request code, so onActivityResult can recognise scanner results.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    List<String> barcodeFormat = new ArrayList<>();
    /**
     * Target of the next scan: true sends the result to txtAwbNo, false to a box-number field.
     */
    private boolean forAwborbox = false;
    /**
     * Last box scan, kept so the adapter's setbarcode can copy it into the row that asked for it.
     */
    String barcode = "";
    List<String> awbNoList = new ArrayList<>();
    private String paymentTypeStr = "";
    int product = 0;
    /**
     * Product ID of the AWB being filled, kept so getProduct, which runs after a mode change, can
     * select the matching product once its list arrives.
     */
    private int productId = 0;
    /**
     * Scratch slot for the row-Next upsert in DimensionalAdapter; -1 means no entry with the row's
     * count was found.
     */
    private int index = -1;
    /**
     * Set from a row's BoxNoModel when that row's scan button is used, and to -1 by the box form's
     * scan button; onActivityResult sends a scan to the row only while this is above -1.
     */
    int boxNo = -1;
    private boolean boxrequired = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_entryfrom);
        getControl();
        getIntents();
        txtUserId.setText("ECode:  " + SharedPreferenceManger.getEmpID(this));
        pDialog = new ProgressDialog(this);
        gpsGoogle = new Gps(this);
        // '--Select--' at position 0 is the no-mode choice; onItemSelected ignores it and
        // validation() rejects it.
        spModeList.add("--Select--");
        spModeList.add("AIR");
        spModeList.add("SURFACE");

        spStatusList.add("PICKED UP");
        spStatusList.add("RE-SCHEDULE");
        spStatusList.add("CANCELLED");

        // CM comes first, so the unit spinner starts on CM and reset() returns to it.
        spUnitList.add("CM");
        spUnitList.add("INCH");

        spDomIt.add("Domestic");
        spDomIt.add("International");
        // The unit spinner gets the listener too, but onItemSelected has no case for its ID, so a
        // unit change runs no request; the watchers read the unit directly when they calculate.
        spnPickupMode.setOnItemSelectedListener(this);
        spnPickUpStatus.setOnItemSelectedListener(this);
        spnPickupUnit.setOnItemSelectedListener(this);
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
        localTime = tf.format(c.getTime());
        dates = new CustomDatePicker().getCurrentDate();

        ArrayAdapter<String> extrasAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spModeList);
        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPickupMode.setAdapter(extrasAdapter);

        extrasAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spUnitList);
        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPickupUnit.setAdapter(extrasAdapter);
        // Read right after the adapter is set, which places the spinner on its first item, CM.
        spUnit = spnPickupUnit.getSelectedItem().toString();

        extrasAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spStatusList);
        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPickUpStatus.setAdapter(extrasAdapter);

        extrasAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spDomIt);
        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spndomIt.setAdapter(extrasAdapter);

        // Toggles the AWB details section; opening it focuses the pieces count so entry can start
        // there.
        lnldownAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downAwbNoDetais.getVisibility() == View.VISIBLE) {
                    downAwbNoDetais.setVisibility(View.GONE);
                } else {
                    downAwbNoDetais.setVisibility(View.VISIBLE);
                    txtDetailsPcs.requestFocus();
                }
            }
        });
        lnldownAwbNos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearAwbNos.getVisibility() == View.VISIBLE) {
                    linearAwbNos.setVisibility(View.GONE);
                } else {
                    linearAwbNos.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clearing txtAwbNo already runs resetBox() and reset() through its text watcher; the
        // explicit reset() repeats the request-level part.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAwbNo.getText().clear();
                reset();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // convertXml must run before validation(), which checks both xml and the number of
                // box entries. A conversion failure is only printed, and xml is rebuilt only when
                // there is at least one entry.
                if (volumetricList.size() > 0) {
                    try {
                        xml = convertXml(volumetricList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (validation()) {
                    XmlPickupsave();
                }
            }
        });
        // Enabled only while chkclose is checked; the listener for that is set in getControl.
        btnClosePickupRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClosedRunsheet();
            }
        });
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Shows the box form and its toggle only for a positive count typed into an enabled field.
        // The fill paths disable this field before setting it, so AWBs loaded from the server keep
        // the form hidden and take their boxes from the server rows instead. Example: typing 3
        // shows the form, while 0, an empty field or a disabled field hides it.
        txtDetailsPcs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    sizes = Integer.parseInt(s.toString());
                    if (txtDetailsPcs.isEnabled()) {
                        if (sizes > 0) {
                            showdimsnal.setVisibility(View.VISIBLE);
                            linearBoxDetail.setVisibility(View.VISIBLE);
                        } else {
                            linearBoxDetail.setVisibility(View.GONE);
                            showdimsnal.setVisibility(View.GONE);
                        }
                    } else {
                        linearBoxDetail.setVisibility(View.GONE);
                        showdimsnal.setVisibility(View.GONE);
                    }

                } else {
                    linearBoxDetail.setVisibility(View.GONE);
                    showdimsnal.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Recomputes the box form's volumetric weight only when pieces change, so length, width
        // and height must be entered first; each empty dimension counts as 0.
        txtPieces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    DecimalFormat df = new DecimalFormat("#.###");
                    df.setRoundingMode(RoundingMode.CEILING);
                    if (spnPickupUnit.getSelectedItem().toString().equalsIgnoreCase("CM")) {
                        Length = Double.parseDouble(txtLength.getText().toString().trim().isEmpty() ? "0.0"
                                : txtLength.getText().toString().trim());
                        Width = Double.parseDouble(txtWidth.getText().toString().trim().isEmpty() ? "0.0"
                                : txtWidth.getText().toString().trim());
                        height = Double.parseDouble(txtHeight.getText().toString().trim().isEmpty() ? "0.0"
                                : txtHeight.getText().toString().trim());
                        // Example in CM: length 10, width 20, height 30 and 2 pieces with CFT 1
                        // and divisor 5000 give 10*20*30*1*2/5000 = 2.4. The CEILING format keeps
                        // at most three decimals, rounded up, so 1.23401 shows as 1.235.
                        double value = (Length * Width * height * CFTInCM * Double.parseDouble(s.toString().trim())) / DevisorInCMS;
                        // no divisor before the mode's answer: nothing to weigh by yet
                        txtVolumetricWeight.setText(DevisorInCMS > 0 ? df.format(value) : "");
                    } else {
                        Length = Double.parseDouble(txtLength.getText().toString().trim().isEmpty() ? "0.0"
                                : txtLength.getText().toString().trim());
                        Width = Double.parseDouble(txtWidth.getText().toString().trim().isEmpty() ? "0.0"
                                : txtWidth.getText().toString().trim());
                        height = Double.parseDouble(txtHeight.getText().toString().trim().isEmpty() ? "0.0"
                                : txtHeight.getText().toString().trim());
                        // Any unit other than CM takes the inch divisor and CFT; here too the
                        // result stays blank until getClientCFTDivisor has stored a positive
                        // divisor.
                        double value = (Length * Width * height * CFTInInch * Double.parseDouble(s.toString().trim())) / DivisorInInch;
                        txtVolumetricWeight.setText(DivisorInInch > 0 ? df.format(value) : "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checking swaps btnAdd's handler for one that keeps weight, size and pieces after each
        // add, so identical boxes need only a new box number. Unchecking clears the box form,
        // re-enables its fields and installs the plain handler.
        IdenticalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // validationBoxes checks all seven fields for text first, so the
                            // parses below have something to read. Volumetric weight stays blank
                            // until divisors are loaded, which stops the add.
                            if (validationBoxes()) {
                                BoxNoModel box = new BoxNoModel();
                                box.box = txtBoxNo.getText().toString().trim();
                                box.weight = Double.parseDouble(txtWeight.getText().toString().trim());
                                box.length = Double.parseDouble(txtLength.getText().toString().trim());
                                box.width = Double.parseDouble(txtWidth.getText().toString().trim());
                                box.height = Double.parseDouble(txtHeight.getText().toString().trim());
                                box.pcs = Double.parseDouble(txtPieces.getText().toString().trim());
                                box.volWeight = Double.parseDouble(txtVolumetricWeight.getText().toString().trim());
                                iList.add(box);
                                if (iList.size() > 0) {
                                    llnDimesnal.setVisibility(View.VISIBLE);
                                    // The old adapter is detached and volumetricList emptied
                                    // because the new adapter appends one VolumetricModel per
                                    // bound row; keeping the old entries would count those boxes
                                    // twice.
                                    rc.setAdapter(null);
                                    volumetricList.clear();
                                    txtBoxNo.requestFocusFromTouch();
                                    bypcschange = true;
                                    txtBoxNo.getText().clear();
                                    adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                                    rc.setLayoutManager(layoutManager);
                                    rc.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Disabled so that each following box reuses these values;
                                    // only the box number is cleared between adds.
                                    txtWidth.setEnabled(false);
                                    txtWeight.setEnabled(false);
                                    txtLength.setEnabled(false);
                                    txtHeight.setEnabled(false);
                                    txtPieces.setEnabled(false);
                                }

                                // Stops once the box count reaches the AWB's pieces. With 3
                                // pieces, the third add clears the form, re-enables it and
                                // unchecks the box, and unchecking runs the listener's else branch
                                // below.
                                if (Integer.parseInt(txtDetailsPcs.getText().toString().trim()) == iList.size()) {
                                    resetBox();
                                    txtWidth.setEnabled(true);
                                    txtWeight.setEnabled(true);
                                    txtLength.setEnabled(true);
                                    txtHeight.setEnabled(true);
                                    txtPieces.setEnabled(true);
                                    IdenticalCheck.setChecked(false);
                                }
                            }
                        }
                    });
                } else {
                    // Cleared first so that values kept while in identical mode do not carry into
                    // the next, differently sized box.
                    resetBox();
                    txtWidth.setEnabled(true);
                    txtWeight.setEnabled(true);
                    txtLength.setEnabled(true);
                    txtHeight.setEnabled(true);
                    txtPieces.setEnabled(true);
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (validationBoxes()) {
                                BoxNoModel box = new BoxNoModel();
                                box.box = txtBoxNo.getText().toString().trim();
                                box.weight = Double.parseDouble(txtWeight.getText().toString().trim());
                                box.length = Double.parseDouble(txtLength.getText().toString().trim());
                                box.width = Double.parseDouble(txtWidth.getText().toString().trim());
                                box.height = Double.parseDouble(txtHeight.getText().toString().trim());
                                box.pcs = Double.parseDouble(txtPieces.getText().toString().trim());
                                box.volWeight = Double.parseDouble(txtVolumetricWeight.getText().toString().trim());
                                iList.add(box);
                                if (iList.size() > 0) {
                                    llnDimesnal.setVisibility(View.VISIBLE);
                                    rc.setAdapter(null);
                                    volumetricList.clear();
                                    txtBoxNo.requestFocusFromTouch();
                                    bypcschange = true;
                                    resetBox();
                                    adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                                    rc.setLayoutManager(layoutManager);
                                    rc.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        });
        // Handler in force before IdenticalCheck is ever toggled. It matches the unchecked one
        // except that the form is cleared before focus returns to the box number.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validationBoxes()) {
                    BoxNoModel box = new BoxNoModel();
                    box.box = txtBoxNo.getText().toString().trim();
                    box.weight = Double.parseDouble(txtWeight.getText().toString().trim());
                    box.length = Double.parseDouble(txtLength.getText().toString().trim());
                    box.width = Double.parseDouble(txtWidth.getText().toString().trim());
                    box.height = Double.parseDouble(txtHeight.getText().toString().trim());
                    box.pcs = Double.parseDouble(txtPieces.getText().toString().trim());
                    box.volWeight = Double.parseDouble(txtVolumetricWeight.getText().toString().trim());
                    iList.add(box);
                    if (iList.size() > 0) {
                        llnDimesnal.setVisibility(View.VISIBLE);
                        rc.setAdapter(null);
                        volumetricList.clear();
                        resetBox();
                        txtBoxNo.requestFocusFromTouch();
                        bypcschange = true;
                        adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                        rc.setLayoutManager(layoutManager);
                        rc.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Clears only the box form; boxes already added to the list stay.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBox();
            }
        });
        // A boxNo of -1 routes the scan result to txtBoxNo instead of to a row of the box list.
        btnScanBoxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forAwborbox = false;
                boxNo = -1;
                startBarcodeScanner();
            }
        });
    }

    /**
     * Clearing txtPieces fires its watcher with empty text, which leaves the volumetric field
     * untouched, so that field is cleared here explicitly.
     */
    private void resetBox() {
        txtBoxNo.getText().clear();
        txtWidth.getText().clear();
        txtWeight.getText().clear();
        txtLength.getText().clear();
        txtHeight.getText().clear();
        txtPieces.getText().clear();
        txtVolumetricWeight.getText().clear();
    }

    /**
     * Checks the box form field by field and stops with a toast at the first empty one. An empty
     * volumetric weight means the divisors have not loaded or pieces were not entered after
     * choosing a mode.
     */
    private boolean validationBoxes() {
        if (txtBoxNo.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter or Scan BoxNo.", Toast.LENGTH_SHORT).show();
            txtBoxNo.requestFocusFromTouch();
            return false;
        }
        if (txtWeight.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter Box Weight.", Toast.LENGTH_SHORT).show();
            txtWeight.requestFocusFromTouch();
            return false;
        }
        if (txtLength.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter Length.", Toast.LENGTH_SHORT).show();
            txtBoxNo.requestFocusFromTouch();
            return false;
        }
        if (txtWidth.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter Width.", Toast.LENGTH_SHORT).show();
            txtWidth.requestFocusFromTouch();
            return false;
        }
        if (txtHeight.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter Height.", Toast.LENGTH_SHORT).show();
            txtHeight.requestFocusFromTouch();
            return false;
        }
        if (txtPieces.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Enter Pieces.", Toast.LENGTH_SHORT).show();
            txtPieces.requestFocusFromTouch();
            return false;
        }
        if (txtVolumetricWeight.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupEntryfromActivity.this, "Please Select Mode, then Enter Pieces.", Toast.LENGTH_SHORT).show();
            txtPieces.requestFocusFromTouch();
            return false;
        }
        return true;
    }

    /**
     * Starts the pickup list screen and finishes, instead of returning to whatever sits on the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PickupEntryfromActivity.this, PickUpActivitys.class));
        finish();
    }

    /**
     * CANCELLED needs only a reason. Every other status, RE-SCHEDULE included, needs the full AWB
     * details, a mode and product, a built xml and exactly as many box entries as pieces; pieces 3
     * with two entries in volumetricList is refused.
     */
    private boolean validation() {
        if (!spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("CANCELLED")) {
            if (txtAwbNo.getText().toString().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter Awb No.", Toast.LENGTH_SHORT).show();
                txtAwbNo.requestFocusFromTouch();
                return false;
            }
            if (txtDetailsPincode.getText().toString().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter Pincode .", Toast.LENGTH_SHORT).show();
                txtDetailsPincode.requestFocusFromTouch();
                return false;
            }
            if (autoCountry.getText().toString().trim().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();
                autoCountry.requestFocusFromTouch();
                return false;
            }
            if (txtDetailsWeights.getText().toString().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter Weight .", Toast.LENGTH_SHORT).show();
                txtDetailsWeights.requestFocusFromTouch();
                return false;
            }
            if (txtDetailsPcs.getText().toString().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter Pcs .", Toast.LENGTH_SHORT).show();
                txtDetailsPcs.requestFocusFromTouch();
                return false;
            }

            if (spnPickupMode.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Select Mode", Toast.LENGTH_SHORT).show();
                autoCountry.requestFocusFromTouch();
                return false;
            }
            if (spnProduct.getSelectedItem().toString().trim().equalsIgnoreCase("--Select--")) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Select Product", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Built by the save handler from volumetricList; it stays empty while no box entry
            // exists.
            if (xml.isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please perform Enter on VolmetricPcs.", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Counts box entries, not the sum of their pieces fields; the pieces text must be a
            // whole number for parseInt.
            if (Integer.parseInt(txtDetailsPcs.getText().toString().trim()) != volumetricList.size()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter equals Number of Box Detail as Number of Pieces", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (txtReason.getText().toString().trim().isEmpty()) {
                Toast.makeText(PickupEntryfromActivity.this, "Please Enter Reason for CANCELLED", Toast.LENGTH_SHORT).show();
                txtReason.requestFocusFromTouch();
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the request number to close the request. Only Status 1 leads on: after OK,
     * DataBaseInsert.updateArrived is called for the request and the pickup list opens. A first
     * object with Error, or any other Status, only shows its message.
     */
    private void ClosedRunsheet() {
        if (pDialog != null) {
            pDialog.setCancelable(false);
            pDialog.show();
        }
        StringRequest sr = new StringRequest(Request.Method.POST, ApplicationUrls.CloseRunsheet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // A null or empty body dismisses the dialog and shows nothing further.
                        if (response != null && !response.isEmpty()) {
                            try {
                                // An empty array makes getJSONObject(0) throw, which lands in the
                                // JSON catch below and is shown to the user as text.
                                JSONArray ja = new JSONArray(response);
                                JSONObject jo = ja.getJSONObject(0);
                                if (jo.has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", jo.getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    if (jo.getInt("Status") == 1) {
                                        new AlertDialogManager(PickupEntryfromActivity.this)
                                                .showDialog("Status", jo.getString("Msg"), false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        new DataBaseInsert(PickupEntryfromActivity.this).updateArrived("0", txtRequestNo.getText().toString().trim());
                                                        startActivity(new Intent(PickupEntryfromActivity.this, PickUpActivitys.class));
                                                        finish();

                                                    }
                                                }, null);
                                    } else {
                                        new AlertDialogManager(PickupEntryfromActivity.this)
                                                .showDialog("Status", jo.getString("Msg"), false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                    }
                                                }, null);
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields of the POST body; Volley asks for them when it builds the
                // body, so the request number is read at that time.
                params.put("accessKey", "ACCESS_KEY_PLACEHOLDER");
                params.put("pickupRequestNo", txtRequestNo.getText().toString().trim());
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Captures the three spinner texts and maps the chosen payment and product texts back to their
     * server values, then posts everything. On Status 1, the OK button clears the AWB, resets the
     * form and reloads the request info, so the next AWB starts from the server's current rows.
     */
    private void XmlPickupsave() {
        pcketstatus = spnPickUpStatus.getSelectedItem().toString().trim();
        spMode = spnPickupMode.getSelectedItem().toString().trim();
        spUnit = spnPickupUnit.getSelectedItem().toString().trim();
        if (pDialog != null) {
            pDialog.setCancelable(false);
            pDialog.show();
        }
        // Reset on each save so a previous payment value cannot carry over; with no matching text
        // it stays empty, and getParams then sends CREDIT.
        paymentTypeStr = "";
        if (paymentTypeList.size() > 0) {
            for (PaymentType type : paymentTypeList) {
                if (type.TextPart.equalsIgnoreCase(spnPaymentMode.getSelectedItem().toString().trim())) {
                    paymentTypeStr = type.ValuePart;
                }
            }
        }
        // Looks up the ValuePart for the product text shown in the spinner; the loop does not stop
        // at the first match, so a later entry with the same text would win.
        if (productModelList.size() > 0) {
            for (ProductModel model : productModelList) {
                if (model.TextPart.equalsIgnoreCase(spnProduct.getSelectedItem().toString().trim())) {
                    product = model.ValuePart;
                }
            }
        }
        // POST to the multi-AWB update endpoint; the response handling mirrors ClosedRunsheet,
        // except that the message comes from Res.
        StringRequest sr = new StringRequest(Request.Method.POST, ApplicationUrls.UpdatePickupMultipleAwbNoWise,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray ja = new JSONArray(response);
                                JSONObject jo = ja.getJSONObject(0);
                                if (jo.has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", jo.getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    if (jo.getInt("Status") == 1) {
                                        new AlertDialogManager(PickupEntryfromActivity.this)
                                                .showDialog("Status", jo.getString("Res"), false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        // Clearing txtAwbNo fires its watcher's reset as
                                                        // well; reloading then refreshes pickupModelsList
                                                        // and the AWB list from what the server now holds.
                                                        txtAwbNo.getText().clear();
                                                        reset();
                                                        getPickupRequestInfo(txtRequestNo.getText().toString().trim());
                                                    }
                                                }, null);
                                    } else {
                                        new AlertDialogManager(PickupEntryfromActivity.this)
                                                .showDialog("Status", jo.getString("Res"), false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                    }
                                                }, null);
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accessKey", "ACCESS_KEY_PLACEHOLDER");
                // The run sheet, request, status, user and GPS values go with every status; the
                // GPS pair is whatever Gps returns at the time the body is built.
                params.put("pickupRunsheetNo", txtRunsheetNo.getText().toString().trim());
                params.put("pickUpRequestNo", txtRequestNo.getText().toString().trim());
                params.put("pickUpStatus", pcketstatus);
                // Date and time captured when the screen opened, not at save time.
                params.put("pickUpDate", dates);
                params.put("pickUpTime", localTime);
                params.put("userID", SharedPreferenceManger.getEmpID(PickupEntryfromActivity.this));
                params.put("latitude", gpsGoogle.getLat());
                params.put("longitude", gpsGoogle.getLng());
                params.put("checkRequestNo", txtRequestNo.getText().toString().trim());
                params.put("awbNo", txtAwbNo.getText().toString());
                // The XML built by convertXml from volumetricList, one AwbDetail element per box.
                params.put("awbDetails", xml);
                params.put("weight", txtDetailsWeights.getText().toString());
                params.put("pcs", txtDetailsPcs.getText().toString());
                params.put("pincode", txtDetailsPincode.getText().toString());
                params.put("mode", spMode);
                params.put("unit", spUnit);
                // '0' for Domestic and '1' for any other choice, which on this spinner is
                // International.
                params.put("IsInternational", spndomIt.getSelectedItem().toString().equalsIgnoreCase("Domestic") ? "0" : "1");
                params.put("PaymentType", paymentTypeStr.isEmpty() ? "CREDIT" : paymentTypeStr);
                // Sends the matched product ValuePart as text, or 0 when none was matched.
                if (product != 0) {
                    params.put("Product", String.valueOf(product));
                } else {
                    params.put("Product", String.valueOf(0));
                }
                // The country box holds 'Name:Code' entries from getCountry, and only the part
                // after the first colon is sent, so 'A:B' sends 'B'. Text without a colon, such as
                // a name typed by hand, sends an empty country.
                if (autoCountry.getText().toString().trim().contains(":")) {
                    params.put("Country", autoCountry.getText().toString().split(":")[1].trim());
                } else {
                    params.put("Country", "");
                }
                // Sent for every status; validation() demands it only for CANCELLED.
                params.put("Reason", txtReason.getText().toString().trim().isEmpty() ? "" : txtReason.getText().toString().trim());
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Fetches the client's volumetric divisors and CFT factors for the current request and mode
     * into the four fields that the box form and the row watchers use. Until it answers, the form
     * leaves volumetric weight blank and validationBoxes refuses the box.
     */
    private void getClientCFTDivisor() {
        spMode = spnPickupMode.getSelectedItem().toString().trim();
        if (pDialog != null) {
            pDialog.setCancelable(false);
            pDialog.show();
        }
        // GET request; the request number and mode travel as headers built in getHeaders below.
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.getClientCFTDivisor,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                JSONObject jsonObject = array.getJSONObject(0);
                                // The Error message is shown, but the code goes on to read the
                                // four values. If they are absent, getDouble throws and the
                                // exception is only printed, so divisors from an earlier answer
                                // stay in force.
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", jsonObject.getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                }
                                // Read in this order, so a missing key stops at that point with
                                // the fields before it already updated.
                                DevisorInCMS = jsonObject.getDouble("DevisorInCM");
                                CFTInCM = jsonObject.getDouble("CFTInCM");
                                DivisorInInch = jsonObject.getDouble("DivisorInInch");
                                CFTInInch = jsonObject.getDouble("CFTInInch");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                params.put("PickupRequestNo", txtRequestNo.getText().toString());
                params.put("Mode", spMode);
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Copies the launching intent's extras into the header. Every key is optional, and a missing
     * one leaves its field as laid out.
     */
    private void getIntents() {
        if (getIntent().getStringExtra("AwbNo") != null) {
            // An empty AwbNo extra sets type to Request and hides the top AWB field; a non-empty
            // one sets type to AwbNo and shows the number there.
            if (getIntent().getStringExtra("AwbNo").isEmpty()) {
                type = "Request";
                txtAwbNoTop.setVisibility(View.GONE);
            } else {
                type = "AwbNo";
                txtAwbNoTop.setText(getIntent().getStringExtra("AwbNo"));
            }
        }
        if (getIntent().getStringExtra("Client") != null) {
            txtClient.setText(getIntent().getStringExtra("Client"));
        }
        if (getIntent().getStringExtra("Origin") != null) {
            txtOrigin.setText(getIntent().getStringExtra("Origin"));
        }
        if (getIntent().getStringExtra("PcketType") != null) {
            txtPacketType.setText(getIntent().getStringExtra("PcketType"));
        }
        if (getIntent().getStringExtra("PaymentType") != null) {
            txtPaymentType.setText(getIntent().getStringExtra("PaymentType"));
        }
        if (getIntent().getStringExtra("PickUpDate") != null) {
            txtPickdate.setText(getIntent().getStringExtra("PickUpDate"));
        }
        // Queues the request-info fetch while pDialog is still null, so this first load runs
        // without the progress dialog.
        if (getIntent().getStringExtra("PickRequestNo") != null) {
            txtRequestNo.setText(getIntent().getStringExtra("PickRequestNo"));
            getPickupRequestInfo(getIntent().getStringExtra("PickRequestNo"));
        }
        if (getIntent().getStringExtra("RunSheetNo") != null) {
            txtRunsheetNo.setText(getIntent().getStringExtra("RunSheetNo"));
        }
        if (getIntent().getStringExtra("Pcs") != null) {
            txtPicess.setText(getIntent().getStringExtra("Pcs"));
        }
        if (getIntent().getStringExtra("TotalWeight") != null) {
            txtTotalweight.setText(getIntent().getStringExtra("TotalWeight"));
        }
        if (getIntent().getStringExtra("RunSheetDate") != null) {
            txtRunsheetDate.setText(getIntent().getStringExtra("RunSheetDate"));
        }
        // Replaces the list at once. When a PickRequestNo was also given, the info response
        // arrives later and clears and refills it from the server.
        if (getIntent().getSerializableExtra("Pickup") != null) {
            pickupModelsList.clear();
            pickupModelsList = (List<PickupModel>) getIntent().getSerializableExtra("Pickup");
        }
    }

    /**
     * Loads every AWB/box row of a request into pickupModelsList and fills the form from the first
     * row's AWB: its details, the spinners whose lists have loaded by then, and its boxes in the
     * box list. With more than one row it also lists the distinct AWB numbers for tapping.
     */
    private void getPickupRequestInfo(String pickRequestNo) {
        if (pDialog != null) {
            pDialog.setCancelable(false);
            pDialog.show();
        }
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.GetPickupRequestInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    pickupModelsList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        PickupModel model = new PickupModel();
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // Each key is read with getString or getDouble, so a row
                                        // missing any of them throws, and the whole load ends in
                                        // the JSON error dialog with the list partly filled.
                                        model.setAwbNo(jsonObject.getString("AwbNo"));
                                        model.setBookingType(jsonObject.getString("BookingType"));
                                        model.setPaymentType(jsonObject.getString("PaymentType"));
                                        model.setPincode(jsonObject.getString("Pincode"));
                                        model.setCountry(jsonObject.getString("Country"));
                                        model.setActualWeight(jsonObject.getDouble("ActualWeight"));
                                        model.setPieces(jsonObject.getDouble("Pieces"));
                                        model.setMode(jsonObject.getString("Mode"));
                                        model.setProductID(jsonObject.getDouble("ProductID"));
                                        model.setUnit(jsonObject.getString("Unit"));
                                        model.setBoxNo(jsonObject.getString("BoxNo"));
                                        model.setLength(jsonObject.getDouble("Length"));
                                        model.setWeight(jsonObject.getDouble("Weight"));
                                        model.setWidth(jsonObject.getDouble("Width"));
                                        model.setHeight(jsonObject.getDouble("Height"));
                                        model.setPCS(jsonObject.getDouble("PCS"));
                                        model.setVolWeight(jsonObject.getDouble("VolWeight"));
                                        pickupModelsList.add(model);
                                    }
                                    if (pickupModelsList.size() > 0) {
                                        PickupModel model = pickupModelsList.get(0);
                                        // The first row's AWB drives the fill; an empty AwbNo
                                        // leaves the form untouched.
                                        if (!model.AwbNo.isEmpty()) {
                                            // Set first, because txtAwbNo's watcher runs
                                            // resetBox() and reset() on every change and would
                                            // wipe anything filled before this line; that reset
                                            // also empties volumetricList for the adapter built
                                            // below.
                                            txtAwbNo.setText(model.getAwbNo());
                                            if (spDomIt.size() > 0) {
                                                for (String element : spDomIt) {
                                                    if (element.equalsIgnoreCase(model.getBookingType())) {
                                                        spndomIt.setSelection(spDomIt.indexOf(element));
                                                    }
                                                }
                                            }
                                            // Payment selection needs getPaymentType's response to
                                            // have arrived; otherwise the spinner stays on its
                                            // current item. TextPart is matched ignoring case.
                                            if (paymentTypeList.size() > 0) {
                                                for (PaymentType element : paymentTypeList) {
                                                    if (element.TextPart.equalsIgnoreCase(model.getPaymentType())) {
                                                        String textPart = element.TextPart;
                                                        if (paymentList.size() > 0) {
                                                            for (String pay : paymentList) {
                                                                if (pay.equalsIgnoreCase(textPart)) {
                                                                    spnPaymentMode.setSelection(paymentList.indexOf(pay));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            txtDetailsPincode.setText(model.getPincode());
                                            autoCountry.setText(model.getCountry());
                                            txtDetailsWeights.setText(String.valueOf(model.getActualWeight()));
                                            // Disabled before the count is set, so the pieces
                                            // watcher keeps the box form hidden; this AWB's boxes
                                            // come from the server rows.
                                            txtDetailsPcs.setEnabled(false);
                                            txtDetailsPcs.setText(String.valueOf((int) model.getPieces()));
                                            boxrequired = false;
                                            // Saved before the mode selection, because selecting a
                                            // mode fires onItemSelected, and its getProduct
                                            // response selects the product with this ID.
                                            productId = (int) model.getProductID();
                                            if (spModeList.size() > 0) {
                                                for (String mode : spModeList) {
                                                    if (mode.equalsIgnoreCase(model.getMode())) {
                                                        spnPickupMode.setSelection(spModeList.indexOf(mode));
                                                    }
                                                }
                                            }
                                            // Also selects the product directly when the product
                                            // list already loaded holds this ID.
                                            if (productModelList.size() > 0) {
                                                for (ProductModel product : productModelList) {
                                                    if (product.ValuePart == (int) model.getProductID()) {
                                                        String textPart = product.TextPart;
                                                        if (productStringList.size() > 0) {
                                                            for (String pro : productStringList) {
                                                                if (pro.equalsIgnoreCase(textPart)) {
                                                                    spnProduct.setSelection(productStringList.indexOf(pro));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (spUnitList.size() > 0) {
                                                for (String pay : spUnitList) {
                                                    if (pay.equalsIgnoreCase(model.getUnit())) {
                                                        spnPickupUnit.setSelection(spUnitList.indexOf(pay));
                                                    }
                                                }
                                            }
                                            // Every row with the same AWB becomes one box: rows
                                            // A/B1, A/B2 and C/B3 give iList B1 and B2 for A.
                                            iList.clear();
                                            for (PickupModel box : pickupModelsList) {
                                                if (box.AwbNo.equalsIgnoreCase(model.AwbNo)) {
                                                    BoxNoModel boxNo = new BoxNoModel();
                                                    boxNo.box = box.getBoxNo();
                                                    boxNo.length = box.getLength();
                                                    boxNo.width = box.getWidth();
                                                    boxNo.height = box.getHeight();
                                                    boxNo.weight = box.getWeight();
                                                    boxNo.pcs = box.getPCS();
                                                    boxNo.volWeight = box.getVolWeight();
                                                    iList.add(boxNo);
                                                }
                                            }
                                            // bypcschange is set so that binding fills each row
                                            // and rebuilds volumetricList from these boxes.
                                            if (iList.size() > 0) {
                                                llnDimesnal.setVisibility(View.VISIBLE);
                                                rc.setAdapter(null);
                                                bypcschange = true;
                                                adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                                                rc.setLayoutManager(layoutManager);
                                                rc.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            }
                                            // Compares rows, not AWBs, so one AWB with two boxes
                                            // also shows the panel, with a single entry.
                                            if (pickupModelsList.size() > 1) {
                                                linearAwbNoDetails.setVisibility(View.VISIBLE);
                                                awbNoList.clear();
                                                for (PickupModel pickup : pickupModelsList) {
                                                    awbNoList.add(pickup.AwbNo);
                                                    // A HashSet drops repeats, so rows A, A, C give A
                                                    // and C, in HashSet order rather than server order.
                                                    // Deduplicating after each add ends with the same
                                                    // set as deduplicating once at the end.
                                                    Set<String> uniqueAwbNos = new HashSet<>(awbNoList);
                                                    awbNoList.clear();
                                                    awbNoList.addAll(uniqueAwbNos);
                                                }
                                                awbNoAdapter = new AwbNoAdapter(PickupEntryfromActivity.this, awbNoList);
                                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                                                recyclerAwbNos.setLayoutManager(layoutManager);
                                                recyclerAwbNos.setAdapter(awbNoAdapter);
                                                awbNoAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Token and request number travel as headers of the GET.
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                params.put("PickupRequestNo", pickRequestNo);
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Binds every view, installs the listeners that need nothing prepared later in onCreate, and
     * queues the payment-type and country requests.
     */
    private void getControl() {
        txtRunsheetNo = findViewById(R.id.txtRunsheetNo);
        txtRequestNo = findViewById(R.id.txtRequestNo);
        txtPacketType = findViewById(R.id.txtPacketType);
        txtPickdate = findViewById(R.id.txtPickdate);
        txtClient = findViewById(R.id.txtClient);
        txtOrigin = findViewById(R.id.txtOrigin);
        txtPicess = findViewById(R.id.txtPicess);
        txtUserId = findViewById(R.id.txtUserId);
        btnsave = findViewById(R.id.btnsave);
        btnReset = findViewById(R.id.btnReset);
        btnfullSave = findViewById(R.id.btnfullSave);
        txtTotalweight = findViewById(R.id.txtTotalweight);
        txtAwbNoTop = findViewById(R.id.txtAwbNoTop);
        txtRunsheetDate = findViewById(R.id.txtRunsheetDate);
        txtPaymentType = findViewById(R.id.txtPaymentType);

        spnPickUpStatus = findViewById(R.id.spnPickUpStatus);
        txtDetailsPcs = findViewById(R.id.txtDetailsPcs);
        txtDetailsPincode = findViewById(R.id.txtDetailsPincode);
        txtDetailsWeights = findViewById(R.id.txtDetailsWeights);
        txtAwbNo = findViewById(R.id.txtAwbNo);
        txtBoxNo = findViewById(R.id.txtBoxNo);

        txtWeight = findViewById(R.id.txtWeight);
        txtLength = findViewById(R.id.txtLength);
        txtWidth = findViewById(R.id.txtWidth);
        txtHeight = findViewById(R.id.txtHeight);
        txtPieces = findViewById(R.id.txtPieces);
        txtVolumetricWeight = findViewById(R.id.txtVolumetricWeight);

        spnPickupMode = findViewById(R.id.spnPickupMode);
        spnPickupUnit = findViewById(R.id.spnPickUpUnit);

        downAwbNoDetais = findViewById(R.id.downAwbNoDetais);
        lnldownAwbNo = findViewById(R.id.lnldownAwbNo);

        llnDimesnal = findViewById(R.id.llnDimesnal);
        llnfullfrom = findViewById(R.id.llnfullfrom);
        linearAwbNoDetails = findViewById(R.id.linearAwbNoDetails);
        linearAwbNos = findViewById(R.id.linearAwbNos);
        lnldownAwbNos = findViewById(R.id.lnldownAwbNos);
        linearReason = findViewById(R.id.linearReason);
        linearPickuped = findViewById(R.id.linearPickuped);
        linearBoxDetail = findViewById(R.id.linearBoxDetail);
        txtReason = findViewById(R.id.txtReason);
        recyclerAwbNos = findViewById(R.id.recyclerAwbNos);


        rc = findViewById(R.id.recyclers);
        tblBack = findViewById(R.id.tblBack);

        spnProduct = findViewById(R.id.spnProduct);
        spnPaymentMode = findViewById(R.id.spnPaymentMode);
        spndomIt = findViewById(R.id.spndomIt);
        autoCountry = findViewById(R.id.autoCountry);
        btnScanImage = findViewById(R.id.btnScanImage);
        btnClosePickupRequest = findViewById(R.id.btnClosePickupRequest);
        btnAdd = findViewById(R.id.btnAdd);
        btnCancel = findViewById(R.id.btnCancel);

        dimensinal = findViewById(R.id.dimensinal);
        showdimsnal = findViewById(R.id.showdimsnal);
        chkclose = findViewById(R.id.chkclose);
        IdenticalCheck = findViewById(R.id.IdenticalCheck);
        // Toggles the box form; opening it focuses the pieces count.
        dimensinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearBoxDetail.getVisibility() == View.VISIBLE) {
                    linearBoxDetail.setVisibility(View.GONE);
                } else {
                    linearBoxDetail.setVisibility(View.VISIBLE);
                    txtDetailsPcs.requestFocus();
                }
            }
        });
        btnScanBoxImage = findViewById(R.id.btnScanBoxImage);
        // The top scan button aims the result at txtAwbNo, whose watcher then resets the form.
        btnScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forAwborbox = true;
                startBarcodeScanner();
            }
        });
        // The close button works only while this box is checked.
        chkclose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btnClosePickupRequest.setEnabled(true);
                } else {
                    btnClosePickupRequest.setEnabled(false);
                }
            }
        });

        // Queued before pDialog exists. Their responses arrive after onCreate and dismiss the
        // dialog only if one is showing.
        getPaymentType();
        getCountry();
        // On Next, resets the form and refills it from the cached rows of the typed AWB, without a
        // server call; an AWB not in pickupModelsList just leaves the form reset. Returning false
        // lets the keyboard move focus as usual.
        txtAwbNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!txtAwbNo.getText().toString().isEmpty()) {
                        reset();
                        // Every matching row refills the same fields. Later passes repeat the
                        // first, since each rebuilds iList from all rows of this AWB.
                        for (PickupModel model : pickupModelsList) {
                            if (model.AwbNo.equalsIgnoreCase(txtAwbNo.getText().toString().trim())) {
                                if (pickupModelsList.size() > 0) {
                                    // Setting the same text still fires the watcher, so its reset
                                    // runs before the fields below are filled.
                                    txtAwbNo.setText(model.getAwbNo());
                                    if (spDomIt.size() > 0) {
                                        for (String element : spDomIt) {
                                            if (element.equalsIgnoreCase(model.getBookingType())) {
                                                spndomIt.setSelection(spDomIt.indexOf(element));
                                            }
                                        }
                                    }
                                    if (paymentTypeList.size() > 0) {
                                        for (PaymentType element : paymentTypeList) {
                                            if (element.TextPart.equalsIgnoreCase(model.getPaymentType())) {
                                                String textPart = element.TextPart;
                                                if (paymentList.size() > 0) {
                                                    for (String pay : paymentList) {
                                                        if (pay.equalsIgnoreCase(textPart)) {
                                                            spnPaymentMode.setSelection(paymentList.indexOf(pay));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    txtDetailsPincode.setText(model.getPincode());
                                    autoCountry.setText(model.getCountry());
                                    txtDetailsWeights.setText(String.valueOf(model.getActualWeight()));
                                    txtDetailsPcs.setEnabled(false);
                                    txtDetailsPcs.setText(String.valueOf((int) model.getPieces()));
                                    productId = (int) model.getProductID();
                                    if (spModeList.size() > 0) {
                                        for (String mode : spModeList) {
                                            if (mode.equalsIgnoreCase(model.getMode())) {
                                                spnPickupMode.setSelection(spModeList.indexOf(mode));
                                            }
                                        }
                                    }
                                    if (productModelList.size() > 0) {
                                        for (ProductModel product : productModelList) {
                                            if (product.ValuePart == (int) model.getProductID()) {
                                                String textPart = product.TextPart;
                                                if (productModelList.size() > 0) {
                                                    for (String pro : productStringList) {
                                                        if (pro.equalsIgnoreCase(textPart)) {
                                                            spnProduct.setSelection(productStringList.indexOf(pro));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (spUnitList.size() > 0) {
                                        for (String pay : spUnitList) {
                                            if (pay.equalsIgnoreCase(model.getUnit())) {
                                                spnPickupUnit.setSelection(spUnitList.indexOf(pay));
                                            }
                                        }
                                    }
                                    iList.clear();
                                    for (PickupModel box : pickupModelsList) {
                                        if (box.AwbNo.equalsIgnoreCase(model.AwbNo)) {
                                            BoxNoModel boxNo = new BoxNoModel();
                                            boxNo.box = box.getBoxNo();
                                            boxNo.length = box.getLength();
                                            boxNo.width = box.getWidth();
                                            boxNo.height = box.getHeight();
                                            boxNo.weight = box.getWeight();
                                            boxNo.pcs = box.getPCS();
                                            boxNo.volWeight = box.getVolWeight();
                                            iList.add(boxNo);
                                        }
                                    }
                                    if (iList.size() > 0) {
                                        llnDimesnal.setVisibility(View.VISIBLE);
                                        rc.setAdapter(null);
                                        // Emptied because the new adapter appends one entry per
                                        // bound row.
                                        volumetricList.clear();
                                        bypcschange = true;
                                        adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                                        rc.setLayoutManager(layoutManager);
                                        rc.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        // Any edit to the AWB, whether typed, scanned or set by a fill path, clears both the box
        // form and the request-level fields. Fill paths must therefore set txtAwbNo before
        // everything else.
        txtAwbNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                resetBox();
                reset();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Next with a pincode validates it on the server. Returning true keeps focus here, and the
        // response moves focus to the country field only when the pincode is accepted.
        txtDetailsPincode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isDone = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!txtDetailsPincode.getText().toString().trim().isEmpty()) {
                        getValidatePincode(txtDetailsPincode.getText().toString().trim());
                    } else {
                        Toast.makeText(PickupEntryfromActivity.this, "Please Enter Pincode.", Toast.LENGTH_SHORT).show();
                    }
                    isDone = true;
                }
                return isDone;
            }
        });
    }

    /**
     * Asks the server about a pincode passed as a header. A non-empty Res is shown as a message,
     * while an empty Res counts as accepted and focuses the country field. It never shows the
     * progress dialog, though it dismisses one left showing.
     */
    private void getValidatePincode(String pincode) {
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.GetValidatePincodeInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    // Res carries the server's message for this pincode; only an
                                    // empty string lets entry continue to the country.
                                    if (!jsonObject.getString("Res").isEmpty()) {
                                        new AlertDialogManager(PickupEntryfromActivity.this)
                                                .showDialog("Status", jsonObject.getString("Res"), false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                    }
                                                }, null);
                                    } else {
                                        autoCountry.requestFocusFromTouch();
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                params.put("PincodeNo", pincode);
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Returns the AWB-level fields and spinners to their first items, sets the country back to the
     * INDIA entry, and empties the box list and volumetricList; txtAwbNo and the box form are left
     * to the caller.
     */
    private void reset() {
        spnPaymentMode.setSelection(0);
        txtDetailsPincode.getText().clear();
        // Picks the entry whose name before the colon is INDIA; while no countries have loaded,
        // the field keeps its text.
        if (country.size() > 0) {
            for (String value : country) {
                if (value.contains(":") && value.split(":")[0].equalsIgnoreCase("INDIA")) {
                    autoCountry.setText(value);
                }
            }
        }
        txtDetailsWeights.setText("");
        txtDetailsPcs.setEnabled(true);
        // Re-enabled before it is cleared, so the next typed count can open the box form again.
        txtDetailsPcs.setText("");
        // Position 0 is '--Select--', which onItemSelected ignores, so this sends no divisor or
        // product request.
        spnPickupMode.setSelection(0);
        // Selects only once getProduct has filled the product list.
        if (productStringList.size() > 0) {
            spnProduct.setSelection(0);
        }
        spnPickUpStatus.setSelection(0);
        // Back to CM, the first unit.
        spnPickupUnit.setSelection(0);
        llnDimesnal.setVisibility(View.GONE);
        iList.clear();
        volumetricList.clear();
        rc.setAdapter(null);
    }

    /**
     * Launches the ZXing scan with CustomScannerActivity as the capture screen and orientation
     * left free. The result comes back to onActivityResult under BAR_SCANNER_CODE and is routed by
     * the forAwborbox and boxNo values set before this call.
     */
    private void startBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.setDesiredBarcodeFormats(barcodeFormat);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only scanner results that carry data; parse or routing exceptions are caught and
        // dropped.
        if (requestCode == BAR_SCANNER_CODE && data != null) {
            try {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // Portrait is requested after every scan, whatever the orientation was during it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String contents = result.getContents();
                if (forAwborbox) {
                    // Fires txtAwbNo's watcher, which resets the form; the AWB's data is filled
                    // afterwards by Next or by the AWB list.
                    txtAwbNo.setText(contents);
                } else {
                    barcode = contents;
                    if (boxNo > -1) {   // a box row's scan button
                        boxNo = -1;
                        // Writes the scan into the row the adapter remembered when its scan button
                        // was tapped.
                        adapter.setbarcode();
                    } else {
                        txtBoxNo.setText(barcode);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    /**
     * Loads countries as 'Name:Code' strings into the autocomplete and preselects INDIA; a save
     * later sends only the code part.
     */
    private void getCountry() {
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.GetCountry,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    country.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // Joined with a colon, which reset() and XmlPickupsave
                                        // split on.
                                        country.add(jsonObject.getString("CountryName") + ":" + jsonObject.getString("CountryCode"));
                                    }
                                    if (country.size() > 0) {
                                        for (String value : country) {
                                            if (value.contains(":") && value.split(":")[0].equalsIgnoreCase("INDIA")) {
                                                autoCountry.setText(value);
                                            }
                                        }
                                        ArrayAdapter<String> extrasAdapter = new ArrayAdapter<>(PickupEntryfromActivity.this, android.R.layout.simple_spinner_item, country);
                                        // Suggestions appear after one typed character.
                                        autoCountry.setThreshold(1);
                                        extrasAdapter.areAllItemsEnabled();
                                        autoCountry.setAdapter(extrasAdapter);
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Loads payment types once. The spinner list gets '--Select--' first, so paymentList position
     * i + 1 shows paymentTypeList item i, and reset()'s setSelection(0) means no choice, which
     * saves as CREDIT.
     */
    private void getPaymentType() {
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.GetPaymentMode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    // Appended without clearing; in the shown code this runs once
                                    // per screen, from getControl.
                                    for (int i = 0; i < array.length(); i++) {
                                        PaymentType type = new PaymentType();
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        type.ValuePart = jsonObject.getString("ValuePart");
                                        type.TextPart = jsonObject.getString("TextPart");
                                        paymentTypeList.add(type);
                                    }
                                    if (paymentTypeList.size() > 0) {
                                        paymentList.add("--Select--");
                                        for (PaymentType type : paymentTypeList) {
                                            paymentList.add(type.TextPart);
                                        }
                                    }
                                    if (paymentList.size() > 0) {
                                        ArrayAdapter<String> extrasAdapter = new ArrayAdapter<>(PickupEntryfromActivity.this, android.R.layout.simple_spinner_item, paymentList);
                                        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnPaymentMode.setAdapter(extrasAdapter);
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Writer of the most recent convertXml call.
     */
    private StringWriter sWriter;

    /**
     * Writes one AwbDetail element per entry under DocumentElement, with child tags Box, Wt,
     * Length, Width, height, Pcs and Vol.weight in that order and the entry's strings as text. One
     * box gives
     * <DocumentElement><AwbDetail><Box>B1</Box><Wt>2.0</Wt>…</AwbDetail></DocumentElement>. There
     * is no startDocument call, so no XML declaration precedes the root, and endDocument closes
     * any open tags and flushes before the writer is read.
     */
    private String convertXml(List<VolumetricModel> volmetricList) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        sWriter = new StringWriter();
        xmlSerializer.setOutput(sWriter);
        xmlSerializer.startTag("", "DocumentElement");
        // Entries go out in volumetricList's order, which after row edits follows the order of the
        // last Next presses, not the on-screen order.
        for (VolumetricModel model : volmetricList) {
            xmlSerializer.startTag("", "AwbDetail");

            xmlSerializer.startTag("", "Box");
            xmlSerializer.text(model.Box);
            xmlSerializer.endTag("", "Box");

            xmlSerializer.startTag("", "Wt");
            xmlSerializer.text(model.Weight);
            xmlSerializer.endTag("", "Wt");

            xmlSerializer.startTag("", "Length");
            xmlSerializer.text(model.Length);
            xmlSerializer.endTag("", "Length");

            xmlSerializer.startTag("", "Width");
            xmlSerializer.text(model.Width);
            xmlSerializer.endTag("", "Width");

            xmlSerializer.startTag("", "height");
            xmlSerializer.text(model.height);
            xmlSerializer.endTag("", "height");

            xmlSerializer.startTag("", "Pcs");
            xmlSerializer.text(model.Pcs);
            xmlSerializer.endTag("", "Pcs");

            xmlSerializer.startTag("", "Vol.weight");
            xmlSerializer.text(model.volweight);
            xmlSerializer.endTag("", "Vol.weight");

            xmlSerializer.endTag("", "AwbDetail");
        }

        xmlSerializer.endTag("", "DocumentElement");

        xmlSerializer.endDocument();

        return sWriter.toString();
    }

    /**
     * Shows the boxes of iList and mirrors each bound row into volumetricList. A row can be
     * rescanned, have its volumetric weight recomputed when its pieces change, or be deleted after
     * confirmation.
     */
    public class DimensionalAdapter extends RecyclerView.Adapter<DimensionalAdapter.MyView> {
        Context context;
        List<BoxNoModel> list;
        /**
         * Holder whose scan button was tapped last; setbarcode writes into it.
         */
        MyView scanRow;

        private DimensionalAdapter(Context context) {
            this.context = context;
        }

        public DimensionalAdapter(Context context, List<BoxNoModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.dimensional, viewGroup, false);
            return new MyView(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyView myView, int i) {
            // Both buttons carry the row's model as a tag, so their listeners act on the right box
            // even after a holder is reused.
            BoxNoModel model = list.get(i);
            myView.img_deletes.setTag(model);
            myView.btnScanImage.setTag(model);
            if (model.box != null && !model.box.isEmpty()) {
                myView.txtDimensalBoxNo.setText(model.box);
            }
            // With bypcschange set, binding writes the model into the row, labels it with count
            // and appends a matching VolumetricModel. With count 4, a box of length 10.0 gets
            // label 4 and an entry with count 4 and Length '10.0', and count then becomes 5.
            if (model.box != null && !model.box.isEmpty() && bypcschange) {
                myView.txtDimensalBoxNo.setText(model.box);
                myView.txtDimesLength.setText(String.valueOf(model.length));
                myView.txtDimenalWidth.setText(String.valueOf(model.width));
                myView.txtDimensalHeight.setText(String.valueOf(model.height));
                myView.txtDimenWt.setText(String.valueOf(model.weight));
                myView.txtDimensalPcs.setText(String.valueOf(model.pcs));
                myView.DimenalVol_weight.setText(String.valueOf(model.volWeight));

                VolumetricModel volmodel = new VolumetricModel();
                volmodel.count = count;
                myView.txtDimensalCount.setText(String.valueOf(count));
                // Entry values are copied back from the row's text, so they carry String.valueOf
                // formatting such as '10.0'.
                volmodel.Length = myView.txtDimesLength.getText().toString();
                volmodel.Pcs = myView.txtDimensalPcs.getText().toString();
                volmodel.height = myView.txtDimensalHeight.getText().toString();
                volmodel.Weight = myView.txtDimenWt.getText().toString();
                volmodel.Width = myView.txtDimenalWidth.getText().toString();
                volmodel.Box = myView.txtDimensalBoxNo.getText().toString();
                volmodel.volweight = myView.DimenalVol_weight.getText().toString();
                volumetricList.add(volmodel);
                count++;
            }
            // Stores the model's boxNo and this holder; onActivityResult then uses boxNo to send
            // the scan to this row.
            myView.btnScanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxNoModel boxNoModel = (BoxNoModel) v.getTag();
                    boxNo = boxNoModel.boxNo;
                    forAwborbox = false;
                    scanRow = myView;
                    startBarcodeScanner();
                }
            });
            // Recomputes the row's volumetric weight with the same formula and unit choice as the
            // box form. In INCH, 2 x 3 x 4 with 1 piece, CFT 1 and divisor 100 gives 24/100 =
            // 0.24.
            myView.txtDimensalPcs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    DecimalFormat df = new DecimalFormat("#.###");
                    df.setRoundingMode(RoundingMode.CEILING);
                    // this row's own size and pieces (the box form's fields hold the last box typed there)
                    double Length = number(myView.txtDimesLength), Width = number(myView.txtDimenalWidth),
                            height = number(myView.txtDimensalHeight), Pcs = number(myView.txtDimensalPcs);
                    if (spnPickupUnit.getSelectedItem().toString().equalsIgnoreCase("CM")) {
                        double value = (Length * Width * height * CFTInCM * Pcs) / DevisorInCMS;
                        // A row left unlabeled at bind gets the next number when its pieces first
                        // change.
                        if (myView.txtDimensalCount.getText().toString().isEmpty()) {
                            myView.txtDimensalCount.setText(String.valueOf(count));
                            count = count + 1;
                        }
                        myView.DimenalVol_weight.setText(df.format(value));
                    } else {
                        double value = (Length * Width * height * CFTInInch * Pcs) / DivisorInInch;
                        if (myView.txtDimensalCount.getText().toString().isEmpty()) {
                            myView.txtDimensalCount.setText(String.valueOf(count));
                            count = count + 1;
                        }
                        myView.DimenalVol_weight.setText(df.format(value));
                    }
                }
            });
            // Next on the row's pieces saves the row into volumetricList, keyed by its count
            // label. Nothing is saved while the row's volumetric weight is blank, and returning
            // true keeps focus in the row.
            myView.txtDimensalPcs.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean isDone = false;
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!myView.DimenalVol_weight.getText().toString().isEmpty()) {
                            // An empty list just takes the row; its label must be a whole number
                            // for parseInt.
                            if (volumetricList.size() == 0) {
                                VolumetricModel model = new VolumetricModel();
                                model.count = Integer.parseInt(myView.txtDimensalCount.getText().toString().trim());
                                model.Length = myView.txtDimesLength.getText().toString();
                                model.Pcs = myView.txtDimensalPcs.getText().toString();
                                model.height = myView.txtDimensalHeight.getText().toString();
                                model.Weight = myView.txtDimenWt.getText().toString();
                                model.Width = myView.txtDimenalWidth.getText().toString();
                                model.Box = myView.txtDimensalBoxNo.getText().toString();
                                model.volweight = myView.DimenalVol_weight.getText().toString();
                                volumetricList.add(model);
                            } else if (volumetricList.size() > 0) {
                                // Looks for the entry with the same count label.
                                for (VolumetricModel obj : volumetricList) {
                                    if (obj.count == Integer.parseInt(myView.txtDimensalCount.getText().toString())) {
                                        index = volumetricList.indexOf(obj);
                                    }
                                }
                                // Replaces by removing and appending, so the edited entry moves to
                                // the end: entries [1, 2] become [2, 1] after Next on row 1. index
                                // goes back to -1 for the next search.
                                if (index > -1) {
                                    volumetricList.remove(index);
                                    index = -1;
                                    VolumetricModel model = new VolumetricModel();
                                    model.count = Integer.parseInt(myView.txtDimensalCount.getText().toString().trim());
                                    model.Length = myView.txtDimesLength.getText().toString();
                                    model.Pcs = myView.txtDimensalPcs.getText().toString();
                                    model.height = myView.txtDimensalHeight.getText().toString();
                                    model.Weight = myView.txtDimenWt.getText().toString();
                                    model.Width = myView.txtDimenalWidth.getText().toString();
                                    model.Box = myView.txtDimensalBoxNo.getText().toString();
                                    model.volweight = myView.DimenalVol_weight.getText().toString();
                                    volumetricList.add(model);
                                } else {
                                    // No entry has this count yet, for example a row labeled after
                                    // the list was rebuilt, so it is appended.
                                    VolumetricModel model = new VolumetricModel();
                                    model.count = Integer.parseInt(myView.txtDimensalCount.getText().toString().trim());
                                    model.Length = myView.txtDimesLength.getText().toString();
                                    model.Pcs = myView.txtDimensalPcs.getText().toString();
                                    model.height = myView.txtDimensalHeight.getText().toString();
                                    model.Weight = myView.txtDimenWt.getText().toString();
                                    model.Width = myView.txtDimenalWidth.getText().toString();
                                    model.Box = myView.txtDimensalBoxNo.getText().toString();
                                    model.volweight = myView.DimenalVol_weight.getText().toString();
                                    volumetricList.add(model);
                                }
                            }
                        }
                        isDone = true;
                    }
                    return isDone;
                }
            });
            // Deletion asks first; the second listener is the cancel choice and does nothing.
            myView.img_deletes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogManager(context).showDialog("Delete", "Do you want to delete .",
                            true, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    if (list.size() > 0) {
                                        // Compared by identity, so only the exact tagged model is
                                        // removed even when another box has equal values.
                                        BoxNoModel boxNoModel = (BoxNoModel) v.getTag();
                                        for (BoxNoModel obj : list) {
                                            if (obj == boxNoModel) {
                                                volumetricList.clear();   // the rows left are bound again, each recording its box once
                                                removeItem(list.indexOf(obj));
                                                adapter.notifyDataSetChanged();
                                                // Leaves the loop right after the removal, since
                                                // continuing the for-each over a changed list would
                                                // throw ConcurrentModificationException.
                                                break;
                                            }
                                        }
                                    }
                                    // Hides the box list panel once the last box is gone.
                                    if (list.size() == 0) {
                                        llnDimesnal.setVisibility(View.GONE);
                                    } else {
                                        llnDimesnal.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            });
                }
            });
        }

        /**
         * Parses a row field as a double and gives 0 for empty or non-numeric text, so a
         * half-filled row yields 0 instead of throwing; '' gives 0 and '12.5' gives 12.5.
         */
        private double number(TextView field) {
            try {
                return Double.parseDouble(field.getText().toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Copies the last box scan into the tapped row's box-number view and skips an empty scan.
         * The BoxNoModel and volumetricList keep the old number until Next on that row's pieces
         * rebuilds its entry from the views.
         */
        public void setbarcode() {
            if (scanRow != null) {
                if (!barcode.isEmpty()) {
                    scanRow.txtDimensalBoxNo.setText(barcode);
                }
            }
        }

        /**
         * Removes from the shared iList and notifies the removal plus the shifted positions after
         * it.
         */
        private void removeItem(int position) {
            list.remove(position);
            // notify the item removed by position
            // to perform recycler view delete animations
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, list.size());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyView extends RecyclerView.ViewHolder {
            ImageView img_deletes;
            TextView txtDimensalBoxNo, txtDimenWt, txtDimesLength, txtDimenalWidth, txtDimensalHeight, txtDimensalPcs,
                    DimenalVol_weight, txtDimensalCount;
            ImageButton btnScanImage;

            /**
             * Also stores this view in the activity's validateView, which therefore holds the most
             * recently created row.
             */
            public MyView(@NonNull View view) {
                super(view);
                validateView = view;
                img_deletes = view.findViewById(R.id.img_deletes);
                txtDimensalBoxNo = view.findViewById(R.id.txtDimensalBoxNo);
                txtDimenWt = view.findViewById(R.id.txtDimenWt);
                txtDimesLength = view.findViewById(R.id.txtDimesLength);
                txtDimenalWidth = view.findViewById(R.id.txtDimenalWidth);
                txtDimensalHeight = view.findViewById(R.id.txtDimensalHeight);
                txtDimensalPcs = view.findViewById(R.id.txtDimensalPcs);
                DimenalVol_weight = view.findViewById(R.id.DimenalVol_weight);
                txtDimensalCount = view.findViewById(R.id.txtDimensalCount);
                btnScanImage = view.findViewById(R.id.imgScan);
            }
        }
    }

    /**
     * A mode choice loads divisors and products for that mode, and '--Select--' loads nothing. A
     * status choice decides which section shows: PICKED UP shows the pickup details, RE-SCHEDULE
     * hides both the details and the reason, and CANCELLED shows only the reason. Other spinners
     * fall to default.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long Id) {
        switch (parent.getId()) {
            case R.id.spnPickupMode:
                // Kept for getClientCFTDivisor's Mode header.
                spMode = spnPickupMode.getSelectedItem().toString().trim();
                if (!spnPickupMode.getSelectedItem().toString().isEmpty() &&
                        !spnPickupMode.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                    getClientCFTDivisor();
                    getProduct(spnPickupMode.getSelectedItem().toString().trim());
                }
                break;
            case R.id.spnPickUpStatus:
                if (!spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("CANCELLED") && !spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("RE-SCHEDULE")) {
                    linearReason.setVisibility(View.GONE);
                    linearPickuped.setVisibility(View.VISIBLE);
                } else {
                    if (spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("RE-SCHEDULE")) {
                        linearReason.setVisibility(View.GONE);
                        linearPickuped.setVisibility(View.GONE);
                    } else {
                        linearReason.setVisibility(View.VISIBLE);
                        linearPickuped.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the products offered for a mode and request, both sent as headers, and rebuilds the
     * product spinner with '--Select--' first. It then reselects the product whose ID equals
     * productId, so a filled AWB keeps its product across the reload.
     */
    private void getProduct(String mode) {
        StringRequest sr = new StringRequest(Request.Method.GET, ApplicationUrls.GetProduct,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                if (array.getJSONObject(0).has("Error")) {
                                    new AlertDialogManager(PickupEntryfromActivity.this)
                                            .showDialog("Status", array.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                } else {
                                    productModelList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        ProductModel model = new ProductModel();
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        model.ValuePart = jsonObject.getInt("ValuePart");
                                        model.TextPart = jsonObject.getString("TextPart");
                                        productModelList.add(model);
                                    }
                                    if (productModelList.size() > 0) {
                                        productStringList.clear();
                                        productStringList.add("--Select--");
                                        for (ProductModel model : productModelList) {
                                            productStringList.add(model.TextPart);
                                        }
                                    }
                                    if (productStringList.size() > 0) {
                                        ArrayAdapter<String> extrasAdapter = new ArrayAdapter<>(PickupEntryfromActivity.this, android.R.layout.simple_spinner_item, productStringList);
                                        extrasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        // A new adapter puts the spinner back on '--Select--'
                                        // until the selection below runs.
                                        spnProduct.setAdapter(extrasAdapter);
                                    }
                                    if (productModelList.size() > 0) {
                                        for (ProductModel product : productModelList) {
                                            // productId is 0 on a fresh form; when no product has
                                            // that ID, the spinner stays on '--Select--'.
                                            if (product.ValuePart == productId) {
                                                String textPart = product.TextPart;
                                                if (productStringList.size() > 0) {
                                                    for (String pro : productStringList) {
                                                        if (pro.equalsIgnoreCase(textPart)) {
                                                            spnProduct.setSelection(productStringList.indexOf(pro));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                new AlertDialogManager(PickupEntryfromActivity.this)
                                        .showDialog("Status", e.toString(), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                new AlertDialogManager(PickupEntryfromActivity.this)
                        .showDialog("Status", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", "ACCESS_KEY_PLACEHOLDER");
                params.put("Mode", mode);
                params.put("RequestNo", txtRequestNo.getText().toString());
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(sr, TAG);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Lists the distinct AWB numbers of the request; tapping one refills the form from the cached
     * rows through getAwbNoFill.
     */
    public class AwbNoAdapter extends RecyclerView.Adapter<AwbNoAdapter.ViewHolder> {
        Context context;
        List<String> awbNoList;

        public AwbNoAdapter(Context context, List<String> awbNoList) {
            this.context = context;
            this.awbNoList = awbNoList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.awbnolistview, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String awbNo = awbNoList.get(position);
            // The bare number goes in the tag because the shown text carries the 'AwbNo: ' prefix.
            holder.tvAwbNo.setTag(awbNo);
            holder.tvAwbNo.setText("AwbNo: " + awbNo);
            holder.tvAwbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAwbNoFill((String) v.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return awbNoList.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvAwbNo;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvAwbNo = itemView.findViewById(R.id.tvAwbNo);
            }
        }
    }

    /**
     * Same refill as txtAwbNo's Next action, driven by a tapped AWB: reset, copy each matching
     * cached row into the form, and rebuild the box list from all rows of that AWB. An empty
     * number does nothing.
     */
    private void getAwbNoFill(String awbNo) {
        if (!awbNo.isEmpty()) {
            reset();
            for (PickupModel model : pickupModelsList) {
                if (model.AwbNo.equalsIgnoreCase(awbNo)) {
                    if (pickupModelsList.size() > 0) {
                        // Set before the other fields, since txtAwbNo's watcher resets the form on
                        // every change.
                        txtAwbNo.setText(model.getAwbNo());
                        if (spDomIt.size() > 0) {
                            for (String element : spDomIt) {
                                if (element.equalsIgnoreCase(model.getBookingType())) {
                                    spndomIt.setSelection(spDomIt.indexOf(element));
                                }
                            }
                        }
                        if (paymentTypeList.size() > 0) {
                            for (PaymentType element : paymentTypeList) {
                                if (element.TextPart.equalsIgnoreCase(model.getPaymentType())) {
                                    String textPart = element.TextPart;
                                    if (paymentList.size() > 0) {
                                        for (String pay : paymentList) {
                                            if (pay.equalsIgnoreCase(textPart)) {
                                                spnPaymentMode.setSelection(paymentList.indexOf(pay));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        txtDetailsPincode.setText(model.getPincode());
                        autoCountry.setText(model.getCountry());
                        txtDetailsWeights.setText(String.valueOf(model.getActualWeight()));
                        txtDetailsPcs.setEnabled(false);
                        txtDetailsPcs.setText(String.valueOf((int) model.getPieces()));
                        // Saved before the mode selection below so that getProduct's response can
                        // reselect this product.
                        productId = (int) model.getProductID();
                        if (spModeList.size() > 0) {
                            for (String mode : spModeList) {
                                if (mode.equalsIgnoreCase(model.getMode())) {
                                    spnPickupMode.setSelection(spModeList.indexOf(mode));
                                }
                            }
                        }
                        if (productModelList.size() > 0) {
                            for (ProductModel product : productModelList) {
                                if (product.ValuePart == (int) model.getProductID()) {
                                    String textPart = product.TextPart;
                                    if (productStringList.size() > 0) {
                                        for (String pro : productStringList) {
                                            if (pro.equalsIgnoreCase(textPart)) {
                                                spnProduct.setSelection(productStringList.indexOf(pro));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (spUnitList.size() > 0) {
                            for (String pay : spUnitList) {
                                if (pay.equalsIgnoreCase(model.getUnit())) {
                                    spnPickupUnit.setSelection(spUnitList.indexOf(pay));
                                }
                            }
                        }

                        // Boxes of this AWB only: with rows A/B1, A/B2 and C/B3, tapping C lists
                        // just B3.
                        iList.clear();
                        for (PickupModel box : pickupModelsList) {
                            if (box.AwbNo.equalsIgnoreCase(model.AwbNo)) {
                                BoxNoModel boxNo = new BoxNoModel();
                                boxNo.box = box.getBoxNo();
                                boxNo.length = box.getLength();
                                boxNo.width = box.getWidth();
                                boxNo.height = box.getHeight();
                                boxNo.weight = box.getWeight();
                                boxNo.pcs = box.getPCS();
                                boxNo.volWeight = box.getVolWeight();
                                iList.add(boxNo);
                            }
                        }
                        if (iList.size() > 0) {
                            llnDimesnal.setVisibility(View.VISIBLE);
                            rc.setAdapter(null);
                            // Emptied so the new adapter's binding rebuilds it from this AWB's
                            // boxes alone.
                            volumetricList.clear();
                            bypcschange = true;
                            adapter = new DimensionalAdapter(PickupEntryfromActivity.this, iList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PickupEntryfromActivity.this);
                            rc.setLayoutManager(layoutManager);
                            rc.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

        }

    }

}
