package com.jaltetix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jaltetix.activity.OAuthActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.TwitterUtils;

import twitter4j.auth.RequestToken;

/**
 * Starts a Twitter log-in: fetches a request token, then opens Twitter's authorization page in
 * OAuthActivity for result (TWITTER_REQUEST_CODE). The context must be an activity. Without a
 * request token (Twitter unreachable) the log-in does not start.
 */
public class TwitterAuthenticateTask extends AsyncTask<String, Void, RequestToken> {

    private final Context mContext;

    public TwitterAuthenticateTask(Context context) {
        mContext = context;
    }

    @Override
    protected RequestToken doInBackground(String... params) {
        return TwitterUtils.getInstance().getRequestToken();
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        if (requestToken == null) {
            LogUtils.e("Twitter: no request token, log-in not started.");
            return;
        }
        Intent intent = new Intent(mContext, OAuthActivity.class);
        intent.putExtra(TwitterConstants.STRING_EXTRA_AUTHENCATION_URL, requestToken.getAuthenticationURL());
        ((Activity) mContext).startActivityForResult(intent, JaltetixConsts.TWITTER_REQUEST_CODE);
    }
}
