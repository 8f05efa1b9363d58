/*
 * Hosts a single OAuthWebViewFragment in the content area, gives it the authentication URL from
 * the intent, and returns the fragment's result intent to the caller with RESULT_OK.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.fragment.OAuthWebViewFragment;

/**
 *  For Twitter authentication
 */
public class OAuthActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String authencationUrl = intent.getStringExtra(TwitterConstants.STRING_EXTRA_AUTHENCATION_URL);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it only gets
        // the URL again and no second fragment is added.
        OAuthWebViewFragment fragment = (OAuthWebViewFragment) fragmentManager.findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.setAuthenticationUrl(authencationUrl);
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = new OAuthWebViewFragment();
        fragment.setAuthenticationUrl(authencationUrl);
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

    /**
     * Called by the fragment; delivers its intent as RESULT_OK and closes the activity.
     */
    public void setResultFromFragment(Intent i) {
        setResult(RESULT_OK, i);
        finish();
    }
}
