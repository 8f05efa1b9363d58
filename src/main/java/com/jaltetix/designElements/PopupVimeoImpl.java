/*
 * Popup activity that plays a Vimeo video inside a WebView. launch stores the id under the extra
 * key imageUrl, and getHtmlString builds an iframe page for the Vimeo player from URL. After a
 * page finishes loading on Lollipop and later, a script made from a bundled asset plus a play call
 * is run to start playback. A custom chrome client reports fullscreen changes, which switch window
 * flags, orientation and toolbar visibility.
 */
package com.jaltetix.designElements;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.activity.PopupMediaActivity;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.utils.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PopupVimeoImpl extends PopupMediaActivity {

    private static final String MIMETYPE = "text/html";
    private static final String ENCODING = "UTF-8";

    private WebView mWebView;

    /**
     * A null context starts nothing; the id travels under the extra key imageUrl.
     */
    public static void launch(Context context, String vimeoId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PopupVimeoImpl.class);
        intent.putExtra("imageUrl", vimeoId);
        context.startActivity(intent);
    }

    @Override
    public View getContentView() {
        // JavaScript is enabled because both the Vimeo player and the autoplay script run in the
        // page.
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mWebView.setLayoutParams(webViewLayoutParams);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ProgressViewStub progressViewStub = ProgressViewStub.create(mContentView);
        final CustomWebChromeClient chromeClient = new CustomWebChromeClient(mContentView, progressViewStub);
        // Entering fullscreen hides the toolbar, sets the fullscreen and keep-screen-on flags,
        // dims system UI, forces landscape and lets touches toggle the toolbar. Leaving fullscreen
        // reverses each of these and drops the touch listener.
        chromeClient.setOnFullscreenCallBack(isFullscreen -> {
            if (isFullscreen) {
                chromeClient.setOnFullScreenTouchEventListener(() -> toolbar.setVisibility(toolbar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(layoutParams);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mWebView.bringToFront();
                toolbar.setVisibility(View.GONE);
            } else {
                chromeClient.setOnFullScreenTouchEventListener(null);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(layoutParams);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                toolbar.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new InsideWebViewClient());
        mWebView.loadData(getHtmlString(), MIMETYPE, ENCODING);
        return mWebView;
    }

    /**
     * Reads the asset vimeoAutoplayJS line by line and joins the lines without separators, so the
     * script must not rely on line breaks. On a read error it returns whatever was read so far,
     * possibly nothing.
     */
    private String parseVimeoScript() {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {

            InputStream inputStream = getAssets().open("vimeoAutoplayJS");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = bufferedReader.readLine()) != null) {
              stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView created in getContentView.
        mWebView.destroy();
    }

    /**
     * The id is HTML-encoded before it goes into the iframe address; title=0 and fullscreen=0 are
     * player query options, and the iframe fills the page at full width and height.
     */
    private String getHtmlString() {
        return "<html><head>"
                + "<style>body, html {width: 100%; height: 100%; margin: 0; padding: 0}</style>"
                + "<meta name=\"viewport\" content=\"initial-scale=1.0\">" +
                "</head><body style='margin:0px;padding:0px;'>"
                + "<div><iframe src=\"https://player.vimeo.com/video/"
                + TextUtils.htmlEncode(URL)
                + "?title=0&fullscreen=0\" id=\"video\" width=\"100%\" height=\"100%\" frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe></div></body></html>";
    }

    /**
     * Builds a javascript: URL that runs the asset script and then creates a Vimeo.Player on the
     * element with id video and calls play; it depends on the iframe id set in getHtmlString.
     */
    private String getVimeoJS() {
        return "javascript:" + parseVimeoScript()
                + "var iframe = document.getElementById('video'); var player = new Vimeo.Player(iframe);player.play();";
    }

    /**
     * Keeps navigation inside this WebView by loading every requested URL itself, and starts
     * playback each time a page finishes.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Before Lollipop the autoplay script is not run, so playback waits for the user.
            if (VersionUtils.isHigherEqualToLollipop()) {
                view.loadUrl(getVimeoJS());
            }
        }
    }
}
