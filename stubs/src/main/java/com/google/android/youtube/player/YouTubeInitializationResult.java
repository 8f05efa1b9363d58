package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API's initialization result (not served by any registry
 * here). Only the YouTube app's absence is reported; its dialog says so.
 */
public enum YouTubeInitializationResult {

    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return true;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is missing from this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
