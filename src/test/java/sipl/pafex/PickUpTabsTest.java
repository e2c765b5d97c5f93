/*
 * Tests the pickup tabs screen for the device whose IMEI is set before each test. Its Pending and
 * Picked Up tabs list that device's requests, Detail Entry opens a request's entry form, and a
 * saved Summarized Entry moves a request under Picked Up. Tab pages are reached through the
 * fragment manager's fragments by position (0 Pending, 1 Picked Up), and rows are read by their
 * tvInfo text. The second test checks that incomplete or refused summarized entries leave the
 * Picked Up list unchanged.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.baseactivities.PickUpActivity;
import sipl.pafex.baseactivities.PickupEntryfromActivity;
import sipl.pafex.baseactivities.SummarizedEnrtryActivity;

public class PickUpTabsTest extends PickupFlow {

    /** E1001's phone (its IMEI is registered to E1001 in the seed), with E1001 logged in. */
    @Before
    public void e1001sPhone() {
        // The IMEI is set on the shadow TelephonyManager before login, so the app reads this id
        // when it loads the device's rows.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        login("E1001", "pass@123");
    }

    /** The tab's list once loaded: its rows' texts. */
    private static String[] tab(PickUpActivity tabs, int position, int list) {
        // The fragment at this position is taken as the tab's page, so the position must follow
        // the order of the tabs.
        View page = ((Fragment) tabs.getSupportFragmentManager().getFragments().get(position)).getView();
        RecyclerView rows = page.findViewById(list);
        // The wait also ends when the no-records view shows, so an empty tab does not time out.
        waitFor("the tab's list", () -> rows.getAdapter() != null || page.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        // With no adapter the tab has no rows, and the result is an empty array.
        String[] texts = new String[rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text(row(rows, i), R.id.tvInfo);
        }
        // The page's total must agree with the number of rows read, for example "Total Records 3"
        // for three rows.
        assertEquals("Total Records " + texts.length, text(page, R.id.txtTotalRecords));
        return texts;
    }

    /** Taps a button of a Pending row, and returns what it starts. */
    private Intent pendingButton(PickUpActivity tabs, int row, int button) {
        View page = ((Fragment) tabs.getSupportFragmentManager().getFragments().get(0)).getView();
        row(page.findViewById(R.id.recyclerViewPending), row).findViewById(button).performClick();
        // The started intent is returned without starting it, so the caller chooses which activity
        // class to start with it.
        return nextStarted();
    }

    private SummarizedEnrtryActivity summarizedEntry(PickUpActivity tabs, int row) {
        return start(SummarizedEnrtryActivity.class, pendingButton(tabs, row, R.id.btnSummaryEntry));
    }

    private static void type(SummarizedEnrtryActivity entry, String pieces, String weight, String awbNo) {
        ((EditText) entry.findViewById(R.id.txtPCS)).setText(pieces);
        ((EditText) entry.findViewById(R.id.txtWeight)).setText(weight);
        ((EditText) entry.findViewById(R.id.txtAwbNo)).setText(awbNo);
    }

    @Test
    public void tabsListTheDevicesRowsDetailEntryOpensTheRequestAndASummarizedEntryIsListedAsPicked() {
        PickUpActivity tabs = start(PickUpActivity.class);
        String[] pending = tab(tabs, 0, R.id.recyclerViewPending);
        // The device has three pending requests and one picked-up request to begin with.
        assertEquals(3, pending.length);
        assertTrue(pending[0], pending[0].startsWith("Request No : PR1001\nRunsheet : PRS501\n"));
        assertTrue(pending[2], pending[2].startsWith("Request No : PR1003\n"));
        String[] picked = tab(tabs, 1, R.id.recyclerViewPickedUp);
        assertEquals(1, picked.length);
        assertTrue(picked[0], picked[0].startsWith("Request No : PR1002\nAWB No : AWB5001\n"));

        // Pending row 1 is PR1002, and its form loads the AWB5001 already picked up under it, so
        // the wait is on that text.
        View detail = start(PickupEntryfromActivity.class, pendingButton(tabs, 1, R.id.btnDetailEntry)).getWindow().getDecorView();
        waitFor("PR1002's AWB", () -> "AWB5001".equals(text(detail, R.id.txtAwbNo)));
        assertEquals("PR1002", text(detail, R.id.txtRequestNo));
        assertEquals("C002", text(detail, R.id.txtClient));

        // Pending row 0 is PR1001, whose client is C001.
        SummarizedEnrtryActivity entry = summarizedEntry(tabs, 0);
        assertEquals("PR1001", ((TextView) entry.findViewById(R.id.txtPRSNO)).getText().toString());
        assertEquals("C001", ((TextView) entry.findViewById(R.id.txtClient)).getText().toString());
        type(entry, "2", "3.5", "SUM7001");
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        assertEquals("Summarized entry saved for AwbNo SUM7001", answer());
        press(DialogInterface.BUTTON_POSITIVE);

        // The toolbar's home item starts the tabs again, and that intent is used to reload them
        // with the new entry.
        shadowOf(entry).clickMenuItem(android.R.id.home);
        Intent back = nextStarted();
        picked = tab(start(PickUpActivity.class, back), 1, R.id.recyclerViewPickedUp);
        assertEquals(2, picked.length);
        // The new row comes after PR1002's and carries the typed pieces and weight, plus the
        // client's code and name.
        assertTrue(picked[1], picked[1].startsWith("Request No : PR1001\nAWB No : SUM7001\nClient : C001 - ACME TRADERS\nPcs : 2\nWeight : 3.5\n"));
        assertTrue(picked[1], picked[1].contains("Entry : Summarized"));
    }

    @Test
    public void incompleteOrRefusedSummarizedEntriesAreNotListed() {
        PickUpActivity tabs = start(PickUpActivity.class);
        tab(tabs, 0, R.id.recyclerViewPending);
        SummarizedEnrtryActivity entry = summarizedEntry(tabs, 0);
        // Empty pieces are refused by a toast before anything is sent.
        type(entry, "", "3.5", "SUM7002");
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        assertEquals("Please Enter Pieces value!", ShadowToast.getTextOfLatestToast());

        type(entry, "2", "3.5", "AWB5001");   // picked up under PR1002
        shadowOf(entry).clickMenuItem(R.id.actionSave);
        // The server refuses the AWB because it is already used under PR1002.
        assertEquals("AwbNo AWB5001 is already used in pickup request PR1002", answer());
        press(DialogInterface.BUTTON_POSITIVE);

        shadowOf(entry).clickMenuItem(android.R.id.home);
        // After both refusals, Picked Up still holds only PR1002's row.
        assertEquals(1, tab(start(PickUpActivity.class, nextStarted()), 1, R.id.recyclerViewPickedUp).length);
    }
}
