/*
 * Checks WebViewActivity in two cases: it loads the URL passed in its intent and finishes on Back,
 * and it finishes at once when no URL is given.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheGivenPageAndClosesOnBack() {
        // A loopback address is used. The shadow only records the last URL passed to the WebView,
        // so the page is never fetched.
        Intent intent = new Intent().putExtra(WebViewActivity.KEY_URL, "http://127.0.0.1/terms.html");
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.html_webview);
        assertEquals("http://127.0.0.1/terms.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Until Back is pressed the activity must not be finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAUrl() {
        // The intent has no KEY_URL extra, so the activity is expected to finish during setup.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
