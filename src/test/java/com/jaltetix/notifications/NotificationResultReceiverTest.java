/*
 * Sends two pushes through the Firebase service while the main activity runs, then taps each
 * notification that was posted. It checks that each tap reaches the activity as a new intent and
 * starts the magazine viewer for that notification's own issue. The two taps must open issues 103
 * and 302, not one issue twice.
 */
package com.jaltetix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltetix.Await;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.notifications.firebase.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationResultReceiverTest {

    @Test
    public void eachPushNotificationOpensItsOwnIssue() throws PendingIntent.CanceledException {
        FragmentChangeActivity activity = Screens.launch();
        FirebaseMessagingService push = Robolectric.setupService(FirebaseMessagingService.class);
        // Each message carries only an issue ID and the NEW_ISSUE type, with a title and no body.
        for (String issue : List.of("103", "302")) {
            push.onMessageReceived(new RemoteMessage(Map.of("issueID", issue, "notificationType", "NEW_ISSUE"), "New issue", null));
        }

        List<String> opened = new ArrayList<>();
        for (Notification shown : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Sending the content intent is recorded by Robolectric as a started activity, which
            // the next line takes off the queue.
            shown.contentIntent.send();
            // The tap reaches the running activity as a new intent.
            Intent tapped = shadowOf(activity).getNextStartedActivity();
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tapped);
            // The viewer can be started after onNewIntent returns, so the test waits until a
            // started activity is queued.
            Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(MagazineViewerActivity.class.getName(), viewer.getComponent().getClassName());
            opened.add(viewer.getStringExtra("MAGAZINE_ID"));
        }
        // Sorted because the order in which the notification manager returns the notifications is
        // not part of the check.
        opened.sort(null);
        assertEquals(List.of("103", "302"), opened);
    }
}
