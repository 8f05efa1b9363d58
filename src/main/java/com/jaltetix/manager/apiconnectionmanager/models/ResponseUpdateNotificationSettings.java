package com.jaltetix.manager.apiconnectionmanager.models;

/**
 * Answer of device/notificationSettings. Nothing reads its body, so it maps no field.
 */
public class ResponseUpdateNotificationSettings {
}
