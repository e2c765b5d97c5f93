/*
 * Tests the Dashboard that a login opens, against the courier API replacement seeded for each
 * test. It covers the advance balance the Dashboard fetches and how it is formatted and coloured,
 * and the gate that refuses the day's screens until attendance and meter reading are done. It also
 * covers logout and a day that the server already has open. Each test signs in through the real
 * Login screen with login and builds the Dashboard from the intent that login started. One test
 * puts answerEveryRequest's server in the API's place to hold back the balance until the screen is
 * destroyed.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.LoginActivity;
import sipl.pafex.baseactivities.PickUpActivitys;
import sipl.pafex.databaseoperation.DataBaseSelect;

public class DashboardTest extends AppTestBase {

    /**
     * Asserts that the login opened the Dashboard before building it, so a refused login fails
     * here and not in a later view lookup.
     */
    private DashboardActivity loginToDashboard() {
        Intent intent = login("E1001", "pass@123");
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        return start(DashboardActivity.class, intent);
    }

    private static Button button(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id);
    }

    /**
     * The button keeps the bare label "Advance Balance" until the answer arrives, so any other
     * text means the balance has been set; waitFor runs the main looper meanwhile.
     */
    private static String balanceShown(DashboardActivity dashboard) {
        Button balance = button(dashboard, R.id.btnWalletBalance);
        waitFor("the balance", () -> !balance.getText().toString().equals("Advance Balance"));
        return balance.getText().toString();
    }

    /**
     * Records a FOOD expense for E1001 directly at the server, as the back office would; the
     * balances below show it taken off the seeded 5000.
     */
    private void spend(String amount) throws Exception {
        assertTrue(api("SaveDeliveryExpense", "DeliveryBoy", "E1001", "ExpenseName", "FOOD", "Amount", amount).contains("\"Status\":1"));
    }

    @Test
    public void showsTheBalanceAndRefusesTheDayScreensUntilTheMeterIsRead() {
        DashboardActivity dashboard = loginToDashboard();
        assertEquals("Advance Balance 5000.00", balanceShown(dashboard));
        assertEquals(Color.parseColor("#22A628"), button(dashboard, R.id.btnWalletBalance).getCurrentTextColor());
        assertEquals("Attendance In", button(dashboard, R.id.btnAttendance).getText().toString());

        // Pickup, Delivery and Expense each give the same meter-reading dialog before attendance;
        // each dialog is dismissed before the next click, so dialogMessage reads the new one.
        for (int screen : new int[] {R.id.btnPickup, R.id.btnDelivery, R.id.btnExpenseVo}) {
            button(dashboard, screen).performClick();
            assertEquals("Please enter Meter Reading to start the day .", dialogMessage());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // Meter Reading itself asks for attendance first; after all the dialogs no screen has been
        // started and the Dashboard is still open.
        button(dashboard, R.id.btnMeterReading).performClick();
        assertEquals("Please Mark Attendance First", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void aDashboardClosedBeforeItsBalanceComesTakesNoAnswer() throws Exception {
        Intent intent = login("E1001", "pass@123");
        // From here the address answers every request with a balance but holds each answer until
        // release; the Dashboard is created and destroyed while its balance request waits.
        CountDownLatch release = answerEveryRequest("[{\"Balance\":5000}]");
        ActivityController<DashboardActivity> closed = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        Button balance = button(closed.get(), R.id.btnWalletBalance);
        closed.pause().stop().destroy();
        // The answer is let go only after destroy; the test waits until the server has sent it and
        // settles the looper, and the button must keep its bare label, so the late answer is not
        // applied.
        release.countDown();
        waitFor("the answer", () -> answered.get() > 0);
        settle();
        assertEquals("Advance Balance", balance.getText().toString());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheUser() {
        DashboardActivity dashboard = loginToDashboard();
        button(dashboard, R.id.btnLogout).performClick();
        assertEquals("Do You Want To LogOut?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SharedPreferenceManger.isLogin(app));
        assertEquals("", SharedPreferenceManger.getEmpID(app));
        // Checks the local login table as well as the preferences: the same credentials no longer
        // validate.
        assertFalse("the stored credentials are gone", new DataBaseSelect(app).ValidateUser("E1001", "pass@123"));
    }

    @Test
    public void balanceBelowOneZeroAndNegativeAreFormattedAndColoured() throws Exception {
        // Worked: 5000 - 4999.50 leaves 0.50, shown as ".50" in the positive colour; a further
        // 0.50 leaves 0.00 in the zero colour; 12.5 more gives -12.50 in the negative colour. Each
        // step logs in again, so that a fresh Dashboard fetches the new balance.
        spend("4999.50");
        DashboardActivity dashboard = loginToDashboard();
        assertEquals("Advance Balance .50", balanceShown(dashboard));
        assertEquals(Color.parseColor("#22A628"), button(dashboard, R.id.btnWalletBalance).getCurrentTextColor());

        spend("0.50");
        dashboard = loginToDashboard();
        assertEquals("Advance Balance 0.00", balanceShown(dashboard));
        assertEquals(Color.parseColor("#C8252121"), button(dashboard, R.id.btnWalletBalance).getCurrentTextColor());

        spend("12.5");
        dashboard = loginToDashboard();
        assertEquals("Advance Balance -12.50", balanceShown(dashboard));
        assertEquals(Color.parseColor("#C8F60808"), button(dashboard, R.id.btnWalletBalance).getCurrentTextColor());
    }

    @Test
    public void aDayAlreadyOpenAtTheServerIsTakenUpAtLogin() throws Exception {
        // Attendance IN marked from the courier's other phone.
        Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // The photo is sent as a JPEG in Base64 without line breaks, with the IN record for E1001
        // and meter value 12000.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        assertTrue(api("SaveUpdateAttendance", "Usercode", "E1001", "AttendanceStatus", "IN", "MeterValue", "12000",
                "Image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)).contains("\"Status\":1"));

        // Logging in takes up the open day: the button offers Attendance Out, the local initial
        // reading is the server's 12000, and Pickup opens past the meter gate and finishes the
        // Dashboard.
        DashboardActivity dashboard = loginToDashboard();
        assertEquals("Attendance Out", button(dashboard, R.id.btnAttendance).getText().toString());
        assertEquals(12000, new DataBaseSelect(app).getInitalMeterReading().InitalMeterReading);
        button(dashboard, R.id.btnPickup).performClick();
        assertEquals(PickUpActivitys.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}
