/*
 * Shows an OAuth sign-in page in a WebView and watches every page it navigates to. The host must
 * call setAuthenticationUrl before the view is created, and it must be an OAuthActivity, because a
 * URL carrying the verifier parameter is wrapped as Intent data and handed to its
 * setResultFromFragment. A callback URL without the verifier resets the TwitterUtils singleton and
 * finishes the activity.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltetix.R;
import com.jaltetix.activity.OAuthActivity;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.utils.TwitterUtils;

public class OAuthWebViewFragment extends Fragment {

    private WebView webView;

    /**
     * Must be set through setAuthenticationUrl before onViewCreated runs, because that is where it
     * gets loaded.
     */
    private String authenticationUrl;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View rootView = inflater.inflate(R.layout.layout_webview, container, false);
        webView = rootView.findViewById(R.id.webview);

        return rootView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);

        webView.loadUrl(authenticationUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // The verifier test runs first, so a URL that passes both tests takes the verifier
                // path and the activity is not finished here.
                if (url.contains(TwitterConstants.URL_PARAMETER_TWITTER_OAUTH_VERIFIER))
                {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    ((OAuthActivity)getActivity()).setResultFromFragment(intent);

                } else if (url.contains(TwitterConstants.TWITTER_CALLBACK_URL))
                {
                    TwitterUtils.getInstance().reset();
                    //finish if clicked on cancel
                    getActivity().finish();
                }

                // Each intercepted URL is still loaded in this same WebView, and true is returned,
                // so navigation stays inside it.
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void setAuthenticationUrl( String authenticationUrl )
    {
        this.authenticationUrl = authenticationUrl;
    }
}
