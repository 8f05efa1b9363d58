/*
 * Turns a Facebook login result into one call on the registered listener with the service name,
 * profile id and user name. If the SDK has no current profile yet when login succeeds, a profile
 * tracker waits for the profile to load and then reports it. Errors pass the exception message on
 * to the listener. Cancellation is only logged.
 */
package com.jaltetix.interfaces;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.jaltetix.utils.LogUtils;

/**
 * Passes Facebook login results to the registered SocialJaltetixLoginListener. Every call to the
 * listener is skipped while none is registered.
 */
public final class FacebookCallbackImpl implements com.facebook.FacebookCallback<LoginResult> {

    /**
     * Set by addSocialJaltetixListener; each call replaces the previous listener.
     */
    private SocialJaltetixLoginListener socialJaltetixLoginListener;
    /**
     * Kept in a field so the anonymous tracker can stop itself once it has reported a profile.
     */
    private ProfileTracker mProfileTracker;


    @Override
    public void onSuccess(LoginResult loginResult) {
        Profile profile = Profile.getCurrentProfile();
        // A null current profile means the profile has not loaded yet, so the result is reported
        // from the tracker's change callback instead.
        if (profile == null) {
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // Values from currentProfile overwrite those from oldProfile. For example, old
                    // null and current set gives current's id and name; a logout-style change (old
                    // set, current null) reports the old profile.
                    if (oldProfile != null || currentProfile != null) {
                        String profileId = "";
                        String userName = "";
                        if (oldProfile != null) {
                            profileId = oldProfile.getId();
                            userName = oldProfile.getName();
                        }

                        if (currentProfile != null) {
                            profileId = currentProfile.getId();
                            userName = currentProfile.getName();
                        }

                        if (socialJaltetixLoginListener != null) {
                            socialJaltetixLoginListener.socialLogin("Facebook", profileId, userName);
                        }
                        // Stopping here makes each tracker report at most once, on the first
                        // change where either profile is non-null.
                        mProfileTracker.stopTracking();
                        LogUtils.i("FacebookCallback: User successfully logged in as " + userName);
                    }
                }
            };

            mProfileTracker.startTracking();
        } else {
            LogUtils.i("FacebookCallback: User successfully logged in as " + profile.getName());
            if (socialJaltetixLoginListener !=null){
                socialJaltetixLoginListener.socialLogin("Facebook", profile.getId(), profile.getName());
            }
        }
    }

    @Override
    public void onCancel() {
        LogUtils.i("FacebookCallback: User cancelled facebook login action");
    }

    @Override
    public void onError(FacebookException exception) {
        // The message goes to the listener as is and may be null.
        String errorMassage = exception.getMessage();
        LogUtils.e("FacebookCallback: Error!! " + errorMassage);

        if (socialJaltetixLoginListener!=null){
            socialJaltetixLoginListener.onFacebookLoginError(errorMassage);
        }

    }

    public void addSocialJaltetixListener(SocialJaltetixLoginListener socialJaltetixLoginListener) {
        this.socialJaltetixLoginListener = socialJaltetixLoginListener;
    }
}
