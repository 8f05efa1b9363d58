/*
 * Opens a Vimeo video by id. On KitKat and later it uses the in-app popup. On older versions it
 * opens the player address in the Vimeo app when that is installed, and otherwise through
 * ChromeTabManager.startTab. Null contexts and empty ids do nothing.
 */
package com.jaltetix.designElements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltetix.utils.PackageUtils;
import com.jaltetix.utils.VersionUtils;

public final class VimeoManager {

    private static final String VIMEO_BASE_URL = "http://player.vimeo.com/video/";

    public static void playVimeoVideo(Context context, String vimeoId) {
        if (context == null || TextUtils.isEmpty(vimeoId)) {
            return;
        }
        if (VersionUtils.isHigherEqualToKitKat()) {
            PopupVimeoImpl.launch(context, vimeoId);
        } else {
            playVideoWithVimeoApp(context, vimeoId);
        }
    }

    private static void playVideoWithVimeoApp(Context context, String vimeoId) {
        if (context == null || TextUtils.isEmpty(vimeoId)) {
            return;
        }
        String url = VIMEO_BASE_URL + vimeoId + "?rel=0";
        boolean available = PackageUtils.isPackageAvailable(context, "com.vimeo.android.videoapp");
        // The intent is bound to the Vimeo app package, so only that app can receive it.
        if (available) {
            Intent playvideo = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            playvideo.setPackage("com.vimeo.android.videoapp");
            context.startActivity(playvideo);
        } else {
            ChromeTabManager.startTab(context, url);
        }
    }
}
