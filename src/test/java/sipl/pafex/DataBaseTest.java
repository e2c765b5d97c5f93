/*
 * Drives DataBaseInsert and DataBaseSelect directly against the app's local database, with no
 * screen, and reads tables back with raw SQL to check what was stored. One test covers the stored
 * login row and how ValidateUser matches it. The other covers the meter-reading rows kept per
 * date, and that a final reading updates only the row with its date.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import sipl.pafex.Models.AtoUser;
import sipl.pafex.Models.MeterReadingModel;
import sipl.pafex.databaseoperation.DataBaseInsert;
import sipl.pafex.databaseoperation.DataBaseSelect;

/** The local database rules that login and the day's meter reading rest on. */
public class DataBaseTest extends AppTestBase {

    /**
     * Fills only the fields that the insert and update below read: the date and the two readings.
     */
    private static MeterReadingModel reading(String date, int initial, int end) {
        MeterReadingModel m = new MeterReadingModel();
        m.EntryDate = date;
        m.InitalMeterReading = initial;
        m.FinalMeterReading = end;
        return m;
    }

    /** MeterIntial and MeterFinal of the row of that date. */
    private int[] meterRow(String date) {
        // Looks the row up by EntryDate through a bound parameter; the assertion fails the test
        // when no row has that date.
        try (Cursor c = new DataBaseSelect(app).getReadableDatabase().rawQuery(
                "select MeterIntial, MeterFinal from MeterReading where EntryDate = ?", new String[] {date})) {
            assertTrue("a row for " + date, c.moveToFirst());
            return new int[] {c.getInt(0), c.getInt(1)};
        }
    }

    @Test
    public void loginIsValidatedAgainstTheStoredRowWithTheCodesFirstLetterInUpperCase() {
        // As LoginActivity stores the server's answer and then checks what the user typed.
        AtoUser user = new AtoUser();
        user.ECode = "E1001";
        user.UserPassword = "pass@123";
        user.AttendanceStatus = "";
        assertTrue(new DataBaseInsert(app).addLoginDetail(user) > 0);

        DataBaseSelect db = new DataBaseSelect(app);
        try (Cursor c = db.getReadableDatabase().rawQuery("select UserPassword from LoginDetail", null)) {
            assertTrue(c.moveToFirst());
            // The stored column must not contain the plain password, yet ValidateUser still
            // accepts it below.
            assertFalse("the password itself is not kept", c.getString(0).contains("pass@123"));
        }
        assertTrue(db.ValidateUser("E1001", "pass@123"));
        // Only the first letter of the code may differ in case, as in "e1001"; the password must
        // match exactly, and another code is refused.
        assertTrue("first letter typed in lower case", db.ValidateUser("e1001", "pass@123"));
        assertFalse("the password is case-sensitive", db.ValidateUser("E1001", "PASS@123"));
        assertFalse(db.ValidateUser("E1002", "pass@123"));
    }

    @Test
    public void theFinalReadingGoesOnlyToTheRowOfItsDate() {
        DataBaseSelect select = new DataBaseSelect(app);
        // With no row stored, getInitalMeterReading still returns a model, and its initial reading
        // is 0.
        assertEquals("no reading yet", 0, select.getInitalMeterReading().InitalMeterReading);

        DataBaseInsert insert = new DataBaseInsert(app);
        assertTrue(insert.insertIntitalMeterReading(reading("17-12-2026", 11800, 0)) > 0);
        assertTrue(insert.insertIntitalMeterReading(reading("18-12-2026", 12000, 0)) > 0);
        assertEquals(0, meterRow("18-12-2026")[1]);

        // The update for 18-12-2026 sets that row's final reading to 12050 and keeps its initial
        // 12000. The update for 19-12-2026, which has no row, changes no row. The 17-12-2026 row
        // keeps its final reading of 0.
        insert.updatefinalMeterReding(reading("18-12-2026", 0, 12050));
        insert.updatefinalMeterReding(reading("19-12-2026", 0, 99999));
        assertEquals(12000, meterRow("18-12-2026")[0]);
        assertEquals(12050, meterRow("18-12-2026")[1]);
        assertEquals(11800, meterRow("17-12-2026")[0]);
        assertEquals(0, meterRow("17-12-2026")[1]);
    }
}
