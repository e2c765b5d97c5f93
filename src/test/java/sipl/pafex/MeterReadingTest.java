/*
 * Drives MeterReadingActivity from the dashboard's attendance and meter-reading buttons and checks
 * the server's answers. Each screen is reached by tapping a button, taking the intent it started
 * and starting that activity, so the intent's extras can be asserted. markIn does the IN step as
 * setup; after it, the dashboard offers OUT, where the Run button turns the end reading into
 * running km. Tests also read the local MeterReading table and shared preferences to confirm what
 * the app kept.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;



import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.LoginActivity;
import sipl.pafex.baseactivities.MeterReadingActivity;
import sipl.pafex.basehelper.CustomDatePicker;
import sipl.pafex.databaseoperation.DataBaseSelect;

/** Attendance IN/OUT and the day's meter reading, from the Dashboard's buttons to the server's answers. */
public class MeterReadingTest extends CourierDayBase {

    private DashboardActivity dashboard(Intent intent) {
        // Asserting the target first makes a flow that lands on a different screen fail here, not
        // at a later findViewById.
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        return start(DashboardActivity.class, intent);
    }

    /** Taps a Dashboard button and opens the Meter Reading screen it starts. */
    private MeterReadingActivity open(DashboardActivity dashboard, int button) {
        dashboard.findViewById(button).performClick();
        // The same intent is handed to start, so the screen sees the extras the dashboard put on
        // it.
        Intent intent = nextStarted();
        assertEquals(MeterReadingActivity.class.getName(), intent.getComponent().getClassName());
        return start(MeterReadingActivity.class, intent);
    }

    /** Takes the meter photo with the phone's camera app. */
    private void photo(MeterReadingActivity screen) {
        screen.findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(screen);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int field) {
        return ((EditText) screen.findViewById(field)).getText().toString();
    }

    private static void save(MeterReadingActivity screen) {
        // Save is an options-menu item, so it is clicked through the activity's shadow and not
        // through a view.
        shadowOf(screen).clickMenuItem(R.id.actionSave);
    }

    /** Marks attendance IN through the app, as the Dashboard's attendance button leads to it. */
    private DashboardActivity markIn(String km) throws Exception {
        MeterReadingActivity in = open(dashboard(login("E1001", "pass@123")), R.id.btnAttendance);
        photo(in);
        type(in, R.id.txtMeterValue, km);
        save(in);
        assertEquals("Attendance IN marked successfully", dialogMessage());
        // Confirming the success dialog makes the screen start the dashboard again; that intent is
        // checked and started here.
        press(DialogInterface.BUTTON_POSITIVE);
        return dashboard(nextStarted());
    }

