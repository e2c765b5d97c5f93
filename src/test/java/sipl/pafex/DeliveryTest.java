/*
 * Tests the delivery flow through the real screens against the seeded courier API replacement. It
 * covers the Delivery screen's three tabs, the Details screen where boxes are chosen by hand or by
 * scan, and the POD form with its status lists, signature pad and photo. Every test starts the
 * courier's day with startDay, then goes from screen to screen with open, which builds each
 * started screen from its intent. tab waits until a tab's fragment has finished refreshing before
 * its list is read, and awbs reads each row's AWB number from the HTML in the row's WebView.
 * Camera, scanner and signature replies reach the screens through receiveResult.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.baseactivities.CustomScannerActivity;
import sipl.pafex.baseactivities.DeliveryActivity;
import sipl.pafex.baseactivities.DetailsActivity;
import sipl.pafex.baseactivities.EntryFormActivity;
import sipl.pafex.basehelper.SignatureActivity;

public class DeliveryTest extends CourierDayBase {

    /**
     * Indexed by tab position: 0 Pending, 1 Delivered, 2 UnDelivered, each tab's list having its
     * own view id.
     */
    private static final int[] LISTS = {R.id.recyclerViewPending, R.id.recyclerViewDelivered, R.id.recyclerViewUnDelivered};

    private DeliveryActivity openDelivery() {
        startDay("E1001", "pass@123").findViewById(R.id.btnDelivery).performClick();
        return open(DeliveryActivity.class);
    }

    /** Selects the tab and returns the list under it once the server has answered. */
    private RecyclerView tab(DeliveryActivity delivery, int position) {
        ((TabLayout) delivery.findViewById(R.id.tabs)).getTabAt(position).select();
        // Runs the looper so the tab change reaches the pager before its fragment is looked up.
        idle();
        Fragment[] page = new Fragment[1];
        // Pager fragments carry the tag "android:switcher:<pager id>:<position>"; the wait needs
        // that fragment and its view, and a swipe refresh that has stopped, which is when the
        // server's list has been put in.
        waitFor("tab " + position, () -> (page[0] = delivery.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position)) != null
                && page[0].getView() != null
                && !((SwipeRefreshLayout) page[0].getView().findViewById(R.id.srlDelivery)).isRefreshing());
        // A further idle lays out the rows, so that findViewHolderForAdapterPosition finds them.
        idle();
        return page[0].getView().findViewById(LISTS[position]);
    }

    private static String html(RecyclerView.ViewHolder row) {
        // Each row shows its details as HTML in a WebView; the shadow keeps the data last passed
        // to loadDataWithBaseURL, and that string is returned.
        return shadowOf((WebView) row.itemView.findViewById(R.id.tvInfo)).getLastLoadDataWithBaseURL().data;
    }

    /** The AWB numbers that the tab lists. */
    private List<String> awbs(DeliveryActivity delivery, int position) {
        RecyclerView list = tab(delivery, position);
        List<String> awbs = new ArrayList<>();
        // A list with no adapter yet counts as empty. Each row must carry the label "AWB No :</b>"
        // followed by word characters, for example "DL7001".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            Matcher m = Pattern.compile("AWB No :</b> (\\w+)").matcher(html(list.findViewHolderForAdapterPosition(i)));
            assertTrue(m.find());
            awbs.add(m.group(1));
        }
        return awbs;
    }

    /** From the first Pending row (DL7001) through Detail to the POD form, with both boxes chosen by hand. */
    private EntryFormActivity openForm() {
        DeliveryActivity delivery = openDelivery();
        tab(delivery, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = open(DetailsActivity.class);
        RecyclerView boxes = boxes(details);
        // Ticks the first two boxes' checkboxes, so both DL7001 boxes go to the form.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) boxes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chkBoxNo)).performClick();
        }
        details.findViewById(R.id.btnEntry).performClick();
        EntryFormActivity form = open(EntryFormActivity.class);
        // The spinner has no adapter until the form's status lists have come from the server.
        waitFor("the POD lists", () -> ((Spinner) form.findViewById(R.id.spn_DeliveryStatus)).getAdapter() != null);
        idle();
        return form;
    }

    private static RecyclerView boxes(DetailsActivity details) {
        RecyclerView boxes = details.findViewById(R.id.recycleviewDetail);
        // The boxes come from the server; the idle that follows lays out the rows that boxNo and
        // checked read.
        waitFor("the boxes", () -> boxes.getAdapter() != null);
        idle();
        return boxes;
    }

    private static String boxNo(RecyclerView boxes, int i) {
        return ((TextView) boxes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvBoxNo)).getText().toString();
    }

    private static boolean checked(RecyclerView boxes, int i) {
        return ((CheckBox) boxes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chkBoxNo)).isChecked();
    }

    /** Signs on the real signature screen the form starts, and hands its result back to the form. */
    private void sign(EntryFormActivity form) {
        form.findViewById(R.id.btnSignature).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The form asks for the signature with request code 1, and the reply below is sent back
        // under that request.
        assertEquals(1, request.requestCode);
        // Builds the real SignatureActivity from the form's request, so the form receives what
        // that screen itself returns.
        SignatureActivity pad = start(SignatureActivity.class, request.intent);
        idle();
        // The drawing view is the first child of the signaturePad layout; a down, move and up
        // gesture draws one stroke, so the pad has something to save.
        View canvas = ((ViewGroup) pad.findViewById(R.id.signaturePad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 40, 0));
        pad.findViewById(R.id.btnSave).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // Clearing the started intents drops the signature request, so a later open or nextStarted
        // sees only screens started after it.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }

    @Test
    public void tabsListTheCouriersPacketsByStatus() {
        // as on any phone since Android 10, which keeps its IMEI from apps
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Pending lists DL7001 to DL7003, Delivered DL7004 and UnDelivered DL7005, read tab by
        // tab.
        DeliveryActivity delivery = openDelivery();
        assertEquals(Arrays.asList("DL7001", "DL7002", "DL7003"), awbs(delivery, 0));
        assertEquals(Arrays.asList("DL7004"), awbs(delivery, 1));
        assertEquals(Arrays.asList("DL7005"), awbs(delivery, 2));
    }

    @Test
    public void refreshWaitsForTheListAndLeavingMidLoadIsQuiet() {
        startDay("E1001", "pass@123").findViewById(R.id.btnDelivery).performClick();
        ActivityController<DeliveryActivity> screen = Robolectric.buildActivity(DeliveryActivity.class, nextStarted()).setup();
        DeliveryActivity delivery = screen.get();
        tab(delivery, 0);
        // two taps on Refresh: a wait dialog until the list is back, and each packet once
        delivery.findViewById(R.id.llRefresh).performClick();
        // The first tap shows a wait dialog; the second tap comes while it is up, and the Pending
        // list must still hold three rows after both answers.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        delivery.findViewById(R.id.llRefresh).performClick();
        RecyclerView pending = tab(delivery, 0);
        waitFor("the list", () -> !wait.isShowing());
        settle();
        assertEquals(3, pending.getAdapter().getItemCount());

        // the network drops during a refresh, and the courier backs out before the answer
        server.stop();
        delivery.findViewById(R.id.llRefresh).performClick();
        delivery.onBackPressed();
        screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void callAsksForThePhonePermissionWithItsReason() {
        DeliveryActivity delivery = openDelivery();
        // CALL_PHONE is denied, and the platform is told to report that a rationale should be
        // shown, so tapping Call on the first Pending row brings the reason dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        tab(delivery, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCall).performClick();
        assertEquals("Phone permission required for calling.", dialogMessage());
    }

    @Test
    public void podWithSignatureAndPhotoMovesThePacketToDelivered() {
        DeliveryActivity delivery = openDelivery();
        tab(delivery, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = open(DetailsActivity.class);
        RecyclerView boxes = boxes(details);
        // DL7001 has two boxes, each named by the AWB number, a dash and a box index.
        assertEquals(2, boxes.getAdapter().getItemCount());
        assertEquals("DL7001-1", boxNo(boxes, 0));
        assertEquals("DL7001-2", boxNo(boxes, 1));

        // one box by hand, the other through the scanner
        ((CheckBox) boxes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkBoxNo)).performClick();
        // Scan starts CustomScannerActivity with the ZXing integrator's request code; the reply
        // carries the SCAN_RESULT and SCAN_RESULT_FORMAT extras that the integrator reads.
        details.findViewById(R.id.imgbtnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        shadowOf(details).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "DL7001-2").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        EditText box = details.findViewById(R.id.txtBox);
        assertEquals("DL7001-2", box.getText().toString());
        // The scanned code lands in the box field, and the Next action on it ticks the matching
        // box, so both boxes are now checked.
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        assertTrue(checked(boxes, 0) && checked(boxes, 1));

        details.findViewById(R.id.btnEntry).performClick();
        EntryFormActivity form = open(EntryFormActivity.class);
        // The form's AWB field joins the chosen boxes, each followed by a comma.
        assertEquals("DL7001-1,DL7001-2,", ((EditText) form.findViewById(R.id.txtAwbNo)).getText().toString());
        assertEquals("Amit Verma", ((EditText) form.findViewById(R.id.txtConsignee)).getText().toString());
        Spinner status = form.findViewById(R.id.spn_DeliveryStatus);
        waitFor("the POD lists", () -> status.getAdapter() != null);
        idle();
        choose(status, "Delivered");
        choose(form.findViewById(R.id.spn_RcRelation), "Self");
        // Choosing Self hides the receiver-name row and fills the name with Self.
        assertEquals(View.GONE, form.findViewById(R.id.linearRcName).getVisibility());
        assertEquals("Self", ((EditText) form.findViewById(R.id.txtRcName)).getText().toString());
        sign(form);
        form.findViewById(R.id.btnDeliveryImage).performClick();
        takePhoto(form);
        // Both the signature and the delivery photo show on the form before saving.
        assertNotNull(((ImageView) form.findViewById(R.id.signatureView)).getDrawable());
        assertNotNull(((ImageView) form.findViewById(R.id.imageViewDelivery)).getDrawable());

        save(form);
        answerDialog("POD updated successfully (Delivered)");
        // After the OK a new Delivery screen opens: DL7001 has left Pending, Delivered now holds
        // two rows, and the first is DL7001 received by Self.
        DeliveryActivity after = open(DeliveryActivity.class);
        assertEquals(Arrays.asList("DL7002", "DL7003"), awbs(after, 0));
        RecyclerView delivered = tab(after, 1);
        assertEquals(2, delivered.getAdapter().getItemCount());
        String row = html(delivered.findViewHolderForAdapterPosition(0));
        assertTrue(row, row.contains("DL7001") && row.contains("Received By :</b> Self"));
    }

    @Test
    public void podFormRefusesMissingStatusReceiverAndSignature() {
        EntryFormActivity form = openForm();
        // save clears the last toast first, so each assertion sees the toast of its own save. The
        // order tested is no status first, then no name for a relation other than Self, which
        // shows the name row, then no signature.
        save(form);
        assertEquals("Please Select DeliveryStatus", ShadowToast.getTextOfLatestToast());

        choose(form.findViewById(R.id.spn_DeliveryStatus), "Delivered");
        choose(form.findViewById(R.id.spn_RcRelation), "Brother");
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearRcName).getVisibility());
        save(form);
        assertEquals("Please Enter RcName!", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.txtRcName)).setText("Rohit Verma");
        save(form);
        assertEquals("Please take signature!", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btnSignature).performClick();
        SignatureActivity pad = start(SignatureActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
        // Saving the pad with nothing drawn shows a toast and leaves the pad open.
        pad.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Sign First", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
    }

    @Test
    public void podFormOpenedOfflineRefusesSave() {
        DeliveryActivity delivery = openDelivery();
        // The third Pending row, DL7003, is opened and a box ticked while online; the form then
        // opens with no active network, and its save stops at the status check.
        tab(delivery, 0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = open(DetailsActivity.class);
        ((CheckBox) boxes(details).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkBoxNo)).performClick();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details.findViewById(R.id.btnEntry).performClick();
        save(open(EntryFormActivity.class));
        assertEquals("Please Select DeliveryStatus", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undeliveredNeedsNoSignatureAndMovesThePacketToUnDelivered() {
        EntryFormActivity form = openForm();
        choose(form.findViewById(R.id.spn_DeliveryStatus), "UN-Delivered");
        // UN-Delivered hides the signature block and shows the reason list, so a save with only a
        // reason goes through.
        assertEquals(View.GONE, form.findViewById(R.id.linearSignatures).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearUnDelivered).getVisibility());
        choose(form.findViewById(R.id.spn_RCREMARKS), "Door Locked");
        save(form);
        answerDialog("POD updated successfully (Undelivered)");
        DeliveryActivity after = open(DeliveryActivity.class);
        // DL7001 joins DL7005 on the UnDelivered tab, and its row shows the chosen reason.
        assertEquals(Arrays.asList("DL7001", "DL7005"), awbs(after, 2));
        String row = html(tab(after, 2).findViewHolderForAdapterPosition(0));
        assertTrue(row, row.contains("Reason :</b> Door Locked"));
    }

    @Test
    public void podTheServerRefusesIsShownAndThePacketStaysPending() {
        EntryFormActivity form = openForm();
        ((EditText) form.findViewById(R.id.txtAwbNo)).setText("DL9999");
        choose(form.findViewById(R.id.spn_DeliveryStatus), "UN-Delivered");
        choose(form.findViewById(R.id.spn_RCREMARKS), "Consignee Not Available");
        save(form);
        answerDialog("Box/AwbNo DL9999 not found in runsheet DRS9001");
        DeliveryActivity after = open(DeliveryActivity.class);
        // The refusal leaves all three packets on Pending.
        assertEquals(Arrays.asList("DL7001", "DL7002", "DL7003"), awbs(after, 0));
    }

    @Test
    public void detailsNeedsABoxChosen() {
        DeliveryActivity delivery = openDelivery();
        tab(delivery, 0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = open(DetailsActivity.class);
        // DL7003 has the single box DL7003-1; pressing Entry with no box ticked gives a toast and
        // starts nothing.
        assertEquals("DL7003-1", boxNo(boxes(details), 0));
        details.findViewById(R.id.btnEntry).performClick();
        assertEquals("Please Check Atleast One BoxNo.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void boxesChosenOffScreenCount() {
        startDay("E1002", "pass@456").findViewById(R.id.btnDelivery).performClick();
        tab(open(DeliveryActivity.class), 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetail).performClick();
        DetailsActivity details = open(DetailsActivity.class);
        RecyclerView boxes = boxes(details);
        // E1002's first packet has more boxes than the screen shows, so the sixth box has no view
        // holder.
        assertNull(boxes.findViewHolderForAdapterPosition(5));   // the sixth box is below the screen
        EditText box = details.findViewById(R.id.txtBox);
        // Typing the sixth box and pressing Next still chooses it, as the AwbNo extra given to the
        // next screen shows, though its row is not on screen.
        box.setText("DL8001-6");
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        details.findViewById(R.id.btnEntry).performClick();
        assertEquals("DL8001-6,", nextStarted().getStringExtra("AwbNo"));
    }
}
