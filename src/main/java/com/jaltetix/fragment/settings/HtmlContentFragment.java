/*
 * Shows the terms of service or privacy policy page, selected by the PAGE_ID argument, in a
 * WebView that is built in code. When the page is not configured for local display and the device
 * is online, the HTML is fetched from the server. A viewport meta tag and a style block are then
 * injected into the page head before it is rendered. If the network is unavailable, the page is
 * configured as local, or the request fails, the bundled asset file is loaded instead. The page id
 * indexes three parallel arrays and the PageTypeEnum constants, so valid ids are 0 and 1.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HtmlContentFragment extends DialogParentFragment {

    /**
     * Index 0 is the terms of service and index 1 is the privacy policy, in the same order as the
     * next two arrays and PageTypeEnum.
     */
    private static final String[] cachedHtmlPages = {"terms_service.html", "privacy_policy.html"};
    /**
     * Each boolean resource, when true, makes the matching page always load from its bundled
     * asset.
     */
    private static final Integer[] cachedHtmlPagesVisibilityConfigs = {R.bool.local_tos, R.bool.local_pp};
    private static final int[] TITLE_IDS = new int[]{R.string.tos_title, R.string.privacy_policy_title};

    public static final String PAGE_ID = "PAGE_ID";
    public static final String KEY_HEIGHT = "HEIGHT";

    private WebView webView;
    private RemoteApiManager remoteApiManager;
    private ProgressViewStub mProgressViewStub;
    /**
     * Stays 0 (the terms of service) when no arguments are supplied, because bundle.getInt also
     * returns 0 for a missing key.
     */
    private int pageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout rootLayout = view.findViewById(R.id.root_layout);
        mProgressViewStub = ProgressViewStub.create(rootLayout);

        LinearLayout layoutContainer = view.findViewById(R.id.layout_container);
        // The WebView is created in code and appended to the container rather than declared in the
        // layout.
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        layoutContainer.addView(webView);
        webView.getSettings().setJavaScriptEnabled(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A height is applied only on tablets and only when the caller passed one; phones keep
            // the layout's own height.
            if (DeviceMetricsUtils.isTablet() && bundle.containsKey(KEY_HEIGHT)) {
                rootLayout.getLayoutParams().height = bundle.getInt(KEY_HEIGHT);
            }
            pageId = bundle.getInt(PAGE_ID);
        }
        // Content loading starts before the title and toolbar are set up, but all three read the
        // pageId assigned just above.
        loadContent();
        setupTitle(view);
        setupToolbar(view);
    }

    private void setupTitle(View view) {
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(TITLE_IDS[pageId]);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        // Back navigation only works once the WebView has been created in onViewCreated.
        toolbar.setNavigationOnClickListener(v -> {
            if (webView != null) {
                flipBack(false);
            }
        });
    }

    Callback<String> htmCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            mProgressViewStub.hideProgress();
            // Only a non-empty body is rendered.
            if (response != null && !TextUtils.isEmpty(response.body())) {
                StringBuilder content = new StringBuilder(response.body());
                int headEnd = content.indexOf("</head>");
                // The check skips pages with no head closing tag; it also skips a tag found at
                // index 0, where headEnd - 1 would be -1 and insert would throw.
                if (headEnd > 0) {
                    content.insert(headEnd - 1, getPolicyStyle());
                }
                loadWebView(content.toString());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            mProgressViewStub.hideProgress();
            loadFromAsset();
        }
    };

    private void loadWebView(String html) {
        webView.setVisibility(View.VISIBLE);
        // The HTML is passed as a string with no base URL, so the page is rendered from the string
        // alone.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void loadFromAsset() {
        webView.loadUrl("file:///android_asset/" + cachedHtmlPages[pageId]);
    }

    private void loadContent() {
        // Example: with R.bool.local_pp true, page 1 always loads privacy_policy.html from assets
        // even when online.
        if (isNotOfflineMode() && NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            Call<String> call = callFactory(pageId);
            call.enqueue(htmCallback);
            mCalls.add(call);
        } else {
            loadFromAsset();
        }
    }

    private boolean isNotOfflineMode() {
        return !getResources().getBoolean(cachedHtmlPagesVisibilityConfigs[pageId]);
    }

    /**
     * Maps the page id to its request through the enum's ordinal order; an id outside the enum
     * range throws ArrayIndexOutOfBoundsException from values() before the default branch can run.
     */
    private Call<String> callFactory(int pageId) {
        switch (PageTypeEnum.values()[pageId]) {
            case TERM_OF_SERVICES:
                return remoteApiManager.getTermOfServicesContent();
            case PRIVACY_POLICY:
                return remoteApiManager.getPrivacyPolicyContent();
            default:
                throw new RuntimeException("Unknown page ID!");
        }
    }

    /**
     * Tablets get a white background with dark text, phones a dark background with light text; the
     * viewport tag fixes the scale at 1.0 and disables zooming.
     */
    private String getPolicyStyle() {
        StringBuilder css = new StringBuilder();
        css.append("<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' name='viewport' />\n");
        css.append("<style>\n");
        String bgColor = DeviceMetricsUtils.isTablet() ?
                "   body {min-width: 100%;background-color: rgb(255, 255, 255); color: rgb(21, 27, 38)}\n" :
                "   body {min-width: 100%;background-color: rgb(21, 27, 38); color: rgb(233, 233, 233)}\n";
        css.append(bgColor);
        css.append("   h1 {font-size: 14px;} \n"
                + "   h2 {font-size: 12px;} \n"
                + "   p {font-size: 10px;} \n"
                + "strong {font-size: 12px;} \n"
                + ".container {padding: 0;}\n"
                + ".j-content {overflow: auto;}\n"
                + "@media only screen and (max-device-width: 5000px){.container{ width:90%;;}}\n"
                + "</style>");
        return css.toString();
    }

    public enum PageTypeEnum {
        TERM_OF_SERVICES, PRIVACY_POLICY;
    }

}
