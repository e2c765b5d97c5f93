/*
 * Tests the pickup request list: what a row shows, the Arrived action and how it turns a row to
 * Pickup Entry, a refused arrival, refresh after requests close, and the empty list. Results are
 * checked in three places: the rows on screen, the app's local ArrivedEntry table (through
 * DataBaseSelect or raw SQLite), and the server's status, which serverStatus() reads straight from
 * the API.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

import sipl.pafex.baseactivities.PickUpActivitys;
import sipl.pafex.databaseoperation.DataBaseSelect;

public class PickupRequestsTest extends PickupFlow {

    /**
     * Fetches the report for E1001 with CallType 1 and returns the Status of the first entry whose
     * PickupReqNo matches, or null when none matches. JSONException propagates if the reply is not
     * a JSON array.
     */
    private String serverStatus(String requestNo) throws JSONException {
        JSONArray report = new JSONArray(api("getPickupRequestReportData", "Usercode", "E1001", "CallType", "1"));
        for (int i = 0; i < report.length(); i++) {
            if (report.getJSONObject(i).getString("PickupReqNo").equals(requestNo)) {
                return report.getJSONObject(i).getString("Status");
            }
        }
        return null;
    }

    @Test
    public void listShowsTheUsersRequestsAndArrivedTurnsTheRowToPickupEntry() throws JSONException {
        // The 3 is checked against the "Total Records" label once the list has loaded.
        PickUpActivitys list = pickupRequests(dashboard("E1001", "pass@123"), 3);
        RecyclerView rows = list.findViewById(R.id.recycler);
        View first = row(rows, 0);
        assertEquals("Request Number : PR1001", text(first, R.id.txtRequest));
        assertEquals("Runsheet Number : PRS501", text(first, R.id.txtRunsheet));
        // txtPieces holds the client name, so the test checks that text as the row shows it.
        assertEquals("Client : ACME TRADERS", text(first, R.id.txtPieces));
        assertEquals("Request Number : PR1003", text(row(rows, 2), R.id.txtRequest));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnArrived).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btnPickUpEntry).getVisibility());

        first.findViewById(R.id.btnArrived).performClick();
        // The first dialog asks for confirmation, and the server is called only after the positive
        // button is pressed.
        assertEquals("Do You want to Arrived it?", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Arrival saved successfully", answer());
        press(DialogInterface.BUTTON_POSITIVE);

        // The row is fetched again after a fresh layout, so the checks see the holder as it was
        // bound after the arrival, not the view captured before the click.
        first = row(rows, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnPickUpEntry).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btnArrived).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.btnArrived).getVisibility());
        // Only the request that arrived is flagged locally; the next row keeps "0" and its Arrived
        // button.
        assertEquals("1", new DataBaseSelect(app).getArrived("PR1001"));
        assertEquals("0", new DataBaseSelect(app).getArrived("PR1002"));
        assertEquals("ARRIVED", serverStatus("PR1001"));
        assertEquals("PENDING", serverStatus("PR1003"));
    }

    @Test
    public void refusedArrivalLeavesTheRowAndReloadsKeepOneLocalRowPerRequest() {
        PickUpActivitys list = pickupRequests(dashboard("E1001", "pass@123"), 3);
        RecyclerView rows = list.findViewById(R.id.recycler);
        // The request is closed through the API after the list has loaded, so its row still offers
        // Arrived and the confirmation gets the server's refusal.
        api("ClosePickupRequestNo", "pickupRequestNo", "PR1001");   // closed by the office meanwhile
        row(rows, 0).findViewById(R.id.btnArrived).performClick();
        answer();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pickup request PR1001 is closed", answer());
        press(DialogInterface.BUTTON_POSITIVE);
        // A refusal changes nothing on the row or in the local table.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.btnArrived).getVisibility());
        assertEquals("0", new DataBaseSelect(app).getArrived("PR1001"));

        // Row 1 is PR1002 and its arrival succeeds, so after the reload it is the only request
        // flagged locally.
        arrive(rows, 1);
        list.findViewById(R.id.btnRefreshCaseLists).performClick();
        // Only the two open requests come back after the refresh, PR1002 and then PR1003; PR1002
        // keeps Pickup Entry because its local flag survived the reload.
        waitFor("the reloaded list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View second = row(rows, 0);
        assertEquals("Request Number : PR1002", text(second, R.id.txtRequest));
        assertEquals(View.VISIBLE, second.findViewById(R.id.btnPickUpEntry).getVisibility());
        // The app's database file is read directly and read-only; try-with-resources closes the
        // cursor and the database even if an assertion fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("PafexDatabase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT RequestNo, IsArrived FROM ArrivedEntry ORDER BY RequestNo", null)) {
            StringBuilder local = new StringBuilder();
            while (c.moveToNext()) {
                local.append(c.getString(0)).append('=').append(c.getString(1)).append(' ');
            }
            // One row per request, sorted. PR1001 stays at 0 though it is closed and no longer
            // listed, and the reload added no duplicates.
            assertEquals("PR1001=0 PR1002=1 PR1003=0 ", local.toString());
        }
    }

    @Test
    public void refreshAfterEveryRequestWasClosedShowsNoRecords() {
        PickUpActivitys list = pickupRequests(dashboard("E1001", "pass@123"), 3);
        for (String closed : new String[] {"PR1001", "PR1002", "PR1003"}) {
            api("ClosePickupRequestNo", "pickupRequestNo", closed);
        }
        list.findViewById(R.id.btnRefreshCaseLists).performClick();
        // When the refreshed list is empty, the no-records view shows, the RecyclerView is GONE
        // and the total label reads 0.
        waitFor("the empty list", () -> list.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.recycler).getVisibility());
        assertEquals("Total Records 0", text(list.getWindow().getDecorView(), R.id.txtTotalRecords));
    }
}
