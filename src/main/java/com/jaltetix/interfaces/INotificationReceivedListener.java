package com.jaltetix.interfaces;

import java.util.Map;

/**
 * Receives a push notification's text and its data.
 */
public interface INotificationReceivedListener {
    void onNotificationReceived(String message, String title, Map<String, String> params);
}
