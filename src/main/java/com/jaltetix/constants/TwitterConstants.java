package com.jaltetix.constants;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;

/**
 * Twitter log-in: the app's consumer credentials, the OAuth callback and the keys its state is
 * kept under.
 */
public class TwitterConstants {

    /**
     * The publisher's Twitter app credentials, from resources (placeholders until the publisher sets them).
     */
    public static final String TWITTER_CONSUMER_KEY =
            JaltetixApplication.getContext().getString(R.string.twitter_consumer_key);
    public static final String TWITTER_CONSUMER_SECRET =
            JaltetixApplication.getContext().getString(R.string.twitter_consumer_secret);

    /**
     * Twitter redirects here after the user answers; the log-in web view stops at this URL.
     */
    public static final String TWITTER_CALLBACK_URL = "jaltetix-twitter://callback";
    public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    /**
     * Intent extra carrying the authorization page's URL to OAuthActivity.
     */
    public static final String STRING_EXTRA_AUTHENCATION_URL = "AuthencationUrl";

    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
    public static final String PREFERENCE_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";
}
