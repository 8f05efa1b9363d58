package com.jaltetix.notifications;

/**
 * Takes the push registration token once it is known.
 */
public interface Function {
    void apply(String token);
}
