/*
 * Turns incoming push messages into system notifications: onMessageReceived takes the title and
 * body from the data payload, falls back to the notification payload, and hands both to
 * showNotification, which makes sure the channel exists and then posts the notification. New
 * registration tokens are only logged.
 */
package com.mideto.ttg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService============";

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d("FCM", "new token: " + token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // 前台：这里也会被回调；后台：若带 notification，会由系统自动显示，而不会进入这里
        Map<String, String> data = message.getData();
        // Data keys take priority over notification fields. A missing title becomes the default
        // label and a missing body becomes an empty string, so showNotification never receives
        // null.
        String title = data.get("title");
        String body  = data.get("body");

        if (title == null && message.getNotification() != null)
            title = message.getNotification().getTitle();
        if (body == null && message.getNotification() != null)
            body = message.getNotification().getBody();

        showNotification(title != null ? title : "消息", body != null ? body : "");
    }

    private void showNotification(String title, String body) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on. Creating a channel with an id that already exists
        // does not duplicate it, so this safely runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch =
                    new NotificationChannel("default_channel", "默认通知", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(ch);
        }

        Notification n = new NotificationCompat.Builder(this, "default_channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build();

        // The id is the current time truncated to int, so each call normally posts a separate
        // notification instead of replacing the previous one.
        nm.notify((int) System.currentTimeMillis(), n);
    }
}
