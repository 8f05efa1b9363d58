package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Subscription;

import java.util.List;

/**
 * Answer of subscription/: the user's subscriptions.
 */
public class ResponseSubscriptions {
    public List<Subscription> data;
}
