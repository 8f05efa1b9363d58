package com.jaltetix.fragment.library;

/**
 * Posted on the default EventBus with the answer to a private magazine's password.
 */
public class UnlockMagazineEvent {

    /**
     * 1 unlocked, 2 refused or failed.
     */
    public int status;
}
