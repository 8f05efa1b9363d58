/*
 * Singleton that signs a user in through Facebook or Twitter, registers that login with the
 * backend, and loads the user's subscriptions and bought issues. Both social flows report back
 * through socialLogin, which records the provider, id and name and sends the matching backend
 * login request. On success, socialJaltetixCallback stores the login state and user data, notifies
 * the SocialCompleteListener and syncs the library. loadSubscriptionInfo sends two independent
 * requests; each callback writes ids into MagazineResInfo and then calls completeUserInfo, so
 * listeners hear once per finished request. initFacebook must run before fbOnActivityResult, which
 * uses the callback manager it creates.
 */
package com.jaltetix.fragment.settings.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.asynctask.TwitterGetAccessTokenTask;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.magazinedata.boughtmagazineData.Full_BoughtMagazine;
import com.jaltetix.data.magazinedata.boughtmagazineData.GetBoughtMagazineIds;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.interfaces.FacebookCallbackImpl;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseBoughtMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSubscriptions;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AccountLogin implements SocialJaltetixLoginListener {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static AccountLogin sAccountLogin;

    private SocialCompleteListener mSocialCompleteListener;
    private UserInfoLoadListener mUserInfoLoadListener;
    private CallbackManager callbackManager;

    private RemoteApiManager remoteApiManager;

    /**
     * Reads mProvider, mUserId and mFullName, which socialJaltetixLogin sets just before it
     * enqueues this callback. An error code of 0 counts as success; any other code passes the
     * server's message to onSocialFail.
     */
    private Callback<AccountSettings> socialJaltetixCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
            if (HttpValidator.validateResponse(response)) {
                AccountSettings settings = response.body();
                if (settings.getError() == 0) {
                    // The login flag and user data are saved before the listener is told, so the
                    // listener already sees the stored state.
                    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                    storeSUserData(mProvider, mUserId, mFullName);
                    if (mSocialCompleteListener != null) {
                        mSocialCompleteListener.onSocialSuccess();
                    }
                    LibraryManager.getInstance().syncLibrary();
                } else {
                    if (mSocialCompleteListener != null) {
                        mSocialCompleteListener.onSocialFail(settings.getMsg());
                    }
                }
            } else {
                if (mSocialCompleteListener != null) {
                    mSocialCompleteListener.onSocialFail(JaltetixApplication.getContext().getString(R.string.login_failed));
                }
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {
            if (mSocialCompleteListener != null) {
                mSocialCompleteListener.onSocialFail(JaltetixApplication.getContext().getString(R.string.login_failed));
            }
        }
    };
    /**
     * Hold the login that is in flight. A second login started before the first response arrives
     * overwrites them, and the first response then stores the second login's data.
     */
    private String mProvider;
    private String mUserId;
    private String mFullName;


    /**
     * Sets the bought ids only when the nested result has status 0. completeUserInfo runs on every
     * outcome, including failures.
     */
    private Callback<Full_BoughtMagazine> boughtMagazineCallback = new Callback<Full_BoughtMagazine>() {
        @Override
        public void onResponse(Call<Full_BoughtMagazine> call, Response<Full_BoughtMagazine> response) {
            if (HttpValidator.validateResponse(response)) {
                if (response.body().getResponse() != null) {
                    GetBoughtMagazineIds boughtMagazineIds = response.body().getResponse().getBoughtMagazineIds();
                    if (boughtMagazineIds != null && boughtMagazineIds.getStatus() == 0) {
                        MagazineResInfo.getInstance().setBoughtIds(boughtMagazineIds.getBoughtMagazineIds());
                    }
                }
            }
            completeUserInfo();
        }

        @Override
        public void onFailure(Call<Full_BoughtMagazine> call, Throwable t) {
            completeUserInfo();
        }
    };


    /**
     * Makes checkAutoRenew run at most once per instance, so at most once per process because the
     * class is a singleton.
     */
    private boolean autoRenewChecked = false;

    /**
     * Collects every subscription's setID into a set, so repeated ids collapse into one entry.
     */
    private Callback<ResponseSubscriptions> jcsipSubscriptionCallback = new Callback<ResponseSubscriptions>() {
        @Override
        public void onResponse(Call<ResponseSubscriptions> call, Response<ResponseSubscriptions> response) {
            if (HttpValidator.validateResponse(response)) {
                if (response.body().data != null) {
                    Set<String> idSet = new HashSet<>();
                    for (Subscription subs : response.body().data) {
                        idSet.add(subs.setID);
                    }
                    MagazineResInfo.getInstance().setSubscriptionSetIds(idSet);
                    autoRenew(response.body().data);
                }
            }
            // Runs even when the response is invalid or has no data, so waiting listeners are
            // still released.
            completeUserInfo();
        }

        @Override
        public void onFailure(Call<ResponseSubscriptions> call, Throwable t) {
            completeUserInfo();
        }
    };


    /**
     * Lazy creation with no locking; meant to be called from one thread.
     */
    public static AccountLogin getInstance() {
        if (sAccountLogin == null) {
            sAccountLogin = new AccountLogin();
        }
        return sAccountLogin;
    }

    private AccountLogin() {
        this.remoteApiManager = new RemoteApiManager();
    }

    public void initFacebook() {

        FacebookSdk.sdkInitialize(JaltetixApplication.getContext());
        // The callback manager must exist before fbOnActivityResult is called; otherwise that
        // method dereferences null.
        callbackManager = CallbackManager.Factory.create();
        FacebookCallbackImpl callbackImpl = new FacebookCallbackImpl();
        callbackImpl.addSocialJaltetixListener(this);
        LoginManager.getInstance().registerCallback(callbackManager, callbackImpl);
        updateFacebookHashKeys();
    }

    public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the intent's data URI starts with the Twitter callback URL, the oauth verifier is passed
     * to the access-token task with this object as its listener. Any other intent runs the task
     * with an empty string and no listener, so socialLogin is not called back.
     */
    public void initControl(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null && uri.toString().startsWith(TwitterConstants.TWITTER_CALLBACK_URL)) {
                String verifier = uri.getQueryParameter(TwitterConstants.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
                final TwitterGetAccessTokenTask accessTokenTask = new TwitterGetAccessTokenTask();
                accessTokenTask.addSocialJaltetixListener(this);
                accessTokenTask.execute(new String[]{verifier});
            } else {
                final TwitterGetAccessTokenTask accessTokenTask = new TwitterGetAccessTokenTask();
                accessTokenTask.execute(new String[]{""});
            }
        }
    }

    public void socialFacebookLogin(Activity parent) {
        // Asks only for public_profile. The result comes back through callbackManager to
        // FacebookCallbackImpl, which calls socialLogin or onFacebookLoginError.
        LoginManager.getInstance().logInWithReadPermissions(parent, Collections.singletonList("public_profile"));
    }

    public void socialTwitterLogin(Context ctx) {
        TwitterAuthenticateTask authenticateTask = new TwitterAuthenticateTask(ctx);
        authenticateTask.execute(new String[0]);
    }

    public void setSocialCompleteListener(SocialCompleteListener mSocialCompleteListener) {
        this.mSocialCompleteListener = mSocialCompleteListener;
    }

    public void setLoginCompleteListener(UserInfoLoadListener mUserInfoLoadListener) {
        this.mUserInfoLoadListener = mUserInfoLoadListener;
    }

    public void getSubscriptions() {
        JCSIPApi.getJcsipEndpoints().fetchSubscriptions().enqueue(jcsipSubscriptionCallback);
    }

    public void getBoughtIssues() {
        JCSIPApi.getJcsipEndpoints().fetchBoughtMagazinesIDs().enqueue(new Callback<ResponseBoughtMagazines>() {
            @Override
            public void onResponse(Call<ResponseBoughtMagazines> call, Response<ResponseBoughtMagazines> response) {
                if (HttpValidator.validateResponse(response)) {
                    if (response.body().data != null) {
                        // Copies the magazine ids into a raw HashSet, which also drops duplicates.
                        HashSet set = new HashSet<>(response.body().data.magazineIDs);
                        MagazineResInfo.getInstance().setBoughtIds(set);
                    }
                }
                completeUserInfo();
            }

            @Override
            public void onFailure(Call<ResponseBoughtMagazines> call, Throwable t) {
                completeUserInfo();
            }
        });
    }

    @Override
    public void socialLogin(String pProvider, String pUserId, String pFullName) {
        socialJaltetixLogin(pProvider, pUserId, pFullName);
    }

    @Override
    public void onFacebookLoginError(String pMsg) {
        if (mSocialCompleteListener != null) {
            mSocialCompleteListener.onSocialFail(pMsg);
        }
    }

    /**
     * Stores the details before the switch, so they are kept even for an unknown provider. In that
     * case no request is sent and no listener is ever called.
     */
    private void socialJaltetixLogin(String pProvider, String pUserId, String pFullName) {
        mProvider = pProvider;
        mUserId = pUserId;
        mFullName = pFullName;
        // Provider names must match "Facebook" or "Twitter" exactly, including case. A null
        // provider throws NullPointerException at the switch.
        switch (pProvider) {
            case "Facebook":
                remoteApiManager.socialFBJLogin(pUserId, pFullName).enqueue(socialJaltetixCallback);
                break;
            case "Twitter":
                remoteApiManager.socialTwitterJLogin(pUserId, pFullName).enqueue(socialJaltetixCallback);
                break;
            default:
                break;
        }
    }

    private void autoRenew(List<Subscription> subscriptions) {
        if (!autoRenewChecked) {
            PurchaseManager.getInstance().checkAutoRenew(JaltetixApplication.getContext(), subscriptions);
            autoRenewChecked = true;
        }
    }

    /**
     * Both requests run at the same time and their callbacks can arrive in either order.
     * completeUserInfo fires twice, once for each request.
     */
    public void loadSubscriptionInfo() {
        getSubscriptions();
        getBoughtIssues();
    }

    /**
     * Setting mProvider here makes later completeUserInfo calls report "Jaltetix". The password
     * goes through the encoding helper, while the name and email are stored as given.
     */
    public void storeJUserData(String pFullName, String pMail, String pPassword) {
        mProvider = "Jaltetix";

        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", "Jaltetix");
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", pFullName);
        SharedPreferenceUtils.storeStringInPreference("USER_EMAIL", pMail);
        SharedPreferenceUtils.encodeAndStoreStringInPreference("USER_PASSWORD", pPassword);
    }

    /**
     * The caller passes the social user id as pMail, and it is stored under USER_ID.
     */
    private void storeSUserData(String pProvider, String pMail, String pFullName) {
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", pProvider);
        SharedPreferenceUtils.storeStringInPreference("USER_ID", pMail);
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", pFullName);
    }

    /**
     * mProvider may still be null if no login has run in this process.
     */
    private void completeUserInfo() {
        if (mUserInfoLoadListener != null) {
            mUserInfoLoadListener.onUserInfoComplete(mProvider);
        }
        // Receivers registered for "filter_update_id_set" use this broadcast to refresh after the
        // bought and subscription id sets change.
        Intent intent = new Intent("filter_update_id_set");
        LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package. If the package is
     * not found or the algorithm is unavailable, the error is only logged.
     */
    private void updateFacebookHashKeys() {
        try {
            PackageInfo info = JaltetixApplication.getContext().getPackageManager().getPackageInfo("com.jaltetix.apps.jaltetix", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtils.i("key hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Error! Getting Hash Values in LoginFragment: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("Error! Getting Hash Values in LoginFragment: " + e.getMessage());
        }
    }
}
