package com.jaltetix.notifications;

import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltetix.Await;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.notifications.firebase.FirebaseMessagingService;
import com.jaltetix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationResultReceiverTest {

    @Test
    public void tappingAPushNotificationOpensItsIssue() {
        StubServer.start();
        ActivityController<FragmentChangeActivity> controller =
                Robolectric.buildActivity(FragmentChangeActivity.class).setup();
        FragmentChangeActivity activity = controller.get();
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage(Map.of("issueID", "103", "notificationType", "NEW_ISSUE"), "New issue", null));
        Intent tapped = shadowOf(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()
                .get(0).contentIntent).getSavedIntent();

        controller.newIntent(tapped);

        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("103", viewer.getStringExtra("MAGAZINE_ID"));
    }
}
