/*
 * Feeds a data-only Firebase message to the messaging service and checks the single notification
 * it posts. The test checks the channel and its high importance, the title and body taken from the
 * "initiatetitle" and "initiatebody" data keys, and a content intent that opens the splash screen
 * and is immutable.
 */
package sipl.pafex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.pafex.FirebaseCloudMessaging.MyFirebaseMessagingService;
import sipl.pafex.baseactivities.SplashScreenActivity;

public class PushMessageTest extends AppTestBase {

    @Test
    public void messagePostsOneNotificationThatOpensTheSplash() {
        Bundle data = new Bundle();
        data.putString("initiatetitle", "New runsheet");
        data.putString("initiatebody", "3 packets assigned to you");
        // setupService creates the service and runs onCreate; calling onMessageReceived directly
        // delivers the message without Firebase.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification, so the message does not also post a second one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MyFirebaseMessagingService.CHANNEL_ONE_ID, notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals("New runsheet", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 packets assigned to you", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the Intent that the PendingIntent wraps, which shows the screen a
        // tap on the notification would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        // Android 12+ refuses a PendingIntent without a mutability flag from an app targeting 31+
        // (this one targets 34); Robolectric does not enforce it, so the flag is checked here.
        assertTrue(app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S);
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
    }
}
