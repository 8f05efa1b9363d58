package com.jaltetix.manager.apiconnectionmanager.models;

/**
 * Answer of device/linkDevice. Nothing reads its body, so it maps no field.
 */
public class ResponseUpdateNotificationToken {
}
