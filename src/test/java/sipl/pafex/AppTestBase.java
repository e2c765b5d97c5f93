package sipl.pafex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import courierapi.CourierApiServer;
import sipl.pafex.baseactivities.LoginActivity;

/**
 * Runs each test against a freshly seeded courier API replacement on this machine, with the app's
 * setting pointed at it, on a device whose location is on and whose user allowed the app's
 * permissions. The port stays the same for the whole JVM, since ApplicationUrls reads it once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CourierApiServer server;
    protected Application app;
    /** A server that stands in the courier API's place for the rest of a test, see answerEveryRequest. */
    private HttpServer otherServer;
    private final CountDownLatch release = new CountDownLatch(1);
    /** Requests that otherServer has answered. */
    protected final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startServer() {
        String url = System.getProperty("pafex.baseUrl");
        server = CourierApiServer.start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("pafex.baseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        if (otherServer != null) {
            release.countDown();
            otherServer.stop(0);
        }
    }

    /**
     * From now on the courier API's address answers every request with this body, as a server
     * that is not the replacement might; each answer waits until the returned latch is released.
     */
    protected CountDownLatch answerEveryRequest(String body) throws IOException {
        int port = server.port();
        server.stop();
        otherServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        otherServer.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            answered.incrementAndGet();
        });
        otherServer.start();
        return release;
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, so that answers still on their way come in. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 1000;
        waitFor("late answers", () -> System.currentTimeMillis() > until);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that the app started, waiting for it while requests come back. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor("a screen to be started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A form POST to the courier API, as another device or the back office would send it; returns the body. */
    protected String api(String endpoint, String... fields) {
        try {
            StringBuilder form = new StringBuilder("Token=YOUR_API_TOKEN");
            for (int i = 0; i < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Types the user ID and password on a new Login screen and presses Sign in, as a user would. */
    protected static void signIn(String userId, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUserId)).setText(userId);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnSignin).performClick();
    }

    /** Signs in on the Login screen as a user would, and returns the screen that it opens. */
    protected Intent login(String userId, String password) {
        signIn(userId, password);
        return nextStarted();
    }

    /** Waits for an alert dialog, and returns its message. */
    protected static String dialogMessage() {
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the dialog's button, as a user would. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
