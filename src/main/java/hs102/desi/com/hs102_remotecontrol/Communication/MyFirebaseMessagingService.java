/*
 * Shows each push message as a local notification that opens the login screen. A body with alarm
 * wording gets a bundled alarm sound and its own channel, and a body without it gets the default
 * notification sound. Both paths into showNotification build the channel first and then the
 * notification on that channel id.
 */
package hs102.desi.com.hs102_remotecontrol.Communication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns incoming push messages into local notifications. A message with payload entries supplies
 * title and body keys; otherwise the message's getNotification() part gives the title and text.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used by setVibrate, where entries alternate wait and vibrate times in milliseconds: wait
     * 500, vibrate 500, wait 500, vibrate 500.
     */
    public final long[] vibratePattern = new long[]{ 500L, 500L, 500L, 500L };

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Payload entries take precedence, so when any are present the notification part is
        // ignored even if the message has one.
        if (message.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Mesaj data içeriği: " + message.getData());

            // JSON objesine çevirme
            Map<String, String> params = message.getData();
            // getString throws JSONException when body or title is missing; the catch below then
            // logs it and no notification is shown.
            JSONObject object = new JSONObject(params);

            Log.e("JSON OBJECT", object.toString());

            try {
                // JSON'u parçalayıp içerisindeki değerlerine ulaşma
                String body = object.getString("body");
                String title = object.getString("title");

                showNotification(title, body);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A message with neither payload entries nor a notification part produces nothing.
            if (message.getNotification() != null) {
                Log.d("MyFirebaseMsgService", "Mesaj Notification Başlığı: " + message.getNotification().getTitle()
                        + " Mesaj Notification İçeriği: " + message.getNotification().getBody());

                showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
            }
        }

    }

    public void showNotification(String title, String body) {

        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, LoginActivity.class);
        // If LoginActivity is already in the task, the activities above it are cleared instead of
        // a second copy being stacked.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = null;
        // From Android 12 a PendingIntent must state FLAG_MUTABLE or FLAG_IMMUTABLE; the newer
        // branch is mutable and reusable, the older one immutable and one-shot. Request code 0
        // with the same intent means each call targets the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        }
        else{
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        boolean isAlarm = false;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Alarm messages are found by case-sensitive substring match on the body, with English and
        // Turkish wording. Any other text, or none, gets the default notification sound.
        if (body != null && (body.contains("Alarm!") || body.contains("Alarminiz caliyor!") || body.contains("Panic alarm!") || body.contains("Panik alarm!"))) {
            // An android.resource URI built from the package name and the raw resource id points
            // at the sound bundled with the app.
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.alarm_sound_android);
            Log.d("MyFirebaseMsgService", "ALARM NOT!!");
            isAlarm = true;
        }
        else
        {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        NotificationChannel channel = null;
        String channelId = "";
        // A channel's sound can't be changed by the app once the channel exists, so alarm and
        // ordinary sounds need separate channel ids.
        if (isAlarm) {
            Log.d("MyFirebaseMsgService", "ALARM");
            channelId = "my_channel_02";
            channel = new NotificationChannel(channelId, "Desi Smartline", NotificationManager.IMPORTANCE_HIGH);
        }
        else
        {
            channelId = "my_channel_01";
            channel = new NotificationChannel(channelId, "Desi Smartline", NotificationManager.IMPORTANCE_HIGH);
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.setSound(soundUri, audioAttributes);

        // Creating a channel whose id already exists leaves its sound and importance as first set,
        // so repeating this for every message keeps the first settings.
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large));
        builder.setContentTitle(title);
        builder.setContentText(body);

        // setSound sets the default stream value (-1), so the audio attributes (sonification,
        // notification) decide how the sound plays.
        builder.setSound(soundUri);

        // With auto-cancel off, tapping the notification opens the login screen but leaves the
        // notification in place.
        builder.setAutoCancel(false);
        builder.setVibrate(vibratePattern);
        builder.setContentIntent(resultPendingIntent);
        builder.setChannelId(channelId);
        // Priority and the builder's sound and vibration govern only devices below Android 8; from
        // Android 8 the channel settings take over.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // The fixed id 0 makes each new notification replace the previous one from this service
        // rather than stacking.
        notificationManager.notify(0, builder.build());
    }

}
