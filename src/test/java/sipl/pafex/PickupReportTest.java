/*
 * Tests the pickup report screen opened from the Dashboard: it reads the table of the user's
 * pickup requests, then opens one row's AWB details dialog, including a request that has no AWBs.
 * report() clicks the Dashboard button, builds the activity from the recorded intent and waits for
 * the record count to appear. table() finds the first TableLayout by depth-first search and
 * flattens it into lines of '|'-joined cell texts. dataRow() skips the header row, and the tests
 * expect three requests for E1001, where PR1002 has one AWB and PR1001 has none.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.PickupReportActivity;
import sipl.pafex.basehelper.CustomDatePicker;

public class PickupReportTest extends PickupFlow {

    /**
     * The click only records an intent; start(..., nextStarted()) builds the screen from it, and
     * tv_TotalRecord turning VISIBLE is taken as the sign that the server's answer has been drawn.
     */
    private PickupReportActivity report(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.btnPickupReport).performClick();
        PickupReportActivity report = start(PickupReportActivity.class, nextStarted());
        waitFor("the report", () -> report.findViewById(R.id.tv_TotalRecord).getVisibility() == View.VISIBLE);
        return report;
    }

    /** The report table inside a container: its rows, each as the texts of its cells separated by '|'. */
    private static String table(View container) {
        TableLayout table = find(container, TableLayout.class);
        StringBuilder rows = new StringBuilder();
        // Every child is cast to TableRow, and cells that are not TextViews add nothing. Each row
        // still ends with '\n', so a twelve-cell header becomes "Details|...|TotalWeight|" plus a
        // newline.
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) {
                    rows.append(((TextView) row.getChildAt(c)).getText()).append('|');
                }
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    /**
     * Pre-order search: it returns the view itself if it matches, otherwise the first match in
     * child order, or null when no view matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Child 0 is the header row, so data row i is child i + 1; for example, i = 1 gives the second
     * request, PR1002.
     */
    private static TableRow dataRow(View container, int i) {
        return (TableRow) find(container, TableLayout.class).getChildAt(i + 1);
    }

    /**
     * Unlike answer(), this accepts any showing dialog, because the AWB table comes up in an
     * AlertDialog.
     */
    private static AlertDialog awbDialog() {
        waitFor("the request's AWBs", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsTheUsersRequestsAndARowsAwbs() {
        PickupReportActivity report = report(dashboard("E1001", "pass@123"));
        assertEquals("Total Record(s) found: 3", ((TextView) report.findViewById(R.id.tv_TotalRecord)).getText().toString());
        // split drops the trailing empty string, so one header plus three requests gives 4
        // elements.
        String[] rows = table(report.findViewById(R.id.linearLayoutdata)).split("\n");
        assertEquals("Details|PickupReqNo|RunsheetNo|RunsheetDate|Client|Origin|Status|ArrivalTime|Reason|TotalAwb|TotalPcs|TotalWeight|",
                rows[0]);
        assertEquals(4, rows.length);
        // Dates are compared with the current date as CustomDatePicker formats it, so the
        // expectation follows the day the test runs.
        String today = new CustomDatePicker().getCurrentDate();
        // The Details cell of a data row is not a TextView and adds nothing, so the line starts at
        // the request number; the two empty fields are ArrivalTime and Reason.
        assertEquals("PR1002|PRS501|" + today + "|BLUE BOX RETAIL|NEW DELHI|PICKED UP|||1|2|3.5|", rows[2]);

        dataRow(report.findViewById(R.id.linearLayoutdata), 1).performClick();
        AlertDialog awbs = awbDialog();
        assertEquals("PickupReqNo [PR1002] Details", ((TextView) awbs.findViewById(R.id.tv_TotalRecord)).getText().toString());
        String[] awbRows = table(awbs.findViewById(R.id.linearLayoutdata)).split("\n");
        assertEquals("Details|AwbNo|Status|Pieces|ActualWeight|Pincode|Mode|Boxes|PickupDate|", awbRows[0]);
        assertEquals(2, awbRows.length);
        assertEquals("AWB5001|PICKED UP|2|3.5|110024|AIR|AWB5001-1,AWB5001-2|" + today + "|", awbRows[1]);
        awbs.findViewById(R.id.imgbtnCancel).performClick();
        assertFalse(awbs.isShowing());
    }

    @Test
    public void aRequestWithoutAwbsSaysSo() {
        PickupReportActivity report = report(dashboard("E1001", "pass@123"));
        // Row 0 is PR1001, which has no AWBs, so a plain message dialog titled with the request
        // number comes up instead of a table.
        dataRow(report.findViewById(R.id.linearLayoutdata), 0).performClick();
        assertEquals("No AwbNo Found!.", answer());
        assertEquals("PickupReqNo [PR1001] Details", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
