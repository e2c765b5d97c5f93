/*
 * Checks where the app goes from the splash screen: to login or to the Dashboard depending on the
 * "Login" flag in the "LoginCredintals" preferences, and to the system's location resolution when
 * location is off, closing if that is refused. It also checks that the location receiver opens
 * LocationServicesActivity when providers change while location is disabled.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.LoginActivity;
import sipl.pafex.baseactivities.SplashScreenActivity;
import sipl.pafex.broadCast.LocationServicesActivity;
import sipl.pafex.broadCast.LocationServicesReceiver;

public class SplashTest extends AppTestBase {

    private SplashScreenActivity runSplash() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Advances the main looper by four seconds, so the delayed tasks the splash posts within
        // that time run before the test looks at the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void goesToLoginWhenLoggedOutAndToDashboardWhenLoggedIn() {
        SplashScreenActivity splash = runSplash();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // commit() writes synchronously, so the second splash run reads the flag as true.
        app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).edit().putBoolean("Login", true).commit();
        runSplash();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void locationOffAsksForTheSystemResolutionAndClosesWhenRefused() {
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        SplashScreenActivity splash = runSplash();
        // The resolution is requested through an IntentSender; send() fires it, which here starts
        // the location settings screen.
        ShadowActivity.IntentSenderRequest request = shadowOf(splash).getLastIntentSenderRequest();
        request.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // RESULT_CANCELED stands for the user refusing the resolution, and the splash then
        // finishes.
        shadowOf(splash).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void receiverOpensLocationServicesWhenLocationIsTurnedOff() {
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // onReceive is called directly with the providers-changed action rather than through a
        // real broadcast.
        new LocationServicesReceiver().onReceive(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(LocationServicesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
