/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a system notification that opens
 * SplashScreenActivity when tapped. onMessageReceived takes a title and body from the message's
 * data map and passes them to sendNotification. sendNotification builds a one-shot pending intent
 * and posts it by one of two paths. On Android 8.0 and later it registers a high-importance
 * channel and uses Notification.Builder; on older versions it uses NotificationCompat with
 * expanded big text. New registration tokens are only logged.
 */
package sipl.pafex.FirebaseCloudMessaging;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import sipl.pafex.R;
import sipl.pafex.SharedPreferences.SharedPreferenceManger;
import sipl.pafex.baseactivities.SplashScreenActivity;

@SuppressLint("Registered")
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Filled lazily by getManager, which is used only to create the channel; both posting paths
     * look up their own manager.
     */
    private NotificationManager notifManager;
    /**
     * Whole seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int:
     * 3,000,000,000,000 ms gives 3,000,000,000 s, which becomes 852,516,353. It is fixed when the
     * service instance is created, so notifications from one instance share this id, and a newer
     * one replaces an older one still shown. The same value is the pending-intent request code.
     */
    int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
    public static final String CHANNEL_ONE_ID = "sipl.pafex.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    /**
     * Called when Firebase issues a new registration token; here the token is only written to the
     * log at error level.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("Token ID", s);
    }

    /**
     * Only the data payload is read, under keys initiatetitle, initiatebody and initiateActivity;
     * a missing key yields null, which is passed on unchanged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage != null) {
                Map<String, String> params = remoteMessage.getData();
                String title = params.get("initiatetitle");
                String body = params.get("initiatebody");
                String activityName = params.get("initiateActivity");
                sendNotification(title, body, activityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // NOTIFICATION...
    private void sendNotification(String title, String messageBody, String withIntent) {

        if (SharedPreferenceManger.getSharedPreferenceExistence(getApplicationContext())) {

        }

        // The tap target is always SplashScreenActivity.
        Intent intent = new Intent(this, SplashScreenActivity.class);

        // A fresh action string makes each intent unequal to earlier ones under
        // Intent.filterEquals, so getActivity creates a new PendingIntent instead of matching a
        // previous one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // NEW_TASK is required to start an activity from a service context, and with CLEAR_TASK it
        // discards the app's existing task so the splash screen starts on an empty back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE stops the receiving side
        // from filling in or changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // From Android 8.0, sound, lights and importance belong to the channel, not to the
        // notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Create a NotificationChannel
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(alarmSound, audioAttributes);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // This runs on every message with the same id; the system keeps most settings an
            // existing channel already has, so edits to sound, lights or importance here may not
            // reach devices where it exists.
            getManager().createNotificationChannel(notificationChannel);

            Notification.Builder notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setTicker(title)
                    .setContentText(messageBody)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false);

            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notifManager != null) {
                notifManager.notify(notificationId, notification.build());
            }
        }else {
            // Pre-8.0 path has no channels, so the sound is attached to the notification itself.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSound(alarmSound)
                    .setContentTitle(title)
                    .setTicker(title)
                    .setContentText(messageBody)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false);



            // Big text shows the full body when the notification is expanded; the collapsed view
            // uses the content text.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(messageBody);
            notificationBuilder.setStyle(bigTextStyle);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(notificationId, notificationBuilder.build());
            }
        }

    }

    /********
     * to get the manager
     *********/
    private NotificationManager getManager() {
        // Looks up the system service on the first call and returns the cached field afterwards.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}
