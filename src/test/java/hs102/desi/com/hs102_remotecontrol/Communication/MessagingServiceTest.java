/*
 * Feeds FCM RemoteMessages straight to MyFirebaseMessagingService.onMessageReceived under
 * Robolectric and reads back the posted notification through the shadow NotificationManager. push
 * turns key and value pairs into a message and returns notification 0, so every case checks the
 * one slot the service posts to. The tests check which channel each text picks, that channel's
 * sound, the title and text, and that tapping opens LoginActivity.
 */
package hs102.desi.com.hs102_remotecontrol.Communication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;

/** A push alarm becomes a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * create runs the service's onCreate before any message is delivered.
     */
    final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Arguments alternate key and value; an odd count would throw on the missing value.
     */
    Notification push(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(builder.build());
        // Reads id 0, which each push replaces, so a push that posts nothing leaves the previous
        // notification.
        return notifications.getNotification(0);
    }

    @Test
    public void alarmPushShowsAlarmSoundNotificationThatOpensTheApp() {
        // An alarm text goes to my_channel_02, whose sound is the app's raw alarm resource.
        Notification n = push("title", "Ev", "body", "Alarminiz caliyor!");
        assertEquals("my_channel_02", n.getChannelId());
        assertEquals("Ev", shadowOf(n).getContentTitle());
        assertEquals("Alarminiz caliyor!", shadowOf(n).getContentText());
        Uri alarmSound = Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.alarm_sound_android);
        assertEquals(alarmSound, manager.getNotificationChannel("my_channel_02").getSound());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherTextsUseTheDefaultChannel() {
        // These pushes use data keys title and body. Below, gcm.n.* keys with gcm.n.e set to 1
        // form an FCM notification message, which the service also turns into a notification; a
        // push with no title leaves the earlier one in place.
        assertEquals("my_channel_01", push("title", "Ev", "body", "Sistem kuruldu").getChannelId());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                manager.getNotificationChannel("my_channel_01").getSound());
        // a notification message (no data payload) with a panic text
        assertEquals("my_channel_02", push("gcm.n.e", "1", "gcm.n.title", "Ev", "gcm.n.body", "Panik alarm!").getChannelId());
        // a data payload without a title shows nothing new
        assertEquals("Panik alarm!", shadowOf(push("body", "Alarm!")).getContentText());
        // a notification message with a title and no text
        assertEquals("Ofis", shadowOf(push("gcm.n.e", "1", "gcm.n.title", "Ofis")).getContentTitle());
    }
}
