/*
 * Watches activity lifecycle events and, each time the app comes to the foreground, logs the user
 * back in from credentials saved in shared preferences, then refreshes the library. The provider
 * stored under LOGIN_PROVIDE chooses the path: email and password login with one retry after
 * fetching a secure string, social login through AccountLogin, or a plain library sync. A
 * successful email login also binds the guest account and fetches bought issues and subscriptions.
 * The start and stop counters are static, and the other fields are set in onActivityCreated before
 * any login runs.
 */
package com.jaltetix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseAccessToken;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    // Counts of started and stopped activities; their difference tells whether the app is in the foreground.
    private static int started = 0, stopped = 0;
    /**
     * Calls held here are cancelled and dropped whenever any activity stops.
     */
    private List<Call> mCalls = new ArrayList<>();
    private RemoteApiManager mRemoteApiManager;
    private AccountLogin mAccountLogin;
    /**
     * True only for the first email login after coming to the foreground, so loginCallback retries
     * once through loginSecStr, and an error on that retry does not start another.
     */
    private boolean mFirstLoginAttempt;

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        // Created lazily here because onActivityCreated comes before onActivityStarted, so
        // autoLogin finds both objects set.
        if (mRemoteApiManager == null) {
            mRemoteApiManager = new RemoteApiManager();
        }
        if (mAccountLogin == null) {
            mAccountLogin = AccountLogin.getInstance();
        }
    }

    @Override
    public void onActivityStarted(Activity a) {
        // True only when the count of started but not yet stopped activities goes from 0 to 1.
        // Example: the first start gives 1-0=1 and logs in; a second activity starting gives 2-0=2
        // and does nothing; after both stop, the next start gives 3-2=1 and logs in again.
        if (++started - stopped == 1) {
            //We can perform auto login here if required
            autoLogin();
        }
    }

    @Override
    public void onActivityResumed(Activity a) {

    }

    @Override
    public void onActivityPaused(Activity a) {

    }

    @Override
    public void onActivityStopped(Activity a) {
        stopped++;

        // Runs on every activity stop, not only when the app leaves the foreground.
        for (Call call : mCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        mCalls.clear();
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {

    }

    @Override
    public void onActivityDestroyed(Activity a) {

    }

    private void autoLogin() {
        final String provider = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");
        if (provider.equals("Jaltetix")) {
            mFirstLoginAttempt = true;
            login();

        } else if (provider.equals("Twitter") || provider.equals("Facebook")) {
            socialJaltetixLogin();
        } else {
            syncLibrary();
        }
    }

    private void loginSecStr() {
        mFirstLoginAttempt = false;
        JCSIPApi.getJcsipEndpoints().fetchAccessToken().enqueue(accessTokenCallback);
    }

    private Callback<ResponseAccessToken> accessTokenCallback = new Callback<ResponseAccessToken>() {
        @Override
        public void onResponse(@NonNull Call<ResponseAccessToken> call, @NonNull Response<ResponseAccessToken> response) {
            // An invalid response ends the chain here, without a library sync.
            if (!HttpValidator.validateResponse(response)) {
                return;
            }
            if (response.body().data == null || response.body().data.secureString == null) {
                return;
            }
            // Saved before the second login attempt, which reuses the stored email and decoded
            // password.
            SharedPreferenceUtils.storeStringInPreference("SEC_STR", response.body().data.secureString);
            final String email = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
            final String password = SharedPreferenceUtils.loadAndDecodeStringFromPreference("USER_PASSWORD");
            mRemoteApiManager.login(email, password).enqueue(loginCallback);
        }

        @Override
        public void onFailure(@NonNull Call<ResponseAccessToken> call, @NonNull Throwable t) {
            LogUtils.e(t.getMessage());
            syncLibrary();
        }
    };

    private Callback<AccountSettings> loginCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(@NonNull Call<AccountSettings> call, @NonNull Response<AccountSettings> response) {
            if (!HttpValidator.validateResponse(response)) {
                return;
            }

            // Error 0 means the login succeeded. A non-zero error on the first attempt fetches an
            // access token and retries. On the retry, a non-zero error ends the chain without a
            // sync.
            if (response.body().getError() == 0) {
                SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                bindGuestAccount();
                getBoughtIssues();
                getSubscriptions();
                syncLibrary();
            } else {
                if (mFirstLoginAttempt) {
                    loginSecStr();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<AccountSettings> call, @NonNull Throwable t) {
            LogUtils.e(t.getMessage());
            syncLibrary();
        }
    };

    private void login() {
        final String email = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
        String password;
        try {
            // If the stored password can't be decoded, the saved login data is cleared and no
            // request is sent, so this path does not sync the library.
            password = SharedPreferenceUtils.loadAndDecodeStringFromPreference("USER_PASSWORD");
        } catch (Exception exp) {
            final String encriptedPassword = SharedPreferenceUtils.loadStringFromPreference("USER_PASSWORD");
            // Only logged; whether the stored value ends with "=\n" does not change what happens
            // next.
            final boolean isBase64 = encriptedPassword != null ? encriptedPassword.endsWith("=\n") : false;
            LogUtils.d("Password encryption error:", exp.getMessage(), " Password is base64 encrypted:" + isBase64);
            clearLoginInfoFromPreference();
            return;
        }
        mRemoteApiManager.login(email, password).enqueue(loginCallback);
    }

    private void clearLoginInfoFromPreference() {
        // Besides clearing preferences, this marks the account status as changed and clears stored
        // magazine ids and library data.
        SharedPreferenceUtils.clearAllExceptGlobalData();
        SharedPreferenceUtils.setAccountStatusChange(true);
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", false);
        MagazineResInfo.getInstance().clearIds();
        LibraryManager.getInstance().clearAllData();
    }

    private void socialJaltetixLogin() {
        String provide = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");
        String userId = SharedPreferenceUtils.loadStringFromPreference("USER_ID");
        String fullName = SharedPreferenceUtils.loadStringFromPreference("FULL_NAME");
        mAccountLogin.socialLogin(provide, userId, fullName);
        // Success and failure both end in a library sync.
        mAccountLogin.setSocialCompleteListener(new SocialCompleteListener() {
            @Override
            public void onSocialSuccess() {
                syncLibrary();
            }

            @Override
            public void onSocialFail(String message) {
                syncLibrary();
            }
        });

    }

    private void getBoughtIssues() {
        mAccountLogin.getBoughtIssues();
    }

    public void getSubscriptions() {
        mAccountLogin.getSubscriptions();
    }

    private void bindGuestAccount() {
        GuestManager.getInstance().bindGuestAccount(null);
    }

    private void syncLibrary() {
        LibraryManager.getInstance().syncLibrary();
    }
}
