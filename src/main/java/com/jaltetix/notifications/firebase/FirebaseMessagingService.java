package com.jaltetix.notifications.firebase;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltetix.interfaces.INotificationReceivedListener;
import com.jaltetix.notifications.NotificationSettingsManager;

/**
 * Receives push messages and hands each one to the listener that the running activity set. While
 * none is set, a message is dropped. A new push token is sent to the server.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static volatile INotificationReceivedListener sNotificationReceivedListener;

    public static void setOnNotificationReceivedListener(INotificationReceivedListener listener) {
        sNotificationReceivedListener = listener;
    }

    public static void removeNotificationReceiveListener() {
        sNotificationReceivedListener = null;
    }

    /**
     * The message's notification gives the text and title (null without one), its data pairs the
     * params.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        INotificationReceivedListener listener = sNotificationReceivedListener;
        if (listener == null) {
            return;
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        listener.onNotificationReceived(notification != null ? notification.getBody() : null,
                notification != null ? notification.getTitle() : null,
                remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        NotificationSettingsManager.sendRegistrationToServer(token);
    }
}
