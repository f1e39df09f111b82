package hs102.desi.com.hs102_remotecontrol.Communication;

import F1.y_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;

import java.util.Map;

import n.k_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns incoming push messages into local notifications. A message with payload entries supplies
 * title and body keys; otherwise the message's b() part gives the title and text.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final long[] vibratePattern = new long[]{ 500L, 500L, 500L, 500L };

    @Override
    public void c(y_2 message) {

        if (((k_2) message.a()).c > 0) {
            Log.d("MyFirebaseMsgService", "Mesaj data içeriği: " + message.a());

            // JSON objesine çevirme
            Map<String, String> params = message.a();
            JSONObject object = new JSONObject(params);

            Log.e("JSON OBJECT", object.toString());

            // Both "body" and "title" must be in the payload. If either is missing, the
            // JSONException is caught and no notification is shown.
            try {
                // JSON'u parçalayıp içerisindeki değerlerine ulaşma
                String body = object.getString("body");
                String title = object.getString("title");

                showNotification(title, body);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (message.b() != null) {
                Log.d("MyFirebaseMsgService", "Mesaj Notification Başlığı: " + (String) message.b().a
                        + " Mesaj Notification İçeriği: " + (String) message.b().b);

                showNotification((String) message.b().a, (String) message.b().b);
            }
        }

    }

    /**
     * Every notification is posted with id 0, so a new one replaces the one still showing.
     */
    public void showNotification(String title, String body) {

        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, LoginActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = null;
        // From Android 12 (S) on, a PendingIntent must declare its mutability. Older versions get
        // a one-shot, immutable intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        }
        else{
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        boolean isAlarm = false;
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Alarm messages are found by case-sensitive substring match on the body, with English and
        // Turkish wording. Any other text gets the default notification sound.
        if (body.contains("Alarm!") || body.contains("Alarminiz caliyor!") || body.contains("Panic alarm!") || body.contains("Panik alarm!")) {
            defaultUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + 2131755008);
            Log.d("MyFirebaseMsgService", "ALARM NOT!!");
            isAlarm = true;
        }
        else
        {
            defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        NotificationChannel channel = null;
        String NOTIFICATION_CHANNEL_ID = "";
        // Alarm and normal notifications use separate channel ids because a channel's sound cannot
        // be changed once the channel exists. Both channels have high importance.
        if (isAlarm) {
            Log.d("MyFirebaseMsgService", "ALARM");
            NOTIFICATION_CHANNEL_ID = "my_channel_02";
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Desi Smartline", NotificationManager.IMPORTANCE_HIGH);
        }
        else
        {
            NOTIFICATION_CHANNEL_ID = "my_channel_01";
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Desi Smartline", NotificationManager.IMPORTANCE_HIGH);
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // The sound must be set before createNotificationChannel. Creating a channel again with
        // the same id does not change its sound.
        channel.setSound(defaultUri, audioAttributes);

        notificationManager.createNotificationChannel(channel);

        x.k_2 mNotifyBuilder = new x.k_2(this, NOTIFICATION_CHANNEL_ID);
        mNotifyBuilder.s.icon = 2131230901;
        mNotifyBuilder.d(BitmapFactory.decodeResource(getResources(), 2131230915));
        mNotifyBuilder.e = x.k_2.b(title);
        mNotifyBuilder.f = x.k_2.b(body);

        mNotifyBuilder.s.sound = defaultUri;
        // -1 is the default stream value, so the audio attributes below decide how the sound
        // plays.
        mNotifyBuilder.s.audioStreamType = -1;
        mNotifyBuilder.s.audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        mNotifyBuilder.c(false);
        mNotifyBuilder.s.vibrate = vibratePattern;
        mNotifyBuilder.g = resultPendingIntent;
        mNotifyBuilder.q = NOTIFICATION_CHANNEL_ID;
        mNotifyBuilder.j = Notification.PRIORITY_MAX;
        mNotifyBuilder.p = Notification.VISIBILITY_PUBLIC;
        notificationManager.notify(0, mNotifyBuilder.a());
    }

}
