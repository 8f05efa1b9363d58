package com.jaltetix.exceptopn;

/**
 * The server's answer to a guest registration held no account id.
 */
public class GuestRegistrationException extends Exception {

    public GuestRegistrationException(String message) {
        super(message);
    }
}
