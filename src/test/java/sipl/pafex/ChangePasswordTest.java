/*
 * Tests the change-password screen end to end against the courier API replacement. Each test first
 * starts E1001's day with startDay, opens Change Password from the Dashboard, and fills the old
 * and new password fields with change. One test follows a successful change through a fresh login
 * with each password. The other checks the toasts for empty fields and the dialog for a wrong old
 * password.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.baseactivities.ChangePaswordActivity;
import sipl.pafex.baseactivities.DashboardActivity;

public class ChangePasswordTest extends CourierDayBase {

    /**
     * The Dashboard that startDay returns opens this screen; open asserts that the started screen
     * is ChangePaswordActivity and builds it from that intent.
     */
    private ChangePaswordActivity openChangePassword() {
        startDay("E1001", "pass@123").findViewById(R.id.btnChangePassword).performClick();
        return open(ChangePaswordActivity.class);
    }

    private static void change(ChangePaswordActivity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(newPassword);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        change(openChangePassword(), "pass@123", "new@789");
        // After the OK on the success dialog the app starts a Dashboard, which open consumes and
        // clears, so that login below reads its own started screen and not this one.
        answerDialog("Password changed");
        open(DashboardActivity.class);

        assertEquals(DashboardActivity.class.getName(), login("E1001", "new@789").getComponent().getClassName());

        // Clears the LoginCredintals preferences that the previous login left, before signing in
        // again with the old password; the refusal dialog and isLogin staying false show that it
        // no longer works.
        app.getSharedPreferences("LoginCredintals", 0).edit().clear().commit();
        signIn("E1001", "pass@123");
        assertEquals("Invalid UserID or Password", dialogMessage());
        assertFalse(SharedPreferenceManger.isLogin(app));
    }

    @Test
    public void emptyFieldsAndAWrongOldPasswordAreRefusedOnTheScreen() {
        ChangePaswordActivity screen = openChangePassword();
        change(screen, "", "new@789");
        assertEquals("Please Enter Old Password", ShadowToast.getTextOfLatestToast());
        // A new password of one space is refused with its own toast, just like an empty one.
        change(screen, "pass@123", " ");
        assertEquals("Please Enter New Password", ShadowToast.getTextOfLatestToast());

        // A wrong old password gets the server's refusal dialog, leaves the screen open with
        // nothing started, and the unchanged password still signs in.
        change(screen, "wrong", "new@789");
        answerDialog("Old password is incorrect");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), login("E1001", "pass@123").getComponent().getClassName());
    }
}
