/*
 * Plays a video in a full-screen WebView by placing the "content" extra in an HTML page with one
 * full-size iframe. The page is Base64-encoded and loaded as data. The WebView's resume, pause and
 * destroy follow the activity lifecycle.
 */
package com.jaltetix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.nio.charset.Charset;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class VideoWebViewActivity extends Activity {

    WebView webview;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras, because getExtras is dereferenced directly; a missing
        // "content" key gives a null url.
        url = getIntent().getExtras().getString("content");
        webview = new WebView(this);
        setContentView(webview);

        WebSettings webSettings = webview.getSettings();
        // JavaScript is enabled so the embedded player page can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        String title = "<html><body style=\"margin:0;padding:0;\">";
        // the URL is escaped and quoted so it cannot break out of the src attribute
        String frame = "<iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(String.valueOf(url))
                + "\" frameborder=\"0\"  allowfullscreen></iframe>";

        String finalContent = title + frame + "</body></html>";

        // NO_WRAP keeps the encoded text on one line. With "base64" as the encoding, loadData
        // takes the markup without escaping characters such as # or %.
        String encoded = Base64.encodeToString(finalContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        webview.loadData(encoded, "text/html; charset=utf-8", "base64");

        webview.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null)
            webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null)
            webview.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and only if it was created.
        if (webview != null)
            webview.destroy();

        super.onDestroy();
    }
}
