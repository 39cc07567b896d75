/*
 * Checks MyFirebaseMessagingService under Robolectric. Each message passed to onMessageReceived
 * must post a notification whose title and body come first from the data payload, then from the
 * notification payload, then from fixed defaults. The notification must use channel
 * "default_channel" and the ic_notification icon. A second test checks that a new token is logged
 * under tag "FCM".
 */
package com.mideto.ttg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private void assertShows(RemoteMessage message, String title, String body) {
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // Clears earlier notifications, so index 0 below is the one this message just posted.
        nm.cancelAll();
        service.onMessageReceived(message);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default_channel", n.getChannelId());
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
    }

    @Test
    public void messagePostsNotificationFromDataElseNotificationElseDefault() {
        assertShows(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("title", "Hi").addData("body", "Gift").build(), "Hi", "Gift");
        Bundle bundle = new Bundle();
        // These gcm.n.* keys build a message with no data entries whose notification part carries
        // the title and body, which tests the second fallback.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "From notification");
        bundle.putString("gcm.n.body", "Its body");
        assertShows(new RemoteMessage(bundle), "From notification", "Its body");
        // With neither data nor a notification part, the fixed default title and an empty body are
        // expected.
        assertShows(new RemoteMessage.Builder("x@fcm.googleapis.com").build(), "消息", "");
    }

    @Test
    public void newTokenIsLogged() {
        service.onNewToken("tok-1");
        assertTrue(ShadowLog.getLogsForTag("FCM").stream().anyMatch(l -> l.msg.equals("new token: tok-1")));
    }
}
