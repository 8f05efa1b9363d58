/*
 * Opens a YouTube video by id. When the YouTube app is installed, PopupYoutubeActivity is
 * launched. Otherwise a long toast asks the user to install the app, and the watch page opens
 * through ChromeTabManager. Null contexts and empty ids are ignored.
 */
package com.jaltetix.designElements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.activity.PopupYoutubeActivity;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.PackageUtils;

public final class YoutubeManager {

    private static final String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";

    public static void playYoutubeVideo(Context context, String youtubeId) {
        if (context == null || TextUtils.isEmpty(youtubeId)) {
            return;
        }
        boolean available = PackageUtils.isPackageAvailable(context, "com.google.android.youtube");
        if (available) {
            PopupYoutubeActivity.launch(context, youtubeId);
        } else {
            showAppInstallMessage(context);
            ChromeTabManager.startTab(context, YOUTUBE_BASE_URL + youtubeId);
        }
    }

    /**
     * Sends a view intent for the watch address straight to the YouTube app package when it is
     * installed, and otherwise falls back as playYoutubeVideo does.
     */
    private void playVideoWithYouTubeApp(Context context, String youtubeId) {
        if (context == null || TextUtils.isEmpty(youtubeId)) {
            return;
        }
        String url = YOUTUBE_BASE_URL + youtubeId;
        boolean available = PackageUtils.isPackageAvailable(context, "com.google.android.youtube");
        if (available) {
            Intent playvideo = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            playvideo.setPackage("com.google.android.youtube");
            context.startActivity(playvideo);
        } else {
            showAppInstallMessage(context);
            ChromeTabManager.startTab(context, url);
        }
    }

    /**
     * The message is shown as a long toast and is also logged at info level with a Warning!
     * prefix.
     */
    private static void showAppInstallMessage(Context context) {
        String message = context.getString(R.string.youtube_install_message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        LogUtils.i("Warning!" + message);
    }
}
