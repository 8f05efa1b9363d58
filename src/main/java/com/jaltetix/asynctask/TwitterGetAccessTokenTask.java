package com.jaltetix.asynctask;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Ends a Twitter log-in: trades the verifier from the authorization page for an access token,
 * keeps the token and authorizes the app's Twitter client with it, then reports the user's id and
 * name as a "Twitter" social login. Without a verifier, or when Twitter fails, nothing is reported.
 */
public class TwitterGetAccessTokenTask extends AsyncTask<String, Void, User> {

    private SocialJaltetixLoginListener mSocialJaltetixLoginListener;

    /**
     * Only one listener is held. A later call replaces the earlier one.
     */
    public void addSocialJaltetixListener(SocialJaltetixLoginListener listener) {
        mSocialJaltetixLoginListener = listener;
    }

    @Override
    protected User doInBackground(String... params) {
        String verifier = params[0];
        if (TextUtils.isEmpty(verifier)) {
            return null;
        }
        TwitterUtils twitterUtils = TwitterUtils.getInstance();
        try {
            AccessToken accessToken = twitterUtils.getTwitter().getOAuthAccessToken(twitterUtils.getRequestToken(), verifier);
            PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext()).edit()
                    .putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken())
                    .putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret())
                    .putBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, true)
                    .apply();
            twitterUtils.setTwitterFactory(accessToken);
            Twitter twitter = twitterUtils.getTwitter();
            return twitter.showUser(accessToken.getUserId());
        } catch (TwitterException e) {
            LogUtils.e("Twitter: log-in failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (user != null && mSocialJaltetixLoginListener != null) {
            mSocialJaltetixLoginListener.socialLogin("Twitter", String.valueOf(user.getId()), user.getName());
        }
    }
}
