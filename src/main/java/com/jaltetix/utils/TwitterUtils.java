/*
 * Holds one shared twitter4j client built from the app's OAuth consumer key and secret, and
 * fetches and caches a request token for the callback URL on first use. After sign-in, callers
 * swap in a client bound to an AccessToken through setTwitterFactory. reset builds a fresh shared
 * instance, which drops the cached token and any authorized client.
 */
package com.jaltetix.utils;

import com.jaltetix.constants.TwitterConstants;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterUtils {

    /**
     * Created eagerly at class load; reset replaces this object, so callers must call getInstance
     * again instead of keeping an old reference.
     */
    private static TwitterUtils instance = new TwitterUtils();
    private RequestToken requestToken = null;
    private TwitterFactory twitterFactory = null;
    private Twitter twitter;


    public static TwitterUtils getInstance() {
        return instance;
    }

    private TwitterUtils() {
        ConfigurationBuilder builder = new ConfigurationBuilder();

        builder.setOAuthConsumerKey(TwitterConstants.TWITTER_CONSUMER_KEY);
        builder.setOAuthConsumerSecret(TwitterConstants.TWITTER_CONSUMER_SECRET);

        Configuration configuration = builder.build();

        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }

    /**
     * Keeps the factory and its consumer credentials, but replaces the client with one authorized
     * by the given access token.
     */
    public void setTwitterFactory(AccessToken accessToken) {
        twitter = twitterFactory.getInstance(accessToken);
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public RequestToken getRequestToken() {
        // Fetched at most once while it succeeds; on failure the stack trace is printed, null is
        // returned, and the next call tries again.
        if (requestToken == null) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }

    public void reset() {
        instance = new TwitterUtils();
    }

}
