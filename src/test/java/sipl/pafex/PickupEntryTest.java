/*
 * Tests the pickup entry form for E1001's request PR1001. The tests cover an AWB's details, its
 * box list with volumetric weights from the client's divisor and CFT, saving and reloading AWBs,
 * and closing the request. entry() reaches the form through the dashboard's pickup list and waits
 * for the payment-mode and country lists. awb, box and add then fill the form in the order the
 * screen needs: the mode comes before the boxes so that a divisor is known. Results are read from
 * dialog answers, toasts, box rows, one direct API call and the local arrived flag.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.baseactivities.PickUpActivitys;
import sipl.pafex.baseactivities.PickupEntryfromActivity;
import sipl.pafex.databaseoperation.DataBaseSelect;

public class PickupEntryTest extends PickupFlow {

    /** E1001's first request (PR1001, client C001) in the list: Arrived, then its Pickup Entry, once its lists have loaded. */
    private PickupEntryfromActivity entry() {
        // 3 is the number of requests expected in E1001's list before PR1001 is closed; the
        // closing test later finds 2.
        PickUpActivitys list = pickupRequests(dashboard("E1001", "pass@123"), 3);
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Row 0 is marked arrived before its Pickup Entry button is pressed, and the closing test
        // later finds its arrived value back at "0".
        arrive(rows, 0);
        row(rows, 0).findViewById(R.id.btnPickUpEntry).performClick();
        PickupEntryfromActivity entry = start(PickupEntryfromActivity.class, nextStarted());
        // The form is ready only when the payment modes have loaded and the country shows
        // "INDIA:IN".
        waitFor("the entry's lists", () -> spinner(entry, R.id.spnPaymentMode).getAdapter() != null
                && "INDIA:IN".equals(text(entry, R.id.autoCountry)));
        return entry;
    }

    private static Spinner spinner(PickupEntryfromActivity entry, int id) {
        return entry.findViewById(id);
    }

    private static String text(PickupEntryfromActivity entry, int id) {
        return ((TextView) entry.findViewById(id)).getText().toString();
    }

    private static void type(PickupEntryfromActivity entry, int id, String value) {
        ((EditText) entry.findViewById(id)).setText(value);
    }

    /** Picks an entry as on a device: the spinner tells its listener once, when it is next laid out. */
    private static void choose(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i, false);   // setSelection(i) also tells it at once under Robolectric: twice in all
                // Idling the main looper runs the pending layout, so the listener has fired before
                // the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A name the spinner does not offer fails the test instead of leaving the previous
        // selection in place.
        fail(entry + " is not offered");
    }

    /** The AWB's details, with the mode chosen and one of the mode's products. */
    private static void awb(PickupEntryfromActivity entry, String awbNo, String weight, String pieces, String mode) {
        type(entry, R.id.txtAwbNo, awbNo);
        type(entry, R.id.txtDetailsPincode, "110019");
        type(entry, R.id.txtDetailsWeights, weight);
        type(entry, R.id.txtDetailsPcs, pieces);
        mode(entry, mode);
        // The product list depends on the mode, so the product is chosen only after mode() has
        // waited for it.
        choose(spinner(entry, R.id.spnProduct), "STANDARD EXPRESS");
    }

    private static void mode(PickupEntryfromActivity entry, String mode) {
        choose(spinner(entry, R.id.spnPickupMode), mode);
        // More than one entry is required, so a list still holding only its first item does not
        // end the wait.
        waitFor("the products for " + mode, () -> spinner(entry, R.id.spnProduct).getAdapter() != null
                && spinner(entry, R.id.spnProduct).getAdapter().getCount() > 1);
    }

    /**
     * Types a box into the box form (pieces last, which computes the volumetric weight) and checks the volumetric
     * weight shown once the client's divisor for the mode has come back.
     */
    private static void box(PickupEntryfromActivity entry, String boxNo, String l, String w, String h, String pieces, String volumetric) {
        type(entry, R.id.txtBoxNo, boxNo);
        type(entry, R.id.txtWeight, "1.5");
        type(entry, R.id.txtLength, l);
        type(entry, R.id.txtWidth, w);
        type(entry, R.id.txtHeight, h);
        // A one-element array lets the lambda record the last value shown, for use if the wait
        // times out.
        String[] shown = new String[1];
        try {
            waitFor("volumetric weight " + volumetric, () -> {
                // Pieces are retyped on every poll, so the volumetric weight is computed again
                // once the divisor arrives.
                type(entry, R.id.txtPieces, pieces);
                return volumetric.equals(shown[0] = text(entry, R.id.txtVolumetricWeight));
            });
        } catch (AssertionError timedOut) {
            // On a timeout, this assertion reports the expected and last shown values instead of a
            // bare timeout.
            assertEquals(volumetric, shown[0]);
        }
    }

    /** Adds the typed box, and lets the screen show the box list. */
    private static void add(PickupEntryfromActivity entry) {
        entry.findViewById(R.id.btnAdd).performClick();
        // Calling row on the first entry lets the box list lay out; its result is not used.
        row(entry.findViewById(R.id.recyclers), 0);
    }

    private static View boxRow(PickupEntryfromActivity entry, int i) {
        return row(entry.findViewById(R.id.recyclers), i);
    }

    @Test
    public void savedAwbWithItsBoxShowsBackAndClosingTakesTheRequestOffTheList() {
        PickupEntryfromActivity entry = entry();
        assertEquals("PR1001", text(entry, R.id.txtRequestNo));
        assertEquals("PRS501", text(entry, R.id.txtRunsheetNo));
        assertEquals("ACME TRADERS", text(entry, R.id.txtClient));

        awb(entry, "AWB9001", "2.5", "1", "AIR");
        box(entry, "AWB9001-1", "30", "20", "10", "1", "1");   // 30 x 20 x 10 / 6000, C001's AIR divisor
        add(entry);
        assertEquals("AWB9001-1", text(boxRow(entry, 0), R.id.txtDimensalBoxNo));
        choose(spinner(entry, R.id.spnPaymentMode), "CASH");   // its value part is CSH
        entry.findViewById(R.id.btnsave).performClick();
        assertEquals("AwbNo AWB9001 saved successfully", answer());
        press(DialogInterface.BUTTON_POSITIVE);

        waitFor("the saved AWB", () -> "AWB9001".equals(text(entry, R.id.txtAwbNo))
                && ((RecyclerView) entry.findViewById(R.id.recyclers)).getAdapter() != null);
        View saved = boxRow(entry, 0);
        assertEquals("AWB9001-1", text(saved, R.id.txtDimensalBoxNo));
        assertEquals("30.0", text(saved, R.id.txtDimesLength));
        // The stored weight comes back as "1.0", where the form showed "1" before saving.
        assertEquals("1.0", text(saved, R.id.DimenalVol_weight));
        assertEquals("110019", text(entry, R.id.txtDetailsPincode));
        assertEquals("2.5", text(entry, R.id.txtDetailsWeights));
        assertEquals("AIR", spinner(entry, R.id.spnPickupMode).getSelectedItem());
        assertEquals("CASH", spinner(entry, R.id.spnPaymentMode).getSelectedItem());

        awb(entry, "AWB9002", "1", "1", "SURFACE");   // no payment mode chosen: the default, not the last AWB's
        // 30 x 20 x 10 = 6000, and 6000 x 8 / 5000 = 9.6 under SURFACE.
        box(entry, "AWB9002-1", "30", "20", "10", "1", "9.6");
        add(entry);
        entry.findViewById(R.id.btnsave).performClick();
        assertEquals("AwbNo AWB9002 saved successfully", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        // After this save the form reloads and shows the first AWB, AWB9001.
        waitFor("the reloaded AWBs", () -> "AWB9001".equals(text(entry, R.id.txtAwbNo)));
        String awbs = api("getPickupRequestNoAwbNo", "PickupRequestNo", "PR1001");
        // The server's record shows PaymentType CREDIT, not CSH, so the previous AWB's CASH choice
        // did not carry over.
        assertTrue(awbs, awbs.contains("\"AwbNo\":\"AWB9002\",\"BookingType\":\"Domestic\",\"PaymentType\":\"CREDIT\""));

        // The close checkbox is ticked before the close button is pressed.
        entry.findViewById(R.id.chkclose).performClick();
        entry.findViewById(R.id.btnClosePickupRequest).performClick();
        assertEquals("Pickup request PR1001 closed", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        // The reloaded list has 2 requests, and PR1002 is now first.
        PickUpActivitys list = loaded(start(PickUpActivitys.class, nextStarted()), 2);
        assertEquals("Request Number : PR1002", text(row(list.findViewById(R.id.recycler), 0), R.id.txtRequest));
        // Closing PR1001 sets its local arrived value back to "0".
        assertEquals("0", new DataBaseSelect(app).getArrived("PR1001"));
    }

    @Test
    public void volumetricWeightFollowsTheClientsDivisorAndCftForUnitAndModeRoundedUp() {
        PickupEntryfromActivity entry = entry();   // C001: AIR 6000 (cm) / 366 (inch); SURFACE 5000 (cm) with CFT 8
        box(entry, "B1", "30", "20", "10", "1", "");   // no mode chosen yet, so no divisor to weigh by
        entry.findViewById(R.id.btnAdd).performClick();
        // With no mode chosen, Add refuses the box and asks for the mode first.
        assertEquals("Please Select Mode, then Enter Pieces.", ShadowToast.getTextOfLatestToast());
        awb(entry, "AWB9002", "3", "1", "AIR");
        // Under AIR in cm, 6000 / 6000 = 1.
        box(entry, "B1", "30", "20", "10", "1", "1");
        // Switching the unit to INCH makes the inch divisor, 366, apply.
        choose(spinner(entry, R.id.spnPickUpUnit), "INCH");
        box(entry, "B1", "12", "10", "6", "2", "3.935");   // 2 x 720 / 366 = 3.93442..., rounded up
        mode(entry, "SURFACE");
        choose(spinner(entry, R.id.spnPickUpUnit), "CM");
        box(entry, "B1", "30", "20", "10", "1", "9.6");    // 6000 x 8 / 5000
    }

    @Test
    public void aBoxWeighsItsPiecesAddedAndWhenItsRowsPiecesAreRetyped() {
        PickupEntryfromActivity entry = entry();
        awb(entry, "AWB9003", "6", "2", "AIR");
        box(entry, "B1", "30", "20", "10", "2", "2");   // 2 x (30 x 20 x 10 / 6000)
        add(entry);
        // 60 x 20 x 10 = 12000, and 12000 / 6000 = 2.
        box(entry, "B2", "60", "20", "10", "1", "2");
        add(entry);

        EditText firstPieces = boxRow(entry, 0).findViewById(R.id.txtDimensalPcs);
        firstPieces.setText("2");
        assertEquals("2", text(boxRow(entry, 0), R.id.DimenalVol_weight));   // as added, not from B2's size
        // Next is sent on the row's pieces before saving, and after the reload both rows show 2.0.
        firstPieces.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        entry.findViewById(R.id.btnsave).performClick();
        assertEquals("AwbNo AWB9003 saved successfully", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the saved AWB", () -> "AWB9003".equals(text(entry, R.id.txtAwbNo))
                && ((RecyclerView) entry.findViewById(R.id.recyclers)).getAdapter() != null);
        assertEquals("2.0", text(boxRow(entry, 0), R.id.DimenalVol_weight));
        assertEquals("2.0", text(boxRow(entry, 1), R.id.DimenalVol_weight));
    }

    @Test
    public void aRowsScanRenamesItsBoxAndADeletedRowIsNeitherListedNorSaved() {
        PickupEntryfromActivity entry = entry();
        awb(entry, "AWB9004", "4", "2", "AIR");
        for (String boxNo : new String[] {"B1", "B2", "B3"}) {
            box(entry, boxNo, "30", "20", "10", "1", "1");
            add(entry);
        }
        // Deleting row 1 (B2) asks for confirmation first, and the rows below it move up.
        boxRow(entry, 1).findViewById(R.id.img_deletes).performClick();
        assertEquals("Do you want to delete .", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("B1", text(boxRow(entry, 0), R.id.txtDimensalBoxNo));
        assertEquals("B3", text(boxRow(entry, 1), R.id.txtDimensalBoxNo));

        boxRow(entry, 1).findViewById(R.id.imgScan).performClick();
        // The scan screen's result is delivered to the form as if the scan had returned B3-A for
        // the scan intent the form started.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "B3-A").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("B3-A", text(boxRow(entry, 1), R.id.txtDimensalBoxNo));
        // The scan renames only that row's box and leaves the main box field empty.
        assertEquals("", text(entry, R.id.txtBoxNo));
        ((EditText) boxRow(entry, 1).findViewById(R.id.txtDimensalPcs)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        entry.findViewById(R.id.btnsave).performClick();
        assertEquals("AwbNo AWB9004 saved successfully", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the saved AWB", () -> "AWB9004".equals(text(entry, R.id.txtAwbNo))
                && ((RecyclerView) entry.findViewById(R.id.recyclers)).getAdapter() != null);
        // Two boxes were saved and B2 is not among them.
        assertEquals(2, ((RecyclerView) entry.findViewById(R.id.recyclers)).getAdapter().getItemCount());
        assertEquals("B3-A", text(boxRow(entry, 1), R.id.txtDimensalBoxNo));
    }

    @Test
    public void incompleteOrRefusedEntriesAreNotSaved() {
        PickupEntryfromActivity entry = entry();
        awb(entry, "AWB5001", "3", "2", "AIR");   // AWB5001 was picked up under PR1002
        ((EditText) entry.findViewById(R.id.txtDetailsPincode)).setText("799001");
        ((EditText) entry.findViewById(R.id.txtDetailsPincode)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("Pincode 799001 (AGARTALA) is not serviceable", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        type(entry, R.id.txtDetailsPincode, "110019");
        box(entry, "B1", "30", "20", "10", "1", "1");
        add(entry);
        entry.findViewById(R.id.btnsave).performClick();
        // The AWB has 2 pieces but only one box has been added, so the save is refused.
        assertEquals("Please Enter equals Number of Box Detail as Number of Pieces", ShadowToast.getTextOfLatestToast());

        box(entry, "B2", "30", "20", "10", "1", "1");
        add(entry);
        entry.findViewById(R.id.btnsave).performClick();
        // With two boxes matching two pieces, the form's check passes and the server refuses the
        // duplicate AWB.
        assertEquals("AwbNo AWB5001 is already used in pickup request PR1002", answer());
        press(DialogInterface.BUTTON_POSITIVE);

        choose(spinner(entry, R.id.spnPickUpStatus), "CANCELLED");
        // Choosing CANCELLED shows the reason field, and saving with it empty is refused.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.linearReason).getVisibility());
        entry.findViewById(R.id.btnsave).performClick();
        assertEquals("Please Enter Reason for CANCELLED", ShadowToast.getTextOfLatestToast());
    }
}
