package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id result (not served by any registry here): the push token
 * that {@link FirebaseInstanceId} hands out.
 */
public interface InstanceIdResult {

    String getToken();
}
