/*
 * Tests the expense voucher screen, which is reached from the dashboard after a courier's day is
 * started as E1001. The tests check that a saved voucher lowers the advance balance shown on the
 * dashboard, that some expenses need a photo or vehicle details and others do not, and that a
 * voucher the server refuses leaves the balance unchanged. Shared helpers find the balance button,
 * open the voucher screen through its dashboard button and fill in the expense and amount. Each
 * test then saves and checks the toast or dialog text that results.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.ExpenseVoucher;

public class ExpenseVoucherTest extends CourierDayBase {

    /**
     * The label is compared as a whole string, so the expected text must match exactly, including
     * the two decimals, as in "Advance Balance 5000.00".
     */
    private static void waitForBalance(DashboardActivity dashboard, String text) {
        Button balance = dashboard.findViewById(R.id.btnWalletBalance);
        waitFor("the balance " + text, () -> text.equals(balance.getText().toString()));
    }

    private ExpenseVoucher openVoucher(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.btnExpenseVo).performClick();
        ExpenseVoucher voucher = open(ExpenseVoucher.class);
        // The expense spinner has no adapter until its names arrive, so choosing an expense before
        // this wait would find no entries.
        waitFor("the expense names", () -> ((Spinner) voucher.findViewById(R.id.expVoucher)).getAdapter() != null);
        idle();
        return voucher;
    }

    private static void fill(ExpenseVoucher voucher, String expense, String amount) {
        choose(voucher.findViewById(R.id.expVoucher), expense);
        ((EditText) voucher.findViewById(R.id.edt_amount)).setText(amount);
    }

    @Test
    public void savedVoucherLowersTheDashboardBalance() {
        DashboardActivity dashboard = startDay("E1001", "pass@123");
        // 5000.00 is the starting advance, and the FUEL voucher of 150 should bring it to 4850.00
        // (5000 - 150).
        waitForBalance(dashboard, "Advance Balance 5000.00");
        ExpenseVoucher voucher = openVoucher(dashboard);
        fill(voucher, "FUEL", "150");
        // FUEL is refused without an image (see the next test), so the camera button is pressed
        // and takePhoto supplies the picture before the save.
        voucher.findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(voucher);
        save(voucher);
        answerDialog("Expense saved successfully. Balance 4850.00");
        // The balance is read from the dashboard that is open after the success dialog is
        // answered, not from the dashboard instance held from the start of the test.
        waitForBalance(open(DashboardActivity.class), "Advance Balance 4850.00");
    }

    @Test
    public void documentMandatoryExpenseNeedsAPhotoAndOthersDoNot() {
        ExpenseVoucher voucher = openVoucher(startDay("E1001", "pass@123"));
        // With nothing chosen, the expense check is the first refusal and comes before the photo
        // check.
        save(voucher);
        assertEquals("Please Select Expense Voucher", ShadowToast.getTextOfLatestToast());
        fill(voucher, "FUEL", "150");
        save(voucher);
        assertEquals("Please Click Image", ShadowToast.getTextOfLatestToast());
        // Neither refused save started another activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // FOOD saves without a photo, and 5000 - 80 = 4920.00, so this test also starts from the
        // 5000.00 advance.
        fill(voucher, "FOOD", "80");
        save(voucher);
        answerDialog("Expense saved successfully. Balance 4920.00");
    }

    @Test
    public void vehicleHireNeedsItsVehicleAndPhone() {
        ExpenseVoucher voucher = openVoucher(startDay("E1001", "pass@123"));
        // Choosing VEHICLE HIRE shows the vehicle section, whose type spinner loads separately,
        // hence the wait below.
        fill(voucher, "VEHICLE HIRE", "900");
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.linearVechileMaster).getVisibility());
        Spinner vehicles = voucher.findViewById(R.id.spnVechile);
        waitFor("the vehicle types", () -> vehicles.getAdapter() != null);
        voucher.findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(voucher);
        save(voucher);
        // With the photo taken, the vehicle type is checked next and the phone number after it, in
        // that order.
        assertEquals("Please Select Vechile Type.", ShadowToast.getTextOfLatestToast());
        choose(vehicles, "TEMPO");
        save(voucher);
        assertEquals("Please Enter Phone Number.", ShadowToast.getTextOfLatestToast());
        ((EditText) voucher.findViewById(R.id.txt_PhoneNo)).setText("9811122233");
        save(voucher);
        // 5000 - 900 = 4100.00.
        answerDialog("Expense saved successfully. Balance 4100.00");
    }

    @Test
    public void aVoucherTheServerRefusesIsShownAndNotCounted() {
        DashboardActivity dashboard = startDay("E1001", "pass@123");
        ExpenseVoucher voucher = openVoucher(dashboard);
        // A zero amount passes the form's checks and is refused by the server with the dialog
        // below.
        fill(voucher, "FOOD", "0");
        save(voucher);
        answerDialog("Invalid amount 0");
        // After a refusal the voucher screen finishes, and a newly started dashboard still shows
        // 5000.00, so the refused amount was not deducted.
        assertTrue("the app closes on a refusal", voucher.isFinishing());
        waitForBalance(start(DashboardActivity.class), "Advance Balance 5000.00");
    }
}
