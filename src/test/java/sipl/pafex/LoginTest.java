/*
 * Checks sign-in on the login screen. The seeded user reaches the dashboard, and their employee
 * id, name and attendance state are stored in shared preferences. A wrong password, or an empty
 * password field, leaves the login flag unset.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.LoginActivity;

public class LoginTest extends AppTestBase {

    @Test
    public void seededUserReachesTheDashboard() {
        // login returns the intent that the sign-in started, and that intent must name the
        // dashboard.
        assertEquals(DashboardActivity.class.getName(), login("E1001", "pass@123").getComponent().getClassName());
        assertTrue(SharedPreferenceManger.isLogin(app));
        assertEquals("E1001", SharedPreferenceManger.getEmpID(app));
        assertEquals("Ravi Kumar", SharedPreferenceManger.getEname(app));
        // Straight after login, the stored attendance value for the seeded user is "IN".
        assertEquals("IN", SharedPreferenceManger.saveAttendance(app));
    }

    @Test
    public void wrongPasswordFails() {
        signIn("E1001", "wrong");
        assertEquals("Invalid UserID or Password", dialogMessage());
        assertFalse(SharedPreferenceManger.isLogin(app));
        // A failed sign-in shows only the dialog and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUserId)).setText("E1001");
        // Only the user id is typed, so the password check refuses the sign-in with a toast.
        login.findViewById(R.id.btnSignin).performClick();
        assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceManger.isLogin(app));
    }
}