    @Test
    public void attendanceInWithPhotoThenOutWithRunningAndClaimKm() throws Exception {
        DashboardActivity dashboard = dashboard(login("E1001", "pass@123"));
        MeterReadingActivity in = open(dashboard, R.id.btnAttendance);
        assertEquals("IN", in.getIntent().getStringExtra("Attendance"));
        // On IN the Run button is hidden; it shows only on OUT.
        assertEquals(View.GONE, in.findViewById(R.id.btnRun).getVisibility());

        photo(in);
        Bitmap shown = ((BitmapDrawable) ((ImageView) in.findViewById(R.id.ImgViewMeterReading)).getDrawable()).getBitmap();
        // The 64-pixel width checks that the captured photo itself is what the ImageView displays.
        assertEquals("the photo is shown on the form", 64, shown.getWidth());
        type(in, R.id.txtMeterValue, "12000");
        save(in);
        // The server refuses a save without a JPEG photo, so this answer means the photo went with it.
        assertEquals("Attendance IN marked successfully", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the IN dialog closes the reading screen.
        assertTrue(in.isFinishing());

        dashboard = dashboard(nextStarted());
        // After IN, the dashboard's attendance button switches its label to OUT.
        assertEquals("Attendance Out", ((Button) dashboard.findViewById(R.id.btnAttendance)).getText().toString());
        MeterReadingActivity out = open(dashboard, R.id.btnAttendance);
        assertEquals("OUT", out.getIntent().getStringExtra("Attendance"));
        assertEquals(View.VISIBLE, out.findViewById(R.id.btnRun).getVisibility());

        type(out, R.id.txtMeterValue, "12050");
        out.findViewById(R.id.btnRun).performClick();
        // The server's end - start proves it kept the IN reading.
        waitFor("the running km", () -> !text(out, R.id.txtRuning).isEmpty());
        // 12050 - 12000 = 50, shown with one decimal as "50.0".
        assertEquals("50.0", text(out, R.id.txtRuning));
        assertEquals(View.VISIBLE, out.findViewById(R.id.txtClaim).getVisibility());
        type(out, R.id.txtClaim, "40");
        photo(out);
        save(out);
        // A claim of 40 does not exceed the running 50, so it is accepted, and both figures are
        // echoed back.
        assertEquals("Attendance OUT marked successfully. Total Km 50, Claim Km 40", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Marking OUT ends the session: the login screen is started and the login flag is cleared.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SharedPreferenceManger.isLogin(app));

        // The next login reads the day back from the server: closed, so the label offers IN again,
        // and the server's start and end km are today's meter row.
        dashboard = dashboard(login("E1001", "pass@123"));
        assertEquals("Attendance In", ((Button) dashboard.findViewById(R.id.btnAttendance)).getText().toString());
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor row = new DataBaseSelect(app).getReadableDatabase()
                .rawQuery("select MeterIntial, MeterFinal, EntryDate from MeterReading", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(12000, row.getInt(0));
            assertEquals(12050, row.getInt(1));
            assertEquals(new CustomDatePicker().getCurrentDate(), row.getString(2));
            // A single row holds both readings, dated with CustomDatePicker's current date, so IN
            // and OUT did not make separate records.
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void meterReadingFromTheDashboardPostsTheReadingAndKeepsTheUserLoggedIn() throws Exception {
        // markIn leaves a start reading of 12000 for the Run and save checks that follow.
        DashboardActivity dashboard = markIn("12000");
        MeterReadingActivity reading = open(dashboard, R.id.btnMeterReading);
        // The "Direct" extra tells this screen apart from the one opened through the attendance
        // button.
        assertEquals("Direct", reading.getIntent().getStringExtra("from"));

        photo(reading);
        type(reading, R.id.txtMeterValue, "12020");
        save(reading);
        // 12020 - 12000 = 20 running km.
        assertEquals("Meter reading saved. Running Km 20", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SharedPreferenceManger.isLogin(app));
        // Unlike OUT, this save keeps the user logged in, stores "OUT" as the attendance value and
        // sets the meter-read flag.
        assertEquals("OUT", SharedPreferenceManger.saveAttendance(app));
        assertTrue(SharedPreferenceManger.IsMeterRead(app));
    }

    @Test
    public void saveIsRefusedWithoutPhotoOrReading() throws Exception {
        MeterReadingActivity in = open(dashboard(login("E1001", "pass@123")), R.id.btnAttendance);
        type(in, R.id.txtMeterValue, "12000");
        // A value is typed but no photo is taken, so the photo check is the one that refuses
        // first.
        save(in);
        assertEquals("Pleasee Take Meter Image.", ShadowToast.getTextOfLatestToast());

        photo(in);
        type(in, R.id.txtMeterValue, "");
        save(in);
        assertEquals("Please Enter Meter Value", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing was stored, so the initial reading read from the database is still 0.
        assertEquals(0, new DataBaseSelect(app).getInitalMeterReading().InitalMeterReading);
    }

    @Test
    public void anEmptyAnswerToTheAttendanceSaveClosesItsProgressDialog() throws Exception {
        MeterReadingActivity in = open(dashboard(login("E1001", "pass@123")), R.id.btnAttendance);
        photo(in);
        type(in, R.id.txtMeterValue, "12000");
        // Every request from here on is answered with an empty JSON array. The answered counter
        // lets the wait below know that the save's request got its reply.
        answerEveryRequest("[]").countDown();
        save(in);
        waitFor("the answer", () -> answered.get() > 0);
        // The progress dialog opened by the save must be dismissed even when the answer is empty.
        waitFor("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outRefusesEndKmBelowStartAndClaimAboveRunningKm() throws Exception {
        MeterReadingActivity out = open(markIn("12000"), R.id.btnAttendance);
        type(out, R.id.txtMeterValue, "11990");
        out.findViewById(R.id.btnRun).performClick();
        // 11990 is below the start reading of 12000, so Run is refused with a dialog that names
        // the start km.
        assertEquals("End Km cannot be less than Start Km (12000)", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The refused Run leaves the running km field empty.
        assertEquals("", text(out, R.id.txtRuning));

        type(out, R.id.txtMeterValue, "12030");
        out.findViewById(R.id.btnRun).performClick();
        waitFor("the running km", () -> !text(out, R.id.txtRuning).isEmpty());
        photo(out);
        type(out, R.id.txtClaim, "31");
        save(out);
        // 12030 - 12000 = 30 running km, and a claim of 31 is above that. The toast refuses the
        // save, and the user stays logged in because OUT was never completed.
        assertEquals("Please not enter Claim km Greater than Runing km.", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferenceManger.isLogin(app));
    }
}
