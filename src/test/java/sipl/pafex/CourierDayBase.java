package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sipl.pafex.baseactivities.DashboardActivity;
import sipl.pafex.baseactivities.MeterReadingActivity;

/**
 * For the screens behind the Dashboard's meter-reading gate: a phone with a camera app, and a
 * courier who has logged in and started the day (attendance IN with a meter photo).
 */
abstract class CourierDayBase extends AppTestBase {

    @Before
    public void installCameraApp() throws ReflectiveOperationException {
        // FileProvider keeps its path roots in a static cache, which here outlives the test
        // whose external files directory it was built from.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Logs in, marks attendance IN from the Dashboard with a meter photo, and returns the Dashboard it goes back to. */
    protected DashboardActivity startDay(String user, String password) {
        DashboardActivity dashboard = start(DashboardActivity.class, login(user, password));
        dashboard.findViewById(R.id.btnAttendance).performClick();
        MeterReadingActivity meter = open(MeterReadingActivity.class);
        meter.findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(meter);
        ((EditText) meter.findViewById(R.id.txtMeterValue)).setText("1200");
        shadowOf(meter).clickMenuItem(R.id.actionSave);
        answerDialog("Attendance IN marked successfully");
        return open(DashboardActivity.class);
    }

    /** Builds the screen that the app just started, from the intent it started it with. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        return start(type, intent);
    }

    /** Plays the camera app for the capture the screen just asked for: writes a real JPEG to EXTRA_OUTPUT. */
    protected void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(app).clearNextStartedActivities();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Waits for the dialog with this message and presses its OK. */
    protected static void answerDialog(String message) {
        assertEquals(message, dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the entry with this text, as a user would from the spinner's list. */
    protected static void choose(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError(entry + " is not offered");
    }

    /** Presses the screen's Save, after clearing the last toast, and lets the answers in. */
    protected static void save(Activity screen) {
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.actionSave);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
