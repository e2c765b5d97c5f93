/*
 * Launches the app with no assertions and prints the first screen that settles after the splash.
 * It starts a local CourierApiServer, points the app at it through the "pafex.baseUrl" system
 * property, and builds the splash from a launcher intent. It then loops for up to 30 seconds,
 * advancing the main looper in 100 ms steps, granting each new permission request and building
 * each activity the current one starts. The loop stops once the current screen is no longer the
 * splash, or when the time runs out. Finally it prints the visible texts of that screen, and the
 * server is stopped in finally.
 */
package sipl.pafex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import courierapi.CourierApiServer;
import sipl.pafex.baseactivities.SplashScreenActivity;

/**
 * Starts the app in its host, as a phone's launcher would, against the courier API replacement on
 * this machine, and prints the first screen that comes up. Not one of the tests: the README's
 * start command runs it on its own (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The base URL property is set before any
        // activity is built, so the app reads it from the start.
        CourierApiServer server = CourierApiServer.start(0);
        System.setProperty("pafex.baseUrl", server.baseUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
            Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
            ShadowActivity.PermissionsRequest answered = null;
            // The loop ends at this deadline even if the splash never moves on, and the printout
            // then shows the splash.
            long deadline = System.currentTimeMillis() + 30000;
            while (screen instanceof SplashScreenActivity && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
                // answered holds the last request object handled, so a prompt that is still the
                // latest one on later passes is not answered twice.
                if (prompt != null && prompt != answered) {
                    // The user taps Allow.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
                    // Every requested permission is reported as granted, matching the grant made
                    // on the shadow application above.
                    int[] granted = new int[prompt.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    answered = prompt;
                    screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // The system's permission prompt is an intent with no component; it is answered above.
                if (next != null && next.getComponent() != null) {
                    // The next screen is built from the started intent and taken through its
                    // setup, and the loop condition then checks whether it is still the splash.
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
                // A short real-time pause between looper steps lets work on other threads, such as
                // server replies, make progress.
                Thread.sleep(10);
            }
            // Runs whatever is still queued on the main looper, so the printout shows the screen's
            // final state.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen showing: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * An invisible view is skipped along with its whole subtree. EditText is checked first because
     * it is also a TextView, and it prints its hint in brackets before its text; other TextViews
     * print only when they have text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
