package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Base64;

import org.robolectric.shadows.ShadowAlertDialog;

import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.PickUpActivitys;

/** Steps shared by the pickup tests: reaching the Dashboard with the day started, the lists' rows, answers. */
abstract class PickupFlow extends AppTestBase {

    /**
     * The Dashboard of a user whose attendance was marked IN earlier today (meter photo and start reading), so that
     * the login brings back StartKm and the Dashboard lets the screens open.
     */
    protected DashboardActivity dashboard(String user, String password) {
        String photo = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10});
        assertTrue(api("SaveUpdateAttendance", "Usercode", user, "AttendanceStatus", "IN", "MeterValue", "1200", "Image", photo)
                .contains("\"Status\":1"));
        return start(DashboardActivity.class, login(user, password));
    }

    /** The Pickup button of the Dashboard, and the request list it opens once loaded. */
    protected PickUpActivitys pickupRequests(DashboardActivity dashboard, int expected) {
        dashboard.findViewById(R.id.btnPickup).performClick();
        return loaded(start(PickUpActivitys.class, nextStarted()), expected);
    }

    protected static PickUpActivitys loaded(PickUpActivitys list, int expected) {
        RecyclerView rows = list.findViewById(R.id.recycler);
        View none = list.findViewById(R.id.llNoRecords);
        waitFor("the pickup requests", () -> rows.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        assertEquals("Total Records " + expected, text(list.getWindow().getDecorView(), R.id.txtTotalRecords));
        return list;
    }

    /** Arrived on row i of the request list, confirmed, and the server's answer acknowledged. */
    protected static void arrive(RecyclerView requests, int i) {
        row(requests, i).findViewById(R.id.btnArrived).performClick();
        answer();
        press(DialogInterface.BUTTON_POSITIVE);
        answer();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Row i of a list, laid out as on a tall screen. */
    protected static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the app's answer dialog (not a "please wait" one), and returns its message. */
    protected static String answer() {
        waitFor("an answer", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return dialogMessage();
    }
}
