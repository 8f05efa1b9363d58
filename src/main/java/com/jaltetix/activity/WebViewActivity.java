/*
 * Shows one web page, whose address arrives as an intent extra, in a WebView and keeps all
 * navigation inside it. onCreate checks the address and wires the close control, then
 * initializeWebView configures the WebView and loads it. The chrome and view clients share the
 * progress bar and title view to report loading, and the back key walks the WebView's history
 * before leaving the activity.
 */
package com.jaltetix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetix.R;

public class WebViewActivity extends AppCompatActivity
{
    /**
     * Intent extra key that callers must use to pass the address to load.
     */
    public static final String KEY_URL = "content";
    private WebView mWebview;
    private String mUrl;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private View mCloseView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(KEY_URL);
        // A null or empty address finishes at once, before any layout is set, so none of the view
        // fields get assigned.
        if (TextUtils.isEmpty(mUrl))
        {
            finish();
            return;
        }
        setContentView(R.layout.webview_layout);
        mProgressBar = findViewById(R.id.html_progressBar);
        mTitle = findViewById(R.id.toolbar_title);
        mCloseView = findViewById(R.id.close_view);
        // Any touch event, the initial press included, closes the screen; returning true consumes
        // it so no click follows.
        mCloseView.setOnTouchListener((view, motionEvent) -> {
            finish();
            return true;
        });

        initializeWebView();
    }

    private void initializeWebView()
    {
        mWebview = findViewById(R.id.html_webview);
        // Zero is a fully transparent color, so the layout behind the WebView shows until the page
        // paints.
        mWebview.setBackgroundColor(0);
        WebSettings setting = mWebview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        setting.setDisplayZoomControls(false);
        WebChromeClient chromeClient = new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                mProgressBar.setProgress(newProgress);
            }
        };
        mWebview.setWebChromeClient(chromeClient);
        WebViewClient viewClient = new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                mProgressBar.setVisibility(View.GONE);
                // Resetting to 0 makes the next page's bar start empty instead of at 100.
                mProgressBar.setProgress(0);
                mTitle.setText(view.getTitle());
            }

            // Both overloads load the link in this same WebView and return true, so links stay in
            // this screen; the string form serves older platform versions, the request form newer
            // ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        };
        mWebview.setWebViewClient(viewClient);
        mWebview.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed()
    {
        // Check if web view can go back
        if (mWebview.canGoBack())
        {
            mWebview.goBack();
        } else
        {
            super.onBackPressed();
        }
    }
}
