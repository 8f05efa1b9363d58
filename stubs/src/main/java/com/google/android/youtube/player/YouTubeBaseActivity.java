package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's base activity (not served by any registry here).
 * The player lives in the YouTube app, which this machine does not have.
 */
public class YouTubeBaseActivity extends Activity {
}
