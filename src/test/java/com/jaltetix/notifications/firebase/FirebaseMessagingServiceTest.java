/*
 * Checks that a data push becomes a system notification through the app's NotificationManager,
 * used as the service's listener. The notification must carry the push title and text, and a
 * content intent holding the issue ID. Once the static listener is removed, a later push posts
 * nothing. The listener is static on the service class, so it must be set before onMessageReceived
 * is called.
 */
package com.jaltetix.notifications.firebase;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltetix.notifications.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    @Test
    public void pushMessageIsShownAsNotificationOpeningItsIssue() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // The listener is the app's own NotificationManager, built on the Application; it is the
        // part that turns the message into a system notification.
        FirebaseMessagingService.setOnNotificationReceivedListener(new NotificationManager(app));
        Map<String, String> data = new HashMap<>();
        data.put("issueID", "500");
        data.put("notificationType", "NEW_ISSUE");

        service.onMessageReceived(new RemoteMessage(data, "New issue", "Read it now"));

        // The name is fully qualified because the app's NotificationManager takes the simple name
        // in this file's imports.
        List<Notification> shown = shadowOf((android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New issue", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Read it now", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The issueID from the message data is copied into the intent that the notification opens.
        assertEquals("500", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("issueID"));

        // Once the activity has cleared its listener, messages are dropped.
        FirebaseMessagingService.removeNotificationReceiveListener();
        // The same data map is sent again; the count must stay at 1, so nothing is posted without
        // a listener.
        service.onMessageReceived(new RemoteMessage(data, "Later", null));
        assertEquals(1, shadowOf((android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
