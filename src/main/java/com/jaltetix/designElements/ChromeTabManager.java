package com.jaltetix.designElements;

import android.content.Context;
import android.content.Intent;

import com.jaltetix.activity.WebViewActivity;

/**
 * Opens a web page inside the app, in WebViewActivity, where a custom tab would open it.
 */
public final class ChromeTabManager {

    public static void startTab(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.KEY_URL, url);
        context.startActivity(intent);
    }
}
